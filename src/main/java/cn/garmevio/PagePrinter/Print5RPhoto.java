/*
 * Builds a photo-print editing page: the user fills a strip of slots (nine per page, times the
 * page count), adjusts each photo's frame, zoom, rotation and brightness in a GrilView editor, and
 * then the page composites every page onto a background image with ProcessorV2, zips the results
 * and opens an order page in WebActivity. img_array holds one ImageShow per slot, and currentIndex
 * marks the slot shown in the editor; savemItem clones the editor's live shape m_view.m_img into
 * that slot before another slot is shown. Loading and compositing run on worker threads and post
 * their UI work to the main looper. handler1 turns per-slot progress into dialog text and sets
 * upload_state once the final slot is drawn. The next button triggers pieceImage and, from it,
 * UpLoad; onBack offers to keep or drop a draft whenever s_loseInquire is set.
 */
package cn.garmevio.PagePrinter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.image.filter;
import cn.garmevio.imagecore.ProcessorV2;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.MakeBmpV2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.ImageButton;
import my.zaldeZo.PLog;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class Print5RPhoto extends RelativeLayout implements IPage
{
    /**
     * One ImageShow per thumbnail slot, rebuilt by setImgLayout with imgMaxSize entries; an index
     * into this list is the slot number used by currentIndex, saveAll and the toolbar callbacks.
     */
    private ArrayList<ImageShow> img_array = new ArrayList<ImageShow>();
    /**
     * Frame styles filled by setBigFrame; a slot's getFrameId indexes this list, and refresh reads
     * the chosen entry's fractional margins.
     */
    private ArrayList<FrameItem> mframeList = new ArrayList<FrameItem>();

    private FrameLayout frameLay;
    private ToolBarView mToolBarView;//底部工具栏

    private HorizontalScrollView mImgScroll;
    private LinearLayout mImgScrollLay;
    /**
     * Editor view; its m_img is the shape being edited right now, which savemItem clones into a
     * slot and OnImg or OnImg2 replace when another slot is shown.
     */
    private GrilView m_view;

    private LinearLayout mainLay;
    private RelativeLayout mTopBar, mImgLay;
    private ImageButton mBackBtn;
    private ImageButton mSubOrderBtn;
    private TextView mTitle;

    private ProgressDialog mProgressDialog;
    /**
     * Progress text shown by pieceImage; handler1 overwrites it with a count, prefixed by messge2,
     * which carries the auto-fill notice when empty slots were filled with copies.
     */
    private String messge;
    private String messge2;

    /**
     * Frame type and frame index chosen by setType; reSetFrame2 hands them to any slot whose frame
     * id is still -1.
     */
    private int mType;
    private ImageShow mImageShow;
    private String mSerial;
    private String zipFile;
    /**
     * Static, so it is shared by every instance; set by any edit, cleared before upload and by the
     * onBack dialog, and read by onBack to decide whether to ask about the draft.
     */
    private static boolean s_loseInquire;
    /**
     * Lookup values passed to ProcessorV2.Fill_Step2DrawImage; OnSave picks num1 by the slot's
     * column (index % 3) and num2 by its row (index / 3) within a page.
     */
    private Integer[] num1, num2;
    private RelativeLayout reMainLay;
    /**
     * Request codes handled in onActivityResult_2: ADD_CODE returns several paths for empty slots,
     * ADD_SINGER_CODE returns a replacement for the current slot.
     */
    protected static final int ADD_CODE = 10;
    protected static final int ADD_SINGER_CODE = 13;

    /**
     * Editor size (m_frW, m_frH), thumbnail size and decode target size, all computed by
     * setNumeber before initialize, because initialize and the layouts it creates read them.
     */
    private int m_ThumbW, m_ThumbH, m_scaleW, m_scaleH, m_frW, m_frH;
    private String filePath;
    /**
     * Static, so a new page shares the selection index with any earlier instance; setNumeber
     * resets it to 0.
     */
    private static int currentIndex;
    /**
     * Set by handler1 when the progress count reaches img_array.size(); pieceImage uploads only
     * when it is set, and onBack saves a draft only while it is false.
     */
    private boolean upload_state;//判断是否可以上传
    /**
     * Drawable ids swapped on a thumbnail's cover view: border_color_select for the chosen slot,
     * border_color_over for the others.
     */
    private int border_color_select, border_color_over;
    /**
     * rBorder is a container 6 scaled pixels larger than the editor; rBorder2 is the highlight
     * rectangle inside it, created lazily by setFrameChoose after the first image loads, which is
     * why later code checks it for null.
     */
    private RelativeLayout rBorder, rBorder2;//边框
    private RelativeLayout.LayoutParams frameParams;

    /**
     * Unadjusted bitmap of the current slot; brightness changes are applied to a copy of it, so
     * repeated slider moves start from the source instead of compounding.
     */
    private Bitmap curBit;
    /**
     * Set by the delete-draft choice in onBack so the later back pass skips saving the draft.
     */
    boolean mDeleteHistory;
    protected static final String RES_ASSET_FOLDE = "pococas";
    private static final int ID_TOPBAR_LAY = 1;
    private static final int ID_ORDER_BTN = 2;
    private ArrayList<String> images = new ArrayList<String>();
    private static String GOODS_ID = "2";
    private int frameId;
    /**
     * Static slot index being rendered by OnSave; the MakeOutputImg callback reads it to find that
     * slot's brightness value, and -1 means no save has run yet.
     */
    private static int curIndex = -1;
    /**
     * Brightness value for the current slot; -1 means the slot was never adjusted, and
     * MakeOutputImg also skips 0.
     */
    private int curSeekValue = 0;

    /**
     * Name of the background image that pieceImage copies from the pococas asset folder into the
     * printer directory the first time it is missing.
     */
    private static String mPulzzeBgPath = "pictureprint_bg3.temp";
    private int mQuality;
    private int frameType = 0;
    /**
     * Output height passed to GrilView.GetOutputBmp for each slot drawn into the composite.
     */
    private int saveSizeH;
    private static final int MAX_BRI = 40;
    private static final int MAX_CONT = 30;
    private static final int MAX_OPA = 179;

    /**
     * Slots per printed page; imgMaxSize is mPages times this, so two pages give 18 slots.
     */
    private final int mSingerMaxSize = 9;
    private int mPages = 1;
    private int imgMaxSize = 9;

    /**
     * setNumeber must run before initialize: initialize sizes its views from m_frW, m_frH and the
     * thumbnail sizes, and the slot code reads mframeList, which setBigFrame fills.
     */
    public Print5RPhoto(Context context)
    {
        super(context);
        setNumeber(context);
        initialize(context);
    }

    public Print5RPhoto(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setNumeber(context);
        initialize(context);
    }

    public Print5RPhoto(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setNumeber(context);
        initialize(context);
    }

    /**
     * Builds a vertical mainLay (top bar, weighted editor area, thumbnail strip) and then
     * reMainLay, which is added afterwards so it draws over everything as the help overlay.
     */
    private void initialize(final Context context)
    {
        setBackgroundColor(0xffddd9cf);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainLay = new LinearLayout(context);
        mainLay.setOrientation(LinearLayout.VERTICAL);
        addView(mainLay, lparams);

        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        reMainLay = new RelativeLayout(context);
        // Translucent dark backdrop behind the help image.
        reMainLay.setBackgroundColor(0x4c000000);
        addView(reMainLay, rparams);
        reMainLay.setVisibility(View.GONE);
        // A tap anywhere on the overlay reaches mClickListener, which clears the help flag and
        // hides it.
        reMainLay.setOnClickListener(mClickListener);
        RelativeLayout.LayoutParams rparams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rparams1.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView imgDialog = new ImageView(context);
        imgDialog.setImageResource(R.drawable.lomo_print_dialog);
        reMainLay.addView(imgDialog, rparams1);
        setImgDialog(context);

        LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mTopBar = new RelativeLayout(context);
        mTopBar.setBackgroundResource(R.drawable.frame_topbar_bk);
        mTopBar.setId(ID_TOPBAR_LAY);
        mainLay.addView(mTopBar, lparams1);

        RelativeLayout.LayoutParams rparams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rparams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rparams2.addRule(RelativeLayout.CENTER_VERTICAL);

        mBackBtn = new ImageButton(context);
        mBackBtn.setButtonImage(R.drawable.framework_back_btn_out, R.drawable.framework_back_btn_over);
        mTopBar.addView(mBackBtn, rparams2);
        mBackBtn.setOnClickListener(mClickListener);

        RelativeLayout.LayoutParams rparams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rparams3.addRule(RelativeLayout.CENTER_IN_PARENT);

        mTitle = new TextView(context);
        mTitle.setTextSize(20);
        mTitle.setText("印品效果");
        mTitle.setTextColor(0xff8c8c8a);
        mTopBar.addView(mTitle, rparams3);

        RelativeLayout.LayoutParams rparams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rparams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rparams4.addRule(RelativeLayout.CENTER_VERTICAL);
        rparams4.rightMargin = Utils.getRealPixel(10);

        mSubOrderBtn = new ImageButton(context);
        mSubOrderBtn.setId(ID_ORDER_BTN);
        mSubOrderBtn.setButtonImage(R.drawable.lomo_photolomo_next, R.drawable.lomo_photolomo_next_hover);
        mTopBar.addView(mSubOrderBtn, rparams4);
        mSubOrderBtn.setOnClickListener(mClickListener);

        LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lparams2.weight = 1;
        lparams2.gravity = Gravity.CENTER;
        mImgLay = new RelativeLayout(context);
        mainLay.addView(mImgLay, lparams2);

        // The background panel is 70 by 60 scaled pixels larger than the editor and centred, so it
        // shows around frameLay.
        RelativeLayout.LayoutParams rparams5 = new RelativeLayout.LayoutParams(m_frW + Utils.getRealPixel2(70), m_frH + Utils.getRealPixel2(60));
        rparams5.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout imgBg = new RelativeLayout(context);
        imgBg.setBackgroundResource(R.drawable.lomo_photolomo_photobgb3);
        mImgLay.addView(imgBg, rparams5);
        // The editor area stays hidden until setImgThumb finishes slot 0.
        mImgLay.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams rparams6 = new RelativeLayout.LayoutParams(m_frW, m_frH);
        rparams6.addRule(RelativeLayout.CENTER_IN_PARENT);
        frameLay = new FrameLayout(context);
        frameLay.setBackgroundColor(0);
        mImgLay.addView(frameLay, rparams6);

        // Centred and 6 scaled pixels larger than the editor, so the 3-pixel bars of rBorder2 can
        // sit just outside the edit area.
        RelativeLayout.LayoutParams rparams7 = new RelativeLayout.LayoutParams(m_frW + Utils.getRealPixel2(6), m_frH + Utils.getRealPixel2(6));
        rparams7.addRule(RelativeLayout.CENTER_IN_PARENT);
        rBorder = new RelativeLayout(context);
        mImgLay.addView(rBorder, rparams7);

        LinearLayout.LayoutParams lparams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mImgScroll = new HorizontalScrollView(context);
        mImgScroll.setScrollContainer(false);
        // The strip background bitmap is tiled horizontally so it covers any number of thumbnails.
        BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.lomo_photolomo_bg_thumb2));
        bmpDraw.setTileModeX(Shader.TileMode.REPEAT);
        mImgScroll.setBackgroundDrawable(bmpDraw);
        mainLay.addView(mImgScroll, lparams3);

        LinearLayout.LayoutParams lparams4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mImgScrollLay = new LinearLayout(context);
        mImgScrollLay.setGravity(Gravity.CENTER_VERTICAL);
        mImgScroll.addView(mImgScrollLay, lparams4);

        // setImgLayout adds m_view to frameLay before setToolbar adds the toolbar to mImgLay, so
        // the toolbar is added after the editor area's other children and draws above them.
        setImgLayout(context);//初始化下面项目控件
        setToolbar(context);
    }

    /**
     * Shows the overlay only while the help flag is still set; the flag is cleared when the
     * overlay is tapped and also when setPhotos or setItems runs.
     */
    private void setImgDialog(final Context context)
    {
        if(Configure.queryHelpFlag("print5rphoto_intro1.0"))
        {
            if(reMainLay.getVisibility() == View.GONE)
            {
                reMainLay.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * One listener serves the overlay, both top-bar buttons and every thumbnail and delete icon;
     * the final branch finds the slot by comparing v with each slot's views.
     */
    View.OnClickListener mClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if(v == reMainLay)
            {
                if(reMainLay.getVisibility() == View.VISIBLE)
                {
                    Configure.clearHelpFlag("print5rphoto_intro1.0");
                    reMainLay.setVisibility(View.GONE);
                }
            }
            else if(v == mBackBtn)
            {
                PocoCamera.main.onBackPressed();
            }
            else if(v == mSubOrderBtn)
            {
                // Saves the editor state into the current slot first, so its last zoom or rotation
                // is included in the composite.
                TongJi2.AddCountByRes(getContext(), R.integer.冲印_马上制作_下一步);
                savemItem(currentIndex);
                if(Utils.isNetworkAvailable())
                {
                    //上传
                    ArrayList<Integer> not_has = getPathInt(0);
                    int nullCount = not_has.size();//图片为空数量
                    messge = "开始打包....";
                    // Empty slots are filled by cycling through the filled ones in order. With
                    // slots 0 and 1 filled out of 9, slots 2 to 8 get copies of 0,1,0,1,0,1,0. If
                    // no slot is filled, nothing further happens.
                    if(nullCount > 0)
                    {
                        ArrayList<Integer> has = getPathInt(1);//判断有无图片
                        not_has = getPathInt(0);
                        if(has != null && has.size() > 0)
                        {
                            int hasIndex = 0;
                            for(int i = 0; i < not_has.size(); i++)
                            {
                                if(hasIndex == has.size())
                                    hasIndex = 0;
                                copyImg(not_has.get(i), has.get(hasIndex));
                                // copyImg copies the thumbnail only when the source has one;
                                // otherwise the thumbnail is decoded again on a worker thread.
                                if(img_array.get(not_has.get(i)).getmImg_thumb() == null)
                                {
                                    setImgThumb(not_has.get(i));
                                }
                                else
                                {
                                    img_array.get(not_has.get(i)).getmImageView().setImageBitmap(img_array.get(not_has.get(i)).getmImg_thumb());
                                }
                                hasIndex++;
                            }
                            // Prefix telling the user that the photos will be repeated up to
                            // imgMaxSize.
                            messge2 = "照片未满" + imgMaxSize + "张,将加印到" + imgMaxSize + "张。\n";
                            pieceImage();
                        }
                    }
                    else
                    {
                        messge2 = " ";
                        pieceImage();
                    }
                    System.gc();
                }
                else
                {
                    // Without a network nothing is composited; only the message box is shown.
                    Utils.msgBox(getContext(), "网络链接不可用,请检查后重试！");
                }
            }
            else
            {
                for(int i = 0; i < img_array.size(); i++)
                {
                    if(v == img_array.get(i).getmImageView())
                    {
                        // Stores the editor shape in the slot being left before anything else
                        // changes, so switching slots keeps its edits.
                        savemItem(currentIndex);
                        // An empty slot opens the multi-picker with imgMaxSize and the current
                        // paths; the chosen paths come back through onActivityResult_2 under
                        // ADD_CODE.
                        if(img_array.get(i).getmPath() == null)
                        {
                            TongJi2.AddCountByRes(getContext(), R.integer.冲印_马上制作_添加照片);
                            mAllImage = getAllImage();
                            ((PrintPage)getParent()).choicePrintImage2(ADD_CODE, imgMaxSize, 1, mAllImage);
                        }
                        else
                        {
                            if(currentIndex != i)
                            {
                                // The full-size bitmap of the slot being left is recycled to save
                                // memory, and OnImg rebuilds it with createBit when that slot is
                                // shown again. The switch happens only when the current slot holds
                                // a photo.
                                if(img_array.get(currentIndex).getmPath() != null)
                                {
                                    if(img_array.get(currentIndex).getItem().m_bmp != null)
                                    {
                                        img_array.get(currentIndex).getItem().m_bmp.recycle();
                                        img_array.get(currentIndex).getItem().m_bmp = null;
                                    }
                                    OnImg(i);
                                }
                            }
                        }
                        System.gc();
                    }
                    else if(v == img_array.get(i).getmDel())
                    {
                        ArrayList<Integer> has = getPathInt(1);
                        // Deleting the last remaining photo asks for confirmation, then clears it
                        // and returns to the print page.
                        if(has != null && has.size() == 1)//最后一张
                        {
                            new AlertDialog.Builder(getContext()).setTitle("温馨提示：").setMessage("确定删除最后一张? 确定将返回上一页").setPositiveButton("确定", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    clearImg(has.get(0));
                                    PocoCamera.main.openPrintPage();
                                }
                            }).setNegativeButton("取消", null).show();

                        }
                        else if(has.size() > 1)
                        {
                            clearImg(i);
                            reFullPhoto();
                            if(i < has.size() - 1)
                                OnImg(i);
                            else
                                OnImg(has.size() - 2);
                        }
                        // Any delete counts as an unsaved change for onBack.
                        s_loseInquire = true;
                    }
                }
            }
        }
    };

    /**
     * Replaces the current slot's photo: shows a dialog, decodes the thumbnail on a worker thread,
     * then on the main thread sets it, reloads the slot in the editor and creates the highlight
     * border if it does not exist yet.
     */
    private void setImgThumbCur(final String path)
    {
        if(mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mProgressDialog = ProgressDialog.show(getContext(), "", "正在载入图片...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                img_array.get(currentIndex).setmPath(path);
                Bitmap bitThumb = getImgScale(currentIndex, img_array.get(currentIndex).getmPath(), m_scaleW, m_scaleH, m_ThumbW, m_ThumbH);
                img_array.get(currentIndex).setmImg_thumb(bitThumb);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        img_array.get(currentIndex).getmImageView().setImageBitmap(img_array.get(currentIndex).getmImg_thumb());
                        OnImg(currentIndex);
                        if(rBorder2 == null)
                            setFrameChoose(getContext());//创建相框边框
                        if(mProgressDialog != null)
                        {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        System.gc();
                    }
                });
            }
        }).start();
    }

    /**
     * Places rBorder2 from the current slot's frame margins, which are fractions of the editor
     * size: with m_left 0.05 and m_frW 540, leftMargin is (int)27.0 = 27.
     */
    private void refresh(Context context)// 刷新边框
    {
        frameParams.leftMargin = (int)(mframeList.get(img_array.get(currentIndex).getFrameId()).m_left * m_frW);
        frameParams.topMargin = (int)(mframeList.get(img_array.get(currentIndex).getFrameId()).m_top * m_frH);
        frameParams.rightMargin = (int)(mframeList.get(img_array.get(currentIndex).getFrameId()).m_right * m_frW);
        frameParams.bottomMargin = (int)(mframeList.get(img_array.get(currentIndex).getFrameId()).m_bottom * m_frH);
    }

    /**
     * Creates frameParams and rBorder2 with four 3-pixel bars on its left, top, right and bottom;
     * it stays hidden until refreshFrame shows it. Callers run OnImg first so the current slot
     * already has a frame id.
     */
    public void setFrameChoose(Context context)
    {// 加载边框
        frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        refresh(context);
        rBorder2 = new RelativeLayout(context);
        rBorder2.setVisibility(View.GONE);
        rBorder.addView(rBorder2, frameParams);
        int color = 0xff57c7cd;
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(Utils.getRealPixel2(3), RelativeLayout.LayoutParams.MATCH_PARENT);
        lparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout l = new RelativeLayout(context);
        l.setBackgroundColor(color);
        rBorder2.addView(l, lparams);

        RelativeLayout.LayoutParams tparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel2(3));
        tparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout t = new RelativeLayout(context);
        t.setBackgroundColor(color);
        rBorder2.addView(t, tparams);

        RelativeLayout.LayoutParams r2params = new RelativeLayout.LayoutParams(Utils.getRealPixel2(3), RelativeLayout.LayoutParams.MATCH_PARENT);
        r2params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout r = new RelativeLayout(context);
        r.setBackgroundColor(color);
        rBorder2.addView(r, r2params);

        RelativeLayout.LayoutParams bparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel2(3));
        bparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout b = new RelativeLayout(context);
        b.setBackgroundColor(color);
        rBorder2.addView(b, bparams);
    }

    /**
     * Rebuilds the editor and every slot; runs from initialize and setPrintPages. clearBit goes
     * first because it releases bitmaps reached through the old img_array entries.
     */
    public void setImgLayout(final Context context)
    {
        clearBit();
        // 设置图片表 初始化imgview
        img_array.clear();//前台排列的图像信息
        mImgScrollLay.removeAllViews();
        frameLay.removeAllViews();
        m_view = new GrilView(context, m_frW, m_frH);
        m_view.setOnClickListener(mClickListener);
        // GrilView calls back here to decode each layer; show-time pendants are decoded at half
        // the requested size, while output layers use the full size.
        m_view.InitData(new GrilView.ControlCallback()
        {
            @Override
            public void SelectPendant(int top_id)
            {
                PLog.out("SelectPendant " + top_id);
            }

            @Override
            public Bitmap MakeShowPendant(Object top_ex, int format_w, int format_h)
            {
                return MakeBmpV2.DecodeImage(context, top_ex, 0, -1, format_w / 2, format_h / 2, Bitmap.Config.ARGB_8888);
            }

            @Override
            public Bitmap MakeShowImg(Object img_ex, int format_w, int format_h)
            {
                return MakeBmpV2.DecodeImage(context, img_ex, 0, -1, format_w, format_h, Bitmap.Config.ARGB_8888);
            }

            @Override
            public Bitmap MakeShowFrame(Object ex, int format_w, int format_h)
            {
                return MakeBmpV2.DecodeImage(context, ex, 0, -1, format_w, format_h, Bitmap.Config.ARGB_8888);
            }

            @Override
            public Bitmap MakeShowBK(Object ex, int format_w, int format_h)
            {
                return MakeBmpV2.DecodeImage(context, ex, 0, -1, format_w, format_h, Bitmap.Config.ARGB_8888);
            }

            @Override
            public Bitmap MakeOutputPendant(Object top_ex, int format_w, int format_h)
            {
                return MakeBmpV2.DecodeImage(context, top_ex, 0, -1, format_w, format_h, Bitmap.Config.ARGB_8888);
            }

            @Override
            public Bitmap MakeOutputImg(Object img_ex, int format_w, int format_h)
            {
                Bitmap out = MakeBmpV2.DecodeImage(context, img_ex, 0, -1, format_w, format_h, Bitmap.Config.ARGB_8888);
                // OnSave sets curIndex just before GetOutputBmp, so the output image gets that
                // slot's brightness; values -1 and 0 leave the decode as is.
                if(curIndex != -1)
                {
                    curSeekValue = img_array.get(curIndex).getSeekValue();
                    if(curSeekValue != -1 && curSeekValue != 0)
                        out = filter.printAdjust(out, MAX_BRI, MAX_CONT, MAX_OPA, curSeekValue);
                }
                return out;
            }

            @Override
            public Bitmap MakeOutputFrame(Object ex, int format_w, int format_h)
            {
                return MakeBmpV2.DecodeImage(context, ex, 0, -1, format_w, format_h, Bitmap.Config.ARGB_8888);
            }

            @Override
            public Bitmap MakeOutputBK(Object ex, int format_w, int format_h)
            {
                return MakeBmpV2.DecodeImage(context, ex, 0, -1, format_w, format_h, Bitmap.Config.ARGB_8888);
            }

            // Tapping the editor shows or hides the toolbar.
            @Override
            public void onClick()
            {
                setToolVisible();
            }

            @Override
            public void onChange()
            {
                // Any change reported by the editor marks the work as unsaved.
                s_loseInquire = true;
            }

            @Override
            public int getRotation(Object img_ex)
            {
                // Images are handed to the editor as file paths, so img_ex is cast to String to
                // read the JPEG rotation.
                return Utils.getJpgRotation((String)img_ex);
            }

            @Override
            public ArrayList<FrameItem> getFrameList()
            {
                return mframeList;
            }
        });
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(m_frW, m_frH);
        fParams.gravity = Gravity.CENTER;
        m_view.setLayoutParams(fParams);
        frameLay.addView(m_view);
        // The buffer is created only after the view is added with its fixed m_frW by m_frH size.
        m_view.CreateViewBuffer();
        m_view.SetOperateMode(4);
        m_view.UpdateUI();
        // Creates imgMaxSize cells; only the first gets a left margin and only the last a right
        // one, and each ImageShow is added to img_array before ThumbItem stores its views into it.
        for(int i = 0; i < imgMaxSize; i++)
        {
            mImageShow = new ImageShow();
            img_array.add(mImageShow);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(m_ThumbW + Utils.getRealPixel(10), m_ThumbH + Utils.getRealPixel(10));
            if(i == 0)
                lparams.leftMargin = Utils.getRealPixel2(4);
            if(i == imgMaxSize - 1)
                lparams.rightMargin = Utils.getRealPixel2(4);
            lparams.topMargin = Utils.getRealPixel(5);
            lparams.bottomMargin = Utils.getRealPixel(5);
            lparams.gravity = Gravity.CENTER_VERTICAL;
            ThumbItem item = new ThumbItem(context, mImageShow);
            mImgScrollLay.addView(item, lparams);
        }
    }

    /**
     * One thumbnail cell; it stores its border, image, cover and delete views in the shared
     * ImageShow, so the page can restyle a slot by index alone.
     */
    private class ThumbItem extends RelativeLayout
    {
        private ImageShow mImageShow;
        ImageView thumbBgView;

        public ThumbItem(Context context, ImageShow imageShow)
        {
            super(context);
            mImageShow = imageShow;
            initialize(context);
        }

        private void initialize(Context context)
        {
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            RelativeLayout mborder = new RelativeLayout(context);
            // The cell starts invisible; setImgThumb makes loaded slots, and the empty slots after
            // the last loaded one, visible.
            mborder.setVisibility(View.INVISIBLE);
            mImageShow.setmRelativeLayout(mborder);
            addView(mborder, lparams);
            RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rparams.rightMargin = Utils.getRealPixel(10);
            rparams.leftMargin = Utils.getRealPixel(10);
            rparams.topMargin = Utils.getRealPixel(10);
            rparams.bottomMargin = Utils.getRealPixel(10);
            rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView img_thumb = new ImageView(context);
            mImageShow.setmImageView(img_thumb);
            // The add graphic is the view's background, so a thumbnail set later with
            // setImageBitmap draws over it.
            img_thumb.setBackgroundResource(R.drawable.lomo_photolomo_add);
            mborder.addView(img_thumb, rparams);
            mImageShow.getmImageView().setOnClickListener(mClickListener);
            RelativeLayout.LayoutParams rparams1 = new RelativeLayout.LayoutParams(m_ThumbW, m_ThumbH);
            rparams1.rightMargin = Utils.getRealPixel(5);
            rparams1.leftMargin = Utils.getRealPixel(5);
            rparams1.topMargin = Utils.getRealPixel(5);
            rparams1.bottomMargin = Utils.getRealPixel(5);
            rparams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            thumbBgView = new ImageView(context);
            mImageShow.setmCover(thumbBgView);
            // The cover sits above the thumbnail, and OnImg swaps it between the unselected and
            // selected drawables.
            thumbBgView.setImageResource(border_color_over);
            mborder.addView(thumbBgView, rparams1);

            RelativeLayout.LayoutParams rparams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rparams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rparams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ImageView img_del = new ImageView(context);
            mImageShow.setmDel(img_del);
            img_del.setImageResource(R.drawable.lomo_photolomo_del2);
            mborder.addView(img_del, rparams2);
            img_del.setOnClickListener(mClickListener);
            // Hidden at first; setDelIcon shows it only on the selected slot.
            img_del.setVisibility(View.GONE);
        }
    }

    private void setToolbar(Context context)
    {
        mToolBarView = new ToolBarView(context);
        mToolBarView.InitData(new ToolBarView.ToolBarCallback()
        {
            @Override
            public void onClickReplace()
            {
                ((PrintPage)getParent()).choicePrintImage(ADD_SINGER_CODE);
            }

            @Override
            public void OnSeekBarStop(int value)
            {
                PLog.out("debug", "value:" + curSeekValue);
                Message msg = new Message();
                msg.what = 1;
                handler1.sendMessage(msg);
            }

            @Override
            public void OnSeekBarChanged(int curValue)
            {
                curSeekValue = curValue;
            }

            @Override
            public void OnClickZoomOut()
            {
                m_view.m_img.m_scaleX -= 0.05;
                m_view.m_img.m_scaleY -= 0.05;
                GrilView.ResetImgData(m_view.m_img, m_frW, m_frH, 0, m_view.m_frame, mframeList);
                m_view.UpdateUI();
            }

            @Override
            public void OnClickZoomIn()
            {
                m_view.m_img.m_scaleX += 0.05;
                m_view.m_img.m_scaleY += 0.05;
                GrilView.ResetImgData(m_view.m_img, m_frW, m_frH, 0, m_view.m_frame, mframeList);
                m_view.UpdateUI();
            }

            @Override
            public void OnClickRotate()
            {
                m_view.m_img.m_scaleX = 0;
                GrilView.ResetImgData(m_view.m_img, m_frW, m_frH, 90, m_view.m_frame, mframeList);
                m_view.UpdateUI();
                System.gc();
            }

            @Override
            public void OnClickLight()
            {
                // Opening the slider on a never-adjusted slot first applies the value 50 to a copy
                // of curBit and records it, so the slider starts at 50 instead of -1.
                if(mToolBarView.seekBar.getVisibility() == View.GONE)
                {
                    if(curSeekValue == -1)
                    {
                        Bitmap b = curBit.copy(Bitmap.Config.ARGB_8888, false);
                        curSeekValue = 50;
                        m_view.m_img.m_bmp = filter.printAdjust(b, MAX_BRI, MAX_CONT, MAX_OPA, curSeekValue);
                        img_array.get(currentIndex).setSeekValue(curSeekValue);
                        m_view.UpdateUI();
                    }
                    mToolBarView.showSeekBar(true);
                    mToolBarView.setProgress(img_array.get(currentIndex).getSeekValue());
                }
                else
                    mToolBarView.showSeekBar(false);
            }

            @Override
            public void OnClickChange()
            {
                // Cycles the slot's frame to the next index and wraps to 0: with two frames, 1
                // becomes 0. Nothing happens with a single frame.
                if(mframeList.size() > 1)
                {
                    int index = img_array.get(currentIndex).getFrameId();
                    index++;
                    if(index == mframeList.size())
                        index = 0;
                    setChangeStyle(currentIndex, index);
                    refreshFrame(index);
                    System.gc();
                }
            }
        });
        mImgLay.addView(mToolBarView);
        mToolBarView.setVisibility(View.GONE);
    }

    // 初始化数据
    public void setNumeber(Context context)
    {
        // Derives sizes from the screen and rounds the editor size down to even numbers. For a
        // 720x1285 screen: m_frH = 771, rounded to 770; m_frW = (770*3/2)/2 = 577, rounded to 576;
        // thumbnails are 144x192.
        final int screenW = Utils.getScreenW();// 得到屏幕宽
        final int screenH = Utils.getScreenH();// 得到屏幕高
        m_frH = screenH * 3 / 5;//编辑区域高
        m_frH = ((int)(m_frH / (2 * 1.0f))) * 2;
        m_frW = (m_frH * 3 / 2) / 2;//编辑区域宽
        m_frW = ((int)(m_frW / (2 * 1.0f))) * 2;

        m_ThumbW = (screenW / 5);// 小图的宽度
        m_ThumbH = (m_ThumbW * 4) / 3;//小图的高度
        m_scaleW = (screenW / 5);// 小图的宽度用作scale(剪切内存)
        m_scaleH = (m_scaleW * 4) / 3;//小图用作scle的高度

        // Working directory for composites and upload copies, created here if missing.
        filePath = Utils.getSdcardPath() + "/zaldeZo/appdata/temp";
        File file = new File(filePath);
        if(!file.exists())
        {
            file.mkdirs();
        }
        currentIndex = 0;
        border_color_select = R.drawable.lomo_photolomo_thumbbg_choosed;
        border_color_over = R.drawable.lomo_photolomo_thumbbg;
        messge = " ";
        messge2 = " ";
        imgMaxSize = mPages * mSingerMaxSize;

        {
            // Only when canUseBigPic is true does this fill num1, num2, the frame list, the
            // quality and saveSizeH; otherwise only the message box is shown.
            if(!Configure.canUseBigPic())
            {
                Utils.msgBox(getContext(), "您的设备内存过小，不支持制作该产品，请更换机器后再尝试!");
            }
            else
            {
                PLog.out("debug", "生成大图模式");
                num1 = new Integer[] { 74, 875, 1676 };//实际要放置图片的
                num2 = new Integer[] { 241, 1298, 2355 };
                mPulzzeBgPath = "pictureprint_bg3.temp";
                mQuality = 90;
                saveSizeH = 1024;
                // setBigFrame must run before setType(0), because setType reads mframeList.get(0).
                setBigFrame();
                setType(0);
            }
        }
    }

    /**
     * Records the default frame index and its type for slots that have no frame yet.
     */
    public void setType(int id)
    {
        mType = mframeList.get(id).m_type;
        frameId = id;
    }

    /**
     * Fills the list with two frames: index 0 with zero margins and type 0, and index 1 with the
     * given margins and type 1, because both go through the auto-numbering overload.
     */
    public void setBigFrame()
    {
        mframeList.clear();
        addFrame(R.drawable.lomo_frame_4_3);
        addFrame(R.drawable.print_frame_1_1, 0.05f, 0.08f, 0.05f, 0.25f);
    }

    /**
     * Margins are fractions of the editor size, as refresh multiplies them by m_frW or m_frH.
     */
    public FrameItem addFrame(Object ex, int type, float left, float top, float right, float bottom)
    {
        FrameItem fr_item = new FrameItem();
        fr_item.m_ex = ex;
        fr_item.m_left = left;
        fr_item.m_top = top;
        fr_item.m_right = right;
        fr_item.m_bottom = bottom;
        fr_item.m_type = type;
        mframeList.add(fr_item);
        return fr_item;
    }

    public FrameItem addFrame(Object ex, float left, float top, float right, float bottom)
    {
        PLog.out("debug", "边框Id:" + frameType);
        // Gives each frame the next value of the frameType counter as its type; setBigFrame clears
        // the list but not the counter.
        return addFrame(ex, frameType++, left, top, right, bottom);
    }

    public FrameItem addFrame(Object ex)
    {
        // The integer literals widen to float, so this resolves to the five-argument overload and
        // gets an auto-numbered type.
        return addFrame(ex, 0, 0, 0, 0);
    }

    public FrameItem addFrame(Object ex, int size)
    {
        return addFrame(ex, size, size, size, size);
    }

    /**
     * Copies asset AssetPath/name to SDpath/name in 10 KB chunks, creating the folder if needed,
     * and returns the destination path, or null after an IOException.
     */
    protected String SaveAssetsFile(Context context, String AssetPath, String SDpath, String name)
    {
        InputStream is = null;
        FileOutputStream fos = null;
        try
        {
            File outdir;
            File Out;
            outdir = new File(SDpath);
            if(!outdir.exists())
            {
                outdir.mkdirs();
            }
            is = context.getResources().getAssets().open(AssetPath + File.separator + name);
            // 创建写入流
            Out = new File(SDpath + File.separator + name);

            fos = new FileOutputStream(Out);
            byte[] buffer = new byte[1024 * 10];
            int len = -1;

            // read returns -1 at the end of the stream, which ends the loop.
            while((len = is.read(buffer, 0, buffer.length)) > 0)
            {
                fos.write(buffer, 0, len);

            }
            // Closing and nulling on success leaves nothing for the finally block; after an
            // exception, finally closes whatever is still open.
            fos.close();
            fos = null;
            is.close();
            is = null;
            return SDpath + File.separator + name;
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(fos != null)
                    fos.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                if(is != null)
                    is.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A new page count rebuilds every slot and discards loaded photos, so this must come before
     * setPhotos or setItems. For example, 2 pages give 18 slots.
     */
    public void setPrintPages(int page)
    {
        mPages = page;
        imgMaxSize = mPages * mSingerMaxSize;
        setImgLayout(getContext());
    }

    public void setGoodsId(String goodsId)
    {
        // Static, so the goods id is shared by every instance and sent with the order.
        GOODS_ID = goodsId;
    }

    public void setPhotosInfo(List<String> imgs)
    {
        setPhotos(imgs);
    }

    public void setPhotosInfo(ArrayList<ImageShow> mImageShow)
    {
        setItems(mImageShow);
    }

    /**
     * If the help flag is still set, the overlay is up: the flag is cleared and no progress dialog
     * is shown. Otherwise a dialog covers the load. showImg then runs on a worker thread.
     */
    public void setPhotos(final List<String> filespath)
    {
        if(mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if(Configure.queryHelpFlag("print5rphoto_intro1.0"))//清除一下标记
        {
            Configure.clearHelpFlag("print5rphoto_intro1.0");
        }
        else
        {
            mProgressDialog = ProgressDialog.show(getContext(), "", "正在加载图片...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                showImg(filespath);
            }
        }).start();
    }

    /**
     * Same flow as setPhotos, but it copies full ImageShow states, such as drafts, through
     * showItems.
     */
    public void setItems(final ArrayList<ImageShow> mImageShow)
    {
        if(mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if(Configure.queryHelpFlag("print5rphoto_intro1.0"))//清除一下标记
        {
            Configure.clearHelpFlag("print5rphoto_intro1.0");
        }
        else
        {
            mProgressDialog = ProgressDialog.show(getContext(), "", "正在加载图片...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                showItems(mImageShow);
            }
        }).start();
    }

    /**
     * Shows messge, then a worker thread makes sure the background file exists, builds one
     * composite per page and posts the upload step back to the main looper.
     */
    private void pieceImage()
    {
        if(mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mProgressDialog = ProgressDialog.show(getContext(), "", messge);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String bgPath = Utils.getSdcardPath() + "/zaldeZo/appdata/printer" + File.separator + mPulzzeBgPath;
                File file = new File(bgPath);
                if(!file.exists())
                {
                    PLog.out("debug", "复制背景");
                    bgPath = SaveAssetsFile(getContext(), RES_ASSET_FOLDE, Utils.getSdcardPath() + "/zaldeZo/appdata/printer", mPulzzeBgPath);
                }
                images.clear();
                // One composite path per page, so mPages 2 produces two files in images.
                for(int i = 0; i < mPages; i++)
                {
                    String path = pieceOneImage(bgPath, i);
                    images.add(path);
                }

                Handler handler = new Handler(Looper.getMainLooper());
                // saveAll's progress messages go onto the main looper before this runnable, so
                // handler1 has set upload_state by the time it runs. OnImg restores the current
                // slot, because OnSave left the editor on the last slot it drew.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        OnImg(currentIndex);
                        m_view.UpdateUI();
                        if(upload_state)
                        {
                            s_loseInquire = false;
                            PrinterNetCore.clearChoosedImage(4);
                            UpLoad(images); //上传
                        }
                    }
                });

                if(mProgressDialog != null)
                {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        }).start();
    }

    /**
     * The ProcessorV2 steps must run in order: create from the background, draw this page's slots
     * in saveAll, save a JPEG at mQuality under a generated name, then destroy the working image.
     */
    private String pieceOneImage(String bgPath, int times)
    {
        String path;
        ProcessorV2.Fill_Step1CreateImageSafe(bgPath);
        saveAll(times);
        String fileName = Utils.makePhotoName();
        path = filePath + File.separator + fileName;
        ProcessorV2.Fill_Step3SaveImageSafe(path, mQuality);
        ProcessorV2.Fill_Step4DestroyImage();
        return path;
    }

    /**
     * On a worker thread this fetches a serial, copies each composite to temp/<serial>_<i>.jpg,
     * zips them into <serial>.zip and opens WebActivity with the order data and extras.
     */
    private void UpLoad(final ArrayList<String> paths)
    {
        if(mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("照片正在上传中,请稍候…");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    mSerial = PrinterNetCore.getSerialNum();
                    // A null or empty serial skips every file step and only shows the failure
                    // message.
                    if(mSerial != null && mSerial.length() > 0)
                    {
                        String path = Utils.getSdcardPath() + "/zaldeZo/appdata/temp";
                        File album = new File(path);
                        if(!album.exists())
                        {
                            album.mkdirs();
                        }
                        zipFile = path + "/" + mSerial + ".zip";
                        File dstFile = new File(zipFile);
                        ArrayList<File> list = new ArrayList<File>();
                        int size = paths.size();
                        for(int i = 0; i < size; i++)
                        {
                            String imagePath = paths.get(i);
                            String fileName = path + "/" + mSerial + "_" + i + ".jpg";
                            String dst = Utils.copyFileTo(imagePath, fileName);
                            PLog.out("debug", "文件名:" + dst);
                            // If a copy fails, the dialog is closed, a toast is posted and no zip
                            // is made.
                            if(dst == null)
                            {
                                if(mProgressDialog != null)
                                {
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null;
                                }
                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        Toast.makeText(getContext(), "照片处理异常，请重试!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            }
                            File file = new File(fileName);
                            list.add(file);
                        }
                        ZipUtils.zipFiles(list, dstFile);
                        Intent intent = new Intent(getContext(), WebActivity.class);
                        // The query carries the serial, the goods id, the app version, and 1 or -1
                        // depending on whether PrinterNetCore.isAvilible finds either of the two
                        // named packages.
                        intent.setData(Uri.parse("http://print.example/beautyindex.php?r=index/order&id=" + mSerial + "&goods_id=" + GOODS_ID + "&appver=" +
                                Utils.getAppVersionNoSuffix(getContext()) + "&installedAlipay=" +
                                (PrinterNetCore.isAvilible(getContext(), "com.eg.android.AlipayGphone") || PrinterNetCore.isAvilible(getContext(), "支付宝快捷支付服务") ? 1 : -1)));
                        intent.putExtra("serial", mSerial);
                        intent.putExtra("file", zipFile);
                        intent.putExtra("showsurvey", true);
                        ((Activity)getContext()).startActivity(intent);
                    }
                    else
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Utils.msgBox(getContext(), "获取数据失败，请检查网络连接是否正常，稍后重试!");
                            }
                        });

                    }
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                    if(mProgressDialog != null)
                    {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(getContext(), "照片处理异常，请重试!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    if(mProgressDialog != null)
                    {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(getContext(), "照片处理异常，请重试!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // Runs after every outcome except the early return, which already closed the
                // dialog.
                if(mProgressDialog != null)
                {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        }).start();
    }

    /** Dismisses the loading dialog on the main thread; the loaders call it from their own. */
    private void postDismissProgress()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if(mProgressDialog != null)
                {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * Runs on a worker thread: it gives the paths to slots 0..n-1 in order and starts one
     * thumbnail decode per slot, passing n-1 so that slot's completion closes the dialog. An empty
     * list only closes the dialog.
     */
    private void showImg(List<String> filespath)
    {
        if(filespath != null && filespath.size() > 0)
        {
            for(int i = 0; i < filespath.size(); i++)
            {
                img_array.get(i).setmPath(filespath.get(i));
                setImgThumb(i, filespath.size() - 1);
            }
        }
        else
        {
            OnImg(-1);
            postDismissProgress();
        }
    }

    /**
     * Copies at most imgMaxSize items: with 12 items and 9 slots, slots 0 to 8 are filled and
     * lastID is 8.
     */
    private void showItems(ArrayList<ImageShow> items)
    {
        int mLastindex;
        if(items != null && items.size() > 0)
        {
            if(items.size() > imgMaxSize)
                mLastindex = imgMaxSize;
            else
                mLastindex = items.size();
            for(int i = 0; i < items.size(); i++)
            {
                if(i < imgMaxSize)
                {
                    img_array.get(i).set(items.get(i));
                    setImgThumb(i, mLastindex - 1);
                }
                else
                    break;
            }
        }
        else
        {
            OnImg(-1);
            postDismissProgress();
        }
    }

    /**
     * Each call decodes on its own thread, so slots can finish in any order; closing the dialog
     * depends on slot lastID finishing, not on every decode.
     */
    private void setImgThumb(final int i, final int lastID)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap bitThumb = getImgScale(i, img_array.get(i).getmPath(), m_scaleW, m_scaleH, m_ThumbW, m_ThumbH);
                img_array.get(i).setmImg_thumb(bitThumb);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        img_array.get(i).getmImageView().setImageBitmap(img_array.get(i).getmImg_thumb());
                        if(img_array.get(i).getRelaV() != View.VISIBLE)
                            img_array.get(i).setRelaV(View.VISIBLE);
                        // Slot 0 loading while the selection is still 0 reveals the editor,
                        // selects that slot and creates the highlight border.
                        if(currentIndex == 0 && i == 0)
                        {
                            mImgLay.setVisibility(View.VISIBLE);
                            OnImg(i);
                            img_array.get(i).getmCover().setImageResource(border_color_select);
                            setDelIcon(i, View.VISIBLE);
                            if(rBorder2 == null)
                                setFrameChoose(getContext());
                        }
                        if(lastID != -1 && i == lastID)
                        {
                            // Once the last loaded slot arrives, the remaining invisible cells are
                            // shown so their add buttons appear.
                            for(int j = lastID + 1; j < img_array.size(); j++)
                            {
                                if(img_array.get(j).getRelaV() == View.INVISIBLE)
                                    img_array.get(j).setRelaV(View.VISIBLE);
                            }
                            if(mProgressDialog != null)
                            {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                        }
                        System.gc();
                    }
                });
            }
        }).start();
    }

    private void setImgThumb(final int i)
    {
        setImgThumb(i, -1);
    }

    /**
     * Created during construction on the main thread; what 0 reports compositing progress, and
     * what 1 applies the slider value to the current image.
     */
    Handler handler1 = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case 0:
                    // Example: arg1 4 with 9 slots shows the prefix plus "4/9".
                    messge = messge2 + "正在打包照片中 请稍候…" + msg.arg1 + "/" + img_array.size();
                    if(messge != null && mProgressDialog != null)
                    {
                        mProgressDialog.setMessage(messge);
                    }
                    // arg1 equals the slot count only after the final slot is drawn, which marks
                    // the composites as ready to upload.
                    if(msg.arg1 == img_array.size())
                    {
                        upload_state = true;
                        messge = " ";
                    }
                    break;
                case 1:
                    // Filters a fresh copy of curBit each time, so moving the slider twice does
                    // not stack the adjustment.
                    Bitmap b = curBit.copy(Bitmap.Config.ARGB_8888, false);
                    m_view.m_img.m_bmp = filter.printAdjust(b, MAX_BRI, MAX_CONT, MAX_OPA, curSeekValue);
                    img_array.get(currentIndex).setSeekValue(curSeekValue);
                    m_view.UpdateUI();
                    System.gc();
                    break;
                default:
                    break;
            }
        }
    };

    private void setDelIcon(int viewId, int visibility)
    {
        img_array.get(viewId).setDelV(visibility);
    }

    /**
     * Shows slot i in the editor (-1 does nothing): it hides the border and toolbar, restores the
     * slider, moves the selection marks, sets the frame, then either loads the photo from its path
     * or restores the saved shape.
     */
    private void OnImg(int i)
    {
        if(i != -1)
        {
            if(rBorder2 != null)
                rBorder2.setVisibility(View.GONE); // 关闭相框
            curSeekValue = img_array.get(i).getSeekValue();
            if(curSeekValue == -1)
                mToolBarView.showSeekBar(false);
            else
            {
                mToolBarView.showSeekBar(true);
                mToolBarView.setProgress(curSeekValue);
            }
            mToolBarView.setVisibility(View.GONE); // 关闭选项
            if(currentIndex != i)
            {
                img_array.get(currentIndex).getmCover().setImageResource(border_color_over);
                setDelIcon(currentIndex, View.GONE);
                currentIndex = i;
                img_array.get(i).getmCover().setImageResource(border_color_select);
                setDelIcon(i, View.VISIBLE);
            }
            reSetFrame(i); // 设置相框
            // On first view the editor loads from the path and the slot gets a clone of the
            // result; curBit then points at that unadjusted bitmap.
            if(img_array.get(i).getItem() == null)
            {
                String ResId = img_array.get(i).getmPath();
                m_view.SetImg(ResId, null); // 设置显示图片
                if(img_array.get(i).getItem() == null)
                    savemItem(i);
                curBit = img_array.get(i).getItem().m_bmp;
            }
            else
            {
                // A bitmap recycled on a slot switch or by copyImg is decoded again from the path
                // before use.
                if(img_array.get(i).getItem().m_bmp == null || img_array.get(i).getItem().m_bmp.isRecycled())
                    createBit(i);
                curBit = img_array.get(i).getItem().m_bmp;
                if(curSeekValue != -1)
                {
                    // The saved brightness is reapplied to a copy, so the shape shows the adjusted
                    // image while curBit stays raw.
                    Bitmap b = curBit.copy(Bitmap.Config.ARGB_8888, false);
                    img_array.get(i).getItem().m_bmp = filter.printAdjust(b, MAX_BRI, MAX_CONT, MAX_OPA, curSeekValue);
                }
                getmItem2(i); // 设置位图数据
                m_view.UpdateUI(); // 刷新显示
            }
        }
    }

    /**
     * Loads slot i into the editor without the selection or toolbar changes, for use while
     * compositing.
     */
    private void OnImg2(int i)
    {
        reSetFrame2(i); // 设置相框
        if(img_array.get(i).getItem() == null)
            m_view.SetImg(img_array.get(i).getmPath(), null); // 设置显示图片
        else
            m_view.SetImg2(img_array.get(i).getItem()); // 设置显示数据
    }

    private void reSetFrame(int i)
    {
        reSetFrame2(i);
        m_view.UpdateUI();
    }

    /**
     * Gives an unframed slot the default frame from setType, then sets that frame in the editor
     * when its resource is not null.
     */
    private void reSetFrame2(int i)
    {
        if(img_array.get(i).getFrameId() == -1)
        {
            PLog.out("debug", "初始化边框:" + frameId);
            img_array.get(i).setmType(mType);
            img_array.get(i).setFrameId(frameId);
        }
        if(mframeList.get(img_array.get(i).getFrameId()).m_ex != null)
            m_view.SetFrame(mframeList.get(img_array.get(i).getFrameId()).m_ex, null);
    }

    /**
     * Stores a clone, so later edits in the editor do not change the saved slot until it is saved
     * again.
     */
    private void savemItem(int i)
    {
        ShapeEx item = (ShapeEx)m_view.m_img.Clone();
        img_array.get(i).setItem(item);
    }

    private void createBit(int i)
    {
        ShapeEx item = img_array.get(i).getItem();
        Bitmap bmp = MakeBmpV2.DecodeImage(getContext(), img_array.get(i).getmPath(), 0, -1, item.m_w, item.m_h, Bitmap.Config.ARGB_8888);
        // CreateFixBitmap is given the item's own m_w by m_h, so the rebuilt bitmap has the size
        // the saved shape expects.
        bmp = MakeBmp.CreateFixBitmap(bmp, item.m_w, item.m_h, 2, 0, Bitmap.Config.ARGB_8888);
        item.m_bmp = bmp;
        img_array.get(i).setItem(item);
        System.gc();
    }

    private void getmItem2(int i)
    {
        ShapeEx item = img_array.get(i).getItem();
        m_view.SetImg2(item); // 设置显示数据
        System.gc();
    }

    /**
     * Draws slot i into the open ProcessorV2 image at saveSizeH. The index is reduced to 0..8
     * within its page: slot 13 becomes 4, giving num1[1] and num2[1].
     */
    private void OnSave(int i)
    {
        curIndex = i;
        OnImg2(i); // 设置显示数据

        Bitmap out = m_view.GetOutputBmp(saveSizeH);

        int index = i;
        while(index > 8)
        {
            index = index - 9;
        }

        ProcessorV2.Fill_Step2DrawImage(num1[index % num1.length], num2[index / num1.length], out);

        out.recycle();
        out = null;
        System.gc();

        // After the last slot, one more output is rendered at editor height when that differs from
        // saveSizeH, and the result is recycled.
        if(i == img_array.size() - 1)
        {
            if(m_frH != saveSizeH)
            {
                Bitmap bit = m_view.GetOutputBmp(m_frH);
                bit.recycle();
                bit = null;
                System.gc();
            }
        }
    }

    private void saveAll(int times)
    {
        PLog.out("debug", times + "");
        // Page times covers slots times*9 to times*9+8, so page 1 is 9..17; empty slots are
        // skipped, and the progress value is the slot number plus one.
        int startIndex = times * mSingerMaxSize;
        for(int i = startIndex; i < (startIndex + mSingerMaxSize); i++)
        {
            if(img_array.get(i).getmPath() != null)
            {
                OnSave(i);
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = i + 1;
                handler1.sendMessage(msg);
                PLog.out("debug", startIndex + "save:" + img_array.size() + "/" + (i + 1));
            }
        }
    }

    /**
     * Returns ascending slot indexes: hasPath 0 gives empty slots, 1 gives filled slots, and any
     * other value gives null.
     */
    private ArrayList<Integer> getPathInt(int hasPath)
    {
        ArrayList<Integer> has = new ArrayList<Integer>();
        ArrayList<Integer> not_has = new ArrayList<Integer>();
        for(int i = 0; i < img_array.size(); i++)
        {
            if(img_array.get(i).getmPath() != null)
                has.add(i);
            else
                not_has.add(i);
        }
        if(hasPath == 1)
            not_has = has;
        else if(hasPath != 0)
            not_has = null;
        return not_has;

    }

    private void clearImg(int i)
    {
        // The full-size bitmap is recycled before the slot is cleared, so its memory is freed
        // right away.
        if(img_array.get(i).getItem() != null)
        {
            if(img_array.get(i).getItem().m_bmp != null)
            {
                img_array.get(i).getItem().m_bmp.recycle();
                img_array.get(i).getItem().m_bmp = null;
            }
        }
        img_array.get(i).clear();
    }

    private ArrayList<String> mAllImage = new ArrayList<String>();

    /**
     * Reuses and returns the mAllImage field, so each call replaces the contents of the list the
     * previous call returned.
     */
    private ArrayList<String> getAllImage()
    {
        mAllImage.clear();
        for(int i = 0; i < img_array.size(); i++)
        {
            if(img_array.get(i).getmPath() != null)
                mAllImage.add(img_array.get(i).getmPath());
        }
        return mAllImage;
    }

    private void setChangeStyle(int i, int fid)
    {
        // A frame whose type differs from the slot's current type also re-centres the image
        // through setCenter.
        if(fid != img_array.get(i).getFrameId())
        {
            img_array.get(i).setFrameId(fid);
            reSetFrame(i); // 重置边框
            int type = mframeList.get(fid).m_type;
            if(img_array.get(i).getmType() != type)
            {
                img_array.get(i).setmType(type); // 设置边框尺寸
                setCenter(i);
            }
        }
    }

    /**
     * Saves the slot first if needed, then applies 90 and -90 in turn through ResetImgData, each
     * after setting m_scaleX to 0, which leaves the angle unchanged while resetting the scale and
     * position.
     */
    private void setCenter(int i)
    {
        if(img_array.get(i).getItem() == null)
            savemItem(i);
        m_view.m_img.m_scaleX = 0;
        GrilView.ResetImgData(m_view.m_img, m_frW, m_frH, 90, m_view.m_frame, mframeList);
        m_view.m_img.m_scaleX = 0;
        GrilView.ResetImgData(m_view.m_img, m_frW, m_frH, -90, m_view.m_frame, mframeList);
        m_view.UpdateUI();
    }

    private void copyImg(int copyTo, int beCopy)
    {
        img_array.get(copyTo).setmPath(img_array.get(beCopy).getmPath());
        // Both slots now share one ShapeEx; its bitmap is then recycled and nulled, and OnImg
        // rebuilds it with createBit when either slot is shown.
        img_array.get(copyTo).setItem(img_array.get(beCopy).getItem());
        img_array.get(copyTo).setmType(img_array.get(beCopy).getmType());
        img_array.get(copyTo).setFrameId(img_array.get(beCopy).getFrameId());
        img_array.get(copyTo).setSeekValue(img_array.get(beCopy).getSeekValue());
        if(img_array.get(beCopy).getmImg_thumb() != null)
            img_array.get(copyTo).setmImg_thumb(img_array.get(beCopy).getmImg_thumb());
        if(img_array.get(copyTo).getItem() != null)
        {
            if(img_array.get(copyTo).getItem().m_bmp != null)
            {
                img_array.get(copyTo).getItem().m_bmp.recycle();
                img_array.get(copyTo).getItem().m_bmp = null;
            }
        }
    }

    /**
     * Two-pass decode: bounds first, then a sampled decode. With a 3000x4000 photo and a 144x192
     * target, both ratios are 20, so inSampleSize is 20, which BitmapFactory rounds down to 16.
     */
    private Bitmap getImgScale(int i, String filepath, int scaleW, int scaleH, int thumbW, int thumbH, int rotation)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap mImg = null;
        BitmapFactory.decodeFile(filepath, opts);
        float scale1 = opts.outWidth / scaleW;
        float scale2 = opts.outHeight / scaleH;
        if(scale1 < scale2)
            opts.inSampleSize = (int)scale1;
        else
            opts.inSampleSize = (int)scale2;
        if(opts.inSampleSize < 1)
            opts.inSampleSize = 1;
        opts.inJustDecodeBounds = false;
        mImg = BitmapFactory.decodeFile(filepath, opts);
        if(mImg == null)
            return null;
        int width = mImg.getWidth();
        int height = mImg.getHeight();
        if(rotation == -1)
        {
            int mRotate = Utils.getJpgRotation(filepath);
            // The EXIF angle is rounded down to a multiple of 90; a photo within 0.9 to 1.1 of
            // square is rotated by it and, if unframed, takes the last frame's m_type as both its
            // type and frame id.
            mRotate = (mRotate / 90) * 90;
            float rate = (float)width / height;
            if(rate >= 0.9f && rate <= 1.1f)
            {
                // 近似正方形的图片使用最后一个边框
                if(i != -1 && (img_array.get(i).getFrameId() == -1 || img_array.get(i).getmType() == -1))
                {
                    if(mframeList.size() > 0)
                    {
                        int frameId = mframeList.get(mframeList.size() - 1).m_type;
                        PLog.out("debug", "比例化边框:" + i + "---" + frameId + "---" + mframeList.size() + "---" + (mframeList.size() - 1));
                        img_array.get(i).setmType(frameId);
                        img_array.get(i).setFrameId(frameId);
                    }
                }
                mImg = MakeBmp.CreateBitmap(mImg, -1, -1, -1, mRotate, Bitmap.Config.ARGB_8888);
            }
            else if(width > height)
            {
                if(mRotate % 180 != 0)
                {
                    mImg = MakeBmp.CreateBitmap(mImg, -1, -1, -1, mRotate, Bitmap.Config.ARGB_8888);
                }
                else
                {
                    mImg = MakeBmp.CreateBitmap(mImg, -1, -1, -1, mRotate - 90, Bitmap.Config.ARGB_8888);
                }
            }
            else
            {
                if(mRotate % 180 != 0)
                {
                    mImg = MakeBmp.CreateBitmap(mImg, -1, -1, -1, mRotate - 90, Bitmap.Config.ARGB_8888);
                }
                else
                {
                    mImg = MakeBmp.CreateBitmap(mImg, -1, -1, -1, mRotate, Bitmap.Config.ARGB_8888);
                }
            }
        }
        else if(rotation % 360 != 0)
            mImg = MakeBmp.CreateBitmap(mImg, -1, -1, -1, rotation, Bitmap.Config.ARGB_8888);
        // A thumbnail size of 0 by 0 returns the rotated bitmap; otherwise ThumbnailUtils crops it
        // to the centre and recycles the input.
        if(thumbH == 0 && thumbW == 0)
            return mImg;
        return ThumbnailUtils.extractThumbnail(mImg, thumbW, thumbH, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    private Bitmap getImgScale(int i, String filepath, int scaleW, int scaleH, int thumbW, int thumbH)
    {
        return getImgScale(i, filepath, scaleW, scaleH, thumbW, thumbH, -1);

    }

    //缩放旋转图片 返回Bitmap
    public Bitmap getImgScale(String filepath, int scaleW, int scaleH)
    {
        return getImgScale(-1, filepath, scaleW, scaleH, 0, 0, -1);
    }

    /**
     * Sets the mode button image for frame index 0 or 1, then moves rBorder2 to the current slot's
     * margins and shows it; rBorder2 must already exist.
     */
    public void refreshFrame(int index)
    {
        if(index == 0) //1:1
        {
            mToolBarView.setChangeModeButtonImage(R.drawable.lomo_polygon_template_menu_1_1, R.drawable.lomo_polygon_template_menu_1_1_over);
        }
        else if(index == 1) //4:3
        {
            mToolBarView.setChangeModeButtonImage(R.drawable.lomo_polygon_template_menu_4_3, R.drawable.lomo_polygon_template_menu_4_3_over);
        }
        if(rBorder2 != null)
            rBorder2.setVisibility(View.GONE);
        rBorder.clearAnimation();
        refresh(getContext());
        rBorder.updateViewLayout(rBorder2, frameParams);
        rBorder2.setVisibility(View.VISIBLE);
    }

    private void setToolVisible()
    {
        // The toolbar toggles only when at least one slot has a photo; hiding it also hides the
        // border.
        if(getPathInt(0).size() != imgMaxSize) // 至少有一张图片时
        {
            if(mToolBarView.getVisibility() == View.GONE)
            {
                mToolBarView.setVisibility(View.VISIBLE);
                int index = img_array.get(currentIndex).getFrameId();
                refreshFrame(index);
            }
            else
            {
                mToolBarView.setVisibility(View.GONE);
                if(rBorder2 != null)
                    rBorder2.setVisibility(View.GONE); // 关闭相框
                rBorder.clearAnimation();
            }
        }
    }

    private ArrayList<String> changeList(String[] strings)
    {
        ArrayList<String> list = new ArrayList<String>();
        for(int i = 0; i < strings.length; i++)
        {
            list.add(strings[i]);

        }
        return list;
    }

    /**
     * 整理图片，把有照片的排列起来
     * */
    private void reFullPhoto()
    {
        ArrayList<Integer> has = getPathInt(1);
        for(int i = 0; i < has.size(); i++)
        {
            if(i != has.get(i))
            {
                copyImg(i, has.get(i));
                if(img_array.get(i).getmImg_thumb() == null)
                {
                    setImgThumb(i);
                }
                else
                {
                    img_array.get(i).getmImageView().setImageBitmap(img_array.get(i).getmImg_thumb());
                }
                if(has.get(i) > has.size() - 1)
                {
                    clearImg(has.get(i));
                }
            }
        }
        System.gc();
    }

    /**
     * 刷新部分照片
     * */
    private void reAddFresh(ArrayList<String> newImgs)
    {
        for(int i = 0; i < img_array.size(); i++)
        {
            if(img_array.get(i).getmPath() != null)
            {
                if(img_array.get(i).getItem() != null)
                {
                    if(img_array.get(i).getItem().m_bmp != null)
                    {
                        img_array.get(i).getItem().m_bmp.recycle();
                        img_array.get(i).getItem().m_bmp = null;
                    }
                }
                String path = img_array.get(i).getmPath();
                boolean isHas = false;
                for(int j = 0; j < newImgs.size(); j++)
                {
                    if(newImgs.get(j) != null && path != null)
                    {
                        if(path.equals(newImgs.get(j)))
                        {
                            newImgs.remove(j);
                            isHas = true;
                            break;
                        }
                    }
                }
                if(!isHas)
                    clearImg(i);
            }
        }
        ArrayList<Integer> nothas = getPathInt(0);
        for(int i = 0; i < newImgs.size(); i++)
        {
            String img_path = newImgs.get(i);
            img_array.get(nothas.get(i)).setmPath(img_path);
            setImgThumb(nothas.get(i));
        }
        reFullPhoto();
        curSeekValue = img_array.get(0).getSeekValue();
        OnImg(0);
        System.gc();
    }

    /**
     * Frees the editor's memory, each slot's full bitmap and thumbnail, and curBit; paths and
     * saved shapes stay in the slots.
     */
    public void clearBit()
    {
        if(m_view != null)
        {
            m_view.ReleaseMem();
        }
        for(int i = 0; i < img_array.size(); i++)
        {
            if(img_array.get(i).getItem() != null)
            {
                if(img_array.get(i).getItem().m_bmp != null)
                {
                    img_array.get(i).getItem().m_bmp.recycle();
                    img_array.get(i).getItem().m_bmp = null;
                }
            }
            if(img_array.get(i).getmImg_thumb() != null)
            {
                img_array.get(i).getmImg_thumb().recycle();
                img_array.get(i).setmImg_thumb(null);
            }
        }
        if(curBit != null)
        {
            curBit.recycle();
            curBit = null;
        }
        System.gc();
    }

    public void onClose()
    {
        clearBit();
    }

    /**
     * When there are unsaved changes it shows the dialog and returns true to consume the back
     * press. Each button clears s_loseInquire before calling onBackPressed again, so that second
     * pass reaches the draft-save check.
     */
    public boolean onBack()
    {
        if(s_loseInquire)
        {
            AlertDialog alert = new AlertDialog.Builder(getContext()).create();
            alert.setTitle("提示");
            alert.setMessage("你的定制还没有下单，确定要退出编辑么？");
            alert.setButton(AlertDialog.BUTTON_POSITIVE, "保存草稿", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    s_loseInquire = false;
                    mDeleteHistory = false;
                    upload_state = false;
                    PocoCamera.main.onBackPressed();
                }
            });
            alert.setButton(AlertDialog.BUTTON_NEUTRAL, "删除草稿", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    s_loseInquire = false;
                    mDeleteHistory = true;
                    PrinterNetCore.clearChoosedImage(4);
                    PocoCamera.main.onBackPressed();//删除整个历史
                }
            });
            alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener)null);
            alert.show();
            return true;
        }
        // A draft is saved only when nothing was uploaded and the user did not choose to delete
        // it.
        if(!upload_state && !mDeleteHistory)
        {
            PrinterNetCore.saveChoosedImage(img_array, 4);
        }
        return false;
    }

    /**
     * The lifecycle and key hooks do nothing and return false.
     */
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
    public boolean onPause()
    {
        return false;
    }

    @Override
    public boolean onStop()
    {
        return false;
    }

    @Override
    public boolean onDestroy()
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
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
    {
        // Result code 0 (RESULT_CANCELED) or missing data returns false; other request codes fall
        // through and return true.
        switch(requestCode)
        {
            case ADD_CODE:
                if(resultCode != 0 && data != null)
                {
                    Bundle b = data.getExtras();
                    String[] imgs = b.getStringArray("images");
                    reAddFresh(changeList(imgs));
                    s_loseInquire = true;
                    break;
                }
                else
                    return false;
            case ADD_SINGER_CODE:
                if(resultCode != 0 && data != null)
                {
                    Bundle b1 = data.getExtras();
                    String[] images = b1.getStringArray("images");
                    clearImg(currentIndex);
                    // Only the first returned path is used to replace the current slot.
                    setImgThumbCur(images[0]);
                    s_loseInquire = true;
                    System.gc();
                    break;
                }
                else
                    return false;
        }
        return true;
    }

    @Override
    public void onRestore()
    {
    }

}
