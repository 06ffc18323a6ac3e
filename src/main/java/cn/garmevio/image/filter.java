package cn.garmevio.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.File;

import cn.garmevio.face.FaceDataV2;
import cn.garmevio.face.FaceFinder;

/**
 * The app's image effects, on the pixels of ARGB_8888 bitmaps. A mutable ARGB_8888 bitmap is
 * changed in place and returned; any other is copied first. Face points are the raw (logical)
 * points of FaceDataV2; other positions are fractions (0..1) of the picture's width and height.
 */
public class filter
{
	private static File s_cacheDir;

	///////////////////////////////////////////////////////////////// print, corners, blur, glass

	/**
	 * Brightens by up to maxBri and raises contrast by up to maxCont percent as value goes from 0
	 * to 100, laid over the picture at maxOpa (0..255). Value 0 leaves it as it is.
	 */
	public static Bitmap printAdjust(Bitmap bmp, int maxBri, int maxCont, int maxOpa, int value)
	{
		Bitmap out = Out(bmp);
		float t = value / 100f;
		int[] px = Get(out);
		int[] adj = px.clone();
		Tone(adj, maxBri * t, maxCont * t, 0, 0);
		for(int i = 0; i < px.length; i++)
		{
			px[i] = Mix(px[i], adj[i], maxOpa / 255f);
		}
		Set(out, px);
		return out;
	}

	/** Vignette: darkens towards the corners, up to 60% at the very corner. */
	public static Bitmap darkCorner(Bitmap bmp, Context context)
	{
		Bitmap out = Out(bmp);
		int w = out.getWidth();
		int h = out.getHeight();
		int[] px = Get(out);
		float cx = w / 2f, cy = h / 2f;
		float max = cx * cx + cy * cy;
		for(int y = 0; y < h; y++)
		{
			for(int x = 0; x < w; x++)
			{
				float d = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
				px[y * w + x] = Scale(px[y * w + x], 1 - 0.6f * d);
			}
		}
		Set(out, px);
		return out;
	}

