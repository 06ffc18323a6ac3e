package cn.garmevio.camera3;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.Observable;

/**
 * The one listener to the phone's turn: its observers (the preview) are told the turn, rounded to
 * 0, 90, 180 or 270, each time it changes.
 */
public class OriEventListener extends Observable
{
	private static OriEventListener sInstance;
	private OrientationEventListener mListener;
	private int mOrientation = 0;

	public static synchronized OriEventListener getInstance()
	{
		if(sInstance == null)
		{
			sInstance = new OriEventListener();
		}
		return sInstance;
	}

	public void init(Context context)
	{
		if(mListener == null)
		{
			mListener = new OrientationEventListener(context)
			{
				@Override
				public void onOrientationChanged(int orientation)
				{
					if(orientation != ORIENTATION_UNKNOWN)
					{
						onTurn(((orientation + 45) / 90 * 90) % 360);
					}
				}
			};
		}
	}

	void onTurn(int orientation)
	{
		if(orientation != mOrientation)
		{
			mOrientation = orientation;
			setChanged();
			notifyObservers(orientation);
		}
	}

	public void enable()
	{
		if(mListener != null)
		{
			mListener.enable();
		}
	}

	public void disable()
	{
		if(mListener != null)
		{
			mListener.disable();
		}
	}

	@Override
	public synchronized void clearChanged()
	{
		super.clearChanged();
	}

	/** Stops listening; the next getInstance makes a new listener. */
	public void deleteSelf()
	{
		clear();
		synchronized(OriEventListener.class)
		{
			sInstance = null;
		}
	}

	public void clear()
	{
		disable();
		mListener = null;
	}
}
