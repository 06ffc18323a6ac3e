package cn.garmevio.imagecore;

import android.graphics.Bitmap;

import java.io.File;

public class ImageUtils2Java
{
	/**
	 * Writes bmp to path as a JPEG of quality and returns the count of bytes written, or -1 when
	 * it can't be written.
	 */
	public static long WriteJpgAndCount(Bitmap bmp, int quality, String path)
	{
		if(!ImageUtils.WriteJpg(bmp, quality, path))
		{
			return -1;
		}
		return new File(path).length();
	}
}
