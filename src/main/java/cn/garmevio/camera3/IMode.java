package cn.garmevio.camera3;

import android.content.Context;

import java.util.List;

/**
 * What a camera mode (cameraconfig.ModeAbstract) asks of the page: the widgets that the mode
 * shows, and the next shot.
 */
public interface IMode
{
	Context getAppContext();

	void pageShowCameraTips();

	void pageShowZoomLayout();

	void pageAdjustZoomPostion();

	void pageRemoveZoombar();

	void pageSetZoombarVisibility(int visibility);

	void pageSetPreViewMast();

	void pageShowFlashVisibility(int visibility);

	void pageHideFocusView();

	void pageSetCameraBtnIcon(int cameraMode);

	void pageSetVoiceGuideVisibility(int visibility);

	void pageSetVoiceGuideState(int mode);

	void pageShowPuzzleLayout();

	void pagePuzzleTakePictureOne(String picPath);

	void pageStartPuzzle(List<String> puzzleArray);

	void pageRemovePuzzleLayout();

	void pageSetPuzzleVisibility(int visibility);

	void pageShowRemainingNumWidget();

	void pageUpdataRemainingNumWidget(int remainNum);

	void pageSetNumCountVisibility(int visibility);

	void pageRemoveRemainingNumWidget();

	/** Starts the next shot of a mode that takes several. */
	void pageContinueToTakePicture();

	void pageOnLomoFinish(List<String> lomoArray);

	void pageSetTopBgForceTranspant();

	void pageResetTopBgTranspant();
}
