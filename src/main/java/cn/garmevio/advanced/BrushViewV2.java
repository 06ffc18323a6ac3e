package cn.garmevio.advanced;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.Random;

import cn.garmevio.graffiti.GraffitiViewV2;

/**
 * The brush module's view: a stroke stamps the brush's masks along its path, one every
 * density pixels, each turned and scaled at random within the brush's ranges.
 */
public class BrushViewV2 extends GraffitiViewV2
{
	protected Bitmap[] m_masks;
	protected float m_resScale = 1;
	protected float m_ra, m_rb;
	protected float m_sa = 1, m_sb = 1;
	protected float m_density = 20;
	/** How far the stroke has gone since the last stamp. */
	protected float m_rest;
	protected int m_next;
	protected Random m_random = new Random();

	public BrushViewV2(Context context, int frW, int frH, Callback cb)
	{
		super(context, frW, frH, cb);
	}

	/** resScale: the masks' size on the picture (its longer side over 1024). */
	public void SetMasks(Bitmap[] masks, float resScale)
	{
		m_masks = masks;
		m_resScale = resScale;
	}

	public void SetRotation(float ra, float rb)
	{
		m_ra = ra;
		m_rb = rb;
	}

	public void SetScale(float sa, float sb)
	{
		m_sa = sa;
		m_sb = sb;
	}

	public void SetDensity(float density)
	{
		m_density = Math.max(1, density);
	}

	@Override
	protected void DrawLine(Canvas canvas, float x0, float y0, float x1, float y1)
	{
		if(m_masks == null || m_masks.length == 0)
		{
			return;
		}
		float len = (float)Math.hypot(x1 - x0, y1 - y0);
		if(len == 0)
		{
			Stamp(canvas, x0, y0);
			m_rest = 0;
			return;
		}
		float d = m_density - m_rest;
		for(; d <= len; d += m_density)
		{
			Stamp(canvas, x0 + (x1 - x0) * d / len, y0 + (y1 - y0) * d / len);
		}
		m_rest = len - (d - m_density);
	}

	protected void Stamp(Canvas canvas, float x, float y)
	{
		Bitmap mask = m_masks[m_next++ % m_masks.length];
		float s = (m_sa + (m_sb - m_sa) * m_random.nextFloat()) * m_resScale;
		Matrix m = new Matrix();
		m.postTranslate(-mask.getWidth() / 2f, -mask.getHeight() / 2f);
		m.postScale(s, s);
		m.postRotate(m_ra + (m_rb - m_ra) * m_random.nextFloat());
		m.postTranslate(x, y);
		canvas.drawBitmap(mask, m, m_paint);
	}

	@Override
	public void ClearAll()
	{
		super.ClearAll();
		m_masks = null;
	}
}
