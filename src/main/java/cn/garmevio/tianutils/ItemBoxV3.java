package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Pages of resource items laid out in a grid, one page per screenful, swiped sideways. A pressed
 * item shows def_bk_over_color behind its image. Presses, taps and page counts go to the
 * ControlCallback, which may also fill in an item's info just before it is shown (UpdateItem).
 */
public class ItemBoxV3 extends ViewPager
{
	public interface ControlCallback
	{
		public void OnItemDown(ItemBoxV3 box, Item v);

		public void OnItemUp(ItemBoxV3 box, Item v);

		public void OnItemClick(ItemBoxV3 box, Item v);

		/**
		 * index is the page shown, count the number of pages.
		 */
		public void UpdatePageNum(ItemBoxV3 box, int index, int count);

		public void UpdateItem(Item v);
	}

	public static class ItemInfo
	{
		public int m_uri;
		public String m_name;
		//drawable id, file path or Bitmap
		public Object m_logo;
		public Object m_ex;
	}

	public int def_item_width;
	public int def_item_height;
	public int def_bk_over_color = 0xff32bea0;
	public int def_img_round_size;
	public int def_bk_x;
	public int def_bk_y;
	public int def_bk_w;
	public int def_bk_h;
	public int def_img_x;
	public int def_img_y;
	public int def_img_w;
	public int def_img_h;
	public int def_gap_h;
	public int def_gap_v;
	public int def_page_left;
	public int def_page_top;

	protected int m_frW;
	protected int m_frH;
	protected int m_maxHCount = 1;
	protected int m_maxVCount = 1;
	protected int m_myHGap;
	protected ControlCallback m_cb;
	protected ArrayList<Object> m_resArr = new ArrayList<Object>();
	protected ArrayList<SoftReference<ItemPage>> m_pageArr = new ArrayList<SoftReference<ItemPage>>();

	public ItemBoxV3(Context context, int frW, int frH)
	{
		super(context);
		m_frW = frW;
		m_frH = frH;
	}

	/**
	 * Every def_ value must be set before this call.
	 */
	public void InitData(ControlCallback cb)
	{
		m_cb = cb;
		Init(new ItemBoxAdapter());
	}

	/**
	 * Fits as many columns and rows as the frame holds, at least one each. The room left across is
	 * shared out as m_myHGap, half of it on each side of every column.
	 */
	protected void Init(ItemBoxAdapter adapter)
	{
		int w = m_frW - def_page_left * 2;
		m_maxHCount = Math.max(1, w / Math.max(1, def_item_width + def_gap_h));
		m_maxVCount = Math.max(1, (m_frH - def_page_top) / Math.max(1, def_item_height + def_gap_v));
		m_myHGap = Math.max(0, (w - def_item_width * m_maxHCount) / m_maxHCount);
		setAdapter(adapter);
	}

	public Item NewItem()
	{
		return new Item(getContext());
	}

	/**
	 * Shows the list from the given page on.
	 */
	public void SetData(ArrayList<?> arr, int page)
	{
		m_resArr = new ArrayList<Object>(arr);
		UpdateUI();
		setCurrentItem(page, false);
		UpdatePageNum();
	}

	/**
	 * Replaces the list and stays on the current page.
	 */
	public void UpdateData(ArrayList<?> arr)
	{
		m_resArr = new ArrayList<Object>(arr);
		UpdateUI();
	}

	/**
	 * Shows the same list again, so each item is filled in anew.
	 */
	public void UpdateData()
	{
		UpdateUI();
	}

	public void UpdateUI()
	{
		if(getAdapter() != null)
		{
			getAdapter().notifyDataSetChanged();
		}
		UpdatePageNum();
	}

	protected void UpdatePageNum()
	{
		if(m_cb != null && getAdapter() != null)
		{
			m_cb.UpdatePageNum(this, getCurrentItem(), getAdapter().getCount());
		}
	}

	public void ClearAll()
	{
		m_cb = null;
		setAdapter(null);
		removeAllViews();
		m_pageArr.clear();
		m_resArr.clear();
	}

