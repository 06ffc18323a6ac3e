/*
 * Builds a camera quick-settings popup: a vertical panel with a row of three face-filter toggle
 * buttons above a row holding a capture-timer button and a "more" button. All clicks go through
 * one shared listener that tells buttons apart by view ID. Filter toggles flip local flags, and
 * the timer button advances the camera mode's captureMode; each change is reported to the optional
 * OnQuickSettingClickListener. Filter flags are read from Configure when the panel is built and
 * written back only by saveFilterConfig, and the filter row and its persistence apply only to
 * ModeSmart and ModeNormal cameras.
 */
package cn.garmevio.cameracs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.garmevio.cameraconfig.ModeAbstract;
import cn.garmevio.cameraconfig.ModeNormal;
import cn.garmevio.cameraconfig.ModeSmart;

import my.zaldeZo.ConfigInfo;
import my.zaldeZo.Configure;
import my.zaldeZo.PressedButton;
import my.zaldeZo.R;

public class CameraLensSetting extends LinearLayout {
    private static final String TAG = "CameraLensSetting";
    Context context;
    /**
     * Decides whether the filter row is shown, and holds captureMode, which the timer button both
     * reads and writes.
     */
    ModeAbstract iCamera;

    /**
     * Fixed view IDs given to the buttons with setId in initLayout, so the shared click listener
     * can dispatch on v.getId(); they must stay distinct from each other.
     */
    private final static int ID_THUMB_FILTER_AUTOREMOVE_ACNE = 1297;
    private final static int ID_THUMB_FILTER_AUTOREMOVE_POUCH = 1298;
    private final static int ID_THUMB_FILTER_LIGHTEYE = 1299;
    private final static int ID_THUMB_CAPATURE_TIMEER = 1300;
    private final static int ID_THUMB_SETTING_MORE = 1301;
    /**
     * Loaded only by setFilterSwitchState for ModeSmart or ModeNormal, the same condition
     * saveFilterConfig checks before writing into it.
     */
    ConfigInfo mConfigInfo;
    /**
     * Current on/off state of each filter toggle, seeded from the configuration and flipped on
     * each click.
     */
    private boolean filter_auto_removeacne;
    private boolean filter_auto_removepouch;
    private boolean filter_lighteye;
    private PressedButton mThumbFilterAutoRemoveAcne;
    private PressedButton mThumbFilterAutoRemovePouch;
    private PressedButton mThumbmThumbFilterLightEye;
    private PressedButton mThumbCaptureTimer;
    private PressedButton mThumbSeetingMore;
    /**
     * Extra bottom-row button that is never shown; it only holds a column slot.
     */
    private PressedButton mThumbNull;

