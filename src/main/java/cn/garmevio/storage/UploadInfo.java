package cn.garmevio.storage;

/**
 * A picture that didn't reach the album: m_url is set when it was uploaded but not yet added.
 */
public class UploadInfo
{
	public int m_id;
	public String m_path;
	public String m_url;
}
