package my.Setting;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A framed block of settings rows, one under the other, with a thin line between rows.
 */
public class SettingGroup extends LinearLayout
{
	public SettingGroup(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
	}

	/**
	 * Adds a row titled title with control on its right, and returns the row.
	 */
	public SettingItem addItem(String title, View control)
	{
		if(getChildCount() > 0)
		{
			View line = new View(getContext());
			line.setBackgroundColor(0xffd2d5d9);
			addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		}
		SettingItem item = new SettingItem(getContext(), title, control);
		addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return item;
	}
}
