/*
 * Runs the app twice against the local resource server: once with the server up, checking the
 * theme list and unlock data it yields, then again after stopping it with the HTTP proxy aimed at
 * the closed port. Between the runs the in-memory theme list and network config are reset.
 * Whatever the second run shows of theme 13 and the unlock flags must therefore come from what the
 * first run kept.
 */
package cn.garmevio.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;

import cn.garmevio.MaterialMgr2.MgrUtils;
import my.zaldeZo.NetConfigure;
import my.zaldeZo.PocoCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
public class ResourceMgrTest
{
	@Test
	public void withoutTheServerTheKeptListAndLocksStand() throws Exception
	{
		ResServer server = ResServer.Start(ResServer.DefaultRoot());
		Robolectric.buildActivity(PocoCamera.class).setup();
		// Polls up to 200 times at 50 ms, about 10 s, until both the unlock entry for 14 and theme
		// 13 exist. The assertion below fails if they never arrive.
		for(int i = 0; i < 200 && (MgrUtils.unLockTheme(14) == null || BaseResMgr.GetItem(ResourceMgr.m_themeArr, 13) == null); i++)
		{
			Thread.sleep(50);
		}
		assertEquals(4, BaseResMgr.GetItem(ResourceMgr.m_themeArr, 13).m_type);
		// the built-in ones, their pictures drawables
		ThemeRes builtIn = BaseResMgr.GetItem(ResourceMgr.m_themeArr, 1);
		assertEquals(1, builtIn.m_type);
		assertTrue(builtIn.m_thumb instanceof Integer);
		assertEquals(2, ResourceMgr.GetMakeupComboArr(builtIn.m_makeupIDArr, false).size());

		// a new run while the server can't be reached: its port is closed
		String port = System.getProperty("http.proxyPort");
		// The port is read before Stop so the proxy can point at the same port once nothing
		// listens there. setProperty throws on a null value, so the property must have been set
		// while the server ran.
		server.Stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		ResourceMgr.m_themeArr = new ArrayList<ThemeRes>();
		Field info = NetConfigure.class.getDeclaredField("s_info");
		info.setAccessible(true);
		// Puts a fresh config object in the private static field, so no value cached by the first
		// run survives in memory.
		info.set(null, new NetConfigure.NetConfigureInfo());
		Robolectric.buildActivity(PocoCamera.class).setup();
		Thread.sleep(1000);
		// Runs the tasks the second start posted to the main looper, after a one-second wait for
		// background work.
		shadowOf(Looper.getMainLooper()).idle();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");

		assertNotNull(BaseResMgr.GetItem(ResourceMgr.m_themeArr, 13));
		assertEquals(1, MgrUtils.unLockTheme(14).type);
		assertEquals(1, NetConfigure.getNetConfigureInfo().unlockCaiZhuang);
	}
}
