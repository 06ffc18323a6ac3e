/*
 * Builds a horizontal row of single-line text buttons from a list of titles, rebuilt each time
 * SetData runs, and maps each tap back to its position. The colour and size fields are read when
 * buttons are built or selected, so changes to them show only after the next SetData or SetSelect.
 */
package cn.garmevio.beautify2;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of text buttons sharing the width equally. A tap is handed to Callback.Select; the page
 * shows the selection with SetSelect.
 */
public class GridBtnList extends LinearLayout
{
	public interface Callback
	{
		public void Select(int index);
	}

	public int text_out_color = 0xff8c8c8c;
	public int text_over_color = 0xff32bea0;
	public float text_size = 14;

	protected ArrayList<TextView> m_views = new ArrayList<TextView>();
	protected Callback m_cb;
	protected int m_selIndex = -1;

	public GridBtnList(Context context)
	{
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void SetData(ArrayList<String> titles, Callback cb)
	{
		m_cb = cb;
		// Cleared because the old index would point at the new buttons; all of them start in the
		// out colour.
		m_selIndex = -1;
		removeAllViews();
		m_views.clear();
		if(titles != null)
		{
			for(String title : titles)
			{
				TextView temp = new TextView(getContext());
				temp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
				temp.setTextColor(text_out_color);
				temp.setText(title);
				temp.setGravity(Gravity.CENTER);
				temp.setSingleLine();
				temp.setOnClickListener(m_clickLst);
				m_views.add(temp);
				// Width 0 with weight 1 splits the row evenly: three titles in 300 px give 100 px
				// each.
				addView(temp, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
		}
	}

	/**
	 * Shows the button at index selected; -1 or an index outside the list selects none.
	 */
	public void SetSelect(int index)
	{
		m_selIndex = index >= 0 && index < m_views.size() ? index : -1;
		for(int i = 0; i < m_views.size(); i++)
		{
			m_views.get(i).setTextColor(i == m_selIndex ? text_over_color : text_out_color);
		}
	}

	public void ClearAll()
	{
		m_cb = null;
		removeAllViews();
		m_views.clear();
	}

	protected View.OnClickListener m_clickLst = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Gives -1 for a view no longer in the list, as after ClearAll; such taps are ignored,
			// as are taps when no callback is set.
			int index = m_views.indexOf(v);
			if(index >= 0 && m_cb != null)
			{
				m_cb.Select(index);
			}
		}
	};
}
