/*
 * Stand-in for the face detector that the app's native layer held. No served package finds faces
 * here, so this plain stand-in takes the box of skin-toned pixels (no taller than a face) as the
 * one face, when they cover enough of the picture, and finds none otherwise. Everything done with
 * the face after that (points, shaping, makeup) is the app's own code in FaceDataV2 and
 * cn.garmevio.image.filter.
 */
package cn.garmevio.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class FaceFinder
{
	/**
	 * Returns the faces found in bmp, in its pixels: none or one.
	 */
	public static Rect[] Find(Bitmap bmp)
	{
		if(bmp == null || bmp.isRecycled())
		{
			return new Rect[0];
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] px = new int[w * h];
		bmp.getPixels(px, 0, w, 0, 0, w, h);
		int l = w, t = h, r = -1, b = -1, count = 0;
		for(int y = 0; y < h; y++)
		{
			for(int x = 0; x < w; x++)
			{
				if(IsSkin(px[y * w + x]))
				{
					count++;
					if(x < l) l = x;
					if(x > r) r = x;
					if(y < t) t = y;
					if(y > b) b = y;
				}
			}
		}
		// Fewer than 2 in 100 pixels of skin is no face.
		if(count * 50 < w * h)
		{
			return new Rect[0];
		}
		// The skin below the face (neck, shoulders) is no part of it: a face is at most 1.4 times
		// as tall as wide, from its top.
		return new Rect[]{new Rect(l, t, r + 1, Math.min(b + 1, t + (int)((r + 1 - l) * 1.4f)))};
	}

	private static boolean IsSkin(int c)
	{
		int r = (c >> 16) & 0xff;
		int g = (c >> 8) & 0xff;
		int b = c & 0xff;
		return r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15 && r - g > 15;
	}
}
