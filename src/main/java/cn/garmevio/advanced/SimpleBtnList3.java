/*
 * Shows a horizontally scrolling row of text items built from a list of ItemInfo entries, with at
 * most one item highlighted at a time and click, highlight and unhighlight events reported through
 * Callback. SetData must run first: it stores the callback, builds one view per entry into the
 * inner LinearLayout and fills m_views so that index i matches m_datas index i. SetSelByIndex,
 * CancelSel and ScrollToCenter all rely on that alignment and on m_selIndex, and ScrollToCenter
 * assumes every item has the same width and margins.
 */
package cn.garmevio.advanced;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.resource.DecorateGroupRes;
import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;

import my.zaldeZo.R;

public class SimpleBtnList3 extends HorizontalScrollView
{
	/**
	 * One row entry; m_style decides which view SetData builds for it, and updateViewStyle can
	 * rewrite it later.
	 */
	public static class ItemInfo
	{
		//样式
		public static final int NEW = 13665;		//new
		public static final int NORMAL = 13667;		//无样式
		public static final int DOWNLOAD = 13671;	//下载更多

		//数据
		public int m_uri;
		public String m_name;

		//样式
		public int m_style = ItemInfo.NORMAL;

		public ItemInfo(int uri, String name, int style)
		{
			this.m_uri = uri;
			this.m_name = name;
			this.m_style = style;
		}
	}

	/**
	 * OnOver and OnOut receive the TextView that shows the label (for a badged item, its inner
	 * m_text) so the caller can restyle it; OnClick receives the data entry itself.
	 */
	public interface Callback
	{
		public void OnOver(View tar, int id, int index);
		public void OnOut(View tar, int id, int index);
		public void OnClick(ItemInfo item, int id, int index);
	}

	//资源
	public int text_out_color = 0xff8c8c8c;
	public int text_over_color = 0xff32bea0;
	public float text_size = 12;

	/**
	 * These margins and m_item_width are read when SetData builds the views and again by the
	 * ScrollToCenter arithmetic, so changing them after SetData leaves existing items as they are
	 * but changes the scroll math.
	 */
	public int def_item_left = 0;
	public int def_item_right = 0;

	public int m_item_width = 0;
	//使用 left 不使用right !!!
	public int def_new_res = R.drawable.photofactory_adv_pendant_new;


	//成员变量
	protected LinearLayout m_fr;

	/**
	 * Kept index-aligned with m_datas: m_views.get(i) is the view built for m_datas.get(i).
	 */
	protected ArrayList<View> m_views = new ArrayList<View>();
	protected ArrayList<ItemInfo> m_datas;
	protected Callback m_cb;
	protected View.OnTouchListener m_lst;

	/**
	 * -1 means nothing is selected.
	 */
	protected int m_selIndex;

	public SimpleBtnList3(Context context)
	{
		super(context);
		Init(context);
	}

	public SimpleBtnList3(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Init(context);
	}

	public SimpleBtnList3(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Init(context);
	}

	protected void Init(Context context)
	{
		setHorizontalScrollBarEnabled(false);

		m_fr = new LinearLayout(getContext());
		m_fr.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		m_fr.setLayoutParams(fl);
		addView(m_fr);
	}

