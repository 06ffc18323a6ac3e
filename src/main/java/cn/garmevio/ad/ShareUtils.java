/*
 * Binds Sina and Qzone accounts and posts a picture to either, for a host page that receives the
 * outcome through OnCompleteCallback. A successful binding stores the token fields in Configure,
 * saves the config and calls success with SINA or QZONE; a failed one shows a message box and
 * calls nothing. Post results all pass through Done, which runs shareSuccess or shareFailed on the
 * main thread. The context must be an Activity, and the host must forward onActivityResult so that
 * web sign-in and SDK answers can finish.
 */
package cn.garmevio.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.blogcore.QzoneBlog2;
import cn.garmevio.blogcore.SinaBlog;
import my.Share.SharePage;
import my.Share.WebViewActivity;
import my.zaldeZo.Configure;
import my.zaldeZo.Utils;

/**
 * Binds and posts to Sina (5) and Qzone (4) for a page of its own, telling the page through
 * OnCompleteCallback: success when a binding is done, shareSuccess or shareFailed when a post is.
 */
public class ShareUtils
{
	public interface OnCompleteCallback
	{
		public void success(int which);

		public void shareSuccess(int which);

		public void shareFailed(int which);
	}

	public static final int QZONE = 4;
	public static final int SINA = 5;

	protected Context m_context;
	protected OnCompleteCallback m_cb;
	protected SinaBlog m_sina;
	protected QzoneBlog2 m_qzone;
	/**
	 * Bound to the main looper so results produced on sendToSina's worker thread reach m_cb on the
	 * UI thread.
	 */
	protected Handler m_handler = new Handler(Looper.getMainLooper());

	public ShareUtils(Context context, OnCompleteCallback cb)
	{
		m_context = context;
		m_cb = cb;
		m_sina = new SinaBlog(context);
		m_qzone = new QzoneBlog2(context);
	}

	public boolean isSinaBined()
	{
		// Bound means only a non-null, non-empty token; its expiry is not checked.
		return Configure.getSinaToken() != null && Configure.getSinaToken().length() > 0;
	}

	/**
	 * Single sign-on first; without it the service's sign-in page opens, and its answer comes
	 * back through onActivityResult.
	 */
	public void bindSina()
	{
		// Shared by the single sign-on path and the web fallback, so both store exactly the same
		// fields.
		final SinaBlog.BindSinaCallback bound = new SinaBlog.BindSinaCallback()
		{
			@Override
			public void success(String accessToken, String expiresIn, String uid, String userName, String nickName)
			{
				Configure.setSinaId(uid);
				Configure.setSinaToken(accessToken);
				// The save time is in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
				Configure.setSinaSaveTime(String.valueOf(System.currentTimeMillis() / 1000));
				Configure.setSinaUserName(userName);
				Configure.setSinaWeiboUserNick(nickName);
				Configure.setSinaExpiresIn(expiresIn);
				Configure.setSinaSwitch(true);
				Configure.saveConfig(m_context);
				m_cb.success(SINA);
			}

			@Override
			public void fail()
			{
				Utils.msgBox(m_context, "绑定新浪微博失败");
			}
		};
		m_sina.bindSinaWithSSO(new SinaBlog.BindSinaCallback()
		{
			@Override
			public void success(String accessToken, String expiresIn, String uid, String userName, String nickName)
			{
				bound.success(accessToken, expiresIn, uid, userName, nickName);
			}

			@Override
			public void fail()
			{
				// When single sign-on fails, the sign-in page opens for a result under
				// BIND_REQUEST_CODE; this casts m_context to Activity.
				Intent it = new Intent(m_context, WebViewActivity.class);
				it.putExtra("_BLOG_TYPE_", 1);
				it.putExtra("_BLOG_URL_", m_sina.GetAuthorizeUrl());
				((Activity)m_context).startActivityForResult(it, SharePage.BIND_REQUEST_CODE);
				// Registers the saving callback with m_sina so the web page's answer, arriving
				// later through onActivityResult, is stored the same way.
				m_sina.setBindSinaCallback(bound);
			}
		});
	}

	public void bindQZone()
	{
		m_qzone.bindQzoneWithSDK(new QzoneBlog2.BindQzoneCallback()
		{
			@Override
			public void success(String accessToken, String expiresIn, String openId, String nickName)
			{
				Configure.setQzoneAccessToken(accessToken);
				Configure.setQzoneExpiresIn(expiresIn);
				Configure.setQzoneOpenId(openId);
				Configure.setQzoneSaveTime(String.valueOf(System.currentTimeMillis() / 1000));
				Configure.setQzoneNickName(nickName);
				Configure.setQzoneSwitch(true);
				Configure.saveConfig(m_context);
				m_cb.success(QZONE);
			}

			@Override
			public void fail()
			{
				Utils.msgBox(m_context, "绑定QQ空间失败");
			}
		});
	}

	/** Posts the text and the picture at path; the answer comes on the main thread. */
	public void sendToSina(final String text, final String path)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The network post runs off the main thread, reading the token at send time.
				m_sina.SetAccessToken(Configure.getSinaToken());
				String response = m_sina.SendMsg(text, path, null, null);
				// Counted as a success only when the response is non-empty and LAST_ERROR equals
				// 12289; any other outcome reports shareFailed.
				Done(SINA, response != null && response.length() > 0 && m_sina.LAST_ERROR == 12289);
			}
		}).start();
	}

	public void sendToQzone(String path)
	{
		m_qzone.SetAccessToken(Configure.getQzoneAccessToken());
		m_qzone.setOpenId(Configure.getQzoneOpenId());
		// Posted with empty text.
		m_qzone.SendMsgWithSDK("", path, "美人相机", "美人相机", new QzoneBlog2.SendQzoneListener()
		{
			@Override
			public void uploadSuccess()
			{
				Done(QZONE, true);
			}

			@Override
			public void uploadFail()
			{
				Done(QZONE, false);
			}
		});
	}

	/**
	 * The result is posted to the handler rather than delivered inline, so callbacks always run on
	 * the main thread whichever thread finished the post.
	 */
	protected void Done(final int which, final boolean ok)
	{
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(ok)
				{
					m_cb.shareSuccess(which);
				}
				else
				{
					m_cb.shareFailed(which);
				}
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every result goes to both services; Sina is given the bind request code to match
		// against.
		m_sina.onActivityResult(requestCode, resultCode, data, SharePage.BIND_REQUEST_CODE);
		m_qzone.onActivityResult(requestCode, resultCode, data);
	}
}
