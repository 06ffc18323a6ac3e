/*
 * Holds the app's settings in static fields for the whole process: readConfig sorts the "config"
 * preferences into cleared help flags ("flag_" keys), ConfigInfo fields matched by name through
 * reflection ("info_" keys) and text values (every other key), and saveConfig clears the file and
 * writes all three back, so it belongs after readConfig. Downloaded frames (frames.json, with the
 * deleted ids) and free-puzzle backgrounds (backgrounds.json) are JSON lists on the sd card, each
 * loaded on first use and written only by saveFrames or saveBackgrounds. The print album's 22
 * frames are built once from drawable resources. The public list methods are synchronized on the
 * class.
 */
package my.zaldeZo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import cn.garmevio.PagePrinter.FrameItem;
import cn.garmevio.advanced.AdvancedResMgr;
import cn.garmevio.cameracs.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import my.veltedex.cFileUtils;

/**
 * The app's saved settings: ConfigInfo, the help flags, the accounts' tokens and a few values.
 * readConfig loads them from the preferences file "config" once per process; changes stay in
 * memory until saveConfig.
 */
public class Configure
{
	/**
	 * The preferences file name and the two key prefixes that readConfig sorts on and saveConfig
	 * writes back.
	 */
	protected static final String PREFS = "config";
	protected static final String FLAG = "flag_";
	protected static final String INFO = "info_";

	/**
	 * Raised on the first readConfig, so each later call in the process returns at once.
	 */
	protected static boolean s_loaded = false;
	/**
	 * Stays true until readConfig finds a non-empty file, so isFirstRun before readConfig also
	 * gives true.
	 */
	protected static boolean s_firstRun = true;
	protected static ConfigInfo s_configInfo = new ConfigInfo();
	/** The help flags that have been cleared. */
	protected static HashSet<String> s_clearedFlags = new HashSet<String>();
	/**
	 * Every other saved key as text: account tokens and ids, debug_mode, web_cache_url,
	 * color_trans_ values; null values are dropped on save.
	 */
	protected static HashMap<String, String> s_values = new HashMap<String, String>();

