package cn.garmevio.system;

import android.content.Context;

/**
 * The app's switches (tags), kept in its preferences by name, e.g. "net_tag_video" "on".
 */
public class TagMgr
{
	public static final String PREFS = "tag_mgr";

	/**
	 * The value of the tag, or null while it has none.
	 */
	public static String GetTagValue(Context context, String tag)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(tag, null);
	}
}
