package my.Share;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Sizing helpers of the share screens.
 */
public class ShareFrame
{
	/**
	 * The picture res, scaled like the dialogs: by the screen width in dp over 360, never above 1.
	 * A 320 dp wide screen gives 0.889 of the picture's size.
	 */
	public static Bitmap makeResourceByScreenScale(Resources res, int id, int screenWidth, float resScale)
	{
		Bitmap bmp = BitmapFactory.decodeResource(res, id);
		if(bmp == null)
		{
			return null;
		}
		float scale = (screenWidth / resScale) / 360f;
		if(scale >= 1)
		{
			return bmp;
		}
		int w = Math.max(1, Math.round(bmp.getWidth() * scale));
		int h = Math.max(1, Math.round(bmp.getHeight() * scale));
		Bitmap out = Bitmap.createScaledBitmap(bmp, w, h, true);
		if(out != bmp)
		{
			bmp.recycle();
		}
		return out;
	}

	/**
	 * How many characters of str are narrow (ASCII: Latin letters, digits, signs, spaces); the
	 * rest are drawn as wide characters.
	 */
	public static int getEnglishNumber(String str)
	{
		int n = 0;
		if(str != null)
		{
			for(int i = 0; i < str.length(); i++)
			{
				if(str.charAt(i) < 128)
				{
					n++;
				}
			}
		}
		return n;
	}
}
