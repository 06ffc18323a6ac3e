package cn.garmevio.camera3;

import android.hardware.Camera;

/**
 * A size that the camera reports.
 */
public class CameraSize extends MySize
{
	public CameraSize(Camera.Size size)
	{
		super(size.width, size.height);
	}
}
