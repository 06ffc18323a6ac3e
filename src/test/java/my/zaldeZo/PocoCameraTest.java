/*
 * Checks the main activity's page handling: pages shown by id, popups laid over them, back
 * handling, popup closing with its listener, routing of keys and results to the top page, and the
 * parameter store. Page is a FrameLayout IPage that records each callback's name in m_calls and
 * lets a test decide whether back is consumed. Other tests open a shared picture through content
 * providers standing in for the media store and a file-sharing app. The last test saves Configure,
 * resets its static state and reads it back. setUp builds a fresh activity before each test.
 */
package my.zaldeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

import cn.garmevio.PhotoPicker.PhotoPickerTest;
import cn.garmevio.beautify2.BeautifyPage2;
import cn.garmevio.home.HomePage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PocoCameraTest
{
	/** A page that notes the calls it gets. */
	static class Page extends FrameLayout implements IPage
	{
		ArrayList<String> m_calls = new ArrayList<String>();
		boolean m_keepBack;

		Page(Context context)
		{
			super(context);
		}

		/**
		 * Records the call and returns false, so each callback built on it reports the event as
		 * not handled.
		 */
		private boolean note(String call)
		{
			m_calls.add(call);
			return false;
		}

		public boolean onStart() { return note("start"); }
		public boolean onStop() { return note("stop"); }
		public boolean onResume() { return note("resume"); }
		public boolean onPause() { return note("pause"); }
		/**
		 * Unlike the other callbacks, back returns m_keepBack, so a test can make the page keep
		 * the back key.
		 */
		public boolean onBack() { note("back"); return m_keepBack; }
		public boolean onDestroy() { return note("destroy"); }
		public boolean onActivityKeyUp(int keyCode, KeyEvent event) { return note("keyUp" + keyCode); }
		public boolean onActivityKeyDown(int keyCode, KeyEvent event) { return note("keyDown" + keyCode); }
		public boolean onActivityResult_2(int requestCode, int resultCode, Intent intent) { return note("result" + requestCode); }
		public void onClose() { note("close"); }
		public void onRestore() { note("restore"); }
	}

	private PocoCamera m_act;

	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();

	@Before
	public void setUp()
	{
		m_act = Robolectric.buildActivity(PocoCamera.class).setup().get();
	}

	@Test
	public void backClosesTheTopPageAndRestoresTheOneBelow()
	{
		// Building the activity sets the static main to it.
		assertSame(m_act, PocoCamera.main);
		Page camera = new Page(m_act);
		Page beautify = new Page(m_act);
		Page picker = new Page(m_act);
		// Showing page 2 after page 0 makes 2 current and 0 last and hides page 0; the popup after
		// it has no id, so the current page stays 2.
		m_act.showPage(0, camera, null);
		m_act.showPage(2, beautify, new Object[]{"img"});
		m_act.popupPage(picker);
		assertEquals(2, m_act.getCurrentPage());
		assertEquals(0, m_act.getLastPage());
		assertEquals(View.GONE, camera.getVisibility());
		assertEquals(View.VISIBLE, beautify.getVisibility());

		// a page that takes the back key stays
		picker.m_keepBack = true;
		// With m_keepBack true the popup consumes back and stays attached.
		m_act.onBackPressed();
		assertTrue(picker.getParent() != null);
		picker.m_keepBack = false;
		m_act.onBackPressed();
		assertNull(picker.getParent());
		assertTrue(picker.m_calls.contains("close"));
		assertTrue(beautify.m_calls.contains("restore"));

		// closing a page that has an id takes it off PageStack
		m_act.onBack();
		assertEquals(0, m_act.getCurrentPage());
		assertEquals(2, m_act.getLastPage());
		assertNull(PageStack.getStackInfo(2));
		assertEquals(View.VISIBLE, camera.getVisibility());
		assertFalse(m_act.isFinishing());
		// This press closes page 0 and uncovers the HomePage shown at start; the next press has
		// nothing left to close.
		m_act.onBackPressed();
		// the first page, HomePage, is left; back there ends the activity
		assertFalse(m_act.isFinishing());
		m_act.onBackPressed();
		assertTrue(m_act.isFinishing());
	}

	@Test
	public void closeAllPopupsKeepsThePageAndTellsTheListener()
	{
		final ArrayList<String> closed = new ArrayList<String>();
		// The listener is static, so it is set back to null at the end of the test.
		PocoCamera.setOnTopPageCloseListener(new PocoCamera.OnTopPageCloseListener()
		{
			@Override
			public void onClose(String pageName)
			{
				closed.add(pageName);
			}
		});
		Page home = new Page(m_act);
		Page a = new Page(m_act);
		Page b = new Page(m_act);
		m_act.showPage(1, home, null);
		m_act.popupPage(a);
		m_act.popupPage(b);
		assertEquals(View.VISIBLE, home.getVisibility());

		// closing a popup under the top one tells no one
		m_act.closePopupPage(a);
		assertEquals(0, closed.size());
		// a is pushed again, so closeAllPopupPage closes two popups, each a top page when it
		// closes, and the listener gets two names.
		m_act.popupPage(a);
		m_act.closeAllPopupPage();
		assertNull(a.getParent());
		assertNull(b.getParent());
		assertTrue(home.getParent() != null);
		assertEquals(2, closed.size());
		// The listener receives the closed page's class name, so both entries are Page's.
		assertEquals(Page.class.getName(), closed.get(0));
		// popPopupPage leaves a page that is not a popup
		m_act.popPopupPage();
		assertEquals(1, m_act.getCurrentPage());
		PocoCamera.setOnTopPageCloseListener(null);
	}

	@Test
	public void keysAndResultsReachTheTopPageOnly()
	{
		Page home = new Page(m_act);
		Page top = new Page(m_act);
		m_act.showPage(1, home, null);
		m_act.popupPage(top);
		// A down and an up of KEYCODE_VOLUME_UP (24) should show up in the top page as "keyDown24"
		// and "keyUp24", and the result with code 7 as "result7".
		m_act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		m_act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		m_act.onActivityResult(7, 0, null);
		assertTrue(top.m_calls.contains("keyDown" + KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(top.m_calls.contains("keyUp" + KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(top.m_calls.contains("result7"));
		assertEquals(0, home.m_calls.size());

		// An int stored with put_param reads back unchanged; color_filter, which this test never
		// stores, reads -1.
		m_act.put_param("setting_fix_camera", 1);
		assertEquals(1, m_act.get_param_i("setting_fix_camera"));
		assertEquals(-1, m_act.get_param_i("color_filter"));
	}

	/** Shares one file as apps do through a FileProvider, which knows no _data column. */
	public static class SharingProvider extends PhotoPickerTest.MediaProvider
	{
		/**
		 * Static because the provider is created by Robolectric, so the test sets the file before
		 * the provider opens it.
		 */
		static File s_file;

		@Override
		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order)
		{
			// One row with no columns: the Uri resolves, but there is no _data column to give a
			// path, so the picture has to be read through openFile.
			MatrixCursor cursor = new MatrixCursor(new String[0]);
			cursor.addRow(new Object[0]);
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
		{
			return ParcelFileDescriptor.open(s_file, ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aSharedPictureOpensOnTheBeautifyPage() throws Exception
	{
		// With the media provider on MediaStore's authority, insert returns a Uri whose row holds
		// the file path in DATA.
		Robolectric.setupContentProvider(PhotoPickerTest.MediaProvider.class, MediaStore.AUTHORITY);
		File photo = m_dir.newFile("shared.png");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, photo.getPath());
		Uri uri = m_act.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri);
		// A new activity started with the ACTION_SEND intent should open the beautify page; slot 0
		// of that page's stack info is its parameter map, and "imgs" holds the pictures.
		PocoCamera act = Robolectric.buildActivity(PocoCamera.class, share).setup().get();
		assertTrue(act.getTopPage() instanceof BeautifyPage2);
		HashMap<?, ?> params = (HashMap<?, ?>)PageStack.getStackInfo(PocoCamera.PAGE_BEAUTIFY)[0];
		assertEquals(photo.getPath(), ((RotationImg2[])params.get("imgs"))[0].m_pic);

		// a provider's Uri with no file path: the picture is read into a file of the app's own
		SharingProvider.s_file = photo;
		Robolectric.setupContentProvider(SharingProvider.class, "my.share");
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://my.share/shared.png"));
		act = Robolectric.buildActivity(PocoCamera.class, share).setup().get();
		assertTrue(act.getTopPage() instanceof BeautifyPage2);
		String copy = (String)((RotationImg2[])((HashMap<?, ?>)PageStack.getStackInfo(PocoCamera.PAGE_BEAUTIFY)[0]).get("imgs"))[0].m_pic;
		// The copy must lie under the app's sdcard path and be the same length as the shared file.
		assertTrue(copy.startsWith(Utils.getSdcardPath()));
		assertEquals(photo.length(), new File(copy).length());

		// a file that is not there leaves the home page
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(m_dir.getRoot(), "none.png")));
		act = Robolectric.buildActivity(PocoCamera.class, share).setup().get();
		assertTrue(act.getTopPage() instanceof HomePage);
	}

	@Test
	public void configureKeepsFlagsAndSettingsOverASaveAndReload()
	{
		// This flag reads true before anything clears it.
		assertTrue(Configure.queryHelpFlag("qing_xiaoshiguang_unlock"));
		Configure.clearHelpFlag("qing_xiaoshiguang_unlock");
		Configure.setSinaToken("token");
		Configure.getConfigInfo().boolNoSound = true;
		Configure.getConfigInfo().mFilterColor = 3;
		Configure.setColorTrans(8321, 40);
		Configure.saveConfig(m_act);

		// what a new process finds
		Configure.s_loaded = false;
		Configure.s_clearedFlags.clear();
		Configure.s_values.clear();
		Configure.s_configInfo = new ConfigInfo();
		Configure.readConfig(m_act);
		assertFalse(Configure.isFirstRun());
		assertFalse(Configure.queryHelpFlag("qing_xiaoshiguang_unlock"));
		assertTrue(Configure.queryHelpFlag("beautify_card_unlock_1"));
		assertEquals("token", Configure.getSinaToken());
		assertTrue(Configure.getConfigInfo().boolNoSound);
		assertEquals(3, Configure.getConfigInfo().mFilterColor);
		assertEquals(40, Configure.getColorTrans(8321));
		// Entry 8321 was saved as 40 and reads 40; 8322 was never set and reads 100.
		assertEquals(100, Configure.getColorTrans(8322));

		Configure.clearSinaConfigure();
		// After clearSinaConfigure the token reads null, not an empty string.
		assertNull(Configure.getSinaToken());
	}
}
