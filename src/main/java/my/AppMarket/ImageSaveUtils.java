package my.AppMarket;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import my.RalraLin.ImgAndPath;
import my.zaldeZo.Utils;

/**
 * Keeps the app icons the market loaded (AppMarketCache's icon list) as files, on one background
 * thread while the market is open, so that the next visit reads them instead of fetching them.
 */
public class ImageSaveUtils
{
	private static volatile boolean isRun = false;
	private static volatile Thread saveThread = null;

	/** The file that keeps the icon of url. */
	public static String getIconPath(String url)
	{
		return Utils.getSdcardPath() + "/zaldeZo/appdata/appmarket/" + Integer.toHexString(url.hashCode()) + ".png";
	}

	public static void startSaveThread()
	{
		isRun = true;
		saveThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while(isRun && Thread.currentThread() == saveThread)
				{
					ArrayList<ImgAndPath> icons = AppMarketCache.mAppIconsCache;
					Object[] items = icons != null ? icons.toArray() : new Object[0];
					for(Object o : items)
					{
						if(o != null)
						{
							save((ImgAndPath)o);
						}
					}
					try
					{
						Thread.sleep(500);
					}
					catch(InterruptedException e)
					{
					}
				}
			}
		});
		saveThread.start();
	}

	public static void shutSaveThread()
	{
		isRun = false;
	}

	private static synchronized void save(ImgAndPath icon)
	{
		File file = new File(getIconPath(icon.getUrl()));
		if(file.exists() || icon.getImg() == null || icon.getImg().isRecycled())
		{
			return;
		}
		boolean saved = false;
		try
		{
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			try
			{
				saved = icon.getImg().compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
			finally
			{
				fos.close();
			}
		}
		catch(Exception e)
		{
			saved = false;
		}
		if(!saved)
		{
			file.delete();
		}
	}
}
