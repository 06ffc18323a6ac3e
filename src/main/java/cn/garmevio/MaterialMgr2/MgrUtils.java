package cn.garmevio.MaterialMgr2;

import android.content.Context;

import java.util.ArrayList;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BaseResMgr;
import cn.garmevio.resource.IDownload;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.resource.ThemeRes;
import my.zaldeZo.NetConfigure;
import my.zaldeZo.PocoCamera;

/**
 * Download states of the material centre's resources and groups, the themes that need unlocking,
 * and the download callback that the material pages share.
 */
public class MgrUtils
{
	/** Group states: nothing downloaded, downloading, all downloaded, partly downloaded. */
	public static final int GROUP_NONE = 121;
	public static final int GROUP_DOWNLOADING = 122;
	public static final int GROUP_COMPLETE = 123;
	public static final int GROUP_PART = 124;

	/** The number of downloaded resources found by the last checkGroupDownloadState. */
	protected static int s_completeCount;

	public interface MyCB
	{
		public void OnProgress(int downloadId, IDownload[] resArr, int progress);

		public void OnComplete(int downloadId, IDownload res);

		public void OnFail(int downloadId, IDownload res);

		public void OnGroupComplete(int downloadId, IDownload[] resArr);
	}

	/**
	 * Hands a download's answers to a MyCB. m_info is the caller's own data for its callback;
	 * setDatas keeps the ids, classify and theme of the group being downloaded.
	 */
	public static class MyDownloadCB implements AbsDownloadMgr.Callback2
	{
		public Object m_info;
		public int[] m_ids;
		public int m_classify;
		public int m_themeId;
		protected Context m_context;
		protected MyCB m_cb;

		public MyDownloadCB(Context context, MyCB cb)
		{
			m_context = context;
			m_cb = cb;
		}

		public void setInfos(Object info)
		{
			m_info = info;
		}

		public void setDatas(int[] ids, int classify, int themeId)
		{
			m_ids = ids;
			m_classify = classify;
			m_themeId = themeId;
		}

		@Override
		public void OnProgress(int downloadId, IDownload res, int progress)
		{
		}

		@Override
		public void OnComplete(int downloadId, IDownload res)
		{
			if(m_cb != null)
			{
				m_cb.OnComplete(downloadId, res);
			}
		}

		@Override
		public void OnFail(int downloadId, IDownload res)
		{
			if(m_cb != null)
			{
				m_cb.OnFail(downloadId, res);
			}
		}

		@Override
		public void OnGroupProgress(int downloadId, IDownload[] resArr, int progress)
		{
			if(m_cb != null)
			{
				m_cb.OnProgress(downloadId, resArr, progress);
			}
		}

		@Override
		public void OnGroupComplete(int downloadId, IDownload[] resArr)
		{
			if(m_cb != null)
			{
				m_cb.OnGroupComplete(downloadId, resArr);
			}
		}

		@Override
		public void OnGroupFail(int downloadId, IDownload[] resArr)
		{
			// The group ends as a failure, after the progress of its last resource.
			if(m_cb != null)
			{
				m_cb.OnFail(downloadId, null);
			}
		}

		public void ClearAll()
		{
			m_cb = null;
			m_info = null;
		}
	}

	public int getM_completeCount()
	{
		return s_completeCount;
	}

	/**
	 * 0 when the resource is on the phone, 1 while it waits to download, 2 while it downloads, 3
	 * when it is still on the server.
	 */
	public static int checkDownloadState(BaseRes res)
	{
		if(res.m_type != 4)
		{
			return 0;
		}
		int state = PocoCamera.s_downloader != null ? PocoCamera.s_downloader.GetStateById(res.m_id, res.getClass()) : 0;
		return state != 0 ? state : 3;
	}

	/**
	 * The state of a group (GROUP_...). The ids of its downloaded resources are added to
	 * completeIds when it is given.
	 */
	public static int checkGroupDownloadState(ArrayList<? extends BaseRes> ress, ArrayList<Integer> completeIds)
	{
		int done = 0;
		boolean downloading = false;
		if(ress != null)
		{
			for(BaseRes res : ress)
			{
				int state = checkDownloadState(res);
				if(state == 0)
				{
					done++;
					if(completeIds != null)
					{
						completeIds.add(res.m_id);
					}
				}
				else if(state != 3)
				{
					downloading = true;
				}
			}
		}
		s_completeCount = done;
		if(downloading)
		{
			return GROUP_DOWNLOADING;
		}
		if(ress != null && ress.size() > 0 && done == ress.size())
		{
			return GROUP_COMPLETE;
		}
		return done > 0 ? GROUP_PART : GROUP_NONE;
	}

	/** 0 when none of the group is downloaded, 1 when part of it is, 2 when all of it is. */
	protected static int hasDownload(ArrayList<? extends BaseRes> ress)
	{
		switch(checkGroupDownloadState(ress, null))
		{
			case GROUP_COMPLETE:
				return 2;
			case GROUP_NONE:
				return 0;
			default:
				return 1;
		}
	}

	/** Whether the makeup sets of the theme are downloaded (see hasDownload). */
	public static int hasDownloadMakeup(int themeId)
	{
		ThemeRes theme = BaseResMgr.GetItem(ResourceMgr.GetAllThemeResArr(), themeId);
		return theme == null ? 0 : hasDownload(ResourceMgr.GetMakeupComboArr(theme.m_makeupIDArr));
	}

	/** Whether the frames of the theme are downloaded (see hasDownload). */
	public static int hasDownloadFrame(int themeId)
	{
		ThemeRes theme = BaseResMgr.GetItem(ResourceMgr.GetAllThemeResArr(), themeId);
		return theme == null ? 0 : hasDownload(ResourceMgr.GetFrameArr(theme.m_frameIDArr));
	}

	/** The unlock settings of the theme, or null when it needs no unlocking. */
	public static NetConfigure.ThemeInfo unLockTheme(int themeId)
	{
		for(NetConfigure.ThemeInfo info : NetConfigure.getNetConfigureInfo().unlockTheme)
		{
			if(info.id == themeId)
			{
				return info;
			}
		}
		return null;
	}
}
