/*
 * Shows a paged grid of items where the first entry is always a fixed download tile and each tile
 * draws a state image over its content. The first page also gets a badge with a downloadable
 * count. Callers set the def_* fields first, then call InitData, which sizes the page top from the
 * badge image and installs an adapter. After that, UpdateData and SetCanDownloadNum replace the
 * data and redraw. The adapter reuses pages held by soft references, and each page fills its items
 * from a start index worked out from its position.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class DynamicItemBoxV3 extends ItemBoxV3
{
	/**
	 * Resource ids for state images and the badge background; all start at 0, so they must be set
	 * before pages are built.
	 */
	public int def_wait_res = 0;
	public int def_loading_res = 0;
	public int def_ready_res = 0;
	public int def_download_res = 0;
	public int def_num_bk_res = 0;
	public float def_num_text_size = 0; //dip
	public int def_num_left = 0;
	public int def_num_top = 0;
	public int def_num_right = 0;
	public int def_num_bottom = 0;
	public int def_num_x_offset = 0;
	public int def_num_y_offset = 0;
	/**
	 * The state image box; if its width or height stays zero or less, the item background box is
	 * used instead.
	 */
	public int def_state_x = 0;
	public int def_state_y = 0;
	public int def_state_w = 0;
	public int def_state_h = 0;

	/**
	 * Count shown in the badge on the first page, set through SetCanDownloadNum.
	 */
	protected int m_num = 0;

	public DynamicItemBoxV3(Context context, int frW, int frH)
	{
		super(context, frW, frH);
	}

	public void InitData(ControlCallback cb)
	{
		m_cb = cb;
		// def_num_bk_res must already hold a real resource id here, since 0 names no drawable.
		Drawable drawable = getResources().getDrawable(def_num_bk_res);
		if(drawable != null)
		{
			// Half the badge height becomes the page top, e.g. a 40 px badge gives 20, so the
			// badge top margin in ItemPage.SetData becomes 20 - 20 plus def_num_y_offset.
			def_page_top = (drawable.getIntrinsicHeight() / 2);
		}
		Init(new DynamicResBoxAdapter());
	}
	public void UpdateData(ArrayList<?> arr)
	{
		// The list is rebuilt on every call, so the download tile is always at index 0 and the
		// given items move up one place; an empty list leaves only the tile.
		m_resArr = new ArrayList<>();

		ItemInfo r = new ItemInfo();
		r.m_logo = def_download_res;
		r.m_name = "下载更多";
		r.m_uri = ItemInfo.URI_DOWNLOAD;
		r.m_state = ItemInfo.StateType.COMPLETE;
		((ArrayList)m_resArr).add(r);

		m_resArr.addAll(arr);
		UpdateUI();
	}
	public void SetCanDownloadNum(int num)
	{
		m_num = num;
		// Only a first page refreshes its badge text, when its data is set again.
		UpdateUI();
	}

	@Override
	public ItemBoxV3.Item NewItem()
	{
		return new DynamicItemBoxV3.Item(getContext());
	}

	protected class DynamicResBoxAdapter extends ItemBoxAdapter
	{
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			ItemBoxV3.ItemPage page = null;
			int len = m_pageArr.size();
			// Scans the cached pages, dropping any whose page was collected; len and i are stepped
			// back so the entry that moves into slot i is not skipped.
			for(int i = 0; i < len; i++)
			{
				page = m_pageArr.get(i).get();
				if(page == null)
				{
					m_pageArr.remove(i);
					len--;
					i--;
				}
				else
				{
					if(!page.m_isUse)
					{
						break;
					}
					// Clearing this means a scan that finds every page in use ends with null, so a
					// new page is made.
					page = null;
				}
			}
			if(page == null)
			{
				page = new ItemPage(getContext());
				m_pageArr.add(new SoftReference(page));
			}

			// Each page starts at items per page times its position, e.g. a 3 by 2 grid at
			// position 2 starts at index 12.
			page.SetData(m_resArr, m_maxHCount * m_maxVCount * position);

			container.addView(page);

			return page;
		}
	}

	public static class ItemInfo extends ItemBoxV3.ItemInfo
	{
		public enum StateType
		{
			LOADING(1),
			WAIT(2),
			FAIL(3),
			COMPLETE(4),
			READY(5),
			;

			private final int m_value;
			StateType(int value){m_value = value;}

			public int GetValue(){return m_value;}
		}

		public static final int URI_DOWNLOAD = -15;

		public StateType m_state = StateType.COMPLETE;
	}
	public class Item extends ItemBoxV3.Item
	{
		protected ImageView m_stateImg;

		public Item(Context context)
		{
			super(context);
		}

		@Override
		protected void Init()
		{
			super.Init();

			int w = def_state_w;
			int h = def_state_h;
			int x = def_state_x;
			int y = def_state_y;
			if(w <= 0 || h <= 0)
			{
				w = def_bk_w;
				h = def_bk_h;
				x = def_bk_x;
				y = def_bk_y;
			}

			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(w, h);
			fl.leftMargin = x;
			fl.topMargin = y;
			fl.gravity = Gravity.LEFT | Gravity.TOP;

			m_stateImg = new ImageView(getContext());
			m_stateImg.setScaleType(ImageView.ScaleType.FIT_XY);
			m_stateImg.setLayoutParams(fl);
			addView(m_stateImg);
		}
		@Override
		public void SetData(ItemBoxV3.ItemInfo info)
		{
			super.SetData(info);

			// The cast needs the info to be a DynamicItemBoxV3.ItemInfo, as UpdateData builds for
			// the download tile.
			UpdateUIState(((DynamicItemBoxV3.ItemInfo)m_info).m_state);
		}

		public void UpdateUIState(DynamicItemBoxV3.ItemInfo.StateType state)
		{
			switch(state)
			{
				case LOADING:
					m_stateImg.setImageResource(def_loading_res);
					break;
				case WAIT:
					m_stateImg.setImageResource(def_wait_res);
					break;
				case READY:
					m_stateImg.setImageResource(def_ready_res);
					break;
				// FAIL and COMPLETE both clear the state image.
				default:
					m_stateImg.setImageBitmap(null);
					break;
			}
		}
	}
	public class ItemPage extends ItemBoxV3.ItemPage
	{
		protected TextView m_canDownloadCount;

		public ItemPage(Context context)
		{
			super(context);
		}

		@Override
		protected void Init()
		{
			// Builds the items itself instead of calling the base Init, so each one is a
			// DynamicItemBoxV3.Item with the shared click and touch listeners.
			m_itemArr = new ArrayList<>();

			int maxCount = m_maxHCount * m_maxVCount;
			for(int i = 0; i < maxCount; i++)
			{
				DynamicItemBoxV3.Item t = (DynamicItemBoxV3.Item)NewItem();
				FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(def_item_width, def_item_height);
				fl.gravity = Gravity.LEFT | Gravity.TOP;
				t.setLayoutParams(fl);
				t.setOnClickListener(m_clickListener);
				t.setOnTouchListener(m_touchListener);
				m_itemArr.add(t);
			}

			m_isUse = false;

			// The badge is only created here; SetData adds it on the page that starts at index 0.
			m_canDownloadCount = new TextView(getContext());
			m_canDownloadCount.setBackgroundResource(def_num_bk_res);
			m_canDownloadCount.setPadding(def_num_left, def_num_top, def_num_right, def_num_bottom);
			m_canDownloadCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, def_num_text_size);
			m_canDownloadCount.setTextColor(0xFFFFFFFF);
			m_canDownloadCount.setText(m_num + "");
			m_canDownloadCount.setGravity(Gravity.CENTER);
		}

		@Override
		public void SetData(ArrayList<?> arr, int startIndex)
		{
			super.SetData(arr, startIndex);

			if(startIndex == 0)
			{
				Drawable drawable = getResources().getDrawable(def_num_bk_res);
				if(drawable != null)
				{
					FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					fl.gravity = Gravity.LEFT | Gravity.TOP;
					// Centres the badge on the right edge of the first item, e.g. left 10, gap 8,
					// item width 100, badge width 40 gives 10 + 4 + 100 - 20 = 94.
					fl.leftMargin = def_page_left + m_myHGap / 2 + def_item_width - drawable.getIntrinsicWidth() / 2 + def_num_x_offset;
					fl.topMargin = def_page_top - drawable.getIntrinsicHeight() / 2 + def_num_y_offset;
					m_canDownloadCount.setLayoutParams(fl);
				}
				addView(m_canDownloadCount);

				m_canDownloadCount.setText(m_num + "");
			}
		}

	}
}
