package cn.garmevio.camera3;

/**
 * A picture or preview size, width by height.
 */
public class MySize
{
	public int width;
	public int height;

	public MySize(int w, int h)
	{
		width = w;
		height = h;
	}
}