	/**
	 * Rebuilds the row from scratch and resets the selection to -1; the callback is stored first
	 * because OnOut is called for every item while it is being built, and the list is kept by
	 * reference rather than copied.
	 */
	public void SetData(ArrayList<ItemInfo> datas, Callback cb)
	{
		this.m_cb = cb;
		this.m_selIndex = -1;
		this.m_fr.removeAllViews();
		this.m_views.clear();

		this.m_datas = datas;

		if (m_datas != null)
		{
			int len = m_datas.size();
			for (int i = 0; i < len; i++)
			{
				// NORMAL and DOWNLOAD entries become plain TextViews; any other style, NEW
				// included, gets an ItemView that carries the badge image.
				if (m_datas.get(i).m_style == ItemInfo.NORMAL || m_datas.get(i).m_style == ItemInfo.DOWNLOAD)
				{
					TextView temp = new TextView(getContext());
					temp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
					temp.setTextColor(text_out_color);
					temp.setText(m_datas.get(i).m_name);
					temp.setGravity(Gravity.CENTER);
					m_views.add(temp);

					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(m_item_width, LayoutParams.WRAP_CONTENT);  //先不考虑均分！  gravity 若写为  fill_horizontal 优先为均分！ min(两子视图的Measure结果) 问题！
					ll.leftMargin = def_item_left;
					ll.rightMargin = def_item_right;
					temp.setLayoutParams(ll);
					temp.setOnClickListener(m_clickLst);
					m_fr.addView(temp);

					m_cb.OnOut(temp, m_datas.get(i).m_uri , i);
				}
				else
				{
					ItemView view = new ItemView(getContext());
					view.m_text.setText(m_datas.get(i).m_name);
					m_views.add(view);

					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(m_item_width, LayoutParams.WRAP_CONTENT);
					ll.leftMargin = def_item_left;
					ll.rightMargin = def_item_right;
					view.setLayoutParams(ll);
					view.setOnClickListener(m_clickLst);
					m_fr.addView(view);

					m_cb.OnOut(view.m_text, m_datas.get(i).m_uri , i);
				}
			}
		}
	}

	/**
	 * The previous selection is cleared first, so at most one item is highlighted; an out-of-range
	 * index leaves nothing selected.
	 */
	public void SetSelByIndex(int index)
	{
		CancelSel();
		if(m_views != null && (index >= 0 && index < m_views.size()))
		{
			View item = m_views.get(index);
			if (item instanceof TextView)
			{
				TextView tex = (TextView) item;
				tex.setTextColor(text_over_color);
				// A DOWNLOAD item is put back to the normal colour so it never looks selected, yet
				// it still becomes m_selIndex and OnOver still fires for it.
				if (m_datas.get(index).m_style == ItemInfo.DOWNLOAD)
				{
					tex.setTextColor(text_out_color);
				}
				m_cb.OnOver(tex, m_datas.get(index).m_uri, index);
			}
			else if (item instanceof ItemView)
			{
				ItemView itemv = (ItemView) item;
				itemv.m_text.setTextColor(text_over_color);
				m_cb.OnOver(itemv.m_text, m_datas.get(index).m_uri, index);
			}
			m_selIndex = index;
		}
	}

	/**
	 * Acts only when the caller passes NEW as oldStyle: it hides the badge and stores newStyle.
	 * The view is not rebuilt, so an ItemView stays an ItemView.
	 */
	public void updateViewStyle(int index, int oldStyle, int newStyle){
		View item = m_views.get(index);
		ItemInfo itemInfo = m_datas.get(index);
		if(item != null && oldStyle == ItemInfo.NEW){
			if(item instanceof ItemView)
			{
				ItemView itemv = (ItemView) item;
				itemv.m_image.setVisibility(View.GONE);
			}
			itemInfo.m_style = newStyle;
		}
	}

	/**
	 * Restores the normal colour, reports OnOut for the current selection, and then always resets
	 * the index to -1.
	 */
	public void CancelSel()
	{
		if(m_views != null)
		{
			if(m_selIndex >= 0 && m_selIndex < m_views.size())
			{
				View item = m_views.get(m_selIndex);
				if (item instanceof TextView)
				{
					TextView tex = (TextView) item;
					tex.setTextColor(text_out_color);
					m_cb.OnOut(tex, m_datas.get(m_selIndex).m_uri, m_selIndex);
				}
				else if (item instanceof ItemView)
				{
					ItemView itemv = (ItemView) item;
					itemv.m_text.setTextColor(text_out_color);
					m_cb.OnOut(itemv.m_text, m_datas.get(m_selIndex).m_uri, m_selIndex);
				}
			}
			m_selIndex = -1;
		}
	}

	/**
	 * Drops the views, the data and the touch listener; the callback and m_selIndex are left as
	 * they are.
	 */
	public void ClearAll()
	{
		if(m_views != null)
		{
			m_views.clear();
		}
		m_fr.removeAllViews();
		m_datas = null;
		m_lst = null;
	}

