package cn.garmevio.beautify2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

import cn.garmevio.MaterialMgr2.MgrUtils;
import cn.garmevio.resource.DecorateGroupRes;
import cn.garmevio.resource.MakeupGroupRes;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.MakeupType;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.RecommendResMgr;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastItemList;
import my.zaldeZo.Configure;
import my.zaldeZo.RotationImg2;

/**
 * The resource lists of the beautify page (colours, filters, makeup items and sets) and the
 * helpers that keep a face's makeup list in order.
 */
public class BeautifyResMgr2
{
	/** The colour uris of the beautify module. */
	protected static final int[] COLOR_URIS = {8320, 8321, 8322, 8323, 8325, 8326, 8327, 8328, 8329, 8336, 8337, 8338, 8339, 8340, 9216, 9217, 9218};

	/** The strength (0..100) of each makeup part of a face. */
	public static class MakeupAlpha
	{
		public int m_eyebrowAlpha = 100;
		public int m_eyeAlpha = 100;
		public int m_kohlAlpha = 100;
		public int m_eyelashUpAlpha = 100;
		public int m_eyelashDownAlpha = 100;
		public int m_eyelineUpAlpha = 100;
		public int m_eyelineDownAlpha = 100;
		public int m_cheekAlpha = 100;
		public int m_lipAlpha = 100;
	}

	/**
	 * The colour to start with: the last one used when it is known, else 自然 (8320).
	 */
	public static int GetDefColor(int lastColor)
	{
		for(int uri : COLOR_URIS)
		{
			if(uri == lastColor)
			{
				return uri;
			}
		}
		return 8320;
	}

	/** Removes the items of this kind. */
	public static void DelType(ArrayList<MakeupRes.MakeupData> datas, MakeupType type)
	{
		for(int i = datas.size() - 1; i >= 0; i--)
		{
			if(datas.get(i).m_makeupType == type.GetValue())
			{
				datas.remove(i);
			}
		}
	}

	/**
	 * Where an item of this kind goes so that the list stays in drawing order (MakeupType value,
	 * lowest first); -1 for no kind.
	 */
	public static int GetInsertIndex(ArrayList<MakeupRes.MakeupData> datas, MakeupType type)
	{
		if(type == null)
		{
			return -1;
		}
		int i = 0;
		while(i < datas.size() && datas.get(i).m_makeupType <= type.GetValue())
		{
			i++;
		}
		return i;
	}

	/** Up and down eyeliners, and eyelashes, are one class of the replace list. */
	protected static boolean SameClass(int a, int b)
	{
		return a == b || Pair(a) == Pair(b);
	}

	protected static int Pair(int t)
	{
		if(t == MakeupType.EYELINER_DOWN_L.GetValue())
		{
			return MakeupType.EYELINER_UP_L.GetValue();
		}
		if(t == MakeupType.EYELASH_DOWN_L.GetValue())
		{
			return MakeupType.EYELASH_UP_L.GetValue();
		}
		return t;
	}

	/**
	 * The single items of one kind for the replace list. Item 0 (m_id 0) takes the kind off.
	 */
	public static ArrayList<FastItemList.ItemInfo> GetUIRes(MakeupType type)
	{
		ArrayList<FastItemList.ItemInfo> out = new ArrayList<FastItemList.ItemInfo>();
		MakeupRes none = new MakeupRes();
		MakeupRes.MakeupData data = new MakeupRes.MakeupData();
		data.m_makeupType = type.GetValue();
		none.m_groupRes = new MakeupRes.MakeupData[]{data};
		FastItemList.ItemInfo item = new FastItemList.ItemInfo();
		item.m_uri = 0;
		item.m_name = "无";
		item.m_ex = none;
		out.add(item);
		for(MakeupRes res : ResourceMgr.m_makeupComboArr)
		{
			if(res.m_type != 4 && res.m_groupRes != null && res.m_groupRes.length == 1 && SameClass(res.m_groupRes[0].m_makeupType, type.GetValue()))
			{
				item = new FastItemList.ItemInfo();
				item.m_uri = res.m_id;
				item.m_name = res.m_name;
				item.m_logo = res.m_thumb;
				item.m_ex = res;
				out.add(item);
			}
		}
		return out;
	}

