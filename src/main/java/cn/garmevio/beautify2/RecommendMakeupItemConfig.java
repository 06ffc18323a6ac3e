package cn.garmevio.beautify2;

import android.content.Context;

import cn.garmevio.tianutils.ShareData;
import my.zaldeZo.R;

/**
 * The look of the makeup set list: item sizes and the pictures of its fixed items.
 */
public class RecommendMakeupItemConfig
{
	public int def_item_width;
	public int def_item_height;
	/** The logo of the download-more item (-15) and of the no-makeup item (-14). */
	public Object def_more_logo = R.drawable.photofactory_download_logo;
	public Object def_null_logo = R.drawable.photofactory_makeup_item_null_out;

	public RecommendMakeupItemConfig(Context context)
	{
		def_item_width = ShareData.PxToDpi_xhdpi(130);
		def_item_height = ShareData.PxToDpi_xhdpi(160);
	}
}
