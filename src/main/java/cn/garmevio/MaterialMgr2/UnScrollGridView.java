package cn.garmevio.MaterialMgr2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.GridView;

/**
 * A grid that does not scroll: it is as tall as all its rows, or as the height given to
 * setHeight, which it can reach in an animation. While refreshable, the end of such an
 * animation is reported to the listener; a grid that opens up is not refreshable until set so
 * again.
 */
public class UnScrollGridView extends GridView
{
	public interface OnAnimCompleteListener
	{
		public void onComplete();
	}

	protected int m_height = -1;
	protected boolean m_refreshable = false;
	protected OnAnimCompleteListener m_animLst;
	protected ValueAnimator m_anim;

	public UnScrollGridView(Context context)
	{
		super(context);
	}

	public void setOnAnimCompleteListener(OnAnimCompleteListener lst)
	{
		m_animLst = lst;
	}

	public void setRefreshable(boolean refreshable)
	{
		m_refreshable = refreshable;
	}

	public void setHeight(int height, boolean hasAnim)
	{
		if(m_anim != null)
		{
			ValueAnimator old = m_anim;
			m_anim = null;
			old.cancel();
		}
		int from = m_height >= 0 ? m_height : getHeight();
		if(height > from)
		{
			m_refreshable = false;
		}
		if(!hasAnim || from == height)
		{
			m_height = height;
			requestLayout();
			return;
		}
		m_anim = ValueAnimator.ofInt(from, height);
		m_anim.setDuration(300);
		m_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				m_height = (Integer)animation.getAnimatedValue();
				requestLayout();
			}
		});
		m_anim.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				if(animation != m_anim)
				{
					return;
				}
				m_anim = null;
				if(m_refreshable && m_animLst != null)
				{
					m_refreshable = false;
					m_animLst.onComplete();
				}
			}
		});
		m_anim.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if(m_height >= 0)
		{
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(m_height, MeasureSpec.EXACTLY);
		}
		else
		{
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
