package my.zaldeZo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Image button with two pictures: the normal one, and the one shown while it is pressed.
 */
public class ImageButton extends ImageView
{
	protected Drawable m_normal;
	protected Drawable m_press;

	public ImageButton(Context context)
	{
		super(context);
	}

	public ImageButton(Context context, int normal, int press)
	{
		super(context);
		setButtonImage(normal, press);
	}

	public void setButtonImage(int normal, int press)
	{
		setDrawables(getContext().getDrawable(normal), getContext().getDrawable(press));
	}

	/**
	 * Null pictures clear the button, so that it lets go of its bitmaps.
	 */
	public void setButtonImage(Bitmap normal, Bitmap press)
	{
		setDrawables(normal != null ? new BitmapDrawable(getResources(), normal) : null, press != null ? new BitmapDrawable(getResources(), press) : null);
	}

	protected void setDrawables(Drawable normal, Drawable press)
	{
		m_normal = normal;
		m_press = press;
		showImage();
	}

	@Override
	public void setPressed(boolean pressed)
	{
		super.setPressed(pressed);
		showImage();
	}

	protected void showImage()
	{
		setImageDrawable(isPressed() && m_press != null ? m_press : m_normal);
	}
}
