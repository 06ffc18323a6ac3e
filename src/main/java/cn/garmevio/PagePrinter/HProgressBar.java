/*
 * Draws a horizontal progress bar from two sets of three bitmaps. Each set has a left piece, a
 * middle piece stretched to fit, and a right piece. The background set spans the width inside the
 * horizontal padding. The fill set spans a share of that width worked out from mPos and mMax.
 * Defaults come from resources at construction, and the setters can replace them. onMeasure makes
 * the view exactly as tall as the background middle bitmap plus vertical padding.
 */
package cn.garmevio.PagePrinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import my.zaldeZo.R;

public class HProgressBar extends View {
	/**
	 * setPos keeps mPos within 0 to mMax. mMax starts at 100.
	 */
	private int mMax = 100;
	private int mPos = 0;
	/**
	 * The background and fill bitmaps follow the left, middle and right parameters of
	 * setProgBackImage and setProgPosImage.
	 */
	private Bitmap mBmpBL = null;
	private Bitmap mBmpBM = null;
	private Bitmap mBmpBR = null;
	private Bitmap mBmpPL = null;
	private Bitmap mBmpPM = null;
	private Bitmap mBmpPR = null;
	
	public HProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	public HProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public HProgressBar(Context context) {
		super(context);
		initialize();
	}
	
	private void initialize(){
		// BitmapFactory.decodeResource returns null when a resource can't be decoded. The null
		// checks in onDraw then skip that whole layer.
		mBmpBL = BitmapFactory.decodeResource(getResources(), R.drawable.gif_progress_bleft);
		mBmpBM = BitmapFactory.decodeResource(getResources(), R.drawable.gif_progress_bmid);
		mBmpBR = BitmapFactory.decodeResource(getResources(), R.drawable.gif_progress_bright);
		mBmpPL = BitmapFactory.decodeResource(getResources(), R.drawable.gif_progress_pleft);
		mBmpPM = BitmapFactory.decodeResource(getResources(), R.drawable.gif_progress_pmid);
		mBmpPR = BitmapFactory.decodeResource(getResources(), R.drawable.gif_progress_pright);
	}
	
	/**
	 * No redraw or re-measure is requested here, though onMeasure reads the middle bitmap's
	 * height. The new images show on the next draw.
	 */
	public void setProgBackImage(int backleft, int backmid, int backright){
		mBmpBL = BitmapFactory.decodeResource(getResources(), backleft);
		mBmpBM = BitmapFactory.decodeResource(getResources(), backmid);
		mBmpBR = BitmapFactory.decodeResource(getResources(), backright);
	}
	
	public void setProgPosImage(int posleft, int posmid, int posright){
		mBmpPL = BitmapFactory.decodeResource(getResources(), posleft);
		mBmpPM = BitmapFactory.decodeResource(getResources(), posmid);
		mBmpPR = BitmapFactory.decodeResource(getResources(), posright);
	}
	
	public void setMax(int max){
		// The stored position is not clamped again and no redraw is requested, so the new maximum
		// takes effect on the next draw.
		mMax = max;
	}
	
	public void setPos(int pos){
		// With mMax 100, setPos(150) stores 100 and setPos(-5) stores 0, and each call requests a
		// redraw.
		if(pos > mMax) pos = mMax;
		if(pos < 0) pos = 0;
		mPos = pos;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int right = getPaddingRight();
		int top = getPaddingTop();
		int w = getWidth();
		int h = getHeight();
		int x = left;
		int y = top;
		int max, pos;
		// Before the first layout the size is 0, and there is nothing to draw into.
		if(w == 0 || h == 0){
			super.onDraw(canvas);
			return;
		}
		if(mBmpBL != null && mBmpBM != null && mBmpBR != null){
			canvas.drawBitmap(mBmpBL, x, y, null);
			x += mBmpBL.getWidth();
			// The middle bitmap is stretched from the end of the left piece to where the right
			// piece begins, at the middle bitmap's own height.
			canvas.drawBitmap(mBmpBM, null, new Rect(x, y, w - right - mBmpBR.getWidth(), mBmpBM.getHeight() + y), null);
			x = w - right - mBmpBR.getWidth();
			canvas.drawBitmap(mBmpBR, x, y, null);
		}
		// This avoids dividing by zero below. The background has already been drawn.
		if(mMax == 0) return;
		x = left;
		y = top;
		max = w - right - left;
		// Integer maths over the width inside the padding: width 200, no padding, mMax 100 and
		// mPos 50 give pos = 50*200/100 = 100.
		pos = (mPos * max / mMax);
		// When pos is 0, no fill is drawn. When pos is above 0, the left piece is always drawn,
		// even if pos is narrower than that piece.
		if(mBmpPL != null && mBmpPM != null && mBmpPR != null && pos > 0){
			canvas.drawBitmap(mBmpPL, x, y, null);
			x += mBmpPL.getWidth();
			if(pos > mBmpPL.getWidth()){
				// With pieces 10 wide and max 200, a pos of 100 stretches the middle from 10 to
				// 100. Only when pos is above 190 is the middle stretched to 190 and the right
				// piece drawn there.
				if(pos > max - mBmpPR.getWidth()){
					canvas.drawBitmap(mBmpPM, null, new Rect(x, y, left + max - mBmpPR.getWidth(), mBmpPM.getHeight() + y), null);
					canvas.drawBitmap(mBmpPR, left + max - mBmpPR.getWidth(), y, null);
				}else{
					canvas.drawBitmap(mBmpPM, null, new Rect(x, y, left + pos, mBmpPM.getHeight() + y), null);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is taken from the spec whatever its mode. The height from the spec is used
		// only when there is no background middle bitmap.
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int top = getPaddingTop();
		int bottom = getPaddingBottom();
		if(mBmpBM != null){
			h = top + bottom + mBmpBM.getHeight();
		}
		setMeasuredDimension(w, h);
	}

}
