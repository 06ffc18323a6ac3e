/*
 * Tab view that paints one of three bitmaps according to mState, which setSelected switches
 * between selected and normal; setImages supplies the bitmaps, either from resources or directly,
 * and triggers a redraw.
 */
package my.zaldeZo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TabButton extends View {
	public TabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabButton(Context context) {
		super(context);
	}
	
	public final int STATE_NORMAL = 0;
	public final int STATE_PRESS = 1;
	public final int STATE_SELECTED = 2;
	
	protected Bitmap mNormalBmp = null;
	protected Bitmap mPressBmp = null;
	protected Bitmap mSelectedBmp = null;
	protected int mState = STATE_NORMAL;
	
	/**
	 * The bitmaps must be set before the view is first drawn, because onDraw passes them to
	 * drawBitmap without a null check.
	 */
	public void setImages(int normal, int press, int selected)
	{
		mNormalBmp = BitmapFactory.decodeResource(getResources(), normal);
		mPressBmp = BitmapFactory.decodeResource(getResources(), press);
		mSelectedBmp = BitmapFactory.decodeResource(getResources(), selected);
		
		invalidate();
	}
	
	public void setImages(Bitmap normal, Bitmap press, Bitmap selected)
	{
		mNormalBmp = normal;
		mPressBmp = press;
		mSelectedBmp = selected;
		
		invalidate();
	}
	
	@Override
	public void setSelected(boolean bSel) {
		if(bSel)
		{
			mState = STATE_SELECTED;
		}
		else
		{
			mState = STATE_NORMAL;
		}
		
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Images are drawn unscaled at 0,0, so padding and the view's size do not affect them.
		Paint paint = new Paint();
		
		switch(mState)
		{
		case STATE_NORMAL:
			canvas.drawBitmap(mNormalBmp, 0, 0, paint);
			break;
		case STATE_PRESS:
			canvas.drawBitmap(mPressBmp, 0, 0, paint);
			break;
		case STATE_SELECTED:
			canvas.drawBitmap(mSelectedBmp, 0, 0, paint);
			break;
		}
	}
	
	//直接交给onTouchEvent处理,跳过默认的事件分发
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Because dispatch is bypassed, an OnTouchListener set on this view is never called.
		return super.onTouchEvent(event);
	}
}
