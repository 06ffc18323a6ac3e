/*
 * Hosts an in-app browser page: a title bar with back and close buttons, a thin load-progress bar
 * and a VideoWebView that fills the rest. Links with special schemes are caught by the web client
 * and run as native commands through parseCommand. A share command goes through shareTo, which
 * first asks for a stored token or a binding, then has downloadImage fetch the image off the main
 * thread before posting to the chosen platform. Page file inputs go through ShowFileChooser, which
 * opens the gallery or the camera; the host must then pass the result back through
 * onActivityResult_2. mProgressDialog is shared by the download, send and finish steps, and the
 * chooser callbacks with m_photoPath live from ShowFileChooser until onActivityResult_2 or a
 * cancel.
 */
package my.zaldeZo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.ResV2.ResDownloaderV2;
import cn.garmevio.blogcore.QzoneBlog2;
import cn.garmevio.blogcore.SinaBlog;
import cn.garmevio.blogcore.TengXunBlog;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.VideoWebView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import my.Share.SharePage;
import my.Share.ShareSendBlog;
import my.Share.WebViewActivity;
import my.RalraLin.CacheAtUsers;

import tian.utils.MyBitmapFactoryV2;

/**
 * Implements IPage so a host can forward back-key, lifecycle and activity-result events to this
 * view; every lifecycle hook returns false, so each event is also left to the host.
 */
public class IEPage extends RelativeLayout implements IPage
{

	/**
	 * Request codes that onActivityResult_2 uses to tell a gallery pick from a camera shot; the
	 * host activity must pass them through unchanged.
	 */
	public static final int REQUEST_CODE_SELECT_PIC = 0x9001;
	public static final int REQUEST_CODE_SELECT_CAMERA = 0x9002;
	
	/**
	 * Created once in initialize and never reassigned, so the null checks elsewhere only matter if
	 * a method runs before the constructor finishes.
	 */
	protected VideoWebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mTitle;
    private ImageButton mBtnReturn;
    private ImageButton mBtnClose;
    /**
     * Chooses how close works: false, the default, asks PocoCamera.main to close this popup page,
     * and true finishes the hosting Activity. It is set only through setOwnerFlag.
     */
    private boolean mParentIsActivity = false;
    private Callback m_cb;
    /**
     * Pending file-chooser answer: callback1 holds the single-Uri form from the openFileChooser
     * overloads and callback2 the Uri[] form from onShowFileChooser. Each caller passes null for
     * the other, so at most one is set per request.
     */
    protected ValueCallback<Uri> m_filePathCallback1;
    protected ValueCallback<Uri[]> m_filePathCallback2;
    /**
     * Camera output path chosen in ShowFileChooser; when set, onActivityResult_2 reads the photo
     * from here instead of from the result intent.
     */
    protected String m_photoPath;

    /**
     * Created lazily in shareTo and kept, so onActivityResult_2 can pass authorization results
     * back to the same object that started the binding.
     */
    private SinaBlog mSina;
    private TengXunBlog mQQ;
    private QzoneBlog2 mQzone;

    /**
     * Notified when the user leaves the page with the close button, or when onBack has nothing
     * left to go back to.
     */
    public  interface Callback
	{
		public void OnUserColose();
	}
	
