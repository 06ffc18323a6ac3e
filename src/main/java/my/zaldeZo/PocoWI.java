package my.zaldeZo;

import android.content.Context;

import cn.garmevio.tianutils.NetCore2;

/**
 * Tells the statistics address of an advert or a share that it was shown or clicked.
 */
public class PocoWI
{
	/**
	 * Asks the url on a thread of its own; the answer is not read.
	 */
	public static void sendTj(Context context, final String url)
	{
		if(url == null || url.length() == 0)
		{
			return;
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				new NetCore2().HttpGet(url);
			}
		}).start();
	}
}
