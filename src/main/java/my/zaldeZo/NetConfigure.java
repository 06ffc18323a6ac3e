package my.zaldeZo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import cn.garmevio.tianutils.NetCore2;

import org.json.JSONArray;
import org.json.JSONObject;

import tian.utils.MyNetCore;

/**
 * How the unlockable materials are offered. An unlock value of 0 offers the item without
 * unlocking; 1 asks for the unlock and shows a toast once it is done; 2 asks for it without the
 * toast. The resource server gives the values and the locked themes; the last ones it gave are
 * kept, and stand (or the defaults) while it can't be reached.
 */
public class NetConfigure
{
	public static class ThemeInfo
	{
		public int id;
		public int type;
	}

	public static class NetConfigureInfo
	{
		public int unlockCaiZhuang = 1;
		public int unlockQing = 1;
		public int unlockCard = 1;
		public ArrayList<ThemeInfo> unlockTheme = new ArrayList<ThemeInfo>();
	}

	public static String CONFIG_URL = "http://res.example/api/net_configure_android.php";
	public static final String PREFS = "net_configure";

	protected static NetConfigureInfo s_info = new NetConfigureInfo();

	/** Takes the values kept on disk, then asks the server for new ones on a thread. */
	public static void init(Context context)
	{
		final SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		NetConfigureInfo info = readInfo(sp.getString("data", null));
		s_info = info != null ? info : new NetConfigureInfo();
		final MyNetCore core = new MyNetCore(context);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				NetCore2.NetMsg msg = core.HttpGet(CONFIG_URL);
				core.ClearAll();
				if(msg != null && msg.m_stateCode == 200 && msg.m_data != null)
				{
					String data = new String(msg.m_data);
					NetConfigureInfo info = readInfo(data);
					if(info != null)
					{
						s_info = info;
						sp.edit().putString("data", data).commit();
					}
				}
			}
		}).start();
	}

	/**
	 * The values of the server's answer, the defaults for those it leaves out; null when it can't
	 * be read.
	 */
	protected static NetConfigureInfo readInfo(String data)
	{
		try
		{
			JSONObject obj = new JSONObject(data);
			NetConfigureInfo info = new NetConfigureInfo();
			info.unlockCaiZhuang = obj.optInt("unlockCaiZhuang", info.unlockCaiZhuang);
			info.unlockQing = obj.optInt("unlockQing", info.unlockQing);
			info.unlockCard = obj.optInt("unlockCard", info.unlockCard);
			JSONArray arr = obj.optJSONArray("unlockTheme");
			for(int i = 0; arr != null && i < arr.length(); i++)
			{
				ThemeInfo theme = new ThemeInfo();
				theme.id = arr.getJSONObject(i).getInt("id");
				theme.type = arr.getJSONObject(i).optInt("type", 1);
				info.unlockTheme.add(theme);
			}
			return info;
		}
		catch(Throwable e)
		{
			return null;
		}
	}

	public static NetConfigureInfo getNetConfigureInfo()
	{
		return s_info;
	}
}
