/*
 * Draws a fixed-size square thumbnail: a grey rounded tile, and when a bitmap is set, the bitmap
 * clipped to a rounded rectangle inset by one pixel. Because the size never depends on the bitmap,
 * setImageBitmap only invalidates the view and does not request a new layout.
 */
package my.Share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import my.zaldeZo.Utils;

public class ShareThumbIcon extends View
{	
	protected Bitmap   mBitmap = null;
    
	
	public ShareThumbIcon(Context context, AttributeSet attrs, int defStyle)
	{
        super(context, attrs, defStyle);
    }
    
    public ShareThumbIcon(Context context, AttributeSet attrs)
	{
        super(context, attrs);
    }
    
    public ShareThumbIcon(Context context)
	{
        super(context);
    }
    
    public void setImageBitmap(Bitmap bitmap)
    {
    	mBitmap = bitmap;
    	this.invalidate();
    }
    
    public void setImageBitmap(int resId)
    {
    	setImageBitmap(BitmapFactory.decodeResource(this.getResources(), resId));
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
    	int sw = getWidth();
    	int sh = getHeight();

    	Paint paint = new Paint();
    	
    	// The opaque grey tile stays visible as a one-pixel rounded border, because the bitmap is
    	// clipped to a path inset by 1 on every side.
    	paint.setColor(0xFF9D9D9D);
    	paint.setStyle(Paint.Style.FILL);
    	canvas.drawRoundRect(new RectF(0, 0, sw, sh), 10, 10, paint);
    	
    	if(mBitmap != null)
    	{
    		Path path = new Path();
    		path.addRoundRect(new RectF(1, 1, sw - 1, sh - 1), 10, 10, Path.Direction.CW);
    		canvas.clipPath(path);
    		
    		Rect rcDst = new Rect();
    		// The target rectangle comes from the view's own ratio, not the bitmap's, so the
    		// bitmap is stretched to fit. For the square 62x62 case r1 is 1, giving left (62-61)/2
    		// = 0, right 61, top 1 and bottom 61.
    		float r1 = (float)sw / sh;
    		if (r1 < 1) {
    			rcDst.left = 1;
    			rcDst.right = sw - 1;
    			rcDst.top = (int)((sh - (sw - 1) / r1) / 2);
    			rcDst.bottom = (int)(rcDst.top + (sw - 1) / r1);
    		} else {
    			rcDst.top = 1;
    			rcDst.bottom = sh - 1;
    			rcDst.left = (int)((sw - (sh - 1) * r1) / 2);
    			rcDst.right = (int)(rcDst.left + (sh - 1) * r1);
    		}
    		
    		canvas.drawBitmap(mBitmap, new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), rcDst, paint);
    	}
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	// The parent's specs are ignored: the view is always 62 by 62, converted through
    	// Utils.getRealPixel.
    	setMeasuredDimension(Utils.getRealPixel(62), Utils.getRealPixel(62));
    }
}
