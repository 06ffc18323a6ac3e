package cn.garmevio.resource;

/**
 * A resource that is built in (m_type 1: its pictures are drawable ids), stored on the SD card
 * (m_type 2: file paths) or on the server (m_type 4: the url_ addresses, not fetched yet).
 */
public abstract class BaseRes implements IDownload
{
	public final int m_resType;
	public int m_id;
	public int m_type;
	public String m_name;
	public Object m_thumb;
	public String url_thumb;
	public int m_tjId;

	public BaseRes(int resType)
	{
		m_resType = resType;
	}

	@Override
	public String[] GetUrls(boolean onlyThumb)
	{
		return new String[]{url_thumb};
	}

	/** A picture that is still an address on the server, or null. */
	protected static String Url(Object pic)
	{
		return pic instanceof String && ((String)pic).startsWith("http") ? (String)pic : null;
	}

	/** The stored file of the i-th address, or the picture as it was. */
	protected static Object Path(DownloadTaskThread.DownloadItem item, int i, Object pic)
	{
		return i < item.m_paths.length && item.m_paths[i] != null ? item.m_paths[i] : pic;
	}

	/** Takes the stored thumbnail. */
	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item)
	{
		if(item.m_paths[0] != null)
		{
			m_thumb = item.m_paths[0];
		}
	}
}
