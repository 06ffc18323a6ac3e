package cn.garmevio.LightApp05;

import cn.garmevio.graphics.ShapeEx;

/**
 * A circle: (m_x, m_y) is the top-left of its bounding square, so its centre is at m_x + m_radius,
 * m_y + m_radius.
 */
public class CircleShapEx extends ShapeEx
{
	public float m_radius;
	public float m_minRadius;
	public float m_maxRadius;
	public float m_storkeWidth;
}
