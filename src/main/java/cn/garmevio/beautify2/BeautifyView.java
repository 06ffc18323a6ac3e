package cn.garmevio.beautify2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;

import cn.garmevio.graphics.Shape;
import cn.garmevio.graphics.ShapeEx;

/**
 * Shows the picture being beautified, fitted in the frame and zoomed to a part of it, with the
 * extra makeup shapes (pendants) laid over it, and makes the output picture of a given size.
 */
public class BeautifyView extends View
{
	/** An extra makeup picture laid over a face, in view coordinates. */
	public static class MakeupShape extends ShapeEx
	{
		public int m_faceID = -1;
	}

	/** What the view asks of its page: the pictures it shows and saves. */
	public interface ControlCallback
	{
		public Bitmap MakeShowImg(Object rImg, int frW, int frH);

		/** The edited picture from rImg, at most frW x frH. */
		public Bitmap MakeOutputImg(Object rImg, int frW, int frH);

		public Bitmap MakeOutputPendant(Object pendant, int frW, int frH);
	}

	public int def_rotation_res;
	public int def_delete_res;
	public int def_stroke_width = 2;
	public int def_face_anim_type = 0;
	public int def_face_anim_time = 300;

	/** The shown picture: m_bmp is the thumbnail with the edits, m_w x m_h its size. */
	public ShapeEx m_img;
	public ArrayList<MakeupShape> m_otherMakeup = new ArrayList<MakeupShape>();
	public int m_faceIndex = 0;

	protected Object m_imgs;
	protected ControlCallback m_cb;
	protected int m_frW;
	protected int m_frH;
	/** The scale at which the whole picture fits the frame. */
	protected float m_fitScale = 1;
	protected boolean m_uiEnabled = true;
	protected Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public BeautifyView(Context context, int frW, int frH)
	{
		super(context);
		m_frW = frW;
		m_frH = frH;
	}

	public void InitData(ControlCallback cb)
	{
		m_cb = cb;
	}

	/**
	 * imgs is what the output is made from (RotationImg2[] or ImageFile2), thumb what is shown.
	 */
	public void SetImg(Object imgs, Bitmap thumb)
	{
		m_imgs = imgs;
		m_img = new ShapeEx();
		m_img.m_bmp = thumb;
		m_img.m_w = thumb.getWidth();
		m_img.m_h = thumb.getHeight();
		m_img.m_centerX = m_img.m_w / 2f;
		m_img.m_centerY = m_img.m_h / 2f;
		m_fitScale = Math.min((float)m_frW / m_img.m_w, (float)m_frH / m_img.m_h);
		m_img.MIN_SCALE = m_fitScale;
		m_img.MAX_SCALE = m_fitScale * 8;
		ShowRect(new RectF(0, 0, 1, 1));
	}

	public void CreateViewBuffer()
	{
	}

	public void SetUIEnabled(boolean enabled)
	{
		m_uiEnabled = enabled;
	}

	public void UpdateUI()
	{
		invalidate();
	}

	public void ReleaseMem()
	{
		m_otherMakeup.clear();
	}

	/**
	 * Moves the view to rect, a part of the picture in fractions of its size, which is then as
	 * large as the frame allows and centred. animType and time are kept for a smooth move; the
	 * view goes there at once.
	 */
	public void DoAnim(RectF rect, int animType, int time)
	{
		ShowRect(rect);
		UpdateUI();
	}

	protected void ShowRect(RectF rect)
	{
		if(m_img == null)
		{
			return;
		}
		float rw = Math.max(rect.width(), 0.01f) * m_img.m_w;
		float rh = Math.max(rect.height(), 0.01f) * m_img.m_h;
		m_img.SetScaleXY(Math.min(m_frW / rw, m_frH / rh), Math.min(m_frW / rw, m_frH / rh));
		float px = rect.centerX() * m_img.m_w;
		float py = rect.centerY() * m_img.m_h;
		float s = m_img.m_scaleX;
		// the picture's left edge may not come into the frame, nor its right edge leave it
		float left = m_frW / 2f - px * s;
		float top = m_frH / 2f - py * s;
		left = Math.min(Math.max(left, Math.min(m_frW - m_img.m_w * s, (m_frW - m_img.m_w * s) / 2)), Math.max(0, (m_frW - m_img.m_w * s) / 2));
		top = Math.min(Math.max(top, Math.min(m_frH - m_img.m_h * s, (m_frH - m_img.m_h * s) / 2)), Math.max(0, (m_frH - m_img.m_h * s) / 2));
		m_img.m_x = left - m_img.m_centerX * (1 - s);
		m_img.m_y = top - m_img.m_centerY * (1 - s);
	}

	/** The view x of the picture's left edge. */
	protected float ImgLeft()
	{
		return m_img.m_x + m_img.m_centerX * (1 - m_img.m_scaleX);
	}

	protected float ImgTop()
	{
		return m_img.m_y + m_img.m_centerY * (1 - m_img.m_scaleY);
	}

	/** dst = the view point of the picture point src (in thumbnail pixels). */
	public void GetFaceShowPos(float[] dst, float[] src)
	{
		for(int i = 0; i + 1 < src.length && i + 1 < dst.length; i += 2)
		{
			dst[i] = ImgLeft() + src[i] * m_img.m_scaleX;
			dst[i + 1] = ImgTop() + src[i + 1] * m_img.m_scaleY;
		}
	}

