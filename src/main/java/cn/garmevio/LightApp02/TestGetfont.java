package cn.garmevio.LightApp02;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection)new URL(FONT_URL + "?text=" + URLEncoder.encode(text, "UTF-8") + "&color=" + color + "&size=" + size).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap out = BitmapFactory.decodeStream(in);
			in.close();
			return out;
		}
		catch(Exception e)
		{
			return null;
		}
		finally
		{
			if(conn != null)
			{
				conn.disconnect();
			}
		}
	}
}
