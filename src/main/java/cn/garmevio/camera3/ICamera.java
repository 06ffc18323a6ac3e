package cn.garmevio.camera3;

import android.hardware.Camera;

/**
 * What CameraView asks of and tells the page that shows it.
 */
public interface ICamera
{
	/** No shutter sound. */
	boolean isSlientTake();

	/** The preview stops after a shot (the last shot of the mode). */
	boolean isStopPreviewAfterTake();

	/** Applies the patch's preview and picture sizes; true if either was set. */
	boolean patchPreAndPicSize(Camera.Parameters parameters);

	/** Applies the sizes the user fixed in the settings; true if either was set. */
	boolean setOtherPreAndPicSize(Camera.Parameters parameters);

	boolean isScene();

	/** The preview and picture keep 4:3. */
	boolean isForce43(boolean front);

	/** The corrections added to the preview's and the picture's turn. */
	int getPatchPreDegree();

	int getPatchPicDegree();

	/** The first preview started (on the prepare thread), or failed. */
	void onStartPreviewInThread(boolean success, int cameraId);

	/** The preview started again after a resume or a switch, or failed. */
	void onStartPreviewOnUI(boolean success, int cameraId);

	void onSwitchCameraType(int cameraId);

	void onAutoFocusFinish(boolean succed);

	void onPictureTakenStart();

	void onPictureTaken(CameraJpegData jpegItem);

	void onPictureTakenFailed();

	void onCameraUsingError(String errMsg);

	void onCameraOpenError(String errMsg);

	void onPreviewFrame(byte[] data);
}
