package my.zaldeZo;

import cn.garmevio.MaterialMgr.ResBase;
import cn.garmevio.ResV2.ResBaseV2;

import java.util.ArrayList;

/**
 * A frame or card: its pictures for each photo shape, drawable ids (restype 0) or files and server
 * addresses (restype 1), and the text areas drawn on it, one list a shape.
 */
public class FrameInfo extends ResBaseV2
{
	/** The frame's pictures; style tells frames (0, 1, 2, 5) and cards (4) apart. */
	public static class FrameRes
	{
		public int style;
		public Object f1_1;
		public Object f3_4;
		public Object f4_3;
		public Object f9_16;
		public Object f16_9;
		public Object f_bk;
		public Object f_top;
		public Object f_middle;
		public Object f_bottom;
	}

	/** A place for text on the frame, in the frame picture's pixels. */
	public static class TextArea
	{
		public String type;
		public int pos;
		public float x;
		public float y;
		public float w;
		public float h;
		public int space;
		public int layout;
		public int align;
		public int color;
		public int size;
		public String font;
		public Object defimg;
	}

	public int size;
	public String tags;
	public int classify;
	public int bkcolor;
	public FrameRes res = new FrameRes();
	/** Text areas by photo shape: 0 is 1:1, 1 is 4:3, 2 is 3:4, 3 is 16:9, 4 is 9:16, 5 the top and bottom bars. */
	@SuppressWarnings("unchecked")
	public ArrayList<TextArea>[] txs = new ArrayList[6];

	@Override
	public boolean isAvailable()
	{
		if(restype == 0)
		{
			return true;
		}
		Object[] pics = {thumb, res.f1_1, res.f3_4, res.f4_3, res.f9_16, res.f16_9, res.f_bk, res.f_top, res.f_middle, res.f_bottom};
		for(Object pic : pics)
		{
			if(!ResBase.isReady(pic))
			{
				return false;
			}
		}
		return true;
	}
}
