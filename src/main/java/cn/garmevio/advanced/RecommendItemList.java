package cn.garmevio.advanced;

import android.content.Context;

import java.util.ArrayList;

import cn.garmevio.tsv100.FastHSVCore100;

/**
 * The frame list: the download-more item (-15), the recommendations (-13), no frame (0) and the
 * frames, each in its state (a server frame waits for its download).
 */
public class RecommendItemList extends FastHSVCore100
{
	public static class ItemInfo extends FastHSVCore100.ItemInfo
	{
		public enum Style
		{
			NORMAL, NEW, NEED_DOWNLOAD, WAIT
		}

		public Style m_style = Style.NORMAL;
	}

	/** The recommended themes (m_ex: ArrayList of RecommendRes). */
	public static class RecommendItemInfo extends ItemInfo
	{
		public void SetLogos(Object[] logos)
		{
			if(logos != null && logos.length > 0)
			{
				m_logo = logos[0];
			}
			m_needUpdate = true;
		}
	}

	/** The download-more item. */
	public static class DownloadItemInfo extends ItemInfo
	{
		public boolean m_hasRecommend;
		protected Object m_defLogo;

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

	public RecommendItemList(Context context)
	{
		super(context);
	}

	public void InitData(RecommendItemConfig config)
	{
		def_item_width = config.def_item_width;
		def_item_height = config.def_item_height;
	}

	@SuppressWarnings("unchecked")
	public static <T extends ItemInfo> T GetItemInfoByUri(ArrayList<? extends ItemInfo> datas, int uri)
	{
		int index = GetIndex(datas, uri);
		return index >= 0 ? (T)datas.get(index) : null;
	}

	public void SetItemStyleByUri(int uri, ItemInfo.Style style)
	{
		ItemInfo info = (ItemInfo)GetItemInfoByUri(uri);
		if(info != null)
		{
			info.m_style = style;
			info.m_needUpdate = true;
			invalidate();
		}
	}

	public int GetSelectIndex()
	{
		return m_selIndex;
	}

	public void AutoMeasureSize()
	{
		requestLayout();
		invalidate();
	}
}
