/*
 * Extends ItemListV5 with a per-item load-state overlay and an optional download button item that
 * shows a count badge. Items carry a StateType, and item OnDraw decodes an icon for that state and
 * scales it over the item. The download button is a normal list item tagged with URI_DOWNLOAD;
 * SetData re-inserts it after each new list, and SetNum marks it for redraw. InitData must run
 * before drawing because it decodes the shared READY bitmap that OnDraw reuses.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class DynamicListV5 extends ItemListV5
{
	public static class ItemInfo extends ItemListV5.ItemInfo
	{
		public static final int URI_DOWNLOAD = -15;

		public static enum StateType
		{
			LOADING(1),
			WAIT(2),
			FAIL(3),
			COMPLETE(4),
			READY(5);

			private final int m_value;

			private StateType(int value)
			{
				m_value = value;
			}

			public int GetValue()
			{
				return m_value;
			}
		}

		/**
		 * Defaults to COMPLETE, which, like FAIL, gets no overlay in OnDraw.
		 */
		public StateType m_state = StateType.COMPLETE;
	}

	//专属属性
	public int def_wait_res = 0;
	public int def_loading_res = 0;
	public int def_ready_res = 0;
	public int def_download_res = 0;

	public int def_num_bk_res = 0;
	public int def_num_x = 0;
	public int def_num_y = 0;
	public float def_num_text_size = 0;

	//状态
	public int def_state_x = 0;
	public int def_state_y = 0;
	public int def_state_w = 0;
	public int def_state_h = 0;

	//专属成员
	protected Bitmap m_newBmp;
	protected int m_num = 0;
	protected boolean m_hasDownloadBtn = false;
	protected int m_downloadBtnIndex = 0;

	public DynamicListV5(Context context)
	{
		super(context);
	}

	public DynamicListV5(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DynamicListV5(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void InitData(ItemListV5.ControlCallback callback)
	{
		// Decoded once here and reused by every READY item, so OnDraw skips recycling it.
		m_newBmp = BitmapFactory.decodeResource(getResources(), this.def_ready_res);
		super.InitData(callback);
	}

	public void SetData(ArrayList<?> res_list)
	{
		super.SetData(res_list);

		// The new list replaced the items, so the button is put back at its remembered index.
		if(m_hasDownloadBtn)
		{
			AddDownloadBtn();
		}
	}

	public void AddDownloadBtn()
	{
		// A negative index is clamped to 0, putting the button first.
		if(this.m_downloadBtnIndex < 0)
			this.m_downloadBtnIndex = 0;
		this.AddDownloadBtn(this.m_downloadBtnIndex);
	}

	public void AddDownloadBtn(int index)
	{
		// Removing first keeps repeated calls from stacking extra button items.
		this.RemoveDownloadBtn();
		this.m_downloadBtnIndex = index;

		ItemInfo info = new ItemInfo();
		info.m_needUpdate = true;
		info.m_logo = this.def_download_res;
		info.m_uri = ItemInfo.URI_DOWNLOAD;

		this.m_hasDownloadBtn = true;
		this.AddItem(this.m_downloadBtnIndex, info);
	}

	public void RemoveDownloadBtn()
	{
		this.DeleteItemByUri(ItemInfo.URI_DOWNLOAD);
		this.m_hasDownloadBtn = false;
	}

	public int SetItemStateByIndex(int index, ItemInfo.StateType state)
	{
		int out = -1;
		// Returns the index on success and -1 when the list is null or the index is past its end.
		if(this.m_resList != null && this.m_resList.size() > index)
		{
			// The cast assumes the list holds this class's ItemInfo objects.
			ItemInfo info = (ItemInfo)this.m_resList.get(index);
			info.m_state = state;
			info.m_needUpdate = true;
			out = index;
			this.invalidate();
		}
		return out;
	}

	public int SetItemStateByUri(int uri, ItemInfo.StateType state)
	{
		int out = -1;
		if(this.m_resList != null)
		{
			int len = this.m_resList.size();
			ItemInfo info;
			// Only the first item with a matching uri is changed; its position is returned, or -1
			// if none matched.
			for(int i = 0; i < len; i++)
			{
				info = (ItemInfo)this.m_resList.get(i);
				if(info.m_uri == uri)
				{
					info.m_state = state;
					info.m_needUpdate = true;
					out = i;
					this.invalidate();
					break;
				}
			}
		}
		return out;
	}

	public void SetNum(int num)
	{
		this.m_num = num;
		// The count is always stored, but only the download item is flagged for redraw; with no
		// such item nothing is invalidated.
		if(this.m_resList != null)
		{
			int len = this.m_resList.size();
			ItemInfo info;
			for(int i = 0; i < len; i++)
			{
				info = (ItemInfo)this.m_resList.get(i);
				if(info.m_uri == ItemInfo.URI_DOWNLOAD)
				{
					info.m_needUpdate = true;
					this.invalidate();
					return;
				}
			}
		}
	}

	public SimpleHorizontalListView.Item NewItem()
	{
		// Returns this subclass's Item so list rendering goes through the overlay-drawing OnDraw
		// below.
		return new Item(def_item_width, def_item_height);
	}

	public class Item extends ItemListV5.Item
	{
		public Item(int render_w, int render_h)
		{
			super(render_w, render_h);
		}

		protected void OnDraw(Canvas canvas, SimpleHorizontalListView.ItemInfo info)
		{
			super.OnDraw(canvas, info);

			Bitmap tmp_bmp = null;
			ItemInfo item = (ItemInfo)info;
			if(item.m_uri == ItemInfo.URI_DOWNLOAD)
			{
				// The badge bitmap is decoded on every draw and recycled at the end.
				tmp_bmp = BitmapFactory.decodeResource(getResources(), def_num_bk_res);
				float tw;

				//draw num bk
				canvas.drawBitmap(tmp_bmp, def_num_x, def_num_y, null);

				//draw num
				temp_paint.reset();
				temp_paint.setAntiAlias(true);
				temp_paint.setFilterBitmap(true);
				temp_paint.setTextSize(def_num_text_size);
				temp_paint.setColor(0xFFFFFFFF);
				tw = temp_paint.measureText(m_num + "");
				Paint.FontMetrics fm = temp_paint.getFontMetrics();
				// Centres the text and nudges it left and up; e.g. badge width 60 and text width
				// 20 give x = def_num_x + 20 - 2. Subtracting the negative ascent moves the
				// baseline down into the box.
				canvas.drawText(m_num + "", def_num_x + (tmp_bmp.getWidth() - tw)/2 - tmp_bmp.getWidth()/30.0f, def_num_y + (tmp_bmp.getHeight() - def_num_text_size)/2 - fm.ascent - tmp_bmp.getHeight()/20.0f, temp_paint);

				tmp_bmp.recycle();
			}
			else
			{
				switch(item.m_state)
				{
					case LOADING:
						tmp_bmp = BitmapFactory.decodeResource(getResources(), def_loading_res);
						break;
					case WAIT:
						tmp_bmp = BitmapFactory.decodeResource(getResources(), def_wait_res);
						break;
					case READY:
						tmp_bmp = m_newBmp;
						break;
				}
				if(tmp_bmp != null)
				{
					float w, h;
					float x, y;
					// The state rectangle is used only when both its width and height are
					// positive; otherwise the icon covers the item background rectangle.
					if(def_state_w > 0 && def_state_h > 0)
					{
						w = def_state_w;
						h = def_state_h;
						x = def_state_x;
						y = def_state_y;
					}
					else
					{
						w = def_bk_w;
						h = def_bk_h;
						x = def_bk_x;
						y = def_bk_y;
					}

					Matrix matrix = new Matrix();
					// Scales the bitmap to fill the target; a 40x40 icon into 80x60 scales by 2
					// and 1.5.
					matrix.postScale(w/tmp_bmp.getWidth(), h/tmp_bmp.getHeight());
					matrix.postTranslate(x, y);

					canvas.drawBitmap(tmp_bmp, matrix, null);

					// Per-draw decoded icons are freed; the shared READY bitmap must survive for
					// later draws.
					if(tmp_bmp != m_newBmp)
					{
						tmp_bmp.recycle();
					}
				}
			}
		}
	}
}
