package my.PickImages;

/**
 * The one picture loader of the app market, made on first use and ended with the page.
 */
public class CacheImages
{
	public static AsynImageLoader mAsynImageLoader;

	public static synchronized AsynImageLoader getAsynImageLoaderInstance()
	{
		if(mAsynImageLoader == null)
		{
			mAsynImageLoader = new AsynImageLoader();
			mAsynImageLoader.start();
		}
		return mAsynImageLoader;
	}

	public static synchronized void shutAsynImageLoader()
	{
		if(mAsynImageLoader != null)
		{
			mAsynImageLoader.quit();
			mAsynImageLoader = null;
		}
	}
}
