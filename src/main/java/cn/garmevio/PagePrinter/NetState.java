package cn.garmevio.PagePrinter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the phone is on, as the print service is told it.
 */
public class NetState
{
	/** "wifi", the mobile network's subtype name (e.g. "lte") or "mobile", or "none" when not connected. */
	public static String getNetWorkTypeName(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		if(info == null || !info.isConnected())
		{
			return "none";
		}
		if(info.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return "wifi";
		}
		String name = info.getSubtypeName();
		return name != null && name.length() > 0 ? name.toLowerCase() : "mobile";
	}
}
