package cn.garmevio.advanced;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import cn.garmevio.beautify2.BeautifyResMgr2;
import cn.garmevio.resource.BaseResMgr;
import cn.garmevio.resource.DecorateGroupRes;
import cn.garmevio.resource.DecorateRes;
import cn.garmevio.resource.FrameRes;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.RecommendResMgr;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.tianutils.ItemBoxV3;
import cn.garmevio.tianutils.ItemListV5;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv100.FastHSV100;
import my.zaldeZo.Configure;
import my.zaldeZo.FrameInfo;
import my.zaldeZo.FrameTextDrawer;
import my.zaldeZo.R;
import my.zaldeZo.RotationImg2;

/**
 * The resource lists of the decorate page: frames, pendants, cards, brushes, texts and colours.
 * The frames come from ResourceMgr and Configure, the pendants from ResourceMgr, the cards from
 * Configure; the brushes and the built-in cards ship with the code.
 */
public class AdvancedResMgr
{
	/** Set until the brush module is first opened: the home page and the brush tab show "new". */
	public static final String BRUSH_NEW_FLAG = "advanced_brush_new_flag1";

	/** Draws the text of a card. */
	public static FrameTextDrawer s_textDrawer = new FrameTextDrawer();

	/** A brush: its masks (drawable ids), stamped along a stroke with rotation, scale and spacing drawn from the ranges. */
	public static class BrushRes
	{
		public int m_uri;
		public Object m_logo;
		public Object[] m_res;
		public float m_ra, m_rb;
		public float m_sa, m_sb;
		public float m_da, m_db;

		public BrushRes(int uri, Object logo, Object[] res)
		{
			m_uri = uri;
			m_logo = logo;
			m_res = res;
			m_ra = 0;
			m_rb = 360;
			m_sa = 0.6f;
			m_sb = 1f;
			m_da = 40;
			m_db = 60;
		}
	}

	public static class BrushGroup
	{
		public int m_uri;
		public String m_name;
		public ArrayList<BrushRes> m_res = new ArrayList<BrushRes>();
	}

	protected static ArrayList<BrushGroup> s_brushs;
	protected static FrameInfo[] s_cards;

	public static boolean IsNull(Object obj)
	{
		return obj == null || (obj instanceof String && ((String)obj).length() == 0);
	}

	/** The index of the item with this uri, -1 when none has it. */
	public static int GetResIndex(ArrayList<?> arr, int uri)
	{
		for(int i = 0; arr != null && i < arr.size(); i++)
		{
			Object o = arr.get(i);
			if(o instanceof ItemListV5.ItemInfo && ((ItemListV5.ItemInfo)o).m_uri == uri || o instanceof ItemBoxV3.ItemInfo && ((ItemBoxV3.ItemInfo)o).m_uri == uri)
			{
				return i;
			}
		}
		return -1;
	}

	/** New cards go after the "none" item (uri 0). */
	public static int GetFirstInsertIndex(ArrayList<FastDynamicListV2.ItemInfo> arr)
	{
		return GetResIndex(arr, 0) + 1;
	}

	/**
	 * The frame list: download-more (-15), the recommended themes (-13) when there are any, none
	 * (0), then the frames of ResourceMgr and those downloaded into Configure (FrameUpdate); a
	 * server frame waits for its download.
	 */
	public static ArrayList<RecommendItemList.ItemInfo> GetFrameRes(Activity ac, RecommendItemConfig config)
	{
		ArrayList<RecommendItemList.ItemInfo> out = new ArrayList<RecommendItemList.ItemInfo>();
		RecommendItemList.DownloadItemInfo more = new RecommendItemList.DownloadItemInfo();
		more.m_uri = -15;
		more.m_logo = config.def_more_logo;
		out.add(more);
		ArrayList<RecommendRes> recommends = RecommendResMgr.m_frameRecommendResArr;
		if(recommends != null && recommends.size() > 0)
		{
			RecommendItemList.RecommendItemInfo recommend = new RecommendItemList.RecommendItemInfo();
			recommend.m_uri = -13;
			recommend.m_ex = new ArrayList<RecommendRes>(recommends);
			recommend.m_logo = recommends.get(0).m_thumb;
			more.m_hasRecommend = true;
			out.add(recommend);
		}
		RecommendItemList.ItemInfo none = new RecommendItemList.ItemInfo();
		none.m_uri = 0;
		none.m_logo = config.def_null_logo;
		out.add(none);
		ArrayList<FrameRes> frames = new ArrayList<FrameRes>(ResourceMgr.m_frameArr);
		frames.addAll(GetDownloadedFrames());
		for(FrameRes res : frames)
		{
			RecommendItemList.ItemInfo item = new RecommendItemList.ItemInfo();
			item.m_uri = res.m_id;
			item.m_name = res.m_name;
			item.m_logo = res.m_thumb;
			item.m_ex = res;
			item.m_style = res.m_type == 4 ? RecommendItemList.ItemInfo.Style.NEED_DOWNLOAD : RecommendItemList.ItemInfo.Style.NORMAL;
			out.add(item);
		}
		return out;
	}

