/*
 * Adds per-item download styles, a lock, and one special item with uri URI_DOWNLOAD that shows a
 * count badge. Every state change goes through Redraw, which flags the item so its cached bitmap
 * is drawn again on the next draw. NewItem is overridden so the list builds this Item. Its OnDraw
 * paints the inherited look, then, inside the box set by def_bk_x, def_bk_y, def_bk_w and
 * def_bk_h, draws either the badge or the style image with the lock on top.
 */
package cn.garmevio.tsv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.garmevio.tianutils.SimpleHorizontalListView;

/**
 * A FastItemList of resources that may still have to be downloaded: each item shows its download
 * style (and a lock while locked) over its logo, and the "more" item (uri -15) shows the number of
 * resources that can be downloaded.
 */
public class FastDynamicListV2 extends FastItemList
{
	public static final int URI_DOWNLOAD = -15;

	public static class ItemInfo extends FastItemList.ItemInfo
	{
		public static enum Style
		{
			NORMAL, NEW, NEED_DOWNLOAD, WAIT, LOADING, FAIL
		}

		public Style m_style = Style.NORMAL;
		public boolean m_isLock = false;
	}

	public int def_new_res;
	public int def_need_download_res;
	public int def_loading_res;
	public int def_lock_res;
	public int def_download_res;
	public int def_num_bk_res;

	/**
	 * An empty or null number draws no badge.
	 */
	protected String m_num = "";

	public FastDynamicListV2(Context context)
	{
		super(context);
	}

	/**
	 * Puts the "more" item first, once.
	 */
	public void AddDownloadBtn()
	{
		RemoveDownloadBtn();
		ItemInfo info = new ItemInfo();
		info.m_uri = URI_DOWNLOAD;
		info.m_logo = def_download_res;
		AddItem(0, info);
	}

	public void RemoveDownloadBtn()
	{
		DeleteItemByUri(URI_DOWNLOAD);
	}

	public void SetNum(String num)
	{
		m_num = num;
		Redraw(GetItemInfoByUri(URI_DOWNLOAD));
	}

	public void SetItemStyleByUri(int uri, ItemInfo.Style style)
	{
		// Items given to the list must be this class's ItemInfo, or the cast fails.
		ItemInfo info = (ItemInfo)GetItemInfoByUri(uri);
		if(info != null)
		{
			info.m_style = style;
			Redraw(info);
		}
	}

	public void Unlock(int uri)
	{
		ItemInfo info = (ItemInfo)GetItemInfoByUri(uri);
		if(info != null)
		{
			info.m_isLock = false;
			Redraw(info);
		}
	}

	protected void Redraw(FastItemList.ItemInfo info)
	{
		if(info != null)
		{
			// Without the flag, GetBmp would return the old cached image, and invalidate alone
			// would show nothing new.
			info.m_needUpdate = true;
			invalidate();
		}
	}

	@Override
	public SimpleHorizontalListView.Item NewItem()
	{
		return new Item(def_item_width, def_item_height);
	}

	public class Item extends FastItemList.Item
	{
		public Item(int render_w, int render_h)
		{
			super(render_w, render_h);
		}

		@Override
		protected void OnDraw(Canvas canvas, SimpleHorizontalListView.ItemInfo info)
		{
			super.OnDraw(canvas, info);
			Rect box = new Rect(def_bk_x, def_bk_y, def_bk_x + def_bk_w, def_bk_y + def_bk_h);
			ItemInfo item = (ItemInfo)info;
			if(item.m_uri == URI_DOWNLOAD)
			{
				// the number on its badge at the top right of the box
				Bitmap bk = BitmapFactory.decodeResource(getResources(), def_num_bk_res);
				if(bk != null && m_num != null && m_num.length() > 0)
				{
					// With def_bk_w 90, the badge is a 30 px square at the box's top right and the
					// text is 18 px.
					int size = def_bk_w / 3;
					Rect badge = new Rect(box.right - size, box.top, box.right, box.top + size);
					canvas.drawBitmap(bk, null, badge, null);
					temp_paint.reset();
					temp_paint.setAntiAlias(true);
					temp_paint.setColor(0xffffffff);
					temp_paint.setTextSize(size * 0.6f);
					temp_paint.setTextAlign(Paint.Align.CENTER);
					// ascent is negative, so subtracting half of ascent plus descent moves the
					// baseline down to centre the glyphs; ascent -14 and descent 4 put it 5 px
					// below the badge centre.
					canvas.drawText(m_num, badge.exactCenterX(), badge.exactCenterY() - (temp_paint.ascent() + temp_paint.descent()) / 2, temp_paint);
				}
				// The more item gets no style or lock image.
				return;
			}
			int res = 0;
			switch(item.m_style)
			{
				case NEW:
					res = def_new_res;
					break;
				case NEED_DOWNLOAD:
				// A failed item shows the same image as one not yet downloaded.
				case FAIL:
					res = def_need_download_res;
					break;
				case WAIT:
				case LOADING:
					res = def_loading_res;
					break;
				default:
					break;
			}
			DrawRes(canvas, res, box);
			if(item.m_isLock)
			{
				DrawRes(canvas, def_lock_res, box);
			}
		}

		protected void DrawRes(Canvas canvas, int res, Rect box)
		{
			// Res 0, as NORMAL leaves it, draws nothing. Each image is decoded for this one draw
			// and recycled once drawn onto the canvas.
			Bitmap bmp = res == 0 ? null : BitmapFactory.decodeResource(getResources(), res);
			if(bmp != null)
			{
				canvas.drawBitmap(bmp, null, box, null);
				bmp.recycle();
			}
		}
	}
}
