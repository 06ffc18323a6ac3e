package cn.garmevio.ad45banner;

import cn.garmevio.home.BannerCore2;

/**
 * The banner of a place that advertisers buy; it is shown, counted and clicked as BannerCore2.
 */
public class ADBannerCore extends BannerCore2
{
	public ADBannerCore(String pos, Callback cb)
	{
		super(pos, cb);
	}
}
