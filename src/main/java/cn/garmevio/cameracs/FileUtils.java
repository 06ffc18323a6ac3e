/*
 * Static helpers for external storage, file I/O and thumbnails. They write an input stream to a
 * file, read a file, stream or asset into a String, and turn a bitmap or JPEG path into a
 * fixed-size image. For JPEGs, the file is decoded with subsampling, turned by its reported
 * rotation and scaled to cover the output, optionally clipped to a rounded rectangle. Storage
 * checks report whether external storage is mounted and writable and how many megabytes are free.
 * The only state is SDPATH, which the constructor sets.
 */
package cn.garmevio.cameracs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import my.zaldeZo.PocoCamera;
import my.zaldeZo.Utils;

/**
 * 文件工具类
 * 
 */
public class FileUtils {
	/**
	 * Static and written by every constructor call, so getSDPATH returns null until a FileUtils
	 * has been constructed.
	 */
	private static String SDPATH;

	/**
	 * 读写文件的默认缓冲大小为4096字节
	 */
	private static int FILESIZE = 4096;

	public String getSDPATH() {
		return SDPATH;
	}

	public FileUtils() {
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public static File createSDFile(String fileName) throws IOException {
		// createNewFile's result is ignored, so an existing file is returned as is; the parent
		// directory must already exist or an IOException is thrown.
		File file = new File(fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 */
	public static File createSDDir(String dirName) {
		File dir = new File(dirName);
		// mkdir creates only the last path element and its result is ignored, so the returned File
		// may not exist.
		dir.mkdir();
		return dir;
	}

	/**
	 * 判断目录或文件是否存在
	 */
	public boolean isFileExist(String fileName) {
		// Checks the path exactly as given, not relative to SDPATH, and is also true for
		// directories.
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * 将输入流写入SD卡
	 * 
	 * @param path
	 *            ：SD卡上的路径eg.xxxxx/
	 * @param fileName
	 *            ：文件名eg.image.jpg
	 * @param input
	 *            ：输入流
	 */
	public static File write2SDFromInput(String path, String fileName,
			InputStream input) {
		// path must end with a separator because it is concatenated with fileName. Returns null on
		// any failure, and the input stream is never closed here, so the caller still owns it.
		File file = null;
		OutputStream output = null;
		try {
			createSDDir(path);
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[FILESIZE];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// A non-null output means the file was created and opened, so the partial file is
			// removed before returning null.
			if (output != null) {
				file.delete();
			}
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	/**
	 * 图片缩放处理
	 */
	public static Bitmap processImage(Bitmap mBitmap, int mWidth, int mHeight) {
		Bitmap processBm = null;
		processBm = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(processBm);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// 设置画笔
		Paint paint = new Paint();
		paint.setColor(0xff9d9d9d);
		paint.setStyle(Paint.Style.FILL);
		RectF mRectF = new RectF(0, 0, mWidth, mHeight);
		
		// The grey rounded fill is the whole result when mBitmap is null, and otherwise shows as a
		// 1-pixel edge around the image.
		canvas.drawRoundRect(mRectF, 10, 10, paint);
		// 处理图像
		if (mBitmap != null) {
			// Cover scale: a 200x100 bitmap into 100x100 gives 0.5 first, but 100 * 0.5 < 100, so
			// the scale becomes 1.0 and the height fills the target.
			float scale = ((float) mWidth) / mBitmap.getWidth();
			if(mBitmap.getHeight() * scale < mHeight)	scale = ((float) mHeight) / mBitmap.getHeight();
			
			int tempW = (int) Math.ceil(mWidth / scale);
			int tempH = (int) Math.ceil(mHeight / scale);
			if(tempW < 0) tempW = 0;
			if(tempW > mBitmap.getWidth())  tempW = mBitmap.getWidth();
			
			if(tempH < 0) tempH = 0;
			if(tempH > mBitmap.getHeight())  tempH = mBitmap.getHeight();
			
			Matrix m = new Matrix();
			m.postScale(scale, scale);
			// The crop of tempW x tempH source pixels is taken from the bottom-right corner; in
			// the example above it spans x 100..200, y 0..100.
			Bitmap tempBmp = Bitmap.createBitmap(mBitmap, mBitmap.getWidth() - tempW, 
					mBitmap.getHeight() - tempH, tempW, tempH, m, true);
			
			Path path = new Path();
			// Inset by one pixel so the grey rounded rectangle drawn first stays visible as a
			// border; CLAMP repeats the edge pixels if the scaled crop is slightly smaller.
			path.addRoundRect(new RectF(1, 1, mWidth-1, mHeight-1), 10, 10, Path.Direction.CW);
			
			BitmapShader tempShader = new BitmapShader(tempBmp, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			paint.setShader(tempShader);
			canvas.drawPath(path, paint);
		}

		return processBm;
	}

	/**
	 * 裁切图片
	 */
	public static Bitmap cropBitmapThumb(String url, int outWidth, int outHeight) {
		// Returns null for an empty path, a missing file, an undecodable image or any exception.
		Bitmap outBmp = null;
		try {
			if (TextUtils.isEmpty(url)) {
				return null;
			}

			File file = new File(url);
			if (!file.exists()) {
				return null;
			}

			int rotation = Utils.getJpgRotation(url);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// First pass reads only the dimensions; no pixels are allocated.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, opts);
			// For rotations of 90 or 270 the target sides are swapped before comparing. e.g. a
			// 4000x3000 image for a 200x200 target gives ratios 20 and 15, and 15 is used so
			// neither side drops below the target. No sampling happens unless both sides exceed
			// the target.
			if (rotation % 180 == 0) {
				if (opts.outWidth > outWidth && opts.outHeight > outHeight) {
					int size1 = opts.outWidth / outWidth;
					int size2 = opts.outHeight / outHeight;
					opts.inSampleSize = size1 < size2 ? size1 : size2;
				}
			}else {
				if (opts.outWidth > outHeight && opts.outHeight > outWidth) {
					int size1 = opts.outWidth / outHeight;
					int size2 = opts.outHeight / outWidth;
					opts.inSampleSize = size1 < size2 ? size1 : size2;
				}
			}			
			opts.inJustDecodeBounds = false;
			// The decoded source uses RGB_565, while the output is ARGB_4444, which has an alpha
			// channel.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap inBmp = BitmapFactory.decodeFile(url, opts);
			if (inBmp == null) {
				return null;
			}

			// Takes the larger ratio so the rotated image covers the whole output; the overflow is
			// cropped.
			float scale = 1.f;
			if (rotation % 180 == 0) {
				float s1 = outWidth / (inBmp.getWidth() * 1.f);
				float s2 = outHeight / (inBmp.getHeight() * 1.f);

				if (s1 > s2) {
					scale = s1;
				} else {
					scale = s2;
				}
			} else {
				float s1 = outWidth / (inBmp.getHeight() * 1.f);
				float s2 = outHeight / (inBmp.getWidth() * 1.f);
				if (s1 > s2) {
					scale = s1;
				} else {
					scale = s2;
				}
			}
			outBmp = Bitmap.createBitmap(outWidth, outHeight,
					Bitmap.Config.ARGB_4444);
			int clipX = (outWidth - inBmp.getWidth()) / 2;
			int clipY = (outHeight - inBmp.getHeight()) / 2;

			// e.g. a 300x200 bitmap into 100x100 at rotation 0: scale 0.5, translate (-100, -50)
			// centres the unscaled bitmap, then scaling about (50, 50) leaves it spanning x
			// -25..125, y 0..100.
			Matrix matrix = new Matrix();
			matrix.postTranslate(clipX, clipY);
			matrix.postScale(scale, scale, outWidth / 2, outHeight / 2);
			matrix.postRotate(rotation, outWidth / 2, outHeight / 2);

			Canvas canvas = new Canvas(outBmp);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			//根据图片裁切矩形绘制成圆角矩形
			Path pt = new Path();
			// Corner radius is a tenth of the output width; pixels outside the clip stay
			// transparent.
			int rs = outBmp.getWidth() / 10;
			pt.addRoundRect(new RectF(0, 0, outBmp.getWidth(), outBmp.getHeight()), rs, rs, Path.Direction.CW);
			canvas.clipPath(pt);

			canvas.drawBitmap(inBmp, matrix, null);

		} catch (Exception e) {
			outBmp = null;
		}

		return outBmp;
	}

	public static int calculatePicturesRemaining() {
		try {
			if (!hasStorage()) {
				return -1;
			}
			String storageDirectory = Environment
					.getExternalStorageDirectory().toString();
			StatFs stat = new StatFs(storageDirectory);
			// Blocks and block size are multiplied as floats, so a large card cannot overflow int.
			// e.g. 100000 blocks of 4096 bytes is 409600000 bytes, about 390 MB.
			float remaining = ((float) stat.getAvailableBlocks() * (float) stat
					.getBlockSize()) / (1024 * 1024);

			// The result is free megabytes, with -1 when storage is not writable and -2 when
			// statting fails.
			return (int) remaining;
		} catch (Exception ex) {
			// if we can't stat the filesystem then we don't know how many
			// pictures are remaining. it might be zero but just leave it
			// blank since we really don't know.
			return -2;
		}
	}

	public static boolean hasStorage() {
		return hasStorage(true);
	}

	public static boolean hasStorage(boolean requireWriteAccess) {
		// A read-only mount counts as storage only when write access is not required.
		boolean bSuccess = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (requireWriteAccess) {
				boolean writable = checkFsWritable();
				bSuccess = writable;
			} else {
				bSuccess = true;
			}
		} else if (!requireWriteAccess
				&& Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			bSuccess = true;
		}
		return bSuccess;
	}

	private static boolean checkFsWritable() {
		// Check writability through the DCIM directory, creating it if needed.
		String directoryName = Environment.getExternalStorageDirectory()
				.toString() + "/DCIM";
		// Creates DCIM on external storage if it is missing, so this check can change the file
		// system.
		File directory = new File(directoryName);

		if (!directory.isDirectory()) {
			if (!directory.mkdirs()) {
				return false;
			}
		}

		return directory.canWrite();
	}

	public static Bitmap cropBitmapThumb(String url, int outWidth,
			int outHeight, int patchDegree) {
		Bitmap outBmp = null;
		try {
			if (TextUtils.isEmpty(url)) {
				return null;
			}

			File file = new File(url);
			if (!file.exists()) {
				return null;
			}

			int rotation = Utils.getJpgRotation(url);
			// The extra rotation is added and wrapped, e.g. 90 + 270 = 360 % 360 = 0, which takes
			// the unswapped branches below.
			if (patchDegree != 0) {
				rotation = (rotation + patchDegree) % 360;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, opts);
			if (rotation % 180 == 0) {
				if (opts.outWidth > outWidth && opts.outHeight > outHeight) {
					int size1 = opts.outWidth / outWidth;
					int size2 = opts.outHeight / outHeight;
					opts.inSampleSize = size1 < size2 ? size1 : size2;
				}
			} else {
				if (opts.outWidth > outHeight && opts.outHeight > outWidth) {
					int size1 = opts.outWidth / outHeight;
					int size2 = opts.outHeight / outWidth;
					opts.inSampleSize = size1 < size2 ? size1 : size2;
				}
			}
			opts.inJustDecodeBounds = false;
			// This variant keeps ARGB_8888 for both the decode and the output and draws without
			// the rounded clip.
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap inBmp = BitmapFactory.decodeFile(url, opts);
			if (inBmp == null) {
				return null;
			}

			float scale = 1.f;
			if (rotation % 180 == 0) {
				float s1 = outWidth / (inBmp.getWidth() * 1.f);
				float s2 = outHeight / (inBmp.getHeight() * 1.f);

				if (s1 > s2) {
					scale = s1;
				} else {
					scale = s2;
				}
			} else {
				float s1 = outWidth / (inBmp.getHeight() * 1.f);
				float s2 = outHeight / (inBmp.getWidth() * 1.f);
				if (s1 > s2) {
					scale = s1;
				} else {
					scale = s2;
				}
			}
			outBmp = Bitmap.createBitmap(outWidth, outHeight,
					Bitmap.Config.ARGB_8888);
			int clipX = (outWidth - inBmp.getWidth()) / 2;
			int clipY = (outHeight - inBmp.getHeight()) / 2;

			Matrix matrix = new Matrix();
			matrix.postTranslate(clipX, clipY);
			matrix.postScale(scale, scale, outWidth / 2, outHeight / 2);
			matrix.postRotate(rotation, outWidth / 2, outHeight / 2);

			Canvas canvas = new Canvas(outBmp);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			canvas.drawBitmap(inBmp, matrix, null);

		} catch (Exception e) {
			outBmp = null;
		}

		return outBmp;
	}

	public static String stream2String(InputStream is) {
		// Returns null only for a null stream; after an IOException, the text read so far is
		// returned. The stream is closed in all cases.
		StringBuffer sb = null;
		if (is != null) {
			try {
				sb = new StringBuffer();
				// the reader keeps a character whose bytes two reads split whole
				InputStreamReader reader = new InputStreamReader(is, "utf-8");
				char buf[] = new char[1024 * 4];
				int len;

				while ((len = reader.read(buf)) != -1) {
					sb.append(buf, 0, len);
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {

				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		}

		return sb == null ? null : sb.toString();
	}

	/**
	 * 从SD卡中读取文件，返回字符串
	 * 
	 * @return 文件内容
	 */
	public static String getSDString(String filePath) {
		String res = null;
		// Null when the path is blank, missing, a directory or cannot be opened, because
		// stream2String turns a null stream into null.
		InputStream is = getSDStream(filePath);
		res = stream2String(is);
		return res;
	}

	public static InputStream getSDStream(String filePath) {
		// A path that is only whitespace is treated like an empty path.
		if (filePath == null || filePath.trim().equals("")) {
			return null;
		}

		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}

		if (file.isDirectory()) {
			return null;
		}

		InputStream is = null;
		// The stream returned is open and the caller must close it.
		try {
			is = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return is;
	}

	public static String getFromAssets(String fileName) {
		// Returns an empty string, not null, on failure, including when the main object's
		// resources cannot be reached.
		String result = "";
		InputStream in = null;
		try {
			in = PocoCamera.main.getResources().getAssets().open(fileName);
			// get file length
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			// 将inputstream 流中的数据全部读出到buffer数组中
			int currentSize = 0;
			int readSize = 0;
			do {
				// read may return fewer bytes than asked, so this loop continues until the buffer
				// is full or the stream ends.
				readSize = in.read(buffer, currentSize, lenght-currentSize);
				if(readSize <= -1)	break;
				currentSize += readSize;
			}while(currentSize < lenght);
			// The bytes are decoded with the platform default charset, unlike stream2String, which
			// uses UTF-8.
			result = new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
