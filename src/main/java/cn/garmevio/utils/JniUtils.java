package cn.garmevio.utils;

import android.graphics.Bitmap;

public class JniUtils
{
	/**
	 * Keeps dst only where mask is: each pixel's alpha is multiplied by the mask's alpha there.
	 * Both are the same size; dst is changed in place.
	 */
	public static void getMaskedBitmap(Bitmap dst, Bitmap mask)
	{
		int w = Math.min(dst.getWidth(), mask.getWidth());
		int h = Math.min(dst.getHeight(), mask.getHeight());
		int[] px = new int[w * h];
		int[] mk = new int[w * h];
		dst.getPixels(px, 0, w, 0, 0, w, h);
		mask.getPixels(mk, 0, w, 0, 0, w, h);
		for(int i = 0; i < px.length; i++)
		{
			int a = (px[i] >>> 24) * (mk[i] >>> 24) / 255;
			px[i] = (a << 24) | (px[i] & 0xffffff);
		}
		dst.setPixels(px, 0, w, 0, 0, w, h);
	}
}
