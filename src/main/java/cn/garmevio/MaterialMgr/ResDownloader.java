/*
 * Fetches a remote resource catalogue, works out which entries are not yet usable locally, and
 * downloads their thumbnails and payloads. Parsing, local storage and the payload transfer itself
 * are left to subclasses through the abstract hooks. The catalogue is fetched once under
 * mDLSyncObj into mAllList, and later listing calls reuse it through getDownloadListFast. Queued
 * requests go through pushTask into mDownloadQueue, and one DownloadRunnable thread drains entries
 * with status 1 until none remain; the queue's own lock guards both the queue and the running
 * flag. Download, progress, thumbnail and background-update callbacks are posted to the main
 * looper through mHandler.
 */
package cn.garmevio.MaterialMgr;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import my.zaldeZo.PLog;

public abstract class ResDownloader {
	public static final int TYPE_SILENTDOWN = 1;//静默下载
	public static final int TYPE_ACTIONDOWN = 2;
	public static final int TYPE_DEFAULT = 3;
	
	/**
	 * Bound to the main looper, so every Runnable posted here runs on the UI thread, not on the
	 * download threads.
	 */
	protected Handler mHandler;
	protected String mXmlUrl;
	protected String mTinyXmlUrl;
	/**
	 * Base URL derived in the constructor; relative thumbnail paths from the catalogue are
	 * appended to it.
	 */
	protected String mDownUrl;
	protected String mLocalDir;
	/**
	 * Last filter given to getDownloadList; getDownloadListFast and pushDownloadTask(int) reuse
	 * it.
	 */
	protected int[] mFilter;

	/**
	 * Parsed full catalogue; stays null until a fetch succeeds, so a failed fetch is retried on
	 * the next call that needs it.
	 */
	protected ArrayList<ResBase> mAllList;
	/**
	 * Size of the last computed download list; onDownloadListChange fires only when a new list has
	 * a different length.
	 */
	protected int mDownListSize;
	/**
	 * Also serves as the lock for queue changes and for DownloadRunnable.bRunning.
	 */
	protected ArrayList<ResBase> mDownloadQueue;
	protected ArrayList<OnDownloadListener> mDownloadListeners;
	protected OnGetDownloadListListener mGetDownloadListListener;
	protected OnDownThumbListener mOnDownThumbListener;
	/**
	 * Lock that serializes catalogue fetches, so concurrent callers wait and then find mAllList
	 * already set instead of fetching again.
	 */
	protected Object mDLSyncObj;
	
	/**
	 * Number of tasks in the current queue run, reported to listeners; mIndex counts tasks
	 * finished in that run.
	 */
	private int mTotal;
	private int mIndex;
	private DownloadRunnable mDownloadRunnable;
	/**
	 * One shared callback; its data field is pointed at the current resource before each
	 * downloadRes call.
	 */
	private ProgressCallback mProgressCb;
	
