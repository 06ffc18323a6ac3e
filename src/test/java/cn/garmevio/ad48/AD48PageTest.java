/*
 * End-to-end Robolectric tests of the ad48 campaign, each started from BannerCore2.ExecuteCommand
 * with native graphics and CameraPageTest's camera shadow. setUp registers PhotoPickerTest's
 * MediaProvider, inserts one 120x160 PNG as its only row, clears ImageStore, sets ISMOM to true
 * and empties ActConfigure.s_actInfos. The helpers share this state: top reads the page stacked
 * last in PocoCamera's frame, pick taps the picker's first grid item and waits through ready for
 * the page's m_uiEnabled, and field reads private fields by reflection. tearDown stops ResServer
 * only when a test has started it.
 */
package cn.garmevio.ad48;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import cn.garmevio.Business.ActAD48GuideView;
import cn.garmevio.Business.ActConfigure;
import cn.garmevio.Business.ActInfo;
import cn.garmevio.Business.ActNetCore;
import cn.garmevio.PhotoPicker.ImageStore;
import cn.garmevio.PhotoPicker.PhotoPickerPage;
import cn.garmevio.PhotoPicker.PhotoPickerTest;
import cn.garmevio.camera3.CameraPage;
import cn.garmevio.camera3.CameraPageTest;
import cn.garmevio.cameraconfig.ComoPreferences;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.home.HomePage;
import cn.garmevio.tianutils.ShareData;
import my.Share.SavePage;
import my.zaldeZo.Configure;
import my.zaldeZo.PageStack;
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

import resserver.ResServer;

