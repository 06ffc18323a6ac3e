/*
 * Builds the whole screen in init, and setParams fills the thumbnail from the photo's path, turned
 * by its JPEG orientation. All taps go through one listener. The back arrow returns; a weibo
 * button posts or binds, depending on whether Configure holds a token. The WeChat buttons pass on
 * the path and thumbnail, and the @ button opens the friend picker, whose choice is appended to
 * the text. sendBlog turns the text, path, location and edit info into a SendBlogItem for
 * SendBlogList. Sign-in results reach the clients only when the host forwards them to
 * onActivityResult_2, and onClose frees the location lookup, banner and thumbnail.
 */
package my.Share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.blogcore.QzoneBlog2;
import cn.garmevio.blogcore.SinaBlog;
import cn.garmevio.getPosition.AMap;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;

import java.util.HashMap;

import my.RalraLin.AtActivity;
import my.RalraLin.AtItemInfo;
import my.RalraLin.CacheAtUsers;
import my.zaldeZo.Configure;
import my.zaldeZo.EffectInfo;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.Utils;
import my.zaldeZo.wxapi.SendWXAPI;

import tian.utils.MyBitmapFactoryV2;

/**
 * Shares a saved photo: its thumbnail, the words to go with it and one button a target (Sina
 * Weibo, Qzone, a WeChat chat, the WeChat moments). A Weibo or Qzone post goes to SendWeiboService's
 * queue once the account is bound; an account that is not bound is bound first, and the post
 * follows when binding succeeds. WeChat takes the picture itself.
 */
public class SharePage extends FrameLayout implements IPage
{
	/** The request code of the sign-in pages that binding opens. */
	public static final int BIND_REQUEST_CODE = 28784;

	/** Where a weibo stands in a post's platform flags (see SendWeiboService). */
	public static final int BLOG_SINA = 2;
	public static final int BLOG_QZONE = 5;

	/**
	 * Told which part of a dialog was tapped (YaSiLanDaiDialog.EXIT or URL).
	 */
	public interface DialogListener
	{
		public void onClick(int which);
	}

	/**
	 * Null until setParams supplies "img". While it is null, every target does nothing: sendBlog
	 * returns early and the WeChat branch is skipped.
	 */
	private String mImgPath;
	/**
	 * When present, its effect and effectValue are copied onto each post.
	 */
	private EffectInfo mEffectInfo;
	/**
	 * Owned by this page: shown in mThumb, passed to WeChat as the thumbnail and recycled in
	 * onClose.
	 */
	private Bitmap mThumbBmp;

	private ImageView mBack;
	private ImageView mThumb;
	private EditText mContent;
	private ImageView mSinaBtn;
	private ImageView mQzoneBtn;
	private ImageView mWeixinBtn;
	private ImageView mWxFriendsBtn;
	private TextView mAtBtn;
	private ShareAdvBar2 mAdvBar;

	/**
	 * Created on the first bind and kept, so onActivityResult_2 can hand it the sign-in result.
	 */
	private SinaBlog mSina;
	private QzoneBlog2 mQzone;
	/** Where the photo is shared from; a post carries it once it is found. */
	private AMap mAMap;

	/**
	 * Loads the posts that were left unsent last time, so that the share screens and the send
	 * queue know them. Only the first call reads them.
	 */
	public static void initBlogConfig()
	{
		SendBlogList.initialize();
	}

	/**
	 * Sends the web page url to WeChat: to a chat when isSession, else to the moments.
	 */
	public static void sendUrlToWeiXin(Context context, String url, String title, String description, Bitmap thumb, boolean isSession)
	{
		SendWXAPI.sendUrlToWeiXin(context, url, title, description, thumb, isSession);
	}

	/**
	 * Sends the picture file path to WeChat: to a chat when isSession, else to the moments.
	 */
	public static void sendBitmapToWeiXin(Context context, String path, Bitmap thumb, boolean isSession)
	{
		SendWXAPI.sendBitmapToWeiXin(context, path, thumb, isSession);
	}

	public SharePage(Context context)
	{
		super(context);
		// The unsent list is loaded before the screen is built, so it is known before any post
		// from here is queued.
		initBlogConfig();
		init(context);
		// The lookup starts at construction so a position may be known by tap time; sendBlog reads
		// whatever it holds then.
		mAMap = new AMap();
		mAMap.initAMap(context, 10000, null);
	}

