package cn.garmevio.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import cn.garmevio.PhotoPicker.ImageStore;
import cn.garmevio.PhotoPicker.PhotoPickerPage;
import cn.garmevio.PhotoPicker.PhotoPickerTest;
import cn.garmevio.home.BannerCore2;
import my.FrameUpdate.FrameUpdate;
import my.Share.SavePage;
import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvancedPageTest
{
	/** The photo's colour: a dark blue that no frame, pendant or card has. */
	static final int PHOTO = 0x204080;

	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();

	PocoCamera m_camera;

	@Before
	public void setUp() throws Exception
	{
		Robolectric.setupContentProvider(PhotoPickerTest.MediaProvider.class, MediaStore.AUTHORITY);
		File photo = m_dir.newFile("photo.png");
		BufferedImage img = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		for(int i = 0; i < 80 * 60; i++)
		{
			// white stripes in the lower third, for the effects that mix neighbours
			img.setRGB(i % 80, i / 80, i / 80 >= 40 && i % 80 % 8 == 0 ? 0xffffff : PHOTO);
		}
		ImageIO.write(img, "png", photo);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, photo.getPath());
		values.put(MediaStore.Images.Media.DATE_ADDED, 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		ImageStore.clearCache();
		m_camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
	}

	static void waitFor(Callable<Boolean> done) throws Exception
	{
		for(int i = 0; i < 400 && !done.call(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	Object top()
	{
		ViewGroup content = m_camera.findViewById(android.R.id.content);
		ViewGroup frame = (ViewGroup)content.getChildAt(0);
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	/** Chooses the photo in the picker that is on top, and waits for the page to be ready. */
	AdvancedPage choosePhoto() throws Exception
	{
		shadowOf(Looper.getMainLooper()).idle();
		PhotoPickerPage picker = (PhotoPickerPage)top();
		for(int i = 0; i < picker.getChildCount(); i++)
		{
			if(picker.getChildAt(i) instanceof GridView)
			{
				((GridView)picker.getChildAt(i)).getChildAt(0).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		final AdvancedPage page = (AdvancedPage)top();
		waitFor(() -> page.m_uiEnabled);
		return page;
	}

	/** The module's ok, then save: the JPEG that SavePage shows. */
	Bitmap okAndSave(final AdvancedPage page) throws Exception
	{
		click(page, "m_okBtn");
		waitFor(() -> page.m_uiEnabled && page.m_module == AdvancedModuleType.NONE);
		final Object before = top();
		click(page, "m_saveBtn");
		waitFor(() -> top() instanceof SavePage && top() != before);
		File[] saved = new File(Configure.getSavePath()).listFiles((dir, name) -> name.endsWith(".jpg"));
		assertEquals(1, saved.length);
		return BitmapFactory.decodeFile(saved[0].getPath());
	}

	static void assertColor(int expected, int actual)
	{
		int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual)) + Math.abs(Color.blue(expected) - Color.blue(actual));
		assertTrue(String.format("expected %06x, got %08x", expected, actual), d < 40);
	}

	@Test
	public void aFrameChosenInTheMaterialCentreIsSavedOnThePhoto() throws Exception
	{
		m_camera.onResourceUse(2, 101);
		final AdvancedPage page = choosePhoto();
		assertEquals(AdvancedModuleType.FRAME, page.m_module);
		waitFor(() -> ((BeautifyViewV3)page.m_view).m_frame != null && page.m_uiEnabled);

		Bitmap out = okAndSave(page);
		assertEquals(80, out.getWidth());
		assertColor(0xf0f0f0, out.getPixel(1, 1));
		assertColor(PHOTO, out.getPixel(40, 30));
	}

	@Test
	public void aFrameDownloadedInTheMaterialCentreIsUsedOnThePhoto() throws Exception
	{
		// no frame downloaded yet, as for a new user
		java.lang.reflect.Field frames = Configure.class.getDeclaredField("s_frames");
		frames.setAccessible(true);
		frames.set(null, null);
		FrameUpdate.instance = null;
		ResServer server = ResServer.Start(ResServer.DefaultRoot());
		try
		{
			m_camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
			BannerCore2.ExecuteCommand("inApp://?goto_page=online_resources");
			shadowOf(Looper.getMainLooper()).idle();
			final View centre = (View)top();
			// the frames' row, then the served frame and the download button
			((ViewGroup)((ScrollView)((ViewGroup)centre).getChildAt(1)).getChildAt(0)).getChildAt(1).performClick();
			final ArrayList<View> found = new ArrayList<View>();
			waitFor(() -> { centre.findViewsWithText(found, "Spring", View.FIND_VIEWS_WITH_TEXT); return found.size() > 0; });
			found.get(0).performClick();
			clickText(centre, "下载");
			waitFor(() -> AdvancedResMgr.GetFrame(0x12d) != null);
			m_camera.onBackPressed();
			m_camera.onBackPressed();
		}
		finally
		{
			server.Stop();
		}

		// what the material centre's use calls: the frame is in the decorate page's list and on the photo
		m_camera.onResourceUse(2, 0x12d);
		final AdvancedPage page = choosePhoto();
		assertTrue(RecommendItemList.GetIndex((ArrayList<RecommendItemList.ItemInfo>)field(page, "m_frame"), 0x12d) >= 0);
		waitFor(() -> ((BeautifyViewV3)page.m_view).m_frame != null && page.m_uiEnabled);
		Bitmap out = okAndSave(page);
		assertColor(0x6e3214, out.getPixel(1, 1));
		assertColor(PHOTO, out.getPixel(40, 30));
	}

	static Object field(AdvancedPage page, String name) throws Exception
	{
		java.lang.reflect.Field f = AdvancedPage.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(page);
	}

	@Test
	public void aCardTakesItsTextAndALockedCardStaysLocked() throws Exception
	{
		m_camera.onMainPendant(AdvancedModuleType.CARD.GetValue());
		final AdvancedPage page = choosePhoto();
		assertEquals(AdvancedModuleType.CARD, page.m_module);
		cn.garmevio.tsv.FastDynamicListV2 list = (cn.garmevio.tsv.FastDynamicListV2)((cn.garmevio.tsv.FastHSV)field(page, "m_cardList")).m_view;
		cn.garmevio.tsv.FastItemList.ControlCallback tap = (cn.garmevio.tsv.FastItemList.ControlCallback)field(page, "m_listCallback");

		// the locked card asks for its unlock and is not used
		int locked = list.GetResData().indexOf(list.GetItemInfoByUri(465));
		tap.OnItemClick(list, list.GetItemInfoByUri(465), locked);
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof cn.garmevio.tianutils.FullScreenDlg);
		assertEquals(0, page.m_frameUri);

		int free = list.GetResData().indexOf(list.GetItemInfoByUri(460));
		tap.OnItemClick(list, list.GetItemInfoByUri(460), free);
		waitFor(() -> ((BeautifyViewV3)page.m_view).m_frame != null && page.m_uiEnabled);

		// ok asks for the card's text first
		click(page, "m_okBtn");
		BlessEditDialog dlg = (BlessEditDialog)org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dlg.m_text.setText("HELLO WORLD");
		ViewGroup col = (ViewGroup)((ViewGroup)dlg.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup)col.getChildAt(2)).getChildAt(1).performClick();
		assertEquals("HELLO WORLD", page.m_text);
		waitFor(() -> page.m_uiEnabled);

		Bitmap out = okAndSave(page);
		assertColor(0xc82828, out.getPixel(1, 1));
		assertColor(PHOTO, out.getPixel(40, 20));
		int dark = 0;
		for(int y = 44; y < 60; y++)
		{
			for(int x = 12; x < 68; x++)
			{
				dark += Color.red(out.getPixel(x, y)) < 100 ? 1 : 0;
			}
		}
		assertTrue("the text is drawn on the card", dark > 10);
	}

	/** Drags a finger along the photo's row y (in photo pixels) across the whole view. */
	static void dragRow(View v, float y)
	{
		float s = Math.min(v.getWidth() / 80f, v.getHeight() / 60f);
		float top = (v.getHeight() - 60 * s) / 2 + y * s;
		touch(v, android.view.MotionEvent.ACTION_DOWN, 0, top);
		for(int x = 1; x <= 8; x++)
		{
			touch(v, android.view.MotionEvent.ACTION_MOVE, v.getWidth() * x / 8f, top);
		}
		touch(v, android.view.MotionEvent.ACTION_UP, v.getWidth(), top);
	}

	/** How many pixels of row y are no longer the photo's blue. */
	static int changed(Bitmap bmp, int y)
	{
		int n = 0;
		for(int x = 0; x < bmp.getWidth(); x++)
		{
			n += Math.abs(Color.blue(bmp.getPixel(x, y)) - 0x80) > 40 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aBrushStrokeIsSavedOnThePhoto() throws Exception
	{
		m_camera.onMainPendant(AdvancedModuleType.BRUSH.GetValue());
		final AdvancedPage page = choosePhoto();
		assertEquals(AdvancedModuleType.BRUSH, page.m_module);
		dragRow(page.m_view, 20);

		Bitmap out = okAndSave(page);
		assertTrue("the stroke crosses the photo", changed(out, 20) > 20);
		assertColor(PHOTO, out.getPixel(40, 2));
	}

	@Test
	public void mosaicAndGlassChangeTheDraggedRowsAndClipCutsToARatio() throws Exception
	{
		m_camera.onMainPendant(AdvancedModuleType.MOSAIC.GetValue());
		final AdvancedPage page = choosePhoto();
		assertEquals(AdvancedModuleType.MOSAIC, page.m_module);
		dragRow(((cn.garmevio.mosaic.MosaicPage)page.m_view).getChildAt(0), 44);
		click(page.m_view, "m_okBtn");
		waitFor(() -> page.m_uiEnabled && page.m_module == AdvancedModuleType.NONE);

		click(page, "m_glassBtn");
		shadowOf(Looper.getMainLooper()).idle();
		dragRow(((cn.garmevio.mosaic.MosaicPage)page.m_view).getChildAt(0), 54);
		click(page.m_view, "m_okBtn");
		waitFor(() -> page.m_uiEnabled && page.m_module == AdvancedModuleType.NONE);

		// the 1:1 crop of the 80x60 photo is its middle 60x60
		click(page, "m_clipBtn");
		((ViewGroup)field(page, "m_clipClassBar")).getChildAt(0).performClick();
		Bitmap out = okAndSave(page);
		assertEquals(60, out.getWidth());
		assertEquals(60, out.getHeight());
		// stripes at photo x 16 and 48 are x 6 and 38 of the crop: mixed where dragged, kept below
		assertTrue(Color.red(out.getPixel(6, 44)) < 200);
		assertTrue(Color.red(out.getPixel(38, 54)) < 200);
		assertTrue(Color.red(out.getPixel(6, 49)) > 200);
	}

	@Test
	public void slimmingPushesTheStripesAndAcneCoversOne() throws Exception
	{
		m_camera.onMainPendant(AdvancedModuleType.SLIMMING.GetValue());
		final AdvancedPage page = choosePhoto();
		assertEquals(AdvancedModuleType.SLIMMING, page.m_module);
		// the manual tool: a finger drags the picture along
		((ViewGroup)field(page, "m_slimmingClassBar")).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View view = page.m_view;
		float s = Math.min(view.getWidth() / 80f, view.getHeight() / 60f);
		float left = (view.getWidth() - 80 * s) / 2, top = (view.getHeight() - 60 * s) / 2;
		touch(view, android.view.MotionEvent.ACTION_DOWN, left + 36 * s, top + 50 * s);
		for(int i = 1; i <= 5; i++)
		{
			touch(view, android.view.MotionEvent.ACTION_MOVE, left + (36 + i * 2) * s, top + 50 * s);
			Thread.sleep(20);
		}
		touch(view, android.view.MotionEvent.ACTION_UP, left + 46 * s, top + 50 * s);
		// the view shows its wait dialog until the worker has pushed the pixels
		waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

		click(page, "m_okBtn");
		waitFor(() -> page.m_uiEnabled && page.m_module == AdvancedModuleType.NONE);

		// acne: a tap on the stripe at x 8 covers it with the colour round it
		click(page, "m_acneBtn");
		shadowOf(Looper.getMainLooper()).idle();
		view = page.m_view;
		touch(view, android.view.MotionEvent.ACTION_DOWN, left + 8 * s, top + 50 * s);
		touch(view, android.view.MotionEvent.ACTION_UP, left + 8 * s, top + 50 * s);
		waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

		Bitmap out = okAndSave(page);
		assertTrue(Color.red(out.getPixel(8, 50)) < 150);
		assertTrue(Color.red(out.getPixel(8, 42)) > 150);
		int moved = 0;
		for(int x = 30; x < 56; x++)
		{
			boolean stripe = x % 8 == 0;
			moved += stripe != Color.red(out.getPixel(x, 50)) > 150 ? 1 : 0;
		}
		assertTrue("the stripes near the drag moved", moved > 0);
	}

	@Test
	public void strokesAndStepsUndoAndRedoAndBackAsksFirst() throws Exception
	{
		m_camera.onMainPendant(AdvancedModuleType.BRUSH.GetValue());
		final AdvancedPage page = choosePhoto();
		dragRow(page.m_view, 20);
		final BrushViewV2 brush = (BrushViewV2)page.m_view;

		// the brush's own undo takes the stroke away, its redo brings it back
		UndoCtrl ctrl = (UndoCtrl)field(page, "m_undoCtrl");
		assertTrue(changed(brush.m_img.m_bmp, 20) > 20);
		ctrl.m_undoBtn.performClick();
		assertEquals(0, changed(brush.m_img.m_bmp, 20));
		ctrl.m_redoBtn.performClick();
		assertTrue(changed(brush.m_img.m_bmp, 20) > 20);
		click(page, "m_okBtn");
		waitFor(() -> page.m_uiEnabled && page.m_module == AdvancedModuleType.NONE);

		// the page's undo goes back to the photo, its redo to the stroke
		click(page, "m_undoBtn");
		assertEquals(0, changed(page.m_bmp, 20));
		click(page, "m_redoBtn");
		assertTrue(changed(page.m_bmp, 20) > 20);

		// back with the change unsaved asks first; "cancel" stays
		click(page, "m_backBtn");
		android.app.AlertDialog ask = (android.app.AlertDialog)org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top() == page);

		// the saved photo has the redone stroke
		assertTrue(changed(okAndSave(page), 20) > 20);
	}

	@Test
	public void theTextButtonOfAServedEntryLeadsToTheOtherAppsDownload() throws Exception
	{
		ResServer server = ResServer.Start(ResServer.DefaultRoot());
		try
		{
			// the entry's banner comes with the server's list, read at the start
			m_camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
			waitFor(() -> PocoEntry.s_img_res != null);
			m_camera.onMainPendant(AdvancedModuleType.NONE.GetValue());
			AdvancedPage page = choosePhoto();
			click(page, "m_textBtn");
			// the entry over the page; its button, as the other app is not installed, opens its download
			ViewGroup entry = (ViewGroup)page.getChildAt(page.getChildCount() - 1);
			entry.getChildAt(entry.getChildCount() - 1).performClick();
			assertEquals("http://camera-app.example/app/download.php", shadowOf(m_camera).getNextStartedActivity().getDataString());
		}
		finally
		{
			server.Stop();
		}
	}

	@Test
	public void savePagesDecorateButtonDecoratesTheSavedPhotoAgain() throws Exception
	{
		m_camera.onMainPendant(AdvancedModuleType.NONE.GetValue());
		AdvancedPage page = choosePhoto();
		assertEquals(AdvancedModuleType.NONE, page.m_module);
		assertEquals(80, okAndSave(page).getWidth());

		click(top(), "mDecorate");
		shadowOf(Looper.getMainLooper()).idle();
		final AdvancedPage again = (AdvancedPage)top();
		waitFor(() -> again.m_uiEnabled);
		click(again, "m_clipBtn");
		((ViewGroup)field(again, "m_clipClassBar")).getChildAt(0).performClick();
		// saved over the first: still one photo, now cut square
		Bitmap out = okAndSave(again);
		assertEquals(60, out.getWidth());
		assertEquals(60, out.getHeight());
	}

	/** The back key on a page with an edit, and 确定 in the dialog that it asks. */
	void backAndConfirm()
	{
		m_camera.onBackPressed();
		((android.app.AlertDialog)org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backFromTheSavePageDecoratesOnAndBackLeavesForHome() throws Exception
	{
		m_camera.onMainPendant(AdvancedModuleType.NONE.GetValue());
		final AdvancedPage page = choosePhoto();
		click(page, "m_clipBtn");
		((ViewGroup)field(page, "m_clipClassBar")).getChildAt(0).performClick();
		assertEquals(60, okAndSave(page).getWidth());
		// the next save is a new photo: the first goes, so that it is the only one
		new File(Configure.getSavePath()).listFiles((dir, name) -> name.endsWith(".jpg"))[0].delete();

		// SavePage's back: the page is there again with its square picture, and takes a stroke,
		// then a second one that is undone before the save
		click(top(), "mBack");
		assertTrue(top() == page);
		assertTrue(page.m_uiEnabled);
		assertEquals(page.m_bmp.getWidth(), page.m_bmp.getHeight());
		for(int row : new int[]{30, 15})
		{
			click(page, "m_brushBtn");
			shadowOf(Looper.getMainLooper()).idle();
			dragRow(page.m_view, row);
			click(page, "m_okBtn");
			waitFor(() -> page.m_uiEnabled && page.m_module == AdvancedModuleType.NONE);
		}
		click(page, "m_undoBtn");
		// 祛痘 opened and cancelled leaves the step that undo went back to
		Bitmap undone = page.m_bmp.copy(page.m_bmp.getConfig(), false);
		click(page, "m_acneBtn");
		shadowOf(Looper.getMainLooper()).idle();
		click(page, "m_cancelBtn");
		assertTrue(undone.sameAs(page.m_bmp));
		Bitmap out = okAndSave(page);
		assertEquals(60, out.getWidth());
		assertTrue(changed(out, 30) > 20);
		// dragRow counts rows of the 80x60 photo: on the square cut, row 15 lands on rows 17-19
		assertEquals(0, changed(out, 18));

		// SavePage's 美化: a second page strokes the saved photo and is left. Back from the save
		// page, the first page shows its saved edit, and undo steps through its own history
		click(top(), "mDecorate");
		shadowOf(Looper.getMainLooper()).idle();
		final AdvancedPage again = (AdvancedPage)top();
		waitFor(() -> again.m_uiEnabled);
		click(again, "m_brushBtn");
		shadowOf(Looper.getMainLooper()).idle();
		dragRow(again.m_view, 10);
		click(again, "m_okBtn");
		waitFor(() -> again.m_uiEnabled && again.m_module == AdvancedModuleType.NONE);
		backAndConfirm();
		click(top(), "mBack");
		assertTrue(top() == page);
		assertTrue(changed(page.m_bmp, 30) > 20);
		for(int y = 0; y < 60; y++)
		{
			assertTrue("row " + y, changed(out, y) > 0 || changed(page.m_bmp, y) == 0);
		}
		click(page, "m_undoBtn");
		assertEquals(0, changed(page.m_bmp, 30));
		click(page, "m_undoBtn");
		assertEquals(80, page.m_bmp.getWidth());

		backAndConfirm();
		assertTrue(top() instanceof cn.garmevio.home.HomePage);
	}

	/** The views under root whose text holds text. */
	public static ArrayList<View> withText(View root, String text)
	{
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found;
	}

	/** Clicks the views under root whose text is text. */
	static void clickText(View root, String text)
	{
		for(View v : withText(root, text))
		{
			if(text.equals(((TextView)v).getText().toString()))
			{
				v.performClick();
			}
		}
	}

	/** Taps the card list's download item, which opens the card-manage page. */
	View openCardManagePage(AdvancedPage page, cn.garmevio.tsv.FastDynamicListV2 list) throws Exception
	{
		cn.garmevio.tsv.FastItemList.ItemInfo more = list.GetItemInfoByUri(cn.garmevio.tsv.FastDynamicListV2.URI_DOWNLOAD);
		((cn.garmevio.tsv.FastItemList.ControlCallback)field(page, "m_listCallback")).OnItemClick(list, more, list.GetResData().indexOf(more));
		assertTrue(top() instanceof cn.garmevio.ResV2.ResMgrPageV2);
		return (View)top();
	}

	@Test
	public void theCardManagePageDownloadsACardAndDeletesIt() throws Exception
	{
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ResServer server = ResServer.Start(ResServer.DefaultRoot());
		try
		{
			m_camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
			m_camera.onMainPendant(AdvancedModuleType.CARD.GetValue());
			final AdvancedPage page = choosePhoto();
			cn.garmevio.tsv.FastDynamicListV2 list = (cn.garmevio.tsv.FastDynamicListV2)((cn.garmevio.tsv.FastHSV)field(page, "m_cardList")).m_view;

			// the served cards are offered; the checked one is downloaded, and after back it is
			// among the page's cards
			final View mgr = openCardManagePage(page, list);
			waitFor(() -> withText(mgr, "Thanks").size() > 0);
			clickText(mgr, "Birthday");
			clickText(mgr, "下载");
			waitFor(() -> withText(mgr, "Birthday 已下载").size() > 0);
			m_camera.onBackPressed();
			assertTrue(top() == page);
			assertTrue(list.GetItemInfoByUri(0x2bd) != null);

			// opened again, it offers the card still to be had at once
			View mgr2 = openCardManagePage(page, list);
			assertEquals(1, withText(mgr2, "Thanks").size());
			// the manage button lists the downloaded cards alone; the checked one is deleted, and
			// after back (out of managing, then out of the page) it has left the page's cards
			click(mgr2, "mMgrBtn");
			assertEquals(0, withText(mgr2, "Thanks").size());
			clickText(mgr2, "Birthday");
			clickText(mgr2, "删除");
			assertEquals(0, withText(mgr2, "Birthday").size());
			m_camera.onBackPressed();
			m_camera.onBackPressed();
			assertTrue(top() == page);
			assertTrue(list.GetItemInfoByUri(0x2bd) == null);
		}
		finally
		{
			server.Stop();
		}
	}

	static void click(Object owner, String field) throws Exception
	{
		Class<?> c = owner.getClass();
		while(true)
		{
			try
			{
				java.lang.reflect.Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				((View)f.get(owner)).performClick();
				return;
			}
			catch(NoSuchFieldException e)
			{
				c = c.getSuperclass();
			}
		}
	}

	static void touch(View v, int action, float x, float y)
	{
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Two fingers half apart to the left and right of (cx, cy). */
	static void touch2(View v, int action, float cx, float cy, float half)
	{
		android.view.MotionEvent.PointerProperties[] props = new android.view.MotionEvent.PointerProperties[2];
		android.view.MotionEvent.PointerCoords[] coords = new android.view.MotionEvent.PointerCoords[2];
		for(int i = 0; i < 2; i++)
		{
			props[i] = new android.view.MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new android.view.MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? cx - half : cx + half;
			coords[i].y = cy;
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void aPendantAddedFromHomeAndMovedIsSavedWhereItWasMoved() throws Exception
	{
		m_camera.onMainPendant(AdvancedModuleType.PENDANT.GetValue());
		final AdvancedPage page = choosePhoto();
		assertEquals(AdvancedModuleType.PENDANT, page.m_module);
		page.mPendantItemViews.get(0).performClick();
		page.SetSelItemByUri(301);
		BeautifyViewV3 view = (BeautifyViewV3)page.m_view;
		assertEquals(1, view.m_pendantArr.size());

		// two fingers on the pendant spread it ten times larger, then one drags it a quarter of the
		// picture to the right
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
		float dx = view.m_img.m_w * view.m_img.m_scaleX / 4;
		touch(view, android.view.MotionEvent.ACTION_DOWN, cx, cy);
		touch2(view, android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 10);
		touch2(view, android.view.MotionEvent.ACTION_MOVE, cx, cy, 100);
		touch2(view, android.view.MotionEvent.ACTION_POINTER_UP | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 100);
		touch(view, android.view.MotionEvent.ACTION_MOVE, cx - 100 + dx, cy);
		touch(view, android.view.MotionEvent.ACTION_UP, cx - 100 + dx, cy);
		assertTrue(view.m_pendantArr.get(0).m_scaleX > 4);

		Bitmap out = okAndSave(page);
		assertColor(0xf0d020, out.getPixel(60, 30));
		assertColor(PHOTO, out.getPixel(40, 30));
	}
}
