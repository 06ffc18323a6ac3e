package cn.garmevio.beautify2;

/**
 * The tools of the shape module; each value is its button's uri.
 */
public enum BeautyShapeType
{
	SHOULIAN(1),//瘦脸
	SHOUSHEN(2),//瘦身
	ACNE(3),//祛痘
	QUYANDAI(4),//祛眼袋
	LIANGYAN(5),//亮眼
	DAYAN(6),//大眼
	GAOBILIANG(7),//高鼻梁
	WEIXIAO(8),//微笑
	;

	private final int m_value;

	BeautyShapeType(int value)
	{
		m_value = value;
	}

	public int GetValue()
	{
		return m_value;
	}
}
