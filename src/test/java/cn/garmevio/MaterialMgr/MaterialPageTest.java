/*
 * Drives the material centre end to end in Robolectric against a local resource server that each
 * test starts. A test opens the centre through the home page's inApp command, clicks into a kind's
 * list, then waits for the rows the server feeds it. reset runs before and after each test and
 * wipes shared static state: template files on disk, the cached template list, the deleted set and
 * the downloader singleton. find walks views by class, item picks a row by its title, and waitFor
 * pumps the main looper while background downloads run.
 */
package cn.garmevio.MaterialMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.TemplateUpdate.HaiBaoMgrView;
import cn.garmevio.TemplateUpdate.HaiBaoUpdate;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.puzzles.PolygonTemplateResource;

import java.io.File;
import java.lang.reflect.Field;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import my.zaldeZo.ImageButton;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import resserver.ResServer;

/**
 * Native graphics mode lets decoded thumbnails give real bitmaps, which the thumbnail test reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialPageTest
{
	/**
	 * Started in setUp and stopped in tearDown; the last test stops it first so the list's update
	 * check has no server to reach.
	 */
	private ResServer m_server;
	private PocoCamera m_act;

	/** No template downloaded or deleted yet, and the downloader made anew; so for the tests after. */
	static void reset() throws Exception
	{
		// listFiles gives null when the folder does not exist, so the loop condition checks for
		// null before reading the length.
		File[] files = new File(Utils.getSdcardPath() + "/zaldeZo/appdata/templates").listFiles();
		for(int i = 0; files != null && i < files.length; i++)
		{
			files[i].delete();
		}
		// Reflection sets the static template list to null, so no entry from an earlier test is
		// left in memory.
		Field list = PolygonTemplateResource.class.getDeclaredField("s_templates");
		list.setAccessible(true);
		list.set(null, null);
		// The deleted set is emptied, so a template deleted in one test can be stored again by a
		// later test's background update.
		Field deleted = PolygonTemplateResource.class.getDeclaredField("s_deleted");
		deleted.setAccessible(true);
		((ArrayList<?>)deleted.get(null)).clear();
		// With the singleton dropped, a listener that one test adds is not left on the downloader
		// that the next test uses.
		HaiBaoUpdate.instance = null;
	}

	@Before
	public void setUp() throws Exception
	{
		// Reset before the server starts and the activity is built, so no leftover template is on
		// disk when the page first loads.
		reset();
		m_server = ResServer.Start(ResServer.DefaultRoot());
		m_act = Robolectric.buildActivity(PocoCamera.class).setup().get();
	}

	@After
	public void tearDown() throws Exception
	{
		m_server.Stop();
		reset();
	}

	/**
	 * Up to 200 rounds: each round advances the main looper's clock by 50 ms and sleeps 20 ms of
	 * real time so background threads can work. That is about 10 s of looper time at most. The
	 * condition is checked before each round, and the final assertTrue fails the test if it never
	 * became true.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception
	{
		for(int i = 0; i < 200 && !done.call(); i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/** The views of this class under view, in order. */
	static <T> ArrayList<T> find(View view, Class<T> type, ArrayList<T> out)
	{
		if(type.isInstance(view))
		{
			out.add(type.cast(view));
		}
		// The instanceof test in the loop condition stops the walk at leaf views; since a match is
		// added before its children, get(0) gives the outermost or first match in layout order.
		for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
		{
			find(((ViewGroup)view).getChildAt(i), type, out);
		}
		return out;
	}

	/** The home page's material entry opens the material centre; its rows are the kinds. */
	MaterialPage open() throws Exception
	{
		// The command is handled as the home page's entry would handle it, and idle runs the UI
		// work it posts.
		BannerCore2.ExecuteCommand("inApp://?goto_page=online_resources");
		shadowOf(Looper.getMainLooper()).idle();
		// The content view's first child holds the stacked pages; its last child is the newest,
		// here the material page just opened.
		ViewGroup frame = (ViewGroup)((ViewGroup)m_act.findViewById(android.R.id.content)).getChildAt(0);
		return (MaterialPage)frame.getChildAt(frame.getChildCount() - 1);
	}

	/** Opens the poster templates' list, the first kind. */
	HaiBaoMgrView openTemplates(MaterialPage page)
	{
		// The first ScrollView's child holds one row per kind; row 0 opens the template list,
		// which is then looked up under the page.
		ViewGroup rows = (ViewGroup)find(page, ScrollView.class, new ArrayList<ScrollView>()).get(0).getChildAt(0);
		rows.getChildAt(0).performClick();
		return find(page, HaiBaoMgrView.class, new ArrayList<HaiBaoMgrView>()).get(0);
	}

	static ResThumbItem item(View list, String name)
	{
		// Returns the first visible row whose first TextView, its title, equals name; hidden rows
		// don't count, and null means no such row.
		for(ResThumbItem item : find(list, ResThumbItem.class, new ArrayList<ResThumbItem>()))
		{
			if(item.getVisibility() == View.VISIBLE && name.contentEquals(find(item, TextView.class, new ArrayList<TextView>()).get(0).getText()))
			{
				return item;
			}
		}
		return null;
	}

	@Test
	public void listsAKindsMaterialsWithThumbnails() throws Exception
	{
		MaterialPage page = open();
		final HaiBaoMgrView list = openTemplates(page);
		// Both rows come from the server's list, so the wait also covers the network fetch.
		waitFor(() -> item(list, "Strips") != null && item(list, "Lost picture") != null);
		ImageView thumb = find(item(list, "Strips"), ImageView.class, new ArrayList<ImageView>()).get(0);
		// The cast fails if the drawable is not a bitmap, and the bitmap must be non-null, so this
		// checks that the thumbnail really loaded.
		assertNotNull(((BitmapDrawable)thumb.getDrawable()).getBitmap());

		// back leaves the list for the kinds, then the material centre
		m_act.onBackPressed();
		// The first back removes the list view from the page, and the second takes the page itself
		// off the screen.
		assertEquals(0, find(page, HaiBaoMgrView.class, new ArrayList<HaiBaoMgrView>()).size());
		m_act.onBackPressed();
		assertTrue(page.getParent() == null);
	}

	static PolygonTemplateResource.TemplateInfo stored(int id)
	{
		// Only entries with restype 1 match; null when the id is not stored.
		for(PolygonTemplateResource.TemplateInfo info : PolygonTemplateResource.getTemplates())
		{
			if(info.id == id && info.restype == 1)
			{
				return info;
			}
		}
		return null;
	}

	static String status(ResThumbItem item)
	{
		// The row's second TextView holds the status; while it is hidden this returns "", so a
		// waitFor comparing against a status stays false.
		TextView text = find(item, TextView.class, new ArrayList<TextView>()).get(1);
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
	}

	@Test
	public void downloadShowsProgressThenTheTemplateIsLocalAndOnDisk() throws Exception
	{
		// The listener is added before the list opens, so every progress callback of the download
		// is recorded.
		final ArrayList<Integer> progress = new ArrayList<Integer>();
		HaiBaoUpdate.getInstance().addDownloadListener(new ResDownloader.OnDownloadListener()
		{
			public void onDownloadBegin(ResBase res) {}
			public void onDownloadComplete(ResBase[] ress, int total) {}
			public void onDownloadProgress(ResBase res, int total, int index) { progress.add(res.progress); }
			public void onDownloadedOne(ResBase res) {}
		});
		MaterialPage page = open();
		final HaiBaoMgrView list = openTemplates(page);
		waitFor(() -> item(list, "Strips") != null);
		final ResThumbItem strips = item(list, "Strips");
		// The row must be checked before the list's view with id 156 is clicked; the wait then
		// lasts until the row's status text changes.
		strips.performClick();
		assertTrue(strips.isChecked());
		list.findViewById(156).performClick();
		waitFor(() -> "已下载".equals(status(strips)));
		assertTrue(progress.size() > 0);

		// The stored entry for id 101 gives file paths; templates.get(3) needs at least four
		// template entries, and both its picture and the thumbnail must exist as files.
		PolygonTemplateResource.TemplateInfo info = stored(101);
		assertTrue(new File((String)info.thumb).isFile());
		assertTrue(new File((String)info.templates.get(3).pic3_4).isFile());
		// the manage page lists it as downloaded
		find(page, ImageButton.class, new ArrayList<ImageButton>()).get(0).performClick();
		assertNotNull(item(list, "Strips"));
		assertEquals(null, item(list, "Lost picture"));
	}

	@Test
	public void aBackgroundIsDownloadedWithItsPicture() throws Exception
	{
		ViewGroup rows = (ViewGroup)find(open(), ScrollView.class, new ArrayList<ScrollView>()).get(0).getChildAt(0);
		rows.getChildAt(3).performClick();
		// The background list is searched from the root view, not from the page; row 3 of the
		// kinds opens it.
		final ResMgrBaseView list = find(rows.getRootView(), cn.garmevio.BackgroundUpdate.BackgroundMgrView.class, new ArrayList<cn.garmevio.BackgroundUpdate.BackgroundMgrView>()).get(0);
		waitFor(() -> item(list, "Sky") != null && item(list, "Grass") != null);
		final ResThumbItem sky = item(list, "Sky");
		sky.performClick();
		list.findViewById(156).performClick();
		waitFor(() -> "已下载".equals(status(sky)));
		// The first stored background must be id 501, with both its thumbnail and picture files on
		// disk.
		my.zaldeZo.BackgroundInfo stored = my.zaldeZo.Configure.getBackgrounds()[0];
		assertEquals(501, stored.id);
		assertTrue(new File((String)stored.thumb).isFile() && new File((String)stored.pic).isFile());
	}

	@Test
	public void deletedTemplatesLeaveListAndDiskAndAreNotFetchedAgain() throws Exception
	{
		MaterialPage page = open();
		final HaiBaoMgrView list = openTemplates(page);
		waitFor(() -> item(list, "Lost picture") != null);
		// the background update stores the templates: 101 whole, 102 (type 2) its thumbnail only
		PolygonTemplateResource.setAvailableTemplateCount(-1);
		HaiBaoUpdate.getInstance().bgUpdate();
		waitFor(() -> PolygonTemplateResource.getAvailableTemplateCount() >= 0);
		// The thumbnail's path is kept before deletion, so the test can check afterwards that the
		// file is gone.
		final String thumb = (String)stored(102).thumb;
		assertTrue(new File(thumb).isFile());

		// On the stored list, "Lost picture" is selected and the view with id 157 clicked; the
		// row, the stored entry and the thumbnail file must all go, while "Strips" stays.
		find(page, ImageButton.class, new ArrayList<ImageButton>()).get(0).performClick();
		item(list, "Lost picture").performClick();
		list.findViewById(157).performClick();
		assertEquals(null, item(list, "Lost picture"));
		assertNotNull(item(list, "Strips"));
		assertEquals(null, stored(102));
		assertFalse(new File(thumb).exists());

		// nor does the next background update fetch it again
		PolygonTemplateResource.setAvailableTemplateCount(-1);
		HaiBaoUpdate.getInstance().bgUpdate();
		waitFor(() -> PolygonTemplateResource.getAvailableTemplateCount() >= 0);
		assertEquals(null, stored(102));
	}

	@Test
	public void withoutTheServerTheListSaysTheCheckFailed() throws Exception
	{
		// The server is stopped before the centre opens, so the list's first update check fails.
		m_server.Stop();
		final HaiBaoMgrView list = openTemplates(open());
		final ArrayList<View> found = new ArrayList<View>();
		waitFor(() ->
		{
			// findViewsWithText appends to found on every round, so the size check only needs one
			// match to turn true.
			list.findViewsWithText(found, "(检查更新失败,请重试)", View.FIND_VIEWS_WITH_TEXT);
			return found.size() > 0;
		});
		assertEquals(View.VISIBLE, found.get(0).getVisibility());
		assertEquals("检查更新失败,请重试", ShadowToast.getTextOfLatestToast());
	}
}
