package cn.garmevio.beautify2;

/**
 * The modules of the beautify page: the four of the bottom bar and the modes opened from them.
 */
public enum BeautyModuleType
{
	NONE(-1),//无
	COLOR(1),//美颜
	SHAPE(2),//美形
	MAKEUP(3),//彩妆
	FILTER(4),//滤镜
	REPLACE(5),//单项彩妆
	SEL_FACE(6),//选脸
	CHECK_ALL(7),//彩妆定点
	CHECK_THREE(8),//美形三点定点
	FACE(9),//脸
	;

	private final int m_value;

	BeautyModuleType(int value)
	{
		m_value = value;
	}

	public int GetValue()
	{
		return m_value;
	}

	/**
	 * 用value来获取枚举, null when none has it
	 */
	public static BeautyModuleType GetType(int value)
	{
		BeautyModuleType[] list = BeautyModuleType.values();
		for(int i = 0; i < list.length; i++)
		{
			if(list[i].GetValue() == value)
			{
				return list[i];
			}
		}
		return null;
	}
}
