/*
 * Shows one photo in a full-width FrameLayout page and lets the user place a randomly picked kiss
 * image on it with a two-finger touch, then share the result. setImage must run first: it creates
 * the CoreViewTemp and queues decoding, face detection and lip classification on a worker
 * HandlerThread, and the worker posts the finished picture back to a UI-thread Handler. Each
 * placement starts a task id. The worker renders a time-text watermark for that task, and the UI
 * thread plays a ten-frame plumage animation before applying the watermark, dropping results from
 * older tasks. Share buttons are gated by m_uiEnabled and isKissed. They write the output JPEG
 * only when isChange says the composition changed, then reuse that file.
 */
package cn.garmevio.LightApp02;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.Business.ActConfigure;
import cn.garmevio.Business.ActInfo;
import cn.garmevio.ad.ShareUtils;
import cn.garmevio.beautify2.BeautifyResMgr2;
import cn.garmevio.beautify2.ImageProcessor;
import cn.garmevio.blogcore.SinaBlog;
import cn.garmevio.camera4.ImageFile2;
import cn.garmevio.face.FaceDataV2;
import cn.garmevio.image.PocoMakeUp;
import cn.garmevio.image.filter;
import cn.garmevio.imagecore.ImageUtils2Java;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import my.Share.SharePage;
import my.Share.ShareSendBlog;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.PocoWI;
import my.zaldeZo.R;
import my.zaldeZo.RotationImg2;
import my.zaldeZo.Utils;

import tian.utils.MyBitmapFactoryV2;
import tian.utils.WaitDialog;

/**
 * Implements IPage, but its lifecycle hooks return false and do nothing; resources are released in
 * onClose and in the back and home click paths.
 */
public class LightApp02Page extends FrameLayout implements IPage
{
	/**
	 * Message codes carried by both handlers. INIT (1) is also used on both, so these values must
	 * stay distinct from it.
	 */
	public static final int MSG_LOAD_WATER_TEXT_START = 2;
	public static final int MSG_LOAD_WATER_TEXT_FINISH = 4;
	public static final int MSG_PLAY_PLUMAGE_ANIMI_FINISH = 5;

	public static final int MSG_PLAY_PLUMAGE_ANIMI_PER_FRAME = 8;
	public static final int MSG_RUN_THREAD_WATER_TEXT_START = 9;

	/**
	 * Set when the plumage animation for the current placement has ended.
	 */
	private boolean loadAnimiFinish = false;
	/**
	 * Set once the watermark of the current placement has been applied, so it is applied only once
	 * per task.
	 */
	private boolean setWaterMarkFinish = false;

	/**
	 * Set when the worker's watermark bitmap for the current task id has reached the UI thread.
	 * All three flags are reset in OnEvenDown.
	 */
	private boolean loadWaterMarkFinish = false;

	private FrameLayout m_viewFr;
	private FrameLayout m_blogFr;

	/**
	 * Created in setImage. Click handlers, touch callbacks and tip logic dereference it, so
	 * setImage must run before any of them.
	 */
	private CoreViewTemp m_view;
	private ShareUtils m_shareUtils;
	private EditText m_content;
	/**
	 * Output size passed to GetOutputBmp when a share renders the final picture.
	 */
	public int DEF_IMG_SIZE;
	private Context m_context;
	private static final int INIT = 1;
	/**
	 * Rotation records of the source picture. Only element 0 is read anywhere in this class.
	 */
	private RotationImg2[] m_infos;
	/**
	 * Worker thread for decoding and watermark rendering. It is quit on back, home and onClose.
	 */
	private HandlerThread m_imageThread;
	private Handler m_imageHandler;

	private String mSinaAccessToken;
	private SinaBlog m_sinaBlog; 
	private ShareSendBlog mSendBlog;
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs the page. The worker reads this field only when a message arrives, after InitData
	 * has finished.
	 */
	private Handler m_uiHandler;
	/**
	 * 150x150 thumbnail of the last written output, handed to sendBitmapToWeiXin.
	 */
	public Bitmap m_thumbBitmap;
	/**
	 * Master gate for clicks and touch callbacks. It stays false until the first INIT reaches the
	 * UI thread, and while the more-share dialog is open.
	 */
	private boolean m_uiEnabled;
	/**
	 * Becomes true after the first pendant is placed. Before that, every share button ignores
	 * clicks.
	 */
	private boolean isKissed;
	private boolean isFirst;
	/**
	 * True when the composition changed since the last JPEG write. It starts true so the first
	 * share always renders.
	 */
	private boolean isChange;

	private int m_viewWidth;
	/**
	 * Screen height minus the share bar height. If the bar converts to 189 px on a 1280 px screen,
	 * the image area is 1091 px high.
	 */
	private int m_viewHight;
	private int blogBarHeight;

	private Bitmap m_bkBmp;
	private Bitmap m_picture;
	/**
	 * Static path of the last written JPEG. Later shares reuse it while isChange stays false.
	 */
	public static String m_bmpTempPath;
	private WaitDialog m_waitDialog;
	private ImageView backBtn;
	private ImageView homeBtn;
	private ImageView weixin;
	private ImageView weixinfrieds;
	private ImageView sinaWeibo;
	private ImageView qzone;
	private ImageView m_moreBtn;
	private LinearLayout m_blogBar;
	/**
	 * Lip class from filter.judgeLclass. getKissResource handles 0, 1 and 2; any other value falls
	 * back to its default resource.
	 */
	private int KissType = 0;

	/**
	 * Task id of the latest placement. Watermark and animation messages carry it, and stale ones
	 * are ignored by comparing against this field.
	 */
	private int m_tast_id;
	private String m_water_time;

	/**
	 * Each constructor runs InitData before InitUI, because InitUI uses the sizes computed in
	 * InitData. InitData casts the context to Activity, so the page must be built with an Activity
	 * context.
	 */
	public LightApp02Page(Context context)
	{
		super(context);
		InitData();
		InitUI();
	}

	public LightApp02Page(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		InitData();
		InitUI();
	}

	public LightApp02Page(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		InitData();
		InitUI();
	}

