/*
 * Keeps a static registry of repeating timers keyed by integer ids. setTimer builds a TimerInfo
 * holding a Timer, a Handler and a TimerTaskEx, schedules the task, stores the entry in mTimers
 * and returns its id. killTimer later finds that id, cancels the timer and task, clears their
 * references and drops the entry.
 */
package my.veltedex;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Timer;

public class cTimerFactory {
	public interface OnTimerListener
	{
		void OnTimer();
	}
	
	private static int mIdCount = 1;
	
	private static ArrayList<TimerInfo> mTimers = new ArrayList<TimerInfo>();
	
	/**
	 * Returns -1 for a null listener or a non-positive interval; otherwise the first run and each
	 * repeat come timeInterval ms apart.
	 */
	public static int setTimer(OnTimerListener listener, int timeInterval)
	{
		if( listener==null || timeInterval<=0){
			return -1;
		}
		
		TimerInfo timerInfo = new TimerInfo();
		timerInfo.listener = listener;
		timerInfo.interval = timeInterval;
		timerInfo.id = mIdCount;
		
		// new Handler() binds to the calling thread's Looper, so setTimer must be called from a
		// thread that has one.
		timerInfo.handler = new Handler();
		timerInfo.timer = new Timer();
		TimerTaskEx timerTask = new TimerTaskEx();
		timerInfo.timerTask = timerTask;
		timerTask.handler = timerInfo.handler;
		timerTask.listener = timerInfo.listener;
		timerInfo.timer.schedule(timerTask, timeInterval, timeInterval);
		
		// Wraps before overflow: when mIdCount is Integer.MAX_VALUE - 1, the next value is
		// MAX_VALUE % MAX_VALUE = 0.
		mIdCount = (mIdCount+1)%Integer.MAX_VALUE;
		
		mTimers.add(timerInfo);
		
		return	timerInfo.id;
	}

	
	public static void killTimer(int id)
	{
		if (id < 0)
		{
			return;
		}
			
		int len = mTimers.size();
		int i=0;
		TimerInfo info;
		for (i = 0; i < len; i++) 
		{
            info = mTimers.get(i);
            if (info.id != id)
                continue;
            
            if (info.timer != null)
            {
                info.timer.cancel();
                info.timerTask.cancel();
                info.timerTask.listener = null;
                info.timerTask.handler = null;
                info.timer = null;
                info.listener = null;
                info.id = -1;
            }

            // Removing inside the loop is fine only because the break follows at once.
            mTimers.remove(i);
            break;
        }
		
	}
	
	
}
