/*
 * Shows a dialog made of a background image with two invisible tap areas placed over it: a small
 * square near the top-right corner and a wider strip lower in the middle. Taps report EXIT or URL
 * to the SharePage.DialogListener. All sizes and margins are xhdpi pixel values converted by
 * ShareData.PxToDpi_xhdpi. dismiss drops the listener and context, so taps after dismissal do
 * nothing.
 */
package my.Share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.garmevio.tianutils.ShareData;

import my.zaldeZo.R;

public class YaSiLanDaiDialog extends Dialog
{
	/**
	 * These are the codes passed to the listener's onClick: EXIT from the corner area and URL from
	 * the middle strip.
	 */
	public static final int EXIT = 0;
	public static final int URL = 1;

	private SharePage.DialogListener mListener;
	private Context mContext;
	public YaSiLanDaiDialog(Context context, int theme)
	{
		super(context, theme);
		mContext = context;
	}
	
	public void setDialogListener(SharePage.DialogListener listener)
	{
		mListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout bg_frame = new FrameLayout(mContext);
		bg_frame.setBackgroundResource(R.drawable.sharepage_yasilandai_dialog);
		// The frame is fixed at 484 by 450 xhdpi pixels and centred, so the tap areas keep their
		// places relative to the background image.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(484), ShareData.PxToDpi_xhdpi(450));
		fl.gravity = Gravity.CENTER;
		bg_frame.setLayoutParams(fl);
		this.setContentView(bg_frame);
		
		// This plain View has no background or content, so it is an invisible hit area 48 pixels
		// square, 60 from the right and 38 from the top.
		View exit = new View(mContext);
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(48),ShareData.PxToDpi_xhdpi(48));
		fl1.gravity = Gravity.RIGHT | Gravity.TOP;
		fl1.rightMargin =ShareData.PxToDpi_xhdpi(60);
		fl1.topMargin = ShareData.PxToDpi_xhdpi(38);
		bg_frame.addView(exit,fl1);
		exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mListener != null)
				{
					mListener.onClick(EXIT);
				}
			}
		});
		
		// A second invisible hit area, 300 by 46, centred horizontally and 228 pixels from the top
		// of the frame.
		View text = new View(mContext);
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(300),ShareData.PxToDpi_xhdpi(46));
		fl2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		fl2.topMargin = ShareData.PxToDpi_xhdpi(228);
		bg_frame.addView(text,fl2);
		text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mListener != null)
				{
					mListener.onClick(URL);
				}
				
			}
		});
		
		
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing the listener makes both click handlers skip the callback after dismissal.
		mListener = null;
		mContext = null;
	}

}
