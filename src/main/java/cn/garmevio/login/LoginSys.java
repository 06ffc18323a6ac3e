/*
 * Wraps the account endpoints of one backend. Each public method pairs a fixed endpoint with the
 * shared app name and version and passes its arguments to LoginUtils, which sends the request.
 * getVerityCode, checkVerityCode, updateUserInfo, checkPhoneRegister and pointsTrigger receive raw
 * response text and parse it here; the other methods return whatever object LoginUtils builds.
 * Parsed replies share one envelope: an outer code that must be 200, a data object holding
 * ret_code and ret_msg, and an optional ret_data object with fields specific to each call, copied
 * into the nested Msg classes.
 */
package cn.garmevio.login;

import android.content.Context;

import my.zaldeZo.PocoCamera;
import my.zaldeZo.Utils;

import org.json.JSONObject;

/**
 * Has no instance state; every member is static, so the methods can be called from anywhere
 * without setup beyond class initialisation.
 */
public class LoginSys {
    /**
     * Passed as the app name argument of every LoginUtils call in this class.
     */
    private static final String APP_NAME = "beauty_camera_android";
    /**
     * Computed once, when the class is first initialised, from whatever PocoCamera.main holds at
     * that moment; every later request reuses that value.
     */
    private static final String VER = Utils.getAppVersionNoSuffix(PocoCamera.main);
    //获取验证码
    private static final String VERITY_CODE_URL = "http://api.example/beauty_camera/api/public/v1/get_sms_verify_code_api.php";
    //验证验证码
    private static final String CHECK_VERITY_CODE_URL = "http://api.example/beauty_camera/api/public/v1/check_sms_verify_code_api.php";
    //注册 - 手机验证码校验
    private static final String REGISTER_URL = "http://api.example/beauty_camera/api/public/v1/create_account_by_mobile_api.php";
    //获取用户信息
    private static final String GET_USER_INFO_URL = "http://api.example/beauty_camera/api/public/v1/get_user_info_api.php";
    //用户修改个人信息
    private static final String UPDATE_USER_INFO_URL = "http://api.example/beauty_camera/api/public/v1/update_user_info_api.php";
    //手机登录
    private static final String PHONE_LOGIN_URL = "http://api.example/beauty_camera/api/public/v1/login_account_api.php";
    //手机号是否注册
    private static final String CHECK_PHONE_REGISTER_URL = "http://api.example/beauty_camera/api/public/v1/check_mobile_is_register_api.php";
    //获取编辑更换头像UpToken
    private static final String UPLOAD_HEAD_THUMB_URL = "http://api.example/beauty_camera/api/public/v1/get_beauty_oss_upload_token_api.php";
    //重置密码
    private static final String RESET_PW_URL = "http://api.example/beauty_camera/api/public/v1/change_password_api.php";
    //修改密码
    private static final String MODIFY_PW_URL = "http://api.example/beauty_camera/api/public/v1/update_user_password_api.php";
    //绑定手机号
    private static final String BIND_PHONE_URL = "http://api.example/beauty_camera/api/public/v1/bind_mobile_by_user_id_api.php";
    //第三方登录
    private static final String BLOG_LOGIN_URL = "http://api.example/beauty_camera/api/public/v1/partner_login_api.php";
    //积分触发
    private static final String POINTS_TRIGGER_URL = "http://api.example/beauty_camera/api/public/v1/trigger_credit_action_api.php";
    //刷新token
    private static final String REFRESH_TOKEN_URL = "http://api.example/beauty_camera/api/public/v1/refresh_access_token_info_api.php";
    /**
     * Returns null if the outer code is not 200 or if parsing fails before the message object
     * exists. A failure after that, such as ret_data lacking verify_code, is caught and the partly
     * filled message is still returned with m_code and m_msg set.
     */
    public static VerityCodeMsg getVerityCode(String mobile_code, String mobile_phone)
    {
        VerityCodeMsg msg = null;
        String txt = LoginUtils.getVerityCode(VERITY_CODE_URL, VER, APP_NAME, mobile_code, mobile_phone);
        //解析返回数据
        try
        {
            // Any exception from here on, including malformed text or a missing key, lands in the
            // catch below and is only printed.
            JSONObject json = new JSONObject(txt);
            int code = json.getInt("code");
            if(code == 200)
            {
                json = json.getJSONObject("data");
                msg = new VerityCodeMsg();
                msg.m_code = json.getInt("ret_code");
                msg.m_msg = json.getString("ret_msg");
                // ret_data is optional; without it m_verityCode keeps its default of null while
                // ret_code and ret_msg are still reported.
                if(json.has("ret_data"))
                {
                    json = json.getJSONObject("ret_data");
                    msg.m_verityCode = json.getString("verify_code");
                }
            }
        }
        catch (Throwable e){e.printStackTrace();}

        return msg;
    }

