package my.Gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifDecoderTest
{
	private static class Status implements GifAction
	{
		boolean ok;
		int frames;

		public void parseOk(boolean parseStatus, int frameIndex)
		{
			if(frameIndex == -1)
			{
				ok = parseStatus;
			}
			else
			{
				frames = frameIndex;
			}
		}
	}

	private static Status decode(GifDecoder dec, Status st) throws Exception
	{
		dec.start();
		dec.join(10000);
		return st;
	}

	@Test
	public void decodesAnotherEncodersInterlacedImagePixelForPixel() throws Exception
	{
		// Java's GIF writer writes interlaced images with codes that grow past the first table
		BufferedImage img = new BufferedImage(37, 23, BufferedImage.TYPE_INT_RGB);
		int[] colours = {0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0x00ffff, 0xffffff};
		for(int y = 0; y < 23; y++)
		{
			for(int x = 0; x < 37; x++)
			{
				img.setRGB(x, y, colours[(x * 7 + y * 3 + x * y) % colours.length]);
			}
		}
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		assertTrue(ImageIO.write(img, "gif", gif));
		byte[] data = gif.toByteArray();

		Status st = new Status();
		GifDecoder dec = new GifDecoder(data, st);
		decode(dec, st);
		assertTrue(st.ok);
		assertEquals(1, dec.getFrameCount());
		assertEquals(37, dec.width);
		assertEquals(23, dec.height);
		Bitmap out = dec.getImage();
		for(int y = 0; y < 23; y++)
		{
			for(int x = 0; x < 37; x++)
			{
				assertEquals("pixel " + x + "," + y, 0xff000000 | img.getRGB(x, y), out.getPixel(x, y));
			}
		}
	}

	@Test
	public void dataThatIsNoGifFails() throws Exception
	{
		Status st = new Status();
		GifDecoder dec = new GifDecoder("PNG not a gif".getBytes("UTF-8"), st);
		st.ok = true;
		decode(dec, st);
		assertFalse(st.ok);
		assertEquals(0, dec.getFrameCount());
	}
}
