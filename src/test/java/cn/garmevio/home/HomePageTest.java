/*
 * Drives the home page inside a Robolectric-built PocoCamera activity. Each test may first start a
 * local ResServer, then finds the page in front as the last child of the activity's page frame.
 * Taps go to item centres computed from the view's item table, after the clock has moved on and a
 * frame has been drawn. waitFor polls the main looper until work posted from other threads lands.
 * Before each test the static ActConfigure lists are cleared, and after it the server is stopped.
 * Results are read from the page on top, the current activity's channel and the activity's start
 * code.
 */
package cn.garmevio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import cn.garmevio.Business.ActConfigure;
import cn.garmevio.Business.ActNetCore;
import cn.garmevio.MaterialMgr.MaterialPage;
import cn.garmevio.PhotoPicker.ImageStore;
import cn.garmevio.PhotoPicker.PhotoPickerTest;
import cn.garmevio.beautify2.BeautifyPage2;
import my.Setting.SettingPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageTest
{
	/**
	 * Stays null unless a test called start(true); tearDown stops the server only in that case.
	 */
	private ResServer m_server;
	private PocoCamera m_act;

	/** Opens the app; without the server (unreachable), the home page opens all the same. */
	private HomePage start(boolean server) throws Exception
	{
		if(server)
		{
			// Started before the activity is built, so that requests made while the activity
			// starts up can already reach it.
			m_server = ResServer.Start(ResServer.DefaultRoot());
		}
		// setup() takes the activity through create, start and resume, so the home page is already
		// in the frame when home() reads it.
		m_act = Robolectric.buildActivity(PocoCamera.class).setup().get();
		return home();
	}

	/** Forgets the config that an earlier start in this sandbox read. */
	@Before
	public void setUp()
	{
		// These lists are static and outlive a test, so a config read by an earlier test would
		// otherwise still answer getActInfo.
		ActConfigure.s_actInfos.clear();
		ActConfigure.s_topLogos.clear();
		ActConfigure.s_bottomLogos.clear();
	}

	@After
	public void tearDown()
	{
		if(m_server != null)
		{
			m_server.Stop();
		}
	}

	/** The page on top of PocoCamera's page frame. */
	private Object top()
	{
		// The content view holds one frame, and the open pages are its children with the newest
		// last. The cast in home() throws ClassCastException when another page is in front.
		android.view.ViewGroup content = m_act.findViewById(android.R.id.content);
		android.view.ViewGroup frame = (android.view.ViewGroup)content.getChildAt(0);
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	private HomePage home()
	{
		return (HomePage)top();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception
	{
		// Up to 200 rounds of 50 ms, about 10 s. Each round runs the tasks queued on the main
		// looper, so callbacks posted from background threads get to run.
		for(int i = 0; i < 200 && !done.call(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Checked once more after the loop, so a condition that never comes true fails the test
		// here.
		assertTrue(done.call());
	}

	/** Lets the page's animations end: time passes, and a frame is drawn. */
	private static void settle(View view)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Bitmap.createBitmap rejects a zero size, so a view that has not been laid out is drawn
		// onto a 1×1 bitmap.
		view.draw(new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888)));
	}

	private static void tap(View view, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap. idle() then runs any click
		// work that was posted to the looper.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the middle of a home item. */
	private static void tapItem(HomePage home, int uri)
	{
		settle(home.m_view);
		HomePageView3.MyItem item = home.m_view.m_items.get(uri);
		// Only x is shifted, by the view's horizontal offset m_offsetX. For example, m_x 100, m_w
		// 80 and offset -20 give x = 100 + 40 - 20 = 120.
		tap(home.m_view, item.m_x + item.m_w / 2f + home.m_view.m_offsetX, item.m_y + item.m_h / 2f);
	}

	@Test
	public void startShowsHomeWithTheConfigsLogoAndActivities() throws Exception
	{
		// Removes the stored config and resets the page's static update time, so that this start
		// works from the server's config and not from an earlier one.
		new File(ActNetCore.CONFIG_PATH).delete();
		HomePage.s_updateOtherInfoTime = 0;
		final HomePage home = start(true);
		assertNotNull(home.m_view.m_items.get(HomePageView3.POS_CAMERA));
		assertNotNull(home.m_view.m_items.get(HomePageView3.POS_BEAUTIFY));

		// the config's top logo is fetched and shown; its channel is one of the config's activities
		waitFor(() -> home.m_ad2 != null);
		assertEquals("lankou_201604", home.m_ad2.channel);
		assertTrue(new File(home.m_ad2.logo).isFile());
		assertNotNull(home.m_view.m_items.get(HomePageView3.POS_AD2));
		assertEquals("http://act.example/tj/lankou_share", ActConfigure.getActInfo("lankou_201604").tjUrlShareSend);

		// the logo, served as wide as its place, opens its activity from a tap at the screen's edge
		Robolectric.setupContentProvider(PhotoPickerTest.MediaProvider.class, MediaStore.AUTHORITY);
		File photo = File.createTempFile("photo", ".png");
		Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff806050);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(photo));
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, photo.getPath());
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		ImageStore.clearCache();
		settle(home.m_view);
		// width - 0.5 is the last column of pixels, at the logo's vertical middle. The tap lands
		// on the logo only if the served logo stretches to the right edge of the screen.
		tap(home.m_view, home.m_view.getWidth() - 0.5f, home.m_view.m_items.get(HomePageView3.POS_AD2).m_h / 2f);
		assertEquals("lankou_201604", ActConfigure.getActInfo().channel);
		// While the activity's channel is current, the start code reads 5.
		assertEquals(5, m_act.getStartBy());
		// it has no page of its own: the user's photo opens in beautify
		((GridView)((ViewGroup)top()).getChildAt(1)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top() instanceof BeautifyPage2);
		// back home, the next job is the user's own
		waitFor(() ->
		{
			// Back is pressed only while beautify is still on top, so repeated polls do not close
			// pages beyond it.
			if(top() instanceof BeautifyPage2)
			{
				m_act.onBackPressed();
			}
			return top() instanceof HomePage;
		});
		// home() is read again because the page in front may be a new HomePage.
		tapItem(home(), HomePageView3.POS_BEAUTIFY);
		// A tap on the user's own beautify item sets the start code back to 0.
		assertEquals(0, m_act.getStartBy());
	}

	@Test
	public void aTapBesideATopLogoNarrowerThanItsPlaceLeavesHomeAsItIs() throws Exception
	{
		HomePage home = start(false);
		// a top logo narrower than its place, shown as the config's logos are
		File logo = File.createTempFile("logo", ".png");
		Bitmap bmp = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff2080c0);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(logo));
		// Puts a 16×16 logo into the AD2 place, through the same call that places the config's
		// logos.
		home.m_view.SetItem(HomePageView3.POS_AD2, logo.getPath());
		settle(home.m_view);
		// a tap at the screen's edge, level with the logo but right of it
		tap(home.m_view, home.m_view.getWidth() - 0.5f, home.m_view.m_items.get(HomePageView3.POS_AD2).m_h / 2f);
		// Comparing identity shows that no page opened and the home page was not rebuilt.
		assertTrue(top() == home);
	}

	@Test
	public void theServedMaterialEntryIsTheEntrysSizeAndOpensTheMaterialCentre() throws Exception
	{
		final HomePage home = start(true);
		// The served banner resource comes in asynchronously, and the entry is resized only once
		// it has arrived.
		waitFor(() -> home.m_banner5.m_res != null);
		HomePageView3.MyItem item = home.m_view.m_items.get(HomePageView3.POS_RESOURCES);
		// The reference bitmap is scaled by the view's own helper, so the item must take exactly
		// that width and height.
		Bitmap entry = HomePageView3.MakeItemBmpForScale(m_act, R.drawable.homepage_item_sucai_out);
		assertEquals(entry.getWidth(), item.m_w);
		assertEquals(entry.getHeight(), item.m_h);
		tapItem(home, HomePageView3.POS_RESOURCES);
		assertTrue(top() instanceof MaterialPage);
	}

	@Test
	public void menuOpensSettingsAndTheWelcomePages() throws Exception
	{
		// The "more" item opens the menu list in m_right. The item clicks below pick rows by
		// position: 1 opens settings and 4 opens the intro.
		tapItem(start(false), HomePageView3.POS_MORE);
		menu(home()).performItemClick(null, 1, 1);
		assertTrue(top() instanceof SettingPage);
		m_act.onBackPressed();
		assertTrue(top() instanceof HomePage);

		menu(home()).performItemClick(null, 4, 4);
		IntroPage2 intro = (IntroPage2)top();
		intro.m_pager.setCurrentItem(1);
		// The intro's second pager view is an AnimView4. Its button is tapped at the centre of its
		// m_x, m_y, m_w, m_h box.
		AnimView4 last = (AnimView4)intro.m_views[1];
		settle(last);
		tap(last, last.m_btn.m_x + last.m_btn.m_w / 2f, last.m_btn.m_y + last.m_btn.m_h / 2f);
		assertTrue(top() instanceof HomePage);
	}

	private static ListView menu(HomePage home)
	{
		// Only the direct children of m_right are searched. The first ListView wins, and when
		// there is none null is returned, so the caller fails with a NullPointerException.
		for(int i = 0; i < home.m_right.getChildCount(); i++)
		{
			if(home.m_right.getChildAt(i) instanceof ListView)
			{
				return (ListView)home.m_right.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void theFunPanelsEntriesTakePartInTheirActivities() throws Exception
	{
		HomePage home = start(false);
		tapItem(home, HomePageView3.POS_VIP);
		assertEquals(View.VISIBLE, home.m_vipContent.getVisibility());
		// The entries and the channels are paired by index, so the two arrays must stay in the
		// same order.
		VipItem[] items = {home.m_vipApp5, home.m_vipApp1, home.m_vipApp3, home.m_vipApp2};
		String[] channels = {"qing_bighead", "qing_penqiang", "qing_xiaoshiguang", "qing_kiss"};
		for(int i = 0; i < items.length; i++)
		{
			// Cleared before each click, so the 5 checked below must come from that click.
			m_act.mStartBy = 0;
			// no fun page opens yet to come back from, which would make home anew
			home.m_uiEnabled = true;
			items[i].m_img.performClick();
			assertEquals(channels[i], ActConfigure.getActInfo().channel);
			assertEquals(5, m_act.getStartBy());
		}
	}

	@Test
	public void bannerCommandsOpenTheActivityOrTheOtherAppsPage() throws Exception
	{
		start(false);
		// A command with this scheme and channel_value switches the current activity without
		// leaving the app.
		BannerCore2.ExecuteCommand("AdvBeauty://?channel_value=qing_kiss");
		assertEquals("qing_kiss", ActConfigure.getActInfo().channel);
		assertEquals(5, m_act.getStartBy());

		// the maker's other apps are not installed: their download pages open
		BannerCore2.ExecuteCommand("jane://?channel_value=ad_pococamera");
		// Started activities are popped in order. Because the first one popped is the jane
		// download page, the first command started none.
		Intent intent = shadowOf(m_act).getNextStartedActivity();
		assertEquals("http://app.example/jane/share.php", intent.getDataString());
		BannerCore2.ExecuteCommand("pococamera://?channel_value=ad_pococamera");
		assertEquals("http://camera-app.example/app/download.php", shadowOf(m_act).getNextStartedActivity().getDataString());
		// Exactly the two download pages were started.
		assertNull(shadowOf(m_act).getNextStartedActivity());
	}
}
