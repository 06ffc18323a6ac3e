package cn.garmevio.Business;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activities that the config lists, the one the user takes part in now, and the values that
 * its post carries.
 */
public class ActConfigure
{
	/** The activities of the config, filled as it is read. */
	public static ArrayList<ActInfo> s_actInfos = new ArrayList<ActInfo>();
	protected static ActInfo s_curAct;
	protected static HashMap<String, String> s_postVar = new HashMap<String, String>();

	/**
	 * The activity of the config with this channel, or null.
	 */
	public static ActInfo getActInfo(String channel)
	{
		for(ActInfo info : s_actInfos)
		{
			if(info.channel != null && info.channel.equals(channel))
			{
				return info;
			}
		}
		return null;
	}

	/**
	 * The activity the user takes part in now, or null.
	 */
	public static ActInfo getActInfo()
	{
		return s_curAct;
	}

	public static void setActInfo(ActInfo info)
	{
		s_curAct = info;
	}

	/**
	 * Keeps the values that the post of the activity carries: its channel and the text.
	 */
	public static void makePostVar(Context context, ActInfo info, String text)
	{
		s_postVar.clear();
		if(info != null)
		{
			s_postVar.put("channel", info.channel);
			s_postVar.put("text", text);
		}
	}
}
