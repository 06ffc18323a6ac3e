package cn.garmevio.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graphics.ShapeEx;

/**
 * A drawing view: the picture fitted in the view, and each finger stroke drawn onto the picture
 * itself (m_img.m_bmp) by DrawLine, in picture pixels. The callback is told the picture before
 * a stroke and after it.
 */
public class GraffitiViewV2 extends View
{
	public interface Callback
	{
		public void DrawStart(Bitmap pre);

		public void DrawFinish(Bitmap cur);
	}

	public ShapeEx m_img = new ShapeEx();

	protected Callback m_cb;
	protected int m_frW;
	protected int m_frH;
	protected float m_lastX, m_lastY;
	protected Paint m_paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public GraffitiViewV2(Context context, int frW, int frH, Callback cb)
	{
		super(context);
		m_frW = frW;
		m_frH = frH;
		m_cb = cb;
	}

	/** bmp must be mutable: the strokes are drawn on it. */
	public void SetImg(Bitmap bmp)
	{
		UpdateImg(bmp);
	}

	public void UpdateImg(Bitmap bmp)
	{
		m_img.m_bmp = bmp != null && !bmp.isMutable() ? bmp.copy(Bitmap.Config.ARGB_8888, true) : bmp;
		if(bmp != null)
		{
			m_img.m_w = bmp.getWidth();
			m_img.m_h = bmp.getHeight();
		}
		invalidate();
	}

	/** The picture's rect in the view. */
	protected RectF ShowRect()
	{
		float s = Math.min((float)m_frW / m_img.m_w, (float)m_frH / m_img.m_h);
		return new RectF((m_frW - m_img.m_w * s) / 2, (m_frH - m_img.m_h * s) / 2, (m_frW + m_img.m_w * s) / 2, (m_frH + m_img.m_h * s) / 2);
	}

	/** Draws a stroke piece from (x0, y0) to (x1, y1), in picture pixels. */
	protected void DrawLine(Canvas canvas, float x0, float y0, float x1, float y1)
	{
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(m_img.m_bmp != null && !m_img.m_bmp.isRecycled())
		{
			canvas.drawBitmap(m_img.m_bmp, null, ShowRect(), m_paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(m_img.m_bmp == null)
		{
			return false;
		}
		RectF r = ShowRect();
		float x = (event.getX() - r.left) * m_img.m_w / r.width();
		float y = (event.getY() - r.top) * m_img.m_h / r.height();
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				if(m_cb != null)
				{
					m_cb.DrawStart(m_img.m_bmp);
				}
				DrawLine(new Canvas(m_img.m_bmp), x, y, x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				DrawLine(new Canvas(m_img.m_bmp), m_lastX, m_lastY, x, y);
				break;
			case MotionEvent.ACTION_UP:
				if(m_cb != null)
				{
					m_cb.DrawFinish(m_img.m_bmp);
				}
				break;
			default:
				break;
		}
		m_lastX = x;
		m_lastY = y;
		invalidate();
		return true;
	}

	public void ClearAll()
	{
		m_cb = null;
	}
}
