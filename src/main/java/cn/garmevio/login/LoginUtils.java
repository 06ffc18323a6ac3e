package cn.garmevio.login;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONObject;

import cn.garmevio.tianutils.NetCore2;

/**
 * The requests of LoginSys to the user server: each sends the app's version and name and its values
 * as the query of a GET, and reads the JSON answer {code, data: {ret_code, ret_msg, ret_data}}.
 */
public class LoginUtils
{
	/**
	 * The answer's text, or null when the server can't be reached or doesn't answer 200.
	 */
	public static String Get(String url, String ver, String appName, String... params)
	{
		try
		{
			StringBuilder sb = new StringBuilder(url);
			sb.append(url.indexOf('?') == -1 ? '?' : '&');
			sb.append("version=").append(URLEncoder.encode(ver, "UTF-8"));
			sb.append("&app_name=").append(URLEncoder.encode(appName, "UTF-8"));
			for(int i = 0; i + 1 < params.length; i += 2)
			{
				sb.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1] != null ? params[i + 1] : "", "UTF-8"));
			}
			NetCore2.NetMsg msg = new NetCore2().HttpGet(sb.toString());
			if(msg != null && msg.m_stateCode == 200 && msg.m_data != null)
			{
				return new String(msg.m_data, "UTF-8");
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fills msg's code and message from an answer whose code is 200 and returns its ret_data (empty
	 * when it has none); null when there is no such answer.
	 */
	public static JSONObject ReadMsg(String txt, BaseMsg msg)
	{
		if(txt == null)
		{
			return null;
		}
		try
		{
			JSONObject json = new JSONObject(txt);
			if(json.getInt("code") == 200)
			{
				json = json.getJSONObject("data");
				msg.m_code = json.getInt("ret_code");
				msg.m_msg = json.getString("ret_msg");
				msg.m_notice = json.optString("ret_notice", null);
				JSONObject data = json.optJSONObject("ret_data");
				return data != null ? data : new JSONObject();
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The user's id and tokens from a sign-in answer; a refused sign-in keeps only its code and message.
	 */
	protected static <T extends LoginInfo> T ReadLogin(String txt, T info)
	{
		JSONObject data = ReadMsg(txt, info);
		if(data == null)
		{
			return null;
		}
		info.m_id = data.optString("user_id", null);
		info.m_accessToken = data.optString("access_token", null);
		info.m_refreshToken = data.optString("refresh_token", null);
		info.m_expireTime = data.optLong("expire_time");
		return info;
	}

	protected static BaseMsg ReadBase(String txt)
	{
		BaseMsg msg = new BaseMsg();
		return ReadMsg(txt, msg) != null ? msg : null;
	}

	public static String getVerityCode(String url, String ver, String appName, String mobile_code, String mobile_phone)
	{
		return Get(url, ver, appName, "zone_num", mobile_code, "phone", mobile_phone);
	}

	public static String checkVerityCode(String url, String ver, String appName, String mobile_code, String mobile_phone, String mobile_verify_code)
	{
		return Get(url, ver, appName, "zone_num", mobile_code, "phone", mobile_phone, "verify_code", mobile_verify_code);
	}

	public static LoginInfo phoneRegister(String url, String ver, String appName, String mobile_code, String mobile_phone, String code)
	{
		return ReadLogin(Get(url, ver, appName, "zone_num", mobile_code, "phone", mobile_phone, "verify_code", code), new LoginInfo());
	}

	/**
	 * The user's info, or null when the server refuses the id or token.
	 */
	public static UserInfo getUserInfo(String url, String ver, String appName, String user_id, String access_token)
	{
		BaseMsg msg = new BaseMsg();
		JSONObject data = ReadMsg(Get(url, ver, appName, "user_id", user_id, "access_token", access_token), msg);
		if(data == null || msg.m_code != 0)
		{
			return null;
		}
		UserInfo info = new UserInfo();
		info.m_id = data.optString("user_id", user_id);
		info.m_nickName = data.optString("nickname", "");
		info.m_mobile = data.optString("mobile", "");
		return info;
	}

	public static String updateUserInfo(String url, String ver, String appName, String user_id, UserInfo userInfo, String mobile_password, String access_token)
	{
		return Get(url, ver, appName, "user_id", user_id, "nickname", userInfo.m_nickName, "password", mobile_password, "access_token", access_token);
	}

	public static LoginInfo phoneLogin(String url, String ver, String appName, String mobile_code, String mobile_phone, String mobile_password)
	{
		return ReadLogin(Get(url, ver, appName, "zone_num", mobile_code, "phone", mobile_phone, "password", mobile_password), new LoginInfo());
	}

	public static LoginInfo2 bindWeibo(String url, String ver, String appName, String wb_uid, String wb_access_token, String wb_refresh_token)
	{
		return ReadLogin(Get(url, ver, appName, "partner", "weibo", "uid", wb_uid, "partner_access_token", wb_access_token, "partner_refresh_token", wb_refresh_token), new LoginInfo2());
	}

	public static LoginInfo2 bindWeixin(String url, String ver, String appName, String wx_openid, String wx_access_token, String wx_refresh_token, String wx_unionid)
	{
		return ReadLogin(Get(url, ver, appName, "partner", "weixin", "uid", wx_openid, "partner_access_token", wx_access_token, "partner_refresh_token", wx_refresh_token, "unionid", wx_unionid), new LoginInfo2());
	}

	/**
	 * The token for uploading the picture at path as the user's head, or null.
	 */
	public static String uploadHeadThumb(Context context, String url, String ver, String appName, String user_id, String path)
	{
		JSONObject data = ReadMsg(Get(url, ver, appName, "user_id", user_id, "file_name", new File(path).getName()), new BaseMsg());
		return data != null ? data.optString("token", null) : null;
	}

	public static LoginInfo resetPW(String url, String ver, String appName, String mobile_code, String mobile_phone, String mobile_verify_code, String new_mobile_password)
	{
		return ReadLogin(Get(url, ver, appName, "zone_num", mobile_code, "phone", mobile_phone, "verify_code", mobile_verify_code, "password", new_mobile_password), new LoginInfo());
	}

	public static String checkPhoneRegister(String url, String ver, String appName, String mobile_code, String mobile_phone)
	{
		return Get(url, ver, appName, "zone_num", mobile_code, "phone", mobile_phone);
	}

	public static BaseMsg modifyPW(String url, String ver, String appName, String user_id, String mobile_password, String new_mobile_password, String access_token)
	{
		return ReadBase(Get(url, ver, appName, "user_id", user_id, "password", mobile_password, "new_password", new_mobile_password, "access_token", access_token));
	}

	public static BaseMsg bindPhone(String url, String ver, String appName, String user_id, String mobile_code, String mobile_phone, String mobile_verify_code, String mobile_password, String access_token)
	{
		return ReadBase(Get(url, ver, appName, "user_id", user_id, "zone_num", mobile_code, "phone", mobile_phone, "verify_code", mobile_verify_code, "password", mobile_password, "access_token", access_token));
	}

	public static String pointsTrigger(String url, String ver, String appName, String user_id, String access_token, String action_id)
	{
		return Get(url, ver, appName, "user_id", user_id, "access_token", access_token, "action_id", action_id);
	}

	public static LoginInfo refreshAccessToken(String url, String ver, String appName, String user_id, String refresh_token)
	{
		return ReadLogin(Get(url, ver, appName, "user_id", user_id, "refresh_token", refresh_token), new LoginInfo());
	}

	/**
	 * The packages installed beside ours that share its vendor prefix (the name up to its last dot),
	 * joined by commas; null when there are none. The points wall rewards them.
	 */
	public static String getMyAppInstall(Context context, String packageName)
	{
		String prefix = packageName.substring(0, packageName.lastIndexOf('.') + 1);
		StringBuilder sb = new StringBuilder();
		for(PackageInfo info : context.getPackageManager().getInstalledPackages(0))
		{
			if(info.packageName.startsWith(prefix) && !info.packageName.equals(packageName))
			{
				sb.append(sb.length() > 0 ? "," : "").append(info.packageName);
			}
		}
		return sb.length() > 0 ? sb.toString() : null;
	}
}
