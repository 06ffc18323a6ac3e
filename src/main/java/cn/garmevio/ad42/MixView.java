/*
 * Shows a full-screen background bitmap (m_showBmp) and lays a second bitmap (m_removeBmp) over it
 * at alpha 51 while a finger is down or a flip is pending; one finger drags the overlay and two
 * fingers pinch-scale it. Each down event records a base position and scale, moves apply deltas to
 * that base, and GetFixItem then forces the scaled image to cover the whole frame. When the
 * gesture ends, and after a flip is drawn, the overlay is rendered into a square bitmap and handed
 * to ControlCallback.onDrawComplete. m_removeBmp must be set before touch or flip calls, since
 * those paths dereference it without checks.
 */
package cn.garmevio.ad42;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graphics.Shape;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.transitions.TweenLite;

public class MixView extends View
{
	private static final String TAG = "MixView";
	
	/**
	 * Receives touch-down notices and rendered overlays; while null, nothing is reported.
	 */
	private ControlCallback m_cb;

	/**
	 * Scratch matrix shared by every drawing path; each user starts with set or setTranslate, so
	 * earlier contents never leak into a draw.
	 */
	protected Matrix m_matrix;
	/**
	 * Reset and reconfigured before each use: alpha 51 for the on-screen overlay, 255 for output
	 * rendering.
	 */
	protected Paint m_paint;

	protected ShapeEx m_removeBmp;		//要移除的图片
	protected ShapeEx m_showBmp;//显示的图片

	/**
	 * Screen point of the dragging pointer at the last down event; translate measures finger
	 * movement from here.
	 */
	private float m_downX;
	private float m_downY;
	/**
	 * Overlay centre at the last down event; translate adds the finger delta to it.
	 */
	private float m_oldX;
	private float m_oldY;
	/**
	 * First two pointer positions at the second finger's down; their distance is the pinch base.
	 */
	private float m_downX1;
	private float m_downY1;
	private float m_downX2;
	private float m_downY2;
	/**
	 * Overlay scaleX when the current gesture began; scale multiplies it by the pinch ratio.
	 */
	private float m_oldScale;

	/**
	 * Frame size given to the constructor; all centring, limits and output mapping use it rather
	 * than the measured view size.
	 */
	private int m_viewW;
	private int m_viewH;
	/**
	 * True from AnimFlipH until onDraw finds the tween finished.
	 */
	private boolean m_isAnim;
	protected TweenLite m_tween = new TweenLite();
	protected float m_animScaleX;
	protected float m_animScaleY;
	protected float m_animDegree;
	/**
	 * Overlay matrix captured just before a flip, animated in onDraw.
	 */
	protected Matrix m_animMatrix = new Matrix();
	public int def_anim_time = 300;
	public int def_anim_type = 18;
	/**
	 * While false and no flip is pending, the overlay is not drawn at all.
	 */
	protected boolean m_isTouch = false;
	
	/**
	 * Set by FlipH and cleared by onDraw after the flipped overlay has been drawn and reported, so
	 * each flip reports once.
	 */
	private boolean m_isFlip = false;

