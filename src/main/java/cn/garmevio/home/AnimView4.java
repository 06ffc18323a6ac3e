/*
 * A home-page view that draws an image and a button bitmap, runs a one-second tween on start, then
 * pulses the button. It fires a completion callback when the button is tapped. Init decodes both
 * bitmaps and computes their fixed positions from the screen size. Start resets through Stop and
 * begins the tween. While the animation runs, onDraw draws, advances positions, alpha and button
 * scale, and invalidates itself for the next frame. onTouchEvent accepts a tap only after the
 * tween finishes and only inside the button's rectangle.
 */
package cn.garmevio.home;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.transitions.TweenLite;

import my.zaldeZo.R;

public class AnimView4 extends BaseAnimView
{
	protected ShapeEx m_img;
	protected ShapeEx m_btn;
	protected TweenLite m_tween;
	protected boolean m_animStart;
	/**
	 * Ranges from DEF_ALPHA (64) at the tween start to 255 at its end.
	 */
	protected int m_alpha = 0x40;
	protected float m_downX;
	protected float m_downY;
	protected boolean is_click;
	protected int def_move_size;
	protected Runnable m_completeLst;

	//按钮缩放动画开始时间
	protected long m_2st;
	//按钮缩放周期
	protected long m_2t;
	//移动距离
	protected int m_1d;
	//移动时长
	protected long m_1t;

	protected Paint temp_paint = new Paint();
	protected Matrix temp_matrix = new Matrix();

	private static final int DEF_ALPHA = 64;
	private static final int DEF_ANIM_TYPE = 2052;

	/**
	 * Static, so every instance shares the positions computed by the most recent Init.
	 */
	private static float DEF_IMG_X;
	private static float DEF_IMG_Y;

	private static float DEF_BTN_X;
	private static float DEF_BTN_Y;


	public AnimView4(Context context)
	{
		super(context);
	}

	public AnimView4(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AnimView4(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void Init()
	{
		setWillNotDraw(false);
		// Finger travel of this many pixels or more cancels a pending tap.
		def_move_size = ShareData.PxToDpi_xhdpi(30);
		m_1d = 0;
		m_1t = 1000;
		m_2t = 300;
		m_tween = new TweenLite(0.0f, 1.0f, m_1t);

		m_img = new ShapeEx();
		m_img.m_bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.homepage_animview4_img);
		m_img.m_w = m_img.m_bmp.getWidth();
		m_img.m_h = m_img.m_bmp.getHeight();
		m_img.m_centerX = (float)m_img.m_w / 2f;
		m_img.m_centerY = (float)m_img.m_h / 2f;

		m_btn = new ShapeEx();
		m_btn.m_bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.homepage_animview4_btn);
		m_btn.m_w = m_btn.m_bmp.getWidth();
		m_btn.m_h = m_btn.m_bmp.getHeight();
		m_btn.m_centerX = (float)m_btn.m_w / 2f;
		m_btn.m_centerY = (float)m_btn.m_h / 2f;

		DEF_IMG_X = (ShareData.m_screenWidth - m_img.m_w) / 2f;
		// m_1d is 0 here, so the tween offset adds nothing to either vertical position.
		DEF_IMG_Y = (int)(ShareData.m_screenHeight * 0.360f) - ShareData.PxToDpi_xhdpi(254) - m_1d;
		DEF_BTN_X = (ShareData.m_screenWidth - m_btn.m_w) / 2f;
		DEF_BTN_Y = (int)(ShareData.m_screenHeight * 0.760f) - ShareData.PxToDpi_xhdpi(113) - m_1d;

		// Places both shapes at their default positions; m_img and m_btn must already exist.
		Stop();
	}

