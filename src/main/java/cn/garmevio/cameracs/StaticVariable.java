/*
 * Shared integer constants for the camera code: message codes, capture types, setting choices and
 * camera types, plus one lookup that turns a camera type into another number. The setting groups
 * are small zero-based choice indexes, and several on/off groups reuse the same 1 and 0, so values
 * from different groups compare equal and only the group a caller uses tells them apart.
 */
package cn.garmevio.cameracs;

public class StaticVariable {

    /*消息*/
    public static final int
            MSG_START_CAMERA = 2313, //启动预览
            MSG_GET_CAMERA = 2320,//获取Camera控制器
            MSG_START_PREVIEW = 2321,//开启预览
            MSG_RESART_PREVIEW = 2322,//重启预览
            MSG_CAPTURE = 2323,//拍照
            MSG_SWITCH_TO_FRONT = 2324,
            MSG_SWITCH_TO_NOMAL = 2325,
            MSG_PREVIEW_TOUCH_DOWN = 2326,
            MSG_GIF_PER_FRAME = 2327,
            MSG_GIF_COMPLETE = 2328,
            MSG_QUICK6_CAPTURE = 2329,
            MSG_SHUTTER = 2336,//快门声
            MSG_GET_CAMERA_FAIL = 2337,//获取相机失败
            MSG_CLICK_ADVSETTING = 2338,//点击高级设置
            MSG_SCREEN_SHOOTER = 2339,//定屏截图
            MSG_CAPTURE_START = 2340//拍照触发
    ;
    /*拍照类型*/
    public static final int
            CAPTURE_NORMAL = -1,//正常抓拍
            CAPTURE_PUZZLE = 8,//拼图
            CAPTURE_QUICKCAPTURE = 6//快拍
    ;
    /*比例*/
    public static final int
            SETTING_RATIO_43 = 0,
            SETTING_RATIO_11 = 1,
            SETTING_RATIO_NORMAL = 2;
    /*辅助线*/
    public static final int
            SETTING_CLINE_NULL = 0,
            SETTING_CLINE_CROSS = 1,
            SETTING_CLINE_WELL = 2;
    /*计时拍照*/
    public static final int
            SETTING_CAPTURE_MANUAL = 0,
            SETTING_CAPTURE_SECOND_ONE = 1,
            SETTING_CAPTURE_SECOND_TWO = 2,
            SETTING_CAPTURE_SECOND_TEN = 3;
    /* 美图镜头开关类 */
    public static final int
            ON = 1,
            OFF = 0;
    /* 记录相机类型 */
    public static final int CAMERA_NORMAL = 0,
            CAMERA_FRONT = 1,
            CAMERA_LOMO = 2,
            CAMERA_PUZZLE = 3;

    // 自动美化
    public static final int
            AUTO_BEAUTIFY_ON = 1,//开
            AUTO_BEAUTIFY_OFF = 0;//关
    
    /* GIF 拍摄 */
    public static final int
            GIF_PICTURE_SIZE_NORMAIL = 0,
            GIF_PICTURE_SIZE_BIG = 1;
    /**
     * These are indexes of the choices, not the frame counts in their names: GIF_MAXNUM_24 is 1.
     */
    public static final int
            GIF_MAXNUM_12 = 0,
            GIF_MAXNUM_24 = 1,
            GIF_MAXNUM_36 = 2,
            GIF_MAXNUM_48 = 3;
    public static final int
            GIF_CAPTURE_AUTO = 0, //自动
            GIF_CAPTURE_MANUAL = 1;//手动
    
    // 定屏截图
    public static final int
            SCEEN_SHOOT_ON = 1,//开
            SCEEN_SHOOT_OFF = 0;//关

    /**
     * Maps a CAMERA_* type to the number it returns: NORMAL gives 1, FRONT 6, LOMO 2 and PUZZLE 5.
     */
    public static int translate_len_id(int camera) {
        // Default kept for any value outside the four cases, so an unknown type such as 7 returns
        // 6, the same as CAMERA_FRONT.
        int res = 6;
        switch (camera) {
            case CAMERA_NORMAL:
                res = 1;
                break;
            case CAMERA_FRONT:
                res = 6;
                break;
            case CAMERA_LOMO:
                res = 2;
                break;
            case CAMERA_PUZZLE:
                res = 5;
                break;
        }
        return res;
    }
}
