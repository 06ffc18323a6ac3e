/*
 * Shows white text centred in an inner frame that is at least 40 scaled px square, for short
 * on-screen indicators. The setters forward to the inner TextView, except background changes,
 * which go to the inner frame so the background wraps the text rather than the whole view.
 */
package cn.garmevio.cameracs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import my.zaldeZo.Utils;

public class CameraTextToast extends FrameLayout {
	private FrameLayout mLayoutToast;
	private TextView mTxtIndicator;

	public CameraTextToast(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		LayoutParams p = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mLayoutToast = new FrameLayout(context);
		// Keeps the background at least 40 scaled px square even for very short text.
		mLayoutToast.setMinimumHeight(Utils.getRealPixel(40));
		mLayoutToast.setMinimumWidth(Utils.getRealPixel(40));
		this.addView(mLayoutToast, p);

		p = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		// This margin is in raw pixels and is not scaled like the other sizes.
		p.bottomMargin = 2;
		mTxtIndicator = new TextView(context);
		// The one-argument setTextSize uses sp units.
		mTxtIndicator.setTextSize(40);
		mTxtIndicator.setTextColor(Color.WHITE);
		mLayoutToast.addView(mTxtIndicator, p);
	}

	public void setTextSize(float size) {
		mTxtIndicator.setTextSize(size);
	}
	public void setTextSize(int unit, float size) {
		mTxtIndicator.setTextSize(unit, size);
	}

	/**
	 * Shows the int as its decimal digits.
	 */
	public void setText(int txt) {
		mTxtIndicator.setText(String.valueOf(txt));
	}

	public void setTextColor(int color) {
		mTxtIndicator.setTextColor(color);
	}

	public void setText(String strTxt) {
		mTxtIndicator.setText(strTxt);
	}

	/**
	 * Puts the background on the inner frame, so this view's own background is never set through
	 * this method.
	 */
	public void setBackgroundResource(int xBgId) {
		mLayoutToast.setBackgroundResource(xBgId);
	}

	public void setFakeBoldText(boolean isBold){
		mTxtIndicator.getPaint().setFakeBoldText(isBold);
	}


}
