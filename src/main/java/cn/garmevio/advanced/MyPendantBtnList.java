/*
 * Extends a SimpleBtnList100 button list with three item views, each built from an ItemInfo by
 * setData: a text item with a corner badge, a download-more item, and a recommend item that can
 * also show an image. Colors, text size and badge offset are static fields shared by every item in
 * every list, so they must be set before setData, SetOut or SetOver run to take effect. The badge
 * methods look up items in the inherited m_datas, by position or by m_uri. They load one badge
 * bitmap per list on first use, from the per-instance def_new_res.
 */
package cn.garmevio.advanced;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tsv100.SimpleBtnList100;

import my.zaldeZo.R;

public class MyPendantBtnList extends SimpleBtnList100{

	/**
	 * Reserved uri values for the download-more and recommend entries, which SetNewByUri can
	 * target like any other uri.
	 */
	public static final int DOWNLOAD_ITEM_URI = -14;		// 下载更多按钮，uri
	public static final int RECOMMEND_ITEM_URI = -15;		// 推荐，uri
	/**
	 * Shared by every item of every list: text_out_color is applied in setData and SetOut, and
	 * text_over_color in DefaultItem.SetOver.
	 */
	public static int text_out_color = 0xff8c8c8c;
	public static int text_over_color = 0xff32bea0;
	/**
	 * Text size in dip, applied by setData in all three item types.
	 */
	public static float text_size = 12;
	/**
	 * Badge offset in pixels from the item's top-left corner, truncated to int when setData builds
	 * the badge layout params; it is read only at setData time, so later changes do not move
	 * badges that already exist.
	 */
	public static float def_new_x = 0; 			// new图标
	public static float def_new_y = 0; 			// new图标
	
	/**
	 * Decoded into m_newBmp on the first badge call; once that decode succeeds the bitmap is
	 * cached, so changing this value afterwards has no effect.
	 */
	public int def_new_res = 0;
	
	
	public MyPendantBtnList(Context context) {
		super(context);
	}
	
