package cn.garmevio.cameraconfig;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Collage mode: up to eight pictures, taken or chosen from the album, shown as thumbnails; the
 * collage starts when the eighth is in or the user asks for it.
 */
public class ModePuzzle extends BaseCamera {
	public ModePuzzle(Context context) {
		super(context);
	}

	@Override
	public void setDataBySelf() {
		setMaxNum(8);
	}

	@Override
	public void initView() {
		super.initView();
		mIMode.pageShowPuzzleLayout();
	}

	@Override
	public void onShowView() {
		super.onShowView();
		mIMode.pageSetPuzzleVisibility(View.VISIBLE);
	}

	@Override
	public void onHideView() {
		super.onHideView();
		mIMode.pageSetPuzzleVisibility(View.INVISIBLE);
	}

	@Override
	public void onClear() {
		super.onClear();
		mIMode.pageRemovePuzzleLayout();
	}

	/** The thumbnail is shown first; it comes back as addComplete. */
	@Override
	public void onTakePictureSuccsed(String path) {
		mIMode.pagePuzzleTakePictureOne(path);
	}

	public void addComplete(String path) {
		if (!mPictures.contains(path)) {
			mPictures.add(path);
		}
	}

	public void addAllPicutres(List<String> paths) {
		for (String path : paths) {
			addComplete(path);
		}
	}

	public void deleteOnePicture(String path) {
		mPictures.remove(path);
	}

	public boolean isTakePuzzleFinish() {
		return mPictures.size() >= mMaxNum;
	}

	@Override
	public void onTakeFinish() {
		mIMode.pageStartPuzzle(mPictures);
		handOn();
	}
}
