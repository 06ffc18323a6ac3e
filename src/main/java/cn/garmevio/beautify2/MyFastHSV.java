package cn.garmevio.beautify2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.StatusButton;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv.FastItemList;
import my.zaldeZo.R;

/**
 * The filter list: a FastHSV with the blur and dark switches stacked at the start of its row. The
 * page's Callback sees every touch and the taps on the two switches.
 */
public class MyFastHSV extends FastHSV
{
	public interface Callback extends View.OnTouchListener, View.OnClickListener
	{
	}

	public StatusButton m_blurBtn;
	public StatusButton m_darkBtn;

	public MyFastHSV(Context context, FastItemList view)
	{
		super(context, view);
		m_box.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout col = new LinearLayout(context);
		col.setOrientation(LinearLayout.VERTICAL);
		m_box.addView(col, 0);
		m_blurBtn = new StatusButton(context);
		m_blurBtn.SetData(R.drawable.beautify_blur_btn_out, R.drawable.beautify_blur_btn_over, ImageView.ScaleType.CENTER_INSIDE);
		col.addView(m_blurBtn);
		m_darkBtn = new StatusButton(context);
		m_darkBtn.SetData(R.drawable.beautify_dark_btn_out, R.drawable.beautify_dark_btn_over, ImageView.ScaleType.CENTER_INSIDE);
		col.addView(m_darkBtn);
	}

	public void AddDispatchTouchListener(Callback cb)
	{
		super.AddDispatchTouchListener(cb);
		m_blurBtn.setOnClickListener(cb);
		m_darkBtn.setOnClickListener(cb);
	}

	public void ScrollToCenter(boolean isAnim)
	{
		ScrollToCenter(getWidth() > 0 ? getWidth() : ShareData.m_screenWidth, isAnim);
	}
}
