/*
 * Shows the signed-in user's name and phone on the account page frame, first from the cache file
 * and then from the server. The fetch runs through Run. A fresh answer replaces the shown values
 * and is written back to the cache through UserMgr.
 */
package cn.garmevio.login;

import android.content.Context;
import android.widget.TextView;

import my.zaldeZo.Configure;

/**
 * The signed-in user's page: the name and the bound phone, from the cache and then fresh from the
 * server.
 */
public class UserInfoPage extends LoginBasePage
{
	protected TextView m_name;
	protected TextView m_mobile;

	public UserInfoPage(Context context, final String userId)
	{
		super(context, null, "个人中心");
		m_name = AddText("");
		m_mobile = AddText("");
		SetInfo(UserMgr.ReadCache());
		final UserInfo[] user = new UserInfo[1];
		final String token = Configure.getPocoAccessToken2(false);
		Run(new Runnable()
		{
			@Override
			public void run()
			{
				user[0] = LoginSys.getUserInfo(userId, token);
			}
		}, new Runnable()
		{
			@Override
			public void run()
			{
				if(user[0] != null)
				{
					SetInfo(user[0]);
					UserMgr.OnUserInfo(user[0]);
				}
			}
		});
	}

	protected void SetInfo(UserInfo info)
	{
		if(info != null)
		{
			m_name.setText(info.m_nickName);
			// An empty or missing phone shows the unbound text.
			m_mobile.setText(info.m_mobile != null && info.m_mobile.length() > 0 ? "手机：" + info.m_mobile : "未绑定手机");
		}
	}
}
