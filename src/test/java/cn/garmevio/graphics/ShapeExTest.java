package cn.garmevio.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeExTest
{
	@Test
	public void scaleStaysWithinItsLimitsAndClonesMoveAlone()
	{
		ShapeEx shape = new ShapeEx();
		shape.m_bmp = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
		shape.MIN_SCALE = 0.5f;
		shape.MAX_SCALE = 4f;
		shape.SetScaleXY(0.2f, 6f);
		assertEquals(0.5f, shape.m_scaleX, 0f);
		assertEquals(4f, shape.m_scaleY, 0f);
		shape.SetScaleXY(2f, 3f);
		assertEquals(2f, shape.m_scaleX, 0f);
		assertEquals(3f, shape.m_scaleY, 0f);

		// a saved slot keeps its pose while the editor goes on moving the original
		shape.m_flip = Shape.Flip.HORIZONTAL;
		ShapeEx copy = (ShapeEx)shape.Clone();
		shape.m_x = 30;
		shape.m_degree = 90;
		shape.SetScaleXY(1f, 1f);
		assertNotSame(shape, copy);
		assertEquals(0f, copy.m_x, 0f);
		assertEquals(0f, copy.m_degree, 0f);
		assertEquals(2f, copy.m_scaleX, 0f);
		assertEquals(Shape.Flip.HORIZONTAL, copy.m_flip);
		assertSame(shape.m_bmp, copy.m_bmp);
	}
}