	/** A frame that FrameUpdate downloaded into Configure, as the page draws frames. */
	protected static FrameRes ToFrameRes(FrameInfo f)
	{
		FrameRes res = new FrameRes();
		res.m_id = f.id;
		res.m_type = 2;
		res.m_name = f.name;
		res.m_thumb = f.thumb;
		res.f1_1 = f.res.f1_1;
		res.f3_4 = f.res.f3_4;
		res.f4_3 = f.res.f4_3;
		res.f9_16 = f.res.f9_16;
		res.f16_9 = f.res.f16_9;
		res.f_bk = f.res.f_bk;
		res.m_bkColor = f.bkcolor;
		return res;
	}

	/** The frames that FrameUpdate downloaded into Configure and that are there to use. */
	protected static ArrayList<FrameRes> GetDownloadedFrames()
	{
		ArrayList<FrameRes> out = new ArrayList<FrameRes>();
		for(FrameInfo f : Configure.getFrames(new int[]{0, 1, 2}))
		{
			if(f.isAvailable())
			{
				out.add(ToFrameRes(f));
			}
		}
		return out;
	}

	/** The frame uri of ResourceMgr or, else, of the frames downloaded into Configure; null when neither has it. */
	public static FrameRes GetFrame(int uri)
	{
		FrameRes res = ResourceMgr.GetFrame(uri);
		return res != null ? res : BaseResMgr.GetItem(GetDownloadedFrames(), uri);
	}

	/** Puts dst into the frame list; true when the chosen frame is gone from it. */
	public static boolean UpdateList(FastHSV100 list, ArrayList<RecommendItemList.ItemInfo> dst)
	{
		RecommendItemList core = (RecommendItemList)list.m_view;
		int sel = core.GetSelectIndex();
		int uri = sel >= 0 ? ((RecommendItemList.ItemInfo)core.GetResData().get(sel)).m_uri : 0;
		core.SetData(dst);
		core.SetSelectByUri(uri);
		return uri != 0 && GetResIndex(dst, uri) < 0;
	}

	/** The pendants of the group type. */
	public static ArrayList<ItemBoxV3.ItemInfo> GetPendantRes(ArrayList<DecorateGroupRes> groups, int type)
	{
		ArrayList<ItemBoxV3.ItemInfo> out = new ArrayList<ItemBoxV3.ItemInfo>();
		for(DecorateGroupRes group : groups)
		{
			if(group.m_id == type && group.m_group != null)
			{
				for(DecorateRes res : group.m_group)
				{
					ItemBoxV3.ItemInfo item = new ItemBoxV3.ItemInfo();
					item.m_uri = res.m_id;
					item.m_name = res.m_name;
					item.m_logo = res.m_thumb;
					item.m_ex = res;
					out.add(item);
				}
			}
		}
		return out;
	}

