/*
 * Static geometry and bitmap helpers for the editor: size scaling, points on a circle, the angle
 * between two points, and makeBitmap. makeBitmap reads an image file's bounds and picks a sample
 * size from the target size and a memory budget. It then decodes, retrying with a larger sample
 * size after OutOfMemoryError, and draws the result rotated and scaled into a new ARGB_8888
 * bitmap.
 */
package my.Melraro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;

import my.zaldeZo.Utils;

import tian.utils.MyBitmapFactoryV2;

public class Tools {

    /**
     * Subtracts ten scaled units; for example, l = 500 and scale = 2 give 480.
     */
    public static int getLayoutLength(int l, float scale) {
        return (int) (l - 10 * scale);
    }

    /**
     * Returns the width after shrinking so the longer side fits out. For example, 2000x1000 with
     * out = 1000 gives scale 0.5 and width 1000; if the longer side is at most out, the width is
     * unchanged.
     */
    public static int GetOutputW(int w, int h, int out) {
        int bigest = 0;
        if (w > h) bigest = w;
        else bigest = h;
        float scale = 1;
        if (bigest > out) scale = (float) out / bigest;
        return (int) (w * scale);
    }

    /**
     * 以(cx,cy)点为圆心、r为半径，求angle度方向上的点坐标
     *
     * @param cx    圆心x坐标
     * @param cy    圆心y坐标
     * @param angle 旋转角度
     * @param r     旋转半径
     * @return 旋转后点的坐标
     */
    public static PointF RotatePoint(float cx, float cy, float angle, float r) {
        PointF out = new PointF();
        // Angle 0 gives (cx + r, cy); with Android's downward y axis, growing angles turn
        // clockwise on screen.
        float degree = (float) (angle * Math.PI / 180.0);
        out.x = (float) Math.cos(degree) * r + cx;
        out.y = (float) Math.sin(degree) * r + cy;
        return out;
    }

    /**
     * 以(cx,cy)点为圆心、r为半径，求(angle-90)度方向上的点坐标
     *
     * @param cx    圆心x坐标
     * @param cy    圆心y坐标
     * @param angle 旋转角度
     * @param r     旋转半径
     * @return 旋转后点的坐标
     */
    public static PointF RotateBtnPoint(float cx, float cy, float angle, float r) {
        PointF out = new PointF();
        // The -90 offset makes angle 0 land at (cx, cy - r), directly above the centre.
        float degree = (float) ((angle - 90) * Math.PI / 180.0);
        out.x = (float) Math.cos(degree) * r + cx;
        out.y = (float) Math.sin(degree) * r + cy;
        return out;
    }

    /**
     * 计算两点连线正切夹角(逆时针0~360度)
     */
    public static float calculateRotateAngle(float bx, float by, float fx, float fy) {
        // Result lies in [0, 360): atan gives (-90, 90), so 90 + atan is in (0, 180), and the +180
        // shift covers the other half. Example: b = (0, 0) and f = (10, 10) give slope 1, 45°,
        // 135, then 315 because bx < fx. A vertical line yields 0.
        float angle = 0;
        if ((fx - bx) == 0) angle = 0;
        else {
            double degree = (fy - by) / (fx - bx);
            degree = Math.atan(degree);//计算arctan(k)
            angle = (float) (90 + (degree * 180 / Math.PI)); //arctan(k) to angle
        }
        if (bx < fx) angle += 180; //矢量处理
        return angle;
    }

