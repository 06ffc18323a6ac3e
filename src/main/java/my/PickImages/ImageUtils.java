/*
 * Reports whether external storage is mounted, and builds fixed-size, centre-cropped thumbnails
 * from image files. loadImageFromStrOfUrl checks that the file exists and passes it to
 * cropBitmapThumb. cropBitmapThumb reads the rotation from Utils.getJpgRotation, decodes the file
 * subsampled towards the target size, and then scales, centres and rotates it onto a new outWidth
 * by outHeight bitmap. Any exception during this work yields null, as does a missing file.
 */
package my.PickImages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Environment;

import java.io.File;

import my.zaldeZo.Utils;

public class ImageUtils
{
	public static boolean getSdCardStates()
	{

		String state = Environment.getExternalStorageState();
		return (Environment.MEDIA_MOUNTED.equals(state));

	}
	
	/**
	 * Load Image from file
	 */
	public static Bitmap loadImageFromStrOfUrl(String strOfUrl, int outWidth, int outHeight)
	{
		File loadFile = new File(strOfUrl);
		if(loadFile.exists()) return cropBitmapThumb(strOfUrl, outWidth, outHeight);
		else return null;
	}
	
	//截取目标窗口中间位置的图片
	public static Bitmap cropBitmapThumb(String imgUrl, int outWidth, int outHeight)
	{
		Bitmap outBmp = null;
		try
		{
			// Obtain picture orientation
			int ratote = Utils.getJpgRotation(imgUrl);
			//scale with same width/height ratio, put image in the middle of the outwindow,
			// and rotate image to the same orientation
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This bounds-only pass fills in outWidth and outHeight without decoding any pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgUrl, opts);
			int scale;
			// At 90 or 270 degrees the source's sides swap against the output's, so the
			// comparisons are crossed. For example, a 4000x3000 source for a 200x100 output at 0
			// degrees gives ss1=20 and ss2=30. The smaller value, 20, is used so that both decoded
			// sides stay at least as large as the target.
			if(ratote % 180 == 0)
			{
				if(opts.outWidth > outWidth && opts.outHeight > outHeight)
				{
					int ss1 = opts.outWidth / outWidth;
					int ss2 = opts.outHeight / outHeight;
					scale = ss1 < ss2 ? ss1 : ss2;
					opts.inSampleSize = scale;
				}
			}
			else
			{
				if(opts.outWidth > outHeight && opts.outHeight > outWidth)
				{
					int ss1 = opts.outWidth / outHeight;
					int ss2 = opts.outHeight / outWidth;
					scale = ss1 < ss2 ? ss1 : ss2;
					opts.inSampleSize = scale;
				}
			}
			opts.inJustDecodeBounds = false;
			// RGB_565 has no alpha channel and uses half the memory of ARGB_8888.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap inBmp = BitmapFactory.decodeFile(imgUrl, opts);
			if(inBmp != null)
			{
				float s = 0.0f;
				if(ratote % 180 == 0)
				{
					float s1 = (float)outWidth/(float)inBmp.getWidth();
					float s2 = (float)outHeight/(float)inBmp.getHeight();
					// Taking the larger factor makes the picture cover the whole output, and the
					// overflow is cropped. For example, a decoded 200x150 image into a 200x100
					// output gives s1=1 and s2=0.667, so s=1 and 25 px are cut from the top and
					// bottom.
					s = s1 > s2 ? s1 : s2;
				}
				else
				{
					float s1 = (float)outWidth/(float)inBmp.getHeight();
					float s2 = (float)outHeight/(float)inBmp.getWidth();
					s = s1 > s2 ? s1 : s2;
				}
				
				outBmp = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
				//center the image
				int xx = (outWidth - inBmp.getWidth())/2;
				int yy = (outHeight - inBmp.getHeight())/2;
				Matrix matrix = new Matrix();
				// Each post call applies after the previous ones. The translate first moves the
				// bitmap's centre onto the output's centre (for 200x150 into 200x100, xx=0 and
				// yy=-25). The scale and rotation then pivot about that same centre.
				matrix.postTranslate(xx, yy);
				// scale to fill the output
				matrix.postScale(s, s, outWidth/2, outHeight/2);
				// rotate to the picture orientation
				matrix.postRotate(ratote, outWidth/2, outHeight/2);
				Canvas cv = new Canvas(outBmp);
				cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				cv.drawBitmap(inBmp, matrix, null);
			}
		}
		catch(Exception e)
		{
			outBmp = null;
		}
		return outBmp;
	}
}
