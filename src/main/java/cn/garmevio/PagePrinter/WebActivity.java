/*
 * Hosts a web page in an activity and wires it to native features: a top bar with title, back and
 * close buttons, a thin page-load bar, and a WebView whose custom-scheme links go to native
 * handlers for mail, payment, photo choice, clipboard and statistics. When the launching intent
 * carries a serial and a zip file path, the first finished page load starts a background upload.
 * The worker thread reports to the shared handler with message codes for progress, completion,
 * retry and a status check, and only the handler updates the views. Flags shared by threads and
 * callbacks (upload in flight, upload done, return to main) decide what back navigation and later
 * page loads do. A bright-screen wake lock is held while the upload runs.
 */
package cn.garmevio.PagePrinter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import my.zaldeZo.BaseActivity;
import my.zaldeZo.Configure;
import my.zaldeZo.ImageButton;
import my.zaldeZo.PLog;
import my.zaldeZo.PageStack;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launched with a data URI to load and optional extras serial, file, title, backtoprintpage and
 * showsurvey, all read in onCreate.
 */
public class WebActivity extends BaseActivity{
	private static final int ID_LAYOUT_TOPBAR	= 11;
	private static final int ID_BTN_RETURN		= 12;
	private static final int ID_PROBAR_BAR		= 13;
	private static final int ID_TITLE_BAR		= 14;
	private static final int ID_UPLOAD_PROG		= 15;
	/**
	 * Message code for the payment result; the upload flow uses codes 1 to 4 on the same handler,
	 * so this value must stay apart from them.
	 */
	private static final int ALIPAY_RESULT		= 10;
	/**
	 * Static, so it is shared by every instance; openChoose sets it to 2, 3 or 4, and the picker
	 * listener reads it later to choose which editor to open.
	 */
	private static int makePhotoMode;
	
	
	private PhotoPickerPage mPhotoPicker;
	private WebView mWebView;
	private TextView mTxtInfo;
	private ImageButton mBtnReturn, mBtnClose;
	private ProgressBar mProgressBar;
	private HProgressBar mUpdateProgressBar;
	private RelativeLayout progLay, mSuccessLay;
	/**
	 * True from sendFile until the upload or its status check ends or is cancelled. It keeps
	 * onPageFinished from starting a second upload. Clearing it before shutting the connection
	 * stops the resulting IOException from starting a status check.
	 */
	private boolean s_loseInquire = false;
	private TextView mPercentTxt,mSuccessText;
	private PowerManager.WakeLock mWakeLock;
	private HttpUploadUtils rquest;
	private String title;
	private Context	webContext;
	private String zipFile,mSerial;
	/**
	 * Set only after the server confirms the upload; it then blocks new uploads and is the value
	 * reported to the page through getUploadResult.
	 */
	private boolean hasZipUpLoaded = false;
	/**
	 * Counts consecutive failed attempts seen by message code 3; automatic retries stop once it
	 * reaches 3.
	 */
	private int reUploadCount = 0;
	/**
	 * backToListPage is recomputed on every navigation from whether the URL carries the
	 * payment-success marker, and it makes back return straight to the main page.
	 */
	private boolean mBackToPrintpage = false, backToListPage = false, showSurvey = false;
	/**
	 * True while an upload attempt runs or waits for the user's retry choice; onResume uses it to
	 * take back the wake lock that onPause released.
	 */
	private boolean Uploading = false;
	private String TAG = "Marlow";
	private String GOODS_id="";
	/**
	 * Photo limit from the page's maxpage parameter; 0 means unset, and each mode in openChoose
	 * substitutes its own default.
	 */
	private int MAX_PHOTO_SIZE = 0;
	/**
	 * Reads the intent extras, finishes at once when there is no data URI, builds the whole view
	 * tree in code and loads the URI. The layout is a vertical LinearLayout holding the top bar,
	 * the thin load bar, then the WebView, whose weight of 1 gives it the remaining height.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored for inner classes and posted runnables that need a Context for dialogs, toasts
		// and system services.
		webContext = this;
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri uri = intent.getData();
		mSerial = intent.getStringExtra("serial");
		zipFile = intent.getStringExtra("file");
		title = intent.getStringExtra("title");
		mBackToPrintpage = intent.getBooleanExtra("backtoprintpage", false);
		showSurvey = intent.getBooleanExtra("showsurvey", false);
		PLog.out("debug", "参数:"+mSerial +"--"+zipFile+uri);
		// Without a URI there is nothing to load, so the activity closes before any view or the
		// WebView exists; the null checks in onDestroy cover this path.
		if(uri == null)
		{
			finish();
			return;
		}
		
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.WHITE);
		setContentView(mainLayout,linearParams);
		
		//顶部工具栏
		linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout topBarlayout = new RelativeLayout(this);
		mainLayout.addView(topBarlayout,linearParams);
		topBarlayout.setId(ID_LAYOUT_TOPBAR);
		
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ImageView mImgTitleBarBg = new ImageView(this);
		mImgTitleBarBg.setBackgroundResource(R.drawable.frame_topbar_bk);
		topBarlayout.addView(mImgTitleBarBg,rParams);
		
		RelativeLayout.LayoutParams rParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTxtInfo = new TextView(this);
		mTxtInfo.setTextColor(0xff8c8c8a);
		mTxtInfo.setTextSize(20);
		mTxtInfo.setId(ID_TITLE_BAR);
		topBarlayout.addView(mTxtInfo,rParams1);
		// The intent title is only shown until onReceivedTitle replaces it with the page's own
		// title.
		if(title!=null&&title.length()>0)
			mTxtInfo.setText(title);
		
		
		//上传进度
		rParams1 = new RelativeLayout.LayoutParams(Utils.getRealPixel(100), LayoutParams.WRAP_CONTENT);
		rParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		rParams1.rightMargin = Utils.getRealPixel(10);
		progLay = new RelativeLayout(this);
		topBarlayout.addView(progLay,rParams1);
		progLay.setVisibility(View.GONE);
		
		rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mUpdateProgressBar = new HProgressBar(this);
		mUpdateProgressBar.setMax(100);
		mUpdateProgressBar.setProgBackImage(R.drawable.printer_update_back_left,R.drawable.printer_update_back_mid,R.drawable.printer_update_back_right);
		mUpdateProgressBar.setProgPosImage(R.drawable.printer_update_pos_left,R.drawable.printer_update_pos_mid,R.drawable.printer_update_pos_right);
		mUpdateProgressBar.setMinimumHeight(5);
		mUpdateProgressBar.setId(ID_UPLOAD_PROG);
		progLay.addView(mUpdateProgressBar,rParams);
		rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The percentage label sits under the upload bar by referring to its id ID_UPLOAD_PROG.
		rParams.addRule(RelativeLayout.BELOW, ID_UPLOAD_PROG);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rParams.rightMargin = Utils.getRealPixel(10);
		rParams.topMargin = Utils.getRealPixel(3);
		mPercentTxt = new TextView(this);
		mPercentTxt.setTextSize(10);
		mPercentTxt.setTextColor(0xff5a5a5a);
		mPercentTxt.setText("0%");
		mPercentTxt.setId(11);
		mPercentTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mPercentTxt.getPaint().setFakeBoldText(true);
		progLay.addView(mPercentTxt, rParams);
		
		//上传成功图标
		rParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		rParams1.rightMargin = Utils.getRealPixel(10);
		mSuccessLay = new RelativeLayout(this);
		topBarlayout.addView(mSuccessLay,rParams1);
		mSuccessLay.setVisibility(View.GONE);
		
		rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ImageView mSuccessImg = new ImageView(this);
		mSuccessImg.setImageResource(R.drawable.printer_web_update_success);
		// The label below refers to id 17 with BELOW, so the two values must match.
		mSuccessImg.setId(17);
		mSuccessLay.addView(mSuccessImg,rParams);
		
		rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rParams.addRule(RelativeLayout.BELOW, 17);
		mSuccessText = new TextView(this);
		mSuccessText.setTextColor(0xff5a5a5a);
		mSuccessText.setTextSize(10);
		mSuccessText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mSuccessText.getPaint().setFakeBoldText(true);
		mSuccessText.setText("上传成功");
		mSuccessLay.addView(mSuccessText, rParams);
		
		rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The back button calls onBackPressed, so it follows the same upload, survey and history
		// rules as the hardware key.
		mBtnReturn = new ImageButton(this,R.drawable.framework_back_btn_out,R.drawable.framework_back_btn_over);
		topBarlayout.addView(mBtnReturn,rParams);
		mBtnReturn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}});
		mBtnReturn.setId(ID_BTN_RETURN);
		
		rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rParams.rightMargin = Utils.getRealPixel(10);
		mBtnClose = new ImageButton(this);
		mBtnClose.setButtonImage(R.drawable.main_topbar_close_out, R.drawable.main_topbar_close_over);
		topBarlayout.addView(mBtnClose,rParams);
		// Close skips those rules and leaves directly through returnResult.
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult();
			}
		});

		
		//进度条
		linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel2(5));
		// Page-load bar, updated and hidden by MChromeClient.onProgressChanged.
		mProgressBar = new ProgressBar(this,null,android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		mProgressBar.setMinimumHeight(3);
		mProgressBar.setId(ID_PROBAR_BAR);
		mainLayout.addView(mProgressBar,linearParams);
		
		//web
		linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linearParams.weight = 1;
		mWebView = new WebView(this);
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript is needed for page scripts to call the AndroidPrintInterface bridge and for
		// the callback that getUploadResult runs in the page.
		webSettings.setJavaScriptEnabled(true);
		
		webSettings.setDomStorageEnabled(true);
		// The app cache lives in a private app directory, and page access to local files is turned
		// off.
		String appCacheDir = this.getDir("iecache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCacheDir);;
		webSettings.setAllowFileAccess(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		mWebView.setWebViewClient(new MWebView());
		mWebView.setWebChromeClient(new MChromeClient());
		mWebView.setFocusable(true);
		mWebView.setFocusableInTouchMode(true);
		mainLayout.addView(mWebView,linearParams);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.loadUrl(uri.toString());
		
		// Exposes WebAppInterface to page scripts under the name AndroidPrintInterface; only its
		// methods marked JavascriptInterface are callable.
		mWebView.addJavascriptInterface(new WebAppInterface(this), "AndroidPrintInterface");
	}
	
	/**
	 * Takes the url field from a JSON reply and returns null when the field is missing or the text
	 * is not valid JSON, so {"url":"x"} gives x and {"y":1} gives null.
	 */
	private String getUrl(String txt){
		String resultUrl = null;
		JSONObject json;
		try {
			json = new JSONObject(txt);
			if(json.has("url"))
				resultUrl = json.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultUrl;
	}
	
	/**
	 * Starts one upload attempt on a new thread. Both flags are set on the calling thread before
	 * the thread starts, so a page that finishes meanwhile cannot start a second upload. The
	 * request object is kept in rquest so that returnResult, onDestroy and the back dialog can
	 * shut its connection.
	 */
	private void sendFile()
	{
		s_loseInquire = true;
		Uploading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The request carries the serial as id, the zip path as pic and a fixed
					// formname; HttpUploadUtils is also given the handler.
					Mbundle bundler = new Mbundle();
					bundler.add("id", mSerial);
					bundler.add("pic", zipFile);
					bundler.add("formname", "upload_file");
					
					rquest = new HttpUploadUtils();
					rquest.setHandler(handler);
					// Code 2 with 0 resets the top-bar display to 0% before the blocking request
					// starts.
					Message msg = new Message();
					msg.what = 2;
					msg.obj = 0;
					handler.sendMessage(msg);
					
					// Blocks this worker thread until the server replies with a JSON status
					// object, which decoderResult parses.
					String result = rquest.openUrl("http://upload.photoprint.example/ultra_upload_service/upload.app.print.php", "POST", bundler);
					String mResult = decoderResult(result);
					PLog.out("deubg","服务器返回:"+result+"---"+mResult);
					// Only the exact text success counts; any other reply, including null from a
					// bad status or bad JSON, goes to code 3, the retry path.
					if(mResult !=  null && mResult.equals("success")){
						hasZipUpLoaded = true;
						msg = new Message();
						msg.what = 1;
						msg.obj = 100;
						handler.sendMessage(msg);
					}else{
						msg = new Message();
						msg.what = 3;
						msg.obj = 0;
						handler.sendMessage(msg);
					}
				} catch (IOException e) {
					e.printStackTrace();
					PLog.out("debug", "上传断开:");
					if(s_loseInquire){
						Message msg = new Message();
						msg.what = 4;
						msg.obj = 0;
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Mirrors page-load progress into the thin bar and copies the page title into the top bar.
	 */
	private class MChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Values below 100 show and update the bar and 100 hides it, so the bar takes space
			// only while a page loads.
			if(newProgress<100)
			{
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(newProgress);
			}else{
				mProgressBar.setVisibility(View.GONE);
			}
		}
		/**
		 * The three JS dialog hooks only log the message and keep the default WebView behaviour.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			PLog.out("onJsAlert检测:"+message);
			return super.onJsAlert(view, url, message, result);
		}
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			PLog.out("onJsConfirm检测:"+message);
			return super.onJsConfirm(view, url, message, result);
		}
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			PLog.out("onJsPrompt检测:"+message);
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// A null title keeps the current text, such as the title from the intent.
			if(title != null)
				mTxtInfo.setText(title);
			super.onReceivedTitle(view, title);
		}
	}

	/**
	 * Sends custom-scheme links to native code, tracks the payment-success marker, starts the
	 * upload after a page finishes, and counts statistics and load failures.
	 */
	private class MWebView extends WebViewClient{

		public MWebView() {}
		
		/**
		 * Returns true for every recognised custom scheme, so the WebView does not load it, and
		 * false for any other URL after loading it itself. The prefix checks run top to bottom,
		 * and the payment-success flag is updated first for every URL.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean handle = true;
			PLog.out("debug", "回调："+url);
			
			//记录页面跳转回首页
			if(url.contains("payresult=poco_success")){
				backToListPage = true;
			}else{
				backToListPage = false;
			}
			if(url.startsWith("poco://send_mail")){
				sendMailByIntent(url);
			}else if(url.startsWith("poco://mainpage")){
				returnResult();
			}else if(url.startsWith("uppay://")){
				Intent mIntent = new Intent();
				mIntent.setAction(Intent.ACTION_VIEW);
				mIntent.setData(Uri.parse(url));	
				startActivity(mIntent);
			}else if(url.startsWith("printalipay://")){
				openAlipay(url);
			} else if(url.startsWith("weixin://")){
				//not loaded in the WebView
			}else if(url.startsWith("pocoprintbeauty://") || url.startsWith("pocoprintBeauty://")){
				openChoose(url);
			}else if(url.startsWith("pocoprint://copy/")){
				
				// useClipBoard reads the action between the scheme and the query, so copy and game
				// links share it and are told apart there.
				useClipBoard(url);
			}else if(url.startsWith("pocoprint://game/")){//游戏跳转
				useClipBoard(url);
			}
			else{
				// Plain links load in this WebView. Leaving the page hides the upload-success
				// badge and brings the close button back, but only once the upload has finished.
				view.loadUrl(url);
				if(mSuccessLay.getVisibility() == View.VISIBLE && hasZipUpLoaded)
				{
					mSuccessLay.setVisibility(View.GONE);
					mBtnClose.setVisibility(View.VISIBLE);
				}
				return false;
			}
			return handle;
		}
		
		/**
		 * Runs for every page start, including the first loadUrl, which does not pass through
		 * shouldOverrideUrlLoading, so it repeats the payment-marker check and handles the
		 * app-link scheme and the exit URLs.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			PLog.out("debug", "回调1："+url);
			if(url.contains("payresult=poco_success")){
				PLog.out("debug", "设置返回方式,回调首页");
				backToListPage = true;
			}else{
				backToListPage = false;
			}
			// Links of this scheme open the app when its package is installed; otherwise they only
			// show a message and stop. startWeixin finishes this activity.
			if(url.startsWith("weixin://") && PrinterNetCore.isAvilible(webContext,"com.tencent.mm")){
				startWeixin(url);
			} else if(url.startsWith("weixin://") && !PrinterNetCore.isAvilible(webContext,"com.tencent.mm")){
				Utils.msgBox(webContext, "你的设备还没有安装微信，请安装后重试");
				return;
			} else if(url.startsWith("fbconnect://success") || url.startsWith("http://www.photoprint.example") || url.startsWith("poco://mainpage")){
				returnResult();
				return;
			}
			if(mSuccessLay.getVisibility() == View.VISIBLE && hasZipUpLoaded)
			{
				mSuccessLay.setVisibility(View.GONE);
				mBtnClose.setVisibility(View.VISIBLE);
			}
			// While an upload is still pending, each page start shows the progress group again at
			// 0%.
			if(!hasZipUpLoaded && zipFile != null){
				Message msg = new Message();
				msg.what = 2;
				msg.obj = 0;
				handler.sendMessage(msg);
			}
		}
		
		/**
		 * Starts the upload only when it has not succeeded yet, no attempt is running, the zip
		 * file exists and a serial was given. A bright-screen wake lock is taken first; it is
		 * released on success, when the user declines a retry, or in onPause.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			PLog.out("debug", "回调2："+url);
			if(!hasZipUpLoaded && !s_loseInquire && zipFile != null && new File(zipFile).exists()
					&& mSerial!=null && mSerial.length()>0){ //only start the upload when none is running
				PowerManager mPowerManag = (PowerManager) getSystemService(Context.POWER_SERVICE);
				mWakeLock= mPowerManag.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
				mWakeLock.acquire();
				TongJi2.AddCountByRes(WebActivity.this, R.integer.冲印_上传素材);
				sendFile();
			}
		}

		/**
		 * Cancelling makes the load fail on any certificate error instead of going on.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}
		
		/**
		 * The page reports statistics by requesting resources with this scheme; the request still
		 * goes to the default handling afterwards.
		 */
		@Override
		public void onLoadResource(WebView view, String url) {
			if(url.startsWith("poco://tongji/")){
				PLog.out("debug", "web统计："+url);
				sendTongji(url);
			}
			super.onLoadResource(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			PLog.out("debug", "回调5："+failingUrl);
			// Only load failures of the order page URL are counted.
			if(failingUrl.startsWith("http://print.photoprint.example/beautyindex.php?r=index/order")){
				TongJi2.AddCountByRes(WebActivity.this, R.integer.冲印_确认订单_加载失败);
			}
		}
	}
	
	/**
	 * Reduces a JSON reply to one string. With status 1 it returns serial_num if present,
	 * otherwise message; any other status logs the message and returns null. Empty input, a
	 * missing status and invalid JSON also return null. For example
	 * {"status":"1","message":"success"} yields success, the value that sendFile and the status
	 * check compare against.
	 */
	private String decoderResult(String result){ 
			String mResult = null; 
			JSONObject jsonObject; 
			if(!TextUtils.isEmpty(result)){ 
				try { 
					jsonObject = new JSONObject(result);
					String status = null;
					if(jsonObject.has("status")){ 
						status = jsonObject.getString("status"); 
						if(status.equalsIgnoreCase("1")){ 
							if(jsonObject.has("serial_num")){ 
								mResult = jsonObject.getString("serial_num");
							}else if(jsonObject.has("message")){
								mResult = jsonObject.getString("message"); 
							} 
						}else{ 
							mResult = null; 
							if(jsonObject.has("message")){ 
								String msg = jsonObject.getString("message"); 
								PLog.out("debug", "error:"+msg);
							} 
						} 
					} 
				} catch (JSONException e) { 
					e.printStackTrace();
				}
			} 
		return mResult; 
	} 
	
	/**
	 * Built on the main thread together with the activity, so every message handled here runs
	 * where views may be touched. Codes: 1 upload finished (obj 100 for success, below 100 for
	 * failure), 2 show progress with obj as the percent, 3 failed attempt to retry, 4 status check
	 * after a broken connection, ALIPAY_RESULT payment reply as a String.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1: //上传完成
					// Clearing both flags ends the in-flight state before either outcome is shown.
					Uploading = false;
					s_loseInquire = false;
					if(mUpdateProgressBar!=null){
						progLay.setVisibility(View.GONE);
						mSuccessLay.setVisibility(View.GONE);
						mBtnClose.setVisibility(View.VISIBLE);
					}
					// obj must be an Integer here; every sender in this class boxes an int.
					if((Integer) msg.obj == 100){
						TongJi2.AddCountByRes(WebActivity.this, R.integer.冲印_上传素材_成功);
						if(mWakeLock!=null && mWakeLock.isHeld()){
							mWakeLock.release();
							mWakeLock = null;
						}
						mSuccessText.setText("上传成功");
						mSuccessLay.setVisibility(View.VISIBLE);
						mBtnClose.setVisibility(View.GONE);
						// Pushes the new hasZipUpLoaded value into the page through the same
						// method that page scripts call.
						new WebAppInterface(webContext).getUploadResult();
					}else if((Integer) msg.obj <100){
						s_loseInquire = false;
						// The failure dialog cannot be dismissed without a choice: yes restarts
						// the upload with a fresh retry count, no ends the attempt and releases
						// the wake lock.
						AlertDialog alert = new AlertDialog.Builder(webContext).create();
						alert.setTitle("提示");
						alert.setMessage("上传图片失败，是否重新上传?");
						alert.setCancelable(false);
						alert.setCanceledOnTouchOutside(false);
						alert.setButton(AlertDialog.BUTTON_POSITIVE, "是", new DialogInterface.OnClickListener()
						{  
							public void onClick(DialogInterface dialog, int which) {  
								sendFile();
								reUploadCount = 0;
							}  
						});
						alert.setButton(AlertDialog.BUTTON_NEGATIVE, "否", new DialogInterface.OnClickListener()
						{  
							public void onClick(DialogInterface dialog, int which) {
								Uploading = false;
								if(mWakeLock!=null && mWakeLock.isHeld()){
									mWakeLock.release();
									mWakeLock = null;
								}
							}  
						});
						alert.show();
					}
					break;
				case 2:
					if(mUpdateProgressBar!=null){
						mBtnClose.setVisibility(View.GONE);
						mSuccessLay.setVisibility(View.GONE);
						progLay.setVisibility(View.VISIBLE);
						// The percent in obj drives both the bar and its label, so 40 shows 40%.
						mUpdateProgressBar.setPos((Integer) msg.obj);
						mPercentTxt.setText((Integer) msg.obj +"%");
					}
					break;
				case 3:
					PLog.out("debug","重传");
					// The count is checked after the increment: failures 1 and 2 retry
					// automatically and the third shows the retry dialog, so three attempts run
					// before the user is asked. The null check also stops retries once onDestroy
					// has cleared the bar.
					reUploadCount ++;
					if(reUploadCount <3){
						if(mUpdateProgressBar!=null){
							mBtnClose.setVisibility(View.GONE);
							mSuccessLay.setVisibility(View.GONE);
							progLay.setVisibility(View.VISIBLE);
							mUpdateProgressBar.setPos(0);
							mPercentTxt.setText("0%");
							sendFile();
						}
					}else{
						if(mUpdateProgressBar!=null){
							progLay.setVisibility(View.GONE);
							mSuccessLay.setVisibility(View.GONE);
							mBtnClose.setVisibility(View.VISIBLE);
						}
						s_loseInquire = false;
						AlertDialog alert = new AlertDialog.Builder(webContext).create();
						alert.setTitle("提示");
						alert.setMessage("上传图片失败，是否重新上传?");
						alert.setCancelable(false);
						alert.setCanceledOnTouchOutside(false);
						alert.setButton(AlertDialog.BUTTON_POSITIVE, "是", new DialogInterface.OnClickListener()
						{  
							public void onClick(DialogInterface dialog, int which) {  
								sendFile();
								reUploadCount = 0;
						}  
						});
						alert.setButton(AlertDialog.BUTTON_NEGATIVE, "否", new DialogInterface.OnClickListener()
						{  
							public void onClick(DialogInterface dialog, int which) {
								Uploading = false;
								if(mWakeLock!=null && mWakeLock.isHeld()){
									mWakeLock.release();
									mWakeLock = null;
								}
							}  
						});
						alert.show();
					}
					break;
				case 4:
					// The status check runs on its own thread because openUrl blocks. It asks the
					// server by serial whether the upload arrived: success ends like a normal
					// upload, a negative reply goes to the retry path, and another IOException
					// retries only if the upload was not cancelled.
					Runnable o = new Runnable() {
						@Override
						public void run() {
							String mResult = null;
							try {
								Mbundle bundler = new Mbundle();
								bundler.add("id", mSerial);
								
								rquest = new HttpUploadUtils();
								String result = rquest.openUrl("http://upload.photoprint.example/ultra_upload_service/upload.check.app.print.php","GET",bundler);
								mResult = decoderResult(result);
								PLog.out("deubg","确认结果返回:"+result+"---"+mResult);
								if(mResult != null && mResult.equals("success")){
									hasZipUpLoaded = true;
									Message msg = new Message();
									msg.what = 1;
									msg.obj = 100;
									handler.sendMessage(msg);
								}else{
									Message msg = new Message();
									msg.what = 3;
									msg.obj = 0;
									handler.sendMessage(msg);
								}
							} catch (IOException e) {
								if(s_loseInquire){
									Message msg = new Message();
									msg.what = 3;
									msg.obj = 0;
									handler.sendMessage(msg);
								}
							}
						}
					};
					new Thread(o).start();
					break;
				case ALIPAY_RESULT:
					// The reply is stored in Result so its accessors can parse it; a null reply
					// only shows a failure toast.
					Result.sResult = (String) msg.obj;
					if (Result.sResult == null){
						Toast.makeText(WebActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(WebActivity.this, Result.getResultString(), Toast.LENGTH_SHORT).show();
						String resultCode = Result.getResultCode();
						PLog.out("debug", "result:"+Result.sResult);
						// The raw reply is sent to the server Base64-encoded as return_data.
						final String result = Base64.encode(Result.sResult.getBytes());
						// Only result code 9000 reports the payment to the server; any other code
						// stops after the toast.
						if(resultCode.equals("9000")){
							progressbar = new ProgressDialog(webContext);
							progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressbar.setCancelable(false);
							progressbar.setCanceledOnTouchOutside(false);
							progressbar.setMessage("连接中...");
							progressbar.show();
							Runnable vo = new Runnable() {
								@Override
								public void run() {
									try {
										Mbundle bundler = new Mbundle();
										bundler.add("r", "api/alipay_return");
										bundler.add("return_data", result);
										
										rquest = new HttpUploadUtils();
										String urlResult = rquest.openUrl("http://print.photoprint.example/beautyindex.php","GET",bundler);
										if(urlResult == null){
											urlResult = rquest.openUrl("http://print.photoprint.example/beautyindex.php","GET",bundler);
										}
										if(urlResult == null){
											handler.post(new Runnable() {
												@Override
												public void run() {
													if(progressbar != null){
														progressbar.dismiss();
														progressbar = null;
													}
													Toast.makeText(WebActivity.this, "网络连接失败，获取结果错误，请查看“我的订单”", Toast.LENGTH_SHORT).show();
												}
											});
										}else{
											PLog.out("debug", "返回链接:"+urlResult);
											urlResult = getUrl(urlResult);
											if(urlResult!=null && urlResult.length()>0 && urlResult.startsWith("http://")){
												final String url = urlResult;
												handler.post(new Runnable() {
													@Override
													public void run() {
														if(progressbar != null){
															progressbar.dismiss();
															progressbar = null;
														}
														mWebView.loadUrl(Uri.parse(url).toString());
													}
												});
											}else{
												postDismissProgress();
											}
										}
									} catch (IOException e) {
										e.printStackTrace();
										postDismissProgress();
									}
								}
							};
							new Thread(vo).start();
						}
					}					
					break;
			}
		}
	};
	
	/**
	 * Finishes this activity, then hands the link to that one package only; the new-task flag
	 * starts it outside this task.
	 */
	private void startWeixin(String url){
		finish();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		intent.setPackage("com.tencent.mm");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Shared exit to the main screen: shuts any running upload connection, hides the keyboard,
	 * stops the page, finishes, and asks the main screen, when one exists, to open the print page.
	 */
	private void returnResult(){
		if(rquest !=null)
			rquest.shutdownConnect();
		hideKeyboard();
		mWebView.stopLoading();
		finish();
		if(PocoCamera.main != null)
			PocoCamera.main.openPrintPage();
	}
	
	/**
	 * Posted to the handler so it runs on the main thread, whatever thread calls it.
	 */
	public void hideKeyboard(){
		handler.post(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) webContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
		        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		});
	}
	
	/**
	 * Splits the query after '?' into key/value pairs and counts each of the two id keys it finds.
	 * Items without exactly one '=' are skipped, so a=1&b&c=2=3 keeps only a. With no '?' the
	 * whole URL is parsed, because indexOf gives -1 and the substring starts at 0.
	 */
	private void sendTongji(String url){
		url = url.substring(url.indexOf('?')+1);
		Bundle bundle = new Bundle();
		if(TextUtil.isEmpty(url) || url.indexOf("=")==-1) return;
		String[] array = url.split("&");
		for (String item : array) {
			String[] data = item.split("=");
			if(data.length == 2){
				bundle.putString(data[0], data[1]);
			}
		}
		if(bundle.containsKey("pocotongjiid")){
			String groupId;
			try {
				groupId = bundle.getString("pocotongjiid");
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
			TongJi2.AddCountById(groupId);
		}
		if(bundle.containsKey("defaultpocotongjiid")){
			String groupId;
			try {
				groupId = bundle.getString("defaultpocotongjiid");
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
			TongJi2.AddCountById(groupId);
		}
	}

	/**
	 * Finishes the activity before parsing, so the page closes whether or not a mail app opens.
	 * Returns 1 when a mailto key is present, even if no app accepts the intent, and 0 otherwise.
	 * The value is placed after mailto: as it appears in the query.
	 */
	private int sendMailByIntent(String url){
		mWebView.stopLoading();
		finish();
		
		url = url.substring(url.indexOf('?')+1);
		Bundle bundle = new Bundle();
		if(TextUtil.isEmpty(url) || url.indexOf("=")==-1) return 0;
		String[] array = url.split("&");
		for (String item : array) {
			String[] data = item.split("=");
			if(data.length == 2){
				bundle.putString(data[0], data[1]);
			}
		}
		
		if(bundle.containsKey("mailto")){
			String mailAddr = bundle.getString("mailto");
			
			Intent data=new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:"+mailAddr));
			data.putExtra(Intent.EXTRA_SUBJECT, "标题");
			data.putExtra(Intent.EXTRA_TEXT, "内容");
			try 
			{
				startActivity(data);
				return 1;
			} catch (Exception e) {
				Utils.msgBox(webContext, "没有找到可用的邮箱，请安装绑定邮箱后重试!");
				e.printStackTrace();
			}
			return 1;
		}
		return 0;
	}
	
	/**
	 * Handles a make request from the page: reads mode, goods_id (default 2) and maxpage. For
	 * lomo, album or 5rphoto it closes this page and opens either the editor with earlier chosen
	 * photos that still exist on disk, or a picker. Mode none instead fetches a serial and loads
	 * the order page here. An unknown or missing mode, or a type other than make, does nothing.
	 */
	private void openChoose(String url){
		url = url.substring(url.indexOf('?')+1);
		Bundle bundle = new Bundle();
		if(TextUtil.isEmpty(url) || url.indexOf("=")==-1) return;
		String[] array = url.split("&");
		for (String item : array) {
			String[] data = item.split("=");
			if(data.length == 2){
				bundle.putString(data[0], data[1]);
			}
		}
		String instruction ;
		instruction = bundle.getString("type");
		if(instruction!=null && instruction.equals("make")){
			String mode = bundle.getString("mode");
			if(mode == null)
				return;
			String producteId = "2";
			if(bundle.containsKey("goods_id"))
				producteId = bundle.getString("goods_id");
			
			PLog.out("debug", "mode:"+mode+"---producteId"+producteId);
			GOODS_id = producteId;
			// A non-numeric maxpage falls back to 0, the unset value.
			if(bundle.containsKey("maxpage")){
				try {
					MAX_PHOTO_SIZE = Integer.parseInt(bundle.getString("maxpage"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					MAX_PHOTO_SIZE = 0;
			}
			}
			if (mode.equalsIgnoreCase("lomo")) { //lomo直接选图
				mWebView.stopLoading();
				finish();
				// Kept in the static field so mOnPrinterSelected knows which editor to open when
				// the picker returns.
				makePhotoMode = 2;
				if(MAX_PHOTO_SIZE == 0)
					MAX_PHOTO_SIZE = 1;
				
				// Earlier selections for this mode are reused only while their file still exists,
				// and each surviving path is also appended to sendFiles.
				ArrayList<ImageShow> mImages = PrinterNetCore.getChoosedImage(2);
				ArrayList<ImageShow> mTempPaths = new ArrayList<ImageShow>();
				if(mImages!=null && mImages.size()>0){
					for(int i=0;i<mImages.size();i++){
						File file = new File(mImages.get(i).getmPath());
						if(file.exists()){
							mTempPaths.add(mImages.get(i));
							sendFiles.add(mImages.get(i).getmPath());
						}
					}
					PLog.out("debug", "选择LOMO卡图-有已选记录，直接跳转lomo");
					PocoCamera.main.openPhotoLomo(mTempPaths,GOODS_id,MAX_PHOTO_SIZE);
				}else{
					PhotoPickerPage page = new PhotoPickerPage(PocoCamera.main);
					page.setMode(4);
					// The lomo picker allows 15 photos per unit of MAX_PHOTO_SIZE, so maxpage 2
					// allows 30 and no maxpage allows 15.
					page.setChooseMaxNumber(MAX_PHOTO_SIZE*15);
					page.setChooseMinNumber(1);
					page.setOnChooseListener(mOnPrinterSelected);
					PocoCamera.main.popupPage(page);
					mPhotoPicker = page;
				}
			}else if(mode.equalsIgnoreCase("album")){//相册
				mWebView.stopLoading();
				finish();
				makePhotoMode = 3;
				// Album defaults to 22 and always adds one, so no maxpage gives 23 and maxpage 10
				// gives 11; its picker needs at least 2 photos.
				if(MAX_PHOTO_SIZE == 0)
					MAX_PHOTO_SIZE = 22;
				MAX_PHOTO_SIZE++;
				
				ArrayList<ImageShow> mImages = PrinterNetCore.getChoosedImage(3);
				ArrayList<ImageShow> mTempPaths = new ArrayList<ImageShow>();
				if(mImages!=null && mImages.size()>0){
					for(int i=0;i<mImages.size();i++){
						File file = new File(mImages.get(i).getmPath());
						if(file.exists()){
							mTempPaths.add(mImages.get(i));
							sendFiles.add(mImages.get(i).getmPath());
						}
					}
					PLog.out("debug", "选择LOMO卡图-有已选记录，直接跳转Album");
					PocoCamera.main.openPrintAlbum(mTempPaths,GOODS_id,MAX_PHOTO_SIZE);
				}else{
					PhotoPickerPage page = new PhotoPickerPage(PocoCamera.main);
					page.setMode(4);
					page.setChooseMaxNumber(MAX_PHOTO_SIZE);
					page.setChooseMinNumber(2);
					page.setOnChooseListener(mOnPrinterSelected);
					PocoCamera.main.popupPage(page);
					mPhotoPicker = page;
				}
			}else if(mode.equalsIgnoreCase("5rphoto")){//5rphoto
				mWebView.stopLoading();
				finish();
				makePhotoMode = 4;
				if(MAX_PHOTO_SIZE == 0)
					MAX_PHOTO_SIZE = 1;
				
				ArrayList<ImageShow> mImages = PrinterNetCore.getChoosedImage(4);
				ArrayList<ImageShow> mTempPaths = new ArrayList<ImageShow>();
				if(mImages!=null && mImages.size()>0){
					for(int i=0;i<mImages.size();i++){
						File file = new File(mImages.get(i).getmPath());
						if(file.exists()){
							mTempPaths.add(mImages.get(i));
							sendFiles.add(mImages.get(i).getmPath());
						}
					}
					PLog.out("debug", "选择LOMO卡图-有已选记录，直接跳转5rphoto");
					PocoCamera.main.openPrint5RPhoto(mTempPaths,GOODS_id,MAX_PHOTO_SIZE);
				}else{
					PhotoPickerPage page = new PhotoPickerPage(PocoCamera.main);
					page.setMode(4);
					// 5rphoto allows 9 photos per unit, so the default of 1 allows 9.
					page.setChooseMaxNumber(MAX_PHOTO_SIZE*9);
					page.setChooseMinNumber(1);
					page.setOnChooseListener(mOnPrinterSelected);
					PocoCamera.main.popupPage(page);
					mPhotoPicker = page;
				}
			}else if(mode.equalsIgnoreCase("none")){//无跳转模式
				// Mode none stays on this page: a spinner shows while a worker thread fetches a
				// serial. The main thread then loads the order page with that serial, GOODS_id and
				// the app version, or shows a network error toast when the serial is empty.
				progressbar = new ProgressDialog(webContext);
				progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressbar.setCancelable(false);
				progressbar.setCanceledOnTouchOutside(false);
				progressbar.setMessage("连接中...");
				progressbar.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// A main-looper handler is made here so that the result runs on the main
						// thread; the local mSerial hides the field of the same name.
						final Handler handler = new Handler(Looper.getMainLooper());
						final String mSerial = PrinterNetCore.getSerialNum();
						if(mSerial !=null && mSerial.length() >0){
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(progressbar != null){
										progressbar.dismiss();
										progressbar = null;
									}
									String mUrl = "http://print.photoprint.example/beautyindex.php?r=index/order&id="+mSerial+"&goods_id="+GOODS_id+"&appver="+ Utils.getAppVersionNoSuffix(webContext);
									if(mUrl!=null && mUrl.length()>0 && mUrl.startsWith("http://")){
										final String url = mUrl;
										mWebView.loadUrl(Uri.parse(url).toString());
									}
								}
							});
						}
						else{
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(progressbar != null){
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
	
	/**
	 * Indices of checked survey options as strings, filled by the multi-choice listener and
	 * emptied on submit.
	 */
	private ArrayList<String> mCustomTips = new ArrayList<String>();
	/**
	 * Methods that page scripts call through AndroidPrintInterface. These calls arrive on a
	 * WebView thread, which is why getUploadResult posts to the handler before touching the
	 * WebView.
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
	    public void getUploadResult(){
	    	handler.post(new Runnable() {
				@Override
				public void run() {
					if(mWebView != null){
						PLog.out("debug", "网站回调JS");
						// Calls the page function with the flag as a quoted string, so after
						// success it runs pocoPrintUploadCallbackInteface('true').
						mWebView.loadUrl("javascript:pocoPrintUploadCallbackInteface('" + hasZipUpLoaded + "')");
					}
				}
			});
	    }
	}
	
	/**
	 * The part after '?' is URL-decoded, then Base64-decoded into the order data for the payment
	 * SDK; a link without '?' does nothing. pay blocks, so it runs on its own thread and its reply
	 * comes back as ALIPAY_RESULT.
	 */
	private void openAlipay(String url){
		int pos = url.indexOf("?");
		if(pos!=-1){
			String params = url.substring(pos + 1);
			params = URLDecoder.decode(params);
			params = new String(Base64.decode(params));
			PLog.out("marlow", "支付参数params:"+params);
			final String alipayInfo = params;
			// Cleared before the new call; the ALIPAY_RESULT case overwrites it with the new
			// reply.
			Result.sResult = null;
			
	        Thread payThread = new Thread(){
	        	public void run() {  
	        		AliPay alipay = new AliPay(WebActivity.this, handler);
	        		String result = alipay.pay(alipayInfo);
					
					Message msg = new Message();
					msg.what = ALIPAY_RESULT;
					msg.obj = result;
					handler.sendMessage(msg);
				}
	        };
	        payThread.start();
		}
	}
	
	/**
	 * Runs when the picker returns. It saves the picker's selected image info as stack state for
	 * the print page, replaces sendFiles with the chosen paths, closes the popups and opens the
	 * editor for makePhotoMode 3, 2 or 4; any other value only closes the popups. A null array
	 * does nothing.
	 */
	private PhotoPickerPage.OnChooseImageListener mOnPrinterSelected = new PhotoPickerPage.OnChooseImageListener(){
		@Override
		public void onChoose(String[] strings){
			if (strings != null){
				if (mPhotoPicker != null){
					ImageStore.ImageInfo[] infos = mPhotoPicker.getSelImgs();
					Object[] params = new Object[]{infos};
					PageStack.setStackInfo(PocoCamera.PAGE_PRINT, params);
					mPhotoPicker = null;
				}
				// An empty array keeps whatever sendFiles already held.
				if(strings != null && strings.length>0){
					sendFiles.clear();
					for (String string : strings) {
						PLog.out("marlow", string);
						sendFiles.add(string);
					}
				}
				PocoCamera.main.closeAllPopupPage();
				if(makePhotoMode == 3){
					PLog.out("debug","选择相册");
					PocoCamera.main.openPrintAlbum((List) sendFiles,GOODS_id,MAX_PHOTO_SIZE);
				}else if(makePhotoMode == 2){
					PLog.out("debug","选择LOMO卡图");
					PocoCamera.main.openPhotoLomo((List) sendFiles,GOODS_id,MAX_PHOTO_SIZE);
				}else if(makePhotoMode == 4){
					PLog.out("debug","选择5rPhoto");
					PocoCamera.main.openPrint5RPhoto((List) sendFiles,GOODS_id,MAX_PHOTO_SIZE);
				}
			}
		}
	};
	
	/**
	 * Paths handed to the editors: openChoose appends reused selections to it, and the picker
	 * listener replaces its contents.
	 */
	private List<String> sendFiles = new ArrayList<String>();
	
	
	//使用剪切板
	private void useClipBoard(String url){
		Bundle bundle = new Bundle();
		String str_action = null;
		int pos = url.indexOf("?");
		if(pos!=-1){
			int start = url.indexOf("://");
			str_action = url.substring(start + 3, pos - 1);
			PLog.out("debug", "pocoprint 指令:" + str_action);
			String params = url.substring(pos + 1);
			if(params != null){
				String[] arr = params.split("&");
				for(int i=0; i<arr.length; i++){
					String item = arr[i];
					String[] data = item.split("=");
					if(data.length == 2){
						bundle.putString(data[0], data[1]);
					}
				}
			}
		}
		
		if(str_action != null && str_action.equals("copy")){
			String order_no = bundle.getString("order_no");
			if(order_no != null){
				ClipboardManager clipboard = (ClipboardManager) webContext.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(order_no);
				Toast.makeText(webContext, "已复制成功", Toast.LENGTH_SHORT).show();
			}
		}else if(str_action != null && str_action.equals("game")){
			String orderNo = bundle.getString("order_no");
			String orderKey = bundle.getString("key");
			String share_url = URLDecoder.decode(bundle.getString("share_url"));
			PrintPage page = (PrintPage)PocoCamera.main.setPrintPage();
			page.openPrintshowPage(orderNo,orderKey,share_url);
			mWebView.stopLoading();
			finish();
		}
	}
	
	/**
	 * Sends the survey answer with device and app details plus an MD5 key over android, the app
	 * version, zaldeZo and the result. It blocks on the network, so every caller here runs it on a
	 * worker thread, and the reply is ignored.
	 */
	private void postSurveyResult(String result){
		Mbundle bundler = new Mbundle();
		bundler.add("r", "api/printsurvey");
		bundler.add("ua", "android");
		bundler.add("appver", Utils.getAppVersionNoSuffix(PocoCamera.main));
		bundler.add("camera_type", "zaldeZo");
		bundler.add("result", result);
		bundler.add("machine_code", Utils.get_machine_imei());
		bundler.add("machine_type", Utils.get_machine_mode());
		bundler.add("machine_factory", Build.MANUFACTURER);
		bundler.add("upload_finish", hasZipUpLoaded?"1":"0");
		bundler.add("iswifi", Utils.isWifi()?"1":"0");
		bundler.add("os_vision", Build.VERSION.RELEASE);
		bundler.add("key", PrinterNetCore.MD5("android" + Utils.getAppVersionNoSuffix(PocoCamera.main) + "zaldeZo" + result));

		HttpUploadUtils utils = new HttpUploadUtils();
		try {
			utils.openUrl("http://print.photoprint.example/beautyindex.php", "GET", bundler);
			PLog.out("debug", "返回：");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		// Takes back the wake lock that onPause released, but only while an upload is still
		// running.
		if(Uploading && (mWakeLock == null || !mWakeLock.isHeld()) ){
			PowerManager mPowerManag = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock= mPowerManag.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
			mWakeLock.acquire();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The lock is always dropped when the activity leaves the foreground, so the screen is not
		// held on in the background.
		if(mWakeLock!=null && mWakeLock.isHeld()){
			mWakeLock.release();
			mWakeLock = null;
		}
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Clearing s_loseInquire first stops the IOException caused by shutdownConnect from
		// starting a status check after the activity is gone.
		if(rquest != null){
			s_loseInquire = false;
			rquest.shutdownConnect();
		}
		if(mWebView != null){
			mWebView.stopLoading();
			mWebView.destroyDrawingCache();
			mWebView.destroy();
			mWebView = null;
		}
		if(mUpdateProgressBar != null){
			mUpdateProgressBar.setVisibility(View.GONE);
			mUpdateProgressBar = null;
		}
		
		super.onDestroy();
	}
	/**
	 * Decides back in order. After payment success with no upload running it returns to the main
	 * screen; otherwise it goes back in page history; during an upload it asks before cancelling;
	 * with backtoprintpage it may show the survey, then returns to the main screen; otherwise it
	 * may show the survey and only finishes; else it uses the default back.
	 */
	@Override
	public void onBackPressed() {
		if(backToListPage && !s_loseInquire){
			backToListPage = false;
			returnResult();
			return;
		}
		if(mWebView.canGoBack())
			mWebView.goBack();
		else if(s_loseInquire){
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle("提示");
			alert.setMessage("正在上传图片，返回将断开上传，确定返回?");
			alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener()
			{  
			    @Override  
			    public void onClick(DialogInterface dialog, int which) {  
			    	// Clearing the flag before shutting the connection stops the failed request
			    	// from starting a check, and the repeated onBackPressed then skips this
			    	// dialog.
			    	s_loseInquire = false;
			    	rquest.shutdownConnect();
					onBackPressed();
			    }  
			});
			alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener)null);
			alert.show();
		}else if(mBackToPrintpage){
			// The survey appears at most once per activity and only while the stored help flag is
			// set; submitting clears that flag, cancelling does not.
			if(showSurvey && Configure.queryHelpFlag("android_survey")){
				showSurvey = false;

				new AlertDialog.Builder(WebActivity.this).setTitle("非常遗憾亲要离开，希望您能说出遇到的问题，我们会尽快改进。")
					.setMultiChoiceItems(new String[]{"纯粹无聊玩一玩", "对产品没有需求", "不信任，不放心", "没有支付方式", "价格过高", "其它"}, null, new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which,	boolean isChecked) {
							if(isChecked){
								mCustomTips.add(which+"");
							}else{
								if(mCustomTips.contains(which+"")){
									mCustomTips.remove(which+"");
								}
							}
							PLog.out("debug", "选项："+which);
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Configure.clearHelpFlag("android_survey");
							// Joins the checked indices with |, so options 0 and 3 checked in that
							// order give 0|3; submitting with nothing checked sends 6, and cancel
							// sends 7.
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < mCustomTips.size(); i++) {
								if(i == mCustomTips.size() - 1){
									sb.append(mCustomTips.get(i));
								}else{
									sb.append(mCustomTips.get(i)).append("|");
								}
							}
							
							String result = sb.toString();
							PLog.out("debug", "结果：" + result);
							mCustomTips.clear();
							if(result == null || result.length() <= 0)
								result = "6";
							final String finalResult = result;
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									postSurveyResult(finalResult);
								}
							}).start();
							returnResult();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									postSurveyResult("7");
								}
							}).start();
							returnResult();
						}
					}).show();
			}else{
				returnResult();
			}
		}else if(showSurvey && Configure.queryHelpFlag("android_survey")){
			new AlertDialog.Builder(WebActivity.this).setTitle("非常遗憾亲要离开，希望您能说出遇到的问题，我们会尽快改进。")
			.setMultiChoiceItems(new String[]{"纯粹无聊玩一玩", "对产品没有需求", "不信任，不放心", "没有支付方式", "价格过高", "其它"}, null, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which,	boolean isChecked) {
					if(isChecked){
						mCustomTips.add(which+"");
					}else{
						if(mCustomTips.contains(which+"")){
							mCustomTips.remove(which+"");
						}
					}
					PLog.out("debug", "选项："+which);
				}
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Configure.clearHelpFlag("android_survey");
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < mCustomTips.size(); i++) {
						if(i == mCustomTips.size() - 1){
							sb.append(mCustomTips.get(i));
						}else{
							sb.append(mCustomTips.get(i)).append("|");
						}
					}
					
					String result = sb.toString();
					PLog.out("debug", "结果：" + result);
					mCustomTips.clear();
					if(result == null || result.length() <= 0)
						result = "6";
					final String finalResult = result;
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							postSurveyResult(finalResult);
						}
					}).start();
					// Unlike the branch above, this path only finishes and does not open the print
					// page.
					finish();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							postSurveyResult("7");
						}
					}).start();
					finish();
				}
			}).show();
		}else{
			super.onBackPressed();
		}
	}
	/**
	 * Spinner shown during the payment and serial requests; it is shown and dismissed only on the
	 * main thread, and null means none is open.
	 */
	ProgressDialog progressbar;

	/**
	 * Dismisses the spinner from any thread by posting the work to the handler.
	 */
	private void postDismissProgress(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(progressbar != null){
					progressbar.dismiss();
					progressbar = null;
				}
			}
		});
	}
}
