/*
 * Builds the page shown after an image is saved. A blurred thumbnail of the saved file fills the
 * background, a top bar holds back, tick and home, and a bottom row has four evenly spaced action
 * icons. There is also an optional swinging tip image. init builds the views in the constructor,
 * and setImage must be called afterwards to supply the path that every action passes on. One
 * shared click listener routes each button to a PocoCamera.main method or an activity launch. One
 * shared touch listener swaps the pressed and normal images. onClose releases the thumbnail
 * bitmap, the tip animation and the dialog.
 */
package my.Share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import cn.garmevio.ad.MyHelpDlg;
import cn.garmevio.advanced.AdvancedModuleType;
import cn.garmevio.advanced.PocoEntry;
import cn.garmevio.puzzles.JaneEntry;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ShareData;

import java.util.HashMap;

import my.zaldeZo.Configure;
import my.zaldeZo.EffectInfo;
import my.zaldeZo.IPage;
import my.zaldeZo.ImageBrowserActivity;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.RotationImg2;
import my.zaldeZo.Utils;

import tian.utils.MyCreateBlurBitmap;

public class SavePage extends FrameLayout implements IPage{

	private ImageView mThumb;
	private ImageView mBeautify;
	private ImageView mPuzzle;
	private ImageView mShare;
	private ImageView mBack;
	private ImageView mHome;
	private ImageView mDecorate;	
	private ImageView mTips;
	private ImageView mNew;
	/**
	 * Created only by setImage when the effect id is 8576. It is cleared when cancelled while
	 * showing or in onClose.
	 */
	private MyHelpDlg ad_dlg;
	
	/**
	 * Created on the first puzzle click that does not launch the Jane app directly, then reused.
	 * onBack checks it.
	 */
	private JaneEntry m_janeEntry;
	private EffectInfo eInfo;
	/**
	 * Set only by setImage for a non-empty path. It stays null if setImage was never called with
	 * one, and every action then passes null.
	 */
	private String savePath;
	/**
	 * Set by onRestore. While true, setImage skips the saved-file toast.
	 */
	private boolean isBack = false;
	/**
	 * Owned by this page and recycled in onClose.
	 */
	private Bitmap thumb;
	
	public SavePage(Context context) {
		super(context);
		init(context);
	}	
	
	/**
	 * Records a count on every call, even when the path is empty. On success it builds the blurred
	 * thumbnail from the JPEG, using the rotation read from the file. The effect check below runs
	 * whether or not the path was valid.
	 */
	public void setImage(String path, EffectInfo Info) {
		TongJi2.AddCountByRes(getContext(), R.integer.保存页);
		if(path != null && path.length() > 0){
			savePath = path;
			eInfo = Info;
			int rotate = Utils.getJpgRotation(savePath);
			thumb = MyCreateBlurBitmap.createBlutBmpForSavePage((Activity)getContext(), savePath, rotate);
			mThumb.setImageBitmap(thumb);
			
			// The toast appears only when the page is first shown, not after onRestore.
			if(!isBack){
				Toast toast = Toast.makeText(((Activity)this.getContext()).getApplicationContext(), "文件已保存至:"+savePath, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, Utils.getRealPixel(180));
				toast.show();
			}
		}else{
			// On failure savePath and eInfo keep their previous values.
			Utils.msgBox(getContext(), "保存文件失败");
		}
		
		if(Info != null && Info.effect == 8576){
			ad_dlg = new MyHelpDlg((Activity)this.getContext(), new MyHelpDlg.CallBack() {
				@Override
				public void onDlgTouch() {
					CommonUtils.OpenBrowser((Activity)SavePage.this.getContext(), "http://ad.example/minisite/outer.htm");
				}
	
				@Override
				public void onDlgCancel() {
					// Dismisses only a showing dialog. Otherwise ad_dlg is kept.
					if(ad_dlg != null && ad_dlg.isShowing()){
						ad_dlg.dismiss();
						ad_dlg = null;
		        		System.gc();
					}
				}
			});
			ad_dlg.show();
		}
	}
	
