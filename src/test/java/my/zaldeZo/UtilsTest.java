package my.zaldeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
	public void tempImagesGetNewNamesUnderTheSdcard()
	{
		String name = Utils.makePhotoName();
		assertTrue(name, name.matches("\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2}_\\d+\\.jpg"));

		Bitmap bmp = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0x80ff0000);
		String png = Utils.saveTempImage(bmp, m_context);
		assertTrue(png, png.startsWith(Utils.getSdcardPath() + "/zaldeZo/appdata/temp/") && png.endsWith(".png"));
		Bitmap back = Utils.decodeAlphaBitmap(png, 1);
		assertEquals(6, back.getWidth());
		assertEquals(0x80, Color.alpha(back.getPixel(2, 2)));

		String jpg = Utils.saveTempImage(bmp, m_context, false);
		assertTrue(jpg, jpg.endsWith(".jpg"));
		String copy = Utils.copyFileTo(jpg, jpg + ".copy");
		assertEquals(new File(jpg).length(), new File(copy).length());
		assertNull(Utils.copyFileTo(jpg + ".missing", jpg + ".copy2"));
		assertNull(Utils.saveTempImage(null, m_context));
	}

	@Test
	public void aStoredTextIsReadWholeWhereOneReadEndsInsideACharacter() throws Exception
	{
		// "ab" and three-byte characters: the first 4 KB read ends inside the 1,365th of them
		StringBuilder text = new StringBuilder("ab");
		for(int i = 0; i < 1400; i++)
		{
			text.append('相');
		}
		File file = File.createTempFile("text", ".json");
		java.nio.file.Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
		assertEquals(text.toString(), cn.garmevio.cameracs.FileUtils.getSDString(file.getPath()));
	}

	@Test
	public void exifOrientationTurnsTheDecodedPicture() throws Exception
	{
		Bitmap bmp = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		String path = Utils.saveTempImage(bmp, m_context, false);
		assertEquals(0, Utils.getJpgRotation(path));
		assertEquals(0, Utils.getJpgRotation(path + ".missing"));

		ExifInterface exif = new ExifInterface(path);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		assertEquals(90, Utils.getJpgRotation(path));

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;
		Bitmap up = Utils.decodeFile(path, opts, true);
		assertEquals(2, up.getWidth());
		assertEquals(4, up.getHeight());
		opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		assertNull(Utils.decodeFile(path, opts, false));
		assertEquals(8, opts.outWidth);

		Bitmap scaled = Utils.scaleBitmap(bmp, 16, 2, Bitmap.Config.ARGB_8888);
		assertEquals(16, scaled.getWidth());
		assertEquals(2, scaled.getHeight());
		assertFalse(bmp.isRecycled());
	}
}
