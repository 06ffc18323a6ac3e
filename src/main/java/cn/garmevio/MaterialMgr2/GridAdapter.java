/*
 * Feeds a grid with one ImageView per item, whose thumbnail is loaded through MyImageLoader at a
 * square size set by setThumbSize. Items come from a list held by the caller. Unless all-show mode
 * is on, getCount exposes at most four of them. getView tags each view with the item's m_uri, then
 * loadThumb picks the resource stored in m_ex by its concrete type and hands it to setThumb.
 */
package cn.garmevio.MaterialMgr2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.CardRes;
import cn.garmevio.resource.DecorateRes;
import cn.garmevio.resource.FrameRes;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.PuzzleBkRes;
import cn.garmevio.resource.PuzzleTemplateRes;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter
{
	private Context m_context;
	/**
	 * Passed as both width and height to the loader; stays 0 until setThumbSize is called.
	 */
	private int m_thumbSize = 0;
	private MyImageLoader m_loader;
	private MyImageLoader.ImageLoadCallback m_loaderCB;
	private ArrayList<MyItemInfo> m_itemInfos;
	private boolean m_isAllShow;

	//--------------------------------
	// public
	//--------------------------------
	public static class MyItemInfo
	{
		/**
		 * Equals -16; it marks an item whose path kind was never set.
		 */
		public static final int URI_NONE = -1 << 4;

		public Object m_logo; //资源ico 网络path
		public String m_name; //资源name
		public Object m_ex;   //拓展

		public int m_uri = URI_NONE; //区分路径，  in pkg ,  not in pkg
		public int m_type;   //资源类型
	}

	//--------------------------------
	// init
	//--------------------------------
	public GridAdapter(Context context, MyImageLoader.ImageLoadCallback cb)
	{
		m_context = context;
		m_loader = MyImageLoader.getInstance();
		m_loaderCB = cb;
	}

	public void setDatas(ArrayList<MyItemInfo> datas, boolean isAllShow)
	{
		// The adapter keeps the caller's list itself rather than a copy.
		m_itemInfos = datas;
		m_isAllShow = isAllShow;
	}

	public void setDatas(ArrayList<MyItemInfo> datas)
	{
		m_itemInfos = datas;
	}

	public void isAllShow(boolean isAllShow)
	{
		m_isAllShow = isAllShow;
	}

	public void setThumbSize(int size)
	{
		m_thumbSize = size;
	}

	//--------------------------------
	// override
	//--------------------------------
	@Override
	public int getCount()
	{
		// With all-show off the count is capped at four: 7 items give 4, and 3 items give 3. A
		// null list gives 0.
		int ret = 0;

		if(m_itemInfos == null)
		{
			ret = 0;
		}
		else
		{
			if(m_isAllShow)
			{
				ret = m_itemInfos.size();
			}
			else
			{
				if(m_itemInfos.size() < 4)
				{
					ret = m_itemInfos.size();
				}
				else
				{
					ret = 4;
				}
			}
		}

		return ret;
	}

	@Override
	public Object getItem(int position)
	{
		return (m_itemInfos == null) ? null : m_itemInfos.get(position);
	}

	@Override
	public long getItemId(int id)
	{
		return id;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent)
	{
		// A recycled view is reused, so its tag and image are overwritten below for the new
		// position.
		if(view == null)
		{
			view = new ImageView(m_context);
		}

		((ImageView) view).setTag(m_itemInfos.get(pos).m_uri);
		loadThumb(pos, (ImageView) view);

		return view;
	}

	//--------------------------------
	// interface
	//--------------------------------
	public void loadThumb(int pos, View view)
	{
		Object ex = m_itemInfos.get(pos).m_ex;

		// A null m_ex, or a type not listed here, leaves the view's current image as it is.
		if(ex != null)
		{
			if(ex instanceof FrameRes)
			{
				// Each cast branch calls the same setThumb(BaseRes), so the checks only limit
				// thumbnails to these six resource types.
				setThumb((FrameRes) ex, view);
			}
			else if(ex instanceof CardRes)
			{
				setThumb((CardRes) ex, view);
			}
			else if(ex instanceof DecorateRes)
			{
				setThumb((DecorateRes) ex, view);
			}
			else if(ex instanceof MakeupRes)
			{
				setThumb((MakeupRes) ex, view);
			}
			else if(ex instanceof PuzzleTemplateRes)
			{
				setThumb((PuzzleTemplateRes) ex, view);
			}
			else if(ex instanceof PuzzleBkRes)
			{
				setThumb((PuzzleBkRes) ex, view);
			}
		}
	}

	private void setThumb(BaseRes res, View view)
	{
		if(view != null)
		{
			// The callback goes to the loader with each request, and whatever bitmap it returns is
			// set on the view at once.
			Bitmap bmp = m_loader.loadBitmap(m_context, m_thumbSize, m_thumbSize, res, m_loaderCB);

			((ImageView) view).setImageBitmap(bmp);
		}
	}

	/**
	 * Releases the loader's memory and drops the reference; a second call does nothing because of
	 * the null check.
	 */
	public void releaseMem()
	{
		if(m_loader != null)
		{
			m_loader.releaseMem();
			m_loader = null;
		}
	}
}
