/*
 * Stand-in for the WeChat SDK's shared web page.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject
{
	public String webpageUrl;
}
