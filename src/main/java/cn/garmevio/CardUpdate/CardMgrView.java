package cn.garmevio.CardUpdate;

import android.content.Context;

import cn.garmevio.ResV2.ResBaseV2;
import cn.garmevio.ResV2.ResMgrBaseViewV2;

import my.zaldeZo.Configure;

/**
 * The card manager view: the downloaded cards, deleted and counted through Configure, and
 * downloaded with CardUpdate.
 */
public class CardMgrView extends ResMgrBaseViewV2
{
	protected static final int[] CARDS = {4};

	public CardMgrView(Context context)
	{
		super(context, CardUpdate.getInstance());
	}

	@Override
	protected ResBaseV2[] getLocalResources(int[] filter)
	{
		return Configure.getFrames(CARDS);
	}

	@Override
	protected void delRes(int id)
	{
		Configure.delFrame(id);
	}

	@Override
	protected void saveRes()
	{
		Configure.saveFrames();
	}

	@Override
	protected int getNumber(int[] filter)
	{
		return Configure.getAvaliableFrameCount(CARDS);
	}
}
