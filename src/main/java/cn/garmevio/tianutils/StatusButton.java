package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * An image button with two states, out and over, each with its own image.
 */
public class StatusButton extends ImageView
{
	protected Object m_out;
	protected Object m_over;

	public StatusButton(Context context)
	{
		super(context);
	}

	/**
	 * out and over are each a drawable id, a Bitmap or a file path. The button starts out.
	 */
	public void SetData(Object out, Object over, ScaleType type)
	{
		m_out = out;
		m_over = over;
		setScaleType(type);
		SetOut();
	}

	public void SetOver()
	{
		SetImg(m_over);
	}

	public void SetOut()
	{
		SetImg(m_out);
	}

	protected void SetImg(Object res)
	{
		if(res instanceof Integer)
		{
			setImageResource((Integer)res);
		}
		else if(res instanceof Bitmap)
		{
			setImageBitmap((Bitmap)res);
		}
		else if(res instanceof String)
		{
			setImageBitmap(BitmapFactory.decodeFile((String)res));
		}
		else
		{
			setImageDrawable(null);
		}
	}
}
