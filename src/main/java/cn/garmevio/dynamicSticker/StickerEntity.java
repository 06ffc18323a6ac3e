package cn.garmevio.dynamicSticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import java.util.ArrayList;

/**
 * One layer of a moving sticker: its pictures (drawable ids or file paths), each shown for its
 * frame time in seconds, where it sits on the face (locate, the part of the picture between P1x
 * and P2x across and at P1y down meets the face) and its offset and scale.
 */
public class StickerEntity
{
	protected Context m_context;
	protected ArrayList<Object> m_res = new ArrayList<Object>();
	protected ArrayList<Float> m_frameTimes = new ArrayList<Float>();
	protected StickersParseUtil.Locate m_locate = StickersParseUtil.Locate.Center;
	protected float m_p1x = 0, m_p1y = 0.5f, m_p2x = 1;
	protected float m_transX, m_transY;
	protected float m_scale = 1;
	protected float m_minScale;
	protected int m_cutimg;
	protected boolean m_test;
	protected int m_index;
	protected long m_frameStart = -1;

	public void setContext(Context context)
	{
		m_context = context;
	}

	public void addResource(Object res)
	{
		m_res.add(res);
	}

	public void addFrameTime(float seconds)
	{
		m_frameTimes.add(seconds);
	}

	/**
	 * The picture to draw now, decoded anew (needRecycle): with isCallDraw the animation moves on
	 * once the current picture has had its time.
	 */
	public Bitmap getNextBitmap(boolean isCallDraw)
	{
		if(m_res.size() == 0)
		{
			return null;
		}
		long now = SystemClock.uptimeMillis();
		if(m_frameStart < 0)
		{
			m_frameStart = now;
		}
		float time = m_frameTimes.size() > 0 ? m_frameTimes.get(Math.min(m_index, m_frameTimes.size() - 1)) : 0.1f;
		if(isCallDraw && now - m_frameStart >= time * 1000)
		{
			m_index = (m_index + 1) % m_res.size();
			m_frameStart = now;
		}
		Object res = m_res.get(m_index);
		if(res instanceof Integer)
		{
			return m_context != null ? BitmapFactory.decodeResource(m_context.getResources(), (Integer)res) : null;
		}
		return res instanceof String ? BitmapFactory.decodeFile((String)res) : null;
	}

	/** Each picture is decoded for its draw, so it is recycled after. */
	public boolean needRecycle()
	{
		return true;
	}

	/** Back to the first picture. */
	public void restart()
	{
		m_index = 0;
		m_frameStart = -1;
	}

	public StickersParseUtil.Locate getLocate()
	{
		return m_locate;
	}

	public void setLocate(StickersParseUtil.Locate locate)
	{
		m_locate = locate;
	}

	public float getP1x()
	{
		return m_p1x;
	}

	public float getP1y()
	{
		return m_p1y;
	}

	public float getP2x()
	{
		return m_p2x;
	}

	public float getTransX()
	{
		return m_transX;
	}

	public void setTransX(float x)
	{
		m_transX = x;
	}

	public float getTransY()
	{
		return m_transY;
	}

	public void setTransY(float y)
	{
		m_transY = y;
	}

	public float getScale()
	{
		return m_scale;
	}

	public void setScale(float scale)
	{
		m_scale = scale;
	}

	public void setMinScale(float scale)
	{
		m_minScale = scale;
	}

	public int getCutimg()
	{
		return m_cutimg;
	}

	public void setCutimg(int cutimg)
	{
		m_cutimg = cutimg;
	}

	public void setTest(boolean test)
	{
		m_test = test;
	}

	@Override
	public String toString()
	{
		return m_res.size() + " pictures, locate " + m_locate + ", offset " + m_transX + "," + m_transY + ", scale " + m_scale;
	}
}
