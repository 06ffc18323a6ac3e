/*
 * Smart camera mode that, after the common values, loads a voice mode and three filter flags from
 * its own preferences file, and then forces ratio -1, cline 0 and fullscreen 1. When its view is
 * shown it makes the voice guide visible with the loaded voice state, and when hidden it makes the
 * guide invisible.
 */
package cn.garmevio.cameraconfig;

import android.content.Context;

/**
 * 智能相机
 * 
 * 
 */
public class ModeSmart extends ModeAbstract {
	private static final String TAG = ModeSmart.class.getName();
	public static final String pref_voiceMode = "voiceMode";
	
	
	//---------------filter preference-----------------
	public static final String pref_filter_auto_removeacne = "filter_auto_removeacne";
	public static final String pref_filter_auto_removepouch = "filter_auto_removepouch";
	public static final String pref_filter_lighteye = "filter_lighteye";
	//----------------- filter----------------------
	
	public int voiceMode;
	
	
	//--------------filter value-------------------
	public int filter_auto_removeacne;
	public int filter_auto_removepouch;
	public int filter_lighteye;
	//--------------filter value-------------------
	
	
	public ModeSmart(Context context) {
		super(context);
	}

	@Override
	public void initPreferences() {
		super.initPreferences();
	}
	
	@Override
	public void initValues() {
		super.initValues();
		
		// Read after the base values and from this mode's own file; a missing voice mode falls
		// back to 0.
		voiceMode = sharedPreferences.getInt(prefName + "_" + pref_voiceMode,
				0);
		
		//--------------filter value-------------------
		filter_auto_removeacne = sharedPreferences.getInt(prefName + "_" + pref_filter_auto_removeacne,
				1);
		filter_auto_removepouch = sharedPreferences.getInt(prefName + "_" + pref_filter_auto_removepouch,
				1);
		filter_lighteye= sharedPreferences.getInt(prefName + "_" + pref_filter_lighteye,
				1);
		//--------------filter value-------------------
		
		captureMode = sharedPreferences.getInt(prefName + "_" + pref_capturemode,
				TimeMode.CAPTURE_MANUAL);
	}

	// 设置模式的独有特征
	@Override
	public void setDataBySelf() {
		setPreviewRatio(-1);
		setCline(0);
		setFullScreen(1);
	}

	// The voice guide shows with this mode only.
	@Override
	public void onShowView() {
		super.onShowView();
		// The guide state comes from the voiceMode loaded by initValues, so initPreferences must
		// have run first.
		mIMode.pageSetVoiceGuideVisibility(android.view.View.VISIBLE);
		mIMode.pageSetVoiceGuideState(voiceMode);
	}

	@Override
	public void onHideView() {
		super.onHideView();
		mIMode.pageSetVoiceGuideVisibility(android.view.View.INVISIBLE);
	}
	
	
	

}
