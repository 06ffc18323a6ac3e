package cn.garmevio.resource;

/**
 * The kinds of make-up item; the value is also the order they are drawn in, lowest first.
 */
public enum MakeupType
{
	LIP(1), CHEEK_L(2), EYE_L(3), KOHL_L(4), EYELINER_UP_L(5), EYELINER_DOWN_L(6), EYELASH_UP_L(7), EYELASH_DOWN_L(8), EYEBROW_L(9);

	private final int m_value;

	MakeupType(int value)
	{
		m_value = value;
	}

	public int GetValue()
	{
		return m_value;
	}

	/** The kind with this value, or null. */
	public static MakeupType GetType(int value)
	{
		for(MakeupType type : values())
		{
			if(type.m_value == value)
			{
				return type;
			}
		}
		return null;
	}
}
