/*
 * Dialog body that shows a cropped thumbnail of a picture and asks whether its orientation is
 * right. setPicPath stores the path and the caller's degree and loads the thumbnail on a worker
 * thread, posting it back through a Handler made on the calling thread. Each disagree tap adds 90
 * to patchDegree and redraws the thumbnail turned by that total; agree adds the caller's degree
 * and, when a listener is set, hands off to it (it can read the public patchDegree) and dismisses
 * mDialog, which the hosting dialog sets.
 */
package cn.garmevio.camerapatch;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.camera3.CameraUtils;
import cn.garmevio.cameracs.FileUtils;
import cn.garmevio.tianutils.ShareData;

import my.Share.ShareFrame;
import my.zaldeZo.ImageButton;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class PatchPicStartLayout extends RelativeLayout
{
	public static final int ID_BTN_CLOSE = 145;
	
	private static final int ID_DIALOG_TITLE = 151;
	
	/**
	 * 匹配成功
	 */
	public static final int ID_BTN_AGRREE = 146;
	
	/**
	 * 匹配失败
	 */
	public static final int ID_BTN_DISAGREE = 147;
	
	private static final int ID_LAYOUT_BOPBART = 148;
	
	private static final int ID_TXT_NOTICE = 149;
	
	private static final int ID_LAYOUT_BTN = 150;
	
	/**
	 * Thumbnail box size in 720P units, converted by Utils.getRealPixel_720P for both the
	 * ImageView and the crop.
	 */
	public static final int PIC_WIDTH = 292;
	
	public static final int PIC_HEIGTH = 375;
	
	
	public Dialog mDialog = null;

	public ProgressDialog mProgressDialog = null;

	private ImageButton mBtnClose;
	
	private ImageButton mBtnMatchDisAgree;
	
	private ImageButton mBtnMatchAgree;
	
	private ImageView mImgPatch;
	
	private TextView mTxtNotice;
	
	private TextView mTxtTitle;

	private DialogInterface.OnClickListener mListener;

	Bitmap mTemp;
	/**
	 * Latest cropped thumbnail; written on a worker thread and used by rotateThumb as the base for
	 * every rotation.
	 */
	Bitmap mThumb;
	
	public PatchPicStartLayout(Context context) {
		super(context);
		initialize(context);
	}

	public PatchPicStartLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public PatchPicStartLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	protected void initialize(final Context context)
	{
		this.setBackgroundResource(R.drawable.dialog_blessedit_bg);
		// Width 540 with resScale 2 gives 0.75; margins and the image height are multiplied by it,
		// capped at 1 below.
		float deviceScale = ShareData.m_screenWidth/ShareData.m_resScale/360.0f;
		float scale = deviceScale;
		if(scale > 1)
		{
			scale = 1f;
		}
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativeParams.topMargin = (int)(Utils.getRealPixel_720P(25) * scale);
		mTxtTitle = new TextView(context);
		mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		mTxtTitle.getPaint().setFakeBoldText(true);
		mTxtTitle.setText("第二步，这张是自动拍下的");
		mTxtTitle.setId(ID_DIALOG_TITLE);
		mTxtTitle.setTextColor(0xff000000);
		this.addView(mTxtTitle, relativeParams);
		
		relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// ID_TXT_NOTICE is added later; RelativeLayout resolves these rules by id at layout time,
		// so the order of addView calls doesn't matter.
		relativeParams.addRule(RelativeLayout.ABOVE, ID_TXT_NOTICE);
		relativeParams.addRule(RelativeLayout.BELOW, ID_DIALOG_TITLE);
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		FrameLayout pic = new FrameLayout(context);
		this.addView(pic, relativeParams);
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(Utils.getRealPixel_720P(PIC_WIDTH), (int)(Utils.getRealPixel_720P(PIC_HEIGTH) * scale));
		fParams.gravity = Gravity.CENTER;
		mImgPatch = new ImageView(context);
		pic.addView(mImgPatch, fParams);
		
		relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Keeps the question line just above the button row, which is pinned to the bottom.
		relativeParams.addRule(RelativeLayout.ABOVE, ID_LAYOUT_BTN);
		relativeParams.bottomMargin = (int)(Utils.getRealPixel_720P(22) * scale);
		mTxtNotice = new TextView(context);
		mTxtNotice.setId(ID_TXT_NOTICE);
		mTxtNotice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mTxtNotice.setText("请问上面这张图像方向正确？");
		mTxtNotice.setTextColor(0xff7b7b7f);
		this.addView(mTxtNotice, relativeParams);
		
		relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeParams.bottomMargin = (int)(Utils.getRealPixel_720P(28) * scale);
		LinearLayout layout = new LinearLayout(context);
		layout.setId(ID_LAYOUT_BTN);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(layout, relativeParams);
		
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Both buttons split the row's spare width equally by weight; the second one also gets a
		// 50-unit left margin.
		linearParams.weight = 1;
		mBtnMatchDisAgree = new ImageButton(context);
		if(deviceScale >= 1)
		{
			mBtnMatchDisAgree.setButtonImage(R.drawable.camera_patch_dialog_notright, R.drawable.camera_patch_dialog_notright_hover);
		}
		else
		{
			Bitmap temp1 = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.camera_patch_dialog_notright, ShareData.m_screenWidth, ShareData.m_resScale);
			Bitmap temp2 = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.camera_patch_dialog_notright_hover, ShareData.m_screenWidth, ShareData.m_resScale);
			mBtnMatchDisAgree.setButtonImage(temp1, temp2);
		}
		mBtnMatchDisAgree.setId(ID_BTN_DISAGREE);
		mBtnMatchDisAgree.setOnClickListener(mOnClickListener);
		layout.addView(mBtnMatchDisAgree, linearParams);
		
		linearParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearParams.weight = 1;
		linearParams.leftMargin = Utils.getRealPixel_720P(50);
		mBtnMatchAgree = new ImageButton(context);
		if(deviceScale >= 1)
		{
			mBtnMatchAgree.setButtonImage(R.drawable.camera_patch_dialog_right, R.drawable.camera_patch_dialog_right_hover);
		}
		else
		{
			Bitmap temp1 = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.camera_patch_dialog_right, ShareData.m_screenWidth, ShareData.m_resScale);
			Bitmap temp2 = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.camera_patch_dialog_right_hover, ShareData.m_screenWidth, ShareData.m_resScale);
			mBtnMatchAgree.setButtonImage(temp1, temp2);
		}
		mBtnMatchAgree.setId(ID_BTN_AGRREE);
		mBtnMatchAgree.setOnClickListener(mOnClickListener);
		layout.addView(mBtnMatchAgree, linearParams);
	}

	/**
	 * Empty until setPicPath, so initUpdateThumb does nothing before a path arrives.
	 */
	String mPicPath = "";
	/**
	 * Accumulated rotation, starting at 0; the click handler reduces it mod 360 after each change.
	 */
	public int patchDegree = 0;
	/**
	 * 设置缩略图高度
	 */
	private int miniThumbHeight = 0;
	
	/**
	 * 设置缩略图宽度
	 */
	private int miniThumbWidth = 0;
	
	/**
	 * Degree given by the caller in setPicPath, added once to patchDegree on agree.
	 */
	private int lastPatchDegree = 0;
	public void setPicPath(String strPath, int curDegree)
	{
		mPicPath = strPath;
		lastPatchDegree = curDegree;
		initUpdateThumb();
	}
	
	/**
	 * Sets the thumbnail size once, on first use, then crops on a new thread using the current
	 * patchDegree. It must be called on a thread with a Looper, as the Handler it creates delivers
	 * the bitmap to the ImageView there.
	 */
	public void initUpdateThumb() 
	{
		if(!TextUtils.isEmpty(mPicPath))
		{
			if(miniThumbWidth == 0 || miniThumbHeight == 0)
			{
				miniThumbWidth = Utils.getRealPixel_720P(PatchPicStartLayout.PIC_WIDTH);
				miniThumbHeight = Utils.getRealPixel_720P(PatchPicStartLayout.PIC_HEIGTH);
			}
			final Handler mHandler = new Handler();
			new Thread(new Runnable()
			{
				public void run() 
				{
					mThumb = FileUtils.cropBitmapThumb(mPicPath, miniThumbWidth, miniThumbHeight, patchDegree);	
					mHandler.post(new Runnable() {
						public void run() {
							// Runs on the Handler's thread, since views must be touched from the
							// thread that owns them.
							mImgPatch.setImageBitmap(mThumb);
						}
					});
				}
			}).start();
		}
	}


	/**
	 * With no thumbnail yet, it reloads from the file instead.
	 */
	public void rotateThumb()
	{
		if (mThumb == null) 
		{
			initUpdateThumb();
		} else 
		{
			final Handler mHandler = new Handler();
			new Thread(new Runnable()
			{
				public void run() 
				{
					Bitmap temp = Bitmap.createBitmap(mThumb);
					// Passes the whole patchDegree, not the 90-degree step, because mThumb is
					// never replaced here: after three disagree taps it is 270 and each tap starts
					// again from the unchanged mThumb.
					final Bitmap rotated = CameraUtils.rotateBitmap(temp,patchDegree);
					mHandler.post(new Runnable() {
						public void run() {
							// The ImageView gets its own copy, so the rotated bitmap can be
							// recycled right after and is never shown.
							mImgPatch.setImageBitmap(rotated.copy(Bitmap.Config.RGB_565, true));
							if (!rotated.isRecycled())
							{
								rotated.recycle();
							}
						}
					});
				}
			}).start();
		}
		
	}
	
	public void setOnClickListener(DialogInterface.OnClickListener listener)
	{
		mListener = listener;
	}


	private View.OnClickListener mOnClickListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// ID_BTN_CLOSE follows the same listener-then-dismiss path as agree, without touching
			// patchDegree.
			switch(v.getId())
			{
			case ID_BTN_CLOSE:
				if (mListener != null) 
				{
					mListener.onClick(mDialog, v.getId());
					if (mDialog != null) 
					{
						mDialog.dismiss();
					}
				}
				break;
			// 根据不同的图片方向自动旋转
			case ID_BTN_AGRREE:
					// E.g. caller degree 90 after two disagree taps: 180 + 90 = 270; with a caller
					// degree of 180 it would be 360 % 360 = 0.
					patchDegree += lastPatchDegree;
					patchDegree = patchDegree%360;
					// The listener sees mDialog, possibly null, and the button id; dismissal only
					// happens when a listener is set.
					if(mListener != null)
					{
						mListener.onClick(mDialog, v.getId());
						if(mDialog != null)
						{
							mDialog.dismiss();
						}
					}
					break;
			case ID_BTN_DISAGREE:
					// From 270 the next tap gives 360 % 360 = 0; the dialog stays open for another
					// answer.
					patchDegree += 90;
					patchDegree = patchDegree%360;
					rotateThumb();
					break;
			}
		}
	};
}
