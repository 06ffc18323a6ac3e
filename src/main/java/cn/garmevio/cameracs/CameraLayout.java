/*
 * Builds a camera screen in code. It holds a preview container with an overlay region, a bottom
 * control bar and a top bar, plus a color picker and a size-change button in some setups. The UI
 * flag passed to the constructor picks between two sets of bar widgets. Once built, the caller
 * passes the preview size to adJustSurefaceView. That method fits the container to the screen,
 * resizes the bars around it and stores the resulting previewW, previewH and margins in public
 * fields, which calculateDis11 and addCameraChangeBtn then read. The last preview size is kept so
 * the layout can be recomputed when the square-mode flag changes.
 */
package cn.garmevio.cameracs;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.camera3.CameraColorSelector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import my.zaldeZo.Utils;

public class CameraLayout extends RelativeLayout{

    /**
     * View ids for the children created here. RelativeLayout rules such as BELOW and ALIGN_BOTTOM
     * find siblings by these numbers, so they must stay distinct within this layout.
     */
    public static final int ID_LAYOUT_SURFACE = 785;
    public static final int ID_LAYOUT_TOP_CONTROL = ID_LAYOUT_SURFACE + 1;
    public static final int ID_LAYOUT_BOTTOM_CONTROL = ID_LAYOUT_SURFACE + 2;
    public static final int ID_LAYOUT_PUZZLE = ID_LAYOUT_SURFACE + 3;
    public static final int ID_LAYOUT_ZOOM = ID_LAYOUT_SURFACE + 4;
    public static final int ID_LAYOUT_GIF_PROGRESS = ID_LAYOUT_SURFACE + 5;
    public static final int ID_LAYOUT_BUSINESS_MASK = ID_LAYOUT_SURFACE + 6;
    public static final int ID_LAYOUT_CAMERA_SIZE = ID_LAYOUT_SURFACE + 7;




    private Context mContext;
    private CameraMaskView mMaskView;
    public CameraControl mCameraControl;
    public CameraControl_new mCameraControl_new;
    public CameraTopbar mCameraTopbar;
    public CameraTopbar_new mCameraTopbar_new;
    public FrameLayout mFrameLayout;
    public FrameLayout mSurface;
    public CameraColorSelector colorSelector;

    public RelativeLayout businessMask;
    /**
     * Chooses which member of each control pair is created: the old-UI pair (mCameraControl,
     * mCameraTopbar) or the _new pair. The other pair stays null, which is why every access
     * branches on this flag.
     */
    private boolean isOldUI = true;
    /**
     * Height given to the size-change button when the preview is not in square mode.
     */
    private int sizeChangeBtnMinHeight = Utils.getRealPixel_720P(80);




    public int topBarHight;
    public int bottomBarHeight;
    /**
     * Preview container size from the last adJustSurefaceView call; both are zero until that call.
     */
    public int previewW;
    public int previewH;
    /**
     * baseBottomHeight starts as the measured bottom bar height and is enlarged when
     * adJustSurefaceView stretches the new-UI bar to fill the space under the preview.
     */
    public int baseTopHeight;
    public int baseBottomHeight;
    /**
     * Last preview size passed in, kept so adJustSurefaceView(boolean) can recompute without the
     * caller repeating it.
     */
    private int oriWidth;
    private int oriHeight;
    private boolean isSameWidth;
    /**
     * Space reserved below the preview, used only when the preview and screen ratios are equal; it
     * is copied once from baseBottomHeight the first time it is needed.
     */
    private int tempBottomMargin;

    public int topMargin;
    public int bottomMargin;
    public int y_bar_BottomMargin;
    public int barHight;
    private int mClineMode = -1;

    private int configBarHeight;

    private CameraLayout(Context context){
        super(context);
        mContext = context;
    }

    public CameraLayout(Context context, int barHeight, boolean isOld_UI) {
        super(context);
        mContext = context;
        configBarHeight = barHeight;
        isOldUI = isOld_UI;
        initLayout();
    }