	public void ScrollToCenter(int conponent_width, boolean hasAnim)
	{
		ScrollToCenter(m_item_width, conponent_width, hasAnim);
	}

	/**
	 * Posted so that it runs after any pending layout. Each item is taken to occupy btn_width plus
	 * both margins, so item i starts at i times that step.
	 */
	public void ScrollToCenter(final int btn_width, final int component_width, final boolean hasAnim)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// Example: with margins 0, btn_width 100 and component_width 300, index 3 gives x
				// = 300 - 100 = 200, which puts the item at 100..200 on screen; index 0 gives
				// -100.
				if(m_selIndex >= 0 && m_selIndex < m_views.size())
				{
					//使选中项居中
					int x = (def_item_left + def_item_right + btn_width) * m_selIndex - (component_width - (def_item_left + def_item_right + btn_width)) / 2;
					int y = 0;
					if(hasAnim)
					{
						smoothScrollTo(x, y);
					}
					else
					{
						scrollTo(x, y);
					}
				}
				else
				{
					scrollTo(0, 0);
				}
			}
		});
	}

	/**
	 * The extra listener sees every event before normal dispatch, and its return value is ignored,
	 * so it cannot consume events.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if(m_lst != null)
		{
			m_lst.onTouch(this, ev);
		}

		return super.dispatchTouchEvent(ev);
	}

	public void AddDispatchTouchListener(View.OnTouchListener lst)
	{
		this.m_lst = lst;
	}

	/**
	 * Finds the clicked view's index by identity in m_views, then reports the matching data entry.
	 */
	protected View.OnClickListener m_clickLst = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(m_views != null)
			{
				int len = m_views.size();
				for(int i = 0; i < len; i++)
				{
					if(m_views.get(i) == v)
					{
						if (m_cb != null)
							m_cb.OnClick(m_datas.get(i), m_datas.get(i).m_uri , i);

						break;
					}
				}
			}
		}
	};

	/**
	 * Linear search that returns the first entry with this uri, or null if there is none.
	 */
	public ItemInfo getItemInfoByUri(int uri){
		ItemInfo result = null;
		int len = m_datas.size();
		for(int i = 0; i < len; i++)
		{
			if(m_datas.get(i).m_uri == uri)
			{
				result = m_datas.get(i);
				break;
			}
		}
		return result;
	}

	/**
	 * Centres the label and pins the badge image to the top-left, offset by 10 xhdpi pixels
	 * converted through ShareData; the badge stays visible until updateViewStyle hides it.
	 */
	class ItemView extends FrameLayout
	{
		public TextView m_text = new TextView(getContext());
		public ImageView m_image;

		public ItemView(Context context)
		{
			super(context);
			m_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
			m_text.setTextColor(text_out_color);
			m_text.setGravity(Gravity.CENTER);
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.CENTER;
			m_text.setLayoutParams(fl);
			addView(m_text);

			m_image = new ImageView(getContext());
			m_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			m_image.setImageResource(def_new_res);
			FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl1.gravity = Gravity.TOP | Gravity.LEFT;
			fl1.topMargin = ShareData.PxToDpi_xhdpi(10);
			fl1.leftMargin = ShareData.PxToDpi_xhdpi(10);
			m_image.setLayoutParams(fl1);
			addView(m_image);
		}
	}

	/**
	 * Returns one more entry than the group has: the DOWNLOAD entry always comes first at index 0,
	 * followed by one NORMAL entry per group element that carries its id and name.
	 */
	public static ArrayList<ItemInfo> castPendantGroupToItem(ArrayList<DecorateGroupRes> group){
		ArrayList<ItemInfo> datas = new ArrayList<ItemInfo>();

		//下载更多
		ItemInfo downloadItem = new ItemInfo(3171352 , "下载更多", ItemInfo.DOWNLOAD);
		datas.add(downloadItem);
		int infos_len = group.size();
		for(int i = 0; i < infos_len; i++)
		{
			int uri = group.get(i).m_id;
			String name = group.get(i).m_name;
			int style = ItemInfo.NORMAL;
			ItemInfo ItemInfo1 = new ItemInfo(uri , name, style);
			datas.add(ItemInfo1);
		}
		return datas;
	}
}
