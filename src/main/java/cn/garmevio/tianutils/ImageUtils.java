package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;

public class ImageUtils
{
	/**
	 * A new bitmap of bmp's size with its corners rounded to radius r.
	 */
	public static Bitmap MakeRoundBmp(Bitmap bmp, float r)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		return RoundRect(paint, bmp.getWidth(), bmp.getHeight(), r);
	}

	/**
	 * bmp scaled to cover w x h (centred, the overflow cut off), with its corners rounded to
	 * radius r. The result holds its own pixels, so bmp may be recycled afterwards.
	 */
	public static Bitmap MakeRoundBmp(Bitmap bmp, int w, int h, float r)
	{
		Bitmap temp = MakeBmpV2.CreateFixBitmapV2(bmp, 0, 0, 0, w, h, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(temp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		Bitmap out = RoundRect(paint, w, h, r);
		temp.recycle();
		return out;
	}

	/**
	 * A w x h rounded rectangle of one colour.
	 */
	public static Bitmap MakeColorRoundBmp(int color, int w, int h, float r)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		return RoundRect(paint, w, h, r);
	}

	/**
	 * The drawable res made into a rounded w x h picture, as MakeRoundBmp does.
	 */
	public static Bitmap MakeResRoundBmp(Context context, int res, int w, int h, float r)
	{
		Bitmap temp = BitmapFactory.decodeResource(context.getResources(), res);
		if(temp == null)
		{
			return null;
		}
		Bitmap out = MakeRoundBmp(temp, w, h, r);
		temp.recycle();
		return out;
	}

	/**
	 * Length of the vector (x, y), e.g. the distance between two fingers.
	 */
	public static float Spacing(float x, float y)
	{
		return (float)Math.sqrt(x * x + y * y);
	}

	/**
	 * Index of the width/height ratio in ss nearest to whs (compared as a ratio, so 2:1 is as
	 * far from 1:1 as 1:2), or -1 when ss is empty.
	 */
	public static int GetScale(float whs, ArrayList<Float> ss)
	{
		int out = -1;
		float min = Float.MAX_VALUE;
		int len = ss != null ? ss.size() : 0;
		for(int i = 0; i < len; i++)
		{
			float d = ss.get(i) / whs;
			if(d < 1) d = 1 / d;
			if(d < min)
			{
				min = d;
				out = i;
			}
		}
		return out;
	}

	protected static Bitmap RoundRect(Paint paint, int w, int h, float r)
	{
		Bitmap out = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		new Canvas(out).drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		return out;
	}
}
