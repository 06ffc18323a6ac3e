/*
 * Runs a two-stage photo editing page: the user first crops an image in a clip view held at a 0.75
 * width-to-height ratio, then picks a light-effect preset whose layers are composited over the
 * crop, with a seek bar setting the blend strength. Bitmap work runs on a private HandlerThread.
 * The UI posts SHOW, CHANGE, SAVE or ISCAMERA to m_imageHandler, which posts the finished bitmap
 * back under the same code to m_uiHandler. m_uiEnabled is cleared while such a job is pending and
 * set again when its result arrives, so button and group-tab clicks in between are ignored.
 * setImages supplies the source and builds the clip view; onClose frees the bitmaps and stops the
 * thread.
 */
package cn.garmevio.LightApp03;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.LightApp03.LightEffectResMgr.LightEffectGroup;
import cn.garmevio.LightApp03.LightEffectResMgr.LightEffectRes;
import cn.garmevio.LightApp03.LightEffectResMgr.ResInfo;
import cn.garmevio.advanced.MyClipView;
import cn.garmevio.beautify2.AsetUnlock;
import cn.garmevio.beautify2.ImageProcessor;
import cn.garmevio.camera4.ImageFile2;
import cn.garmevio.display.ClipView;
import cn.garmevio.display.SimplePreviewV2;
import cn.garmevio.tianutils.ItemListV5;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.SimpleBtnList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.NetConfigure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.RotationImg2;
import my.zaldeZo.wxapi.SendWXAPI;

import tian.utils.MyBitmapFactoryV2;
import tian.utils.WaitAnimDialog;

public class LightEffectPage extends FrameLayout implements IPage
{
	/**
	 * Message codes shared by both handlers: each job posted to the image thread comes back to the
	 * UI handler under the same code.
	 */
	public static final int SHOW = 1;
	public static final int CHANGE = 2;
	public static final int SAVE = 3;
	public static final int	ISCAMERA = 4;
	
	private HandlerThread m_imageThread;
	private Handler m_imageHandler;
	private Handler m_uiHandler;

	/**
	 * Source descriptors from setImages; only the first entry is ever decoded, once at preview
	 * size and again at DEF_IMG_SIZE when saving.
	 */
	private RotationImg2[] m_infos;

	protected Toast m_unlockTip;
	protected XiaoshiguangUnlock m_unlock;
	/**
	 * Crop of the preview-sized image taken when the effect stage opens; SHOW and CHANGE work only
	 * on copies of it, so it stays the undecorated crop between renders.
	 */
	private Bitmap m_clipBmp;
	/**
	 * Preview-sized decode of the source; cancel rebuilds the clip view from a fresh copy, and in
	 * camera mode it is replaced by its colour-masked version.
	 */
	private Bitmap m_org;
	private WaitAnimDialog m_waitDlg;

	/**
	 * False while a background job is pending; the button listener and group-tab click handler do
	 * nothing until the result re-enables it.
	 */
	private boolean m_uiEnabled;
	
	private int m_frW;
	private int m_frH;
	private int m_bottomBarHeight;
	private int m_topBarHeight;
	/**
	 * Uri of the group whose preset box is open, or -1 once the box closes, so a later tab click
	 * always counts as a new selection.
	 */
	private int m_currentSel;
	
	private ImageView m_cancelBtn;
	private ImageView m_okBtn;
	private ImageView m_backBtn;
	private ImageView m_beautyBtn;
	private MyClipView m_clipView;
	/**
	 * Last committed seek-bar value, 0 to 100; SAVE renders with it, and choosing a preset resets
	 * it to 100.
	 */
	private int m_progress;
	private boolean m_isCamera = false;
	ArrayList<ItemListV5.ItemInfo> m_datas;
	
	/**
	 * Uri of the applied preset, or -1 when none; UpdataBoxData passes it to the box to highlight
	 * that item.
	 */
	private int m_uri;
	private UnlockSimpleBtnList m_btnList;
	private SimplePreviewV2 m_view;
	private FrameLayout m_topBarFr;
	private FrameLayout m_bottomBarFr;
	private FrameLayout m_viewFr;
	private ResBox m_box;
	/**
	 * Layer list of the applied preset, or null when none; it is sent as the payload of every
	 * SHOW, CHANGE and SAVE job.
	 */
	private ArrayList<LightEffectResMgr.ResInfo> m_res;
	/**
	 * Bound used for both width and height when the source is re-decoded for saving.
	 */
	private int DEF_IMG_SIZE;
	private SeekBar m_seekBar;
	private TextView m_seekbarTooltip;

	/**
	 * All three constructors set the same defaults and then call InitData before InitUI, because
	 * InitUI reads the sizes and data InitData computes.
	 */
	public LightEffectPage(Context context)
	{
		super(context);
		m_uri = -1;
		m_progress = 100;
		m_isCamera = false;
		InitData();
		InitUI();
	}

