package tian.utils;

import android.app.Activity;

import java.util.ArrayList;

import cn.garmevio.beautify2.MyFastHSV;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv.FastItemList;
import my.zaldeZo.R;

/**
 * The horizontal resource lists that the pages show, built the same way everywhere.
 */
public class CommonUI
{
	public static FastHSV MakeFastItemList1(Activity ac, ArrayList<? extends FastItemList.ItemInfo> arr, boolean showTitle, FastItemList.ControlCallback cb)
	{
		return new FastHSV(ac, InitList(new FastItemList(ac), arr, showTitle, cb));
	}

	/**
	 * The first item is the "none" item: without a logo of its own it shows the null logo.
	 */
	public static FastHSV MakeFixNullItemList1(Activity ac, ArrayList<? extends FastItemList.ItemInfo> arr, boolean showTitle, FastItemList.ControlCallback cb)
	{
		if(arr != null && arr.size() > 0 && arr.get(0).m_logo == null)
		{
			arr.get(0).m_logo = R.drawable.photofactory_makeup_item_null_out;
		}
		// items 120 px of the 720-wide design, boxes square: the makeup part bar leaves this list
		// only the room above its class row
		FastItemList list = new FastItemList(ac);
		list.def_item_width = ShareData.PxToDpi_xhdpi(120);
		list.def_bk_w = list.def_item_width - list.def_bk_x * 2;
		list.def_bk_h = list.def_bk_w;
		return new FastHSV(ac, InitList(list, arr, showTitle, cb));
	}

	public static FastHSV MakeFastDynamicList1(Activity ac, ArrayList<? extends FastDynamicListV2.ItemInfo> arr, boolean showTitle, FastItemList.ControlCallback cb)
	{
		return new FastHSV(ac, InitList(MakeDynamicList(ac), arr, showTitle, cb));
	}

	/**
	 * The filter list, with the blur and dark switches.
	 */
	public static MyFastHSV MakeMyFastDynamicList1(Activity ac, ArrayList<? extends FastDynamicListV2.ItemInfo> arr, boolean showTitle, FastItemList.ControlCallback cb)
	{
		return new MyFastHSV(ac, InitList(MakeDynamicList(ac), arr, showTitle, cb));
	}

	protected static FastDynamicListV2 MakeDynamicList(Activity ac)
	{
		FastDynamicListV2 list = new FastDynamicListV2(ac);
		list.def_new_res = R.drawable.photofactory_res_new_logo;
		list.def_need_download_res = R.drawable.photofactory_recommond_download_logo;
		list.def_loading_res = R.drawable.photofactory_item_loading;
		list.def_lock_res = R.drawable.photofactory_item_lock;
		list.def_download_res = R.drawable.photofactory_download_logo;
		list.def_num_bk_res = R.drawable.photofactory_download_num_bk;
		return list;
	}

	protected static FastItemList InitList(FastItemList list, ArrayList<?> arr, boolean showTitle, FastItemList.ControlCallback cb)
	{
		list.InitData(cb, showTitle);
		list.SetData(arr);
		return list;
	}
}
