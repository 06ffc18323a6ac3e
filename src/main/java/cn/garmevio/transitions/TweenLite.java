package cn.garmevio.transitions;

import android.os.SystemClock;

/**
 * Moves a value from start to end over a duration, after an optional delay. The type given to
 * M1Start is a curve ORed with a direction, e.g. BACK | EASE_OUT = 18.
 */
public class TweenLite
{
	public static final int EASE_IN = 1;
	public static final int EASE_OUT = 2;
	public static final int EASE_IN_OUT = 4;

	public static final int BACK = 16; //overshoots past the end and settles back
	public static final int CUBIC = 2048;

	protected static final float BACK_S = 1.70158f;

	protected float m_start;
	protected float m_end;
	protected long m_delay;
	protected long m_duration;
	protected long m_startTime;
	protected int m_type;
	// A tween that was never started counts as finished.
	protected boolean m_finish = true;

	public TweenLite()
	{
	}

	public TweenLite(float start, float end, long duration)
	{
		Init(start, end, duration);
	}

	public void Init(float start, float end, long duration)
	{
		Init(start, end, 0, duration);
	}

	public void Init(float start, float end, long delay, long duration)
	{
		m_start = start;
		m_end = end;
		m_delay = delay;
		m_duration = duration;
	}

	public void M1Start(int type)
	{
		m_type = type;
		m_startTime = SystemClock.uptimeMillis();
		m_finish = false;
	}

	/**
	 * The value now: the start value during the delay, the end value once the time is up. It is
	 * that read of the end value that finishes the tween, so the last frame drawn shows it.
	 */
	public float M1GetPos()
	{
		long t = SystemClock.uptimeMillis() - m_startTime - m_delay;
		if(t < 0)
		{
			return m_start;
		}
		if(t >= m_duration)
		{
			m_finish = true;
			return m_end;
		}
		return m_start + (m_end - m_start) * Ease(m_type, (float)t / m_duration);
	}

	public boolean M1IsFinish()
	{
		return m_finish;
	}

	/**
	 * Stops the tween and returns its end value.
	 */
	public float M1End()
	{
		m_finish = true;
		return m_end;
	}

	protected static float Ease(int type, float p)
	{
		int curve = type & ~(EASE_IN | EASE_OUT | EASE_IN_OUT);
		if((type & EASE_IN_OUT) != 0)
		{
			return p < 0.5f ? EaseIn(curve, p * 2f) / 2f : 1f - EaseIn(curve, 2f - p * 2f) / 2f;
		}
		if((type & EASE_OUT) != 0)
		{
			return 1f - EaseIn(curve, 1f - p);
		}
		return EaseIn(curve, p);
	}

	protected static float EaseIn(int curve, float p)
	{
		switch(curve)
		{
			case BACK:
				return p * p * ((BACK_S + 1f) * p - BACK_S);
			case CUBIC:
				return p * p * p;
			default:
				return p;
		}
	}
}
