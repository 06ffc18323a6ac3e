package cn.garmevio.camera3;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import cn.garmevio.cameracs.CameraControl_new;
import cn.garmevio.cameracs.CameraLayout;
import cn.garmevio.cameracs.CameraLens;
import cn.garmevio.cameracs.CameraPopSetting;
import cn.garmevio.cameracs.CameraPuzzle;
import cn.garmevio.cameracs.CameraSizeChange;
import cn.garmevio.cameracs.CameraTextToast;
import cn.garmevio.cameracs.CameraTopbar_new;
import cn.garmevio.cameracs.cTimerFactory;
import cn.garmevio.camerapatch.AlertDialog;
import cn.garmevio.camerapatch.PatchCode;
import cn.garmevio.camerapatch.PatchFinishDialog;
import cn.garmevio.camerapatch.PatchFinishLayout;
import cn.garmevio.camerapatch.PatchPicStartDialog;
import cn.garmevio.camerapatch.PatchPicStartLayout;
import cn.garmevio.camerapatch.PatchPreStartDialog;
import cn.garmevio.camerapatch.PatchPreStartLayout;
import cn.garmevio.camerapatch.PatchStartDialog;
import cn.garmevio.camerapatch.PatchStartLayout;
import cn.garmevio.image.filter;
import cn.garmevio.pgles.PFbeautyWrap;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.ShareData;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.List;

import my.RalraLin.TextUtil;
import my.zaldeZo.ConfigInfo;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.Utils;
import my.veltedex.cUtils;

public class CameraPageGL extends RelativeLayout implements IPage, ICamera, IMode {
    private static final int MSG_START_FACE_DETECT = 32;

    /**
     * Zero-size placeholder surface added in startCamera and removed in
     * onStartPreviewInThreadFinish once the real preview view is attached to mSurface.
     */
    private SurfaceView tempsurfaceView;

    private boolean isStartBusiness;
    public ComoPreferences mPreferences;
    private ContentResolver mContentResolver;

    /**
     * True from startCamera until the preview thread finishes or fails; while it is true, onBack
     * reports the back press as handled and onResume does not call mPreView.onResume.
     */
    private boolean mIsPreViewThreadRun;
    private OriEventListener oriEventListener;
    private BrightnessUtils brightnessUtils;

    /**
     * Set by onAnimaFinish; the resume-success message runs initFristTime only while this is still
     * false, so first-time setup is not repeated on later resumes.
     */
    private boolean mIsInitFristTimed = false;
    private CameraViewGL mPreView;
    private FrameLayout mSurface;
    private CameraLayout mCameraLayout;
    /**
     * Records whether mPreView is already a child of mSurface, so onStartPreviewInThreadFinish
     * removes it before adding it again instead of adding it twice.
     */
    boolean addViewed = false;

    /**
     * Flash mode strings supported by the current lens, refreshed by initializeCapabilities;
     * setFlashMode applies a mode only when its string is in this list and otherwise falls back to
     * mode 0.
     */
    private List<String> mFlashModesValues;
    /**
     * Countdown length in seconds for timed capture, set to 1, 2 or 10 by switchCatpureAndBtnState
     * from the mode's captureMode; mRemainSeconds counts down from it in captureByTimer.
     */
    private int mMaxSeconds = 1;
    private int mRemainSeconds = 0;

    private boolean mCanShowFlashIcon = true;
    /**
     * Camera id in use; the calibration flow treats 1 as the front camera and 0 as the back
     * camera, and releasePage stores it under global_camera_id for the next start.
     */
    public int curCameraId;
    public int lastCameraId;//记录退出时的镜头类型
    protected boolean mIsPreviewFail; // 是否预览有错误
    public static final String TAG = "CameraPageGL";

    private CameraControl_new mCameraControl;
    private CameraTopbar_new mCameraTopbar;
    private PopupWindow cameraPopMenu;// 快捷设置面板视图
    private CameraPopSetting mCameraPopSetting;// 快捷设置视图
    private PicWorker mImageSaver;
    /**
     * Sound player used for focus beeps, timer ticks and face-guide prompts; its wait and busy
     * fields are also read and written by the timer and face detection code.
     */
    private CameraSound camerasound = new CameraSound();
    /**
     * When true, a tap on the preview (not a swipe) takes a picture instead of placing a focus
     * frame; initialised from boolOpenTouchCapture and toggled by the quick setting panel.
     */
    boolean touch_shoot = false;
    /**
     * Current colour filter; verifyFilterColorId keeps it in -1..9, the colour selector index is
     * this value plus one, and get_filter_id maps the same plus-one value to a filter code.
     */
    private int filter_color_id = -1;
    /**
     * Fade-out animation for the colour selector, created on first use in hideCCS and reused after
     * that with reset.
     */
    private Animation ccsAnim;

    /**
     * Mode object built by ModeFactory from cameraMode; it owns capture mode, flash mode and the
     * mode-specific widgets, and is rebuilt when the camera is switched.
     */
    private ModeAbstract baseCamera;
    public int cameraMode;

    /**
     * True while the orientation calibration dialogs are running; every assignment is copied to
     * PFbeautyWrap.isPatchMode, addPicture saves pictures uncropped while it is set, and
     * MSG_SAVE_PIC_END then opens the calibration picture dialog instead of handing the path to
     * the mode.
     */
    public static boolean isPatchMode = false;
    public static final int MSG_CAMERA_OPEN_ERRO = 9;// 打开镜头错误

    public static final int MSG_CAMER_FOCUS_RESET = 7;// 重置对焦
    public static final int MSG_CAMERA_FOCUS_FINISH = 8;// 对焦结束
    public static final int MSG_CAMERA_USING_ERRO = 16;
    public static final int MSG_START_PREVIEW_IN_THREAD_SUCCES = 17;
    public static final int MSG_START_PREVIEW_IN_THREAD_FAILED = 18;
    public static final int MSG_START_PREVIEW_IN_RESUME_SUCCES = 19;
    public static final int MSG_START_PREVIEW_IN_RESUME_FAILED = 20;
    public static final int MSG_AMINI_FINISH = 21;
    public static final int MSG_SAVE_PIC_START = 22;
    public static final int MSG_SAVE_PIC_END = 23;
    private static final int MSG_TAST_SWITCH_CAMERA = 24;
    public static final int MSG_SAVE_PIC_FAILED = 215;

    private int mNumberOfCameras;
    private boolean mZoomSupported;
    private boolean mFlashSupported;
    public int curFlashMode;
    private int mFlashSupportedModeNum;
    private int mMaxZoom;

    /**
     * Created during construction, so it is bound to the constructing thread's Looper; all ICamera
     * callbacks below forward through it.
     */
    private PageHandler mHandler = new PageHandler();
    private CameraTextToast mRemainingTimeWidget;

    public static final int MSG_HIDE_ZOOMBAR = 33;
    public int bottomBarHeight;

    /**
     * Two overlay images built by initFocueFrame: index 0 is the focus frame and index 1 the
     * metering frame; they stay null if preview parameters were unavailable at that time.
     */
    private ImageView[] mFocueFrames;

    /**
     * Sizes handed to CameraUtils.showFocueFrame: indices 0..3 are half the width and height of
     * the two frame images, 4 is the preview height scaled to screen width, 5 is the screen width.
     */
    public static int[] mFocueSizes;

    private ImageView mdExposure;
    /**
     * Id returned by cTimerFactory.setTimer for the running countdown, set to -1 by stopTimerRun
     * once the timer is killed.
     */
    private int mTimerRunId = 1;
    private int mZoomValue = 0;
    private boolean changeFilterColor;
    public boolean mNeedShowPath;
    ZoomScaleGestureDetector zoomDetector;

    /**
     * Adds nothing to ScaleGestureDetector; it only passes the context and listener through to the
     * base constructor.
     */
    public class ZoomScaleGestureDetector extends ScaleGestureDetector {

        public ZoomScaleGestureDetector(Context context,
                                        OnScaleGestureListener listener) {
            super(context, listener);
        }
    }
    
    /**
     * False while startCamera builds the UI and true once it finishes; the thread-success message
     * is re-posted after 100 ms when it arrives before this is set.
     */
    private boolean initUiFinish = false;
    /**
     * Raw x position at ACTION_DOWN, compared with the ACTION_UP position to detect a horizontal
     * swipe that changes the filter.
     */
    private float     touch_old_x = 0;
    /**
     * Private and only assigned here, so the colour selector branches in set_touch_control depend
     * only on whether colorSelector is non-null.
     */
    private boolean onbeauty = true;
    FaceGuide fg;
    /**
     * Gates the album button and the hardware shutter keys; onResume, the top-page close listener
     * and cancelling a timed capture set it back to true.
     */
    private boolean canClickButton = true;

    //for debug
    TextView frame_speed_tv;
    //for debug

