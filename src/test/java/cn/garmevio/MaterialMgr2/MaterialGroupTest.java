/*
 * Checks that a make-up set downloaded from the material centre's group list opens in beautify.
 * setUp resets the make-up state, starts the server, builds the activity, then waits until theme
 * 14 and the unlock config have come from the server; tearDown stops the server and resets again.
 * The test puts one photo in a fake media store, downloads the group of a theme, uses it, picks
 * the photo, and expects beautify on its make-up module with set 1301 chosen first.
 */
package cn.garmevio.MaterialMgr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.garmevio.PhotoPicker.ImageStore;
import cn.garmevio.PhotoPicker.PhotoPickerPage;
import cn.garmevio.PhotoPicker.PhotoPickerTest;
import cn.garmevio.beautify2.BeautifyPage2;
import cn.garmevio.beautify2.BeautyModuleType;
import cn.garmevio.resource.BaseResMgr;
import cn.garmevio.resource.DownloadMgr;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.ResourceMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import my.zaldeZo.NetConfigure;
import my.zaldeZo.PocoCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import resserver.ResServer;

/** The make-up groups of the material centre, as beautify's "more" opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialGroupTest
{
	private ResServer m_server;
	private PocoCamera m_act;

	/** No make-up of the server downloaded yet, as for a new user; so for the tests after too. */
	public static void reset()
	{
		// The make-up folder is deleted, the static make-up list replaced, and the activity's
		// shared downloader made anew, so no download survives from an earlier test.
		new File(ResourceMgr.SDCARD_PATH).delete();
		ResourceMgr.m_makeupComboArr = new ArrayList<MakeupRes>();
		PocoCamera.s_downloader = new DownloadMgr();
	}

	@Before
	public void setUp() throws Exception
	{
		reset();
		m_server = ResServer.Start(ResServer.DefaultRoot());
		m_act = Robolectric.buildActivity(PocoCamera.class).setup().get();
		// the server's themes and unlock config are read
		waitFor(() -> BaseResMgr.GetItem(ResourceMgr.GetAllThemeResArr(), 14) != null && NetConfigure.getNetConfigureInfo().unlockTheme.size() > 0);
	}

	@After
	public void tearDown()
	{
		m_server.Stop();
		reset();
	}

	/**
	 * Up to 200 rounds of idling the main looper and sleeping 50 ms, about 10 s; the final
	 * assertTrue fails the test on timeout.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception
	{
		for(int i = 0; i < 200 && !done.call(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	Object top()
	{
		// The last child of the page frame is the newest page, so this returns the page on top.
		ViewGroup frame = (ViewGroup)((ViewGroup)m_act.findViewById(android.R.id.content)).getChildAt(0);
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	/** The download button of the theme's group, beside its title. */
	TextView openGroup(String theme)
	{
		DownloadMorePage page = new DownloadMorePage(m_act, 4);
		m_act.popupPage(page);
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<View> found = new ArrayList<View>();
		ListView list = (ListView)page.getChildAt(0);
		// A ListView only makes views for rows on screen, so each index is selected and the looper
		// idled before the search. The loop stops at the first match; if no row holds the theme,
		// found.get(0) throws.
		for(int i = 0; i < list.getCount() && found.isEmpty(); i++)
		{
			// its row is scrolled onto the screen
			list.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			page.findViewsWithText(found, theme, View.FIND_VIEWS_WITH_TEXT);
		}
		return (TextView)((ViewGroup)found.get(0).getParent()).getChildAt(1);
	}

	static Object field(BeautifyPage2 page, String name) throws Exception
	{
		// Only fields declared on BeautifyPage2 itself are found, not those of its superclasses.
		java.lang.reflect.Field f = BeautifyPage2.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(page);
	}

	@Test
	public void aDownloadedMakeupIsUsedInBeautify() throws Exception
	{
		// A single 64x48 PNG is written and put in the fake media store; clearCache makes the
		// picker read the store again and see it.
		Robolectric.setupContentProvider(PhotoPickerTest.MediaProvider.class, MediaStore.AUTHORITY);
		File photo = File.createTempFile("photo", ".png");
		Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff806050);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, photo.getPath());
		values.put(MediaStore.Images.Media.DATE_ADDED, 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		ImageStore.clearCache();

		// the server's theme 派对 and its make-up set 1301, open to all
		final TextView download = openGroup("派对");
		download.performClick();
		// The first click starts the download; the wait lasts until the button shows again with
		// its use label, and the second click opens the photo picker.
		waitFor(() -> download.getVisibility() == View.VISIBLE && "马上使用".equals(download.getText().toString()));
		download.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PhotoPickerPage picker = (PhotoPickerPage)top();
		// Clicks cell 0 of each GridView directly under the picker, which chooses the photo.
		for(int i = 0; i < picker.getChildCount(); i++)
		{
			if(picker.getChildAt(i) instanceof GridView)
			{
				((GridView)picker.getChildAt(i)).getChildAt(0).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top() instanceof BeautifyPage2);
		// the page takes its photo and opens on the make-up
		final BeautifyPage2 beautify = (BeautifyPage2)top();
		// The module fields are read only after the page's m_uiEnabled flag turns true.
		waitFor(() -> (Boolean)field(beautify, "m_uiEnabled"));
		assertEquals(BeautyModuleType.MAKEUP, field(beautify, "m_moduleSel"));
		assertEquals(1301, field(beautify, "m_firstDefSelUri"));
	}
}
