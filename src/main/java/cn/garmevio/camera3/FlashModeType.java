package cn.garmevio.camera3;

import android.hardware.Camera;

/**
 * The camera's flash mode for the mode numbers that the page and the modes keep: 0 off, 1 on,
 * 2 auto, 4 torch; the front camera's fill light (5, 6) uses no flash.
 */
public class FlashModeType
{
	public static String getFlashMode(int mode)
	{
		switch(mode)
		{
			case 1:
				return Camera.Parameters.FLASH_MODE_ON;
			case 2:
				return Camera.Parameters.FLASH_MODE_AUTO;
			case 4:
				return Camera.Parameters.FLASH_MODE_TORCH;
			default:
				return Camera.Parameters.FLASH_MODE_OFF;
		}
	}
}
