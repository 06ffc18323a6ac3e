package cn.garmevio.TemplateUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.garmevio.MaterialMgr.ResBase;
import cn.garmevio.MaterialMgr.ResDownloader;
import cn.garmevio.puzzles.PolygonTemplate;
import cn.garmevio.puzzles.PolygonTemplateResource;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
public class HaiBaoUpdateTest
{
	private ResServer m_server;

	@Before
	public void setUp() throws Exception
	{
		m_server = ResServer.Start(ResServer.DefaultRoot());
		HaiBaoUpdate.instance = null;
	}

	@After
	public void tearDown()
	{
		m_server.Stop();
	}

	private static PolygonTemplate find(int count, int id)
	{
		for(PolygonTemplate temp : PolygonTemplateResource.getTemplates(count))
		{
			if(temp.id == id)
			{
				return temp;
			}
		}
		return null;
	}

	@Test
	public void fetchesAndParsesTheListOfNewTemplates() throws Exception
	{
		final ResBase[][] got = new ResBase[1][];
		HaiBaoUpdate up = HaiBaoUpdate.getInstance();
		up.setGetDownloadListListener(new ResDownloader.OnGetDownloadListListener()
		{
			@Override
			public void onGetDownloadList(ResBase[] ress)
			{
				got[0] = ress;
			}
		});
		up.getDownloadList(null);
		for(int i = 0; i < 200 && got[0] == null; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(got[0]);
		PolygonTemplateResource.TemplateInfo info = null;
		for(ResBase res : got[0])
		{
			if(res.id == 102)
			{
				info = (PolygonTemplateResource.TemplateInfo)res;
			}
		}
		assertNotNull(info);
		assertEquals("Lost picture", info.name);
		assertEquals("t102.png", info.thumb);
		assertEquals(2, info.type);
		assertEquals(1, info.restype);
		assertEquals("pos101.xml", info.posxml);
		assertEquals(7, info.templates.size());
		assertEquals("fg102.png", info.templates.get(5).pic3_4);
		assertEquals(0xffffffff, info.templates.get(5).clrBackground);
		assertNull(info.templates.get(5).backgroud);
	}

	@Test
	public void downloadedTemplateIsStoredAndListedAsLocal()
	{
		assertNull(find(3, 101));
		assertTrue(HaiBaoUpdate.getInstance().downloadResource(101));

		PolygonTemplate temp = find(3, 101);
		assertNotNull(temp);
		assertTrue(temp.isAvailable());
		assertEquals(3, temp.polygons.size());
		assertEquals(0.6667f, temp.polygons.get(2)[0].x, 1e-4f);
		assertEquals(0xff336699, temp.clrBackground);
		assertTrue(new File((String)temp.pic3_4).isFile());
		assertTrue(new File((String)temp.backgroud).isFile());
		assertTrue(new File((String)temp.thumb).isFile());
		// Asked again, it is found stored and not fetched.
		m_server.Stop();
		assertTrue(HaiBaoUpdate.getInstance().downloadResource(101));
	}

	@Test
	public void failedDownloadLeavesTemplateNotDownloaded()
	{
		// The server has no foreground picture for template 102 and answers 404.
		assertFalse(HaiBaoUpdate.getInstance().downloadResource(102));
		PolygonTemplate temp = find(3, 102);
		assertTrue(temp == null || !temp.isAvailable());
		for(PolygonTemplateResource.TemplateInfo info : PolygonTemplateResource.getTemplates())
		{
			assertFalse(info.id == 102 && info.restype == 1);
		}
	}
}
