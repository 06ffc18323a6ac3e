/*
 * Caches rounded material thumbnails in one process-wide LRU cache and builds missing ones off the
 * calling thread. A caller gets a cached bitmap back at once, or null while work is queued. In the
 * queued case a LoadInfo goes to a background HandlerThread, which builds the bitmap from the
 * resource's m_thumb, stores it under the request's key, and posts the same LoadInfo to a UI
 * handler that calls the callback. Type 4 resources are first fetched through the shared
 * downloader, and its completion feeds the same queue. The Context is held weakly, replaced by
 * each Context-taking load call, and read only when decoding resource-id thumbnails.
 */
package cn.garmevio.MaterialMgr2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.util.LruCache;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.CardRes;
import cn.garmevio.resource.DecorateRes;
import cn.garmevio.resource.FrameRes;
import cn.garmevio.resource.IDownload;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.PuzzleBkRes;
import cn.garmevio.resource.PuzzleTemplateRes;
import cn.garmevio.tianutils.ImageUtils;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;

import java.lang.ref.WeakReference;

import my.zaldeZo.PocoCamera;

public class MyImageLoader
{
	/**
	 * Built when the class is first initialized, so the constructor's threads and handlers exist
	 * before any caller uses getInstance.
	 */
	private static MyImageLoader m_loader = new MyImageLoader();//缓存管里类使用单例模式
	/**
	 * Keys are a type prefix plus m_id, such as "frame12" or "theme5", and entry sizes are counted
	 * in KB.
	 */
	private LruCache<String, Bitmap> m_imgCache;
	private Handler m_imgHandler;
	private Handler m_uiHanlder;
	private WeakReference<Context> m_context;
	
	public interface ImageLoadCallback//图片加载完成回调接口
	{
		public void onLoadFinished(IDownload res, Bitmap bmp, boolean needLoad);
		void onLoadFailed(int id, IDownload res);
	}

	private MyImageLoader()
	{
		//Runtime.getRuntime().maxMemory()获取当前应用程序使用的最大内存,返回的值是一个以“字节”为单位的数值
	    int maxMem = (int) (Runtime.getRuntime().maxMemory() / 1024);
	    
	    //获取系统分配给每个应用程序的最大内存值，修改其中的百分比，可以得到适合你的缓存大小。
	    int cacheSize = maxMem / 8;
    	// Capacity is in KB, matching sizeOf: with a 64 MB heap limit maxMem is 65536, so the
    	// cache holds up to 8192 KB of bitmaps before evicting the least recently used.
    	m_imgCache = new LruCache<String, Bitmap>(cacheSize)
		{
    		/**
        	 * 去取一个bitmap的大小，取值是byte，所以除1024
        	 */
        	@Override
        	protected int sizeOf(String key, Bitmap value)
        	{
        		// A 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts as 400*100/1024 = 39
        		// KB, with integer division rounding down.
        		return value.getRowBytes() * value.getHeight() / 1024;
        	}
		};
		
		//生成一个线程，用来处理图片（主要是生成圆角图片）
		HandlerThread ht = new HandlerThread("loadImage");
		ht.start();
		// Runs on the "loadImage" thread, so decoding and rounding never block the caller;
		// requests are handled one at a time in arrival order.
		m_imgHandler = new Handler(ht.getLooper())
		{
			@Override
			public void handleMessage(android.os.Message msg)
			{
				LoadInfo info = (LoadInfo) msg.obj;
				Bitmap img = null;
				if(info != null)
				{
					//处理主题素材集缩略图
					if(info.res.m_thumb instanceof Bitmap)
					{
						// A ready bitmap is handed through as is, but img stays null, so nothing
						// is cached for this request.
						info.bmp = (Bitmap) info.res.m_thumb;
					}
					//处理框、花字等素材集缩略图
					else if(info.res.m_thumb instanceof String)
					{
						img = makeBmp((String) info.res.m_thumb, info.width, info.height);
						info.bmp = img;
					}
					//处理贴纸
					else if(info.res.m_thumb instanceof Integer)
					{
						// If the Context has been collected, img stays null and the callback
						// receives a null bitmap.
						Context ctx = m_context.get();
						if(ctx != null)
						{
							Bitmap bk = BitmapFactory.decodeResource(ctx.getResources(), (Integer)info.res.m_thumb);
							Bitmap bmp = MakeBmp.CreateFixBitmap(bk, info.width, info.height, 1, 0, Bitmap.Config.ARGB_8888);
							img = ImageUtils.MakeRoundBmp(bmp, ShareData.PxToDpi_xhdpi(10));
							// The decoded source and the fixed-size copy are recycled only after
							// MakeRoundBmp has produced img.
							bmp.recycle();
							bk.recycle();
						}
						info.bmp = img;
					}
					
					// The bitmap is cached before the UI is notified, so a request made from
					// inside the callback already hits the cache.
					addBmpToImgCache(info.key, img);//把图片加入缓存中，以便复用
					Message msg2 = m_uiHanlder.obtainMessage();
					msg2.obj = info;
					m_uiHanlder.sendMessage(msg2);
				}
			}
		};
		
		// The no-argument Handler binds to the Looper of the thread running this constructor, so
		// the first getInstance call must come from a thread that has one, normally the UI thread.
		m_uiHanlder = new Handler()//用此Handler通知系统，图片加载完毕后调用回调方法接口
		{
			@Override
			public void handleMessage(Message msg)
			{
				LoadInfo info = (LoadInfo) msg.obj;
				// needLoad is always true on this path, which tells the callback that the bitmap
				// arrived asynchronously.
				info.cb.onLoadFinished(info.res, info.bmp, true);
			}
		};
	}
	
