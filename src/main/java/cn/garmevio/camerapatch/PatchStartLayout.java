/*
 * Builds the content of an introductory dialog: a close button in the top-right corner, a centered
 * title, two stacked info lines, a hint line, a start button and a second button at the bottom.
 * The lower elements are chained upward from the bottom edge, with the bottom button anchoring the
 * start button, which in turn anchors the hint line. Margins are scaled by realScale, capped at 1,
 * and the buttons switch to screen-scaled bitmaps below full scale. Each button click is passed to
 * a DialogInterface.OnClickListener with mDialog and the view ID, and then the dialog is
 * dismissed.
 */
package cn.garmevio.camerapatch;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import my.Share.ShareFrame;
import my.zaldeZo.ImageButton;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class PatchStartLayout extends RelativeLayout
{
    /**
     * The host assigns this; when it is null, clicks are still reported but nothing is dismissed.
     */
    public Dialog mDialog = null;
    public ProgressDialog mProgressDialog = null;
    private ImageButton mBtnClose;
    private ImageButton mBtnOk;
    private ImageButton mBtnCancel;
    private TextView mTxtMore;
    private DialogInterface.OnClickListener mListener;

    /**
     * These are public so a listener can compare its which value against ID_BTN_CLOSE, ID_BTN_OK
     * and ID_BTN_CANCEL; the text IDs anchor the BELOW and ABOVE rules.
     */
    public static final int ID_DIALOG_TITLE = 123;
    public static final int ID_TEXT_INFO = 124;
    public static final int ID_TEXT_INFO1 = 125;
    public static final int ID_BTN_CLOSE = 119;
    public static final int ID_BTN_OK = 120;
    public static final int ID_BTN_CANCEL = 121;

    private OnClickListener mOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if(mListener != null)
            {
                // Unlike the pre-start layout, every button here, close included, dismisses the
                // dialog after the listener runs, but only when a listener is set.
                mListener.onClick(mDialog, view.getId());
                if(mDialog != null)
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

    public PatchStartLayout(Context context)
    {
        super(context);
        initialize(context);
    }

    public PatchStartLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    public PatchStartLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context);
    }

    protected void initialize(Context context)
    {
        setBackgroundResource(R.drawable.dialog_blessedit_bg);

        // For example, a screen width of 720 with m_resScale 2.5 gives 0.8, and 1080 with 3 gives
        // 1; any larger result is clamped to 1.
        float realScale = ShareData.m_screenWidth / ShareData.m_resScale / 360;
        if(realScale > 1f)
            realScale = 1f;
        LayoutParams lp = null;
        //关闭
        {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.addRule(ALIGN_PARENT_TOP);
            // The same drawable serves both the normal and pressed states, so the close button
            // shows no change when pressed. It is the only button built without the realScale
            // branch.
            mBtnClose = new ImageButton(context, R.drawable.camera_layout_top_btn_close, R.drawable.camera_layout_top_btn_close);
            mBtnClose.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mBtnClose.setId(ID_BTN_CLOSE);
            mBtnClose.setOnClickListener(mOnClickListener);
            addView(mBtnClose, lp);

        }

        //标题
        {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_HORIZONTAL);
            lp.addRule(ALIGN_PARENT_TOP);
            // Each margin is its converted 720P value times realScale, so at 0.8 the title sits
            // 0.8 of getRealPixel_720P(55) below the top.
            lp.topMargin = (int)(Utils.getRealPixel_720P(55) * realScale);
            TextView txtTitle = new TextView(context);
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            txtTitle.setId(ID_DIALOG_TITLE);
            txtTitle.setText("拍照方向修正工具");
            txtTitle.setTextColor(0xff000000);
            addView(txtTitle, lp);
        }

        //内容
        {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The two info lines chain under the title: the first sits BELOW the title ID and the
            // second BELOW the first, which is why each gets an ID.
            lp.addRule(BELOW, ID_DIALOG_TITLE);
            lp.addRule(CENTER_HORIZONTAL);
            lp.topMargin = (int)(Utils.getRealPixel_720P(45) * realScale);
            TextView txtInfo = new TextView(context);
            txtInfo.setText("如果你遇到拍照方向总是");
            txtInfo.setId(ID_TEXT_INFO);
            txtInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            txtInfo.setTextColor(0xff7b7b7f);
            addView(txtInfo,lp);

            LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp1.addRule(BELOW, ID_TEXT_INFO);
            lp1.addRule(CENTER_HORIZONTAL);
            TextView txtInfo1 = new TextView(context);
            txtInfo1.setId(ID_TEXT_INFO1);
            txtInfo1.setText("不对的问题，此向导可帮助解决。");
            txtInfo1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            txtInfo1.setTextColor(0xff7b7b7f);
            addView(txtInfo1,lp1);
        }

        //(也可以在"设置"进入)
        {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_HORIZONTAL);
            // The hint sits above the start button, so it moves whenever that button, or the
            // bottom button beneath it, changes height or margin.
            lp.addRule(ABOVE, ID_BTN_OK);
            lp.addRule(ABOVE, ID_BTN_OK);
            lp.bottomMargin = (int)(Utils.getRealPixel_720P(77) * realScale);
            mTxtMore = new TextView(context);
            mTxtMore.setText("(也可以在\"设置\"进入)");
            mTxtMore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mTxtMore.setTextColor(0xff7b7b7f);
            mTxtMore.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(mTxtMore,lp);
        }

        //开始修正
        {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_HORIZONTAL);
            // The start button is anchored to the bottom button rather than to the parent, so it
            // sits getRealPixel_720P(50) times realScale above it.
            lp.addRule(ABOVE, ID_BTN_CANCEL);
            lp.bottomMargin = (int)(Utils.getRealPixel_720P(50) * realScale);
            mBtnOk = new ImageButton(context);
            // realScale is at most 1, so this branch means full scale and uses the drawables
            // directly; below that, both states are bitmaps from
            // ShareFrame.makeResourceByScreenScale.
            if(realScale >= 1f)
            {
                mBtnOk.setButtonImage(R.drawable.camera_patch_dialog_startpatch, R.drawable.camera_patch_dialog_startpatch_hover);
            }
            else
            {
                Bitmap bmpN = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.camera_patch_dialog_startpatch, ShareData.m_screenWidth, ShareData.m_resScale);
                Bitmap bmpS = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.camera_patch_dialog_startpatch_hover, ShareData.m_screenWidth, ShareData.m_resScale);
                mBtnOk.setButtonImage(bmpN, bmpS);
            }
            mBtnOk.setId(ID_BTN_OK);
            mBtnOk.setOnClickListener(mOnClickListener);
            addView(mBtnOk, lp);
        }

        //看了
        {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_HORIZONTAL);
            // The bottom button is the base of the vertical chain; the start button and the hint
            // line are both positioned from it.
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = (int)(Utils.getRealPixel_720P(58) * realScale);
            mBtnCancel = new ImageButton(context);
            if(realScale >= 1f)
            {
                mBtnCancel.setButtonImage(R.drawable.camera_patch_dialog_isee, R.drawable.camera_patch_dialog_isee_hover);
            }
            else
            {
                Bitmap bmpN = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.camera_patch_dialog_isee, ShareData.m_screenWidth, ShareData.m_resScale);
                Bitmap bmpS = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.camera_patch_dialog_isee_hover, ShareData.m_screenWidth, ShareData.m_resScale);
                mBtnCancel.setButtonImage(bmpN, bmpS);
            }
            mBtnCancel.setId(ID_BTN_CANCEL);
            mBtnCancel.setOnClickListener(mOnClickListener);
            addView(mBtnCancel, lp);
        }
    }
}
