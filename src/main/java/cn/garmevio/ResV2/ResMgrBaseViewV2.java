/*
 * Shows a ResDownloaderV2's resources as rows of a thumbnail and a check box. Each check box's tag
 * is its ResBaseV2, so clicks set selected on it and updateItems reads its name, status, progress
 * and thumb back. While attached, the view holds the downloader's download, list and thumbnail
 * listeners, and it removes them on detach. checkUpdate takes a cached list at once or waits for
 * onGetDownloadList. setPage switches between the offer list and the downloaded local resources.
 * Subclasses supply the count shown, the local list, deletion by id and saving.
 */
package cn.garmevio.ResV2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.MaterialMgr.IDownloadPage;

import java.util.ArrayList;

import my.zaldeZo.Utils;

/**
 * The content of a resource manager page: the resources a ResDownloaderV2 offers, to check and
 * download, or (the manage page) the downloaded ones, to check and delete.
 */
public abstract class ResMgrBaseViewV2 extends RelativeLayout implements IDownloadPage
{
	public static interface OnOkListener
	{
		/**
		 * Told after the download button has handed the checked resources to the downloader.
		 */
		void onOk();
	}

	private ResDownloaderV2 mResDownloader;
	private OnOkListener mOkListener;
	/**
	 * Styles given to checkUpdate, passed on to getNumber and getLocalResources; still null if
	 * setPage(true) comes before checkUpdate.
	 */
	private int[] mFilter;
	private boolean mManagePage;
	/**
	 * The rows are rebuilt from this array, which is never null once setResources has run.
	 */
	private ResBaseV2[] mResources;
	private LinearLayout mList;
	private TextView mTip;
	private Button mBtnDownload;
	private Button mBtnDelete;
	/**
	 * One check box per entry of mResources, in the same order.
	 */
	private ArrayList<CheckBox> mItems = new ArrayList<CheckBox>();

	public ResMgrBaseViewV2(Context context, ResDownloaderV2 resDownloader)
	{
		super(context);
		mResDownloader = resDownloader;
		initialize(context);
	}

