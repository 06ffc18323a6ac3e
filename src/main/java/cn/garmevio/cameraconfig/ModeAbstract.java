package cn.garmevio.cameraconfig;

import android.content.Context;
import android.view.View;

import cn.garmevio.camera3.IMode;

import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.RotationImg2;

/**
 * A camera mode: its settings (ModeConfig), the widgets it shows on the page (IMode), and where
 * its pictures go. This one takes one picture and hands it on to beautify.
 */
public abstract class ModeAbstract extends ModeConfig {
	protected IMode mIMode;

	public ModeAbstract(Context context) {
		super(context);
	}

	void setIMode(IMode iMode) {
		mIMode = iMode;
	}

	/**
	 * Puts the mode's widgets on the page.
	 */
	public void initView() {
		mIMode.pageSetPreViewMast();
		mIMode.pageShowFlashVisibility(View.VISIBLE);
		mIMode.pageShowZoomLayout();
		onShowView();
	}

	public void onShowView() {
		mIMode.pageResetTopBgTranspant();
	}

	/** Hides the mode's widgets while a popup covers the page. */
	public void onHideView() {
		mIMode.pageSetZoombarVisibility(View.INVISIBLE);
		mIMode.pageSetTopBgForceTranspant();
	}

	/** Takes the mode's widgets off the page before another mode comes in. */
	public void onClear() {
		mIMode.pageRemoveZoombar();
		mIMode.pageHideFocusView();
	}

	/**
	 * The page saved a picture the mode took, at path.
	 */
	public void onTakePictureSuccsed(String path) {
		PocoCamera.main.onPartBeautify(new RotationImg2(path, 0, 0), null);
	}

	/** The mode's pictures are all taken. */
	public void onTakeFinish() {
	}

	/** The next shot is the mode's last. */
	public boolean isLastPicture() {
		return true;
	}

	/**
	 * The picture is in the photo folder already (the user keeps the camera's photos), so the
	 * page needn't save it again into the cache.
	 */
	public boolean isPushToImageFile() {
		return Configure.getConfigInfo().boolSaveCameraPhoto;
	}
}
