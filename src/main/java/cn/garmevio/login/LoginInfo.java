package cn.garmevio.login;

/**
 * The answer to a sign-in: the user's id and tokens; m_expireTime is the token's expiry in seconds.
 */
public class LoginInfo extends BaseMsg
{
	public String m_id;
	public String m_accessToken;
	public String m_refreshToken;
	public long m_expireTime;
}
