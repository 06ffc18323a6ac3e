package cn.garmevio.tianutils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET through HttpURLConnection.
 */
public class NetCore2
{
	public static class NetMsg
	{
		public int m_stateCode;
		public byte[] m_data;
	}

	protected HttpURLConnection m_con;

	/**
	 * The status code and body of the answer (the error body when the status is not 2xx), or
	 * null when the server can't be reached.
	 */
	public NetMsg HttpGet(String url)
	{
		NetMsg out = null;
		try
		{
			m_con = (HttpURLConnection)new URL(url).openConnection();
			m_con.setConnectTimeout(20 * 1000);
			m_con.setReadTimeout(30 * 1000);
			out = new NetMsg();
			out.m_stateCode = m_con.getResponseCode();
			InputStream is = out.m_stateCode < 400 ? m_con.getInputStream() : m_con.getErrorStream();
			if(is != null)
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int len;
				while((len = is.read(buf)) != -1)
				{
					bos.write(buf, 0, len);
				}
				is.close();
				out.m_data = bos.toByteArray();
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			out = null;
		}
		finally
		{
			ClearAll();
		}
		return out;
	}

	public void ClearAll()
	{
		if(m_con != null)
		{
			m_con.disconnect();
			m_con = null;
		}
	}
}
