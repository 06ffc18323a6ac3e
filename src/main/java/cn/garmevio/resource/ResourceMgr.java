package cn.garmevio.resource;

import android.content.Context;

import java.util.ArrayList;

import my.zaldeZo.PocoCamera;

/**
 * The resources the pages list, built in and downloaded, looked up by id, and the marks of the
 * ones the user has not seen yet.
 */
public class ResourceMgr
{
	public static final String PREFS = "resource";

	public static ArrayList<ThemeRes> m_themeArr = new ArrayList<ThemeRes>();
	public static ArrayList<FrameRes> m_frameArr = new ArrayList<FrameRes>();
	public static ArrayList<CardRes> m_cardArr = new ArrayList<CardRes>();
	public static ArrayList<DecorateRes> m_decorateArr = new ArrayList<DecorateRes>();
	public static ArrayList<MakeupRes> m_makeupComboArr = new ArrayList<MakeupRes>();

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
