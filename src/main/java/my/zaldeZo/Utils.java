package my.zaldeZo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Utils
{
	/**
	 * The screen the layouts are drawn for: getRealPixel values are pixels of a 480 x 800 screen,
	 * the _720P ones pixels of a 720 x 1280 screen.
	 */
	private static final int DESIGN_W = 480;
	private static final int DESIGN_H = 800;
	private static final int DESIGN_W_720P = 720;
	private static final int DESIGN_H_720P = 1280;

	private static final String TEMP_FOLDER = "/zaldeZo/appdata/temp";
	// LiquefyView2.deleteCache removes this folder with the cache images in it.
	private static final String CACHE_FOLDER = "/zaldeZo/appdata/melraro";

	public static int sScreenW;
	public static int sScreenH;
	public static float sDensity;
	public static float sScaledDensity;

	static
	{
		readScreen();
	}

	private static void readScreen()
	{
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		sScreenW = dm.widthPixels;
		sScreenH = dm.heightPixels;
		sDensity = dm.density;
		sScaledDensity = dm.scaledDensity;
	}

	public static int getScreenW()
	{
		readScreen();
		return sScreenW;
	}

	public static int getScreenH()
	{
		readScreen();
		return sScreenH;
	}

	/**
	 * A size in pixels of the 480-wide design, scaled to the width of this screen.
	 */
	public static int getRealPixel(int px)
	{
		return Math.round(px * (float)getScreenW() / DESIGN_W);
	}

	public static int getRealPixel_720P(int px)
	{
		return Math.round(px * (float)getScreenW() / DESIGN_W_720P);
	}

	/**
	 * Like getRealPixel, but by the smaller of the width and height scales, so that a layout of the
	 * whole 480 x 800 design fits on a screen of another shape.
	 */
	public static int getRealPixel2(int px)
	{
		return Math.round(px * fitScale(DESIGN_W, DESIGN_H));
	}

	public static int getRealPixel2_720P(int px)
	{
		return Math.round(px * fitScale(DESIGN_W_720P, DESIGN_H_720P));
	}

	private static float fitScale(int designW, int designH)
	{
		readScreen();
		return Math.min((float)sScreenW / designW, (float)sScreenH / designH);
	}

	/**
	 * The external storage folder, without a trailing separator.
	 */
	public static String getSdcardPath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * A new photo file name: the time to the second and a random number, as the camera names its
	 * shots, with ".jpg".
	 */
	public static String makePhotoName()
	{
		return my.telsavo.Utils.make_file_name() + ".jpg";
	}

	/**
	 * A new photo path in the folder where the user's photos are saved.
	 */
	public static String makePhotoFullName()
	{
		return Configure.getSavePath() + File.separator + makePhotoName();
	}

	/**
	 * Saves the bitmap as a new JPEG photo and returns its path, or null if it could not be
	 * written.
	 */
	public static String saveImage(Bitmap bmp, int quality)
	{
		return writeBitmap(bmp, makePhotoFullName(), Bitmap.CompressFormat.JPEG, quality);
	}

	/**
	 * A new path in the temporary folder, which is made if missing.
	 */
	public static String getTempImageFile(Context context)
	{
		File dir = new File(getSdcardPath() + TEMP_FOLDER);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator + makePhotoName();
	}

	/**
	 * Saves the bitmap as a PNG in the temporary folder and returns its path, or null if it could
	 * not be written.
	 */
	public static String saveTempImage(Bitmap bmp, Context context)
	{
		return saveTempImage(bmp, context, true);
	}

	/**
	 * png false saves a JPEG instead, for another program to open.
	 */
	public static String saveTempImage(Bitmap bmp, Context context, boolean png)
	{
		String path = getTempImageFile(context);
		if(png)
		{
			return writeBitmap(bmp, path.replaceAll("\\.jpg$", ".png"), Bitmap.CompressFormat.PNG, 100);
		}
		return writeBitmap(bmp, path, Bitmap.CompressFormat.JPEG, 100);
	}

	/**
	 * Saves the bitmap with its alpha in the cache folder; decodeAlphaBitmap reads it back.
	 */
	public static String saveCacheImage(Bitmap bmp, Context context)
	{
		File dir = new File(getSdcardPath() + CACHE_FOLDER);
		dir.mkdirs();
		return writeBitmap(bmp, dir.getAbsolutePath() + File.separator + my.telsavo.Utils.make_file_name() + ".png", Bitmap.CompressFormat.PNG, 100);
	}

	private static String writeBitmap(Bitmap bmp, String path, Bitmap.CompressFormat format, int quality)
	{
		if(bmp == null)
		{
			return null;
		}
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(path);
			if(!bmp.compress(format, quality, out))
			{
				path = null;
			}
		}
		catch(IOException e)
		{
			path = null;
		}
		finally
		{
			close(out);
		}
		if(path == null)
		{
			PLog.out("Utils", "can't write bitmap");
		}
		return path;
	}

	/**
	 * Copies the file and returns the copy's path, or null if the copy failed.
	 */
	public static String copyFileTo(String src, String dst)
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int len;
			while((len = in.read(buf)) != -1)
			{
				out.write(buf, 0, len);
			}
		}
		catch(IOException e)
		{
			dst = null;
		}
		finally
		{
			close(in);
			close(out);
		}
		return dst;
	}

	private static void close(java.io.Closeable c)
	{
		if(c != null)
		{
			try
			{
				c.close();
			}
			catch(IOException e)
			{
			}
		}
	}

	/**
	 * Asks the media scanner to add the file, so that the gallery shows it.
	 */
	public static void fileScan(Context context, String path)
	{
		MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
	}

	/**
	 * The turn in degrees (0, 90, 180 or 270) that the JPEG's EXIF orientation asks for; 0 when
	 * the file has none or can't be read.
	 */
	public static int getJpgRotation(String path)
	{
		int orientation;
		try
		{
			orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		}
		catch(IOException e)
		{
			return 0;
		}
		switch(orientation)
		{
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
		}
	}

	/**
	 * Decodes with the options (their sample size, or only the bounds); rotate turns the result
	 * upright by the file's EXIF orientation.
	 */
	public static Bitmap decodeFile(String path, BitmapFactory.Options opts, boolean rotate)
	{
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		int degree = rotate && bmp != null ? getJpgRotation(path) : 0;
		if(degree != 0)
		{
			Matrix m = new Matrix();
			m.postRotate(degree);
			Bitmap out = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
			if(out != bmp)
			{
				bmp.recycle();
			}
			bmp = out;
		}
		return bmp;
	}

	/**
	 * Decodes in ARGB_8888, so that the alpha is kept, at 1/sampleSize of the size.
	 */
	public static Bitmap decodeAlphaBitmap(String path, int sampleSize)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * A new w x h bitmap holding the whole source, stretched and filtered; the source is kept.
	 */
	public static Bitmap scaleBitmap(Bitmap src, int w, int h, Bitmap.Config config)
	{
		Bitmap out = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
		return out;
	}

	public static void msgBox(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Opens the address in the browser.
	 */
	public static void openUrl(Context context, String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if(!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * An address that came percent-encoded whole ("http%3A%2F%2F...") is decoded; any other is
	 * returned as it is, its own escapes kept.
	 */
	public static String pocoDecodeUrl(Context context, String url)
	{
		if(url != null && !url.contains("://") && url.toLowerCase().contains("%3a%2f%2f"))
		{
			try
			{
				return URLDecoder.decode(url, "UTF-8");
			}
			catch(UnsupportedEncodingException e)
			{
			}
		}
		return url;
	}

	/**
	 * Sets the layer type named by its View field (e.g. "LAYER_TYPE_SOFTWARE"); a system without
	 * that field leaves the view as it is.
	 */
	public static void setLayerType(View view, String type)
	{
		try
		{
			view.setLayerType(View.class.getField(type).getInt(null), null);
		}
		catch(NoSuchFieldException e)
		{
		}
		catch(IllegalAccessException e)
		{
		}
	}

	public static String getString(Context context, int id)
	{
		return context.getResources().getString(id);
	}

	/**
	 * The version name from the manifest, e.g. "4.1.2_r1".
	 */
	public static String getAppVersion(Context context)
	{
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionName : "";
	}

	/**
	 * The version name without what follows its numbers: "4.1.2_r1" gives "4.1.2".
	 */
	public static String getAppVersionNoSuffix(Context context)
	{
		String ver = getAppVersion(context);
		int i = 0;
		while(i < ver.length() && (Character.isDigit(ver.charAt(i)) || ver.charAt(i) == '.'))
		{
			i++;
		}
		return ver.substring(0, i);
	}

	/**
	 * The version code from the manifest.
	 */
	public static String getAppVersion2(Context context)
	{
		PackageInfo info = getPackageInfo(context);
		return info != null ? String.valueOf(info.versionCode) : "";
	}

	private static PackageInfo getPackageInfo(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	public static boolean isNetworkAvailable()
	{
		NetworkInfo info = getNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifi()
	{
		NetworkInfo info = getNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getNetworkInfo()
	{
		ConnectivityManager cm = (ConnectivityManager)PocoCamera.main.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static String get_machine_mode()
	{
		return Build.MODEL;
	}

	/**
	 * The phone's IMEI, or null when the system doesn't give it to the app.
	 */
	public static String get_machine_imei()
	{
		TelephonyManager tm = (TelephonyManager)PocoCamera.main.getSystemService(Context.TELEPHONY_SERVICE);
		try
		{
			return tm.getDeviceId();
		}
		catch(SecurityException e)
		{
			return null;
		}
	}

	/**
	 * Registers receiver for this app's own broadcasts only: from API 33 it is not exported.
	 */
	public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			context.registerReceiver(receiver, filter);
		}
	}
}
