/*
 * Wraps a PatchFinishLayout and turns its three button ids into calls on mListener. mListener is
 * public and is read only when a click arrives, so it can be set after construction. The layout
 * also gets a reference back to this dialog through mDialog.
 */
package cn.garmevio.camerapatch;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The dialog that ends the camera patch: PatchFinishLayout, whose buttons it passes on to
 * mListener.
 */
public class PatchFinishDialog extends Dialog
{
    public OnDialogFinishListener mListener = null;

    public PatchFinishDialog(Context context)
    {
        super(context);
        PatchFinishLayout content = new PatchFinishLayout(context);
        content.mDialog = this;
        content.setOnClickListener(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // With no listener set, a click does nothing here, and the dialog stays open.
                if(mListener == null)
                {
                    return;
                }
                if(which == PatchFinishLayout.ID_BTN_OK)
                {
                    mListener.onDialogOk();
                }
                else if(which == PatchFinishLayout.ID_BTN_SETTING)
                {
                    mListener.onDialogToSetting();
                }
                else
                {
                    // Any id other than OK and SETTING counts as cancel, so a new button in the
                    // layout reports onDialogCancel unless it gets its own branch.
                    mListener.onDialogCancel();
                }
            }
        });
        setContentView(content);
    }

    public interface OnDialogFinishListener
    {
        public void onDialogToSetting();
        public void onDialogOk();
        public void onDialogCancel();
    }
}
