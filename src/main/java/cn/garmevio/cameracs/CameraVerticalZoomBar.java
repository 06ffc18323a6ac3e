/*
 * A vertical zoom slider view: a draggable thumb bitmap sits over a two-part track and maps its
 * vertical centre to a progress of 0 at the bottom to 100 at the top. onMeasure fixes the width to
 * the thumb plus padding and records the height. onDraw lays out the track from that height,
 * applies any progress set since the last draw, and draws the track above the thumb from one
 * bitmap and the track below it from another. dispatchTouchEvent moves the thumb by tapping or
 * dragging and reports progress, gesture start and end to an optional OnZoomChangedListener, which
 * can also refuse a gesture when it starts.
 */
package cn.garmevio.cameracs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import my.zaldeZo.R;

public class CameraVerticalZoomBar extends View{

	/**
	 * Progress is inverted against screen Y: 100 places the thumb centre at the top of the track
	 * and 0 at the bottom.
	 */
	private static final int PROGRESS_MAX = 100;
	private static final int PROGRESS_MIN = 0;

	/**
	 * onDraw passes a null paint to every drawBitmap, so this canvas filter is what turns on
	 * antialiasing and bitmap filtering.
	 */
	private final DrawFilter mFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private Bitmap mBmpSlide;
	private Bitmap mBmpBgBottom;
	private Bitmap mBmpBgTop;
	/**
	 * viewH comes from onMeasure, and setProgress and getProgress map positions against it, so
	 * their results only match the layout after the first measure.
	 */
	private int viewH, viewW;
	private int mSliderHeigth;
	private int mSliderWidth;
	private int mBgWidth;
	private int mBgHeigth;
	private boolean canSlide = false;
	private boolean isSlided = false;
	private float mPreX = 0;
	private float mPreY = 0;
	/**
	 * Thumb centre in view pixels; it starts at half the thumb height, which is the top end of the
	 * track (progress 100).
	 */
	private float mSlidCenterY = -1;

	private Paint mPaint;

	private Rect srcSlideRect, srcBgRect, srcBgTopRect, srcBgBottomRect;

	/**
	 * 滑块绘制的区域
	 */
	private RectF dstSlideRect;

	private RectF dstBgRect;

	private RectF dstBgTopRect;

	private RectF dstBgBottomRect;

	/**
	 * -1 means no progress is waiting to be re-applied in onDraw.
	 */
	private int mPreProgres = -1;

	/**
	 * Finger position and thumb centre captured on ACTION_DOWN; ACTION_MOVE offsets from these
	 * anchors rather than from the previous event, so a drag follows the finger exactly.
	 */
	private float mPreX0 = 0;
	private float mPreY0 = 0;
	private float mSlidCenterY0 = -1;

	public CameraVerticalZoomBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public CameraVerticalZoomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public CameraVerticalZoomBar(Context context) {
		super(context);
		initialize();
	}

