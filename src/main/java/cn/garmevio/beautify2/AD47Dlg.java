/*
 * Builds a full-screen dialog over a dimmed backdrop, with a padded white box centred on it. The
 * box holds a close button at its right, the colour's name and an OK button. OK only reports to
 * the callback and leaves the dialog open. The close button calls dismiss(), which reaches the
 * callback's onDismiss through the listener set at the end of the constructor.
 */
package cn.garmevio.beautify2;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ShareData;
import my.zaldeZo.R;

/**
 * The ad of the 透亮白 colour: its OK button and its closing are told to the callback.
 */
public class AD47Dlg extends FullScreenDlg
{
	public interface OnDlgClickCallback
	{
		public void onOK();

		public void onDismiss();
	}

	protected OnDlgClickCallback m_cb;

	public AD47Dlg(Activity activity, int theme)
	{
		super(activity, theme);
		// Translucent black, so the page shows through behind the box.
		m_fr.setBackgroundColor(0xc0000000);

		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL);
		box.setBackgroundColor(0xffffffff);
		int pad = ShareData.PxToDpi_xhdpi(30);
		box.setPadding(pad, pad, pad, pad);

		ImageView close = new ImageView(activity);
		close.setImageResource(R.drawable.ad47_close_btn);
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// No direct callback is made here; onDismiss comes from the dismiss listener
				// below.
				dismiss();
			}
		});
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Pushes the close button to the box's right edge, while the other children keep the box's
		// centre-horizontal gravity.
		ll.gravity = Gravity.RIGHT;
		box.addView(close, ll);

		TextView tex = new TextView(activity);
		tex.setText("透亮白");
		tex.setTextColor(0xff444649);
		box.addView(tex, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		ImageView ok = new ImageView(activity);
		ok.setImageResource(R.drawable.ad47_ok_btn);
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The callback is given after construction and may be unset, in which case OK does
				// nothing.
				if(m_cb != null)
				{
					m_cb.onOK();
				}
			}
		});
		box.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		AddView(box, fl);

		// m_cb is read when the dialog is dismissed, so a callback set after construction is still
		// told.
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if(m_cb != null)
				{
					m_cb.onDismiss();
				}
			}
		});
	}

	public void setOnDlgClickCallback(OnDlgClickCallback cb)
	{
		m_cb = cb;
	}
}