    /**
     * Parses the same envelope as getVerityCode. m_result stays false and m_id stays null unless
     * ret_data is present.
     */
    public static CheckVerityCodeMsg checkVerityCode(String mobile_code, String mobile_phone, String mobile_verify_code)
    {
        CheckVerityCodeMsg msg = null;
        String txt = LoginUtils.checkVerityCode(CHECK_VERITY_CODE_URL, VER, APP_NAME,mobile_code, mobile_phone, mobile_verify_code);
        //解析返回数据
        try
        {
            JSONObject json = new JSONObject(txt);
            int code = json.getInt("code");
            if(code == 200)
            {
                json = json.getJSONObject("data");
                msg = new CheckVerityCodeMsg();
                msg.m_code = json.getInt("ret_code");
                msg.m_msg = json.getString("ret_msg");
                if(json.has("ret_data"))
                {
                    json = json.getJSONObject("ret_data");
                    // Fields are read in order, so if check_result is present but user_id is
                    // missing, the exception leaves m_result set and m_id null, and that object is
                    // returned.
                    msg.m_result = json.getBoolean("check_result");
                    msg.m_id = json.getString("user_id");
                }
            }
        }
        catch (Throwable e){e.printStackTrace();}

        return msg;
    }

    /**
     * Forwards the arguments unchanged; the returned LoginInfo is built entirely by LoginUtils.
     */
    public static LoginInfo phoneRegister(String mobile_code, String mobile_phone, String code)
    {
        return LoginUtils.phoneRegister(REGISTER_URL, VER, APP_NAME, mobile_code, mobile_phone, code);
    }

    public static UserInfo getUserInfo(String user_id, String access_token)
    {
        return LoginUtils.getUserInfo(GET_USER_INFO_URL, VER, APP_NAME, user_id, access_token);
    }

    /**
     * Reads only ret_code and ret_msg; any ret_data in the reply is ignored. Returns null when the
     * outer code is not 200 or parsing fails first.
     */
    public static BaseMsg updateUserInfo(String user_id, UserInfo userInfo, String mobile_password, String access_token)
    {
        BaseMsg msg = null;
        String txt = LoginUtils.updateUserInfo(UPDATE_USER_INFO_URL, VER, APP_NAME, user_id, userInfo, mobile_password, access_token);
        //解析返回数据
        try
        {
            JSONObject json = new JSONObject(txt);
            int code = json.getInt("code");
            if(code == 200)
            {
                json = json.getJSONObject("data");
                // Callers receive it typed as BaseMsg, so only the two fields set below are
                // filled; m_result and m_id stay at their defaults.
                msg = new CheckVerityCodeMsg();
                msg.m_code = json.getInt("ret_code");
                msg.m_msg = json.getString("ret_msg");

            }
        }
        catch (Throwable e){e.printStackTrace();}

        return msg;
    }

    public static LoginInfo phoneLogin(String mobile_code, String mobile_phone, String mobile_password)
    {
        return LoginUtils.phoneLogin(PHONE_LOGIN_URL, VER, APP_NAME, mobile_code, mobile_phone, mobile_password);
    }

    public static LoginInfo2 bindWeibo(String wb_uid, String wb_access_token, String wb_refresh_token)
    {
        return LoginUtils.bindWeibo(BLOG_LOGIN_URL, VER, APP_NAME, wb_uid, wb_access_token, wb_refresh_token);
    }

    public static LoginInfo2 bindWeixin(String wx_openid, String wx_access_token, String wx_refresh_token, String wx_unionid)
    {
        return LoginUtils.bindWeixin(BLOG_LOGIN_URL, VER, APP_NAME, wx_openid, wx_access_token, wx_refresh_token, wx_unionid);
    }

    /**
     * The Context is passed through to LoginUtils; the returned String is whatever that call
     * produces.
     */
    public static String uploadHeadThumb(Context context, String user_id, String path)
    {
        return LoginUtils.uploadHeadThumb(context, UPLOAD_HEAD_THUMB_URL, VER, APP_NAME, user_id, path);
    }

    public static LoginInfo resetPW(String mobile_code, String mobile_phone, String mobile_verify_code, String new_mobile_password)
    {
        return LoginUtils.resetPW(RESET_PW_URL, VER, APP_NAME, mobile_code, mobile_phone, mobile_verify_code, new_mobile_password);
    }

