package my.RalraLin;

import java.net.URLEncoder;
import java.util.List;

/**
 * Builds the addresses of the friend and app list requests.
 */
public class Weibo
{
	private static Weibo s_instance;

	public static synchronized Weibo getInstance()
	{
		if(s_instance == null)
		{
			s_instance = new Weibo();
		}
		return s_instance;
	}

	/**
	 * url with params added to its query, each value URL-encoded.
	 */
	public String getWeiboFridensUrl(String url, List<Parameter> params)
	{
		StringBuilder out = new StringBuilder(url);
		char sep = url.indexOf('?') == -1 ? '?' : '&';
		try
		{
			for(Parameter p : params)
			{
				out.append(sep).append(p.mName).append('=').append(URLEncoder.encode(p.mValue != null ? p.mValue : "", "UTF-8"));
				sep = '&';
			}
		}
		catch(Exception e)
		{
		}
		return out.toString();
	}
}
