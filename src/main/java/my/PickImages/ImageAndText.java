/*
 * A FrameLayout that stacks an ImageView and a white TextView, both centred in the frame. Each
 * constructor stores its image source and text in the public fields and then calls a layout
 * builder. The builder creates the two children and fills them from those fields. The fill
 * overload stretches the image across the frame's width, while the others wrap it at its own size.
 * After construction, the setters change the image, text, colour or size directly on the two
 * children.
 */
package my.PickImages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import my.zaldeZo.Utils;

public class ImageAndText extends FrameLayout
{
	/**
	 * Created by whichever layout builder the constructor calls, so every setter below can rely on
	 * it being non-null.
	 */
	private ImageView mImgView;
	private TextView mTxtView;
	public String mStrOfTxt;
	public Bitmap mBmOfImg = null;
	/**
	 * -1 means no resource id was given, and the layout builders test for that value.
	 */
	public int mIntResId = -1;
	
	public ImageAndText(Context context)
	{
		super(context);
		initLayout(context);
	}
	public ImageAndText(Context context, String mTxtView)
	{
		super(context);
		this.mStrOfTxt = mTxtView;
		initLayout(context);
	}
	public ImageAndText(Context context, int resId, String mTxtView)
	{
		super(context);
		mIntResId = resId;
		this.mStrOfTxt = mTxtView;
		initLayout(context);
	}
	public ImageAndText(Context context, Bitmap mImg, String mTxtView)
	{
		super(context);
		mBmOfImg = mImg;
		this.mStrOfTxt = mTxtView;
		initLayout(context);
	}
	/**
	 * This overload builds the stretched layout through initFillLayout instead of initLayout.
	 */
	public ImageAndText(Context context, int resId, String mTxtView,boolean fill)
	{
		super(context);
		mIntResId = resId;
		this.mStrOfTxt = mTxtView;
		initFillLayout(context);
	}

	private void  initFillLayout(Context context)
	{
		FrameLayout.LayoutParams mFrameParams;
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the image spans the frame's width and
		// wraps its own height; FIT_XY then stretches the picture to that box without keeping its
		// aspect ratio.
		mFrameParams = new FrameLayout.LayoutParams(-1, -2);
		mFrameParams.gravity = Gravity.CENTER;
		mImgView = new ImageView(context);
		mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mImgView, mFrameParams);
		
		mFrameParams = new FrameLayout.LayoutParams(-2, -2);
		mFrameParams.gravity = Gravity.CENTER; 
		mTxtView = new TextView(context);
		mTxtView.setTextColor(Color.WHITE);
		mTxtView.setText("");
		addView(mTxtView, mFrameParams);
		
		// A resource id takes precedence over a bitmap even when both are set; with neither, the
		// image stays empty and only the text is shown.
		if(mIntResId != -1) initDataByResId(mIntResId, this.mStrOfTxt);
		else if(mBmOfImg != null) initDataByBm(mBmOfImg, this.mStrOfTxt);
		else initItemMe(this.mStrOfTxt);
	}
	private void initLayout(Context context)
	{
		FrameLayout.LayoutParams mFrameParams;
		mFrameParams = new FrameLayout.LayoutParams(-2, -2);
		mFrameParams.gravity = Gravity.CENTER;
		mImgView = new ImageView(context);
		// Both sides wrap content here, and CENTER_INSIDE shrinks the picture only when it is
		// larger than the view, keeping its aspect ratio.
		mImgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(mImgView, mFrameParams);

		mFrameParams = new FrameLayout.LayoutParams(-2, -2);
		mFrameParams.gravity = Gravity.CENTER; 
		mTxtView = new TextView(context);
		mTxtView.setTextColor(Color.WHITE);
		mTxtView.setText("");
		addView(mTxtView, mFrameParams);
			
		if(mIntResId != -1) initDataByResId(mIntResId, this.mStrOfTxt);
		else if(mBmOfImg != null) initDataByBm(mBmOfImg, this.mStrOfTxt);
		else initItemMe(this.mStrOfTxt);
	}
	
	public void initItemMe(String txt)
	{
		mTxtView.setText(txt);
	}
	

	public void initDataByBm(Bitmap bm, String txt)
	{
		mImgView.setImageBitmap(bm);
		mTxtView.setText(txt);
		
	}
	public void initDataByResId(int resId, String txt)
	{
		mImgView.setImageResource(resId);
		mTxtView.setText(txt);
	}

	public void setImgeViewWidth(int newWidth)
	{
		// The cast holds because both layout builders added the image with
		// FrameLayout.LayoutParams; only the width changes, and the height keeps its wrap setting.
		android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) mImgView.getLayoutParams();
		params.width = newWidth;
		mImgView.setLayoutParams(params);
	}

	public void setStrOfText(int selectNo) {
		mTxtView.setText(String.valueOf(selectNo));
	}

	public void setTextSize() {
		// Besides setting the size to 12 dip, this sets a bottom margin from
		// Utils.getRealPixel2(3); the existing params object is changed in place rather than
		// passed back through setLayoutParams.
		android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) mTxtView.getLayoutParams();
		params.bottomMargin = Utils.getRealPixel2(3);
		mTxtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
	}
	public void setImageByResId(int resId)
	{
		mImgView.setImageResource(resId);
	}
	public void setTextColor(int color) {
		mTxtView.setTextColor(color);
	}
	
	public void setImageResource(int resid)
	{
		// INVISIBLE hides the image but keeps its space in the frame; any other id sets the image
		// and makes it visible again, undoing an earlier hide.
		if(resid == -1) mImgView.setVisibility(View.INVISIBLE);
		else
		{
			mImgView.setImageResource(resid);
			mImgView.setVisibility(View.VISIBLE);
		}
	}
}
