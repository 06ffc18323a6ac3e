/*
 * Small text helpers: an empty check, the current time stamp, and Base64 without line breaks.
 */
package my.RalraLin;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TextUtil
{
	public static boolean isEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	/**
	 * Now, as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getCurDate()
	{
		// Locale.US keeps the digits ASCII whatever the device language.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static String base64Encode(byte[] data)
	{
		return data != null ? Base64.encodeToString(data, Base64.NO_WRAP) : null;
	}
}
