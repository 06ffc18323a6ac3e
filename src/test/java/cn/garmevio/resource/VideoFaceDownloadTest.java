/*
 * Drives the video-face download path against the local resource server. The cloud list is read,
 * two entries are queued on a fresh DownloadMgr, and a callback records each outcome. Afterwards
 * only the entry that downloaded completely is listed from the SD card, with its thumbnail and
 * pictures on disk and its scale read back. The failed entry keeps its cloud type.
 */
package cn.garmevio.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;

import my.zaldeZo.PocoCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
public class VideoFaceDownloadTest
{
	private ResServer m_server;

	@Before
	public void setUp() throws Exception
	{
		m_server = ResServer.Start(ResServer.DefaultRoot());
		// Each test gets a new downloader and a null SD-card list, so no queue or cached list
		// carries over from an earlier test.
		PocoCamera.s_downloader = new DownloadMgr();
		VideoFaceResMgr.m_sdcardArr = null;
	}

	@After
	public void tearDown()
	{
		m_server.Stop();
	}

	@Test
	public void downloadedFaceIsStoredAndListedAndFailedOneIsNot() throws Exception
	{
		ArrayList<VideoFaceRes> cloud = VideoFaceResMgr.ReadCloudResArr(RuntimeEnvironment.getApplication());
		assertEquals(2, cloud.size());
		VideoFaceRes face = cloud.get(0);
		assertEquals(201, face.m_id);
		assertEquals(4, face.m_type);
		assertEquals(2, face.m_res[0].url_imgs.length);

		final ArrayList<String> done = new ArrayList<String>();
		// Each callback appends "ok id" or "fail id" in call order. The string comparison below
		// therefore also checks that 201 completed before 202 failed.
		AbsDownloadMgr.Callback cb = new AbsDownloadMgr.Callback()
		{
			@Override
			public void OnProgress(int downloadId, IDownload res, int progress)
			{
			}

			@Override
			public void OnComplete(int downloadId, IDownload res)
			{
				done.add("ok " + ((BaseRes)res).m_id);
			}

			@Override
			public void OnFail(int downloadId, IDownload res)
			{
				done.add("fail " + ((BaseRes)res).m_id);
			}
		};
		PocoCamera.s_downloader.DownloadRes(cloud.get(0), cb);
		// Its frame picture is missing on the server, which answers 404.
		PocoCamera.s_downloader.DownloadRes(cloud.get(1), cb);
		// Runs up to 300 rounds of 20 ms, about 6 s, draining posted main-looper tasks each round
		// so callbacks posted there get delivered. The loop stops as soon as both outcomes are
		// recorded.
		for(int i = 0; i < 300 && done.size() < 2; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[ok 201, fail 202]", done.toString());
		assertEquals(0, PocoCamera.s_downloader.GetStateById(201, VideoFaceRes.class));
		assertEquals(4, cloud.get(1).m_type);

		ArrayList<VideoFaceRes> local = VideoFaceResMgr.ReadSDCardResArr();
		assertEquals(1, local.size());
		VideoFaceRes stored = local.get(0);
		assertEquals(201, stored.m_id);
		assertEquals(2, stored.m_type);
		assertTrue(new File((String)stored.m_thumb).isFile());
		assertEquals(2, stored.m_res[0].m_imgs.length);
		assertTrue(new File((String)stored.m_res[0].m_imgs[1]).isFile());
		assertEquals(4.3f, stored.m_res[1].m_scale, 0f);
	}
}
