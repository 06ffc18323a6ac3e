/*
 * Tests the theme subject page that the decorate page's resource logo opens. openTheme writes a
 * blank 64x48 photo, builds the activity, waits for theme 11 from the server, opens the pendant
 * page on the photo, then clicks the logo once its drawable is set and the page's UI is enabled.
 * One test clears the frame list and pulls the page down, expecting frame 1101 to be loaded again.
 * The other checks that going back ends the page's download thread within 5 s.
 */
package cn.garmevio.MaterialMgr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.advanced.AdvancedModuleType;
import cn.garmevio.advanced.AdvancedPage;
import cn.garmevio.resource.BaseResMgr;
import cn.garmevio.resource.ResourceMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import my.zaldeZo.PocoCamera;
import my.zaldeZo.RotationImg2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubjectPage1Test
{
	/**
	 * Set by openTheme; top reads it, so openTheme must run before top.
	 */
	PocoCamera m_act;

	Object top()
	{
		ViewGroup frame = (ViewGroup)((ViewGroup)m_act.findViewById(android.R.id.content)).getChildAt(0);
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	static Object field(Object page, String name) throws Exception
	{
		// Reads a field declared on AdvancedPage itself, whatever subclass page is given.
		Field f = AdvancedPage.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(page);
	}

	/** A photo decorated; the resource logo, the server's inApp banner of theme 11, opens the theme. */
	SubjectPage1 openTheme() throws Exception
	{
		File photo = File.createTempFile("photo", ".png");
		// A freshly made ARGB_8888 bitmap is fully transparent, so the photo is blank.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		m_act = Robolectric.buildActivity(PocoCamera.class).setup().get();
		waitFor(() -> BaseResMgr.GetItem(ResourceMgr.GetAllThemeResArr(), 11) != null);
		m_act.openPendantPage(new RotationImg2[]{new RotationImg2(photo.getPath(), 0, 0)}, null, AdvancedModuleType.NONE.GetValue());
		final AdvancedPage adv = (AdvancedPage)top();
		final ImageView logo = (ImageView)field(adv, "m_resourceLogo");
		waitFor(() -> logo.getDrawable() != null && (Boolean)field(adv, "m_uiEnabled"));
		logo.performClick();
		// The page on top is a NewMaterialPage, and the subject page is the one it holds in
		// m_page.
		final SubjectPage1 page = ((NewMaterialPage)top()).m_page;
		waitFor(() -> "春天".contentEquals(page.m_topicName.getText()));
		return page;
	}

	static void waitFor(Callable<Boolean> done) throws Exception
	{
		for(int i = 0; i < 200 && !done.call(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	static void touch(View view, int action, float y)
	{
		long t = SystemClock.uptimeMillis();
		// One pointer at x 100 and the given y, with down time and event time both now and no meta
		// state.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
	}

	@Test
	public void pullingTheThemeDownReloadsTheServersList() throws Exception
	{
		ResServer server = ResServer.Start(ResServer.DefaultRoot());
		try
		{
			final SubjectPage1 page = openTheme();

			// the list as the server had it is lost, and a pull down fetches it again
			ResourceMgr.m_frameArr.clear();
			final PullToRefreshScrollView scroll = (PullToRefreshScrollView)page.getChildAt(0);
			final TextView header = (TextView)scroll.getChildAt(0);
			// Down at y 10, move to y 600 and up there: a 590 px pull, after which the header
			// shows its refreshing text.
			touch(scroll, MotionEvent.ACTION_DOWN, 10);
			touch(scroll, MotionEvent.ACTION_MOVE, 600);
			touch(scroll, MotionEvent.ACTION_UP, 600);
			assertEquals("正在刷新...", header.getText().toString());
			// The header's height going back to 0 marks the end of the refresh.
			waitFor(() -> header.getLayoutParams().height == 0);
			assertNotNull(ResourceMgr.GetFrame(1101));
			m_act.onBackPressed();
			assertTrue(top() instanceof AdvancedPage);
		}
		finally
		{
			server.Stop();
		}
	}

	@Test
	public void closingTheThemeEndsItsDownloadThread() throws Exception
	{
		ResServer server = ResServer.Start(ResServer.DefaultRoot());
		try
		{
			SubjectPage1 page = openTheme();
			// The private thread is read before the page closes, since the page cannot be reached
			// after back.
			Field f = SubjectPage1.class.getDeclaredField("m_thread");
			f.setAccessible(true);
			Thread thread = (Thread)f.get(page);
			m_act.onBackPressed();
			assertTrue(top() instanceof AdvancedPage);
			// join waits up to 5 s; the thread must have ended by then.
			thread.join(5000);
			assertFalse(thread.isAlive());
		}
		finally
		{
			server.Stop();
		}
	}
}
