package cn.garmevio.LightApp03;

import android.app.Activity;

import cn.garmevio.tianutils.SimpleBtnList;
import my.zaldeZo.R;

/**
 * The light effect groups' buttons: a locked group's button shows the lock after its name.
 */
public class UnlockSimpleBtnList extends SimpleBtnList
{
	public UnlockSimpleBtnList(Activity ac)
	{
		super(ac);
	}

	/** Shows the lock on the button of the group uri. */
	public void lock(int uri)
	{
		SetLockIcon(uri, R.drawable.lightapp03_unlock);
	}

	public void unLock(int uri)
	{
		SetLockIcon(uri, 0);
	}

	protected void SetLockIcon(int uri, int res)
	{
		for(int i = 0; m_datas != null && i < m_datas.size(); i++)
		{
			if(m_datas.get(i).m_uri == uri)
			{
				m_views.get(i).setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
			}
		}
	}
}
