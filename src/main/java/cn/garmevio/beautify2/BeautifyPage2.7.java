package cn.garmevio.beautify2;

import android.app.Activity;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.Business.ActConfigure;
import cn.garmevio.Business.ActInfo;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.image.filter;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv100.FastHSV100;
import java.util.ArrayList;
import java.util.Date;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.NetConfigure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;

public class BeautifyPage2 extends FrameLayout implements IPage
{
	//////////////////////////////////////////////////////////////基础
	protected HandlerThread m_imageThread;
	protected BeautifyHandler2 m_mainHandler;
	protected UIHandler m_UIHandler;
	protected Toast m_unlockTip;
	protected BeautifyView2 m_view;
	
	protected boolean m_uiEnabled;
	protected boolean m_cmdEnabled;

	protected int DEF_IMG_SIZE;
	protected int m_bottomBarHeight;
	protected int m_frW;
	protected int m_frH;

	protected AlphaAnimation m_alphaAnim1;
	protected AlphaAnimation m_alphaAnim2;
	protected TranslateAnimation m_alphaAnim3;

	protected BannerCore2 m_banner1;
	protected String m_makeupMoreLogoRes;

	///////////////////////////////////////////////////////////////美型
	protected BeautyShapeType m_faceUISel;
	protected boolean m_isShowFaceTypeList = false;

	//////////////////////////////////////////////////////////////彩妆
	protected RecommendMakeupItemConfig m_makeupConfig;
	protected ArrayList<RecommendMakeupItemList.ItemInfo> m_aSetDatas = new ArrayList<>();
	protected int m_aSetSelUri;
	protected FastHSV100 m_asetList;
	protected AsetUnlock m_asetUnlock;

	//////////////////////////////////////////////////////////滤镜
	protected ArrayList<FastDynamicListV2.ItemInfo> m_filterDatas = new ArrayList<>();

	//////////////////////////////////////////////////////////自定义
	protected BeautyUserDefineType m_userDefineUISel;
	public static long s_ad47ETime;
	public static long s_ad48ETime;
	public static long s_ad51STime;
	public static long s_ad51ETime;
	protected boolean m_isAD51 = false;

	//////////////////////////////////////////////////////////瘦脸
	protected SlimType m_slimSel;

	///////////////////////////////////////////////////////////通用检查项
	protected int m_checkClassSel;
	protected BeautyModuleType m_checkOldModule;

