package cn.garmevio.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.beautify2.BeautifyView;
import cn.garmevio.graphics.ShapeEx;

import java.util.ArrayList;

/**
 * An editing board of the ratio def_output_w_h_s, centred in the frW x frH view: a background
 * colour, an image covering the board and pendants over it. A pendant is chosen by a tap, moved by
 * a drag, and turned and scaled by dragging its rotation button (def_rotation_res).
 * GetOutputBmp draws the same at the output size from the page's output pictures.
 */
public class CoreViewV3 extends View
{
	/** What the view asks of its page: the pictures it shows and saves, for each part. */
	public interface ControlCallback
	{
		public Bitmap MakeShowImg(Object info, int frW, int frH);

		public Bitmap MakeOutputImg(Object info, int outW, int outH);

		public Bitmap MakeShowFrame(Object info, int frW, int frH);

		public Bitmap MakeOutputFrame(Object info, int outW, int outH);

		public Bitmap MakeShowBK(Object info, int frW, int frH);

		public Bitmap MakeOutputBK(Object info, int outW, int outH);

		public Bitmap MakeShowPendant(Object info, int frW, int frH);

		public Bitmap MakeOutputPendant(Object info, int outW, int outH);

		/** index of the chosen pendant, -1 for none. */
		public void SelectPendant(int index);
	}

	public int def_rotation_res;
	/** The board's width / height, which the output keeps. */
	public float def_output_w_h_s = 0.75f;

	public ArrayList<ShapeEx> m_pendantArr = new ArrayList<ShapeEx>();
	public int m_pendantCurSel = -1;

	protected ControlCallback m_cb;
	protected int m_frW;
	protected int m_frH;
	protected int m_bkColor = 0xffffffff;
	protected Object m_imgInfo;
	protected Bitmap m_imgBmp;
	protected Bitmap m_rotationBmp;
	protected Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public CoreViewV3(Context context, int frW, int frH)
	{
		super(context);
		m_frW = frW;
		m_frH = frH;
	}

	public void InitData(ControlCallback cb)
	{
		m_cb = cb;
	}

	/** The board in view coordinates. */
	public RectF GetBoard()
	{
		float w = m_frW;
		float h = m_frH;
		if(w / h > def_output_w_h_s)
		{
			w = h * def_output_w_h_s;
		}
		else
		{
			h = w / def_output_w_h_s;
		}
		return new RectF((m_frW - w) / 2f, (m_frH - h) / 2f, (m_frW + w) / 2f, (m_frH + h) / 2f);
	}

	/** The image from info; bmp is what is shown, made by the page when null. */
	public void SetImg(Object info, Bitmap bmp)
	{
		RectF board = GetBoard();
		m_imgInfo = info;
		m_imgBmp = bmp != null || info == null ? bmp : m_cb.MakeShowImg(info, (int)board.width(), (int)board.height());
	}

	/** Shows bmp as the image, with nothing to make the output from: null takes the image off. */
	public void SetImg2(Bitmap bmp)
	{
		m_imgInfo = null;
		m_imgBmp = bmp;
	}

	public void SetBkColor(int color)
	{
		m_bkColor = color;
	}

	/** Adds a pendant made from info, shown as bmp, in the middle of the board. */
	public void AddPendant(Object info, Bitmap bmp)
	{
		if(bmp == null)
		{
			return;
		}
		ShapeEx shape = new ShapeEx();
		shape.m_ex = info;
		shape.m_bmp = bmp;
		shape.m_w = bmp.getWidth();
		shape.m_h = bmp.getHeight();
		shape.m_centerX = shape.m_w / 2f;
		shape.m_centerY = shape.m_h / 2f;
		shape.m_x = m_frW / 2f - shape.m_centerX;
		shape.m_y = m_frH / 2f - shape.m_centerY;
		m_pendantArr.add(shape);
	}

	public void SetSelPendant(int index)
	{
		m_pendantCurSel = index >= 0 && index < m_pendantArr.size() ? index : -1;
	}

	/** The view draws straight from its shapes; there is no buffer to make. */
	public void CreateViewBuffer()
	{
	}

	public void UpdateUI()
	{
		invalidate();
	}

	public void ReleaseMem()
	{
		m_pendantArr.clear();
		m_pendantCurSel = -1;
		m_imgBmp = null;
		m_rotationBmp = null;
	}

	protected static Matrix GetMatrix(ShapeEx shape)
	{
		return BeautifyView.GetMatrix(shape);
	}

	/** Draws bmp for shape with m, stretched to the shape's size. */
	protected void DrawShape(Canvas canvas, ShapeEx shape, Bitmap bmp, Matrix m)
	{
		BeautifyView.DrawShape(canvas, shape, bmp, m, m_paint);
	}

