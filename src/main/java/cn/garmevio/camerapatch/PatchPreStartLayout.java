/*
 * Builds the content of a dialog that asks whether the camera preview is oriented correctly: a
 * title at the top, an info line, and a horizontal row holding a disagree button followed by an
 * agree button. Margins and button images are scaled by realScale, which comes from the ShareData
 * screen width and is capped at 1, so the layout only ever shrinks. Button clicks go to a
 * DialogInterface.OnClickListener, with mDialog and the button's view ID as the which value. The
 * host must assign mDialog, as PatchPreStartDialog does, before the layout can dismiss it.
 */
package cn.garmevio.camerapatch;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import my.Share.ShareFrame;
import my.zaldeZo.ImageButton;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class PatchPreStartLayout extends RelativeLayout
{
    /**
     * PatchPreStartDialog's cancel and dismiss reset this to null, so it is null once that dialog
     * has closed.
     */
    public Dialog mDialog = null;
    public ProgressDialog mProgressDialog = null;
    private ImageButton mBtnMatchAgree;
    private ImageButton mBtnMatchDisAgree;
    private TextView mTxtTitle;
    private TextView mTxtInfo;
    private DialogInterface.OnClickListener mListener;

    /**
     * These IDs serve as RelativeLayout anchors, with ID_LAYOUT_BTN positioning the info line, and
     * the button IDs come back to the listener as which.
     */
    private static final int ID_DIALOG_TITLE = 133;
    private static final int ID_TXT_INFO = 134;

    private static final int ID_LAYOUT_BTN = 135;
    public static final int ID_BTN_CLOSE = 129;
    public static final int ID_BTN_AGRREE = 130;
    public static final int ID_BTN_DISAGREE = 131;

    private OnClickListener mOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if(mListener != null)
            {
                // The click is forwarded before any dismiss, so the listener still sees the open
                // dialog; with no listener set, a click neither reports nor dismisses.
                mListener.onClick(mDialog, view.getId());
                // Disagree keeps the dialog open. If the listener has already dismissed a
                // PatchPreStartDialog, its override has nulled mDialog, and this check skips a
                // second dismiss.
                if(mDialog != null && view.getId() != ID_BTN_DISAGREE)
                {
                    mDialog.dismiss();
                }
            }
        }
    };

    public void setOnClickListener(DialogInterface.OnClickListener l)
    {
        mListener = l;
    }

    public PatchPreStartLayout(Context context)
    {
        super(context);
        initialize(context);
    }

    public PatchPreStartLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    public PatchPreStartLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context);
    }

    protected void initialize(Context context)
    {
        setBackgroundResource(R.drawable.dialog_blessedit_bg);

        // This is the same scale the hosting dialog uses: 720 over an m_resScale of 2.5 gives 288
        // / 360 = 0.8, and each margin below is its converted 720P value times 0.8.
        float realScale = ShareData.m_screenWidth / ShareData.m_resScale / 360;
        if(realScale > 1f)
            realScale = 1f;
        LayoutParams lp = null;
        //标题
        {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_HORIZONTAL);
            lp.addRule(ALIGN_PARENT_TOP);
            lp.topMargin = (int)(Utils.getRealPixel_720P(38) * realScale);
            mTxtTitle = new TextView(context);
            mTxtTitle.setId(ID_DIALOG_TITLE);
            mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            mTxtTitle.setText("第一步，请保持手机竖直");
            mTxtTitle.setTextColor(0xff000000);
            addView(mTxtTitle, lp);
        }


        //内容
        {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_HORIZONTAL);
            // The info line hangs above the button row. RelativeLayout resolves the ABOVE rule at
            // layout time, so adding the row afterwards still places it correctly.
            lp.addRule(ABOVE, ID_LAYOUT_BTN);
            lp.bottomMargin = (int)(Utils.getRealPixel_720P(55) * realScale);
            mTxtInfo = new TextView(context);
            mTxtInfo.setId(ID_TXT_INFO);
            mTxtInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mTxtInfo.setText("现在看到的图像预览方向正确吗？");
            mTxtInfo.setTextColor(0xff7b7b7f);
            addView(mTxtInfo,lp);
        }


        LayoutParams btnLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        {
            btnLp.addRule(CENTER_HORIZONTAL);
            btnLp.addRule(ALIGN_PARENT_BOTTOM);
            // The row is the bottom anchor, so the info line's position depends on this margin
            // plus the buttons' height.
            btnLp.bottomMargin = (int)(Utils.getRealPixel_720P(36) * realScale);
            LinearLayout layoutBtns =  new LinearLayout(context);
            layoutBtns.setId(ID_LAYOUT_BTN);
            layoutBtns.setOrientation(LinearLayout.HORIZONTAL);
            addView(layoutBtns, btnLp);

            LinearLayout.LayoutParams btnLpLl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            {
                btnLpLl.weight = 1;

                //不对
                {
                    mBtnMatchDisAgree = new ImageButton(context);
                    // Because realScale is capped at 1, this branch means full scale and uses the
                    // drawables as they are. Smaller screens get bitmaps for the normal and
                    // pressed states, built by ShareFrame.makeResourceByScreenScale.
                    if(realScale >= 1f)
                    {
                        mBtnMatchDisAgree.setButtonImage(R.drawable.camera_patch_dialog_notright, R.drawable.camera_patch_dialog_notright_hover);
                    }
                    else
                    {
                        Bitmap bmpN = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.camera_patch_dialog_notright, ShareData.m_screenWidth, ShareData.m_resScale);
                        Bitmap bmpS = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.camera_patch_dialog_notright_hover, ShareData.m_screenWidth, ShareData.m_resScale);
                        mBtnMatchDisAgree.setButtonImage(bmpN, bmpS);
                    }
                    mBtnMatchDisAgree.setId(ID_BTN_DISAGREE);
                    mBtnMatchDisAgree.setOnClickListener(mOnClickListener);
                    layoutBtns.addView(mBtnMatchDisAgree, btnLpLl);
                }

                //对
                {
                    // Fresh params are needed because the disagree button still holds the first
                    // object; setting leftMargin on it would shift that button too.
                    btnLpLl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    btnLpLl.weight = 1;
                    btnLpLl.leftMargin = Utils.getRealPixel_720P(50);
                    mBtnMatchAgree = new ImageButton(context);
                    if(realScale >= 1f)
                    {
                        mBtnMatchAgree.setButtonImage(R.drawable.camera_patch_dialog_right, R.drawable.camera_patch_dialog_right_hover);
                    }
                    else
                    {
                        Bitmap bmpN = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.camera_patch_dialog_right, ShareData.m_screenWidth, ShareData.m_resScale);
                        Bitmap bmpS = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.camera_patch_dialog_right_hover, ShareData.m_screenWidth, ShareData.m_resScale);
                        mBtnMatchAgree.setButtonImage(bmpN, bmpS);
                    }
                    mBtnMatchAgree.setId(ID_BTN_AGRREE);
                    // Agree shares the listener but, unlike disagree, leads to a dismiss after the
                    // listener is called.
                    mBtnMatchAgree.setOnClickListener(mOnClickListener);
                    layoutBtns.addView(mBtnMatchAgree, btnLpLl);
                }
            }
        }
    }
}
