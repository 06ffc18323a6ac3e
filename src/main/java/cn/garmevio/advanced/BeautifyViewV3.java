package cn.garmevio.advanced;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

import cn.garmevio.beautify2.BeautifyView;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.resource.FrameRes;
import tian.utils.MyBitmapFactoryV2;

/**
 * The decorate page's view of the frame, card and pendant modules: the picture fitted in the
 * frame, over a background colour or picture, with the pendants laid on it and the frame over
 * all. In pendant mode (8) a finger moves the touched pendant and two fingers scale and turn it.
 */
public class BeautifyViewV3 extends BeautifyView
{
	public interface ControlCallback extends BeautifyView.ControlCallback
	{
		public Bitmap MakeShowFrame(Object info, int frW, int frH);

		public Bitmap MakeOutputFrame(Object info, int outW, int outH);

		public Bitmap MakeShowBK(Object info, int frW, int frH);

		public Bitmap MakeOutputBK(Object info, int outW, int outH);

		public Bitmap MakeShowPendant(Object info, int frW, int frH);

		/** index -1: no pendant is selected. */
		public void SelectPendant(int index);

		public void TouchImage(boolean isTouch);
	}

	public static final int MAX_PENDANT = 20;

	/** A pendant is at most this share of the frame. */
	public float def_pendant_max_scale = 1f;
	/** Where the picture sits when it fills the frame. */
	public ShapeEx m_viewport = new ShapeEx();
	/** The frame laid over the picture, stretched to it; m_ex is its resource. */
	public ShapeEx m_frame;
	public ArrayList<ShapeEx> m_pendantArr = new ArrayList<ShapeEx>();

	protected int m_operateMode;
	public int m_bkColor = Color.WHITE;
	protected Bitmap m_bkBmp;
	/** A white frame: the picture is inset by a twentieth of its size on the background colour. */
	protected boolean m_whiteFrame;
	protected int m_selPendant = -1;
	protected float m_downX, m_downY, m_downDist, m_downAngle, m_downScale, m_downDegree;

	public BeautifyViewV3(Context context, int frW, int frH)
	{
		super(context, frW, frH);
	}

	/** 4: the frame and card modules; 8: the pendant module. */
	public void SetOperateMode(int mode)
	{
		m_operateMode = mode;
	}

	@Override
	public void SetImg(Object imgs, Bitmap thumb)
	{
		super.SetImg(imgs, thumb);
		m_img.DEF_SCALE = m_fitScale;
		m_viewport.m_x = m_img.m_x;
		m_viewport.m_y = m_img.m_y;
	}

	/** bmp: the frame picture made for the picture's shape; null info drops the frame. */
	public void SetFrame(Object info, Bitmap bmp)
	{
		m_whiteFrame = false;
		if(info == null || bmp == null)
		{
			m_frame = null;
			return;
		}
		m_frame = new ShapeEx();
		m_frame.m_bmp = bmp;
		m_frame.m_w = bmp.getWidth();
		m_frame.m_h = bmp.getHeight();
		m_frame.m_ex = info;
	}

	/** The frame that the page's callback makes for info; null drops it. */
	public void SetFrame2(Object info)
	{
		SetFrame(info, info != null ? ((ControlCallback)m_cb).MakeShowFrame(info, m_frW, m_frH) : null);
	}

	public void SetWhiteFrame(FrameRes info)
	{
		m_frame = null;
		m_whiteFrame = info != null;
	}

	public void SetBkColor(int color)
	{
		m_bkColor = color;
		m_bkBmp = null;
	}

	/** The background picture: bmp, or the picture res decoded. */
	public void SetBkBmp(Object res, Bitmap bmp)
	{
		m_bkBmp = bmp != null ? bmp : MyBitmapFactoryV2.MyDecodeImage(getContext(), res, 0, -1, m_frW, m_frH);
	}

	/** Lays the pendant in the middle of the frame; its index, or -1 when there are already MAX_PENDANT. */
	public int AddPendant(Object info, Bitmap bmp)
	{
		if(m_pendantArr.size() >= MAX_PENDANT)
		{
			return -1;
		}
		if(bmp == null)
		{
			bmp = ((ControlCallback)m_cb).MakeShowPendant(info, m_frW, m_frH);
		}
		if(bmp == null)
		{
			return -1;
		}
		ShapeEx p = new ShapeEx();
		p.m_bmp = bmp;
		p.m_w = bmp.getWidth();
		p.m_h = bmp.getHeight();
		p.m_centerX = p.m_w / 2f;
		p.m_centerY = p.m_h / 2f;
		p.m_x = (m_frW - p.m_w) / 2f;
		p.m_y = (m_frH - p.m_h) / 2f;
		p.m_ex = info;
		p.MAX_SCALE = def_pendant_max_scale * Math.min((float)m_frW / p.m_w, (float)m_frH / p.m_h);
		p.SetScaleXY(1, 1);
		m_pendantArr.add(p);
		return m_pendantArr.size() - 1;
	}