	/** dst = the picture point (in thumbnail pixels) under the view point src. */
	public void GetImgPos(float[] dst, float[] src)
	{
		for(int i = 0; i + 1 < src.length && i + 1 < dst.length; i += 2)
		{
			dst[i] = (src[i] - ImgLeft()) / m_img.m_scaleX;
			dst[i + 1] = (src[i + 1] - ImgTop()) / m_img.m_scaleY;
		}
	}

	public void AddOtherMakeup(MakeupShape shape)
	{
		m_otherMakeup.add(shape);
		UpdateUI();
	}

	public void AddOtherMakeup(ArrayList<MakeupShape> shapes)
	{
		m_otherMakeup.addAll(shapes);
		UpdateUI();
	}

	/** Takes off the extra makeup of one face. */
	public void ClearOtherMakeup(int faceIndex)
	{
		for(int i = m_otherMakeup.size() - 1; i >= 0; i--)
		{
			if(m_otherMakeup.get(i).m_faceID == faceIndex)
			{
				m_otherMakeup.remove(i);
			}
		}
		UpdateUI();
	}

	public static Matrix GetMatrix(ShapeEx shape)
	{
		Matrix m = new Matrix();
		if(shape.m_flip == Shape.Flip.HORIZONTAL)
		{
			m.postScale(-1, 1, shape.m_w / 2f, shape.m_h / 2f);
		}
		else if(shape.m_flip == Shape.Flip.VERTICAL)
		{
			m.postScale(1, -1, shape.m_w / 2f, shape.m_h / 2f);
		}
		m.postTranslate(shape.m_x, shape.m_y);
		m.postScale(shape.m_scaleX, shape.m_scaleY, shape.m_x + shape.m_centerX, shape.m_y + shape.m_centerY);
		m.postRotate(shape.m_degree, shape.m_x + shape.m_centerX, shape.m_y + shape.m_centerY);
		return m;
	}

	/** The topmost of shapes under the view point (x, y); -1 for none. */
	public static int GetShapeAt(ArrayList<? extends ShapeEx> shapes, float x, float y)
	{
		for(int i = shapes.size() - 1; i >= 0; i--)
		{
			ShapeEx shape = shapes.get(i);
			Matrix inv = new Matrix();
			GetMatrix(shape).invert(inv);
			float[] p = {x, y};
			inv.mapPoints(p);
			if(p[0] >= 0 && p[1] >= 0 && p[0] <= shape.m_w && p[1] <= shape.m_h)
			{
				return i;
			}
		}
		return -1;
	}

	public static void DrawShape(Canvas canvas, ShapeEx shape, Bitmap bmp, Matrix m, Paint paint)
	{
		if(bmp != null && !bmp.isRecycled())
		{
			if(bmp.getWidth() != shape.m_w && shape.m_w > 0)
			{
				m.preScale((float)shape.m_w / bmp.getWidth(), (float)shape.m_h / bmp.getHeight());
			}
			canvas.drawBitmap(bmp, m, paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(m_img != null && m_img.m_bmp != null && !m_img.m_bmp.isRecycled())
		{
			canvas.drawBitmap(m_img.m_bmp, GetMatrix(m_img), m_paint);
			for(MakeupShape shape : m_otherMakeup)
			{
				DrawShape(canvas, shape, shape.m_bmp, GetMatrix(shape), m_paint);
			}
		}
	}

	/**
	 * A copy for saving on another thread: the same pictures, output and shapes.
	 */
	public Object Clone()
	{
		BeautifyView out = new BeautifyView(getContext(), m_frW, m_frH);
		out.m_cb = m_cb;
		out.m_imgs = m_imgs;
		out.m_faceIndex = m_faceIndex;
		out.m_fitScale = m_fitScale;
		if(m_img != null)
		{
			out.m_img = (ShapeEx)m_img.Clone();
		}
		for(MakeupShape shape : m_otherMakeup)
		{
			out.m_otherMakeup.add((MakeupShape)shape.Clone());
		}
		return out;
	}

	/**
	 * The picture to save, at most size x size: the page's output with the extra makeup drawn
	 * where it lies on the thumbnail.
	 */
	public Bitmap GetOutputBmp(int size)
	{
		Bitmap out = m_cb.MakeOutputImg(m_imgs, size, size);
		if(out != null && m_img != null && m_otherMakeup.size() > 0)
		{
			if(!out.isMutable())
			{
				out = out.copy(Bitmap.Config.ARGB_8888, true);
			}
			Canvas canvas = new Canvas(out);
			float k = (float)out.getWidth() / m_img.m_w;
			for(MakeupShape shape : m_otherMakeup)
			{
				Matrix m = GetMatrix(shape);
				m.postTranslate(-ImgLeft(), -ImgTop());
				m.postScale(k / m_img.m_scaleX, k / m_img.m_scaleY);
				int w = (int)(shape.m_w * shape.m_scaleX * k / m_img.m_scaleX) + 1;
				Bitmap bmp = m_cb.MakeOutputPendant(shape.m_ex, w, w * Math.max(1, shape.m_h) / Math.max(1, shape.m_w) + 1);
				DrawShape(canvas, shape, bmp, m, m_paint);
				if(bmp != null)
				{
					bmp.recycle();
				}
			}
		}
		return out;
	}
}
