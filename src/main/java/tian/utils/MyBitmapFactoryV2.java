package tian.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;

/**
 * Decodes pictures given as a resource id (Integer), a file path (String) or the encoded
 * bytes (byte[]), sampled down to what the asked size needs.
 */
public class MyBitmapFactoryV2
{
	// Share of the heap that one decoded picture may take.
	public static final float MEM_SCALE = 0.25f;

	/**
	 * Decodes res without turning it: degree only tells which way the picture will stand, so
	 * that w x h bounds the picture once turned. scale (> 0) is the width/height ratio it will
	 * be cropped to. A side of 0 or less is not limited. The sample size is the largest power
	 * of two that still leaves the picture at least as big as the bounds, so the result can be
	 * bigger than w x h; it is raised further while the picture would take more than MEM_SCALE
	 * of the heap. Null when res can't be decoded.
	 */
	public static Bitmap MyDecodeImage(Context context, Object res, int degree, float scale, int w, int h)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		Decode(context, res, opts);
		int orgW = opts.outWidth;
		int orgH = opts.outHeight;
		if(orgW < 1 || orgH < 1)
		{
			return null;
		}

		float cw = orgW;
		float ch = orgH;
		if(degree % 180 != 0)
		{
			cw = orgH;
			ch = orgW;
		}
		if(scale > 0)
		{
			if(cw / ch > scale) cw = ch * scale;
			else ch = cw / scale;
		}
		float s = 1;
		if(w > 0 && cw * s > w) s = w / cw;
		if(h > 0 && ch * s > h) s = h / ch;

		int sample = 1;
		while(sample * 2 * s <= 1)
		{
			sample *= 2;
		}
		long maxMem = (long)(Runtime.getRuntime().maxMemory() * MEM_SCALE);
		while((long)(orgW / sample) * (orgH / sample) * 4 > maxMem)
		{
			sample *= 2;
		}

		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return Decode(context, res, opts);
	}

	/**
	 * The picture to show on the screen: decoded, turned by degree, flipped, cropped to scale
	 * and fitted inside the screen.
	 */
	public static Bitmap DecodeShowImage(Activity ac, Object res, int degree, float scale, int flip)
	{
		ShareData.InitData(ac);
		Bitmap temp = MyDecodeImage(ac, res, degree, scale, ShareData.m_screenWidth, ShareData.m_screenHeight);
		Bitmap out = MakeBmpV2.CreateBitmapV2(temp, degree, flip, scale, ShareData.m_screenWidth, ShareData.m_screenHeight, Bitmap.Config.ARGB_8888);
		if(temp != null)
		{
			temp.recycle();
		}
		return out;
	}

	protected static Bitmap Decode(Context context, Object res, BitmapFactory.Options opts)
	{
		if(res instanceof Integer)
		{
			return BitmapFactory.decodeResource(context.getResources(), (Integer)res, opts);
		}
		if(res instanceof String)
		{
			return BitmapFactory.decodeFile((String)res, opts);
		}
		if(res instanceof byte[])
		{
			return BitmapFactory.decodeByteArray((byte[])res, 0, ((byte[])res).length, opts);
		}
		return null;
	}
}
