package cn.garmevio.puzzles;

import android.content.Context;
import android.graphics.RectF;

import cn.garmevio.display.CoreViewV3;
import cn.garmevio.graphics.ShapeEx;

/**
 * The board of the freedom puzzle: the photos are pendants over the background, laid out by
 * DoLayout in one of its layouts, which the arrow buttons step through.
 */
public class FreedomCore extends CoreViewV3
{
	protected static final int LAYOUT_NUM = 3;
	protected int m_layout = -1;

	public FreedomCore(Context context, int frW, int frH)
	{
		super(context, frW, frH);
	}

	/** Adds a shape as it was kept, its place and turn unchanged. */
	public void AddPendant2(ShapeEx shape)
	{
		m_pendantArr.add(shape);
	}

	/**
	 * Lays the photos out in the next layout (the previous one when next is false): 0 a grid,
	 * 1 the grid with each photo tilted, 2 a cascade from the top left.
	 */
	public void DoLayout(boolean next)
	{
		m_layout = (m_layout + (next ? 1 : LAYOUT_NUM - 1)) % LAYOUT_NUM;
		int n = m_pendantArr.size();
		if(n == 0)
		{
			return;
		}
		RectF board = GetBoard();
		int cols = (int)Math.ceil(Math.sqrt(n));
		int rows = (n + cols - 1) / cols;
		float cw = board.width() / cols;
		float ch = board.height() / rows;
		for(int i = 0; i < n; i++)
		{
			ShapeEx shape = m_pendantArr.get(i);
			float cx;
			float cy;
			float s;
			if(m_layout == 2)
			{
				float step = 1f / (n + 1);
				cx = board.left + board.width() * step * (i + 1);
				cy = board.top + board.height() * step * (i + 1);
				s = Math.min(board.width() / 2f / shape.m_w, board.height() / 2f / shape.m_h);
			}
			else
			{
				cx = board.left + cw * (i % cols + 0.5f);
				cy = board.top + ch * (i / cols + 0.5f);
				s = Math.min(cw / shape.m_w, ch / shape.m_h) * 0.9f;
			}
			shape.SetScaleXY(s, s);
			shape.m_degree = m_layout == 1 ? (i % 2 == 0 ? -8 : 8) : 0;
			shape.m_x = cx - shape.m_centerX;
			shape.m_y = cy - shape.m_centerY;
		}
	}
}
