/*
 * Builds a full-screen page that lists, for one material classify, each theme group whose
 * resources are not fully downloaded, and lets the user download, unlock, expand or open each
 * group. The constructor runs initData, which sizes the layout from the screen width, builds one
 * PageInfo per incomplete group with getResDatas and fills each group's state with
 * checkDownloadState; initUI then builds the list, the top bar drawn over it and the empty prompt.
 * ListAdapter binds each PageInfo to a recycled ItemView whose tag is the group's list index. Each
 * ItemView starts group downloads through the shared downloader with its own callback, which
 * writes state back into the PageInfo and repaints the button only while the view still shows that
 * group. The manage button lays DownloadedClassifyListPage over the page, and closing it reloads
 * everything through refreshUI.
 */
package cn.garmevio.MaterialMgr2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.beautify2.AsetUnlock;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.CardRes;
import cn.garmevio.resource.DecorateRes;
import cn.garmevio.resource.FrameRes;
import cn.garmevio.resource.IDownload;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.PuzzleBkRes;
import cn.garmevio.resource.PuzzleTemplateRes;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;

import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.NetConfigure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;

/**
 * 下载更多素材
 */
public class DownloadMorePage extends FrameLayout implements IPage
{
	public DownloadMorePage(Context context, int classify)
	{
		this(context, null, classify);
	}

	public DownloadMorePage(Context context, AttributeSet attrs, int classify)
	{
		this(context, attrs, 0, classify);
	}

	/**
	 * m_classify must be set before initData, because getResDatas filters the themes by it.
	 * initData must also run before initUI, which reads the computed sizes and decides from
	 * m_listInfos whether to show the empty prompt.
	 */
	public DownloadMorePage(Context context, AttributeSet attrs, int defStyleAttr, int classify)
	{
		super(context, attrs, defStyleAttr);
		this.m_classify = classify;
		this.initData(context);
		this.initUI(context);
	}

	private ListView m_downloadList;

	/**
	 * Holds one entry per listed group, and adapter row n shows entry n - 1. The list is replaced
	 * by each getResDatas call, and the adapter reads the field directly, so a notify after a
	 * reload is enough to refresh the rows.
	 */
	private ArrayList<PageInfo> m_listInfos;
	private ListAdapter m_listAdapter;
	/**
	 * 顶部栏
	 */
	private FrameLayout m_topBar;
	/**
	 * 顶部栏高度
	 */
	private int m_topBarHeight;
	private ImageView m_backBtn;
	private TextView m_groupName;
	private ImageView m_manageBtn;
	/**
	 * Index of the group expanded in exclusive mode, or -1 when none is.
	 */
	private int m_curSel = -1;
	private TextView m_prompt;
	private int m_leftMargin;
	/**
	 * Non-null only while the management overlay is attached. onBack uses it to send the back key
	 * to the overlay instead of closing this page.
	 */
	private DownloadedClassifyListPage m_managePage;
	/**
	 * Told through delete() when the management page reports that resources were deleted.
	 */
	private OnResChangeListener m_resChangeListenr;
	private int m_itemSize;
	private int m_itemSpace;
	/**
	 * 素材分类：1 相框，2 贴图，3 卡片，4 彩妆，5 拼图模板，6 拼图背景
	 */
	private int m_classify;