    private void initLayout(){
        this.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams lp;
        //初始化SurfaceView布局
        {
            // The surface fills the parent at first; adJustSurefaceView later sets its real size
            // and left margin.
            lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT ,LayoutParams.MATCH_PARENT);
            mSurface = new FrameLayout(mContext);
            mSurface.setId(ID_LAYOUT_SURFACE);
            mSurface.setBackgroundColor(Color.WHITE);
            this.addView(mSurface, lp);

            RelativeLayout.LayoutParams lp1;
            lp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT ,LayoutParams.MATCH_PARENT);
            // The overlay is pinned to the surface's top and bottom, so it follows the preview
            // height whenever the surface is resized.
            lp1.addRule(RelativeLayout.ALIGN_TOP, ID_LAYOUT_SURFACE);
            lp1.addRule(RelativeLayout.ALIGN_BOTTOM, ID_LAYOUT_SURFACE);

            businessMask = new RelativeLayout(getContext());
            businessMask.setId(ID_LAYOUT_BUSINESS_MASK);
            this.addView(businessMask, lp1);
        }

        int btnHeight;
        // Devices reporting a permanent menu key get a taller bottom bar (320 rather than 224 in
        // 720p units). On other devices the new UI adds a 100-unit filler strip under the bar.
        boolean hasPhysicalKey = hasPhysicalKey();
        if(hasPhysicalKey){
            btnHeight = Utils.getRealPixel_720P(320);
        }else{
            btnHeight = Utils.getRealPixel_720P(224);
        }

        if(isOldUI){
            lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, btnHeight);

            // The bottom bar sits directly below the surface, so shrinking the surface's height
            // moves the bar up.
            lp.addRule(RelativeLayout.BELOW ,ID_LAYOUT_SURFACE);
            mCameraControl = new CameraControl(mContext);
            mCameraControl.setId(ID_LAYOUT_BOTTOM_CONTROL);
            this.addView(mCameraControl, lp);
        }else{
            //下方按键条和透明控制区
            lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


            lp.addRule(RelativeLayout.BELOW ,ID_LAYOUT_SURFACE);

            mCameraControl_new = new CameraControl_new(mContext,btnHeight);
            mCameraControl_new.setId(ID_LAYOUT_BOTTOM_CONTROL);
            this.addView(mCameraControl_new, lp);

            if(!hasPhysicalKey){
                RelativeLayout.LayoutParams lp4;
                lp4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel_720P(100));
                lp4.addRule(RelativeLayout.BELOW, ID_LAYOUT_BOTTOM_CONTROL);
                TextView view = new TextView(mContext);
                view.setBackgroundColor(0xfff2f1ed);
                this.addView(view,lp4);

            }

            RelativeLayout.LayoutParams lp2;
            lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            lp2.addRule(RelativeLayout.ALIGN_BOTTOM,ID_LAYOUT_BOTTOM_CONTROL);

            // Lifts the color picker above the bar by the bar's height; adJustSurefaceView later
            // replaces this margin.
            lp2.bottomMargin = btnHeight ;
            //初始化颜色选择器
            colorSelector = new CameraColorSelector(getContext());
            colorSelector.setVisibility(GONE);
            this.addView(colorSelector, lp2);

        }



        //初始化顶部控制栏
        if(isOldUI){
            lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel_720P(100));
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mCameraTopbar = new CameraTopbar(mContext);
            mCameraTopbar.setId(ID_LAYOUT_TOP_CONTROL);
            mCameraTopbar.setVisibility(GONE);
            this.addView(mCameraTopbar, lp);
            // Measuring now gives a height before the first layout pass. Because the bar has a
            // fixed height in its params, the measured value equals that height.
            measureView(mCameraTopbar);
            baseTopHeight = mCameraTopbar.getMeasuredHeight();
        }else{
            lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel_720P(220));
            lp.addRule(ALIGN_PARENT_TOP);
            mCameraTopbar_new = new CameraTopbar_new(mContext);
            mCameraTopbar_new.setId(ID_LAYOUT_TOP_CONTROL);
            mCameraTopbar_new.setVisibility(GONE);
            this.addView(mCameraTopbar_new, lp);
            measureView(mCameraTopbar_new);
            baseTopHeight = mCameraTopbar_new.getMeasuredHeight();
        }
        // configBarHeight is cleared here, so the measuring branch is the one taken and the
        // constructor's bar height does not reach baseBottomHeight.
        configBarHeight = 0;
        if(configBarHeight <= 0){
            if(isOldUI){
                measureView(mCameraControl);
                baseBottomHeight = mCameraControl.getMeasuredHeight();
            }else{
                measureView(mCameraControl_new);
                baseBottomHeight = mCameraControl_new.getMeasuredHeight();
            }
        }else{
            baseBottomHeight = configBarHeight;
        }
        // bottomBarHeight keeps this initial measured value; later changes go only to
        // baseBottomHeight.
        bottomBarHeight = baseBottomHeight;
    }
    public void showColorSelector(boolean show){
        if(colorSelector!=null){
            if(show){
                colorSelector.setVisibility(VISIBLE);
            }else{
                colorSelector.setVisibility(GONE);
            }
        }
    }

    public void addMastView(){
        FrameLayout.LayoutParams lp;
        lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        mMaskView = new CameraMaskView(getContext());
        mSurface.addView(mMaskView, lp);
    }

    public void adJustSurefaceView(int w, int vH){
        Log.i("bbb", "origin--w:" + w +  ", vH:" + vH);
        oriWidth = w;
        oriHeight = vH;
        adJustSurefaceView(w, vH, isSameWidth);

    }

    /**
     * Does nothing until the two-argument overload has stored a positive preview size.
     */
    public void adJustSurefaceView(boolean isSameWidth){
        if(oriWidth > 0 && oriHeight > 0){
            adJustSurefaceView(oriWidth,oriHeight, isSameWidth);
        }
    }
    /**
     *
     * @param w  预览模式 w 最好是大于 h
     */
    private void adJustSurefaceView(int w, int h, boolean isSameWidth){
        // r1 is the preview's w/h and r2 is screen height over width, so both compare the long
        // side to the short side.
        this.isSameWidth = isSameWidth;
        {
            RelativeLayout.LayoutParams lp;

            int screeW = Utils.getScreenW();
            int screeH = Utils.getScreenH();

            float r1 = w / (float)h;
            float r2 = screeH / (float)screeW;
            int realySurfaceW;
            int realySurfaceH;
            int realyMarginLeft;
            int realyMarginBottom;

            boolean isTransparent = false;

            // Example: on a 1080x1920 screen (r2 ≈ 1.78), a 2000x1000 preview (r1 = 2) gets a
            // 960x1920 surface with a 60 left margin and no space below.
            if(r1 > r2){//图片比屏幕长  调整布局宽
                Log.i("bbb","layout 111");
                realySurfaceH = screeH;
                realySurfaceW = (int) (realySurfaceH/r1);
                realyMarginLeft = (screeW - realySurfaceW)/2;
                realyMarginBottom = 0;
            }else if(r1 < r2){//图片比屏幕短  调整布局高
                Log.i("bbb","layout 222");
                if(r1>1.3333334f){
                    r1=1.3333334f;
                }
                realySurfaceW = screeW;
                realySurfaceH = (int) (realySurfaceW * r1);
                realyMarginLeft = 0;
                realyMarginBottom = screeH - realySurfaceH;

            }else{
                Log.i("bbb","layout 333");
                if(tempBottomMargin<=0){
                    tempBottomMargin = baseBottomHeight;
                }
                realySurfaceH = screeH - tempBottomMargin - Utils.getRealPixel_720P(80);
                realySurfaceW = (int) (realySurfaceH/r1);
                realyMarginLeft = (screeW - realySurfaceW)/2;
                realyMarginBottom = screeH - realySurfaceH;

            }

            // A preview narrower than the screen gets a white backdrop and tells the top bar it is
            // narrower.
            if(realySurfaceW < screeW){
                if(isOldUI){
                    mCameraTopbar.setLessWidth(true);
                }else{
                    mCameraTopbar_new.setLessWidth(true);
                }

                this.setBackgroundColor(Color.WHITE);

            }else{
                if(isOldUI){
                    mCameraTopbar.setLessWidth(false);
                }else{
                    mCameraTopbar_new.setLessWidth(false);
                }
                this.setBackgroundDrawable(null);

            }

            boolean needAdjustmentBottomControl = false;
            // If the space below the preview is no taller than the bottom bar, the bar overlaps
            // the preview and the top bar goes transparent. Otherwise the new-UI bar is stretched
            // to fill the gap.
            if(realyMarginBottom <= baseBottomHeight){
                isTransparent = true;
            }else{
                needAdjustmentBottomControl = true;
            }

            bottomMargin = realyMarginBottom;
            // In all three branches this equals the height already chosen.
            realySurfaceH = screeH - realyMarginBottom;

            previewW = realySurfaceW;
            previewH = realySurfaceH;

            int ext = 0;
            int topbtnMarginTop = 0;
            // In square mode, ext is the band above and below a previewW-sized square centered in
            // the preview, and the size button sits under the square with that height. Example:
            // 1080x1440 gives ext 180 and a button top of 1260. Otherwise the button sits just
            // below the preview at its minimum height.
            if(isSameWidth){
                topMargin = Utils.getRealPixel_720P(100);
                ext = (previewH - previewW)/2;
                topbtnMarginTop = ext + previewW;
            }else{
                topMargin = 0;
                ext = sizeChangeBtnMinHeight;
                topbtnMarginTop = previewH;
            }


            if(isOldUI){
                lp = (RelativeLayout.LayoutParams) mCameraTopbar.getLayoutParams();
                // The top bar never gets shorter than its measured height.
                lp.height = topMargin < baseTopHeight ? baseTopHeight : topMargin;
                mCameraTopbar.setLayoutParams(lp);
                if(isTransparent){
                    mCameraTopbar.setTopTranspantBack(true);
                    if(realySurfaceW<screeW){
                        mCameraTopbar.setTopBgForceNotTranspant();
                    }
                }else{
                    mCameraTopbar.setTopTranspantBack(false);
                }
            }else{
                lp = (RelativeLayout.LayoutParams) mCameraTopbar_new.getLayoutParams();
                lp.height = topMargin < baseTopHeight ? baseTopHeight : topMargin;
                mCameraTopbar_new.setLayoutParams(lp);
                // Passes ext in square mode and 0 otherwise, since ext then equals
                // sizeChangeBtnMinHeight.
                mCameraTopbar_new.setTopBarBgColor(ext != sizeChangeBtnMinHeight ? ext : 0);
                if(needAdjustmentBottomControl){
                    lp = (RelativeLayout.LayoutParams) mCameraControl_new.getLayoutParams();
                    // Stretches the control over all the space under the preview and pads its top
                    // by the surplus, so its content stays at the bottom. The padding uses the old
                    // baseBottomHeight before it is raised, so a later call with the same size
                    // finds no surplus.
                    lp.height = screeH - previewH;
                    mCameraControl_new.setLayoutParams(lp);
                    mCameraControl_new.setPadding(0,realyMarginBottom - baseBottomHeight,0,0);
                    baseBottomHeight = screeH - previewH;
                }
            }

            // Only width, height and left margin are set, so the preview stays at the top and the
            // BELOW rule carries the bottom bar along.
            lp = (RelativeLayout.LayoutParams) mSurface.getLayoutParams();
            lp.width = realySurfaceW;
            lp.height = realySurfaceH;
            lp.leftMargin = realyMarginLeft;
            mSurface.setLayoutParams(lp);

            resetSizeBtnHeight(ext,topbtnMarginTop);
            if(colorSelector != null){
                lp = (RelativeLayout.LayoutParams) colorSelector.getLayoutParams();
                // Puts the color picker just above the space below the preview, raised by the
                // lower band in square mode.
                lp.bottomMargin = bottomMargin + (isSameWidth?ext:0);
                colorSelector.setLayoutParams(lp);
            }


        }
    }

    private CameraSizeChange cameraSizeChange;
    /**
     * The button starts hidden below the current preview. The next adJustSurefaceView call resizes
     * it and makes it visible through resetSizeBtnHeight.
     */
    public void addCameraChangeBtn(CameraSizeChange.OnCameraSizeChange listener){

        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        lp.topMargin = previewH;
        cameraSizeChange = new CameraSizeChange(this.getContext());
        cameraSizeChange.setId(ID_LAYOUT_CAMERA_SIZE);
        cameraSizeChange.setOnCameraSizeChange(listener);
        cameraSizeChange.setVisibility(GONE);
        this.addView(cameraSizeChange,lp);
    }

    private void resetSizeBtnHeight(int height, int topbtnMarginTop){
        // No-op until addCameraChangeBtn has run.
        if(cameraSizeChange!=null){
            RelativeLayout.LayoutParams lp = (LayoutParams) cameraSizeChange.getLayoutParams();
            lp.height = height;
            lp.topMargin = topbtnMarginTop;
            cameraSizeChange.setLayoutParams(lp);
            if(cameraSizeChange.getVisibility() != View.VISIBLE)
                cameraSizeChange.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasPhysicalKey() {
        boolean hasMenuKey = false;
        // hasPermanentMenuKey is called through reflection. On older API levels, or if the call
        // fails, the result stays false.
        if (Build.VERSION.SDK_INT >= 14) {
            ViewConfiguration tmpos = ViewConfiguration.get(mContext);
            Method mtd;
            try {
                mtd = ViewConfiguration.get(mContext).getClass().getMethod("hasPermanentMenuKey");
                hasMenuKey = (Boolean) mtd.invoke(tmpos);

            } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException |
                     InvocationTargetException e) {
            }
        }
        return hasMenuKey;
    }

    /**
     * Returns the gap between the lower edge of a centered 1:1 area in the preview and the top of
     * a bottomBarHeight bar at the screen bottom. Example: preview 1080x1440, bottomMargin 480,
     * bottomBarHeight 300 gives (1440-1080)/2 + 480 - 300 = 360. The result is negative when the
     * bar overlaps the area.
     */
    public int calculateDis11(){
        float mMastRatio = 1.f;

        float ratio = previewH/(float)previewW;
        int useW = previewW;
        int useH = previewH;
        if(ratio >= mMastRatio){
            useW = previewW;
            useH = (int) (useW * mMastRatio);
        }else{
            useH = previewH;
            useW = (int) (useH / mMastRatio);
        }
        //横方向 y方向
        int dis = (previewH - useH)/2;

        dis += bottomMargin;

        dis -= bottomBarHeight;
        return dis;
    }

    public interface CameraControlClickListener{
        void onClickPageClose();
        void onClickFlashSwitch(int s);
        void onClickLens();
        void onClickCameraPatch();
        void onClickShutter();
        void onClickCameraSwitch();
        void onClickVoiceGuide(int state);
        void onClickOpenPhoto();
        void onClickColor_selector(int index);
        void onClickSetting();
        void onClickTouchOutsize();
    }

    /**
     * Before addMastView runs, the call is ignored and mClineMode is not updated.
     */
    public void setPreViewMastRaito(float ratio, int clineMode){
        if(mMaskView != null){
            mClineMode = clineMode;
            mMaskView.setRatioAndCline(ratio, clineMode);
        }
    }

    public void setTopbarVisibility(int visibility){
        if(isOldUI){
            mCameraTopbar.setVisibility(visibility);
        }else{
            mCameraTopbar_new.setVisibility(visibility);
        }

    }

    /**
     * Forwarded only for the old UI; with the new UI the call does nothing.
     */
    public void setBtnLenAndSetting(int visibility){
        if(isOldUI){
            mCameraControl.setBtnLenAndSetting(visibility);
        }
    }

    public void showTopbar(){
        if(isOldUI){
            mCameraTopbar.setVisibility(VISIBLE);
        }else{
            mCameraTopbar_new.setVisibility(VISIBLE);
        }

    }

    public void showProgressDialog(boolean show){
    }

    /**
     * Measures a view outside a layout pass so its size can be read right after creation. Width is
     * unconstrained unless the params give a fixed width. Height is exact for a positive fixed
     * height and unconstrained otherwise, so WRAP_CONTENT yields the content height.
     */
    public static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;

        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Preview views go inside the surface container and so take the size adJustSurefaceView gives
     * it.
     */
    public void addPrewView(View prewView) {
        mSurface.addView(prewView);
    }

    public void addPrewView(View prewView,LayoutParams layoutParams) {
        mSurface.addView(prewView,layoutParams);
    }

    /**
     * Only the new-UI widgets are released.
     */
    public void clearView(){
        if(!isOldUI){
            mCameraControl_new.clearView();
            mCameraTopbar_new.clearView();
        }

    }

    public void setMastTransparency(Boolean isGone){
    }
    /**
     * Returns the initial measured height, not the value stretched by adJustSurefaceView.
     */
    public int getBottomBarHeight() {
        return bottomBarHeight;
    }

}
