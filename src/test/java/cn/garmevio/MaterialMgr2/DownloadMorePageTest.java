/*
 * Checks that a theme's download recovers when the server cannot give one of its files. The test
 * adds a make-up set whose thumbnail URL the server lacks and a theme that refers to it, then
 * clicks the theme's download button. It then waits until the button shows again, and expects a
 * failure dialog and the button offering the download once more. The finally block removes both
 * entries from the shared static lists and stops the server, so later tests see those lists as
 * before.
 */
package cn.garmevio.MaterialMgr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.resource.ThemeRes;
import my.zaldeZo.PocoCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadMorePageTest
{
	@Test
	public void aGroupWhoseFileTheServerLacksLeavesDownloading() throws Exception
	{
		ResServer server = ResServer.Start(ResServer.DefaultRoot());
		PocoCamera act = Robolectric.buildActivity(PocoCamera.class).setup().get();
		MakeupRes makeup = new MakeupRes();
		ThemeRes theme = new ThemeRes();
		try
		{
			// The theme names the make-up by id 9002 in m_makeupIDArr; m_type 4 is the same number
			// the page is built with below.
			makeup.m_id = 9002;
			makeup.m_type = 4;
			makeup.m_name = "lost";
			makeup.url_thumb = "http://resources.example/no/such/m9002.png";
			theme.m_id = 9001;
			theme.m_name = "theme 9001";
			theme.m_makeupIDArr = new int[]{9002};
			ResourceMgr.m_makeupComboArr.add(makeup);
			// first in the list, so that its row is on the screen
			ResourceMgr.m_themeArr.add(0, theme);

			DownloadMorePage page = new DownloadMorePage(act, 4);
			act.popupPage(page);
			shadowOf(Looper.getMainLooper()).idle();

			ArrayList<View> found = new ArrayList<View>();
			page.findViewsWithText(found, "theme 9001", View.FIND_VIEWS_WITH_TEXT);
			assertEquals(1, found.size());
			// the row's download button stands beside its title
			TextView download = (TextView)((android.view.ViewGroup)found.get(0).getParent()).getChildAt(1);
			assertEquals("下载", download.getText().toString());
			download.performClick();
			// The button hides at once when clicked, while the download runs.
			assertEquals(View.INVISIBLE, download.getVisibility());
			// Polls up to 200 times, 50 ms apart, until the button is visible again; there is no
			// assertion here, so a timeout is caught by the checks that follow.
			for(int i = 0; i < 200 && download.getVisibility() != View.VISIBLE; i++)
			{
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}

			// the failure dialog shows and the button offers the download again
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertEquals("下载失败了..", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			assertEquals(View.VISIBLE, download.getVisibility());
			assertEquals("下载", download.getText().toString());
		}
		finally
		{
			ResourceMgr.m_makeupComboArr.remove(makeup);
			ResourceMgr.m_themeArr.remove(theme);
			server.Stop();
		}
	}
}
