package cn.garmevio.tsv100;

import android.content.Context;

import cn.garmevio.tsv.FastHSV;

/**
 * A FastHSV whose row is given later by SetShowCore; m_view is that core.
 */
public class FastHSV100 extends FastHSV
{
	public FastHSVCore100 m_view;

	public FastHSV100(Context context)
	{
		super(context, new FastHSVCore100(context));
		m_view = (FastHSVCore100)super.m_view;
	}

	/**
	 * Shows the core in place of the current one.
	 */
	public void SetShowCore(FastHSVCore100 core)
	{
		m_box.removeView(super.m_view);
		m_box.addView(core, 0);
		super.m_view = core;
		m_view = core;
	}
}
