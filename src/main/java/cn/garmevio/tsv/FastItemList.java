package cn.garmevio.tsv;

import android.content.Context;

import java.util.ArrayList;

import cn.garmevio.tianutils.ItemListV5;

/**
 * The row of items that a FastHSV scrolls: ItemListV5's look and selection, with presses and taps
 * reported to a ControlCallback that gets this list and the item. The page selects what it takes
 * (SetSelectByIndex, SetSelectByUri).
 */
public class FastItemList extends ItemListV5
{
	public static class ItemInfo extends ItemListV5.ItemInfo
	{
	}

	public interface ControlCallback
	{
		public void OnItemDown(FastItemList list, ItemInfo info, int index);

		public void OnItemUp(FastItemList list, ItemInfo info, int index);

		public void OnItemClick(FastItemList list, ItemInfo info, int index);
	}

	protected ControlCallback m_fastCb;

	public FastItemList(Context context)
	{
		super(context);
	}

	/**
	 * Without titles the names are not drawn and the item is only as high as its box.
	 */
	public void InitData(ControlCallback callback, boolean showTitle)
	{
		m_fastCb = callback;
		if(!showTitle)
		{
			def_text_size = 0;
			def_item_height = def_bk_y * 2 + def_bk_h;
		}
	}

	/**
	 * The index of the first item with the uri, or -1.
	 */
	public static int GetIndex(ArrayList<?> arr, int uri)
	{
		if(arr != null)
		{
			for(int i = 0; i < arr.size(); i++)
			{
				if(((ItemListV5.ItemInfo)arr.get(i)).m_uri == uri)
				{
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * A copy of the items shown, in their order.
	 */
	public ArrayList<?> GetResData()
	{
		return m_resList == null ? new ArrayList<ItemInfo>() : new ArrayList<Object>(m_resList);
	}

	public ItemInfo GetItemInfoByUri(int uri)
	{
		int index = GetIndex(m_resList, uri);
		return index < 0 ? null : (ItemInfo)m_resList.get(index);
	}

	public void SetSelectByUri(int uri)
	{
		SetSelectByIndex(GetIndex(m_resList, uri));
	}

	public void CancelSelect()
	{
		SetSelectByIndex(-1);
	}

	int GetSelIndex()
	{
		return m_selIndex;
	}

	@Override
	protected void OnItemDown(int index)
	{
		if(m_fastCb != null)
		{
			m_fastCb.OnItemDown(this, (ItemInfo)m_resList.get(index), index);
		}
	}

	@Override
	protected void OnItemUp(int index)
	{
		if(m_fastCb != null)
		{
			m_fastCb.OnItemUp(this, (ItemInfo)m_resList.get(index), index);
		}
	}

	@Override
	protected void OnItemClick(int index)
	{
		if(m_fastCb != null)
		{
			m_fastCb.OnItemClick(this, (ItemInfo)m_resList.get(index), index);
		}
	}
}
