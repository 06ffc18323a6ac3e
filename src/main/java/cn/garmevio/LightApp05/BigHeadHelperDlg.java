/*
 * Shows a two-page full-screen guide dialog: a ViewPager of image pages with a row of dot
 * indicators pinned to the bottom. Init fills the container, builds both pages through getView01
 * and getView02, hands them to MyViewPagerAdapter, then creates one dot per page. The page-change
 * listener swaps dot images so that only the selected page's dot shows the hover drawable. Tapping
 * the second page dismisses the dialog and then notifies the Callback given to setCallback, if
 * any.
 */
package cn.garmevio.LightApp05;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;

import my.zaldeZo.R;

public class BigHeadHelperDlg extends FullScreenDlg
{
	//ViewPager
	private ArrayList<View> mViewPagerItems;
	/**
	 * Dot indicators, index-aligned with mViewPagerItems; the page listener indexes this list by
	 * page position, so both lists must keep the same length.
	 */
	private ArrayList<ImageView> mPaints;
	private float lastX;
	private int mViewPagerPosition;
	/**
	 * May stay null; the second page's click handler checks it before calling.
	 */
	private Callback m_callback;

	public BigHeadHelperDlg(Activity activity)
	{
		super(activity);
	}

	public BigHeadHelperDlg(Activity activity, int theme)
	{
		super(activity, theme);
	}

	public BigHeadHelperDlg(Activity activity, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener)
	{
		super(activity, cancelable, cancelListener);
	}

	@Override
	protected void Init(Activity activity)
	{
		super.Init(activity);

		// ShareData is set up here, before any PxToDpi conversion below or in getView01 and
		// getView02.
		ShareData.InitData(activity);
		
		FrameLayout container = new FrameLayout(activity);
		FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.AddView(container, fl_lp);

		//ViewPager
		ViewPager viewPage = new ViewPager(activity);
		FrameLayout.LayoutParams fl_lp1 = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl_lp1.gravity = Gravity.CENTER_HORIZONTAL;
		viewPage.setLayoutParams(fl_lp1);
		container.addView(viewPage);

		mViewPagerItems = new ArrayList<View>();
		mViewPagerItems.add(getView01());
		mViewPagerItems.add(getView02());

		// The adapter keeps this same list, so pages are built once and reused rather than
		// recreated per position.
		viewPage.setAdapter(new MyViewPagerAdapter(mViewPagerItems));

		viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int arg0)
			{
				// Traced for two pages with page 1 selected: dot 1 is set to hover, and dot 0, the
				// only other index, is set to out.
				for (int i = 0; i < mViewPagerItems.size(); i++)
				{
					mPaints.get(arg0).setImageResource(R.drawable.lightapp05_helper_point_hover);
					if (arg0 != i)
					{
						mPaints.get(i).setImageResource(R.drawable.lightapp05_helper_point_out);
					}
				}
				mViewPagerPosition = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				
			}
		});

		//Group Point
		LinearLayout group = new LinearLayout(getContext());
		group.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams fl_lp2 = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl_lp2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		fl_lp2.bottomMargin = ShareData.PxToDpi_hdpi(20);
		group.setLayoutParams(fl_lp2);
		container.addView(group);

		// Filled after the listener is registered but still within Init, so the list exists before
		// the user can change pages.
		mPaints = new ArrayList<ImageView>();
		for (int i = 0; i < mViewPagerItems.size(); i++)
		{
			ImageView prompt = new ImageView(getContext());
			mPaints.add(prompt);

			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.gravity = Gravity.CENTER_VERTICAL;
			// Spacing goes only between dots, so the first dot gets no left margin.
			if (i > 0)
			{
				ll.leftMargin = ShareData.PxToDpi_hdpi(18);
			}
			mPaints.get(i).setLayoutParams(ll);
			group.addView(mPaints.get(i));
			// The pager opens on page 0, so dot 0 starts in the hover state to match.
			if (i == 0)
			{
				mPaints.get(i).setImageResource(R.drawable.lightapp05_helper_point_hover);
			}
			else
			{
				mPaints.get(i).setImageResource(R.drawable.lightapp05_helper_point_out);
			}

		}
	}

	public void setCallback(Callback cb)
	{
		m_callback = cb;
	}

	public View getView01()
	{
		FrameLayout out = new FrameLayout(getContext());

		FrameLayout container = new FrameLayout(getContext());
		// Fixed-height content area centered inside a full-page frame; the image is top-aligned
		// within it.
		FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(741));
		fl_lp.gravity = Gravity.CENTER;
		container.setLayoutParams(fl_lp);
		out.addView(container);

		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.lightapp05_helper_bmp01);
		FrameLayout.LayoutParams fl_lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl_lp1.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		imageView.setLayoutParams(fl_lp1);
		container.addView(imageView);

		return out;
	}

	public View getView02()
	{
		FrameLayout out = new FrameLayout(getContext());

		FrameLayout container = new FrameLayout(getContext());
		FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(741));
		fl_lp.gravity = Gravity.CENTER;
		container.setLayoutParams(fl_lp);
		out.addView(container);

		// The listener sits on the outer frame, so a tap anywhere on the page counts, not only on
		// the image.
		out.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog closes before the callback runs, so the callback sees it already
				// dismissed.
				dismiss();
				if (m_callback != null)
				{
					m_callback.onCompleteBtn();
				}
			}
		});
		
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.lightapp05_helper_bmp02);
		FrameLayout.LayoutParams fl_lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl_lp1.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		imageView.setLayoutParams(fl_lp1);
		container.addView(imageView);

		return out;
	}

	/**
	 * Serves prebuilt page views: instantiateItem attaches the view for a position and returns the
	 * view itself as the page key.
	 */
	public class MyViewPagerAdapter extends PagerAdapter
	{
		ArrayList<View> mViewList;

		public MyViewPagerAdapter(ArrayList<View> viewList)
		{
			mViewList = viewList;
		}

		@Override
		public int getCount()
		{
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// Identity test works because instantiateItem returns the page view itself as the key.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			// Detaching the view lets instantiateItem add it again later for the same position,
			// since a View can have only one parent.
			container.removeView(mViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}
	}

	/**
	 * Receives the completion event fired when the user taps the second page.
	 */
	public static interface Callback
	{
		void onCompleteBtn();
	}

}
