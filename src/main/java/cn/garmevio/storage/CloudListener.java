package cn.garmevio.storage;

/**
 * Hears the tasks of StorageService through StorageReceiver. type is the kind of report:
 * upload 1024 done, 2048 failed, 4096 error; download 262144 done, 524288 failed, 1048576 error;
 * album update 16384 done, 32768 failed.
 */
public interface CloudListener
{
	public void OnComplete(int type, int acid, String userId, String path, String url, int id);

	public void OnFail(int type, int acid, String userId, String path, String url, int id);

	public void OnError(int type, int acid, String userId);

	public void OnProgress(int type, int acid, int key, int value);

	public void OnUpdate(int type, int acid, String userId, String[] paths, String[] urls);
}
