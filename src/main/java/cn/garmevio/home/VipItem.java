package cn.garmevio.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

/**
 * One entry of the home page's fun panel: its button picture, a badge over its corner (m_flag,
 * null while it has none) and its name below.
 */
public class VipItem extends LinearLayout
{
	public ImageView m_img;
	public ImageView m_flag;
	protected FrameLayout m_imgFr;
	protected TextView m_name;

	public VipItem(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		m_imgFr = new FrameLayout(context);
		addView(m_imgFr, new LayoutParams(ShareData.PxToDpi_xhdpi(150), ShareData.PxToDpi_xhdpi(150)));
		m_img = new ImageView(context);
		m_img.setScaleType(ImageView.ScaleType.CENTER);
		m_imgFr.addView(m_img, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		m_name = new TextView(context);
		m_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		m_name.setTextColor(0xff666666);
		m_name.setSingleLine();
		LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll.topMargin = ShareData.PxToDpi_xhdpi(10);
		addView(m_name, ll);
	}

	public void SetImg(Drawable img)
	{
		m_img.setImageDrawable(img);
	}

	public void SetName(String name)
	{
		m_name.setText(name);
	}

	public void SetImgLst(OnClickListener lst)
	{
		m_img.setOnClickListener(lst);
	}

	/**
	 * Shows flag over the top right corner of the picture.
	 */
	public void SetFlag(Drawable flag)
	{
		if(m_flag == null)
		{
			m_flag = new ImageView(getContext());
			m_imgFr.addView(m_flag, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
		m_flag.setImageDrawable(flag);
	}
}
