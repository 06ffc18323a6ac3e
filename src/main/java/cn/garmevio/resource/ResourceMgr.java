package cn.garmevio.resource;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tian.utils.MyNetCore;

/**
 * The resources the pages list, built in and downloaded, looked up by id, and the marks of the
 * ones the user has not seen yet.
 */
public class ResourceMgr
{
	public static final String PREFS = "resource";
	/** The server's list of themes and their resources, of the same form as R.raw.resource. */
	public static String CLOUD_URL = "http://resources.example/API/beauty_camera/material/android.php";
	/** The server's last list, kept as it came. */
	public static final String CLOUD_CACHE_PATH = DownloadMgr.OTHER_PATH + "/cache.xxxx";
	/** The resources downloaded whole, a line "resType:id" each. */
	public static final String SDCARD_PATH = DownloadMgr.OTHER_PATH + "/downloaded.xxxx";

	public static ArrayList<ThemeRes> m_themeArr = new ArrayList<ThemeRes>();
	public static ArrayList<FrameRes> m_frameArr = new ArrayList<FrameRes>();
	public static ArrayList<CardRes> m_cardArr = new ArrayList<CardRes>();
	public static ArrayList<DecorateRes> m_decorateArr = new ArrayList<DecorateRes>();
	public static ArrayList<MakeupRes> m_makeupComboArr = new ArrayList<MakeupRes>();

