package cn.garmevio.resource;

/**
 * A background for the free puzzle: one picture. On the server (m_type 4) m_res is its address.
 */
public class PuzzleBkRes extends BaseRes
{
	public Object m_res;

	public PuzzleBkRes()
	{
		super(ResType.PUZZLE_BK.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return DownloadMgr.OTHER_PATH;
	}

	@Override
	public String[] GetUrls(boolean onlyThumb)
	{
		return onlyThumb ? super.GetUrls(true) : new String[]{url_thumb, Url(m_res)};
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item)
	{
		super.OnDownloadComplete(item);
		if(!item.m_onlyThumb)
		{
			m_res = Path(item, 1, m_res);
			m_type = 2;
		}
	}
}
