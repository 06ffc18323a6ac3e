/*
 * Keeps a static registry of repeating timers, each a java.util.Timer whose task posts the
 * callback through a Handler created in setTimer, so callbacks run on the thread that set the
 * timer; the id from setTimer is later passed to killTimer.
 */
package my.zaldeZo;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Timer;

public class TimerFactory {
	public interface OnTimerListener {
		void OnTimer();
	}
	
	private static int mIdCount = 1;
	private static ArrayList<TimerInfo> mTimers = new ArrayList<TimerInfo>();
	
	public static int setTimer(OnTimerListener listener, int interval) {
		if(listener == null || interval <= 0) {
			return -1;
		}
		
		TimerInfo timerInfo = new TimerInfo();
		timerInfo.listener = listener;
		timerInfo.interval = interval;
		timerInfo.id = mIdCount;
		// new Handler() binds to the calling thread's Looper, so setTimer must be called on a
		// thread that has one.
		timerInfo.handler = new Handler();
		timerInfo.timer = new Timer();
		
		TimerTaskEx timerTask = new TimerTaskEx();
		timerInfo.timerTask = timerTask;
		timerTask.handler = timerInfo.handler;
		timerTask.listener = timerInfo.listener;
		
		timerInfo.timer.schedule(timerTask, interval, interval);
		
		// Ids count up from 1 and wrap to 0 after Integer.MAX_VALUE - 1.
		mIdCount = (mIdCount + 1) % Integer.MAX_VALUE;
		
		mTimers.add(timerInfo);
		
		return timerInfo.id;
	}
	
	public static void killTimer(int id) {
		if(id < 0) {
			return;
		}
			
		final int len = mTimers.size();
		
		for(int i = 0; i < len; ++i) {
			TimerInfo timerInfo = mTimers.get(i);
			if(timerInfo.id == id) {
				if(timerInfo.timer != null) {
					timerInfo.timer.cancel();
					timerInfo.timerTask.cancel();
					
					timerInfo.timerTask.listener = null;
					timerInfo.timerTask.handler = null;
					timerInfo.timer = null;
					
					timerInfo.listener = null;
					timerInfo.id = -1;
				}
				
				mTimers.remove(i);
				break;
			}
		}
	}
}
