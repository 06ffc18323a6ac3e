/*
 * Builds a loading indicator: a centered horizontal row holding a small spinner followed by a
 * black 14dip text label that starts as "加载中....". The label is the only view kept in a field, so
 * setText can later replace its message.
 */
package my.RalraLin;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import my.zaldeZo.Utils;

public class MProgressBar extends LinearLayout {
	
	private  TextView mTxtMsg;
	
	public MProgressBar(Context context) {
		super(context);
		initBar(context);
	}


	private void initBar(Context context) {
		LayoutParams linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		LinearLayout mPBarLayout = new LinearLayout(context);
		mPBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		mPBarLayout.setGravity(Gravity.CENTER);
		addView(mPBarLayout, linearParams);
		
		 LayoutParams linearParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		 // Weight 1 lets the spinner take any spare width in the row.
		 linearParams1.weight = 1f;
		 
		 ProgressBar mProgressBar = new ProgressBar(context);
		 mProgressBar = new ProgressBar(context, null,
					android.R.attr.progressBarStyleSmall);
		 mPBarLayout.addView(mProgressBar, linearParams1);
		 
		 LayoutParams linearParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		 // The gap between spinner and label goes through Utils.getRealPixel2 rather than a raw
		 // pixel count.
		 linearParams2.leftMargin = Utils.getRealPixel2(10);
		 
		 mTxtMsg = new TextView(context);
		 mTxtMsg.setText("加载中....");
			mTxtMsg.setTextColor(Color.BLACK);
			mTxtMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		 mPBarLayout.addView(mTxtMsg, linearParams2);
		 
	}
	
	/**
	 * Works any time after construction, since the constructor always builds the label first.
	 */
	public void setText(String strMsg){
		mTxtMsg.setText(strMsg);
	}

}
