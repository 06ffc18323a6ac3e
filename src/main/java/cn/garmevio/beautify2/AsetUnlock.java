package cn.garmevio.beautify2;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.tianutils.FullScreenDlg;
import my.zaldeZo.Configure;
import my.zaldeZo.R;
import my.zaldeZo.wxapi.SendWXAPI;

/**
 * The unlock dialog of the locked makeup sets. Its button shares the app to the WeChat moments;
 * only WeChat's answer that the share went out unlocks: the lock's help flag is then cleared and
 * saved, and the callback is told. A cancelled or failed share leaves the item locked.
 */
public class AsetUnlock
{
	public interface Callback
	{
		/** The share went out; the item may be unlocked. */
		public void OnUnlockBtn();

		/** The item is unlocked. */
		public void OnUnlockFinish();

		public void OnCancel();
	}

	public static final String SHARE_URL = "http://www.app.example/beauty";

	protected Activity m_ac;
	protected Callback m_cb;
	protected FullScreenDlg m_dlg;
	/** The help flag that keeps the items locked while it is set; null when the caller clears it. */
	protected String m_flag = "beautify_makeup_unlock_2";
	protected int m_imgRes = R.drawable.photofactory_makeup_unlock_img1;
	protected int m_logoRes = R.drawable.photofactory_makeup_unlock_logo1;
	protected int m_uri;

	/** WeChat's answer to the unlock share: 0 is sent. */
	protected SendWXAPI.WXCallListener m_wxLst = new SendWXAPI.WXCallListener()
	{
		@Override
		public void onCallFinish(int result)
		{
			SendWXAPI.removeListener(this);
			if(result == 0)
			{
				OnShared();
			}
		}
	};

	public AsetUnlock(Activity ac, Callback cb)
	{
		m_ac = ac;
		m_cb = cb;
	}

	/**
	 * Shows the unlock dialog for the item uri.
	 */
	public void ShowDlg(int uri)
	{
		m_uri = uri;
		if(m_dlg == null)
		{
			m_dlg = new FullScreenDlg(m_ac);
			m_dlg.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					if(m_cb != null)
					{
						m_cb.OnCancel();
					}
				}
			});
			LinearLayout col = new LinearLayout(m_ac);
			col.setOrientation(LinearLayout.VERTICAL);
			col.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView img = new ImageView(m_ac);
			img.setImageResource(m_imgRes);
			col.addView(img);
			ImageView btn = new ImageView(m_ac);
			btn.setImageResource(R.drawable.photofactory_makeup_unlock_btn);
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Share();
				}
			});
			col.addView(btn);
			m_dlg.AddView(col, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		m_dlg.show();
	}

	/**
	 * Sends the unlock share; the answer comes to m_wxLst.
	 */
	protected void Share()
	{
		SendWXAPI.addListener(m_wxLst);
		Bitmap thumb = BitmapFactory.decodeResource(m_ac.getResources(), m_logoRes);
		if(!SendWXAPI.sendUrlToWeiXin(m_ac, SHARE_URL, "分享即可解锁", "分享到朋友圈解锁素材", thumb, false))
		{
			SendWXAPI.removeListener(m_wxLst);
		}
	}

	protected void OnShared()
	{
		if(m_flag != null)
		{
			Configure.clearHelpFlag(m_flag);
			Configure.saveConfig(m_ac);
		}
		if(m_dlg != null)
		{
			m_dlg.dismiss();
		}
		if(m_cb != null)
		{
			m_cb.OnUnlockBtn();
			m_cb.OnUnlockFinish();
		}
	}

	public void ClearAll()
	{
		SendWXAPI.removeListener(m_wxLst);
		if(m_dlg != null)
		{
			m_dlg.dismiss();
			m_dlg = null;
		}
		m_cb = null;
	}
}
