package cn.garmevio.login;

/**
 * The common part of an answer of the user server: its ret_code (0 is success), ret_msg and ret_notice.
 */
public class BaseMsg
{
	public int m_code;
	public String m_msg;
	public String m_notice;
}
