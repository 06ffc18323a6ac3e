/*
 * Shows a full-screen promotion dialog whose panel slides up over a fading-in translucent
 * background while its image cycles through five drawables. show() opens the dialog, starts both
 * animations and a timer that swaps the image every two seconds. A click on the background, the
 * join button or the arrow runs hide(), which reverses both animations and cancels the timer; the
 * background fade-out's end listener then dismisses the dialog. The overridden dismiss() reports
 * onCancel and stops the timer, so a join click is followed by onCancel once the fade ends.
 */
package cn.garmevio.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.SimpleTimer;

import my.zaldeZo.R;

public class PromotionMgr
{
	private Activity m_activity;
	private CallBack m_cb;
    private FullScreenDlg m_dialog;
    private ImageView m_bg;
    private RelativeLayout m_animFr;
    private ImageView m_img;
    private TextView m_join;
	private ImageView m_popDown;
	private SimpleTimer m_timer;
	/**
	 * Holds five drawable ids; m_curShow indexes into it and must stay within 0 to 4.
	 */
	private int[] m_ress;
	private int m_curShow = 0;
	public PromotionMgr(Activity activity, CallBack cb)

	{
		m_activity = activity;
		m_cb = cb;
		m_ress = new int[5];
		m_ress[0] = R.drawable.promotion_mgr_1;
		m_ress[1] = R.drawable.promotion_mgr_2;
		m_ress[2] = R.drawable.promotion_mgr_3;
		m_ress[3] = R.drawable.promotion_mgr_4;
		m_ress[4] = R.drawable.promotion_mgr_5;
		initUI();
	}

	private void initUI()
	{
		// Notifies the callback before the timer is cancelled and the dialog closes, so this also
		// runs when ClearAll() or the end of the fade-out dismisses it.
		m_dialog = new FullScreenDlg(m_activity, R.style.waitDialog)
		{
			@Override
			public void dismiss()
			{
				if(m_cb != null)
				{
					m_cb.onCancel();
				}
				if(m_timer != null)
				{
					m_timer.Cancel();
					m_timer = null;
				}
				super.dismiss();
			}
		};

		m_bg = new ImageView(m_activity);
		m_bg.setBackgroundColor(0xeeffffff);
		m_bg.setOnClickListener(m_clickListener);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		m_dialog.AddView(m_bg, fl);

		m_animFr = new RelativeLayout(m_activity);
		// The panel is 500 xhdpi units wide, and its height is the screen height minus the 288 top
		// margin, so it reaches the bottom of the screen.
		fl = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(500), ShareData.m_screenHeight - ShareData.PxToDpi_xhdpi(288));
		fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		fl.topMargin = ShareData.PxToDpi_xhdpi(288);
		m_animFr.setLayoutParams(fl);
		m_dialog.m_fr.addView(m_animFr);

