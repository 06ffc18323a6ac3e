/*
 * Queues resource downloads on one worker thread, started on the first request and then reused,
 * and moves results to the main thread through a Handler on the main looper. A request returns its
 * id at once. The worker's listener posts progress to the item's callback and posts each finish to
 * Finish, which calls the subclass's OnStored, tells the listeners, calls the callback and then
 * updates the item's group. Group counters advance as items finish; null entries are counted as
 * done when the group is queued.
 */
package cn.garmevio.resource;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Downloads resources on one worker thread, one at a time, and reports each to its callback and
 * every change to the registered listeners, on the main thread. Each download has an id; the
 * resources of a group share the group's id.
 */
public abstract class AbsDownloadMgr
{
	public interface Callback
	{
		public void OnProgress(int downloadId, IDownload res, int progress);
		public void OnComplete(int downloadId, IDownload res);
		public void OnFail(int downloadId, IDownload res);
	}

	/** Also told about the group as a whole. */
	public interface Callback2 extends Callback
	{
		public void OnGroupProgress(int downloadId, IDownload[] resArr, int progress);
		public void OnGroupComplete(int downloadId, IDownload[] resArr);
		public void OnGroupFail(int downloadId, IDownload[] resArr);
	}

	public interface DownloadListemer
	{
		public void OnDataChange(int resType, int downloadId, IDownload[] resArr);
	}

	public static class DownloadGroupInfo
	{
		public int m_id;
		public IDownload[] m_ress;
		public Callback m_cb;
		/**
		 * m_done counts finished items plus null entries; m_failed counts the failed ones among
		 * them.
		 */
		protected int m_done;
		protected int m_failed;
	}

	protected final Handler m_handler = new Handler(Looper.getMainLooper());
	protected final ArrayList<DownloadListemer> m_listeners = new ArrayList<DownloadListemer>();
	private DownloadTaskThread m_thread;
	/**
	 * Ids start at 1 and come from NextId under the instance lock, so each request and each group
	 * gets a distinct one.
	 */
	private int m_nextId = 1;

