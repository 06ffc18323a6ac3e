package my.PickImages;

/**
 * One picture to load: its id, its address, the file that may keep it already (null: none), and
 * the name of what it shows.
 */
public class AsynImageInfo
{
	public String mFileId;
	public String mUrl;
	public String mSavePath;
	public String mName;

	public AsynImageInfo(String fileId, String url, String savePath, String name)
	{
		mFileId = fileId;
		mUrl = url;
		mSavePath = savePath;
		mName = name;
	}
}
