/*
 * Shows a full-screen dialog holding one coupon image scaled to the screen width, and reports taps
 * on it through a CallBack. Every constructor stores the callback and the base context before
 * calling initDlg, which builds the image view and its touch handler. m_flag gates touches: the
 * first handled touch clears it. A tap in a small box near the top right calls onDlgCancel and
 * leaves touches off. Any other tap turns touches back on and calls onDlgTouch. setTouchable lets
 * callers reopen the gate.
 */
package cn.garmevio.ad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ShareData;

import my.zaldeZo.R;

public class MyHelpDlg extends FullScreenDlg {
    private Context m_context;
    private CallBack m_cb;
    /**
     * Starts true, so the first touch after creation is handled.
     */
    private boolean m_flag = true;

    public MyHelpDlg(Activity activity, int theme,CallBack cb) {
        super(activity, theme);
        m_cb = cb;
        // Resources for the bitmap are read through this context, and it must be set before
        // initDlg runs.
        this.m_context = activity.getBaseContext();
        initDlg();
    }

    public MyHelpDlg(Activity activity, CallBack cb) {
        super(activity, R.style.dialog);
        m_cb = cb;
        this.m_context = activity.getBaseContext();
        initDlg();
    }

    public MyHelpDlg(Activity activity, boolean cancelable,
                     DialogInterface.OnCancelListener cancelListener,CallBack cb) {
        super(activity, cancelable, cancelListener);
        m_cb = cb;
        this.m_context = activity.getBaseContext();
        initDlg();
    }

    public interface CallBack{
        void onDlgTouch();
        void onDlgCancel();
    }

    public  void setTouchable(boolean touch){
        m_flag = touch;
    }

    private void initDlg(){
        ImageView img = new ImageView(this.getContext());

        Resources res = m_context.getResources();//得到Resources对象
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.ad29_coupon);
        Matrix mt = new Matrix();
        // Scale factor fits the bitmap width to the screen; for example, a 1080 px screen and a
        // 540 px bitmap give s = 2.
        float s = ShareData.m_screenWidth/(float)bmp.getWidth();

        mt.setScale(s,s);

        img.setImageMatrix(mt);
        img.setImageBitmap(bmp);

        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        // Wrap-content size centred within the dialog's content.
        fl.gravity = Gravity.CENTER;


        AddView(img,fl);

        img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(m_flag){
                    m_flag = false;

                    // Reference box of 630 by 460 converted by PxToDpi_xhdpi; the event's X and Y
                    // are relative to the image view. If the conversion returned 630 and 460
                    // unchanged, the cancel region would be x 504 to 567 and y 0 to 55.2.
                    int h = ShareData.PxToDpi_xhdpi(460);
                    int w = ShareData.PxToDpi_xhdpi(630);

                    // tap in the top-right close area cancels, anywhere else counts as a touch
                    if(event.getX()>=0.8*w&&event.getX()<=0.9*w&&event.getY()>=0&&event.getY()<=0.12*h){
                        m_cb.onDlgCancel();
                    }else{
                        // Touches are re-enabled before the callback, so the callback can still
                        // turn them off through setTouchable.
                        setTouchable(true);
                        m_cb.onDlgTouch();
                    }
                }
                // Leaves the event unconsumed, so it continues to the view's own touch handling.
                return false;
            }
        });
    }

}
