/*
 * Draws a face's points over the picture and turns touches into edits the page makes. The points
 * live in FaceDataV2's static raw arrays, ints running from 0 to LOGICAL across the picture, and
 * in check modes a drag writes straight into them. onTouchEvent records the down and current
 * points, picks a point on down (FindDragPt), moves it on each move (MovePt, with a magnified
 * window) and dispatches by m_operateMode on up (OnUp). CreateViewBuffer decodes the point bitmaps
 * that onDraw uses and ReleaseMem recycles them. Touches do nothing until InitData has been given
 * a callback of this class's interface.
 */
package cn.garmevio.beautify2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.MotionEvent;

import cn.garmevio.face.FaceDataV2;

/**
 * The beautify page's picture with its faces: shows the face points and lets them be moved
 * (check modes), picks a face, and turns taps and drags into the page's edits (parts for makeup,
 * acne spots, slimming). Edit positions go to the page as fractions of the picture (x and the
 * radius of its width, y of its height).
 */
public class BeautifyView2 extends BeautifyView
{
	/** Operate modes, set by the page. */
	public static final int MODE_NORMAL = 1;
	/**
	 * Modes are compared for equality in onTouchEvent, OnUp and onDraw, so m_operateMode holds
	 * exactly one of these values, never a combination.
	 */
	public static final int MODE_CHECK_THREE = 2;
	public static final int MODE_CHECK_ALL = 4;
	public static final int MODE_SEL_FACE = 8;
	public static final int MODE_ACNE = 256;
	public static final int MODE_SLIM_TOOL = 512;
	public static final int MODE_SLIM_DRAG = 1024;

	/** Point groups of m_showPosFlag and m_touchPosFlag. */
	public static final int POS_THREE = 1;
	/**
	 * Each flag is one bit, and FindDragPt, MovePt and onDraw walk from POS_THREE to POS_CHEEK by
	 * doubling, so a new group must take the next bit and those loops' bounds must change with it.
	 */
	public static final int POS_EYE = 2;
	public static final int POS_EYEBROW = 4;
	public static final int POS_LIP = 8;
	public static final int POS_CHEEK = 16;

	/**
	 * Point indices k into RAW_ALL_POS_MULTI, where point k is raw[k * 2], raw[k * 2 + 1].
	 */
	protected static final int[] EYE_PTS = {FaceDataV2.ALL_EYE_L, FaceDataV2.ALL_EYE_R};
	protected static final int[] EYEBROW_PTS = {FaceDataV2.ALL_BROW_L, FaceDataV2.ALL_BROW_R};
	protected static final int[] LIP_PTS = {FaceDataV2.ALL_MOUTH, FaceDataV2.ALL_LIP_L, FaceDataV2.ALL_LIP_R, FaceDataV2.ALL_LIP_TOP, FaceDataV2.ALL_LIP_BOTTOM};
	protected static final int[] CHEEK_PTS = {FaceDataV2.ALL_CHEEK_L, FaceDataV2.ALL_CHEEK_R};
	/**
	 * These are used as point indices k into RAW_FACE_POS_MULTI, so each FACE_ constant is halved
	 * to match the two ints per point.
	 */
	protected static final int[] THREE_PTS = {FaceDataV2.FACE_EYE_L / 2, FaceDataV2.FACE_EYE_R / 2, FaceDataV2.FACE_MOUTH / 2};

	public interface ControlCallback extends BeautifyView.ControlCallback
	{
		/** The magnified window round a moved point at (cx, cy); a null bmp hides it. */
		public void UpdateSonWin(Bitmap bmp, int cx, int cy);

		public void OnTouchLip();

		public void OnTouchEyebrow(boolean isLeft);

		public void OnTouchEye(boolean isLeft);

		public void OnTouchCheek(boolean isLeft);

		public void On3PosModify();

		public void OnAllPosModify();

		public void OnTouchAcne(float x, float y, float r);

		/**
		 * Receives the down and up points of a drag, or the stored last drag again when the tool
		 * is tapped.
		 */
		public void OnClickSlimTool(float x1, float y1, float x2, float y2, float r);

		public void OnResetSlimTool(float r);

		public void OnDragSlim(float x1, float y1, float x2, float y2, float r);

		public void OnSelFaceIndex(int index);
	}

	/**
	 * Resource ids of point bitmaps per group; DrawPoints gives point i the id at i modulo the
	 * array's length.
	 */
	public int[] def_fix_face_res;
	public int[] def_fix_eyebrow_res;
	public int[] def_fix_eye_res;
	public int[] def_fix_cheek_res;
	public int[] def_fix_lip_res;

