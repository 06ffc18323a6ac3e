package cn.garmevio.cameracs;

import android.content.Context;

import my.zaldeZo.PressedButton;

/**
 * A button that shows a state (focus or ready) that its owner sets; with disableTouchEvent a
 * press no longer changes the picture.
 */
public class StateButton extends PressedButton {
	private boolean mTouchDisabled = false;

	public StateButton(Context context) {
		super(context);
	}

	public void disableTouchEvent() {
		mTouchDisabled = true;
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(mTouchDisabled ? false : pressed);
	}
}
