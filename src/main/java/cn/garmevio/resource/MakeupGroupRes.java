/*
 * Makeup group resource with the MAKEUP_GROUP type value, a mask color and child makeup entries,
 * saved under the downloader's other-resources path.
 */
package cn.garmevio.resource;

import java.util.ArrayList;

public class MakeupGroupRes extends BaseRes
{
	public int m_maskColor; //蒙版颜色
	public ArrayList<MakeupRes> m_group; //子资源项
	
	public MakeupGroupRes()
	{
		super(ResType.MAKEUP_GROUP.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return DownloadMgr.OTHER_PATH;
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item)
	{
		boolean onlyThumb = item.m_onlyThumb;
	}
}
