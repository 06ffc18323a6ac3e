/*
 * Shows a user photo over a yellow fill with a background bitmap drawn on top. One finger drags
 * the photo, and two fingers also scale it (held between 0.2 and 5) and rotate it. The setters
 * load bitmaps from a resource id, a Bitmap or a file path into ShapeEx holders, centred on the
 * view size. The head model is placed from the background's position and scale, so setBg must run
 * before setHeadModel. getOutputBmp renders the head model and the photo into a bitmap, shifted so
 * the head model's on-screen top-left becomes the origin.
 */
package cn.garmevio.adNewYear;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;

public class ClipViewV1 extends View
{
	private static final String TAG = "ClipPage";

	/**
	 * The photo that gestures move, scale and rotate, and the only shape the touch code changes.
	 */
	private ShapeEx m_image;
	private ShapeEx m_bg;
	/**
	 * onDraw never draws this shape. getOutputBmp uses it as the first layer and as the frame that
	 * the output is cut to.
	 */
	private ShapeEx m_headModel;

	/**
	 * Set by the constructor, or, while still zero, from getWidth/getHeight in a setter. It sizes
	 * centring, fit-to-width scaling, measuring and the output bitmap.
	 */
	private int m_viewW;
	private int m_viewH;
	
	/**
	 * Shared by every draw method; each one starts with setTranslate, which resets it, so no
	 * transform carries over between shapes.
	 */
	private Matrix m_matrix;
	
	private Paint m_paint;

	private static final float MAX_SCALE = 5.0f;
	private static final float MIN_SCALE = 0.2f;

	/**
	 * The last position of the first pointer, used as the base for the next pan step.
	 */
	private float m_downX, m_downY;
	/**
	 * The previous positions of the two pointers. scale and rotate compare the current pair
	 * against these.
	 */
	private float m_downX1, m_downY1;
	private float m_downX2, m_downY2;
	private float m_tempDegree;

	/**
	 * Gates onMove. Any pointer going up clears it, so later moves are ignored until a new down.
	 */
	private boolean m_isTouch;
	
	public ClipViewV1(Context context)
	{
		super(context);
		initData();
	}
	
	public ClipViewV1(Context context, int w, int h)
	{
		super(context);
		m_viewW = w;
		m_viewH = h;
		
		initData();
	}

	@SuppressLint("NewApi")
	private void initData()
	{
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		// The context is cast to Activity, so building this view with any other Context throws
		// ClassCastException.
		ShareData.InitData((Activity)getContext());
		m_isTouch = false;
		m_matrix = new Matrix();
		m_paint = new Paint();
		m_paint.setAntiAlias(true);
		m_paint.setDither(true);
		m_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		canvas.drawColor(0xFF000000);
		
		// Turns on antialiasing and bitmap filtering for every draw on this canvas, which smooths
		// scaled and rotated bitmaps.
		PaintFlagsDrawFilter pfd=new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        
        canvas.drawColor(0xFFF8BB25);
        
        // The photo is drawn before the background, so it shows only where the background bitmap
        // is transparent.
        if( m_image != null && m_image.m_bmp != null) this.drawImage(canvas);
        
        if(m_bg != null && m_bg.m_bmp != null) this.drawBg(canvas);
	}

	private void drawBg(Canvas canvas)
	{
		// Translating first puts the unscaled top-left at (m_x, m_y); the scale and rotation then
		// act about the centre. Example: 100 px wide, m_x 150, centre 200, scale 2 gives edges at
		// 200+(150-200)*2=100 and 300.
		m_matrix.setTranslate(m_bg.m_x, m_bg.m_y);
		m_matrix.postScale(m_bg.m_scaleX, m_bg.m_scaleY, m_bg.m_centerX, m_bg.m_centerY);
		m_matrix.postRotate(m_bg.m_degree, m_bg.m_centerX, m_bg.m_centerY);
		canvas.drawBitmap(m_bg.m_bmp, m_matrix, null);
	}