	//进行初始化
	private void initialize() {
		mBmpSlide = BitmapFactory.decodeResource(getResources(),
				R.drawable.camera_layout_zoom_slid_btn);

		mBmpBgBottom = BitmapFactory.decodeResource(getResources(),
				R.drawable.camera_layout_zoom_slid_bg2);
		mBmpBgTop = BitmapFactory.decodeResource(getResources(),
				R.drawable.camera_layout_zoom_slid_bg);

		// All four background source rectangles are sized from mBmpBgBottom, so the top bitmap is
		// sliced using the bottom bitmap's dimensions.
		mSliderWidth = mBmpSlide.getWidth();
		mSliderHeigth = mBmpSlide.getHeight();
		mBgWidth = mBmpBgBottom.getWidth();
		mBgHeigth = mBmpBgBottom.getHeight();

		srcSlideRect = new Rect(0, 0, mSliderWidth, mSliderHeigth);
		dstSlideRect = new RectF(0, 0, mSliderWidth, mSliderHeigth);

		srcBgRect = new Rect(0, 0, mBgWidth, mBgHeigth);
		dstBgRect = new RectF(0, 0, mBgWidth, mBgHeigth);

		srcBgTopRect = new Rect(0, 0, mBgWidth, mBgHeigth);
		dstBgTopRect = new RectF(0, 0, mBgWidth, mBgHeigth);

		srcBgBottomRect = new Rect(0, 0, mBgWidth, mBgHeigth);
		dstBgBottomRect = new RectF(0, 0, mBgWidth, mBgHeigth);

		mSlidCenterY = mSliderHeigth / 2;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(mFilter);
		//背景
		dstBgRect.top = mSliderHeigth / 2;
		// The track is inset by half a thumb height at each end, so a thumb centred on either end
		// stays inside the view.
		dstBgRect.bottom = viewH - mSliderHeigth / 2;


		// setProgress clamps against dstBgRect, which only gets its real bounds on the two lines
		// above, so progress set before layout is applied again here.
		if(mPreProgres != -1){
			setProgress(mPreProgres);
			mPreProgres = -1;
		}

		// Fraction of the track above the thumb, e.g. thumb height 40, viewH 400, centre 110: (110
		// - 20) / 360 = 0.25, so the top quarter of the source rows is stretched over y 20..110.
		float scaleY = (mSlidCenterY - mSliderHeigth / 2 ) / (dstBgRect.height());

		srcBgTopRect.top = srcBgRect.top;
		srcBgTopRect.bottom = (int) (srcBgRect.height() * scaleY);
		dstBgTopRect.top = mSliderHeigth / 2;
		dstBgTopRect.bottom = mSlidCenterY;

		//绘制上半部分
		canvas.drawBitmap(mBmpBgTop, srcBgTopRect, dstBgTopRect, null);

		// The lower slice starts at the source row where the upper slice ended, so the two bitmaps
		// meet exactly at the thumb centre.
		srcBgBottomRect.top = srcBgTopRect.bottom;
		srcBgBottomRect.bottom = srcBgRect.bottom;
		dstBgBottomRect.top = mSlidCenterY;
		dstBgBottomRect.bottom = dstBgRect.bottom;

		//绘制下半部分
		canvas.drawBitmap(mBmpBgBottom, srcBgBottomRect, dstBgBottomRect, null);

		//滑块

		dstSlideRect.top = mSlidCenterY - mSliderHeigth / 2 ;
		// dstSlideRect is also the hit area tested on ACTION_DOWN, so a touch hits the thumb where
		// it was last drawn.
		dstSlideRect.bottom = mSlidCenterY + mSliderHeigth / 2;
		canvas.drawBitmap(mBmpSlide, srcSlideRect, dstSlideRect, null);
	}

