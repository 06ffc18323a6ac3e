package cn.garmevio.beautify2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The small window over the top of the page that shows, while a finger works on the picture, the
 * part under the finger: SetData gives the bitmap and where its left top goes; null clears it.
 */
public class SonWindow extends View
{
	protected Bitmap m_bmp;
	protected int m_x;
	protected int m_y;

	public SonWindow(Context context)
	{
		super(context);
	}

	public void SetData(Bitmap bmp, int x, int y)
	{
		m_bmp = bmp;
		m_x = x;
		m_y = y;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(m_bmp != null && !m_bmp.isRecycled())
		{
			canvas.drawBitmap(m_bmp, m_x, m_y, null);
		}
	}
}
