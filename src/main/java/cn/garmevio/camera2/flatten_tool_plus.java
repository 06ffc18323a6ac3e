/*
 * Keeps camera parameters for two cameras (index 0, and index 1 when isfront is true) as string
 * maps. Each map is stored in the "cameraP" SharedPreferences as a "key=value;" string, and the
 * scalar settings go to "cameraPS". flatten parses these strings and unflatten builds them.
 * Lookups try the active camera's map first, then a shared map whose keys may carry a "_0"/"_1"
 * suffix. cp_map and cp_select_map are aliases for the active camera's pair. They must be set
 * through set_camera_id, change_camera, read, read_cache or save before get_org, getrang, del or
 * flatten(int, ...) run.
 */
package cn.garmevio.camera2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class flatten_tool_plus
{

	/**
	 * Aliases for cp_map_0/cp_select_map_0 or cp_map_1/cp_select_map_1, chosen by isfront; they
	 * stay null until a camera is selected.
	 */
	public HashMap<String, String> cp_map;
	public HashMap<String, String> cp_select_map;
	public boolean isfront = false;
	public int view_direct_0 = 0;
	public int view_direct_1 = 0;
	public int focue_side = 350;
	public boolean forcefocue = true;
	public boolean frontsafemode = false;
	public boolean fullscreen_shooter = false;
	public boolean smile_shooter = true;
	public String photo_path = "";
	public int camera_direct_0 = 90;
	public int camera_direct_1 = 270;
	public int camera_fixed_prev_0 = 0;
	public int camera_fixed_pic_0 = 0;
	public int camera_fixed_prev_1 = 0;
	public int camera_fixed_pic_1 = 0;
	/**
	 * Each camera has a raw map and a selected map; the raw map holds parameters as loaded, and
	 * the selected map holds the values chosen for them.
	 */
	HashMap<String, String> cp_map_0 = new HashMap<String, String>();
	HashMap<String, String> cp_select_map_0 = new HashMap<String, String>();
	HashMap<String, String> cp_map_1 = new HashMap<String, String>();
	HashMap<String, String> cp_select_map_1 = new HashMap<String, String>();
	/**
	 * Shared defaults from init_sh_map; ch_map is only read, while ch_select_map is updated by
	 * set_value and persisted by save_all.
	 */
	HashMap<String, String> ch_map = init_sh_map();
	HashMap<String, String> ch_select_map = init_sh_map();
	public int bar_hight;
	public int camera_count;
	public static boolean need_fix_front = false;
	public static boolean need_fix_back = false;

	/**
	 * Example: with isfront true and "camera_direct" absent from cp_map_1, get_sh_value tries
	 * "camera_direct" and then "camera_direct_1" in ch_map, giving "270".
	 */
	public String get_default_value(String key)
	{
		String res;
		if(isfront)
		{
			res = cp_map_1.get(key);
		}
		else
		{
			res = cp_map_0.get(key);
		}
		if(res == null)
		{
			res = get_sh_value(key, ch_map);
		}
		return res;
	}

	/**
	 * Same lookup as get_default_value but over the selected maps; returns null if the key is
	 * found in neither place.
	 */
	public String get_value(String key)
	{
		String res;
		if(isfront)
		{
			res = cp_select_map_1.get(key);
		}
		else
		{
			res = cp_select_map_0.get(key);
		}
		if(res == null)
		{
			res = get_sh_value(key, ch_select_map);
		}
		return res;
	}

	/**
	 * A missing key or unparsable text yields 0, e.g. "true" gives 0 and "350" gives 350.
	 */
	public int get_value_i(String key)
	{
		int _res = 0;
		String res;
		if(isfront)
		{
			res = cp_select_map_1.get(key);
		}
		else
		{
			res = cp_select_map_0.get(key);
		}
		if(res == null)
		{
			res = get_sh_value(key, ch_select_map);
		}
		if(res != null)
		{
			try
			{
				_res = Integer.parseInt(res);
			}
			catch(Exception e)
			{
			}
		}
		return _res;
	}

	/**
	 * Only the exact text "true" gives true, so values written with String.valueOf(boolean) read
	 * back correctly while "1" gives false.
	 */
	public boolean get_value_b(String key)
	{
		boolean _res = false;
		String res;
		if(isfront)
		{
			res = cp_select_map_1.get(key);
		}
		else
		{
			res = cp_select_map_0.get(key);
		}
		if(res == null)
		{
			res = get_sh_value(key, ch_select_map);
		}
		if(res != null)
		{
			if(res.equals("true"))
			{
				_res = true;
			}
		}
		return _res;
	}

	/**
	 * Overwrites only a key that already exists, searching the camera's selected map, then the
	 * plain key in ch_select_map, then the key with the camera suffix. Returns the previous value,
	 * or null when nothing was written.
	 */
	public String set_value(String key, String value)
	{
		String res;
		if(isfront)
		{
			res = cp_select_map_1.get(key);
			if(res != null)
			{
				cp_select_map_1.put(key, value);
			}
		}
		else
		{
			res = cp_select_map_0.get(key);
			if(res != null)
			{
				cp_select_map_0.put(key, value);
			}
		}
		if(res == null)
		{
			res = ch_select_map.get(key);
			if(res != null)
			{
				ch_select_map.put(key, value);
			}
			else
			{
				if(isfront)
				{
					res = ch_select_map.get(key + "_" + "1");
					if(res != null)
					{
						ch_select_map.put(key + "_" + "1", value);
					}
				}
				else
				{
					res = ch_select_map.get(key + "_" + "0");
					if(res != null)
					{
						ch_select_map.put(key + "_" + "0", value);
					}
				}
			}
		}
		return res;
	}

	/**
	 * Per-camera defaults are told apart by a "_0"/"_1" suffix, which get_sh_value and set_value
	 * append from isfront.
	 */
	HashMap<String, String> init_sh_map()
	{
		HashMap<String, String> t = new HashMap<String, String>();
		t.put("view_direct_0", "0");
		t.put("view_direct_1", "0");
		t.put("focue_side", "350");
		t.put("forcefocue", "1");
		t.put("frontsafemode", "0");
		t.put("fullscreen_shooter", "0");
		t.put("smile_shooter", "0");
		t.put("photo_path", "0");
		t.put("camera_direct_0", "90");
		t.put("camera_direct_1", "270");
		t.put("bar_hight", "0");
		t.put("need_fix_0", "0");
		t.put("need_fix_1", "0");
		t.put("camera_fixed_prev_0", "0");
		t.put("camera_fixed_prev_1", "0");
		t.put("camera_fixed_pic_0", "0");
		t.put("camera_fixed_pic_1", "0");
		t.put(fts.cameraMode, String.valueOf(1));
		t.put(fts.captureMode, String.valueOf(0));
		t.put(fts.sceenShooterMode, String.valueOf(0));
		t.put(fts.cline, String.valueOf(0));
		t.put(fts.ratio, String.valueOf(0));
		t.put(fts.isFlashOn, String.valueOf(false));
		t.put(fts.flashModeCount, String.valueOf(0));
		t.put(fts.isTouchCapture, String.valueOf(false));
		t.put(fts.mIsCamareFront, String.valueOf(false));
		t.put(fts.frontUsable, String.valueOf(false));
		t.put(fts.flashUsable, String.valueOf(false));
		t.put(fts.zoomUsable, String.valueOf(false));
		t.put(fts.showPatchTimes, String.valueOf(0));
		t.put("zipai_sound_lead", "0");
		t.put("use_zipai_sound_count", "0");
		t.put("camera_fixed_pic_1", "0");
		return t;
	}

	/**
	 * Writes all selected maps and raw maps, but not ch_map, which is rebuilt from init_sh_map on
	 * each construction.
	 */
	public void save_all(Context c)
	{
		SharedPreferences.Editor sharedata = c.getSharedPreferences("cameraP", 0).edit();
		sharedata.putString("cp_map_0", unflatten(cp_map_0).toString());
		sharedata.putString("cp_select_map_0", unflatten(cp_select_map_0).toString());
		sharedata.putString("cp_map_1", unflatten(cp_map_1).toString());
		sharedata.putString("cp_select_map_1", unflatten(cp_select_map_1).toString());
		sharedata.putString("ch_select_map", unflatten(ch_select_map).toString());
		sharedata.commit();
	}

	/**
	 * Merges stored strings into the existing maps without clearing them. Returns false only when
	 * camera 0's raw map string is missing or empty; the other maps still load if present.
	 */
	public boolean read_all(Context c)
	{
		boolean res = true;
		SharedPreferences sharedata = c.getSharedPreferences("cameraP", 0);
		String dt = sharedata.getString("cp_map_0", "");
		if(dt == null || dt.length() == 0)
		{
			res = false;
		}
		else
		{
			flatten(dt, cp_map_0);
		}
		dt = sharedata.getString("cp_select_map_0", "");
		if(dt != null && dt.length() != 0)
		{
			flatten(dt, cp_select_map_0);
		}
		dt = sharedata.getString("cp_map_1", "");
		if(dt != null && dt.length() != 0)
		{
			flatten(dt, cp_map_1);
		}
		dt = sharedata.getString("cp_select_map_1", "");
		if(dt != null && dt.length() != 0)
		{
			flatten(dt, cp_select_map_1);
		}
		dt = sharedata.getString("ch_select_map", "");
		if(dt != null && dt.length() != 0)
		{
			flatten(dt, ch_select_map);
		}
		return res;
	}

	/**
	 * Loads the same string into both the raw map and the selected map of one camera; ids other
	 * than 0 and 1 are ignored.
	 */
	public void read_flatten(String dt, int camera_id)
	{

		if(camera_id == 0)
		{
			if(dt != null && dt.length() != 0)
			{
				flatten(dt, cp_map_0);
				flatten(dt, cp_select_map_0);
			}
		}
		else if(camera_id == 1)
		{
			if(dt != null && dt.length() != 0)
			{
				flatten(dt, cp_map_1);
				flatten(dt, cp_select_map_1);
			}
		}
	}

	/**
	 * Any id other than 1 selects camera 0. The aliases switch either way, and the result only
	 * says whether that camera's raw map already has entries.
	 */
	public boolean set_camera_id(int id)
	{
		isfront = id == 1;
		boolean res;
		if(isfront)
		{
			if(cp_map_1.isEmpty())
			{
				res = false;
			}
			else
			{
				res = true;
			}
		}
		else
		{
			if(cp_map_0.isEmpty())
			{
				res = false;
			}
			else
			{
				res = true;
			}
		}

		if(isfront)
		{
			cp_map = cp_map_1;
			cp_select_map = cp_select_map_1;
		}
		else
		{
			cp_map = cp_map_0;
			cp_select_map = cp_select_map_0;
		}
		return res;
	}

	/**
	 * Example: key "view_direct" with isfront false falls back to "view_direct_0" when the plain
	 * key is absent.
	 */
	String get_sh_value(String key, HashMap<String, String> mp)
	{
		String res;
		res = mp.get(key);
		if(res == null)
		{
			if(isfront)
			{
				res = mp.get(key + "_" + "1");
			}
			else
			{
				res = mp.get(key + "_" + "0");
			}
		}
		return res;
	}

	/**
	 * Entries are split on ";" and then on "=". An entry is skipped if it has an empty key or
	 * value; "a=" splits to one element and is skipped. Only text up to a second "=" is kept, so
	 * "a=b=c" stores a→b.
	 */
	void flatten(String dt, HashMap<String, String> mp)
	{
		String ss[] = dt.split(";");
		for(int i = 0; i < ss.length; i++)
		{
			String kv[] = ss[i].split("=");
			if(kv.length >= 2)
			{
				if(kv[0].length() > 0 && kv[1].length() > 0)
				{
					mp.put(kv[0], kv[1]);
				}
			}
		}
	}

	/**
	 * Order follows HashMap iteration, so the output string's entry order is unspecified; a null
	 * map gives "".
	 */
	String unflatten(HashMap<String, String> mp)
	{
		if(mp != null)
		{
			StringBuffer out = new StringBuffer("");
			Iterator iter = mp.keySet().iterator();
			while(iter.hasNext())
			{
				String key = (String) iter.next();
				String val = mp.get(key);

				out.append(key + "=" + val + ";");
			}
			trace("unflatten:" + out.toString());
			return out.toString();
		}
		return "";
	}

	/**
	 * Has an empty body, so every trace call has no effect.
	 */
	static void trace(String s)
	{
	}

	/**
	 * Writes only keys the raw map already knows, keeping selected values to loaded parameter
	 * names; does nothing while no camera is selected.
	 */
	void set(String k, String v)
	{
		if(cp_map == null || cp_select_map == null)
		{
			return;
		}

		if(cp_map.containsKey(k))
		{
			cp_select_map.put(k, v);
		}

	}

	public String get_org(String k)
	{
		return cp_map.get(k);
	}

	/**
	 * A selected value takes precedence over the raw value for the same key.
	 */
	public String get(String k)
	{
		if(cp_select_map == null || cp_map == null)
		{
			return null;
		}

		if(cp_select_map.get(k) == null)
		{
			return cp_map.get(k);
		}
		return cp_select_map.get(k);
	}

	/**
	 * Reads the comma-separated list stored under k + "-values", e.g. "640x480,320x240" gives two
	 * strings that s2p can turn into Points.
	 */
	public String[] getvalues(String k)
	{

		if(cp_map == null)
		{
			return null;
		}
		if(cp_map.containsKey(k + "-values"))
		{
			return cp_map.get(k + "-values").split(",");
		}

		return null;
	}

	/**
	 * Scans every raw key that contains k along with "max" or "min"; when several keys match, the
	 * last one iterated wins, and a missing bound stays 0. Example: min -2 and max 2 give
	 * {-2,-1,0,1,2}, while equal bounds give null.
	 */
	public int[] getrang(String k)
	{
		int[] res = new int[2];
		Iterator iter = cp_map.keySet().iterator();
		while(iter.hasNext())
		{
			String key = (String) iter.next();
			if(key.indexOf(k) != -1 && key.indexOf("max") != -1)
			{
				String val = cp_map.get(key);
				if(isNum(val))
				{
					res[1] = Integer.parseInt(val);
				}
			}
			if(key.indexOf(k) != -1 && key.indexOf("min") != -1)
			{
				String val = cp_map.get(key);
				if(isNum(val))
				{
					res[0] = Integer.parseInt(val);
				}
			}
		}
		int ress[] = new int[res[1] - res[0] + 1];
		if((res[1] - res[0]) == 0)
		{
			ress = null;
		}
		else
		{
			int p = 0;
			for(int z = res[0]; z <= res[1]; z++)
			{
				ress[p++] = z;
			}
		}
		return ress;
	}

	/**
	 * Removes the key from both maps only when the raw map holds it.
	 */
	public void del(String k)
	{
		if(cp_map.containsKey(k))
		{
			cp_map.remove(k);
			cp_select_map.remove(k);
		}
	}

	/**
	 * Returns {key, value} pairs of the active selected map; empty when no camera is selected.
	 */
	public java.util.List<String[]> get_all_setting()
	{
		java.util.List<String[]> res = new java.util.ArrayList<String[]>();
		if(cp_select_map != null)
		{
			Iterator iter = cp_select_map.keySet().iterator();
			while(iter.hasNext())
			{
				String key = (String) iter.next();
				String val = cp_select_map.get(key);
				String t[] = {key, val};
				res.add(t);
			}
		}
		return res;
	}

	/**
	 * id 0 serializes the raw map, and any other id serializes the selected map while leaving out
	 * "focus-mode" and "whitebalance", so save never persists those two.
	 */
	public String unflatten(int id)
	{
		if(id == 0)
		{
			if(cp_map != null)
			{
				StringBuffer out = new StringBuffer("");
				Iterator iter = cp_map.keySet().iterator();
				while(iter.hasNext())
				{
					String key = (String) iter.next();
					String val = cp_map.get(key);

					out.append(key + "=" + val + ";");
				}
				trace("unflatten:" + out.toString());
				return out.toString();
			}
			else
			{
				return "";
			}
		}
		else
		{
			if(cp_select_map != null)
			{
				StringBuffer out = new StringBuffer("");
				Iterator iter = cp_select_map.keySet().iterator();
				while(iter.hasNext())
				{
					String key = (String) iter.next();
					if(key.contentEquals("focus-mode") || key.contentEquals("whitebalance"))
					{
						continue;
					}
					String val = cp_select_map.get(key);
					out.append(key + "=" + val + ";");
				}
				trace("unflatten:" + out.toString());
				return out.toString();
			}
			else
			{
				return "";
			}
		}
	}

	/**
	 * Same parsing rules as flatten(String, HashMap): id 0 fills cp_map and any other id fills
	 * cp_select_map.
	 */
	public void flatten(int id, String dt)
	{
		if(id == 0)
		{
			String ss[] = dt.split(";");
			for(int i = 0; i < ss.length; i++)
			{
				String kv[] = ss[i].split("=");
				if(kv.length >= 2)
				{
					if(kv[0].length() > 0 && kv[1].length() > 0)
					{
						cp_map.put(kv[0], kv[1]);
					}
				}
			}
		}
		else
		{
			String ss[] = dt.split(";");
			for(int i = 0; i < ss.length; i++)
			{
				String kv[] = ss[i].split("=");

				if(kv.length >= 2)
				{
					if(kv[0].length() > 0 && kv[1].length() > 0)
					{
						cp_select_map.put(kv[0], kv[1]);
					}
				}
			}
		}
	}

	/**
	 * Keys here must match those read in read_other_this; need_fix_front and need_fix_back are not
	 * stored.
	 */
	public void save_other_params(Context c)
	{
		SharedPreferences.Editor sharedata = c.getSharedPreferences("cameraPS", 0).edit();
		sharedata.putInt("cp_camera_count", camera_count);
		sharedata.putInt("cp_focue_side", focue_side);
		sharedata.putInt("cp0_view_direct", view_direct_0);
		sharedata.putInt("cp1_view_direct", view_direct_1);
		sharedata.putBoolean("cp_frontsafemode", frontsafemode);
		sharedata.putBoolean("cp_fullscreen_shooter", fullscreen_shooter);
		sharedata.putBoolean("cp_smile_shooter", smile_shooter);
		sharedata.putInt("cp_camera_direct_0", camera_direct_0);
		sharedata.putInt("cp_camera_direct_1", camera_direct_1);
		sharedata.putBoolean("cp_forcefocue", forcefocue);
		sharedata.putString("cp_photo_path", photo_path);
		sharedata.putInt("cp_bar_hight", bar_hight);
		sharedata.putInt("cp_camera_fixed_prev_0", camera_fixed_prev_0);
		sharedata.putInt("cp_camera_fixed_pic_0", camera_fixed_pic_0);
		sharedata.putInt("cp_camera_fixed_prev_1", camera_fixed_prev_1);
		sharedata.putInt("cp_camera_fixed_pic_1", camera_fixed_pic_1);
		sharedata.commit();
	}

	/**
	 * unflatten(int) reads through the aliases, so each camera's maps are pointed at in turn, and
	 * the active camera is restored from isfront afterwards.
	 */
	public void save(Context c)
	{
		SharedPreferences.Editor sharedata = c.getSharedPreferences("cameraP", 0).edit();
		cp_map = cp_map_0;
		cp_select_map = cp_select_map_0;
		sharedata.putString("cp_map_0", unflatten(0).toString());
		sharedata.putString("cp_select_map_0", unflatten(1).toString());
		//front
		cp_map = cp_map_1;
		cp_select_map = cp_select_map_1;
		sharedata.putString("cp_map_1", unflatten(0).toString());
		sharedata.putString("cp_select_map_1", unflatten(1).toString());

		sharedata.commit();
		save_other_params(c);

		if(isfront)
		{
			cp_map = cp_map_1;
			cp_select_map = cp_select_map_1;
		}
		else
		{
			cp_map = cp_map_0;
			cp_select_map = cp_select_map_0;
		}
	}

	/**
	 * Replaces the per-camera maps with new ones, but cp_map and cp_select_map keep referring to
	 * the old maps until a camera is selected again.
	 */
	public void clear()
	{
		cp_select_map_0 = new HashMap<String, String>();
		cp_select_map_1 = new HashMap<String, String>();
		ch_select_map = this.init_sh_map();
		cp_map_0 = new HashMap<String, String>();
		cp_map_1 = new HashMap<String, String>();
		focue_side = 350;
		forcefocue = true;
		frontsafemode = false;
		fullscreen_shooter = false;
		smile_shooter = true;
	}

	/**
	 * Defaults match the field initializers; photo_path falls back to DCIM/Camera under external
	 * storage.
	 */
	public void read_other_this(Context c, boolean isFront)
	{
		isfront = isFront;
		SharedPreferences sharedata = c.getSharedPreferences("cameraPS", 0);
		camera_count = sharedata.getInt("cp_camera_count", 1);
		focue_side = sharedata.getInt("cp_focue_side", 350);
		view_direct_1 = sharedata.getInt("cp1_view_direct", 0);
		view_direct_0 = sharedata.getInt("cp0_view_direct", 0);
		frontsafemode = sharedata.getBoolean("cp_frontsafemode", false);
		fullscreen_shooter = sharedata.getBoolean("cp_fullscreen_shooter", false);
		forcefocue = sharedata.getBoolean("cp_forcefocue", true);
		smile_shooter = sharedata.getBoolean("cp_smile_shooter", true);
		camera_direct_0 = sharedata.getInt("cp_camera_direct_0", 90);
		camera_direct_1 = sharedata.getInt("cp_camera_direct_1", 270);
		File external = Environment.getExternalStorageDirectory();
		String s = external.getPath() + "/DCIM/Camera/";
		photo_path = sharedata.getString("cp_photo_path", s);
		bar_hight = sharedata.getInt("cp_bar_hight", 0);
		camera_fixed_prev_0 = sharedata.getInt("cp_camera_fixed_prev_0", 0);
		camera_fixed_pic_0 = sharedata.getInt("cp_camera_fixed_pic_0", 0);
		camera_fixed_prev_1 = sharedata.getInt("cp_camera_fixed_prev_1", 0);
		camera_fixed_pic_1 = sharedata.getInt("cp_camera_fixed_pic_1", 0);
	}

	/**
	 * Loads camera 0's raw and selected strings, then camera 1's. It returns false early when
	 * camera 0's raw string is empty and isf is false, when camera 0's selected string is empty in
	 * any case, or when a camera 1 string is empty and isf is true. On an early return the aliases
	 * point at whichever camera was being loaded. An empty string passed to flatten adds nothing.
	 */
	public boolean read_cache(Context c, boolean isf)
	{
		boolean res = false;
		isfront = isf;
		read_other_this(c, isf);
		SharedPreferences sharedata = c.getSharedPreferences("cameraP", 0);
		String dt;
		cp_map = cp_map_0;
		cp_select_map = cp_select_map_0;
		dt = sharedata.getString("cp_map_0", "");
		if(dt.length() == 0 && !isfront)
		{
			return false;
		}
		flatten(0, dt);
		dt = sharedata.getString("cp_select_map_0", "");
		if(dt.length() == 0)
		{
			return false;
		}
		flatten(1, dt);

		cp_map = cp_map_1;
		cp_select_map = cp_select_map_1;
		dt = sharedata.getString("cp_map_1", "");
		if(dt.length() == 0 && isfront)
		{
			return false;
		}
		flatten(0, dt);
		dt = sharedata.getString("cp_select_map_1", "");
		if(dt.length() == 0 && isfront)
		{
			return false;
		}
		flatten(1, dt);
		res = true;

		if(isfront)
		{
			cp_map = cp_map_1;
			cp_select_map = cp_select_map_1;
		}
		else
		{
			cp_map = cp_map_0;
			cp_select_map = cp_select_map_0;
		}
		return res;
	}

	/**
	 * Parses dt into the active camera's raw map only, after reading the scalar settings.
	 */
	public void read(String dt, Context c, boolean isf)
	{
		isfront = isf;
		if(isfront)
		{
			cp_map = cp_map_1;
			cp_select_map = cp_select_map_1;
		}
		else
		{
			cp_map = cp_map_0;
			cp_select_map = cp_select_map_0;
		}

		read_other_this(c, isf);
		flatten(0, dt);

	}

	/**
	 * Any id other than 0 selects camera 1, the reverse of set_camera_id, where any id other than
	 * 1 selects camera 0.
	 */
	public void change_camera(int id)
	{
		if(id == 0)
		{
			cp_map = cp_map_0;
			cp_select_map = cp_select_map_0;
			isfront = false;
		}
		else
		{
			cp_map = cp_map_1;
			cp_select_map = cp_select_map_1;
			isfront = true;
		}
	}

	/**
	 * The pattern also matches "" and a lone "-", on which Integer.parseInt still throws.
	 */
	public static boolean isNum(String s)
	{
		if(null == s)
		{
			return false;
		}
		else
		{
			String pattern = "-?[0-9]*";
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(s);
			return m.matches();
		}
	}

	/**
	 * Parses "WxH" strings; a null array or any malformed entry makes the whole result null.
	 */
	public static Point[] s2p(String[] s)
	{
		Point[] points = null;
		try
		{
			points = new Point[s.length];
			for(int i = 0; i < s.length; ++i)
			{
				String[] wh = s[i].split("x");

				int a = Integer.parseInt(wh[0]);
				int b = Integer.parseInt(wh[1]);
				points[i] = new Point(a, b);
			}
		}
		catch(Exception ex)
		{
			points = null;
		}
		return points;
	}

	/**
	 * Returns the index whose decimal text equals s, e.g. {0,90,180} with "90" gives 1. A miss or
	 * null input also gives 0.
	 */
	public static int fix_pos(int dt[], String s)
	{
		if(dt == null || s == null)
		{
			return 0;
		}
		for(int i = 0; i < dt.length; i++)
		{
			String d = "" + dt[i];
			if(d.contentEquals(s))
			{
				return i;
			}
		}
		return 0;
	}

	/**
	 * Result layout: [0],[1] are the largest size whose width/height is within 0.1 of rate,
	 * [2],[3] the largest size overall, and [4],[5] their areas. For rate 1.333 with 1920x1080 and
	 * 1600x1200 the result is {1600,1200,1920,1080,1920000,2073600}. With no match it stays
	 * 640x480 with area 0.
	 */
	public static int[] find_max_pix(Point ss[], float rate, int limit_h)
	{
		int res[] = {640, 480, 640, 480, 0, 0};
		if(ss != null)
		{
			int max = 0;
			int max2 = 0;
			for(int i = 0; i < ss.length; i++)
			{
				int a = ss[i].x, b = ss[i].y;
				//largest size close to the given ratio
				if(max < a * b && Math.abs(rate - (float) a / b) < 0.1)
				{
					res[0] = a;
					res[1] = b;
					max = a * b;
				}
				//largest size overall
				if(max2 < a * b)
				{
					res[2] = a;
					res[3] = b;
					max2 = a * b;
				}
			}
			res[4] = max;
			res[5] = max2;
		}
		return res;
	}


	/**
	 * Copies the back and front preview and picture sizes from the bundle into "cameraP" under
	 * cp0_ and cp1_ keys.
	 */
	public void writeSizeParams(Bundle patch, Context context) {
		String preview_size = patch.getString("preview_size");
		String picture_size = patch.getString("picture_size");
		String front_preview_size = patch.getString("front_preview_size");
		String front_picture_size = patch.getString("front_picture_size");

		SharedPreferences sp = context.getSharedPreferences("cameraP", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("cp1_preview_size", front_preview_size);
		editor.putString("cp1_picture_size", front_picture_size);
		editor.putString("cp0_preview_size", preview_size);
		editor.putString("cp0_picture_size", picture_size);
		editor.commit();
	}

	/**
	 * Loads stored maps but leaves cp_map and cp_select_map null, and ignores whether camera 0's
	 * data was found.
	 */
	public flatten_tool_plus(Context c){
		read_all(c);
	}

	public flatten_tool_plus(){}
}
