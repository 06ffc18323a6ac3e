/*
 * Robolectric tests that drive the fun panel's pages from start to finish and then check the
 * pictures they write. setUp starts the resource server and registers a media provider. It also
 * writes a 160 x 120 PNG with a skin rectangle on blue, adds that PNG to the media store and
 * builds the main activity. Each test opens a page with openFun or from the home page, waits on
 * the page's private UI flag through waitFor and field, and acts with touch or clicks. It then
 * decodes the saved JPEG and compares pixels with distance. tearDown stops the server.
 */
package cn.garmevio.LightApp02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import cn.garmevio.Business.ActConfigure;
import cn.garmevio.LightApp03.LightEffectPage;
import cn.garmevio.LightApp04.BrushPage;
import cn.garmevio.LightApp05.BigHeadPage;
import cn.garmevio.advanced.BrushViewV2;
import cn.garmevio.camera3.CameraPageTest;
import cn.garmevio.dynamicSticker.DynamicStickerPage;
import cn.garmevio.dynamicSticker.VideoUtil;
import cn.garmevio.tianutils.ItemListV5;
import cn.garmevio.LightApp03.LightEffectResMgr;
import cn.garmevio.LightApp03.ResBox;
import cn.garmevio.PhotoPicker.ImageStore;
import cn.garmevio.PhotoPicker.PhotoPickerPage;
import cn.garmevio.PhotoPicker.PhotoPickerTest;
import my.Share.SavePage;
import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import resserver.ResServer;

