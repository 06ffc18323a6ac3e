/*
 * Camera preset whose own setup step stores a one-second capture mode and a 1:1 preview ratio,
 * passes 4 to setMaxNum, and reports that the remaining count is shown.
 */
package cn.garmevio.cameraconfig;

import android.content.Context;

public class LomoCamera extends BaseCamera
{
	protected LomoCamera(Context context)
	{
		super(context);
	}

	@Override
	public void setDataBySelf()
	{
		setCaptureMode(TimeMode.CAPTURE_SECOND_ONE);
		setPreviewRatio(RatioMode.RATIO_11);
		setMaxNum(4);
	}
	
	@Override
	public boolean isShowRemainingNum() {
		return true;
	}

}
