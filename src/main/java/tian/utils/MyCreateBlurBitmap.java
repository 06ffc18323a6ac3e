/*
 * Builds a screen-sized bitmap for a save page: the photo at location fills the area above a
 * bottom band, and a frosted, mask-shaped strip made from the same photo is laid over the bottom.
 * Intermediate bitmaps are recycled along the way; only the returned bitmap is left for the
 * caller. Returns null when the photo cannot be decoded.
 */
package tian.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import cn.garmevio.image.filter;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;

import my.zaldeZo.R;

public class MyCreateBlurBitmap {

	public static Bitmap createBlutBmpForSavePage(Activity context, String location, int rotate)
	{
		Bitmap out = null;
		ShareData.InitData(context);
		
		Bitmap blurBmp = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only the mask's dimensions are decoded here, to take its aspect ratio. Example: a
		// 720x360 mask on a 1080-wide screen gives whScale 2 and a 1080x540 strip.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), R.drawable.savepage_blur, opts);
		float whScale = (float)opts.outWidth / opts.outHeight;
		int blurBmpW = ShareData.m_screenWidth;
		int blurBmpH = (int)(blurBmpW / whScale);
		int imgFrW = ShareData.m_screenWidth;
		// The photo is decoded to fit the screen minus a band of 300 xhdpi pixels at the bottom.
		int imgFrH = ShareData.m_screenHeight - ShareData.PxToDpi_xhdpi(300);
		Bitmap orgBmp = MyBitmapFactoryV2.MyDecodeImage(context, location, rotate, -1, imgFrW, imgFrH);
		if(orgBmp != null)
		{
			blurBmp = MakeBmpV2.CreateFixBitmapV2(orgBmp, 0, 0, 66, blurBmpW, blurBmpH, Bitmap.Config.ARGB_8888);
			out = Bitmap.createBitmap(ShareData.m_screenWidth, ShareData.m_screenHeight, Bitmap.Config.ARGB_8888);
			
			// Cover-fit: scale to the frame width, and if the height then falls short, scale to
			// the frame height instead, so the frame is always filled.
			float scale = (float)imgFrW / orgBmp.getWidth();
			if(orgBmp.getHeight() * scale < imgFrH) scale = (float)imgFrH / orgBmp.getHeight();
			Matrix m = new Matrix();
			// Centring horizontally before scaling around the top-centre point keeps the image
			// centred horizontally and pinned to the top edge.
			m.postTranslate((imgFrW - orgBmp.getWidth()) / 2f, 0);
			m.postScale(scale, scale, imgFrW / 2f, 0);
			Canvas c = new Canvas(out);
			c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Paint p = new Paint();
			c.drawBitmap(orgBmp, m, p);
			orgBmp.recycle();
			
			filter.fakeGlass(blurBmp, 0x90000000 | 0x00FFFFFF);
			
			Bitmap mask = MyBitmapFactoryV2.MyDecodeImage(context, R.drawable.savepage_blur, 0, -1, -1, -1);
			m.reset();
			// Scales the mask one pixel past the strip's size in each direction.
			m.postScale((float)(blurBmp.getWidth() + 1) / mask.getWidth(), (float)(blurBmp.getHeight() + 1) / mask.getHeight());
			Canvas c2 = new Canvas(blurBmp);
			c2.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			// Tints the frosted strip with the same colour that was passed to fakeGlass.
			c2.drawColor(0x90000000 | 0x00FFFFFF);
			p.reset();
			// DST_IN keeps the strip's pixels only where the mask has alpha, so the strip takes
			// the mask's shape.
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			c2.drawBitmap(mask, m, p);
			mask.recycle();
			
			mask = MyBitmapFactoryV2.MyDecodeImage(context, R.drawable.savepage_blur_with_border, 0, -1, -1, -1);
			c = new Canvas(out);
			c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			m.reset();
			// The bordered mask is moved to the bottom edge, then scaled around the bottom-left
			// corner so its bottom stays on the bottom of out while it stretches to full width.
			m.postTranslate(0, out.getHeight() - mask.getHeight());
			scale = (float)(out.getWidth() + 1) / mask.getWidth();
			m.postScale(scale, scale, 0, out.getHeight());
			p.reset();
			c.drawBitmap(mask, m, p);
			mask.recycle();
			p.reset();
			// The masked strip is drawn last, aligned to the bottom edge, so it sits over the
			// border image.
			c.drawBitmap(blurBmp, 0, out.getHeight() - blurBmp.getHeight(), p);
			blurBmp.recycle();
		}
		return out;
	}
}
