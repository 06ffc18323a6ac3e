package cn.garmevio.ad48;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import cn.garmevio.display.CoreViewV3;

/**
 * The hair page's board: the portrait under a hair frame that covers the board. The frame's face
 * hole stays where it is; the portrait moves and scales under it, by ShowRect onto the found face
 * and, in operate mode MODE_IMAGE, by the user's fingers.
 */
public class AD48CoreViewV3 extends CoreViewV3
{
	/** One finger moves the portrait, two scale it. */
	public static final int MODE_IMAGE = 4;
	/** The frames' face holes are given for a frame this wide (xhdpi). */
	protected static final float FRAME_W = 720f;

	protected int m_operateMode;
	protected Object m_frameInfo;
	protected Bitmap m_frameBmp;
	/** The portrait's scale over covering the board, and the move of its centre in board widths. */
	protected float m_imgScale = 1;
	protected float m_imgDx;
	protected float m_imgDy;

	public AD48CoreViewV3(Context context, int frW, int frH)
	{
		super(context, frW, frH);
	}

	public void SetOperateMode(int mode)
	{
		m_operateMode = mode;
	}

	/** The frame from info, shown as bmp over the board. */
	public void SetFrame(Object info, Bitmap bmp)
	{
		m_frameInfo = info;
		m_frameBmp = bmp;
	}

	/**
	 * Moves and scales the portrait so that the face (FaceDataV2: left, top, right, bottom in the
	 * portrait's pixels) fills the frame's hole rect (x, y, w, h in a frame FRAME_W wide).
	 */
	public void ShowRect(float[] face, float[] rect)
	{
		if(face == null || rect == null || m_imgBmp == null)
		{
			return;
		}
		RectF board = GetBoard();
		float k = board.width() / FRAME_W;
		float s = rect[2] * k / Math.max(1, face[2] - face[0]);
		m_imgScale = s / Math.max(board.width() / m_imgBmp.getWidth(), board.height() / m_imgBmp.getHeight());
		// the face's centre, from the portrait's, goes to the hole's centre
		float fx = ((face[0] + face[2]) / 2 - m_imgBmp.getWidth() / 2f) * s;
		float fy = ((face[1] + face[3]) / 2 - m_imgBmp.getHeight() / 2f) * s;
		m_imgDx = ((rect[0] + rect[2] / 2) * k - board.width() / 2 - fx) / board.width();
		m_imgDy = ((rect[1] + rect[3] / 2) * k - board.height() / 2 - fy) / board.width();
	}

	@Override
	protected void DrawImg(Canvas canvas, Bitmap bmp, RectF board)
	{
		if(bmp != null && !bmp.isRecycled())
		{
			float s = Math.max(board.width() / bmp.getWidth(), board.height() / bmp.getHeight()) * m_imgScale;
			Matrix m = new Matrix();
			m.postTranslate(-bmp.getWidth() / 2f, -bmp.getHeight() / 2f);
			m.postScale(s, s);
			m.postTranslate(board.centerX() + m_imgDx * board.width(), board.centerY() + m_imgDy * board.width());
			canvas.drawBitmap(bmp, m, m_paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(m_frameBmp != null && !m_frameBmp.isRecycled())
		{
			canvas.drawBitmap(m_frameBmp, null, GetBoard(), m_paint);
		}
	}

	/** The board at size with the page's output frame over it. */
	@Override
	public Bitmap GetOutputBmp(int size)
	{
		Bitmap out = super.GetOutputBmp(size);
		Bitmap frame = m_frameInfo != null ? m_cb.MakeOutputFrame(m_frameInfo, out.getWidth(), out.getHeight()) : null;
		if(frame != null)
		{
			new Canvas(out).drawBitmap(frame, null, new Rect(0, 0, out.getWidth(), out.getHeight()), m_paint);
			frame.recycle();
		}
		return out;
	}

	@Override
	public void ReleaseMem()
	{
		super.ReleaseMem();
		m_frameBmp = null;
	}

	/** The touch: 1 moves the portrait, 2 scales it, 0 waits for a new touch. */
	protected int m_imgTouch;
	protected float m_touchX;
	protected float m_touchY;
	protected float m_touchScale;
	protected float m_touchDist;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(m_operateMode != MODE_IMAGE)
		{
			return super.onTouchEvent(event);
		}
		float w = GetBoard().width();
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				m_imgTouch = 1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				m_imgTouch = 2;
				m_touchScale = m_imgScale;
				m_touchDist = Math.max(1, (float)Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)));
				break;
			case MotionEvent.ACTION_MOVE:
				if(m_imgTouch == 2 && event.getPointerCount() >= 2)
				{
					m_imgScale = m_touchScale * (float)Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)) / m_touchDist;
				}
				else if(m_imgTouch == 1)
				{
					m_imgDx += (event.getX() - m_touchX) / w;
					m_imgDy += (event.getY() - m_touchY) / w;
				}
				UpdateUI();
				break;
			default:
				m_imgTouch = 0;
				break;
		}
		m_touchX = event.getX();
		m_touchY = event.getY();
		return true;
	}
}
