/*
 * Holds string constants used as keys, each equal to its own field name. Changing a value moves
 * reads and writes to a different key, so entries saved under the old one are no longer found.
 */
package cn.garmevio.camera2;

/**
 * The keys of the camera state (CameraState) in a flatten_tool_plus store.
 */
public class fts
{
	/**
	 * These are compile-time constants, so Java copies each string into the code that uses it.
	 */
	public static final String cameraMode = "cameraMode";
	public static final String captureMode = "captureMode";
	public static final String sceenShooterMode = "sceenShooterMode";
	public static final String cline = "cline";
	public static final String ratio = "ratio";
	public static final String isFlashOn = "isFlashOn";
	public static final String flashModeCount = "flashModeCount";
	public static final String showPatchTimes = "showPatchTimes";
	public static final String isTouchCapture = "isTouchCapture";
	public static final String mIsCamareFront = "mIsCamareFront";
	public static final String frontUsable = "frontUsable";
	public static final String flashUsable = "flashUsable";
	public static final String zoomUsable = "zoomUsable";
}
