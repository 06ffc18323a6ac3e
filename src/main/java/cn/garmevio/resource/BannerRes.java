package cn.garmevio.resource;

/**
 * An advert shown at a place of the pages (m_pos): its picture, the command it runs when clicked
 * and the addresses that count shows and clicks.
 */
public class BannerRes extends BaseRes
{
	public long m_date;
	public String m_pos;
	public String m_cmdStr;
	public String m_tjClickUrl;
	public String m_tjShowUrl;

	public BannerRes()
	{
		super(ResType.BANNER.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return DownloadMgr.BANNER_PATH;
	}
}
