/*
 * Tests the save page that follows an editing page. Each test builds a PocoCamera, calls
 * onProcessComplete with a 64×48 bitmap and an EffectInfo as an editing page does on save, then
 * idles the main looper so the save runs. The tests check the JPEG written to the save folder, its
 * toast, the button layout and the thumbnail's tap into the image browser. They also cover the
 * failure path when a file blocks the folder, the jane entry's download link from the local
 * server, and that beautifying a saved photo again leaves it untouched while the next job writes a
 * new file.
 */
package my.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;

import cn.garmevio.beautify2.BeautifyPage2Test;
import cn.garmevio.puzzles.JaneEntry;
import my.zaldeZo.Configure;
import my.zaldeZo.EffectInfo;
import my.zaldeZo.ImageBrowserActivity;
import my.zaldeZo.PocoCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavePageTest
{
	/** What an editing page hands on when its save button is pressed. */
	private HashMap<String, Object> edited()
	{
		// A solid red 64×48 picture; its width and colour are checked again after decoding the
		// saved file.
		Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		EffectInfo info = new EffectInfo();
		info.effect = 8320;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("img", bmp);
		params.put("effect_info", info);
		return params;
	}

	private ImageView thumbOf(SavePage page)
	{
		// The thumbnail is the first child of the page's first child. A failed save leaves its
		// drawable null.
		return (ImageView)((ViewGroup)page.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void anEditedPhotoIsSavedInThePhotoFolderAndShown()
	{
		PocoCamera act = Robolectric.buildActivity(PocoCamera.class).setup().get();
		act.onProcessComplete(edited());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(PocoCamera.PAGE_SAVE, act.getCurrentPage());
		File[] files = new File(Configure.getSavePath()).listFiles();
		// Exactly one file is expected in the save folder: the one just written.
		assertEquals(1, files.length);
		String path = files[0].getAbsolutePath();
		assertTrue(path.endsWith(".jpg"));
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decoding only the bounds gives the MIME type and size without reading the pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		assertEquals("image/jpeg", opts.outMimeType);
		assertEquals(64, opts.outWidth);
		assertEquals("文件已保存至:" + path, ShadowToast.getTextOfLatestToast());

		// the four buttons under the picture lie side by side within the screen
		SavePage page = findPage(act);
		ViewGroup buttons = (ViewGroup)((ViewGroup)page.getChildAt(0)).getChildAt(2);
		// The fourth button is taken as the last child, so any views between index 2 and the end
		// are not checked.
		View[] four = {buttons.getChildAt(0), buttons.getChildAt(1), buttons.getChildAt(2), buttons.getChildAt(buttons.getChildCount() - 1)};
		assertTrue(four[0].getLeft() >= 0 && four[3].getRight() <= buttons.getWidth());
		for(int i = 1; i < 4; i++)
		{
			// Each button must end at or before the next one begins, so none overlap.
			assertTrue(four[i - 1].getRight() <= four[i].getLeft());
		}

		// a tap on the picture shows it whole
		ImageView thumb = thumbOf(page);
		assertNotNull(thumb.getDrawable());
		// The tap should start ImageBrowserActivity with the saved file's path under "pic".
		thumb.performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(ImageBrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(path, intent.getStringExtra("pic"));
	}

	@Test
	public void withNoWritableFolderSavePageSaysTheSaveFailed() throws Exception
	{
		PocoCamera act = Robolectric.buildActivity(PocoCamera.class).setup().get();
		// a file where the photo folder should be: no folder can be made there
		File folder = new File(Configure.getDefaultSavePath());
		folder.getParentFile().mkdirs();
		// createNewFile returns true only if nothing existed at that path. With a plain file
		// there, no folder can be created at the save path.
		assertTrue(folder.createNewFile());

		act.onProcessComplete(edited());
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(folder.isDirectory());
		assertEquals("保存文件失败", ShadowToast.getTextOfLatestToast());
		SavePage page = findPage(act);
		assertNull(thumbOf(page).getDrawable());
	}

	@Test
	public void thePuzzleButtonOfAServedJaneEntryLeadsToItsDownload() throws Exception
	{
		ResServer server = ResServer.Start(ResServer.DefaultRoot());
		try
		{
			// the entry's banner comes with the server's list, read at the start
			PocoCamera act = Robolectric.buildActivity(PocoCamera.class).setup().get();
			// Polls up to 400 times at 20 ms, about 8 s, for the banner resource. The loop ends
			// quietly if it never arrives, and the checks below decide.
			for(int i = 0; i < 400 && JaneEntry.s_img_res == null; i++)
			{
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			act.onProcessComplete(edited());
			shadowOf(Looper.getMainLooper()).idle();
			SavePage page = findPage(act);
			((ViewGroup)((ViewGroup)page.getChildAt(0)).getChildAt(2)).getChildAt(2).performClick();
			// the entry's picture, as the app is not installed, opens its download
			((ViewGroup)page.getChildAt(page.getChildCount() - 1)).getChildAt(0).performClick();
			// The third button opens a panel as the page's last child. A tap on that panel's first
			// child, the entry's picture, should start a view of the download address.
			assertEquals("http://app.example/jane/share.php", shadowOf(act).getNextStartedActivity().getDataString());
		}
		finally
		{
			// Stops the server even when an assertion fails, as this test starts it itself.
			server.Stop();
		}
	}

	@Test
	public void aSavedPhotoBeautifiedAgainAndLeftStaysAsTheNextJobSavesANewOne() throws Exception
	{
		PocoCamera act = Robolectric.buildActivity(PocoCamera.class).setup().get();
		act.onProcessComplete(edited());
		shadowOf(Looper.getMainLooper()).idle();
		// The first save's path, kept to check later that its pixels are still red.
		String saved = new File(Configure.getSavePath()).listFiles()[0].getAbsolutePath();
		// the save page's beautify opens the saved photo again; the user leaves it unsaved
		((ViewGroup)((ViewGroup)findPage(act).getChildAt(0)).getChildAt(2)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PocoCamera.PAGE_BEAUTIFY, act.getCurrentPage());
		// Leaves the beautify page without saving, using a helper from another test class.
		BeautifyPage2Test.backOut(act);
		assertEquals(PocoCamera.PAGE_SAVE, act.getCurrentPage());

		// the next job's picture is a new photo
		HashMap<String, Object> next = edited();
		((Bitmap)next.get("img")).eraseColor(Color.BLUE);
		act.onProcessComplete(next);
		shadowOf(Looper.getMainLooper()).idle();
		// A second file shows the blue job was saved as a new file, not written over the first.
		assertEquals(2, new File(Configure.getSavePath()).listFiles().length);
		// The threshold on the red channel allows for JPEG changing exact values; a red channel
		// above 200 shows the first photo was not replaced with blue.
		assertTrue(Color.red(BitmapFactory.decodeFile(saved).getPixel(10, 10)) > 200);
	}

	private SavePage findPage(PocoCamera act)
	{
		// The page on top is the content frame's last child.
		ViewGroup frame = (ViewGroup)((ViewGroup)act.findViewById(android.R.id.content)).getChildAt(0);
		return (SavePage)frame.getChildAt(frame.getChildCount() - 1);
	}
}
