/*
 * Shows one theme's contents as a scrolling page: a list whose first row is a title (theme picture
 * and detail text) and whose other rows each hold one resource group built from the theme's ID
 * arrays, under a top bar with a back button and above a bottom bar with a download-all button.
 * Each constructor stores the theme and callback before initData builds m_items, then initUI
 * builds the views and posts a pass that sets the button from the downloader's state and may show
 * a no-network dialog. Pressing download-all asks each visible row to unlock, then flags every
 * group so the adapter starts its download when the row binds. m_downloadCB records each finished
 * group in m_classifyCount and moves m_state to COMPLETE once every group is listed there;
 * clearAll tears the page down.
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
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

@Deprecated
public class SubjectPage extends FrameLayout
{
    private int m_topBarHeight;
    private int m_bottomBarHeight;
    private int m_leftMargin;
    private int m_detailViewHeight;
    private int m_frW;
    private int m_frH;
    /**
     * Page state is one of PREPARE, DOWNLOADING or COMPLETE. checkDownloadState, the click
     * listener and m_downloadCB write it, and it picks the download-all icon through
     * setDownloadBtnState.
     */
    private int m_state = PREPARE;

    private AlertDialog m_dialog;
    private AlertDialog m_checkDlg;

    private PageCallback m_pageCB;
    private ImageView m_backBtn;
    private ImageView m_downloadAllBtn;
    private MySubjectListView m_container;
    private ItemAdapter m_adapter;
    private FrameLayout m_topBar;
    private FrameLayout m_bottomBar;
    private ThemeRes m_res;
    /**
     * Cleared while a download-all is running so repeated presses are ignored. A dialog dismissal,
     * a failure, a failed unlock or completion of every group sets it back.
     */
    private boolean m_uiEnabled = true;

    /**
     * One entry per non-empty ID array of the theme, built by addContent. List row N+1 shows entry
     * N.
     */
    private ArrayList<ClassifyItemInfo> m_items = new ArrayList<ClassifyItemInfo>();
    /**
     * Classify values of groups counted as done. It is rebuilt by checkDownloadState and extended
     * without duplicates by m_downloadCB.onComplete, and its size is compared with m_items.size().
     */
    private ArrayList<Integer> m_classifyCount;
    /**
     * Set once the no-network dialog has been shown, so later thumbnail failures do not check the
     * network again.
     */
    private boolean m_isChecked = false;

    public SubjectPage(Context context, AttributeSet attrs, int defStyle, ThemeRes res, PageCallback cb)
    {
        super(context, attrs, defStyle);
        // m_res must be set before initData, because addContent reads it there.
        if(res != null)m_res = res;
        m_pageCB = cb;
        initData();
        initUI();
    }

    public SubjectPage(Context context, AttributeSet attrs, ThemeRes res, PageCallback cb)
    {
        super(context, attrs);
        if(res != null)m_res = res;
        m_pageCB = cb;
        initData();
        initUI();
    }

    public SubjectPage(Context context, ThemeRes res, PageCallback cb)
    {
        super(context);
        if(res != null)m_res = res;
        m_pageCB = cb;
        initData();
        initUI();
    }

    private void initData()
    {
        // The context is cast to Activity, so this page can only be built from an Activity
        // context.
        ShareData.InitData((Activity) getContext());
        m_topBarHeight = ShareData.PxToDpi_xhdpi(100);
        m_bottomBarHeight = ShareData.PxToDpi_xhdpi(122);
        // Derives sizes from screen fractions. On a 1080x1920 screen, for example, this gives a 41
        // px left margin and a 147 px detail strip.
        m_leftMargin = (int)(ShareData.m_screenWidth * 0.03888889f);
        m_detailViewHeight = (int)(ShareData.m_screenHeight * 0.07656250f);
        m_frW = ShareData.m_screenWidth;

        // Builds m_items from m_res before initUI creates the adapter that reads it.
        addContent();
    }

    private void initUI()
    {
        requestFocus();

        setBackgroundResource(R.drawable.new_material_bk);
        //m_container
        m_container = new MySubjectListView(getContext());
        m_container.setDividerHeight(0);
        m_container.setCacheColorHint(0x00000000);
        m_container.setSelector(new ColorDrawable(0x00000000));
        // The list stops above the bottom bar, and the top bar is added later so it draws over the
        // list's top edge.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, ShareData.m_screenHeight - m_bottomBarHeight);
        fl.gravity = Gravity.TOP;
        m_container.setLayoutParams(fl);
        addView(m_container);
        m_adapter = new ItemAdapter(getContext());
        m_container.setAdapter(m_adapter);
        // Posted so it runs after initUI returns. By then m_downloadAllBtn and m_checkDlg, which
        // are created further down, exist for checkDownloadState and checkNetState.
        m_container.post(new Runnable()
        {
            @Override
            public void run()
            {
                checkDownloadState();
                initCheckNetState();
            }
        });


        //m_topBar
        m_topBar = new FrameLayout(getContext());
        m_topBar.setBackgroundColor(0xccffffff);
        fl = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, m_topBarHeight);
        fl.gravity = Gravity.TOP;
        addView(m_topBar, fl);

        m_backBtn = new ImageView(getContext());
        m_backBtn.setBackgroundResource(R.drawable.framework_back_btn);
        m_backBtn.setOnClickListener(m_clickListener);
        fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        m_backBtn.setLayoutParams(fl);
        m_topBar.addView(m_backBtn);

        m_topicName = new TextView(getContext());
        m_topicName.setId(2);
        m_topicName.setTextColor(0xff8c8c8a);
        m_topicName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        m_topicName.setGravity(Gravity.CENTER);
        if(m_res != null)
        {
            m_topicName.setText(m_res.m_name);
        }
        fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER;
        m_topicName.setLayoutParams(fl);
        m_topBar.addView(m_topicName);

        //m_bottomBar
        m_bottomBar = new FrameLayout(getContext());
        BitmapDrawable bmpDraw = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.business_bottom_bk));
        bmpDraw.setTileModeX(Shader.TileMode.REPEAT);
        m_bottomBar.setBackgroundDrawable(bmpDraw);
        fl = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, m_bottomBarHeight);
        fl.gravity = Gravity.BOTTOM;
        m_bottomBar.setLayoutParams(fl);
        addView(m_bottomBar);

        m_downloadAllBtn = new ImageView(getContext());
        m_downloadAllBtn.setOnClickListener(m_clickListener);
        fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER;
        m_downloadAllBtn.setLayoutParams(fl);
        m_bottomBar.addView(m_downloadAllBtn);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("下载失败了..");
        builder.setMessage("找个网络好点的地方继续下载吧！");
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Dismissing the download-failure dialog re-enables the download-all button.
                m_uiEnabled = true;
                m_dialog.dismiss();
            }
        });
        m_dialog = builder.create();

        builder = new AlertDialog.Builder(getContext());
        builder.setTitle("加载失败了..");
        builder.setMessage("貌似没网或者网络不好呢！");
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // m_checkDlg may have been cleared by clearAll, hence the null check.
                m_uiEnabled = true;
                if(m_checkDlg != null)
                {
                    m_checkDlg.dismiss();
                }
            }
        });
        m_checkDlg = builder.create();
    }

    /**
     * Sorts groups by checkMgrState: 122 counts as part, 123 counts as all and records the group's
     * classify. Groups returning 122, 123, 123 give part=1, all=2, sum 3, so DOWNLOADING. Groups
     * returning 123, 123 give all==count, so COMPLETE. Groups returning 123, 121 give PREPARE.
     */
    public void checkDownloadState()
    {
        int count = m_items.size();
        m_classifyCount = new ArrayList<Integer>();
        if(count != 0)
        {
            int flag ;
            int part = 0;
            int all = 0;
            for (int i=0; i<count; i++)
            {
                flag = checkMgrState(m_items.get(i));
                if(flag == 122){
                    part ++;
                }else if(flag == 123){
                    all ++;
                    m_classifyCount.add(Integer.valueOf(m_items.get(i).classify));
                }
            }

            // Any group with another code (121, 124 or -1) breaks both sums and leads to PREPARE.
            if(part != 0 && (part + all == count))
            {
                m_state = DOWNLOADING;
                setDownloadBtnState(m_state);
            }
            else if(all == count)
            {
                m_state = COMPLETE;
                setDownloadBtnState(m_state);
            }
            else
            {
                m_state = PREPARE;
                setDownloadBtnState(m_state);
            }
        }else{
            // With no groups, only the icon is set and m_state keeps its current value.
            m_downloadAllBtn.setImageResource(R.drawable.mgr_download_all);
        }
    }

    /**
     * Scans the group's resources by classify (1 frames, 2 decorations, 4 makeup combos). Each
     * resource with nonzero downloader state counts as downNum, else m_type 4 counts as
     * needUnLock, else waitNum. Groups of any other classify, or with null ress, keep count 0.
     */
    private int checkMgrState(ClassifyItemInfo info)
    {
        int result = -1;
        int downNum = 0;
        int waitNum = 0;
        int needUnLock = 0;
        int count = 0;
        if(info.classify == 2 && info.ress != null)
        {
            ArrayList<DecorateRes> list = (ArrayList<DecorateRes>)info.ress;
            count = list.size();
            for(int i=0; i<count; i++)
            {
                if(PocoCamera.s_downloader.GetStateById(list.get(i).m_id, list.get(i).getClass()) != 0)
                {
                    downNum ++;
                }
                else if(list.get(i).m_type == 4)
                {
                    needUnLock ++;
                }
                else
                {
                    waitNum ++;
                }
            }
        }
        else if(info.classify == 1 && info.ress != null)
        {
            ArrayList<FrameRes> list = (ArrayList<FrameRes>)info.ress;
            count = list.size();
            for(int i=0; i<count; i++)
            {
                if(PocoCamera.s_downloader.GetStateById(list.get(i).m_id, list.get(i).getClass()) != 0)
                {
                    downNum ++;
                }
                else if(list.get(i).m_type == 4)
                {
                    needUnLock ++;
                }
                else
                {
                    waitNum ++;
                }
            }
        }
        else if(info.classify == 4 && info.ress != null)
        {
            ArrayList<MakeupRes> list = (ArrayList<MakeupRes>)info.ress;
            count = list.size();
            for(int i=0; i<count; i++)
            {
                if(PocoCamera.s_downloader.GetStateById(list.get(i).m_id, list.get(i).getClass()) != 0)
                {
                    downNum ++;
                }
                else if(list.get(i).m_type == 4)
                {
                    needUnLock ++;
                }
                else
                {
                    waitNum ++;
                }
            }
        }

        // Precedence: any downNum gives 122, all waiting gives 123, and a partial unlock mix gives
        // 124. Empty groups, or groups where every resource needs unlocking, give 121. Any other
        // mix falls through with -1.
        if(count != 0 && downNum != 0){
            result = 122;
        }else if(count != 0 && waitNum == count){
            result = 123;
        }else if(count != 0 && needUnLock != count){
            if(needUnLock > 0 && needUnLock < count){
                result = 124;
            }
        }else{
            result = 121;
        }

        return result;
    }

    /**
     * DOWNLOADING sets the plain icon and then overwrites it with the loading icon. Values other
     * than the three states leave the icon as it is.
     */
    private void setDownloadBtnState(final int state)
    {
        if(state == PREPARE || state == DOWNLOADING)
        {
            m_downloadAllBtn.setImageResource(R.drawable.mgr_download_all);
        }

        if(state == DOWNLOADING)
        {
            m_downloadAllBtn.setImageResource(R.drawable.mgr_download_all_loading);
        }
        else if(state == COMPLETE)
        {
            m_downloadAllBtn.setImageResource(R.drawable.mgr_download_all_complete);
        }
    }

    /**
     * Groups are added in a fixed order: frames, cards, decorations, makeup, puzzle templates,
     * puzzle backgrounds. Classifies 3, 5 and 6 all load through GetCardArr.
     */
    private void addContent()
    {
        if(m_res != null)
        {
            if(m_res.m_frameIDArr != null && m_res.m_frameIDArr.length > 0)
            {
                ClassifyItemInfo info = new ClassifyItemInfo();
                info.classify = 1;
                info.ress = ResourceMgr.GetFrameArr(m_res.m_frameIDArr);
                info.ids = m_res.m_frameIDArr;
                m_items.add(info);
            }

            if(m_res.m_cardIDArr != null && m_res.m_cardIDArr.length > 0)
            {
                ClassifyItemInfo info = new ClassifyItemInfo();
                info.classify = 3;
                info.ress = ResourceMgr.GetCardArr(m_res.m_cardIDArr);
                info.ids = m_res.m_cardIDArr;
                m_items.add(info);
            }

            if(m_res.m_decorateIDArr != null && m_res.m_decorateIDArr.length > 0)
            {
                ClassifyItemInfo info = new ClassifyItemInfo();
                info.classify = 2;
                info.ress = ResourceMgr.GetDecorateArr(m_res.m_decorateIDArr);
                info.ids = m_res.m_decorateIDArr;
                m_items.add(info);
            }

            if(m_res.m_makeupIDArr != null && m_res.m_makeupIDArr.length > 0)
            {
                ClassifyItemInfo info = new ClassifyItemInfo();
                info.classify = 4;
                info.ress = ResourceMgr.GetMakeupComboArr(m_res.m_makeupIDArr);
                info.ids = m_res.m_makeupIDArr;
                m_items.add(info);
            }

            if(m_res.m_puzzleTemplateIDArr != null && m_res.m_puzzleTemplateIDArr.length > 0)
            {
                ClassifyItemInfo info = new ClassifyItemInfo();
                info.classify = 5;
                info.ress = ResourceMgr.GetCardArr(m_res.m_puzzleTemplateIDArr);
                info.ids = m_res.m_puzzleTemplateIDArr;
                m_items.add(info);
            }

            if(m_res.m_puzzleBkIDArr != null && m_res.m_puzzleBkIDArr.length > 0)
            {
                ClassifyItemInfo info = new ClassifyItemInfo();
                info.classify = 6;
                info.ress = ResourceMgr.GetCardArr(m_res.m_puzzleBkIDArr);
                info.ids = m_res.m_puzzleBkIDArr;
                m_items.add(info);
            }
        }
    }

    /**
     * Runs the network check if the theme yields no groups, or at the first frame, decoration or
     * makeup group whose resource list came back empty. Other classifies are not inspected.
     */
    private void initCheckNetState()
    {
        int count = m_items.size();
        if(count == 0)
        {
            checkNetState();
        }
        else
        {
            ClassifyItemInfo info;
            for(int i=0; i<count; i++)
            {
                info = m_items.get(i);
                if(info.classify == 4)
                {
                    if(((ArrayList<MakeupRes>)info.ress).size() == 0)
                    {
                        checkNetState();
                        break;
                    }
                }
                else if(info.classify == 2)
                {
                    if(((ArrayList<DecorateRes>)info.ress).size() == 0)
                    {
                        checkNetState();
                        break;
                    }
                }
                else if(info.classify == 1)
                {
                    if(((ArrayList<FrameRes>)info.ress).size() == 0)
                    {
                        checkNetState();
                        break;
                    }
                }
            }
        }
    }

    private void checkNetState()
    {
        // Skipped once everything is complete, after clearAll has nulled the dialog, or while it
        // is already on screen.
        if(m_state != COMPLETE && (m_checkDlg != null && !m_checkDlg.isShowing()))
        {
            if(!ClassifyItem.isNetConnected(getContext()))
            {
                m_checkDlg.show();
                m_isChecked = true;
            }
        }
    }

    /**
     * Clears only the rows that currently exist as list children and skips the title row. After
     * this m_container and m_checkDlg are null, so checkNetState does nothing.
     */
    public void clearAll()
    {
        if(m_items != null)m_items.clear();
        if(m_container != null)
        {
            int count = m_container.getChildCount();
            for(int i=0; i<count; i++)
            {
                if(!(m_container.getChildAt(i) instanceof TitleView))
                {
                    ClassifyItem item = (ClassifyItem) m_container.getChildAt(i);
                    item.clear();
                }
            }
            m_container.clearFocus();
            removeView(m_container);
            m_container = null;
        }
        if(m_dialog != null) {
            m_dialog.dismiss();
        }
        if(m_checkDlg != null)
        {
            m_checkDlg.dismiss();
            m_checkDlg = null;
        }
        removeAllViews();
        clearFocus();
    }

    /**
     * Shared by both buttons and also called directly by m_downloadCB, so unlock and back events
     * from rows take the same path as a tap.
     */
    private OnClickListener m_clickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(v == m_backBtn)
            {
                m_pageCB.onBack();
            }
            else if(v == m_downloadAllBtn)
            {
                // A completed page ignores the press, and m_uiEnabled stops a second press while
                // one is in progress.
                if((m_state == PREPARE || m_state == DOWNLOADING) && m_uiEnabled)
                {
                    // Only rows the ListView has currently built are children, so only those are
                    // asked to unlock. Rows off screen are reached through clickAll's flags
                    // instead.
                    int count = m_container.getChildCount();
                    m_uiEnabled = false;
                    for(int i=0; i<count; i++)
                    {
                        if(!(m_container.getChildAt(i) instanceof TitleView))
                        {
                            ClassifyItem item = (ClassifyItem) m_container.getChildAt(i);
                            // If any row refuses to unlock, the button is re-enabled and nothing
                            // starts. unLockSuccess later re-enters this handler to retry.
                            if(!item.unLock(true))
                            {
                                m_uiEnabled = true;
                                return;
                            }
                        }
                    }
                    if(m_adapter != null)
                    {
                        m_adapter.clickAll();
                    }
                    m_state = DOWNLOADING;
                    // m_uiEnabled stays false here until completion, failure or a dialog dismissal
                    // resets it.
                    setDownloadBtnState(m_state);
                }
            }
        }
    };

    public static final int PREPARE = 0;
    public static final int DOWNLOADING = 1;
    public static final int COMPLETE = 3;

    TextView m_topicName;

    public interface PageCallback
    {
        public void onBack();
    }

    /**
     * Per-group data. ress holds the list ResourceMgr returned for ids, and classify selects which
     * resource type that list holds.
     */
    class ClassifyItemInfo
    {
        int classify;
        Object ress;
        int[] ids;
        int downloadState = -1;
        /**
         * A pending request to start this group's download, consumed the next time getView binds
         * its row.
         */
        boolean click = false;
    }

    class ItemAdapter extends BaseAdapter
    {
        /**
         * Two view types keep the title row's recycled view from being handed to a group row, and
         * the reverse.
         */
        private final int TYPE_COUNT = 2;
        private final int TITLE_TYPE = 0;
        private final int VIEW_TYPE = 1;
        private int m_currentType;
        Context m_context;


        public ItemAdapter(Context context)
        {
            m_context = context;
        }

        @Override
        public int getCount()
        {
            // One extra row for the title at position 0.
            return m_items == null? 0 : m_items.size() + 1;
        }

        @Override
        public Object getItem(int position)
        {
            // Position 0 returns the boxed position itself, since the title row has no
            // ClassifyItemInfo.
            return m_items == null? null : position > 0 ? m_items.get(position - 1) : position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            m_currentType = getItemViewType(position);
            if(m_currentType == TITLE_TYPE)
            {
                View v = convertView;
                if(v == null)
                {
                    v = new TitleView(m_context);
                }
                ((TitleView)v).setThemeInfo(m_res);
                convertView = v;
            }
            else if(m_currentType == VIEW_TYPE && m_items != null && m_items.size() == getCount() - 1)
            {
                // Row positions are offset by one for the title, so position 3 shows
                // m_items.get(2).
                ClassifyItemInfo info = m_items.get(position - 1);
                View v = convertView;
                if(v == null)
                {
                    v = new ClassifyItem(m_context, m_downloadCB);
                }

                ((ClassifyItem)v).setDatas(info.classify, info.ress, info.ids, m_res);
                // The flag is cleared after firing so a later rebind of the same row does not
                // press the download button again.
                if(info.click)
                {
                    ((ClassifyItem)v).clickDownloadBtn(true);
                    info.click = false;
                }
                convertView = v;
            }

            return convertView;
        }

        @Override
        public int getViewTypeCount()
        {
            return TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position)
        {
            return position == 0 ? TITLE_TYPE : VIEW_TYPE;
        }

        /**
         * Flags every group, not just visible rows, then forces a rebind so visible rows fire at
         * once and the others fire when scrolled into view.
         */
        public void clickAll()
        {
            int len = m_items.size();
            for(int i=0; i<len; i++)
            {
                m_items.get(i).click = true;
            }
            ItemAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Header row: the theme picture across the full width, the detail text over its lower strip,
     * and a centered spinner shown while a downloaded theme picture arrives.
     */
    class TitleView extends FrameLayout
    {
        ImageView m_topicIcon;
        TextView m_topicDetail;
        ProgressBar m_dlg;

        public TitleView(Context context)
        {
            super(context);
            AbsListView.LayoutParams vl = new AbsListView.LayoutParams(ShareData.m_screenWidth, LayoutParams.WRAP_CONTENT);
            setLayoutParams(vl);
            setBackgroundColor(0x99ffffff);

            m_topicIcon = new ImageView(getContext());
            m_topicIcon.setBackgroundColor(0xff000000);
            m_topicIcon.setScaleType(ImageView.ScaleType.FIT_START);
            // Width comes from m_frW, the screen width set in initData. The height is fixed later
            // by setIconImage.
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW, LayoutParams.WRAP_CONTENT);
            m_topicIcon.setLayoutParams(fl);
            addView(m_topicIcon);

            m_topicDetail = new TextView(getContext());
            m_topicDetail.setGravity(Gravity.CENTER_VERTICAL);
            m_topicDetail.setPadding(m_leftMargin, 0, 0, 0);
            m_topicDetail.setTextColor(0xff7a7a7a);
            m_topicDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            fl  = new FrameLayout.LayoutParams(ShareData.m_screenWidth, m_detailViewHeight);
            fl.gravity = Gravity.BOTTOM;
            m_topicDetail.setLayoutParams(fl);
            addView(m_topicDetail);

            m_dlg = new ProgressBar(getContext());
            m_dlg.setVisibility(View.GONE);
            fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            fl.gravity = Gravity.CENTER;
            m_dlg.setLayoutParams(fl);
            addView(m_dlg);
        }

        /**
         * m_pic is read as a drawable resource id when m_type is 1 and as a file path when it is
         * 2. Type 4 downloads the theme first and then reads its m_pic as a path.
         */
        public void setThemeInfo(ThemeRes res)
        {
            if(res != null)
            {
                if (res.m_type == 1)
                {
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), (Integer) res.m_pic);
                    setIconImage(thumb);
                }
                if (res.m_type == 2)
                {
                    Bitmap thumb = BitmapFactory.decodeFile((String) res.m_pic);
                    setIconImage(thumb);
                }
                if(res.m_type == 4)
                {
                    m_dlg.setVisibility(View.VISIBLE);
                    PocoCamera.s_downloader.DownloadRes(res, true, new AbsDownloadMgr.Callback()
                    {
                        @Override
                        public void OnProgress(int downloadId, IDownload res, int progress)
                        {
                        }

                        @Override
                        public void OnFail(int downloadId, IDownload res)
                        {
                        }

                        @Override
                        public void OnComplete(int downloadId, IDownload res)
                        {
                            // On a decode or stream error the stack trace is printed and the
                            // spinner is still removed below.
                            try
                            {
                                FileInputStream fis = new FileInputStream((String) ((ThemeRes) res).m_pic);
                                Bitmap thumb = BitmapFactory.decodeStream(fis);
                                fis.close();
                                setIconImage(thumb);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            if (m_dlg != null)
                            {
                                m_dlg.setVisibility(View.GONE);
                                // The spinner is removed and nulled after the first completion.
                                TitleView.this.removeView(m_dlg);
                                m_dlg = null;
                            }
                        }
                    });
                }

                m_topicDetail.setText(res.m_detail);
            }
        }

        /**
         * Scales the icon to full width while keeping aspect ratio. A 540x300 picture on a 1080
         * wide screen gives rate 0.556 and m_frH 600, so it is redrawn at 1080x600 and the source
         * is recycled. A 1440x800 picture also gives m_frH 600 but is shown as is, with its view
         * sized to 1080x600.
         */
        private void setIconImage(Bitmap thumb)
        {
            if(thumb == null)return;
            float rate = thumb.getHeight() / (float) thumb.getWidth();
            // m_frH is a field of the page, so each call overwrites the height used by the last
            // picture.
            m_frH = (int)(m_frW * rate);
            if (m_frW > thumb.getWidth())
            {
                Bitmap bmp = MakeBmpV2.CreateFixBitmapV2(thumb, 0, 0, 0x41, m_frW, m_frH, Bitmap.Config.ARGB_8888);
                if (thumb != null) thumb.recycle();
                m_topicIcon.setImageBitmap(bmp);
            } else
            {
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW, m_frH);
                m_topicIcon.setLayoutParams(fl);
                m_topicIcon.setImageBitmap(thumb);
            }
        }
    }

    /**
     * Receives events from every ClassifyItem row and turns them into page state.
     */
    private ClassifyItem.Callback m_downloadCB = new ClassifyItem.Callback()
    {
        @Override
        public void onComplete(int classify)
        {
            if(m_items != null)
            {
                int len;
                boolean hasAdded;
                boolean allDownloadComplete;
                int count = m_items.size();
                for(int i=0; i<count; i++)
                {
                    // Only the first group with the reported classify is matched. An unknown
                    // classify adds nothing but still triggers the comparison below.
                    if(classify == m_items.get(i).classify)
                    {
                        len = m_classifyCount.size();
                        hasAdded = false;
                        for(int j=0; j<len; j++)
                        {
                            if(classify == m_classifyCount.get(j).intValue())
                            {
                                hasAdded = true;
                                break;
                            }
                        }

                        if(!hasAdded)m_classifyCount.add(classify);

                        break;
                    }
                }
                // With groups 1, 2 and 4 and m_classifyCount starting as [1], completions for 2
                // and then 4 bring the size to 3, which equals the group count, so the page
                // becomes COMPLETE.
                allDownloadComplete = m_classifyCount.size() == count;
                if(allDownloadComplete)
                {
                    m_uiEnabled = true;
                    m_state = COMPLETE;
                    setDownloadBtnState(m_state);
                }
                else
                {
                    m_state = DOWNLOADING;
                    // The loading icon is only reapplied while a download-all is in progress.
                    if(!m_uiEnabled)setDownloadBtnState(m_state);
                }
            }
        }

        @Override
        public void onFailed(boolean isThumb)
        {
            // Thumbnail failures only trigger one network check. Download failures show the
            // failure dialog and return the page to PREPARE so the user can retry.
            if(isThumb)
            {
                if(!m_isChecked)checkNetState();
            }
            else
            {
                if(m_dialog != null && !m_dialog.isShowing())
                {
                    m_dialog.show();
                }
                m_state = PREPARE;
                m_uiEnabled = true;
                setDownloadBtnState(m_state);
            }
        }

        @Override
        public void unLockSuccess()
        {
            // Retries download-all after a row unlocks. The same m_uiEnabled and state guards
            // apply.
            m_clickListener.onClick(m_downloadAllBtn);
        }

        @Override
        public void onBack() {
            m_clickListener.onClick(m_backBtn);
        }
    };
}
