package cn.garmevio.graphics;

/**
 * A shape that is scaled and rotated about a centre. Views build the matrix from these values:
 * translate to (m_x, m_y), then scale by m_scaleX/m_scaleY and rotate by m_degree about the
 * centre.
 */
public class ShapeEx extends Shape implements Cloneable
{
	public float m_centerX;
	public float m_centerY;
	public float m_scaleX = 1f;
	public float m_scaleY = 1f;
	public float m_degree;

	public float MIN_SCALE = 0.1f;
	public float MAX_SCALE = 10f;
	public float DEF_SCALE = 1f;

	/**
	 * Sets both scales, each kept within MIN_SCALE..MAX_SCALE.
	 */
	public void SetScaleXY(float scaleX, float scaleY)
	{
		m_scaleX = FixScale(scaleX);
		m_scaleY = FixScale(scaleY);
	}

	protected float FixScale(float scale)
	{
		if(scale < MIN_SCALE)
		{
			scale = MIN_SCALE;
		}
		else if(scale > MAX_SCALE)
		{
			scale = MAX_SCALE;
		}
		return scale;
	}

	/**
	 * A copy with its own position, scale and angle. The bitmap and m_ex are shared.
	 */
	public Object Clone()
	{
		try
		{
			return super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}
}
