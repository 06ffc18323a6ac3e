package cn.garmevio.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import cn.garmevio.tianutils.MakeBmpV2;

/**
 * Shows one picture: a Bitmap, a drawable id or a file, a GIF file played over and over. Mode 1
 * fits the whole picture in the view, mode 2 fills the view and crops what stands over.
 */
public class SimplePreviewV2 extends View
{
	/** The margin left around the picture, in pixels. */
	public int def_space_size;
	protected int m_mode = 1;
	protected Bitmap m_bmp;
	/** Made here from a file or an id, so it is freed here. */
	protected boolean m_ownBmp;
	protected Movie m_movie;
	protected long m_movieStart;
	protected Paint m_paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	public SimplePreviewV2(Context context)
	{
		super(context);
	}

	public void SetMode(int mode)
	{
		m_mode = mode;
		invalidate();
	}

	public void SetImage(Object res)
	{
		ClearImage();
		if(res instanceof Bitmap)
		{
			m_bmp = (Bitmap)res;
		}
		else if(res != null)
		{
			if(res instanceof String)
			{
				m_movie = Movie.decodeFile((String)res);
				if(m_movie != null && (m_movie.duration() <= 0 || m_movie.width() <= 0))
				{
					m_movie = null;
				}
				m_movieStart = SystemClock.uptimeMillis();
			}
			if(m_movie == null)
			{
				m_bmp = MakeBmpV2.DecodeImage(getContext(), res, 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888);
				m_ownBmp = true;
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int w = m_movie != null ? m_movie.width() : (m_bmp != null ? m_bmp.getWidth() : 0);
		int h = m_movie != null ? m_movie.height() : (m_bmp != null ? m_bmp.getHeight() : 0);
		if(w <= 0 || h <= 0 || getWidth() <= 0 || getHeight() <= 0)
		{
			return;
		}
		float sx = (float)(getWidth() - 2 * def_space_size) / w;
		float sy = (float)(getHeight() - 2 * def_space_size) / h;
		float s = m_mode == 2 ? Math.max(sx, sy) : Math.min(sx, sy);
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		canvas.translate((getWidth() - w * s) / 2f, (getHeight() - h * s) / 2f);
		canvas.scale(s, s);
		if(m_movie != null)
		{
			m_movie.setTime((int)((SystemClock.uptimeMillis() - m_movieStart) % m_movie.duration()));
			m_movie.draw(canvas, 0, 0, m_paint);
			postInvalidateDelayed(40);
		}
		else
		{
			canvas.drawBitmap(m_bmp, 0, 0, m_paint);
		}
		canvas.restore();
	}

	protected void ClearImage()
	{
		if(m_ownBmp && m_bmp != null)
		{
			m_bmp.recycle();
		}
		m_bmp = null;
		m_ownBmp = false;
		m_movie = null;
	}

	public void ClearAll()
	{
		ClearImage();
		invalidate();
	}
}
