/*
 * Plays a frame-by-frame animation: play() shows frame 0 and arms a cTimerFactory timer, and each
 * timer callback calls playNextFrame(), which advances cyclically, swaps the painted bitmap,
 * invalidates and rearms the timer with the new frame's interval before the enter-frame listener
 * gets the index. The largest frame size sizes the view when scaling is off, and low-memory mode
 * keeps resource frames undecoded until they are shown.
 */
package my.zaldeZo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import cn.garmevio.cameracs.cTimerFactory;

/**
 * View that cycles through frames, showing each for its own interval in milliseconds. The timing
 * comes from cn.garmevio.cameracs.cTimerFactory.
 */
public class FrameAnimation extends View {
	/**
	 * A frame holds a bitmap, a resource id or both; resId stays -1 for frames added as bitmaps,
	 * so they cannot be decoded again.
	 */
	private class FrameInfo {
		public int resId = -1;
		public Bitmap bitmap = null;
		public int interval = 0;
	}
	
	private ArrayList<FrameInfo> mFrames = new ArrayList<FrameAnimation.FrameInfo>();
	private int mCurrentIndex = 0;
	/**
	 * Id of the active timer, -1 when none; every rearm passes the previous id to killTimer first.
	 */
	private int mTimer = -1;
	/**
	 * Largest frame width and height since the last clear(); they only grow and feed onMeasure.
	 */
	private int mMaxW = 0;
	private int mMaxH = 0;
	private boolean mBoolScale = false;
	private boolean mLowMemoryMode = false;
	private boolean mPlaying = false;
	private Bitmap mBitmap = null;
	
	private OnEnterFrameListener mEnterFrameListener = null;
	private cTimerFactory.OnTimerListener mOnTimerListener = new cTimerFactory.OnTimerListener() {
		@Override
		public void OnTimer() {
			playNextFrame();
			if(mEnterFrameListener != null) {
				mEnterFrameListener.onEnterFrame(mCurrentIndex);
			}
		}
	};
	
	public interface OnEnterFrameListener {
		void onEnterFrame(int frameIndex);
	}

	public FrameAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FrameAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FrameAnimation(Context context) {
		super(context);
	}
	
	/**
	 * Returns the new frame count; requestLayout lets onMeasure pick up a larger maximum size.
	 */
	public int addFrame(Bitmap bm, int interval) {
		int bmW = bm.getWidth();
		int bmH = bm.getHeight();
		if(bmW > mMaxW) {
			mMaxW = bmW;
		}
		
		if(bmH > mMaxH) {
			mMaxH = bmH;
		}
		
		FrameInfo frame = new FrameInfo();
		frame.bitmap = bm;
		frame.interval = interval;
		mFrames.add(frame);
		
		requestLayout();
		
		return mFrames.size();
	}
	
	public int addFrame(int resId, int interval) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode reads the size without allocating pixels, so the maximum size
		// updates even in low-memory mode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), resId, opts);
		int bmW = opts.outWidth;
		int bmH = opts.outHeight;
		
		if(bmW > mMaxW) {
			mMaxW = bmW;
		}
		
		if(bmH > mMaxH) {
			mMaxH = bmH;
		}
		
		FrameInfo frame = new FrameInfo();
		// In low-memory mode only the id is kept and the pixels are decoded when the frame is
		// shown.
		if(!mLowMemoryMode) {
			frame.bitmap = BitmapFactory.decodeResource(getResources(), resId);
		}
		frame.resId = resId;
		frame.interval = interval;
		mFrames.add(frame);
		
		requestLayout();
		
