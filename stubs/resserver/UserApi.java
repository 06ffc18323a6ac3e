// Stand-in for the maker's user and cloud album services: computes their answers from what the client sends.
package resserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the user server (sign-in, token renewal, user info, verification codes, binding a phone, points) and
 * the cloud album (upload address, upload, album update, album page), which can't be had.
 * The accounts are read from www/api.example/beauty_camera/accounts.json; the tokens and codes it
 * gives out live in memory. An upload is stored under www/storage.example/album/USER/ and served from
 * there; the album's list is album.txt beside it, one address a line.
 * Answers are JSON {code: 200, data: {ret_code, ret_msg, ret_data}}, ret_code 0 on success.
 */
public class UserApi
{
	protected static final Map<String, String> s_tokens = new HashMap<String, String>();
	protected static final Map<String, String> s_refresh = new HashMap<String, String>();
	protected static final Map<String, String> s_codes = new HashMap<String, String>();
	protected static final Map<String, String> s_mobiles = new HashMap<String, String>();
	protected static final HashSet<String> s_points = new HashSet<String>();

	/**
	 * The answer to a request of these services, or null when it is not one.
	 */
	public static synchronized byte[] Answer(File root, String host, HttpExchange ex) throws IOException
	{
		try
		{
			return Compute(root, host, ex);
		}
		catch(JSONException e)
		{
			throw new IOException(e);
		}
	}

