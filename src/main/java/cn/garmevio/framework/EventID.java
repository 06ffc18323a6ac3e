/*
 * Integer event identifiers; UPDATE_USER_INFO is 16 shifted left by 8, which is 4096.
 */
package cn.garmevio.framework;

public class EventID
{
	public static final int VIDEO_FACE_CLOUD_OK = 13;
	public static final int UPDATE_USER_INFO = 16<<8;

}
