package cn.garmevio.camera4;

import android.content.Context;

import cn.garmevio.cameraconfig.ModeConfig;

/**
 * 普通模式
 * 
 *
 */
public class ModeNormal extends ModeConfig {
	private static final String TAG = ModeNormal.class.getName();

	public ModeNormal(Context context) {
		super(context);
	}
	
	@Override
	public void setDataBySelf() {
		// Overrides and re-saves any stored ratio and guide line on each load.
		setPreviewRatio(-1);
		setCline(0);
	}
}
