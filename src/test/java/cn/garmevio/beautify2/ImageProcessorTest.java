/*
 * Checks ImageProcessor's colour looks and mask blending on solid 10x10 bitmaps. It also checks
 * that ConversionImgColorCache returns a cached result until filter's cache files are deleted.
 */
package cn.garmevio.beautify2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.garmevio.image.filter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProcessorTest
{
	private final Context m_context = RuntimeEnvironment.getApplication();

	private static Bitmap Fill(int color)
	{
		Bitmap bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		return bmp;
	}

	@Test
	public void colourLooksBlendAtPartStrength()
	{
		Bitmap org = Fill(Color.rgb(100, 100, 100));
		// Passes a mutable copy, so org itself is not handed to the conversion and is reused by
		// the later calls.
		Bitmap white = ImageProcessor.ConversionImgColorNew(m_context, false, org.copy(Bitmap.Config.ARGB_8888, true), 8337);
		int full = Color.red(white.getPixel(5, 5));
		assertTrue(full > 120);
		assertEquals(100, Color.red(ImageProcessor.ConversionImgColorNew(m_context, false, org, 8328).getPixel(5, 5)));

		Bitmap half = ImageProcessor.DrawMask(true, org, white, 50);
		// Strength 50 gives the midpoint of the two reds, within 1. For example, a full red of 140
		// expects 120.
		assertEquals((100 + full) / 2f, Color.red(half.getPixel(5, 5)), 1);

		Bitmap mono = ImageProcessor.ConversionImgFilter(m_context, Fill(Color.rgb(200, 50, 50)), 2);
		int c = mono.getPixel(5, 5);
		// A red-heavy input comes out with equal red and blue.
		assertEquals(Color.red(c), Color.blue(c));
	}

	@Test
	public void cachedColourIsRemadeOnceTheCacheIsEmptied()
	{
		filter.deleteAllCacheFilterFile();
		ImageProcessor.ConversionImgColorCache(m_context, true, Fill(Color.rgb(100, 100, 100)), 8337);
		// Same look, same size: the cached picture comes back.
		Bitmap again = ImageProcessor.ConversionImgColorCache(m_context, true, Fill(Color.BLACK), 8337);
		// The input is black, yet red is above 120, so the cached bright result came back instead
		// of a new conversion.
		assertTrue(Color.red(again.getPixel(5, 5)) > 120);

		filter.deleteAllCacheFilterFile();
		Bitmap fresh = ImageProcessor.ConversionImgColorCache(m_context, true, Fill(Color.BLACK), 8337);
		// With the cache emptied, the black input is converted afresh.
		assertTrue(Color.red(fresh.getPixel(5, 5)) < 120);
	}
}
