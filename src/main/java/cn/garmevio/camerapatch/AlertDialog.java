package cn.garmevio.camerapatch;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import my.zaldeZo.R;

/**
 * A dialog of the camera patch flow: its content view at the given size, with no title.
 */
public class AlertDialog extends Dialog
{
	public AlertDialog(Context context, View content, ViewGroup.LayoutParams params)
	{
		super(context, R.style.dialog2);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(content, params);
	}
}
