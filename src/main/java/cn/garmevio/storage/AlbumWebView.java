package cn.garmevio.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the cloud album's web page. The page calls the app through the script object named by the
 * app key: upload(userId) to send pictures, download(urls) with the addresses joined by commas to
 * save them; both reach the Callback on the UI thread.
 */
public class AlbumWebView extends WebView
{
	public interface Callback
	{
		public void DownloadFile(String[] urls);

		public void UploadFile(String userId);
	}

	protected Callback m_cb;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public AlbumWebView(Context context, String appKey)
	{
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
		addJavascriptInterface(new JsBridge(), appKey);
	}

	public void SetDownloadCallback(Callback cb)
	{
		m_cb = cb;
	}

	public class JsBridge
	{
		@JavascriptInterface
		public void upload(final String userId)
		{
			post(new Runnable()
			{
				@Override
				public void run()
				{
					if(m_cb != null)
					{
						m_cb.UploadFile(userId);
					}
				}
			});
		}

		@JavascriptInterface
		public void download(final String urls)
		{
			post(new Runnable()
			{
				@Override
				public void run()
				{
					if(m_cb != null && urls != null && urls.length() > 0)
					{
						m_cb.DownloadFile(urls.split(","));
					}
				}
			});
		}
	}
}
