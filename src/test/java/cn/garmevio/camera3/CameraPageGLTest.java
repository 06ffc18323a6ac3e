/*
 * Drives the beauty camera page, whose preview draws through GL, inside a Robolectric activity
 * that uses the shared JPEG camera shadow and the helpers of CameraPageTest. Each test turns the
 * beauty setting on before the activity is built, so entering the camera reaches CameraPageGL
 * rather than the plain page, and tearDown puts the shared config back. No GL thread runs here, so
 * open() calls the view's surface and draw callbacks itself. Tests call onDrawFrame again after
 * each change the renderer should show.
 */
package cn.garmevio.camera3;

import static cn.garmevio.camera3.CameraPageTest.find;
import static cn.garmevio.camera3.CameraPageTest.newPhoto;
import static cn.garmevio.camera3.CameraPageTest.photos;
import static cn.garmevio.camera3.CameraPageTest.top;
import static cn.garmevio.camera3.CameraPageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.io.File;
import java.time.Duration;

import cn.garmevio.beautify2.BeautifyPage2;
import cn.garmevio.cameraconfig.ComoPreferences;
import cn.garmevio.pgles.PFColorFilterJasmine;
import cn.garmevio.pgles.PFColorFilterRosa;
import cn.garmevio.pgles.PFColorFilterSunflower;
import my.zaldeZo.ConfigInfo;
import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraPageTest.JpegCamera.class)
public class CameraPageGLTest
{
	/**
	 * The activity built fresh in setUp; each test reaches the camera through its onMainCamere.
	 */
	private PocoCamera m_act;

	/** The real-time beauty setting and the live filter, as the user leaves them. */
	static void setBeauty(boolean on)
	{
		// The config is read, changed and written back as a whole; -1 as the filter colour leaves
		// no live filter, which the first test sees as a null color filter.
		ConfigInfo info = Configure.getConfigInfo();
		info.boolActualCamera = on;
		info.boolOpenBeauty = on;
		info.mFilterColor = -1;
		Configure.setConfigInfo(info);
	}

	@Before
	public void setUp()
	{
		// Creating a bitmap here loads the native graphics on the test thread before the
		// activity's own threads draw.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		ShadowCamera.clearCameraInfo();
		// Only a back camera, id 0, mounted at 90 degrees, is registered for these tests.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Configure.clearHelpFlag("camerapage_once");
		setBeauty(true);
		m_act = Robolectric.buildActivity(PocoCamera.class).setup().get();
		// Mode 1 is stored after the activity is built and before open() enters the camera.
		ComoPreferences.getInstanse(m_act).putInt("global_camera_mode", 1);
	}

	@After
	public void tearDown()
	{
		// Configure's state outlives a test, so the beauty flags and the keep-photos flag go back
		// to the values the plain camera tests expect.
		setBeauty(false);
		Configure.getConfigInfo().boolSaveCameraPhoto = true;
	}

	/** The camera entry with the beauty setting on; the test draws the GL thread's frames. */
	CameraViewGL open() throws Exception
	{
		m_act.onMainCamere();
		final CameraPageGL page = (CameraPageGL)top(m_act);
		// The page builds its preview asynchronously; the wait ends only once the view is both
		// found and attached.
		waitFor(() -> find(page, CameraViewGL.class) != null && find(page, CameraViewGL.class).getParent() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		CameraViewGL view = find(page, CameraViewGL.class);
		// The GL lifecycle is driven by hand in its usual order: creation, a 720 x 960 surface,
		// then one frame, so every test starts from a drawn state.
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 720, 960);
		view.onDrawFrame(null);
		return view;
	}

	@Test
	public void switchingLiveFiltersChangesTheChain() throws Exception
	{
		CameraViewGL view = open();
		assertNull(view.mBeauty.get_color_filter());
		CameraPageGL page = (CameraPageGL)top(m_act);
		CameraColorSelector selector = find(page, CameraColorSelector.class);
		selector.getChildAt(3).performClick();
		// The chain is read only after a frame has been drawn; child 3 must by then have put in an
		// initialised Rosa filter.
		view.onDrawFrame(null);
		PFColorFilterJasmine rosa = view.mBeauty.get_color_filter();
		assertTrue(rosa instanceof PFColorFilterRosa && rosa.Isinit());
		selector.getChildAt(5).performClick();
		view.onDrawFrame(null);
		assertTrue(view.mBeauty.get_color_filter() instanceof PFColorFilterSunflower);
		assertTrue(view.mBeauty.get_color_filter().Isinit());
		// Child 5 of the selector stores 4 as the filter colour, so the child index and the stored
		// value differ here by one.
		assertEquals(4, Configure.getConfigInfo().mFilterColor);
	}

