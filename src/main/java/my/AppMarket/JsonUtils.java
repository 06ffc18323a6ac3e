package my.AppMarket;

import java.io.File;
import java.util.ArrayList;

import cn.garmevio.cameracs.FileUtils;
import my.veltedex.cFileUtils;
import my.zaldeZo.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app list as last fetched, kept on the SD card for when the server can't be reached.
 */
public class JsonUtils
{
	private static String getFile()
	{
		return Utils.getSdcardPath() + "/zaldeZo/appdata/appmarket/apps.json";
	}

	public static void saveJsonFile(ArrayList<AppItemInfo> apps)
	{
		try
		{
			JSONArray array = new JSONArray();
			for(AppItemInfo app : apps)
			{
				JSONObject o = new JSONObject();
				o.put("category", app.getAppCategory());
				o.put("name", app.getAppName());
				o.put("desc", app.getAppDesc());
				o.put("icon", app.getAppIconUrl());
				o.put("url", app.getAppDownloadUrl());
				array.put(o);
			}
			File file = new File(getFile());
			cFileUtils.write2SDFromString(file.getParent() + "/", file.getName(), array.toString());
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Files the kept apps under their categories in AppMarketCache; nothing when none is kept.
	 */
	public static void readJosnFile()
	{
		try
		{
			File file = new File(getFile());
			if(!file.isFile())
			{
				return;
			}
			JSONArray array = new JSONArray(FileUtils.getSDString(file.getPath()));
			for(int i = 0; i < array.length(); i++)
			{
				JSONObject o = array.getJSONObject(i);
				AppMarketCache.addItemById(new AppItemInfo(o.getString("category"), o.optString("name"), o.optString("desc"), o.optString("icon", null), o.optString("url", null)));
			}
		}
		catch(Exception e)
		{
		}
	}
}