    private CameraLayout.CameraControlClickListener mCameraControlListener
            = new CameraLayout.CameraControlClickListener() {

        // Only the smart mode stores the voice mode and updates the top bar state, but the sound
        // and config update in update_camera_sound_btn runs for every mode, with mode 1 meaning
        // on.
        @Override
        public void onClickVoiceGuide(int mode) {
            if(baseCamera instanceof ModeSmart){
                ModeSmart m = (ModeSmart) baseCamera;
                m.setVoiceMode(mode);
                pageInnerSetVoiceGuideState(mode);
            }
            update_camera_sound_btn(mode == 1,true);
        }

        @Override
        public void onClickTouchOutsize(){
            resetLayout();
        }

        // The flag is flipped rather than set, so its value after a shutter tap depends on its
        // value before; onResume and the top-page close listener later force it back to true.
        @Override
        public void onClickShutter() {
            canClickButton = !canClickButton;
            onClickTakeCapture();
        }

        @Override
        public void onClickSetting() {
            // Settings cannot be opened while a plain or timed capture is in progress.
            if (curCaptureState == CaptureState.capturingByTime || curCaptureState == CaptureState.capturing) {
                return;
            }
            // 弹出快捷设置面板
            switchQucikSettingState();
        }

        @Override
        public void onClickPageClose() {
            PocoCamera.main.onBackPressed();
        }

        // Opening the album turns the flash off with mode 0, cancels any countdown, parks the
        // shutter in the timed-ready state, passes the filter code to the next page and pauses
        // face detection until onActivityResult_2 clears pause_detect_face. canClickButton stays
        // false until the page returns.
        @Override
        public void onClickOpenPhoto() {
            if (!canClickButton) {
                return;
            }
            canClickButton = false;
            // 先关闭闪光灯
            String flash_mode = FlashModeType.getFlashMode(0);
            if (mPreView != null)
                mPreView.setFlashMode(flash_mode);
            // 跳转相册
            stopTimeTakeCapture();
            curCaptureState = CaptureState.readyByTime;
            cameraBtnChange(101);
            PocoCamera.main.put_param("color_filter",get_filter_id());
            pause_detect_face = true;
            PocoCamera.main.onCameraOpenPhoto();
        }

        @Override
        public void onClickLens() {
            if (curCaptureState == CaptureState.capturingByTime
                    || curCaptureState == CaptureState.capturing) {
                return;
            }
            removeNormalSettingWidget();
            onClickCameraChooseBtn();
        }

        // The mode stores the requested flash mode first; the preview is only changed when the
        // lens supports flash and lists that mode string, otherwise curFlashMode keeps its
        // previous value. setIfNeedFace also clears isPageBuzy here.
        @Override
        public void onClickFlashSwitch(int mode) {
            if (curCaptureState == CaptureState.capturingByTime
                    || curCaptureState == CaptureState.capturing) {
                return;
            }
            baseCamera.setFlashMode(mode);
            if (mFlashSupported && mFlashSupportedModeNum > 0) {
                int i = baseCamera.getFlashMode();
                String flash_mode = FlashModeType.getFlashMode(i);
                if (mFlashModesValues.contains(flash_mode)) {
                    curFlashMode = i;
                    setFlashMode();
                }
                setIfNeedFace();
                setPreViewMast();
            }
        }

        @Override
        public void onClickCameraSwitch() {
            // 先判断当前是否可以切换镜头
            if (curCaptureState == CaptureState.capturingByTime
                    || curCaptureState == CaptureState.capturing
                    || mNumberOfCameras <= 1) {
                // 当前正在拍照时，禁止切换镜头，
                // 当镜头为1时也不能切换镜头
                return;
            }

            // The switch runs 100 ms later on the handler; the page is marked busy so
            // onInterceptTouchEvent swallows touches, the preview returns the new camera id, and
            // the mode object is rebuilt so its capture mode and shutter state fit the new camera.
            if (mHandler != null) {
                pageSetZoombarVisibility(View.INVISIBLE);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setPageBuzy(true);
                        curCameraId = mPreView.switchCamera();
                        // 把当前镜头的类型传递给相机的初始化中
                        baseCamera = ModeFactory.creatCamera(mIMode, cameraMode);
                        // 根据不同的镜头类型切换相机的功能
                        switchCatpureAndBtnState();
                    }
                }, 100);
            }
        }

        @Override
        public void onClickCameraPatch() {
            onCameraPatchClick(true);
        }

        // The chosen id is clamped to -1..9 before being applied and then written to the persisted
        // config, so the filter survives a restart.
        @Override
        public void onClickColor_selector(int id) {
            filter_color_id = id;
            verifyFilterColorId();
            mPreView.set_color_filter(filter_color_id);
            mConfigInfo = Configure.getConfigInfo();
            mConfigInfo.mFilterColor = filter_color_id;
            Configure.setConfigInfo(mConfigInfo);
            Configure.saveConfig(getContext());
        }
    };
    /**
     * Undoes what onClickTakeCapture and onClickOpenPhoto changed: the button gate and top bar
     * become usable again and the stored flash mode, turned off for the album, is reapplied.
     */
    private PocoCamera.OnTopPageCloseListener onTopPageCloseListener = new PocoCamera.OnTopPageCloseListener() {
        @Override
        public void onClose(String activity) {
            canClickButton = true;
            if(mCameraTopbar != null && !mCameraTopbar.getButtonClickable()) {
                mCameraTopbar.setButtonClickable(true);
            }
            setFlashMode();
        }
    };
    private boolean screenIsLock;
    private byte[] preview_dt;
    /**
     * Preview aspect ratio used for the mask; the 1:1 toggle sets 1 and layout mode 7, otherwise
     * 4:3 and layout mode 4, and addPicture crops the saved JPEG with currentLayoutMode.
     */
    private float currentRatio = 4f/3f;
    private CameraSizeChange.OnCameraSizeChange onCameraSizeChange = new CameraSizeChange.OnCameraSizeChange(){
        @Override
        public void onSizeChange(boolean is1To1) {
            if (mCameraLayout != null) {
                mCameraLayout.adJustSurefaceView(is1To1);
                if(is1To1) {
                    currentRatio = 1f;
                    currentLayoutMode = 7;
                } else {
                    currentRatio = 4f/3f;
                    currentLayoutMode = 4;
                }
                mCameraLayout.setPreViewMastRaito(currentRatio, 0);
            }
        }
    };

    private CameraPopSetting.OnQuickSettingClickListener mOnQuickSettingListener
            = new CameraPopSetting.OnQuickSettingClickListener() {
        @Override
        public void onQuickSettingVoiceTip(boolean isOpen) {
            mCameraPopSetting.setVoiceTipState(isOpen);
            if(baseCamera instanceof ModeSmart){
                ModeSmart m = (ModeSmart) baseCamera;
                m.setVoiceMode(isOpen ? 1 : 0);
                pageInnerSetVoiceGuideState(isOpen ? 1 : 0);
            }
            update_camera_sound_btn(isOpen,true);
        }

        @Override
        public void onQuickSettingTouchCaptureMode(boolean isOpen) {
            mCameraPopSetting.setTouchCaptureState(isOpen);
            touch_shoot = isOpen;
        }

        // Storing the new capture mode on baseCamera is not enough by itself;
        // switchCatpureAndBtnState recomputes mMaxSeconds, the shutter icon and curCaptureState
        // from it.
        @Override
        public void onQuickSettingCaptureTimer(int mode) {
            baseCamera.setCaptureMode(mode);
            switchCatpureAndBtnState();
        }

        // Dismissing the popup here fires the dismiss listener installed in
        // switchQucikSettingState, which restores the mask and layout.
        @Override
        public void onQuickSettingBeauty(boolean isOpen){
            mCameraPopSetting.setBeautyState(isOpen);
            mPreView.enable_beauty(isOpen);
            mConfigInfo.boolOpenBeauty = isOpen;
            mCameraLayout.showColorSelector(isOpen);
            cameraPopMenu.dismiss();
        }

        @Override
        public void onQuickSettingMore() {
            cameraPopMenu.dismiss();
        }
    };

    /**
     * Shutter state machine: ready and readyByTime wait for a press, capturingByTime means a
     * countdown is running; onClickTakeCapture advances it and switchCatpureAndBtnState resets it
     * from the capture mode.
     */
    private CaptureState curCaptureState = CaptureState.ready;
    /**
     * Ticks elapsed since the countdown started; the picture is taken only when it equals
     * mMaxSeconds and mRemainSeconds has reached 0.
     */
    private int timerCounts = 0;

    /**
     * The end message is posted whether or not the save succeeded; the image cache is cleared only
     * on success, and an empty path is dropped later by capturePic.
     */
    private PicWorker.OnSavePicListener mOnPicWorkerListener = new PicWorker.OnSavePicListener() {
        @Override
        public void onSavePicture(boolean succes, String path) {
            if (succes) {
                ImageStore.clearCache();
            }
            Message.obtain(mHandler, MSG_SAVE_PIC_END, path).sendToTarget();
        }
    };
    /**
     * A puzzle holds at most 8 pictures, so the album picker is asked for the remaining slots; for
     * example with 3 filled the picker allows up to 5, and with 8 or more filled nothing opens.
     */
    private CameraPuzzle.OnPuzzleListener mPuzzleListener = new CameraPuzzle.OnPuzzleListener() {
        @Override
        public void onClickAdd(int fillNum) {
            int limit = 8 - fillNum;
            if (limit > 0) {
                onPuzzleChooseFromAlbum(limit);
            }
        }

        // The cast requires baseCamera to be a ModePuzzle; once the puzzle is complete,
        // onTakeFinish runs 100 ms later through the handler.
        @Override
        public void addOne(String path) {
            ((ModePuzzle) baseCamera).addComplete(path);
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

        }

        @Override
        public void startPuzzle() {
            // Only refuses while a capture or countdown is running; in other states nothing
            // follows.
            if (curCaptureState == CaptureState.capturingByTime) {
                // 正在定时拍照时，禁止九宫格
                return;
            }
            if (curCaptureState == CaptureState.capturing) {
                // 正在拍照时，禁止九宫格
                return;
            }
        }

        // isPageBack is raised while photos are being added from the album and cleared when that
        // finishes.
        @Override
        public void onAddStart() {
            isPageBack = true;
        }

        @Override
        public void onAddFinish() {
            isPageBack = false;
        }
    };
    private int fc_type;

    private CameraLens.OnCameraSwitchClickListener mOnLensClickListener
            = new CameraLens.OnCameraSwitchClickListener() {
        // A different mode is saved under global_camera_mode and applied; entering mode 6 enables
        // face detection, and the message carries the old mode in arg1 and the new one in arg2 so
        // PageHandler can switch the lens. Choosing the current mode only reshows the mode's
        // widgets.
        @Override
        public void onClickCameraMode(int iMode) {
            lenPopMenu.dismiss();
            if (iMode != cameraMode) {
                int progress = iMode;
                int progressOld = cameraMode;
                cameraMode = iMode;
                // 保存当前镜头类型
                mPreferences.putInt("global_camera_mode", cameraMode);
                switchToCamera(cameraMode);
                if (progress == 6) {
                    isNeed = true;

                    if (mPreView.getCameraId() == 0) {
                        mCameraTopbar.pageSetVoiceGuideVisibility(View.INVISIBLE);
                    }
                } else {
                    mPreView.getCameraId();
                }
                Message.obtain(mHandler, MSG_TAST_SWITCH_CAMERA, progressOld, progress).sendToTarget();
            } else {
                showNeedWidget();
            }
        }
    };

    private int currentLayoutMode = 4;
    /**
     * The mode configuration is applied first so that switchCatpureAndBtnState reads the capture
     * mode of the new configuration.
     */
    private void switchToCamera(int cameraMode) {
        switchToCameraConfig(cameraMode);
        switchCatpureAndBtnState();
    }
    public void switchToCameraConfig(int cameraMode) {
    }

    @Override
    public void pageSetCameraBtnIcon(int cameraMode) {
    }

    private boolean isPageBack;

    /**
     * While the page is busy every touch is swallowed, but after more than 100 swallowed events
     * the busy flag is dropped: the 101st event clears isPageBuzy and passes through, so a busy
     * state that is never cleared cannot lock the screen forever.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isPageBuzy) {
            buzyTimes++;
            if (buzyTimes > 100) {
                isPageBuzy = false;
                return super.onInterceptTouchEvent(event);
            }
            return true;
        } else {
            buzyTimes = 0;
            return super.onInterceptTouchEvent(event);
        }
    }

    private int buzyTimes = 0;
    /**
     * Enables face detection in onPreviewFrame; set by setIfNeedFace from cameraMode and cleared
     * when a picture is taken.
     */
    boolean isNeed = false;
    /**
     * Forwarded to onCameraPatch as its force flag when the calibration start dialog is confirmed.
     */
    boolean checkNeed = false;
    /**
     * Chooses the calibration step startPatchDialog leads to: true shows the preview-orientation
     * dialog, false takes a test picture through captureByPatch.
     */
    boolean mOnPatchPre = false;
    int mPatchCode = 0;
    public ConfigInfo mConfigInfo;
    /**
     * CPU fields filled by get_cpu_info from /proc/cpuinfo; hardware is lowercased and checked by
     * the constructor for "msm".
     */
    public static String               impl             = "";
    public static String               arch             = "";
    public static String               vari             = "";
    public static String               part             = "";
    public static String               veri             = "";
    public boolean                     mIsShowFrame;
    public static String               hardware         = "";
    public static String               get_cpu_info     = "";
    public static boolean              pause_detect_face= false;
    /**
     * Runs cat on /proc/cpuinfo and reads at most 99 lines, appending each line to get_cpu_info.
     * Each key is matched as a substring anywhere in the line, and the value is the trimmed text
     * after the first colon, so when several lines match, the last one read wins. An IOException
     * only prints its stack trace and leaves the fields as they were.
     */
    public static void get_cpu_info() {
        try {
            java.lang.Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            try {
            for (int i = 1; i < 100; i++) {
                String str = input.readLine();
                get_cpu_info += (str + '\n');
                if(str==null){
                    break;
                }
                if (str.indexOf("implementer")>-1) {
                    impl = str.substring(str.indexOf(":")+1,
                            str.length());
                    impl=impl.trim();
                }
                if (str.indexOf("architecture")>-1) {
                    arch = str.substring(str.indexOf(":")+1,
                            str.length());
                    arch=arch.trim();
                }
                if (str.indexOf("variant")>-1) {
                    vari = str.substring(str.indexOf(":")+1,
                            str.length());
                    vari=vari.trim();
                }
                if (str.indexOf("part")>-1) {
                    part = str.substring(str.indexOf(":")+1,
                            str.length());
                    part=part.trim();
                }
                if (str.indexOf("revision")>-1) {
                    veri = str.substring(str.indexOf(":")+1,
                            str.length());
                    veri=veri.trim();
                }
                if (str.indexOf("Hardware")>-1) {
                    hardware = str.substring(str.indexOf(":")+1,
                            str.length());
                    hardware=hardware.trim().toLowerCase();
                }                
            }
            } finally {
                // The reader and the child process are released even when reading throws.
                input.close();
                pp.destroy();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Confirming continues calibration, forced to the current camera when checkNeed is set;
     * cancelling leaves patch mode and clears both pending-fix flags.
     */
    private PatchStartDialog.OnDialogStartListener mOnPatchStartListener = new PatchStartDialog.OnDialogStartListener() {

        @Override
        public void onDialogOk() {
            onCameraPatch(checkNeed);
        }

        @Override
        public void onDialogCancel() {
            isPatchMode = false;
            PFbeautyWrap.isPatchMode = isPatchMode;
            clearNeedPatch();
        }
    };
    private PatchFinishDialog.OnDialogFinishListener mOnPatchFinishListener = new PatchFinishDialog.OnDialogFinishListener() {

        @Override
        public void onDialogToSetting() {
            isPatchMode = false;
            PFbeautyWrap.isPatchMode = isPatchMode;
        }

        @Override
        public void onDialogOk() {
            isPatchMode = false;
            PFbeautyWrap.isPatchMode = isPatchMode;
            PocoCamera.main.onBackPressed();
        }

        @Override
        public void onDialogCancel() {
            isPatchMode = false;
            PFbeautyWrap.isPatchMode = isPatchMode;
            clearNeedPatch();
        }

    };
    /**
     * Working calibration angles in degrees; while isPatchMode is set the preview reads them
     * through getPatchPreDegree and getPatchPicDegree, and the stored per-camera preferences are
     * used otherwise.
     */
    public static int tempPreDegree = 0;
    public static int tempPicDegree = 0;
    public int patchPictureDegree = 0;
    /**
     * Accepting stores the chosen picture angle under the key for the current camera id and moves
     * on to the finish dialog; patch mode ends here because the picture step is the last one.
     */
    private PatchPicStartDialog.OnStartPicDialogListener mOnStartPicPathListener = new PatchPicStartDialog.OnStartPicDialogListener() {

        @Override
        public void onMatchAgree(int degree) {
            isPatchMode = false;
            PFbeautyWrap.isPatchMode = isPatchMode;
            tempPicDegree = degree;
            mPreferences.putInt("local_patch_picture_degree" + curCameraId, tempPicDegree);
            savePatchConfig();
            startOnFinishDialog();
        }

        @Override
        public void onMatchDisAgree() {

        }

        @Override
        public void onMatchCancel() {
            isPatchMode = false;
            PFbeautyWrap.isPatchMode = isPatchMode;
            clearNeedPatch();
        }
    };
    /**
     * Accepting stores the preview angle and moves to the picture step for the same camera;
     * rejecting rotates the preview by another 90 degrees instead.
     */
    private PatchPreStartDialog.OnStartPreDialogListener mOnStartPrePathListener
            = new PatchPreStartDialog.OnStartPreDialogListener() {

        @Override
        public void onMatchAgree() {
            mPreferences.putInt("local_patch_preview_degree" + curCameraId, tempPreDegree);
            if (curCameraId == 0) {
                startPatchDialog(PatchCode.PATCH_NORMAL_PIC_ORI);
            } else {
                startPatchDialog(PatchCode.PATCH_FRONT_PIC_ORI);
            }
        }

        @Override
        public void onMatchDisAgree() {
            onSwitchPreOrientation();
        }

        @Override
        public void onMatchCancel() {
            isPatchMode = false;
            PFbeautyWrap.isPatchMode = isPatchMode;
            clearNeedPatch();
        }
    };

    /**
     * Other values do nothing.
     */
    private void startPatchDialog(int code) {
        // Each code fixes both the camera (front codes pass true) and the step: PRE codes show the
        // preview-orientation dialog, PIC codes take a calibration picture. setOnPrePathDialog
        // switches to that camera when needed before the step starts.
        switch (code) {
            case PatchCode.PATCH_FRONT_PRE_ORI:
                mOnPatchPre = true;
                setOnPrePathDialog(true);
                break;
            case PatchCode.PATCH_FRONT_PIC_ORI:
                mOnPatchPre = false;
                setOnPrePathDialog(true);
                break;
            case PatchCode.PATCH_NORMAL_PRE_ORI:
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
     * msgWhat becomes startMode, which startCamera uses to choose the camera mode; params[0], when
     * present, must be an Integer because it is cast and unboxed into fc_type, later passed to the
     * face guide.
     */
    public CameraPageGL(Context context, boolean isPageBack, int msgWhat, Object[] params) {
        super(context);
        this.isPageBack = isPageBack;
        startMode=msgWhat;
        
        get_cpu_info();
        
        // The CPU hardware string chosen by get_cpu_info decides the flag given to the beauty
        // renderer: 1 when it contains "msm", otherwise 0.
        if(hardware.indexOf("msm")!=-1){
            PFbeautyWrap.QUALCOMMFLAG=1;
        }else{
            PFbeautyWrap.QUALCOMMFLAG=0;
        }
        if (params != null && params.length > 0){
            fc_type = (Integer) params[0];
        }
        
        startCamera();
    }
    /**
     * Only startMode 9 adds an overlay image at the bottom-left of the preview surface, inset by
     * 3.1% of screen width on both sides (about 22 px on a 720 px wide screen).
     */
    private void busy_ui(){
        if(startMode==9){
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(R.drawable.ad29_selfphoto);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeParams.leftMargin = (int)(Utils.getScreenW()*0.031f);
            relativeParams.bottomMargin = (int)(Utils.getScreenW()*0.031f);
            RelativeLayout tt = new RelativeLayout(getContext());
            tt.addView(iv, relativeParams);
            
            RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mCameraLayout.mSurface.addView(tt, relativeParams1);
        }
    }
    /**
     * readPreferences has to run first because it loads mPreferences, mConfigInfo and baseCamera,
     * which everything below uses; the preview thread is started before the layout is built, and
     * its result comes back later through onStartPreviewInThread.
     */
    private void startCamera() {
        initUiFinish = false;
        pause_detect_face = false;
        readPreferences();
        mContentResolver = getContext().getContentResolver();
        
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(0, 0);
        tempsurfaceView = new SurfaceView(getContext());
        addView(tempsurfaceView, relativeParams);
        
        // A one-time help flag forces selfie mode 6 and camera id 1 on the very first start and is
        // then cleared so this happens only once.
        if(Configure.queryHelpFlag("camerapage_once")){
            cameraMode = 6;
            mPreferences.putInt("global_camera_mode", cameraMode);
            mPreferences.putInt("global_camera_id", 1);
            Configure.clearHelpFlag("camerapage_once");
        }
        // startMode -1 keeps the stored mode, 1, 2 and 5 are used as the mode directly, and every
        // other value (including 6 and 9) selects mode 6.
        switch (startMode) {
            case -1:
                break;
            case 1:
            case 2:
            case 5:
                cameraMode = startMode;
                break;
            case 6:
            case 9:
                cameraMode = 6;
                break;

            default:
                cameraMode = 6;
                break;
        }
        // Any explicit start mode stores mode 6 and camera 1 as the defaults for the next start,
        // even when this session uses another mode; for example startMode 2 runs mode 2 now but
        // saves mode 6.
        if (startMode != -1) {
            mPreferences.putInt("global_camera_mode", 6);
            mPreferences.putInt("global_camera_id", 1);
        }
        
        // 开始准备拍摄相关信息
        int startId;
        // Returning to the page reuses the camera id read from preferences, and on the back camera
        // the face-guide setting forces mode 6; a fresh start uses the front camera for mode 6 and
        // the back camera for everything else.
        if(isPageBack){
            startId = lastCameraId;
            if(startId == 0) {
                if(mConfigInfo.boolFaceGuideTake){
                    cameraMode = 6;
                }
            }
        }else{
            if (cameraMode == 6) {
                startId = 1;
            } else {
                startId = 0;
            }
        }

        // A fixed-camera parameter of 1 or 0 overrides the choice above; when it is set,
        // calibration is started further down and the parameter is reset to -1.
        int fixcamera = PocoCamera.main.get_param_i("setting_fix_camera");
        if(fixcamera==1){
            startId = 1;
        }else if(fixcamera==0){
            startId = 0;
        }

        // The preview may settle on a different camera than requested, so curCameraId is read back
        // from it; mIsPreViewThreadRun stays true until the thread's result arrives.
        mPreView = new CameraViewGL(getContext(), this);
        mPreView.setStartCameraId(startId);// 设置镜头id，前置，后置
        curCameraId = mPreView.getCameraId();
        mIsPreViewThreadRun = true;
        mPreView.startPrepareThread();

        mImageSaver = new PicWorker(mContentResolver);
        mImageSaver.setOnPicWorkerListener(mOnPicWorkerListener);

        startRunOriListener();// 开始相机横竖屏监听变量
        mCameraLayout = new CameraLayout(getContext(), bottomBarHeight,false);
        RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(mCameraLayout, relativeParams1);
        mCameraLayout.showColorSelector(true);
        // The selector index is the filter id plus one, so a stored -1 selects index 0 and a
        // stored 9 selects index 10.
        filter_color_id = mConfigInfo.mFilterColor;
        verifyFilterColorId();
        mCameraLayout.colorSelector.initColorFilter(filter_color_id+1);
        mCameraLayout.colorSelector.setChangeSelector(false);
        // Starts the selector's delayed fade so it disappears two seconds after appearing unless
        // the user touches it.
        hideCCS();
        frame_speed_tv = new TextView(getContext());
        RelativeLayout.LayoutParams r = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        frame_speed_tv.setTextColor(Color.BLUE);
        if (startMode != -1) {
            switch (startMode) {
                case 9:
                    mCameraLayout.setBtnLenAndSetting(GONE);
                    break;
            }
        }
        // The control bar, top bar and colour selector all share mCameraControlListener; the top
        // bar receives the mode object read in readPreferences.
        mSurface = mCameraLayout.mSurface;
        mCameraControl = mCameraLayout.mCameraControl_new;
        mCameraControl.setOnControlClickListener(mCameraControlListener);
        mCameraTopbar = mCameraLayout.mCameraTopbar_new;
        mCameraTopbar.setModeAbstract(baseCamera);
        mCameraTopbar.setCameraCount(mPreView.getNumberOfCameras());
        mCameraTopbar.setOnTopbarClickListener(mCameraControlListener);
        mCameraLayout.colorSelector.setClickListener(mCameraControlListener);
        mCameraLayout.addCameraChangeBtn(onCameraSizeChange);

        brightnessUtils = new BrightnessUtils(getContext());
        brightnessUtils.setBrightnessToMax(PocoCamera.main);

        // The top bar stays hidden until initFristTime makes it visible after the preview has
        // started.
        mCameraTopbar.setVisibility(INVISIBLE);
        camerasound.initSounds(getContext());
        initUiFinish = true;
        busy_ui();
        touch_shoot = Configure.getConfigInfo().boolOpenTouchCapture;
        if (fixcamera != -1) {
            mCameraControlListener.onClickCameraPatch();
            PocoCamera.main.put_param("setting_fix_camera", -1);
        }
        PocoCamera.setOnTopPageCloseListener(onTopPageCloseListener);
    }

    /**
     * Missing preferences default to camera id 1 and mode 6; lastCameraId keeps the stored id so
     * startCamera can reuse it when the page is returned to, and baseCamera is created here so
     * startCamera can read its flash mode.
     */
    private void readPreferences() {
        mPreferences = ComoPreferences.getInstanse(getContext());
        // 获取存储相机类型的ID
        // 如果参数存在就读取，否则就使用默认值1
        curCameraId = mPreferences.getInt("global_camera_id", 1);
        lastCameraId = curCameraId;
        mPreferences.setLocalId(getContext(), curCameraId);
        // 获取存储的相机模式
        // 如果参数存在就读取，否则就使用默认值6
        cameraMode = mPreferences.getInt("global_camera_mode", 6);
        // startForceId of -1 keeps the stored mode; any other value replaces it.
        cameraMode = startForceId == -1 ? cameraMode : startForceId;
        patchPictureDegree = mPreferences.getInt("local_patch_picture_degree" + curCameraId, 0);
        this.baseCamera = ModeFactory.creatCamera(mIMode, cameraMode);
        curFlashMode = baseCamera.getFlashMode();
        bottomBarHeight = mPreferences.getInt("global_bottom_bar_height", 0);
        readPatchConfig();
    }
    private int startMode;
    private int startForceId = -1;
    private void readPatchConfig() {
        mConfigInfo = Configure.getConfigInfo();
    }

    /**
     * Writes both working angles under keys that end with the camera id, so for the front camera
     * the keys end in 1 and each camera keeps its own calibration.
     */
    private void savePatchConfig() {
        ComoPreferences mPreferences = ComoPreferences
                .getInstanse(getContext());
        mPreferences.putInt("local_patch_preview_degree" + curCameraId,
                tempPreDegree);
        mPreferences.putInt("local_patch_picture_degree" + curCameraId,
                tempPicDegree);
    }

    /**
     * The calibration button is shown on the first three calls; the counter then rises to 4 and
     * stops, so later calls hide the button without writing. Counts 0, 1 and 2 show it, count 3
     * hides it and stores 4.
     */
    private void checkNeedShowPatch() {
        int count = mPreferences.getInt("global_show_patch_times", 0);
        if (count < 3) {
            mCameraTopbar.setCameraPatchVisibility(View.VISIBLE);
            mPreferences.putInt("global_show_patch_times", count + 1);
        } else {
            mCameraTopbar.setCameraPatchVisibility(View.GONE);
            if (count < 4) {
                mPreferences.putInt("global_show_patch_times",
                        count + 1);
            }
        }
    }
    //视图初始化完成后开始做事情
    public void onStartPreviewInThreadFinish() {

        // Replaces the placeholder with the real preview at child index 0, so the mask and
        // overlays added later sit above it; initCameraView waits for the prepare thread before
        // reading camera parameters.
        if(tempsurfaceView != null) {
            removeView(tempsurfaceView);
            tempsurfaceView = null;
        }
        if (addViewed) {
            mSurface.removeView(mPreView);
        }
        mSurface.addView(mPreView, 0);
        addViewed = true;
        mCameraLayout.addMastView();
        setPreViewMast();
        initCameraView();
        
        set_touch_control();
        mIsPreViewThreadRun = false;
    }
    
    /**
     * Only acts while the selector is being touched and after hideCCS has created the fade; it
     * cancels the fade and restores the background to full opacity.
     */
    private void showCCS(){
        if(mCameraLayout.colorSelector != null)
            if(mCameraLayout.colorSelector.isChangeSelector()){
                if(ccsAnim != null){
                    ccsAnim.cancel();
                    mCameraLayout.colorSelector.getBackground().setAlpha(255);
                }
            }
    }
    
    /**
     * Resets any running animation and, when the selector is not being touched, fades it from
     * opaque to transparent over 2 s after a 2 s delay; fillAfter keeps it transparent at the end.
     */
    private void hideCCS(){
        if(mCameraLayout.colorSelector != null){
            mCameraLayout.colorSelector.setAnimation(null);
            
            showCCS();
            if(!mCameraLayout.colorSelector.isChangeSelector()){
                if(ccsAnim == null){
                    ccsAnim = new AlphaAnimation(1, 0);
                    ccsAnim.setFillAfter(true);
                    ccsAnim.setDuration(2000);
                    ccsAnim.setStartOffset(2000);
                }else
                    ccsAnim.reset();
                mCameraLayout.colorSelector.setAnimation(ccsAnim);
                ccsAnim.start();
            }
        }
    }
    
    /**
     * Any id outside -1..9 becomes -1, so stepping past either end goes back to -1: 9 plus one
     * gives 10 and then -1, and -1 minus one gives -2 and then -1.
     */
    private void verifyFilterColorId(){
        if(filter_color_id < -1)
            filter_color_id = -1;
        if(filter_color_id > 9)
            filter_color_id = -1;
    }
    
    /**
     * Every event first goes to the colour selector, which reports whether it handled a scroll. On
     * ACTION_UP a horizontal distance of at least 30 units (scaled for 720p) changes the filter; a
     * shorter release is a tap that either takes a picture in touch-shoot mode or places a focus
     * and metering point.
     */
    private void set_touch_control(){
        mPreView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float d;
                boolean move = false;
                changeFilterColor = false;
                
                if(onbeauty && mCameraLayout.colorSelector != null){
                    move = mCameraLayout.colorSelector.setScrollEvent(event);
                }
                
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    
                    touch_old_x = event.getRawX();
                    if(onbeauty && mCameraLayout.colorSelector != null){
                        mCameraLayout.colorSelector.setChangeSelector(true);
                        showCCS();
                    }
                }
                        
                if(onbeauty && mCameraLayout.colorSelector != null)
                    if(event.getAction() == MotionEvent.ACTION_MOVE){
                        mCameraLayout.colorSelector.setChangeSelector(true);
                        showCCS();
                    }
                
                if(event.getAction() == MotionEvent.ACTION_UP){
                    // d is old x minus new x, so a right-to-left swipe is positive and advances
                    // the filter; for example down at x 500 and up at x 400 gives 100 and moves
                    // one step forward.
                    d = touch_old_x - event.getRawX();
                    if(onbeauty){
                        mCameraLayout.colorSelector.setChangeSelector(false);
                        hideCCS();
                        // When the selector itself scrolled, its current index minus one becomes
                        // the filter id and the manual step below is skipped, though the new id is
                        // still applied and saved.
                        if(move){
                            changeFilterColor = true;
                            filter_color_id = mCameraLayout.colorSelector.getCurrentColorId() - 1;
                        }
                    }else
                      d = 0;
                    if(Math.abs(d) >= Utils.getRealPixel_720P(30)){
                        // 左右滑动切换滤镜
                        if(!move){
                            if(d < 0){
                                filter_color_id--;
                                mCameraLayout.colorSelector.move_one(-1);
                            }else if(d > 0){
                                filter_color_id++;
                                mCameraLayout.colorSelector.move_one(1);
                            }
                        }
                        verifyFilterColorId();
                        mPreView.set_color_filter(filter_color_id);
                        mConfigInfo = Configure.getConfigInfo();
                        mConfigInfo.mFilterColor = filter_color_id;
                        Configure.setConfigInfo(mConfigInfo);
                        Configure.saveConfig(getContext());
                        changeFilterColor = true;
                    } else {
                        // Touch-shoot hides the focus frames and returns at once, and the picture
                        // is taken only when no calibration is pending and the saved config still
                        // allows touch capture.
                        if(touch_shoot){
                            mFocueFrames[0].setVisibility(View.GONE);
                            mFocueFrames[1].setVisibility(View.GONE);
                            if(!checkNeedPatch()) 
                            	if(Configure.getConfigInfo().boolOpenTouchCapture)
                                onClickTakeCapture();
                            return true;
                        }
                        // showFocueFrame returns three strings: the first is checked for "yes" or
                        // "Light", the other two are passed to setFocusZone as the focus zone.
                        String[] t = CameraUtils.showFocueFrame(event, mFocueFrames, mFocueSizes, mPreView.isFront(), mPreView.isMetering());
                        mPreView.setFocusZone(t[1], t[2]);
                        if(!mPreView.isFront()) {
                            mFocueFrames[0].setVisibility(View.VISIBLE);
                            mFocueFrames[1].setVisibility(View.VISIBLE);
                        }
                        mPreView.doFocus(true);
                        if(t[0].indexOf("yes") != -1 ){
                            if(!mPreView.isFront()) {
                                mFocueFrames[0].setVisibility(View.VISIBLE);
                                mFocueFrames[1].setVisibility(View.VISIBLE);
                            }
                            mPreView.doFocus(true);
                        }
                        else if(t[0].indexOf("Light") != -1)
                            mPreView.setFocusZone(t[1], t[2]);
                    }
                }

                // A multi-finger touch hides both focus frames while the preview is able to take a
                // picture.
                if (mPreView.canTakePicture()) {
                    if(event.getPointerCount() > 1){
                        mFocueFrames[0].setVisibility(View.GONE);
                        mFocueFrames[1].setVisibility(View.GONE);
                    }
                }

                return true;
            }
        });
    }

    // 这些方法目前是为其他类提供接口使用
    @Override
    public void pageContinueToTakePicture() {

    }

    /**
     * 设置取景器
     */
    @Override
    public void pageSetPreViewMast() {
        setPreViewMast();
    }

    /**
     * 设置闪光灯的可视化
     */
    @Override
    public void pageShowFlashVisibility(int vis) {
        // The requested visibility is remembered for showFlashMode, but the icon is always hidden
        // on a lens without flash.
        mCanShowFlashIcon = vis == View.VISIBLE;
        if (mFlashSupported)
            mCameraTopbar.setFlashVisibility(vis);
        else
            mCameraTopbar.setFlashVisibility(View.GONE);
    }

    public void showFlashMode() {
        if (mCanShowFlashIcon && mFlashSupported) {
            mCameraTopbar.setFlashVisibility(View.VISIBLE);
            setFlashMode();
        } else {
            mCameraTopbar.setFlashVisibility(View.GONE);
        }
    }

    /**
     * If the current lens does not list the requested mode string, or the list is still null, the
     * mode is reset to 0 and that mode is applied instead; for example mode 2 on a lens that lacks
     * its string ends as mode 0 on both the top bar and the preview.
     */
    public void setFlashMode() {
        String flash_mode = FlashModeType.getFlashMode(curFlashMode);
        if (mFlashModesValues != null && mFlashModesValues.contains(flash_mode)) {
            if (mCameraTopbar != null) {
                mCameraTopbar.switchStatus(curFlashMode);
            }
            if (mPreView != null)
                mPreView.setFlashMode(flash_mode);
        } else {
            //当前的镜头不支持此mode的话,重置闪光模式
            curFlashMode = 0;
            flash_mode = FlashModeType.getFlashMode(curFlashMode);
            if (mCameraTopbar != null) {
                mCameraTopbar.switchStatus(curFlashMode);
            }
            if (mPreView != null)
                mPreView.setFlashMode(flash_mode);
        }
    }

    /**
     * 隐藏当前显示出来的focus frame
     */
    @Override
    public void pageHideFocusView() {
        mFocueFrames[0].setVisibility(View.GONE);
        mFocueFrames[1].setVisibility(View.GONE);
    }

    @Override
    public void pageSetVoiceGuideVisibility(int visible) {
        // Only the back camera (id 0) honours the requested visibility; on any other camera the
        // voice guide button is hidden.
        if(mCameraTopbar != null) {
            if(mPreView.getCameraId() == 0){
                mCameraTopbar.pageSetVoiceGuideVisibility(visible);
            } else {
                mCameraTopbar.pageSetVoiceGuideVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Type 1 switches the top bar's voice guide indicator on; any other value switches it off.
     */
    public void pageInnerSetVoiceGuideState(int type){
        if(type == 1){
            mCameraTopbar.setVoiceGuideState(true);
        }else{
            mCameraTopbar.setVoiceGuideState(false);
        }
    }

    @Override
    public void pageSetVoiceGuideState(int type) {
        // 开机的时候先去判断一下最后一次退出的时候是开启状态还是关闭状态,然后将状态设置上去
        ConfigInfo configInfo = Configure.getConfigInfo();
        // The indicator follows the persisted face-guide flag, so it shows the state that was
        // saved when the page was last left.
        if(configInfo.boolFaceGuideTake){
            pageInnerSetVoiceGuideState(1);
        }else {
            pageInnerSetVoiceGuideState(0);
        }
    }

    @Override
    public void pageOnLomoFinish(List<String> arraPhotoPath) {
    }

    @Override
    public void pageSetTopBgForceTranspant() {
        mCameraTopbar.setTopBgForceTranspant();
    }

    @Override
    public void pageResetTopBgTranspant() {
        mCameraTopbar.resetBGTranspant();
    }

    public void pageOnTakePictureFinish(String picPath) {

    }

    /**
     * Applies the mute setting and then places the face guide overlay: for a 4:3 preview (aspect
     * within 0.1 of 1.333) the top offset is screen height minus the preview height at screen
     * width minus the bottom bar. With a 720x1280 screen, a 640x480 preview and a 220 px bar this
     * gives 1280 minus 960 minus 220, which is 100; other aspects use 0.
     */
    void fix_face_det_pos(){
        CameraUtils.setSystemVolume(mConfigInfo.boolNoSound);
        float d;
        d = (float)mPreView.getParameters().getPreviewSize().width/(float)mPreView.getParameters().getPreviewSize().height;
        int bar_h = Utils.getRealPixel_720P(220);
        if(Math.abs(d-1.333)<0.1){
            FaceGuide.topoffset = (int)(Utils.sScreenH-Utils.sScreenW*d-bar_h);
        }else
            FaceGuide.topoffset = 0;
    }
    
    /**
     * Marks first-time initialisation as done and then applies the stored mode, which also resets
     * the capture state.
     */
    private void onAnimaFinish() {
        mIsInitFristTimed = true;
        switchToCamera(cameraMode);
    }

    /**
     * Attaches the preview, shows the top bar and posts MSG_AMINI_FINISH so onAnimaFinish runs
     * after this message has finished.
     */
    private void initFristTime() {
        onStartPreviewInThreadFinish();
        mCameraLayout.setTopbarVisibility(VISIBLE);
        mHandler.sendEmptyMessage(MSG_AMINI_FINISH);
    }
    /**
     * Passed to ModeFactory so the mode objects call back into this page.
     */
    private IMode mIMode = this;
    /**
     * Lens capabilities differ per camera, so both preview-success messages call this before
     * anything reads the zoom or flash fields; it ends by showing or hiding the flash icon.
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

    /**
     * Blocks until the preview prepare thread has ended, because the layout and focus frames below
     * need the camera parameters it produced.
     */
    private void initCameraView() {
        mPreView.joinPrepareThread();
        initLayout(mPreView.getParameters());
        mPreView.setOrientationListener(oriEventListener);
        initFocueFrame();
    }

    public void onStartPreviewOnResumeFinish() {
        mPreView.setOrientationListener(oriEventListener);
    }

    /*
     * 屏幕检测监听
     */
    private void startRunOriListener() {
        // Uses the shared orientation listener; releasePage later clears its observers and the
        // listener itself.
        oriEventListener = OriEventListener.getInstance();
        oriEventListener.init(getContext());
        oriEventListener.enable();
    }

    /**
     * Decoding with inJustDecodeBounds only reads image sizes, giving half sizes that centre each
     * frame on the screen. Index 4 scales the preview to screen width: for a 720 px wide screen
     * and a 1280x720 preview it is 720 divided by 720 times 1280, which is 1280.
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
            op.inJustDecodeBounds = true;

            BitmapFactory.decodeResource(getResources(),
                    R.drawable.camera_layout_tips_frame_focus_start,
                    op);
            mFocueSizes[0] = (op.outWidth / 2);
            mFocueSizes[1] = (op.outHeight / 2);
            BitmapFactory
                    .decodeResource(
                            getResources(),
                            R.drawable.camera_layout_tips_photometry_yellow,
                            op);
            mFocueSizes[2] = (op.outWidth / 2);
            mFocueSizes[3] = (op.outHeight / 2);
            mFocueFrames[0].setVisibility(View.GONE);
            mFocueFrames[1].setVisibility(View.GONE);
            int mSurWidth = mPreView.getParameters().getPreviewSize().width;
            int mSurHeight = mPreView.getParameters().getPreviewSize().height;
            mFocueSizes[4] = (int) (((float) Utils.sScreenW / mSurHeight) * mSurWidth);
            mFocueSizes[5] = Utils.sScreenW;
            RelativeLayout r = new RelativeLayout(getContext());
            r.addView(mFocueFrames[0]);
            r.addView(mFocueFrames[1]);
            mSurface.addView(r);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(
                    (int) ((Utils.sScreenW * 0.5f) - mFocueSizes[0]),
                    (int) ((Utils.sScreenH * 0.5f) - mFocueSizes[1]), 0, 0);
            mFocueFrames[0].setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(
                    (int) ((Utils.sScreenW * 0.5f) - mFocueSizes[2]),
                    (int) ((Utils.sScreenH * 0.5f) - mFocueSizes[3]), 0, 0);
            mFocueFrames[1].setLayoutParams(params1);
        }
    }

    /**
     * Skipped while a capture is running; otherwise the page becomes busy, a prompt plays and the
     * picture is taken 3.2 s later. The new Handler binds to the calling thread's Looper, so the
     * calling thread must have one.
     */
    void do_hight_quality_detect(){
        if(curCaptureState == CaptureState.capturingByTime || curCaptureState == CaptureState.capturing)
            return ;
        TongJi2.AddCountByRes(getContext(), R.integer.拍照_语音导航_自动拍);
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
    
    /**
     * A second press closes the lens popup when it is showing; otherwise it hides the mode widgets
     * and makes the mask transparent.
     */
    private void onClickCameraChooseBtn() {
        // 使用PopupWindow弹出菜单
        if (lenPopMenu != null && lenPopMenu.isShowing()) {
            lenPopMenu.dismiss();
        } else {
            // 弹出镜头选择面板
            isNeed = false;
            hideShowingWidget();
            mCameraLayout.setMastTransparency(true);
        }
    }
    
    // 4g的比例
    protected void setPreViewMast4G() {
        mCameraLayout.setPreViewMastRaito(currentRatio, 0);
    }

    protected void setPreViewMast() {
        mCameraLayout.setPreViewMastRaito(currentRatio, 0);
    }

    /**
     * Detaches the countdown view and drops the reference so updataTimeWidget does nothing until a
     * new one is shown.
     */
    private void removeTimeWidget() {
        if (mRemainingTimeWidget != null) {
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
     * Any previous countdown view is removed first, so only one is ever attached; the new one
     * starts at mMaxSeconds and is centred in the layout.
     */
    private void showRemainingTimeWidget() {
        if (mRemainingTimeWidget != null) {
            mRemainingTimeWidget.setVisibility(GONE);
            mCameraLayout.removeView(mRemainingTimeWidget);
        }
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRemainingTimeWidget = new CameraTextToast(getContext());
        mRemainingTimeWidget
                .setBackgroundResource(R.drawable.camera_layout_tips_timer_circle_bg);
        mRemainingTimeWidget.setText(mMaxSeconds);
        mRemainingTimeWidget.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 44);
        mCameraLayout.addView(mRemainingTimeWidget, relativeParams);
        mRemainingTimeWidget.setVisibility(VISIBLE);
    }

    /**
     * Capture modes 1, 2 and 3 select 1, 2 and 10 second countdowns and the timed-ready state;
     * mode 0 and unknown values return to plain ready. mRemainSeconds is then reset to
     * mMaxSeconds, so mode 3 leaves both at 10.
     */
    private void switchCatpureAndBtnState() {
        // 先判断当前拍摄模式
        int tempMode = baseCamera.captureMode;
        switch (tempMode) {
            case 0:
                // 普通拍摄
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
            case 3:
                mMaxSeconds = 10;
                curCaptureState = CaptureState.readyByTime;
                cameraBtnChange(101);
                break;
            default:
                curCaptureState = CaptureState.ready;
                cameraBtnChange(105);
                break;
        }
        // The exposure image, if any, is taken off the surface and its bitmap released whenever
        // the capture mode is reapplied.
        if (mdExposure != null) {
            mSurface.removeView(mdExposure);
            mdExposure.setImageBitmap(null);
        }
        mRemainSeconds = mMaxSeconds;
    }

    private void cameraBtnChange(int type) {
        mCameraControl.upShutterBtn(type);
    }

    /**
     * Tapping while the panel is showing closes it; otherwise a fresh panel is built for the
     * current camera and mode and shown at the top of the control bar. Its dismiss listener
     * restores face detection, saves the filter setting and the mask, and reshows the mode
     * widgets.
     */
    private void switchQucikSettingState() {
        // 弹出快捷设置面板
        if (cameraPopMenu != null && cameraPopMenu.isShowing()) {
            cameraPopMenu.dismiss();
            cameraPopMenu = null;
        } else {
            isNeed = false;
            hideShowingWidget();
            mCameraLayout.setMastTransparency(true);
            // 由于使用PopupWindow进行弹窗时控件都会有延迟效果所以将改类每次弹窗的时候都进行初始化，
            // 这样避免在后期带来某些不必要的麻烦。
            baseCamera.initPreferences();
            mCameraPopSetting = new CameraPopSetting(getContext(), curCameraId == 1, false);
            mCameraPopSetting.setCaptureMode(baseCamera.captureMode);
            mCameraPopSetting.setOnQuickSettingClickListener(mOnQuickSettingListener);
            cameraPopMenu = new PopupWindow(mCameraPopSetting, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // Together with setOutsideTouchable, the background drawable lets a tap outside the
            // panel dismiss it.
            cameraPopMenu.setBackgroundDrawable(new BitmapDrawable());
            cameraPopMenu.showAtLocation(mCameraControl, Gravity.TOP, 0, 0);
            cameraPopMenu.setFocusable(true);
            cameraPopMenu.setTouchable(true);
            cameraPopMenu.setOutsideTouchable(true);
            cameraPopMenu.update();
            mCameraTopbar.resetBGTranspant();
            setPreViewMast();
            cameraPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setIfNeedFace();
                    mCameraPopSetting.saveFilterConfig();
                    setPreViewMast();
                    mCameraLayout.setMastTransparency(false);
                    resetLayout();
                }
            });
        }
    }

    /**
     * Shutter state machine. The top bar buttons are disabled here, and onResume or the top
     * page close listener enables them again.
     */
    public void onClickTakeCapture(){
        mCameraTopbar.setButtonClickable(false);
        // ready takes a picture at once; readyByTime starts the countdown and moves to
        // capturingByTime; capturing only resets the button icon; a press during capturingByTime
        // cancels the countdown and returns to readyByTime.
        switch (curCaptureState) {
            case ready:
                cameraBtnChange(105);
                if (mConfigInfo.boolForceFocue)
                    mPreView.doFocus(true);
                // The page stays busy, swallowing touches, until MSG_SAVE_PIC_END or a failure
                // message clears it.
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
                // 释放掉拍摄按钮
                cameraBtnChange(105);
                break;
            case capturingByTime:
                // 取消拍摄任务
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
     * The timer fires every second. With a 10 second countdown, ticks 7, 8 and 9 leave 3, 2 and 1
     * seconds and play the three tick sounds when tick sound is on and the phone is not muted, and
     * tick 10 takes the picture. A 1 second countdown shows no widget and plays no ticks.
     */
    private void captureByTimer() {
        stopTimerRun();
        if (mMaxSeconds > 1) {
            mRemainSeconds = mMaxSeconds;
            showRemainingTimeWidget();
        }
        timerCounts = 0;
        // onPause sets screenIsLock, which silences the tick sounds while the page is in the
        // background.
        screenIsLock = false;
        mTimerRunId = cTimerFactory.setTimer(new cTimerFactory.OnTimerListener() {
            @Override
            public void OnTimer() {
                mRemainSeconds--;
                timerCounts++;
                updataTimeWidget();
                if (mRemainSeconds == 0 && timerCounts == mMaxSeconds) {
                    stopTimerRun();
                    // 开始进行拍摄
                    mRemainSeconds = mMaxSeconds;
                    removeTimeWidget();
                    // 进行对焦
                    if (mConfigInfo.boolForceFocue)
                        mPreView.doFocus(true);
                    isPageBuzy = true;
                    isNeed = false;
                    mPreView.takePicture();
                } else {
                    // 倒数最后三秒播放提示音
                    if(mMaxSeconds > 1 && !screenIsLock && mConfigInfo.boolTickSound && !mConfigInfo.boolNoSound){
                        if(mRemainSeconds == 3 && timerCounts == (mMaxSeconds - mRemainSeconds)){
                        camerasound.playSound(0, 11);
                        camerasound.paly_id = -1;
                        camerasound.sound_busy = false;
                        }else if(mRemainSeconds == 2 && timerCounts == (mMaxSeconds - mRemainSeconds)){
                            camerasound.playSound(1, 11);
                            camerasound.paly_id = -1;
                            camerasound.sound_busy = false;
                        }else if(mRemainSeconds == 1 && timerCounts == (mMaxSeconds - mRemainSeconds)){
                            camerasound.playSound(2, 11);
                            camerasound.paly_id = -1;
                            camerasound.sound_busy = false;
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
     * Killing by id and then storing -1 means a later call passes -1 to killTimer.
     */
    private void stopTimerRun() {
        cTimerFactory.killTimer(mTimerRunId);
        mTimerRunId = -1;
    }

    private void resetLayout() {
        showNeedWidget();
    }

    /**
     * Resizes the preview surface to the preview size in the given parameters; unlike initLayout
     * it does not check for a null size.
     */
    private void resetLayout(Camera.Parameters mParameters) {
        Camera.Size size = mParameters.getPreviewSize();
        mCameraLayout.adJustSurefaceView(size.width, size.height);
    }

    /**
     * 初始化相机的CameraLayout
     */
    private void initLayout(Camera.Parameters mParameters) {
        Camera.Size size = mParameters.getPreviewSize();
        if(size != null) {
            mCameraLayout.adJustSurefaceView(size.width, size.height);
        }
    }

    /**
     * Empty paths from failed saves are dropped; any other path is handed to the current mode.
     */
    private void capturePic(String picpath) {
        if(TextUtils.isEmpty(picpath)) return;
        baseCamera.onTakePictureSuccsed(picpath);
    }

    /**
     * Name is the timestamp prefix from make_file_name plus a random number, with "_org.jpg" when
     * originals are saved and ".dat" otherwise; getSaveDirsPath uses the same config flag, so
     * originals and cache files go to different folders.
     */
    public String getSaveFileName() {
        String fileName = make_file_name();
        ConfigInfo _config = Configure.getConfigInfo();
        // 根据是否保存原图决定文件后缀
        if (_config.boolSaveCameraPhoto) {
            fileName = fileName + "_org.jpg";
        } else {
            fileName = fileName + ".dat";
        }
        return fileName;
    }
    
    /**
     * The date pattern ends with an underscore and is followed by a random integer from 0 to
     * 999999 without zero padding.
     */
    public String make_file_name() {
        String res = "";
        long dateTaken = System.currentTimeMillis(); // 获得日期时间

        if (dateTaken != 0) {
            String temp = DateFormat.format("yyyy-MM-dd_kk-mm-ss_", dateTaken).toString(); // 格式化日期时间值
            res += temp;
            res += (int) (Math.random() * 1000000);
        }
        return res;
    }

    /**
     * 组成路径，返回路径的字符串，不带文件名
     */
    public String getSaveDirsPath() {
        String dirsPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/zaldeZo/appdata/cache"
                + "/";
        ConfigInfo _config = Configure.getConfigInfo();
        // 如果允许用户自己存储,就会自到 SAVE PATH 下面存储
        if (_config.boolSaveCameraPhoto) {
            dirsPath = Configure.getSavePath();
        }
        return dirsPath;
    }

    private void showNeedWidget() {
        baseCamera.onShowView();
    }

    private void hideShowingWidget() {
        baseCamera.onHideView();
    }

    /**
     * 移除快捷设置视图
     */
    private void removeNormalSettingWidget() {
        if (mCameraPopSetting != null) {
            mCameraPopSetting.setVisibility(GONE);
            mCameraPopSetting.removeAllViews();
            mCameraLayout.removeView(mCameraPopSetting);
            mCameraPopSetting = null;
        }
    }

    private void removeQuickSettingWidget() {
        if (mCameraPopSetting != null) {
            mCameraPopSetting.setVisibility(GONE);
            mCameraPopSetting.removeAllViews();
            mCameraLayout.removeView(mCameraPopSetting);
            mCameraPopSetting = null;
        }
    }

    /**
     * Does nothing on a device with a single camera; the switch is delayed 100 ms through the
     * handler.
     */
    private void switchCamera(final int cameraType) {
        if (mNumberOfCameras > 1) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPreView.switchCamera(cameraType);
                }
            }, 100);
        }
    }

    /**
     * The kftt conversion runs before either branch. Patch pictures are always saved and never
     * cropped, because the picture dialog needs the file. Other pictures are cropped to
     * currentLayoutMode and written to the photo folder when boolSaveCameraPhoto is on, else to
     * the cache folder.
     */
    private void addPicture(CameraJpegData mJpegData) {
        String filename = getSaveFileName();
        String foldePath = getSaveDirsPath();// 存储路径的文件夹路径
        if(cUtils.get_machine_mode().indexOf("kftt")!=-1 ){
            mJpegData.data = cUtils.kftt_fix_jpg_or(mJpegData.data);
        }
        if (isPatchMode) {
            mImageSaver.addImage(mJpegData, foldePath, filename);
        } else {
            // Crop shape follows the 1:1 or 4:3 toggle through currentLayoutMode; face detection
            // stops after a normal capture until setIfNeedFace turns it back on.
            mJpegData.data = PocoCamera.cutBitmap(mJpegData.data,
                    currentLayoutMode, 0, false);
            // 这里我们使用存储文件的方式,将数据交给图片存储线程,使用队列按照顺序存储.
            mImageSaver.addImage(mJpegData, foldePath, filename);
            isNeed = false;
        }

    }
    
    /**
     * The filter id plus one selects the code: 0 gives 0, 1 to 10 give the ten codes below, and
     * any other value leaves 0. For example filter_color_id 2 becomes 3 and returns 1066302.
     */
    int get_filter_id() {
        int color_id = 0;
        int _filter_color_id = filter_color_id + 1;
        switch (_filter_color_id) {
            case 0:
                color_id = 0;
                break;
            case 1:
                color_id = 1066300;
                break;
            case 2:
                color_id = 1066301;
                break;
            case 3:
                color_id = 1066302;
                break;
            case 4:
                color_id = 1066303;
                break;
            case 5:
                color_id = 1066304;
                break;
            case 6:
                color_id = 1066305;
                break;
            case 7:
                color_id = 1066306;
                break;
            case 8:
                color_id = 1066307;
                break;
            case 9:
                color_id = 1066308;
                break;
            case 10:
                color_id = 1066309;
                break;
        }
        return color_id;
    }
    /**
     * Refused while a capture or countdown is running; the picker is opened with request code 1
     * and between 1 and limit images, and onActivityResult_2 accepts request codes 0 and 1.
     */
    public void onPuzzleChooseFromAlbum(int limit) {
        if (curCaptureState == CaptureState.capturingByTime) {
            // 正在定时拍照时，禁止九宫格
            return;
        }
        if (curCaptureState == CaptureState.capturing) {
            // 正在拍照时，禁止九宫格
            return;
        }

        Intent intent = new Intent(PocoCamera.main, PhotoPickerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        bundle.putInt("max", limit);
        bundle.putInt("min", 1);
        intent.putExtras(bundle);
        PocoCamera.main.startActivityForResult(intent, 1);
    }

    /**
     * 延迟发送隐藏缩放条的消息
     */
    public void hideZoombarDelayed() {
        mHandler.removeMessages(MSG_HIDE_ZOOMBAR);
        Message hideMsg = Message.obtain(mHandler, MSG_HIDE_ZOOMBAR);
        mHandler.sendMessageDelayed(hideMsg, 1500);
    }

    // 方法内部调用
    @Override
    public void pageShowZoomLayout() {

    }

    @Override
    public void pageRemoveZoombar() {

    }

    @Override
    public void pageShowCameraTips() {

    }

    @Override
    public void pageSetZoombarVisibility(int visibility) {

    }

    @Override
    public void pageShowRemainingNumWidget() {

    }

    @Override
    public void pageUpdataRemainingNumWidget(int remainCount) {

    }

    @Override
    public void pageRemoveRemainingNumWidget() {

    }

    @Override
    public void pageSetNumCountVisibility(int visibility) {

    }

    @Override
    public void pagePuzzleTakePictureOne(String picPath) {

    }

    @Override
    public void pageShowPuzzleLayout() {

    }

    @Override
    public void pageAdjustZoomPostion() {

    }

    @Override
    public void pageStartPuzzle(List<String> paths) {

    }

    @Override
    public void pageRemovePuzzleLayout() {

    }

    @Override
    public void pageSetPuzzleVisibility(int visibility) {

    }

    /**
     * Returns false for a null view and for a view that is invisible or gone.
     */
    private Boolean isViewExists(View v) {
        if (v != null) {
            if (v.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    public void resultImgs(String[] paths) {

    }

    @Override
    public boolean onStart() {
        mPreView.onStart();
        return false;
    }

    @Override
    public boolean onResume() {
        // Returning to the page re-enables buttons and the tick sounds, turns a running capture
        // into the timed-ready state, reapplies the flash, and resumes the preview only if the
        // first prepare thread has finished.
        screenIsLock = false;
        canClickButton = true;
        if(mCameraLayout.mCameraTopbar_new != null && !mCameraLayout.mCameraTopbar_new.getButtonClickable()) {
            mCameraLayout.mCameraTopbar_new.setButtonClickable(true);
        }
        if(curCaptureState == CaptureState.capturing || curCaptureState == CaptureState.capturingByTime) {
            curCaptureState = CaptureState.readyByTime;
        }else {
            curCaptureState = CaptureState.ready;
        }
        String flash = FlashModeType.getFlashMode(curFlashMode);
        if (mPreView != null) {
            mPreView.setFlashMode(flash);
        }
        brightnessUtils.setBrightnessToMax(PocoCamera.main);
        if (!mIsPreViewThreadRun) {
            if (oriEventListener != null) {
                oriEventListener.enable();
            }
            mPreView.onResume();
        }
        // Recomputes the shutter state from the mode's capture mode, so the state chosen just
        // above is replaced by the one that fits the mode.
        switchCatpureAndBtnState();
        // Resetting the use counter to 0 makes update_camera_sound_btn play its introduction
        // prompt again; passing false suppresses the "on" toast.
        if (Configure.getConfigInfo().boolFaceGuideTake){
            ComoPreferences preferences = ComoPreferences.getInstanse(getContext());
            preferences.putInt("global_use_zipai_sound_count",0);
            if(camerasound!=null)
            camerasound.initSounds(getContext());
            update_camera_sound_btn(true,false);
        }
        return false;
    }
    @Override
    public boolean onPause() {
        // screenIsLock silences timer ticks while paused; brightness, orientation tracking and the
        // preview are released in that order.
        screenIsLock = true;
        brightnessUtils.resetToDefault(PocoCamera.main);
        oriEventListener.disable();
        mPreView.onPause();
        return false;
    }
    @Override
    public boolean onStop() {
        mPreView.onStop();
        return false;
    }

    @Override
    public boolean onDestroy() {
        releasePage();
        return false;
    }

    /*
     * 在这个地方获得选中的图片
     */
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode,
                                      Intent result) {
        // -1 is Activity.RESULT_OK; only album results for request codes 0 and 1 pass their image
        // paths on, but face detection resumes for every result, including cancelled ones.
        if (-1 == resultCode) {
            if (requestCode == 0 || 1 == requestCode) {
                if (result != null) {
                    Bundle extras = result.getExtras();
                    if (extras != null) {
                        // 通过指定的键值获取存储在Bundle里面的数据
                        String[] imgs = extras.getStringArray("images");
                        resultImgs(imgs);
                    }
                }
            }
        }
        pause_detect_face = false;
        return false;
    }

    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        // Volume, camera and unknown keys act as the shutter only when canClickButton is set, but
        // they are consumed either way; focus and zoom keys go to the preview.
        switch (keyCode) {
            case KeyEvent.KEYCODE_UNKNOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
                if(canClickButton) {
                    onClickTakeCapture();
                }
                return true;
            case KeyEvent.KEYCODE_FOCUS:
                mPreView.doFocus(true);
                return true;
            case KeyEvent.KEYCODE_ZOOM_IN:
                old_key_code = KeyEvent.KEYCODE_ZOOM_IN;
                mPreView.ZoomIn();
                return true;
            case KeyEvent.KEYCODE_ZOOM_OUT:
                old_key_code = KeyEvent.KEYCODE_ZOOM_OUT;
                mPreView.ZoomOut();
                return true;
        }

        return false;
    }

    @Override
    public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
        // Consuming the key-up for camera and focus keeps them from reaching other handlers after
        // their key-down was handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                return true;
        }

        return false;
    }

    @Override
    public boolean onBack() {
        brightnessUtils.resetToDefault(PocoCamera.main);
        if (mIsPreViewThreadRun) {
            return true;
        }
        return mPreView.onBackPressed();
    }

    @Override
    public void onRestore() {

    }

    @Override
    public void onClose() {
        isPageClose = true;
        releasePage();
    }

    int old_key_code = -1;
    private boolean isPageClose;
    /**
     * Stops the countdown, saves the current camera id, restores brightness and sound, and closes
     * the preview before the picture worker is finished and the shared orientation listener is
     * emptied; the hide-zoombar message is removed here rather than handled later.
     */
    private void releasePage() {
        stopTimerRun();
        mPreferences.putInt("global_camera_id", curCameraId);
        //生命周期内的事不要放handler里面执行,不然可能就直接接着执行了.从而导致数据问题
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

    private PopupWindow flashModePopMenu;
    private PopupWindow lenPopMenu;
    private CameraLens mCameraLens;// 镜头选择视图

    /**
     * Runs on the Looper that mHandler was created on, turning the preview's callbacks into UI
     * updates, toasts and state changes.
     */
    private class PageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CAMER_FOCUS_RESET:
                    mFocueFrames[0].setVisibility(View.GONE);
                    mFocueFrames[1].setVisibility(View.GONE);
                    // The focus image is swapped back to its start icon so the next focus begins
                    // from the same look.
                    mFocueFrames[0].setImageResource(R.drawable.camera_layout_tips_frame_focus_start);
                    break;
                case MSG_CAMERA_USING_ERRO:
                    mIsPreViewThreadRun = false;
                    isPageBuzy = false;
                    Toast.makeText(PocoCamera.main,"发生错误:" + msg.obj, Toast.LENGTH_LONG).show();
                    break;
                // Shows the finished frame for 300 ms before the reset message hides it; the beep
                // plays only for a successful focus with both sound settings allowing it.
                case MSG_CAMERA_FOCUS_FINISH:
                    if(!isPageClose) {
                        mFocueFrames[0].setImageResource(R.drawable.camera_layout_tips_frame_focus_finish);
                        sendEmptyMessageDelayed(MSG_CAMER_FOCUS_RESET, 300);
                        boolean succed = (Boolean) msg.obj;
                        if (!mConfigInfo.boolNoSound && !mConfigInfo.boolNoFouceSound && succed) {
                            camerasound.playSound(0, 12);
                        }
                    }
                    break;
                case MSG_CAMERA_OPEN_ERRO:
                    mIsPreViewThreadRun = false;
                    isPageBuzy = false;
                    Toast.makeText(PocoCamera.main,"打开镜头失败", Toast.LENGTH_LONG).show();
                    // 提示打开镜头失败
                    break;
                // First successful preview: reads lens capabilities, attaches the preview, places
                // the face guide, hides the switch button on single-camera devices and finally
                // re-enables face detection and touches through setIfNeedFace.
                case MSG_START_PREVIEW_IN_THREAD_SUCCES:
                    if (!initUiFinish) {
                        mHandler.sendMessageDelayed(msg, 100);
                    }
                    initializeCapabilities();
                    initFristTime();
                    mConfigInfo = Configure.getConfigInfo();
                    fix_face_det_pos();
                    if (mPreView.getCameraId() == 1) {
                        TongJi2.AddCountByRes(getContext(), R.integer.拍照_前置镜头);
                    } else {
                        TongJi2.AddCountByRes(getContext(), R.integer.拍照_后置镜头);
                    }
                    if (mPreView.getNumberOfCameras() < 2) {
                        mCameraTopbar.hideBtnCamaerSwitch(false);
                    }
                    setIfNeedFace();
                    break;
                case MSG_START_PREVIEW_IN_THREAD_FAILED:
                    mIsPreViewThreadRun = false;
                    isPageBuzy = false;
                    break;
                // Preview restarted after resume or camera switch: capabilities are reread, the
                // surface is resized to the new preview size, and a pending calibration request
                // starts the calibration flow without forcing the camera.
                case MSG_START_PREVIEW_IN_RESUME_SUCCES:
                    initializeCapabilities();
                    if (!mIsInitFristTimed) {
                        // 初始化相关
                        initFristTime();
                    }
                    resetLayout(mPreView.getCurParameters());
                    onStartPreviewOnResumeFinish();
                    if (checkNeedPatch()) {
                        checkNeed = false;
                        onCameraPatchClick(false);
                    }
                    setPreViewMast();
                    showNeedWidget();
                    mConfigInfo = Configure.getConfigInfo();
                    fix_face_det_pos();
                    setIfNeedFace();
                    break;
                case MSG_START_PREVIEW_IN_RESUME_FAILED:
                    isPageBuzy = false;
                    Toast.makeText(PocoCamera.main,"打开预览失败..", Toast.LENGTH_LONG).show();
                    break;
                case MSG_AMINI_FINISH:
                    onAnimaFinish();
                    showNeedWidget();
                    break;
                // Busy is cleared even after the page closed, but the path is only used while the
                // page is open: calibration shows the picture dialog, normal capture hands the
                // path to the mode.
                case MSG_SAVE_PIC_END: {
                    // 消除拍摄忙状态
                    isPageBuzy = false;
                    if(!isPageClose) {
                        // 拿回路径名
                        String picpath = (String) msg.obj;
                        if (isPatchMode) {
                            mCameraLayout.showProgressDialog(false);
                            startOnPicPathc((String) msg.obj);
                        } else {
                           capturePic(picpath);
                        }
                    }
                    break;
                }
                case MSG_HIDE_ZOOMBAR:

                    mPreView.setEnableFocusByOrientation(true);
                    break;
                // arg1 is the old mode and arg2 the new one: entering mode 6 from the back camera
                // switches to the other camera, and leaving mode 6 from the front camera hides the
                // mode widgets and switches back.
                case MSG_TAST_SWITCH_CAMERA:
                    if (msg.arg2 == 6) {
                        //进入自拍模式时切换镜头
                        if (mPreView.getCameraId() == 0) {
                            setPageBuzy(true);
                            mPreView.switchCamera();
                        }
                    } else if (msg.arg1 == 6) {
                        //退出自拍前
                        if (mPreView.getCameraId() == 1) {
                            hideShowingWidget();
                            setPageBuzy(true);
                            mPreView.switchCamera();
                        }
                    }
                    break;
                // The picture callback reported failure, so the busy state set by
                // onClickTakeCapture is cleared here.
                case MSG_SAVE_PIC_FAILED:
                    isPageBuzy = false;
                    Toast.makeText(PocoCamera.main,"拍照失败,获取的数据为空.", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Closes any open popup before a picture is taken so none stays over the preview.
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
    public void onCameraOpenError(String msg) {
        Message.obtain(mHandler, MSG_CAMERA_OPEN_ERRO, msg).sendToTarget();
    }

    @Override
    public void onCameraUsingError(String msg) {
        Message.obtain(mHandler, MSG_CAMERA_USING_ERRO, msg).sendToTarget();
    }

    @Override
    public void onAutoFocusFinish(boolean succed) {
        Message.obtain(mHandler, MSG_CAMERA_FOCUS_FINISH, succed).sendToTarget();
    }

    /**
     * Called by the preview when capture begins; popups are closed and MSG_SAVE_PIC_START is
     * posted, a code this handler has no case for.
     */
    @Override
    public void onPictureTakenStart() {
        preview_dt =null;
        onPictureTakenStartReady();
        Message.obtain(mHandler, MSG_SAVE_PIC_START).sendToTarget();
    }

    /**
     * Hands the JPEG to addPicture directly, so the cut and the queueing to the worker happen on
     * the calling thread.
     */
    @Override
    public void onPictureTaken(CameraJpegData mJpegData) {
        addPicture(mJpegData);
    }

    @Override
    public void onPictureTakenFailed() {
        Message.obtain(mHandler,MSG_SAVE_PIC_FAILED).sendToTarget();
    }

    /**
     * Face detection is on only in mode 6, and the page is never left busy after this call.
     */
    public void setIfNeedFace() {
        this.isNeed = cameraMode == 6;
        this.isPageBuzy = false;
    }

    public void setPageBuzy(boolean isBuzy) {
        isPageBuzy = isBuzy;
    }

    /**
     * Stores the face-guide state and sets isNeed in both cases. Turning the guide on clears
     * boolNoSound on a separate thread, and turning it off sets it at once.
     */
    private void update_camera_sound_btn(boolean pressed,boolean flag){
        // Face detection is enabled whatever the new state is.
        isNeed = true;
        TongJi2.AddCountByRes(getContext(), R.integer.拍照_语音导航);
        ConfigInfo ci = Configure.getConfigInfo();
        // 将状态存储
        if(pressed){
            ci.boolFaceGuideTake = true;
            Configure.setConfigInfo(ci);
            Configure.saveConfig(getContext());
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    ConfigInfo mConfigInfo = Configure.getConfigInfo();
                    mConfigInfo.boolNoSound = false;
                    Configure.setConfigInfo(mConfigInfo);
                    Configure.saveConfig(getContext());
                }
            }.start();
            // Records whether CameraUtils had changed the volume before unmuting; if it had and
            // the previous volume was 0, the user is told to turn the volume up instead of seeing
            // the "on" toast.
            boolean volumeWasSet = false;
            if (CameraUtils.setted_volume == true)
                volumeWasSet = true;
            CameraUtils.setSystemVolume(false);
            if (CameraUtils.old_volume1 == 0
                    && volumeWasSet)
                Toast.makeText(getContext(), "您的手机处于静音状态，请调大音量", Toast.LENGTH_SHORT).show();
            else if(flag)
                Toast.makeText(getContext(), "自拍语音模式开启", Toast.LENGTH_SHORT).show();
            ComoPreferences preferences = ComoPreferences.getInstanse(getContext());
            int taken_times = preferences.getInt("global_use_zipai_sound_count", 0);
            preferences.putInt("global_use_zipai_sound_count",taken_times+1);
            // The count is read before being increased, so the introduction prompt plays only when
            // it was 0, on the first use after onResume reset it.
            if (taken_times == 0) {
                camerasound.sound_lead_wait_t = 5500;
                camerasound.playSound(0, 6);
            }
        }else{
            ci.boolFaceGuideTake = false;
            ci.boolNoSound = true;
            Configure.setConfigInfo(ci);
            Configure.saveConfig(getContext());
            camerasound.stopSound();
            CameraUtils.setSystemVolume(ci.boolNoSound);
            Toast.makeText(getContext(), "自拍语音模式关闭", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Face guidance from one preview frame: the luma values are sampled every 4th pixel into a
     * rotated grey bitmap, passed to the face detector, scaled back to screen coordinates, and
     * sent to the face guide; on the back camera with face guide on, the first face's position
     * picks a direction prompt or an automatic capture. When detection is off or paused, the guide
     * is cleared and dropped.
     */
    @Override
    public void onPreviewFrame(byte[] dt) {
        frame_speed_tv.setText("帧率:" + (PFbeautyWrap.avr_frame_c));
        if(isNeed && !pause_detect_face){
            camerasound.test_f = 1;
            int fd_s =  4;
            int camera_w_org = mPreView.getParameters().getPreviewSize().width;
            int camera_h_org = mPreView.getParameters().getPreviewSize().height;
            // With a 640x480 preview and step 4 this gives 160 by 120; the bitmap is created 120
            // wide and 160 tall because rows become columns.
            int camera_h = camera_h_org/fd_s;
            int camera_w = camera_w_org/fd_s;
            if(fg==null){
                fg = new FaceGuide();
                fg.init_face(getContext(), mCameraLayout, mPreView);
            }
            if(fg!=null && cameraMode != 6){
                fg.clear_image();
            } else {
                if(camerasound.test_f%2==1 && camerasound.paly_id != 1){

                    Bitmap bmp = Bitmap.createBitmap(camera_h,camera_w, Bitmap.Config.ARGB_8888);
                    if(bmp==null) 
                        return ;
                    // Sampling direction: 0 keeps it, 1 reverses the row order, 2 mirrors the
                    // columns; it starts as the camera id and is changed by the front-camera 180
                    // setting or by the machine mode check.
                    int fix_oration = curCameraId;
                    ConfigInfo ci =Configure.getConfigInfo();
                    if(ci.camera_fixed_pic_1==180&&curCameraId==1)
                        fix_oration =2;
                    if(cUtils.get_machine_mode().indexOf("meitukiss")!=-1&&curCameraId==1)
                        fix_oration =1;
                    int py;
                    int i;
                    int t;
                    int s;
                    int saving_pixel = 0xff000000;
                    // Frames shorter than two thirds of width times height are dropped; a 640x480
                    // frame is skipped only when it has fewer than 204800 bytes.
                    if(camera_w_org*camera_h_org>dt.length*3/2) return ;
                    // 取亮度分量缩小并旋转为灰度图
                    for(i=0;i<camera_h_org;i+=fd_s)
                    {
                        // Each sampled row i becomes column px counted from the right, and each
                        // sampled column becomes a row; for a 480-row preview row 0 goes to column
                        // 119 and row 476 to column 0.
                        int p = i*camera_w_org;
                        int px = (camera_h_org - i - 1) / fd_s;
                        if (fix_oration == 1)
                            py = (camera_w_org - 1) / fd_s;
                        else
                            py = 0;
                        for(t=0;t<camera_w_org;t+=fd_s)
                        {
                            s = dt[p]&0xff;
                            p+=fd_s;
                            // The luma byte is copied into red, green and blue with full alpha,
                            // giving a grey pixel.
                            int rgb=s|(s<<8)|(s<<16)|saving_pixel;
                            if(px < bmp.getWidth() && py < bmp.getHeight())
                            {
                                if (fix_oration == 1)
                                {
                                    bmp.setPixel(px, py--, rgb);
                                } else if (fix_oration == 0)
                                {
                                    bmp.setPixel(px, py++, rgb);
                                } else if (fix_oration == 2)
                                {
                                    bmp.setPixel((bmp.getWidth() - px - 1), py++, rgb);
                                }
                            }
                        }
                    }
                    
                    int orien = 0;
                    orien = mPreView.getLastOrientation();
                    // The preview orientation is shifted by 90 degrees, so an orientation of 90
                    // needs no rotation and 0 becomes 270.
                    orien = (orien-90+360)%360;
                    if(bmp!=null && orien!=0){
                        bmp = rotatePreviewData(bmp, orien);
                    }
                    
                    // The detector fills up to five faces as four ints each: left, top, width and
                    // height in the small bitmap.
                    final int nums = 5;
                    int[] result = new int[nums*4];
                    filter.detectFace_camera(bmp, result, new int[]{nums});
                    int real_camera_h = Utils.getScreenW();
                    // Results are scaled to a preview as wide as the screen; with a 720 px screen
                    // and a 640x480 preview the preview is 960 px tall and both scale factors are
                    // 6.
                    int real_camera_w = (int) ((float) real_camera_h * camera_w_org / camera_h_org);
                    float w_r  =  (float)real_camera_w/(float)(camera_w_org/fd_s);
                    float h_r  =  (float)real_camera_h/(float)(camera_h_org/fd_s);
                    int l = 0;
                    int t0 = 0;
                    int r = 0;
                    int b = 0;
                    int cpx = 0;
                    int cpy = 0;
                    Rect[] faces = new Rect[nums];
                    for (int ii = 0; ii < faces.length; ii++) {
                        int temp_l = (int) (result[ii*4+0]*w_r);
                        int temp_t = (int) (result[ii*4+1]*h_r);
                        int temp_width = (int) (result[ii*4+2]*w_r);
                        int temp_height = (int) (result[ii*4+3]*h_r);
                        switch (orien){
                            case 0 :
                                l = (int) (temp_l * 1.15f);
                                t0 = temp_t;
                                r = l + temp_width;
                                b = t0 + temp_height;
                                break;
                            case 90 :
                                l = temp_t;
                                t0 = real_camera_w - (int) (temp_l * 1.17f) - temp_width;
                                r = l + temp_height;
                                b = t0 + temp_width;
                                break;
                            case 180:
                                l = real_camera_h - temp_l - temp_width;
                                t0 = real_camera_w - (int) (temp_t * 1.17f) - temp_height;
                                r = l + temp_width;
                                b = t0 + temp_height;
                                break;
                            case 270:
                                l = real_camera_h - temp_t - temp_height;
                                t0 = (int) (temp_l * 0.97f);
                                r = l + temp_height;
                                b = t0 + temp_width;
                                break;
                        }
                        if (ii == 0) {
                            cpx = (l + r) / fd_s;
                            cpy = (t0 + b) / fd_s;
                        }
                        // A face is kept only when it has a positive height and is at least a
                        // third of the screen wide (240 px on a 720 px screen); every other slot
                        // counts as no face, and five such slots clear the guide image.
                        if (((b - t0) > 0)
                                && (r - l >= (Utils.getScreenW() / 3))) {
                            faces[ii] = new Rect((l), (t0), (r), (b));
                        }else
                            camerasound.test_noface ++;
                    }
                    fg.setFaceRotate(orien);
                    fg.setFaceFocusType(fc_type);
                    fg.onFaceDetection(faces);
                    if(camerasound.test_noface >= nums){
                        fg.clear_image();
                    }
                    // cpx and cpy are half the first face's centre, compared with half the screen
                    // centre; a difference above 50 means the face is more than 100 screen pixels
                    // off centre, so a direction prompt plays, and a centred face with no sound
                    // playing starts the automatic capture.
                    if (result[2] != 0 && result[3] != 0 && curCameraId == 0 && ci.boolFaceGuideTake) {
                        if(Math.abs(real_camera_h/fd_s - cpx)>50){
                            if(real_camera_h/fd_s - cpx<0)
                                camerasound.playSound(0, 2);
                            else
                                camerasound.playSound(0, 4);
                            bmp.recycle();
                        }else if(Math.abs(real_camera_w/fd_s - cpy)>50){
                            if(real_camera_w/fd_s - cpy<0)
                                camerasound.playSound(0, 5);
                            else
                                camerasound.playSound(0, 3);
                            bmp.recycle();
                        }else 
                            if(!camerasound.sound_busy){
                                do_hight_quality_detect();
                            }
                    }else{
                        bmp.recycle();
                    }
                }
                camerasound.test_noface = 0;
            }
        } else if(fg != null){
            fg.clear_image();
            fg = null;
        }
    }
    
    /**
     * Rotates about the bitmap centre with filtering, recycles the source and returns the new
     * bitmap; a null or recycled input returns null.
     */
    public Bitmap rotatePreviewData(Bitmap preBitmap,int angle){
        Bitmap bitmap = null;

        if (preBitmap != null && !preBitmap.isRecycled()) {
            Matrix m = new Matrix();
            m.postRotate(angle, //旋转角度
                    (preBitmap.getWidth() / 2), preBitmap.getHeight() / 2);//旋转中心点位置
            bitmap = Bitmap.createBitmap(preBitmap, 0, 0, preBitmap.getWidth(),
                    preBitmap.getHeight(), m, true);
            preBitmap.recycle();
        }
        return bitmap;
    }

    /**
     * The camera id travels in arg1; the failure message carries no id.
     */
    @Override
    public void onStartPreviewInThread(boolean succes, int cameraId) {
        if (succes) {
            Message.obtain(mHandler, MSG_START_PREVIEW_IN_THREAD_SUCCES, cameraId, 0).sendToTarget();
        } else {
            Message.obtain(mHandler, MSG_START_PREVIEW_IN_THREAD_FAILED).sendToTarget();
        }
    }

    @Override
    public void onStartPreviewOnUI(boolean succes, int cameraId) {
        if (succes) {
            Message.obtain(mHandler, MSG_START_PREVIEW_IN_RESUME_SUCCES, cameraId, 0).sendToTarget();
        } else {
            Message.obtain(mHandler, MSG_START_PREVIEW_IN_RESUME_FAILED).sendToTarget();
        }
    }

    /**
     * Stores a changed camera id globally and as the local preference id, so per-camera settings
     * follow the lens.
     */
    @Override
    public void onSwitchCameraType(int id) {
        if (curCameraId != id) {
            curCameraId = id;
            mPreferences.putInt("global_camera_id", curCameraId);
            mPreferences.setLocalId(getContext(), curCameraId);
        }
    }

    /**
     * During calibration the working angle is returned; otherwise the saved angle for the current
     * camera, defaulting to 0.
     */
    @Override
    public int getPatchPreDegree() {
        return isPatchMode ? tempPreDegree : mPreferences.getInt(
                "local_patch_preview_degree" + curCameraId, 0);
    }

    @Override
    public int getPatchPicDegree() {
        return isPatchMode ? tempPicDegree : mPreferences.getInt(
                "local_patch_picture_degree" + curCameraId, 0);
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
    public boolean isSlientTake() {
        ConfigInfo _config = Configure.getConfigInfo();
        return _config.boolNoSound;
    }

    @Override
    public boolean isStopPreviewAfterTake() {
        return false;
    }

    /**
     * 判断是否为智能模式,默认为false
     */
    @Override
    public boolean isScene() {
        return false;
    }

    /**
     * 是否强制 4:3 比例显示,始终为true
     */
    @Override
    public boolean isForce43(boolean baseValue) {
        return true;
    }

    /**
     * Applies the fixed preview and picture sizes saved for the current camera; returns true when
     * at least one of them was applied.
     */
    private boolean setOtherSize(Camera.Parameters mParameters) {
        boolean isPacthPre = false, isPatchPic = false;

        String tempPreSize;

        String tempPicSize;

        if (curCameraId == 1) {

            tempPreSize = mPreferences.getString(
                    "global_front_fix_pre_size",
                    null);
            tempPicSize = mPreferences.getString(
                    "global_front_fix_pic_size", null);
        } else {
            tempPreSize = mPreferences.getString(
                    "global_back_fix_pre_size",
                    null);
            tempPicSize = mPreferences.getString(
                    "global_back_fix_pic_size", null);
        }
        if (!TextUtil.isEmpty(tempPreSize)) {
            isPacthPre = CameraUtils.setCameraPreviewSize(
                    tempPreSize, mParameters.getSupportedPreviewSizes(),
                    mParameters);
        }
        if (!TextUtil.isEmpty(tempPicSize)) {
            isPatchPic = CameraUtils.setCameraPictureSize(
                    tempPicSize, mParameters.getSupportedPictureSizes(),
                    mParameters);
        }

        if (!isPacthPre && !isPatchPic) {

            return false;
        }
        return true;
    }

    /**
     * Sizes come from the calibration tool's saved bundle, front or back by camera id; after that
     * the resulting sizes are recorded as local preferences unless isScene returns true, which it
     * does not in this class.
     */
    private boolean patchCameraSize(Camera.Parameters mParameters) {
        Bundle patch = PatchTools.readParamsFromSharedPreferences(getContext());

        boolean isPacthPre = false, isPatchPic = false;
        if(patch != null) {
            String preview_size = patch
                    .getString("preview_size"), picture_size = patch
                    .getString("picture_size"),
                    front_preview_size = patch
                            .getString("front_preview_size"), front_picture_size = patch
                    .getString("front_picture_size");
            String tempPreSize;

            String tempPicSize;

            if (curCameraId == 1) {
                tempPreSize = front_preview_size;
                tempPicSize = front_picture_size;
            } else {
                tempPreSize = preview_size;
                tempPicSize = picture_size;
            }
            if (!TextUtil.isEmpty(tempPreSize)) {
                isPacthPre = CameraUtils.setCameraPreviewSize(tempPreSize,
                        mParameters.getSupportedPreviewSizes(),
                        mParameters);
            }
            if (!TextUtil.isEmpty(tempPicSize)) {
                isPatchPic = CameraUtils.setCameraPictureSize(tempPicSize,
                        mParameters.getSupportedPictureSizes(),
                        mParameters);
            }
        }

        if(!isScene()) {
            mPreferences.putString("local_preview_size", CameraSizeUtils.sizeToStr(mParameters.getPreviewSize()));
            mPreferences.putString("local_picture_size", CameraSizeUtils.sizeToStr(mParameters.getPictureSize()));
        }

        if (!isPacthPre && !isPatchPic) {
            return false;
        }
        return true;
    }


    /**
     * Enters patch mode, loads the saved angles of the current camera as the working ones, sends
     * the preview angle to the renderer and shows the start dialog.
     */
    public void onCameraPatchClick(boolean checkNeed) {
        this.checkNeed = checkNeed;
        isPatchMode = true; // 打开补正
        PFbeautyWrap.isPatchMode = isPatchMode;
        tempPreDegree = mPreferences.getInt("local_patch_preview_degree" + curCameraId, 0);
        PFbeautyWrap.patchDegree = tempPreDegree;
        tempPicDegree = mPreferences.getInt("local_patch_picture_degree" + curCameraId, 0);
        startOnPatchDialog();
    }

    /**
     * force calibrates the current camera; otherwise a pending back-camera fix takes priority over
     * a front one, both pending flags are cleared, and nothing happens when neither is pending.
     * Camera 0 starts the back preview step and any other id the front one.
     */
    public void onCameraPatch(boolean force) {
        int which = -1;

        if (force) {
            which = curCameraId;
        } else {
            if (flatten_tool_plus.need_fix_back || flatten_tool_plus.need_fix_front) {
                if (flatten_tool_plus.need_fix_back) {
                    which = 0;
                } else {
                    which = 1;
                }
                clearNeedPatch();
            } else {
                return;
            }
        }
        if (which == 0) {
            startPatchDialog(PatchCode.PATCH_NORMAL_PRE_ORI);
        } else {
            startPatchDialog(PatchCode.PATCH_FRONT_PRE_ORI);
        }
    }

    public void clearNeedPatch(){
        flatten_tool_plus.need_fix_back = false;
        flatten_tool_plus.need_fix_front = false;
    }

    public boolean checkNeedPatch(){
        return  flatten_tool_plus.need_fix_back || flatten_tool_plus.need_fix_front;
    }
    /**
     * Switches to the requested camera only when it differs; the front camera needs more than one
     * camera. The working angles are then reloaded for curCameraId before the step dialog opens.
     */
    private void setOnPrePathDialog(boolean isFront) {
        int cameraId = isFront ? 1 : 0;
        if (cameraId != curCameraId) {
            if (cameraId == 1 && mNumberOfCameras > 1) {
                mPreView.switchCamera(cameraId);
            } else if (cameraId == 0) {
                mPreView.switchCamera(cameraId);
            }

            tempPreDegree = mPreferences.getInt("local_patch_preview_degree" + curCameraId, 0);
            PFbeautyWrap.patchDegree = tempPreDegree;
            tempPicDegree = mPreferences.getInt("local_patch_picture_degree" + curCameraId, 0);
        }
        setOnPathPreDialog();
    }

    /**
     * Dialog size scales with screen width in dp divided by 360, capped at 1; with scale 1 it is
     * 652 by 300 design units. The buttons return 130 (yes), 129 (no) and 131 (next angle),
     * matching the listeners above.
     */
    private void setOnPathPreDialog() {
        if (mOnPatchPre) {
            int dialog_w, dialog_h;
            Rect r = new Rect();
            mCameraControl.getGlobalVisibleRect(r);

            float w_scale = ShareData.m_screenWidth / ShareData.m_resScale /360f;
            if(w_scale>1f) w_scale = 1f;
            dialog_w = (int)(ShareData.PxToDpi_xhdpi(652)*w_scale);
            dialog_h = (int)(ShareData.PxToDpi_xhdpi(300)*w_scale);
            PatchPreStartLayout mContentView = new PatchPreStartLayout(getContext());
            mContentView.setOnClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface mDialog, int which) {
                    switch (which) {
                        case 130:// 是
                            mPreferences.putInt("local_patch_preview_degree" + curCameraId, tempPreDegree);
                            if (curCameraId == 0) {
                                startPatchDialog(PatchCode.PATCH_NORMAL_PIC_ORI);
                            } else {
                                startPatchDialog(PatchCode.PATCH_FRONT_PIC_ORI);
                            }

                            break;
                        case 129:// 否
                            isPatchMode = false;
                            PFbeautyWrap.isPatchMode = isPatchMode;
                            clearNeedPatch();
                            break;
                        case 131:// 下一个
                            onSwitchPreOrientation();
                            break;
                    }
                }
            });
            AlertDialog dialog = new AlertDialog(getContext(),
                    mContentView, new RelativeLayout.LayoutParams(dialog_w, dialog_h));
            mContentView.mDialog = dialog;
            WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
            wl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            wl.x = 0;
            wl.y = Utils.getRealPixel_720P(46);
            dialog.getWindow().setAttributes(wl);
            dialog.show();
        } else {
            captureByPatch();
        }
    }

    /**
     * Shows the calibration picture rotated by the working angle; accepting stores the angle
     * chosen in the dialog for this camera and opens the finish dialog, rejecting leaves patch
     * mode.
     */
    private void startOnPicPathc(String picPath) {
        float w_scale = ShareData.m_screenWidth / ShareData.m_resScale / 360f;
        if (w_scale > 1f) w_scale = 1f;
        int dialog_w, dialog_h;
        dialog_w = (int) (ShareData.PxToDpi_xhdpi(652) * w_scale);
        dialog_h = (int) (ShareData.PxToDpi_xhdpi(640) * w_scale);

        final PatchPicStartLayout mContentView = new PatchPicStartLayout(getContext());
        mContentView.setPicPath(picPath,tempPicDegree);
        mContentView.setOnClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface mDialog, int which) {

                switch (which) {
                    case 146:// 是
                        int degree = mContentView.patchDegree;
                        tempPicDegree = degree;
                        isPatchMode = false;
                        PFbeautyWrap.isPatchMode = isPatchMode;
                        mPreferences.putInt("local_patch_picture_degree" + curCameraId, degree);
                        savePatchConfig();
                        startOnFinishDialog();
                        break;

                    case 145:// 否
                        isPatchMode = false;
                        PFbeautyWrap.isPatchMode = isPatchMode;
                        clearNeedPatch();
                        break;
                }
            }
        });
        AlertDialog dialog = new AlertDialog(getContext(), mContentView,
                new RelativeLayout.LayoutParams(
                        dialog_w, dialog_h));
        mContentView.mDialog = dialog;
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        wl.x = 0;
        wl.y = Utils.getRealPixel_720P(190);
        dialog.getWindow().setAttributes(wl);
        dialog.show();
    }
    /**
     * Every button ends patch mode; only 4113 also goes back, and only 4112 clears the pending-fix
     * flags.
     */
    private void startOnFinishDialog(){
        int dialog_w, dialog_h;

        float w_scale = ShareData.m_screenWidth / ShareData.m_resScale / 360f;
        if (w_scale > 1f) w_scale = 1f;
        dialog_w = (int) (ShareData.PxToDpi_xhdpi(652) * w_scale);
        dialog_h = (int) (ShareData.PxToDpi_xhdpi(280) * w_scale);

        PatchFinishLayout mContentView = new PatchFinishLayout(getContext());
        mContentView.setOnClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface mDialog, int which) {
                switch (which) {
                    case 4113:// 是
                        isPatchMode = false;
                        PFbeautyWrap.isPatchMode = isPatchMode;
                        PocoCamera.main.onBackPressed();
                        break;
                    case 4114:// 前往系统设置
                        isPatchMode = false;
                        PFbeautyWrap.isPatchMode = isPatchMode;
                        break;
                    case 4112:// 否
                        isPatchMode = false;
                        PFbeautyWrap.isPatchMode = isPatchMode;
                        clearNeedPatch();
                        break;
                }
            }
        });
        AlertDialog dialog = new AlertDialog(getContext(), mContentView,
                new RelativeLayout.LayoutParams(
                        dialog_w,
                        dialog_h));
        mContentView.mDialog = dialog;
        dialog.show();
    }

    /**
     * 120 continues with onCameraPatch using the checkNeed value stored by onCameraPatchClick; 119
     * and 121 both end patch mode and clear the pending flags.
     */
    private void startOnPatchDialog() {
        int dialog_w, dialog_h;

        float w_scale = ShareData.m_screenWidth / ShareData.m_resScale / 360f;
        if (w_scale > 1f) w_scale = 1f;
        dialog_w = (int) (ShareData.PxToDpi_xhdpi(652) * w_scale);
        dialog_h = (int) (ShareData.PxToDpi_xhdpi(640) * w_scale);
        PatchStartLayout mContentView = new PatchStartLayout(getContext());
        mContentView.setOnClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface mDialog, int which) {
                switch (which) {
                    case 120:// 是
                        onCameraPatch(checkNeed);
                        break;
                    case 119:
                    case 121:
                        isPatchMode = false;
                        PFbeautyWrap.isPatchMode = isPatchMode;
                        clearNeedPatch();
                        break;
                }
            }
        });
        AlertDialog dialog = new AlertDialog(getContext(), mContentView,
                new RelativeLayout.LayoutParams(
                        dialog_w,
                        dialog_h));
        mContentView.mDialog = dialog;
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        wl.x = 0;
        wl.y = Utils.getRealPixel_720P(190);
        dialog.getWindow().setAttributes(wl);

        dialog.show();
    }
    /**
     * Because isPatchMode is set, the resulting picture is saved uncropped and MSG_SAVE_PIC_END
     * opens the picture dialog for it.
     */
    private void captureByPatch(){
        Toast toast = Toast.makeText(
                getContext().getApplicationContext(),
                "开始拍照方向校对.", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        mPreView.takePicture();
    }

    /**
     * Steps the working preview angle by 90 degrees, wrapping 270 back to 0, passes it to the
     * renderer and asks the preview to switch to the same camera id so the new angle takes effect.
     */
    private void onSwitchPreOrientation() {
        tempPreDegree += 90;
        tempPreDegree %= 360;
        PFbeautyWrap.patchDegree = tempPreDegree;
        mPreView.switchCameraId(curCameraId);
    }

    /**
     * Set around captures and camera switches; while true, onInterceptTouchEvent swallows touches,
     * and save completion, errors and setIfNeedFace clear it.
     */
    private boolean isPageBuzy = false;

    @Override
    public Context getAppContext() {
        return getContext();
    }

}
