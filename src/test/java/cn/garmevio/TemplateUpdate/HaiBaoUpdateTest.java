package cn.garmevio.TemplateUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.garmevio.MaterialMgr.ResBase;
import cn.garmevio.MaterialMgr.ResDownloader;
import cn.garmevio.puzzles.PolygonTemplateResource;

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
}
