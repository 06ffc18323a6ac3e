/*
 * Builds the home screen as layered views: a DrawerLayout holding a HomePageView3 and a right-hand
 * menu list, plus two bottom sheets (a settings sheet and a play sheet of VipItem entries) whose
 * backgrounds use a frosted full-screen snapshot. Taps inside HomePageView3 arrive through m_cb as
 * power-of-two button ids, and clicks on this page's own views arrive through m_btnListener; both
 * dispatch to PocoCamera.main, to a banner object, or to the sheets and drawer. Ten banner objects
 * created in Init report back through m_bannerCB, which fills image slots in HomePageView3 or
 * builds sheet entries. One bitmap, m_maskBmp, is shared by the drawer glass and both sheet
 * backgrounds. m_uiEnabled gates clicks and callbacks; Init sets it, and onClose clears it before
 * releasing banners, bitmaps and listeners.
 */
package cn.garmevio.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garmevio.Business.ActConfigure;
import cn.garmevio.Business.ActLogoInfo;
import cn.garmevio.Business.ActNetCore;
import cn.garmevio.ad45banner.ADBannerCore;
import cn.garmevio.advanced.AdvancedModuleType;
import cn.garmevio.advanced.AdvancedResMgr;
import cn.garmevio.advanced.PocoEntry;
import cn.garmevio.beautify2.BeautifyPage2;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.image.filter;
import cn.garmevio.login.LoginInfo;
import cn.garmevio.login.UserInfo;
import cn.garmevio.login.UserMgr;
import cn.garmevio.prompt.PopupMgr;
import cn.garmevio.puzzles.JaneEntry;
import cn.garmevio.resource.BannerRes;
import cn.garmevio.resource.BannerResMgr;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.resource.VideoFaceResMgr;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.system.TagMgr;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;

import my.AppMarket.AppMarketPage2;
import my.Setting.AboutActivity;
import my.Setting.SettingFrame;
import my.Setting.SettingPage;
import my.Share.SendBlogList;
import my.zaldeZo.ConfigIni;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.PocoWI;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

import tian.utils.MyBitmapFactoryV2;

/**
 * Of the IPage hooks, only onBack and onClose have real bodies; the others return false or do
 * nothing, so all setup happens at construction and all teardown in onClose.
 */
public class HomePage extends FrameLayout implements IPage
{
	/**
	 * Each constructor runs Init, so the view tree, banners and listeners all exist once
	 * construction returns; Init casts the context to Activity, so this page must be built with an
	 * Activity context.
	 */
	public HomePage(Context context)
	{
		super(context);
		Init();
	}
	
