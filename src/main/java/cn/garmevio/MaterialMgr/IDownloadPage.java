package cn.garmevio.MaterialMgr;

/**
 * A material list of the material centre: it shows the materials to download, or (the manage
 * page) the downloaded ones.
 */
public interface IDownloadPage
{
	void setPage(boolean managePage);
}
