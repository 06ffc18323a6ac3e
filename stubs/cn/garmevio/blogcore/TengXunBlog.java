/*
 * Stand-in for the Tencent Weibo client: a sign-in service that is not rebuilt here. It answers as
 * a service this app was never bound to: the authorize page gives back no token. The app's own
 * binding code around it runs as it is.
 */
package cn.garmevio.blogcore;

import android.content.Context;
import android.content.Intent;

public class TengXunBlog
{
	protected Context m_context;
	protected BindQQCallback m_cb;

	public interface BindQQCallback
	{
		public void success(String accessToken, String expiresIn, String uid, String userName, String userNickName);

		public void fail();
	}

	public TengXunBlog(Context context)
	{
		m_context = context;
	}

	public String GetAuthorizeUrl()
	{
		return "https://tencent.example/cgi-bin/oauth2/authorize?response_type=token";
	}

	public void setBindQQCallback(BindQQCallback cb)
	{
		m_cb = cb;
	}

	/**
	 * The authorize page's answer (request code bindCode): it holds no token, so binding fails.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, int bindCode)
	{
		if(requestCode == bindCode && m_cb != null)
		{
			BindQQCallback cb = m_cb;
			m_cb = null;
			cb.fail();
		}
	}
}
