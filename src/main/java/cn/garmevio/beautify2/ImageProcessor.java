package cn.garmevio.beautify2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import cn.garmevio.cameracs.StreamUtil;
import cn.garmevio.face.FaceDataV2;
import cn.garmevio.image.filter;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.MakeupType;
import cn.garmevio.tianutils.MakeBmpV2;

/**
 * The beautify steps on a picture: colour (beautify look), filter, decoration, face shape and
 * blending. Bitmaps given are changed in place where they are mutable.
 */
public class ImageProcessor
{
	/**
	 * The beautify look of uri. With useFace and found faces, the skin is smoothed in the faces
	 * alone. 8328 leaves the picture as it is; 8329 is the look set by light, blur and hue.
	 */
	public static Bitmap ConversionImgColorNew(Context context, boolean useFace, Bitmap bmp, int uri)
	{
		switch(uri)
		{
			case 8328: // 无
				return bmp;
			case 8329: // 自定义, at the page's first values
				return ConversionImgColorNew(context, useFace, bmp, uri, 70, 73, 45);
			case 8321: // 轻微
				return Look(useFace, bmp, 20, 30, 0, 0, 0, 0, 0);
			case 8322: // 朦胧
				return Look(useFace, bmp, 30, 50, 0, 0, 0, 0, 40);
			case 8323: // 性感
				return Look(useFace, bmp, 10, 40, 20, 15, 10, 0, 0);
			case 8325: // 清新
				return Look(useFace, bmp, 35, 50, -20, 0, -10, 0, 0);
			case 8326: // 田园
				return Look(useFace, bmp, 20, 40, 10, 0, 15, 0, 0);
			case 8327: // 微甜
				return Look(useFace, bmp, 35, 50, 25, 0, 0, 0, 0);
			case 8336: // 清晰
				return Look(useFace, bmp, 10, 20, 0, 0, 0, 60, 0);
			case 8337: // 亮白
				return Look(useFace, bmp, 60, 50, 0, 0, -15, 0, 0);
			case 8338: // 赫本
				return Look(useFace, bmp, 20, 50, 0, 20, -100, 0, 0);
			case 8339: // 梦幻
				return Look(useFace, bmp, 40, 60, 15, 0, 0, 0, 50);
			case 8340: // 暖风
				return Look(useFace, bmp, 20, 40, 40, 0, 0, 0, 0);
			case 9216: // 细节
				return Look(useFace, bmp, 0, 0, 0, 0, 0, 80, 0);
			default: // 自然
				return Look(useFace, bmp, 30, 50, 0, 0, 0, 0, 0);
		}
	}

	/**
	 * The custom look: whitens by light, smooths by blur (both 0..100), warms by hue above 0 and
	 * cools below it.
	 */
	public static Bitmap ConversionImgColorNew(Context context, boolean useFace, Bitmap bmp, int uri, int light, int blur, int hue)
	{
		return Look(useFace, bmp, light, blur, hue, 0, 0, 0, 0);
	}

	/**
	 * As ConversionImgColorNew, kept in the filter cache so that the same look of the same picture
	 * is made once (the pages empty the cache when the picture changes).
	 */
	public static Bitmap ConversionImgColorCache(Context context, boolean useFace, Bitmap bmp, int uri)
	{
		File f = filter.CacheFile(context, "color_" + uri + "_" + bmp.getWidth() + "x" + bmp.getHeight() + ".png");
		if(FromCache(f, bmp))
		{
			return bmp;
		}
		return ToCache(f, ConversionImgColorNew(context, useFace, bmp, uri));
	}

	public static Bitmap ConversionImgColorCache(Context context, boolean useFace, Bitmap bmp, int uri, int light, int blur, int hue)
	{
		File f = filter.CacheFile(context, "color_" + uri + "_" + light + "_" + blur + "_" + hue + "_" + bmp.getWidth() + "x" + bmp.getHeight() + ".png");
		if(FromCache(f, bmp))
		{
			return bmp;
		}
		return ToCache(f, ConversionImgColorNew(context, useFace, bmp, uri, light, blur, hue));
	}

