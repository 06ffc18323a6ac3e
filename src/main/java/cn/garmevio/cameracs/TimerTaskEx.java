/*
 * Timer task that posts each tick to a Handler so OnTimer runs on that Handler's thread; a tick
 * posted before killTimer clears the listener is dropped.
 */
package cn.garmevio.cameracs;

import android.os.Handler;

import java.util.TimerTask;

class TimerTaskEx extends TimerTask
{
	public Handler handler = null;
	public cTimerFactory.OnTimerListener listener = null;
	
	public void run()
	{
		Handler h = handler;
		if(h != null)
		{
			h.post(new Runnable()
			{
				public void run()
				{
					if(listener != null)
						listener.OnTimer();
				}
			});
		}
	}
};
