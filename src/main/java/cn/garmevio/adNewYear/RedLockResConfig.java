/*
 * Holds one process-wide flag, IS_SHOW, which Init first sets from private preferences. On a
 * background thread it then replaces the flag with the value fetched from a JSON array and stores
 * it back. Callers reading the flag before the fetch finishes see the stored value, which is false
 * on first run.
 */
package cn.garmevio.adNewYear;

import android.app.Activity;
import android.content.SharedPreferences;

import cn.garmevio.tianutils.NetCore2;

import org.json.JSONArray;
import org.json.JSONObject;

import tian.utils.MyNetCore;

public class RedLockResConfig
{
	public static final String DB_RED_LOCK = "db_red_lock";

	public static boolean IS_SHOW = false;


	public static void Init(Activity ac)
	{

		SharedPreferences sp = ac.getSharedPreferences(DB_RED_LOCK, Activity.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();

		boolean state = sp.getBoolean("red_lock", false);
		IS_SHOW = state;

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String url = "http://res.example/api/red_lock_android.php";
				MyNetCore core = new MyNetCore(ac);
				try
				{
					NetCore2.NetMsg msg = core.HttpGet(url);
					if(msg != null && msg.m_stateCode == 200 && msg.m_data != null)
					{
						JSONArray jsonArr = new JSONArray(new String(msg.m_data));
						int arrLen = jsonArr.length();
						for(int i = 0; i < arrLen; i++)
						{
							Object obj = jsonArr.get(i);
							if(obj instanceof JSONObject)
							{
								// The string "no" clears the flag and any other value sets it.
								// Every object in the array is applied in turn, so the last one
								// wins, and a missing key throws and leaves the flag as already
								// set.
								String state = ((JSONObject)obj).getString("red_lock");
								if(state.equals("no"))
								{
									IS_SHOW = false;
									editor.putBoolean("red_lock", IS_SHOW).commit();
								}
								else
								{
									IS_SHOW = true;
									editor.putBoolean("red_lock", IS_SHOW).commit();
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
}
