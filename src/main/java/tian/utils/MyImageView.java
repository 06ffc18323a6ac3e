/*
 * Custom view that draws one image centred in itself, taking the source as a Bitmap, file path or
 * resource id. The setters only record the source and type and drop the previous result; the
 * scaled bitmap is built lazily on the next onDraw, once the view has a size, and then reused.
 * CENTER_FILL and CENTER_INSIDE choose which MakeBmp helper builds the scaled bitmap.
 */
package tian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import cn.garmevio.tianutils.MakeBmp;

public class MyImageView extends View {
	public static final int CENTER_FILL = 1;
	public static final int CENTER_INSIDE = 2;
	
	public Bitmap m_showBmp;
	/**
	 * Pending source waiting to be built; set to null after the first build so later draws reuse
	 * m_showBmp.
	 */
	public Object m_img;
	public int m_type;
	
	public MyImageView(Context context) {
		super(context);
	}
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(m_img != null && getWidth() > 0 && getHeight() > 0)
		{
			// The target size excludes padding, but the result is centred within the full view
			// bounds below.
			int w = getWidth() - getPaddingLeft() - getPaddingRight();
			int h = getHeight() - getPaddingTop() - getPaddingBottom();
			
			// Exact class comparison picks the overload; any other object type builds nothing but
			// is still dropped as pending.
			if(m_img.getClass().equals(Bitmap.class))
			{
				m_showBmp = MakeBitmap(w, h, (Bitmap)m_img, m_type);
			}
			else if(m_img.getClass().equals(String.class))
			{
				m_showBmp = MakeBitmap(w, h, (String)m_img, m_type);
			}
			else if(m_img.getClass().equals(Integer.class))
			{
				m_showBmp = MakeBitmap(w, h, (Integer)m_img, m_type);
			}
			
			m_img = null;
		}
		
		if(m_showBmp != null)
		{
			Matrix m = new Matrix();
			m.postTranslate((getWidth() - m_showBmp.getWidth()) / 2f, (getHeight() - m_showBmp.getHeight()) / 2f);
			canvas.drawBitmap(m_showBmp, m, null);
		}
	}
	
	protected Bitmap MakeBitmap(int w, int h, Bitmap bmp, int type)
	{
		Bitmap outBmp = null;
		
		// A type other than the two constants returns null, so nothing is drawn.
		if(type == CENTER_FILL) outBmp = MakeBmp.CreateFixBitmap(bmp, w, h, 2, 0, Bitmap.Config.ARGB_8888);
		else if(type == CENTER_INSIDE) outBmp = MakeBmp.CreateBitmap(bmp, w, h, -1, 0, Bitmap.Config.ARGB_8888);
		
		return outBmp;
	}
	
	protected Bitmap MakeBitmap(int w, int h, String path, int type)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(path, opts);
		int bmpW = opts.outWidth;
		int bmpH = opts.outHeight;
		// Takes the smaller of the two size ratios, at least 1. Example: a 4000x3000 file into
		// 500x500 gives 8 and 6, so 6 is used, leaving both sides at least the target size before
		// the final scaling.
		opts.inSampleSize = bmpW / w;
		if(opts.inSampleSize > bmpH / h) opts.inSampleSize = bmpH / h;
		if(opts.inSampleSize < 1) opts.inSampleSize = 1;
		// The first decode only reads dimensions; this second pass decodes the pixels at the
		// chosen sample size.
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		Bitmap orgBmp = BitmapFactory.decodeFile(path, opts);
		return MakeBitmap(w, h, orgBmp, type);
	}
	
	protected Bitmap MakeBitmap(int w, int h, Integer res, int type)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		
		BitmapFactory.decodeResource(getResources(), res, opts);
		int bmpW = opts.outWidth;
		int bmpH = opts.outHeight;
		// Same sample-size rule as the file path overload, applied to a resource.
		opts.inSampleSize = bmpW / w;
		if(opts.inSampleSize > bmpH / h) opts.inSampleSize = bmpH / h;
		if(opts.inSampleSize < 1) opts.inSampleSize = 1;
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		Bitmap orgBmp = BitmapFactory.decodeResource(getResources(), res, opts);
		return MakeBitmap(w, h, orgBmp, type);
	}
	
	public void SetImageBitmap(Bitmap bmp, int type)
	{
		// The bitmap is kept by reference and scaled on the next draw.
		m_img = bmp;
		m_type = type;
		m_showBmp = null;
	}
	
	public void SetImagePath(String path, int type)
	{
		m_img = path;
		m_type = type;
		m_showBmp = null;
	}
	
	public void SetImageResource(int res, int type)
	{
		m_img = res;
		m_type = type;
		m_showBmp = null;
	}
}
