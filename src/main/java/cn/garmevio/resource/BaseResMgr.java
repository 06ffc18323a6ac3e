package cn.garmevio.resource;

import java.util.ArrayList;

/**
 * Lookups shared by the resource managers.
 */
public class BaseResMgr
{
	/** The index of the resource with this id, or -1. */
	public static int HasItem(ArrayList<? extends BaseRes> list, int id)
	{
		if(list != null)
		{
			for(int i = 0; i < list.size(); i++)
			{
				if(list.get(i) != null && list.get(i).m_id == id)
				{
					return i;
				}
			}
		}
		return -1;
	}

	public static <T extends BaseRes> T GetItem(ArrayList<T> list, int id)
	{
		int i = HasItem(list, id);
		return i >= 0 ? list.get(i) : null;
	}
}
