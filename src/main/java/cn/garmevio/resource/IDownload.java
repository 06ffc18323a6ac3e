package cn.garmevio.resource;

/**
 * A resource that the download manager can fetch: it names its files and takes them back as
 * local paths once they are stored.
 */
public interface IDownload
{
	/** The folder its files are stored in. */
	public String GetSaveParentPath();

	/** The addresses of its files: the thumbnail only, or every file it needs. */
	public String[] GetUrls(boolean onlyThumb);

	/** Its files are stored: item.m_paths holds the local file of each of item.m_urls. */
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item);
}
