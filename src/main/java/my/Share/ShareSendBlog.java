package my.Share;

import org.json.JSONObject;

import java.util.HashMap;

import cn.garmevio.PagePrinter.HttpUploadUtils;
import my.Share.oauth.NtokenFactory;

/**
 * Posts a text with a picture to Qzone or Tencent Weibo through their open upload addresses, with
 * the token that binding stored. The listener gets whether the service took it, its message and
 * the id of the new post.
 */
public class ShareSendBlog
{
	public static final String QZONE_UPLOAD_URL = "http://qzone.example/photo/upload_pic";
	public static final String QQ_ADD_PIC_URL = "http://tencent.example/api/t/add_pic";

	public interface SendBlogListener
	{
		public void onSendFinish(boolean success, String errMsg, String weiboID);
	}

	/**
	 * params: access_token, openId, oauth_consumer_key, content, pic (a file).
	 */
	public void sendQzoneBlog(HashMap<String, Object> params, SendBlogListener listener)
	{
		Mbundle bundle = new Mbundle();
		bundle.add("access_token", getString(params, "access_token"));
		bundle.add("oauth_consumer_key", getString(params, "oauth_consumer_key"));
		bundle.add("openid", getString(params, "openId"));
		bundle.add("photodesc", getString(params, "content"));
		bundle.add("format", "json");
		bundle.add("pic", getString(params, "pic"));
		bundle.add("formname", "picture");
		send(QZONE_UPLOAD_URL, bundle, listener);
	}

	/**
	 * params: token, secret (the account's open id), appkey, content, lat, long, pic (a file), and
	 * appsecret when the request is to be signed.
	 */
	public void sendQQBlog(HashMap<String, Object> params, SendBlogListener listener)
	{
		Mbundle bundle = new Mbundle();
		bundle.add("access_token", getString(params, "token"));
		bundle.add("openid", getString(params, "secret"));
		bundle.add("oauth_consumer_key", getString(params, "appkey"));
		bundle.add("oauth_version", "2.a");
		bundle.add("format", "json");
		bundle.add("content", getString(params, "content"));
		bundle.add("latitude", getString(params, "lat"));
		bundle.add("longitude", getString(params, "long"));
		if(getString(params, "appsecret").length() > 0)
		{
			// Given the app's secret, the request is signed with it (the picture is not signed).
			new NtokenFactory().getSignedParams("POST", QQ_ADD_PIC_URL, bundle, null, getString(params, "appsecret"));
		}
		bundle.add("pic", getString(params, "pic"));
		bundle.add("formname", "pic");
		send(QQ_ADD_PIC_URL, bundle, listener);
	}

	protected static String getString(HashMap<String, Object> params, String key)
	{
		Object v = params.get(key);
		return v != null ? v.toString() : "";
	}

	/**
	 * The services answer JSON whose "ret" is 0 when the post was taken; an unreachable service
	 * or any other answer is a failure.
	 */
	protected void send(String url, Mbundle bundle, SendBlogListener listener)
	{
		boolean ok = false;
		String msg = null;
		String id = null;
		try
		{
			String response = new HttpUploadUtils().openUrl(url, "POST", bundle);
			if(response != null && response.length() > 0)
			{
				JSONObject json = new JSONObject(response);
				ok = json.optInt("ret", -1) == 0;
				msg = json.optString("msg", null);
				JSONObject data = json.optJSONObject("data");
				id = data != null ? data.optString("id", null) : json.optString("lloc", null);
			}
		}
		catch(Throwable e)
		{
			msg = e.toString();
		}
		if(listener != null)
		{
			listener.onSendFinish(ok, msg, id);
		}
	}
}