	public void init(Context context){		
		
		this.setBackgroundColor(0xffedede9);
		
		FrameLayout mainFrame = new FrameLayout(context);
		LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addView(mainFrame, fl);
		
		mThumb = new ImageView(context);
		mThumb.setScaleType(ScaleType.CENTER_CROP);
		fl = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainFrame.addView(mThumb, fl);
		// Tapping the thumbnail opens the full image in ImageBrowserActivity.
		mThumb.setOnClickListener(mClickListener);
		
		FrameLayout topFrame = new FrameLayout(context);
		fl = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, ShareData.PxToDpi_xhdpi(100));
		fl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		fl.topMargin = ShareData.PxToDpi_xhdpi(22);
		mainFrame.addView(topFrame, fl);	
		// mTouchListener returns true for any view other than the six buttons. So touches on the
		// top and bottom bars are consumed and never reach the thumbnail beneath.
		topFrame.setOnTouchListener(mTouchListener);		
		
		
		mBack = new ImageView(context);
		mBack.setScaleType(ScaleType.CENTER_INSIDE);		
		mBack.setImageResource(R.drawable.framework_back_btn_out);
		fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.TOP | Gravity.LEFT;
		topFrame.addView(mBack, fl);
		mBack.setOnTouchListener(mTouchListener);	
		// For the buttons, mTouchListener returns false, so the click listener still receives the
		// tap after the pressed image is set.
		mBack.setOnClickListener(mClickListener);
		
		ImageView tick = new ImageView(context);
		tick.setImageResource(R.drawable.savepage_tick);
		fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		topFrame.addView(tick, fl);
		
		mHome = new ImageView(context);
		mHome.setScaleType(ScaleType.CENTER_INSIDE);		
		mHome.setImageResource(R.drawable.frame_topbar_home_out);
		fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.RIGHT;
		topFrame.addView(mHome, fl);	
		mHome.setOnTouchListener(mTouchListener);
		mHome.setOnClickListener(mClickListener);
		