	protected View.OnClickListener m_clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(m_cb != null)
			{
				m_cb.OnItemClick(ItemBoxV3.this, (Item)v);
			}
		}
	};

	/**
	 * Shows the press and reports it; the touch goes on to the click listener.
	 */
	protected View.OnTouchListener m_touchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			Item item = (Item)v;
			switch(event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					item.SetOver(true);
					if(m_cb != null)
					{
						m_cb.OnItemDown(ItemBoxV3.this, item);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					item.SetOver(false);
					if(m_cb != null)
					{
						m_cb.OnItemUp(ItemBoxV3.this, item);
					}
					break;
			}
			return false;
		}
	};

	public class ItemBoxAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			int size = m_maxHCount * m_maxVCount;
			return (m_resArr.size() + size - 1) / size;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		/**
		 * Reuses a cached page that is not shown, else makes one.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			ItemPage page = null;
			for(int i = m_pageArr.size() - 1; i >= 0; i--)
			{
				ItemPage p = m_pageArr.get(i).get();
				if(p == null)
				{
					m_pageArr.remove(i);
				}
				else if(!p.m_isUse)
				{
					page = p;
				}
			}
			if(page == null)
			{
				page = new ItemPage(getContext());
				m_pageArr.add(new SoftReference<ItemPage>(page));
			}
			page.SetData(m_resArr, m_maxHCount * m_maxVCount * position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			ItemPage page = (ItemPage)object;
			container.removeView(page);
			page.m_isUse = false;
		}

		/**
		 * Every page is built again when the data changes.
		 */
		@Override
		public int getItemPosition(Object object)
		{
			return POSITION_NONE;
		}
	}

	public class ItemPage extends FrameLayout
	{
		public boolean m_isUse;
		protected ArrayList<Item> m_itemArr;

		public ItemPage(Context context)
		{
			super(context);
			Init();
		}

		protected void Init()
		{
			m_itemArr = new ArrayList<Item>();
			int maxCount = m_maxHCount * m_maxVCount;
			for(int i = 0; i < maxCount; i++)
			{
				Item t = NewItem();
				FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(def_item_width, def_item_height);
				fl.gravity = Gravity.LEFT | Gravity.TOP;
				t.setLayoutParams(fl);
				t.setOnClickListener(m_clickListener);
				t.setOnTouchListener(m_touchListener);
				m_itemArr.add(t);
			}
			m_isUse = false;
		}

		/**
		 * Shows the items of arr from startIndex on, row by row, and marks the page in use.
		 */
		public void SetData(ArrayList<?> arr, int startIndex)
		{
			m_isUse = true;
			removeAllViews();
			int len = m_itemArr.size();
			for(int i = 0; i < len && startIndex + i < arr.size(); i++)
			{
				Item item = m_itemArr.get(i);
				FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams)item.getLayoutParams();
				fl.leftMargin = def_page_left + m_myHGap / 2 + (i % m_maxHCount) * (def_item_width + m_myHGap);
				fl.topMargin = def_page_top + (i / m_maxHCount) * (def_item_height + def_gap_v);
				item.setLayoutParams(fl);
				item.SetOver(false);
				item.SetData((ItemInfo)arr.get(startIndex + i));
				addView(item);
			}
		}
	}

	public class Item extends FrameLayout
	{
		public ItemInfo m_info;
		protected View m_bk;
		protected ImageView m_img;

		public Item(Context context)
		{
			super(context);
			Init();
		}

		protected void Init()
		{
			m_bk = new View(getContext());
			m_bk.setBackgroundColor(def_bk_over_color);
			m_bk.setVisibility(View.INVISIBLE);
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(def_bk_w, def_bk_h);
			fl.gravity = Gravity.LEFT | Gravity.TOP;
			fl.leftMargin = def_bk_x;
			fl.topMargin = def_bk_y;
			m_bk.setLayoutParams(fl);
			addView(m_bk);

			m_img = new ImageView(getContext());
			m_img.setScaleType(ImageView.ScaleType.FIT_XY);
			fl = new FrameLayout.LayoutParams(def_img_w, def_img_h);
			fl.gravity = Gravity.LEFT | Gravity.TOP;
			fl.leftMargin = def_img_x;
			fl.topMargin = def_img_y;
			m_img.setLayoutParams(fl);
			addView(m_img);
		}

		/**
		 * The callback may fill in the info first; the logo is then shown with rounded corners.
		 */
		public void SetData(ItemInfo info)
		{
			m_info = info;
			if(m_cb != null)
			{
				m_cb.UpdateItem(this);
			}
			Bitmap bmp = ItemListV5.DecodeRes(getContext(), m_info.m_logo);
			if(bmp != null && def_img_round_size > 0)
			{
				Bitmap round = ItemListV5.ToRoundBmpV2(bmp, def_img_round_size);
				if(bmp != m_info.m_logo)
				{
					bmp.recycle();
				}
				bmp = round;
			}
			m_img.setImageBitmap(bmp);
		}

		public void SetOver(boolean isOver)
		{
			m_bk.setVisibility(isOver ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
