package my.Share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import my.zaldeZo.BaseActivity;

/**
 * Shows a blog's sign-in page in a web view: _BLOG_URL_ is the page, _BLOG_TYPE_ the blog (1 Sina,
 * 2 Tencent). When the page goes on to an address that carries the service's answer (code,
 * access_token or oauth_verifier in its query or fragment) the activity ends with RESULT_OK; an
 * address carrying error ends it with RESULT_CANCELED. Either way the result holds that address
 * as _BLOG_URL_ and the blog as _BLOG_TYPE_, for the blog's onActivityResult. Back cancels.
 */
public class WebViewActivity extends BaseActivity
{
	protected WebView mWebView;
	protected int mBlogType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mBlogType = getIntent().getIntExtra("_BLOG_TYPE_", 0);
		mWebView = new WebView(this);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				return checkAnswer(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				if(checkAnswer(url))
				{
					view.stopLoading();
				}
			}
		});
		setContentView(mWebView);
		String url = getIntent().getStringExtra("_BLOG_URL_");
		if(url != null)
		{
			mWebView.loadUrl(url);
		}
	}

	/**
	 * Ends the activity when url carries the sign-in answer; true then.
	 */
	protected boolean checkAnswer(String url)
	{
		if(url == null || isFinishing())
		{
			return false;
		}
		Uri uri = Uri.parse(url);
		String params = (uri.getEncodedQuery() != null ? uri.getEncodedQuery() : "") + "&" + (uri.getEncodedFragment() != null ? uri.getEncodedFragment() : "");
		boolean error = hasParam(params, "error");
		if(!error && !hasParam(params, "code") && !hasParam(params, "access_token") && !hasParam(params, "oauth_verifier"))
		{
			return false;
		}
		Intent data = new Intent();
		data.putExtra("_BLOG_URL_", url);
		data.putExtra("_BLOG_TYPE_", mBlogType);
		setResult(error ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
		finish();
		return true;
	}

	protected static boolean hasParam(String params, String name)
	{
		for(String pair : params.split("&"))
		{
			if(pair.equals(name) || pair.startsWith(name + "="))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBackPressed()
	{
		if(mWebView.canGoBack())
		{
			mWebView.goBack();
			return;
		}
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		mWebView.stopLoading();
		mWebView.destroy();
		super.onDestroy();
	}
}
