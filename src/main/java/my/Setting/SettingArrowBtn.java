/*
 * Builds a horizontal pair of a small grey text and an arrow image, centred vertically, for use as
 * the control of a settings row; setText changes only the text, which SettingPage fills with a
 * bound account's nickname or its unbound label.
 */
package my.Setting;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.zaldeZo.R;

/**
 * The right side of a settings row that opens something: a grey value text and an arrow.
 */
public class SettingArrowBtn extends LinearLayout
{
	private TextView m_text;

	public SettingArrowBtn(Context context)
	{
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		m_text = new TextView(context);
		m_text.setTextColor(0xff8c8c8a);
		// Size is in dp, not sp, so it does not follow the system font scale.
		m_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		addView(m_text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ImageView arrow = new ImageView(context);
		arrow.setImageResource(R.drawable.setting_arrow);
		addView(arrow, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(String text)
	{
		m_text.setText(text);
	}
}
