package cn.garmevio.tianutils;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A web view (m_webView) in a frame that can also play a page's video full size: the view that
 * the page hands to onShowCustomView covers the web view until the page hides it or onBack is
 * called.
 */
public class VideoWebView extends FrameLayout
{
	public WebView m_webView;
	protected View m_customView;
	protected WebChromeClient.CustomViewCallback m_customViewCb;

	public VideoWebView(Context context)
	{
		super(context);
		Init(context);
	}

	protected void Init(Context context)
	{
		m_webView = new WebView(context);
		WebSettings settings = m_webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		m_webView.setFocusable(true);
		m_webView.setFocusableInTouchMode(true);
		addView(m_webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setWebViewClient(VideoWebViewClient client)
	{
		m_webView.setWebViewClient(client);
	}

	public void setWebChromeClient(VideoWebChromeClient client)
	{
		client.m_owner = this;
		m_webView.setWebChromeClient(client);
	}

	public void setDownloadListener(DownloadListener listener)
	{
		m_webView.setDownloadListener(listener);
	}

	public void loadUrl(String url)
	{
		m_webView.loadUrl(url);
	}

	public boolean canGoBack()
	{
		return m_webView.canGoBack();
	}

	public void goBack()
	{
		m_webView.goBack();
	}

	/**
	 * Closes the full size video if one is shown; false when there was none.
	 */
	public boolean onBack()
	{
		if(m_customView != null)
		{
			HideCustomView();
			return true;
		}
		return false;
	}

	protected void ShowCustomView(View view, WebChromeClient.CustomViewCallback cb)
	{
		if(m_customView != null)
		{
			cb.onCustomViewHidden();
			return;
		}
		m_customView = view;
		m_customViewCb = cb;
		addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		m_webView.setVisibility(View.GONE);
	}

	protected void HideCustomView()
	{
		if(m_customView != null)
		{
			removeView(m_customView);
			m_customView = null;
			m_webView.setVisibility(View.VISIBLE);
			if(m_customViewCb != null)
			{
				m_customViewCb.onCustomViewHidden();
				m_customViewCb = null;
			}
		}
	}

	public void ClearAll()
	{
		HideCustomView();
		if(m_webView != null)
		{
			m_webView.stopLoading();
			removeView(m_webView);
			m_webView.destroy();
		}
	}

	public static class VideoWebViewClient extends WebViewClient
	{
	}

	/**
	 * Shows a page's full size video over the web view. A file chooser that nothing shows is
	 * answered with no file, so the page is not left waiting.
	 */
	public static class VideoWebChromeClient extends WebChromeClient
	{
		protected VideoWebView m_owner;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback)
		{
			if(m_owner != null)
			{
				m_owner.ShowCustomView(view, callback);
			}
		}

		@Override
		public void onHideCustomView()
		{
			if(m_owner != null)
			{
				m_owner.HideCustomView();
			}
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
		{
			uploadMsg.onReceiveValue(null);
		}
	}
}
