package cn.garmevio.login;

/**
 * The signed-in user as the user server describes it; m_mobile is empty until a phone is bound.
 */
public class UserInfo
{
	public String m_id;
	public String m_nickName;
	public String m_mobile;
}
