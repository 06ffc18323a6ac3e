package my.RalraLin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A blocking HTTP GET, to be run off the main thread.
 */
public class SyncHttp
{
	/**
	 * The body as UTF-8 text; null when the request fails or the answer is not 200.
	 */
	public String httpGet(String url)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while((len = is.read(buf)) != -1)
			{
				bos.write(buf, 0, len);
			}
			is.close();
			return bos.toString("UTF-8");
		}
		catch(Exception e)
		{
			return null;
		}
		finally
		{
			if(conn != null)
			{
				conn.disconnect();
			}
		}
	}
}