	private void drawHeadModel(Canvas canvas)
	{
		m_matrix.setTranslate(m_headModel.m_x, m_headModel.m_y);
		m_matrix.postScale(m_headModel.m_scaleX, m_headModel.m_scaleY, m_bg.m_centerX, m_bg.m_centerY);
		m_matrix.postRotate(m_headModel.m_degree, m_headModel.m_centerX, m_headModel.m_centerY);
		canvas.drawBitmap(m_headModel.m_bmp, m_matrix, null);		
	}

	private void drawImage(Canvas canvas)
	{
		Log.i(TAG, "translateX: " + m_image.m_x + " and translateY: " + m_image.m_y);
		//draw the image;
		m_matrix.setTranslate(m_image.m_x, m_image.m_y);
		m_matrix.postScale(m_image.m_scaleX, m_image.m_scaleY, m_image.m_centerX, m_image.m_centerY);
		m_matrix.postRotate(m_image.m_degree, m_image.m_centerX, m_image.m_centerY);
		canvas.drawBitmap(m_image.m_bmp, m_matrix, null);		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Masking removes the pointer-index bits, so a second finger's down and up events match
		// the POINTER cases.
		switch((event.getAction() & MotionEvent.ACTION_MASK))
		{
			case MotionEvent.ACTION_DOWN:
				onDown(event);
				break;

			case MotionEvent.ACTION_MOVE:
				onMove(event);
				break;

			case MotionEvent.ACTION_UP:
				onUp(event);
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				onEventDown(event);
				break;

			case MotionEvent.ACTION_POINTER_UP:
				onEventUp(event);
				break;
		}

		// Always consuming the event keeps the rest of the gesture coming to this view.
		return true;
	}

	protected void onDown(MotionEvent event)
	{
		m_downX = event.getX();
		m_downY = event.getY();
		m_isTouch = true;
	}
	
	protected void onEventDown(MotionEvent event) 
	{
		// Resets both the pan base and the pair bases, so the first two-finger move measures from
		// here and not from stale positions.
		m_downX = event.getX(0);
		m_downY = event.getY(0);
		
		m_downX1 = event.getX(0);
		m_downY1 = event.getY(0);
		
		m_downX2 = event.getX(1);
		m_downY2 = event.getY(1);
		
		m_isTouch = true;
	}

	protected void onMove(MotionEvent event)
	{
		if(m_isTouch && m_image != null) 
		{
			// getX() reads pointer 0, so during a pinch the first finger's motion also pans the
			// photo.
			float x = event.getX();
			float y = event.getY();
			
			this.translate(x, y);
			
			m_downX = x;
			m_downY = y;
			
			if(event.getPointerCount() > 1)
			{

				float x1 = event.getX(0);
				float y1 = event.getY(0);
				
				float x2 = event.getX(1);
				float y2 = event.getY(1);
				
				// Both calls must run before the stored pair is updated below, since each compares
				// against the previous positions.
				this.scale(x1, y1, x2, y2);
				
				this.rotate(x1, y1, x2, y2);
				
				m_downX1 = x1;
				m_downY1 = y1;
				
				m_downX2 = x2;
				m_downY2 = y2;
			}
			
			this.invalidate();
		}
	}

	protected void onUp(MotionEvent event)
	{
		m_isTouch = false;
	}
	
	protected void onEventUp(MotionEvent event)
	{
		m_isTouch = false;
	}

	/**
	 * 移动的功能；
	 */
	private void translate(float x, float y)
	{
		float disX = x - m_downX;
		float disY = y - m_downY;
		
		Log.i(TAG, "disX: " + disX + "and disY: " + disY);
		
		// Moves the centre by the finger delta. Example: m_downX 100 and x 130 shift the centre by
		// 30.
		m_image.m_centerX += disX;
		m_image.m_centerY += disY;
		// The top-left is rebuilt from the centre and the unscaled size, matching how drawImage
		// translates before scaling about the centre.
		m_image.m_x = m_image.m_centerX - m_image.m_w/2.0f;
		m_image.m_y = m_image.m_centerY - m_image.m_h/2.0f;
	}
	
