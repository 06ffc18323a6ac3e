/*
 * Builds a transparent camera top bar with a flash button on the left, settings in the centre,
 * camera switch on the right and a patch button under the flash button, and passes their clicks to
 * a CameraLayout.CameraControlClickListener. Tapping the flash button opens a row of flash options
 * beside it and hides settings and switch; picking an option maps it to a flash mode number and an
 * icon row, updates the flash icon, tells the listener and closes the row. The shared fields
 * curFlashMode, curType and index choose each button's icon. setOnTopbarClickListener and
 * setModeAbstract must be called before setFlashVisibility, which reads the camera's flash mode
 * and reports it back.
 */
package cn.garmevio.cameracs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cameraconfig.ModeAbstract;

import my.zaldeZo.ConfigInfo;
import my.zaldeZo.Configure;
import my.zaldeZo.ImageButton;
import my.zaldeZo.PressedButton;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class CameraTopbar_new extends RelativeLayout{
	private static final int ID_BTN_CAMERA_SWITCH = 1809;
	private static final int ID_BTN_CAMERA_FLASH = 1810;
	private static final int ID_BTN_SETTING = 1811;
	private static final int ID_BTN_CAMERA_PATCH = 1812;
	private static final int ID_BTN_PAGE_CLOSE = 1813;
	private static final int ID_BTN_VOICE_GUIDE = 1814;
	private static final int ID_BTN_FLASH_GROUP = 1815;
	private static final int ID_BTN_CAMERA_CHECK = 1816;
	private int mVoiceMode = 0;
	private Context mContext;
	
	private TextView empty;
	private PressedButton cameraSwitch;
	private PressedButton cameraFlash;
	private PressedButton mBtnSetting;
	private PressedButton cameraPatch;
	private ImageButton mBtnPageClose;
	private ImageButton mBtnVoiceGuide;
	private LinearLayout flashBtnGroup;
	private PressedButton flashLight1;
	private PressedButton flashLight1_1;
	private PressedButton flashLight2;
	private PressedButton flashLight3;
	private PressedButton flashLight4;
	private PressedButton flashLight5;
	
	private boolean hideCameraSwitch;
	private boolean showPatchIcon;
	private CameraLayout.CameraControlClickListener mListener;
	
	private ModeAbstract baseCamera;
	/**
	 * One row per button: row 0 settings, row 1 camera switch, rows 2 to 7 the flash options, row
	 * 8 the patch button. Columns are normal, pressed and gray; column 1 is always the pressed
	 * image, and index picks column 0 or 2 for the normal one.
	 */
	private int[][] iconArray = {
			{R.drawable.camera_setting,R.drawable.camera_setting,R.drawable.camera_setting_gray},
			{R.drawable.camera_switch,R.drawable.camera_switch,R.drawable.camera_switch_gray},
			{R.drawable.camera_flash_add_light_on,R.drawable.camera_flash_add_light_on_hover,R.drawable.camera_flash_add_light_on_gray},
			{R.drawable.camera_flash_add_light_close,R.drawable.camera_flash_add_light_close_hover
			,R.drawable.camera_flash_add_light_close_gray},
			{R.drawable.camera_flash_on,R.drawable.camera_flash_on_hover,R.drawable.camera_flash_on_gray},
			{R.drawable.camera_flash_auto_on,R.drawable.camera_flash_auto_on_hover,R.drawable.camera_flash_auto_on_gray},
			{R.drawable.camera_flash_off,R.drawable.camera_flash_off_hover,R.drawable.camera_flash_off_gray},
			{R.drawable.camera_flashligth_on,R.drawable.camera_flashligth_on_hover,R.drawable.camera_flashligth_on_gray},
			{R.drawable.camera_layout_top_btn_fix,R.drawable.camera_layout_top_btn_fix,R.drawable.camera_layout_top_btn_fix_gray}
	};
	private int iconW = Utils.getRealPixel_720P(100);
	private int iconH = Utils.getRealPixel_720P(100);
	/**
	 * Icon column in use: 0 while the bar has no background band, 2 after setTopBarBgColor gives
	 * it a height.
	 */
	private int index;
	/**
	 * True after setFlashVisibility hides the flash button (GONE or INVISIBLE); the option row
	 * then offers only flashLight1_1.
	 */
	private boolean isFrontMode = false;
	/**
	 * Whether the flash option row is open; toggleFlashBtnGroup flips it on each call.
	 */
	private boolean isShow = false;
	/**
	 * Flash mode number sent to mListener.onClickFlashSwitch; onChooseFlashMode and initFlashIcon
	 * use the same pairs, e.g. mode 1 with row 4, mode 0 with row 6.
	 */
	private int curFlashMode = 0;
	/**
	 * iconArray row shown on cameraFlash, or -1 while no row has been set.
	 */
	private int curType = -1;
	public CameraTopbar_new(Context context) {
		super(context);
		mContext = context;
		initLayout();
	}
	/**
	 * Builds the bar: a full-width TextView used as a background band, then the buttons, anchored
	 * to one another by the fixed view ids.
	 */
	private void initLayout(){
		setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams rParams ;
		empty = new TextView(mContext);
		rParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(empty,rParams);

		rParams = new LayoutParams(iconW,iconH);
		rParams.addRule(ALIGN_PARENT_LEFT);
		rParams.setMargins(Utils.getRealPixel_720P(36), 0, 0, 0);
		cameraFlash = new PressedButton(mContext);
		cameraFlash.setId(ID_BTN_CAMERA_FLASH);
		cameraFlash.setOnClickListener(mOnClickListener);
		// The flash button starts on row 2, so curType is no longer -1 once the constructor
		// returns.
		curType = 2;
		cameraFlash.setButtonImage(iconArray[curType][0], iconArray[curType][1]);

		addView(cameraFlash,rParams);
		
		// The option row sits to the right of the flash button with matching top and bottom edges,
		// so it opens in line with it.
		rParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParams.addRule(RIGHT_OF, ID_BTN_CAMERA_FLASH);
		rParams.addRule(ALIGN_TOP, ID_BTN_CAMERA_FLASH);
		rParams.addRule(ALIGN_BOTTOM, ID_BTN_CAMERA_FLASH);
		initFlashBtnGroup();
		addView(flashBtnGroup, rParams);

		rParams = new LayoutParams(iconW,iconH); 
		rParams.addRule(CENTER_HORIZONTAL);
		mBtnSetting = new PressedButton(mContext);
		mBtnSetting.setId(ID_BTN_SETTING);
		mBtnSetting.setOnClickListener(mOnClickListener);
		// The added 127 argument is passed to PressedButton, as it is for the switch and patch
		// buttons, but not for the flash buttons.
		mBtnSetting.setButtonImage(iconArray[0][0], iconArray[0][1],127);
		addView(mBtnSetting,rParams);
		
		rParams = new LayoutParams(iconW,iconH);
		rParams.addRule(ALIGN_PARENT_RIGHT);
		rParams.setMargins(0, 0, Utils.getRealPixel_720P(36), 0);
		cameraSwitch = new PressedButton(mContext);
		cameraSwitch.setId(ID_BTN_CAMERA_SWITCH);
		cameraSwitch.setButtonImage(iconArray[1][0], iconArray[1][1],127);
		cameraSwitch.setOnClickListener(mOnClickListener);
		addView(cameraSwitch,rParams);
		
		// The patch button goes under the flash button, against the left edge with the same 36 px
		// (at 720p) margin.
		rParams = new LayoutParams(iconW,iconH);
		rParams.addRule(BELOW, ID_BTN_CAMERA_FLASH);
		rParams.addRule(ALIGN_PARENT_LEFT);
		rParams.leftMargin = Utils.getRealPixel_720P(36);
		cameraPatch = new PressedButton(mContext);
		cameraPatch.setId(ID_BTN_CAMERA_CHECK);
		cameraPatch.setButtonImage(iconArray[8][0], iconArray[8][1],127);
		cameraPatch.setOnClickListener(mOnClickListener);
		cameraPatch.setVisibility(View.GONE);
		this.addView(cameraPatch, rParams);
		// Starts GONE and is then passed through setCameraPatchVisibility, which decides from the
		// saved counter whether it really shows.
		setCameraPatchVisibility(View.VISIBLE);
	}

	/**
	 * Only flashLight2 to flashLight5 and flashLight1_1 are added to the row; all start GONE until
	 * toggleFlashBtnGroup shows the set for the current camera facing.
	 */
	public void initFlashBtnGroup(){
		flashBtnGroup = new LinearLayout(mContext);
		flashBtnGroup.setId(ID_BTN_FLASH_GROUP);
		flashBtnGroup.setOrientation(LinearLayout.HORIZONTAL);
		flashBtnGroup.setGravity(Gravity.CENTER_VERTICAL);
		flashBtnGroup.setVisibility(View.GONE);
		
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(iconW, iconH);
		flashLight1 = new PressedButton(mContext);
		flashLight1.setButtonImage(iconArray[2][0], iconArray[2][1]);
		flashLight1.setOnClickListener(onChooseFlashMode);

		flashLight1_1 = new PressedButton(mContext);
		flashLight1_1.setButtonImage(iconArray[3][0], iconArray[3][1]);
		flashLight1_1.setOnClickListener(onChooseFlashMode);
		flashLight1_1.setVisibility(View.GONE);

		flashLight2 = new PressedButton(mContext);
		flashLight2.setButtonImage(iconArray[4][0], iconArray[4][1]);
		flashLight2.setOnClickListener(onChooseFlashMode);
		flashLight2.setVisibility(View.GONE);
		flashBtnGroup.addView(flashLight2, lParams);

		flashLight3 = new PressedButton(mContext);
		flashLight3.setButtonImage(iconArray[5][0], iconArray[5][1]);
		flashLight3.setOnClickListener(onChooseFlashMode);
		flashLight3.setVisibility(View.GONE);
		flashBtnGroup.addView(flashLight3, lParams);

		flashLight4 = new PressedButton(mContext);
		flashLight4.setButtonImage(iconArray[6][0], iconArray[6][1]);
		flashLight4.setOnClickListener(onChooseFlashMode);
		flashLight4.setVisibility(View.GONE);
		flashBtnGroup.addView(flashLight4, lParams);

		flashLight5 = new PressedButton(mContext);
		flashLight5.setButtonImage(iconArray[7][0], iconArray[7][1]);
		flashLight5.setOnClickListener(onChooseFlashMode);
		flashLight5.setVisibility(View.GONE);
		flashBtnGroup.addView(flashLight5, lParams);
		flashBtnGroup.addView(flashLight1_1, lParams);
	}
	
	/**
	 * Runs only for buttons in the open option row. For example, tapping flashLight3 sets mode 2
	 * and row 5, draws row 5 on the flash button, reports mode 2, and the toggle call closes the
	 * row because it was open.
	 */
	private View.OnClickListener onChooseFlashMode = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == flashLight1) {
				curFlashMode = 5;
				curType = 2;
			} else if (view == flashLight1_1) {
				curFlashMode = 6;
				curType = 3;
			} else if (view == flashLight2) {
				curFlashMode = 1;
				curType = 4;
			} else if (view == flashLight3) {
				curFlashMode = 2;
				curType = 5;
			} else if (view == flashLight4) {
				curFlashMode = 0;
				curType = 6;
			} else if (view == flashLight5) {
				curFlashMode = 4;
				curType = 7;
			}
			// A view that matches no branch keeps the previous curType, so the last selection is
			// sent again.
			if(curType != -1) {
				cameraFlash.setButtonImage(iconArray[curType][index], iconArray[curType][1],true);
				cameraFlash.setChecked(true);
				mListener.onClickFlashSwitch(curFlashMode);
				toggleFlashBtnGroup();
			}
		}
	};
	/**
	 * Both branches pick the same option buttons from isFrontMode, so the row is correct the next
	 * time it opens even if the facing changed while it was shut.
	 */
	private void toggleFlashBtnGroup() {
		if (isShow == false) {
			isShow = true;
			if (isFrontMode) {
				flashLight1_1.setVisibility(View.VISIBLE);
				flashLight2.setVisibility(View.GONE);
				flashLight3.setVisibility(View.GONE);
				flashLight4.setVisibility(View.GONE);
				flashLight5.setVisibility(View.GONE);
			} else {
				flashLight1_1.setVisibility(View.GONE);
				flashLight2.setVisibility(View.VISIBLE);
				flashLight3.setVisibility(View.VISIBLE);
				flashLight4.setVisibility(View.VISIBLE);
				flashLight5.setVisibility(View.VISIBLE);
			}
			flashBtnGroup.setVisibility(View.VISIBLE);
			// Settings and switch share the bar's centre and right with the open row, so they are
			// hidden while it shows.
			mBtnSetting.setVisibility(View.GONE);
			cameraSwitch.setVisibility(View.GONE);
			cameraFlash.setChecked(true);
		} else {
			isShow = false;
			if (isFrontMode) {
				flashLight1_1.setVisibility(View.VISIBLE);
				flashLight2.setVisibility(View.GONE);
				flashLight3.setVisibility(View.GONE);
				flashLight4.setVisibility(View.GONE);
				flashLight5.setVisibility(View.GONE);
			} else {
				flashLight1_1.setVisibility(View.GONE);
				flashLight2.setVisibility(View.VISIBLE);
				flashLight3.setVisibility(View.VISIBLE);
				flashLight4.setVisibility(View.VISIBLE);
				flashLight5.setVisibility(View.VISIBLE);
			}
			flashBtnGroup.setVisibility(View.GONE);
			mBtnSetting.setVisibility(View.VISIBLE);
			// When closing, the switch comes back only if setCameraCount reported more than one
			// camera.
			if (!hideCameraSwitch) {
				cameraSwitch.setVisibility(View.VISIBLE);
			}
			cameraFlash.setChecked(false);
		}
	}

	public void setModeAbstract(ModeAbstract c){
		baseCamera = c;
	}
	/**
	 * Reads the mode from baseCamera, so setModeAbstract must come first; a mode outside the six
	 * known values leaves curType and the icon unchanged and sends nothing to the listener.
	 */
	private void initFlashIcon(){
		curFlashMode = baseCamera.getFlashMode();
		int type = -1;
		switch (curFlashMode) {
			case 1:
				type = 4;
				break;
			case 0:
				type = 6;
				break;
			case 6:
				type = 3;
				break;
			case 5:
				type = 2;
				break;
			case 2:
				type = 5;
				break;
			case 4:
				type = 7;
				break;
		}
		if(type != -1){
			curType = type;
			cameraFlash.setButtonImage(iconArray[type][index], iconArray[type][1],true);
			mListener.onClickFlashSwitch(curFlashMode);
		}
	}
	// Outside front mode, flash mode 529 is switched to 530 with the flash-off icon
	private void checkFlashState(boolean isFrontMode) {
		if (isFrontMode == false && curFlashMode == CameraFlashSetting.MODE_FILTER_NIGHT) {
			curType = 6;
			curFlashMode = CameraFlashSetting.MODE_FLASH_OFF;
			cameraFlash.setButtonImage(iconArray[curType][index], iconArray[curType][1],true);
			mListener.onClickFlashSwitch(curFlashMode);
		}
	}

	/**
	 * A height of zero or less removes the band and selects the normal icons; a positive height,
	 * e.g. 120, sizes the band to 120 px, paints it 0xfff2f1ed and selects the gray column 2.
	 */
	public void setTopBarBgColor(int topBarHeight) {
		if(topBarHeight<=0){
			empty.setBackgroundColor(Color.TRANSPARENT);		
			index = 0;
			
		}else{
			RelativeLayout.LayoutParams rParams = (LayoutParams) empty.getLayoutParams();
			// The layout params are reassigned only when the height changes, which avoids a
			// needless new layout.
			if(rParams.height!=topBarHeight){
				rParams.height = topBarHeight;
				empty.setLayoutParams(rParams);
			}
			empty.setBackgroundColor(0xfff2f1ed);
			index = 2;
		}
		// Every button is redrawn so it picks up the new column; cameraFlash keeps its current
		// row.
		mBtnSetting.setButtonImage(iconArray[0][index], iconArray[0][1],127);
		cameraSwitch.setButtonImage(iconArray[1][index], iconArray[1][1],127);
		flashLight1.setButtonImage(iconArray[2][index], iconArray[2][1]);
		flashLight1_1.setButtonImage(iconArray[3][index], iconArray[3][1]);
		flashLight2.setButtonImage(iconArray[4][index], iconArray[4][1]);
		flashLight3.setButtonImage(iconArray[5][index], iconArray[5][1]);
		flashLight4.setButtonImage(iconArray[6][index], iconArray[6][1]);
		flashLight5.setButtonImage(iconArray[7][index], iconArray[7][1]);
		if(curType != -1){
			cameraFlash.setButtonImage(iconArray[curType][index], iconArray[curType][1],true);
		}
		cameraPatch.setButtonImage(iconArray[8][index], iconArray[8][1],127);
	}

	// The top bar itself always stays transparent
	@Override
	public void setBackgroundColor(int color){
		super.setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * Each setBackgroundColor call here goes through the override above, so the colour argument
	 * becomes transparent; the setAlpha calls then act on that background drawable.
	 */
	public void setTopTranspantBack(boolean b){
		isTranspant = b;
		if(b){
			if(isLessWidth){
				this.setBackgroundColor(0xffffffff);
			}else{
				this.setBackgroundColor(0xffffffff);
				getBackground().setAlpha(153);
			}
		}else{
			this.setBackgroundColor(0xffffffff);
		}
	}
	
	/**
	 * Only has an effect when the last setTopTranspantBack call passed true.
	 */
	public void setTopBgForceTranspant(){
		if(isTranspant){
			this.setBackgroundColor(0xffffffff);
			getBackground().setAlpha(0);
		}
	}
	
	public void setTopBgForceNotTranspant(){
		this.setBackgroundColor(0xffffffff);
	}
	
	public void setLessWidth(boolean b){
		isLessWidth = b;
	}
	
	public void resetBGTranspant(){
		setTopTranspantBack(isTranspant);
	}

	/**
	 * The resource is decoded and wrapped so it tiles horizontally; the later
	 * setBackgroundDrawable replaces the plain resource set just before it.
	 */
	public void setTopBackgroundDrawable(int resId){
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		bd.setTileModeX(Shader.TileMode.REPEAT);
		bd.setDither(true);
		setBackgroundResource(resId);
		setBackgroundDrawable(bd);
	}
	
	boolean isLessWidth = false;
	boolean isTranspant = false;
	/**
	 * Read by mOnClickListener; the flash option buttons use onChooseFlashMode, which does not
	 * check it.
	 */
	private boolean canClick = true;

	/* Listener */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Ids that no case lists are ignored.
			if(canClick){
			switch (view.getId()) {
			case ID_BTN_CAMERA_SWITCH:
				mListener.onClickCameraSwitch();
				break;
			case ID_BTN_CAMERA_FLASH:
				toggleFlashBtnGroup();
				break;
			case ID_BTN_CAMERA_PATCH:
				mListener.onClickCameraPatch();
				break;
			case ID_BTN_SETTING:
				mListener.onClickSetting();
				break;
			case ID_BTN_PAGE_CLOSE:
				mListener.onClickPageClose();
				break;
			case ID_BTN_VOICE_GUIDE:
				// Alternates between 0 and 1: 0 becomes 1, 1 becomes 0.
				mVoiceMode = (mVoiceMode + 1)%2;
				mListener.onClickVoiceGuide(mVoiceMode);
				break;
			case ID_BTN_CAMERA_CHECK:
				mListener.onClickCameraPatch();
				break;
			}
			}
		}
	};

	/* Set Listener */
	public void setOnTopbarClickListener(CameraLayout.CameraControlClickListener listener) {
		mListener = listener;
	}
	/**
	 * One camera or fewer marks the switch as hidden; toggleFlashBtnGroup and hideBtnCamaerSwitch
	 * read this flag.
	 */
	public void setCameraCount(int cameraCount)
	{
		if(cameraCount>1){
			hideCameraSwitch=false;
		}else{
			hideCameraSwitch=true;
		}
	}
	/**
	 * Passing true shows the switch only when more than one camera was reported; every other case
	 * makes it INVISIBLE, so it keeps its space in the layout.
	 */
	public void hideBtnCamaerSwitch(Boolean hide)
	{
		if(cameraSwitch!=null)
		{
			if(hide && !hideCameraSwitch)
				cameraSwitch.setVisibility(View.VISIBLE);
			else
				cameraSwitch.setVisibility(View.INVISIBLE);
		}
	}
	
	public void pageSetVoiceGuideVisibility(int visibility) {
		if(mBtnVoiceGuide != null) {
			mBtnVoiceGuide.setVisibility(visibility);
		}
	}
	public void setVoiceGuideState(boolean state) {
		if(mBtnVoiceGuide != null) {
			if(state) {
				mVoiceMode = 1;
				mBtnVoiceGuide.setButtonImage(R.drawable.camera_layout_top_btn_specific_voice_navigation_on, 
						R.drawable.camera_layout_top_btn_specific_voice_navigation_on_hover);
			}else {
				mVoiceMode = 0;
				mBtnVoiceGuide.setButtonImage(R.drawable.camera_layout_top_btn_specific_voice_navigation_off, 
						R.drawable.camera_layout_top_btn_specific_voice_navigation_off_hover);
			}
		}
	}
	
	/**
	 * A request to show the patch button increments and saves Configure's showCameraPatch counter
	 * while it is below 3. With counts 0, 1 and 2 it shows and the count rises, and at 3 it is
	 * forced to GONE. A repeat request while showPatchIcon is true skips the counter.
	 */
	public void setCameraPatchVisibility(int visibility) {
		if(cameraPatch != null){
			if(visibility == View.VISIBLE && showPatchIcon == false){
				ConfigInfo configInfo = Configure.getConfigInfo();
				if(configInfo.showCameraPatch < 3){
					configInfo.showCameraPatch++;
					Configure.setConfigInfo(configInfo);
					Configure.saveConfig(mContext);
					showPatchIcon = true;
				}else{
					visibility = View.GONE;
					showPatchIcon = false;
				}
			}else{
				showPatchIcon = false;
			}
			
			cameraPatch.setVisibility(visibility);
		}
	}
	public void setFlashVisibility(int visibility) {
		if(cameraFlash != null) {
			cameraFlash.setVisibility(visibility);
		} if (visibility == View.GONE) {
			isFrontMode =true;
		} else if (visibility == View.INVISIBLE) {
			isFrontMode = true;
		} else if (visibility == View.VISIBLE) {
			isFrontMode = false;
		}
		// Needs baseCamera and mListener already set, since both are called without a null check.
		initFlashIcon();
		checkFlashState(isFrontMode);
	}
	
	public void switchStatus(int pattern){}
	
	/**
	 * Both branches store iscan; false makes the main buttons ignore clicks.
	 */
	public void setButtonClickable(boolean iscan) {
		if(iscan == canClick){
			canClick = iscan;
		}else{
			this.canClick = iscan;
		}
	}
	public boolean getButtonClickable() {
		return canClick;
	}
	/**
	 * Returns true for every event, so touches on empty parts of the bar are consumed and do not
	 * reach views behind it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}
	/**
	 * Drops images and click listeners from the buttons that exist, then clears mListener, so
	 * later clicks on those buttons do nothing.
	 */
	public void clearView(){
		cameraSwitch.setButtonImage(null, null);
		cameraSwitch.setOnClickListener(null);

		cameraFlash.setButtonImage(null, null);
		cameraFlash.setOnClickListener(null);

		if(cameraPatch != null) {
			cameraPatch.setButtonImage(null, null);
			cameraPatch.setOnClickListener(null);
		}
		if(mBtnVoiceGuide != null) {
			mBtnVoiceGuide.setButtonImage(null, null);
			mBtnVoiceGuide.setOnClickListener(null);
		}
		if(mBtnPageClose != null) {
			mBtnPageClose.setButtonImage(null, null);
			mBtnPageClose.setOnClickListener(null);
		}
		mListener = null;
	}
}