		FrameLayout bottomFrame = new FrameLayout(context);
		fl = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, ShareData.PxToDpi_xhdpi(326));
		fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		mainFrame.addView(bottomFrame, fl);
		bottomFrame.setOnTouchListener(mTouchListener);
		
		// The icons are decoded as bitmaps rather than set as resources so their widths are known
		// for the spacing below.
		Bitmap beautify_icon = BitmapFactory.decodeResource(getResources(), R.drawable.savepage_part_beauty_out);
		Bitmap decorate_icon = BitmapFactory.decodeResource(getResources(), R.drawable.savepage_beauty_out);
		Bitmap puzzle_icon;
		// A non-null JaneEntry.s_img_res switches the puzzle slot to the Jane icon. The touch and
		// click listeners use the same test.
		if(JaneEntry.s_img_res != null){
			puzzle_icon = BitmapFactory.decodeResource(getResources(), R.drawable.savepage_jane_out);
		}else{
			puzzle_icon = BitmapFactory.decodeResource(getResources(), R.drawable.savepage_puzzle_out);
		}
		
		Bitmap share_icon = BitmapFactory.decodeResource(getResources(), R.drawable.savepage_share_out);
		
		int icon_w = beautify_icon.getWidth() + decorate_icon.getWidth() + puzzle_icon.getWidth() + share_icon.getWidth();
		// The four icons share five equal gaps: one left of each icon and one after the last. With
		// a 720-pixel screen and four 120-pixel icons, gap = (720-480)/5 = 48. The left margins
		// are then 48, 216, 384 and 552, and the last icon ends at 672, leaving 48 on the right.
		int gap = (ShareData.m_screenWidth - icon_w) / 5;
				
		mBeautify = new ImageView(context);
		mBeautify.setImageBitmap(beautify_icon);
		fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
		fl.leftMargin = gap;
		fl.bottomMargin = ShareData.PxToDpi_xhdpi(94);
		bottomFrame.addView(mBeautify, fl);
		mBeautify.setOnClickListener(mClickListener);
		mBeautify.setOnTouchListener(mTouchListener);
		
		mDecorate = new ImageView(context);
		mDecorate.setImageBitmap(decorate_icon);
		fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
		fl.leftMargin = gap * 2 + beautify_icon.getWidth();
		fl.bottomMargin = ShareData.PxToDpi_xhdpi(108);
		bottomFrame.addView(mDecorate, fl);
		mDecorate.setOnClickListener(mClickListener);
		mDecorate.setOnTouchListener(mTouchListener);
		
		mPuzzle = new ImageView(context);
		mPuzzle.setImageBitmap(puzzle_icon);
		fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
		fl.leftMargin = gap * 3 + beautify_icon.getWidth() + decorate_icon.getWidth();
		fl.bottomMargin = ShareData.PxToDpi_xhdpi(108);
		bottomFrame.addView(mPuzzle, fl);
		mPuzzle.setOnClickListener(mClickListener);
		mPuzzle.setOnTouchListener(mTouchListener);
		
		if(JaneEntry.s_img_res != null){
			mNew = new ImageView(context);
			mNew.setImageResource(R.drawable.savepage_new);
			fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
			// The badge is placed from the puzzle icon's left edge, offset 90 units to the right
			// and raised above it.
			fl.leftMargin = gap * 3 + beautify_icon.getWidth() + decorate_icon.getWidth() + ShareData.PxToDpi_xhdpi(90);
			fl.bottomMargin = ShareData.PxToDpi_xhdpi(180);
			bottomFrame.addView(mNew, fl);
		}
		
		mShare = new ImageView(context);
		mShare.setImageBitmap(share_icon);
		fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
		fl.leftMargin = gap * 4 + beautify_icon.getWidth() + decorate_icon.getWidth() + puzzle_icon.getWidth();
		fl.bottomMargin = ShareData.PxToDpi_xhdpi(108);
		bottomFrame.addView(mShare, fl);
		mShare.setOnTouchListener(mTouchListener);
		mShare.setOnClickListener(mClickListener);
		
		
		// The tip is shown while the help flag savepage_tip1 is set. Clicking the beautify button
		// clears it.
		if(Configure.queryHelpFlag("savepage_tip1")){
			mTips = new ImageView(context);
			mTips.setImageResource(R.drawable.savepage_tips);
			fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
			fl.leftMargin = gap;
			fl.bottomMargin = ShareData.PxToDpi_xhdpi(276);
			mainFrame.addView(mTips, fl);
			
			// Rotates from 0 to -15 degrees about the bottom-center pivot (0.5, 1.0).
			// CycleInterpolator(2) swings it twice within 1000 ms and ends back at 0.
			RotateAnimation rotate = new RotateAnimation(0, -15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
			rotate.setDuration(1000);
			rotate.setInterpolator(new CycleInterpolator(2));
			rotate.setAnimationListener(new Animation.AnimationListener() {
	
				@Override
				public void onAnimationStart(Animation arg0) {						
				}
	
				@Override
				public void onAnimationRepeat(Animation arg0) {						
				}
	
				@Override
				public void onAnimationEnd(Animation arg0) {						
					// After the first run, the same swing restarts with a 2000 ms start offset and
					// a repeat count of -1, so it repeats indefinitely.
					RotateAnimation rotate = new RotateAnimation(0, -15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
					rotate.setDuration(1000);
					rotate.setStartOffset(2000);
					rotate.setRepeatCount(-1);
					rotate.setInterpolator(new CycleInterpolator(2));
					// onClose sets mTips to null, so the check keeps a late end callback from
					// touching a removed view.
					if(mTips != null){
						mTips.clearAnimation();
						mTips.startAnimation(rotate);
					}
				}				
			});	
			mTips.startAnimation(rotate);
		}		
	}
	
	private PocoEntry.Callback m_janeEntryCallback = new PocoEntry.Callback() {
		public void OnClose() {
		}

		// For app state 0, it launches the Jane app through an intent action, passing the single
		// saved path with rotation 0 and this app's package name. States 1 and 2 record a download
		// count and open a web page. Any other state does nothing.
		public void OnBtn() {
			switch (JaneEntry.GetAppState(getContext())) {
			case 0:
				String[] imgs = new String[1];
				imgs[0] = savePath;
				int[] ds = new int[1];
				ds[0] = 0;
				try {
					Intent intent = new Intent();
					intent.setAction("cn.garmevio.jane.puzzle");
					intent.putExtra("imgs", imgs);
					intent.putExtra("rotations", ds);
					intent.putExtra("package", getContext().getApplicationContext().getPackageName());
					((Activity) getContext()).startActivity(intent);
					intent = null;
					// Counted only if startActivity did not throw. Any failure to launch is caught,
					// logged and told to the user.
					TongJi2.AddCountByRes(getContext(), R.integer.保存页_简拼_启动);
				}
				catch (Throwable e) {
					e.printStackTrace();
					Toast.makeText(getContext(), "无法启动简拼", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
			case 2:
				TongJi2.AddCountByRes(getContext(), R.integer.保存页_简拼_下载);
				Utils.openUrl(getContext(), "http://app.example/jane/share.php");
				break;
			}
		}
	};
	
	
	/**
	 * Dispatches by view identity against the fields built in init.
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		public void onClick(View v) {
			if(v == mShare){ //分享
				TongJi2.AddCountByRes(getContext(), R.integer.保存页_分享);
				// openSharePage receives the saved path, the effect info and to_adv set to false
				// under these keys.
				HashMap< String, Object > params = new HashMap< String, Object >();
	    		params.put("img", savePath);
	    		params.put("effect_info", eInfo);
	    		params.put("to_adv", false);
	    		PocoCamera.main.openSharePage(params);		
			}else if(v == mBeautify){ //非加工美化
				// Clearing the flag stops the tip from being built the next time init runs. The
				// current tip stays until the page closes.
				Configure.clearHelpFlag("savepage_tip1");
				TongJi2.AddCountByRes(getContext(), R.integer.保存页_美颜);
				RotationImg2 img = new RotationImg2();
	    		img.m_pic = savePath;
	    		PocoCamera.main.onPartBeautify(img, savePath);
			}else if(v == mPuzzle){ //拼图
				if(JaneEntry.s_img_res != null){//简拼
					// In state 0 the app launches at once through the callback. Otherwise the Jane
					// entry dialog is shown and the count is recorded.
					if(JaneEntry.GetAppState((Activity)getContext()) == 0){
						m_janeEntryCallback.OnBtn();
					}else{
						if(m_janeEntry == null){
							m_janeEntry = new JaneEntry((Activity)getContext(), m_janeEntryCallback);
						}
						m_janeEntry.ShowDlg(SavePage.this);
						TongJi2.AddCountByRes(getContext(), R.integer.保存页_简拼);
					}
				}else{//原拼图
					TongJi2.AddCountByRes(getContext(), R.integer.保存页_拼图);
					PocoCamera.main.onMainPuzzles(-1);
				}			
			}else if(v == mBack){ //返回
				TongJi2.AddCountByRes(getContext(), R.integer.保存页_返回);
				PocoCamera.main.onBackPressed();				
			}else if(v == mHome){ //首页
				TongJi2.AddCountByRes(getContext(), R.integer.保存页_首页);
				PocoCamera.main.onHomeBtn();					
			}else if(v == mDecorate){
				TongJi2.AddCountByRes(getContext(), R.integer.保存页_美化);
				RotationImg2 img = new RotationImg2();
	    		img.m_pic = savePath;
	    		PocoCamera.main.openPendantPage(new RotationImg2[]{img}, savePath, AdvancedModuleType.NONE.GetValue());
			}else if(v == mThumb){ //大图浏览
				final Intent intent = new Intent(getContext(), ImageBrowserActivity.class);
	    		Bundle mBundle = new Bundle();  
				mBundle.putString("pic", savePath);
				intent.putExtras(mBundle);  				
				((Activity) SavePage.this.getContext()).startActivity(intent);
			}
		}		
	};
	
	/**
	 * Shows the pressed image on ACTION_DOWN and restores the normal one on ACTION_UP. It returns
	 * false for the six buttons so their clicks still fire, and true for every other view, which
	 * consumes the touch.
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg0 == mShare){
					switch(arg1.getAction()){
					case MotionEvent.ACTION_DOWN:
						mShare.setImageResource(R.drawable.savepage_share_on);
						break;
					case MotionEvent.ACTION_UP:
						mShare.setImageResource(R.drawable.savepage_share_out);
						break;
					}
				}else if(arg0 == mBack){
					switch(arg1.getAction()){
					case MotionEvent.ACTION_DOWN:
						mBack.setImageResource(R.drawable.framework_back_btn_over);
						break;
					case MotionEvent.ACTION_UP:
						mBack.setImageResource(R.drawable.framework_back_btn_out);
						break;
					}
				}else if(arg0 == mHome){
					switch(arg1.getAction()){
					case MotionEvent.ACTION_DOWN:
						mHome.setImageResource(R.drawable.frame_topbar_home_over);
						break;
					case MotionEvent.ACTION_UP:
						mHome.setImageResource(R.drawable.frame_topbar_home_out);
						break;
					}
				}else if(arg0 == mBeautify){
					switch(arg1.getAction()){
					case MotionEvent.ACTION_DOWN:
						mBeautify.setImageResource(R.drawable.savepage_part_beauty_on);
						break;
					case MotionEvent.ACTION_UP:
						mBeautify.setImageResource(R.drawable.savepage_part_beauty_out);
						break;
					}
				}else if(arg0 == mPuzzle){
					switch(arg1.getAction()){
					case MotionEvent.ACTION_DOWN:
						if(JaneEntry.s_img_res != null){
							mPuzzle.setImageResource(R.drawable.savepage_jane_on);
						}else{
							mPuzzle.setImageResource(R.drawable.savepage_puzzle_on);
						}					
						break;
					case MotionEvent.ACTION_UP:
						if(JaneEntry.s_img_res != null){
							mPuzzle.setImageResource(R.drawable.savepage_jane_out);
						}else{
							mPuzzle.setImageResource(R.drawable.savepage_puzzle_out);
						}					
						break;
					}
				}else if(arg0 == mDecorate){
					switch(arg1.getAction()){
					case MotionEvent.ACTION_DOWN:
						mDecorate.setImageResource(R.drawable.savepage_beauty_on);
						break;
					case MotionEvent.ACTION_UP:
						mDecorate.setImageResource(R.drawable.savepage_beauty_out);
						break;
					}
				}else{
					return true;
				}		
				return false;			
			}		
	};

	/**
	 * The bitmap is detached from mThumb before it is recycled, so the view never draws a recycled
	 * bitmap.
	 */
	@Override
	public void onClose() {
		this.removeAllViews();
		mThumb.setImageBitmap(null);
		if(thumb != null && !thumb.isRecycled()){
			thumb.recycle();
			thumb = null;
		}
		if(mTips != null){
			mTips.clearAnimation();
			mTips = null;
		}
		if(ad_dlg != null && ad_dlg.isShowing()){
			ad_dlg.dismiss();
			ad_dlg = null;
		} 
		System.gc();
	}

	@Override
	public void onRestore() {
		// The page is being shown again, so a later setImage call skips the toast.
		isBack = true;
	}

	@Override
	public boolean onActivityKeyDown(int arg0, KeyEvent arg1) {
		// This method and the other key, result and lifecycle callbacks that return false do
		// nothing here and leave the event to the caller.
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int arg0, KeyEvent arg1) {
		return false;
	}

	@Override
	public boolean onActivityResult_2(int arg0, int arg1, Intent arg2) {
		return false;
	}

	@Override
	public boolean onBack() {
		boolean ret = false;
		// Back cancels an open Jane dialog and reports the press as handled. Otherwise it returns
		// false.
		if (m_janeEntry != null && m_janeEntry.IsShow()) {
			m_janeEntry.OnCancel();
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean onDestroy() {
		return false;
	}

	@Override
	public boolean onPause() {
		return false;
	}

	@Override
	public boolean onResume() {
		return false;
	}

	@Override
	public boolean onStart() {
		return false;
	}

	@Override
	public boolean onStop() {
		return false;
	}
}
