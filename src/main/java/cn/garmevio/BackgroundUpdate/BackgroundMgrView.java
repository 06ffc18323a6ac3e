package cn.garmevio.BackgroundUpdate;

import android.content.Context;

import cn.garmevio.MaterialMgr.ResBase;
import cn.garmevio.MaterialMgr.ResMgrBaseView;

import my.zaldeZo.Configure;

/**
 * The free-puzzle backgrounds of the material centre: those BackgroundUpdate offers, and the
 * downloaded ones kept by Configure.
 */
public class BackgroundMgrView extends ResMgrBaseView
{
	public BackgroundMgrView(Context context)
	{
		super(context, BackgroundUpdate.getInstance());
	}

	@Override
	protected int getNumber(int[] filter)
	{
		return Configure.getAvailableBackgroundCount();
	}

	@Override
	protected ResBase[] getLocalResources(int[] filter)
	{
		return Configure.getBackgrounds();
	}

	@Override
	protected void saveRes()
	{
		Configure.saveBackgrounds();
	}

	@Override
	protected void delRes(int id)
	{
		Configure.delBackground(id);
	}
}
