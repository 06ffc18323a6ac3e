/*
 * Builds a vertical panel of three stacked views: a top button image, a paged item box sized to
 * the screen width, and a row of page indicators. The BoxCallback given to the constructor is
 * handed to the box for its own events, and taps on the button image reach that callback's
 * OnBoxBtn. When the box reports a selected page, UpdatePageNum resizes the indicator row to the
 * adapter's page count and highlights the current page. ClearAll detaches the callback and clears
 * the box.
 */
package tian.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.tianutils.DynamicItemBoxV3;
import cn.garmevio.tianutils.ItemBoxV3;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.StatusButton;

import java.util.ArrayList;

import my.zaldeZo.R;

/**
 * 素材box组件
 */
public class ResBoxComponent extends LinearLayout
{
    /**
     * Shared by the box, which receives it in InitData, and by the button listener; ClearAll sets
     * it to null, after which button taps are ignored.
     */
    protected BoxCallback m_cb;
    public ItemBoxV3 m_box;
    public ImageView m_boxBtn;

    /**
     * The callback must be supplied here because InitData, run from this constructor, passes it to
     * the box straight away.
     */
    public ResBoxComponent(Context context, BoxCallback cb)
    {
        super(context);
        m_cb = cb;
        InitData();
    }

    protected void InitData()
    {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundResource(R.drawable.photofactory_res_box_bk);
        // Setting a listener makes the panel background take clicks, but the listener acts only
        // for m_boxBtn, so taps on empty panel area do nothing.
        this.setOnClickListener(m_btnListener);

        m_boxBtn = new ImageView(getContext());
        m_boxBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        m_boxBtn.setImageResource(R.drawable.photofactory_res_box_btn);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(76));
        ll.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        ll.bottomMargin = ShareData.PxToDpi_xhdpi(10);
        m_boxBtn.setLayoutParams(ll);
        this.addView(m_boxBtn);
        m_boxBtn.setOnClickListener(m_btnListener);

