/*
 * Checks that executeCommand with an http address pushes a visible IEPage whose WebView loads that
 * address. It also checks that the page's WebViewClient leaves http links inside the page but
 * consumes an inApp link and closes the page. A fresh main activity is built before each test, and
 * webView reaches the inner WebView through the page's mWebView field.
 */
package my.zaldeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IEPageTest
{
	private PocoCamera m_act;

	@Before
	public void setUp()
	{
		m_act = Robolectric.buildActivity(PocoCamera.class).setup().get();
	}

	private WebView webView(IEPage page)
	{
		return page.mWebView.m_webView;
	}

	@Test
	public void aBannersWebAddressOpensInIEPage()
	{
		m_act.executeCommand("http://act.example/summer/index.html", new ArrayList<String>());
		// Running the main looper lets posted work finish before visibility and the loaded URL are
		// read.
		ShadowLooper.idleMainLooper();

		IEPage page = (IEPage)m_act.getTopPage();
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals("http://act.example/summer/index.html", shadowOf(webView(page)).getLastLoadedUrl());
	}

	@Test
	public void aCommandLinkInThePageClosesIt()
	{
		m_act.executeCommand("http://act.example/summer/index.html", new ArrayList<String>());
		IEPage page = (IEPage)m_act.getTopPage();
		WebView view = webView(page);

		// an http link stays in the page
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://act.example/summer/next.html"));
		assertSame(page, m_act.getTopPage());

		// a command link closes the page and goes to the program's command
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "inApp://?goto_page=online_resources"));
		assertNotSame(page, m_act.getTopPage());
	}
}
