package cn.garmevio.tsv100;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A scrolling row of buttons that the caller builds (Item), with at most one selected. Each item
 * styles itself in SetOut and SetOver; clicks go to the Callback, and the page selects with
 * SetSelByIndex.
 */
public class SimpleBtnList100 extends HorizontalScrollView
{
	public static class Item extends FrameLayout
	{
		public int m_uri;

		public Item(Context context)
		{
			super(context);
		}

		public Item(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		public Item(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
		}

		public void SetOut(int index)
		{
		}

		public void SetOver(int index)
		{
		}
	}

	public interface Callback
	{
		public void OnClick(Item view, int index);
	}

	protected LinearLayout m_fr;
	protected ArrayList<? extends Item> m_datas;
	protected Callback m_cb;
	protected int m_selIndex = -1;

	public SimpleBtnList100(Context context)
	{
		super(context);
		Init();
	}

	public SimpleBtnList100(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Init();
	}

	public SimpleBtnList100(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Init();
	}

	protected void Init()
	{
		setHorizontalScrollBarEnabled(false);
		m_fr = new LinearLayout(getContext());
		m_fr.setOrientation(LinearLayout.HORIZONTAL);
		addView(m_fr, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));
	}

	/**
	 * Shows the items, all out, none selected.
	 */
	public void SetData(ArrayList<? extends Item> datas, Callback cb)
	{
		m_cb = cb;
		m_selIndex = -1;
		m_fr.removeAllViews();
		m_datas = datas;
		if(m_datas != null)
		{
			for(int i = 0; i < m_datas.size(); i++)
			{
				Item item = m_datas.get(i);
				if(item.getParent() != null)
				{
					((LinearLayout)item.getParent()).removeView(item);
				}
				item.setOnClickListener(m_clickLst);
				m_fr.addView(item);
				item.SetOut(i);
			}
		}
	}

	/**
	 * The old selection goes out before the new one goes over; an index outside the list leaves
	 * nothing selected.
	 */
	public void SetSelByIndex(int index)
	{
		int len = m_datas == null ? 0 : m_datas.size();
		if(m_selIndex >= 0 && m_selIndex < len)
		{
			m_datas.get(m_selIndex).SetOut(m_selIndex);
		}
		m_selIndex = index >= 0 && index < len ? index : -1;
		if(m_selIndex >= 0)
		{
			m_datas.get(m_selIndex).SetOver(m_selIndex);
		}
	}

	/**
	 * Scrolls so the selected item sits in the middle, after the pending layout.
	 */
	public void ScrollToCenter(final boolean hasAnim)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				int x = 0;
				if(m_datas != null && m_selIndex >= 0 && m_selIndex < m_datas.size())
				{
					View item = m_datas.get(m_selIndex);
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

	public void ClearAll()
	{
		m_cb = null;
		m_fr.removeAllViews();
		m_datas = null;
		m_selIndex = -1;
	}

	protected View.OnClickListener m_clickLst = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int index = m_datas == null ? -1 : m_datas.indexOf(v);
			if(index >= 0 && m_cb != null)
			{
				m_cb.OnClick((Item)v, index);
			}
		}
	};
}
