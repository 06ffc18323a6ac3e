/*
 * A started service that asks an update endpoint, on a background thread, for the plugin matching
 * the machine mode. A reply other than "no update" must have five semicolon-separated fields: jar
 * URL, an extra config value, jar md5, res URL and res md5. The expected checksums go into the
 * config file that First_ACT.checklocalfiles reads. Each file whose local md5 differs is
 * downloaded under a temporary .jart or .rest name and kept only if its md5 matches, ready for
 * First_ACT to rename into place.
 */
package my.veltedex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.garmevio.tianutils.NetCore2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetPlusUpdate extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		final String url = "http://updates.example/livephoto/zaldezo/veltedex/pcameraplusgetupdate.php?ver=" + cUtils.get_machine_mode();
		// The request runs on a new thread because Android does not allow network access on the
		// main thread, where onStart is called.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				checkupdate(url);
			}
		}).start();
	}
	/**
	 * code holds "jarmd5,resmd5" from the latest reply.
	 */
	String code = "";
	int down_misson_count = 0;
	public void checkupdate(String url)
	{
		try {
			int res = 0;
			StringBuilder response = new StringBuilder();
			NetCore2 net = new NetCore2();
			NetCore2.NetMsg msg = net.HttpGet(url);
			if(msg != null)
			{
				res = msg.m_stateCode;
				if(msg.m_data != null)
				{
					response.append(new String(msg.m_data));
				}
			}
			// A null message leaves res at 0, which is handled as an error.
			if(res == 200)
			{
				cUtils.trace("HttpGet result:" + response);
				if(response.toString().indexOf("no update") == -1)
				{
					String[] res_url = response.toString().split(";");
					if(res_url.length != 5){return;};
					// Example: the reply "u1;x;aaa;u2;bbb" gives code "aaa,bbb".
					code = res_url[2] + "," + res_url[4];
					cUtils.trace("code1:" + code);
					String last_code = cFileUtils.readStringFormSD(cUtils.plus_folder, cUtils.get_machine_mode() + "_current_ver");
					// config is rewritten only when the encoded checksums differ from the stored
					// _current_ver value, while _current_ver itself is rewritten on every valid
					// reply.
					if(!last_code.equals(cBase64.encode(code)))
					{
						// The first line is base64 of "jarmd5,resmd5", which First_ACT compares;
						// the second line is res_url[1].
						cFileUtils.write2SDFromString(cUtils.plus_folder, "config", cBase64.encode(code) + "\n" + res_url[1]);
					}
					cFileUtils.write2SDFromString(cUtils.plus_folder, cUtils.get_machine_mode() + "_current_ver", cBase64.encode(code));

					String file_path = cUtils.plus_folder + cUtils.get_machine_mode().replace(",", "").replace(".", "") + ".jar";
					// No download happens if the live .jar already has the expected md5.
					if(!checklocalfileswith(file_path,res_url[2]))
					{
						// The jar is saved as .jart, so the live .jar stays untouched until
						// First_ACT promotes it.
						downFile(res_url[0], cUtils.plus_folder, cUtils.get_machine_mode().replace(",", "").replace(".", "") + ".jart",res_url[2]);
					}
					else
					{
						cUtils.trace("本地已有:" + file_path);
					}
					file_path = cUtils.plus_folder + cUtils.get_machine_mode().replace(",", "").replace(".", "") + ".res";
					// The resource file is checked in the same way, against res_url[4], and is
					// downloaded as .rest.
					if(!checklocalfileswith(file_path,res_url[4]))
					{
						downFile(res_url[3], cUtils.plus_folder, cUtils.get_machine_mode().replace(",", "").replace(".", "") + ".rest",res_url[4]);
					}
					else
					{
						cUtils.trace("本地已有:" + file_path);
					}
				}
			}
			else
			{
				cUtils.trace("HttpGet Error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			cUtils.trace("HttpGet Exception");
		}
		// This is reached after success, HTTP error or exception, and ends the service.
		GetPlusUpdate.this.stopSelf();
	}

	URL url=null;
	/**
	 * Returns null when the URL is malformed or the connection fails; the url field keeps the last
	 * URL tried.
	 */
	InputStream getInputStreamFromURL(String urlStr){
		InputStream inputStream = null;
		try{
		url = new URL(urlStr);
		HttpURLConnection urlConn=(HttpURLConnection)url.openConnection();
		inputStream=urlConn.getInputStream();
		}
		catch(MalformedURLException e){
		e.printStackTrace();
		}
		catch(IOException e){
		e.printStackTrace();
		}
		return inputStream;
	}

	boolean checklocalfileswith(String path, String md5)
	{
		// The local digest is lowercased but the server value is compared as given, so the server
		// must send lowercase hex.
		String xmd5 = cFileUtils.md5sum(path).toLowerCase();
		return xmd5.contentEquals(md5);
	}

	void downFile(String urlStr, String path, String fileName, String xmd5)
	{
		File file = null;
		InputStream inputStream = null;
		try {
			new cFileUtils();
			if(cFileUtils.isFileExist(path + fileName)){
				file = cFileUtils.write2SDFromInput(path,fileName,inputStream);
				file.delete();
			}
			inputStream = getInputStreamFromURL(urlStr);
			// write2SDFromInput returns null on failure, which skips the checksum test.
			file = cFileUtils.write2SDFromInput(path, fileName, inputStream);
			if(file != null)
			{
				String md5 = cFileUtils.md5sum(path + fileName).toLowerCase();
				// A download with a mismatched md5 is deleted, so it is never promoted.
				if(xmd5.equals(md5))
				{
					cUtils.trace(fileName + " is ready!");
				}
				else
				{
					cUtils.trace(fileName + " md5 mismatch");
					file.delete();
				}
			}
		} catch (Exception e) {
			cUtils.trace("downFile Exception1");
			e.printStackTrace();
		} finally {
			try {
				if(inputStream != null)
				{
					inputStream.close();
				}
			} catch (IOException e) {
				cUtils.trace("downFile Exception2");
				e.printStackTrace();
			}
		}
	}
}
