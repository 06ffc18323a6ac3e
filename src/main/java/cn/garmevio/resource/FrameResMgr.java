package cn.garmevio.resource;

import java.util.ArrayList;

/**
 * The frames, and whether the server has newer ones than the user has seen.
 */
public class FrameResMgr extends BaseResMgr
{
	public static int m_oldID = 0;
	public static boolean m_hasNewRes = false;

	/** The highest id of the list, 0 for none. */
	public static int GetMaxID(ArrayList<? extends BaseRes> list)
	{
		int max = 0;
		if(list != null)
		{
			for(BaseRes res : list)
			{
				if(res != null && res.m_id > max)
				{
					max = res.m_id;
				}
			}
		}
		return max;
	}
}
