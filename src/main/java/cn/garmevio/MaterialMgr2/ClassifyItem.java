/*
 * Shows one downloadable material group as a view: a header row with the group name and a download
 * or progress control, above a four-column grid of item thumbnails. After construction, setDatas
 * must be called. It builds one MyItemInfo per requested id through castToItemInfo and sizes the
 * grid; checkDownloadState then derives the group state (prepare, downloading, finished, continue)
 * from item types and the shared downloader, and setDownloadState mirrors that state in the
 * header. Taps on the header button, on grid items and on the confirm dialog go through unLock and
 * clickDownloadBtn into downloadMgr, which hands resources to PocoCamera.s_downloader with
 * m_downloadCB. That callback records finished ids in m_mgrIds, updates m_state, m_progress and
 * m_uiEnabled, and reports to the owner's Callback; clear releases the lists, the dialog and the
 * adapter.
 */
package cn.garmevio.MaterialMgr2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.MaterialMgr2.GridAdapter.MyItemInfo;
import cn.garmevio.beautify2.AsetUnlock;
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
import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;

import my.zaldeZo.Configure;
import my.zaldeZo.NetConfigure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;

/**
 * Holds per-group state shared by the UI code and the download callbacks; m_state takes the STATE_
 * values and m_classify takes the category codes 1 to 6.
 */
public class ClassifyItem extends RelativeLayout
{
	/**
	 * Group states kept in m_state; PREPARE means nothing is downloaded and CONTINUE means some
	 * items are finished and some are not. Their values do not overlap the category codes below.
	 */
	public static final int STATE_PREPARE = 121;//准备
	public static final int STATE_DOWNING = 122;//下载中
	public static final int STATE_FINISH = 123;//已完成
	public static final int STATE_CONTINUE = 124;//继续
	/**
	 * Category codes stored in m_classify; they pick the header label, the resource class
	 * castToItemInfo expects, the page skipToUsePage opens, and whether a theme resource is
	 * downloaded as well.
	 */
	public static final int FRAME = 1;
	public static final int DECORATE = 2;
	public static final int CARD = 3;
	public static final int MAKEUP = 4;
	public static final int PUZZLETEMPLATE = 5;
	public static final int PUZZLEBK = 6;

	private Callback m_cb;
	private TextView m_classifyName;
	private TextView m_downloadText;
	private ProgressBar m_progressBar;
	private GridView m_mgrList;
	private GridAdapter m_adapter;
	/**
	 * Ids requested for the group, set by setDatas; castToItemInfo emits items in this order and
	 * isAllDownloadComplete checks every one of them.
	 */
	private int[] m_ids;
	/**
	 * One entry per id in m_ids; an id with no matching resource gets a placeholder whose m_ex is
	 * the boxed id and whose m_type is 4.
	 */
	private ArrayList<MyItemInfo> m_itemInfos;
	/**
	 * Ids known to be finished, rebuilt by checkDownloadState and appended by OnComplete; its size
	 * drives m_progress and the CONTINUE versus PREPARE choice on failure.
	 */
	private ArrayList<Integer> m_mgrIds;
	private AlertDialog m_downloadDlg;
	/**
	 * Appended as an extra download for DECORATE and MAKEUP groups; its id becomes m_themeId.
	 */
	private ThemeRes m_themeRes;//贴图专题
	private int m_state = STATE_PREPARE;
	/**
	 * Cleared when a download starts and set again on completion or failure, so the header button
	 * ignores taps while downloading.
	 */
	private boolean m_uiEnabled = true;//控件可用
	/**
	 * Stays -1 when setDatas gets no theme; used for the unlock lookup, the DECORATE use page and
	 * the new flag.
	 */
	private int m_themeId = -1;
	private int m_classify;//1.相框 2.贴图 3.卡片 4.彩妆 5.拼图模板 6.拼图背景
	/**
	 * Number of finished items, shown against a progress maximum of m_ids.length.
	 */
	private int m_progress = 0;//进度
	/**
	 * Zero until initData computes it, so the grid added in initUI starts with zero height.
	 */
	private int m_gridHeight = 0;
	private int m_leftMargin;//相对屏幕的左右边距
	private int m_itemSize;//GridView的Item的大小是正方形
	private int m_itemSpace;

	public ClassifyItem(Context context, Callback callback)
	{
		super(context);
		m_cb = callback;

		ShareData.InitData((Activity)getContext());
		// On a 720 px wide screen this gives a 28 px margin, 135 px items and 40 px spacing; 4
		// items plus 3 gaps take 660 px of the 664 px grid width, and the stretch mode absorbs the
		// rest.
		m_leftMargin = (int)(0.03888889f * ShareData.m_screenWidth);
		m_itemSize = (int)(0.1875f * ShareData.m_screenWidth);
		m_itemSpace = (int)(0.055555556f * ShareData.m_screenWidth);

		// initUI can use m_clickListener and m_girdCB here because field initializers run right
		// after super(context), before this body.
		initUI();
	}

