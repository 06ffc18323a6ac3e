package cn.garmevio.home;

import android.content.Context;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BannerRes;
import cn.garmevio.resource.BannerResMgr;
import cn.garmevio.resource.DownloadMgr;
import cn.garmevio.resource.IDownload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import my.zaldeZo.PocoCamera;
import my.zaldeZo.PocoWI;

/**
 * The banner of one place of the pages (pos, as BannerResMgr names them): the banner stored on
 * the SD card is shown at once, the server's list is read once a run, and a newer banner is shown
 * when its picture is stored. A click runs the banner's command.
 */
public class BannerCore2
{
	public interface Callback
	{
		/** banner.m_res holds the banner to show; its m_thumb is the stored picture. */
		public void ShowBanner(BannerCore2 banner);
	}

	/** A command "name://?a=1&b=2": the name, and its "key=value" parameters. */
	public static class CmdStruct
	{
		public String m_cmd;
		public String[] m_params;
	}

	/** Set while a thread reads the server's list. */
	protected static boolean s_reading = false;

	public BannerRes m_res;
	/** The command that runs while no banner is loaded. */
	public String m_defCmdStr;
	protected String m_pos;
	protected Callback m_cb;

	protected Runnable m_updateCB = new Runnable()
	{
		@Override
		public void run()
		{
			ShowRes(BannerResMgr.m_downloadArr);
		}
	};

	public BannerCore2(String pos, Callback cb)
	{
		m_pos = pos;
		m_cb = cb;
	}

	public void SetDefCmdStr(String cmdStr)
	{
		m_defCmdStr = cmdStr;
	}

	public void CheckUpdate()
	{
		BannerResMgr.InitLocalData();
		// the server's list once it was read this run, else the stored one
		boolean read = BannerResMgr.m_downloadArr != null && BannerResMgr.m_downloadArr.size() > 0;
		ShowRes(read ? BannerResMgr.m_downloadArr : BannerResMgr.m_sdcardArr);
		BannerResMgr.AddUpdateDataCallback(m_updateCB);
		// Read once a run; a list that came empty (no network) is asked for again.
		if(!s_reading && (BannerResMgr.m_downloadArr == null || BannerResMgr.m_downloadArr.size() == 0) && PocoCamera.main != null)
		{
			s_reading = true;
			final PocoCamera ac = PocoCamera.main;
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						BannerResMgr.InitCloudData(ac);
					}
					finally
					{
						s_reading = false;
					}
				}
			}).start();
		}
	}

	/**
	 * Shows the first banner of the list for this place, once its picture is stored.
	 */
	protected void ShowRes(ArrayList<BannerRes> arr)
	{
		ArrayList<BannerRes> list = BannerResMgr.GetBannerResArr(arr, m_pos);
		if(list.size() == 0 || m_cb == null)
		{
			// No banner for the place: the page shows its own (m_res null).
			if(m_cb != null && m_res == null)
			{
				m_cb.ShowBanner(this);
			}
			return;
		}
		BannerRes res = list.get(0);
		if(res.url_thumb == null || res.url_thumb.length() == 0 || DownloadMgr.FastDownloadRes(res, true))
		{
			m_res = res;
			m_cb.ShowBanner(this);
		}
		else if(PocoCamera.s_downloader != null)
		{
			PocoCamera.s_downloader.DownloadResThumb(res, new AbsDownloadMgr.Callback()
			{
				@Override
				public void OnProgress(int downloadId, IDownload res, int progress)
				{
				}

				@Override
				public void OnComplete(int downloadId, IDownload res)
				{
					if(m_cb != null)
					{
						m_res = (BannerRes)res;
						m_cb.ShowBanner(BannerCore2.this);
					}
				}

				@Override
				public void OnFail(int downloadId, IDownload res)
				{
				}
			});
		}
	}

	/**
	 * Counts a show of the banner at its statistics address.
	 */
	public void ShowTj()
	{
		if(m_res != null && PocoCamera.main != null)
		{
			PocoWI.sendTj(PocoCamera.main, m_res.m_tjShowUrl);
		}
	}

	/**
	 * Counts the click and runs the banner's command, or the default one while none is loaded.
	 */
	public void OnClick(Context context)
	{
		String cmdStr = m_defCmdStr;
		if(m_res != null)
		{
			PocoWI.sendTj(context, m_res.m_tjClickUrl);
			cmdStr = m_res.m_cmdStr;
		}
		ExecuteCommand(cmdStr);
	}

	public void ClearAll()
	{
		BannerResMgr.RemoveUpdateDataCallback(m_updateCB);
		m_cb = null;
		m_res = null;
	}

	/**
	 * Runs the command on PocoCamera: a web address whole, any other by its name and parameters.
	 */
	public static void ExecuteCommand(String cmdStr)
	{
		if(cmdStr == null || cmdStr.length() == 0 || PocoCamera.main == null)
		{
			return;
		}
		ArrayList<String> args = new ArrayList<String>();
		if(cmdStr.toLowerCase(Locale.ENGLISH).startsWith("http"))
		{
			PocoCamera.main.executeCommand(cmdStr, args);
			return;
		}
		CmdStruct struct = GetCmdStruct(cmdStr);
		if(struct != null)
		{
			if(struct.m_params != null)
			{
				for(String param : struct.m_params)
				{
					args.add(param);
				}
			}
			PocoCamera.main.executeCommand(struct.m_cmd, args);
		}
	}

	/**
	 * The parameters {"a=1", "b=2"} as a=1, b=2; none for null.
	 */
	public static HashMap<String, String> DecodeParams(String[] params)
	{
		HashMap<String, String> out = new HashMap<String, String>();
		for(int i = 0; params != null && i < params.length; i++)
		{
			int pos = params[i].indexOf('=');
			if(pos > 0)
			{
				out.put(params[i].substring(0, pos), params[i].substring(pos + 1));
			}
		}
		return out;
	}

	/**
	 * Splits "name://?a=1&b=2" into "name" and {"a=1", "b=2"}; null for a command without "://".
	 */
	public static CmdStruct GetCmdStruct(String cmdStr)
	{
		if(cmdStr == null)
		{
			return null;
		}
		int pos = cmdStr.indexOf("://");
		if(pos < 0)
		{
			return null;
		}
		CmdStruct out = new CmdStruct();
		out.m_cmd = cmdStr.substring(0, pos);
		pos = cmdStr.indexOf('?', pos);
		if(pos >= 0 && pos + 1 < cmdStr.length())
		{
			out.m_params = cmdStr.substring(pos + 1).split("&");
		}
		return out;
	}
}
