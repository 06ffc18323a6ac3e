/*
 * Builds a camera bottom bar as a RelativeLayout with a lens button on the left, a shutter in the
 * centre and a setting button on the right, all vertically centred. Each button carries a fixed id
 * and shares one click listener. That listener switches on the id and forwards the click to the
 * OnControlClickListener registered through setOnControlClickListener. Touches on the bar itself
 * are consumed and reported as onClickTouchOutsize. The public setters switch the lens and setting
 * buttons between ready and clicked looks, change the lens icon, and enable or hide those two
 * buttons. clearView drops the images and listeners.
 */
package cn.garmevio.cameracs;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import my.zaldeZo.ImageButton;
import my.zaldeZo.R;

public class CameraControl extends RelativeLayout
{
	/**
	 * Receives every forwarded click; it stays null until setOnControlClickListener runs, and
	 * clearView sets it back to null.
	 */
	OnControlClickListener mListener;
	private StateButton mBtnLens;
	private ImageButton mBtnShutter;
	private StateButton mBtnSetting;
	/**
	 * View ids that mOnClickListener uses to tell the three buttons apart; they only need to
	 * differ from each other inside this layout.
	 */
	private static final int ID_BTN_LENS = 0x111;
	private static final int ID_BTN_SHUTTER = 0x112;
	private static final int ID_BTN_SETTING = 0x113;
	private RelativeLayout mLayoutBar;

