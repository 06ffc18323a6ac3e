/*
 * Holds one camera mode's settings and keeps them in SharedPreferences. initPreferences opens a
 * file named after the runtime subclass, loads the common values with defaults, and then lets
 * setDataBySelf apply the mode's own fixed values. Each setter updates its field and commits that
 * one key at once, while saveValues commits four common values together. Flash mode is kept in a
 * separate shared file, so every mode reads and writes the same setting. Only the Context
 * constructor sets the context that initPreferences needs to build file names.
 */
package cn.garmevio.cameraconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 模式的配置文件
 * 
 * 
 */

public class ModeConfig {
	private static final String TAG = ModeConfig.class.getName();
	public static final String pref_capturemode = "captureMode";
	public static final String pref_ratio = "ratio";
	public static final String pref_cline = "cline";
	public static final String pref_fullscreen = "fullscreen";
	public static final String public_pref_flashmode = "flashmode";
	
	public static final String pref_voiceMode = "voiceMode";

	public String prefName;
	public Editor editor;
	public SharedPreferences sharedPreferences;
	public SharedPreferences publicSharedPreferences;
	// 照相机模式
	public int captureMode;
	// 预览比例
	public int ratio;

	// 预览参考线
	public int cline;
	// 陀螺仪
	public int gradienter;
	// 全屏或竖屏
	public int sceenShooterMode;
	// 闪光灯模式
	public int flashMode;
	
	public int voiceMode;

	private Context mContext;

	public ModeConfig() {

	}

	public ModeConfig(Context context) {
		this.mContext = context;
	}

	// 获取子类类名
	public String getPrefix() {
		// Uses the runtime class, so each subclass gets its own preferences file and its own key
		// prefix.
		return this.getClass().getSimpleName();
	}

	/**
	 * 根据子类类名获取对应的SharedPreferences，读取数据后再设置该模式独有的特征
	 */
	public void initPreferences() {
		// The order matters: the files must be open before initValues reads them, and
		// setDataBySelf runs last so that a mode's fixed values replace what was loaded and,
		// through its setters, overwrite what is stored.
		setPrefLocl();
		initValues();
		setDataBySelf();
	}

	// 获取SharedPreferences的对象
	private void setPrefLocl() {
		// For example, package a.b and class ModeSmart give the file name
		// a.b_preferences_modesmart, and its keys then read as that name followed by _ratio,
		// _cline and so on.
		StringBuffer loclPath = new StringBuffer();
		loclPath.append(mContext.getPackageName());
		loclPath.append("_preferences_");
		loclPath.append(this.getPrefix().toLowerCase());
		prefName = loclPath.toString();
		sharedPreferences = mContext.getSharedPreferences(loclPath.toString(),
				Context.MODE_PRIVATE);
		publicSharedPreferences = mContext.getSharedPreferences("camera_public", Context.MODE_PRIVATE);
	}

	/**
	 * 初始化常用值
	 */
	public void initValues() {
		// A missing key falls back to manual capture for the capture mode, 4:3 for the ratio, and
		// 0 for cline, fullscreen and voice mode.
		captureMode = sharedPreferences.getInt(prefName + "_" + pref_capturemode,
				TimeMode.CAPTURE_MANUAL);
		cline = sharedPreferences.getInt(prefName + "_" + pref_cline, 0);
		ratio = sharedPreferences.getInt(prefName + "_" + pref_ratio,
				RatioMode.RATIO_43);
		sceenShooterMode = sharedPreferences.getInt(prefName + "_" + pref_fullscreen,
				0);
		voiceMode = sharedPreferences.getInt(prefName + "_" + pref_voiceMode, 0);
		// Flash mode is read from the shared camera_public file under an unprefixed key, not from
		// this mode's file.
		flashMode = publicSharedPreferences.getInt(public_pref_flashmode, 0);
	}

	/**
	 * 设置每个模式自己独有的特征
	 */
	public void setDataBySelf() {

	}

	// 保存公共值
	public void saveValues() {
		// Writes four values in a single commit; voiceMode and flashMode are written only through
		// their own setters.
		editor = sharedPreferences.edit();
		editor.putInt(prefName + "_" + pref_capturemode, captureMode);
		editor.putInt(prefName + "_" + pref_cline, cline);
		editor.putInt(prefName + "_" + pref_ratio, ratio);
		editor.putInt(prefName + "_" + pref_fullscreen, sceenShooterMode);
		editor.commit();
	}
	
	
	
	//------------------assigning ----------------
	
	public int getFlashMode() {
		return flashMode;
	}

	/**
	 * Writes to the shared camera_public file, so a change here is seen by every mode that loads
	 * afterwards.
	 */
	public void setFlashMode(int flashMode) {
		this.flashMode = flashMode;
		Editor editor = publicSharedPreferences.edit();
		editor.putInt(public_pref_flashmode, flashMode);
		editor.commit();
	}

	// 设置全屏还是竖屏
	public void setFullScreen(int fullScreen) {
		sceenShooterMode = fullScreen;
		// Reuses the editor field, and commit writes synchronously before the method returns.
		editor = sharedPreferences.edit();
		editor.putInt(prefName + "_" + pref_fullscreen, fullScreen);
		editor.commit();
	}

	public void setCline(int cline) {
		this.cline = cline;
		this.editor = sharedPreferences.edit();
		this.editor.putInt(prefName + "_" + pref_cline, cline);
		this.editor.commit();
	}

	// 设置预览比例
	public void setPreviewRatio(int ratio) {
		this.ratio = ratio;
		this.editor = sharedPreferences.edit();
		this.editor.putInt(prefName + "_" + pref_ratio, ratio);
		this.editor.commit();
	}

	// 设置快门模式
	public void setCaptureMode(int captureMode) {
		this.captureMode = captureMode;
		this.editor = sharedPreferences.edit();
		this.editor.putInt(prefName + "_" + pref_capturemode, captureMode);
		this.editor.commit();
	}
	
	public void setVoiceMode(int voiceMode)
	{
		this.voiceMode = voiceMode;
		this.editor = sharedPreferences.edit();
		this.editor.putInt(prefName + "_" + pref_voiceMode, voiceMode);
		this.editor.commit();
	}
	
	//---------------------------assiging---------------------
	
}