	/**
	 * 缩放功能的实现；
	 * 数据来源：两个手指；
	 */
	private void scale(float x1, float y1, float x2, float y2)
	{
		final float oldDis = this.getDistance(m_downX1, m_downY1, m_downX2, m_downY2);
		final float newDis = this.getDistance(x1, y1, x2, y2);
		
		// The change is relative to the last move. Example: a spread going from 100 to 120 turns
		// scale 1.5 into 1.8. If the old spread is zero, the ratio is infinite and is clamped to
		// MAX_SCALE.
		float scale = newDis/oldDis;
		
		//实现缩放的功能；
		m_image.m_scaleX = m_image.m_scaleY = m_image.m_scaleX * scale;
		// The clamp applies after multiplying. Example: 4.5*1.2=5.4 becomes 5.0, and X and Y stay
		// equal.
		if(m_image.m_scaleX >= MAX_SCALE)
		{
			m_image.m_scaleY = m_image.m_scaleX = MAX_SCALE;
		}
		else if(m_image.m_scaleX <= MIN_SCALE)
		{
			m_image.m_scaleY = m_image.m_scaleX = MIN_SCALE;
		}
		
		Log.i(TAG, "scale: " + m_image.m_scaleX);
	}
	
	/**
	 * 旋转功能的实现；
	 */
	private void rotate(float x1, float y1, float x2, float y2)
	{
		m_tempDegree = this.getDegree(m_downX1, m_downY1, m_downX2, m_downY2);
		float angle = getDegree(x1, y1, x2, y2);
		// Adds only the change in the finger line's angle. Example: a line going from 10 to 25
		// degrees rotates the photo 15 degrees further.
		m_image.m_degree = m_image.m_degree + angle - m_tempDegree;
		
		Log.i(TAG, "m_degree: " + (angle - m_tempDegree));
	}

	/**
	 * 获取两点之间的距离
	 */
	private float getDistance(float disX1, float disY1, float disX2, float disY2)
	{
		float disX = disX1 -disX2;
		float disY = disY1 -disY2;
		
		return (float)Math.sqrt(disX*disX + disY*disY);
	}
	
	/**
	 * 获取两个点之间的角度值；
	 */
	private float getDegree(float x1, float y1, float x2, float y2)
	{		
		// Returns the direction from point 2 to point 1 in screen coordinates (y down). Equal
		// points return 90.
		float tempAngle = 0;
		if(x1 - x2 == 0)
		{
			if(y1 >= y2) tempAngle = 90;
			else tempAngle = -90;
		}
		else if(y1 - y2 == 0)
		{
			if(x1 >= x2) tempAngle = 0;
			else tempAngle = 180;
		}
		else
		{
			// atan of the slope gives -90..90. Adding 180 when x1<x2 covers the left half.
			// Example: (0,0) against (10,10) gives atan(1)=45, plus 180, so 225.
			tempAngle = (float)Math.toDegrees(Math.atan((double)(y1 - y2)/(x1 - x2)));
			
			if(x1 < x2) tempAngle +=180;
		}

		return tempAngle;
	}
	
	public void setImage(ShapeEx res)
	{
		// A null argument only logs and leaves any current image in place. A shape that is given
		// is used as is, with no sizing.
		if(res == null)
		{
			Log.e(TAG, "image res can not be null");
		}
		else
		{
			m_image = res;
		}
	}

