/*
 * Holds camera settings as public mutable fields on one shared instance. They are loaded from and
 * written back to a flatten_tool_plus store, key by key through the fts constants. initValues
 * reads eight integers with get_value_i and five booleans with get_value_b, and saveValues writes
 * those same thirteen keys as String.valueOf text. showPatchIcon is neither loaded nor saved, so
 * it starts false and keeps whatever value callers set.
 */
package cn.garmevio.cameracs;

import cn.garmevio.camera2.flatten_tool_plus;
import cn.garmevio.camera2.fts;

public class CameraState {


    private static CameraState sCameraState;
    public int cameraMode;
    public int captureMode;
    public int sceenShooterMode;
    public int cline;
    public int ratio;
    public int isFlashOn;
    public int showPatchTimes;
    public int flashModeCount;
    public boolean mIsCamareFront;
    public boolean frontUsable;
    public boolean flashUsable;
    public boolean zoomUsable;
    public boolean showPatchIcon = false;
    public boolean isTouchCapture;


    /**
     * Creates the shared instance on the first call and returns that same object afterward.
     */
    public static CameraState getInstance() {
        if (sCameraState == null) {
            synchronized (CameraState.class) {
                sCameraState = new CameraState();
            }
        }
        return sCameraState;
    }

    /**
     * Overwrites all thirteen persisted fields from the store; the keys must match saveValues for
     * values to round-trip.
     */
    public void initValues(flatten_tool_plus ft) {
        cameraMode = ft.get_value_i(fts.cameraMode);
        captureMode = ft.get_value_i(fts.captureMode);
        sceenShooterMode = ft.get_value_i(fts.sceenShooterMode);
        cline = ft.get_value_i(fts.cline);
        ratio = ft.get_value_i(fts.ratio);
        isFlashOn = ft.get_value_i(fts.isFlashOn);
        flashModeCount = ft.get_value_i(fts.flashModeCount);
        showPatchTimes = ft.get_value_i(fts.showPatchTimes);
        isTouchCapture = ft.get_value_b(fts.isTouchCapture);
        mIsCamareFront = ft.get_value_b(fts.mIsCamareFront);
        frontUsable = ft.get_value_b(fts.frontUsable);
        flashUsable = ft.get_value_b(fts.flashUsable);
        zoomUsable = ft.get_value_b(fts.zoomUsable);
    }
    /**
     * Integers are written as decimal text and booleans as "true" or "false".
     */
    public void saveValues(flatten_tool_plus ft){
        ft.set_value(fts.cameraMode,String.valueOf(cameraMode));
        ft.set_value(fts.captureMode,String.valueOf(captureMode));
        ft.set_value(fts.sceenShooterMode,String.valueOf(sceenShooterMode));
        ft.set_value(fts.cline,String.valueOf(cline));
        ft.set_value(fts.ratio,String.valueOf(ratio));
        ft.set_value(fts.isFlashOn,String.valueOf(isFlashOn));
        ft.set_value(fts.flashModeCount,String.valueOf(flashModeCount));
        ft.set_value(fts.showPatchTimes,String.valueOf(showPatchTimes));
        ft.set_value(fts.isTouchCapture,String.valueOf(isTouchCapture));
        ft.set_value(fts.mIsCamareFront,String.valueOf(mIsCamareFront));
        ft.set_value(fts.frontUsable,String.valueOf(frontUsable));
        ft.set_value(fts.flashUsable,String.valueOf(flashUsable));
        ft.set_value(fts.zoomUsable,String.valueOf(zoomUsable));
    }

}
