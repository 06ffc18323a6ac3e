package cn.garmevio.camera3;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.garmevio.cameracs.StreamUtil;

import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;

/**
 * Saves the pictures taken, in order, on its own thread: each JPEG is turned upright (and
 * mirrored for the front camera), dated when the settings ask it, and written; a kept photo
 * (.jpg) is added to the gallery.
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
				byte[] pic = PocoCamera.cutBitmap(data, 0, jpeg.degree, jpeg.flip);
				// the setting "照片加上日期"
				if(Configure.getConfigInfo().boolAttachDate)
				{
					pic = attachDate(pic);
				}
				String path = save(pic, folder, name);
				OnSavePicListener l = mListener;
				if(l != null)
				{
					l.onSavePicture(path != null, path);
				}
			}
		});
	}

	/** Draws today's date in the picture's lower right corner. */
	private static byte[] attachDate(byte[] jpeg)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inMutable = true;
		Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, opts);
		if(bmp == null)
		{
			return jpeg;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xffff9020);
		paint.setTextSize(Math.min(bmp.getWidth(), bmp.getHeight()) / 10f);
		paint.setTextAlign(Paint.Align.RIGHT);
		float margin = paint.getTextSize() / 2;
		new Canvas(bmp).drawText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), bmp.getWidth() - margin, bmp.getHeight() - margin, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		bmp.recycle();
		return out.toByteArray();
	}

	private String save(byte[] data, String folder, String name)
	{
		File file = new File(folder, name);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			out.write(data);
		}
		catch(Exception e)
		{
			return null;
		}
		finally
		{
			StreamUtil.closeSilently(out);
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
