package cn.garmevio.system;

import android.os.Environment;

import java.io.File;

public class SysConfig {
    /**
     * Falls back to the external storage directory when null
     */
    protected static String SDCARD_PATH = null;

    /**
     * 文件夹名字
     */
    protected static String APP_FILE_NAME = "zaldeZo";

    /**
     * A non-null SDCARD_PATH takes precedence over the external storage directory.
     */
    public static String GetSDCardPath() {
        String ret = SDCARD_PATH;
        if (ret == null) {
            ret = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return ret;
    }

    public static String GetAppFileName() {
        return APP_FILE_NAME;
    }

    /**
     * Joined with File.separator, e.g. "/sdcard" gives "/sdcard/zaldeZo".
     */
    public static String GetAppPath() {
        return GetSDCardPath() + File.separator + GetAppFileName();
    }
}
