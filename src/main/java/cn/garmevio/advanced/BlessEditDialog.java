/*
 * Builds the card text editor in code as a vertical column: a box for the wish, a box for the
 * signature, and a row with close then OK. The buttons only report to the listener, and OK passes
 * the text of both boxes. Neither button closes the dialog itself, so the listener must dismiss
 * it.
 */
package cn.garmevio.advanced;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import my.zaldeZo.R;

/**
 * The card's text editor: the wish and the signature, with ok and close buttons.
 */
public class BlessEditDialog extends Dialog
{
	public interface OnEditOkListener
	{
		public void onEditOk(String strText, String strNickName);

		public void onClose();
	}

	protected OnEditOkListener m_lst;
	protected EditText m_text;
	protected EditText m_name;

	public BlessEditDialog(Context context, int theme)
	{
		super(context, theme);
		LinearLayout col = new LinearLayout(context);
		col.setOrientation(LinearLayout.VERTICAL);
		col.setBackgroundResource(R.drawable.dialog_blessedit_bg);
		m_text = new EditText(context);
		m_text.setHint("写下祝福");
		col.addView(m_text);
		m_name = new EditText(context);
		m_name.setHint("署名");
		col.addView(m_name);
		LinearLayout row = new LinearLayout(context);
		ImageView close = new ImageView(context);
		close.setImageResource(R.drawable.framework_close_btn);
		row.addView(close);
		ImageView ok = new ImageView(context);
		ok.setImageResource(R.drawable.framework_ok_btn);
		row.addView(ok);
		col.addView(row);
		setContentView(col);
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_lst != null)
				{
					// Both strings come straight from the boxes, so either one may be empty.
					m_lst.onEditOk(m_text.getText().toString(), m_name.getText().toString());
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_lst != null)
				{
					m_lst.onClose();
				}
			}
		});
	}

	/**
	 * Until this is called, or after it is given null, OK and close do nothing.
	 */
	public void setOnLoginOkListener(OnEditOkListener lst)
	{
		m_lst = lst;
	}

	/** The text to start from. */
	public void setLayoutInputText(String text)
	{
		// Null becomes an empty box, which also clears any earlier text.
		m_text.setText(text != null ? text : "");
	}
}
