package cn.garmevio.advanced;

import android.app.Activity;

import cn.garmevio.display.ClipView;

/**
 * The crop view of the decorate and light effect pages, sized to the page's view area.
 */
public class MyClipView extends ClipView
{
	public MyClipView(Activity ac, int frW, int frH, Callback cb)
	{
		super(ac, frW, frH, cb);
	}
}
