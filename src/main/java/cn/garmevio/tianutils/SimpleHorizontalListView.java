package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * A row of drawn items, def_item_width apart, that the finger scrolls. Each item keeps its own
 * image and draws it again only when its info says m_needUpdate. Subclasses say what an item looks
 * like (NewItem) and what a press, release or tap does (OnItemDown, OnItemUp, OnItemClick).
 */
public class SimpleHorizontalListView extends View
{
	public static class ItemInfo
	{
		public boolean m_needUpdate = true;
	}

	public class Item
	{
		protected int m_w;
		protected int m_h;
		protected Bitmap m_bmp;
		protected Paint temp_paint = new Paint();

		public Item(int render_w, int render_h)
		{
			m_w = Math.max(1, render_w);
			m_h = Math.max(1, render_h);
		}

		/**
		 * Draws the item's look into a clear canvas of render_w x render_h.
		 */
		protected void OnDraw(Canvas canvas, ItemInfo info)
		{
		}

		protected Bitmap GetBmp(ItemInfo info)
		{
			if(m_bmp == null || info.m_needUpdate)
			{
				if(m_bmp == null)
				{
					m_bmp = Bitmap.createBitmap(m_w, m_h, Bitmap.Config.ARGB_8888);
				}
				m_bmp.eraseColor(Color.TRANSPARENT);
				OnDraw(new Canvas(m_bmp), info);
				info.m_needUpdate = false;
			}
			return m_bmp;
		}
	}

	public int def_item_width;
	public int def_item_height;

	protected ArrayList<ItemInfo> m_resList;
	protected ArrayList<Item> m_items = new ArrayList<Item>();

	protected int m_touchSlop;
	protected float m_downX;
	protected int m_downScrollX;
	protected int m_downIndex = -1;
	protected boolean m_isDrag;

	public SimpleHorizontalListView(Context context)
	{
		super(context);
		Init();
	}

	public SimpleHorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Init();
	}

	public SimpleHorizontalListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Init();
	}

	protected void Init()
	{
		float density = getResources().getDisplayMetrics().density;
		def_item_width = (int)(80 * density);
		def_item_height = (int)(80 * density);
		m_touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * A measure spec of exactly the given size where the parent leaves it free, else of the room
	 * the parent gives.
	 */
	public static int GetMyMeasureSpec(int size, int measureSpec)
	{
		int mode = MeasureSpec.getMode(measureSpec);
		if(mode != MeasureSpec.UNSPECIFIED)
		{
			size = MeasureSpec.getSize(measureSpec);
		}
		return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
	}

	public Item NewItem()
	{
		return new Item(def_item_width, def_item_height);
	}

	/**
	 * Shows the items of the list, in its order. The view keeps a list of its own.
	 */
	public void SetData(ArrayList<?> res_list)
	{
		m_resList = new ArrayList<ItemInfo>();
		m_items.clear();
		if(res_list != null)
		{
			for(Object info : res_list)
			{
				((ItemInfo)info).m_needUpdate = true;
				m_resList.add((ItemInfo)info);
				m_items.add(NewItem());
			}
		}
		SetScrollX(getScrollX());
		requestLayout();
		invalidate();
	}

	public void AddItem(int index, ItemInfo info)
	{
		if(m_resList == null)
		{
			m_resList = new ArrayList<ItemInfo>();
		}
		index = Math.max(0, Math.min(index, m_resList.size()));
		info.m_needUpdate = true;
		m_resList.add(index, info);
		m_items.add(index, NewItem());
		requestLayout();
		invalidate();
	}

	protected void DeleteItemByIndex(int index)
	{
		if(m_resList != null && index >= 0 && index < m_resList.size())
		{
			m_resList.remove(index);
			m_items.remove(index);
			SetScrollX(getScrollX());
			requestLayout();
			invalidate();
		}
	}

	protected int GetCount()
	{
		return m_resList == null ? 0 : m_resList.size();
	}

	protected int GetContentWidth()
	{
		return GetCount() * def_item_width + getPaddingLeft() + getPaddingRight();
	}

	/**
	 * Scrolls to x, kept between the first and the last item.
	 */
	protected void SetScrollX(int x)
	{
		int max = Math.max(0, GetContentWidth() - getWidth());
		scrollTo(Math.max(0, Math.min(x, max)), 0);
	}

	/**
	 * The index of the item under the point in view coordinates, or -1.
	 */
	protected int GetIndex(float x, float y)
	{
		float cx = x + getScrollX() - getPaddingLeft();
		if(cx < 0 || def_item_width <= 0 || y < getPaddingTop() || y >= getPaddingTop() + def_item_height)
		{
			return -1;
		}
		int index = (int)(cx / def_item_width);
		return index < GetCount() ? index : -1;
	}

	protected void OnItemDown(int index)
	{
	}

	protected void OnItemUp(int index)
	{
	}

	protected void OnItemClick(int index)
	{
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int w = MeasureSpec.getSize(GetMyMeasureSpec(GetContentWidth(), widthMeasureSpec));
		int h = resolveSize(def_item_height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		SetScrollX(getScrollX());
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int len = GetCount();
		if(len == 0 || def_item_width <= 0)
		{
			return;
		}
		// Only the items in sight are drawn. The canvas is already shifted by the scroll.
		int first = Math.max(0, (getScrollX() - getPaddingLeft()) / def_item_width);
		int last = Math.min(len - 1, (getScrollX() + getWidth() - getPaddingLeft()) / def_item_width);
		for(int i = first; i <= last; i++)
		{
			canvas.drawBitmap(m_items.get(i).GetBmp(m_resList.get(i)), getPaddingLeft() + i * def_item_width, getPaddingTop(), null);
		}
	}

	/**
	 * A press on an item is reported down and up; it is a tap when the finger neither scrolled nor
	 * left the item.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				m_downX = event.getX();
				m_downScrollX = getScrollX();
				m_isDrag = false;
				m_downIndex = GetIndex(event.getX(), event.getY());
				if(m_downIndex >= 0)
				{
					OnItemDown(m_downIndex);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(!m_isDrag && Math.abs(event.getX() - m_downX) > m_touchSlop)
				{
					m_isDrag = true;
					if(getParent() != null)
					{
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				if(m_isDrag)
				{
					SetScrollX((int)(m_downScrollX - (event.getX() - m_downX)));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(m_downIndex >= 0)
				{
					int index = m_downIndex;
					m_downIndex = -1;
					OnItemUp(index);
					if(event.getActionMasked() == MotionEvent.ACTION_UP && !m_isDrag && GetIndex(event.getX(), event.getY()) == index)
					{
						OnItemClick(index);
					}
				}
				break;
		}
		return true;
	}
}
