/*
 * Builds a page with a caption bar across the top and, laid out below it, a content view supplied
 * by the caller. The bar holds a back button on the left, a manage button on the right and a
 * centred title. Pressing manage switches to manage mode: the title changes, the manage button is
 * hidden and the content view is told through setPage(true). onBack leaves manage mode first and
 * consumes the press; otherwise it notifies the cancel listener. The mode lives only in the manage
 * button's visibility.
 */
package cn.garmevio.ResV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.zaldeZo.IPage;
import my.zaldeZo.ImageButton;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

/**
 * Page with a caption bar over a ResMgrBaseViewV2: "download more", or, after the manage button,
 * "manage downloaded"; back returns from the manage mode first.
 */
public class ResMgrPageV2 extends RelativeLayout implements IPage
{
	public interface OnCancelListener
	{
		void onCancel();
	}

	private OnCancelListener mOnCancelListener;
	private ResMgrBaseViewV2 mContentView;
	private ImageButton mBackBtn;
	private ImageButton mMgrBtn;
	private TextView mTxTopBar;

	public ResMgrPageV2(Context context, ResMgrBaseViewV2 contentView)
	{
		super(context);
		mContentView = contentView;
		initialize(context);
	}

	protected void initialize(Context context)
	{
		RelativeLayout captionBar = new RelativeLayout(context);
		// Id 6 is what the BELOW rule for the content view refers to, so both must change together
		// or the content overlaps the bar.
		captionBar.setId(6);
		captionBar.setBackgroundResource(R.drawable.frame_topbar_bk);
		addView(captionBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		mBackBtn = new ImageButton(context);
		mBackBtn.setButtonImage(R.drawable.framework_back_btn_out, R.drawable.framework_back_btn_over);
		mBackBtn.setOnClickListener(mOnClickListener);
		captionBar.addView(mBackBtn, params);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// The margin is scaled from a 720-pixel-wide design, so it is 24 px on a 720-wide screen.
		params.rightMargin = Utils.getRealPixel_720P(24);
		mMgrBtn = new ImageButton(context);
		mMgrBtn.setButtonImage(R.drawable.frameupdate_managerbtn, R.drawable.frameupdate_managerbtn_over);
		mMgrBtn.setOnClickListener(mOnClickListener);
		captionBar.addView(mMgrBtn, params);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTxTopBar = new TextView(context);
		mTxTopBar.setText("下载更多");
		mTxTopBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		mTxTopBar.setTextColor(0xff8c8c8a);
		captionBar.addView(mTxTopBar, params);

		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The content fills everything left below the caption bar.
		params.addRule(RelativeLayout.BELOW, 6);
		addView(mContentView, params);
	}

	public void setOkListener(ResMgrBaseViewV2.OnOkListener l)
	{
		mContentView.setOnOkListener(l);
	}

	public void setOnCancelListener(OnCancelListener l)
	{
		mOnCancelListener = l;
	}

	public void checkUpdate(int[] filter)
	{
		// Without mounted external storage only a message box shows, and the content view is never
		// asked to check.
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			Utils.msgBox(getContext(), "未检测到SD卡,无法下载");
		}
		else
		{
			mContentView.checkUpdate(filter);
		}
	}

	/**
	 * Nothing else records the mode: onBack reads the manage button's visibility as the flag, so
	 * this is the one place to switch modes.
	 */
	private void setManage(boolean manage)
	{
		mTxTopBar.setText(manage ? "管理已下载" : "下载更多");
		mMgrBtn.setVisibility(manage ? GONE : VISIBLE);
		mContentView.setPage(manage);
	}

	private OnClickListener mOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Back goes through the Activity's back handling rather than calling onBack here, so
			// getContext() must be an Activity or the cast throws ClassCastException.
			if(v == mBackBtn)
			{
				((Activity)getContext()).onBackPressed();
			}
			else if(v == mMgrBtn)
			{
				setManage(true);
			}
		}
	};

	@Override
	public boolean onBack()
	{
		// A GONE manage button means manage mode; back returns to the download list, and true
		// consumes the press.
		if(mMgrBtn.getVisibility() == GONE)
		{
			setManage(false);
			return true;
		}
		// The cancel listener is optional and a null one is skipped; either way false is returned,
		// leaving the press unconsumed.
		if(mOnCancelListener != null)
		{
			mOnCancelListener.onCancel();
		}
		return false;
	}

	@Override
	public void onClose()
	{
	}

	/**
	 * These lifecycle and key hooks hold no state; each returns false and does nothing.
	 */
	@Override
	public boolean onStop()
	{
		return false;
	}

	@Override
	public boolean onPause()
	{
		return false;
	}

	@Override
	public boolean onDestroy()
	{
		return false;
	}

	@Override
	public boolean onStart()
	{
		return false;
	}

	@Override
	public boolean onResume()
	{
		return false;
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	@Override
	public void onRestore()
	{
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}
}
