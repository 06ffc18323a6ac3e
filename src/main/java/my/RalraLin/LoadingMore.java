package my.RalraLin;

/**
 * Tells the @ list that JsonParser added a page of users.
 */
public class LoadingMore
{
	public interface LoadListener
	{
		public void loadingmore();
	}

	public static LoadListener mLoadListener;
}