	/**
	 * Accepts an Integer resource id, a Bitmap or a String path. Any other type leaves the bitmap
	 * null.
	 */
	public void setImage(Object res)
	{
		if(res == null)
		{
			Log.e(TAG, "image res can not be null");
		}
		else 
		{
			// getWidth/getHeight are still 0 before the first layout, so calling this that early
			// centres on 0.
			if(m_viewW == 0 || m_viewH == 0)
			{
				m_viewW = this.getWidth();
				m_viewH = this.getHeight();
			}

			if(m_image != null)
			{
				// An existing shape keeps its size, position, scale and angle; only its bitmap is
				// swapped.
				if(res instanceof Integer) m_image.m_bmp = BitmapFactory.decodeResource(this.getResources(), (Integer) res);
				else if(res instanceof Bitmap) m_image.m_bmp = (Bitmap) res;
				else if(res instanceof String) m_image.m_bmp = BitmapFactory.decodeFile((String) res);
			}
			else
			{
				m_image = new ShapeEx();
				
				if(res instanceof Integer) m_image.m_bmp = BitmapFactory.decodeResource(this.getResources(), (Integer) res);
				else if(res instanceof Bitmap) m_image.m_bmp = (Bitmap) res;
				else if(res instanceof String) m_image.m_bmp = BitmapFactory.decodeFile((String) res);
				
				// A failed decode drops the new shape, so onDraw and the touch code keep skipping
				// it.
				if(m_image.m_bmp == null)
				{
					Log.e(TAG, "image res can not be decoded");
					m_image = null;
					return;
				}
				
				m_image.m_w = m_image.m_bmp.getWidth();
				m_image.m_h = m_image.m_bmp.getHeight();
				
				m_image.m_centerX = m_viewW/2.0f;
				m_image.m_centerY = m_viewH/2.0f;
				m_image.m_x = m_image.m_centerX - m_image.m_w/2.0f;
				m_image.m_y = m_image.m_centerY - m_image.m_h/2.0f;
				
				// Fits to the view width only when the bitmap is at least as wide. Example: view
				// 720 and bitmap 1440 give 0.5; bitmap 500 stays at 1.0.
				if(m_viewW <= m_image.m_w) 
				{
					m_image.m_scaleX = ((float)m_viewW/m_image.m_w);
					m_image.m_scaleY = m_image.m_scaleX;
				}
				else m_image.m_scaleY = m_image.m_scaleX = 1.0f;				
			}
		}
	}
	
	public void setBgAndHeadModel(ShapeEx bg, ShapeEx headModel)
	{
		// If either argument is null, it logs and leaves both shapes unchanged.
		if(bg == null)
		{
			Log.e(TAG, "bg res can not be null");
		}
		else if(headModel == null)
		{
			Log.e(TAG, "HeadModel res can not be null");
		}
		else
		{
			m_bg = bg;
			m_headModel = headModel;
		}
	}
	
	public void setBgAndHeadModel(Object bg, Object headModel)
	{
		// This order is needed because setHeadModel reads m_bg's position and scale.
		this.setBg(bg);
		this.setHeadModel(headModel);
	}

	public void setBg(Object res)
	{
		if(res == null)
		{
			Log.e(TAG, "bg res can not be null");
		}
		else 
		{
			if(m_viewW == 0 || m_viewH == 0)
			{
				m_viewW = this.getWidth();
				m_viewH = this.getHeight();
			}

			if(m_bg != null)
			{
				if(res instanceof Integer) m_bg.m_bmp = BitmapFactory.decodeResource(this.getResources(), (Integer) res);
				else if(res instanceof Bitmap) m_bg.m_bmp = (Bitmap) res;
				else if(res instanceof String) m_bg.m_bmp = BitmapFactory.decodeFile((String) res);
			}
			else
			{
				m_bg = new ShapeEx();
				
				if(res instanceof Integer) m_bg.m_bmp = BitmapFactory.decodeResource(this.getResources(), (Integer) res);
				else if(res instanceof Bitmap) m_bg.m_bmp = (Bitmap) res;
				else if(res instanceof String) m_bg.m_bmp = BitmapFactory.decodeFile((String) res);
				
				m_bg.m_w = m_bg.m_bmp.getWidth();
				m_bg.m_h = m_bg.m_bmp.getHeight();
				
				m_bg.m_centerX = m_viewW/2.0f;
				m_bg.m_centerY = m_viewH/2.0f;
				m_bg.m_x = m_bg.m_centerX - m_bg.m_w/2.0f;
				m_bg.m_y = m_bg.m_centerY - m_bg.m_h/2.0f;
				
				// Always fits the background to the view width, enlarging it too. Example: 360 px
				// in a 720 px view gives 2.0.
				m_bg.m_scaleX = ((float)m_viewW/m_bg.m_w);
				m_bg.m_scaleY = m_bg.m_scaleX;
				
				Log.v(TAG, "bg scale: " + m_bg.m_scaleX);
				Log.i(TAG, "viewH: " + m_viewH + "and viewW: " + m_viewW);
				Log.i(TAG, "m_bmpH: " + m_bg.m_h + "and m_bmpW: " + m_bg.m_w);
			}
		}
	}

