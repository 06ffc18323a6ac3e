/*
 * Shows the flash-mode pop-up as a RelativeLayout. Three image items for off, on and auto are
 * stacked top to bottom and centred, each with a text label aligned to its lower edge, plus a thin
 * empty view under the last item. Every item, every label and the empty view share one click
 * listener. That listener turns the clicked view's id into a MODE_FLASH_ constant and passes it to
 * the OnFlashSeetingListener when one is set. setCurFlashMode marks the current mode by putting
 * its item in focus state and coloring its label green. The inner StateButton2 swaps between its
 * normal and pressed bitmaps during a touch and recolors the label linked through setTextView.
 */
package cn.garmevio.cameracs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.zaldeZo.R;
import my.zaldeZo.Utils;

/*
 *功能：闪光灯设置开关界面
 */
public class CameraFlashSetting extends RelativeLayout
{
	/**
	 * Constructor for XML inflation. It does not call initLayout, so no items or labels are
	 * created and the item and label fields stay null.
	 */
	public CameraFlashSetting(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	private static final int ID_NULL_VIEW = 0x223;
	/**
	 * Mode codes passed to onFlashSetting. MODE_FLASH_OFF, MODE_FLASH_ON and MODE_FLASH_AUTO also
	 * serve as the ids of the three item buttons, which lets the click listener pass an item's id
	 * straight through as its mode.
	 */
	public static final int MODE_FILTER_NIGHT = 0x211;
	public static final int MODE_FLASH_OFF = 0x212;
	public static final int MODE_FLASH_ON = 0x213;
	public static final int MODE_FLASH_AUTO = 0x214;
	public static final int MODE_FLASH_TORCH = 0x215;
	public static final int 	MODE_FILTER_FILL_LIGHT = 0x216;
	private StateButton2 mItemFlashOn;
	private StateButton2 mItemFlashOff;
	private StateButton2 mItemFlashAuto;
	private TextView mTxtFlashAuto;
	private TextView mTxtFlashOff;
	private TextView mTxtFlashOn;
	private OnFlashSeetingListener listener;
	private static final int ID_LAYOUT_CLOSE_FLASH = 0x217;
	private static final int ID_LAYOUT_OPEN_FLASH = 0x218;
	private static final int ID_LAYOUT_AUTO_FLASH = 0x219;
	private static final int ID_TXT_FLASH_AUTO = 0x220;
	private static final int ID_TXT_FLASH_OFF = 0x222;
	private static final int ID_TXT_FLASH_ON = 0x221;
	/**
	 * Label colors: gray at rest and green for the selected label. initLayout sets the starting
	 * label colors with the same gray literal.
	 */
	public final int gray = 0xFF8c8c8a;
	public final int green = 0xFF32bea0;
	/**
	 * 0, 1 and 2 select off, on and auto; any other value falls back to off. Only the chosen item
	 * and its label change, so the other two keep whatever look they had. For example, 1 puts
	 * mItemFlashOn in focus state and turns the on label green.
	 */
	public void setCurFlashMode(int curFlashMode){
		switch(curFlashMode){
			case 0:
				mItemFlashOff.setOnFocusState();
				mTxtFlashOff.setTextColor(green);
			break;
			case 1:
				mItemFlashOn.setOnFocusState();
				mTxtFlashOn.setTextColor(green);

			break;
			case 2:
				mItemFlashAuto.setOnFocusState();
				mTxtFlashAuto.setTextColor(green);

			break;
			default:
				mItemFlashOff.setOnFocusState();
				mTxtFlashOff.setTextColor(green);
				
		}
	}
	
	
	public CameraFlashSetting(Context context)
	{
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context)
	{
		this.setBackgroundResource(R.drawable.camera_layout_top_btn_flashmod_popmenu_bg);
		this.setPadding(Utils.getRealPixel_720P(30), 0, Utils.getRealPixel_720P(32), 0);
	

		RelativeLayout.LayoutParams relatvieParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relatvieParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relatvieParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relatvieParams.topMargin = Utils.getRealPixel_720P(20);
		mItemFlashOff = new StateButton2(context);
		mItemFlashOff.setButtonImage(R.drawable.camera_layout_top_btn_flashmod_off, R.drawable.camera_layout_top_btn_flashmod_off_hover);
		mItemFlashOff.setId(MODE_FLASH_OFF);
		this.addView(mItemFlashOff, relatvieParams);
		
		RelativeLayout.LayoutParams relatvieParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each BELOW rule refers to the previous item's id, so the id given to that item through
		// setId must match the one named here.
		relatvieParams1.addRule(RelativeLayout.BELOW, MODE_FLASH_OFF);
		relatvieParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relatvieParams1.topMargin = Utils.getRealPixel_720P(30);
		mItemFlashOn = new StateButton2(context);
		mItemFlashOn.setButtonImage(R.drawable.camera_layout_top_btn_flashmod_on, R.drawable.camera_layout_top_btn_flashmod_on_hover);
		mItemFlashOn.setId(MODE_FLASH_ON);
		this.addView(mItemFlashOn, relatvieParams1);
		
		RelativeLayout.LayoutParams relatvieParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relatvieParams2.addRule(RelativeLayout.BELOW, MODE_FLASH_ON);
		relatvieParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relatvieParams2.topMargin = Utils.getRealPixel_720P(37);
		mItemFlashAuto = new StateButton2(context);
		mItemFlashAuto.setButtonImage(R.drawable.camera_layout_top_btn_flashmode_auto, R.drawable.camera_layout_top_btn_flashmode_auto_hover);
		mItemFlashAuto.setId(MODE_FLASH_AUTO);
		this.addView(mItemFlashAuto, relatvieParams2);
		
		RelativeLayout.LayoutParams relatvieParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relatvieParams3.addRule(RelativeLayout.BELOW, MODE_FLASH_AUTO);
		relatvieParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relatvieParams3.height = Utils.getRealPixel_720P(61); //必须加这个否则无法触发底部的点击事件
		relatvieParams3.width = 1;//必须加这个否则无法触发底部的点击事件
		// Empty spacer below the auto item; the click listener maps taps on it to auto mode.
		View NullView = new View(context);
		NullView.setId(ID_NULL_VIEW);
		this.addView(NullView, relatvieParams3);
		
		RelativeLayout.LayoutParams relatvieParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relatvieParams4.addRule(RelativeLayout.ALIGN_BOTTOM, MODE_FLASH_OFF);
		relatvieParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// ALIGN_BOTTOM with a negative bottom margin puts the label's bottom edge a scaled 6 below
		// the item's bottom edge, so the label overlaps the lower part of its icon and extends
		// just past it.
		relatvieParams4.bottomMargin = -Utils.getRealPixel_720P(6);
		mTxtFlashOff = new TextView(context);
		mTxtFlashOff.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		mTxtFlashOff.setText("关闭");
		mTxtFlashOff.setId(ID_TXT_FLASH_OFF);
		this.addView(mTxtFlashOff, relatvieParams4);
		
		RelativeLayout.LayoutParams relatvieParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relatvieParams5.addRule(RelativeLayout.ALIGN_BOTTOM, MODE_FLASH_ON);
		relatvieParams5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relatvieParams5.bottomMargin = -Utils.getRealPixel_720P(6);
		mTxtFlashOn = new TextView(context);
		mTxtFlashOn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		mTxtFlashOn.setText("开闪光");
		mTxtFlashOn.setId(ID_TXT_FLASH_ON);
		this.addView(mTxtFlashOn,relatvieParams5);
		
		RelativeLayout.LayoutParams relatvieParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relatvieParams6.addRule(RelativeLayout.ALIGN_BOTTOM, MODE_FLASH_AUTO);
		relatvieParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relatvieParams6.bottomMargin = -Utils.getRealPixel_720P(6);
		mTxtFlashAuto = new TextView(context);
		mTxtFlashAuto.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		mTxtFlashAuto.setId(ID_TXT_FLASH_AUTO);
		mTxtFlashAuto.setText("自动");
		this.addView(mTxtFlashAuto, relatvieParams6);
		


		// Items, labels and the spacer all use the same listener, so tapping an icon or its text
		// gives the same mode.
		mItemFlashOff.setOnClickListener(mOnClickListener);
		mItemFlashOn.setOnClickListener(mOnClickListener);
		mItemFlashAuto.setOnClickListener(mOnClickListener);
		mTxtFlashOff.setOnClickListener(mOnClickListener);
		mTxtFlashOn.setOnClickListener(mOnClickListener);
		mTxtFlashAuto.setOnClickListener(mOnClickListener);
		NullView.setOnClickListener(mOnClickListener);

		mTxtFlashOff.setTextColor(0xFF8c8c8a);
		mTxtFlashOn.setTextColor(0xFF8c8c8a);
		mTxtFlashAuto.setTextColor(0xFF8c8c8a);
		// Linking each label lets StateButton2 recolor that label while its item is being touched.
		mItemFlashOff.setTextView(mTxtFlashOff);
		mItemFlashOn.setTextView(mTxtFlashOn);		
		mItemFlashAuto.setTextView(mTxtFlashAuto);
	}
	public void setOnFlashSeetingListener(OnFlashSeetingListener listener)
	{
		this.listener=listener;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// map the clicked view to a flash mode; item buttons already carry their mode as id
			int mode = v.getId();
			// Label and spacer ids are rewritten to the mode of the item they belong to. For
			// example, the auto label's id ID_TXT_FLASH_AUTO becomes MODE_FLASH_AUTO. Any id not
			// listed passes through unchanged.
			switch(mode)
			{
			case ID_LAYOUT_OPEN_FLASH:
			case ID_TXT_FLASH_ON:
				mode = MODE_FLASH_ON;
				break;
			case ID_LAYOUT_CLOSE_FLASH:
			case ID_TXT_FLASH_OFF:
				mode = MODE_FLASH_OFF;
				break;
			case ID_LAYOUT_AUTO_FLASH:
			case ID_TXT_FLASH_AUTO:
			case ID_NULL_VIEW:
				mode = MODE_FLASH_AUTO;
				break;
			}
			// Without a registered listener the mode is dropped.
			if(listener != null)
			{
				listener.onFlashSetting(mode);
			}
		}
	};