    /**
     * Like the other parsers, but it also copies an optional ret_notice into m_notice. The notice
     * is read before ret_data, so it survives a failure while reading check_result.
     */
    public static CheckPhoneRegisterMsg checkPhoneRegister(String mobile_code, String mobile_phone)
    {
        CheckPhoneRegisterMsg msg = null;
        String txt = LoginUtils.checkPhoneRegister(CHECK_PHONE_REGISTER_URL, VER, APP_NAME, mobile_code, mobile_phone);
        //解析返回数据
        try
        {
            JSONObject json = new JSONObject(txt);
            int code = json.getInt("code");
            if(code == 200)
            {
                json = json.getJSONObject("data");
                msg = new CheckPhoneRegisterMsg();
                msg.m_code = json.getInt("ret_code");
                msg.m_msg = json.getString("ret_msg");
                if(json.has("ret_notice"))
                {
                    msg.m_notice = json.getString("ret_notice");
                }
                if(json.has("ret_data"))
                {
                    json = json.getJSONObject("ret_data");
                    // m_register stays false when ret_data is absent, so false alone does not tell
                    // "not registered" apart from "no data returned".
                    msg.m_register = json.getBoolean("check_result");
                }
            }
        }
        catch (Throwable e){e.printStackTrace();}

        return msg;
    }

    public static BaseMsg modifyPW(String user_id, String mobile_password, String new_mobile_password, String access_token)
    {
        return LoginUtils.modifyPW(MODIFY_PW_URL, VER, APP_NAME, user_id, mobile_password, new_mobile_password, access_token);
    }

    public static BaseMsg bindPhone(String user_id, String mobile_code, String mobile_phone, String mobile_verify_code, String mobile_password, String access_token)
    {
        return LoginUtils.bindPhone(BIND_PHONE_URL, VER, APP_NAME, user_id, mobile_code, mobile_phone, mobile_verify_code, mobile_password, access_token);
    }

    /**
     * Returns the points result for one action. If ret_data is absent, m_points stays 0 and
     * m_pointsMsg stays null. For example, ret_data of {credit_value: 5, credit_message: "ok"}
     * gives m_points 5 and m_pointsMsg "ok".
     */
    public static PointsMsg pointsTrigger(String user_id, String access_token, String action_id)
    {
        PointsMsg msg = null;
        String txt = LoginUtils.pointsTrigger(POINTS_TRIGGER_URL, VER, APP_NAME, user_id, access_token, action_id);
        //解析返回数据
        try
        {
            JSONObject json = new JSONObject(txt);
            int code = json.getInt("code");
            if(code == 200)
            {
                json = json.getJSONObject("data");
                msg = new PointsMsg();
                msg.m_code = json.getInt("ret_code");
                msg.m_msg = json.getString("ret_msg");
                if(json.has("ret_data"))
                {
                    json = json.getJSONObject("ret_data");
                    // credit_value is read as an int before credit_message, so a missing message
                    // still leaves the points value set.
                    msg.m_points = json.getInt("credit_value");
                    msg.m_pointsMsg = json.getString("credit_message");
                }
            }
        }
        catch (Throwable e){e.printStackTrace();}

        return msg;
    }
    /**
     * Sends the user id and refresh token; the new token data comes back inside the LoginInfo that
     * LoginUtils builds.
     */
    public static LoginInfo refreshAccessToken(String user_id, String refresh_token){
        return LoginUtils.refreshAccessToken(REFRESH_TOKEN_URL, VER, APP_NAME, user_id, refresh_token);
    }

    /**
     * Result of checkPhoneRegister; m_register carries ret_data.check_result.
     */
    public static class CheckPhoneRegisterMsg extends BaseMsg
    {
        public boolean m_register;
    }

    /**
     * Result of getVerityCode; m_verityCode carries ret_data.verify_code when the server sends it.
     */
    public static class VerityCodeMsg extends BaseMsg
    {
        public String m_verityCode;
    }

    /**
     * Result of checkVerityCode; m_result and m_id carry ret_data.check_result and
     * ret_data.user_id.
     */
    public static class CheckVerityCodeMsg extends BaseMsg
    {
        public boolean m_result;
        public String m_id;
    }

    /**
     * Result of pointsTrigger; m_points and m_pointsMsg carry ret_data.credit_value and
     * ret_data.credit_message.
     */
    public static class PointsMsg extends BaseMsg
    {
        public int m_points;
        public String m_pointsMsg;
    }
}
