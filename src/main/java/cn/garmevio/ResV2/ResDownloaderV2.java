/*
 * Downloads a remote resource catalogue, works out which entries are still missing locally, and
 * fetches their thumbnails and files over HTTP. Parsing, storage and local bookkeeping are left to
 * subclasses through the abstract hooks. The catalogue is loaded once into mAllList by
 * getDownloadListProc, either on a background thread or on the caller's, and every download path
 * makes sure it is loaded first. Queued downloads go through pushTask into mDownloadQueue, which
 * one reusable DownloadRunnable drains on its own thread. Begin, finish and completion callbacks
 * are posted to the main thread through mHandler, while progress reaches listeners directly on
 * whichever thread reports it.
 */
package cn.garmevio.ResV2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import my.zaldeZo.PLog;

public abstract class ResDownloaderV2
{
	/**
	 * sortResources places entries of this type ahead of all others. In bgUpdateProc, this type
	 * and TYPE_ACTIONDOWN_TAIL only get their thumbnail fetched and registered, and are skipped
	 * when isResDeleted reports them.
	 */
	public static final int TYPE_ACTIONDOWN_HEAD = -1;
	public static final int TYPE_ACTIONDOWN_TAIL = 1;
    public static final int TYPE_DEFAULT  = 2;
	/**
	 * In bgUpdateProc, entries of this type are downloaded in full, thumbnail and file, but only
	 * when isAvailable holds.
	 */
	public static final int TYPE_SILENTDOWN  = 3;

	/**
	 * The worker posts onDownloadBegin, onDownloadedOne and onDownloadComplete to the main thread,
	 * while onDownloadProgress runs on whichever thread reports progress.
	 */
	public static interface OnDownloadListener
	{
		void onDownloadBegin(ResBaseV2 res);
		void onDownloadProgress(ResBaseV2 res, int total, int index);
		void onDownloadComplete(ResBaseV2[] list, int total);
		void onDownloadedOne(ResBaseV2 res);
	}

	public static interface OnGetDownloadListListener
	{
		void onGetDownloadList(ResBaseV2[] list);
	}

	public static interface OnDownThumbListener
	{
		void onDownload(boolean bSuccess, ResBaseV2 res, int index);
	}

	/**
	 * Passed to downloadRes and downloadFile; data carries the resource being fetched, so
	 * onProgress can attach the percentage to it.
	 */
	public abstract class ProgressCallback extends Object
	{
		public Object data;
		public abstract void onProgress(int progress);
	}

	protected Handler mHandler = null;

	protected String mXmlUrl;
	protected String mTinyXmlUrl;
	protected String mDownUrl;
	protected String mLocalDir = null;

	/**
	 * Sorts ascending by order, so orders 7, 2, 5 become 2, 5, 7; equal orders compare as 0.
	 */
	private Comparator<ResBaseV2> mComparator = new Comparator<ResBaseV2>()
	{
		@Override
		public int compare(ResBaseV2 object1, ResBaseV2 object2)
		{
			return object1.order == object2.order ? 0 : (object1.order > object2.order ? 1 : -1);
		}
	};

	/**
	 * Number of tasks in the current worker run, reported to listeners. Each new push increments
	 * it, and it is reset once the run's completion has been delivered.
	 */
	private int mTotal = 0;
	/**
	 * Count of tasks finished in the current run, reported alongside mTotal as the progress index.
	 */
	private int mIndex = 0;
	private DownloadRunnable mDownloadRunnable = new DownloadRunnable();

	/**
	 * Filter from the latest getDownloadList call, reused by getDownloadListFast both for the
	 * local lookup and for filtered().
	 */
	protected int[] mFilter = null;
	/**
	 * Full remote catalogue. It stays null until a fetch succeeds, so after a failed fetch the
	 * next caller tries again.
	 */
	protected ArrayList<ResBaseV2> mAllList = null;
	/**
	 * Size of the last list handed to onDownloadListChange, so that hook fires only when the count
	 * changes.
	 */
	protected int mDownListSize = 0;
	protected ArrayList<ResBaseV2> mDownloadQueue = new ArrayList<ResBaseV2>();
	protected ArrayList<ResDownloaderV2.OnDownloadListener> mDownloadListeners = new ArrayList<ResDownloaderV2.OnDownloadListener>();
    protected OnGetDownloadListListener mGetDownloadListListener = null;
	protected OnDownThumbListener mOnDownThumbListener = null;

