/*
 * Checks the image filters in the filter class on small synthetic bitmaps: flat fills, stripes and
 * dots, judged by the red channel of chosen pixels. Face tests put the eyes and mouth in logical
 * units that map onto pixels in proportion, where 4000 across a 200-wide picture is pixel 80.
 * reFixPtsBShapes derives every face point from those three points, and the warp and makeup calls
 * read the arrays it fills. FaceDataV2's static results are checked after a face search on a
 * picture without a face.
 */
package cn.garmevio.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.garmevio.face.FaceDataV2;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest
{
	private static Bitmap Fill(int w, int h, int color)
	{
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		return bmp;
	}

	/**
	 * The fills are grey, white or black, so the red channel alone stands for brightness.
	 */
	private static int Red(Bitmap bmp, int x, int y)
	{
		return Color.red(bmp.getPixel(x, y));
	}

	/**
	 * Counts pixels whose red value is below 128, reading every pixel with getPixel.
	 */
	private static int CountDark(Bitmap bmp)
	{
		int n = 0;
		for(int y = 0; y < bmp.getHeight(); y++)
		{
			for(int x = 0; x < bmp.getWidth(); x++)
			{
				if(Red(bmp, x, y) < 128)
				{
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void vignetteAndBlurWorkTowardsTheEdges()
	{
		Bitmap grey = filter.darkCorner(Fill(40, 40, Color.rgb(200, 200, 200)), RuntimeEnvironment.getApplication());
		// The corner must come out more than 50 darker than the centre, and the centre keeps its
		// 200.
		assertTrue(Red(grey, 0, 0) < Red(grey, 20, 20) - 50);
		assertEquals(200, Red(grey, 20, 20));

		// One-pixel stripes: blurred to grey at the corner, still sharp in the middle.
		Bitmap stripes = Fill(40, 40, Color.WHITE);
		// Black columns sit at even x and white ones at odd x, so pixel 20 is black and pixel 21
		// is white.
		for(int x = 0; x < 40; x += 2)
		{
			for(int y = 0; y < 40; y++)
			{
				stripes.setPixel(x, y, Color.BLACK);
			}
		}
		filter.circleBlur(stripes, RuntimeEnvironment.getApplication());
		// Averaging black and white stripes gives a grey between 60 and 200 at the corner, while
		// the centre pixels keep their pure values.
		assertTrue(Red(stripes, 0, 0) > 60 && Red(stripes, 0, 0) < 200);
		assertEquals(0, Red(stripes, 20, 20));
		assertEquals(255, Red(stripes, 21, 20));
	}

	@Test
	public void printAdjustChangesNothingAtZeroAndLightensAbove()
	{
		Bitmap bmp = Fill(8, 8, Color.rgb(100, 100, 100));
		// With the last argument at 0, the grey stays at 100. At 100 it rises above 120.
		assertEquals(100, Red(filter.printAdjust(bmp, 40, 30, 179, 0), 3, 3));
		assertTrue(Red(filter.printAdjust(bmp, 40, 30, 179, 100), 3, 3) > 120);
	}

	@Test
	public void warpsMoveThePixels()
	{
		// A dark dot at the left eye grows when the eyes are enlarged.
		Bitmap bmp = Fill(100, 100, Color.WHITE);
		int[] face = new int[FaceDataV2.FACE_LEN];
		int[] all = new int[FaceDataV2.ALL_LEN];
		// In a 100×100 picture, 3000 and 4000 map to pixel (30, 40), the centre of the 5×5 dot
		// drawn below over 28..32 and 38..42.
		face[FaceDataV2.FACE_EYE_L] = 3000;
		face[FaceDataV2.FACE_EYE_L + 1] = 4000;
		face[FaceDataV2.FACE_EYE_R] = 7000;
		face[FaceDataV2.FACE_EYE_R + 1] = 4000;
		face[FaceDataV2.FACE_MOUTH] = 5000;
		face[FaceDataV2.FACE_MOUTH + 1] = 7500;
		// Run before the dot is drawn, so the points come from a plain white picture.
		filter.reFixPtsBShapes(face, all, bmp);
		for(int y = 38; y <= 42; y++)
		{
			for(int x = 28; x <= 32; x++)
			{
				bmp.setPixel(x, y, Color.BLACK);
			}
		}
		int before = CountDark(bmp);
		filter.bigeye(bmp, face, face.length, 100);
		// The 25 dark pixels must become more than 37 (25 * 3 / 2 in integer arithmetic), and the
		// centre stays black.
		assertTrue(CountDark(bmp) > before * 3 / 2);
		assertEquals(0, Red(bmp, 30, 40));

		// Liquefy drags a dark column to the right along the drag.
		bmp = Fill(40, 40, Color.WHITE);
		for(int y = 0; y < 40; y++)
		{
			for(int x = 9; x <= 11; x++)
			{
				bmp.setPixel(x, y, Color.BLACK);
			}
		}
		// The positions are fractions of the size: 10/40 and 15/40 across the 40-pixel picture are
		// pixels 10 and 15, both at row 20. The column at the drag's start turns white, pixel 15
		// turns dark, and row 2, far from the drag, keeps its dark column.
		filter.liquefy(bmp, 20, 10 / 40f, 20 / 40f, 15 / 40f, 20 / 40f, 0);
		assertTrue(Red(bmp, 10, 20) > 200);
		assertTrue(Red(bmp, 15, 20) < 60);
		assertTrue(Red(bmp, 10, 2) < 60);

		// A blemish takes the colour round it.
		bmp = Fill(40, 40, Color.WHITE);
		bmp.setPixel(20, 20, Color.BLACK);
		// At (0.5, 0.5) on 40 pixels this is pixel (20, 20), which takes the white around it.
		filter.remove_blemish(bmp, 0.5f, 0.5f, 0.05f);
		assertEquals(255, Red(bmp, 20, 20));
	}

	@Test
	public void facePointsFollowTheEyesAndMouth()
	{
		Bitmap bmp = Fill(200, 100, Color.BLUE);
		int[] face = new int[FaceDataV2.FACE_LEN];
		int[] all = new int[FaceDataV2.ALL_LEN];
		face[FaceDataV2.FACE_EYE_L] = 4000;
		face[FaceDataV2.FACE_EYE_L + 1] = 3000;
		face[FaceDataV2.FACE_EYE_R] = 6000;
		face[FaceDataV2.FACE_EYE_R + 1] = 3000;
		face[FaceDataV2.FACE_MOUTH] = 5000;
		face[FaceDataV2.FACE_MOUTH + 1] = 7000;
		filter.reFixPtsBShapes(face, all, bmp);
		int[] px = FaceDataV2.Logical2Physical(all, 200, 100);
		// On a 200-pixel width, 4000 maps to pixel 80.
		assertEquals(80, px[FaceDataV2.ALL_EYE_L * 2]);
		assertTrue(px[FaceDataV2.ALL_BROW_L * 2 + 1] < px[FaceDataV2.ALL_EYE_L * 2 + 1]);
		assertTrue(px[FaceDataV2.ALL_CHIN * 2 + 1] > px[FaceDataV2.ALL_MOUTH * 2 + 1]);
		int[] lip = FaceDataV2.Logical2Physical(PocoMakeUp.GetLipPos(all), 200, 100);
		// The lip's two ends lie on either side of x = 100, the pixel of the mouth's 5000.
		assertTrue(lip[0] < 100 && lip[2] > 100);
		// Four points set out as two ends and two middle points: a spread of ±20 gives a positive
		// class, and ±5 gives 0.
		assertEquals(1, filter.judgeLclass(new int[]{0, 0, 100, 0, 50, -20, 50, 20}) > 0 ? 1 : 0);
		assertEquals(0, filter.judgeLclass(new int[]{0, 0, 100, 0, 50, -5, 50, 5}));
		// The box holds every point.
		for(int k = 0; k < all.length; k += 2)
		{
			// The face array's first four values form the box of left, top, right and bottom that
			// every derived point must fall inside.
			assertTrue(all[k] >= face[0] && all[k] <= face[2] && all[k + 1] >= face[1] && all[k + 1] <= face[3]);
		}

		// The user moves the mouth among all the points: the face follows it.
		all[FaceDataV2.ALL_MOUTH * 2 + 1] = 8000;
		filter.reFixPtsCosmetic(face, all, bmp);
		// reFixPtsCosmetic copies the moved mouth point back into the face array.
		assertEquals(8000, face[FaceDataV2.FACE_MOUTH + 1]);

		// No face in a plain blue picture: one face is put in the middle for the user to move.
		FaceDataV2.CheckFace(RuntimeEnvironment.getApplication(), bmp);
		assertFalse(FaceDataV2.CHECK_FACE_SUCCESS);
		assertEquals(1, FaceDataV2.FACE_POS_MULTI.length);
		// The single default face has its mouth at x = 100, the middle of the 200-pixel picture,
		// give or take 1.
		assertEquals(100, FaceDataV2.FACE_POS_MULTI[0][FaceDataV2.FACE_MOUTH], 1);
	}
}
