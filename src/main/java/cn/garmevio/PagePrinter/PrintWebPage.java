/*
 * Shows the print shop's web pages in a WebView, with a top bar above it (back button, a page
 * title that opens a drop-down menu, an orders button with a badge) and a load progress bar. The
 * web pages drive the app through custom-scheme URLs: shouldOverrideUrlLoading sends them to
 * parseCommand, which starts photo picking for a product, runs an AliPay payment, copies an order
 * number or opens a share page. Network work runs on plain threads, and the results are posted
 * back to the main looper or to hanlder. parseCommand sets GOODS_id, makePhotoMode and
 * MAX_PHOTO_SIZE, and mOnPrinterSelected reads them after the picker returns, so a "make" command
 * must come before any pick. The host must forward onBack and onActivityResult_2 and must finish
 * with onClose or onDestroy, after which mWebView is null.
 */
package cn.garmevio.PagePrinter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.PagePrinterAlipay.Base64;
import cn.garmevio.PagePrinterAlipay.Result;
import cn.garmevio.PhotoPicker.ImageStore;
import cn.garmevio.PhotoPicker.PhotoPickerPage;
import cn.garmevio.statistics.TongJi2;

import com.alipay.android.app.sdk.AliPay;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import my.Share.Mbundle;
import my.RalraLin.TextUtil;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.ImageButton;
import my.zaldeZo.PLog;
import my.zaldeZo.PageStack;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be added directly to a PrintPage, because getParentView casts the parent to that type and
 * the photo, album and share flows hand their results to it.
 */
public class PrintWebPage extends RelativeLayout implements IPage
{
	/**
	 * Created in initialize and set to null by onClose; callbacks that can run later check it for
	 * null before use.
	 */
	private WebView mWebView;
	private TextView mTitle;
	private ProgressBar mProgressBar;
	/**
	 * Orders button in the top bar; mCount is a badge over it that refushUI shows and openOrder
	 * hides.
	 */
	private ImageButton mDetails;
	
	private ImageButton mBtnReturn;
	private LinearLayout mTopTitle;
	private ImageView mDropArrow;
	/**
	 * Overlay menu, hidden at start; showDropList, the title click and any touch on the WebView
	 * switch its visibility.
	 */
	private DropListView mDropList;
	private ImageView mCount;
	
	
	/**
	 * View id given to mDetails.
	 */
	private final int ID_DETAILS_BTN = 15;
	
	/**
	 * Message code that the payment thread sends to hanlder along with the raw payment result.
	 */
	private final int ALIPAY_RESULT = 10;
	
	//按钮ID
	private static final int ID_LAYOUT_TOPBAR = 11;
	private static final int ID_BTN_RETURN = 12;
	private static final int ID_PROBAR_BAR = 13;
	private static final int ID_BTN_CLOSE = 14;
	
	/**
	 * Request code for the file chooser; onActivityResult_2 only handles results that carry this
	 * code.
	 */
	public static final int FILECHOOSER_RESULTCODE   = 1;
	/**
	 * Holds the page's upload callback from openFileChooser until the chooser returns; it is
	 * cleared after one delivery, so each callback is answered once.
	 */
	public ValueCallback<Uri> mUploadMessage;
	
	private boolean mParentIsActivity = false;
	
	/**
	 * Serial number cached by openMyOrderList; openGiftPage fetches it again only when this is
	 * null or empty.
	 */
	private String mWebSerialNum;
	
	/**
	 * Spinner shared by openMyOrderList and openGiftPage; each call replaces it, and the worker
	 * thread dismisses it and sets it to null.
	 */
	ProgressDialog mProgressDialog;
	
	/**
	 * Page limit for the current product; 0 means no limit was given, and each mode in
	 * parseCommand swaps 0 for its own default.
	 */
	private int MAX_PHOTO_SIZE = 0;

	/**
	 * 打印的商品id
	 */
    private static  String GOODS_id;
	
	/**
	 * Spinner shown while the "none" mode fetches the serial number; it is dismissed on the main
	 * looper in both outcomes.
	 */
	private ProgressDialog progressbar;
	
	// 2：LOMO卡图 3：相册 4：5rPhoto
	private static  int makePhotoMode;
	
	/**
	 * Picker opened last by parseCommand; onChoose reads its selection and then clears it.
	 */
	private PhotoPickerPage mPhotoPicker;
    
	/**
	 * Set when a URL holds "payresult=poco_success"; onBack then loads the goods list once instead
	 * of going back in history.
	 */
	private boolean backToListPage = false; //返回到商品列表页面
	
	/**
	 * All three constructors build the same view tree through initialize.
	 */
	public PrintWebPage(Context context) 
	{
		super(context);
		initialize(context);
	}

	public PrintWebPage(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initialize(context);
	}

