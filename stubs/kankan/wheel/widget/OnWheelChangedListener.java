// Stand-in for the kankan wheel widget (an outside library that can't be had): the called members only.
package kankan.wheel.widget;

/** Told when the wheel's current item changes. */
public interface OnWheelChangedListener
{
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
