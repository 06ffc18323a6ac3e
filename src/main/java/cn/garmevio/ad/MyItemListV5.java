package cn.garmevio.ad;

import android.content.Context;

import cn.garmevio.tianutils.ItemListV5;

/**
 * The campaign pages' row of items, an ItemListV5.
 */
public class MyItemListV5 extends ItemListV5
{
	public MyItemListV5(Context context)
	{
		super(context);
	}
}
