/*
 * Starts the resource server, builds the main activity and a ShareAdvBar2, and waits for the bar's
 * banner picture to arrive. It then checks that the bar's height follows its picture scale, and
 * that a click pushes an IEPage loading the banner's web address. findWebView walks that page's
 * view tree to reach the WebView whose last URL the shadow reports. The server is stopped in
 * finally so a failed assertion does not leave it running.
 */
package my.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.garmevio.resource.BannerResMgr;
import cn.garmevio.resource.DownloadMgr;

import my.zaldeZo.IEPage;
import my.zaldeZo.PocoCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAdvBar2Test
{
	/**
	 * Depth-first search that returns v itself before any child; it returns null when the tree
	 * holds no WebView.
	 */
	private WebView findWebView(View v)
	{
		if(v instanceof WebView)
		{
			return (WebView)v;
		}
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				WebView out = findWebView(((ViewGroup)v).getChildAt(i));
				if(out != null)
				{
					return out;
				}
			}
		}
		return null;
	}

	@Test
	public void theServersShareBannerShowsAndItsClickOpensItsWebAddress() throws Exception
	{
		ResServer server = ResServer.Start(ResServer.DefaultRoot());
		try
		{
			// These are static fields and outlive a single test, so they are reset before the
			// activity and bar are built.
			PocoCamera.s_downloader = new DownloadMgr();
			BannerResMgr.m_sdcardArr = null;
			BannerResMgr.m_downloadArr = null;
			PocoCamera act = Robolectric.buildActivity(PocoCamera.class).setup().get();
			ShareAdvBar2 bar = new ShareAdvBar2(act);
			// Polls up to 300 times at 20 ms each (about 6 s), running the main looper each time,
			// until m_imgScale leaves 0.
			for(int i = 0; i < 300 && bar.m_imgScale == 0.0f; i++)
			{
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// the server's picture is 8 x 8: the bar is as high as it is wide
			assertEquals(1.0f, bar.m_imgScale, 0.001f);
			// Width is fixed at 360, so a scale of 1.0 gives 360 × 1.0 = 360 as the measured
			// height.
			bar.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			assertEquals(360, bar.getMeasuredHeight());

			bar.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ViewGroup frame = (ViewGroup)((ViewGroup)act.findViewById(android.R.id.content)).getChildAt(0);
			// The content frame's last child is the page pushed on top by the click.
			View top = frame.getChildAt(frame.getChildCount() - 1);
			assertTrue(top instanceof IEPage);
			assertEquals("http://www.example/share", shadowOf(findWebView(top)).getLastLoadedUrl());
		}
		finally
		{
			server.Stop();
		}
	}
}
