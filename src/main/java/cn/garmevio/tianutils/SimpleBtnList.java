/*
 * Lays out one TextView per item in a horizontal LinearLayout held by the scroll view, and keeps
 * m_views in the same order as m_datas, so one index names a button, its item and the callback
 * arguments. SetData rebuilds the row and clears the selection. SetSelByIndex recolours and
 * reports both the old and the new selection. ScrollToCenter reads the selection once layout is
 * done, and a click only reports the item's uri and index without changing any state.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A scrolling row of text buttons with at most one selected. The callback styles each button as
 * it goes out or over, and hears the clicks; the page selects with SetSelByIndex.
 */
public class SimpleBtnList extends HorizontalScrollView
{
	public static class ItemInfo
	{
		public int m_uri;
		public String m_name;

		public ItemInfo(int uri, String name)
		{
			m_uri = uri;
			m_name = name;
		}
	}

	public interface Callback
	{
		public void OnOver(View view, int uri, int index);

		public void OnOut(View view, int uri, int index);

		public void OnClick(View view, int uri, int index);
	}

	public int text_out_color = 0xff8c8c8c;
	public int text_over_color = 0xff32bea0;
	/**
	 * In dip. text_size and the two margins below are read only while SetData builds buttons, so
	 * set them before calling SetData.
	 */
	public float text_size = 12;

	public int def_item_left = 0;
	public int def_item_right = 0;

	protected LinearLayout m_fr;
	protected ArrayList<TextView> m_views = new ArrayList<TextView>();
	protected ArrayList<? extends ItemInfo> m_datas;
	protected Callback m_cb;
	/**
	 * -1 when nothing is selected; any other value is a valid index into m_views.
	 */
	protected int m_selIndex = -1;

	public SimpleBtnList(Context context)
	{
		super(context);
		Init();
	}

	protected void Init()
	{
		setHorizontalScrollBarEnabled(false);

		m_fr = new LinearLayout(getContext());
		m_fr.setOrientation(LinearLayout.HORIZONTAL);
		// A wrap-content width lets the row grow wider than the scroll view, which is what gives
		// it something to scroll.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		m_fr.setLayoutParams(fl);
		addView(m_fr);
	}

	/**
	 * Builds one button per item, all out, and none selected.
	 */
	public void SetData(ArrayList<? extends ItemInfo> datas, Callback cb)
	{
		m_cb = cb;
		// Cleared first because an old index would point at a button of the previous list.
		m_selIndex = -1;
		m_fr.removeAllViews();
		m_views.clear();
		m_datas = datas;

		if(m_datas != null)
		{
			int len = m_datas.size();
			for(int i = 0; i < len; i++)
			{
				TextView temp = new TextView(getContext());
				temp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
				temp.setTextColor(text_out_color);
				temp.setText(m_datas.get(i).m_name);
				temp.setGravity(Gravity.CENTER);
				temp.setSingleLine();
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				ll.leftMargin = def_item_left;
				ll.rightMargin = def_item_right;
				temp.setLayoutParams(ll);
				temp.setOnClickListener(m_clickLst);
				m_views.add(temp);
				m_fr.addView(temp);
				if(m_cb != null)
				{
					// Each new button is reported as out, so the callback can style it as
					// unselected from the start.
					m_cb.OnOut(temp, m_datas.get(i).m_uri, i);
				}
			}
		}
	}

	/**
	 * The old selection goes out before the new one goes over. An index outside the list leaves
	 * nothing selected.
	 */
	public void SetSelByIndex(int index)
	{
		if(m_selIndex >= 0 && m_selIndex < m_views.size())
		{
			TextView old = m_views.get(m_selIndex);
			// The colour is set before OnOut, so a callback that sets its own colour wins.
			old.setTextColor(text_out_color);
			if(m_cb != null)
			{
				m_cb.OnOut(old, m_datas.get(m_selIndex).m_uri, m_selIndex);
			}
		}
		// Cleared before the range check, so an out-of-range index such as -1 deselects.
		m_selIndex = -1;
		if(index >= 0 && index < m_views.size())
		{
			m_selIndex = index;
			TextView item = m_views.get(index);
			item.setTextColor(text_over_color);
			if(m_cb != null)
			{
				m_cb.OnOver(item, m_datas.get(index).m_uri, index);
			}
		}
	}

	/**
	 * Scrolls so the selected button sits in the middle, after the pending layout.
	 */
	public void ScrollToCenter(final boolean hasAnim)
	{
		// Posted so the button's position and size are read after the pending layout, not before
		// it.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				int x = 0;
				if(m_selIndex >= 0 && m_selIndex < m_views.size())
				{
					View item = m_views.get(m_selIndex);
					// For a button at left 300 and 100 wide, in a 400 px view: x = 300 + 50 - 200
					// = 150. With no selection, x stays 0, the start of the row.
					x = item.getLeft() + item.getWidth() / 2 - getWidth() / 2;
				}
				if(hasAnim)
				{
					smoothScrollTo(x, 0);
				}
				else
				{
					scrollTo(x, 0);
				}
			}
		});
	}

	protected View.OnClickListener m_clickLst = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// -1 when v is not one of the current buttons, and then nothing is reported.
			int index = m_views.indexOf(v);
			if(index >= 0 && m_cb != null)
			{
				m_cb.OnClick(v, m_datas.get(index).m_uri, index);
			}
		}
	};
}
