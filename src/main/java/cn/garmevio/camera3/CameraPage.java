/*
 * Runs the camera screen: it builds the preview view, the layout and its control and top bars, and
 * turns buttons, keys and touches into a small capture state machine. CameraView reports back
 * through the ICamera callbacks, and most of these only post a message to PageHandler, so the
 * follow-up work runs on the looper of the thread that built the page. Mode-specific behaviour is
 * handed to a ModeAbstract from ModeFactory, which calls back through the IMode page* methods. On
 * a fresh start the order is constructor, startCamera, the prepare thread,
 * MSG_START_PREVIEW_IN_THREAD_SUCCES, initFristTime, MSG_AMINI_FINISH, and then switchToCamera.
 * Alongside this sit an orientation-calibration dialog chain that stores degrees per camera id in
 * ComoPreferences, and a face-guide path fed by preview frames in mode 6.
 */
package cn.garmevio.camera3;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.garmevio.PhotoPicker.ImageStore;
import cn.garmevio.PhotoPicker.PhotoPickerActivity;
import cn.garmevio.camera2.PatchTools;
import cn.garmevio.camera2.flatten_tool_plus;
import cn.garmevio.cameraconfig.ComoPreferences;
import cn.garmevio.cameraconfig.ModeAbstract;
import cn.garmevio.cameraconfig.ModeFactory;
import cn.garmevio.cameraconfig.ModePuzzle;
import cn.garmevio.cameraconfig.ModeSmart;
import cn.garmevio.cameracs.AdvanceSettingActivity;
import cn.garmevio.cameracs.CameraControl;
import cn.garmevio.cameracs.CameraControl_new;
import cn.garmevio.cameracs.CameraFlashSetting;
import cn.garmevio.cameracs.CameraLayout;
import cn.garmevio.cameracs.CameraLens;
import cn.garmevio.cameracs.CameraLensSetting;
import cn.garmevio.cameracs.CameraPopSetting;
import cn.garmevio.cameracs.CameraPuzzle;
import cn.garmevio.cameracs.CameraSizeChange;
import cn.garmevio.cameracs.CameraTextToast;
import cn.garmevio.cameracs.CameraTopbar;
import cn.garmevio.cameracs.CameraTopbar_new;
import cn.garmevio.cameracs.CameraVerticalZoomBar;
import cn.garmevio.cameracs.cTimerFactory;
import cn.garmevio.camerapatch.AlertDialog;
import cn.garmevio.camerapatch.PatchCode;
import cn.garmevio.camerapatch.PatchFinishLayout;
import cn.garmevio.camerapatch.PatchPicStartLayout;
import cn.garmevio.camerapatch.PatchPreStartLayout;
import cn.garmevio.camerapatch.PatchStartLayout;
import cn.garmevio.image.filter;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.ShareData;

import java.util.Arrays;
import java.util.List;

import my.RalraLin.TextUtil;
import my.zaldeZo.ConfigInfo;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.Utils;
import my.veltedex.cUtils;

/**
 * Acts as the page itself (IPage lifecycle and keys), as the listener CameraView calls (ICamera),
 * and as the host the active mode drives (IMode).
 */