	/**
	 * Bit sets of POS_ flags: which groups onDraw shows, and which groups FindDragPt and MovePt
	 * may pick from.
	 */
	public int m_showPosFlag;
	public int m_touchPosFlag;
	/** In the check-all mode a moved point takes the other points of its part along. */
	public boolean m_moveAllFacePos;
	/** The box of the chosen face is shown until the next touch. */
	public boolean m_showSelFaceRect;

	protected ControlCallback m_cb2;
	protected int m_operateMode = MODE_NORMAL;
	/**
	 * Multipliers on the base radii in AcneR and SlimR.
	 */
	protected float m_acneRScale = 1;
	protected float m_slimRScale = 1;
	/**
	 * Decoded point bitmaps keyed by resource id, filled by CreateViewBuffer and emptied by
	 * ReleaseMem.
	 */
	protected SparseArray<Bitmap> m_pointBmps = new SparseArray<Bitmap>();

	/**
	 * The down point is kept for the whole gesture, while the current point is updated on every
	 * move so MovePt gets per-event deltas.
	 */
	protected float m_downX;
	protected float m_downY;
	protected float m_curX;
	protected float m_curY;
	protected boolean m_touching;
	protected boolean m_moved;
	/** The point being moved: an index of the raw arrays, -1 for none. */
	protected int m_dragPt = -1;
	/**
	 * True when m_dragPt indexes RAW_FACE_POS_MULTI rather than RAW_ALL_POS_MULTI.
	 */
	protected boolean m_dragThree;
	/** The slim tool's last push, as fractions, repeated by a tap. */
	protected float[] m_lastTool;
	/** The part shown by SetShowRectFlag, a POS_ flag, 0 for none. */
	protected int m_showRectFlag;
	/**
	 * Set by TouchPart only; a tap that hits no part leaves it as it was.
	 */
	protected int m_lastPart;

	public BeautifyView2(Context context, int frW, int frH)
	{
		super(context, frW, frH);
	}

	/**
	 * This overloads rather than overrides the parent's InitData; passing only a base callback
	 * leaves m_cb2 null and onTouchEvent ignores every touch.
	 */
	public void InitData(ControlCallback cb)
	{
		super.InitData(cb);
		m_cb2 = cb;
	}

	public void SetOperateMode(int mode)
	{
		m_operateMode = mode;
	}

	public void SetAcneToolRScale(float scale)
	{
		m_acneRScale = scale;
	}

	public void SetSlimDragRScale(float scale)
	{
		m_slimRScale = scale;
	}

	/** Shows the box of the part last touched until the next touch. */
	public void SetShowRectFlag()
	{
		m_showRectFlag = m_lastPart;
		UpdateUI();
	}

	/** Takes the face points again (after they were fixed or the face changed). */
	public void Data2UI()
	{
		// An out-of-range index falls back to the first face; when the array is null the index is
		// left and HasFace keeps face work off.
		if(FaceDataV2.RAW_FACE_POS_MULTI != null && (m_faceIndex < 0 || m_faceIndex >= FaceDataV2.RAW_FACE_POS_MULTI.length))
		{
			m_faceIndex = 0;
		}
		UpdateUI();
	}

