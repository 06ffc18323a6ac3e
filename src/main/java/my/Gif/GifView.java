/*
 * Displays an animated GIF as an Android view: each setGifImage overload hands bytes or a stream
 * to a new GifDecoder. The decoder's parseOk callbacks decide, according to GifImageType, when the
 * first frame is shown and when a DrawThread starts stepping through frames. Frames reach the
 * screen through currentImage, which the callback and DrawThread write and onDraw reads; redraws
 * arrive as messages to redrawHandler. onMeasure sizes the view from the decoder's width and
 * height and the scale type, so each successful parse callback posts a relayout. stop and play
 * toggle the shared pause flag, and clear frees the decoder and ends the draw loop.
 */
package my.Gif;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class GifView extends View implements GifAction {

    /**
     * Scale modes read by onDraw and onMeasure: NOSCALE draws the frame at its own pixel size,
     * FIXW fits the view width and keeps the aspect ratio, and FIXWH stretches the frame to the
     * view's width and height.
     */
    public static final int SCALE_TYPE_NOSCALE = 1;
    public static final int SCALE_TYPE_FIXW = 2;
    public static final int SCALE_TYPE_FIXWH = 3;

    public interface OnLoadFinishListener {
        public void finish();
    }

    /**
     * Chooses when frames appear while the GIF is still being parsed; parseOk switches on this
     * value.
     */
    public enum GifImageType {
        WAIT_FINISH(0), SYNC_DECODER(1), COVER(2);
        final int nativeInt;

        GifImageType(int i) {
            nativeInt = i;
        }
    }

    /**
     * Volatile because the decoder callback, DrawThread and the UI thread all read it.
     */
    private volatile GifDecoder gifDecoder = null;
    private Bitmap currentImage = null;

    /**
     * Loop condition of DrawThread; only clear sets it to false, and after that the loop exits.
     */
    private volatile boolean isRun = true;

    /**
     * While true, DrawThread polls every 10 ms instead of advancing frames.
     */
    private volatile boolean pause = false;

    /**
     * Display size requested through setShowDimension. The value -1 means unset, and onMeasure
     * then falls back to the GIF's own size.
     */
    private int showWidth = -1;
    private int showHeight = -1;
    private Handler mHandler = new Handler();
    private DrawThread drawThread = null;

    public OnLoadFinishListener mLoadListener;

    private int scaleType = SCALE_TYPE_NOSCALE;

    private GifImageType animationType = GifImageType.SYNC_DECODER;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Replaces any current decoder: the old one is freed and currentImage cleared before the new
     * decoder starts, so onDraw next takes its frame from the new decoder.
     */
    private void setGifDecoderImage(byte[] gif) {
        if (gifDecoder != null) {
            gifDecoder.free();
            gifDecoder = null;
        }
        currentImage = null;
        gifDecoder = new GifDecoder(gif, this);
        gifDecoder.setDataType(1);
        gifDecoder.start();
    }

    private void setGifDecoderImage(InputStream is) {
        if (gifDecoder != null) {
            gifDecoder.free();
            gifDecoder = null;
        }
        currentImage = null;
        gifDecoder = new GifDecoder(is, this);
        gifDecoder.setDataType(1);
        gifDecoder.start();
    }

    /**
     * Reads the whole file into memory in 10 KB chunks and passes the bytes on. A missing file
     * returns early, and an exception while reading is swallowed, which leaves the current decoder
     * in place.
     */
    public void setGifImage(String file) {
        try {
            File f = new File(file);
            if (f == null || !f.exists()) return;
            FileInputStream fis = new FileInputStream(f);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[10 * 1024];
            while (true) {
                int len = fis.read(buffer, 0, buffer.length);
                if (len == -1)
                    break;
                outputStream.write(buffer, 0, len);
            }
            fis.close();
            setGifDecoderImage(outputStream.toByteArray());
            outputStream.close();
        } catch (Exception e) {
        }
    }

    public void setGifImage(byte[] gif) {
        setGifDecoderImage(gif);
    }

    public void setGifImage(InputStream is) {
        setGifDecoderImage(is);
    }

    /**
     * The raw resource stream is handed to the decoder and is not closed here.
     */
    public void setGifImage(int resId) {
        Resources r = this.getResources();
        InputStream is = (r.openRawResource(resId));
        setGifDecoderImage(is);
    }

    public void setOnLoadListener(OnLoadFinishListener l) {
        mLoadListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gifDecoder == null)
            return;
        // Falls back to the decoder's current image when no frame has been stored yet; if that is
        // also null, nothing is drawn.
        if (currentImage == null) {
            currentImage = gifDecoder.getImage();
        }
        if (currentImage == null) {
            return;
        }
        int w, h;
        w = getWidth();
        h = getHeight();

        // Saves the canvas so that restoreToCount undoes the padding translation.
        final int saveCount = canvas.getSaveCount();
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        switch (scaleType) {
            case SCALE_TYPE_NOSCALE:
                canvas.drawBitmap(currentImage, 0, 0, null);
                break;
            case SCALE_TYPE_FIXW:
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                // The height follows the view width at the frame's aspect ratio in integer
                // arithmetic; for example, a 400 px wide view and a 200x100 frame give h =
                // 400*100/200 = 200.
                h = w * currentImage.getHeight() / currentImage.getWidth();
                canvas.drawBitmap(currentImage, null, new Rect(0, 0, w, h), null);
            case SCALE_TYPE_FIXWH:
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawBitmap(currentImage, null, new Rect(0, 0, w, h), null);
                break;
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pleft = getPaddingLeft();
        int pright = getPaddingRight();
        int ptop = getPaddingTop();
        int pbottom = getPaddingBottom();

        int widthSize, heightSize;
        int w, h;
        // With no decoder, or with a zero dimension, the content size is 1x1, so the view measures
        // to its padding plus one pixel, or to the suggested minimum.
        if (gifDecoder == null || gifDecoder.height == 0 || gifDecoder.width == 0) {
            w = h = 1;
        } else {
            // Example: a 200x100 GIF with FIXW and showWidth 300 measures 300x150 before padding.
            // FIXWH uses showWidth and showHeight only when both are positive.
            if (scaleType == SCALE_TYPE_FIXW && showWidth != -1) {
                w = showWidth;
                h = showWidth * gifDecoder.height / gifDecoder.width;
            } else if (scaleType == SCALE_TYPE_FIXWH && showHeight > 0 && showWidth > 0) {
                w = showWidth;
                h = showHeight;
            } else {
                w = gifDecoder.width;
                h = gifDecoder.height;
            }
        }
        w += pleft + pright;
        h += ptop + pbottom;

        w = Math.max(w, getSuggestedMinimumWidth());
        h = Math.max(h, getSuggestedMinimumHeight());

        // resolveSize lets an EXACTLY or AT_MOST parent spec override the desired size.
        widthSize = resolveSize(w, widthMeasureSpec);
        heightSize = resolveSize(h, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Pauses DrawThread and pins currentImage to the decoder's current frame, then redraws so that
     * frame stays visible.
     */
    public void stop() {
        if (gifDecoder != null) {
            pause = true;
            currentImage = gifDecoder.getImage();
            invalidate();
        }
    }

    public void play() {
        if (pause) {
            pause = false;
        }
    }

    /**
     * Frees the decoder and ends DrawThread's loop; isRun is not set back to true anywhere in this
     * class.
     */
    public void clear() {
        if (gifDecoder != null) {
            gifDecoder.free();
            gifDecoder = null;
        }
        isRun = false;
    }

    /**
     * Takes effect only before any image is set; once a decoder exists, the call is ignored.
     */
    public void setGifImageType(GifImageType type) {
        if (gifDecoder == null)
            animationType = type;
    }

    public void setScaleType(int type) {
        scaleType = type;
    }

    /**
     * A non-positive width or height leaves both stored values unchanged.
     */
    public void setShowDimension(int width, int height) {
        if (width > 0 && height > 0) {
            showWidth = width;
            showHeight = height;
        }
    }

    @Override
    public void parseOk(boolean parseStatus, int frameIndex) {
        if (parseStatus) {
            if (gifDecoder != null) {
                switch (animationType) {
                    case WAIT_FINISH:
                        if (frameIndex == -1) {
                            if (gifDecoder.getFrameCount() > 1) {
                                // The null check means each view starts at most one DrawThread.
                                if (drawThread == null) {
                                    drawThread = new DrawThread();
                                    drawThread.start();
                                }
                            } else {
                                reDraw();
                            }
                        }
                        break;
                    case COVER:
                        if (frameIndex == 1) {
                            currentImage = gifDecoder.getImage();
                            reDraw();
                        } else if (frameIndex == -1) {
                            if (gifDecoder.getFrameCount() > 1) {
                                if (drawThread == null) {
                                    drawThread = new DrawThread();
                                    drawThread.start();
                                }
                            } else {
                                reDraw();
                            }
                        }
                        break;
                    case SYNC_DECODER:
                        if (frameIndex == 1) {
                            currentImage = gifDecoder.getImage();
                            reDraw();
                        } else if (frameIndex == -1) {
                            reDraw();
                        } else {
                            if (drawThread == null) {
                                drawThread = new DrawThread();
                                drawThread.start();
                            }
                        }
                        break;
                }
                // requestLayout is posted through mHandler so that onMeasure re-reads the
                // decoder's width and height on the handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                });
            } else {
                Log.e("gif", "parse error");
            }
        }
        // The load listener fires on the end signal whenever a decoder exists, whatever
        // parseStatus is.
        if (gifDecoder != null && frameIndex == -1 && mLoadListener != null) mLoadListener.finish();
    }

    /**
     * Sends a message instead of calling invalidate directly, so invalidate runs on the looper
     * thread where redrawHandler was created, not necessarily on the caller's thread.
     */
    private void reDraw() {
        if (redrawHandler != null) {
            Message msg = redrawHandler.obtainMessage();
            redrawHandler.sendMessage(msg);
        }
    }

    private Handler redrawHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };

    /**
     * Animation loop: waits in 10 ms steps while paused or while the decoder reports isAlive, then
     * advances one frame, requests a redraw and sleeps for that frame's delay in milliseconds.
     */
    private class DrawThread extends Thread {
        @Override
        public void run() {
            if (gifDecoder == null)
                return;
            while (isRun) {
                // A local copy keeps the decoder used by next() the same one that passed the
                // checks, even if the field changes concurrently.
                GifDecoder decoder = gifDecoder;
                if (pause || decoder == null || decoder.isAlive()) {
                    SystemClock.sleep(10);
                    continue;
                }
                GifDecoderFrame frame = decoder.next();
                currentImage = frame.getImage();
                long sp = frame.delay;
                if (redrawHandler != null) {
                    Message msg = redrawHandler.obtainMessage();
                    redrawHandler.sendMessage(msg);
                    SystemClock.sleep(sp);
                } else {
                    break;
                }
            }
        }
    }

}
