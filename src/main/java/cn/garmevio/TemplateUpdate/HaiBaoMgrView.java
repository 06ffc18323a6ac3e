package cn.garmevio.TemplateUpdate;

import android.content.Context;

import cn.garmevio.MaterialMgr.ResBase;
import cn.garmevio.MaterialMgr.ResMgrBaseView;
import cn.garmevio.puzzles.PolygonTemplateResource;

/**
 * The poster templates of the material centre: those HaiBaoUpdate offers, and the downloaded
 * ones kept by PolygonTemplateResource.
 */
public class HaiBaoMgrView extends ResMgrBaseView
{
	public HaiBaoMgrView(Context context)
	{
		super(context, HaiBaoUpdate.getInstance());
	}

	@Override
	protected int getNumber(int[] filter)
	{
		return PolygonTemplateResource.getAvailableTemplateCount();
	}

	@Override
	protected ResBase[] getLocalResources(int[] filter)
	{
		return PolygonTemplateResource.getTemplates();
	}

	@Override
	protected void saveRes()
	{
		PolygonTemplateResource.saveTemplate();
	}

	@Override
	protected void delRes(int id)
	{
		PolygonTemplateResource.delTemplate(id);
	}
}
