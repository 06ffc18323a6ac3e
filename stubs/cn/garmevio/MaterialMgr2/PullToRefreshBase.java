/*
 * A drag is taken from the child only when it moves down past the touch slop while the refreshable
 * view sits at its top and no refresh runs; the header then shows half the drag (200 px pulls 100
 * px) against a 60 dp release threshold.
 */
package cn.garmevio.MaterialMgr2;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library that SubjectPage1 uses: a header over a refreshable
 * view; pulling down past the top of that view and letting go calls the refresh listener, and
 * onPullDownRefreshComplete puts the header away again.
 */
public abstract class PullToRefreshBase extends LinearLayout
{
	public interface OnRefreshListener
	{
		void onRefresh(PullToRefreshBase refreshView);
	}

	protected View m_refreshableView;
	private TextView m_header;
	private OnRefreshListener m_listener;
	private float m_downY;
	private boolean m_refreshing;
	private int m_threshold;

	public PullToRefreshBase(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		m_threshold = (int)(60 * getResources().getDisplayMetrics().density);
		m_header = new TextView(context);
		m_header.setGravity(Gravity.CENTER);
		addView(m_header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		m_refreshableView = createRefreshableView(context);
		addView(m_refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract View createRefreshableView(Context context);

	/** The refreshable view shows its top. */
	protected abstract boolean isReadyForPullDown();

	public void setOnRefreshListener(OnRefreshListener l)
	{
		m_listener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			m_downY = ev.getY();
			return false;
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && !m_refreshing && isReadyForPullDown() && ev.getY() - m_downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		int pull = (int)((ev.getY() - m_downY) / 2);
		switch(ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				m_downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if(!m_refreshing)
				{
					setHeader(pull, pull >= m_threshold ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(!m_refreshing && pull >= m_threshold && m_listener != null)
				{
					m_refreshing = true;
					setHeader(m_threshold, "正在刷新...");
					m_listener.onRefresh(this);
				}
				else if(!m_refreshing)
				{
					setHeader(0, null);
				}
				break;
		}
		return true;
	}

	public void onPullDownRefreshComplete()
	{
		m_refreshing = false;
		setHeader(0, null);
	}

	private void setHeader(int height, String text)
	{
		m_header.setText(text);
		m_header.getLayoutParams().height = Math.max(height, 0);
		m_header.requestLayout();
	}
}