        // The box is created at full screen width and a height of 500 converted by PxToDpi_xhdpi;
        // ll1 below repeats the same size.
        m_box = new DynamicItemBoxV3(getContext(), ShareData.m_screenWidth, ShareData.PxToDpi_xhdpi(500));
        m_box.def_item_width = ShareData.PxToDpi_xhdpi(135);
        m_box.def_item_height = ShareData.PxToDpi_xhdpi(135);
        m_box.def_bk_over_color = 0xFF19B593;
        m_box.def_img_round_size = ShareData.PxToDpi_xhdpi(12);
        m_box.def_bk_x = 0;
        m_box.def_bk_y = 0;
        m_box.def_bk_w = ShareData.PxToDpi_xhdpi(135);
        m_box.def_bk_h = ShareData.PxToDpi_xhdpi(135);
        m_box.def_img_x = ShareData.PxToDpi_xhdpi(5);
        m_box.def_img_y = ShareData.PxToDpi_xhdpi(5);
        m_box.def_img_w = ShareData.PxToDpi_xhdpi(125);
        m_box.def_img_h = ShareData.PxToDpi_xhdpi(125);
        m_box.def_gap_h = ShareData.PxToDpi_xhdpi(18);
        m_box.def_gap_v = ShareData.PxToDpi_xhdpi(30);
        ((DynamicItemBoxV3)m_box).def_wait_res = R.drawable.photofactory_item_loading;
        ((DynamicItemBoxV3)m_box).def_loading_res = R.drawable.photofactory_item_loading;
        ((DynamicItemBoxV3)m_box).def_ready_res = R.drawable.photofactory_res_new_logo;
        ((DynamicItemBoxV3)m_box).def_download_res = R.drawable.photofactory_download_logo;
        ((DynamicItemBoxV3)m_box).def_num_bk_res = R.drawable.photofactory_download_num_bk; //用于动态框数字背景
        ((DynamicItemBoxV3)m_box).def_num_text_size = 12;
        ((DynamicItemBoxV3)m_box).def_state_w = ((DynamicItemBoxV3)m_box).def_img_w;
        ((DynamicItemBoxV3)m_box).def_state_h = ((DynamicItemBoxV3)m_box).def_img_h;
        ((DynamicItemBoxV3)m_box).def_state_x = ((DynamicItemBoxV3)m_box).def_img_x;
        ((DynamicItemBoxV3)m_box).def_state_y = ((DynamicItemBoxV3)m_box).def_img_y;
        // All def_ values, including the state rectangle copied from the image rectangle just
        // above, are assigned before this call hands the callback to the box.
        m_box.InitData(m_cb);
        LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ShareData.m_screenWidth, ShareData.PxToDpi_xhdpi(500));
        ll1.bottomMargin = ShareData.PxToDpi_xhdpi(15);
        m_box.setLayoutParams(ll1);
        this.addView(m_box);
        m_box.setOnPageChangeListener(m_pageChangeLst);

        m_pageNumCtrl = new LinearLayout(getContext());
        m_pageNumCtrl.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll2.gravity = Gravity.CENTER;
        ll2.bottomMargin = ShareData.PxToDpi_xhdpi(110);
        m_pageNumCtrl.setLayoutParams(ll2);
        this.addView(m_pageNumCtrl);

        // The list starts empty, so no indicators show until UpdatePageNum is first called.
        m_pageNumArr = new ArrayList<StatusButton>();
    }

    //更新分页码
    public void UpdatePageNum(int index, int count)
    {
        // With fewer than two pages every indicator is removed and none is shown; len is read once
        // before the loop because each remove(0) shrinks the list.
        if(count < 2)
        {
            for(int i = 0, len = m_pageNumArr.size(); i < len; i++)
            {
                m_pageNumCtrl.removeView(m_pageNumArr.remove(0));
            }
            return;
        }

        // Otherwise the indicator count is made to equal count by trimming from the front or
        // appending at the end: 5 existing with count 3 removes the first 2, and 5 existing with
        // count 7 appends 2.
        int num = m_pageNumArr.size();
        if(num > count)
        {
            num -= count;
            for(int i = 0; i < num; i++)
            {
                m_pageNumCtrl.removeView(m_pageNumArr.remove(0));
            }
        }
        else if(count > num)
        {
            num = count - num;
            // One LayoutParams object with 5-unit side margins is shared by every button added in
            // this call.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.leftMargin = ShareData.PxToDpi(5);
            ll.rightMargin = ll.leftMargin;
            for(int i = 0; i < num; i++)
            {
                StatusButton item = new StatusButton(getContext());
                item.SetData(R.drawable.photofactory_res_box_page_num_out, R.drawable.photofactory_res_box_page_num_over, ImageView.ScaleType.CENTER_INSIDE);
                item.setLayoutParams(ll);
                m_pageNumArr.add(item);
                m_pageNumCtrl.addView(item);
            }
        }

        // Only the indicator at index gets the over state and all others get out; an index outside
        // 0..count-1 leaves every indicator in the out state.
        for(int i = 0, len = m_pageNumArr.size(); i < len; i++)
        {
            if(i == index)
            {
                m_pageNumArr.get(i).SetOver();
            }
            else
            {
                m_pageNumArr.get(i).SetOut();
            }
        }
    }

    public void ClearAll()
    {
        m_cb = null;

        // The indicator buttons in m_pageNumArr stay in place; only the box is cleared.
        if(m_box != null)
        {
            m_box.clearAnimation();
            m_box.clearFocus();
            m_box.ClearAll();
        }
    }

    protected LinearLayout m_pageNumCtrl;
    protected ArrayList<StatusButton> m_pageNumArr;

    /**
     * Only onPageSelected acts, and only when both the box and its adapter exist, because the page
     * count is read from the adapter.
     */
    protected ViewPager.OnPageChangeListener m_pageChangeLst = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            if(m_box != null && m_box.getAdapter() != null){
                UpdatePageNum(arg0, m_box.getAdapter().getCount());
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    public View.OnClickListener m_btnListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(v == m_boxBtn){
                if(m_cb != null){
                    m_cb.OnBoxBtn(v);
                }
            }
        }
    };

    /**
     * Extends the box's ControlCallback, so one object receives both the box events and the button
     * taps.
     */
    public static interface BoxCallback extends ItemBoxV3.ControlCallback
    {
        public void OnBoxBtn(View v);
    }
}