	public LightEffectPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_uri = -1;
		m_progress = 100;
		m_isCamera = false;
		InitData();
		InitUI();
	}

	public LightEffectPage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		m_uri = -1;
		m_progress = 100;
		m_isCamera = false;
		InitData();
		InitUI();
	}
	
	private void InitData()
	{
		// Must run first: the screen sizes and PxToDpi_xhdpi results read below come from
		// ShareData.
		ShareData.InitData((Activity)getContext());
		m_uiEnabled = true;
		m_bottomBarHeight = ShareData.PxToDpi_xhdpi(122);
		m_topBarHeight = ShareData.PxToDpi_xhdpi(100);
		m_frW = ShareData.m_screenWidth;
		// Both preview dimensions are forced even by dropping the odd pixel, e.g. a 1081 px width
		// becomes 1080.
		m_frW -= m_frW%2;
		m_frH = ShareData.m_screenHeight - m_bottomBarHeight;
		m_frH -= m_frH%2;
		DEF_IMG_SIZE = Configure.getConfigInfo().nPhotoSize;
		m_currentSel = -1;
		// Starts with the presets of group 1; UpdataBoxData replaces this list whenever a group is
		// opened.
		m_datas = LightEffectResMgr.GetEffectRes(1);
		m_imageThread = new HandlerThread("LightEffectPage");
		m_imageThread.start();
		m_imageHandler = new Handler(m_imageThread.getLooper())
		{
			// Runs on m_imageThread, so each case may do slow bitmap work and then hands its
			// result to m_uiHandler.
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case SHOW:
					{
						ArrayList<ResInfo> res = (ArrayList<ResInfo>)msg.obj;
						// Two separate mutable copies are made: one is decorated, the other is the
						// undecorated base that DrawMask2 blends it with, leaving m_clipBmp itself
						// untouched.
						Bitmap bmp = m_clipBmp.copy(Bitmap.Config.ARGB_8888, true);
						bmp = drawEffect(bmp, m_clipBmp.copy(Bitmap.Config.ARGB_8888, true), res, false, 100);
						// The second pass adds the fixed layers on top of the blended result, so
						// the strength value does not weaken them.
						bmp = drawEffect(bmp, null, res, true, 0);
						Message uiMsg = m_uiHandler.obtainMessage();
						uiMsg.what = SHOW;
						uiMsg.obj = bmp;
						m_uiHandler.sendMessage(uiMsg);
					}
					break;
					
					case CHANGE:
					{
						ArrayList<ResInfo> res = (ArrayList<ResInfo>)msg.obj;
						// Same as SHOW except the strength comes from arg1, the seek-bar value
						// when the finger was lifted.
						int progress = msg.arg1;
						Bitmap bmp = m_clipBmp.copy(Bitmap.Config.ARGB_8888, true);
						bmp = drawEffect(bmp, m_clipBmp.copy(Bitmap.Config.ARGB_8888, true), res, false, progress);
						bmp = drawEffect(bmp, null, res, true, 0);
						Message uiMsg = m_uiHandler.obtainMessage();
						uiMsg.what = CHANGE;
						uiMsg.obj = bmp;
						m_uiHandler.sendMessage(uiMsg);
					}
					break;
					
					case SAVE:
					{
						// Re-decodes the source at DEF_IMG_SIZE rather than reusing the
						// preview-sized m_org, then crops it with the clip view's rectangle, so
						// the saved image is at output resolution.
						Bitmap org = m_clipCB.MakeOutputImg(m_infos, DEF_IMG_SIZE, DEF_IMG_SIZE);
						if(!m_isCamera)
						{
							m_clipBmp = m_clipView.GetClipBmp(org);
							ArrayList<ResInfo> res = (ArrayList<ResInfo>)msg.obj;
							Bitmap bmp = m_clipBmp.copy(Bitmap.Config.ARGB_8888, true);
							bmp = drawEffect(bmp, m_clipBmp.copy(Bitmap.Config.ARGB_8888, true), res, false, m_progress);
							// When no preset is chosen (res null) both drawEffect calls return
							// their org argument, so the plain crop is what gets saved.
							bmp = drawEffect(bmp, bmp, res, true, 0);
							Message uiMsg = m_uiHandler.obtainMessage();
							uiMsg.what = SAVE;
							uiMsg.obj = bmp;
							m_uiHandler.sendMessage(uiMsg);
						}
						else
						{
							// Camera mode applies the same colour mask as ISCAMERA to the
							// full-size decode, so the saved image matches what was shown for
							// cropping.
							Bitmap temp = ImageProcessor.ConversionImgColorNew(getContext(), false, org.copy(Bitmap.Config.ARGB_8888, true), 8321);
							org = ImageProcessor.DrawMask2(org, temp, 70);
							temp.recycle();
							m_clipBmp = m_clipView.GetClipBmp(org);
							ArrayList<ResInfo> res = (ArrayList<ResInfo>)msg.obj;
							Bitmap bmp = m_clipBmp.copy(Bitmap.Config.ARGB_8888, true);
							bmp = drawEffect(bmp, m_clipBmp.copy(Bitmap.Config.ARGB_8888, true), res, false, m_progress);
							bmp = drawEffect(bmp, bmp, res, true, 0);
							Message uiMsg = m_uiHandler.obtainMessage();
							uiMsg.what = SAVE;
							uiMsg.obj = bmp;
							m_uiHandler.sendMessage(uiMsg);
						}
					}
					break;
					
					case ISCAMERA:
					{
						if(m_org != null)
						{
							// Replaces m_org with a blend of itself and a colour-converted copy at
							// amount 70; the copy is recycled once DrawMask2 has used it.
							Bitmap temp = ImageProcessor.ConversionImgColorNew(getContext(), false, m_org.copy(Bitmap.Config.ARGB_8888, true), 8321);
							m_org = ImageProcessor.DrawMask2(m_org, temp, 70);
							temp.recycle();
						}
						
						Message uiMsg = m_uiHandler.obtainMessage();
						uiMsg.what = ISCAMERA;
						uiMsg.obj = m_org;
						m_uiHandler.sendMessage(uiMsg);
					}
					break;
				}
			}
		};
		
		// A Handler built without a Looper binds to the thread running the constructor, so this
		// handleMessage runs there and may touch the views.
		m_uiHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case SHOW:
					{
						setWaitUI(false, "");
						m_uiEnabled = true;
						// The seek bar reappears at 100, matching the m_progress reset done by
						// SetSelectByUri before SHOW was posted.
						setSeekBarState(true, 100, true);
						if(m_view != null)
						{
							m_view.SetImage((Bitmap)msg.obj);;
						}
					}
					break;
					
					case CHANGE:
					{
						// CHANGE leaves the seek bar where the user released it.
						setWaitUI(false, "");
						m_uiEnabled = true;
						if(m_view != null)
						{
							m_view.SetImage((Bitmap)msg.obj);
						}
					}
					break;
					
					case SAVE:
					{
						setWaitUI(false, "");
						m_uiEnabled = true;
						
						// The finished image is handed on to PocoCamera.main.onProcessComplete
						// under the key "img".
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("img", msg.obj);
						PocoCamera.main.onProcessComplete(params);
					}
					break;
					
					case ISCAMERA:
					{
						m_uiEnabled = true;
						setWaitUI(false, "");
						
						if(m_clipView != null)
						{
							// The clip view gets its own copy so m_org stays intact for the cancel
							// path to rebuild from.
							Bitmap bmp = m_org.copy(Bitmap.Config.ARGB_8888, true);
							m_clipView.SetImg(m_infos, bmp);
							m_clipView.SetClipWHScale(0.75f);
						}
					}
					break;
				}
			}
		};
		
		// On a finished unlock, entry 4 of the tab list is unlocked; the toast is built once,
		// reused, and skipped when unlockQing is 2.
		m_unlock = new XiaoshiguangUnlock((Activity)getContext(), new AsetUnlock.Callback() {
			@Override
			public void OnUnlockFinish()
			{
				m_btnList.unLock(4);
				
				if(NetConfigure.getNetConfigureInfo().unlockQing != 2)
				{
					if(m_unlockTip == null)
					{
						m_unlockTip = new Toast(getContext().getApplicationContext());
						TextView helpView = new TextView(getContext());
						helpView.setBackgroundResource(R.drawable.framework_toast_bk);
						helpView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
						helpView.setTextColor(0xff8a8b8c);
						helpView.setText("解锁成功！");
						helpView.setGravity(Gravity.CENTER);
						m_unlockTip.setView(helpView);
						m_unlockTip.setGravity(Gravity.CENTER, 0, 0);
						m_unlockTip.setDuration(Toast.LENGTH_SHORT);
					}
					m_unlockTip.show();
				}
			}
			
			// The other two unlock callbacks deliberately do nothing.
			@Override
			public void OnUnlockBtn()
			{
			}
			
			@Override
			public void OnCancel()
			{
			}
		});
	}
	
    /**
     * Applies one of two passes of a preset's layers, chosen by isFrame. The frame pass draws
     * every isFixed layer straight onto bmp. The other pass draws every non-fixed layer, then
     * blends the result with org through DrawMask2 using isMask as the amount (the 0-100 seek-bar
     * value). Layers apply in list order, each call taking the previous output. With res null it
     * returns org unchanged in either pass.
     */
    private Bitmap drawEffect(Bitmap bmp, Bitmap org, ArrayList<ResInfo> res, boolean isFrame, int isMask)
    {
    	if(res != null)
		{
			if(isFrame)
			{
				for(ResInfo resInfo:res)
				{
					if(resInfo.isFixed)
					{
						int composite = resInfo.composite;
						int alpha = resInfo.alpha;
						int align1_1 = resInfo.align1_1;
						int align4_3 = resInfo.align4_3;
						int align3_4 = resInfo.align3_4;
						int align16_9 = resInfo.align16_9;
						int align9_16 = resInfo.align9_16;
						// The aspect alignments are passed in the order 1:1, 4:3, 16:9, 3:4, 9:16,
						// which differs from the order they are read above.
						bmp = ImageProcessor.ConversionImgDecorate(getContext(), bmp, resInfo.pic, align1_1, align4_3, align16_9, align3_4, align9_16, composite, alpha);
					}
				}
			}
			else
			{
				for(ResInfo resInfo:res)
				{
					if(!resInfo.isFixed)
					{
						int composite = resInfo.composite;
						int alpha = resInfo.alpha;
						int align1_1 = resInfo.align1_1;
						int align4_3 = resInfo.align4_3;
						int align3_4 = resInfo.align3_4;
						int align16_9 = resInfo.align16_9;
						int align9_16 = resInfo.align9_16;
						bmp = ImageProcessor.ConversionImgDecorate(getContext(), bmp, resInfo.pic, align1_1, align4_3, align16_9, align3_4, align9_16, composite, alpha);
					}
				}
				
				// org goes first; callers pass a separate undecorated copy, so it still holds the
				// plain crop here.
				bmp = ImageProcessor.DrawMask2(org, bmp, isMask);
			}
			return bmp;
		}
		return org;
    }
	
	/**
	 * Builds every view once, in z-order: preview frame, top bar, preset box, seek bar and
	 * tooltip, group tabs, then the bottom bar on top. Only the top bar with its back button and
	 * the beauty button start visible.
	 */
	@SuppressLint("NewApi")
	private void InitUI()
	{
		this.setBackgroundColor(0xffEDEDE9);
		m_viewFr = new FrameLayout(getContext());
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW, m_frH);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		m_viewFr.setLayoutParams(fl);
		this.addView(m_viewFr);
			
		//置顶条
		m_topBarFr = new FrameLayout(getContext());
		BitmapDrawable bmpDraw = (BitmapDrawable)getResources().getDrawable(R.drawable.framework_top_bar_bg);
		bmpDraw.setTileModeX(TileMode.REPEAT);
		m_topBarFr.setBackgroundDrawable(bmpDraw);
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, m_topBarHeight);
		fl1.gravity = Gravity.LEFT | Gravity.TOP;
		m_topBarFr.setLayoutParams(fl1);
		this.addView(m_topBarFr);
			
		m_backBtn = new ImageView(getContext());
		m_backBtn.setBackgroundResource(R.drawable.framework_back_btn);
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		m_backBtn.setLayoutParams(fl2);
		m_topBarFr.addView(m_backBtn);
		m_backBtn.setOnClickListener(m_btnListener);
			
		m_box = new ResBox(getContext(), m_boxCallback);
		FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl3.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// The preset box sits directly above the bottom bar.
		fl3.bottomMargin = m_bottomBarHeight;
		m_box.setLayoutParams(fl3);
		m_box.setVisibility(View.GONE);
		this.addView(m_box);
		
		//seekBar
		m_seekBar = new SeekBar(getContext());
		// setSplitTrack exists only from API 21, so older devices skip it.
		if(Build.VERSION.SDK_INT >= 21)
		{
			m_seekBar.setSplitTrack(false);
		}
		m_seekBar.setThumb(getResources().getDrawable(R.drawable.framework_seekbar_thumb));
		m_seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.framework_seekbar));
		m_seekBar.setPadding(ShareData.PxToDpi_xhdpi(40), 0, ShareData.PxToDpi_xhdpi(40), 0);
		m_seekBar.setMinimumHeight(ShareData.PxToDpi_xhdpi(80));
		// Progress is set before the max; the SeekBar default max is already 100, so the value 100
		// is kept.
		m_seekBar.setProgress(100);
		m_seekBar.setMax(100);
		m_seekBar.setVisibility(View.GONE);
		// The bar is 85% of the screen wide and centred, so its left edge lies at 7.5% of the
		// width, the 0.14999998 / 2 term used for the tooltip.
		FrameLayout.LayoutParams fl4 = new FrameLayout.LayoutParams((int)((float)(ShareData.m_screenWidth) * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
		fl4.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		fl4.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(105);
		m_seekBar.setLayoutParams(fl4);
		addView(m_seekBar);
		m_seekBar.setOnSeekBarChangeListener(m_seekBarChangeListener);
		
		//seekBar数字
		m_seekbarTooltip = new TextView(getContext());
		m_seekbarTooltip.setBackgroundResource(R.drawable.framework_seekbar_tooltip_bk);
		m_seekbarTooltip.setTextColor(0xff6e6e6e);
		m_seekbarTooltip.getPaint().setFakeBoldText(true);
		m_seekbarTooltip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		m_seekbarTooltip.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams fl5 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl5.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// Places the tooltip over the thumb at progress 100: the track length (bar width minus the
		// 40 + 40 padding), plus the bar's left offset and left padding, minus 30 to move the
		// tooltip left of the thumb point.
		fl5.leftMargin = (int)((float)(ShareData.m_screenWidth) * 0.85f - ShareData.PxToDpi_xhdpi(80) + (float)(ShareData.m_screenWidth) * 0.14999998f / 2 + ShareData.PxToDpi_xhdpi(40) - ShareData.PxToDpi_xhdpi(30));
		m_seekbarTooltip.setLayoutParams(fl5);
		m_seekbarTooltip.setVisibility(View.GONE);
		addView(m_seekbarTooltip);
			
		m_btnList = new UnlockSimpleBtnList((Activity)getContext());
		m_btnList.def_item_left = ShareData.PxToDpi_xhdpi(8);
		m_btnList.def_item_right = m_btnList.def_item_left;
		m_btnList.text_out_color = 0xff8c8c8c;
		m_btnList.text_over_color = 0xffffffff;
		ArrayList<SimpleBtnList.ItemInfo> datas = new ArrayList<SimpleBtnList.ItemInfo>();
		// One tab per effect group, using the group uri as the item id that OnClick receives.
		ArrayList<LightEffectGroup> group = LightEffectResMgr.GetEffectRess();
		int len = group.size();
		for(int i = 0; i < len; i++)
		{
			String name = group.get(i).m_name;
			int uri = group.get(i).m_uri;
			SimpleBtnList.ItemInfo info = new SimpleBtnList.ItemInfo(uri, name);
			datas.add(info);
		}
		m_btnList.SetData(datas, m_listCB);
		FrameLayout.LayoutParams fl6 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl6.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		fl6.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(18);
		m_btnList.setLayoutParams(fl6);
		m_btnList.setVisibility(View.GONE);
		this.addView(m_btnList);
		// Tab 4 starts locked while the help flag is still set and unlockQing is non-zero; OnClick
		// repeats this test before opening that group.
		if(Configure.queryHelpFlag("qing_xiaoshiguang_unlock") && NetConfigure.getNetConfigureInfo().unlockQing != 0)
		{
			m_btnList.lock(4);
		}
			
		//bottombar
		m_bottomBarFr = new FrameLayout(getContext());
		BitmapDrawable bmpDraw2 = (BitmapDrawable)getResources().getDrawable(R.drawable.advanced_bottom_bar_bk_out);
		bmpDraw2.setTileModeX(TileMode.REPEAT);
		m_bottomBarFr.setBackgroundDrawable(bmpDraw2);
		FrameLayout.LayoutParams fl7 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, m_bottomBarHeight);
		fl7.gravity = Gravity.LEFT | Gravity.BOTTOM;
		m_bottomBarFr.setLayoutParams(fl7);
		this.addView(m_bottomBarFr);
			
		m_cancelBtn = new ImageView(getContext());
		m_cancelBtn.setImageResource(R.drawable.framework_close_btn);
		FrameLayout.LayoutParams fl8 = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(100), ViewGroup.LayoutParams.WRAP_CONTENT);
		fl8.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		m_cancelBtn.setLayoutParams(fl8);
		m_cancelBtn.setScaleType(ScaleType.CENTER_INSIDE);
		m_cancelBtn.setOnClickListener(m_btnListener);
		m_bottomBarFr.addView(m_cancelBtn);
		m_cancelBtn.setVisibility(View.GONE);
			
		m_okBtn = new ImageView(getContext());
		m_okBtn.setImageResource(R.drawable.framework_ok_btn);
		FrameLayout.LayoutParams fl9 = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(100), ViewGroup.LayoutParams.WRAP_CONTENT);
		fl9.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		m_okBtn.setLayoutParams(fl9);
		m_okBtn.setScaleType(ScaleType.CENTER_INSIDE);
		m_okBtn.setOnClickListener(m_btnListener);
		m_bottomBarFr.addView(m_okBtn);
		m_okBtn.setVisibility(View.GONE);
			
		m_beautyBtn = new ImageView(getContext());
		m_beautyBtn.setImageResource(R.drawable.lightapp03_beauty);
		FrameLayout.LayoutParams fl10 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl10.gravity = Gravity.CENTER;
		m_beautyBtn.setLayoutParams(fl10);
		m_beautyBtn.setOnClickListener(m_btnListener);
		m_bottomBarFr.addView(m_beautyBtn);
			
		m_waitDlg = new WaitAnimDialog((Activity)getContext());
	}
	
	/**
	 * All four buttons are ignored while m_uiEnabled is false.
	 */
	private OnClickListener m_btnListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(m_uiEnabled) 
			{
				if(v == m_cancelBtn)
				{
					// Cancel returns to the crop stage: box and seek bar hidden, selection reset,
					// top bar and beauty button back, preview removed.
					SetRexBoxState(false, false);
					setSeekBarState(false, 0, false);
					m_currentSel = -1;
					m_uri = -1;
					m_topBarFr.setVisibility(View.VISIBLE);
					m_beautyBtn.setVisibility(View.VISIBLE);
					m_btnList.setVisibility(View.GONE);
					m_okBtn.setVisibility(View.GONE);
					m_cancelBtn.setVisibility(View.GONE);
					clearView(m_view);
					if(m_res != null)
					{
						m_res.clear();
						m_res = null;
					}
					// The clip view is rebuilt from a fresh copy of m_org, so the earlier crop
					// position is not kept.
					initClipUI(false);
				}
				else if(v == m_okBtn)
				{
					setWaitUI(true, "");
					m_uiEnabled = false;
					// The preview-sized crop is freed because the SAVE job replaces m_clipBmp with
					// a crop of the full-size image.
					if(m_clipBmp != null)
					{
						m_clipBmp.recycle();
						m_clipBmp = null;
					}
					Message msg = m_imageHandler.obtainMessage();
					msg.what = SAVE;
					msg.obj = m_res;
					m_imageHandler.sendMessage(msg);
				}
				else if(v == m_beautyBtn)
				{
					// The crop is captured before the clip view is removed, then the page switches
					// to the effect stage.
					m_clipBmp = m_clipView.GetClipBmp();
					m_topBarFr.setVisibility(View.GONE);
					m_beautyBtn.setVisibility(View.GONE);
					m_btnList.setVisibility(View.VISIBLE);
					m_okBtn.setVisibility(View.VISIBLE);
					m_cancelBtn.setVisibility(View.VISIBLE);
					clearView(m_clipView);
					initEffectUI();
				}
				else if(v == m_backBtn)
				{
					PocoCamera.main.onBack();
				}
			}
		}
	};
	
	/**
	 * Lets the preview frame fill from the top, since the top bar is hidden in this stage, shows
	 * the crop, and opens the first group by calling the tab callback with a null view and index
	 * 0; OnClick never touches the view.
	 */
	private void initEffectUI()
	{
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW, m_frH);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		m_viewFr.setLayoutParams(fl);
			
		m_view = new SimplePreviewV2(getContext());
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(m_frW, m_frH);
		fl1.gravity = Gravity.CENTER;
		m_view.setLayoutParams(fl1);
		m_viewFr.addView(m_view);
			
		m_view.SetImage(m_clipBmp);
			
		ArrayList<LightEffectResMgr.LightEffectGroup> group = LightEffectResMgr.GetEffectRess();
		if(group != null && group.size() > 0)
		{
			m_listCB.OnClick(null, group.get(0).m_uri, 0);
		}
	}
	
	/**
	 * Puts the preview frame below the top bar and shortens it by the bar's height, while the clip
	 * view inside stays m_frW by m_frH and centred. With isInit true no image is set; the camera
	 * path sets it later from the ISCAMERA result.
	 */
	private void initClipUI(boolean isInit)
	{
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW, m_frH - m_topBarHeight);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		fl.topMargin = m_topBarHeight;
		m_viewFr.setLayoutParams(fl);
			
		m_clipView = new MyClipView((Activity)getContext(), m_frW, m_frH, m_clipCB);
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(m_frW, m_frH);
		fl1.gravity = Gravity.CENTER;
		m_clipView.setLayoutParams(fl1);
		m_viewFr.addView(m_clipView);
		
		if(!isInit)
		{
			m_clipView.SetImg(m_infos, m_org.copy(Bitmap.Config.ARGB_8888, true));
		}
		// 0.75 is width over height, the same ratio the ISCAMERA result applies.
		m_clipView.SetClipWHScale(0.75f);
	}
	
	/**
	 * Detaches a preview or clip view from the frame and frees its contents; null and other view
	 * types are left alone.
	 */
	private void clearView(View v)
	{
		if(v != null)
		{
			if(v instanceof SimplePreviewV2)
			{
				m_viewFr.removeView(v);
				((SimplePreviewV2) v).ClearAll();
			}
			else if(v instanceof ClipView)
			{
				m_viewFr.removeView(v);
				((ClipView) v).ClearAll();
			}
		}
	}
	
	/**
	 * state false hides the bar and tooltip. With isReset the progress is set and the tooltip
	 * moved and relabelled; without it the bar reappears at its previous value.
	 */
	private void setSeekBarState(boolean state, int progress, boolean isReset)
	{
		if(state)
		{
			m_seekBar.setVisibility(View.VISIBLE);
			m_seekbarTooltip.setVisibility(View.VISIBLE);
			if(isReset)
			{
				m_seekBar.setProgress(progress);
				FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
				// Tooltip x tracks the thumb: for a 1000 px screen where the scaled sizes come out
				// as 80, 40 and 30, progress 50 gives (850 − 80) × 0.5 + 75 + 40 − 30, roughly
				// 470.
				fl.leftMargin = (int)(((float)(ShareData.m_screenWidth) * 0.85f - ShareData.PxToDpi_xhdpi(80)) * m_seekBar.getProgress() / 100f + (float)(ShareData.m_screenWidth) * 0.14999998f / 2 + ShareData.PxToDpi_xhdpi(40) - ShareData.PxToDpi_xhdpi(30));
				// The bottom margin of 185 is 80 above the seek bar's 105, its minimum height, so
				// the tooltip sits just over the bar.
				fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(185);
				m_seekbarTooltip.setLayoutParams(fl);
				m_seekbarTooltip.setText(progress + "%");
			}
		}
		else
		{
			m_seekBar.setVisibility(View.GONE);
			m_seekbarTooltip.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Takes either a Bitmap, returned as is, or a RotationImg2 array whose first entry is decoded,
	 * rotated by m_degree, flipped by m_flip and fitted to the given size; null gives null. The
	 * intermediate decode is freed when CreateBitmapV2 returned a different bitmap.
	 */
	private ClipView.Callback m_clipCB = new ClipView.Callback()
	{
		@Override
		public Bitmap MakeShowImg(Object info, int frW, int frH)
		{
			Bitmap out = null;
			if(info != null)
			{
				if(info instanceof Bitmap)
				{
					out = (Bitmap)info;
				}
				else
				{
					RotationImg2[] infos = (RotationImg2[])info;
					Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(getContext(), infos[0].m_pic, infos[0].m_degree, -1, frW, frH);
					out = MakeBmpV2.CreateBitmapV2(temp, infos[0].m_degree, infos[0].m_flip, -1, frW, frH, Bitmap.Config.ARGB_8888);
					if(temp != null && temp != out)
					{
						temp.recycle();
					}
				}
			}
			return out;
		}
		
		@Override
		public Bitmap MakeOutputImg(Object info, int outW, int outH)
		{
			// Output uses the same decode at the requested size; SAVE asks for DEF_IMG_SIZE in
			// both directions.
			return MakeShowImg(info, outW, outH);
		}
	};
	
	//重新绘制图片
	private SimpleBtnList.Callback m_listCB = new SimpleBtnList.Callback()
	{
		// Hover and leave only restyle the tab background with equal side padding.
		@Override
		public void OnOver(View view, int uri, int index)
		{
			view.setBackgroundResource(R.drawable.framework_class_btn_over);
			view.setPadding(ShareData.PxToDpi_xhdpi(10), 0, ShareData.PxToDpi_xhdpi(10), 0);
		}
		
		@Override
		public void OnOut(View view, int uri, int index)
		{
			view.setBackgroundResource(R.drawable.framework_class_btn_out);
			view.setPadding(ShareData.PxToDpi_xhdpi(10), 0, ShareData.PxToDpi_xhdpi(10), 0);
		}
		
		@Override
		public void OnClick(View view, int uri, int index)
		{
			// A new group opens its box. If it is group 4 with the unlock flag set and unlockQing
			// non-zero, only the unlock dialog shows. If flagged but unlockQing is 0, the flag is
			// cleared and it opens. Opening hides the seek bar, slides the box up if hidden,
			// selects the tab and loads its presets. Clicking the current group while its box is
			// open closes the box.
			boolean unlockFlag;
			if(m_uiEnabled)
			{
				if(m_currentSel != uri)
				{
					if(uri == 4 && Configure.queryHelpFlag("qing_xiaoshiguang_unlock"))
					{
						unlockFlag = true;
					}
					else
					{
						unlockFlag = false;
					}
					
					if(unlockFlag && NetConfigure.getNetConfigureInfo().unlockQing != 0)
					{
						if(m_unlock != null)
						{
							m_unlock.ShowDlg();
						}
					}
					else
					{
						if(unlockFlag)
						{
							Configure.clearHelpFlag("qing_xiaoshiguang_unlock");
						}
						
						if(m_box.getVisibility() == View.GONE)
						{
							setSeekBarState(false, 0, false);
							SetRexBoxState(true, true);
						}
						m_btnList.SetSelByIndex(index);
						m_currentSel = uri;
						UpdataBoxData(m_currentSel);
					}
				}
				else if(m_box.getVisibility() == View.VISIBLE)
				{
					m_boxCallback.OnBoxBtn(null);
				}
			}
		}
	};
	
	/**
	 * The image is recomputed only when the finger lifts; while dragging, only the tooltip follows
	 * the thumb.
	 */
	private OnSeekBarChangeListener m_seekBarChangeListener = new OnSeekBarChangeListener()
	{
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			m_progress = seekBar.getProgress();
			// The UI stays disabled until the CHANGE result comes back.
			m_uiEnabled = false;
			setWaitUI(true, "");
			Message msg = m_imageHandler.obtainMessage();
			msg.what = CHANGE;
			msg.obj = m_res;
			msg.arg1 = m_progress;
			m_imageHandler.sendMessage(msg);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Keeps the tooltip's position and percentage label in step with every progress
			// change.
			m_seekBar.setProgress(progress);
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
			fl.leftMargin = (int)(((float)(ShareData.m_screenWidth) * 0.85f - ShareData.PxToDpi_xhdpi(80)) * m_seekBar.getProgress() / 100f + (float)(ShareData.m_screenWidth) * 0.14999998f / 2 + ShareData.PxToDpi_xhdpi(40) - ShareData.PxToDpi_xhdpi(30));
			fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(185);
			m_seekbarTooltip.setLayoutParams(fl);
			m_seekbarTooltip.setText(progress + "%");
		}
	};
	
	private ResBox.BoxCallback m_boxCallback = new ResBox.BoxCallback()
	{
		@Override
		public void OnItemUp(ItemListV5 list, ItemListV5.ItemInfo info, int index)
		{
		}
		
		@Override
		public void OnItemDown(ItemListV5 list, ItemListV5.ItemInfo info, int index)
		{
		}
		
		// Picking a preset applies it and closes the box at once without animation.
		@Override
		public void OnItemClick(ItemListV5 list, ItemListV5.ItemInfo info, int index)
		{
			SetSelectByUri(info.m_uri);
			SetRexBoxState(false, false);
			m_currentSel = -1;
		}
		
		@Override
		public void OnBoxBtn(View v)
		{
			// Closing the box brings the seek bar back at its last value, but only when a preset
			// is applied.
			SetRexBoxState(false, true);
			if(m_res != null)
				setSeekBarState(true, 0, false);
			m_currentSel = -1;
		}
	};
	
	/**
	 * Looks the uri up in m_datas, which holds the group opened last, and expects a match there.
	 * The preset's own layer list becomes m_res, the same list object. m_progress resets to 100
	 * and SHOW is posted; the UI stays disabled until it renders.
	 */
	private void SetSelectByUri(int uri)
	{
		m_uiEnabled = false;
		m_uri = uri;
		LightEffectRes ex;
		ItemListV5.ItemInfo info = null;
		int len = m_datas.size();
		for(int i = 0; i < len; i++)
		{
			if(m_datas.get(i).m_uri == uri)
			{
				info = m_datas.get(i);
				break;
			}
		}
		ex = (LightEffectRes)info.m_ex;
		ArrayList<ResInfo> res = ex.m_res;
		m_res = res;
		setWaitUI(true, "");
		m_progress = 100;
		Message msg = m_imageHandler.obtainMessage();
		msg.what = SHOW;
		msg.obj = res;
		m_imageHandler.sendMessage(msg);
	}
	
	/**
	 * Slides the box by its own height: opening moves from 1 to 0 (from below into place), closing
	 * from 0 to 1, over 350 ms; clearAnimation first cancels one still running.
	 */
	private void SetRexBoxState(boolean isOpen, boolean hasAnimation)
	{
		m_box.clearAnimation();
		int start;
		int end;
		if(isOpen)
		{
			m_box.setVisibility(View.VISIBLE);
			start = 1;
			end = 0;
		}
		else
		{
			m_box.setVisibility(View.GONE);
			start = 0;
			end = 1;
		}
		
		if(hasAnimation)
		{
			AnimationSet as = new AnimationSet(true);
			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, start, Animation.RELATIVE_TO_SELF, end);
			ta.setDuration(350);
			as.addAnimation(ta);
			m_box.startAnimation(as);
		}
	}
	
	/**
	 * Replaces m_datas with the presets of the given group, so later lookups search that group,
	 * then highlights m_uri; always returns true.
	 */
	private boolean UpdataBoxData(int type)
	{
		m_datas = LightEffectResMgr.GetEffectRes(type);
		m_box.SetData(m_datas);
		m_box.setSelect(m_uri);
		return true;
	}
	/**
	 * Showing needs a dialog; hiding happens only when it is showing, and a null dialog after
	 * onClose is tolerated.
	 */
	private void setWaitUI(boolean flag, String text)
	{
		if(flag)
		{
			if(m_waitDlg != null)
			{
				m_waitDlg.show();
			}
		}
		else
		{
			if(m_waitDlg != null && m_waitDlg.isShowing())
			{
				m_waitDlg.hide();
			}
		}
	}
	
	/**
	 * None of these lifecycle and key hooks does any work; each returns false.
	 */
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

	@Override
	public boolean onActivityResult_2(int requestCode,int resultCode, Intent data)
	{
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
	
	@Override
	public void onClose()
	{
		// Views go first, then bitmaps, the wait dialog, toast, unlock helper and WeChat
		// listeners; the image thread is quit last, and HandlerThread.quit drops any job still
		// queued.
		if(m_view != null)
		{
			m_viewFr.removeAllViews();
			m_view.ClearAll();
			m_view = null;
		}
		if(m_clipView != null)
		{
			m_clipView.ClearAll();
			m_clipView = null;
		}
		if(m_org != null)
		{
			m_org.recycle();
			m_org = null;
		}
		if(m_clipBmp != null)
		{
			m_clipBmp.recycle();
			m_clipBmp = null;
		}
		if(m_waitDlg != null)
		{
			m_waitDlg.dismiss();
			m_waitDlg = null;
		}
		if(m_unlockTip != null)
		{
			m_unlockTip.cancel();
		}
		if(m_unlock != null)
		{
			m_unlock.ClearAll();
		}
		SendWXAPI.removeAllListener();
		if(m_imageThread != null)
		{
			m_imageThread.quit();
		}
	}

	@Override
	public void onRestore()
	{
	}
	
	/**
	 * sd卡路径
	 * @param info
	 */
	public void setImages(RotationImg2[] info)
	{
		// A null array, or any entry whose m_pic is null or names no existing file, raises a
		// RuntimeException with the same message; m_pic is used as a String path.
		if(info != null && info.length >= 0)
		{
			int len = info.length;
			for(int i = 0; i < len; i++)
			{
				if(info[i].m_pic == null || !new File((String)info[i].m_pic).exists())
				{
					RuntimeException ex = new RuntimeException("MyLog--Input path is null!");
					throw ex;
				}
			}
		}
		else
		{
			RuntimeException ex = new RuntimeException("MyLog--Input path is null!");
			throw ex;
		}
		
		m_infos = info;	
		// The source is decoded once at preview size; this bitmap backs the clip view and every
		// cancel.
		m_org = m_clipCB.MakeShowImg(m_infos, m_frW, m_frH);
		// Camera mode builds an empty clip view and lets the ISCAMERA job mask the image first;
		// otherwise the clip view gets a copy right away.
		if(m_isCamera)
		{
			setWaitUI(true, "");
			m_uiEnabled = false;
			initClipUI(true);
			Message msg = m_imageHandler.obtainMessage();
			msg.what = ISCAMERA;
			msg.obj = m_org;
			m_imageHandler.sendMessage(msg);
		}
		else
		{
			initClipUI(false);
		}
	}
	
	/**
	 * 相机
	 * @param infos
	 */
	public void setImages(ImageFile2 infos)
	{
		// A null argument is ignored; otherwise the images are written out by SaveImg2 and
		// m_isCamera is set before delegating, so the ISCAMERA path runs.
		if(infos != null)
		{
			RotationImg2[] img = infos.SaveImg2(getContext());
			m_isCamera = true;
			setImages(img);
		}
	}
}
