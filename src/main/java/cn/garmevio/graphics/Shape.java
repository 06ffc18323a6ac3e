package cn.garmevio.graphics;

import android.graphics.Bitmap;

/**
 * A bitmap placed on a view: the top-left of the unscaled bitmap at (m_x, m_y), its size and how
 * it is mirrored.
 */
public class Shape
{
	public enum Flip
	{
		NONE,
		HORIZONTAL,
		VERTICAL,
	}

	public float m_x;
	public float m_y;
	public int m_w;
	public int m_h;
	public Bitmap m_bmp;
	public Flip m_flip = Flip.NONE;
	//资源
	public Object m_ex;
}
