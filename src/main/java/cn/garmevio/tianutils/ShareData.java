package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density shared by every page. InitData reads them; the PxToDpi_* methods
 * scale a size drawn for a 720 px (xhdpi) or 480 px (hdpi) wide screen to this screen's width.
 */
public class ShareData
{
	public static int m_screenWidth = 720;
	public static int m_screenHeight = 1280;
	// Width of the whole display, system bars included.
	public static int m_screenRealWidth = 720;
	// Display density: 1 at mdpi, 2 at xhdpi.
	public static float m_resScale = 2f;

	public static void InitData(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		m_screenWidth = dm.widthPixels;
		m_screenHeight = dm.heightPixels;
		m_resScale = dm.density;
		m_screenRealWidth = m_screenWidth;
		if(context instanceof Activity)
		{
			DisplayMetrics real = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getRealMetrics(real);
			if(real.widthPixels > 0)
			{
				m_screenRealWidth = real.widthPixels;
			}
		}
	}

	/**
	 * dp to pixels at the screen density.
	 */
	public static int PxToDpi(int size)
	{
		return Math.round(size * m_resScale);
	}

	/**
	 * A size on a 720 px wide design, scaled to the screen width.
	 */
	public static int PxToDpi_xhdpi(int size)
	{
		return Math.round(size * m_screenWidth / 720f);
	}

	/**
	 * A size on a 480 px wide design, scaled to the screen width.
	 */
	public static int PxToDpi_hdpi(int size)
	{
		return Math.round(size * m_screenWidth / 480f);
	}
}
