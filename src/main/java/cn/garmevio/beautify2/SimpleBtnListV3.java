/*
 * Builds one horizontal row of text buttons for a single item and inserts it into m_fr just after
 * that item's view. At most one row exists at a time: m_subFr holds the row and m_subIndex holds
 * its item, and CloseSubBtn removes both before a new row is built. Each touch reaching the list
 * goes first to an optional listener and then to the usual handling.
 */
package cn.garmevio.beautify2;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.garmevio.tianutils.SimpleBtnList;

/**
 * A SimpleBtnList whose items may carry sub buttons. OpenSubBtn opens them beside their item,
 * after a close button; a tap on a sub button gives OnSubBtn its number from 1, the close button
 * gives 0. Selecting another item closes them.
 */
public class SimpleBtnListV3 extends SimpleBtnList
{
	public static class ItemInfo extends SimpleBtnList.ItemInfo
	{
		public String[] m_subNames;

		public ItemInfo(int uri, String name, String... subNames)
		{
			super(uri, name);
			m_subNames = subNames;
		}
	}

	public interface Callback extends SimpleBtnList.Callback
	{
		public void OnSubBtn(View view, int uri, int index, int subIndex);
	}

	protected LinearLayout m_subFr;
	protected int m_subIndex = -1;
	protected View.OnTouchListener m_touchLst;

	public SimpleBtnListV3(Context context)
	{
		super(context);
	}

	public void AddDispatchTouchListener(View.OnTouchListener lst)
	{
		m_touchLst = lst;
	}

	/**
	 * Opens the sub buttons of the item at index, none of them selected.
	 */
	public void OpenSubBtn(final int uri, final int index)
	{
		// Closing comes first, so any open row is removed even when the index is bad or the item
		// has no sub buttons.
		CloseSubBtn();
		if(index < 0 || index >= m_views.size() || !(m_datas.get(index) instanceof ItemInfo))
		{
			return;
		}
		String[] names = ((ItemInfo)m_datas.get(index)).m_subNames;
		if(names == null || names.length == 0)
		{
			return;
		}
		m_subIndex = index;
		m_subFr = new LinearLayout(getContext());
		m_subFr.setOrientation(LinearLayout.HORIZONTAL);
		m_subFr.setGravity(Gravity.CENTER_VERTICAL);
		TextView close = MakeSubBtn(" × ");
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CloseSubBtn();
				if(m_cb instanceof Callback)
				{
					((Callback)m_cb).OnSubBtn(v, uri, index, 0);
				}
			}
		});
		m_subFr.addView(close);
		for(int i = 0; i < names.length; i++)
		{
			// Sub buttons count from 1 because the close button takes child slot 0 and callback
			// value 0, so the second name reports 2.
			final int subIndex = i + 1;
			TextView btn = MakeSubBtn(names[i]);
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Starting at 1 skips the close button, so only the sub buttons switch between
					// the selected and normal colours.
					for(int j = 1; j < m_subFr.getChildCount(); j++)
					{
						((TextView)m_subFr.getChildAt(j)).setTextColor(j == subIndex ? text_over_color : text_out_color);
					}
					if(m_cb instanceof Callback)
					{
						((Callback)m_cb).OnSubBtn(v, uri, index, subIndex);
					}
				}
			});
			m_subFr.addView(btn);
		}
		// The row goes at the item view's own position plus one, so it lands right after the item
		// even when m_fr holds other children.
		m_fr.addView(m_subFr, m_fr.indexOfChild(m_views.get(index)) + 1);
	}

	protected TextView MakeSubBtn(String name)
	{
		TextView btn = new TextView(getContext());
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
		btn.setTextColor(text_out_color);
		btn.setText(name);
		btn.setGravity(Gravity.CENTER);
		btn.setSingleLine();
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll.leftMargin = def_item_left;
		ll.rightMargin = def_item_right;
		btn.setLayoutParams(ll);
		return btn;
	}

	protected void CloseSubBtn()
	{
		if(m_subFr != null)
		{
			m_fr.removeView(m_subFr);
			m_subFr = null;
		}
		m_subIndex = -1;
	}

	@Override
	public void SetSelByIndex(int index)
	{
		// Selecting again the item whose row is open keeps the row; any other index closes it
		// before the base selection runs.
		if(index != m_subIndex)
		{
			CloseSubBtn();
		}
		super.SetSelByIndex(index);
	}

	public void ClearAll()
	{
		CloseSubBtn();
		m_cb = null;
		m_touchLst = null;
		m_fr.removeAllViews();
		m_views.clear();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if(m_touchLst != null)
		{
			// The listener's return value is ignored, so the event always goes on to the normal
			// dispatch.
			m_touchLst.onTouch(this, ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
