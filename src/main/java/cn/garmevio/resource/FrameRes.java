package cn.garmevio.resource;

/**
 * A frame of the material centre: a picture for each photo shape and a background picture or
 * colour. On the server (m_type 4) the pictures are addresses.
 */
public class FrameRes extends BaseRes
{
	public Object f1_1;
	public Object f3_4;
	public Object f4_3;
	public Object f9_16;
	public Object f16_9;
	public Object f_bk;
	public int m_bkColor;

	public FrameRes()
	{
		super(ResType.FRAME.GetValue());
	}

	protected FrameRes(int resType)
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
		if(onlyThumb)
		{
			return super.GetUrls(true);
		}
		return new String[]{url_thumb, Url(f1_1), Url(f3_4), Url(f4_3), Url(f9_16), Url(f16_9), Url(f_bk)};
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item)
	{
		super.OnDownloadComplete(item);
		if(!item.m_onlyThumb)
		{
			f1_1 = Path(item, 1, f1_1);
			f3_4 = Path(item, 2, f3_4);
			f4_3 = Path(item, 3, f4_3);
			f9_16 = Path(item, 4, f9_16);
			f16_9 = Path(item, 5, f16_9);
			f_bk = Path(item, 6, f_bk);
			m_type = 2;
		}
	}
}
