/*
 * Stand-in for the WeChat SDK's app handle. WeChat is a sign-in and sharing service that is not
 * rebuilt here: the handle that WXAPIFactory gives answers as a phone without WeChat.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI
{
	public boolean registerApp(String appId);

	public boolean isWXAppInstalled();

	/**
	 * Hands req to WeChat; false when it could not be handed on.
	 */
	public boolean sendReq(SendMessageToWX.Req req);
}