	/**
	 * Builds m_itemInfos from the resource list and resizes the grid so every row fits at once; a
	 * null list leaves the previous items and layout untouched.
	 */
	private void initData(Object objects)
	{
		if(objects == null)
		{
			System.out.println("ress == null");
		}
		if(objects == null) return;
		m_itemInfos = castToItemInfo(m_classify, objects);


		int len = m_itemInfos.size();
		int colum = 0;

		// Rows are the item count divided by four, rounded up: 6 items give 2 rows, 8 give 2 and 9
		// give 3. With 135 px items, 2 rows are 270 px plus one row gap.
		if(len % 4 == 0)
		{
			colum = len / 4;
		}
		else
		{
			colum = len / 4 + 1;
		}

		//计算GridView的高度：item高度*行数+间距*（行数-1）
		m_gridHeight =  m_itemSize * colum + ShareData.PxToDpi_xhdpi(30) * (colum - 1);
		// BELOW id 1 places the grid under the header frame that initUI gave that id.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ShareData.m_screenWidth
				- m_leftMargin * 2, m_gridHeight);
		rl.addRule(RelativeLayout.BELOW, 1);
		rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rl.topMargin = ShareData.PxToDpi_xhdpi(26);
		rl.leftMargin = m_leftMargin;
		m_mgrList.setLayoutParams(rl);

