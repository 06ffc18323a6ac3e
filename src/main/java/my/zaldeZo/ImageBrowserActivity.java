/*
 * Shows one photo file on a black screen, scaled to fit, and any tap ends the activity. It decodes
 * the photo reduced in size, and onDestroy frees the bitmap.
 */
package my.zaldeZo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.garmevio.tianutils.ShareData;

/**
 * Shows one photo ("pic", a file path) whole on a black screen, upright; a tap closes it.
 */
public class ImageBrowserActivity extends BaseActivity
{
	protected ImageView m_view;
	protected Bitmap m_bmp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ShareData.InitData(this);
		m_view = new ImageView(this);
		m_view.setBackgroundColor(0xff000000);
		m_view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(m_view);
		m_view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		Bundle extras = getIntent().getExtras();
		// With no extras or no "pic", the view stays black.
		String path = extras != null ? extras.getString("pic") : null;
		if(path != null)
		{
			// Read at the largest power-of-two reduction that still covers the screen.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int size = Math.max(ShareData.m_screenWidth, ShareData.m_screenHeight);
			opts.inSampleSize = 1;
			// A photo 4000 pixels long on a 1920 screen gives 4000/2 = 2000 >= 1920, so the sample
			// size is 2; 4000/4 = 1000 is too small, so it stops there. The size > 0 check stops
			// the loop from running on when the screen size is 0.
			while(size > 0 && Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= size)
			{
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			m_bmp = Utils.decodeFile(path, opts, true);
			m_view.setImageBitmap(m_bmp);
		}
	}

	@Override
	protected void onDestroy()
	{
		// The view lets go of the bitmap first, so it never draws it after recycle.
		m_view.setImageBitmap(null);
		if(m_bmp != null)
		{
			m_bmp.recycle();
			m_bmp = null;
		}
		super.onDestroy();
	}
}
