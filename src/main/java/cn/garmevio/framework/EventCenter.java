package cn.garmevio.framework;

import java.util.ArrayList;

/**
 * Hands an event id and its params to every listener added; the ids are in EventID.
 */
public class EventCenter
{
	public interface OnEventListener
	{
		public void onEvent(int eventId, Object[] params);
	}

	protected static ArrayList<OnEventListener> s_listeners = new ArrayList<OnEventListener>();

	public static synchronized void addListener(OnEventListener lst)
	{
		if(lst != null && !s_listeners.contains(lst))
		{
			s_listeners.add(lst);
		}
	}

	public static synchronized void removeListener(OnEventListener lst)
	{
		s_listeners.remove(lst);
	}

	/**
	 * Runs on the caller's thread. A listener may remove itself while it is called.
	 */
	public static void sendEvent(int eventId, Object... params)
	{
		OnEventListener[] arr;
		synchronized(EventCenter.class)
		{
			arr = s_listeners.toArray(new OnEventListener[s_listeners.size()]);
		}
		for(OnEventListener lst : arr)
		{
			lst.onEvent(eventId, params);
		}
	}
}
