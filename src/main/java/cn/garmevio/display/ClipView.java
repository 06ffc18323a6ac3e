package cn.garmevio.display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop view: the picture fitted in the view with the crop box over it. The box keeps the
 * chosen width/height ratio (or the whole picture when free), a finger moves it, and the picture
 * can be turned and mirrored. The crop is kept in fractions of the turned picture, so it cuts a
 * picture of any size alike.
 */
public class ClipView extends View
{
	public interface Callback
	{
		public Bitmap MakeShowImg(Object info, int outW, int outH);

		/** The full picture to cut from info; null cuts the shown one. */
		public Bitmap MakeOutputImg(Object info, int outW, int outH);
	}

	protected Callback m_cb;
	protected int m_w;
	protected int m_h;
	protected Object m_info;
	protected Bitmap m_org;
	/** m_org turned by m_degree and mirrored by m_flip, as it is shown. */
	protected Bitmap m_show;
	protected int m_degree;
	protected boolean m_flip;
	protected float m_whScale = -1;
	protected RectF m_clip = new RectF(0, 0, 1, 1);
	protected float m_lastX, m_lastY;
	protected Paint m_paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public ClipView(Activity ac, int w, int h, Callback cb)
	{
		super(ac);
		m_w = w;
		m_h = h;
		m_cb = cb;
	}

	public void SetImg(Object info, Bitmap bmp)
	{
		m_info = info;
		m_org = bmp != null ? bmp : m_cb.MakeShowImg(info, m_w, m_h);
		m_degree = 0;
		m_flip = false;
		Update();
	}

	/** w/h of the crop box; -1 for the whole picture. */
	public void SetClipWHScale(float whScale)
	{
		m_whScale = whScale;
		FitClip();
		invalidate();
	}

	public void AnimRotate(int degree)
	{
		m_degree = (m_degree + degree) % 360;
		Update();
	}

	public void AnimFlipH()
	{
		m_flip = !m_flip;
		Update();
	}

	protected void Update()
	{
		m_show = m_org != null ? Turn(m_org) : null;
		FitClip();
		invalidate();
	}

	protected Bitmap Turn(Bitmap bmp)
	{
		Matrix m = new Matrix();
		m.postRotate(m_degree);
		if(m_flip)
		{
			m.postScale(-1, 1);
		}
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
	}

	/** The largest box of the ratio, in the middle of the picture. */
	protected void FitClip()
	{
		if(m_show == null)
		{
			return;
		}
		float pw = m_show.getWidth();
		float ph = m_show.getHeight();
		float w = 1, h = 1;
		if(m_whScale > 0)
		{
			if(pw / ph > m_whScale)
			{
				w = m_whScale * ph / pw;
			}
			else
			{
				h = pw / (m_whScale * ph);
			}
		}
		m_clip.set((1 - w) / 2, (1 - h) / 2, (1 + w) / 2, (1 + h) / 2);
	}

	/** The picture's rect in the view. */
	protected RectF ShowRect()
	{
		float s = Math.min((float)getWidth() / m_show.getWidth(), (float)getHeight() / m_show.getHeight());
		float w = m_show.getWidth() * s;
		float h = m_show.getHeight() * s;
		return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(m_show == null)
		{
			return;
		}
		RectF r = ShowRect();
		canvas.drawBitmap(m_show, null, r, m_paint);
		RectF box = new RectF(r.left + m_clip.left * r.width(), r.top + m_clip.top * r.height(), r.left + m_clip.right * r.width(), r.top + m_clip.bottom * r.height());
		Paint dim = new Paint();
		dim.setColor(0x99000000);
		canvas.drawRect(r.left, r.top, r.right, box.top, dim);
		canvas.drawRect(r.left, box.bottom, r.right, r.bottom, dim);
		canvas.drawRect(r.left, box.top, box.left, box.bottom, dim);
		canvas.drawRect(box.right, box.top, r.right, box.bottom, dim);
		Paint line = new Paint();
		line.setStyle(Paint.Style.STROKE);
		line.setStrokeWidth(2);
		line.setColor(0xffffffff);
		canvas.drawRect(box, line);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(m_show == null)
		{
			return false;
		}
		if(event.getActionMasked() == MotionEvent.ACTION_MOVE)
		{
			RectF r = ShowRect();
			float dx = (event.getX() - m_lastX) / r.width();
			float dy = (event.getY() - m_lastY) / r.height();
			dx = Math.max(-m_clip.left, Math.min(1 - m_clip.right, dx));
			dy = Math.max(-m_clip.top, Math.min(1 - m_clip.bottom, dy));
			m_clip.offset(dx, dy);
			invalidate();
		}
		m_lastX = event.getX();
		m_lastY = event.getY();
		return true;
	}

	/** The cut of the full picture (or of the shown one), turned as shown. */
	public Bitmap GetClipBmp()
	{
		Bitmap full = m_cb.MakeOutputImg(m_info, -1, -1);
		return GetClipBmp(full != null ? full : m_org);
	}

	/** The same cut of org, a picture of the shown one's shape at any size. */
	public Bitmap GetClipBmp(Bitmap org)
	{
		Bitmap src = Turn(org);
		int x = Math.round(m_clip.left * src.getWidth());
		int y = Math.round(m_clip.top * src.getHeight());
		int w = Math.max(1, Math.min(src.getWidth() - x, Math.round(m_clip.width() * src.getWidth())));
		int h = Math.max(1, Math.min(src.getHeight() - y, Math.round(m_clip.height() * src.getHeight())));
		return Bitmap.createBitmap(src, x, y, w, h).copy(Bitmap.Config.ARGB_8888, true);
	}

	public void ClearAll()
	{
		m_show = null;
		m_org = null;
		m_info = null;
	}
}
