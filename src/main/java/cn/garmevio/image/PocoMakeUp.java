package cn.garmevio.image;

import cn.garmevio.face.FaceDataV2;

/**
 * Places from a face's points (FaceDataV2.RAW_ALL_POS_MULTI[i]) for the makeup and pendants.
 */
public class PocoMakeUp
{
	/**
	 * Where horns go on a picture of w x h: left x, y, right x, y (top of the forehead over each
	 * eye), then the scale that makes a pendant of pendantW pixels as wide as 0.6 of the eye
	 * distance.
	 */
	public static float[] GetAntlersPos(int[] all, int w, int h, int pendantW)
	{
		int[] p = FaceDataV2.Logical2Physical(all, w, h);
		int l = FaceDataV2.ALL_HEAD_L * 2;
		int r = FaceDataV2.ALL_HEAD_R * 2;
		float d = (float)Math.hypot(p[FaceDataV2.ALL_EYE_R * 2] - p[FaceDataV2.ALL_EYE_L * 2], p[FaceDataV2.ALL_EYE_R * 2 + 1] - p[FaceDataV2.ALL_EYE_L * 2 + 1]);
		return new float[]{p[l], p[l + 1], p[r], p[r + 1], 0.6f * d / Math.max(1, pendantW)};
	}

	/**
	 * The lip points of a face: left corner, right corner, top and bottom, as x, y pairs.
	 */
	public static int[] GetLipPos(int[] all)
	{
		int[] out = new int[8];
		System.arraycopy(all, FaceDataV2.ALL_LIP_L * 2, out, 0, 8);
		return out;
	}
}
