package cn.garmevio.beautify2;

import android.content.Context;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

import cn.garmevio.tsv100.FastHSVCore100;

/**
 * The makeup set list: each group (a set with its styles, or a fixed item such as download-more,
 * no makeup or recommendations) is one item; an opened group shows its sub items after it.
 * m_uris[0] is the group's uri and m_uris[k] (k > 0) its k-th sub item's. Taps are told with the
 * group's index and the sub index, -1 for the group itself.
 */
public class RecommendMakeupItemList extends FastHSVCore100
{
	public static class ItemInfo extends FastHSVCore100.ItemInfo
	{
		public enum Style
		{
			NORMAL, NEW
		}

		public int[] m_uris;
		public String[] m_names;
		/** The logos of the sub items, in the order of m_uris (index 0 unused); null for the group's. */
		public Object[] m_logos;
		public Style m_style = Style.NORMAL;
		public boolean m_isLock;
		protected boolean m_isOpen;
	}

	/** The recommended sets (m_ex: ArrayList of RecommendRes). */
	public static class RecommendItemInfo extends ItemInfo
	{
		public int[] m_bkColors;

		public void SetLogos(Object[] logos, String[] names, int[] bkColors)
		{
			if(logos != null && logos.length > 0)
			{
				m_logo = logos[0];
			}
			if(names != null && names.length > 0)
			{
				m_name = names[0];
			}
			m_bkColors = bkColors;
			m_needUpdate = true;
		}
	}

	/** The download-more item. */
	public static class DownloadItemInfo extends ItemInfo
	{
		public boolean m_hasRecommend;
		protected Object m_defLogo;

		public void SetRecommend(boolean hasRecommend)
		{
			m_hasRecommend = hasRecommend;
			m_needUpdate = true;
		}

		/** Shows logo (the banner's picture) in place of its own; null takes it back. */
		public void SetDownloadMoreTipItem(Object logo)
		{
			if(m_defLogo == null)
			{
				m_defLogo = m_logo;
			}
			m_logo = logo != null ? logo : m_defLogo;
			m_needUpdate = true;
		}
	}

	public interface ControlCallback extends FastHSVCore100.ControlCallback
	{
		public void OnItemDown(FastHSVCore100 list, FastHSVCore100.ItemInfo info, int index, int subIndex);

		public void OnItemUp(FastHSVCore100 list, FastHSVCore100.ItemInfo info, int index, int subIndex);

		public void OnItemClick(FastHSVCore100 list, FastHSVCore100.ItemInfo info, int index, int subIndex);
	}

	/** One shown item: a group (m_sub -1) or a sub item of it. */
	protected static class Cell extends FastHSVCore100.ItemInfo
	{
		public int m_group;
		public int m_sub;
	}

	protected ArrayList<ItemInfo> m_groups = new ArrayList<ItemInfo>();
	protected ArrayList<Cell> m_cells = new ArrayList<Cell>();
	protected ControlCallback m_listCb;
	protected int m_selGroup = -1;
	protected int m_selSub = -1;

	public RecommendMakeupItemList(Context context)
	{
		super(context);
	}

	public void InitData(RecommendMakeupItemConfig config)
	{
		def_item_width = config.def_item_width;
		def_item_height = config.def_item_height;
	}

	@SuppressWarnings("unchecked")
	public void SetData(ArrayList<?> datas, ControlCallback cb)
	{
		m_listCb = cb;
		m_groups = datas != null ? new ArrayList<ItemInfo>((ArrayList<ItemInfo>)datas) : new ArrayList<ItemInfo>();
		m_selGroup = -1;
		m_selSub = -1;
		super.SetData(null, cb);
		Rebuild();
	}

	/** A copy of the groups, as given to SetData: the list keeps its own. */
	@Override
	public ArrayList<?> GetResData()
	{
		return new ArrayList<ItemInfo>(m_groups);
	}

	/** [group index, index in its m_uris] of the uri, [-1, -1] when none has it. */
	public static int[] GetSubIndexByUri(ArrayList<? extends ItemInfo> datas, int uri)
	{
		for(int i = 0; datas != null && i < datas.size(); i++)
		{
			int[] uris = datas.get(i).m_uris;
			for(int k = 0; uris != null && k < uris.length; k++)
			{
				if(uris[k] == uri)
				{
					return new int[]{i, k};
				}
			}
		}
		return new int[]{-1, -1};
	}

	public ItemInfo GetGroupItemInfoByUri(int uri)
	{
		int[] i = GetSubIndexByUri(m_groups, uri);
		return i[0] >= 0 && i[1] == 0 ? m_groups.get(i[0]) : null;
	}

	@Override
	public void DeleteItemByUri(int uri)
	{
		int[] i = GetSubIndexByUri(m_groups, uri);
		if(i[0] >= 0 && i[1] == 0)
		{
			ItemInfo sel = m_selGroup >= 0 ? m_groups.get(m_selGroup) : null;
			m_groups.remove(i[0]);
			m_selGroup = m_groups.indexOf(sel);
			Rebuild();
		}
	}

	public void AutoMeasureSize()
	{
		requestLayout();
		invalidate();
	}