	/**
	 * Fills the lists with the built-in resources and the server's last list kept on disk, then
	 * asks the server for its list, and for its recommended themes, on a thread of its own.
	 */
	public static void Init(final Context context)
	{
		byte[] cache = CommonUtils.ReadFile(CLOUD_CACHE_PATH);
		SetData(context, cache != null ? new String(cache) : null);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				new ResourceMgr().ReloadCloudRes(context);
				RecommendResMgr.InitCloudData(context);
			}
		}).start();
	}

	/** Reads the server's list and keeps it; when the server can't be reached the lists stay. */
	public void ReloadCloudRes(Context context)
	{
		MyNetCore netCore = new MyNetCore(context);
		NetCore2.NetMsg msg = netCore.HttpGet(CLOUD_URL);
		netCore.ClearAll();
		if(msg != null && msg.m_stateCode == 200 && msg.m_data != null)
		{
			String cloud = new String(msg.m_data);
			try
			{
				ReadResArr(context, new JSONObject(cloud), 4, new ArrayList<BaseRes>());
			}
			catch(Throwable e)
			{
				e.printStackTrace();
				return;
			}
			VideoFaceResMgr.WriteSDCardRes(CLOUD_CACHE_PATH, msg.m_data);
			SetData(context, cloud);
		}
	}

	/**
	 * The built-in resources (m_type 1), then the server's (m_type 4); those that the download
	 * manager recorded take their stored files (m_type 2). A resource already listed stays the
	 * same object, so the pages keep what they hold.
	 */
	protected static synchronized void SetData(Context context, String cloud)
	{
		ArrayList<ThemeRes> themes = new ArrayList<ThemeRes>();
		ArrayList<FrameRes> frames = new ArrayList<FrameRes>();
		ArrayList<CardRes> cards = new ArrayList<CardRes>();
		ArrayList<DecorateRes> decorates = new ArrayList<DecorateRes>();
		ArrayList<MakeupRes> makeups = new ArrayList<MakeupRes>();
		ArrayList<BaseRes> all = new ArrayList<BaseRes>();
		try
		{
			InputStream is = context.getResources().openRawResource(R.raw.resource);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while((len = is.read(buf)) != -1)
			{
				bos.write(buf, 0, len);
			}
			is.close();
			ReadResArr(context, new JSONObject(bos.toString("UTF-8")), 1, all);
			if(cloud != null)
			{
				ReadResArr(context, new JSONObject(cloud), 4, all);
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		byte[] data = CommonUtils.ReadFile(SDCARD_PATH);
		String downloaded = data != null ? "\n" + new String(data) : "";
		for(BaseRes res : all)
		{
			if(res.m_type == 4 && downloaded.contains("\n" + res.m_resType + ":" + res.m_id + "\n"))
			{
				DownloadMgr.FastDownloadRes(res, false);
			}
			if(res instanceof ThemeRes)
			{
				themes.add(Keep(m_themeArr, (ThemeRes)res));
			}
			else if(res instanceof CardRes)
			{
				cards.add(Keep(m_cardArr, (CardRes)res));
			}
			else if(res instanceof FrameRes)
			{
				frames.add(Keep(m_frameArr, (FrameRes)res));
			}
			else if(res instanceof DecorateRes)
			{
				decorates.add(Keep(m_decorateArr, (DecorateRes)res));
			}
			else if(res instanceof MakeupRes)
			{
				makeups.add(Keep(m_makeupComboArr, (MakeupRes)res));
			}
		}
		m_themeArr = themes;
		m_frameArr = frames;
		m_cardArr = cards;
		m_decorateArr = decorates;
		m_makeupComboArr = makeups;
	}

	private static <T extends BaseRes> T Keep(ArrayList<T> old, T res)
	{
		T item = BaseResMgr.GetItem(old, res.m_id);
		return item != null && (item.m_type == res.m_type || item.m_type == 2 && res.m_type == 4) ? item : res;
	}

	/** Records a resource downloaded whole, so that the next start finds it stored. */
	public static synchronized void AddDownloaded(BaseRes res)
	{
		byte[] data = CommonUtils.ReadFile(SDCARD_PATH);
		String text = data != null ? new String(data) : "";
		String line = res.m_resType + ":" + res.m_id + "\n";
		if(!("\n" + text).contains("\n" + line))
		{
			VideoFaceResMgr.WriteSDCardRes(SDCARD_PATH, (text + line).getBytes());
		}
	}

	/**
	 * Adds the resources of the lists of obj ("theme", "frame", "card", "decorate", "makeup") to
	 * out. Built in (type 1), a picture is a drawable's name; on the server (type 4), an address.
	 */
	protected static void ReadResArr(Context context, JSONObject obj, int type, ArrayList<BaseRes> out) throws Throwable
	{
		String[] kinds = {"theme", "frame", "card", "decorate", "makeup"};
		for(String kind : kinds)
		{
			JSONArray arr = obj.optJSONArray(kind);
			for(int i = 0; arr != null && i < arr.length(); i++)
			{
				JSONObject item = arr.getJSONObject(i);
				BaseRes res;
				if(kind.equals("theme"))
				{
					ThemeRes theme = new ThemeRes();
					theme.m_pic = Pic(context, item.optString("pic", null), type);
					theme.url_pic = Url(theme.m_pic);
					theme.m_detail = item.optString("detail");
					theme.m_makeupColor = Color(item, "makeup_color");
					theme.m_decorateThumb = item.optString("decorate_thumb", null);
					theme.m_frameIDArr = Ids(item, "frame");
					theme.m_cardIDArr = Ids(item, "card");
					theme.m_decorateIDArr = Ids(item, "decorate");
					theme.m_makeupIDArr = Ids(item, "makeup");
					theme.m_puzzleBkIDArr = Ids(item, "puzzle_bk");
					theme.m_puzzleTemplateIDArr = Ids(item, "puzzle_template");
					res = theme;
				}
				else if(kind.equals("frame") || kind.equals("card"))
				{
					FrameRes frame = kind.equals("frame") ? new FrameRes() : new CardRes();
					frame.f1_1 = Pic(context, item.optString("f1_1", null), type);
					frame.f3_4 = Pic(context, item.optString("f3_4", null), type);
					frame.f4_3 = Pic(context, item.optString("f4_3", null), type);
					frame.f9_16 = Pic(context, item.optString("f9_16", null), type);
					frame.f16_9 = Pic(context, item.optString("f16_9", null), type);
					frame.f_bk = Pic(context, item.optString("bk", null), type);
					frame.m_bkColor = Color(item, "bk_color");
					res = frame;
				}
				else if(kind.equals("decorate"))
				{
					DecorateRes decorate = new DecorateRes();
					decorate.m_res = Pic(context, item.optString("res", null), type);
					res = decorate;
				}
				else
				{
					MakeupRes makeup = new MakeupRes();
					JSONArray items = item.getJSONArray("items");
					makeup.m_groupRes = new MakeupRes.MakeupData[items.length()];
					for(int j = 0; j < items.length(); j++)
					{
						makeup.m_groupRes[j] = new MakeupRes.MakeupData();
						makeup.m_groupRes[j].m_makeupType = items.getJSONObject(j).getInt("type");
						makeup.m_groupRes[j].m_defAlpha = items.getJSONObject(j).optInt("alpha", 100);
					}
					res = makeup;
				}
				res.m_id = item.getInt("id");
				res.m_type = type;
				res.m_name = item.optString("name");
				res.m_tjId = item.optInt("tj_id");
				res.m_thumb = Pic(context, item.optString("thumb", null), type);
				res.url_thumb = Url(res.m_thumb);
				out.add(res);
			}
		}
	}

	/** A built-in picture's drawable id, else the address as it is. */
	private static Object Pic(Context context, String pic, int type)
	{
		if(type == 1 && pic != null)
		{
			return context.getResources().getIdentifier(pic, "drawable", context.getPackageName());
		}
		return pic;
	}

	private static String Url(Object pic)
	{
		return pic instanceof String ? (String)pic : null;
	}

	private static int[] Ids(JSONObject item, String name) throws Throwable
	{
		JSONArray arr = item.optJSONArray(name);
		int[] out = new int[arr != null ? arr.length() : 0];
		for(int i = 0; i < out.length; i++)
		{
			out[i] = arr.getInt(i);
		}
		return out;
	}

	private static int Color(JSONObject item, String name)
	{
		return (int)Long.parseLong(item.optString(name, "0"), 16);
	}

	public static ArrayList<ThemeRes> GetAllThemeResArr()
	{
		return m_themeArr;
	}

	/** The resources of the list with these ids, in the order of the ids; unknown ids are left out. */
	protected static <T extends BaseRes> ArrayList<T> GetArr(ArrayList<T> list, int[] ids, boolean withCloud)
	{
		ArrayList<T> out = new ArrayList<T>();
		if(ids != null)
		{
			for(int id : ids)
			{
				T res = BaseResMgr.GetItem(list, id);
				if(res != null && (withCloud || res.m_type != 4))
				{
					out.add(res);
				}
			}
		}
		return out;
	}

	public static ArrayList<FrameRes> GetFrameArr(int[] ids)
	{
		return GetArr(m_frameArr, ids, true);
	}

	public static FrameRes GetFrame(int id)
	{
		return BaseResMgr.GetItem(m_frameArr, id);
	}

	public static ArrayList<CardRes> GetCardArr(int[] ids)
	{
		return GetArr(m_cardArr, ids, true);
	}

	public static ArrayList<DecorateRes> GetDecorateArr(int[] ids)
	{
		return GetArr(m_decorateArr, ids, true);
	}

	/** withCloud false leaves out the decorations still on the server. */
	public static ArrayList<DecorateRes> GetDecorateArr(int[] ids, boolean withCloud)
	{
		return GetArr(m_decorateArr, ids, withCloud);
	}

	public static ArrayList<MakeupRes> GetMakeupComboArr(int[] ids)
	{
		return GetArr(m_makeupComboArr, ids, true);
	}

	/** withCloud false leaves out the make-up sets still on the server. */
	public static ArrayList<MakeupRes> GetMakeupComboArr(int[] ids, boolean withCloud)
	{
		return GetArr(m_makeupComboArr, ids, withCloud);
	}

	/** Keeps the highest id the user has seen of a kind, under flag. */
	public static void UpdataOldIDFlag(Context context, int id, String flag)
	{
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(flag, id).apply();
	}

	/** The ids marked new under flag, as ",1,2,". */
	private static String GetFlags(Context context, String flag)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(flag, ",");
	}

	private static void AddFlags(Context context, String flag, int[] ids)
	{
		String flags = GetFlags(context, flag);
		for(int id : ids)
		{
			if(!flags.contains("," + id + ","))
			{
				flags += id + ",";
			}
		}
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(flag, flags).apply();
	}

	private static void DeleteFlag(Context context, String flag, int id)
	{
		String flags = GetFlags(context, flag).replace("," + id + ",", ",");
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(flag, flags).apply();
	}

	public static void AddFrameNewFlag(Context context, int[] ids)
	{
		AddFlags(context, "frame_new", ids);
	}

	public static void DeleteFrameNewFlag(Context context, int id)
	{
		DeleteFlag(context, "frame_new", id);
	}

	public static void AddMakeupComboNewFlag(Context context, int[] ids)
	{
		AddFlags(context, "makeup_combo_new", ids);
	}

	public static void DeleteMakeupComboNewFlag(Context context, int id)
	{
		DeleteFlag(context, "makeup_combo_new", id);
	}

	/** Marks the decorations of a theme new. */
	public static void AddDecorateNewFlag(Context context, int themeId)
	{
		AddFlags(context, "decorate_new", new int[]{themeId});
	}

	public static void DeleteDecorateNewFlag(Context context, int themeId)
	{
		DeleteFlag(context, "decorate_new", themeId);
	}

	public static boolean IsNewDecorate(int themeId)
	{
		return PocoCamera.main != null && GetFlags(PocoCamera.main, "decorate_new").contains("," + themeId + ",");
	}
}
