/*
 * Builds a translucent quick-settings panel for the camera and relays the user's choices to one
 * listener. The panel has a top row of switch items (timer, touch capture, beauty, plus voice tip
 * for the back camera) and a centered "more" button below it. At construction it loads the stored
 * switch states from Configure and shows them on the buttons. Clicks flip local flags or step the
 * capture mode and report each change through OnQuickSettingClickListener. The flags go back into
 * the config only when saveFilterConfig is called.
 */
package cn.garmevio.cameracs;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.zaldeZo.ConfigInfo;
import my.zaldeZo.Configure;
import my.zaldeZo.PressedButton;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class CameraPopSetting extends LinearLayout {

	private static final String TAG = "CameraPopSetting";
	
	private Context	  mContext;
	
	/**
	 * These ids are set on the buttons and matched in mOnClickListener's switch, so they must stay
	 * distinct from one another.
	 */
	private final static int ID_SETTING_TIMER         = 1297;
	private final static int ID_SETTING_TOUCH_CAPATURE = 1298;
	private final static int ID_SETTING_BEAUTY        = 1299;
	private final static int ID_SETTING_VOICE_TIP     = 1300;
	private final static int ID_SETTING_MORE          = 1301;
	
	private SettingItem touchCapatureBtn;
	private SettingItem timerBtn;
	private SettingItem beautyBtn;
	private SettingItem voiceTipBtn;
	private SettingItem moreSettingBtn;
	
	private OnQuickSettingClickListener   mListener;
	
	/**
	 * Read only by initView and initCapureMode, so set it through the constructor; it picks the
	 * front row of three items or the back row of four, plus matching drawables.
	 */
	private boolean     isFront = true;
	private boolean   no_beauty;
	/**
	 * The whole panel and its config-driven switch states are built here. Until
	 * setOnQuickSettingClickListener is called, clicks only flip the local flags.
	 */
	public CameraPopSetting(Context context, boolean is_front,boolean no_beauty) {
		super(context);
		mContext = context;	
		isFront = is_front;
		this.no_beauty = no_beauty;
		initView();
	}
	
	/**
	 * Local mirrors of the stored switches: setFilterSwitchState loads them, clicks flip them, and
	 * only saveFilterConfig writes them back.
	 */
	private boolean openTouchCapture;
	private boolean openBeauty;
	private boolean openVoiceTip;
	private boolean actualCamera;
	
	private void initView()
	{
		setBackgroundColor(0xfff2f1ed);
		// The slight translucency (alpha 0xf4 of 0xff) is applied only on API 14 and above.
		if(Build.VERSION.SDK_INT >= 14){
			getBackground().setAlpha(0xf4);
		}
		setOrientation(LinearLayout.VERTICAL);
		// The top row is a fixed 140 units tall, with an 88 top margin and 40 side margins, all
		// scaled by Utils.getRealPixel_720P.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel_720P(140));
		lParams.topMargin = Utils.getRealPixel_720P(88);
		lParams.leftMargin = Utils.getRealPixel_720P(40);
		lParams.rightMargin = Utils.getRealPixel_720P(40);
		LinearLayout topLayout = new LinearLayout(mContext);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(topLayout,lParams);
		
		lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout bottomLayout = new LinearLayout(mContext);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setGravity(Gravity.CENTER);
		addView(bottomLayout,lParams);
		
		// Wrap width with weight 1.0 splits the row evenly among the items, three for the front
		// camera and four for the back.
		lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1.0f);
		lParams.gravity = Gravity.BOTTOM;
		if(isFront){
			timerBtn = new SettingItem(mContext);
			timerBtn.setId(ID_SETTING_TIMER);
			timerBtn.setButtonImage(R.drawable.camera_front_setting_timer_1s, R.drawable.camera_front_setting_timer_1s);
			timerBtn.setText("定时1秒");
			timerBtn.setOnClickListener(mOnClickListener);
			topLayout.addView(timerBtn,lParams);
			
			touchCapatureBtn = new SettingItem(mContext);
			touchCapatureBtn.setId(ID_SETTING_TOUCH_CAPATURE);
			touchCapatureBtn.setButtonImage(R.drawable.camera_front_setting_touch_capture_on, R.drawable.camera_front_setting_touch_capture_off);
			touchCapatureBtn.setText("触屏拍照");
			touchCapatureBtn.setOnClickListener(mOnClickListener);
			topLayout.addView(touchCapatureBtn,lParams);
			
			beautyBtn = new SettingItem(mContext);
			beautyBtn.setId(ID_SETTING_BEAUTY);
			beautyBtn.setButtonImage(R.drawable.camera_front_setting_beauty_on, R.drawable.camera_front_setting_beauty_off);
			beautyBtn.setText("实时美颜");
			beautyBtn.setOnClickListener(mOnClickListener);
			topLayout.addView(beautyBtn,lParams);
			
		}else{
			timerBtn = new SettingItem(mContext);
			timerBtn.setId(ID_SETTING_TIMER);
			timerBtn.setButtonImage(R.drawable.camera_back_setting_timer_1s, R.drawable.camera_back_setting_timer_1s);
			timerBtn.setText("定时1秒");
			timerBtn.setOnClickListener(mOnClickListener);
			topLayout.addView(timerBtn,lParams);
			
			touchCapatureBtn = new SettingItem(mContext);
			touchCapatureBtn.setId(ID_SETTING_TOUCH_CAPATURE);
			touchCapatureBtn.setButtonImage(R.drawable.camera_back_setting_touch_capture_on, R.drawable.camera_back_setting_touch_capture_off);
			touchCapatureBtn.setText("触屏拍照");
			touchCapatureBtn.setOnClickListener(mOnClickListener);
			topLayout.addView(touchCapatureBtn,lParams);
			
			// Only the back-camera branch creates voiceTipBtn, so it stays null for the front
			// camera, and setVoiceTipState checks for that.
			voiceTipBtn = new SettingItem(mContext);
			voiceTipBtn.setId(ID_SETTING_VOICE_TIP);
			voiceTipBtn.setButtonImage(R.drawable.camera_back_setting_voice_on, R.drawable.camera_back_setting_voice_off);
			voiceTipBtn.setText("语音提示");
			voiceTipBtn.setOnClickListener(mOnClickListener);
			topLayout.addView(voiceTipBtn,lParams);
			
			beautyBtn = new SettingItem(mContext);
			beautyBtn.setId(ID_SETTING_BEAUTY);
			beautyBtn.setButtonImage(R.drawable.camera_back_setting_beauty_on, R.drawable.camera_back_setting_beauty_off);
			beautyBtn.setText("实时美颜");
			beautyBtn.setOnClickListener(mOnClickListener);
			topLayout.addView(beautyBtn,lParams);
		}
		
		lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.BOTTOM;
		moreSettingBtn = new SettingItem(mContext);
		moreSettingBtn.setId(ID_SETTING_MORE);
		// The large padding makes the icon-only button's hit area far bigger than the icon, which
		// gives room for the swipe-up gesture.
		moreSettingBtn.setPadding(Utils.getRealPixel_720P(150), Utils.getRealPixel_720P(70), Utils.getRealPixel_720P(150), Utils.getRealPixel_720P(21));
		moreSettingBtn.itemName.setVisibility(View.GONE);
		if(isFront){
			moreSettingBtn.setButtonImage(R.drawable.camera_setting_more, R.drawable.camera_setting_more);	
		}else{
			moreSettingBtn.setButtonImage(R.drawable.camera_setting_more, R.drawable.camera_setting_more);
		}
		moreSettingBtn.setOnClickListener(mOnClickListener);
		bottomLayout.addView(moreSettingBtn,lParams);
		
		// swiping up on the "more" button also opens the full settings
		moreSettingBtn.setOnTouchListener(new OnTouchListener() {
			// sy holds the raw Y of the previous event, not just of the down event, because each
			// move overwrites it. swiped is reset only on ACTION_DOWN.
			private float sy;
			private float ey;
			private boolean swiped;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					sy = event.getRawY();
					ey = 0;
					swiped = false;
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					ey = event.getRawY();
					
					// A move counts as a swipe up when raw Y drops by more than 3 px since the
					// last event, e.g. 500 to 496. onQuickSettingMore is called at most once
					// per gesture.
					if(!swiped && (sy - ey) > 0 && Math.abs(sy - ey) > 3){
						swiped = true;
						if(mListener != null){
							mListener.onQuickSettingMore();
						}
					}
					sy = ey;	
				
				}else if(event.getAction() == MotionEvent.ACTION_UP && swiped){
					// after a swipe the release is cancelled so no click follows
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
				
				// Returning false leaves the button's normal handling in place, so a plain tap
				// still reaches mOnClickListener as ID_SETTING_MORE.
				return false;
			}
		});
		// This must come after the buttons are created, because the state setters dereference
		// touchCapatureBtn and beautyBtn.
		setFilterSwitchState();
	}
	
	private float sx;
	private float ex;
	private float sy;
	private float ey;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			sx = event.getX();
			sy = event.getY();
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			ex = event.getX();
			ey = event.getY();
		}
		
		// Returning true consumes touches that land on the panel outside its buttons, so they are
		// not passed to views beneath it. The recorded coordinates are only stored.
		return true;
	}
	
	private double calculate(float x,float y){
		return Math.sqrt(x * x + y * y);
	}
	private ConfigInfo mConfigInfo;
	/**
	 * Pulls the current ConfigInfo and copies its switch values onto the flags and buttons.
	 * boolOpenBeauty is read but then replaced.
	 */
	private void setFilterSwitchState() {
		mConfigInfo = Configure.getConfigInfo();
		openTouchCapture = mConfigInfo.boolOpenTouchCapture;
		openVoiceTip = mConfigInfo.boolFaceGuideTake;
		actualCamera = mConfigInfo.boolActualCamera;
		openBeauty = mConfigInfo.boolOpenBeauty;
		
		// the beauty switch follows the actual-camera setting
		openBeauty = actualCamera;
		
		setTouchCaptureState(openTouchCapture);
		setVoiceTipState(openVoiceTip);
		setBeautyState(openBeauty);
		
	}
	/**
	 * Callers must invoke this for toggles to persist. boolActualCamera and boolOpenBeauty are
	 * both written from openBeauty, so after a save they always match.
	 */
	public void saveFilterConfig(){
		mConfigInfo = Configure.getConfigInfo();
		mConfigInfo.boolOpenTouchCapture = openTouchCapture;
		mConfigInfo.boolFaceGuideTake = openVoiceTip;
		// the actual-camera setting is taken from the beauty switch
		actualCamera = openBeauty;
		mConfigInfo.boolActualCamera = actualCamera;
		mConfigInfo.boolOpenBeauty = openBeauty;
		// The updated info is handed to Configure first, then saveConfig is asked to store it
		// using this view's context.
		Configure.setConfigInfo(mConfigInfo);
		Configure.saveConfig(getContext());
		
	}
	private int mCaptureMode;
	/**
	 * Unlike a click on the timer, this refreshes the icon without notifying the listener, so it
	 * suits syncing from outside.
	 */
	public void setCaptureMode(int captureMode){
		mCaptureMode = captureMode;
		initCapureMode();
	}
	/**
	 * Mode 0 is manual, and modes 1, 2 and 3 show the 1 s, 2 s and 10 s timer icon and label. Any
	 * other value leaves the timer button as it was.
	 */
	public void initCapureMode(){
		int curMode = mCaptureMode;
		
		if(isFront){
			switch (curMode) {
			case 0:
				timerBtn.setButtonImage(R.drawable.camera_front_setting_timer_off, R.drawable.camera_front_setting_timer_off);	
				timerBtn.setText("手动");
				break;
			case 1:
				timerBtn.setButtonImage(R.drawable.camera_front_setting_timer_1s, R.drawable.camera_front_setting_timer_1s);
				timerBtn.setText("定时1秒");
				break;
			case 2:
				timerBtn.setButtonImage(R.drawable.camera_front_setting_timer_2s, R.drawable.camera_front_setting_timer_2s);
				timerBtn.setText("定时2秒");
				break;
			case 3:
				timerBtn.setButtonImage(R.drawable.camera_front_setting_timer_10s, R.drawable.camera_front_setting_timer_10s);
				timerBtn.setText("定时10秒");
				break;
			
			default:
				break;
			}
		}else{
			switch (curMode) {
			case 0:
				timerBtn.setButtonImage(R.drawable.camera_back_setting_timer_off, R.drawable.camera_back_setting_timer_off);	
				timerBtn.setText("手动");
				break;
			case 1:
				timerBtn.setButtonImage(R.drawable.camera_back_setting_timer_1s, R.drawable.camera_back_setting_timer_1s);
				timerBtn.setText("定时1秒");
				break;
			case 2:
				timerBtn.setButtonImage(R.drawable.camera_back_setting_timer_2s, R.drawable.camera_back_setting_timer_2s);
				timerBtn.setText("定时2秒");
				break;
			case 3:
				timerBtn.setButtonImage(R.drawable.camera_back_setting_timer_10s, R.drawable.camera_back_setting_timer_10s);
				timerBtn.setText("定时10秒");
				break;
			
			default:
				break;
			}
		}
	}
	
	private OnClickListener mOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case ID_SETTING_TOUCH_CAPATURE:
				
				// Only the flag flips and is reported. The button's switch state is not set here,
				// and nothing is stored until saveFilterConfig.
				openTouchCapture = !openTouchCapture ? true : false;
				if(mListener!=null){
					mListener.onQuickSettingTouchCaptureMode(openTouchCapture);
				}
				break;
			case ID_SETTING_TIMER:
				setCapureTimerUp();
				break;
			case ID_SETTING_VOICE_TIP:
				openVoiceTip = !openVoiceTip ? true : false;
				if(mListener != null){
					mListener.onQuickSettingVoiceTip(openVoiceTip);
				}
				break;
			case ID_SETTING_BEAUTY:

				openBeauty = !openBeauty ? true : false;
				if(mListener != null){
					mListener.onQuickSettingBeauty(openBeauty);
				}
				break;
			// This is the tap path for "more"; a swipe reaches the same callback from the touch
			// listener while its release is cancelled.
			case ID_SETTING_MORE:
				if(mListener != null){
					mListener.onQuickSettingMore();
				}
				break;

			default:
				break;
			}
			
		}
		
	};
	
	// cycles through the four capture modes: manual, 1s, 2s, 10s
	private void setCapureTimerUp(){
		int curMode = mCaptureMode;
		// For example, mode 3 gives (3+1)%4 = 0, back to manual, and mode 1 gives 2.
		curMode = (curMode + 1) % 4;
		mCaptureMode = curMode;
		// The icon is updated before the listener hears the new mode, so the panel already shows
		// it when the callback runs.
		initCapureMode();
		if(mListener != null){
			mListener.onQuickSettingCaptureTimer(curMode);
		}
	}
	
	
	/**
	 * touchCapatureBtn and beautyBtn are created for both cameras, so these setters need no null
	 * check, unlike the voice tip.
	 */
	public void setTouchCaptureState(boolean isOn) {
		touchCapatureBtn.setSwitchState(isOn);
	}
	
	public void setVoiceTipState(boolean isOn) {
		if(voiceTipBtn!=null){
			voiceTipBtn.setSwitchState(isOn);
		}
	}
	
	public void setBeautyState(boolean isOn) {
		beautyBtn.setSwitchState(isOn);
	}

	/**
	 * Only one listener is kept; a new call replaces the previous one, and null turns callbacks
	 * off.
	 */
	public void setOnQuickSettingClickListener(OnQuickSettingClickListener listener){
		mListener = listener;
	}
	
	/**
	 * Callbacks fired by the panel. Timer modes are 0 to 3, and the boolean callbacks receive the
	 * state after the flip.
	 */
	public 	interface OnQuickSettingClickListener{
		public void onQuickSettingCaptureTimer(int mode);
		public void onQuickSettingVoiceTip(boolean isOn);
		public void onQuickSettingBeauty(boolean isOn);
		public void onQuickSettingTouchCaptureMode(boolean isOn);
		public void onQuickSettingMore();
	}

	/**
	 * A single vertical item with a PressedButton icon centered above a small text label. The
	 * outer class hides the label of the "more" item.
	 */
	class SettingItem extends LinearLayout {
		
		private Context  mContext;
		private PressedButton   itemBtn;
		private TextView        itemName;
		
		public SettingItem(Context context) {
			super(context);
			mContext = context;
			initView();
		}
		
		private void initView(){
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lParams.gravity = Gravity.CENTER_HORIZONTAL;
			itemBtn = new PressedButton(mContext);
			addView(itemBtn,lParams);
			
			lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lParams.gravity = Gravity.CENTER_HORIZONTAL;
			// A fixed scaled gap of 10 separates the icon from its label.
			lParams.topMargin = Utils.getRealPixel_720P(10);
			
			itemName = new TextView(mContext);
			itemName.setGravity(Gravity.CENTER_HORIZONTAL);
			itemName.setTextSize(13);
			itemName.setTextColor(0xff32bea0);
			addView(itemName,lParams);
			
		}
		
		public void setButtonImage(int resNormal,int resPress) {
			itemBtn.setButtonImage(resNormal, resPress);
		}
		
		public void setText(String text) {
			itemName.setText(text);
		}
		
		/**
		 * The on/off look is delegated entirely to PressedButton with the two images given to
		 * setButtonImage.
		 */
		public void setSwitchState(boolean isOn) {
			itemBtn.setSwitchState(isOn);
		}
	}

}