	private void InitData() {
		//统计
		TongJi2.AddCountByRes(getContext(), R.integer.美颜);
		ShareData.InitData((Activity)getContext());
		m_makeupConfig = new RecommendMakeupItemConfig(getContext());

		// UI input starts disabled while commands are accepted.
		m_uiEnabled = false;
		m_cmdEnabled = true;
		m_bottomBarHeight = ShareData.PxToDpi_xhdpi(122);
		DEF_IMG_SIZE = Configure.getConfigInfo().nPhotoSize;
		m_frW = ShareData.m_screenWidth;
		// Frame width and height are rounded down to an even number, e.g. a 1081 px screen gives
		// 1080; height first loses the bottom bar.
		m_frW -= m_frW % 2;
		m_frH = ShareData.m_screenHeight - m_bottomBarHeight;
		m_frH -= m_frH % 2;

		//活动结束时间
		ActInfo act = ActConfigure.getActInfo("jiaoyunshi_201603");
		if(act != null)
		{
			// Any failure is only printed, leaving the previous static end time in place.
			try
			{
				Date date = new Date(act.endTime);
				s_ad47ETime = date.getTime();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}

		act = ActConfigure.getActInfo("yueshifengying_20160317");
		if(act != null)
		{
			try
			{
				Date date = new Date(act.endTime);
				s_ad48ETime = date.getTime();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}

		act = ActConfigure.getActInfo("lankou_201604");
		if(act != null)
		{
			try
			{
				Date date = new Date(act.endTime);
				s_ad51ETime = date.getTime();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
		long time = System.currentTimeMillis();
		// Both bounds are strict, so the flag stays false at the exact start or end millisecond;
		// the end time is a static field and keeps its earlier value when the activity entry is
		// missing.
		if(s_ad51STime < time && time < s_ad51ETime)
		{
			m_isAD51 = true;
		}

		//清理滤镜缓存
		if(PocoCamera.main.getLastPage() != 55)
		{
			filter.deleteAllCacheFilterFile();
		}

		///////////////////////////////////////////////////////////通用检查项
		m_checkClassSel = 0;
		m_checkOldModule = BeautyModuleType.MAKEUP;

		////////////////////////////////////////////////////////////////动画
		m_alphaAnim1 = new AlphaAnimation(1.0f, 0.35f);
		m_alphaAnim1.setStartOffset(3500);
		m_alphaAnim1.setDuration(1800);
		m_alphaAnim1.setFillAfter(true);

		// Jumps straight to 0.35 in 1 ms and holds it.
		m_alphaAnim2 = new AlphaAnimation(0.35f, 0.35f);
		m_alphaAnim2.setDuration(1);
		m_alphaAnim2.setFillAfter(true);

		m_alphaAnim3 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.2f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
		);
		m_alphaAnim3.setStartOffset(1200);
		m_alphaAnim3.setDuration(500);
		m_alphaAnim3.setRepeatCount(Animation.INFINITE);
		// With two cycles per 500 ms pass, the view swings twice between -20% and +20% of its own
		// width, repeating forever after a 1.2 s delay.
		m_alphaAnim3.setInterpolator(new CycleInterpolator(2));

		////////////////////////////////////////////////////////////美型
		m_faceUISel = BeautyShapeType.SHOULIAN;

		///////////////////////////////////////////////////////////彩妆
		m_aSetDatas = BeautifyResMgr2.GetAsetRes(m_makeupConfig);
		m_aSetSelUri = -14;

		//////////////////////////////////////////////////////////滤镜
		m_filterDatas = BeautifyResMgr2.GetFilterRes();

		//////////////////////////////////////////////////////////自定义
		m_userDefineUISel = BeautyUserDefineType.BLUR;

		//////////////////////////////////////////////////////////瘦脸
		m_slimSel = SlimType.DRAG;

		//第一次显示选择脸型列表
		m_isShowFaceTypeList = Configure.queryHelpFlag("frist_show_face_type_list");

		/////////////////////////////////////////////////////////////////////////////初始化
		m_UIHandler = new UIHandler();

		// The thread must be started before getLooper(), otherwise there is no looper for the
		// image handler.
		m_imageThread = new HandlerThread("my_handler_thread");
		m_imageThread.start();
		m_mainHandler = new BeautifyHandler2(m_imageThread.getLooper(), getContext(), m_UIHandler);

		m_asetUnlock = new AsetUnlock((Activity)getContext(), new AsetUnlock.Callback() {
			@Override
			public void OnUnlockFinish() {
				TongJi2.AddCountByRes(getContext(), R.integer.美颜_彩妆_解锁成功);
				// The makeup list may not be built yet; the unlock is applied only when its view
				// exists.
				if(m_asetList != null && m_asetList.m_view != null)
				{
					((RecommendMakeupItemList)m_asetList.m_view).Unlock2(152);
					((RecommendMakeupItemList)m_asetList.m_view).Unlock2(166);
				}
				// The success toast is skipped when unlockCaiZhuang is 2.
				if(NetConfigure.getNetConfigureInfo().unlockCaiZhuang != 2)
				{
					// The toast is built once on the application context and reused on later
					// unlocks.
					if(m_unlockTip == null)
					{
						m_unlockTip = new Toast(getContext().getApplicationContext());
						TextView tv = new TextView(getContext());
						tv.setBackgroundResource(R.drawable.framework_toast_bk);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						tv.setTextColor(0xff8a8b8c);
						tv.setText("解锁成功！");
						tv.setGravity(Gravity.CENTER);
						m_unlockTip.setView(tv);
						m_unlockTip.setGravity(Gravity.CENTER, 0, 0);
						m_unlockTip.setDuration(Toast.LENGTH_SHORT);
					}
					m_unlockTip.show();
				}
			}
			@Override
			public void OnUnlockBtn()
			{

			}
			@Override
			public void OnCancel()
			{
			}
		});

		// The download listener is registered only when a downloader exists.
		if(PocoCamera.s_downloader != null)
		{
			PocoCamera.s_downloader.AddDownloadListemer(m_downloadLst);
		}

		//下载广告
		m_banner1 = new BannerCore2("theme_makeup", new BannerCore2.Callback()
		{
			@Override
			public void ShowBanner(BannerCore2 banner)
			{
				if(banner.m_res != null && banner.m_res.m_thumb instanceof String)
				{
					// The flag is keyed by banner date, so each new banner date is checked on its
					// own.
					String tag = "makeup_more" + banner.m_res.m_date;
					if(Configure.queryHelpFlag(tag))
					{
						m_makeupMoreLogoRes = (String)banner.m_res.m_thumb;
					}
				}
			}
		});
		m_banner1.CheckUpdate();
	}

}
