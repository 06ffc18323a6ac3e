/*
 * Normal mode whose own setup step stores preview ratio -1 and cline 0, replacing any loaded
 * values.
 */
package cn.garmevio.cameraconfig;

import android.content.Context;

/**
 * 普通模式
 * 
 *
 */
public class ModeNormal extends ModeAbstract {
	private static final String TAG = ModeNormal.class.getName();

	public ModeNormal(Context context) {
		super(context);
	}
	
	@Override
	public void setDataBySelf() {
		setPreviewRatio(-1);
		setCline(0);
	}
}
