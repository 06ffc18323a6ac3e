package cn.garmevio.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import org.json.JSONObject;

import cn.garmevio.cameracs.FileUtils;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.EventID;
import my.zaldeZo.Configure;
import my.zaldeZo.Utils;
import my.veltedex.cFileUtils;

/**
 * The signed-in user: the id and tokens are kept in Configure, the user's info in a cache file and
 * the head picture at HEAD_PATH.
 */
public class UserMgr
{
	public static final String BASE_PATH = Utils.getSdcardPath() + "/beautyCamera/appdata/user";
	public static final String HEAD_PATH = BASE_PATH + "/head.img";
	protected static final String CACHE_NAME = "user.xxxx";
	protected static final String CACHE_PATH = BASE_PATH + "/" + CACHE_NAME;

	public interface LoginCallback
	{
		public void OnLogin(LoginInfo info);
	}

	/**
	 * Whether a user is signed in (an id and a token are kept). Given a callback, a token past its
	 * expiry time (in seconds) is renewed from the refresh token on a worker thread, and the new
	 * tokens are handed to the callback on the UI thread.
	 */
	public static boolean IsLogin(final LoginCallback cb)
	{
		final String id = Configure.getPocoId2(false);
		String token = Configure.getPocoAccessToken2(false);
		String expire = Configure.getPocoExpiresIn2(false);
		boolean out = id != null && id.length() > 0 && token != null && token.length() > 0;
		if(out && cb != null && (expire == null || Long.parseLong(expire) < System.currentTimeMillis() / 1000))
		{
			final String refresh = Configure.getPocoRefreshToken2(false);
			final Handler handler = new Handler(Looper.getMainLooper());
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final LoginInfo info = LoginSys.refreshAccessToken(id, refresh);
					if(info != null && info.m_code == 0)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								cb.OnLogin(info);
							}
						});
					}
				}
			}).start();
		}
		return out;
	}

	/**
	 * Keeps a sign-in and the user's info (when fetched), and sends UPDATE_USER_INFO.
	 */
	public static void OnLogin(Context context, LoginInfo info, UserInfo user)
	{
		Configure.setPocoId2(info.m_id);
		Configure.setPocoAccessToken2(info.m_accessToken);
		Configure.setPocoRefreshToken2(info.m_refreshToken);
		Configure.setPocoExpiresIn2(info.m_expireTime + "");
		Configure.saveConfig(context);
		OnUserInfo(user);
	}

	/**
	 * Keeps the user's info in the cache and sends UPDATE_USER_INFO.
	 */
	public static void OnUserInfo(UserInfo user)
	{
		if(user != null)
		{
			try
			{
				JSONObject json = new JSONObject();
				json.put("user_id", user.m_id);
				json.put("nickname", user.m_nickName);
				json.put("mobile", user.m_mobile);
				cFileUtils.write2SDFromString(BASE_PATH + "/", CACHE_NAME, json.toString());
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
		EventCenter.sendEvent(EventID.UPDATE_USER_INFO);
	}

	/**
	 * The cached info of the signed-in user, or null when there is none.
	 */
	public static UserInfo ReadCache()
	{
		try
		{
			File file = new File(CACHE_PATH);
			if(IsLogin(null) && file.isFile())
			{
				JSONObject json = new JSONObject(FileUtils.getSDString(CACHE_PATH));
				UserInfo info = new UserInfo();
				info.m_id = json.optString("user_id", null);
				info.m_nickName = json.optString("nickname", "");
				info.m_mobile = json.optString("mobile", "");
				// A cache left by another user doesn't count.
				if(info.m_id != null && info.m_id.equals(Configure.getPocoId2(false)))
				{
					return info;
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
