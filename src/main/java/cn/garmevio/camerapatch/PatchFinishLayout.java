/*
 * Builds a dialog body with a bold title at the top and one image button at the bottom, sized for
 * the screen. A click on the button is forwarded to the DialogInterface listener with mDialog and
 * the button id, after which mDialog is dismissed; the host must set mDialog for that dismiss to
 * happen.
 */
package cn.garmevio.camerapatch;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import my.Share.ShareFrame;
import my.zaldeZo.ImageButton;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class PatchFinishLayout extends RelativeLayout
{
	public static final int ID_BTN_CLOSE = 4112;
	public static final int ID_BTN_OK = 4113;
	public static final int ID_BTN_SETTING = 4114;
	
	public Dialog mDialog = null;

	public ProgressDialog mProgressDialog = null;

	private ImageButton mBtnOk;

	private TextView mTxtTitle;

	private DialogInterface.OnClickListener mListener;

	public PatchFinishLayout(Context context) {
		super(context);
		initialize(context);
	}

	public PatchFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public PatchFinishLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	protected void initialize(Context context)
	{
		this.setBackgroundResource(R.drawable.dialog_blessedit_bg);
		// Screen width in resScale units over 360: width 540 with resScale 2 gives 270 / 360 =
		// 0.75, and the margins shrink by that.
		float deviceScale = ShareData.m_screenWidth/ShareData.m_resScale/360.0f;
		float scale = deviceScale;
		// Capped at 1 so margins never grow past their 720P size on wider screens.
		if(scale > 1)
		{
			scale = 1f;
		}
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativeParams.topMargin = (int)(Utils.getRealPixel_720P(58) * scale);
		mTxtTitle = new TextView(context);
		mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		mTxtTitle.getPaint().setFakeBoldText(true);
		mTxtTitle.setText("好了，校正完成");
		mTxtTitle.setTextColor(0xff000000);
		this.addView(mTxtTitle, relativeParams);
		
		relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeParams.bottomMargin = (int)(Utils.getRealPixel_720P(52) * scale);
		mBtnOk = new ImageButton(context);
		// At full scale the drawables are used as they are; below it, scaled bitmaps are made from
		// them for this screen.
		if(deviceScale >= 1)
		{
			mBtnOk.setButtonImage(R.drawable.camera_patch_dialog_close, R.drawable.camera_patch_dialog_close_hover);
		}
		else
		{
			Bitmap backbmp = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.camera_patch_dialog_close, ShareData.m_screenWidth, ShareData.m_resScale);
			Bitmap backhover = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.camera_patch_dialog_close_hover, ShareData.m_screenWidth, ShareData.m_resScale);
			mBtnOk.setButtonImage(backbmp, backhover);
		}
		mBtnOk.setId(ID_BTN_OK);
		mBtnOk.setOnClickListener(mOnClickListener);
		this.addView(mBtnOk, relativeParams);
	}
	
	/**
	 * Takes a DialogInterface listener, so it overloads rather than replaces
	 * View.setOnClickListener.
	 */
	public void setOnClickListener(DialogInterface.OnClickListener listener)
	{
		mListener = listener;
	}

	/**
	 * Assigned as a field initializer, which runs after super() and before the constructor calls
	 * initialize(), so the button is given a non-null listener.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// mDialog is passed even when null, and the dismiss happens only while a listener is
			// set.
			if (mListener != null) {
				mListener.onClick(mDialog, v.getId());
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		}
	};
	
}
