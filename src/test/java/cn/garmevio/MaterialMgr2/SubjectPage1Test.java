package cn.garmevio.MaterialMgr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garmevio.resource.BaseResMgr;
import cn.garmevio.resource.ResourceMgr;

import java.util.concurrent.Callable;

import my.zaldeZo.PocoCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
public class SubjectPage1Test
{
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
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
	}

	@Test
	public void pullingTheThemeDownReloadsTheServersList() throws Exception
	{
		ResServer server = ResServer.Start(ResServer.DefaultRoot());
		try
		{
			PocoCamera act = Robolectric.buildActivity(PocoCamera.class).setup().get();
			waitFor(() -> BaseResMgr.GetItem(ResourceMgr.GetAllThemeResArr(), 11) != null);
			final SubjectPage1 page = new SubjectPage1(act, null);
			((ViewGroup)act.findViewById(android.R.id.content)).addView(page);
			page.setThemeDatas(BaseResMgr.GetItem(ResourceMgr.GetAllThemeResArr(), 11));
			waitFor(() -> "春天".contentEquals(page.m_topicName.getText()));

			// the list as the server had it is lost, and a pull down fetches it again
			ResourceMgr.m_frameArr.clear();
			final PullToRefreshScrollView scroll = (PullToRefreshScrollView)page.getChildAt(0);
			final TextView header = (TextView)scroll.getChildAt(0);
			touch(scroll, MotionEvent.ACTION_DOWN, 10);
			touch(scroll, MotionEvent.ACTION_MOVE, 600);
			touch(scroll, MotionEvent.ACTION_UP, 600);
			assertEquals("正在刷新...", header.getText().toString());
			waitFor(() -> header.getLayoutParams().height == 0);
			assertNotNull(ResourceMgr.GetFrame(1101));
			page.clearAll();
		}
		finally
		{
			server.Stop();
		}
	}
}
