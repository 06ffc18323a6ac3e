/*
 * Builds one padded white row with the title pinned left and an optional control pinned right,
 * both centred vertically; SettingGroup makes these through addItem and separates them with lines.
 */
package my.Setting;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.zaldeZo.Utils;

/**
 * One row of a SettingGroup: its title on the left and its control on the right.
 */
public class SettingItem extends RelativeLayout
{
	private TextView m_title;

	public SettingItem(Context context, String title, View control)
	{
		super(context);
		// The same padding, 30 as Utils.getRealPixel_720P converts it, goes on all four sides.
		int pad = Utils.getRealPixel_720P(30);
		setPadding(pad, pad, pad, pad);
		setBackgroundColor(0xffffffff);
		m_title = new TextView(context);
		m_title.setText(title);
		m_title.setTextColor(0xff333333);
		m_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(m_title, rl);
		// A null control gives a title-only row; a given control becomes this row's child, so
		// Android refuses it if it already has a parent.
		if(control != null)
		{
			rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rl.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(control, rl);
		}
	}
}