	protected void initialize(Context context)
	{
		LinearLayout bar = new LinearLayout(context);
		// The id lets the scroll view be laid out above the bar; both uses must match.
		bar.setId(7);
		bar.setGravity(android.view.Gravity.CENTER_VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(bar, params);
		mTip = new TextView(context);
		bar.addView(mTip, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mBtnDownload = new Button(context);
		mBtnDownload.setText("下载");
		mBtnDownload.setOnClickListener(mClickListener);
		bar.addView(mBtnDownload);
		mBtnDelete = new Button(context);
		mBtnDelete.setText("删除");
		mBtnDelete.setOnClickListener(mClickListener);
		mBtnDelete.setVisibility(GONE);
		bar.addView(mBtnDelete);

		ScrollView scroll = new ScrollView(context);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ABOVE, 7);
		addView(scroll, params);
		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(mList);
	}

	public void setOnOkListener(OnOkListener l)
	{
		mOkListener = l;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Registered on attach and removed on detach.
		mResDownloader.addDownloadListener(mDownloadListener);
		mResDownloader.setGetDownloadListListener(mGetListListener);
		mResDownloader.setDownThumbListener(mDownThumbListener);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		mResDownloader.removeDownloadListener(mDownloadListener);
		mResDownloader.setGetDownloadListListener(null);
		mResDownloader.setDownThumbListener(null);
		super.onDetachedFromWindow();
	}

	/** Asks the downloader for the resources of these styles it offers. */
	public void checkUpdate(int[] filter)
	{
		mFilter = filter;
		// The tip keeps this text until a list arrives, either here or through mGetListListener.
		mTip.setText("正在获取...");
		// a list fetched before comes back at once, before this view listens (onAttachedToWindow)
		ResBaseV2[] list = mResDownloader.getDownloadList(filter);
		if(list != null)
		{
			setResources(list);
		}
	}

	/** Shows the downloaded resources (true) or the ones offered for download. */
	public void setPage(boolean managePage)
	{
		mManagePage = managePage;
		mBtnDownload.setVisibility(managePage ? GONE : VISIBLE);
		mBtnDelete.setVisibility(managePage ? VISIBLE : GONE);
		if(managePage)
		{
			ArrayList<ResBaseV2> list = new ArrayList<ResBaseV2>();
			ResBaseV2[] local = getLocalResources(mFilter);
			for(int i = 0; local != null && i < local.length; i++)
			{
				// Reset so that a downloaded resource shows no state and starts unchecked.
				local[i].status = 0;
				local[i].selected = false;
				// Only downloaded resources whose files are present are listed for deletion;
				// built-in ones (restype 0) never appear.
				if(local[i].restype == 1 && local[i].isAvailable())
				{
					list.add(local[i]);
				}
			}
			setResources(list.toArray(new ResBaseV2[list.size()]));
		}
		else
		{
			// The offer page shows the downloader's current list.
			setResources(mResDownloader.getDownloadListFast());
		}
	}

	private void setResources(ResBaseV2[] ress)
	{
		// A null list shows as empty.
		mResources = ress != null ? ress : new ResBaseV2[0];
		mList.removeAllViews();
		mItems.clear();
		for(int i = 0; i < mResources.length; i++)
		{
			LinearLayout row = new LinearLayout(getContext());
			ImageView thumb = new ImageView(getContext());
			int size = Utils.getRealPixel_720P(120);
			// The thumbnail comes first in the row because updateItems finds it as child 0 of the
			// check box's parent.
			row.addView(thumb, new LinearLayout.LayoutParams(size, size));
			CheckBox item = new CheckBox(getContext());
			item.setTag(mResources[i]);
			item.setOnClickListener(mItemClickListener);
			row.addView(item);
			mList.addView(row);
			mItems.add(item);
		}
		updateItems();
		if(!mManagePage)
		{
			// The count comes from the subclass for the filter, not from the rows shown;
			// thumbnails are then asked for all rows.
			mTip.setText(mResources.length > 0 ? "可下载" + getNumber(mFilter) + "个" : "没有新素材");
			mResDownloader.downloadThumb(mResources, 0, mResources.length);
		}
		else
		{
			mTip.setText("");
		}
	}

	private void updateItems()
	{
		for(int i = 0; i < mItems.size(); i++)
		{
			CheckBox item = mItems.get(i);
			ResBaseV2 res = (ResBaseV2)item.getTag();
			// Indexed by status: status 2 with progress 40 reads the name plus " 下载中40%", and a
			// status outside 0..4 adds nothing.
			String[] states = {"", " 等待下载", " 下载中" + res.progress + "%", " 已下载", " 下载失败"};
			item.setText((res.name != null ? res.name : "") + (res.status >= 0 && res.status < states.length ? states[res.status] : ""));
			item.setChecked(res.selected);
			ImageView thumb = (ImageView)((LinearLayout)item.getParent()).getChildAt(0);
			// A thumbnail is loaded once, only when thumb is a file path and the view is still
			// empty.
			if(res.thumb instanceof String && thumb.getDrawable() == null)
			{
				thumb.setImageBitmap(BitmapFactory.decodeFile((String)res.thumb));
			}
		}
	}

	protected abstract int getNumber(int[] filter);

	protected abstract ResBaseV2[] getLocalResources(int[] filter);

	protected abstract void saveRes();

	protected abstract void delRes(int id);

	private OnClickListener mItemClickListener = new OnClickListener()
	{
		@Override
		public void onClick(android.view.View v)
		{
			ResBaseV2 res = (ResBaseV2)v.getTag();
			res.selected = ((CheckBox)v).isChecked();
			// A resource that is queued, downloading or done can't be checked.
			if(res.status != 0 && res.status != 4)
			{
				// Only statuses 0 and 4 may stay checked, so a failed download can be tried again.
				res.selected = false;
				((CheckBox)v).setChecked(false);
			}
		}
	};

	private OnClickListener mClickListener = new OnClickListener()
	{
		@Override
		public void onClick(android.view.View v)
		{
			// Each click splits the rows into checked and rest and clears every selected flag as
			// it goes.
			ArrayList<ResBaseV2> checked = new ArrayList<ResBaseV2>();
			ArrayList<ResBaseV2> rest = new ArrayList<ResBaseV2>();
			for(int i = 0; mResources != null && i < mResources.length; i++)
			{
				(mResources[i].selected ? checked : rest).add(mResources[i]);
				mResources[i].selected = false;
			}
			if(v == mBtnDownload)
			{
				if(checked.size() > 0)
				{
					mResDownloader.downloadResources(checked.toArray(new ResBaseV2[checked.size()]));
					// Redraws the rows to show whatever state downloadResources gave them.
					updateItems();
				}
				// OnOk runs on download even when nothing was checked.
				if(mOkListener != null)
				{
					mOkListener.onOk();
				}
			}
			else if(v == mBtnDelete && checked.size() > 0)
			{
				// Delete with nothing checked does nothing.
				for(int i = 0; i < checked.size(); i++)
				{
					delRes(checked.get(i).id);
				}
				// Saved once after all the deletions; the list is rebuilt from the unchecked rows
				// without asking the subclass again.
				saveRes();
				setResources(rest.toArray(new ResBaseV2[rest.size()]));
			}
		}
	};

	private Runnable mUpdate = new Runnable()
	{
		@Override
		public void run()
		{
			// Redraws all rows from the resources' own fields; the download callbacks post it so
			// that it runs on the UI thread.
			updateItems();
		}
	};

	private ResDownloaderV2.OnDownloadListener mDownloadListener = new ResDownloaderV2.OnDownloadListener()
	{
		@Override
		public void onDownloadBegin(ResBaseV2 res)
		{
			post(mUpdate);
		}

		@Override
		public void onDownloadProgress(ResBaseV2 res, int total, int index)
		{
			// Told on the download thread.
			post(mUpdate);
		}

		@Override
		public void onDownloadComplete(ResBaseV2[] list, int total)
		{
			post(mUpdate);
		}

		@Override
		public void onDownloadedOne(ResBaseV2 res)
		{
			post(mUpdate);
		}
	};

	private ResDownloaderV2.OnGetDownloadListListener mGetListListener = new ResDownloaderV2.OnGetDownloadListListener()
	{
		@Override
		public void onGetDownloadList(ResBaseV2[] list)
		{
			if(list == null)
			{
				// A null list means the fetch failed.
				mTip.setText("获取失败");
			}
			else if(!mManagePage)
			{
				// The manage page ignores a fetched list, so its local list stays.
				setResources(list);
			}
		}
	};

	private ResDownloaderV2.OnDownThumbListener mDownThumbListener = new ResDownloaderV2.OnDownThumbListener()
	{
		@Override
		public void onDownload(boolean bSuccess, ResBaseV2 res, int index)
		{
			// Called directly, not posted.
			updateItems();
		}
	};
}
