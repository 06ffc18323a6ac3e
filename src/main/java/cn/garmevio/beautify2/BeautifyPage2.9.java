package cn.garmevio.beautify2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.garmevio.face.FaceDataV2;
import cn.garmevio.graphics.Shape;
import cn.garmevio.image.PocoMakeUp;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.MakeupType;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.SimpleBtnList;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv.FastItemList;
import cn.garmevio.tsv100.FastHSV100;
import java.util.ArrayList;
import my.zaldeZo.IPage;
import my.zaldeZo.R;

import tian.utils.CommonUI;
import tian.utils.MyBitmapFactoryV2;

public class BeautifyPage2 extends FrameLayout implements IPage
{
    protected BeautifyView2 m_view;
    protected ImageView m_asetAlphaCloseBtn;
    protected LinearLayout m_selAllFr;
    protected ImageView m_checkOKBtn;

    protected FastHSV100 m_asetList;
    protected FastHSV m_replaceList;
    protected SimpleBtnList m_replaceClassBtnList;
    protected FrameLayout m_checkBar;
    protected TextView m_checkLipBtn;
    protected TextView m_checkEyeBtn;
    protected TextView m_checkEyebrowBtn;
    protected TextView m_checkCheekBtn;
    protected TextView m_checkTitle;
    protected TextView m_checkContent;
    protected ImageView m_checkLogo;

    protected SeekBar m_alphaSeekbar;
    protected TextView m_seekbarTooltip;

    protected int m_checkClassSel;//部位选择
    protected ArrayList<FastItemList.ItemInfo> m_replaceTempListInfo;
    /**
     * Static, so face and makeup state is shared by every instance of this page.
     */
    public static FaceLocalData s_faceLocalData = new FaceLocalData();

    protected FrameLayout m_replaceBar;
    protected Bitmap m_orgThumb;
    protected int m_bottomBarHeight;

    private MyFastHSV.Callback m_translucenceLst;

    protected void ShowAsetAlphaUI(boolean isShow)
    {
        if(isShow == true)
        {
            SetViewState(m_asetList, false, false, 0);
            // The style must be set before SetAsetAlpha2UI, because it fixes the max at 100 and
            // the thumb width that the tooltip math uses.
            SetSeekBarStyle(1);
            SetSeekbarLayout(128);
            // With no selected face, the seekbar keeps whatever progress it last had.
            if(s_faceLocalData.m_faceIndex > -1 && s_faceLocalData.m_faceNum > 0)
            {
                SetAsetAlpha2UI(s_faceLocalData.m_asetAlpha_multi[s_faceLocalData.m_faceIndex]);
            }
            SetAlphaCtrlState(true, true, 1);
            m_asetAlphaCloseBtn.setVisibility(VISIBLE);
        }
        else
        {
            SetAlphaCtrlState(false, false, 0);
            m_asetAlphaCloseBtn.setVisibility(GONE);
            SetViewState(m_asetList, true, true, 1);
        }
    }

    private void SetReplaceListUI(ArrayList<FastItemList.ItemInfo> resArr)
    {
        // Kept so the list can be rebuilt from the same items.
        m_replaceTempListInfo = resArr;
        if(m_replaceList != null)
        {
            // The old list is detached and cleared before a new one is built, so only one replace
            // list is ever in the bar.
            m_replaceList.clearAnimation();
            m_replaceBar.removeView(m_replaceList);
            m_replaceList.ClearAll();
            m_replaceList = null;
        }
        m_replaceList = CommonUI.MakeFixNullItemList1((Activity)getContext(), m_replaceTempListInfo, false, m_replaceListCB);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.TOP | Gravity.LEFT;
        m_replaceList.setLayoutParams(fl);
        m_replaceBar.addView(m_replaceList);
        // The translucence listener must be re-attached to every freshly built list.
        m_replaceList.AddDispatchTouchListener(m_translucenceLst);
    }

