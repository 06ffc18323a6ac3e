/*
 * A custom Android view that shows a photo scaled to fit a fixed frame and lets the user place,
 * drag, pinch-resize and remove dashed circles over it, each circle with a handle button at one
 * corner for one-finger resizing. Circles live in view pixels in m_circleList, with a matching
 * button at the same index in m_scaleBtnList. They are exchanged with the caller as normalised
 * triplets (centre x, centre y, radius) through AddAllCirclePendant, setCircleData and
 * ControlCallback.setArrData. SetImg must run before circles are added, because the scaled bitmap
 * size it stores is the unit for that normalisation. Drawing goes through an off-screen buffer
 * that CreateViewBuffer allocates: UpdateUI marks it dirty, and onDraw rebuilds it with DrawToBmp
 * only when it is dirty.
 */
package cn.garmevio.LightApp05;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.imagecore.ProcessorV2;
import cn.garmevio.tianutils.ImageUtils;

import java.util.ArrayList;

import my.zaldeZo.R;

public class FaceEnlargeView extends View {

    private String TAG = getClass().getName();
    /**
     * Dirty flag for m_drawBuffer; onDraw repaints the buffer only while this is true and then
     * clears it.
     */
    protected boolean m_invalidate = true; // 是否需要重画
    /**
     * Evaluated during field initialisation, before any constructor body runs, so it depends only
     * on the runtime memory limit.
     */
    protected int def_pendant_max_num = GetPendantMaxNum(); // 最多支持几个挂件
    /**
     * Index into m_circleList (and m_scaleBtnList) of the selected circle, or -1 when none is
     * selected; touch handling, deletion and setRadius all act on this index.
     */
    public int m_pendantCurSel = -1; // 当前选择的挂件
    protected Bitmap m_drawBuffer; // 逻辑绘制缓冲区
    protected int m_storkeWidth = 4;
    protected CircleShapEx m_img; // 图片
    /**
     * Kept index-aligned with m_scaleBtnList: DrawToBmp and DelCirclePendent use the same index in
     * both lists.
     */
    protected ArrayList<CircleShapEx> m_circleList; // 圈圈的列表
    protected CircleShapEx m_circleTemp; // 圈圈
    /**
     * Normalised output rebuilt by setCircleData: three floats per circle, with room for ten
     * circles.
     */
    private float[] m_data;

    public int def_rotation_res = 0; // 默认挂件摆正资源
    protected ArrayList<ShapeEx> m_scaleBtnList;
    protected ShapeEx m_scaleBtn; // 缩放按钮
    private boolean m_showScaleBtn = true; // 是否显示缩放按钮
    /**
     * True while a one-finger drag started on a handle button, so ACTION_MOVE resizes around the
     * circle centre instead of moving the circle.
     */
    protected boolean m_isOddCtrl = false;

    protected int m_frW;
    protected int m_frH;

    /**
     * Sentinel -1 means unset; otherwise it holds the smallest radius loaded by
     * AddAllCirclePendant or the default used by the first tap-added circle, and every later
     * tap-added circle gets this radius.
     */
    private float m_minradius = -1;
    private float m_defaultradius;
    /**
     * Clamp range that Run_Z applies to pinch and handle resizing.
     */
    private float m_minDefaultRadius;
    private float m_maxDefaultRadius;

    //================================
    // 临时数据
    //================================
    protected float[] temp_dst = new float[8];
    protected float[] temp_src = new float[8];
    Matrix temp_matrix = new Matrix();
    private int mbmp_w;
    private int mbmp_h;
    private ShapeEx tempScallBtn;
    protected PaintFlagsDrawFilter temp_filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Paint temp_paint = new Paint();
    private CircleShapEx tempCircle;
    protected float[] temp_point_src = new float[]{0, 0};
    protected float[] temp_point_dst = new float[]{0, 0};
    boolean del = true;
    boolean add = true;


    /**
     * The only constructor that builds the lists, the shared m_size array the callback receives,
     * the frame size and the radius limits. With a 1080×1920 frame and integer division, the
     * minimum radius is 54, the maximum 540 and the default 270.
     */
    public FaceEnlargeView(Context context, int w, int h) {
        super(context);
        m_circleList = new ArrayList<>();
        m_scaleBtnList = new ArrayList<>();
        m_size = new int[1];
        m_frW = w;
        m_frH = h;
        m_minDefaultRadius = w / 20;
        m_maxDefaultRadius = (w > h ? h : w) / 2;
        m_defaultradius = m_frW / 4;
        def_rotation_res = R.drawable.photofactory_pendant_rotation;
    }

