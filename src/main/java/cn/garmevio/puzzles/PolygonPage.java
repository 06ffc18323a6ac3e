/*
 * Arranges two or more pictures into a polygon collage template and lets the user change the
 * template, replace, rotate or zoom single cells, and save the result. SetImages is the entry
 * point: on the parent's first polygon visit it shows an inline template chooser, and only after a
 * pick does it call initialize and then loadImages; otherwise it does both at once. The chosen
 * template id and the simple/regular flag are written to the "polygon" SharedPreferences by every
 * selection path and read back by loadImages, so the last choice survives reloads. Slow work runs
 * on plain threads and posts back to the main looper, where the shared progress dialog is shown
 * and dismissed.
 */
package cn.garmevio.puzzles;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.PhotoPicker.ImageStore;
import cn.garmevio.PhotoPicker.PhotoPickerPage;
import cn.garmevio.statistics.TongJi2;

import java.util.ArrayList;

import my.zaldeZo.Configure;
import my.zaldeZo.ImageButton;
import my.zaldeZo.PLog;
import my.zaldeZo.PageStack;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.RotationImg2;
import my.zaldeZo.Utils;

import tian.utils.WaitAnimDialog;

/**
 * BasePage subclass whose SetImages, SaveImage and ClearAll overrides are the only ways in from
 * the hosting PuzzlesPage, which must be this view's grandparent because several methods cast
 * getParent().getParent() to it.
 */
public class PolygonPage extends BasePage{

	public PolygonPage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public PolygonPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PolygonPage(Context context)
	{
		super(context);
	}

	/**
	 * Created in initialize, so loadImages, the click handlers and SaveImage all depend on
	 * initialize having run; ClearAll checks it for null because the first-visit chooser path can
	 * end before it exists.
	 */
	private PolygonPuzzlesFrame mPolygonView;
	
	/**
	 * Index of the cell whose floating toolbar is showing; set to -1 when the toolbar is hidden,
	 * and compared with each new tap to decide between moving and hiding the toolbar.
	 */
	private int mLastSelected;
	
	/**
	 * 模板展开的按钮
	 */
	private ImageButton mBtnChangeTemplate;
	private ImageButton mBtnChangePicture;
	
	private RelativeLayout mToolBar;
	
	private ImageButton mBtnReplacePic;
	private ImageButton mBtnRotatePic;
	private ImageButton mBtnZoomIn;
	private ImageButton mBtnZoomOut;
	
	/**
	 * Receives the rendered bitmap in SaveImage; stored by SetImages.
	 */
	private Callback mSaveCb;

	private PolygonTemplate mTemplate;
	/**
	 * Number of pictures, used to pick which template list to load or randomise; overwritten from
	 * the image count in SetImages and loadImages.
	 */
	private int mPicNumber = 2;
	/**
	 * Selects the simple template list instead of the regular one; restored from and written back
	 * to the "polygon" preferences.
	 */
	private boolean mIsSimple = false;
	/**
	 * Current pictures in cell order; the replace listener swaps single entries in place and
	 * passes the array on to the parent page.
	 */
	private RotationImg2[] mImgs = null;
	/**
	 * One dialog shared by every slow path; each path dismisses and nulls any previous one before
	 * showing its own, so at most one is referenced at a time.
	 */
	private WaitAnimDialog mProgressDialog = null;
	
	private ImageButton mBtnRandom;
	
