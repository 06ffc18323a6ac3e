/*
 * Builds a full-screen page that offers two share buttons after a print order and, when a share
 * succeeds, asks the parent PrintPage to open the lottery page for the order set through
 * setOrderNo. The WX button sends mShowUrl with a bundled icon through SendWXAPI and waits for
 * mWXCallListener. The Weibo button first caches an icon on the SD card, then sendToSina posts it
 * on a background thread. If no token is stored, it binds the account first through SSO, or else
 * through WebViewActivity, whose result comes back via onActivityResult_2. The return button, the
 * close button and onBack all clear the parent's page stack and reopen its print web page.
 */
package cn.garmevio.PagePrinter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.blogcore.SinaBlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import my.Share.SharePage;
import my.Share.WebViewActivity;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.ImageButton;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.Utils;
import my.zaldeZo.wxapi.SendWXAPI;

/**
 * Must be added directly to a PrintPage: getParentView casts getParent(), so any other parent
 * makes the button handlers fail with ClassCastException.
 */
public class PrintShow extends RelativeLayout implements IPage{

	/**
	 * Used both for the account-binding result and for the Weibo send result; true means that step
	 * succeeded.
	 */
	public interface BindWeiboCompleteListener
	{
		public void bindComplete(boolean flag);
	}

	/**
	 * Created lazily by bindSina and replaced by a new instance on every send, so
	 * onActivityResult_2 forwards to whichever instance was assigned last.
	 */
	private SinaBlog mSina;
	private ImageButton mSianBtn;
	private ImageButton mWXBtun;
	/**
	 * Default link, replaced by setOrderNo; it is sent as the WX link and appended to the end of
	 * the Weibo text.
	 */
	private String mShowUrl = "world.printshare.example";
	private String mOrderNo;
	private String mOrderKey;


	/**
	 * Views are built before SharePage.initBlogConfig runs, and both happen before any button can
	 * be clicked.
	 */
	public PrintShow(Context context) {
		super(context);
		initialize(context);
		SharePage.initBlogConfig();
	}

	private  void initialize(Context context)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout mainlay = new RelativeLayout(context);
		this.addView(mainlay,params);
		mainlay.setBackgroundResource(R.drawable.lotter_page_bg);

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		FrameLayout topBarlayout = new FrameLayout(context);
		mainlay.addView(topBarlayout,linearParams);
		// Ids 1 to 8 are assigned by hand so the RelativeLayout BELOW rules can refer to siblings;
		// they must stay distinct within mainlay.
		topBarlayout.setId(1);

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.LEFT;
		ImageView mImgTitleBarBg = new ImageView(context);
		mImgTitleBarBg.setBackgroundResource(R.drawable.frame_topbar_bk);
		topBarlayout.addView(mImgTitleBarBg,frameParams);

		FrameLayout.LayoutParams frameParams1 = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		frameParams1.gravity = Gravity.CENTER;
		TextView mTitle = new TextView(context);
		mTitle.setTextColor(0xff8c8c8a);
		mTitle.setTextSize(18);
		// Caps the title at 10 characters.
		mTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		topBarlayout.addView(mTitle, frameParams1);
		mTitle.setText("晒单有奖");

