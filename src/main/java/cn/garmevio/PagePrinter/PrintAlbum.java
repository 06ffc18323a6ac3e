/*
 * Builds an Android page for laying out a printed photo album: one cover slot followed by left and
 * right page slots, each shown as a thumbnail in a horizontal strip and edited one at a time in a
 * single shared GrilView canvas with frame choice, a brightness slider, rotate and zoom. Each
 * slot's state (path, frame id, layout type, slider value, thumbnail and a cloned ShapeEx of the
 * canvas image) lives in an ImageShow entry of img_array. OnImg swaps that state into the one
 * canvas, so savemItem must snapshot the current slot before another is shown. Photos arrive
 * through setPhotos, setItems or the photo picker, and thumbnails decode on worker threads that
 * post back to the main looper. Submitting fills empty slots with existing photos, renders every
 * slot plus a cover sheet to JPEG, zips copies under a server-issued serial and opens an order web
 * page, while onBack chooses between closing the frame box, asking about the unsubmitted draft, or
 * saving it as a draft.
 */
package cn.garmevio.PagePrinter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.PhotoPicker.PhotoPickerPage;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.image.filter;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.imagecore.ProcessorV2;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.MakeBmpV2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.ImageButton;
import my.zaldeZo.PLog;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class PrintAlbum extends RelativeLayout implements IPage
{
	/**
	 * Folder inside assets that holds the mPulzzeBgPath background; pieceImage copies it to
	 * external storage once, before OnsaveCoverThumb reads it.
	 */
	protected static final String RES_ASSET_FOLDE = "pococas";//放在assets目录下文件夹
	/**
	 * These request codes are also stored in ChooseCode so the picker listener knows whether to
	 * merge a whole selection (ADD_CODE) or swap the photo of the current slot only
	 * (ADD_SINGER_CODE).
	 */
	protected static final int ADD_CODE = 10;//加载图片，跳转到照片添加页的code
	protected static final int ADD_SINGER_CODE = 13;//替换图片
	/**
	 * The three limits are handed with the slider value to filter.printAdjust, both for the
	 * on-screen preview and for the rendered output in MakeOutputImg.
	 */
	private static final int MAX_BRI = 40;//图片的最大亮度
	private static final int MAX_CONT = 30;//图片的最大对比度
	private static final int MAX_OPA = 179;//图片的最大透明度
	
	private final static int ID_TOPBAR_LAY = 1;//ID
	private final static int ID_ORDER_BTN = 2;//ID
	private final static int ID_VIEW_LAY = 3;//ID

	/**
	 * Static, so it is shared by every instance; setNumeber resets it to 0 and OnImg updates it
	 * when another slot is selected.
	 */
	private static int currentIndex;//当前显示的索引
	/**
	 * Set by OnSave and OnSaveCover just before rendering, so MakeOutputImg knows whose slider
	 * value to apply; while it is -1 the output callback applies no adjustment.
	 */
	private static int curIndex = -1;
	/**
	 * Set by every edit, pick or delete; when true, onBack shows the leave-or-keep-draft dialog
	 * instead of leaving, and it is cleared when upload starts or the dialog is answered.
	 */
	private static boolean s_loseInquire = false;
	/**
	 * Static value replaced by setGoodsId and sent as the goods id query parameter when the order
	 * page is opened.
	 */
	private static String GOODS_ID = "2"; // 商品ID
	/**
	 * Same file name is used inside the assets folder and in the printer directory on external
	 * storage.
	 */
	private static String mPulzzeBgPath = "pictureprint_bg4.temp";
	
	private ImageShow mImageShow;
	private AlbumFrameView mAlbumFrameBox;
	private ToolBarView mToolBarView;
	private int m_scaleW;
	private int m_scaleH;
	private int m_ThumbW;
	private int m_ThumbH;
	private RelativeLayout reMainLay;
	private LinearLayout mainLay;
	private RelativeLayout mTopBar;
	private ImageButton mBackBtn;
	private TextView mTitle;
	private ImageButton mSubOrderBtn;
	private RelativeLayout mImgLay;
	private ImageView mAnimationView;
	private ImageView containViewBg;
	private RelativeLayout.LayoutParams frameParams;
	private FrameLayout frameLay;
	private GrilView m_view;
	private HorizontalScrollView mImgScroll;
	private LinearLayout mImgScrollLay;
	private ProgressDialog mProgressDialog;
	private RelativeLayout rBorder;
	private RelativeLayout rBorder2;
	private ImageView shadowView;
	/**
	 * Side of the square editing canvas, set in setNumeber; the background, selection border,
	 * frame margins and the extra render in OnSave are all sized from it.
	 */
	private int m_frW;
	private int m_frH;
	private String filePath;
	private int mType;

	private int frameId;//相框样式(id)
	private int mQuality;//照片质量
	/**
	 * Also the height of the cover sheet created in pieceCoverImage.
	 */
	private int saveSizeH;//长图保存的高度
	private Bitmap curBit;
	private String messge;
	private String messge2;
	private String mSerial;
	/**
	 * setImgLayout turns this into one cover slot plus pairs of pages, so with the default 20
	 * img_array holds 21 entries.
	 */
	private int imgMaxSize = 20;//允许添加照片的最大数目
	private int thumb_bg_right_out;//右侧缩略图背景(正常状态)
	private int thumb_bg_right_over;//右侧图片隔背景(点击状态)
	private int thumb_bg_left_out;//左侧图片背景(正常状态)
	private int thumb_bg_left_over;//左侧图标背景(点击状态)
	private String zipFile;
	
	/**
	 * Index 0 is the cover (isLeftPage 1); after it, entries alternate left page (2) and right
	 * page (3); thumbnail views are created in the same order.
	 */
	private ArrayList<ImageShow> img_array = new ArrayList<ImageShow>();
	/**
	 * Becomes true in handler1 when the save progress count reaches img_array.size(); it gates
	 * UpLoad and stops onBack from saving a draft afterwards.
	 */
	private boolean upload_state = false; // 是否打包完成
	/**
	 * Filled by pieceImage: the cover thumbnail composite first, then each page render, with the
	 * full cover sheet appended last.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	/**
	 * -1 means the current slot has never used the slider, so the slider stays hidden;
	 * MakeOutputImg also skips a value of 0.
	 */
	private int curSeekValue = 0;
	private ArrayList<String> mAllImage = new ArrayList<String>();
	
	/**
	 * setNumeber picks one of these frame ids at random for the cover; setChangeStyle replaces
	 * mAlbumCoverId when a classify 2 frame is picked for the cover.
	 */
	private int[] mAlbumCovers = new int[]{16, 17, 18, 19, 20, 21}; // 封面
	private int mAlbumCoverId = 16;

	/**
	 * Set when the user deletes the draft, so the second pass through onBack skips saving it
	 * again.
	 */
	boolean mDeleteHistory = false;

	/**
	 * One listener serves the help overlay, back and submit buttons and every thumbnail and delete
	 * icon; it tells them apart by comparing view identity.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Clearing the help flag stops setImgDialog from showing the overlay again and makes
			// later setPhotos calls show a progress dialog.
			if(v == reMainLay){
				if(reMainLay.getVisibility() == View.VISIBLE){
					Configure.clearHelpFlag("printAlbum_intro_2.0.6");
					reMainLay.setVisibility(View.GONE);
				}
			}else if(v == mBackBtn){
				PocoCamera.main.onBackPressed();
			}else if(v == mSubOrderBtn){
				// Snapshot the canvas edits of the shown slot first, because rendering reloads
				// each slot into the same canvas.
				savemItem(currentIndex);
				if(Utils.isNetworkAvailable()){
					int nullCount = getPathInt(0).size();
					messge = "\u5f00\u59cb\u6253\u5305....";
					// Empty slots are filled by cycling the filled ones, minus the first filled
					// index. Example: filled [0,1,2], empty [3,4,5,6] gives has [1,2], and slots
					// 3,4,5,6 copy 1,2,1,2.
					if(nullCount > 0){
						//照片未满时用已有照片循环补足
						ArrayList<Integer> has = getPathInt(1);
						ArrayList<Integer> notHas = getPathInt(0);
						if(has != null && has.size() > 0){
							has.remove(0);
							int hasIndex = 0;
							for(int i = 0; i < notHas.size(); i++){
								if(hasIndex == has.size()){
									hasIndex = 0;
								}
								copyImg(notHas.get(i), has.get(hasIndex));
								// A copied slot that has no thumbnail gets one decoded on a worker
								// thread; otherwise the copied bitmap is shown directly.
								if(img_array.get(notHas.get(i)).getmImg_thumb() == null){
									setImgThumb(notHas.get(i));
								}else{
									img_array.get(notHas.get(i)).getmImageView().setImageBitmap(img_array.get(notHas.get(i)).getmImg_thumb());
								}
								hasIndex++;
							}
							// messge2 becomes the prefix of the progress text that handler1 builds
							// while saving.
							messge2 = "\u7167\u7247\u672a\u6ee1" + imgMaxSize + "\u5f20,\u5c06\u52a0\u5370\u5230" + imgMaxSize + "\u5f20\u3002\n";
							pieceImage();
						}
					}else{
						messge2 = " ";
						pieceImage();
					}
					System.gc();
				}else{
					Utils.msgBox(getContext(), "\u7f51\u7edc\u94fe\u63a5\u4e0d\u53ef\u7528,\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5\uff01");
				}
			}else{
				for(int i = 0; i < img_array.size(); i++){
					if(v == img_array.get(i).getmImageView()){
						savemItem(currentIndex);
						// Tapping an empty slot opens the multi-picker preloaded with every
						// current path, allowing up to imgMaxSize and at least 2 photos.
						if(img_array.get(i).getmPath() == null){
							mAllImage = getAllImage();
							choicePrintImage2(ADD_CODE, imgMaxSize, 2, mAllImage);
						}else if(currentIndex != i && img_array.get(currentIndex).getmPath() != null){
							if(img_array.get(currentIndex).getItem().m_bmp != null){
								img_array.get(currentIndex).getItem().m_bmp.recycle();
								img_array.get(currentIndex).getItem().m_bmp = null;
							}
							OnImg(i);
						}
						System.gc();
					}else if(v == img_array.get(i).getmDel()){
						// has is computed before anything is removed. With exactly two filled
						// slots, confirming clears the first filled slot and leaves the page
						// through the host's back handling.
						final ArrayList<Integer> has = getPathInt(1);
						if(has != null && has.size() == 2){
							new AlertDialog.Builder(getContext())
								.setTitle("\u6e29\u99a8\u63d0\u793a\uff1a")
								.setMessage("\u786e\u5b9a\u5220\u9664\u6700\u540e\u4e00\u5f20? \u786e\u5b9a\u5c06\u8fd4\u56de\u4e0a\u4e00\u9875")
								.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										clearImg(has.get(0));
										PocoCamera.main.onBackPressed();
									}
								}).setNegativeButton("\u53d6\u6d88", null).show();
						}else if(has.size() > 2){
							// With more than two filled slots, the cover's frame id is kept across
							// clearImg and reFullPhoto, so compaction moves a new photo into the
							// cover without losing its design.
							int frameId = -1;
							if(img_array.get(i).getIsLeftPage() == 1){
								frameId = img_array.get(i).getFrameId();
							}
							clearImg(i);
							reFullPhoto();
							if(frameId != -1){
								img_array.get(i).setmType(frameId);
								img_array.get(i).setFrameId(frameId);
							}
							// has still counts the deleted slot, so the last filled index is now
							// has.size()-2. Example: slots 0 to 4 filled and 4 deleted selects
							// slot 3.
							if(i < has.size() - 1){
								OnImg(i);
							}else{
								OnImg(has.size() - 2);
							}
						}
						s_loseInquire = true;
					}
				}
			}
		}
	};

	/**
	 * Tracks progress on every tick but only posts what=1 on release, so handler1 applies the
	 * filter once per drag.
	 */
	SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			PLog.out("value:" + curSeekValue);
			Message msg = new Message();
			msg.what = 1;
			handler1.sendMessage(msg);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			curSeekValue = progress;
		}
	};

	/**
	 * setNumeber must run before initialize, since initialize sizes views from m_frW, m_frH and
	 * the thumbnail sizes and uses mAlbumCoverId for the cover slot.
	 */
	public PrintAlbum(Context context)
	{
		super(context);

		setNumeber(context);
		initialize(context);
	}
	
	public PrintAlbum(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setNumeber(context);
		initialize(context);
	}
	
	public PrintAlbum(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setNumeber(context);
		initialize(context);
	}

	/**
	 * Children added later to a RelativeLayout draw on top, so the frame box and the dimmed help
	 * overlay, added after mainLay, cover the editor.
	 */
	private void initialize(Context context)
	{
		//设置背景颜色
		setBackgroundColor(0xffddd9cf);
		
		//主容器
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainLay = new LinearLayout(context);
		mainLay.setOrientation(LinearLayout.VERTICAL);
		addView(mainLay, lparams);
		
		//////////////////添加资源列表/////////////////
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The 75 px top margin keeps the frame chooser below the top bar.
		rparams.topMargin = Utils.getRealPixel(75);
		
		mAlbumFrameBox = new AlbumFrameView(context, mBox_cb);
		addView(mAlbumFrameBox, rparams);
		mAlbumFrameBox.setVisibility(View.GONE);
		//////////////////////////////////////////

		//遮罩层
		RelativeLayout.LayoutParams rparams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		reMainLay = new RelativeLayout(context);
		reMainLay.setBackgroundColor(0x4C000000);
		addView(reMainLay,rparams1);
		reMainLay.setVisibility(View.GONE);
		reMainLay.setOnClickListener(mClickListener);
		
		//图片容器
		RelativeLayout.LayoutParams rparams2 = new  RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rparams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView imgDialog = new ImageView(context);
		imgDialog.setImageResource(R.drawable.print_album_dialog_tips);
		reMainLay.addView(imgDialog, rparams2);
		// Shows the overlay only while the help flag is still set.
		setImgDialog(context);
		
		////////////////////////顶部区域///////////////////////
		LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mTopBar = new RelativeLayout(context);
		mTopBar.setBackgroundResource(R.drawable.frame_topbar_bk);
		mTopBar.setId(ID_TOPBAR_LAY);
		mainLay.addView(mTopBar, lparams1);
		
		//返回图标
		RelativeLayout.LayoutParams rparams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rparams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rparams3.leftMargin = Utils.getRealPixel(10);
		rparams3.topMargin = Utils.getRealPixel(3);
		mBackBtn = new ImageButton(context);
		mBackBtn.setButtonImage(R.drawable.framework_back_btn_out, R.drawable.framework_back_btn_over);
		mTopBar.addView(mBackBtn, rparams3);
		mBackBtn.setOnClickListener(mClickListener);
		
		//标题文字
		RelativeLayout.LayoutParams rparams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rparams4.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTitle = new TextView(context);
		mTitle.setTextSize(20);
		mTitle.setText("印品效果");
		mTitle.setTextColor(0xff8c8c8a);
		mTopBar.addView(mTitle, rparams4);
		
		//下单按钮
		RelativeLayout.LayoutParams rparams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rparams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rparams5.addRule(RelativeLayout.CENTER_VERTICAL);
		rparams5.rightMargin = Utils.getRealPixel(10);
		mSubOrderBtn = new ImageButton(context);
		mSubOrderBtn.setId(ID_ORDER_BTN);
		mSubOrderBtn.setButtonImage(R.drawable.lomo_photolomo_next, R.drawable.lomo_photolomo_next_hover);
		mTopBar.addView(mSubOrderBtn, rparams5);
		mSubOrderBtn.setOnClickListener(mClickListener);
        ////////////////////////顶部区域///////////////////////
		
		//中间图片显示区域
        LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lparams2.weight = 1;
        lparams2.gravity = Gravity.CENTER;
        RelativeLayout centerLay = new RelativeLayout(context);
        mainLay.addView(centerLay, lparams2);
        
        //显示图片的容器
		RelativeLayout.LayoutParams rparams6 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mImgLay = new RelativeLayout(context);
		centerLay.addView(mImgLay,rparams6);
		// Hidden until the first thumbnail arrives; setImgThumb makes it visible when it
		// auto-selects slot 0.
		mImgLay.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams rparams7 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Holds a snapshot of mImgLay while doAnimation slides the old page out.
		mAnimationView = new ImageView(getContext());
		centerLay.addView(mAnimationView,rparams7);
		mAnimationView.setVisibility(View.GONE);
     
		// 背景
		RelativeLayout.LayoutParams rparams8 = new RelativeLayout.LayoutParams(m_frW + Utils.getRealPixel2(60), m_frH + Utils.getRealPixel2(43) + 1);
		rparams8.addRule(RelativeLayout.CENTER_IN_PARENT);
		containViewBg = new ImageView(context);
		containViewBg.setScaleType(ImageView.ScaleType.FIT_XY);
		containViewBg.setImageResource(R.drawable.print_album_bg_right);
		mImgLay.addView(containViewBg, rparams8);
 	
		//显示图片的画布
		RelativeLayout.LayoutParams rparams9 = new RelativeLayout.LayoutParams(m_frW, m_frH);
		rparams9.addRule(RelativeLayout.CENTER_IN_PARENT);
		frameLay = new FrameLayout(context);
		frameLay.setBackgroundColor(0x00000000);
		mImgLay.addView(frameLay, rparams9);
		// Id 3 equals ID_VIEW_LAY, which lets shadowView align to this canvas in both initialize
		// and upDataUI.
		frameLay.setId(3);
		
		//选中边框容器
		RelativeLayout.LayoutParams rparams10 = new RelativeLayout.LayoutParams(m_frW + Utils.getRealPixel2(6), m_frH + Utils.getRealPixel2(6));
		rparams10.addRule(RelativeLayout.CENTER_IN_PARENT);
		rBorder = new RelativeLayout(context);
		mImgLay.addView(rBorder, rparams10);
		
		//右边阴影
		RelativeLayout.LayoutParams rparams11 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, m_frH);
		// Starts in the left-page position; upDataUI moves and reskins it whenever another slot is
		// selected.
		rparams11.addRule(RelativeLayout.ALIGN_RIGHT, ID_VIEW_LAY);
		rparams11.addRule(RelativeLayout.CENTER_VERTICAL);
		shadowView = new ImageView(context);
		BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.print_album_shadow_left));
		bmpDraw.setTileModeY(TileMode.REPEAT);
		shadowView.setBackgroundDrawable(bmpDraw);
		mImgLay.addView(shadowView, rparams11);
		// 中间图片显示区域
		
        //缩略图的滚动条
        LinearLayout.LayoutParams lparams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, m_ThumbH + Utils.getRealPixel(10));
        mImgScroll = new HorizontalScrollView(context);
        mImgScroll.setScrollContainer(false);
        BitmapDrawable bmpDraw1 = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.print_album_thumb_lay_bg));
        bmpDraw1.setTileModeX(TileMode.REPEAT);
        mImgScroll.setBackgroundDrawable(bmpDraw1);
        mainLay.addView(mImgScroll, lparams3);
        
        //缩略图容器的容器
        LinearLayout.LayoutParams lparams4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImgScrollLay = new LinearLayout(context);
        mImgScrollLay.setGravity(Gravity.CENTER_VERTICAL);
        mImgScroll.addView(mImgScrollLay, lparams4);
        //缩略图的滚动条
        
        setImgLayout(context);
        
		//初始化底部工具栏
		setToolbar(context);
		
	}
	
	/**
	 * Turns the frame item's fractional insets into pixel margins for rBorder2. Example: m_left
	 * 0.1 with m_frW 626 gives a 62 px left margin.
	 */
	private void refresh(Context context){
		FrameItem frameInfo = Configure.getPrintAlbumFrame(img_array.get(currentIndex).getFrameId());
		frameParams.leftMargin = (int)(m_frW * frameInfo.m_left);
		frameParams.topMargin = (int)(m_frH * frameInfo.m_top);
		frameParams.rightMargin = (int)(m_frW * frameInfo.m_right);
		frameParams.bottomMargin = (int)(m_frH * frameInfo.m_bottom);
	}
	
	//相框选择
	public void setFrameChoose(final Context context){
		//添加相框
		frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		refresh(context);
		rBorder2  = new RelativeLayout(context);
		rBorder2.setVisibility(View.GONE);
		rBorder.addView(rBorder2, frameParams);
		
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(Utils.getRealPixel2(3), RelativeLayout.LayoutParams.MATCH_PARENT);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		RelativeLayout l = new RelativeLayout(context);
		l.setBackgroundColor(0xff57c7cd);
		rBorder2.addView(l,lparams);
		RelativeLayout.LayoutParams tparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel2(3));
		tparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		RelativeLayout t = new RelativeLayout(context);
		t.setBackgroundColor(0xff57c7cd);
		rBorder2.addView(t, tparams);
		RelativeLayout.LayoutParams r2params = new RelativeLayout.LayoutParams(Utils.getRealPixel2(3), RelativeLayout.LayoutParams.MATCH_PARENT);
		r2params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		RelativeLayout r = new RelativeLayout(context);
		r.setBackgroundColor(0xff57c7cd);
		rBorder2.addView(r, r2params);
		RelativeLayout.LayoutParams bparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel2(3));
		bparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		RelativeLayout b = new RelativeLayout(context);
		b.setBackgroundColor(0xff57c7cd);
		rBorder2.addView(b, bparams);
	}
	/**
	 * Drops all slot state and rebuilds the canvas and every thumbnail; preview callbacks decode
	 * at the requested size, pendants at half size.
	 */
	public void setImgLayout(final Context context){
		clearBit();
		img_array.clear();
		mImgScrollLay.removeAllViews();
		
		frameLay.removeAllViews();
		m_view = new GrilView(context, m_frW, m_frH);
		m_view.setOnClickListener(mClickListener);
		m_view.setWantRotate(false);
		m_view.InitData(new GrilView.ControlCallback()
		{
			@Override
			public void SelectPendant(int state)
			{
				PLog.out("SelectPendant " + state);
			}
			
			@Override
			public Bitmap MakeShowPendant(Object obj, int rw, int rh)
			{
				return MakeBmpV2.DecodeImage(context, obj, 0, -1, rw/2, rh/2, Bitmap.Config.ARGB_8888);
			}
			
			@Override
			public Bitmap MakeShowImg(Object obj, int rw, int rh)
			{
				return MakeBmpV2.DecodeImage(context, obj, 0, -1, rw, rh, Bitmap.Config.ARGB_8888);
			}
			
			@Override
			public Bitmap MakeShowFrame(Object obj, int rw, int rh)
			{
				return MakeBmpV2.DecodeImage(context, obj, 0, -1, rw, rh, Bitmap.Config.ARGB_8888);
			}
			
			@Override
			public Bitmap MakeShowBK(Object obj, int rw, int rh)
			{
				return MakeBmpV2.DecodeImage(context, obj, 0, -1, rw, rh, Bitmap.Config.ARGB_8888);
			}
			
			@Override
			public Bitmap MakeOutputPendant(Object obj, int rw, int rh)
			{
				return MakeBmpV2.DecodeImage(context, obj, 0, -1, rw, rh, Bitmap.Config.ARGB_8888);
			}
			
			@Override
			public Bitmap MakeOutputImg(Object obj, int rw, int rh)
			{
				// Output images decode with a different orientation argument than previews and
				// then get the slider of slot curIndex applied, skipping -1 and 0.
				Bitmap out = MakeBmpV2.DecodeImage(context, obj, 0, 1, rw, rh, Bitmap.Config.ARGB_8888);
		        if(curIndex != -1) {
		        	curSeekValue = img_array.get(curIndex).getSeekValue();
		        	if(curSeekValue != -1 && curSeekValue != 0)
		        		out = filter.printAdjust(out, MAX_BRI, MAX_CONT, MAX_OPA, curSeekValue);
		        }
				return out;
			}
			
			@Override
			public Bitmap MakeOutputFrame(Object obj, int rw, int rh)
			{
				return MakeBmpV2.DecodeImage(context, obj, 0, -1, rw, rh, Bitmap.Config.ARGB_8888);
			}
			
			@Override
			public Bitmap MakeOutputBK(Object obj, int rw, int rh)
			{
				return MakeBmpV2.DecodeImage(context, obj, 0, -1, rw, rh, Bitmap.Config.ARGB_8888);
			}
			
			@Override
			public void onClick()
			{
				// A tap on the canvas toggles the toolbar and selection outline.
				setToolVisible();
			}
			
			@Override
			public void onChange()
			{
				// Any change on the canvas marks the draft as unsaved.
				s_loseInquire = true;
			}

			@Override
			public int getRotation(Object obj)
			{
				return Utils.getJpgRotation((String)obj);
			}

			@Override
			public ArrayList<FrameItem> getFrameList()
			{
				return Configure.getPrintAlbumFrames(null);
			}
			
		});
		
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(m_frW, m_frH);
		fParams.gravity = Gravity.CENTER;
		m_view.setLayoutParams(fParams);
		frameLay.addView(m_view);
		m_view.CreateViewBuffer();
		m_view.SetOperateMode(4);
		m_view.UpdateUI();
		
		// Slot 0 is the cover and starts with the randomly chosen cover frame.
		mImageShow = new ImageShow();
		img_array.add(mImageShow);
		mImageShow.setIsLeftPage(1);
		mImageShow.setFrameId(mAlbumCoverId);
		mImageShow.setmType(mAlbumCoverId);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(m_ThumbW, m_ThumbH);
		lparams.leftMargin = Utils.getRealPixel(8);
		lparams.gravity = Gravity.CENTER_VERTICAL;
		ThumbItem item = new ThumbItem(context, mImageShow);
		mImgScrollLay.addView(item, lparams);
		// One pass adds a left and a right page. With imgMaxSize 20, i runs 0,2,…,18, giving 10
		// pairs; only i=18 satisfies i+2 >= 19, so the last thumbnail alone gets a right margin.
		for(int i = 0; i < imgMaxSize - 1; i = i + 2){
	        mImageShow = new ImageShow();
			img_array.add(mImageShow);
			mImageShow.setIsLeftPage(2);
	        LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(m_ThumbW, m_ThumbH);
	        lparams2.leftMargin = Utils.getRealPixel(4);
	        lparams2.gravity = Gravity.CENTER_VERTICAL;
	        ThumbItem item1 = new ThumbItem(context, mImageShow);
	        mImgScrollLay.addView(item1, lparams2);
	        mImageShow = new ImageShow();
			img_array.add(mImageShow);
			mImageShow.setIsLeftPage(3);
	        LinearLayout.LayoutParams lparams3 = new LinearLayout.LayoutParams(m_ThumbW, m_ThumbH);
	        // The negative left margin pulls the right page against its left page so each pair
	        // looks like an open spread.
	        lparams3.leftMargin = Utils.getRealPixel(-5);
	        if(i + 2 >= imgMaxSize - 1) {
	        	lparams3.rightMargin = Utils.getRealPixel(8);
	        }
	        lparams3.gravity = Gravity.CENTER_VERTICAL;
	        ThumbItem item2 = new ThumbItem(context, mImageShow);
	        mImgScrollLay.addView(item2, lparams3);
		}
	}
	
	/**
	 * Builds one strip cell and registers its border layout, image, overlay and delete icon in the
	 * ImageShow, so other code toggles them through that entry.
	 */
	private class ThumbItem extends RelativeLayout
	{
		ImageShow mImageShow;
		ImageView thumbBgView;
		
		public ThumbItem(Context context, ImageShow imageShow)
		{
			super(context);
			mImageShow = imageShow;
			initialize(context);
			setThumbBg();
		}
		
		private void initialize(Context context)
		{
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        RelativeLayout mborder = new RelativeLayout(context);
	        mborder.setVisibility(View.INVISIBLE);
	        mImageShow.setmRelativeLayout(mborder);
	        addView(mborder, lparams);
	        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        // The 12 px inset lets the overlay image frame the photo.
	        rparams.rightMargin = Utils.getRealPixel(12);
	        rparams.leftMargin = Utils.getRealPixel(12);
	        rparams.topMargin = Utils.getRealPixel(12);
	        rparams.bottomMargin = Utils.getRealPixel(12);
	        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
	        ImageView img_thumb = new ImageView(context);
	        mImageShow.setmImageView(img_thumb);
	        img_thumb.setBackgroundResource(R.drawable.print_album_add_icon);
	        mborder.addView(img_thumb, rparams);
	        mImageShow.getmImageView().setOnClickListener(mClickListener);
	        
	        RelativeLayout.LayoutParams rparams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        rparams1.addRule(RelativeLayout.CENTER_IN_PARENT);
	        thumbBgView = new ImageView(context);
	        mImageShow.setmCover(thumbBgView);
	        thumbBgView.setImageResource(thumb_bg_left_out);
	        mborder.addView(thumbBgView, rparams1);

	        RelativeLayout.LayoutParams rparams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        rparams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        rparams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        rparams2.topMargin = Utils.getRealPixel(8);
	        rparams2.rightMargin = Utils.getRealPixel(8);
	        ImageView img_del = new ImageView(context);
	        mImageShow.setmDel(img_del);
	        img_del.setImageResource(R.drawable.lomo_photolomo_del2);
	        mborder.addView(img_del, rparams2);
	        img_del.setOnClickListener(mClickListener);
	        // Stays hidden until the slot is selected and setDelIcon shows it.
	        img_del.setVisibility(View.GONE);
		}
		
		/**
		 * Left and right pages get their page overlays; the cover uses its frame's thumbScroll
		 * art, or a default when none is set.
		 */
		private void setThumbBg(){
			if(mImageShow.getIsLeftPage() == 2){
				thumbBgView.setImageResource(thumb_bg_left_out);
			}else if(mImageShow.getIsLeftPage() == 3){
				thumbBgView.setImageResource(thumb_bg_right_out);
			}else{
				FrameItem info = Configure.getPrintAlbumFrame(mImageShow.getFrameId());
				if(info != null && info.thumbScroll != -1){
					thumbBgView.setImageResource(info.thumbScroll);
				}else{
					thumbBgView.setImageResource(R.drawable.print_album_scrollthumb_1);
				}
			}
		}
	}
	
	public void setNumeber(Context context){
		// Rounds down to an even width. Example: a 1080 px screen gives 939.6, cast to 939, halved
		// to 469 and doubled to 938; thumbnails are 23 % of the width, 248 px.
		m_frW = ((int)(Utils.getScreenW() * 0.87f))/2 * 2;
		m_frH = m_frW;
		m_ThumbW = Math.round(Utils.getScreenW() * 0.23f);
		m_ThumbH = m_ThumbW;
		m_scaleW = Math.round(Utils.getScreenW() * 0.23f);
		m_scaleH = m_scaleW;
		// Rendered JPEGs, the cover sheet, the upload copies and the zip all go into this
		// directory.
		filePath = Utils.getSdcardPath() + "/zaldeZo/appdata/temp";
		File file = new File(filePath);
		if(!file.exists()){
			file.mkdirs();
		}
		currentIndex = 0;
		thumb_bg_right_out = R.drawable.print_album_thumb_bg_right;
		thumb_bg_right_over = R.drawable.print_album_thumb_bg_right_over;
		thumb_bg_left_out = R.drawable.print_album_thumb_bg_left;
		thumb_bg_left_over = R.drawable.print_album_thumb_bg_left_over;
		messge = " ";
	    messge2 = " ";
	    mQuality = 95;
		saveSizeH = 768;

	    // Gives mType and frameId their initial values from frame config 0.
	    setType(0);
	    
	    int index = 0;
	    // Math.random() is below 1, so the index is 0 to 5, one of the six cover ids.
	    index = (int) (Math.random() * mAlbumCovers.length); // 随机选择封面
	    mAlbumCoverId = mAlbumCovers[index];
	    
	    PLog.out("debug", "随机封面ID：" + mAlbumCoverId);
	}

	private void setImgDialog(Context context){
        if(Configure.queryHelpFlag("printAlbum_intro_2.0.6") && reMainLay.getVisibility() == View.GONE){
        	reMainLay.setVisibility(View.VISIBLE);
        }
	}
	
	private void setToolbar(Context context){
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rparams.bottomMargin = Utils.getRealPixel(40);
        mToolBarView = new ToolBarView(context);
        mToolBarView.setChangeModeButtonImage(R.drawable.print_album_toolbar_album_frame_out, R.drawable.print_album_toolbar_album_frame_over);
        mToolBarView.InitData(new ToolBarView.ToolBarCallback(){

                    @Override
                    public void onClickReplace(){
                        ((PrintPage) getParent()).choicePrintImage(ADD_SINGER_CODE);
                    }

                    @Override
                    public void OnClickChange(){
                        // The cover gets the classify 2 cover list, every other slot the classify
                        // 1 page layouts.
                        SetResBoxState(true, true);

                        if(img_array.get(currentIndex).getIsLeftPage() == 1){
                            setCoverDataToBoxUI();
                        }else{
                            setFrameDataToBoxUI();
                        }
                    }

                    @Override
                    public void OnClickLight(){
                       if(mToolBarView.seekBar.getVisibility() == View.GONE){
                    	   // On the first use of the slider for a slot, 50 is applied to a copy of
                    	   // curBit, so the unadjusted bitmap stays available for later changes.
                    	   if(curSeekValue == -1) {
		                        Bitmap b = curBit.copy(Bitmap.Config.ARGB_8888, false);
		                        curSeekValue = 50;
		                        m_view.m_img.m_bmp = filter.printAdjust(b, MAX_BRI, MAX_CONT, MAX_OPA, curSeekValue);
		                        img_array.get(currentIndex).setSeekValue(curSeekValue);
		                	    m_view.UpdateUI();
                    	   }
                    	   mToolBarView.showSeekBar(true);
                    	   mToolBarView.setProgress(img_array.get(currentIndex).getSeekValue());
                       }else{
                    	   mToolBarView.showSeekBar(false);
                       }
                    }

                    @Override
                    public void OnClickRotate(){
                        // Clearing m_scaleX before ResetImgData with 90 turns the image a quarter
                        // turn and lets ResetImgData work out the scale again.
                        m_view.m_img.m_scaleX = 0;
                        GrilView.ResetImgData(m_view.m_img, m_frW, m_frH, 90, m_view.m_frame, Configure.getPrintAlbumFrames(null));
                        m_view.UpdateUI();
                        System.gc();
                    }

                    @Override
                    public void OnClickZoomIn(){
                        // Each tap changes both scale axes by 0.05, then ResetImgData fits the
                        // result against the frame.
                        m_view.m_img.m_scaleX += 0.05;
                        m_view.m_img.m_scaleY += 0.05;
                        GrilView.ResetImgData(m_view.m_img, m_frW, m_frH, 0, m_view.m_frame, Configure.getPrintAlbumFrames(null));
                        m_view.UpdateUI();
                    }

                    @Override
                    public void OnClickZoomOut(){
                        m_view.m_img.m_scaleX -= 0.05;
                        m_view.m_img.m_scaleY -= 0.05;
                        GrilView.ResetImgData(m_view.m_img, m_frW, m_frH, 0, m_view.m_frame, Configure.getPrintAlbumFrames(null));
                        m_view.UpdateUI();
                    }

                    @Override
                    public void OnSeekBarChanged(int progress){
                    	curSeekValue = progress;
                    }

                    @Override
                    public void OnSeekBarStop(int progress){
                        // Like the SeekBar listener, the filter runs once on release through
                        // handler1 message what=1.
                        PLog.out("debug", "value:" + curSeekValue);
    		            Message msg = new Message();
    		            msg.what = 1;
    		            handler1.sendMessage(msg);
                    }
                });
	    mImgLay.addView(mToolBarView, rparams);
	    mToolBarView.setVisibility(View.GONE);
	}
	
	public void setType(int id){
		mType = Configure.getPrintAlbumFrame(id).m_type;
		frameId = id;
	}

	public void setPhotosInfo(final List<String> paths){
		setPhotos(paths);
	}

	public void setPhotosInfo(final ArrayList<ImageShow> mImageShow){
		setItems(mImageShow);
	}
	
	public void setGoodsId(String goodsId){
		GOODS_ID = goodsId;
	}
	
	/**
	 * Rebuilding wipes every loaded photo, so this must be called before setPhotos or setItems.
	 */
	public void setMaxPhotoSize(int size){
		imgMaxSize = size;
		setImgLayout(getContext());
	}

	/**
	 * On the first visit the help flag is cleared instead of showing a progress dialog, since the
	 * help overlay is already up; loading then runs on a worker thread.
	 */
	public void setPhotos(final List<String> paths){
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
	    
	    if(Configure.queryHelpFlag("printAlbum_intro_2.0.6")){
	    	Configure.clearHelpFlag("printAlbum_intro_2.0.6");
	    }else{
            mProgressDialog = ProgressDialog.show(getContext(), "", "正在加载图片...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        new Thread(new Runnable(){
            public void run(){
            	showImg(paths);
            }
        }).start();
	}
	
	/**
	 * Same flow as setPhotos, but restores whole ImageShow entries, such as a saved draft.
	 */
	public void setItems(final ArrayList<ImageShow> mImageShow){
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
	    
	    if(Configure.queryHelpFlag("printAlbum_intro_2.0.6")){
	    	Configure.clearHelpFlag("printAlbum_intro_2.0.6");
	    }else{
            mProgressDialog = ProgressDialog.show(getContext(), "", "正在加载图片...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        new Thread(new Runnable(){
            public void run(){
            	showItems(mImageShow);
            }
        }).start();
	}
	
	/**
	 * RELATIVE_TO_SELF 1 means one box height below; showing slides up from 1 to 0 and hiding from
	 * 0 to 1, over 350 ms. With animation false the visibility just flips.
	 */
	private void SetResBoxState(boolean show, boolean animation)
	{
	    mAlbumFrameBox.clearAnimation();
	    
	    int start = 0;
	    int end = 0;
	    
	    if(show)
	    {
	        mAlbumFrameBox.setVisibility(VISIBLE);
	        start = 1;
	        end = 0;
	    }
	    else
	    {
	        mAlbumFrameBox.setVisibility(GONE);
	        start = 0;
	        end = 1;
	    }
	    
	    if(animation)
	    {
		    AnimationSet as = new AnimationSet(true);
		    TranslateAnimation ta = new TranslateAnimation(
		            TranslateAnimation.RELATIVE_TO_SELF, 0, 
		            TranslateAnimation.RELATIVE_TO_SELF, 0, 
		            TranslateAnimation.RELATIVE_TO_SELF, start, 
		            TranslateAnimation.RELATIVE_TO_SELF, end);
		    
		    ta.setDuration(350);
		    as.addAnimation(ta);
		    
	        mAlbumFrameBox.startAnimation(as);
	    }
	}
	
	private void setFrameDataToBoxUI()
	{
	    int[] filter = {1};
	    ArrayList<FrameItem> mFrames = Configure.getPrintAlbumFrames(filter);
	    mAlbumFrameBox.SetData(mFrames);
	    mAlbumFrameBox.setTitle("请选择排版方式");
	}
	
	private void setCoverDataToBoxUI(){
	    int[] filter = {2};
	    ArrayList<FrameItem> mFrames = Configure.getPrintAlbumFrames(filter);
	    mAlbumFrameBox.SetData(mFrames);
	    mAlbumFrameBox.setTitle("请选择封面");
	}
	
	private AlbumFrameView.BoxCallback mBox_cb = new AlbumFrameView.BoxCallback()
	{
		@Override
		public void UpdatePageNum(int pageIndex, int pageMax)
		{
		    if(mAlbumFrameBox != null){
		    	mAlbumFrameBox.UpdatePageNum(pageIndex, pageMax);
		    }
		}
		
		// A pick applies only when its frame id differs from the slot's; the box closes without
		// animation either way.
		@Override
		public void OnItemClick(AlbumTypeBox.Item item)
		{
			FrameItem info = (FrameItem)item.m_info;
			
			if(info != null)
			{
				PLog.out("debug", "已选择：" + info.name);
				int index = img_array.get(currentIndex).getFrameId();
				int mNewFrameId = info.m_type;
			    if(index != mNewFrameId){
				    setChangeStyle(currentIndex, mNewFrameId);
				    refreshFrame(mNewFrameId);
					System.gc();
			    }
			}
			
			SetResBoxState(false, false);
		}

		@Override
		public void OnItemUp(AlbumTypeBox.Item item, Bitmap mOutBit, Bitmap mOverBit)
		{
		}

		@Override
		public void OnItemDown(AlbumTypeBox.Item item, Bitmap mOutBit, Bitmap mOverBit)
		{
		}

		@Override
		public void OnBoxBtn(View v)
		{
			SetResBoxState(false, true);
		}
	};
	
	
	//生成所有页面图片并上传
	private void pieceImage(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = ProgressDialog.show(getContext(), "", messge);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		//背景文件检查与复制
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String bgPath = Utils.getSdcardPath() + "/zaldeZo/appdata/printer" + File.separator + mPulzzeBgPath;
				File file = new File(bgPath);
				if(!file.exists()) {
					PLog.out("debug", "复制背景");
					SaveAssetsFile(getContext(), RES_ASSET_FOLDE, Utils.getSdcardPath() + "/zaldeZo/appdata/printer", mPulzzeBgPath);
				}
				images.clear();
				images = saveAll();
				String cover = pieceCoverImage();
				images.add(cover);
				
				// Saving loaded every slot into the canvas, so OnImg(currentIndex) and UpdateUI
				// bring back the slot the user had selected.
				Handler handler = new Handler(Looper.getMainLooper());
			    handler.post(new Runnable()
			    {
		            public void run()
		            {
		            	OnImg(currentIndex);
		            	m_view.UpdateUI();
		            	// True only once handler1 has seen progress equal to img_array.size(),
		            	// which needs the last slot filled; the submit path fills empty slots
		            	// before calling here.
		            	if(upload_state){
		            		s_loseInquire = false;
		            		PrinterNetCore.clearChoosedImage(3);
		            		UpLoad(images);
		            	}
		            }
		        });
				
				if(mProgressDialog != null){
	            	mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		}).start();
	}
	
	private String pieceCoverImage(){
		// The sheet is 1654 by 768 and OnSaveCover draws at x 886, so a square 768 px render spans
		// exactly to the right edge (886 + 768 = 1654).
		ProcessorV2.Fill_Step1CreateImage(1654, 768);
		OnSaveCover();
		String fileName = Utils.makePhotoName();
		String path = filePath + File.separator + fileName;
		ProcessorV2.Fill_Step3SaveImageSafe(path, mQuality);
		ProcessorV2.Fill_Step4DestroyImage();
		
		return path;
	}
	
	@SuppressWarnings("deprecation")
	private void UpLoad(final ArrayList<String> paths){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog  = new ProgressDialog(getContext());
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("照片正在上传中,请稍候…");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Handler handler = new Handler(Looper.getMainLooper());
					mSerial = PrinterNetCore.getSerialNum();
					
					// A null or empty serial shows the network error message instead of uploading.
					if(mSerial != null && mSerial.length() > 0)
					{
						String path = Utils.getSdcardPath() + "/zaldeZo/appdata/temp";
			            File album = new File(path);
			            if(!album.exists()){
			                album.mkdirs();
			            }
			            zipFile = path + "/" + mSerial + ".zip";
						File dstFile = new File(zipFile);
						ArrayList<File> list = new ArrayList<File>();
						
						int size = paths.size();
						for(int i = 0; i < size; i++)
						{
							String imagePath = paths.get(i);
							String fileName = path + "/" + mSerial + "_" + i + ".jpg";
							String dst = Utils.copyFileTo(imagePath, fileName);
							PLog.out("debug", "文件名:" + dst);
							
							if(dst == null)
							{
								if(mProgressDialog != null){
									mProgressDialog.dismiss();
									mProgressDialog = null;
								}
								
				                handler.post(new Runnable()
				                {
				                    public void run()
				                    {
										Toast.makeText(getContext(), "照片处理异常，请重试!", Toast.LENGTH_SHORT).show();	    
				                    }
				                });
								
								return;
							}
							
							File file = new File(fileName);
							list.add(file);
						}
						
						// Copies are zipped in list order, so the index in each name matches its
						// position in images.
						ZipUtils.zipFiles(list, dstFile);
						
						Intent intent = new Intent(getContext(), WebActivity.class);
						// Query parameters carry the serial, GOODS_ID, the app version and a flag
						// that is 1 when PrinterNetCore.isAvilible reports either given name, else
						// -1.
						intent.setData(Uri.parse("http://order.example/beautyindex.php?r=index/order&id=" + mSerial
								+ "&goods_id=" + GOODS_ID
								+ "&appver=" + Utils.getAppVersionNoSuffix(getContext())
								+ "&installedAlipay=" + (PrinterNetCore.isAvilible(getContext(), "com.eg.android.AlipayGphone") || PrinterNetCore.isAvilible(getContext(), "\u652f\u4ed8\u5b9d\u5feb\u6377\u652f\u4ed8\u670d\u52a1") ? 1 : -1)));
						intent.putExtra("serial", mSerial);
						intent.putExtra("file", zipFile);
						((Activity)getContext()).startActivity(intent);
					}
					else
					{
						handler.post(new Runnable()
		                {
		                    public void run()
		                    {
		                        Utils.msgBox(getContext(), "获取数据失败，请检查网络连接是否正常，稍后重试!");
		                    }
		                });
					}
				}
				catch(IOException e)
				{
					e.printStackTrace();
					if(mProgressDialog != null){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{
						public void run()
						{
							Toast.makeText(getContext(), "照片处理异常，请重试!", Toast.LENGTH_SHORT).show();
						}
					});
				}
				catch(Exception e) {
					e.printStackTrace();
					
					if(mProgressDialog != null){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{
						public void run()
						{
							Toast.makeText(getContext(), "照片处理异常，请重试!", Toast.LENGTH_SHORT).show();
						}
					});
				}

				// Reached after both the success and the error paths.
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		}).start();
	}
	
	/** Dismisses the loading dialog on the main thread; the loaders call it from their own. */
	private void postDismissProgress(){
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			public void run(){
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		});
	}
	
	/**
	 * Runs on the setPhotos worker; each path goes into slot i and lastID is the last index, whose
	 * thumbnail post closes the dialog.
	 */
	private void showImg(final List<String> filespath) {
		if(filespath != null && filespath.size() > 0) {
			for(int i = 0; i < filespath.size(); i++) {
				img_array.get(i).setmPath(filespath.get(i));
	        	setImgThumb(i, filespath.size() - 1/* size - 1最后一个*/);
         	}
		}else {
    	    // OnImg(-1) does nothing, so for an empty list only the dialog is closed.
    	    OnImg(-1);
			postDismissProgress();
		}
	}
	
	private void showItems(final ArrayList<ImageShow> items){
		if(items != null && items.size() > 0){
        	int mLastindex;
			// At most imgMaxSize items are restored. Example: 25 items with a limit of 20 restore
			// the first 20, and lastID is 19.
			if(items.size() > imgMaxSize){
        		mLastindex = imgMaxSize;
        	}else{
        		mLastindex = items.size();
        	}
			for(int i = 0; i < items.size() && i < imgMaxSize; i++){
				img_array.get(i).set(items.get(i));
	        	setImgThumb(i, mLastindex - 1/* size - 1最后一个*/);
			}
        }else{
    	    OnImg(-1);
			postDismissProgress();
        }
	}
	
	/**
	 * Decodes a cropped thumbnail off the main thread, then shows it on the main looper,
	 * auto-selects slot 0 on first load and, for lastID, resets later slots and closes the
	 * progress dialog.
	 */
	private void setImgThumb(final int i, final int lastID){
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final Bitmap bitThumb = getImgScale(i, img_array.get(i).getmPath(), m_scaleW, m_scaleH, m_ThumbW, m_ThumbH);
				img_array.get(i).setmImg_thumb(bitThumb);
				Handler handler = new Handler(Looper.getMainLooper());
		        handler.post(new Runnable()
		            {
		                public void run()
		                {
		                	img_array.get(i).getmImageView().setImageBitmap(img_array.get(i).getmImg_thumb());
		                	if(img_array.get(i).getRelaV() != 0){
		                		img_array.get(i).setRelaV(0);
		                	}
		                	//第一张默认选定
		                	if(currentIndex == 0 && i == 0){
		                		mImgLay.setVisibility(View.VISIBLE);
		                		OnImg(i);
		                		upDataUI(i);
		                		setDelIcon(i, 0);
		                		if(rBorder2 == null) {
		                			setFrameChoose(getContext());
		                		}
		                	}
		                	// The dialog closes when the thumbnail at lastID posts, whichever
		                	// thread finishes first.
		                	if(lastID != -1 && i == lastID)
		                	{
		                		//设置后续显示
			                	for(int j = lastID + 1; j < img_array.size(); j++){
				                    if(img_array.get(j).getRelaV() == 4){
				                    	img_array.get(j).setRelaV(0);
				                    }
				                }
			                	//最后一项关闭进度条
				            	if(mProgressDialog != null){
				            		mProgressDialog.dismiss();
									mProgressDialog = null;
				            	}
		                	}
		                	System.gc();
		                }
		            });
			}
		}).start();
	}
	
	private void setImgThumb(final int i){
		// -1 never matches an index, so this overload never touches the progress dialog.
		setImgThumb(i, -1);
	}
	
	/**
	 * Replaces the photo of the current slot behind a dialog; since OnImg gets the same index, no
	 * slide animation runs and only the frame and image reload.
	 */
	private void setImgThumbCur(final String path){
		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		mProgressDialog = ProgressDialog.show(getContext(), "", "正在载入图片...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    mProgressDialog.setCancelable(false);
	    mProgressDialog.show();

		new Thread(new Runnable()
        {
            public void run()
            {
            	img_array.get(currentIndex).setmPath(path);
            	final Bitmap bitThumb = getImgScale(currentIndex, img_array.get(currentIndex).getmPath(), m_scaleW, m_scaleH, m_ThumbW, m_ThumbH);
            	img_array.get(currentIndex).setmImg_thumb(bitThumb);
            	Handler handler = new Handler(Looper.getMainLooper());
		        handler.post(new Runnable()
	            {
	                public void run()
	                {
	                	img_array.get(currentIndex).getmImageView().setImageBitmap(img_array.get(currentIndex).getmImg_thumb());
	                	// A cover keeps its frame, so its strip art is restored from that frame's
	                	// thumbScroll.
	                	if(img_array.get(currentIndex).getIsLeftPage() == 1 && img_array.get(currentIndex).getFrameId() != -1){
	                		FrameItem item = Configure.getPrintAlbumFrame(img_array.get(currentIndex).getFrameId());
	                		if(item != null && item.thumbScroll != -1) {
	                			img_array.get(currentIndex).getmCover().setImageResource(item.thumbScroll);
	                		}
	                	}
            			OnImg(currentIndex);
            			if(rBorder2 == null) {
                			setFrameChoose(getContext());
                		}
            			if(mProgressDialog != null)
            			{
            				mProgressDialog.dismiss();
            				mProgressDialog = null;
            			}
                		System.gc();
	                }
	            });
            }
        }).start();
	}
	
	private void setDelIcon(final int viewId, final int visibility){
		img_array.get(viewId).setDelV(visibility);
	}
	
	/**
	 * -1 is a no-op. Otherwise this resets slider and toolbar to the slot's values, switches
	 * selection if needed, applies the frame, then loads the image from the path the first time or
	 * from the saved item.
	 */
	private void OnImg(final int i){
		if(i != -1){
		    if(rBorder2 != null){
		        rBorder2.setVisibility(View.GONE);
		    }
		    
			curSeekValue = img_array.get(i).getSeekValue();
			if(curSeekValue == -1){
				mToolBarView.showSeekBar(false);
			}else{
				mToolBarView.showSeekBar(true);
				mToolBarView.setProgress(curSeekValue);
			}
			mToolBarView.setVisibility(View.GONE);
			
			// The slide snapshot is taken before currentIndex changes, so it shows the old page;
			// the old thumbnail gets its normal overlay back and the delete icon moves to the new
			// slot.
			if(currentIndex != i){
				if(currentIndex < i){
					next();
				}else{
					prev();
				}
				if(img_array.get(currentIndex).getIsLeftPage() == 2){
					img_array.get(currentIndex).getmCover().setImageResource(thumb_bg_left_out);
				}else if(img_array.get(currentIndex).getIsLeftPage() == 3){
					img_array.get(currentIndex).getmCover().setImageResource(thumb_bg_right_out);
				}
				
				setDelIcon(currentIndex, View.GONE);
				currentIndex = i;
				upDataUI(currentIndex);
				setDelIcon(i, View.VISIBLE);
			}
			
			//添加相框样式
			reSetFrame(i);
			
			// 添加图片
			if(img_array.get(i).getItem() == null){
				String ResId = img_array.get(i).getmPath();
				m_view.SetImg(ResId, null);
				//重置Item
				if(img_array.get(i).getItem() == null){
					savemItem(i);
				}
				curBit = img_array.get(i).getItem().m_bmp;
			}else{
				// Bitmaps recycled on switch or reload are decoded again at the item's size.
				if(img_array.get(i).getItem().m_bmp == null || img_array.get(i).getItem().m_bmp.isRecycled()){
					createBit(i);
				}
				curBit = img_array.get(i).getItem().m_bmp;
				// The slider is applied to a copy of curBit, and the adjusted result becomes the
				// item bitmap handed to the canvas.
				if(curSeekValue != -1) {
					Bitmap b = curBit.copy(Bitmap.Config.ARGB_8888, false);
					img_array.get(i).getItem().m_bmp = filter.printAdjust(b, MAX_BRI, MAX_CONT, MAX_OPA, curSeekValue);
				}
				getmItem2(i);
			    m_view.UpdateUI();
			}
		}
	}
	
	/**
	 * Left pages put the shadow against the canvas's right edge and right pages against its left
	 * edge, forming the spine; the cover gets its frame art and no shadow.
	 */
	private void upDataUI(int index){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, m_frH);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		if(img_array.get(index).getIsLeftPage() == 2){
			containViewBg.setImageResource(R.drawable.print_album_bg_left);
			img_array.get(index).getmCover().setImageResource(thumb_bg_left_over);
			params.addRule(RelativeLayout.ALIGN_RIGHT, ID_VIEW_LAY);
			shadowView.setLayoutParams(params);
			BitmapDrawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.print_album_shadow_left));
			drawable.setTileModeY(TileMode.REPEAT);
			shadowView.setBackgroundDrawable(drawable);
		}else if(img_array.get(index).getIsLeftPage() == 3){
			containViewBg.setImageResource(R.drawable.print_album_bg_right);
			img_array.get(index).getmCover().setImageResource(thumb_bg_right_over);
			params.addRule(RelativeLayout.ALIGN_LEFT, ID_VIEW_LAY);
			shadowView.setLayoutParams(params);
			BitmapDrawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.print_album_shadow_right));
			drawable.setTileModeY(TileMode.REPEAT);
			shadowView.setBackgroundDrawable(drawable);
		}else if(img_array.get(index).getIsLeftPage() == 1) {
			FrameItem info = Configure.getPrintAlbumFrame(img_array.get(index).getFrameId());
    		if(info != null && info.thumbScroll != -1){
    			img_array.get(index).getmCover().setImageResource(info.thumbScroll);
    		}else{
    			img_array.get(index).getmCover().setImageResource(R.drawable.print_album_scrollthumb_1);
    		}
			containViewBg.setImageResource(R.drawable.print_album_bg_cover);
			shadowView.setBackgroundDrawable(null);
		}
	}
	
	/**
	 * Used while saving: loads a slot's frame and image into the canvas without changing selection
	 * or redrawing.
	 */
	private void OnImg2(final int i){
		reSetFrame2(i);
		// 添加图片
		if(img_array.get(i).getItem() == null){
			m_view.SetImg(img_array.get(i).getmPath(), null);
		}else{
			m_view.SetImg2(img_array.get(i).getItem());
		}
	}
	
	private void reSetFrame(final int i) {
		reSetFrame2(i);
	    m_view.UpdateUI();
	}
	
	/**
	 * A slot with no frame gets one: the cover takes mAlbumCoverId, a page takes a random id from
	 * 0 to 7; the shared mType and frameId fields are overwritten as well.
	 */
	private void reSetFrame2(final int i){
		//添加相框样式
		if(img_array.get(i).getFrameId() == -1) {
			if(img_array.get(i).getIsLeftPage() == 1) {
				mType = mAlbumCoverId;
    			frameId = mType;
			}else{
				mType = (int) (Math.random() * 8);
    			frameId = mType;
			}
			PLog.out("debug", "随机产生相框:" + frameId);
	        img_array.get(i).setmType(mType);
	        img_array.get(i).setFrameId(frameId);
		}
		// Frames whose m_ex is null leave the canvas frame unchanged.
		if(Configure.getPrintAlbumFrame(img_array.get(i).getFrameId()).m_ex != null){
        	m_view.SetFrame(Configure.getPrintAlbumFrame(img_array.get(i).getFrameId()).m_ex, null);
        }
	}
	
	/**
	 * Stores a clone of the canvas image, position and scale included, as the slot's item.
	 */
	private void savemItem(final int i){
		ShapeEx item = (ShapeEx)m_view.m_img.Clone();
		img_array.get(i).setItem(item);
	}

	/**
	 * Rebuilds the item bitmap from the slot's path at the item's stored width and height.
	 */
	private void createBit(final int i){
		ShapeEx item = img_array.get(i).getItem();
		Bitmap bmp = MakeBmpV2.DecodeImage(getContext(), img_array.get(i).getmPath(), 0, -1, item.m_w, item.m_h, Bitmap.Config.ARGB_8888);
		bmp = MakeBmp.CreateFixBitmap(bmp, item.m_w, item.m_h, 2, 0, Bitmap.Config.ARGB_8888);
		item.m_bmp = bmp;
		img_array.get(i).setItem(item);
		System.gc();
	}
	
	private void getmItem2(final int i){
		ShapeEx item = img_array.get(i).getItem();
		m_view.SetImg2(item);
		System.gc();
	}

	/**
	 * Writes <millis>_<i>.jpg at saveSizeH height; after the last slot, when display and save
	 * heights differ, it renders once more at m_frH and drops that bitmap.
	 */
	private String OnSave(final int i){
		curIndex = i;
		OnImg2(i);
		Bitmap out = m_view.GetOutputBmp(saveSizeH);
		long l = System.currentTimeMillis();
		String path = filePath + File.separator + l + "_" + i + ".jpg";
		
		ImageUtils.WriteJpg(out, mQuality, path);
		out.recycle();
		System.gc();
		if(i == img_array.size() - 1 && m_frH != saveSizeH){
			Bitmap bit = m_view.GetOutputBmp(m_frH);
			bit.recycle();
			System.gc();
		}
		
		return path;
	}
	
	/**
	 * Must run between ProcessorV2 step 1 and step 3, which pieceCoverImage calls around it; the
	 * cover renders with the extra true flag.
	 */
	private void OnSaveCover(){
		curIndex = 0;
		OnImg2(0);
		Bitmap out = m_view.GetOutputBmp(saveSizeH, true);
		ProcessorV2.Fill_Step2DrawImage(886, 0, out);
		out.recycle();
		System.gc();
	}

	/**
	 * Starts the sheet from the copied background file, which pieceImage makes sure exists, and
	 * draws the cover render at (40, 0).
	 */
	private String OnsaveCoverThumb(){
		String bgPath = Utils.getSdcardPath() + "/zaldeZo/appdata/printer" + File.separator + mPulzzeBgPath;
		ProcessorV2.Fill_Step1CreateImageSafe(bgPath);
		curIndex = 0;
		OnImg2(0);
		Bitmap out = m_view.GetOutputBmp(saveSizeH);
		ProcessorV2.Fill_Step2DrawImage(40, 0, out);
		out.recycle();
		System.gc();
		String fileName = Utils.makePhotoName();
		String path = filePath + File.separator + fileName;
		ProcessorV2.Fill_Step3SaveImageSafe(path, mQuality);
		ProcessorV2.Fill_Step4DestroyImage();
		
		return path;
	}
	
	/**
	 * Slot 0 becomes the cover thumbnail composite and empty slots are skipped; every saved slot
	 * posts progress i+1, so with 21 filled slots the last message is 21 of 21.
	 */
	private ArrayList<String> saveAll(){
    	ArrayList<String> paths = new ArrayList<String>();
    	String path;
    	for(int i = 0; i < img_array.size(); i++){
    		if(img_array.get(i).getmPath() != null){
    			if(i == 0){
    				path = OnsaveCoverThumb();
    			}else{
    				path = OnSave(i);
    			}
    			paths.add(path);
    			Message msg = new Message();
				msg.what = 0;
				msg.arg1 = (i + 1);
				handler1.sendMessage(msg);
    		}else{
    			continue;
    		}
    	}
    	return paths;
    }

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * this view; workers use it to reach that thread.
	 */
	Handler handler1 = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what){
	            case 0:
	            	messge =  messge2 + "正在打包照片中 请稍候…" + msg.arg1 + "/" + img_array.size();
	            	if(messge != null && mProgressDialog != null){
	            		mProgressDialog.setMessage(messge);
	            	}
	            	if(msg.arg1 == img_array.size()){
	            		upload_state = true;
	            		messge = " ";
	            	}
	            	break;
	            case 1:
	            	// The filter works on a copy of curBit so the unadjusted bitmap stays as the
	            	// base for the next slider value.
	            	Bitmap b = curBit.copy(Bitmap.Config.ARGB_8888, false);
	                m_view.m_img.m_bmp = filter.printAdjust(b, MAX_BRI, MAX_CONT, MAX_OPA, curSeekValue);
	                img_array.get(currentIndex).setSeekValue(curSeekValue);
	                m_view.UpdateUI();
	            	System.gc();
	            	break;
            }
        }
    };
    
    /**
     * Mode 1 returns filled indices and 0 empty ones, both in ascending order; any other mode
     * returns null.
     */
    private ArrayList<Integer> getPathInt(final int hasPath){
    	ArrayList<Integer> has = new ArrayList<Integer>();
    	ArrayList<Integer> notHas = new ArrayList<Integer>();

    	for(int i = 0; i < img_array.size(); i++){
    		if(img_array.get(i).getmPath() != null){
    			has.add(i);
    		}else{
    			notHas.add(i);
    		}
    	}
    	if(hasPath == 1){
    		return has;
    	}else if(hasPath == 0){
    		return notHas;
    	}
	    return null;
    }
    
    /**
     * Recycles the slot's item bitmap before ImageShow.clear drops the rest of its state.
     */
    private void clearImg(final int i){
    	//释放资源
    	if(img_array.get(i).getItem() != null && img_array.get(i).getItem().m_bmp != null){
    		img_array.get(i).getItem().m_bmp.recycle();
    		img_array.get(i).getItem().m_bmp = null;
    	}
    	img_array.get(i).clear();
    }
    
	/**
	 * Refills and returns the shared mAllImage list rather than a new one.
	 */
	private ArrayList<String> getAllImage(){
    	mAllImage.clear();
    	for(int i = 0; i < img_array.size(); i++){
    		if(img_array.get(i).getmPath() != null){
    			mAllImage.add(img_array.get(i).getmPath());
    		}
    	}
    	return mAllImage;
    }
    
    /**
     * Cover frames of classify 2 also become the album cover id and update the strip art; a layout
     * type change re-fits the image through setCenter.
     */
    private void setChangeStyle(final int i, final int fid) {
        if(fid != img_array.get(i).getFrameId()) {
        	img_array.get(i).setFrameId(fid);
        	reSetFrame(i);
        	if(img_array.get(i).getIsLeftPage() == 1 && Configure.getPrintAlbumFrame(fid).classify == 2) {
        		mAlbumCoverId = fid;
        		img_array.get(i).getmCover().setImageResource(Configure.getPrintAlbumFrame(fid).thumbScroll);
        	}
        	int type = Configure.getPrintAlbumFrame(fid).m_type;
        	if(img_array.get(i).getmType() != type){
        		img_array.get(i).setmType(type);
        		setCenter(i);
        	}
        }
    }
    
    /**
     * Turns +90 then -90, clearing m_scaleX before each, so the orientation ends where it began
     * while ResetImgData fits the image to the new frame.
     */
    private void setCenter(final int i){
    	if(img_array.get(i).getItem() == null){
    		savemItem(i);
    	}
    	m_view.m_img.m_scaleX = 0;
        GrilView.ResetImgData(m_view.m_img, m_frW, m_frH, 90, m_view.m_frame, Configure.getPrintAlbumFrames(null));
	    m_view.m_img.m_scaleX = 0;
	    GrilView.ResetImgData(m_view.m_img, m_frW, m_frH, -90, m_view.m_frame, Configure.getPrintAlbumFrames(null));
	    
        m_view.UpdateUI();
    }
    
    /**
     * Copies path, item, type, frame and slider from beCopy, plus the thumbnail if present, then
     * recycles the item bitmap reached through copyTo.
     */
    private void copyImg(int copyTo, int beCopy){
		img_array.get(copyTo).setmPath(img_array.get(beCopy).getmPath());
		img_array.get(copyTo).setItem(img_array.get(beCopy).getItem());
		img_array.get(copyTo).setmType(img_array.get(beCopy).getmType());
		img_array.get(copyTo).setFrameId(img_array.get(beCopy).getFrameId());
		img_array.get(copyTo).setSeekValue(img_array.get(beCopy).getSeekValue());
		
		if(img_array.get(beCopy).getmImg_thumb() != null){
			img_array.get(copyTo).setmImg_thumb(img_array.get(beCopy).getmImg_thumb());
		}
		//释放资源
    	if(img_array.get(copyTo).getItem() != null && img_array.get(copyTo).getItem().m_bmp != null){
    		img_array.get(copyTo).getItem().m_bmp.recycle();
    		img_array.get(copyTo).getItem().m_bmp = null;
    	}
    }

	private Bitmap getImgScale(final int i, final String filepath, final int scaleW, final int scaleH, final int thumbW, final int thumbH, int rotation){
		final Options opts = new Options();  
		opts.inJustDecodeBounds = true;  
		BitmapFactory.decodeFile(filepath, opts);
		// Both ratios use integer division before becoming floats. Example: a 4000 by 3000 file
		// with 248 targets gives 16 and 12, so inSampleSize is 12; anything under 1 becomes 1.
		final float scale1 = opts.outWidth / scaleW;
		final float scale2 = opts.outHeight / scaleH;

		if(scale1 < scale2)
		{
			opts.inSampleSize = (int)scale1;
		}
		else
		{
			opts.inSampleSize = (int)scale2;
		}
		if(opts.inSampleSize < 1){
			opts.inSampleSize = 1;
		}
		opts.inJustDecodeBounds = false;

		//获得缩略图位图
		Bitmap mImg = BitmapFactory.decodeFile(filepath, opts);
		if(mImg == null){
			return null;
		}

		int width = mImg.getWidth();
		int height = mImg.getHeight();
		// -1 means take the JPEG rotation, rounded down to a multiple of 90; near-square images
		// (ratio 0.9 to 1.1) and landscape images rotate by it, portraits with an odd quarter turn
		// rotate 90 less.
		if(rotation == -1){
			int mRotate = Utils.getJpgRotation(filepath);
			mRotate = (mRotate / 90) * 90;
			float rate = (float) width / height;
			if(rate >= 0.9f && rate <= 1.1f) {
				mImg = MakeBmp.CreateBitmap(mImg,-1, -1, -1, mRotate, Bitmap.Config.ARGB_8888);
			}else if(width > height) {
				if(mRotate % 180 != 0){
					mImg = MakeBmp.CreateBitmap(mImg, -1, -1, -1, mRotate, Bitmap.Config.ARGB_8888);
				}else{
					mImg = MakeBmp.CreateBitmap(mImg, -1, -1, -1, mRotate, Bitmap.Config.ARGB_8888);
				}
			}else{
				if(mRotate % 180 != 0){
					mImg = MakeBmp.CreateBitmap(mImg, -1, -1, -1, mRotate - 90, Bitmap.Config.ARGB_8888);
				}else{
					mImg = MakeBmp.CreateBitmap(mImg, -1, -1, -1, mRotate, Bitmap.Config.ARGB_8888);
				}
			}
		}else{
			if(rotation % 360 != 0){
				mImg = MakeBmp.CreateBitmap(mImg, -1, -1, -1, rotation, Bitmap.Config.ARGB_8888);
			}
		}

		//根据中心裁剪
		if(thumbH != 0 || thumbW != 0) {
			mImg = ThumbnailUtils.extractThumbnail(mImg, thumbW, thumbH, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		
		return mImg;
	}
	
	//缩略图生成
	private Bitmap getImgScale(final int i, final String filepath, final int scaleW, final int scaleH, final int thumbW, final int thumbH){
		return getImgScale(i, filepath, scaleW, scaleH, thumbW, thumbH, -1);
	}

	//图片显示生成
	public Bitmap getImgScale(final String filepath, final int scaleW, final int scaleH){
		// Passing 0 for both thumbnail sizes skips the crop, so only sampling and rotation apply.
		return getImgScale(-1, filepath, scaleW, scaleH, 0, 0, -1);
	}

    @Override
    public boolean onBack(){
    	boolean result = true;
    	if(mAlbumFrameBox.getVisibility() == View.VISIBLE){
    		mBox_cb.OnBoxBtn(null);
    	}else if(s_loseInquire){
    		AlertDialog alert = new AlertDialog.Builder(getContext()).create();
    		alert.setTitle("\u63d0\u793a");
    		alert.setMessage("\u4f60\u7684\u5b9a\u5236\u8fd8\u6ca1\u6709\u4e0b\u5355\uff0c\u786e\u5b9a\u8981\u9000\u51fa\u7f16\u8f91\u4e48\uff1f");
    		alert.setButton(DialogInterface.BUTTON_POSITIVE, "\u4fdd\u5b58\u8349\u7a3f", new DialogInterface.OnClickListener()
    		{
    			@Override
    			public void onClick(DialogInterface dialog, int which)
    			{
    				s_loseInquire = false;
    				mDeleteHistory = false;
    				upload_state = false;
    				PocoCamera.main.onBackPressed();
    			}
    		});
    		alert.setButton(DialogInterface.BUTTON_NEUTRAL, "\u5220\u9664\u8349\u7a3f", new DialogInterface.OnClickListener()
    		{
    			@Override
    			public void onClick(DialogInterface dialog, int which)
    			{
    				s_loseInquire = false;
    				mDeleteHistory = true;
    				PrinterNetCore.clearChoosedImage(3);
    				PocoCamera.main.onBackPressed();
    			}
    		});
    		alert.setButton(DialogInterface.BUTTON_NEGATIVE, "\u53d6\u6d88", (DialogInterface.OnClickListener)null);
    		alert.show();
    	}else{
    		//未上传且未删除草稿时保存草稿
    		if(!upload_state && !mDeleteHistory){
    			// A draft is stored only if nothing was uploaded and the user did not delete it.
    			PrinterNetCore.saveChoosedImage(img_array, 3);
    		}
    		result = false;
    	}
    	return result;
    }
    
    @Override
    public void onRestore(){
    };
    
    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event){
        return false;
    }
 
    @Override
    public boolean onActivityKeyUp(int keyCode, KeyEvent event){
        return false;
    }
    
    @Override
    public void onClose() {
    	clearBit();
    }
    
    /**
     * Frees the canvas buffers, every item bitmap and thumbnail, and curBit; setImgLayout calls it
     * before rebuilding and onClose when the page goes away.
     */
    public void clearBit(){
    	if(m_view != null) {
    		m_view.ReleaseMem();
    	}
    	for(int i = 0; i < img_array.size(); i++){
        	if(img_array.get(i).getItem() != null && img_array.get(i).getItem().m_bmp != null){
        		img_array.get(i).getItem().m_bmp.recycle();
        		img_array.get(i).getItem().m_bmp = null;
        	}
        	if(img_array.get(i).getmImg_thumb() != null){
        		img_array.get(i).getmImg_thumb().recycle();
        		img_array.get(i).setmImg_thumb(null);
        	}
        }
    	if(curBit != null){
    		curBit.recycle();
    		curBit = null;
    	}
    	System.gc();
    }
 
    @Override
    public boolean onStop(){
    	return false;
    };
 
    @Override
    public boolean onPause(){
    	return false;
    };
 
    @Override
    public boolean onDestroy(){
    	return false;
    };
    
    @Override
    public boolean onStart(){
        return false;
    };
 
    @Override
    public boolean onResume(){
        return false;
    };
    
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data){
		String[] images;
		switch(requestCode){
			case ADD_CODE:
				if(resultCode != Activity.RESULT_CANCELED && data != null) {
		        	images = data.getExtras().getStringArray("images");
		        	reAddFresh(changeList(images));
		        	s_loseInquire = true;
				}else{
					return false;
				}
				break;
			case ADD_SINGER_CODE:
				if(resultCode != Activity.RESULT_CANCELED && data != null) {
		        	images = data.getExtras().getStringArray("images");
		        	clearImg(currentIndex);
		        	setImgThumbCur(images[0]);
		        	s_loseInquire = true;
		        	System.gc();
				}else{
					return false;
				}
				break;
			default:
				break;
		}
		return true;
	}
	
	//照片添加
	public void choicePrintImage(int resultCode){
		// Mode 0 picks a single replacement; choicePrintImage2 uses mode 4 with limits and the
		// current paths preselected.
		ChooseCode = resultCode;
	    PhotoPickerPage page = new PhotoPickerPage(this.getContext());
	    page.setOnChooseListener(OnChoosePrintImageListener);
		page.setMode(0);
		PocoCamera.main.popupPage(page);
	}
	
	public void choicePrintImage2(int resultCode, int max, int min, ArrayList<String> paths){
		ChooseCode = resultCode;
	    PhotoPickerPage page = new PhotoPickerPage(this.getContext());
	    page.setOnChooseListener(OnChoosePrintImageListener);
		page.setMode(4);
		page.setChooseMaxNumber(max);
		page.setChooseMinNumber(min);
		page.setSelImgs(paths);
		PocoCamera.main.popupPage(page);
	}
	
	/**
	 * Remembers which picker request is open so OnChoosePrintImageListener can route the result.
	 */
	int ChooseCode = 0;
	private PhotoPickerPage.OnChooseImageListener OnChoosePrintImageListener = new PhotoPickerPage.OnChooseImageListener(){
		@Override
        public void onChoose(final String[] imgs){
			if(imgs != null && imgs.length > 0){
				PocoCamera.main.popPopupPage();
				System.gc();
				int tempID = -1;
				// Replacing keeps the frame only for the cover; pages get -1, so reSetFrame2 picks
				// a new random frame.
				if(ChooseCode == ADD_SINGER_CODE){//替换页
					if(img_array.get(currentIndex).getIsLeftPage() == 1){
						tempID = img_array.get(currentIndex).getFrameId();
					}
					clearImg(currentIndex);
					img_array.get(currentIndex).setFrameId(tempID);
					img_array.get(currentIndex).setmType(tempID);
					setImgThumbCur(imgs[0]);
					s_loseInquire = true;
					System.gc();
				}else if(ChooseCode == ADD_CODE){
					reAddFresh(changeList(imgs));
					s_loseInquire = true;
				}
			}
        }
	};
	
	private ArrayList<String> changeList(String[] strings){
		ArrayList<String> list = new ArrayList<String>();
		for(int i = 0; i < strings.length; i++){
			list.add(strings[i]);
		}
		return list;
	}
	
	/**
	 * Moves filled slots forward to close gaps. Example: filled [0,2,3] copies 2 to 1 and 3 to 2,
	 * and clears 3 because it lies past the new count of 3.
	 */
	private void reFullPhoto(){
		ArrayList<Integer> has = getPathInt(1);
		for(int i = 0; i < has.size(); i++){
			if(i != has.get(i)){
				PLog.out("debug","替换2");
				// Slot 0 takes only the path so the cover keeps its own frame and type.
				if(i == 0){
					img_array.get(i).setmPath(img_array.get(has.get(i)).getmPath());
				}else{
					copyImg(i, has.get(i));
				}
				if(img_array.get(i).getmImg_thumb() == null){
					setImgThumb(i);
				}else{
					img_array.get(i).getmImageView().setImageBitmap(img_array.get(i).getmImg_thumb());
				}
				if(has.get(i) > has.size() - 1){
					clearImg(has.get(i));
				}
			}
		}
		System.gc();
	}
	
	/**
	 * Does nothing until at least one slot has a photo; showing the toolbar also shows the
	 * selection outline for the current frame.
	 */
	private void setToolVisible(){
		if(getPathInt(1).size() > 0){
			if(mToolBarView.getVisibility() == View.GONE){
				mToolBarView.setVisibility(View.VISIBLE);
				int index = img_array.get(currentIndex).getFrameId();
		        refreshFrame(index);
			}else{
				mToolBarView.setVisibility(View.GONE);
			    if(rBorder2 != null){
			        rBorder2.setVisibility(View.GONE);
                }
                rBorder.clearAnimation();
			}
		}
	}
	
	/**
	 * Recomputes the outline margins from the current slot's frame and shows it again.
	 */
	public void refreshFrame(final int index){
        if(rBorder2 != null){
        	rBorder2.setVisibility(View.GONE);
        }
        rBorder.clearAnimation();
	    refresh(getContext());
        rBorder.updateViewLayout(rBorder2, frameParams);
        rBorder2.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 刷新数据
	 * 
	 * @param newImgs
	 */
	private boolean resetCover = false;
	/**
	 * Kept paths are removed from newImgs, slots whose path is gone are cleared, and the remaining
	 * new paths fill empty slots in order. Example: slots [A,B,C] with picks [B,C,D,E] clear A,
	 * put D in slot 0 and E in slot 3.
	 */
	private void reAddFresh(final ArrayList<String> newImgs){
		int tempID = -1;
		for(int i = 0; i < img_array.size(); i++){
			if(img_array.get(i).getmPath() != null){
				if(img_array.get(i).getItem() != null && img_array.get(i).getItem().m_bmp != null){
					img_array.get(i).getItem().m_bmp.recycle();
					img_array.get(i).getItem().m_bmp = null;
				}
				String path = img_array.get(i).getmPath();
				boolean isHas = false;
				for(int j = 0; j < newImgs.size(); j++){
					if(newImgs.get(j) != null && path != null && path.equals(newImgs.get(j))){
						newImgs.remove(j);
						isHas = true;
						break;
					}
				}
				//该图片不存在于新的图片中,删除
				if(!isHas){
					if(img_array.get(i).getIsLeftPage() == 1){
						tempID = img_array.get(i).getFrameId();
						resetCover = true;
					}
					clearImg(i);
				}
			}
		}
		ArrayList<Integer> nothas = getPathInt(0);
		for(int i = 0; i< newImgs.size(); i++){
			String img_path = newImgs.get(i);
			img_array.get(nothas.get(i)).setmPath(img_path);
			setImgThumb(nothas.get(i));
		}
		reFullPhoto();
		curSeekValue = img_array.get(0).getSeekValue();
		if(resetCover){
			img_array.get(0).setFrameId(tempID);
			img_array.get(0).setmType(tempID);
		}
		OnImg(0);
		mImgScroll.scrollTo(0, 0);
		System.gc();
	}

	/*
	* 复制assets中的文件到sd卡
	*/
	protected String SaveAssetsFile(Context context, String AssetPath, String SDpath, String name){
		// Copies assets/<AssetPath>/<name> to SDpath in 10240-byte chunks and returns the new
		// path, or null after an IOException.
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			File dir = new File(SDpath);
			if (!dir.exists()){
				dir.mkdirs();
			}
			is = context.getResources().getAssets().open(AssetPath + File.separator + name);
			fos = new FileOutputStream(new File(SDpath + File.separator + name));
			byte[] buffer = new byte[10240];
			int len = 0;
			while ((len = is.read(buffer, 0, 10240)) > 0){
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
			return SDpath + File.separator + name;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	   return null;
	}
	
	//向后滑动，向左移动
	private void next(){
		doAnimation(true);
    }
    
	//向前滑动，向右移动
    private void prev(){
    	doAnimation(false);
    }
    
    //执行动画
    private void doAnimation(boolean next){
    	// Only runs once mImgLay has a size. Example with w 720: for next the snapshot moves 0 to
    	// -720 while the new page enters from 720; prev negates w, so both move the other way over
    	// 300 ms.
    	int w = mImgLay.getWidth();
    	int h = mImgLay.getHeight();
    	
    	if(w > 0 && h > 0)
    	{
    		//得到将要执行切换动画的Bitmap
    		Bitmap bmp = Bitmap.createBitmap(w, h, Config.ARGB_8888);
    		Canvas canvas = new Canvas(bmp);
    		mImgLay.draw(canvas);
    		
    		mAnimationView.setImageBitmap(bmp);
    		mAnimationView.setVisibility(View.VISIBLE);
    		
    		//执行当前面动画
    		if(!next) w = -w;
			AnimationSet animSet = new AnimationSet(false);
			Animation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -w, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
			anim.setDuration(300);
			anim.setFillAfter(false);
			anim.setFillBefore(false);
			anim.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator));
			
			animSet.addAnimation(anim);
			mAnimationView.startAnimation(animSet);
    		
    		//执行下一页的动画
			{
				AnimationSet animSet1 = new AnimationSet(false);
				Animation anim1 = new TranslateAnimation(Animation.ABSOLUTE, w, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
				anim1.setDuration(300);
				anim1.setFillAfter(false);
				anim1.setFillBefore(false);
				anim1.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator));
				
				animSet1.addAnimation(anim1);
				animSet1.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{}
					
					@Override
					public void onAnimationRepeat(Animation animation)
					{}
					
					@Override
					public void onAnimationEnd(Animation animation)
					{
						mAnimationView.setImageBitmap(null);
						mAnimationView.setVisibility(View.GONE);
					}
				});

				mImgLay.startAnimation(animSet1);
			}
    	}
    }
}
