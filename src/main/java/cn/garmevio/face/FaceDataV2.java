package cn.garmevio.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import cn.garmevio.image.filter;

/**
 * The faces of the picture being edited, shared by the pages. Raw points are logical: 0 to
 * LOGICAL across the picture's width and height, so they hold for every size of the picture.
 */
public class FaceDataV2
{
	public static final int LOGICAL = 10000;

	// RAW_FACE_POS_MULTI[i] and FACE_POS_MULTI[i]: face box (left, top, right, bottom), then the
	// left eye, the right eye and the mouth as x, y.
	public static final int FACE_EYE_L = 4;
	public static final int FACE_EYE_R = 6;
	public static final int FACE_MOUTH = 8;
	public static final int FACE_LEN = 10;

	// RAW_ALL_POS_MULTI[i]: the points below as x, y pairs; point k is at 2 * k.
	public static final int ALL_EYE_L = 0;
	public static final int ALL_EYE_R = 1;
	public static final int ALL_MOUTH = 2;
	public static final int ALL_BROW_L = 3;
	public static final int ALL_BROW_R = 4;
	public static final int ALL_NOSE = 5;
	public static final int ALL_LIP_L = 6;
	public static final int ALL_LIP_R = 7;
	public static final int ALL_LIP_TOP = 8;
	public static final int ALL_LIP_BOTTOM = 9;
	public static final int ALL_CHEEK_L = 10;
	public static final int ALL_CHEEK_R = 11;
	public static final int ALL_CHIN = 12;
	public static final int ALL_JAW_L = 13;
	public static final int ALL_JAW_R = 14;
	public static final int ALL_HEAD_L = 15;
	public static final int ALL_HEAD_R = 16;
	public static final int ALL_LEN = 34;

	/** True when the faces were found in the picture, or the user has placed the points. */
	public static boolean CHECK_FACE_SUCCESS = false;
	public static int[][] RAW_FACE_POS_MULTI;
	public static int[][] RAW_ALL_POS_MULTI;
	/** RAW_FACE_POS_MULTI in the pixels of the size last given to Raw2Ripe. */
	public static float[][] FACE_POS_MULTI;

	/**
	 * Finds the faces of bmp and sets their points. When none is found, one face is put in the
	 * middle of the picture for the user to move, and CHECK_FACE_SUCCESS stays false.
	 */
	public static void CheckFace(Context context, Bitmap bmp)
	{
		ResetData();
		if(bmp == null)
		{
			return;
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		Rect[] faces = FaceFinder.Find(bmp);
		CHECK_FACE_SUCCESS = faces.length > 0;
		if(!CHECK_FACE_SUCCESS)
		{
			int s = Math.min(w, h) / 2;
			faces = new Rect[]{new Rect((w - s) / 2, (h - s) / 2, (w + s) / 2, (h + s) / 2)};
		}
		RAW_FACE_POS_MULTI = new int[faces.length][FACE_LEN];
		RAW_ALL_POS_MULTI = new int[faces.length][ALL_LEN];
		for(int i = 0; i < faces.length; i++)
		{
			Rect r = faces[i];
			int[] face = RAW_FACE_POS_MULTI[i];
			// Eyes at 40% of the box's height, a fifth in from each side; the mouth at 75%.
			SetPoint(face, FACE_EYE_L, r.left + r.width() * 0.3f, r.top + r.height() * 0.4f, w, h);
			SetPoint(face, FACE_EYE_R, r.left + r.width() * 0.7f, r.top + r.height() * 0.4f, w, h);
			SetPoint(face, FACE_MOUTH, r.left + r.width() * 0.5f, r.top + r.height() * 0.75f, w, h);
			filter.reFixPtsBShapes(face, RAW_ALL_POS_MULTI[i], bmp);
		}
		Raw2Ripe(w, h);
	}

	private static void SetPoint(int[] pos, int index, float x, float y, int w, int h)
	{
		pos[index] = (int)(x * LOGICAL / w);
		pos[index + 1] = (int)(y * LOGICAL / h);
	}

	/**
	 * Sets FACE_POS_MULTI from the raw face points for a picture of w x h.
	 */
	public static void Raw2Ripe(int w, int h)
	{
		if(RAW_FACE_POS_MULTI == null)
		{
			FACE_POS_MULTI = null;
			return;
		}
		FACE_POS_MULTI = new float[RAW_FACE_POS_MULTI.length][];
		for(int i = 0; i < RAW_FACE_POS_MULTI.length; i++)
		{
			int[] raw = RAW_FACE_POS_MULTI[i];
			float[] ripe = new float[raw.length];
			for(int k = 0; k < raw.length; k++)
			{
				ripe[k] = (float)raw[k] * (k % 2 == 0 ? w : h) / LOGICAL;
			}
			FACE_POS_MULTI[i] = ripe;
		}
	}

	/**
	 * Returns logical x, y pairs as pixels of a w x h picture.
	 */
	public static int[] Logical2Physical(int[] pos, int w, int h)
	{
		int[] out = new int[pos.length];
		for(int k = 0; k < pos.length; k++)
		{
			out[k] = (int)((long)pos[k] * (k % 2 == 0 ? w : h) / LOGICAL);
		}
		return out;
	}

	public static void ResetData()
	{
		CHECK_FACE_SUCCESS = false;
		RAW_FACE_POS_MULTI = null;
		RAW_ALL_POS_MULTI = null;
		FACE_POS_MULTI = null;
	}
}
