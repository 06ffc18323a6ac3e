package cn.garmevio.resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The download manager's worker: takes the queued items one at a time and stores their files.
 */
public class DownloadTaskThread extends Thread
{
	/** One resource to fetch, with the local file of each of its addresses once stored. */
	public static class DownloadItem
	{
		public int m_id;
		public IDownload m_res;
		public boolean m_onlyThumb;
		public String[] m_urls;
		public String[] m_paths;
		/** 1 waiting, 2 downloading. */
		public int m_state = 1;
		public AbsDownloadMgr.Callback m_cb;
		public AbsDownloadMgr.DownloadGroupInfo m_group;

		public DownloadItem(int id, IDownload res, boolean onlyThumb)
		{
			m_id = id;
			m_res = res;
			m_onlyThumb = onlyThumb;
			m_urls = res.GetUrls(onlyThumb);
			m_paths = new String[m_urls.length];
		}
	}

	public interface Listener
	{
		public void OnProgress(DownloadItem item, int progress);
		public void OnFinish(DownloadItem item, boolean ok);
	}

	private final ArrayList<DownloadItem> m_queue = new ArrayList<DownloadItem>();
	private final Listener m_lst;

	public DownloadTaskThread(Listener lst)
	{
		m_lst = lst;
		setDaemon(true);
	}

	public void Add(DownloadItem item)
	{
		synchronized(m_queue)
		{
			m_queue.add(item);
			m_queue.notifyAll();
		}
	}

	/** The waiting or running item for this resource, or null. */
	public DownloadItem Find(int id, Class<?> cls)
	{
		synchronized(m_queue)
		{
			for(DownloadItem item : m_queue)
			{
				if(item.m_res instanceof BaseRes && ((BaseRes)item.m_res).m_id == id && item.m_res.getClass() == cls)
				{
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public void run()
	{
		while(true)
		{
			DownloadItem item;
			synchronized(m_queue)
			{
				while(m_queue.isEmpty())
				{
					try
					{
						m_queue.wait();
					}
					catch(InterruptedException e)
					{
						return;
					}
				}
				item = m_queue.get(0);
				item.m_state = 2;
			}
			boolean ok = Download(item, m_lst, true);
			synchronized(m_queue)
			{
				m_queue.remove(item);
			}
			m_lst.OnFinish(item, ok);
		}
	}

	/**
	 * Stores each file of the item on the calling thread and, when all are there, hands them to the
	 * resource. A file already stored is not fetched again; with fetch false none is fetched.
	 */
	public static boolean Download(DownloadItem item, Listener lst, boolean fetch)
	{
		for(int i = 0; i < item.m_urls.length; i++)
		{
			String url = item.m_urls[i];
			if(url == null || url.length() == 0)
			{
				continue;
			}
			String path = GetLocalPath(item.m_res.GetSaveParentPath(), url);
			if(!new File(path).exists() && !(fetch && DownloadFile(url, path)))
			{
				return false;
			}
			item.m_paths[i] = path;
			if(lst != null)
			{
				lst.OnProgress(item, (i + 1) * 100 / item.m_urls.length);
			}
		}
		item.m_res.OnDownloadComplete(item);
		return true;
	}

	/** The local file for an address: its host and path, made into one file name. */
	public static String GetLocalPath(String parent, String url)
	{
		String name = url;
		int pos = name.indexOf("://");
		if(pos != -1)
		{
			name = name.substring(pos + 3);
		}
		return parent + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/** Fetches the address into a temporary file, which becomes the file only when complete. */
	public static boolean DownloadFile(String url, String path)
	{
		File tmp = new File(path + ".tmp");
		try
		{
			HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(30 * 1000);
			if(conn.getResponseCode() != 200)
			{
				conn.disconnect();
				return false;
			}
			tmp.getParentFile().mkdirs();
			InputStream is = conn.getInputStream();
			try
			{
				FileOutputStream fos = new FileOutputStream(tmp);
				try
				{
					byte[] buf = new byte[10240];
					int len;
					while((len = is.read(buf)) != -1)
					{
						fos.write(buf, 0, len);
					}
				}
				finally
				{
					fos.close();
				}
			}
			finally
			{
				is.close();
				conn.disconnect();
			}
			return tmp.renameTo(new File(path));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			tmp.delete();
			return false;
		}
	}
}
