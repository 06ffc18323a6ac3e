package cn.garmevio.cameraconfig;

/**
 * 快门模式
 * 
 * 
 */

public class TimeMode {
	// 即点即拍
	public static final int CAPTURE_MANUAL = 0;
	// 1s
	public static final int CAPTURE_SECOND_ONE = 1;
	// 2s
	public static final int CAPTURE_SECOND_TWO = 2;
	// 10s
	public static final int CAPTURE_SECOND_TEN = 3;

}