		m_img = new ImageView(m_activity);
		// Ids 19 and 20 let the RelativeLayout BELOW rule place the join button directly under the
		// image.
		m_img.setId(19);
		m_img.setImageResource(m_ress[0]);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ShareData.PxToDpi_xhdpi(500), ShareData.PxToDpi_xhdpi(500));
		rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		m_img.setLayoutParams(rl);
		m_animFr.addView(m_img);

		m_join = new TextView(m_activity);
		m_join.setId(20);
		m_join.setOnClickListener(m_clickListener);
		m_join.setBackgroundResource(R.drawable.advanced_beautify_text_dlg_ok_btn);
		m_join.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		m_join.setTextColor(0xffffffff);
		m_join.setText("「毛玻璃」特效 马上试试");
		m_join.setGravity(Gravity.CENTER);
		rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(92));
		rl.addRule(RelativeLayout.BELOW, 19);
		m_join.setLayoutParams(rl);
		m_animFr.addView(m_join);

		m_popDown = new ImageView(m_activity);
		m_popDown.setOnClickListener(m_clickListener);
		m_popDown.setImageResource(R.drawable.homepage_vip_arrow_btn);
		rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.bottomMargin = ShareData.PxToDpi_xhdpi(102);
		m_popDown.setLayoutParams(rl);
		m_animFr.addView(m_popDown);
	}

	public void show()
	{
		this.m_curShow = 0;
		if(m_dialog != null)
		{
			m_dialog.show();
			doAnim(m_animFr, true);
		}
		doBgAnim(0.0f, 1.0f);
		
		// Each tick moves to the next image and wraps after the last: at index 4 it becomes 5,
		// which is above 4, so it resets to 0.
		m_timer = new SimpleTimer(2000, new SimpleTimer.TimerEventListener()
		{
			@Override
			public void OnTimer(int currentCount)
			{
				m_curShow ++;
				if(m_curShow > 4)
				{
					m_curShow = 0;
				}
				if(m_img != null)
				{
					m_img.setImageResource(m_ress[m_curShow]);
				}
			}
		});
		m_timer.Start();
	}
	
	public void hide()
	{
		// The dialog is not dismissed here; it closes when the background fade to 0 ends.
		doAnim(m_animFr, false);
		doBgAnim(1.0f, 0.0f);
		
		if(m_timer != null)
		{
			m_timer.Cancel();
			m_timer = null;
		}
	}
	
	public void setBg(Bitmap bmp)
	{
		if(bmp != null)
		{
			m_bg.setBackgroundDrawable(new BitmapDrawable(bmp));
			m_bg.invalidate();
		}
	}

	/**
	 * Dismissing first already cancels the timer through the overridden dismiss(); the check below
	 * then finds it null.
	 */
	public void ClearAll()
	{
		if(m_dialog != null)
		{
			m_dialog.dismiss();
		}
		
		if(m_timer != null)
		{
			m_timer.Cancel();
			m_timer = null;
		}
	}

	/**
	 * Shared by the background, the join button and the arrow. Only the join button records a
	 * statistic and calls onJoinClick, and every click then hides the panel.
	 */
	private View.OnClickListener m_clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == m_join)
			{
				TongJi2.AddCountById("1066828");
				if(m_cb != null)
				{
					m_cb.onJoinClick();
				}
			}
			hide();
		}
	};

    /**
     * Offsets are fractions of the view's own height. Opening moves from 1, one full height below,
     * to 0, its laid-out spot; closing does the reverse. fillAfter keeps the panel off screen
     * after closing until the dialog goes away.
     */
    private void doAnim(View view, boolean isOpen)
    {
		int start = 0;
		int end = 0;
        if(isOpen)
        {
			start = 1;
            end = 0;
        }
        else
        {
			start = 0;
            end = 1;
        }
        AnimationSet animSet = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, start, Animation.RELATIVE_TO_SELF, end);
        ta.setDuration(350);
        animSet.setFillEnabled(true);
        animSet.setFillAfter(true);
        animSet.addAnimation(ta);
        view.startAnimation(animSet);
    }
	
	/**
	 * end is final so the listener can read it. Only a fade ending at 0 dismisses the dialog, so
	 * the fade-in from show() leaves it open.
	 */
	private void doBgAnim(float start, final float end)
    {
        AnimationSet as = new AnimationSet(true);
        AlphaAnimation aa = new AlphaAnimation(start, end);
        aa.setDuration(350);
        as.addAnimation(aa);
		as.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation)
			{
			}

			public void onAnimationRepeat(Animation animation)
			{
			}

			public void onAnimationEnd(Animation animation)
			{
				if(m_dialog != null && end == 0.0f)
				{
					m_dialog.dismiss();
				}
			}
		});
        m_bg.startAnimation(as);
    }

	/**
	 * onCancel runs whenever the dialog is dismissed through dismiss(); onJoinClick runs only for
	 * the join button, before the panel hides.
	 */
	public interface CallBack
	{
		public void onCancel();

		public void onJoinClick();
	}

}
