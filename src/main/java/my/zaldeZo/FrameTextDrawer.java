/*
 * Draws text onto a photo bitmap using layout data from a frame definition returned by
 * Configure.getCard. The photo's aspect ratio selects one of five whole-frame images, or a top and
 * bottom pair for any other ratio. Each text area's frame-pixel coordinates are scaled by photo
 * width over frame width. Text is first requested as a server-rendered image, cached on disk per
 * frame and per rendering key, and drawn locally with a Paint when that fails. A failed request
 * clears mNetAlive, which stops further requests until resetNetFlag or clear runs.
 */
package my.zaldeZo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FrameTextDrawer {

	/**
	 * Frame id to (hash of type plus rendering key → cache file path). cacheTextImage fills it,
	 * getTextBitmap reads it, and clear deletes the files and drops the map.
	 */
	private HashMap<Integer, HashMap<Integer, String>> mMapImages;
	// Replacement font sizes for scaled sizes below 32
	private byte[] mFontTab;
	/**
	 * Set false by any exception during a server request. While false, drawText skips the network
	 * and draws locally.
	 */
	private boolean mNetAlive;

	/**
	 * Fills the 32-entry lookup that drawText uses for scaled font sizes below 32, and starts with
	 * network use allowed.
	 */
	public FrameTextDrawer() {
		mFontTab = new byte[32];
		mNetAlive = true;
		mFontTab[0] = 1;
		mFontTab[1] = 4;
		mFontTab[2] = 5;
		mFontTab[3] = 6;
		mFontTab[4] = 7;
		mFontTab[5] = 8;
		mFontTab[6] = 9;
		mFontTab[7] = 10;
		mFontTab[8] = 11;
		mFontTab[9] = 13;
		mFontTab[10] = 14;
		mFontTab[11] = 15;
		mFontTab[12] = 16;
		mFontTab[13] = 18;
		mFontTab[14] = 19;
		mFontTab[15] = 20;
		mFontTab[16] = 21;
		mFontTab[17] = 22;
		mFontTab[18] = 23;
		mFontTab[19] = 24;
		mFontTab[20] = 25;
		mFontTab[21] = 26;
		mFontTab[22] = 27;
		mFontTab[23] = 28;
		mFontTab[24] = 29;
		mFontTab[25] = 30;
		mFontTab[26] = 31;
		mFontTab[27] = 32;
		mFontTab[28] = 33;
		mFontTab[29] = 34;
		mFontTab[30] = 35;
		mFontTab[31] = 36;
	}

	/**
	 * Returns false early on a missing frame, bitmap or text, or on missing frame images.
	 * Otherwise it fills each area of the chosen layout with the device model, today's date, the
	 * content text or the name. The true/false result comes from bmp after the last area that had
	 * text: true only when that area drew a server image.
	 */
	public boolean drawText(Context context, Bitmap srcbmp, String text, String name, int curFrameIndex) {
		FrameInfo frame = Configure.getCard(curFrameIndex);
		if (frame == null || srcbmp == null || text == null || text.length() == 0) return false;
		Resources res = context.getResources();
		int srcw = srcbmp.getWidth();
		int srch = srcbmp.getHeight();
		float r = (float)srcw / srch;
		// Ratios within 0.05 of 1, 4:3, 16:9, 3:4 or 9:16 give types 0, 1, 3, 2 and 4. For
		// example, 1920x1080 gives 1.777, so type 3. Anything else stays type 5, the top/bottom
		// layout.
		int type = 5;
		if (r > 0.95 && r < 1.05) {
			type = 0;
		} else if (r > 4f / 3 - 0.05f && r < 4f / 3 + 0.05f) {
			type = 1;
		} else if (r > 16f / 9 - 0.05f && r < 16f / 9 + 0.05f) {
			type = 3;
		} else if (r > 3f / 4 - 0.05f && r < 3f / 4 + 0.05f) {
			type = 2;
		} else if (r > 9f / 16 - 0.05f && r < 9f / 16 + 0.05f) {
			type = 4;
		}
		ArrayList<FrameInfo.TextArea> txlst = frame.txs[type];
		if (txlst == null) return false;
		Object pic = null;
		Object picBtm = null;
		Object picTop = null;
		int frameSrcW = 0;
		int frameSrcH_btm = 0;
		int frameSrcH_top = 0;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only decoding: only outWidth and outHeight are filled, and no pixels are
		// allocated.
		opts.inJustDecodeBounds = true;
		if (type != 5) {
			switch (type) {
			case 0:
				pic = frame.res.f1_1;
				break;
			case 1:
				pic = frame.res.f4_3;
				break;
			case 2:
				pic = frame.res.f3_4;
				break;
			case 3:
				pic = frame.res.f16_9;
				break;
			case 4:
				pic = frame.res.f9_16;
				break;
			}
			if (pic == null) return false;
			if (frame.restype == 0) BitmapFactory.decodeResource(res, (Integer)pic, opts);
			else BitmapFactory.decodeFile((String)pic, opts);
			frameSrcW = opts.outWidth;
		} else {
			// Type 5 uses separate bottom and top strips. Their heights locate bottom-anchored
			// areas.
			picBtm = frame.res.f_bottom;
			picTop = frame.res.f_top;
			if (frame.restype == 0) {
				BitmapFactory.decodeResource(res, (Integer)picBtm, opts);
				frameSrcH_btm = opts.outHeight;
				BitmapFactory.decodeResource(res, (Integer)picTop, opts);
				frameSrcH_top = opts.outHeight;
			} else {
				BitmapFactory.decodeFile((String)picBtm, opts);
				frameSrcH_btm = opts.outHeight;
				BitmapFactory.decodeFile((String)picTop, opts);
				frameSrcH_top = opts.outHeight;
			}
			// opts still holds the top strip's bounds, decoded last, so the frame width comes from
			// the top strip.
			frameSrcW = opts.outWidth;
			if (frameSrcH_btm <= 0 || frameSrcH_top <= 0) return false;
		}
		if (frameSrcW <= 0) return false;
		int x = 0;
		int y = 0;
		int w, h;
		int bgcolor = 0;
		Bitmap bmp = null;
		Canvas canvas = new Canvas(srcbmp);
		// Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		String strTxt;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String model = Build.MODEL;
		String date = df.format(new Date());
		int count = txlst.size();
		Paint paint = new Paint();
		for (int i = 0; i < count; i++) {
			FrameInfo.TextArea txt = txlst.get(i);
			if (type != 5) {
				// Example: frame 1000 px wide and photo 2000 px wide gives a factor of 2, so txt.x
				// = 100 lands at x = 200.
				x = (int)(txt.x * srcw / frameSrcW);
				y = (int)(txt.y * srcw / frameSrcW);
				// Area coordinates are in frame-image pixels, so the background is sampled from
				// the full frame image without scaling. The image is decoded again for each area.
				if (frame.restype == 1) bgcolor = getBgColor(BitmapFactory.decodeFile((String)pic), (int)txt.x, (int)txt.y, (int)txt.w, (int)txt.h);
				else if (frame.restype == 0) bgcolor = getBgColor(BitmapFactory.decodeResource(res, (Integer)pic), (int)txt.x, (int)txt.y, (int)txt.w, (int)txt.h);
			} else {
				// pos 2 anchors an area to the bottom strip and pos 1 to the top strip. Any other
				// value keeps x and y from the previous area.
				if (txt.pos == 2) {
					x = (int)(txt.x * srcw / frameSrcW);
					// Distance from the strip's top edge to its bottom, scaled, then measured up
					// from the photo's bottom. Example: strip 200 high, txt.y 50, factor 2 gives
					// 300, so y = srch - 300.
					y = (int)((frameSrcH_btm - txt.y) * srcw / frameSrcW);
					y = srch - y;
					if (frame.restype == 1) bgcolor = getBgColor(BitmapFactory.decodeFile((String)picBtm), (int)txt.x, (int)txt.y, (int)txt.w, (int)txt.h);
					else if (frame.restype == 0) bgcolor = getBgColor(BitmapFactory.decodeResource(res, (Integer)picBtm), (int)txt.x, (int)txt.y, (int)txt.w, (int)txt.h);
				} else if (txt.pos == 1) {
					x = (int)(txt.x * srcw / frameSrcW);
					y = (int)(txt.y * srcw / frameSrcW);
					if (frame.restype == 1) bgcolor = getBgColor(BitmapFactory.decodeFile((String)picTop), (int)txt.x, (int)txt.y, (int)txt.w, (int)txt.h);
					else if (frame.restype == 0) bgcolor = getBgColor(BitmapFactory.decodeResource(res, (Integer)picTop), (int)txt.x, (int)txt.y, (int)txt.w, (int)txt.h);
				}
			}
			strTxt = "";
			if (txt.type.equals("model") && model != null) strTxt = model;
			else if (txt.type.equals("date") && date != null) strTxt = date;
			else if (txt.type.equals("content") && text != null) {
				String strSpace = "";
				int space = txt.space;
				// Caps the leading indent at 10 so the substring stays inside the space literal.
				if (space > 10) space = 10;
				if (space > 0) strSpace = "            ".substring(0, space);				
				strTxt = strSpace + text;
			} else if (txt.type.equals("name") && text != null && name != null) strTxt = name;
			// Areas whose source value is missing are skipped. So is an unrecognised type. A name
			// area is filled only when both text and name are non-null.
			if (strTxt.length() == 0) continue; 		
			bmp = null;
			// When mNetAlive is false, bmp stays null and the local drawing path below is used.
			if (mNetAlive) bmp = getTextBitmap(context, curFrameIndex, txt.type, strTxt, txt.layout, txt.align, (int)txt.w, (int)txt.h, txt.color, bgcolor, txt.size, txt.font);
			if (bmp != null) {
				// Width is scaled like the coordinates, and height keeps the server image's own
				// aspect ratio.
				w = bmp.getWidth() * srcw / frameSrcW;
				h = bmp.getHeight() * w / bmp.getWidth();
				// Non-content images are centred vertically in the scaled area height. Content
				// images stay top-aligned.
				if (!txt.type.equals("content")) y += (txt.h * srcw / frameSrcW - h) / 2;
				canvas.drawBitmap(bmp, null, new Rect(x, y, x + w, y + h), null);
			} else {
				// No server image: draw the text locally, wrapping lines and ending with dots when it overflows
				w = (int)(txt.w * srcw / frameSrcW);
				h = (int)(txt.h * srcw / frameSrcW);
				int num;
				int len = strTxt.length();
				int offset = 0;
				String str;
				int lineH;
				// A scaled size below 32 is replaced through mFontTab. Any other size is used as
				// is.
				int size = txt.size * srcw / frameSrcW;
				if (size < 32) size = mFontTab[size];
				// The area colour is treated as RGB and forced opaque.
				paint.setColor(0xff000000 | txt.color);
				paint.setTextSize(size);
				Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
				// fontMetrics.top is negative, so offY is the glyph height above the baseline plus
				// a 3 px gap. It is also the line step.
				int offY = -fontMetrics.top + 3;
				lineH = offY;
				// Moves y from the area's top edge to the first baseline, so the first line's
				// glyphs start at the top edge.
				y -= fontMetrics.top;
				int bottom = y + h;
				while (offset < len) {
					// Counts how many characters from offset fit within the area width w.
					num = paint.breakText(strTxt, offset, len, true, w, null);
					str = strTxt.substring(offset, offset + num);
					// Truncates only when more text remains and the next line would start past the
					// area bottom.
					if (offset + num < len && y + lineH > bottom) {
						int dot = 0;
						int ndel = 0;
						int size2 = str.length();
						// Scans the last 6 characters. Each one above 0x80 is counted as a wide
						// character to delete, up to 3 of them (dot reaches 6). This makes room
						// for the dots before measuring.
						for (int j = 0; j < 6; j++) {
							if (size2 - j - 1 < 0) continue;
							if (str.charAt(size2 - j - 1) > 0x80) {
								dot += 2;
								ndel += 1;
								if (dot >= 6) break;
							}
						}
						while (ndel < size2 && paint.measureText(str.substring(0, size2 - ndel) + "......") > w) ndel++;
						// The measuring loop before this keeps deleting characters until the kept
						// part plus "......" fits in w. It can shrink the line to the dots alone.
						str = str.substring(0, str.length() - ndel);
						str += "......";
					}
					canvas.drawText(str, x, y, paint);
					offset += num;
					y += lineH;
					// Stops once the baseline passes the area bottom, even when text remains.
					if (y > bottom) break;
				}
			}
		}
		// bmp is not reset when an area is skipped, so this reflects the last area that reached
		// the drawing step.
		if (bmp != null) return true;
		else return false;
	}

	/**
	 * Uses the same ratio, layout and coordinate scaling as drawText, but draws each area's defimg
	 * instead of text. Areas without defimg, or whose image fails to decode, are left untouched.
	 */
	public void drawDefaultText(Context context, Bitmap srcbmp, int curFrameIndex) {
		FrameInfo frame = Configure.getCard(curFrameIndex);
		if (frame == null || srcbmp == null) return;
		Resources res = context.getResources();
		int srcw = srcbmp.getWidth();
		int srch = srcbmp.getHeight();
		float r = (float)srcw / srch;
		int type = 5;
		if (r > 0.95 && r < 1.05) {
			type = 0;
		} else if (r > 4f / 3 - 0.05f && r < 4f / 3 + 0.05f) {
			type = 1;
		} else if (r > 16f / 9 - 0.05f && r < 16f / 9 + 0.05f) {
			type = 3;
		} else if (r > 3f / 4 - 0.05f && r < 3f / 4 + 0.05f) {
			type = 2;
		} else if (r > 9f / 16 - 0.05f && r < 9f / 16 + 0.05f) {
			type = 4;
		}
		ArrayList<FrameInfo.TextArea> txlst = frame.txs[type];
		if (txlst == null) return;
		Object pic = null;
		Object picBtm = null;
		Object picTop = null;
		int frameSrcW = 0;
		int frameSrcH_btm = 0;
		int frameSrcH_top = 0;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		if (type != 5) {
			switch (type) {
			case 0:
				pic = frame.res.f1_1;
				break;
			case 1:
				pic = frame.res.f4_3;
				break;
			case 2:
				pic = frame.res.f3_4;
				break;
			case 3:
				pic = frame.res.f16_9;
				break;
			case 4:
				pic = frame.res.f9_16;
				break;
			}
			if (pic == null) return;
			if (frame.restype == 0) BitmapFactory.decodeResource(res, (Integer)pic, opts);
			else BitmapFactory.decodeFile((String)pic, opts);
			frameSrcW = opts.outWidth;
		} else {
			picBtm = frame.res.f_bottom;
			picTop = frame.res.f_top;
			if (frame.restype == 0) {
				BitmapFactory.decodeResource(res, (Integer)picBtm, opts);
				frameSrcH_btm = opts.outHeight;
				BitmapFactory.decodeResource(res, (Integer)picTop, opts);
				frameSrcH_top = opts.outHeight;
			} else {
				BitmapFactory.decodeFile((String)picBtm, opts);
				frameSrcH_btm = opts.outHeight;
				BitmapFactory.decodeFile((String)picTop, opts);
				frameSrcH_top = opts.outHeight;
			}
			frameSrcW = opts.outWidth;
			if (frameSrcH_btm <= 0 || frameSrcH_top <= 0) return;
		}
		if (frameSrcW <= 0) return;
		int x = 0;
		int y = 0;
		int w, h;
		Bitmap bmp = null;
		Canvas canvas = new Canvas(srcbmp);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		int count = txlst.size();
		for (int i = 0; i < count; i++) {
			FrameInfo.TextArea txt = txlst.get(i);
			if (type != 5) {
				x = (int)(txt.x * srcw / frameSrcW);
				y = (int)(txt.y * srcw / frameSrcW);
			} else {
				if (txt.pos == 2) {
					x = (int)(txt.x * srcw / frameSrcW);
					y = (int)((frameSrcH_btm - txt.y) * srcw / frameSrcW);
					y = srch - y;
				} else if (txt.pos == 1) {
					x = (int)(txt.x * srcw / frameSrcW);
					y = (int)(txt.y * srcw / frameSrcW);
				}
			}
			if (txt.defimg != null) {
				if (frame.restype == 0) bmp = BitmapFactory.decodeResource(res, (Integer)txt.defimg);
				else bmp = BitmapFactory.decodeFile((String)txt.defimg);
				if (bmp != null) {
					w = bmp.getWidth() * srcw / frameSrcW;
					// Both sides are scaled by the frame factor. Unlike drawText, the height does
					// not follow the image's own aspect ratio.
					h = bmp.getHeight() * srcw / frameSrcW;
					canvas.drawBitmap(bmp, null, new Rect(x, y, x + w, y + h), null);
				}
			}
		}
	}
	
	/**
	 * Returns the photo-space rectangle of the first "content" area, or null when the frame,
	 * layout, frame images or a content area are missing. Only the dimensions srcw and srch are
	 * needed, not a bitmap.
	 */
	public Rect getContentBound(Context context, int srcw, int srch, int curFrameIndex) {
		FrameInfo frame = Configure.getCard(curFrameIndex);
		if (frame == null) return null;
		Resources res = context.getResources();
		float r = (float)srcw / srch;
		int type = 5;
		if (r > 0.95 && r < 1.05) {
			type = 0;
		} else if (r > 4f / 3 - 0.05f && r < 4f / 3 + 0.05f) {
			type = 1;
		} else if (r > 16f / 9 - 0.05f && r < 16f / 9 + 0.05f) {
			type = 3;
		} else if (r > 3f / 4 - 0.05f && r < 3f / 4 + 0.05f) {
			type = 2;
		} else if (r > 9f / 16 - 0.05f && r < 9f / 16 + 0.05f) {
			type = 4;
		}
		ArrayList<FrameInfo.TextArea> txlst = frame.txs[type];
		if (txlst == null) return null;
		Object pic = null;
		Object picBtm = null;
		Object picTop = null;
		int frameSrcW = 0;
		int frameSrcH_btm = 0;
		int frameSrcH_top = 0;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		if (type != 5) {
			switch (type) {
			case 0:
				pic = frame.res.f1_1;
				break;
			case 1:
				pic = frame.res.f4_3;
				break;
			case 2:
				pic = frame.res.f3_4;
				break;
			case 3:
				pic = frame.res.f16_9;
				break;
			case 4:
				pic = frame.res.f9_16;
				break;
			}
			if (pic == null) return null;
			if (frame.restype == 0) BitmapFactory.decodeResource(res, (Integer)pic, opts);
			else BitmapFactory.decodeFile((String)pic, opts);
			frameSrcW = opts.outWidth;
		} else {
			picBtm = frame.res.f_bottom;
			picTop = frame.res.f_top;
			if (frame.restype == 0) {
				BitmapFactory.decodeResource(res, (Integer)picBtm, opts);
				frameSrcH_btm = opts.outHeight;
				BitmapFactory.decodeResource(res, (Integer)picTop, opts);
				frameSrcH_top = opts.outHeight;
			} else {
				BitmapFactory.decodeFile((String)picBtm, opts);
				frameSrcH_btm = opts.outHeight;
				BitmapFactory.decodeFile((String)picTop, opts);
				frameSrcH_top = opts.outHeight;
			}
			frameSrcW = opts.outWidth;
			if (frameSrcH_btm <= 0 || frameSrcH_top <= 0) return null;
		}
		if (frameSrcW <= 0) return null;
		int x = 0;
		int y = 0;
		int w, h;
	    Rect bound = null;
		int count = txlst.size();
		for (int i = 0; i < count; i++) {
			FrameInfo.TextArea txt = txlst.get(i);
			if (!txt.type.equals("content")) continue;
			if (type != 5) {
				x = (int)(txt.x * srcw / frameSrcW);
				y = (int)(txt.y * srcw / frameSrcW);
			} else {
				if (txt.pos == 2) {
					x = (int)(txt.x * srcw / frameSrcW);
					y = (int)((frameSrcH_btm - txt.y) * srcw / frameSrcW);
					y = srch - y;
				} else if (txt.pos == 1) {
					x = (int)(txt.x * srcw / frameSrcW);
					y = (int)(txt.y * srcw / frameSrcW);
				}
			}
			w = (int)(txt.w * srcw / frameSrcW);
			h = (int)(txt.h * srcw / frameSrcW);
			// Pads the left and top by 3 px and the right by Utils.getRealPixel(16) + 3. The
			// bottom edge is left unpadded. The loop stops at the first match.
			bound = new Rect(x - 3, y - 3, x + w + Utils.getRealPixel(16) + 3, y + h);
			break;
		}
	    return bound;
	}
	
	/**
	 * Allows server requests again after a failure.
	 */
	public void resetNetFlag() {
		mNetAlive = true;
	}
	
	/**
	 * Deletes every cached text image file, empties the map and re-enables server requests. The
	 * next fetch repopulates the cache from scratch.
	 */
	public void clear() {
		mNetAlive = true;
		PLog.out("clear");
		if (mMapImages != null) {
			for (Map.Entry<Integer, HashMap<Integer, String>> entry1 : mMapImages.entrySet()) {
				HashMap<Integer, String> mapFiles = entry1.getValue();
				if (mapFiles != null) {
					for (Map.Entry<Integer, String> entry2 : mapFiles.entrySet()) {
						String strFile = entry2.getValue();
						File file = new File(strFile);
						if (file.exists() == true) file.delete();
					}
				}
				mapFiles.clear();
			}
			mMapImages.clear();
			mMapImages = null;
		}
	}
	
	/**
	 * Writes data to <cacheDir>/<frameId>_<hash>.img and records the path in mMapImages. Returns
	 * false on null data or context, a missing or uncreatable directory, or a write error. A
	 * repeated key overwrites the same file and map entry.
	 */
	private boolean cacheTextImage(int frameId, String type, String text, byte[] data, Context context) {
		if (data == null) return false;
		String strPath;
		if (context == null) return false;
		File cacheDir = context.getCacheDir();
		if (cacheDir == null) return false;
		strPath = cacheDir.getAbsolutePath();
		File file = new File(strPath);
		if (file.exists() == false) {
			if (file.mkdirs() == false) return false;
		}
		int hashCode = getHashCode(type, text);
		strPath += "/" + frameId + "_" + hashCode + ".img";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(strPath);
			fos.write(data);
			fos.close();
			if (mMapImages == null) mMapImages = new HashMap<Integer, HashMap<Integer, String>>();
			HashMap<Integer, String> mapFiles = mMapImages.get(frameId);
			if (mapFiles == null) {
				mapFiles = new HashMap<Integer, String>();
				mMapImages.put(frameId, mapFiles);
			}
			// Recorded only after a complete write, so the map never points at a file whose write
			// threw.
			mapFiles.put(hashCode, strPath);
		} catch (Exception e) {
			if (fos != null) {
				try { fos.close(); } catch (Exception e2) {}
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Concatenates the two strings and uses String.hashCode. getTextBitmap and cacheTextImage both
	 * call it with the same arguments, so lookups match stored entries.
	 */
	private int getHashCode(String type, String text) {
		String str = type + text;
		return str.hashCode();
	}
	
	/**
	 * Returns a cached image for this exact rendering key if one decodes. Otherwise it requests
	 * one from the server, caches the response when it decodes, and returns it. A null result
	 * means any failure: a non-200 response, undecodable data or an exception. Only an exception
	 * clears mNetAlive.
	 */
	private Bitmap getTextBitmap(Context context, int frameId, String type, String text, int layout, int align, int w, int h, int color, int bgcolor, int size, String font) {
		Bitmap bmp = null;
		// The key joins every parameter that changes the rendered image, so changing colour, size
		// or font misses the cache.
		String key = text + "|" + layout + "|" + align + "|" + w + "|" + h + "|" + color + "|" + bgcolor + "|" + size + "|" + font;
		if (mMapImages != null) {
			HashMap<Integer, String> mapFiles = mMapImages.get(frameId);
			if (mapFiles != null) {
				String strFile = mapFiles.get(getHashCode(type, key));
				if (strFile != null) {
					bmp = BitmapFactory.decodeFile(strFile);
					if (bmp != null) return bmp;
				}
			}
		}
		// Splits RGB into decimal components for the query. Example: 0x336699 gives 51, 102 and
		// 153.
		int r = (color & 0xff0000) >> 16;
		int g = (color & 0x00ff00) >> 8;
		int b =  color & 0x0000ff;
		int br = (bgcolor & 0xff0000) >> 16;
		int bg = (bgcolor & 0x00ff00) >> 8;
		int bb =  bgcolor & 0x0000ff;
		// Carriage returns are dropped and newlines become '|' before URL encoding.
		text = text.replace("\r", "");
		text = text.replace('\n', '|');
		String textUrl = null;
		try {
			textUrl = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		String url = "http://txtimg.example/topic/cameratxtimg/cra_img_v4.php";
		url += "?tr=" + textUrl + "&rgb=" + r + "," + g + "," + b + "&layout=" + layout + "&align=" + align + "&fontsize=" + size;
		url += "&fonttype=" + font + "&btype=1&brgb=" + br + "," + bg + "," + bb + "&imgwidth=" + w + "&imgheight=" + h;
		HttpURLConnection connection = null;
		InputStream is = null;
		try {
		    URL serverUrl = new URL(url);
		    HttpURLConnection conn = (HttpURLConnection)serverUrl.openConnection();      
		    connection = conn;
		    conn.setRequestMethod("GET");
		    // A 5 s connect timeout and a 4 s read timeout bound each request. A timeout throws
		    // and disables later requests.
		    conn.setConnectTimeout(5000);      
		    conn.setReadTimeout(4000);
		    conn.setDoOutput(false);
		    conn.connect();
		    if (conn.getResponseCode() == 200) {
		    	is = conn.getInputStream();
		    	ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
	            byte[] data = new byte[10240];
	            byte[] resultData = null;
	            int len = 0;
	            int total_len = 0;
	            // Reads the whole body in 10240-byte chunks before decoding, because
	            // decodeByteArray needs the complete data.
	            while((len = is.read(data, 0, data.length)) != -1) {
	                byteBuffer.write(data, 0, len);
	                total_len += len;
	            }
	            resultData = byteBuffer.toByteArray();
		    	byteBuffer.close();
	            is.close();
				bmp = BitmapFactory.decodeByteArray(resultData, 0, resultData.length);
				// Only data that decodes as an image is written to the cache.
				if (bmp != null) cacheTextImage(frameId, type, key, resultData, context);
		    }
		    conn.disconnect();
		} catch (Exception e) {
			// Any exception stops further network attempts until resetNetFlag or clear.
			mNetAlive = false;
			if (is != null) {
				try { is.close(); } catch (Exception e2) {}
			}
			if (connection != null) connection.disconnect();
		}
		return bmp;
	}
	
	/**
	 * Returns the opaque average RGB of the given region, or black for a null bitmap. The region
	 * is clamped so it does not run past the bitmap's right or bottom edge.
	 */
	private int getBgColor(Bitmap bitmap, int x, int y, int w, int h) {
		if (bitmap == null) return Color.BLACK;
		if (x < 0) x = 0;
		if (y < 0) y = 0;
		if (x + w > bitmap.getWidth()) w = bitmap.getWidth() - x;
		if (y + h > bitmap.getHeight()) h = bitmap.getHeight() - y;
		int size = w * h;
		int[] buffer = new int[size];
		bitmap.getPixels(buffer, 0, w, x, y, w, h);
		int r = 0;
		int g = 0;
		int b = 0;
		int color;
		for (int i = 0; i < size; i++) {
			color = buffer[i];
			r += (color & 0xff0000) >> 16;
			g += (color & 0x00ff00) >> 8;
			b += (color & 0x0000ff);
		}
		// Each channel is the integer mean. Example: two pixels with red 0x00 and 0x20 give (0 +
		// 32) / 2 = 16, so red is 0x10.
		color = 0xff000000 | ((r / size) << 16) | ((g / size) << 8) | ( b / size);
		return color;
	}

}
