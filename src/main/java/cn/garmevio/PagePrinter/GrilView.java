package cn.garmevio.PagePrinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import cn.garmevio.beautify2.BeautifyView;
import cn.garmevio.graphics.ShapeEx;

/**
 * The editor of one print photo: the frame (m_frame) fills the view and the photo (m_img) shows
 * through the frame's window, which it always covers. In operate mode 4 the user moves the photo
 * with one finger and zooms it with two (a twist past 45 degrees turns it when rotating is
 * wanted); a tap is handed to the page. GetOutputBmp draws the same at print size.
 */
public class GrilView extends View
{
	/** What the view asks of its page: the pictures it shows and prints, and its frames. */
	public interface ControlCallback
	{
		public void SelectPendant(int top_id);

		public Bitmap MakeShowPendant(Object top_ex, int format_w, int format_h);

		public Bitmap MakeShowImg(Object img_ex, int format_w, int format_h);

		public Bitmap MakeShowFrame(Object ex, int format_w, int format_h);

		public Bitmap MakeShowBK(Object ex, int format_w, int format_h);

		public Bitmap MakeOutputPendant(Object top_ex, int format_w, int format_h);

		public Bitmap MakeOutputImg(Object img_ex, int format_w, int format_h);

		public Bitmap MakeOutputFrame(Object ex, int format_w, int format_h);

		public Bitmap MakeOutputBK(Object ex, int format_w, int format_h);

		public void onClick();

		/** The user moved or zoomed the photo. */
		public void onChange();

		/** The degrees the photo is to be turned to stand upright. */
		public int getRotation(Object img_ex);

		public ArrayList<FrameItem> getFrameList();
	}

	/** The photo: m_ex its path, m_bmp its picture at view size, unturned. */
	public ShapeEx m_img;
	/** The frame: m_ex its picture, drawn over the whole view. */
	public ShapeEx m_frame;

	protected ControlCallback m_cb;
	protected int m_frW;
	protected int m_frH;
	protected int m_operateMode;
	protected boolean m_wantRotate = true;
	protected Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	protected float m_downX;
	protected float m_downY;
	protected float m_downDist;
	protected float m_downAngle;
	protected float m_downScale;
	protected boolean m_moved;
	protected boolean m_turned;

	public GrilView(Context context, int frW, int frH)
	{
		super(context);
		m_frW = frW;
		m_frH = frH;
	}

	public void InitData(ControlCallback cb)
	{
		m_cb = cb;
	}

	public void setWantRotate(boolean want)
	{
		m_wantRotate = want;
	}

	/** The view draws straight from its shapes, so it keeps no buffer. */
	public void CreateViewBuffer()
	{
	}

	/** 4: the photo follows the user's fingers; other modes leave it still. */
	public void SetOperateMode(int mode)
	{
		m_operateMode = mode;
	}

	public void UpdateUI()
	{
		invalidate();
	}

	/** Frees the frame picture; the photo's picture belongs to the page's slot. */
	public void ReleaseMem()
	{
		if(m_frame != null && m_frame.m_bmp != null)
		{
			m_frame.m_bmp.recycle();
			m_frame.m_bmp = null;
		}
	}

	/** Shows the photo at path img, upright and covering the frame's window. */
	public void SetImg(Object img, Bitmap show)
	{
		m_img = new ShapeEx();
		m_img.m_ex = img;
		m_img.m_bmp = show != null ? show : m_cb.MakeShowImg(img, m_frW, m_frH);
		if(m_img.m_bmp != null)
		{
			m_img.m_w = m_img.m_bmp.getWidth();
			m_img.m_h = m_img.m_bmp.getHeight();
		}
		m_img.m_centerX = m_img.m_w / 2f;
		m_img.m_centerY = m_img.m_h / 2f;
		m_img.m_degree = (m_cb.getRotation(img) / 90) * 90;
		m_img.m_scaleX = 0;
		ResetImgData(m_img, m_frW, m_frH, 0, m_frame, m_cb.getFrameList());
	}

	/** Shows a photo as it was laid before (a slot's saved ShapeEx). */
	public void SetImg2(ShapeEx item)
	{
		m_img = (ShapeEx)item.Clone();
	}

	public void SetFrame(Object ex, Bitmap show)
	{
		if(m_frame != null && ex.equals(m_frame.m_ex) && m_frame.m_bmp != null && show == null)
		{
			return;
		}
		ReleaseMem();
		m_frame = new ShapeEx();
		m_frame.m_ex = ex;
		m_frame.m_bmp = show != null ? show : m_cb.MakeShowFrame(ex, m_frW, m_frH);
		m_frame.m_w = m_frW;
		m_frame.m_h = m_frH;
	}

	/** The frame's window in a w x h view: where the FrameItem of frame's picture leaves room. */
	protected static RectF GetWindow(int w, int h, ShapeEx frame, ArrayList<FrameItem> frames)
	{
		if(frame != null && frames != null)
		{
			for(FrameItem item : frames)
			{
				if(item.m_ex != null && item.m_ex.equals(frame.m_ex))
				{
					return new RectF(item.m_left * w, item.m_top * h, w - item.m_right * w, h - item.m_bottom * h);
				}
			}
		}
		return new RectF(0, 0, w, h);
	}