    //生成位图
    public static Bitmap makeBitmap(String bmp, int outW, int outH, int max, int mode, int angle, float s_scale) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode reads the image size without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bmp, opts);

        //设置图像缩小比例
        opts.inSampleSize = 1;
        int org_w, org_h;
        org_w = opts.outWidth;
        org_h = opts.outHeight;
        //确保图片不失真
        int lagre = 0;
        if (org_w >= org_h) lagre = org_w;
        else lagre = org_h;
        // Subsampling applies only when the longer side is at least twice outH. Example: 4000x3000
        // with outH 1000 and max 1500 gives inSampleSize 4000 / 1000 = 4.
        if (lagre >= 2 * outH) {//缩放
            if (outH > max) {
                opts.inSampleSize = lagre / max;
            } else {
                opts.inSampleSize = lagre / outH;
            }
        }
        //防止内存占用过高
        long maxMem = (long)(Runtime.getRuntime().maxMemory() * MyBitmapFactoryV2.MEM_SCALE);
        final int bpp = 4; //每像素字节数
        // Estimated decoded size at 4 bytes per pixel; for 4000x3000 at sample 4, that is 1000 *
        // 750 * 4 = 3,000,000 bytes.
        long imgMem = org_w / opts.inSampleSize * org_h / opts.inSampleSize * bpp;
        if (imgMem > maxMem){
            // Over budget, the sample size is recomputed from the full image so that its pixel
            // count shrinks by the square of the factor to fit maxMem.
            opts.inSampleSize = (int) Math.ceil(Math.sqrt((double)((long)org_w*org_h*bpp)/maxMem));
        }
        if (opts.inSampleSize < 1) {
            opts.inSampleSize = 1;
        }

        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap new_bmp = null;
        boolean isOk;
        // Retries until no OutOfMemoryError is thrown, increasing the sample size by 1 after each
        // failure; a null result then ends in the exception below.
        do{
            isOk = true;
            try {
                new_bmp = Utils.decodeAlphaBitmap(bmp, opts.inSampleSize);
            } catch (OutOfMemoryError e) {
                isOk = false;
                opts.inSampleSize++;
            }
        }while(!isOk);

        if(new_bmp == null)throw new RuntimeException("美形界面：解析图片地址失败");

        //缩放矩阵
        int w = new_bmp.getWidth();
        int h = new_bmp.getHeight();
        float scale = 1;
        //确定长边，求缩放比例
        if (w >= h) {
            if (mode == 0) {//编辑模式
                //先取出控件宽度限制
                if (angle % 180 == 0) {
                    if (w > outW) {
                        scale = (float) outW / w;
                        if (outW > max) {
                            scale = (float) max / w;
                        }
                    }
                } else {
                    if(w > outH) {
                        scale = (float) outH / w;
                        if (outH > max) {
                            scale = (float) max / w;
                        }
                    }
                }
            } else if (mode == 1) { //直接输出模式
                if (w > max) {
                    scale = (float) max / w;
                }
            } else return null;
        } else {
            if (mode == 0) {
                if (angle % 180 == 0) {
                    if (h > outH) {
                        scale = (float) outH / h;
                        if (outH > max) {
                            scale = (float) max / h;
                        }
                    }
                } else {
                    if(h > outW) {
                        scale = (float) outW / h;
                        if (outW > max) {
                            scale = (float) max / h;
                        }
                    }
                }

            } else if (mode == 1) {
                if (h > max) {
                    scale = (float) max / h;
                }
            } else return null;
        }
        // For 90° and 270° turns the output dimensions swap to match the rotated image.
        if (angle % 180 != 0) {
            w = new_bmp.getHeight();
            h = new_bmp.getWidth();
        }
        int outputW = (int) (w * scale);
        int outputH = (int) (h * scale);

        //新建输出图片
        Bitmap out_bmp = Bitmap.createBitmap(outputW, outputH, Bitmap.Config.ARGB_8888);
        //绘图
        Matrix matrix = new Matrix();
        if (angle % 180 != 0) {
            // Rotates about the source centre, then moves the rotated box back to the origin. For
            // a 400x200 source rotated 90°, the box spans x 100..300 and y -100..300, and the
            // translate of (-100, 100) places it at 0..200 by 0..400.
            matrix.postRotate(angle, h / 2, w / 2);
            matrix.postTranslate(w / 2.0f - h / 2.0f, h / 2.0f - w / 2.0f);
        } else {
            matrix.postRotate(angle, w / 2, h / 2);
        }
        // Scaling comes last, about the origin, so the positioned image fills exactly outputW x
        // outputH.
        matrix.postScale(scale, scale);
        Canvas canvas = new Canvas(out_bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(new_bmp, matrix, null);

        // The decoded source is recycled after drawing; only the new bitmap is returned.
        new_bmp.recycle();
        System.gc();
        return out_bmp;
    }
}
