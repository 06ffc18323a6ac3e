package cn.garmevio.LightApp02;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

import cn.garmevio.beautify2.BeautifyView;

/**
 * The KISS page's view: the picture fitted in the frame, the kiss pendants laid on it, and the
 * time watermark in the picture's lower right corner, where the feather animation plays while
 * the watermark is made. In pendant mode (8) two fingers put down place a kiss between them, and
 * one finger drags the kiss it touches.
 */
public class CoreViewTemp extends BeautifyView
{
	public interface ControlCallback extends BeautifyView.ControlCallback
	{
		public Bitmap MakeShowPendant(Object info, int frW, int frH);

		public Bitmap MakeShowFrame(Object info, int frW, int frH);

		public Bitmap MakeShowBK(Object info, int frW, int frH);

		public Bitmap MakeOutputFrame(Object info, int outW, int outH);

		public Bitmap MakeOutputBK(Object info, int outW, int outH);

		/** index -1: no pendant is selected. */
		public void SelectPendant(int index);

		/** Two fingers came down at p1 and p2. */
		public void OnEvenDown(PointF p1, PointF p2);

		/** The last finger went up; twoFingers tells whether two were down. */
		public void IsEvenUp(boolean twoFingers);

		/** A pendant was moved. */
		public void OnChange();
	}

	/** The pendants, drawn over the picture and on the output as the extra makeup is. */
	public ArrayList<MakeupShape> m_pendantArr = m_otherMakeup;
	public int m_pendantCurSel = -1;

	protected int m_operateMode;
	protected Bitmap m_watermark;
	protected Bitmap m_plumage;
	protected boolean m_twoFingers;
	protected float m_downX, m_downY;

	public CoreViewTemp(Context context, int frW, int frH)
	{
		super(context, frW, frH);
	}

	/** 8: the pendant mode. */
	public void SetOperateMode(int mode)
	{
		m_operateMode = mode;
	}

	/** Lays the pendant with its top left corner at pos (view), turned by degree. */
	public void AddPendant(Object info, Bitmap bmp, PointF pos, float degree)
	{
		MakeupShape p = new MakeupShape();
		p.m_bmp = bmp;
		p.m_w = bmp.getWidth();
		p.m_h = bmp.getHeight();
		p.m_centerX = p.m_w / 2f;
		p.m_centerY = p.m_h / 2f;
		p.m_x = pos.x;
		p.m_y = pos.y;
		p.m_degree = degree;
		p.m_ex = info;
		m_pendantArr.add(p);
	}

	public void SetSelPendant(int index)
	{
		m_pendantCurSel = index >= 0 && index < m_pendantArr.size() ? index : -1;
	}

	/** Takes the kiss away: only one is kept. */
	public void DelPendant()
	{
		m_pendantArr.clear();
		m_pendantCurSel = -1;
	}

	public void setWatermarkBmp(Bitmap bmp)
	{
		m_watermark = bmp;
	}

	public boolean getWaterMarkState()
	{
		return m_watermark != null;
	}

	public void closeWatermark()
	{
		m_watermark = null;
	}

	public void setPlumageAnimi(Bitmap frame)
	{
		m_plumage = frame;
	}

	public void closePlumageAnimi()
	{
		m_plumage = null;
	}

	@Override
	public void ReleaseMem()
	{
		super.ReleaseMem();
		m_pendantCurSel = -1;
		m_watermark = null;
		m_plumage = null;
	}

	/** Draws bmp in the picture's lower right corner, with the picture's rect in the canvas at r. */
	protected void DrawCorner(Canvas canvas, Bitmap bmp, RectF r, float scale)
	{
		if(bmp != null && !bmp.isRecycled())
		{
			float w = bmp.getWidth() * scale;
			float h = bmp.getHeight() * scale;
			float margin = 10 * scale;
			canvas.drawBitmap(bmp, null, new RectF(r.right - w - margin, r.bottom - h - margin, r.right - margin, r.bottom - margin), m_paint);
		}
	}

	protected RectF ImgRect()
	{
		return new RectF(ImgLeft(), ImgTop(), ImgLeft() + m_img.m_w * m_img.m_scaleX, ImgTop() + m_img.m_h * m_img.m_scaleY);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(m_img != null && m_img.m_bmp != null && !m_img.m_bmp.isRecycled())
		{
			DrawCorner(canvas, m_watermark, ImgRect(), 1);
			DrawCorner(canvas, m_plumage, ImgRect(), 1);
		}
	}

	/** The picture to save, at most size x size, with the kiss and the watermark on it. */
	@Override
	public Bitmap GetOutputBmp(int size)
	{
		Bitmap out = super.GetOutputBmp(size);
		if(out != null && m_watermark != null)
		{
			if(!out.isMutable())
			{
				out = out.copy(Bitmap.Config.ARGB_8888, true);
			}
			float k = (float)out.getWidth() / (m_img.m_w * m_img.m_scaleX);
			DrawCorner(new Canvas(out), m_watermark, new RectF(0, 0, out.getWidth(), out.getHeight()), k);
		}
		return out;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(m_operateMode != 8 || m_cb == null)
		{
			return false;
		}
		ControlCallback cb = (ControlCallback)m_cb;
		float x = event.getX();
		float y = event.getY();
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				m_twoFingers = false;
				m_pendantCurSel = -1;
				for(int i = m_pendantArr.size() - 1; i >= 0; i--)
				{
					Matrix inv = new Matrix();
					GetMatrix(m_pendantArr.get(i)).invert(inv);
					float[] pt = {x, y};
					inv.mapPoints(pt);
					if(pt[0] >= 0 && pt[1] >= 0 && pt[0] <= m_pendantArr.get(i).m_w && pt[1] <= m_pendantArr.get(i).m_h)
					{
						m_pendantCurSel = i;
						break;
					}
				}
				cb.SelectPendant(m_pendantCurSel);
				m_downX = x;
				m_downY = y;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if(event.getPointerCount() == 2)
				{
					m_twoFingers = true;
					cb.OnEvenDown(new PointF(event.getX(0), event.getY(0)), new PointF(event.getX(1), event.getY(1)));
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(!m_twoFingers && m_pendantCurSel >= 0)
				{
					MakeupShape p = m_pendantArr.get(m_pendantCurSel);
					p.m_x += x - m_downX;
					p.m_y += y - m_downY;
					m_downX = x;
					m_downY = y;
					cb.OnChange();
				}
				break;
			case MotionEvent.ACTION_UP:
				cb.IsEvenUp(m_twoFingers);
				break;
			default:
				break;
		}
		invalidate();
		return true;
	}
}