	/**
	 * Sets flags, the plumage frame list, the channel mode, screen-based sizes, share callbacks
	 * and both handlers. No decoding happens until setImage queues INIT.
	 */
	public void InitData()
	{
		m_context = getContext();
		m_uiEnabled = false;
		isKissed = false;
		isFirst = true;
		isChange = true;

		// Ten animation frames. playWaitingAnimi removes one per frame, and the clone holds the
		// full list for refilling afterwards.
		m_plumageRes.add(my.zaldeZo.R.drawable.aatest_plumage_1);
		m_plumageRes.add(my.zaldeZo.R.drawable.aatest_plumage_2);
		m_plumageRes.add(my.zaldeZo.R.drawable.aatest_plumage_3);
		m_plumageRes.add(my.zaldeZo.R.drawable.aatest_plumage_4);
		m_plumageRes.add(my.zaldeZo.R.drawable.aatest_plumage_5);
		m_plumageRes.add(my.zaldeZo.R.drawable.aatest_plumage_6);
		m_plumageRes.add(my.zaldeZo.R.drawable.aatest_plumage_7);
		m_plumageRes.add(my.zaldeZo.R.drawable.aatest_plumage_8);
		m_plumageRes.add(my.zaldeZo.R.drawable.aatest_plumage_9);
		m_plumageRes.add(my.zaldeZo.R.drawable.aatest_plumage_10);

		m_plumageResClone.addAll(m_plumageRes);

		m_isKiss1 = false;
		// The "qing_kiss" channel switches to the kiss_0 image set and the alternate tip images.
		ActInfo actInfo = ActConfigure.getActInfo();
		if (actInfo != null && actInfo.channel != null)
		{
			if (actInfo.channel.equals("qing_kiss"))
			{
				m_isKiss1 = true;
			}

		}
		if (m_isKiss1)
		{
			timeTextColor = 0xffffffff;
			timeTextColorForOnline = "FFFFFF";
		}
		else
		{
			timeTextColor = 0xffffffff;
			timeTextColorForOnline = "FFFFFF";
		}

		// One ImageView is reused by all three tip methods. Each method removes it before
		// re-adding it.
		m_tip = new ImageView(getContext());

		ShareData.InitData((Activity) m_context);
		DEF_IMG_SIZE = Configure.getConfigInfo().nPhotoSize;
		// The share bar height is derived from an hdpi pixel value. The image area takes the rest
		// of the screen height at full screen width.
		blogBarHeight = ShareData.PxToDpi_hdpi(126);
		m_viewHight = ShareData.m_screenHeight - blogBarHeight;
		m_viewWidth = ShareData.m_screenWidth;

		m_shareUtils = new ShareUtils(m_context, new ShareUtils.OnCompleteCallback()
		{

			@Override
			public void success(int which)
			{
				switch (which)
				{
				// On success, the click is replayed to carry on the share that needed binding.
				case ShareUtils.SINA:
					Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_SHORT).show();
					m_onClickListener.onClick(sinaWeibo);
					break;
				
				case ShareUtils.QZONE:
					Toast.makeText(getContext(), "绑定QQ空间成功", Toast.LENGTH_SHORT).show();
					m_onClickListener.onClick(qzone);
					break;

				default:
					break;
				}
			}

			@Override
			public void shareSuccess(int which)
			{
				switch (which)
				{
				default:
					break;
				}
			}

			@Override
			public void shareFailed(int which)
			{
				switch (which)
				{

				case ShareUtils.QZONE:
					uploadFailed(qzone);
					break;
					
				case ShareUtils.SINA:
					uploadFailed(sinaWeibo);
					break;

				default:
					break;
				}
			}
		});
		
		mSendBlog = new ShareSendBlog();
		mSinaAccessToken = Configure.getSinaToken();

