package cn.garmevio.storage;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Lists the pictures that didn't reach the album and offers to send them again: those that were
 * all uploaded are only added to the album again, else every picture is uploaded again.
 */
public class AlumbAlertDlg3 extends AlumbAlertDlg1
{
	public interface OnDlgClickCallback2
	{
		public void onUpload(int[] ids, String[] paths);

		public void onUpdate(int[] ids, String[] urls, String[] paths);

		public void onCancel();
	}

	protected ArrayList<UploadInfo> m_infos;

	public AlumbAlertDlg3(Activity activity, int theme)
	{
		super(activity, theme);
		m_okBtn.setText("重新上传");
	}

	public void SetInfos(ArrayList<UploadInfo> infos)
	{
		m_infos = infos;
		setText(infos.size() + "张图片上传失败");
	}

	public void setOnDlgClickCallback(final OnDlgClickCallback2 cb)
	{
		setOnDlgClickCallback(new OnDlgClickCallback()
		{
			@Override
			public void onOK()
			{
				int n = m_infos.size();
				int[] ids = new int[n];
				String[] paths = new String[n];
				String[] urls = new String[n];
				boolean uploaded = true;
				for(int i = 0; i < n; i++)
				{
					UploadInfo info = m_infos.get(i);
					ids[i] = info.m_id;
					paths[i] = info.m_path;
					urls[i] = info.m_url;
					uploaded &= info.m_url != null;
				}
				if(uploaded)
				{
					cb.onUpdate(ids, urls, paths);
				}
				else
				{
					cb.onUpload(ids, paths);
				}
			}

			@Override
			public void onCancel()
			{
				cb.onCancel();
			}
		});
	}

	public void clear()
	{
		m_infos = null;
	}
}
