/*
 * Shows a heading text above at most three rows of tappable topic buttons, packed left to right by
 * an estimated width. setTheme fills the heading. setTopics builds the rows, and starts a new
 * horizontal row whenever the next topic's estimated width is more than what is left in the
 * current row. Each button stores the topic's description as its URL and opens it with an
 * ACTION_VIEW intent through the hosting Activity.
 */
package my.Share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.statistics.TongJi2;

import java.util.ArrayList;

import my.WeiboTopic.TopicItem;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

	public class NetworkLayout extends LinearLayout{
	
	private LinearLayout mUrlFrame;
	private TextView mTheme;	
	/**
	 * Holds the list last passed to setTopics. Buttons read their text and URL from it by index
	 * while the rows are built.
	 */
	ArrayList<TopicItem> mTopics;
	
	public NetworkLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.setOrientation(VERTICAL);
		
		mTheme = new TextView(context);
		mTheme.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		mTheme.setTextColor(0xff519816);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.addView(mTheme, ll);
		
		mUrlFrame = new LinearLayout(context);		
		mUrlFrame.setOrientation(VERTICAL);
		ll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(mUrlFrame, ll);
	}

	public void setTheme(String theme) {
		if(theme != null){
			mTheme.setText(theme);
		}		
	}

	public void setTopics(ArrayList<TopicItem> itemList) {				
		
		// A null or empty list leaves the view as it is, including any rows built before.
		if(itemList == null || itemList.size() <= 0)	return;
		
		mTopics = itemList;
		
		int size = mTopics.size();
		LinearLayout buttonFrame = null;
		int num = 0;
		// ScreenW is the pixel width still free in the current row: the screen width minus 27 real
		// pixels, reset each time a new row starts.
		int ScreenW = Utils.getScreenW() - Utils.getRealPixel(27);
		int layoutNum = 0;
				
		for(int i = 0; i < size; i++){
			if(itemList.get(i).getTopic() == null || itemList.get(i).getTopic().length() == 0) continue;
			// num counts the buttons in the current row, and zero means a row must be opened
			// first. Once three rows exist, the method returns and the remaining topics are not
			// shown.
			if(num == 0){				
				layoutNum++;
				if(layoutNum <= 3){
					buttonFrame = new LinearLayout(getContext());
					buttonFrame.setOrientation(HORIZONTAL);
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					ll.topMargin = Utils.getRealPixel(12);
					mUrlFrame.addView(buttonFrame, ll);
					
					ScreenW = Utils.getScreenW() - Utils.getRealPixel(27);
				}else{
					return;
				}	
			}			

			final String tmpStr = itemList.get(i).getTopic();
			if(tmpStr != null && tmpStr.length() > 0){
				int en = ShareFrame.getEnglishNumber(tmpStr);
				int cn = itemList.get(i).getTopic().length() - en;
				// Estimated button width: 10dp per non-Latin char, 6dp per Latin char, plus padding
				if((ScreenW - (20 + cn * 10 + en * 6) * Utils.sDensity) > 0){
					num++;
					boolean addRightMargin = false;
					if((ScreenW - (20 + cn * 10 + en * 6) * Utils.sDensity)  > 4 * Utils.sDensity){
						addRightMargin = true;
					}					
					
					ScreenW = (int) (ScreenW - (24 + cn * 10 + en * 6) * Utils.sDensity);
				
					final TopicButton button = new TopicButton(getContext());
					button.setText(mTopics.get(i).getTopic());
					button.setUrl(mTopics.get(i).getDescription());
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					if(addRightMargin){
						ll.rightMargin = Utils.getRealPixel(6);	
					}					
					
					buttonFrame.addView(button, ll);				
					
					button.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							TongJi2.AddCountByRes(getContext(), R.integer.分享_点击推送内容);
							final Uri uri = Uri.parse(button.getUrl());
							final Intent it = new Intent(Intent.ACTION_VIEW, uri);
							// getContext() is cast to Activity, so this view must be created with
							// an Activity context.
							Activity fa = (Activity)getContext();
							if(fa != null){
								fa.startActivity(it);
							}
						}					
					});
				}else if(num == 0){
					// A topic wider than an empty row is dropped together with that empty row.
					mUrlFrame.removeView(buttonFrame);
					// The removed row does not count toward the three-row limit.
					layoutNum--;
				}else{
					// Doesn't fit: start a new row and retry this topic
					num = 0;
					// i-- makes the loop revisit this topic. Because num is back at 0, the next
					// pass opens a new row, or returns if three rows already exist.
					i--;
				}
			}		
		}
	}
}
