package cn.garmevio.login;

/**
 * The answer to a sign-in through a partner account (Weibo, Weixin); it reads as a LoginInfo.
 */
public class LoginInfo2 extends LoginInfo
{
}
