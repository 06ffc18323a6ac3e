/*
 * Stand-in for the WeChat SDK's message: title, description, thumbnail bytes and the shared
 * object (a web page or an image).
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage
{
	public interface IMediaObject
	{
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject obj)
	{
		mediaObject = obj;
	}
}
