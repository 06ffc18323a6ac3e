package cn.garmevio.tsv100;

import android.content.Context;

import java.util.ArrayList;

import cn.garmevio.tsv.FastItemList;

/**
 * The row that a FastHSV100 shows: a FastItemList whose presses and taps go to a ControlCallback
 * that gets this core. Lists with their own items (recommendations, makeup sets) extend it.
 */
public class FastHSVCore100 extends FastItemList
{
	public static class ItemInfo extends FastItemList.ItemInfo
	{
	}

	public interface ControlCallback
	{
		public void OnItemDown(FastHSVCore100 list, ItemInfo info, int index);

		public void OnItemUp(FastHSVCore100 list, ItemInfo info, int index);

		public void OnItemClick(FastHSVCore100 list, ItemInfo info, int index);
	}

	/**
	 * How far a finger moves before a press becomes a drag; the system's slop while 0.
	 */
	public int def_move_size;

	protected ControlCallback m_coreCb;

	public FastHSVCore100(Context context)
	{
		super(context);
	}

	public void SetData(ArrayList<?> res_list, ControlCallback callback)
	{
		m_coreCb = callback;
		if(def_move_size > 0)
		{
			m_touchSlop = def_move_size;
		}
		SetData(res_list);
	}

	@Override
	protected void OnItemDown(int index)
	{
		if(m_coreCb != null)
		{
			m_coreCb.OnItemDown(this, (ItemInfo)m_resList.get(index), index);
		}
	}

	@Override
	protected void OnItemUp(int index)
	{
		if(m_coreCb != null)
		{
			m_coreCb.OnItemUp(this, (ItemInfo)m_resList.get(index), index);
		}
	}

	@Override
	protected void OnItemClick(int index)
	{
		if(m_coreCb != null)
		{
			m_coreCb.OnItemClick(this, (ItemInfo)m_resList.get(index), index);
		}
	}
}