	public PrintWebPage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	/**
	 * Handler created as a field, so it is bound to the looper of the thread that builds this
	 * view; it receives ALIPAY_RESULT and also runs the runnables posted by the bridge and the
	 * payment follow-up.
	 */
	Handler hanlder = new Handler(){
		
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case ALIPAY_RESULT:
				// Stores the raw result in the static Result.sResult before the argument-less
				// Result getters below are called.
				Result.sResult = (String) msg.obj;
				Toast.makeText(getContext(), Result.getResultString(), Toast.LENGTH_SHORT).show();
				String resultState = Result.getResultCode();
				String result = (String) msg.obj;
				PLog.out("debug", "result:"+result);
				// The raw result is Base64-encoded so it can be sent as a single return_data query
				// value.
				result = Base64.encode(result.getBytes());
				
				// Only the result code "9000" leads to the server call; any other code only shows
				// the toast.
				if (resultState.equals("9000")) {
					final String returnData = result;
					// The HTTP call runs on a new thread; only the final loadUrl is posted back to
					// hanlder.
					new Thread(new Runnable() {
						public void run() {
					try{
						Mbundle  btmp = new Mbundle();
						btmp.add("r", "api/alipay_return");
						btmp.add("return_data", returnData);
	
						// GET request with r and return_data; the reply is read as JSON by getUrl.
						String backurl = new HttpUploadUtils().openUrl("http://orders.example/beautyindex.php", "GET", btmp);
						
						PLog.out("debug", "返回链接:"+backurl);
						
						backurl = getUrl(backurl);
						
						if (backurl != null && backurl.length()>0 && backurl.startsWith("http://"))
						{
							final String backLink = Uri.parse(backurl).toString();
							hanlder.post(new Runnable() {
								public void run() {
									// Checked because onClose may have destroyed the WebView while
									// the request was running.
									if (mWebView != null)
									{
										mWebView.loadUrl(backLink);
									}
								}
							});
						}
					}catch (IOException e) {
						e.printStackTrace();
					}
						}
					}).start();
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * One listener for both the orders button and the title; it tells them apart by comparing the
	 * clicked view.
	 */
	OnClickListener mClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == mDetails)
			{
				openOrder();
			}else if (v == mTopTitle)
			{
				// Passes true when the menu is currently GONE, so each click flips its state.
				showDropList(mDropList.getVisibility() == View.GONE);
			}
		}
	};
	
	/**
	 * Builds a vertical main layout (top bar, progress bar, WebView) that fills this
	 * RelativeLayout, then sets up the WebView, its clients and the JavaScript bridge.
	 */
	private void initialize(Context context)
	{
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(0xFFFFFFFF);
		addView(mainLayout, linearParams);
		
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = Utils.getRealPixel(80);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mDropList = new DropListView(context, mOnCallBackListener);
		// Added after mainLayout, so the menu is drawn on top of it; the scaled 80-pixel top
		// margin puts it below the bar.
		addView(mDropList, params);
		mDropList.setVisibility(View.GONE);
		
		//  导航条				
		linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		FrameLayout topBarlayout = new FrameLayout(context);
		mainLayout.addView(topBarlayout, linearParams);
		topBarlayout.setId(ID_LAYOUT_TOPBAR);
		
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.LEFT;
		ImageView mImgTitleBarBg = new ImageView(context);
		mImgTitleBarBg.setBackgroundResource(R.drawable.frame_topbar_bk);
		topBarlayout.addView(mImgTitleBarBg, frameParams);
		
		frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.CENTER;
		mTopTitle = new LinearLayout(context);
		mTopTitle.setOrientation(LinearLayout.HORIZONTAL);
		topBarlayout.addView(mTopTitle, frameParams);
		mTopTitle.setPadding(0, Utils.getRealPixel(10), 0, (Utils.getRealPixel(10)));
		
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mTitle = new TextView(context);
			mTitle.setTextColor(0xff8c8c8a);
			mTitle.setTextSize(18);
			// TextView applies its filters to setText, so web page titles longer than ten
			// characters are cut to ten.
			mTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
			mTopTitle.addView(mTitle, lparams);
			
			lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lparams.gravity = Gravity.CENTER_VERTICAL;
			lparams.leftMargin = Utils.getRealPixel(10);
			mDropArrow = new ImageView(context);
			mDropArrow.setImageResource(R.drawable.print_droplist_arr_out);
			mTopTitle.addView(mDropArrow, lparams);
			
			mTopTitle.setOnClickListener(mClickListener);
		
		// 返回按钮
		frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		mBtnReturn = new ImageButton(context, R.drawable.framework_back_btn_out, R.drawable.framework_back_btn_over);//返回按钮
		topBarlayout.addView(mBtnReturn, frameParams);
		mBtnReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// Requires the context to be an Activity; the back button behaves like the system
				// back key, which reaches onBack through the host.
				Activity act = (Activity) getContext();
				act.onBackPressed();
			}
		});
		mBtnReturn.setId(ID_BTN_RETURN);
		
		frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		frameParams.rightMargin = Utils.getRealPixel(10);
		mDetails = new ImageButton(context);
		mDetails.setButtonImage(R.drawable.printer_intro_detail_out, R.drawable.printer_intro_detail_over);
		topBarlayout.addView(mDetails, frameParams);
		mDetails.setId(ID_DETAILS_BTN);
		
		mDetails.setOnClickListener(mClickListener);
		
		//打印数量提示
		frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.RIGHT;
		frameParams.rightMargin = Utils.getRealPixel(8);
		frameParams.topMargin = Utils.getRealPixel(3);
		mCount = new ImageView(context);
		mCount.setImageResource(R.drawable.printer_mcount_bg);
		topBarlayout.addView(mCount, frameParams);
		mCount.setVisibility(View.GONE);
		
		// 进度条
		linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getRealPixel2(5));
		// Horizontal bar from 0 to 100, matching the progress values from
		// ChromeClient.onProgressChanged.
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		mProgressBar.setMinimumHeight(3);
		mProgressBar.setId(ID_PROBAR_BAR);
		mainLayout.addView(mProgressBar, linearParams);
		mProgressBar.setVisibility(View.GONE);
		
		linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Weight 1 lets the WebView take all height the bar and progress bar leave.
		linearParams.weight = 1;
		mWebView = new WebView(context);
		WebSettings webSettings = mWebView.getSettings();
		
		webSettings.setJavaScriptEnabled(true); //支持javascript
		webSettings.setDomStorageEnabled(true); //允许DOM本地存储
		// App cache and web database live in the app's private directories "iecache" and
		// "database".
		String appCacheDir = getContext().getDir("iecache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCacheDir); //设置应用程序缓存路径
		// 20 * 1024 * 1024 = 20971520 bytes.
		webSettings.setAppCacheMaxSize(20*1024*1024); //设置最大缓存尺寸
		webSettings.setAllowFileAccess(false); //不允许文件访问
		webSettings.setAppCacheEnabled(true); //支持应用缓存
		webSettings.setGeolocationEnabled(true); //支持地理定位
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //设置缓存模式，根据缓存策略判断合适从网络抓取数据
		String databasePath = getContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(databasePath); //设置数据库路径
		webSettings.setDatabaseEnabled(true); //允许数据库
		webSettings.setSaveFormData(true); //true时保存表单数据
		webSettings.setSavePassword(true); //true时保存密码
		
		Utils.setLayerType(mWebView, "LAYER_TYPE_SOFTWARE");
		mWebView.setWebViewClient(new WebViewImpl());
		mWebView.setWebChromeClient(new ChromeClient());
		mWebView.setFocusable(true);
		mWebView.setFocusableInTouchMode(true);
		mainLayout.addView(mWebView, linearParams);
		mWebView.setVerticalScrollBarEnabled(false);//设置滚动条不显示
		
		// Exposes WebAppInterface to page scripts as window.AndroidPrintInterface; on newer
		// platform versions only methods marked @JavascriptInterface can be called.
		mWebView.addJavascriptInterface(new WebAppInterface(getContext()), "AndroidPrintInterface");
		
		// The touch listener only closes the menu and does not consume events.
		mWebView.setOnTouchListener(mTouchListener);
	}
	
	public WebView getWebView()
	{
		return this.mWebView;
	}
	
	public void loadUrl(String url)
	{
		mWebView.loadUrl(url);
		PLog.out("debug", "WebView 加载："+url);
	}
	
	public void setOwnerFlag(boolean isActivity)
	{
		mParentIsActivity = isActivity;
	}
    
    /**
     * Its methods are called from the WebView's JavaScript thread, not the main thread.
     */
    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Show a toast from the web page */
        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
        }
        
        
        @JavascriptInterface
        public void storeWebCacheUrl() {
        	// WebView methods such as getUrl must run on the UI thread, so the work is posted to
        	// hanlder and done there.
        	hanlder.post(new Runnable() {
				
				@Override
				public void run() {
					if (mWebView != null)
					{
						PLog.out("debug", "保存缓存地址："+mWebView.getUrl());
						Configure.setWebCacheUrl(mWebView.getUrl());
						
					}
					
				}
			});
        	
        }
    }
    
	/**
	 * Routes custom-scheme navigations to parseCommand and catches statistics URLs during resource
	 * loads.
	 */
	private class WebViewImpl extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			PLog.out("shouldOverrideUrlLoading:" + url);
			// Returning true stops the WebView from loading the URL itself; the page stays put
			// while parseCommand handles it.
			boolean result = true;
			
			// Checked both here and in onPageStarted, so the flag is set whichever callback sees
			// the URL first.
			if (url.contains("payresult=poco_success")) {
				//要返回到商品列表页面
				backToListPage = true;
			}
			
			if(url.startsWith("PocoCamera://") || url.startsWith("pococamera://") || url.startsWith("pocoprintbeauty://") || url.startsWith("pocoprintBeauty://"))
			{
				parseCommand(url);
			}else if(url.startsWith("uppay://"))
			{
				parseCommand(url);
			}else if(url.startsWith("printalipay://"))
			{
				parseCommand(url);
			}else if(url.startsWith("pocoprint://copy/"))
			{
				parseCommand(url);
			}else if(url.startsWith("pocoprint://game/"))
			{
				parseCommand(url);
			}else
			{
				// Any other URL gets the default behaviour and is loaded normally.
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			if (url.contains("payresult=poco_success")) {
				//要返回到商品列表页面
				backToListPage = true;
			}
			
			if(url.startsWith("PocoCamera://") || url.startsWith("pococamera://"))
			{
				parseCommand(url);
			}else
			{
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) 
		{
			if(mWebView != null)
			{
				// Gives the WebView focus back after every finished load.
				mWebView.requestFocus();
			}
			super.onPageFinished(view, url);
		}

		@SuppressWarnings("deprecation")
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
			// Cancelling stops the load of any page with a certificate error; the user gets no
			// prompt.
			handler.cancel();
		}

		
		
		@Override
		public void onLoadResource(WebView view, String url) {
			// Statistics requests are seen as resource loads, so they are caught here and counted
			// by sendTongji.
			if (url.startsWith("poco://tongji/"))
			{

				PLog.out("debug", "统计："+url);
				sendTongji(url);
			}
			super.onLoadResource(view, url);
		}

	}
	
	private class ChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
			// Below 100 the bar shows the progress; at 100 it is hidden.
			if(newProgress < 100)
			{
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(newProgress);
			}else
			{
				mProgressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) 
		{
			if(title != null)
			{
				mTitle.setText(title);
			}
			// Only runs when there is no back history, so the order badge check happens on the
			// first page of a session, not on every title change.
			if (!mWebView.canGoBack())
			{
				refushUI();
			}
			
			super.onReceivedTitle(view, title);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result)
		{
			PLog.out("onJsAlert:" + message);
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
		{
			PLog.out("onJsConfirm:" + message);
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
		{
			PLog.out("onJsPrompt:" + message);
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
		{
			PLog.out("onJsBeforeUnload:" + message);
			return super.onJsBeforeUnload(view, url, message, result);
		}

		@Override
		public boolean onJsTimeout()
		{
			PLog.out("onJsTimeout");
			return super.onJsTimeout();
		}

		/**
		 * Stores the page's upload callback and opens a system chooser for the accepted type; the
		 * picked Uri comes back through onActivityResult_2 under FILECHOOSER_RESULTCODE.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
	    {  
			PLog.out("openFileChooser:" + acceptType);
	        mUploadMessage = uploadMsg;  
	        Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
	        i.addCategory(Intent.CATEGORY_OPENABLE);  
	        i.setType(acceptType);  
	        ((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);  
	    }  
	  
	    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
	    {  
	    	PLog.out("openFileChooser:" + acceptType);
	        mUploadMessage = uploadMsg;  
	        Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
	        i.addCategory(Intent.CATEGORY_OPENABLE);  
	        i.setType(acceptType);  
	        ((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);  
	    }  
	  
	    public void openFileChooser(ValueCallback<Uri> uploadMsg)
	    {  
	    	PLog.out("openFileChooser");
	        mUploadMessage = uploadMsg;  
	        Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
	        i.addCategory(Intent.CATEGORY_OPENABLE);  
	        // With no accept type given, the chooser is limited to images.
	        i.setType("image/*");
	        ((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);  
	    }  
	}
	
	/**
	 * Paths handed to PrintPage; filled from saved choices in parseCommand, or replaced by
	 * onChoose after a new pick.
	 */
	private List<String> sendFiles = new ArrayList<String>();
	
	private void parseCommand(String url)
	{
		if(url != null)
		{
			String cmdName = "";
			Bundle Params = new Bundle();

			//解析
			int pos = url.indexOf("://");
			if(pos != -1)
			{
				cmdName = url.substring(0, pos);
				PLog.out("debug", "冲印操作：" + cmdName);
			}
			
			if(cmdName != null && cmdName.length() > 0 && cmdName.equalsIgnoreCase("pocoprintbeauty"))
			{
				// Each "&" piece is kept only when "=" splits it into exactly two parts, so
				// "a=b=c" and "a=" are dropped; values are not URL-decoded.
				pos = url.indexOf("?");
				    
				if(pos != -1)
				{
					String mParam = url.substring(pos + 1);
					if (null != mParam) {
						String[] array = mParam.split("&");
						for (int i = 0; i < array.length; i++) {
							String key = array[i];
							String[] cell = key.split("=");
							if (cell.length == 2) {
								Params.putString(cell[0], cell[1]);
							}
						}
					}
				}
		
				String type = Params.getString("type");
				// Nothing happens without a "type" or while PocoCamera.main is null, since the
				// picker is shown through it.
				if(type != null && PocoCamera.main != null)
				{
					if (type.equals("make"))
					{
						String mode = Params.getString("mode");
						if (mode != null)
						{
							// A missing goods_id falls back to "2".
							String producteId = "2";
							if (Params.containsKey("goods_id"))
							{
								producteId = Params.getString("goods_id");
							}

							PLog.out("debug", "mode:"+mode+"---producteId："+producteId);

							GOODS_id = producteId;
							// Reset before each command; a missing or non-numeric maxpage leaves
							// 0, which each mode then replaces with its default.
							MAX_PHOTO_SIZE = 0;
							if (Params.containsKey("maxpage"))
							{
								try
								{
									MAX_PHOTO_SIZE = Integer.parseInt(Params.getString("maxpage"));  
								}catch (NumberFormatException e)
								{
									e.printStackTrace();
									MAX_PHOTO_SIZE = 0;
								}
								
	
							}
							// Lomo: default limit 1, picker allows 15 per page. E.g. maxpage=2
							// gives MAX_PHOTO_SIZE 2 and at most 30 photos.
							if (mode.equalsIgnoreCase("lomo"))
							{
								makePhotoMode = 2;
								
								if (MAX_PHOTO_SIZE == 0)
								{
									MAX_PHOTO_SIZE = 1;
								}
								
								// 判断之前是否有选过
								ArrayList<ImageShow> mImages = PrinterNetCore.getChoosedImage(2);
								ArrayList<ImageShow> mTempPaths = new ArrayList<ImageShow>();
								
								// When an earlier selection for this mode exists, only files still
								// on disk are kept, the editor opens directly with them, and the
								// return skips the picker.
								if (mImages != null && mImages.size()>0)
								{
									for (int i=0;i<mImages.size();i++)
									{
										File file = new File(mImages.get(i).getmPath());
										if (file.exists())
										{
											mTempPaths.add(mImages.get(i));
											sendFiles.add(mImages.get(i).getmPath());
										}
									}
									
									PLog.out("debug", "选择LOMO卡图-有已选记录，直接跳转lomo");
									PrintPage page = getParentView();
									page.openPhotoLomo(mTempPaths,GOODS_id, MAX_PHOTO_SIZE);
									
									return;
								}
								
								// 如果没有
								PhotoPickerPage  mPickerPage = new PhotoPickerPage(PocoCamera.main);
								mPickerPage.setMode(4);
								mPickerPage.setChooseMaxNumber(15 * MAX_PHOTO_SIZE);
								mPickerPage.setChooseMinNumber(1);
								mPickerPage.setOnChooseListener(mOnPrinterSelected);
								PocoCamera.main.popupPage(mPickerPage);
								mPhotoPicker = mPickerPage;

							}else if (mode.equalsIgnoreCase("album"))
							{
								// Album: default 22, then one is added; with no maxpage the limit
								// is 23, and with maxpage=10 it is 11. The picker needs 2 to that
								// many photos.
								makePhotoMode = 3;
								if (MAX_PHOTO_SIZE == 0)
								{
									MAX_PHOTO_SIZE = 22;
								}
								MAX_PHOTO_SIZE++;
								// 判断之前是否有选过
								ArrayList<ImageShow> mImages = PrinterNetCore.getChoosedImage(3);
								ArrayList<ImageShow> mTempPaths = new ArrayList<ImageShow>();
								
								if (mImages != null && mImages.size()>0)
								{
									for (int i=0;i<mImages.size();i++)
									{
										File file = new File(mImages.get(i).getmPath());
										if (file.exists())
										{
											mTempPaths.add(mImages.get(i));
											sendFiles.add(mImages.get(i).getmPath());
										}
									}
									
									PLog.out("debug", "选择LOMO卡图-有已选记录，直接跳转Album");
									PrintPage page = getParentView();
									page.openPrintAlbum(mTempPaths,GOODS_id, MAX_PHOTO_SIZE);
									
									return;
								}
								
								// 如果没有
								PhotoPickerPage  mPickerPage = new PhotoPickerPage(getContext());
								mPickerPage.setMode(4);
								mPickerPage.setChooseMaxNumber(MAX_PHOTO_SIZE);
								mPickerPage.setChooseMinNumber(2);
								mPickerPage.setOnChooseListener(mOnPrinterSelected);
								PocoCamera.main.popupPage(mPickerPage);
								mPhotoPicker = mPickerPage;
								
							}else if (mode.equalsIgnoreCase("5rphoto"))
							{
								// 判断设备是否支持大图
								if (!Configure.canUseBigPic())
								{
									// On devices where Configure.canUseBigPic is false, only this
									// message is shown and no mode is set.
									Utils.msgBox(getContext(), "您的设备不支持制作该产品，请更换设备后尝试!");
								}else {
									
									// 5R photo: default limit 1, picker allows 9 per page, so nine
									// photos with no maxpage.
									makePhotoMode = 4;
									if (MAX_PHOTO_SIZE == 0)
									{
										MAX_PHOTO_SIZE = 1;
									}
									// 判断之前是否有选过
									ArrayList<ImageShow> mImages = PrinterNetCore.getChoosedImage(4);
									ArrayList<ImageShow> mTempPaths = new ArrayList<ImageShow>();
									
									if (mImages != null && mImages.size()>0)
									{
										for (int i=0;i<mImages.size();i++)
										{
											File file = new File(mImages.get(i).getmPath());
											if (file.exists())
											{
												mTempPaths.add(mImages.get(i));
												sendFiles.add(mImages.get(i).getmPath());
											}
										}
										
										PLog.out("debug", "选择LOMO卡图-有已选记录，直接跳转5rphoto");
										PrintPage page = getParentView();
										page.openPrint5RPhoto(mTempPaths,GOODS_id, MAX_PHOTO_SIZE);
										
										return;
									}
									
									// 如果没有
									PhotoPickerPage  mPickerPage = new PhotoPickerPage(PocoCamera.main);
									mPickerPage.setMode(4);
									mPickerPage.setChooseMaxNumber(9 * MAX_PHOTO_SIZE);
									mPickerPage.setChooseMinNumber(1);
									mPickerPage.setOnChooseListener(mOnPrinterSelected);
									PocoCamera.main.popupPage(mPickerPage);
									mPhotoPicker = mPickerPage;
								}

								

							}else if (mode.equalsIgnoreCase("none"))
							{


								// "none" mode needs no photos: a blocking spinner runs while the
								// serial number is fetched, and then the order page opens in
								// WebActivity.
								progressbar = new ProgressDialog(getContext()); 
								progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								progressbar.setCancelable(false);
								progressbar.setCanceledOnTouchOutside(false);
								progressbar.setMessage("连接中...");  
								progressbar.show();



								new Thread(new Runnable() {

									@Override
									public void run() {
										// Created inside the worker thread but tied to the main
										// looper, so the spinner and toast code runs on the UI
										// thread.
										Handler handler = new Handler(Looper.getMainLooper());
										String serialNum = PrinterNetCore.getSerialNum();
										if (serialNum != null && serialNum.length() >0)
										{
											Intent mIntent = new Intent(getContext(), WebActivity.class);
											// installedAlipay is 1 when either installed-app check
											// is true, otherwise 0; both checks are run because
											// "|" does not short-circuit.
											mIntent.setData(Uri.parse("http://orders.example/beautyindex.php?r=index/order&id="+  serialNum +"&goods_id="+ GOODS_id 
													+ "&appver=" + Utils.getAppVersionNoSuffix(getContext())+"&installedAlipay="+(((PrinterNetCore.isAvilible(getContext(), "com.eg.android.AlipayGphone")) |
															(PrinterNetCore.isAvilible(getContext(), "支付宝快捷支付服务")))?1:0)));

											// Extras tell WebActivity to return to the print page
											// and to show its survey.
											mIntent.putExtra("backtoprintpage", true);
											mIntent.putExtra("showsurvey", true);
											((Activity) getContext()).startActivity(mIntent);

											handler.post(new Runnable() {

												@Override
												public void run() {
													if (progressbar != null)
													{
														progressbar.dismiss(); 
														progressbar = null;
													}

												}
											});

										}else {
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													if (progressbar != null)
													{
														progressbar.dismiss(); 
														progressbar = null;
													}
													

													Toast.makeText(PocoCamera.main, "获取数据失败，请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
												}
											});

										}

									}
								}).start();
							}
						}

					}
				}

			}else if(cmdName != null && cmdName.length() > 0 && cmdName.equalsIgnoreCase("uppay"))
			{
				// Hands the whole uppay URL to the system as ACTION_VIEW, so an app that handles
				// that scheme takes over.
				Intent mIntent = new Intent();
                mIntent.setAction("android.intent.action.VIEW");
                mIntent.setData(Uri.parse(url));

                getContext().startActivity(mIntent);
			}else if(cmdName != null && cmdName.length() > 0 && cmdName.equalsIgnoreCase("printalipay"))
			{
				// The query after "?" is Base64 payment info; with no "?" no payment starts.
				pos = url.indexOf("?");
				final String alipayInfo;
				if(pos != -1){
					String mParam = url.substring(pos + 1);
					String apInfo = new String(Base64.decode(mParam));
					PLog.out("jdoe", "支付参数params:"+apInfo);
					alipayInfo = apInfo;
				    // Cleared so an old result cannot be read while this payment is running.
				    Result.sResult = null;
				    
				    new Thread(new Runnable() {
						
						public void run() {
							// pay returns the result string only when the payment flow ends, so it
							// runs on its own thread and the result goes to hanlder as
							// ALIPAY_RESULT.
							String result = new AliPay((Activity)getContext(), hanlder).pay(alipayInfo);
							Log.i("jdoe", "result = " + result);
							Message msg = new Message();
							msg.what = ALIPAY_RESULT;
							msg.obj = result;
							hanlder.sendMessage(msg);
						}
					}).start();
				}
			    
			    

			}else if(cmdName != null && cmdName.length() > 0 && cmdName.equalsIgnoreCase("pocoprint"))
			{
				String mActionStr = null;
				pos = url.indexOf("?");
				if(pos != -1)
				{
					mActionStr = url.substring((url.indexOf("://")+3),(pos-1));
					
					PLog.out("debug", "pocoprint 指令:"+mActionStr);
					
					String mParam = url.substring(pos + 1);
					if (null != mParam) {
						String[] array = mParam.split("&");
						for (int i = 0; i < array.length; i++) {
							String key = array[i];
							String[] cell = key.split("=");
							if (cell.length == 2) {
								Params.putString(cell[0], cell[1]);
							}
						}
					}
				}
		
				if (mActionStr != null && mActionStr.equals("copy"))
				{
					// Puts order_no on the clipboard and confirms with a toast; nothing happens
					// when the parameter is missing.
					String order_no = Params.getString("order_no");
					if (order_no != null)
					{
						ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Activity.CLIPBOARD_SERVICE);
						clipboard.setText(order_no);
						Toast.makeText(getContext(), "已复制成功", Toast.LENGTH_SHORT).show();
					}

				}else if (mActionStr != null && mActionStr.equals("game"))
				{
					String orderNo = Params.getString("order_no");
					String orderKey = Params.getString("key");
					// share_url arrives percent-encoded in the query, so it is decoded before
					// being passed on; order_no and key are passed as they came.
					String share_url = URLDecoder.decode(Params.getString("share_url"));

					PrintPage page = getParentView();
					page.openPrintshowPage(orderNo, orderKey, share_url);

				}
			}
		}

	}
	/**
	 * Returns the "url" value of a JSON object, or null when the text is not valid JSON or has no
	 * such key.
	 */
	private String getUrl(String jsonStr)
	{
		String url = null;
		
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.has("url")) {
				url = jsonObject.getString("url");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return url;
		
	}
	
	private void sendTongji(String url)
	{
		String tmp = url;
		tmp = tmp.substring(tmp.indexOf('?')+1);
		Bundle bundle = new Bundle();
		//拆分参数
		if (!TextUtil.isEmpty(tmp) && tmp.indexOf("=") != -1) 
		{
			String[] datas = tmp.split("&");
			for (String string : datas) {
				String[] cell = string.split("=");
				if (cell.length == 2) {
					bundle.putString(cell[0], cell[1]);
				}
				
			}
			
			if (bundle.containsKey("pocotongjiid")) {
				String tongIds;
				try {
					tongIds = bundle.getString("pocotongjiid");
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return;
				}
				TongJi2.AddCountById(tongIds);
			}
			
			if (bundle.containsKey("defaultpocotongjiid")) {
				String tongIds;
				try {
					tongIds = bundle.getString("defaultpocotongjiid");
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return;
				}
				TongJi2.AddCountById(tongIds);

			}
		}
		
		
		
	}
	
	/**
	 * Menu item handler: 1 goods list, 2 all products, 3 activities, 4 my orders, 5 gift vouchers;
	 * the menu is closed after any item, including unknown ones.
	 */
	DropListView.OnClickInterface mOnCallBackListener = new DropListView.OnClickInterface()
	{
		@Override
		public void onClickCall(int type)
		{
			PLog.out("jdoe", "点击列表：" + type);
			switch (type)
			{
			case 1: // 商品列表
				StringBuilder builder = new StringBuilder();
				builder.append("http://orders.example/beautyindex.php");
				builder.append("?r=index/Goods_list");
				builder.append("&goods_id=all");
				builder.append("&camera_type=poco_zaldezo_android");
				builder.append("&appver=" + Utils.getAppVersionNoSuffix(getContext()));
				// iswifi is 1 on Wi-Fi and 0 otherwise.
				builder.append("&iswifi=" + ((Utils.isWifi())?1:0));
				builder.append("&moilble_net=" + NetState.getNetWorkTypeName(getContext()));
				builder.append("&machine_factory=" + Build.MANUFACTURER.toLowerCase());
				String machine_type = Utils.get_machine_mode();
				if (machine_type != null)
				{
					// The model name is trimmed, spaces become underscores and the text is
					// lowercased. E.g. " Model X 2" becomes "model_x_2".
					machine_type = machine_type.trim();
					machine_type = machine_type.replace(" ", "_");
					builder.append("&machine_type=" + machine_type.toLowerCase());
				}
				
				builder.append("&os_vision="+Build.VERSION.RELEASE);
				builder.append("&newest=1");
				String url = builder.toString();
				loadUrl(url);
				break;
			case 2: // 全部产品
				String appver = "&appver=" + Utils.getAppVersionNoSuffix(getContext());
				url = "http://orders.example/beautyindex.php?r=index/all_products" + appver;
				loadUrl(url);
				break;
			case 3: // 活动
				StringBuilder builder1 = new StringBuilder();
				builder1.append("http://orders.example/beautyindex.php");
				builder1.append("?r=index/activity");
				String url1 = builder1.toString();
				loadUrl(url1);
				
				
				break;
				
			case 4: // 我的订单
				openOrder();
				break;
				
			case 5: // 礼品券
				openGiftPage();
				
				break;
			}
			showDropList(false);
		}
	};
	
	
	/**
	 * Also swaps the title's arrow image so it shows whether the menu is open.
	 */
	public void showDropList(boolean visable)
	{
		if(visable)
		{
			mDropList.setVisibility(View.VISIBLE);
			mDropArrow.setImageResource(R.drawable.print_droplist_arr_over);
		}else
		{
			mDropList.setVisibility(View.GONE);
			mDropArrow.setImageResource(R.drawable.print_droplist_arr_out);
		}
	}
	
	/**
	 * Counts the click for statistics and hides the new-order badge before opening the order list.
	 */
	private void openOrder()
	{
		TongJi2.AddCountByRes(getContext(), R.integer.冲印_我的订单);
		mCount.setVisibility(View.GONE);
		openMyOrderList();
	}
	/**
	 * 刷新界面显示
	 */
	private void refushUI()
	{

		// The network check runs on a new thread; the badge change is posted to the main looper.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//判断是否有新订单
				final int []hasNews = PrinterNetCore.getPrinterNews();
				
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Shows the badge only when the second entry of the returned array is
						// above zero and the orders button is visible.
						if (hasNews[1] > 0) {
							if (mDetails.getVisibility() == View.VISIBLE)
							{
								if (mCount != null)
								{
									mCount.setVisibility(View.VISIBLE);
								}
								
							}
						}
					}
				});
				
			}
		}).start();
	}
	
	//打开我的订单
	public void openMyOrderList()
	{
		
		// Always fetches the serial number again and caches it in mWebSerialNum, which
		// openGiftPage reuses.
		mProgressDialog = new ProgressDialog(getContext()); 
		mProgressDialog.setMessage("正在连接...");  
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				mWebSerialNum = PrinterNetCore.getSerialNum();
				if (mWebSerialNum != null && mWebSerialNum.length() > 0)
				{
					Intent mIntent = new Intent(getContext(), WebActivity.class);
					mIntent.putExtra("title", "我的订单");
					// Here installedAlipay is 1 when either check is true, otherwise -1.
					mIntent.setData(Uri.parse("http://orders.example/beautyindex.php?r=index/order_list&id="+ mWebSerialNum
							+"&camera_type=zaldeZo" + "&appver=" + Utils.getAppVersionNoSuffix(getContext())
							+"&installedAlipay="+
							(((PrinterNetCore.isAvilible(getContext(), "com.eg.android.AlipayGphone")) ||
									(PrinterNetCore.isAvilible(getContext(), "支付宝快捷支付服务")))?1:-1)));
					
					((Activity) getContext()).startActivity(mIntent);
				}else {
					
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							Utils.msgBox(getContext(), "获取数据失败，请检查网络连接是否正常，稍后重试!");
						}
					});
					
				}
				
				// The spinner is closed after either outcome, once the activity start or the error
				// post has been issued.
				if (mProgressDialog!=null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		}).start();
	}
	/**
	 * 打开礼品券页面
	 */
	public void openGiftPage()
	{
		
		mProgressDialog = new ProgressDialog(getContext()); 
		mProgressDialog.setMessage("正在连接...");  
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Reuses a serial number already cached by openMyOrderList or an earlier call, so
				// the network is only used when none is known.
				if (mWebSerialNum == null || mWebSerialNum.length() <=0) {
					mWebSerialNum = PrinterNetCore.getSerialNum();
				}
				
				Handler handler = new Handler(Looper.getMainLooper());
				// loadUrl touches the WebView, so the page load and the error box both run on the
				// main looper.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if (mWebSerialNum != null && mWebSerialNum.length() > 0)
						{
							String url = Uri.parse("http://orders.example/beautyindex.php?r=index/gift_pwcode&id="+ mWebSerialNum + "&entry_type=app_menu" + "&appver=" + Utils.getAppVersionNoSuffix(getContext())).toString();
							loadUrl(url);
						}else {
							Utils.msgBox(getContext(), "获取数据失败，请检查网络连接是否正常，稍后重试!");
						}
					}
				});
				
				if (mProgressDialog!=null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		}).start();
	}
	
	/**
	 * Throws ClassCastException when the direct parent is not a PrintPage.
	 */
	private PrintPage getParentView()
	{
		return (PrintPage) this.getParent();
	}
	
	
	

	/**
	 * Returns true when the back press was used here: first it closes an open menu, then it
	 * reloads the goods list after a payment, then it goes back in web history; otherwise the host
	 * handles it.
	 */
	@Override
	public boolean onBack()
	{
		boolean ret = false;
		if(mDropList.getVisibility() == View.VISIBLE)
		{
			showDropList(false);
			ret = true;
		}else {
			if(backToListPage)
			{
				backToListPage = false;//要返回到商品列表页面
				// The flag is cleared first, so only the first back press after a payment goes to
				// the list.
				mWebView.loadUrl(Uri.parse("http://orders.example/beautyindex.php?r=index/Goods_list&goods_id=all&appver="+Utils.getAppVersionNoSuffix(getContext())).toString());
				ret = true;
			}else {
				if(mWebView.canGoBack())
				{
					mWebView.goBack();
					ret = true;
					
				}
			}
		}
		
		return ret;
	}
	
	

	@Override
	public boolean onStop() {
		return false;
	}

	@Override
	public boolean onPause() {
		return false;
	}

	@Override
	public boolean onDestroy() {
		onClose();
		return false;
	}

	@Override
	public boolean onStart() {
		return false;
	}

	@Override
	public boolean onResume() {
		return false;
	}

	/**
	 * The host must forward results here, or the page's file input never receives a value.
	 */
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode,
			Intent data) 
	{
		boolean ret = false; 
	    if (requestCode == FILECHOOSER_RESULTCODE)
	    {  
	        if (null == mUploadMessage)
	        {
	        	return ret;
	        }
	        // A cancelled or empty result sends null, which still answers the page's request.
	        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();  
	        mUploadMessage.onReceiveValue(result);
	        mUploadMessage = null;
	        
	        ret = true;
	    }
		
		return ret;
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	/**
	 * Stops and destroys the WebView and sets it to null; later callbacks and posted runnables
	 * check for that.
	 */
	@Override
	public void onClose()
	{
		if(mWebView != null)
		{
			mWebView.setOnTouchListener(null);
			mWebView.stopLoading();
			mWebView.destroyDrawingCache();
			mWebView.destroy();
			mWebView = null;
		}
		mDropList.clear();
		mOnCallBackListener = null;
	}

	@Override
	public void onRestore() {
	}
	
	/**
	 * Runs when the picker confirms; a null paths array does nothing.
	 */
	PhotoPickerPage.OnChooseImageListener mOnPrinterSelected = new PhotoPickerPage.OnChooseImageListener() {
		
		@Override
		public void onChoose(String[] paths) {
			if (paths != null)
			{
				if(mPhotoPicker != null)
				{
					ImageStore.ImageInfo[] imgs = mPhotoPicker.getSelImgs();
					Object[] objs = new Object[1];
					objs[0] = imgs;
					// Saves the picked image info in PageStack under PAGE_PRINT before the picker
					// reference is dropped.
					PageStack.setStackInfo(PocoCamera.PAGE_PRINT, objs);
					mPhotoPicker = null;
				}
				
				if (paths != null && paths.length > 0) {
					// Replaces earlier paths only when the new pick is non-empty.
					sendFiles.clear();
					for (String str : paths) {
						PLog.out("jdoe", str);
	                	sendFiles.add(str);
					}
				}
				
				// Picker popups are closed before the editor for makePhotoMode opens; any other
				// mode value opens nothing.
				PocoCamera.main.closeAllPopupPage();

				if (makePhotoMode == 3)
				{
					PLog.out("debug", "选择相册");
					PrintPage page = getParentView();
					// The raw cast lets this String list go to the same method that receives
					// ImageShow lists from the saved-choice path.
					page.openPrintAlbum((List) sendFiles,GOODS_id, MAX_PHOTO_SIZE);
				} else if (makePhotoMode == 2)
				{
					PLog.out("debug", "选择LOMO卡图");
					PrintPage page = getParentView();
					page.openPhotoLomo((List) sendFiles,GOODS_id, MAX_PHOTO_SIZE);
				}else if (makePhotoMode == 4)
				{
					PLog.out("debug", "选择5rPhoto");
					PrintPage page = getParentView();
					page.openPrint5RPhoto((List) sendFiles,GOODS_id, MAX_PHOTO_SIZE);
					
				}
			}
			
		}
	};
	
	/**
	 * Any touch that starts on the WebView closes an open menu; returning false lets the WebView
	 * still handle the touch.
	 */
	OnTouchListener mTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN)
			{
				if (mDropList.getVisibility() == View.VISIBLE)
				{
					showDropList(false);
				}
			}
			return false;
		}
	};
	
}
