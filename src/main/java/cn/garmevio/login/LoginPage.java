package cn.garmevio.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import my.zaldeZo.PocoCamera;

/**
 * Sign-in with a phone number and password. A refused sign-in shows the server's message; a
 * granted one fetches the user's info, hands both to UserMgr and closes the page.
 */
public class LoginPage extends LoginBasePage
{
	protected EditText m_phone;
	protected EditText m_password;
	protected Button m_loginBtn;

	public LoginPage(Context context, Bitmap bk)
	{
		super(context, bk, "登录");
		m_phone = AddEdit("手机号", InputType.TYPE_CLASS_PHONE);
		m_password = AddPassword();
		m_loginBtn = AddButton("登录", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Login(m_phone.getText().toString().trim(), m_password.getText().toString());
			}
		});
	}

	protected void Login(final String phone, final String password)
	{
		m_loginBtn.setEnabled(false);
		final LoginInfo[] info = new LoginInfo[1];
		final UserInfo[] user = new UserInfo[1];
		Run(new Runnable()
		{
			@Override
			public void run()
			{
				info[0] = LoginSys.phoneLogin("86", phone, password);
				if(info[0] != null && info[0].m_code == 0)
				{
					user[0] = LoginSys.getUserInfo(info[0].m_id, info[0].m_accessToken);
				}
			}
		}, new Runnable()
		{
			@Override
			public void run()
			{
				m_loginBtn.setEnabled(true);
				ShowMsg(info[0]);
				if(info[0] != null && info[0].m_code == 0)
				{
					// The home page hears of it first: it may open the page the sign-in was for.
					UserMgr.OnLogin(getContext(), info[0], user[0]);
					PocoCamera.main.closePopupPage(LoginPage.this);
				}
			}
		});
	}
}
