/*
 * Draws a bitmap scaled to the full width of the view, keeping its aspect ratio. The measured
 * height is derived from the bitmap's proportions. Both setters store the bitmap and request a new
 * layout, so onMeasure and onDraw recompute the size. With no bitmap, plain View measuring and
 * drawing apply.
 */
package my.Share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

@SuppressWarnings("deprecation")
public class ShareScaleImgView extends View
{	
	private Bitmap   mBitmap;
	
    public ShareScaleImgView(Context context, AttributeSet atts, int defStyle)
	{
        super(context, atts, defStyle);
    }
    
    public ShareScaleImgView(Context context, AttributeSet atts)
	{
        super(context,atts);
    }
    
    public ShareScaleImgView(Context context)
	{
        super(context);
    }
    
    ///////////////////////////////////////////////////////
    // 功能：设置要显示的图片
    ///////////////////////////////////////////////////////
    public void setImageBitmap(Bitmap bmp)
    {
    	System.out.println("setImageBitmap");
    	mBitmap = bmp;
		// requestLayout is used instead of a plain invalidate because the measured height depends
		// on the new bitmap's proportions.
		requestLayout();		// 引起重新测量以及绘制
    }
    
    //////////////////////////////////////////////////////////
    // 功能：设置要显示的图片（参数是位图的res id）
    //////////////////////////////////////////////////////////
    public void setImageResource(int id)
    {
    	mBitmap = BitmapFactory.decodeResource(this.getResources(), id);
    	requestLayout();
    }
    
    /////////////////////////////////////////////////////////////
    // 功能：按控件宽度等比缩放绘制图片
    /////////////////////////////////////////////////////////////
    @Override
    protected void onDraw(Canvas canvas)
    {
    	if(mBitmap == null){
    		super.onDraw(canvas);
    	}else{
    		int sw = getWidth(); 
    		// The height is scaled to the view width, multiplying before the integer division: a
    		// 400x300 bitmap in an 800-wide view gives 300*800/400 = 600.
    		int sh = mBitmap.getHeight() * sw / mBitmap.getWidth();
    		// The draw filter adds anti-aliasing and bitmap filtering, so the scaled bitmap is
    		// smoothed rather than drawn with nearest-pixel sampling.
    		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    		// The bitmap is drawn from the top-left corner at 0,0, so padding added in onMeasure
    		// only enlarges the view and does not offset the image.
    		canvas.drawBitmap(mBitmap, new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), new Rect(0, 0, sw, sh), null);
    	}
    }
    
    /////////////////////////////////////////////////////////////
    // 功能：测量该View
    // 输入：根据父view的意见对该View进行测量
    // 输出：宽度取父view给定宽度，高度按图片比例计算
    /////////////////////////////////////////////////////////////
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	if(mBitmap == null){
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}else{
    		// The spec size is taken whatever its mode; the height is then scaled the same way as
    		// in onDraw.
    		int w_size = MeasureSpec.getSize(widthMeasureSpec);
    		int res_h_size = mBitmap.getHeight() * w_size / mBitmap.getWidth();
    		
    		// 获取建议最小高度及宽度
    		int suggestedMinimumWidth=getSuggestedMinimumWidth();
    		int suggestedMinimumHeight=getSuggestedMinimumHeight();
    		int pl = this.getPaddingLeft();
    		int pr = this.getPaddingRight();
    		int pt = this.getPaddingTop();
    		int pb = this.getPaddingBottom();
    		
    		// Padding is added only when the padded size exceeds the suggested minimum. For
    		// example, width 300 with 10 padding on each side gives 320 when the minimum is 0.
    		if (pl + w_size + pr > suggestedMinimumWidth) {
    			w_size = pl + w_size + pr;
    		}
    		if (pt + res_h_size + pb > suggestedMinimumHeight) {
    			res_h_size = pt + res_h_size + pb;
    		}
    		
    		setMeasuredDimension(w_size, res_h_size);
    	}
    }
}
