/*
 * Builds one row of the app list in code: a square icon, a column with the name and a description
 * of up to two lines, and a green button. The adapter may reuse a row, and initItem rebinds it to
 * another AppItemInfo each time. The icon is taken from AppMarketCache when it is already loaded.
 * Otherwise a request goes to the shared loader and the grey placeholder stays. The button reads
 * curItem when clicked, so it opens the address of the item bound last.
 */
package my.AppMarket;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.PickImages.AsynImageInfo;
import my.PickImages.CacheImages;
import my.zaldeZo.Utils;

/**
 * One app of the market: its icon (grey until loaded), name, description and a button that opens
 * the address to get it.
 */
public class AppItemLayout extends LinearLayout
{
	/** How many of the icons waiting a row asks the loader for: about a screen of rows. */
	private static final int LOAD_COUNT = 10;

	public AppItemInfo curItem;
	public ImageView mImgAppIcon;
	private TextView mTxtName;
	private TextView mTxtDesc;
	private TextView mBtnGet;

	public AppItemLayout(Context context)
	{
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// One scaled pad serves as the row's padding, the text column's left margin and the
		// button's padding.
		int pad = Utils.getRealPixel_720P(24);
		setPadding(pad, pad, pad, pad);
		mImgAppIcon = new ImageView(context);
		mImgAppIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int size = Utils.getRealPixel_720P(110);
		addView(mImgAppIcon, new LinearLayout.LayoutParams(size, size));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		// Width 0 with weight 1 gives the text column all the width left between the icon and the
		// button, so long text wraps instead of pushing the button out.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		ll.leftMargin = pad;
		addView(texts, ll);
		mTxtName = new TextView(context);
		mTxtName.setTextColor(0xff333333);
		mTxtName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
		texts.addView(mTxtName);
		mTxtDesc = new TextView(context);
		mTxtDesc.setTextColor(0xff8c8c8a);
		mTxtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
		mTxtDesc.setMaxLines(2);
		texts.addView(mTxtDesc);
		mBtnGet = new TextView(context);
		mBtnGet.setText("下载");
		mBtnGet.setTextColor(0xffffffff);
		mBtnGet.setBackgroundColor(0xff32bea0);
		mBtnGet.setPadding(pad, pad / 2, pad, pad / 2);
		addView(mBtnGet);
		mBtnGet.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An item with no address makes the button do nothing.
				if(curItem != null && curItem.getAppDownloadUrl() != null)
				{
					Utils.openUrl(getContext(), curItem.getAppDownloadUrl());
				}
			}
		});
	}

	/**
	 * Shows item; an icon not loaded yet is asked of the market's loader.
	 */
	public void initItem(AppItemInfo item)
	{
		curItem = item;
		mTxtName.setText(item.getAppName());
		mTxtDesc.setText(item.getAppDesc());
		// A reused row would otherwise keep showing the previous app's icon until this one is
		// found.
		mImgAppIcon.setImageBitmap(null);
		mImgAppIcon.setBackgroundColor(0xffdcdcdc);
		String url = item.getAppIconUrl();
		// With no icon address the row keeps the grey placeholder and nothing is queued.
		if(url == null)
		{
			return;
		}
		Bitmap bm = AppMarketCache.getCurAppIcon(url);
		if(bm != null)
		{
			mImgAppIcon.setImageBitmap(bm);
			mImgAppIcon.setBackgroundDrawable(null);
		}
		else
		{
			// The request carries the file where ImageSaveUtils keeps this icon. The row does not
			// refresh itself here; a later initItem shows the icon once getCurAppIcon returns it.
			AppMarketCache.getCurQueue().addItem(new AsynImageInfo(null, url, ImageSaveUtils.getIconPath(url), item.getAppName()));
			CacheImages.getAsynImageLoaderInstance().loadImage(LOAD_COUNT);
		}
	}
}
