/*
 * Drives PocoCamera from the photo picker into BeautifyPage2 on a 64x48 photo placed in a fake
 * media store. It then checks saving, re-beautifying from SavePage, selecting the filter module,
 * and back navigation. Pages sit as children of a frame under android.R.id.content, and top()
 * reads the last one. The page's image work answers asynchronously, so waitFor polls a condition
 * and idles the main looper between polls. m_uiEnabled is the signal that the page is ready.
 */
package cn.garmevio.beautify2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.garmevio.PhotoPicker.ImageStore;
import cn.garmevio.PhotoPicker.PhotoPickerPage;
import cn.garmevio.PhotoPicker.PhotoPickerTest;
import my.Share.SavePage;
import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautifyPage2Test
{
	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();

	/** Runs the main looper until the page's image thread has answered, or fails after 20 s. */
	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception
	{
		// Allows at most 400 polls with a 50 ms sleep each, so about 20 s of sleeping. A condition
		// that is already true returns without idling the looper.
		for(int i = 0; i < 400 && !done.call(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The condition is evaluated once more here, so a timeout fails the test instead of
		// returning silently.
		assertTrue(done.call());
	}

	/** The page on top of PocoCamera's page frame. */
	private static Object top(PocoCamera camera)
	{
		// Assumes the first child of the content view is the page frame, and that the last child
		// of the frame is the visible page.
		android.view.ViewGroup content = camera.findViewById(android.R.id.content);
		android.view.ViewGroup frame = (android.view.ViewGroup)content.getChildAt(0);
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	/**
	 * Presses back on the beautify page on top each time it takes clicks (a popup that it shows
	 * closes first) until its image thread has closed it.
	 */
	public static void backOut(final PocoCamera camera) throws Exception
	{
		final BeautifyPage2 page = (BeautifyPage2)top(camera);
		waitFor(() -> {
			// Presses back only while this page is on top and enabled, so no press lands while the
			// page is busy. A popup takes one press and the page closes on a later one.
			if(top(camera) == page && page.m_uiEnabled)
			{
				camera.onBackPressed();
			}
			return top(camera) != page;
		});
	}

	/** The photo, 64x48, in the picker's media store. */
	private BufferedImage m_img;

	/** Opens BeautifyPage2 from PocoCamera on the photo chosen in the picker, ready for use. */
	private BeautifyPage2 openPage(PocoCamera camera) throws Exception
	{
		// Registers the test media provider under the MediaStore authority, so both the insert
		// below and the picker's query go through it.
		Robolectric.setupContentProvider(PhotoPickerTest.MediaProvider.class, MediaStore.AUTHORITY);
		File photo = m_dir.newFile("photo.png");
		m_img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for(int i = 0; i < 64 * 48; i++)
		{
			// Pixel i is at x = i % 64, y = i / 64, and its blue channel grows with x. For
			// example, i = 65 is (1, 1) with colour 0x806051.
			m_img.setRGB(i % 64, i / 64, 0x806050 + (i % 64));
		}
		ImageIO.write(m_img, "png", photo);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, photo.getPath());
		values.put(MediaStore.Images.Media.DATE_ADDED, 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// Clears the picker's image cache before the picker opens.
		ImageStore.clearCache();

		camera.onMainBeautify();
		shadowOf(Looper.getMainLooper()).idle();
		PhotoPickerPage picker = (PhotoPickerPage)top(camera);
		// Clicks the first cell of every GridView inside the picker, which is the inserted photo.
		for(int i = 0; i < picker.getChildCount(); i++)
		{
			if(picker.getChildAt(i) instanceof android.widget.GridView)
			{
				((android.widget.GridView)picker.getChildAt(i)).getChildAt(0).performClick();
			}
		}
		// Lets the click's switch to the beautify page run before top() is read.
		shadowOf(Looper.getMainLooper()).idle();

		final BeautifyPage2 page = (BeautifyPage2)top(camera);
		waitFor(() -> page.m_uiEnabled);
		return page;
	}

	@Test
	public void beautifiesAChosenPhotoAndSavesIt() throws Exception
	{
		final PocoCamera camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		final BeautifyPage2 page = openPage(camera);
		page.m_okBtn.performClick();
		waitFor(() -> top(camera) instanceof SavePage);

		File[] saved = new File(Configure.getSavePath()).listFiles((dir, name) -> name.endsWith(".jpg"));
		assertEquals(1, saved.length);
		android.graphics.Bitmap out = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
		// Compares the pixel count rather than width and height.
		assertEquals(64 * 48, out.getWidth() * out.getHeight());
		// the page changed the photo: far more than the JPEG's own rounding
		long diff = 0;
		for(int i = 0; i < 64 * 48; i++)
		{
			int a = m_img.getRGB(i % 64, i / 64);
			// Indexes the output with its own width, so pixels line up with m_img only when that
			// width is 64.
			int b = out.getPixel(i % out.getWidth(), i / out.getWidth());
			for(int shift = 0; shift < 24; shift += 8)
			{
				// Shifts 0, 8 and 16 sum the blue, green and red differences; alpha is left out.
				diff += Math.abs((a >> shift & 0xff) - (b >> shift & 0xff));
			}
		}
		// The threshold is 64*48*3*4 = 36864, an average difference above 4 per channel per pixel.
		assertTrue(diff > 64 * 48 * 3 * 4);

		// beautify the saved photo again from SavePage: the result is saved over it
		java.lang.reflect.Field beautify = SavePage.class.getDeclaredField("mBeautify");
		beautify.setAccessible(true);
		((android.view.View)beautify.get(top(camera))).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final BeautifyPage2 again = (BeautifyPage2)top(camera);
		waitFor(() -> again.m_uiEnabled);
		again.m_okBtn.performClick();
		// Waits for a SavePage that is no longer the second beautify page.
		waitFor(() -> top(camera) instanceof SavePage && top(camera) != again);
		// Still one JPEG: the second save replaced the first.
		assertEquals(1, new File(Configure.getSavePath()).listFiles((dir, name) -> name.endsWith(".jpg")).length);
	}

	@Test
	public void theFilterModuleAskedForOpensTheFilterTab() throws Exception
	{
		final PocoCamera camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		final BeautifyPage2 page = openPage(camera);
		// Selects the filter module with 0 as the second argument; the idle lets the switch
		// finish.
		page.setSelect(BeautyModuleType.FILTER.GetValue(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BeautyModuleType.FILTER, page.m_moduleSel);
	}

	@Test
	public void backFromTheSavePageBeautifiesOnAndBackLeavesForHome() throws Exception
	{
		final PocoCamera camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		final BeautifyPage2 page = openPage(camera);
		page.m_okBtn.performClick();
		waitFor(() -> top(camera) instanceof SavePage);

		// SavePage's back: the page is there again with its picture, and saves once more
		java.lang.reflect.Field back = SavePage.class.getDeclaredField("mBack");
		back.setAccessible(true);
		((android.view.View)back.get(top(camera))).performClick();
		// Back returns to the same page instance, whose bitmap the next line checks is still
		// usable.
		assertTrue(top(camera) == page);
		waitFor(() -> page.m_uiEnabled);
		assertTrue(!page.m_view.m_img.m_bmp.isRecycled());
		page.m_okBtn.performClick();
		waitFor(() -> top(camera) instanceof SavePage);
		// Two files this time: saving again after back adds a file instead of replacing it.
		assertEquals(2, new File(Configure.getSavePath()).listFiles((dir, name) -> name.endsWith(".jpg")).length);

		((android.view.View)back.get(top(camera))).performClick();
		waitFor(() -> page.m_uiEnabled);
		camera.onBackPressed();
		waitFor(() -> top(camera) instanceof cn.garmevio.home.HomePage);
	}
}
