/*
 * A section header row holding one grey, left-aligned, vertically centered label inside a frame.
 * initItem only replaces the label text, so one instance can be reused for any header.
 */
package my.RalraLin;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.zaldeZo.Utils;

public class AtTagLayout extends RelativeLayout{

	private TextView mTxtTagInfo;//TextView
	
	private static final int ID_TAG_FLAYOUT=21;
	
	public AtTagLayout(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context){
		android.widget.RelativeLayout.LayoutParams relativeParams;
		
		relativeParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		FrameLayout tagBarFlayout=new FrameLayout(context);
		addView(tagBarFlayout, relativeParams);
		tagBarFlayout.setId(ID_TAG_FLAYOUT);
		
		android.widget.FrameLayout.LayoutParams frameParams;
		
		frameParams=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frameParams.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		mTxtTagInfo=new TextView(context);
		mTxtTagInfo.setTextColor(0xff8c8c8c);
		mTxtTagInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
		mTxtTagInfo.setGravity(Gravity.CENTER_VERTICAL);
		// The 34-unit left padding matches the left padding of the user part in AtItemLayout, so
		// header letters line up with the row content.
		mTxtTagInfo.setPadding(Utils.getRealPixel_720P(34), 0, 0, 0);
		tagBarFlayout.addView(mTxtTagInfo, frameParams);
		
	}

	/**
	 * The caller passes the text to show; AtItemLayout passes the nickname already in upper case.
	 */
	public void initItem(String letter){
		mTxtTagInfo.setText(letter);
	}
	
}