    public FaceEnlargeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FaceEnlargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 设置图片
     *
     * @param bmp
     */
    public void SetImg(Bitmap bmp) {
        // Scales so the bitmap fits inside the frame, matching its width or height respectively.
        // mbmp_w/mbmp_h hold the result and are the units for all normalised circle data.
        Boolean mark = ((float) bmp.getWidth() / bmp.getHeight() > (float) m_frW / m_frH);
        float scall = 1f;
        if (mark) {
            scall = (float) m_frW / bmp.getWidth();
        } else {
            scall = (float) m_frH / bmp.getHeight();
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scall, scall);

        // Continuing the example of a 2000×1000 bitmap in a 1000×1000 frame, the wide branch
        // scales by 0.5 to give a 1000×500 bitmap with filtering.
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

        mbmp_w = bmp.getWidth();
        mbmp_h = bmp.getHeight();

        m_img = new CircleShapEx();
        if (bmp != null) {
            m_img.m_bmp = bmp;
        }
        m_img.m_w = m_img.m_bmp.getWidth();
        m_img.m_h = m_img.m_bmp.getHeight();
        m_img.m_centerX = m_img.m_w / 2.0f;
        m_img.m_centerY = m_img.m_h / 2.0f;
        m_img.m_x = 0;
        m_img.m_y = 0;
        // After the fit-to-frame rescale, one dimension equals the frame, so the smaller of these
        // ratios is normally 1 and the image is drawn unscaled from the frame's top-left corner.
        float scale1 = (float) m_frW / m_img.m_w;
        float scale2 = (float) m_frH / m_img.m_h;
        m_img.m_scaleX = scale1 > scale2 ? scale2 : scale1; // 初始缩放缩放数值
        m_img.m_scaleY = m_img.m_scaleX;
    }


    /**
     * 批量增加挂件
     * param [] size 挂件数量
     * param [] data 挂件数据
     */
    public void AddAllCirclePendant(int[] size, float[] data) {

        // The memory-based pendant limit gates the whole batch, and the loop also stops once the
        // list holds ten circles, which matches the 30-float capacity of m_data.
        if (GetPendantIdleNum() > 0) {
            for (int i = 0; i < size[0] && m_circleList.size() < 10; i++) {
                CircleShapEx item = new CircleShapEx();
                // Each input triplet is (centre x / bitmap width, centre y / bitmap height, radius
                // / bitmap width); the radius is always in width units on both axes. Example:
                // (0.5, 0.5, 0.1) on a 1000×500 bitmap gives centre (500, 250), radius 100 and
                // top-left (400, 150).
                item.m_x = data[i * 3 + 0] * mbmp_w - data[i * 3 + 2] * mbmp_w;
                item.m_y = data[i * 3 + 1] * mbmp_h - data[i * 3 + 2] * mbmp_w;
                item.m_centerX = data[i * 3 + 0] * mbmp_w;
                item.m_centerY = data[i * 3 + 1] * mbmp_h;
                item.m_radius = data[i * 3 + 2] * mbmp_w;
                item.m_storkeWidth = m_storkeWidth;
                // Tracks the smallest loaded radius so a later tap-added circle matches the
                // smallest existing one.
                if (m_minradius == -1) {
                    m_minradius = item.m_radius;
                }
                if (m_minradius > item.m_radius) {
                    m_minradius = item.m_radius;
                }
                m_circleList.add(item);

                // 选中新添加的
                m_pendantCurSel = m_circleList.size() - 1;

                if (m_circleList.size() >= 10) {
                    break;
                }

            }
            // Rebuilds one handle button per circle, covering both earlier and new circles, so the
            // two lists stay index-aligned; each button decodes its own bitmap because deletion
            // recycles it.
            m_scaleBtnList.clear();
            for (int i = 0; i < m_circleList.size(); i++) {
                // 添加缩放按钮
                if (def_rotation_res != 0) {
                    m_scaleBtn = new ShapeEx();
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), def_rotation_res);
                    m_scaleBtn.m_bmp = bmp;
                    m_scaleBtn.m_w = bmp.getWidth();
                    m_scaleBtn.m_h = bmp.getHeight();
                    m_scaleBtn.m_centerX = (float) m_scaleBtn.m_w / 2;
                    m_scaleBtn.m_centerY = (float) m_scaleBtn.m_h / 2;
                    m_scaleBtnList.add(m_scaleBtn);
                }
            }

