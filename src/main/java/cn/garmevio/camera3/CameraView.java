package cn.garmevio.camera3;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import my.zaldeZo.Utils;

/**
 * The camera's preview. It opens the camera (first on a prepare thread, later on the UI thread),
 * chooses the sizes, turns the preview as the camera and the page's correction say, and takes
 * the pictures, telling the page (ICamera) each step.
 */
public class CameraView extends SurfaceView implements Observer
{
	private final ICamera mICamera;
	private Camera mCamera;
	// the GL preview's texture (CameraViewGL), drawn instead of this view's surface
	private SurfaceTexture mTexture;
	private Camera.Parameters mParameters;
	private int mCameraId = 0;
	private Thread mPrepareThread;
	private boolean mPreviewing = false;
	private boolean mTaking = false;
	private boolean mEnableFocusByOrientation = true;
	private int mLastOrientation = 0;
	private int mZoom = 0;

	private final Camera.CameraInfo[] mInfos;

	public CameraView(Context context, ICamera camera)
	{
		super(context);
		mICamera = camera;
		// how each camera is mounted, read once
		mInfos = new Camera.CameraInfo[getNumberOfCameras()];
		for(int i = 0; i < mInfos.length; i++)
		{
			mInfos[i] = new Camera.CameraInfo();
			Camera.getCameraInfo(i, mInfos[i]);
		}
	}

	/**
	 * The camera to open; an id the device hasn't got opens the first camera.
	 */
	public void setStartCameraId(int cameraId)
	{
		mCameraId = cameraId < getNumberOfCameras() ? cameraId : 0;
	}

	public int getCameraId()
	{
		return mCameraId;
	}

	public int getNumberOfCameras()
	{
		return Camera.getNumberOfCameras();
	}

