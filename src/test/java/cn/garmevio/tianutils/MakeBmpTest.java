package cn.garmevio.tianutils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeBmpTest
{
	/** w x h, red on the left half (or top half when vertical), blue on the other. */
	private static Bitmap Halves(int w, int h, boolean vertical)
	{
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		Paint p = new Paint();
		p.setColor(Color.RED);
		new Canvas(bmp).drawRect(0, 0, vertical ? w : w / 2f, vertical ? h / 2f : h, p);
		return bmp;
	}

	private static void assertSize(int w, int h, Bitmap bmp)
	{
		assertEquals(w + "x" + h, bmp.getWidth() + "x" + bmp.getHeight());
	}

	@Test
	public void createBitmapV2OnlyShrinksAndCropsToTheRatio()
	{
		Bitmap src = Halves(400, 200, false);
		assertSize(100, 50, MakeBmpV2.CreateBitmapV2(src, 0, 0, -1, 100, 100, Bitmap.Config.ARGB_8888));
		assertSize(400, 200, MakeBmpV2.CreateBitmapV2(src, 0, 0, -1, 1000, 1000, Bitmap.Config.ARGB_8888));
		assertSize(100, 200, MakeBmpV2.CreateBitmapV2(src, 90, 0, -1, 300, 200, Bitmap.Config.ARGB_8888));
		// centre crop to 1:1 keeps both colours, half each
		Bitmap out = MakeBmpV2.CreateBitmapV2(src, 0, 0, 1, -1, -1, Bitmap.Config.ARGB_8888);
		assertSize(200, 200, out);
		assertEquals(Color.RED, out.getPixel(50, 100));
		assertEquals(Color.BLUE, out.getPixel(150, 100));
	}

	@Test
	public void fixBitmapCoversTheSizeAtTheAskedPlace()
	{
		Bitmap wide = Halves(200, 100, false);
		assertEquals(Color.RED, MakeBmpV2.CreateFixBitmapV2(wide, 0, 0, 1, 100, 100, Bitmap.Config.ARGB_8888).getPixel(90, 50));
		assertEquals(Color.BLUE, MakeBmpV2.CreateFixBitmapV2(wide, 0, 0, 4, 100, 100, Bitmap.Config.ARGB_8888).getPixel(10, 50));
		Bitmap centre = MakeBmp.CreateFixBitmap(wide, 100, 100, 2, 0, Bitmap.Config.ARGB_8888);
		assertSize(100, 100, centre);
		assertEquals(Color.RED, centre.getPixel(10, 50));
		assertEquals(Color.BLUE, centre.getPixel(90, 50));

		Bitmap tall = Halves(100, 200, true);
		assertEquals(Color.RED, MakeBmpV2.CreateFixBitmapV2(tall, 0, 0, 18, 100, 100, Bitmap.Config.ARGB_8888).getPixel(50, 90));
		assertEquals(Color.BLUE, MakeBmpV2.CreateFixBitmapV2(tall, 0, 0, 66, 100, 100, Bitmap.Config.ARGB_8888).getPixel(50, 10));
		// a smaller picture is scaled up to cover
		assertEquals(Color.BLUE, MakeBmpV2.CreateFixBitmapV2(Halves(10, 20, true), 0, 0, 64, 300, 300, Bitmap.Config.ARGB_8888).getPixel(150, 150));
	}

	@Test
	public void createBitmapFitsInsideTheExactSize()
	{
		Bitmap out = MakeBmp.CreateBitmap(Halves(400, 200, false), 100, 100, -1, 0, Bitmap.Config.ARGB_8888);
		assertSize(100, 100, out);
		assertEquals(0, out.getPixel(50, 10));
		assertEquals(Color.RED, out.getPixel(10, 50));
		assertEquals(Color.BLUE, out.getPixel(90, 50));
		// only the turn
		assertSize(20, 40, MakeBmp.CreateBitmap(Halves(40, 20, false), -1, -1, -1, 270, Bitmap.Config.ARGB_8888));
		// a 3:4 crop of a wide picture, fitted in the middle of a square: the sides stay clear
		out = MakeBmp.CreateBitmap(Halves(400, 200, false), 200, 200, 0.75f, 0, Bitmap.Config.ARGB_8888);
		assertEquals(0, out.getPixel(20, 100));
		assertEquals(Color.RED, out.getPixel(60, 100));
		assertEquals(Color.BLUE, out.getPixel(140, 100));
	}

	@Test
	public void tensileBitmapKeepsTheBorderWidth()
	{
		Bitmap frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.RED);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		new Canvas(frame).drawRect(2, 2, 8, 8, p);
		Bitmap out = MakeBmp.CreateTensileBitmap(frame, 40, 10, 0, Bitmap.Config.ARGB_8888);
		assertSize(40, 10, out);
		for(int x : new int[]{0, 1, 38, 39})
		{
			assertEquals("x " + x, Color.RED, out.getPixel(x, 5));
		}
		for(int x : new int[]{2, 20, 37})
		{
			assertEquals("x " + x, Color.WHITE, out.getPixel(x, 5));
		}
	}

	@Test
	public void roundBitmapsAndNearestRatio()
	{
		Bitmap src = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.GREEN);
		Bitmap out = ImageUtils.MakeRoundBmp(src, 20);
		src.recycle();
		assertEquals(0, Color.alpha(out.getPixel(0, 0)));
		assertEquals(Color.GREEN, out.getPixel(50, 50));
		assertEquals(Color.GREEN, out.getPixel(0, 50));

		ArrayList<Float> ss = new ArrayList<Float>(Arrays.asList(16f / 9f, 4f / 3f, 1f, 3f / 4f));
		assertEquals(1, ImageUtils.GetScale(1.3f, ss));
		assertEquals(3, ImageUtils.GetScale(0.5f, ss));
		assertEquals(-1, ImageUtils.GetScale(1f, new ArrayList<Float>()));
	}
}
