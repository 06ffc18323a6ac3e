package cn.garmevio.storage;

import java.util.ArrayList;

/**
 * Counts the files of an upload or download as they finish, and keeps the paths and addresses of
 * those that succeeded.
 */
public class CloudTask
{
	protected int m_total;
	protected int m_done;
	protected ArrayList<String> m_paths = new ArrayList<String>();
	protected ArrayList<String> m_urls = new ArrayList<String>();

	public CloudTask(int total)
	{
		m_total = total;
	}

	/** A file that failed. */
	public void AddData()
	{
		m_done++;
	}

	/** A file that succeeded. */
	public void AddData(String path, String url)
	{
		m_done++;
		m_paths.add(path);
		m_urls.add(url);
	}

	public int GetProgress()
	{
		return m_done;
	}

	public boolean IsFinish()
	{
		return m_done >= m_total;
	}

	public String[] GetPaths()
	{
		return m_paths.toArray(new String[m_paths.size()]);
	}

	public String[] GetUrls()
	{
		return m_urls.toArray(new String[m_urls.size()]);
	}
}