    public CameraLensSetting(Context context, ModeAbstract iCamera) {
        super(context);
        this.context = context;
        this.iCamera = iCamera;
        // Both fields are set first because initLayout reads iCamera to choose the layout and the
        // capture mode image.
        initLayout(context);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case ID_THUMB_FILTER_AUTOREMOVE_ACNE:
                    // A click only flips the flag and reports the new value; the button's focus or
                    // ready look is set by setRemoveAcneState and its siblings, not here.
                    filter_auto_removeacne = !filter_auto_removeacne;
                    if (mListener != null)
                        mListener.onQuicSettingClickFilterAutoRemoveAcne(filter_auto_removeacne);
                    break;
                case ID_THUMB_FILTER_AUTOREMOVE_POUCH:
                    filter_auto_removepouch = !filter_auto_removepouch;
                    if (mListener != null)
                        mListener.onQuicSettingFilterAutoRemovePouch(filter_auto_removepouch);
                    break;
                case ID_THUMB_FILTER_LIGHTEYE:
                    filter_lighteye = !filter_lighteye;
                    if (mListener != null)
                        mListener.onQuicSettingFilterLightEye(filter_lighteye);
                    break;
                case ID_THUMB_CAPATURE_TIMEER:
                    // The timer button cycles a mode instead of toggling a flag; see
                    // setCapureTimerUp.
                    setCapureTimerUp();
                    break;
                case ID_THUMB_SETTING_MORE:
                    if (mListener != null)
                        mListener.onQuicSettingMore();
                    break;

            }
        }
    };

    private void initLayout(Context context) {
        setBackgroundResource(R.drawable.camera_layout_popmenu_setting_bg);
        setOrientation(LinearLayout.VERTICAL);
        // Both rows get full width and weight 1, so they split the panel's height equally.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        linearParams.weight = 1;
        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(topLayout, linearParams);
        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setGravity(Gravity.CENTER);
        addView(bottomLayout, linearParams);
        // One params object with weight 1 is shared by every button, so each row divides its width
        // evenly among the views it holds.
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.weight = 1;

        mThumbFilterAutoRemoveAcne = new PressedButton(context);
        mThumbFilterAutoRemoveAcne.setButtonImage(R.drawable.camera_layout_popmenu_setting_btn_filter_autoremove_acne,
                R.drawable.camera_layout_popmenu_setting_btn_filter_autoremove_acne_hover);
        mThumbFilterAutoRemoveAcne.setOnClickListener(mOnClickListener);

        mThumbFilterAutoRemovePouch = new PressedButton(context);
        mThumbFilterAutoRemovePouch.setButtonImage(R.drawable.camera_layout_popmenu_setting_btn_filter_autoremove_pouch,
                R.drawable.camera_layout_popmenu_setting_btn_filter_autoremove_pouch_hover);
        mThumbFilterAutoRemovePouch.setOnClickListener(mOnClickListener);

        mThumbmThumbFilterLightEye = new PressedButton(context);
        mThumbmThumbFilterLightEye.setButtonImage(R.drawable.camera_layout_popmenu_setting_btn_filter_lighteye,
                R.drawable.camera_layout_popmenu_setting_btn_filter_lighteye_hover);
        mThumbmThumbFilterLightEye.setOnClickListener(mOnClickListener);

        mThumbFilterAutoRemoveAcne.setId(ID_THUMB_FILTER_AUTOREMOVE_ACNE);
        mThumbFilterAutoRemovePouch.setId(ID_THUMB_FILTER_AUTOREMOVE_POUCH);
        mThumbmThumbFilterLightEye.setId(ID_THUMB_FILTER_LIGHTEYE);

        topLayout.addView(mThumbFilterAutoRemoveAcne, linearParams);
        topLayout.addView(mThumbFilterAutoRemovePouch, linearParams);
        topLayout.addView(mThumbmThumbFilterLightEye, linearParams);

        mThumbCaptureTimer = new PressedButton(context);
        // This image is a placeholder until setCapureMode, called at the end of initLayout, swaps
        // in the image for the current captureMode.
        mThumbCaptureTimer.setButtonImage(R.drawable.camera_layout_popmenu_setting_timermode_manual,
                R.drawable.camera_layout_popmenu_setting_timermode_manual);
        mThumbCaptureTimer.setOnClickListener(mOnClickListener);
        //more
        mThumbSeetingMore = new PressedButton(context);
        mThumbSeetingMore.setButtonImage(R.drawable.camera_layout_popmenu_setting_btn_more,
                R.drawable.camera_layout_popmenu_setting_btn_more_hover);
        mThumbSeetingMore.setOnClickListener(mOnClickListener);
        mThumbNull = new PressedButton(context);
        mThumbNull.setButtonImage(R.drawable.camera_layout_popmenu_setting_btn_more,
                R.drawable.camera_layout_popmenu_setting_btn_more_hover);
        // INVISIBLE rather than GONE keeps its width, so the bottom row has three equal slots and
        // the timer and more buttons line up under the first two filter buttons.
        mThumbNull.setVisibility(INVISIBLE);
        mThumbCaptureTimer.setId(ID_THUMB_CAPATURE_TIMEER);
        mThumbSeetingMore.setId(ID_THUMB_SETTING_MORE);
        bottomLayout.addView(mThumbCaptureTimer, linearParams);
        bottomLayout.addView(mThumbSeetingMore, linearParams);
        bottomLayout.addView(mThumbNull, linearParams);

        // ModeSmart and ModeNormal keep the full two-row layout. Any other mode hides the filter
        // row and the placeholder with GONE, which frees their space, so the timer and more
        // buttons split the bottom row between them on an alternate background.
        if (iCamera instanceof ModeSmart || iCamera instanceof ModeNormal)
        ;
        else {
            mThumbNull.setVisibility(GONE);
            topLayout.setVisibility(GONE);
            setBackgroundResource(R.drawable.camera_layout_popmenu_setting_bg2);
        }

        // Run last because both use buttons created above.
        setCapureMode();
        setFilterSwitchState();
    }

    private void setFilterSwitchState() {

        // Other modes skip this, leaving all three flags false and mConfigInfo null.
        if (iCamera instanceof ModeSmart || iCamera instanceof ModeNormal) {

            mConfigInfo = Configure.getConfigInfo();

            filter_auto_removeacne = mConfigInfo.boolAutoQudou;
            filter_auto_removepouch = mConfigInfo.boolAutoQuyandai;
            filter_lighteye = mConfigInfo.boolAutoLiangyan;

            setRemoveAcneState(filter_auto_removeacne);
            setRemovePouchState(filter_auto_removepouch);
            setLightEyeState(filter_lighteye);
        }
    }

    /**
     * Copies the current toggle states into the shared configuration and persists it; changes made
     * in the panel are not stored until this is called.
     */
    public void saveFilterConfig() {
        if (iCamera instanceof ModeSmart || iCamera instanceof ModeNormal) {
            mConfigInfo.boolAutoQudou = filter_auto_removeacne;
            mConfigInfo.boolAutoQuyandai = filter_auto_removepouch;
            mConfigInfo.boolAutoLiangyan = filter_lighteye;

            Configure.setConfigInfo(mConfigInfo);
            Configure.saveConfig(getContext());
        }
    }

    /**
     * On shows the focus state and off shows the ready state; only the button changes, not
     * filter_lighteye.
     */
    public void setLightEyeState(boolean isOn) {
        if (isOn) {
            mThumbmThumbFilterLightEye.setOnFocusState();
        } else {
            mThumbmThumbFilterLightEye.setOnReadyState();
        }
    }

    public void setRemovePouchState(boolean isOn) {
        if (isOn) {
            mThumbFilterAutoRemovePouch.setOnFocusState();
        } else {
            mThumbFilterAutoRemovePouch.setOnReadyState();
        }
    }

    public void setRemoveAcneState(boolean isOn) {
        if (isOn) {
            mThumbFilterAutoRemoveAcne.setOnFocusState();
        } else {
            mThumbFilterAutoRemoveAcne.setOnReadyState();
        }
    }

    /**
     * Maps captureMode 0, 1, 2 and 3 to the manual, 1s, 2s and 10s timer images; any other value
     * leaves the current image unchanged.
     */
    public void setCapureMode() {
        int curMode = iCamera.captureMode;

        switch (curMode) {
            case 0:
                mThumbCaptureTimer.setButtonImage(R.drawable.camera_layout_popmenu_setting_timermode_manual,
                        R.drawable.camera_layout_popmenu_setting_timermode_manual);
                break;
            case 1:
                mThumbCaptureTimer.setButtonImage(R.drawable.camera_layout_popmenu_setting_timermode_1s,
                        R.drawable.camera_layout_popmenu_setting_timermode_1s);
                break;
            case 2:
                mThumbCaptureTimer.setButtonImage(R.drawable.camera_layout_popmenu_setting_timermode_2s,
                        R.drawable.camera_layout_popmenu_setting_timermode_2s);
                break;
            case 3:
                mThumbCaptureTimer.setButtonImage(R.drawable.camera_layout_popmenu_setting_timermode_10s,
                        R.drawable.camera_layout_popmenu_setting_timermode_10s);
                break;
        }
    }

    private void setCapureTimerUp() {
        int curMode = iCamera.captureMode;

        // Cycles through four modes and wraps: 2 becomes 3, then 3 becomes (3 + 1) % 4 = 0.
        curMode = (curMode + 1) % 4;

        // Written back to the camera mode before redrawing, because setCapureMode reads the mode
        // from there.
        iCamera.captureMode = curMode;
        setCapureMode();

        if (mListener != null)
            mListener.onQuicSettingCaptureTimer(curMode);
    }


    /*
     * Listener
     */
    OnQuickSettingClickListener mListener = null;

    /**
     * Replaces any earlier listener; with null, every callback is skipped, since each call site
     * checks mListener first.
     */
    public void setOnQuickSettingClickListener(OnQuickSettingClickListener listener) {
        mListener = listener;
    }

    /**
     * Toggle callbacks receive the state after flipping, and the timer callback receives the new
     * mode in the range 0 to 3.
     */
    public interface OnQuickSettingClickListener {
        void onQuicSettingClickFilterAutoRemoveAcne(boolean isOn);

        void onQuicSettingFilterAutoRemovePouch(boolean isOn);

        void onQuicSettingFilterLightEye(boolean isOn);

        void onQuicSettingTouchCaptureMode(boolean isOn);

        void onQuicSettingCaptureTimer(int mode);

        void onQuicSettingMore();
    }
}
