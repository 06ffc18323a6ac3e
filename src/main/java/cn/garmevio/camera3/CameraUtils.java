package cn.garmevio.camera3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import my.zaldeZo.PocoCamera;

public class CameraUtils
{
	/** The system volume before setSystemVolume silenced it. */
	public static int old_volume1 = -1;
	/** The system volume is silenced by setSystemVolume. */
	public static boolean setted_volume = false;

	public static Camera openCamera(int cameraId)
	{
		return CameraHolder.instance().open(cameraId);
	}

	/**
	 * A turned copy of bmp; bmp itself is recycled when a new one is made.
	 */
	public static Bitmap rotateBitmap(Bitmap bmp, int degree)
	{
		if(bmp == null || degree % 360 == 0)
		{
			return bmp;
		}
		Matrix m = new Matrix();
		m.postRotate(degree);
		Bitmap out = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
		if(out != bmp)
		{
			bmp.recycle();
		}
		return out;
	}

	/**
	 * Sets the preview size "WxH" when the camera supports it.
	 */
	public static boolean setCameraPreviewSize(String size, List<Camera.Size> supported, Camera.Parameters parameters)
	{
		MySize s = findSize(size, supported);
		if(s != null)
		{
			parameters.setPreviewSize(s.width, s.height);
		}
		return s != null;
	}

	public static boolean setCameraPictureSize(String size, List<Camera.Size> supported, Camera.Parameters parameters)
	{
		MySize s = findSize(size, supported);
		if(s != null)
		{
			parameters.setPictureSize(s.width, s.height);
		}
		return s != null;
	}

	private static MySize findSize(String size, List<Camera.Size> supported)
	{
		MySize s = CameraSizeUtils.strToSize(size);
		if(s != null && supported != null)
		{
			for(Camera.Size item : supported)
			{
				if(item.width == s.width && item.height == s.height)
				{
					return s;
				}
			}
		}
		return null;
	}

	/**
	 * Silences the system sounds (the shutter's), keeping the volume, or gives it back.
	 */
	public static void setSystemVolume(boolean silent)
	{
		AudioManager am = (AudioManager)PocoCamera.main.getSystemService(Context.AUDIO_SERVICE);
		if(silent)
		{
			if(!setted_volume)
			{
				old_volume1 = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
				am.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
				setted_volume = true;
			}
		}
		else if(setted_volume)
		{
			am.setStreamVolume(AudioManager.STREAM_SYSTEM, old_volume1, 0);
			setted_volume = false;
		}
	}

	/**
	 * Shows the focus frame (frames[0]), or the metering frame (frames[1]) when metering, centred
	 * on the touch; sizes holds their half widths and heights. Returns {"yes" or "Light", x, y}.
	 */
	public static String[] showFocueFrame(MotionEvent event, ImageView[] frames, int[] sizes, boolean front, boolean metering)
	{
		int x = (int)event.getX();
		int y = (int)event.getY();
		int i = metering ? 1 : 0;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(x - sizes[i * 2], y - sizes[i * 2 + 1], 0, 0);
		frames[i].setLayoutParams(params);
		frames[i].setVisibility(View.VISIBLE);
		frames[1 - i].setVisibility(View.GONE);
		return new String[]{metering ? "Light" : "yes", String.valueOf(x), String.valueOf(y)};
	}
}
