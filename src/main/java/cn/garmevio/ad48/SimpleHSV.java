/*
 * A horizontal scrolling strip built from a list of Items inside one LinearLayout row. An item
 * with text becomes a logo above a colored label. Any other item becomes a clickable icon with a
 * hidden selection background. Clicking an icon moves the highlight to it when isCanOnclick is
 * true and forwards the item to the callback. setData fills the row, and removeAll empties it and
 * drops the callback.
 */
package cn.garmevio.ad48;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;

import my.zaldeZo.R;

public class SimpleHSV extends HorizontalScrollView {

	private LinearLayout mFr;
	private ArrayList<Item> mDatas;
	private SimpleHSVCallBack cb;
	/**
	 * Static, so it is shared by every instance; setting it to false makes every strip ignore
	 * clicks.
	 */
	public static boolean m_uiEnable = true;
	/**
	 * Holds the uri of the highlighted item, and highlights are matched by uri. If several icon
	 * items share that uri, a click clears the highlight on all of them.
	 */
	private int select = 0;
	/**
	 * Never reset, so only the first icon item of the first showData call gets the initial
	 * highlight.
	 */
	private boolean once = true;
	public static class Item
	{
		int uri;//功能
		String text;//文字
		int logo;//logo
		int res;
		boolean isCanOnclick;
		int style;
		Object ex;
		float[] otherDatas;
	}
	public SimpleHSV(Context context)
	{
		super(context);
		initUI();
	}
	
	public SimpleHSV(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}
	
	public SimpleHSV(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initUI();
	}
	
	public void initUI()
	{
		// mFr is the scroll view's single child and wraps its content, so the row can grow wider
		// than the screen.
		this.setHorizontalScrollBarEnabled(false);
		mFr = new LinearLayout(getContext());
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mFr.setLayoutParams(fl);
		this.addView(mFr);
	}
	
	public void setData(ArrayList<Item> items,SimpleHSVCallBack cb)
	{
		mDatas = items;
		this.cb = cb;
		showData(items);
	}
	
	private void showData(ArrayList<Item> items)
	{
		// New children are appended to the existing ones, so calling setData twice without
		// removeAll duplicates the strip.
		for (int i = 0; i < items.size(); i++) {
			final Item item = items.get(i);
			// A non-null text selects the label layout. These items get no click listener.
			if(item.text != null)
			{
				final LinearLayout itemlayout = new LinearLayout(getContext());
				itemlayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.leftMargin = ShareData.PxToDpi_xhdpi(10);
				itemlayout.setLayoutParams(ll);
				itemlayout.setTag(item);
				mFr.addView(itemlayout);
				
				ImageView img = new ImageView(getContext());
				LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(120), ShareData.PxToDpi_xhdpi(120));
				img.setLayoutParams(ll1);
				img.setImageResource(item.logo);
				itemlayout.addView(img);
				
				TextView text = new TextView(getContext());
				LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(120), LinearLayout.LayoutParams.WRAP_CONTENT);
				text.setLayoutParams(ll2);
				text.setText(item.text);
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(0xffffffff);
				text.setBackgroundColor(0xff1DCFA9);
				itemlayout.addView(text);
				
				// size the row to the text item's height once it has been measured
				itemlayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// The listener removes itself first so the height is applied once. If
						// there are several text items, the last one measured sets the row height.
						itemlayout.getViewTreeObserver().removeOnPreDrawListener(this);
						int height = itemlayout.getMeasuredHeight();
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFr.getLayoutParams();
						lp.height = height;

						mFr.setLayoutParams(lp);
						// Returning false cancels this draw pass, so the next frame is laid out
						// with the new height.
						return false;
					}
				});
			}
			else
			{
				FrameLayout frame = new FrameLayout(getContext());
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(116), ShareData.PxToDpi_xhdpi(126));
				ll.leftMargin = ShareData.PxToDpi_xhdpi(10);
				ll.gravity = Gravity.CENTER_VERTICAL;
				frame.setLayoutParams(ll);
				frame.setTag(item);
				mFr.addView(frame);
				frame.setOnClickListener(mOnclickListener);
				
				ImageView bk = new ImageView(getContext());
				FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(116), ShareData.PxToDpi_xhdpi(126));
				fl.gravity = Gravity.CENTER;
				bk.setLayoutParams(fl);
				// The background must stay child 0, because the click handler finds it with
				// getChildAt(0).
				bk.setBackgroundResource(R.drawable.ad46_select_btn);
				bk.setVisibility(View.GONE);
				frame.addView(bk);
				
				ImageView img = new ImageView(getContext());
				FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(110), ShareData.PxToDpi_xhdpi(120));
				fl1.gravity = Gravity.CENTER;
				img.setLayoutParams(fl1);
				img.setImageResource(item.logo);
				frame.addView(img);
				
				if(once){
					once = false;
					select = item.uri;
					bk.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	View.OnClickListener mOnclickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clicking the item that is already selected does nothing, and the callback is not
			// called. An item with isCanOnclick false still reaches the callback but leaves the
			// highlight where it was.
			if(m_uiEnable)
			{
				if(cb != null)
				{
					Item info = (Item) v.getTag();
					if(info.uri != select)//先移除原来的边框
					{
						if(info.isCanOnclick)
						{
							for (int i = 0; i < mFr.getChildCount(); i++) {
								Item item = (Item) mFr.getChildAt(i).getTag();
								if(item.isCanOnclick && item.uri == select)
								{
									FrameLayout frame = (FrameLayout) mFr.getChildAt(i);
									ImageView bk = (ImageView) frame.getChildAt(0);
									if(bk != null){
										bk.setVisibility(View.GONE);
									}	
								}
							}
							
							FrameLayout frame = (FrameLayout) v;
							ImageView bk = (ImageView) frame.getChildAt(0);
							if(bk != null){
								bk.setVisibility(View.VISIBLE);
							}
							
							select = info.uri;
						}
						cb.onItemClick((Item) v.getTag());
					}
				}
			}
		}
	};
	
	/**
	 * mDatas is the same list object that was passed to setData, so clear() empties the caller's
	 * list too.
	 */
	public void removeAll()
	{
		mFr.removeAllViews();
		if(mDatas != null)
		{
			mDatas.clear();
			mDatas = null;
		}
		if(cb != null)
		{
			cb = null;
		}
	}
	
	/**
	 * Package-private, so callbacks can only be implemented inside cn.garmevio.ad48.
	 */
	interface SimpleHSVCallBack{
		void onItemClick(Item item);
	}

}