    private void SetReplaceClassListUI(MakeupType type)
    {
        ArrayList<SimpleBtnList.ItemInfo> list = new ArrayList<>();
        // Each button's value is the MakeupType value, not its position in the list.
        int priority = MakeupType.EYEBROW_L.GetValue();
        String content = "眉毛";
        SimpleBtnList.ItemInfo item = new SimpleBtnList.ItemInfo(priority, content);
        list.add(item);

        priority = MakeupType.EYELASH_UP_L.GetValue();
        content = "睫毛";
        item = new SimpleBtnList.ItemInfo(priority, content);
        list.add(item);

        priority = MakeupType.EYELINER_UP_L.GetValue();
        content = "眼线";
        item = new SimpleBtnList.ItemInfo(priority, content);
        list.add(item);

        priority = MakeupType.KOHL_L.GetValue();
        content = "眼影";
        item = new SimpleBtnList.ItemInfo(priority, content);
        list.add(item);

        priority = MakeupType.EYE_L.GetValue();
        content = "美瞳";
        item = new SimpleBtnList.ItemInfo(priority, content);
        list.add(item);

        priority = MakeupType.CHEEK_L.GetValue();
        content = "腮红";
        item = new SimpleBtnList.ItemInfo(priority, content);
        list.add(item);

        priority = MakeupType.LIP.GetValue();
        content = "唇彩";
        item = new SimpleBtnList.ItemInfo(priority, content);
        list.add(item);

        // These indices must match the order the items were added above: eyebrow 0, eyelash 1,
        // eyeliner 2, kohl 3, eye 4, cheek 5, lip 6. Down variants select the same tab as their up
        // counterpart. Any other type falls back to eyebrow.
        int sel = 0;
        switch (type)
        {
            case LIP:
                sel = 6;
                break;

            case CHEEK_L:
                sel = 5;
                break;

            case EYE_L:
                sel = 4;
                break;

            case EYEBROW_L:
                sel = 0;
                break;

            case EYELASH_DOWN_L:
            case EYELASH_UP_L:
                sel = 1;
                break;

            case EYELINER_DOWN_L:
            case EYELINER_UP_L:
                sel = 2;
                break;

            case KOHL_L:
                sel = 3;
                break;

            default:
                break;
        }
        if(list.size() > 0)
        {
            m_replaceClassBtnList.SetData(list, m_replaceClassBtnListCB);
            m_replaceClassBtnList.SetSelByIndex(sel);
            m_replaceClassBtnList.ScrollToCenter(false);
        }
    }

    private BeautifyView.MakeupShape MakeChristmasHorn(Object res, boolean isLeft)
    {
        // Returns null when no face is selected or there is no thumbnail.
        BeautifyView.MakeupShape out = null;
        if(m_view.m_faceIndex > -1)
        {
            if(m_orgThumb != null)
            {
                out = new BeautifyView.MakeupShape();
                // Decoding is bounded to half the screen width on each side.
                out.m_bmp = MyBitmapFactoryV2.MyDecodeImage(getContext(), res, 0, -1.0f, ShareData.m_screenWidth / 2, ShareData.m_screenWidth / 2);
                out.m_w = out.m_bmp.getWidth();
                out.m_h = out.m_bmp.getHeight();
                // Stops the shape from being scaled below 10 px wide. A 200 px bitmap gives 0.05.
                out.MIN_SCALE = 10.0f / out.m_bmp.getWidth();
                out.m_centerX = out.m_w / 2.0f;
                out.m_centerY = out.m_h / 2.0f;
                // The horn is tied to the face selected when it is created.
                out.m_faceID = m_view.m_faceIndex;
                out.m_ex = res;
                // The right horn reuses the same bitmap, mirrored.
                if(isLeft == false) out.m_flip = Shape.Flip.HORIZONTAL;
                // Elements 0-1 are the left anchor, 2-3 the right anchor, and 4 the scale. All are
                // in thumbnail coordinates, which GetFaceShowPos converts into view coordinates.
                float[] landmark = PocoMakeUp.GetAntlersPos(FaceDataV2.RAW_ALL_POS_MULTI[m_view.m_faceIndex], m_orgThumb.getWidth(), m_orgThumb.getHeight(), out.m_w);
                float[] pos1 = new float[2];
                float[] pos2 = new float[2];
                if(isLeft)
                {
                    pos1[0] = landmark[0];
                    pos1[1] = landmark[1];
                }
                else
                {
                    pos1[0] = landmark[2];
                    pos1[1] = landmark[3];
                }
                m_view.GetFaceShowPos(pos2, pos1);
                // The landmark scale is relative to the image, so it is multiplied by the image's
                // current display scale. X and Y are scaled uniformly.
                out.m_scaleX = landmark[4] * m_view.m_img.m_scaleX;
                out.m_scaleY = out.m_scaleX;
                // Raises the anchor by half the scaled height, so the horn's bottom edge, not its
                // centre, lands on the landmark.
                pos2[1] += -out.m_centerY * out.m_scaleY;

                // Offsets by the unscaled centre, so the centre point ends up at pos2.
                out.m_x = pos2[0] - out.m_centerX;
                out.m_y = pos2[1] - out.m_centerY;
            }
        }
        return out;
    }

