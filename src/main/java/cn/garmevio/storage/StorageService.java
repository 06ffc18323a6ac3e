/*
 * Runs an Android service that gives its base class a save path, two server addresses, the app
 * version and an app name, and lets callers queue work by starting the service with an Intent.
 * Each push helper takes a fresh task id from GetAcId, puts it in the Intent with an integer type
 * code and the payload, and returns it. A caller later passes that id to a cancel helper, which
 * sends it back with a different type code.
 */
package cn.garmevio.storage;

import android.content.Context;
import android.content.Intent;

import my.zaldeZo.Configure;
import my.zaldeZo.Utils;

@SuppressWarnings("ConstantConditions")
public class StorageService extends AbsStorageService{
	/**
	 * ORed into the top byte of every task id so that ids from this app carry a fixed high byte.
	 */
	private static final int APP_ID = 0x01000000;
	/**
	 * Holds the last id handed out; zero means no id has been made yet in this process.
	 */
	private static int AC_ID = 0;
	@Override
	protected String GetStoragePath()
	{
		return Configure.getDefaultSavePath();
	}
	@Override
	public String GetAliUploadUrl()
	{
		return UPLOAD_ALI_URL;
	}
	@Override
	public String GetUpdateMyWebUrl()
	{
		return UPDATE_MY_WEB_URL;
	}
	@Override
	public String GetVer()
	{
		return Utils.getAppVersionNoSuffix(getApplicationContext());
	}
	@Override
	public String GetAliAppName()
	{
		return "beauty_camera_android";
	}
	private static final String ALI_TJ_NAME = "beauty_camera";
	private static final String ALI_APP_NAME = "beauty_camera_android";
	private static final String UPLOAD_ALI_URL = "http://storage.example/beauty_camera/api/public/v1/get_aliyun_oss_upload_token_api.php";
	private static final String UPDATE_MY_WEB_URL = "http://storage.example/beauty_camera/api/public/index.php?r=CloudeAlbum/save";

	/**
	 * Task id: low bits of the process id in bits 16..23, app id in the top byte, then a running counter.
	 */
	private static int GetAcId()
	{
		// The first call seeds the counter, e.g. pid 0x1234 gives 0x12340000, masked to
		// 0x00340000, ORed to 0x01340000; the increment below then returns 0x01340001, and each
		// later call adds one.
		if(AC_ID == 0)
		{
			AC_ID = (android.os.Process.myPid() & 0x00ffff) << 16;
			AC_ID &= 0x00ffffff;
			AC_ID |= APP_ID;
		}
		AC_ID += 1;
		return AC_ID;
	}
	public static int PushUploadTask(Context context, String[] paths, int[] ids, String userId, boolean isAlbum)
	{
		// The returned id is the handle that CancelUploadTask later needs to stop this task.
		int acid = GetAcId();

		Intent it = new Intent(context, StorageService.class);
		// The type extra tells the service which kind of task the Intent carries; each helper here
		// uses its own code.
		it.putExtra("type", 256);
		it.putExtra("acid", acid);
		it.putExtra("paths", paths);
		it.putExtra("ids", ids);
		it.putExtra("userId", userId);
		it.putExtra("isAlbum", isAlbum);
		it.putExtra("projectName",ALI_TJ_NAME);
		context.startService(it);

		return acid;
	}
	public static int PushDownloadTask(Context context, String[] urls, int[] ids)
	{
		int acid = GetAcId();

		Intent it = new Intent(context, StorageService.class);
		it.putExtra("type", 65536);
		it.putExtra("acid", acid);
		it.putExtra("urls", urls);
		it.putExtra("ids", ids);
		context.startService(it);

		return acid;
	}
	public static void CancelUploadTask(Context context, int acid)
	{
		Intent it = new Intent(context, StorageService.class);
		// Uses the acid returned by PushUploadTask and makes no new id.
		it.putExtra("type", 2097152);
		it.putExtra("acid", acid);
		context.startService(it);
	}
	public static void CancelDownloadTask(Context context, int acid)
	{
		Intent it = new Intent(context, StorageService.class);
		it.putExtra("type", 4194304);
		it.putExtra("acid", acid);
		context.startService(it);
	}
	public static int PushUpdateCloudTask(Context context, String[] paths, String[] visit_urls, String userId)
	{
		int acid = GetAcId();

		Intent it = new Intent(context, StorageService.class);
		it.putExtra("type", 8192);
		it.putExtra("acid", acid);
		it.putExtra("paths", paths);
		// Stored under the same "urls" key that PushDownloadTask uses, with a different type code.
		it.putExtra("urls", visit_urls);
		it.putExtra("userId", userId);
		context.startService(it);

		return acid;
	}
}