    /**
     * Guards the catalogue fetch so that concurrent callers download and parse it at most once.
     */
    protected Object mDLSyncObj = new Object();

    public ResDownloaderV2(String xmlUrl, String tinyXmlUrl, String localDir)
    {
	    mHandler = new Handler(Looper.getMainLooper());
        mXmlUrl = xmlUrl;
        mTinyXmlUrl = tinyXmlUrl;
        mLocalDir = localDir;
        // Ensures that paths built by concatenation land inside the directory.
        if(mLocalDir != null && !mLocalDir.endsWith("/")) mLocalDir += "/";
        // Keeps the catalogue URL up to and including its last slash, so "a/b/list.xml" gives
        // "a/b/".
        mDownUrl = mXmlUrl.substring(0, mXmlUrl.lastIndexOf('/') + 1);
    }

    protected abstract ResBaseV2[] getLocalResources(int[] filter);
    protected abstract ArrayList<ResBaseV2> parseXml(InputStream input, boolean bTiny);
    protected abstract boolean downloadRes(ResBaseV2 res, ProgressCallback pbCb);
    protected abstract boolean isResDeleted(int id);
    protected abstract void addRes(ResBaseV2 res);
    protected abstract void reorder(ArrayList<ResBaseV2> list);
    protected abstract void saveRes();
    protected abstract void clearInvalidRes();
    protected abstract void onDownloadComplete(ResBaseV2[] list, int total);
    protected abstract void onDownloadListChange(ResBaseV2[] list);
    protected abstract void onBgUpdateComplete(ResBaseV2[] list);
	protected abstract boolean filtered(ResBaseV2 res, int[] filter);

