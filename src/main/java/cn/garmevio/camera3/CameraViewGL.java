/*
 * Shows the camera preview through an OpenGL ES 2 chain. A hidden CameraView opens the camera and
 * feeds its frames into a SurfaceTexture made on the GL thread, and each new frame asks for a
 * redraw. onDrawFrame then latches the frame into the external texture and hands it to
 * PFbeautyWrap's beauty and colour-filter chain. Camera controls called on this view go straight
 * to the hidden CameraView, and CameraView's callbacks come back here as ICamera before being
 * passed to the page's ICamera. The photo callback first runs the JPEG through the live filter's
 * colour table, and a camera switch sets the chain's rotation before the page hears of it.
 */
package cn.garmevio.camera3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import cn.garmevio.pgles.PFColorFilterJasmine;
import cn.garmevio.pgles.PFbeautyWrap;
import my.zaldeZo.ConfigInfo;
import my.zaldeZo.Configure;

/**
 * The camera's preview drawn with OpenGL ES: each frame goes through PFbeautyWrap's chain (beauty,
 * then the live colour filter) onto this view. A CameraView that is not shown works the camera
 * and tells this view each step, which passes it on to the page; a photo taken goes through the
 * live filter's colour table in Java before the page gets it.
 */
public class CameraViewGL extends GLSurfaceView implements GLSurfaceView.Renderer, ICamera, SurfaceTexture.OnFrameAvailableListener
{
	/**
	 * The page's callbacks: every ICamera call this view gets from CameraView ends up here.
	 */
	private final ICamera mICamera;
	/**
	 * Never shown on screen; it drives the camera and reports back to this view, which it was
	 * given as its ICamera.
	 */
	private final CameraView mCamera;
	final PFbeautyWrap mBeauty;
	private SurfaceTexture mTexture;
	/**
	 * Name of the external OES texture that the SurfaceTexture fills; a new one is made each time
	 * the surface is created.
	 */
	private int mTextureId;

	public CameraViewGL(Context context, ICamera camera)
	{
		super(context);
		mICamera = camera;
		mCamera = new CameraView(context, this);
		mBeauty = new PFbeautyWrap(context);
		// GLSurfaceView needs the client version set before setRenderer, and the render mode can
		// only be set after it.
		setEGLContextClientVersion(2);
		setRenderer(this);
		// Frames are drawn only on requestRender, which onFrameAvailable and set_color_filter
		// call.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		// the beauty and the filter that the user chose last time
		ConfigInfo info = Configure.getConfigInfo();
		enable_beauty(info.boolOpenBeauty);
		set_color_filter(info.mFilterColor);
	}

	/** Beauty off leaves the frames as the camera gives them. */
	public void enable_beauty(boolean on)
	{
		// On passes 0.0005 and 0.9 to the chain; off passes 0 for both.
		mBeauty.set_beauty_param(on ? 0.0005f : 0, on ? 0.9f : 0);
	}

	/** The live colour filter, 0 to 9; -1 for none. */
	public void set_color_filter(int id)
	{
		// For example, id 3 stores 3 and turns the filter on, while -1 stores -1 and turns it off.
		mBeauty.color_filter_id = id;
		mBeauty.enableColorFilter(id >= 0);
		// Redraws the last frame at once, so the change shows without waiting for the camera's
		// next frame.
		requestRender();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// Runs on the GL thread each time the surface is created, so the texture and the chain's
		// GL objects belong to the current context.
		int[] tex = new int[1];
		GLES20.glGenTextures(1, tex, 0);
		mTextureId = tex[0];
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// The old texture is kept until the camera has been pointed at the new one, and only then
		// released.
		SurfaceTexture oldTexture = mTexture;
		mTexture = new SurfaceTexture(mTextureId);
		mTexture.setOnFrameAvailableListener(this);
		try
		{
			mCamera.setPreviewTexture(mTexture);
		}
		catch(IOException e)
		{
			// String.valueOf turns a null message into the text "null" rather than passing null
			// on.
			mICamera.onCameraUsingError(String.valueOf(e.getMessage()));
		}
		if(oldTexture != null)
		{
			oldTexture.release();
		}
		mBeauty.init();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		GLES20.glViewport(0, 0, width, height);
		// The chain draws to the whole surface, so its output size follows every resize.
		mBeauty.onOutputSizeChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		// Must run on the GL thread; it latches the newest camera frame into mTextureId, so the
		// draw below shows it.
		mTexture.updateTexImage();
		// the chain draws with its own quad and coordinates
		mBeauty.draw(mTextureId, null, null);
	}

	@Override
	public void onFrameAvailable(SurfaceTexture texture)
	{
		// May be called from another thread; requestRender only asks the GL thread to call
		// onDrawFrame.
		requestRender();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// touches are placed on the camera by the hidden view's size
		mCamera.layout(0, 0, w, h);
	}

	// the camera, worked by the hidden CameraView

	public void setStartCameraId(int cameraId)
	{
		mCamera.setStartCameraId(cameraId);
	}

	public int getCameraId()
	{
		return mCamera.getCameraId();
	}

	public int getNumberOfCameras()
	{
		return mCamera.getNumberOfCameras();
	}

	public boolean isFront()
	{
		return mCamera.isFront();
	}

	public void startPrepareThread()
	{
		mCamera.startPrepareThread();
	}

	public void joinPrepareThread()
	{
		mCamera.joinPrepareThread();
	}

	public void switchCameraId(int cameraId)
	{
		mCamera.switchCameraId(cameraId);
	}

	/** Switches to the other camera; returns the camera now open. */
	public int switchCamera()
	{
		// The id is read after the switch, so the caller gets the camera now open, not the one
		// before.
		mCamera.switchCamera();
		return mCamera.getCameraId();
	}