	private static boolean FromCache(File f, Bitmap bmp)
	{
		Bitmap cached = f.exists() && bmp.isMutable() ? BitmapFactory.decodeFile(f.getPath()) : null;
		if(cached == null || cached.getWidth() != bmp.getWidth() || cached.getHeight() != bmp.getHeight())
		{
			return false;
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] px = new int[w * h];
		cached.getPixels(px, 0, w, 0, 0, w, h);
		bmp.setPixels(px, 0, w, 0, 0, w, h);
		cached.recycle();
		return true;
	}

	private static Bitmap ToCache(File f, Bitmap bmp)
	{
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		catch(IOException e)
		{
			f.delete();
		}
		finally
		{
			StreamUtil.closeSilently(out);
		}
		return bmp;
	}

	/**
	 * Skin work (light, blur, hue), then contrast and saturation (percent), sharpening and glow
	 * (0..100).
	 */
	private static Bitmap Look(boolean useFace, Bitmap bmp, int light, int blur, int hue, int contrast, int sat, int sharpen, int glow)
	{
		int[][] faces = useFace && FaceDataV2.CHECK_FACE_SUCCESS ? FaceDataV2.RAW_FACE_POS_MULTI : null;
		Bitmap out = filter.crazyBeauty(bmp, light, blur, hue, faces);
		if(contrast != 0 || sat != 0)
		{
			out = filter.Tone(out, 0, contrast, sat, 0);
		}
		if(sharpen > 0 || glow > 0)
		{
			int w = out.getWidth();
			int h = out.getHeight();
			int[] px = new int[w * h];
			out.getPixels(px, 0, w, 0, 0, w, h);
			int[] soft = filter.BoxBlur(px, w, h, Math.max(1, Math.min(w, h) / 100));
			for(int i = 0; i < px.length; i++)
			{
				int c = px[i];
				int out2 = c & 0xff000000;
				for(int s = 0; s <= 16; s += 8)
				{
					float v = (c >> s) & 0xff;
					float b = (soft[i] >> s) & 0xff;
					// Sharpening adds back what the blur took; glow screens the blur over.
					v += (v - b) * sharpen / 100f;
					v += (255 - (255 - v) * (255 - b) / 255 - v) * glow / 100f;
					out2 |= Math.max(0, Math.min(255, (int)v)) << s;
				}
				px[i] = out2;
			}
			out.setPixels(px, 0, w, 0, 0, w, h);
		}
		return out;
	}

	/** The filter look of uri; 0 is none. */
	public static Bitmap ConversionImgFilter(Context context, Bitmap bmp, int uri)
	{
		if(uri == 0)
		{
			return bmp;
		}
		switch(uri % 6)
		{
			case 0: // warm
				return filter.Tone(bmp, 0, 5, 0, 30);
			case 1: // cool
				return filter.Tone(bmp, 5, 0, -10, -30);
			case 2: // black and white
				return filter.Tone(bmp, 0, 10, -100, 0);
			case 3: // vivid
				return filter.Tone(bmp, 0, 15, 40, 0);
			case 4: // faded
				return filter.Tone(bmp, 20, -25, -20, 0);
			default: // old photo
				return filter.Tone(bmp, 0, -5, -70, 40);
		}
	}

