/*
 * Tests the plain camera page end to end in Robolectric: a shadow camera returns a fixed JPEG, the
 * page is opened from PocoCamera, its controls are clicked by view id, and results are read back
 * as saved files, camera parameters, stored preferences or the page on top. The static helpers
 * waitFor, top, find, photos and newPhoto are also used by CameraPageGLTest, so their behaviour
 * matters beyond this file. setUp registers a back and a front camera and clears stored
 * corrections and fixed sizes, because those preferences persist between tests. Most tests go
 * through open(), which waits for the preview view to be attached before anything is clicked.
 */
package cn.garmevio.camera3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import cn.garmevio.beautify2.BeautifyPage2;
import cn.garmevio.beautify2.BeautifyPage2Test;
import cn.garmevio.camera2.PatchTools;
import cn.garmevio.cameraconfig.ComoPreferences;
import cn.garmevio.cameracs.AdvanceSettingActivity;
import cn.garmevio.cameracs.CameraPuzzle;
import cn.garmevio.cameracs.CameraSizeChange;
import my.Setting.SettingItem;
import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.RotationImg2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraPageTest.JpegCamera.class)
public class CameraPageTest
{
	/** The device's camera: its picture callback gets a 64 x 48 JPEG. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera
	{
		@RealObject
		Camera m_camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
		{
			Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			bmp.eraseColor(0xff806050);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), m_camera);
		}
	}

	/**
	 * Runs up to 200 rounds, each advancing the main looper by 50 ms and then sleeping 20 ms of
	 * real time so background threads can progress. The last call is asserted, so a condition that
	 * is never met fails the test after about 10 s of looper time.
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

	/**
	 * The page on top is the last child of the first child of the content view; callers cast it or
	 * compare it by identity.
	 */
	static Object top(PocoCamera camera)
	{
		ViewGroup content = camera.findViewById(android.R.id.content);
		ViewGroup frame = (ViewGroup)content.getChildAt(0);
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	/**
	 * Depth-first in child order, returning the first match, which is v itself when it matches;
	 * null when the tree holds none.
	 */
	static <T> T find(View v, Class<T> type)
	{
		if(type.isInstance(v))
		{
			return type.cast(v);
		}
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				T t = find(((ViewGroup)v).getChildAt(i), type);
				if(t != null)
				{
					return t;
				}
			}
		}
		return null;
	}

	/** The photos kept in the photo folder. */
	static File[] photos()
	{
		// Only names ending in _org.jpg count; listFiles returns null when the folder does not
		// exist.
		return new File(Configure.getSavePath()).listFiles((dir, name) -> name.endsWith("_org.jpg"));
	}

	/** The one photo kept since before. */
	static File newPhoto(File[] before)
	{
		// The current files minus those present before must come to exactly one, or the test
		// fails; with before null, every current photo counts.
		Set<File> files = new HashSet<File>(Arrays.asList(photos()));
		if(before != null)
		{
			files.removeAll(Arrays.asList(before));
		}
		assertEquals(1, files.size());
		return files.iterator().next();
	}

	/** The width and height of the one photo kept since before. */
	static int[] newPhotoSize(File[] before)
	{
		// inJustDecodeBounds reads only the header, so the size is known without decoding the
		// pixels.
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(newPhoto(before).getPath(), op);
		return new int[]{op.outWidth, op.outHeight};
	}

	/** PocoCamera noting the photos that it is to open the collage page on. */
	public static class PuzzleCamera extends PocoCamera
	{
		/**
		 * Stays null until openPuzzlesPage is called, which lets a test see that the collage page
		 * was not opened early.
		 */
		RotationImg2[] m_puzzle;

		@Override
		public void openPuzzlesPage(RotationImg2[] imgs)
		{
			// The images are only kept for the test to inspect.
			m_puzzle = imgs;
		}
	}

	private PocoCamera m_act;

	@Before
	public void setUp()
	{
		// the native graphics load on this thread, before the activity's threads draw
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// The shadow's camera list is static, so it is cleared before the back camera (id 0, 90
		// degrees) and the front camera (id 1, 270 degrees) are added.
		ShadowCamera.clearCameraInfo();
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(1, front);
		Configure.clearHelpFlag("camerapage_once");
		m_act = Robolectric.buildActivity(PocoCamera.class).setup().get();
		// the camera's settings outlive a test: no correction, no fixed size
		ComoPreferences prefs = ComoPreferences.getInstanse(m_act);
		for(int id = 0; id < 2; id++)
		{
			// Each key is written under the camera id chosen by setLocalId, so both ids 0 and 1
			// get zero degrees for preview and picture.
			prefs.setLocalId(m_act, id);
			prefs.putInt("local_patch_preview_degree" + id, 0);
			prefs.putInt("local_patch_picture_degree" + id, 0);
		}
		prefs.putString("global_back_fix_pic_size", "");
		prefs.putString("global_back_fix_pre_size", "");
	}

	/** Opens the camera from PocoCamera in mode (1 normal, 5 collage) and waits for its preview. */
	CameraPage open(PocoCamera act, int mode) throws Exception
	{
		// The mode must be stored before onMainCamere, which builds the page.
		ComoPreferences.getInstanse(act).putInt("global_camera_mode", mode);
		act.onMainCamere();
		final CameraPage page = (CameraPage)top(act);
		waitFor(() -> find(page, CameraView.class) != null && find(page, CameraView.class).getParent() != null);
		// Once the preview is attached, 200 ms more of looper time lets pending start-up work run
		// before the test clicks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return page;
	}

	@Test
	public void takesAPhotoThatGoesOnUprightToBeautify() throws Exception
	{
		File[] before = photos();
		// Turned off again as soon as beautify is on top, because the config outlives the test.
		Configure.getConfigInfo().boolAttachDate = true;
		final CameraPage page = open(m_act, 1);
		page.findViewById(0x112).performClick();
		waitFor(() -> top(m_act) instanceof BeautifyPage2);
		Configure.getConfigInfo().boolAttachDate = false;
		// the back camera is mounted at 90 degrees: the 64 x 48 picture is turned upright
		assertTrue(Arrays.equals(new int[]{48, 64}, newPhotoSize(before)));
		// the setting "照片加上日期": the date is drawn in the lower corner, and nowhere above
		Bitmap photo = BitmapFactory.decodeFile(newPhoto(before).getPath());
		// Counts marked pixels in the upper half (rows 0 to 31) and the lower half (rows 32 to
		// 63): for i = 1600, x = 1600 % 48 = 16 and y = 33, and 33 / 32 = 1 puts the pixel in the
		// lower half.
		int[] marked = new int[2];
		for(int i = 0; i < 48 * 64; i++)
		{
			int c = photo.getPixel(i % 48, i / 48);
			// A pixel counts as marked when its red, green and blue differ from the picture's
			// 0x80, 0x60 and 0x50 by more than 90 in total.
			if(Math.abs((c >> 16 & 0xff) - 0x80) + Math.abs((c >> 8 & 0xff) - 0x60) + Math.abs((c & 0xff) - 0x50) > 90)
			{
				marked[i / 48 / 32]++;
			}
		}
		assertEquals(0, marked[0]);
		assertTrue(marked[1] > 0);
		// back from beautify, the top bar's camera switch answers again
		BeautifyPage2Test.backOut(m_act);
		assertTrue(top(m_act) == page);
		// Clicking 1809 must move the preview to camera 1, the front one.
		page.findViewById(1809).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1, find(page, CameraView.class).getCameraId());
	}

	@Test
	public void flashModesAndTheCameraSwitch() throws Exception
	{
		CameraPage page = open(m_act, 1);
		CameraView preview = find(page, CameraView.class);
		ViewGroup flashes = page.findViewById(1815);
		// Each flash choice clicks 1810 first and then a child of the 1815 group: child 0 gives
		// FLASH_MODE_ON and child 2 gives FLASH_MODE_OFF.
		page.findViewById(1810).performClick();
		flashes.getChildAt(0).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_ON, preview.getCurParameters().getFlashMode());
		page.findViewById(1810).performClick();
		flashes.getChildAt(2).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, preview.getCurParameters().getFlashMode());

		assertEquals(0, preview.getCameraId());
		page.findViewById(1809).performClick();
		// The switch completes on the looper, so 300 ms are run before the id is read; the
		// shadow's last opened id confirms the front camera was actually opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1, preview.getCameraId());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void theTimerDelaysASquareShot() throws Exception
	{
		File[] before = photos();
		CameraPage page = open(m_act, 1);
		// The final 48 x 48 size shows that this click made the picture square, at the shorter
		// side of the upright 48 x 64 photo.
		find(page, CameraSizeChange.class).performClick();
		page.findViewById(1811).performClick();
		PopupWindow settings = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		settings.getContentView().findViewById(1297).performClick();
		settings.dismiss();
		page.findViewById(0x112).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// After 300 ms of looper time the photo count is still the one from before the click; the
		// photo arrives later, on the way to beautify.
		assertEquals(before == null ? 0 : before.length, photos().length);
		waitFor(() -> top(m_act) instanceof BeautifyPage2);
		assertTrue(Arrays.equals(new int[]{48, 48}, newPhotoSize(before)));
	}

	@Test
	public void collageModeHandsItsShotsOnTogether() throws Exception
	{
		// A PuzzleCamera is built instead of the shared activity, so the collage hand-off can be
		// caught.
		final PuzzleCamera act = Robolectric.buildActivity(PuzzleCamera.class).setup().get();
		CameraPage page = open(act, 5);
		final CameraPuzzle puzzle = find(page, CameraPuzzle.class);
		page.findViewById(0x112).performClick();
		// Each shot is waited for separately: the puzzle holds one picture and then two, and
		// nothing has been handed on yet.
		waitFor(() -> puzzle.getPuzzleSize() == 1);
		page.findViewById(0x112).performClick();
		waitFor(() -> puzzle.getPuzzleSize() == 2);
		assertNull(act.m_puzzle);
		// the collage button after the thumbnails
		ViewGroup bar = (ViewGroup)puzzle.getChildAt(0);
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		assertEquals(2, act.m_puzzle.length);
		// The second image handed on must hold the puzzle's second picture, compared with equals.
		assertEquals(puzzle.getPuzzleArray().get(1), act.m_puzzle[1].m_pic);
	}

	@Test
	public void theSettingsPictureSizeIsTheOneTheCameraTakes() throws Exception
	{
		// Camera id 0 is passed as the "cameraid" extra, so the size chosen below is stored for
		// the back camera.
		AdvanceSettingActivity settings = Robolectric.buildActivity(AdvanceSettingActivity.class, new Intent().putExtra("cameraid", 0)).setup().get();
		View root = settings.findViewById(android.R.id.content);
		SettingItem sizeItem = null;
		// The loop keeps overwriting, so the last SettingItem in tree order is the one that gets
		// clicked.
		for(View v : all(root))
		{
			if(v instanceof SettingItem)
			{
				sizeItem = (SettingItem)v;
			}
		}
		sizeItem.performClick();
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// the sizes from the most pixels down: 800x600, 640x480
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// The settings activity is finished before the camera opens and takes the stored choice.
		settings.finish();

		CameraPage page = open(m_act, 1);
		Camera.Size size = find(page, CameraView.class).getParameters().getPictureSize();
		assertEquals(640, size.width);
		assertEquals(480, size.height);
	}

	/**
	 * Returns a pre-order list of v and every descendant, with v first; a plain view gives a
	 * one-element list.
	 */
	static List<View> all(View v)
	{
		List<View> out = new ArrayList<View>();
		out.add(v);
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				out.addAll(all(((ViewGroup)v).getChildAt(i)));
			}
		}
		return out;
	}

	/** Opens the camera's patch, turns the preview once and calls it right: the picture step shows. */
	private CameraPage openPatchPictureStep() throws Exception
	{
		CameraPage page = open(m_act, 1);
		// Clicking 1816 opens the patch dialog; 120 is clicked in it, then 131 and 130, and the
		// wait ends once the dialog holds a view with id 146.
		page.findViewById(1816).performClick();
		ShadowDialog.getLatestDialog().findViewById(120).performClick();
		// the preview is turned once, and is right
		ShadowDialog.getLatestDialog().findViewById(131).performClick();
		ShadowDialog.getLatestDialog().findViewById(130).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(146) != null);
		return page;
	}

	@Test
	public void thePatchStoresTheCorrectionThatTheNextShotUses() throws Exception
	{
		CameraPage page = openPatchPictureStep();
		// the picture is turned once, and is right
		ShadowDialog.getLatestDialog().findViewById(147).performClick();
		ShadowDialog.getLatestDialog().findViewById(146).performClick();
		ComoPreferences prefs = ComoPreferences.getInstanse(m_act);
		assertEquals(90, prefs.getInt("local_patch_preview_degree0", 0));
		assertEquals(90, prefs.getInt("local_patch_picture_degree0", 0));

		File[] before = photos();
		page.findViewById(0x112).performClick();
		waitFor(() -> top(m_act) instanceof BeautifyPage2);
		// 90 for the camera and 90 for the correction
		assertTrue(Arrays.equals(new int[]{64, 48}, newPhotoSize(before)));
	}

	@Test
	public void twoQuickTurnsOfThePatchPictureStillShowIt() throws Exception
	{
		openPatchPictureStep();
		ImageView shown = null;
		// The last view whose class is exactly ImageView, excluding subclasses, is taken as the
		// shown picture.
		for(View v : all(ShadowDialog.getLatestDialog().findViewById(146).getRootView()))
		{
			if(v.getClass() == ImageView.class)
			{
				shown = (ImageView)v;
			}
		}
		final ImageView picture = shown;
		waitFor(() -> picture.getDrawable() != null);
		// "not right" twice, both turns worked out before the dialog shows either
		View turn = ShadowDialog.getLatestDialog().findViewById(147);
		turn.performClick();
		turn.performClick();
		// Real time plus a looper idle gives the two turns' background work and their posted
		// results time to finish before the check.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(picture.getDrawable() != null);
	}

	@Test
	public void thePatchServersSizesAreTheOnesTheCameraTakes() throws Exception
	{
		// The resource server runs for this test only, and finally stops it even when an assertion
		// fails.
		ResServer server = ResServer.Start(ResServer.DefaultRoot());
		try
		{
			open(m_act, 1);
			// The server's sizes are saved to preferences in the background; the wait ends once
			// the stored preview size reads 320x240.
			waitFor(() -> "320x240".equals(PatchTools.readParamsFromSharedPreferences(m_act).getString("preview_size")));
			// Leaving and re-opening the camera must give a 320-wide preview and a 640-wide
			// picture from the saved sizes.
			m_act.onBackPressed();
			CameraView preview = find(open(m_act, 1), CameraView.class);
			assertEquals(320, preview.getParameters().getPreviewSize().width);
			assertEquals(640, preview.getParameters().getPictureSize().width);
		}
		finally
		{
			server.Stop();
		}
	}
}
