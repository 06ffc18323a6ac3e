/*
 * A RelativeLayout that stacks three full-size ImageViews: the photo, a selection badge, and a
 * frame overlay. setImage loads a picture from a file path or a resource id. It first reads only
 * the image bounds, then decodes a downsampled RGB_565 bitmap, and rotates a copy when degree is
 * non-zero. Each load recycles the bitmaps from the previous load first. setSelect, setmView and
 * setmViewShow set which overlays are visible from isSelect, isHide and mSideCode.
 */
package cn.garmevio.ad42;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.ShareData;

import my.zaldeZo.R;

public class OperateImageView extends RelativeLayout{
	private Context mContext;
	private ImageView mImageView;
	private ImageView mFrameView;
	/**
	 * Chooses the badge drawable: IMAGE_SIDE_CODE_A shows select_a, and every other value shows
	 * select_b.
	 */
	private int mSideCode = 0;
	private Bitmap bmp;
	/**
	 * Rotated copy of bmp, created only when setImage gets a non-zero degree; otherwise it stays
	 * null.
	 */
	private Bitmap resizedBitmap;
	public static final int IMAGE_SIDE_CODE_A = 0;
	public static final int IMAGE_SIDE_CODE_B = 1;
	private ImageView mView;
	private boolean isSelect = false;
	
	
	/**
	 * Starts equal to the constructor's sideCode, but after that it changes only through
	 * setImageTypeSide, independently of mSideCode.
	 */
	private int mImageTypeSide = 0;
	public int degree,mImage;
	public boolean isHide = false;
	public String mImage1;
	
	
	
	public OperateImageView(Context context,int sideCode) {
		super(context);
		mSideCode = sideCode;
		mImageTypeSide = sideCode;
		mContext = context;
		initialize();
	}
	
	/**
	 * Children are added in drawing order, so later ones draw on top: the photo is at the bottom,
	 * the badge in the middle and the frame on top.
	 */
	private void initialize(){
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		mImageView = new ImageView(mContext);
		mImageView.setScaleType(ScaleType.CENTER_CROP);
		addView(mImageView,rParams);
		
		RelativeLayout.LayoutParams rParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mView = new ImageView(mContext);
		mView.setScaleType(ScaleType.CENTER_CROP);
		addView(mView,rParams1 );
		
		RelativeLayout.LayoutParams rParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mFrameView = new ImageView(mContext);
		mFrameView.setScaleType(ScaleType.CENTER_CROP);
		mFrameView.setImageResource(R.drawable.selected_frame);
		// The frame starts hidden and only setSelect(true) shows it.
		mFrameView.setVisibility(View.GONE);
		addView(mFrameView,rParams2);
		
	}
	
	public void setHide(boolean hide){
		isHide = hide;
	}
	
	
	public void setImgBackground(){
		mImageView.setBackgroundResource(R.drawable.photomix_choose_album);
	}
	
	public void setImage(String path,int degree){
		mImage1 = path;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The previous bmp and resizedBitmap are recycled before the new decode, so each load
		// holds at most one pair of bitmaps.
		recycleOpeBmp();
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
		// is allocated.
		BitmapFactory.decodeFile(mImage1, opts);
		// The pixel budget is a square 35% of the screen width on each side. For a 1080 px screen:
		// 378*378 = 142884 pixels. A 4000x3000 file then gives ceil(sqrt(12000000/142884)) =
		// ceil(9.16) = 10.
		opts.inSampleSize = computeInitialSampleSize(opts, -1, (int)(ShareData.m_screenWidth*0.35f)*(int)(ShareData.m_screenWidth*0.35f));
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		bmp = BitmapFactory.decodeFile(mImage1, opts);
		// If the file cannot be decoded, bmp is null, and the null bitmap is set without rotation.
		if(degree!= 0 && bmp != null){
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			resizedBitmap  = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			mImageView.setImageBitmap(resizedBitmap);
		}else
			mImageView.setImageBitmap(bmp);
		 // Clears the placeholder background that setImgBackground may have set.
		 mImageView.setBackgroundDrawable(null);  
	}
	
	
	public void setImage(int path,int degree){
		mImage = path;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		recycleOpeBmp();
		BitmapFactory.decodeResource(getResources(), mImage, opts);
		opts.inSampleSize = computeInitialSampleSize(opts, -1, (int)(ShareData.m_screenWidth*0.35f)*(int)(ShareData.m_screenWidth*0.35f));
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		bmp = BitmapFactory.decodeResource(getResources(), mImage, opts);
		// Same two-pass decode and rotation as the path variant, but the source is the resource id
		// stored in mImage.
		if(degree!= 0){
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			resizedBitmap  = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			mImageView.setImageBitmap(resizedBitmap);
		}else
			mImageView.setImageBitmap(bmp);
		 mImageView.setBackgroundDrawable(null);  
	}
	
