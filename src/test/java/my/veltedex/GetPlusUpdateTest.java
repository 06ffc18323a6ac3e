/*
 * Serves a fake update from a temporary folder and runs GetPlusUpdate to check that a downloaded
 * file is kept only when its MD5 matches the one the update listing names. setUp starts the server
 * on the temporary root and empties cUtils.plus_folder, so files left from earlier runs cannot
 * make the local check pass. put writes files under the updates.example folder, the host that the
 * listing's URLs name. md5 gives the lowercase hex digest the listing carries.
 */
package my.veltedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
public class GetPlusUpdateTest
{
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	private ResServer m_server;
	private File m_host;

	@Before
	public void setUp() throws Exception
	{
		m_host = new File(m_tmp.getRoot(), "updates.example");
		m_server = ResServer.Start(m_tmp.getRoot());
		// listFiles gives null when the folder does not exist, hence the null check in the loop
		// condition.
		File[] old = new File(cUtils.plus_folder).listFiles();
		for(int i = 0; old != null && i < old.length; i++)
		{
			old[i].delete();
		}
	}

	@After
	public void tearDown()
	{
		m_server.Stop();
	}

	@Test
	public void updateKeepsOnlyFilesOfTheRightMd5AndLocalCheckAcceptsThem() throws Exception
	{
		byte[] jar = "plus jar".getBytes();
		byte[] res = "plus res".getBytes();
		// The listing is semicolon-separated: jar URL, a note, jar MD5, res URL, res MD5.
		put("livephoto/zaldezo/veltedex/pcameraplusgetupdate.php", ("http://updates.example/p.jar;note;" + md5(jar)
				+ ";http://updates.example/p.res;" + md5(res)).getBytes());
		put("p.res", res);
		// The jar served first is not the one its md5 names: it is thrown away.
		put("p.jar", "broken".getBytes());
		// Each update call builds a new service instance; the two runs differ only in the jar
		// served.
		update(1);
		assertFalse(First_ACT.checklocalfiles());

		put("p.jar", jar);
		update(2);
		assertTrue(First_ACT.checklocalfiles());
		// Saved names are the plus folder plus the machine mode with commas and dots removed, so a
		// mode of "a,b.c" gives "abc.jar" and "abc.res".
		String key = cUtils.plus_folder + cUtils.get_machine_mode().replace(",", "").replace(".", "");
		assertArrayEquals(jar, Files.readAllBytes(new File(key + ".jar").toPath()));
		assertArrayEquals(res, Files.readAllBytes(new File(key + ".res").toPath()));
	}

	/** Starts the service and waits until its worker has stopped it. */
	private static void update(int startId) throws Exception
	{
		GetPlusUpdate service = Robolectric.buildService(GetPlusUpdate.class).create().startCommand(0, startId).get();
		// Polls up to 1000 times at 10 ms (about 10 s) for the worker's stopSelf; the assertion
		// after the loop fails the test if it never comes.
		for(int i = 0; i < 1000 && !Shadows.shadowOf(service).isStoppedBySelf(); i++)
		{
			Thread.sleep(10);
		}
		assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
	}

	private void put(String path, byte[] data) throws Exception
	{
		File f = new File(m_host, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
	}

	private static String md5(byte[] data) throws Exception
	{
		StringBuilder out = new StringBuilder();
		for(byte b : MessageDigest.getInstance("MD5").digest(data))
		{
			// %02x pads each byte to two lowercase hex digits, so 0x0a gives "0a" and the whole
			// digest is 32 characters.
			out.append(String.format("%02x", b));
		}
		return out.toString();
	}
}