	/**
	 * Returns true for every event so the view receives the whole gesture.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int type = event.getAction();
		float curX = event.getX();
		float curY = event.getY();

		switch (type) {
		case MotionEvent.ACTION_DOWN:

			//判断是否允许缩放操作

			if (mOnZoomChangedListener != null) {
				mOnZoomChangedListener.onActinDown();
			}

			// canZoomChange is asked only on ACTION_DOWN, and onActinDown is called before it
			// whatever it returns; a drag that has started continues even if the answer later
			// changes.
			if (mOnZoomChangedListener == null
					|| mOnZoomChangedListener.canZoomChange()) {

				if (dstSlideRect.contains(curX, curY)) {
					canSlide = true;
				} else {
					canSlide = false;
				}

				// A tap on the track outside the thumb jumps the thumb centre to the finger and
				// reports the new progress at once.
				if (!canSlide && dstBgRect.contains(curX, curY)) {
					mSlidCenterY = curY;
					if (mSlidCenterY < dstBgRect.top) {
						mSlidCenterY = dstBgRect.top;
					} else if (mSlidCenterY > dstBgRect.bottom) {
						mSlidCenterY = dstBgRect.bottom;
					}

					if (mOnZoomChangedListener != null) {
						isSlided = true;
						mOnZoomChangedListener.onZoomChanged(getProgress(mSlidCenterY));
					}
					invalidate();
				}

				// Anchors are stored even after a jump, so the same press can keep dragging from
				// the new position once canSlide is true.
				mPreX0 = curX;
				mPreY0 = curY;
				mSlidCenterY0 = mSlidCenterY;
			}

			break;

		case MotionEvent.ACTION_MOVE:
			if (canSlide) {
				float offX = curX - mPreX0;
				float offY = curY - mPreY0;

				// e.g. press at y 200 with the centre at 110, move to y 230: the centre becomes
				// 140 before clamping to the track.
				mSlidCenterY = mSlidCenterY0 + offY;
				if (mSlidCenterY < dstBgRect.top) {
					mSlidCenterY = dstBgRect.top;
				} else if (mSlidCenterY > dstBgRect.bottom) {
					mSlidCenterY = dstBgRect.bottom;
				}

				if (mOnZoomChangedListener != null) {
					isSlided = true;
					mOnZoomChangedListener.onZoomChanged(getProgress(mSlidCenterY));
				}
				invalidate();
			}

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up and cancel both end the drag, so a new ACTION_DOWN is needed before ACTION_MOVE
			// moves the thumb again.
			isSlided = false;
			canSlide = false;
			if (mOnZoomChangedListener != null) {
				mOnZoomChangedListener.onActionUp();
			}
			break;

		default:
			break;
		}

		mPreX = curX;
		mPreY = curY;
		return true;
	}

	/**
	 * Clamps to 0..100 and moves the thumb without invalidating; callers use viewInvalidate to
	 * show the change. e.g. viewH 400, thumb height 40, progress 75: inverted to 25, centre = 20 +
	 * 360 * 25 / 100 = 110, in integer arithmetic.
	 */
	public void setProgress(int progress) {

		if (progress > PROGRESS_MAX) {
			progress = PROGRESS_MAX;
		} else if (progress < PROGRESS_MIN) {
			progress = PROGRESS_MIN;
		}
		// Kept so the next onDraw repeats this call against the measured height and current track
		// bounds.
		mPreProgres = progress;
		progress = PROGRESS_MAX - progress;
		mSlidCenterY = mSliderHeigth
				/ 2 + (viewH - mSliderHeigth)
				* progress / PROGRESS_MAX;

		if (mSlidCenterY < dstBgRect.top) {
			mSlidCenterY = dstBgRect.top;
		} else if (mSlidCenterY > dstBgRect.bottom) {
			mSlidCenterY = dstBgRect.bottom;
		}
	}

	/**
	 * 根据坐标计算进度值
	 *
	 * @param centerPosY 滑块中心的纵坐标
	 * @return 进度值
	 */
	public int getProgress(float centerPosY) {

		// Reverses setProgress: centre 110, thumb height 40, viewH 400 gives pos (int)(9000 / 360)
		// = 25, so progress 75.
		int pos = (int) (100 * (centerPosY - mSliderHeigth / 2) / (viewH - mSliderHeigth));

		int progress = PROGRESS_MAX - pos;
		if (progress > PROGRESS_MAX) {
			progress = PROGRESS_MAX;
		} else if (progress < PROGRESS_MIN) {
			progress = PROGRESS_MIN;
		}
		return progress;
	}

	/**
	 * 重绘视图
	 */
	public void viewInvalidate() {
		// setProgress never invalidates, so this is how callers redraw after changing progress.
		invalidate();
	}

	public interface OnZoomChangedListener {

		/**
		 * 滑动条改变回调方法
		 */
		public void onZoomChanged(int progress);

		/**
		 * 手势按下
		 */
		public void onActinDown();

		/**
		 * 手势抬起
		 */
		public void onActionUp();

		/**
		 * 是否允许滑动条滑动
		 */
		public boolean canZoomChange();

	}

	OnZoomChangedListener mOnZoomChangedListener;

	public void setOnZoomChangedListener(OnZoomChangedListener l) {
		mOnZoomChangedListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is taken from the spec size as given; width ignores the spec and becomes padding
		// plus the thumb bitmap width.
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		if (mBmpSlide != null) {
			w = paddingLeft + paddingRight
					+ mBmpSlide.getWidth();
		}

		setMeasuredDimension(w, h);
		viewH = getMeasuredHeight();
		viewW = getMeasuredWidth();
	}
}
