/*
 * Posts the listener call to the handler on each tick; both fields are read when they run, so
 * nulling them stops even callbacks already posted.
 */
package my.zaldeZo;

import android.os.Handler;

import java.util.TimerTask;

class TimerTaskEx extends TimerTask {
	public Handler handler = null;
	public TimerFactory.OnTimerListener listener = null;
	
	@Override
	public void run() {
		Handler h = handler;
		if(h != null) {
			h.post(new Runnable() {
				@Override
				public void run() {
					if(listener != null) {
						listener.OnTimer();
					}
				}
			});
		}
	}
}