	/**
	 * lowerBound is the smallest factor that keeps w*h/factor² under maxNumOfPixels, and it is 1
	 * when the limit is -1. upperBound comes from minSideLength, and it is 128 when that is -1.
	 * Both callers here pass -1 for minSideLength, so the result is always lowerBound.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) 
    {  
        double w = options.outWidth;  
        double h = options.outHeight;  
        int lowerBound = (maxNumOfPixels == -1) ? 1 :(int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),  
                Math.floor(h / minSideLength));  
        if (upperBound < lowerBound) 
        {
            return lowerBound;
        }  
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) 
        {
            return 1;
        } 
        else if (minSideLength == -1) 
        {  
            return lowerBound;  
        } 
        else 
        {  
            return upperBound;  
        }  
    } 
	
	/**
	 * Each bitmap is checked for null and for being already recycled, so calling this again does
	 * nothing.
	 */
	public void recycleOpeBmp(){
		if(bmp != null && !bmp.isRecycled()){
			bmp.recycle();
			bmp = null;
		}
		if(resizedBitmap != null && !resizedBitmap.isRecycled()){
			resizedBitmap.recycle();
			resizedBitmap = null;
		}
	}
	
	
	
	public void setImageTypeSide(int side){
		mImageTypeSide = side;
	}
	
	public int getImageTyeSide(){
		return mImageTypeSide;
	}
	
	public void setmSideCode(int side){
		mSideCode = side;
		
	}
	public int getmSideCode(){
		return mSideCode;
	}

	/**
	 * Selecting always shows the frame, but shows the badge only when isHide is false. Deselecting
	 * hides both overlays.
	 */
	public void setSelect(boolean select){
		isSelect = select;
		if(isSelect){
			if(!isHide){
				mView.setVisibility(View.VISIBLE);
				if(mSideCode == IMAGE_SIDE_CODE_A){
					mView.setImageResource(R.drawable.select_a);
				}else {
					mView.setImageResource(R.drawable.select_b);
				}
			}
			mFrameView.setVisibility(View.VISIBLE);
		}
		else{
			mView.setVisibility(View.GONE);
			mFrameView.setVisibility(View.GONE);
		}
		
	}
	public boolean getSelect(){
		return isSelect;
	}
	/**
	 * Refreshes the badge from the current state. When isHide is true, the badge visibility is
	 * left as it was.
	 */
	public void setmView(){
		if(!isHide){
			mView.setVisibility(View.VISIBLE);
			if(isSelect){
				if(mSideCode == IMAGE_SIDE_CODE_A){
					mView.setImageResource(R.drawable.select_a);
				}else {
					mView.setImageResource(R.drawable.select_b);
				}
			}
			else
				mView.setVisibility(View.GONE);
		}
	}
		/**
		 * Shows mView when selected and hides it otherwise, regardless of isHide, and leaves its
		 * drawable unchanged.
		 */
		public void setmView(boolean hide){
			mView.setVisibility(View.VISIBLE);
			if(isSelect){
				if(mSideCode == IMAGE_SIDE_CODE_A){
				}else {
				}
			}
			else
				mView.setVisibility(View.GONE);
		}
	
	/**
	 * show=false makes the badge INVISIBLE, so it keeps its layout space. show=true acts only when
	 * selected. An unselected view keeps its current visibility.
	 */
	public void setmViewShow(boolean show){
		if(show){
			if(isSelect){
				if(!isHide){
					mView.setVisibility(View.VISIBLE);
				}else 
					mView.setVisibility(View.INVISIBLE);
			}
		}else {
			mView.setVisibility(View.INVISIBLE);
		}
	}
	
}
