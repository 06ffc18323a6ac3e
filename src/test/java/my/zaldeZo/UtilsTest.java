/*
 * Robolectric tests, run with native graphics so bitmaps hold real pixels, check two things. One
 * is that a stored UTF-8 text comes back whole even when a fixed-size read splits a character. The
 * other is that the image helpers read a JPEG's EXIF orientation, decode with it applied, and
 * scale to a given size.
 */
package my.zaldeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest
{
	private final Context m_context = RuntimeEnvironment.getApplication();

	@Test
	public void aStoredTextIsReadWholeWhereOneReadEndsInsideACharacter() throws Exception
	{
		// "ab" and three-byte characters: the first 4 KB read ends inside the 1,365th of them
		StringBuilder text = new StringBuilder("ab");
		// The file is 2 + 1400 × 3 = 4202 bytes, so it needs a second read.
		for(int i = 0; i < 1400; i++)
		{
			text.append('相');
		}
		File file = File.createTempFile("text", ".json");
		java.nio.file.Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
		// If each read were decoded on its own, the split character would turn into replacement
		// characters and this equality would fail.
		assertEquals(text.toString(), cn.garmevio.cameracs.FileUtils.getSDString(file.getPath()));
	}

	@Test
	public void exifOrientationTurnsTheDecodedPicture() throws Exception
	{
		Bitmap bmp = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		String path = Utils.saveTempImage(bmp, m_context, false);
		// A freshly saved picture carries no orientation tag, and a file that does not exist gives
		// 0 too, without throwing.
		assertEquals(0, Utils.getJpgRotation(path));
		assertEquals(0, Utils.getJpgRotation(path + ".missing"));

		ExifInterface exif = new ExifInterface(path);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		assertEquals(90, Utils.getJpgRotation(path));

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;
		// The picture is 8 × 4. Sampling by 2 gives 4 × 2, and the quarter turn asked for by true
		// makes it 2 × 4.
		Bitmap up = Utils.decodeFile(path, opts, true);
		assertEquals(2, up.getWidth());
		assertEquals(4, up.getHeight());
		opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With false and bounds only, the width is the stored, unturned 8.
		assertNull(Utils.decodeFile(path, opts, false));
		assertEquals(8, opts.outWidth);

		Bitmap scaled = Utils.scaleBitmap(bmp, 16, 2, Bitmap.Config.ARGB_8888);
		assertEquals(16, scaled.getWidth());
		assertEquals(2, scaled.getHeight());
		// Scaling leaves the source bitmap usable.
		assertFalse(bmp.isRecycled());
	}
}