	/**
	 * Dispatches by comparing the clicked view against each stored button reference.
	 */
	private OnClickListener mOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == mBtnRotatePic)
			{
				// getSelected returns -1 when no cell is selected, in which case rotate and zoom
				// do nothing.
				int index = mPolygonView.getSelected();
				if(index != -1)
				{
					mPolygonView.rotateImage(index);
				}
			}
			else if(v == mBtnReplacePic)
			{
				replaceImage();
			}
			else if(v == mBtnZoomIn)
			{
				int index = mPolygonView.getSelected();
				if(index != -1)
				{
					mPolygonView.zoomIn(index);
				}
			}
			else if(v == mBtnZoomOut)
			{
				int index = mPolygonView.getSelected();
				if(index != -1)
				{
					mPolygonView.zoomOut(index);
				}
			}
			else if(v == mBtnChangeTemplate)
			{
				// Popup chooser preselected with the current template and filled with the simple
				// or regular list for the current picture count; its pick goes to
				// mTemplateSelectListener.
				PolygonTemplateSelectPage page = new PolygonTemplateSelectPage(getContext());
				page.setSelected(mTemplate, true);
				if(mIsSimple)
				{
					page.loadSimpleTemplates(mPicNumber, mPolygonView.getImages());
				}
				else
				{
					page.loadTemplates(mPicNumber, mPolygonView.getImages());
				}
				// The background bitmap repeats only horizontally, because only setTileModeX is
				// set.
				Bitmap bk = BitmapFactory.decodeResource(getResources(), R.drawable.frameupdate_bk);
				BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), bk);
	            bmpDraw.setTileModeX(Shader.TileMode.REPEAT);
				page.setBackgroundDrawable(bmpDraw);
				page.setOnTemplateSelectListener(mTemplateSelectListener);
				PocoCamera.main.popupPage(page);
			}
			else if(v == mBtnChangePicture)
			{
				// Non-cancelable dialog that stays up until the gallery scan below finishes and
				// the picker is posted.
				mProgressDialog = new WaitAnimDialog((Activity)getContext());
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				new Thread(new Runnable() {

					@Override
					public void run()
					{
						// All current picture paths are joined into one string, and any gallery
						// entry whose path occurs in it counts as already chosen; e.g. "/d/1.jpg"
						// and "/d/2.jpg" give "/d/1.jpg/d/2.jpg", which contains both entries.
						String imgs = "";
						if(mImgs != null)
						{
							for(int i = 0; i < mImgs.length; i++)
							{
								imgs += mImgs[i].m_pic;
							}
						}
						ArrayList<ImageStore.ImageInfo> mSelImgs = new ArrayList<ImageStore.ImageInfo>();
						// The full gallery scan runs on this worker thread; only the matching
						// entries are carried back to the main thread.
						ArrayList<ImageStore.ImageInfo> allImages = ImageStore.getImages(getContext());
						if(allImages != null)
						{
							ImageStore.ImageInfo[] images = allImages.toArray(new ImageStore.ImageInfo[allImages.size()]);
							for(int i = 0; i < images.length; i++)
							{
								ImageStore.ImageInfo img = images[i];
								if(imgs.contains(img.image))
								{
									mSelImgs.add(img);
								}
							}
						}
						final ImageStore.ImageInfo[] selImgs = mSelImgs.toArray(new ImageStore.ImageInfo[mSelImgs.size()]);
						// Views and the dialog are touched only from the main looper, so the
						// picker is built in a posted runnable.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {

							@Override
							public void run()
							{
								if(mProgressDialog != null)
								{
									mProgressDialog.dismiss();
									mProgressDialog = null;
								}
								PhotoPickerPage page = new PhotoPickerPage(getContext());
								// Multi-pick picker limited to 2 to 8 pictures and preselected
								// with the current ones; its result arrives in mOnPuzzlesSelected.
								page.setMode(2);
								page.setChooseMaxNumber(8);
								page.setChooseMinNumber(2);
								page.setOnChooseListener(mOnPuzzlesSelected);
								page.setSelImgs(selImgs);
								PocoCamera.main.popupPage(page);
								
								// Kept so mOnPuzzlesSelected can read the picker's final selection
								// after it closes.
								mPhotoPicker = page;
							}});
					}}).start();
			}
			else if(v == mBtnRandom)
			{
				// mLoading blocks repeated random taps while a template load is running;
				// randomTemplate sets it and the frame's onFinish clears it.
				if(!mLoading)
				{
					randomTemplate(mIsSimple);
				}
			}
		}
	};
	/**随机排列的标记*/
	private boolean mLoading = false;
	/**
	 * Index chosen last time, used so two random taps in a row do not land on the same template.
	 */
	private int mLastRandomIndex = -1;
	/**
	 * Builds the candidate list (simple templates as given, regular ones filtered to non-null
	 * entries whose isAvailable is true), picks one, applies it and persists it; does nothing when
	 * no candidate exists.
	 */
	private void randomTemplate(boolean simple)
	{
		ArrayList<PolygonTemplate> templates = null;
		if(simple)
		{
			templates = PolygonTemplateResource.getSimpleTemplates(mPicNumber);
		}
		else
		{
			templates = PolygonTemplateResource.getTemplates(mPicNumber);
			ArrayList<PolygonTemplate> tps = new ArrayList<PolygonTemplate>();
			if(templates != null)
			{
				int size = templates.size();
				for(int i = 0; i < size; i++)
				{
					PolygonTemplate template = templates.get(i);
					if(template != null)
					{
						if(template.isAvailable())
						{
							tps.add(template);
						}
					}
				}
				templates = tps;
			}
		}
		if(templates != null && templates.size() > 0)
		{
			// A number 0..99 reduced modulo the list size; e.g. with 5 templates and Math.random()
			// 0.734, 73 % 5 = 3, and if 3 was picked last time it becomes (3 + 1) % 5 = 4. With a
			// single template the step wraps back to 0.
			int random = (int)(Math.random() * 100);
			random %= templates.size();
			if(random == mLastRandomIndex)
			{
				random = (random + 1) % templates.size();
			}
			mLastRandomIndex = random;
			mTemplate = templates.get(random);
			// Set before setTemplate so the random button stays blocked until the frame reports
			// onFinish.
			mLoading = true;
			mPolygonView.setTemplate(mTemplate, true);
			// Same keys the selection listeners write, so loadImages restores a random pick too.
			SharedPreferences sp = getContext().getSharedPreferences("polygon", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("polygon_is_simple", mIsSimple);
			editor.putInt("polygon_template_id", mTemplate.id);
			editor.commit();
		}
	}
	
	/**
	 * Builds the view tree: a bottom row holding the random, template and change-pictures buttons,
	 * the polygon frame above it, and the floating cell toolbar added last so it draws over the
	 * frame.
	 */
	protected void initialize()
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout container = new RelativeLayout(getContext());
		addView(container, params);
		
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rparams.bottomMargin = Utils.getRealPixel(20);
		rparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout btnHolder = new LinearLayout(getContext());
		btnHolder.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(btnHolder, rparams);
		// Id 1 is what the frame's ABOVE rule points at; that rule resolves against the
		// container's direct children, so only this row matches.
		btnHolder.setId(1);
		
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mBtnRandom = new ImageButton(getContext());
		mBtnRandom.setButtonImage(R.drawable.polygon_randombtn_out, R.drawable.polygon_randombtn_over);
		mBtnRandom.setOnClickListener(mOnClickListener);
		btnHolder.addView(mBtnRandom, lparams);
		
		
		
		// The template and change-pictures buttons sit 28 scaled pixels to the right of their left
		// neighbour.
		LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams1.leftMargin = Utils.getRealPixel(28);
		mBtnChangeTemplate = new ImageButton(getContext());
		mBtnChangeTemplate.setButtonImage(R.drawable.polygon_choosebtn_normal, R.drawable.polygon_choosebtn_press);
		mBtnChangeTemplate.setOnClickListener(mOnClickListener);
		btnHolder.addView(mBtnChangeTemplate, lparams1);
		mBtnChangeTemplate.setId(1);
		
		LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams2.leftMargin = Utils.getRealPixel(28);
		mBtnChangePicture = new ImageButton(getContext());
		mBtnChangePicture.setButtonImage(R.drawable.polygon_deletebtn_normal, R.drawable.polygon_deletebtn_press);
		mBtnChangePicture.setOnClickListener(mOnClickListener);
		btnHolder.addView(mBtnChangePicture, lparams2);
		
		
		RelativeLayout.LayoutParams rparams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rparams1.addRule(RelativeLayout.ABOVE, 1);
		rparams1.topMargin = Utils.getRealPixel(30);
		rparams1.bottomMargin = Utils.getRealPixel(20);
		mPolygonView = new PolygonPuzzlesFrame(getContext());
		container.addView(mPolygonView, rparams1);
		mPolygonView.setOutputSize(Configure.getConfigInfo().nPhotoSize);
		// Tap handling: -1 hides the toolbar, a different cell moves it under that cell, and a
		// second tap on the same cell hides it and clears the frame's selection.
		mPolygonView.setOnItemClickListener(new PolygonPuzzlesView.OnItemClickListener() {

			@Override
			public void onClick(int index)
			{
				if(index == -1)
				{
					mToolBar.setVisibility(View.GONE);
					mLastSelected = -1;
				}
				else if(index != mLastSelected)
				{
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mToolBar.getLayoutParams();
					Rect rect = mPolygonView.getBound(index);
					if(rect != null)
					{
						mToolBar.setVisibility(View.VISIBLE);
						// Centres a 234-scaled-pixel span under the cell and places its top at 90%
						// of the cell height; e.g. frame left 0, cell left 100 and width 400, span
						// 234 gives 100 + (400 - 234) / 2 = 183.
						params.leftMargin = mPolygonView.getLeft() + rect.left + (rect.width() - Utils.getRealPixel(234)) / 2;
						params.topMargin = mPolygonView.getTop() + rect.top + (int)(rect.height() * 0.9);
						// Clamps the left edge so the span stays within the frame's horizontal
						// extent.
						if(params.leftMargin < mPolygonView.getLeft())
						{
							params.leftMargin = mPolygonView.getLeft();
						}
						if(params.leftMargin > mPolygonView.getLeft() + mPolygonView.getWidth() - Utils.getRealPixel(234))
						{
							params.leftMargin = mPolygonView.getLeft() + mPolygonView.getWidth() - Utils.getRealPixel(234);
						}
						mToolBar.setLayoutParams(params);
					}
					// Recorded even when getBound returns null, so a later tap on the same cell
					// takes the hide branch.
					mLastSelected = index;
				}
				else
				{
					mToolBar.setVisibility(View.GONE);
					mLastSelected = -1;
					mPolygonView.setSelected(-1);
				}
			}
		});
		
		// Toolbar sized in 720p-scaled units and hidden until a cell is tapped; made clickable so
		// taps on its background are consumed by it.
		RelativeLayout.LayoutParams rparams2 = new RelativeLayout.LayoutParams(Utils.getRealPixel_720P(339), Utils.getRealPixel_720P(104));
		mToolBar = new RelativeLayout(getContext());
		mToolBar.setBackgroundResource(R.drawable.polygon_bg_template_menu);
		container.addView(mToolBar, rparams2);
		mToolBar.setVisibility(View.GONE);
		mToolBar.setClickable(true);
		RelativeLayout.LayoutParams rparams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rparams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout bar = new LinearLayout(getContext());
		bar.setOrientation(LinearLayout.HORIZONTAL);
		mToolBar.addView(bar, rparams3);
		// Each toolbar button sits in a holder of the same size, with the holder margins spacing
		// the buttons inside the centred bar.
		RelativeLayout.LayoutParams rparams4 = new RelativeLayout.LayoutParams(Utils.getRealPixel_720P(75), Utils.getRealPixel_720P(104));
		rparams4.leftMargin = Utils.getRealPixel_720P(20);
		RelativeLayout replaceHolder = new RelativeLayout(getContext());
		bar.addView(replaceHolder, rparams4);
		
		RelativeLayout.LayoutParams rparams5 = new RelativeLayout.LayoutParams(Utils.getRealPixel_720P(75), Utils.getRealPixel_720P(104));
		mBtnReplacePic = new ImageButton(getContext());
		mBtnReplacePic.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mBtnReplacePic.setButtonImage(BitmapFactory.decodeResource(getResources(), R.drawable.polygon_template_menu_replace), BitmapFactory.decodeResource(getResources(), R.drawable.polygon_template_menu_replace_over));
		replaceHolder.addView(mBtnReplacePic, rparams5);
		mBtnReplacePic.setOnClickListener(mOnClickListener);
		
		RelativeLayout.LayoutParams rparams6 = new RelativeLayout.LayoutParams(Utils.getRealPixel_720P(75), Utils.getRealPixel_720P(104));
		rparams6.leftMargin = Utils.getRealPixel_720P(10);
		RelativeLayout rotateHolder = new RelativeLayout(getContext());
		bar.addView(rotateHolder, rparams6);
		RelativeLayout.LayoutParams rparams7 = new RelativeLayout.LayoutParams(Utils.getRealPixel_720P(75), Utils.getRealPixel_720P(104));
		mBtnRotatePic = new ImageButton(getContext());
		mBtnRotatePic.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mBtnRotatePic.setButtonImage(BitmapFactory.decodeResource(getResources(), R.drawable.polygon_template_menu_rotate), BitmapFactory.decodeResource(getResources(), R.drawable.polygon_template_menu_rotate_over));
		rotateHolder.addView(mBtnRotatePic, rparams7);
		mBtnRotatePic.setOnClickListener(mOnClickListener);
		
		RelativeLayout.LayoutParams rparams8 = new RelativeLayout.LayoutParams(Utils.getRealPixel_720P(75), Utils.getRealPixel_720P(104));
		rparams8.leftMargin = Utils.getRealPixel_720P(20);
		RelativeLayout zoomInHolder = new RelativeLayout(getContext());
		bar.addView(zoomInHolder, rparams8);
		RelativeLayout.LayoutParams rparams9 = new RelativeLayout.LayoutParams(Utils.getRealPixel_720P(75), Utils.getRealPixel_720P(104));
		mBtnZoomIn = new ImageButton(getContext());
		mBtnZoomIn.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mBtnZoomIn.setButtonImage(BitmapFactory.decodeResource(getResources(), R.drawable.polygon_template_menu_zoomin), BitmapFactory.decodeResource(getResources(), R.drawable.polygon_template_menu_zoomin_over));
		zoomInHolder.addView(mBtnZoomIn, rparams9);
		mBtnZoomIn.setOnClickListener(mOnClickListener);
		
		RelativeLayout.LayoutParams rparams10 = new RelativeLayout.LayoutParams(Utils.getRealPixel_720P(75), Utils.getRealPixel_720P(104));
		rparams10.leftMargin = Utils.getRealPixel_720P(20);
		RelativeLayout zoomOutHolder = new RelativeLayout(getContext());
		bar.addView(zoomOutHolder, rparams10);
		RelativeLayout.LayoutParams rparams11 = new RelativeLayout.LayoutParams(Utils.getRealPixel_720P(75), Utils.getRealPixel_720P(104));
		mBtnZoomOut = new ImageButton(getContext());
		mBtnZoomOut.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mBtnZoomOut.setButtonImage(BitmapFactory.decodeResource(getResources(), R.drawable.polygon_template_menu_zoomout), BitmapFactory.decodeResource(getResources(), R.drawable.polygon_template_menu_zoomout_over));
		zoomOutHolder.addView(mBtnZoomOut, rparams11);
		mBtnZoomOut.setOnClickListener(mOnClickListener);
	}

	/**
	 * Accepts only arrays of two or more pictures; otherwise it returns false and leaves all state
	 * unchanged. On the first polygon visit it hides the parent's cancel and save buttons until a
	 * template is chosen, and defers building the layout to the chooser's listener.
	 */
	@Override
	public boolean SetImages(RotationImg2[] infos, Callback cb)
	{
		boolean result = false;
		if(infos != null && infos.length >= 2)
		{
			mSaveCb = cb;
			mImgs = infos;
			mPicNumber = infos.length;
			PuzzlesPage page = (PuzzlesPage)getParent().getParent();
			if(page.m_isFirstPolygon)
			{
				chooseTemplate();
				page.SetCancelBtnVisibility(View.GONE);
				page.SetSaveBtnVisibility(View.GONE);
				page.SetButtomBarStyle(false);
			}
			else
			{
				initialize();
				loadImages(mImgs);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Records a statistics count for regular templates with id above 10000, shows a saving dialog,
	 * renders the collage on a worker thread and hands the bitmap to mSaveCb on the main thread;
	 * it returns true at once, before rendering ends.
	 */
	@Override
	public boolean SaveImage(int size)
	{
		if (mTemplate != null && mTemplate.id > 10000 && mIsSimple == false)
		{
			PLog.out("id:" + mTemplate.id);
			TongJi2.AddCountById(Integer.toString(mTemplate.id));
		}

		//等待对话框
		final int outSize = size;
		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = new WaitAnimDialog((Activity)getContext());
		mProgressDialog.setCancelable(false);
		mProgressDialog.SetText("保存中");
		mProgressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run()
			{
				if(mSaveCb != null)
				{
					// Rendering at the requested output size runs off the main thread; only the
					// callback and dialog dismissal are posted back.
					final Bitmap bmp = mPolygonView.createBitmap(outSize, true);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run()
						{
							mSaveCb.OnSave(bmp);
							if(mProgressDialog != null)
							{
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
						}
					});
				}
			}
		}).start();

		return true;
	}

	/**
	 * Detaches and closes the inline chooser if it is showing, then clears the frame; always
	 * returns true.
	 */
	@Override
	public boolean ClearAll()
	{
		if(mTempatePage != null)
		{
			removeView(mTempatePage);
			mTempatePage.onClose();
			mTempatePage.setOnTemplateSelectListener(null);
			mTempatePage = null;
		}
		if(mPolygonView != null)
		{
			mPolygonView.clear();
		}
		return true;
	}
	
	/**
	 * Handles picks from the popup chooser: persists the choice, applies it to the frame and
	 * closes every popup. A null template skips the preference write but is still assigned and
	 * passed to the frame.
	 */
	private PolygonTemplateSelectPage.OnTemplateSelectListener mTemplateSelectListener = new PolygonTemplateSelectPage.OnTemplateSelectListener(){

		@Override
		public void onSelected(PolygonTemplate template, boolean isSimple)
		{
			mIsSimple = isSimple;
			if(template != null)
			{
				SharedPreferences sp = getContext().getSharedPreferences("polygon", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				PLog.out("template id = " + template.id);
				editor.putBoolean("polygon_is_simple", mIsSimple);
				editor.putInt("polygon_template_id", template.id);
				editor.commit();
			}
			mTemplate = template;
			mPolygonView.setTemplate(mTemplate, true);
			PocoCamera.main.closeAllPopupPage();
		}};

	/**
	 * Inline chooser shown on the first polygon visit; non-null only while it is attached to this
	 * view.
	 */
	private PolygonTemplateSelectPage mTempatePage = null;
	
	/**
	 * Adds the full-size inline chooser unless one is already showing; its listener finishes the
	 * first visit.
	 */
	private void chooseTemplate()
	{
		if(mTempatePage == null)
		{
			// The stored flag, which defaults to false, is overruled when more than 6 pictures
			// need the simple templates.
			SharedPreferences sp = getContext().getSharedPreferences("polygon", Context.MODE_PRIVATE);
			if(sp != null)
			{
				mIsSimple = sp.getBoolean("polygon_is_simple", false);
			}
			if(mImgs != null && mImgs.length > 6)
			{
				mIsSimple = true;
			}
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mTempatePage = new PolygonTemplateSelectPage(getContext());
			addView(mTempatePage, params);
			// mTemplate may still be null here on the first visit.
			mTempatePage.setSelected(mTemplate, true);
			if(mIsSimple)
			{
				mTempatePage.loadSimpleTemplates(mPicNumber, mImgs);
			}
			else
			{
				mTempatePage.loadTemplates(mPicNumber, mImgs);
			}
			// On a pick: persist the choice, end the parent's first-visit state and restore its
			// buttons, drop the chooser, and only then build the layout and load pictures, since
			// loadImages needs the frame that initialize creates.
			mTempatePage.setOnTemplateSelectListener(new PolygonTemplateSelectPage.OnTemplateSelectListener() {

				@Override
				public void onSelected(PolygonTemplate template, boolean isSimple)
				{
					mIsSimple = isSimple;
					if(template != null)
					{
						SharedPreferences sp = getContext().getSharedPreferences("polygon", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						PLog.out("template id = " + template.id);
						editor.putBoolean("polygon_is_simple", mIsSimple);
						editor.putInt("polygon_template_id", template.id);
						editor.commit();
					}
					mTemplate = template;
					PuzzlesPage parent = (PuzzlesPage)getParent().getParent();
					if(parent != null)
					{
						parent.m_isFirstPolygon = false;
						parent.SetCancelBtnVisibility(View.VISIBLE);
						parent.SetSaveBtnVisibility(View.VISIBLE);
						parent.SetButtomBarStyle(true);
					}
					removeView(mTempatePage);
					mTempatePage.onClose();
					mTempatePage.setOnTemplateSelectListener(null);
					mTempatePage = null;
					initialize();
					loadImages(mImgs);
				}
			});
		}
	}
	
	/**
	 * Applies the stored template for this picture count, falling back to the first regular
	 * template when the stored id is not found (the id defaults to 0 when nothing is stored), then
	 * hands the pictures to the frame.
	 */
	private void loadImages(RotationImg2[] imgs)
	{
		PLog.out("loadImage");
		mImgs = imgs;
		mPicNumber = imgs.length;
		SharedPreferences sp = getContext().getSharedPreferences("polygon", Context.MODE_PRIVATE);
		if(sp != null)
		{
			int id = sp.getInt("polygon_template_id", 0);
			mIsSimple = sp.getBoolean("polygon_is_simple", false);
			PLog.out("template id = " + id);
			PLog.out("is simple = " + mIsSimple);
			if(!mIsSimple)
			{
				mTemplate = PolygonTemplateResource.getTemplate(imgs.length, id);
			}
			else
			{
				mTemplate = PolygonTemplateResource.getSimpleTemplate(imgs.length, id);
			}
		}
		if(mTemplate == null)
		{
			mTemplate = PolygonTemplateResource.getTemplates(imgs.length).get(0);
		}
		// Passes false as the second argument, whereas the template switches elsewhere in this
		// page pass true.
		mPolygonView.setTemplate(mTemplate, false);
		mPolygonView.setImages(imgs);
		// onStart shows a fresh wait dialog and onFinish dismisses it and clears mLoading, which
		// re-enables the random button.
		mPolygonView.setInitializeListener(new PolygonPuzzlesView.OnInitializeListener() {

			@Override
			public void onStart()
			{
				if(mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				mProgressDialog = new WaitAnimDialog((Activity)getContext());
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}

			@Override
			public void onFinish()
			{
				mLoading = false;
				if(mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}});
	}
	
	private PhotoPickerPage mPhotoPicker;
	/**
	 * Handles the multi-pick result: saves the picker's selection in PageStack under PAGE_PUZZLES,
	 * wraps each path with its JPEG rotation from Utils.getJpgRotation, hands the new array to the
	 * parent page, closes the popups and reloads. A null result is ignored.
	 */
	private PhotoPickerPage.OnChooseImageListener mOnPuzzlesSelected = new PhotoPickerPage.OnChooseImageListener(){

		@Override
		public void onChoose(String[] imgs)
		{
			if(imgs != null)
			{
				if(mPhotoPicker != null)
				{
					ImageStore.ImageInfo[] selImgs = mPhotoPicker.getSelImgs();
					Object[] objs = {selImgs};
					PageStack.setStackInfo(PocoCamera.PAGE_PUZZLES, objs);
					mPhotoPicker = null;
				}
				RotationImg2[] rimgs = new RotationImg2[imgs.length];
				for(int i = 0; i < rimgs.length; i++)
				{
					rimgs[i] = new RotationImg2();
					rimgs[i].m_pic = imgs[i];
					rimgs[i].m_degree = Utils.getJpgRotation(imgs[i]);
				}
				PuzzlesPage page = (PuzzlesPage)getParent().getParent();
				page.SetImgInfos(rimgs);
				PocoCamera.main.closeAllPopupPage();
				
				loadImages(rimgs);
			}
		}};

	/**
	 * Opens a picker in mode 0 whose result replaces the selected cell through mChooseListener; it
	 * opens even when no cell is selected.
	 */
	public void replaceImage()
	{
		PhotoPickerPage page = new PhotoPickerPage(getContext());
		page.setOnChooseListener(mChooseListener);
		page.setMode(0);
		PocoCamera.main.popupPage(page);
	}
	
	/**
	 * Uses only the first returned path: finds its gallery entry, writes it into the PageStack
	 * selection at the selected index, swaps the cell's picture in the frame, then updates mImgs
	 * and passes it to the parent page.
	 */
	private PhotoPickerPage.OnChooseImageListener mChooseListener = new PhotoPickerPage.OnChooseImageListener() {

		@Override
		public void onChoose(String[] imgs)
		{
			if(imgs != null && imgs.length > 0)
			{
				if(imgs != null && imgs.length > 0)
				{
					ImageStore.ImageInfo imgInfo = null;
					ArrayList<ImageStore.ImageInfo> allImages = ImageStore.getImages(getContext());
					if(allImages != null)
					{
						ImageStore.ImageInfo[] images = allImages.toArray(new ImageStore.ImageInfo[allImages.size()]);
						for(int i = 0; i < images.length; i++)
						{
							ImageStore.ImageInfo img = images[i];
							// Matches by reference or by equals; gallery entries with a null path
							// never match a non-null choice.
							if(img.image == imgs[0] || (img.image != null && img.image.equals(imgs[0])))
							{
								imgInfo = img;
								break;
							}
						}
					}
					// Captured before replaceImage so the same index is used to update mImgs
					// afterwards.
					int sel = mPolygonView.getSelected();
					if(imgInfo != null)
					{
						Object[] info = PageStack.getStackInfo(PocoCamera.PAGE_PUZZLES);
						if(info != null && info.length > 0)
						{
							if(info[0] != null)
							{
								ImageStore.ImageInfo[] selImgs = (ImageStore.ImageInfo[])info[0];
								int index = mPolygonView.getSelected(); 
								// The stored selection is only patched when the selected index
								// fits it; with -1 or an index past its end it stays unchanged.
								if(selImgs != null && index >= 0 && index < selImgs.length)
								{
									selImgs[index] = imgInfo;
								}
							}
						}
					}
					RotationImg2 img = new RotationImg2();
					img.m_pic = imgs[0];
					img.m_degree = Utils.getJpgRotation(imgs[0]);
					mPolygonView.replaceImage(mPolygonView.getSelected(), img);;
					if(mImgs != null)
					{
						// With sel -1 mImgs is left as is, but the parent still receives the
						// array.
						if(sel >= 0 && sel < mImgs.length)
						{
							mImgs[sel] = img;
						}
						PuzzlesPage page = (PuzzlesPage)getParent().getParent();
						page.SetImgInfos(mImgs);
					}
				}
				PocoCamera.main.closeAllPopupPage();
			}
		}};
}
