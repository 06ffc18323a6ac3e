package tian.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyBitmapFactoryV2Test
{
	private static byte[] Png(int w, int h)
	{
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static void assertSize(int w, int h, Bitmap bmp)
	{
		assertEquals(w + "x" + h, bmp.getWidth() + "x" + bmp.getHeight());
	}

	@Test
	public void decodeSamplesDownToTheTurnedBounds()
	{
		byte[] png = Png(800, 400);
		// 1/8 leaves 100 x 50 inside 100 x 100
		assertSize(100, 50, MyBitmapFactoryV2.MyDecodeImage(null, png, 0, -1, 100, 100));
		// not turned: a 90 degree picture stands 400 x 800, so 100 x 400 bounds allow 1/4
		assertSize(200, 100, MyBitmapFactoryV2.MyDecodeImage(null, png, 90, -1, 100, 400));
		// a power of two that would go under the bounds is not taken
		assertSize(400, 200, MyBitmapFactoryV2.MyDecodeImage(null, png, 0, -1, 300, -1));
		// cropped to 1:1 later, the 400 x 400 part needs 1/2 for 200 x 200
		assertSize(400, 200, MyBitmapFactoryV2.MyDecodeImage(null, png, 0, 1, 200, 200));
		assertSize(800, 400, MyBitmapFactoryV2.MyDecodeImage(null, png, 0, -1, -1, -1));
		assertNull(MyBitmapFactoryV2.MyDecodeImage(null, new byte[]{1, 2, 3}, 0, -1, -1, -1));
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp-mdpi")
	public void showImageIsTurnedAndFitsTheScreen()
	{
		Activity ac = Robolectric.buildActivity(Activity.class).setup().get();
		Bitmap out = MyBitmapFactoryV2.DecodeShowImage(ac, Png(1600, 800), 90, -1, 0);
		assertSize(240, 480, out);
	}
}
