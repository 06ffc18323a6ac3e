/*
 * Tests the @-friends screen reached from the share page. Each test opens the share page on a
 * PocoCamera, taps its @ entry, takes the started intent and builds the AtActivity from it,
 * because Robolectric only records started activities. With a Sina token and id set, the friend
 * list comes from the local server, two rows are chosen and confirming writes their handles into
 * the share page's text box. With no account, the screen shows a message and an empty list, and
 * the text box stays empty.
 */
package my.RalraLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AtActivityTest
{
	private ResServer m_server;

	@Before
	public void setUp() throws Exception
	{
		m_server = ResServer.Start(ResServer.DefaultRoot());
	}

	@After
	public void tearDown()
	{
		m_server.Stop();
		// The Sina settings set in a test are cleared so the next test starts with no bound
		// account.
		Configure.clearSinaConfigure();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception
	{
		// Polls up to 400 times, sleeping 50 ms, about 20 s, running posted main-looper tasks each
		// round. The final call decides pass or fail, so a condition met on the last round still
		// passes.
		for(int i = 0; i < 400 && !done.call(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	/**
	 * Depth-first search, root included, returning the first view of the given type, or null when
	 * there is none.
	 */
	private static <T> T find(View v, Class<T> type)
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

	/**
	 * Android matches views whose text contains the string, ignoring case. The assertion fails,
	 * with the text as its message, on zero or several matches.
	 */
	private static View withText(View root, String text)
	{
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(text, 1, found.size());
		return found.get(0);
	}

	/** Opens the share page and taps its @ entry; returns the @ screen it starts. */
	private static ActivityController<AtActivity> openAt(PocoCamera camera)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The share page is opened with a null picture, since only its @ entry is used here.
		params.put("img", null);
		camera.openSharePage(params);
		withText(camera.getWindow().getDecorView(), "@好友").performClick();
		Intent it = shadowOf(camera).getNextStartedActivity();
		assertEquals(AtActivity.class.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(AtActivity.class, it).setup();
	}

	@Test
	public void twoChosenFriendsGoIntoTheShareText() throws Exception
	{
		Configure.setSinaToken("token-1001");
		Configure.setSinaId("1001");
		PocoCamera camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		ActivityController<AtActivity> at = openAt(camera);
		final ListView list = find(at.get().getWindow().getDecorView(), ListView.class);
		// three friends under their letters: B, L and # (a name in Chinese)
		waitFor(() -> list.getAdapter().getCount() == 6);
		AtAdapter adapter = (AtAdapter)list.getAdapter();
		assertEquals("B", adapter.getItem(0).getStrOfUserNickName());
		assertEquals("Bob", adapter.getItem(1).getStrOfUserNickName());
		assertEquals("小美", adapter.getItem(5).getStrOfUserNickName());

		// the rows as the list shows them, with the head pictures; a tap on a row chooses that friend
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		// Measuring and laying out at 720×1280 makes the list create its row views; before this,
		// getChildAt has nothing to return.
		list.layout(0, 0, 720, 1280);
		// the split line under a row lies below its letter or name, not over them
		for(int i = 0; i < 2; i++)
		{
			ViewGroup row = (ViewGroup)list.getChildAt(i);
			View name = withText(row, i == 0 ? "B" : "Bob");
			int bottom = name.getBottom();
			// Adds each ancestor's top up to the row, so the name's bottom is in row coordinates
			// and comparable with the top of the row's third child, the split line.
			for(View p = (View)name.getParent(); p != row; p = (View)p.getParent())
			{
				bottom += p.getTop();
			}
			assertTrue(bottom <= row.getChildAt(2).getTop());
		}
		final AtItemLayout bob = (AtItemLayout)list.getChildAt(1);
		// Waits until Bob's head picture is set before choosing anyone.
		waitFor(() -> bob.mImgUserProfileIcon.getDrawable() != null);
		// Clicks the child with id 12 in rows 1 and 3, Bob and the friend under L. Their handles,
		// in that order, make up the expected text.
		list.getChildAt(1).findViewById(12).performClick();
		list.getChildAt(3).findViewById(12).performClick();
		withText(at.get().getWindow().getDecorView(), "确定(2)").performClick();
		assertTrue(at.get().isFinishing());
		// Completes the finished AtActivity's lifecycle before the camera's text box is checked.
		at.pause().stop().destroy();

		EditText text = find(camera.getWindow().getDecorView(), EditText.class);
		assertEquals("@bob_wang @lily_chen ", text.getText().toString());
	}

	@Test
	public void withNoBoundAccountItSaysSoAndListsNobody() throws Exception
	{
		// Clears any stored Sina account first so the screen sees nothing bound.
		Configure.clearSinaConfigure();
		PocoCamera camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		ActivityController<AtActivity> at = openAt(camera);
		shadowOf(Looper.getMainLooper()).idle();
		withText(at.get().getWindow().getDecorView(), "还没有绑定新浪微博，请先在分享时绑定");
		assertEquals(0, find(at.get().getWindow().getDecorView(), ListView.class).getAdapter().getCount());
		// Confirming with nobody chosen must leave the share text empty.
		withText(at.get().getWindow().getDecorView(), "确定(0)").performClick();
		at.pause().stop().destroy();
		assertEquals("", find(camera.getWindow().getDecorView(), EditText.class).getText().toString());
	}
}
