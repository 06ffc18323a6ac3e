package my.RalraLin;

import java.io.UnsupportedEncodingException;

import cn.garmevio.tianutils.NetCore2;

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
		NetCore2.NetMsg msg = new NetCore2().HttpGet(url);
		try
		{
			return msg != null && msg.m_stateCode == 200 && msg.m_data != null ? new String(msg.m_data, "UTF-8") : null;
		}
		catch(UnsupportedEncodingException e)
		{
			return null;
		}
	}
}
