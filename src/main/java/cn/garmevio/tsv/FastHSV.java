package cn.garmevio.tsv;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal scroll view holding a FastItemList (m_view) in its row. A touch listener given by
 * AddDispatchTouchListener sees every touch first, without taking it.
 */
public class FastHSV extends HorizontalScrollView
{
	public FastItemList m_view;
	protected LinearLayout m_box;
	protected View.OnTouchListener m_touchLst;
	// a centring asked for before the row was laid out, done on layout
	protected int m_centerW = -1;

	public FastHSV(Context context, FastItemList view)
	{
		super(context);
		setHorizontalScrollBarEnabled(false);
		m_box = new LinearLayout(context);
		m_box.setOrientation(LinearLayout.HORIZONTAL);
		addView(m_box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		m_view = view;
		m_box.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void AddDispatchTouchListener(View.OnTouchListener lst)
	{
		m_touchLst = lst;
	}

	/**
	 * Scrolls the selected item to the middle of a view w wide.
	 */
	public void ScrollToCenter(int w, boolean isAnim)
	{
		int sel = m_view.GetSelIndex();
		if(sel < 0)
		{
			return;
		}
		if(m_view.getWidth() <= 0)
		{
			m_centerW = w;
			return;
		}
		int x = m_view.getLeft() + m_view.getPaddingLeft() + sel * m_view.def_item_width + m_view.def_item_width / 2 - w / 2;
		if(isAnim)
		{
			smoothScrollTo(x, 0);
		}
		else
		{
			scrollTo(x, 0);
		}
	}

	public void ClearAll()
	{
		m_touchLst = null;
		m_view.SetData(null);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if(m_centerW >= 0)
		{
			int w = m_centerW;
			m_centerW = -1;
			ScrollToCenter(w, false);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if(m_touchLst != null)
		{
			m_touchLst.onTouch(this, ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