	protected static byte[] Compute(File root, String host, HttpExchange ex) throws IOException, JSONException
	{
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = Query(ex.getRequestURI().getRawQuery());
		String name = path.substring(path.lastIndexOf('/') + 1);
		String user = q.get("user_id");
		boolean signed = user != null && user.equals(s_tokens.get(q.get("access_token")));
		if("storage.example".equals(host) && path.startsWith("/album/") && "PUT".equals(ex.getRequestMethod()))
		{
			File file = new File(root, host + path).getCanonicalFile();
			if(!file.getPath().startsWith(new File(root, host + "/album").getCanonicalPath() + File.separator))
			{
				return null;
			}
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			try
			{
				fos.write(ResServer.Read(ex.getRequestBody()));
			}
			finally
			{
				fos.close();
			}
			return Msg(0, "ok", null);
		}
		if("cloud.example".equals(host) && "CloudeAlbum/Index".equals(q.get("r")))
		{
			if(!signed)
			{
				return Msg(1, "请先登录", null);
			}
			StringBuilder sb = new StringBuilder("<html><body><button onclick=\"zaldezo.upload('" + user + "')\">上传</button>\n");
			File list = new File(root, "storage.example/album/" + user + "/album.txt");
			if(list.isFile())
			{
				for(String url : new String(ResServer.Read(new FileInputStream(list)), "UTF-8").split("\n"))
				{
					sb.append("<img src=\"").append(url).append("\"/>\n");
				}
			}
			return sb.append("</body></html>").toString().getBytes("UTF-8");
		}
		if("storage.example".equals(host) && "CloudeAlbum/save".equals(q.get("r")))
		{
			if(!signed || user.indexOf('/') != -1 || q.get("urls") == null)
			{
				return Msg(1, "请先登录", null);
			}
			File list = new File(root, "storage.example/album/" + user + "/album.txt");
			list.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(list, true);
			try
			{
				fos.write((q.get("urls").replace(',', '\n') + "\n").getBytes("UTF-8"));
			}
			finally
			{
				fos.close();
			}
			return Msg(0, "保存成功", null);
		}
		if("storage.example".equals(host) && name.equals("get_aliyun_oss_upload_token_api.php"))
		{
			return signed ? Msg(0, "ok", new JSONObject().put("upload_url", "http://storage.example/album/" + user + "/")) : Msg(1, "请先登录", null);
		}
		if(!"api.example".equals(host))
		{
			return null;
		}
		JSONObject account = null;
		JSONArray accounts = new JSONArray(new String(ResServer.Read(new FileInputStream(new File(root, host + "/beauty_camera/accounts.json"))), "UTF-8"));
		for(int i = 0; i < accounts.length(); i++)
		{
			JSONObject a = accounts.getJSONObject(i);
			if(a.getString("phone").equals(q.get("phone")) || a.getString("user_id").equals(user))
			{
				account = a;
			}
		}
		String phone = q.get("phone");
		switch(name)
		{
			case "login_account_api.php":
				if(account == null || !account.getString("password").equals(q.get("password")))
				{
					return Msg(1, "手机号或密码错误", null);
				}
				return Msg(0, "登录成功", Tokens(account.getString("user_id")));
			case "refresh_access_token_info_api.php":
				if(user == null || !user.equals(s_refresh.remove(q.get("refresh_token"))))
				{
					return Msg(1, "refresh_token无效", null);
				}
				return Msg(0, "ok", Tokens(user));
			case "get_user_info_api.php":
				if(!signed || account == null)
				{
					return Msg(1, "access_token无效", null);
				}
				String mobile = s_mobiles.containsKey(user) ? s_mobiles.get(user) : account.getString("mobile");
				return Msg(0, "ok", new JSONObject().put("user_id", user).put("nickname", account.getString("nickname")).put("mobile", mobile));
			case "get_sms_verify_code_api.php":
				if(phone == null || !phone.matches("1\\d{10}"))
				{
					return Msg(1, "手机号格式错误", null);
				}
				String code = String.format("%06d", (int)(Math.random() * 1000000));
				s_codes.put(phone, code);
				return Msg(0, "验证码已发送", new JSONObject().put("verify_code", code));
			case "check_sms_verify_code_api.php":
				boolean ok = phone != null && q.get("verify_code") != null && q.get("verify_code").equals(s_codes.get(phone));
				return Msg(0, ok ? "ok" : "验证码错误", new JSONObject().put("check_result", ok).put("user_id", account != null ? account.getString("user_id") : ""));
			case "bind_mobile_by_user_id_api.php":
				if(!signed)
				{
					return Msg(1, "access_token无效", null);
				}
				if(phone == null || q.get("verify_code") == null || !q.get("verify_code").equals(s_codes.remove(phone)))
				{
					return Msg(2, "验证码错误", null);
				}
				s_mobiles.put(user, phone);
				return Msg(0, "绑定成功", null);
			case "trigger_credit_action_api.php":
				if(!signed)
				{
					return Msg(1, "access_token无效", null);
				}
				// Each action earns its points once per user.
				int value = s_points.add(user + "/" + q.get("action_id")) ? 10 : 0;
				return Msg(0, "ok", new JSONObject().put("credit_value", value).put("credit_message", value > 0 ? "获得" + value + "积分" : "已领取"));
		}
		return null;
	}

	/** New tokens for the user, good for a day. */
	protected static JSONObject Tokens(String user) throws JSONException
	{
		String token = UUID.randomUUID().toString();
		String refresh = UUID.randomUUID().toString();
		s_tokens.put(token, user);
		s_refresh.put(refresh, user);
		return new JSONObject().put("user_id", user).put("access_token", token).put("refresh_token", refresh).put("expire_time", System.currentTimeMillis() / 1000 + 86400);
	}

	protected static byte[] Msg(int retCode, String retMsg, JSONObject retData) throws IOException, JSONException
	{
		JSONObject data = new JSONObject().put("ret_code", retCode).put("ret_msg", retMsg);
		if(retData != null)
		{
			data.put("ret_data", retData);
		}
		return new JSONObject().put("code", 200).put("data", data).toString().getBytes("UTF-8");
	}

	protected static Map<String, String> Query(String query) throws IOException
	{
		Map<String, String> out = new HashMap<String, String>();
		if(query != null)
		{
			for(String param : query.split("&"))
			{
				int i = param.indexOf('=');
				if(i > 0)
				{
					out.put(param.substring(0, i), URLDecoder.decode(param.substring(i + 1), "UTF-8"));
				}
			}
		}
		return out;
	}
}
