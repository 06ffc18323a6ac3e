package cn.garmevio.advanced;

import android.app.Activity;
import android.content.Context;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.garmevio.CardUpdate.CardUpdate;
import cn.garmevio.beautify2.AsetUnlock;
import cn.garmevio.beautify2.BeautifyPage2;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.resource.DecorateResMgr;
import cn.garmevio.resource.FrameResMgr;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastHSV;
import java.util.ArrayList;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.NetConfigure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import tian.utils.WaitAnimDialog;

/**
 * Editing page with a top bar (back, undo, redo, save) and a central view area. It also has a
 * horizontally scrolling tool row and an ok/cancel bar that overlays that row.
 */
public class AdvancedPage extends FrameLayout implements IPage {
    protected View m_view;
    protected CardUnlock m_cardUnlock;
    protected BannerCore2 m_banner1;
    protected BannerCore2 m_banner2;
    protected BannerCore2 m_banner3;
    private FrameLayout m_topBarFr;
    private ImageView m_backBtn;
    protected ImageView m_resourceLogo;
    private ImageView m_undoBtn;
    private ImageView m_redoBtn;
    private ImageView m_saveBtn;
    private ImageView m_okBtn;
    private ImageView m_cancelBtn;
    private FrameLayout m_bottomBarFr;
    private HorizontalScrollView m_btnBarFr;
    private MyTempButton m_clipBtn;
    private MyTempButton m_frameBtn;
    private MyTempButton m_pendantBtn;
    private MyTempButton m_glassBtn;
    private MyTempButton m_brushBtn;
    private MyTempButton m_cardBtn;
    private MyTempButton m_textBtn;
    private MyTempButton m_mosaicBtn;
    private MyTempButton m_slimmingBtn;
    private MyTempButton m_acneBtn;
    private int m_topBarHeight;
    private int m_btnBarHeight;
    private int m_bottomBarHeight;
    private FastHSV m_cardList;
    protected FrameLayout m_viewFr;
    /**
     * Static, so the history and its position are shared by every AdvancedPage instance and
     * outlive any single page.
     */
    protected static ArrayList<String> s_storeData = new ArrayList<>();
    protected static int s_index = -1;
    protected Toast m_unlockTip;
    protected int DEF_IMG_SIZE;
    protected boolean m_uiEnabled;
    protected boolean m_cmdEnabled;
    protected HandlerThread m_imageThread;
    protected AdvancedHandler m_mainHandler;

    private int m_frW;
    private int m_frH;
    private RecommendItemConfig m_frameItemConfig;

    protected WaitAnimDialog m_waitDlg;

    public AdvancedPage(Context context) {
        super(context);
        // InitData must run before InitUI, because InitUI reads the heights, frame sizes and
        // listeners set up there.
        InitData();
        InitUI();
    }

