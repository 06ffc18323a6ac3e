/*
 * Hosts the screen for picking users to mention with "@". In onCreate it stores itself in the
 * static mAtAct, prepares the shared head-icon cache in CacheAtUsers and the ImagesUtils save
 * thread, starts an AsynImageLoader that reports back here, and shows an AtLayout full screen with
 * no title bar. Each avatar that finishes loading is passed to the layout through refreshUi and
 * added to CacheAtUsers' size-capped cache. onDestroy stops both threads, clears mAtAct and then
 * fires CacheAtUsers.mOnSelectAtNumListener. The options menu offers settings, about, an invite
 * SMS and exiting the whole app.
 */
package my.RalraLin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import my.PickImages.AsynImage;
import my.PickImages.AsynImageLoader;
import my.Setting.AboutActivity;
import my.Setting.SettingPage;
import my.zaldeZo.BaseActivity;
import my.zaldeZo.PocoCamera;

/**点击@时，弹出@activity
 *
 */
public class AtActivity extends BaseActivity implements AsynImage.ImageLoaderCallback {
	public static final String TAG = "@___RalraLin.AtActivity";
	public AsynImageLoader mAsynImageLoader;
	private AtLayout mAtLayout;
	/**
	 * Set in onCreate and set back to null in onDestroy, so it is non-null only while an instance
	 * is alive.
	 */
	public static AtActivity mAtAct;
	/**
	 * The ids run consecutively from Menu.FIRST (settings, exit, invite, about), so each is
	 * distinct and the switch in onOptionsItemSelected can tell the menu items apart.
	 */
	protected final int MENU_SETTING = Menu.FIRST;
	protected final int MENU_EXIT = MENU_SETTING + 1;
	protected final int MENU_INVITE = MENU_EXIT + 1;
	protected final int MENU_ABOUT = MENU_INVITE + 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mAtAct = this;
		CacheAtUsers.getUserHeadIconsInstance();
		ImagesUtils.startSaveThread();
		super.onCreate(savedInstanceState);
		// This must run before the setContentView call below, because Android rejects window
		// feature requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The loader is created once per instance and reports to this activity; onRestart attaches
		// the callback again and onDestroy quits the loader.
		if (mAsynImageLoader == null) {
			mAsynImageLoader = new AsynImageLoader();
			mAsynImageLoader.start();
			mAsynImageLoader.setImgLoaderCallback(this);
		}
		mAtLayout=new AtLayout(this);
		setContentView(mAtLayout);
		
	}
	
	public void refreshUi(String url, Bitmap bm){
		mAtLayout.refreshLayout(url, bm);
	}

	@Override
	protected void onDestroy() {
		// Both worker threads started in onCreate are stopped before the static reference is
		// cleared and the selection listener is called.
		if (mAsynImageLoader!=null) {
			mAsynImageLoader.quit();
		}
		ImagesUtils.shutSaveThread();
		mAtLayout.clearTxtOverLay();
		mAtAct=null;
		if (CacheAtUsers.mOnSelectAtNumListener!=null) {
			CacheAtUsers.mOnSelectAtNumListener.callBack();
		}
		super.onDestroy();
	}

	public void addToChoose(AtItemInfo curItem){
		mAtLayout.addToChoose(curItem);
	}
	
	@Override
	protected void onRestart() {
		// Registers this activity as the loader's callback again when it comes back from being
		// stopped, so later loads still reach refreshUi.
		mAsynImageLoader.setImgLoaderCallback(this);
		super.onRestart();
	}

	@Override
	public void onImageLoadingStarted(String imgUrl) {
	}

	@Override
	public void onImageLoadingEnded(String imgUrl, Bitmap bitmap) {
		// Each finished load updates the layout entry for that url and is also appended to the
		// shared avatar cache.
		refreshUi(imgUrl, bitmap);
		CacheAtUsers.mUserHeadIconsCache.add(new ImgAndPath(imgUrl, bitmap));
		//如果列表中的头像缓存过多则清除一个
		if (CacheAtUsers.mUserHeadIconsCache.size()>500) {
			// Only one entry is removed per add, so the size settles at 500: the 501st add is
			// followed by dropping the entry at index 0.
			CacheAtUsers.mUserHeadIconsCache.remove(0);
		}
	}

	@Override
	public void onImageLoadingFailed(String imgUrl, Throwable exception) {
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SETTING, 0, "设置");
		menu.add(0, MENU_ABOUT, 1, "关于");	
		menu.add(0, MENU_INVITE, 2, "告诉朋友");
		menu.add(0, MENU_EXIT, 3, "退出美人相机");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SETTING:
			PocoCamera.main.popupPage(new SettingPage(this));
			break;
		case MENU_EXIT:
			// Closes this screen first, then asks the main camera activity to exit if it still
			// exists.
			finish();
			if (PocoCamera.main != null) {
				PocoCamera.main.exit(true);
			}
			break;

		case MENU_INVITE:
			// 发送邀请好友短信
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			// The smsto: address is empty, so the user picks the recipient; the sms_body extra
			// fills in the message text.
			smsIntent
					.putExtra(
							"sms_body",
							"我正在使用“美人相机”手机拍照软件，美肌、美白、嫩肤、色调一步到位！挺不错的，下载地址：http://www.app.example/beauty");
			startActivity(smsIntent);
			break;
			
		case MENU_ABOUT: 
			Intent aboutIntent=new Intent(this,AboutActivity.class);
			startActivity(aboutIntent);
			break;
		}
		// Returns the superclass result whether or not one of the cases handled the item.
		return super.onOptionsItemSelected(item);
	}

}
