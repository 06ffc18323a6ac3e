package cn.garmevio.camera3;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import my.zaldeZo.PocoCamera;

/**
 * Saves the pictures taken, in order, on its own thread: each JPEG is turned upright (and
 * mirrored for the front camera) and written; a kept photo (.jpg) is added to the gallery.
 */
public class PicWorker
{
	public interface OnSavePicListener
	{
		void onSavePicture(boolean succes, String picPath);
	}

	private final ContentResolver mResolver;
	private final ExecutorService mQueue = Executors.newSingleThreadExecutor();
	private OnSavePicListener mListener;

	public PicWorker(ContentResolver resolver)
	{
		mResolver = resolver;
	}

	public void setOnPicWorkerListener(OnSavePicListener listener)
	{
		mListener = listener;
	}

	public void addImage(final CameraJpegData jpeg, final String folder, final String name)
	{
		final byte[] data = jpeg.data;
		mQueue.execute(new Runnable()
		{
			@Override
			public void run()
			{
				String path = save(PocoCamera.cutBitmap(data, 0, jpeg.degree, jpeg.flip), folder, name);
				OnSavePicListener l = mListener;
				if(l != null)
				{
					l.onSavePicture(path != null, path);
				}
			}
		});
	}

	private String save(byte[] data, String folder, String name)
	{
		File file = new File(folder, name);
		file.getParentFile().mkdirs();
		try(FileOutputStream out = new FileOutputStream(file))
		{
			out.write(data);
		}
		catch(Exception e)
		{
			return null;
		}
		if(name.endsWith(".jpg"))
		{
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			try
			{
				mResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			catch(Exception e)
			{
				// the photo is saved; the gallery finds it on its next scan
			}
		}
		return file.getAbsolutePath();
	}

	/** Saves what is queued, then stops; no result is told any more. */
	public void finish()
	{
		mListener = null;
		mQueue.shutdown();
	}
}
