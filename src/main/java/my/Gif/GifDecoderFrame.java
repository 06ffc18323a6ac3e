package my.Gif;

import android.graphics.Bitmap;

/**
 * One frame of a GIF, whole (drawn over the frames before it), and how long it stays, in ms.
 */
public class GifDecoderFrame
{
	public Bitmap image;
	public int delay;

	public GifDecoderFrame(Bitmap im, int del)
	{
		image = im;
		delay = del;
	}

	public Bitmap getImage()
	{
		return image;
	}
}
