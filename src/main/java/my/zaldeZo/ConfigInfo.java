package my.zaldeZo;

/**
 * The user's settings for the camera and beautify pages. Configure saves every public field.
 */
public class ConfigInfo
{
	public boolean boolSaveCameraPhoto = true;
	public boolean boolNoSound = false;
	public boolean boolNoFouceSound = false;
	public boolean boolTickSound = true;
	public boolean boolForceFocue = false;
	public boolean boolOpenTouchCapture = false;
	public boolean boolFaceGuideTake = false;
	public boolean boolActualCamera = false;
	public boolean boolAttachDate = false;
	public boolean boolAutoOpenCamera = false;
	public boolean boolOpenBeauty = true;
	public boolean boolRememberBeautifyMode = false;
	public boolean boolAutoDayan = false;
	public boolean boolAutoLiangyan = false;
	public boolean boolAutoQudou = false;
	public boolean boolAutoQuyandai = false;
	public int mFilterColor = -1;
	public int showCameraPatch = 0;
	public int camera_fixed_pic_1 = 0;
	public int nPhotoSize = 1024;
	public int nLastColor = 0;
	/** The saved beautify strengths; -1 until the user keeps a result. */
	public int nLight = -1;
	public int nBlur = -1;
	public int nHue = -1;
}
