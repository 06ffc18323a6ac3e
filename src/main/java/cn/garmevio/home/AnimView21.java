/*
 * A view that draws one bitmap decoded from a resource, centred horizontally at the top; its
 * Start, Pause and Stop hooks do nothing.
 */
package cn.garmevio.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class AnimView21 extends BaseAnimView
{
	protected Bitmap m_bmp;

	public AnimView21(Context context)
	{
		super(context);
	}

	public AnimView21(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AnimView21(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void Init()
	{
		setWillNotDraw(false);
	}

	@Override
	public void Start()
	{

	}

	@Override
	public void Pause()
	{

	}

	@Override
	public void Stop()
	{

	}

	public void SetData(int res)
	{
		m_bmp = BitmapFactory.decodeResource(getResources(), res);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(m_bmp != null && !m_bmp.isRecycled())
		{
			// Centres horizontally: a 1080 px wide view and a 600 px bitmap give x = 240.
			int x = (getWidth() - m_bmp.getWidth()) / 2;
			canvas.drawBitmap(m_bmp, x, 0, null);
		}
	}

	@Override
	public void ClearAll()
	{
		// After recycling, onDraw draws nothing until SetData loads a new bitmap.
		if(m_bmp != null)
		{
			m_bmp.recycle();
			m_bmp = null;
		}
	}
}