	public static MyImageLoader getInstance()
	{
		return m_loader;
	}

	/**
	 * 加载框或者花字素材缩略图
	 * */
	@SuppressWarnings("unchecked")
	public <T extends BaseRes> Bitmap loadBitmap(Context context, final int width, final int height, final T res, final ImageLoadCallback cb)
	{
		// Held weakly so the loader does not keep an Activity alive, since the singleton outlives
		// it.
		m_context = new WeakReference<Context>(context);
		Bitmap ret = null;
		// For any other resource class the key stays empty, which getBmpFromImgCache treats as a
		// miss.
		String key = "";
		if(res instanceof FrameRes)
		{
			key = "frame" + res.m_id;
		}else if(res instanceof CardRes)
		{
			key = "card" + res.m_id;
		}else if(res instanceof MakeupRes)
		{
			key = "makeup" + res.m_id;
		}else if(res instanceof DecorateRes)
		{
			key = "decorate" + res.m_id;
		}else if(res instanceof PuzzleBkRes)
		{
			key = "puzzleBk" + res.m_id;
		}else if(res instanceof PuzzleTemplateRes)
		{
			key = "puzzleTemplate" + res.m_id;
		}
		ret = getBmpFromImgCache(key);
		// On a miss null is returned, and the bitmap arrives later through cb.onLoadFinished.
		if(ret == null && res != null)
		{
			final String cacheKey = key;
			// Type 4 resources must first have their thumbnail downloaded; every other type is
			// built from m_thumb directly.
			if(res.m_type != 4)
			{
				Message msg = m_imgHandler.obtainMessage();
				LoadInfo info = new LoadInfo();
				info.cb = cb;
				info.res = res;
				info.key = key;
				info.width = width;
				info.height = height;
				msg.obj = info;
				m_imgHandler.sendMessage(msg);
			}else
			{
				// Failures go straight to the caller. Completion queues a new LoadInfo on the
				// background handler with the downloaded resource, so it then follows the same
				// build, cache and notify path.
				PocoCamera.s_downloader.DownloadResThumb(res, new AbsDownloadMgr.Callback() {
					@Override
					public void OnProgress(int id, IDownload res, int progress) {
					}

					@Override
					public void OnFail(int id, IDownload res) {
						cb.onLoadFailed(id, res);
					}

					@Override
					public void OnComplete(int id, IDownload res) {
						if(res != null)
						{
							Message msg = Message.obtain();
							LoadInfo info = new LoadInfo();
							info.cb = cb;
							info.res = (T) res;
							info.key = cacheKey;
							info.width = width;
							info.height = height;
							msg.obj = info;
							m_imgHandler.sendMessage(msg);
						}
					}
				});
			}
		}
		return ret;
	}
	
	/**
	 * 加载主题素材缩略图
	 */
	@SuppressWarnings("unchecked")
	public <T extends BaseRes> Bitmap loadThemeBitmap(Context context, final int width, final int height, final T res, final ImageLoadCallback cb)
	{
		m_context = new WeakReference<Context>(context);
		Bitmap ret = null;
		// Theme thumbnails get their own "theme" key space, so a theme and a frame with the same
		// m_id do not collide.
		final String key = "theme" + res.m_id;
		ret = getBmpFromImgCache(key);
		if(ret == null && res != null)
		{
			if(res.m_type != 4)
			{
				Message msg = m_imgHandler.obtainMessage();
				LoadInfo info = new LoadInfo();
				info.cb = cb;
				info.res = res;
				info.key = key;
				info.width = width;
				info.height = height;
				msg.obj = info;
				m_imgHandler.sendMessage(msg);
			}else
			{
				// Themes download the whole resource through DownloadRes rather than only its
				// thumbnail.
				PocoCamera.s_downloader.DownloadRes(res, new AbsDownloadMgr.Callback() {
					@Override
					public void OnProgress(int id, IDownload res, int progress) {
					}

					@Override
					public void OnFail(int id, IDownload res) {
						cb.onLoadFailed(id, res);
					}

					@Override
					public void OnComplete(int id, IDownload res) {
						if(res != null)
						{
							Message msg = Message.obtain();
							LoadInfo info = new LoadInfo();
							info.cb = cb;
							info.res = (T) res;
							info.key = key;
							info.width = width;
							info.height = height;
							msg.obj = info;
							m_imgHandler.sendMessage(msg);
						}
					}
				});
			}
		}
		return ret;
	}

