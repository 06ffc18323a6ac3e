/*
 * Drives the share page and its background sender, with the resource server started before and
 * stopped after each test. The first test builds the main activity, writes a red JPEG to the cache
 * and opens the share page with it. It then taps each share target, found by content description,
 * through the tap helpers, and checks the sign-in activity, dialog or toast each one brings. The
 * second test drives SendWeiboService directly. A post of type 200 that fails stays with status
 * FAIL, a type 202 saves it so a newly created service finds it, and a type 201 drop leaves the
 * saved list empty.
 */
package my.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePageTest
{
	private ResServer m_server;

	@Before
	public void setUp() throws Exception
	{
		// the share page's banner asks the banner server
		m_server = ResServer.Start(ResServer.DefaultRoot());
	}

	@After
	public void tearDown()
	{
		m_server.Stop();
	}

	/** Taps the screen at the middle of v, as a finger would, and lets the main looper run. */
	public static void tap(Activity act, View v)
	{
		tap(act, v, 0.5f);
	}

	/** As above, at the fraction down of v's height. */
	public static void tap(Activity act, View v, float down)
	{
		// The touch point is v's window position plus half its width and the given fraction of its
		// height; a view at (10, 100) sized 80 × 40 tapped at 0.5 gets (50, 120).
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f;
		float y = at[1] + v.getHeight() * down;
		View root = act.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// Down and up go through the decor view, 50 ms apart with the same down time, so normal
		// touch dispatch picks the view that gets the click.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling runs whatever the click posted before the caller checks its results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The assertion fails the test unless exactly one view carries name as its content
	 * description, so a missing or repeated description is caught here.
	 */
	private static View target(Activity act, String name)
	{
		ArrayList<View> found = new ArrayList<View>();
		act.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertEquals(1, found.size());
		return found.get(0);
	}

	@Test
	public void eachTargetTappedOnTheDefaultScreenTakesItsPath() throws Exception
	{
		PocoCamera act = Robolectric.buildActivity(PocoCamera.class).setup().get();
		// the start's update check (UpdateServiceTest) is not the send queue's
		shadowOf(act).clearStartedServices();
		// Pins the default screen width of 320 that this test's layout is meant to have.
		assertEquals(320, act.getWindow().getDecorView().getWidth());
		File img = new File(act.getCacheDir(), "saved.jpg");
		Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		FileOutputStream os = new FileOutputStream(img);
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
		// Clearing the stored configuration leaves the first target unbound when it is tapped.
		Configure.clearSinaConfigure();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("img", img.getPath());
		params.put("effect_info", null);
		params.put("to_adv", false);
		act.openSharePage(params);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PocoCamera.PAGE_SHARE, act.getCurrentPage());

		// Sina, not bound: no Sina app signs in, so the sign-in page opens
		tap(act, target(act, "新浪微博"));
		// The sign-in is started for a result, so its request code routes the reply back to the
		// share page; blog type 1 and a non-empty URL are the extras required.
		ShadowActivity.IntentForResult signIn = shadowOf(act).getNextStartedActivityForResult();
		assertNotNull(signIn);
		assertEquals(WebViewActivity.class.getName(), signIn.intent.getComponent().getClassName());
		assertEquals(SharePage.BIND_REQUEST_CODE, signIn.requestCode);
		assertEquals(1, signIn.intent.getIntExtra("_BLOG_TYPE_", 0));
		assertTrue(signIn.intent.getStringExtra("_BLOG_URL_").length() > 0);

		// the service grants no token: binding fails, nothing is stored or queued
		shadowOf(act).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("绑定新浪微博失败", ShadowToast.getTextOfLatestToast());
		assertTrue(Configure.getSinaToken() == null || Configure.getSinaToken().length() == 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		// Qzone, not bound: no QQ app to bind with
		tap(act, target(act, "QQ空间"));
		assertEquals("还没有安装最新手机QQ，需要安装后才能绑定", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Dismissed so no dialog stays showing for the checks that follow.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// a WeChat chat and the moments each send the picture to WeChat, which is not installed
		for(String name : new String[]{"微信好友", "微信朋友圈"})
		{
			// Counting toasts before each tap proves each tap shows exactly one new toast, rather
			// than the latest text being left from the tap before.
			int toasts = ShadowToast.shownToastCount();
			tap(act, target(act, name));
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			assertEquals("还没有安装微信，需要安装后才能分享", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(PocoCamera.PAGE_SHARE, act.getCurrentPage());
	}

	@Test
	public void aPostThatFailsStaysQueuedAndIsSavedForTheNextStart() throws Exception
	{
		// Created but not started, so the test calls onStartCommand itself and chooses the start
		// ids.
		SendWeiboService service = Robolectric.buildService(SendWeiboService.class).create().get();
		// One flag per platform, indexed by the SharePage constants; only BLOG_SINA is set.
		boolean[] blogList = new boolean[SendWeiboService.PLATFORMS];
		blogList[SharePage.BLOG_SINA] = true;
		Intent post = new Intent();
		post.putExtra("type", 200);
		post.putExtra("number", 42L);
		post.putExtra("content", "hello");
		post.putExtra("file", "/sdcard/a.jpg");
		post.putExtra("blogList", blogList);
		post.putExtra("token", new String[]{"", "", "sina-token"});
		post.putExtra("sinaAt", new String[]{"amy", "bob"});
		service.onStartCommand(post, 0, 1);
		// Up to 100 polls at 50 ms (about 5 s), because post 42 reaches FAIL only after
		// onStartCommand has returned.
		for(int i = 0; i < 100 && service.findItem(42).getBlogStatus() != SendBlogItem.FAIL; i++)
		{
			Thread.sleep(50);
		}
		assertEquals(SendBlogItem.FAIL, service.findItem(42).getBlogStatus());

		// the app closes (202): the post is saved, and the next service has it again
		Intent close = new Intent();
		close.putExtra("type", 202);
		service.onStartCommand(close, 0, 2);
		// A second service reads the list on create, so finding item 42 there proves the close
		// wrote it.
		SendWeiboService next = Robolectric.buildService(SendWeiboService.class).create().get();
		SendBlogItem item = next.findItem(42);
		assertEquals(SendBlogItem.FAIL, item.getBlogStatus());
		assertEquals("hello", item.getBlogContent());
		assertTrue(item.getBlogList()[SharePage.BLOG_SINA]);
		assertEquals(false, item.getSuccessList()[SharePage.BLOG_SINA]);
		assertEquals("bob", item.getSinaAt()[1]);

		// the user drops it (201): it is not saved again
		Intent drop = new Intent();
		drop.putExtra("type", 201);
		drop.putExtra("delete", 42L);
		next.onStartCommand(drop, 0, 1);
		next.onStartCommand(close, 0, 2);
		// After the drop, the close writes a list with no items, so reading the file back gives
		// size 0.
		assertEquals(0, SendBlogList.readXml(new FileInputStream(SendWeiboService.getListFile())).size());
	}
}
