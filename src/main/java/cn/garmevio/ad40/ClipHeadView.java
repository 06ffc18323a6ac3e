/*
 * A touch-driven view for placing a photo under a background frame and cutting a fixed-size head
 * crop out of it. Callers load bitmaps with setImage, setBg and setHeadModel; setBg must come
 * before setHeadModel, because a new head model copies the background's scale and position.
 * onTouchEvent sends one-finger drags to translate and two-finger moves to scale and rotate, all
 * of which change m_image and then redraw. onDraw paints the photo and then the background over
 * it. getOutputBmp paints the head-model mask into a 100x132 bitmap, then paints the transformed
 * photo with SRC_IN so only pixels inside the mask remain.
 */
package cn.garmevio.ad40;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;

public class ClipHeadView extends View{

	private static final String TAG = "ClipPage";
	/**
	 * Bounds for the photo's uniform scale, applied after every pinch step.
	 */
	private static final float MIN_SCALE = 0.2F;
	private static final float MAX_SCALE = 5F;
	private ShapeEx m_bg;
	private ShapeEx m_headModel;
	private ShapeEx m_image;
	/**
	 * Set on any finger down and cleared on any finger up; onMove ignores events while it is
	 * false.
	 */
	private boolean m_isTouch;
	private int m_viewH;
	private int m_viewW;
	/**
	 * Last position of the first pointer; each move event translates by the change from here.
	 */
	private float m_downX;
	private float m_downY;
	/**
	 * Last positions of pointers 0 and 1, the baseline for the next pinch scale and rotation step.
	 */
	private float m_downX1;
	private float m_downY1;
	private float m_downX2;
	private float m_downY2;
	private Paint m_paint;
	private float m_tempDegree;
	/**
	 * One matrix shared by all draw methods; each one resets it with setTranslate before use.
	 */
	private Matrix m_matrix;
	
	
	public ClipHeadView(Context context) {
		super(context);
		initData();
	}
	
	/**
	 * The given size becomes the default measured size and the centre for newly loaded bitmaps.
	 */
	public ClipHeadView(Context context, int viewW, int viewH) {
		super(context);
		m_viewW = viewW;
		m_viewH = viewH;
		initData();
	}
	