	@Override
	public void CreateViewBuffer()
	{
		super.CreateViewBuffer();
		// Ids already in the map are skipped, so repeated calls decode each bitmap once; a failed
		// decode leaves the id out and DrawPoints draws a circle for it.
		int[][] all = {def_fix_face_res, def_fix_eyebrow_res, def_fix_eye_res, def_fix_cheek_res, def_fix_lip_res};
		for(int[] res : all)
		{
			for(int i = 0; res != null && i < res.length; i++)
			{
				if(m_pointBmps.get(res[i]) == null)
				{
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), res[i]);
					if(bmp != null)
					{
						m_pointBmps.put(res[i], bmp);
					}
				}
			}
		}
	}

	@Override
	public void ReleaseMem()
	{
		super.ReleaseMem();
		// After this, points draw as circles until CreateViewBuffer runs again.
		for(int i = 0; i < m_pointBmps.size(); i++)
		{
			m_pointBmps.valueAt(i).recycle();
		}
		m_pointBmps.clear();
	}

	protected boolean HasFace()
	{
		return m_img != null && FaceDataV2.RAW_ALL_POS_MULTI != null && m_faceIndex >= 0 && m_faceIndex < FaceDataV2.RAW_ALL_POS_MULTI.length;
	}

	/** The raw array of a point group. */
	protected int[] Raw(boolean three)
	{
		// Does not check m_faceIndex itself; callers test HasFace first.
		return three ? FaceDataV2.RAW_FACE_POS_MULTI[m_faceIndex] : FaceDataV2.RAW_ALL_POS_MULTI[m_faceIndex];
	}

	protected int[] Pts(int flag)
	{
		switch(flag)
		{
			case POS_THREE:
				return THREE_PTS;
			case POS_EYE:
				return EYE_PTS;
			case POS_EYEBROW:
				return EYEBROW_PTS;
			case POS_LIP:
				return LIP_PTS;
			case POS_CHEEK:
				return CHEEK_PTS;
		}
		return new int[0];
	}

	protected int[] Res(int flag)
	{
		switch(flag)
		{
			case POS_THREE:
				return def_fix_face_res;
			case POS_EYE:
				return def_fix_eye_res;
			case POS_EYEBROW:
				return def_fix_eyebrow_res;
			case POS_LIP:
				return def_fix_lip_res;
			case POS_CHEEK:
				return def_fix_cheek_res;
		}
		return null;
	}

	/** The view point of point k of the raw array. */
	protected float[] ShowPos(int[] raw, int k)
	{
		float[] out = new float[2];
		// Raw units scale to thumbnail pixels by m_w / LOGICAL, e.g. a raw x of half LOGICAL on a
		// 600-pixel-wide thumbnail gives 300, and GetFaceShowPos then maps that to the view.
		GetFaceShowPos(out, new float[]{raw[k * 2] * m_img.m_w / (float)FaceDataV2.LOGICAL, raw[k * 2 + 1] * m_img.m_h / (float)FaceDataV2.LOGICAL});
		return out;
	}

	/** The part's box in fractions of the picture, padded by half the eyes' distance. */
	protected RectF PartRect(int flag)
	{
		int[] raw = Raw(flag == POS_THREE);
		int[] pts = Pts(flag);
		int[] all = Raw(false);
		float pad = Math.abs(all[FaceDataV2.ALL_EYE_R * 2] - all[FaceDataV2.ALL_EYE_L * 2]) / 2f;
		// Inverted extremes make the first union set the box; with no points the box stays
		// inverted.
		RectF r = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
		for(int k : pts)
		{
			r.union(raw[k * 2], raw[k * 2 + 1]);
		}
		// Raw y spans the height, so the vertical pad is scaled by w/h to cover as many thumbnail
		// pixels as the horizontal one: width 600, height 800, pad 100 gives 75.
		r.inset(-pad, -pad * m_img.m_w / m_img.m_h);
		float l = FaceDataV2.LOGICAL;
		return new RectF(r.left / l, r.top / l, r.right / l, r.bottom / l);
	}

	protected void DoAnim2(int flag)
	{
		if(HasFace())
		{
			DoAnim(PartRect(flag), def_face_anim_type, def_face_anim_time);
		}
	}

	/** To the whole face. */
	public void DoAnim2All()
	{
		if(HasFace())
		{
			int[] face = Raw(true);
			float l = FaceDataV2.LOGICAL;
			// The first four ints of a face's three-point array are read as its box: left, top,
			// right, bottom.
			RectF r = new RectF(face[0] / l, face[1] / l, face[2] / l, face[3] / l);
			// Grows the box by 30% of its size on each side, so a box 0.2 wide becomes 0.32.
			r.inset(-r.width() * 0.3f, -r.height() * 0.3f);
			DoAnim(r, def_face_anim_type, def_face_anim_time);
		}
	}

	public void DoAnim2Eye()
	{
		DoAnim2(POS_EYE);
	}

	public void DoAnim2Eyebrow()
	{
		DoAnim2(POS_EYEBROW);
	}

	public void DoAnim2Mouth()
	{
		DoAnim2(POS_LIP);
	}

	public void DoAnim2Cheek()
	{
		DoAnim2(POS_CHEEK);
	}

	/** The view's radius of the acne tool and of slimming, as a fraction of the picture's width. */
	protected float AcneR()
	{
		// m_scaleX * m_w is the picture's shown width, so the radius keeps one size on screen at
		// any zoom: frame 1080 wide with the picture shown 1080 wide gives 0.03, and zooming twice
		// gives 0.015.
		return m_frW * 0.03f * m_acneRScale / (m_img.m_scaleX * m_img.m_w);
	}

	protected float SlimR()
	{
		return m_frW * 0.1f * m_slimRScale / (m_img.m_scaleX * m_img.m_w);
	}

	protected float[] Frac(float x, float y)
	{
		float[] out = new float[2];
		GetImgPos(out, new float[]{x, y});
		out[0] /= m_img.m_w;
		out[1] /= m_img.m_h;
		return out;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returns true even when ignoring the event, so the view still takes the whole gesture.
		if(!m_uiEnabled || m_img == null || m_cb2 == null)
		{
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				m_downX = m_curX = x;
				m_downY = m_curY = y;
				m_touching = true;
				m_moved = false;
				m_showRectFlag = 0;
				m_showSelFaceRect = false;
				if((m_operateMode == MODE_CHECK_THREE || m_operateMode == MODE_CHECK_ALL) && HasFace())
				{
					FindDragPt(x, y);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A move beyond 2% of the frame width marks the gesture as a drag; the flag stays
				// set even if the finger comes back.
				if(Math.hypot(x - m_downX, y - m_downY) > m_frW * 0.02f)
				{
					m_moved = true;
				}
				if(m_dragPt >= 0)
				{
					// The delta is from the previous event, not from down, since MovePt adds it to
					// the stored point each time.
					MovePt(x - m_curX, y - m_curY);
					UpdateSonWin(x, y);
				}
				m_curX = x;
				m_curY = y;
				break;
			case MotionEvent.ACTION_UP:
				m_curX = x;
				m_curY = y;
				m_touching = false;
				OnUp(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
				m_touching = false;
				m_dragPt = -1;
				// A cancelled drag hides the magnifier without telling the page that points
				// changed, though MovePt has already written them.
				m_cb2.UpdateSonWin(null, 0, 0);
				break;
		}
		UpdateUI();
		return true;
	}

	protected void OnUp(float x, float y)
	{
		// Both ends are converted at release with the current zoom.
		float[] a = Frac(m_downX, m_downY);
		float[] b = Frac(x, y);
		switch(m_operateMode)
		{
			case MODE_CHECK_THREE:
			case MODE_CHECK_ALL:
				if(m_dragPt >= 0)
				{
					m_dragPt = -1;
					m_cb2.UpdateSonWin(null, 0, 0);
					if(m_operateMode == MODE_CHECK_THREE)
					{
						m_cb2.On3PosModify();
					}
					else
					{
						m_cb2.OnAllPosModify();
					}
				}
				break;
			case MODE_SEL_FACE:
				if(FaceDataV2.RAW_FACE_POS_MULTI != null)
				{
					// Scales the tap back to raw units; the first face box holding it wins, so
					// overlapping boxes go to the lower index.
					int l = FaceDataV2.LOGICAL;
					for(int i = 0; i < FaceDataV2.RAW_FACE_POS_MULTI.length; i++)
					{
						int[] f = FaceDataV2.RAW_FACE_POS_MULTI[i];
						if(new RectF(f[0], f[1], f[2], f[3]).contains(b[0] * l, b[1] * l))
						{
							m_cb2.OnSelFaceIndex(i);
							break;
						}
					}
				}
				break;
			case MODE_ACNE:
				// Only a tap inside the picture marks a spot; drags are ignored.
				if(!m_moved && InImg(b))
				{
					m_cb2.OnTouchAcne(b[0], b[1], AcneR());
				}
				break;
			case MODE_SLIM_DRAG:
				if(m_moved)
				{
					m_cb2.OnDragSlim(a[0], a[1], b[0], b[1], SlimR());
				}
				break;
			case MODE_SLIM_TOOL:
				if(m_moved)
				{
					// A drag resets the tool, stores the push and applies it; a later tap
					// reapplies the stored push with the current radius.
					m_cb2.OnResetSlimTool(SlimR());
					m_lastTool = new float[]{a[0], a[1], b[0], b[1]};
					m_cb2.OnClickSlimTool(a[0], a[1], b[0], b[1], SlimR());
				}
				else if(m_lastTool != null)
				{
					m_cb2.OnClickSlimTool(m_lastTool[0], m_lastTool[1], m_lastTool[2], m_lastTool[3], SlimR());
				}
				break;
			default:
				// Covers MODE_NORMAL and any value not listed above.
				if(!m_moved && HasFace())
				{
					TouchPart(b);
				}
				break;
		}
	}

	protected static boolean InImg(float[] f)
	{
		return f[0] >= 0 && f[0] <= 1 && f[1] >= 0 && f[1] <= 1;
	}

	/** A tap near a part of the face tells the page which part (for makeup). */
	protected void TouchPart(float[] b)
	{
		int[] all = Raw(false);
		int l = FaceDataV2.LOGICAL;
		float tx = b[0] * l;
		float ty = b[1] * l;
		// Search reach is half the eyes' distance in raw x units; a tap farther than that from
		// every part picks nothing.
		float max = Math.abs(all[FaceDataV2.ALL_EYE_R * 2] - all[FaceDataV2.ALL_EYE_L * 2]) * 0.5f;
		int[] parts = {FaceDataV2.ALL_MOUTH, FaceDataV2.ALL_EYE_L, FaceDataV2.ALL_EYE_R, FaceDataV2.ALL_BROW_L, FaceDataV2.ALL_BROW_R, FaceDataV2.ALL_CHEEK_L, FaceDataV2.ALL_CHEEK_R};
		int best = -1;
		double bestD = max;
		for(int p : parts)
		{
			// The y gap is scaled by h/w to put both axes in raw x units, matching the reach.
			double d = Math.hypot(all[p * 2] - tx, (all[p * 2 + 1] - ty) * m_img.m_h / m_img.m_w);
			if(d < bestD)
			{
				bestD = d;
				best = p;
			}
		}
		// best stays -1 when nothing is within reach, which matches no case.
		switch(best)
		{
			case FaceDataV2.ALL_MOUTH:
				m_lastPart = POS_LIP;
				m_cb2.OnTouchLip();
				break;
			case FaceDataV2.ALL_EYE_L:
			case FaceDataV2.ALL_EYE_R:
				m_lastPart = POS_EYE;
				m_cb2.OnTouchEye(best == FaceDataV2.ALL_EYE_L);
				break;
			case FaceDataV2.ALL_BROW_L:
			case FaceDataV2.ALL_BROW_R:
				m_lastPart = POS_EYEBROW;
				m_cb2.OnTouchEyebrow(best == FaceDataV2.ALL_BROW_L);
				break;
			case FaceDataV2.ALL_CHEEK_L:
			case FaceDataV2.ALL_CHEEK_R:
				m_lastPart = POS_CHEEK;
				m_cb2.OnTouchCheek(best == FaceDataV2.ALL_CHEEK_L);
				break;
		}
	}

	/** Takes the shown point nearest (x, y), within a touch's reach, to be moved. */
	protected void FindDragPt(float x, float y)
	{
		m_dragPt = -1;
		// Reach is 8% of the frame width in view pixels; across all enabled groups the closest
		// point wins, and a later group wins only if strictly closer.
		float bestD = m_frW * 0.08f;
		for(int flag = POS_THREE; flag <= POS_CHEEK; flag <<= 1)
		{
			if((m_touchPosFlag & flag) != 0)
			{
				int[] raw = Raw(flag == POS_THREE);
				for(int k : Pts(flag))
				{
					float[] p = ShowPos(raw, k);
					float d = (float)Math.hypot(p[0] - x, p[1] - y);
					if(d < bestD)
					{
						bestD = d;
						m_dragPt = k;
						m_dragThree = flag == POS_THREE;
					}
				}
			}
		}
	}

	/** Moves the point being dragged (and in move-all its part) by a view distance. */
	protected void MovePt(float dx, float dy)
	{
		// View delta divided by the zoom gives thumbnail pixels, divided by m_w a fraction, times
		// LOGICAL raw units; the int cast drops any part under one raw unit per event.
		int ldx = (int)(dx / m_img.m_scaleX / m_img.m_w * FaceDataV2.LOGICAL);
		int ldy = (int)(dy / m_img.m_scaleY / m_img.m_h * FaceDataV2.LOGICAL);
		int[] raw = Raw(m_dragThree);
		int[] pts = new int[]{m_dragPt};
		// Move-all takes the whole enabled group that holds the point; three-point drags always
		// move one point.
		if(m_moveAllFacePos && !m_dragThree)
		{
			for(int flag = POS_EYE; flag <= POS_CHEEK; flag <<= 1)
			{
				if((m_touchPosFlag & flag) != 0)
				{
					for(int k : Pts(flag))
					{
						if(k == m_dragPt)
						{
							pts = Pts(flag);
						}
					}
				}
			}
		}
		for(int k : pts)
		{
			// Keeps each point inside the picture's raw range.
			raw[k * 2] = Math.max(0, Math.min(FaceDataV2.LOGICAL, raw[k * 2] + ldx));
			raw[k * 2 + 1] = Math.max(0, Math.min(FaceDataV2.LOGICAL, raw[k * 2 + 1] + ldy));
		}
	}

	/** The picture round (x, y) twice as large as shown, in a window away from the finger. */
	protected void UpdateSonWin(float x, float y)
	{
		// The picture's matrix is shifted so (x, y) is the origin, doubled, then moved to the
		// centre of a window a third of the frame wide.
		int size = m_frW / 3;
		Bitmap win = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(win);
		canvas.drawColor(0xffffffff);
		Matrix m = GetMatrix(m_img);
		m.postTranslate(-x, -y);
		m.postScale(2, 2);
		m.postTranslate(size / 2f, size / 2f);
		canvas.drawBitmap(m_img.m_bmp, m, m_paint);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(def_stroke_width);
		p.setColor(0xff32bea0);
		canvas.drawCircle(size / 2f, size / 2f, size / 20f, p);
		// Put on the right when the finger is in the left half, otherwise on the left, so the
		// finger does not cover it.
		m_cb2.UpdateSonWin(win, x < m_frW / 2 ? m_frW - size : 0, 0);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(m_img == null || m_img.m_bmp == null)
		{
			return;
		}
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(def_stroke_width);
		p.setColor(0xff32bea0);
		if(HasFace())
		{
			for(int flag = POS_THREE; flag <= POS_CHEEK; flag <<= 1)
			{
				if((m_showPosFlag & flag) != 0)
				{
					DrawPoints(canvas, flag, p);
				}
			}
			if(m_showRectFlag != 0)
			{
				DrawRect(canvas, PartRect(m_showRectFlag), p);
			}
		}
		// The select mode shows every face's box; otherwise only the chosen face's, when
		// m_showSelFaceRect is set.
		if((m_operateMode == MODE_SEL_FACE || m_showSelFaceRect) && FaceDataV2.RAW_FACE_POS_MULTI != null)
		{
			float l = FaceDataV2.LOGICAL;
			for(int i = 0; i < FaceDataV2.RAW_FACE_POS_MULTI.length; i++)
			{
				if(m_operateMode == MODE_SEL_FACE || i == m_faceIndex)
				{
					int[] f = FaceDataV2.RAW_FACE_POS_MULTI[i];
					DrawRect(canvas, new RectF(f[0] / l, f[1] / l, f[2] / l, f[3] / l), p);
				}
			}
		}
		if(m_touching && (m_operateMode == MODE_ACNE || m_operateMode == MODE_SLIM_DRAG || m_operateMode == MODE_SLIM_TOOL))
		{
			// The radius fraction times the shown picture width gives view pixels; slim modes also
			// draw the push line from down to the finger.
			float r = (m_operateMode == MODE_ACNE ? AcneR() : SlimR()) * m_img.m_w * m_img.m_scaleX;
			canvas.drawCircle(m_downX, m_downY, r, p);
			if(m_operateMode != MODE_ACNE)
			{
				canvas.drawLine(m_downX, m_downY, m_curX, m_curY, p);
			}
		}
	}

	protected void DrawRect(Canvas canvas, RectF frac, Paint p)
	{
		float[] a = new float[2];
		float[] b = new float[2];
		// Fraction corners go to thumbnail pixels, then to the view.
		GetFaceShowPos(a, new float[]{frac.left * m_img.m_w, frac.top * m_img.m_h});
		GetFaceShowPos(b, new float[]{frac.right * m_img.m_w, frac.bottom * m_img.m_h});
		canvas.drawRect(a[0], a[1], b[0], b[1], p);
	}

	protected void DrawPoints(Canvas canvas, int flag, Paint p)
	{
		int[] raw = Raw(flag == POS_THREE);
		int[] pts = Pts(flag);
		int[] res = Res(flag);
		for(int i = 0; i < pts.length; i++)
		{
			float[] pos = ShowPos(raw, pts[i]);
			// Taking the id modulo the count cycles a short id array over more points.
			Bitmap bmp = res != null && res.length > 0 ? m_pointBmps.get(res[i % res.length]) : null;
			if(bmp != null && !bmp.isRecycled())
			{
				canvas.drawBitmap(bmp, pos[0] - bmp.getWidth() / 2f, pos[1] - bmp.getHeight() / 2f, m_paint);
			}
			else
			{
				canvas.drawCircle(pos[0], pos[1], m_frW * 0.015f, p);
			}
		}
	}
}
