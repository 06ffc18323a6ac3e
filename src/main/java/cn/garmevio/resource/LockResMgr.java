package cn.garmevio.resource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The resources that stay locked until the user unlocks them.
 */
public class LockResMgr extends BaseResMgr
{
	/** The ids of the locked video faces. */
	public static ArrayList<Integer> m_videoFaceLockArr = new ArrayList<Integer>();

	/** The ids of the entries of a video face list that carry a lock. */
	public static ArrayList<Integer> GetVideoFaceLockArr(String data)
	{
		ArrayList<Integer> out = new ArrayList<Integer>();
		try
		{
			JSONArray arr = new JSONArray(data);
			for(int i = 0; i < arr.length(); i++)
			{
				JSONObject obj = arr.optJSONObject(i);
				if(obj != null && obj.optInt("lock", 0) != 0)
				{
					out.add(obj.getInt("id"));
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return out;
	}
}
