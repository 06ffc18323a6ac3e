/*
 * A fixed-size view that paints a bitmap cropped to fill its whole area. setImageBitmap stores the
 * bitmap and calls invalidate. onDraw then scales the bitmap to cover the view, cuts out a region,
 * and paints it through a shader into a rectangle inset by one pixel.
 */
package my.RalraLin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import my.zaldeZo.Utils;

public class AtUserHeadThumb extends View{

	protected Bitmap mBitmap = null;

	public AtUserHeadThumb(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AtUserHeadThumb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AtUserHeadThumb(Context context) {
		super(context);
	}

	public void setImageBitmap(Bitmap bitmap) {  
		mBitmap = bitmap;  
		invalidate();
	}

	public void setImageBitmap(int resId) {
		// The resource overload decodes the bitmap on every call and then goes through the bitmap
		// overload.
		setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
		final int sw = getWidth();
		final int sh = getHeight();
		final Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		float scale;
		if (null != mBitmap) {
			// Scale is chosen to cover the view. For a 200x100 bitmap in a 100x100 view, the width
			// scale of 0.5 gives a height of 50, which is below 100, so scale becomes 1.0.
			scale = (float) sw / mBitmap.getWidth();
			if (scale * mBitmap.getHeight() < sh) {
				scale = (float) sh / mBitmap.getHeight();
			}
			// These are the source pixels that fill the view at that scale: ceil(100/1.0) = 100 by
			// 100, clamped to the bitmap's size.
			int tempW = (int) Math.ceil(sw / scale);
			int tempH = (int) Math.ceil(sh / scale);
			tempW = tempW < 0 ? 0 : tempW;
			tempW = tempW > mBitmap.getWidth() ? mBitmap.getWidth() : tempW;
			tempH = tempH < 0 ? 0 : tempH;
			tempH = tempH > mBitmap.getHeight() ? mBitmap.getHeight() : tempH;
			Matrix m = new Matrix();
			m.postScale(scale, scale);
			// The region is taken from the bottom-right corner. In the example, x = 200-100 = 100
			// and y = 0, so the right half of the bitmap is drawn.
			Bitmap tempBmp = Bitmap.createBitmap(mBitmap, mBitmap.getWidth()
					- tempW, mBitmap.getHeight() - tempH, tempW, tempH, m, true);
			Path path = new Path();
			// With corner radii of 0 this is a plain rectangle, inset by one pixel on each side.
			path.addRoundRect(new RectF(1, 1, sw - 1, sh - 1), 0, 0,
					Path.Direction.CW);

			BitmapShader tempShader = new BitmapShader(tempBmp,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(tempShader);
			canvas.drawPath(path, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs are ignored; the view always asks for 100x100 on the 720p scale.
		setMeasuredDimension(Utils.getRealPixel_720P(100), Utils.getRealPixel_720P(100));
	}

}
