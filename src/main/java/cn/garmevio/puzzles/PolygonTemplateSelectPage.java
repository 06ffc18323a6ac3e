/*
 * Shows a scrollable grid of polygon collage templates, two per row, and reports the template the
 * user taps. loadTemplates or loadSimpleTemplates sets the cell size and mode, then rebuilds
 * mListItemInfos from PolygonTemplateResource. ImageAdapter turns each row into a ListItem. Each
 * ListItem asks getItemBitmap for its thumbnails, which queues them in a bounded cache that one
 * background thread fills. Finished bitmaps reach the visible cells through mHandler on the UI
 * thread. Templates that are not available are queued with the shared HaiBaoUpdate downloader,
 * whose events update the download overlay on matching visible cells.
 */
package cn.garmevio.puzzles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.MaterialMgr.ResBase;
import cn.garmevio.MaterialMgr.ResDownloader;
import cn.garmevio.MaterialMgr.ResMgrPage;
import cn.garmevio.TemplateUpdate.HaiBaoMgrView;
import cn.garmevio.TemplateUpdate.HaiBaoUpdate;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.utils.JniUtils;

import java.util.ArrayList;

import my.zaldeZo.IPage;
import my.zaldeZo.ImageButton;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.RotationImg2;
import my.zaldeZo.Utils;

import tian.utils.MyBitmapFactoryV2;

/**
 * Works as a page hosted through IPage; onClose must run to unregister the download listener added
 * during construction.
 */
public class PolygonTemplateSelectPage extends RelativeLayout implements IPage {
    private ImageButton mBackBtn;
    private ImageButton mDownloadBtn;
    private LinearLayout mTopBarBtnGroup;
    private ImageView mBtnHaiBao;
    private ImageView mBtnSimple;
    /**
     * Placeholder sizes; loadTemplates and loadSimpleTemplates replace both before any row is
     * built.
     */
    private int mItemHeight = 150;
    private int mItemWidth = 112;

    /**
     * Count passed to PolygonTemplateResource when fetching templates; kept so the mode buttons
     * and the cancel listener can reload with the same value.
     */
    private int mPicNumber;
    private ImageAdapter mAdapter;
    private ListView mListView;

    /**
     * Source photos for filling template polygons; null means loadThumb draws each polygon as a
     * flat colored shape instead.
     */
    private RotationImg2[] mPics;
    /**
     * Decoded copies of mPics at the same indexes, filled lazily; polygon i uses slot i % length,
     * so with 3 photos and 5 polygons, polygons 3 and 4 reuse photos 0 and 1.
     */
    private Bitmap[] mBitmaps;

    /**
     * One entry per list row; it is replaced as a whole on each reload, never edited in place.
     */
    private ArrayList<ListItemInfo> mListItemInfos = new ArrayList<ListItemInfo>();

    /**
     * Cells per row; ListItem sizes its thumb array from this value when it is constructed.
     */
    private int mColNumber = 3;
    /**
     * Horizontal gap between cells; also used as the left margin of every cell but the first.
     */
    private int mSpace = 20;

    private OnTemplateSelectListener mOnImageSelectListener;
    /**
     * Chooses which template set loadTemplates fetches and changes how loadThumb and the cancel
     * listener behave.
     */
    private boolean mIsSimple = false;

    private ProgressDialog mProgressDialog = null;
    private HaiBaoUpdate mHaiBaoDownloader = HaiBaoUpdate.getInstance();
    /**
     * Forwards per-resource download events to updateItemStatus so matching visible cells show the
     * resource's current status; rows scrolled off screen are not touched.
     */
    private ResDownloader.OnDownloadListener mDownloadListener = new ResDownloader.OnDownloadListener() {
        @Override
        public void onDownloadedOne(ResBase res) {
            if(res != null) {
                updateItemStatus(res.id, res.status);
            }
        }

        @Override
        public void onDownloadProgress(ResBase res, int total, int cur) {
            if(res != null) {
                updateItemStatus(res.id, res.status);
            }
        }

        // Batch completion is ignored because each single-resource event has already refreshed its
        // cell.
        @Override
        public void onDownloadComplete(ResBase[] ress, int failedcount) {
        }

        @Override
        public void onDownloadBegin(ResBase res) {
            if(res != null) {
                updateItemStatus(res.id, res.status);
            }
        }
    };
    /**
     * Shown by ThumbItem.setImageBitmap whenever a thumbnail is still null, for example while the
     * loader thread has not yet produced it.
     */
    private Bitmap mDefaultBitmap;

    /**
     * Receives the tapped template together with the tapping row's simple flag, called once per
     * tap, whether the tap selects or deselects.
     */
    public interface OnTemplateSelectListener {
        public void onSelected(PolygonTemplate template, boolean simple);
    }

