/*
 * Defines two int constants, CAMEARE_NORMAL as 0 and CAMEARE_FRONT as 1.
 */
package cn.garmevio.camera3;

public class CameraType
{
	public static final int CAMEARE_NORMAL = 0;
	public static final int CAMEARE_FRONT = 1;
}
