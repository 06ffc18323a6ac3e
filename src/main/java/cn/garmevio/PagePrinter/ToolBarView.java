/*
 * Builds a bottom tool bar for photo editing, with six image buttons and a 0–100 slider, all
 * created in code by initialize. A full-size container holds a bottom-centred bar, and the bar
 * holds the button row with a slider row below it that starts hidden. showSeekBar toggles the
 * slider row together with the bar background and the container's bottom padding. Clicks and
 * slider changes go through two listener fields to the ToolBarCallback set by InitData; until it
 * is set, every event is dropped. The buttons, slider and layouts are public fields, so owners can
 * change their state directly.
 */
package cn.garmevio.PagePrinter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import my.zaldeZo.ImageButton;
import my.zaldeZo.PLog;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class ToolBarView extends RelativeLayout
{
	/**
	 * Receives all events. It stays null until InitData is called, and while it is null clicks and
	 * slider moves do nothing.
	 */
	private ToolBarCallback mToolBarCallback;
	/**
	 * The button row's id lets the slider row be placed under it with RelativeLayout.BELOW inside
	 * the same parent.
	 */
	private static final int ID_TOOL = 1;
	private static final int ID_SEEK = 2;
	public ImageButton mBtnReplacePic;
	public ImageButton mBtnRotatePic;
	public ImageButton mBtnLight;
	public ImageButton mBtnChange;
	public ImageButton mBtnZoomIn;//按钮Zoom+  lomo_polygon_template_menu_zoomin
	public ImageButton mBtnZoomOut;//按钮Zoom-  lomo_polygon_template_menu_zoomout
	public SeekBar mSeekBar;
	public RelativeLayout mToolBar;
	public RelativeLayout mPuzzlesContainer;
	public LinearLayout seekBar;
	public ImageView imgCh;
	public ToolBarView(Context context)
	{
		super(context);
		initialize(context);
	}

	/**
	 * Order matters: the container is added first, then the bar inside it, then the button row,
	 * and only then the slider row whose BELOW rule refers to the row's id. Both listener fields
	 * are already assigned when this runs, because field initializers complete before the
	 * constructor body.
	 */
	private void initialize(Context context)
	{
		{//容器层
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mPuzzlesContainer = new RelativeLayout(context);
			addView(mPuzzlesContainer, params);
		}
		{// 底部菜单工具栏
			// The bar is 350 real pixels wide. The six 54-pixel cells take 324 of that, centred
			// horizontally.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.getRealPixel(350), RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mToolBar = new RelativeLayout(getContext());
			mToolBar.setBackgroundResource(R.drawable.lomo_polygon_bg_template_menu1);
			mPuzzlesContainer.addView(mToolBar, params);
		}
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = Utils.getRealPixel(16);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			LinearLayout bar = new LinearLayout(getContext());
			bar.setOrientation(LinearLayout.HORIZONTAL);
			bar.setId(ID_TOOL);
			mToolBar.addView(bar, params);
			{
				// Each cell is 54×50 with a 50×50 button centred in it, leaving 2 pixels on each
				// side as spacing. The same pattern repeats for all six buttons.
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(Utils.getRealPixel(54), Utils.getRealPixel(50));
				RelativeLayout c = new RelativeLayout(getContext());
				bar.addView(c, lparams);
				{
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Utils.getRealPixel(50), Utils.getRealPixel(50));
					params1.addRule(RelativeLayout.CENTER_IN_PARENT);
					mBtnReplacePic = new ImageButton(getContext());
					mBtnReplacePic.setButtonImage(R.drawable.lomo_polygon_template_menu_replace, R.drawable.lomo_polygon_template_menu_replace_over);
					c.addView(mBtnReplacePic, params1);
					mBtnReplacePic.setOnClickListener(mOnClickListener);
				}
			}
			{
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(Utils.getRealPixel(54), Utils.getRealPixel(50));
				RelativeLayout c = new RelativeLayout(getContext());
				bar.addView(c, lparams);
				{
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Utils.getRealPixel(50), Utils.getRealPixel(50));
					params1.addRule(RelativeLayout.CENTER_IN_PARENT);
					mBtnLight = new ImageButton(getContext());
					mBtnLight.setButtonImage(R.drawable.lomo_polygon_bg_template_seek_light, R.drawable.lomo_polygon_bg_template_seek_light_over);
					c.addView(mBtnLight, params1);
					mBtnLight.setOnClickListener(mOnClickListener);
				}
			}
			{
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(Utils.getRealPixel(54), Utils.getRealPixel(50));
				RelativeLayout c = new RelativeLayout(getContext());
				bar.addView(c, lparams);
				{
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Utils.getRealPixel(50), Utils.getRealPixel(50));
					params1.addRule(RelativeLayout.CENTER_IN_PARENT);
					mBtnRotatePic = new ImageButton(getContext());
					mBtnRotatePic.setButtonImage(R.drawable.lomo_polygon_template_menu_rotate, R.drawable.lomo_polygon_template_menu_rotate_over);
					c.addView(mBtnRotatePic, params1);
					mBtnRotatePic.setOnClickListener(mOnClickListener);
				}
			}
			{
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(Utils.getRealPixel(54), Utils.getRealPixel(50));
				RelativeLayout c = new RelativeLayout(getContext());
				bar.addView(c, lparams);
				{
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Utils.getRealPixel(50), Utils.getRealPixel(50));
					params1.addRule(RelativeLayout.CENTER_IN_PARENT);
					mBtnChange = new ImageButton(getContext());
					// This is only the initial image; setChangeModeButtonImage can replace both
					// states later.
					mBtnChange.setButtonImage(R.drawable.lomo_polygon_template_menu_1_1, R.drawable.lomo_polygon_template_menu_1_1_over);
					c.addView(mBtnChange, params1);
					mBtnChange.setOnClickListener(mOnClickListener);
				}
			}
			/** bg设置模式,放大与缩小 **/
			{
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(Utils.getRealPixel(54), Utils.getRealPixel(50));
				RelativeLayout c = new RelativeLayout(getContext());
				bar.addView(c, lparams);
				{
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Utils.getRealPixel(50), Utils.getRealPixel(50));
					params1.addRule(RelativeLayout.CENTER_IN_PARENT);
					mBtnZoomIn = new ImageButton(getContext());
					mBtnZoomIn.setButtonImage(R.drawable.lomo_polygon_template_menu_zoomin, R.drawable.lomo_polygon_template_menu_zoomin_over);
					c.addView(mBtnZoomIn, params1);
					mBtnZoomIn.setOnClickListener(mOnClickListener);
				}
			}
			{
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(Utils.getRealPixel(54), Utils.getRealPixel(50));
				RelativeLayout c = new RelativeLayout(getContext());
				bar.addView(c, lparams);
				{
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Utils.getRealPixel(50), Utils.getRealPixel(50));
					params1.addRule(RelativeLayout.CENTER_IN_PARENT);
					mBtnZoomOut = new ImageButton(getContext());
					mBtnZoomOut.setButtonImage(R.drawable.lomo_polygon_template_menu_zoomout, R.drawable.lomo_polygon_template_menu_zoomout_over);
					c.addView(mBtnZoomOut, params1);
					mBtnZoomOut.setOnClickListener(mOnClickListener);
				}
			}
		}
		{//背景亮度调整seekBar
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel(50));
			params.topMargin = Utils.getRealPixel(6);
			params.bottomMargin = Utils.getRealPixel(10);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.BELOW,ID_TOOL);
			seekBar = new LinearLayout(getContext());
			seekBar.setOrientation(LinearLayout.HORIZONTAL);
			seekBar.setGravity(Gravity.CENTER_VERTICAL);
			seekBar.setId(ID_SEEK);
			// Starts hidden, so the bar first shows only the button row until showSeekBar(true) is
			// called.
			seekBar.setVisibility(View.GONE);
			mToolBar.addView(seekBar, params);
			{
				// 左侧图片
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lparams.leftMargin = Utils.getRealPixel(13);
				lparams.weight = 0;

				ImageView imgs = new ImageView(context);
				imgs.setImageResource(R.drawable.lomo_seek_icon_small);
				imgs.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				seekBar.addView(imgs, lparams);
			}
			{
				// 中部滚动条
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel(50));
				// Weight 1 lets the slider take all the width left between the two fixed-size
				// icons.
				lparams.weight = 1;
				lparams.leftMargin = Utils.getRealPixel(10);
				lparams.rightMargin = Utils.getRealPixel(10);
				mSeekBar = new SeekBar(context);
				Drawable d = context.getResources().getDrawable( R.drawable.print_seekbar_style);
				mSeekBar.setProgressDrawable(d);
				Drawable  d2 = context.getResources().getDrawable(R.drawable.print_seek_thumb);
				mSeekBar.setThumb(d2);
				mSeekBar.setThumbOffset(12);
				// Progress runs from 0 to 100 and is passed to the callback unchanged.
				mSeekBar.setMax(100);
				mSeekBar.setPadding(1, 0, 1, 0);
				seekBar.addView(mSeekBar, lparams);
				mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
			}
			{
				// 右侧图片  
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lparams.weight = 0;
				lparams.rightMargin = Utils.getRealPixel(13);

				ImageView imgs = new ImageView(context);
				imgs.setImageResource(R.drawable.lomo_seek_icon_big);
				imgs.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				seekBar.addView(imgs, lparams);
			}
		}
	}
	OnClickListener mOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Dispatches by identity, with one button mapped to one callback method. A click on
			// any other view is ignored.
			if(mToolBarCallback != null)
			{
				if(v == mBtnReplacePic)
				{
					mToolBarCallback.onClickReplace();
				}
				else if(v == mBtnRotatePic)
				{
					mToolBarCallback.OnClickRotate();
				}
				else if(v == mBtnLight)
				{
					mToolBarCallback.OnClickLight();
				}
				else if(v == mBtnChange)
				{
					mToolBarCallback.OnClickChange();//外面调用的时候作判断：外观还是内容
				}
				else if(v == mBtnZoomIn)
				{
					mToolBarCallback.OnClickZoomIn();
				}
				else if(v == mBtnZoomOut)
				{
					mToolBarCallback.OnClickZoomOut();
				}
			}
		}
	};
	/**
	 * Events reach the owner only after this call. Passing null turns them off again.
	 */
	public void InitData(ToolBarCallback callback)
	{
		mToolBarCallback = callback;
	}
	/**
	 * When the value differs, this also fires onProgressChanged and so OnSeekBarChanged, because
	 * the listener does not check fromUser.
	 */
	public void setProgress(int progress)
	{
		mSeekBar.setProgress(progress);
	}
	/**
	 * Applies the resource to the inner bar instead of to this view, so the outer view's own
	 * background is never set through this method.
	 */
	@Override
	public void setBackgroundResource(int resourceId)
	{
		mToolBar.setBackgroundResource(resourceId);
	}
	/**
	 * Shown: menu2 background and no bottom padding. Hidden: menu1 background and 54 pixels of
	 * bottom padding on the container. initialize sets no padding, so the 54 pixels appear only
	 * after the first showSeekBar(false).
	 */
	public void showSeekBar(boolean isShow)
	{
		if(isShow)
		{
			mToolBar.setBackgroundResource(R.drawable.lomo_polygon_bg_template_menu2);
			mPuzzlesContainer.setPadding(0, 0, 0, 0);
			seekBar.setVisibility(View.VISIBLE);
		}
		else
		{
			mToolBar.setBackgroundResource(R.drawable.lomo_polygon_bg_template_menu1);
			mPuzzlesContainer.setPadding(0, 0, 0, Utils.getRealPixel(54));
			seekBar.setVisibility(View.GONE);
		}
	}
	public interface ToolBarCallback
	{
		public void OnSeekBarChanged(int progress);
		public void OnSeekBarStop(int progress);
		public void onClickReplace();//替换图片-来自相册
		public void OnClickRotate();//旋转图片
		public void OnClickLight();//亮度调节
		public void OnClickChange();//控制是从外观还是从内容调节
		public void OnClickZoomIn();
		public void OnClickZoomOut();
	}

	/**
	 * onStopTrackingTouch reports the final value once per drag. onProgressChanged reports every
	 * change, including ones made through setProgress.
	 */
	SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener()
	{
		//拖动结束时通知回调
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			PLog.out("value:" + seekBar.getProgress());
			int progress = seekBar.getProgress();
			if(mToolBarCallback != null)
			{
				mToolBarCallback.OnSeekBarStop(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		//进度变化时通知回调
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			if(mToolBarCallback != null)
			{
				mToolBarCallback.OnSeekBarChanged(progress);
			}
		}
	};

	/**
	 * Replaces both the normal and the pressed image of the change button.
	 */
	public void setChangeModeButtonImage(int normalId, int pressId) {
		mBtnChange.setButtonImage(normalId, pressId);
	}
}
