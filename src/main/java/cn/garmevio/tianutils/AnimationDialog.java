/*
 * Plays the frames given to SetData_xhdpi in m_img. show starts at frame 0, and each frame posts
 * m_next after its m_duration milliseconds to move on to the next index. m_bmps stays parallel to
 * m_datas, index for index. m_index, which the click listener reads, is -1 while nothing plays.
 * Dismissing early cancels the pending step, so OnAnimationEnd is not called.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * A full-screen dialog that plays a list of pictures, each for its own time. After the last
 * one it closes itself and calls Callback.OnAnimationEnd.
 */
public class AnimationDialog extends FullScreenDlg
{
	public interface Callback
	{
		void OnAnimationEnd();

		// A click on a frame made clickable.
		void OnClick();
	}

	public static class AnimFrameData
	{
		public Object m_res;
		public int m_duration;
		public boolean m_clickable;

		public AnimFrameData(Object res, int duration, boolean clickable)
		{
			m_res = res;
			m_duration = duration;
			m_clickable = clickable;
		}
	}

	protected Activity m_activity;
	protected Callback m_cb;
	protected ImageView m_img;
	protected ArrayList<AnimFrameData> m_datas = new ArrayList<AnimFrameData>();
	protected ArrayList<Bitmap> m_bmps = new ArrayList<Bitmap>();
	protected int m_index = -1;
	protected Handler m_handler = new Handler(Looper.getMainLooper());
	/**
	 * A single shared Runnable, so removeCallbacks can find and cancel the pending step.
	 */
	protected Runnable m_next = new Runnable()
	{
		@Override
		public void run()
		{
			ShowFrame(m_index + 1);
		}
	};

	public AnimationDialog(Activity activity, Callback cb)
	{
		super(activity);
		m_activity = activity;
		m_cb = cb;
		m_img = new ImageView(activity);
		m_img.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clicks are ignored while m_index is -1 or the frame shown is not clickable.
				if(m_index >= 0 && m_index < m_datas.size() && m_datas.get(m_index).m_clickable && m_cb != null)
				{
					m_cb.OnClick();
				}
			}
		});
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		AddView(m_img, fl);
	}

	/**
	 * The frames, their pictures drawn for a 720 px wide screen and scaled to this one.
	 */
	public void SetData_xhdpi(ArrayList<AnimFrameData> datas)
	{
		// Old bitmaps are recycled first. The list is copied, so later changes to the caller's
		// list don't change the frames. A frame that fails to decode keeps a null bitmap and shows
		// nothing.
		ClearBmps();
		m_datas = new ArrayList<AnimFrameData>(datas);
		for(AnimFrameData data : m_datas)
		{
			m_bmps.add(MakeBmpV2.DecodeXHDpiResource(m_activity, data.m_res));
		}
	}

	public void SetGravity(int gravity)
	{
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams)m_img.getLayoutParams();
		fl.gravity = gravity;
		m_img.setLayoutParams(fl);
	}

	public void SetTopMargin(int margin)
	{
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams)m_img.getLayoutParams();
		fl.topMargin = margin;
		m_img.setLayoutParams(fl);
	}

	@Override
	public void show()
	{
		super.show();
		// Drops a step left from an earlier run, so calling show again restarts the sequence
		// instead of running two chains side by side.
		m_handler.removeCallbacks(m_next);
		ShowFrame(0);
	}

	@Override
	public void dismiss()
	{
		m_handler.removeCallbacks(m_next);
		m_index = -1;
		super.dismiss();
	}

	protected void ShowFrame(int index)
	{
		if(index >= m_datas.size())
		{
			// With 3 frames, ShowFrame(3) lands here. dismiss runs first, so no step is pending
			// and m_index is -1 when the callback runs.
			dismiss();
			if(m_cb != null)
			{
				m_cb.OnAnimationEnd();
			}
			return;
		}
		m_index = index;
		m_img.setImageBitmap(m_bmps.get(index));
		m_handler.postDelayed(m_next, m_datas.get(index).m_duration);
	}

	protected void ClearBmps()
	{
		// The bitmap is detached before recycling, so the view never draws a recycled bitmap.
		m_img.setImageBitmap(null);
		for(Bitmap bmp : m_bmps)
		{
			if(bmp != null) bmp.recycle();
		}
		m_bmps.clear();
	}
}
