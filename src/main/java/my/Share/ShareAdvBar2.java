/*
 * Shows the "share" ad banner as a full-width image whose height follows the image's aspect ratio.
 * Init builds an ADBannerCore whose callback runs each time a banner arrives. The callback reads
 * only the thumbnail's size and MIME type, stores width/height in m_imgScale and shows the image
 * in a reused child view: a SimplePreviewV2 for GIFs, an ImageView otherwise. It then calls
 * requestLayout so onMeasure computes the height from the new ratio. Clicks go to the banner, and
 * ClearAll releases the banner and both views.
 */
package my.Share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.ad45banner.ADBannerCore;
import cn.garmevio.display.SimplePreviewV2;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.SimpleHorizontalListView;

import my.zaldeZo.PocoCamera;

public class ShareAdvBar2 extends FrameLayout
{
	protected ImageView m_imgView;
	protected SimplePreviewV2 m_gifView;
	/**
	 * Width divided by height of the current thumbnail. A value of 0 makes onMeasure give the bar
	 * zero height.
	 */
	protected float m_imgScale;
	protected ADBannerCore m_banner;

	public ShareAdvBar2(Context context)
	{
		super(context);
		Init();
	}

	public ShareAdvBar2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Init();
	}

	public ShareAdvBar2(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		Init();
	}

	protected void Init()
	{
		ShareData.InitData(PocoCamera.main);
		
		m_banner = new ADBannerCore("share", new BannerCore2.Callback(){
			@Override
			public void ShowBanner(BannerCore2 banner)
			{
				// Reset first, so a banner without a readable thumbnail collapses the bar.
				m_imgScale = 0.0f;
				// The thumbnail may be a file path String or a resource Integer. An empty path is
				// skipped.
				if(banner.m_res != null && banner.m_res.m_thumb != null && (!(banner.m_res.m_thumb instanceof String) || ((String)banner.m_res.m_thumb).length() > 0))
				{
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Bounds-only decode: fills outWidth, outHeight and outMimeType without
					// loading pixels.
					opts.inJustDecodeBounds = true;
					if(banner.m_res.m_thumb instanceof String)
					{
						BitmapFactory.decodeFile((String)banner.m_res.m_thumb, opts);
					}
					else if(banner.m_res.m_thumb instanceof Integer)
					{
						BitmapFactory.decodeResource(getResources(), (Integer)banner.m_res.m_thumb, opts);
					}
					// outMimeType stays null when the decode failed or the thumbnail was neither a
					// String nor an Integer, and then no view is updated.
					if(opts.outMimeType != null && opts.outMimeType.length() > 0)
					{
						if(opts.outWidth > 0 && opts.outHeight > 0)
						{
							m_imgScale = (float)opts.outWidth / (float)opts.outHeight;
						}

						if(opts.outMimeType.equals("image/gif"))
						{
							// Each child view is created once and reused for later banners.
							if(m_gifView == null)
							{
								m_gifView = new SimplePreviewV2(getContext());
								m_gifView.SetMode(2);
								FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
								fl.gravity = Gravity.TOP | Gravity.LEFT;
								m_gifView.setLayoutParams(fl);
								ShareAdvBar2.this.addView(m_gifView);
							}
							m_gifView.SetImage(banner.m_res.m_thumb);
						}
						else
						{
							if(m_imgView == null)
							{
								m_imgView = new ImageView(getContext());
								// CENTER_CROP fills the view without distortion, since its height
								// already matches the image ratio.
								m_imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
								fl.gravity = Gravity.TOP | Gravity.LEFT;
								m_imgView.setLayoutParams(fl);
								ShareAdvBar2.this.addView(m_imgView);
							}
							m_imgView.setImageBitmap(MakeBmpV2.DecodeImage(getContext(), banner.m_res.m_thumb, 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888));
						}
					}
				}
				
				// Called on every path, including the collapsed one, so the height is recomputed.
				requestLayout();
			}
		});
		m_banner.CheckUpdate();
		m_banner.ShowTj();
		
		setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if(m_banner != null)
				{
					m_banner.OnClick(getContext());
				}
			}
		});
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		widthMeasureSpec = SimpleHorizontalListView.GetMyMeasureSpec(0, widthMeasureSpec);
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int h;
		if(w > 0 && m_imgScale > 0.0f)
		{
			// Height is width divided by ratio, rounded to nearest. Example: width 1080 and a
			// 640x250 image give ratio 2.56, and 421.875 + 0.5 truncates to 422.
			h = (int)((float)w / m_imgScale + 0.5f);
		}
		else
		{
			h = 0;
		}
		// EXACTLY forces this height onto the frame and its MATCH_PARENT children.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
	}
	
	/**
	 * After this, clicks do nothing, because the click handler checks for the now-null banner.
	 */
	public void ClearAll()
	{
		if(m_banner != null)
		{
			m_banner.ClearAll();
			m_banner = null;
		}
		if(m_imgView != null)
		{
			removeView(m_imgView);
			m_imgView = null;
		}
		if(m_gifView != null)
		{
			// The GIF view is detached before its own ClearAll runs.
			removeView(m_gifView);
			m_gifView.ClearAll();
			m_gifView = null;
		}
	}
}
