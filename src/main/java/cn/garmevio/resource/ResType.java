package cn.garmevio.resource;

/**
 * The kinds of resource; the download manager reports a change with the kind's value.
 */
public enum ResType
{
	FRAME(1), CARD(2), DECORATE(3), DECORATE_GROUP(4), MAKEUP(5), MAKEUP_GROUP(6), THEME(7), BANNER(8), RECOMMEND(9), PUZZLE_BK(10), PUZZLE_TEMPLATE(11), VIDEO_FACE(12);

	private final int m_value;

	ResType(int value)
	{
		m_value = value;
	}

	public int GetValue()
	{
		return m_value;
	}
}