	public MyPendantBtnList(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public MyPendantBtnList(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	/**
	 * Badge bitmap shared by all DefaultItems of this list; while decoding fails it stays null and
	 * decoding is retried on each call.
	 */
	protected Bitmap m_newBmp;
	
	/**
	 * Shows or clears the badge of the item at index; an index outside 0..size-1, a null item or
	 * an item that is not a DefaultItem is ignored.
	 */
	public int SetNewByIndex(int index, boolean isShow){
		int out = -1;
		if(m_datas != null){
			int len = m_datas.size();
			if(index >=0 && index < len){
				Item temp = m_datas.get(index);
				if(temp != null){
					if(m_newBmp == null){
						// Loaded on the first call, whether showing or hiding, and reused by later
						// calls.
						m_newBmp = BitmapFactory.decodeResource(getResources(), def_new_res);
					}
					// Showing needs the bitmap, so if decoding failed the badge stays as it was.
					if(isShow && m_newBmp != null){
						if(temp instanceof DefaultItem){
							DefaultItem tempItem = (DefaultItem)temp;
							tempItem.mNewIcon.setImageBitmap(m_newBmp);
						}
						
					}
					else if(!isShow){
						// Hiding only clears the image and does not need the bitmap, so it still
						// works when decoding failed.
						if(temp instanceof DefaultItem){
							DefaultItem tempItem = (DefaultItem)temp;
							tempItem.mNewIcon.setImageBitmap(null);
						}
					}
				}
			}
		}
		return out;
	}
	

	/**
	 * Scans m_datas in order for the first item whose m_uri equals uri and passes its index to
	 * SetNewByIndex. Later items with the same uri are left unchanged, and when nothing matches no
	 * badge changes.
	 */
	public int SetNewByUri(int uri, boolean isShow){
		int out = -1;
		if(m_datas != null){
			int len = m_datas.size();
			for(int i = 0; i < len; i++){
				if(m_datas.get(i).m_uri == uri){
					out = SetNewByIndex(i, isShow);
					break;
				}
			}
		}
		return out;
	}
	
	/**
	 * Data passed to an item's setData: the uri the item stores and the label it shows.
	 */
	public static class ItemInfo{
		public int m_uri;
		public String m_name;
		public ItemInfo(int uri, String name){
			m_uri = uri;
			m_name = name;
		}
	}
	
	/**
	 * Item with a centered label and a badge ImageView in its top-left corner. setData creates
	 * both child views, so it must run before the badge is used, and calling it again would add a
	 * second pair.
	 */
	public static class DefaultItem extends Item{
		public TextView mItemName;
		public ImageView mNewIcon;
		public DefaultItem(Context context) {
			super(context);
		}
		public DefaultItem(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		public DefaultItem(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		
		/**
		 * Sets the unselected background and color; the null check covers calls made before
		 * setData created the label.
		 */
		@Override
		public void SetOut(int index){
			super.SetOut(index);
			if(mItemName != null){
				mItemName.setBackgroundResource(R.drawable.framework_class_btn2_out);
				mItemName.setTextColor(text_out_color);
			}
		}
		
		/**
		 * The selected state uses the over background and text_over_color.
		 */
		@Override
		public void SetOver(int index){
			super.SetOver(index);
			if(mItemName != null){
				mItemName.setBackgroundResource(R.drawable.framework_class_btn2_over);
				mItemName.setTextColor(text_over_color);
			}
		}
		
		public void setData(ItemInfo itemInfo){
			this.m_uri = itemInfo.m_uri;
			
			// The label is centered in the item and starts in the out color until SetOut or
			// SetOver is called.
			mItemName = new TextView(getContext());
			mItemName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
			mItemName.setTextColor(text_out_color);
			mItemName.setText(itemInfo.m_name);
			mItemName.setGravity(Gravity.CENTER);
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.CENTER;
			mItemName.setLayoutParams(fl);
			addView(mItemName);
			
			// The badge starts empty; SetNewByIndex fills or clears it later.
			mNewIcon = new ImageView(getContext());
			mNewIcon.setScaleType(ImageView.ScaleType.CENTER);
			FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl1.gravity = Gravity.TOP | Gravity.LEFT;
			fl1.leftMargin = (int)def_new_x;
			fl1.topMargin = (int)def_new_y;
			mNewIcon.setLayoutParams(fl1);
			addView(mNewIcon);
			
			// Places the item in its parent row, vertically centered with 12 xhdpi pixels
			// (converted by ShareData.PxToDpi_xhdpi) of margin on both sides.
			LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_lp.gravity = Gravity.CENTER_VERTICAL;
			ll_lp.setMargins(ShareData.PxToDpi_xhdpi(12), 0, ShareData.PxToDpi_xhdpi(12), 0);
			setLayoutParams(ll_lp);
		}
	}
	
	/**
	 * Item with a label only; without a SetOver override, selecting it changes only what the base
	 * Item does.
	 */
	public static class DownloadMoreItem extends Item{
		public TextView mItemName;
		public DownloadMoreItem(Context context) {
			super(context);
		}
		public DownloadMoreItem(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		public DownloadMoreItem(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		
		@Override
		public void SetOut(int index){
			super.SetOut(index);
			if(mItemName != null){
				mItemName.setBackgroundResource(R.drawable.framework_pendant_downloadmore_btn);
				mItemName.setTextColor(text_out_color);
			}
		}
		
		public void setData(ItemInfo itemInfo){
			this.m_uri = itemInfo.m_uri;
			
			mItemName = new TextView(getContext());
			mItemName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
			mItemName.setTextColor(text_out_color);
			mItemName.setText(itemInfo.m_name);
			mItemName.setGravity(Gravity.CENTER);
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.CENTER;
			mItemName.setLayoutParams(fl);
			addView(mItemName);
			
			LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_lp.gravity = Gravity.CENTER_VERTICAL;
			// Only a right margin, unlike the margins on both sides of DefaultItem.
			ll_lp.setMargins(0, 0, ShareData.PxToDpi_xhdpi(12), 0);
			setLayoutParams(ll_lp);
		}
	}

	/**
	 * Item whose label and image share the same centered position; the image stays empty until
	 * setRemomendBmp is called after setData.
	 */
	public static class RecommendItem extends Item{
		public TextView mItemName;
		public ImageView mRecommendImage;
		public RecommendItem(Context context) {
			super(context);
		}
		public RecommendItem(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		public RecommendItem(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		
		@Override
		public void SetOut(int index){
			super.SetOut(index);
			if(mItemName != null){
				mItemName.setBackgroundResource(R.drawable.framework_pendant_recommend_btn);
				mItemName.setTextColor(text_out_color);
			}
		}
		
		/**
		 * The selected state keeps the same background as SetOut and changes only the text color.
		 */
		@Override
		public void SetOver(int index){
			super.SetOver(index);
			if(mItemName != null){
				mItemName.setBackgroundResource(R.drawable.framework_pendant_recommend_btn);
				mItemName.setTextColor(0xff32bea0);
			}
		}
		
		public void setData(ItemInfo itemInfo){
			this.m_uri = itemInfo.m_uri;
			
			mItemName = new TextView(getContext());
			mItemName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
			mItemName.setTextColor(text_out_color);
			mItemName.setText(itemInfo.m_name);
			mItemName.setGravity(Gravity.CENTER);
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.CENTER;
			mItemName.setLayoutParams(fl);
			addView(mItemName);
			
			mRecommendImage = new ImageView(getContext());
			mRecommendImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The image is 174 xhdpi pixels wide after conversion, and FIT_CENTER scales the
			// bitmap into that width while keeping its aspect ratio.
			FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(174), FrameLayout.LayoutParams.WRAP_CONTENT);
			fl1.gravity = Gravity.CENTER;
			mRecommendImage.setLayoutParams(fl1);
			addView(mRecommendImage);
			
			LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_lp.gravity = Gravity.CENTER_VERTICAL;
			// Only a left margin, of 22 xhdpi pixels after conversion.
			ll_lp.setMargins(ShareData.PxToDpi_xhdpi(22), 0, 0, 0);
			setLayoutParams(ll_lp);
		}
		
		/**
		 * Must be called after setData, which creates mRecommendImage; passing a null bmp clears
		 * the image.
		 */
		public void setRemomendBmp(Bitmap bmp){
			mRecommendImage.setImageBitmap(bmp);
		}
	}
}
