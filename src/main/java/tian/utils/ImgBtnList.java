/*
 * Horizontally scrolling row of image buttons built from a list of ItemInfo entries, each pairing
 * a uri value with normal and selected images. InitData rebuilds the row and keeps m_datas and
 * m_btns index-aligned, which the click listener and selection methods rely on. Unselected buttons
 * are held at 70% opacity by a fill-after alpha animation; selecting a button clears its animation
 * so it draws at full opacity. ScrollToCenter scrolls the selected button to the middle of the
 * visible width.
 */
package tian.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.tianutils.StatusButton;

import java.util.ArrayList;

public class ImgBtnList extends HorizontalScrollView
{
	public interface Callback
	{
		public void OnClick(ImgBtnList parent, int index, int uri);
	}
	
	public static class ItemInfo
	{
		/**
		 * Caller-chosen value reported on click and used by SetSelByUri.
		 */
		public int m_uri;
		/**
		 * Passed to StatusButton.SetData as the normal image; m_over is the selected image.
		 */
		public Object m_out;
		public Object m_over;
		
		public ItemInfo(int uri, Object out, Object over)
		{
			m_uri = uri;
			m_out = out;
			m_over = over;
		}
	}
	
	private AlphaAnimation m_alphaAnimation;
	
	public int def_item_left = 0;
	public int def_item_right = 0;

	protected Callback m_cb;
	protected LinearLayout m_fr;
	/**
	 * Index into m_btns, or -1 when nothing is selected.
	 */
	public int m_currentSel = -1;
	
	public ArrayList<ItemInfo> m_datas = new ArrayList<ItemInfo>();
	public ArrayList<StatusButton> m_btns = new ArrayList<StatusButton>();
	
	public ImgBtnList(Context context)
	{
		super(context);
		Init();
	}
	public ImgBtnList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Init();
	}
	public ImgBtnList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Init();
	}
	
	protected void Init()
	{
		// Start and end alpha are both 0.7 and fill-after keeps it, so the animation acts as a
		// lasting dim rather than a visible fade.
		m_alphaAnimation = new AlphaAnimation(0.7f, 0.7f);
		m_alphaAnimation.setDuration(1);
		m_alphaAnimation.setFillAfter(true);
	}
	
	protected View.OnClickListener m_btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(m_cb != null)
			{
				int len = m_btns.size();
				// The index is found by identity search over m_btns, then used to read the uri
				// from the parallel m_datas list.
				for(int i = 0; i < len; i++)
				{
					if(view == m_btns.get(i))
					{
						m_cb.OnClick(ImgBtnList.this, i, m_datas.get(i).m_uri);
						break;
					}
				}
			}
		}
	};
	
	public void InitData(ArrayList<ItemInfo> datas, Callback cb)
	{
		this.setHorizontalScrollBarEnabled(false);
		// The inner LinearLayout is created on the first call only; later calls reuse it and just
		// remove its old buttons.
		if(m_fr == null)
		{
			m_fr = new LinearLayout(getContext());
			m_fr.setOrientation(LinearLayout.HORIZONTAL);
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			m_fr.setLayoutParams(fl);
			addView(m_fr);
		}
		else
		{
			m_fr.removeAllViews();
		}
		m_btns.clear();
		m_datas.clear();

		if(datas != null)
		{
			// The entries are copied into m_datas, so later changes to the caller's list do not
			// shift the index alignment.
			m_datas.addAll(datas);
			int len = m_datas.size();
			ItemInfo info;
			StatusButton btn;
			LinearLayout.LayoutParams ll;
			for(int i = 0; i < len; i++)
			{
				info = m_datas.get(i);
				btn = new StatusButton(getContext());
				btn.SetData(info.m_out, info.m_over, ImageView.ScaleType.CENTER_INSIDE);
				m_btns.add(btn);
				ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.leftMargin = def_item_left;
				ll.rightMargin = def_item_right;
				btn.setLayoutParams(ll);
				m_fr.addView(btn);
				btn.setOnClickListener(m_btnListener);
				btn.clearAnimation();
				// Every new button starts dimmed, matching the unselected state.
				btn.startAnimation(m_alphaAnimation);
			}
		}

		// The callback is replaced after the rebuild; a null cb makes clicks do nothing.
		m_cb = cb;
	}

	public boolean SetSelByIndex(int index)
	{
		boolean out = false;
		// The old selection is cleared first, so an out-of-range index leaves nothing selected and
		// returns false.
		CancelSel();
		if(index >= 0 && index < m_btns.size())
		{
			StatusButton btn = m_btns.get(index);
			btn.SetOver();
			btn.clearAnimation();
			m_currentSel = index;
			out = true;
		}
		return out;
	}
	
	public boolean SetSelByUri(int uri)
	{
		boolean out = false;
		CancelSel();
		int index = -1;
		int len = m_datas.size();
		// Takes the first entry whose uri matches; later duplicates can never be selected this
		// way.
		for(int i = 0; i < len; i++)
		{
			if(m_datas.get(i).m_uri == uri)
			{
				index = i;
				break;
			}
		}
		
		if(index >= 0 && index < len)
		{
			StatusButton btn = m_btns.get(index);
			btn.SetOver();
			btn.clearAnimation();
			m_currentSel = index;
			out = true;
		}
		return out;
	}
	
	public void CancelSel()
	{
		int len = m_btns.size();
		StatusButton btn;
		for(int i = 0; i < len; i++)
		{
			btn = m_btns.get(i);
			btn.clearAnimation();
			btn.startAnimation(m_alphaAnimation);
			btn.SetOut();
		}
		m_currentSel = -1;
	}
	
	/**
	 * Detaches click listeners and stops animations but keeps the buttons in the row and the
	 * lists.
	 */
	public void ClearAll()
	{
		if(m_btns != null)
		{
			int len = m_btns.size();
			StatusButton btn;
			for(int i = 0; i < len; i++)
			{
				btn = m_btns.get(i);
				btn.clearAnimation();
				btn.setOnClickListener(null);
			}
		}
	}
	
	public int GetCurrentSel()
	{
		return m_currentSel;
	}
	
	/**
	 * 滚动到中心位置
	 */
	public void ScrollToCenter(final int btn_width, final int component_width){
		post(new Runnable() {
			@Override
			public void run() {
				// Example: margins 10+10 and btn_width 80 give a 100 px slot; with m_currentSel 3
				// and component_width 400 the scroll is 300 - (400-100)/2 = 150, so the slot at
				// 300..400 appears at 150..250, centred. A negative result for early items is
				// handled by scrollTo. post delays this until after layout.
				if(m_currentSel >= 0 && m_currentSel < m_btns.size()){
					scrollTo((def_item_left + def_item_right + btn_width) * m_currentSel - (component_width - (def_item_left + def_item_right + btn_width)) / 2, 0);
				}else{
					scrollTo(0, 0);
				}
			}
		});
	}
}
