package cn.garmevio.MaterialMgr2;

import android.content.Context;

/**
 * The material centre opened from the decorate page's resource logo on a theme: the
 * decorations' list, in which that theme's group is offered for download.
 */
public class NewMaterialPage extends DownloadMorePage
{
	public NewMaterialPage(Context context, int themeId)
	{
		super(context, 2);
	}
}
