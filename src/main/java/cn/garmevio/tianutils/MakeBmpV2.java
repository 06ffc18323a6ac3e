package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import tian.utils.MyBitmapFactoryV2;

/**
 * Makes new bitmaps from a source: rotated by degree (clockwise), then flipped (flip 1 is
 * horizontal, 2 vertical, as RotationImg2.m_flip holds it), then scaled and cropped.
 * scale, where given (> 0), is the width/height ratio that the picture is centre-cropped to.
 */
public class MakeBmpV2
{
	/**
	 * Rotated, flipped and centre-cropped to scale, then shrunk to fit inside w x h. A side of
	 * 0 or less is not limited, and a picture that already fits keeps its size.
	 */
	public static Bitmap CreateBitmapV2(Bitmap bmp, int degree, int flip, float scale, int w, int h, Bitmap.Config config)
	{
		if(bmp == null)
		{
			return null;
		}
		Matrix m = new Matrix();
		RectF r = Orient(m, bmp, degree, flip);
		float cw = r.width();
		float ch = r.height();
		if(scale > 0)
		{
			if(cw / ch > scale)
			{
				cw = ch * scale;
			}
			else
			{
				ch = cw / scale;
			}
		}
		float s = 1;
		if(w > 0 && cw * s > w)
		{
			s = w / cw;
		}
		if(h > 0 && ch * s > h)
		{
			s = h / ch;
		}
		int outW = Math.max(1, Math.round(cw * s));
		int outH = Math.max(1, Math.round(ch * s));
		m.postTranslate(-(r.width() - cw) / 2f, -(r.height() - ch) / 2f);
		m.postScale(s, s);
		return Draw(bmp, m, outW, outH, config);
	}

	/**
	 * Exactly w x h: the rotated and flipped picture is scaled to cover the whole size and the
	 * overflow is cut off. pos places the picture: 1 left, 2 centre, 4 right; 16 top, 32 centre,
	 * 64 bottom (for example 66 is centred and bottom-aligned). An axis with no flag is centred.
	 */
	public static Bitmap CreateFixBitmapV2(Bitmap bmp, int degree, int flip, int pos, int w, int h, Bitmap.Config config)
	{
		if(bmp == null)
		{
			return null;
		}
		Matrix m = new Matrix();
		RectF r = Orient(m, bmp, degree, flip);
		if(w <= 0) w = Math.round(r.width());
		if(h <= 0) h = Math.round(r.height());
		float s = Math.max(w / r.width(), h / r.height());
		float dx = (w - r.width() * s) / 2f;
		float dy = (h - r.height() * s) / 2f;
		if((pos & 1) != 0) dx = 0;
		else if((pos & 4) != 0) dx *= 2;
		if((pos & 16) != 0) dy = 0;
		else if((pos & 64) != 0) dy *= 2;
		m.postScale(s, s);
		m.postTranslate(dx, dy);
		return Draw(bmp, m, w, h, config);
	}

	/**
	 * Decodes res (resource id, path or bytes) with MyBitmapFactoryV2.MyDecodeImage, then makes
	 * it with CreateBitmapV2. Null when nothing can be decoded.
	 */
	public static Bitmap DecodeImage(Context context, Object res, int degree, float scale, int w, int h, Bitmap.Config config)
	{
		Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(context, res, degree, scale, w, h);
		Bitmap out = CreateBitmapV2(temp, degree, 0, scale, w, h, config);
		if(temp != null && temp != out)
		{
			temp.recycle();
		}
		return out;
	}

	/**
	 * Decodes res at its own pixel size, taken as drawn for a 720 px wide screen, and scales it
	 * to this screen's width the way ShareData.PxToDpi_xhdpi scales sizes.
	 */
	public static Bitmap DecodeXHDpiResource(Activity ac, Object res)
	{
		ShareData.InitData(ac);
		Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(ac, res, 0, -1, -1, -1);
		if(temp == null)
		{
			return null;
		}
		float s = ShareData.m_screenWidth / 720f;
		int w = Math.max(1, Math.round(temp.getWidth() * s));
		int h = Math.max(1, Math.round(temp.getHeight() * s));
		Bitmap out = CreateFixBitmapV2(temp, 0, 0, 0, w, h, Bitmap.Config.ARGB_8888);
		temp.recycle();
		return out;
	}

	/**
	 * Sets m to rotate and flip bmp so that the result starts at (0, 0); returns its bounds.
	 */
	protected static RectF Orient(Matrix m, Bitmap bmp, int degree, int flip)
	{
		m.reset();
		m.postRotate(degree % 360);
		if(flip == 1)
		{
			m.postScale(-1, 1);
		}
		else if(flip == 2)
		{
			m.postScale(1, -1);
		}
		RectF r = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());
		m.mapRect(r);
		m.postTranslate(-r.left, -r.top);
		r.offsetTo(0, 0);
		return r;
	}

	protected static Bitmap Draw(Bitmap bmp, Matrix m, int w, int h, Bitmap.Config config)
	{
		Bitmap out = Bitmap.createBitmap(w, h, config != null ? config : Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bmp, m, paint);
		return out;
	}
}