	public void switchCamera(int cameraId)
	{
		mCamera.switchCamera(cameraId);
	}

	public Camera.Parameters getParameters()
	{
		return mCamera.getParameters();
	}

	public Camera.Parameters getCurParameters()
	{
		return mCamera.getCurParameters();
	}

	public boolean isZoomSupported()
	{
		return mCamera.isZoomSupported();
	}

	public int getMaxZoom()
	{
		return mCamera.getMaxZoom();
	}

	public void ZoomIn()
	{
		mCamera.ZoomIn();
	}

	public void ZoomOut()
	{
		mCamera.ZoomOut();
	}

	public List<String> getFlashModesValues()
	{
		return mCamera.getFlashModesValues();
	}

	public int getFlashSupportedModeNum()
	{
		return mCamera.getFlashSupportedModeNum();
	}

	public boolean isFlashSupported()
	{
		return mCamera.isFlashSupported();
	}

	public void setFlashMode(String mode)
	{
		mCamera.setFlashMode(mode);
	}

	public void setEnableFocusByOrientation(boolean enable)
	{
		mCamera.setEnableFocusByOrientation(enable);
	}

	public boolean isMetering()
	{
		return mCamera.isMetering();
	}

	public void doFocus(boolean force)
	{
		mCamera.doFocus(force);
	}

	public void setFocusZone(String x, String y)
	{
		mCamera.setFocusZone(x, y);
	}

	public void setOrientationListener(OriEventListener listener)
	{
		mCamera.setOrientationListener(listener);
	}

	public int getLastOrientation()
	{
		return mCamera.getLastOrientation();
	}

	public boolean canTakePicture()
	{
		return mCamera.canTakePicture();
	}

	public void takePicture()
	{
		mCamera.takePicture();
	}

	public boolean onBackPressed()
	{
		return mCamera.onBackPressed();
	}

	public void onStart()
	{
		mCamera.onStart();
	}

	public void onStop()
	{
		mCamera.onStop();
	}

	@Override
	public void onPause()
	{
		// The camera is paused before the GL thread; onResume keeps the reverse order, resuming
		// the GL thread before the camera.
		mCamera.onPause();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mCamera.onResume();
	}

	public void onClose()
	{
		mCamera.onClose();
	}

	// what the camera tells, passed on to the page

	/**
	 * The photo goes through the live colour filter's tables, as the preview showed it.
	 */
	@Override
	public void onPictureTaken(CameraJpegData jpegItem)
	{
		// With no live filter the photo is not decoded and its bytes go on unchanged; a decode
		// that fails also leaves them unchanged.
		PFColorFilterJasmine filter = mBeauty.get_color_filter();
		BitmapFactory.Options op = new BitmapFactory.Options();
		// Decoded as mutable so the filter can write its pixels.
		op.inMutable = true;
		Bitmap bmp = filter != null ? BitmapFactory.decodeByteArray(jpegItem.data, 0, jpegItem.data.length, op) : null;
		if(bmp != null)
		{
			filter.filterBitmap(bmp);
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			// Re-encoded at quality 100, and the bitmap is recycled at once; the new bytes replace
			// jpegItem.data so the page gets the filtered picture.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
			bmp.recycle();
			jpegItem.data = jpeg.toByteArray();
		}
		// Reached in every case, whether or not the photo was filtered.
		mICamera.onPictureTaken(jpegItem);
	}

	@Override
	public boolean isSlientTake()
	{
		return mICamera.isSlientTake();
	}

	@Override
	public boolean isStopPreviewAfterTake()
	{
		return mICamera.isStopPreviewAfterTake();
	}

	@Override
	public boolean patchPreAndPicSize(Camera.Parameters parameters)
	{
		return mICamera.patchPreAndPicSize(parameters);
	}

	@Override
	public boolean setOtherPreAndPicSize(Camera.Parameters parameters)
	{
		return mICamera.setOtherPreAndPicSize(parameters);
	}

	@Override
	public boolean isScene()
	{
		return mICamera.isScene();
	}

	@Override
	public boolean isForce43(boolean front)
	{
		return mICamera.isForce43(front);
	}

	@Override
	public int getPatchPreDegree()
	{
		return mICamera.getPatchPreDegree();
	}

	@Override
	public int getPatchPicDegree()
	{
		return mICamera.getPatchPicDegree();
	}

	@Override
	public void onStartPreviewInThread(boolean success, int cameraId)
	{
		mICamera.onStartPreviewInThread(success, cameraId);
	}

	@Override
	public void onStartPreviewOnUI(boolean success, int cameraId)
	{
		mICamera.onStartPreviewOnUI(success, cameraId);
	}

	@Override
	public void onSwitchCameraType(int cameraId)
	{
		// the chain turns the frames for this camera
		mBeauty.set_Rotation(cameraId);
		// The page hears of the switch only after the chain's rotation has been set for the new
		// camera.
		mICamera.onSwitchCameraType(cameraId);
	}

	@Override
	public void onAutoFocusFinish(boolean succed)
	{
		mICamera.onAutoFocusFinish(succed);
	}

	@Override
	public void onPictureTakenStart()
	{
		mICamera.onPictureTakenStart();
	}

	@Override
	public void onPictureTakenFailed()
	{
		mICamera.onPictureTakenFailed();
	}

	@Override
	public void onCameraUsingError(String errMsg)
	{
		mICamera.onCameraUsingError(errMsg);
	}

	@Override
	public void onCameraOpenError(String errMsg)
	{
		mICamera.onCameraOpenError(errMsg);
	}

	@Override
	public void onPreviewFrame(byte[] data)
	{
		mICamera.onPreviewFrame(data);
	}
}
