package cn.garmevio.resource;

import java.util.ArrayList;

/**
 * The decorations of one theme, shown as a group under its title picture.
 */
public class DecorateGroupRes extends BaseRes
{
	public String m_titleThumb;
	public ArrayList<DecorateRes> m_group;

	public DecorateGroupRes()
	{
		super(ResType.DECORATE_GROUP.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return DownloadMgr.OTHER_PATH;
	}
}
