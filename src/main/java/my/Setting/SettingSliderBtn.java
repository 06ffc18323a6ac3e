package my.Setting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import my.zaldeZo.R;

/**
 * An on/off switch of the settings lists: the slider sits right on a blue track when on and left
 * on a white one when off. A tap flips it and tells the listener; setSwitchStatus only shows a
 * state.
 */
public class SettingSliderBtn extends FrameLayout
{
	public interface OnSwitchListener
	{
		public void onSwitch(View v, boolean on);
	}

	private ImageView m_track;
	private ImageView m_slider;
	private boolean m_on = false;
	private OnSwitchListener m_listener;

	public SettingSliderBtn(Context context)
	{
		super(context);
		m_track = new ImageView(context);
		addView(m_track, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		m_slider = new ImageView(context);
		m_slider.setImageResource(R.drawable.setting_slidebtn_slider);
		addView(m_slider, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setSwitchStatus(!m_on);
				if(m_listener != null)
				{
					m_listener.onSwitch(SettingSliderBtn.this, m_on);
				}
			}
		});
		setSwitchStatus(false);
	}

	public void setOnSwitchListener(OnSwitchListener l)
	{
		m_listener = l;
	}

	public void setSwitchStatus(boolean on)
	{
		m_on = on;
		m_track.setImageResource(on ? R.drawable.setting_slidebtn_bluebk : R.drawable.setting_slidebtn_whitebk);
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams)m_slider.getLayoutParams();
		fl.gravity = (on ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL;
		m_slider.setLayoutParams(fl);
	}
}
