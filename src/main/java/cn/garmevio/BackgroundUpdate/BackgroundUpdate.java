/*
 * Fetches the server's JSON list of free-puzzle backgrounds and fits it into ResDownloader.
 * parseXml turns each entry into a BackgroundInfo. addRes and saveRes keep the downloaded
 * backgrounds in Configure, and downloadRes stores each picture locally. After every list change
 * or background update, the available count in Configure is reset from the current list. One
 * shared instance comes from getInstance.
 */
package cn.garmevio.BackgroundUpdate;

import cn.garmevio.MaterialMgr.ResBase;
import cn.garmevio.MaterialMgr.ResDownloader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import my.zaldeZo.BackgroundInfo;
import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import tian.utils.MyNetCore;

/**
 * Downloads the free-puzzle backgrounds of the server's list (id, name, thumb, pic or color)
 * and keeps them in Configure.
 */
public class BackgroundUpdate extends ResDownloader
{
	protected static BackgroundUpdate s_instance;

	public BackgroundUpdate(String xmlurl, String tinyurl, String localdir)
	{
		super(xmlurl, tinyurl, localdir);
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; the same address serves
	 * as both the full and the lite list.
	 */
	public static synchronized BackgroundUpdate getInstance()
	{
		if(s_instance == null)
		{
			String url = MyNetCore.GetPocoUrl(PocoCamera.main, "http://img-m.vendor.example/mtmpfile/API/camera/camera_backgrounds.json");
			s_instance = new BackgroundUpdate(url, url, Utils.getSdcardPath() + "/beautyCamera/appdata/background/");
		}
		return s_instance;
	}

	@Override
	protected ArrayList<ResBase> parseXml(InputStream is, boolean bLite)
	{
		try
		{
			// The "\A" delimiter makes next() return the whole stream as one token; an empty
			// stream throws here, and the catch turns that into null.
			JSONArray arr = new JSONArray(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
			ArrayList<ResBase> out = new ArrayList<ResBase>();
			for(int i = 0; i < arr.length(); i++)
			{
				JSONObject o = arr.getJSONObject(i);
				BackgroundInfo info = new BackgroundInfo();
				// A missing or non-integer id throws, which discards the whole list rather than
				// just this entry.
				info.id = o.getInt("id");
				info.name = o.optString("name", null);
				info.thumb = o.optString("thumb", null);
				info.pic = o.optString("pic", null);
				// An entry with no pic gets restype 2, and downloadRes then has nothing to fetch
				// for it.
				info.restype = info.pic == null ? 2 : 1;
				// Parsed as a long so that values above 7fffffff fit before the cast: "ff000000"
				// becomes 4278190080, then the int -16777216; the default "ffffffff" becomes -1.
				info.color = (int)Long.parseLong(o.optString("color", "ffffffff"), 16);
				out.add(info);
			}
			return out;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	@Override
	protected ResBase[] getLocalResources(int[] filter)
	{
		return Configure.getBackgrounds();
	}

	@Override
	protected boolean filtered(ResBase res, int[] filter)
	{
		return false;
	}

	@Override
	protected void addRes(ResBase res)
	{
		Configure.addBackground((BackgroundInfo)res);
	}

	@Override
	protected void reorder(ArrayList<ResBase> list)
	{
	}

	@Override
	protected void onDownloadListChange(ResBase[] ress)
	{
		// A null list counts as 0 available backgrounds.
		Configure.setAvailableBackgroundCount(ress != null ? ress.length : 0);
	}

	@Override
	protected void onDownloadComplete(ResBase[] ress, int total)
	{
	}

	@Override
	protected void onBgUpdateComplete(ResBase[] ress)
	{
		onDownloadListChange(ress);
	}

	@Override
	protected void saveRes()
	{
		Configure.saveBackgrounds();
	}

	@Override
	protected void clearInvalidRes()
	{
	}

	/**
	 * Fetches the picture, a name in the list's folder, into the local folder; downloadThumb has
	 * stored the thumbnail before. The progress reaches the listeners, which show it, on the main
	 * thread.
	 */
	@Override
	protected boolean downloadRes(ResBase res, final ProgressCallback progressCb)
	{
		BackgroundInfo info = (BackgroundInfo)res;
		if(info.pic instanceof String && !ResBase.isStored(info.pic))
		{
			String pic = mLocalDir + info.id + ".img";
			// The wrapper reposts each progress value through mHandler, so the caller's callback
			// never runs on the download thread.
			ProgressCallback cb = progressCb == null ? null : new ProgressCallback()
			{
				@Override
				public void onProgress(final int progress)
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							progressCb.onProgress(progress);
						}
					});
				}
			};
			if(!downloadFile(mDownUrl + info.pic, pic, cb))
			{
				return false;
			}
			info.pic = pic;
		}
		return true;
	}

	@Override
	protected boolean isResDeleted(int id)
	{
		return false;
	}
}