	@SuppressLint("NewApi")
	public MixView(Context context, int frW, int frH)
	{
		super(context);
		m_viewW = frW;
		m_viewH = frH;
		m_matrix = new Matrix();
		m_paint = new Paint();
		// Alpha 51 makes the overlay semi-transparent so the background shows through while
		// positioning.
		m_paint.setAlpha(51);
		m_paint.setAntiAlias(true);
		m_paint.setFilterBitmap(true);
		m_isAnim = false;
		//强制关闭硬件加速
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void initData(ControlCallback cb)
	{
		this.m_cb = cb;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(m_showBmp != null && m_showBmp.m_bmp != null && !m_showBmp.m_bmp.isRecycled())
		{
			drawShowBmp(canvas);
		}
		// Animated flip frame: the tween runs from 0 to 1, and the X factor is 1 + (m_animScaleX -
		// 1) * a, so with -1 it goes 1 at a=0, 0 at a=0.5 and -1 at a=1, mirroring about the
		// centre; invalidate requests the next frame.
		if(m_isAnim && !m_tween.M1IsFinish())
		{
			float a = m_tween.M1GetPos();
			m_matrix.set(m_animMatrix);
			m_matrix.postScale(1 + (m_animScaleX - 1) * a, 1 + (m_animScaleY - 1) * a, m_removeBmp.m_centerX, m_removeBmp.m_centerY);
			canvas.drawBitmap(m_removeBmp.m_bmp, m_matrix, null);
			invalidate();
		}
		else
		{
			// FlipH has already negated the stored scale, so the static draw below shows the final
			// flipped state.
			m_isAnim = false;
			if(m_isTouch || m_isFlip)
			{
				if(m_removeBmp != null && m_removeBmp.m_bmp != null && !m_removeBmp.m_bmp.isRecycled())
				{
					drawRemoveBmp(canvas);
					
					if(m_isFlip)
					{
						Bitmap bmp = getSavedBmp(m_removeBmp);
						if(m_cb != null)
						{
							m_cb.onDrawComplete(bmp);
						}
						
						m_isFlip = false;
					}
				}
			}
		}
	}

	private void drawShowBmp(Canvas canvas)
	{
		Log.v(TAG, "drawShowBmp");

		// Translate, then scale and rotate about the centre; m_x,m_y is the unscaled top-left
		// placed so the bitmap's middle sits on m_centerX,m_centerY.
		m_matrix.setTranslate(m_showBmp.m_x, m_showBmp.m_y);
		m_matrix.postScale(m_showBmp.m_scaleX, m_showBmp.m_scaleY, m_showBmp.m_centerX, m_showBmp.m_centerY);
		m_matrix.postRotate(m_showBmp.m_degree, m_showBmp.m_centerX, m_showBmp.m_centerY);
		canvas.drawBitmap(m_showBmp.m_bmp, m_matrix, null);
	}

	private void drawRemoveBmp(Canvas canvas)
	{
		Log.v(TAG, "drawRemoveBmp");
		// Reset is needed because getOutputBmp leaves the shared paint at alpha 255.
		m_paint.reset();
		m_paint.setAlpha(51);
		m_paint.setAntiAlias(true);
		m_paint.setFilterBitmap(true);
		m_matrix.setTranslate(m_removeBmp.m_x, m_removeBmp.m_y);
		m_matrix.postScale(m_removeBmp.m_scaleX, m_removeBmp.m_scaleY, m_removeBmp.m_centerX, m_removeBmp.m_centerY);
		m_matrix.postRotate(m_removeBmp.m_degree, m_removeBmp.m_centerX, m_removeBmp.m_centerY);
		canvas.drawBitmap(m_removeBmp.m_bmp, m_matrix, m_paint);
	}

	@SuppressLint("ClickableViewAccessibility") 
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Masking drops the pointer-index bits so secondary pointer down/up events match their
		// cases.
		switch(event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				onDown(event);
				break;
			case MotionEvent.ACTION_UP:
				onUp();
				break;
			case MotionEvent.ACTION_MOVE:
				onMove(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				onEventDown(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				onEventUp(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				onUp();
				break;
		}
		// Always consuming the event keeps later move and up events coming to this view.
		return true;
	}

	protected void onDown(MotionEvent event)
	{
		if(m_cb != null)
		{
			m_cb.onTouchDown();
		}
		m_downX = event.getX();
		m_downY = event.getY();
		m_oldX = m_removeBmp.m_centerX;
		m_oldY = m_removeBmp.m_centerY;
		m_oldScale = m_removeBmp.m_scaleX;
		m_isTouch = true;
		invalidate();
	}

	/**
	 * Pinch ratio in scale is measured against these two points, while m_oldScale keeps the value
	 * from the last onDown or onEventUp.
	 */
	protected void onEventDown(MotionEvent event)
	{
		m_downX1 = event.getX(0);
		m_downY1 = event.getY(0);
		m_downX2 = event.getX(1);
		m_downY2 = event.getY(1);
		m_isTouch = true;
		invalidate();
	}

	/**
	 * getX() reads pointer index 0, so with two fingers the first one drags while the pair scales,
	 * and GetFixItem then restores full coverage.
	 */
	protected void onMove(MotionEvent event)
	{
		if(m_isTouch)
		{
			float x = event.getX();
			float y = event.getY();
			translate(x, y);
			if(event.getPointerCount() > 1)
			{				
				float x1 = event.getX(0);
				float y1 = event.getY(0);
				float x2 = event.getX(1);
				float y2 = event.getY(1);
				scale(x1, y1, x2, y2);
			}
			GetFixItem(m_removeBmp);
			invalidate();
		}
	}

	/**
	 * Also reached on ACTION_CANCEL, so each gesture end produces one rendered overlay for the
	 * callback.
	 */
	protected void onUp()
	{
		m_isTouch = false;
		Bitmap bmp = getSavedBmp(m_removeBmp);
		if(m_cb != null)
		{
			m_cb.onDrawComplete(bmp);
		}
		m_oldX = m_removeBmp.m_x;
		m_oldY = m_removeBmp.m_y;
		GetFixItem(m_removeBmp);
		m_oldScale = m_removeBmp.m_scaleX;
		invalidate();
	}

	protected void onEventUp(MotionEvent event)
	{
		// The pointer that stays down becomes the new drag base: lifting index 0 uses index 1,
		// otherwise index 0; rebasing centre and scale keeps the image from jumping.
		int idx = event.getActionIndex() == 0 ? 1 : 0;
		m_downX = event.getX(idx);
		m_downY = event.getY(idx);
		m_oldX = m_removeBmp.m_centerX;
		m_oldY = m_removeBmp.m_centerY;
		m_oldScale = m_removeBmp.m_scaleX;
	}

	/**
	 * Example: down at (100,200) with the centre at (360,640); the finger at (130,180) moves the
	 * centre to (390,620), and m_x,m_y follow from the unscaled size.
	 */
	private void translate(float x, float y)
	{
		float disX = x - m_downX;
		float disY = y - m_downY;
		Log.i(TAG, "disX: " + disX + "and disY: " + disY);
		m_removeBmp.m_centerX = m_oldX + disX;
		m_removeBmp.m_centerY = m_oldY + disY;
		
		m_removeBmp.m_x = m_removeBmp.m_centerX - m_removeBmp.m_w / 2f;
		m_removeBmp.m_y = m_removeBmp.m_centerY - m_removeBmp.m_h / 2f;
	}

	/**
	 * Ratio of the current finger distance to the starting one: 200px apart growing to 300px gives
	 * 1.5, taking a base scale of 0.5 to 0.75. A negative scaleX means a flipped overlay, so the
	 * magnitude goes to scaleY, is clamped to MIN_SCALE..MAX_SCALE, and X keeps its minus sign.
	 */
	private void scale(float x1, float y1, float x2, float y2)
	{
		float oldDis = getDistance(m_downX1, m_downY1, m_downX2, m_downY2);
		float newDis = getDistance(x1, y1, x2, y2);
		float scale = newDis / oldDis;
		boolean flag = m_removeBmp.m_scaleX > 0 ? true : false;
		if(flag)
		{
			m_removeBmp.SetScaleXY(m_oldScale * scale, m_oldScale * scale);
		}
		else
		{
			m_removeBmp.m_scaleX = m_oldScale * scale;
			Log.i(TAG, "m_removeBmp.m_scaleX: " + m_removeBmp.m_scaleX + "scale: " + scale + "m_oldScale: " + m_oldScale);
			m_removeBmp.m_scaleY = -m_removeBmp.m_scaleX;
			if(m_removeBmp.m_scaleY < m_removeBmp.MIN_SCALE)
			{
				m_removeBmp.m_scaleY = m_removeBmp.MIN_SCALE;
				m_removeBmp.m_scaleX = -m_removeBmp.m_scaleY;
			}
			else if(m_removeBmp.m_scaleY > m_removeBmp.MAX_SCALE)
			{
				m_removeBmp.m_scaleY = m_removeBmp.MAX_SCALE;
				m_removeBmp.m_scaleX = -m_removeBmp.m_scaleY;
			}
		}
	}

	private void rotate(float x1, float y1, float x2, float y2)
	{
	}

	private float getDistance(float disX1, float disY1, float disX2, float disY2)
	{
		float disX = disX1 - disX2;
		float disY = disY1 - disY2;
		return (float)Math.sqrt(disX * disX + disY * disY);
	}

	/**
	 * Angle in degrees of the vector from (x2,y2) to (x1,y1), from -90 up to 270; e.g. (0,1) and
	 * (1,0) give atan(-1) = -45, then +180 because x1 < x2, so 135.
	 */
	private float getDegree(float x1, float y1, float x2, float y2)
	{
		float tempAngle;
		if(x1 - x2 == 0)
		{
			if(y1 >= y2)
			{
				return 90;
			}
			else
			{
				return -90;
			}

		}
		if(y1 - y2 == 0)
		{
			if(x1 >= x2)
			{
				return 0;
			}
			else
			{
				return 180;
			}
		}
		tempAngle = (float)Math.toDegrees(Math.atan((double)(y1 - y2) / (x1 - x2)));
		if(x1 < x2)
		{
			tempAngle += 180f;
		}
		return tempAngle;
	}

	/**
	 * Keeps the item covering the frame. The smallest covering scale is the larger of (W+1)/w and
	 * (H+1)/h; for a 720x1280 frame and a 1000x1000 bitmap that is max(0.721, 1.281) = 1.281. A
	 * smaller scale is raised to it with X's sign kept, and any edge that has moved inside the
	 * frame is pushed back to the frame border.
	 */
	private void GetFixItem(ShapeEx item)
	{
		if(item != null)
		{
			float s1 = (float)(m_viewW + 1) / item.m_w;
			float s2 = (float)(m_viewH + 1) / item.m_h;
			float s;
			if(s1 > s2)
			{
				s = s1;
			}
			else
			{
				s = s2;
			}
			if(Math.abs(item.m_scaleX) < s || item.m_scaleY < s)
			{
				item.m_scaleY = s;
				if(item.m_scaleX < 0)
				{
					item.m_scaleX = -item.m_scaleY;
				}
				else
				{
					item.m_scaleX = item.m_scaleY;
				}
			}

			// Magnitude is used because a flip makes scaleX negative while the on-screen width
			// stays the same.
			float scaleX = Math.abs(item.m_scaleX);
			float x1 = item.m_centerX - item.m_w * scaleX / 2f;
			float y1 = item.m_centerY - item.m_h * item.m_scaleY / 2f;
			float x2 = item.m_centerX + item.m_w * scaleX / 2f;
			float y2 = item.m_centerY + item.m_h * item.m_scaleY / 2f;

			if(x1 > 0)
			{
				item.m_centerX = item.m_w * scaleX / 2;
				item.m_x = item.m_centerX - item.m_w / 2f;
			}

			if(y1 > 0)
			{
				item.m_centerY = item.m_h * item.m_scaleY / 2;
				item.m_y = item.m_centerY - item.m_h / 2f;
			}

			if(x2 < m_viewW)
			{
				float dd = m_viewW;
				item.m_centerX = m_viewW - item.m_w * scaleX / 2;
				item.m_x = item.m_centerX - item.m_w / 2f;
			}

			if(y2 < m_viewH)
			{
				float dd = m_viewH;
				item.m_centerY = m_viewH - item.m_h * item.m_scaleY / 2;
				item.m_y = item.m_centerY - item.m_h / 2f;
			}
		}
	}

	/**
	 * Recycles the previous overlay bitmap, so callers must not keep using it. MAX_SCALE is the
	 * smaller 4x frame-to-bitmap ratio, and MIN_SCALE fits width for portrait or square bitmaps,
	 * height otherwise. For 1000x2000 in 720x1280 this gives MAX 2.56 and MIN 0.72, and GetFixItem
	 * then raises the scale to 0.721. res must decode, since getWidth is called on the result
	 * without a null check.
	 */
	public void setRemoveBmp(Object res)
	{
		if(res != null)
		{
			if(m_removeBmp != null && m_removeBmp.m_bmp != null && !m_removeBmp.m_bmp.isRecycled())
			{
				m_removeBmp.m_bmp.recycle();
				m_removeBmp.m_bmp = null;
			}

			m_removeBmp = new ShapeEx();
			m_removeBmp.m_bmp = getBmp(res);
			m_removeBmp.m_w = m_removeBmp.m_bmp.getWidth();
			m_removeBmp.m_h = m_removeBmp.m_bmp.getHeight();
			m_removeBmp.m_centerX = m_viewW / 2f;
			m_removeBmp.m_centerY = m_viewH / 2f;
			m_removeBmp.m_x = -(m_removeBmp.m_w - m_viewW) / 2f;
			m_removeBmp.m_y = -(m_removeBmp.m_h - m_viewH) / 2f;
			float scale1 = (m_viewW * 4f) / m_removeBmp.m_w;
			float scale2 = (m_viewH * 4f) / m_removeBmp.m_h;
			m_removeBmp.MAX_SCALE = scale1 > scale2? scale2 : scale1;
			float f = (float)m_viewH / m_removeBmp.m_h;
			float scale21 = (float)m_viewW / m_removeBmp.m_w;
			m_removeBmp.MIN_SCALE = m_removeBmp.m_w <= m_removeBmp.m_h? scale21 : f;
			m_removeBmp.SetScaleXY(m_removeBmp.MIN_SCALE, m_removeBmp.MIN_SCALE);
			if(m_removeBmp != null)
			{
				GetFixItem(m_removeBmp);
			}
			// Sets the base for the next pinch to the fitted scale.
			m_oldScale = m_removeBmp.m_scaleX;

			UpdateUI();
		}
	}
	
	/**
	 * Same placement and limits as setRemoveBmp(Object), but returns the new shape without
	 * touching the view's state or the current overlay.
	 */
	public ShapeEx getDefShape(Object res)
	{
		ShapeEx shape = new ShapeEx();
		if(shape != null && shape.m_bmp != null && !shape.m_bmp.isRecycled())
		{
			shape.m_bmp.recycle();
			shape.m_bmp = null;
		}
		shape = new ShapeEx();
		shape.m_bmp = getBmp(res);
		shape.m_w = shape.m_bmp.getWidth();
		shape.m_h = shape.m_bmp.getHeight();
		shape.m_centerX = m_viewW / 2f;
		shape.m_centerY = m_viewH / 2f;
		shape.m_x = -(shape.m_w - m_viewW) / 2f;
		shape.m_y = -(shape.m_h - m_viewH) / 2f;
		float scale1 = (m_viewW * 4f) / shape.m_w;
		float scale2 = (m_viewH * 4f) / shape.m_h;
		shape.MAX_SCALE = scale1 > scale2? scale2 : scale1;
		float f = (float)m_viewH / shape.m_h;
		float scale21 = (float)m_viewW / shape.m_w;
		shape.MIN_SCALE = shape.m_w <= shape.m_h? scale21 : f;
		shape.SetScaleXY(shape.MIN_SCALE, shape.MIN_SCALE);
		if(shape != null)
		{
			GetFixItem(shape);
		}
		return shape;
	}

	/**
	 * Adopts the shape as given: nothing is recycled or refitted, and m_oldScale is left
	 * unchanged.
	 */
	public void setRemoveBmp(ShapeEx res)
	{
		this.m_removeBmp = res;
		UpdateUI();
	}

	public ShapeEx getRemoveShapeEx()
	{
		return this.m_removeBmp;
	}

	/**
	 * Takes the caller's bitmap as the background and recycles the previous one; it is fitted to
	 * cover the frame like the overlay.
	 */
	public void setShowBmp(Bitmap bmp)
	{
		if(bmp != null)
		{
			if(m_showBmp != null && m_showBmp.m_bmp != null && !m_showBmp.m_bmp.isRecycled())
			{
				m_showBmp.m_bmp.recycle();
				m_showBmp.m_bmp = null;
			}

			m_showBmp = new ShapeEx();
			m_showBmp.m_bmp = bmp;
			m_showBmp.m_w = m_showBmp.m_bmp.getWidth();
			m_showBmp.m_h = m_showBmp.m_bmp.getHeight();
			m_showBmp.m_centerX = m_viewW / 2f;
			m_showBmp.m_centerY = m_viewH / 2f;
			m_showBmp.m_x = -(m_showBmp.m_w - m_viewW) / 2;
			m_showBmp.m_y = -(m_showBmp.m_h - m_viewH) / 2;
			float scale1 = (m_viewW * 4f) / m_showBmp.m_w;
			float scale2 = (m_viewH * 4f) / m_showBmp.m_h;
			m_showBmp.MAX_SCALE = scale1 > scale2? scale2 : scale1;
			float f = (float)m_viewH / m_showBmp.m_h;
			float scale21 = (float)m_viewW / m_showBmp.m_w;
			m_showBmp.MIN_SCALE = m_showBmp.m_w <= m_showBmp.m_h? scale21 : f;
			m_showBmp.SetScaleXY(m_showBmp.MIN_SCALE, m_showBmp.MIN_SCALE);
			if(m_showBmp != null)
			{
				GetFixItem(m_showBmp);
			}
			UpdateUI();
		}
	}

	/**
	 * A Bitmap is used as is, an Integer is treated as a resource id, and anything else is cast to
	 * a file path, so other types throw ClassCastException.
	 */
	private Bitmap getBmp(Object res)
	{
		Bitmap bmp = null;
		if(res instanceof Bitmap)
		{
			bmp = (Bitmap)res;
		}
		else if(res instanceof Integer)
		{
			int resId = (Integer)res;
			bmp = BitmapFactory.decodeResource(getResources(), resId);
		}
		else
		{
			bmp = BitmapFactory.decodeFile((String)res);
		}

		return bmp;
	}

	/**
	 * Renders the shape at full opacity into a transparent w x h bitmap, stretching frame
	 * coordinates by w/m_viewW and h/m_viewH. A 720x1280 frame saved as 1280x1280 scales X by
	 * 1.778 and Y by 1.0.
	 */
	public Bitmap getOutputBmp(int w, int h, ShapeEx shape)
	{
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);

		m_paint.reset();
		m_paint.setAlpha(255);
		m_paint.setAntiAlias(true);
		m_paint.setFilterBitmap(true);
		float scaleX = (float)w / m_viewW;
		float scaleY = (float)h / m_viewH;
		m_matrix.setTranslate(shape.m_x, shape.m_y);
		m_matrix.postScale(shape.m_scaleX, shape.m_scaleY, shape.m_centerX, shape.m_centerY);
		m_matrix.postScale(scaleX, scaleY, 0, 0);
		m_matrix.postRotate(shape.m_degree, shape.m_centerX, shape.m_centerY);
		canvas.drawBitmap(shape.m_bmp, m_matrix, m_paint);
		return out;

	}
	
	public Bitmap getSavedBmp(ShapeEx shape)
	{
		int size = getPhotoSize(false);
		return this.getOutputBmp(size, size, shape);
	}
	
	/**
	 * Budgets 24 ARGB images (4 bytes per pixel) in the heap: 256 MiB gives sqrt(268435456/96) ≈
	 * 1672. Without hd, the result is capped by the longer screen side, and it never drops below
	 * 640.
	 */
	public static int getPhotoSize(boolean hd)
	{
		int photoSize = (int)Math.sqrt(Runtime.getRuntime().maxMemory() / 24 / 4);
		if(!hd)
		{
			int w = ShareData.m_screenWidth;
			int h = ShareData.m_screenHeight;
			w = w > h ? w : h;
			photoSize = photoSize > w ? w : photoSize;
		}
		photoSize = photoSize < 640 ? 640 : photoSize;
		
		return photoSize;
	}

	/**
	 * A vertical flip maps y to h - y and a horizontal flip maps x to w - x within the bitmap; the
	 * translation then places it at m_x,m_y, and the scale is applied about m_x + m_centerX, m_y +
	 * m_centerY.
	 */
	protected void GetShowMatrix(Matrix matrix, ShapeEx item)
	{
		float[] src = new float[2];
		src[0] = item.m_x + item.m_centerX;
		src[1] = item.m_y + item.m_centerY;

		matrix.reset();
		if(item.m_flip == Shape.Flip.VERTICAL)
		{
			float[] values = new float[9];
			values[0] = 1;
			values[1] = 0;
			values[2] = 0;

			values[3] = 0;
			values[4] = -1;
			values[5] = item.m_h;

			values[6] = 0;
			values[7] = 0;
			values[8] = 1;

			matrix.setValues(values);//values是该矩阵的9个值
		}
		else if(item.m_flip == Shape.Flip.HORIZONTAL)
		{
			float[] values = new float[9];
			values[0] = -1;
			values[1] = 0;
			values[2] = item.m_w;

			values[3] = 0;
			values[4] = 1;
			values[5] = 0;

			values[6] = 0;
			values[7] = 0;
			values[8] = 1;

			matrix.setValues(values);//values是该矩阵的9个值
		}
		matrix.postTranslate(src[0] - item.m_centerX, src[1] - item.m_centerY);
		matrix.postScale(item.m_scaleX, item.m_scaleY, src[0], src[1]);
	}

	public void UpdateUI()
	{
		invalidate();
	}

	/**
	 * Leaves the shape in place with a null bitmap, which makes onDraw skip the overlay.
	 */
	public void clearRemovebmp()
	{
		if(m_removeBmp != null && m_removeBmp.m_bmp != null && !m_removeBmp.m_bmp.isRecycled())
		{
			m_removeBmp.m_bmp.recycle();
			m_removeBmp.m_bmp = null;
		}
	}

	public void clearShowBmp()
	{
		if(m_showBmp != null && m_showBmp.m_bmp != null && !m_showBmp.m_bmp.isRecycled())
		{
			m_showBmp.m_bmp.recycle();
			m_showBmp.m_bmp = null;
		}
	}
	
	/**
	 * Dropping the callback stops further notifications, and ending the tween stops any running
	 * flip animation.
	 */
	public void clearAll()
	{
		clearRemovebmp();
		clearShowBmp();
		m_cb = null;
		if(m_tween != null)
		{
			m_tween.M1End();
		}
	}

	/**
	 * onTouchDown fires at each first-finger down; onDrawComplete receives a newly created bitmap
	 * after each gesture end and each drawn flip.
	 */
	public interface ControlCallback
	{
		public void onTouchDown();

		public void onDrawComplete(Bitmap out);
	}

	/**
	 * Ignored while a flip is animating. Post operations from identity reproduce the drawRemoveBmp
	 * matrix, which the animation then mirrors.
	 */
	public void AnimFlipH()
	{
		if(!m_isAnim)
		{
			m_animMatrix.reset();
			m_animMatrix.postTranslate(m_removeBmp.m_x, m_removeBmp.m_y);
			m_animMatrix.postScale(m_removeBmp.m_scaleX, m_removeBmp.m_scaleY, m_removeBmp.m_centerX, m_removeBmp.m_centerY);
			m_animMatrix.postRotate(m_removeBmp.m_degree, m_removeBmp.m_centerX, m_removeBmp.m_centerY);

			m_isAnim = true;
			m_animScaleX = -1;
			m_animScaleY = 1;
			m_animDegree = 0;
			m_tween.Init(0f, 1f, def_anim_time);
			m_tween.M1Start(def_anim_type);
			
			FlipH();
		}
	}

	/**
	 * At 0 or 180 degrees the local X axis is horizontal on screen, so X is negated; at other
	 * angles, such as 90, local Y lies horizontal, so Y is negated to mirror the image left to
	 * right.
	 */
	public void FlipH()
	{
		m_isFlip = true;
		if(m_removeBmp.m_degree % 180 == 0)
		{
			m_removeBmp.m_scaleX = -m_removeBmp.m_scaleX;
		}
		else
		{
			m_removeBmp.m_scaleY = -m_removeBmp.m_scaleY;
		}
		invalidate();
	}
}
