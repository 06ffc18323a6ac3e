package my.zaldeZo;

import android.content.Context;

/**
 * Image button that can also hold its second picture: checked (a flash list that is open, a
 * filter that is on), or a switch that is off. The press may be shown at a given alpha.
 */
public class PressedButton extends ImageButton
{
	protected boolean m_checked = false;
	protected int m_pressAlpha = 255;

	public PressedButton(Context context)
	{
		super(context);
	}

	@Override
	public void setButtonImage(int normal, int press)
	{
		setButtonImage(normal, press, 255);
	}

	/**
	 * While pressed, the second picture is drawn at pressAlpha (0 to 255).
	 */
	public void setButtonImage(int normal, int press, int pressAlpha)
	{
		m_checked = false;
		m_pressAlpha = pressAlpha;
		super.setButtonImage(normal, press);
	}

	/**
	 * Changes the pictures; with keepChecked the button stays checked if it was.
	 */
	public void setButtonImage(int normal, int press, boolean keepChecked)
	{
		if(!keepChecked)
		{
			m_checked = false;
		}
		m_pressAlpha = 255;
		super.setButtonImage(normal, press);
	}

	public void setChecked(boolean checked)
	{
		m_checked = checked;
		showImage();
	}

	/**
	 * On shows the first picture, off the second.
	 */
	public void setSwitchState(boolean isOn)
	{
		setChecked(!isOn);
	}

	public void setOnFocusState()
	{
		setChecked(true);
	}

	public void setOnReadyState()
	{
		setChecked(false);
	}

	@Override
	protected void showImage()
	{
		boolean down = isPressed();
		setImageDrawable((down || m_checked) && m_press != null ? m_press : m_normal);
		setImageAlpha(down ? m_pressAlpha : 255);
	}
}
