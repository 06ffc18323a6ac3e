package cn.garmevio.dynamicSticker;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * One face of a camera frame for the stickers: its box and its 35 points, and the sizes and turns
 * that the stickers are laid out by. Points: 10 and 17 the outer ends of the brows, 12 the top of
 * the left brow, 14 and 19 their inner ends, 23 the top of the nose, 24 its tip, 25 and 27 the
 * corners of the mouth, 28 the top of the upper lip, 29 the middle of the mouth, 30 the chin, 33
 * and 34 the eyes; the others run along the jaw and the brows.
 */
public class FacePoints
{
	/** Where each point lies in the face's box, as fractions of its width and height. */
	protected static final float[] LAYOUT = {
		0f, .4f, .02f, .55f, .06f, .7f, .14f, .84f, .3f, .95f, .7f, .95f, .86f, .84f, .94f, .7f, .98f, .55f, 1f, .4f,
		.15f, .3f, .22f, .26f, .3f, .25f, .36f, .27f, .42f, .3f, .78f, .26f, .64f, .27f, .85f, .3f, .7f, .25f, .58f, .3f,
		.46f, .5f, .54f, .5f, .5f, .55f, .5f, .45f, .5f, .6f, .35f, .75f, .5f, .8f, .65f, .75f, .5f, .72f, .5f, .75f,
		.5f, 1f, .42f, .62f, .58f, .62f, .3f, .4f, .7f, .4f};

	protected Rect m_rect;
	protected PointF[] m_points;

	public FacePoints(Rect rect, PointF[] points)
	{
		m_rect = rect;
		m_points = points;
	}

	/** The points of a face found as the box rect (as the face detector gives it). */
	public FacePoints(Rect rect)
	{
		m_rect = rect;
		m_points = new PointF[LAYOUT.length / 2];
		for(int i = 0; i < m_points.length; i++)
		{
			m_points[i] = new PointF(rect.left + LAYOUT[2 * i] * rect.width(), rect.top + LAYOUT[2 * i + 1] * rect.height());
		}
	}

	public static float getDistance(PointF a, PointF b)
	{
		return (float)Math.hypot(a.x - b.x, a.y - b.y);
	}

	public Rect getRect()
	{
		return m_rect;
	}

	public PointF[] getPoints()
	{
		return m_points;
	}

	/** The points as they were found, for the test drawing. */
	public PointF[] getOriPoints()
	{
		return m_points;
	}

	/** The roll: the angle of the line through the eyes, in degrees. */
	public float getRotate()
	{
		return (float)Math.toDegrees(Math.atan2(m_points[34].y - m_points[33].y, m_points[34].x - m_points[33].x));
	}

	/** The pitch: how far the nose tip lies above or below its place in the box, in degrees. */
	public float getSkewX()
	{
		return getDy() / (m_rect.height() / 2f) * 45;
	}

	/** The yaw: how far the nose tip lies left or right of the box's middle, in degrees. */
	public float getSkewY()
	{
		return getDx() / (m_rect.width() / 2f) * 45;
	}

	/** The depth the face turns about: its width. */
	public float getZoom()
	{
		return m_rect.width();
	}

	public float getDx()
	{
		return m_points[24].x - m_rect.exactCenterX();
	}

	public float getDy()
	{
		return m_points[24].y - (m_rect.top + m_rect.height() * LAYOUT[49]);
	}

	/** The stickers' unit of height: a 25th of the face. */
	public float getMinHeight()
	{
		return m_rect.height() / 25f;
	}

	/** The unit of width: an 18th of the face. */
	public float getMinWidth()
	{
		return m_rect.width() / 18f;
	}

	public float getHeadWidth()
	{
		return m_rect.width();
	}

	/** The span of the brows. */
	public float getHeadWidth2()
	{
		return getDistance(m_points[10], m_points[17]);
	}

	/** The span of both eyes. */
	public float getEyeWidth()
	{
		return getDistance(m_points[33], m_points[34]) * 2;
	}

	public float getMouthWidth()
	{
		return getDistance(m_points[25], m_points[27]);
	}

	/** The y of the hair line. */
	public float getHairLine()
	{
		return m_rect.top;
	}

	/** How far the hair line lies above the nose tip. */
	public float getHairLine2()
	{
		return m_points[24].y - m_rect.top;
	}
}
