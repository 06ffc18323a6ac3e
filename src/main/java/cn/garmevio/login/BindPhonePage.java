/*
 * Builds the phone-binding form on the shared page frame and drives two server exchanges from its
 * buttons. The code button asks for a verification code. The bind button checks the code, binds
 * the phone with the password, then fetches the user's info. Each exchange runs its requests on a
 * worker thread through Run and reports on the UI thread, passing results between the two
 * runnables in one-element arrays.
 */
package cn.garmevio.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import my.zaldeZo.PocoCamera;

/**
 * Binds a phone to the signed-in account: the server sends a verification code to the phone, the
 * code is checked, then the phone and a password are bound. The user's info is fetched again and
 * handed to UserMgr.
 */
public class BindPhonePage extends LoginBasePage
{
	protected LoginInfo m_info;
	protected EditText m_phone;
	protected EditText m_code;
	protected EditText m_password;

	public BindPhonePage(Context context, LoginInfo info, Bitmap bk)
	{
		super(context, bk, "绑定手机");
		m_info = info;
		m_phone = AddEdit("手机号", InputType.TYPE_CLASS_PHONE);
		AddButton("获取验证码", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GetCode(m_phone.getText().toString().trim());
			}
		});
		m_code = AddEdit("验证码", InputType.TYPE_CLASS_NUMBER);
		m_password = AddPassword();
		AddButton("绑定", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bind(m_phone.getText().toString().trim(), m_code.getText().toString().trim(), m_password.getText().toString());
			}
		});
	}

	protected void GetCode(final String phone)
	{
		// A one-element array lets the worker runnable hand its answer to the UI runnable, since
		// both may only capture final locals.
		final LoginSys.VerityCodeMsg[] msg = new LoginSys.VerityCodeMsg[1];
		Run(new Runnable()
		{
			@Override
			public void run()
			{
				msg[0] = LoginSys.getVerityCode("86", phone);
			}
		}, new Runnable()
		{
			@Override
			public void run()
			{
				ShowMsg(msg[0]);
				// The server may give the code with its answer.
				if(msg[0] != null && msg[0].m_code == 0 && msg[0].m_verityCode != null)
				{
					m_code.setText(msg[0].m_verityCode);
				}
			}
		});
	}

	protected void Bind(final String phone, final String code, final String password)
	{
		// msg ends up holding the answer of the last step reached, so ShowMsg reports whichever
		// step stopped the chain.
		final BaseMsg[] msg = new BaseMsg[1];
		final UserInfo[] user = new UserInfo[1];
		Run(new Runnable()
		{
			@Override
			public void run()
			{
				LoginSys.CheckVerityCodeMsg check = LoginSys.checkVerityCode("86", phone, code);
				msg[0] = check;
				if(check != null && check.m_code == 0 && check.m_result)
				{
					msg[0] = LoginSys.bindPhone(m_info.m_id, "86", phone, code, password, m_info.m_accessToken);
					if(msg[0] != null && msg[0].m_code == 0)
					{
						user[0] = LoginSys.getUserInfo(m_info.m_id, m_info.m_accessToken);
					}
				}
			}
		}, new Runnable()
		{
			@Override
			public void run()
			{
				ShowMsg(msg[0]);
				// user is set only when the check, the binding and the fetch all succeeded;
				// otherwise the page stays open for another try.
				if(user[0] != null)
				{
					UserMgr.OnUserInfo(user[0]);
					PocoCamera.main.closePopupPage(BindPhonePage.this);
				}
			}
		});
	}
}