	public boolean isFront()
	{
		return getCameraInfo().facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	private Camera.CameraInfo getCameraInfo()
	{
		return mCameraId < mInfos.length ? mInfos[mCameraId] : new Camera.CameraInfo();
	}

	public void startPrepareThread()
	{
		mPrepareThread = new Thread()
		{
			@Override
			public void run()
			{
				mICamera.onStartPreviewInThread(openAndStart(), mCameraId);
			}
		};
		mPrepareThread.start();
	}

	public void joinPrepareThread()
	{
		if(mPrepareThread != null)
		{
			try
			{
				mPrepareThread.join();
			}
			catch(InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			mPrepareThread = null;
		}
	}

	/**
	 * Opens the camera, sets its sizes, flash, focus and turn, and starts the preview.
	 */
	private synchronized boolean openAndStart()
	{
		try
		{
			mCamera = CameraUtils.openCamera(mCameraId);
		}
		catch(RuntimeException e)
		{
			mCamera = null;
			mICamera.onCameraOpenError(String.valueOf(e.getMessage()));
			return false;
		}
		try
		{
			Camera.Parameters p = mCamera.getParameters();
			CameraSizeUtils.initScreenWH(Utils.sScreenW, Utils.sScreenH);
			p = CameraSizeUtils.computePreAndPicSize(p, mICamera.isForce43(isFront()));
			mICamera.patchPreAndPicSize(p);
			mICamera.setOtherPreAndPicSize(p);
			if(p.getSupportedFocusModes() != null && p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
			{
				p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			mCamera.setParameters(p);
			mParameters = mCamera.getParameters();
			mZoom = 0;
			mCamera.setDisplayOrientation(getPreviewDegree());
			if(mTexture != null)
			{
				mCamera.setPreviewTexture(mTexture);
			}
			else
			{
				mCamera.setPreviewDisplay(getHolder());
			}
			mCamera.setPreviewCallback(new Camera.PreviewCallback()
			{
				@Override
				public void onPreviewFrame(byte[] data, Camera camera)
				{
					mICamera.onPreviewFrame(data);
				}
			});
			mCamera.startPreview();
			mPreviewing = true;
			mICamera.onSwitchCameraType(mCameraId);
			return true;
		}
		catch(Exception e)
		{
			mICamera.onCameraUsingError(String.valueOf(e.getMessage()));
			return false;
		}
	}

	/**
	 * The camera draws its preview into texture from now on.
	 */
	public synchronized void setPreviewTexture(SurfaceTexture texture) throws IOException
	{
		mTexture = texture;
		if(mCamera != null)
		{
			mCamera.setPreviewTexture(texture);
		}
	}

	private int getPreviewDegree()
	{
		Camera.CameraInfo info = getCameraInfo();
		int degree = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - info.orientation) % 360 : info.orientation;
		return (degree + mICamera.getPatchPreDegree()) % 360;
	}

	/**
	 * The picture's turn: the camera's mounting and the phone's turn, plus the page's correction.
	 */
	private int getPictureDegree()
	{
		Camera.CameraInfo info = getCameraInfo();
		int degree = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? info.orientation - mLastOrientation + 360 : info.orientation + mLastOrientation;
		return (degree + mICamera.getPatchPicDegree()) % 360;
	}

	private synchronized void closeCamera()
	{
		if(mCamera != null)
		{
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			CameraHolder.instance().release();
			mCamera = null;
		}
		mPreviewing = false;
		mTaking = false;
	}

	/**
	 * Opens camera cameraId again on the UI thread (a switch, a new correction).
	 */
	public void switchCameraId(int cameraId)
	{
		joinPrepareThread();
		closeCamera();
		mCameraId = cameraId;
		mICamera.onStartPreviewOnUI(openAndStart(), mCameraId);
	}

	/** Switches to the other camera. */
	public void switchCamera()
	{
		switchCameraId(mCameraId == CameraType.CAMEARE_NORMAL && getNumberOfCameras() > 1 ? CameraType.CAMEARE_FRONT : CameraType.CAMEARE_NORMAL);
	}

	public void switchCamera(int cameraId)
	{
		if(cameraId != mCameraId)
		{
			switchCameraId(cameraId);
		}
	}

	public Camera.Parameters getParameters()
	{
		return mParameters;
	}

	/** The camera's parameters as they are now. */
	public Camera.Parameters getCurParameters()
	{
		return mCamera != null ? mCamera.getParameters() : mParameters;
	}

	public boolean isZoomSupported()
	{
		return mParameters != null && mParameters.isZoomSupported();
	}

	public int getMaxZoom()
	{
		return isZoomSupported() ? mParameters.getMaxZoom() : 0;
	}

	public boolean canZoomChange()
	{
		return mPreviewing && isZoomSupported();
	}

	/** progress 0 to 100 over the camera's zoom range. */
	public void setZoomByProgress(int progress)
	{
		setZoom(getMaxZoom() * progress / 100);
	}

	public void ZoomIn()
	{
		setZoom(mZoom + 1);
	}

	public void ZoomOut()
	{
		setZoom(mZoom - 1);
	}

	private void setZoom(int zoom)
	{
		if(canZoomChange())
		{
			mZoom = Math.max(0, Math.min(zoom, getMaxZoom()));
			Camera.Parameters p = mCamera.getParameters();
			p.setZoom(mZoom);
			mCamera.setParameters(p);
		}
	}

	public List<String> getFlashModesValues()
	{
		List<String> modes = mParameters != null ? mParameters.getSupportedFlashModes() : null;
		return modes != null ? modes : new ArrayList<String>();
	}

	public int getFlashSupportedModeNum()
	{
		return getFlashModesValues().size();
	}

	public boolean isFlashSupported()
	{
		return getFlashSupportedModeNum() > 1;
	}

	public void setFlashMode(String mode)
	{
		if(mCamera != null && getFlashModesValues().contains(mode))
		{
			Camera.Parameters p = mCamera.getParameters();
			p.setFlashMode(mode);
			mCamera.setParameters(p);
			mParameters = p;
		}
	}

	public boolean isEnableFocusByOrientation()
	{
		return mEnableFocusByOrientation;
	}

	public void setEnableFocusByOrientation(boolean enable)
	{
		mEnableFocusByOrientation = enable;
	}

	/** A touch meters rather than focuses: the camera can meter but not focus. */
	public boolean isMetering()
	{
		return mParameters != null && mParameters.getMaxNumMeteringAreas() > 0 && !canFocus();
	}

	private boolean canFocus()
	{
		return mParameters != null && Camera.Parameters.FOCUS_MODE_AUTO.equals(mParameters.getFocusMode());
	}

	public void doFocus(boolean force)
	{
		if(mCamera != null && mPreviewing && canFocus())
		{
			mCamera.autoFocus(new Camera.AutoFocusCallback()
			{
				@Override
				public void onAutoFocus(boolean success, Camera camera)
				{
					mICamera.onAutoFocusFinish(success);
				}
			});
		}
	}

	/**
	 * Meters on the touched point (x, y in view pixels), as the camera's -1000 to 1000 area.
	 */
	public void setFocusZone(String x, String y)
	{
		if(mCamera != null && getWidth() > 0 && getHeight() > 0)
		{
			int cx = Integer.parseInt(x) * 2000 / getWidth() - 1000;
			int cy = Integer.parseInt(y) * 2000 / getHeight() - 1000;
			Rect r = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100), Math.min(1000, cx + 100), Math.min(1000, cy + 100));
			List<Camera.Area> areas = new ArrayList<Camera.Area>();
			areas.add(new Camera.Area(r, 1000));
			Camera.Parameters p = mCamera.getParameters();
			p.setMeteringAreas(areas);
			mCamera.setParameters(p);
		}
	}

	public void setOrientationListener(OriEventListener listener)
	{
		if(listener != null)
		{
			listener.addObserver(this);
		}
	}

	@Override
	public void update(Observable o, Object orientation)
	{
		mLastOrientation = (Integer)orientation;
	}

	public int getLastOrientation()
	{
		return mLastOrientation;
	}

	public boolean canTakePicture()
	{
		return mCamera != null && !mTaking;
	}

	/**
	 * Takes a picture; the page gets it upright as a CameraJpegData, or hears that it failed.
	 */
	public void takePicture()
	{
		if(!canTakePicture())
		{
			return;
		}
		if(!mPreviewing)
		{
			mCamera.startPreview();
			mPreviewing = true;
		}
		mTaking = true;
		final int degree = getPictureDegree();
		final boolean front = isFront();
		Camera.ShutterCallback shutter = mICamera.isSlientTake() ? null : new Camera.ShutterCallback()
		{
			@Override
			public void onShutter()
			{
			}
		};
		mCamera.takePicture(shutter, null, new Camera.PictureCallback()
		{
			@Override
			public void onPictureTaken(byte[] data, Camera camera)
			{
				mTaking = false;
				mPreviewing = false;
				if(!mICamera.isStopPreviewAfterTake())
				{
					camera.startPreview();
					mPreviewing = true;
				}
				if(data == null || data.length == 0)
				{
					mICamera.onPictureTakenFailed();
					return;
				}
				mICamera.onPictureTakenStart();
				mICamera.onPictureTaken(new CameraJpegData(data, degree, front));
			}
		});
	}

	public boolean onBackPressed()
	{
		return false;
	}

	public void onStart()
	{
	}

	public void onStop()
	{
	}

	/** The camera is freed while the program is away. */
	public void onPause()
	{
		joinPrepareThread();
		closeCamera();
	}

	public void onResume()
	{
		if(mCamera == null)
		{
			mICamera.onStartPreviewOnUI(openAndStart(), mCameraId);
		}
	}

	public void onClose()
	{
		onPause();
		OriEventListener.getInstance().deleteObserver(this);
	}
}
