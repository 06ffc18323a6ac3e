/*
 * Bitmap helpers built on the filter library. MixBmp picks whichever input is still usable, or
 * double-exposes the two together. ConversionImgColor maps a style constant to one filter call
 * and, for two of the styles, first builds mask bitmaps sized to the source.
 */
package cn.garmevio.ad42;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.image.filter;
import cn.garmevio.tianutils.MakeBmpV2;

import my.zaldeZo.R;

public class PMixUtils {
	
	
	public static final int DODO_STYLE = 0;
	public static final int GORGEOUS_HEAVY_VARIETY = 1;
	public static final int SKIN_CARE = 2;
	public static final int SUMMER_WIND = 3;
	public static final int MEMORY = 4;
	
	/**
	 * Returns a mutable RGB_565 copy and recycles the input, so the caller must not use b
	 * afterwards.
	 */
	public Bitmap to565(Bitmap b){
		Bitmap res = b.copy(Bitmap.Config.RGB_565, true);
		b.recycle();
		return res;
	}
	
	/**
	 * If only one bitmap is non-null and not recycled, that same instance is returned. If both are
	 * usable, they are blended. In every other case, including a recycled lone input, the result
	 * is null.
	 */
	public Bitmap MixBmp(Bitmap bmpA,Bitmap bmpB,int alpha){
		if(bmpB == null && bmpA != null && !bmpA.isRecycled()){
			return bmpA;
		}else if(bmpB != null && bmpA == null && !bmpB.isRecycled()){
			return bmpB;
		}else if(bmpB != null && !bmpB.isRecycled() && bmpA != null && !bmpA.isRecycled()){
			return DoubleExposeMix(bmpA,bmpB,0,62,alpha);
		}
		return null;
	}
	
	
	/**
	 * alpha is a percentage mapped to 0–255; 50 gives (int)(0.5*255) = 127. The filter works on
	 * ARGB_8888 mutable copies, so destA and maskB are left unchanged.
	 */
	public static Bitmap DoubleExposeMix(Bitmap destA,Bitmap maskB,int inver,int compoperator,int alpha){
		int opacity = (int) ((alpha/100f) *255);
		Bitmap dest = destA.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap mask = maskB.copy(Bitmap.Config.ARGB_8888, true);
		return filter.doubleExpose(dest, mask, inver, compoperator, opacity);
	}
	
	/**
	 * Returns null unless bmp is non-null, is ARGB_8888, and param is one of the five style
	 * constants.
	 */
	public static Bitmap ConversionImgColor(Context context,Bitmap bmp,int param){
		Bitmap bitmap = null;
		if(bmp != null && bmp.getConfig() == Bitmap.Config.ARGB_8888){
			switch (param) {
			case DODO_STYLE:
				bitmap = filter.studio(bmp);
				break;
			case GORGEOUS_HEAVY_VARIETY:
				Bitmap tempMask = BitmapFactory.decodeResource(context.getResources(), R.drawable.vivomask);
				// The vivomask drawable is rebuilt at bmp's width and height, so the mask lines up
				// with the source.
				Bitmap mask = MakeBmpV2.CreateFixBitmapV2(tempMask, 0, 0, 2, bmp.getWidth(), bmp.getHeight() ,Bitmap.Config.ARGB_8888);
				bitmap = filter.Vivo(bmp,mask);
				break;
			case SKIN_CARE:
				bitmap = filter.crazyBeautyDefault(bmp, 0);
				break;
			case SUMMER_WIND:
				bitmap = filter.vale(bmp);
				break;
			case MEMORY:
				Bitmap tempMask1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.tru_mask1);
				// The MEMORY style needs two masks, each rebuilt to bmp's size before the filter
				// call.
				Bitmap mask1 = MakeBmpV2.CreateFixBitmapV2(tempMask1, 0, 0, 2, bmp.getWidth(), bmp.getHeight() ,Bitmap.Config.ARGB_8888);
				Bitmap tempMask2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.tru_mask2);
				Bitmap mask2 = MakeBmpV2.CreateFixBitmapV2(tempMask2, 0, 0, 2, bmp.getWidth(), bmp.getHeight() ,Bitmap.Config.ARGB_8888);
				bitmap = filter.trudirect(bmp, mask1,mask2);
				break;
			default:
				break;
			}
		}
		return bitmap;
		
	}
	
}
