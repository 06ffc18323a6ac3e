/*
 * Feeds one category's AppItemInfo list to a list view. A recycled row is rebound with initItem
 * rather than rebuilt.
 */
package my.AppMarket;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * The rows of one category of the app market.
 */
public class AppMarketAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<AppItemInfo> mItems = new ArrayList<AppItemInfo>();

	public AppMarketAdapter(Context context)
	{
		mContext = context;
	}

	public void setAllItem(ArrayList<AppItemInfo> items)
	{
		// The list is held, not copied. The view sees the change only after notifyDataSetChanged,
		// which this does not call.
		mItems = items;
	}

	@Override
	public int getCount()
	{
		return mItems.size();
	}

	@Override
	public AppItemInfo getItem(int position)
	{
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AppItemLayout row = (AppItemLayout)convertView;
		if(row == null)
		{
			row = new AppItemLayout(mContext);
		}
		row.initItem(mItems.get(position));
		return row;
	}
}
