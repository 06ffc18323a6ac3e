package my.PickImages;

import android.graphics.Bitmap;

/**
 * What an AsynImageLoader tells the page that shows its pictures.
 */
public class AsynImage
{
	/**
	 * Called on the main thread for each picture, by its address.
	 */
	public interface ImageLoaderCallback
	{
		public void onImageLoadingStarted(String imageUri);

		public void onImageLoadingEnded(String imageUri, Bitmap bitmap);

		public void onImageLoadingFailed(String imageUri, Throwable obj);
	}
}
