package cn.garmevio.beautify2;
import android.app.Activity;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import cn.garmevio.camera4.ImageFile2;
import cn.garmevio.face.FaceDataV2;
import cn.garmevio.image.filter;
import cn.garmevio.resource.MakeupType;
import cn.garmevio.tianutils.AnimationDialog;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;
import java.util.ArrayList;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.R;
import my.zaldeZo.RotationImg2;
import my.zaldeZo.Utils;
import tian.utils.MyBitmapFactoryV2;

public class BeautifyPage2 extends FrameLayout implements IPage{

    /**
     * A touch point with its radius. LineData adds an end point, with (m_x,m_y) as the start.
     */
    public static class PointData {
        public PointData(float x, float y, float r) {
            this.m_x = x;
            this.m_y = y;
            this.m_r = r;
        }

        public float m_x;
        public float m_y;
        public float m_r;
    }

    public static class LineData extends PointData {
        public LineData(float x1, float y1, float x2, float y2, float r) {
            super(x1, y1, r);
            this.m_x2 = x2;
            this.m_y2 = y2;
        }

        public float m_x2;
        public float m_y2;
    }

    public static int s_colorUri = BeautifyResMgr2.GetDefColor(Configure.getConfigInfo().nLastColor);
    /**
     * Maps a color uri to its strength in percent. A missing key is read as 100.
     */
    public static SparseIntArray s_colorAlphaMap = new SparseIntArray();

    /**
     * Static state is shared by every page instance and is read by MakeOutputImg.
     */
    public static int s_lightValue = 70; // 亮度
    public static int s_blurValue = 73;
    public static int s_hueValue = 45; // 色相

    public static int s_filterUri = 0;

    public static FaceLocalData s_faceLocalData = new FaceLocalData();
    public static boolean s_hasBlur = false;
    public static boolean s_hasDark = false;

    /**
     * Edits in the order they were made. They are replayed for the output image.
     */
    public static ArrayList<PointData> s_acneDatas = new ArrayList<>();

    public static ArrayList<LineData> s_slimDatas = new ArrayList<>();
    public static ArrayList<LineData> s_slimToolDatas = new ArrayList<>();

    protected ArrayList<PointData> temp_acneDatas = new ArrayList<>();
    protected ArrayList<LineData> temp_slimDatas = new ArrayList<>();
    protected ArrayList<LineData> temp_slimToolDatas = new ArrayList<>();

    protected BeautifyView2 m_view;
    protected SonWindow m_sonWin;

    protected BeautyModuleType m_moduleSel;
    protected BeautyModuleType m_firstDefModuleSel;
    protected Integer m_firstDefSelUri; // 首次默认选中的uri（标脸后再应用）

    protected BeautyModuleType m_checkOldModule; // 存脸框选前的状态
    protected boolean m_selFace = false; // 标脸框标志

    protected MakeupType m_replaceTypeSel;
    protected int m_checkClassSel;
    protected boolean m_replaceZoomView;
    protected boolean m_uiEnabled;
    protected boolean m_resetSlimSize;

    protected boolean m_posModify = false; // 脸点位修改



    public void OpenAD51Dlg()
    {
        AnimationDialog dlg = new AnimationDialog((Activity) getContext(), new AnimationDialog.Callback() {
            @Override
            public void OnAnimationEnd() {
                // The current face has no big-eye level yet, so 20 is applied first. The 800 ms
                // delay lets the result show before the second dialog opens.
                if(s_faceLocalData.m_bigEyeLevel_multi[s_faceLocalData.m_faceIndex] == 0){
                    s_faceLocalData.m_bigEyeLevel_multi[s_faceLocalData.m_faceIndex] = 20;
                    SetLevelValue2UI(20);
                    SendShapeMsg();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            OpenAD51Dlg2();
                        }
                    }, 800);
                }
                else{
                    OpenAD51Dlg2();
                }
            }