    private boolean AddMakeupItem(MakeupRes.MakeupData data)
    {
        boolean out = false;
        if(s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex] != null)
        {
            if(data != null)
            {
                // The insert position keeps the current face's list ordered by type. A negative
                // index drops the item.
                int index = BeautifyResMgr2.GetInsertIndex(s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex], MakeupType.GetType(data.m_makeupType));
                if(index >= 0)
                {
                    s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex].add(index, data);
                }
            }
        }
        return out;
    }

    /**
     * Index scheme: 0 lip, 1 eye, 2 eyebrow, 4 cheek. Any other index, including 3, leaves the
     * buttons as they were. The selected button gets the accent colour at 17dip, the others white
     * at 14dip.
     */
    private void SetSelCheckClassList(int index)
    {
        int overColor = 0xff32bea0;
        int outColor = 0xffffffff;
        float outSize = 14;
        float overSize = 17;
        switch (index)
        {
            case 0:
                m_checkLipBtn.setTextColor(overColor);
                m_checkLipBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, overSize);
                m_checkEyeBtn.setTextColor(outColor);
                m_checkEyeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkEyebrowBtn.setTextColor(outColor);
                m_checkEyebrowBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkCheekBtn.setTextColor(outColor);
                m_checkCheekBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                break;
            case 1:
                m_checkLipBtn.setTextColor(outColor);
                m_checkLipBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkEyeBtn.setTextColor(overColor);
                m_checkEyeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, overSize);
                m_checkEyebrowBtn.setTextColor(outColor);
                m_checkEyebrowBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkCheekBtn.setTextColor(outColor);
                m_checkCheekBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                break;
            case 2:
                m_checkLipBtn.setTextColor(outColor);
                m_checkLipBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkEyeBtn.setTextColor(outColor);
                m_checkEyeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkEyebrowBtn.setTextColor(overColor);
                m_checkEyebrowBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, overSize);
                m_checkCheekBtn.setTextColor(outColor);
                m_checkCheekBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                break;
            case 4:
                m_checkLipBtn.setTextColor(outColor);
                m_checkLipBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkEyeBtn.setTextColor(outColor);
                m_checkEyeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkEyebrowBtn.setTextColor(outColor);
                m_checkEyebrowBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkCheekBtn.setTextColor(overColor);
                m_checkCheekBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, overSize);
                break;
        }
    }

    /**
     * Uses the same index scheme as SetSelCheckClassList. Any other index keeps the previous logo
     * and text.
     */
    private void SetSelCheckBarClass(int index)
    {
        switch (index)
        {
            case 0://唇彩
                m_checkLogo.setImageResource(R.drawable.beautify_check_logo_lip);
                m_checkContent.setText("请参照左边示意图来拖动上面多个点分别定位唇彩");
                break;

            case 1://眼睛
                m_checkLogo.setImageResource(R.drawable.beautify_check_logo_eye);
                m_checkContent.setText("请参照左边示意图来拖动上面十个点分别定位眼睛");
                break;

            case 2://眉毛
                m_checkLogo.setImageResource(R.drawable.beautify_check_logo_eyebrow);
                m_checkContent.setText("请参照左边示意图来拖动上面八个点分别定位眉毛");
                break;

            case 4://腮红
                m_checkLogo.setImageResource(R.drawable.beautify_check_logo_cheek);
                m_checkContent.setText("请参照左边示意图来拖动上面两个点分别定位脸颊");
                break;
        }
    }

    /**
     * Flag 0 is the 192-tall bar for placing the three face points, with no logo or part selector.
     * Flag 1 is the 260-tall bar with a logo and per-part selection. Other flags change nothing.
     */
    private void InitCheckBar(int flag)
    {
        switch (flag)
        {
            case 0:
            {
                FrameLayout.LayoutParams fl = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(192));
                fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
                m_checkBar.setLayoutParams(fl);

                // The logo's layout is set only in mode 1. Mode 0 just hides it.
                m_checkLogo.setVisibility(GONE);
                m_selAllFr.setVisibility(GONE);

                m_checkTitle.setText("智能美形 ---- 定点修正");
                fl = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.TOP | Gravity.LEFT;
                fl.topMargin = ShareData.PxToDpi_xhdpi(15);
                fl.leftMargin = ShareData.PxToDpi_xhdpi(30);
                m_checkTitle.setLayoutParams(fl);

                m_checkContent.setText("请拖动上面三个点分别定位到左眼、右眼、嘴巴");
                fl = new LayoutParams(ShareData.PxToDpi_xhdpi(600), ShareData.PxToDpi_xhdpi(70));
                fl.gravity = Gravity.TOP | Gravity.LEFT;
                fl.topMargin = ShareData.PxToDpi_xhdpi(60);
                fl.leftMargin = ShareData.PxToDpi_xhdpi(30);
                m_checkContent.setLayoutParams(fl);

                fl = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                fl.rightMargin = ShareData.PxToDpi_xhdpi(35);
                fl.bottomMargin = ShareData.PxToDpi_xhdpi(10);
                m_checkOKBtn.setLayoutParams(fl);
                break;
            }

            case 1:
            {
                FrameLayout.LayoutParams fl = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(260));
                fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
                m_checkBar.setLayoutParams(fl);

                m_checkLogo.setVisibility(VISIBLE);
                fl = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.CENTER | Gravity.LEFT;
                fl.leftMargin = ShareData.PxToDpi_xhdpi(40);
                m_checkLogo.setLayoutParams(fl);

                m_selAllFr.setVisibility(VISIBLE);

                m_checkTitle.setText("定点修正");
                fl = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.TOP | Gravity.LEFT;
                fl.topMargin = ShareData.PxToDpi_xhdpi(15);
                fl.leftMargin = ShareData.PxToDpi_xhdpi(250);
                m_checkTitle.setLayoutParams(fl);

                fl = new LayoutParams(ShareData.PxToDpi_xhdpi(380), ShareData.PxToDpi_xhdpi(100));
                fl.gravity = Gravity.TOP | Gravity.LEFT;
                fl.topMargin = ShareData.PxToDpi_xhdpi(60);
                fl.leftMargin = ShareData.PxToDpi_xhdpi(250);
                m_checkContent.setLayoutParams(fl);

                fl = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                fl.rightMargin = ShareData.PxToDpi_xhdpi(35);
                fl.bottomMargin = ShareData.PxToDpi_xhdpi(35);
                m_checkOKBtn.setLayoutParams(fl);

                // Refreshes the logo and hint for the part currently chosen, so reopening the bar
                // shows the last selection.
                SetSelCheckBarClass(m_checkClassSel);
                break;
            }
        }
    }

    private void SetMakeupData(MakeupRes data)
    {
        if(data != null)
        {
            // The current face's list is emptied before the group is added. A null group leaves it
            // untouched. This assumes m_faceIndex refers to a valid face.
            s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex].clear();
            MakeupRes.MakeupData item;
            if(data.m_groupRes != null)
            {
                int type;
                int alpha;
                for(int i =0; i < data.m_groupRes.length; i++)
                {
                    item = data.m_groupRes[i];
                    AddMakeupItem(item);

                    type = item.m_makeupType;
                    alpha = item.m_defAlpha;

                    // The per-item default alpha applies unless the group carries its own alphas,
                    // in which case the combo alpha for that type wins.
                    if(data.m_groupAlphas != null && data.m_groupAlphas.length > 0)
                    {
                        alpha = data.GetComboAlpha(type);
                    }

                    // Only the left/up variants are recognised. If two items share a type, the
                    // later one overwrites the earlier alpha.
                    if(type == MakeupType.KOHL_L.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_kohlAlpha = alpha;
                    }
                    if(type == MakeupType.EYELINER_DOWN_L.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelineDownAlpha = alpha;
                    }
                    if(type == MakeupType.EYELINER_UP_L.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelineUpAlpha = alpha;
                    }
                    if(type == MakeupType.EYE_L.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyeAlpha = alpha;
                    }
                    if(type == MakeupType.EYELASH_DOWN_L.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelashDownAlpha = alpha;
                    }
                    if(type == MakeupType.EYELASH_UP_L.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelashUpAlpha = alpha;
                    }
                    if(type == MakeupType.EYEBROW_L.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyebrowAlpha = alpha;
                    }
                    if(type == MakeupType.LIP.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_lipAlpha = alpha;
                    }
                    if(type == MakeupType.CHEEK_L.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_cheekAlpha = alpha;
                    }
                }
            }
        }
    }

    //-------------------------------------Alpha Seekbar--------------------------------------->
    private int current_seekbar_style;

    private void SetSeekBarStyle(int style)
    {
        // Below SDK 15 only style 1 is ever applied, so the hue track is never shown there.
        if(Build.VERSION.SDK_INT < 15) style = 1;
        // current_seekbar_style starts at 0, so the first call with style 1 or 2 always applies.
        // Repeated calls with the same style do nothing.
        if(m_alphaSeekbar != null && current_seekbar_style != style)
        {
            current_seekbar_style = style;

            switch(current_seekbar_style)
            {
                case 1:
                    // seekbar_thumb_w2 is assigned only here. The tooltip placement reads 0 until
                    // a style has been applied.
                    seekbar_thumb_w2 = ShareData.PxToDpi_xhdpi(35);
                    m_alphaSeekbar.setBackgroundColor(0x00000000);
                    m_alphaSeekbar.setThumb(getResources().getDrawable(R.drawable.framework_seekbar_thumb));
                    m_alphaSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.framework_seekbar));
                    m_alphaSeekbar.setPadding(seekbar_thumb_w2, 0, seekbar_thumb_w2, 0);
                    m_alphaSeekbar.setMinimumHeight(ShareData.PxToDpi_xhdpi(80));
                    m_alphaSeekbar.setMax(100);
                    break;

                case 2://for hue seekbar use
                    seekbar_thumb_w2 = ShareData.PxToDpi_xhdpi(35);
                    m_alphaSeekbar.setBackgroundColor(0x00000000);
                    m_alphaSeekbar.setThumb(getResources().getDrawable(R.drawable.framework_seekbar_thumb));
                    m_alphaSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.photofactory_hue_seekbar));
                    m_alphaSeekbar.setPadding(seekbar_thumb_w2, 0, seekbar_thumb_w2, 0);
                    m_alphaSeekbar.setMinimumHeight(ShareData.PxToDpi_xhdpi(80));
                    m_alphaSeekbar.setMax(100);
                    break;
            }
        }
    }

    private int SEEKBAR_LAYOUT_ASET_ALPHA_LEFT_MARGIN;
    private int SEEKBAR_LAYOUT_USERDEFINE_LEFT_MARGIN;

    private int SEEKBAR_LAYOUT_ASET_ALPHA_W;

    private int seekbar_thumb_w2;

    private void SetAsetAlpha2UI(int alpha)
    {
        // Any value outside 0..100 becomes 100, not the nearest bound, so -1 shows as full alpha.
        if(alpha < 0 || alpha > 100) alpha = 100;
        // The progress is set first because the position below reads it back through
        // getProgress().
        this.m_alphaSeekbar.setProgress(alpha);


        LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // Maps progress to the thumb centre: the usable track is the width minus a thumb
        // half-width at each end. The trailing 30 shifts the tooltip left so it sits centred over
        // the thumb. With width 600, half-thumb 35, progress 50 and margin 40 (all in px):
        // (600-70)*0.5 + 40 + 35 - 30 = 310.
        fl.leftMargin = (int)((SEEKBAR_LAYOUT_ASET_ALPHA_W - (seekbar_thumb_w2<<1)) * this.m_alphaSeekbar.getProgress() / 100.0f + SEEKBAR_LAYOUT_ASET_ALPHA_LEFT_MARGIN + seekbar_thumb_w2 - ShareData.PxToDpi_xhdpi(30));
        fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(130);
        m_seekbarTooltip.setLayoutParams(fl);
        m_seekbarTooltip.setText(alpha + "%");
    }

    private void SetLevelValue2UI(int level)
    {
        if(level < 0 || level > 100) level = 100;
        this.m_alphaSeekbar.setProgress(level);

        LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // Same placement as the alpha tooltip, but the track here is 82% of the screen width. On a
        // 720 px screen with half-thumb 35 at progress 50: (590.4-70)*0.5 = 260.2 px before the
        // margins.
        fl.leftMargin = (int)((ShareData.m_screenWidth * 0.82f - (seekbar_thumb_w2<<1)) * this.m_alphaSeekbar.getProgress() / 100.0f + SEEKBAR_LAYOUT_USERDEFINE_LEFT_MARGIN + seekbar_thumb_w2 - ShareData.PxToDpi_xhdpi(30));
        // This tooltip sits higher (185 above the bottom bar instead of 130) than the one used for
        // the alpha seekbar.
        fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(185);
        m_seekbarTooltip.setLayoutParams(fl);
        m_seekbarTooltip.setText(level + "%");
    }
    //------------------------------------Alpha Seekbar--------------------------------------->

}