	/**
	 * params: "img" the saved photo, "effect_info" what the edit did (may be null).
	 */
	public void setParams(HashMap<String, Object> params)
	{
		// A value of another type throws ClassCastException. A missing "img" leaves the thumbnail
		// empty.
		mImgPath = (String)params.get("img");
		mEffectInfo = (EffectInfo)params.get("effect_info");
		if(mImgPath != null)
		{
			// The rotation comes from the JPEG so the thumbnail is upright; size is 400 xhdpi
			// pixels converted for this screen, the same as the thumbnail's slot width.
			int degree = Utils.getJpgRotation(mImgPath);
			int size = ShareData.PxToDpi_xhdpi(400);
			Bitmap bmp = MyBitmapFactoryV2.MyDecodeImage(getContext(), mImgPath, degree, -1, size, size);
			if(bmp != null)
			{
				mThumbBmp = MakeBmpV2.CreateBitmapV2(bmp, degree, 0, -1, size, size, Bitmap.Config.ARGB_8888);
				// The decoded source is recycled only when CreateBitmapV2 returned a new bitmap.
				// Recycling a bitmap it handed back unchanged would blank the thumbnail.
				if(mThumbBmp != bmp)
				{
					bmp.recycle();
				}
				mThumb.setImageBitmap(mThumbBmp);
			}
		}
	}

