/*
 * Builds a vertical resource panel: a toggle button at the top, a prompt image inside a frame that
 * also stacks an unlock badge and a progress overlay, an ItemBoxV3 item pager, and a row of
 * page-indicator dots. Sizes for the prompt and the pager come from the screen width that
 * ShareData computes. Paging events from the box drive UpdatePageNum, which keeps one dot per page
 * and highlights the current one. Only the constructor taking a BoxCallback calls InitData; with
 * the AttributeSet constructor the views stay null until InitData is called.
 */
package cn.garmevio.advanced;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import cn.garmevio.tianutils.ImageUtils;
import cn.garmevio.tianutils.ItemBoxV3;
import cn.garmevio.tianutils.ItemListV5;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.StatusButton;

import java.util.ArrayList;

import my.zaldeZo.R;

import tian.utils.MyBitmapFactoryV2;

public class ResBoxCompoent2 extends LinearLayout
{
	/**
	 * Extends ItemBoxV3.ControlCallback, so the same object is handed to m_box.InitData and
	 * receives both item events and the toggle-button click.
	 */
	public interface BoxCallback extends ItemBoxV3.ControlCallback
	{
		void OnBoxBtn(View v);
	}

	public ItemBoxV3 m_box;
	public ImageView m_boxBtn;
	public int m_boxW;

	public ImageView m_prompt;
	public int m_promptW;
	public Bitmap m_promptBmp;

	protected ArrayList<StatusButton> m_pageNumArr;
	protected LinearLayout m_pageNumCtrl;
	protected BoxCallback m_cb;

	// 已购买标记
	private ImageView m_unlockIcon;

	// 进度条
	private View m_progressBar;
	private FrameLayout m_progressBottom;

