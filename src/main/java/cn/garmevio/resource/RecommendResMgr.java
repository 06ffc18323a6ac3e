/*
 * Fetches three recommendation lists (frames, pendants and makeup combos) over HTTP GET and parses
 * each JSON array body into RecommendRes entries. Each entry whose id matches a local theme from
 * ResourceMgr then takes that theme's name. InitCloudData keeps the lists in the static fields
 * below and refetches a list only while it is null or empty. It also hands frame and makeup
 * entries to the shared downloader.
 */
package cn.garmevio.resource;

import android.content.Context;

import cn.garmevio.tianutils.NetCore2;

import java.util.ArrayList;

import my.zaldeZo.PocoCamera;
import my.zaldeZo.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import tian.utils.MyNetCore;

public class RecommendResMgr extends BaseResMgr
{
	/**
	 * These URLs are built once, when the class is first loaded, so PocoCamera.main must already
	 * be usable by then for the version suffix to resolve.
	 */
	public static String FRAME_RECOM_PATH = "http://recommend.example/mtmpfile/API/beauty_camera/recommend/android.php?type=2&version=%C3%C0%C8%CB%CF%E0%BB%FAv" + Utils.getAppVersionNoSuffix(PocoCamera.main);
	public static String PENDANT_RECOM_PATH = "http://recommend.example/mtmpfile/API/beauty_camera/recommend/android.php?type=1&version=%C3%C0%C8%CB%CF%E0%BB%FAv" + Utils.getAppVersionNoSuffix(PocoCamera.main);
	public static String MAKEUPCOMBO_RECOM_PATH = "http://recommend.example/mtmpfile/API/beauty_camera/recommend/android.php?type=3&version=%C3%C0%C8%CB%CF%E0%BB%FAv" + Utils.getAppVersionNoSuffix(PocoCamera.main);

	//相框
	public static ArrayList<RecommendRes> m_frameRecommendResArr = null;

	//挂饰
	public static ArrayList<RecommendRes> m_pendantRecommendResArr = null;

	//美妆套装
	public static ArrayList<RecommendRes> m_makeupRecommendResArr = null;