		return mFrames.size();
	}
	
	public boolean isPlaying() {
		return mPlaying;
	}
	
	public void play() {
		int len = mFrames.size();
		if(len > 0) {
			mCurrentIndex = 0;
			FrameInfo info = mFrames.get(mCurrentIndex);
			mBitmap = info.bitmap != null ? info.bitmap : BitmapFactory.decodeResource(getResources(), info.resId);
			invalidate();
			// Killing before setting means calling play() while playing restarts from frame 0
			// rather than adding a second timer.
			cTimerFactory.killTimer(mTimer);
			mTimer = cTimerFactory.setTimer(mOnTimerListener, info.interval);
			mPlaying = true;
		}
	}
	
	public void stop() {
		cTimerFactory.killTimer(mTimer);
		mTimer = -1;
		mPlaying = false;
	}
	
	public void setScale(boolean scale) {
		mBoolScale = scale;
	}
	
	public void setLowMemoryMode(boolean lowMemoryMode) {
		mLowMemoryMode = lowMemoryMode;
		
		int len = mFrames.size();
		for(int i = 0; i < len; ++i) {
			FrameInfo info = mFrames.get(i);
			// Only resource-backed frames are dropped, since those can be decoded again; the
			// bitmap on screen is detached but not recycled, so onDraw can still paint it.
			if(info.resId != -1 && info.bitmap != null) {
				if(info.bitmap != mBitmap) {
					info.bitmap.recycle();
				}
				info.bitmap = null;
			}
		}
	}
	
	/**
	 * Stops the timer first, then recycles the stored bitmaps and the shown one and resets the
	 * size, leaving the view empty for new addFrame calls.
	 */
	public void clear() {
		stop();
		
		int len = mFrames.size();
		for(int i = 0; i < len; ++i) {
			Bitmap bitmap = mFrames.get(i).bitmap;
			if(bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		
		if(mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		
		mMaxW = 0;
		mMaxH = 0;
		mFrames.clear();
	}
	
	public int playNextFrame() {
		int len = mFrames.size();
		if(len == 0) {
			return -1;
		}
		
		// Wraps around: with 4 frames, index 3 advances to (3+1)%4 = 0.
		mCurrentIndex = (mCurrentIndex + 1) % len;
		FrameInfo info = mFrames.get(mCurrentIndex);
		
		if(info.bitmap != null) {
			mBitmap = info.bitmap;
		}
		else if(info.resId != -1) {
			// Low-memory frames are decoded on every visit, so each pass through the loop decodes
			// them again.
			mBitmap = BitmapFactory.decodeResource(getResources(), info.resId);
		}
		
		invalidate();
		
		cTimerFactory.killTimer(mTimer);
		mTimer = cTimerFactory.setTimer(mOnTimerListener, info.interval);
		
		return mCurrentIndex;
	}
	
	public void setOnEnterFrameListener(OnEnterFrameListener listener) {
		mEnterFrameListener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is painted before play() or after clear(), while mBitmap is null.
		if(mCurrentIndex < mFrames.size() && mBitmap != null) {
			int pl = getPaddingLeft();
			int pr = getPaddingTop();
			int sw = getWidth();
			int sh = getHeight();
			
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			if(mBoolScale) {
				// Scaling stretches the whole bitmap into the padded content area without keeping
				// its aspect ratio.
				canvas.drawBitmap(mBitmap, new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), new Rect(pl, pr, sw-getPaddingRight(), sh-getPaddingBottom()), null);
			}
			else {
				canvas.drawBitmap(mBitmap, pl, pr, null);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // With scaling the parent's spec decides the size; otherwise the view asks for the largest
	    // frame plus padding, whatever the spec's mode or limit.
	    if(mBoolScale) {
	    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	    else {
	        int w = getSuggestedMinimumWidth();  
	        int h = getSuggestedMinimumHeight();  
	        
	        int pl = getPaddingLeft();
			int pr = getPaddingRight();
			int pt = getPaddingTop();
			int pb = getPaddingBottom();
			
			// For example, frames of 100x80 and 120x60 with 10px padding on every side give
			// 140x100, unless the suggested minimum is larger.
			if(mMaxW+pl+pr > w) {
				w = mMaxW+pl+pr;
			}
			
			if(mMaxH+pt+pb > h) {
				h = mMaxH+pt+pb;
			}
			
	        setMeasuredDimension(w, h);  
	    }
	}
}
