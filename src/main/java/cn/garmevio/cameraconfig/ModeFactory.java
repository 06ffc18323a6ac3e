package cn.garmevio.cameraconfig;

import android.content.Context;

import cn.garmevio.camera3.IMode;

/**
 * Makes the mode for a camera mode number: 1 normal, 2 lomo, 5 collage, 6 smart front camera;
 * any other number gives the normal mode.
 */
public class ModeFactory {
	public static ModeAbstract creatCamera(IMode iMode, int cameraMode) {
		Context context = iMode.getAppContext();
		ModeAbstract camera;
		switch (cameraMode) {
			case 2:
				camera = new LomoCamera(context);
				break;
			case 5:
				camera = new ModePuzzle(context);
				break;
			case 6:
				camera = new ModeSmart(context);
				break;
			default:
				camera = new ModeNormal(context);
				break;
		}
		camera.setIMode(iMode);
		camera.initPreferences();
		return camera;
	}
}