	/**
	 * All three constructors build the same view tree through initialize, so inflating from XML
	 * and creating in code give identical pages.
	 */
	public IEPage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	public IEPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context);
	}
	
	public IEPage(Context context)
	{
		super(context);
		initialize(context);
	}
	
	/**
	 * Fixed ids set on the top bar, back button, progress bar and close button in initialize.
	 */
	private static final int ID_LAYOUT_TOPBAR = 11;
	private static final int ID_BTN_RETURN = 12;
	private static final int ID_PROBAR_BAR = 13;
	private static final int ID_BTN_CLOSE = 14;
	
	/**
	 * Builds a vertical LinearLayout holding, in order, the title bar, the progress bar and the
	 * web view. The web view takes weight 1 so it gets all the height left after the first two
	 * rows.
	 */
	private void initialize(Context context)
	{
		SharePage.initBlogConfig();

		LinearLayout.LayoutParams linearParams;
		linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(0xffffffff);
		addView(mainLayout, linearParams);
		 
		{
			/*****
			 * 标题栏
			 */
			linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			FrameLayout layout = new FrameLayout(context);
			mainLayout.addView(layout, linearParams);
			layout.setId(ID_LAYOUT_TOPBAR);
			
			FrameLayout.LayoutParams frameParams;
			frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			frameParams.gravity = Gravity.LEFT;
			ImageView mImgTitleBarBg = new ImageView(context);
			mImgTitleBarBg.setBackgroundResource(R.drawable.frame_topbar_bk);
			layout.addView(mImgTitleBarBg, frameParams);
			
			frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			frameParams.gravity = Gravity.CENTER;
			mTitle = new TextView(context);
			mTitle.setTextColor(0xff8c8c8a);
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			// The length filter also runs on setText, so page titles longer than 10 characters are
			// cut to 10 when onReceivedTitle shows them.
			mTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
			layout.addView(mTitle, frameParams);
			
			frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			frameParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			frameParams.leftMargin = Utils.getRealPixel2(10);

			mBtnReturn = new ImageButton(context);
			mBtnReturn.setBackgroundResource(R.drawable.framework_back_btn);
			layout.addView(mBtnReturn, frameParams);
			mBtnReturn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Back first walks the web view history; only at its first page does it pass
					// the press to the Activity, which assumes the context is an Activity.
					if(mWebView.canGoBack())
					{
						mWebView.goBack();
					}
					else {
						Activity act = (Activity)getContext();
						act.onBackPressed();
					}
				}
			});
			mBtnReturn.setId(ID_BTN_RETURN);
			
			frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			frameParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			frameParams.rightMargin = Utils.getRealPixel2(10);
			mBtnClose = new ImageButton(context);
			mBtnClose.setBackgroundResource(R.drawable.main_topbar_close_out);
			layout.addView(mBtnClose, frameParams);
			mBtnClose.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Closes in the way mParentIsActivity picks, then notifies m_cb, so the
					// callback runs after the page is already on its way out.
					if(!mParentIsActivity)
					{
						PocoCamera.main.closePopupPage(IEPage.this);
					}
					else
					{
						Activity act = (Activity)getContext();
						act.finish();
					}
					if(m_cb != null)
					{
						m_cb.OnUserColose();
					}
				}
			});
			mBtnClose.setId(ID_BTN_CLOSE);
		}

		{
			/***
			 * 进度条
			 */
			linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Utils.getRealPixel2(5));
			// Horizontal bar scaled 0 to 100 to match WebChromeClient progress; it starts hidden
			// and onProgressChanged shows it while a page loads.
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			mProgressBar.setMax(100);
			mProgressBar.setMinimumHeight(3);
			mProgressBar.setId(ID_PROBAR_BAR);
			mainLayout.addView(mProgressBar, linearParams);
			mProgressBar.setVisibility(View.GONE);
		}
		
		/*****
		 * 内容区域
		 */
		linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// With weight 1 the web view fills whatever height is left below the title bar and the
		// progress bar.
		linearParams.weight = 1;
        mWebView = new VideoWebView(context);
        // Appends " zaldezo/" and the app version to the default user agent, so served pages can
        // tell they run inside this app.
        mWebView.m_webView.getSettings().setUserAgentString(mWebView.m_webView.getSettings().getUserAgentString() + " zaldezo/" + Utils.getAppVersion(context));
        System.out.println("UserAgent : " + mWebView.m_webView.getSettings().getUserAgentString());
        mainLayout.addView(mWebView, linearParams);
		mWebView.setWebViewClient(new WebViewImpl());
        mWebView.setWebChromeClient(new MyWebChromeClient());
		// Downloads are not saved by the web view: the URL goes to an ACTION_VIEW intent, and
		// whatever app handles it does the download.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
			{
				Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                IEPage.this.getContext().startActivity(intent);
			}
		});
	}
	
	/**
	 * Stores one listener; a later call replaces the earlier one, and null turns notifications
	 * off.
	 */
	public void SetCallback(Callback cb)
	{
		m_cb = cb;
	}
	
	/**
	 * The URL is first rewritten by Utils.pocoDecodeUrl and the result is loaded; nothing happens
	 * before initialize has created the web view.
	 */
	public void loadUrl(String url)
	{
		if(mWebView != null)
		{
			String s = Utils.pocoDecodeUrl(getContext(), url);
			mWebView.loadUrl(s);
		}
	}
	
	/**
	 * Must be called before the user can press close or a command can close the page, since both
	 * read the flag at that moment.
	 */
	public void setOwnerFlag(boolean isActivity)
	{
		mParentIsActivity = isActivity;
	}
	
	/**
	 * Routes navigation: an "open in another browser" scheme, non-http command URLs, and http(s)
	 * URLs that Utils.pocoDecodeUrl rewrites.
	 */
	private class WebViewImpl extends VideoWebView.VideoWebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning true tells the web view this method dealt with the URL; only the plain
			// http branch can hand the choice to the parent client.
			boolean out = true;
			
			// Both spellings of the prefix have the same length, so one substring call strips
			// either; the remainder goes to another app via ACTION_VIEW. If parsing or starting
			// fails, the link is silently dropped.
			if(url.startsWith("userOtherBrowser://url=") || url.startsWith("userotherbrowser://url="))
			{
				String _url = url.substring("userotherbrowser://url=".length());
				try {
					Uri uri = Uri.parse(_url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					getContext().startActivity(intent);
				} catch (Exception e) {
				}
			}
			else
			if(!url.toLowerCase(Locale.ENGLISH).startsWith("http"))
			{
				// Any scheme not starting with "http", which also rules out "https", is treated as
				// a native command and never loaded in the page.
				parseCommand(url);
			}
			else
			{
				// For http(s) links, a rewritten URL different from the original is loaded in
				// place of it. An unchanged or null result falls through to the default handling.
				String newUrl = Utils.pocoDecodeUrl(getContext(), url);
				if(newUrl != null && url != null && !newUrl.equals(url))
				{
					view.loadUrl(newUrl);
				}
				else
				{
					out = super.shouldOverrideUrlLoading(view, url);
				}
			}
			return out;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// Catches command and other-browser URLs again when a load starts, which also covers
			// loads that never pass through shouldOverrideUrlLoading, such as those begun by
			// loadUrl. Such URLs skip the parent's onPageStarted.
			if(url.startsWith("ZaldeZo://") || url.startsWith("zaldezo://"))
			{
				parseCommand(url);
			}
			else
			if(url.startsWith("userOtherBrowser://url=") || url.startsWith("userotherbrowser://url="))
			{
				String _url = url.substring("userotherbrowser://url=".length());
				try {
					Uri uri = Uri.parse(_url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					getContext().startActivity(intent);
				} catch (Exception e) {
				}
			}
			else
			{
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			if(mWebView != null)
			{
				// Gives the web view focus after each load, so keys and text input reach the page
				// without an extra tap.
				mWebView.requestFocus();
			}
			
			super.onPageFinished(view, url);
		}

		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			PLog.out("onReceivedError:" + description);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			PLog.out("onReceivedSslError");
			// Cancelling makes any page with a certificate error fail to load; no dialog lets the
			// user go on.
			handler.cancel();
		}
	}
	
	private class MyWebChromeClient extends VideoWebView.VideoWebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
			// Progress below 100 shows and updates the bar, and 100 hides it; for example 45 shows
			// the bar half full, and the final 100 removes it.
			if(newProgress < 100)
			{
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(newProgress);
			}
			else
			{
				mProgressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			// A null title leaves the previous text in place; the title view's filter cuts long
			// titles to 10 characters.
			if(title != null)
			{
				mTitle.setText(title);
			}
			super.onReceivedTitle(view, title);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
		{
			System.out.println("onShowFileChooser");
			// Returning true promises the web view an answer through filePathCallback;
			// ShowFileChooser and onActivityResult_2 keep that promise by always answering, with
			// null on cancel or failure.
			ShowFileChooser(null, filePathCallback);
			return true;
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
		{
			System.out.println("openFileChooser:" + acceptType);
			ShowFileChooser(uploadMsg, null);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
		{
			System.out.println("openFileChooser:" + acceptType);
			ShowFileChooser(uploadMsg, null);

		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg)
		{
			System.out.println("openFileChooser");
			ShowFileChooser(uploadMsg, null);
		}
	}
	
	/**
	 * 处理navtive命令
	 * @param command
	 */
	private void parseCommand(String command)
	{
		// Parses the command URL into a command name and parameter strings, copies the parameters
		// into a list, and ends by passing both to PocoCamera.main.executeCommand.
		BannerCore2.CmdStruct struct = BannerCore2.GetCmdStruct(command);
		 if(struct != null)
		 {
			 String instruction = struct.m_cmd;
			 ArrayList<String> args = new ArrayList<String>();
			 // A command with no parameters still gets an empty list, so later code can use
			 // args.size() without a null check.
			 if(struct.m_params != null)
			 {
				 for(int i = 0; i < struct.m_params.length; ++i)
				 {
					 args.add(struct.m_params[i]);
				 }
			 }
			 

			 // Nothing runs if the command has no name or PocoCamera.main is null, including the
			 // share handling below.
			 if(instruction != null && PocoCamera.main != null)
			 {
				 /*
				  * 处理share指令，使用原生分享框
				  */
				 if(!instruction.equals("action_bindpoco") && !instruction.equals("action_share"))
				 {
					// Any command other than "action_bindpoco" and "action_share" closes this page
					// first, in the same way as the close button, before it is executed.
					if(!mParentIsActivity)
					{
						PocoCamera.main.closePopupPage(this);
					}
					else
					{
						Activity act = (Activity)getContext();
						act.finish();
					}
				 }
				 // A share command is handled here and is still passed to executeCommand
				 // afterwards, so both this view and the main object see it.
				 if(instruction.equals("action_share"))
				 {
					 if(args.size() > 0)
					 {
						 String platform = "";
						 String content = "";
						 String callbackurl = "";
						 String imgurl = "";
						 String weixinuser = "";
						 String tjid = null;
						 
						 for(int i=0;i<args.size();i++)
						 {
							 // Only parameters that split into exactly two parts are used:
							 // "sharetxt=hello" sets content, while "sharetxt=a=b" splits into
							 // three parts and is ignored. The values stay URL-encoded until
							 // shareTo decodes them.
							 String[] pair = args.get(i).split("=");
							 if(pair.length == 2)
							 {
								 if(pair[0].equals("shareplatform"))
								 {
									 platform = pair[1];
								 }
								 else
								 if(pair[0].equals("sharetxt"))
								 {
									 content = pair[1];
								 }
								 else
								 if(pair[0].equals("sharelink"))
								 {
									 callbackurl = pair[1];
								 }
								 else
								 if(pair[0].equals("shareimg"))
								 {
									 imgurl = pair[1];
								 }
								 else
								 if(pair[0].equals("weixinuser"))
								 {
									 weixinuser = pair[1];
								 }
								 else
								 if(pair[0].equals("tj_id"))
								 {
									 tjid = pair[1];
								 }

							 }
						 }
						 
						 // A "weixin" share with weixinuser=1 becomes the separate "weixinuser"
						 // platform, which differs from "weixin" only in the last flag passed to
						 // sendUrlToWeiXin.
						 if(platform.equals("weixin") && weixinuser.equals("1"))
						 {
							 platform = "weixinuser";
						 }
						// Values never given keep their defaults: empty strings for the platform,
						// text, link and image, and null for tjid, so shareTo skips the counter.
						shareTo(platform, content, imgurl, callbackurl, tjid);
					 }
				 }
				 
				 PocoCamera.main.executeCommand(instruction, args);
			 }
		 }
	}
	
	
	/**
	 * Shared by downloadImage, the send runnables and the send listener; each step dismisses or
	 * replaces it, so only one dialog is open at a time.
	 */
	public ProgressDialog mProgressDialog;
	
	/**
	 * Decodes the share fields, then picks a platform branch. Each branch makes sure a token
	 * exists, binding first if needed, then downloads the image to a temp file and sends. An
	 * unknown platform does nothing past the counter and the decoding.
	 */
	private void shareTo(String platform, String text, String org_imgurl, String org_callbackurl, String tongji_id)
	{
		
		// Counts the share only when a non-empty id was given.
		if(tongji_id != null && tongji_id.length() > 0)
		{
			TongJi2.AddCountById(tongji_id);
		}
		
		String decode = null;
		try {
			// The text is decoded as UTF-8; on the exception content stays null and is passed on
			// that way.
			decode = URLDecoder.decode(text,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String content = decode;
		final String img;
		// The one-argument decode uses the platform default charset, unlike the UTF-8 decode of
		// the text above.
		String imgurl = URLDecoder.decode(org_imgurl);
		String callbackurl = URLDecoder.decode(org_callbackurl);
		
		
		// Called from a worker thread when a send ends; it moves to the main looper to dismiss the
		// progress dialog and show a success or failure toast.
		ShareSendBlog.SendBlogListener listener = new ShareSendBlog.SendBlogListener()
		{

			@Override
			public void onSendFinish(final boolean success, String errMsg, String weiboID)
			{
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post (new Runnable() {
			        public void run() {
						if(mProgressDialog != null && mProgressDialog.isShowing())
						{
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						
						if(success)
						{
							Toast.makeText(getContext(), "发送完成",Toast.LENGTH_LONG).show();
						}
						else
						{
							Toast.makeText(getContext(), "发送失败", Toast.LENGTH_LONG).show();
						}
			        }
				});
			}
		};

		// Every branch downloads into this one temp path, which is also the path downloadFile
		// checks for a cached copy.
		img = Utils.getTempImageFile(getContext());
		if(platform.equals("sina"))
		{
			if(mSina == null) {
				mSina = new SinaBlog(getContext());
			}
			
			// A stored token sends at once. Otherwise the binding flow runs, and its success
			// handler saves the account to Configure before sending.
			if(Configure.getSinaToken() != null && Configure.getSinaToken().length() > 0)
			{
				downloadImage(imgurl, img, new Runnable() 
				{
					@Override
					public void run()
					{
						mProgressDialog = ProgressDialog.show(getContext(), "", "发送新浪微博中...");
						mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						// The network send runs on its own thread; the listener then reports
						// success only when the response is non-empty and LAST_ERROR equals 12289.
						new Thread(new Runnable() 
						{
							@Override
							public void run() 
							{
								mSina.SetAccessToken(Configure.getSinaToken());
								String response = mSina.SendMsg(content, img, null, null);
								if(response != null && response.length() > 0)
			            		{
									listener.onSendFinish(mSina.LAST_ERROR == 12289, null, null);
			            		}
								else
								{
									listener.onSendFinish(false, null, null);
								}
							}
						}).start();
					}
				});
			}
			else
			{
				// First tries binding through bindSinaWithSSO; its fail handler falls back to a
				// WebViewActivity authorize page below.
				mSina.bindSinaWithSSO(new SinaBlog.BindSinaCallback() {
					
					@Override
					public void success(String accessToken, String expiresIn, String uid, String userName, String nickName) 
					{
						
						String saveTime = "";
						saveTime = String .valueOf(System.currentTimeMillis() / 1000);

						Configure.setSinaId(uid);
						Configure.setSinaToken(accessToken);
						Configure.setSinaSaveTime(saveTime);
						Configure.setSinaTokenSecret("");
						Configure.setSinaUserName(userName);
						Configure.setSinaWeiboUserNick(nickName);
						Configure.setSinaRefreshToken("");
						Configure.setSinaExpiresIn(expiresIn);
						Configure.setSinaSwitch(true);
						// Saves the new token and account fields, so later shares take the
						// stored-token path without binding again.
						Configure.saveConfig(getContext());
						
						downloadImage(imgurl, img, new Runnable() {
							
							@Override
							public void run() 
							{
								mProgressDialog = ProgressDialog.show(getContext(), "","发送新浪微博中...");
								mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								
								new Thread(new Runnable() {
									public void run() {
										String response = mSina.SendMsg(content, img, null, null);
										if(response != null && response.length() > 0)
					            		{
											listener.onSendFinish(mSina.LAST_ERROR == 12289, null, null);
					            		}
										else
										{
											listener.onSendFinish(false, null, null);
										}
									}
								}).start();
							}
						});
					}
					
					@Override
					public void fail() {
						// Opens the authorize URL with request code 28784, the code
						// onActivityResult_2 passes to mSina.onActivityResult, which then calls
						// the callback set just below.
						Intent it = new Intent(getContext(), WebViewActivity.class);
						it.putExtra("_BLOG_TYPE_", 1);
						it.putExtra("_BLOG_URL_", mSina.GetAuthorizeUrl());
						((Activity) getContext()).startActivityForResult(it, 28784);
						
						mSina.setBindSinaCallback(new SinaBlog.BindSinaCallback() {
							
							@Override
							public void success(String accessToken, String expiresIn, String uid, String userName, String nickName) 
							{
								
								String saveTime = "";
								saveTime = String .valueOf(System.currentTimeMillis() / 1000);

								Configure.setSinaId(uid);
								Configure.setSinaToken(accessToken);
								Configure.setSinaSaveTime(saveTime);
								Configure.setSinaTokenSecret("");
								Configure.setSinaUserName(userName);
								Configure.setSinaWeiboUserNick(nickName);
								Configure.setSinaRefreshToken("");
								Configure.setSinaExpiresIn(expiresIn);
								Configure.setSinaSwitch(true);
								Configure.saveConfig(getContext());
								
								downloadImage(imgurl, img, new Runnable() {
									
									@Override
									public void run() 
									{
										mProgressDialog = ProgressDialog.show(getContext(), "","发送新浪微博中...");
										mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										
										new Thread(new Runnable() {
											public void run() {
												String response = mSina.SendMsg(content, img, null, null);
												if(response != null && response.length() > 0)
							            		{
													listener.onSendFinish(mSina.LAST_ERROR == 12289, null, null);
							            		}
												else
												{
													listener.onSendFinish(false, null, null);
												}
											}
										}).start();
									}
								});
							}
							
							@Override
							public void fail() {
								Utils.msgBox(getContext(), "绑定新浪微博失败");
							}
						});
					}
				});
			}
		}
		else
		if(platform.equals("qqzone"))
		{
			if(mQzone == null) {
				mQzone = new QzoneBlog2(getContext());
			}
			
			// Sends through the SDK with the stored token and open id. Success needs no action
			// here; on failure, LAST_ERROR 20488 also clears the stored QQ user data and Qzone
			// configuration, so the next share binds again.
			if((Configure.getQzoneAccessToken()!=null) && Configure.getQzoneAccessToken().length() > 0)
			{
				downloadImage(imgurl, img, new Runnable() {
					
					@Override
					public void run() {
			        	mQzone.SetAccessToken(Configure.getQzoneAccessToken());
						mQzone.setOpenId(Configure.getQzoneOpenId());
			        	mQzone.SendMsgWithSDK(content, img, "美人相机", "美人相机", new QzoneBlog2.SendQzoneListener() {

							@Override
							public void uploadSuccess() {
							}

							@Override
							public void uploadFail() {
								String errMsg;
								if (mQzone.LAST_ERROR == 20488) {
									errMsg = "发送QQ空间失败：errorMsg:授权过期请尝试重新绑定再发送";

									CacheAtUsers.clearLastQQUserData();
									Configure.clearQzoneConfigure();
								}
								else
								{
									errMsg ="发送QQ空间失败：errorMsg:上传图片到QQ空间相册失败";
								}
								Toast.makeText(getContext(), errMsg, Toast.LENGTH_LONG).show();
							}

						});
					}
				});
			}
			else
			{
				// On a successful binding, the token, expiry, open id, save time and nickname are
				// stored in Configure before the image is downloaded and sent.
				mQzone.bindQzoneWithSDK(new QzoneBlog2.BindQzoneCallback() {
					
					@Override
					public void success(String accessToken, String expiresIn, String openId, String nickName) {
						String mQzoneSaveTime = String.valueOf(System.currentTimeMillis()/1000);
						
						Configure.setQzoneAccessToken(accessToken);
						Configure.setQzoneExpiresIn(expiresIn);
						Configure.setQzoneOpenId(openId);
						Configure.setQzoneSaveTime(mQzoneSaveTime);
						Configure.setQzoneNickName(nickName);
						Configure.setQzoneSwitch(true);

						downloadImage(imgurl, img, new Runnable() {
							
							@Override
							public void run() {
					        	mQzone.SetAccessToken(Configure.getQzoneAccessToken());
								mQzone.setOpenId(Configure.getQzoneOpenId());
					        	mQzone.SendMsgWithSDK(content, img, "美人相机", "美人相机", new QzoneBlog2.SendQzoneListener() {

									@Override
									public void uploadSuccess() {
									}

									@Override
									public void uploadFail() {
										String errMsg;
										if (mQzone.LAST_ERROR == 20488) {
											errMsg = "发送QQ空间失败：errorMsg:授权过期请尝试重新绑定再发送";

											CacheAtUsers.clearLastQQUserData();
											Configure.clearQzoneConfigure();
										}
										else
										{
											errMsg ="发送QQ空间失败：errorMsg:上传图片到QQ空间相册失败";
										}
										Toast.makeText(getContext(), errMsg, Toast.LENGTH_LONG).show();
									}

								});
							}
						});
					}
					
					@Override
					public void fail() {
						// LAST_ERROR 20496 shows a dialog asking the user to install the latest QQ
						// app; any other code shows a generic binding failure message.
						switch(mQzone.LAST_ERROR)
						{
						case 20496:
							AlertDialog dlg = new AlertDialog.Builder(getContext()).create();
							dlg.setTitle("提示");
							dlg.setMessage("还没有安装最新手机QQ，需要安装后才能绑定");
							dlg.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener)null);
							dlg.show();
							break;
						default:
							Utils.msgBox(getContext(), "绑定QQ空间失败");
							break;
						}
					}
				});
			}
			
		}
		else
		if(platform.equals("qq"))
		{

			if(mQQ == null) {
				mQQ = new TengXunBlog(getContext());
			}
			
			// Both the token and the token secret must be non-empty to skip binding; either one
			// missing starts the authorize page.
			if(Configure.getQQToken() != null && Configure.getQQToken().length() > 0 && Configure.getQQTokenSecret() != null && Configure.getQQTokenSecret().length() > 0)
			{
				downloadImage(imgurl, img, new Runnable() 
				{
					@Override
					public void run()
					{
						mProgressDialog = ProgressDialog.show(getContext(), "", "发送腾讯微博中...");
						mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						// sendToQQWeibo runs on its own thread and reports through listener, which
						// dismisses the dialog shown just above.
						sendToQQWeibo(Configure.getQQToken(), Configure.getQQTokenSecret(), content, img, listener);
					}
				});

			}
			else
			{
				
				// The authorize page opens with request code 28784; mQQ receives the result from
				// onActivityResult_2 and calls the BindQQCallback registered just below.
				Intent it = new Intent(getContext(), WebViewActivity.class);
				it.putExtra("_BLOG_TYPE_", 2);
				it.putExtra("_BLOG_URL_", mQQ.GetAuthorizeUrl());
				((Activity) getContext()).startActivityForResult(it, 28784);
				
				mQQ.setBindQQCallback(new TengXunBlog.BindQQCallback() {
					
					@Override
					public void success(final String accessToken, String expiresIn, final String uid, String userName, String userNickName) {
						
						String saveTime = "";
						saveTime = String .valueOf(System.currentTimeMillis() / 1000);

						Configure.setQQOpenId(uid);
						Configure.setQQToken(accessToken);
						Configure.setQQSaveTime(saveTime);
						Configure.setQQUserName(userName);
						Configure.setQQWeiboUserNick( userNickName);
						Configure.setQQExpiresIn(expiresIn);
						Configure.setQQSwitch(true);
						Configure.saveConfig(getContext());
						
						downloadImage(imgurl, img, new Runnable() {
							
							@Override
							public void run() 
							{
								mProgressDialog = ProgressDialog.show(getContext(), "", "发送腾讯微博中...");
								mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								sendToQQWeibo(accessToken, uid, content, img, listener);

							}
						});
					}
					
					@Override
					public void fail() {
						Utils.msgBox(getContext(), "绑定腾讯微博失败");
					}
				});
			}
		}
		else
		if(platform.equals("weixin"))
		{
			/**
			 * 发送Content+链接+缩略图
			 */
		 	final IWXAPI mApi= WXAPIFactory.createWXAPI(getContext(), "YOUR_WEIXIN_APP_ID");

			// Without the app installed, the share stops with a toast and no image is downloaded.
			if(!mApi.isWXAppInstalled())
			{
				Toast.makeText(getContext(), "还没有安装微信，需要安装后才能分享",Toast.LENGTH_LONG).show();
			}
			else
			{
				downloadImage(imgurl, img, new Runnable() {
					
					@Override
					public void run() 
					{
						// First pass reads only the image size; the second decode below uses the
						// sample size worked out from it.
						BitmapFactory.Options opts= new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(img, opts);
						opts.inSampleSize = 1;
						int org_w = opts.outWidth;
						int org_h = opts.outHeight;

						int org_size = (org_w >= org_h)? org_w: org_h;
						int sample_size = 150;
						// Aims for a thumbnail near 150 pixels on the long side: a 1200x800 image
						// gets sample size 1200/150 = 8, giving 150x100. Images under 300 pixels
						// keep size 1.
						if(org_size >= 300) opts.inSampleSize = org_size / sample_size;

						long max_mem = (long)(Runtime.getRuntime().maxMemory() * MyBitmapFactoryV2.MEM_SCALE);
						int bpp = 4;
						// Estimated decoded bytes at 4 bytes a pixel, computed in int from left to
						// right: 1200/8*800/8*4 = 60000 for the example above.
						long length = org_w / opts.inSampleSize * org_h / opts.inSampleSize * bpp;
						if(length > max_mem)
						{
							// If the estimate still exceeds the memory share, the sample size is
							// recomputed from the full size: 4000000 bytes against a 1000000 limit
							// gives d = 4, sqrt 2, so size 2.
							long total = (long)org_w * (long)org_h * (long)bpp;
							double d = total / (double)max_mem;
							opts.inSampleSize = (int)Math.ceil(Math.sqrt(d));
						}
						// Keeps the sample size at least 1; a zero width or height from a failed
						// bounds read would otherwise leave it at 0.
						if(opts.inSampleSize < 1)opts.inSampleSize = 1;

						opts.inJustDecodeBounds = false;

						opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
						Bitmap thumb = BitmapFactory.decodeFile(img, opts);

						// Sends the decoded link, the text and the thumbnail; the last argument is
						// false here and true in the "weixinuser" branch.
						SharePage.sendUrlToWeiXin(getContext(), callbackurl, content, null, thumb, false);
					}
				});

			}
		}
		else
		if(platform.equals("weixinuser"))
		{
			/**
			 * 发送Content+链接+缩略图
			 */
			final IWXAPI mApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WEIXIN_APP_ID");

			if(!mApi.isWXAppInstalled())
			{
				Toast.makeText(getContext(), "还没有安装微信，需要安装后才能分享",Toast.LENGTH_LONG).show();
			}
			else
			{
				downloadImage(imgurl, img, new Runnable() {

					@Override
					public void run()
					{
						BitmapFactory.Options opts= new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(img, opts);
						opts.inSampleSize = 1;
						int org_w = opts.outWidth;
						int org_h = opts.outHeight;

						int org_size = (org_w >= org_h)? org_w: org_h;
						int sample_size = 150;
						if(org_size >= 300) opts.inSampleSize = org_size / sample_size;

						long max_mem = (long)(Runtime.getRuntime().maxMemory() * MyBitmapFactoryV2.MEM_SCALE);
						int bpp = 4;
						long length = org_w / opts.inSampleSize * org_h / opts.inSampleSize * bpp;
						if(length > max_mem)
						{
							long total = (long)org_w * (long)org_h * (long)bpp;
							double d = total / (double)max_mem;
							opts.inSampleSize = (int)Math.ceil(Math.sqrt(d));
						}
						if(opts.inSampleSize < 1)opts.inSampleSize = 1;

						opts.inJustDecodeBounds = false;

						opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
						Bitmap thumb = BitmapFactory.decodeFile(img, opts);

						SharePage.sendUrlToWeiXin(getContext(), callbackurl, content, null, thumb, true);
					}
				});

			}
		}


	}


	/**
	 * Shows a "sending" dialog, downloads on a worker thread, then on the main looper dismisses
	 * the dialog and runs cb only if the download succeeded. Because cb always runs on the main
	 * thread, it may show dialogs itself.
	 */
	private void downloadImage(final String imgurl, final String img, final Runnable cb)
	{
		// Drops any dialog left from an earlier step so that mProgressDialog points to only one
		// dialog.
		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = ProgressDialog.show(getContext(), "", "发送中...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = downloadFile(imgurl, img, null);

				// Posting to the main looper is needed because the dialog and the toast are UI
				// work and this code is on the worker thread.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post (new Runnable() {
					public void run() {
						if(mProgressDialog != null)
						{
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						if(ok)
						{
							cb.run();
						}
						else
						{
							Toast.makeText(getContext(), "图片分享失败", Toast.LENGTH_SHORT).show();
						}
					}
				});



			}
		}).start();
	}
	/**
	 * Does nothing for a null or empty token; otherwise it builds the parameter map and hands it
	 * to ShareSendBlog.sendQzoneBlog on a new thread, so the listener is called off the main
	 * thread.
	 */
	public static void sendToQzone(final String token, final String content, final String file, final ShareSendBlog.SendBlogListener listener)
	{
		if(token != null && !"".equals(token))
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					final HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("access_token", token);
					params.put("content", content);
					params.put("pic", file);
					params.put("openId", Configure.getQzoneOpenId());
					params.put("oauth_consumer_key", "YOUR_QZONE_APP_ID");
					
					ShareSendBlog mSendBlog = new ShareSendBlog();
					mSendBlog.sendQzoneBlog(params, listener);
				}	
			}).start();
			
		}
	}
	
	//发送到腾讯微博
	public static void sendToQQWeibo(final String token, final String secret, final String content, final String file, final ShareSendBlog.SendBlogListener listener)
	{
		// Same pattern as sendToQzone: an empty or null token is a silent no-op, and no listener
		// call happens in that case.
		if(token != null && !"".equals(token))
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					final HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("token", token);
					params.put("secret", secret);
					params.put("content", content);
					params.put("lat", "");
					params.put("long", "");
					params.put("pic", file);
					params.put("appkey", "YOUR_QQ_WEIBO_APP_KEY");
					params.put("appsecret", "YOUR_QQ_WEIBO_APP_SECRET");
					
					ShareSendBlog mSendBlog = new ShareSendBlog();
					mSendBlog.sendQQBlog(params, listener);
				}	
			}).start();
		}
	}

    /**
     * Returns true if the file at localfile matches the download, either reused or freshly
     * written. It returns false for a null argument, a non-200 response or any exception, which is
     * only logged.
     */
    public boolean downloadFile(String url, String localfile, ResDownloaderV2.ProgressCallback progressCb)
    {
    	boolean bOk = false;
    	
    	long nFileSize  = 0;
    	boolean bFileRes = false;
    	if(url != null)
    	{
    		if(localfile != null)
    		{
    			File file = new File(localfile);
    			// An existing file's length is kept to compare with the server's Content-Length,
    			// for reuse without downloading again.
    			if(file.exists())
    			{
    				bFileRes = true;
    				nFileSize = file.length();
    			}
    			else
    			{
    				bFileRes = false;
    			}
    			HttpURLConnection con = null;
    			try 
				{
					URL _url=new URL(url);
					con=(HttpURLConnection)_url.openConnection();
					con.setRequestMethod("GET");
					con.setConnectTimeout(20*1000);
					con.setReadTimeout(30*1000);
					con.setDoInput(true);
					
					con.connect();
					if(con.getResponseCode() == 200) 
					{
						//判断文件大小
						boolean bNeedReload = true;
						int nContentSize = -1;
						nContentSize = con.getContentLength();
						if(bFileRes)
						{
							// A 52000-byte local file with Content-Length 52000 counts as already
							// downloaded. If the server gives no length, getContentLength returns
							// -1 and the file is always fetched again.
							if(nFileSize == nContentSize)
							{
								bNeedReload = false;
								bOk = true;
							}
						}
						
						if(bNeedReload)
						{
							InputStream is = null;
							ByteArrayOutputStream fos = new ByteArrayOutputStream();
							byte[]buffer=new byte[10240];
							int l=0;
							int size = 0;
							
							FileOutputStream fileOutput = null;
							try
							{
								is = con.getInputStream();
								// Opening the FileOutputStream cuts any older copy down to zero
								// before the new bytes are written.
								fileOutput = new FileOutputStream(localfile);
								
								while((l=is.read(buffer, 0, 10240))!=-1) 
								{
									size += l;
									fileOutput.write(buffer, 0, l);
									if(progressCb != null)
									{
										// Progress is a percentage of Content-Length: 5120 of
										// 10240 bytes reports 50.
										progressCb.onProgress((size*100)/nContentSize);
									}
								}
								
								fileOutput.close();
								fos.close();
								is.close();
								bOk = true;
							}
							finally
							{
								// Closing again in finally makes sure the streams are released
								// when a read or write throws; the exception then goes on to the
								// outer catch.
								if(fileOutput != null) { try { fileOutput.close(); } catch(Exception e2) {} }
								if(is != null) { try { is.close(); } catch(Exception e2) {} }
							}
						}
					}
				}
				catch(Exception e) 
				{
					// Any network or file error is only logged here, and bOk keeps whatever value
					// it had.
					PLog.out(e.getMessage());
				}
				finally
				{
					if(con != null)
					{
						con.disconnect();
					}
				}
    		}
    	}

    	return bOk;
    }
    
	/**
	 * Saves the pending callbacks, then asks for a source; item 0 opens the gallery and item 1 the
	 * camera. Both start an activity whose result must reach onActivityResult_2 to answer the
	 * page.
	 */
	protected void ShowFileChooser(ValueCallback<Uri> cb1, ValueCallback<Uri[]> cb2)
	{
		m_filePathCallback1 = cb1;
		m_filePathCallback2 = cb2;
		{
			String[] item = {"相册", "相机"};
			AlertDialog dlg = new AlertDialog.Builder(getContext())
					.setTitle("选择图片来源")
					.setItems(item, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							switch (which)
							{
								case 0:
								{
									Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
									intent.addCategory(Intent.CATEGORY_OPENABLE);
									intent.setType("image/*");
									((Activity)getContext()).startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_SELECT_PIC);
									break;
								}
								case 1:
								{
									Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
									// The chosen path goes into EXTRA_OUTPUT so the camera writes
									// a full-size photo there; if no path can be made, the camera
									// returns only a small bitmap in the intent.
									m_photoPath = Utils.makePhotoFullName();
									if(m_photoPath != null)
									{
										intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_photoPath)));
									}
									((Activity)getContext()).startActivityForResult(intent, REQUEST_CODE_SELECT_CAMERA);
									break;
								}
								default:
									break;
							}
						}
					}).create();
			// Cancelling the dialog answers whichever callback is pending with null and clears the
			// saved path, so the page's file input is not left waiting.
			dlg.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					if (m_filePathCallback1 != null)
					{
						m_filePathCallback1.onReceiveValue(null);
						m_filePathCallback1 = null;
					}
					if (m_filePathCallback2 != null)
					{
						m_filePathCallback2.onReceiveValue(null);
						m_filePathCallback2 = null;
					}
					m_photoPath = null;
				}
			});
			dlg.show();
		}
	}

	/**
	 * Consumes back if the VideoWebView handles it itself or if there is history to go back to.
	 * Otherwise it notifies m_cb and returns false, so the host goes on with its own back
	 * handling.
	 */
	@Override
	public boolean onBack()
	{
		boolean out = false;
		
		if(mWebView != null)
		{
			out = mWebView.onBack();
			if(!out && mWebView.canGoBack())
			{
				mWebView.goBack();
				out = true;
			}
		}
		
		if(!out && m_cb != null)
		{
			m_cb.OnUserColose();
		}
		
		return out;
	}

	@Override
	public boolean onStart()
	{
		return false;
	}

	@Override
	public boolean onResume()
	{
		return false;
	}

	@Override
	public boolean onPause()
	{
		return false;
	}

	@Override
	public boolean onStop()
	{
		return false;
	}

	@Override
	public boolean onDestroy()
	{
		// Teardown goes through onClose, which clears the web view.
		onClose();
		
		return false;
	}

	/**
	 * Answers the pending file-chooser callback for the two picker request codes, then passes
	 * every result on to any platform objects created so far. It always returns false, so the host
	 * keeps handling the result too.
	 */
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case REQUEST_CODE_SELECT_CAMERA:
				{
					try
					{
						String path = null;
						// The saved camera path wins; otherwise the thumbnail bitmap in the "data"
						// extra is saved with Utils.saveImage at 90 to get a path.
						if (m_photoPath != null)
						{
							path = m_photoPath;
						}
						else
						{
							Bundle bundle = data.getExtras();
							if (bundle != null)
							{
								//从照相机onActivityResult发回来的bundle是小图
								Bitmap bitmap = (Bitmap) bundle.get("data");
								if (bitmap != null)
								{
									path = Utils.saveImage(bitmap, 90);
								}
							}
						}
						if (path != null)
						{
							Uri uri = Uri.fromFile(new File(path));
							if (uri != null)
							{
								// The Uri[] callback is checked first; each callback is set to
								// null once answered, so the null answers below reach only one
								// still pending.
								if (m_filePathCallback2 != null)
								{
									m_filePathCallback2.onReceiveValue(new Uri[]{uri});
									m_filePathCallback2 = null;
								}
								else if (m_filePathCallback1 != null)
								{
									m_filePathCallback1.onReceiveValue(uri);
									m_filePathCallback1 = null;
								}
							}
						}
						// Whatever is still pending after a missing photo or path is answered with
						// null, because the web view expects an answer to every chooser request.
						if (m_filePathCallback1 != null)
						{
							m_filePathCallback1.onReceiveValue(null);
							m_filePathCallback1 = null;
						}
						if (m_filePathCallback2 != null)
						{
							m_filePathCallback2.onReceiveValue(null);
							m_filePathCallback2 = null;
						}
						m_photoPath = null;
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}
					break;
				}
				case REQUEST_CODE_SELECT_PIC:
				{
					try
					{
						// The picked image's Uri goes to whichever callback is pending; a result
						// with no data is answered with null by the checks below.
						Uri uri = data.getData();
						if (uri != null)
						{
							if (m_filePathCallback2 != null)
							{
								m_filePathCallback2.onReceiveValue(new Uri[]{uri});
								m_filePathCallback2 = null;
							}
							else if (m_filePathCallback1 != null)
							{
								m_filePathCallback1.onReceiveValue(uri);
								m_filePathCallback1 = null;
							}
						}
						if (m_filePathCallback1 != null)
						{
							m_filePathCallback1.onReceiveValue(null);
							m_filePathCallback1 = null;
						}
						if (m_filePathCallback2 != null)
						{
							m_filePathCallback2.onReceiveValue(null);
							m_filePathCallback2 = null;
						}
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}
					break;
				}
			}
		}
		else
		{
			// Any result other than RESULT_OK for the picker codes, for example a cancelled
			// camera, answers pending callbacks with null and forgets the photo path.
			switch (requestCode)
			{
				case REQUEST_CODE_SELECT_CAMERA:
				case REQUEST_CODE_SELECT_PIC:
				{
					if (m_filePathCallback1 != null)
					{
						m_filePathCallback1.onReceiveValue(null);
						m_filePathCallback1 = null;
					}
					if (m_filePathCallback2 != null)
					{
						m_filePathCallback2.onReceiveValue(null);
						m_filePathCallback2 = null;
					}
					m_photoPath = null;
					break;
				}
			}
		}

		// 注意：qq微博授权与新浪微博授权时会在此响应回调
		if(mSina != null) mSina.onActivityResult(requestCode, resultCode, data, 28784);
		// Along with mSina on the line above, binding objects created by shareTo get every result;
		// 28784 is the request code shareTo used to open the authorize page.
		if(mQQ != null) mQQ.onActivityResult(requestCode, resultCode, data, 28784);
		if(mQzone != null) mQzone.onActivityResult(requestCode, resultCode, data);

		// Returning false leaves the result for the host to handle as well.
		return false;
	}

	@Override
	public void onRestore()
	{
		
	}

	@Override
	public void onClose()
	{
		if(mWebView != null)
		{
			// Clears the web view's content through ClearAll; the view itself is kept, so loadUrl
			// can still be called later.
			mWebView.ClearAll();
		}
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
		return false;
	}



}
