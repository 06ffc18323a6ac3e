/*
 * Shows a saved picture above a bottom bar of five buttons that share one click listener. The
 * WeChat buttons send the file directly. Sina and Qzone first bind an account when none is bound,
 * and ShareUtils' success callback replays the click so that the share still goes out. The host
 * must forward onActivityResult for binding to finish, and call onClear to free the bitmap.
 */
package cn.garmevio.LightApp05;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.garmevio.ad.ShareUtils;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;
import my.Share.SharePage;
import my.zaldeZo.Configure;
import my.zaldeZo.R;

/**
 * The big head page's share step: the saved picture with the buttons that send it to WeChat,
 * the moments, Sina and Qzone, and the back button that returns to decorating.
 */
public class RecordSharePageForLApp05 extends FrameLayout
{
	public interface CallbackForSharePage
	{
		public void sharePageOnback();
	}

	protected CallbackForSharePage m_cb;
	protected ShareUtils m_shareUtils;
	protected String m_path;
	protected Bitmap m_bmp;
	protected ImageView m_img;
	protected ImageView m_backBtn, m_weixinBtn, m_friendsBtn, m_weiboBtn, m_qzoneBtn;

	public RecordSharePageForLApp05(Context context, CallbackForSharePage cb)
	{
		super(context);
		m_cb = cb;
		setBackgroundColor(0xffedede9);
		m_shareUtils = new ShareUtils(context, new ShareUtils.OnCompleteCallback()
		{
			// Any which other than SINA replays the Qzone button; the replayed click now finds an
			// account bound, so it sends instead of binding again.
			@Override
			public void success(int which)
			{
				// bound: the post that asked for it goes out now
				m_clickLst.onClick(which == ShareUtils.SINA ? m_weiboBtn : m_qzoneBtn);
			}

			@Override
			public void shareSuccess(int which)
			{
				Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void shareFailed(int which)
			{
				Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
			}
		});

		m_img = new ImageView(context);
		// The picture fills the screen height minus the bar's 122 xhdpi-scaled pixels, so it sits
		// just above the bar added below.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.m_screenHeight - ShareData.PxToDpi_xhdpi(122));
		fl.gravity = Gravity.TOP;
		addView(m_img, fl);

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER);
		addView(bar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(122), Gravity.BOTTOM));
		m_backBtn = AddBtn(bar, R.drawable.lightapp05_back_btn);
		m_weixinBtn = AddBtn(bar, R.drawable.lightapp05_weixin_btn);
		m_friendsBtn = AddBtn(bar, R.drawable.lightapp05_friends_btn);
		m_weiboBtn = AddBtn(bar, R.drawable.lightapp05_weibo_btn);
		m_qzoneBtn = AddBtn(bar, R.drawable.lightapp05_qzone_btn);
	}

	protected ImageView AddBtn(LinearLayout bar, int res)
	{
		ImageView btn = new ImageView(getContext());
		btn.setImageResource(res);
		// m_clickLst is declared further down but, as a field initializer, it is set before the
		// constructor body runs, so every button gets a non-null listener.
		btn.setOnClickListener(m_clickLst);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll.leftMargin = ShareData.PxToDpi_xhdpi(20);
		bar.addView(btn, ll);
		return btn;
	}

	/** The saved picture at path. */
	public void setImages(String path)
	{
		m_path = path;
		// decodeFile returns null for a missing or unreadable file, which leaves the picture area
		// empty.
		m_bmp = BitmapFactory.decodeFile(path);
		m_img.setImageBitmap(m_bmp);
	}

	protected OnClickListener m_clickLst = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == m_backBtn)
			{
				m_cb.sharePageOnback();
			}
			else if(v == m_weixinBtn || v == m_friendsBtn)
			{
				// The 150x150 copy of the shown bitmap is only the thumbnail; the file at m_path
				// is what gets sent, with the flag true only for m_weixinBtn.
				Bitmap thumb = MakeBmp.CreateBitmap(m_bmp, 150, 150, -1f, 0, Bitmap.Config.ARGB_8888);
				SharePage.sendBitmapToWeiXin(getContext(), m_path, thumb, v == m_weixinBtn);
			}
			else if(v == m_weiboBtn)
			{
				if(m_shareUtils.isSinaBined())
				{
					m_shareUtils.sendToSina("", m_path);
				}
				else
				{
					m_shareUtils.bindSina();
				}
			}
			else if(v == m_qzoneBtn)
			{
				// A null or empty Qzone token counts as unbound.
				if(Configure.getQzoneAccessToken() != null && Configure.getQzoneAccessToken().length() > 0)
				{
					m_shareUtils.sendToQzone(m_path);
				}
				else
				{
					m_shareUtils.bindQZone();
				}
			}
		}
	};

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		m_shareUtils.onActivityResult(requestCode, resultCode, data);
	}

	public void onClear()
	{
		// The bitmap is detached from the view before it is recycled, so the view never draws a
		// recycled bitmap.
		m_img.setImageBitmap(null);
		if(m_bmp != null)
		{
			m_bmp.recycle();
			m_bmp = null;
		}
	}
}
