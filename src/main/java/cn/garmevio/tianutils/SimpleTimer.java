package cn.garmevio.tianutils;

import android.os.Handler;
import android.os.Looper;

/**
 * A repeating timer: after Start, OnTimer runs on the main thread every interval ms, with the
 * number of ticks so far (1 on the first), until Cancel.
 */
public class SimpleTimer
{
	public interface TimerEventListener
	{
		void OnTimer(int currentCount);
	}

	protected int m_interval;
	protected TimerEventListener m_lst;
	protected int m_count;
	protected boolean m_running;
	protected Handler m_handler = new Handler(Looper.getMainLooper());
	protected Runnable m_tick = new Runnable()
	{
		@Override
		public void run()
		{
			if(m_running)
			{
				m_count++;
				m_handler.postDelayed(this, m_interval);
				if(m_lst != null)
				{
					m_lst.OnTimer(m_count);
				}
			}
		}
	};

	public SimpleTimer(int interval, TimerEventListener lst)
	{
		m_interval = interval;
		m_lst = lst;
	}

	public void Start()
	{
		Cancel();
		m_count = 0;
		m_running = true;
		m_handler.postDelayed(m_tick, m_interval);
	}

	public void Cancel()
	{
		m_running = false;
		m_handler.removeCallbacks(m_tick);
	}
}
