/*
 * Shows one theme as a scrolling page: a title banner with the theme picture and detail text, then
 * one ClassifyItem row per resource category of the theme, under a top bar with back button and
 * name and above a bottom bar with a download-all button. setThemeDatas either parses the theme at
 * once or downloads it first, then setPageDatas builds the rows and derives the page state from
 * each row's resources. Pulling down the list sends a message to a background HandlerThread that
 * reloads cloud resources and hands the pull view back to a UI-thread Handler, which rebinds the
 * rows. Row callbacks and the download-all button share m_state, m_uiEnabled and m_classifyCount,
 * and clearAll recycles bitmaps, dismisses dialogs and stops the thread.
 */
package cn.garmevio.MaterialMgr2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.DecorateRes;
import cn.garmevio.resource.FrameRes;
import cn.garmevio.resource.IDownload;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;

import java.io.FileInputStream;
import java.util.ArrayList;

import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;

public class SubjectPage1 extends FrameLayout
{
	/**
	 * Page states held in m_state and passed to setDownloadBtnState; only these three values are
	 * ever assigned to m_state.
	 */
	public static final int COMPLETE = 3;
	public static final int DOWNLOADING = 1;
	public static final int PREPARE = 0;
	//公用变量
	private int m_topBarHeight,m_bottomBarHeight,m_leftMargin,m_detailViewHeight,m_frW,m_frH;
	/**
	 * One entry per non-empty resource category of the current theme, in parseThemeDatas order;
	 * entry i is bound to child i+1 of m_pageList because child 0 is the TitleView.
	 */
	private ArrayList<ClassifyItemInfo> m_itemInfos;
	private AlertDialog m_dialog, m_checkDlg;
	/**
	 * Classify codes counted as done; onComplete adds each code at most once, and the page reaches
	 * state 3 when the size equals the number of items.
	 */
	private ArrayList<Integer> m_classifyCount;
	/**
	 * m_uiEnabled blocks a second download-all run while one is in progress; m_isChecked records
	 * that checkNetState has shown the network dialog, so the toast path of onFailed does not
	 * check again.
	 */
	private boolean m_uiEnabled,m_isChecked = false;
	private int m_state;
	private ThemeRes m_themeRes;
	//common
	private PageCallback m_pageCb;
	//UI
	private FrameLayout m_topBar, m_bottomBar;
	private PullToRefreshScrollView m_scrollView;
	private LinearLayout m_pageList;
	private ImageView m_backBtn, m_downloadAllBtn;
	TextView m_topicName;
	private TitleView m_titleView;
	// 其他成员
	private MgrUtils.MyDownloadCB m_downloadThemeCB;
	/**
	 * Background thread whose looper runs m_downloadHandler; quit in clearAll.
	 */
	private HandlerThread m_thread;
	private Handler m_downloadHandler,m_uiHandler;

	public SubjectPage1(Context context, PageCallback cb)
	{
		this(context, null, cb);
	}

	public SubjectPage1(Context context, AttributeSet attrs, PageCallback cb)
	{
		this(context, attrs, 0, cb);
	}

	public SubjectPage1(Context context, AttributeSet attrs, int defStyle, PageCallback cb)
	{
		super(context, attrs, defStyle);
		m_pageCb = cb;
		// initData must run first, because initUI and TitleView read the sizes it computes.
		initData(context);
		initUI(context);
	}

