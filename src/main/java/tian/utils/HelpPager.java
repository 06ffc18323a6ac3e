/*
 * Shows a swipeable sequence of image pages in a ViewPager, with an optional row of dot indicators
 * along the bottom. InitData must run first: it creates the page list, the pager and, when
 * p_hasDot is set, the dot row. AddPage appends an image and refreshes the dots. The adapter
 * reports one position past the last image; swiping onto it fires OnHelpFinish, so the user ends
 * the help by swiping past the final page.
 */
package tian.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.StatusButton;

import java.util.ArrayList;

import my.zaldeZo.R;

public class HelpPager extends FrameLayout {
	public interface HelpCallback
	{
		public void OnHelpFinish();
	}

	protected HelpCallback m_cb;
	protected ArrayList<ImageView> m_pageArr;
	protected LinearLayout m_pageNumCtrl;
	protected ArrayList<StatusButton> m_pageNumArr;
	protected ViewPager m_pager;
	
	/**
	 * The p_ settings are read when InitData and UpdatePageNum run, so set them before InitData to
	 * affect the dot row.
	 */
	public boolean p_hasDot = true;
	public int p_dotResOut = R.drawable.photofactory_res_box_page_num_out;
	public int p_dotResOver = R.drawable.photofactory_res_box_page_num_over;
	public int p_dotGap = ShareData.PxToDpi(5);
	public int p_dotBottomMargin = ShareData.PxToDpi(30);
	
	protected PagerAdapter m_pageAdapter = new PagerAdapter()
	{
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public int getCount() {
			int count = 0;
			// One extra position beyond the images; with no list yet the count is 0.
			if(m_pageArr != null) count = m_pageArr.size() + 1;
			return count;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on each
			// notifyDataSetChanged, so pages added by AddPage show up.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only ImageView pages are removed; the extra final position holds no view.
			if(object != null && object instanceof ImageView)
			{
				container.removeView((View)object);
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = null;
			// For the extra final position no view is added and null is returned, so that page
			// shows nothing.
			if(position >= 0 && position < m_pageArr.size())
			{
				page = m_pageArr.get(position);
				container.addView(page);
			}
			return page;
		}
	};
	
	protected ViewPager.OnPageChangeListener m_pageChangeLst = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int num) {
			if(m_pageArr != null)
			{
				UpdatePageNum(num, m_pageArr.size());
				// num equals the image count only on the extra position, i.e. the user swiped past
				// the last image.
				if(num >= m_pageArr.size())
				{
					if(m_cb != null) m_cb.OnHelpFinish();
				}
			}
		}
		
		@Override
		public void onPageScrolled(int i, float v, int ii) {}
		
		@Override
		public void onPageScrollStateChanged(int i) {}
	};
	
	public HelpPager(Context context) {
		super(context);
	}
	
	public HelpPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HelpPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void InitData(HelpCallback cb)
	{
		m_cb = cb;
		m_pageArr = new ArrayList<ImageView>();
		
		m_pager = new ViewPager(getContext());
		FrameLayout.LayoutParams fl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		m_pager.setLayoutParams(fl);
		m_pager.setAdapter(m_pageAdapter);
		m_pager.setOnPageChangeListener(m_pageChangeLst);
		addView(m_pager);
		
		if(p_hasDot)
		{
			m_pageNumCtrl = new LinearLayout(getContext());
			m_pageNumCtrl.setOrientation(LinearLayout.HORIZONTAL);
			fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.BOTTOM | Gravity.CENTER;
			fl.bottomMargin = p_dotBottomMargin;
			m_pageNumCtrl.setLayoutParams(fl);
			addView(m_pageNumCtrl);
			
			m_pageNumArr = new ArrayList<StatusButton>();
		}
	}

	public void AddPage(ImageView item)
	{
		m_pageArr.add(item);
		m_pageAdapter.notifyDataSetChanged();
		// Passing the current pager position keeps the highlighted dot in place while the dot
		// count grows by one.
		if(p_hasDot && m_pager != null) UpdatePageNum(m_pager.getCurrentItem(), m_pageArr.size());
	}
	
	/**
	 * Resizes the dot row to max dots, then highlights the dot at index and dims the rest. Example
	 * with 3 images: on the extra page index is 3, no dot matches, so all three are dimmed. Does
	 * nothing when the dot row was not created.
	 */
	public void UpdatePageNum(int index, int max)
	{
		if(m_pageNumArr != null && m_pageNumCtrl != null)
		{
			int len = m_pageNumArr.size();
			int i;
			LinearLayout.LayoutParams ll;
			StatusButton item;
			if(len > max)
			{
				// Surplus dots are removed from the front of the row, one per loop.
				len -= max;
				for(i = 0; i < len; i++)
				{
					m_pageNumCtrl.removeView(m_pageNumArr.remove(0));
				}
			}
			else if(max > len)
			{
				len = max - len;
				// One LayoutParams object is shared by all new dots, giving each a p_dotGap margin
				// on both sides.
				ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				ll.leftMargin = p_dotGap;
				ll.rightMargin = ll.leftMargin;
				for(i = 0; i < len; i++)
				{
					item = new StatusButton(getContext());
					item.SetData(p_dotResOut, p_dotResOver, ImageView.ScaleType.CENTER_INSIDE);
					item.setLayoutParams(ll);
					m_pageNumArr.add(item);
					m_pageNumCtrl.addView(item);
				}
			}

			len = m_pageNumArr.size();
			for(i = 0; i < len; i++)
			{
				if(i == index) m_pageNumArr.get(i).SetOver();
				else m_pageNumArr.get(i).SetOut();
			}
		}
	}
	
	public void ClearAll()
	{
		// Removing child views and the listener stops further OnHelpFinish calls; m_pageNumCtrl
		// stays set, so UpdatePageNum still runs on the now-empty dot list.
		removeAllViews();
		if(m_pager != null) m_pager.setOnPageChangeListener(null);
		if(m_pageNumArr != null) m_pageNumArr.clear();
		if(m_pageArr != null) m_pageArr.clear();
	}
}
