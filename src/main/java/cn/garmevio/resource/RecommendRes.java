package cn.garmevio.resource;

/**
 * A recommended theme: its thumbnail, a preview picture and the text shown with it.
 */
public class RecommendRes extends BaseRes
{
	public String m_showContent;
	public Object m_showImg;
	public String url_showImg;
	public int m_bkColor;

	public RecommendRes()
	{
		super(ResType.RECOMMEND.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return DownloadMgr.OTHER_PATH;
	}

	@Override
	public String[] GetUrls(boolean onlyThumb)
	{
		return onlyThumb ? super.GetUrls(true) : new String[]{url_thumb, url_showImg};
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item)
	{
		super.OnDownloadComplete(item);
		m_showImg = Path(item, 1, m_showImg);
	}
}
