/*
 * Dialog wrapping a PatchPicStartLayout, sized from the screen, that turns outcomes into
 * OnStartPicDialogListener calls. Cancelling, onClose and onAgree report to the listener and
 * dismiss; onDisAgree only reports. Cancel and dismiss also unlink the layout, after which
 * setPatchPicPath does nothing.
 */
package cn.garmevio.camerapatch;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.ShareData;

public class PatchPicStartDialog extends Dialog
{
	public PatchPicStartLayout mContentView;
	
	public OnStartPicDialogListener mListener = null;
	
	private DialogInterface.OnCancelListener mCancelListener;
	
	public PatchPicStartDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		// Kept because setOnCancelListener in initialize replaces the listener given to super, so
		// the replacement calls this one itself.
		mCancelListener = cancelListener;
		initialize(context);
	}

	public PatchPicStartDialog(Context context, int theme) {
		super(context, theme);
		initialize(context);
	}

	public PatchPicStartDialog(Context context) {
		super(context);
		initialize(context);
	}

	protected void initialize(Context context) {
		// Same scale as the layouts use, e.g. 540 / 2 / 360 = 0.75, capped at 1; the dialog
		// becomes 652 by 640 xhdpi units times that.
		float devicesScale = ShareData.m_screenWidth/ShareData.m_resScale;
		float scale = devicesScale/360.0f;
		if(scale > 1)
		{
			scale = 1f;
		}
		int dialog_w = (int)(ShareData.PxToDpi_xhdpi(652) * scale);
		int dialog_h = (int)(ShareData.PxToDpi_xhdpi(640) * scale);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dialog_w, dialog_h);
		mContentView = new PatchPicStartLayout(context);
		// Lets the layout's buttons pass this dialog to their listener and dismiss it.
		mContentView.mDialog = this;
		
		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				if(mListener != null)
				{
					mListener.onMatchCancel();
				}
				if(mCancelListener != null)
				{
					mCancelListener.onCancel(dialog);
				}
				// By now cancel() has already cleared mContentView, so this dismiss skips the
				// unlinking.
				PatchPicStartDialog.this.dismiss();
			}
		}
		);
		
		setContentView(mContentView, layoutParams);
	}
	
	public void setPatchPicPath(String strPath, int curDegree)
	{
		if(mContentView != null)
		{
			mContentView.setPicPath(strPath, curDegree);
		}
	}
	
	public void setOnStartPicDialogListener(OnStartPicDialogListener listener)
	{
		mListener = listener;
	}

	public void onClose()
	{
		if(mListener != null)
		{
			mListener.onMatchCancel();
		}
		this.dismiss();
	}
	
	public void onDisAgree()
	{
		if(mListener != null)
		{
			mListener.onMatchDisAgree();
		}
	}
	
	public void onAgree(int degree)
	{
		if(mListener != null)
		{
			mListener.onMatchAgree(degree);
		}
		this.dismiss();
	}
	
	/**
	 * Unlinks the layout before the base cancel, so a later setPatchPicPath is ignored.
	 */
	public void cancel() {
		if (mContentView != null) {
			mContentView.mDialog = null;
			mContentView = null;
		}
		super.cancel();
	}

	public void dismiss() {
		if (mContentView != null) {
			mContentView.mDialog = null;
			mContentView = null;
		}
		super.dismiss();
	}

	public interface OnStartPicDialogListener{
		public void onMatchCancel();
		public void onMatchDisAgree();
		public void onMatchAgree(int degree);
	};
}
