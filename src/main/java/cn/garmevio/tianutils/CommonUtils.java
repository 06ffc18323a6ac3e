package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;

import cn.garmevio.cameracs.StreamUtil;

public class CommonUtils
{
	/**
	 * A button image that shows over while pressed and out otherwise. Each is a Bitmap, used as
	 * it is, or a drawable id, scaled from xhdpi as MakeBmpV2.DecodeXHDpiResource does.
	 */
	public static StateListDrawable CreateXHDpiBtnSelector(Activity ac, Object out, Object over)
	{
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[]{android.R.attr.state_pressed}, MakeDrawable(ac, over));
		sld.addState(new int[]{}, MakeDrawable(ac, out));
		return sld;
	}

	protected static Drawable MakeDrawable(Activity ac, Object res)
	{
		Bitmap bmp = res instanceof Bitmap ? (Bitmap)res : MakeBmpV2.DecodeXHDpiResource(ac, res);
		return new BitmapDrawable(ac.getResources(), bmp);
	}

	/**
	 * The whole file, or null when it can't be read.
	 */
	public static byte[] ReadFile(String path)
	{
		byte[] out = null;
		File file = new File(path);
		if(file.isFile())
		{
			FileInputStream in = null;
			try
			{
				in = new FileInputStream(file);
				byte[] buf = new byte[(int)file.length()];
				int pos = 0;
				int n;
				while(pos < buf.length && (n = in.read(buf, pos, buf.length - pos)) > 0)
				{
					pos += n;
				}
				if(pos == buf.length)
				{
					out = buf;
				}
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			finally
			{
				StreamUtil.closeSilently(in);
			}
		}
		return out;
	}

	/**
	 * Opens url in the system browser.
	 */
	public static void OpenBrowser(Activity ac, String url)
	{
		try
		{
			ac.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * An EXIF orientation as {degree, flip}: the picture is turned clockwise by degree and then
	 * flipped (0 none, 1 horizontal, 2 vertical) to stand upright. Unknown values give {0, 0}.
	 */
	public static int[] DecodeExifTag(int orientation)
	{
		switch(orientation)
		{
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				return new int[]{0, 1};
			case ExifInterface.ORIENTATION_ROTATE_180:
				return new int[]{180, 0};
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				return new int[]{0, 2};
			case ExifInterface.ORIENTATION_TRANSPOSE:
				return new int[]{90, 1};
			case ExifInterface.ORIENTATION_ROTATE_90:
				return new int[]{90, 0};
			case ExifInterface.ORIENTATION_TRANSVERSE:
				return new int[]{270, 1};
			case ExifInterface.ORIENTATION_ROTATE_270:
				return new int[]{270, 0};
			default:
				return new int[]{0, 0};
		}
	}
}
