package cn.garmevio.PhotoPicker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * The device's photos, read from the media store newest first. The list is kept until
 * clearCache, which the camera calls after saving a new picture.
 */
public class ImageStore
{
	public static class ImageInfo
	{
		/** Path of the image file. */
		public String image;
	}

	private static ArrayList<ImageInfo> s_images;

	/**
	 * Returns the cached list, querying the media store the first time. Safe to call from a
	 * worker thread; returns null when the media store gives no cursor.
	 */
	public static synchronized ArrayList<ImageInfo> getImages(Context context)
	{
		if(s_images == null)
		{
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			if(cursor == null)
			{
				return null;
			}
			ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
			try
			{
				int col = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				while(cursor.moveToNext())
				{
					ImageInfo info = new ImageInfo();
					info.image = cursor.getString(col);
					images.add(info);
				}
			}
			finally
			{
				cursor.close();
			}
			s_images = images;
		}
		return s_images;
	}

	public static synchronized void clearCache()
	{
		s_images = null;
	}
}