	private void initData(Context context)
	{
		ShareData.InitData((Activity) context);
		m_topBarHeight = ShareData.PxToDpi_xhdpi(100);
		m_bottomBarHeight = ShareData.PxToDpi_xhdpi(122);
		// Sizes scale with the screen: on a 1080 x 1920 screen the left padding is 42 px and the
		// detail strip 147 px tall.
		m_leftMargin = (int)(ShareData.m_screenWidth * 0.03888889f);
		m_detailViewHeight = (int)(ShareData.m_screenHeight*0.0765625f);
		m_frW = ShareData.m_screenWidth;
		m_uiEnabled = true;
		m_downloadThemeCB = null;
		m_thread = new HandlerThread("download");
		m_thread.start();
		// Runs on the download thread so ReloadCloudRes stays off the UI thread; the
		// pull-to-refresh view carried in msg.obj is then passed on to the UI handler.
		m_downloadHandler = new Handler(m_thread.getLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				ResourceMgr mgr = new ResourceMgr();
				mgr.ReloadCloudRes(getContext());
				// Read once into a local so a clearAll that nulls m_uiHandler between the check
				// and the send cannot cause a NullPointerException; after clearAll no reply is
				// posted.
				Handler uiHandler = m_uiHandler;
				if(uiHandler != null)
				{
					Message message = uiHandler.obtainMessage();
					message.obj = msg.obj;
					uiHandler.sendMessage(message);
				}
			}
		};
		// Built with the no-argument constructor, so it runs on the looper of the thread creating
		// the page; it rebinds the rows and ends the pull-down animation only once a theme is set.
		m_uiHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if(m_themeRes!=null)
				{
					updateView();
					PullToRefreshBase ptrb = (PullToRefreshBase)msg.obj;
					ptrb.onPullDownRefreshComplete();
				}
			}
		};
	}

	private void initUI(Context context)
	{
		requestFocus();
		setBackgroundResource(R.drawable.new_material_bk);
		m_scrollView = new PullToRefreshScrollView(context);
		m_scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
		{
			@Override
			public void onRefresh(PullToRefreshBase refreshView)
			{
				if(m_state != 123)
				{
					// The refresh view travels as msg.obj so the UI handler can end its animation;
					// the message has what 0, which is what clearAll removes.
					Message message = m_downloadHandler.obtainMessage();
					message.obj = refreshView;
					m_downloadHandler.sendMessage(message);
				}
			}
		});
		// The scroll view stops above the bottom bar so the last row is not hidden; the top bar is
		// added later and overlays the top of the list.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, ShareData.m_screenHeight - m_bottomBarHeight);
		m_scrollView.setLayoutParams(params);
		addView(m_scrollView);

		m_pageList = new LinearLayout(context);
		m_pageList.setOrientation(LinearLayout.VERTICAL);
		m_scrollView.addChildView(m_pageList);

		// The title view is the first child of m_pageList; updateView and the download-all loop
		// depend on that position.
		m_titleView = new TitleView(context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		m_titleView.setLayoutParams(params2);
		m_pageList.addView(m_titleView);

		// 顶部栏控件
		m_topBar = new FrameLayout(getContext());
		m_topBar.setBackgroundColor(0xccffffff);
		LayoutParams params3 = new LayoutParams(LayoutParams.FILL_PARENT, m_topBarHeight);
		params3.gravity = Gravity.TOP;
		addView(m_topBar, params3);

		m_backBtn = new ImageView(getContext());
		m_backBtn.setBackgroundResource(R.drawable.framework_back_btn);
		m_backBtn.setOnClickListener(m_clickListener);
		LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params4.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		m_backBtn.setLayoutParams(params4);
		m_topBar.addView(m_backBtn);

		m_topicName = new TextView(getContext());
		m_topicName.setId(0x02);
		m_topicName.setTextColor(0xff8c8c8a);
		m_topicName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		m_topicName.setGravity(Gravity.CENTER);
		LayoutParams params6 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params6.gravity = Gravity.CENTER;
		m_topicName.setLayoutParams(params6);
		m_topBar.addView(m_topicName);
		// 底部栏控件
		m_bottomBar = new FrameLayout(getContext());
		// The bottom bar image repeats horizontally to fill any screen width.
		BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.business_bottom_bk));
		bmpDraw.setTileModeX(Shader.TileMode.REPEAT);
		m_bottomBar.setBackgroundDrawable(bmpDraw);
		LayoutParams params5 = new LayoutParams(LayoutParams.FILL_PARENT, m_bottomBarHeight);
		params5.gravity = Gravity.BOTTOM;
		m_bottomBar.setLayoutParams(params5);
		addView(m_bottomBar);

		m_downloadAllBtn = new ImageView(getContext());
		m_downloadAllBtn.setOnClickListener(m_clickListener);
		FrameLayout.LayoutParams params8 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params8.gravity = Gravity.CENTER;
		m_downloadAllBtn.setLayoutParams(params8);
		m_bottomBar.addView(m_downloadAllBtn);

		// The download-failure dialog is built once and reused by onFailed; its button re-enables
		// the download-all button.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("下载失败了..");
		builder.setMessage("找个网络好点的地方继续下载吧！");
		builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				m_uiEnabled = true;
				m_dialog.dismiss();
			}
		});
		m_dialog = builder.create();

		// The load-failure dialog is shown by checkNetState when there is no network.
		AlertDialog.Builder builder2 = new AlertDialog.Builder(getContext());
		builder2.setTitle("加载失败了..");
		builder2.setMessage("貌似没网或者网络不好呢！");
		builder2.setPositiveButton("我知道了", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				m_uiEnabled = true;
				if(m_checkDlg!=null)
				{
					m_checkDlg.dismiss();
				}
			}
		});
		m_checkDlg = builder2.create();
	}

	// 检测各个模块下载状态
	public void checkDownloadState()
	{
		// Folds the per-item codes of checkMgrState into m_state: with three items coded 122, 123,
		// 123, partCount is 1 and completeCount 2, their sum is 3, so m_state becomes 1; all coded
		// 123 gives 3; any item coded 121 or 124 gives 0, as does an empty list.
		if(m_itemInfos != null)
		{
			int len = m_itemInfos.size();
			// Rebuilt on every call, so only items coded 123 now are recorded, whatever earlier
			// onComplete callbacks added.
			m_classifyCount = new ArrayList<Integer>();
			if(len != 0)
			{
				int partCount = 0;
				int completeCount = 0;
				for(int i = 0; i < len; i++)
				{
					int state = checkMgrState(m_itemInfos.get(i));
					if(state == 122)
					{
						partCount++;
					}
					else if(state == 123)
					{
						completeCount++;
						m_classifyCount.add(m_itemInfos.get(i).classify);
					}
				}
				if(partCount != 0 && partCount + completeCount == len)
				{
					m_state = 1;
					setDownloadBtnState(m_state);
				}
				else if(completeCount == len)
				{
					m_state = 3;
					setDownloadBtnState(m_state);
				}
				else
				{
					m_state = 0;
					setDownloadBtnState(m_state);
				}
			}
			else
			{
				m_state = 0;
				setDownloadBtnState(m_state);
			}
		}
	}

	/**
	 * Codes one item by asking the downloader about each resource: 121 when there is nothing to
	 * check (classify 3, 5 and 6 are never inspected) or all are type 4; 122 when any resource
	 * gets a non-zero state; 123 when all get zero and none is type 4; 124 when all get zero and
	 * some but not all are type 4. Three decorations all at state 0 with one of type 4 give
	 * lockCount 1, prepareCount 2, hence 124. These cases cover every total, so -1 is never
	 * returned.
	 */
	private int checkMgrState(ClassifyItemInfo info)
	{
		int state = -1;
		int completeCount = 0,prepareCount = 0,lockCount = 0,totalCount = 0;
		if(info.classify == 2 && info.ress != null)
		{
			// The cast relies on parseThemeDatas pairing classify 2 with GetDecorateArr, 1 with
			// GetFrameArr and 4 with GetMakeupComboArr.
			ArrayList<DecorateRes> ress = (ArrayList<DecorateRes>)info.ress;
			totalCount = ress.size();
			for(int i=0;i<totalCount;i++)
			{
				int count = PocoCamera.s_downloader.GetStateById(ress.get(i).m_id, ress.get(i).getClass());
				if(count!=0) completeCount++;
				else
				{
					if(ress.get(i).m_type == 4) lockCount++;
					else prepareCount++;
				}
			}
		}
		else if(info.classify == 1 && info.ress != null)
		{
			ArrayList<FrameRes> ress = (ArrayList<FrameRes>)info.ress;
			totalCount = ress.size();
			for(int i=0;i<totalCount;i++)
			{
				int count = PocoCamera.s_downloader.GetStateById(ress.get(i).m_id, ress.get(i).getClass());
				if(count!=0) completeCount++;
				else
				{
					if(ress.get(i).m_type == 4) lockCount++;
					else prepareCount++;
				}
			}
		}
		else if(info.classify == 4 && info.ress != null)
		{
			ArrayList<MakeupRes> ress = (ArrayList<MakeupRes>)info.ress;
			totalCount = ress.size();
			for(int i=0;i<totalCount;i++)
			{
				int count = PocoCamera.s_downloader.GetStateById(ress.get(i).m_id, ress.get(i).getClass());
				if(count!=0) completeCount++;
				else
				{
					if(ress.get(i).m_type == 4) lockCount++;
					else prepareCount++;
				}
			}
		}
		
		if(totalCount == 0) state = 121;
		else
		{
			if(completeCount != 0)
			{
				state = 122;
			}
			else
			{
				if(prepareCount == totalCount)
				{
					state = 123;
				}
				else if(lockCount == totalCount)
				{
					state = 121;
				}
				else if(lockCount > 0 && lockCount < totalCount)
				{
					state = 124;
				}
			}
		}
		return state;
	}

	/**
	 * Requests the network check when the theme yields no categories or when a frame, decoration
	 * or makeup category has an empty resource list; the loop stops at the first such list, so the
	 * check runs at most once. m_itemInfos must be non-null.
	 */
	private void initCheckNetState()
	{
		int len = m_itemInfos.size();
		if(len == 0)
		{
			checkNetState();
		}
		else
		{
			for(int i=0;i<len;i++)
			{
				ClassifyItemInfo info = m_itemInfos.get(i);
				if(info.classify == 4)
				{
					ArrayList<MakeupRes> mres = (ArrayList<MakeupRes>)info.ress;
					if(mres.size() == 0)
					{
						checkNetState();
						break;
					}
				}
				else if(info.classify == 2)
				{
					ArrayList<DecorateRes> dres = (ArrayList<DecorateRes>)info.ress;
					if(dres.size() == 0)
					{
						checkNetState();
						break;
					}
				}
				else if(info.classify == 1)
				{
					ArrayList<FrameRes> fres = (ArrayList<FrameRes>)info.ress;
					if(fres.size() == 0)
					{
						checkNetState();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * The dialog appears only when the page is not complete, the dialog exists and is not already
	 * visible, and ClassifyItem reports no network.
	 */
	private void checkNetState()
	{
		if(m_state != 3 && m_checkDlg!=null && !m_checkDlg.isShowing() && !ClassifyItem.isNetConnected(getContext()))
		{
			m_checkDlg.show();
			m_isChecked = true;
		}
	}

	/**
	 * State 1 first sets the plain image, then replaces it with the loading image; state 3 shows
	 * the complete image, and any other value leaves the image as it is.
	 */
	private void setDownloadBtnState(int state)
	{
		if(state == 0 || state == 1) m_downloadAllBtn.setImageResource(R.drawable.mgr_download_all);
		if(state == 1) m_downloadAllBtn.setImageResource(R.drawable.mgr_download_all_loading);
		else if(state == 3) m_downloadAllBtn.setImageResource(R.drawable.mgr_download_all_complete);
	}

	/**
	 * Keeps the first non-null theme ever passed, so a later call parses its own argument while
	 * the title, download check and refresh keep using the first theme. When
	 * MgrUtils.checkDownloadState returns 0 and the type is not 4 the theme is parsed at once;
	 * otherwise downloadTheme fetches it and the rows are built in OnComplete.
	 */
	public void setThemeDatas(ThemeRes themeRes)
	{
		if(m_themeRes == null)
		{
			m_themeRes = themeRes;
		}
		if(m_itemInfos != null)
		{
			m_itemInfos.clear();
			m_itemInfos = null;
		}
		if(m_themeRes!=null)
		{
			if(MgrUtils.checkDownloadState(m_themeRes) == 0 && m_themeRes.m_type!=4)
			{
				m_itemInfos = parseThemeDatas(themeRes);
				setPageDatas();
			}
			else
			{
				downloadTheme(m_themeRes);
			}
		}
	}

	/**
	 * Only OnComplete acts: a ThemeRes result is parsed and the rows built; progress and failure
	 * are ignored. The wrapper is stored so clearAll can release it.
	 */
	public void downloadTheme(ThemeRes res)
	{
		m_downloadThemeCB = new MgrUtils.MyDownloadCB(getContext(), new MgrUtils.MyCB()
		{
			@Override
			public void OnProgress(int downloadId, IDownload[] resArr, int percent)
			{
			}

			@Override
			public void OnGroupComplete(int downloadId, IDownload[] resArr)
			{
			}

			@Override
			public void OnFail(int downloadId, IDownload res)
			{
			}

			@Override
			public void OnComplete(int downloadId, IDownload res)
			{
				if(res instanceof ThemeRes)
				{
					m_itemInfos = parseThemeDatas((ThemeRes) res);
					setPageDatas();
				}
			}
		});
		PocoCamera.s_downloader.DownloadRes(res, false, m_downloadThemeCB);
	}

	/**
	 * Fills the title, appends one ClassifyItem per category after the TitleView, each reporting
	 * back through m_downloadCB, then derives m_state and checks the network. Nothing happens
	 * without a theme.
	 */
	private void setPageDatas()
	{
		if(m_themeRes != null)
		{
			m_topicName.setText(m_themeRes.m_name);
			m_titleView.setThemeInfo(m_themeRes);
			if(m_itemInfos != null)
			{
				int len = m_itemInfos.size();
				// 分离出每个分类的item
				for(int i = 0; i < len; i++)
				{
					ClassifyItem item = new ClassifyItem(getContext(), m_downloadCB);
					ClassifyItemInfo info = m_itemInfos.get(i);
					item.setDatas(info.classify, info.ress, info.ids, m_themeRes);
					FrameLayout.LayoutParams params13 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					item.setLayoutParams(params13);
					m_pageList.addView(item);
				}
			}
			checkDownloadState();
			initCheckNetState();
		}
	}
	
	/**
	 * Runs on the UI thread after a pull-to-refresh reload: reparses the theme and rebinds the
	 * existing rows in place. Child j takes info j-1 because child 0 is the TitleView, so the
	 * reparsed list needs one entry per row.
	 */
	private void updateView()
	{
		if(m_itemInfos != null)
		{
			m_itemInfos.clear();
			m_itemInfos = null;
		}
		m_itemInfos = parseThemeDatas(m_themeRes);
		int len = m_pageList.getChildCount();
		for(int j = 1 ;j < len ; j++)
		{
			ClassifyItem item = (ClassifyItem)m_pageList.getChildAt(j);
			ClassifyItemInfo info = m_itemInfos.get(j-1);
			item.setDatas(info.classify, info.ress, info.ids,m_themeRes);
		}
	}

	/**
	 * Tears the page down; afterwards the dialogs, UI handler and thread are null.
	 */
	public void clearAll()
	{
		if(m_itemInfos != null)
		{
			m_itemInfos.clear();
			m_itemInfos = null;
		}
		if(m_downloadThemeCB != null)
		{
			m_downloadThemeCB.ClearAll();
		}
		if(m_pageList != null)
		{
			int len = m_pageList.getChildCount();
			for(int i = 0; i < len; i++)
			{
				View view = m_pageList.getChildAt(i);
				// The title bitmap is recycled here; every other child is a ClassifyItem and frees
				// its own data through clear.
				if(view instanceof TitleView)
				{
					BitmapDrawable draw = (BitmapDrawable)((TitleView)view).m_topicIcon.getDrawable();
					if(draw!=null)
					{
						Bitmap bmp = draw.getBitmap();
						bmp.recycle();
					}
					((TitleView)view).m_topicIcon.setImageBitmap(null);
				}
				else
				{
					((ClassifyItem)view).clear();
				}
			}
			m_pageList.removeAllViews();
			m_scrollView.releaseMem();
			m_scrollView.removeAllViews();
		}
		if(m_classifyCount!= null)
		{
			m_classifyCount.clear();
			m_classifyCount = null;
		}
		if(m_dialog != null)
		{
			m_dialog.dismiss();
			m_dialog = null;
		}
		if(m_checkDlg != null)
		{
			m_checkDlg.dismiss();
			m_checkDlg = null;
		}
		if(m_uiHandler != null)
		{
			// Messages from obtainMessage have what 0, so this drops pending refresh replies;
			// nulling the field also stops the download thread from posting new ones.
			m_uiHandler.removeMessages(0, null);
			m_uiHandler = null;
		}
		// Quitting stops the looper of the download thread.
		m_thread.quit();
		m_thread = null;
		removeAllViews();
		clearFocus();
	}

	/**
	 * Back forwards to the page callback. Download-all runs only in state 0 or 1 with the UI
	 * enabled: it marks the page downloading, then for each row in order unlocks it and starts its
	 * download; the first row that does not unlock resets state 0 and stops the loop, leaving
	 * later rows untouched.
	 */
	private OnClickListener m_clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == m_backBtn)
			{
				m_pageCb.onBack();
			}
			else if(v == m_downloadAllBtn)
			{
				if((m_state == 0 || m_state == 1) && m_uiEnabled)
				{
					int len = m_pageList.getChildCount();
					m_uiEnabled = false;
					m_state = 1;
					setDownloadBtnState(m_state);
					for(int i=0;i<len;i++)
					{
						if(!(m_pageList.getChildAt(i) instanceof TitleView))
						{
							int j = i;
							ClassifyItem item = ((ClassifyItem) m_pageList.getChildAt(j));
							//先解锁，没解锁不下载
							boolean isLock = item.unLock(true);
							// A row still locked ends the run; m_uiEnabled is restored so a later
							// unLockSuccess can start the run again.
							if(!isLock)
							{
								m_uiEnabled = true;
								m_state = 0;
								setDownloadBtnState(m_state);
								return;
							}
							item.clickDownloadBtn(true);
						}
					}
				}
			}
		}
	};

	/**
	 * Receives events from every ClassifyItem row built in setPageDatas.
	 */
	private ClassifyItem.Callback m_downloadCB = new ClassifyItem.Callback()
	{
		@Override
		public void unLockSuccess()
		{
			// Any successful unlock repeats the download-all click, which passes its guard in
			// state 0 or 1 with the UI enabled, as after a failed unlock.
			m_clickListener.onClick(m_downloadAllBtn);
		}
		
		@Override
		public void onFailed(boolean isShowToast)
		{	
			// With isShowToast the only reaction is a network check, done at most once per page
			// through m_isChecked; otherwise the download dialog is shown and the page returns to
			// state 0 with the UI enabled.
			if(isShowToast)
			{
				if(!m_isChecked) checkNetState();
			}
			else
			{
				if(m_dialog != null && !m_dialog.isShowing())
				{
					m_dialog.show();
				}
				m_state = 0;
				m_uiEnabled = true;
				setDownloadBtnState(m_state);
			}
		}

		@Override
		public void onComplete(int classify)
		{
			// Records the finished classify once: with rows 1, 2 and 4 and m_classifyCount holding
			// 2, onComplete(1) gives size 2 and state 1, onComplete(4) gives size 3 and state 3,
			// and a repeated onComplete(1) adds nothing. A classify matching no row is not added.
			if(m_itemInfos != null)
			{
				int len = m_itemInfos.size();
				for(int i = 0; i < len; i++)
				{
					if(classify == m_itemInfos.get(i).classify)
					{
						int classifyCount = m_classifyCount.size();
						boolean isExisted = false;
						for(int j = 0; j < classifyCount; j++)
						{
							if(classify == m_classifyCount.get(j))
							{
								isExisted = true;
								break;
							}
						}
						if(!isExisted)
						{
							m_classifyCount.add(classify);
						}
						break;
					}
				}
				if(m_classifyCount.size() == len)
				{
					m_uiEnabled = true;
					m_state = 3;
					setDownloadBtnState(m_state);
				}
				else
				{
					m_state = 1;
					// The loading image is redrawn only while a download-all run holds the UI
					// disabled.
					if(!m_uiEnabled) setDownloadBtnState(m_state);
				}
			}
		}

		@Override
		public void onBack()
		{
			m_clickListener.onClick(m_backBtn);
		}
	};

	/**
	 * Builds one entry per non-empty ID array in a fixed order: frames 1, cards 3, decorations 2,
	 * makeup 4, puzzle templates 5, puzzle backgrounds 6. A theme with only frame and makeup IDs
	 * gives two entries coded 1 and 4. A null theme gives null.
	 */
	private ArrayList<ClassifyItemInfo> parseThemeDatas(ThemeRes res)
	{
		ArrayList<ClassifyItemInfo> infos = null;
		if(res != null)
		{
			infos = new ArrayList<ClassifyItemInfo>();
			if(res.m_frameIDArr != null && res.m_frameIDArr.length > 0)
			{
				ClassifyItemInfo info = new ClassifyItemInfo();
				info.classify = 1;
				info.ress = ResourceMgr.GetFrameArr(res.m_frameIDArr);
				info.ids = res.m_frameIDArr;
				infos.add(info);
			}
			if(res.m_cardIDArr != null && res.m_cardIDArr.length > 0)
			{
				ClassifyItemInfo info = new ClassifyItemInfo();
				info.classify = 3;
				info.ress = ResourceMgr.GetCardArr(res.m_cardIDArr);
				info.ids = res.m_cardIDArr;
				infos.add(info);
			}
			if(res.m_decorateIDArr != null && res.m_decorateIDArr.length > 0)
			{
				ClassifyItemInfo info = new ClassifyItemInfo();
				info.classify = 2;
				info.ress = ResourceMgr.GetDecorateArr(res.m_decorateIDArr);
				info.ids = res.m_decorateIDArr;
				infos.add(info);
			}
			if(res.m_makeupIDArr != null && res.m_makeupIDArr.length > 0)
			{
				ClassifyItemInfo info = new ClassifyItemInfo();
				info.classify = 4;
				info.ress = ResourceMgr.GetMakeupComboArr(res.m_makeupIDArr);
				info.ids = res.m_makeupIDArr;
				infos.add(info);
			}
			if(res.m_puzzleTemplateIDArr != null && res.m_puzzleTemplateIDArr.length > 0)
			{
				ClassifyItemInfo info = new ClassifyItemInfo();
				info.classify = 5;
				// Puzzle templates and backgrounds are looked up with GetCardArr as well.
				info.ress = ResourceMgr.GetCardArr(res.m_puzzleTemplateIDArr);
				info.ids = res.m_puzzleTemplateIDArr;
				infos.add(info);
			}
			if(res.m_puzzleBkIDArr != null && res.m_puzzleBkIDArr.length > 0)
			{
				ClassifyItemInfo info = new ClassifyItemInfo();
				info.classify = 6;
				info.ress = ResourceMgr.GetCardArr(res.m_puzzleBkIDArr);
				info.ids = res.m_puzzleBkIDArr;
				infos.add(info);
			}
		}
		return infos;
	}
	
	/**
	 * Header row: the theme picture across the full width, detail text along the bottom edge, and
	 * a centred progress bar shown only while a type 4 theme picture is fetched.
	 */
	class TitleView extends FrameLayout
	{
		ImageView m_topicIcon;
		TextView m_topicDetail;
		ProgressBar m_dlg;

		public TitleView(Context context)
		{
			super(context);
			AbsListView.LayoutParams vl = new AbsListView.LayoutParams(ShareData.m_screenWidth, AbsListView.LayoutParams.WRAP_CONTENT);
			setLayoutParams(vl);
			setBackgroundColor(0x99ffffff);

			m_topicIcon = new ImageView(getContext());
			m_topicIcon.setBackgroundColor(0xff000000);
			m_topicIcon.setScaleType(ImageView.ScaleType.FIT_START);
			// m_frW is the screen width; setIconImage replaces these params with the picture's
			// scaled size.
			FrameLayout.LayoutParams params9 = new FrameLayout.LayoutParams(m_frW, LayoutParams.WRAP_CONTENT);
			m_topicIcon.setLayoutParams(params9);
			addView(m_topicIcon);

			m_topicDetail = new TextView(getContext());
			m_topicDetail.setGravity(Gravity.CENTER_VERTICAL);
			m_topicDetail.setPadding(m_leftMargin, 0, 0, 0);
			m_topicDetail.setTextColor(0xff7a7a7a);
			m_topicDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			FrameLayout.LayoutParams params10 = new FrameLayout.LayoutParams(ShareData.m_screenWidth, m_detailViewHeight);
			params10.gravity = Gravity.BOTTOM;
			m_topicDetail.setLayoutParams(params10);
			addView(m_topicDetail);

			m_dlg = new ProgressBar(getContext());
			m_dlg.setVisibility(View.GONE);
			FrameLayout.LayoutParams params11 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params11.gravity = Gravity.CENTER;
			m_dlg.setLayoutParams(params11);
			addView(m_dlg);
		}

		/**
		 * m_pic is read by type: a resource ID for 1, a file path for 2, and for 4 the theme is
		 * downloaded first and the picture read from the path on the result. The detail text is
		 * set at once in every case; other types leave the picture empty.
		 */
		public void setThemeInfo(ThemeRes res)
		{
			if(res != null)
			{
				if(res.m_type == 1)
				{
					Bitmap m_bmp = BitmapFactory.decodeResource(getResources(), (Integer) res.m_pic);
					setIconImage(m_bmp);
				}
				if(res.m_type == 2)
				{
					Bitmap m_bmp = BitmapFactory.decodeFile((String) res.m_pic);
					setIconImage(m_bmp);
				}
				if(res.m_type == 4)
				{
					m_dlg.setVisibility(View.VISIBLE);
					PocoCamera.s_downloader.DownloadRes(res, true, new AbsDownloadMgr.Callback()
					{
						@Override
						public void OnFail(int downloadId, IDownload res)
						{
						}

						@Override
						public void OnProgress(int downloadId, IDownload res, int progress)
						{
						}

						@Override
						public void OnComplete(int downloadId, IDownload res)
						{
							try
							{
								// Decoding runs in the download callback; a read error is printed
								// and the spinner is still removed.
								FileInputStream fis = new FileInputStream((String)((ThemeRes)res).m_pic);
								Bitmap m_bmp = BitmapFactory.decodeStream(fis);
								fis.close();
								setIconImage(m_bmp);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							// The spinner is removed and nulled on the first completion, so the
							// null check covers repeated callbacks.
							if(m_dlg != null)
							{
								m_dlg.setVisibility(View.GONE);
								removeView(m_dlg);
								m_dlg = null;
							}
						}
					});
				}
				m_topicDetail.setText(res.m_detail);
			}
		}

		/**
		 * Scales the picture to the frame width keeping its aspect: a 720 x 480 picture on a 1080
		 * px screen gives f 0.667 and m_frH 720. Pictures at least m_frW wide are shown as they
		 * are in a view of that size; narrower ones are redrawn by CreateFixBitmapV2 at m_frW x
		 * m_frH and the original recycled. A null picture changes nothing.
		 */
		private void setIconImage(Bitmap thumb)
		{
			if(thumb != null)
			{
				float f = (float)thumb.getHeight() / (float)thumb.getWidth();
				m_frH = (int)(m_frW * f);
				if(m_frW <= thumb.getWidth())
				{
					FrameLayout.LayoutParams params8 = new FrameLayout.LayoutParams(m_frW, m_frH);
					m_topicIcon.setLayoutParams(params8);
					m_topicIcon.setImageBitmap(thumb);
				}
				else
				{
					Bitmap bmp = MakeBmpV2.CreateFixBitmapV2(thumb, 0, 0, 65, m_frW, m_frH, Bitmap.Config.ARGB_8888);
					if(thumb!=null) thumb.recycle();
					m_topicIcon.setImageBitmap(bmp);
				}
			}
		}
	}

	/**
	 * Pairs a classify code with its resource list and ID array; ress holds the list type that
	 * checkMgrState casts to for that code.
	 */
	class ClassifyItemInfo
	{
		int classify;
		Object ress;
		int[] ids;
		int downloadState = -1;
		boolean click = false;
	}

	/**
	 * Lets the host react when the user leaves the page, from the back button or a row's onBack.
	 */
	public interface PageCallback
	{
		public abstract void onBack();
	}
}
