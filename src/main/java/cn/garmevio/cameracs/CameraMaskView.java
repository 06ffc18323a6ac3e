/*
 * Draws translucent bars over the parts of the view outside a centered window of a given
 * height-to-width ratio, leaving the window clear. setRatioAndCline sets the ratio and redraws.
 * startDrawAnimi makes the next draw also fill the window with an opaque dark rectangle for one
 * frame, after which the view redraws itself with bars only. Both drawing paths fit the largest
 * window of that ratio into the view and build four surrounding bars from it.
 */
package cn.garmevio.cameracs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class CameraMaskView extends View {
       private boolean mDrawAnimi;
       /**
        * Alpha values indexed by curIndex; curIndex stays 0 here, so the flash is fully opaque.
        */
       private final static int[] _ALPHAS = {255};
       private int curIndex;
       /**
        * Height-to-width ratio of the clear window; a value of zero or less is replaced on the
        * first draw by the view's own ratio.
        */
       private float mMastRatio = -1;
       private int curCline;

       private Paint mMastPaint = new Paint();
       private Paint mBgPaint;
       private Paint mAnimiPaint;
       private Rect mastRect;
       private Rect topRect;
	   private Rect bottomRect;
	   private Rect leftRect;
	   private Rect rightRect;
	   
       boolean isSave = false;
       
       public CameraMaskView(Context context) {
       super(context);

       mMastPaint.setColor(0xFFF2F1ED);
       // Alpha 229 out of 255 leaves the bars slightly see-through.
       mMastPaint.setAlpha(229);
       mMastPaint.setAntiAlias(true);

       mBgPaint = new Paint();
       mBgPaint.setAntiAlias(true);
       mBgPaint.setColor(0x00000000);

       mAnimiPaint = new Paint();
       mAnimiPaint.setAntiAlias(true);
       // This alpha is overridden in drawAnimi from _ALPHAS before drawing.
       mAnimiPaint.setColor(0x6F000000);

       curIndex = 0;
       mastRect = new Rect();
       
       topRect = new Rect();
	   bottomRect = new Rect();
	   leftRect = new Rect();
	   rightRect = new Rect();
	   
       }

       @Override
       protected void onDraw(Canvas canvas) {
	              if (mDrawAnimi) {
	                     drawAnimi(canvas);
	              }
	              else {
	                     drawMast(canvas);
	              }
       }

       private void drawAnimi(Canvas canvas) {
	              int viewH = getMeasuredHeight();
	              int viewW = getMeasuredWidth();

	              float viewRatioHW = (float) viewH / viewW;

	              // Once replaced, the view's ratio is kept until setRatioAndCline sets a new one.
	              if (mMastRatio <= 0)
	                     mMastRatio = viewRatioHW;

	              int realW;
	              int realH;

	              // A view relatively taller than the window gets a full-width window, otherwise a
	              // full-height one. Example: a 1080x1920 view (ratio 1.78) with ratio 1.333 gives
	              // realW 1080 and realH 1440.
	              if (viewRatioHW >= mMastRatio) {
		              realW = viewW;
		              realH = (int) (viewW * mMastRatio);
	              }
	              else {
		              realH = viewH;
		              realW = (int) ((float) viewH / mMastRatio);
	              }

	              // Centers the window. In the example, top = (1920 - 1440) / 2 = 240 and bottom =
	              // 1680, so the top and bottom bars are 240 pixels tall.
	              mastRect.left = (viewW - realW) / 2;
	              mastRect.right = mastRect.left + realW;
	              mastRect.top = (viewH - realH) / 2;
	              mastRect.bottom = mastRect.top + realH;


	              // Only one pair of bars has nonzero size, because the window always spans either
	              // the full width or the full height.
	              topRect.set(0, 0, viewW, mastRect.top);
	              bottomRect.set(0, mastRect.bottom, viewW, viewH);
	              leftRect.set(0, 0, mastRect.left, viewH);
	              rightRect.set(mastRect.right, 0, viewW, viewH);

	              canvas.drawRect(topRect, mMastPaint);
	              canvas.drawRect(bottomRect, mMastPaint);
	              canvas.drawRect(leftRect, mMastPaint);
	              canvas.drawRect(rightRect, mMastPaint);
	              
	              // Flash the window itself with the dark paint on top of the bars.
	              mAnimiPaint.setAlpha(_ALPHAS[curIndex]);
	              
	              canvas.drawRect(mastRect, mAnimiPaint);
	              
	              // Clears the flag and asks for another draw, so the flash lasts one frame and
	              // the next onDraw shows only the bars.
	              mDrawAnimi = false;
	              invalidate();
       }


       private void drawMast(Canvas canvas) {
	              int viewH = getMeasuredHeight();
	              int viewW = getMeasuredWidth();

	              float viewRatioHW = (float) viewH / viewW;

	              if (mMastRatio <= 0)
	              mMastRatio = viewRatioHW;

	              int realW;
	              int realH;

	              // Same fit as drawAnimi. Example of the other branch: a 1080x1440 view with
	              // ratio 2.0 gives realH 1440 and realW 720, so left is 180.
	              if (viewRatioHW >= mMastRatio) {
		                 realW = viewW;
		                 realH = (int) (viewW * mMastRatio);
	              }
	              else {
		        	  realH = viewH;
		        	  realW = (int) ((float) viewH / mMastRatio);
	              }

	              mastRect.left = (viewW - realW) / 2;
	              mastRect.right = mastRect.left + realW;
	              mastRect.top = (viewH - realH) / 2;
	              mastRect.bottom = mastRect.top + realH;


	              topRect.set(0, 0, viewW, mastRect.top);
	              bottomRect.set(0, mastRect.bottom, viewW, viewH);
	              leftRect.set(0, 0, mastRect.left, viewH);
	              rightRect.set(mastRect.right, 0, viewW, viewH);

	              canvas.drawRect(topRect, mMastPaint);
	              canvas.drawRect(bottomRect, mMastPaint);
	              canvas.drawRect(leftRect, mMastPaint);
	              canvas.drawRect(rightRect, mMastPaint);
       }

       /**
        * Cancels any pending flash before applying the new ratio.
        */
       public void setRatioAndCline(float ratio, int clineMode) {
	              mDrawAnimi = false;
	              mMastRatio = ratio;
	              curCline = clineMode;
	              invalidate();
       }

       public void startDrawAnimi() {
	              mDrawAnimi = true;
	              invalidate();
       }

       @Override
       protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	              // Takes the offered sizes whatever the spec mode, so the view fills whatever
	              // space its parent gives it.
	              int w = MeasureSpec.getSize(widthMeasureSpec);
	              int h = MeasureSpec.getSize(heightMeasureSpec);
	              setMeasuredDimension(w, h);
       }
}
