package cn.garmevio.resource;

/**
 * A make-up set: its items (one a MakeupType) and the strength of each.
 */
public class MakeupRes extends BaseRes
{
	/** One make-up item: its kind and its default strength. */
	public static class MakeupData
	{
		public int m_makeupType;
		public int m_defAlpha;
	}

	public MakeupData[] m_groupRes;
	/** The set's own strength for each item of m_groupRes, in the same order. */
	public int[] m_groupAlphas;

	public MakeupRes()
	{
		super(ResType.MAKEUP.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return DownloadMgr.OTHER_PATH;
	}

	/** Its items come with the list; once its thumbnail is stored too, it is on the phone. */
	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item)
	{
		super.OnDownloadComplete(item);
		if(!item.m_onlyThumb)
		{
			m_type = 2;
		}
	}

	/** The set's strength for the item of this kind, or that item's default. */
	public int GetComboAlpha(int makeupType)
	{
		for(int i = 0; m_groupRes != null && i < m_groupRes.length; i++)
		{
			if(m_groupRes[i].m_makeupType == makeupType)
			{
				return m_groupAlphas != null && i < m_groupAlphas.length ? m_groupAlphas[i] : m_groupRes[i].m_defAlpha;
			}
		}
		return 0;
	}
}
