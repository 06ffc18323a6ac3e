package cn.garmevio.prompt;

import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import cn.garmevio.resource.BannerRes;
import cn.garmevio.resource.BannerResMgr;
import cn.garmevio.resource.DownloadMgr;
import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.PocoWI;
import my.zaldeZo.R;

/**
 * A popup over a page that shows the stored banner of one place (pos, as BannerResMgr names
 * them), once per banner. A tap on the picture is the popup's button and, where jumping is
 * allowed, hands the banner to OnJump; the close button or the back key close it.
 */
public class PopupMgr
{
	public interface Callback
	{
		public void OnCloseBtn();

		public void OnClose();

		public void OnBtn();

		public void OnJump(PopupMgr view, BannerRes res);
	}

	protected String m_pos;
	protected boolean m_canJump;
	protected Callback m_cb;
	protected BannerRes m_res;
	protected FrameLayout m_view;
	protected ViewGroup m_parent;
	protected boolean m_recycle = false;

	public PopupMgr(String pos, boolean canJumpApp, Callback cb)
	{
		m_pos = pos;
		m_canJump = canJumpApp;
		m_cb = cb;
	}

	protected String GetFlag(BannerRes res)
	{
		return "popup_" + m_pos + "_" + res.m_id + "_" + res.m_date;
	}

	/**
	 * True when a banner of this place is stored with its picture and has not popped up yet.
	 */
	public boolean CanShow()
	{
		BannerResMgr.InitLocalData();
		ArrayList<BannerRes> arr = BannerResMgr.GetBannerResArr(BannerResMgr.m_sdcardArr, m_pos);
		for(BannerRes res : arr)
		{
			if(Configure.queryHelpFlag(GetFlag(res)) && (res.url_thumb == null || res.url_thumb.length() == 0 || DownloadMgr.FastDownloadRes(res, true)))
			{
				m_res = res;
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the popup's views for the banner that CanShow found.
	 */
	public void Create()
	{
		if(m_res == null || PocoCamera.main == null)
		{
			return;
		}
		ImageView img = new ImageView(PocoCamera.main);
		if(m_res.m_thumb instanceof String)
		{
			img.setImageBitmap(BitmapFactory.decodeFile((String)m_res.m_thumb));
		}
		else if(m_res.m_thumb instanceof Integer)
		{
			img.setImageResource((Integer)m_res.m_thumb);
		}
		img.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OnImgClick();
			}
		});
		MakeBox().addView(img, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * Makes m_view, a dim layer over the page with a box in its middle that holds a close button,
	 * and returns the box for the content.
	 */
	protected FrameLayout MakeBox()
	{
		m_view = new FrameLayout(PocoCamera.main);
		m_view.setBackgroundColor(0x99000000);
		// the popup takes every touch that misses its box
		m_view.setClickable(true);

		FrameLayout box = new FrameLayout(PocoCamera.main);
		box.setBackgroundResource(R.drawable.popup_bg);
		m_view.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		ImageView close = new ImageView(PocoCamera.main);
		close.setImageResource(R.drawable.business_close_btn);
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_cb != null)
				{
					m_cb.OnCloseBtn();
				}
				OnCancel(true);
			}
		});
		box.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		return box;
	}

	/**
	 * Shows the popup over the page and marks the banner shown.
	 */
	public void Show(ViewGroup parent)
	{
		if(m_view == null || m_recycle)
		{
			return;
		}
		m_parent = parent;
		parent.addView(m_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		OnShow();
	}

	protected void OnShow()
	{
		Configure.clearHelpFlag(GetFlag(m_res));
		PocoWI.sendTj(m_parent.getContext(), m_res.m_tjShowUrl);
	}

	protected void OnImgClick()
	{
		if(m_res == null || m_view == null)
		{
			return;
		}
		PocoWI.sendTj(m_view.getContext(), m_res.m_tjClickUrl);
		BannerRes res = m_res;
		Callback cb = m_cb;
		OnCancel(false);
		if(cb != null)
		{
			cb.OnBtn();
			if(m_canJump)
			{
				cb.OnJump(this, res);
			}
		}
	}

	public boolean IsShow()
	{
		return m_view != null && m_view.getParent() != null && !m_recycle;
	}

	public boolean IsRecycle()
	{
		return m_recycle;
	}

	/**
	 * Closes the popup, fading it out when hasAnim; it can't be shown again.
	 */
	public void OnCancel(boolean hasAnim)
	{
		if(m_recycle)
		{
			return;
		}
		final View view = m_view;
		final ViewGroup parent = m_parent;
		Callback cb = m_cb;
		m_recycle = true;
		m_view = null;
		m_parent = null;
		m_cb = null;
		if(view != null && parent != null)
		{
			if(hasAnim)
			{
				AlphaAnimation anim = new AlphaAnimation(1, 0);
				anim.setDuration(300);
				anim.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						parent.post(new Runnable()
						{
							@Override
							public void run()
							{
								parent.removeView(view);
							}
						});
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}
				});
				view.startAnimation(anim);
			}
			else
			{
				parent.removeView(view);
			}
		}
		if(cb != null)
		{
			cb.OnClose();
		}
	}

	public void ClearAll()
	{
		m_recycle = true;
		if(m_view != null && m_parent != null)
		{
			m_parent.removeView(m_view);
		}
		m_view = null;
		m_parent = null;
		m_cb = null;
	}
}