	/**
	 * Never returns null. A failed request, a status other than 200, a missing body or any parse
	 * error is caught before addAll, so the result is then an empty list.
	 */
	public static ArrayList<RecommendRes> ReadFrameArr(Context context)
	{
		ArrayList<RecommendRes> arr = new ArrayList<RecommendRes>();

		MyNetCore netlink = null;
		try
		{
			netlink = new MyNetCore(context);
			NetCore2.NetMsg msg = netlink.HttpGet(FRAME_RECOM_PATH);
			if(msg != null && msg.m_stateCode == 200 && msg.m_data != null)
			{
				arr.addAll(ReadCloudResArr(new String(msg.m_data)));
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs in the finally block, so the connection is cleared even after an exception;
			// netlink stays null only if the constructor itself threw.
			if(netlink != null)
			{
				netlink.ClearAll();
			}
		}

		// Entries with no matching theme id keep whatever m_name the parser left them.
		ArrayList<ThemeRes> thList = ResourceMgr.GetAllThemeResArr();
		RecommendRes obj = null;
		ThemeRes obj2 = null;
		int len = arr.size();
		for(int i = 0; i < len; i++)
		{
			obj = arr.get(i);
			obj2 = GetItem(thList, obj.m_id);
			if(obj2 != null) obj.m_name = obj2.m_name;
		}

		return arr;
	}

	public static ArrayList<RecommendRes> ReadPendantArr(Context context)
	{
		ArrayList<RecommendRes> arr = new ArrayList<RecommendRes>();

		MyNetCore netlink = null;
		try
		{
			netlink = new MyNetCore(context);
			NetCore2.NetMsg msg = netlink.HttpGet(PENDANT_RECOM_PATH);
			if(msg != null && msg.m_stateCode == 200 && msg.m_data != null)
			{
				arr.addAll(ReadCloudResArr(new String(msg.m_data)));
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(netlink != null)
			{
				netlink.ClearAll();
			}
		}

		ArrayList<ThemeRes> thList = ResourceMgr.GetAllThemeResArr();
		RecommendRes obj = null;
		ThemeRes obj2 = null;
		int len = arr.size();
		for(int i = 0; i < len; i++)
		{
			obj = arr.get(i);
			obj2 = GetItem(thList, obj.m_id);
			// The preview is cleared for every pendant, whether or not a theme matched.
			if(obj2 != null) obj.m_name = obj2.m_name;

			//挂饰不使用预览图
			obj.url_showImg = null;
		}

		return arr;
	}

	public static ArrayList<RecommendRes> ReadMakeupComboArr(Context context)
	{
		ArrayList<RecommendRes> arr = new ArrayList<RecommendRes>();

		MyNetCore netlink = null;
		try
		{
			netlink = new MyNetCore(context);
			NetCore2.NetMsg msg = netlink.HttpGet(MAKEUPCOMBO_RECOM_PATH);
			if(msg != null && msg.m_stateCode == 200 && msg.m_data != null)
			{
				arr.addAll(ReadCloudResArr(new String(msg.m_data)));
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(netlink != null)
			{
				netlink.ClearAll();
			}
		}

		ArrayList<ThemeRes> thList = ResourceMgr.GetAllThemeResArr();
		RecommendRes obj = null;
		ThemeRes obj2 = null;
		int len = arr.size();
		for(int i = 0; i < len; i++)
		{
			obj = arr.get(i);
			obj2 = GetItem(thList, obj.m_id);
			if(obj2 != null)
			{
				obj.m_name = obj2.m_name;
				// Makeup entries also take the matched theme's makeup color as their background
				// color.
				obj.m_bkColor = obj2.m_makeupColor;
			}
		}

		return arr;
	}

	/**
	 * Elements that are not JSON objects are skipped. getString throws when a key is missing,
	 * which discards the whole list at the caller. For example,
	 * '[{"theme_id":"12","content":"a","pic":"p","preview_pic":"q"}, 5]' yields one entry with id
	 * 12.
	 */
	public static ArrayList<RecommendRes> ReadCloudResArr(String str) throws Throwable
	{
		ArrayList<RecommendRes> resArr = new ArrayList<RecommendRes>();
		if(str == null || str.length() <= 0)return resArr;
		JSONArray resArrJson =  new JSONArray(str);
		JSONObject jsonobj = null;
		String temp = null;
		RecommendRes obj = null;
		int resArrLen = resArrJson.length();
		for(int i=0; i<resArrLen; i++)
		{
			Object obj2 = resArrJson.get(i);
			if(obj2 instanceof JSONObject)
			{
				jsonobj = (JSONObject) obj2;
				obj = new RecommendRes();

				temp = jsonobj.getString("theme_id");
				// An empty theme_id leaves m_id at its default; a non-numeric one throws
				// NumberFormatException.
				if(temp != null && temp.length() > 0)obj.m_id = Integer.parseInt(temp);
				obj.m_showContent = jsonobj.getString("content");
				obj.url_thumb = jsonobj.getString("pic");
				obj.url_showImg = jsonobj.getString("preview_pic");
				resArr.add(obj);
			}
		}

		return resArr;
	}

	/**
	 * Because only a null or empty list is refetched, a failed fetch is retried on the next call,
	 * while a filled list is never refreshed.
	 */
	public static void InitCloudData(Context context)
	{
		if(m_frameRecommendResArr == null || m_frameRecommendResArr.size() <= 0)
		{
			m_frameRecommendResArr = ReadFrameArr(context);
			// The Read methods never return null, so this check always passes; an empty list
			// simply downloads nothing.
			if(m_frameRecommendResArr != null)
			{
				int len = m_frameRecommendResArr.size();
				for(int i = 0; i < len; i++)
				{
					PocoCamera.s_downloader.DownloadRes(m_frameRecommendResArr.get(i), null);
				}
			}
		}

		if(m_pendantRecommendResArr == null || m_pendantRecommendResArr.size() <= 0)
		{
			// Pendant entries are cached but not passed to the downloader.
			m_pendantRecommendResArr = ReadPendantArr(context);
		}

		if(m_makeupRecommendResArr == null || m_makeupRecommendResArr.size() <= 0)
		{
			m_makeupRecommendResArr = ReadMakeupComboArr(context);
			if(m_makeupRecommendResArr != null)
			{
				int len = m_makeupRecommendResArr.size();
				for(int i = 0; i < len; i++)
				{
					PocoCamera.s_downloader.DownloadRes(m_makeupRecommendResArr.get(i), null);
				}
			}
		}
	}
}
