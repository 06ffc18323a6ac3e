/*
 * Sizes itself to the larger of the current track's and the thumb's intrinsic sizes plus padding.
 * It draws the track stretched over the content area and the thumb at its own size. Clicks toggle
 * through CompoundButton, which calls setChecked; performClick raises m_fromUser around that call
 * so the override can tell the listener who made the change.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

/**
 * An on/off toggle drawn as a track (one image for on, one for off) with the thumb at its left
 * end when off and at its right end when on. A click toggles it.
 */
public class Switch extends CompoundButton
{
	public interface OnCheckedChangeListener
	{
		/**
		 * fromUser is true when a click changed the state, false when code did.
		 */
		void onCheckedChanged(CompoundButton buttonView, boolean isChecked, boolean fromUser);
	}

	protected Drawable m_thumb;
	protected Drawable m_trackOn;
	protected Drawable m_trackOff;
	protected OnCheckedChangeListener m_lst;
	/**
	 * True only while performClick runs.
	 */
	protected boolean m_fromUser;

	public Switch(Context context)
	{
		super(context);
		// No default background, so only the track and the thumb are drawn.
		setBackgroundDrawable(null);
		setClickable(true);
	}

	public void setThumbResource(int res)
	{
		m_thumb = getResources().getDrawable(res);
		// Layout is requested because the measured size comes from these drawables.
		requestLayout();
		invalidate();
	}

	public void setTrackOnResource(int res)
	{
		m_trackOn = getResources().getDrawable(res);
		requestLayout();
		invalidate();
	}

	public void setTrackOffResource(int res)
	{
		m_trackOff = getResources().getDrawable(res);
		requestLayout();
		invalidate();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener lst)
	{
		m_lst = lst;
	}

	@Override
	public boolean performClick()
	{
		m_fromUser = true;
		try
		{
			return super.performClick();
		}
		finally
		{
			// Reset in finally so a later setChecked from code is never reported as a click, even
			// if the click throws.
			m_fromUser = false;
		}
	}

	/**
	 * The listener hears only real changes.
	 */
	@Override
	public void setChecked(boolean checked)
	{
		// Read before super.setChecked changes the state.
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		if(changed)
		{
			invalidate();
			if(m_lst != null)
			{
				m_lst.onCheckedChanged(this, checked, m_fromUser);
			}
		}
	}

	protected Drawable GetTrack()
	{
		return isChecked() ? m_trackOn : m_trackOff;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int w = 0;
		int h = 0;
		Drawable track = GetTrack();
		if(track != null)
		{
			w = track.getIntrinsicWidth();
			h = track.getIntrinsicHeight();
		}
		if(m_thumb != null)
		{
			w = Math.max(w, m_thumb.getIntrinsicWidth());
			h = Math.max(h, m_thumb.getIntrinsicHeight());
		}
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec), resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int w = getWidth() - left - getPaddingRight();
		int h = getHeight() - top - getPaddingBottom();
		Drawable track = GetTrack();
		if(track != null)
		{
			track.setBounds(left, top, left + w, top + h);
			track.draw(canvas);
		}
		if(m_thumb != null)
		{
			int tw = m_thumb.getIntrinsicWidth();
			int th = m_thumb.getIntrinsicHeight();
			// With a 100 px content width and a 40 px thumb, x = left when off and left + 60 when
			// on.
			int x = isChecked() ? left + w - tw : left;
			// A 30 px thumb in a 40 px tall area sits at top + 5.
			int y = top + (h - th) / 2;
			m_thumb.setBounds(x, y, x + tw, y + th);
			m_thumb.draw(canvas);
		}
	}
}
