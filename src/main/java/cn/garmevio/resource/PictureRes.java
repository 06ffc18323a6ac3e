package cn.garmevio.resource;

/**
 * A resource that is one picture beside its thumb (decorations, puzzle backgrounds and
 * templates). On the server (m_type 4) m_res is its address; once downloaded, its file.
 */
public abstract class PictureRes extends BaseRes
{
	public Object m_res;

	protected PictureRes(int resType)
	{
		super(resType);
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
