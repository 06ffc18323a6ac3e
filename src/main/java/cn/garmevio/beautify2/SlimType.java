package cn.garmevio.beautify2;

/**
 * The two ways of slimming: dragging, or the tool that chains segments.
 */
public enum SlimType
{
	DRAG,//手动瘦身
	TOOL,//瘦身工具
}