    /**
     * Returns the list at once only when the catalogue is already loaded, and then calls the
     * get-list listener on the calling thread. Otherwise it returns null and delivers the result
     * later on the main thread.
     */
    public ResBaseV2[] getDownloadList(int[] filter)
    {
		ResBaseV2[] result = null;
		mFilter = filter;
	    if(mAllList == null)
	    {
		    new Thread(new Runnable()
		    {
				@Override
				public void run()
				{
					final ResBaseV2[] ress = getDownloadListProc();
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if(mGetDownloadListListener != null)
							{
								mGetDownloadListListener.onGetDownloadList(ress);
							}
						}
					});
				}
		    }).start();
	    }
	    else
	    {
		    result = getDownloadListFast();
			if(mGetDownloadListListener != null)
			{
				mGetDownloadListListener.onGetDownloadList(result);
			}
	    }
		return result;
    }

	public void setGetDownloadListListener(OnGetDownloadListListener l)
	{
        mGetDownloadListListener = l;
	}

	public void setDownThumbListener(OnDownThumbListener l)
	{
		mOnDownThumbListener = l;
	}

	/**
	 * Queues a resource. If the catalogue isn't loaded yet, it is fetched first on a new thread,
	 * and the task is queued only if that fetch succeeded.
	 */
	public void pushDownloadTask(final ResBaseV2 res)
    {
	    if(mAllList == null)
	    {
            new Thread(new Runnable()
            {
	            @Override
	            public void run()
	            {
		            getDownloadListProc();
		            if(mAllList != null)
		            {
			            pushTask(res);
		            }
	            }
            }).start();
	    }
	    else
	    {
		    pushTask(res);
	    }
    }

	/**
	 * Looks the id up among available catalogue entries and queues the first match; an id with no
	 * available entry is silently ignored.
	 */
	public void pushDownloadTask(final int id)
	{
		if(mAllList != null)
		{
			ResBaseV2[] list = mAllList.toArray(new ResBaseV2[mAllList.size()]);
			if(list != null)
			{
				for(int i = 0; i < list.length; i++)
				{
					ResBaseV2 res = list[i];
					if(res != null && res.id == id && res.isAvailable())
					{
						pushDownloadTask(res);
						return;
					}
				}
			}
		}
		else
		{
			new Thread(new Runnable()
			{
				public void run() {
					getDownloadListProc();
					if (mAllList != null) {
						ResBaseV2[] list = mAllList.toArray(new ResBaseV2[mAllList.size()]);
						if (list != null) {
							for (int i = 0; i < list.length; i++) {
								ResBaseV2 res = list[i];
								if (res != null && res.id == id && res.isAvailable()) {
									pushDownloadTask(res);
									return;
								}
							}
						}
					}
				}
			}).start();
		}
	}


    /**
     * Blocking, and may perform network access on the calling thread. Returns true at once when an
     * available local copy exists. Otherwise only the first catalogue entry with the id is tried,
     * and it must pass both downloadThumb and downloadRes before it is registered and saved.
     */
    public boolean downloadResource(int id)
    {
    	ResBaseV2[] arrLocal = getLocalResources(null);

    	if(arrLocal != null)
	    {
			int len = arrLocal.length;
			for(int i = 0; i < len; i++)
			{
				ResBaseV2 res = arrLocal[i];
				if(res != null && res.id == id && res.isAvailable())
				{
					return true;
				}
			}
	    }

	    if(mAllList == null)
	    {
	    	getDownloadListProc();
	    }
        if(mAllList != null)
        {
            int count = mAllList.size();
            for(int i = 0; i < count; i++)
            {
                ResBaseV2 res = mAllList.get(i);
                if(res.id == id)
                {
                    if(downloadThumb(res) && downloadRes(res, null))
                    {
                        addRes(res);
                        saveRes();
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

	/**
	 * Asynchronous counterpart of downloadResource with no result: the local check runs on the
	 * caller's thread, the fetch and download on a new thread.
	 */
	public void silentDownload(final int id)
	{
		ResBaseV2[] arrLocal = getLocalResources(null);

		if(arrLocal != null)
		{
			int len = arrLocal.length;
			for(int i = 0; i < len; i++)
			{
				ResBaseV2 res = arrLocal[i];
				if(res != null && res.id == id && res.isAvailable())
				{
					return;
				}
			}
		}

		new Thread(new Runnable(){

			@Override
			public void run()
			{
				if(mAllList == null)
				{
					getDownloadListProc();
				}
				if(mAllList != null)
				{
					int count = mAllList.size();
					for(int i = 0; i < count; i++)
					{
						ResBaseV2 res = mAllList.get(i);
						if(res.id == id)
						{
							if(downloadThumb(res) && downloadRes(res, null))
							{
								addRes(res);
								saveRes();
							}
							break;
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Marks each entry queued and hands it to pushTask, which ignores ids already in the queue;
	 * list must not be null.
	 */
	public void downloadResources(ResBaseV2[] list)
    {
        int len = list.length;
        for(int i = 0; i < len; i++)
        {
            list[i].status = 1;
            pushTask(list[i]);
        }
    }

    public ResBaseV2[] getDownloadQueue()
    {
        return mDownloadQueue.toArray(new ResBaseV2[mDownloadQueue.size()]);
    }

    /**
     * Refreshes from the tiny catalogue on a new thread; results arrive through onBgUpdateComplete
     * on the main thread.
     */
    public void bgUpdate()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                bgUpdateProc();
            }
        }).start();
    }

	public void addDownloadListener(ResDownloaderV2.OnDownloadListener l)
	{
		synchronized (mDownloadListeners)
		{
			if(l != null) mDownloadListeners.add(l);
		}
	}

	public void removeDownloadListener(ResDownloaderV2.OnDownloadListener l)
	{
        synchronized (mDownloadListeners)
        {
            mDownloadListeners.remove(l);
        }
	}

	/**
	 * Only restype 1 entries with a thumb can succeed; any other entry returns false, so callers
	 * that chain downloadThumb and downloadRes stop there for it. The thumb is treated as a String
	 * path or URL.
	 */
	public boolean downloadThumb(ResBaseV2 res)
	{
		boolean result = false;
		if(res != null && res.thumb != null && res.restype == 1)
		{
			String thumb = (String)res.thumb;
			// A thumb that already contains the local directory was fetched earlier and is
			// accepted as it is.
			if(thumb.indexOf(mLocalDir) == -1)
			{
				String strUrl = (String)res.thumb;
				int pos1 = strUrl.lastIndexOf('/');
				int pos2 = strUrl.lastIndexOf('.');
				if(pos1 != -1)
				{
					String strFile;
					// The local name is the last URL segment with its extension replaced by
					// ".img", so ".../pic.png" becomes mLocalDir + "pic.img" and ".../pic" becomes
					// mLocalDir + "pic.img".
					if(pos2 > pos1) strFile = mLocalDir + strUrl.substring(pos1 + 1, pos2) + ".img";
					else strFile = mLocalDir + strUrl.substring(pos1 + 1) + ".img";
					if(downloadFile(strUrl, strFile, null))
					{
						// Replacing the URL with the local path makes later calls take the
						// already-local branch.
						res.thumb = strFile;
						result = true;
					}
				}
			}
			else
			{
				// thumb already points into the local directory
				result = true;
			}
		}
		return result;
	}

	/**
	 * Fetches thumbnails for list[start .. start+count) on a new thread, clamping the end to the
	 * array, so start 8 with count 5 on ten entries covers indices 8 and 9. Each result is posted
	 * to the thumb listener on the main thread together with its index.
	 */
	public void downloadThumb(final ResBaseV2[] list, final int start, final int count)
	{
		new Thread(new Runnable() {
			public void run()
			{
				int end = start + count;
				if(end > list.length) end = list.length;

				for(int i = start; i < end; i++)
				{
					final int index = i;
					final boolean isOk = downloadThumb(list[i]);
					// Pauses 50 ms between items.
					SystemClock.sleep(50);
					mHandler.post(new Runnable(){
						@Override
						public void run()
						{
							if(mOnDownThumbListener != null)
							{
								mOnDownThumbListener.onDownload(isOk, list[index], index);
							}
						}
					});

				}
			}
		}).start();
	}

	/**
	 * Returns true when the file was written, or was already present with the same size. Returns
	 * false on null arguments, a non-200 response or any exception, which is only logged.
	 */
	public boolean downloadFile(String url, String localfile, ProgressCallback pbCb)
	{
		if(url == null || localfile == null) return false;
		boolean result = false, bExist = false;
		long fileSize = 0;
		int contentSize;
		File file = new File(localfile);
		if(file.exists())
		{
			bExist = true;
			fileSize = file.length();
		}

		try
		{
			URL _url = new URL(url);
			HttpURLConnection conn = (HttpURLConnection)_url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoInput(true);
			conn.connect();
			if(conn.getResponseCode() == 200)
			{
				contentSize = conn.getContentLength();
				// A local file whose length equals Content-Length is taken as complete and not
				// downloaded again. An unknown length of -1 never matches, so such a file is
				// fetched again.
				if(bExist && fileSize == (long)contentSize)
				{
					result = true;
				}
				else
				{
					int l;
					int total = 0;
					InputStream is = null;
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[10240];
					FileOutputStream fos = null;
					try
					{
						is = conn.getInputStream();
						fos = new FileOutputStream(localfile);
						while(true)
						{
							l = is.read(buf, 0, buf.length);
							if(l == -1) break;
							total += l;
							fos.write(buf, 0, l);
							if(pbCb != null && contentSize > 0)
							{
								// The product is computed as long so large files don't overflow
								// int; 5120 of 10240 bytes reports 50.
								pbCb.onProgress((int)((long)total * 100 / contentSize));
							}
						}
						fos.close();
						out.close();
						is.close();
						result = true;
					}
					finally
					{
						if(fos != null) try { fos.close(); } catch(Exception e) {}
						if(is != null) try { is.close(); } catch(Exception e) {}
						conn.disconnect();
					}
				}
			}
		}
		catch (Exception e)
		{
			PLog.out(e.getMessage());
		}
		return result;
	}

    /**
     * Makes sure the local directory exists, fetches and parses the full catalogue once, then
     * filters it through getDownloadListFast. Returns null if the directory can't be created.
     */
    private ResBaseV2[] getDownloadListProc()
    {
        ResBaseV2[] result = null;

	    File file = new File(mLocalDir);
        if(file.exists() || file.mkdirs())
        {
	        synchronized (mDLSyncObj)
	        {
		        // Checked again inside the lock, because another thread may have loaded the
		        // catalogue while this one waited.
		        if (mAllList == null)
		        {
			        ArrayList<ResBaseV2> list = null;
			        try
			        {
				        // The random query parameter makes each request URL distinct, so a cache
				        // along the way won't serve an old catalogue.
				        URL url = new URL(mXmlUrl + "?random=" + Math.random());
				        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				        conn.setRequestMethod("GET");
				        conn.setConnectTimeout(20 * 1000);
				        conn.setReadTimeout(20 * 1000);
				        conn.setDoInput(true);
				        conn.connect();
				        if (conn.getResponseCode() == 200)
				        {
					        InputStream is = conn.getInputStream();
					        try
					        {
						        list = parseXml(is, false);
					        }
					        finally
					        {
						        is.close();
						        conn.disconnect();
					        }
				        }
			        }
			        catch (Exception e)
			        {
			        }
			        // On any failure list stays null, which leaves mAllList null for a later
			        // retry.
			        mAllList = list;
		        }
	        }
            result = getDownloadListFast();
        }

        return result;
    }

    /**
     * Builds the downloadable list from mAllList without network access. An entry is kept when it
     * has no available local copy under mFilter, is not filtered, and is itself available. With
     * remote ids 1, 2, 3 and id 2 available locally, the result holds 1 and 3. If
     * getLocalResources returns null, the list is empty.
     */
    public ResBaseV2[] getDownloadListFast()
    {
		ResBaseV2[] result = null;
	    if(mAllList != null)
	    {
		    ArrayList<ResBaseV2> list = new ArrayList<ResBaseV2>();
		    int len = mAllList.size();
		    if(len > 0)
		    {
			    ResBaseV2[] arrLocal = getLocalResources(mFilter);
			    if(arrLocal != null)
			    {
				    int len2 = arrLocal.length;
				    ResBaseV2 res;
				    boolean bAdd;
				    for(int i = 0; i < len; i++)
				    {
					    bAdd = true;
					    res = mAllList.get(i);
					    if(bAdd)
					    {
						    for(int j = 0; j < len2; j++)
						    {
							    if(res.id == arrLocal[j].id)
							    {
								    bAdd = !arrLocal[j].isAvailable();
								    break;
							    }
						    }
					    }
					    if(bAdd && !filtered(res, mFilter))
					    {
						    if(res.isAvailable())
						    {
							    // Status 3, set after a successful download, is reset to 0 for
							    // entries that are listed again.
							    if(res.status == 3) res.status = 0;
							    list.add(res);
						    }
					    }
				    }
			    }
		    }
            sortResources(list);
		    result = list.toArray(new ResBaseV2[list.size()]);
		    if(mDownListSize != result.length)
		    {
                mDownListSize = result.length;
			    onDownloadListChange(result);
		    }
	    }
        return result;
    }

	/**
	 * Puts TYPE_ACTIONDOWN_HEAD entries first and the rest after, each group sorted by order, so
	 * head orders 5, 2 and other orders 3, 1 give 2, 5, 1, 3.
	 */
	private void sortResources(List list)
	{
	 	ArrayList<ResBaseV2> arrList1 = new ArrayList<ResBaseV2>();
		ArrayList<ResBaseV2> arrList2 = new ArrayList<ResBaseV2>();
		ResBaseV2 vTemp;
		int len = list.size();
		for(int i = 0; i < len; i++)
		{
			vTemp = (ResBaseV2) list.get(i);
			if(vTemp.type == ResDownloaderV2.TYPE_ACTIONDOWN_HEAD) arrList1.add(vTemp);
			else arrList2.add(vTemp);
		}
		ResBaseV2[] arr1 = arrList1.toArray(new ResBaseV2[arrList1.size()]);
		ResBaseV2[] arr2 = arrList2.toArray(new ResBaseV2[arrList2.size()]);
		Arrays.sort(arr1, mComparator);
		Arrays.sort(arr2, mComparator);
		list.clear();
		for(int i = 0; i < arr1.length; i++) list.add(arr1[i]);
		for(int i = 0; i < arr2.length; i++) list.add(arr2[i]);
	}

    /**
     * Fetches the tiny catalogue, or the full one when no tiny URL is given, and brings new
     * entries in without using the queue or the download listeners.
     */
    private void bgUpdateProc()
    {
	    File file = new File(mLocalDir);
	    if(!file.exists() && !file.mkdirs())
	    {
		    return;
	    }
        String url = mTinyXmlUrl != null?mTinyXmlUrl:mXmlUrl;
        ArrayList<ResBaseV2> list = null;
        try
        {
            URL _url = new URL(url + "?random=" + Math.random());
            HttpURLConnection conn = (HttpURLConnection)_url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setDoInput(true);
            conn.connect();
            if (conn.getResponseCode() == 200)
            {
                InputStream is = conn.getInputStream();
                try
                {
                    list = parseXml(is, true);
                }
                finally
                {
                    is.close();
                    conn.disconnect();
                }
            }
        }
		catch (Exception e)
        {
        }

        if(list != null)
        {
	        // Subclass hook, applied before the entries are compared with local resources.
	        reorder(list);
            ArrayList<ResBaseV2> arr = new ArrayList<ResBaseV2>();
            ResBaseV2[] arrLocal = getLocalResources(null);
            int len = list.size();
            int len2 = arrLocal.length;
            ResBaseV2 res;
            final ResBaseV2[] ary;
            boolean bAdd;
            for(int i = 0; i < len; i++)
            {
            	bAdd = true;
                res = list.get(i);
	            if(bAdd)
	            {
		            for(int j = 0; j < len2; j++)
		            {
			            if(res.id == arrLocal[j].id)
			            {
			            	bAdd = !arrLocal[j].isAvailable();
			            	break;
			            }
		            }
	            }
	            if(bAdd)
	            {
		            // Silent entries must also be available to be processed.
		            if(res.type == ResDownloaderV2.TYPE_SILENTDOWN) bAdd = res.isAvailable();
		            if(bAdd) arr.add(res);
	            }
            }

            // Runs after the new set is chosen and before anything is downloaded or added.
            clearInvalidRes();

            len = arr.size();
            for(int i = 0; i < len; i++)
            {
                res = arr.get(i);
	            boolean bRet;
	            if(res.type == ResDownloaderV2.TYPE_SILENTDOWN)
	            {
		            bRet = downloadThumb(res);
		            if(bRet)
		            {
			            bRet = downloadRes(res, null);
		            }
		            if(bRet)
		            {
			            addRes(res);
		            }
	            }

                // Action entries get only their thumbnail here, and are skipped when isResDeleted
                // reports them.
                if(res.type == ResDownloaderV2.TYPE_ACTIONDOWN_HEAD || res.type == ResDownloaderV2.TYPE_ACTIONDOWN_TAIL)
                {
					if(!isResDeleted(res.id))
					{
	                    if(downloadThumb(res))
	                    {
	                       addRes(res);
	                    }
					}
                }
            }

            ary = arr.toArray(new ResBaseV2[arr.size()]);
            // Saving happens on the main thread right after onBgUpdateComplete, not on this
            // worker.
            mHandler.post(new Runnable() {
				@Override
				public void run()
				{
					onBgUpdateComplete(ary);
					saveRes();
				}
			});
        }
    }

    /**
     * Removes the first queued entry with the id.
     */
    private void removeTask(int id)
    {
        synchronized (mDownloadQueue)
		{
			int len = mDownloadQueue.size();
			for(int i = 0; i < len; i++)
			{
				ResBaseV2 res = mDownloadQueue.get(i);
				if(res.id == id)
				{
					mDownloadQueue.remove(i);
                    break;
				}
			}
		}
    }

    /**
     * Returns the first entry still marked 1 (queued), passing over entries already in progress;
     * returns null when none remain.
     */
    private ResBaseV2 nextTask()
    {
        ResBaseV2 result = null;
        synchronized (mDownloadQueue)
        {
            int count = mDownloadQueue.size();
            if(count > 0)
            {
                ResBaseV2 res;
                for(int i = 0; i < count; i++)
                {
                    res = mDownloadQueue.get(i);
                    if(res.status == 1)
                    {
                        result = res;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Adds the resource unless an entry with the same id is already queued, marking it 1 and
     * counting it in mTotal. When no worker is running, mTotal restarts at the queue size and a
     * worker thread starts. bRunning is checked and set under the queue lock, so a new worker
     * starts only after the previous one has found the queue empty. Pushing A to an empty queue
     * starts a worker with mTotal 1; pushing B while it runs makes mTotal 2.
     */
    private void pushTask(ResBaseV2 res)
    {
	    boolean bExist = false;
        synchronized (mDownloadQueue)
        {
            int count = mDownloadQueue.size();
	        ResBaseV2 temp;

	        for(int i = 0; i < count; i++)
	        {
		        temp = mDownloadQueue.get(i);
		        if(res.id == temp.id)
		        {
			        bExist = true;
			        break;
		        }
	        }

	        if(!bExist)
	        {
		        res.status = 1;
				mDownloadQueue.add(res);
		        mTotal++;
	        }
	        if(!bExist && !mDownloadRunnable.bRunning)
	        {
		        mTotal = mDownloadQueue.size();
		        mDownloadRunnable.bRunning = true;
		        new Thread(mDownloadRunnable).start();
	        }
        }
    }

    /**
     * One instance is reused for every run. It takes queued tasks in order and marks each 2 while
     * working, then 3 or 4 by result. It then removes the task from the queue and registers
     * successful ones through addRes.
     */
    private class DownloadRunnable implements Runnable
    {
        public boolean bRunning = false;

        public void run()
        {
            bRunning = true;

	        // mIndex restarts at 0 for each run.
	        mIndex = 0;
            final ArrayList<ResBaseV2> list = new ArrayList<ResBaseV2>();

	        while(true)
	        {
		        ResBaseV2 next;
		        synchronized (mDownloadQueue)
		        {
			        next = nextTask();
			        // Cleared under the queue lock so a push that follows sees the worker as stopped.
			        if(next == null) bRunning = false;
		        }
		        final ResBaseV2 res = next;
		        if(res == null)
		        {
			        break;
		        }
	            // Status 2 keeps nextTask from picking this entry again.
	            res.status = 2;
		        mHandler.post(new Runnable() {
			        @Override
			        public void run() {
				        int len = mDownloadListeners.size();
				        for (int i = 0; i < len; i++) {
					        OnDownloadListener l = mDownloadListeners.get(i);
					        l.onDownloadBegin(res);
				        }
			        }
		        });
			
		        boolean bRet = false;
				// One callback is shared across tasks; the worker handles one task at a time, so
				// data names the current one.
				mProgressCb.data = res;
		        // The resource file is fetched only after the thumbnail succeeds.
		        if(downloadThumb(res)) bRet = downloadRes(res, mProgressCb);
		        res.status = bRet ? 3 : 4;
		
		        removeTask(res.id);
		        mIndex++;
		        if(bRet)
		        {
			        list.add(res);
					addRes(res);
			        mHandler.post(new Runnable() {
				        @Override
				        public void run() {
					        int len = mDownloadListeners.size();
					        for (int i = 0; i < len; i++) {
						        OnDownloadListener l = mDownloadListeners.get(i);
						        l.onDownloadedOne(res);
					        }
				        }
			        });
		        }
	        }

            // Completion work runs on the main thread: saving, refreshing the list, then subclass
            // and listener notification, all with this run's successful resources and mTotal.
            final ResBaseV2[] fs = list.toArray(new ResBaseV2[list.size()]);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    saveRes();
	                getDownloadListFast();
                    onDownloadComplete(fs, mTotal);
                    int len = mDownloadListeners.size();
                    for (int i = 0; i < len; i++) {
                        OnDownloadListener l = mDownloadListeners.get(i);
                        l.onDownloadComplete(fs, mTotal);
                    }
                    // Reset only after listeners have read the run total, unless a new run has begun.
                    synchronized (mDownloadQueue)
                    {
                        if(!bRunning) mTotal = 0;
                    }
                }
            });
        }
    }

	/**
	 * Stores the percentage on the resource and forwards it to listeners along with mTotal and
	 * mIndex. Listeners are copied under the lock, so one added or removed meanwhile doesn't
	 * disturb the loop. They are called on the thread reporting progress, not through mHandler.
	 */
	private ProgressCallback mProgressCb = new ProgressCallback() {

		@Override
		public void onProgress(final int progress)
		{
			ResBaseV2 res = null;
			if(data != null)
			{
				res = (ResBaseV2) data;
				res.progress = progress;
			}
			OnDownloadListener[] ls;
			synchronized (mDownloadListeners)
			{
				ls = mDownloadListeners.toArray(new OnDownloadListener[mDownloadListeners.size()]);
			}
			for (int i = 0; i < ls.length; i++) {
				OnDownloadListener l = ls[i];
				l.onDownloadProgress(res, mTotal, mIndex);
			}
		}
	};
}