	public ShapeEx getImageRes()
	{
		return m_image;
	}
	
	public ShapeEx getBgRes()
	{
		return m_bg;
	}
	
	public ShapeEx getHeadModelRes()
	{
		return m_headModel;
	}

	public void setHeadModel(Object res)
	{
		if(res == null)
		{
			Log.e(TAG, "HeadModel res can not be null");
		}
		else
		{
			if(m_viewW == 0 || m_viewH == 0)
			{
				m_viewW = this.getWidth();
				m_viewH = this.getHeight();
			}

			if(m_headModel != null)
			{
				if(res instanceof Integer) m_headModel.m_bmp = BitmapFactory.decodeResource(this.getResources(), (Integer) res);
				else if(res instanceof Bitmap) m_headModel.m_bmp = (Bitmap) res;
				else if(res instanceof String) m_headModel.m_bmp = BitmapFactory.decodeFile((String) res);
			}
			else
			{
				m_headModel = new ShapeEx();
				
				if(res instanceof Integer) m_headModel.m_bmp = BitmapFactory.decodeResource(this.getResources(), (Integer) res);
				else if(res instanceof Bitmap) m_headModel.m_bmp = (Bitmap) res;
				else if(res instanceof String) m_headModel.m_bmp = BitmapFactory.decodeFile((String) res);
				
				m_headModel.m_w = m_headModel.m_bmp.getWidth();
				m_headModel.m_h = m_headModel.m_bmp.getHeight();
				
				// Takes the background's scale and a fixed offset from its top-left. This throws
				// if m_bg is null.
				m_headModel.m_scaleX = m_headModel.m_scaleY = m_bg.m_scaleX;							
				m_headModel.m_x = m_bg.m_x + ShareData.PxToDpi_xhdpi(92);
				m_headModel.m_y = m_bg.m_y + ShareData.PxToDpi_xhdpi(112);
				m_headModel.m_centerX = m_headModel.m_x + m_headModel.m_w/2.0f;
				m_headModel.m_centerY = m_headModel.m_y + m_headModel.m_h/2.0f;
			}
		}
	}
	
	public Bitmap getOutputBmp()
	{
		Bitmap out = null;
		// The output is the view size and uses the head model, the background's centre and the
		// photo, so all three must be set.
		int outWidth = m_viewW;
		int outHeight = m_viewH;
		out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(out);
	    PaintFlagsDrawFilter pfd=new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        
		Matrix matrix = new Matrix();
		// Stretches the head model over the whole output as the bottom layer.
		Bitmap bmp = MakeBmp.CreateFixBitmap(m_headModel.m_bmp, outWidth, outHeight, 2, 0, Bitmap.Config.ARGB_8888);
		canvas.drawBitmap(bmp, matrix, null);
		bmp.recycle();
		
		// Factor from the head model's displayed size to the output. Example: a 720 px output and
		// a head model shown 360 px wide give 2.
		final float scaleX = (float)outWidth/(m_headModel.m_w * m_headModel.m_scaleX);
		final float scaleY = (float)outHeight/(m_headModel.m_h * m_headModel.m_scaleY);

		// Where the head model's top-left lands after drawing scales about the background's
		// centre: x*s+c*(1-s), the same as c+(x-c)*s. Example: x 100, c 360, s 0.5 give 230.
		final float realX = m_headModel.m_x * m_headModel.m_scaleX + m_bg.m_centerX * (1 - m_headModel.m_scaleX);
		final float realY = m_headModel.m_y * m_headModel.m_scaleY + m_bg.m_centerY * (1 - m_headModel.m_scaleY);
		
		float dx = realX * scaleX;
		float dy = realY * scaleY;
		float imgW = m_image.m_w * m_image.m_scaleX * scaleX;
		float imgH = m_image.m_h * m_image.m_scaleY * scaleY;
		// The displayed top-left of the scaled photo, taken from its centre.
		float imgX = m_image.m_centerX - m_image.m_w * m_image.m_scaleX/2;
		float imgY = m_image.m_centerY - m_image.m_h * m_image.m_scaleX/2;
		
		float centerX = imgX * scaleX + imgW/2;
		float centerY = imgY * scaleY + imgH/2;
		
		Log.v(TAG, "m_headModel.m_x: " + (m_headModel.m_x - m_bg.m_x) + "m_headModel.m_y: " + (m_headModel.m_y - m_bg.m_y));
		Log.v(TAG, "dx: " + dx + "dy: " + dy);
		Log.v(TAG, "dx1: " + (m_headModel.m_x * scaleX) + "dy1: " + (m_headModel.m_y * scaleX) + "m_image.m_y : " + m_image.m_y);
		
		bmp = MakeBmp.CreateFixBitmap(m_image.m_bmp, (int)imgW, (int)imgH, 2, 0, Bitmap.Config.ARGB_8888);
		// Places the photo at its displayed position in output units, rotates it about its own
		// centre, and then shifts it by the head model's offset into the head model frame.
		matrix.setTranslate(imgX * scaleX, imgY * scaleY);
		matrix.postRotate(m_image.m_degree, centerX, centerY);
		matrix.postTranslate(-dx, -dy);
		canvas.drawBitmap(bmp, matrix, m_paint);
		bmp.recycle();
	    
		return out;
	}
	