	@Test
	public void aPhotoIsFilteredWithTheLiveColourTableAndSaved() throws Exception
	{
		open();
		CameraPageGL page = (CameraPageGL)top(m_act);
		find(page, CameraColorSelector.class).getChildAt(3).performClick();
		// photos() returns null when the folder does not exist yet, so the wait expects one file
		// in that case and one more than before otherwise.
		final File[] before = photos();
		page.findViewById(0x112).performClick();
		waitFor(() -> photos() != null && photos().length == (before == null ? 1 : before.length + 1));
		final String path = newPhoto(before).getPath();
		waitFor(() -> BitmapFactory.decodeFile(path) != null);
		Bitmap saved = BitmapFactory.decodeFile(path);
		// the back camera's 64 x 48 picture, turned upright
		assertEquals(48, saved.getWidth());
		// The expected colour comes from running the same Rosa filter over a single pixel of the
		// colour JpegCamera fills its picture with.
		Bitmap expected = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		expected.eraseColor(0xff806050);
		new PFColorFilterRosa(m_act).filterBitmap(expected);
		int want = expected.getPixel(0, 0);
		// Pixel (24, 32) is the centre of the upright 48 x 64 photo.
		int got = saved.getPixel(24, 32);
		// Checks that the filter changes the colour, so the comparison below cannot pass on an
		// unfiltered photo.
		assertTrue(want != 0xff806050);
		// Shifts 0, 8 and 16 compare blue, green and red, leaving alpha out; each channel may
		// differ by up to 6 to allow for JPEG loss.
		for(int shift = 0; shift < 24; shift += 8)
		{
			assertEquals((want >> shift) & 0xff, (got >> shift) & 0xff, 6);
		}
		waitFor(() -> top(m_act) instanceof BeautifyPage2);
	}

	@Test
	public void withPhotosNotKeptAShotStillGoesOnToBeautify() throws Exception
	{
		// Turned off before the photo count is taken, so the count can be compared across the
		// shot.
		Configure.getConfigInfo().boolSaveCameraPhoto = false;
		File[] before = photos();
		open();
		final CameraPageGL page = (CameraPageGL)top(m_act);
		page.findViewById(0x112).performClick();
		waitFor(() -> top(m_act) instanceof BeautifyPage2);
		// No new _org.jpg file appears, with a missing folder counted as zero files.
		assertEquals(before == null ? 0 : before.length, photos() == null ? 0 : photos().length);
		// back from beautify, the top bar's flash button answers again
		m_act.onBackPressed();
		waitFor(() -> top(m_act) == page);
		page.findViewById(1810).performClick();
		assertEquals(View.VISIBLE, page.findViewById(1815).getVisibility());
		((ViewGroup)page.findViewById(1815)).getChildAt(0).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_ON, find(page, CameraViewGL.class).getCurParameters().getFlashMode());
	}

	@Test
	public void beautyOffGoesBackToThePlainCamera() throws Exception
	{
		CameraViewGL view = open();
		CameraPageGL page = (CameraPageGL)top(m_act);
		// The popup opened by clicking 1811 is taken as the latest popup the application has
		// shown.
		page.findViewById(1811).performClick();
		PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		settings.getContentView().findViewById(1299).performClick();
		assertFalse(settings.isShowing());
		assertEquals(View.GONE, find(page, CameraColorSelector.class).getVisibility());
		assertFalse(Configure.getConfigInfo().boolActualCamera);
		// One more frame is drawn after beauty is turned off, while the GL view is still in place.
		view.onDrawFrame(null);

		m_act.onBackPressed();
		// Leaving and re-entering the camera with boolActualCamera now false must build a
		// CameraPage with a plain CameraView instead of the GL page.
		m_act.onMainCamere();
		final CameraPage plain = (CameraPage)top(m_act);
		waitFor(() -> find(plain, CameraView.class) != null && find(plain, CameraView.class).getParent() != null);
	}
}