/** The fun panel's pages, each on a photo of a skin-toned face on blue. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunAppsTest
{
	/**
	 * Both colours are RGB with no alpha; distance reads only the red, green and blue bytes, so
	 * the missing alpha does not matter.
	 */
	static final int BLUE = 0x204080;
	static final int SKIN = 0xb06040;

	/**
	 * A fresh folder for each test, deleted after it.
	 */
	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();

	PocoCamera m_camera;
	ResServer m_server;

	@Before
	public void setUp() throws Exception
	{
		// Started before the activity is built and stopped in tearDown.
		m_server = ResServer.Start(ResServer.DefaultRoot());
		Robolectric.setupContentProvider(PhotoPickerTest.MediaProvider.class, MediaStore.AUTHORITY);
		File photo = m_dir.newFile("photo.png");
		// The skin rectangle covers x 50..109 and y 20..99 (60 x 80), centred on the 160 x 120
		// picture; everything else is blue.
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		for(int i = 0; i < 160 * 120; i++)
		{
			// One flat index walks the rows. For example, i = 3210 gives x = 10 and y = 20.
			int x = i % 160, y = i / 160;
			img.setRGB(x, y, x >= 50 && x < 110 && y >= 20 && y < 100 ? SKIN : BLUE);
		}
		ImageIO.write(img, "png", photo);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, photo.getPath());
		values.put(MediaStore.Images.Media.DATE_ADDED, 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// Cleared after the insert, so the picker that openFun clicks lists this photo as its
		// first grid item.
		ImageStore.clearCache();
		m_camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
	}

	@After
	public void tearDown()
	{
		m_server.Stop();
	}

	/**
	 * Up to 400 rounds, each moving the main looper's clock on by 50 ms and sleeping 20 ms so
	 * worker threads can finish. That allows about 8 s of real time and 20 s of looper time. The
	 * last assert fails the test if done never becomes true.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception
	{
		for(int i = 0; i < 400 && !done.call(); i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/**
	 * The page on top is the last child of the activity content's first child.
	 */
	Object top()
	{
		ViewGroup content = m_camera.findViewById(android.R.id.content);
		ViewGroup frame = (ViewGroup)content.getChildAt(0);
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	/**
	 * Reads a field even when it is private. The search starts at the runtime class and walks up
	 * its superclasses, so the nearest declaring class wins. NoSuchFieldException is rethrown only
	 * once a class with no superclass has been searched.
	 */
	static Object field(Object obj, String name) throws Exception
	{
		for(Class<?> c = obj.getClass(); ; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(obj);
			}
			catch(NoSuchFieldException e)
			{
				if(c.getSuperclass() == null)
				{
					throw e;
				}
			}
		}
	}

	/** The fun panel's activity channel, on the photo chosen in its picker: the page opened. */
	Object openFun(String channel) throws Exception
	{
		// The first idle runs the posted work so the picker is on top. The loop clicks the first
		// cell of every GridView in the picker, and the second idle lets the chosen page open.
		m_camera.openActPage(ActConfigure.getBuildInActInfo(channel));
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
		return top();
	}

	/** A touch with a finger at each (x, y) of pts. */
	static void touch(View v, int action, float... pts)
	{
		// n = pts.length / 2, so an odd last value is ignored. Pointer ids run from 0 to n - 1.
		int n = pts.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for(int i = 0; i < n; i++)
		{
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = pts[2 * i];
			coords[i].y = pts[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Down time and event time are both 0, x and y precision are 1, and the device, meta
		// state, buttons, edge flags, source and flags are all 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static int distance(int a, int b)
	{
		// Sum of the channel differences, from 0 to 765. SKIN against BLUE gives 144 + 32 + 64 =
		// 240, so a bound of 40 means "this colour" and over 100 means "changed".
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
	}

	/** Opens the kiss app and places a kiss with two fingers on the middle of the face. */
	private LightApp02Page openKissed() throws Exception
	{
		final LightApp02Page page = (LightApp02Page)openFun("qing_kiss");
		waitFor(() -> (Boolean)field(page, "m_uiEnabled"));
		CoreViewTemp view = (CoreViewTemp)field(page, "m_view");
		// two fingers one above the other on the middle of the face: the kiss goes between them
		float[] mid = new float[2];
		view.GetFaceShowPos(mid, new float[]{view.m_img.m_w / 2f, view.m_img.m_h / 2f});
		touch(view, MotionEvent.ACTION_DOWN, mid[0], mid[1] - 20);
		// The second finger's index, 1, is shifted into the action so the view sees the second
		// pointer go down. The two fingers are 40 px apart, one above the other.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), mid[0], mid[1] - 20, mid[0], mid[1] + 20);
		touch(view, MotionEvent.ACTION_UP, mid[0], mid[1] - 20);
		return page;
	}

	@Test
	public void aKissPlacedWithTwoFingersIsSavedOnThePhoto() throws Exception
	{
		LightApp02Page page = openKissed();
		// The two-finger touch adds exactly one pendant.
		assertTrue(((CoreViewTemp)field(page, "m_view")).m_pendantArr.size() == 1);

		// one other app takes pictures: more-share lists this app (saving) first, then it
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Send");
		// A fake app whose ACTION_SEND filter takes any image type, so the chooser has exactly one
		// other entry.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("image/*");
		shadowOf(m_camera.getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(m_camera.getPackageManager()).addIntentFilterForActivity(mail, filter);
		((View)field(page, "m_moreBtn")).performClick();
		Bitmap out = BitmapFactory.decodeFile(LightApp02Page.m_bmpTempPath);
		// The photo's middle, inside the skin rectangle, has changed, while a fifth of the way
		// down (photo row 24, still skin) it has not, and the corner stays blue.
		assertTrue(distance(SKIN, out.getPixel(out.getWidth() / 2, out.getHeight() / 2)) > 100);
		assertTrue(distance(SKIN, out.getPixel(out.getWidth() / 2, out.getHeight() / 5)) < 40);
		assertTrue(distance(BLUE, out.getPixel(2, 2)) < 40);
		ListView apps = ((AlertDialog)ShadowDialog.getLatestDialog()).getListView();
		assertEquals(2, apps.getAdapter().getCount());
		// Position 1 is the second entry, the fake mail app, because this app's own entry comes
		// first.
		apps.performItemClick(apps.getAdapter().getView(1, null, apps), 1, 1);
		Intent sent = shadowOf(m_camera).getNextStartedActivity();
		assertEquals(mail, sent.getComponent());
		// The share sends the temporary picture file itself as the stream.
		assertEquals(Uri.fromFile(new File(LightApp02Page.m_bmpTempPath)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aTapBesideTheMoreShareChooserLeavesThePageWorking() throws Exception
	{
		LightApp02Page page = openKissed();
		((View)field(page, "m_moreBtn")).performClick();

		// a tap beside the chooser cancels it; then back leaves the page
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		((View)field(page, "backBtn")).performClick();
		// After the cancel, back still works and takes this page off the top.
		assertTrue(top() != page);
	}
	@Test
	public void aLightEffectIsSavedOnTheCropAndTheLockedGroupStaysLocked() throws Exception
	{
		final LightEffectPage page = (LightEffectPage)openFun("qing_xiaoshiguang");
		((View)field(page, "m_beautyBtn")).performClick();
		waitFor(() -> (Boolean)field(page, "m_uiEnabled"));
		ResBox box = (ResBox)field(page, "m_box");
		assertEquals(View.VISIBLE, box.getVisibility());

		// the last group (uri 4) is locked: it asks for the unlock share and its effects don't open
		ViewGroup groups = (ViewGroup)((ViewGroup)field(page, "m_btnList")).getChildAt(0);
		// Child 3 is the fourth, locked group.
		groups.getChildAt(3).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The selection stays on group 1 and the box keeps group 1's effects, so the locked
		// group's list never opened.
		assertEquals(1, field(page, "m_currentSel"));
		assertEquals(LightEffectResMgr.GetEffectRes(1).size(), ((java.util.List<?>)field(box, "m_datas")).size());
		ShadowDialog.getLatestDialog().dismiss();

		// the first effect of the first group, then ok: SavePage shows the saved JPEG
		int w = box.m_list.def_item_width, h = box.m_list.def_item_height;
		// The middle of the first item's cell in the list.
		touch(box.m_list, MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
		touch(box.m_list, MotionEvent.ACTION_UP, w / 2f, h / 2f);
		// Both flags are needed: the effect must be applied and the UI enabled again before ok.
		waitFor(() -> (Boolean)field(page, "m_uiEnabled") && field(page, "m_res") != null);
		((View)field(page, "m_okBtn")).performClick();
		Bitmap out = saved();
		// cut to 3:4 from the middle, lit in a corner, and the face still under the effect
		assertEquals(3 * out.getHeight(), 4 * out.getWidth(), out.getHeight());
		// The corner no longer matches the photo's blue, so the light covers it.
		assertTrue(distance(BLUE, out.getPixel(1, 1)) > 60);
		assertTrue(distance(SKIN, out.getPixel(out.getWidth() / 2, out.getHeight() / 2)) < 40);
	}
	/** The JPEG that SavePage shows. */
	Bitmap saved() throws Exception
	{
		// Waits until SavePage is on top, then expects exactly one JPEG in the save folder.
		waitFor(() -> top() instanceof SavePage);
		File[] saved = new File(Configure.getSavePath()).listFiles((dir, name) -> name.endsWith(".jpg"));
		assertEquals(1, saved.length);
		return BitmapFactory.decodeFile(saved[0].getPath());
	}

	@Test
	public void aFingertipStrokeIsSavedOnThePhoto() throws Exception
	{
		final BrushPage page = (BrushPage)openFun("qing_penqiang");
		waitFor(() -> (Boolean)field(page, "m_uiEnabled"));
		View view = (View)field(page, "m_view");
		assertTrue(view instanceof BrushViewV2);
		// along the photo's row 10, across the view
		float s = Math.min(view.getWidth() / 160f, view.getHeight() / 120f);
		float y = (view.getHeight() - 120 * s) / 2 + 10 * s;
		touch(view, MotionEvent.ACTION_DOWN, 0, y);
		// Eight moves at even steps across the full width.
		for(int x = 1; x <= 8; x++)
		{
			touch(view, MotionEvent.ACTION_MOVE, view.getWidth() * x / 8f, y);
		}
		touch(view, MotionEvent.ACTION_UP, view.getWidth(), y);

		((View)field(page, "m_okBtn")).performClick();
		Bitmap out = saved();
		int painted = 0;
		for(int x = 0; x < out.getWidth(); x++)
		{
			// Row 10 of the output, scaled from 120 rows; counts the pixels that are no longer
			// blue.
			painted += distance(BLUE, out.getPixel(x, out.getHeight() * 10 / 120)) > 60 ? 1 : 0;
		}
		assertTrue(painted > out.getWidth() / 2);
		// Row 110 lies below the stroke and keeps its blue.
		assertTrue(distance(BLUE, out.getPixel(2, out.getHeight() * 110 / 120)) < 40);
	}

	@Test
	public void bigHeadEnlargesTheFoundFace() throws Exception
	{
		Configure.clearHelpFlag("lightapp_big_head_helper");
		final BigHeadPage page = (BigHeadPage)openFun("qing_bighead");
		waitFor(() -> (Boolean)field(page, "mUiEnabled"));
		// Exactly one face was found on the photo.
		assertEquals(1, BigHeadPage.FACE_SIZE[0]);
		// at full size
		((android.widget.SeekBar)field(page, "m_alphaSeekbar")).setProgress(100);
		((View)field(page, "mBeautifyBtn")).performClick();
		waitFor(() -> (Boolean)field(page, "mUiEnabled"));
		((View)field(page, "mNextBtn")).performClick();
		((View)field(page, "mOkBtn")).performClick();

		File[] saved = new File(Configure.getSavePath()).listFiles((dir, name) -> name.endsWith(".jpg"));
		assertEquals(1, saved.length);
		Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
		// the blue 3 pixels left of the face is now face, the far corner is still blue
		assertTrue(distance(SKIN, out.getPixel(out.getWidth() * 47 / 160, out.getHeight() / 2)) < 40);
		assertTrue(distance(BLUE, out.getPixel(2, 2)) < 40);
	}
	@Test
	@Config(shadows = CameraPageTest.JpegCamera.class)
	public void aDownloadedStickerIsDrawnOnTheFaceOfThePicture() throws Exception
	{
		// A single front camera mounted at 270 degrees.
		ShadowCamera.clearCameraInfo();
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, front);
		// the home page shows the sticker entry while the server's tag turns it on
		RuntimeEnvironment.getApplication().getSharedPreferences(cn.garmevio.system.TagMgr.PREFS, 0).edit().putString("net_tag_video", "on").commit();
		m_camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		((cn.garmevio.home.VipItem)field(top(), "m_vipApp8")).m_img.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final DynamicStickerPage page = (DynamicStickerPage)top();
		final java.util.List<ItemListV5.ItemInfo> items = (java.util.List<ItemListV5.ItemInfo>)field(page, "m_items");
		// Waits until the list's last item is sticker 202.
		waitFor(() -> items.size() > 0 && items.get(items.size() - 1).m_uri == 202);
		// the locked sticker (202) stays locked; the other (201) is downloaded and drawn
		int w = page.m_list.def_item_width, h = page.m_list.def_item_height;
		for(int i : new int[]{items.size() - 1, items.size() - 2})
		{
			ShadowToast.reset();
			// Assumes equal-width cells starting at the list's left edge, so item i's centre is i
			// * w + w / 2.
			touch(page.m_list, MotionEvent.ACTION_DOWN, i * w + w / 2f, h / 2f);
			touch(page.m_list, MotionEvent.ACTION_UP, i * w + w / 2f, h / 2f);
			// Only the last item, 202, shows the lock toast; tapping 201 starts its download.
			assertEquals(i == items.size() - 1, "该贴纸尚未解锁".equals(ShadowToast.getTextOfLatestToast()));
		}
		// The download has finished and 201 is the current sticker.
		waitFor(() -> VideoUtil.getStickerId() == 201);

		// the camera's picture is all face (64 x 48, turned upright to 48 x 64): the nose sticker
		// (dark) lies right of and below its middle, the ears (brown) along its top
		page.m_shutter.performClick();
		Bitmap out = saved();
		assertTrue(distance(0x1e1e1e, out.getPixel(36, 45)) < 40);
		assertTrue(distance(0x806050, out.getPixel(24, 4)) > 80);
		assertTrue(distance(0x806050, out.getPixel(6, 45)) < 40);
	}
}
