/*
 * Four integer codes, 11 to 14, each named for the correction case its Javadoc gives.
 */
package cn.garmevio.camerapatch;

public class PatchCode {

	/**
	 * 前置预览校正
	 */
	public static final int PATCH_FRONT_PRE_ORI = 11;

	/**
	 * 前置图片校正
	 */
	public static final int PATCH_FRONT_PIC_ORI = 12;
	
	/**
	 * 后置预览校正
	 */
	public static final int PATCH_NORMAL_PRE_ORI = 13;
	
	/**
	 * 后置图片校正
	 */
	public static final int PATCH_NORMAL_PIC_ORI = 14;
}