            // Refreshes m_data but does not call the callback; the caller supplied this data
            // itself.
            setCircleData();

        }
    }

    /**
     * 完成单个挂件添加
     */
    public void AddSingleCirclePendant(float x, float y) {
        // The ten-circle cap is checked here as well as the memory-based limit, so a tap on empty
        // space with ten circles adds nothing.
        if (GetPendantIdleNum() > 0 && m_circleList.size() < 10) {
            CircleShapEx item = new CircleShapEx();
            // The first circle added by tap with nothing loaded uses the default radius of a
            // quarter of the frame width, and keeps it for later taps.
            if (m_minradius == -1) {
                m_minradius = m_defaultradius;
            }
            item.m_x = x - m_minradius;
            item.m_y = y - m_minradius;
            item.m_centerX = x;
            item.m_centerY = y;
            item.m_radius = m_minradius;
            item.m_storkeWidth = m_storkeWidth;
            m_circleList.add(item);

            // 选中新添加的
            m_pendantCurSel = m_circleList.size() - 1;
            // 添加缩放按钮
            if (def_rotation_res != 0) {
                m_scaleBtn = new ShapeEx();
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), def_rotation_res);
                m_scaleBtn.m_bmp = bmp;
                m_scaleBtn.m_w = bmp.getWidth();
                m_scaleBtn.m_h = bmp.getHeight();
                m_scaleBtn.m_centerX = (float) m_scaleBtn.m_w / 2;
                m_scaleBtn.m_centerY = (float) m_scaleBtn.m_h / 2;
                m_scaleBtnList.add(m_scaleBtn);
            }


            setCircleData();
            if (m_cb != null) {
                m_cb.setArrData(m_size, m_data);
            }

        }
    }

    private int[] m_size;

    /**
     * 重绘图片
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until CreateViewBuffer has allocated the buffer.
        if (m_drawBuffer != null) {
            if (m_invalidate) {
                DrawToBmp(m_drawBuffer);
                m_invalidate = false;
            }

            canvas.save();
            canvas.setDrawFilter(temp_filter);

            temp_paint.reset();
            temp_paint.setAntiAlias(true);
            temp_paint.setFilterBitmap(true);

            canvas.drawBitmap(m_drawBuffer, 0, 0, temp_paint);

            canvas.restore();

        }
    }

    /**
     * 绘图到Bmp
     */
    protected void DrawToBmp(Bitmap bmp) {
        // Rebuilds the whole buffer from scratch: clear, image, every dashed circle, then, if
        // enabled, every handle button on top.
        Canvas cv = new Canvas(bmp);
        cv.setDrawFilter(temp_filter);
        cv.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // 清空画布

        // 画背景图片
        if (m_img != null) {
            temp_paint.reset();
            temp_paint.setAntiAlias(true);
            temp_paint.setFilterBitmap(true);

            GetShowMatrix(temp_matrix, m_img);
            cv.drawBitmap(m_img.m_bmp, temp_matrix, temp_paint);
        }

        // 画圆圈
        for (int i = 0; i < m_circleList.size(); i++) {

            drawCircle(cv, i);
        }

        if (m_showScaleBtn) {
            for (int i = 0; i < m_circleList.size(); i++) {

                // Places each button on a corner of the square inscribed in the circle. square_w
                // is half that square's side and startP is its offset from the circle's bounding
                // box. For radius 100, square_w ≈ 70.7 and startP ≈ 29.3, so the square spans from
                // (m_x+29.3, m_y+29.3) to 141.4 further on.
                tempCircle = m_circleList.get(i);
                tempScallBtn = m_scaleBtnList.get(i);
                double square_w = Math.sqrt((tempCircle.m_radius * tempCircle.m_radius) / 2.0f);
                float startP = (float) (tempCircle.m_radius - square_w);

                temp_matrix.reset();
                temp_matrix.postTranslate(tempCircle.m_x + startP, tempCircle.m_y + startP);

                // Corner order used below: [0,1] top-left, [2,3] top-right, [4,5] bottom-right,
                // [6,7] bottom-left.
                temp_src[0] = 0;
                temp_src[1] = 0;
                temp_src[2] = (float) (square_w * 2);
                temp_src[3] = 0;
                temp_src[4] = (float) (square_w * 2);
                temp_src[5] = (float) (square_w * 2);
                temp_src[6] = 0;
                temp_src[7] = (float) (square_w * 2);
                temp_matrix.mapPoints(temp_dst, temp_src);

                if (tempScallBtn != null) {
                    //4个顶点.
                    {
                        //算出button的四个点
                        float[] tempbtnpoint = new float[8];

                        // Pushes each square corner outward by half the button size, giving the
                        // candidate centres for the button in the same corner order.
                        temp_src[0] = temp_dst[0] - tempScallBtn.m_centerX;
                        temp_src[1] = temp_dst[1] - tempScallBtn.m_centerY;
                        temp_src[2] = temp_dst[2] + tempScallBtn.m_centerX;
                        temp_src[3] = temp_dst[3] - tempScallBtn.m_centerY;
                        temp_src[4] = temp_dst[4] + tempScallBtn.m_centerX;
                        temp_src[5] = temp_dst[5] + tempScallBtn.m_centerY;
                        temp_src[6] = temp_dst[6] - tempScallBtn.m_centerX;
                        temp_src[7] = temp_dst[7] + tempScallBtn.m_centerY;


                        Matrix tempbtnmatrix = new Matrix();
                        // The matrix is fresh, so this mapping copies the candidates unchanged
                        // into tempbtnpoint before temp_src is reused for the image corners.
                        tempbtnmatrix.mapPoints(tempbtnpoint, temp_src);


                        //选取落在背景内的顶点.
                        {
                            //获得背景的四个点
                            float[] imgpoint = new float[8];
                            temp_src[0] = 0;
                            temp_src[1] = 0;
                            temp_src[2] = m_img.m_w;
                            temp_src[3] = 0;
                            temp_src[4] = m_img.m_w;
                            temp_src[5] = m_img.m_h;
                            temp_src[6] = 0;
                            temp_src[7] = m_img.m_h;

                            GetShowMatrixV2(tempbtnmatrix, m_img);
                            tempbtnmatrix.mapPoints(imgpoint, temp_src);


                            //背景是否在显示区域内
                            if (!(imgpoint[0] < m_frW && imgpoint[1] < m_frH && imgpoint[4] > 0 && imgpoint[5] > 0)) {
                                continue;
                            }

                            //背景图里面的点

                            float l = imgpoint[0] < 0 ? 0 : imgpoint[0];
                            float t = imgpoint[1] < 0 ? 0 : imgpoint[1];
                            float r = imgpoint[4] > m_frW ? m_frW : imgpoint[4];
                            float b = imgpoint[5] > m_frH ? m_frH : imgpoint[5];

                            {
                                if (r - l > tempScallBtn.m_w) {
                                    l += tempScallBtn.m_centerX;
                                    r -= tempScallBtn.m_centerX;
                                }
                                if (b - t > tempScallBtn.m_h) {
                                    t += tempScallBtn.m_centerY;
                                    b -= tempScallBtn.m_centerY;
                                }
                            }


                            float c_x = (l + r) / 2.0f;
                            float c_y = (t + b) / 2.0f;

                            // The first candidate inside the allowed area wins, in the order
                            // bottom-right, bottom-left, top-left, top-right; if none fits, the
                            // button falls back to bottom-right.
                            if (/*点1*/(tempbtnpoint[4] > l && tempbtnpoint[4] < r && tempbtnpoint[5] > t && tempbtnpoint[5] < b)) {
                                {

                                    temp_point_src[0] = tempbtnpoint[4];
                                    temp_point_src[1] = tempbtnpoint[5];


                                }
                            } else if (/*点2*/(tempbtnpoint[6] > l && tempbtnpoint[6] < r && tempbtnpoint[7] > t && tempbtnpoint[7] < b)) {
                                {

                                    temp_point_src[0] = tempbtnpoint[6];
                                    temp_point_src[1] = tempbtnpoint[7];


                                }
                            } else if (/*点3*/(tempbtnpoint[0] > l && tempbtnpoint[0] < r && tempbtnpoint[1] > t && tempbtnpoint[1] < b)) {
                                {
                                    temp_point_src[0] = tempbtnpoint[0];
                                    temp_point_src[1] = tempbtnpoint[1];


                                }
                            } else if (/*点4*/(tempbtnpoint[2] > l && tempbtnpoint[2] < r && tempbtnpoint[3] > t && tempbtnpoint[3] < b)) {
                                {
                                    temp_point_src[0] = tempbtnpoint[2];
                                    temp_point_src[1] = tempbtnpoint[3];


                                }
                            } else {
                                {
                                    temp_point_src[0] = tempbtnpoint[4];
                                    temp_point_src[1] = tempbtnpoint[5];
                                }
                            }

                            // Stores the top-left corner so the button's centre lands on the
                            // chosen point; IsClickBtn later hit-tests with this same position.
                            tempScallBtn.m_x = temp_point_src[0] - tempScallBtn.m_centerX;
                            tempScallBtn.m_y = temp_point_src[1] - tempScallBtn.m_centerY;
                        }
                    }

                    temp_paint.reset();
                    temp_paint.setAntiAlias(true);
                    temp_paint.setFilterBitmap(true);

                    GetShowMatrixNoScale(temp_matrix, tempScallBtn);
                    cv.drawBitmap(tempScallBtn.m_bmp, temp_matrix, temp_paint);
                }
            }
        }
    }


    /**
     * 画圆圈
     */
    private void drawCircle(Canvas cv, int i) {
        // The outline is a dashed stroke (20 on, 10 off) centred at (m_x + radius, m_y + radius),
        // so m_x/m_y act as the top-left of the circle's bounding box.
        m_circleTemp = m_circleList.get(i);

        GetShowMatrixV2(temp_matrix, m_circleTemp);
        temp_paint.reset();
        temp_paint.setColor(0xFF32BEA0);
        temp_paint.setStyle(Paint.Style.STROKE);
        PathEffect effects = new DashPathEffect(new float[]{20, 10}, 1);
        temp_paint.setPathEffect(effects);
        temp_paint.setAntiAlias(true);

        temp_paint.setStrokeWidth(m_circleTemp.m_storkeWidth);
        cv.drawCircle(m_circleTemp.m_x + m_circleTemp.m_radius, m_circleTemp.m_y + m_circleTemp.m_radius, m_circleTemp.m_radius, temp_paint);
    }

    /**
     * 触摸相关数据
     */
    float old_x;
    float old_y;
    float old_circle_x;
    float old_circle_y;
    /**
     * The circle being manipulated by the current gesture; while null, move events change nothing.
     */
    CircleShapEx touch_circle;
    CircleShapEx temp_touch_circle;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures are split by pointer count. The final ACTION_UP arrives with one pointer, so a
        // pinch clears touch_circle on pointer-up and the remaining finger's moves are ignored.
        // Every event is consumed.
        switch (event.getPointerCount()) {
            case 1: {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {

                        m_isOddCtrl = false;
                        // A tap is an up within 5 px of the down point on both axes. Anything
                        // larger clears both flags, so a drag neither deletes nor adds.
                        if (Math.abs(event.getX() - old_x) > 5 || Math.abs(event.getY() - old_y) > 5) {
                            del = false;
                            add = false;
                        }
                        // A tap on a circle, or on its handle button, removes that circle. A tap
                        // on empty space adds one at the touch-down point. If the list already
                        // holds ten circles, the callback's toast is shown and the add does
                        // nothing.
                        if (del) {
                            if (m_pendantCurSel != -1) {
                                DelCirclePendent();
                            }
                        }
                        if (!del) {
                            if (m_pendantCurSel == -1 && add) {
                                if (m_circleList.size() == 10 && m_cb != null) {
                                    m_cb.showToast();
                                }
                                AddSingleCirclePendant(old_x, old_y);
                                touch_circle = null;
                            }
                        }
                        // After every single-finger up, the normalised data is rebuilt and pushed
                        // to the callback, so moves and resizes reach the caller here.
                        setCircleData();
                        if (m_cb != null) {
                            m_cb.setArrData(m_size, m_data);
                        }
                        UpdateUI();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (touch_circle != null) {
                            if (m_isOddCtrl) {
                                Run_Z(temp_showCX, temp_showCY, event.getX(), event.getY());
                            } else {
                                Run_M(event.getX(), event.getY());
                            }
                        }
                        UpdateUI();
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        old_x = event.getX();
                        old_y = event.getY();

                        // 按下的位置在btn上
                        if (m_scaleBtnList.size() > 0 && IsClickBtn(m_scaleBtnList, old_x, old_y)) {
                            m_isOddCtrl = true;
                            touch_circle = m_circleList.get(m_pendantCurSel);

                            float[] src = new float[]{touch_circle.m_x + touch_circle.m_radius, touch_circle.m_y + touch_circle.m_radius};

                            temp_showCX = src[0];
                            temp_showCY = src[1];

                            Init_RZ_Data(src[0], src[1], old_x, old_y);
                        } else {

                            m_pendantCurSel = hitCircleV2((int) old_x, (int) old_y);
                        }
                        // Selecting something arms deletion for a possible tap; missing everything
                        // disarms it. add is re-armed on every down so a later tap on empty space
                        // can add.
                        if (m_pendantCurSel != -1) {
                            touch_circle = m_circleList.get(m_pendantCurSel);
                            old_circle_x = touch_circle.m_x;
                            old_circle_y = touch_circle.m_y;
                            del = true;
                        } else {
                            del = false;
                            touch_circle = null;
                        }
                        add = true;
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_POINTER_2_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN://两点
                        // A second finger cancels tap-to-add, and the pinch targets whichever
                        // circle contains the midpoint of the two fingers.
                        add = false;
                        m_downX1 = event.getX(0);
                        m_downY1 = event.getY(0);
                        m_downX2 = event.getX(1);
                        m_downY2 = event.getY(1);
                        m_pendantCurSel = hitCircleV2((int) (m_downX1 + m_downX2) / 2, (int) (m_downY1 + m_downY2) / 2);
                        if (m_pendantCurSel != -1) {
                            touch_circle = m_circleList.get(m_pendantCurSel);
                            Init_MRZ_Data(m_downX1, m_downY1, m_downX2, m_downY2);
                        } else {
                            touch_circle = null;
                        }
                        UpdateUI();
                        break;
                    case MotionEvent.ACTION_POINTER_2_UP:
                    case MotionEvent.ACTION_POINTER_UP://两点
                        // Ending the pinch releases the circle and pushes the updated data to the
                        // callback.
                        touch_circle = null;
                        setCircleData();
                        if (m_cb != null) {
                            m_cb.setArrData(m_size, m_data);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        if (touch_circle != null) {
                            Run_MRZ(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                            UpdateUI();
                        }
                        break;
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * V2版本圈圈的命中检测
     *
     * @param x
     * @param y
     * @return
     */
    private int hitCircleV2(float x, float y) {
        // Searches from the last circle, which is drawn on top, to the first. It returns the first
        // index whose centre lies within its radius. Example: a circle with top-left (400, 150)
        // and radius 100 has centre (500, 250), so (560, 330) is exactly 100 away and counts as a
        // hit.
        for (int i = m_circleList.size() - 1; i >= 0; i--) {
            CircleShapEx circle = m_circleList.get(i);
            if (circle != null) {
                // 按下的点距离圆心半径小于 该圆圈的半径是则返回当前值
                float cx = circle.m_x + circle.m_radius;
                float cy = circle.m_y + circle.m_radius;
                float tempx = Math.abs(x - cx);
                float tempy = Math.abs(y - cy);
                double distance = Math.sqrt(tempx * tempx + tempy * tempy);
                if (distance <= circle.m_radius) {
                    return i;
                } else {
                    if (i == 0) {
                        return -1;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 判断是否按到缩放按钮 并记录当前挂件
     *
     * @param list
     * @param x
     * @param y
     * @return
     */
    protected boolean IsClickBtn(ArrayList<ShapeEx> list, float x, float y) {
        boolean out = false;

        float[] values = new float[9];
        Matrix matrix = new Matrix();
        // Every button is tested without stopping, so when buttons overlap, the highest matching
        // index becomes the selection. The selection changes only on a hit.
        for (int i = 0; i < list.size(); i++) {
            GetShowMatrixNoScale(matrix, list.get(i));
            matrix.getValues(values);
            if (ProcessorV2.IsSelectTarget(values, list.get(i).m_w, list.get(i).m_h, x, y)) {
                out = true;
                m_pendantCurSel = i;
            }
        }
        return out;
    }

    /**
     * Places the item's top-left at (m_x, m_y), then scales and rotates it about its own centre
     * point.
     */
    protected void GetShowMatrix(Matrix matrix, CircleShapEx item) {
        float[] src = new float[]{item.m_x + item.m_centerX, item.m_y + item.m_centerY};

        matrix.reset();
        matrix.postTranslate(src[0] - item.m_centerX, src[1] - item.m_centerY);
        matrix.postScale(item.m_scaleX, item.m_scaleY, src[0], src[1]);
        matrix.postRotate(item.m_degree, src[0], src[1]);
    }

    /**
     * V2版本设置图形矩阵
     *
     * @param matrix
     * @param item
     */
    protected void GetShowMatrixV2(Matrix matrix, CircleShapEx item) {
        // Like GetShowMatrix but without scaling, pivoting at (m_x + radius, m_y + radius), the
        // same centre used for circles elsewhere.
        float[] src = new float[]{item.m_x + item.m_radius, item.m_y + item.m_radius};

        matrix.reset();
        matrix.postTranslate(src[0] - item.m_radius, src[1] - item.m_radius);
        matrix.postRotate(item.m_degree, src[0], src[1]);
    }

    protected void GetShowMatrixNoScale(Matrix matrix, ShapeEx item) {
        float[] src = new float[]{item.m_x + item.m_centerX, item.m_y + item.m_centerY};

        matrix.reset();
        matrix.postTranslate(src[0] - item.m_centerX, src[1] - item.m_centerY);
        matrix.postRotate(item.m_degree, src[0], src[1]);
    }

    /**
     * 单点移动
     *
     * @param x 移动x坐标值
     * @param y 移动y坐标值
     */
    protected void Run_M(float x, float y) {
        // Moves the circle by the finger's offset from the touch-down point. Example: down at
        // (100, 100) on a circle at m_x 50, then a move to (130, 90) gives m_x 80 and m_y 10 less
        // than at the start.
        touch_circle.m_x = x - old_x + old_circle_x;
        touch_circle.m_y = y - old_y + old_circle_y;
        touch_circle.m_centerX = touch_circle.m_x + touch_circle.m_radius;
        touch_circle.m_centerY = touch_circle.m_y + touch_circle.m_radius;
    }

    /**
     * 双点移动
     *
     * @param x 双点移动 中心点x坐标值
     * @param y 双点移动 中心点y坐标值
     */
    protected void Run_M2(float x, float y) {
        // Sets only the centre; Run_Z recomputes m_x/m_y from it, so Run_MRZ must call this first.
        touch_circle.m_centerX = x;
        touch_circle.m_centerY = y;
    }

    /**
     * 记录拖拽缩放的初始数据
     *
     * @param x1 拖拽缩放的中心点x
     * @param y1
     * @param x2 拖拽缩放的边缘点x
     * @param y2
     */
    protected void Init_RZ_Data(float x1, float y1, float x2, float y2) {
        Init_Z_Data(x1, y1, x2, y2);
    }

    /**
     * 记录多点移动缩放的初始数据
     *
     * @param x1 第一个触点x坐标
     * @param y1
     * @param x2
     * @param y2
     */
    protected void Init_MRZ_Data(float x1, float y1, float x2, float y2) {
        // Takes the pinch midpoint as the move reference and the finger distance as the zoom
        // baseline.
        Init_M_Data((x1 + x2) / 2.0f, (y1 + y2) / 2.0f);
        Init_Z_Data(x1, y1, x2, y2);
    }

    /**
     * 记录初始移动数据
     *
     * @param x
     * @param y
     */
    protected void Init_M_Data(float x, float y) {
        old_x = x;
        old_y = y;

        old_circle_x = touch_circle.m_x;
        old_circle_y = touch_circle.m_y;
    }

    //记录双指缩小时的数据
    protected float m_delta;//缩小时的delta值
    protected float m_oldRedius;//最原始的半径
    protected float m_oldCenterX;
    protected float m_oldCenterY;

    /**
     * 记录初始缩放时数据
     *
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     */
    protected void Init_Z_Data(float x1, float y1, float x2, float y2) {
        // m_delta is the baseline that Run_Z divides by, and the circle's radius and centre at
        // this moment are its fixed reference.
        m_delta = ImageUtils.Spacing(x1 - x2, y1 - y2);
        m_oldRedius = touch_circle.m_radius;
        m_oldCenterX = touch_circle.m_centerX;
        m_oldCenterY = touch_circle.m_centerY;
    }

    protected void Run_MRZ(float x1, float y1, float x2, float y2) {
        Run_M2((x1 + x2) / 2.0f, (y1 + y2) / 2.0f);
        Run_Z(x1, y1, x2, y2);
    }

    /**
     * 缩放操作
     *
     * @param x1 指定第一个点的坐标
     * @param y1
     * @param x2 指定第二个点的坐标
     * @param y2
     */
    protected void Run_Z(float x1, float y1, float x2, float y2) {
        float temp_delta = ImageUtils.Spacing((x1 - x2), (y1 - y2));
        // Resizing only happens while the pointers are more than 10 px apart, and the result is
        // clamped to [min, max]. The new radius scales the starting radius by the distance
        // ratio: a drag that starts 100 px from the centre on radius 80 and reaches 150 px gives
        // radius 120.
        if (temp_delta > 10) {
            // When the distance is 10 px or less, nothing changes here, so during a pinch Run_M2
            // may have moved the centre while m_x/m_y stay put.
            float delta_scale = temp_delta / m_delta;

            touch_circle.m_radius = delta_scale * m_oldRedius;
            if (touch_circle.m_radius < m_minDefaultRadius) {
                touch_circle.m_radius = m_minDefaultRadius;
            }
            if (touch_circle.m_radius > m_maxDefaultRadius) {
                touch_circle.m_radius = m_maxDefaultRadius;
            }
            touch_circle.m_x = touch_circle.m_centerX - touch_circle.m_radius;
            touch_circle.m_y = touch_circle.m_centerY - touch_circle.m_radius;
        }
    }

    public interface ControlCallback {
        void setArrData(int[] size, float[] data);

        void showToast();
    }


    /**
     * 获取最大能容纳的挂件数量
     */
    public int GetPendantMaxNum() {
        // Chooses the limit from the runtime's maximum heap in whole megabytes: 64 or more gives
        // 36, 32 to 63 gives 24, 24 to 31 gives 16, and less gives 12.
        int out = 12;

        long availableMemory = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        if (availableMemory >= 64) {
            out = 36;
        } else if (availableMemory >= 32) {
            out = 24;
        } else if (availableMemory >= 24) {
            out = 16;
        } else {
            out = 12;
        }

        return out;
    }

    /**
     * 获取剩余容纳挂件数量
     */
    public int GetPendantIdleNum() {
        // Can go to zero or below, which makes both add methods refuse new circles.
        return (def_pendant_max_num - m_circleList.size());
    }

    /**
     * 创建控件缓冲区
     */
    public void CreateViewBuffer() {
        // Any previous buffer is released first. A buffer is created only when the frame size is
        // positive, and only the (Context, int, int) constructor sets it.
        ClearViewBuffer();

        if (m_frW > 0 && m_frH > 0) {
            m_drawBuffer = Bitmap.createBitmap(m_frW, m_frH, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * 释放控件缓冲区
     */
    public void ClearViewBuffer() {
        if (m_drawBuffer != null) {
            // After this, onDraw draws nothing until CreateViewBuffer runs again.
            m_drawBuffer.recycle();
            m_drawBuffer = null;
        }
    }


    /**
     * 删除指定挂件
     */
    private void DelCirclePendent() {
        if (m_pendantCurSel != -1) {
            // Removes the circle and the button at the same index, recycling the button bitmap
            // first. Selection then moves to the last remaining circle, or to -1 when the list
            // becomes empty.
            m_circleList.remove(m_pendantCurSel);

            if (m_scaleBtnList.get(m_pendantCurSel).m_bmp != null && !m_scaleBtnList.get(m_pendantCurSel).m_bmp.isRecycled()) {
                m_scaleBtnList.get(m_pendantCurSel).m_bmp.recycle();
                m_scaleBtnList.get(m_pendantCurSel).m_bmp = null;
            }
            m_scaleBtnList.remove(m_pendantCurSel);
            // 选中新的
            {
                m_pendantCurSel = m_circleList.size() - 1;
            }
            setCircleData();
            if (m_cb != null) {
                m_cb.setArrData(m_size, m_data);
            }
            // 重画控件
            UpdateUI();
        }
    }

    private void setCircleData() {
        // Inverse of the loading in AddAllCirclePendant. The centre is divided by the scaled
        // bitmap width and height and the radius by the width; unused slots of the 30 floats stay
        // 0. Example: centre (500, 250) with radius 100 on a 1000×500 bitmap becomes (0.5, 0.5,
        // 0.1).
        m_size[0] = m_circleList.size();
        m_data = null;
        m_data = new float[30];
        for (int j = 0; j < m_circleList.size(); j++) {
            m_data[j * 3 + 0] = (m_circleList.get(j).m_x + m_circleList.get(j).m_radius) / mbmp_w;
            m_data[j * 3 + 1] = (m_circleList.get(j).m_y + m_circleList.get(j).m_radius) / mbmp_h;
            m_data[j * 3 + 2] = m_circleList.get(j).m_radius / mbmp_w;
        }

    }


    public int getSelectIndex() {
        return m_pendantCurSel;
    }

    public void setRadius(int progress) {
        if (m_pendantCurSel != -1) {
            temp_touch_circle = m_circleList.get(m_pendantCurSel);
            // Maps progress linearly between the circle's m_minRadius and m_maxRadius while
            // keeping its centre. Example: min 20, max 120 and progress 50 give 70. The new size
            // reaches the callback only on the next setCircleData push.
            temp_touch_circle.m_radius = (temp_touch_circle.m_maxRadius - temp_touch_circle.m_minRadius) * progress / 100.0f + temp_touch_circle.m_minRadius;
            temp_touch_circle.m_x = temp_touch_circle.m_centerX - temp_touch_circle.m_radius;
            temp_touch_circle.m_y = temp_touch_circle.m_centerY - temp_touch_circle.m_radius;
            UpdateUI();
        }
    }

    public void UpdateUI() {
        // Marks the buffer stale so the next onDraw rebuilds it through DrawToBmp.
        m_invalidate = true;
        invalidate();
    }

    public void setCallBack(ControlCallback cb) {
        m_cb = cb;

    }

    /**
     * May stay null; every push and the toast are skipped in that case.
     */
    protected ControlCallback m_cb;
    /**
     * Circle centre captured when a handle drag starts; Run_Z measures the finger's distance from
     * this point.
     */
    private float temp_showCX;
    private float temp_showCY;
    protected float m_downX1;
    protected float m_downY1;
    protected float m_downX2;
    protected float m_downY2;
}
