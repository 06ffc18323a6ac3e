package cn.garmevio.filterPendant;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.image.filter;
import cn.garmevio.mosaic.MosaicPage;

/**
 * The frosted glass module: as the mosaic module, with the picture frosted where a finger drags.
 */
public class FilterPendantPage extends MosaicPage
{
	public interface MyBtnOnClickListener extends MosaicPage.MyBtnOnClickListener
	{
	}

	public FilterPendantPage(Context context)
	{
		super(context);
	}

	@Override
	protected Bitmap MakeEffect(Bitmap bmp)
	{
		Bitmap out = bmp.copy(Bitmap.Config.ARGB_8888, true);
		filter.fakeGlass(out, 0x40ffffff);
		return out;
	}
}
