package cn.garmevio.resource;

import java.io.File;
import java.util.ArrayList;

import my.zaldeZo.Utils;

/**
 * The program's download manager (PocoCamera.s_downloader), with the folders that downloaded
 * resources are stored in.
 */
public class DownloadMgr extends AbsDownloadMgr
{
	public static final String BASE_PATH = Utils.getSdcardPath() + "/beautyCamera/appdata/resource";
	public static final String BANNER_PATH = BASE_PATH + "/banner";
	public static final String VIDEO_FACE_PATH = BASE_PATH + "/video_face";
	public static final String OTHER_PATH = BASE_PATH + "/other";

	public DownloadMgr()
	{
		new File(BANNER_PATH).mkdirs();
		new File(VIDEO_FACE_PATH).mkdirs();
		new File(OTHER_PATH).mkdirs();
	}

	/**
	 * Hands the resource the files already stored for it, with no network: true when every file
	 * (or only the thumbnail) is there.
	 */
	public static boolean FastDownloadRes(IDownload res, boolean onlyThumb)
	{
		return DownloadTaskThread.Download(new DownloadTaskThread.DownloadItem(0, res, onlyThumb), null, false);
	}

	/**
	 * A video face with all its pictures joins the stickers stored on the SD card; the other
	 * resources downloaded whole are recorded for ResourceMgr.
	 */
	@Override
	protected void OnStored(DownloadTaskThread.DownloadItem item)
	{
		if(item.m_res instanceof BaseRes && !(item.m_res instanceof VideoFaceRes) && !item.m_onlyThumb)
		{
			ResourceMgr.AddDownloaded((BaseRes)item.m_res);
		}
		if(item.m_res instanceof VideoFaceRes && !item.m_onlyThumb)
		{
			synchronized(VideoFaceResMgr.class)
			{
				if(VideoFaceResMgr.m_sdcardArr == null)
				{
					VideoFaceResMgr.m_sdcardArr = VideoFaceResMgr.ReadSDCardResArr();
				}
				ArrayList<VideoFaceRes> arr = VideoFaceResMgr.m_sdcardArr;
				VideoFaceRes res = (VideoFaceRes)item.m_res;
				int i = BaseResMgr.HasItem(arr, res.m_id);
				if(i >= 0)
				{
					arr.set(i, res);
				}
				else
				{
					arr.add(res);
				}
				VideoFaceResMgr.WriteSDCardResArr(arr);
			}
		}
	}
}
