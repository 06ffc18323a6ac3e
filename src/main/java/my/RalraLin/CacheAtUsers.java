package my.RalraLin;

import java.io.File;

/**
 * What is kept of the users that a post can mention: the lists are cached per service as
 * JsonAtUtils files (QQ.json for the QQ account).
 */
public class CacheAtUsers
{
	/** When the cached lists were last saved or read, as TextUtil.getCurDate() gives it. */
	private static String mLastUpdateTime;

	public static void setLastUpdateTiem(String lastUpdateTime)
	{
		mLastUpdateTime = lastUpdateTime;
	}

	/**
	 * Forgets the users of the last QQ account, for when its binding is dropped.
	 */
	public static void clearLastQQUserData()
	{
		File file = new File(JsonAtUtils.getCurFolderPath() + "/QQ.json");
		if(file.exists())
		{
			file.delete();
		}
	}
}
