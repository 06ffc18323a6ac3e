package cn.garmevio.imagecore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

/**
 * One sheet at a time, built in four steps: create it, draw pictures on it, save it, destroy it.
 */
public class ProcessorV2
{
	private static Bitmap s_sheet;

	/** A white sheet of w x h. */
	public static void Fill_Step1CreateImage(int w, int h)
	{
		Fill_Step4DestroyImage();
		s_sheet = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		s_sheet.eraseColor(Color.WHITE);
	}

	/** A sheet from the picture file at path; none when it can't be read. */
	public static void Fill_Step1CreateImageSafe(String path)
	{
		Fill_Step4DestroyImage();
		Bitmap bmp = BitmapFactory.decodeFile(path);
		if(bmp != null)
		{
			s_sheet = bmp.copy(Bitmap.Config.ARGB_8888, true);
			bmp.recycle();
		}
	}

	/** Draws bmp on the sheet with its top left corner at x, y. */
	public static void Fill_Step2DrawImage(int x, int y, Bitmap bmp)
	{
		if(s_sheet != null && bmp != null)
		{
			new Canvas(s_sheet).drawBitmap(bmp, x, y, null);
		}
	}

	/** Writes the sheet to path as a JPEG of quality. */
	public static void Fill_Step3SaveImageSafe(String path, int quality)
	{
		if(s_sheet != null)
		{
			ImageUtils.WriteJpg(s_sheet, quality, path);
		}
	}

	public static void Fill_Step4DestroyImage()
	{
		if(s_sheet != null)
		{
			s_sheet.recycle();
			s_sheet = null;
		}
	}

	/**
	 * Whether x, y falls on a w x h item drawn with the matrix whose nine values are given.
	 */
	public static boolean IsSelectTarget(float[] values, float w, float h, float x, float y)
	{
		Matrix m = new Matrix();
		m.setValues(values);
		Matrix inv = new Matrix();
		if(!m.invert(inv))
		{
			return false;
		}
		float[] pt = {x, y};
		inv.mapPoints(pt);
		return pt[0] >= 0 && pt[0] <= w && pt[1] >= 0 && pt[1] <= h;
	}
}
