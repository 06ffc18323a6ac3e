/*
 * Wraps a PatchStartLayout and turns its button ids into OK or cancel calls on mListener. The
 * listener is public and is read at click time, so it may be assigned after construction. The
 * layout holds this dialog in mDialog.
 */
package cn.garmevio.camerapatch;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The dialog that offers to start the camera patch: PatchStartLayout, whose buttons it passes on
 * to mListener.
 */
public class PatchStartDialog extends Dialog
{
    public OnDialogStartListener mListener = null;

    public PatchStartDialog(Context context)
    {
        super(context);
        PatchStartLayout content = new PatchStartLayout(context);
        content.mDialog = this;
        content.setOnClickListener(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Without a listener a click is dropped and the dialog is not closed here.
                if(mListener == null)
                {
                    return;
                }
                if(which == PatchStartLayout.ID_BTN_OK)
                {
                    mListener.onDialogOk();
                }
                else
                {
                    // Every id other than ID_BTN_OK reports cancel.
                    mListener.onDialogCancel();
                }
            }
        });
        setContentView(content);
    }

    public interface OnDialogStartListener
    {
        public void onDialogOk();
        public void onDialogCancel();
    }
}
