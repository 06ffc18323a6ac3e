package cn.garmevio.imagecore;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

import cn.garmevio.cameracs.StreamUtil;

public class ImageUtils
{
	/**
	 * Writes bmp to path as a JPEG of quality (0..100). Returns false when it can't be written.
	 */
	public static boolean WriteJpg(Bitmap bmp, int quality, String path)
	{
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(path);
			return bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		catch(IOException e)
		{
			return false;
		}
		finally
		{
			StreamUtil.closeSilently(out);
		}
	}
}
