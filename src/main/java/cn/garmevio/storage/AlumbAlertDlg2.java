package cn.garmevio.storage;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The progress of an upload or download: the files done of the files sent, and a cancel button.
 */
public class AlumbAlertDlg2 extends AlumbAlertDlg1
{
	protected ProgressBar m_progress;

	public AlumbAlertDlg2(Activity activity, int theme)
	{
		super(activity, theme);
		m_progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		m_fr.addView(m_progress, 1);
		m_okBtn.setVisibility(View.GONE);
	}

	public void setProgress(int progress)
	{
		m_progress.setProgress(progress);
	}

	public void setMax(int max)
	{
		m_progress.setMax(max);
	}
}
