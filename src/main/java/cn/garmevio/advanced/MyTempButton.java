/*
 * A FrameLayout button that stacks an icon at the top, a badge over it and a label at the bottom,
 * and handles touches itself to show a pressed state. InitButton must be called once after
 * construction: it builds the children and installs the touch listener, and the badge methods do
 * nothing before it. A press swaps the background, icon and text color to their over versions. A
 * release or cancel restores them, and only a release inside the bounds calls the supplied click
 * listener.
 */
package cn.garmevio.advanced;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import my.zaldeZo.R;

public class MyTempButton extends FrameLayout {
	
	/**
	 * The constructor body reads these after the field initializers have run, so each background
	 * is loaded only when its id is non-zero; a zero id leaves that drawable null.
	 */
	public int RES_BK_OUT = 0;
	public int RES_BK_OVER = R.drawable.advanced_bottom_bar_bk_over;
	
	public int RES_NEW = R.drawable.advanced_bottom_bar_new;
	public int RES_NEW2 = R.drawable.advanced_bottom_bar_new2;
	
	/**
	 * Icon resources for the normal and pressed states, stored by InitButton and swapped by the
	 * touch listener.
	 */
	protected int res_out;
	protected int res_over;
	
	/**
	 * Set on ACTION_DOWN, so a release or cancel restores the normal look only for a touch that
	 * began on this button.
	 */
	protected boolean m_isTouch = false;
	
	protected BitmapDrawable temp_bk_out;
	protected BitmapDrawable temp_bk_over;
	
	public MyTempButton(Context context) {
		super(context);
		
		if(RES_BK_OUT != 0){
			temp_bk_out = (BitmapDrawable)getResources().getDrawable(RES_BK_OUT);
			// Repeats the bitmap horizontally so it fills the button width.
			temp_bk_out.setTileModeX(Shader.TileMode.REPEAT);
		}
		
		if(RES_BK_OVER != 0){
			temp_bk_over = (BitmapDrawable)getResources().getDrawable(RES_BK_OVER);
			temp_bk_over.setTileModeX(Shader.TileMode.REPEAT);
		}
	}
	
	private ImageView m_img;
	private ImageView m_newFlag;
	private TextView m_text;
	/**
	 * Adds the children in order (icon, badge, label), so later views draw over earlier ones;
	 * calling this twice would add a second set.
	 */
	public void InitButton(int resOut, int resOver, String name, final View.OnClickListener ls){
		this.res_out = resOut;
		this.res_over = resOver;
		
		setBackgroundDrawable(temp_bk_out);
		
		m_img = new ImageView(getContext());
		m_img.setImageResource(res_out);
		m_img.setScaleType(ImageView.ScaleType.CENTER);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		m_img.setLayoutParams(fl);
		addView(m_img);
		
		m_newFlag = new ImageView(getContext());
		m_newFlag.setScaleType(ImageView.ScaleType.CENTER);
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl1.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		m_newFlag.setLayoutParams(fl1);
		addView(m_newFlag);
		
		m_text = new TextView(getContext());
		m_text.setTextColor(0xFF22BF9D);
		m_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		m_text.setText(name);
		m_text.setGravity(Gravity.CENTER);
		// The label spans the full width, with a bottom margin of 8 xhdpi pixels after conversion.
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		fl2.bottomMargin = ShareData.PxToDpi_xhdpi(8);
		m_text.setLayoutParams(fl2);
		addView(m_text);
		
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Masking with 0xFF keeps the action code and drops the pointer-index bits, so
				// ACTION_POINTER_UP matches for any pointer.
				int ac = event.getAction() & 0xFF;
				switch(ac){
					case MotionEvent.ACTION_DOWN:
						m_text.setTextColor(0xfff3f3f0);
						setBackgroundDrawable(temp_bk_over);
						m_img.setImageResource(res_over);
						m_isTouch = true;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
						if(m_isTouch){
							m_text.setTextColor(0xFF22BF9D);
							setBackgroundDrawable(temp_bk_out);
							m_img.setImageResource(res_out);
							m_isTouch = false;
							// only a release inside the button counts as a click
							if(ac == MotionEvent.ACTION_UP || ac == MotionEvent.ACTION_POINTER_UP){
								float x = event.getX();
								float y = event.getY();
								// The bounds are strict: a release at x = 0 or y = 0, on the left
								// or top edge, is not a click.
								if(x > 0 && y > 0 && x < getWidth() && y < getHeight()){
									ls.onClick(MyTempButton.this);
								}
							}
						}
						break;
				}
				// Returning true consumes every event, so this view receives the whole gesture and
				// its default click handling never runs.
				return true;
			}
		});
	}
	
	/**
	 * Both badge methods share m_newFlag, so the last call wins, and hiding clears whichever badge
	 * was shown.
	 */
	public void SetNewFlag(boolean isShow){
		if(m_newFlag != null){
			if(isShow){
				m_newFlag.setImageResource(RES_NEW);
			}
			else{
				m_newFlag.setImageBitmap(null);
			}
		}
	}
	
	public void SetNewFlag2(boolean isShow){
		if(m_newFlag != null){
			if(isShow){
				m_newFlag.setImageResource(RES_NEW2);
			}
			else{
				m_newFlag.setImageBitmap(null);
			}
		}
	}
}
