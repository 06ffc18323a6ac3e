/*
 * Builds a title-less dialog whose window fills the screen, with a full-size FrameLayout as its
 * content. Each constructor runs Init once the Dialog is made, and subclasses then place their
 * views with AddView.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import my.zaldeZo.R;

/**
 * A dialog that covers the whole screen. Its content is the frame m_fr, which the views given
 * to AddView go into.
 */
public class FullScreenDlg extends Dialog
{
	public FrameLayout m_fr;

	public FullScreenDlg(Activity activity)
	{
		this(activity, R.style.waitDialog);
	}

	public FullScreenDlg(Activity activity, int theme)
	{
		super(activity, theme);
		Init(activity);
	}

	public FullScreenDlg(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(activity, cancelable, cancelListener);
		Init(activity);
	}

	protected void Init(Activity activity)
	{
		ShareData.InitData(activity);
		// This must come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_fr = new FrameLayout(activity);
		setContentView(m_fr, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Without this the dialog window wraps its content instead of covering the screen.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void AddView(View view, ViewGroup.LayoutParams params)
	{
		m_fr.addView(view, params);
	}
}