	/**
	 * 获取输出图片；
	 */
	public Bitmap getOutputBmp2()
	{
		Bitmap out = null;
		int outWidth = m_viewW;
		int outHeight = m_viewH;
		out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(out);
        // Repeats the on-screen view without the background: the yellow fill plus the photo under
        // the same transform as drawImage.
        canvas.drawColor(0xFFF8BB25);
	    PaintFlagsDrawFilter pfd=new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        
		Matrix matrix = new Matrix();
		matrix.setTranslate(m_image.m_x, m_image.m_y);
		matrix.postScale(m_image.m_scaleX, m_image.m_scaleY, m_image.m_centerX, m_image.m_centerY);
		matrix.postRotate(m_image.m_degree, m_image.m_centerX, m_image.m_centerY);
		canvas.drawBitmap(m_image.m_bmp, matrix, m_paint);
	    
		return out;
	}
	
	
	/**
	 * 进行UI刷新；
	 */
	public void updateUI()
	{
		this.invalidate();
	}

	/**
	 * 释放内存；
	 */
	public void releaseMem()
	{
		// Recycles the bitmaps but keeps the shapes, so positions survive and onDraw skips the
		// null bitmaps.
		if(m_image != null && m_image.m_bmp != null)
		{
			m_image.m_bmp.recycle();
			m_image.m_bmp = null;
		}

		if(m_headModel != null && m_headModel.m_bmp != null)
		{
			m_headModel.m_bmp.recycle();
			m_headModel.m_bmp = null;
		}
		
		if(m_bg != null && m_bg.m_bmp != null)
		{
			m_bg.m_bmp.recycle();
			m_bg.m_bmp = null;
		}
	}
	
	public void releaseImg()
	{
		// Drops the photo shape only when it holds a bitmap, so the next setImage(Object) builds a
		// fresh centred shape.
		if(m_image != null && m_image.m_bmp != null)
		{
			m_image.m_bmp.recycle();
			m_image.m_bmp = null;
			m_image = null;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = 0, height = 0;
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY)
		{
			width = widthSize;
		}
		else
		{
			// Outside EXACTLY mode (AT_MOST or UNSPECIFIED), the stored size plus padding is used
			// without checking the parent's limit. A view built with the one-argument constructor
			// measures 0 here.
			width = this.getPaddingLeft() + m_viewW + this.getPaddingRight();
		}

		if (heightMode == MeasureSpec.EXACTLY)
		{
			height = heightSize;
		}
		else
		{
			height = this.getPaddingTop() + m_viewH + this.getPaddingBottom();
		}
		
		this.setMeasuredDimension(width, height);
	}
}
