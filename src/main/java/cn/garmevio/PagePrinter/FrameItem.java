package cn.garmevio.PagePrinter;

/**
 * A print frame: its picture (m_ex), the window left for the photo as fractions of the frame's
 * width and height, its id (m_type), its kind (classify: 1 an album page, 2 an album cover), its
 * name and the thumbnail that shows it in the strip (thumbScroll, -1 for none).
 */
public class FrameItem
{
	public Object m_ex;
	public float m_left;
	public float m_top;
	public float m_right;
	public float m_bottom;
	public int m_type;
	public int classify;
	public String name;
	public int thumbScroll = -1;
}
