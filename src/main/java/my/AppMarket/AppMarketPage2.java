/*
 * Hosts the app market screen as a page: the constructor builds an AppMarketLayout, starts the
 * image save thread and registers itself as the asynchronous image loader's callback, so each
 * finished icon load is pushed into the layout and appended to AppMarketCache.mAppIconsCache. The
 * static mActApps points to the live instance from construction until onClose, which shuts the
 * loader and save thread and clears the cache, so onClose has to run when the page is left. The
 * IPage lifecycle and key hooks all return false.
 */
package my.AppMarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import cn.garmevio.login.LoginUtils;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.storage.PointsMgr;

import my.PickImages.AsynImage;
import my.PickImages.CacheImages;
import my.RalraLin.ImgAndPath;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;

public class AppMarketPage2 extends FrameLayout implements AsynImage.ImageLoaderCallback, IPage
{
	/**
	 * Set to the newest instance in the constructor and cleared in onClose.
	 */
	public static AppMarketPage2 mActApps;
	
	private AppMarketLayout mAppMarketLayout;
	
	public AppMarketPage2(Context context)
	{
		super(context);
		mActApps = this;
		mAppMarketLayout  = new AppMarketLayout(context);
		ImageSaveUtils.startSaveThread();
		CacheImages.getAsynImageLoaderInstance().setImgLoaderCallback(this);
		this.setBackgroundColor(Color.WHITE);
		addView(mAppMarketLayout);
		
		TongJi2.AddCountByRes(getContext(), R.integer.精品应用);
		/**
		 * 积分墙
		 * **/
		String id = Configure.getPocoId2(false);
		String access = Configure.getPocoAccessToken2(false);
		String  package_name = LoginUtils.getMyAppInstall(getContext(), getContext().getApplicationContext().getPackageName());
		// Points are requested only when both the id and the access token are non-empty and the
		// install lookup returned a package name.
		if(id != null && id.length() > 0&& access != null && access.length() > 0&&package_name!=null)
		{
			PointsMgr.RequestPoints(context,id, access,package_name);
		}
		
	}
	
	public void refreshUi(String url,Bitmap bitmap) {
		mAppMarketLayout.refreshLayout(url,bitmap);
	}

	@Override
	public boolean onBack() {
		return false;
	}

	public void finish() {
		// Leaves the page by sending a back press to the main activity rather than removing this
		// view itself.
		PocoCamera.main.onBackPressed();
	}
	
	@Override
	public void onImageLoadingStarted(String imageUri) {

	}
	
	@Override
	public void onImageLoadingEnded(String imageUri, Bitmap bitmap) {
		refreshUi(imageUri,bitmap);
		if(AppMarketCache.mAppIconsCache != null){
			AppMarketCache.mAppIconsCache.add(new ImgAndPath(imageUri, bitmap));
			// Keeps at most 150 icons: the 151st add pushes the size to 151, and the oldest entry
			// at index 0 is dropped.
			if(AppMarketCache.mAppIconsCache.size()>150)
			AppMarketCache.mAppIconsCache.remove(0);
		}
		
		
	}

	@Override
	public void onImageLoadingFailed(String imageUri, Throwable obj) {

	}
	@Override
	public boolean onStop() {
		return false;
	}

	@Override
	public boolean onPause() {
		return false;
	}

	@Override
	public boolean onStart() {
		return false;
	}

	@Override
	public boolean onResume() {
		return false;
	}

	@Override
	public void onRestore() {
	}
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		return false;
	}
	
	

	@Override
	public boolean onDestroy() {
		return false;
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClose() {
		
		if(CacheImages.mAsynImageLoader != null)
		{
			CacheImages.shutAsynImageLoader();
		}
		ImageSaveUtils.shutSaveThread();	
		//清空缓存数据
		AppMarketCache.clearAlldata();
		mActApps = null;
	   
	}
}