	/**
	 * Image button that holds a normal bitmap, a pressed bitmap and an optional label. f_gray and
	 * f_green are the label colors used after release and during a press, and the focus and ready
	 * setters swap them.
	 */
	public class StateButton2 extends ImageView
	{
		public int f_gray = 0xFF8c8c8a;
		public int f_green = 0xFF32bea0;
		/**
		 * Resource ids stored only by the int overload of setButtonImage and by the three-argument
		 * constructor. setOnReadyState and setOnFocusState reload the bitmaps from these ids.
		 */
		int resNormal, resPress;
		Bitmap mBmpNormal = null;
		Bitmap mBmpPress = null;
		private TextView mText;
		
		public StateButton2(Context context)
		{
			super(context);
		}
		/**
		 * When true, dispatchTouchEvent skips the bitmap and label feedback but still passes the
		 * event on.
		 */
		private boolean disCanTouchEvent = false;
		public StateButton2(Context context, int resNormal, int resPress)
		{
			super(context);
			this.resNormal = resNormal;
			this.resPress = resPress;
			
			mBmpNormal = BitmapFactory.decodeResource(getResources(), resNormal);
			mBmpPress = BitmapFactory.decodeResource(getResources(), resPress);
			this.setClickable(true);
			this.setImageBitmap(mBmpNormal);
		}