	/**
	 * Turns img by degree and lays it again in the window of frame in a frW x frH view: a scale of
	 * 0 fits it anew, centred; else its scale and place are kept as far as it still covers the
	 * window (it zooms out no further, and in at most 8 times).
	 */
	public static void ResetImgData(ShapeEx img, int frW, int frH, int degree, ShapeEx frame, ArrayList<FrameItem> frames)
	{
		if(img == null || img.m_w <= 0 || img.m_h <= 0)
		{
			return;
		}
		RectF win = GetWindow(frW, frH, frame, frames);
		img.m_degree = ((img.m_degree + degree) % 360 + 360) % 360;
		boolean across = Math.round(img.m_degree / 90) % 2 != 0;
		float w = across ? img.m_h : img.m_w;
		float h = across ? img.m_w : img.m_h;
		float fit = Math.max(win.width() / w, win.height() / h);
		boolean fresh = img.m_scaleX <= 0;
		img.MIN_SCALE = fit;
		img.MAX_SCALE = fit * 8;
		img.SetScaleXY(fresh ? fit : img.m_scaleX, fresh ? fit : img.m_scaleX);
		float cx = fresh ? win.centerX() : img.m_x + img.m_centerX;
		float cy = fresh ? win.centerY() : img.m_y + img.m_centerY;
		float hw = w * img.m_scaleX / 2;
		float hh = h * img.m_scaleY / 2;
		cx = Math.max(win.right - hw, Math.min(win.left + hw, cx));
		cy = Math.max(win.bottom - hh, Math.min(win.top + hh, cy));
		img.m_x = cx - img.m_centerX;
		img.m_y = cy - img.m_centerY;
	}

	protected static Matrix GetMatrix(ShapeEx shape, Bitmap bmp)
	{
		Matrix m = BeautifyView.GetMatrix(shape);
		m.preScale((float)shape.m_w / bmp.getWidth(), (float)shape.m_h / bmp.getHeight());
		return m;
	}

	/** The frame under all, then the photo in the window, k times the view's size. */
	protected void Draw(Canvas canvas, Bitmap frame, Bitmap img, float k)
	{
		if(frame != null && !frame.isRecycled())
		{
			canvas.drawBitmap(frame, null, new RectF(0, 0, m_frW * k, m_frH * k), m_paint);
		}
		if(m_img != null && img != null && !img.isRecycled())
		{
			RectF win = GetWindow(m_frW, m_frH, m_frame, m_cb.getFrameList());
			canvas.save();
			canvas.scale(k, k);
			canvas.clipRect(win);
			canvas.drawBitmap(img, GetMatrix(m_img, img), m_paint);
			canvas.restore();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Draw(canvas, m_frame != null ? m_frame.m_bmp : null, m_img != null ? m_img.m_bmp : null, 1);
	}

	/** The print of the view, size pixels high. */
	public Bitmap GetOutputBmp(int size)
	{
		return GetOutputBmp(size, false);
	}

	/** noFrame leaves the frame's picture off: the photo alone in its window, on white. */
	public Bitmap GetOutputBmp(int size, boolean noFrame)
	{
		float k = (float)size / m_frH;
		int outW = Math.round(m_frW * k);
		Bitmap out = Bitmap.createBitmap(outW, size, Bitmap.Config.ARGB_8888);
		out.eraseColor(0xffffffff);
		Bitmap frame = !noFrame && m_frame != null ? m_cb.MakeOutputFrame(m_frame.m_ex, outW, size) : null;
		Bitmap img = null;
		if(m_img != null)
		{
			img = m_cb.MakeOutputImg(m_img.m_ex, Math.round(m_img.m_w * m_img.m_scaleX * k), Math.round(m_img.m_h * m_img.m_scaleY * k));
		}
		Draw(new Canvas(out), frame, img, k);
		if(frame != null)
		{
			frame.recycle();
		}
		if(img != null)
		{
			img.recycle();
		}
		return out;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(m_operateMode != 4 || m_img == null)
		{
			return super.onTouchEvent(event);
		}
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				m_downX = event.getX();
				m_downY = event.getY();
				m_moved = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				m_downDist = Dist(event);
				m_downAngle = Angle(event);
				m_downScale = m_img.m_scaleX;
				m_turned = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int degree = 0;
				if(event.getPointerCount() > 1 && m_downDist > 0)
				{
					m_img.m_scaleX = m_img.m_scaleY = m_downScale * Dist(event) / m_downDist;
					float twist = Angle(event) - m_downAngle;
					if(m_wantRotate && !m_turned && Math.abs(twist) > 45)
					{
						degree = twist > 0 ? 90 : -90;
						m_turned = true;
					}
				}
				else if(event.getPointerCount() == 1)
				{
					float dx = event.getX() - m_downX;
					float dy = event.getY() - m_downY;
					if(!m_moved && Math.abs(dx) + Math.abs(dy) < 10)
					{
						break;
					}
					m_img.m_x += dx;
					m_img.m_y += dy;
					m_downX = event.getX();
					m_downY = event.getY();
				}
				m_moved = true;
				ResetImgData(m_img, m_frW, m_frH, degree, m_frame, m_cb.getFrameList());
				m_cb.onChange();
				UpdateUI();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				m_downDist = 0;
				m_downX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
				m_downY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
				break;
			case MotionEvent.ACTION_UP:
				if(!m_moved)
				{
					m_cb.onClick();
				}
				break;
		}
		return true;
	}

	protected static float Dist(MotionEvent e)
	{
		return (float)Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
	}

	protected static float Angle(MotionEvent e)
	{
		return (float)Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
	}
}
