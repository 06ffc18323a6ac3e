package tian.utils;

import static org.junit.Assert.assertEquals;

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
	@Config(qualifiers = "w320dp-h480dp-mdpi")
	public void showImageIsTurnedAndFitsTheScreen()
	{
		Activity ac = Robolectric.buildActivity(Activity.class).setup().get();
		Bitmap out = MyBitmapFactoryV2.DecodeShowImage(ac, Png(1600, 800), 90, -1, 0);
		assertSize(240, 480, out);
	}
}
