/*
 * Reads each start request's kind and acid, and either marks that acid canceled or starts the
 * matching task on a new thread. The upload and download loops check the shared canceled set
 * before each file, so a cancel stops a running task between files. Every result goes to
 * StorageReceiver.Post as a Report that calls the listener with one of the CloudListener kinds.
 * Subclasses supply the storage folder, the server addresses, the version and the app name.
 */
package cn.garmevio.storage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

import org.json.JSONObject;

import cn.garmevio.login.BaseMsg;
import cn.garmevio.login.LoginUtils;
import cn.garmevio.resource.DownloadTaskThread;
import cn.garmevio.tianutils.CommonUtils;
import my.zaldeZo.Configure;

/**
 * Runs the cloud album's tasks that StorageService's Push and Cancel calls start, each on a worker
 * thread, and reports them through StorageReceiver. An upload asks the upload address of the user's
 * album and puts each file there; an album update adds the uploaded addresses to the album; a
 * download saves each address in the storage folder.
 */
public abstract class AbsStorageService extends Service
{
	protected abstract String GetStoragePath();

	public abstract String GetAliUploadUrl();

	public abstract String GetUpdateMyWebUrl();

	public abstract String GetVer();

	public abstract String GetAliAppName();

	/**
	 * Written by onStartCommand on the main thread and read by the worker threads, so every access
	 * locks on the set itself.
	 */
	protected final HashSet<Integer> m_canceled = new HashSet<Integer>();

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId)
	{
		// The system can pass a null intent; type is then 0 and nothing runs. acid is read only
		// when type is nonzero, so a null intent is never touched.
		final int type = intent != null ? intent.getIntExtra("type", 0) : 0;
		final int acid = type != 0 ? intent.getIntExtra("acid", 0) : 0;
		// The two cancel kinds only record the acid. A file already being sent or saved still
		// finishes, and the loop stops before the next one.
		if(type == 2097152 || type == 4194304)
		{
			synchronized(m_canceled)
			{
				m_canceled.add(acid);
			}
		}
		else if(type == 256 || type == 65536 || type == 8192)
		{
			// Network work runs off the main thread, where onStartCommand is called; each request
			// gets its own thread, so tasks can overlap.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					if(type == 256)
					{
						Upload(acid, intent.getStringArrayExtra("paths"), intent.getIntArrayExtra("ids"), intent.getStringExtra("userId"), intent.getStringExtra("projectName"));
					}
					else if(type == 65536)
					{
						Download(acid, intent.getStringArrayExtra("urls"), intent.getIntArrayExtra("ids"));
					}
					else
					{
						Update(acid, intent.getStringArrayExtra("paths"), intent.getStringArrayExtra("urls"), intent.getStringExtra("userId"));
					}
				}
			}).start();
		}
		// The service is not recreated with a null intent after the system kills it, so unfinished
		// tasks are not resumed.
		return START_NOT_STICKY;
	}

	protected boolean IsCanceled(int acid)
	{
		synchronized(m_canceled)
		{
			return m_canceled.contains(acid);
		}
	}

	protected void Upload(final int acid, String[] paths, int[] ids, final String userId, String projectName)
	{
		// If no reply is read, or it has no upload_url, one 4096 error is reported and no file is
		// sent.
		JSONObject data = LoginUtils.ReadMsg(LoginUtils.Get(GetAliUploadUrl(), GetVer(), GetAliAppName(), "user_id", userId, "access_token", Configure.getPocoAccessToken2(false), "project_name", projectName), new BaseMsg());
		final String base = data != null ? data.optString("upload_url", null) : null;
		if(base == null)
		{
			StorageReceiver.Post(new StorageReceiver.Report()
			{
				@Override
				public void Send(CloudListener lst)
				{
					lst.OnError(4096, acid, userId);
				}
			});
			return;
		}
		// paths and ids are parallel arrays, so ids needs at least paths.length entries.
		for(int i = 0; i < paths.length && !IsCanceled(acid); i++)
		{
			final String path = paths[i];
			final int id = ids[i];
			final String url = base + acid + "_" + id + "_" + new File(path).getName();
			if(Put(url, new File(path)))
			{
				StorageReceiver.Post(new StorageReceiver.Report()
				{
					@Override
					public void Send(CloudListener lst)
					{
						lst.OnComplete(1024, acid, userId, path, url, id);
					}
				});
			}
			else
			{
				StorageReceiver.Post(new StorageReceiver.Report()
				{
					@Override
					public void Send(CloudListener lst)
					{
						lst.OnFail(2048, acid, userId, path, null, id);
					}
				});
			}
		}
	}

	/**
	 * Sends the file's bytes to the address with PUT; true when the server takes them.
	 */
	protected boolean Put(String url, File file)
	{
		HttpURLConnection con = null;
		try
		{
			con = (HttpURLConnection)new URL(url).openConnection();
			con.setRequestMethod("PUT");
			con.setDoOutput(true);
			con.setConnectTimeout(20 * 1000);
			con.setReadTimeout(60 * 1000);
			OutputStream os = con.getOutputStream();
			os.write(CommonUtils.ReadFile(file.getPath()));
			os.close();
			// The whole file is read into memory before writing. Integer division keeps the first
			// digit, so 200 or 204 count as success and 304 or 404 do not.
			return con.getResponseCode() / 100 == 2;
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if(con != null)
			{
				// Runs on success, failure and exception alike, so the connection is always
				// released.
				con.disconnect();
			}
		}
	}

	protected void Update(final int acid, final String[] paths, final String[] urls, final String userId)
	{
		BaseMsg msg = new BaseMsg();
		// All addresses go to the server as one comma-joined parameter, for example "u1,u2".
		JSONObject data = LoginUtils.ReadMsg(LoginUtils.Get(GetUpdateMyWebUrl(), GetVer(), GetAliAppName(), "user_id", userId, "access_token", Configure.getPocoAccessToken2(false), "urls", String.join(",", urls)), msg);
		// Reports once for the whole batch: 16384 only when a reply was read and its code is 0,
		// else 32768.
		final int type = data != null && msg.m_code == 0 ? 16384 : 32768;
		StorageReceiver.Post(new StorageReceiver.Report()
		{
			@Override
			public void Send(CloudListener lst)
			{
				lst.OnUpdate(type, acid, userId, paths, urls);
			}
		});
	}

	protected void Download(final int acid, String[] urls, int[] ids)
	{
		final File dir = new File(GetStoragePath());
		// If the folder is missing and can't be made, one 1048576 error is reported and nothing is
		// downloaded.
		if(!dir.isDirectory() && !dir.mkdirs())
		{
			StorageReceiver.Post(new StorageReceiver.Report()
			{
				@Override
				public void Send(CloudListener lst)
				{
					lst.OnError(1048576, acid, null);
				}
			});
			return;
		}
		for(int i = 0; i < urls.length && !IsCanceled(acid); i++)
		{
			final String url = urls[i];
			final int id = ids[i];
			final File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
			if(DownloadTaskThread.DownloadFile(url, file.getPath()))
			{
				StorageReceiver.Post(new StorageReceiver.Report()
				{
					@Override
					public void Send(CloudListener lst)
					{
						lst.OnComplete(262144, acid, null, file.getPath(), url, id);
					}
				});
			}
			else
			{
				StorageReceiver.Post(new StorageReceiver.Report()
				{
					@Override
					public void Send(CloudListener lst)
					{
						lst.OnFail(524288, acid, null, null, url, id);
					}
				});
			}
		}
	}
}