	/**
	 * Shared by the back and manage buttons of the top bar. The back button delegates to the host
	 * activity's onBackPressed.
	 */
	private View.OnClickListener m_clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == m_backBtn)
			{
				PocoCamera.main.onBackPressed();
			}
			else if(v == m_manageBtn)
			{
				// A new management page is built on each click. It is added last with
				// MATCH_PARENT, so it covers the list and the top bar until m_manageCallback
				// removes it.
				m_managePage = new DownloadedClassifyListPage(getContext(), m_manageCallback);
				m_managePage.setClassifyTag(m_classify);
				FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				fl_lp.gravity =Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				addView(m_managePage, fl_lp);
			}
		}
	};

	/**
	 * Takes the overlay down in order: remove it, let it release its contents, and drop the
	 * reference so onBack no longer forwards to it. refreshUI then rebuilds the list, because
	 * deletions can change which groups count as incomplete.
	 */
	private DownloadedClassifyListPage.Callback m_manageCallback = new DownloadedClassifyListPage.Callback()
	{
		@Override
		public void onBack(boolean isDeleted)
		{
			if(m_managePage != null)
			{
				removeView(m_managePage);
				m_managePage.clearAll();
				m_managePage = null;
			}
			refreshUI();
			if(isDeleted && m_resChangeListenr != null)
			{
				m_resChangeListenr.delete();
			}
		}
	};

	private void initData(Context context)
	{
		// The cast requires the page to be created with an Activity context, or a
		// ClassCastException is thrown. ShareData must be initialised before m_screenWidth is read
		// below.
		ShareData.InitData((Activity)context);
		this.m_topBarHeight = ShareData.PxToDpi_xhdpi(100);
		// All sizes are fractions of the screen width. For a 720 px wide screen, the margin is 28,
		// the item size is 135 and the spacing between items is 40.
		this.m_leftMargin = (int)(ShareData.m_screenWidth * 0.03888889f);
		this.m_itemSize = (int)(ShareData.m_screenWidth * 0.1875f);
		this.m_itemSpace = (int)(ShareData.m_screenWidth * 0.055555556f);
		this.getResDatas();
		this.checkDownloadState();
	}

	private void initUI(Context context)
	{
		this.setBackgroundResource(R.drawable.new_material_bk);
		this.m_downloadList = new ListView(context);
		// The transparent divider, selector and cache hint let the page background show between
		// and behind rows. The divider height alone gives the vertical gap between groups.
		this.m_downloadList.setDivider(new ColorDrawable(0x00000000));
		this.m_downloadList.setDividerHeight(ShareData.PxToDpi_xhdpi(20));
		this.m_downloadList.setCacheColorHint(0x00000000);
		this.m_downloadList.setSelector(new ColorDrawable(0x00000000));
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fl.gravity = Gravity.TOP;
		// Only a left margin is set. Each row is screen width minus two margins wide, so the right
		// gap equals the left one.
		fl.leftMargin = this.m_leftMargin;
		this.m_downloadList.setLayoutParams(fl);
		this.addView(this.m_downloadList);
		//顶部栏初始化
		this.m_topBar = new FrameLayout(this.getContext());
		this.m_topBar.setBackgroundResource(R.drawable.frame_topbar_bk);
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.m_topBarHeight);
		fl1.gravity = Gravity.TOP;
		this.addView(this.m_topBar, fl1);
		//返回按钮
		this.m_backBtn = new ImageView(this.getContext());
		this.m_backBtn.setBackgroundResource(R.drawable.framework_back_btn);
		this.m_backBtn.setOnClickListener(this.m_clickListener);
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		this.m_backBtn.setLayoutParams(fl2);
		this.m_topBar.addView(this.m_backBtn);
		//分组名称
		this.m_groupName = new TextView(this.getContext());
		this.m_groupName.setTextColor(0xff8c8c8a);
		this.m_groupName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		this.m_groupName.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl3.gravity = Gravity.CENTER;
		this.m_groupName.setLayoutParams(fl3);
		this.m_topBar.addView(this.m_groupName);
		//管理按钮
		this.m_manageBtn = new ImageView(context);
		this.m_manageBtn.setImageDrawable(CommonUtils.CreateXHDpiBtnSelector(
				(Activity)context, R.drawable.new_material_manage_btn_out, R.drawable.new_material_manage_btn_hover));
		this.m_manageBtn.setOnClickListener(this.m_clickListener);
		FrameLayout.LayoutParams fl4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl4.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		fl4.rightMargin = ShareData.PxToDpi_xhdpi(25);
		this.m_manageBtn.setLayoutParams(fl4);
		this.m_topBar.addView(this.m_manageBtn);
		//没有提示文字
		this.m_prompt = new TextView(this.getContext());
		// The prompt stays visible only when no group was found. refreshUI toggles it again after
		// each reload.
		if(this.m_listInfos != null && this.m_listInfos.size() != 0)
		{
			this.m_prompt.setVisibility(View.GONE);
		}
		this.m_prompt.setTextColor(0XFF8C8C8A);
		this.m_prompt.setText("(已经没有了，全部都下载完了哦)");
		this.m_prompt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		this.m_prompt.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams fl5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl5.gravity = Gravity.CENTER;
		this.m_prompt.setLayoutParams(fl5);
		this.addView(this.m_prompt);
		this.setUIDatas();
	}

	/**
	 * 设置页面数据
	 */
	private void setUIDatas()
	{
		// An adapter is only attached when the data list exists. If it does not, refreshUI creates
		// the adapter later. For a classify value with no branch below, the title text is left
		// unset.
		if(this.m_listInfos != null)
		{
			this.m_listAdapter = new ListAdapter();
			this.m_downloadList.setAdapter(this.m_listAdapter);
			this.m_listAdapter.notifyDataSetChanged();
		}
		if(this.m_classify == ClassifyItem.DECORATE)
		{
			this.m_groupName.setText("贴图");
		}
		else if(this.m_classify == ClassifyItem.FRAME)
		{
			this.m_groupName.setText("相框");
		}
		else if(this.m_classify == ClassifyItem.MAKEUP)
		{
			this.m_groupName.setText("彩妆");
		}
		else if(this.m_classify == ClassifyItem.CARD)
		{
			this.m_groupName.setText("卡片");
		}
	}

	/**
	 * 获取资源数据
	 */
	private void getResDatas()
	{
		// If the theme list comes back null, the previous m_listInfos is kept unchanged. Otherwise
		// it is replaced, and only the block whose classify matches adds groups, in theme order.
		ArrayList<ThemeRes> mRess = ResourceMgr.GetAllThemeResArr();
		if(mRess != null)
		{
			if(this.m_listInfos != null)
			{
				this.m_listInfos.clear();
				this.m_listInfos = null;
			}
			this.m_listInfos = new ArrayList<PageInfo>();
			int size = mRess.size();
			MgrUtils ru = new MgrUtils();
			if(this.m_classify == ClassifyItem.DECORATE)
			{
				for(int i = 0; i < size; i ++)
				{
					ThemeRes mtRes = mRess.get(i);
					if(mtRes != null && mtRes.m_decorateIDArr != null && mtRes.m_decorateIDArr.length > 0)
					{
						ArrayList<DecorateRes> decorateRes = ResourceMgr.GetDecorateArr(mtRes.m_decorateIDArr);
						this.setListInfos(decorateRes, mtRes, ru);
					}
				}
			}
			if(this.m_classify == ClassifyItem.FRAME)
			{
				for(int i = 0; i < size; i ++)
				{
					ThemeRes mtRes = mRess.get(i);
					if(mtRes != null && mtRes.m_frameIDArr != null && mtRes.m_frameIDArr.length > 0)
					{
						ArrayList<FrameRes> frameRes = ResourceMgr.GetFrameArr(mtRes.m_frameIDArr);
						this.setListInfos(frameRes, mtRes, ru);
					}
				}
			}
			if(this.m_classify == ClassifyItem.PUZZLEBK)
			{
				for(int i = 0; i < size; i ++)
				{
					ThemeRes mtRes = mRess.get(i);
					if(mtRes != null && mtRes.m_puzzleBkIDArr != null && mtRes.m_puzzleBkIDArr.length > 0)
					{
						ArrayList<PuzzleBkRes> puzzleBkRes = null;
						this.setListInfos(puzzleBkRes, mtRes, ru);
					}
				}
			}
			if(this.m_classify == ClassifyItem.PUZZLETEMPLATE)
			{
				for(int i = 0; i < size; i ++)
				{
					ThemeRes mtRes = mRess.get(i);
					if(mtRes != null && mtRes.m_puzzleTemplateIDArr != null && mtRes.m_puzzleTemplateIDArr.length > 0)
					{
						ArrayList<PuzzleTemplateRes> PuzzleTemplateRes = null;
						this.setListInfos(PuzzleTemplateRes, mtRes, ru);
					}
				}
			}
			if(this.m_classify == ClassifyItem.MAKEUP)
			{
				for(int i = 0; i < size; i ++)
				{
					ThemeRes mtRes = mRess.get(i);
					if(mtRes != null && mtRes.m_makeupIDArr != null && mtRes.m_makeupIDArr.length > 0)
					{
						ArrayList<MakeupRes> MakeupRes = ResourceMgr.GetMakeupComboArr(mtRes.m_makeupIDArr);
						this.setListInfos(MakeupRes, mtRes, ru);
					}
				}
			}
			if(this.m_classify == ClassifyItem.CARD)
			{
				for(int i = 0; i < size; i ++)
				{
					ThemeRes mtRes = mRess.get(i);
					if(mtRes != null && mtRes.m_cardIDArr != null && mtRes.m_cardIDArr.length > 0)
					{
						ArrayList<CardRes> CardRes = ResourceMgr.GetCardArr(mtRes.m_cardIDArr);
						this.setListInfos(CardRes, mtRes, ru);
					}
				}
			}
		}
	}

	/**
	 * 添加未下载完的组到列表信息
	 */
	private void setListInfos(ArrayList<? extends BaseRes> mRess, ThemeRes themeRes, MgrUtils ru)
	{
		if(mRess != null && mRess.size() != 0)
		{
			// Null is passed for the completed-id list because only the group state is needed to
			// decide whether to list it. checkDownloadState later collects the completed ids.
			int curGrpState = MgrUtils.checkGroupDownloadState(mRess, null);
			// Only groups that are not fully downloaded are listed.
			if(curGrpState == MgrUtils.GROUP_NONE
					|| curGrpState == MgrUtils.GROUP_PART
					|| curGrpState == MgrUtils.GROUP_DOWNLOADING)
			{
				PageInfo mPageInfo = new PageInfo();
				mPageInfo.m_themeName = themeRes.m_name;
				// Both forms of the group are kept. m_ress feeds the grid and the download array,
				// and m_baseRes is used for state checks and the progress divisor.
				mPageInfo.m_ress = castToMyItemInfo(mRess);
				mPageInfo.m_themeRes = themeRes;//主题
				mPageInfo.m_baseRes = mRess;//当前组素材（装饰，相框，彩妆等）
				this.m_listInfos.add(mPageInfo);
			}
		}
	}
	/**
	 * 转换为列表项信息
	 */
	private ArrayList<GridAdapter.MyItemInfo> castToMyItemInfo(ArrayList<? extends BaseRes> mRess)
	{
		// Returns null for a null input. Otherwise it returns one entry per resource in the same
		// order. m_ex keeps the original object so that downloadGroupMgr can test it for
		// IDownload.
		ArrayList<GridAdapter.MyItemInfo> mClassInfos = null;
		if(mRess == null)
		{
			return null;
		}
		mClassInfos = new ArrayList<GridAdapter.MyItemInfo>();
		int count = mRess.size();
		for(int i = 0; i < count; i++)
		{
			GridAdapter.MyItemInfo info = new GridAdapter.MyItemInfo();
			info.m_uri = mRess.get(i).m_id;
			info.m_logo = mRess.get(i).m_thumb;
			info.m_name = mRess.get(i).m_name;
			info.m_type = mRess.get(i).m_type;
			info.m_ex = mRess.get(i);
			mClassInfos.add(info);
		}
		return mClassInfos;
	}

	/**
	 * 刷新界面
	 */
	private void refreshUI()
	{
		//现获取数据源
		this.getResDatas();
		//检查状态
		this.checkDownloadState();
		//提醒适配器
		if(this.m_listAdapter == null)
		{
			// Covers the case where the page was built before any data existed, so setUIDatas
			// attached no adapter.
			this.m_listAdapter = new ListAdapter();
			this.m_downloadList.setAdapter(this.m_listAdapter);
		}
		this.m_listAdapter.notifyDataSetChanged();
		if(this.m_listInfos != null && this.m_listInfos.size() != 0)
		{
			this.m_prompt.setVisibility(View.GONE);
		}
		else
		{
			this.m_prompt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 检查所有下载状态
	 */
	private void checkDownloadState()
	{
		// Does nothing when the list is null or empty. Otherwise it recomputes state and progress
		// for every listed group.
		if(this.m_listInfos != null && this.m_listInfos.size() != 0)
		{
			int count = this.m_listInfos.size();
			for(int i = 0; i < count; i++)
			{
				PageInfo info = this.m_listInfos.get(i);
				this.checkDownloadState(info);
			}
		}
	}

	/**
	 * 检查下载状态
	 */
	private void checkDownloadState(PageInfo info)
	{
		// A fresh completed-id list is made on each check, so ids from an earlier check never
		// linger. OnFail later reads this list to choose between partial and none.
		MgrUtils ru = new MgrUtils();
		info.m_completeIds = new ArrayList<Integer>();
		int curGrpState = MgrUtils.checkGroupDownloadState(info.m_baseRes, info.m_completeIds);
		info.m_state = curGrpState;
		//设置进度
		info.m_progress = (int)(ru.getM_completeCount() / (float)info.m_baseRes.size() * 100);
	}

	/**
	 * 信息类
	 */
	class PageInfo
	{
		/**
		 * The group's list index. It stays -1 until ListAdapter first binds the group, and the
		 * download callbacks compare it with the view's tag.
		 */
		int m_id = -1;
		String m_themeName;
		ThemeRes m_themeRes;
		ArrayList<GridAdapter.MyItemInfo> m_ress;
		/**
		 * The raw resources of this group. Its size is the divisor for m_progress.
		 */
		ArrayList<? extends BaseRes> m_baseRes;
		ArrayList<Integer> m_completeIds;
		/**
		 * The expanded state is stored here rather than in the view, so it survives view recycling
		 * and is reapplied by setDatas.
		 */
		boolean isAllShow = false;
		int m_max;
		int m_progress = 0;
		/**
		 * Starts as 121, the plain download state. checkDownloadState overwrites it straight after
		 * the list is built.
		 */
		int m_state = 121;
		/**
		 * Holds the id of the last download request for this group. The callbacks ignore events
		 * whose id does not match it.
		 */
		int m_downloadId = -1;
	}

	/**
	 * Puts a spacer at position 0 and one group per following position. For 3 groups getCount is
	 * 4, and position 2 shows m_listInfos entry 1.
	 */
	class ListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return ((m_listInfos != null) ? m_listInfos.size() + 1 : 0);
		}

		@Override
		public Object getItem(int position)
		{
			// The spacer row has no data and reports 0. Every other position maps to entry
			// position - 1.
			return (position == 0 || m_listInfos == null) ? 0 : m_listInfos.get(position - 1);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Declaring two view types means a recycled convertView always matches its row's type.
			// This keeps the ImageView spacer from reaching the ItemView cast below.
			if(this.getItemViewType(position) == 0)
			{
				if(convertView == null)
				{
					// The spacer is exactly as tall as the top bar, so it sits hidden under it.
					AbsListView.LayoutParams al = new AbsListView.LayoutParams(ShareData.m_screenWidth, m_topBarHeight);
					convertView = new ImageView(getContext());
					convertView.setLayoutParams(al);
				}
			}
			else
			{
				if(convertView == null)
				{
					AbsListView.LayoutParams al = new AbsListView.LayoutParams(ShareData.m_screenWidth - m_leftMargin * 2, AbsListView.LayoutParams.WRAP_CONTENT);
					convertView = new ItemView(getContext());
					convertView.setLayoutParams(al);
				}
				if(m_listInfos != null)
				{
					PageInfo info = m_listInfos.get(position - 1);
					// The index is written both to the PageInfo and to the view's tag. The
					// download callbacks compare the two to see whether a recycled view still
					// shows the group they report on.
					info.m_id = position - 1;
					((ItemView)convertView).setTag(position - 1);
					((ItemView)convertView).setDatas(info);
				}
			}
			return convertView;
		}

		@Override
		public int getItemViewType(int position)
		{
			return (position == 0) ? 0 : 1;
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}
	}

	/**
	 * One group row: a title, a download button or progress bar, an unlock badge, a four-column
	 * thumbnail grid that expands and collapses, and an arrow button. It also owns the confirm and
	 * failure dialogs and a download callback that is reused for whatever group the view is bound
	 * to.
	 */
	class ItemView extends LinearLayout
	{
		private ImageView m_unlockIcon;
		private ImageView m_dragBtn;
		private FrameLayout m_topBar;
		private TextView m_downloadText;
		private TextView m_title;
		private ProgressBar m_progressBar;
		private UnScrollGridView m_itemsList;
		private ArrayList<GridAdapter.MyItemInfo> m_itemInfos;
		private GridAdapter m_gridAdapter;
		private AlertDialog m_downloadDlg;
		private AlertDialog m_downloadFailedDlg;
		/**
		 * Cleared when a download starts, so repeated taps on the button cannot start a second
		 * request. OnFail, OnGroupComplete, the failure dialog and setDatas set it back to true.
		 */
		private boolean m_uiEnabled = true; // 是否启用点击主题。

		public ItemView(Context context)
		{
			super(context);
			this.initUI(context);
		}

		private void initUI(Context context)
		{
			this.setBackgroundResource(R.drawable.mgr_list_bk);
			this.setOrientation(LinearLayout.VERTICAL);
			// A tap anywhere on the row toggles the grid between one row and all rows, in the same
			// way as the arrow button.
			this.setOnClickListener(this.m_clickListener);
			//初始化
			this.m_topBar = new FrameLayout(context);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.m_topBar.setLayoutParams(ll);
			this.addView(this.m_topBar);
			FrameLayout downloadFrame = new FrameLayout(context);
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl.topMargin = ShareData.PxToDpi_xhdpi(25);
			downloadFrame.setLayoutParams(fl);
			this.m_topBar.addView(downloadFrame);
			//标题
			this.m_title = new TextView(context);
			this.m_title.setTextColor(0xff32bea0);
			this.m_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
			FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			fl1.leftMargin = m_leftMargin;
			this.m_title.setLayoutParams(fl1);
			downloadFrame.addView(this.m_title);
			//下载按钮
			this.m_downloadText = new TextView(context);
			this.m_downloadText.setBackgroundResource(R.drawable.mgr_download_group);
			this.m_downloadText.setPadding(ShareData.PxToDpi_xhdpi(18), 0,
					ShareData.PxToDpi_xhdpi(18), 0);
			this.m_downloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
			this.m_downloadText.setTextColor(0xffffffff);
			this.m_downloadText.setGravity(Gravity.CENTER);
			this.m_downloadText.getPaint().setFakeBoldText(true);
			FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			fl2.rightMargin = m_leftMargin;
			this.m_downloadText.setLayoutParams(fl2);
			downloadFrame.addView(this.m_downloadText);
			this.m_downloadText.setOnClickListener(this.m_clickListener);
			//进度条
			this.m_progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			this.m_progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.mgr_downloading_progressbar));
			this.m_progressBar.setVisibility(View.GONE);
			this.m_progressBar.setMax(100);
			FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(110), ShareData.PxToDpi_xhdpi(14));
			fl3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			fl3.rightMargin = m_leftMargin;
			this.m_progressBar.setLayoutParams(fl3);
			downloadFrame.addView(this.m_progressBar);
			//解锁图标
			this.m_unlockIcon = new ImageView(getContext());
			this.m_unlockIcon.setVisibility(View.GONE);
			this.m_unlockIcon.setImageResource(R.drawable.mgr_unlock_left_icon);
			FrameLayout.LayoutParams fl4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl4.gravity = Gravity.LEFT | Gravity.TOP;
			this.m_unlockIcon.setLayoutParams(fl4);
			this.m_topBar.addView(this.m_unlockIcon);
			//素材列表
			this.m_itemsList = new UnScrollGridView(context);
			this.m_itemsList.setPadding(ShareData.PxToDpi_xhdpi(20), 0, ShareData.PxToDpi_xhdpi(20), ShareData.PxToDpi_xhdpi(32));
			// The grid has four columns of m_itemSize each. setGridViewHeight and the arrow logic
			// both assume four items per row.
			this.m_itemsList.setNumColumns(4);
			this.m_itemsList.setColumnWidth(m_itemSize);
			this.m_itemsList.setVerticalSpacing(ShareData.PxToDpi_xhdpi(30));
			this.m_itemsList.setHorizontalSpacing(m_itemSpace);
			this.m_itemsList.setCacheColorHint(0x00000000);
			this.m_itemsList.setSelector(new ColorDrawable(0x00000000));
			this.m_itemsList.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			// The grid is four margins narrower than the screen: two for the list's own margin and
			// row width, and two for the row's inner inset.
			LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ShareData.m_screenWidth - m_leftMargin * 4, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll1.topMargin = ShareData.PxToDpi_xhdpi(26);
			this.m_itemsList.setLayoutParams(ll1);
			this.addView(this.m_itemsList);
			this.m_gridAdapter = new GridAdapter(context, m_adapterCB);
			this.m_gridAdapter.setThumbSize(m_itemSize);
			this.m_itemsList.setAdapter(m_gridAdapter);
			//设置监听器
			this.m_itemsList.setOnAnimCompleteListener(new UnScrollGridView.OnAnimCompleteListener()
			{
				@Override
				public void onComplete()
				{
					// Runs after a height animation ends. With more than four items (more than one
					// row), the down arrow is shown for expanding again. Otherwise the arrow is
					// hidden and the adapter keeps the full list, which already fits one row.
					if(m_itemInfos.size() > 4)
					{
						m_dragBtn.setVisibility(View.VISIBLE);
						m_dragBtn.setImageResource(R.drawable.mgr_arrow_below_btn);
					}
					else
					{
						m_dragBtn.setVisibility(View.GONE);
						m_gridAdapter.setDatas(m_itemInfos, true);
					}
					m_gridAdapter.isAllShow(false);
					m_gridAdapter.notifyDataSetChanged();
				}
			});
			//收缩按钮
			this.m_dragBtn = new ImageView(context);
			// Hidden until the first collapse animation completes and shows that there is more
			// than one row.
			this.m_dragBtn.setImageResource(R.drawable.mgr_arrow_below_btn);
			this.m_dragBtn.setPadding(0, ShareData.PxToDpi_xhdpi(10), 0, ShareData.PxToDpi_xhdpi(10));
			this.m_dragBtn.setVisibility(View.GONE);
			LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll2.gravity = Gravity.CENTER_HORIZONTAL;
			this.m_dragBtn.setLayoutParams(ll2);
			this.addView(this.m_dragBtn);
			this.m_dragBtn.setOnClickListener(this.m_clickListener);
			//下载确认对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			TextView text = new TextView(getContext());
			text.setText("要下载这组素材吗？");
			text.setTextColor(0xff000000);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
			text.setGravity(Gravity.CENTER_HORIZONTAL);
			text.setPadding(0, ShareData.PxToDpi_xhdpi(20), 0, ShareData.PxToDpi_xhdpi(20));
			builder.setView(text);
			builder.setPositiveButton("下载", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The confirmed group comes from this view's tag. The download itself goes
					// through the same path as a button tap, after unLock agrees.
					m_downloadDlg.dismiss();
					int curSel = (Integer)getTag();
					PageInfo info = m_listInfos.get(curSel);
					if(unLock(info))
					{
						m_clickListener.onClick(m_downloadText);
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					m_downloadDlg.dismiss();
				}
			});
			this.m_downloadDlg = builder.create();
			//下载失败确认对话框
			AlertDialog.Builder builder4 = new AlertDialog.Builder(getContext());
			builder4.setTitle("下载失败了..");
			builder4.setMessage("找个网络好点的地方继续下载吧！");
			builder4.setPositiveButton("我知道了", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Re-enables the button only when the user dismisses the failure dialog.
					// OnFail has already re-enabled it as well.
					m_uiEnabled = true;
					m_downloadFailedDlg.dismiss();
				}
			});
			this.m_downloadFailedDlg = builder4.create();
		}

		/**
		 * 点击监听器
		 */
		private View.OnClickListener m_clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Row and arrow taps always toggle the grid with animation. The same tap is then
				// checked against the download button, which is a separate view.
				if(v == m_dragBtn || v == ItemView.this)
				{
					onDrag(false);
				}
				// While m_uiEnabled is false, taps on the download button are ignored.
				if(v == m_downloadText && m_uiEnabled == true)
				{
					int curSel = (Integer)getTag();
					PageInfo info = m_listInfos.get(curSel);
					//解锁
					if(unLock(info))
					{
						// State 121 starts a fresh download and 124 resumes one. Both go through
						// downloadGroupMgr, which sends the whole group again.
						if(info.m_state == 121)
						{
							//组状态 为 下载
							m_uiEnabled = false;
							downloadGroupMgr(info);
						}
						else if(info.m_state == 124)
						{
							m_uiEnabled = false;
							downloadGroupMgr(info);
						}
						else if(info.m_state == 123)
						{
							//组状态 为 下载完成(马上使用)
							int[] arr = null;
							// For classify values 1, 3 and 4, every item id of the group is
							// collected, but skipToUsePage reads only the first one. For 2, the
							// theme id is passed instead. For any other value, arr stays null.
							if(m_classify == 1 || m_classify == 4
									|| m_classify == 3)
							{
								int count = m_itemInfos.size();
								arr = new int[count];
								for(int i = 0; i < count; i++)
								{
									arr[i] = m_itemInfos.get(i).m_uri;
								}
							}
							else if(m_classify == 2)
							{
								arr = new int[1];
								arr[0] = info.m_themeRes.m_id;
							}
							skipToUsePage(arr);
						}
					}
				}
			}
		};

		/**
		 * 适配器事件回调
		 */
		private MyImageLoader.ImageLoadCallback m_adapterCB = new MyImageLoader.ImageLoadCallback()
		{
			@Override
			public void onLoadFinished(IDownload res, Bitmap bmp, boolean isLocal)
			{
				// Finds the grid child tagged with the loaded resource's id and sets the bitmap on
				// it. Nothing happens if that child is not currently in the grid or the bitmap is
				// null.
				ImageView image = (ImageView)m_itemsList.findViewWithTag(((BaseRes)res).m_id);
				if(image != null && bmp != null)
				{
					image.setImageBitmap(bmp);
				}
			}

			@Override
			public void onLoadFailed(int downloadID, IDownload res)
			{

			}
		};

		/**
		 * 设置数据源
		 */
		private void setDatas(PageInfo info)
		{
			// Called every time a recycled view is bound to a group, so every visible part is
			// reset from the PageInfo. A null info leaves the view as it was.
			if(info != null)
			{
				// Recycling can hand over a view that was disabled by another group's download, so
				// the flag is reset here.
				this.m_uiEnabled = true;
				this.m_title.setText(info.m_themeName);
				this.setDownloadBtnState(info.m_state, info.m_progress);
				//当前是下载状态.. 继续下载
				if(info.m_state == MgrUtils.GROUP_DOWNLOADING)
				{
					// A group still marked as downloading is sent to downloadGroupMgr again. This
					// points this view's callback at the group and records the new download id.
					this.downloadGroupMgr(info);
				}
				int themeId = info.m_themeRes.m_id;
				// 设置未解锁标记
				NetConfigure.ThemeInfo theme_info = MgrUtils.unLockTheme(themeId);
				// The unlock badge uses the same test as unLock: the theme has unlock info, its
				// help flag is still set, and its type is non-zero.
				if(theme_info != null && Configure.queryHelpFlag("theme_unlock_id_" + themeId)
						&& theme_info.type != 0)
				{
					this.m_unlockIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					this.m_unlockIcon.setVisibility(View.GONE);
				}
				//获取当前组
				this.m_itemInfos = info.m_ress;
				if(this.m_itemInfos != null)
				{
					this.setGrigViewDatas(info.isAllShow, false);
				}
			}
		}

		/**
		 * 设置GridView数据源
		 * 状态
		 */
		private void setGrigViewDatas(boolean isAllShow, boolean isAnim)
		{
			// Expanded mode gives the adapter the full list and shows the up arrow. A collapse
			// with animation also keeps the full list while the height shrinks, and the
			// animation-complete listener then switches the adapter out of show-all mode. A
			// collapse without animation hands over the reduced list directly.
			if(isAllShow)
			{
				this.m_gridAdapter.setDatas(this.m_itemInfos, true);
				this.m_dragBtn.setImageResource(R.drawable.mgr_arrow_up_btn);
				this.m_itemsList.setRefreshable(false);
			}
			else
			{
				if(isAnim)
				{
					this.m_gridAdapter.setDatas(this.m_itemInfos, true);
				}
				else
				{
					this.m_gridAdapter.setDatas(this.m_itemInfos, false);
				}
				this.m_itemsList.setRefreshable(true);
			}
			this.setGridViewHeight(isAllShow, isAnim);
			this.m_gridAdapter.notifyDataSetChanged();
		}

		/**
		 * 设置GridView列表高度
		 */
		public void setGridViewHeight(boolean isShow, boolean hasAnim)
		{
			// Does nothing for a missing or empty group, so the grid keeps its previous height.
			if(this.m_itemInfos == null || this.m_itemInfos.size() == 0)
			{
				return;
			}
			if(isShow)
			{
				int count = this.m_itemInfos.size();
				int row;
				// The number of rows is count divided by 4, rounded up. The height is rows times
				// the item size, plus the vertical spacing between rows, plus the grid's bottom
				// padding. For 10 items this gives 3 rows: 3 * m_itemSize + 2 * PxToDpi_xhdpi(30)
				// + PxToDpi_xhdpi(32).
				if(count % 4 == 0)
				{
					row = count / 4;
				}
				else
				{
					row = count / 4 + 1;
				}
				int gridHeight = row * m_itemSize + ShareData.PxToDpi_xhdpi(30) * (row - 1)
						+ ShareData.PxToDpi_xhdpi(32);
				this.m_itemsList.setHeight(gridHeight, hasAnim);
			}
			else
			{
				// 只显示一行
				int gridHeight = m_itemSize + ShareData.PxToDpi_xhdpi(32);
				// A collapsed grid is one item tall plus the same bottom padding.
				this.m_itemsList.setHeight(gridHeight, hasAnim);
			}
			this.m_gridAdapter.notifyDataSetChanged();
		}

		/**
		 * 设置下载状态
		 * 121 下载，122 下载中，123 下载完成，124 继续下载
		 */
		private void setDownloadBtnState(int state, int progress)
		{
			// Any state other than 121 to 124 leaves the button and the progress bar as they were.
			if(state == 121)
			{
				this.m_progressBar.setVisibility(View.GONE);
				this.m_downloadText.setVisibility(View.VISIBLE);
				this.m_downloadText.setText("下载");
			}
			else if(state == 122)
			{
				this.m_progressBar.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the text's space, so the row height does not
				// change while the progress bar covers the same right-aligned spot.
				this.m_downloadText.setVisibility(View.INVISIBLE);
				this.m_progressBar.setProgress(progress);
			}
			else if(state == 123)
			{
				this.m_progressBar.setVisibility(View.GONE);
				this.m_downloadText.setVisibility(View.VISIBLE);
				this.m_downloadText.setText("马上使用");
			}
			else if(state == 124)
			{
				this.m_progressBar.setVisibility(View.GONE);
				this.m_downloadText.setVisibility(View.VISIBLE);
				this.m_downloadText.setText("继续下载");
			}
		}

		/**
		 * 组下载回调
		 */
		private MgrUtils.MyDownloadCB m_downloadCB = new MgrUtils.MyDownloadCB(
				getContext().getApplicationContext()/*下载上下文*/, new MgrUtils.MyCB()/*下载回调*/
		{
			// The callback serves one view but is re-pointed to a new group by setInfos whenever
			// that view starts a download. The id check drops events from an earlier request, and
			// the tag check stops a recycled view from painting another group's progress.
			@Override
			public void OnProgress(int downloadId/*组下载 Id*/, IDownload[] resArr/*当前组下载完成资源*/,
								   int currentProgress/*当前组下载资源总进度*/)
			{
				// 从回调里的 m_info 变量来获取，自定义透传数据。
				PageInfo info = (PageInfo)m_downloadCB.m_info;
				if(info.m_downloadId == downloadId)
				{
					info.m_state = MgrUtils.GROUP_DOWNLOADING;
					if(((Integer)getTag()) == info.m_id)
					{
						setDownloadBtnState(info.m_state, currentProgress);
					}
				}
			}

			@Override
			public void OnComplete(int downloadId/*组下载 Id*/, IDownload resArr/*当前组下载完成的资源*/)
			{

			}

			@Override
			public void OnFail(int downloadId/*组下载 Id*/, IDownload resArr/*下载失败的资源*/)
			{
				// The group falls back to partial when the earlier state check recorded completed
				// ids, and to none otherwise. The failure dialog appears only when that id list
				// exists, and the button is re-enabled in both cases.
				PageInfo info = (PageInfo)m_downloadCB.m_info;
				if(info.m_downloadId == downloadId)
				{
					if(info.m_completeIds == null)
					{
						info.m_state = MgrUtils.GROUP_NONE;
					}
					else
					{
						int size = info.m_completeIds.size();
						if(size > 0)
						{
							info.m_state = MgrUtils.GROUP_PART;
						}
						else
						{
							info.m_state = MgrUtils.GROUP_NONE;
						}
						if(m_downloadFailedDlg != null && !m_downloadFailedDlg.isShowing())
						{
							m_downloadFailedDlg.show();
						}
					}
					m_uiEnabled = true;
					if(((Integer)getTag()) == info.m_id)
					{
						setDownloadBtnState(info.m_state, 0);
					}
				}
			}

			@Override
			public void OnGroupComplete(int downloadId/*组下载 Id*/, IDownload[] resArr/*下完一组资源则回调*/)
			{
				// Marks the group complete and unlocks the button, so the next tap goes to
				// skipToUsePage. The button is repainted only if this view still shows the group.
				PageInfo info = (PageInfo)m_downloadCB.m_info;
				if(info.m_downloadId == downloadId)
				{
					m_uiEnabled = true;
					info.m_state = MgrUtils.GROUP_COMPLETE;
					info.m_progress = resArr.length;
					if(((Integer)getTag()) == info.m_id)
					{
						setDownloadBtnState(info.m_state, info.m_progress);
					}
				}
			}
		});

		/**
		 * 下载(每组)
		 */
		public void downloadGroupMgr(PageInfo info)
		{
			// The group is marked as downloading, and the callback is bound to it, before the
			// request is made, so the first progress event already finds the right PageInfo.
			if(info != null)
			{
				this.m_downloadCB.setInfos(info);
				info.m_state = MgrUtils.GROUP_DOWNLOADING;
				setDownloadBtnState(MgrUtils.GROUP_DOWNLOADING, info.m_progress);
				ArrayList<GridAdapter.MyItemInfo> itemInfos = info.m_ress;

				int count = itemInfos.size();
				// There is one slot per item plus a final slot for the theme, so the theme is
				// requested together with its resources. Items that are not IDownload leave a null
				// slot and a zero id, and are counted in ids.
				IDownload[] ress = new IDownload[count+1];
				int[] ressIds = new int[count];
				int ids = 0;
				for (int i = 0; i < count; i++)
				{
					GridAdapter.MyItemInfo itemInfo = itemInfos.get(i);
					if(itemInfo.m_ex instanceof IDownload)
					{
						ress[i] = (IDownload) itemInfo.m_ex;
						ressIds[i] = itemInfo.m_uri;
					}
					else {
						ids++;
					}
				}
				ress[count] = info.m_themeRes;
				// When no item is downloadable (ids equals count), no request is made and the
				// group stays in the downloading state set above.
				if(ids != count)
				{
					//整组释放进注册列表中
					this.m_downloadCB.setDatas(ressIds, m_classify, info.m_themeRes.m_id);
					// The downloader returns a group id, which is stored so the callbacks can
					// recognise their own request.
					AbsDownloadMgr.DownloadGroupInfo myInfo = PocoCamera.s_downloader.DownloadRes(ress, false, m_downloadCB);
					info.m_downloadId = myInfo.m_id;
				}
			}
		}

		/**
		 * 解锁
		 */
		public boolean unLock(PageInfo info)
		{
			// Returns true when the group may be downloaded at once. When the theme still needs a
			// help unlock, it records a statistics count, shows the unlock dialog and returns
			// false. A null info also returns false.
			boolean unLock = true;
			if(info == null)
			{
				unLock = false;
			}
			else
			{
				final int themeId = info.m_themeRes.m_id;
				NetConfigure.ThemeInfo theme_info = MgrUtils.unLockTheme(themeId);
				// 是否是帮助解锁
				if(theme_info != null && Configure.queryHelpFlag("theme_unlock_id_" + themeId)
						&& theme_info.type != 0)
				{
					TongJi2.AddCountByRes(getContext(), R.integer.素材中心_解锁);
					unLock = false;
					MaterialUnlock unlock = new MaterialUnlock((Activity)getContext(), new AsetUnlock.Callback()
					{
						@Override
						public void OnCancel()
						{

						}

						@Override
						public void OnUnlockFinish()
						{
							Toast.makeText(getContext(), "解锁成功", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void OnUnlockBtn()
						{
							TongJi2.AddCountByRes(getContext(), R.integer.素材中心_解锁_成功);
							// Clearing the flag first means the repeated button click below passes
							// unLock and goes on to download. The notify also hides the unlock
							// badge.
							Configure.clearHelpFlag("theme_unlock_id_" + themeId);
							m_listAdapter.notifyDataSetChanged();
							m_clickListener.onClick(m_downloadText);
						}
					});
					unlock.ShowDlg(theme_info);
				}
			}
			return unLock;
		}

		/**
		 * 展开/收起item
		 */
		private void onDrag(boolean onlyOne)
		{
			if(onlyOne)
			{
				int curSel = (Integer)getTag();
				if(m_curSel >= 0)
				{
					ItemView view = (ItemView)m_downloadList.findViewWithTag(m_curSel);
					PageInfo info = m_listInfos.get(m_curSel);
					info.isAllShow = false;
					if(view != null)
					{
						view.setDatas(info);
					}
				}
				m_downloadList.setSelection(curSel);
				PageInfo info = m_listInfos.get(curSel);
				if(curSel != m_curSel)
				{
					info.isAllShow = true;
					this.setDatas(info);
					m_curSel = curSel;
				}
				else
				{
					m_curSel = -1;
				}
			}
			else
			{
				// Toggles the stored expanded state of this view's group and applies it with
				// animation. Because the state is kept in the PageInfo, it survives scrolling.
				int curSel = (Integer) getTag();
				PageInfo info = m_listInfos.get(curSel);
				if(info.isAllShow)
				{
					info.isAllShow = false;
					this.setGrigViewDatas(info.isAllShow, true);
				}
				else
				{
					info.isAllShow = true;
					this.setGrigViewDatas(info.isAllShow, true);
				}
			}
		}

		/**
		 * 跳转到使用界面
		 */
		private void skipToUsePage(int[] ids)
		{
			// Mid stays -1, and ids is never read, for any classify value that no branch handles.
			// For 1, 2, 3 and 4, only the first id is passed on.
			int Mid = -1;
			int uri = -1;
			if(m_classify == 1)
			{
				Mid = 2;
				uri = ids[0];
			}
			if(m_classify == 3)
			{
				Mid = 8;
				uri = ids[0];
			}
			else if(m_classify == 2)
			{
				Mid = 4;
				uri = ids[0];
			}
			else if(m_classify == 4)
			{
				Mid = 1;
				uri = ids[0];
			}

			// Hands the chosen kind and id to the host activity, which opens the matching editing
			// page.
			PocoCamera.main.onResourceUse(Mid, uri);
		}

		/**
		 * 释放内存
		 */
		public void releaseMem()
		{
			// Releases the grid adapter and the download callback, and empties this view. The view
			// must not be bound again afterwards, because m_gridAdapter is then null.
			if(this.m_gridAdapter != null)
			{
				this.m_gridAdapter.releaseMem();
				this.m_gridAdapter = null;
			}
			this.m_downloadCB.ClearAll();
			if(m_itemInfos != null)
			{
				this.m_itemInfos.clear();
				this.m_itemInfos = null;
			}
			this.removeAllViews();
			this.clearFocus();
		}
	}

	/**
	 * 释放所有内存
	 */
	public void clearAll()
	{
		// The data list is dropped first. Only rows currently attached to the ListView are
		// released, because rows scrolled out of view are not children.
		if(this.m_listInfos != null)
		{
			this.m_listInfos.clear();
			this.m_listInfos = null;
		}
		if(this.m_downloadList != null)
		{
			int len = this.m_downloadList.getChildCount();
			// The spacer row is not an ItemView and is skipped.
			for(int i = 0; i < len; i++)
			{
				View view = this.m_downloadList.getChildAt(i);
				if(view instanceof ItemView)
				{
					((ItemView)view).releaseMem();
				}
			}
		}
		this.removeAllViews();
		this.clearFocus();
	}

	@Override
	public boolean onStart()
	{
		// The lifecycle hooks do no work here and return false, leaving the event to the host.
		return false;
	}

	@Override
	public boolean onStop()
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
	public boolean onBack()
	{
		// Returns true, consuming the back key, while the management overlay is open. Otherwise it
		// releases the page and returns false so the host goes on to close it.
		boolean ret = false;
		if(this.m_managePage != null)
		{
			this.m_managePage.onBackKey();
			ret = true;
		}
		else {
			this.clearAll();
		}
		return ret;
	}

	@Override
	public boolean onDestroy()
	{
		return false;
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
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
		// Closing releases the same things as a plain back press.
		this.clearAll();
	}

	@Override
	public void onRestore()
	{

	}

	/**
	 * Only one listener is kept, and a later call replaces it.
	 */
	public void setOnResChangeListener(OnResChangeListener listener)
	{
		this.m_resChangeListenr = listener;
	}

	/**
	 * Implemented by the page's owner to hear that downloaded resources were deleted in the
	 * management page.
	 */
	public interface OnResChangeListener
	{
		void delete();
	}
}
