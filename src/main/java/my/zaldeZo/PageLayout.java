package my.zaldeZo;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A page that keeps a stack of sub-pages of its own, the top one shown. setActivePage opens a
 * sub-page by id (instantiatePage makes it) and keeps the arguments it was opened with as its
 * stack info. Back goes to the top sub-page; one that doesn't take it is closed and the one below
 * shows again, or is made again from its stack info by restorePage when it was cleared. The
 * activity's calls go to the top sub-page.
 */
public abstract class PageLayout extends FrameLayout implements IPage
{
	protected static class StackInfo
	{
		public int m_id;
		public Object[] m_args;
	}

	protected ArrayList<IPage> m_subPages = new ArrayList<IPage>();
	protected ArrayList<StackInfo> m_stackInfo = new ArrayList<StackInfo>();

	public PageLayout(Context context)
	{
		super(context);
	}

	public PageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PageLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/** A new sub-page for the id. */
	protected abstract IPage instantiatePage(int page);

	/** Opens the sub-page of the id again with the arguments it was first opened with. */
	protected abstract IPage restorePage(int page, Object[] args);

	/**
	 * Opens a new sub-page of the id over the others and keeps args as its stack info.
	 */
	public IPage setActivePage(int page, Object... args)
	{
		IPage sub = instantiatePage(page);
		if(sub != null)
		{
			StackInfo info = new StackInfo();
			info.m_id = page;
			info.m_args = args;
			m_stackInfo.add(info);
			m_subPages.add(sub);
			addView((View)sub, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			updateVisibility();
		}
		return sub;
	}

	/** Closes every sub-page; their stack info stays. */
	public void clearPageStack()
	{
		for(int i = m_subPages.size() - 1; i >= 0; i--)
		{
			IPage sub = m_subPages.remove(i);
			removeView((View)sub);
			sub.onClose();
		}
	}

	public void clearStackInfo()
	{
		m_stackInfo.clear();
	}

	protected IPage getTopSubPage()
	{
		return m_subPages.size() > 0 ? m_subPages.get(m_subPages.size() - 1) : null;
	}

	protected void updateVisibility()
	{
		for(int i = 0; i < m_subPages.size(); i++)
		{
			((View)m_subPages.get(i)).setVisibility(i == m_subPages.size() - 1 ? VISIBLE : GONE);
		}
	}

	/**
	 * Closes the top sub-page and its stack info; when no sub-page is left but stack info is, the
	 * newest is opened again.
	 */
	protected void closeTopSubPage()
	{
		IPage top = getTopSubPage();
		if(top != null)
		{
			m_subPages.remove(top);
			removeView((View)top);
			top.onClose();
		}
		if(m_stackInfo.size() > 0)
		{
			m_stackInfo.remove(m_stackInfo.size() - 1);
		}
		if(m_subPages.size() == 0 && m_stackInfo.size() > 0)
		{
			StackInfo info = m_stackInfo.remove(m_stackInfo.size() - 1);
			restorePage(info.m_id, info.m_args);
		}
		updateVisibility();
		IPage now = getTopSubPage();
		if(now != null)
		{
			now.onRestore();
		}
	}

	/**
	 * The top sub-page may take back; else it is closed, unless it is the last one: then the
	 * page itself is left to close.
	 */
	@Override
	public boolean onBack()
	{
		IPage top = getTopSubPage();
		if(top != null && top.onBack())
		{
			return true;
		}
		if(m_subPages.size() > 1 || m_stackInfo.size() > 1)
		{
			closeTopSubPage();
			return true;
		}
		return false;
	}

	@Override
	public boolean onStart()
	{
		IPage top = getTopSubPage();
		return top != null && top.onStart();
	}

	@Override
	public boolean onStop()
	{
		IPage top = getTopSubPage();
		return top != null && top.onStop();
	}

	@Override
	public boolean onResume()
	{
		IPage top = getTopSubPage();
		return top != null && top.onResume();
	}

	@Override
	public boolean onPause()
	{
		IPage top = getTopSubPage();
		return top != null && top.onPause();
	}

	@Override
	public boolean onDestroy()
	{
		for(int i = m_subPages.size() - 1; i >= 0; i--)
		{
			m_subPages.get(i).onDestroy();
		}
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event)
	{
		IPage top = getTopSubPage();
		return top != null && top.onActivityKeyUp(keyCode, event);
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		IPage top = getTopSubPage();
		return top != null && top.onActivityKeyDown(keyCode, event);
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent intent)
	{
		IPage top = getTopSubPage();
		return top != null && top.onActivityResult_2(requestCode, resultCode, intent);
	}

	@Override
	public void onClose()
	{
		clearPageStack();
		clearStackInfo();
	}

	@Override
	public void onRestore()
	{
		IPage top = getTopSubPage();
		if(top != null)
		{
			top.onRestore();
		}
	}
}
