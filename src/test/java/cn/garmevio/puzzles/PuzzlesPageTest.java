/*
 * Tests the puzzle pages end to end. Three 120×90 photos in red, green and blue are stored in a
 * fake media provider, a local ResServer is started, and the static template, background and
 * selection state is reset. open builds a PocoCamera activity, starts the puzzles entry from the
 * home view's callback and chooses photos in the picker. The template and freedom pages are driven
 * by clicks and touches, then the save button writes one JPEG. assertColor checks that JPEG at
 * fractional positions. Private fields are read by reflection up the class chain.
 */
package cn.garmevio.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import cn.garmevio.MaterialMgr.ResThumbItem;
import cn.garmevio.PhotoPicker.ImageStore;
import cn.garmevio.PhotoPicker.PhotoPickerPage;
import cn.garmevio.PhotoPicker.PhotoPickerTest;
import cn.garmevio.TemplateUpdate.HaiBaoMgrView;
import cn.garmevio.TemplateUpdate.HaiBaoUpdate;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.home.HomePageView3;
import cn.garmevio.resource.BannerRes;
import cn.garmevio.resource.BannerResMgr;
import cn.garmevio.tsv.FastItemList;
import my.Share.SavePage;
import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzlesPageTest
{
	/** The three photos: red, green, blue. */
	private static final int[] COLORS = {0xdd2222, 0x22dd22, 0x2222dd};

	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();
	/**
	 * Built by open, or directly by a test that needs an earlier start.
	 */
	private PocoCamera m_act;
	private ResServer m_server;
	private PhotoPickerTest.MediaProvider m_provider;

	@Before
	public void setUp() throws Exception
	{
		m_provider = Robolectric.setupContentProvider(PhotoPickerTest.MediaProvider.class, MediaStore.AUTHORITY);
		for(int i = 0; i < COLORS.length; i++)
		{
			File file = m_dir.newFile("photo" + i + ".png");
			write(file, COLORS[i]);
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, file.getPath());
			// Dates fall as the index rises. The tests pick grid cells by index and expect cell i
			// to be photo i.
			values.put(MediaStore.Images.Media.DATE_ADDED, 100 - i);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		// Makes the picker read the provider again, not an earlier test's photos.
		ImageStore.clearCache();
		// no template downloaded yet; the page opens on the template puzzle with no background
		File[] files = new File(Utils.getSdcardPath() + "/zaldeZo/appdata/templates").listFiles();
		// listFiles returns null when the folder does not exist, and the loop guards against that.
		for(int i = 0; files != null && i < files.length; i++)
		{
			files[i].delete();
		}
		// Nulling the static template list makes it be built again for this test.
		Field list = PolygonTemplateResource.class.getDeclaredField("s_templates");
		list.setAccessible(true);
		list.set(null, null);
		HaiBaoUpdate.instance = null;
		Field bks = Configure.class.getDeclaredField("s_backgrounds");
		bks.setAccessible(true);
		bks.set(null, new ArrayList<Object>());
		// Static choices that an earlier test may have changed are set back to fixed starting
		// values.
		PuzzlesPage.s_classSel = 16385;
		FreedomPage.s_bk_uri = -16;
		FreedomPage.s_bk_res = null;
		m_server = ResServer.Start(ResServer.DefaultRoot());
	}

	@After
	public void tearDown()
	{
		m_server.Stop();
		m_provider.shutdown();
	}

	private static void write(File file, int color) throws Exception
	{
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		for(int i = 0; i < 120 * 90; i++)
		{
			// i % 120 is the column and i / 120 the row, so every one of the 10800 pixels gets the
			// colour.
			img.setRGB(i % 120, i / 120, color);
		}
		ImageIO.write(img, "png", file);
	}

	private static void waitFor(Callable<Boolean> done) throws Exception
	{
		for(int i = 0; i < 400 && !done.call(); i++)
		{
			// Each round moves the looper clock on 50 ms and sleeps 20 ms of real time. Up to 400
			// rounds lets both delayed tasks and background threads make progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	private static Object field(Object obj, String name) throws Exception
	{
		// Private fields declared by a superclass are found by walking up the chain.
		// NoSuchFieldException is thrown only after Object.
		for(Class<?> c = obj.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(obj);
			}
			catch(NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static <T> T find(View view, Class<T> type)
	{
		// Depth-first search in child order. The view itself is checked before its children, and
		// null is returned when nothing matches.
		if(type.isInstance(view))
		{
			return type.cast(view);
		}
		for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
		{
			T out = find(((ViewGroup)view).getChildAt(i), type);
			if(out != null)
			{
				return out;
			}
		}
		return null;
	}

	private Object top()
	{
		ViewGroup frame = (ViewGroup)((ViewGroup)m_act.findViewById(android.R.id.content)).getChildAt(0);
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	/** The picker's photos at these places are tapped, then its choose button. */
	private void choose(int... photos) throws Exception
	{
		PhotoPickerPage picker = (PhotoPickerPage)top();
		GridView grid = find(picker, GridView.class);
		for(int i : photos)
		{
			// Only the cells the grid has laid out are children, and a click toggles a photo. With
			// three photos already chosen, choose(2) drops the blue one.
			grid.getChildAt(i).performClick();
		}
		((View)field(picker, "m_chooseBtn")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The home page's puzzles entry, with these photos chosen. */
	private PuzzlesPage open(int... photos) throws Exception
	{
		// Each open builds a new activity. The home view's callback is then invoked with the
		// puzzles entry's code, and the picker opens.
		m_act = Robolectric.buildActivity(PocoCamera.class).setup().get();
		((HomePageView3.Callback)field(top(), "m_cb")).OnClick(2048);
		shadowOf(Looper.getMainLooper()).idle();
		choose(photos);
		return (PuzzlesPage)top();
	}

	/** Taps the select page's template with this id. */
	private void chooseTemplate(final PolygonTemplateSelectPage select, final int id) throws Exception
	{
		final ListView list = find(select, ListView.class);
		// Rows are built asynchronously, so the search repeats until a thumb whose template has
		// this id is found and its view at the same index j is clicked.
		waitFor(() -> {
			for(int i = 0; i < list.getChildCount(); i++)
			{
				ArrayList<?> thumbs = (ArrayList<?>)field(field(list.getChildAt(i), "mItemInfo"), "thumbs");
				for(int j = 0; j < thumbs.size(); j++)
				{
					if(((PolygonTemplate)field(thumbs.get(j), "template")).id == id)
					{
						((View[])field(list.getChildAt(i), "mThumbItems"))[j].performClick();
						return true;
					}
				}
			}
			return false;
		});
	}

	/** The collage's pictures are loaded. */
	private PolygonPuzzlesView collage(final PuzzlesPage page) throws Exception
	{
		// Waits for the collage view to exist and for its bitmaps to load.
		waitFor(() -> find(page, PolygonPuzzlesView.class) != null && field(find(page, PolygonPuzzlesView.class), "mBitmaps") != null);
		return find(page, PolygonPuzzlesView.class);
	}

	/** Saves with the page's save button; SavePage shows the one photo saved. */
	private Bitmap save(PuzzlesPage page) throws Exception
	{
		((View)field(page, "m_saveBtn")).performClick();
		waitFor(() -> top() instanceof SavePage);
		File[] saved = new File(Configure.getSavePath()).listFiles((dir, name) -> name.endsWith(".jpg"));
		// Exactly one JPEG must be in the save folder.
		assertEquals(1, saved.length);
		return BitmapFactory.decodeFile(saved[0].getPath());
	}

	private static void assertColor(int expected, Bitmap bmp, float fx, float fy)
	{
		// Positions are fractions of the saved size. Shifts 0, 8 and 16 check blue, green and red,
		// and each must lie within 23 of the expected value. For example, a red of 0xd0 against
		// 0xdd differs by 13 and passes.
		int c = bmp.getPixel((int)(fx * bmp.getWidth()), (int)(fy * bmp.getHeight()));
		for(int shift = 0; shift < 24; shift += 8)
		{
			assertTrue(Integer.toHexString(c), Math.abs((c >> shift & 0xff) - (expected >> shift & 0xff)) < 24);
		}
	}

	@Test
	public void polygonTemplateShowsEachPhotoInItsCell() throws Exception
	{
		PuzzlesPage page = open(0, 1, 2);
		// Template 1 is the built-in one checked below.
		chooseTemplate(find(page, PolygonTemplateSelectPage.class), 1);
		collage(page);
		Bitmap out = save(page);
		// the built-in grid for three: two cells above, one below
		assertColor(COLORS[0], out, 0.25f, 0.25f);
		assertColor(COLORS[1], out, 0.75f, 0.25f);
		assertColor(COLORS[2], out, 0.5f, 0.75f);
	}

	@Test
	public void fewerPhotosChosenAgainTakeTheTemplatesLayoutForTheirNumber() throws Exception
	{
		final PuzzlesPage page = open(0, 1, 2);
		chooseTemplate(find(page, PolygonTemplateSelectPage.class), 1);
		collage(page);
		((View)field(find(page, PolygonPage.class), "mBtnChangePicture")).performClick();
		waitFor(() -> top() instanceof PhotoPickerPage);
		// the picker has the three chosen; one less is left
		assertEquals(3, ((PhotoPickerPage)top()).getSelImgs().length);
		choose(2);
		assertEquals(page, top());
		// Once two photos remain, the view's template is rebuilt with two polygons, red on the
		// left and green on the right.
		waitFor(() -> ((PolygonTemplate)field(find(page, PolygonPuzzlesView.class), "mTemplate")).polygons.size() == 2);
		collage(page);
		Bitmap out = save(page);
		assertColor(COLORS[0], out, 0.25f, 0.5f);
		assertColor(COLORS[1], out, 0.75f, 0.5f);
	}

	/** The freedom puzzle, its photos laid out. */
	private FreedomCore freedom(final PuzzlesPage page) throws Exception
	{
		((ViewGroup)field(page, "m_btns")).getChildAt(1).performClick();
		final FreedomPage freedom = find(page, FreedomPage.class);
		waitFor(() -> freedom.m_uiEnabled && find(freedom, FreedomCore.class) != null);
		return find(freedom, FreedomCore.class);
	}

	private static void touch(View v, int action, float x, float y)
	{
		// Down time and event time are 0, and a single pointer is used.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void freedomPhotoMovedAndTurnedIsSavedSo() throws Exception
	{
		PuzzlesPage page = open(0, 1, 2);
		FreedomCore core = freedom(page);
		android.graphics.RectF board = core.GetBoard();
		// the grid layout: red in the top left quarter, the bottom right one empty
		ShapeEx red = core.m_pendantArr.get(0);
		// A shape's centre on screen is its position plus its centre offset.
		float x = red.m_x + red.m_centerX;
		float y = red.m_y + red.m_centerY;
		touch(core, MotionEvent.ACTION_DOWN, x, y);
		for(int i = 1; i <= 4; i++)
		{
			// Four move steps, half the board's width and height in all, carry red from the
			// top-left quarter into the bottom-right one. On a 400-wide board that is 50 pixels to
			// the right per step.
			touch(core, MotionEvent.ACTION_MOVE, x + board.width() / 2 * i / 4, y + board.height() / 2 * i / 4);
		}
		touch(core, MotionEvent.ACTION_UP, x + board.width() / 2, y + board.height() / 2);
		// its rotation button, at the bottom right corner, turned a quarter round its centre
		float cx = red.m_x + red.m_centerX;
		float cy = red.m_y + red.m_centerY;
		float hw = red.m_w * red.m_scaleX / 2;
		float hh = red.m_h * red.m_scaleY / 2;
		// The rotation handle is the scaled box's bottom-right corner at (hw, hh) from the centre.
		// Turning it a quarter clockwise gives (-hh, hw), and the middle move passes through 45°
		// with 0.7 standing for cos 45°.
		touch(core, MotionEvent.ACTION_DOWN, cx + hw, cy + hh);
		touch(core, MotionEvent.ACTION_MOVE, cx + hw * 0.7f - hh * 0.7f, cy + hw * 0.7f + hh * 0.7f);
		touch(core, MotionEvent.ACTION_MOVE, cx - hh, cy + hw);
		touch(core, MotionEvent.ACTION_UP, cx - hh, cy + hw);
		assertEquals(90, red.m_degree, 1);

		Bitmap out = save(page);
		assertColor(0xffffff, out, 0.25f, 0.25f);
		assertColor(COLORS[0], out, 0.75f, 0.75f);
		// turned: taller than wide now
		float h = hw / board.width();
		// After the turn, the long side runs down the picture. A point 0.9 h below the centre,
		// scaled by width over height, is still red, while 0.9 h to the right is white, because
		// the turned half width hh is shorter than hw for 120×90 photos.
		assertColor(COLORS[0], out, 0.75f, 0.75f + h * 0.9f * board.width() / board.height());
		assertColor(0xffffff, out, 0.75f + h * 0.9f, 0.75f);
	}

	@Test
	public void backgroundFromTheAlbumIsSaved() throws Exception
	{
		PuzzlesPage page = open(0, 1);
		FreedomCore core = freedom(page);
		FreedomPage freedom = find(page, FreedomPage.class);
		FastItemList list = ((cn.garmevio.tsv.FastHSV)field(freedom, "m_bkList")).m_view;
		((FastItemList.ControlCallback)field(freedom, "m_bkListCB")).OnItemClick(list, list.GetItemInfoByUri(BkResMgr.USER_DEF), 0);
		Intent pick = shadowOf(m_act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
		File bk = m_dir.newFile("bk.png");
		write(bk, 0xdddd22);
		// The chooser's result gives a file URI for a yellow 120×90 image, and the page records it
		// in s_bk_uri.
		shadowOf(m_act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bk)));
		assertEquals(-13, FreedomPage.s_bk_uri);

		Bitmap out = save(page);
		// the photos lie side by side in the middle; the background shows above and below them
		assertColor(0xdddd22, out, 0.5f, 0.05f);
		assertColor(COLORS[0], out, 0.25f, 0.5f);
	}

	@Test
	public void downloadedTemplateChosenInTheSelectPageIsUsed() throws Exception
	{
		// the device's storage, which the manager needs for its downloads
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final PuzzlesPage page = open(0, 1, 2);
		final PolygonTemplateSelectPage select = find(page, PolygonTemplateSelectPage.class);
		((View)field(select, "mDownloadBtn")).performClick();
		final HaiBaoMgrView mgr = find((View)top(), HaiBaoMgrView.class);
		final ResThumbItem[] strips = new ResThumbItem[1];
		// The one-element array lets the lambda hand back the item it found.
		waitFor(() -> (strips[0] = item(mgr, "Strips")) != null);
		strips[0].performClick();
		// Clicks the manager's control with id 156, then polls getTemplate(3, 101) until the
		// download is in place.
		mgr.findViewById(156).performClick();
		waitFor(() -> PolygonTemplateResource.getTemplate(3, 101) != null);
		// Back closes the manager, and the puzzles page must be in front again.
		m_act.onBackPressed();
		assertEquals(page, top());

		chooseTemplate(select, 101);
		assertEquals(101, ((PolygonTemplate)field(find(page, PolygonPage.class), "mTemplate")).id);
		collage(page);
		Bitmap out = save(page);
		// three strips under the template's green frame
		assertColor(COLORS[0], out, 0.22f, 0.5f);
		assertColor(COLORS[1], out, 0.5f, 0.5f);
		assertColor(COLORS[2], out, 0.78f, 0.5f);
		// Near the top edge the template's green frame shows.
		assertColor(0x3cc83c, out, 0.5f, 0.02f);
	}

	@Test
	public void theJaneTabOfAServedEntryLeadsToItsDownload() throws Exception
	{
		// the entry's banner comes with the server's list, read at the start
		m_act = Robolectric.buildActivity(PocoCamera.class).setup().get();
		// The static s_img_res is filled from the server's list after this first start. open then
		// builds another activity that reads it.
		waitFor(() -> JaneEntry.s_img_res != null);
		PuzzlesPage page = open(0, 1);
		((ViewGroup)field(page, "m_btns")).getChildAt(2).performClick();
		// the entry's picture, as the app is not installed, opens its download
		((JaneEntry)field(page, "m_janeEntry")).m_view.getChildAt(0).performClick();
		// The app is not installed, so a view intent for its download page is started.
		assertEquals("http://world.app.example/app/jane/share.php", shadowOf(m_act).getNextStartedActivity().getDataString());
	}

	@Test
	public void aTapOnTheTipsPictureWhileTheTipsCloseLeavesThePageAsItIs() throws Exception
	{
		// a stored tips banner of the puzzle page, with its picture
		BannerRes tips = new BannerRes();
		tips.m_id = 1;
		tips.m_pos = "puzzle_tips_popup";
		tips.m_thumb = my.zaldeZo.R.drawable.homepage_logo_out;
		// A static list that the puzzle page's tips popup reads when it opens. The finally block
		// sets it back to null so that other tests do not see it.
		BannerResMgr.m_sdcardArr = new ArrayList<BannerRes>();
		BannerResMgr.m_sdcardArr.add(tips);
		try
		{
			PuzzlesPage page = open(0, 1);
			ViewGroup box = (ViewGroup)((ViewGroup)field(field(page, "m_popupView"), "m_view")).getChildAt(0);
			// the close button fades the tips out; the picture is tapped before they are gone
			box.getChildAt(1).performClick();
			box.getChildAt(0).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(page, top());
		}
		finally
		{
			BannerResMgr.m_sdcardArr = null;
		}
	}

	private static ResThumbItem item(View view, String name)
	{
		// Only visible ResThumbItems whose first TextView shows exactly this name match.
		// contentEquals compares the CharSequence text.
		if(view instanceof ResThumbItem && view.getVisibility() == View.VISIBLE && name.contentEquals(find(view, TextView.class).getText()))
		{
			return (ResThumbItem)view;
		}
		for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
		{
			ResThumbItem out = item(((ViewGroup)view).getChildAt(i), name);
			if(out != null)
			{
				return out;
			}
		}
		return null;
	}
}
