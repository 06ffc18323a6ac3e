/*
 * Shows a picture fitted to the page and paints its coarse-block version over it wherever a finger
 * drags. setImageBmp makes a mutable copy to draw on and a blocky copy of the same size, which
 * becomes the shader of the stroke paint. OnDrag maps each touch into picture coordinates and
 * draws a segment with that paint into the copy, which the view then repaints. The ok button hands
 * that copy to the listener; cancel and back only notify it.
 */
package cn.garmevio.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.tianutils.ShareData;
import my.zaldeZo.R;

/**
 * The mosaic module: the picture with cancel and ok buttons; where a finger drags, the picture
 * turns into its effect (here coarse blocks), along a stroke of a twentieth of the picture.
 */
public class MosaicPage extends FrameLayout
{
	public interface MyBtnOnClickListener
	{
		public void onCancel();

		public void onComplete(Bitmap bmp);
	}

	protected MyBtnOnClickListener m_listener;
	protected Bitmap m_cur;
	protected Bitmap m_effect;
	protected Paint m_stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected float m_lastX, m_lastY;
	protected View m_view;
	protected ImageView m_cancelBtn;
	protected ImageView m_okBtn;

	public MosaicPage(Context context)
	{
		super(context);
		m_view = new View(context)
		{
			@Override
			protected void onDraw(Canvas canvas)
			{
				if(m_cur != null)
				{
					canvas.drawBitmap(m_cur, null, ShowRect(), null);
				}
			}

			@Override
			public boolean onTouchEvent(MotionEvent event)
			{
				return OnDrag(event);
			}
		};
		addView(m_view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_cancelBtn = AddBtn(R.drawable.framework_close_btn, Gravity.LEFT | Gravity.BOTTOM);
		m_okBtn = AddBtn(R.drawable.framework_ok_btn, Gravity.RIGHT | Gravity.BOTTOM);
	}

	protected ImageView AddBtn(int res, int gravity)
	{
		ImageView btn = new ImageView(getContext());
		btn.setImageResource(res);
		LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
		fl.leftMargin = fl.rightMargin = fl.bottomMargin = ShareData.PxToDpi_xhdpi(20);
		addView(btn, fl);
		btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_listener == null)
				{
					return;
				}
				if(v == m_okBtn)
				{
					m_listener.onComplete(m_cur);
				}
				else
				{
					m_listener.onCancel();
				}
			}
		});
		return btn;
	}

	public void setMyBtnOnClickListener(MyBtnOnClickListener listener)
	{
		m_listener = listener;
	}

	public void setImageBmp(Bitmap bmp)
	{
		// A mutable copy is needed because a Canvas can only draw into a mutable bitmap; the edits
		// stay off the caller's bitmap.
		m_cur = bmp.copy(Bitmap.Config.ARGB_8888, true);
		m_effect = MakeEffect(bmp);
		// m_effect has m_cur's size, so the shader maps picture coordinates one to one and the
		// stroke lays down the blocky pixels under it.
		m_stroke.setShader(new BitmapShader(m_effect, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		m_stroke.setStyle(Paint.Style.STROKE);
		m_stroke.setStrokeCap(Paint.Cap.ROUND);
		m_stroke.setStrokeWidth(Math.max(bmp.getWidth(), bmp.getHeight()) / 20f);
		m_view.invalidate();
	}

	/** The whole picture in blocks of a fortieth of its longer side. */
	protected Bitmap MakeEffect(Bitmap bmp)
	{
		// For an 800 x 600 picture: block = 800 / 40 = 20, the picture shrinks to 40 x 30 with
		// filtering and grows back without filtering, giving 20-pixel squares; the stroke is 800 /
		// 20 = 40 pixels wide.
		int block = Math.max(2, Math.max(bmp.getWidth(), bmp.getHeight()) / 40);
		Bitmap small = Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() / block), Math.max(1, bmp.getHeight() / block), true);
		return Bitmap.createScaledBitmap(small, bmp.getWidth(), bmp.getHeight(), false);
	}

	protected RectF ShowRect()
	{
		// Fits the picture inside the view and centres it: 800 x 600 in a 1080 x 1920 view scales
		// by min(1.35, 3.2) = 1.35 to 1080 x 810 with top 555.
		float s = Math.min((float)m_view.getWidth() / m_cur.getWidth(), (float)m_view.getHeight() / m_cur.getHeight());
		float w = m_cur.getWidth() * s;
		float h = m_cur.getHeight() * s;
		return new RectF((m_view.getWidth() - w) / 2, (m_view.getHeight() - h) / 2, (m_view.getWidth() + w) / 2, (m_view.getHeight() + h) / 2);
	}

	protected boolean OnDrag(MotionEvent event)
	{
		if(m_cur == null)
		{
			return false;
		}
		RectF r = ShowRect();
		// Inverts ShowRect: in that example a touch at (540, 960) lands on (540 * 800 / 1080, 405
		// * 600 / 810) = (400, 300).
		float x = (event.getX() - r.left) * m_cur.getWidth() / r.width();
		float y = (event.getY() - r.top) * m_cur.getHeight() / r.height();
		if(event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			// A new touch starts its line at its own point instead of joining the previous
			// stroke's end.
			m_lastX = x;
			m_lastY = y;
		}
		new Canvas(m_cur).drawLine(m_lastX, m_lastY, x, y, m_stroke);
		m_lastX = x;
		m_lastY = y;
		m_view.invalidate();
		return true;
	}

	/** Back leaves the module as cancel does. */
	public void onBack()
	{
		if(m_listener != null)
		{
			m_listener.onCancel();
		}
	}
}