    public PolygonTemplateSelectPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize(context);
    }

    public PolygonTemplateSelectPage(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context);
    }

    public PolygonTemplateSelectPage(Context context) {
        super(context);

        initialize(context);
    }

    /**
     * Builds the title bar, the two mode toggles and the list from top to bottom, linked by
     * RelativeLayout BELOW rules. It does not load any templates; a caller must call loadTemplates
     * or loadSimpleTemplates afterwards.
     */
    private void initialize(Context context) {
        mDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.polygon_default_thumb);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        RelativeLayout title = new RelativeLayout(getContext());
        {
            addView(title, lp);

            // Id 6 is the anchor for the toggle group's BELOW rule; change both together.
            title.setId(6);

            title.setBackgroundResource(R.drawable.frame_topbar_bk);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);

            mBackBtn = new ImageButton(getContext());
            {
                mBackBtn.setButtonImage(R.drawable.framework_back_btn_out, R.drawable.framework_back_btn_over);
                title.addView(mBackBtn, lp2);
                mBackBtn.setOnClickListener(mOnClickListener);
            }

            lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp2.rightMargin = Utils.getRealPixel_720P(24);

            mDownloadBtn = new ImageButton(context);
            {
                mDownloadBtn.setButtonImage(R.drawable.polygon_downloadbtn_out, R.drawable.polygon_downloadbtn_over);
                title.addView(mDownloadBtn, lp2);
                mDownloadBtn.setOnClickListener(mOnClickListener);
            }

            lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.CENTER_IN_PARENT);

            TextView content = new TextView(context);
            {
                content.setTextColor(0xff6e6e6e);
                content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                content.setText("选模板");
                title.addView(content, lp2);
            }
        }

        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = Utils.getRealPixel(12);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Places the toggle group under the title bar, which carries id 6.
        lp.addRule(RelativeLayout.BELOW, 6);

        mTopBarBtnGroup = new LinearLayout(context);
        {
            mTopBarBtnGroup.setOrientation(LinearLayout.HORIZONTAL);
            addView(mTopBarBtnGroup, lp);

            // Id 66 is the anchor for the list view's BELOW rule.
            mTopBarBtnGroup.setId(66);

            mBtnHaiBao = new ImageView(context);
            {
                mBtnHaiBao.setImageResource(R.drawable.polygon_haibao_choosed);
                mTopBarBtnGroup.addView(mBtnHaiBao);

                mBtnHaiBao.setOnClickListener(mOnClickListener);
            }

            mBtnSimple = new ImageView(context);
            {
                mBtnSimple.setImageResource(R.drawable.polygon_simple_unchoosed);
                mTopBarBtnGroup.addView(mBtnSimple);
                mBtnSimple.setOnClickListener(mOnClickListener);
            }
        }

        // Pairs with removeDownloadListener in onClose.
        mHaiBaoDownloader.addDownloadListener(mDownloadListener);

        mAdapter = new ImageAdapter();

        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.topMargin = Utils.getRealPixel(15);
        // The list fills everything below the toggle group, which carries id 66.
        lp.addRule(RelativeLayout.BELOW, 66);

        mListView = new ListView(context);

        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setCacheColorHint(0);
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);
        addView(mListView, lp);
    }

    /**
     * Each mode toggle reloads with the stored mPicNumber and mPics and then records a count
     * through TongJi2.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == mBackBtn) {
                // Requires the page's context to be an Activity; any other context makes this cast
                // throw.
                Activity act = (Activity) getContext();
                act.onBackPressed();
            }
            else if(v == mBtnHaiBao) {
                loadTemplates(mPicNumber, mPics);
                TongJi2.AddCountByRes(getContext(), R.integer.拼图_模板拼图_海报);
            }
            else if(v == mBtnSimple) {
                loadSimpleTemplates(mPicNumber, mPics);
                TongJi2.AddCountByRes(getContext(), R.integer.拼图_模板拼图_简单);
            }
            else if(v == mDownloadBtn) {
                showDownloadPage();
            }
        }
    };

    /**
     * When the resource page is dismissed, the poster template list is reloaded so newly
     * downloaded templates appear; simple mode is left alone.
     */
    private ResMgrPage.OnCancelListener mCancelListener = new ResMgrPage.OnCancelListener() {
        @Override
        public void onCancel() {
            if(!mIsSimple) {
                loadTemplates(mPicNumber, mPics);
            }
        }
    };

    public void setOnTemplateSelectListener(OnTemplateSelectListener l) {
        mOnImageSelectListener = l;
    }

    /**
     * Finds the visible cell whose template is the same object and sets its check mark. It stops
     * at the first match, and if the row is scrolled away nothing changes. ThumbInfo.selected is
     * not updated here.
     */
    public void setSelected(PolygonTemplate template, boolean flag) {
        int count = mListView.getChildCount();
        for(int i = 0; i < count; i++) {
            ListItem listItem = (ListItem) mListView.getChildAt(i);
            ListItemInfo listItemInfo = listItem.getItemInfo();
            if(listItemInfo != null) {
                int find = -1;
                for(int j = 0; j < listItemInfo.thumbs.size(); j++) {
                    if(listItemInfo.thumbs.get(j).template == template) {
                        find = j;
                        break;
                    }
                }
                if(find != -1) {
                    ThumbItem item = listItem.getThumbItem(find);
                    if(item != null) {
                        item.setChecked(flag);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Switches to poster mode and recomputes the cell size. The first time it decodes every photo
     * on a worker thread behind a progress dialog, then rebuilds rows on the UI thread. Once
     * mBitmaps exists, later calls skip the decode and rebuild at once.
     */
    public void loadTemplates(int num, RotationImg2[] pics) {
        mPics = pics;
        mPicNumber = num;
        mIsSimple = false;

        mColNumber = 2;
        mBtnSimple.setImageResource(R.drawable.polygon_simple_unchoosed);
        mBtnHaiBao.setImageResource(R.drawable.polygon_haibao_choosed);
        // The spare width is split into mColNumber + 1 gaps. Example: if getRealPixel(85) gives 85
        // on a 720-wide screen, mSpace = 28, mItemWidth = (720 - 84) / 2 = 318, and mItemHeight =
        // 424.
        mSpace = Utils.getRealPixel(85) / (mColNumber + 1);
        mItemWidth = (Utils.getScreenW() - mSpace * (mColNumber + 1)) / mColNumber;
        mItemHeight = mItemWidth * 4 / 3;

        // Before the list has been laid out its height is 0, so the cache size is left for
        // onSizeChanged to set.
        int h = mListView.getHeight();
        if(h > 0) {
            mCacheSize = (h / mItemHeight + 1) * mColNumber;
        }

        // The existing dialog check keeps repeated calls from stacking dialogs while a decode is
        // already running.
        if(mBitmaps == null) {
            if(mProgressDialog == null){
                mProgressDialog = new ProgressDialog(getContext());
                mProgressDialog.setMessage("模板加载中...");
                mProgressDialog.show();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(mPics != null) {
                        mBitmaps = new Bitmap[mPics.length];
                    }
                    // The mPics null check in the loop condition also stops the loop when there
                    // are no photos, leaving mBitmaps null.
                    for(int i = 0; mPics != null && i < mPics.length; i++) {
                        if(mBitmaps[(i % mBitmaps.length)] == null) {
                            RotationImg2 rotationImg2 = mPics[(i % mBitmaps.length)];
                            if(rotationImg2 != null && rotationImg2.m_pic != null) {
                                // Each photo is decoded and rotated into a square bounded by
                                // mItemHeight on both sides; the intermediate bitmap is recycled
                                // once MakeBmpV2 has produced its copy.
                                Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(getContext(), rotationImg2.m_pic, rotationImg2.m_degree, -1, mItemHeight, mItemHeight);
                                Bitmap dst = MakeBmpV2.CreateBitmapV2(temp, rotationImg2.m_degree, rotationImg2.m_flip, -1, mItemHeight, mItemHeight, Bitmap.Config.ARGB_8888);
                                if(temp != null) {
                                    temp.recycle();
                                    temp = null;
                                }
                                mBitmaps[(i % mBitmaps.length)] = dst;
                            }
                        }
                    }

                    // The dialog and the row rebuild must run on the UI thread, so they are posted
                    // through mHandler, which was created with the page.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                            loadTemplates();
                        }
                    });
                }
            }).start();
        }
        else {
            loadTemplates();
        }
    }

    /**
     * Same as loadTemplates but for the simple set, with a one-pixel-different spacing base. It
     * never decodes photos up front; loadThumb decodes them on demand instead.
     */
    public void loadSimpleTemplates(int num, RotationImg2[] pics) {
        mPics = pics;

        mColNumber = 2;
        mSpace = Utils.getRealPixel(86) / (mColNumber + 1);
        mItemWidth = (Utils.getScreenW() - mSpace * (mColNumber + 1)) / mColNumber;
        mItemHeight = mItemWidth * 4 / 3;

        mBtnSimple.setImageResource(R.drawable.polygon_simple_choosed);
        mBtnHaiBao.setImageResource(R.drawable.polygon_haibao_unchoosed);
        mIsSimple = true;

        mPicNumber = num;
        int h = mListView.getHeight();
        if(h > 0) {
            mCacheSize = (h / mItemHeight + 1) * mColNumber;
        }

        loadTemplates();
    }

    /**
     * Fetches the template set for the current mode and mPicNumber and chunks it into rows. A null
     * result gives an empty list. Every call creates new ThumbInfo objects, so earlier cache
     * entries and selections no longer match any row.
     */
    private void loadTemplates() {
        ArrayList<ListItemInfo> listItemInfos = new ArrayList<ListItemInfo>();
        ArrayList<PolygonTemplate> templates;
        if(mIsSimple) {
            templates = PolygonTemplateResource.getSimpleTemplates(mPicNumber);
        }
        else {
            templates = PolygonTemplateResource.getTemplates(mPicNumber);
        }
        if(templates != null) {
            // each row takes up to mColNumber templates; i advances in the inner loop
            for(int i = 0, count = templates.size(); i < count; ) {
                ListItemInfo listItemInfo = new ListItemInfo();
                listItemInfo.type = ListItemInfo.TYPE_ICON;
                listItemInfos.add(listItemInfo);

                // Example: 5 templates with 2 columns give rows [0,1], [2,3] and [4]; the short
                // last row is padded by ListItem.setItemInfo hiding the spare cell.
                for(int j = 0; j < mColNumber; j++) {
                    if(i < count) {
                        PolygonTemplate template = templates.get(i++);
                        ThumbInfo thumbInfo = new ThumbInfo();
                        thumbInfo.template = template;
                        listItemInfo.thumbs.add(thumbInfo);
                    }
                }
            }
        }
        // Scrolling back to the top means stale positions from the previous set are never shown.
        mListItemInfos = listItemInfos;
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(0);
    }

    /**
     * Keeps the cache large enough for one screen plus a row. Example: h = 1200 with mItemHeight =
     * 400 gives (3 + 1) * 2 = 8 entries.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if(w > 0 && h > 0) {
            mCacheSize = (h / mItemHeight + 1) * mColNumber;
        }
    }

    /**
     * Rows come straight from mListItemInfos; getItem and getItemId are not used for lookup and
     * return fixed values.
     */
    class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListItemInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled row is reused only if it was built for the same mode. Otherwise a new
         * ListItem is built, because a ListItem fixes its cell count, cell size and spacing from
         * the outer fields when it is constructed.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = new ListItem(getContext());
            }
            else {
                ListItem imageItem = (ListItem) convertView;
                if(imageItem.getSimple() != mIsSimple) {
                    convertView = new ListItem(getContext());
                }
            }

            ListItem listItem = (ListItem) convertView;
            listItem.setSimple(mIsSimple);
            ListItemInfo listItemInfo = mListItemInfos.get(position);
            listItem.setItemInfo(listItemInfo);

            return convertView;
        }
    }

    /**
     * Most entries allowed in mCacheImages before the oldest is evicted; recalculated from the
     * visible height.
     */
    private int mCacheSize = 18;
    /**
     * Guarded by its own monitor because the UI thread adds and evicts entries while the loader
     * thread scans them.
     */
    ArrayList<CacheImage> mCacheImages = new ArrayList<CacheImage>();
    /**
     * One cache slot; bmp stays null until the loader thread has run loadThumb for it, and loaded
     * marks that the loader has taken it.
     */
    private class CacheImage {
        public ThumbInfo thumbInfo;
        public Bitmap bmp = null;
        public boolean loaded = false;
    }

    /**
     * Returns the cached bitmap for this exact ThumbInfo, which can still be null while it is
     * pending. On a miss it queues a new entry, evicting the oldest when full, and returns null so
     * the cell shows the placeholder until updateItemBitmap delivers the real one.
     */
    private Bitmap getItemBitmap(ThumbItem item, final ThumbInfo info) {
        Bitmap bmp = null;
        synchronized (mCacheImages) {
            for(int i = 0, count = mCacheImages.size(); i < count; i++) {
                CacheImage caheImage = mCacheImages.get(i);
                if(caheImage.thumbInfo == info) {
                    bmp = caheImage.bmp;
                    return bmp;
                }
            }
            // Eviction is first-in first-out by insertion order, not by last use.
            if(mCacheImages.size() >= mCacheSize) {
                int index = 0;
                CacheImage caheImage = mCacheImages.get(index);
                caheImage.bmp = null;
                mCacheImages.remove(index);
            }

            // Points the loader near the newest entries, since the loader adds one before reading.
            // Example: 10 entries and getItemCount() = 6 give mCounter = 4, so the scan resumes at
            // index 5 of the now 11 entries.
            mCounter = mCacheImages.size() - getItemCount();
            if(mCounter < 0) {
                mCounter = 0;
            }
            CacheImage caheImage = new CacheImage();
            caheImage.thumbInfo = info;
            mCacheImages.add(caheImage);

            startLoader();
        }
        return bmp;
    }

    /**
     * Cells that fit in the page height. Example: height 1200 with mItemHeight 400 gives 3 * 2 =
     * 6. Before layout, when fewer than one row fits, it falls back to 15.
     */
    private int getItemCount() {
        int count = 15;
        int rowCount = getHeight() / mItemHeight;
        if(rowCount > 0) {
            count = rowCount * mColNumber;
        }
        return count;
    }

    /**
     * Opens the resource manager as a popup page; dismissing it fires mCancelListener, which
     * reloads poster templates.
     */
    private void showDownloadPage() {
        HaiBaoMgrView view = new HaiBaoMgrView(getContext());
        view.setItemSize(130, 173);
        view.setSpace(15);

        ResMgrPage p = new ResMgrPage(getContext(), view);
        p.setOnCancelListener(mCancelListener);
        p.checkUpdate(null);

        PocoCamera.main.popupPage(p);
    }

    /**
     * Round-robin position of the loader thread in mCacheImages, shared with getItemBitmap, which
     * repositions it.
     */
    private int mCounter = 0;
    /**
     * Checked by the loader and by its posted updates so no work reaches the views once it is set.
     */
    private boolean mExited = false;
    /**
     * Created on the thread that builds the page, so posted runnables run on that thread's looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Ensures at most one loader thread runs; the loader clears it when it finds nothing left to
     * load.
     */
    private boolean mStarted = false;
    private void startLoader() {
        if(!mStarted) {
            new Thread(mLoadThumbRunnable).start();
            mStarted = true;
        }
    }

    /**
     * Loops until every cache entry is marked loaded. It picks entries round robin under the lock,
     * decodes outside the lock, and posts each result to the UI thread. It exits early if mExited
     * is set.
     */
    private Runnable mLoadThumbRunnable = new Runnable() {
        @Override
        public void run() {
            while(true) {
                final CacheImage caheImage;
                synchronized (mCacheImages) {
                    boolean finished = true;
                    for(int i = 0, count = mCacheImages.size(); i < count; i++) {
                        CacheImage imgTemp = mCacheImages.get(i);
                        if(!imgTemp.loaded) {
                            finished = false;
                            break;
                        }
                    }
                    // An empty cache also counts as finished, so the modulo below never divides by
                    // zero.
                    if(finished) {
                        mStarted = false;
                        return;
                    }
                    // Advance first, then read, which is why getItemBitmap sets mCounter one below
                    // where loading should resume.
                    mCounter = (mCounter + 1) % mCacheImages.size();
                    caheImage = mCacheImages.get(mCounter);
                }
                // Already-loaded entries are skipped without sleeping, so the scan moves quickly
                // past them to pending ones.
                if(caheImage.loaded) {
                    continue;
                }

                // Marked before decoding so the next pass skips it even while loadThumb is still
                // running.
                caheImage.loaded = true;
                final ThumbInfo thumbInfo = caheImage.thumbInfo;
                caheImage.bmp = loadThumb(thumbInfo.template);
                final Bitmap bmp = caheImage.bmp;
                // The bitmap is captured in a final local so the posted update still has it even
                // if the entry is evicted meanwhile.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!mExited) {
                            updateItemBitmap(thumbInfo, bmp);
                        }
                    }
                });
                // A one-millisecond pause between decodes gives other threads a chance to run.
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {}

                if(mExited) {
                    break;
                }
            }

            mStarted = false;
        }
    };

    /**
     * Builds one thumbnail. In simple mode, or when the template has no prebuilt thumb or is
     * available, it composites background, polygons and overlay onto a 3:4 canvas. Otherwise it
     * decodes the prebuilt thumb as is. Returns null only if that prebuilt decode fails.
     */
    private Bitmap loadThumb(PolygonTemplate template) {
        Bitmap outBmp = null;

        Bitmap dst;
        Bitmap thumbBmp = null;
        // The available-or-simple branch can fill polygons with the user's photos; templates that
        // are not available and have a thumb show that static image.
        if(template.thumb == null || mIsSimple || template.isAvailable()) {

            if(template.pic3_4 != null) {
                BitmapFactory.Options option = new BitmapFactory.Options();
                // A bounds-only pass reads the size first, so the real decode can be subsampled to
                // about mItemHeight.
                option.inJustDecodeBounds = true;
                if(template.restype == 0) {
                    thumbBmp = BitmapFactory.decodeResource(getResources(), (Integer) template.pic3_4, option);
                    if(option.outWidth > 0 && option.outHeight > 0) {
                        option.inJustDecodeBounds = false;
                        int n = option.outWidth > option.outHeight ? option.outWidth : option.outHeight;
                        // Example: a 1600-pixel longest side with mItemHeight 424 gives
                        // inSampleSize 3. A source smaller than the cell gives 0, which
                        // BitmapFactory treats as 1.
                        option.inSampleSize = n / mItemHeight;
                        thumbBmp = BitmapFactory.decodeResource(getResources(), (Integer) template.pic3_4, option);
                    }
                }
                else {
                    thumbBmp = BitmapFactory.decodeFile((String) template.pic3_4, option);
                    if(option.outWidth > 0 && option.outHeight > 0) {
                        option.inJustDecodeBounds = false;
                        int n = option.outWidth > option.outHeight ? option.outWidth : option.outHeight;
                        option.inSampleSize = n / mItemHeight;
                        thumbBmp = BitmapFactory.decodeFile((String) template.pic3_4, option);
                    }
                }
            }

            // The canvas is 3:4 at the cell height; with mItemHeight 424 it is 318 by 424.
            int w = mItemHeight * 3 / 4;
            int h = mItemHeight;
            dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dst);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

            int fcolor = 0xff666666;
            // With no background image, polygons get a gray that sits away from the background's
            // average brightness.
            if(template.backgroud == null) {
                canvas.drawColor(template.clrBackground);
                int r = (template.clrBackground & 0xff0000) >> 16;
                int g = (template.clrBackground & 0xff00) >> 8;
                int b = template.clrBackground & 0xff;
                // Average brightness shifted by half the range. Example: white (255,255,255) gives
                // (255 + 128) % 256 = 127, and black gives 128, so the fill is always a mid gray
                // offset from the background.
                int c = ((r + g + b) / 3 + 128) % 256;
                fcolor = 0xff000000 | c << 16 | c << 8 | c;
            }
            else {
                Bitmap bkBitmap = null;
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;
                if(template.restype == 0) {
                    bkBitmap = BitmapFactory.decodeResource(getResources(), (Integer) template.backgroud, option);
                    if(option.outWidth > 0 && option.outHeight > 0) {
                        option.inJustDecodeBounds = false;
                        int n = option.outWidth > option.outHeight ? option.outWidth : option.outHeight;
                        option.inSampleSize = n / mItemHeight;
                        bkBitmap = BitmapFactory.decodeResource(getResources(), (Integer) template.backgroud, option);
                    }
                }
                else {
                    bkBitmap = BitmapFactory.decodeFile((String) template.backgroud, option);
                    if(option.outWidth > 0 && option.outHeight > 0) {
                        option.inJustDecodeBounds = false;
                        int n = option.outWidth > option.outHeight ? option.outWidth : option.outHeight;
                        option.inSampleSize = n / mItemHeight;
                        bkBitmap = BitmapFactory.decodeFile((String) template.backgroud, option);
                    }
                }
                if(bkBitmap != null) {
                    canvas.drawBitmap(bkBitmap, null, new Rect(0, 0, w, h), null);
                    bkBitmap.recycle();
                    bkBitmap = null;
                }
            }

            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setColor(fcolor);
            // Polygon points are fractions of the canvas; each is scaled by makePts, then drawn as
            // a flat shape or filled with a photo.
            for(int i = 0, count = template.polygons.size(); i < count; i++) {
                PointF[] ptfs = template.polygons.get(i);
                Point[] pts = makePts(ptfs, w, h);
                if(pts != null) {
                    // With no photos the polygon is filled in the contrast color fcolor from
                    // above.
                    if(mPics == null) {
                        Path path = ptsToPath(pts);
                        canvas.drawPath(path, paint);
                    }
                    else {
                        // Simple mode reaches here without the up-front decode, so the slot array
                        // is created on first use and filled lazily below.
                        if(mPics != null && mBitmaps == null) {
                            mBitmaps =  new Bitmap[mPics.length];
                        }

                        Rect rect = ptsToRect(pts);
                        Bitmap bitmap = null;
                        // Decodes the photo for this slot the same way the startup thread does;
                        // later thumbnails reuse the cached result.
                        if(mBitmaps[(i % mBitmaps.length)] == null) {
                            RotationImg2 rotationImg2 = mPics[(i % mBitmaps.length)];
                            if(rotationImg2 != null && rotationImg2.m_pic != null) {
                                Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(getContext(), rotationImg2.m_pic, rotationImg2.m_degree, -1, mItemHeight, mItemHeight);
                                Bitmap dst2 = MakeBmpV2.CreateBitmapV2(temp, rotationImg2.m_degree, rotationImg2.m_flip, -1, mItemHeight, mItemHeight, Bitmap.Config.ARGB_8888);
                                if(temp != null) {
                                    temp.recycle();
                                    temp = null;
                                }
                                mBitmaps[(i % mBitmaps.length)] = dst2;
                            }
                        }
                        bitmap = mBitmaps[(i % mBitmaps.length)];
                        if(bitmap != null) {
                            // Scales the photo to cover the polygon's bounding box. Example: a
                            // 400x300 photo (1.33) into a 100x200 box (0.5) takes the height
                            // branch, giving 266x200.
                            float bScale = bitmap.getWidth() / (float)bitmap.getHeight();
                            float rScale = rect.width() / (float)rect.height();
                            if(rScale < bScale) {
                                int sh = rect.height();
                                int sw = (int) (sh * bScale);
                                bitmap = Utils.scaleBitmap(bitmap, sw, sh, Bitmap.Config.ARGB_8888);
                            }
                            else {
                                int sw = rect.width();
                                int sh = (int) (sw / bScale);
                                bitmap = Utils.scaleBitmap(bitmap, sw, sh, Bitmap.Config.ARGB_8888);
                            }
                        }
                        if(bitmap != null) {
                            // Centers the scaled photo over the box; in the example offsetx = (100
                            // - 266) / 2 = -83, cropping equally from both sides.
                            int offsetx = (rect.width() - bitmap.getWidth()) / 2;
                            int offsety = (rect.height() - bitmap.getHeight()) / 2;
                            // No rotation and a scale of 1, because the photo was already resized
                            // above.
                            bitmap = cutBitmap(bitmap, pts, offsetx, offsety, 0, 1);
                        }

                        if(rect != null && bitmap != null) {
                            canvas.drawBitmap(bitmap, null, rect, null);
                        }
                    }
                }
            }

            // The template image goes over the composed polygons, drawn last at the full canvas
            // size.
            if(thumbBmp != null) {
                canvas.drawBitmap(thumbBmp, null, new Rect(0, 0, w, h), null);
            }

            outBmp = dst;
        }
        else {
            // restype 0 means thumb holds a resource id; any other value means it holds a file
            // path, the same rule used for pic3_4 and backgroud.
            if(template.restype == 0) {
                thumbBmp = BitmapFactory.decodeResource(getResources(), (Integer) template.thumb);
            }
            else {
                thumbBmp = BitmapFactory.decodeFile((String) template.thumb);
            }

            outBmp = thumbBmp;
        }

        return outBmp;
    }

    /**
     * Expects at least one point; pts[0] is read unconditionally. The final lineTo back to the
     * first point closes the outline.
     */
    private Path ptsToPath(Point[] pts) {
        Path path = new Path();
        path.moveTo(pts[0].x, pts[0].y);
        for(int i = 1; i < pts.length; i++) {
            path.lineTo(pts[i].x, pts[i].y);
        }
        path.lineTo(pts[0].x, pts[0].y);

        return path;
    }

    /**
     * Integer bounding box of the points. Example: (10,20), (110,20), (60,90) give (10,20,110,90).
     * An empty array leaves left above right, so it returns null.
     */
    private Rect ptsToRect(Point[] pts) {
        Rect rect = null;
        if(pts != null) {
            rect = new Rect(Integer.MAX_VALUE / 16, Integer.MAX_VALUE / 16, 0, 0);
            for(int i = 0; i < pts.length; i++) {
                if(pts[i].x < rect.left) {
                    rect.left = pts[i].x;
                }
                if(pts[i].x > rect.right) {
                    rect.right = pts[i].x;
                }
                if(pts[i].y < rect.top) {
                    rect.top = pts[i].y;
                }
                if(pts[i].y > rect.bottom) {
                    rect.bottom = pts[i].y;
                }
            }
            // Only the untouched initial values can fail this test, so null here means no points
            // were given.
            if(rect.left > rect.right || rect.top > rect.bottom) {
                rect = null;
            }
        }

        return rect;
    }

    /**
     * Renders the bitmap into a canvas the size of the polygon's bounding box, using the scale,
     * offset and optional rotation about the drawn area's center. It then hands the result and a
     * white polygon mask to JniUtils.getMaskedBitmap before returning it.
     */
    private Bitmap cutBitmap(Bitmap bitmap, Point[] pts, int xoffset, int yoffset, int rotation, float scale) {
        int left = Integer.MAX_VALUE / 16;
        int top = Integer.MAX_VALUE / 16;
        for(int i = 0; i < pts.length; i++) {
            if(pts[i].x < left) {
                left = pts[i].x;
            }
            if(pts[i].y < top) {
                top = pts[i].y;
            }
        }

        // Shifting the points so the box starts at (0,0) lets the mask and output be exactly
        // box-sized.
        Point[] tempPts = new Point[pts.length];
        for(int i = 0; i < pts.length; i++) {
            tempPts[i] = new Point(pts[i].x - left, pts[i].y - top);
        }

        Rect rect = ptsToRect(tempPts);
        // The mask has the polygon in opaque white on a transparent background.
        Bitmap mask = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Path path = ptsToPath(tempPts);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        canvas.drawPath(path, paint);

        Bitmap dst = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(dst);
        canvas2.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        canvas2.drawColor(0x00000000);
        // Order matters: scale about the origin first, then move by the centering offset.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(xoffset, yoffset);
        int sW = (int) (bitmap.getWidth() * scale);
        int sH = (int) (bitmap.getHeight() * scale);
        Rect vRect = new Rect();
        vRect.left = xoffset;
        vRect.right = sW + xoffset;
        vRect.top = yoffset;
        vRect.bottom = sH + yoffset;
        // Rotation pivots on the center of the drawn photo and is skipped when that area is empty.
        if(!vRect.isEmpty()) {
            int dtranslatex = vRect.left + vRect.width() / 2;
            int dtranslatey = vRect.top + vRect.height() / 2;
            matrix.postTranslate(-dtranslatex, -dtranslatey);
            matrix.postRotate(rotation);
            matrix.postTranslate(dtranslatex, dtranslatey);
        }
        canvas2.drawBitmap(bitmap, matrix, paint);

        // The mask is never recycled here; it is only passed along with dst.
        JniUtils.getMaskedBitmap(dst, mask);

        return dst;
    }

    /**
     * Converts fractional coordinates to pixels, truncating. Example: (0.5, 0.25) on a 318x424
     * canvas gives (159, 106). A null input gives null, which the caller skips.
     */
    private Point[] makePts(PointF[] ptfs, int w, int h) {
        Point[] pts = null;
        if(ptfs != null) {
            pts = new Point[ptfs.length];
            for(int i = 0; i < ptfs.length; i++) {
                pts[i] = new Point();
                pts[i].x = (int) (ptfs[i].x * w);
                pts[i].y = (int) (ptfs[i].y * h);
            }
        }
        return pts;
    }

    /**
     * Matches by ThumbInfo identity among the visible rows only. A row scrolled away gets nothing,
     * but its next getView call finds the bitmap in the cache.
     */
    private void updateItemBitmap(ThumbInfo thumbInfo, Bitmap bmp) {
        int count = mListView.getChildCount();
        for(int i = 0; i < count; i++) {
            ListItem listItem = (ListItem) mListView.getChildAt(i);
            ListItemInfo listItemInfo = listItem.getItemInfo();
            if(listItemInfo != null) {
                int find = -1;
                for(int j = 0; j < listItemInfo.thumbs.size(); j++) {
                    if(listItemInfo.thumbs.get(j) == thumbInfo) {
                        find = j;
                        break;
                    }
                }
                if(find != -1) {
                    ThumbItem item = listItem.getThumbItem(find);
                    if(item != null) {
                        item.setImageBitmap(bmp);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Matches visible cells by template id and applies the downloader's status code to the first
     * match.
     */
    private void updateItemStatus(int resId, int status) {
        int count = mListView.getChildCount();
        for(int i = 0; i < count; i++) {
            ListItem listItem = (ListItem) mListView.getChildAt(i);
            ListItemInfo listItemInfo = listItem.getItemInfo();
            if(listItemInfo != null) {
                int find = -1;
                for(int j = 0; j < listItemInfo.thumbs.size(); j++) {
                    if(listItemInfo.thumbs.get(j).template.id == resId) {
                        find = j;
                        break;
                    }
                }
                if(find != -1) {
                    ThumbItem item = listItem.getThumbItem(find);
                    if(item != null) {
                        item.setStatus(status);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Row model: a list of up to mColNumber thumbs for TYPE_ICON rows, or a title string for
     * TYPE_TITLE rows.
     */
    class ListItemInfo {
        public static final int TYPE_ICON = 1;
        public static final int TYPE_TITLE = 2;

        public ArrayList<ThumbInfo> thumbs = new ArrayList<ThumbInfo>();
        public String title;
        public int type = TYPE_ICON;
    }

    /**
     * Per-cell model; its identity keys the bitmap cache, and selected survives view recycling
     * until the next reload.
     */
    class ThumbInfo {
        public boolean selected;
        public PolygonTemplate template;
    }

    /**
     * One list row: a centered strip of cells plus a hidden title bar, switched by the row type.
     */
    private class ListItem extends RelativeLayout {
        private LinearLayout mIconGroup;

        private RelativeLayout mTitleBar;
        private TextView mTxTitle;

        /**
         * Sized from the outer mColNumber when the row is constructed, so rows built under another
         * column count keep their old length.
         */
        private ThumbItem[] mThumbItems = new ThumbItem[mColNumber];
        private ListItemInfo mItemInfo;
        /**
         * Mode the row was built for; ImageAdapter compares it with the outer flag to decide
         * whether the row can be recycled.
         */
        private boolean mIsSimple = false;

        public ListItem(Context context, AttributeSet attrs) {
            super(context, attrs);

            initialize(context);
        }

        public ListItem(Context context) {
            super(context);

            initialize(context);
        }

        public ListItem(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            initialize(context);
        }

        /**
         * Cell size and gaps are read from the outer fields at this moment, which is why rows are
         * rebuilt after a mode change.
         */
        public void initialize(Context context) {
            setClickable(true);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mIconGroup = new LinearLayout(context);
            addView(mIconGroup, lp);
            mIconGroup.setPadding(0, 0, 0, Utils.getRealPixel(28));

            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = Utils.getRealPixel(10);
            mTitleBar = new RelativeLayout(context);
            addView(mTitleBar, lp);
            mTitleBar.setVisibility(View.GONE);
            {
                lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.leftMargin = Utils.getRealPixel(15);
                mTxTitle = new TextView(context);
                mTitleBar.addView(mTxTitle, lp);
                mTxTitle.setTextSize(15);
                mTxTitle.setTextColor(0xff9c9c9c);
            }

            for(int i = 0; i < mThumbItems.length; i++) {
                // Cells are 3:4 at mItemWidth, and weight 1 shares any leftover width between
                // them.
                LinearLayout.LayoutParams imagelp = new LinearLayout.LayoutParams(mItemWidth, mItemWidth * 4 / 3);
                imagelp.weight = 1;
                if(i != 0) {
                    imagelp.leftMargin = mSpace;
                }
                ThumbItem image = new ThumbItem(context);
                mIconGroup.addView(image, imagelp);
                image.setOnClickListener(mOnItemClickListener);
                mThumbItems[i] = image;
            }
        }

        /**
         * Finds which cell was tapped by identity and acts on the ThumbInfo at the same position
         * in the row.
         */
        private OnClickListener mOnItemClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemInfo != null) {
                    for(int i = 0; i < mThumbItems.length; i++) {
                        if(mThumbItems[i] == v) {
                            ThumbInfo thumbInfo = mItemInfo.thumbs.get(i);
                            // Available templates toggle their selection and are reported; others
                            // are queued for download instead.
                            if(thumbInfo.template.isAvailable()) {
                                thumbInfo.selected = !thumbInfo.selected;
                                mThumbItems[i].setChecked(thumbInfo.selected);
                                if(mOnImageSelectListener != null) {
                                    mOnImageSelectListener.onSelected(thumbInfo.template, mIsSimple);
                                }
                            }
                            else {
                                // Shows the downloading overlay right away, before the downloader
                                // sends its first event.
                                mHaiBaoDownloader.pushDownloadTask(thumbInfo.template.id);
                                mThumbItems[i].setStatus(1);
                            }
                            break;
                        }
                    }
                }
            }
        };

        public ListItemInfo getItemInfo() {
            return mItemInfo;
        }

        public void setSimple(boolean simple) {
            mIsSimple = simple;
        }

        public boolean getSimple() {
            return mIsSimple;
        }

        /**
         * Binds a row model to the existing cells. Cells past the model's thumb count are made
         * INVISIBLE, not GONE, so the remaining cells keep their width and position.
         */
        public void setItemInfo(ListItemInfo listItemInfo) {
            mItemInfo = listItemInfo;
            if(listItemInfo.type == ListItemInfo.TYPE_ICON) {
                mTitleBar.setVisibility(View.GONE);
                mIconGroup.setVisibility(View.VISIBLE);

                for(int i = 0; i < mThumbItems.length; i++) {
                    ThumbItem item = mThumbItems[i];
                    if(i < listItemInfo.thumbs.size()) {
                        ThumbInfo thumbInfo = listItemInfo.thumbs.get(i);
                        // Usually null on first show, which makes the cell show mDefaultBitmap
                        // until the loader posts the real thumbnail.
                        item.setImageBitmap(getItemBitmap(item, thumbInfo));
                        item.setChecked(thumbInfo.selected);
                        item.setTemplate(thumbInfo.template);
                        if(!thumbInfo.template.isAvailable()) {
                            item.showNewIcon(true);
                        }
                        else {
                            item.showNewIcon(false);
                        }
                        // Status 0 takes the default branch of setStatus and clears any leftover
                        // overlay from a recycled cell.
                        item.setStatus(0);
                        item.setVisibility(View.VISIBLE);
                    }
                    else {
                        item.setVisibility(View.INVISIBLE);
                    }
                }
            }
            else if(listItemInfo.type == ListItemInfo.TYPE_TITLE) {
                mTitleBar.setVisibility(View.VISIBLE);
                mIconGroup.setVisibility(View.GONE);

                mTxTitle.setText(listItemInfo.title);
            }
        }

        /**
         * Returns null for an index outside the cell array, which the callers check.
         */
        public ThumbItem getThumbItem(int subIndex) {
            ThumbItem item = null;
            if(subIndex >= 0 && subIndex < mThumbItems.length) {
                item = mThumbItems[subIndex];
            }
            return item;
        }
    }

    /**
     * One grid cell: the thumbnail with a check mark, a new badge and a download status overlay
     * stacked on top.
     */
    private class ThumbItem extends RelativeLayout {
        private ImageView mImage;
        private ImageView mIvSelected;

        private ImageView mImgNew;
        private ImageView mImgStatus;
        private PolygonTemplate mTemplate;

        public ThumbItem(Context context, AttributeSet attrs) {
            super(context, attrs);

            initialize(context);
        }

        public ThumbItem(Context context) {
            super(context);

            initialize(context);
        }

        public ThumbItem(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            initialize(context);
        }

        public void initialize(Context context) {
            {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                mImage = new ImageView(context);
                mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                addView(mImage, lp);

                mImage.setId(1);
            }

            {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mIvSelected = new ImageView(context);
                addView(mIvSelected, lp);
                mIvSelected.setImageResource(R.drawable.share_dialog_success_normal);
                mIvSelected.setClickable(false);
                mIvSelected.setVisibility(View.GONE);

                mIvSelected.setId(2);
            }

            {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mImgNew = new ImageView(context);
                addView(mImgNew, lp);
                mImgNew.setImageResource(R.drawable.polygon_new);
                mImgNew.setClickable(false);
                mImgNew.setVisibility(View.GONE);

                mImgNew.setId(3);
            }

            {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                mImgStatus = new ImageView(context);
                addView(mImgStatus, lp);
                mImgStatus.setImageResource(R.drawable.frameupdate_downloading);
                mImgStatus.setClickable(false);
                mImgStatus.setVisibility(View.GONE);

                mImgStatus.setId(4);
            }
        }

        public void setTemplate(PolygonTemplate template) {
            mTemplate = template;
        }

        /**
         * A null bitmap falls back to the page's shared placeholder, never to an empty image.
         */
        public void setImageBitmap(Bitmap bmp) {
            if(bmp == null) {
                mImage.setImageBitmap(mDefaultBitmap);
            }
            else {
                mImage.setImageBitmap(bmp);
            }
        }

        public void showNewIcon(boolean show) {
            mImgNew.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        /**
         * Maps downloader status codes to overlay visibility; only 4, 2 and 1 have their own
         * cases.
         */
        public void setStatus(int status) {
            switch (status) {
                // Hides the overlay and restores the new badge from the template's current
                // availability, so a template that became available loses its badge.
                case 4:
                    mImgStatus.setVisibility(View.GONE);
                    if(mTemplate != null) {
                        if(!mTemplate.isAvailable()) {
                            mImgNew.setVisibility(View.VISIBLE);
                        }
                        else {
                            mImgNew.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Codes 2 and 1 give the same result: the downloading image with the new badge
                // hidden.
                case 2:
                    mImgStatus.setImageResource(R.drawable.frameupdate_downloading);
                    mImgStatus.setVisibility(View.VISIBLE);
                    mImgNew.setVisibility(View.GONE);
                    break;
                case 1:
                    mImgNew.setVisibility(View.GONE);
                    mImgStatus.setImageResource(R.drawable.frameupdate_downloading);
                    mImgStatus.setVisibility(View.VISIBLE);
                    break;
                // Any other code, including the 0 set by setItemInfo, only hides the overlay and
                // leaves the new badge as it was.
                default:
                    mImgStatus.setVisibility(View.GONE);
                    break;
            }
        }

        public void setChecked(boolean checked) {
            mIvSelected.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * This and the other IPage callbacks down to onActivityKeyUp do nothing and return false.
     */
    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public boolean onStop() {
        return false;
    }

    @Override
    public boolean onPause() {
        return false;
    }

    @Override
    public boolean onDestroy() {
        return false;
    }

    @Override
    public boolean onStart() {
        return false;
    }

    @Override
    public boolean onResume() {
        return false;
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Unregisters the listener added in initialize so download events stop reaching this page's
     * views.
     */
    @Override
    public void onClose() {
        mHaiBaoDownloader.removeDownloadListener(mDownloadListener);
    }

    @Override
    public void onRestore() {
    }
}