		public StateButton2(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		public StateButton2(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
		}
		
		/**
		 * Stores the ids as the reference pair and shows the normal image. It must run before
		 * setOnReadyState or setOnFocusState, because both read these stored ids.
		 */
		public void setButtonImage(int resNormal, int resPress)
		{
			this.resNormal = resNormal;
			this.resPress = resPress;
			
			this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					
			mBmpNormal = BitmapFactory.decodeResource(getResources(), resNormal);
			mBmpPress = BitmapFactory.decodeResource(getResources(), resPress);

			this.setImageBitmap(mBmpNormal);
		}
		
		/**
		 * Unlike setButtonImage, this leaves resNormal and resPress untouched, so focus and ready
		 * can swap the shown pair without losing the original order.
		 */
		public void setButtonImage2(int resNormal, int resPress){
			this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					
			mBmpNormal = BitmapFactory.decodeResource(getResources(), resNormal);
			mBmpPress = BitmapFactory.decodeResource(getResources(), resPress);

			this.setImageBitmap(mBmpNormal);
		}
		
		/**
		 * This bitmap overload does not update resNormal or resPress either.
		 */
		public void setButtonImage(Bitmap bmpNormal, Bitmap bmpPress)
		{
			this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			mBmpNormal = bmpNormal;
			mBmpPress = bmpPress;

			this.setImageBitmap(mBmpNormal);
		}
		@Override
		public boolean dispatchTouchEvent(MotionEvent event){
			// ACTION_DOWN shows mBmpPress and colors the label f_green. ACTION_UP, ACTION_OUTSIDE
			// and ACTION_CANCEL restore mBmpNormal and f_gray. The event then goes to
			// super.onTouchEvent, which handles the click.
			int act = event.getAction();
			if(disCanTouchEvent==false){
				if (act == MotionEvent.ACTION_DOWN){
					this.setImageBitmap(mBmpPress);
					if(mText!=null){
						mText.setTextColor(f_green);
					}
				}
				if (act == MotionEvent.ACTION_UP){
					this.setImageBitmap(mBmpNormal);
					if(mText!=null){
						mText.setTextColor(f_gray);
					}
				}
				if (act == MotionEvent.ACTION_OUTSIDE || act == MotionEvent.ACTION_CANCEL){
					this.setImageBitmap(mBmpNormal);
					if(mText!=null){
						mText.setTextColor(f_gray);
					}
				}
			}
				
			return super.onTouchEvent(event);
		}
		/**
		 * Reloads the stored pair in its original order and restores the default gray and green.
		 */
		public void setOnReadyState(){
			this.setButtonImage2(resNormal, resPress);
			f_gray = 0xFF8c8c8a;
			f_green = 0xFF32bea0;
		}
		/**
		 * Reloads the pair reversed and swaps the two colors. Example: after this call, mBmpNormal
		 * holds the resPress bitmap. ACTION_DOWN then shows the original normal image and sets the
		 * label to f_green, which is now gray. ACTION_UP returns to the pressed image and sets
		 * f_gray, which is now green.
		 */
		public void setOnFocusState(){
			this.setButtonImage2(resPress, resNormal);
			f_gray = 0xFF32bea0;
			f_green = 0xFF8c8c8a;
		}
		public void setTextView(TextView mText){
			this.mText = mText;
		}
		public void disableTouchEvent(){
			this.disCanTouchEvent = true;
		}
	}
	public interface OnInnerClickListener
	{
		void onClick(View v);
	}
	/**
	 * Receives the MODE_FLASH_ constant chosen in the pop-up.
	 */
	public interface OnFlashSeetingListener
	{
		void onFlashSetting(int mode);
	}
}