	/** The cards that ship with the code (restype 0, style 4); 465 and 471 are locked until unlocked. */
	public static synchronized FrameInfo[] GetBuiltinCards()
	{
		if(s_cards == null)
		{
			int[] ids = {460, 465, 471};
			int[] pics = {R.drawable.advanced_card_460, R.drawable.advanced_card_465, R.drawable.advanced_card_471};
			s_cards = new FrameInfo[ids.length];
			for(int i = 0; i < ids.length; i++)
			{
				FrameInfo f = new FrameInfo();
				f.restype = 0;
				f.id = ids[i];
				f.thumb = pics[i];
				f.bkcolor = 0xffffffff;
				f.res.style = 4;
				f.res.f1_1 = f.res.f3_4 = f.res.f4_3 = f.res.f9_16 = f.res.f16_9 = pics[i];
				// the card's text goes in its lower band: the pictures are 100x100
				for(int t = 0; t < 5; t++)
				{
					FrameInfo.TextArea tx = new FrameInfo.TextArea();
					tx.type = "content";
					tx.x = 15;
					tx.y = 78;
					tx.w = 70;
					tx.h = 16;
					tx.size = 12;
					tx.color = 0x202020;
					f.txs[t] = new ArrayList<FrameInfo.TextArea>();
					f.txs[t].add(tx);
				}
				s_cards[i] = f;
			}
		}
		return s_cards;
	}

	/** The card list: none (0), then the built-in and the downloaded cards; a locked card shows its lock. */
	public static ArrayList<FastDynamicListV2.ItemInfo> GetCardRes()
	{
		ArrayList<FastDynamicListV2.ItemInfo> out = new ArrayList<FastDynamicListV2.ItemInfo>();
		FastDynamicListV2.ItemInfo none = new FastDynamicListV2.ItemInfo();
		none.m_uri = 0;
		none.m_logo = R.drawable.photofactory_makeup_item_null_out;
		out.add(none);
		for(FrameInfo f : Configure.getCards(new int[]{4}))
		{
			FastDynamicListV2.ItemInfo item = new FastDynamicListV2.ItemInfo();
			item.m_uri = f.id;
			item.m_name = f.name;
			item.m_logo = f.thumb;
			item.m_ex = f;
			item.m_isLock = (f.id == 465 || f.id == 471) && Configure.queryHelpFlag("beautify_card_unlock_1");
			out.add(item);
		}
		return out;
	}

	/** The new cards the server offers. */
	public static int GetCardDownloadNum()
	{
		return Configure.getAvaliableFrameCount(new int[]{4});
	}

	/** The brush groups that ship with the code. */
	public static synchronized ArrayList<BrushGroup> GetBrushDatas(Context context)
	{
		if(s_brushs == null)
		{
			s_brushs = new ArrayList<BrushGroup>();
			int[][][] groups = {
				{{R.drawable.lightappbrush_logo_1_1, R.drawable.lightappbrush_1_1_1, R.drawable.lightappbrush_1_1_2}, {R.drawable.lightappbrush_logo_1_2, R.drawable.lightappbrush_1_2_1, R.drawable.lightappbrush_1_2_2}},
				{{R.drawable.lightappbrush_logo_2_1, R.drawable.lightappbrush_2_1_1, R.drawable.lightappbrush_2_1_2}, {R.drawable.lightappbrush_logo_2_2, R.drawable.lightappbrush_2_2_1, R.drawable.lightappbrush_2_2_2}},
			};
			for(int g = 0; g < groups.length; g++)
			{
				BrushGroup group = new BrushGroup();
				group.m_uri = g + 1;
				group.m_name = "画笔" + (g + 1);
				for(int b = 0; b < groups[g].length; b++)
				{
					Object[] masks = new Object[groups[g][b].length - 1];
					for(int m = 0; m < masks.length; m++)
					{
						masks[m] = groups[g][b][m + 1];
					}
					group.m_res.add(new BrushRes((g + 1) * 100 + b + 1, groups[g][b][0], masks));
				}
				s_brushs.add(group);
			}
		}
		return s_brushs;
	}

	/** True while the brush group uri has not been opened. */
	public static boolean GetBrushNewFlag(int uri)
	{
		return Configure.queryHelpFlag(BRUSH_NEW_FLAG + "_" + uri);
	}

	public static void ClearBrushNewFlag(int uri)
	{
		Configure.clearHelpFlag(BRUSH_NEW_FLAG + "_" + uri);
	}

	/** A copy of each picture's entry, so the page's changes stay its own. */
	public static RotationImg2[] CloneRotationImgArr(RotationImg2[] arr)
	{
		return BeautifyResMgr2.CloneRotationImgArr(arr);
	}
}