	public HomePage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Init();
	}
	
	public HomePage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Init();
	}
	
	/**
	 * Root child of this page; its content child is m_view and its RIGHT-gravity child m_right is
	 * the sliding menu.
	 */
	protected DrawerLayout m_drawer;
	protected HomePageView3 m_view;
	protected FrameLayout m_right;
	protected ImageView m_head;
	protected TextView m_name;
	
	/**
	 * Index i of list_logos pairs with index i of list_names in the menu adapter, and the same
	 * index is the position switched on in m_rightListLst, so all three must be reordered
	 * together.
	 */
	protected int[] list_logos = {
			R.drawable.homepage_right_logo_cloud,
			R.drawable.homepage_right_logo_setting,
			R.drawable.homepage_right_logo_question,
			R.drawable.homepage_right_logo_score,
			R.drawable.homepage_right_logo_welcome,
			R.drawable.homepage_right_logo_about
	};
	protected String[] list_names = {
			"云相册",
			"设置",
			"问题反馈",
			"APP评分",
			"欢迎页",
			"关于我们"
	};
	
	/**
	 * Page index last captured into m_maskBmp; starting at -1 makes the first InitGlassBk on any
	 * real page take a snapshot.
	 */
	protected int m_maskIndex = -1;
	protected Bitmap m_maskBmp;
	/**
	 * Time in milliseconds of the last glass snapshot; InitGlassBk skips a new capture within 80
	 * ms of it.
	 */
	protected long init_glass_bk_time;
	
	/**
	 * ShareData.InitData runs before any view is built because every size below comes from
	 * ShareData.m_screenWidth or ShareData.PxToDpi_xhdpi. The order then is drawer, menu, settings
	 * sheet, play sheet, ad logos, banners, delayed popup, user info and login refresh.
	 */
	protected void Init()
	{
		TongJi2.AddCountByRes(getContext(), R.integer.首页);
		
		ShareData.InitData((Activity)getContext());
		
		//清除美颜保存的数据
		BeautifyPage2.ResetData(true);
		
		//创建底层容器
		m_drawer = new DrawerLayout(getContext());
		// A fully transparent scrim means opening the drawer does not darken the content; the
		// frosted effect comes from the glass alpha set in onDrawerSlide instead.
		m_drawer.setScrimColor(0x0000_0000);
		m_drawer.setDrawerListener(new DrawerLayout.DrawerListener()
		{
			// True until the first slide of each opening; onDrawerClosed sets it back so the next
			// opening captures a fresh snapshot.
			protected boolean m_initGlass = true;
			
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{
				if(m_initGlass)
				{
					m_initGlass = false;

					InitGlassBk();

					if(m_view != null)
					{
						m_view.SetGlassBmp(m_maskBmp);
					}
				}
				// slideOffset runs from 0 to 1, so the glass alpha runs from 0 to 255 with
				// rounding: an offset of 0.5 gives (int)(127.5 + 0.5) = 128.
				m_view.SetGlassAlpha((int)((255 * slideOffset) + 0.5f));
			}

			@Override
			public void onDrawerOpened(View drawerView)
			{
				// Records the menu id so IsBack reopens the drawer when the user returns to this
				// page.
				click_item_id = 131072;
			}

			@Override
			public void onDrawerClosed(View drawerView)
			{
				// Resetting the id to 0 stops IsBack from reopening a menu the user has already
				// closed.
				click_item_id = 0;
				m_initGlass = true;
				// Only the view's reference to the glass is dropped; m_maskBmp stays owned by this
				// page and is recycled in onClose.
				if(m_view != null)	m_view.SetGlassBmp(null);
			}

			@Override
			public void onDrawerStateChanged(int newState)
			{
			}
		});
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(m_drawer, fl);
		
		//创建首页view
		m_view = new HomePageView3((Activity)getContext(), m_cb);
		DrawerLayout.LayoutParams dl = new DrawerLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		m_drawer.addView(m_view, dl);
		
		//创建右侧弹出菜单
		m_right = new FrameLayout(getContext());
		// Opaque white so the content never shows through the menu; the empty listener below keeps
		// taps on blank menu space from reaching m_view underneath.
		m_right.setBackgroundColor(0xffff_ffff);
		m_right.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//消费点击事件
			}
		});
		// The menu is 390 units wide and pinned to the right edge; DrawerLayout treats this
		// RIGHT-gravity child as the drawer that openDrawer(Gravity.RIGHT) and
		// closeDrawer(Gravity.RIGHT) move.
		DrawerLayout.LayoutParams dl1 = new DrawerLayout.LayoutParams(ShareData.PxToDpi_xhdpi(390), LayoutParams.MATCH_PARENT);
		dl1.gravity = Gravity.TOP | Gravity.RIGHT;
		m_right.setLayoutParams(dl1);
		m_drawer.addView(m_right);
		
		LinearLayout temp = new LinearLayout(getContext());
		temp.setOrientation(LinearLayout.VERTICAL);
		temp.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl1.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// The head block starts 160 units from the top; the menu list below starts at 460, leaving
		// room for the head row and nickname.
		fl1.topMargin = ShareData.PxToDpi_xhdpi(160);
		temp.setLayoutParams(fl1);
		m_right.addView(temp);
		
		// Horizontal row of arrow, avatar and arrow, centred above the nickname.
		LinearLayout fr2 = new LinearLayout(getContext());
		fr2.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll.bottomMargin = ShareData.PxToDpi_xhdpi(17);
		temp.addView(fr2, ll);
		{
			ImageView arrow =new ImageView(getContext());
			arrow.setScaleType(ImageView.ScaleType.CENTER);
			LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(12), LayoutParams.WRAP_CONTENT);
			ll1.gravity = Gravity.CENTER;
			fr2.addView(arrow, ll1);
		}
		
		m_head = new ImageView(getContext());
		m_head.setScaleType(ImageView.ScaleType.CENTER);
		LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll2.gravity = Gravity.CENTER;
		ll2.leftMargin = ShareData.PxToDpi_xhdpi(17);
		ll2.rightMargin = ll2.leftMargin;
		fr2.addView(m_head, ll2);
		// Avatar and nickname share one handler that opens the user page when logged in, otherwise
		// the login page.
		m_head.setOnClickListener(m_btnListener);
		
		{
			ImageView arrow =new ImageView(getContext());
			arrow.setScaleType(ImageView.ScaleType.CENTER);
			arrow.setImageResource(R.drawable.homepage_right_logo_arrow);
			LinearLayout.LayoutParams ll3 = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(12), LayoutParams.WRAP_CONTENT);
			ll3.gravity = Gravity.CENTER;
			fr2.addView(arrow, ll3);
		}
		
		m_name = new TextView(getContext());
		m_name.setEllipsize(TextUtils.TruncateAt.END);
		m_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		m_name.setTextColor(0xff4d4d4d);
		m_name.setSingleLine();
		m_name.setGravity(Gravity.CENTER);
		// The name is one line, 264 units wide, cut with an ellipsis at the end, so long nicknames
		// never push the layout wider.
		LinearLayout.LayoutParams ll4 = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(264), LayoutParams.WRAP_CONTENT);
		ll4.gravity = Gravity.CENTER;
		m_name.setLayoutParams(ll4);
		temp.addView(m_name);
		m_name.setOnClickListener(m_btnListener);
		
		ListView list = new ListView(getContext());
		// Removing the divider leaves the spacing to RightItem's fixed 106-unit row height.
		list.setDivider(null);
		list.setAdapter(new BaseAdapter()
		{
			@Override
			public int getCount() { return list_logos.length; }

			@Override
			public Object getItem(int position) { return list_logos[position]; }

			@Override
			public long getItemId(int position) { return position; }

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A recycled row is reused only when it is already a RightItem; otherwise a new
				// one is built, and either way it is rebound to the current position, icon and
				// label.
				if(!(convertView instanceof RightItem))
					convertView = new RightItem(getContext());
				((RightItem)convertView).SetData(position, list_logos[position], list_names[position]);
				return convertView;
			}
		});
		list.setOnItemClickListener(m_rightListLst);
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fl2.gravity = Gravity.TOP | Gravity.LEFT;
		fl2.topMargin = ShareData.PxToDpi_xhdpi(460);
		m_right.addView(list, fl2);
		
		//更多面板背景
		m_moreBk = new FrameLayout(getContext());
		FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		m_moreBk.setLayoutParams(fl3);
		m_moreBk.setVisibility(GONE);
		addView(m_moreBk);
		m_moreBk.setOnClickListener(m_btnListener);
		
		m_moreContent = new FrameLayout(getContext());
		// The sheet is 430 units tall: an 80-unit arrow strip at its top and a 350-unit panel at
		// its bottom, which stack exactly because 80 + 350 = 430.
		FrameLayout.LayoutParams fl4 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(430));
		fl4.gravity = Gravity.BOTTOM | Gravity.LEFT;
		m_moreContent.setLayoutParams(fl4);
		m_moreContent.setVisibility(GONE);
		addView(m_moreContent);
		
		m_moreArrow = new ImageView(getContext());
		m_moreArrow.setScaleType(ImageView.ScaleType.CENTER);
		m_moreArrow.setImageResource(R.drawable.homepage_vip_arrow_btn);
		FrameLayout.LayoutParams fl5 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(80));
		fl5.gravity = Gravity.TOP | Gravity.LEFT;
		m_moreArrow.setLayoutParams(fl5);
		m_moreContent.addView(m_moreArrow);
		m_moreArrow.setOnClickListener(m_btnListener);
		
		//底层容器
		FrameLayout bk = new FrameLayout(getContext());
		// CircleBk paints a large translucent circle, so the panel's top edge reads as a shallow
		// arc rather than a straight line.
		bk.setBackgroundDrawable(new CircleBk());
		FrameLayout.LayoutParams fl6 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(350));
		fl6.gravity = Gravity.BOTTOM | Gravity.LEFT;
		bk.setLayoutParams(fl6);
		m_moreContent.addView(bk);
		// A listener on the panel itself absorbs taps in its empty space, so they do not reach
		// m_moreBk and close the sheet.
		bk.setOnClickListener(m_btnListener);
		
		//设置按钮
		LinearLayout temp1 = new LinearLayout(getContext());
		temp1.setOrientation(LinearLayout.VERTICAL);
		temp1.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams fl7 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl7.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		fl7.topMargin = ShareData.PxToDpi_xhdpi(95);
		temp1.setLayoutParams(fl7);
		bk.addView(temp1);
		
		m_moreSettingBtn = new ImageView(getContext());
		m_moreSettingBtn.setImageResource(R.drawable.homepage_more_setting_btn);
		LinearLayout.LayoutParams ll5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		m_moreSettingBtn.setLayoutParams(ll5);
		temp1.addView(m_moreSettingBtn);
		m_moreSettingBtn.setOnClickListener(m_btnListener);
		
		//设置标题
		TextView tex = new TextView(getContext());
		tex.setTextColor(0xff32bea0);
		tex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tex.setGravity(Gravity.CENTER);
		tex.setText("设置");
		LinearLayout.LayoutParams ll6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll6.topMargin = ShareData.PxToDpi_xhdpi(10);
		tex.setLayoutParams(ll6);
		temp1.addView(tex);

		//趣玩面板背景
		m_vipBk = new FrameLayout(getContext());
		FrameLayout.LayoutParams fl8 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		m_vipBk.setLayoutParams(fl8);
		m_vipBk.setVisibility(GONE);
		addView(m_vipBk);
		m_vipBk.setOnClickListener(m_btnListener);
		
		// bh scales 236 by screen width over 720: a 1080-pixel-wide screen gives 1080 / 720 * 236
		// = 354. h2 is the panel height (bh plus btm plus 312 units) and h1 adds the 80-unit arrow
		// strip above it.
		int bh = (int)(ShareData.m_screenWidth / 720f * 236);
		int btm = ShareData.PxToDpi_xhdpi(12);
		int h2 = bh + btm + ShareData.PxToDpi_xhdpi(312);
		int h1 = h2 + ShareData.PxToDpi_xhdpi(80);
		m_vipContent = new FrameLayout(getContext());
		// m_vipContent is h1 tall and the panel bk1 is h2 tall at its bottom, which leaves exactly
		// the 80-unit strip at the top for m_vipArrow.
		FrameLayout.LayoutParams fl9 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, h1);
		fl9.gravity = Gravity.BOTTOM | Gravity.LEFT;
		m_vipContent.setLayoutParams(fl9);
		m_vipContent.setVisibility(GONE);
		addView(m_vipContent);
		
		m_vipArrow = new ImageView(getContext());
		m_vipArrow.setScaleType(ImageView.ScaleType.CENTER);
		m_vipArrow.setImageResource(R.drawable.homepage_vip_arrow_btn);
		FrameLayout.LayoutParams fl10 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(80));
		fl10.gravity = Gravity.TOP | Gravity.LEFT;
		m_vipArrow.setLayoutParams(fl10);
		m_vipContent.addView(m_vipArrow);
		m_vipArrow.setOnClickListener(m_btnListener);
		
		//底层容器
		FrameLayout bk1 = new FrameLayout(getContext());
		bk1.setBackgroundDrawable(new CircleBk());
		FrameLayout.LayoutParams fl11 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, h2);
		fl11.gravity = Gravity.BOTTOM | Gravity.LEFT;
		bk1.setLayoutParams(fl11);
		m_vipContent.addView(bk1);
		bk1.setOnClickListener(m_btnListener);
		
		//上方banner
		m_vipBanner = new ImageView(getContext());
		m_vipBanner.setScaleType(ImageView.ScaleType.CENTER);
		FrameLayout.LayoutParams fl12 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fl12.gravity = Gravity.TOP | Gravity.LEFT;
		fl12.topMargin = btm;
		m_vipBanner.setLayoutParams(fl12);
		// The banner sits btm units below the panel's top edge; its bitmap is set later by the
		// m_banner4 branch of ShowBanner.
		bk1.addView(m_vipBanner);
		m_vipBanner.setOnClickListener(m_btnListener);
		
		// The video sticker entry is added only when the tag reads exactly "on"; null or any other
		// value leaves it out and keeps VIP_ITEM_NUM at the four fixed entries.
		String tag = TagMgr.GetTagValue(getContext(), "net_tag_video");//视频动态贴纸
		boolean showApp8 = false;
		if(tag != null && tag.equals("on"))
		{
			VIP_ITEM_NUM++;
			showApp8 = true;
		}
		int num = VIP_ITEM_NUM;
		// Width is num entries of 150 units plus num + 1 gaps of 45: with the four fixed entries
		// it is 4 × 150 + 5 × 45 = 825 units, and with the video entry 5 × 150 + 6 × 45 = 1020,
		// each term converted by PxToDpi_xhdpi.
		int w =	num * ShareData.PxToDpi_xhdpi(150) + (num + 1) * ShareData.PxToDpi_xhdpi(45);
		// Capping at the screen width lets the HorizontalScrollView scroll when the row of entries
		// is wider than the screen.
		if(w > ShareData.m_screenWidth) w = ShareData.m_screenWidth;
		m_vipScrollView = new HorizontalScrollView(getContext());
		m_vipScrollView.setHorizontalScrollBarEnabled(false);
		FrameLayout.LayoutParams fl13 = new FrameLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
		fl13.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		fl13.bottomMargin = ShareData.PxToDpi_xhdpi(70);
		m_vipScrollView.setLayoutParams(fl13);
		bk1.addView(m_vipScrollView);
		
		m_vipScrollViewContent = new LinearLayout(getContext());
		m_vipScrollViewContent.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams fl14 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl14.gravity = Gravity.TOP | Gravity.LEFT;
		m_vipScrollViewContent.setLayoutParams(fl14);
		m_vipScrollView.addView(m_vipScrollViewContent);
		
		//视频动态贴纸入口
		if(showApp8)
		{
			m_vipApp8 = new VipItem(getContext());
			LinearLayout.LayoutParams ll7 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll7.leftMargin = ShareData.PxToDpi_xhdpi(45);
			m_vipScrollViewContent.addView(m_vipApp8, ll7);
			// The animated drawable is started here and stopped in onClose, after the entry has
			// released it.
			m_vipApp8AnimDrawable = (AnimationDrawable)getResources().getDrawable(R.drawable.homepage_video_btn_anim);
			m_vipApp8.SetImg(m_vipApp8AnimDrawable);
			m_vipApp8AnimDrawable.start();
			m_vipApp8.SetName("动态贴纸");
			m_vipApp8.SetImgLst(m_btnListener);
		}
		
		//萌大头入口
		m_vipApp5 = new VipItem(getContext());
		// Every entry gets a 45-unit left gap and the last one, KISS, also gets a right gap,
		// giving the num + 1 gaps counted in the width formula.
		LinearLayout.LayoutParams ll7 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll7.leftMargin = ShareData.PxToDpi_xhdpi(45);
		m_vipScrollViewContent.addView(m_vipApp5, ll7);
		m_vipApp5.SetImg(CommonUtils.CreateXHDpiBtnSelector((Activity)getContext(), R.drawable.homepage_vip_app5_1_btn_out, R.drawable.homepage_vip_app5_1_btn_over));
		m_vipApp5.SetName("萌萌大头");
		m_vipApp5.SetImgLst(m_btnListener);
		
		//指尖魔法入口
		m_vipApp1 = new VipItem(getContext());
		LinearLayout.LayoutParams ll8 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll8.leftMargin = ShareData.PxToDpi_xhdpi(45);
		m_vipScrollViewContent.addView(m_vipApp1, ll8);
		m_vipApp1.SetImg(CommonUtils.CreateXHDpiBtnSelector((Activity)getContext(), R.drawable.homepage_vip_app1_btn_out, R.drawable.homepage_vip_app1_btn_over));
		m_vipApp1.SetName("指尖魔法");
		m_vipApp1.SetImgLst(m_btnListener);
		
		// The new badge on this entry depends on VPI_APP1_FLAG, which a click on the entry clears
		// in m_btnListener.
		if(Configure.queryHelpFlag(VPI_APP1_FLAG))
			m_vipApp1.SetFlag(getResources().getDrawable(R.drawable.homepage_vip_new));
		
		//小时光入口
		m_vipApp3 = new VipItem(getContext());
		LinearLayout.LayoutParams ll9 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll9.leftMargin = ShareData.PxToDpi_xhdpi(45);
		m_vipScrollViewContent.addView(m_vipApp3, ll9);
		m_vipApp3.SetImg(CommonUtils.CreateXHDpiBtnSelector((Activity)getContext(), R.drawable.homepage_vip_app3_btn_out, R.drawable.homepage_vip_app3_btn_over));
		m_vipApp3.SetName("小时光");
		m_vipApp3.SetImgLst(m_btnListener);
		
		//KISS入口
		m_vipApp2 = new VipItem(getContext());
		LinearLayout.LayoutParams ll10 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll10.leftMargin = ShareData.PxToDpi_xhdpi(45);
		ll10.rightMargin = ll10.leftMargin;
		m_vipScrollViewContent.addView(m_vipApp2, ll10);
		m_vipApp2.SetImg(CommonUtils.CreateXHDpiBtnSelector((Activity)getContext(), R.drawable.homepage_vip_app2_btn_out, R.drawable.homepage_vip_app2_btn_over));
		m_vipApp2.SetName("KISS");
		m_vipApp2.SetImgLst(m_btnListener);

		// With hideBusiness set, no ad logos are loaded and no logo download listener is
		// registered.
		if(!ConfigIni.hideBusiness)
		{
			UpdateAD();
			
			boolean needUpdateOther = false;
			// s_updateOtherInfoTime is static, so the five-minute throttle holds across page
			// instances: it starts at 0, so the first page built asks for the extra info, and a
			// page rebuilt within 300000 ms of it does not.
			if((System.currentTimeMillis() - s_updateOtherInfoTime) > UPDATEOTHERINFO_INTERVAL)
			{
				needUpdateOther = true;
			}
			if(needUpdateOther)
			{
				s_updateOtherInfoTime = System.currentTimeMillis();
			}
			ActNetCore.getRandomLogo(Utils.getAppVersionNoSuffix(getContext()), needUpdateOther);
			ActNetCore.setDownLogoListener(m_logoDownloadListener);
		}
		
		// ShowBanner in m_bannerCB tells banners apart by comparing with these fields, so each
		// field is assigned before its CheckUpdate call.
		m_banner1 = new BannerCore2("index2p_lefttop", m_bannerCB);
		m_banner1.CheckUpdate();
		
		m_banner2 = new BannerCore2("index2p_left", m_bannerCB);
		m_banner2.SetDefCmdStr("AdvBeauty://?channel_value=pocoprintlomo");
		m_banner2.CheckUpdate();
		
		m_banner3 = new ADBannerCore("index2p_right", m_bannerCB);
		m_banner3.SetDefCmdStr("jane://?channel_value=ad_pococamera");
		m_banner3.CheckUpdate();
		
		//趣玩界面banner
		m_banner4 = new BannerCore2("index_vip_banner", m_bannerCB);
		m_banner4.SetDefCmdStr("AdvBeauty://?channel_value=qing_xiaoshiguang");
		m_banner4.CheckUpdate();
		
		//素材中心入口
		m_banner5 = new BannerCore2("index2p_middle", m_bannerCB);
		m_banner5.SetDefCmdStr("inApp://?goto_page=online_resources");
		m_banner5.CheckUpdate();
		// Banners 5 and 8 record a display as soon as they are created; banners 1, 2, 3 and 7 wait
		// until page index 1 is shown, and banners 4 and 6 until the play sheet opens.
		m_banner5.ShowTj();
		
		//趣玩界面图标
		m_banner6 = new BannerCore2("index_vip_icon", m_bannerCB);
		m_banner6.SetDefCmdStr("inApp://?goto_page=online_resources");
		m_banner6.CheckUpdate();
		
		//外部APP推荐
		m_banner7 = new BannerCore2("index2p_app_recommend", m_bannerCB);
		m_banner7.SetDefCmdStr("pococamera://?channel_value=ad_pococamera");
		m_banner7.CheckUpdate();

		//底部图标
		m_banner8 = new BannerCore2("index_bottom_icon", m_bannerCB);
		m_banner8.CheckUpdate();
		m_banner8.ShowTj();

		//其他APP入口: 美化页的文字 (PocoEntry), 拼图页和保存页的简拼 (JaneEntry)
		m_banner9 = new BannerCore2(BannerResMgr.B11, m_bannerCB);
		PocoEntry.s_banner = m_banner9;
		m_banner9.CheckUpdate();

		m_banner10 = new BannerCore2(BannerResMgr.B13, m_bannerCB);
		m_banner10.CheckUpdate();

		// From here until onClose m_uiEnabled is true and clicks and callbacks are honoured.
		m_view.StartAnim();
		m_uiEnabled = true;

		//弹窗
		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// A popup that has been recycled is dropped, so a fresh one is built instead of
				// reusing it.
				if(m_popupView != null && m_popupView.IsRecycle()) m_popupView = null;

				if(m_popupView == null)
				{
					boolean canJumpApp = false;
					// On the first run the popup is built with canJumpApp false.
					if(!Configure.isFirstRun())canJumpApp = true;
					m_popupView = new PopupMgr("index_tips_popup", canJumpApp, new PopupMgr.Callback()
					{
						@Override
						public void OnCloseBtn()
						{
						}

						@Override
						public void OnClose()
						{
						}

						@Override
						public void OnBtn()
						{
						}

						@Override
						public void OnJump(PopupMgr view, BannerRes res)
						{
							// Jumps are ignored once onClose has cleared m_uiEnabled, and a null
							// res does nothing.
							if(m_uiEnabled)
							{
								if(res != null)
								{
									BannerCore2.ExecuteCommand(res.m_cmdStr);
								}
							}
						}
					});
					// The popup is created and shown only if CanShow allows it; otherwise its
					// resources are cleared at once and the field reset, so onBack and onClose
					// find no popup.
					if(m_popupView.CanShow())
					{
						m_popupView.Create();
						m_popupView.Show(HomePage.this);
					}
					else
					{
						m_popupView.ClearAll();
						m_popupView = null;
					}
				}
			}
		}, 1000);

		// Fills the menu avatar, nickname and the menu button image on m_view from the cached user
		// before any login check finishes.
		UpdateUserInfo();

		// Paired with the removeListener in onClose.
		EventCenter.addListener(m_eventLst);
		
		//登录后保存令牌并刷新用户信息
		UserMgr.IsLogin(new UserMgr.LoginCallback()
		{
			@Override
			public void OnLogin(LoginInfo info)
			{
				Configure.setPocoAccessToken2(info.m_accessToken);
				Configure.setPocoRefreshToken2(info.m_refreshToken);
				// The expiry is stored as its decimal string, and the config is saved before the
				// user info is refreshed.
				Configure.setPocoExpiresIn2(info.m_expireTime + "");
				Configure.saveConfig(getContext());
				UpdateUserInfo();
			}
		});
	}
	
	/**
	 * Static, so the last tapped id survives this page being closed and built again; IsBack
	 * switches on it to restore the matching state, with 0 meaning there is nothing to restore.
	 */
	protected static int click_item_id;

	protected HomePageView3.Callback m_cb = new HomePageView3.Callback()
	{
		@Override
		public void OnDown(float x, float y)
		{
			
		}
		
		@Override
		public void OnClick(int btn)
		{
			// Taps are dropped while m_uiEnabled is false: before Init finishes, after onClose, or
			// after a play entry has launched another page.
			if(m_uiEnabled)
			{
				// Stored before dispatch so IsBack knows which item led away from this page.
				click_item_id = btn;
				// a job from here is the user's own; an activity's entry marks it as the activity's
				// again (openActPage)
				PocoCamera.main.mStartBy = 0;
				switch(btn)
				{
					case 256://拍照
						TongJi2.AddCountByRes(getContext(), R.integer.拍照);
						PocoCamera.main.onMainCamere();
						break;
					case 512://美颜
						TongJi2.AddCountByRes(getContext(), R.integer.首页_美颜);
						PocoCamera.main.onMainBeautify();
						break;
					case 1024://美化
						Configure.clearHelpFlag(PENDANT_NEW_FLAG);
						TongJi2.AddCountByRes(getContext(), R.integer.首页_美化);
						PocoCamera.main.onMainPendant(AdvancedModuleType.NONE.GetValue());
						break;
					case 2048://拼图
						TongJi2.AddCountByRes(getContext(), R.integer.首页_拼图);
						PocoCamera.main.onMainPuzzles(-1);
						break;
					case 4096://趣玩
						// && binds tighter than ||, so the badge is set when the entry exists and
						// either it has no badge yet while VPI_APP8_FLAG is set, or new video face
						// resources are waiting.
						if(m_vipApp8 != null && (m_vipApp8.m_flag == null && Configure.queryHelpFlag(VPI_APP8_FLAG) || VideoFaceResMgr.m_hasNewRes))
						{
							m_vipApp8.SetFlag(getResources().getDrawable(R.drawable.homepage_vip_new));
						}
						Configure.clearHelpFlag(VIP_NEW_FLAG);
						TongJi2.AddCountByRes(getContext(), R.integer.首页_趣玩);
						// The glass must be captured before the sheet becomes visible, because the
						// sheet's background is m_maskBmp.
						InitGlassBk();
						// has_anim is false only while IsBack replays this click, so after a
						// return the sheet appears without sliding in.
						SetVipComponentState(true, has_anim);
						if(m_banner4 != null) m_banner4.ShowTj();
						if(m_banner6 != null) m_banner6.ShowTj();
						break;
					case 16384://素材
						TongJi2.AddCountByRes(getContext(), R.integer.首页_素材中心);
						if(m_banner5 != null) m_banner5.OnClick(getContext());
						break;
					case 64://左上广告
						TongJi2.AddCountByRes(getContext(), R.integer.首页_商业_第二屏左上);
						if(m_banner1 != null) m_banner1.OnClick(getContext());
						break;
					case 8192://左侧入口
						if(m_banner2 != null) m_banner2.OnClick(getContext());
						break;
					case 65536://大圆
						TongJi2.AddCountByRes(getContext(), R.integer.首页_商业_第二屏下方大圆);
						if(m_banner3 != null) m_banner3.OnClick(getContext());
						break;
					case 32768://外部APP推荐
						if(m_banner7 != null) m_banner7.OnClick(getContext());
						break;
					case 16://左下广告
						// Ids 16 and 32 act only if UpdateAD found a logo record; a non-empty
						// channel opens that activity page, otherwise the default activity page
						// opens.
						if(m_ad1 != null)
						{
							if(m_ad1.channel != null && m_ad1.channel.length() > 0) PocoCamera.main.openActPage(m_ad1.channel);
							else PocoCamera.main.openActPage();
							TongJi2.AddCountByRes(getContext(), R.integer.首页_商业_左下);
						}
						break;
					case 32://右上广告
						if(m_ad2 != null)
						{
							if(m_ad2.channel != null && m_ad2.channel.length() > 0) PocoCamera.main.openActPage(m_ad2.channel);
							else PocoCamera.main.openActPage();
							TongJi2.AddCountByRes(getContext(), R.integer.首页_商业_右上);
						}
						break;
					case 131072://菜单
						TongJi2.AddCountByRes(getContext(), R.integer.首页_菜单);
						if(m_drawer != null)
						{
							// Captures the glass before opening, so the frosted snapshot is
							// current when the drawer slides.
							InitGlassBk();
							m_drawer.openDrawer(Gravity.RIGHT);
						}
						break;
					case 262144://箭头
						if(m_view != null)
						{
							m_view.OnArrow();
						}
						break;
					case 524288://推荐更新
						// The recommend-update prompt is switched off before the app market page
						// opens.
						ActConfigure.dontShowRecommendUpdate();
						PocoCamera.main.popupPage(new AppMarketPage2(getContext()));
						break;
				}
			}
		}

		@Override
		public void CurrentPageIndex(int index)
		{
			// Only on page index 1 do banners 1, 2, 3 and 7 record a display, so they are counted
			// when that page is actually viewed.
			if(index == 1)
			{
				if(m_banner1 != null) m_banner1.ShowTj();
				if(m_banner2 != null) m_banner2.ShowTj();
				if(m_banner3 != null) m_banner3.ShowTj();
				if(m_banner7 != null) m_banner7.ShowTj();
			}
		}
	};
	
	@Override
	public boolean onBack()
	{
		// Back closes the first open thing in this order: play sheet, settings sheet, popup,
		// drawer. Sheets close through m_btnListener, so that path obeys m_uiEnabled and has_anim.
		// Returning false means this page did not consume the key.
		if(m_vipBk.getVisibility() == VISIBLE)
		{
			m_btnListener.onClick(m_vipBk);
		}
		else if(m_moreBk.getVisibility() == VISIBLE)
		{
			m_btnListener.onClick(m_moreBk);
		}
		else
		{
			//弹窗
			if(m_popupView != null && m_popupView.IsShow())
			{
				m_popupView.OnCancel(true);
				return true;
			}

			//右侧菜单
			if(m_drawer != null && m_drawer.isDrawerOpen(Gravity.RIGHT))
			{
				m_drawer.closeDrawer(Gravity.RIGHT);
				return true;
			}

			return false;
		}
		return true;
	}
	
	@Override
	public boolean onStop()
	{return false;}
	
	@Override
	public boolean onPause()
	{return false;}
	
	@Override
	public boolean onDestroy()
	{return false;}
	
	@Override
	public boolean onStart()
	{return false;}
	
	@Override
	public boolean onResume()
	{return false;}
	
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{return false;}
	
	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{return false;}
	
	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event)
	{return false;}
	
	@Override
	public void onClose()
	{
		// Cleared first so that popup, event and click callbacks arriving during teardown are
		// ignored.
		m_uiEnabled = false;
		
		EventCenter.removeListener(m_eventLst);

		if(m_view != null) m_view.ClearAll();
		if(m_vipBk != null)
		{
			// setBackgroundColor replaces the BitmapDrawable that wraps m_maskBmp, so the layers
			// no longer draw it once it is recycled below.
			m_vipBk.setBackgroundColor(0);
			m_vipBk.clearAnimation();
		}
		if(m_vipContent != null) m_vipContent.clearAnimation();
		if(m_moreBk != null)
		{
			m_moreBk.setBackgroundColor(0);
			m_moreBk.clearAnimation();
		}
		if(m_moreContent != null) m_moreContent.clearAnimation();
		if(m_maskBmp != null)
		{
			m_maskBmp.recycle();
			m_maskBmp = null;
		}
		// Each banner is cleared and its field nulled, so later ShowBanner reports no longer match
		// a live banner field.
		if(m_banner1 != null){m_banner1.ClearAll(); m_banner1 = null;}
		if(m_banner2 != null){m_banner2.ClearAll(); m_banner2 = null;}
		if(m_banner3 != null){m_banner3.ClearAll(); m_banner3 = null;}
		if(m_banner4 != null){m_banner4.ClearAll(); m_banner4 = null;}
		if(m_banner5 != null){m_banner5.ClearAll(); m_banner5 = null;}
		if(m_banner6 != null){m_banner6.ClearAll(); m_banner6 = null;}
		if(m_banner7 != null){m_banner7.ClearAll(); m_banner7 = null;}
		if(m_banner8 != null){m_banner8.ClearAll(); m_banner8 = null;}
		if(m_banner9 != null){m_banner9.ClearAll(); m_banner9 = null;}
		if(m_banner10 != null){m_banner10.ClearAll(); m_banner10 = null;}
		
		// The entry drops the animated drawable before the drawable is stopped and released.
		if(m_vipApp8 != null) m_vipApp8.SetImg(null);
		if(m_vipApp8AnimDrawable != null)
		{
			m_vipApp8AnimDrawable.stop();
			m_vipApp8AnimDrawable = null;
		}
		
		if(m_popupView != null)
		{
			m_popupView.ClearAll();
			m_popupView = null;
		}

		// Paired with setDownLogoListener in Init; passing null detaches this page's listener.
		ActNetCore.setDownLogoListener(null);
		SendBlogList.setOnGetStatusNumberListener(null);
	}
	
	/**
	 * Prepares the frosted snapshot used by the drawer glass and both sheet backgrounds. It is
	 * called before the drawer opens, before the play sheet opens, on the first drawer slide and
	 * in IsBack.
	 */
	protected void InitGlassBk()
	{
		if(m_maskBmp == null)
		{
			// Allocated once at screen size; both sheet backgrounds wrap this same bitmap, and
			// later snapshots are written through GetShowBmp rather than by allocating again.
			m_maskBmp = Bitmap.createBitmap(ShareData.m_screenWidth, ShareData.m_screenHeight, Bitmap.Config.ARGB_8888);
			if(m_vipBk != null)m_vipBk.setBackgroundDrawable(new BitmapDrawable(getResources(), m_maskBmp));
			if(m_moreBk != null)m_moreBk.setBackgroundDrawable(new BitmapDrawable(getResources(), m_maskBmp));
		}
		
		if(m_view != null)
		{
			// Any drag is finished first so the snapshot shows a settled page.
			m_view.FinishDragAnim();

			int index = m_view.GetCurrentPageIndex();
			// A new snapshot needs both a changed page index and more than 80 ms since the last
			// capture; m_maskIndex is updated even when the time check skips the capture, so a
			// second call on the same page 50 ms later takes no snapshot.
			if(m_maskIndex != index)
			{
				m_maskIndex = index;
				long time = System.currentTimeMillis();
				if(Math.abs(init_glass_bk_time - time) > 80)
				{
					init_glass_bk_time = time;
					// GetShowBmp receives the current bitmap and its return value becomes
					// m_maskBmp; fakeGlass is then applied to that captured bitmap.
					m_maskBmp = m_view.GetShowBmp(m_maskBmp);
					filter.fakeGlass(m_maskBmp, 0x90FFFFFF);
				}
			}
		}
	}
	
	@Override
	public void onRestore()
	{
		
	}
	
	/**
	 * Called when the user comes back to this page: it switches on the static click_item_id and,
	 * with has_anim off, restores the state that item left, then turns has_anim back on.
	 */
	public void IsBack()
	{
		if(m_view != null)
		{
			switch(click_item_id)
			{
				// These are the items reached after OnArrow, the same call the arrow button 262144
				// makes; banners 1, 2, 3 and 7 behind ids 64, 8192, 65536 and 32768 are the ones
				// counted on page index 1. FinishAllAnim then ends any animation so the page is
				// shown at rest.
				case 64:
				case 2048:
				case 8192:
				case 32768:
				case 65536:
					has_anim = false;
					m_view.OnArrow();
					m_view.FinishAllAnim();
					has_anim = true;
					break;
				// Replays the play click with has_anim off, so the sheet reappears at once rather
				// than sliding up.
				case 4096://趣玩
					has_anim = false;
					m_view.FinishAllAnim();
					m_cb.OnClick(4096);
					has_anim = true;
					break;
				case 131072://菜单
					// The glass is set at full alpha 255, matching a fully open drawer, before the
					// menu click reopens the drawer.
					InitGlassBk();
					if(m_view != null) m_view.SetGlassBmp(m_maskBmp);
					m_view.SetGlassAlpha(255);
					has_anim = false;
					m_view.FinishAllAnim();
					m_cb.OnClick(131072);
					has_anim = true;
					break;
			}
		}
	}
	
	/**
	 * Logo records from ActConfigure for slots 16 and 32; a null record or an empty logo leaves
	 * the slot untouched and makes a tap on it do nothing.
	 */
	protected ActLogoInfo m_ad1;
	protected ActLogoInfo m_ad2;
	protected BannerCore2 m_banner1;
	protected BannerCore2 m_banner2;
	protected BannerCore2 m_banner3;
	protected BannerCore2 m_banner4;
	protected BannerCore2 m_banner5;
	protected BannerCore2 m_banner6;
	protected BannerCore2 m_banner7;
	protected BannerCore2 m_banner8;
	protected BannerCore2 m_banner9;
	protected BannerCore2 m_banner10;
	
	/**
	 * Called from Init and again by m_logoDownloadListener when the config has changed; a
	 * statistics ping goes out only for a logo that is actually placed.
	 */
	protected void UpdateAD()
	{
		if(ConfigIni.hideBusiness)
		{
			return;
		}

		m_ad1 = ActConfigure.getBottomLogo();
		if(m_ad1 != null && m_ad1.logo != null && m_ad1.logo.length() > 0)
		{
			PocoWI.sendTj(getContext(), m_ad1.tjUrl);
			m_view.SetItem(16, m_ad1.logo);
		}

		m_ad2 = ActConfigure.getTopLogo();
		if(m_ad2 != null && m_ad2.logo != null && m_ad2.logo.length() > 0)
		{
			PocoWI.sendTj(getContext(), m_ad2.tjUrl);
			m_view.SetItem(32, m_ad2.logo);
		}
	}
	
	protected FrameLayout m_moreBk;
	protected FrameLayout m_moreContent;
	protected ImageView m_moreArrow;
	protected ImageView m_moreSettingBtn;
	
	/*
	 * banner回调
	 */
	protected BannerCore2.Callback m_bannerCB = new BannerCore2.Callback()
	{
		@Override
		public void ShowBanner(BannerCore2 banner)
		{
			if(banner == m_banner1)
			{
				if(m_view != null && banner.m_res != null && banner.m_res.m_thumb != null)
				{
					// Banner 1 has no fallback image: with no usable thumb, slot 64 keeps whatever
					// it had.
					m_view.SetItem(64, banner.m_res.m_thumb);
				}
			}
			else if(banner == m_banner2)
			{
				if(m_view != null)
				{
					// A thumb passes if it is a non-String object, such as a resource id, or a
					// non-empty String; otherwise the built-in normal image goes to slot 8192 and
					// its pressed image to the paired slot 8193.
					if(banner.m_res != null && banner.m_res.m_thumb != null && (!(banner.m_res.m_thumb instanceof String) || ((String)banner.m_res.m_thumb).length() > 0))
					{
						m_view.SetItem(8192, banner.m_res.m_thumb);
					}
					else
					{
						m_view.SetItem(8192, R.drawable.homepage_item_chongyin_out);
						m_view.SetItem(8193, R.drawable.homepage_item_chongyin_over);
					}
				}
			}
			else if(banner == m_banner3)
			{
				if(m_view != null)
				{
					if(banner.m_res != null && banner.m_res.m_thumb != null && (!(banner.m_res.m_thumb instanceof String) || ((String)banner.m_res.m_thumb).length() > 0))
					{
						m_view.SetItem(65536, banner.m_res.m_thumb);
					}
					else
					{
						m_view.SetItem(65536, R.drawable.homepage_item_tuijian2_out);
					}
				}
			}
			else if(banner == m_banner4)//趣玩界面小banner
			{
				if(m_view != null)
				{
					// The old bitmap is detached from the ImageView before being recycled, so the
					// view never draws a recycled bitmap.
					m_vipBanner.setImageBitmap(null);

					if(m_vipBannerBmp != null)
					{
						m_vipBannerBmp.recycle();
						m_vipBannerBmp = null;
					}

					if(banner.m_res != null && banner.m_res.m_thumb != null && (!(banner.m_res.m_thumb instanceof String) || ((String)banner.m_res.m_thumb).length() > 0))
					{
						// Both paths go through MakeBannerBmp, so the banner is always scaled to
						// the screen's real width with its aspect ratio kept.
						m_vipBannerBmp = MakeBannerBmp(banner.m_res.m_thumb);
						m_vipBanner.setImageBitmap(m_vipBannerBmp);
					}
					else
					{
						m_vipBannerBmp = MakeBannerBmp(R.drawable.homepage_vip_banner);
						m_vipBanner.setImageBitmap(m_vipBannerBmp);
					}
				}
			}
			else if(banner == m_banner5)//素材中心入口
			{
				if(m_view != null)
				{
					if(banner.m_res != null && banner.m_res.m_thumb != null && (!(banner.m_res.m_thumb instanceof String) || ((String)banner.m_res.m_thumb).length() > 0))
					{
						m_view.SetItem(16384, banner.m_res.m_thumb);
						// A downloaded thumb comes without a pressed image, so the paired slot
						// 16385 is cleared; the fallback fills both slots.
						m_view.SetItem(16385, null);
					}
					else
					{
						m_view.SetItem(16384, R.drawable.homepage_item_sucai_out);
						m_view.SetItem(16385, R.drawable.homepage_item_sucai_over);
					}
				}
			}
			else if(banner == m_banner6)//VIP界面圆形图标
			{
				// Only a non-empty String thumb is accepted here, so a bare resource id is ignored
				// and with no usable thumb the entry is never created or is left as it was.
				if(banner.m_res != null && banner.m_res.m_thumb != null && banner.m_res.m_thumb instanceof String && ((String)banner.m_res.m_thumb).length() > 0)
				{
					Bitmap out = MakeBmpV2.DecodeXHDpiResource((Activity)getContext(), banner.m_res.m_thumb);
					Bitmap over = null;
					if(out != null)
					{
						over = Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(over);
						Paint p = new Paint();
						// The pressed image is the normal one drawn at alpha 128 of 255, roughly
						// half opacity.
						p.setAlpha(128);
						canvas.drawBitmap(out, new Matrix(), p);
					}
					
					if(out != null && over != null)
					{
						// The entry is created once; later reports only replace its images and
						// name.
						if(m_vipApp6 == null)
						{
							if(m_vipScrollView != null && m_vipScrollViewContent != null)
							{
								// Adding an entry raises the count and repeats the width formula
								// from Init: with the four fixed entries plus this one the row is
								// 5 × 150 + 6 × 45 = 1020 units, capped at the screen width.
								VIP_ITEM_NUM++;
								int num = VIP_ITEM_NUM;
								int w =	num * ShareData.PxToDpi_xhdpi(150) + (num + 1) * ShareData.PxToDpi_xhdpi(45);
								if(w > ShareData.m_screenWidth) w = ShareData.m_screenWidth;
								FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
								fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
								fl.bottomMargin = ShareData.PxToDpi_xhdpi(70);
								m_vipScrollView.setLayoutParams(fl);
								
								int index = 0;
								if(num > VIP_ITEM_NUM) index = 1;
								m_vipApp6 = new VipItem(getContext());
								LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								ll.leftMargin = ShareData.PxToDpi_xhdpi(45);
								m_vipApp6.setLayoutParams(ll);
								m_vipScrollViewContent.addView(m_vipApp6, index);
								m_vipApp6.SetImgLst(m_btnListener);
							}
						}
						if(m_vipApp6 != null)
						{
							// The entry lets go of its images before the previous pair is
							// recycled; the new pair is then held in m_vipApp6Out and
							// m_vipApp6Over until the next report replaces it.
							m_vipApp6.SetImg(null);
							if(m_vipApp6Out != null)
							{
								m_vipApp6Out.recycle();
								m_vipApp6Out = null;
							}
							if(m_vipApp6Over != null)
							{
								m_vipApp6Over.recycle();
								m_vipApp6Over = null;
							}
							m_vipApp6Out = out;
							m_vipApp6Over = over;
							m_vipApp6.SetImg(CommonUtils.CreateXHDpiBtnSelector((Activity)getContext(), m_vipApp6Out, m_vipApp6Over));
							
							// A missing banner name becomes a single space, so SetName never
							// receives null.
							String title = " ";
							if(banner.m_res.m_name != null) title = banner.m_res.m_name;
							m_vipApp6.SetName(title);
						}
					}
				}
			}
			else if(banner == m_banner7)//外部APP推荐
			{
				if(m_view != null && banner.m_res != null && banner.m_res.m_thumb != null && (!(banner.m_res.m_thumb instanceof String) || ((String)banner.m_res.m_thumb).length() > 0))
				{
					m_view.SetItem(32768, banner.m_res.m_thumb);
				}
			}
			else if(banner == m_banner8)//底部图标
			{
				if(m_view != null && banner.m_res != null && banner.m_res.m_thumb != null && (!(banner.m_res.m_thumb instanceof String) || ((String)banner.m_res.m_thumb).length() > 0))
				{
					m_view.SetItem(4096, banner.m_res.m_thumb);
					// A downloaded bottom icon has no pressed image, so the paired slot 4097 is
					// cleared; without a usable thumb both slots keep their images.
					m_view.SetItem(4097, null);
				}
			}
			else if(banner == m_banner9)//其他APP入口
			{
				// an entry shows only while a banner is served for it; its picture is the entry's
				PocoEntry.s_img_res = banner.m_res != null ? banner.m_res.m_thumb : null;
			}
			else if(banner == m_banner10)
			{
				// Same rule as banner 9, here for JaneEntry's picture.
				JaneEntry.s_img_res = banner.m_res != null ? banner.m_res.m_thumb : null;
			}
		}
	};

	/**
	 * Shows or hides the play sheet. Visibility changes at once; the animation only plays on top
	 * of it. Showing fades alpha 0 to 1 and slides the content from one own-height below to rest;
	 * hiding fades 1 to 0 and slides from rest to one height below.
	 */
	private void SetVipComponentState(boolean isShow, boolean hasAnimation)
	{
		int startOffset, endOffset;

		//清除动画
		m_vipBk.clearAnimation();
		m_vipContent.clearAnimation();

		if(isShow)
		{
			m_vipBk.setVisibility(VISIBLE);
			m_vipContent.setVisibility(VISIBLE);

			startOffset = 1;
			endOffset = 0;
		}
		else
		{
			m_vipBk.setVisibility(GONE);
			m_vipContent.setVisibility(GONE);

			startOffset = 0;
			endOffset = 1;
		}

		if(hasAnimation)
		{
			AnimationSet as = new AnimationSet(true);
			AlphaAnimation aa = new AlphaAnimation(endOffset, startOffset);
			aa.setDuration(350);
			as.addAnimation(aa);
			m_vipBk.startAnimation(as);

			AnimationSet as1 = new AnimationSet(true);
			// The same AlphaAnimation instance is added to both sets, so background and content
			// fade on one 350 ms timeline.
			as1.addAnimation(aa);
			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, startOffset, Animation.RELATIVE_TO_SELF, endOffset);
			ta.setDuration(350);
			as1.addAnimation(ta);
			m_vipContent.startAnimation(as1);
		}
	}

	/**
	 * Same scheme as SetVipComponentState, applied to m_moreBk and m_moreContent.
	 */
	private void SetMoreComponentState(boolean isShow, boolean hasAnimation)
	{
		int startOffset, endOffset;

		//清除动画
		m_moreBk.clearAnimation();
		m_moreContent.clearAnimation();

		if(isShow)
		{
			m_moreBk.setVisibility(VISIBLE);
			m_moreContent.setVisibility(VISIBLE);

			startOffset = 1;
			endOffset = 0;
		}
		else
		{
			m_moreBk.setVisibility(GONE);
			m_moreContent.setVisibility(GONE);

			startOffset = 0;
			endOffset = 1;
		}

		if(hasAnimation)
		{
			AnimationSet as = new AnimationSet(true);
			AlphaAnimation aa = new AlphaAnimation(endOffset, startOffset);
			aa.setDuration(350);
			as.addAnimation(aa);
			m_moreBk.startAnimation(as);

			AnimationSet as1 = new AnimationSet(true);
			as1.addAnimation(aa);
			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, startOffset, Animation.RELATIVE_TO_SELF, endOffset);
			ta.setDuration(350);
			as1.addAnimation(ta);
			m_moreContent.startAnimation(as1);
		}
	}
	
	/**
	 * Reads the cached user and refreshes the menu avatar, the nickname and the menu button slots
	 * 131072 and 131073 on m_view. Returns the cached info, or null when none is cached, which
	 * m_eventLst uses to decide whether to resume the cloud album.
	 */
	protected UserInfo UpdateUserInfo()
	{
		UserInfo info = UserMgr.ReadCache();
		if(m_name != null && m_head != null)
		{
			if(info != null)
			{
				m_name.setText(info.m_nickName);

				// The avatar is decoded from UserMgr.HEAD_PATH; a missing or unreadable file
				// yields null and the default head images are used instead.
				Bitmap bmp = MyBitmapFactoryV2.MyDecodeImage(getContext(), UserMgr.HEAD_PATH, 0, -1, -1, -1);
				if(bmp != null)
				{
					// Two circles are cut from one decode: 164 units for the menu and 60 units for
					// the menu button on m_view, with a 2-unit ring on each; the source is
					// recycled only after both are made.
					Bitmap temp = MakeHeadBmp(bmp, ShareData.PxToDpi_xhdpi(164), 2);
					m_head.setImageBitmap(temp);

					if(m_view != null)
					{
						temp = MakeHeadBmp(bmp, ShareData.PxToDpi_xhdpi(60), 2);
						m_view.SetItem(131072, temp);
						// A photo avatar has no pressed image, so the paired slot is cleared.
						m_view.SetItem(131073, null);
					}
					bmp.recycle();
				}
				else
				{
					m_head.setImageDrawable(CommonUtils.CreateXHDpiBtnSelector((Activity)getContext(), R.drawable.homepage_right_logo_head_out, R.drawable.homepage_right_logo_head_over));
					if(m_view != null)
					{
						m_view.SetItem(131072, R.drawable.homepage_gengduo_out);
						m_view.SetItem(131073, R.drawable.homepage_gengduo_over);
					}
				}
			}
			else
			{
				// With no cached user the name invites a login and the default head and menu
				// button images are shown.
				m_name.setText("点击登录");
				m_head.setImageDrawable(CommonUtils.CreateXHDpiBtnSelector((Activity)getContext(), R.drawable.homepage_right_logo_head_out, R.drawable.homepage_right_logo_head_over));
				if(m_view != null)
				{
					m_view.SetItem(131072, R.drawable.homepage_gengduo_out);
					m_view.SetItem(131073, R.drawable.homepage_gengduo_over);
				}
			}
		}
		
		return info;
	}
	
	//半透明圆形背景
	protected class CircleBk extends Drawable
	{
		protected float x;
		protected float y;
		protected float r;
		protected Paint p;

		/**
		 * The radius is 2172 units scaled by screen width over 720, centred horizontally with its
		 * centre one radius down, so its top just touches the drawable's top edge: on a
		 * 720-pixel-wide screen r = 2172 and the centre is (360, 2172).
		 */
		public CircleBk()
		{
			float s = ShareData.m_screenWidth / 720f;
			r = s * 2172;
			x = ShareData.m_screenWidth / 2f;
			y = r;

			p = new Paint();
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			// Translucent white fill; setAlpha and setColorFilter are ignored, so the colour stays
			// as set here.
			p.setColor(0x66ffffff);
			p.setStyle(Paint.Style.FILL);
		}

		@Override
		public void draw(Canvas canvas)
		{
			canvas.drawCircle(x, y, r, p);
		}

		@Override
		public void setAlpha(int alpha)
		{

		}

		@Override
		public void setColorFilter(ColorFilter cf)
		{

		}

		@Override
		public int getOpacity()
		{
			return 0;
		}
	}
	
	/**
	 * One 106-unit row of the right menu, with the icon at 39 units from the left, the title at
	 * 105 units and an arrow 50 units from the right; SetData rebinds a reused row.
	 */
	protected class RightItem extends FrameLayout
	{
		public RightItem(Context context)
		{
			super(context);
			Init();
		}

		public RightItem(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			Init();
		}

		public RightItem(Context context, AttributeSet attrs, int defStyleAttr)
		{
			super(context, attrs, defStyleAttr);
			Init();
		}

		public ImageView m_logo;
		public TextView m_title;
		public int m_pos;

		public void Init()
		{
			// AbsListView.LayoutParams is used because these rows are children of the ListView.
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(106)));

			{
				m_logo = new ImageView(getContext());
				m_logo.setScaleType(ImageView.ScaleType.CENTER);
				FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				fl.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				fl.leftMargin = ShareData.PxToDpi_xhdpi(39);
				addView(m_logo, fl);
			}
			{
				m_title = new TextView(getContext());
				m_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				m_title.setTextColor(0xff666666);
				m_title.setSingleLine();
				m_title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				fl.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				fl.leftMargin = ShareData.PxToDpi_xhdpi(105);
				addView(m_title, fl);
			}
			{
				ImageView arrow =new ImageView(getContext());
				arrow.setImageResource(R.drawable.homepage_right_logo_arrow);
				FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				fl.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				fl.rightMargin = ShareData.PxToDpi_xhdpi(50);
				addView(arrow, fl);
			}
		}

		public void SetData(int pos, int logo, String name)
		{
			// m_pos keeps the row's position, which matches the index used by m_rightListLst.
			m_pos = pos;
			m_logo.setImageResource(logo);
			m_title.setText(name);
		}
	}
	
	/**
	 * The positions follow list_names: 0 cloud album, 1 settings, 2 feedback, 3 app rating, 4
	 * welcome page, 5 about.
	 */
	AdapterView.OnItemClickListener m_rightListLst = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			switch (position)
			{
				case 0:
				{
					TongJi2.AddCountByRes(getContext(), R.integer.菜单_云相册入口);

					UserInfo info = UserMgr.ReadCache();
					if(info != null && info.m_mobile != null && info.m_mobile.length() > 0)
					{
						// A cached mobile number cancels any pending resume of the cloud album.
						m_openCloudAlbum = false;
					}

					// Logged in with a mobile number longer than four characters opens the album
					// directly; otherwise m_openCloudAlbum is set, so when event 4096 arrives
					// after binding or login, m_eventLst replays position 0.
					if(UserMgr.IsLogin(null) && info != null)
					{
						if(info.m_mobile != null && info.m_mobile.length() > 4)
						{
							PocoCamera.main.onCloudAlbum(Configure.getPocoId2(false));
						}
						else
						{
							m_openCloudAlbum = true;

							//未绑定手机，先绑定
							LoginInfo linfo = new LoginInfo();
							linfo.m_id = info.m_id;
							linfo.m_accessToken = Configure.getPocoAccessToken2(false);
							// The binding page receives only the user id and stored access token,
							// plus the current glass bitmap.
							PocoCamera.main.onBindPhone(linfo, m_maskBmp);
						}
					}
					else
					{
						// Only the positive button sets the pending flag and opens login; the
						// negative button just closes the dialog.
						new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("请先登录！").setPositiveButton("是", new DialogInterface
								.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								m_openCloudAlbum = true;
								PocoCamera.main.onLogin(m_maskBmp);
							}
						}).setNegativeButton("否", null).show();
					}
				}
				break;
				case 1:
					TongJi2.AddCountByRes(getContext(), R.integer.菜单_相机设置);
					PocoCamera.main.popupPage(new SettingPage(getContext()));
					break;
				case 2:
					TongJi2.AddCountByRes(getContext(), R.integer.菜单_相机设置);
					SettingFrame.OpenQuestionPage(getContext());
					break;
				case 3:
					TongJi2.AddCountByRes(getContext(), R.integer.菜单_app评分);
					try
					{
						// Opens the store page for this app's own package; NEW_TASK allows
						// starting from a non-Activity context, and the catch keeps the page alive
						// when no app can handle the market URI.
						Uri uri = Uri.parse("market://details?id=" + getContext().getApplicationContext().getPackageName());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getContext().startActivity(intent);
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
					break;
				case 4:
				{
					TongJi2.AddCountByRes(getContext(), R.integer.菜单_欢迎页);
					final IntroPage2 intro = new IntroPage2(getContext());
					// When the welcome page finishes, every popup page is closed, leaving this
					// home page on top.
					intro.setCompleteListener(new Runnable()
					{
						@Override
						public void run()
						{
							PocoCamera.main.closeAllPopupPage();
						}
					});
					PocoCamera.main.popupPage(intro);
				}
				break;
				case 5:
				{
					TongJi2.AddCountByRes(getContext(), R.integer.菜单_关于我们);
					// The about screen is a separate Activity rather than a popup page.
					Intent aboutIntent = new Intent(getContext(), AboutActivity.class);
					getContext().startActivity(aboutIntent);
				}
				break;
			}
		}
	};
	
	/**
	 * Gate for clicks and callbacks: true from the end of Init until onClose, and also set false
	 * when a play entry launches another page.
	 */
	protected boolean m_uiEnabled;

	protected FrameLayout m_vipBk;
	protected FrameLayout m_vipContent;
	/**
	 * Turned off only during IsBack replays so the sheets appear without animation.
	 */
	protected boolean has_anim = true;

	protected ImageView m_vipArrow;
	protected ImageView m_vipBanner;//趣玩banner
	protected HorizontalScrollView m_vipScrollView;//趣玩
	protected LinearLayout m_vipScrollViewContent;
	protected VipItem m_vipApp1;
	protected VipItem m_vipApp2;
	protected VipItem m_vipApp3;
	protected VipItem m_vipApp5;
	protected VipItem m_vipApp6;
	protected Bitmap m_vipApp6Out;
	protected Bitmap m_vipApp6Over;
	protected VipItem m_vipApp8;
	/**
	 * Bitmap owned by this page behind m_vipBanner; recycled before each replacement.
	 */
	protected Bitmap m_vipBannerBmp;
	protected AnimationDrawable m_vipApp8AnimDrawable;

	protected PopupMgr m_popupView;

	public static final int MSG_TYPE_SUCCESS = 1;
	public static final int MSG_TYPE_FAIL = 2;

	public static final String VPI_APP8_FLAG = "homepage_vip_app8";
	public static final String VPI_APP7_FLAG = "homepage_vip_app7";
	public static final String VIP_NEW_FLAG = "homepage_item_vip_new2";
	public static final String PENDANT_NEW_FLAG = "homepage_item_pendant_new1";
	public static final String VPI_APP1_FLAG = AdvancedResMgr.BRUSH_NEW_FLAG;

	/**
	 * Count of entries in the play row used by the width formula: the four fixed entries, plus one
	 * for the video entry and one for the banner-driven entry when each is added.
	 */
	protected int VIP_ITEM_NUM = 4;

	/**
	 * Set when the cloud album had to wait for login or phone binding; m_eventLst reads it to
	 * reopen the album once the user info is back.
	 */
	protected boolean m_openCloudAlbum = false;
	
	/*
	 * UI点击事件
	 */
	protected OnClickListener m_btnListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(m_uiEnabled && v != null)
			{
				if(v == m_vipBk || v == m_vipArrow)
				{
					// Closing only happens while the sheet is visible, so repeated taps during the
					// hide do not restart it.
					if(m_vipBk.getVisibility() == VISIBLE)
					{
						SetVipComponentState(false, has_anim);
					}
				}
				else if(m_vipApp8 != null && v == m_vipApp8.m_img)//视频动态贴纸
				{
					if(VideoFaceResMgr.m_hasNewRes)
					{
						// Records the latest video face id before clearing the new-resource mark,
						// so the badge logic stops treating those resources as new.
						ResourceMgr.UpdataOldIDFlag(getContext(), VideoFaceResMgr.m_oldID, "videoface_id");
						VideoFaceResMgr.m_hasNewRes = false;
					}
					Configure.clearHelpFlag(VPI_APP8_FLAG);
					TongJi2.AddCountByRes(getContext(), R.integer.首页_趣玩_动态贴纸);
					// Disabling the UI before launching keeps a second quick tap from launching
					// the page twice.
					m_uiEnabled = false;
					PocoCamera.main.onLightApp8();
				}
				else if(v == m_vipBanner)//趣玩界面小banner
				{
					TongJi2.AddCountByRes(getContext(), R.integer.首页_趣玩_圆形banner);
					if(m_banner4 != null) m_banner4.OnClick(getContext());
				}
				else if(m_vipApp6 != null && v == m_vipApp6.m_img)
				{
					if(m_banner6 != null) m_banner6.OnClick(getContext());
				}
				else if(m_vipApp5 != null && v == m_vipApp5.m_img)//萌大头
				{
					TongJi2.AddCountByRes(getContext(), R.integer.首页_趣玩_萌大头);
					m_uiEnabled = false;
					// Each built-in play entry opens an activity page by its fixed key from
					// ActConfigure.
					PocoCamera.main.openActPage(ActConfigure.getBuildInActInfo("qing_bighead"));
				}
				else if(m_vipApp1 != null && v == m_vipApp1.m_img)//指尖魔法
				{
					Configure.clearHelpFlag(VPI_APP1_FLAG);
					TongJi2.AddCountByRes(getContext(), R.integer.首页_趣玩_指尖魔法);
					m_uiEnabled = false;
					PocoCamera.main.openActPage(ActConfigure.getBuildInActInfo("qing_penqiang"));
				}
				else if(m_vipApp2 != null && v == m_vipApp2.m_img)//kiss
				{
					TongJi2.AddCountByRes(getContext(), R.integer.首页_趣玩_KISS);
					m_uiEnabled = false;
					PocoCamera.main.openActPage(ActConfigure.getBuildInActInfo("qing_kiss"));
				}
				else if(m_vipApp3 != null && v == m_vipApp3.m_img)//小时光
				{
					TongJi2.AddCountByRes(getContext(), R.integer.首页_趣玩_小时光);
					m_uiEnabled = false;
					PocoCamera.main.openActPage(ActConfigure.getBuildInActInfo("qing_xiaoshiguang"));
				}
				else if(v == m_moreBk || v == m_moreArrow)
				{
					if(m_moreBk.getVisibility() == VISIBLE)
					{
						SetMoreComponentState(false, has_anim);
					}
				}
				else if(v == m_moreSettingBtn)
				{
					PocoCamera.main.popupPage(new SettingPage(getContext()));
				}
				else if(v == m_name || v == m_head)
				{
					TongJi2.AddCountByRes(getContext(), R.integer.菜单_个人中心);
					// Opening the user page directly cancels any pending cloud album resume.
					m_openCloudAlbum = false;
					if(UserMgr.IsLogin(null))
					{
						PocoCamera.main.onUserInfo(Configure.getPocoId2(false));
					}
					else
					{
						PocoCamera.main.onLogin(m_maskBmp);
					}
				}
			}
		}
	};
	
	/**
	 * Same as the four-argument form with border colour 0xeeffffff.
	 */
	public static Bitmap MakeHeadBmp(Bitmap bmp, int d, int border)
	{
		return MakeHeadBmp(bmp, d, border, 0xeeffffff);
	}
	
	/**
	 * Crops bmp to a circle of diameter d with an optional ring. A positive border draws the ring
	 * inside the circle; a negative border enlarges the canvas by twice its size and draws the
	 * ring outside the image; 0 draws no ring. Returns null for a null bmp or a d of 0 or less.
	 */
	public static Bitmap MakeHeadBmp(Bitmap bmp, int d, int border, int borderColor)
	{
		Bitmap out = null;
		if(bmp != null && d > 0)
		{
			int realD;
			if(border < 0)
			{
				// For border -2 and d 164 the canvas is 168 wide, r is 84, and the white mask
				// circle below has radius 82, leaving room for the ring.
				realD = d - border - border;
			}
			else
			{
				realD = d;
			}
			float r = realD / 2f;
			
			out = Bitmap.createBitmap(realD, realD, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			Paint paint = new Paint();
			
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setColor(0xffffffff);
			if(border < 0)
			{
				// Adding a negative border shrinks the mask radius, so the image circle stays at
				// diameter d inside the larger canvas.
				canvas.drawCircle(r, r, r + border, paint);
			}
			else
			{
				canvas.drawCircle(r, r, r, paint);
			}
			
			//画缩放图
			float scale1 = d / (float)bmp.getWidth();
			float scale2 = d / (float)bmp.getHeight();
			if(scale1 > scale2)
			{
				scale2 = scale1;
			}
			else
			{
				scale1 = scale2;
			}
			Matrix matrix = new Matrix();
			// The image is first centred on the canvas, with an offset of (164 - 400) / 2 = -118
			// and (164 - 300) / 2 = -68 in the example, then scaled about the centre (r, r) so it
			// stays centred.
			matrix.postTranslate((realD - bmp.getWidth()) / 2f, (realD - bmp.getHeight()) / 2f);
			matrix.postScale(scale1, scale1, r, r);
			paint.reset();
			// SRC_IN keeps image pixels only where the white mask circle was drawn, which produces
			// the round crop.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			paint.setFilterBitmap(true);
			canvas.drawBitmap(bmp, matrix, paint);
			
			//border
			if(border < 0 || (border > 0 && border < d))
			{
				paint.reset();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(borderColor);
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				
				Path path = new Path();
				// EVEN_ODD fill between the outer circle r and the inner circle r minus the border
				// size paints only the ring, for example between radii 82 and 80 with border 2.
				path.setFillType(Path.FillType.EVEN_ODD);
				path.addCircle(r, r, r, Path.Direction.CW);
				path.addCircle(r, r, r - Math.abs(border), Path.Direction.CW);
				canvas.drawPath(path, paint);
			}
		}
		return out;
	}

	/**
	 * Decodes res at the screen's real width and scales it to exactly that width with the aspect
	 * ratio kept; a 640 × 200 image on a 1080-pixel screen becomes 1080 × 337. Returns null when
	 * decoding fails.
	 */
	protected Bitmap MakeBannerBmp(Object res)
	{
		Bitmap out = null;
		Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(getContext(), res, 0, -1f, ShareData.m_screenRealWidth, -1);
		if(temp != null)
		{
			float scale = ShareData.m_screenRealWidth / (float)temp.getWidth();
			int h = (int)(temp.getHeight() * scale);
			// Keeps the target height at least 1 for very wide images, since the height is
			// truncated toward zero.
			if(h < 1) h = 1;
			out = MakeBmp.CreateFixBitmap(temp, ShareData.m_screenRealWidth, h, 2, 0, Bitmap.Config.ARGB_8888);
			// The intermediate decode is recycled; only the fitted bitmap is returned to the
			// caller, who owns it.
			temp.recycle();
		}
		return out;
	}

	protected ActNetCore.OnDownLogoListener m_logoDownloadListener = new ActNetCore.OnDownLogoListener()
	{
		@Override
		public void onDownloaded()
		{
			// Ad logos are reloaded only when the downloaded config changed, so an unchanged
			// download does not resend statistics pings.
			if(ActNetCore.isConfigXmlChanged())
			{
				UpdateAD();
			}
		}
	};

	/**
	 * Static time of the last request for extra logo info, shared by every instance of this page.
	 */
	public static long s_updateOtherInfoTime;
	/**
	 * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
	 */
	public static final int UPDATEOTHERINFO_INTERVAL = 5 * 60 * 1000;

	protected EventCenter.OnEventListener m_eventLst = new EventCenter.OnEventListener()
	{
		@Override
		public void onEvent(int eventId, Object[] params)
		{
			switch (eventId)
			{
				// Event 4096 leads to a user info refresh; if a user is now cached and the cloud
				// album was pending, the menu's position 0 runs again.
				case 4096:
					if(m_uiEnabled)
					{
						UserInfo info = UpdateUserInfo();
						if(info != null)
						{
							if(m_openCloudAlbum)
							{
								m_openCloudAlbum = false;
								// Null parent and view are acceptable here because the listener
								// reads only the position.
								m_rightListLst.onItemClick(null, null, 0, 0);
							}
						}

					}
					break;
			}
		}
	};

}
