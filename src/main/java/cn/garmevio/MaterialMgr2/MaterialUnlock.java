package cn.garmevio.MaterialMgr2;

import android.app.Activity;

import cn.garmevio.beautify2.AsetUnlock;
import my.zaldeZo.NetConfigure;
import my.zaldeZo.R;

/**
 * The unlock dialog of a locked theme in the material centre. The share unlocks as in
 * AsetUnlock; the caller clears the theme's lock flag in OnUnlockBtn.
 */
public class MaterialUnlock extends AsetUnlock
{
	public MaterialUnlock(Activity ac, Callback cb)
	{
		super(ac, cb);
		m_flag = null;
		m_imgRes = R.drawable.new_material_unlock_logo01;
		m_logoRes = R.drawable.new_material_unlock_logo01;
	}

	public void ShowDlg(NetConfigure.ThemeInfo info)
	{
		ShowDlg(info.id);
	}
}
