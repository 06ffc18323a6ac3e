/*
 * Builds a full-screen page with a caption bar (back button, manage button, centered title) above
 * a supplied ResMgrBaseView, and passes listener setup, update checks and page switches on to that
 * view. The page has two modes, browse and manage, and the manage button's visibility doubles as
 * the mode flag. Clicking the manage button or calling setPage(true) enters manage mode, and
 * onBack leaves it. The back button defers to the hosting Activity, and onBack calls the cancel
 * listener when the page is already in browse mode. The remaining IPage hooks do nothing.
 */
package cn.garmevio.MaterialMgr;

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

public class ResMgrPage extends RelativeLayout implements IPage
{
	public interface OnCancelListener
	{
		void onCancel();
	}

	/**
	 * May stay null; onBack checks it before calling onCancel.
	 */
	private OnCancelListener mOnCancelListener;
	private ResMgrBaseView mContentView;
	private RelativeLayout mContainer;
	private ImageButton mBackBtn;
	private ImageButton mMgrBtn;
	private TextView mTxTopBar;

	/**
	 * The content view must be supplied here, because initialize places it below the caption bar
	 * and the forwarding methods call it directly.
	 */
	public ResMgrPage(Context context, ResMgrBaseView contentView)
	{
		super(context);
		mContentView = contentView;
		initialize(context);
	}

	protected void initialize(Context context)
	{
		//container
		mContainer = new RelativeLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(mContainer, params);

		//-------------
		//top
		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout captionBar = new RelativeLayout(getContext());
		mContainer.addView(captionBar, params);
		// The content view's BELOW rule points at this id 6, so the two values must change
		// together.
		captionBar.setId(6);
		captionBar.setBackgroundResource(R.drawable.frame_topbar_bk);
		//back
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		mBackBtn = new ImageButton(getContext());
		mBackBtn.setButtonImage(R.drawable.framework_back_btn_out, R.drawable.framework_back_btn_over);
		captionBar.addView(mBackBtn, params);
		// mOnClickListener is already set at this point, since field initializers run after
		// super(context) and before initialize is called.
		mBackBtn.setOnClickListener(mOnClickListener);
		//mgr
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = Utils.getRealPixel_720P(24);
		mMgrBtn = new ImageButton(getContext());
		captionBar.addView(mMgrBtn, params);
		mMgrBtn.setButtonImage(R.drawable.frameupdate_managerbtn, R.drawable.frameupdate_managerbtn_over);
		mMgrBtn.setOnClickListener(mOnClickListener);
		//title
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTxTopBar = new TextView(getContext());
		mTxTopBar.setText("下载更多");
		mTxTopBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		mTxTopBar.setTextColor(0xff8c8c8a);
		captionBar.addView(mTxTopBar, params);

		//content
		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, 6);
		mContainer.addView(mContentView, params);
	}

	//--------------------------------
	// method
	//--------------------------------
	public void setOkListener(ResMgrBaseView.OnOkListener l)
	{
		mContentView.setOnOkListener(l);
	}

	public void setOnCancelListener(OnCancelListener l)
	{
		mOnCancelListener = l;
	}

	/**
	 * Downloads need external storage, so the content view checks for updates only when the state
	 * is MEDIA_MOUNTED; otherwise a message box is shown and nothing else happens.
	 */
	public void checkUpdate(int[] filter)
	{
		String state = Environment.getExternalStorageState();
		if(!Environment.MEDIA_MOUNTED.equals(state))
		{
			Utils.msgBox(getContext(), "未检测到SD卡,无法下载");
		}
		else
		{
			mContentView.checkUpdate(filter);
		}
	}

	/**
	 * Switches the content view and sets the title and mMgrBtn visibility to match, since
	 * onBack reads the mode from them.
	 */
	public void setPage(boolean managePage)
	{
		mTxTopBar.setText(managePage ? "管理已下载" : "下载更多");
		mMgrBtn.setVisibility(managePage ? GONE : VISIBLE);
		mContentView.setPage(managePage);
	}

	//--------------------------------
	// listener
	//--------------------------------
	private OnClickListener mOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == mBackBtn)
			{
				// Assumes the page was created with an Activity context; any other Context makes
				// this cast throw ClassCastException.
				Activity act = (Activity)getContext();
				act.onBackPressed();
			}
			else if(v == mMgrBtn)
			{
				// Enters manage mode; hiding mMgrBtn is what onBack later reads as the mode flag.
				mTxTopBar.setText("管理已下载");
				mBackBtn.setButtonImage(R.drawable.framework_back_btn_out, R.drawable.framework_back_btn_over);
				mMgrBtn.setVisibility(GONE);
				mContentView.setPage(true);
			}
		}
	};

	//--------------------------------
	// override
	//--------------------------------
	@Override
	public boolean onBack()
	{
		boolean ret = false;

		// GONE means manage mode, so back returns to browse mode and returns true to report the
		// key as handled. In browse mode it notifies the cancel listener, if one is set, and
		// returns false.
		if(mMgrBtn.getVisibility() == GONE)
		{
			mTxTopBar.setText("下载更多");
			mBackBtn.setButtonImage(R.drawable.framework_back_btn_out, R.drawable.framework_back_btn_over);
			mMgrBtn.setVisibility(VISIBLE);
			mContentView.setPage(false);
			ret = true;
		}
		else
		{
			if(mOnCancelListener != null)
			{
				mOnCancelListener.onCancel();
			}
		}

		return ret;
	}

	@Override
	public void onClose()
	{

	}

	/**
	 * These lifecycle and key hooks have no behavior; each returns false.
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
