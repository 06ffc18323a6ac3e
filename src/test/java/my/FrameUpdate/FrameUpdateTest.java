/*
 * Checks frame downloads through FrameUpdate against the local resource server. A frame whose
 * pictures are all served is stored and then returned by Configure.getFrames with its files on
 * disk. A frame with a missing picture reports false and is left out of that list.
 */
package my.FrameUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import my.zaldeZo.Configure;
import my.zaldeZo.FrameInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
public class FrameUpdateTest
{
	private ResServer m_server;

	@Before
	public void setUp() throws Exception
	{
		m_server = ResServer.Start(ResServer.DefaultRoot());
		// Clearing the singleton makes getInstance build a new one for this test instead of
		// reusing state from an earlier test.
		FrameUpdate.instance = null;
	}

	@After
	public void tearDown()
	{
		m_server.Stop();
	}

	@Test
	public void downloadedFrameIsStoredAndListedAndFailedOneIsNot()
	{
		// file_tracking_id "12d" is frame 0x12d; its pictures are on the server.
		assertTrue(FrameUpdate.getInstance().downloadResource(0x12d));
		// Frame 0x12e names a picture the server doesn't have (404).
		assertFalse(FrameUpdate.getInstance().downloadResource(0x12e));

		FrameInfo[] local = Configure.getFrames(null);
		assertEquals(1, local.length);
		assertEquals(0x12d, local[0].id);
		assertEquals("Spring", local[0].name);
		assertTrue(new File((String)local[0].res.f1_1).isFile());
		assertTrue(new File((String)local[0].res.f3_4).isFile());
		assertTrue(local[0].isAvailable());
	}
}
