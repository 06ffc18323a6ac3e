/*
 * Stand-in for the Qzone client and the QQ sign-in it goes through: a sign-in service that is not
 * rebuilt here. It answers as a service this app was never bound to: binding finds no QQ app
 * (LAST_ERROR 20496) and an upload is refused. The app's own binding and sending code around it
 * runs as it is.
 */
package cn.garmevio.blogcore;

import android.content.Context;
import android.content.Intent;

public class QzoneBlog2
{
	/** The code of the last call; 20496 means no QQ app to bind with, 20488 a refused token. */
	public int LAST_ERROR = 0;

	protected Context m_context;

	public interface BindQzoneCallback
	{
		public void success(String accessToken, String expiresIn, String openId, String nickName);

		public void fail();
	}

	public interface SendQzoneListener
	{
		public void uploadSuccess();

		public void uploadFail();
	}

	public QzoneBlog2(Context context)
	{
		m_context = context;
	}

	public void SetAccessToken(String token)
	{
	}

	public void setOpenId(String openId)
	{
	}

	/**
	 * No QQ app signs in here: the callback is told it failed, with LAST_ERROR 20496.
	 */
	public void bindQzoneWithSDK(BindQzoneCallback cb)
	{
		LAST_ERROR = 20496;
		if(cb != null)
		{
			cb.fail();
		}
	}

	/**
	 * The service takes no upload from an app it never bound: the token is refused (20488).
	 */
	public void SendMsgWithSDK(String content, String pic, String title, String site, SendQzoneListener lst)
	{
		LAST_ERROR = 20488;
		if(lst != null)
		{
			lst.uploadFail();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
}
