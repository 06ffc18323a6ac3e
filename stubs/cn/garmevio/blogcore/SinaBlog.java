/*
 * Stand-in for the Sina Weibo client: a sign-in service that is not rebuilt here. It answers as a
 * service this app was never bound to: single sign-on finds no Sina app, the authorize page gives
 * back no token, and a post is refused. The app's own binding and sending code around it runs as
 * it is.
 */
package cn.garmevio.blogcore;

import android.content.Context;
import android.content.Intent;

public class SinaBlog
{
	/** The code of the last call; 12289 means a post went out. */
	public int LAST_ERROR = 0;

	protected Context m_context;
	protected String m_token;
	protected BindSinaCallback m_cb;

	public interface BindSinaCallback
	{
		public void success(String accessToken, String expiresIn, String uid, String userName, String nickName);

		public void fail();
	}

	public SinaBlog(Context context)
	{
		m_context = context;
	}

	public void SetAccessToken(String token)
	{
		m_token = token;
	}

	/**
	 * The service answers no post: null, with LAST_ERROR telling that it was not sent.
	 */
	public String SendMsg(String content, String pic, String lat, String lon)
	{
		LAST_ERROR = -1;
		return null;
	}

	/**
	 * No Sina app does single sign-on here, so the callback is told it failed.
	 */
	public void bindSinaWithSSO(BindSinaCallback cb)
	{
		m_cb = cb;
		if(cb != null)
		{
			cb.fail();
		}
	}

	public void setBindSinaCallback(BindSinaCallback cb)
	{
		m_cb = cb;
	}

	public String GetAuthorizeUrl()
	{
		return "https://sina.example/oauth2/authorize?response_type=token&display=mobile";
	}

	/**
	 * The authorize page's answer (request code bindCode): it holds no token, so binding fails.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, int bindCode)
	{
		if(requestCode == bindCode && m_cb != null)
		{
			BindSinaCallback cb = m_cb;
			m_cb = null;
			cb.fail();
		}
	}
}
