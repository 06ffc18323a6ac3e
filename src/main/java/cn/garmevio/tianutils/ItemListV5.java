package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * A scrolling row of resource items: each shows its logo in the background box and its name below,
 * and the selected one is framed in def_bk_over_color. Presses and taps go to the ControlCallback;
 * the page moves the selection with SetSelectByIndex.
 */
public class ItemListV5 extends SimpleHorizontalListView
{
	public static class ItemInfo extends SimpleHorizontalListView.ItemInfo
	{
		public int m_uri;
		public String m_name;
		//drawable id, file path or Bitmap
		public Object m_logo;
		public Object m_ex;
	}

	public interface ControlCallback
	{
		public void OnItemDown(ItemListV5 list, ItemInfo info, int index);

		public void OnItemUp(ItemListV5 list, ItemInfo info, int index);

		public void OnItemClick(ItemListV5 list, ItemInfo info, int index);
	}

	public int def_bk_x;
	public int def_bk_y;
	public int def_bk_w;
	public int def_bk_h;
	public int def_bk_over_color = 0xff32bea0;
	protected float def_text_size;

	protected ControlCallback m_cb;
	protected int m_selIndex = -1;

	public ItemListV5(Context context)
	{
		super(context);
	}

	public ItemListV5(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ItemListV5(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void Init()
	{
		super.Init();
		float density = getResources().getDisplayMetrics().density;
		def_item_height = (int)(100 * density);
		def_bk_x = (int)(5 * density);
		def_bk_y = def_bk_x;
		def_bk_w = def_item_width - def_bk_x * 2;
		def_bk_h = def_bk_w;
		def_text_size = 12 * density;
	}

	public void InitData(ControlCallback callback)
	{
		m_cb = callback;
	}

	@Override
	public void SetData(ArrayList<?> res_list)
	{
		m_selIndex = -1;
		super.SetData(res_list);
	}

	@Override
	public SimpleHorizontalListView.Item NewItem()
	{
		return new Item(def_item_width, def_item_height);
	}

	/**
	 * Items after the index, the selected one among them, move one place on.
	 */
	@Override
	public void AddItem(int index, SimpleHorizontalListView.ItemInfo info)
	{
		super.AddItem(index, info);
		if(m_selIndex >= 0 && m_resList.indexOf(info) <= m_selIndex)
		{
			m_selIndex++;
		}
	}

	/**
	 * Removes every item with the uri. The selection stays on its item, or is cleared with it.
	 */
	public void DeleteItemByUri(int uri)
	{
		for(int i = GetCount() - 1; i >= 0; i--)
		{
			if(((ItemInfo)m_resList.get(i)).m_uri == uri)
			{
				DeleteItemByIndex(i);
				if(i == m_selIndex)
				{
					m_selIndex = -1;
				}
				else if(i < m_selIndex)
				{
					m_selIndex--;
				}
			}
		}
	}

	/**
	 * An index outside the list leaves nothing selected.
	 */
	public void SetSelectByIndex(int index)
	{
		if(m_selIndex >= 0 && m_selIndex < GetCount())
		{
			m_resList.get(m_selIndex).m_needUpdate = true;
		}
		m_selIndex = -1;
		if(index >= 0 && index < GetCount())
		{
			m_selIndex = index;
			m_resList.get(index).m_needUpdate = true;
		}
		invalidate();
	}

	@Override
	protected void OnItemDown(int index)
	{
		if(m_cb != null)
		{
			m_cb.OnItemDown(this, (ItemInfo)m_resList.get(index), index);
		}
	}

	@Override
	protected void OnItemUp(int index)
	{
		if(m_cb != null)
		{
			m_cb.OnItemUp(this, (ItemInfo)m_resList.get(index), index);
		}
	}

	@Override
	protected void OnItemClick(int index)
	{
		if(m_cb != null)
		{
			m_cb.OnItemClick(this, (ItemInfo)m_resList.get(index), index);
		}
	}

	/**
	 * A copy of bmp with its corners rounded to the radius; bmp itself is left as it is.
	 */
	public static Bitmap ToRoundBmpV2(Bitmap bmp, int radius)
	{
		return ImageUtils.MakeRoundBmp(bmp, radius);
	}

	/**
	 * The bitmap of a drawable id, a file path or a Bitmap; null for anything else.
	 */
	protected static Bitmap DecodeRes(Context context, Object res)
	{
		if(res instanceof Integer)
		{
			return BitmapFactory.decodeResource(context.getResources(), (Integer)res);
		}
		if(res instanceof String)
		{
			return BitmapFactory.decodeFile((String)res);
		}
		if(res instanceof Bitmap)
		{
			return (Bitmap)res;
		}
		return null;
	}

	public class Item extends SimpleHorizontalListView.Item
	{
		public Item(int render_w, int render_h)
		{
			super(render_w, render_h);
		}

		@Override
		protected void OnDraw(Canvas canvas, SimpleHorizontalListView.ItemInfo info)
		{
			ItemInfo item = (ItemInfo)info;
			Rect box = new Rect(def_bk_x, def_bk_y, def_bk_x + def_bk_w, def_bk_y + def_bk_h);

			Bitmap logo = DecodeRes(getContext(), item.m_logo);
			if(logo != null)
			{
				temp_paint.reset();
				temp_paint.setAntiAlias(true);
				temp_paint.setFilterBitmap(true);
				canvas.drawBitmap(logo, null, box, temp_paint);
				if(logo != item.m_logo)
				{
					logo.recycle();
				}
			}

			if(m_selIndex >= 0 && m_selIndex < GetCount() && m_resList.get(m_selIndex) == info)
			{
				temp_paint.reset();
				temp_paint.setAntiAlias(true);
				temp_paint.setStyle(Paint.Style.STROKE);
				temp_paint.setStrokeWidth(Math.max(2, def_bk_w / 20));
				temp_paint.setColor(def_bk_over_color);
				canvas.drawRect(box, temp_paint);
			}

			if(item.m_name != null)
			{
				temp_paint.reset();
				temp_paint.setAntiAlias(true);
				temp_paint.setTextSize(def_text_size);
				temp_paint.setColor(0xff8c8c8c);
				temp_paint.setTextAlign(Paint.Align.CENTER);
				float y = def_bk_y + def_bk_h + (m_h - def_bk_y - def_bk_h + def_text_size) / 2f;
				canvas.drawText(item.m_name, def_bk_x + def_bk_w / 2f, y, temp_paint);
			}
		}
	}
}