	/** The image covers the board rect. */
	protected void DrawImg(Canvas canvas, Bitmap bmp, RectF board)
	{
		if(bmp != null && !bmp.isRecycled())
		{
			float s = Math.max(board.width() / bmp.getWidth(), board.height() / bmp.getHeight());
			Matrix m = new Matrix();
			m.postTranslate(-bmp.getWidth() / 2f, -bmp.getHeight() / 2f);
			m.postScale(s, s);
			m.postTranslate(board.centerX(), board.centerY());
			canvas.drawBitmap(bmp, m, m_paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		RectF board = GetBoard();
		canvas.save();
		canvas.clipRect(board);
		canvas.drawColor(m_bkColor);
		DrawImg(canvas, m_imgBmp, board);
		for(ShapeEx shape : m_pendantArr)
		{
			DrawShape(canvas, shape, shape.m_bmp, GetMatrix(shape));
		}
		canvas.restore();
		if(m_pendantCurSel >= 0 && m_pendantCurSel < m_pendantArr.size())
		{
			ShapeEx shape = m_pendantArr.get(m_pendantCurSel);
			float[] pts = GetCorners(shape);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(0xff33cc99);
			for(int i = 0; i < 8; i += 2)
			{
				canvas.drawLine(pts[i], pts[i + 1], pts[(i + 2) % 8], pts[(i + 3) % 8], paint);
			}
			Bitmap rot = GetRotationBmp();
			if(rot != null)
			{
				canvas.drawBitmap(rot, pts[4] - rot.getWidth() / 2f, pts[5] - rot.getHeight() / 2f, m_paint);
			}
		}
	}

	/** The shape's corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
	protected static float[] GetCorners(ShapeEx shape)
	{
		float[] pts = {0, 0, shape.m_w, 0, shape.m_w, shape.m_h, 0, shape.m_h};
		GetMatrix(shape).mapPoints(pts);
		return pts;
	}

	protected Bitmap GetRotationBmp()
	{
		if(m_rotationBmp == null && def_rotation_res != 0)
		{
			m_rotationBmp = BitmapFactory.decodeResource(getResources(), def_rotation_res);
		}
		return m_rotationBmp;
	}

	/**
	 * The output: the board at size on its longer side, with the page's output image and
	 * pendants where they lie on the board.
	 */
	public Bitmap GetOutputBmp(int size)
	{
		RectF board = GetBoard();
		int outW = def_output_w_h_s < 1 ? (int)(size * def_output_w_h_s) : size;
		int outH = def_output_w_h_s < 1 ? size : (int)(size / def_output_w_h_s);
		float k = outW / board.width();
		Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(m_bkColor);
		if(m_imgInfo != null)
		{
			DrawImg(canvas, m_cb.MakeOutputImg(m_imgInfo, outW, outH), new RectF(0, 0, outW, outH));
		}
		else
		{
			DrawImg(canvas, m_imgBmp, new RectF(0, 0, outW, outH));
		}
		for(ShapeEx shape : m_pendantArr)
		{
			Matrix m = GetMatrix(shape);
			m.postTranslate(-board.left, -board.top);
			m.postScale(k, k);
			int w = Math.max(1, (int)(shape.m_w * shape.m_scaleX * k));
			int h = Math.max(1, (int)(shape.m_h * shape.m_scaleY * k));
			Bitmap bmp = m_cb.MakeOutputPendant(shape.m_ex, w, h);
			DrawShape(canvas, shape, bmp != null ? bmp : shape.m_bmp, m);
		}
		return out;
	}

	protected static final int TOUCH_NONE = 0;
	protected static final int TOUCH_MOVE = 1;
	protected static final int TOUCH_ROTATE = 2;
	protected int m_touchMode = TOUCH_NONE;
	protected float m_lastX;
	protected float m_lastY;
	protected float m_startDegree;
	protected float m_startScale;
	protected float m_startAngle;
	protected float m_startDist;

	protected float Angle(float cx, float cy, float x, float y)
	{
		return (float)Math.toDegrees(Math.atan2(y - cy, x - cx));
	}

	protected void StartTurn(ShapeEx shape, float cx, float cy, float x, float y)
	{
		m_startDegree = shape.m_degree;
		m_startScale = shape.m_scaleX;
		m_startAngle = Angle(cx, cy, x, y);
		m_startDist = Math.max(1, (float)Math.hypot(x - cx, y - cy));
	}

	protected void Turn(ShapeEx shape, float cx, float cy, float x, float y)
	{
		shape.m_degree = m_startDegree + Angle(cx, cy, x, y) - m_startAngle;
		float s = m_startScale * (float)Math.hypot(x - cx, y - cy) / m_startDist;
		shape.SetScaleXY(s, s);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		ShapeEx sel = m_pendantCurSel >= 0 && m_pendantCurSel < m_pendantArr.size() ? m_pendantArr.get(m_pendantCurSel) : null;
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			{
				m_touchMode = TOUCH_NONE;
				Bitmap rot = GetRotationBmp();
				if(sel != null)
				{
					float[] pts = GetCorners(sel);
					float r = rot != null ? Math.max(rot.getWidth(), rot.getHeight()) / 2f : 20;
					if(Math.hypot(x - pts[4], y - pts[5]) <= r)
					{
						m_touchMode = TOUCH_ROTATE;
						StartTurn(sel, sel.m_x + sel.m_centerX, sel.m_y + sel.m_centerY, x, y);
					}
				}
				if(m_touchMode == TOUCH_NONE)
				{
					int index = BeautifyView.GetShapeAt(m_pendantArr, x, y);
					if(index >= 0)
					{
						// the chosen pendant comes to the top
						m_pendantArr.add(m_pendantArr.remove(index));
						index = m_pendantArr.size() - 1;
						m_touchMode = TOUCH_MOVE;
					}
					SetSelPendant(index);
					if(m_cb != null)
					{
						m_cb.SelectPendant(m_pendantCurSel);
					}
				}
				m_lastX = x;
				m_lastY = y;
				UpdateUI();
				break;
			}
			case MotionEvent.ACTION_MOVE:
				if(sel != null)
				{
					if(m_touchMode == TOUCH_MOVE)
					{
						sel.m_x += x - m_lastX;
						sel.m_y += y - m_lastY;
					}
					else if(m_touchMode == TOUCH_ROTATE)
					{
						Turn(sel, sel.m_x + sel.m_centerX, sel.m_y + sel.m_centerY, x, y);
					}
					UpdateUI();
				}
				m_lastX = x;
				m_lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				m_touchMode = TOUCH_NONE;
				break;
		}
		return true;
	}
}
