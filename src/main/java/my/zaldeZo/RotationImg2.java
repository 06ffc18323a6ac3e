package my.zaldeZo;

/**
 * One picture handed between pages: its source (a file path, a resource id or the bytes), the
 * rotation in degrees that makes it upright, and its flip.
 */
public class RotationImg2
{
	public Object m_pic;
	public int m_degree;
	public int m_flip;

	public RotationImg2()
	{
	}

	public RotationImg2(Object pic, int degree, int flip)
	{
		m_pic = pic;
		m_degree = degree;
		m_flip = flip;
	}
}
