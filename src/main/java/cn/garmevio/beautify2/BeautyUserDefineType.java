package cn.garmevio.beautify2;

/**
 * The value that the custom colour's seek bar sets.
 */
public enum BeautyUserDefineType
{
	LIGHT,//美白
	BLUR,//磨皮
	HUE,//肤色
}
