package cn.garmevio.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A page of the welcome pages that draws its own animation: Init sets it up when it is made,
 * Start, Pause and Stop run it, ClearAll frees its pictures.
 */
public abstract class BaseAnimView extends View
{
	public BaseAnimView(Context context)
	{
		super(context);
		Init();
	}

	public BaseAnimView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Init();
	}

	public BaseAnimView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Init();
	}

	protected abstract void Init();

	public abstract void Start();

	public abstract void Pause();

	public abstract void Stop();

	public abstract void ClearAll();

	/**
	 * Told when the user is done with the page; a page without an end does not keep it.
	 */
	public void setCompleteListener(Runnable lst)
	{
	}
}
