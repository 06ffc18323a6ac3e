package cn.garmevio.cameraconfig;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import my.zaldeZo.PocoCamera;
import my.zaldeZo.RotationImg2;

/**
 * A mode that takes up to maxNum pictures and hands them on together to the collage page.
 */
public class BaseCamera extends ModeAbstract {
	protected int mMaxNum = 1;
	protected List<String> mPictures = new ArrayList<String>();

	protected BaseCamera(Context context) {
		super(context);
	}

	public void setMaxNum(int maxNum) {
		mMaxNum = maxNum;
	}

	/** The page shows how many pictures are left to take. */
	public boolean isShowRemainingNum() {
		return false;
	}

	@Override
	public void initView() {
		super.initView();
		if (isShowRemainingNum()) {
			mIMode.pageShowRemainingNumWidget();
			mIMode.pageUpdataRemainingNumWidget(mMaxNum - mPictures.size());
		}
	}

	@Override
	public void onShowView() {
		super.onShowView();
		mIMode.pageSetNumCountVisibility(android.view.View.VISIBLE);
	}

	@Override
	public void onHideView() {
		super.onHideView();
		mIMode.pageSetNumCountVisibility(android.view.View.INVISIBLE);
	}

	@Override
	public void onClear() {
		super.onClear();
		mIMode.pageRemoveRemainingNumWidget();
	}

	@Override
	public void onTakePictureSuccsed(String path) {
		mPictures.add(path);
		if (isShowRemainingNum()) {
			mIMode.pageUpdataRemainingNumWidget(mMaxNum - mPictures.size());
		}
		if (mPictures.size() < mMaxNum) {
			mIMode.pageContinueToTakePicture();
		} else {
			onTakeFinish();
		}
	}

	@Override
	public boolean isLastPicture() {
		return mPictures.size() + 1 >= mMaxNum;
	}

	@Override
	public void onTakeFinish() {
		mIMode.pageOnLomoFinish(mPictures);
		handOn();
	}

	/**
	 * Hands the pictures on to the collage page, and starts again with none.
	 */
	protected void handOn() {
		RotationImg2[] imgs = new RotationImg2[mPictures.size()];
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = new RotationImg2(mPictures.get(i), 0, 0);
		}
		mPictures = new ArrayList<String>();
		if (isShowRemainingNum()) {
			mIMode.pageUpdataRemainingNumWidget(mMaxNum);
		}
		PocoCamera.main.openPuzzlesPage(imgs);
	}
}
