package cn.garmevio.LightApp02;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import cn.garmevio.tianutils.NetCore2;

/**
 * The KISS watermark drawn by the font server in its own type face: the text is sent with its
 * colour (RRGGBB) and size, and the picture that comes back is the watermark.
 */
public class TestGetfont
{
	public static String FONT_URL = "http://font.example/getfont.php";

	/**
	 * The text as the server draws it, or null when it can't be had.
	 */
	public static Bitmap getfont(String text, String color, int size)
	{
		try
		{
			NetCore2.NetMsg msg = new NetCore2().HttpGet(FONT_URL + "?text=" + URLEncoder.encode(text, "UTF-8") + "&color=" + color + "&size=" + size);
			return msg != null && msg.m_stateCode == 200 && msg.m_data != null ? BitmapFactory.decodeByteArray(msg.m_data, 0, msg.m_data.length) : null;
		}
		catch(UnsupportedEncodingException e)
		{
			return null;
		}
	}
}
