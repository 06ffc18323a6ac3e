package cn.garmevio.camera2;

import android.os.Build;

/**
 * The phone's model, system version and build fingerprint, as the camera patch list names them.
 */
public class PhoneTools
{
	public String getModelName()
	{
		return Build.MODEL;
	}

	public String getOsVersion()
	{
		return Build.VERSION.RELEASE;
	}

	public String getFingerprint()
	{
		return Build.FINGERPRINT;
	}

	/**
	 * The value without its outer blanks and with each inner run of blanks as one "_"; null gives
	 * "".
	 */
	public static String replaceX(String s)
	{
		return s == null ? "" : s.trim().replaceAll("\\s+", "_");
	}
}