public class CameraPage extends RelativeLayout implements IPage, ICamera, IMode {
    /**
     * Message codes that PageHandler switches on; each value only has to be distinct from the
     * others in that switch.
     */
    public static final int MSG_AMINI_FINISH = 21;
    public static final String TAG = "CameraPage";
    public static final int MSG_CAMER_FOCUS_RESET = 7;
    public static final int MSG_CAMERA_FOCUS_FINISH = 8;
    public static final int MSG_CAMERA_OPEN_ERRO = 9;
    public static final int MSG_START_PREVIEW_IN_THREAD_SUCCES = 17;
    public static final int MSG_START_PREVIEW_IN_THREAD_FAILED = 18;
    public static final int MSG_START_PREVIEW_IN_RESUME_SUCCES = 19;
    public static final int MSG_START_PREVIEW_IN_RESUME_FAILED = 20;
    public static final int MSG_SAVE_PIC_END = 23;
    public static final int MSG_SAVE_PIC_START = 22;
    private static final int MSG_TAST_SWITCH_CAMERA = 24;
    public static final int MSG_SAVE_PIC_FAILED = 215;
    public static final int MSG_HIDE_ZOOMBAR = 33;
    private static final int MSG_START_FACE_DETECT = 32;
    public static final int MSG_CAMERA_USING_ERRO = 16;
    private FrameLayout mSurface;
    /**
     * True from startCamera until the preview thread reports success or an error. While it is set,
     * onBack reports the key as handled and onResume does not resume the preview.
     */
    private boolean mIsPreViewThreadRun;
    private CameraView mPreView;
    private CameraLayout mCameraLayout;
    private ContentResolver mContentResolver;
    private PicWorker mImageSaver;
    private boolean mFlashSupported;
    private int mNumberOfCameras;
    /**
     * Set by onAnimaFinish after the first preview comes up. A later resume success runs
     * initFristTime only while this is still false.
     */
    private boolean mIsInitFristTimed = false;
    private CameraTopbar mCameraTopbar;
    private CameraControl mCameraControl;
    private CameraLens mCameraLens;
    /**
     * Countdown length in seconds, set by switchCatpureAndBtnState to 1, 2 or 10. A value above 1
     * is what enables the on-screen counter and the tick sounds.
     */
    private int mMaxSeconds = 1;
    private int mRemainSeconds = 0;
    /**
     * Id returned by cTimerFactory for the running countdown; stopTimerRun sets it to -1 once the
     * timer is killed.
     */
    private int mTimerRunId = 1;
    private BrightnessUtils brightnessUtils;
    private PopupWindow flashModePopMenu;
    private List<String> mFlashModesValues;
    private int mFlashSupportedModeNum;
    /**
     * Whether the current mode wants the flash icon. showFlashMode shows the icon only when this
     * and device flash support are both true.
     */
    private boolean mCanShowFlashIcon = true;
    private boolean mZoomSupported;
    private int mMaxZoom;
    private PopupWindow lenPopMenu;
    private OriEventListener oriEventListener;
    /**
     * Index 0 holds the focus frame and index 1 the metering frame. Both are built by
     * initFocueFrame and placed according to the mFocueSizes values.
     */
    private ImageView[] mFocueFrames;
    /**
     * Eight slots. Slots 0 to 3 hold half the width and height of the two frame images, slot 4
     * holds the preview's on-screen long side and slot 5 holds the screen width.
     */
    private int[] mFocueSizes;
    /**
     * Stays false until startCamera has finished building the views; the thread-start success
     * message checks it.
     */
    private boolean initUiFinish = false;
    private PageHandler mHandler = new PageHandler();
    private CameraLensSetting mCameraPopSetting;
    private CameraSound camerasound = new CameraSound();
    public int curFlashMode;
    /**
     * Records that mPreView has already been added to mSurface. A View that already has a parent
     * cannot be added again, so it is removed before it is re-inserted.
     */
    boolean addViewed = false;
    ZoomScaleGestureDetector zoomDetector;
    /**
     * Zoom step applied per accepted pinch event, on the 0 to 100 progress scale that setZoomValue
     * clamps to.
     */
    private static final int zoomStep = 2;
    /**
     * Minimum change in finger span, in pixels, before a pinch event is considered for zoom.
     */
    private static final float spanOffSet = 4;
    /**
     * A scale-factor jump of this size or more is treated as noise and ignored.
     */
    private static final float scaleOffSet = 0.1f;
    /**
     * Dead band around zero; scale changes smaller than this neither zoom in nor zoom out.
     */
    private static final float scaleSet = 0.0001f;
    /**
     * Starts at -1 so that the first setZoomValue call always pushes a value to the preview and
     * the bar.
     */
    private int lastSlideZoomValue = -1;
    private float lastSpan;
    private float lastScale;
    boolean isZoomProcess = false;
    /**
     * Turns pinch events into single zoom steps. onScale returns false, so ScaleGestureDetector
     * keeps measuring from the gesture's start, and getScaleFactor grows across the whole pinch;
     * the per-event change is then taken against lastScale.
     */
    private class ZoomScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Worked example: lastSpan 200 and curSpan 210 differ by 10, which passes the 4-pixel
            // gate. lastScale 1.00 and scale 1.03 give disScale 0.03, which is under 0.1 and above
            // 0.0001, so addZoom adds 2.
            float curSpan = detector.getCurrentSpan();
            float scale = detector.getScaleFactor();
            if (Math.abs(curSpan - lastSpan) > spanOffSet) {
                float disScale = scale - lastScale;
                if (Math.abs(disScale) < scaleOffSet) {
                    if (disScale > scaleSet) {
                        CameraPage.this.addZoom();
                    } else if (disScale < -scaleSet) {
                        CameraPage.this.cutZoom();
                    }
                }
            }
            // Both trackers are updated on every event, including rejected ones, so the next
            // comparison is always against the previous event.
            lastScale = scale;
            lastSpan = curSpan;
            return false;
        }
    }
    /**
     * Listener for the bar that is wired when isOldUI is true. Setting and lens taps are ignored
     * while a capture or countdown is running, and each one first closes the other popup's widget.
     */
    private CameraControl.OnControlClickListener mOnControlClickListener = new CameraControl.OnControlClickListener() {
        @Override
        public void onClickTouchOutsize() {
            resetLayout();
        }
        @Override
        public void onClickShutter() {
            onClickTakeCapture();
        }
        @Override
        public void onClickSetting() {
            if (curCaptureState == CaptureState.capturingByTime ||
                    curCaptureState == CaptureState.capturing) {
                return;
            }
            removeCameraSwitchWidget();
            switchQucikSettingState();
        }
        @Override
        public void onClickLens() {
            if (curCaptureState == CaptureState.capturingByTime ||
                    curCaptureState == CaptureState.capturing) {
                return;
            }
            removeNormalSettingWidget();
            onClickCameraChooseBtn();
        }
    };
    private CameraControl_new mCameraControl_new;
    private boolean canClickButton = true;
    private CameraTopbar_new mCameraTopbar_new;
    @Override
    public void pageShowCameraTips() {
    }
    /**
     * Listener shared by the control bar and the top bar that are wired when isOldUI is false. The
     * same object serves both, so its shutter, flash, switch and patch handlers fire from either
     * bar.
     */
    private CameraLayout.CameraControlClickListener mCameraControlListener = new CameraLayout.CameraControlClickListener() {
        private CameraFlashSetting mCameraPopView;

        @Override
        public void onClickShutter() {
            // Each shutter tap flips canClickButton. Key-down capture only fires while it is true,
            // and onResume, the countdown cancel branch and the top-page close listener set it
            // back to true.
            canClickButton = !canClickButton;
            onClickTakeCapture();
        }
        @Override
        public void onClickTouchOutsize() {
            resetLayout();
        }
        // Runs only once until canClickButton is reset. It switches the flash to the value stored
        // for the off choice, cancels any countdown, pauses face detection through the static flag
        // and then asks the activity to open the photo screen.
        @Override
        public void onClickOpenPhoto() {
            if (canClickButton) {
                canClickButton = false;
                String flashMode = FlashModeType.getFlashMode(0);
                if (mPreView != null) {
                    mPreView.setFlashMode(flashMode);
                }
                stopTimeTakeCapture();
                curCaptureState = CaptureState.readyByTime;
                cameraBtnChange(101);
                // Static flag: it stays set across page instances until the next startCamera
                // clears it, and onPreviewFrame skips detection while it is set.
                pause_detect_face=true;
                PocoCamera.main.onCameraOpenPhoto();
            }
        }
        @Override
        public void onClickSetting() {
            if (curCaptureState == CaptureState.capturingByTime ||
                    curCaptureState == CaptureState.capturing) {
                return;
            }
            removeCameraSwitchWidget();
            switchQucikSettingState();
        }
        @Override
        public void onClickPageClose() {
            PocoCamera.main.onBackPressed();
        }
        @Override
        public void onClickLens() {
            if (curCaptureState == CaptureState.capturingByTime ||
                    curCaptureState == CaptureState.capturing) {
                return;
            }
            removeNormalSettingWidget();
            onClickCameraChooseBtn();
        }
        // Flash handling. Capture in progress blocks it. With isOldUI true it toggles a dropdown
        // chooser; otherwise the tapped mode is applied at once.
        @Override
        public void onClickFlashSwitch(int flashMode) {
            if (curCaptureState == CaptureState.capturingByTime ||
                    curCaptureState == CaptureState.capturing) {
                return;
            }
            if (isOldUI) {
                if (flashModePopMenu != null && flashModePopMenu.isShowing()) {
                    flashModePopMenu.dismiss();
                } else {
                    // Face detection is stopped while the popup is open; the dismiss listener
                    // turns it back on through setIfNeedFace.
                    isNeed = false;
                    mCameraPopView = new CameraFlashSetting(getContext());
                    mCameraPopView.setCurFlashMode(curFlashMode);
                    mCameraPopView.setOnFlashSeetingListener(new CameraFlashSetting.OnFlashSeetingListener() {
                        @Override
                        public void onFlashSetting(int mode) {
                            // Maps the chooser's constant to the mode's flash index: off 0, on 1,
                            // auto 2, torch 4. A choice is only applied when the device lists the
                            // matching mode string.
                            switch (mode) {
                                case CameraFlashSetting.MODE_FLASH_OFF:
                                    baseCamera.setFlashMode(0);
                                    break;
                                case CameraFlashSetting.MODE_FLASH_ON:
                                    baseCamera.setFlashMode(1);
                                    break;
                                case CameraFlashSetting.MODE_FLASH_AUTO:
                                    baseCamera.setFlashMode(2);
                                    break;
                                case CameraFlashSetting.MODE_FLASH_TORCH:
                                    baseCamera.setFlashMode(4);
                                    break;
                            }
                            flashModePopMenu.dismiss();
                            if (mFlashSupported && mFlashSupportedModeNum > 0) {
                                int nextFlashMode = baseCamera.getFlashMode();
                                String flashMode = FlashModeType.getFlashMode(nextFlashMode);
                                if (mFlashModesValues.contains(flashMode)) {
                                    curFlashMode = nextFlashMode;
                                    setFlashMode();
                                }
                            }
                        }
                    });
                    flashModePopMenu = new PopupWindow(mCameraPopView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    flashModePopMenu.setBackgroundDrawable(new BitmapDrawable());
                    flashModePopMenu.showAsDropDown(mCameraTopbar_new, Utils.getRealPixel_720P(30), Utils.getRealPixel_720P(4));
                    flashModePopMenu.setAnimationStyle(R.style.camera_anim_flash_popmenu);
                    flashModePopMenu.setFocusable(true);
                    flashModePopMenu.setTouchable(true);
                    flashModePopMenu.setOutsideTouchable(true);
                    // Passing -1 makes setPreViewMast pick no ratio while the popup covers the
                    // preview; dismissing the popup restores the mode's own ratio and line
                    // setting.
                    setPreViewMast(-1, baseCamera.cline);
                    mCameraTopbar_new.resetBGTranspant();
                    flashModePopMenu.update();
                    flashModePopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            setIfNeedFace();
                            setPreViewMast(baseCamera.ratio, baseCamera.cline);
                        }
                    });
                }
            }else{
                // The night and fill-light filter entries both store index 1, the same index as
                // flash on. Any value not listed here is stored as the index unchanged.
                switch (flashMode) {
                    case CameraFlashSetting.MODE_FILTER_NIGHT:
                        baseCamera.setFlashMode(1);
                        break;
                    case CameraFlashSetting.MODE_FLASH_OFF:
                        baseCamera.setFlashMode(0);
                        break;
                    case CameraFlashSetting.MODE_FLASH_ON:
                        baseCamera.setFlashMode(1);
                        break;
                    case CameraFlashSetting.MODE_FLASH_AUTO:
                        baseCamera.setFlashMode(2);
                        break;
                    case CameraFlashSetting.MODE_FLASH_TORCH:
                        baseCamera.setFlashMode(4);
                        break;
                    case CameraFlashSetting.MODE_FILTER_FILL_LIGHT:
                        baseCamera.setFlashMode(1);
                        break;
                    default:
                        baseCamera.setFlashMode(flashMode);
                        break;
                }
                // Without device flash support nothing is applied. In that case setIfNeedFace and
                // the mask restore are skipped too, because both sit inside this check.
                if (mFlashSupported && mFlashSupportedModeNum > 0) {
                    int nextFlashMode = baseCamera.getFlashMode();
                    String mode = FlashModeType.getFlashMode(nextFlashMode);
                    if (mFlashModesValues.contains(mode)) {
                        curFlashMode = nextFlashMode;
                        setFlashMode();
                    }
                    setIfNeedFace();
                    setPreViewMast(baseCamera.ratio, baseCamera.cline);
                }
            }
        }
        // Switching needs at least two cameras. The work is posted 100 ms later and the page is
        // marked busy, so touches are swallowed until a later callback clears the flag.
        @Override
        public void onClickCameraSwitch() {
            if (curCaptureState == CaptureState.capturingByTime ||
                    curCaptureState == CaptureState.capturing) {
                return;
            }
            if (mNumberOfCameras > 1 && mHandler != null) {
                pageSetZoombarVisibility(View.INVISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPageBuzy(true);
                        mPreView.switchCamera();
                        // A fresh mode object for the same mode number replaces the old one, so
                        // per-mode state from the previous camera is dropped and the capture state
                        // is recomputed from it.
                        baseCamera = ModeFactory.creatCamera(mIMode, cameraMode);
                        switchCatpureAndBtnState();
                    }
                }, 100);
            }
        }
        @Override
        public void onClickCameraPatch() {
            onCameraPatchClick(true);
        }
        @Override
        public void onClickColor_selector(int id) {
        }
        // Only a ModeSmart stores the voice mode and updates the guide icon.
        // update_camera_sound_btn runs for every mode and also persists the choice in the config.
        @Override
        public void onClickVoiceGuide(int VoiceMode) {
            if(baseCamera instanceof ModeSmart){
                ModeSmart camera = (ModeSmart) baseCamera;
                camera.setVoiceMode(VoiceMode);
                pageInnerSetVoiceGuideState(VoiceMode);
            }
            update_camera_sound_btn(VoiceMode==1 , true);
        }
    };
    /**
     * Toggles between square and 4:3 preview. currentLayoutMode (7 for square, 4 for 4:3) is later
     * passed to PocoCamera.cutBitmap in addPicture, so the saved JPEG is cropped to match the
     * mask.
     */
    private CameraSizeChange.OnCameraSizeChange onCameraSizeChange = new CameraSizeChange.OnCameraSizeChange() {
        @Override
        public void onSizeChange(boolean isSameWidthHeight) {
            if (mCameraLayout != null) {
                mCameraLayout.adJustSurefaceView(isSameWidthHeight);
                if (isSameWidthHeight) {
                    currentRatio = 1.0f;
                    currentLayoutMode = 7;
                } else {
                    currentRatio = 4.0f / 3.0f;
                    currentLayoutMode = 4;
                }
                mCameraLayout.setPreViewMastRaito(currentRatio, baseCamera.cline);
            }
        }
    };
    /**
     * Quick-settings listener used when isOldUI is true; filter toggles only record state on the
     * setting view, which saves them when its popup is dismissed.
     */
    private CameraLensSetting.OnQuickSettingClickListener mOnQuickSettingListener = new CameraLensSetting.OnQuickSettingClickListener() {
        @Override
        public void onQuicSettingTouchCaptureMode(boolean isTouchCapture) {
        }
        // Writes the timer mode both to the field and through the setter, then recomputes the
        // shutter state so the next tap follows the new mode.
        @Override
        public void onQuicSettingCaptureTimer(int iMode) {
            baseCamera.captureMode = iMode;
            baseCamera.setCaptureMode(iMode);
            switchCatpureAndBtnState();
        }
        @Override
        public void onQuicSettingClickFilterAutoRemoveAcne(boolean isOn) {
            mCameraPopSetting.setRemoveAcneState(isOn);
        }
        // Copies the current preview and picture sizes into preferences before opening
        // AdvanceSettingActivity, so that screen can read them for the camera id passed in the
        // intent.
        @Override
        public void onQuicSettingMore() {
            cameraPopMenu.dismiss();
            if (mPreView != null) {
                Camera.Parameters mParameters = mPreView.getCurParameters();
                CameraSizeUtils.setSizeToPreferences(mParameters, mPreferences);
            }
            Intent it = new Intent(getContext(), AdvanceSettingActivity.class);
            it.putExtra("cameraid", curCameraId);
            getContext().startActivity(it);
            removeQuickSettingWidget();
        }
        @Override
        public void onQuicSettingFilterAutoRemovePouch(boolean isOn) {
            mCameraPopSetting.setRemovePouchState(isOn);
        }
        @Override
        public void onQuicSettingFilterLightEye(boolean isOn) {
            mCameraPopSetting.setLightEyeState(isOn);
        }
    };
    /**
     * Capture state: ready shoots on tap, readyByTime starts a countdown, capturingByTime is
     * counting down, and capturing blocks settings like capturingByTime does.
     */
    private CaptureState curCaptureState = CaptureState.ready;
    private int timerCounts = 0;
    protected boolean mIsPreviewFail;
    private CameraPopSetting mCameraPopSetting_new;
    private PopupWindow cameraPopMenu;

    /**
     * Top-bar listener used when isOldUI is true. Its flash popup anchors under mCameraTopbar at a
     * different x offset, and its camera switch does not rebuild the mode object.
     */
    private CameraTopbar.OnTopbarClickListener mOnTopbarClickListener = new CameraTopbar.OnTopbarClickListener() {

        private CameraFlashSetting mCameraPopView;

        @Override
        public void onClickSetting() {
        }
        @Override
        public void onClickPageClose() {
            PocoCamera.main.onBackPressed();
        }

        @Override
        public void onClickFlashSwitch() {
            if (curCaptureState == CaptureState.capturingByTime ||
                    curCaptureState == CaptureState.capturing) {
                return;
            }
            if (flashModePopMenu != null && flashModePopMenu.isShowing()) {
                flashModePopMenu.dismiss();
            } else {
                isNeed = false;
                mCameraPopView = new CameraFlashSetting(getContext());
                mCameraPopView.setCurFlashMode(curFlashMode);
                mCameraPopView.setOnFlashSeetingListener(new CameraFlashSetting.OnFlashSeetingListener() {
                    @Override
                    public void onFlashSetting(int mode) {
                        switch (mode) {
                            case CameraFlashSetting.MODE_FLASH_OFF:
                                baseCamera.setFlashMode(0);
                                break;
                            case CameraFlashSetting.MODE_FLASH_ON:
                                baseCamera.setFlashMode(1);
                                break;
                            case CameraFlashSetting.MODE_FLASH_AUTO:
                                baseCamera.setFlashMode(2);
                                break;
                            case CameraFlashSetting.MODE_FLASH_TORCH:
                                baseCamera.setFlashMode(4);
                                break;
                        }
                        flashModePopMenu.dismiss();
                        if (mFlashSupported && mFlashSupportedModeNum > 0) {
                            int nextFlashMode = baseCamera.getFlashMode();
                            String flashMode = FlashModeType.getFlashMode(nextFlashMode);
                            if (mFlashModesValues.contains(flashMode)) {
                                curFlashMode = nextFlashMode;
                                setFlashMode();
                            }
                        }
                    }
                });
                flashModePopMenu = new PopupWindow(mCameraPopView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                flashModePopMenu.setBackgroundDrawable(new BitmapDrawable());
                flashModePopMenu.showAsDropDown(mCameraTopbar, Utils.getRealPixel_720P(116), Utils.getRealPixel_720P(4));
                flashModePopMenu.setAnimationStyle(R.style.camera_anim_flash_popmenu);
                flashModePopMenu.setFocusable(true);
                flashModePopMenu.setTouchable(true);
                flashModePopMenu.setOutsideTouchable(true);
                setPreViewMast(-1, baseCamera.cline);
                mCameraTopbar.resetBGTranspant();
                flashModePopMenu.update();
                flashModePopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setIfNeedFace();
                        setPreViewMast(baseCamera.ratio, baseCamera.cline);
                    }
                });
            }
        }
        @Override
        public void onClickCameraSwitch() {
            if (curCaptureState == CaptureState.capturingByTime ||
                    curCaptureState == CaptureState.capturing) {
                return;
            }
            if (mNumberOfCameras > 1 && mHandler != null) {
                pageSetZoombarVisibility(View.INVISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPageBuzy(true);
                        mPreView.switchCamera();
                    }
                }, 100);
            }
        }
        @Override
        public void onClickVoiceGuide(int VoiceMode) {
            if(baseCamera instanceof ModeSmart){
                ModeSmart camera = (ModeSmart) baseCamera;
                camera.setVoiceMode(VoiceMode);
                pageInnerSetVoiceGuideState(VoiceMode);
            }
            update_camera_sound_btn(VoiceMode==1 , true);
        }
        @Override
        public void onClickCameraPatch() {
            onCameraPatchClick(true);
        }
    };
    /**
     * PicWorker reports each save here. Success clears the ImageStore cache so the picker sees the
     * new file, and every result is passed to PageHandler as MSG_SAVE_PIC_END carrying the path.
     */
    private PicWorker.OnSavePicListener mOnPicWorkerListener = new PicWorker.OnSavePicListener() {
        @Override
        public void onSavePicture(boolean succes, String picPath) {
            if (succes) {
                ImageStore.clearCache();
            }
            Message.obtain(mHandler, MSG_SAVE_PIC_END, picPath).sendToTarget();
        }
    };
    /**
     * Puzzle-strip callbacks. They cast baseCamera to ModePuzzle, so they are only valid while the
     * puzzle mode is active.
     */
    private CameraPuzzle.OnPuzzleListener mPuzzleListener = new CameraPuzzle.OnPuzzleListener() {
        @Override
        public void onClickAdd(int remainder) {
            // Album picks are capped at 8 minus the given count. For example, 3 allows 5 more
            // pictures; 8 or more opens nothing.
            int iMax = 8 - remainder;
            if (iMax > 0) {
                onPuzzleChooseFromAlbum(iMax);
            }
        }

        @Override
        public void addOne(String path) {
            ((ModePuzzle) baseCamera).addComplete(path);
            // When the puzzle is full, the finish step is posted 100 ms later, so the current add
            // returns before the mode takes over.
            if (((ModePuzzle) baseCamera).isTakePuzzleFinish()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        baseCamera.onTakeFinish();
                    }
                }, 100);
            }
        }

        @Override
        public void removeOne(String path) {
            ((ModePuzzle) baseCamera).deleteOnePicture(path);
        }

        @Override
        public void startPuzzle() {
            if (curCaptureState == CaptureState.capturingByTime ||
                    curCaptureState == CaptureState.capturing) {
                return;
            }
            baseCamera.onTakeFinish();
        }

        // isPageBack is set while the album picker is open, so a page rebuilt meanwhile starts on
        // lastCameraId.
        @Override
        public void onAddStart() {
            isPageBack = true;
        }
        @Override
        public void onAddFinish() {
            isPageBack = false;
        }
    };

    private CameraTextToast mRemainingNumWidget;
    private CameraPuzzle mCameraPuzzle;
    private CameraVerticalZoomBar mCameraZoom;
    private int mZoomValue = 0;
    /**
     * Zoom-bar callbacks. Pressing stops face detection and cancels the pending hide; releasing
     * turns detection back on and schedules a hide 1.5 s later.
     */
    private CameraVerticalZoomBar.OnZoomChangedListener mZoomChangedListener = new CameraVerticalZoomBar.OnZoomChangedListener() {
        @Override
        public void onZoomChanged(int progress) {
            mZoomValue = progress;
            mPreView.setZoomByProgress(mZoomValue);
        }
        @Override
        public boolean canZoomChange() {
            return mPreView.canZoomChange();
        }
        @Override
        public void onActionUp() {
            setIfNeedFace();
            hideZoombarDelayed();
        }
        @Override
        public void onActinDown() {
            isNeed = false;
            mHandler.removeMessages(MSG_HIDE_ZOOMBAR);
        }
    };
    private CameraTextToast mRemainingTimeWidget;
    /**
     * Set by onClose. After that, focus-finish and save-end messages skip their UI work.
     */
    private boolean isPageClose;
    public boolean mIsShowFrame;
    public ComoPreferences mPreferences;
    public ConfigInfo mConfigInfo;
    public int patchPictureDegree;
    public int curCameraId;
    public int bottomBarHeight;
    public int lastCameraId;
    /**
     * A value of -1 lets readPreferences keep the stored mode; any other value overrides it.
     */
    private int startForceId = -1;

    public int cameraMode;
    public boolean mNeedShowPath;
    public ModeAbstract baseCamera;
    /**
     * Shared by every instance because it is static; startCamera resets it, and opening the photo
     * screen sets it.
     */
    public static boolean pause_detect_face = false;
    /**
     * Quick-settings listener used when isOldUI is false.
     */
    private CameraPopSetting.OnQuickSettingClickListener mOnQuickSettingListener_new = new CameraPopSetting.OnQuickSettingClickListener() {
        @Override
        public void onQuickSettingCaptureTimer(int iMode) {
            baseCamera.captureMode = iMode;
            baseCamera.setCaptureMode(iMode);
            switchCatpureAndBtnState();
        }

        @Override
        public void onQuickSettingMore() {
            cameraPopMenu.dismiss();
        }

        @Override
        public void onQuickSettingTouchCaptureMode(boolean openTouchCapture) {
            mCameraPopSetting_new.setTouchCaptureState(openTouchCapture);
            // Touch capture is stored on the mode as fullScreen 1 or 0; the view only records the
            // state.
            baseCamera.setFullScreen(openTouchCapture ? 1 : 0);
        }

        @Override
        public void onQuickSettingBeauty(boolean openBeauty) {
            mCameraPopSetting_new.setBeautyState(openBeauty);
            cameraPopMenu.dismiss();
            // The popup is dismissed before the activity opens another camera page, so its dismiss
            // listener saves the filter config first.
            PocoCamera.main.openNewCamera();
        }

        @Override
        public void onQuickSettingVoiceTip(boolean openVoiceTip) {
            mCameraPopSetting_new.setVoiceTipState(openVoiceTip);
            if(baseCamera instanceof ModeSmart){
                ModeSmart camera = (ModeSmart) baseCamera;
                camera.setVoiceMode(openVoiceTip ? 1 : 0);
                pageInnerSetVoiceGuideState(openVoiceTip ? 1 : 0);
            }
            update_camera_sound_btn(openVoiceTip , true);
        }
    };
    /**
     * Counts touch events swallowed while busy; onInterceptTouchEvent uses it to give up after
     * 100.
     */
    private int buzyTimes = 0;
    private ImageView mdExposure;
    /**
     * Gate for face detection in onPreviewFrame. setIfNeedFace makes it true only in mode 6;
     * popups, zoom gestures and captures set it false.
     */
    boolean isNeed = false;
    private boolean isOldUI = false;
    /**
     * Crop mode passed to PocoCamera.cutBitmap: 4 by default, 7 after the square toggle.
     */
    private int currentLayoutMode = 4;

    /**
     * Working degrees during calibration. While isPatchMode is set, getPatchPreDegree and
     * getPatchPicDegree report these instead of the saved values.
     */
    private int tempPreDegree = 0;
    private int tempPicDegree = 0;
    /**
     * Remembers whether calibration was started by the user (true) or by pending flags (false);
     * the intro dialog passes it on to onCameraPatch.
     */
    boolean checkNeed = false;
    /**
     * True while the preview-orientation step runs; false moves setOnPathPreDialog straight to a
     * test shot for the picture step.
     */
    boolean mOnPatchPre = false;
    private boolean isPatchMode;
    int mPatchCode = 0;
    @Override
    public boolean isSlientTake() {
        ConfigInfo info = Configure.getConfigInfo();
        return info.boolNoSound;
    }
    /**
     * During calibration the preview keeps running so the next step can shoot again; otherwise the
     * mode decides through isLastPicture.
     */
    @Override
    public boolean isStopPreviewAfterTake() {
        return isPatchMode ? false : baseCamera.isLastPicture();
    }
    @Override
    public boolean patchPreAndPicSize(Camera.Parameters mParameters) {
        return patchCameraSize(mParameters);
    }
    @Override
    public boolean setOtherPreAndPicSize(Camera.Parameters mParameters) {
        return setOtherSize(mParameters);
    }
    @Override
    public boolean isScene() {
        return false;
    }
    @Override
    public boolean isForce43(boolean front) {
        return true;
    }

    /**
     * Applies the fixed sizes saved for the current camera (id 1 reads the front keys, any other
     * id the back keys) and returns true when at least one size was set.
     */
    private boolean setOtherSize(Camera.Parameters mParameters) {
        boolean z = true;

        String tempPreSize;
        String tempPicSize;
        if(curCameraId==1){
            tempPreSize=mPreferences.getString("global_front_fix_pre_size",null);
            tempPicSize=mPreferences.getString("global_front_fix_pic_size",null);
        }else{
            tempPreSize=mPreferences.getString("global_back_fix_pre_size",null);
            tempPicSize=mPreferences.getString("global_back_fix_pic_size",null);
        }

        boolean isPacthPre = false;
        boolean isPatchPic = false;
        if (!TextUtil.isEmpty(tempPreSize)) {
            isPacthPre = CameraUtils.setCameraPreviewSize(tempPreSize, mParameters.getSupportedPreviewSizes(), mParameters);
        }
        if (!TextUtil.isEmpty(tempPicSize)) {
            isPatchPic = CameraUtils.setCameraPictureSize(tempPicSize, mParameters.getSupportedPictureSizes(), mParameters);
        }

        // This is isPacthPre OR isPatchPic. For example, preview set and picture not set gives
        // true; neither set gives false.
        return !(!isPacthPre && !isPatchPic);
    }


    /**
     * Applies calibration sizes from PatchTools, choosing the front keys for camera 1. It then
     * records the sizes the parameters now hold as local_ preferences and returns true if either
     * size was applied.
     */
    private boolean patchCameraSize(Camera.Parameters mParameters) {
        boolean z = true;
        Bundle patch=PatchTools.readParamsFromSharedPreferences(getContext());
        boolean isPacthPre = false;
        boolean isPatchPic = false;
        // With no stored bundle both flags stay false, but the current sizes are still recorded
        // below.
        if (patch != null) {
            String preview_size = patch.getString("preview_size");
            String picture_size = patch.getString("picture_size");
            String front_preview_size = patch.getString("front_preview_size");
            String front_picture_size = patch.getString("front_picture_size");
            String tempPreSize;
            String tempPicSize;
            if(curCameraId==1){
                tempPreSize=front_preview_size;
                tempPicSize=front_picture_size;
            }else{
                tempPreSize=preview_size;
                tempPicSize=picture_size;

            }
            if (!TextUtil.isEmpty(tempPreSize)) {
                isPacthPre=CameraUtils.setCameraPreviewSize(tempPreSize, mParameters.getSupportedPreviewSizes(),mParameters);
            }
            if (!TextUtil.isEmpty(tempPicSize)) {
                isPatchPic=CameraUtils.setCameraPictureSize(tempPicSize, mParameters.getSupportedPictureSizes(), mParameters);
            }
        }

        // isScene always returns false here, so the resulting sizes are written on every call.
        if (!isScene()) {
            mPreferences.putString("local_preview_size", CameraSizeUtils.sizeToStr(mParameters.getPreviewSize()));
            mPreferences.putString("local_picture_size", CameraSizeUtils.sizeToStr(mParameters.getPictureSize()));
        }

        return !(!isPacthPre && !isPatchPic);
    }

    /**
     * Entry point of calibration. It loads the saved degrees of the current camera as starting
     * values and shows the intro dialog; force is remembered for that dialog's continue choice.
     */
    public void onCameraPatchClick(boolean force) {
        checkNeed = force;
        isPatchMode = true;
        tempPreDegree = mPreferences.getInt("local_patch_preview_degree" + curCameraId, 0);
        tempPicDegree = mPreferences.getInt("local_patch_picture_degree" + curCameraId, 0);
        startOnPatchDialog();
    }

    /**
     * Chooses which camera to calibrate. A forced run uses the current one. Otherwise the back
     * flag wins over the front flag, both flags are cleared so the prompt is not repeated, and
     * nothing happens when neither is set.
     */
    public void onCameraPatch(boolean force) {
        int toOpenId;
        if (force) {
            toOpenId = curCameraId;
        } else {
            if (!flatten_tool_plus.need_fix_back && !flatten_tool_plus.need_fix_front) {
                return;
            }
            if (flatten_tool_plus.need_fix_back) {
                toOpenId = 0;
            } else {
                toOpenId = 1;
            }
            clearNeedPatch();
        }
        if (toOpenId == 0) {
            startPatchDialog(PatchCode.PATCH_NORMAL_PRE_ORI);
        } else {
            startPatchDialog(PatchCode.PATCH_FRONT_PRE_ORI);
        }
    }

    public void clearNeedPatch() {
        flatten_tool_plus.need_fix_back = false;
        flatten_tool_plus.need_fix_front = false;
    }

    public boolean checkNeedPatch() {
        return flatten_tool_plus.need_fix_back || flatten_tool_plus.need_fix_front;
    }

    /**
     * Each code selects the camera (front or back) and the step (preview or picture); codes not
     * listed do nothing.
     */
    private void startPatchDialog(int code) {
        switch (code) {
            case PatchCode.PATCH_FRONT_PRE_ORI:
                // 开始前置拍照
                mOnPatchPre = true;
                setOnPrePathDialog(true);
                break;
            case PatchCode.PATCH_FRONT_PIC_ORI:
                mOnPatchPre = false;
                setOnPrePathDialog(true);
                break;
            case PatchCode.PATCH_NORMAL_PRE_ORI:
                // 开始后置拍照
                mOnPatchPre = true;
                setOnPrePathDialog(false);
                break;
            case PatchCode.PATCH_NORMAL_PIC_ORI:
                mOnPatchPre = false;
                setOnPrePathDialog(false);
                break;
        }
    }

    /**
     * Opens the camera to calibrate when it differs from the current one. The front camera is only
     * opened when the device has more than one. The working degrees are then reloaded using
     * curCameraId.
     */
    private void setOnPrePathDialog(boolean front) {
        int switchTo = front ? 1 : 0;
        if (switchTo != curCameraId) {
            if (switchTo == 1 && mNumberOfCameras > 1) {
                mPreView.switchCamera(switchTo);
            } else if (switchTo == 0) {
                mPreView.switchCamera(switchTo);
            }
            tempPreDegree = mPreferences.getInt("local_patch_preview_degree" + curCameraId, 0);
            tempPicDegree = mPreferences.getInt("local_patch_picture_degree" + curCameraId, 0);
        }
        setOnPathPreDialog();
    }

    /**
     * In the preview step it shows a dialog near the bottom of the screen; otherwise it takes a
     * test shot for the picture step.
     */
    private void setOnPathPreDialog() {
        if (mOnPatchPre) {
            Rect rect = new Rect();
            if (isOldUI) {
                mCameraControl.getGlobalVisibleRect(rect);
            } else {
                mCameraControl_new.getGlobalVisibleRect(rect);
            }
            // The size factor is capped at 1, so the dialog can shrink on narrow screens but never
            // grows beyond its base size.
            float scale = (ShareData.m_screenWidth / ShareData.m_resScale) / 360;
            if (scale > 1) {
                scale = 1;
            }
            int dialog_w = (int) (ShareData.PxToDpi_xhdpi(652) * scale);
            int dialog_h = (int) (ShareData.PxToDpi_xhdpi(300) * scale);
            PatchPreStartLayout mContentView = new PatchPreStartLayout(getContext());
            mContentView.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Choice 129 ends calibration and clears the pending flags; 130 stores the
                        // preview degree and moves to the picture step for the same camera; 131
                        // rotates the preview.
                        case 129:
                            isPatchMode = false;
                            clearNeedPatch();
                            break;
                        case 130:
                            mPreferences.putInt("local_patch_preview_degree" + curCameraId, tempPreDegree);
                            if (curCameraId == 0) {
                                startPatchDialog(PatchCode.PATCH_NORMAL_PIC_ORI);
                            } else {
                                startPatchDialog(PatchCode.PATCH_FRONT_PIC_ORI);
                            }
                            break;
                        case 131:
                            onSwitchPreOrientation();
                            break;
                    }
                }
            });
            AlertDialog dialog = new AlertDialog(getContext(), mContentView, new LayoutParams(dialog_w, dialog_h));
            mContentView.mDialog = dialog;
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.x = 0;
            layoutParams.y = Utils.getRealPixel_720P(46);
            dialog.getWindow().setAttributes(layoutParams);
            dialog.show();
        } else {
            captureByPatch();
        }
    }

    /**
     * Shows the saved test shot rotated by the working picture degree. Choice 145 cancels; 146
     * takes the degree picked in the dialog, stores both degrees and shows the finish dialog.
     */
    private void startOnPicPathc(String picPath) {
        float scale = (ShareData.m_screenWidth / ShareData.m_resScale) / 360;
        if (scale > 1) {
            scale = 1;
        }
        int dialog_w = (int) (ShareData.PxToDpi_xhdpi(652) * scale);
        int dialog_h = (int) (ShareData.PxToDpi_xhdpi(640) * scale);
        PatchPicStartLayout mContentView = new PatchPicStartLayout(getContext());
        mContentView.setPicPath(picPath, tempPicDegree);
        mContentView.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 145:
                        isPatchMode = false;
                        clearNeedPatch();
                        break;
                    case 146:
                        tempPicDegree = mContentView.patchDegree;
                        isPatchMode = false;
                        mPreferences.putInt("local_patch_picture_degree" + curCameraId, tempPicDegree);
                        savePatchConfig();
                        startOnFinishDialog();
                        break;
                }
            }
        });
        AlertDialog dialog = new AlertDialog(getContext(), mContentView, new LayoutParams(dialog_w, dialog_h));
        mContentView.mDialog = dialog;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.x = 0;
        layoutParams.y = Utils.getRealPixel_720P(190);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Final dialog, shown at default window position. Each choice ends patch mode: 4112 also
     * clears the flags, 4113 leaves the page through the back action, and 4114 only ends patch
     * mode.
     */
    private void startOnFinishDialog() {
        float scale = (ShareData.m_screenWidth / ShareData.m_resScale) / 360;
        if (scale > 1) {
            scale = 1;
        }
        int dialog_w = (int) (ShareData.PxToDpi_xhdpi(652) * scale);
        int dialog_h = (int) (ShareData.PxToDpi_xhdpi(280) * scale);
        PatchFinishLayout mContentView = new PatchFinishLayout(getContext());
        mContentView.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 4112:
                        isPatchMode = false;
                        clearNeedPatch();
                        break;
                    case 4113:
                        isPatchMode = false;
                        PocoCamera.main.onBackPressed();
                        break;
                    case 4114:
                        isPatchMode = false;
                        break;
                }
            }
        });
        AlertDialog dialog = new AlertDialog(getContext(), mContentView, new LayoutParams(dialog_w, dialog_h));
        mContentView.mDialog = dialog;
        dialog.show();
    }

    /**
     * Intro dialog. Choices 119 and 121 cancel; 120 runs onCameraPatch with the remembered force
     * flag.
     */
    private void startOnPatchDialog() {
        float scale = (ShareData.m_screenWidth / ShareData.m_resScale) / 360;
        if (scale > 1) {
            scale = 1;
        }
        int dialog_w = (int) (ShareData.PxToDpi_xhdpi(652) * scale);
        int dialog_h = (int) (ShareData.PxToDpi_xhdpi(640) * scale);
        PatchStartLayout mContentView = new PatchStartLayout(getContext());
        mContentView.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 119:
                    case 121:
                        isPatchMode = false;
                        clearNeedPatch();
                        break;
                    case 120:
                        onCameraPatch(checkNeed);
                        break;
                }
            }
        });
        AlertDialog dialog = new AlertDialog(getContext(), mContentView, new LayoutParams(dialog_w, dialog_h));
        mContentView.mDialog = dialog;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.x = 0;
        layoutParams.y = Utils.getRealPixel_720P(190);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * The toast text is fixed here. The picture is then saved without cropping because addPicture
     * checks isPatchMode, and MSG_SAVE_PIC_END routes it to the picture dialog.
     */
    private void captureByPatch() {
        Toast toast = Toast.makeText(getContext().getApplicationContext(), "开始拍照方向校对.", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        mPreView.takePicture();
    }

    /**
     * Steps through 0, 90, 180, 270 and back to 0. Reopening the same camera id rebuilds the
     * preview, which can then pick up the new value through getPatchPreDegree.
     */
    private void onSwitchPreOrientation() {
        tempPreDegree += 90;
        tempPreDegree %= 360;
        mPreView.switchCameraId(curCameraId);
    }

    /**
     * Stores both working degrees under keys that end in the current camera id, using the shared
     * ComoPreferences instance.
     */
    private void savePatchConfig() {
        ComoPreferences mPreferences = ComoPreferences.getInstanse(getContext());
        mPreferences.putInt("local_patch_preview_degree" + curCameraId, tempPreDegree);
        mPreferences.putInt("local_patch_picture_degree" + curCameraId, tempPicDegree);
    }

    /**
     * Shows the calibration shortcut for the first three calls and hides it after. Counter 0, 1
     * and 2 are visible and stored as 1, 2 and 3; counter 3 is hidden and stored as 4; from 4 on
     * it is hidden and no longer written.
     */
    private void checkNeedShowPatch() {
        int showTimes = mPreferences.getInt("global_show_patch_times", 0);
        if (showTimes < 3) {
            if (isOldUI) {
                mCameraTopbar.setCameraPatchVisibility(View.VISIBLE);
            } else {
                mCameraTopbar_new.setCameraPatchVisibility(View.VISIBLE);
            }
            mPreferences.putInt("global_show_patch_times", showTimes + 1);
        } else {
            if (isOldUI) {
                mCameraTopbar.setCameraPatchVisibility(View.GONE);
            } else {
                mCameraTopbar_new.setCameraPatchVisibility(View.GONE);
            }
            if (showTimes < 4) {
                mPreferences.putInt("global_show_patch_times", showTimes + 1);
            }
        }
    }
    /**
     * When true, setPreViewMast forces ratio -1.
     */
    private boolean isStartBusiness;
    /**
     * Start mode from the constructor; -1 means none, and values 9 and 10 also add overlays in
     * busy_ui.
     */
    private int startMode;
    /**
     * Taken from the first constructor datum and passed to FaceGuide.setFaceFocusType on each
     * detection.
     */
    private int fc_type;

    /**
     * Alias for this, so the anonymous listeners can pass the page to ModeFactory (inside them,
     * this is the listener).
     */
    private IMode mIMode = this;
    /**
     * Lens-mode chooser. Picking the current mode only restores the widgets. Any other choice is
     * persisted, the old mode is cleared and the new one is built. A camera change is then queued
     * as MSG_TAST_SWITCH_CAMERA, carrying the old and new mode.
     */
    private CameraLens.OnCameraSwitchClickListener mOnLensClickListener = new CameraLens.OnCameraSwitchClickListener() {
        @Override
        public void onClickCameraMode(int changeMode) {
            lenPopMenu.dismiss();
            if (changeMode == cameraMode) {
                showNeedWidget();
                return;
            }
            int changeTo = changeMode;
            int changeFrom = cameraMode;
            cameraMode = changeMode;
            mPreferences.putInt("global_camera_mode", cameraMode);
            baseCamera.onClear();

            switchToCamera(cameraMode);
            // Entering mode 6 on camera 0 hides the zoom bar and the voice guide before
            // PageHandler moves to camera 1.
            if (changeTo == 6) {
                isNeed = true;
                if (mPreView.getCameraId() == 0) {
                    pageSetZoombarVisibility(View.INVISIBLE);
                    if (isOldUI) {
                        mCameraTopbar.pageSetVoiceGuideVisibility(View.INVISIBLE);
                    } else {
                        mCameraTopbar_new.pageSetVoiceGuideVisibility(View.INVISIBLE);
                    }
                }
            } else {
                if (mPreView.getCameraId() == 1) {
                    pageSetZoombarVisibility(View.INVISIBLE);
                    // Leaving mode 6 while on camera 1 hides the count widget (for mode 2) or the
                    // puzzle strip (for mode 5) until the switch back to camera 0 finishes.
                    if (changeTo == 2 && changeFrom == 6) {
                        pageSetNumCountVisibility(View.INVISIBLE);
                    } else if (changeTo == 5 && changeFrom == 6) {
                        pageSetPuzzleVisibility(View.INVISIBLE);
                    }
                }
            }
            Message.obtain(mHandler, MSG_TAST_SWITCH_CAMERA, changeFrom, changeTo).sendToTarget();
        }
    };
    private boolean isPageBuzy = false;

    /**
     * Consumes the key-up of the camera and focus keys so the system takes no action on them; the
     * work is done on key down.
     */
    @Override
    public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
        boolean res = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                res = true;
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Common hook for when the UI has settled: it turns face detection back on only in mode 6 and
     * lets touches through again.
     */
    public void setIfNeedFace() {
        isNeed = cameraMode == 6;
        isPageBuzy = false;
    }

    public void setPageBuzy(boolean isBuzy) {
        isPageBuzy = isBuzy;
    }

    /* 首次启动,画面过渡效果播放完毕 */
    private void onAnimaFinish() {
        // Building the mode views here, after the first preview is in place, keeps them above the
        // preview in the layout.
        mIsInitFristTimed = true;
        switchToCamera(cameraMode);
    }

    /* 首次启动时,开启屏幕预览时 */
    private void initFristTime() {
        // Adds the preview view and its overlays, shows the top bar, then queues MSG_AMINI_FINISH
        // so the mode views are built on a later pass.
        onStartPreviewInThreadFinish();
        mCameraLayout.setTopbarVisibility(View.VISIBLE);
        mHandler.sendEmptyMessage(MSG_AMINI_FINISH);
    }

    /**
     * Replaces the 0×0 placeholder surface with the real preview. Inserting at index 0 keeps the
     * mask, focus frames and widgets drawn above it. Touch handling and the screen-shooter mode
     * are also set up here.
     */
    public void onStartPreviewInThreadFinish() {
        if (tempsurfaceView != null) {
            removeView(tempsurfaceView);
            tempsurfaceView = null;
        }
        if (addViewed) {
            mSurface.removeView(mPreView);
        }
        mSurface.addView(mPreView, 0);
        addViewed = true;
        mCameraLayout.addMastView();
        setPreViewMast(baseCamera.ratio, baseCamera.cline);
        initCameraView();
        set_touch_control();
        mIsPreViewThreadRun = false;// 初始化完成.
        // Screen-shooter mode comes from the saved config: 1 when touch capture is on, 0 when it
        // is off.
        baseCamera.sceenShooterMode = Configure.getConfigInfo().boolOpenTouchCapture ? 1 : 0;
    }

    /**
     * Zero-size SurfaceView added in startCamera and removed once the real preview view is
     * inserted.
     */
    private SurfaceView tempsurfaceView;

    /**
     * Touch handling on the preview. In screen-shooter mode, a finger lift shoots unless
     * calibration is pending; with isOldUI false the config flag must also be on. Otherwise a
     * single touch asks CameraUtils where to focus or meter, and every event is consumed.
     */
    public void set_touch_control() {
        mPreView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(baseCamera.sceenShooterMode==1){
                    if(event.getAction()==MotionEvent.ACTION_UP){
                        isZoomProcess=false;
                        if (!isZoomProcess) {
                            mFocueFrames[0].setVisibility(View.GONE);
                            mFocueFrames[1].setVisibility(View.GONE);
                            if(isOldUI){
                                if (!checkNeedPatch()) {
                                    onClickTakeCapture();
                                }
                            }else {
                                if (!checkNeedPatch() && Configure.getConfigInfo().boolOpenTouchCapture) {
                                    onClickTakeCapture();
                                }
                            }
                            return true;
                        }else {
                            isZoomProcess=false;
                        }
                    }
                }
                if (mPreView.canTakePicture()) {
                    // A second finger hides both frames, so a pinch does not leave a focus frame
                    // on screen.
                    if (event.getPointerCount() > 1) {
                        mFocueFrames[0].setVisibility(View.GONE);
                        mFocueFrames[1].setVisibility(View.GONE);
                    } else if (mPreView.isEnableFocusByOrientation()) {
                        // The first returned string decides the action: containing "yes" means
                        // focus (or shoot in screen-shooter mode); containing "Light" moves the
                        // metering zone to the coordinates in the next two strings.
                        String[] t = CameraUtils.showFocueFrame(event, mFocueFrames, mFocueSizes, mPreView.isFront(), mPreView.isMetering());
                        if(t[0].indexOf("yes")!=-1){
                            if(baseCamera.sceenShooterMode==1){//自拍
                                mFocueFrames[0].setVisibility(View.GONE);
                                mFocueFrames[1].setVisibility(View.GONE);
                                if(isOldUI){
                                    if (!checkNeedPatch()) {
                                        onClickTakeCapture();
                                    }
                                }else {
                                    if (!checkNeedPatch() && Configure.getConfigInfo().boolOpenTouchCapture) {
                                        onClickTakeCapture();
                                    }
                                }
                            }else {
                                mPreView.doFocus(true);
                            }
                        }else if(t[0].indexOf("Light")!=-1){
                            mPreView.setFocusZone(t[1], t[2]);
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Zoom is allowed when no zoom bar exists or the open camera is not id 1.
     */
    public boolean enableZoom() {
        return mCameraZoom == null || mPreView.getCameraId() != 1;
    }

    public void addZoom() {
        if (enableZoom()) {
            mZoomValue += zoomStep;
            setZoomValue();
        }
    }

    public void cutZoom() {
        if (enableZoom()) {
            mZoomValue -= zoomStep;
            setZoomValue();
        }
    }

    /**
     * Clamps to 0..100 and pushes the value to both the preview and the bar, but only when it
     * differs from the last pushed value. For example, 99 plus 2 gives 101, which is clamped to
     * 100.
     */
    public void setZoomValue() {
        if (lastSlideZoomValue != mZoomValue) {
            if (mZoomValue < 0) {
                mZoomValue = 0;
            } else if (mZoomValue > 100) {
                mZoomValue = 100;
            }
            lastSlideZoomValue = mZoomValue;
            mPreView.setZoomByProgress(mZoomValue);
            mCameraZoom.setProgress(mZoomValue);
            mCameraZoom.viewInvalidate();
        }
    }

    /**
     * Two-finger tracking. getAction keeps the pointer-index bits, so the second-pointer constants
     * are listed next to the plain ones. Every event is passed to the scale detector whatever its
     * action.
     */
    private void processZoomBar(MotionEvent event) {
        if (zoomDetector != null) {
            if (event.getPointerCount() == 2) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_2_DOWN:
                        isZoomProcess = true;
                        isNeed = false;
                        checkNeedShowZoombar();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_POINTER_2_UP: {
                        setIfNeedFace();
                        hideZoombarDelayed();
                        break;
                    }
                }
            }
            zoomDetector.onTouchEvent(event);
        }
    }

    /**
     * Tap focus is disabled while the bar is up; MSG_HIDE_ZOOMBAR turns it back on.
     */
    public void checkNeedShowZoombar() {
        mPreView.setEnableFocusByOrientation(false);
        mHandler.removeMessages(MSG_HIDE_ZOOMBAR);
        if (mCameraZoom != null) {
            mCameraZoom.clearAnimation();
        }
        pageSetZoombarVisibility2(View.VISIBLE);
    }

    /**
     * Plain subclass of ScaleGestureDetector with no added behaviour.
     */
    public class ZoomScaleGestureDetector extends ScaleGestureDetector {
        public ZoomScaleGestureDetector(Context context, OnScaleGestureListener listener) {
            super(context, listener);
        }
    }

    /**
     * Bound to the looper of the thread that created the page, so camera callbacks posted here run
     * their UI work on that thread.
     */
    private class PageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CAMER_FOCUS_RESET:
                    mFocueFrames[0].setVisibility(View.GONE);
                    mFocueFrames[1].setVisibility(View.GONE);
                    mFocueFrames[0].setImageResource(R.drawable.camera_layout_tips_frame_focus_start);
                    break;
                // The focus frame switches to its finished image and is hidden 300 ms later. The
                // focus sound plays only when focus succeeded and neither the no-sound nor the
                // no-focus-sound option is set.
                case MSG_CAMERA_FOCUS_FINISH:
                    if (!isPageClose) {
                        mFocueFrames[0].setImageResource(R.drawable.camera_layout_tips_frame_focus_finish);
                        sendEmptyMessageDelayed(MSG_CAMER_FOCUS_RESET, 300);
                        boolean succed = (Boolean) msg.obj;
                        if (mConfigInfo.boolNoSound) {
                            ;
                        } else if (mConfigInfo.boolNoFouceSound) {
                            ;
                        } else if (succed) {
                            camerasound.playSound(0, 12);
                        }
                    }
                    break;
                // Both error paths clear the startup and busy flags so the page responds to
                // touches again after the toast.
                case MSG_CAMERA_OPEN_ERRO:
                    mIsPreViewThreadRun = false;
                    isPageBuzy = false;
                    Toast.makeText(PocoCamera.main, "打开镜头失败", Toast.LENGTH_LONG).show();
                    break;
                case MSG_CAMERA_USING_ERRO://此时有程序在使用摄像头。
                    mIsPreViewThreadRun = false;
                    isPageBuzy = false;
                    Toast.makeText(PocoCamera.main, "发生错误:" + msg.obj, Toast.LENGTH_LONG).show();
                    break;
                // If the UI has not finished building, the same message is posted again after 100
                // ms. Capabilities are read before initFristTime because the flash icon and zoom
                // code use them.
                case MSG_START_PREVIEW_IN_THREAD_SUCCES:
                    if (!initUiFinish) {
                        mHandler.sendMessageDelayed(msg, 100);
                    }
                    initializeCapabilities();
                    initFristTime();
                    mConfigInfo = Configure.getConfigInfo();
                    fix_face_det_pos();
                    if (mPreView.getCameraId() == 1) {
                        TongJi2.AddCountByRes(getContext(),R.integer.拍照_前置镜头);
                    } else {
                        TongJi2.AddCountByRes(getContext(),R.integer.拍照_后置镜头);
                    }
                    // With fewer than two cameras the switch button is hidden.
                    if ((mPreView.getNumberOfCameras()) < 2) {
                        if (isOldUI) {
                            mCameraTopbar.hideBtnCamaerSwitch(false);
                        } else {
                            mCameraTopbar_new.hideBtnCamaerSwitch(false);
                        }
                    }
                    setIfNeedFace();
                    break;
                case MSG_START_PREVIEW_IN_THREAD_FAILED:
                    mIsPreViewThreadRun = false;
                    isPageBuzy = false;
                    break;
                // Resume path. It refreshes capabilities, lays out the surface for the current
                // preview size, reattaches the orientation listener, starts calibration if flags
                // are pending, and restores widgets and face detection.
                case MSG_START_PREVIEW_IN_RESUME_SUCCES:
                    initializeCapabilities();
                    if (!mIsInitFristTimed) {
                        initFristTime();
                    }
                    resetLayout(mPreView.getCurParameters());
                    onStartPreviewOnResumeFinish();
                    if (checkNeedPatch()) {
                        checkNeed = false;
                        onCameraPatchClick(false);
                    }
                    setPreViewMast(baseCamera.ratio, baseCamera.cline);
                    showNeedWidget();
                    pageAdjustRemainingNumWidget();
                    mConfigInfo = Configure.getConfigInfo();
                    fix_face_det_pos();
                    setIfNeedFace();
                    break;
                case MSG_START_PREVIEW_IN_RESUME_FAILED:
                    isPageBuzy = false;
                    Toast.makeText(PocoCamera.main, "打开预览失败..", Toast.LENGTH_LONG).show();
                    break;
                // In patch mode the saved file goes to the picture-calibration dialog; otherwise
                // it goes to the mode through capturePic.
                case MSG_SAVE_PIC_END:
                    isPageBuzy = false;
                    if (!isPageClose) {
                        String path = (String) msg.obj;
                        if (isPatchMode) {
                            mCameraLayout.showProgressDialog(false);
                            startOnPicPathc((String) msg.obj);
                        } else {
                            capturePic(path);
                        }
                    }
                    break;
                case MSG_SAVE_PIC_FAILED:
                    isPageBuzy = false;
                    Toast.makeText(PocoCamera.main,  "拍照失败,获取的数据为空.", Toast.LENGTH_LONG).show();
                    break;
                // arg1 is the previous mode and arg2 the new one. Entering 6 from camera 0 opens
                // camera 1; leaving 6 while on camera 1 opens camera 0.
                case MSG_TAST_SWITCH_CAMERA:
                    if (msg.arg2 == 6) {
                        if (mPreView.getCameraId() == 0) {
                            setPageBuzy(true);
                            mPreView.switchCamera();
                        }
                    } else if (msg.arg1 == 6) {
                        if (mPreView.getCameraId() == 1) {
                            hideShowingWidget();
                            setPageBuzy(true);
                            mPreView.switchCamera();
                        }
                    }
                    break;
                case MSG_HIDE_ZOOMBAR:
                    mPreView.setEnableFocusByOrientation(true);
                    startZoomStopAnimation();
                    break;
                // Builds the mode views and then shows the mode's widgets.
                case MSG_AMINI_FINISH:
                    onAnimaFinish();
                    showNeedWidget();
                    break;
            }
        }
    }

    /**
     * Set by onPause and cleared by onResume and each countdown start; while set, countdown tick
     * sounds are skipped.
     */
    private boolean screenIsLock;

    /**
     * Automatic shot once the face is centred. Nothing happens during a capture. Otherwise it
     * plays sound 1 with a 10 s lead wait, marks the page busy and takes the picture 3.2 s later
     * on a Handler bound to the calling thread.
     */
    void do_hight_quality_detect() {
        if (curCaptureState == CaptureState.capturingByTime ||
                curCaptureState == CaptureState.capturing) {
            return;
        }else{
            TongJi2.AddCountByRes(getContext(),R.integer.拍照_语音导航_自动拍);
            isPageBuzy = true;
            camerasound.sound_lead_wait_t = 10000;
            camerasound.playSound(0, 1);
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPreView.takePicture();
                }
            }, 3200);
        }
    }

    /**
     * Face guide, run on each preview frame. It works only when detection is wanted, not paused,
     * in mode 6, and not while sound id 1 is playing. It builds a small grey bitmap from the luma
     * plane, detects up to five faces, maps them to screen boxes and, on camera 0, plays cues or
     * shoots.
     */
    @Override
    public void onPreviewFrame(byte[] data) {
        if (isNeed && pause_detect_face != true) {
            camerasound.test_f = 1;
            // Every fourth row and column is sampled. A 640×480 preview gives a 120×160 bitmap,
            // with width and height swapped for portrait.
            int scale = 4;
            final int camera_w_org = mPreView.getParameters().getPreviewSize().width;
            final int camera_h_org = mPreView.getParameters().getPreviewSize().height;
            // The guide is created on first use and dropped in the else branch, so turning
            // detection back on builds a new one.
            if (fg == null) {
                fg = new FaceGuide();
                fg.init_face(getContext(), mCameraLayout, mPreView);
            }
            if(fg != null && cameraMode != 6){
                fg.clear_image();
                return;
            }
            if (camerasound.test_f % 2 == 1 && camerasound.paly_id != 1) {
                Bitmap bmp = Bitmap.createBitmap(camera_h_org / scale, camera_w_org / scale, Bitmap.Config.ARGB_8888);
                if (bmp == null)
                    return;
                // Orientation case: 0 for camera 0, 1 for camera 1, and 2 for camera 1 when the
                // config fixes its picture at 180; a device-model match forces 1 for camera 1.
                int fix_oration = curCameraId;
                ConfigInfo ci = Configure.getConfigInfo();
                if (ci.camera_fixed_pic_1 == 180 && curCameraId == 1) fix_oration = 2;
                if(cUtils.get_machine_mode().indexOf("meitukiss")!=-1 && curCameraId ==1)
                    fix_oration = 1;
                final int pixelCount = camera_w_org * camera_h_org;
                // Skips frames whose buffer is short for the preview size. For example, a 640×480
                // frame with 460800 bytes passes, because 307200 does not exceed 691200.
                if (pixelCount > data.length * 3 / 2) return;
                // Downscale the luminance plane into a grey bitmap, rotated to portrait
                for (int y = 0; y < camera_h_org; y += scale) {
                    // Each sampled row y becomes column (h - y - 1) / 4, so the top row lands on
                    // the right edge; for 480 rows, y 0 maps to column 119.
                    int p = y * camera_w_org;
                    int small_x = (camera_h_org - y - 1) / scale;
                    int small_y = 0;
                    if (fix_oration == 1) {
                        // Case 1 fills each column from the bottom up; cases 0 and 2 fill top
                        // down, and case 2 also mirrors the column.
                        small_y = (camera_w_org + 0 - 1) / scale;
                    } else if (fix_oration == 0) {
                        small_y = 0;
                    } else if (fix_oration == 2) {
                        small_y = 0;
                    }

                    for (int x = 0; x < camera_w_org; x += scale) {
                        int c = data[p] & 0xff;
                        p += scale;
                        // Copies the luma byte into red, green and blue with full alpha; for
                        // example, 0x80 becomes 0xFF808080.
                        c |= 0xff << 24 | c << 16 | c << 8;

                        // Guards against partial sample cells. A width of 641 yields 161 samples
                        // per row but only 160 bitmap rows, so the extra sample is dropped.
                        if (small_x < bmp.getWidth() && small_y < bmp.getHeight()) {
                            if (fix_oration == 1) {
                                bmp.setPixel(small_x, small_y, c);
                                small_y--;
                            } else if (fix_oration == 0) {
                                bmp.setPixel(small_x, small_y, c);
                                small_y++;
                            } else if (fix_oration == 2) {
                                bmp.setPixel(bmp.getWidth() - small_x - 1, small_y, c);
                                small_y++;
                            }
                        }

                    }
                }

                // Converts the last device orientation into a bitmap rotation: 90 gives 0, 0 gives
                // 270 and 180 gives 90.
                int rotateDegree = (mPreView.getLastOrientation() - 90 + 360) % 360;
                if (bmp != null && rotateDegree != 0) {
                    bmp = rotatePreviewData(bmp, rotateDegree);
                }
                int nums = 5;
                final int[] iPositionXAndY = new int[20];
                // The detector fills four ints per face (left, top, width, height) for up to five
                // faces; the array of 20 holds all five.
                filter.detectFace_camera(bmp, iPositionXAndY, new int[]{nums});
                // Scales detector units to screen pixels. A 1080-pixel-wide screen and 640×480
                // preview give a 1440-pixel preview height on screen, and a factor of 9 on both
                // axes.
                final int real_camera_h = Utils.getScreenW();
                final int real_camera_w = (int) ((float) real_camera_h * camera_w_org / camera_h_org);
                final float w_r = real_camera_w / (float) (camera_w_org / scale);
                final float h_r = real_camera_h / (float) (camera_h_org / scale);
                int l = 0, t = 0, r = 0, b = 0, cpx = 0, cpy = 0;
                final Rect[] faces = new Rect[nums];
                for (int i = 0; i < faces.length; i++) {
                    int temp_l = (int) (iPositionXAndY[i * 4 + 0] * w_r);
                    int temp_t = (int) (iPositionXAndY[i * 4 + 1] * h_r);
                    int temp_width = (int) (iPositionXAndY[i * 4 + 2] * w_r);
                    int temp_height = (int) (iPositionXAndY[i * 4 + 3] * h_r);
                    // Maps each box back for the rotation applied above; the 1.15, 1.17 and 0.97
                    // factors scale one offset per case.
                    switch (rotateDegree) {
                        case 0:
                            l = (int) (temp_l * 1.15f);
                            t = temp_t;
                            r = l + temp_width;
                            b = t + temp_height;
                            break;
                        case 90:
                            l = temp_t;
                            t = real_camera_w - (int) (temp_l * 1.17f) - temp_width;
                            r = l + temp_height;
                            b = t + temp_width;
                            break;
                        case 180:
                            l = real_camera_h - temp_l - temp_width;
                            t = real_camera_w - (int) (temp_t * 1.17f) - temp_height;
                            r = l + temp_width;
                            b = t + temp_height;
                            break;
                        case 270:
                            l = real_camera_h - temp_t - temp_height;
                            t = (int) (temp_l * 0.97f);
                            r = l + temp_height;
                            b = t + temp_width;
                            break;
                    }
                    // The first face's centre is kept doubled and divided by 4. A face centred at
                    // x 540 gives cpx 270, which matches 1080 / 4.
                    if (i == 0) {
                        cpx = (l + r) / scale;
                        cpy = (t + b) / scale;
                    }
                    // Boxes narrower than a third of the screen, or with no height, are dropped
                    // and counted. When all five slots are dropped, the overlay is cleared.
                    if (b - t > 0 && r - l >= Utils.getScreenW() / 3) {
                        faces[i] = new Rect(l, t, r, b);
                    } else {
                        camerasound.test_noface++;
                    }

                }
                fg.setFaceRotate(rotateDegree);
                fg.setFaceFocusType(fc_type);
                fg.onFaceDetection(faces);
                if (camerasound.test_noface >= nums) {
                    fg.clear_image();
                }
                // Cues apply only to camera 0, with face guide on and a first face of non-zero
                // size. With a 1080 screen, cpx more than 50 from 270 (a centre more than 100
                // pixels off the middle) plays sound 2 or 4.
                if (iPositionXAndY[2] != 0 && iPositionXAndY[3] != 0 && curCameraId == 0 && ci.boolFaceGuideTake) {
                    if (Math.abs(real_camera_h / scale - cpx) > 50) {
                        if (real_camera_h / scale - cpx < 0) {
                            camerasound.playSound(0, 2);
                        } else {
                            camerasound.playSound(0, 4);
                        }
                        bmp.recycle();
                    } else if (Math.abs(real_camera_w / scale - cpy) > 50) {
                        if (real_camera_w / scale - cpy < 0) {
                            camerasound.playSound(0, 5);
                        } else {
                            camerasound.playSound(0, 3);
                        }
                        bmp.recycle();
                    } else {
                        // Centred face: the automatic shot starts unless a sound is still playing.
                        if (camerasound.sound_busy == false) {
                            do_hight_quality_detect();
                        }
                    }

                } else {
                    bmp.recycle();
                }
            }
            // The rejected-box count restarts for every frame, whether or not this frame was
            // analysed.
            camerasound.test_noface = 0;
        } else {
            if (fg != null) {
                fg.clear_image();
                fg = null;
            }
        }
    }

    /**
     * Rotates about the centre and recycles the input, so callers must use the returned bitmap; it
     * returns null for a null or recycled input.
     */
    public Bitmap rotatePreviewData(Bitmap bitmap, int degree) {
        Matrix m = new Matrix();
        Bitmap result = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            m.postRotate(degree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Applies the no-sound config to the system volume and sets the vertical offset of the face
     * overlay.
     */
    void fix_face_det_pos() {
        CameraUtils.setSystemVolume(mConfigInfo.boolNoSound);
        // Preview aspect, width over height. Only near 4:3 (within 0.1 of 1.333) is the offset set
        // to screen height minus the preview height on screen minus the scaled 220-pixel bar; for
        // example, 1920 - 1080 × 1.333 - bar.
        float d = ((float) mPreView.getParameters().getPreviewSize().width) / mPreView.getParameters().getPreviewSize().height;
        int bar_h = Utils.getRealPixel_720P(220);
        if (Math.abs(d - 1.333) < 0.1)
            FaceGuide.topoffset = (int) (Utils.sScreenH - Utils.sScreenW * d - bar_h);
        else
            FaceGuide.topoffset = 0;
    }
    /**
     * Face overlay; it is created lazily in onPreviewFrame and set to null when detection stops.
     */
    FaceGuide fg;
    /**
     * Caches the device's capabilities from the preview. Flash handling and switch checks read
     * these fields, so this must run before them; the flash icon is refreshed at the end.
     */
    private void initializeCapabilities() {
        mNumberOfCameras = mPreView.getNumberOfCameras();
        mZoomSupported = mPreView.isZoomSupported();
        mFlashSupported = mPreView.isFlashSupported();
        mFlashSupportedModeNum = mPreView.getFlashSupportedModeNum();
        mFlashModesValues = mPreView.getFlashModesValues();
        mMaxZoom = mPreView.getMaxZoom();
        showFlashMode();
    }

    private void initCameraView(){
        // Waits for the prepare thread before reading parameters, so the layout uses the size the
        // camera settled on.
        mPreView.joinPrepareThread();
        initLayout(mPreView.getParameters());
        mPreView.setOrientationListener(oriEventListener);
        initFocueFrame();
    }
    /**
     * The listener is a shared instance; releasePage tears it down.
     */
    private void startRunOriListener() {
        oriEventListener = OriEventListener.getInstance();
        oriEventListener.init(getContext());
        oriEventListener.enable();
    }

    /**
     * Builds the focus and metering frames, centred on the screen and hidden. Nothing is built
     * when the preview has no parameters yet.
     */
    private void initFocueFrame() {
        if (mPreView.getParameters() != null) {
            mFocueFrames = new ImageView[2];
            mFocueFrames[0] = new ImageView(getContext());
            mFocueFrames[1] = new ImageView(getContext());
            mFocueFrames[0].setImageResource(R.drawable.camera_layout_tips_frame_focus_start);
            mFocueFrames[1].setImageResource(R.drawable.camera_layout_tips_photometry_yellow);
            mFocueSizes = new int[8];
            BitmapFactory.Options op = new BitmapFactory.Options();
            // Only the image bounds are decoded, giving sizes without allocating pixels; halving
            // them lets the frame be centred on a point.
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.camera_layout_tips_frame_focus_start, op);
            mFocueSizes[0] = op.outWidth / 2;
            mFocueSizes[1] = op.outHeight / 2;
            BitmapFactory.decodeResource(getResources(), R.drawable.camera_layout_tips_photometry_yellow, op);
            mFocueSizes[2] = op.outWidth / 2;
            mFocueSizes[3] = op.outHeight / 2;

            mFocueFrames[0].setVisibility(View.GONE);
            mFocueFrames[1].setVisibility(View.GONE);
            // On-screen preview long side: screen width over preview height, times preview width.
            // For example, 1080 and 640×480 give 1440.
            mFocueSizes[4] = (int) (((float) Utils.sScreenW / mPreView.getParameters().getPreviewSize().height) * mPreView.getParameters().getPreviewSize().width);
            mFocueSizes[5] = Utils.sScreenW;
            RelativeLayout r = new RelativeLayout(getContext());
            r.addView(mFocueFrames[0]);
            r.addView(mFocueFrames[1]);
            mSurface.addView(r);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins((int) (Utils.sScreenW * 0.5f) - mFocueSizes[0], (int) (Utils.sScreenH * 0.5f) - mFocueSizes[1], 0, 0);
            mFocueFrames[0].setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins((int) (Utils.sScreenW * 0.5f) - mFocueSizes[2], (int) (Utils.sScreenH * 0.5f) - mFocueSizes[3], 0, 0);
            mFocueFrames[1].setLayoutParams(params1);
        }
    }

    /**
     * isPageBack chooses the start camera. mode -1 means no forced mode. The first datum, if
     * present, must be an Integer and becomes fc_type.
     */
    public CameraPage(Context context, boolean isPageBack, int mode, Object[] datas) {
        super(context);
        this.isPageBack = isPageBack;
        startMode = mode;
        if (datas != null && datas.length > 0) {
            fc_type = (Integer) datas[0];
        }
        startCamera();
    }

    /**
     * Builds the whole page synchronously. It reads preferences, picks mode and camera, starts
     * CameraView's prepare thread, builds the layout and wires listeners. Startup continues
     * through PageHandler once the preview thread reports.
     */
    private void startCamera() {
        pause_detect_face = false;
        initUiFinish =false;
        readPreferences();
        mContentResolver = getContext().getContentResolver();

        // A zero-size placeholder surface stays until onStartPreviewInThreadFinish replaces it.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(0, 0);
        tempsurfaceView=new SurfaceView(getContext());
        addView(tempsurfaceView, relativeParams);
        // One-shot help flag: on first launch the page starts in mode 6 on camera 1, stores that
        // choice and clears the flag.
        if (Configure.queryHelpFlag("camerapage_once")) {
            cameraMode = 6;
            mPreferences.putInt("global_camera_mode", cameraMode);
            mPreferences.putInt("global_camera_id", 1);
            Configure.clearHelpFlag("camerapage_once");
        }
        // Modes 1, 2 and 5 are kept and every other start mode becomes 6, while the stored
        // preference is set to mode 6 and camera 1 in every case.
        if(startMode!=-1){
            switch(startMode){
                case 1:
                case 2:
                case 5:
                    cameraMode = startMode;
                    break;
                case 6:
                case 9:
                case 10:
                    cameraMode = 6;
                    break;
                default:
                    cameraMode = 6;
                    break;
            }
            mPreferences.putInt("global_camera_mode", 6);
            mPreferences.putInt("global_camera_id", 1);
        }
        int startId;
        // A returning page keeps lastCameraId and switches to mode 6 when that id is 0 and face
        // guide is on. A fresh page uses camera 1 for mode 6 and camera 0 otherwise.
        if (isPageBack) {
            startId = lastCameraId;
            if (startId == 0 && mConfigInfo.boolFaceGuideTake)
                cameraMode = 6;
        } else {
            startId = cameraMode == 6 ? 1 : 0;
        }
        // A fix-camera parameter of 1 or 0 overrides the camera id; any value other than -1 also
        // starts calibration at the end of this method and resets the parameter to -1.
        int fixcamera=PocoCamera.main.get_param_i("setting_fix_camera");
        if(fixcamera==1){
            startId=1;
        }else if(fixcamera==0){
            startId=0;
        }
        // CameraView calls back into this page through ICamera. curCameraId is re-read from it in
        // case the requested id was not used.
        mPreView = new CameraView(getContext(), this);
        mPreView.setStartCameraId(startId);
        curCameraId = mPreView.getCameraId();
        mIsPreViewThreadRun = true;
        mPreView.startPrepareThread();
        mImageSaver = new PicWorker(mContentResolver);
        mImageSaver.setOnPicWorkerListener(mOnPicWorkerListener);
        startRunOriListener();
        mCameraLayout = new CameraLayout(getContext(),bottomBarHeight,isOldUI );//屏幕界面
        RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mCameraLayout, relativeParams1);
        if(startMode!=-1 && startMode==9){
            mCameraLayout.setBtnLenAndSetting(View.GONE);
        }
        mCameraLayout.showColorSelector(false);

        mSurface = mCameraLayout.mSurface;

        // With isOldUI true the old control and top bar use separate listeners; otherwise one
        // listener serves both new bars and the square toggle is added.
        if(isOldUI){
            mCameraControl = mCameraLayout.mCameraControl;
            mCameraControl.setOnControlClickListener(mOnControlClickListener);
            mCameraTopbar = mCameraLayout.mCameraTopbar;
            mCameraTopbar.setOnTopbarClickListener(mOnTopbarClickListener);
        }else {
            mCameraControl_new=mCameraLayout.mCameraControl_new;
            mCameraControl_new.setOnControlClickListener(mCameraControlListener);
            mCameraTopbar_new=mCameraLayout.mCameraTopbar_new;

            mCameraTopbar_new.setModeAbstract(baseCamera);
            mCameraTopbar_new.setCameraCount(mPreView.getNumberOfCameras());
            mCameraTopbar_new.setOnTopbarClickListener(mCameraControlListener);
            mCameraLayout.addCameraChangeBtn(onCameraSizeChange);
        }
        // mCameraControl is only set when isOldUI is true, so this disables the lens button only
        // on that layout when a start mode was forced.
        if (startMode!=-1&&mCameraControl != null) {
            mCameraControl.setBtnLenEnabled(false);
        }
        // Brightness is raised while the page is shown and restored in onPause, onBack and
        // releasePage.
        brightnessUtils = new BrightnessUtils(getContext());
        brightnessUtils.setBrightnessToMax(PocoCamera.main);
        // The top bar stays hidden until initFristTime shows it.
        if(isOldUI){
            mCameraTopbar.setVisibility(INVISIBLE);
        }else {
            mCameraTopbar_new.setVisibility(INVISIBLE);
        }
        camerasound.initSounds(getContext());
        // The scale detector only sees events that processZoomBar passes to it.
        zoomDetector = new ZoomScaleGestureDetector(getContext(), new ZoomScaleGestureListener());
        initUiFinish = true;
        busy_ui();
        if(fixcamera!=-1){
            mCameraControlListener.onClickCameraPatch();
            PocoCamera.main.put_param("setting_fix_camera",-1);//去除标志
        }
        // Registers for the close of a page opened on top, so buttons and flash are restored after
        // returning.
        PocoCamera.setOnTopPageCloseListener(onTopPageCloseListener );
    }

    /**
     * Re-enables the shutter and top-bar buttons and reapplies the flash, which opening the photo
     * screen had switched to the off value.
     */
    private PocoCamera.OnTopPageCloseListener onTopPageCloseListener = new PocoCamera.OnTopPageCloseListener() {
        @Override
        public void onClose(String pageName) {
            Log.i("bbb","--pageName:"+pageName);
            canClickButton = true;
            if(mCameraTopbar_new!=null && !mCameraTopbar_new.getButtonClickable()){
                mCameraTopbar_new.setButtonClickable(true);
            }
            setFlashMode();//重置闪光灯
        }
    };

    /**
     * Start mode 9 adds an image in the bottom-left corner, with margins of 3.1% of screen width;
     * mode 10 sets a background on the business mask.
     */
    private void busy_ui() {
        if (startMode == 9) {
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(R.drawable.ad29_selfphoto);// 水印
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeParams.leftMargin = (int) (Utils.getScreenW() * 0.031f);
            relativeParams.bottomMargin = (int) (Utils.getScreenW() * 0.031f);
            RelativeLayout overlay = new RelativeLayout(getContext());
            overlay.addView(iv, relativeParams);
            RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mCameraLayout.mSurface.addView(overlay, relativeParams1);
        } else if (startMode == 10) {
            mCameraLayout.businessMask.setBackgroundResource(R.drawable.business_cartoon_pic1);//相机卡通绘图背景
        }
    }

    //读取配置项目
    private void readPreferences() {
        // Defaults are camera 1 and mode 6 when nothing is stored. The mode object and flash index
        // come from the chosen mode.
        mPreferences = ComoPreferences.getInstanse(getContext());
        curCameraId = mPreferences.getInt("global_camera_id", 1);
        lastCameraId = curCameraId;
        mPreferences.setLocalId(getContext(), curCameraId);
        cameraMode = mPreferences.getInt("global_camera_mode", 6);
        // startForceId overrides the stored mode when it is not -1.
        cameraMode = startForceId == -1 ? cameraMode : startForceId;
        patchPictureDegree = mPreferences.getInt("local_patch_picture_degree" + curCameraId, 0);
        baseCamera = ModeFactory.creatCamera(mIMode, cameraMode);
        curFlashMode = baseCamera.getFlashMode();
        bottomBarHeight=mPreferences.getInt("global_bottom_bar_height",0);
        readPatchConfig();
    }

    /**
     * Refreshes the config snapshot that onPreviewFrame and the timer read.
     */
    private void readPatchConfig() {
        mConfigInfo = Configure.getConfigInfo();
    }

    /**
     * Opens the picker with request code 1. onActivityResult_2 accepts codes 0 and 1 and passes
     * the returned "images" array to resultImgs.
     */
    public void onPuzzleChooseFromAlbum(int remainder) {
        if (curCaptureState == CaptureState.capturingByTime ||
                curCaptureState == CaptureState.capturing) {
            return;
        }
        Intent intent = new Intent(PocoCamera.main, PhotoPickerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        bundle.putInt("max", remainder);
        bundle.putInt("min", 1);
        intent.putExtras(bundle);
        PocoCamera.main.startActivityForResult(intent, 1);
    }

    /**
     * Detaches and drops the settings view; calling it with no view is a no-op.
     */
    private void removeQuickSettingWidget() {
        if (mCameraPopSetting != null) {
            mCameraPopSetting.setVisibility(View.GONE);
            mCameraPopSetting.removeAllViews();
            mCameraLayout.removeView(mCameraPopSetting);
            mCameraPopSetting = null;
        }
    }

    private void hideShowingWidget() {
        baseCamera.onHideView();
    }

    /**
     * Returns true when a visible settings or lens view was closed, after restoring the mode
     * widgets.
     */
    private boolean checkSettingShow() {
        if (isViewExists(mCameraPopSetting) || isViewExists(mCameraLens)) {
            removeCameraSwitchWidget();
            removeQuickSettingWidget();
            showNeedWidget();
            return true;
        }
        return false;
    }

    /**
     * Places the zoom bar on the right edge above the view with id 787, with the same margins as
     * pageAdjustZoomPostion, and starts it hidden. The stored zoom is pushed to both preview and
     * bar so they agree.
     */
    @Override
    public void pageShowZoomLayout() {
        LayoutParams relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.ABOVE, 787);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeParams.topMargin = Utils.getRealPixel_720P(177);
        relativeParams.bottomMargin = Utils.getRealPixel_720P(177);
        relativeParams.rightMargin = Utils.getRealPixel_720P(5);
        mCameraZoom = new CameraVerticalZoomBar(getContext());
        mCameraZoom.setOnZoomChangedListener(mZoomChangedListener);
        mCameraZoom.setId(789);
        mPreView.setZoomByProgress(mZoomValue);
        mCameraZoom.setProgress(mZoomValue);
        mCameraLayout.addView(mCameraZoom, relativeParams);
        mCameraZoom.setVisibility(View.INVISIBLE);
    }

    @Override
    public void pageAdjustZoomPostion() {
        LayoutParams relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.ABOVE, 787);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeParams.topMargin = Utils.getRealPixel_720P(177);
        relativeParams.bottomMargin = Utils.getRealPixel_720P(177);
        relativeParams.rightMargin = Utils.getRealPixel_720P(5);
        mCameraZoom.setLayoutParams(relativeParams);
    }

    @Override
    public void pageSetPreViewMast() {
        setPreViewMast(baseCamera.ratio, baseCamera.cline);
    }

    /**
     * Records whether the mode wants the flash icon; the icon stays gone when the device has no
     * flash.
     */
    @Override
    public void pageShowFlashVisibility(int visibility) {
        mCanShowFlashIcon = visibility == View.VISIBLE;
        if (mFlashSupported) {
            if(isOldUI){
                mCameraTopbar.setFlashVisibility(visibility);
            }else {
                mCameraTopbar_new.setFlashVisibility(visibility);
            }
        } else {
            if(isOldUI){
                mCameraTopbar.setFlashVisibility(View.GONE);
            }else {
                mCameraTopbar_new.setFlashVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the flash icon and applies the current flash mode when both the mode and the device
     * allow it; otherwise it hides the icon without touching the flash.
     */
    public void showFlashMode() {
        if (mCanShowFlashIcon && mFlashSupported) {
            if(isOldUI){
                mCameraTopbar.setFlashVisibility(View.VISIBLE);
            }else {
                mCameraTopbar_new.setFlashVisibility(View.VISIBLE);
            }
            setFlashMode();
        } else {
            if(isOldUI){
                mCameraTopbar.setFlashVisibility(View.GONE);
            }else {
                mCameraTopbar_new.setFlashVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies curFlashMode when the device lists its string. Otherwise it falls back to index 0
     * and stores that, so a torch choice (4) on a device without torch becomes 0 for later calls
     * too.
     */
    public void setFlashMode() {
        String flashMode = FlashModeType.getFlashMode(curFlashMode);
        if (mFlashModesValues != null && mFlashModesValues.contains(flashMode)) {
            if (isOldUI) {
                if (mCameraTopbar != null) {
                    mCameraTopbar.switchStatus(curFlashMode);
                }
            } else {
                if (mCameraTopbar_new != null) {
                    mCameraTopbar_new.switchStatus(curFlashMode);
                }
            }
            if (mPreView != null) {
                mPreView.setFlashMode(flashMode);
            }
        } else {
            curFlashMode = 0;
            flashMode = FlashModeType.getFlashMode(curFlashMode);
            if (isOldUI) {
                if (mCameraTopbar != null) {
                    mCameraTopbar.switchStatus(curFlashMode);
                }
            } else {
                if (mCameraTopbar_new != null) {
                    mCameraTopbar_new.switchStatus(curFlashMode);
                }
            }
            if (mPreView != null) {
                mPreView.setFlashMode(flashMode);
            }
        }
    }

    @Override
    public void pageHideFocusView() {
        mFocueFrames[0].setVisibility(View.GONE);
        mFocueFrames[1].setVisibility(View.GONE);
    }

    @Override
    public void pageRemoveZoombar() {
        if (mCameraZoom != null) {
            mCameraZoom.setOnZoomChangedListener(null);
            mCameraLayout.removeView(mCameraZoom);
        }
    }

    /**
     * Cancels any pending hide message and hides the zoom bar if one exists.
     */
    @Override
    public void pageSetZoombarVisibility(int visibility) {
        mHandler.removeMessages(MSG_HIDE_ZOOMBAR);
        if (mCameraZoom != null) {
            mCameraZoom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Camera 1 always keeps the bar hidden; other cameras use the requested visibility.
     */
    public void pageSetZoombarVisibility2(int visibility) {
        if (mCameraZoom != null) {
            if (mPreView.getCameraId() == 1) {
                mCameraZoom.setVisibility(View.INVISIBLE);
            } else {
                mCameraZoom.setVisibility(visibility);
            }
        }
    }

    /**
     * The shutter state is reset before the thumbnail is added, so the next tap can take the next
     * piece.
     */
    @Override
    public void pagePuzzleTakePictureOne(String picPath) {
        switchCatpureAndBtnState();
        mCameraPuzzle.addOneItem(picPath);
    }

    /**
     * The puzzle strip sits above the view with id 787 and takes id 788.
     */
    @Override
    public void pageShowPuzzleLayout() {
        LayoutParams relativeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ABOVE, 787);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mCameraPuzzle = new CameraPuzzle(getContext());
        mCameraPuzzle.setOnPuzzleListener(mPuzzleListener);
        mCameraPuzzle.setId(788);
        mCameraLayout.addView(mCameraPuzzle, relativeParams);
    }

    @Override
    public void pageStartPuzzle(List<String> puzzleArray) {
    }

    @Override
    public void pageRemovePuzzleLayout() {
        if (mCameraPuzzle != null) {
            mCameraPuzzle.setVisibility(View.GONE);
            mCameraPuzzle.setOnPuzzleListener(null);
            mCameraPuzzle.removeAllViews();
            mCameraLayout.removeView(mCameraPuzzle);
            mCameraPuzzle = null;
        }
    }

    @Override
    public void pageSetPuzzleVisibility(int visibility) {
        if (mCameraPuzzle != null) {
            mCameraPuzzle.setVisibility(visibility);
        }
    }

    @Override
    public void pageSetNumCountVisibility(int visibility) {
        if (mRemainingNumWidget != null) {
            mRemainingNumWidget.setVisibility(visibility);
        }
    }

    @Override
    public void pageSetCameraBtnIcon(int cameraMode) {
        if(isOldUI){
            mCameraControl.pageSetCameraBtnIcon(cameraMode);
        }
    }

    @Override
    public void pageSetVoiceGuideVisibility(int visibility) {
        if(isOldUI){
            if (mCameraTopbar != null) {
                if (mPreView.getCameraId() == 0) {
                    mCameraTopbar.pageSetVoiceGuideVisibility(visibility);
                } else {
                    mCameraTopbar.pageSetVoiceGuideVisibility(View.INVISIBLE);
                }
            }
        }else {
            if (mCameraTopbar_new != null) {
                if (mPreView.getCameraId() == 0) {
                    mCameraTopbar_new.pageSetVoiceGuideVisibility(visibility);
                } else {
                    mCameraTopbar_new.pageSetVoiceGuideVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Mode 1 shows the guide as on; any other value shows it as off.
     */
    public void pageInnerSetVoiceGuideState(int mode) {
        if (mode == 1) {
            if(isOldUI){
                mCameraTopbar.setVoiceGuideState(true);
            }else {
                mCameraTopbar_new.setVoiceGuideState(true);
            }
        } else {
            if(isOldUI){
                mCameraTopbar.setVoiceGuideState(false);
            }else {
                mCameraTopbar_new.setVoiceGuideState(false);
            }
        }
    }

    /**
     * The argument is not used; the icon follows the face-guide setting in the saved config.
     */
    @Override
    public void pageSetVoiceGuideState(int mode) {
        ConfigInfo configInfo = Configure.getConfigInfo();
        pageInnerSetVoiceGuideState(configInfo.boolFaceGuideTake ? 1 : 0);
    }

    /**
     * Centres the count widget in the gap reported by calculateDis11. A gap of 200 and a widget
     * height of 80 give a bottom margin of 60. A smaller positive gap adds 5 scaled pixels to the
     * gap, and no gap keeps 20 scaled pixels.
     */
    @Override
    public void pageShowRemainingNumWidget() {
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRemainingNumWidget = new CameraTextToast(getContext());
        mRemainingNumWidget.setBackgroundResource(R.drawable.camera_layout_component_lomo_numcount_bg);
        mRemainingNumWidget.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        mRemainingNumWidget.setTextColor(0xff32bea0);
        CameraLayout.measureView(mRemainingNumWidget);
        int above = 787;
        int bottomHeight = Utils.getRealPixel_720P(20);
        int viewHeight = mRemainingNumWidget.getMeasuredHeight();
        int disHieght = mCameraLayout.calculateDis11();
        if (disHieght > viewHeight) {
            bottomHeight = (disHieght - viewHeight) / 2;
        } else if (disHieght > 0) {
            bottomHeight = disHieght + Utils.getRealPixel_720P(5);
        }
        relativeParams.addRule(RelativeLayout.ABOVE, above);
        relativeParams.bottomMargin = bottomHeight;
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mCameraLayout.addView(mRemainingNumWidget, relativeParams);
    }

    /**
     * Repeats the placement of pageShowRemainingNumWidget after a layout change; it does nothing
     * when the widget is absent.
     */
    public void pageAdjustRemainingNumWidget() {
        if (mRemainingNumWidget != null) {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            CameraLayout.measureView(mRemainingNumWidget);
            int bottomHeight = Utils.getRealPixel_720P(20);
            int viewHeight = mRemainingNumWidget.getMeasuredHeight();
            int disHieght = mCameraLayout.calculateDis11();
            if (disHieght > viewHeight) {
                bottomHeight = (disHieght - viewHeight) / 2;
            } else if (disHieght > 0) {
                bottomHeight = disHieght + Utils.getRealPixel_720P(5);
            }
            relativeParams.addRule(RelativeLayout.ABOVE, 787);
            relativeParams.bottomMargin = bottomHeight;
            relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mRemainingNumWidget.setLayoutParams(relativeParams);
        }
    }

    /**
     * A positive count shows the number; zero or less hides the widget.
     */
    @Override
    public void pageUpdataRemainingNumWidget(int remainNum) {
        if (remainNum > 0) {
            mRemainingNumWidget.setVisibility(View.VISIBLE);
            mRemainingNumWidget.setText(remainNum);
        } else {
            mRemainingNumWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Timer mode 0 only resets the shutter; any timer mode starts the next countdown at once.
     */
    @Override
    public void pageContinueToTakePicture() {
        if (baseCamera.captureMode == 0) {
            switchCatpureAndBtnState();
        } else {
            captureByTimer();
        }
    }

    @Override
    public void pageOnLomoFinish(List<String> lomoArray) {
    }

    @Override
    public void pageSetTopBgForceTranspant() {
        if(isOldUI){
            mCameraTopbar.setTopBgForceTranspant();
        }else {
            mCameraTopbar_new.setTopBgForceTranspant();
        }
    }

    @Override
    public void pageResetTopBgTranspant() {
        if(isOldUI){
            mCameraTopbar.resetBGTranspant();
        }else {
            mCameraTopbar_new.resetBGTranspant();
        }
    }

    /**
     * Removes the widget from the layout; the field still refers to it afterwards.
     */
    @Override
    public void pageRemoveRemainingNumWidget() {
        if (mRemainingNumWidget != null) {
            mRemainingNumWidget.setVisibility(View.VISIBLE);
            mCameraLayout.removeView(mRemainingNumWidget);
        }
    }

    public void pageOnTakePictureFinish(String picPath) {
    }

    private void removeCameraSwitchWidget() {
        if (mCameraLens != null) {
            mCameraLens.setVisibility(View.GONE);
            mCameraLens.removeAllViews();
            mCameraLayout.removeView(mCameraLens);
            mCameraLens = null;
        }
    }

    /**
     * Used only in mode 5: the picked paths go to both the puzzle mode and its strip.
     */
    public void resultImgs(String[] imgs) {
        if (imgs != null && 5 == cameraMode) {
            ((ModePuzzle) baseCamera).addAllPicutres(Arrays.asList(imgs));
            mCameraPuzzle.initPuzzle(Arrays.asList(imgs));
        }
    }

    /**
     * Slides the bar right by its own width while fading it over 400 ms. The animation does not
     * keep its end state, so the end listener hides the bar to stop it reappearing.
     */
    private void startZoomStopAnimation() {
        AnimationSet animSet = new AnimationSet(true);
        Animation animationUp = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        animSet.addAnimation(animationUp);
        animSet.addAnimation(alphaAnimation);
        animSet.setDuration(400);
        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                pageSetZoombarVisibility2(View.INVISIBLE);
            }
        });
        mCameraZoom.startAnimation(animSet);
    }

    private void showNeedWidget(){
        baseCamera.onShowView();
    }

    private void removeNormalSettingWidget() {
        if (mCameraPopSetting != null) {
            mCameraPopSetting.setVisibility(View.GONE);
            mCameraPopSetting.removeAllViews();
            mCameraLayout.removeView(mCameraPopSetting);
            mCameraPopSetting = null;
        }
    }

    /**
     * Toggles the lens-mode popup, anchored at the bottom (left when isOldUI is true, right
     * otherwise) and raised by the bottom bar's height. While it is open, detection and mode
     * widgets are off and the mask is transparent; dismissing restores them.
     */
    private void onClickCameraChooseBtn() {
        if (lenPopMenu != null && lenPopMenu.isShowing()) {
            lenPopMenu.dismiss();
        } else {
            isNeed = false;
            hideShowingWidget();
            mCameraLayout.setMastTransparency(true);
            mCameraLens = new CameraLens(getContext());
            mCameraLens.setOnLensClickListener(mOnLensClickListener);
            mCameraLens.onFouseChange(cameraMode);
            lenPopMenu = new PopupWindow(mCameraLens, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            lenPopMenu.setBackgroundDrawable(new BitmapDrawable());
            int barHeight = mCameraLayout.getBottomBarHeight();
            if (isOldUI) {
                lenPopMenu.showAtLocation(mCameraControl, Gravity.BOTTOM | Gravity.LEFT, 0, barHeight);
            } else {
                lenPopMenu.showAtLocation(mCameraControl_new, Gravity.BOTTOM | Gravity.RIGHT, 0, barHeight);
            }
            lenPopMenu.setFocusable(true);
            lenPopMenu.setTouchable(true);
            lenPopMenu.setOutsideTouchable(true);
            lenPopMenu.update();
            setPreViewMast(-1, baseCamera.cline);
            if (isOldUI) {
                mCameraControl.setLenOnClickState();
                mCameraTopbar.resetBGTranspant();
            } else {
                mCameraTopbar_new.resetBGTranspant();
            }
            lenPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setIfNeedFace();
                    setPreViewMast(baseCamera.ratio, baseCamera.cline);
                    if (isOldUI) {
                        mCameraControl.setLenOnReadyState();
                    }
                    mCameraLayout.setMastTransparency(false);
                    resetLayout();
                }
            });
        }
    }

    /**
     * Toggles the quick-settings popup. isOldUI true uses CameraLensSetting above the bottom bar;
     * otherwise a full-width CameraPopSetting at the top is used. Dismissing saves the filter
     * config, restores the mask and resets the widgets.
     */
    private void switchQucikSettingState() {
        if (cameraPopMenu != null && cameraPopMenu.isShowing()) {
            cameraPopMenu.dismiss();
            cameraPopMenu = null;
        } else {
            isNeed = false;
            hideShowingWidget();
            mCameraLayout.setMastTransparency(true);
            if(isOldUI){
                mCameraPopSetting = new CameraLensSetting(getContext(),baseCamera);
                mCameraPopSetting.setOnQuickSettingClickListener(mOnQuickSettingListener);
                cameraPopMenu = new PopupWindow(mCameraPopSetting, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                cameraPopMenu.setBackgroundDrawable(new BitmapDrawable());
                int barHeight=mCameraLayout.getBottomBarHeight();
                cameraPopMenu.showAtLocation(mCameraControl, Gravity.BOTTOM|Gravity.RIGHT,0,barHeight);
            }else {
                mCameraPopSetting_new=new CameraPopSetting(getContext(), curCameraId==1,true);
                mCameraPopSetting_new.setCaptureMode(baseCamera.captureMode);
                mCameraPopSetting_new.setOnQuickSettingClickListener(mOnQuickSettingListener_new);
                cameraPopMenu = new PopupWindow(mCameraPopSetting_new, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                cameraPopMenu.setBackgroundDrawable(new BitmapDrawable());
                cameraPopMenu.showAtLocation(mCameraControl_new, Gravity.TOP, 0, 0);
            }

            cameraPopMenu.setOutsideTouchable(true);
            cameraPopMenu.setFocusable(true);
            cameraPopMenu.setTouchable(true);
            cameraPopMenu.setOutsideTouchable(true);
            cameraPopMenu.update();
            if(isOldUI){
                mCameraControl.setSettingOnClickState();
                mCameraTopbar.resetBGTranspant();
            }else {
                mCameraTopbar_new.resetBGTranspant();
            }
            setPreViewMast(-1, baseCamera.cline);
            cameraPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setIfNeedFace();
                    if(isOldUI){
                        mCameraPopSetting.saveFilterConfig();
                        setPreViewMast(baseCamera.ratio, baseCamera.cline);
                        mCameraControl.setSettingOnReadyState();
                    }else {
                        mCameraPopSetting_new.saveFilterConfig();
                        setPreViewMast(baseCamera.ratio, baseCamera.cline);
                    }
                    mCameraLayout.setMastTransparency(false);
                    resetLayout();
                }
            });
        }
    }
    /**
     * Shutter state machine. ready shoots at once. readyByTime starts the countdown. A second
     * press during capturingByTime cancels the countdown and returns to readyByTime. Every press
     * disables the new top bar's buttons; onResume and the close of a page above re-enable them.
     */
    public void onClickTakeCapture() {
        // The new top bar is locked on every press, even when the state ignores it.
        if(mCameraTopbar_new!=null){
            mCameraTopbar_new.setButtonClickable(false);
        }
        switch (curCaptureState) {
            // An immediate shot can focus first; touches are blocked and face detection stops
            // until the save result clears the busy flag.
            case ready:
                cameraBtnChange(105);
                if (mConfigInfo.boolForceFocue) {
                    mPreView.doFocus(true);
                }
                isPageBuzy = true;
                isNeed = false;
                mPreView.takePicture();
                break;
            case readyByTime:
                curCaptureState = CaptureState.capturingByTime;
                cameraBtnChange(100);
                captureByTimer();
                break;
            case capturing:
                cameraBtnChange(105);
                break;
            // A second press during a countdown cancels it and re-enables the shutter for another
            // try.
            case capturingByTime:
                stopTimeTakeCapture();
                curCaptureState = CaptureState.readyByTime;
                cameraBtnChange(101);
                canClickButton = true;
                break;
            default:
                break;
        }
    }
    /**
     * Starts a one-second repeating timer and kills any old one first. The counter widget only
     * appears for countdowns longer than 1 s. The shot fires when both the remaining count reaches
     * 0 and the tick count equals the length.
     */
    private void captureByTimer() {
        stopTimerRun();
        if (mMaxSeconds > 1) {
            mRemainSeconds = mMaxSeconds;
            showRemainingTimeWidget();
        }
        timerCounts = 0;
        screenIsLock = false;
        mTimerRunId = cTimerFactory.setTimer(new cTimerFactory.OnTimerListener() {
            @Override
            public void OnTimer() {
                // Example with 10 s: after tick 7, remain is 3 and count is 7, which equals 10 -
                // 3, so tick sound 0 plays; sounds 1 and 2 follow at remain 2 and 1.
                mRemainSeconds--;
                timerCounts++;
                updataTimeWidget();
                if (mRemainSeconds == 0 &&
                        timerCounts == mMaxSeconds) {
                    // The remaining count is reset right after the shot, so a continued sequence
                    // starts from the full length.
                    stopTimerRun();
                    mRemainSeconds = mMaxSeconds;
                    removeTimeWidget();
                    if (mConfigInfo.boolForceFocue)
                        mPreView.doFocus(true);
                    isPageBuzy = true;
                    isNeed = false;
                    mPreView.takePicture();
                } else {
                    // Ticks are silent for 1 s countdowns, after onPause, with the tick option off
                    // or with sound muted.
                    if (mMaxSeconds > 1 && !screenIsLock) {
                        if (mConfigInfo.boolTickSound) { // tick
                            if (!mConfigInfo.boolNoSound) {
                                if (mRemainSeconds == 3 && timerCounts == mMaxSeconds - mRemainSeconds) {
                                    camerasound.playSound(0, 11);
                                    camerasound.paly_id = -1;
                                    camerasound.sound_busy = false;
                                } else if (mRemainSeconds == 2 && timerCounts == mMaxSeconds - mRemainSeconds) {
                                    camerasound.playSound(1, 11);
                                    camerasound.paly_id = -1;
                                    camerasound.sound_busy = false;
                                } else if (mRemainSeconds == 1 && timerCounts == mMaxSeconds - mRemainSeconds) {
                                    camerasound.playSound(2, 11);
                                    camerasound.paly_id = -1;
                                    camerasound.sound_busy = false;
                                }
                            }
                        }
                    }
                }
            }
        }, 1000);
    }
    private void stopTimeTakeCapture() {
        removeTimeWidget();
        stopTimerRun();
    }

    /**
     * Marks that no countdown timer is running.
     */
    private void stopTimerRun() {
        cTimerFactory.killTimer(mTimerRunId);
        mTimerRunId = -1;
    }

    /**
     * Only restores the mode's widgets.
     */
    private void resetLayout() {
        showNeedWidget();
    }

    /**
     * Resizes the surface to the preview size, which may have changed while paused.
     */
    private void resetLayout(Camera.Parameters mParameters) {
        Camera.Size size = mParameters.getPreviewSize();
        mCameraLayout.adJustSurefaceView(size.width, size.height);
    }

    private void initLayout(Camera.Parameters mParameters) {
        Camera.Size size = mParameters.getPreviewSize();
        if (size != null) {
            mCameraLayout.adJustSurefaceView(size.width, size.height);
        }
    }

    /**
     * A null or empty path is ignored, so a failed save does not reach the mode.
     */
    private void capturePic(String path) {
        if (!TextUtils.isEmpty(path)) {
            baseCamera.onTakePictureSuccsed(path);
        }
    }

    /**
     * During calibration this reports the working degree; otherwise the saved degree for the
     * current camera, or 0 when none is stored.
     */
    @Override
    public int getPatchPreDegree() {
        return isPatchMode ? tempPreDegree : mPreferences.getInt("local_patch_preview_degree" + curCameraId, 0);
    }
    @Override
    public int getPatchPicDegree() {
        mPreferences.getInt("local_patch_picture_degree" + curCameraId, 0);
        return isPatchMode ? tempPicDegree : mPreferences.getInt("local_patch_picture_degree" + curCameraId, 0);
    }
    /**
     * Called by CameraView after its startup preview attempt; only the message is sent, and the
     * handler does the work.
     */
    @Override
    public void onStartPreviewInThread(boolean success, int cameraId) {
        if (success) {
            Message.obtain(mHandler, MSG_START_PREVIEW_IN_THREAD_SUCCES, cameraId, 0).sendToTarget();
        } else {
            Message.obtain(mHandler, MSG_START_PREVIEW_IN_THREAD_FAILED).sendToTarget();
        }
    }
    @Override
    public void onStartPreviewOnUI(boolean success, int cameraId) {
        if (success) {
            Message.obtain(mHandler, MSG_START_PREVIEW_IN_RESUME_SUCCES, cameraId, 0).sendToTarget();
        } else {
            Message.obtain(mHandler, MSG_START_PREVIEW_IN_RESUME_FAILED).sendToTarget();
        }
    }
    /**
     * Stores a changed camera id and passes it to the preference store, so keys built from
     * curCameraId follow the new camera.
     */
    @Override
    public void onSwitchCameraType(int cameraId) {
        if (curCameraId != cameraId) {
            curCameraId = cameraId;
            mPreferences.putInt("global_camera_id", curCameraId);
            mPreferences.setLocalId(getContext(), curCameraId);
        }

    }

    public void onStartPreviewOnResumeFinish() {
        mPreView.setOrientationListener(oriEventListener);
    }

    public void switchToCameraConfig(int cameraType) {
        baseCamera = ModeFactory.creatCamera(this, cameraType);
    }
    /**
     * The order matters: the capture state is reset for the new mode before the mode builds its
     * views.
     */
    private void switchToCamera(int cameraMode) {
        switchToCameraConfig(cameraMode);
        switchCatpureAndBtnState();
        baseCamera.initView();
    }
    @Override
    public void onAutoFocusFinish(boolean succed) {
        Message.obtain(mHandler, MSG_CAMERA_FOCUS_FINISH, succed).sendToTarget();
    }
    /**
     * Closes any open popup before the shot so their dismiss handlers run first.
     */
    @Override
    public void onPictureTakenStart() {
        preview_dt = null;
        onPictureTakenStartReady();
        Message.obtain(mHandler, MSG_SAVE_PIC_START).sendToTarget();
    }
	private byte[] preview_dt;
    @Override
    public void onPictureTaken(CameraJpegData jpegItem) {
        addPicture(jpegItem);
    }
    @Override
    public void onPictureTakenFailed() {
        Message.obtain(mHandler, MSG_SAVE_PIC_FAILED).sendToTarget();
    }

    /**
     * Dismissing each popup triggers its dismiss listener, which turns detection back on and
     * restores the mask.
     */
    public void onPictureTakenStartReady() {
        if (flashModePopMenu != null && flashModePopMenu.isShowing()) {
            flashModePopMenu.dismiss();
        }

        if (cameraPopMenu != null && cameraPopMenu.isShowing()) {
            cameraPopMenu.dismiss();
        }

        if (lenPopMenu != null && lenPopMenu.isShowing()) {
            lenPopMenu.dismiss();
        }
    }
    @Override
    public void onCameraUsingError(String errMsg) {
        Message.obtain(mHandler, MSG_CAMERA_USING_ERRO, errMsg).sendToTarget();
    }
    @Override
    public void onCameraOpenError(String errMsg) {
        Message.obtain(mHandler, MSG_CAMERA_OPEN_ERRO, errMsg).sendToTarget();
    }
    /**
     * Only acts when there is more than one camera; the switch runs 100 ms later on the handler.
     */
    private void switchCamera(int cameraType) {
        int numOfCamera = mNumberOfCameras;
        if (numOfCamera > 1) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPreView.switchCamera(cameraType);
                }
            }, 100);
        }
    }

    /**
     * Keeps at most one pending hide and delays it by 1.5 s.
     */
    public void hideZoombarDelayed() {
        mHandler.removeMessages(MSG_HIDE_ZOOMBAR);
        Message hideMsg = Message.obtain(mHandler, MSG_HIDE_ZOOMBAR);
        mHandler.sendMessageDelayed(hideMsg, 1500);
    }

    /**
     * Maps the mode's timer setting: 0 or unknown values give ready; 1, 2 and 3 give countdowns of
     * 1, 2 and 10 seconds. Any exposure overlay is removed.
     */
    private void switchCatpureAndBtnState() {
        int iMode = baseCamera.captureMode;
        switch (iMode) {
            case 0://正常拍照
                mRemainSeconds = 0;
                cameraBtnChange(105);
                curCaptureState = CaptureState.ready;
                break;
            case 1:
                mMaxSeconds = 1;
                curCaptureState = CaptureState.readyByTime;
                cameraBtnChange(101);
                break;
            case 2:
                mMaxSeconds = 2;
                curCaptureState = CaptureState.readyByTime;
                cameraBtnChange(101);
                break;
            case 3://10秒拍照
                mMaxSeconds = 10;
                curCaptureState = CaptureState.readyByTime;
                cameraBtnChange(101);
                break;
            default:
                curCaptureState = CaptureState.ready;
                cameraBtnChange(105);
                break;
        }
        if (mdExposure != null) {
            mSurface.removeView(mdExposure);
            mdExposure.setImageBitmap(null);
        }
        // Overrides the 0 set for mode 0, which keeps the previous mMaxSeconds; the timer reads
        // both fields.
        mRemainSeconds = mMaxSeconds;
    }

    private void cameraBtnChange(int btnStatic){
        if(isOldUI){
            mCameraControl.upShutterBtn(btnStatic);
        }else {
            mCameraControl_new.upShutterBtn(btnStatic);
        }
    }

    /**
     * True only for a non-null view that is currently visible.
     */
    private Boolean isViewExists(View view) {
        return (view != null && view.getVisibility() == View.VISIBLE) ? true : false;
    }

    /**
     * Name and folder come from the config. Calibration shots are saved uncut. Other shots are
     * cropped to currentLayoutMode and saved when photo saving is on, or when it is off and the
     * mode does not push to an image file.
     */
    private void addPicture(CameraJpegData jpegItem) {
        String filename = getSaveFileName();
        String foldePath = getSaveDirsPath();
        if(cUtils.get_machine_mode().indexOf("kftt")!=-1)
            jpegItem.data = cUtils.kftt_fix_jpg_or(jpegItem.data);
        if (isPatchMode) {
            mImageSaver.addImage(jpegItem, foldePath, filename);
        } else {
            jpegItem.data = PocoCamera.cutBitmap(jpegItem.data, currentLayoutMode, 0, false);
            boolean savePhoto = Configure.getConfigInfo().boolSaveCameraPhoto;

            // Both on: saved once above. Saving on, push off: saved once. Saving off, push off:
            // saved once as .dat. Saving off, push on: not saved here.
            if(savePhoto){
                mImageSaver.addImage(jpegItem, foldePath, filename);
            }
            if (baseCamera.isPushToImageFile()) {
                isNeed = false;
            } else if (!savePhoto) {
                mImageSaver.addImage(jpegItem, foldePath, filename);
            }
        }
    }
    /**
     * Uses a cache folder on external storage unless photo saving is on, in which case the
     * configured save path is used.
     */
    public String getSaveDirsPath() {
        String dirsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zaldeZo/appdata/cache" + "/";
        ConfigInfo info = Configure.getConfigInfo();
        if (info.boolSaveCameraPhoto) {
            dirsPath = Configure.getSavePath();
        }
        return dirsPath;
    }
    /**
     * Date and 1 to 24 hour stamp followed by a random number below 1,000,000, so two shots in the
     * same second almost never share a name.
     */
    public String make_file_name(){
        long dateTaken = System.currentTimeMillis();
        String res = "";
        if (dateTaken != 0) {
            res = res + (DateFormat.format("yyyy-MM-dd_kk-mm-ss_", dateTaken).toString());
            String Rand=""+(int)(Math.random() * 1000000);
            res = res+Rand;
        }
        return res;
    }

    /**
     * Saved photos end in _org.jpg; cache files end in .dat.
     */
    public String getSaveFileName() {
        String fileName = make_file_name();
        ConfigInfo info = Configure.getConfigInfo();
        if (info.boolSaveCameraPhoto) {
            fileName = fileName + "_org.jpg";
        }else {
            fileName = fileName + ".dat";
        }
        return fileName;
    }

    private void removeTimeWidget() {
        if(mRemainingTimeWidget != null) {
            mCameraLayout.removeView(mRemainingTimeWidget);
            mRemainingTimeWidget.removeAllViews();
            mRemainingTimeWidget = null;
        }
    }

    private void updataTimeWidget() {
        if (mRemainingTimeWidget != null) {
            mRemainingTimeWidget.setText(mRemainSeconds);
        }
    }

    /**
     * Replaces any existing counter with a fresh one centred on the layout, starting at the full
     * countdown length.
     */
    private void showRemainingTimeWidget() {
        if (mRemainingTimeWidget != null) {
            mRemainingTimeWidget.setVisibility(GONE);
            mCameraLayout.removeView(mRemainingTimeWidget);
        }
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRemainingTimeWidget = new CameraTextToast(getContext());
        mRemainingTimeWidget.setBackgroundResource(R.drawable.camera_layout_tips_timer_circle_bg);
        mRemainingTimeWidget.setText(mMaxSeconds);
        mRemainingTimeWidget.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 44);
        mCameraLayout.addView(mRemainingTimeWidget, relativeParams);
        mRemainingTimeWidget.setVisibility(VISIBLE);
    }
    /**
     * isPageClose is set first, so messages already queued skip their UI work.
     */
    @Override
    public void onClose() {
        isPageClose = true;
        releasePage();
    }
    @Override
    public void onRestore() {
    }
    private boolean isPageBack;
    @Override
    public boolean onStop() {
        mPreView.onStop();
        return false;
    }

    private float currentRatio = 4.0f / 3.0f;
    /**
     * Ratio table for mode 2: index 0 gives 2.25, 1 gives 1, 2 gives 4/9, and anything else gives
     * -1.
     */
    protected void setPreViewMast4G(int iRatio, int clineMode) {
        float ratio;
        switch (iRatio) {
            case 0:
                ratio = 2.25f;
                break;
            case 1:// 1:1比例
                ratio = 1f;
                break;
            case 2:
                ratio = 4.0f / 9.0f;
                break;
            default:
                ratio = -1;
                break;
        }
        mCameraLayout.setPreViewMastRaito(ratio, clineMode);
    }


    /**
     * Other modes use index 0 for 4:3, 1 for 1:1 and 2 for 16:9; any other index, such as the -1
     * used while popups are open, gives -1.
     */
    protected void setPreViewMast(int iRatio, int clineMode) {
        if (cameraMode == 2) {
            setPreViewMast4G(iRatio, clineMode);
        } else {
            float ratio;
            switch (iRatio) {
                case 0:// 4:3比例
                    ratio = 4.0f / 3.0f;
                    break;
                case 1:// 1:1比例
                    ratio = 1f;
                    break;
                case 2:// 16:9比例
                    ratio = 16.0f / 9.0f;
                    break;
                default:
                    ratio = -1;
                    break;
            }
            if (isStartBusiness) {
                ratio = -1;
            }
            mCameraLayout.setPreViewMastRaito(ratio, clineMode);
        }
    }
    /**
     * Releases brightness and orientation updates, and silences countdown ticks while the page is
     * hidden.
     */
    @Override
    public boolean onPause() {
        screenIsLock = true;
        brightnessUtils.resetToDefault(PocoCamera.main);
        oriEventListener.disable();
        mPreView.onPause();
        return false;
    }
    @Override
    public boolean onDestroy() {
        releasePage();
        return false;
    }
    /**
     * Stores the camera id so the next start opens the same camera, restores volume and
     * brightness, detaches touch handling, and shuts down the preview, the saver and the shared
     * orientation listener.
     */
    private void releasePage() {
        stopTimerRun();
        mPreferences.putInt("global_camera_id", curCameraId);
        mHandler.removeMessages(MSG_HIDE_ZOOMBAR);
        brightnessUtils.resetToDefault(PocoCamera.main);
        camerasound.clear_sound();
        CameraUtils.setSystemVolume(false);
        mPreView.setOnTouchListener(null);
        mPreView.onClose();
        preview_dt = null;

        if (mImageSaver != null) {
            mImageSaver.finish();
            mImageSaver = null;
        }
        OriEventListener.getInstance().clearChanged();
        OriEventListener.getInstance().deleteObservers();
        OriEventListener.getInstance().deleteSelf();
        OriEventListener.getInstance().clear();
    }
    @Override
    public boolean onBack() {
        brightnessUtils.resetToDefault(PocoCamera.main);
        // While startup is still running, back is reported as handled so the page cannot close
        // mid-start.
        return (mIsPreViewThreadRun || mPreView.onBackPressed());
    }
    // While busy, swallow touches; give up after 100 intercepted events
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On the 101st intercepted event the busy flag is cleared and that event passes through;
        // any non-busy event resets the count.
        if (isPageBuzy) {
            buzyTimes++;
            if (buzyTimes > 100) {
                isPageBuzy = false;
                return super.onInterceptTouchEvent(ev);
            }
            return true;
        }
        buzyTimes = 0;
        return super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            // Request codes 0 and 1 both come from the picker; other results, and non-OK results,
            // are ignored.
            if (requestCode == 0 || 1 == requestCode) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String[] imgs = bundle.getStringArray("images");
                        resultImgs(imgs);
                    }
                }
            }
        }
        return false;
    }
    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        switch (keyCode) {
            // The volume and camera keys (and the unknown key code) act as a shutter while
            // canClickButton is true, and are consumed either way so the volume does not change.
            case KeyEvent.KEYCODE_UNKNOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
                if(canClickButton){
                    onClickTakeCapture();
                }
                res = true;
                break;
            case KeyEvent.KEYCODE_FOCUS:
                mPreView.doFocus(true);
                res = true;
                break;
            // Zoom keys step the camera directly and record which key was last used.
            case KeyEvent.KEYCODE_ZOOM_IN:
                old_key_code = KeyEvent.KEYCODE_ZOOM_IN;
                mPreView.ZoomIn();
                res = true;
                break;
            case KeyEvent.KEYCODE_ZOOM_OUT:
                old_key_code = KeyEvent.KEYCODE_ZOOM_OUT;
                mPreView.ZoomOut();
                res = true;
                break;
            default:
                break;
        }
        return res;
    }

    int old_key_code = -1;
    /**
     * Clears the screen lock and button locks, normalises the capture state, reapplies flash and
     * brightness, and resumes the preview only once startup has finished.
     */
    @Override
    public boolean onResume() {
        screenIsLock = false;
        canClickButton = true;

        if(mCameraLayout.mCameraTopbar_new!=null &&  !mCameraLayout.mCameraTopbar_new.getButtonClickable()){
            mCameraLayout.mCameraTopbar_new.setButtonClickable(true);
        }
        // An interrupted countdown or capture becomes readyByTime, anything else ready;
        // switchCatpureAndBtnState below then sets the state from the mode's timer setting.
        if (curCaptureState == CaptureState.capturing || curCaptureState == CaptureState.capturingByTime) {
            curCaptureState = CaptureState.readyByTime;
        } else {
            curCaptureState = CaptureState.ready;
        }
        String flashMode = FlashModeType.getFlashMode(curFlashMode);
        if (mPreView != null) {
            mPreView.setFlashMode(flashMode);
        }
        brightnessUtils.setBrightnessToMax(PocoCamera.main);
        if (!mIsPreViewThreadRun) {
            if (oriEventListener != null) {
                oriEventListener.enable();
            }
            mPreView.onResume();
        }
        switchCatpureAndBtnState();
        ConfigInfo ci = Configure.getConfigInfo();
        // With face guide on, the usage counter is reset to 0 and sounds are reloaded;
        // update_camera_sound_btn with false shows no toast but plays the intro sound because the
        // counter is 0.
        if(ci.boolFaceGuideTake==true){
            ComoPreferences.getInstanse(getContext()).putInt("global_use_zipai_sound_count",0);
            if(camerasound!=null)
                camerasound.initSounds(getContext());
            update_camera_sound_btn(true,false);
        }

        return false;
    }

    /**
     * Turns the voice guide on or off and persists it. Either way face detection is armed;
     * onPreviewFrame still clears it outside mode 6.
     */
    private void update_camera_sound_btn(boolean isOn ,boolean flag) {
        isNeed=true;
        TongJi2.AddCountByRes(getContext(),R.integer.拍照_语音导航);
        ConfigInfo ci = Configure.getConfigInfo();
        if(isOn){
            ci.boolFaceGuideTake=true;
            Configure.setConfigInfo(ci);
            Configure.saveConfig(getContext());
            // Un-muting is saved on a separate thread, after the face-guide flag has been saved on
            // this one.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    ConfigInfo mConfigInfo=Configure.getConfigInfo();
                    mConfigInfo.boolNoSound =false;
                    Configure.setConfigInfo(mConfigInfo);
                    Configure.saveConfig(getContext());
                }
            }.start();
            boolean show =false;
            // The silent-phone toast appears only if the volume had been set earlier and the saved
            // volume was 0; otherwise the on toast appears when flag is true.
            if (CameraUtils.setted_volume) show =true;
            CameraUtils.setSystemVolume(false);
            if(CameraUtils.old_volume1==0 && show) {
                Toast.makeText(getContext(), "您的手机处于静音状态，请调大音量", Toast.LENGTH_SHORT).show();
            }else {
                if(flag)
                    Toast.makeText(getContext(), "自拍语音模式开启", Toast.LENGTH_SHORT).show();
            }
            // The intro sound plays only while the usage counter is 0.
            int t = ComoPreferences.getInstanse(getContext()).getInt("global_use_zipai_sound_count",0);
            if(t==0){
                camerasound.sound_lead_wait_t = 5500;
                camerasound.playSound(0, 6);
            }
        }else {
            // Turning off sets both the guide and the mute flag, stops any sound and mutes through
            // CameraUtils.
            ci.boolFaceGuideTake=false;
            ci.boolNoSound =true;
            Configure.setConfigInfo(ci);
            Configure.saveConfig(getContext());
            camerasound.stopSound();
            CameraUtils.setSystemVolume(ci.boolNoSound);
            Toast.makeText(getContext(), "自拍语音模式关闭", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public boolean onStart() {
        mPreView.onStart();
        return false;
    }

    /**
     * Returns the view's own context.
     */
    @Override
    public Context getAppContext() {
        return getContext();
    }
}
