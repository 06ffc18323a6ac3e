/*
 * Builds a camera control strip: this view paints a background and holds an inner RelativeLayout
 * placed a scaled top margin down. That inner layout has a close button on the left, a shutter in
 * the centre and an open-photos button on the right. All three buttons share one click listener,
 * which switches on their fixed ids and forwards to the CameraLayout.CameraControlClickListener
 * set through setOnControlClickListener. Touches on the strip outside the buttons are consumed and
 * reported as onClickTouchOutsize. resetHeight moves the inner layout by changing its top margin.
 */
package cn.garmevio.cameracs;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import my.zaldeZo.PressedButton;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class CameraControl_new extends RelativeLayout
{
	
	private RelativeLayout layout1;
	private CameraLayout.CameraControlClickListener mListener;
	private PressedButton mBtnPageClose;
	private PressedButton mBtnShutter;
	private PressedButton mBtnOpenPhotos;
	private static final int ID_BTN_PAGE_CLOSE = 0x111;
	private static final int ID_BTN_SHUTTER = 0x112;
	private static final int ID_BTN_OPEN_PHOTO = 0x113;
	private RelativeLayout mLayoutBar;
	/**
	 * Side length of the square close and open-photo buttons, computed by Utils.getRealPixel_720P
	 * from 120.
	 */
	private int iconW;
	private Context mContext;
	/**
	 * Height given to the inner layout. It must be assigned before initLayout reads it; the
	 * one-argument constructor leaves it at 0.
	 */
	private int vHeigth;


	public CameraControl_new(Context context)
	{
		super(context);
		iconW = Utils.getRealPixel_720P(120);
		mContext = context;
		initLayout(context);
	}
	public CameraControl_new(Context context, int height){
		super(context);
		iconW = Utils.getRealPixel_720P(120);
		mContext = context;
		vHeigth = height;
		initLayout(context);
	}
	private void initLayout(Context context)
	{
		setBackgroundColor(0xFFF2F1ED);

		// The inner layout spans the full width at height vHeigth and sits a scaled 80 below the
		// top, so this view's own background shows above it.
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, vHeigth);
		relativeParams.topMargin = Utils.getRealPixel_720P(80);
		layout1 = new RelativeLayout(context);
		// mLayoutBar points at the inner layout, so setBackGroundTranspant and clearView change
		// only its background, not the color this view set on itself.
		mLayoutBar = layout1;
		this.addView(layout1, relativeParams);
		RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(iconW, iconW);
		relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeParams1.setMargins(Utils.getRealPixel_720P(30), 0, 0, 0);
		mBtnPageClose = new PressedButton(context);
		mBtnPageClose.setButtonImage(R.drawable.camera_close, R.drawable.camera_close_hover);
		mBtnPageClose.setOnClickListener(mOnClickListener);
		mBtnPageClose.setId(ID_BTN_PAGE_CLOSE);
		layout1.addView(mBtnPageClose, relativeParams1);
		
		RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		mBtnShutter = new PressedButton(context);
		mBtnShutter.setButtonImage(R.drawable.camera_layout_control_btn_capture,R.drawable.camera_layout_control_btn_capture_hover);
		mBtnShutter.setId(ID_BTN_SHUTTER);
	    mBtnShutter.setOnClickListener(mOnClickListener);
		layout1.addView(mBtnShutter,relativeParams2);
		
		RelativeLayout.LayoutParams relativeParams3 = new RelativeLayout.LayoutParams(iconW, iconW);
		relativeParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeParams3.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeParams3.setMargins(0, 0, Utils.getRealPixel_720P(30), 0);
		mBtnOpenPhotos = new PressedButton(context);
		mBtnOpenPhotos.setButtonImage(R.drawable.camera_openphoto,R.drawable.camera_openphoto_hover);
		mBtnOpenPhotos.setOnClickListener(mOnClickListener);
		mBtnOpenPhotos.setId(ID_BTN_OPEN_PHOTO);
		layout1.addView(mBtnOpenPhotos, relativeParams3);
		this.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				if(mListener != null)
					mListener.onClickTouchOutsize();
				return true;
			}
			
			
		});
	}
	/**
	 * Replaces only layout1's top margin with newvH; its height stays at vHeigth. The cast holds
	 * because initLayout added layout1 with RelativeLayout.LayoutParams.
	 */
	public void resetHeight(int newvH){
		RelativeLayout.LayoutParams vLayout = (RelativeLayout.LayoutParams) layout1.getLayoutParams();
		vLayout.topMargin = newvH;
		layout1.setLayoutParams(vLayout);
	}
	public void setBackGroundTranspant(boolean isTranspant)
	{
		if(isTranspant)
		{
			mLayoutBar.setBackgroundDrawable(null);
		}
		else
			mLayoutBar.setBackgroundColor(0xFFeaeaea);
	}
	
	public void upShutterBtn(int states)
	{
	}
	
	public void setOnControlClickListener(CameraLayout.CameraControlClickListener listener)
	{
		mListener = listener;
	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{ 
				case ID_BTN_PAGE_CLOSE:
					mListener.onClickPageClose();
				break;
				// The shutter reports onClickTouchOutsize before onClickShutter.
				case ID_BTN_SHUTTER:
					mListener.onClickTouchOutsize();
					mListener.onClickShutter();
				break;
				case ID_BTN_OPEN_PHOTO:
					mListener.onClickOpenPhoto();
				break;
			}
		}
	};

	/**
	 * Clears only the inner layout's background and the stored listener; the three buttons keep
	 * their images and click listeners.
	 */
	public void clearView() {
		mLayoutBar.setBackgroundDrawable(null);
		mListener = null;
	}
}
