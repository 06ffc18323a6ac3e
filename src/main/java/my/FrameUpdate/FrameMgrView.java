/*
 * Frame manager view that ties the base resource manager to the FrameUpdate singleton and hands
 * the listing, deleting, counting and saving of locally stored frames to Configure, passing each
 * filter straight through.
 */
package my.FrameUpdate;

import android.content.Context;

import cn.garmevio.ResV2.ResBaseV2;
import cn.garmevio.ResV2.ResMgrBaseViewV2;

import my.zaldeZo.Configure;

public class FrameMgrView extends ResMgrBaseViewV2
{
	public FrameMgrView(Context context)
	{
		super(context, FrameUpdate.getInstance());
	}

	@Override
	protected ResBaseV2[] getLocalResources(int[] filter) {
		return Configure.getFrames(filter);
	}

	@Override
	protected void delRes(int id) {
		Configure.delFrame(id);
	}

	@Override
	protected void saveRes() {
		Configure.saveFrames();
	}

	@Override
	protected int getNumber(int[] filter) {
		return Configure.getAvaliableFrameCount(filter);
	}
}