	@SuppressLint("NewApi")
	private void initData(){
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// The context is cast to Activity, so building this view from any other context throws
		// ClassCastException.
		ShareData.InitData((Activity)getContext());
		m_isTouch = false;
		m_matrix = new Matrix();
		m_paint = new Paint();
		m_paint.setAntiAlias(true);
		m_paint.setDither(true);
		m_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// SRC_IN keeps source pixels only where the destination already has alpha, which turns the
		// mask drawn first in getOutputBmp into a stencil.
		m_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.BLACK);
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); 
		canvas.setDrawFilter(pfd);
		// The photo is drawn before the background so the frame covers it.
		if(m_image != null && m_image.m_bmp != null){
			drawImage(canvas);
		}
		if(m_bg != null && m_bg.m_bmp != null){
			drawBg(canvas);
		}
	}
	
	private void drawBg(Canvas canvas){
		// Because m_x is m_centerX minus half the width, the bitmap is first centred on its centre
		// point, then scaled and rotated about it. Example: width 200 and centre 360 give m_x 260;
		// scale 0.5 maps 260..460 to 310..410.
		m_matrix.setTranslate(m_bg.m_x, m_bg.m_y);
		m_matrix.postScale(m_bg.m_scaleX, m_bg.m_scaleY, m_bg.m_centerX, m_bg.m_centerY);
		m_matrix.postRotate(m_bg.m_degree, m_bg.m_centerX, m_bg.m_centerY);
		canvas.drawBitmap(m_bg.m_bmp, m_matrix, null);
	}
	
	private void drawHeadModel(Canvas canvas){
		m_matrix.setTranslate(m_headModel.m_x, m_headModel.m_y);
		// Scaling pivots on the background centre, matching the pivot that getOutputBmp uses for
		// realX and realY.
		m_matrix.postScale(m_headModel.m_scaleX, m_headModel.m_scaleY, m_bg.m_centerX, m_bg.m_centerY);
		m_matrix.postRotate(m_headModel.m_degree, m_headModel.m_centerX, m_headModel.m_centerY);
		canvas.drawBitmap(m_headModel.m_bmp, m_matrix, null);
	}
	
	private void drawImage(Canvas canvas){
		Log.i(TAG, "translateX: "+m_image.m_x+" and translateY: "+m_image.m_y);
		m_matrix.setTranslate(m_image.m_x, m_image.m_y);
		m_matrix.postScale(m_image.m_scaleX, m_image.m_scaleY, m_image.m_centerX, m_image.m_centerY);
		m_matrix.postRotate(m_image.m_degree, m_image.m_centerX, m_image.m_centerY);
		canvas.drawBitmap(m_image.m_bmp, m_matrix, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer index bits, so a second finger's down and up reach the
		// POINTER cases.
		switch(event.getAction() & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:	onDown(event); break;
			case MotionEvent.ACTION_UP:	onUp(event); break;
			case MotionEvent.ACTION_MOVE:	onMove(event); break;
			case MotionEvent.ACTION_POINTER_DOWN: onEventDown(event);break;
			case MotionEvent.ACTION_POINTER_UP: onEventUp(event);break;
		}
		// Returning true consumes the event, so the later move and up events of the gesture still
		// arrive here.
		return true;
	}
	
	protected void onDown(MotionEvent event){
		m_downX = event.getX();
		m_downY = event.getY();
		m_isTouch = true;
	}
	
	/**
	 * A second finger resets both the drag baseline and the two-pointer baseline, so the pinch
	 * starts from zero change.
	 */
	protected void onEventDown(MotionEvent event){
		m_downX = event.getX();
		m_downY = event.getY();
		m_downX1 = event.getX(0);
		m_downY1 = event.getY(0);
		m_downX2 = event.getX(1);
		m_downY2 = event.getY(1);
		m_isTouch = true;
	}
	
	/**
	 * Each step applies only the change since the last event and then moves the baselines forward.
	 * Pinch steps run only while two or more pointers are down.
	 */
	protected void onMove(MotionEvent event){
		if(m_isTouch && m_image != null){
			float x = event.getX();
			float y = event.getY();
			translate(x, y);
			m_downX = x;
			m_downY = y;
			if(event.getPointerCount() > 1){
				float x1 = event.getX(0);
				float y1 = event.getY(0);
				float x2 = event.getX(1);
				float y2 = event.getY(1);
				scale(x1, y1, x2, y2);
				rotate(x1, y1, x2, y2);
				m_downX1 = x1;
				m_downY1 = y1;
				m_downX2 = x2;
				m_downY2 = y2;
			}
			invalidate();
		}
	}
	
	protected void onUp(MotionEvent event){
		m_isTouch = false;
	}
	
	/**
	 * Lifting either finger stops all movement until a new first-finger down.
	 */
	protected void onEventUp(MotionEvent event){
		m_isTouch = false;
	}
	
	/**
	 * Example: the last position is (100,100) and the finger is now at (130,90), so the centre
	 * moves by (30,-10). The top-left corner is then rebuilt from the unscaled size.
	 */
	private void translate(float x, float y){
		float disX = x -m_downX;
		float disY = y-m_downY;
		Log.i(TAG, "disX: "+disX+"and disY: "+disY);
		m_image.m_centerX += disX;
		m_image.m_centerY += disY;
		m_image.m_x = m_image.m_centerX - m_image.m_w/2.0F;
		m_image.m_y = m_image.m_centerY - m_image.m_h/2.0F;
	}
	
	/**
	 * Multiplies the current scale by the ratio of the finger spacings, then clamps it. Example:
	 * the spacing grows from 100 to 150 with scale 1, giving 1.5; from scale 4 the same pinch
	 * gives 6, clamped to 5.
	 */
	private void scale(float x1, float y1, float x2, float y2){
		float oldDis = getDistance(m_downX1, m_downY1, m_downX2, m_downY2);
		float newDis = getDistance(x1, y1, x2, y2);
		float scale = newDis/oldDis;
		m_image.m_scaleX = m_image.m_scaleY = m_image.m_scaleX*scale;
		if(m_image.m_scaleX >= MAX_SCALE){
			m_image.m_scaleX = m_image.m_scaleY = MAX_SCALE;
		}else if(m_image.m_scaleX <= MIN_SCALE){
			m_image.m_scaleX = m_image.m_scaleY = MIN_SCALE;
		}
		Log.i(TAG, "scale: "+m_image.m_scaleX);
	}
	
	/**
	 * Adds the change in the angle of the line through both fingers to the photo's rotation.
	 */
	private void rotate(float x1, float y1, float x2, float y2){
		m_tempDegree = getDegree(m_downX1, m_downY1, m_downX2, m_downY2);
		float angle = getDegree(x1, y1, x2, y2);
		m_image.m_degree += angle - m_tempDegree;
		Log.i(TAG, "m_degree: "+(angle - m_tempDegree));
	}
	
	private float getDistance(float disX1, float disY1, float disX2, float disY2){
		float disX = disX1 - disX2;
		float disY = disY1 - disY2;
		return (float)Math.sqrt(disX*disX + disY*disY);
	}
	
	/**
	 * Returns the angle of the vector from point 2 to point 1, in degrees from -90 to 270.
	 * Example: a difference of (-1,1) gives atan(-1) = -45; x1 < x2 adds 180, giving 135. A change
	 * that crosses the wrap point jumps by 360, which draws the same.
	 */
	private float getDegree(float x1, float y1, float x2, float y2){
		float tempAngle;
		if(x1-x2 == 0){
			if(y1 >= y2){
				tempAngle = 90F;
			}else{
				tempAngle = -90F;
			}
		}
		else if(y1-y2 != 0){
			tempAngle = (float)Math.toDegrees(Math.atan(((double)(y1-y2)/(x1-x2))));
			if(x1 < x2){
				tempAngle +=180F;
			}
		}else{
			 if(x1 >= x2){
				 tempAngle = 0F;
			 }
			 else{
				 tempAngle = 180F;
			 }
		}
		return tempAngle;
	}
	
	/**
	 * A null value is only logged, and the previous image stays in place.
	 */
	public void setImage(ShapeEx res){
		if(res == null){
			Log.e(TAG, "image res can not be null");
		}
		else{
			m_image = res;
		}
	}
	
	/**
	 * Accepts a resource id, a Bitmap or a file path; any other type leaves the bitmap unset. If
	 * an image already exists, only its bitmap is swapped, while its position, scale, rotation,
	 * m_w and m_h stay as they were.
	 */
	public void setImage(Object res){
		if(res == null){
			Log.e(TAG, "image res can not be null");
		}
		else{
			// Before layout, getWidth and getHeight are zero, so centring falls back to the
			// origin.
			if(m_viewW == 0 || m_viewH == 0){
				m_viewW = getWidth();
				m_viewH = getHeight();
			}
			if(m_image != null){
				if(res instanceof Integer){
					m_image.m_bmp = BitmapFactory.decodeResource(getResources(), (Integer)res);
				}else if(res instanceof Bitmap){
					m_image.m_bmp = (Bitmap)res;
				}else if(res instanceof String){
					m_image.m_bmp = BitmapFactory.decodeFile((String)res);
				}
			}else{
				m_image = new ShapeEx();
				if(res instanceof Integer){
					m_image.m_bmp = BitmapFactory.decodeResource(getResources(), (Integer)res);
				}else if(res instanceof Bitmap){
					m_image.m_bmp = (Bitmap)res;
				}else if(res instanceof String){
					m_image.m_bmp = BitmapFactory.decodeFile((String)res);
				}
				if(m_image.m_bmp == null){
					Log.e(TAG, "image res can not be decoded");
					m_image = null;
					return;
				}
				m_image.m_w = m_image.m_bmp.getWidth();
				m_image.m_h = m_image.m_bmp.getHeight();
				m_image.m_centerX = m_viewW/2.0F;
				m_image.m_centerY = m_viewH/2.0F;
				m_image.m_x = m_image.m_centerX-m_image.m_w/2.0F;
				m_image.m_y = m_image.m_centerY-m_image.m_h /2.0F;
				// The photo fits the view width only when it is wider. Example: view 720 and
				// bitmap 1440 give scale 0.5; a 600-wide bitmap stays at 1.0.
				if(m_viewW <= m_image.m_w){
					m_image.m_scaleX = m_image.m_scaleY = (float)m_viewW/m_image.m_w;
				}else{
					m_image.m_scaleX = m_image.m_scaleY = 1.0F;
				}
			}
		}
	}
	
	public void setBgAndHeadModel(ShapeEx bg, ShapeEx headModel){
		if(bg == null){
			Log.e(TAG, "bg res can not be null");
		}else if(headModel == null){
			Log.e(TAG, "HeadModel res can not be null");
		}else{
			m_bg = bg;
			m_headModel = headModel;
		}
	}
	
	/**
	 * The background must be set first, because setHeadModel reads m_bg.
	 */
	public void setBgAndHeadModel(Object bg, Object headModel){
		setBg(bg);
		setHeadModel(headModel);
	}
	
	public void setBg(Object res){
		if(res == null){
			Log.e(TAG, "bg res can not be null");
		}else{
			if(m_viewW == 0 || m_viewH == 0){
				m_viewW = getWidth();
				m_viewH = getHeight();
			}
			if(m_bg != null){
				if(res instanceof Integer){
					m_bg.m_bmp = BitmapFactory.decodeResource(getResources(), (Integer)res);
				}else if(res instanceof Bitmap){
					m_bg.m_bmp = (Bitmap)res;
				}else if(res instanceof String){
					m_bg.m_bmp = BitmapFactory.decodeFile((String)res);
				}
			}else{
				m_bg = new ShapeEx();
				if(res instanceof Integer){
					m_bg.m_bmp = BitmapFactory.decodeResource(getResources(), (Integer)res);
				}else if(res instanceof Bitmap){
					m_bg.m_bmp = (Bitmap)res;
				}else if(res instanceof String){
					m_bg.m_bmp = BitmapFactory.decodeFile((String)res);
				}
				m_bg.m_w = m_bg.m_bmp.getWidth();
				m_bg.m_h = m_bg.m_bmp.getHeight();
				m_bg.m_centerX = m_viewW/2.0F;
				m_bg.m_centerY = m_viewH/2.0F;
				m_bg.m_x = m_bg.m_centerX-m_bg.m_w/2.0F;
				m_bg.m_y = m_bg.m_centerY-m_bg.m_h/2.0F;
				// The background is always scaled to the view width. Example: view 720 and a
				// 360-wide bitmap give scale 2.0.
				m_bg.m_scaleX = m_bg.m_scaleY = (float)m_viewW/m_bg.m_w;
				Log.v(TAG, "bg scale: "+m_bg.m_scaleX);
				Log.i(TAG, "viewH: "+m_viewH+ "and viewW: "+m_viewW);
				Log.i(TAG, "m_bmpH: "+m_bg.m_h + "and m_bmpW: "+m_bg.m_w);
			}
		}
	}
	
	public ShapeEx getImageRes(){
		return m_image;
	}
	
	public ShapeEx getBgRes(){
		return m_bg;
	}
	
	public ShapeEx getHeadModelRes(){
		return m_headModel;
	}
	
	public void setHeadModel(Object res){
		if(res == null){
			Log.e(TAG, "HeadModel res can not be null");
		}else{
			if(m_viewW == 0 || m_viewH == 0){
				m_viewW = getWidth();
				m_viewH = getHeight();
			}
			if(m_headModel != null){
				if(res instanceof Integer){
					m_headModel.m_bmp = BitmapFactory.decodeResource(getResources(), (Integer)res);
				}else if(res instanceof Bitmap){
					m_headModel.m_bmp = (Bitmap)res;
				}else if(res instanceof String){
					m_headModel.m_bmp = BitmapFactory.decodeFile((String)res);
				}
			}else{
				m_headModel = new ShapeEx();
				if(res instanceof Integer){
					m_headModel.m_bmp = BitmapFactory.decodeResource(getResources(), (Integer)res);
				}else if(res instanceof Bitmap){
					m_headModel.m_bmp = (Bitmap)res;
				}else if(res instanceof String){
					m_headModel.m_bmp = BitmapFactory.decodeFile((String)res);
				}
				m_headModel.m_w = m_headModel.m_bmp.getWidth();
				m_headModel.m_h = m_headModel.m_bmp.getHeight();
				// The head model takes the background's scale and sits at offsets 92 and 112 from
				// the background's corner, passed through ShareData.PxToDpi_xhdpi. A null m_bg
				// here throws.
				m_headModel.m_scaleX = m_headModel.m_scaleY = m_bg.m_scaleX;
				m_headModel.m_x = m_bg.m_x+ShareData.PxToDpi_xhdpi(92);
				m_headModel.m_y = m_bg.m_y+ShareData.PxToDpi_xhdpi(112);
				m_headModel.m_centerX = m_headModel.m_x + m_headModel.m_w/2.0F;
				m_headModel.m_centerY = m_headModel.m_y + m_headModel.m_h/2.0F;
			}
		}
	}
	
	/**
	 * Needs the head model, background and image to be loaded.
	 */
	public Bitmap getOutputBmp(){
		int outWidth = 100;
		int outHeight = 132;
		Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); 
		canvas.setDrawFilter(pfd);
		Matrix matrix = new Matrix();
		Bitmap bmp = MakeBmp.CreateFixBitmap(m_headModel.m_bmp, outWidth, outHeight, 2, 0, Bitmap.Config.ARGB_8888);
		canvas.drawBitmap(bmp, matrix, null);
		bmp.recycle();
		// Ratio of the output size to the head model's on-screen size, so screen lengths convert
		// to output pixels.
		float scaleX = outWidth/(m_headModel.m_w*m_headModel.m_scaleX);
		float scaleY = outHeight/(m_headModel.m_h*m_headModel.m_scaleY);
		// Scaling about the background centre c moves x to x*s + c*(1-s). Example: x 100, s 0.5
		// and c 360 give 230. dx and dy then shift the head model's corner to the output origin.
		float realX = m_headModel.m_x*m_headModel.m_scaleX+m_bg.m_centerX*(1-m_headModel.m_scaleX);
		float realY = m_headModel.m_y*m_headModel.m_scaleY+m_bg.m_centerY*(1-m_headModel.m_scaleY);
		float dx = realX*scaleX;
		float dy = realY*scaleY;
		// The photo's displayed size and top-left corner on screen, converted to output pixels.
		float imgW = m_image.m_w*m_image.m_scaleX*scaleX;
		float imgH = m_image.m_h*m_image.m_scaleY*scaleY;
		float imgX = m_image.m_centerX - m_image.m_w*m_image.m_scaleX/2.0F;
		float imgY = m_image.m_centerY - m_image.m_h*m_image.m_scaleX/2.0F;
		float centerX = imgX*scaleX+imgW/2.0F;
		float centerY = imgY*scaleY+imgH/2.0F;
		Log.v(TAG, "m_headModel.m_x: "+(m_headModel.m_x - m_bg.m_x)+"m_headModel.m_y: "+(m_headModel.m_y - m_bg.m_y));
		Log.v(TAG, "dx: "+dx+"dy: "+dy);
		Log.v(TAG, "dx1: "+m_headModel.m_x*scaleX+"dy1: "+m_headModel.m_y*scaleX+"m_image.m_y : "+m_image.m_y);
		Bitmap image = MakeBmp.CreateFixBitmap(m_image.m_bmp, (int)imgW, (int)imgH, 2, 0, Bitmap.Config.ARGB_8888);
		// Places the resized photo, rotates it about its own centre as on screen, then shifts it
		// by the head-model offset.
		matrix.setTranslate(imgX*scaleX, imgY*scaleY);
		matrix.postRotate(m_image.m_degree, centerX, centerY);
		matrix.postTranslate(-dx, -dy);
		// SRC_IN keeps only the photo pixels that fall on opaque mask pixels.
		canvas.drawBitmap(image, matrix, m_paint);
		image.recycle();
		return out;
	}
	
	public void updateUI(){
		invalidate();
	}
	
	/**
	 * Recycles every held bitmap, including ones callers passed in as Bitmap, and nulls them so
	 * onDraw skips them.
	 */
	public void releaseMem(){
		if(m_image != null && m_image.m_bmp != null){
			m_image.m_bmp.recycle();
			m_image.m_bmp = null;
		}
		if(m_headModel != null && m_headModel.m_bmp != null){
			m_headModel.m_bmp.recycle();
			m_headModel.m_bmp = null;
		}
		if(m_bg != null && m_bg.m_bmp != null){
			m_bg.m_bmp.recycle();
			m_bg.m_bmp = null;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec); 
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);  
  
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);  
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);  
  
        int width = 0;
        int height = 0;
          
        // Without an exact size, the view asks for m_viewW and m_viewH plus padding; with the
        // one-argument constructor both stay zero until a setter fills them.
        if(widthMode == MeasureSpec.EXACTLY){  
        	width = widthSize;  
        }else{  
        	width = getPaddingLeft() + m_viewW + getPaddingRight();  
        }  
  
        if(heightMode == MeasureSpec.EXACTLY){  
        	height = heightSize;  
        }else{  
        	height =  getPaddingTop() + m_viewH + getPaddingBottom();  
        }  
  
        setMeasuredDimension(width, height);
		
	}
}
