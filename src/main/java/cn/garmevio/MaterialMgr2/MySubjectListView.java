/*
 * Adds a rubber-band overscroll to a list: once the list sits at its top or bottom and the finger
 * keeps dragging, the content is offset by half the drag, capped at 100 px, and on release springs
 * back in speeding steps. onTouchEvent records the drag origin, computes the offset while moving,
 * and on release posts the view itself as a Runnable. run() then moves the offset toward zero on
 * each posted pass until the offset reaches or crosses zero. That resets the shared fields
 * m_lastDownY and m_distance.
 */
package cn.garmevio.MaterialMgr2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MySubjectListView extends ListView implements Runnable{
	private final static int MAX_Y_OVERSCROLL_DISTANCE = 100;
	private final static String TAG = "MySubjectListView";
	private float m_lastDownY = 0;
    private int m_distance = 0;
    private int m_step = 0;
    private boolean m_positive = false;

	public MySubjectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySubjectListView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Zero in both fields marks "no drag in progress". The first DOWN is recorded here as
			// the drag origin and still passed on to the list.
			if (0 == m_lastDownY && 0 == m_distance) {	// 第一次的ACTION_DOWN
				m_lastDownY = event.getY();	// downY只需要记录一次
				return super.onTouchEvent(event);
			} else {
				return super.onTouchEvent(event);	// 其余情况直接调父类的事件处理
			}
		case MotionEvent.ACTION_MOVE:
			// A zero m_lastDownY means no drag origin was recorded, which also happens for a touch
			// at exactly y = 0.
			if (0 != m_lastDownY) {
				// Positive when the finger has moved up from the origin, and negative when it has
				// moved down.
				m_distance = (int) (m_lastDownY - event.getY());
				
				// (已到顶部且向下拉) 或 (已到底部且向上拉)
				if ((m_distance < 0 && getFirstVisiblePosition() == 0
						&& null != getChildAt(0)
						&& getChildAt(0).getTop() == 0)	// 向下拉
						|| (m_distance > 0 && getLastVisiblePosition() == getCount() - 1
								&& null != getChildAt(getChildCount() - 1)
								&& getChildAt(getChildCount() - 1).getBottom() <= getHeight()) ) {	// 向上拉。
					// 拉动距离减半并限制最大值
					m_distance /= 2;
					// A 300 px drag halves to 150 and is capped to 100. Values of either sign are
					// capped.
					if (m_distance >= MAX_Y_OVERSCROLL_DISTANCE) {
						m_distance = MAX_Y_OVERSCROLL_DISTANCE;
					} else if (m_distance <= -MAX_Y_OVERSCROLL_DISTANCE) {
						m_distance = -MAX_Y_OVERSCROLL_DISTANCE;
					}
					scrollTo(0, m_distance);
				} else {
					scrollTo(0, 0);
					m_distance = 0;
					return super.onTouchEvent(event);
				}
				
				
			} else {
				m_distance = 0;
				return super.onTouchEvent(event);	// 其余情况直接调父类的事件处理
			}
			
			return true;	// 溢出情况已经处理好了，所有的事件直接消费。
		case MotionEvent.ACTION_UP:
			// A nonzero offset means the release ends an overscroll, so the spring-back starts
			// instead of the list's own fling.
			if (0 != m_distance) {
				m_step = 1;	// 步长赋值
				// The sign is stored so run() can tell when the offset has reached or passed zero.
				m_positive = (m_distance >= 0) ? true : false;
				post(this);	// 开启回弹定时器
				return true;
			} else {
				
				// 重置状态
				m_lastDownY = 0;
				m_distance = 0;
				
				return super.onTouchEvent(event);	// 其余情况直接调父类的事件处理
			}

		default:
			break;
		}
		
		return super.onTouchEvent(event);	// 其余事件交给父类处理
	}
	
	@SuppressLint("NewApi")
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
				scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	public void run() {
		
		// From 10 with steps 1, 2, 3, 4 the offset goes 9, 7, 4, 0, then stops because it is no
		// longer positive.
		m_distance += (m_distance > 0)?-m_step:m_step;
		scrollTo(0, m_distance);
		if (!m_positive && m_distance >= 0 || m_positive && m_distance <= 0) {
        	// 调整回正常状态
			scrollTo(0, 0);
			m_distance = 0;
			m_lastDownY = 0;
			return;
		}
		// The step grows by one on each pass, so the return speeds up.
		m_step++;	// 每次回弹加速回弹
		
		post(this);
	}
}
