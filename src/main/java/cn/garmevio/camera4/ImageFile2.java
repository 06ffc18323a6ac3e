package cn.garmevio.camera4;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

import cn.garmevio.cameracs.StreamUtil;
import cn.garmevio.tianutils.MakeBmpV2;

import my.zaldeZo.Configure;
import my.zaldeZo.RotationImg2;
import my.zaldeZo.Utils;

import tian.utils.MyBitmapFactoryV2;

/**
 * The photos a page is handed by the camera: each as taken (m_pic holding its JPEG bytes, or a
 * path), with its rotation and flip. They are written to the photo folder when a page needs
 * files.
 */
public class ImageFile2
{
	protected RotationImg2[] m_imgs;

	public RotationImg2[] GetRawImg()
	{
		return m_imgs;
	}

	/**
	 * Writes each photo still held as bytes to a JPEG file in the save folder, once, and returns
	 * them all as files.
	 */
	public RotationImg2[] SaveImg2(Context context)
	{
		for(RotationImg2 img : m_imgs)
		{
			if(img.m_pic instanceof byte[])
			{
				String path = Configure.getSavePath() + "/" + Utils.makePhotoName();
				FileOutputStream out = null;
				try
				{
					out = new FileOutputStream(path);
					out.write((byte[])img.m_pic);
					img.m_pic = path;
				}
				catch(IOException e)
				{
					throw new RuntimeException("MyLog--Can't save the photo: " + path, e);
				}
				finally
				{
					StreamUtil.closeSilently(out);
				}
			}
		}
		return m_imgs;
	}

	/**
	 * The first photo upright and flipped as it was taken, fitted in frW x frH.
	 */
	public Bitmap MakeBmp(Context context, int frW, int frH)
	{
		RotationImg2 img = m_imgs[0];
		Bitmap src = MyBitmapFactoryV2.MyDecodeImage(context, img.m_pic, img.m_degree, -1, frW, frH);
		Bitmap out = MakeBmpV2.CreateBitmapV2(src, img.m_degree, img.m_flip, -1, frW, frH, Bitmap.Config.ARGB_8888);
		src.recycle();
		return out;
	}
}
