package tian.utils;

import android.content.Context;

import cn.garmevio.tianutils.NetCore2;

/**
 * The app's HTTP client, and the app's own parameters for the addresses it asks.
 */
public class MyNetCore extends NetCore2
{
	protected Context m_context;

	public MyNetCore(Context context)
	{
		m_context = context;
	}

	/**
	 * The url with the app's version added as the parameter appver.
	 */
	public static String GetPocoUrl(Context context, String url)
	{
		if(context == null || url == null)
		{
			return url;
		}
		String ver = "";
		try
		{
			ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return url + (url.indexOf('?') == -1 ? "?" : "&") + "appver=" + (ver != null ? ver : "");
	}
}
