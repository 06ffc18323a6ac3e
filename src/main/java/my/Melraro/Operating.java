/*
 * Holds one editing operation in public fields: mode, start and end points, radius, strength, face
 * and feature positions, and per-feature strengths, with fixed marking the operation complete.
 */
package my.Melraro;

import android.graphics.Bitmap;

/**
 * 编辑操作记录
 */
public class Operating {

    public int mode; // 操作模式
    public float x1, y1; //起点（绘制起点及绘制方向）
    public float x2, y2; //终点
    public Bitmap m_bmp; // 操作位图
    public float pathX, pathY; //拉开路径(用来限制拉开范围,也用来计算形变强度)
    public int radius; // 作用半径
    public float radius2;
    public int strength; //形变强度
    public int face_w, face_h;
    public int face_str, eyebar_str, thin_str, bright_str, nose_str, eye_str, smile_str;
    public int face_x, face_y, face_chosen;
    public int l_eye_x, l_eye_y, r_eye_x, r_eye_y, mouth_x, mouth_y;
    //判定是否此操作完成（抬起手指标志）
    public boolean fixed = false;
    public boolean addRecord = false;
}
