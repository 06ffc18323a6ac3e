package my.RalraLin;

import android.graphics.Bitmap;

/**
 * A loaded picture and the address it came from.
 */
public class ImgAndPath
{
	private String mUrl;
	private Bitmap mImg;

	public ImgAndPath(String url, Bitmap img)
	{
		mUrl = url;
		mImg = img;
	}

	public String getUrl()
	{
		return mUrl;
	}

	public Bitmap getImg()
	{
		return mImg;
	}
}
