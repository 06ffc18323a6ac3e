/*
 * Displays a photo that can be zoomed and panned with two fingers and edited locally by a drag
 * stroke (mode 1), a rotatable circular range with two push buttons (mode 2) or a tap (mode 3).
 * Each gesture becomes an Operating item holding the current bitmap and coordinates normalized to
 * the displayed image. The item is queued for a background thread that runs the matching filter
 * call. Results return through a Handler on the Looper of the thread that called SetImage, which
 * records the edit in a cached undo list and then swaps the shown bitmap. Revoke and Redo move an
 * Operand index through that list; Clean stops the worker.
 */
package my.Melraro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.image.filter;
import cn.garmevio.tianutils.ShareData;

import java.io.File;
import java.util.ArrayList;

import my.zaldeZo.R;
import my.zaldeZo.Utils;

import tian.utils.WaitAnimDialog;

public class LiquefyView2 extends View
{
    /**
     * Callbacks the hosting screen implements to mirror this view's state in its own widgets;
     * every call site in this view checks for a null listener first, except the pinch branch of
     * dispatchTouchEvent.
     */
    public interface LiquefyViewListener
    {
        /**
         * Receives the redo flag first and the revoke flag second, after each recorded edit,
         * Revoke or Redo.
         */
        public void setRedoRevokeEnable(boolean s1, boolean s2);
        /**
         * Receives the magnifier bitmap and whether it belongs on the left; a null bitmap is sent
         * when a touch ends or a pinch starts, so the host can hide it.
         */
        public void returnWindowBitmap(Bitmap bmp, boolean Left);
        public void touchDown();
        public void touchUp();
        /**
         * Called with true before long work (image setup, Revoke, Redo) and with false once it has
         * finished.
         */
        public void setLoadingDialogStatus(boolean bShow);
        /**
         * Driven from the mode (14 or 15) of the first item in the record that becomes current
         * after Revoke or Redo.
         */
        public void setAutoAcneSwitch(boolean s);
    }

    /**
     * Magnifier placement chosen by updataWindow; only WINDOW_RIGHT makes the listener receive
     * left == false.
     */
    public static final int WINDOW_NO = 0;
    public static final int WINDOW_LEFT = 1;
    public static final int WINDOW_RIGHT = 2;

    /**
     * Message codes for MainHandler; the worker sends ADD_RECORD before UPDATA_BMP for the same
     * result, and the handler runs them in that order.
     */
    private static final int UPDATA_BMP = 0;
    private static final int ADD_RECORD = 1;

    /**
     * Last path segment of the cache folder that deleteCache removes under external storage.
     */
    private final String FOLDER = "/melraro/";

    private LiquefyViewListener listener;

    private Handler m_handler;

    /**
     * Volatile because the queue thread reads it in its loop condition; Clean sets it false to end
     * that loop and to make MainHandler ignore late results.
     */
    private volatile boolean view_run = true;
    /**
     * Set on ACTION_UP when an edit has been queued, so every touch is ignored until Refresh or
     * the null-result path clears it.
     */
    private boolean touchLock = false;

    /**
     * Guards swaps of m_thumb between Refresh, Redo's loader thread and getBitmap.
     */
    private Object THREAD_LOCK = new Object();

    /**
     * The edited working bitmap that is drawn and fed into each new Operating item; it is replaced
     * by each filter result.
     */
    private Bitmap m_thumb;
    /**
     * The untouched input bitmap; it is drawn while show_org is true and copied when Revoke
     * reaches zero operations.
     */
    private Bitmap org_thumb;

    /**
     * Undo history; the entries at index 0 to Operand - 1 are the applied edits, and later entries
     * can be reapplied by Redo.
     */
    private ArrayList<Record> all_record;
    /**
     * Items collected for the gesture in progress; it is recreated on each ACTION_DOWN that starts
     * an edit and is handed to a Record by AllRecord_Add.
     */
    private ArrayList<Operating> itemGroup;

    /**
     * Brush or range radius in screen pixels; onDraw scales it differently per mode, and it is
     * divided by thumb_scale before it reaches the filter.
     */
    private int radius = 0;
    /**
     * Thin-body radius derived from the slider value; it is stored apart from radius because the
     * filter takes it as a float that is scaled by org_scale / thumb_scale.
     */
    private float thin_radius = 1.0f;
    /**
     * Raw slider value for blemish removal, converted to an image-relative radius when the tap is
     * queued.
     */
    private float acne_radius = 1.0f;
    private int strength = 0;

    private float angle = 0.0f;

    /**
     * True until the first point of a stroke or pan is captured; the first DOWN or MOVE stores
     * orgX/orgY (or RefX/RefY in mode 0) and clears it.
     */
    private boolean ClickFirst = true;
    private float touchX = 0;
    private float touchY = 0;
    /**
     * Screen point where a mode 1 stroke began; onDraw draws the arrow from here to the finger.
     */
    private float orgX = 0;
    private float orgY = 0;

    /**
     * Reciprocal of the displayed image size in pixels; multiplying a screen offset from the image
     * edge by it gives a 0..1 coordinate for the filter.
     */
    private float ScaleW = 1.0f;
    private float ScaleH = 1.0f;

    /**
     * Left and top margin of the scaled image when centered in the layout; dispatchTouchEvent uses
     * it to decide whether a touch is on the picture.
     */
    private float gasX = 0;
    private float gasY = 0;

    private int LayoutW = 0;
    private int LayoutH = 0;

    /**
     * Top-left of the unscaled bitmap in view space; onDraw scales around this rectangle's center,
     * so the shown left edge is PicX - PicW * (thumb_scale - 1) / 2.
     */
    private float PicX = 0;
    private float PicY = 0;
    private float PicW = 0;
    private float PicH = 0;

    /**
     * Finger position from the previous event; MOVE handlers add the difference to PicX/PicY or
     * RangeX/RangeY.
     */
    private float RefX = 0;
    private float RefY = 0;
    /**
     * Finger spacing when the current pinch began; later spacings are divided by it.
     */
    private float mPreOffset = 0;

    /**
     * Current display scale of the bitmap; it starts at org_scale and is clamped to org_scale..5 *
     * org_scale when a pinch ends.
     */
    private float thumb_scale = 1.0f;
    /**
     * thumb_scale captured when a pinch begins, so the new scale is ref_scale times the spacing
     * ratio rather than compounding each move.
     */
    private float ref_scale = 1.0f;
    /**
     * Scale that fits the whole bitmap in the layout; it is the zoom floor and the reference for
     * the thin-body radius.
     */
    private float org_scale = 1.0f;

    /**
     * Screen centers of the two push buttons placed on opposite sides of the range; ChangePoint
     * recomputes them.
     */
    private PointF Button1 = null;
    private PointF Button2 = null;

    private PointF Button_Rotate = null;

    /**
     * Step length in screen pixels for one button press in mode 2; it is kept at half of radius.
     */
    private int path_l = 0;
    /**
     * End of the last liquefy push; the next press continues from here. It is reset to 0 whenever
     * the range moves or rotates.
     */
    private float pathX = 0;
    private float pathY = 0;
    /**
     * True when the next push must start from the range center instead of pathX/pathY.
     */
    private boolean fixedFirst = true;

    private Bitmap rotate_btn;
    private Bitmap Range;
    private Bitmap path_btn1;
    private Bitmap path_btn1_press;
    private Bitmap path_btn2;
    private Bitmap path_btn2_press;

    /**
     * Set when a mode 2 press lands inside the range box on the picture, so MOVE drags the range.
     */
    private boolean RangeMove = false;
    private float RangeX = 0;
    private float RangeY = 0;
    /**
     * Scale applied to the Range bitmap; its drawn diameter is Range.getWidth() * RangeScale.
     */
    private float RangeScale = 1.0f;

    /**
     * True while the rotate button is held; MOVE then rotates and resizes the range, and onDraw
     * hides the rotate button.
     */
    private boolean fixedRotate = false;
    /**
     * Finger angle and range angle, range scale and finger distance captured when a rotate drag
     * starts; RotationAndZoom applies changes relative to them.
     */
    private float m_beta = 0;
    private float m_oldDegree = 0;
    private float m_oldScale = 1.0f;
    private float m_delta = 0;

    /**
     * Density factor from ShareData; it sizes button hit boxes, the button gap and the magnifier
     * border.
     */
    private float Screen_Scale;
    /**
     * Gap in screen pixels between the range edge and the button centers.
     */
    private float Button_Distance;

    /**
     * True while an overlay (brush circle, arrow, range controls) should be drawn and the
     * magnifier refreshed.
     */
    private boolean onClick = false;
    /**
     * True while an edit is queued or an undo step is loading; most gesture handlers and
     * Revoke/Redo refuse to start while it is set.
     */
    private boolean onAction = false;
    // 0: two-finger pan/zoom, 1: manual thin body, 2: liquefy range, 3: remove blemish
    private int mode = 0;
    /**
     * Edit mode saved when a second finger switches to mode 0; it is restored when the last finger
     * lifts.
     */
    private int org_mode = 0;

    /**
     * True until the first two-finger move of a pinch records its reference spacing, scale and
     * center.
     */
    private boolean scaleFirst = true;
    private boolean doubleClick = false;

    /**
     * Work queue drained by the thread started in startQueue; replacing or nulling it makes that
     * thread's loop exit.
     */
    private volatile Queue m_queue;
    private WaitAnimDialog dialog;

    /**
     * True while a slider drags the radius; the preview circle then sits at the layout center and
     * mode 1 draws no arrow.
     */
    private boolean setRadiusBySeekbar = false;