	/**
	 * 加载贴纸缩略图
	 * */
	public <T extends BaseRes> Bitmap loadBitmap(Resources resource, T bmpRes, final int width, final int height, final ImageLoadCallback cb)
	{
		// Unlike the Context overloads, this one decodes type 1 and type 2 thumbnails
		// synchronously on the caller's thread.
		Bitmap ret = null;
		String key = "";
		if(bmpRes instanceof FrameRes)
		{
			key = "frame" + bmpRes.m_id;
		}else if(bmpRes instanceof CardRes)
		{
			key = "card" + bmpRes.m_id;
		}else if(bmpRes instanceof MakeupRes)
		{
			key = "makeup" + bmpRes.m_id;
		}else if(bmpRes instanceof DecorateRes)
		{
			key = "decorate" + bmpRes.m_id;
		}else if(bmpRes instanceof PuzzleBkRes)
		{
			key = "puzzleBk" + bmpRes.m_id;
		}else if(bmpRes instanceof PuzzleTemplateRes)
		{
			key = "puzzleTemplate" + bmpRes.m_id;
		}
		Bitmap bmp = null;
		
		ret = getBmpFromImgCache(key);
		if(ret == null && bmpRes != null)
		{
			//加载内置贴纸缩略图
			if(bmpRes.m_type == 1)
			{
				Bitmap bk = BitmapFactory.decodeResource(resource,(Integer)bmpRes.m_thumb);
				bmp = MakeBmp.CreateFixBitmap(bk, width, height, 1, 0, Bitmap.Config.ARGB_8888);
				Bitmap bmp2 = ImageUtils.MakeRoundBmp(bmp, 10);
				bmp.recycle();
				bk.recycle();
				bmp = bmp2;
				ret = bmp;
				addBmpToImgCache(key, bmp);
			}
			//内置主题、贴纸文件
			if(bmpRes.m_type == 2)
			{
				// Type 2 both returns the bitmap and reports it through cb with needLoad true.
				bmp = makeBmp((String) bmpRes.m_thumb, width, height);
				ret = bmp;
				addBmpToImgCache(key, bmp);
				cb.onLoadFinished(bmpRes, bmp, true);
			}
			//处理下载文件
			else if(bmpRes.m_type == 4)
			{
				final String cacheKey = key;
				PocoCamera.s_downloader.DownloadResThumb(bmpRes, new AbsDownloadMgr.Callback() {
					@Override
					public void OnProgress(int id, IDownload res, int progress) {
					}

					@Override
					public void OnFail(int id, IDownload res) {
						cb.onLoadFailed(id, res);
					}

					@Override
					public void OnComplete(int id, IDownload res) {
						if(res != null)
						{
							// The bitmap is built inside the completion callback rather than on
							// the background queue, and is reported with needLoad false.
							Bitmap bmp = makeBmp((String) ((BaseRes)res).m_thumb, width, height);
							addBmpToImgCache(cacheKey, bmp);
							cb.onLoadFinished(res, bmp, false);
						}
					}
				});
			}
		}
		return ret;
	}
	
	/**
	 * 生成最终需要的图片固定圆角bitmap
	 * */
	private Bitmap makeBmp(String filePath, int width, int height)
	{
		Bitmap ret = null;
		// decodeFile yields null for a missing or undecodable file, in which case null is
		// returned.
		Bitmap bmp = BitmapFactory.decodeFile(filePath);
		Bitmap bmp2 = null;
		if(bmp != null)
		{
			bmp2 = MakeBmp.CreateFixBitmap(bmp, width, height, 1, 0, Bitmap.Config.ARGB_8888);
			ret = ImageUtils.MakeRoundBmp(bmp2, ShareData.PxToDpi_xhdpi(10));
			bmp.recycle();
			if(bmp2 != null)
			{
				bmp2.recycle();
			}
		}
		return ret;
	}
	
	/**
	 * 把bitmap加入图片缓存
	 * */
	private synchronized void addBmpToImgCache(String key, Bitmap bmp)
	{
		// The first bitmap stored under a key wins, and a later one for the same key is not
		// cached. The nested getBmpFromImgCache call takes the same re-entrant lock.
		if(getBmpFromImgCache(key) == null)
		{
			if(bmp != null)
			{
				m_imgCache.put(key, bmp);
			}
		}
	}
	
	/**
	 * 从缓存中获取bitmap
	 * */
	private synchronized Bitmap getBmpFromImgCache(String key)
	{
		Bitmap bmp = null;
		if(key != null && !"".equals(key))
		{
			bmp = m_imgCache.get(key);
		}
		return bmp;
	}
	
	public synchronized void releaseMem()
	{
		if(m_imgCache != null)
		{
			// Entries are dropped from the cache without being recycled.
			m_imgCache.evictAll();
		}
	}

	/**
	 * 每一个图片加载请求对应的对象
	 * */
	private class LoadInfo
	{
		ImageLoadCallback cb;
		BaseRes res;
		Bitmap bmp;
		String key;
		int width;
		int height;
	}
}
