package cn.garmevio.advanced;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.home.BannerCore2;
import cn.garmevio.tianutils.MakeBmpV2;
import my.zaldeZo.R;

/**
 * The entry to another of the maker's apps, shown as a picture over the page with a button.
 */
public class PocoEntry
{
	public interface Callback
	{
		/** The entry was closed without the button. */
		public void OnClose();

		/** The entry's button was pressed: start the app or fetch it. */
		public void OnBtn();
	}

	/** The other app (a placeholder: no such app is installed here). */
	public static final String APP_PACKAGE = "example.camera";

	/** The entry's banner, whose command may say must_back; and its picture, when the server gives one. */
	public static BannerCore2 s_banner;
	public static Object s_img_res;

	protected Activity m_ac;
	protected Callback m_cb;
	protected FrameLayout m_fr;

	public PocoEntry(Activity ac, Callback cb)
	{
		m_ac = ac;
		m_cb = cb;
	}

	/** 0: the app is installed; 1: it is not. */
	public static int GetAppState(Context context)
	{
		try
		{
			context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
			return 0;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return 1;
		}
	}

	public boolean IsShow()
	{
		return m_fr != null && m_fr.getParent() != null;
	}

	/** Lays the entry over parent: its picture, and the button that starts or fetches the app. */
	public void ShowDlg(ViewGroup parent)
	{
		if(IsShow())
		{
			return;
		}
		m_fr = new FrameLayout(m_ac);
		m_fr.setBackgroundColor(0xcc000000);
		m_fr.setClickable(true);
		if(s_img_res != null)
		{
			ImageView img = new ImageView(m_ac);
			img.setImageBitmap(MakeBmpV2.DecodeImage(m_ac, s_img_res, 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888));
			m_fr.addView(img, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		ImageView btn = new ImageView(m_ac);
		btn.setImageResource(R.drawable.advanced_beautify_text_dlg_ok_btn);
		m_fr.addView(btn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Close();
				m_cb.OnBtn();
			}
		});
		parent.addView(m_fr, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Closes the entry without the button. */
	public void OnCancel(boolean hasAnim)
	{
		Close();
		m_cb.OnClose();
	}

	protected void Close()
	{
		if(IsShow())
		{
			((ViewGroup)m_fr.getParent()).removeView(m_fr);
		}
		m_fr = null;
	}
}
