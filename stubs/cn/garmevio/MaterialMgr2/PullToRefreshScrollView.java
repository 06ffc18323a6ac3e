package cn.garmevio.MaterialMgr2;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

/**
 * Stand-in for the pull-to-refresh library's scroll view (see PullToRefreshBase): a ScrollView
 * whose pull past the top calls the refresh listener.
 */
public class PullToRefreshScrollView extends PullToRefreshBase
{
	public PullToRefreshScrollView(Context context)
	{
		super(context);
	}

	@Override
	protected View createRefreshableView(Context context)
	{
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown()
	{
		return m_refreshableView.getScrollY() == 0;
	}

	public void addChildView(View child)
	{
		((ScrollView)m_refreshableView).addView(child);
	}

	/** Lets go of the content and the listener. */
	public void releaseMem()
	{
		((ScrollView)m_refreshableView).removeAllViews();
		setOnRefreshListener(null);
	}
}