	public void SetSelPendant(int index)
	{
		m_selPendant = index >= 0 && index < m_pendantArr.size() ? index : -1;
		invalidate();
	}

	/** Takes the selected pendant away. */
	public void DelPendant()
	{
		if(m_selPendant >= 0)
		{
			m_pendantArr.remove(m_selPendant);
			m_selPendant = -1;
			((ControlCallback)m_cb).SelectPendant(-1);
			invalidate();
		}
	}

	public void DelAllPendant()
	{
		m_pendantArr.clear();
		m_selPendant = -1;
	}

	@Override
	public void ReleaseMem()
	{
		super.ReleaseMem();
		DelAllPendant();
		m_frame = null;
		m_bkBmp = null;
	}

	/** The picture's view rect, inset for a white frame. */
	protected RectF ImgRect()
	{
		RectF r = new RectF(0, 0, m_img.m_w, m_img.m_h);
		GetMatrix(m_img).mapRect(r);
		if(m_whiteFrame)
		{
			r.inset(r.width() / 20, r.height() / 20);
		}
		return r;
	}

	/** Draws the whole picture, with dst the picture's rect and toDst mapping the view to the canvas. */
	protected void Draw(Canvas canvas, RectF dst, Matrix toDst, boolean show)
	{
		RectF whole = new RectF(dst);
		if(m_whiteFrame)
		{
			whole.inset(-dst.width() / 18, -dst.height() / 18);
		}
		Paint bk = new Paint();
		bk.setColor(m_bkColor);
		canvas.drawRect(whole, bk);
		if(m_bkBmp != null)
		{
			canvas.drawBitmap(m_bkBmp, null, whole, m_paint);
		}
		canvas.drawBitmap(m_img.m_bmp, null, dst, m_paint);
		for(int i = 0; i < m_pendantArr.size(); i++)
		{
			ShapeEx p = m_pendantArr.get(i);
			Matrix m = GetMatrix(p);
			m.postConcat(toDst);
			DrawShape(canvas, p, p.m_bmp, m, m_paint);
			if(show && i == m_selPendant)
			{
				RectF r = new RectF(0, 0, p.m_w, p.m_h);
				m.mapRect(r);
				Paint line = new Paint();
				line.setStyle(Paint.Style.STROKE);
				line.setStrokeWidth(def_stroke_width);
				line.setColor(0xff32bea0);
				canvas.drawRect(r, line);
			}
		}
		if(m_frame != null)
		{
			canvas.drawBitmap(m_frame.m_bmp, null, whole, m_paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(m_img != null && m_img.m_bmp != null && !m_img.m_bmp.isRecycled())
		{
			Draw(canvas, ImgRect(), new Matrix(), true);
		}
	}

	/** The picture to save, at the size of the shown picture, with everything laid on it. */
	public Bitmap GetOutputBmp()
	{
		int w = m_img.m_bmp.getWidth();
		int h = m_img.m_bmp.getHeight();
		RectF shown = ImgRect();
		RectF dst = new RectF(0, 0, w, h);
		if(m_whiteFrame)
		{
			dst.inset(w / 20f, h / 20f);
		}
		Matrix toDst = new Matrix();
		toDst.setRectToRect(shown, dst, Matrix.ScaleToFit.FILL);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Draw(new Canvas(out), dst, toDst, false);
		return out;
	}

	/** The shown picture is already the output's size: as GetOutputBmp(). */
	@Override
	public Bitmap GetOutputBmp(int size)
	{
		return GetOutputBmp();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(m_operateMode != 8 || !m_uiEnabled)
		{
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				m_selPendant = GetShapeAt(m_pendantArr, x, y);
				((ControlCallback)m_cb).SelectPendant(m_selPendant);
				m_downX = x;
				m_downY = y;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if(m_selPendant >= 0 && event.getPointerCount() == 2)
				{
					m_downDist = Dist(event);
					m_downAngle = Angle(event);
					m_downScale = m_pendantArr.get(m_selPendant).m_scaleX;
					m_downDegree = m_pendantArr.get(m_selPendant).m_degree;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(m_selPendant >= 0)
				{
					ShapeEx p = m_pendantArr.get(m_selPendant);
					if(event.getPointerCount() >= 2 && m_downDist > 0)
					{
						float s = m_downScale * Dist(event) / m_downDist;
						p.SetScaleXY(s, s);
						p.m_degree = m_downDegree + Angle(event) - m_downAngle;
					}
					else
					{
						p.m_x += x - m_downX;
						p.m_y += y - m_downY;
						m_downX = x;
						m_downY = y;
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				m_downDist = 0;
				m_downX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
				m_downY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
				break;
			default:
				break;
		}
		invalidate();
		return true;
	}

	protected static float Dist(MotionEvent e)
	{
		return (float)Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
	}

	protected static float Angle(MotionEvent e)
	{
		return (float)Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
	}
}
