package cn.garmevio.advanced;

import android.content.Context;

import cn.garmevio.tianutils.ShareData;
import my.zaldeZo.R;

/**
 * The look of the frame list: item sizes and the pictures of its fixed items.
 */
public class RecommendItemConfig
{
	public int def_item_width;
	public int def_item_height;
	/** The logo of the download-more item (-15) and of the no-frame item (0). */
	public Object def_more_logo = R.drawable.photofactory_download_logo;
	public Object def_null_logo = R.drawable.photofactory_makeup_item_null_out;

	/** isBig: the larger items of a full-width list. */
	public RecommendItemConfig(Context context, boolean isBig)
	{
		def_item_width = ShareData.PxToDpi_xhdpi(isBig ? 150 : 130);
		def_item_height = ShareData.PxToDpi_xhdpi(isBig ? 180 : 160);
	}
}
