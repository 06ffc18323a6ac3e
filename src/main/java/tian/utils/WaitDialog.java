/*
 * Shows a full-screen dialog, styled with R.style.waitDialog unless another theme is passed, whose
 * only content is a ProgressBar centered in the window. Because it is not cancelable, the user
 * cannot close it with back, so the caller must dismiss it.
 */
package tian.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import my.zaldeZo.R;

/**
 * 等待框
 */
public class WaitDialog extends Dialog
{

    public WaitDialog(Context context)
    {
        super(context, R.style.waitDialog);
    }

    public WaitDialog(Context context, int theme)
    {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);// 设置背景图片透明度

        // Android requires window features to be requested before setContentView, so this call has
        // to come before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout fr = new FrameLayout(getContext());
        fr.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(fr);

        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER;
        ProgressBar wait = new ProgressBar(getContext());
        wait.setLayoutParams(fl);
        fr.addView(wait);
        // This turns off dismissal by the back key and by outside touches.
        setCancelable(false);
        super.onCreate(savedInstanceState);
    }
}