	/** Lists the shown items again: the groups and the sub items of the open one. */
	protected void Rebuild()
	{
		m_cells.clear();
		for(int i = 0; i < m_groups.size(); i++)
		{
			ItemInfo g = m_groups.get(i);
			m_cells.add(MakeCell(g, i, -1));
			for(int k = 1; g.m_isOpen && g.m_uris != null && k < g.m_uris.length; k++)
			{
				m_cells.add(MakeCell(g, i, k));
			}
		}
		SetData(m_cells);
		super.SetSelectByIndex(GetCellIndex(m_selGroup, m_selSub));
	}

	protected static Cell MakeCell(ItemInfo g, int group, int sub)
	{
		Cell c = new Cell();
		c.m_group = group;
		c.m_sub = sub;
		c.m_uri = sub < 0 ? g.m_uris[0] : g.m_uris[sub];
		c.m_name = g.m_names != null && sub < g.m_names.length ? g.m_names[Math.max(sub, 0)] : g.m_name;
		c.m_logo = sub > 0 && g.m_logos != null && sub < g.m_logos.length && g.m_logos[sub] != null ? g.m_logos[sub] : g.m_logo;
		return c;
	}

	protected int GetCellIndex(int group, int sub)
	{
		for(int i = 0; i < m_cells.size(); i++)
		{
			Cell c = m_cells.get(i);
			if(c.m_group == group && (c.m_sub == sub || (sub <= 0 && c.m_sub < 0)))
			{
				return i;
			}
		}
		return -1;
	}

	/** Selects the group (subIndex -1) or its sub item, opening the group for a sub item. */
	public void SetSelectByIndex(int index, int subIndex)
	{
		m_selGroup = index;
		m_selSub = subIndex;
		if(subIndex > 0 && index >= 0 && index < m_groups.size() && !m_groups.get(index).m_isOpen)
		{
			OpenOrCloseByIndex(index, true, false);
		}
		super.SetSelectByIndex(GetCellIndex(index, subIndex));
	}

	public void SetSelectByUri(int uri, int subIndex)
	{
		int[] i = GetSubIndexByUri(m_groups, uri);
		SetSelectByIndex(i[0], subIndex);
	}

	public void SetItemStyleByIndex(int index, ItemInfo.Style style)
	{
		if(index >= 0 && index < m_groups.size())
		{
			m_groups.get(index).m_style = style;
			Rebuild();
		}
	}

	/** Opens (or closes) the group; only one group stays open. */
	public void OpenOrCloseByIndex(int index, boolean open, boolean anim)
	{
		for(int i = 0; i < m_groups.size(); i++)
		{
			m_groups.get(i).m_isOpen = open && i == index;
		}
		Rebuild();
	}

	public void AutoOpenOrCloseByIndex(int index, boolean anim)
	{
		boolean open = index >= 0 && index < m_groups.size() && !m_groups.get(index).m_isOpen;
		OpenOrCloseByIndex(index, open, anim);
	}

	/** Unlocks the group of this uri. */
	public void Unlock2(int uri)
	{
		ItemInfo g = GetGroupItemInfoByUri(uri);
		if(g != null)
		{
			g.m_isLock = false;
			g.m_needUpdate = true;
			invalidate();
		}
	}

	protected HorizontalScrollView GetScroller()
	{
		ViewParent p = getParent();
		while(p != null && !(p instanceof HorizontalScrollView))
		{
			p = p.getParent();
		}
		return (HorizontalScrollView)p;
	}

	/** Stops the list's running scroll, so that the next ScrollToCenter starts from here. */
	public void InitScrollToCenterAnim()
	{
		HorizontalScrollView sv = GetScroller();
		if(sv != null)
		{
			sv.scrollTo(sv.getScrollX(), 0);
		}
	}

	/** Scrolls the item to the middle of the list. */
	public void ScrollToCenter(int index, int subIndex, boolean anim)
	{
		HorizontalScrollView sv = GetScroller();
		int cell = GetCellIndex(index, subIndex);
		if(sv != null && cell >= 0)
		{
			int x = getLeft() + getPaddingLeft() + cell * def_item_width + def_item_width / 2 - sv.getWidth() / 2;
			if(anim)
			{
				sv.smoothScrollTo(x, 0);
			}
			else
			{
				sv.scrollTo(x, 0);
			}
		}
	}

	@Override
	protected void OnItemDown(int index)
	{
		Cell c = m_cells.get(index);
		if(m_listCb != null)
		{
			m_listCb.OnItemDown(this, m_groups.get(c.m_group), c.m_group, c.m_sub);
		}
	}

	@Override
	protected void OnItemUp(int index)
	{
		Cell c = m_cells.get(index);
		if(m_listCb != null)
		{
			m_listCb.OnItemUp(this, m_groups.get(c.m_group), c.m_group, c.m_sub);
		}
	}

	@Override
	protected void OnItemClick(int index)
	{
		Cell c = m_cells.get(index);
		if(m_listCb != null)
		{
			m_listCb.OnItemClick(this, m_groups.get(c.m_group), c.m_group, c.m_sub);
		}
	}
}
