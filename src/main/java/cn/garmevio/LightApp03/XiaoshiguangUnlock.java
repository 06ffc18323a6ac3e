package cn.garmevio.LightApp03;

import android.app.Activity;

import cn.garmevio.beautify2.AsetUnlock;
import my.zaldeZo.R;

/**
 * The unlock dialog of the locked light effect group (uri 4): the share unlocks as in
 * AsetUnlock, and clears the group's lock flag.
 */
public class XiaoshiguangUnlock extends AsetUnlock
{
	public static final int LOCKED_URI = 4;

	public XiaoshiguangUnlock(Activity ac, Callback cb)
	{
		super(ac, cb);
		m_flag = "qing_xiaoshiguang_unlock";
		m_imgRes = R.drawable.lightapp03_unlock;
		m_logoRes = R.drawable.business_qing_xiaoshiguang;
	}

	public void ShowDlg()
	{
		ShowDlg(LOCKED_URI);
	}
}