	/** Keeps a circle in the middle sharp and blurs more and more towards the edges. */
	public static Bitmap circleBlur(Bitmap bmp, Context context)
	{
		Bitmap out = Out(bmp);
		int w = out.getWidth();
		int h = out.getHeight();
		int[] px = Get(out);
		int[] blur = BoxBlur(px, w, h, Math.max(2, Math.min(w, h) / 40));
		float cx = w / 2f, cy = h / 2f;
		float r = Math.min(w, h) * 0.3f;
		float edge = (float)Math.sqrt(cx * cx + cy * cy) - r;
		for(int y = 0; y < h; y++)
		{
			for(int x = 0; x < w; x++)
			{
				float d = (float)Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) - r;
				if(d > 0)
				{
					px[y * w + x] = Mix(px[y * w + x], blur[y * w + x], Math.min(1, 2 * d / edge));
				}
			}
		}
		Set(out, px);
		return out;
	}

	/** Frosts bmp in place: a strong blur with color (and its alpha) laid over it. */
	public static void fakeGlass(Bitmap bmp, int color)
	{
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] px = BoxBlur(Get(bmp), w, h, Math.max(2, Math.min(w, h) / 20));
		float a = (color >>> 24) / 255f;
		for(int i = 0; i < px.length; i++)
		{
			px[i] = Mix(px[i], (px[i] & 0xff000000) | (color & 0xffffff), a);
		}
		Set(bmp, px);
	}

	///////////////////////////////////////////////////////////////// colour

	/** Skin beautifying at default strength. */
	public static Bitmap crazyBeautyDefault(Bitmap bmp, int mode)
	{
		return crazyBeauty(bmp, 50, 50, 0, null);
	}

	/**
	 * Skin beautifying: smooths by blur percent, whitens by light percent and warms (hue above 0)
	 * or cools (below 0). With faces (raw face points), smoothing is kept to the faces.
	 */
	public static Bitmap crazyBeauty(Bitmap bmp, int light, int blur, int hue, int[][] faces)
	{
		Bitmap out = Out(bmp);
		int w = out.getWidth();
		int h = out.getHeight();
		int[] px = Get(out);
		int[] soft = BoxBlur(px, w, h, Math.max(1, Math.min(w, h) / 100));
		for(int y = 0; y < h; y++)
		{
			for(int x = 0; x < w; x++)
			{
				float k = blur / 100f * 0.7f;
				if(faces != null)
				{
					k *= FaceWeight(faces, x, y, w, h);
				}
				int c = Mix(px[y * w + x], soft[y * w + x], k);
				float l = light / 100f * 0.35f;
				px[y * w + x] = Argb(c >>> 24, Ch(c, 16) + (255 - Ch(c, 16)) * l + hue * 0.3f, Ch(c, 8) + (255 - Ch(c, 8)) * l, Ch(c, 0) + (255 - Ch(c, 0)) * l - hue * 0.3f);
			}
		}
		Set(out, px);
		return out;
	}

	/** 1 at a face's centre, falling to 0 at the edge of its box. */
	private static float FaceWeight(int[][] faces, int x, int y, int w, int h)
	{
		float out = 0;
		for(int[] f : faces)
		{
			float l = X(f[0], w), t = Y(f[1], h), r = X(f[2], w), b = Y(f[3], h);
			float rx = Math.max(1, (r - l) / 2), ry = Math.max(1, (b - t) / 2);
			float dx = (x - (l + r) / 2) / rx, dy = (y - (t + b) / 2) / ry;
			out = Math.max(out, Math.min(1, 2 * (1 - dx * dx - dy * dy)));
		}
		return out;
	}

	/**
	 * Blends org towards dst by alpha percent, into dst, and returns dst: the fine-tuned strength
	 * of a colour.
	 */
	public static Bitmap crazyBeautyMicroAdjust(Bitmap org, Bitmap dst, int alpha, int mode)
	{
		Bitmap out = Out(dst);
		int[] a = Get(org);
		int[] b = Get(out);
		for(int i = 0; i < b.length && i < a.length; i++)
		{
			b[i] = Mix(a[i], b[i], alpha / 100f);
		}
		Set(out, b);
		return out;
	}

	/** Brightness and contrast in levels and percent, saturation in percent, warmth in levels. */
	public static Bitmap Tone(Bitmap bmp, float bright, float contrast, float sat, float warm)
	{
		Bitmap out = Out(bmp);
		int[] px = Get(out);
		Tone(px, bright, contrast, sat, warm);
		Set(out, px);
		return out;
	}

	private static void Tone(int[] px, float bright, float contrast, float sat, float warm)
	{
		float k = 1 + contrast / 100f;
		float s = 1 + sat / 100f;
		for(int i = 0; i < px.length; i++)
		{
			int c = px[i];
			float r = (Ch(c, 16) + bright - 128) * k + 128;
			float g = (Ch(c, 8) + bright - 128) * k + 128;
			float b = (Ch(c, 0) + bright - 128) * k + 128;
			float l = 0.299f * r + 0.587f * g + 0.114f * b;
			px[i] = Argb(c >>> 24, l + (r - l) * s + warm / 2, l + (g - l) * s, l + (b - l) * s - warm / 2);
		}
	}

	/** "Studio": strong contrast, a little more colour. */
	public static Bitmap studio(Bitmap bmp)
	{
		return Tone(bmp, 0, 25, 10, 0);
	}

	/** "Summer wind": lighter, paler and cooler. */
	public static Bitmap vale(Bitmap bmp)
	{
		return Tone(bmp, 15, 0, -20, -20);
	}

	/** Rich colour with the mask soft-lit over it. */
	public static Bitmap Vivo(Bitmap bmp, Bitmap mask)
	{
		Bitmap out = Tone(bmp, 0, 10, 40, 0);
		Composite(out, mask, 45, 255);
		return out;
	}

	/** "Memory": faded and warm, mask1 multiplied and mask2 screened over it. */
	public static Bitmap trudirect(Bitmap bmp, Bitmap mask1, Bitmap mask2)
	{
		Bitmap out = Tone(bmp, 0, -10, -40, 20);
		Composite(out, mask1, 8, 255);
		Composite(out, mask2, 9, 255);
		return out;
	}

	/**
	 * Lays mask over dest with the blend compoperator at opacity (0..255); inver 1 inverts the
	 * mask's colours first.
	 */
	public static Bitmap doubleExpose(Bitmap dest, Bitmap mask, int inver, int compoperator, int opacity)
	{
		Bitmap out = Out(dest);
		if(inver == 1)
		{
			mask = Out(mask);
			int[] px = Get(mask);
			for(int i = 0; i < px.length; i++)
			{
				px[i] = (px[i] & 0xff000000) | (~px[i] & 0xffffff);
			}
			Set(mask, px);
		}
		Composite(out, mask, compoperator, opacity);
		return out;
	}

	/**
	 * Lays src, stretched to dst's size, over dst at opacity (0..255) with the blend that the
	 * resource tables name by number: 8 multiply, 9 screen, 41 overlay, 45 soft light, 46 hard
	 * light, 61 darken, 62 lighten; any other (1) is normal.
	 */
	public static void Composite(Bitmap dst, Bitmap src, int mode, int opacity)
	{
		int w = dst.getWidth();
		int h = dst.getHeight();
		if(src.getWidth() != w || src.getHeight() != h)
		{
			src = Bitmap.createScaledBitmap(src, w, h, true);
		}
		int[] a = Get(dst);
		int[] b = Get(src);
		for(int i = 0; i < a.length; i++)
		{
			int ca = a[i], cb = b[i];
			int blend = Argb(ca >>> 24, Blend(Ch(ca, 16), Ch(cb, 16), mode), Blend(Ch(ca, 8), Ch(cb, 8), mode), Blend(Ch(ca, 0), Ch(cb, 0), mode));
			a[i] = Mix(ca, blend, (cb >>> 24) / 255f * opacity / 255f);
		}
		Set(dst, a);
	}

	private static int Blend(int a, int b, int mode)
	{
		switch(mode)
		{
			case 8:
				return a * b / 255;
			case 9:
				return 255 - (255 - a) * (255 - b) / 255;
			case 41:
				return a < 128 ? 2 * a * b / 255 : 255 - 2 * (255 - a) * (255 - b) / 255;
			case 45:
				return ((255 - 2 * b) * a / 255 * a + 2 * b * a) / 255;
			case 46:
				return b < 128 ? 2 * a * b / 255 : 255 - 2 * (255 - a) * (255 - b) / 255;
			case 61:
				return Math.min(a, b);
			case 62:
				return Math.max(a, b);
			default:
				return b;
		}
	}

	///////////////////////////////////////////////////////////////// cache

	/**
	 * A file for name in the filter cache of the app's cache folder. What an earlier run left
	 * there is deleted first.
	 */
	public static File CacheFile(Context context, String name)
	{
		if(s_cacheDir == null)
		{
			s_cacheDir = new File(context.getCacheDir(), "filter");
			s_cacheDir.mkdirs();
			deleteAllCacheFilterFile();
		}
		return new File(s_cacheDir, name);
	}

	/** Deletes every cached filter result; the pages call it when the picture changes. */
	public static void deleteAllCacheFilterFile()
	{
		File[] files = s_cacheDir != null ? s_cacheDir.listFiles() : null;
		if(files != null)
		{
			for(File f : files)
			{
				f.delete();
			}
		}
	}

	///////////////////////////////////////////////////////////////// face points

	/** The eyes, the mouth, the eye distance and the face's across (u) and down (v) directions. */
	private static float[] FaceGeo(int[] face, int w, int h)
	{
		float lx = X(face[FaceDataV2.FACE_EYE_L], w), ly = Y(face[FaceDataV2.FACE_EYE_L + 1], h);
		float rx = X(face[FaceDataV2.FACE_EYE_R], w), ry = Y(face[FaceDataV2.FACE_EYE_R + 1], h);
		float mx = X(face[FaceDataV2.FACE_MOUTH], w), my = Y(face[FaceDataV2.FACE_MOUTH + 1], h);
		float d = Math.max(1, (float)Math.hypot(rx - lx, ry - ly));
		float ux = (rx - lx) / d, uy = (ry - ly) / d;
		float vx = -uy, vy = ux;
		// Eye line to mouth, along v.
		float m = (mx - (lx + rx) / 2) * vx + (my - (ly + ry) / 2) * vy;
		if(m <= 0)
		{
			m = d;
		}
		return new float[]{lx, ly, rx, ry, mx, my, d, ux, uy, vx, vy, m};
	}

	/**
	 * Sets all the points of a face from its eyes and mouth (the three points the user places),
	 * and its box from them.
	 */
	public static void reFixPtsBShapes(int[] face, int[] all, Bitmap bmp)
	{
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		float[] g = FaceGeo(face, w, h);
		float d = g[6], ux = g[7], uy = g[8], vx = g[9], vy = g[10], m = g[11];
		float cx = (g[0] + g[2]) / 2, cy = (g[1] + g[3]) / 2;
		Put(all, FaceDataV2.ALL_EYE_L, g[0], g[1], w, h);
		Put(all, FaceDataV2.ALL_EYE_R, g[2], g[3], w, h);
		Put(all, FaceDataV2.ALL_MOUTH, g[4], g[5], w, h);
		Put(all, FaceDataV2.ALL_BROW_L, g[0] - vx * 0.35f * d, g[1] - vy * 0.35f * d, w, h);
		Put(all, FaceDataV2.ALL_BROW_R, g[2] - vx * 0.35f * d, g[3] - vy * 0.35f * d, w, h);
		Put(all, FaceDataV2.ALL_NOSE, cx + vx * 0.6f * m, cy + vy * 0.6f * m, w, h);
		Put(all, FaceDataV2.ALL_LIP_L, g[4] - ux * 0.4f * d, g[5] - uy * 0.4f * d, w, h);
		Put(all, FaceDataV2.ALL_LIP_R, g[4] + ux * 0.4f * d, g[5] + uy * 0.4f * d, w, h);
		Put(all, FaceDataV2.ALL_LIP_TOP, g[4] - vx * 0.12f * d, g[5] - vy * 0.12f * d, w, h);
		Put(all, FaceDataV2.ALL_LIP_BOTTOM, g[4] + vx * 0.15f * d, g[5] + vy * 0.15f * d, w, h);
		Put(all, FaceDataV2.ALL_CHEEK_L, g[0] + vx * 0.7f * m - ux * 0.2f * d, g[1] + vy * 0.7f * m - uy * 0.2f * d, w, h);
		Put(all, FaceDataV2.ALL_CHEEK_R, g[2] + vx * 0.7f * m + ux * 0.2f * d, g[3] + vy * 0.7f * m + uy * 0.2f * d, w, h);
		Put(all, FaceDataV2.ALL_CHIN, cx + vx * 1.6f * m, cy + vy * 1.6f * m, w, h);
		Put(all, FaceDataV2.ALL_JAW_L, cx - ux * 0.9f * d + vx * 1.1f * m, cy - uy * 0.9f * d + vy * 1.1f * m, w, h);
		Put(all, FaceDataV2.ALL_JAW_R, cx + ux * 0.9f * d + vx * 1.1f * m, cy + uy * 0.9f * d + vy * 1.1f * m, w, h);
		Put(all, FaceDataV2.ALL_HEAD_L, g[0] - vx * d, g[1] - vy * d, w, h);
		Put(all, FaceDataV2.ALL_HEAD_R, g[2] - vx * d, g[3] - vy * d, w, h);
		FixBox(face, all);
	}

	/**
	 * Takes a face's eyes and mouth from all its points (as the user moved them), and its box.
	 */
	public static void reFixPtsCosmetic(int[] face, int[] all, Bitmap bmp)
	{
		System.arraycopy(all, FaceDataV2.ALL_EYE_L * 2, face, FaceDataV2.FACE_EYE_L, 2);
		System.arraycopy(all, FaceDataV2.ALL_EYE_R * 2, face, FaceDataV2.FACE_EYE_R, 2);
		System.arraycopy(all, FaceDataV2.ALL_MOUTH * 2, face, FaceDataV2.FACE_MOUTH, 2);
		FixBox(face, all);
	}

	private static void FixBox(int[] face, int[] all)
	{
		face[0] = face[1] = Integer.MAX_VALUE;
		face[2] = face[3] = Integer.MIN_VALUE;
		for(int k = 0; k < all.length; k += 2)
		{
			face[0] = Math.min(face[0], all[k]);
			face[1] = Math.min(face[1], all[k + 1]);
			face[2] = Math.max(face[2], all[k]);
			face[3] = Math.max(face[3], all[k + 1]);
		}
	}

	private static void Put(int[] all, int point, float x, float y, int w, int h)
	{
		all[point * 2] = (int)(x * FaceDataV2.LOGICAL / w);
		all[point * 2 + 1] = (int)(y * FaceDataV2.LOGICAL / h);
	}

	///////////////////////////////////////////////////////////////// face effects (level 0..100)

	/** Enlarges each eye. */
	public static Bitmap bigeye(Bitmap bmp, int[] face, int len, int level)
	{
		Bitmap out = Out(bmp);
		float[] g = FaceGeo(face, out.getWidth(), out.getHeight());
		float r = 0.45f * g[6], s = level / 100f * 0.35f;
		Bulge(out, g[0], g[1], r, s);
		Bulge(out, g[2], g[3], r, s);
		return out;
	}

	/** Lightens each eye and raises its contrast. */
	public static Bitmap brightEye(Bitmap bmp, int[] face, int len, int level)
	{
		Bitmap out = Out(bmp);
		int w = out.getWidth();
		int h = out.getHeight();
		float[] g = FaceGeo(face, w, h);
		int[] px = Get(out);
		int[] bright = px.clone();
		Tone(bright, 20, 30, 0, 0);
		MixCircle(px, bright, w, g[0], g[1], 0.25f * g[6], level / 100f, h);
		MixCircle(px, bright, w, g[2], g[3], 0.25f * g[6], level / 100f, h);
		Set(out, px);
		return out;
	}

	/** Eye bags: smooths and lightens the area under each eye. */
	public static Bitmap remove_circle(Bitmap bmp, int[] face, int len, int level)
	{
		Bitmap out = Out(bmp);
		int w = out.getWidth();
		int h = out.getHeight();
		float[] g = FaceGeo(face, w, h);
		float d = g[6];
		int[] px = Get(out);
		int[] soft = BoxBlur(px, w, h, Math.max(1, (int)(d / 12)));
		Tone(soft, 12, 0, 0, 0);
		MixCircle(px, soft, w, g[0] + g[9] * 0.3f * d, g[1] + g[10] * 0.3f * d, 0.3f * d, level / 100f, h);
		MixCircle(px, soft, w, g[2] + g[9] * 0.3f * d, g[3] + g[10] * 0.3f * d, 0.3f * d, level / 100f, h);
		Set(out, px);
		return out;
	}

	/** Lifts the corners of the mouth. */
	public static Bitmap smile(Bitmap bmp, int[] face, int len, int level)
	{
		Bitmap out = Out(bmp);
		float[] g = FaceGeo(face, out.getWidth(), out.getHeight());
		float d = g[6], lift = level / 100f * 0.08f * d;
		Push(out, g[4] - g[7] * 0.4f * d, g[5] - g[8] * 0.4f * d, 0.3f * d, -g[9] * lift, -g[10] * lift);
		Push(out, g[4] + g[7] * 0.4f * d, g[5] + g[8] * 0.4f * d, 0.3f * d, -g[9] * lift, -g[10] * lift);
		return out;
	}

	/** Makes the nose slimmer. */
	public static Bitmap BaseHno(Bitmap bmp, int[] face, int len, int level)
	{
		Bitmap out = Out(bmp);
		float[] g = FaceGeo(face, out.getWidth(), out.getHeight());
		float cx = (g[0] + g[2]) / 2 + g[9] * 0.5f * g[11], cy = (g[1] + g[3]) / 2 + g[10] * 0.5f * g[11];
		Bulge(out, cx, cy, 0.35f * g[6], -level / 100f * 0.3f);
		return out;
	}

	/**
	 * Enlarges each circle of arr (centre x, centre y and radius, as fractions of the width and
	 * height, of the width for the radius), num of them.
	 */
	public static Bitmap BigHeadProcess(Bitmap bmp, float[] arr, int num, int level)
	{
		Bitmap out = Out(bmp);
		int w = out.getWidth();
		int h = out.getHeight();
		for(int i = 0; i < num; i++)
		{
			Bulge(out, arr[i * 3] * w, arr[i * 3 + 1] * h, arr[i * 3 + 2] * w, level / 100f * 0.5f);
		}
		return out;
	}

	/**
	 * Finds faces for the big-head page: fills arr with centre x, centre y and radius per face as
	 * fractions (of the width for the radius) and size[0] with their number.
	 */
	public static boolean detectMultiWindow(Bitmap bmp, float[] arr, int[] size)
	{
		Rect[] faces = FaceFinder.Find(bmp);
		int n = Math.min(faces.length, arr.length / 3);
		for(int i = 0; i < n; i++)
		{
			arr[i * 3] = faces[i].exactCenterX() / bmp.getWidth();
			arr[i * 3 + 1] = faces[i].exactCenterY() / bmp.getHeight();
			arr[i * 3 + 2] = Math.max(faces[i].width(), faces[i].height()) / 2f / bmp.getWidth();
		}
		size[0] = n;
		return n > 0;
	}

	/**
	 * Finds faces in a camera frame: fills out with left, top, width and height per face, up to
	 * nums[0] faces, and zeros after them.
	 */
	public static void detectFace_camera(Bitmap bmp, int[] out, int[] nums)
	{
		java.util.Arrays.fill(out, 0);
		Rect[] faces = FaceFinder.Find(bmp);
		for(int i = 0; i < faces.length && i < nums[0] && i * 4 + 3 < out.length; i++)
		{
			out[i * 4] = faces[i].left;
			out[i * 4 + 1] = faces[i].top;
			out[i * 4 + 2] = faces[i].width();
			out[i * 4 + 3] = faces[i].height();
		}
	}

	/**
	 * The lip class from the lip points in pixels (left, right, top, bottom corners): 0 thin, 1
	 * middle, 2 full, by the lips' height against their width.
	 */
	public static int judgeLclass(int[] lip)
	{
		float wd = (float)Math.hypot(lip[2] - lip[0], lip[3] - lip[1]);
		float ht = (float)Math.hypot(lip[6] - lip[4], lip[7] - lip[5]);
		float k = wd > 0 ? ht / wd : 0;
		return k < 0.3f ? 0 : (k < 0.45f ? 1 : 2);
	}

	///////////////////////////////////////////////////////////////// hand tools

	/** Pushes the pixels within radius (a fraction of the width) of x1, y1 along the drag. */
	public static Bitmap manualThinBody(Bitmap bmp, float radius, float x1, float y1, float x2, float y2)
	{
		Bitmap out = Out(bmp);
		int w = out.getWidth();
		int h = out.getHeight();
		Push(out, x1 * w, y1 * h, radius * w, (x2 - x1) * w, (y2 - y1) * h);
		return out;
	}

	/** Liquefy: moves the pixels within radius pixels of x1, y1 along the drag. */
	public static Bitmap liquefy(Bitmap bmp, int radius, float x1, float y1, float x2, float y2, int strength)
	{
		Bitmap out = Out(bmp);
		int w = out.getWidth();
		int h = out.getHeight();
		Push(out, x1 * w, y1 * h, radius, (x2 - x1) * w, (y2 - y1) * h);
		return out;
	}

	/**
	 * Covers a blemish: the circle of radius r (a fraction of the width) at x, y takes the mean
	 * colour of the ring round it, blended in towards its edge.
	 */
	public static Bitmap remove_blemish(Bitmap bmp, float x, float y, float r)
	{
		Bitmap out = Out(bmp);
		int w = out.getWidth();
		int h = out.getHeight();
		float cx = x * w, cy = y * h, rr = Math.max(1, r * w);
		int[] px = Get(out);
		long sa = 0, sr = 0, sg = 0, sb = 0, n = 0;
		for(int j = (int)(cy - 1.5f * rr); j <= cy + 1.5f * rr; j++)
		{
			for(int i = (int)(cx - 1.5f * rr); i <= cx + 1.5f * rr; i++)
			{
				double d = Math.hypot(i - cx, j - cy);
				if(i >= 0 && j >= 0 && i < w && j < h && d >= rr && d <= 1.5f * rr)
				{
					int c = px[j * w + i];
					sa += c >>> 24;
					sr += Ch(c, 16);
					sg += Ch(c, 8);
					sb += Ch(c, 0);
					n++;
				}
			}
		}
		if(n > 0)
		{
			int fill = Argb((int)(sa / n), sr / n, sg / n, sb / n);
			int[] flat = new int[px.length];
			java.util.Arrays.fill(flat, fill);
			MixCircle(px, flat, w, cx, cy, rr, 1, h);
			Set(out, px);
		}
		return out;
	}

	///////////////////////////////////////////////////////////////// pixels

	private static Bitmap Out(Bitmap bmp)
	{
		if(bmp.isMutable() && bmp.getConfig() == Bitmap.Config.ARGB_8888)
		{
			return bmp;
		}
		return bmp.copy(Bitmap.Config.ARGB_8888, true);
	}

	private static int[] Get(Bitmap bmp)
	{
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] px = new int[w * h];
		bmp.getPixels(px, 0, w, 0, 0, w, h);
		return px;
	}

	private static void Set(Bitmap bmp, int[] px)
	{
		bmp.setPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
	}

	private static float X(int raw, int w)
	{
		return (float)raw * w / FaceDataV2.LOGICAL;
	}

	private static float Y(int raw, int h)
	{
		return (float)raw * h / FaceDataV2.LOGICAL;
	}

	private static int Ch(int c, int shift)
	{
		return (c >> shift) & 0xff;
	}

	private static int Clamp(float v)
	{
		return v < 0 ? 0 : (v > 255 ? 255 : (int)(v + 0.5f));
	}

	private static int Argb(int a, float r, float g, float b)
	{
		return (a << 24) | (Clamp(r) << 16) | (Clamp(g) << 8) | Clamp(b);
	}

	/** a towards b by t (0..1), alpha too. */
	private static int Mix(int a, int b, float t)
	{
		return (Clamp((a >>> 24) + ((b >>> 24) - (a >>> 24)) * t) << 24) | (Clamp(Ch(a, 16) + (Ch(b, 16) - Ch(a, 16)) * t) << 16) | (Clamp(Ch(a, 8) + (Ch(b, 8) - Ch(a, 8)) * t) << 8) | Clamp(Ch(a, 0) + (Ch(b, 0) - Ch(a, 0)) * t);
	}

	private static int Scale(int c, float k)
	{
		return Argb(c >>> 24, Ch(c, 16) * k, Ch(c, 8) * k, Ch(c, 0) * k);
	}

	/** Mixes px towards to within r of cx, cy by t, fully at the centre and fading to the edge. */
	private static void MixCircle(int[] px, int[] to, int w, float cx, float cy, float r, float t, int h)
	{
		for(int y = Math.max(0, (int)(cy - r)); y < h && y <= cy + r; y++)
		{
			for(int x = Math.max(0, (int)(cx - r)); x < w && x <= cx + r; x++)
			{
				float d2 = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / (r * r);
				if(d2 < 1)
				{
					px[y * w + x] = Mix(px[y * w + x], to[y * w + x], t * Math.min(1, 2 * (1 - d2)));
				}
			}
		}
	}

	/** Bilinear sample, clamped to the picture. */
	private static int Sample(int[] px, int w, int h, float x, float y)
	{
		x = Math.max(0, Math.min(w - 1, x));
		y = Math.max(0, Math.min(h - 1, y));
		int x0 = (int)x, y0 = (int)y;
		int x1 = Math.min(w - 1, x0 + 1), y1 = Math.min(h - 1, y0 + 1);
		float fx = x - x0, fy = y - y0;
		return Mix(Mix(px[y0 * w + x0], px[y0 * w + x1], fx), Mix(px[y1 * w + x0], px[y1 * w + x1], fx), fy);
	}

	/** Moves the pixels within r of cx, cy by dx, dy: fully at the centre, not at all at r. */
	private static void Push(Bitmap bmp, float cx, float cy, float r, float dx, float dy)
	{
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] src = Get(bmp);
		int[] dst = src.clone();
		for(int y = Math.max(0, (int)(cy - r)); y < h && y <= cy + r; y++)
		{
			for(int x = Math.max(0, (int)(cx - r)); x < w && x <= cx + r; x++)
			{
				float k = 1 - ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / (r * r);
				if(k > 0)
				{
					dst[y * w + x] = Sample(src, w, h, x - dx * k * k, y - dy * k * k);
				}
			}
		}
		Set(bmp, dst);
	}

	/** Enlarges (s above 0) or shrinks (below 0) what lies within r of cx, cy. */
	private static void Bulge(Bitmap bmp, float cx, float cy, float r, float s)
	{
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] src = Get(bmp);
		int[] dst = src.clone();
		for(int y = Math.max(0, (int)(cy - r)); y < h && y <= cy + r; y++)
		{
			for(int x = Math.max(0, (int)(cx - r)); x < w && x <= cx + r; x++)
			{
				float k = 1 - ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / (r * r);
				if(k > 0)
				{
					float f = 1 - s * k;
					dst[y * w + x] = Sample(src, w, h, cx + (x - cx) * f, cy + (y - cy) * f);
				}
			}
		}
		Set(bmp, dst);
	}

	/** A box blur of radius r, as a new array. */
	public static int[] BoxBlur(int[] px, int w, int h, int r)
	{
		int[] tmp = new int[px.length];
		int[] out = new int[px.length];
		BlurLine(px, tmp, w, h, r, 1, w);
		BlurLine(tmp, out, h, w, r, w, 1);
		return out;
	}

	/** Blurs n lines of len pixels; step goes along a line, next from line to line. */
	private static void BlurLine(int[] in, int[] out, int len, int n, int r, int step, int next)
	{
		for(int line = 0; line < n; line++)
		{
			int base = line * next;
			for(int i = 0; i < len; i++)
			{
				int a = 0, cr = 0, cg = 0, cb = 0, cnt = 0;
				for(int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++)
				{
					int c = in[base + k * step];
					a += c >>> 24;
					cr += Ch(c, 16);
					cg += Ch(c, 8);
					cb += Ch(c, 0);
					cnt++;
				}
				out[base + i * step] = Argb(a / cnt, cr / (float)cnt, cg / (float)cnt, cb / (float)cnt);
			}
		}
	}
}
