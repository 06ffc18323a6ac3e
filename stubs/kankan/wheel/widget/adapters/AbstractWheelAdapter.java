// Stand-in for the kankan wheel widget (an outside library that can't be had): the called members only.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/** The items a wheel shows: their count and the view of each. */
public abstract class AbstractWheelAdapter
{
	public abstract int getItemsCount();

	/** The view of item index; convertView is the one it had before, or null. */
	public abstract View getItem(int index, View convertView, ViewGroup parent);
}
