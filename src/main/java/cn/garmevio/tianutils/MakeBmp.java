package cn.garmevio.tianutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Makes new bitmaps of an asked size from a source turned by degree (clockwise).
 */
public class MakeBmp
{
	/**
	 * Exactly w x h, the turned picture fitted inside it and centred; the rest stays clear. scale
	 * (> 0) first centre-crops the picture to that width/height ratio. A side of 0 or less
	 * follows the picture's own ratio; with both so, the picture keeps its size.
	 */
	public static Bitmap CreateBitmap(Bitmap bmp, int w, int h, float scale, int degree, Bitmap.Config config)
	{
		if(bmp == null)
		{
			return null;
		}
		Matrix m = new Matrix();
		RectF r = MakeBmpV2.Orient(m, bmp, degree, 0);
		float cw = r.width();
		float ch = r.height();
		if(scale > 0)
		{
			if(cw / ch > scale) cw = ch * scale;
			else ch = cw / scale;
		}
		if(w <= 0 && h <= 0)
		{
			w = Math.round(cw);
			h = Math.round(ch);
		}
		else if(w <= 0)
		{
			w = Math.max(1, Math.round(cw * h / ch));
		}
		else if(h <= 0)
		{
			h = Math.max(1, Math.round(ch * w / cw));
		}
		float s = Math.min(w / cw, h / ch);
		m.postTranslate(-(r.width() - cw) / 2f, -(r.height() - ch) / 2f);
		m.postScale(s, s);
		m.postTranslate((w - cw * s) / 2f, (h - ch * s) / 2f);
		Bitmap out = Bitmap.createBitmap(w, h, config != null ? config : Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// the crop ends at the picture's edges
		canvas.clipRect(new RectF((w - cw * s) / 2f, (h - ch * s) / 2f, (w + cw * s) / 2f, (h + ch * s) / 2f));
		canvas.drawBitmap(bmp, m, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	/**
	 * Exactly w x h, covered by the turned picture; pos places it as in
	 * MakeBmpV2.CreateFixBitmapV2 (2 is centred).
	 */
	public static Bitmap CreateFixBitmap(Bitmap bmp, int w, int h, int pos, int degree, Bitmap.Config config)
	{
		return MakeBmpV2.CreateFixBitmapV2(bmp, degree, 0, pos, w, h, config);
	}

	/**
	 * Stretches a frame picture to w x h without distorting it: the picture is scaled evenly to
	 * fit, its four quarters go to the four corners, and its middle row and column are
	 * stretched over the gaps between them.
	 */
	public static Bitmap CreateTensileBitmap(Bitmap bmp, int w, int h, int degree, Bitmap.Config config)
	{
		if(bmp == null)
		{
			return null;
		}
		Bitmap src = bmp;
		if(degree % 360 != 0)
		{
			src = MakeBmpV2.CreateBitmapV2(bmp, degree, 0, -1, -1, -1, config);
		}
		int sw = src.getWidth();
		int sh = src.getHeight();
		float s = Math.min((float)w / sw, (float)h / sh);
		int cx = sw / 2;
		int cy = sh / 2;
		int[] xs = {0, cx, cx + 1, sw};
		int[] ys = {0, cy, cy + 1, sh};
		float[] dxs = {0, cx * s, w - (sw - cx - 1) * s, w};
		float[] dys = {0, cy * s, h - (sh - cy - 1) * s, h};
		Bitmap out = Bitmap.createBitmap(w, h, config != null ? config : Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		for(int i = 0; i < 3; i++)
		{
			for(int j = 0; j < 3; j++)
			{
				if(xs[j + 1] > xs[j] && ys[i + 1] > ys[i] && dxs[j + 1] > dxs[j] && dys[i + 1] > dys[i])
				{
					canvas.drawBitmap(src, new Rect(xs[j], ys[i], xs[j + 1], ys[i + 1]), new RectF(dxs[j], dys[i], dxs[j + 1], dys[i + 1]), paint);
				}
			}
		}
		if(src != bmp)
		{
			src.recycle();
		}
		return out;
	}
}