	public ResDownloader(String xmlurl, String tinyurl, String localdir) {
		mHandler = new Handler(Looper.getMainLooper());
		mFilter = null;
		mAllList = null;
		mDownListSize = 0;
		mDownloadQueue = new ArrayList<ResBase>();
		mDownloadListeners = new ArrayList<OnDownloadListener>();
		mGetDownloadListListener = null;
		mOnDownThumbListener = null;
		mDLSyncObj = new Object();
		mTotal = 0;
		mIndex = 0;
		mDownloadRunnable = new DownloadRunnable();
		// Values are read at call time and copied into finals, so the posted Runnable reports the
		// counts of that moment even if the worker moves on before it runs.
		mProgressCb = new ProgressCallback() {

			@Override
			public void onProgress(int progress) {
				ResBase res = null;
				// With no data attached, listeners receive a null resource.
				if(data != null) {
					res = (ResBase) data;
					res.progress = progress;
				}
				final ResBase fRes = res;
				final int total = mTotal;
				final int index = mIndex;
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						int len = mDownloadListeners.size();
						for(int i = 0; i < len; i++) {
							OnDownloadListener l = mDownloadListeners.get(i);
							l.onDownloadProgress(fRes, total, index);
						}
					}
				});
			}
			
		};
		
		mXmlUrl = xmlurl;
		mTinyXmlUrl = tinyurl;
		mLocalDir = localdir;
		// A trailing slash lets later code build paths as mLocalDir + name; a value ending in
		// "/res" becomes ".../res/".
		if(mLocalDir != null && !mLocalDir.endsWith("/")) {
			mLocalDir += "/";
		}
		// Keeps everything up to and including the last '/'; a catalogue URL ending in
		// "/a/list.xml" gives a base ending in "/a/".
		mDownUrl = mXmlUrl.substring(0, mXmlUrl.lastIndexOf('/') + 1);
	}
	
	
	/**
	 * Returns null when the catalogue is not loaded yet and delivers the result later on the main
	 * thread through the listener; otherwise returns the list and also calls the listener at once
	 * on the caller's thread.
	 */
	public ResBase[] getDownloadList(int[] filter) {
		mFilter = filter;
		ResBase[] ress = null;
		if(mAllList == null) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					final ResBase[] ress = getDownloadListProc();
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(mGetDownloadListListener != null) mGetDownloadListListener.onGetDownloadList(ress);
						}
					});
				}
			}).start();
		}
		else {
			ress = getDownloadListFast();
			if(mGetDownloadListListener != null) mGetDownloadListListener.onGetDownloadList(ress);
		}
		return ress;
	}
	
	public void setGetDownloadListListener(OnGetDownloadListListener l) {mGetDownloadListListener = l;}
	public void setDownThumbListener(OnDownThumbListener l) {mOnDownThumbListener = l;}

	
	/**
	 * With no catalogue loaded, it is fetched on a new thread, and the task is queued only if that
	 * fetch succeeded.
	 */
	public void pushDownloadTask(final ResBase res) {
		if(mAllList == null) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					getDownloadListProc();
					if(mAllList != null) {
						pushTask(res);
					}
				}
			}).start();
		}
		else {
			pushTask(res);
		}
	}
	
	
	/**
	 * Looks the id up in the loaded catalogue and queues it only when the entry reports
	 * isAvailable; an unknown id does nothing.
	 */
	public void pushDownloadTask(final int id) {
		if(mAllList != null) {
			ResBase[] base = mAllList.toArray(new ResBase[mAllList.size()]);
			if(base != null) {
				for(int i = 0; i < base.length; i++) {
					final ResBase res = base[i];
					if(res != null && res.id == id && res.isAvailable()) {
						ResBase[] ress = getLocalResources(mFilter);//沿用本地资源的缩略图
						if(ress != null) {
							for (int j = 0; j < ress.length; j++) {
								if(ress[j].id == id) {
									res.thumb = ress[j].thumb;
									break;
								}
							}
						}
						pushDownloadTask(res);
						break;
					}
				}
			}
		}
		else {
			// Same lookup after the catalogue is fetched in the background; the inner
			// pushDownloadTask(res) then takes its direct branch because mAllList is set.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					getDownloadListProc();
					if(mAllList != null) {
						ResBase[] base = mAllList.toArray(new ResBase[mAllList.size()]);
						if(base != null) {
							for(int i = 0; i < base.length; i++) {
								final ResBase res = base[i];
								if(res != null && res.id == id && res.isAvailable()) {
									ResBase[] ress = getLocalResources(mFilter);//沿用本地资源的缩略图
									if(ress != null) {
										for (int j = 0; j < ress.length; j++) {
											if(ress[j].id == id) {
												res.thumb = ress[j].thumb;
												break;
											}
										}
									}
									pushDownloadTask(res);
									break;
								}
							}
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Blocking call that does network work on the caller's thread. It returns true at once when an
	 * available local copy exists. Otherwise the thumbnail must succeed before the payload is
	 * fetched, and the resource is added and saved only when both succeed. It returns false when
	 * the id is not in the catalogue or the fetch fails.
	 */
	public boolean downloadResource(int id) {
		ResBase[] base = getLocalResources(null);
		for(int i = 0; i < base.length; i++) {
			ResBase res = base[i];
			if(res != null && res.id == id && res.isAvailable()) {
				return true;
			}
		}
		
		boolean ok = false;
		if(mAllList == null) getDownloadListProc();
		if(mAllList != null) {
			int count = mAllList.size();
			for(int i = 0; i < count; i++) {
				ResBase res = mAllList.get(i);
				if(res.id == id) {
					ok = downloadThumb(res);
					if(ok) {
						ok = downloadRes(res, null);
						if(ok) {
							addRes(res);
							saveRes();
						}
					}
					break;
				}
			}
		}
		
		return ok;
	}
	
	/**
	 * Same steps as downloadResource, but on a new thread with no result and no listener calls; it
	 * does not use the download queue.
	 */
	public void silentDownload(final int id) {
		ResBase[] base = getLocalResources(null);
		for(int i = 0; i < base.length; i++) {
			ResBase res = base[i];
			if(res != null && res.id == id && res.isAvailable()) {
				return;
			}
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(mAllList == null) getDownloadListProc();
				if(mAllList != null) {
					int count = mAllList.size();
					for(int i = 0; i < count; i++) {
						ResBase res = mAllList.get(i);
						if(res.id == id) {
							boolean ok = downloadThumb(res);
							if(ok) {
								ok = downloadRes(res, null);
								if(ok) {
									addRes(res);
									saveRes();
								}
							}
							break;
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * Each entry goes through pushTask, so an id already queued is skipped there.
	 */
	public void downloadResources(ResBase[] ress) {
		for(int i = 0; i < ress.length; i++) {
			ress[i].status = 1;
			pushTask(ress[i]);
		}
	}
	
	/**
	 * Returns a new array, so later queue changes do not alter what the caller holds.
	 */
	public ResBase[] getDownloadQueue() {
		return mDownloadQueue.toArray(new ResBase[mDownloadQueue.size()]);
	}
	
	public void bgUpdate() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				bgUpdateProc();
			}
		}).start();
	}
	
	public void addDownloadListener(OnDownloadListener l) {
		if(l != null) mDownloadListeners.add(l);
	}
	public void removeDownloadListener(OnDownloadListener l) {
		mDownloadListeners.remove(l);
	}
	
	
	/**
	 * Handles only resources with restype 1 and a non-null thumb; anything else returns false. A
	 * thumb that already contains mLocalDir counts as downloaded. Otherwise the local name drops
	 * the extension and adds ".img", so "pic/a.png" becomes mLocalDir + "pic/a.img". On success
	 * res.thumb is replaced by that local path, so a repeat call takes the already-local branch.
	 */
	public boolean downloadThumb(ResBase res) {
		boolean ok = false;
		if(res != null && res.thumb != null && res.restype == 1) {
			String thumb = (String) res.thumb;
			if(thumb.indexOf(mLocalDir) == -1) {
				String strPic = (String) res.thumb;
				String strUrl = mDownUrl + strPic;
				String strFile;
				int pos = strPic.lastIndexOf('.');
				if(pos != -1) {
					strFile = mLocalDir + strPic.substring(0, pos) + ".img";
				}
				else {
					strFile = mLocalDir + strPic + ".img";
				}

				// A name whose canonical path leaves mLocalDir, for example through "../"
				// segments, is not downloaded and the method returns false.
				if(isInsideDir(mLocalDir, strFile)) {
					ok = downloadFile(strUrl, strFile, null);
					if(ok) {
						res.thumb = strFile;
					}
				}
			}
			else {
				ok = true;
			}
		}
		return ok;
	}
	
	/**
	 * Canonical paths resolve "." and ".." segments; the added separator keeps a sibling folder
	 * such as "res2" from matching a base of "res". An IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String file) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(file).getCanonicalPath();
			if(!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return target.startsWith(base);
		}
		catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Runs on a new thread and clamps the range to the array; start 8 and count 5 on a 10-element
	 * array download indexes 8 and 9. Each result is posted on its own with its index.
	 */
	public void downloadThumb(final ResBase[] ress, final int start, final int count) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				int end = start + count;
				if(end > ress.length) end = ress.length;
				for(int i = start; i < end; i++) {
					final int index = i;
					final boolean isOk = downloadThumb(ress[i]);
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(mOnDownThumbListener != null) mOnDownThumbListener.onDownload(isOk, ress[index], index);
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Returns true when the file was written or an existing file already matches. It returns false
	 * for null arguments, a status other than 200, or any exception, which is only logged.
	 */
	public boolean downloadFile(String url, String localfile, ProgressCallback progressCb) {
		boolean ok = false;
		if(url != null && localfile != null) {
			long length = 0;
			boolean bCheckSize = false;
	        File mediaFile = new File(localfile);
	        if(mediaFile.exists()) {
	            bCheckSize = true;
	            length = mediaFile.length();
	        }
	        
			HttpURLConnection connection = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
		        URL _url = new URL(url);
		        connection = (HttpURLConnection) _url.openConnection();
		        connection.setRequestMethod("GET");
		        connection.setConnectTimeout(20000);
		        connection.setReadTimeout(30000);
		        connection.setDoInput(true);
		        connection.connect();
		        if(connection.getResponseCode() == 200) {
		            int contentLength = connection.getContentLength();
		            // An existing file whose length equals Content-Length is taken as complete and
		            // not fetched again; that length is the only check made.
		            if(bCheckSize && length == contentLength) {
		                return true;
		            }
		            is = connection.getInputStream();
		            ByteArrayOutputStream out = new ByteArrayOutputStream();
		            int totalReadSize = 0;
		            int readSize = 0;
		            byte[] buffer = new byte[1024 * 10];
		            // Opening the stream replaces any existing file of a different length.
		            fos = new FileOutputStream(localfile);
		            while ((readSize = is.read(buffer, 0, buffer.length)) != -1) {
		            	totalReadSize += readSize;
		                fos.write(buffer, 0, readSize);
		                // Widening to long before multiplying keeps totalReadSize * 100 from
		                // overflowing int; 30,000 of 60,000 bytes reports 50. No progress is
		                // reported when the server sends no length.
		                if(progressCb != null && contentLength > 0) progressCb.onProgress((int) (((long) totalReadSize * 100) / contentLength));
		            }
		            fos.close();
		            out.close();
		            is.close();

					ok = true;
		        }
		    }
		    catch (Exception e) {
		    	PLog.out(e.getMessage());
		    }
		    finally {
		    	if(fos != null) try { fos.close(); } catch (IOException e) {}
		    	if(is != null) try { is.close(); } catch (IOException e) {}
		    	if(connection != null) connection.disconnect();
		    }
		}
		return ok;
	}
	
	/**
	 * parseXml is called with bLite false for the full catalogue and true for the tiny one in
	 * bgUpdateProc.
	 */
	protected abstract ArrayList<ResBase> parseXml(InputStream is, boolean bLite);
	protected abstract ResBase[] getLocalResources(int[] filter);
	protected abstract boolean filtered(ResBase res, int[] filter);
	protected abstract void addRes(ResBase res);
	protected abstract void reorder(ArrayList<ResBase> list);
	protected abstract void onDownloadListChange(ResBase[] ress);
	protected abstract void onDownloadComplete(ResBase[] ress, int total);
	protected abstract void onBgUpdateComplete(ResBase[] ress);
	protected abstract void saveRes();
	protected abstract void clearInvalidRes();
	protected abstract boolean downloadRes(ResBase res, ProgressCallback progressCb);
	protected abstract boolean isResDeleted(int id);

	
	/**
	 * Returns null without fetching when the local directory neither exists nor can be created.
	 */
	private ResBase[] getDownloadListProc() {
		ResBase[] ress = null;
    	File file = new File(mLocalDir);
        if(file.exists() || file.mkdirs()) {
        	ArrayList<ResBase> downList = null;
            synchronized (mDLSyncObj) {
                // Checked again under the lock, so a caller that waited on another thread's fetch
                // reuses its result.
                if(mAllList == null) {
                    try {
                        // The random query parameter makes each request URL distinct, which keeps
                        // HTTP caches from returning an old catalogue.
                        URL url = new URL(mXmlUrl + "?random=" + Math.random());
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setConnectTimeout(20 * 1000);
                        connection.setReadTimeout(20 * 1000);
                        connection.setDoInput(true);
                        connection.connect();
                        if(connection.getResponseCode() == 200) {
                        	InputStream is = connection.getInputStream();
                        	try {
                                downList = parseXml(is, false);
                        	}
                        	finally {
                                is.close();
                        	}
                        }
                    }
                    catch (Exception e) {
                    	PLog.out(e.getMessage());
                    }
                	// Assigned even when parsing failed, leaving mAllList null so a later call
                	// retries.
                	mAllList = downList;
                }
            }
        	
        	// Computed outside the lock, using whatever catalogue is now loaded.
        	ress = getDownloadListFast();
        }
    	return ress;
	}
	
	/**
	 * Keeps a catalogue entry only when no local entry with its id reports isAvailable, filtered
	 * returns false and the remote entry reports isAvailable. It returns null while the catalogue
	 * is unloaded, and an empty array when the catalogue is empty or getLocalResources returns
	 * null.
	 */
	public ResBase[] getDownloadListFast() {
		ResBase[] ress = null;
		if(mAllList != null) {
			ArrayList<ResBase> downList = new ArrayList<ResBase>();
			int len = mAllList.size();
			if(len > 0) {
				ResBase[] localRess = getLocalResources(mFilter);
				if(localRess != null) {
					int localSize = localRess.length;
					for(int i = 0; i < len; i++) {
						boolean addres = true;
						ResBase res = mAllList.get(i);
                    	//过滤已有
                    	if(addres) {
                    		for(int j = 0; j < localSize; j++) {
                    			if(res.id == localRess[j].id) {
                    				addres = !localRess[j].isAvailable();
                    				break;
                    			}
                    		}
                    	}
                    	if(addres && !filtered(res, mFilter)) {
                    		if(res.isAvailable()) {
	                    		// An entry with status 3 that is listed again goes back to status
	                    		// 0.
	                    		if(res.status == 3) {
	                    			res.status = 0;
	                    		}
	                    		downList.add(res);
                    		}
                    	}
					}
				}
			}
			
        	ress = downList.toArray(new ResBase[downList.size()]);
        	// Only the length is compared, so a list that changes contents but keeps its size does
        	// not trigger onDownloadListChange.
        	if(mDownListSize != ress.length) {
        		mDownListSize = ress.length;
        		onDownloadListChange(ress);
        	}
		}
    	return ress;
	}
	
	/**
	 * Uses the tiny catalogue, or the full one when no tiny URL was given, and leaves mAllList
	 * untouched. Candidates are entries not available locally; type 1 entries must also report
	 * isAvailable. Type 1 gets thumbnail then payload, and type 2 gets only a thumbnail unless
	 * isResDeleted says it was removed.
	 */
	private void bgUpdateProc() {
		String url = mTinyXmlUrl;
		if(url == null) url = mXmlUrl;
    	ArrayList<ResBase> parseList = null;
        try {
            URL _url = new URL(url + "?random=" + Math.random());
            HttpURLConnection connection = (HttpURLConnection) _url.openConnection();
            connection.setRequestMethod("GET");
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(20 * 1000);
			connection.setDoInput(true);
			connection.connect();

	        if(connection.getResponseCode() == 200) {
	        	InputStream is = connection.getInputStream();
	        	try {
	        		parseList = parseXml(is, true);
	        	}
	        	finally {
	        		is.close();
	        	}
	        }
        } catch (Exception e) {
        	PLog.out(e.getMessage());
        }

        if(parseList != null) {
        	reorder(parseList);
        	ArrayList<ResBase> downList = new ArrayList<ResBase>();
            ResBase[] localRess = getLocalResources(null);
            // A null local list is treated as empty, so every parsed entry is a candidate.
            if(localRess == null) {
            	localRess = new ResBase[0];
            }
            int len = parseList.size();
            int localSize = localRess.length;
            for(int i = 0; i < len; i++) {
            	boolean addres = true;
            	ResBase res = parseList.get(i);
            	//过滤已有
            	if(addres) {
            		for(int j = 0; j < localSize; j++) {
            			if(res.id == localRess[j].id) {
            				addres = !localRess[j].isAvailable();
            				break;
            			}
            		}
            	}
            	if(addres) {
            		addres = res.type == 1 ? res.isAvailable() : true;
            		if(addres) downList.add(res);
            	}
            }
            
            // Runs after candidates are chosen and before any of them is downloaded.
            clearInvalidRes();
            
            len = downList.size();
            for(int i = 0; i < len; i++) {
            	ResBase res = downList.get(i);
            	if(res.type == 1) {
            		if(downloadThumb(res)) {
            			boolean ok = downloadRes(res, null);
            			if(ok) addRes(res);
            		}
            	}
            	if(res.type == 2) {
            		if(!isResDeleted(res.id)) {
            			if(downloadThumb(res)) {
            				addRes(res);
            			}
            		}
            	}
            }
            // Holds every candidate, including ones whose download failed, not only those added.
            final ResBase[] fs_ress = downList.toArray(new ResBase[downList.size()]);
    		mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					onBgUpdateComplete(fs_ress);
					saveRes();
				}
			});
        }
	}
	
	/**
	 * Removes only the first entry with a matching id.
	 */
	private void removeTask(int id) {
		synchronized (mDownloadQueue) {
			int len = mDownloadQueue.size();
			for(int i = 0; i < len; i++) {
				ResBase res = mDownloadQueue.get(i);
				if(res.id == id) {
					mDownloadQueue.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the first entry with status 1, skipping entries in progress, or null when none is
	 * waiting.
	 */
	private ResBase nextTask() {
		ResBase res = null;
		synchronized (mDownloadQueue) {
			int count = mDownloadQueue.size();
			if(count > 0) {
				for(int i = 0; i < count; i++) {
					res = mDownloadQueue.get(i);
					if(res.status == 1) {
						break;
					}
					else {
						res = null;
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Checking and clearing bRunning under the same lock as pushTask means a push either lands
	 * before this check and is picked up, or sees bRunning false and starts a new thread.
	 */
	private ResBase nextTaskOrStop() {
		synchronized (mDownloadQueue) {
			ResBase res = nextTask();
			if(res == null) mDownloadRunnable.bRunning = false;
			return res;
		}
	}
	
	/**
	 * Ignores a resource whose id is already queued. Each new entry gets status 1 and raises
	 * mTotal; when no run is active, mTotal is reset to the queue size and a worker thread starts.
	 * Pushing A to an empty queue gives mTotal 1 and starts the thread; pushing B during that run
	 * gives 2.
	 */
	private void pushTask(ResBase res) {
        boolean isExist = false;
        synchronized (mDownloadQueue) {
            int count = mDownloadQueue.size();
            for(int i = 0; i < count; i++) {
                ResBase temp = mDownloadQueue.get(i);
                if(res.id == temp.id) {
                    isExist = true;
                    break;
                }
            }
            if(!isExist) {
            	res.status = 1;
                mDownloadQueue.add(res);
                mTotal++;
	        	// bRunning is set here, before the thread starts, so a second push in between does
	        	// not start another worker.
	        	if(!mDownloadRunnable.bRunning) {
	        		mTotal = mDownloadQueue.size();
	        		mDownloadRunnable.bRunning = true;
	                new Thread(mDownloadRunnable).start();
	        	}
            }
        }
	}

	/**
	 * One instance is reused for every run; it loops until nextTaskOrStop finds no waiting entry.
	 */
	private class DownloadRunnable implements Runnable {

		public boolean bRunning = false;
		
		@Override
		public void run() {
			bRunning = true;
			ResBase res;
			// mIndex counts from zero again for each run.
			mIndex = 0;
			ArrayList<ResBase> list = new ArrayList<ResBase>();
			while((res = nextTaskOrStop()) != null) {
				final ResBase curRes = res;
				// Status 2 marks the entry in progress, so nextTask will not pick it again.
				curRes.status = 2;
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						int len = mDownloadListeners.size();
						for(int i = 0; i < len; i++) {
							OnDownloadListener l = mDownloadListeners.get(i);
							l.onDownloadBegin(curRes);
						}
					}
				});
				
				boolean ok = false;
				// Set before the transfer so progress events name this entry.
				mProgressCb.data = curRes;
				if(downloadThumb(curRes)) {
					ok = downloadRes(curRes, mProgressCb);
				}
				
				// Status 3 on success and 4 on failure; both are removed from the queue, so a
				// failed entry is not retried unless pushed again.
				curRes.status = ok ? 3 : 4;
				removeTask(curRes.id);
				mIndex++;
				
				if(ok) {
					list.add(curRes);
					addRes(curRes);
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							int len = mDownloadListeners.size();
							for(int i = 0; i < len; i++) {
								OnDownloadListener l = mDownloadListeners.get(i);
								l.onDownloadedOne(curRes);
							}
						}
					});
				}
			}
			
			// Only successfully downloaded entries are reported, while mTotal counts every task in
			// the run.
			final ResBase[] fs = list.toArray(new ResBase[list.size()]);
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// Saves first, then recomputes the download list, which calls
					// onDownloadListChange if its length changed.
					saveRes();
					getDownloadListFast();
					
					onDownloadComplete(fs, mTotal);
					int len = mDownloadListeners.size();
					for(int i = 0; i < len; i++) {
						OnDownloadListener l = mDownloadListeners.get(i);
						l.onDownloadComplete(fs, mTotal);
					}
					// mTotal is reset only after listeners have read it, unless a new run has begun.
					synchronized (mDownloadQueue) {
						if(!bRunning) mTotal = 0;
					}
				}
			});
		}
		
	}
	
	
	/**
	 * data carries the object the progress refers to; the shared instance here sets it to the
	 * current ResBase.
	 */
	public abstract class ProgressCallback {
		public Object data;
		public abstract void onProgress(int progress);	
	}
	
	public static interface OnGetDownloadListListener {
		public void onGetDownloadList(ResBase[] ress);
	}
	public static interface OnDownloadListener {
		public void onDownloadBegin(ResBase res);
		public void onDownloadComplete(ResBase[] ress, int total);
		/**
		 * index is the number of tasks finished in the current run when the event was raised, and
		 * total is mTotal at that moment.
		 */
		public void onDownloadProgress(ResBase res, int total, int index);
		public void onDownloadedOne(ResBase res);
	}
	public static interface OnDownThumbListener {
		public void onDownload(boolean ok, ResBase res, int index);
	}

}
