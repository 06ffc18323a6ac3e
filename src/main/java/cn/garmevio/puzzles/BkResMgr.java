/*
 * Builds the background picker list and diffs such lists by m_uri. GetAllRes puts the user-defined
 * entry first, then download-queue entries styled by status, then configured backgrounds not
 * already listed. The static helpers compare, match and trim lists of ItemInfo by m_uri.
 */
package cn.garmevio.puzzles;

import cn.garmevio.BackgroundUpdate.BackgroundUpdate;
import cn.garmevio.MaterialMgr.ResBase;
import cn.garmevio.advanced.AdvancedResMgr;
import cn.garmevio.tsv.FastDynamicListV2.ItemInfo;

import java.util.ArrayList;

import my.zaldeZo.BackgroundInfo;
import my.zaldeZo.Configure;
import my.zaldeZo.R;

@SuppressWarnings("static-access")
public class BkResMgr
{
	/**
	 * Uri of the entry that GetAllRes always places at index 0.
	 */
	public static final int USER_DEF = -13;
	
	public static ArrayList<ItemInfo> GetAllRes()
	{
		ArrayList<ItemInfo> arr = new ArrayList<ItemInfo>();

		ItemInfo item = new ItemInfo();
		item.m_logo = R.drawable.picturemerge_defined;
		item.m_uri = USER_DEF;
		arr.add(item);

		ResBase[] res = BackgroundUpdate.getInstance().getDownloadQueue();
		if(res != null)
		{
			ResBase info;
			for(int i = 0, len = res.length; i < len; i++)
			{
				info = res[i];

				item = new ItemInfo();
				item.m_logo = info.thumb;
				item.m_uri = info.id;
				item.m_ex = info;
				// Status 1 maps to WAIT, 2 to LOADING, 3 to NORMAL, and any other value to FAIL.
				switch(info.status)
				{
					case 1:
						item.m_style = ItemInfo.Style.WAIT;
						break;
					case 2:
						item.m_style = ItemInfo.Style.LOADING;
						break;
					case 3:
						item.m_style = ItemInfo.Style.NORMAL;
						break;
					default:
						item.m_style = ItemInfo.Style.FAIL;
						break;
				}
				arr.add(item);
			}
		}

		BackgroundInfo[] backgrounds = Configure.getBackgrounds();
		if(backgrounds != null)
		{
			BackgroundInfo info;
			for(int i = 0, len = backgrounds.length; i < len; i++)
			{
				info = backgrounds[i];

				// An id already present, for example from the download queue, is skipped, so the
				// queued entry and its style win.
				if(GetResIndex(arr, info.id) < 0)
				{
					item = new ItemInfo();
					item.m_logo = info.thumb;
					item.m_uri = info.id;
					item.m_ex = info;
					// Available backgrounds keep ItemInfo's default style.
					if(!info.isAvailable())
					{
						item.m_style = ItemInfo.Style.NEED_DOWNLOAD;
					}
					arr.add(item);
				}
			}
		}

		return (arr);
	}

	public static int GetDownloadNum()
	{		return (Configure.getAvailableBackgroundCount());	}
	
	public static int GetResIndex(ArrayList<?> arr, int uri)
	{		return (AdvancedResMgr.GetResIndex(arr, uri));	}
	
	/**
	 * Returns the slot just after the USER_DEF entry: USER_DEF at 0 gives 1, and no USER_DEF gives
	 * 0.
	 */
	public static int GetFirstInsertIndex(ArrayList<?> arr)
	{
		int ret = GetResIndex(arr, USER_DEF);
		if(ret < 0)
		{
			ret = -1;
		}
		return (ret + 1);
	}
	
	/**
	 * Returns the oldArr items whose m_uri appears nowhere in newArr. Every old item is checked
	 * against every new one.
	 */
	public static ArrayList<ItemInfo> GetDelArr(ArrayList<ItemInfo> newArr, ArrayList<ItemInfo> oldArr)
	{
		ArrayList<ItemInfo> arr = new ArrayList<ItemInfo>();
		
		boolean flag;
		ItemInfo info1;
		ItemInfo info2;
		for(int i = 0, count = oldArr.size(), len = newArr.size(); i < count; i++)
		{
			info1 = oldArr.get(i);
			flag = false;
			for(int j = 0; j < len; j++)
			{
				info2 = newArr.get(j);
				if(info1.m_uri == info2.m_uri)
				{
					flag = true;
					break;
				}
			}
			
			if(!flag)
			{
				arr.add(info1);
			}
		}
		
		return (arr);
	}
	
	/**
	 * Mirror of GetDelArr: returns the newArr items whose m_uri appears nowhere in oldArr.
	 */
	public static ArrayList<ItemInfo> GetAddArr(ArrayList<ItemInfo> newArr, ArrayList<ItemInfo> oldArr)
	{
		ArrayList<ItemInfo> arr = new ArrayList<ItemInfo>();
		
		boolean flag;
		ItemInfo info1;
		ItemInfo info2;
		for(int i = 0, count = newArr.size(), len = oldArr.size(); i < count; i++)
		{
			info1 = newArr.get(i);
			flag = false;
			for(int j = 0; j < len; j++)
			{
				info2 = oldArr.get(j);
				if(info1.m_uri == info2.m_uri)
				{
					flag = true;
					break;
				}
			}
			
			if(!flag)
			{
				arr.add(info1);
			}
		}
		
		return (arr);
	}
	
	/**
	 * Removes every pair sharing an m_uri from both lists in place. Sizes are re-read on each pass
	 * because both lists shrink.
	 */
	public static void AddDelArr(ArrayList<ItemInfo> matchArr, ArrayList<ItemInfo> desArr)
	{
		for(int i = 0; i < desArr.size(); i++)
		{
			ItemInfo info1 = desArr.get(i);
			for(int j = 0; j < matchArr.size(); j++)
			{
				ItemInfo info2 = matchArr.get(j);

				if(info1.m_uri == info2.m_uri)
				{
					desArr.remove(i);
					matchArr.remove(j);
					// Steps back so the element shifted into slot i after the removal is not
					// skipped.
					i--;
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the id of the first available configured background, or -16 when there is none or
	 * the array is null.
	 */
	public static int GetFirstLocalUri()
	{
		int uri = -16;

		BackgroundInfo[] backgrounds = Configure.getBackgrounds();
		if(backgrounds != null)
		{
			for(int i = 0; i < backgrounds.length; i++)
			{
				if(backgrounds[i].isAvailable())
				{
					uri = backgrounds[i].id;
					break;
				}
			}
		}

		return (uri);
	}
}
