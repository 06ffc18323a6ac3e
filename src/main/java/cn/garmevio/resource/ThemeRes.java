package cn.garmevio.resource;

/**
 * A theme of the material centre: a set of frames, decorations and make-up shown under one name
 * and picture.
 */
public class ThemeRes extends BaseRes
{
	public Object m_pic;
	public String url_pic;
	public String m_detail;
	public int m_makeupColor;
	public String m_decorateThumb;
	/** The ids of the theme's resources of each kind. */
	public int[] m_frameIDArr;
	public int[] m_cardIDArr;
	public int[] m_decorateIDArr;
	public int[] m_makeupIDArr;
	public int[] m_puzzleBkIDArr;
	public int[] m_puzzleTemplateIDArr;

	public ThemeRes()
	{
		super(ResType.THEME.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return DownloadMgr.OTHER_PATH;
	}

	@Override
	public String[] GetUrls(boolean onlyThumb)
	{
		return new String[]{url_thumb, url_pic};
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item)
	{
		super.OnDownloadComplete(item);
		m_pic = Path(item, 1, m_pic);
		if(!item.m_onlyThumb)
		{
			m_type = 2;
		}
	}
}