		m_imageThread = new HandlerThread("Light_App02_handlerThread");
		m_imageThread.start();
		m_imageHandler = new Handler(m_imageThread.getLooper())
		{
			Message msg;

			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case INIT:
					// Decodes the picture bounded to the image area, then applies the degree and
					// flip in CreateBitmapV2. The intermediate bitmap is recycled once the
					// oriented copy exists.
					Bitmap tempBitmap = MyBitmapFactoryV2.MyDecodeImage(getContext(), ((RotationImg2[]) msg.obj)[0].m_pic, ((RotationImg2[]) msg.obj)[0].m_degree, -1, m_viewWidth, m_viewHight);
					m_picture = MakeBmpV2.CreateBitmapV2(tempBitmap, ((RotationImg2[]) msg.obj)[0].m_degree, ((RotationImg2[]) msg.obj)[0].m_flip, -1, m_viewWidth, m_viewHight,
							Bitmap.Config.ARGB_8888);
					tempBitmap.recycle();
					// The background is built from the decoded picture at full screen size. The UI
					// thread installs it on INIT.
					m_bkBmp = BeautifyResMgr2.MakeBkBmp(m_picture, ShareData.m_screenWidth, ShareData.m_screenHeight, 0xa0ffffff);

					// The lip positions below are read from FaceDataV2 after this check, so it has
					// to run first.
					FaceDataV2.CheckFace(getContext(), m_picture);

					// lip shape decides which kiss set is used
					int mpos[] = FaceDataV2.RAW_ALL_POS_MULTI[0];
					mpos = PocoMakeUp.GetLipPos(mpos);
					// Converts the lip points to pixel coordinates of m_picture before classifying
					// them.
					mpos = FaceDataV2.Logical2Physical(mpos, m_picture.getWidth(), m_picture.getHeight());
					KissType = filter.judgeLclass(mpos);

					// The same camera-page condition is applied in MakeOutputImg, so the preview
					// and the shared output get the same colour conversion.
					if (PocoCamera.main.getLastPage() == PocoCamera.PAGE_CAMERA)
					{
						m_picture = ImageProcessor.ConversionImgColorNew(LightApp02Page.this.getContext(), true, m_picture, 8321);
					}
					
					// The decoded picture goes to the UI thread, because only that thread may
					// touch the views.
					Message message = m_uiHandler.obtainMessage();
					message.what = INIT;
					message.obj = m_picture;
					m_uiHandler.sendMessage(message);
					break;
				// The object is the time string from loadOrnament and arg1 is its task id. Both
				// are passed on so the result can be matched to its placement.
				case MSG_RUN_THREAD_WATER_TEXT_START:
					String weiChat = (String) msg.obj;
					int taskId = msg.arg1;
					loadWaterText(weiChat, taskId);
					break;
				default:
					break;
				}
			}
		};

		m_uiHandler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				switch (msg.what)
				{
				// Installs the background, hands the picture to the view and builds its buffer. It
				// then enables input, hides the wait dialog and shows the first tip.
				case INIT:
					setBackgroundDrawable(new BitmapDrawable(getResources(), m_bkBmp));
					m_view.SetImg(m_infos, (Bitmap) msg.obj);
					m_view.CreateViewBuffer();
					m_view.UpdateUI();
					m_uiEnabled = true;
					SetWaitUI(false, "");
					ShowTip1(true);
					break;
				case MSG_LOAD_WATER_TEXT_FINISH:
					// Only results for the latest placement are accepted. The plumage animation
					// starts only after the watermark text is ready, with the same task id.
					if (m_tast_id == msg.arg1)
					{
						loadWaterMarkFinish = true;
						playWaitingAnimi(msg.arg1);
					}
					break;
					
				case MSG_PLAY_PLUMAGE_ANIMI_FINISH:
					// The watermark is applied here only if this task's text arrived and nothing
					// applied it yet. If a new touch reset the flags mid-animation, the
					// early-ending animation applies nothing.
					loadAnimiFinish = true;
					if (!setWaterMarkFinish)
					{
						if (loadWaterMarkFinish)
						{
							setWaterMarkFinish = true;
							m_view.setWatermarkBmp(bmpWater);
							m_view.UpdateUI();
							m_uiEnabled = true;
						}

					}

					break;
				case MSG_PLAY_PLUMAGE_ANIMI_PER_FRAME:
					playWaitingAnimi(msg.arg1);
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Back and home sit at the top corners. The image frame and share-bar frame are inserted at
	 * index 0, so they draw beneath those buttons.
	 */
	public void InitUI()
	{

		this.setBackgroundColor(0xffedede9);


		backBtn = new ImageView(m_context);
		backBtn.setImageResource(R.drawable.framework_back_btn);
		LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		backBtn.setLayoutParams(fl);
		addView(backBtn);
		backBtn.setOnClickListener(m_onClickListener);

		homeBtn = new ImageView(m_context);
		homeBtn.setImageResource(R.drawable.framework_home_btn);
		homeBtn.setOnClickListener(m_onClickListener);
		LayoutParams fl1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl1.gravity = Gravity.RIGHT | Gravity.TOP;
		homeBtn.setLayoutParams(fl1);
		addView(homeBtn);

		m_viewFr = new FrameLayout(m_context);
		LayoutParams fl2 = new LayoutParams(m_viewWidth, m_viewHight);
		fl2.gravity = Gravity.LEFT | Gravity.TOP;
		m_viewFr.setLayoutParams(fl2);
		// Index 0 puts the image frame under the buttons. The share-bar frame added next at index
		// 0 goes below it.
		addView(m_viewFr, 0);

		m_blogFr = new FrameLayout(m_context);
		LayoutParams fl3 = new LayoutParams(LayoutParams.MATCH_PARENT, blogBarHeight);
		fl3.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		m_blogFr.setLayoutParams(fl3);
		addView(m_blogFr, 0);

		m_blogBar = new LinearLayout(m_context);
		LayoutParams fl4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl4.gravity = Gravity.CENTER;
		m_blogBar.setLayoutParams(fl4);
		m_blogFr.addView(m_blogBar);

		// Share icons start with their "_over" images and switch to the plain ones in OnEvenDown
		// once a kiss is placed.
		weixin = new ImageView(m_context);
		weixin.setImageResource(R.drawable.lightapp01_blog_weixin_over);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		weixin.setLayoutParams(ll);
		m_blogBar.addView(weixin);
		weixin.setOnClickListener(m_onClickListener);

		weixinfrieds = new ImageView(m_context);
		weixinfrieds.setImageResource(R.drawable.lightapp01_blog_weixinfriends_over);
		LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll1.setMargins(ShareData.PxToDpi_hdpi(30), 0, 0, 0);
		weixinfrieds.setLayoutParams(ll1);
		m_blogBar.addView(weixinfrieds);
		weixinfrieds.setOnClickListener(m_onClickListener);

		sinaWeibo = new ImageView(m_context);
		sinaWeibo.setImageResource(R.drawable.lightapp01_blog_sain_over);
		LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll2.setMargins(ShareData.PxToDpi_hdpi(30), 0, 0, 0);
		sinaWeibo.setLayoutParams(ll2);
		m_blogBar.addView(sinaWeibo);
		sinaWeibo.setOnClickListener(m_onClickListener);

		qzone = new ImageView(m_context);
		qzone.setImageResource(R.drawable.lightapp01_blog_qzone_over);
		LinearLayout.LayoutParams ll3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll3.setMargins(ShareData.PxToDpi_hdpi(36), 0, 0, 0);
		qzone.setLayoutParams(ll3);
		m_blogBar.addView(qzone);
		qzone.setOnClickListener(m_onClickListener);

		m_moreBtn = new ImageView(m_context);
		m_moreBtn.setImageResource(R.drawable.lightapp02_more_btn_over);
		LinearLayout.LayoutParams ll4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll4.setMargins(ShareData.PxToDpi_hdpi(36), 0, 0, 0);
		m_moreBtn.setLayoutParams(ll4);
		m_blogBar.addView(m_moreBtn);
		m_moreBtn.setOnClickListener(m_onClickListener);

		m_waitDialog = new WaitDialog(getContext(), R.style.waitDialog);
		// The wait dialog stays up until the UI handler receives INIT and hides it.
		SetWaitUI(true, "");
	}

	private OnClickListener m_onClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Every click is ignored while m_uiEnabled is false, including retries replayed from
			// the share callbacks.
			if (m_uiEnabled)
			{
				if (v == backBtn)
				{
					// Input is disabled first, so a second tap cannot release the view or quit the
					// thread twice.
					m_uiEnabled = false;
					m_viewFr.removeAllViews();
					m_view.ReleaseMem();
					m_imageThread.quit();
					PocoCamera.main.onBack();
				}
				if (v == homeBtn)
				{
					m_uiEnabled = false;
					m_viewFr.removeAllViews();
					m_view.ReleaseMem();
					m_imageThread.quit();
					PocoCamera.main.onHomeBtn();
				}
				if (v == weixin)
				{
					// Each share branch first ensures a watermark exists. It then renders and
					// saves the output only if the picture changed, so repeated shares reuse one
					// file.
					if (isKissed)
					{
						sendTj();
						checkIsWaterEmpty();
						if (isChange)
						{
							// Renders at DEF_IMG_SIZE and writes a quality-100 JPEG under the save
							// path. It then makes the thumbnail and registers the file with
							// Utils.fileScan.
							Bitmap tempBitmap = m_view.GetOutputBmp(DEF_IMG_SIZE);
							m_bmpTempPath = Configure.getSavePath() + File.separator + Utils.makePhotoName();
							ImageUtils2Java.WriteJpgAndCount(tempBitmap, 100, m_bmpTempPath);
							m_thumbBitmap = createThumb(tempBitmap);
							Utils.fileScan(getContext(), m_bmpTempPath);
							isChange = false;
						}
						// Sending runs off the UI thread. The runnable reads m_bmpTempPath and
						// m_thumbBitmap when it runs, not when it is created.
						new Thread(new Runnable() {
							@Override
							public void run()
							{
								SharePage.sendBitmapToWeiXin(m_context, m_bmpTempPath, m_thumbBitmap, true);
							}
						}).start();
					}
				}
				else if (v == weixinfrieds)
				{
					if (isKissed)
					{
						sendTj();
						checkIsWaterEmpty();
						if (isChange)
						{
							Bitmap tempBitmap = m_view.GetOutputBmp(DEF_IMG_SIZE);
							m_bmpTempPath = Configure.getSavePath() + File.separator + Utils.makePhotoName();
							ImageUtils2Java.WriteJpgAndCount(tempBitmap, 100, m_bmpTempPath);
							m_thumbBitmap = createThumb(tempBitmap);
							Utils.fileScan(getContext(), m_bmpTempPath);
							isChange = false;
						}
						new Thread(new Runnable() {
							@Override
							public void run()
							{
								// This branch differs from the weixin branch only in the last
								// argument of sendBitmapToWeiXin.
								SharePage.sendBitmapToWeiXin(m_context, m_bmpTempPath, m_thumbBitmap, false);
							}
						}).start();
					}
				}
				else if (v == sinaWeibo)
				{
					if (isKissed)
					{
						sendTj();
						checkIsWaterEmpty();
						if (isChange)
						{
							Bitmap tempBitmap = m_view.GetOutputBmp(DEF_IMG_SIZE);
							m_bmpTempPath = Configure.getSavePath() + File.separator + Utils.makePhotoName();
							ImageUtils2Java.WriteJpgAndCount(tempBitmap, 100, m_bmpTempPath);
							m_thumbBitmap = createThumb(tempBitmap);
							Utils.fileScan(getContext(), m_bmpTempPath);
							isChange = false;
						}

						// Without a binding, bindSina starts one. The success callback then
						// replays this click to reach the dialog.
						if (m_shareUtils.isSinaBined())
						{
							final AlertDialog m_alertDialog = new AlertDialog.Builder(m_context).create();
							m_alertDialog.setMessage("想说的话");
							m_content = new EditText(m_context);
							m_content.setText(ActConfigure.getActInfo().shareDefaultText);
							m_content.setText(ActConfigure.getActInfo().shareDefaultText);
							m_content.setLines(6);
							// The message field accepts at most 80 characters.
							InputFilter[] m_filters = { new InputFilter.LengthFilter(80) };
							m_content.setFilters(m_filters);
							m_alertDialog.setView(m_content);
							// The positive button only dismisses the dialog. The negative button
							// sends the text and the saved file.
							m_alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", (DialogInterface.OnClickListener) null);
							m_alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "好了，发出去", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									m_shareUtils.sendToSina(m_content.getText().toString(), m_bmpTempPath);
								}
							});
							m_alertDialog.show();
						}
						else
						{
							m_shareUtils.bindSina();
						}
					}
				}
				else if (v == qzone)
				{
					if (isKissed)
					{
						sendTj();
						checkIsWaterEmpty();
						if (isChange)
						{
							Bitmap tempBitmap = m_view.GetOutputBmp(DEF_IMG_SIZE);
							m_bmpTempPath = Configure.getSavePath() + File.separator + Utils.makePhotoName();
							ImageUtils2Java.WriteJpgAndCount(tempBitmap, 100, m_bmpTempPath);
							m_thumbBitmap = createThumb(tempBitmap);
							Utils.fileScan(getContext(), m_bmpTempPath);
							isChange = false;
						}

						// A null or empty stored QZone token counts as unbound and starts
						// bindQZone.
						if (Configure.getQzoneAccessToken() != null && Configure.getQzoneAccessToken().length() > 0)
						{

							final AlertDialog m_alertDialog = new AlertDialog.Builder(m_context).create();
							m_alertDialog.setMessage("想说的话");
							m_content = new EditText(m_context);
							m_content.setText(ActConfigure.getActInfo().shareDefaultText);
							m_content.setLines(6);
							InputFilter[] m_filters = { new InputFilter.LengthFilter(80) };
							m_content.setFilters(m_filters);
							m_alertDialog.setView(m_content);
							m_alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", (DialogInterface.OnClickListener) null);
							m_alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "好了，发出去", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which)
								{

									m_shareUtils.sendToQzone(m_bmpTempPath);
								}
							});
							m_alertDialog.show();
						}
						else
						{
							m_shareUtils.bindQZone();
						}
					}
				}
				else if (v == m_moreBtn)
				{
					if (isKissed)
					{
						sendTj();
						checkIsWaterEmpty();

						if (isChange)
						{
							Bitmap tempBitmap = m_view.GetOutputBmp(DEF_IMG_SIZE);
							m_bmpTempPath = Configure.getSavePath() + File.separator + Utils.makePhotoName();
							ImageUtils2Java.WriteJpgAndCount(tempBitmap, 100, m_bmpTempPath);
							m_thumbBitmap = createThumb(tempBitmap);
							Utils.fileScan(getContext(), m_bmpTempPath);
							isChange = false;
						}
						// Input stays disabled while the app chooser is open. Every exit path of
						// showAppsDialog turns it back on.
						m_uiEnabled = false;
						File file = new File(m_bmpTempPath);
						// The chooser receives a file Uri for the JPEG just written or reused.
						Uri shareUri = Uri.fromFile(file);
						showMoreShare(shareUri);
					}
				}
			}
		}
	};

	/**
	 * Lists the share targets for the chooser dialog. It relies on showMoreShare putting this
	 * app's own entry at position 0.
	 */
	public class ApplistAdapter extends BaseAdapter
	{

		private List<ResolveInfo> mApps;
		private Context mContext;
		private LayoutInflater inflater;

		public ApplistAdapter(Context context, List<ResolveInfo> infos)
		{
			mContext = context;
			mApps = infos;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return mApps.size();
		}

		@Override
		public Object getItem(int position)
		{
			// getItem returns the position, not the ResolveInfo. The dialog's click handler
			// indexes appsArray directly.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, which avoids repeated findViewById
			// calls.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.applist, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
				holder.name = (TextView) convertView.findViewById(R.id.app_name);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.icon.setImageDrawable(mApps.get(position).loadIcon(mContext.getPackageManager()));
			holder.name.setText(mApps.get(position).loadLabel(mContext.getPackageManager()).toString());
			// Row 0 is relabelled as saving the picture, whatever label the package reports.
			if (position == 0)
			{
				holder.name.setText("保存图片");
			}
			holder.name.setTextColor(Color.BLACK);
			return convertView;
		}

		class ViewHolder
		{
			ImageView icon;
			TextView name;
		}

	}

	/**
	 * Passes tjUrlShareSend to PocoWI.sendTj only when ActInfo and that URL are both present.
	 */
	void sendTj()
	{
		ActInfo actInfo = ActConfigure.getActInfo();
		if (actInfo != null && actInfo.tjUrlShareSend != null)
		{
			PocoWI.sendTj(getContext(), actInfo.tjUrlShareSend);
		}
	}

	/**
	 * Covers a share tapped before the animation applied the watermark. In that case the current
	 * time is drawn with the local Paint renderer instead of waiting for the worker.
	 */
	public void checkIsWaterEmpty()
	{
		if (!m_view.getWaterMarkState())
		{
			Bitmap temBmp = getLocalWatermarkText(getCurFromatTime());
			m_view.setWatermarkBmp(temBmp);
			m_view.UpdateUI();
		}
	}

	protected boolean m_isKiss1 = false;

	/**
	 * Record which tip is showing. Showing one tip clears the other flags, so at most one is set
	 * to true by a show call.
	 */
	protected boolean m_isShow1 = false;
	protected boolean m_isShow2 = false;
	protected boolean m_isShow3 = false;
	/**
	 * Tip 3 is shown at most once per page. ShowTip3 clears this flag the first time it adds the
	 * view.
	 */
	protected boolean m_isFirst3 = true;

	protected ImageView m_tip;

	/**
	 * Callbacks that CoreViewTemp uses to build bitmaps. Pendant info is a drawable resource id
	 * and image info is a RotationImg2 array, while the frame and background builders return null.
	 */
	private CoreViewTemp.ControlCallback m_controlCallback = new CoreViewTemp.ControlCallback()
	{
		@Override
		public void SelectPendant(int id)
		{

		}

		@Override
		public Bitmap MakeShowPendant(Object element_info, int out_w, int out_h)
		{

			return BitmapFactory.decodeResource(getContext().getResources(), (Integer) element_info);
		}

		@Override
		public Bitmap MakeShowImg(Object ele_info, int frW, int frH)
		{
			// The preview decode is bounded by the frame size. CreateBitmapV2 then applies
			// rotation and flip at that decoded size.
			Bitmap tmep = MyBitmapFactoryV2.MyDecodeImage(getContext(), ((RotationImg2[]) ele_info)[0].m_pic, ((RotationImg2[]) ele_info)[0].m_degree, -1f, frW, frH);
			Bitmap out = MakeBmpV2.CreateBitmapV2(tmep, ((RotationImg2[]) ele_info)[0].m_degree, ((RotationImg2[]) ele_info)[0].m_flip, -1f, -1, -1, Bitmap.Config.ARGB_8888);
			tmep.recycle();
			return out;
		}

		@Override
		public Bitmap MakeShowFrame(Object ele_info, int out_w, int out_h)
		{
			return null;
		}

		@Override
		public Bitmap MakeShowBK(Object ele_info, int out_w, int out_h)
		{
			return null;
		}

		@Override
		public Bitmap MakeOutputPendant(Object element_info, int out_w, int out_h)
		{
			return BitmapFactory.decodeResource(getContext().getResources(), (Integer) element_info);
		}

		@Override
		public Bitmap MakeOutputImg(Object ele_info, int outW, int outH)
		{

			// Output decoding is bounded by the requested output size. It gets the same
			// camera-page colour conversion as the preview picture.
			Bitmap tmep = MyBitmapFactoryV2.MyDecodeImage(getContext(), ((RotationImg2[]) ele_info)[0].m_pic, ((RotationImg2[]) ele_info)[0].m_degree, -1f, outW, outH);

			Bitmap out = MakeBmpV2.CreateBitmapV2(tmep, ((RotationImg2[]) ele_info)[0].m_degree, ((RotationImg2[]) ele_info)[0].m_flip, -1f, -1, -1, Bitmap.Config.ARGB_8888);

			if (PocoCamera.main.getLastPage() == PocoCamera.PAGE_CAMERA)
			{
				out = ImageProcessor.ConversionImgColorNew(LightApp02Page.this.getContext(), true, out, 8321);
			}
			

			tmep.recycle();

			return out;
		}

		@Override
		public Bitmap MakeOutputFrame(Object ele_info, int out_w, int out_h)
		{
			return null;
		}

		@Override
		public Bitmap MakeOutputBK(Object ele_info, int out_w, int out_h)
		{
			return null;
		}

		@Override
		public void OnEvenDown(PointF p1, PointF p2)
		{
			// Handles a two-point touch: removes the previous pendant, resets the watermark flags,
			// and places a new random kiss at the midpoint. The share icons are then switched to
			// their active images.
			if (m_uiEnabled)
			{
				ShowTip1(false);
				// Shows tip 3 on the first placement only, and hides it after 5 seconds if it is
				// still showing.
				if (!m_isShow3 && m_isFirst3)
				{
					ShowTip3(true);
					postDelayed(new Runnable() {
						@Override
						public void run()
						{
							if (m_isShow3)
							{
								ShowTip3(false);
							}

						}
					}, 5000);
				}
				m_view.DelPendant();
				loadAnimiFinish = false;
				setWaterMarkFinish = false;
				loadWaterMarkFinish = false;

				int resId = getKissResource();
				// Midpoint of the two points with the line angle. For p1 (100,200) and p2
				// (300,260) it gives (200,230) and about 16.7 degrees.
				loadOrnament(resId, (Math.abs(p1.x + p2.x) / 2), (Math.abs(p1.y + p2.y) / 2), computerDegree(p1, p2));

				isKissed = true;
				isChange = true;

				// Posted to the view's message queue, so the icon swap runs on the UI thread after
				// this callback returns.
				post(new Runnable() {

					@Override
					public void run()
					{
						weixin.setImageResource(R.drawable.lightapp01_blog_weixin);
						weixinfrieds.setImageResource(R.drawable.lightapp01_blog_weixinfriends);
						sinaWeibo.setImageResource(R.drawable.lightapp01_blog_sain);
						qzone.setImageResource(R.drawable.lightapp01_blog_qzone);
						m_moreBtn.setImageResource(R.drawable.lightapp02_more_btn);
					}
				});
			}
		}

		@Override
		public void IsEvenUp(boolean b)
		{
			if (m_uiEnabled)
			{
				// With b false and no pendant selected, tip 2 shows for 4 seconds. After that it
				// is hidden if a pendant exists, or replaced by tip 1 if none does.
				if (b == false)
				{
					if (m_view.m_pendantCurSel < 0)
					{
						if (!m_isShow2)
						{
							ShowTip2(true);
							postDelayed(new Runnable() {
								@Override
								public void run()
								{
									if (m_isShow2)
									{
										if (m_view.m_pendantArr != null && m_view.m_pendantArr.size() != 0)
										{
											ShowTip2(false);
										}
										else
										{
											ShowTip1(true);
										}

									}

								}
							}, 4000);
						}
					}
					else
					{
						// With a pendant selected, the tip view is removed.
						if (m_isShow1 || m_isShow2)
						{
							ShowTip2(false);
						}
					}
				}
			}

		}

		@Override
		public void OnChange()
		{
			// Any edit in the view marks the output stale, so the next share renders and writes a
			// new JPEG.
			isChange = true;
		}
	};

	/**
	 * Always removes the tip view first, so false only hides it. True picks the image by channel
	 * and places it horizontally centred.
	 */
	public void ShowTip1(boolean b)
	{
		removeView(m_tip);
		m_tip.setImageBitmap(null);
		m_isShow1 = b;
		if (b)
		{
			m_isShow2 = false;
			m_isShow3 = false;

			if (m_isKiss1)
			{
				m_tip.setImageResource(R.drawable.lightapp02_tip4);
			}
			else
			{
				m_tip.setImageResource(R.drawable.lightapp02_tip1);
			}
			LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.CENTER | Gravity.TOP;
			// Half of the screen height minus 176 hdpi units, raised by 40 units. If those convert
			// to 264 and 60 px on a 1280 px screen, the top margin is (1280-264)/2-60 = 448.
			fl.topMargin = ((ShareData.m_screenHeight) - ShareData.PxToDpi_hdpi(176)) / 2 - ShareData.PxToDpi_hdpi(40);
			m_tip.setLayoutParams(fl);
			addView(m_tip);
		}
	}

	/**
	 * Same placement as tip 1, with its own images. Showing it clears the other two flags.
	 */
	public void ShowTip2(boolean b)
	{
		removeView(m_tip);
		m_tip.setImageBitmap(null);
		m_isShow2 = b;
		if (b)
		{
			m_isShow1 = false;
			m_isShow3 = false;

			if (m_isKiss1)
			{
				m_tip.setImageResource(R.drawable.lightapp02_tip5);
			}
			else
			{
				m_tip.setImageResource(R.drawable.lightapp02_tip2);
			}
			LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.CENTER | Gravity.TOP;
			fl.topMargin = ((ShareData.m_screenHeight) - ShareData.PxToDpi_hdpi(176)) / 2 - ShareData.PxToDpi_hdpi(40);
			m_tip.setLayoutParams(fl);
			addView(m_tip);
		}
	}

	/**
	 * Adds the bottom-left tip only the first time. After that, a true argument sets m_isShow3 but
	 * adds no view.
	 */
	public void ShowTip3(boolean b)
	{
		removeView(m_tip);
		m_tip.setImageBitmap(null);
		m_isShow3 = b;
		if (b)
		{
			if (m_isFirst3)
			{
				m_isShow1 = false;
				m_isShow2 = false;
				m_isFirst3 = false;

				if (m_isKiss1)
				{
					m_tip.setImageResource(R.drawable.lightapp02_tip6);
				}
				else
				{
					m_tip.setImageResource(R.drawable.lightapp02_tip3);
				}
				LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
				fl.bottomMargin = ShareData.PxToDpi_hdpi(120);
				fl.leftMargin = ShareData.PxToDpi_hdpi(5);
				m_tip.setLayoutParams(fl);
				addView(m_tip);
			}

		}
	}

	/**
	 * Builds a new CoreViewTemp sized to the image area and wires the callbacks. It adds the view
	 * beneath anything else in m_viewFr before queuing INIT.
	 */
	public void setImage(RotationImg2[] infos)
	{
		m_infos = infos;
		m_view = new CoreViewTemp(m_context, m_viewWidth, m_viewHight);
		m_view.def_rotation_res = R.drawable.photofactory_pendant_rotation;
		m_view.InitData(m_controlCallback);
		m_view.SetOperateMode(8);
		LayoutParams fl = new LayoutParams(m_viewWidth, m_viewHight);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		m_view.setLayoutParams(fl);
		m_viewFr.addView(m_view, 0);

		// decoding runs on the image thread
		Message msg = m_imageHandler.obtainMessage();
		msg.what = INIT;
		msg.obj = m_infos;
		m_imageHandler.sendMessage(msg);
	}

	/**
	 * A null ImageFile2 is ignored. Otherwise SaveImg2 turns it into rotation records for the
	 * array overload.
	 */
	public void setImage(ImageFile2 infos)
	{
		if (infos != null)
		{
			RotationImg2[] img = infos.SaveImg2(getContext());
			setImage(img);
		}
	}

	/**
	 * Angle in degrees of the line between the two points. Swapping them when f2 lies left of f1
	 * keeps len_x at zero or above, so the result stays in [-90, 90] in either point order.
	 */
	public static float computerDegree(PointF f1, PointF f2)
	{
		float degree = 0;
		float len_y = f2.y - f1.y;
		float len_x = f2.x - f1.x;
		if (f2.x < f1.x)
		{
			len_y = f1.y - f2.y;
			len_x = f1.x - f2.x;
		}
		degree = (float) (Math.atan2(len_y, len_x) / Math.PI * 180);

		return degree;
	}

	// picks a random kiss image from the set that matches the lip class
	public int getKissResource()
	{
		// Fallback when KissType is not 0, 1 or 2.
		int re = R.drawable.kiss_0_0_1;
		if (m_isKiss1)
		{
			switch (KissType)
			{
			case 0:
			{
				// i is 0..99. The buckets 0-16, 17-32, 33-48, 49-64, 65-80 and 81-99 select images
				// 1 to 6, so i = 50 picks kiss_0_0_4.
				int i = (int) (Math.random() * 100);
				if (i >= 0 && i <= 16)
				{
					re = R.drawable.kiss_0_0_1;
				}
				else if (16 < i && i <= 32)
				{
					re = R.drawable.kiss_0_0_2;
				}
				else if (32 < i && i <= 48)
				{
					re = R.drawable.kiss_0_0_3;
				}
				else if (48 < i && i <= 64)
				{
					re = R.drawable.kiss_0_0_4;
				}
				else if (64 < i && i <= 80)
				{
					re = R.drawable.kiss_0_0_5;
				}
				else
				{
					re = R.drawable.kiss_0_0_6;
				}
				break;
			}
			case 1:
			{
				// Seven buckets of about 15 values each: 0-14, 15-28 and so on, with 85-99
				// selecting image 7. i = 50 falls in 43-56 and picks kiss_0_1_4.
				int i = (int) (Math.random() * 100);
				if (i >= 0 && i <= 14)
				{
					re = R.drawable.kiss_0_1_1;
				}
				else if (14 < i && i <= 28)
				{
					re = R.drawable.kiss_0_1_2;
				}
				else if (28 < i && i <= 42)
				{
					re = R.drawable.kiss_0_1_3;
				}
				else if (42 < i && i <= 56)
				{
					re = R.drawable.kiss_0_1_4;
				}
				else if (56 < i && i <= 70)
				{
					re = R.drawable.kiss_0_1_5;
				}
				else if (70 < i && i <= 84)
				{
					re = R.drawable.kiss_0_1_6;
				}
				else
				{
					re = R.drawable.kiss_0_1_7;
				}
				break;
			}
			case 2:
			{
				int i = (int) (Math.random() * 100);
				if (i >= 0 && i <= 14)
				{
					re = R.drawable.kiss_0_2_1;
				}
				else if (14 < i && i <= 28)
				{
					re = R.drawable.kiss_0_2_2;
				}
				else if (28 < i && i <= 42)
				{
					re = R.drawable.kiss_0_2_3;
				}
				else if (42 < i && i <= 56)
				{
					re = R.drawable.kiss_0_2_4;
				}
				else if (56 < i && i <= 70)
				{
					re = R.drawable.kiss_0_2_5;
				}
				else if (70 < i && i <= 84)
				{
					re = R.drawable.kiss_0_2_6;
				}
				else
				{
					re = R.drawable.kiss_0_2_7;
				}
				break;
			}
			default:
				break;
			}
		}
		else
		{
			// Same random buckets as above, drawn from the kiss_1 image set.
			switch (KissType)
			{
			case 0:
			{
				int i = (int) (Math.random() * 100);
				if (i >= 0 && i <= 16)
				{
					re = R.drawable.kiss_1_0_1;
				}
				else if (16 < i && i <= 32)
				{
					re = R.drawable.kiss_1_0_2;
				}
				else if (32 < i && i <= 48)
				{
					re = R.drawable.kiss_1_0_3;
				}
				else if (48 < i && i <= 64)
				{
					re = R.drawable.kiss_1_0_4;
				}
				else if (64 < i && i <= 80)
				{
					re = R.drawable.kiss_1_0_5;
				}
				else
				{
					re = R.drawable.kiss_1_0_6;
				}
				break;
			}
			case 1:
			{
				int i = (int) (Math.random() * 100);
				if (i >= 0 && i <= 14)
				{
					re = R.drawable.kiss_1_1_1;
				}
				else if (14 < i && i <= 28)
				{
					re = R.drawable.kiss_1_1_2;
				}
				else if (28 < i && i <= 42)
				{
					re = R.drawable.kiss_1_1_3;
				}
				else if (42 < i && i <= 56)
				{
					re = R.drawable.kiss_1_1_4;
				}
				else if (56 < i && i <= 70)
				{
					re = R.drawable.kiss_1_1_5;
				}
				else if (70 < i && i <= 84)
				{
					re = R.drawable.kiss_1_1_6;
				}
				else
				{
					re = R.drawable.kiss_1_1_7;
				}
				break;
			}
			case 2:
			{
				int i = (int) (Math.random() * 100);
				if (i >= 0 && i <= 14)
				{
					re = R.drawable.kiss_1_2_1;
				}
				else if (14 < i && i <= 28)
				{
					re = R.drawable.kiss_1_2_2;
				}
				else if (28 < i && i <= 42)
				{
					re = R.drawable.kiss_1_2_3;
				}
				else if (42 < i && i <= 56)
				{
					re = R.drawable.kiss_1_2_4;
				}
				else if (56 < i && i <= 70)
				{
					re = R.drawable.kiss_1_2_5;
				}
				else if (70 < i && i <= 84)
				{
					re = R.drawable.kiss_1_2_6;
				}
				else
				{
					re = R.drawable.kiss_1_2_7;
				}
				break;
			}
			default:
				break;
			}
		}
		return re;
	}

	Bitmap bmpWater = null;

	/**
	 * Starts a new task: a fresh time string and id, the pendant centred on the touch midpoint
	 * with a mapped and clamped angle, and a redraw. It then queues the watermark job.
	 */
	public void loadOrnament(int resId, float xPos, float yPos, float degree)
	{

		m_water_time = getCurFromatTime();
		// The cast keeps the low 32 bits of the millisecond clock. The id is only compared for
		// equality, so its sign does not matter.
		m_tast_id = (int) System.currentTimeMillis();
		PointF tempPointF = null;
		Bitmap bmp = null;

		float m_item_w;
		float m_item_H;
		float m_centerX;
		float m_centerY;

		bmp = BitmapFactory.decodeResource(getContext().getResources(), resId);
		m_item_w = bmp.getWidth();
		m_item_H = bmp.getHeight();
		m_centerX = m_item_w / 2;
		m_centerY = m_item_H / 2;
		// PointF holds the top-left corner, offset by half the bitmap size so the image centres on
		// the touch midpoint.
		tempPointF = new PointF(xPos - (m_centerX), yPos - (m_centerY));

		// Maps the line angle to the pendant rotation. For example, 16.7 becomes -73.3 and is
		// clamped to -30, 80 becomes -10, and -80 becomes 10. An angle of exactly 0 takes the
		// first branch and ends at -30.
		if (degree >= 0 && degree <= 90)
		{
			degree = degree + 90 - 180;
		}
		else if (degree >= -90 && degree <= 0)
		{
			degree = degree + 90;
		}

		if (degree > 30)
		{
			degree = 30;
		}
		else if (degree < -30)
		{
			degree = -30;
		}

		// Removes any earlier watermark, so the new placement shows none until this task's text is
		// applied.
		m_view.closeWatermark();
		m_view.AddPendant(resId, bmp, tempPointF, degree);

		m_view.SetSelPendant(-1);
		m_view.UpdateUI();

		if (m_imageHandler != null)
		{
			// Drops watermark jobs still waiting in the queue, so only the newest time string is
			// rendered.
			m_imageHandler.removeMessages(MSG_RUN_THREAD_WATER_TEXT_START);
			Message.obtain(m_imageHandler, MSG_RUN_THREAD_WATER_TEXT_START, m_tast_id, -1, m_water_time).sendToTarget();
		}

	}

	public static String getCurFromatTime()
	{
		SimpleDateFormat df = new SimpleDateFormat("hh:mm@yyyy.MM.dd", Locale.CHINA);
		String strDate = df.format(new Date());
		GregorianCalendar ca = new GregorianCalendar();
		strDate = strDate.substring(0, 5) + ((ca.get(GregorianCalendar.AM_PM) == 0) ? "am" : "pm") + strDate.substring(5);
		return strDate;
	}

	/**
	 * Runs on the worker. It tries the online font renderer first and falls back to local drawing
	 * when that returns null.
	 */
	public void loadWaterText(String weiChat, int taskId)
	{
		bmpWater = getOnlineWatermarkText(weiChat);
		if (bmpWater == null)
		{
			bmpWater = getLocalWatermarkText(weiChat);
		}

		if (bmpWater != null)
		{
			// A newer job already queued means this result is stale, so it is not reported. The UI
			// handler also checks the task id.
			if (!m_imageHandler.hasMessages(MSG_RUN_THREAD_WATER_TEXT_START))
			{
				Message.obtain(m_uiHandler, MSG_LOAD_WATER_TEXT_FINISH, taskId, -1, weiChat).sendToTarget();
			}
		}
	}

	/**
	 * Shows the head frame, removes it, and schedules the next after 100 ms while frames remain
	 * and the task is still current. The tenth call, or a superseded task, refills the list,
	 * closes the animation and posts FINISH. An empty list does nothing.
	 */
	private void playWaitingAnimi(int curTaskId)
	{
		if (m_plumageRes.size() > 0)
		{
			Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), m_plumageRes.get(0));
			m_view.setPlumageAnimi(bmp);
			m_view.UpdateUI();
			m_plumageRes.remove(0);

			if (m_plumageRes.size() > 0 && curTaskId == m_tast_id)
			{
				m_uiHandler.sendMessageDelayed(Message.obtain(m_uiHandler, MSG_PLAY_PLUMAGE_ANIMI_PER_FRAME, curTaskId, -1), 100);
			}
			else
			{
				m_plumageRes.clear();
				m_plumageRes.addAll(m_plumageResClone);
				m_view.closePlumageAnimi();
				m_view.UpdateUI();
				Message.obtain(m_uiHandler, MSG_PLAY_PLUMAGE_ANIMI_FINISH).sendToTarget();
			}
		}
	}

	private int timeTextColor;
	private String timeTextColorForOnline;
	/**
	 * Text size in pixels, shared by the online and local watermark renderers.
	 */
	private static final int WATER_MARKE_FONT_SIZE = 28;

	public Bitmap getOnlineWatermarkText(String string)
	{
		return TestGetfont.getfont(string, timeTextColorForOnline, WATER_MARKE_FONT_SIZE);
	}

	/**
	 * Draws the string into a transparent bitmap as wide as the measured text and as tall as the
	 * font metrics. The baseline at -top keeps ascenders inside.
	 */
	public Bitmap getLocalWatermarkText(String string)
	{
		Paint mPaintsText = new Paint();
		mPaintsText.setAntiAlias(true);
		mPaintsText.setTextSize(WATER_MARKE_FONT_SIZE);
		mPaintsText.setColor(Integer.valueOf(timeTextColor));

		float trueW = mPaintsText.measureText(string);
		Paint.FontMetrics fontMetrics = mPaintsText.getFontMetrics();
		float trueH = (int) Math.ceil(calculateHeight(fontMetrics));
		// With a measured width of 150.2 and top/bottom of -30/8, the bitmap is round(150.7) = 151
		// by round(38.5) = 39 pixels.
		Bitmap localWaterBmp = Bitmap.createBitmap(Math.round(trueW + 0.5F), Math.round(trueH + 0.5F), Bitmap.Config.ARGB_8888);
		localWaterBmp.eraseColor(Color.argb(0, 0, 0, 0));
		Canvas canvas = new Canvas(localWaterBmp);
		canvas.drawText(string, 0, -fontMetrics.top, mPaintsText);
		return localWaterBmp;
	}

	public float calculateHeight(Paint.FontMetrics fm)
	{
		return fm.bottom - fm.top;
	}

	/**
	 * Frame resource ids consumed by playWaitingAnimi. The clone keeps the full list for refilling
	 * after each run.
	 */
	protected List<Integer> m_plumageRes = new ArrayList<Integer>();
	protected List<Integer> m_plumageResClone = new ArrayList<Integer>();

	/**
	 * Scales the output to a 150x150 thumbnail through MakeBmp.CreateBitmap.
	 */
	private Bitmap createThumb(Bitmap org)
	{
		int thumb_w = 150;
		int thumb_h = 150;
		return MakeBmp.CreateBitmap(org, thumb_w, thumb_h, -1f, 0, Bitmap.Config.ARGB_8888);
	}

	@Override
	public boolean onBack()
	{
		return false;
	}

	@Override
	public boolean onStop()
	{
		return false;
	}

	@Override
	public boolean onPause()
	{
		return false;
	}

	@Override
	public boolean onDestroy()
	{
		return false;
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

	/**
	 * Activity results go to m_shareUtils, whose callbacks then drive the binding and share
	 * handling set up in InitData.
	 */
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		if(m_shareUtils!=null)
		{
			m_shareUtils.onActivityResult(requestCode, resultCode, data);
		}
		return false;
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
	 * The null checks let this run before setImage or after back and home. The worker thread
	 * reference is cleared once it has been quit.
	 */
	@Override
	public void onClose()
	{
		if (m_view != null)
		{
			m_viewFr.removeView(m_view);
			m_view.ReleaseMem();
		}
		if (m_picture != null)
		{
			m_picture.recycle();
			m_picture = null;
		}
		if (m_bkBmp != null)
		{
			m_bkBmp.recycle();
			m_bkBmp = null;
		}
		if (m_thumbBitmap != null)
		{
			m_thumbBitmap.recycle();
			m_thumbBitmap = null;
		}
		if (m_imageThread != null)
		{
			m_imageThread.quit();
			m_imageThread = null;
		}
		if (m_waitDialog != null)
		{
			m_waitDialog.dismiss();
		}

	}

	@Override
	public void onRestore()
	{
	}

	public void SetWaitUI(boolean show, String text)
	{
		if (show)
		{
			if (m_waitDialog != null)
			{
				m_waitDialog.show();
			}
		}
		else
		{
			if (m_waitDialog != null && m_waitDialog.isShowing())
			{
				// hide keeps the dialog for reuse. onClose dismisses it for good.
				m_waitDialog.hide();
			}
		}
	}

	/**
	 * Collects the apps that accept an image through ACTION_SEND, moves this app's own entry to
	 * the front, and shows them in a chooser.
	 */
	public void showMoreShare(Uri activityUri)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		PackageManager pManager = getContext().getPackageManager();

		List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
		List<ResolveInfo> finalApps = new ArrayList<ResolveInfo>();
		List<ResolveInfo> vApps = pManager.queryIntentActivities(intent, 0);

		// this app goes first; its entry stands for saving the picture
		int index = -1;
		String curPName = getContext().getPackageName();
		for (int i = 0; i < vApps.size(); i++)
		{
			ResolveInfo info = vApps.get(i);
			String pkName = info.activityInfo.packageName.toString();
			if (curPName.equals(pkName))
			{
				index = i;
			}
		}
		// Only the last matching entry is moved; the manifest lists this app for ACTION_SEND image/*.
		if (index != -1)
		{
			finalApps.add(vApps.get(index));
			vApps.remove(index);
		}

		finalApps.addAll(vApps);

		showAppsDialog(finalApps, activityUri);
	}

	/**
	 * Every exit restores m_uiEnabled: cancel, the back key, picking an item and the cancel
	 * button.
	 */
	protected void showAppsDialog(final List<ResolveInfo> appsArray, final Uri picPath)
	{
		ApplistAdapter adapter = new ApplistAdapter(getContext(), appsArray);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
		alertDialog.setTitle("更多分享方式");
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog)
			{
				m_uiEnabled = true;
			}
		});
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
				{
					m_uiEnabled = true;
				}
				return false;
			}
		});
		alertDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{

				// Item 0 is this app's entry. The JPEG was already written by the click handler,
				// so only a toast is shown.
				if (which == 0)
				{
					Toast.makeText(getContext(), "图片已经保存", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Sends the file Uri straight to the chosen activity with an explicit
					// component, bypassing the system chooser.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");

					ResolveInfo info = appsArray.get(which);

					String pkg = info.activityInfo.packageName;
					String cls = info.activityInfo.name;

					intent.putExtra(Intent.EXTRA_STREAM, picPath);
					intent.setComponent(new ComponentName(pkg, cls));
					getContext().startActivity(intent);
				}
				m_uiEnabled = true;
			}
		});
		alertDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				m_uiEnabled = true;
			}
		});
		alertDialog.show();
	}

	/**
	 * Retry replays the click of the failed button through m_onClickListener. With isChange still
	 * false, the saved JPEG is reused.
	 */
	public void uploadFailed(final View btnView)
	{
		AlertDialog m_alertDialog = new AlertDialog.Builder(m_context).create();
		m_alertDialog.setMessage("分享失败");
		m_alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				m_onClickListener.onClick(btnView);
			}
		});
		m_alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
		m_alertDialog.show();
	}

	/**
	 * Modal success notice. Touching outside does not close it; only its single button does.
	 */
	public void shareSucceed()
	{
		AlertDialog m_alertDialog = new AlertDialog.Builder(m_context).create();
		m_alertDialog.setMessage("分享成功");
		m_alertDialog.setCanceledOnTouchOutside(false);
		m_alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "关闭", (DialogInterface.OnClickListener) null);
		m_alertDialog.show();
	}

}
