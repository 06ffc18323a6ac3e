package my.PickImages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.File;

import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;

/**
 * Loads the pictures of the queue that was filled last (AsyncImageQueue.getCurrent) on its own
 * thread: from the file that keeps one where it exists, else from its address. The callback hears
 * of each on the main thread. start() before loadImage; quit() ends it.
 */
public class AsynImageLoader extends HandlerThread
{
	private Handler m_handler;
	private Handler m_main = new Handler(Looper.getMainLooper());
	private AsynImage.ImageLoaderCallback m_callback;

	public AsynImageLoader()
	{
		super("AsynImageLoader");
	}

	public void setImgLoaderCallback(AsynImage.ImageLoaderCallback callback)
	{
		m_callback = callback;
	}

	/**
	 * Loads at most max of the pictures waiting now, the last asked for first.
	 */
	public void loadImage(final int max)
	{
		if(m_handler == null)
		{
			Looper looper = getLooper();
			if(looper == null)
			{
				return;
			}
			m_handler = new Handler(looper);
		}
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				AsyncImageQueue queue = AsyncImageQueue.getCurrent();
				for(int i = 0; i < max && queue != null; i++)
				{
					AsynImageInfo info = queue.getItem();
					if(info == null)
					{
						break;
					}
					load(info);
				}
			}
		});
	}

	private void load(final AsynImageInfo info)
	{
		m_main.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(m_callback != null)
				{
					m_callback.onImageLoadingStarted(info.mUrl);
				}
			}
		});
		Bitmap bmp = null;
		Throwable err = null;
		try
		{
			byte[] data;
			File file = info.mSavePath != null ? new File(info.mSavePath) : null;
			if(file != null && file.isFile())
			{
				data = CommonUtils.ReadFile(file.getPath());
			}
			else
			{
				data = download(info.mUrl);
			}
			if(data != null)
			{
				bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		catch(Throwable e)
		{
			err = e;
		}
		final Bitmap out = bmp;
		final Throwable fault = bmp == null && err == null ? new Exception("no picture at " + info.mUrl) : err;
		m_main.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(m_callback == null)
				{
					return;
				}
				if(out != null)
				{
					m_callback.onImageLoadingEnded(info.mUrl, out);
				}
				else
				{
					m_callback.onImageLoadingFailed(info.mUrl, fault);
				}
			}
		});
	}

	private static byte[] download(String url)
	{
		NetCore2.NetMsg msg = new NetCore2().HttpGet(url);
		return msg != null && msg.m_stateCode == 200 ? msg.m_data : null;
	}
}
