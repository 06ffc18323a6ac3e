/*
 * Stand-in for the WeChat SDK's factory. WeChat is not on this machine, so the handle it makes
 * finds no WeChat app, registers nothing and hands no request on.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory
{
	public static IWXAPI createWXAPI(Context context, String appId)
	{
		return new IWXAPI()
		{
			@Override
			public boolean registerApp(String id)
			{
				return false;
			}

			@Override
			public boolean isWXAppInstalled()
			{
				return false;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req)
			{
				return false;
			}
		};
	}
}