		FrameLayout.LayoutParams frameParams2 = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		frameParams2.gravity = Gravity.LEFT;
		frameParams2.leftMargin = Utils.getRealPixel(10);
		frameParams2.topMargin = Utils.getRealPixel(3);
		ImageButton mBtnReturn = new ImageButton(context, R.drawable.framework_back_btn_out, R.drawable.framework_back_btn_over);
		topBarlayout.addView(mBtnReturn, frameParams2);
		// Same action as the close button and onBack: drop the page stack and go back to the print
		// web page.
		mBtnReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PrintPage page = getParentView();
				page.clearPageStack();
				page.clearStackInfo();
				page.openPrintWebPage();
			}
		});
		mBtnReturn.setId(2);

		FrameLayout.LayoutParams frameParams3 = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		frameParams3.gravity = Gravity.RIGHT;
		frameParams3.rightMargin = Utils.getRealPixel(10);
		frameParams3.topMargin = Utils.getRealPixel(3);
		ImageButton mBtnClose = new ImageButton(context, R.drawable.main_topbar_close_out, R.drawable.main_topbar_close_over);
		topBarlayout.addView(mBtnClose, frameParams3);
		mBtnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PrintPage page = getParentView();
				page.clearPageStack();
				page.clearStackInfo();
				page.openPrintWebPage();
			}
		});
		mBtnClose.setId(3);


		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params1.topMargin = Utils.getRealPixel(74);
		// Depends on topBarlayout having received id 1 above; without an id, the BELOW rule would
		// have no anchor.
		params1.addRule(RelativeLayout.BELOW ,topBarlayout.getId());
		ImageView mImgv = new ImageView(context);
		mImgv.setImageResource(R.drawable.lotter_tilte_img);
		mainlay.addView(mImgv,params1);
		mImgv.setId(4);


		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.topMargin = Utils.getRealPixel(3);
		params2.addRule(RelativeLayout.BELOW, mImgv.getId());
		TextView text1 = new TextView(context);
		text1.setText(R.string.lotter_tip1);
		text1.setTextColor(0xffcd5152);
		mainlay.addView(text1, params2);
		text1.setId(5);

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params3.addRule(RelativeLayout.BELOW, text1.getId());
		TextView text2 = new TextView(context);
		text2.getPaint().setFakeBoldText(true);
		text2.setText("100%中奖！");
		text2.setTextColor(0xffcd5152);
		mainlay.addView(text2, params3);
		text2.setId(6);

		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params4.topMargin = Utils.getRealPixel(80);
		params4.addRule(RelativeLayout.BELOW, text2.getId());
		TextView text3 = new TextView(context);
		text3.setText("分享到：");
		text3.setTextColor(0xffcd5152);
		mainlay.addView(text3, params4);
		text3.setId(7);


		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params5.topMargin = Utils.getRealPixel(15);
		params5.addRule(RelativeLayout.BELOW, text3.getId());
		LinearLayout iconLay = new LinearLayout(context);
		iconLay.setOrientation(LinearLayout.HORIZONTAL);
		mainlay.addView(iconLay, params5);

		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Both button cells get weight 1 and the divider gets weight 0, so the two cells split the
		// leftover width equally and the divider keeps its natural width.
		lparams.weight = 1;
		lparams.gravity = Gravity.CENTER_VERTICAL;
		RelativeLayout WXlay = new RelativeLayout(context);
		iconLay.addView(WXlay,lparams);

		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mWXBtun = new ImageButton(context);
		mWXBtun.setButtonImage(R.drawable.print_share_wx_out, R.drawable.print_share_wx_over);
		mWXBtun.setOnClickListener(mOnClickListener);
		WXlay.addView(mWXBtun, params6);


		LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lparams1.weight = 0;
		lparams1.gravity = Gravity.CENTER_VERTICAL;
		ImageView deviceLine = new ImageView(context);
		deviceLine.setImageResource(R.drawable.print_share_device_line);
		iconLay.addView(deviceLine,lparams1);
		deviceLine.setId(8);


		LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lparams2.weight = 1;
		lparams2.gravity = Gravity.CENTER_VERTICAL;
		RelativeLayout sinalay = new RelativeLayout(context);
		iconLay.addView(sinalay,lparams2);

		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params7.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mSianBtn = new ImageButton(context);
		mSianBtn.setButtonImage(R.drawable.print_share_sina_out,R.drawable.print_share_sina_over);
		mSianBtn.setOnClickListener(mOnClickListener);
		sinalay.addView(mSianBtn,params7);
	}

	/**
	 * The order number and key are only read when a share succeeds, so this must be called before
	 * a share completes. A null showUrl would reach the Weibo text as the literal "null".
	 */
	public void setOrderNo(String orderNo,String orderKey,String showUrl){
		mOrderNo = orderNo;
		mOrderKey = orderKey;
		mShowUrl = showUrl;
	}

	/**
	 * One listener serves both share buttons and tells them apart by identity.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == mWXBtun){
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.print_show_icon);
				// The listener is added again on each click; onClose removes it when the page
				// closes.
				SendWXAPI.addListener( mWXCallListener);
				SendWXAPI.sendUrlToWeiXin(getContext(), mShowUrl ,"小伙伴快来围观点赞！我刚把照片私人定制印出来了!",null,bmp, false);
			} else if(v == mSianBtn){
				// The result of mkdirs is not checked; if the folder can't be made, the
				// FileOutputStream below throws and the catch reports failure.
				String path =  Utils.getSdcardPath() + "/zaldeZo/appdata/printer";
				File dir = new File(path);
				if(!dir.exists()){dir.mkdirs();}
				// The Weibo upload needs the share icon as a file, so it is cached once on the SD card
				String savePath = path + "/share_icon.thumb";
				File file = new File(savePath);
				if (!file.exists()) {
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.print_show_sina);
					try {
						FileOutputStream fos = new FileOutputStream(savePath);
						boolean saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.close();
						// Turns a false result from compress into an exception, so a failed encode
						// takes the same cleanup path as an I/O error.
						if(!saved) { throw new IOException(); }
					} catch(Exception ex) {
						// Removes any partial file; otherwise the exists() check would reuse a
						// broken icon on the next click.
						file.delete();
						Toast.makeText(getContext(), "分享到新浪微博失败，请重试!", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				final String content = "小伙伴们快来围观！我刚把手机里的照片通过美人相机印制出来了！照片效果好棒，非常满意。你也快快来定制属于你的个性印品吧!" + mShowUrl;
				final String file1 = savePath;
				// On success, opens the lottery page for the stored order; on failure, shows the
				// same toast as the caching error.
				PrintShow.this.sendToSina(file1, content,	new PrintShow.BindWeiboCompleteListener() {
					public void bindComplete(boolean flag) {
						if(flag){
							PrintPage page = getParentView();
							page.openPrintLotterPage(mOrderNo,mOrderKey);
						}else{
							Toast.makeText(getContext(), "分享到新浪微博失败，请重试!", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	};

	SendWXAPI.WXCallListener mWXCallListener = new SendWXAPI.WXCallListener() {
		@Override
		public void onCallFinish(final int result) {
			int mResult = result;
			// new Handler() binds to the Looper of the thread that calls onCallFinish, so the
			// posted work runs there after the current message finishes.
			Handler mHandler = new Handler();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String code = "";
					// Only 0 leads on to the lottery page. For example, -2 maps to "cancel" and
					// still shows the failure toast, and any unlisted code falls into "failed".
					switch (mResult)
					{
						case 0:
							code = "succeed";
							break;
						case -2:
							code = "cancel";
							break;
						case -4:
						default:
							code = "failed";
							break;
					}
					if(code.equals("succeed")){
						PrintPage page = getParentView();
						// If the view has already been detached, getParent() is null. In that case
						// a PrintPage is fetched from PocoCamera.main.setPrintPage(), so a late WX
						// result can still open the lottery page.
						if(page == null)
						{
							if(PocoCamera.main != null)
							{
								page = (PrintPage)PocoCamera.main.setPrintPage();
							}
						}
						if(page != null)
						{
							page.openPrintLotterPage(mOrderNo,mOrderKey);
						}
					}else{
						Toast.makeText(getContext(), "分享到朋友圈失败，请重试!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};

	/**
	 * Returns null once the view is detached; callers other than the WX result path use the result
	 * without checking.
	 */
	private PrintPage getParentView()
	{
		return (PrintPage)this.getParent();
	}

	/**
	 * A null or empty file path does nothing, and cb is never called. With a stored token it sends
	 * at once; otherwise it binds first and sends only if binding succeeded.
	 */
	private void sendToSina(final String file, final String content,final PrintShow.BindWeiboCompleteListener cb)
	{
		if(file != null && file.length() > 0)
		{
			if(Configure.getSinaToken() != null && Configure.getSinaToken().length() > 0) {
				this.sendToSinaWeibo(content, file, cb);
			}
			else
			{
				this.bindSina(new BindWeiboCompleteListener() {
					public void bindComplete(boolean isSucceed)
					{
						if(isSucceed)
						{
							sendToSinaWeibo(content, file, cb);
						}
						else
						{
							cb.bindComplete(false);
						}
					}
				});
			}
		}
	}

	private void sendToSinaWeibo(final String content, final String file, final PrintShow.BindWeiboCompleteListener cb)
	{
		// Reads the token again because binding may have stored an empty one; in that case it
		// reports failure without a network call.
		final String sinaAccessToken = Configure.getSinaToken();
		if(sinaAccessToken == null || sinaAccessToken.length() <= 0)
		{
			if(cb != null)
			{
				cb.bindComplete(false);
			}
			return;
		}
		// The spinner is shown on the calling thread before the worker starts and is dismissed
		// only in the runnable posted back to the view.
		final ProgressDialog mProgressDialog = new ProgressDialog(this.getContext());
		mProgressDialog.setMessage(Utils.getString(getContext(), R.string.weibo_send_sina));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();

		// The network send runs off the UI thread; View.post brings the result back to the UI
		// thread before cb is called.
		new Thread(new Runnable() {
			public void run()
			{
				// Replaces mSina, so the LAST_ERROR read later belongs to this send's instance.
				mSina = new SinaBlog(PrintShow.this.getContext());
				mSina.SetAccessToken(sinaAccessToken);
				final String response = mSina.SendMsg(content, file, null, null);
				PrintShow.this.post(new Runnable() {
					public void run()
					{
						mProgressDialog.dismiss();
						if(response != null && response.length() > 0)
						{
							if(null != cb)
							{
								// Success needs both a non-empty response and LAST_ERROR equal to
								// 12289; any other value reports false.
								cb.bindComplete(mSina.LAST_ERROR == 12289 ? true : false);
							}
						} else {
							if(cb != null) {
								cb.bindComplete(false);
							}
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Tries SSO first. If that fails, it opens WebViewActivity with the authorize URL and installs
	 * a second callback to receive the outcome of that flow.
	 */
	private void bindSina(final BindWeiboCompleteListener cb)
	{
		if(mSina == null) {
			mSina = new SinaBlog(this.getContext());
		}
		mSina.bindSinaWithSSO(new SinaBlog.BindSinaCallback() {
			public void success( String accessToken,  String expiresIn,  String uid,  String userName,  String nickName)
			{
				// The save time is stored in whole seconds since the epoch.
				String saveTime = String.valueOf(System.currentTimeMillis() / 1000);
				Configure.setSinaId(uid);
				Configure.setSinaToken(accessToken);
				Configure.setSinaSaveTime(saveTime);
				// The token secret and refresh token are cleared to empty strings, while the other
				// fields come from the bind result.
				Configure.setSinaTokenSecret("");
				Configure.setSinaUserName(userName);
				Configure.setSinaWeiboUserNick(nickName);
				Configure.setSinaRefreshToken("");
				Configure.setSinaExpiresIn(expiresIn);
				Configure.setSinaSwitch(true);
				Configure.saveConfig(PrintShow.this.getContext());
				if(cb != null)
				{
					cb.bindComplete(true);
				}
			}

			public void fail() {
				Intent it = new Intent(getContext(), WebViewActivity.class);
				it.putExtra("_BLOG_TYPE_", 1);
				// getContext() is cast to Activity, so the page must be built with an Activity
				// context. The request code 28784 matches the one passed in onActivityResult_2.
				it.putExtra("_BLOG_URL_", mSina.GetAuthorizeUrl());
				((Activity)getContext()).startActivityForResult(it, 28784);
				// The callback is replaced after the activity starts, so the WebView result
				// reaches this one and not the SSO callback.
				mSina.setBindSinaCallback(new SinaBlog.BindSinaCallback() {
					public void success( String accessToken,  String expiresIn,  String uid,  String userName,  String nickName)
					{
						String saveTime = String.valueOf(System.currentTimeMillis() / 1000L);
						Configure.setSinaId(uid);
						Configure.setSinaToken(accessToken);
						Configure.setSinaSaveTime(saveTime);
						Configure.setSinaTokenSecret("");
						Configure.setSinaUserName(userName);
						Configure.setSinaWeiboUserNick(nickName);
						Configure.setSinaRefreshToken("");
						Configure.setSinaExpiresIn(expiresIn);
						Configure.setSinaSwitch(true);
						Configure.saveConfig(PrintShow.this.getContext());
						if(cb != null) {
							cb.bindComplete(true);
						}
					}

					public void fail()
					{
						Utils.msgBox(PrintShow.this.getContext(), "绑定新浪微博失败");
						if(cb != null) {
							cb.bindComplete(false);
						}
					}
				});
			}
		});
	}


	@Override
	public boolean onBack() {
		PrintPage page = getParentView();
		page.clearPageStack();
		page.clearStackInfo();
		page.openPrintWebPage();
		return true;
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

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		// mSina is null until a bind or send has started, so results that arrive earlier are
		// ignored.
		if(mSina != null)
		{
			// Passes the real requestCode together with 28784, the code used to start
			// WebViewActivity in bindSina; false is returned either way.
			mSina.onActivityResult(requestCode, resultCode, data, 28784);
		}
		return false;
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClose() {
		// Unregisters the WX listener so SendWXAPI no longer calls back into a closed page.
		SendWXAPI.removeListener(mWXCallListener);
	}

	@Override
	public void onRestore() {
	}
}
