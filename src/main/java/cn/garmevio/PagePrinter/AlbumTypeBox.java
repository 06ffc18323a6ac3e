/*
 * A ViewPager whose adapter splits m_items into pages of ROWS × COLUMNS cells. Each page is built
 * anew in instantiateItem. SetData swaps the list, forces every page to be rebuilt, returns to
 * page 0 and reports the count. A tap on a cell passes that cell's Item to the callback's
 * OnItemClick.
 */
package cn.garmevio.PagePrinter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The album's frames or covers to choose from, in pages of two rows of four that the user swipes
 * through; a tap on one is handed on, and each page turn tells the page number.
 */
public class AlbumTypeBox extends ViewPager
{
	public static class Item
	{
		/** What the item stands for (a FrameItem). */
		public Object m_info;
		/**
		 * A drawable resource id, passed to setImageResource.
		 */
		public int m_thumb;
		public String m_name;
	}

	protected static final int COLUMNS = 4;
	protected static final int ROWS = 2;

	protected AlbumFrameView.BoxCallback m_cb;
	protected ArrayList<Item> m_items = new ArrayList<Item>();

	public AlbumTypeBox(Context context, AlbumFrameView.BoxCallback cb)
	{
		super(context);
		m_cb = cb;
		// m_adapter is a field initializer. It is already assigned when this line runs, because
		// field initializers run before the constructor body.
		setAdapter(m_adapter);
		addOnPageChangeListener(new SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Positions count from 0, but the reported page number counts from 1.
				m_cb.UpdatePageNum(position + 1, m_adapter.getCount());
			}
		});
	}

	public void SetData(ArrayList<Item> items)
	{
		// Keeps a reference to the caller's list itself, not a copy.
		m_items = items;
		m_adapter.notifyDataSetChanged();
		setCurrentItem(0, false);
		// Reports the count directly, so the number updates even when page 0 was already current.
		m_cb.UpdatePageNum(1, m_adapter.getCount());
	}

	protected View MakeItemView(final Item item)
	{
		LinearLayout view = new LinearLayout(getContext());
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER);
		ImageView img = new ImageView(getContext());
		img.setImageResource(item.m_thumb);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.addView(img, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		TextView name = new TextView(getContext());
		name.setText(item.m_name);
		name.setTextColor(0xff5c5c5e);
		name.setGravity(Gravity.CENTER);
		view.addView(name);
		view.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_cb.OnItemClick(item);
			}
		});
		return view;
	}

	protected PagerAdapter m_adapter = new PagerAdapter()
	{
		@Override
		public int getCount()
		{
			// Rounds the page count up. For example, 9 items give (9 + 7) / 8 = 2 pages, 8 items
			// give 1, and 0 items give 0.
			return (m_items.size() + COLUMNS * ROWS - 1) / (COLUMNS * ROWS);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Reporting every page as gone makes notifyDataSetChanged drop and rebuild all pages,
			// so new items always show.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			LinearLayout page = new LinearLayout(getContext());
			page.setOrientation(LinearLayout.VERTICAL);
			for(int r = 0; r < ROWS; r++)
			{
				LinearLayout row = new LinearLayout(getContext());
				page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
				for(int c = 0; c < COLUMNS; c++)
				{
					// Finds the item for this cell. For example, page 1, row 1, column 2 gives
					// (1·2 + 1)·4 + 2 = 14.
					int i = (position * ROWS + r) * COLUMNS + c;
					// Cells past the end of the list get blank views, so the last page keeps
					// equal-width columns.
					View cell = i < m_items.size() ? MakeItemView(m_items.get(i)) : new View(getContext());
					row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
				}
			}
			container.addView(page);
			// The page view itself is the key, which is why isViewFromObject compares by identity.
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View)object);
		}
	};
}