	public CameraControl(Context context)
	{
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context)
	{
		// The bar is this view itself, so background changes made through mLayoutBar recolor the
		// whole control.
		mLayoutBar = this;
		setBackgroundColor(0xFFF2F1ED);

		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mBtnLens = new StateButton(context);
		mBtnLens.setButtonImage(R.drawable.camera_layout_control_btn_smartfront,R.drawable.camera_layout_control_btn_smartfront_hover);
		mBtnLens.disableTouchEvent();
		mBtnLens.setOnReadyState();
		mBtnLens.setId(ID_BTN_LENS);
		mBtnLens.setOnClickListener(mOnClickListener);
		mBtnLens.setBackgroundResource(R.drawable.camera_layout_control_btn_switchcamerabtn_bg);
		this.addView(mBtnLens,relativeParams);

		RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		mBtnShutter = new ImageButton(context);
		mBtnShutter.setButtonImage(R.drawable.camera_layout_control_btn_capture,R.drawable.camera_layout_control_btn_capture_hover);
		mBtnShutter.setId(ID_BTN_SHUTTER);
		mBtnShutter.setOnClickListener(mOnClickListener);
		this.addView(mBtnShutter,relativeParams1);

		RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		mBtnSetting = new StateButton(context);
		mBtnSetting.setButtonImage(R.drawable.camera_layout_control_btn_setting_btn,R.drawable.camera_layout_control_btn_setting_btn_hover);
		mBtnSetting.disableTouchEvent();
		mBtnSetting.setId(ID_BTN_SETTING);
		mBtnSetting.setOnClickListener(mOnClickListener);
		mBtnSetting.setBackgroundResource(R.drawable.camera_layout_control_btn_switchcamerabtn_bg);
		this.addView(mBtnSetting,relativeParams2);
		// Returning true consumes every touch that reaches the bar outside the buttons, so views
		// behind it do not get them. The null check keeps touches made before registration or
		// after clearView from reaching a missing listener.
		this.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				if(mListener != null)
					mListener.onClickTouchOutsize();
				return true;
			}
			
			
		});
	}
	/**
	 * Each of these four setters changes the button state and its background drawable together, so
	 * the icon and its background switch as one.
	 */
	public void setSettingOnReadyState(){
		mBtnSetting.setOnReadyState();
		mBtnSetting.setBackgroundResource(R.drawable.camera_layout_control_btn_switchcamerabtn_bg);
	}
	public void setSettingOnClickState(){
		mBtnSetting.setOnFocusState();
		mBtnSetting.setBackgroundResource(R.drawable.camera_layout_control_btn_switchcamerabtn_bg_hover);
	}
	public void setLenOnReadyState(){
		mBtnLens.setOnReadyState();
		mBtnLens.setBackgroundResource(R.drawable.camera_layout_control_btn_switchcamerabtn_bg);
	}
	public void setLenOnClickState(){
		mBtnLens.setOnFocusState();
		mBtnLens.setBackgroundResource(R.drawable.camera_layout_control_btn_switchcamerabtn_bg_hover);
	}
	/**
	 * true removes the background drawable. false applies 0xFFeaeaea, which is not the 0xFFF2F1ED
	 * set in initLayout.
	 */
	public void setBackGroundTranspant(boolean isTranspant)
	{
		if(isTranspant)
		{
			mLayoutBar.setBackgroundDrawable(null);
		}
		else
			mLayoutBar.setBackgroundColor(0xFFeaeaea);
	}
	/**
	 * Chooses the lens button's normal and pressed images by mode number. Only 1, 2, 5 and 6 are
	 * handled; any other value leaves the current images in place. For example, curMode 6 puts
	 * back the smartfront pair that initLayout set.
	 */
	public void pageSetCameraBtnIcon(int curMode){
		switch(curMode){
			case 1:
				mBtnLens.setButtonImage(R.drawable.camera_layout_control_btn_normal, R.drawable.camera_layout_control_btn_normal_hover);
				break;
			case 2:
				mBtnLens.setButtonImage(R.drawable.camera_layout_control_btn_lomo, R.drawable.camera_layout_control_btn_lomo_hover);
				break;
			case 5:
				mBtnLens.setButtonImage(R.drawable.camera_layout_control_btn_puzzle, R.drawable.camera_layout_control_btn_puzzle_hover);
				break;
			case 6:
				mBtnLens.setButtonImage(R.drawable.camera_layout_control_btn_smartfront, R.drawable.camera_layout_control_btn_smartfront_hover);
				break;
		}
	}
	public void upShutterBtn(int states)
	{
	}
	public void setBtnLenEnabled(boolean b)
	{
		mBtnLens.setEnabled(b);
	}
	public void setBtnSettingEnabled(boolean b)
	{
		mBtnSetting.setEnabled(b);
	}
	/**
	 * Applies the same View visibility constant to the lens and setting buttons; the shutter's
	 * visibility is not changed.
	 */
	public void setBtnLenAndSetting(int visibility)
	{
		mBtnLens.setVisibility(visibility);
		mBtnSetting.setVisibility(visibility);
	}
	public void setOnControlClickListener(OnControlClickListener listener)
	{
		mListener = listener;
	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{ 
				case ID_BTN_LENS:
					mListener.onClickLens();
				break;
				// A shutter click reports onClickTouchOutsize first and then onClickShutter, in
				// that order.
				case ID_BTN_SHUTTER:
					mListener.onClickTouchOutsize();
					mListener.onClickShutter();
				break;
				case ID_BTN_SETTING:
					mListener.onClickSetting();
				break;
			}
		}
	};
	/**
	 * Callbacks from the bar: one for each button, plus onClickTouchOutsize. onClickTouchOutsize
	 * fires for touches on the bar background and before each shutter click.
	 */
	public interface OnControlClickListener
	{
		void onClickLens();
		void onClickShutter();
		void onClickSetting();
		void onClickTouchOutsize();
	}
	/**
	 * Clears the bar background, each button's images and click listener, and the stored listener.
	 * After this, the bar's touch listener still runs, but it finds mListener null and only
	 * consumes the touch.
	 */
	public void clearView() {
		mLayoutBar.setBackgroundDrawable(null);
		mBtnLens.setButtonImage(null, null);
		mBtnLens.setOnClickListener(null);
		mBtnShutter.setButtonImage(null, null);
		mBtnShutter.setOnClickListener(null);
		mBtnSetting.setButtonImage(null, null);
		mBtnSetting.setOnClickListener(null);
		mListener = null;
	}
}
