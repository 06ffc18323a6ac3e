package my.veltedex;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import my.zaldeZo.PLog;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.Utils;

/**
 * Shared values of the plus package: its folders on the sd card, the machine model, the camera
 * mode it was opened with, and the debug log.
 */
public class cUtils
{
	private static final String TAG = "veltedex";

	/** The plus files (the .jar, .res and config) that GetPlusUpdate fetches; ends with "/". */
	public static final String plus_folder = Utils.getSdcardPath() + "/zaldeZo/appdata/plus/";
	/** Where ReadZip unpacks the raw files of a zip; ends with "/". */
	public static final String temp_folder = Utils.getSdcardPath() + "/zaldeZo/appdata/temp/";

	/** The mode First_ACT.start_camera_act opened the camera with. */
	public static int openwithcameramode = 0;

	public static String get_machine_mode()
	{
		return Utils.get_machine_mode();
	}

	public static void trace(String msg)
	{
		PLog.out(TAG, msg);
	}

	public static void output_debug(String msg)
	{
		PLog.out(TAG, msg);
	}

	/**
	 * Turns the picture's pixels upright by the orientation its EXIF tag gives, for machines whose
	 * camera turns the picture in the tag only. A picture with no turn, or that can't be read,
	 * comes back as it is.
	 */
	public static byte[] kftt_fix_jpg_or(byte[] jpg)
	{
		int orientation;
		try
		{
			orientation = new ExifInterface(new ByteArrayInputStream(jpg)).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		}
		catch(IOException e)
		{
			return jpg;
		}
		int degree = 0;
		if(orientation == ExifInterface.ORIENTATION_ROTATE_90)
		{
			degree = 90;
		}
		else if(orientation == ExifInterface.ORIENTATION_ROTATE_180)
		{
			degree = 180;
		}
		else if(orientation == ExifInterface.ORIENTATION_ROTATE_270)
		{
			degree = 270;
		}
		return PocoCamera.cutBitmap(jpg, 0, degree, false);
	}
}
