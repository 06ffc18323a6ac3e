// Stand-in for the kankan wheel widget (an outside library that can't be had): the called members only.
package kankan.wheel.widget;

/** Told when the wheel starts and stops turning. */
public interface OnWheelScrollListener
{
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
