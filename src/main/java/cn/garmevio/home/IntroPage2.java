/*
 * Shows a two-page swipeable intro over a white background, with a row of dots near the bottom.
 * The pages are built once in the constructor and kept in m_views, and the pager's adapter adds
 * and removes those same instances. Every page change goes through ShowPage, which keeps the dots
 * and the running animation in step. The listener given to setCompleteListener goes only to the
 * last page, and onClose stops and clears every page.
 */
package cn.garmevio.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.tianutils.ShareData;

import my.zaldeZo.IPage;
import my.zaldeZo.R;

/**
 * The welcome pages, swiped one by one with a dot for each; the last one's button ends them and
 * runs the complete listener.
 */
public class IntroPage2 extends FrameLayout implements IPage
{
	protected BaseAnimView[] m_views;
	protected ImageView[] m_dots;
	protected ViewPager m_pager;

	public IntroPage2(Context context)
	{
		super(context);
		setBackgroundColor(0xffffffff);
		AnimView21 first = new AnimView21(context);
		first.SetData(R.drawable.main_welcome_logo);
		// The array order is the page order, so the logo page comes first and AnimView4 is the
		// last page.
		m_views = new BaseAnimView[]{first, new AnimView4(context)};

		m_pager = new ViewPager(context);
		m_pager.setAdapter(new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return m_views.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				// instantiateItem returns the view itself as the key, so identity is the test
				// here.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				// The view is reused, not rebuilt, so destroyItem must remove it before the pager
				// can add it again.
				container.addView(m_views[position]);
				return m_views[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView((View)object);
			}
		});
		m_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				ShowPage(position);
			}
		});
		addView(m_pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout dots = new LinearLayout(context);
		// There is one dot per page at the same index, and ShowPage walks both arrays with one
		// counter, so their lengths must match.
		m_dots = new ImageView[m_views.length];
		for(int i = 0; i < m_dots.length; i++)
		{
			m_dots[i] = new ImageView(context);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll.leftMargin = ShareData.PxToDpi_xhdpi(10);
			ll.rightMargin = ll.leftMargin;
			dots.addView(m_dots[i], ll);
		}
		LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		fl.bottomMargin = ShareData.PxToDpi_xhdpi(40);
		addView(dots, fl);
		// This sets the first dot and starts the first animation before any swipe happens.
		ShowPage(0);
	}

	/**
	 * Runs the animation of the page shown and stops the others.
	 */
	protected void ShowPage(int index)
	{
		for(int i = 0; i < m_views.length; i++)
		{
			// For example, with index 1 of 2, dot 0 shows the out image and view 0 stops, while
			// dot 1 shows the over image and view 1 starts.
			m_dots[i].setImageResource(i == index ? R.drawable.intropage_page_num_over : R.drawable.intropage_page_num_out);
			if(i == index)
			{
				m_views[i].Start();
			}
			else
			{
				m_views[i].Stop();
			}
		}
	}

	public void setCompleteListener(Runnable lst)
	{
		// Here that is index 1, the AnimView4 page.
		m_views[m_views.length - 1].setCompleteListener(lst);
	}

	@Override
	public void onClose()
	{
		for(BaseAnimView view : m_views)
		{
			view.Stop();
			view.ClearAll();
		}
	}

	/**
	 * Returning false from this and the other callbacks below leaves each event unhandled by this
	 * page.
	 */
	@Override
	public boolean onBack()
	{return false;}

	@Override
	public boolean onStart()
	{return false;}

	@Override
	public boolean onStop()
	{return false;}

	@Override
	public boolean onResume()
	{return false;}

	@Override
	public boolean onPause()
	{return false;}

	@Override
	public boolean onDestroy()
	{return false;}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event)
	{return false;}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{return false;}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent intent)
	{return false;}

	@Override
	public void onRestore()
	{
	}
}