		// Pushes the new list into the adapter so the grid shows the new thumbnails.
		if(m_adapter != null)
		{
			m_adapter.setDatas(m_itemInfos,true);
			m_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Creates the header frame with its name label, download button and progress bar, the grid
	 * with its adapter, and the download confirm dialog; no item data is loaded here.
	 */
	private void initUI()
	{
		FrameLayout frame = new FrameLayout(getContext());
		// Id 1 is the anchor that the grid's BELOW rule refers to, both here and in initData.
		frame.setId(1);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl.topMargin = ShareData.PxToDpi_xhdpi(32);
		frame.setLayoutParams(rl);
		addView(frame);

		//素材分类
		m_classifyName = new TextView(getContext());
		m_classifyName.setTextColor(0xff32bea0);
		m_classifyName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		fl.leftMargin = m_leftMargin;
		m_classifyName.setLayoutParams(fl);
		frame.addView(m_classifyName);

		//下载状态
		m_downloadText = new TextView(getContext());
		m_downloadText.setBackgroundResource(R.drawable.mgr_download_group);
		m_downloadText.setPadding(ShareData.PxToDpi_xhdpi(18), 0, ShareData.PxToDpi_xhdpi(18),	0);
		m_downloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		m_downloadText.setTextColor(0xffffffff);
		m_downloadText.setGravity(Gravity.CENTER);
		TextPaint tp = m_downloadText.getPaint();
		tp.setFakeBoldText(true);
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		fl1.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		fl1.rightMargin = m_leftMargin;
		m_downloadText.setLayoutParams(fl1);
		frame.addView(m_downloadText);
		m_downloadText.setOnClickListener(m_clickListener);

		//进度条
		m_progressBar = new ProgressBar(getContext(),null,android.R.attr.progressBarStyleHorizontal);
		m_progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.mgr_downloading_progressbar));
		// Hidden until setDownloadState enters STATE_DOWNING; it shares the right edge of the
		// header with the button.
		m_progressBar.setVisibility(View.GONE);
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(110),
				ShareData.PxToDpi_xhdpi(14));
		fl2.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		fl2.rightMargin = m_leftMargin;
		m_progressBar.setLayoutParams(fl2);
		frame.addView(m_progressBar);

		//相框、拼图模板、拼图背景、彩妆、卡片显示的GridView
		m_mgrList = new GridView(getContext());
		m_mgrList.setNumColumns(4);
		m_mgrList.setColumnWidth(m_itemSize);
		m_mgrList.setVerticalSpacing(ShareData.PxToDpi_xhdpi(30));
		m_mgrList.setHorizontalSpacing(m_itemSpace);
		m_mgrList.setCacheColorHint(0);
		// A transparent selector and cache hint keep tapped or scrolled cells from being tinted.
		m_mgrList.setSelector(new ColorDrawable(0));
		m_mgrList.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// Height is m_gridHeight, still zero at this point; initData replaces these params once
		// the item count is known.
		RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams
				(ShareData.m_screenWidth - m_leftMargin * 2,
				m_gridHeight);
		rl1.addRule(RelativeLayout.BELOW, 1);
		rl1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rl1.topMargin = ShareData.PxToDpi_xhdpi(26);
		rl1.leftMargin = m_leftMargin;
		m_mgrList.setLayoutParams(rl1);
		addView(m_mgrList);
		m_adapter = new GridAdapter(getContext(),m_girdCB);
		m_adapter.setThumbSize(m_itemSize);
		m_mgrList.setAdapter(m_adapter);
		m_mgrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In a finished group, a tap opens a use page: DECORATE groups open the whole
				// theme and other categories open the tapped item. If position is past the list,
				// ids[0] stays 0.
				if(m_state == STATE_FINISH)
				{
					int[] ids = new int[1];
					if(m_classify == DECORATE)
					{
						ids[0] = m_themeId;//专题
					}
					else
					{
						if(m_itemInfos.size() > position)
						ids[0] = m_itemInfos.get(position).m_uri;//单个素材id
					}
					skipToUsePage(ids);
				}
				else if(m_state == STATE_DOWNING)
				{
					Toast.makeText(getContext(),"素材正在下载，请等待",Toast.LENGTH_LONG).show();
				}
				else
				{
					// PREPARE and CONTINUE both ask for confirmation before downloading.
					m_downloadDlg.show();
				}
			}
		});

		//对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		TextView text = new TextView(getContext());
		text.setText("要下载这组素材吗？");
		text.setTextColor(0xff000000);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setPadding(0,ShareData.PxToDpi_xhdpi(20),0,ShareData.PxToDpi_xhdpi(20));
		builder.setView(text);
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_downloadDlg.dismiss();
				// unLock returns false while it shows the unlock dialog; in that case the download
				// starts from OnUnlockBtn instead.
				if(unLock(false))
				{
					clickDownloadBtn(false);
				}
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_downloadDlg.dismiss();
			}
		});
		m_downloadDlg = builder.create();
	}

	/**
	 * Labels the header by category, leaving the text unchanged for unknown codes, then recomputes
	 * the state from the current items and refreshes the header.
	 */
	private void setUIDatas(int classify)
	{
		switch (classify)
		{
			case FRAME:
				m_classifyName.setText("相框");
				break;
			case DECORATE:
				m_classifyName.setText("贴图");
				break;
			case CARD:
				m_classifyName.setText("卡片");
				break;
			case MAKEUP:
				m_classifyName.setText("彩妆");
				break;
			case PUZZLETEMPLATE:
				m_classifyName.setText("拼图模板");
				break;
			case PUZZLEBK:
				m_classifyName.setText("拼图背景");
				break;
		}

		checkDownloadState();
		setDownloadState(m_state);
	}

	/**
	 * Classifies each item: a nonzero downloader state counts as in progress, type 4 with state 0
	 * as not downloaded, and anything else as finished, with its id added to m_mgrIds. Returns -1
	 * without touching m_state when there are no items.
	 */
	public int checkDownloadState()
	{
		if(m_mgrIds != null)
		{
			m_mgrIds.clear();
			m_mgrIds = null;
		}
		m_mgrIds = new ArrayList<Integer>();
		if(m_itemInfos != null)
		{
			int prepare = 0;//准备
			int finish = 0;//完成
			int none = 0;//未下载
			for(MyItemInfo res : m_itemInfos)
			{
				int state = 0;
				state = checkMgrState(res);
				if(state != 0) //下载
				{
					prepare++;
				}
				else
				{
					if(res.m_type == 4)
					{
						none++;//未下载
					}
					else
					{
						finish++;//已完成
						m_mgrIds.add(res.m_uri);
					}
				}
			}

			// If any item is still in progress, the whole group is resumed through downloadMgr,
			// with the progress set to the finished count.
			if(prepare != 0)//下载中
			{
				m_state = STATE_DOWNING;
				m_progress = finish;
				downloadMgr(m_itemInfos);
				return m_state;
			}
			// Because of the check order, an empty list yields FINISH (0 finished equals size 0),
			// and 3 finished plus 7 not downloaded out of 10 yields CONTINUE.
			if(finish == m_itemInfos.size())//已完成
			{
				m_state = STATE_FINISH;
				return m_state;
			}
			if(none == m_itemInfos.size())//未下载
			{
				m_state = STATE_PREPARE;
				return m_state;
			}

			if(none > 0 && none < m_itemInfos.size())//继续
			{
				m_state = STATE_CONTINUE;
				return m_state;
			}
			return m_state;
		}
		return -1;
	}

	/**
	 * Asks the shared downloader for the state of not-yet-downloaded items, keyed by id and
	 * resource class. Items of other types or classes, including placeholders whose m_ex is an
	 * Integer, report 0.
	 */
	private int checkMgrState(MyItemInfo res)
	{
		int state = 0;
		if(res.m_ex instanceof FrameRes && res.m_type == 4)
		{
			state = PocoCamera.s_downloader.GetStateById(res.m_uri,
					((FrameRes)res.m_ex).getClass());
		}
		else if(res.m_ex instanceof CardRes && res.m_type == 4)
		{
			state = PocoCamera.s_downloader.GetStateById(res.m_uri,
					((CardRes)res.m_ex).getClass());
		}
		else if(res.m_ex instanceof DecorateRes && res.m_type == 4)
		{
			state = PocoCamera.s_downloader.GetStateById(res.m_uri,
					((DecorateRes)res.m_ex).getClass());
		}
		else if(res.m_ex instanceof MakeupRes && res.m_type == 4)
		{
			state = PocoCamera.s_downloader.GetStateById(res.m_uri,
					((MakeupRes)res.m_ex).getClass());
		}
		else if(res.m_ex instanceof PuzzleTemplateRes && res.m_type == 4)
		{
			state = PocoCamera.s_downloader.GetStateById(res.m_uri,
					((PuzzleTemplateRes)res.m_ex).getClass());
		}
		else if(res.m_ex instanceof PuzzleBkRes && res.m_type == 4)
		{
			state = PocoCamera.s_downloader.GetStateById(res.m_uri,
					((PuzzleBkRes)res.m_ex).getClass());
		}
		return state;
	}

	/**
	 * Maps a group state to the header. DOWNING hides the button with INVISIBLE, so it keeps its
	 * layout space; any other value leaves the header as it is.
	 */
	private void setDownloadState(int state)
	{
		if(state == STATE_PREPARE)
		{
			m_progressBar.setVisibility(GONE);
			m_downloadText.setVisibility(VISIBLE);
			m_downloadText.setText("下载");
		}
		else if(state == STATE_DOWNING)
		{
			m_progressBar.setVisibility(VISIBLE);
			m_downloadText.setVisibility(INVISIBLE);
			m_progressBar.setProgress(m_progress);
		}
		else if(state == STATE_FINISH)
		{
			m_progressBar.setVisibility(GONE);
			m_downloadText.setVisibility(VISIBLE);
			m_downloadText.setText("马上使用");
		}
		else if(state == STATE_CONTINUE)
		{
			m_progressBar.setVisibility(GONE);
			m_downloadText.setVisibility(VISIBLE);
			m_downloadText.setText("继续下载");
		}
	}

	/**
	 * True only when an active network exists and reports itself available.
	 */
	public static boolean isNetConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		if (activeNetInfo != null)
		{
			return activeNetInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 下载按钮、继续、马上使用
	 */
	public boolean clickDownloadBtn(boolean isSelectTheme)
	{
		// PREPARE and CONTINUE both resend the whole item list; downloadMgr itself switches the
		// state to STATE_DOWNING.
		if(m_state == STATE_PREPARE)
		{
			m_uiEnabled = false;
			downloadMgr(m_itemInfos);
		}
		else if(m_state == STATE_CONTINUE)
		{
			m_uiEnabled = false;
			downloadMgr(m_itemInfos);
		}
		else if(m_state == STATE_FINISH)
		{
			//isSelectTheme = true 只用于选择贴图专题时
			if(!isSelectTheme)
			{
				// FRAME, MAKEUP and CARD pass every item id and DECORATE passes the theme id;
				// other categories pass null, which skipToUsePage does not read for them.
				int[] ids = null;
				if (m_classify == FRAME || m_classify == MAKEUP || m_classify == CARD)
				{
					int len = m_itemInfos.size();
					ids = new int[len];
					for (int i = 0; i < len; i++)
					{
						ids[i] = m_itemInfos.get(i).m_uri;
					}
				} else if (m_classify == DECORATE)
				{
					ids = new int[]{m_themeId};
				}
				skipToUsePage(ids);
			}
		}

		return true;
	}

	/**
	 * Maps the category to a page code (FRAME 2, CARD 8, DECORATE 4, MAKEUP 1) and uses the first
	 * id, so ids must be non-empty for these. Puzzle categories reach onResourceUse with page and
	 * uri both -1.
	 */
	private void skipToUsePage(int[] ids)
	{
		int page = -1, uri = -1;
		if (m_classify == FRAME)//相框
		{
			page = 2;
			uri = ids[0];
		}
		if (m_classify == CARD)//卡片
		{
			page = 8;
			uri = ids[0];
		}
		else if (m_classify == DECORATE)//贴图
		{
			page = 4;
			uri = ids[0];
		}
		else if (m_classify == MAKEUP)//彩妆
		{
			page = 1;
			uri = ids[0];
		}
		PocoCamera.main.onResourceUse(page, uri);
	}

	/**
	 * Returns true when no unlocking is needed: there is no theme info, the help flag for
	 * theme_unlock_id_ plus m_themeId is not set, or the theme type is 0. Otherwise it counts the
	 * event, shows the unlock dialog and returns false.
	 */
	public boolean unLock(boolean bol)
	{
		NetConfigure.ThemeInfo themeInfo = MgrUtils.unLockTheme(m_themeId);
		if(themeInfo != null&& Configure.queryHelpFlag("theme_unlock_id_"+m_themeId) && themeInfo.type != 0)//未解锁
		{
			TongJi2.AddCountByRes(getContext(), R.integer.素材中心_解锁);

			MaterialUnlock u = new MaterialUnlock((Activity)getContext(), new AsetUnlock.Callback() {
				@Override
				public void OnUnlockFinish() {
					Toast.makeText(getContext(), "解锁成功", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void OnUnlockBtn() {
					TongJi2.AddCountByRes(getContext(), R.integer.素材中心_解锁_成功);
					// Clearing the flag first makes the replayed click below pass unLock and reach
					// clickDownloadBtn, instead of reopening this dialog.
					Configure.clearHelpFlag("theme_unlock_id_"+m_themeId);
					// When bol is true, control returns to the owner instead of starting the
					// download from here.
					if(bol)//是否是选择贴图专题页直接给贴图加+号时
					{
						m_cb.unLockSuccess();
					}
					else
					{
						m_clickListener.onClick(m_downloadText);
					}
				}

				@Override
				public void OnCancel() {

				}
			});
			u.ShowDlg(themeInfo);
			return false;
		}
		return true;
	}

	/**
	 * Switches to DOWNING before queuing so the header shows progress, then sends all downloadable
	 * resources in one group call.
	 */
	public void downloadMgr(ArrayList<MyItemInfo> res)
	{
		m_state = STATE_DOWNING;
		setDownloadState(m_state);

		IDownload[] ress;
		int i;

		int len = res.size();
		// DECORATE and MAKEUP need one extra slot at the end for the theme resource.
		if (m_classify == DECORATE || m_classify == MAKEUP)//贴图、彩妆
		{
			ress = new IDownload[len + 1];
		}
		else
		{
			ress = new IDownload[len];
		}

		int[] ressIds = new int[len];

		int no = 0;
		for (i = 0; i < len; i++)
		{
			MyItemInfo myRes = res.get(i);
			// A placeholder holds a boxed id rather than an IDownload, so its slot in ress stays
			// null and its slot in ressIds stays 0.
			if (myRes.m_ex instanceof IDownload)
			{
				ress[i] = (IDownload) myRes.m_ex;
				ressIds[i] = myRes.m_uri;
			} else
			{
				no++;
			}
		}

		if (m_classify == DECORATE || m_classify == MAKEUP)
		{
			ress[len] = m_themeRes;
		}

		// Only when no entry is downloadable is each item handled one by one, which turns
		// placeholders into failure reports. With 3 items of which 1 is a placeholder, the group
		// call is still used.
		if (no != len)
		{
			m_downloadCB.setDatas(ressIds, m_classify, m_themeId);
			PocoCamera.s_downloader.DownloadRes(ress, false, m_downloadCB);
		} else
		{
			for (i = 0; i < len; i++)
			{
				MyItemInfo myRes = res.get(i);
				downloadMgr(myRes);
			}
		}
	}

	/**
	 * Downloads a single resource only if its m_type is 4. For a boxed id, it builds a FrameRes
	 * carrying that id and type 4 and reports it through OnFail, so the header returns to PREPARE
	 * or CONTINUE.
	 */
	protected void downloadMgr(MyItemInfo myRes)
	{
		Object res = myRes.m_ex;
		if (res instanceof FrameRes)
		{
			if (((FrameRes) res).m_type == 4)
			{
				PocoCamera.s_downloader.DownloadRes((FrameRes) res, m_downloadCB);
			}
		} else if (res instanceof CardRes)
		{
			if (((CardRes) res).m_type == 4)
			{
				PocoCamera.s_downloader.DownloadRes((CardRes) res, m_downloadCB);
			}
		} else if (res instanceof DecorateRes)
		{
			if (((DecorateRes) res).m_type == 4)
			{
				PocoCamera.s_downloader.DownloadRes((DecorateRes) res, m_downloadCB);
			}
		} else if (res instanceof MakeupRes)
		{
			if (((MakeupRes) res).m_type == 4)
			{
				PocoCamera.s_downloader.DownloadRes((MakeupRes) res, m_downloadCB);
			}
		} else if (res instanceof PuzzleTemplateRes)
		{
			if (((PuzzleTemplateRes) res).m_type == 4)
			{
				PocoCamera.s_downloader.DownloadRes((PuzzleTemplateRes) res, m_downloadCB);
			}
		} else if (res instanceof PuzzleBkRes)
		{
			if (((PuzzleBkRes) res).m_type == 4)
			{
				PocoCamera.s_downloader.DownloadRes((PuzzleBkRes) res, m_downloadCB);
			}
		} else if (res instanceof Integer)
		{
			BaseRes baseRes = new FrameRes();
			baseRes.m_id = (Integer) res;
			baseRes.m_type = 4;
			m_downloadCB.OnFail(0, baseRes);
		}
	}

	/**
	 * Thumbnail loader callback given to the adapter: a loaded bitmap goes into the grid ImageView
	 * tagged with the resource id, and a null bitmap or a missing view is ignored.
	 */
	private MyImageLoader.ImageLoadCallback m_girdCB = new MyImageLoader.ImageLoadCallback() {
		@Override
		public void onLoadFinished(IDownload res, Bitmap bf,boolean local) {
			ImageView iv = (ImageView) m_mgrList.findViewWithTag(((BaseRes) res).m_id);
			if(iv != null)
			{
				if(bf != null)
				{
					iv.setImageBitmap(bf);
				}
			}
		}

		// Reports with true so the owner can tell a local load failure from a download failure.
		@Override
		public void onLoadFailed(int downloadID,IDownload resget) {
			//下载素材后，加载本地图片失败
			m_cb.onFailed(true);
		}


	};

	/**
	 * For each id in m_ids, in order, finds the first resource of the category's class with that
	 * id and copies its id, thumb, name, type and the resource itself; an id without a match gets
	 * a placeholder. For example, ids {3,9} with resources only for 9 give [placeholder 3, item
	 * 9]. Other codes give an empty list, null input gives null, and m_ids must already be set.
	 */
	public ArrayList<MyItemInfo> castToItemInfo(int classify,Object objects)
	{
		ArrayList<MyItemInfo> myInfo = new ArrayList<MyItemInfo>();

		if (objects == null)
		{
			myInfo = null;
		}
		else if(classify == FRAME)
		{
			// objects must be a list of the class matching classify; otherwise reading its
			// elements throws ClassCastException.
			ArrayList<FrameRes> resArr = (ArrayList<FrameRes>)objects;
			int idsLen = m_ids.length;
			int resLen = resArr.size();
			for(int i =0;i < idsLen;i++)
			{
				boolean isNull = true;//是否有res为空
				for(int j = 0;j < resLen;j++)
				{
					if (m_ids[i] == resArr.get(j).m_id)
					{
						FrameRes res = resArr.get(j);
						MyItemInfo info = new MyItemInfo();
						info.m_uri = res.m_id;
						info.m_logo = res.m_thumb;
						info.m_name = res.m_name;
						info.m_type = res.m_type;
						info.m_ex = res;
						myInfo.add(info);
						isNull = false;
						break;
					}
				}
				// Type 4 marks the placeholder as not downloaded, so checkDownloadState counts it
				// as none and downloadMgr routes it to OnFail.
				if(isNull)
				{
					MyItemInfo info = new MyItemInfo();
					info.m_uri = m_ids[i];
					info.m_logo = "";
					info.m_name = "";
					info.m_type = 4;
					info.m_ex = m_ids[i];
					myInfo.add(info);
				}
			}
		}
		else if(classify == CARD)
		{
			ArrayList<CardRes> resArr = (ArrayList<CardRes>)objects;
			int idsLen = m_ids.length;
			int resLen = resArr.size();
			for(int i =0;i < idsLen;i++)
			{
				boolean isNull = true;//是否有res为空
				for(int j = 0;j < resLen;j++)
				{
					if (m_ids[i] == resArr.get(j).m_id)
					{
						CardRes res = resArr.get(j);
						MyItemInfo info = new MyItemInfo();
						info.m_uri = res.m_id;
						info.m_logo = res.m_thumb;
						info.m_name = res.m_name;
						info.m_type = res.m_type;
						info.m_ex = res;
						myInfo.add(info);
						isNull = false;
						break;
					}
				}
				if(isNull)
				{
					MyItemInfo info = new MyItemInfo();
					info.m_uri = m_ids[i];
					info.m_logo = "";
					info.m_name = "";
					info.m_type = 4;
					info.m_ex = m_ids[i];
					myInfo.add(info);
				}
			}
		}
		else if(classify == DECORATE)
		{
			ArrayList<DecorateRes> resArr = (ArrayList<DecorateRes>)objects;
			int idsLen = m_ids.length;
			int resLen = resArr.size();
			for(int i =0;i < idsLen;i++)
			{
				boolean isNull = true;//是否有res为空
				for(int j = 0;j < resLen;j++)
				{
					if (m_ids[i] == resArr.get(j).m_id)
					{
						DecorateRes res = resArr.get(j);
						MyItemInfo info = new MyItemInfo();
						info.m_uri = res.m_id;
						info.m_logo = res.m_thumb;
						info.m_name = res.m_name;
						info.m_type = res.m_type;
						info.m_ex = res;
						myInfo.add(info);
						isNull = false;
						break;
					}
				}
				if(isNull)
				{
					MyItemInfo info = new MyItemInfo();
					info.m_uri = m_ids[i];
					info.m_logo = "";
					info.m_name = "";
					info.m_type = 4;
					info.m_ex = m_ids[i];
					myInfo.add(info);
				}
			}
		}
		else if(classify == MAKEUP)
		{
			ArrayList<MakeupRes> resArr = (ArrayList<MakeupRes>)objects;
			int idsLen = m_ids.length;
			int resLen = resArr.size();
			for(int i =0;i < idsLen;i++)
			{
				boolean isNull = true;//是否有res为空
				for(int j = 0;j < resLen;j++)
				{
					if (m_ids[i] == resArr.get(j).m_id)
					{
						MakeupRes res = resArr.get(j);
						MyItemInfo info = new MyItemInfo();
						info.m_uri = res.m_id;
						info.m_logo = res.m_thumb;
						info.m_name = res.m_name;
						info.m_type = res.m_type;
						info.m_ex = res;
						myInfo.add(info);
						isNull = false;
						break;
					}
				}
				if(isNull)
				{
					MyItemInfo info = new MyItemInfo();
					info.m_uri = m_ids[i];
					info.m_logo = "";
					info.m_name = "";
					info.m_type = 4;
					info.m_ex = m_ids[i];
					myInfo.add(info);
				}
			}
		}
		else if(classify == PUZZLETEMPLATE)
		{
			ArrayList<PuzzleTemplateRes> resArr = (ArrayList<PuzzleTemplateRes>)objects;
			int idsLen = m_ids.length;
			int resLen = resArr.size();
			for(int i =0;i < idsLen;i++)
			{
				boolean isNull = true;//是否有res为空
				for(int j = 0;j < resLen;j++)
				{
					if (m_ids[i] == resArr.get(j).m_id)
					{
						PuzzleTemplateRes res = resArr.get(j);
						MyItemInfo info = new MyItemInfo();
						info.m_uri = res.m_id;
						info.m_logo = res.m_thumb;
						info.m_name = res.m_name;
						info.m_type = res.m_type;
						info.m_ex = res;
						myInfo.add(info);
						isNull = false;
						break;
					}
				}
				if(isNull)
				{
					MyItemInfo info = new MyItemInfo();
					info.m_uri = m_ids[i];
					info.m_logo = "";
					info.m_name = "";
					info.m_type = 4;
					info.m_ex = m_ids[i];
					myInfo.add(info);
				}
			}
		}
		else if(classify == PUZZLEBK)
		{
			ArrayList<PuzzleBkRes> resArr = (ArrayList<PuzzleBkRes>)objects;
			int idsLen = m_ids.length;
			int resLen = resArr.size();
			for(int i =0;i < idsLen;i++)
			{
				boolean isNull = true;//是否有res为空
				for(int j = 0;j < resLen;j++)
				{
					if (m_ids[i] == resArr.get(j).m_id)
					{
						PuzzleBkRes res = resArr.get(j);
						MyItemInfo info = new MyItemInfo();
						info.m_uri = res.m_id;
						info.m_logo = res.m_thumb;
						info.m_name = res.m_name;
						info.m_type = res.m_type;
						info.m_ex = res;
						myInfo.add(info);
						isNull = false;
						break;
					}
				}
				if(isNull)
				{
					MyItemInfo info = new MyItemInfo();
					info.m_uri = m_ids[i];
					info.m_logo = "";
					info.m_name = "";
					info.m_type = 4;
					info.m_ex = m_ids[i];
					myInfo.add(info);
				}
			}
		}

		return myInfo;
	}

	/**
	 * Index of the first item whose m_uri equals id, or -1 when none does.
	 */
	private int getPosition(int id)
	{
		int position = -1;
		for(int i = 0;i < m_itemInfos.size();i++)
		{
			if(m_itemInfos.get(i).m_uri == id)
			{
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Marks the finished group as new: FRAME and MAKEUP flag every item id, DECORATE flags only
	 * the theme, and other categories are not flagged.
	 */
	private void addToNewMgr()
	{
		if (m_classify == FRAME)
		{
			int size = m_itemInfos.size();
			int[] ids = new int[size];
			for (int i = 0; i < size; i++)
			{
				ids[i] = m_itemInfos.get(i).m_uri;
			}
			ResourceMgr.AddFrameNewFlag(getContext(), ids);
		} else if (m_classify == DECORATE)//贴图
		{
			ResourceMgr.AddDecorateNewFlag(getContext(), m_themeId);
		}
		else if(m_classify == MAKEUP)
		{
			int size = m_itemInfos.size();
			int[] ids = new int[size];
			for (int i = 0; i < size; i++)
			{
				ids[i] = m_itemInfos.get(i).m_uri;
			}
			ResourceMgr.AddMakeupComboNewFlag(getContext(), ids);
		}
	}

	/**
	 * Handles the header button only. While m_uiEnabled is false, taps are ignored, and unLock may
	 * defer the download until unlocking succeeds.
	 */
	private View.OnClickListener m_clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == m_downloadText)
			{
				if(m_uiEnabled)
				{
					if(unLock(false))
					{
						System.out.println("click");
						clickDownloadBtn(false);
					}
				}
			}
		}
	};

	/**
	 * True only when every id in m_ids appears in m_mgrIds, and a shorter m_mgrIds fails at once.
	 * With m_ids {5,6,7}, m_mgrIds {5,7} gives false; after 6 is added, all three match and it
	 * gives true. Extra ids in m_mgrIds do not matter.
	 */
	private boolean isAllDownloadComplete()
	{
		boolean flag = false;
		int count = 0;
		int resLen = m_ids.length;
		int idsLen = m_mgrIds.size();
		if(resLen <= idsLen)
		{
			for(int i = 0;i < resLen;i++)
			{
				for(int j = 0;j < idsLen;j++)
				{
					if(m_ids[i] == m_mgrIds.get(j))
					{
						count++;
						break;
					}
				}
			}

			if(count == resLen)
			{
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Built in a field initializer, which runs after super(context), so getContext() is already
	 * available. downloadMgr gives it the group ids, category and theme id before each group
	 * download.
	 */
	private MgrUtils.MyDownloadCB m_downloadCB = new MgrUtils.MyDownloadCB(getContext().getApplicationContext(),new MgrUtils.MyCB()
	{
		@Override
		public void OnFail(int err,IDownload downloader) {
			// Finished ids already recorded decide whether the button offers continue (some) or
			// download (none). The UI is then re-enabled and the owner is told with false, meaning
			// a download failure.
			if(m_mgrIds != null)
			{
				int size  = m_mgrIds.size();
				if(size > 0)
				{
					m_state = STATE_CONTINUE;
				}
				else
				{
					m_state = STATE_PREPARE;
				}
			}
			else
			{
				m_state = STATE_PREPARE;
			}

			m_uiEnabled = true;
			setDownloadState(m_state);
			m_cb.onFailed(false);
		}

		@Override
		public void OnProgress(int p, IDownload[] downloader,int complete)
		{
		}

		@Override
		public void OnComplete(int err, IDownload downloader)
		{
			// A null downloader, or m_mgrIds already released by clear, makes this event do
			// nothing.
			if(downloader != null && m_mgrIds != null)
			{
				m_mgrIds.add(((BaseRes)downloader).m_id);
				int position = getPosition(((BaseRes)downloader).m_id);
				// getItemAtPosition returns null for position -1; in that case the item is found
				// by matching the resource object itself.
				MyItemInfo item = (MyItemInfo)m_mgrList.getItemAtPosition(position);
				if(item == null)
				{
					for(MyItemInfo res:m_itemInfos)
					{
						if(res.m_ex == downloader)
						{
							item = res;
							break;
						}
					}
					if(item != null)
					{
						// Copying the new type lets later checkDownloadState calls count the item
						// as finished rather than as type 4.
						item.m_type = ((BaseRes)downloader).m_type;
					}
				}
				else
				{
					item.m_type = ((BaseRes)downloader).m_type;
				}
				// The group finishes only when every requested id is recorded: the button is
				// re-enabled, the items are flagged as new and the owner is notified. Otherwise
				// the group stays DOWNING with the button locked.
				if(isAllDownloadComplete())
				{
					m_uiEnabled = true;
					m_state = STATE_FINISH;
					addToNewMgr();
					m_cb.onComplete(m_classify);
				}
				else
				{
					m_state = STATE_DOWNING;
					m_uiEnabled = false;
				}
				// Progress is the recorded count, for example 2 against a maximum of 3 for a
				// three-id group.
				m_progress = m_mgrIds.size();//完成的个数
				setDownloadState(m_state);
			}

		}

		@Override
		public void OnGroupComplete(int err, IDownload[] downloader)
		{
			// Ids with no resource are never recorded, so a finished group that still misses
			// ids is reported as failed and the button becomes usable again.
			if(m_state == STATE_DOWNING && m_mgrIds != null && m_ids != null && !isAllDownloadComplete())
			{
				OnFail(err, null);
			}
		}
	});

	/**
	 * Entry point after construction. m_ids must be set before initData because castToItemInfo
	 * reads it, and ids must not be null since its length sets the progress maximum. A null
	 * themeRes keeps the previous m_themeId.
	 */
	public void setDatas(int classify, Object res,int[] ids,ThemeRes themeRes)
	{
		m_themeRes = themeRes;
		if(themeRes != null)
		{
			m_themeId = themeRes.m_id;
		}
		m_classify = classify;
		m_ids = ids;//由id得到网络素材详细信息
		m_progressBar.setMax(ids.length);//设置进度条的总值
		initData(res);
		setUIDatas(classify);
	}

	/**
	 * Releases the lists, the dialog, adapter memory and downloader callback state, and removes
	 * all child views. OnComplete and OnGroupComplete skip their work once m_mgrIds is null.
	 */
	public void clear()
	{
		if(m_itemInfos != null)
		{
			m_itemInfos.clear();
			m_itemInfos = null;
		}
		if(m_mgrIds != null)
		{
			m_mgrIds.clear();
			m_mgrIds = null;
		}
		if(m_downloadDlg != null)
		{
			m_downloadDlg.dismiss();
			m_downloadDlg = null;
		}
		if(m_ids != null)
		{
			m_ids = null;
		}
		if(m_adapter != null)
		{
			m_adapter.releaseMem();
		}
		if(m_downloadCB != null)
		{
			m_downloadCB.ClearAll();
		}

		removeAllViews();
		clearFocus();
	}

	/**
	 * Implemented by the owner. onFailed receives true for a local thumbnail load failure and
	 * false for a download failure; onComplete gets the category code of the finished group;
	 * unLockSuccess is used only when unLock was called with true.
	 */
	public interface Callback
	{
		void onBack();
		void onFailed(boolean loacal);
		void onComplete(int classify);//下载完成
		void unLockSuccess();
	}
}
