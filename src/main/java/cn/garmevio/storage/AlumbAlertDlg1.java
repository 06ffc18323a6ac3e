/*
 * Builds its layout in code: a white vertical column with the text first and a row of OK and
 * cancel buttons last. Both buttons share one listener, which forwards the click to the callback
 * that was set.
 */
package cn.garmevio.storage;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The cloud album's prompt: a text with an OK and a cancel button.
 */
public class AlumbAlertDlg1 extends Dialog
{
	public interface OnDlgClickCallback
	{
		public void onOK();

		public void onCancel();
	}

	/**
	 * Subclasses insert views into this column by index; AlumbAlertDlg2 puts its progress bar at
	 * index 1, between the text and the buttons.
	 */
	protected LinearLayout m_fr;
	protected TextView m_text;
	protected Button m_okBtn;
	protected Button m_cancelBtn;
	protected OnDlgClickCallback m_cb;

	public AlumbAlertDlg1(Activity activity, int theme)
	{
		super(activity, theme);
		m_fr = new LinearLayout(activity);
		m_fr.setOrientation(LinearLayout.VERTICAL);
		m_fr.setGravity(Gravity.CENTER);
		m_fr.setBackgroundColor(Color.WHITE);
		m_text = new TextView(activity);
		m_text.setTextColor(0xff333333);
		m_fr.addView(m_text);
		LinearLayout btns = new LinearLayout(activity);
		m_okBtn = new Button(activity);
		m_okBtn.setText("确定");
		m_okBtn.setOnClickListener(m_btnLst);
		btns.addView(m_okBtn);
		m_cancelBtn = new Button(activity);
		m_cancelBtn.setText("取消");
		m_cancelBtn.setOnClickListener(m_btnLst);
		btns.addView(m_cancelBtn);
		m_fr.addView(btns);
		setContentView(m_fr);
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * buttons register it.
	 */
	protected View.OnClickListener m_btnLst = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Without a callback a click does nothing, and the dialog is never dismissed here.
			if(m_cb != null)
			{
				// Any view other than the OK button is treated as cancel.
				if(v == m_okBtn)
				{
					m_cb.onOK();
				}
				else
				{
					m_cb.onCancel();
				}
			}
		}
	};

	public void setOnDlgClickCallback(OnDlgClickCallback cb)
	{
		m_cb = cb;
	}

	public void setText(String text)
	{
		m_text.setText(text);
	}
}