	public static synchronized void readConfig(Context context)
	{
		if(s_loaded)
		{
			return;
		}
		s_loaded = true;
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Map<String, ?> all = sp.getAll();
		// Any stored key at all, flag, info or value, counts as a saved run.
		s_firstRun = all.isEmpty();
		for(Map.Entry<String, ?> e : all.entrySet())
		{
			String key = e.getKey();
			if(key.startsWith(FLAG))
			{
				// Only the name after the prefix matters; the stored value is not read, since
				// saveConfig writes only cleared flags.
				s_clearedFlags.add(key.substring(FLAG.length()));
			}
			else if(!key.startsWith(INFO))
			{
				// Non-string values are kept as their text, e.g. an int 5 becomes "5"; "info_"
				// keys are left out here so they are not written twice on save.
				s_values.put(key, String.valueOf(e.getValue()));
			}
		}
		try
		{
			// getFields gives the public fields only; any field not of type boolean is read as an
			// int, so ConfigInfo may hold only boolean and int public fields.
			for(Field f : ConfigInfo.class.getFields())
			{
				String key = INFO + f.getName();
				// A field with no stored key keeps its ConfigInfo default, e.g. nPhotoSize stays
				// 1024 on a fresh install.
				if(!sp.contains(key))
				{
					continue;
				}
				if(f.getType() == boolean.class)
				{
					f.setBoolean(s_configInfo, sp.getBoolean(key, false));
				}
				else
				{
					f.setInt(s_configInfo, sp.getInt(key, 0));
				}
			}
		}
		catch(IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static synchronized void saveConfig(Context context)
	{
		SharedPreferences.Editor ed = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		// The file is rewritten from scratch, so a key removed from memory (by clear, or set to
		// null) disappears from it; keys that readConfig has not loaded yet would also be lost.
		ed.clear();
		for(String flag : s_clearedFlags)
		{
			ed.putBoolean(FLAG + flag, true);
		}
		for(Map.Entry<String, String> e : s_values.entrySet())
		{
			// Skipping a null value, together with the clear above, deletes that key from the
			// file.
			if(e.getValue() != null)
			{
				ed.putString(e.getKey(), e.getValue());
			}
		}
		try
		{
			for(Field f : ConfigInfo.class.getFields())
			{
				if(f.getType() == boolean.class)
				{
					ed.putBoolean(INFO + f.getName(), f.getBoolean(s_configInfo));
				}
				else
				{
					ed.putInt(INFO + f.getName(), f.getInt(s_configInfo));
				}
			}
		}
		catch(IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
		ed.commit();
	}

	/**
	 * True when no settings had been saved before this run.
	 */
	public static boolean isFirstRun()
	{
		return s_firstRun;
	}

	public static ConfigInfo getConfigInfo()
	{
		return s_configInfo;
	}

	public static void setConfigInfo(ConfigInfo info)
	{
		// A null is ignored, so getConfigInfo never returns null.
		if(info != null)
		{
			s_configInfo = info;
		}
	}

	/**
	 * True until clearHelpFlag(flag): a help or a lock is shown while its flag is set.
	 */
	public static boolean queryHelpFlag(String flag)
	{
		// Unknown flags count as set, so a new help shows until cleared; the clearing lasts past
		// this process only once saveConfig runs.
		return !s_clearedFlags.contains(flag);
	}

	public static void clearHelpFlag(String flag)
	{
		s_clearedFlags.add(flag);
	}

	protected static String get(String key)
	{
		return s_values.get(key);
	}

	protected static void set(String key, String value)
	{
		s_values.put(key, value);
	}

	protected static void clear(String prefix)
	{
		// Keys are copied first so removing them does not break the iteration; e.g. clear("qq_")
		// drops qq_token and qq_open_id but no qzone_ key, since "qzone_" does not start with
		// "qq_".
		for(String k : new ArrayList<String>(s_values.keySet()))
		{
			if(k.startsWith(prefix))
			{
				s_values.remove(k);
			}
		}
	}

	public static boolean getDebugMode()
	{
		// Only the exact text "true" counts; a missing key gives false.
		return "true".equals(get("debug_mode"));
	}

	public static void setDebugMode(boolean debug)
	{
		set("debug_mode", Boolean.toString(debug));
	}

	public static String getDefaultSavePath()
	{
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/zaldeZo";
	}

	/**
	 * The folder that photos are saved in; made when missing.
	 */
	public static String getSavePath()
	{
		String path = getDefaultSavePath();
		// The result of mkdirs is not looked at: the path comes back whether or not the folder
		// exists.
		new File(path).mkdirs();
		return path;
	}

	/**
	 * Whether the heap allows the big print pictures (64 MB or more).
	 */
	public static boolean canUseBigPic()
	{
		// maxMemory is the heap limit in bytes, compared with 67108864; e.g. a 48 MB limit gives
		// false.
		return Runtime.getRuntime().maxMemory() >= 64L * 1024 * 1024;
	}

	public static String getWenCahceUrl()
	{
		return get("web_cache_url");
	}

	public static void setWebCacheUrl(String url)
	{
		set("web_cache_url", url);
	}

	public static void setLastColor(int uri)
	{
		s_configInfo.nLastColor = uri;
	}

	/**
	 * Keeps the beautify strengths; the third value is not kept (callers pass 0).
	 */
	public static void setBeautifyValue(int light, int blur, int unused, int hue)
	{
		s_configInfo.nLight = light;
		s_configInfo.nBlur = blur;
		s_configInfo.nHue = hue;
	}

	/**
	 * The strength of colour uri, 100 until one is set.
	 */
	public static int getColorTrans(int uri)
	{
		String v = get("color_trans_" + uri);
		// setColorTrans stores the text of an int, so parseInt reads it back unchanged.
		return v != null ? Integer.parseInt(v) : 100;
	}

	public static void setColorTrans(int uri, int alpha)
	{
		set("color_trans_" + uri, Integer.toString(alpha));
	}

	//帐号
	public static String getLoginUid() { return get("login_uid"); }
	public static String getLoginPsw() { return get("login_psw"); }

	/** The argument is what callers pass (false); the saved value is returned either way. */
	public static String getPocoId2(boolean b) { return get("poco_id2"); }
	public static void setPocoId2(String v) { set("poco_id2", v); }
	public static String getPocoAccessToken2(boolean b) { return get("poco_access_token2"); }
	public static void setPocoAccessToken2(String v) { set("poco_access_token2", v); }
	public static String getPocoRefreshToken2(boolean b) { return get("poco_refresh_token2"); }
	public static void setPocoRefreshToken2(String v) { set("poco_refresh_token2", v); }
	public static String getPocoExpiresIn2(boolean b) { return get("poco_expires_in2"); }
	public static void setPocoExpiresIn2(String v) { set("poco_expires_in2", v); }

	public static String getSinaToken() { return get("sina_token"); }
	public static void setSinaToken(String v) { set("sina_token", v); }
	public static String getSinaTokenSecret() { return get("sina_token_secret"); }
	public static void setSinaTokenSecret(String v) { set("sina_token_secret", v); }
	public static String getSinaId() { return get("sina_id"); }
	public static void setSinaId(String v) { set("sina_id", v); }
	public static String getSinaUserName() { return get("sina_user_name"); }
	public static void setSinaUserName(String v) { set("sina_user_name", v); }
	public static String getSinaWeiboUserNick() { return get("sina_user_nick"); }
	public static void setSinaWeiboUserNick(String v) { set("sina_user_nick", v); }
	public static void setSinaSaveTime(String v) { set("sina_save_time", v); }
	public static void setSinaRefreshToken(String v) { set("sina_refresh_token", v); }
	public static void setSinaExpiresIn(String v) { set("sina_expires_in", v); }
	public static void setSinaSwitch(boolean v) { set("sina_switch", Boolean.toString(v)); }
	/**
	 * Removes every key starting with "sina_", the switch, times and tokens alike.
	 */
	public static void clearSinaConfigure() { clear("sina_"); }

	public static String getQQToken() { return get("qq_token"); }
	public static void setQQToken(String v) { set("qq_token", v); }
	public static String getQQTokenSecret() { return get("qq_token_secret"); }
	public static String getQQOpenId() { return get("qq_open_id"); }
	public static void setQQOpenId(String v) { set("qq_open_id", v); }
	public static String getQQUserName() { return get("qq_user_name"); }
	public static void setQQUserName(String v) { set("qq_user_name", v); }
	public static void setQQWeiboUserNick(String v) { set("qq_user_nick", v); }
	public static void setQQSaveTime(String v) { set("qq_save_time", v); }
	public static void setQQExpiresIn(String v) { set("qq_expires_in", v); }
	public static void setQQSwitch(boolean v) { set("qq_switch", Boolean.toString(v)); }
	public static void clearQQConfigure() { clear("qq_"); }

	public static String getQzoneAccessToken() { return get("qzone_access_token"); }
	public static void setQzoneAccessToken(String v) { set("qzone_access_token", v); }
	public static String getQzoneOpenId() { return get("qzone_open_id"); }
	public static void setQzoneOpenId(String v) { set("qzone_open_id", v); }
	public static String getQzoneNickName() { return get("qzone_nick_name"); }
	public static void setQzoneNickName(String v) { set("qzone_nick_name", v); }
	public static void setQzoneSaveTime(String v) { set("qzone_save_time", v); }
	public static void setQzoneExpiresIn(String v) { set("qzone_expires_in", v); }
	public static void setQzoneSwitch(boolean v) { set("qzone_switch", Boolean.toString(v)); }
	public static void clearQzoneConfigure() { clear("qzone_"); }

	public static String getRenRenAccessToken() { return get("renren_access_token"); }
	public static String getRenRenNickName() { return get("renren_nick_name"); }
	public static String getFaceBookAccessToken() { return get("facebook_access_token"); }
	public static String getTumblrToken() { return get("tumblr_token"); }
	public static String getTumblrTokenSecret() { return get("tumblr_token_secret"); }
	public static String getTumblrHostHome() { return get("tumblr_host_home"); }
	public static String getTwitterToken() { return get("twitter_token"); }
	public static String getTwitterTokenSecret() { return get("twitter_token_secret"); }
	public static String getDoubanToken() { return get("douban_token"); }
	public static String getDoubanTokenSecret() { return get("douban_token_secret"); }

	// The downloaded frames (FrameUpdate, FrameMgrView), kept in framev2/frames.json with the ids
	// the user deleted; and the count of new frames the server offers, by style.
	protected static ArrayList<FrameInfo> s_frames;
	/**
	 * Ids the user deleted; loaded with the frames and written back by saveFrames.
	 */
	protected static HashSet<Integer> s_deletedFrames = new HashSet<Integer>();
	/**
	 * Style to count of new frames, held in memory only and never saved.
	 */
	protected static HashMap<Integer, Integer> s_frameCounts = new HashMap<Integer, Integer>();

	protected static String getFramesFile()
	{
		return Utils.getSdcardPath() + "/beautyCamera/appdata/framev2/frames.json";
	}

	/**
	 * Loads frames.json on the first call only; s_frames is set before reading, so a missing or
	 * unreadable file leaves an empty or partial list that is not read again. Callers are the
	 * synchronized methods, which hold the class lock.
	 */
	protected static ArrayList<FrameInfo> frames()
	{
		if(s_frames == null)
		{
			s_frames = new ArrayList<FrameInfo>();
			try
			{
				File file = new File(getFramesFile());
				if(file.exists())
				{
					// The file is one object: "frames", an array of frame objects, and "deleted",
					// an array of ids.
					JSONObject json = new JSONObject(FileUtils.getSDString(file.getPath()));
					JSONArray arr = json.getJSONArray("frames");
					for(int i = 0; i < arr.length(); i++)
					{
						JSONObject o = arr.getJSONObject(i);
						FrameInfo f = new FrameInfo();
						// Every frame read from the file gets restype 1.
						f.restype = 1;
						// id, type, order, classify, tongjiId and style are read with getInt, so
						// an entry missing one ends the load at that entry.
						f.id = o.getInt("id");
						f.name = o.optString("name", null);
						f.thumb = o.optString("thumb", null);
						f.type = o.getInt("type");
						f.order = o.getInt("order");
						f.classify = o.getInt("classify");
						f.tongjiId = o.getInt("tongjiId");
						f.res.style = o.getInt("style");
						f.res.f1_1 = o.optString("f1_1", null);
						f.res.f3_4 = o.optString("f3_4", null);
						f.res.f4_3 = o.optString("f4_3", null);
						f.res.f9_16 = o.optString("f9_16", null);
						f.res.f16_9 = o.optString("f16_9", null);
						f.res.f_bk = o.optString("f_bk", null);
						f.res.f_top = o.optString("f_top", null);
						f.res.f_middle = o.optString("f_middle", null);
						f.res.f_bottom = o.optString("f_bottom", null);
						s_frames.add(f);
					}
					// Read after the frames, so when "deleted" is missing the frames already read
					// stay.
					JSONArray del = json.getJSONArray("deleted");
					for(int i = 0; i < del.length(); i++)
					{
						s_deletedFrames.add(del.getInt(i));
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return s_frames;
	}

	/** The frames of these styles (all for null). */
	public static synchronized FrameInfo[] getFrames(int[] styles)
	{
		ArrayList<FrameInfo> out = new ArrayList<FrameInfo>();
		for(FrameInfo f : frames())
		{
			if(isIn(styles, f.res.style))
			{
				// The same FrameInfo objects are returned, not copies, so changing one changes the
				// stored frame.
				out.add(f);
			}
		}
		return out.toArray(new FrameInfo[out.size()]);
	}

	/** Whether v is one of the values (any is, for null). */
	protected static boolean isIn(int[] values, int v)
	{
		// Starts true for null so the loop never runs; otherwise it stops at the first match, e.g.
		// {1,4} with 4 gives true and an empty array gives false.
		boolean in = values == null;
		for(int i = 0; !in && i < values.length; i++)
		{
			in = values[i] == v;
		}
		return in;
	}

	/** The cards (style 4 frames): the built-in ones first, then the downloaded ones of these styles. */
	public static synchronized FrameInfo[] getCards(int[] styles)
	{
		// Built-in cards come first, so getCard returns a built-in card over a downloaded one with
		// the same id.
		ArrayList<FrameInfo> out = new ArrayList<FrameInfo>(Arrays.asList(AdvancedResMgr.GetBuiltinCards()));
		// Null styles means style 4 only here, not all styles as in getFrames.
		out.addAll(Arrays.asList(getFrames(styles != null ? styles : new int[]{4})));
		return out.toArray(new FrameInfo[out.size()]);
	}

	public static synchronized FrameInfo getCard(int id)
	{
		for(FrameInfo f : getCards(null))
		{
			if(f.id == id)
			{
				return f;
			}
		}
		return null;
	}

	// The downloaded free-puzzle backgrounds (BackgroundUpdate), kept in background/backgrounds.json,
	// and the count of new ones the server offers.
	protected static ArrayList<BackgroundInfo> s_backgrounds;
	protected static int s_backgroundCount;

	protected static File getBackgroundsFile()
	{
		// Unlike frames.json this file holds a bare array of background objects.
		return new File(Utils.getSdcardPath() + "/beautyCamera/appdata/background/backgrounds.json");
	}

	public static synchronized BackgroundInfo[] getBackgrounds()
	{
		if(s_backgrounds == null)
		{
			s_backgrounds = new ArrayList<BackgroundInfo>();
			try
			{
				// Any exception while reading ends the load and keeps the entries read so far; the
				// list stays loaded, so no second attempt is made.
				JSONArray arr = new JSONArray(FileUtils.getSDString(getBackgroundsFile().getPath()));
				for(int i = 0; i < arr.length(); i++)
				{
					JSONObject o = arr.getJSONObject(i);
					BackgroundInfo b = new BackgroundInfo();
					b.id = o.getInt("id");
					b.restype = o.getInt("restype");
					b.thumb = o.optString("thumb", null);
					b.pic = o.optString("pic", null);
					b.color = o.getInt("color");
					s_backgrounds.add(b);
				}
			}
			catch(Exception e)
			{
				// none stored yet
			}
		}
		// A new array each call; add and delete change only the list behind it.
		return s_backgrounds.toArray(new BackgroundInfo[s_backgrounds.size()]);
	}

	public static synchronized void addBackground(BackgroundInfo info)
	{
		// Loads the stored list first, since s_backgrounds is null until getBackgrounds runs.
		getBackgrounds();
		s_backgrounds.add(info);
	}

	public static synchronized void delBackground(int id)
	{
		getBackgrounds();
		// Walks backwards so a removal does not shift the next entry past the index; every entry
		// with the id goes.
		for(int i = s_backgrounds.size() - 1; i >= 0; i--)
		{
			if(s_backgrounds.get(i).id == id)
			{
				s_backgrounds.remove(i);
			}
		}
	}

	public static synchronized void saveBackgrounds()
	{
		try
		{
			JSONArray arr = new JSONArray();
			for(BackgroundInfo b : getBackgrounds())
			{
				// org.json drops a key whose value is null, and optString reads it back as null,
				// so a null thumb or pic survives the round trip.
				arr.put(new JSONObject().put("id", b.id).put("restype", b.restype).put("thumb", b.thumb).put("pic", b.pic).put("color", b.color));
			}
			// Written as folder, with trailing slash, and file name: the same path getBackgrounds
			// reads.
			cFileUtils.write2SDFromString(getBackgroundsFile().getParent() + "/", getBackgroundsFile().getName(), arr.toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static synchronized void setAvailableBackgroundCount(int count)
	{
		s_backgroundCount = count;
	}

	public static synchronized int getAvailableBackgroundCount()
	{
		return s_backgroundCount;
	}

	/** Takes the server's newer name, type and order for a stored frame. */
	public static synchronized void setFrameInfo(FrameInfo info)
	{
		// Every stored frame with the id is updated; an id not stored is ignored, and nothing is
		// saved until saveFrames.
		for(FrameInfo f : frames())
		{
			if(f.id == info.id)
			{
				f.name = info.name;
				f.type = info.type;
				f.order = info.order;
			}
		}
	}

	public static synchronized boolean isFrameDeleted(int id)
	{
		// Ensures the deleted ids have been loaded from the file before the lookup.
		frames();
		return s_deletedFrames.contains(id);
	}

	/** Adds a downloaded frame, or replaces the stored one with its id. */
	public static synchronized void addFrame(FrameInfo info)
	{
		ArrayList<FrameInfo> list = frames();
		// Downloading a frame again clears its deleted mark.
		s_deletedFrames.remove(info.id);
		for(int i = 0; i < list.size(); i++)
		{
			if(list.get(i).id == info.id)
			{
				list.set(i, info);
				return;
			}
		}
		list.add(info);
	}

	public static synchronized void delFrame(int id)
	{
		ArrayList<FrameInfo> list = frames();
		for(int i = list.size() - 1; i >= 0; i--)
		{
			if(list.get(i).id == id)
			{
				list.remove(i);
				// The id is marked deleted only when a stored frame had it; delFrame(7) with no
				// frame 7 changes nothing.
				s_deletedFrames.add(id);
			}
		}
	}

	/** Drops the stored frames whose files are gone. */
	public static synchronized void clearInvalidFrame()
	{
		ArrayList<FrameInfo> list = frames();
		for(int i = list.size() - 1; i >= 0; i--)
		{
			// Dropped frames are not marked deleted, unlike in delFrame.
			if(!list.get(i).isAvailable())
			{
				list.remove(i);
			}
		}
	}

	public static synchronized void saveFrames()
	{
		try
		{
			JSONArray arr = new JSONArray();
			for(FrameInfo f : frames())
			{
				JSONObject o = new JSONObject();
				o.put("id", f.id).put("name", f.name).put("thumb", f.thumb).put("type", f.type).put("order", f.order);
				o.put("classify", f.classify).put("tongjiId", f.tongjiId).put("style", f.res.style);
				o.put("f1_1", f.res.f1_1).put("f3_4", f.res.f3_4).put("f4_3", f.res.f4_3).put("f9_16", f.res.f9_16).put("f16_9", f.res.f16_9);
				o.put("f_bk", f.res.f_bk).put("f_top", f.res.f_top).put("f_middle", f.res.f_middle).put("f_bottom", f.res.f_bottom);
				arr.put(o);
			}
			JSONObject json = new JSONObject();
			json.put("frames", arr);
			// The deleted ids come from a HashSet, so their order in the file is not fixed.
			json.put("deleted", new JSONArray(s_deletedFrames));
			File file = new File(getFramesFile());
			cFileUtils.write2SDFromString(file.getParent() + "/", file.getName(), json.toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static synchronized void setAvaliableFrameCount(int style, int count)
	{
		// A later count for the same style replaces the earlier one.
		s_frameCounts.put(style, count);
	}

	/** The new frames the server offers, of these styles (all for null). */
	public static synchronized int getAvaliableFrameCount(int[] styles)
	{
		int sum = 0;
		for(Map.Entry<Integer, Integer> e : s_frameCounts.entrySet())
		{
			// E.g. counts {1: 3, 4: 2} give 5 for null styles and 2 for {4}.
			sum += isIn(styles, e.getKey()) ? e.getValue() : 0;
		}
		return sum;
	}

	/** The new cards (style 4 frames) the server offers. */
	public static synchronized int getAvailableCardCount()
	{
		return getAvaliableFrameCount(new int[]{4});
	}

	// The print album's frames: ids 0 to 15 its page layouts (classify 1), 16 to 21 its covers (2).
	protected static ArrayList<FrameItem> s_printAlbumFrames;

	/** The print album's frames of these kinds (FrameItem.classify; all for null). */
	public static synchronized ArrayList<FrameItem> getPrintAlbumFrames(int[] classify)
	{
		if(s_printAlbumFrames == null)
		{
			// Assigned before the loop, so the list is built once per process.
			s_printAlbumFrames = new ArrayList<FrameItem>();
			try
			{
				for(int i = 0; i < 22; i++)
				{
					FrameItem f = new FrameItem();
					boolean cover = i >= 16;
					// Layouts i 0 to 15 become n 1 to 16, covers i 16 to 21 become n 1 to 6; e.g.
					// i 16 gives 封面1 with print_album_cover_1 and print_album_scrollthumb_1, i 3
					// gives 排版4 with print_album_frame_4.
					int n = cover ? i - 15 : i + 1;
					f.m_type = i;
					f.classify = cover ? 2 : 1;
					f.name = (cover ? "封面" : "排版") + n;
					// Drawable ids are looked up by name through reflection on R.drawable; a
					// missing name throws and surfaces as IllegalStateException.
					f.m_ex = R.drawable.class.getField((cover ? "print_album_cover_" : "print_album_frame_") + n).getInt(null);
					f.thumbScroll = cover ? R.drawable.class.getField("print_album_scrollthumb_" + n).getInt(null) : -1;
					// a cover leaves room for its title below the photo
					f.m_left = f.m_top = f.m_right = cover ? 0.1f : 0.05f;
					f.m_bottom = cover ? 0.3f : 0.05f;
					s_printAlbumFrames.add(f);
				}
			}
			catch(ReflectiveOperationException e)
			{
				throw new IllegalStateException(e);
			}
		}
		// A new filtered list each call, sharing the same FrameItem objects.
		ArrayList<FrameItem> out = new ArrayList<FrameItem>();
		for(FrameItem f : s_printAlbumFrames)
		{
			if(isIn(classify, f.classify))
			{
				out.add(f);
			}
		}
		return out;
	}

	/** The print album's frame of this id, null when there is none. */
	public static synchronized FrameItem getPrintAlbumFrame(int id)
	{
		for(FrameItem f : getPrintAlbumFrames(null))
		{
			// m_type equals the build index, so only ids 0 to 21 find a frame.
			if(f.m_type == id)
			{
				return f;
			}
		}
		return null;
	}
}
