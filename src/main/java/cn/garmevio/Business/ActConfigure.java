package cn.garmevio.Business;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import my.zaldeZo.Configure;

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

	/** The activities that ship with the app: the fun panel's pages and the mom and daughter campaign. */
	public static final String[] BUILD_IN_ACTS = {"qing_kiss", "qing_xiaoshiguang", "qing_penqiang", "qing_bighead", "ad48"};

	/**
	 * The activity of the config with this channel, else the built-in one, or null.
	 */
	public static ActInfo getBuildInActInfo(String channel)
	{
		ActInfo out = getActInfo(channel);
		for(int i = 0; out == null && i < BUILD_IN_ACTS.length; i++)
		{
			if(BUILD_IN_ACTS[i].equals(channel))
			{
				out = new ActInfo();
				out.channel = channel;
			}
		}
		return out;
	}

	/** The logos of the config's top and bottom places (ActNetCore fills them). */
	public static ArrayList<ActLogoInfo> s_topLogos = new ArrayList<ActLogoInfo>();
	public static ArrayList<ActLogoInfo> s_bottomLogos = new ArrayList<ActLogoInfo>();

	/**
	 * One of the stored logos of the top place, chosen at random, or null.
	 */
	public static ActLogoInfo getTopLogo()
	{
		return getRandomLogo(s_topLogos);
	}

	public static ActLogoInfo getBottomLogo()
	{
		return getRandomLogo(s_bottomLogos);
	}

	protected static ActLogoInfo getRandomLogo(ArrayList<ActLogoInfo> logos)
	{
		ArrayList<ActLogoInfo> stored = new ArrayList<ActLogoInfo>();
		for(ActLogoInfo info : logos)
		{
			if(info.logo != null && new File(info.logo).exists())
			{
				stored.add(info);
			}
		}
		return stored.size() > 0 ? stored.get((int)(Math.random() * stored.size())) : null;
	}

	public static final String RECOMMEND_UPDATE_FLAG = "homepage_recommend_update";

	/**
	 * The user has seen the recommended apps: their update is not shown again.
	 */
	public static void dontShowRecommendUpdate()
	{
		Configure.clearHelpFlag(RECOMMEND_UPDATE_FLAG);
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
