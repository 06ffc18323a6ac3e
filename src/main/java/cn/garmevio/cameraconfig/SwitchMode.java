package cn.garmevio.cameraconfig;

/**
 * 这个是开关的状态
 * 
 * 
 */
public class SwitchMode {
	// 开关开
	public static final boolean ON = false;
	// 开关关闭
	public static final boolean OFF = true;
}
