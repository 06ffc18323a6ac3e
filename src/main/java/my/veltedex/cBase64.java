package my.veltedex;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 text of the check codes that the plus update files keep.
 */
public class cBase64
{
	/**
	 * The string's UTF-8 bytes in Base64, on one line with no line break, since the code stands
	 * as the first line of the config file.
	 */
	public static String encode(String str)
	{
		try
		{
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		}
		catch(UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
	}
}
