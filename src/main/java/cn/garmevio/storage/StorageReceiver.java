package cn.garmevio.storage;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Hands the reports of StorageService's worker threads to the CloudListeners on the UI thread.
 */
public class StorageReceiver
{
	protected static ArrayList<CloudListener> s_lsts = new ArrayList<CloudListener>();
	protected static Handler s_handler = new Handler(Looper.getMainLooper());

	public static void AddCloudListener(CloudListener lst)
	{
		if(lst != null && !s_lsts.contains(lst))
		{
			s_lsts.add(lst);
		}
	}

	public static void RemoveCloudListener(CloudListener lst)
	{
		s_lsts.remove(lst);
	}

	/**
	 * Sends the report to every listener on the UI thread.
	 */
	protected static void Post(final Report report)
	{
		s_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				for(CloudListener lst : s_lsts.toArray(new CloudListener[s_lsts.size()]))
				{
					report.Send(lst);
				}
			}
		});
	}

	protected interface Report
	{
		public void Send(CloudListener lst);
	}
}