    /**
     * Number of records currently applied; record Operand - 1 holds the bitmap now shown.
     */
    private int Operand = 0;
    /**
     * Highest Operand reached; Revoke will not go more than 10 steps below it.
     */
    private int max_Operand = 0;
    private boolean redo_enable = false;
    private boolean revoke_enable = false;

    /**
     * 显示原始图片
     */
    private boolean show_org = false;

    /**
     * Reused magnifier bitmap, win_len pixels square, that makeWindowBmp fills and passes to the
     * listener.
     */
    private Bitmap win_bmp;
    /**
     * Magnifier side, a third of the layout width.
     */
    private int win_len;
    private int win_position = 0;
    private boolean showWinBmp;

    /**
     * Pinch center from the previous move; each move pans PicX/PicY by the change of this center.
     */
    private float double_refX = 0;
    private float double_refY = 0;

    private float double_centerX = 0;
    private float double_centerY = 0;

    private boolean isPath1Press = false;
    private boolean isPath2Press = false;

    public void setLiquefyViewListener(LiquefyViewListener l)
    {
        listener = l;
    }

    public LiquefyView2(Context context)
    {
        super(context);
    }

    /**
     * Starting point: rejects null or recycled input, sets layout size, a new queue, handler and
     * empty history, clears old cache files, fits the image and starts the worker. It must be
     * called on a thread with a Looper because the handler binds to Looper.myLooper().
     */
    public void SetImage(Bitmap bmp, int w, int h)
    {
        if(bmp == null || bmp.isRecycled())
        {
            return;
        }

        onAction = true;

        if(listener != null)
        {
            listener.setLoadingDialogStatus(true);
        }

        LayoutW = w;
        LayoutH = h;

        // Read once here, so the button gap and hit boxes keep this density for the life of the
        // image.
        Screen_Scale = ShareData.m_resScale;

        view_run = true;
        // A fresh Queue makes any worker from an earlier SetImage stop, since its loop checks
        // queue == m_queue.
        m_queue = new Queue();

        m_handler = new MainHandler(Looper.myLooper());

        all_record = new ArrayList<Record>();

        win_len = LayoutW / 3;

        // Cache files left from an earlier session are removed before new records can be written.
        this.deleteCache();

        mode = 1;
        angle = 0.0f;
        ClickFirst = true;

        Button_Distance = 25.0f * Screen_Scale;

        redo_enable = false;
        revoke_enable = false;

        this.org_thumb = bmp;

        PicW = (float)org_thumb.getWidth();
        PicH = (float)org_thumb.getHeight();

        // Fit scale is the smaller ratio; a 720x1280 layout with a 1440x1920 image gives 0.5 and
        // 0.667, so org_scale is 0.5 and the image fills the width.
        float temp1 = (LayoutW) / PicW;
        float temp2 = (LayoutH) / PicH;

        org_scale = (temp1 <= temp2) ? temp1 : temp2;

        thumb_scale = org_scale;

        // With that example the scaled image is 720x960, so gasX is 0 and gasY is 160.
        gasX = (LayoutW - (PicW * thumb_scale)) / 2;
        gasY = (LayoutH - (PicH * thumb_scale)) / 2;

        // Centering the unscaled rectangle also centers the scaled one, because onDraw scales
        // around its center: PicX = -360, and -360 - 1440 * (0.5 - 1) / 2 = 0.
        PicX = (LayoutW - PicW) / 2;
        PicY = (LayoutH - PicH) / 2;

        // In the example ScaleW is 1 / 720, so a touch at x = 360 maps to 0.5.
        ScaleW = 1.0f / (PicW * thumb_scale);
        ScaleH = 1.0f / (PicH * thumb_scale);

        // The original is shown until the working copy exists, then show_org goes back to false.
        show_org = true;

        this.invalidate(0, 0, LayoutW, LayoutH);

        if(org_thumb != null)
        {
            rotate_btn = BitmapFactory.decodeResource(getResources(), R.drawable.melraro_view_rotate_out);
            Range = BitmapFactory.decodeResource(getResources(), R.drawable.melraro_view_range);
            path_btn1 = BitmapFactory.decodeResource(getResources(), R.drawable.melraro_view_path_out);
            path_btn1_press = BitmapFactory.decodeResource(getResources(), R.drawable.melraro_view_path_on);
            path_btn2 = BitmapFactory.decodeResource(getResources(), R.drawable.melraro_view_path_out);
            path_btn2_press = BitmapFactory.decodeResource(getResources(), R.drawable.melraro_view_path_on);

            // RGB_565 is enough because the magnifier is drawn opaque with no alpha.
            win_bmp = Bitmap.createBitmap(win_len, win_len, Bitmap.Config.RGB_565);
            showWinBmp = true;

            // A mutable ARGB copy keeps edits away from org_thumb, which Revoke still needs.
            m_thumb = org_thumb.copy(Bitmap.Config.ARGB_8888, true);

            show_org = false;

            this.postInvalidate(0, 0, LayoutW, LayoutH);

            // The worker starts only after m_thumb and the handler are set, since both are read by
            // queued items and results.
            startQueue();

            onAction = false;

            if(listener != null)
            {
                listener.setLoadingDialogStatus(false);
            }
        }
    }

