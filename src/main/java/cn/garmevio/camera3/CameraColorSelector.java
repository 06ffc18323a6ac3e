package cn.garmevio.camera3;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.cameracs.CameraLayout;
import my.zaldeZo.Utils;

/**
 * The strip of colour filters under the preview; CameraPage keeps it hidden. Item 0 is no filter,
 * item i the live filter i - 1 (PFbeautyWrap's ids). A tap picks an item; a drag over the
 * preview scrolls the strip by one item a width.
 */
public class CameraColorSelector extends LinearLayout
{
	private static final String[] NAMES = {"原图", "Jasmine", "Cmillia", "Rosa", "Lavender", "Sunflower", "Clover", "Peach", "Dandelion", "Lilac", "Tulip"};

	private int m_current = 0;
	private boolean m_changing = false;
	private CameraLayout.CameraControlClickListener m_listener;
	private float m_downX;
	private int m_downItem;

	public CameraColorSelector(Context context)
	{
		super(context);
		setBackgroundColor(0x80000000);
		for(int i = 0; i < NAMES.length; i++)
		{
			final int item = i;
			TextView tv = new TextView(context);
			tv.setText(NAMES[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, Utils.getRealPixel_720P(16), 0, Utils.getRealPixel_720P(16));
			tv.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					initColorFilter(item);
					if(m_listener != null)
					{
						m_listener.onClickColor_selector(item - 1);
					}
				}
			});
			addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		initColorFilter(0);
	}

	/** Marks item index as the one in use. */
	public void initColorFilter(int index)
	{
		m_current = Math.max(0, Math.min(index, NAMES.length - 1));
		for(int i = 0; i < getChildCount(); i++)
		{
			((TextView)getChildAt(i)).setTextColor(i == m_current ? 0xffffd040 : 0xffffffff);
		}
	}

	public int getCurrentColorId()
	{
		return m_current;
	}

	/** Steps one item on (1) or back (-1), from the last item round to the first. */
	public void move_one(int step)
	{
		initColorFilter((m_current + step + NAMES.length) % NAMES.length);
	}

	/** The user is working the strip: it stays shown. */
	public void setChangeSelector(boolean changing)
	{
		m_changing = changing;
	}

	public boolean isChangeSelector()
	{
		return m_changing;
	}

	public void setClickListener(CameraLayout.CameraControlClickListener listener)
	{
		m_listener = listener;
	}

	/**
	 * A drag over the preview; true once it has moved the strip by an item or more.
	 */
	public boolean setScrollEvent(MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			m_downX = event.getRawX();
			m_downItem = m_current;
			return false;
		}
		int itemW = Math.max(1, getWidth() / NAMES.length);
		int items = (int)((m_downX - event.getRawX()) / itemW);
		if(items == 0)
		{
			return false;
		}
		initColorFilter(m_downItem + items);
		return true;
	}
}
