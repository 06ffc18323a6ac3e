package cn.garmevio.LightApp03;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import cn.garmevio.tianutils.ItemListV5;
import my.zaldeZo.R;

/**
 * The box of one light effect group: its effects in a row, and the button that closes the box.
 */
public class ResBox extends FrameLayout
{
	public interface BoxCallback extends ItemListV5.ControlCallback
	{
		public void OnBoxBtn(View v);
	}

	public ItemListV5 m_list;
	protected ImageView m_btn;
	protected ArrayList<ItemListV5.ItemInfo> m_datas;

	public ResBox(Context context, final BoxCallback cb)
	{
		super(context);
		setBackgroundColor(0xf0ffffff);
		m_list = new ItemListV5(context);
		m_list.InitData(cb);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM;
		addView(m_list, fl);
		m_btn = new ImageView(context);
		m_btn.setImageResource(R.drawable.lightapp03_res_box_btn);
		m_btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cb.OnBoxBtn(v);
			}
		});
		addView(m_btn, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void SetData(ArrayList<ItemListV5.ItemInfo> datas)
	{
		m_datas = datas;
		m_list.SetData(datas);
	}

	/** Selects the effect uri; one that is not in the box leaves none selected. */
	public void setSelect(int uri)
	{
		int index = -1;
		for(int i = 0; m_datas != null && i < m_datas.size(); i++)
		{
			if(m_datas.get(i).m_uri == uri)
			{
				index = i;
			}
		}
		m_list.SetSelectByIndex(index);
	}
}