	/** The index of the list item whose makeup the face wears, or -1. */
	public static int GetSelIndex(ArrayList<MakeupRes.MakeupData> datas, ArrayList<FastItemList.ItemInfo> list)
	{
		for(int i = 0; datas != null && list != null && i < list.size(); i++)
		{
			MakeupRes res = (MakeupRes)list.get(i).m_ex;
			if(res.m_id != 0 && res.m_groupRes != null && res.m_groupRes.length > 0 && datas.contains(res.m_groupRes[0]))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * The makeup set list: download more (-15), no makeup (-14), the recommended sets (-13) when
	 * there are any, then a group for each theme with makeup sets on the phone, each set a sub
	 * item of it.
	 */
	public static ArrayList<RecommendMakeupItemList.ItemInfo> GetAsetRes(RecommendMakeupItemConfig config)
	{
		ArrayList<RecommendMakeupItemList.ItemInfo> out = new ArrayList<RecommendMakeupItemList.ItemInfo>();
		RecommendMakeupItemList.DownloadItemInfo more = new RecommendMakeupItemList.DownloadItemInfo();
		more.m_uris = new int[]{-15};
		more.m_names = new String[]{"更多"};
		more.m_logo = config.def_more_logo;
		out.add(more);
		RecommendMakeupItemList.ItemInfo none = new RecommendMakeupItemList.ItemInfo();
		none.m_uris = new int[]{-14};
		none.m_names = new String[]{"无"};
		none.m_logo = config.def_null_logo;
		out.add(none);
		ArrayList<RecommendRes> recommends = new ArrayList<RecommendRes>();
		ArrayList<RecommendRes> served = RecommendResMgr.m_makeupRecommendResArr;
		for(int i = 0; served != null && i < served.size(); i++)
		{
			// as the page drops them on a download: none that is downloaded or no longer recommended
			int id = served.get(i).m_id;
			if(MgrUtils.hasDownloadMakeup(id) != 2 && Configure.queryHelpFlag("beauty_recommend_makeupcombo_" + id))
			{
				recommends.add(served.get(i));
			}
		}
		if(recommends.size() > 0)
		{
			RecommendMakeupItemList.RecommendItemInfo recommend = new RecommendMakeupItemList.RecommendItemInfo();
			recommend.m_uris = new int[]{-13};
			recommend.m_names = new String[]{"推荐"};
			recommend.m_ex = recommends;
			recommend.m_logo = recommends.get(0).m_thumb;
			more.m_hasRecommend = true;
			out.add(recommend);
		}
		for(ThemeRes theme : ResourceMgr.GetAllThemeResArr())
		{
			ArrayList<MakeupRes> sets = ResourceMgr.GetMakeupComboArr(theme.m_makeupIDArr, false);
			if(sets.size() > 0)
			{
				MakeupGroupRes group = new MakeupGroupRes();
				group.m_id = theme.m_id;
				group.m_name = theme.m_name;
				group.m_thumb = theme.m_thumb;
				group.m_maskColor = theme.m_makeupColor;
				group.m_group = sets;
				int len = sets.size();
				RecommendMakeupItemList.ItemInfo item = new RecommendMakeupItemList.ItemInfo();
				item.m_uris = new int[len + 1];
				item.m_names = new String[len + 1];
				item.m_logos = new Object[len + 1];
				item.m_uris[0] = group.m_id;
				item.m_names[0] = group.m_name;
				item.m_logo = group.m_thumb;
				for(int i = 0; i < len; i++)
				{
					item.m_uris[i + 1] = sets.get(i).m_id;
					item.m_names[i + 1] = sets.get(i).m_name;
					item.m_logos[i + 1] = sets.get(i).m_thumb;
				}
				item.m_ex = group;
				out.add(item);
			}
		}
		return out;
	}

	/**
	 * Shows dst in the list. Returns true when the chosen item is gone from it, so that the list
	 * was reset.
	 */
	public static boolean UpdateList(RecommendMakeupItemList list, ArrayList<RecommendMakeupItemList.ItemInfo> dst)
	{
		int uri = list.m_selGroup >= 0 && list.m_selGroup < list.m_groups.size() ? list.m_groups.get(list.m_selGroup).m_uris[Math.max(list.m_selSub, 0)] : -14;
		list.SetData(dst, list.m_listCb);
		int[] sel = RecommendMakeupItemList.GetSubIndexByUri(dst, uri);
		if(sel[0] < 0)
		{
			return true;
		}
		list.SetSelectByIndex(sel[0], sel[1] > 0 ? sel[1] : -1);
		return false;
	}

	/**
	 * [group, sub index] of the set whose items the face wears, [-1, -1] when none.
	 */
	public static int[] CompareASetSel(ArrayList<MakeupRes.MakeupData> datas, ArrayList<RecommendMakeupItemList.ItemInfo> sets)
	{
		for(int i = 0; datas != null && datas.size() > 0 && sets != null && i < sets.size(); i++)
		{
			if(sets.get(i).m_ex instanceof MakeupGroupRes)
			{
				ArrayList<MakeupRes> group = ((MakeupGroupRes)sets.get(i).m_ex).m_group;
				for(int k = 0; k < group.size(); k++)
				{
					MakeupRes.MakeupData[] items = group.get(k).m_groupRes;
					boolean all = items != null && items.length == datas.size();
					for(int j = 0; all && j < items.length; j++)
					{
						all = datas.contains(items[j]);
					}
					if(all)
					{
						return new int[]{i, k + 1};
					}
				}
			}
		}
		return new int[]{-1, -1};
	}

	/** The filters: 0 is none; m_ex is each one's default strength. */
	public static ArrayList<FastDynamicListV2.ItemInfo> GetFilterRes()
	{
		String[] names = {"原图", "暖色", "冷色", "黑白", "鲜艳", "淡雅", "怀旧"};
		int[] colors = {0xffc8c8c8, 0xffe8b070, 0xff70a0e0, 0xff808080, 0xffe05060, 0xffd8d0c0, 0xffb09060};
		ArrayList<FastDynamicListV2.ItemInfo> out = new ArrayList<FastDynamicListV2.ItemInfo>();
		for(int i = 0; i < names.length; i++)
		{
			FastDynamicListV2.ItemInfo item = new FastDynamicListV2.ItemInfo();
			// filter uri i % 6: 6 is warm, 1 cool ... (ImageProcessor.ConversionImgFilter)
			item.m_uri = i == 0 ? 0 : (i == 1 ? 6 : i - 1);
			item.m_name = names[i];
			item.m_logo = Bitmap.createBitmap(new int[]{colors[i]}, 1, 1, Bitmap.Config.ARGB_8888);
			item.m_ex = 100;
			out.add(item);
		}
		return out;
	}

	/** The decorations of each theme that has some stored, a group a theme. */
	public static ArrayList<DecorateGroupRes> GetDecorateGroupRes()
	{
		ArrayList<DecorateGroupRes> out = new ArrayList<DecorateGroupRes>();
		for(ThemeRes theme : ResourceMgr.GetAllThemeResArr())
		{
			DecorateGroupRes group = new DecorateGroupRes();
			group.m_group = ResourceMgr.GetDecorateArr(theme.m_decorateIDArr, false);
			if(group.m_group.size() > 0)
			{
				group.m_id = theme.m_id;
				group.m_name = theme.m_name;
				group.m_thumb = theme.m_thumb;
				group.m_titleThumb = theme.m_decorateThumb;
				out.add(group);
			}
		}
		return out;
	}

	public static RotationImg2[] CloneRotationImgArr(RotationImg2[] imgs)
	{
		RotationImg2[] out = new RotationImg2[imgs.length];
		for(int i = 0; i < imgs.length; i++)
		{
			out[i] = new RotationImg2(imgs[i].m_pic, imgs[i].m_degree, imgs[i].m_flip);
		}
		return out;
	}

	public static Bitmap MakeBkBmp(Bitmap bmp, int w, int h)
	{
		return MakeBkBmp(bmp, w, h, 0xc0ffffff);
	}

	/**
	 * The page background of w x h: the picture, covering it and blurred, under maskColor.
	 */
	public static Bitmap MakeBkBmp(Bitmap bmp, int w, int h, int maskColor)
	{
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		if(bmp != null && !bmp.isRecycled())
		{
			// drawn small and stretched back, which blurs it
			int sw = Math.max(1, w / 16);
			int sh = Math.max(1, h / 16);
			Bitmap small = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
			float s = Math.max((float)sw / bmp.getWidth(), (float)sh / bmp.getHeight());
			int cw = (int)(sw / s);
			int ch = (int)(sh / s);
			int x = (bmp.getWidth() - cw) / 2;
			int y = (bmp.getHeight() - ch) / 2;
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			new Canvas(small).drawBitmap(bmp, new Rect(x, y, x + cw, y + ch), new Rect(0, 0, sw, sh), paint);
			canvas.drawBitmap(small, null, new Rect(0, 0, w, h), paint);
			small.recycle();
		}
		canvas.drawColor(maskColor);
		return out;
	}
}