	/**
	 * Lays the decoration pic (a drawable id or a file path) over bmp with the blend composite
	 * (see filter.Composite) at alpha percent. The decoration covers the picture, placed by the
	 * align (MakeBmpV2.CreateFixBitmapV2's pos) given for the shape nearest the picture's.
	 */
	public static Bitmap ConversionImgDecorate(Context context, Bitmap bmp, Object pic, int align1_1, int align4_3, int align16_9, int align3_4, int align9_16, int composite, int alpha)
	{
		Bitmap deco = null;
		if(pic instanceof Integer)
		{
			deco = BitmapFactory.decodeResource(context.getResources(), (Integer)pic);
		}
		else if(pic instanceof String)
		{
			deco = BitmapFactory.decodeFile((String)pic);
		}
		if(deco == null)
		{
			return bmp;
		}
		float[] ratios = {1, 4 / 3f, 16 / 9f, 3 / 4f, 9 / 16f};
		int[] aligns = {align1_1, align4_3, align16_9, align3_4, align9_16};
		float r = (float)bmp.getWidth() / bmp.getHeight();
		int best = 0;
		for(int i = 1; i < ratios.length; i++)
		{
			if(Math.abs(r - ratios[i]) < Math.abs(r - ratios[best]))
			{
				best = i;
			}
		}
		Bitmap fit = MakeBmpV2.CreateFixBitmapV2(deco, 0, 0, aligns[best], bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		deco.recycle();
		Bitmap out = bmp.isMutable() ? bmp : bmp.copy(Bitmap.Config.ARGB_8888, true);
		filter.Composite(out, fit, composite, alpha * 255 / 100);
		fit.recycle();
		return out;
	}

	/**
	 * Slims face faceIndex towards faceType (101 pointed chin, 102 narrow jaw, 104 oval) by level
	 * (0..100): the jaw, and for some types the cheeks or the chin, are pushed in.
	 */
	public static Bitmap ConversionImgShape(Context context, int faceIndex, Bitmap bmp, int faceType, int level)
	{
		int[] all = FaceDataV2.RAW_ALL_POS_MULTI[faceIndex];
		float jaw, cheek, chin;
		switch(faceType)
		{
			case 101:
				jaw = 1f;
				cheek = 0;
				chin = 0.6f;
				break;
			case 104:
				jaw = 0.5f;
				cheek = 0.6f;
				chin = 0;
				break;
			default:
				jaw = 0.8f;
				cheek = 0.4f;
				chin = 0.2f;
				break;
		}
		float w = bmp.getWidth();
		float h = bmp.getHeight();
		float d = (float)Math.hypot((F(all, FaceDataV2.ALL_EYE_R, 0) - F(all, FaceDataV2.ALL_EYE_L, 0)) * w, (F(all, FaceDataV2.ALL_EYE_R, 1) - F(all, FaceDataV2.ALL_EYE_L, 1)) * h);
		float mid = F(all, FaceDataV2.ALL_NOSE, 0);
		float k = level / 100f * 0.25f;
		float r = 0.6f * d / w;
		Bitmap out = bmp;
		for(int p : new int[]{FaceDataV2.ALL_JAW_L, FaceDataV2.ALL_JAW_R, FaceDataV2.ALL_CHEEK_L, FaceDataV2.ALL_CHEEK_R})
		{
			float t = k * (p == FaceDataV2.ALL_JAW_L || p == FaceDataV2.ALL_JAW_R ? jaw : cheek);
			if(t > 0)
			{
				float x = F(all, p, 0);
				float y = F(all, p, 1);
				out = filter.manualThinBody(out, r, x, y, x + (mid - x) * t, y);
			}
		}
		if(chin > 0)
		{
			float x = F(all, FaceDataV2.ALL_CHIN, 0);
			float y = F(all, FaceDataV2.ALL_CHIN, 1);
			out = filter.manualThinBody(out, r, x, y, x, y + k * chin * 0.3f * d / h);
		}
		return out;
	}

	/** Point p of a face's raw points, x (0) or y (1), as a fraction of the picture. */
	private static float F(int[] all, int p, int xy)
	{
		return all[p * 2 + xy] / (float)FaceDataV2.LOGICAL;
	}

	/**
	 * Blends org towards dst by alpha percent, into dst, and returns dst: a colour look at part
	 * strength.
	 */
	public static Bitmap DrawMask(boolean useFace, Bitmap org, Bitmap dst, int alpha)
	{
		return filter.crazyBeautyMicroAdjust(org, dst, alpha, 0);
	}

	/**
	 * Blends bmp towards top by alpha percent, into bmp, and returns bmp.
	 */
	public static Bitmap DrawMask2(Bitmap bmp, Bitmap top, int alpha)
	{
		return filter.crazyBeautyMicroAdjust(top, bmp, 100 - alpha, 0);
	}

	/**
	 * Paints the makeup items of datas on face faceIndex of bmp, in place, each kind in its own
	 * colour at its alpha (0..100): brows, lenses on the irises, eye shadow above the eyes, lashes
	 * and liners over and under the eyes, cheeks and lips. The left kinds stand for both sides.
	 */
	public static void DoMakeup(Context context, int faceIndex, Bitmap bmp, ArrayList<MakeupRes.MakeupData> datas, int eyebrowAlpha, int eyeAlpha, int kohlAlpha, int eyelashUpAlpha, int eyelashDownAlpha, int eyelineUpAlpha, int eyelineDownAlpha, int cheekAlpha, int lipAlpha)
	{
		if(datas == null || datas.isEmpty())
		{
			return;
		}
		int[] all = FaceDataV2.RAW_ALL_POS_MULTI[faceIndex];
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		float d = (float)Math.hypot((F(all, FaceDataV2.ALL_EYE_R, 0) - F(all, FaceDataV2.ALL_EYE_L, 0)) * w, (F(all, FaceDataV2.ALL_EYE_R, 1) - F(all, FaceDataV2.ALL_EYE_L, 1)) * h);
		int[] px = new int[w * h];
		bmp.getPixels(px, 0, w, 0, 0, w, h);
		for(MakeupRes.MakeupData data : datas)
		{
			MakeupType type = MakeupType.GetType(data.m_makeupType);
			if(type == null)
			{
				continue;
			}
			switch(type)
			{
				case LIP:
				{
					float rx = (F(all, FaceDataV2.ALL_LIP_R, 0) - F(all, FaceDataV2.ALL_LIP_L, 0)) * w / 2;
					float ry = (F(all, FaceDataV2.ALL_LIP_BOTTOM, 1) - F(all, FaceDataV2.ALL_LIP_TOP, 1)) * h / 2;
					Tint(px, w, h, F(all, FaceDataV2.ALL_MOUTH, 0) * w, F(all, FaceDataV2.ALL_MOUTH, 1) * h, rx, ry, 0xc8283c, lipAlpha * 0.6f);
					break;
				}
				case CHEEK_L:
					TintBoth(px, w, h, all, FaceDataV2.ALL_CHEEK_L, FaceDataV2.ALL_CHEEK_R, 0, 0.35f * d, 0.25f * d, 0xf08c96, cheekAlpha * 0.4f);
					break;
				case EYE_L:
					// lenses: on the iris, at the eye point
					TintBoth(px, w, h, all, FaceDataV2.ALL_EYE_L, FaceDataV2.ALL_EYE_R, 0, 0.09f * d, 0.09f * d, 0x8c5a78, eyeAlpha * 0.6f);
					break;
				case KOHL_L:
					// eye shadow: on the lid, between the lashes and the brow, off the eyeball
					TintBoth(px, w, h, all, FaceDataV2.ALL_EYE_L, FaceDataV2.ALL_EYE_R, -0.22f * d, 0.3f * d, 0.1f * d, 0x281e1e, kohlAlpha * 0.3f);
					break;
				case EYELINER_UP_L:
					TintBoth(px, w, h, all, FaceDataV2.ALL_EYE_L, FaceDataV2.ALL_EYE_R, -0.07f * d, 0.25f * d, 0.03f * d, 0x000000, eyelineUpAlpha * 0.8f);
					break;
				case EYELINER_DOWN_L:
					TintBoth(px, w, h, all, FaceDataV2.ALL_EYE_L, FaceDataV2.ALL_EYE_R, 0.07f * d, 0.25f * d, 0.03f * d, 0x000000, eyelineDownAlpha * 0.8f);
					break;
				case EYELASH_UP_L:
					TintBoth(px, w, h, all, FaceDataV2.ALL_EYE_L, FaceDataV2.ALL_EYE_R, -0.1f * d, 0.28f * d, 0.04f * d, 0x000000, eyelashUpAlpha * 0.6f);
					break;
				case EYELASH_DOWN_L:
					TintBoth(px, w, h, all, FaceDataV2.ALL_EYE_L, FaceDataV2.ALL_EYE_R, 0.1f * d, 0.22f * d, 0.03f * d, 0x000000, eyelashDownAlpha * 0.6f);
					break;
				case EYEBROW_L:
					TintBoth(px, w, h, all, FaceDataV2.ALL_BROW_L, FaceDataV2.ALL_BROW_R, 0, 0.3f * d, 0.06f * d, 0x3c2814, eyebrowAlpha * 0.5f);
					break;
			}
		}
		bmp.setPixels(px, 0, w, 0, 0, w, h);
	}

	/** Tints round points l and r, dy pixels below them. */
	private static void TintBoth(int[] px, int w, int h, int[] all, int l, int r, float dy, float rx, float ry, int rgb, float alpha)
	{
		Tint(px, w, h, F(all, l, 0) * w, F(all, l, 1) * h + dy, rx, ry, rgb, alpha);
		Tint(px, w, h, F(all, r, 0) * w, F(all, r, 1) * h + dy, rx, ry, rgb, alpha);
	}

	/** Mixes rgb into the ellipse at cx, cy by alpha percent, fully at the centre, fading out. */
	private static void Tint(int[] px, int w, int h, float cx, float cy, float rx, float ry, int rgb, float alpha)
	{
		rx = Math.max(1, rx);
		ry = Math.max(1, ry);
		for(int y = Math.max(0, (int)(cy - ry)); y < h && y <= cy + ry; y++)
		{
			for(int x = Math.max(0, (int)(cx - rx)); x < w && x <= cx + rx; x++)
			{
				float e = ((x - cx) * (x - cx)) / (rx * rx) + ((y - cy) * (y - cy)) / (ry * ry);
				if(e < 1)
				{
					float t = alpha / 100f * Math.min(1, 2 * (1 - e));
					int c = px[y * w + x];
					int out = c & 0xff000000;
					for(int s = 0; s <= 16; s += 8)
					{
						float v = (c >> s) & 0xff;
						v += (((rgb >> s) & 0xff) - v) * t;
						out |= (int)v << s;
					}
					px[y * w + x] = out;
				}
			}
		}
	}

	// Positions and radii are fractions of the picture (x, r of the width; y of the height).

	/** Each drag pushes the pixels round its start along it. */
	public static Bitmap Slim(Context context, Bitmap bmp, ArrayList<BeautifyPage2.LineData> datas)
	{
		for(int i = 0; datas != null && i < datas.size(); i++)
		{
			BeautifyPage2.LineData l = datas.get(i);
			bmp = filter.manualThinBody(bmp, l.m_r, l.m_x, l.m_y, l.m_x2, l.m_y2);
		}
		return bmp;
	}

	/** The chained segments of the slim tool, each pushed as Slim does. */
	public static Bitmap SlimTool(Context context, Bitmap bmp, ArrayList<BeautifyPage2.LineData> datas)
	{
		return Slim(context, bmp, datas);
	}

	/** Covers each spot with the colour round it. */
	public static Bitmap DelAcne(Context context, Bitmap bmp, ArrayList<BeautifyPage2.PointData> datas)
	{
		for(int i = 0; datas != null && i < datas.size(); i++)
		{
			BeautifyPage2.PointData p = datas.get(i);
			bmp = filter.remove_blemish(bmp, p.m_x, p.m_y, p.m_r);
		}
		return bmp;
	}
}
