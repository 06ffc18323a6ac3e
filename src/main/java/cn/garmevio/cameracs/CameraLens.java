/*
 * Builds a vertical column of four image buttons that each select a camera mode. Taps are reported
 * through OnCameraSwitchClickListener as a mode number: front 6, normal 1, lomo 2, puzzle 5.
 * onFouseChange uses the same numbers in reverse to highlight a button, and clearView drops
 * images, click handlers and the listener.
 */
package cn.garmevio.cameracs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class CameraLens extends LinearLayout{
	
	private StateButton mBtnFront;
	private StateButton mBtnNormal;
	private StateButton mBtnLomo;
	private StateButton mBtnPuzzle;
	
	/**
	 * The shared click handler tells the buttons apart by these ids, so they must stay distinct.
	 */
	public static final int ID_BTN_FRONT = 1041;
	public static final int ID_BTN_NORMAL = 1042;
	public static final int ID_BTN_KOMA = 1043;
	public static final int ID_BTN_PUZZLE = 1044;
	
	OnCameraSwitchClickListener mListener;
	
	public CameraLens(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        setBackgroundResource(R.drawable.camera_layout_len_bg);
		setPadding(0,Utils.getRealPixel(5),0,0);
		LinearLayout.LayoutParams lp;
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// All four buttons share this one params object with weight 1, so extra height is split
		// evenly among them.
		lp.weight = 1.0f;
		mBtnFront = new StateButton(context);
		// mOnClickListener is a field initializer, so it is already set when the constructor body
		// reaches this line.
		mBtnFront.setOnClickListener(mOnClickListener);
		mBtnFront.setId(ID_BTN_FRONT);
		this.addView(mBtnFront,lp);
		
		mBtnNormal = new StateButton(context);
		mBtnNormal.setOnClickListener(mOnClickListener);
		mBtnNormal.setId(ID_BTN_NORMAL);
		this.addView(mBtnNormal,lp);
		
		mBtnLomo = new StateButton(context);
		mBtnLomo.setOnClickListener(mOnClickListener);
		mBtnLomo.setId(ID_BTN_KOMA);
		this.addView(mBtnLomo,lp);
		
		mBtnPuzzle = new StateButton(context);
		mBtnPuzzle.setOnClickListener(mOnClickListener);
		mBtnPuzzle.setId(ID_BTN_PUZZLE);
		this.addView(mBtnPuzzle,lp);
		
		mBtnFront.setButtonImage(R.drawable.camera_layout_len_btn_smartfront, R.drawable.camera_layout_len_btn_smartfront_hover);
		mBtnNormal.setButtonImage(R.drawable.camera_layout_len_btn_normal, R.drawable.camera_layout_len_btn_normal_over);
		mBtnLomo.setButtonImage(R.drawable.camera_layout_len_btn_lomo, R.drawable.camera_layout_len_btn_lomo_hover);
		mBtnPuzzle.setButtonImage(R.drawable.camera_layout_len_btn_puzzle, R.drawable.camera_layout_len_btn_puzzle_hover);
	}
	
	/**
	 * Uses the same mode numbers the click handler sends. Other modes leave every button
	 * unchanged, and this method sets only the focused button's state.
	 */
	public void onFouseChange(int curMode){
		switch (curMode) {
		case 1:
			mBtnNormal.setOnFocusState();
			break;
		case 2:
			mBtnLomo.setOnFocusState();
			break;
		case 5:
			mBtnPuzzle.setOnFocusState();
			break;
		case 6:
			mBtnFront.setOnFocusState();
			break;
		default:
			break;
		}
	}
	
	
	public void setOnLensClickListener(OnCameraSwitchClickListener listener){
		mListener = listener;
	}
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Maps the clicked button's id to its mode number. A listener must be set before any
			// tap, because it is called without a null check.
			switch (v.getId()) {
			case ID_BTN_FRONT:
				mListener.onClickCameraMode(6);
				break;
			case ID_BTN_NORMAL:
				mListener.onClickCameraMode(1);
				break;
			case ID_BTN_KOMA:
				mListener.onClickCameraMode(2);
				break;
			case ID_BTN_PUZZLE:
				mListener.onClickCameraMode(5);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Removes images and handlers from every button and drops the listener, so the view holds no
	 * drawables and taps do nothing afterwards.
	 */
	public void clearView(){
		mBtnFront.setButtonImage(null, null);
		mBtnFront.setOnClickListener(null);
		mBtnNormal.setButtonImage(null, null);
		mBtnNormal.setOnClickListener(null);
		mBtnLomo.setButtonImage(null, null);
		mBtnLomo.setOnClickListener(null);
		mBtnPuzzle.setButtonImage(null, null);
		mBtnPuzzle.setOnClickListener(null);
		mListener = null;
	}
	
	public interface OnCameraSwitchClickListener{
		public void onClickCameraMode(int mode);
	}
	
}
