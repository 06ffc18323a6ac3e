/*
 * Keeps three display windows, each a start and end instant in epoch milliseconds, in static
 * fields shared across the process. Init loads the last stored windows from private preferences so
 * the checks can answer at once. It then starts a background thread that fetches a JSON array and
 * writes each newly parsed window to both the fields and the preferences. Each IsShow method tests
 * the current time against one window, so all of them return false until Init has run.
 */
package cn.garmevio.adNewYear;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.garmevio.tianutils.NetCore2;

import java.text.SimpleDateFormat;

import my.zaldeZo.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import tian.utils.MyNetCore;

public class NewYearResConfig
{
	public static final String NEW_YEAR_DB_FLAG_NAME = "new_year_flag";

	/**
	 * Bounds of window 1 in epoch milliseconds; they stay 0 until Init loads them.
	 */
	public static long STAR_TIME_1 = 0L;
	public static long END_TIME_1 = 0L;

	public static long STAR_TIME_2 = 0L;
	public static long END_TIME_2 = 0L;

	public static long STAR_TIME_3 = 0L;
	public static long END_TIME_3 = 0L;

	public static void Init(Activity ac)
	{
		final String url = "http://res.example/api/new_year/android.php?version=" + Utils.getAppVersionNoSuffix(ac);

		SharedPreferences sp = ac.getSharedPreferences(NEW_YEAR_DB_FLAG_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		STAR_TIME_1 = sp.getLong("start_time_1", 0L);
		END_TIME_1 = sp.getLong("end_time_1", 0L);
		STAR_TIME_2 = sp.getLong("start_time_2", 0L);
		END_TIME_2 = sp.getLong("end_time_2", 0L);
		STAR_TIME_3 = sp.getLong("start_time_3", 0L);
		END_TIME_3 = sp.getLong("end_time_3", 0L);

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				MyNetCore net = new MyNetCore(ac);
				try
				{
					NetCore2.NetMsg msg = net.HttpGet(url);
					// Only a 200 reply with a body is parsed; otherwise the stored windows stay in
					// force.
					if(msg != null && msg.m_stateCode == 200 && msg.m_data != null)
					{
						JSONArray jsonArr = new JSONArray(new String(msg.m_data));
						// Each date parses to midnight at the start of that day in the device's
						// default time zone, and that instant becomes the bound.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						int arrLen = jsonArr.length();
						for(int i = 0; i < arrLen; i++)
						{
							Object obj = jsonArr.get(i);
							if(obj instanceof JSONObject)
							{
								// Position picks the window: element 0 is read with keys
								// start_time and end_time, element 1 with start_time_2 and
								// end_time_2, and element 2 with the _3 keys; later elements are
								// ignored.
								if(i == 0)
								{
									String temp = ((JSONObject)obj).getString("start_time");
									if(temp != null)
									{
										STAR_TIME_1 = format.parse(temp).getTime();
										// Each value is committed as soon as it is parsed. If a
										// later key is missing or unparsable, the exception ends
										// the loop, but earlier values stay set in memory and in
										// storage.
										editor.putLong("start_time_1", STAR_TIME_1).commit();
									}
									temp = ((JSONObject)obj).getString("end_time");
									if(temp != null)
									{
										END_TIME_1 = format.parse(temp).getTime();
										editor.putLong("end_time_1", END_TIME_1).commit();
									}
								}
								if(i == 1)
								{
									String temp = ((JSONObject)obj).getString("start_time_2");
									if(temp != null)
									{
										STAR_TIME_2 = format.parse(temp).getTime();
										editor.putLong("start_time_2", STAR_TIME_2).commit();
									}
									temp = ((JSONObject)obj).getString("end_time_2");
									if(temp != null)
									{
										END_TIME_2 = format.parse(temp).getTime();
										editor.putLong("end_time_2", END_TIME_2).commit();
									}
								}
								if(i == 2)
								{
									String temp = ((JSONObject)obj).getString("start_time_3");
									if(temp != null)
									{
										STAR_TIME_3 = format.parse(temp).getTime();
										editor.putLong("start_time_3", STAR_TIME_3).commit();
									}
									temp = ((JSONObject)obj).getString("end_time_3");
									if(temp != null)
									{
										END_TIME_3 = format.parse(temp).getTime();
										editor.putLong("end_time_3", END_TIME_3).commit();
									}
								}
							}
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();

	}

	public static boolean IsShow1(Context context)
	{
		boolean out = false;

		long time = System.currentTimeMillis();
		// Both bounds are inclusive: with start 1000 and end 2000, the times 1000 and 2000 return
		// true and 2001 returns false.
		if(time >= STAR_TIME_1 && time <= END_TIME_1)
		{
			out =  true;
		}

		return out;
	}

	public static boolean IsShow2(Context context)
	{
		boolean out = false;

		long time = System.currentTimeMillis();
		if(time >= STAR_TIME_2 && time <= END_TIME_2)
		{
			out =  true;
		}

		return out;
	}

	public static boolean IsShow3(Context context)
	{
		boolean out = false;

		long time = System.currentTimeMillis();
		if(time >= STAR_TIME_3 && time <= END_TIME_3)
		{
			out =  true;
		}

		return out;
	}
}
