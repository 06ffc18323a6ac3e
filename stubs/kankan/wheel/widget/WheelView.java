// Stand-in for the kankan wheel widget (an outside library that can't be had): the called members only.
package kankan.wheel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * A vertical list of the adapter's items, the current one in the middle. It turns by scroll(), or
 * by the user's finger when enabled, and always comes to rest on an item, which it reports.
 */
public class WheelView extends View
{
	private AbstractWheelAdapter m_adapter;
	private View[] m_views = new View[0];
	private int m_current;
	private int m_visibleItems = 5;
	private boolean m_cyclic;
	private boolean m_drawShadows = true;
	private Drawable m_background;
	private Drawable m_foreground;
	/** How far the wheel has turned past the current item, in pixels. */
	private float m_offset;
	private ValueAnimator m_anim;
	private float m_lastY;
	private final ArrayList<OnWheelChangedListener> m_changing = new ArrayList<OnWheelChangedListener>();
	private final ArrayList<OnWheelScrollListener> m_scrolling = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context)
	{
		super(context);
	}

	public void setViewAdapter(AbstractWheelAdapter adapter)
	{
		m_adapter = adapter;
		m_views = new View[adapter.getItemsCount()];
		requestLayout();
		invalidate();
	}

	public int getCurrentItem()
	{
		return m_current;
	}

	public void setCurrentItem(int index)
	{
		int count = m_views.length;
		if(count == 0)
		{
			return;
		}
		// In this stub, an index past either end of a non-cyclic wheel is clamped to the first or
		// last item. The kankan wheel instead returns and leaves the current item as it is.
		index = m_cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		if(index != m_current)
		{
			int old = m_current;
			m_current = index;
			for(OnWheelChangedListener l : m_changing)
			{
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void setVisibleItems(int count)
	{
		m_visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic)
	{
		m_cyclic = cyclic;
	}

	public void setDrawShadows(boolean draw)
	{
		m_drawShadows = draw;
	}

	public void setWheelBackground(int resource)
	{
		m_background = getResources().getDrawable(resource, null);
	}

	/** The picture over the current item. */
	public void setWheelForeground(int resource)
	{
		m_foreground = getResources().getDrawable(resource, null);
	}

	public void addChangingListener(OnWheelChangedListener listener)
	{
		m_changing.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener)
	{
		m_scrolling.add(listener);
	}

	/** Turns the wheel by itemsToScroll items (down the list for more than 0) in time ms. */
	public void scroll(int itemsToScroll, int time)
	{
		turn(m_offset, itemsToScroll * getItemHeight(), time);
	}

	private void turn(float from, float to, int time)
	{
		if(m_anim != null)
		{
			m_anim.cancel();
		}
		for(OnWheelScrollListener l : m_scrolling)
		{
			l.onScrollingStarted(this);
		}
		m_anim = ValueAnimator.ofFloat(from, to);
		m_anim.setDuration(time);
		m_anim.setInterpolator(new DecelerateInterpolator());
		m_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator a)
			{
				m_offset = (Float)a.getAnimatedValue();
				invalidate();
			}
		});
		m_anim.addListener(new AnimatorListenerAdapter()
		{
			private boolean m_cancelled;

			@Override
			public void onAnimationCancel(Animator a)
			{
				m_cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator a)
			{
				if(!m_cancelled)
				{
					settle();
				}
			}
		});
		m_anim.start();
	}

	/** Comes to rest on the item nearest the middle. */
	private void settle()
	{
		int h = getItemHeight();
		int items = h > 0 ? Math.round(m_offset / h) : 0;
		m_offset = 0;
		m_anim = null;
		setCurrentItem(m_current + items);
		invalidate();
		for(OnWheelScrollListener l : m_scrolling)
		{
			l.onScrollingFinished(this);
		}
	}

	private View getItemView(int index)
	{
		View v = m_adapter.getItem(index, m_views[index], null);
		m_views[index] = v;
		if(v.getLayoutParams() == null)
		{
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		v.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.UNSPECIFIED,
				lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : MeasureSpec.UNSPECIFIED);
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		return v;
	}

	private int getItemHeight()
	{
		return m_views.length > 0 ? Math.max(1, getItemView(0).getMeasuredHeight()) : 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int w = m_views.length > 0 ? getItemView(0).getMeasuredWidth() : 0;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(getItemHeight() * m_visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(m_background != null)
		{
			m_background.setBounds(0, 0, getWidth(), getHeight());
			m_background.draw(canvas);
		}
		int count = m_views.length;
		if(count > 0)
		{
			int h = getItemHeight();
			int top = (getHeight() - h) / 2;
			int shift = (int)Math.floor(m_offset / h);
			for(int i = -m_visibleItems / 2 - 1; i <= m_visibleItems / 2 + 1; i++)
			{
				int index = m_current + shift + i;
				if(m_cyclic)
				{
					index = ((index % count) + count) % count;
				}
				else if(index < 0 || index >= count)
				{
					continue;
				}
				View v = getItemView(index);
				canvas.save();
				canvas.translate((getWidth() - v.getWidth()) / 2f, top + (shift + i) * h - m_offset);
				v.draw(canvas);
				canvas.restore();
			}
			if(m_foreground != null)
			{
				m_foreground.setBounds(0, top, getWidth(), top + h);
				m_foreground.draw(canvas);
			}
		}
		if(m_drawShadows)
		{
			int sh = getHeight() / 3;
			GradientDrawable shade = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff000000, 0x00000000});
			shade.setBounds(0, 0, getWidth(), sh);
			shade.draw(canvas);
			shade.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
			shade.setBounds(0, getHeight() - sh, getWidth(), getHeight());
			shade.draw(canvas);
		}
	}

	/** The finger turns the wheel; let go, it comes to rest on an item. */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(!isEnabled() || m_views.length == 0)
		{
			return false;
		}
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				if(m_anim != null)
				{
					m_anim.cancel();
					m_anim = null;
				}
				m_lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				m_offset += m_lastY - event.getY();
				m_lastY = event.getY();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int h = getItemHeight();
				// On release, this stub only snaps to the nearest item in 200 ms, with no fling.
				// The kankan wheel's scroller keeps a flung wheel turning with the finger's speed.
				turn(m_offset, Math.round(m_offset / h) * h, 200);
				break;
		}
		return true;
	}
}