	/**
	 * Only onPageSelected acts; it resizes and re-highlights the dots using the adapter's current
	 * page count.
	 */
	private ViewPager.OnPageChangeListener m_pageChangeLst = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			if(m_box != null && m_box.getAdapter() != null)
			{
				UpdatePageNum(position, m_box.getAdapter().getCount());
			}
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}
	};
	/**
	 * Also attached to the panel itself, so taps on the panel background reach this listener but
	 * match no branch and are consumed without effect.
	 */
	private View.OnClickListener m_click = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == m_boxBtn)
			{
				if(m_cb != null)
				{
					m_cb.OnBoxBtn(v);
				}
			}
		}
	};

	public ResBoxCompoent2(Context context, BoxCallback cb)
	{
		super(context);

		m_cb = cb;

		InitData();
	}

	public ResBoxCompoent2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * m_promptW is the box width minus one column gap and a small inset. For example, with m_boxW
	 * 670 and converted item and gap sizes of 128 and 18, hCount = 670/146 = 4, hGap = (670-512)/4
	 * = 39 and m_promptW = 670-39-8 = 623. m_boxW must fit at least one item plus gap, because
	 * hCount is the divisor for hGap.
	 */
	public void InitData()
	{
		ShareData.InitData((Activity)getContext());

		m_boxW = ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(50);
		int hCount = m_boxW / (ShareData.PxToDpi_xhdpi(128) + ShareData.PxToDpi_xhdpi(18));
		int hGap = (m_boxW - ShareData.PxToDpi_xhdpi(128) * hCount) / hCount;
		m_promptW = m_boxW - hGap - ShareData.PxToDpi_xhdpi(8);

		{
			setOrientation(LinearLayout.VERTICAL);
			setBackgroundResource(R.drawable.photofactory_res_box_bk);
			setOnClickListener(m_click);

			{
				m_boxBtn = new ImageView(getContext());
				LinearLayout.LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(76));
				ll.gravity = Gravity.LEFT | Gravity.TOP;
				ll.bottomMargin = ShareData.PxToDpi_xhdpi(5);
				m_boxBtn.setLayoutParams(ll);
				m_boxBtn.setImageResource(R.drawable.filterpendant_colorpalette_down_btn);
				m_boxBtn.setScaleType(ScaleType.CENTER);
				addView(m_boxBtn);
				m_boxBtn.setOnClickListener(m_click);
			}

			{
				FrameLayout frameL = new FrameLayout(getContext());
				LayoutParams ll = new LinearLayout.LayoutParams(m_promptW, LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.bottomMargin = ShareData.PxToDpi_xhdpi(20);
				ll.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				frameL.setLayoutParams(ll);
				addView(frameL);

				{
					m_prompt = new ImageView(getContext());
					FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_promptW, ShareData.PxToDpi_xhdpi(130));
					fl.gravity = Gravity.CENTER;
					m_prompt.setLayoutParams(fl);
					frameL.addView(m_prompt);
				}

				// 已购买标记
				{
					m_unlockIcon = new ImageView(getContext());
					m_unlockIcon.setVisibility(View.GONE);
					// The decoded resource is only a source for the rounded copy, so it is
					// recycled once that copy exists.
					Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.advance_decorate_lock_icon);
					Bitmap bmp = ImageUtils.MakeRoundBmp(temp, temp.getWidth(), temp.getHeight(), ShareData.PxToDpi_xhdpi(12));
					temp.recycle();
					m_unlockIcon.setImageBitmap(bmp);
					FrameLayout.LayoutParams	fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					fl.gravity = Gravity.RIGHT | Gravity.TOP;
					m_unlockIcon.setLayoutParams(fl);
					frameL.addView(m_unlockIcon);
				}

				// 进度条
				{
					// Holds the progress bar at the prompt's size; updateProgress changes only the
					// bar's width inside it.
					m_progressBottom = new FrameLayout(getContext());
					m_progressBottom.setVisibility(View.GONE);
					FrameLayout.LayoutParams	fl = new FrameLayout.LayoutParams(m_promptW, ShareData.PxToDpi_xhdpi(130));
					m_progressBottom.setLayoutParams(fl);
					frameL.addView(m_progressBottom);
					{
						m_progressBar = new View(getContext());
						m_progressBar.setBackgroundColor(0x9932BEA0);
						fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
						m_progressBar.setLayoutParams(fl);
						m_progressBottom.addView(m_progressBar);
					}
                }
			}
		}

		{
			// Item size, inner image rectangle, gaps and corner radius must be set before
			// InitData, which receives the callback.
			m_box = new ItemBoxV3(getContext(), m_boxW, ShareData.PxToDpi_xhdpi(440));
			m_box.def_item_width = ShareData.PxToDpi_xhdpi(128);
			m_box.def_item_height = ShareData.PxToDpi_xhdpi(128);
			m_box.def_bk_over_color = 0xFF19B593;
			m_box.def_img_round_size = ShareData.PxToDpi_xhdpi(12);

			m_box.def_bk_x = 0;
			m_box.def_bk_y = 0;
			m_box.def_bk_w = ShareData.PxToDpi_xhdpi(128);
			m_box.def_bk_h = ShareData.PxToDpi_xhdpi(128);

			m_box.def_img_x = ShareData.PxToDpi_xhdpi(4);
			m_box.def_img_y = ShareData.PxToDpi_xhdpi(4);
			m_box.def_img_w = ShareData.PxToDpi_xhdpi(120);
			m_box.def_img_h = ShareData.PxToDpi_xhdpi(120);

			m_box.def_gap_h = ShareData.PxToDpi_xhdpi(18);
			m_box.def_gap_v = ShareData.PxToDpi_xhdpi(22);
			m_box.InitData(m_cb);

			// Width repeats the m_boxW formula, so the pager's layout width matches the width
			// given to its constructor.
			LayoutParams ll = new LayoutParams(ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(50), ShareData.PxToDpi_xhdpi(440));
			ll.bottomMargin = ShareData.PxToDpi_xhdpi(15);
			ll.gravity = Gravity.CENTER_HORIZONTAL;
			m_box.setLayoutParams(ll);
			addView(m_box);
			m_box.setOnPageChangeListener(m_pageChangeLst);
		}

		{
			m_pageNumCtrl = new LinearLayout(getContext());
			m_pageNumCtrl.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ShareData.PxToDpi_xhdpi(13));
			ll.gravity = Gravity.CENTER;
			ll.bottomMargin = ShareData.PxToDpi_xhdpi(110);
			m_pageNumCtrl.setLayoutParams(ll);
			addView(m_pageNumCtrl);

			m_pageNumArr = new ArrayList<StatusButton>();
		}
	}

	/**
	 * With fewer than two pages every dot is removed. Otherwise dots are dropped from the front or
	 * appended until there are exactly max, then only the dot at position is set to the over
	 * state. Example: 3 dots, max 5, position 1 gives two new dots and the second dot highlighted.
	 */
	public void UpdatePageNum(int position, int max)
	{
		if(max < 2)
		{
			int len = m_pageNumArr.size();
			for(int i = 0; i < len; i++)
			{
				StatusButton status = m_pageNumArr.remove(0);
				m_pageNumCtrl.removeView(status);
			}
		}
		else
		{
			{
				int i;
				int len = m_pageNumArr.size();
				if(len > max)
				{
					len -= max;
					for(i = 0; i < len; i++)
					{
						StatusButton status = m_pageNumArr.remove(0);
						m_pageNumCtrl.removeView(status);
						m_pageNumCtrl.invalidate();
					}
				}
				else if(max > len)
				{
					len = max - len;
					// One LayoutParams instance is built here and shared by every dot added in
					// this call.
					LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					ll.leftMargin = ShareData.PxToDpi_hdpi(5);
					ll.rightMargin = ll.leftMargin;
					for(i = 0; i < len; i++)
					{
						StatusButton status = new StatusButton(getContext());
						status.SetData(R.drawable.photofactory_res_box_page_num_out, R.drawable.photofactory_res_box_page_num_over, ScaleType.CENTER_INSIDE);
						status .setLayoutParams(ll);
						m_pageNumArr.add(status);
						m_pageNumCtrl.addView(status);
					}
				}
			}

			{
				int len = m_pageNumArr.size();
				for(int i = 0; i < len; i++)
				{
					if(position == i)
					{
						m_pageNumArr.get(i).SetOver();
					}
					else
					{
						m_pageNumArr.get(i).SetOut();
					}
				}
			}
		}
	}

	/**
	 * The old bitmap is detached from the view before it is recycled, so the view never draws a
	 * recycled bitmap. If decoding returns null, m_promptBmp stays null and the prompt shows
	 * nothing. Corner rounding reads m_box, so InitData must have run first.
	 */
	public void SetPrompt(Object res)
	{
		m_prompt.setImageBitmap(null);

		if(m_promptBmp != null)
		{
			m_promptBmp.recycle();
			m_promptBmp = null;
		}

		Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(getContext(), res, 0, -1.0f, m_promptW, -1);
		if(temp != null)
		{
			// Scales to the prompt width and keeps the aspect ratio, clamping each side to at
			// least 1. For example, a 500x200 decode with m_promptW 623 gives scale 1.246 and h
			// 249.
			float scale = (float)m_promptW / (float)temp.getWidth();
			int w = m_promptW;
			if(w < 1)
			{
				w = 1;
			}
			int h = (int)((float)temp.getHeight() * scale);
			if(h < 1)
			{
				h = 1;
			}
			// The intermediate bitmaps are recycled as soon as the next step has produced its
			// copy, so only the rounded result is kept.
			Bitmap temp2 = MakeBmp.CreateFixBitmap(temp, w, h, 2, 0, Bitmap.Config.ARGB_8888);
			temp.recycle();

			m_promptBmp = ItemListV5.ToRoundBmpV2(temp2, m_box.def_img_round_size);
			temp2.recycle();
		}

		m_prompt.setImageBitmap(m_promptBmp);
	}

	/**
	 * Hiding also resets the bar to a flat color with wrap-content width, which removes the
	 * drawable and width set by updateProgress, so the next show starts empty.
	 */
	public void showProgress(boolean isShow){
		if(isShow){
			m_progressBottom.setVisibility(View.VISIBLE);
		}else{
			m_progressBar.setBackgroundColor(0x9932BEA0);
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
			m_progressBar.setLayoutParams(fl);

			m_progressBottom.setVisibility(View.GONE);
		}
	}

	/**
	 * Bar width is progress/max of m_promptW: 30 of 100 with m_promptW 623 gives 186. max must be
	 * positive. Each call creates a new rounded bitmap of that width for the background.
	 */
	public void updateProgress(int progress,int max){
		int width = (int) ((float)progress/max*m_promptW);
		Bitmap bm = ImageUtils.MakeColorRoundBmp(0x9932BEA0, width, ShareData.PxToDpi_xhdpi(130),10);
		BitmapDrawable bg = new BitmapDrawable(bm);
		m_progressBar.setBackgroundDrawable(bg);

		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
		m_progressBar.setLayoutParams(fl);
	}

	public void setUnlockIcon(boolean isShow){
		if(isShow){
			m_unlockIcon.setVisibility(View.VISIBLE);
		}else{
			m_unlockIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Dropping m_cb makes later button taps do nothing. The box's animation, focus and content are
	 * then cleared through its own ClearAll.
	 */
	public void ClearAll()
	{
		m_cb = null;

		if(m_box != null)
		{
			m_box.clearAnimation();
			m_box.clearFocus();
			m_box.ClearAll();
		}
	}
}