	@Override
	public void setCompleteListener(Runnable lst)
	{
		m_completeLst = lst;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.save();
		if(m_img != null)
		{
			temp_paint.reset();
			temp_matrix.reset();
			temp_matrix.postTranslate(m_img.m_x, m_img.m_y);

			canvas.drawBitmap(m_img.m_bmp, temp_matrix, temp_paint);
		}

		if(m_btn != null)
		{
			temp_paint.reset();
			temp_paint.setAntiAlias(true);
			temp_paint.setFilterBitmap(true);
			temp_matrix.reset();
			temp_matrix.postTranslate(m_btn.m_x, m_btn.m_y);
			// Scales about the button centre after translating, so the pulse grows in place.
			temp_matrix.postScale(m_btn.m_scaleX, m_btn.m_scaleY, m_btn.m_x + m_btn.m_centerX, m_btn.m_y + m_btn.m_centerY);
			canvas.drawBitmap(m_btn.m_bmp, temp_matrix, temp_paint);
		}
		canvas.restore();

		if(m_animStart && m_img != null && m_btn != null)
		{
			if(!m_tween.M1IsFinish())
			{
				float pos = m_tween.M1GetPos();
				// Alpha example: pos 0.5 gives 191 * 0.5 + 64 = 159.5, truncated to 159.
				m_alpha = (int)(((float)(0xff - DEF_ALPHA)) * pos + (float)DEF_ALPHA);
				float off = pos * m_1d;
				m_img.m_y = DEF_IMG_Y + off;
				m_btn.m_y = DEF_BTN_Y + off;
				// Set to the current time on every tween frame, so the pulse timing begins when
				// the tween ends.
				m_2st = System.currentTimeMillis();
			}
			else
			{
				int off = (int)(System.currentTimeMillis() - m_2st);
				if(off > 0)
				{
                    // With m_2t at 300, the sine peaks at 300 ms with scale 1.03 and repeats every
                    // 1200 ms, swinging between 0.97 and 1.03.
                    float scale = 1f + 0.030f * (float)Math.sin(Math.PI*off/(2f*m_2t));
					m_btn.m_scaleX = scale;
					m_btn.m_scaleY = m_btn.m_scaleX;
				}
			}
			// Keeps redrawing each frame for as long as m_animStart is true.
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				is_click = false;
				m_downX = event.getX();
				m_downY = event.getY();
				if(m_tween.M1IsFinish() && IsClickBtn(m_downX, m_downY))
				{
					is_click = true;
				}
			}
			break;
			case MotionEvent.ACTION_MOVE:
			{
				if(is_click)
				{
					if(Math.abs(m_downX - event.getX()) >= def_move_size || Math.abs(m_downY - event.getY()) >= def_move_size)
					{
						is_click = false;
					}
				}
			}
			break;
			case MotionEvent.ACTION_UP:
			{
				if(is_click)
				{
					if(m_tween.M1IsFinish() && IsClickBtn(event.getX(), event.getY()))
					{
						if(m_completeLst != null)
						{
							m_completeLst.run();
							// Cleared after running so the callback fires at most once until it is
							// set again.
							m_completeLst = null;
						}
					}
				}
				is_click = false;
			}
			break;
		}
		// Returns true for every event so the view keeps receiving the move and up events of a
		// gesture.
		return true;
	}

	protected boolean IsClickBtn(float x, float y)
	{
		boolean out = false;

		if(m_btn != null)
		{
			// Tests the unscaled default rectangle, so the pulse scale does not change the hit
			// area.
			if(x >= DEF_BTN_X && y >= DEF_BTN_Y + m_1d && x <= DEF_BTN_X + m_btn.m_w && y <= DEF_BTN_Y + m_1d + m_btn.m_h)
			{
				out = true;
			}
		}

		return out;
	}

	@Override
	public void Start()
	{
		Stop();
		m_tween.M1Start(DEF_ANIM_TYPE);
		m_animStart = true;
		invalidate();
	}

	@Override
	public void Pause()
	{

	}

	@Override
	public void Stop()
	{
		m_animStart = false;
		m_img.m_x = DEF_IMG_X;
		m_img.m_y = DEF_IMG_Y;
		m_btn.m_x = DEF_BTN_X;
		m_btn.m_y = DEF_BTN_Y;
		m_btn.m_scaleX = 1.0f;
		m_btn.m_scaleY = m_btn.m_scaleX;
		m_alpha = DEF_ALPHA;
	}

	@Override
	public void ClearAll()
	{
		if(m_img != null)
		{
			m_img.m_bmp.recycle();
			m_img = null;
		}
		if(m_btn != null)
		{
			m_btn.m_bmp.recycle();
			m_btn = null;
		}
	}
}