	private void init(Context context)
	{
		this.setBackgroundColor(0xffedede9);

		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		this.addView(main, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		FrameLayout topBar = new FrameLayout(context);
		topBar.setBackgroundResource(R.drawable.frame_topbar_bk);
		// Sizes here are given in xhdpi pixels and converted by PxToDpi_xhdpi.
		main.addView(topBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(100)));

		mBack = new ImageView(context);
		mBack.setScaleType(ScaleType.CENTER_INSIDE);
		mBack.setImageResource(R.drawable.share_top_back);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		fl.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		topBar.addView(mBack, fl);
		mBack.setOnClickListener(mClickListener);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		int margin = ShareData.PxToDpi_xhdpi(24);
		content.setPadding(margin, margin, margin, margin);
		// 448 is the thumbnail's 400 plus the 24 padding above and below, so the thumbnail comes
		// out 400 by 400.
		main.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(448)));

		mThumb = new ImageView(context);
		mThumb.setScaleType(ScaleType.CENTER_CROP);
		content.addView(mThumb, new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(400), LayoutParams.MATCH_PARENT));

		mContent = new EditText(context);
		mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		mContent.setGravity(Gravity.TOP | Gravity.LEFT);
		mContent.setHint("说点什么吧...");
		// Width 0 with weight 1 makes the text box take the rest of the row after the thumbnail
		// and its margin.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		ll.leftMargin = margin;
		content.addView(mContent, ll);

		// The @ entry: AtActivity lists the friends of the bound Sina account.
		mAtBtn = new TextView(context);
		mAtBtn.setText("@好友");
		mAtBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
		mAtBtn.setTextColor(0xff32bea0);
		mAtBtn.setPadding(margin, 0, margin, 0);
		main.addView(mAtBtn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mAtBtn.setOnClickListener(mClickListener);

		LinearLayout targets = new LinearLayout(context);
		targets.setOrientation(LinearLayout.HORIZONTAL);
		targets.setGravity(Gravity.CENTER_HORIZONTAL);
		ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll.topMargin = margin;
		main.addView(targets, ll);

		mSinaBtn = addTarget(targets, R.drawable.share_weibo_sina_normal, R.drawable.share_weibo_sina_press, "新浪微博");
		mQzoneBtn = addTarget(targets, R.drawable.share_weibo_qzone_normal, R.drawable.share_weibo_qzone_press, "QQ空间");
		mWeixinBtn = addTarget(targets, R.drawable.share_weibo_wechat_normal, R.drawable.share_weibo_wechat_press, "微信好友");
		mWxFriendsBtn = addTarget(targets, R.drawable.share_weibo_wechat_friend_normal, R.drawable.share_weibo_wechat_friend_press, "微信朋友圈");

		// The share place's banner, as high as its picture needs.
		mAdvBar = new ShareAdvBar2(context);
		ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll.topMargin = margin;
		main.addView(mAdvBar, ll);
	}

	private ImageView addTarget(LinearLayout parent, int normal, int press, String name)
	{
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first state that matches, so pressed must come before the
		// empty catch-all. Reversed, the pressed image would never show.
		states.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(press));
		states.addState(new int[]{}, getResources().getDrawable(normal));
		ImageView btn = new ImageView(getContext());
		btn.setImageDrawable(states);
		btn.setContentDescription(name);
		// The targets share the row's width, so all four fit a narrow screen.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		ll.leftMargin = ShareData.PxToDpi_xhdpi(20);
		ll.rightMargin = ShareData.PxToDpi_xhdpi(20);
		parent.addView(btn, ll);
		btn.setOnClickListener(mClickListener);
		return btn;
	}

	private OnClickListener mClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			// One listener serves every button and tells them apart by identity.
			if(v == mBack)
			{
				PocoCamera.main.onBack();
			}
			else if(v == mSinaBtn)
			{
				// The tap is counted before the binding check, so taps from bound and unbound
				// accounts both count.
				TongJi2.AddCountByRes(getContext(), R.integer.分享_新浪微博);
				// A non-empty stored token counts as bound; null or empty leads to binding, which
				// then posts on success.
				if(Configure.getSinaToken() != null && Configure.getSinaToken().length() > 0)
				{
					sendBlog(BLOG_SINA);
				}
				else
				{
					bindSina();
				}
			}
			else if(v == mQzoneBtn)
			{
				TongJi2.AddCountByRes(getContext(), R.integer.分享_QQ空间);
				if(Configure.getQzoneAccessToken() != null && Configure.getQzoneAccessToken().length() > 0)
				{
					sendBlog(BLOG_QZONE);
				}
				else
				{
					bindQzone();
				}
			}
			else if(v == mWeixinBtn || v == mWxFriendsBtn)
			{
				if(mImgPath != null)
				{
					// The chat button passes isSession true; the moments button passes false.
					sendBitmapToWeiXin(getContext(), mImgPath, mThumbBmp, v == mWeixinBtn);
				}
			}
			else if(v == mAtBtn)
			{
				// The listener sits in a static field of CacheAtUsers, so the @ screen can call
				// back into this page after it opens.
				CacheAtUsers.mOnSelectAtNumListener = mOnSelectAt;
				getContext().startActivity(new Intent(getContext(), AtActivity.class));
			}
		}
	};

	/**
	 * The friends chosen on the @ screen go into the words, each as "@name ".
	 */
	private CacheAtUsers.OnSelectAtNumListener mOnSelectAt = new CacheAtUsers.OnSelectAtNumListener()
	{
		@Override
		public void callBack()
		{
			for(AtItemInfo user : CacheAtUsers.mChooseAtUsers)
			{
				// Names are appended at the end of the text, not at the cursor. Choosing two
				// friends adds "@a @b ".
				mContent.append("@" + user.getmStrAtName() + " ");
			}
		}
	};

	/**
	 * Puts the post for platform on SendWeiboService's queue, with the tokens stored now.
	 */
	private void sendBlog(int platform)
	{
		if(mImgPath == null)
		{
			return;
		}
		// Registered first so the service's broadcasts about this post are heard.
		SendBlogReceiverHelper.registerReceiver(getContext());
		// Example: BLOG_SINA sets only index 2 of the ten flags.
		boolean[] blogList = new boolean[SendWeiboService.PLATFORMS];
		blogList[platform] = true;
		SendBlogItem item = new SendBlogItem();
		// The millisecond time is the post's number, which identifies it in the list, the service
		// and the broadcasts.
		item.setBlogNumber(System.currentTimeMillis());
		item.setBlogContent(mContent.getText().toString());
		item.setBlogFile(mImgPath);
		item.setBlogList(blogList);
		item.setBlogStatus(SendBlogItem.WAIT);
		// A position of 0, 0 is taken as no fix, and then no coordinates are sent.
		if(mAMap.getLatitude() != 0 || mAMap.getLongitude() != 0)
		{
			item.setLatitude(String.valueOf(mAMap.getLatitude()));
			item.setLongitude(String.valueOf(mAMap.getLongitude()));
		}
		if(mEffectInfo != null)
		{
			item.setEffect(mEffectInfo.effect);
			item.setEffectValue(mEffectInfo.effectValue);
		}
		SendBlogList.addItem(item);
		SendBlogList.changeShowNum(SendBlogList.getShowNum() + 1);
		// SendBlogList.reSendBlog adds the tokens and names and starts the service with type 200.
		SendBlogList.reSendBlog(getContext(), item);
		// Shown at once; the outcome comes later through the service's broadcasts.
		Toast.makeText(getContext(), "正在后台发送", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Single sign-on first; without it the service's sign-in page opens, and its answer comes
	 * back through onActivityResult_2.
	 */
	private void bindSina()
	{
		if(mSina == null)
		{
			mSina = new SinaBlog(getContext());
		}
		// The SSO and web sign-in paths share this callback, so both store the account the same
		// way and then post.
		final SinaBlog.BindSinaCallback bound = new SinaBlog.BindSinaCallback()
		{
			@Override
			public void success(String accessToken, String expiresIn, String uid, String userName, String nickName)
			{
				Configure.setSinaId(uid);
				Configure.setSinaToken(accessToken);
				// The save time is stored in seconds.
				Configure.setSinaSaveTime(String.valueOf(System.currentTimeMillis() / 1000));
				// The secret and refresh token are cleared to empty strings, overwriting those of
				// any earlier account.
				Configure.setSinaTokenSecret("");
				Configure.setSinaUserName(userName);
				Configure.setSinaWeiboUserNick(nickName);
				Configure.setSinaRefreshToken("");
				Configure.setSinaExpiresIn(expiresIn);
				Configure.setSinaSwitch(true);
				Configure.saveConfig(getContext());
				TongJi2.AddCountByRes(getContext(), R.integer.分享_新浪微博_绑定);
				// Posting right after binding means the tap that started the binding still shares
				// the photo.
				sendBlog(BLOG_SINA);
			}

			@Override
			public void fail()
			{
				Utils.msgBox(getContext(), "绑定新浪微博失败");
			}
		};
		mSina.bindSinaWithSSO(new SinaBlog.BindSinaCallback()
		{
			@Override
			public void success(String accessToken, String expiresIn, String uid, String userName, String nickName)
			{
				bound.success(accessToken, expiresIn, uid, userName, nickName);
			}

			@Override
			public void fail()
			{
				// When SSO fails, the web sign-in page opens for a result with BIND_REQUEST_CODE.
				Intent it = new Intent(getContext(), WebViewActivity.class);
				it.putExtra("_BLOG_TYPE_", 1);
				it.putExtra("_BLOG_URL_", mSina.GetAuthorizeUrl());
				((Activity)getContext()).startActivityForResult(it, BIND_REQUEST_CODE);
				// Set on mSina so the answer, forwarded later through onActivityResult_2, reaches
				// bound.
				mSina.setBindSinaCallback(bound);
			}
		});
	}

	private void bindQzone()
	{
		if(mQzone == null)
		{
			mQzone = new QzoneBlog2(getContext());
		}
		mQzone.bindQzoneWithSDK(new QzoneBlog2.BindQzoneCallback()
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
				Configure.saveConfig(getContext());
				sendBlog(BLOG_QZONE);
			}

			@Override
			public void fail()
			{
				// This one LAST_ERROR value gets the install prompt; any other failure gets the
				// general message box.
				if(mQzone.LAST_ERROR == 20496)
				{
					AlertDialog dlg = new AlertDialog.Builder(getContext()).create();
					dlg.setTitle("提示");
					dlg.setMessage("还没有安装最新手机QQ，需要安装后才能绑定");
					// With a null listener, the button only closes the dialog.
					dlg.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener)null);
					dlg.show();
				}
				else
				{
					Utils.msgBox(getContext(), "绑定QQ空间失败");
				}
			}
		});
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		// Each client is handed every result; Sina is given BIND_REQUEST_CODE to match against.
		if(mSina != null)
		{
			mSina.onActivityResult(requestCode, resultCode, data, BIND_REQUEST_CODE);
		}
		if(mQzone != null)
		{
			mQzone.onActivityResult(requestCode, resultCode, data);
		}
		// True only for BIND_REQUEST_CODE; every other result is reported as not this page's.
		return requestCode == BIND_REQUEST_CODE;
	}

	@Override
	public void onClose()
	{
		// The location lookup stops first, then the banner is cleared and the views detached.
		mAMap.clean();
		mAdvBar.ClearAll();
		this.removeAllViews();
		// The view lets go of the bitmap before it is recycled, so nothing draws a recycled
		// bitmap.
		mThumb.setImageBitmap(null);
		if(mThumbBmp != null && !mThumbBmp.isRecycled())
		{
			mThumbBmp.recycle();
			mThumbBmp = null;
		}
	}

	/**
	 * Nothing to restore: the page keeps no state to rebuild.
	 */
	@Override
	public void onRestore()
	{
	}

	@Override
	public boolean onBack()
	{
		// False: the page does not handle Back itself and leaves it to the host.
		return false;
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		// Key events are not consumed here.
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onDestroy()
	{
		// None of the lifecycle calls below does any work, and each returns false.
		return false;
	}

	@Override
	public boolean onPause()
	{
		return false;
	}

	@Override
	public boolean onResume()
	{
		return false;
	}

	@Override
	public boolean onStart()
	{
		return false;
	}

	@Override
	public boolean onStop()
	{
		return false;
	}
}
