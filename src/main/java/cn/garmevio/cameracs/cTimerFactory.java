/*
 * Static registry of repeating timers: setTimer builds a TimerInfo with its own Timer and Handler,
 * schedules a TimerTaskEx and returns an id; killTimer cancels and removes the entry with that id.
 */
package cn.garmevio.cameracs;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Timer;

public class cTimerFactory
{

	public static interface OnTimerListener{
		void OnTimer();
	};
	private static int mIdCount = 1;
	private static ArrayList<TimerInfo> mTimers = new ArrayList<TimerInfo>();
	
	/**
	 * Returns -1 for a null listener or an interval <= 0; otherwise the first tick comes one
	 * interval in. The Handler binds to the calling thread's Looper, where OnTimer then runs.
	 */
	public static int setTimer(OnTimerListener listener, int interval){
		int ret = -1;
		if(listener != null && interval > 0){
			TimerInfo timerInfo = new TimerInfo();			
			timerInfo.listener = listener;
			timerInfo.interval = interval;
			timerInfo.id = mIdCount;
			timerInfo.handler = new Handler();
			timerInfo.timer = new Timer();
			
			TimerTaskEx task = new TimerTaskEx();
			timerInfo.timerTask = task;
			task.handler = timerInfo.handler;
			task.listener = timerInfo.listener;
			timerInfo.timer.schedule(task, interval, interval);
			
			// At Integer.MAX_VALUE - 1 the next id wraps to 0, which killTimer's id >= 0 check
			// still accepts.
			mIdCount = (mIdCount + 1) % Integer.MAX_VALUE;
			mTimers.add(timerInfo);
			ret = timerInfo.id;
		}
		
		return ret;
	}
	
	public static void killTimer(int timerId){
		if(timerId >= 0){
			int len = mTimers.size();
			for(int i = 0; i < len; i++){
				TimerInfo timerInfo = mTimers.get(i);
				if(timerInfo.id == timerId){
					if(timerInfo.timer != null){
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
}
