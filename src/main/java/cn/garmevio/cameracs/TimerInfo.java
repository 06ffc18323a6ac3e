/*
 * Holds one scheduled timer's listener, period, id, Timer, Handler and task, as kept by
 * cTimerFactory.
 */
package cn.garmevio.cameracs;

import android.os.Handler;

import java.util.Timer;

class TimerInfo
{
	public cTimerFactory.OnTimerListener listener = null;
	public int interval = 0;
	public int id = 0;
	public Timer timer = null;
	public Handler handler = null;
	public TimerTaskEx timerTask = null;
}
