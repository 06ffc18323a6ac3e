package cn.garmevio.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import my.zaldeZo.PocoCamera;

/**
 * Usage counts, kept by the app in its preferences file "tongji", one count per statistics id.
 * Sending them to the statistics service is not part of this build.
 */
public class TongJi2
{
	/**
	 * Counts one use of the id held by the integer resource resId.
	 */
	public static void AddCountByRes(Context context, int resId)
	{
		if(context != null)
		{
			AddCount(context, Integer.toString(context.getResources().getInteger(resId)));
		}
	}

	/**
	 * Counts one use of id; needs the running PocoCamera for its preferences.
	 */
	public static void AddCountById(String id)
	{
		if(PocoCamera.main != null)
		{
			AddCount(PocoCamera.main, id);
		}
	}

	protected static synchronized void AddCount(Context context, String id)
	{
		if(id == null || id.length() == 0)
		{
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("tongji", Context.MODE_PRIVATE);
		sp.edit().putInt(id, sp.getInt(id, 0) + 1).apply();
	}
}