/** The mom and daughter campaign, from its home banner command, on a skin-toned face on blue. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraPageTest.JpegCamera.class)
public class AD48PageTest
{
	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();

	/**
	 * Built inside each test, after that test's own camera, server or config setup.
	 */
	PocoCamera m_camera;
	/**
	 * Stays null unless the test starts a server, which tearDown checks.
	 */
	ResServer m_server;

	@Before
	public void setUp() throws Exception
	{
		Robolectric.setupContentProvider(PhotoPickerTest.MediaProvider.class, MediaStore.AUTHORITY);
		File photo = m_dir.newFile("photo.png");
		BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
		for(int i = 0; i < 120 * 160; i++)
		{
			int x = i % 120, y = i / 120;
			// Pixels with x in 30..89 and y in 40..109 get 0xe0a080 and all others get 0x204080.
			// For example, (60,75) is inside the rectangle and (10,10) is outside.
			img.setRGB(x, y, x >= 30 && x < 90 && y >= 40 && y < 110 ? 0xe0a080 : 0x204080);
		}
		ImageIO.write(img, "png", photo);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, photo.getPath());
		// As the only row, this photo is always grid child 0.
		values.put(MediaStore.Images.Media.DATE_ADDED, 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		ImageStore.clearCache();
		// Static fields persist between tests in the same JVM, so each test resets them here.
		ActAD48GuideView.ISMOM = true;
		ActConfigure.s_actInfos = new ArrayList<ActInfo>();
	}

	@After
	public void tearDown()
	{
		if(m_server != null)
		{
			m_server.Stop();
		}
	}

	static void waitFor(Callable<Boolean> done) throws Exception
	{
		// Runs up to 400 rounds, each advancing the main looper by 50 ms and sleeping 20 ms of
		// real time for background threads. The final assert fails if the condition still does not
		// hold.
		for(int i = 0; i < 400 && !done.call(); i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	Object top()
	{
		// The page on top is taken to be the last child of the content view's first child.
		ViewGroup content = m_camera.findViewById(android.R.id.content);
		ViewGroup frame = (ViewGroup)content.getChildAt(0);
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	static Object field(Object obj, String name) throws Exception
	{
		// getDeclaredField searches only the runtime class, so a field inherited from a superclass
		// throws NoSuchFieldException.
		Field f = obj.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(obj);
	}

	/** Chooses the test's photo in the picker on top: the hair page opens on it, ready. */
	AD48Page pick() throws Exception
	{
		// Idling first lets the picker fill its grid before it is read.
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
		// This cast throws ClassCastException if choosing the photo did not leave an AD48Page on
		// top.
		return ready((AD48Page)top());
	}

	static AD48Page ready(final AD48Page page) throws Exception
	{
		waitFor(() -> (Boolean)field(page, "m_uiEnabled"));
		return page;
	}

	/** The first round's portrait is kept: the page asks for the other one. */
	static void askForTheOther(AD48Page page) throws Exception
	{
		((View)field(page, "m_okBtn")).performClick();
		((View)field(page, "m_comfirmBtn")).performClick();
	}

	static int distance(int a, int b)
	{
		// Sums the absolute RGB differences, giving a range of 0 to 765 with alpha ignored. For
		// example, 0xe0515e against 0xbc51e0 gives 36 + 0 + 130 = 166.
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
	}

	@Test
	public void theTwoPortraitsMakeTheCollageThatIsSaved() throws Exception
	{
		m_server = ResServer.Start(ResServer.DefaultRoot());
		m_camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		BannerCore2.ExecuteCommand("AdvBeauty://?channel_value=ad48");
		AD48Page mom = pick();
		askForTheOther(mom);
		// After the mom's round, IMAGE1 is on disk and IMAGE2 is not yet written.
		assertTrue(new File(AD48Page.IMAGE1).exists());
		assertFalse(new File(AD48Page.IMAGE2).exists());

		// the daughter's from the album
		((View)field(mom, "mTextAlbum")).performClick();
		final AD48Page daughter = pick();
		// Picking in the second round has cleared ISMOM.
		assertFalse(ActAD48GuideView.ISMOM);
		((View)field(daughter, "m_okBtn")).performClick();
		assertTrue(new File(AD48Page.IMAGE2).exists());
		// Also waits for the puzzle view to be laid out, with a width above zero.
		waitFor(() -> (Boolean)field(daughter, "m_uiEnabled") && ((View)field(daughter, "m_puzzleView")).getWidth() > 0);

		((View)field(daughter, "m_okBtn")).performClick();
		View finish = (View)field(daughter, "finishImg");
		assertEquals(View.VISIBLE, finish.getVisibility());
		// The down event is placed at a point given in xhdpi pixels and converted with
		// PxToDpi_xhdpi.
		finish.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ShareData.PxToDpi_xhdpi(470), ShareData.PxToDpi_xhdpi(60), 0));
		waitFor(() -> top() instanceof SavePage);
		// IMAGE1 is gone once the collage has been saved.
		assertFalse(new File(AD48Page.IMAGE1).exists());

		File[] saved = new File(Configure.getSavePath()).listFiles((dir, name) -> name.endsWith(".jpg"));
		// The filter counts only .jpg files, and exactly one is expected.
		assertEquals(1, saved.length);
		Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
		int fg = 0xe0515e;
		// the template's picture around the two polygons, a portrait in the mom's one
		assertTrue(distance(fg, out.getPixel(out.getWidth() / 10, out.getHeight() / 10)) < 40);
		int inMom = out.getPixel(out.getWidth() * 3 / 4, out.getHeight() * 2 / 5);
		// Being more than 60 from both colours shows that photo content, not template, lies at
		// this point.
		assertTrue(distance(fg, inMom) > 60);
		assertTrue(distance(0xbc51e0, inMom) > 60);
	}

	@Test
	public void theCampaignsCameraTakesTheOtherPortraitIntoANewHairPage() throws Exception
	{
		ShadowCamera.clearCameraInfo();
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registers a single camera, back-facing, with id 0.
		ShadowCamera.addCameraInfo(0, back);
		Configure.clearHelpFlag("camerapage_once");
		m_server = ResServer.Start(ResServer.DefaultRoot());
		m_camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		// Stored before the command runs, so the campaign's camera page reads this value.
		ComoPreferences.getInstanse(m_camera).putInt("global_camera_mode", 1);
		BannerCore2.ExecuteCommand("AdvBeauty://?channel_value=ad48");
		AD48Page mom = pick();
		askForTheOther(mom);
		((View)field(mom, "mTextPhoto")).performClick();
		final CameraPage camera = (CameraPage)top();
		assertFalse(ActAD48GuideView.ISMOM);

		// Waits until the preview view is attached, then lets 200 ms more of looper time pass.
		waitFor(() -> ((View)field(camera, "mPreView")).getParent() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		camera.findViewById(0x112).performClick();
		// The new hair page must be a different instance from mom.
		waitFor(() -> top() instanceof AD48Page && top() != mom);
		ready((AD48Page)top());
		// The page stack keeps PAGE_CAMERA as its last entry.
		assertEquals(PocoCamera.PAGE_CAMERA, PageStack.peekLastPage());

		// back leaves the camera with it
		m_camera.onBackPressed();
		// One back press removes both the new page and the camera, leaving mom on top.
		assertEquals(mom, top());
	}

	@Test
	public void withoutTheServersConfigTheCampaignRunsOnItsBuiltInOne() throws Exception
	{
		// Deletes the stored server config and resets s_updateOtherInfoTime to 0 before the
		// activity starts.
		new File(ActNetCore.CONFIG_PATH).delete();
		HomePage.s_updateOtherInfoTime = 0;
		m_camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		BannerCore2.ExecuteCommand("AdvBeauty://?channel_value=ad48");
		pick();
		// The built-in act info carries channel ad48 and an empty shareDefaultText.
		assertEquals("ad48", ActConfigure.getActInfo().channel);
		assertEquals("", ActConfigure.getActInfo().shareDefaultText);
	}
}
