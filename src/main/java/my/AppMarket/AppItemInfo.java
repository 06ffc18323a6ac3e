package my.AppMarket;

/**
 * One app of the market's list: its category (AppMarketCache's ids, as text), name, description,
 * icon address and the address that gets it.
 */
public class AppItemInfo
{
	private String mAppCategory;
	private String mAppName;
	private String mAppDesc;
	private String mAppIconUrl;
	private String mAppDownloadUrl;

	public AppItemInfo(String category, String name, String desc, String iconUrl, String downloadUrl)
	{
		mAppCategory = category;
		mAppName = name;
		mAppDesc = desc;
		mAppIconUrl = iconUrl;
		mAppDownloadUrl = downloadUrl;
	}

	public String getAppCategory()
	{
		return mAppCategory;
	}

	public String getAppName()
	{
		return mAppName;
	}

	public String getAppDesc()
	{
		return mAppDesc;
	}

	public String getAppIconUrl()
	{
		return mAppIconUrl;
	}

	public String getAppDownloadUrl()
	{
		return mAppDownloadUrl;
	}
}
