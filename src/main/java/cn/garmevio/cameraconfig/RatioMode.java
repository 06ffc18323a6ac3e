package cn.garmevio.cameraconfig;

/**
 * 预览比例的3种模式
 * 
 * 
 */
public class RatioMode {
	// 普通模式
	public static final int RATIO_NORMAL = 0;
	// 1:1模式
	public static final int RATIO_11 = 1;
	// 4:3模式
	public static final int RATIO_43 = 2;
}
