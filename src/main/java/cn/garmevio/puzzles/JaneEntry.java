package cn.garmevio.puzzles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.advanced.PocoEntry;
import cn.garmevio.tianutils.MakeBmpV2;

/**
 * The entry to the Jane puzzle app: its picture (s_img_res) over the page; a tap on the picture
 * is the button, a tap beside it closes the entry.
 */
public class JaneEntry
{
	public static final String ACTION = "cn.garmevio.jane.puzzle";

	/** The entry's picture (a file path or drawable id); null when there is no entry to show. */
	public static Object s_img_res;

	protected Activity m_ac;
	protected PocoEntry.Callback m_cb;
	protected FrameLayout m_view;
	protected FrameLayout m_parent;

	public JaneEntry(Activity ac, PocoEntry.Callback cb)
	{
		m_ac = ac;
		m_cb = cb;
	}

	/**
	 * 0 when the installed app takes the puzzle action, 1 when it is not installed.
	 */
	public static int GetAppState(Context context)
	{
		Intent intent = new Intent(ACTION);
		if(context.getPackageManager().queryIntentActivities(intent, 0).size() > 0)
		{
			return 0;
		}
		return 1;
	}

	public void ShowDlg(FrameLayout parent)
	{
		if(IsShow())
		{
			return;
		}
		if(m_view == null)
		{
			m_view = new FrameLayout(m_ac);
			m_view.setBackgroundColor(0x99000000);
			m_view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					OnCancel();
				}
			});
			ImageView img = new ImageView(m_ac);
			if(s_img_res != null)
			{
				img.setImageBitmap(MakeBmpV2.DecodeImage(m_ac, s_img_res, 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888));
			}
			img.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Close();
					if(m_cb != null)
					{
						m_cb.OnBtn();
					}
				}
			});
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.CENTER;
			m_view.addView(img, fl);
		}
		m_parent = parent;
		parent.addView(m_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public boolean IsShow()
	{
		return m_view != null && m_view.getParent() != null;
	}

	/**
	 * Closes the entry as its close does.
	 */
	public void OnCancel()
	{
		if(IsShow())
		{
			Close();
			if(m_cb != null)
			{
				m_cb.OnClose();
			}
		}
	}

	protected void Close()
	{
		if(m_parent != null)
		{
			m_parent.removeView(m_view);
			m_parent = null;
		}
	}
}
