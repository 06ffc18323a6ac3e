package tian.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ShareData;

/**
 * The waiting dialog shown while a picture is processed or saved: a turning wheel in the
 * middle of the screen, with a line of text under it once SetText gives one.
 */
public class WaitAnimDialog extends FullScreenDlg
{
	protected TextView m_text;

	public WaitAnimDialog(Activity activity)
	{
		super(activity);
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		AddView(box, fl);

		box.addView(new ProgressBar(activity));
		m_text = new TextView(activity);
		m_text.setTextColor(0xffffffff);
		m_text.setPadding(0, ShareData.PxToDpi_xhdpi(10), 0, 0);
		m_text.setVisibility(View.GONE);
		box.addView(m_text);
	}

	public void SetText(String text)
	{
		m_text.setText(text);
		m_text.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
