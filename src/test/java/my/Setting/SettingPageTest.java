/*
 * Tests the settings page opened from the home page's drawer menu, finding views by their visible
 * text. A new run of the app is imitated by resetting Configure's loaded flag and in-memory config
 * through reflection before building another activity. The tests check several paths: a switch
 * survives such a restart, and the auto-camera setting puts a CameraPage over the HomePage at
 * start. Confirming a bound account's dialog drops its token, and feedback and About open their
 * screens. The lens rotation fix is stored per camera and read back into the config.
 */
package my.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import cn.garmevio.camera3.CameraPage;
import cn.garmevio.cameraconfig.ComoPreferences;
import cn.garmevio.home.HomePage;
import my.zaldeZo.ConfigInfo;
import my.zaldeZo.Configure;
import my.zaldeZo.IEPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingPageTest
{
	/** Forgets the settings held in memory, as a new run of the app does. */
	private static void forgetConfig() throws Exception
	{
		// Sets the private static flag to false and puts a default ConfigInfo in place. Any value
		// seen after the next start must then come from what was stored, not from memory.
		Field loaded = Configure.class.getDeclaredField("s_loaded");
		loaded.setAccessible(true);
		loaded.setBoolean(null, false);
		Field info = Configure.class.getDeclaredField("s_configInfo");
		info.setAccessible(true);
		info.set(null, new ConfigInfo());
	}

	/** The row of the view tree titled title (a SettingItem). */
	private static View row(View root, String title)
	{
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		// Fails, naming the title, unless exactly one view contains that text. The row is that
		// text view's parent.
		assertEquals(title, 1, found.size());
		return (View)found.get(0).getParent();
	}

	/** The switch or arrow on the right of a row. */
	private static View control(View row)
	{
		// The row's second child. ViewGroup.getChildAt returns null when the row has fewer
		// children.
		return ((ViewGroup)row).getChildAt(1);
	}

	/** Taps the entry at position of the home page's menu (the drawer's list). */
	static void homeMenu(PocoCamera camera, int position)
	{
		// The content frame stacks pages, and its last child is the page on top, expected here to
		// be the HomePage.
		ViewGroup frame = (ViewGroup)((ViewGroup)camera.findViewById(android.R.id.content)).getChildAt(0);
		HomePage home = (HomePage)frame.getChildAt(frame.getChildCount() - 1);
		ListView menu = find(home);
		// performItemClick takes a row view, so one is built from the adapter for that position.
		// The position is also passed as the id.
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
	}

	private static ListView find(View v)
	{
		if(v instanceof ListView)
		{
			return (ListView)v;
		}
		// The loop condition checks for ViewGroup on every pass, so a plain view skips the loop
		// and yields null.
		for(int i = 0; v instanceof ViewGroup && i < ((ViewGroup)v).getChildCount(); i++)
		{
			ListView out = find(((ViewGroup)v).getChildAt(i));
			if(out != null)
			{
				return out;
			}
		}
		return null;
	}

	/** The settings, from the home page's menu. */
	private static SettingPage openSettings(PocoCamera camera)
	{
		// Menu entry 1 adds the settings page, which then lies on top of the content frame.
		homeMenu(camera, 1);
		ViewGroup frame = (ViewGroup)((ViewGroup)camera.findViewById(android.R.id.content)).getChildAt(0);
		return (SettingPage)frame.getChildAt(frame.getChildCount() - 1);
	}

	@Test
	public void aChoiceIsKeptWhenTheAppStartsAgain() throws Exception
	{
		forgetConfig();
		ActivityController<PocoCamera> run = Robolectric.buildActivity(PocoCamera.class).setup();
		assertFalse(Configure.getConfigInfo().boolNoSound);
		// The first run turns the switch on through the UI. After that activity's lifecycle ends
		// and memory is reset, the second run must still read it as on.
		control(row(openSettings(run.get()), "拍照静音")).performClick();
		assertTrue(Configure.getConfigInfo().boolNoSound);
		run.pause().stop().destroy();

		forgetConfig();
		PocoCamera camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		assertTrue(Configure.getConfigInfo().boolNoSound);
		// the page shows it on, and a second tap turns it off again
		control(row(openSettings(camera), "拍照静音")).performClick();
		assertFalse(Configure.getConfigInfo().boolNoSound);
	}

	@Test
	public void theAutoCameraSettingOpensTheCameraOverTheHomePageAtStart() throws Exception
	{
		forgetConfig();
		// Turns the auto-camera setting on in one activity. The next activity built should show
		// the HomePage at the bottom of the frame with a CameraPage above it.
		control(row(openSettings(Robolectric.buildActivity(PocoCamera.class).setup().get()), "进入后直接开启镜头")).performClick();
		try
		{
			PocoCamera camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
			ViewGroup frame = (ViewGroup)((ViewGroup)camera.findViewById(android.R.id.content)).getChildAt(0);
			assertTrue(frame.getChildAt(0) instanceof HomePage);
			assertTrue(frame.getChildAt(1) instanceof CameraPage);
		}
		finally
		{
			// Resets the in-memory config whether or not the assertions pass.
			forgetConfig();
		}
	}

	@Test
	public void aBoundShareAccountIsShownAndDroppedOnConfirming()
	{
		Configure.setSinaToken("token");
		Configure.setSinaWeiboUserNick("Lily");
		PocoCamera camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		SettingPage page = openSettings(camera);
		// Checks only that exactly one view shows the nickname; row fails otherwise.
		row(page, "Lily");
		row(page, "新浪微博").performClick();
		AlertDialog dlg = (AlertDialog)ShadowDialog.getLatestDialog();
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the positive button posted to the main looper before the token is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, Configure.getSinaToken());
		// Counts every view whose text contains the unbound label; two are expected after the
		// account is dropped.
		assertEquals(2, countText(page, "未绑定"));
	}

	private static int countText(View root, String text)
	{
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.size();
	}

	@Test
	public void feedbackOpensTheQuestionPageOverTheSettings()
	{
		PocoCamera camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		SettingPage page = openSettings(camera);
		row(page, "意见反馈").performClick();
		ViewGroup frame = (ViewGroup)page.getParent();
		assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof IEPage);
		// Going back should remove only the question page, leaving the settings page on top again.
		camera.onBack();
		assertEquals(page, frame.getChildAt(frame.getChildCount() - 1));
	}

	@Test
	public void aboutOpensTheAboutScreenWithItsVersion()
	{
		PocoCamera camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		// Menu entry 5 starts AboutActivity by intent instead of adding a page, so the intent is
		// read from the activity's shadow.
		homeMenu(camera, 5);
		Intent it = shadowOf(camera).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), it.getComponent().getClassName());
		// the settings page's About row opens it too
		row(openSettings(camera), "关于").performClick();
		it = shadowOf(camera).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), it.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, it).setup().get();
		assertEquals("v" + my.zaldeZo.Utils.getAppVersion(about), ((TextView)about.findViewById(R.id.ver)).getText().toString());
	}

	@Test
	public void theRotationFixIsStoredForTheCameraAndReadBack() throws Exception
	{
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Registers two cameras: index 0 faces back and index 1 faces front. Because the dialog
		// lists the front lens first, the first matching row belongs to camera 1.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		PocoCamera camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		row(openSettings(camera), "镜头角度修正").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SettingRotateDialog dlg = (SettingRotateDialog)ShadowDialog.getLatestDialog();
		// the front lens comes first: its "picture upside down" switch
		ArrayList<View> found = new ArrayList<View>();
		dlg.getWindow().getDecorView().findViewsWithText(found, "成像倒置", View.FIND_VIEWS_WITH_TEXT);
		// Two matches, one switch per camera.
		assertEquals(2, found.size());
		control((View)found.get(0).getParent()).performClick();

		ComoPreferences prefs = ComoPreferences.getInstanse(camera);
		// The tap stores 180 under camera 1's preferences and leaves camera 0 at the getInt
		// default of 0. readConfig then copies the value into camera_fixed_pic_1.
		assertEquals(180, prefs.getLocalId(camera, 1).getInt("local_patch_picture_degree1", 0));
		assertEquals(0, prefs.getLocalId(camera, 0).getInt("local_patch_picture_degree0", 0));
		forgetConfig();
		Configure.readConfig(camera);
		assertEquals(180, Configure.getConfigInfo().camera_fixed_pic_1);
	}
}
