package my.zaldeZo;

import cn.garmevio.MaterialMgr.ResBase;

/**
 * A free-puzzle background: a picture (restype 0 built in, 1 downloaded) or a plain colour
 * (restype 2).
 */
public class BackgroundInfo extends ResBase
{
	public int color;
	public Object pic;

	@Override
	public boolean isAvailable()
	{
		return restype == 2 || (super.isAvailable() && isReady(pic));
	}
}
