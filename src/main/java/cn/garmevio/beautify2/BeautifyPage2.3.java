package cn.garmevio.beautify2;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import cn.garmevio.resource.MakeupType;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.SimpleBtnList;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv.FastItemList;
import java.util.ArrayList;
import my.zaldeZo.IPage;
import my.zaldeZo.R;

public class BeautifyPage2 extends FrameLayout implements IPage
{
    //AD50 活动时间段
    public static boolean s_isAD50 = false;
    public static boolean s_useAD50 = false;
    private static boolean s_ad50FirstShow = true;
    /**
     * Epoch milliseconds compared with System.currentTimeMillis(). Changing these at runtime does
     * not update s_isAD50, which is set only in the static block.
     */
    public static long s_ad50STime = 1462032000000L;
    public static long s_ad50ETime = 1462842000000L;

    /**
     * Shared by every page instance. m_faceIndex picks the current face's entry in each *_multi
     * array.
     */
    public static FaceLocalData s_faceLocalData = new FaceLocalData();

    //当前时间在活动时间段内则开启AD50
    static
    {
        long time = System.currentTimeMillis();
        // Runs once when the class loads, so a page kept alive across either bound keeps the old
        // s_isAD50 value. Both bounds are exclusive.
        if(time > s_ad50STime && time < s_ad50ETime)
        {
            s_isAD50 = true;
        }
    }

    protected BeautifyView2 m_view;

    //replace
    protected MakeupType m_replaceTypeSel;
    protected ArrayList<FastItemList.ItemInfo> m_replaceTempListInfo;
    //替换分类按钮
    protected SimpleBtnList m_replaceClassBtnList;
    private SimpleBtnList.Callback m_replaceClassBtnListCB = new SimpleBtnList.Callback()
    {

        @Override
        public void OnClick(View view, int uri, int index)
        {
            MakeupType type = MakeupType.GetType(uri);
            // Clicking the class that is already selected does nothing. A uri that GetType cannot
            // map gives null and is ignored.
            if(type != null && m_replaceTypeSel != type)
            {
                m_replaceTypeSel = type;
                ArrayList<FastItemList.ItemInfo> arr = BeautifyResMgr2.GetUIRes(m_replaceTypeSel);
                if(arr != null)
                {
                    SetReplaceListUI(arr);

                    int listSel = BeautifyResMgr2.GetSelIndex(s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex], m_replaceTempListInfo);
                    // A negative index means the current face's makeup was not found in the list,
                    // so the first item is selected.
                    if(listSel < 0)
                    {
                        listSel = 0;
                    }
                    // Only these types restore a saved alpha. Any other type leaves the slider
                    // showing its previous value.
                    switch (m_replaceTypeSel)
                    {
                        case LIP:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_lipAlpha);
                            break;

                        case CHEEK_L:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_cheekAlpha);
                            break;

                        case KOHL_L:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_kohlAlpha);
                            break;

                        case EYELINER_DOWN_L:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelineDownAlpha);
                            break;

                        case EYELINER_UP_L:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelineUpAlpha);
                            break;

                        case EYEBROW_L:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyebrowAlpha);
                            break;

                        case EYELASH_DOWN_L:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelashDownAlpha);
                            break;

                        case EYELASH_UP_L:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelashUpAlpha);
                            break;

                        case EYE_L:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyeAlpha);
                            break;

                        default:

                        break;
                    }

                    // Item 0 has no alpha to adjust, so the alpha control is disabled for it and
                    // enabled for any other item.
                    if(listSel > 0)
                    {
                        SetAlphaCtrlState(true, false, 0);
                    }
                    else
                    {
                        SetAlphaCtrlState(false, false, 0);
                    }
                    // The list or its view may not exist yet. The selection is skipped, but the
                    // scrolling below still runs.
                    if(m_replaceList != null && m_replaceList.m_view != null)
                    {
                        m_replaceList.m_view.SetSelectByIndex(listSel);
                    }
                    ReplaceListScrollToCenter(true);
                    m_replaceClassBtnList.SetSelByIndex(index);
                    m_replaceClassBtnList.ScrollToCenter(true);
                    SetComponentTranslucence(1);
                }
            }
        }

        @Override
        public void OnOver(View view, int uri, int index)
        {
            // OnOver and OnOut differ only in the background drawable. Both reset the same 120
            // width, margins and 10 padding, so highlighting never changes the item's size.
            view.setBackgroundResource(R.drawable.framework_class_btn_over);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(120), ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.leftMargin = m_replaceClassBtnList.def_item_left;
            ll.rightMargin = m_replaceClassBtnList.def_item_right;
            view.setLayoutParams(ll);
            view.setPadding(ShareData.PxToDpi_xhdpi(10), 0, ShareData.PxToDpi_xhdpi(10), 0);
        }

        @Override
        public void OnOut(View view, int uri, int index)
        {
            view.setBackgroundResource(R.drawable.framework_class_btn_out);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(120), ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.leftMargin = m_replaceClassBtnList.def_item_left;
            ll.rightMargin = m_replaceClassBtnList.def_item_right;
            view.setLayoutParams(ll);
            view.setPadding(ShareData.PxToDpi_xhdpi(10), 0, ShareData.PxToDpi_xhdpi(10), 0);
        }
    };
    protected FastHSV m_replaceList;

    /**
     * These final fields get no value here, so every constructor must assign them.
     */
    private final int SEEKBAR_STYLE_NORMAL;
    private final int SEEKBAR_STYLE_HUE;
    private MyFastHSV.Callback m_translucenceLst;
    private SeekBar.OnSeekBarChangeListener m_alphaListener;
    private View.OnClickListener m_btnListener;

    private int current_seekbar_style;

    private final float SEEKBAR_LAYOUT_NORMAL_W_SCALE;
    private final float SEEKBAR_LAYOUT_USERDEFINE_W_SCALE;
    private final float SEEKBAR_LAYOUT_MAKEUP_W_SCALE;

    private final int SEEKBAR_LAYOUT_NORMAL;
    private final int SEEKBAR_LAYOUT_USERDEFINE;
    private final int SEEKBAR_LAYOUT_SHAPE;
    private final int SEEKBAR_LAYOUT_MAKEUP;
    private final int SEEKBAR_LAYOUT_ACNE;
    private final int SEEKBAR_LAYOUT_ADV_SLIM;
    private final int SEEKBAR_LAYOUT_FILTER;
    private final int SEEKBAR_LAYOUT_ASET;

    private int current_seekbar_layout;

    BeautifyViewCB m_cb;

    protected boolean m_showAD48Dlg;
}