	/**
	 * Called on the worker thread; both methods post to m_handler so callbacks and listeners run
	 * on the main thread.
	 */
	private final DownloadTaskThread.Listener m_taskLst = new DownloadTaskThread.Listener()
	{
		@Override
		public void OnProgress(final DownloadTaskThread.DownloadItem item, final int progress)
		{
			// Progress is dropped when the item has no callback; listeners hear only of finished
			// downloads.
			if(item.m_cb != null)
			{
				m_handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						item.m_cb.OnProgress(item.m_id, item.m_res, progress);
					}
				});
			}
		}

		@Override
		public void OnFinish(final DownloadTaskThread.DownloadItem item, final boolean ok)
		{
			m_handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Finish(item, ok);
				}
			});
		}
	};

	protected synchronized int NextId()
	{
		return m_nextId++;
	}

	public int DownloadRes(IDownload res, Callback cb)
	{
		return DownloadRes(res, false, cb);
	}

	public int DownloadResThumb(IDownload res, Callback cb)
	{
		return DownloadRes(res, true, cb);
	}

	/**
	 * Returns as soon as the item is queued; the id is the one the callback later receives.
	 */
	public int DownloadRes(IDownload res, boolean onlyThumb, Callback cb)
	{
		int id = NextId();
		Push(new DownloadTaskThread.DownloadItem(id, res, onlyThumb), cb, null);
		return id;
	}

	public DownloadGroupInfo DownloadRes(IDownload[] ress, Callback cb)
	{
		return DownloadRes(ress, false, cb);
	}

	/**
	 * Each resource is queued under the group's single id. A null entry counts as done at once, so
	 * progress over m_ress.length still reaches 100: with three entries, one null, m_done starts
	 * at 1 and the group ends after the two downloads. If every entry is null, nothing is queued
	 * and no group callback is made.
	 */
	public DownloadGroupInfo DownloadRes(IDownload[] ress, boolean onlyThumb, Callback cb)
	{
		DownloadGroupInfo group = new DownloadGroupInfo();
		group.m_id = NextId();
		group.m_ress = ress;
		group.m_cb = cb;
		for(IDownload res : ress)
		{
			if(res != null)
			{
				Push(new DownloadTaskThread.DownloadItem(group.m_id, res, onlyThumb), cb, group);
			}
			else
			{
				group.m_done++;
			}
		}
		return group;
	}

	/** Downloads on the calling thread; the resources that fail stay as they were. */
	public void SyncDownloadRes(IDownload[] ress, boolean onlyThumb)
	{
		for(IDownload res : ress)
		{
			DownloadTaskThread.DownloadItem item = new DownloadTaskThread.DownloadItem(NextId(), res, onlyThumb);
			if(DownloadTaskThread.Download(item, null, true))
			{
				OnStored(item);
			}
		}
	}

	/** 0 when the resource is not queued, 1 while it waits, 2 while it downloads. */
	public int GetStateById(int id, Class<?> cls)
	{
		// m_thread is read once. Finished items leave the queue and so report 0, and the class
		// must match exactly, not a subclass.
		DownloadTaskThread thread = m_thread;
		DownloadTaskThread.DownloadItem item = thread != null ? thread.Find(id, cls) : null;
		return item != null ? item.m_state : 0;
	}

	/**
	 * Null and repeated listeners are ignored.
	 */
	public void AddDownloadListemer(DownloadListemer lst)
	{
		if(lst != null && !m_listeners.contains(lst))
		{
			m_listeners.add(lst);
		}
	}

	public void RemoveDownloadListemer(DownloadListemer lst)
	{
		m_listeners.remove(lst);
	}

	/**
	 * Callback and group are set before Add, so the worker never takes an item without them.
	 */
	private synchronized void Push(DownloadTaskThread.DownloadItem item, Callback cb, DownloadGroupInfo group)
	{
		item.m_cb = cb;
		item.m_group = group;
		if(m_thread == null)
		{
			m_thread = new DownloadTaskThread(m_taskLst);
			m_thread.start();
		}
		m_thread.Add(item);
	}

	/** Runs on the main thread when an item is done. */
	private void Finish(DownloadTaskThread.DownloadItem item, boolean ok)
	{
		if(ok)
		{
			// OnStored runs before the listeners and the callback, so they see the resource
			// already stored. A failed item goes straight to the callback.
			OnStored(item);
			IDownload[] arr = new IDownload[]{item.m_res};
			int type = item.m_res instanceof BaseRes ? ((BaseRes)item.m_res).m_resType : 0;
			// Listeners are called over a copy of the list, so one may remove itself during
			// OnDataChange. type is 0 for resources that are not BaseRes.
			for(DownloadListemer lst : new ArrayList<DownloadListemer>(m_listeners))
			{
				lst.OnDataChange(type, item.m_id, arr);
			}
		}
		if(item.m_cb != null)
		{
			if(ok)
			{
				item.m_cb.OnComplete(item.m_id, item.m_res);
			}
			else
			{
				item.m_cb.OnFail(item.m_id, item.m_res);
			}
		}
		DownloadGroupInfo group = item.m_group;
		if(group != null)
		{
			group.m_done++;
			if(!ok)
			{
				group.m_failed++;
			}
			if(group.m_cb instanceof Callback2)
			{
				Callback2 cb = (Callback2)group.m_cb;
				// Integer progress: 2 of 3 done gives 66. Only a Callback2 hears about the group,
				// which completes only when none failed and otherwise gets OnGroupFail.
				cb.OnGroupProgress(group.m_id, group.m_ress, group.m_done * 100 / group.m_ress.length);
				if(group.m_done == group.m_ress.length)
				{
					if(group.m_failed == 0)
					{
						cb.OnGroupComplete(group.m_id, group.m_ress);
					}
					else
					{
						cb.OnGroupFail(group.m_id, group.m_ress);
					}
				}
			}
		}
	}

	/** A resource's files are stored and handed to it; the manager keeps it as local. */
	protected abstract void OnStored(DownloadTaskThread.DownloadItem item);
}