            @Override
            public void OnClick() {

            }
        });
        // Eight frames of 400 ms each make 3200 ms of animation before OnAnimationEnd.
        ArrayList<AnimationDialog.AnimFrameData> datas = new ArrayList<>();
        AnimationDialog.AnimFrameData data = new AnimationDialog.AnimFrameData(R.drawable.ad51_anim1, 400, false);
        datas.add(data);
        data = new AnimationDialog.AnimFrameData(R.drawable.ad51_anim2, 400, false);
        datas.add(data);
        data = new AnimationDialog.AnimFrameData(R.drawable.ad51_anim3, 400, false);
        datas.add(data);
        data = new AnimationDialog.AnimFrameData(R.drawable.ad51_anim4, 400, false);
        datas.add(data);
        data = new AnimationDialog.AnimFrameData(R.drawable.ad51_anim5, 400, false);
        datas.add(data);
        data = new AnimationDialog.AnimFrameData(R.drawable.ad51_anim6, 400, false);
        datas.add(data);
        data = new AnimationDialog.AnimFrameData(R.drawable.ad51_anim7, 400, false);
        datas.add(data);
        data = new AnimationDialog.AnimFrameData(R.drawable.ad51_anim8, 400, false);
        datas.add(data);
        dlg.SetData_xhdpi(datas);
        dlg.SetGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The dialog sits a tenth of the screen height from the top, e.g. 192 px on a 1920 px
        // screen.
        dlg.SetTopMargin(ShareData.m_screenHeight/10);
        dlg.show();
    }

    public void OpenAD51Dlg2()
    {
        final FullScreenDlg dlg = new FullScreenDlg((Activity)getContext(), R.style.waitDialog);
        FrameLayout adImg2 = new FrameLayout(getContext());
        adImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dlg != null)
                {
                    dlg.dismiss();
                }
                Utils.openUrl(getContext(), "http://promo.example/ad51");
            }
        });
        adImg2.setBackgroundResource(R.drawable.ad51_dlg_img);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        fl.topMargin = ShareData.m_screenHeight/6;
        dlg.AddView(adImg2, fl);
        {
            View btn = new View(getContext());
            // This is an 80 by 80 xhdpi-sized tap area placed at (451,7) inside the image. It only
            // closes the dialog and opens no link.
            FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(80), ShareData.PxToDpi_xhdpi(80));
            fl1.gravity = Gravity.LEFT | Gravity.TOP;
            fl1.leftMargin = ShareData.PxToDpi_xhdpi(451);
            fl1.topMargin = ShareData.PxToDpi_xhdpi(7);
            btn.setLayoutParams(fl1);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dlg != null)
                    {
                        dlg.dismiss();
                    }
                }
            });
            adImg2.addView(btn);
        }
        dlg.show();
    }

    class BeautifyViewCB implements BeautifyView2.ControlCallback{
        @Override
        public void UpdateSonWin(Bitmap bmp, int cx, int cy) {
            if(m_sonWin != null)
            {
                m_sonWin.SetData(bmp, cx, cy);
            }
        }

        @Override
        public void OnTouchLip() {
            // The touch handlers act only in MAKEUP or REPLACE mode. SetSelModule gets the old
            // module first, so m_moduleSel must be updated after it.
            if(m_moduleSel == BeautyModuleType.MAKEUP || m_moduleSel == BeautyModuleType.REPLACE)
            {
                m_replaceTypeSel = MakeupType.LIP;
                m_replaceZoomView = false;
                SetSelModule(m_moduleSel, BeautyModuleType.REPLACE);
                m_moduleSel = BeautyModuleType.REPLACE;
                m_checkClassSel = 0;
                m_view.SetShowRectFlag();
            }
        }

        @Override
        public void OnTouchEyebrow(boolean isLeft) {
            if(m_moduleSel == BeautyModuleType.MAKEUP || m_moduleSel == BeautyModuleType.REPLACE)
            {
                m_replaceTypeSel = MakeupType.EYEBROW_L;
                m_replaceZoomView = false;
                SetSelModule(m_moduleSel, BeautyModuleType.REPLACE);
                m_moduleSel = BeautyModuleType.REPLACE;
                // The class selection is 0 for lip, 1 for eye and 2 for eyebrow. The cheek handler
                // leaves it unchanged.
                m_checkClassSel = 2;
                m_view.SetShowRectFlag();
            }
        }

        @Override
        public void OnTouchEye(boolean isLeft) {
            OnTouchEye(isLeft, true);
        }
        /**
         * Same as OnTouchEye, but the caller can choose not to raise the rect flag.
         */
        public void OnTouchEye(boolean isLeft, boolean showRectFlag) {
            if(m_moduleSel == BeautyModuleType.MAKEUP || m_moduleSel == BeautyModuleType.REPLACE)
            {
                m_replaceTypeSel = MakeupType.EYELASH_UP_L;
                m_replaceZoomView = false;
                SetSelModule(m_moduleSel, BeautyModuleType.REPLACE);
                m_moduleSel = BeautyModuleType.REPLACE;
                m_checkClassSel = 1;
                if(showRectFlag)
                {
                    m_view.SetShowRectFlag();
                }
            }
        }

        @Override
        public void OnTouchCheek(boolean isLeft) {
            if(m_moduleSel == BeautyModuleType.MAKEUP || m_moduleSel == BeautyModuleType.REPLACE)
            {
                m_replaceTypeSel = MakeupType.CHEEK_L;
                m_replaceZoomView = false;
                SetSelModule(m_moduleSel, BeautyModuleType.REPLACE);
                m_moduleSel = BeautyModuleType.REPLACE;
                m_view.SetShowRectFlag();
            }
        }

        @Override
        public Bitmap MakeShowImg(Object rImg, int frW, int frH) {
            return null;
        }

        @Override
        public Bitmap MakeOutputImg(Object rImg, int frW, int frH) {
            // The image may arrive as an array or an ImageFile2; both are reduced to their first
            // RotationImg2. Any other type must already be a RotationImg2, or the casts below
            // fail.
            if(rImg instanceof RotationImg2[])
            {
                RotationImg2[] rImgs = (RotationImg2[])rImg;
                rImg = rImgs[0];
            }
            else if(rImg instanceof ImageFile2)
            {
                ImageFile2 file = (ImageFile2)rImg;
                RotationImg2[] imgs = file.SaveImg2(getContext());
                rImg = imgs[0];
            }
            Bitmap src = MyBitmapFactoryV2.MyDecodeImage(getContext(), ((RotationImg2)rImg).m_pic, ((RotationImg2)rImg).m_degree, -1, frW, frH);
            // Src is recycled right after out is built from it, and only out is used from here on.
            Bitmap		out = MakeBmpV2.CreateBitmapV2(src, ((RotationImg2)rImg).m_degree, ((RotationImg2)rImg).m_flip, -1, frW, frH, Bitmap.Config.ARGB_8888);
            src.recycle();

            // 先处理拾色，再做点位与彩妆，最后处理滤镜
            int a = s_colorAlphaMap.get(s_colorUri, 100);
            // Only a partial strength (1 to 99) converts a copy and blends it with the unconverted
            // image. At 0 or 100, or for uri 8328, the image is converted in place further down.
            if(s_colorUri != 8328 && a > 0 && a < 100)
            {
                Bitmap newDst;
                if(s_colorUri == 8329)
                {
                    // The copy is converted so out stays untouched as the other side of the blend.
                    // Out is recycled only after the blend, and newDst then takes its place.
                    newDst = ImageProcessor.ConversionImgColorNew(getContext(), true, out.copy(Bitmap.Config.ARGB_8888, true),
                            s_colorUri, s_lightValue, s_blurValue, s_hueValue);
                }
                else {
                    newDst = ImageProcessor.ConversionImgColorNew(getContext(), true, out.copy(Bitmap.Config.ARGB_8888, true), s_colorUri);
                }
                if(s_colorUri == 9216) // 微调亮度
                {
                    filter.crazyBeautyMicroAdjust(out, newDst, a, 0);
                    out.recycle();
                    out = newDst;
                }
                else {
                    ImageProcessor.DrawMask(true, out, newDst, a);
                    out.recycle();
                    out = newDst;
                }
            }
            // 拾色彩
            else if(s_colorUri == 8329)
            {
                out = ImageProcessor.ConversionImgColorNew(getContext(), true, out, s_colorUri,
                        s_lightValue, s_blurValue, s_hueValue);
            }
            // 使用默认处理（普通处理）
            else
            {
                out = ImageProcessor.ConversionImgColorNew(getContext(), true, out, s_colorUri);
            }

            // 点位处理
            BeautifyHandler2.DoAllFaceFeature(getContext(), out, s_slimDatas, s_slimToolDatas, s_acneDatas, s_faceLocalData);
            // Makeup needs face points plus both per-face makeup arrays. Each array must hold at
            // least m_faceNum entries.
            if(FaceDataV2.RAW_ALL_POS_MULTI != null && s_faceLocalData.m_makeupDatas_multi != null && s_faceLocalData.m_makeupAlphas_multi != null)
            {
                for(int i = 0; i < s_faceLocalData.m_faceNum; i++)
                {
                    BeautifyResMgr2.MakeupAlpha alps = s_faceLocalData.m_makeupAlphas_multi[i];
                    // The face's overall makeup percent scales every part's alpha, rounded half
                    // up. For example, an alpha of 75 at 50 percent gives 75*0.5+0.5 = 38.
                    float alfa = (float)s_faceLocalData.m_asetAlpha_multi[i]/100f;
                    ImageProcessor.DoMakeup(getContext(), i, out,
                            s_faceLocalData.m_makeupDatas_multi[i],
                            (int)(alps.m_eyebrowAlpha*alfa + 0.5f), (int)(alps.m_eyeAlpha*alfa + 0.5f), (int)(alps.m_kohlAlpha*alfa + 0.5f), (int)(alps.m_eyelashUpAlpha*alfa + 0.5f),
                            (int)(alps.m_eyelashDownAlpha*alfa + 0.5f), (int)(alps.m_eyelineUpAlpha*alfa + 0.5f), (int)(alps.m_eyelineDownAlpha*alfa + 0.5f), (int)(alps.m_cheekAlpha*alfa + 0.5f), (int)(alps.m_lipAlpha*alfa + 0.5f));
                }
            }

            // Blur and dark corners come after face edits and makeup, but before the filter.
            if(s_hasBlur)
            {
                out = filter.circleBlur(out, getContext());
            }

            if(s_hasDark)
            {
                out = filter.darkCorner(out, getContext());
            }

            int fa = GetFilterAlpha(s_filterUri);
            // As with color, a filter at partial strength is blended over the current image.
            // NewDst is recycled after DrawMask2, so only the returned bitmap is kept.
            if(s_filterUri != 0 && fa > 0 && fa < 100)
            {
                Bitmap newDst = ImageProcessor.ConversionImgFilter(getContext(), out.copy(Bitmap.Config.ARGB_8888, true), s_filterUri);
                out = ImageProcessor.DrawMask2(out, newDst, fa);
                newDst.recycle();
            }
            else
            {
                out = ImageProcessor.ConversionImgFilter(getContext(), out, s_filterUri);
            }
            return out;
        }

        @Override
        public Bitmap MakeOutputPendant(Object pendant, int frW, int frH) {
            return MyBitmapFactoryV2.MyDecodeImage(getContext(), pendant, 0, -1, frW, frH);
        }

        @Override
        public void On3PosModify() {
            m_posModify = true;
        }

        @Override
        public void OnAllPosModify() {
            m_posModify = true;
            // The point change is always recorded, but makeup is only resent while the UI is
            // enabled.
            if(m_uiEnabled)
            {
                SendMakeupMsg();
            }
        }

        @Override
        public void OnTouchAcne(float x, float y, float r) {
            if(m_uiEnabled)
            {
                s_acneDatas.add(new PointData(x, y, r));
                // Adding an entry always empties the matching temp list, so its entries never
                // outlive a new edit.
                temp_acneDatas.clear();
                UpdateUndoCtrl(s_acneDatas, temp_acneDatas);
                SetWaitUI(true, "正在处理");
                SendShapeMsg();
            }
        }

        @Override
        public void OnClickSlimTool(float x1, float y1, float x2, float y2, float r) {
            if(m_uiEnabled)
            {
                // After OnResetSlimTool, or when the list is empty, the next click starts a new
                // chain from its own points.
                if(m_resetSlimSize || s_slimToolDatas.size() <= 0)
                {
                    s_slimToolDatas.add(new LineData(x1, y1, x2, y2, r));
                    m_resetSlimSize = false;
                }
                else
                {
                    LineData temp = s_slimToolDatas.get(s_slimToolDatas.size() - 1);
                    // Each further click chains a segment from the previous end point with the
                    // same drag vector. For example, a previous end of (100,200) and a drag from
                    // (10,10) to (30,5) give (100,200) to (120,195).
                    s_slimToolDatas.add(new LineData(temp.m_x2, temp.m_y2, temp.m_x2 + x2 - x1, temp.m_y2 + y2 - y1, r));
                }
                temp_slimToolDatas.clear();
                UpdateUndoCtrl(s_slimToolDatas, temp_slimToolDatas);
                SetWaitUI(true, "正在处理");
                SendShapeMsg();
            }
        }

        @Override
        public void OnResetSlimTool(float r) {
            m_resetSlimSize = true;
        }

        @Override
        public void OnDragSlim(float x1, float y1, float x2, float y2, float r) {
            if(m_uiEnabled)
            {
                s_slimDatas.add(new LineData(x1, y1, x2, y2, r));
                temp_slimDatas.clear();
                UpdateUndoCtrl(s_slimDatas, temp_slimDatas);
                SetWaitUI(true, "正在处理");
                SendShapeMsg();
            }
        }

        @Override
        public void OnSelFaceIndex(int index) {
            if(m_view != null)
            {
                m_view.m_faceIndex = index;
                m_view.m_showSelFaceRect = true;
                // The index goes to both the view and the shared face data before Data2UI is
                // called.
                s_faceLocalData.m_faceIndex = m_view.m_faceIndex;
                m_view.Data2UI();
                // Return to the module saved before the face box was shown.
                SetSelModule(m_moduleSel, m_checkOldModule);
                m_moduleSel = m_checkOldModule;

                m_view.DoAnim2Cheek();

                // The first default selection is applied once, on the first face pick, and only if
                // the restored module is the default one.
                if(!m_selFace && m_firstDefModuleSel != null && m_firstDefSelUri != 0 && m_firstDefModuleSel == m_moduleSel)
                {
                    MySetSelect(m_firstDefModuleSel, m_firstDefSelUri);
                }

                m_selFace = true;
            }
        }


    }

}