    /**
     * Starts one background thread per queue; it copies each item's bitmap, runs the filter chosen
     * by item mode (10 thin body, 11 blemish, 16 liquefy) and posts the result to m_handler,
     * sleeping 100 ms while GetItem returns null.
     */
    private void startQueue()
    {
        final Queue queue = m_queue;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The local copy of the queue lets a later SetImage or Clean end this thread by
                // replacing or nulling m_queue.
                while(view_run && queue == m_queue)
                {
                    final Operating temp = queue.GetItem();

                    if(temp != null)
                    {
                        // The filter works on a mutable copy, so m_thumb can still be drawn while
                        // the edit runs; modes other than 10, 11 and 16 pass the copy through
                        // unchanged.
                        Bitmap bmp = temp.m_bmp.copy(Bitmap.Config.ARGB_8888, true);

                        switch(temp.mode)
                        {
                            case 10:
                                bmp = filter.manualThinBody(bmp, temp.radius2, temp.x1, temp.y1, temp.x2, temp.y2);
                                break;
                            case 11:
                                bmp = filter.remove_blemish(bmp, temp.x1, temp.y1, temp.radius2);
                                break;
                            case 16:
                                bmp = filter.liquefy(bmp, temp.radius, temp.x1, temp.y1, temp.x2, temp.y2, temp.strength);
                                break;
                        }

                        if(bmp == null) {
                            // The edit is dropped and the view is unlocked so the next touch is
                            // accepted.
                            System.out.println("美形界面：底层返回的图片为空");
                            m_handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    onAction = false;
                                    touchLock = false;

                                    if(dialog != null && dialog.isShowing())
                                    {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                }
                            });
                            continue;
                        }

                        // The item now holds the result instead of its input; AllRecord_Add later
                        // saves this bitmap to the cache file of the record.
                        temp.m_bmp = null;
                        System.gc();
                        temp.m_bmp = bmp;

                        Message msg = m_handler.obtainMessage();
                        // Items of mode 12 or 13 skip recording and only refresh the display; all
                        // others are recorded first so the history exists before Refresh shows the
                        // result.
                        if(temp.mode != 12 && temp.mode != 13)
                        {
                            msg.what = ADD_RECORD;
                            msg.obj = temp;

                            m_handler.sendMessage(msg);
                        }

                        msg = m_handler.obtainMessage();
                        msg.what = UPDATA_BMP;
                        msg.obj = bmp;

                        m_handler.sendMessage(msg);
                    }
                    else
                    {
                        // Polling interval while the queue is empty; an interrupt only prints the
                        // stack trace and the loop keeps running.
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the handler thread: under THREAD_LOCK it recycles the previous m_thumb, shows the
     * new bitmap and ends the pending edit by clearing onAction and touchLock and closing the wait
     * dialog. Null or recycled input is ignored, leaving touches locked.
     */
    public void Refresh(Bitmap bmp)
    {
        if(bmp != null && !bmp.isRecycled())
        {
            synchronized (THREAD_LOCK)
            {
                if(m_thumb != null && !m_thumb.isRecycled())
                {
                    // The old bitmap can be recycled because the worker copied it before filtering
                    // and the record holds its own cache file.
                    m_thumb.recycle();
                    m_thumb = null;
                    System.gc();
                }

                this.m_thumb = bmp;
                this.invalidate(0, 0, LayoutW, LayoutH);
                onAction = false;

                touchLock = false;

                if(dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }
    }

    /**
     * Draws the bitmap with the same translate-then-scale-about-center mapping that
     * dispatchTouchEvent inverts, then, while onClick is set, the overlay of the current mode. Any
     * exception is printed and the frame is left as drawn so far.
     */
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        try
        {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xff2effd2);
            paint.setStrokeWidth(2 * Utils.sDensity);

            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            // Translate to PicX/PicY, then scale around the unscaled center, so both zoom and pan
            // are carried by PicX, PicY and thumb_scale.
            Matrix matrix = new Matrix();
            matrix.postTranslate(PicX, PicY);
            matrix.postScale(thumb_scale, thumb_scale, PicX + PicW / 2, PicY + PicH / 2);

            if(show_org)
            {
                if(org_thumb != null && !org_thumb.isRecycled())
                {
                    canvas.drawBitmap(org_thumb, matrix, null);
                }
            }
            else
            {
                if(m_thumb != null && !m_thumb.isRecycled())
                {
                    canvas.drawBitmap(m_thumb, matrix, null);
                }
            }

            // Overlays appear only while onClick is set: range controls in mode 2, a screen-radius
            // circle and magnifier in mode 3, a brush with an arrow in mode 1, and a scaled circle
            // plus magnifier otherwise.
            if(onClick)
            {
                if(mode == 2)
                {
                    if(Range != null && path_btn1 != null && path_btn2 != null && rotate_btn != null)
                    {
                        // The Range bitmap is centered on RangeX/RangeY, scaled to the current
                        // diameter and rotated by angle, all about the range center.
                        Matrix Range_m = new Matrix();
                        Range_m.postTranslate(RangeX - Range.getWidth() / 2.0f, RangeY - Range.getHeight() / 2.0f);
                        Range_m.postScale(RangeScale, RangeScale, RangeX, RangeY);
                        Range_m.postRotate(angle, RangeX, RangeY);

                        if(Range != null && !Range.isRecycled())
                        {
                            canvas.drawBitmap(Range, Range_m, null);
                        }

                        Matrix button1_m = new Matrix();
                        button1_m.postTranslate(Button1.x - path_btn1.getWidth() / 2.0f, Button1.y - path_btn1.getHeight() / 2.0f);
                        button1_m.postRotate(angle, Button1.x, Button1.y);

                        if(isPath1Press)
                        {
                            if(path_btn1_press != null && !path_btn1_press.isRecycled())
                            {
                                canvas.drawBitmap(path_btn1_press, button1_m, null);
                            }
                        }
                        else
                        {
                            if(path_btn1 != null && !path_btn1.isRecycled())
                            {
                                canvas.drawBitmap(path_btn1, button1_m, null);
                            }
                        }


                        // Button2 faces the opposite way, so its icon is rotated an extra 180
                        // degrees.
                        Matrix button2_m = new Matrix();
                        button2_m.postTranslate(Button2.x - path_btn2.getWidth() / 2.0f, Button2.y - path_btn2.getHeight() / 2.0f);
                        button2_m.postRotate(angle + 180, Button2.x, Button2.y);

                        if(isPath2Press)
                        {
                            if(path_btn2_press != null && !path_btn2_press.isRecycled())
                            {
                                canvas.drawBitmap(path_btn2_press, button2_m, null);
                            }
                        }
                        else
                        {
                            if(path_btn2 != null && !path_btn2.isRecycled())
                            {
                                canvas.drawBitmap(path_btn2, button2_m, null);
                            }
                        }

                        // The rotate button is hidden while it is being dragged.
                        if(!fixedRotate)
                        {
                            Matrix RotateBtn_m = new Matrix();
                            RotateBtn_m.postTranslate(Button_Rotate.x - rotate_btn.getWidth() / 2.0f, Button_Rotate.y - rotate_btn.getHeight() / 2.0f);

                            if(rotate_btn != null && !rotate_btn.isRecycled())
                            {
                                canvas.drawBitmap(rotate_btn, RotateBtn_m, null);
                            }
                        }
                    }
                }
                else if(mode == 3)
                {
                    // In mode 3 radius is already in screen pixels, so the circle is drawn
                    // unscaled.
                    canvas.drawCircle(touchX, touchY, radius, paint);

                    if(showWinBmp)
                    {
                        if(win_bmp != null && !win_bmp.isRecycled())
                        {
                            this.makeWindowBmp(paint);
                        }
                    }
                }
                else
                {
                    if(mode == 1)
                    {
                        // The mode 1 brush is drawn at radius * Screen_Scale / 2 around the finger
                        // and, unless the slider is previewing, around the stroke start as well.
                        canvas.drawCircle(touchX, touchY, radius * Screen_Scale / 2, paint);

                        if(!setRadiusBySeekbar)
                        {
                            canvas.drawCircle(orgX, orgY, radius * Screen_Scale / 2, paint);

                            canvas.drawLine(orgX, orgY, touchX, touchY, paint);

                            // The arrowhead legs are 30 degrees either side of the stroke
                            // direction, wrapped back into 0..360; for example 350 gives 20 and
                            // 320.
                            float angle = Tools.calculateRotateAngle(orgX, orgY, touchX, touchY);

                            float angle1 = angle + 30;
                            if(angle1 > 360)
                            {
                                angle1 -= 360;
                            }
                            else if(angle1 < 0)
                            {
                                angle1 += 360;
                            }

                            float angle2 = angle - 30;
                            if(angle2 > 360)
                            {
                                angle2 -= 360;
                            }
                            else if(angle2 < 0)
                            {
                                angle2 += 360;
                            }

                            // Each leg runs 24 density-independent units from the fingertip.
                            PointF arrow1 = Tools.RotateBtnPoint(touchX, touchY, angle1, Utils.getRealPixel(24));
                            PointF arrow2 = Tools.RotateBtnPoint(touchX, touchY, angle2, Utils.getRealPixel(24));

                            canvas.drawLine(touchX, touchY, arrow1.x, arrow1.y, paint);
                            canvas.drawLine(touchX, touchY, arrow2.x, arrow2.y, paint);
                        }
                    }
                    else
                    {
                        // This branch is reached in mode 0, where the circle follows the zoom.
                        canvas.drawCircle(touchX, touchY, radius * thumb_scale, paint);

                        if(showWinBmp)
                        {
                            if(win_bmp != null && !win_bmp.isRecycled())
                            {
                                this.makeWindowBmp(paint);
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Consumes every event, returning true; events are handled only after SetImage has loaded both
     * bitmaps and while touchLock is clear. Touches outside the picture in an edit mode take their
     * own branch, and the rest go through a per-action switch. Afterwards the magnifier side is
     * updated, the view is locked if an edit was queued, and the view is redrawn.
     */
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if(m_thumb != null && org_thumb != null && !touchLock)
        {
            boolean showWindow = true;

            int act = event.getAction();

            // Stored in fields because onDraw and makeWindowBmp draw the overlay at the last
            // touch.
            touchX = event.getX();
            touchY = event.getY();

            // The picture test uses the scaled image centered in the layout (gasX, gasY), which
            // the pinch code keeps in step with thumb_scale; mode 0 always takes the in-picture
            // switch.
            if(mode != 0 && (touchX < gasX || touchX > gasX + PicW * thumb_scale || touchY < gasY || touchY > gasY + PicH * thumb_scale))
            {
                //touch outside the picture
                if(mode == 1)
                {
                    if(!onAction)
                    {
                        if(act == MotionEvent.ACTION_DOWN)
                        {
                            if(ClickFirst)
                            {
                                orgX = touchX;
                                orgY = touchY;
                                ClickFirst = false;
                            }

                            onClick = true;

                            itemGroup = new ArrayList<Operating>();
                        }
                        else if(act == MotionEvent.ACTION_MOVE)
                        {
                            if(ClickFirst)
                            {
                                orgX = touchX;
                                orgY = touchY;
                                ClickFirst = false;
                            }

                            onClick = true;
                        }
                        else if(act == MotionEvent.ACTION_UP)
                        {
                            onAction = true;

                            ClickFirst = true;
                            onClick = false;

                            // Screen to 0..1 image coordinates: subtract the shown left edge, then
                            // multiply by ScaleW. With PicX = -360, thumb_scale 0.5 and PicW 1440,
                            // thumb_x is 0 and a finger at 540 gives 0.75.
                            float thumb_x = PicX - PicW * (thumb_scale - 1.0f) / 2.0f;
                            float x1 = (orgX - thumb_x) * ScaleW;
                            float x2 = (touchX - thumb_x) * ScaleW;

                            float thumb_y = PicY - PicH * (thumb_scale - 1.0f) / 2.0f;
                            float y1 = (orgY - thumb_y) * ScaleH;
                            float y2 = (touchY - thumb_y) * ScaleH;

                            Operating item = new Operating();
                            item.m_bmp = m_thumb;
                            item.mode = 10;
                            // The thin radius shrinks as the user zooms in: thin_radius 0.1 at
                            // twice org_scale gives 0.05, so the brush covers the same screen
                            // area.
                            item.radius2 = thin_radius * org_scale / thumb_scale;
                            item.x1 = x1;
                            item.y1 = y1;
                            item.x2 = x2;
                            item.y2 = y2;
                            item.strength = strength;
                            item.addRecord = true;

                            m_queue.AddItem(item);

                            // The wait dialog stays until Refresh or the null-result path
                            // dismisses it.
                            dialog = new WaitAnimDialog((Activity)getContext());
                            dialog.show();
                        }
                    }
                }
                else if(mode == 2)
                {
                    if(act == MotionEvent.ACTION_DOWN)
                    {
                        if(!onAction)
                        {
                            onAction = true;
                            onClick = true;

                            // Buttons are repositioned before hit testing so the boxes match what
                            // is drawn.
                            ChangePoint();

                            itemGroup = new ArrayList<Operating>();

                            // Each push button reacts inside a square of 25 density units on each
                            // side of its center.
                            if(touchX >= Button1.x - 25.0f * Screen_Scale && touchX <= Button1.x + 25.0f * Screen_Scale &&
                                    touchY >= Button1.y - 25.0f * Screen_Scale && touchY <= Button1.y + 25.0f * Screen_Scale)
                            {//Button1

                                isPath1Press = true;

                                PointF path;
                                // A chain of pushes starts at the range center; later presses
                                // continue from the last end point, so repeated taps drag the warp
                                // further along angle.
                                if(fixedFirst)
                                {
                                    path = Tools.RotatePoint(RangeX, RangeY, angle, path_l);

                                    pathX = RangeX;
                                    pathY = RangeY;

                                    fixedFirst = false;
                                }
                                else
                                {
                                    path = Tools.RotatePoint(pathX, pathY, angle, path_l);
                                }

                                Operating item = new Operating();
                                item.m_bmp = m_thumb;
                                item.mode = 16;
                                // The filter gets the range radius in image pixels rather than
                                // screen pixels.
                                item.radius = (int)(radius / thumb_scale);

                                float thumb_x = PicX - PicW * (thumb_scale - 1.0f) / 2.0f;
                                float x1 = (pathX - thumb_x) * ScaleW;
                                float x2 = (path.x - thumb_x) * ScaleW;

                                float thumb_y = PicY - PicH * (thumb_scale - 1.0f) / 2.0f;
                                float y1 = (pathY - thumb_y) * ScaleH;
                                float y2 = (path.y - thumb_y) * ScaleH;

                                item.x1 = x1;
                                item.y1 = y1;
                                item.x2 = x2;
                                item.y2 = y2;
                                item.strength = strength;
                                item.fixed = true;
                                item.pathX = path.x;
                                item.pathY = path.y;
                                item.addRecord = true;

                                m_queue.AddItem(item);

                                pathX = path.x;
                                pathY = path.y;

                                dialog = new WaitAnimDialog((Activity)getContext());
                                dialog.show();
                            }
                            else if(touchX >= Button2.x - 25.0f * Screen_Scale && touchX <= Button2.x + 25.0f * Screen_Scale &&
                                    touchY >= Button2.y - 25.0f * Screen_Scale && touchY <= Button2.y + 25.0f * Screen_Scale)
                            {//Button2

                                isPath2Press = true;

                                PointF path = new PointF();
                                float new_pathX, new_pathY;
                                if(fixedFirst)
                                {
                                    path = Tools.RotatePoint(RangeX, RangeY, angle, path_l);

                                    // Button2 reflects the step through the chain start: with
                                    // start (100,100) and computed point (110,100) it pushes to
                                    // (90,100).
                                    new_pathX = RangeX + ((path.x - RangeX) * -1);
                                    new_pathY = RangeY + ((path.y - RangeY) * -1);

                                    pathX = RangeX;
                                    pathY = RangeY;

                                    fixedFirst = false;
                                }
                                else
                                {
                                    path = Tools.RotatePoint(pathX, pathY, angle, path_l);

                                    new_pathX = pathX + ((path.x - pathX) * -1);
                                    new_pathY = pathY + ((path.y - pathY) * -1);
                                }

                                Operating item = new Operating();
                                item.m_bmp = m_thumb;
                                item.mode = 16;
                                item.radius = (int)(radius / thumb_scale);

                                float thumb_x = PicX - PicW * (thumb_scale - 1.0f) / 2.0f;
                                float x1 = (pathX - thumb_x) * ScaleW;
                                float x2 = (new_pathX - thumb_x) * ScaleW;

                                float thumb_y = PicY - PicH * (thumb_scale - 1.0f) / 2.0f;
                                float y1 = (pathY - thumb_y) * ScaleH;
                                float y2 = (new_pathY - thumb_y) * ScaleH;

                                item.x1 = x1;
                                item.y1 = y1;
                                item.x2 = x2;
                                item.y2 = y2;
                                item.strength = strength;
                                item.fixed = true;
                                item.pathX = new_pathX;
                                item.pathY = new_pathY;
                                item.addRecord = true;

                                m_queue.AddItem(item);

                                pathX = new_pathX;
                                pathY = new_pathY;

                                dialog = new WaitAnimDialog((Activity)getContext());
                                dialog.show();
                            }
                            else if(touchX >= Button_Rotate.x - 15.0f * Screen_Scale && touchX <= Button_Rotate.x + 15.0f * Screen_Scale &&
                                    touchY >= Button_Rotate.y - 15.0f * Screen_Scale && touchY <= Button_Rotate.y + 15.0f * Screen_Scale)
                            {//RotateButton
                                // Grabbing the rotate button stores the reference angle and
                                // distance from the range center; because the range changes, the
                                // next push restarts at its center.
                                fixedRotate = true;

                                InitRotationAndZoomData(RangeX, RangeY, touchX, touchY);

                                pathX = 0;
                                pathY = 0;
                                fixedFirst = true;

                                onAction = false;
                            }
                            else
                            {
                                // A press that hits no control queues nothing and keeps the view
                                // unlocked.
                                onAction = false;
                            }
                        }
                    }
                    else if(act == MotionEvent.ACTION_MOVE)
                    {
                        onClick = true;

                        if(fixedRotate)
                        {
                            RotationAndZoom(RangeX, RangeY, touchX, touchY);

                            pathX = 0;
                            pathY = 0;
                            fixedFirst = true;
                        }
                        else if(touchX > RangeX - radius && touchX < RangeX + radius &&
                                touchY > RangeY - radius && touchY < RangeY + radius)
                        {
                            // Outside the picture a move drags the range whenever the finger is
                            // within radius of its center on both axes.
                            float ox = touchX - RefX;
                            float oy = touchY - RefY;

                            RangeX += ox;
                            RangeY += oy;

                            pathX = 0;
                            pathY = 0;
                            fixedFirst = true;
                        }

                        ChangePoint();
                    }
                    else if(act == MotionEvent.ACTION_UP)
                    {
                        // Releasing ends any rotate drag and clears the pressed icons.
                        fixedRotate = false;

                        isPath1Press = false;
                        isPath2Press = false;

                        ChangePoint();
                    }

                    // Kept for the next move's delta in this branch as well.
                    RefX = touchX;
                    RefY = touchY;
                }
                else if(mode == 3)
                {
                    if(!onAction)
                    {
                        // A tap in mode 3 that lands off the picture only hides the overlay and
                        // snaps the image back into bounds; no blemish edit is queued.
                        if(act == MotionEvent.ACTION_MOVE)
                        {
                            onClick = false;
                            showWindow = false;
                        }
                        else if(act == MotionEvent.ACTION_UP)
                        {
                            onClick = false;

                            updateThumbPosition();

                            scaleFirst = true;
                        }
                    }
                }
                else
                {
                    // Off-picture touches in any other mode are dropped and the stroke state is
                    // reset.
                    touchX = 0;
                    touchY = 0;

                    onClick = false;
                    ClickFirst = true;
                }
            }
            else
            {
                // Touches on the picture, plus every touch in mode 0, are handled by action here.
                switch (act)
                {
                    case MotionEvent.ACTION_DOWN:
                        if(m_thumb != null)
                        {
                            if(mode == 1)
                            {
                                if(!onAction)
                                {
                                    if(ClickFirst)
                                    {
                                        orgX = touchX;
                                        orgY = touchY;
                                        ClickFirst = false;
                                    }

                                    onClick = true;

                                    itemGroup = new ArrayList<Operating>();
                                }
                            }
                            else if(mode == 2)
                            {
                                if(!onAction)
                                {
                                    onAction = true;
                                    onClick = true;

                                    ChangePoint();

                                    itemGroup = new ArrayList<Operating>();

                                    if(touchX >= Button1.x - 25.0f * Screen_Scale && touchX <= Button1.x + 25.0f * Screen_Scale &&
                                            touchY >= Button1.y - 25.0f * Screen_Scale && touchY <= Button1.y + 25.0f * Screen_Scale)
                                    {//Button1

                                        isPath1Press = true;

                                        PointF path;
                                        if(fixedFirst)
                                        {
                                            path = Tools.RotatePoint(RangeX, RangeY, angle, path_l);

                                            pathX = RangeX;
                                            pathY = RangeY;

                                            fixedFirst = false;
                                        }
                                        else
                                        {
                                            path = Tools.RotatePoint(pathX, pathY, angle, path_l);
                                        }

                                        Operating item = new Operating();
                                        item.m_bmp = m_thumb;
                                        item.mode = 16;
                                        item.radius = (int)(radius / thumb_scale);

                                        float thumb_x = PicX - PicW * (thumb_scale - 1.0f) / 2.0f;
                                        float x1 = (pathX - thumb_x) * ScaleW;
                                        float x2 = (path.x - thumb_x) * ScaleW;

                                        float thumb_y = PicY - PicH * (thumb_scale - 1.0f) / 2.0f;
                                        float y1 = (pathY - thumb_y) * ScaleH;
                                        float y2 = (path.y - thumb_y) * ScaleH;

                                        item.x1 = x1;
                                        item.y1 = y1;
                                        item.x2 = x2;
                                        item.y2 = y2;
                                        item.strength = strength;
                                        item.fixed = true;
                                        item.pathX = path.x;
                                        item.pathY = path.y;
                                        item.addRecord = true;

                                        m_queue.AddItem(item);

                                        pathX = path.x;
                                        pathY = path.y;

                                        dialog = new WaitAnimDialog((Activity)getContext());
                                        dialog.show();
                                    }
                                    else if(touchX >= Button2.x - 25.0f * Screen_Scale && touchX <= Button2.x + 25.0f * Screen_Scale &&
                                            touchY >= Button2.y - 25.0f * Screen_Scale && touchY <= Button2.y + 25.0f * Screen_Scale)
                                    {//Button2

                                        isPath2Press = true;

                                        PointF path = new PointF();
                                        float new_pathX, new_pathY;
                                        if(fixedFirst)
                                        {
                                            path = Tools.RotatePoint(RangeX, RangeY, angle, path_l);

                                            new_pathX = RangeX + ((path.x - RangeX) * -1);
                                            new_pathY = RangeY + ((path.y - RangeY) * -1);

                                            pathX = RangeX;
                                            pathY = RangeY;

                                            fixedFirst = false;
                                        }
                                        else
                                        {
                                            path = Tools.RotatePoint(pathX, pathY, angle, path_l);

                                            new_pathX = pathX + ((path.x - pathX) * -1);
                                            new_pathY = pathY + ((path.y - pathY) * -1);
                                        }

                                        System.out.println("radius=" + radius);

                                        Operating item = new Operating();
                                        item.m_bmp = m_thumb;
                                        item.mode = 16;
                                        item.radius = (int)(radius / thumb_scale);

                                        float thumb_x = PicX - PicW * (thumb_scale - 1.0f) / 2.0f;
                                        float x1 = (pathX - thumb_x) * ScaleW;
                                        float x2 = (new_pathX - thumb_x) * ScaleW;

                                        float thumb_y = PicY - PicH * (thumb_scale - 1.0f) / 2.0f;
                                        float y1 = (pathY - thumb_y) * ScaleH;
                                        float y2 = (new_pathY - thumb_y) * ScaleH;

                                        item.x1 = x1;
                                        item.y1 = y1;
                                        item.x2 = x2;
                                        item.y2 = y2;
                                        item.strength = strength;
                                        item.fixed = true;
                                        item.pathX = new_pathX;
                                        item.pathY = new_pathY;
                                        item.addRecord = true;

                                        m_queue.AddItem(item);

                                        pathX = new_pathX;
                                        pathY = new_pathY;

                                        dialog = new WaitAnimDialog((Activity)getContext());
                                        dialog.show();
                                    }
                                    else if(touchX >= Button_Rotate.x - 15.0f * Screen_Scale && touchX <= Button_Rotate.x + 15.0f * Screen_Scale &&
                                            touchY >= Button_Rotate.y - 15.0f * Screen_Scale && touchY <= Button_Rotate.y + 15.0f * Screen_Scale)
                                    {//RotateButton
                                        fixedRotate = true;

                                        InitRotationAndZoomData(RangeX, RangeY, touchX, touchY);

                                        pathX = 0;
                                        pathY = 0;
                                        fixedFirst = true;

                                        onAction = false;
                                    }
                                    else if(touchX > RangeX - radius && touchX < RangeX + radius &&
                                            touchY > RangeY - radius && touchY < RangeY + radius)
                                    {//Inside Range
                                        // Pressing inside the range box arms a drag that MOVE
                                        // applies using RefX/RefY.
                                        RangeMove = true;

                                        onAction = false;
                                    }
                                    else
                                    {//Outside Range
                                        onAction = false;
                                    }
                                }
                            }
                            else if(mode == 3)
                            {
                                if(!onAction)
                                {
                                    onClick = true;
                                    // In mode 3 the brush circle follows the finger until it
                                    // lifts.
                                    showWindow = false;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(m_thumb != null && !m_thumb.isRecycled())
                        {
                            if(mode == 1)
                            {
                                if(!onAction)
                                {
                                    // A second finger abandons the gesture and switches to mode 0
                                    // (pinch), remembering the edit mode in org_mode.
                                    int pcount = event.getPointerCount();

                                    if(pcount == 1)
                                    {
                                        if(ClickFirst)
                                        {
                                            orgX = touchX;
                                            orgY = touchY;
                                            ClickFirst = false;
                                        }

                                        onClick = true;
                                    }
                                    else
                                    {
                                        // Dropping itemGroup discards the unfinished stroke.
                                        itemGroup = null;

                                        org_mode = mode;
                                        mode = 0;
                                    }
                                }
                            }
                            else if(mode == 2)
                            {
                                if(!onAction)
                                {
                                    int pcount = event.getPointerCount();

                                    if(pcount == 1)
                                    {
                                        onClick = true;

                                        if(fixedRotate)
                                        {
                                            RotationAndZoom(RangeX, RangeY, touchX, touchY);

                                            pathX = 0;
                                            pathY = 0;
                                            fixedFirst = true;
                                        }
                                        else if(RangeMove)
                                        {
                                            float ox = touchX - RefX;
                                            float oy = touchY - RefY;

                                            RangeX += ox;
                                            RangeY += oy;

                                            pathX = 0;
                                            pathY = 0;
                                            fixedFirst = true;
                                        }

                                        ChangePoint();
                                    }
                                    else
                                    {
                                        itemGroup = null;

                                        org_mode = mode;
                                        mode = 0;
                                    }
                                }
                            }
                            else if(mode == 3)
                            {
                                if(!onAction)
                                {
                                    int pcount = event.getPointerCount();

                                    if(pcount == 1)
                                    {
                                        onClick = true;
                                    }
                                    else
                                    {
                                        org_mode = mode;
                                        mode = 0;
                                    }
                                }
                            }
                            else if(mode == 0 && onAction == false)
                            {
                                // Mode 0 pans with one finger and pinch-zooms with two; it is
                                // entered only through a second finger in an edit mode.
                                int pcount = event.getPointerCount();

                                if(pcount == 1)
                                {
                                    // Resetting scaleFirst makes a later two-finger move start a
                                    // new pinch reference instead of jumping.
                                    scaleFirst = true;

                                    if(ClickFirst)
                                    {
                                        RefX = touchX;
                                        RefY = touchY;
                                        ClickFirst = false;
                                    }

                                    // One-finger pan moves the unscaled rectangle; since scaling
                                    // is about its center, the shown image moves by the same
                                    // amount.
                                    float ox = touchX - RefX;
                                    PicX += ox;

                                    float oy = touchY - RefY;
                                    PicY += oy;
                                }
                                else
                                {
                                    // The magnifier is hidden for the whole pinch.
                                    doubleClick = true;
                                    onClick = false;
                                    showWindow = false;
                                    ClickFirst = true;

                                    listener.returnWindowBitmap(null, true);

                                    int x1 = (int)event.getX(0);
                                    int y1 = (int)event.getY(0);
                                    int x2 = (int)event.getX(1);
                                    int y2 = (int)event.getY(1);

                                    // Finger distance from the integer-rounded pointer positions.
                                    float offset = (float)Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                                    if(scaleFirst)
                                    {
                                        mPreOffset = offset;
                                        scaleFirst = false;

                                        ref_scale = thumb_scale;

                                        double_refX = (x1 + x2) / 2;
                                        double_refY = (y1 + y2) / 2;
                                    }
                                    // Zoom is relative to the pinch start: 200 px apart at scale
                                    // 0.5, spread to 300 px, gives 0.5 * 1.5 = 0.75.
                                    float inc = offset / mPreOffset;
                                    thumb_scale = ref_scale * inc;

                                    // Margins and the normalization factors follow the new scale
                                    // so hit tests and queued coordinates match what is drawn.
                                    gasX = (LayoutW - (PicW * thumb_scale)) / 2;
                                    gasY = (LayoutH - (PicH * thumb_scale)) / 2;

                                    ScaleW = 1.0f / (PicW * thumb_scale);
                                    ScaleH = 1.0f / (PicH * thumb_scale);

                                    double_centerX = (x1 + x2) / 2;
                                    double_centerY = (y1 + y2) / 2;

                                    // The image also follows the midpoint of the two fingers, so a
                                    // pinch can pan at the same time.
                                    float ox = double_centerX - double_refX;
                                    PicX += ox;

                                    float oy = double_centerY - double_refY;
                                    PicY += oy;

                                    double_refX = double_centerX;
                                    double_refY = double_centerY;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if(mode == 1)
                        {
                            if(!onAction)
                            {
                                onAction = true;

                                ClickFirst = true;
                                onClick = false;

                                // Lifting the finger ends a mode 1 stroke and queues a thin-body
                                // edit from the stroke start to the lift point.
                                float thumb_x = PicX - PicW * (thumb_scale - 1.0f) / 2.0f;
                                float x1 = (orgX - thumb_x) * ScaleW;
                                float x2 = (touchX - thumb_x) * ScaleW;

                                float thumb_y = PicY - PicH * (thumb_scale - 1.0f) / 2.0f;
                                float y1 = (orgY - thumb_y) * ScaleH;
                                float y2 = (touchY - thumb_y) * ScaleH;

                                Operating item = new Operating();
                                item.m_bmp = m_thumb;
                                item.mode = 10;
                                item.radius2 = thin_radius * org_scale / thumb_scale;
                                item.x1 = x1;
                                item.y1 = y1;
                                item.x2 = x2;
                                item.y2 = y2;
                                item.strength = strength;
                                item.addRecord = true;

                                m_queue.AddItem(item);

                                dialog = new WaitAnimDialog((Activity)getContext());
                                dialog.show();
                            }
                        }
                        else if(mode == 2)
                        {
                            fixedRotate = false;
                            RangeMove = false;

                            isPath1Press = false;
                            isPath2Press = false;

                            ChangePoint();
                        }
                        else if(mode == 3)
                        {
                            if(!onAction)
                            {
                                onClick = false;
                                ClickFirst = true;
                                showWindow = false;

                                onAction = true;

                                itemGroup = new ArrayList<Operating>();

                                Operating item = new Operating();
                                item.m_bmp = m_thumb;
                                item.mode = 11;
                                // The blemish radius is the slider value relative to the screen,
                                // converted to the image: 0.02 on a 720 px screen with PicW 1440
                                // at scale 0.5 gives 0.02 / 0.5 * 720 / 1440 = 0.02.
                                item.radius2 = acne_radius / thumb_scale * ShareData.m_screenWidth / PicW;

                                float thumb_x = PicX - PicW * (thumb_scale - 1) / 2;
                                float x = (touchX - thumb_x) * ScaleW;

                                float thumb_y = PicY - PicH * (thumb_scale - 1) / 2;
                                float y = (touchY - thumb_y) * ScaleH;

                                item.x1 = x;
                                item.y1 = y;
                                item.strength = strength;
                                item.addRecord = true;

                                m_queue.AddItem(item);

                                dialog = new WaitAnimDialog((Activity)getContext());
                                dialog.show();
                            }
                        }
                        else if(mode == 0)
                        {
                            // The last finger lifting leaves the pinch and restores the edit mode
                            // with that mode's idle overlay state.
                            mode = org_mode;

                            if(mode == 1)
                            {
                                ClickFirst = true;
                                onClick = false;
                            }
                            else if(mode == 2)
                            {
                                onClick = true;

                                fixedRotate = false;
                                RangeMove = false;

                                isPath1Press = false;
                                isPath2Press = false;

                                ChangePoint();
                            }
                            else if(mode == 3)
                            {
                                onClick = false;
                                ClickFirst = true;
                                showWindow = false;
                            }

                            scaleFirst = true;
                            doubleClick = false;

                            // Zoom is clamped when the pinch ends: below the fit scale the image
                            // is reset and re-centered; above five times it is capped.
                            if(thumb_scale < org_scale)
                            {
                                thumb_scale = org_scale;

                                PicX = (LayoutW - PicW) / 2;
                                PicY = (LayoutH - PicH) / 2;

                                gasX = (LayoutW - (PicW * thumb_scale)) / 2;
                                gasY = (LayoutH - (PicH * thumb_scale)) / 2;

                                ScaleW = 1.0f / (PicW * thumb_scale);
                                ScaleH = 1.0f / (PicH * thumb_scale);
                            }
                            else if(thumb_scale > org_scale * 5)
                            {
                                thumb_scale = org_scale * 5;

                                gasX = (LayoutW - (PicW * thumb_scale)) / 2;
                                gasY = (LayoutH - (PicH * thumb_scale)) / 2;

                                ScaleW = 1.0f / (PicW * thumb_scale);
                                ScaleH = 1.0f / (PicH * thumb_scale);
                            }

                            // Panned edges are pulled back so no gap opens inside the layout.
                            updateThumbPosition();
                        }

                        break;
                    default:
                        break;
                }

                // Saved after every handled event so the next move computes its delta from here.
                RefX = touchX;
                RefY = touchY;
            }

            //弹出或隐藏window
            updataWindow(showWindow);
            // ACTION_UP is only the last finger lifting; it locks touches if an edit is pending
            // and tells the listener to hide the magnifier on its current side.
            if(act == MotionEvent.ACTION_UP)
            {
                if(onAction)
                {
                    touchLock = true;
                }

                if(listener != null)
                {
                    boolean left = true;
                    if(win_position == WINDOW_RIGHT)
                    {
                        left = false;
                    }

                    listener.returnWindowBitmap(null, left);
                }
            }

            // In mode 3 the listener is told when the finger touches down and lifts.
            if(mode == 3 && listener != null)
            {
                if(act == MotionEvent.ACTION_DOWN)
                {
                    listener.touchDown();
                }
                else if(act == MotionEvent.ACTION_UP)
                {
                    listener.touchUp();
                }
            }

            this.invalidate(0, 0, LayoutW, LayoutH);
        }

        // Returns true even when the event was ignored, so no child or parent handles it.
        return true;
    }

    /**
     * Steps one record back: the index moves on the calling thread, the listener's buttons update,
     * then a thread loads the previous record's cached bitmap (or a copy of the original at zero)
     * and shows it on the UI thread.
     */
    public void Revoke()
    {
        // Refused while an edit or undo is running, with no history, or when Operand is past the
        // end of the history.
        if(onAction || all_record == null || all_record.size() <= 0 || Operand - all_record.size() > 0 || org_thumb == null)
        {
            return;
        }

        onAction = true;
        if(listener != null)
        {
            listener.setLoadingDialogStatus(true);
        }

        // Undo depth is capped at 10 below max_Operand: with max_Operand 15, going back to 5 stops
        // there and disables revoke.
        --Operand;
        redo_enable = true;
        if(Operand <= 0)
        {
            Operand = 0;
            revoke_enable = false;
        }
        else if(Operand <= max_Operand - 10)
        {
            if(max_Operand >= 10)
            {
                Operand = max_Operand - 10;
                revoke_enable = false;
            }
        }

        if(listener != null)
        {
            listener.setRedoRevokeEnable(redo_enable, revoke_enable);
        }

        Thread thread = new Thread(){
            public void run()
            {
                Bitmap revokeBmp;

                if(Operand > 0)
                {
                    // The record before the new Operand holds the bitmap now to show.
                    revokeBmp = loadCache(all_record.get(Operand - 1).cache_path);
                }
                else
                {
                    revokeBmp = org_thumb.copy(Bitmap.Config.ARGB_8888, true);
                }

                if(revokeBmp != null && !revokeBmp.isRecycled())
                {
                    m_thumb = revokeBmp;

                    post(new Runnable(){
                        @Override
                        public void run()
                        {
                            invalidate(0, 0, LayoutW, LayoutH);

                            // The auto-acne switch follows the mode of the first item of the
                            // current record; with no records left it is turned off.
                            if(Operand > 0)
                            {
                                if(all_record.get(Operand - 1).itemGroup.get(0).mode == 14)
                                {
                                    //更新界面“自动祛痘”按钮的图片资源
                                    if(listener != null)
                                    {
                                        listener.setAutoAcneSwitch(true);
                                    }
                                }
                                else if(all_record.get(Operand - 1).itemGroup.get(0).mode == 15)
                                {
                                    //更新界面“自动祛痘”按钮的图片资源
                                    if(listener != null)
                                    {
                                        listener.setAutoAcneSwitch(false);
                                    }
                                }
                            }
                            else
                            {
                                if(listener != null)
                                {
                                    listener.setAutoAcneSwitch(false);
                                }
                            }

                            // onAction clears only on the success path; the failure path just
                            // closes the loading dialog.
                            onAction = false;
                            if(listener != null)
                            {
                                listener.setLoadingDialogStatus(false);
                            }
                        }
                    });
                }
                else
                {
                    // Reached when the cache file is missing or fails to decode.
                    System.out.println("回退操作失败，记录不存在");

                    post(new Runnable(){
                        @Override
                        public void run()
                        {
                            if(listener != null)
                            {
                                listener.setLoadingDialogStatus(false);
                            }
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Steps one record forward, refused while busy or when no undone record exists, then loads
     * that record's cached bitmap on a thread.
     */
    public void Redo()
    {
        if(onAction || all_record == null || m_thumb == null || Operand >= all_record.size() || org_thumb == null)
        {
            return;
        }

        onAction = true;
        if(listener != null)
        {
            listener.setLoadingDialogStatus(true);
        }

        ++Operand;
        revoke_enable = true;
        // Redo turns off once the last record is applied.
        if(Operand >= all_record.size())
        {
            Operand = all_record.size();
            redo_enable = false;
        }

        if(listener != null)
        {
            listener.setRedoRevokeEnable(redo_enable, revoke_enable);
        }

        Thread thread = new Thread(){
            public void run() {
                // The swap is done under THREAD_LOCK, recycling the old bitmap only if the cached
                // one decoded.
                synchronized (THREAD_LOCK)
                {
                    Bitmap cacheBmp = loadCache(all_record.get(Operand - 1).cache_path);

                    if(cacheBmp != null && !cacheBmp.isRecycled())
                    {
                        if(m_thumb != null && !m_thumb.isRecycled())
                        {
                            m_thumb.recycle();
                            m_thumb = null;

                            System.gc();
                        }

                        m_thumb = cacheBmp;
                    }
                }

                post(new Runnable() {
                    @Override
                    public void run() {
                        invalidate(0, 0, LayoutW, LayoutH);

                        // The switch is read from the newly applied record even when its bitmap
                        // failed to load.
                        if (all_record.get(Operand - 1).itemGroup.get(0).mode == 14) {
                            //更新界面“自动祛痘”按钮的图片资源
                            if (listener != null) {
                                listener.setAutoAcneSwitch(true);
                            }
                        } else if (all_record.get(Operand - 1).itemGroup.get(0).mode == 15) {
                            //更新界面“自动祛痘”按钮的图片资源
                            if (listener != null) {
                                listener.setAutoAcneSwitch(false);
                            }
                        }

                        onAction = false;
                        if (listener != null) {
                            listener.setLoadingDialogStatus(false);
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Runs on the handler thread for each recorded result: drops records past Operand (the redo
     * tail), wraps itemGroup in a Record whose last item's bitmap is written to a cache file,
     * appends it and advances Operand.
     */
    private void AllRecord_Add()
    {
        // With 5 records and Operand 3 after two undos, indices 4 and 3 are removed before the new
        // record becomes the 4th.
        if(Operand < all_record.size())
        {
            for(int i = all_record.size() - 1; i > Operand - 1; --i)
            {
                all_record.remove(i);
            }
        }

        Record re = new Record();
        re.SetRecord(itemGroup);

        // Only the cache path is kept; the bitmap reference is dropped so history does not hold
        // full bitmaps in memory. A null path means the record cannot be restored.
        re.cache_path = saveCache(re.itemGroup.get(re.size - 1).m_bmp);
        re.itemGroup.get(re.size - 1).m_bmp = null;
        System.gc();

        all_record.add(re);

        // Increments Operand by one.
        Operand = ++Operand;

        if(Operand > all_record.size())
        {
            Operand = all_record.size();
        }

        // max_Operand only rises, which sets the floor Revoke respects.
        if(max_Operand < Operand)
        {
            max_Operand = Operand;
        }

        if(Operand > 0)
        {
            revoke_enable = true;
        }

        if(Operand >= all_record.size())
        {
            redo_enable = false;
        }

        // The brush overlay is hidden once a thin-body or blemish edit is recorded.
        if(mode == 1 || mode == 3)
        {
            onClick = false;
        }

        if(listener != null)
        {
            listener.setRedoRevokeEnable(redo_enable, revoke_enable);
        }
    }

    /**
     * Runs worker results on the Looper given by SetImage; messages that arrive after Clean are
     * ignored.
     */
    private class MainHandler extends Handler
    {
        public MainHandler(Looper lo)
        {
            super(lo);
        }

        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case UPDATA_BMP:
                    if(view_run)
                    {
                        Refresh((Bitmap)msg.obj);
                    }
                    break;
                case ADD_RECORD:
                    if(view_run)
                    {
                        AddItem((Operating)msg.obj);
                    }
                    break;
            }
        }
    }

    /**
     * Adds a finished item to the current gesture group and records it when the item asks for it;
     * otherwise only its bitmap reference is dropped.
     */
    private void AddItem(Operating item)
    {
        if(item != null)
        {
            itemGroup.add(item);

            if(item.addRecord)
            {
                AllRecord_Add();
            }
            else
            {
                item.m_bmp = null;
                System.gc();
            }
        }
    }

    /**
     * Shows a preview circle of the given radius at the layout center until setRadiusFinish; the
     * magnifier is suppressed meanwhile.
     */
    public void setRadiusBySeekBar(int r)
    {
        radius = r;

        showWinBmp = false;
        onClick = true;
        setRadiusBySeekbar = true;

        touchX = LayoutW / 2;
        touchY = LayoutH / 2;

        invalidate();
    }

    /**
     * Converts a slider value to a radius for the current mode; other modes ignore the call.
     */
    public void setRadiusBySeekBar(float r)
    {
        switch (mode)
        {
            case 1:
                float screen_scale = 1;
                if(ShareData.m_screenWidth > 720)
                {
                    screen_scale = ShareData.m_screenWidth / 720f;
                }
                // Sizes scale with screens wider than 720 px: r = 0.1 on a 1080 px screen gives
                // screen_scale 1.5, radius 96 and thin_radius 0.15.
                radius = (int)(640f * (r) * screen_scale);
                thin_radius = (r) * screen_scale;

                showWinBmp = false;
                onClick = true;
                setRadiusBySeekbar = true;

                touchX = LayoutW / 2;
                touchY = LayoutH / 2;

                invalidate();
                break;
            case 3:
                showWinBmp = false;
                onClick = true;
                setRadiusBySeekbar = true;

                touchX = LayoutW / 2;
                touchY = LayoutH / 2;

                acne_radius = r;

                // In mode 3 the radius is a fraction of the screen width, never below 1 px.
                radius = (int)(ShareData.m_screenWidth * r);
                if(radius < 1)
                {
                    radius = 1;
                }

                invalidate();
                break;
        }
    }

    /**
     * Ends a slider preview: hides the circle and lets the magnifier show again.
     */
    public void setRadiusFinish()
    {
        onClick = false;
        setRadiusBySeekbar = false;

        showWinBmp = true;

        invalidate();
    }

    public void setRadius(int radius)
    {
        this.radius = radius;
    }

    public void setStrength(int strength)
    {
        this.strength = strength;
    }

    /**
     * True when at least one edit is applied.
     */
    public boolean haveOperand()
    {
        return (Operand > 0);
    }

    /**
     * Switches editing tool and sets its brush; r is a slider value for modes 1 and 3 and is
     * ignored for mode 2, and s sets strength only in mode 1. Mode 2 reads Range, so SetImage must
     * have run.
     */
    public void AdjustMode(int m, float r, int s)
    {
        switch (m)
        {
            case 1:
                this.mode = 1;
                onClick = false;

                pathX = 0;
                pathY = 0;

                float screen_scale = 1;
                if(ShareData.m_screenWidth > 720)
                {
                    screen_scale = ShareData.m_screenWidth / 720f;
                }
                radius = (int)(640f * (r) * screen_scale);
                thin_radius = (r) * screen_scale;
                strength = s;

                invalidate(0, 0, LayoutW, LayoutH);
                break;

            case 2:
                this.mode = m;
                onClick = true;

                // Mode 2 starts with a range of 15% of screen width centered on the layout: 720 px
                // gives radius 108, path_l 54 and a diameter of 216 px.
                radius = (int)(ShareData.m_screenWidth * (0.15f));
                strength = 4;
                path_l = radius / 2;

                angle = 135;

                RangeX = LayoutW / 2.0f;
                RangeY = LayoutH / 2.0f;

                // Range bitmap is scaled so its drawn width equals the range diameter.
                RangeScale = radius * 2.0f / Range.getWidth();

                ChangePoint();

                pathX = 0;
                pathY = 0;
                fixedFirst = true;

                invalidate(0, 0, LayoutW, LayoutH);
                break;
            // Mode 3 also clears range state so a later return to mode 2 starts fresh.
            case 3:
                this.mode = m;
                onClick = false;

                pathX = 0;
                pathY = 0;

                fixedFirst = true;
                fixedRotate = false;
                RangeMove = false;

                acne_radius = r;

                radius = (int)(ShareData.m_screenWidth * r);
                if(radius < 1)
                {
                    radius = 1;
                }

                invalidate();
                break;
        }
    }

    /**
     * Toggles between the original and edited image; in mode 2 the range controls are hidden while
     * the original is shown.
     */
    public void showOrgBmp(boolean show)
    {
        this.show_org = show;

        if(mode == 2)
        {
            if(show_org)
            {
                onClick = false;
            }
            else
            {
                onClick = true;
            }
        }

        invalidate(0, 0, LayoutW, LayoutH);
    }

    /**
     * Places the buttons just outside the drawn range edge at the current angle: Button1 from
     * Tools.RotatePoint, Button2 reflected through the center, and the rotate button from
     * Tools.RotateBtnPoint.
     */
    private void ChangePoint()
    {
        Button1 = Tools.RotatePoint(RangeX, RangeY, angle, ((Range.getWidth() * RangeScale) / 2) + Button_Distance);

        Button2 = new PointF();
        // Point reflection through the range center: Button1 at (150,100) around (100,100) puts
        // Button2 at (50,100).
        Button2.x = RangeX + ((Button1.x - RangeX) * -1);
        Button2.y = RangeY + ((Button1.y - RangeY) * -1);

        Button_Rotate = Tools.RotateBtnPoint(RangeX, RangeY, angle, ((Range.getWidth() * RangeScale) / 2) + Button_Distance);
    }

    /**
     * Records the start of a rotate drag: distance and angle of the center relative to the finger,
     * plus the range's current scale and angle.
     */
    private void InitRotationAndZoomData(float x1, float y1, float x2, float y2)
    {
        m_delta = Spacing(x1 - x2, y1 - y2);

        m_oldScale = RangeScale;

        // atan gives -90..90 degrees, so 180 is added when the center lies left of the finger;
        // horizontal and vertical cases are set directly because atan gets 0/0 or an infinite
        // ratio there.
        if(y1 - y2 != 0)
        {
            m_beta = (float)Math.toDegrees(Math.atan((double)(y1 - y2) / (x1 - x2)));
            if(x1 < x2)
            {
                m_beta += 180;
            }
        }
        else
        {
            if(x1 >= x2)
            {
                m_beta = 0;
            }
            else
            {
                m_beta = 180;
            }
        }

        // A vertical line overrides the value above: 90 when the center is below the finger, -90
        // otherwise.
        if(x1 - x2 == 0)
        {
            if(y1 >= y2)
            {
                m_beta = 90;
            }
            else
            {
                m_beta = -90;
            }
        }

        // Later moves add the change of finger angle to this starting range angle.
        m_oldDegree = angle;
    }

    /**
     * Applies a rotate drag: distance from the center sets the range scale relative to the start,
     * and the change of angle sets the range angle.
     */
    private void RotationAndZoom(float x1, float y1, float x2, float y2)
    {
        float tempDist = Spacing(x1 - x2, y1 - y2);

        // Distances of 10 px or less leave the size alone, keeping a finger on the center from
        // collapsing the range.
        if(tempDist > 10)
        {
            float scale = tempDist / m_delta;

            RangeScale = m_oldScale * scale;

            // The diameter is clamped to 20%..40% of screen width: on 720 px with a 200 px Range
            // bitmap, RangeScale stays within 0.72..1.44.
            float r_max = ShareData.m_screenWidth * (0.2f);
            float r_min = ShareData.m_screenWidth * (0.1f);

            if(Range.getWidth() * RangeScale > r_max * 2)
            {
                RangeScale = (r_max * 2) / Range.getWidth();
            }
            else if(Range.getWidth() * RangeScale < r_min * 2)
            {
                RangeScale = (r_min * 2) / Range.getWidth();
            }

            // Brush radius and push step follow the new size.
            radius = (int)((Range.getWidth() * RangeScale) / 2);
            path_l = radius / 2;
        }

        float tempAngle = 0;
        if(y1 - y2 != 0)
        {
            tempAngle = (float)Math.toDegrees(Math.atan((double)(y1 - y2) / (x1 - x2)));
            if(x1 < x2)
            {
                tempAngle += 180;
            }
        }
        else
        {
            if(x1 >= x2)
            {
                tempAngle = 0;
            }
            else
            {
                tempAngle = 180;
            }
        }
        if(x1 - x2 == 0)
        {
            if(y1 >= y2)
            {
                tempAngle = 90;
            }
            else
            {
                tempAngle = -90;
            }
        }

        // The range turns by as much as the finger has turned around its center since the drag
        // began.
        angle = (m_oldDegree + tempAngle) - m_beta;
    }

    /**
     * Euclidean length of the vector (dx, dy).
     */
    private float Spacing(float dx, float dy)
    {
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Builds the magnifier: the displayed image is redrawn at display scale into an inner square
     * so the touch point lands at its center (or the image edge meets the window edge), the brush
     * circle is added, and the result is framed in win_bmp and sent to the listener.
     */
    private void makeWindowBmp(Paint paint)
    {
        if(onClick)
        {
            if(win_bmp != null && !win_bmp.isRecycled())
            {
                // The inner square is 8 density units smaller, leaving a 4 unit frame on each
                // side.
                Bitmap bmp = Bitmap.createBitmap((int)(win_len - 8.0f * Screen_Scale), (int)(win_len - 8.0f * Screen_Scale), Bitmap.Config.ARGB_8888);
                Canvas win_canvas = new Canvas(bmp);
                win_canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                // Touch position relative to the shown image's top-left corner.
                float thumb_x = PicX - PicW * (thumb_scale - 1.0f) / 2.0f;
                float thumb_y = PicY - PicH * (thumb_scale - 1.0f) / 2.0f;

                int win_x = (int)(touchX - thumb_x);
                int win_y = (int)(touchY - thumb_y);

                // Normally the image is shifted by -(win_x - win_len / 2) so the touch sits
                // mid-window.
                int win_wx = win_x - win_len / 2;
                int win_wy = win_y - win_len / 2;

                // Near edges the image is pinned: close to the left it starts at 0, close to the
                // right its right edge meets the window. With win_len 240, a 720 px wide image and
                // win_x 700, the offset is -480 and the circle is drawn at 220.
                if(win_x - win_len / 2 < 0)
                {
                    win_wx = 0;
                }
                else if(win_len / 2 + win_x > PicW * thumb_scale)
                {
                    win_wx = (int)(win_len - PicW * thumb_scale);
                }
                else
                {
                    win_wx = win_wx * -1;
                }

                if(win_y - win_len / 2 < 0)
                {
                    win_wy = 0;
                }
                else if(win_len / 2 + win_y > PicH * thumb_scale)
                {
                    win_wy = (int)(win_len - PicH * thumb_scale);
                }
                else
                {
                    win_wy = win_wy * -1;
                }

                if(m_thumb != null && !m_thumb.isRecycled())
                {
                    // The whole bitmap is drawn at display size, offset so only the part around
                    // the touch falls inside the window.
                    win_canvas.drawBitmap(m_thumb, new Rect(0, 0, m_thumb.getWidth(), m_thumb.getHeight()),
                            new RectF(win_wx, win_wy, PicW * thumb_scale + win_wx, PicH * thumb_scale + win_wy), paint);
                }

                // Mode 3 radius is in screen pixels already; other modes scale it like onDraw
                // does.
                if(mode == 3)
                {
                    win_canvas.drawCircle(win_wx + win_x, win_wy + win_y, radius, paint);
                }
                else
                {
                    win_canvas.drawCircle(win_wx + win_x, win_wy + win_y, radius * thumb_scale, paint);
                }

                Paint win_bg = new Paint();
                win_bg.setColor(0x50ffffff);

                // Translucent fill forms the frame before the inner image is placed 4 units in.
                Canvas canvas = new Canvas(win_bmp);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawRect(new RectF(0, 0, win_len, win_len), win_bg);

                canvas.drawBitmap(bmp, 4 * Screen_Scale, 4 * Screen_Scale, null);

                bmp.recycle();
                System.gc();

                // The listener gets the same side that updataWindow chose.
                if(listener != null)
                {
                    boolean left = true;
                    if(win_position == WINDOW_RIGHT)
                    {
                        left = false;
                    }
                    listener.returnWindowBitmap(win_bmp, left);
                }
            }
        }
    }

    /**
     * Picks the magnifier side from the touch: the top-left square of win_len selects the right
     * side, the top-right square selects the left, and elsewhere the previous side is kept (left
     * by default). showWindow false hides it.
     */
    private void updataWindow(boolean showWindow)
    {
        if(showWindow)
        {
            if(win_position == WINDOW_NO)
            {
                win_position = WINDOW_LEFT;
            }

            if(touchX >= LayoutW - win_len && touchY <= win_len)
            {
                win_position = WINDOW_LEFT;
            }
            else if(touchX <= win_len && touchY <= win_len)
            {
                win_position = WINDOW_RIGHT;
            }
        }
        else
        {
            win_position = WINDOW_NO;
        }
    }

    /**
     * Writes a record bitmap through Utils.saveCacheImage and returns its path; returns null when
     * external storage is not mounted or saving throws.
     */
    private String saveCache(Bitmap bmp)
    {
        String s = null;

        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(!sdCardExist)
        {
            return s;
        }

        try
        {
            s = Utils.saveCacheImage(bmp, getContext());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Decodes a cached record bitmap, or returns null for a null or empty path.
     */
    private Bitmap loadCache(String path)
    {
        Bitmap bmp = null;

        if(path == null || path.length() <= 0)
        {
            return bmp;
        }

        bmp = Utils.decodeAlphaBitmap(path, 1);

        return bmp;
    }

    /**
     * Returns the current edited bitmap, read under THREAD_LOCK so it is not taken mid-swap.
     */
    public Bitmap getBitmap()
    {
        synchronized (THREAD_LOCK)
        {
            return this.m_thumb;
        }
    }

    /**
     * Keeps the zoomed image covering the layout: on an axis where it is larger than the layout
     * its edges are pulled flush with the layout edges, otherwise it is centered.
     */
    private void updateThumbPosition()
    {
        if(PicW * thumb_scale > LayoutW)
        {
            float thumb_x = PicW * (thumb_scale - 1.0f) / 2.0f;

            // With PicW 1000, thumb_scale 1.5 and PicX 300, thumb_x is 250 and the shown left edge
            // is 50, so PicX becomes 250 and the left edge sits at 0.
            if(PicX - thumb_x > 0)
            {
                PicX = thumb_x;
            }

            if(PicX + PicW + thumb_x < LayoutW)
            {
                PicX = LayoutW - PicW - thumb_x;
            }
        }
        else
        {
            PicX = (LayoutW - PicW) / 2;
        }

        if(PicH * thumb_scale > LayoutH)
        {
            float thumb_y = PicH * (thumb_scale - 1.0f) / 2.0f;

            if(PicY - thumb_y > 0)
            {
                PicY = thumb_y;
            }

            if(PicY + PicH + thumb_y < LayoutH)
            {
                PicY = LayoutH - PicH - thumb_y;
            }
        }
        else
        {
            PicY = (LayoutH - PicH) / 2;
        }
    }

    /**
     * Stops the worker and handler processing and releases references to bitmaps, history, queue
     * and listener; bitmaps are not recycled here, and a new SetImage is needed before further
     * use.
     */
    public void Clean()
    {
        view_run = false;

        all_record = null;
        itemGroup = null;

        m_thumb = null;
        org_thumb = null;

        win_bmp = null;

        rotate_btn = null;
        Range = null;
        path_btn1 = null;
        path_btn1_press = null;
        path_btn2 = null;
        path_btn2_press = null;

        m_queue = null;

        listener = null;

        if(dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
        }

        System.gc();
    }

    /**
     * Removes the cache folder under the external storage root, including all records written in
     * an earlier session.
     */
    public void deleteCache()
    {
        File sdcard = Environment.getExternalStorageDirectory();

        StringBuffer fileName = new StringBuffer();
        fileName.append(sdcard.getPath());
        fileName.append("/zaldeZo/appdata");
        fileName.append(FOLDER);

        File fileDir = new File(fileName.toString());

        if (fileDir.exists())
        {
            delFolder(fileName.toString());
        }
    }

    /**
     * Deletes a folder's contents first, since File.delete fails on a non-empty directory;
     * exceptions are printed and ignored.
     */
    public void delFolder(String folderPath)
    {
        try
        {
            delAllFile(folderPath);
            String filePath = folderPath;
            filePath = filePath.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Recursively empties a directory: files are deleted and subdirectories are emptied and
     * removed; a missing path or a plain file does nothing.
     */
    public void delAllFile(String path)
    {
        File file = new File(path);

        if (file.exists() && file.isDirectory())
        {
            String[] tempList = file.list();
            File temp = null;

            for (int i = 0; i < tempList.length; i++)
            {
                if (path.endsWith(File.separator))
                {
                    temp = new File(path + tempList[i]);
                }
                else
                {
                    temp = new File(path + File.separator + tempList[i]);
                }

                // A failed delete is not reported; the file just stays.
                if (temp.isFile())
                {
                    temp.delete();
                }

                if (temp.isDirectory())
                {
                    delAllFile(path + "/" + tempList[i]);
                    delFolder(path + "/" + tempList[i]);
                }
            }
        }
    }
}
