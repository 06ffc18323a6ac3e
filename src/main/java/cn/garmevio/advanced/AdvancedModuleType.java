/*
 * Ties each module kind to an int code and maps codes back with GetType. GetType scans every
 * constant and falls back to FRAME, not NONE, for unknown codes: GetType(-1) gives NONE, and
 * GetType(99) gives FRAME.
 */
package cn.garmevio.advanced;

public enum  AdvancedModuleType
{
	NONE(-1),//无
	FRAME(1),//画框
	PENDANT(2),//动态
	CARD(3),//卡片
	ACNE(4),//祛痘
	SLIMMING(5),//瘦脸
	CLIP(6),//剪裁
	BRUSH(7),//画笔
	COLOR0(8),//调色
	GLASS(9),//美瞳
	MOSAIC(10),//马赛克
	TEXT(11),//文字
	;

	private final int m_value;

	AdvancedModuleType(int value) {
		m_value = value;
	}

	public int GetValue()
	{
		return m_value;
	}

	/**
	 * 用value来获取枚举
	 */
	public static AdvancedModuleType GetType(int value)
	{
		AdvancedModuleType out = FRAME;
		AdvancedModuleType[] list = AdvancedModuleType.values();
		if(list != null)
		{
			for(int i = 0; i < list.length; i++)
			{
				if(list[i].GetValue() == value)
				{
					out = list[i];
					break;
				}
			}
		}
		return out;
	}
}
