package cn.garmevio.camera3;

import android.hardware.Camera;

/**
 * Holds the one camera the program has open; opening another releases it first.
 */
public class CameraHolder
{
	private static CameraHolder sInstance;
	private Camera mCamera;
	private int mCameraId = -1;

	public static synchronized CameraHolder instance()
	{
		if(sInstance == null)
		{
			sInstance = new CameraHolder();
		}
		return sInstance;
	}

	/**
	 * The camera id, open; throws when the device refuses it.
	 */
	public synchronized Camera open(int cameraId)
	{
		if(mCamera != null && mCameraId == cameraId)
		{
			return mCamera;
		}
		release();
		mCamera = Camera.open(cameraId);
		mCameraId = cameraId;
		return mCamera;
	}

	public synchronized void release()
	{
		if(mCamera != null)
		{
			mCamera.release();
			mCamera = null;
			mCameraId = -1;
		}
	}
}