    public AdvancedPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitData();
        InitUI();
    }

    public AdvancedPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        InitData();
        InitUI();
    }

    protected void InitData()
    {
        // The context must be an Activity, or this cast throws. This runs before the size fields
        // below read ShareData's screen values and PxToDpi_xhdpi.
        ShareData.InitData((Activity) getContext());
        BeautifyPage2.ResetData(true);//更新数据
        // The UI handler must exist before m_mainHandler, which receives it. m_UIHandler is
        // declared at the bottom of the class but is assigned here first.
        m_UIHandler = new UIHandler();
        m_imageThread = new HandlerThread("my_handler_thread");
        // The thread must be started before getLooper. HandlerThread.getLooper returns null for a
        // thread that is not alive, so m_mainHandler would have no looper.
        m_imageThread.start();
        // Messages sent to m_mainHandler run on my_handler_thread, not the UI thread. Results are
        // passed back through m_UIHandler.
        m_mainHandler = new AdvancedHandler(m_imageThread.getLooper(), getContext(), m_UIHandler);
        DEF_IMG_SIZE = Configure.getConfigInfo().nPhotoSize;
        // The UI starts disabled while commands start enabled.
        m_uiEnabled = false;
        m_cmdEnabled = true;
        m_topBarHeight = ShareData.PxToDpi_xhdpi(100);
        m_bottomBarHeight = ShareData.PxToDpi_xhdpi(122);
        m_btnBarHeight = ShareData.PxToDpi_xhdpi(122);

        m_frW = ShareData.m_screenWidth;
        // Rounded down to an even width, e.g. 1081 becomes 1080. An already even width is
        // unchanged.
        m_frW = m_frW - (m_frW % 2);
        // The centre area gets the screen height left between the top bar and the bottom bar, also
        // forced even.
        m_frH = ShareData.m_screenHeight - m_bottomBarHeight - m_topBarHeight;
        m_frH = m_frH - (m_frH % 2);

        AdvancedResMgr.s_textDrawer.resetNetFlag();
        m_frameItemConfig = new RecommendItemConfig(getContext(), false);
        CardUpdate.getInstance().addDownloadListener(m_frameDownloadListener);
        // The global downloader may be null, in which case no download listener is added.
        if(PocoCamera.s_downloader != null) {
            PocoCamera.s_downloader.AddDownloadListemer(m_downloadLst);
        }
        m_cardUnlock = new CardUnlock((Activity) getContext(), new AsetUnlock.Callback() {
            @Override
            public void OnUnlockFinish() {
                TongJi2.AddCountByRes(getContext(), R.integer.美化_卡片_解锁成功);
                // The card list may not have been created yet when the unlock finishes, so both
                // Unlock calls are skipped in that case.
                if(m_cardList != null && m_cardList.m_view != null) {
                    ((FastDynamicListV2)m_cardList.m_view).Unlock(471);
                    ((FastDynamicListV2)m_cardList.m_view).Unlock(465);
                }
                // The success tip is shown for any unlockCard value other than 2.
                if(NetConfigure.getNetConfigureInfo().unlockCard != 2) {
                    // The toast and its custom view are built on first use only and reused for
                    // later unlocks. The toast holds the application context.
                    if(m_unlockTip == null) {
                        m_unlockTip = new Toast(getContext().getApplicationContext());
                        TextView helpView = new TextView(getContext());
                        helpView.setBackgroundResource(R.drawable.framework_toast_bk);
                        helpView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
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

            @Override
            public void OnUnlockBtn() {

            }

            @Override
            public void OnCancel() {

            }
        });

        // Banner creation and update checks are queued with post rather than run inside the
        // constructor.
        post(new Runnable() {
            @Override
            public void run() {
                m_banner1 = new BannerCore2("theme_mapping", m_bannerCB);
                m_banner1.CheckUpdate();
                m_banner2 = new BannerCore2("theme_frame", m_bannerCB);
                m_banner2.CheckUpdate();
                m_banner3 = new BannerCore2("decoration_icon", m_bannerCB);
                m_banner3.CheckUpdate();
            }
        });
    }

    private void InitUI() {
        setBackgroundColor(0xffedede9);

        //top bar
        {
            {
                m_topBarFr = new FrameLayout(getContext());
                // The cast requires the resource to be a bitmap drawable. Repeating on X lets the
                // bar background tile across any screen width.
                BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.framework_top_bar_bg);
                bmpDraw.setTileModeX(TileMode.REPEAT);
                m_topBarFr.setBackgroundDrawable(bmpDraw);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, m_topBarHeight);
                fl.gravity = Gravity.LEFT | Gravity.TOP;
                m_topBarFr.setLayoutParams(fl);
                addView(m_topBarFr);
            }

            {
                m_backBtn = new ImageView(getContext());
                m_backBtn.setBackgroundResource(R.drawable.framework_back_btn);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                m_backBtn.setLayoutParams(fl);
                m_topBarFr.addView(m_backBtn);
                m_backBtn.setOnClickListener(m_btnListener);
            }

            {
                m_undoBtn = new ImageView(getContext());
                m_undoBtn.setImageResource(R.drawable.framework_undo_btn1);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                // The undo button's left edge sits 100 xhdpi px left of the screen centre.
                fl.leftMargin = (ShareData.m_screenWidth / 2) - ShareData.PxToDpi_xhdpi(100);
                m_undoBtn.setLayoutParams(fl);
                m_topBarFr.addView(m_undoBtn);
                m_undoBtn.setOnClickListener(m_btnListener);
            }

            {
                m_redoBtn = new ImageView(getContext());
                m_redoBtn.setImageResource(R.drawable.framework_redo_btn1);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                // The redo button mirrors undo: its right edge sits 100 xhdpi px right of the
                // centre.
                fl.rightMargin = (ShareData.m_screenWidth / 2) - ShareData.PxToDpi_xhdpi(100);
                m_redoBtn.setLayoutParams(fl);
                m_topBarFr.addView(m_redoBtn);
                m_redoBtn.setOnClickListener(m_btnListener);
            }

            {
                m_saveBtn = new ImageView(getContext());
                m_saveBtn.setBackgroundResource(R.drawable.framework_save_btn);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                m_saveBtn.setLayoutParams(fl);
                m_topBarFr.addView(m_saveBtn);
                m_saveBtn.setOnClickListener(m_btnListener);
            }
        }

        //center
        {
            {
                m_viewFr = new FrameLayout(getContext());
                // Uses the even width and height from InitData and sits directly below the top
                // bar.
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW, m_frH);
                fl.gravity = Gravity.LEFT | Gravity.TOP;
                fl.topMargin = m_topBarHeight;
                m_viewFr.setLayoutParams(fl);
                addView(m_viewFr);
            }
        }

        //bottom
        {
            //bk
            {
                m_btnBarFr = new HorizontalScrollView(getContext());
                BitmapDrawable bk = (BitmapDrawable) getResources().getDrawable(R.drawable.advanced_bottom_bar_bk_out);
                bk.setTileModeX(TileMode.REPEAT);
                m_btnBarFr.setBackgroundDrawable(bk);
                // The scroll bar is hidden, but the row still scrolls when wider than the screen.
                m_btnBarFr.setHorizontalScrollBarEnabled(false);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, m_btnBarHeight);
                fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
                m_btnBarFr.setLayoutParams(fl);
                addView(m_btnBarFr);

                //btn bar
                {
                    LinearLayout btnList = new LinearLayout(getContext());
                    btnList.setGravity(Gravity.CENTER_VERTICAL);
                    FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    btnList.setLayoutParams(fl1);
                    m_btnBarFr.addView(btnList);

                    // The row width is shared by a count of tool buttons: seven fixed ones, plus
                    // the text button when PocoEntry.s_img_res is non-null. The acne and slimming
                    // buttons are not counted here.
                    int num = 7;
                    boolean need_text = false;
                    if(PocoEntry.s_img_res != null)
                    {
                        num += 1;
                        need_text = true;
                    }
                    int btn_w = ShareData.m_screenWidth / num;
                    int card_w;
                    // If an equal share would be narrower than 122 xhdpi px, fixed widths are used
                    // instead and the row scrolls horizontally. It uses 122 only for resScale
                    // strictly between 2 and 3, and 130 otherwise.
                    if(btn_w < ShareData.PxToDpi_xhdpi(122))
                    {
                        if(ShareData.m_resScale > 2.0f && ShareData.m_resScale < 3.0f) {
                            btn_w = ShareData.PxToDpi_xhdpi(122);
                        }
                        else {
                            btn_w = ShareData.PxToDpi_xhdpi(130);
                        }
                        card_w = btn_w;
                    }
                    else
                    {
                        // The card button takes whatever the division left over, so the counted
                        // row fills the screen exactly. For example, a 1080 px screen with 7
                        // buttons gives btn_w 154 and card_w 1080 - 6*154 = 156.
                        card_w = ShareData.m_screenWidth - btn_w * (num - 1);
                    }

                    //裁剪
                    {
                        m_clipBtn = new MyTempButton(getContext());
                        m_clipBtn.InitButton(R.drawable.advanced_beautify_clip_btn_out, R.drawable.advanced_beautify_clip_btn_over, "裁剪", m_btnListener);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(btn_w, ViewGroup.LayoutParams.WRAP_CONTENT);
                        m_clipBtn.setLayoutParams(ll);
                        btnList.addView(m_clipBtn);
                        m_clipBtn.setOnClickListener(m_btnListener);
                    }

                    //边框
                    {
                        m_frameBtn = new MyTempButton(getContext());
                        m_frameBtn.InitButton(R.drawable.advanced_beautify_frame_btn_out, R.drawable.advanced_beautify_frame_btn_over, "相框", m_btnListener);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(btn_w, ViewGroup.LayoutParams.WRAP_CONTENT);
                        m_frameBtn.setLayoutParams(ll);
                        btnList.addView(m_frameBtn);
                        m_frameBtn.setOnClickListener(m_btnListener);
                        // The "new" badges are set only from the flags as they are at construction
                        // time.
                        if(FrameResMgr.m_hasNewRes){
                            m_frameBtn.SetNewFlag2(true);
                        }
                    }

                    //挂件
                    {
                        m_pendantBtn = new MyTempButton(getContext());
                        m_pendantBtn.InitButton(R.drawable.advanced_beautify_pendant_btn_out, R.drawable.advanced_beautify_pendant_btn_over, "贴图", m_btnListener);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(btn_w, ViewGroup.LayoutParams.WRAP_CONTENT);
                        m_pendantBtn.setLayoutParams(ll);
                        btnList.addView(m_pendantBtn);
                        m_pendantBtn.setOnClickListener(m_btnListener);
                        if(DecorateResMgr.m_hasNewRes){
                            m_pendantBtn.SetNewFlag2(true);
                        }
                    }

                    //毛玻璃
                    {
                        m_glassBtn = new MyTempButton(getContext());
                        m_glassBtn.InitButton(R.drawable.advanced_beautify_glass_btn_out, R.drawable.advanced_beautify_glass_btn_over, "毛玻璃", m_btnListener);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(btn_w, ViewGroup.LayoutParams.WRAP_CONTENT);
                        m_glassBtn.setLayoutParams(ll);
                        btnList.addView(m_glassBtn);
                        m_glassBtn.setOnClickListener(m_btnListener);
                    }

                    //马赛克
                    {
                        m_mosaicBtn = new MyTempButton(getContext());
                        m_mosaicBtn.InitButton(R.drawable.advanced_beautify_mosaic_btn_out, R.drawable.advanced_beautify_mosaic_btn_over, "马赛克", m_btnListener);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(btn_w, ViewGroup.LayoutParams.WRAP_CONTENT);
                        m_mosaicBtn.setLayoutParams(ll);
                        btnList.addView(m_mosaicBtn);
                        m_mosaicBtn.setOnClickListener(m_btnListener);
                    }

                    //画笔
                    {
                        m_brushBtn = new MyTempButton(getContext());
                        m_brushBtn.InitButton(R.drawable.advanced_beautify_brush_btn_out, R.drawable.advanced_beautify_brush_btn_over, "指尖魔法", m_btnListener);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(btn_w, ViewGroup.LayoutParams.WRAP_CONTENT);
                        m_brushBtn.setLayoutParams(ll);
                        btnList.addView(m_brushBtn);
                        m_brushBtn.setOnClickListener(m_btnListener);
                        if(Configure.queryHelpFlag(AdvancedResMgr.BRUSH_NEW_FLAG)) {
                            m_brushBtn.SetNewFlag2(true);
                        }
                    }

                    //卡片
                    {
                        m_cardBtn = new MyTempButton(getContext());
                        m_cardBtn.InitButton(R.drawable.advanced_beautify_card_btn_out, R.drawable.advanced_beautify_card_btn_over, "卡片", m_btnListener);
                        // The card button gets card_w so it absorbs the width remainder.
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(card_w, ViewGroup.LayoutParams.WRAP_CONTENT);
                        m_cardBtn.setLayoutParams(ll);
                        btnList.addView(m_cardBtn);
                        m_cardBtn.setOnClickListener(m_btnListener);
                    }

                    //文字
                    if(need_text)
                    {
                        m_textBtn = new MyTempButton(getContext());
                        m_textBtn.InitButton(R.drawable.advanced_beautify_text_btn_out, R.drawable.advanced_beautify_text_btn_over, "文字", m_btnListener);
                        // The text button also uses card_w, not btn_w.
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(card_w, ViewGroup.LayoutParams.WRAP_CONTENT);
                        m_textBtn.setLayoutParams(ll);
                        btnList.addView(m_textBtn);
                        m_textBtn.setOnClickListener(m_btnListener);
                    }

                    //祛痘
                    m_acneBtn = new MyTempButton(getContext());
                    m_acneBtn.InitButton(R.drawable.advanced_beautify_acne_btn_out, R.drawable.advanced_beautify_acne_btn_over, "祛痘", m_btnListener);
                    // Acne and slimming are each half the screen wide. Together they add one
                    // screen width past the counted row, so they are only reached by scrolling.
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ShareData.m_screenWidth/2, ViewGroup.LayoutParams.WRAP_CONTENT);
                    m_acneBtn.setLayoutParams(ll);
                    btnList.addView(m_acneBtn);
                    m_acneBtn.setOnClickListener(m_btnListener);

                    //瘦身
                    m_slimmingBtn = new MyTempButton(getContext());
                    m_slimmingBtn.InitButton(R.drawable.advanced_beautify_slimming_btn_out, R.drawable.advanced_beautify_slimming_btn_over, "瘦身", m_btnListener);
                    LinearLayout.LayoutParams ll3 = new LinearLayout.LayoutParams(ShareData.m_screenWidth/2, ViewGroup.LayoutParams.WRAP_CONTENT);
                    m_slimmingBtn.setLayoutParams(ll3);
                    btnList.addView(m_slimmingBtn);
                    m_slimmingBtn.setOnClickListener(m_btnListener);
                }

                //扩展资源 logo
                {
                    m_resourceLogo = new ImageView(getContext());
                    m_resourceLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    fl1.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    // The logo sits 90 xhdpi px above the bottom bar height, over the tool bar
                    // area. It stays GONE until shown elsewhere.
                    fl1.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(90);
                    m_resourceLogo.setLayoutParams(fl1);
                    m_resourceLogo.setVisibility(GONE);
                    addView(m_resourceLogo);
                    m_resourceLogo.setOnClickListener(m_btnListener);
                }
            }

            //bottom bar
            {
                // Same height and bottom gravity as the tool bar. Because it is added later, the
                // ok/cancel bar draws over the tool bar when visible.
                m_bottomBarFr = new FrameLayout(getContext());
                BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.advanced_bottom_bar_bk_out);
                bmpDraw.setTileModeX(TileMode.REPEAT);
                m_bottomBarFr.setBackgroundDrawable(bmpDraw);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, m_bottomBarHeight);
                fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
                m_bottomBarFr.setLayoutParams(fl);
                // It starts hidden; the tool bar is what shows first.
                m_bottomBarFr.setVisibility(GONE);
                addView(m_bottomBarFr);

                //close button
                {
                    m_cancelBtn = new ImageView(getContext());
                    m_cancelBtn.setImageResource(R.drawable.framework_close_btn);
                    FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    fl1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    fl1.leftMargin = ShareData.PxToDpi_xhdpi(21);
                    m_cancelBtn.setLayoutParams(fl1);
                    m_cancelBtn.setOnClickListener(m_btnListener);
                    m_bottomBarFr.addView(m_cancelBtn);
                }

                //ok button
                {
                    m_okBtn = new ImageView(getContext());
                    m_okBtn.setImageResource(R.drawable.framework_ok_btn);
                    FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    fl1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    fl1.rightMargin = ShareData.PxToDpi_xhdpi(21);
                    m_okBtn.setLayoutParams(fl1);
                    m_okBtn.setOnClickListener(m_btnListener);
                    m_bottomBarFr.addView(m_okBtn);
                }
            }
        }

        // The wait dialog needs the page's context to be an Activity.
        m_waitDlg = new WaitAnimDialog((Activity) getContext());//等待动画

        SetMode(false);
    }

    /**
     * Switches undo and redo between their enabled and disabled images from the shared history
     * position.
     */
    private void UpdateUndoRedoBtnState()
    {
        // s_index is the current position in s_storeData, and -1 means nothing is stored. Undo
        // lights only from position 1 on, so entry 0 is never undone past.
        if(s_index > 0)
        {
            m_undoBtn.setImageResource(R.drawable.framework_undo_btn2);
        }
        else
        {
            m_undoBtn.setImageResource(R.drawable.framework_undo_btn1);
        }
        // Redo lights while an entry exists after the current one. For example, size 3 and index 1
        // enables redo; index 2 disables it.
        if(s_index + 1 < s_storeData.size())
        {
            m_redoBtn.setImageResource(R.drawable.framework_redo_btn2);
        }
        else
        {
            m_redoBtn.setImageResource(R.drawable.framework_redo_btn1);
        }
    }

    protected UIHandler m_UIHandler;
}
