/*
 * Builds a camera screen's top bar of five image buttons and sends each tap to one
 * OnTopbarClickListener. The constructor lays out a close button and a patch button from the right
 * edge, and a switch, flash and voice-guide button chained from the left. isShowPatch then uses
 * the shared CameraState counters to decide whether the patch button appears. Other methods let
 * the caller swap the flash and voice icons, show or hide buttons, and set the white background to
 * translucent, clear or opaque. A listener must be registered before buttons are clicked, and
 * clearView detaches the images and listeners again.
 */
package cn.garmevio.cameracs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import my.zaldeZo.GlobalStore;
import my.zaldeZo.ImageButton;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class CameraTopbar extends RelativeLayout {
    /**
     * The button ids serve both as RelativeLayout anchors for LEFT_OF and RIGHT_OF rules and as
     * the keys the click handler switches on.
     */
    private static final int ID_BTN_CAMERA_SWITCH = 1809;
    private static final int ID_BTN_CAMERA_FLASH = 1810;
    private static final int ID_BTN_CAMERA_PATCH = 1812;
    private static final int ID_BTN_SETTING = 1811;
    private static final int ID_BTN_PAGE_CLOSE = 1813;
    private static final int ID_BTN_VOICE_GUIDE = 1814;

    private ImageButton cameraSwitch;
    private ImageButton cameraFlash;
    private ImageButton cameraPatch;
    private ImageButton mBtnPageClose;
    private ImageButton mBtnVoiceGuide;

    /**
     * Current voice-guide mode, 0 or 1. A tap flips it and setVoiceGuideState sets it, and it
     * starts at 0 to match the off icon set in initLayout.
     */
    private int mVoiceMode = 0;

    public interface OnTopbarClickListener {
        public void onClickVoiceGuide(int mode);

        public void onClickCameraSwitch();

        public void onClickFlashSwitch();

        public void onClickSetting();

        public void onClickCameraPatch();

        public void onClickPageClose();
    }

    OnTopbarClickListener mListener;

    public CameraTopbar(Context context) {
        super(context);

        initLayout(context);
    }

    /**
     * Runs from the constructor. mOnClickListener is already set here because instance field
     * initializers run before the constructor body, even though the field is declared further
     * down.
     */
    private void initLayout(Context context) {
        setBackgroundColor(0xffffffff);
        // 0x99 is 153 of 255, so the white background starts at about 60% opacity.
        getBackground().setAlpha(0x99);

        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, Utils.getRealPixel_720P(4), Utils.getRealPixel_720P(18), Utils.getRealPixel_720P(8));

        mBtnPageClose = new ImageButton(context);
        mBtnPageClose.setButtonImage(R.drawable.camera_layout_top_btn_close, R.drawable.camera_layout_top_btn_close_hover);
        mBtnPageClose.setOnClickListener(mOnClickListener);
        mBtnPageClose.setId(ID_BTN_PAGE_CLOSE);
        addView(mBtnPageClose, params);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Anchored by id to the close button, so the right-hand pair packs inward from the edge.
        // It starts GONE and only isShowPatch can reveal it during construction.
        params.addRule(RelativeLayout.LEFT_OF, ID_BTN_PAGE_CLOSE);
        params.setMargins(0, Utils.getRealPixel_720P(4), Utils.getRealPixel_720P(18), Utils.getRealPixel_720P(8));
        cameraPatch = new ImageButton(context);
        cameraPatch.setButtonImage(R.drawable.camera_layout_top_btn_fix, R.drawable.camera_layout_top_btn_fix);
        cameraPatch.setOnClickListener(mOnClickListener);
        cameraPatch.setId(ID_BTN_CAMERA_PATCH);
        cameraPatch.setVisibility(View.GONE);
        addView(cameraPatch, params);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.setMargins(Utils.getRealPixel_720P(20), Utils.getRealPixel_720P(8), 0, Utils.getRealPixel_720P(8));
        cameraSwitch = new ImageButton(context);
        cameraSwitch.setButtonImage(R.drawable.camera_layout_top_btn_camera_switchbtn, R.drawable.camera_layout_top_btn_camera_switchbtn_hover);
        cameraSwitch.setOnClickListener(mOnClickListener);
        cameraSwitch.setId(ID_BTN_CAMERA_SWITCH);
        addView(cameraSwitch, params);


        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Flash follows the switch and the voice guide follows the flash, so this RIGHT_OF chain
        // builds the left-hand group.
        params.addRule(android.widget.RelativeLayout.RIGHT_OF, ID_BTN_CAMERA_SWITCH);
        params.setMargins(Utils.getRealPixel_720P(8), Utils.getRealPixel_720P(4), 0, Utils.getRealPixel_720P(8));
        cameraFlash = new ImageButton(context);
        cameraFlash.setButtonImage(R.drawable.camera_layout_top_btn_specific_nightmode_on, R.drawable.camera_layout_top_btn_specific_nightmode_on_hover);
        cameraFlash.setOnClickListener(mOnClickListener);
        cameraFlash.setId(ID_BTN_CAMERA_FLASH);
        addView(cameraFlash, params);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(android.widget.RelativeLayout.RIGHT_OF, ID_BTN_CAMERA_FLASH);
        params.setMargins(Utils.getRealPixel_720P(18), Utils.getRealPixel_720P(4), 0, Utils.getRealPixel_720P(8));

        mBtnVoiceGuide = new ImageButton(context);
        // INVISIBLE rather than GONE keeps its slot in the row until pageSetVoiceGuideVisibility
        // shows it.
        mBtnVoiceGuide.setVisibility(View.INVISIBLE);
        mBtnVoiceGuide.setButtonImage(R.drawable.camera_layout_top_btn_specific_voice_navigation_off, R.drawable.camera_layout_top_btn_specific_voice_navigation_off_hover);
        mBtnVoiceGuide.setOnClickListener(mOnClickListener);
        mBtnVoiceGuide.setId(ID_BTN_VOICE_GUIDE);
        addView(mBtnVoiceGuide, params);

        // Must run after cameraPatch exists, because the showing branch makes that button visible.
        isShowPatch();
    }

    /**
     * isLessWidth only takes effect on the next setTopTranspantBack or resetBGTranspant call.
     * isTranspant remembers the last requested mode so the force methods and resetBGTranspant can
     * act on it.
     */
    boolean isLessWidth = false;
    boolean isTranspant = false;

    //设置top背景是否透明
    public void setTopTranspantBack(boolean is) {
        isTranspant = is;
        // Only a transparent request on a bar that is not less-width gets the 0x99 alpha; the
        // other two paths set white without any alpha call. Example: is=true with isLessWidth=true
        // takes the first branch and gets plain white.
        if (is) {
            if (isLessWidth) {
                this.setBackgroundColor(Color.WHITE);
            } else {
                this.setBackgroundColor(Color.WHITE);
                this.getBackground().setAlpha(0x99);
            }
        } else {
            this.setBackgroundColor(Color.WHITE);
        }
    }

    //强制设置top背景透明
    public void setTopBgForceTranspant() {
        // Acts only when the bar was last set transparent. Alpha 0 makes the white fully clear,
        // and resetBGTranspant brings back the 0x99 look.
        if (isTranspant) {
            this.setBackgroundColor(Color.WHITE);
            this.getBackground().setAlpha(0);
        }
    }

    public void setTopBgForceNotTranspant() {
        this.setBackgroundColor(Color.WHITE);
    }

    public void setLessWidth(boolean is) {
        isLessWidth = is;
    }

    //恢复状态
    public void resetBGTranspant() {
        // Reapplies the stored flag, which undoes either force method and picks up any
        // setLessWidth change made since.
        setTopTranspantBack(isTranspant);
    }

    public void setTopBackgroundDrawable(int resid) {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resid);
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        bd.setTileModeX(Shader.TileMode.REPEAT);
        bd.setDither(true);
        this.setBackgroundDrawable(bd);

        this.setBackgroundResource(resid);
    }

    /**
     * Example traces: showPatchTimes 3 with showPatchIcon false leaves the button GONE.
     * showPatchTimes 3 with showPatchIcon true, or any count below 3, shows it.
     */
    public void isShowPatch() {
        int showTimes = CameraState.getInstance().showPatchTimes;
        boolean isShow = CameraState.getInstance().showPatchIcon;
        if (showTimes >= 3 && isShow == false) {
            CameraState.getInstance().showPatchIcon = false;
        } else {
            cameraPatch.setVisibility(View.VISIBLE);

            String once = (String) GlobalStore.get("camerapage", "patchtag");
            // TextUtils.isEmpty catches null before trim runs. The count rises only while the tag
            // is empty or the text "null". Writing "pa" afterwards makes later calls skip the
            // increment for as long as the store keeps that value.
            if (TextUtils.isEmpty(once) || "null".equals(once.trim())) {
                CameraState.getInstance().showPatchTimes = CameraState.getInstance().showPatchTimes + 1;
                GlobalStore.set("camerapage", "patchtag", "pa");
            }

            // Once this flag is true, later calls keep showing the button whatever the count is.
            CameraState.getInstance().showPatchIcon = true;
        }
    }

    /**
     * Keeps mVoiceMode in step with the icon, so the next tap flips from the state actually shown.
     */
    public void setVoiceGuideState(boolean isOn) {
        if (isOn) {
            mVoiceMode = 1;
            mBtnVoiceGuide.setButtonImage(R.drawable.camera_layout_top_btn_specific_voice_navigation_on, R.drawable.camera_layout_top_btn_specific_voice_navigation_on_hover);
        } else {
            mVoiceMode = 0;
            mBtnVoiceGuide.setButtonImage(R.drawable.camera_layout_top_btn_specific_voice_navigation_off, R.drawable.camera_layout_top_btn_specific_voice_navigation_off_hover);
        }
    }

    public void setCameraPatchVisibility(int visible) {
        cameraPatch.setVisibility(visible);
    }

    public void setFlashVisibility(int visible) {
        cameraFlash.setVisibility(visible);
    }

    // 0: off, 1: on, 2: auto, 4: torch
    public void switchStatus(int isOn) {
        // Cases 1 and 4 share the on icon. Any other value, such as 3, leaves the current icon
        // unchanged. Until the first call, the button shows the night-mode icon set in initLayout.
        switch (isOn) {
            case 0:
                cameraFlash.setButtonImage(R.drawable.camera_layout_top_btn_flashmod_off, R.drawable.camera_layout_top_btn_flashmod_off_hover);
                break;
            case 1:
                cameraFlash.setButtonImage(R.drawable.camera_layout_top_btn_flashmod_on, R.drawable.camera_layout_top_btn_flashmod_on_hover);
                break;
            case 2:
                cameraFlash.setButtonImage(R.drawable.camera_layout_top_btn_flashmode_auto, R.drawable.camera_layout_top_btn_flashmode_auto_hover);
                break;
            case 4:
                cameraFlash.setButtonImage(R.drawable.camera_layout_top_btn_flashmod_on, R.drawable.camera_layout_top_btn_flashmod_on_hover);
                break;
        }
    }

    public void setOnTopbarClickListener(OnTopbarClickListener listener) {
        mListener = listener;
    }

    /**
     * True shows the switch button. False makes it INVISIBLE, so the flash and voice buttons
     * anchored after it keep their positions.
     */
    public void hideBtnCamaerSwitch(Boolean isVisible) {
        if (isVisible) {
            cameraSwitch.setVisibility(View.VISIBLE);
        } else {
            cameraSwitch.setVisibility(View.INVISIBLE);
        }
    }

    public void pageSetVoiceGuideVisibility(int v) {
        mBtnVoiceGuide.setVisibility(v);
    }

    /**
     * True shows the flash button and false makes it INVISIBLE, so the voice-guide button anchored
     * to it stays put. setFlashVisibility accepts any visibility value, including GONE.
     */
    public void hideBtnFlash(Boolean isVisible) {
        if (isVisible) {
            cameraFlash.setVisibility(View.VISIBLE);
        } else {
            cameraFlash.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The superclass still handles the event, but returning true always claims the gesture, so
        // touches on the bar's empty areas are not passed to views behind it.
        super.onTouchEvent(event);
        return true;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mListener is called without a check, so setOnTopbarClickListener must run before any
            // button can be clicked.
            switch (v.getId()) {
                case ID_BTN_VOICE_GUIDE:
                    // 开启或关闭语音导航
                    mVoiceMode += 1;
                    // Adding one and then taking modulo 2 flips 0 to 1 and 1 to 0. The new mode
                    // goes to the listener, but the icon changes only when the caller answers with
                    // setVoiceGuideState.
                    mVoiceMode = mVoiceMode % 2;
                    mListener.onClickVoiceGuide(mVoiceMode);
                    break;
                case ID_BTN_SETTING:
                    mListener.onClickSetting();
                    break;
                case ID_BTN_CAMERA_SWITCH:
                    mListener.onClickCameraSwitch();
                    break;
                case ID_BTN_CAMERA_FLASH:
                    mListener.onClickFlashSwitch();
                    break;
                case ID_BTN_CAMERA_PATCH:
                    mListener.onClickCameraPatch();
                    break;
                case ID_BTN_PAGE_CLOSE:
                    mListener.onClickPageClose();
                    break;
            }
        }
    };

    /**
     * Clears the images and click listeners of all five buttons and drops mListener, so the bar
     * keeps no reference to the caller and later taps reach no handler.
     */
    public void clearView() {
        cameraSwitch.setButtonImage(null, null);
        cameraSwitch.setOnClickListener(null);

        cameraFlash.setButtonImage(null, null);
        cameraFlash.setOnClickListener(null);

        cameraPatch.setButtonImage(null, null);
        cameraPatch.setOnClickListener(null);

        mBtnVoiceGuide.setButtonImage(null, null);
        mBtnVoiceGuide.setOnClickListener(null);

        mBtnPageClose.setButtonImage(null, null);
        mBtnPageClose.setOnClickListener(null);

        mListener = null;
    }
}
