/*
 * Shows a PatchPreStartLayout as the content of a dialog sized from the screen width, and reports
 * the user's choice through an OnStartPreDialogListener. Every constructor runs the same
 * initialize, which builds the layout, gives it a back-reference to this dialog and installs a
 * cancel listener. Cancel, close and agree each notify the listener and then dismiss; disagree
 * only notifies and leaves the dialog open. Both cancel and dismiss drop the link between dialog
 * and layout before the platform call.
 */
package cn.garmevio.camerapatch;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.ShareData;

public class PatchPreStartDialog extends Dialog
{
    public PatchPreStartLayout mContentView;
    public OnStartPreDialogListener mListener = null;

    public PatchPreStartDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initialize(context);
    }

    public PatchPreStartDialog(Context context, int theme) {
        super(context, theme);
        initialize(context);
    }

    public PatchPreStartDialog(Context context) {
        super(context);
        initialize(context);
    }

    protected void initialize(Context context)
    {
        // realScale shrinks the dialog on narrow screens and is capped at 1, so it never grows it;
        // for example a width of 720 with m_resScale 2.5 gives 288 / 360 = 0.8, while 1080 with 3
        // gives exactly 1.
        float realScale = ShareData.m_screenWidth / ShareData.m_resScale / 360;
        if(realScale > 1f)
            realScale = 1f;
        // Both converted base sizes are multiplied by realScale, so at 0.8 the height becomes 0.8
        // of the converted 300.
        int dialog_w  = (int)(ShareData.PxToDpi_xhdpi(652) * realScale);
        int dialog_h  = (int)(ShareData.PxToDpi_xhdpi(300) * realScale);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dialog_w, dialog_h);
        mContentView = new PatchPreStartLayout(context);
        mContentView.mDialog = this;

        // A cancel from the Back key or a touch outside reports the same cancel as onClose, then
        // dismisses.
        OnCancelListener cancelListener = new OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(mListener != null)
                {
                    mListener.onMatchCancel();
                }
                dismiss();
            }
        };

        setOnCancelListener(cancelListener);
        setContentView(mContentView, lp);
    }

    public void setOnStartPreDialogListener(OnStartPreDialogListener listener)
    {
        mListener = listener;
    }

    public void onClose()
    {
        if(mListener != null)
        {
            mListener.onMatchCancel();
        }
        dismiss();
    }

    /**
     * Unlike the other two choices, this does not dismiss, so the dialog stays up while the
     * listener reacts.
     */
    public void onDisAgree()
    {
        if(mListener != null)
        {
            mListener.onMatchDisAgree();
        }
    }

    public void onAgree()
    {
        if(mListener != null)
        {
            mListener.onMatchAgree();
        }
        dismiss();
    }

    @Override
    public void cancel() {
        if(mContentView != null)
        {
            mContentView.mDialog = null;
            mContentView = null;
        }
        // References are cleared first, so when the cancel listener's dismiss runs it finds
        // mContentView null and only closes the window.
        super.cancel();
    }

    @Override
    public void dismiss() {
        if(mContentView != null)
        {
            mContentView.mDialog = null;
            mContentView = null;
        }
        super.dismiss();
    }

    public interface OnStartPreDialogListener
    {
        public void onMatchCancel();
        public void onMatchDisAgree();
        public void onMatchAgree();
    }
}
