/*
 * Sets the brightness of one activity's window only, through that window's attributes. The
 * constructor keeps nothing, so one instance serves any activity.
 */
package cn.garmevio.camera3;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Lights the screen fully while the camera shows, and gives the user's brightness back.
 */
public class BrightnessUtils
{
	public BrightnessUtils(Context context)
	{
	}

	public void setBrightnessToMax(Activity activity)
	{
		setBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
	}

	public void resetToDefault(Activity activity)
	{
		setBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
	}

	private void setBrightness(Activity activity, float value)
	{
		// The attributes are read, changed and written back, since a change takes effect only
		// through setAttributes.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = value;
		activity.getWindow().setAttributes(lp);
	}
}
