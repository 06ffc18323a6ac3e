/*
 * Implements a two-stage page for combining two photos. In the first stage a photo is shown with
 * one of several frame overlays. In the second stage the two saved framed photos are laid into a
 * polygon collage. setImage decodes the photo into m_org, blocks input behind a wait dialog and
 * hands m_org to a background HandlerThread, which runs FaceDataV2.CheckFace and
 * ImageProcessor.ConversionImgColorNew. It then posts to m_uiHandler, which redraws and applies a
 * frame through simpleCallback. The OK button saves the framed output to IMAGE1 or IMAGE2, chosen
 * by the static isMOM flag. Once both files exist the worker is quit and the puzzle view takes
 * over; otherwise showDialog asks for the other photo.
 */
package cn.garmevio.ad48;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.Business.ActAD48GuideView;
import cn.garmevio.ad.MyItemListV5;
import cn.garmevio.beautify2.ImageProcessor;
import cn.garmevio.camera4.ImageFile2;
import cn.garmevio.display.CoreViewV3;
import cn.garmevio.face.FaceDataV2;
import cn.garmevio.image.filter;
import cn.garmevio.puzzles.PolygonPuzzlesView;
import cn.garmevio.puzzles.PolygonPuzzlesView.OnInitializeListener;
import cn.garmevio.puzzles.PolygonTemplate;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ItemListV5;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.PageStack;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.RotationImg2;
import my.zaldeZo.Utils;

import tian.utils.MyBitmapFactoryV2;
import tian.utils.WaitAnimDialog;

public class AD48Page extends FrameLayout implements IPage
{
	/**
	 * Edge length passed to GetOutputBmp and createBitmap for the saved and final images, read
	 * from the global configuration in initData.
	 */
	private int DEF_IMG_SIZE;
	private final static int HAIRPAGE_SHOW = 1;
	private final static int PUZZLEPAGE_SHOW = 2;
	/**
	 * Page state: 1 is the frame page (same value as HAIRPAGE_SHOW) and PUZZLEPAGE_SHOW is the
	 * collage page; the OK and cancel buttons branch on it.
	 */
	private int currentPage = 1;
	public final static int FILTER = 3;
	public final static int FACECHECK = 4;
	private final static String ACT_URL="http://campaign.example/ad48";
	/**
	 * Directory on external storage that holds the two intermediate JPEGs exchanged between the
	 * two frame sessions and the collage.
	 */
	private final static String IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zaldeZo/appdata"+File.separator + "ad48";
	public final static String IMAGE1 = IMAGE_PATH+File.separator + "frame1.jpeg";
	public static final String IMAGE2 = IMAGE_PATH+File.separator + "frame2.jpeg";
	private AD48CoreViewV3 m_view;
	/**
	 * Thumbnail items for the frame list, rebuilt by addThumbListView; each item's uri equals its
	 * index, which m_uiHandler relies on when it calls m_listData.get(selIndex).
	 */
	private ArrayList<SimpleHSV.Item> m_listData = new ArrayList<SimpleHSV.Item>();
	private SimpleHSV m_thumbList;
	/**
	 * uri of the frame item currently applied; 0 means none, because uri 0 is a header item that
	 * can never be selected.
	 */
	private int selIndex = 0;
	/**
	 * style of the last applied item; the frame rectangle is only recomputed with ShowRect when
	 * the style changes, and 0 matches no item so the first selection always recomputes it.
	 */
	private int currentHairStyle = 0;
	/**
	 * Gates m_clickListener, m_listCb and onBack; cleared while the worker thread or the puzzle
	 * view initialization is running.
	 */
	private boolean m_uiEnabled;
	private WaitAnimDialog m_waitAnimDialog;
	private FrameLayout puzzleLayout;
	private PolygonPuzzlesView m_puzzleView;
	private ImageView finishImg;
	private RotationImg2[] mPuzzleImgs = new RotationImg2[2];
	/**
	 * Static, so the choice survives a new AD48Page instance; set from ActAD48GuideView.ISMOM in
	 * addThumbListView and decides which list is shown and which of IMAGE1/IMAGE2 is written.
	 */
	private static boolean isMOM = true;
	
	private ArrayList<PolygonTemplate> mTempleates = new ArrayList<PolygonTemplate>();
	/**
	 * Index of the collage template selected in m_resList; starts at 0, matching the template set
	 * on entering the puzzle page.
	 */
	private int m_puzzleSelectIndex = 0;
	/**
	 * Frame size in pixels: full screen width and a 4:3 height limited to the space above the
	 * bottom bar, computed in initData.
	 */
	private int m_frW;
	private int m_frH;
	
	private HandlerThread m_thread;
	private Handler m_threadHandler;
	private Handler m_uiHandler;
	/**
	 * Working bitmap owned by this page: decoded in setImage, processed on the worker thread,
	 * copied for output and recycled when replaced.
	 */
	private Bitmap m_org;
	private int m_bottomBarHeight;
	private FrameLayout m_bottomBar;
	private ImageView m_okBtn;
	private ImageView m_cancelBtn;
	private MyItemListV5 m_resList;
	private RotationImg2 m_info;
	private RotationImg2 m_backInfo;
	private TextView mTextPhoto;
	private TextView mTextAlbum;
	private TextView mTextCancel;
	private FullScreenDlg dlg;
	private ImageView m_comfirmBtn;
	private LinearLayout linear;
	private FrameLayout centerLayout;
	/**
	 * All three constructors run initData before initUI, because initUI needs the frame size, the
	 * templates and the handlers set up there.
	 */
	public AD48Page(Context context)
	{
		super(context);
		initData();
		initUI();
	}
	public AD48Page(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initData();
		initUI();
	}
	public AD48Page(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initData();
		initUI();
	}
	
	private void initData()
	{
		DEF_IMG_SIZE = Configure.getConfigInfo().nPhotoSize;
		ShareData.InitData((Activity)getContext());
		m_uiEnabled = true;
		
		m_bottomBarHeight = ShareData.PxToDpi_xhdpi(122);
		
		// Example: on a 1080×1920 screen with a 183 px bar, m_frH = min(1440, 1920 − 183) = 1440.
		// On a 1080×1600 screen the limit is 1417, so that becomes the height.
		m_frW = ShareData.m_screenWidth;
		m_frH= (int)(4.0*m_frW/3.0);
		int temp = ShareData.m_screenHeight - m_bottomBarHeight;
		m_frH = m_frH <= temp?  m_frH:temp;
		
		// Must run before initUI, because addSealInfo reads entries 0 to 2 of this list.
		mTempleates = getArrTemplates();
		
		m_thread = new HandlerThread("ad48");
		m_thread.start();
		
		// Worker message handling: any message reprocesses m_org in place and then notifies
		// m_uiHandler. Callers must therefore have m_org set and input blocked before sending.
		m_threadHandler = new Handler(m_thread.getLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				FaceDataV2.ResetData();
				FaceDataV2.CheckFace(getContext(), m_org);
				
				filter.deleteAllCacheFilterFile();
				ImageProcessor.ConversionImgColorNew(getContext(), true, m_org, 8329, 100, 50, -50);
				
				m_uiHandler.sendEmptyMessage(0);
			}
		};
		
		// Created without a looper argument, so it runs on the thread that built the page. It is
		// the only path that restores input after setImage, closing the wait dialog and reapplying
		// a frame to the processed bitmap.
		m_uiHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				SimpleHSV.m_uiEnable = true;
				m_uiEnabled = true;
				if(m_waitAnimDialog != null)
				{
					m_waitAnimDialog.dismiss();
					m_waitAnimDialog = null;
				}
				
				if(m_org != null)
				{
					m_view.SetImg(m_info, m_org);
					m_view.UpdateUI();
				   	
					// With no frame selected yet, item 1 (the first selectable entry) is applied.
					// Otherwise selIndex is reset before replaying the item, so the selIndex !=
					// uri check in simpleCallback passes and the frame is redrawn on the new
					// bitmap.
					if(selIndex == 0)
					{
						SimpleHSV.Item item = m_listData.get(1);
						simpleCallback.onItemClick(item);	
					}
					else
					{
						SimpleHSV.Item item = m_listData.get(selIndex);
						selIndex = 0;
						simpleCallback.onItemClick(item);
					}
				}
			}
		};
}
	private void initUI()
	{
		// Children are stacked in adding order: the frame view and the puzzle container share the
		// top area, and the template list sits above the bottom bar.
		setBackgroundColor(0xffedede9);
		
		m_view = new AD48CoreViewV3(getContext(), m_frW, m_frH);
		LayoutParams fl = new LayoutParams(m_frW, m_frH);
		fl.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
		m_view.setLayoutParams(fl);
		addView(m_view);
		m_view.InitData(cb);

		puzzleLayout = new FrameLayout(getContext());
		LayoutParams fl1 = new LayoutParams(m_frW, m_frH);
		fl1.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
		puzzleLayout.setLayoutParams(fl1);
		puzzleLayout.setVisibility(View.GONE);
		addView(puzzleLayout);
		m_puzzleView = new PolygonPuzzlesView(getContext());
		LayoutParams fl2 = new LayoutParams(m_frW, m_frH);
		fl2.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
		m_puzzleView.setLayoutParams(fl2);
		m_puzzleView.setVisibility(View.GONE);
		// Puzzle initialization blocks input behind a non-cancelable wait dialog from onStart
		// until onFinish; any dialog already open is closed first so only one is tracked.
		m_puzzleView.setInitializeListener(new OnInitializeListener(){
			@Override
			public void onStart() {
				m_uiEnabled = false;
				if(m_waitAnimDialog != null)
				{
					m_waitAnimDialog.dismiss();
					m_waitAnimDialog = null;
				}
				m_waitAnimDialog = new WaitAnimDialog((Activity)getContext());
				m_waitAnimDialog.setCancelable(false);
				m_waitAnimDialog.show();
			}

			@Override
			public void onFinish() {
				if(m_waitAnimDialog != null)
				{
					m_waitAnimDialog.dismiss();
					m_waitAnimDialog = null;
				}
				m_uiEnabled = true;
			}});
		puzzleLayout.addView(m_puzzleView);
		
		// Overlay shown by the OK button on the collage page; the cancel button hides it again
		// before it would leave the page.
		finishImg = new ImageView(getContext());
		LayoutParams fl3 = new LayoutParams(ShareData.PxToDpi_xhdpi(500),ShareData.PxToDpi_xhdpi(490));
		fl3.gravity = Gravity.CENTER;
		finishImg.setLayoutParams(fl3);
		finishImg.setVisibility(View.GONE);
		finishImg.setImageResource(R.drawable.ad46_finish_show);
		puzzleLayout.addView(finishImg);
		finishImg.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// top-right corner finishes with the collage, anywhere else opens the campaign page
					if((event.getX() > ShareData.PxToDpi_xhdpi(437))&&(event.getY() > ShareData.PxToDpi_xhdpi(33)
							&& event.getY() < ShareData.PxToDpi_xhdpi(93)))
					{
	    				// Renders the current collage at DEF_IMG_SIZE and hands it to the host
	    				// under the key "img". The two intermediate files are deleted only after
	    				// that, so they are no longer there for a later session.
	    				HashMap<String, Object> imgs = new HashMap<String, Object>();
	    				imgs.put("img",m_puzzleView.createBitmap(DEF_IMG_SIZE,true));
				    	PocoCamera.main.onProcessComplete(imgs);
				   		ClearFile();
					}
					else
					{
			    		Utils.openUrl(getContext(), ACT_URL);
					}
				}
				// Consumes every touch so nothing under the overlay reacts while it is visible.
				return true;
			}
		});
		
	
		
		//SealList
		m_resList = new MyItemListV5((Activity)getContext());
		m_resList.def_bk_over_color = 0xff19b593;
		LayoutParams fl4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fl4.gravity = Gravity.BOTTOM;
		fl4.bottomMargin = m_bottomBarHeight;
		m_resList.setLayoutParams(fl4);
		addView(m_resList);
		m_resList.InitData(m_listCb);
		m_resList.SetData(getItemInfo());
		m_resList.setVisibility(View.GONE);
		m_resList.SetSelectByIndex(m_puzzleSelectIndex);
		
	
		
		//DownBar
		m_bottomBar = new FrameLayout(getContext());
		m_bottomBar.setBackgroundResource(R.drawable.advanced_bottom_bar_bk_out);
		LayoutParams fl5 = new LayoutParams(LayoutParams.MATCH_PARENT, m_bottomBarHeight);
		fl5.gravity = Gravity.BOTTOM;
		m_bottomBar.setLayoutParams(fl5);
		addView(m_bottomBar);	
		
		m_okBtn = new ImageView(getContext());
		LayoutParams fl6 = new LayoutParams(ShareData.PxToDpi_xhdpi(100), m_bottomBarHeight);
		fl6.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		fl6.rightMargin = ShareData.PxToDpi_xhdpi(10);
		m_okBtn.setLayoutParams(fl6);
		m_okBtn.setScaleType(ScaleType.CENTER_INSIDE);
		m_okBtn.setImageResource(R.drawable.framework_ok_btn);
		m_bottomBar.addView(m_okBtn);
		m_okBtn.setOnClickListener(m_clickListener);
		
		m_cancelBtn = new ImageView(getContext());
		LayoutParams fl7 = new LayoutParams(ShareData.PxToDpi_xhdpi(100), m_bottomBarHeight);
		fl7.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		fl7.leftMargin = ShareData.PxToDpi_xhdpi(10);
		m_cancelBtn.setLayoutParams(fl7);
		m_cancelBtn.setScaleType(ScaleType.CENTER_INSIDE);
		m_cancelBtn.setImageResource(R.drawable.framework_close_btn);
		m_bottomBar.addView(m_cancelBtn);
		m_cancelBtn.setOnClickListener(m_clickListener);
		
	
	}
	/**
	 * Every entry must name an existing file or a RuntimeException is thrown before any state
	 * changes; only img[0] is used afterwards.
	 */
	public void setImage(RotationImg2[] img)
	{
		if(img == null || img.length <= 0)
		{
			RuntimeException re = new RuntimeException("MyLog--Input path is null!");
			throw re;
		}
		else
		{
			for(int i = 0, len = img.length; i < len; i++)
			{
				if(img[i].m_pic == null || false==new File((String)img[i].m_pic).exists())
				{
					RuntimeException re = new RuntimeException("MyLog--Input path is null!");
					throw re;
				}
			}
		}
		
		// Recycled first, so the old bitmap's memory is released before a new one of frame size is
		// decoded.
		if(m_org != null)
		{
			m_org.recycle();
			m_org = null;
		}
		
		m_info = img[0];
		
		// Decodes at most frame size with the stored rotation, then MakeBmp builds the ARGB_8888
		// working copy; the intermediate decode is recycled right after.
		Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(getContext(), m_info.m_pic, m_info.m_degree, -1, m_frW, m_frH);

		m_org = MakeBmp.CreateBitmap(temp, m_frW, m_frH, -1, m_info.m_degree, Bitmap.Config.ARGB_8888);
		if(temp != null)
		{
			temp.recycle();
			temp = null;
		}
		
		m_view.SetImg(m_info, m_org);
		m_view.CreateViewBuffer();
		m_view.UpdateUI();

		m_view.SetOperateMode(AD48CoreViewV3.MODE_IMAGE);
		// The thumbnail list is rebuilt on each call, because the static ActAD48GuideView.ISMOM
		// may have changed since the last photo.
		if(m_thumbList != null)
		{
			m_thumbList.removeAll();
			removeView(m_thumbList);
		}
		addThumbListView();
	    // Shows item 1's frame at once so the preview is not bare while the worker runs; it
	    // depends on addThumbListView having just filled m_listData.
	    SimpleHSV.Item item = m_listData.get(1);
	    m_view.SetFrame(item.res, BitmapFactory.decodeResource(getResources(), item.res));
	    
	    m_view.UpdateUI();

	    // Resetting both values makes m_uiHandler replay item 1 with a style change, so ShowRect
	    // runs against the face data from the new photo.
	    selIndex = 0;
		currentHairStyle = 0;
		// Input is disabled in both the thumbnail list's static flag and m_uiEnabled until
		// m_uiHandler re-enables them.
		SimpleHSV.m_uiEnable = false;
		m_uiEnabled = false;
		if(m_waitAnimDialog != null)
		{
			m_waitAnimDialog.dismiss();
			m_waitAnimDialog = null;
		}
		m_waitAnimDialog = new WaitAnimDialog((Activity)getContext());
		m_waitAnimDialog.setCancelable(false);
		m_waitAnimDialog.show();
	    m_threadHandler.sendEmptyMessage(0);	
	}
	
	private void addThumbListView()
	{
		// Copies the guide's static flag into isMOM and picks the matching nine-entry list.
		if(ActAD48GuideView.ISMOM) {
			isMOM = true;
			m_listData = getThumbListResForMom();
		}
		else {
			isMOM = false;
			m_listData = getThumbListResForDaughter();
		}
			
		m_thumbList = new SimpleHSV(getContext());
		LayoutParams fl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM;
		fl.bottomMargin = m_bottomBarHeight;
		m_thumbList.setLayoutParams(fl);
		m_thumbList.setData(m_listData, simpleCallback);
		addView(m_thumbList); 
	}
	/**
	 * A null argument is ignored; otherwise the image is saved through SaveImg2 and the resulting
	 * entries go through the array overload, which validates them.
	 */
	public void setImage(ImageFile2 img)
	{
		if(img != null)
		{
			RotationImg2[] infos = img.SaveImg2(getContext());
			setImage(infos);
		}
	}
	
	private OnClickListener m_clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// All clicks are dropped while background work is pending.
			if(m_uiEnabled == true)
			{
				if(v == m_okBtn)
				{
					if(currentPage == 1)
					{
						// Input stays disabled through the save. In the branch that switches pages
						// none of these steps set it back; showDialog does that in the other
						// branch.
						m_uiEnabled = false;
						// Writes the framed output to IMAGE1 when isMOM is true, otherwise IMAGE2.
						// Example: a first session with isMOM true writes only IMAGE1,
						// isCanToNextPage returns false and the prompt dialog opens.
						saveImg(m_view.GetOutputBmp(DEF_IMG_SIZE), isMOM);
						if(isCanToNextPage()) {
							// Once the collage starts the frame worker is no longer needed;
							// nulling it keeps onClose from quitting it again.
							if(m_thread != null)
							{
								m_thread.quit();
								m_thread = null;
							}
							ChangePage(PUZZLEPAGE_SHOW);
							// Inverts the guide flag so the next frame session uses the other list
							// and file.
							ActAD48GuideView.ISMOM = !isMOM;
							// Both saved files feed the collage with template 0, the same index
							// m_resList was preselected to.
							mPuzzleImgs[0] = new RotationImg2();
							mPuzzleImgs[0].m_pic = IMAGE1;
							mPuzzleImgs[1] = new RotationImg2();
							mPuzzleImgs[1].m_pic = IMAGE2;
							m_puzzleView.setTemplate(mTempleates.get(0),false);
							m_puzzleView.setImages(mPuzzleImgs);
							currentPage = PUZZLEPAGE_SHOW;
							m_view.ReleaseMem();
						} else
							showDialog(isMOM);
					}
					else if(currentPage == PUZZLEPAGE_SHOW)
					{
						// On the collage page OK only reveals the overlay; finishing happens from
						// a touch on finishImg.
						finishImg.setVisibility(View.VISIBLE);
					}
				}
				else if(v == m_cancelBtn)
				{
					if(currentPage == PUZZLEPAGE_SHOW)
					{
						// Cancel closes the overlay first if it is open, and only otherwise leaves
						// the page.
						if(finishImg.getVisibility() == View.VISIBLE)
							finishImg.setVisibility(View.GONE);
						else
							PocoCamera.main.onBackPressed();
					}
					else
						PocoCamera.main.onBackPressed();
				}
				else if(v == mTextAlbum) {
					// Sets the guide flag to the opposite of the current session, so the album or
					// camera photo becomes the other half of the pair.
					ActAD48GuideView.ISMOM = !isMOM?true:false;
					PocoCamera.main.onActBeautify();
					if(dlg != null)
					{
						dlg.dismiss();
						dlg = null;
					}
				}
				else if(v == mTextPhoto) {
					ActAD48GuideView.ISMOM = !isMOM?true:false;
					PocoCamera.main.onActCamere();
					if(dlg != null)
					{
						dlg.dismiss();
						dlg = null;
					}
				}
				else if(v == mTextCancel) {
					// Closes the prompt but leaves dlg set, so the next showDialog or onClose
					// dismisses that same instance again.
					if(dlg != null) {
						dlg.dismiss();
					}
				} else if(v == m_comfirmBtn) {
					// The confirm button swaps the prompt image for the photo/album/cancel
					// choices.
					centerLayout.setVisibility(View.GONE);
					linear.setVisibility(View.VISIBLE);
				}
			}
		}		
	};
	
	private ItemListV5.ControlCallback m_listCb = new ItemListV5.ControlCallback() {
		
		@Override
		public void OnItemUp(ItemListV5 list, ItemListV5.ItemInfo info, int index) {
			
		}
		
		@Override
		public void OnItemDown(ItemListV5 list, ItemListV5.ItemInfo info, int index) {
			
		}
		
		@Override
		public void OnItemClick(ItemListV5 list, ItemListV5.ItemInfo info, int index) {
			if(m_uiEnabled) {					
				// Re-clicking the current template does nothing; otherwise m_ex carries the
				// PolygonTemplate placed there by getItemInfo.
				if(m_puzzleSelectIndex != index) {
					m_puzzleSelectIndex = index;
					m_resList.SetSelectByIndex(index);
					PolygonTemplate template = ((PolygonTemplate)info.m_ex);
					m_puzzleView.setTemplate(template,true);
			    }
			 }
		}
	};
	
	private SimpleHSV.SimpleHSVCallBack simpleCallback = new SimpleHSV.SimpleHSVCallBack()
	{
		@Override
		public void onItemClick(SimpleHSV.Item item)
		{
			// Header items (uri 0, 3 and 6) have isCanOnclick false and are ignored, as is the
			// item already applied.
			if(item != null && item.isCanOnclick && selIndex != item.uri)
			{
				selIndex = item.uri;
				m_view.SetFrame(item.res, BitmapFactory.decodeResource(getResources(), item.res));
				// The face rectangle is recomputed only when moving to a different style. Example:
				// going from uri 1 to 2 (both style 1) just swaps the frame, while going to uri 4
				// (style 2) also calls ShowRect with item 4's otherDatas.
				if(currentHairStyle != item.style)
				{
					m_view.ShowRect(FaceDataV2.FACE_POS_MULTI[0], item.otherDatas);
					currentHairStyle = item.style;
				}
				m_view.UpdateUI();
			}
		}
	};
 
	/**
	 * Only the two output callbacks return bitmaps; the display callbacks return null, since the
	 * view is fed directly through SetImg and SetFrame.
	 */
	private CoreViewV3.ControlCallback cb = new CoreViewV3.ControlCallback()
	{
		@Override
		public void SelectPendant(int index) { }

		@Override
		public Bitmap MakeShowPendant(Object info, int frW, int frH)
		{
			return null;
		}	

		@Override
		public Bitmap MakeShowImg(Object info, int frW, int frH)
		{
			return null;
		}
	
		@Override
		public Bitmap MakeShowFrame(Object info, int frW, int frH)
		{
			return null;
		}

		@Override
		public Bitmap MakeShowBK(Object info, int frW, int frH)
		{
			return null;
		}
	
		@Override
		public Bitmap MakeOutputPendant(Object info, int outW, int outH)
		{
			return null;
		}
	
		@Override
		public Bitmap MakeOutputImg(Object info, int outW, int outH)
		{
			// Returns a mutable copy so the output rendering cannot alter the working bitmap.
			return m_org.copy(Config.ARGB_8888, true);
		}
	
		@Override
		public Bitmap MakeOutputFrame(Object info, int outW, int outH)
		{      
			// Decodes the frame given by info at output size with no rotation, scales it to outW
			// by outH and recycles the intermediate.
			Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(getContext(), info, 0, -1, outW, outH);
			Bitmap out = MakeBmp.CreateBitmap(temp, outW, outH, -1, 0, Config.ARGB_8888);
			if(temp != null)
			{
				temp.recycle();
			}
			return out;
		}
	
		@Override
		public Bitmap MakeOutputBK(Object info, int outW, int outH)
		{
			return null;
		}

	};
		
	/**
	 * Nine entries in three groups: a text header with no resource, followed by two selectable
	 * frames that share a style number (1, 2, 3) and the same otherDatas array passed to ShowRect.
	 */
	private ArrayList<SimpleHSV.Item> getThumbListResForMom()
	{
		ArrayList<SimpleHSV.Item> arrs = new ArrayList<SimpleHSV.Item>();
		SimpleHSV.Item item = new SimpleHSV.Item();
		item.uri = 0;
		item.logo = R.drawable.ad46_mon_shorhair_thumb;
	    item.isCanOnclick = false;
	    item.text = "短发";
	    arrs.add(item);
 
	    SimpleHSV.Item item1 = new SimpleHSV.Item();
	    item1.uri = 1;
	    item1.logo = R.drawable.ad46_mon_shorhair_thumb1;
	    item1.isCanOnclick = true;
	    item1.res = R.drawable.ad46_mon_shorthair_red;
	    item1.text = null;
	    item1.otherDatas = new float[]{284.20f, 329.56003f, 332.0f, 332.0f};
	    item1.style = 1;
	    arrs.add(item1);
	    
	    SimpleHSV.Item item2 = new SimpleHSV.Item();
	    item2.uri = 2;
	    item2.logo = R.drawable.ad46_mon_shorhair_thumb2;
	    item2.isCanOnclick = true;
	    item2.res = R.drawable.ad46_mon_shorthair_golden;
	    item2.text = null;
	    item2.otherDatas = new float[]{284.20f, 329.56003f, 332.0f, 332.0f};
	    item2.style = 1;
	    arrs.add(item2);
	    
	    SimpleHSV.Item item3 = new SimpleHSV.Item();
	    item3.uri = 3;
	    item3.logo = R.drawable.ad46_mon_middlehair_thumb;
	    item3.isCanOnclick = false;
	    item3.text = "中发";
	    arrs.add(item3);
 
	    SimpleHSV.Item item4 = new SimpleHSV.Item();
	    item4.uri = 4;
	    item4.logo = R.drawable.ad46_mon_middlehair_thumb1;
	    item4.isCanOnclick = true;
	    item4.res = R.drawable.ad46_mon_middlehair_1;
	    item4.text = null;
	    item4.otherDatas = new float[]{277.34f, 308.16f, 325.0f, 325.0f};
	    item4.style = 2;
	    arrs.add(item4);

	    SimpleHSV.Item item5 = new SimpleHSV.Item();
	    item5.uri = 5;
	    item5.logo = R.drawable.ad46_mon_middlehair_thumb2;
	    item5.isCanOnclick = true;
	    item5.res = R.drawable.ad46_mon_middlehair_2;
	    item5.text = null;
	    item5.otherDatas = new float[]{277.34f, 308.16f, 325.0f, 325.0f};
	    item5.style = 2;
	    arrs.add(item5);
	    
	    SimpleHSV.Item item6 = new SimpleHSV.Item();
	    item6.uri = 6;
	    item6.logo = R.drawable.ad46_mon_longhair_thumb;
	    item6.isCanOnclick = false;
	    item6.text = "长发";
	    arrs.add(item6);
 
	    SimpleHSV.Item item7 = new SimpleHSV.Item();
	    item7.uri = 7;
	    item7.logo = R.drawable.ad46_mon_longhair_thumb1;
	    item7.isCanOnclick = true;
	    item7.res = R.drawable.ad46_mon_longhair_1;
	    item7.text = null;
	    item7.otherDatas = new float[]{282.24f, 251.45001f, 260.0f, 260.0f};
	    item7.style = 3;
	    arrs.add(item7);
	    
	    SimpleHSV.Item item8 = new SimpleHSV.Item();
	    item8.uri = 8;
	    item8.logo = R.drawable.ad46_mon_longhair_thum2;
	    item8.isCanOnclick = true;
	    item8.res = R.drawable.ad46_mon_longhair_2;
	    item8.text = null;
	    item8.otherDatas = new float[]{282.24f, 251.45001f, 260.0f, 260.0f};
	    item8.style = 3;
	    arrs.add(item8);
	    
	    return arrs;
	}
	/**
	 * Same layout as getThumbListResForMom, with its own drawables and otherDatas values; uri
	 * again equals the list index.
	 */
	private ArrayList<SimpleHSV.Item> getThumbListResForDaughter()
	{
		ArrayList<SimpleHSV.Item> arrs = new ArrayList<SimpleHSV.Item>();
		SimpleHSV.Item item = new SimpleHSV.Item();
		item.uri = 0;
		item.logo = R.drawable.ad46_daughter_shorthair_thumb;
	    item.isCanOnclick = false;
	    item.text = "短发";
	    arrs.add(item);
 
	    SimpleHSV.Item item1 = new SimpleHSV.Item();
	    item1.uri = 1;
	    item1.logo = R.drawable.ad46_daughter_shorthair_thumb1;
	    item1.isCanOnclick = true;
	    item1.res = R.drawable.ad46_daughter_shorthair_1;
	    item1.text = null;
	    item1.otherDatas = new float[]{309.00f, 376.64f, 314.0f, 314.0f};
	    item1.style = 1;
	    arrs.add(item1);
	    
	    SimpleHSV.Item item2 = new SimpleHSV.Item();
	    item2.uri = 2;
	    item2.logo = R.drawable.ad46_daughter_shorthair_thumb2;
	    item2.isCanOnclick = true;
	    item2.res = R.drawable.ad46_daughter_shorthiar_2;
	    item2.text = null;
	    item2.otherDatas = new float[]{309.00f, 376.64f, 314.0f, 314.0f};
	    item2.style = 1;
	    arrs.add(item2);
	    
	    SimpleHSV.Item item3 = new SimpleHSV.Item();
	    item3.uri = 3;
	    item3.logo = R.drawable.ad46_daughter_middlehair_thumb;
	    item3.isCanOnclick = false;
	    item3.text = "中发";
	    arrs.add(item3);
 
	    SimpleHSV.Item item4 = new SimpleHSV.Item();
	    item4.uri = 4;
	    item4.logo = R.drawable.ad46_daughter_middlehair_thumb1;
	    item4.isCanOnclick = true;
	    item4.res = R.drawable.ad46_daughter_middlehair_1;
	    item4.text = null;
	    item4.otherDatas = new float[]{289.00f, 310.30002f, 305.0f, 300.0f};
	    item4.style = 2;
	    arrs.add(item4);

	    SimpleHSV.Item item5 = new SimpleHSV.Item();
	    item5.uri = 5;
	    item5.logo = R.drawable.ad46_daughter_middlehair_thumb2;
	    item5.isCanOnclick = true;
	    item5.res = R.drawable.ad46_daughter_middlehair_2;
	    item5.text = null;
	    item5.otherDatas = new float[]{289.00f, 310.30002f, 305.0f, 300.0f};
	    item5.style = 2;
	    arrs.add(item5);
	    
	    SimpleHSV.Item item6 = new SimpleHSV.Item();
	    item6.uri = 6;
	    item6.logo = R.drawable.ad46_daughter_longhair_thumb;
	    item6.isCanOnclick = false;
	    item6.text = "长发";
	    arrs.add(item6);
 
	    SimpleHSV.Item item7 = new SimpleHSV.Item();
	    item7.uri = 7;
	    item7.logo = R.drawable.ad46_daughter_longhair_thumb1;
	    item7.isCanOnclick = true;
	    item7.res = R.drawable.ad46_daughter_longhair_1;
	    item7.text = null;
	    item7.otherDatas = new float[]{265.00f, 235.40001f, 260.0f, 260.0f};
	    item7.style = 3;
	    arrs.add(item7);
	    
	    SimpleHSV.Item item8 = new SimpleHSV.Item();
	    item8.uri = 8;
	    item8.logo = R.drawable.ad46_daughter_longhair_thumb2;
	    item8.isCanOnclick = true;
	    item8.res = R.drawable.ad46_daughter_longhair_2;
	    item8.text = null;
	    item8.otherDatas = new float[]{265.00f, 235.40001f, 260.0f, 260.0f};
	    item8.style = 3;
	    arrs.add(item8);
	    
	    return arrs;
	}
	private boolean isBack = false;
	@Override
	public boolean onBack()
	{	
		// Returns true to consume the back key. While input is blocked it is swallowed, which also
		// prevents leaving during processing.
		boolean bHandle = false;

		if(m_uiEnabled == false)
		{
			bHandle = true;
		}
		else if(isBack == false)
		{
			// When the previous page is the camera, two back steps are taken. isBack makes sure
			// this happens only once, and later presses return false for default handling.
			if(PageStack.peekLastPage() == PocoCamera.PAGE_CAMERA)
			{
				isBack = true;
				PocoCamera.main.onBackPressed();
				PocoCamera.main.onBackPressed();
				bHandle = true;
			}
		}
		return bHandle;
	}
	@Override
	public boolean onStop()
	{
		return false;
	}
	
	@Override
	public boolean onPause()
	{
		return false;
	}
	
	@Override
	public boolean onDestroy()
	{
		return false;
	}
	
	@Override
	public boolean onStart()
	{
		return false;
	}
	
	@Override
	public boolean onResume()
	{
		return false;
	}
	
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		return false;
	}
	
	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}
	
	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}
	
	/**
	 * Releases what this page holds: the prompt dialog, the overlay drawable, the frame view's and
	 * puzzle view's memory, and the worker thread if it has not already been quit on entering the
	 * collage.
	 */
	@Override
	public void onClose()
	{
		if(dlg != null) {
			dlg.dismiss();
			dlg = null;
		}
		if(finishImg != null) {
			finishImg.setImageDrawable(null);
		}
		if(m_view != null)
		{
			m_view.ReleaseMem();
		}
		if(m_puzzleView != null)
		{
			m_puzzleView.clear();
		}
		if(m_thread != null)
		{
			m_thread.quit();
			m_thread = null;
		}
	}

	
	@Override
	public void onRestore()
	{
		
	}
	
	/**
	 * Builds a full-screen dialog with a centered prompt image and a hidden bottom list of photo,
	 * album and cancel choices. It ends by re-enabling input that the OK handler had disabled.
	 */
	private void showDialog(boolean isMOM) {
	
		if(dlg != null)
		{
			dlg.dismiss();
			dlg = null;
		}
		dlg = new FullScreenDlg(PocoCamera.main, R.style.waitDialog);
		dlg.setCancelable(true);
		dlg.m_fr.setBackgroundColor(0x72000000);
		// The choice rows are 85% of the screen wide; one white rounded rectangle is drawn once
		// and then split between the first two rows.
		int width = (int)(ShareData.m_screenWidth*0.85);
		int height = ShareData.PxToDpi_xhdpi(90);
		Bitmap mTextBmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(mTextBmp);
		RectF rect = new RectF(0,0,width,height);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rect, ShareData.PxToDpi_xhdpi(10),ShareData.PxToDpi_xhdpi(10), paint);
		
		linear = new LinearLayout(getContext());
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setVisibility(View.GONE);
		linear.setLayoutParams(ll);
		
		
		mTextPhoto = new TextView(getContext());
		mTextPhoto.setText("拍照");
		mTextPhoto.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		mTextPhoto.setTextColor(0xFF0982FF);
		// The top slice keeps the upper rounded corners and cuts off the bottom ones, so the first
		// row joins the album row below with a straight edge.
		Bitmap textBmpBg = Bitmap.createBitmap(mTextBmp, 0, 0, width, height-ShareData.PxToDpi_xhdpi(10));
		mTextPhoto.setBackgroundDrawable(new BitmapDrawable(textBmpBg));
		mTextPhoto.setOnClickListener(m_clickListener);
		mTextPhoto.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(
				width ,
				ShareData.PxToDpi_xhdpi(90));
		ll1.gravity = Gravity.CENTER;
		linear.addView(mTextPhoto, ll1);
		
		
	
		mTextAlbum = new TextView(getContext());
		mTextAlbum.setText("从相册选择");
		mTextAlbum.setTextColor(0xFF0982FF);
		// Starts the slice at the corner-radius offset, keeping only the lower rounded corners,
		// and draws a grey line along its top as the divider between the two rows.
		Bitmap albumBmpBg= Bitmap.createBitmap(mTextBmp, 0, ShareData.PxToDpi_xhdpi(10), width, height-ShareData.PxToDpi_xhdpi(10));
		Paint paint1 = new Paint();
		paint1.setColor(Color.GRAY);
		paint1.setStrokeWidth(ShareData.PxToDpi_xhdpi(1));
		Canvas cvs=new Canvas(albumBmpBg);
		cvs.drawLine(0, 0, albumBmpBg.getWidth(), 0, paint1);
		mTextAlbum.setBackgroundDrawable(new BitmapDrawable(albumBmpBg));
		mTextAlbum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		mTextAlbum.setOnClickListener(m_clickListener);
		mTextAlbum.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(
				width, 
				ShareData.PxToDpi_xhdpi(90));
		ll2.gravity = Gravity.CENTER;
		linear.addView( mTextAlbum,ll2);
		
	
		int frameW = (int)(ShareData.m_screenWidth*0.85);
		int frameH =ShareData.PxToDpi_xhdpi(90);
		Bitmap mCancelBmp = Bitmap.createBitmap(frameW, frameH, Config.ARGB_8888);
		Canvas frameCvs = new Canvas(mCancelBmp);
		RectF rect1 = new RectF(0,0,frameW,frameH);
		// paint1 is reused with its colour changed to white, so the separate cancel row is its own
		// full rounded rectangle, set 20 units below the pair.
		paint1.setColor(Color.WHITE);
		paint1.setAntiAlias(true);
		frameCvs.drawRoundRect(rect1, ShareData.PxToDpi_xhdpi(10),ShareData.PxToDpi_xhdpi(10), paint1);

		mTextCancel= new TextView(getContext());
		mTextCancel.setBackgroundDrawable(new BitmapDrawable(mCancelBmp));
		mTextCancel.setText("取消");
		mTextCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		mTextCancel.setTextColor(0xFF0982FF);
		mTextCancel.setOnClickListener(m_clickListener);
		mTextCancel.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll3 = new LinearLayout.LayoutParams((int)(ShareData.m_screenWidth*0.85), ShareData.PxToDpi_xhdpi(90));
		ll3.topMargin = ShareData.PxToDpi_xhdpi(20);
		mTextCancel.setLayoutParams(ll3);
		linear.addView(mTextCancel);
		
		
		LayoutParams fl = new LayoutParams((int)(ShareData.m_screenWidth*0.85),LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		fl.bottomMargin = ShareData.PxToDpi_xhdpi(40);
		dlg.AddView(linear, fl);
	
		
		// Tapping the dimmed backdrop only hides the dialog, leaving dlg set for a later dismiss.
		dlg.m_fr.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.hide();
			}
		});
		
	
		centerLayout= new FrameLayout(getContext());
		LayoutParams fl1 = new LayoutParams(ShareData.PxToDpi_xhdpi(580),ShareData.PxToDpi_xhdpi(350));
		fl1.gravity = Gravity.CENTER;
		centerLayout.setLayoutParams(fl1);
		dlg.AddView(centerLayout, fl1);
		// The prompt image depends on which photo is still missing: when isMOM is true the
		// daughter prompt is shown, otherwise the mom prompt.
		if(isMOM)
	    	centerLayout.setBackgroundResource(R.drawable.ad46_daughter_showdlg);
	    else
	    	centerLayout.setBackgroundResource(R.drawable.ad46_mom_showdlg);
		
		m_comfirmBtn = new ImageView(getContext());
		LayoutParams fl2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		fl2.bottomMargin = ShareData.PxToDpi_xhdpi(40);
		m_comfirmBtn.setImageDrawable(CommonUtils.CreateXHDpiBtnSelector((Activity)getContext(), R.drawable.ad46_comfirm_btn_normal, R.drawable.ad46_comfirm_btn_hover));
		m_comfirmBtn.setLayoutParams(fl2);
		m_comfirmBtn.setOnClickListener(m_clickListener);
		centerLayout.addView(m_comfirmBtn);
		// In the 580×350 prompt, a tap with x above 522 and y below 50 (the top-right corner)
		// dismisses the dialog. Returning true keeps touches on the prompt from reaching the
		// backdrop's hide listener.
		centerLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if(event.getX() > ShareData.PxToDpi_xhdpi(522) && event.getY() < ShareData.PxToDpi_xhdpi(50))
					{
						if(dlg != null) {
							dlg.dismiss();
							dlg = null;
						}
					}
				}
				return true;
			}
		});
		dlg.show();
		m_uiEnabled = true;
	}
	
	/**
	 * True only when both intermediate files exist, meaning both frame sessions have saved; this
	 * decides between the collage and the prompt.
	 */
	private boolean isCanToNextPage() {
	 	boolean isCanToNext = false;
	 	File file1 = new File(IMAGE1);
	 	File file2 = new File(IMAGE2);
	 	if(file1.exists() && file2.exists())
	 		isCanToNext = true;
	 	return isCanToNext;
	}
	
	/**
	 * Swaps which half of the page is visible; it needs m_thumbList, which exists only after
	 * setImage has run.
	 */
	private void ChangePage(int PAGE){
		switch(PAGE)
		{
		case HAIRPAGE_SHOW:
			m_view.setVisibility(View.VISIBLE);
			m_puzzleView.setVisibility(View.GONE);
			puzzleLayout.setVisibility(View.GONE);
			m_resList.setVisibility(View.GONE);
			m_thumbList.setVisibility(View.VISIBLE);
			break;
		case PUZZLEPAGE_SHOW:
			m_view.setVisibility(View.GONE);
			m_puzzleView.setVisibility(View.VISIBLE);
			puzzleLayout.setVisibility(View.VISIBLE);
			m_resList.setVisibility(View.VISIBLE);
			m_thumbList.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Converts the template entries into list items; m_ex carries the PolygonTemplate object that
	 * m_listCb casts back.
	 */
	private ArrayList<ItemListV5.ItemInfo> getItemInfo()
	{
		ArrayList<ItemListV5.ItemInfo> out = new ArrayList<ItemListV5.ItemInfo>();
		ArrayList<SealInfo> infos = addSealInfo();
		for(SealInfo info : infos)
		{
			ItemListV5.ItemInfo itemInfo = new ItemListV5.ItemInfo();
			itemInfo.m_name = info.m_name;
			itemInfo.m_uri = info.m_uri;
			itemInfo.m_logo = info.m_thumb;
			itemInfo.m_ex = info.m_res;
			out.add(itemInfo);
		}
		return out;
	}
	
	/**
	 * Plain holder pairing a template with its list label, uri and thumbnail resource.
	 */
	class SealInfo
	{
		String m_name;
		int m_uri;
		Object m_thumb;
		Object m_res; 
	}
	
	/**
	 * Three fixed entries bound to templates 0 to 2, with uri values 1 to 3.
	 */
	private ArrayList<SealInfo> addSealInfo()
	{
		ArrayList<SealInfo> out = new ArrayList<SealInfo>();
		SealInfo info = new SealInfo();
		info.m_uri = 1;
		info.m_name = "模板1"; 		
		info.m_thumb = R.drawable.ad46_puzzle_thumb1;
		info.m_res = mTempleates.get(0);	
		out.add(info);
		
		SealInfo info1 = new SealInfo();
		info1.m_uri = 2;
		info1.m_name = "模板2"; 		
		info1.m_thumb = R.drawable.ad46_puzzle2_thumb;
		info1.m_res = mTempleates.get(1);	
		out.add(info1);
		
		SealInfo info2 = new SealInfo();
		info2.m_uri = 3;
		info2.m_name = "模板3"; 		
		info2.m_thumb = R.drawable.ad46_puzzle3_thumb;
		info2.m_res = mTempleates.get(2);	
		out.add(info2);
		return out;
	}
	
	/**
	 * Each template has two polygons, one for each image in mPuzzleImgs, plus a 3:4 overlay and a
	 * background resource. All coordinates lie between 0 and 1, so they are relative positions
	 * rather than pixels.
	 */
	public ArrayList<PolygonTemplate> getArrTemplates(){
		ArrayList<PolygonTemplate> outs = new ArrayList<PolygonTemplate>();
		
		PolygonTemplate info = new PolygonTemplate();
		info.id = 1;
		info.polygons.add(new PointF[]{
			new PointF(0.5075f,0.0717f), new PointF(1.0f,0.1168f),new PointF(1.0f,0.6721f),new PointF(0.5157f,0.6270f),new PointF(0.4979f,0.4908f),new PointF(0.4364f,0.4949f)
		});
		info.polygons.add(new PointF[]{
			new PointF(0.0219f, 0.5246f), new PointF(0.4979f,0.4898f),new PointF(0.5568f,0.9477f),new PointF(0.0793f,0.9795f)
		});

		info.pic3_4 = R.drawable.ad46_puzzle1_3_4;
		info.backgroud = R.drawable.ad46_puzzle1_bg;
		outs.add(info);
		
		PolygonTemplate info1 = new PolygonTemplate();
		info1.id = 2;
		// Template 2 gives each photo a many-point curved outline; the outlines share the points
		// around (.39 to .62, .39 to .61) where they meet.
		info1.polygons.add(new PointF[]{
			new PointF(.6170f, .3627f),
			new PointF(.6170f, .2900f),
			new PointF(.5882f, .1957f),
			new PointF(.5267f, .1178f),
			new PointF(.4487f, .0666f),
			new PointF(.3611f, .0410f),
			new PointF(.2832f, .0389f),
			new PointF(.2107f, .0574f),
			new PointF(.1327f, .0984f),
			new PointF(.0670f, .1588f),
			new PointF(.0205f, .2439f),
			new PointF(.0109f, .3525f),
			new PointF(.0287f, .4252f),
			new PointF(.0534f, .4723f),
			new PointF(.0999f, .5318f),
			new PointF(.1642f, .5738f),
			new PointF(.2367f, .6045f),
			new PointF(.3242f, .6168f),
			new PointF(.3912f, .6076f),
			new PointF(.4049f, .5861f),
			new PointF(.4172f, .5543f),
			new PointF(.4405f, .5205f),
			new PointF(.4815f, .4754f),
			new PointF(.5171f, .4447f),
			new PointF(.5540f, .4232f),
			new PointF(.6060f, .3986f)
		});	
		info1.polygons.add(new PointF[]{
			new PointF(.4542f, .8566f),
			new PointF(.5007f, .9016f),
			new PointF(.5746f, .9406f),
			new PointF(.6539f, .9621f),
			new PointF(.7579f, .9549f),
			new PointF(.8399f, .9232f),
			new PointF(.8988f, .8760f),
			new PointF(.9480f, .8197f),
			new PointF(.9713f, .7725f),
			new PointF(.9836f, .7254f),
			new PointF(.9904f, .6691f),
			new PointF(.9850f, .6219f),
			new PointF(.9590f, .5492f),
			new PointF(.9289f, .4980f),
			new PointF(.8824f, .4529f),
			new PointF(.8057f, .4098f),
			new PointF(.7332f, .3893f),
			new PointF(.6689f, .3863f),
			new PointF(.6197f, .3934f),
			new PointF(.5718f, .4150f),
			new PointF(.5198f, .4436f),
			new PointF(.4802f, .4764f),
			new PointF(.4487f, .5102f),
			new PointF(.4172f, .5523f),
			new PointF(.4036f, .5891f),
			new PointF(.3926f, .6086f),
			new PointF(.3830f, .6537f),
			new PointF(.3885f, .7234f),
			new PointF(.4049f, .7756f), 
			new PointF(.4295f, .8217f)
		});
		info1.pic3_4 = R.drawable.ad46_puzzle2_3_4pic;
		info1.backgroud = R.drawable.ad46_puzzle2_bk;
		outs.add(info1);
		

		PolygonTemplate info2 = new PolygonTemplate();
		info2.id = 3;
		// Template 3 uses two eight-point outlines with edges along the frame borders: the first
		// on the left and top, the second on the right.
		info2.polygons.add(new PointF[]{
			new PointF(.1683f, .4795f),
			new PointF(.3406f, .4775f),
			new PointF(.5253f, .3340f),
			new PointF(.5226f, .1373f),
			new PointF(.3420f, .0000f),
			new PointF(.1642f, .0000f),
			new PointF(.0000f, .1260f),
			new PointF(.0000f, .3494f)
		});	
		info2.polygons.add(new PointF[]{
			new PointF(.4733f, .5758f),
			new PointF(.6676f, .7223f),
		    new PointF(.8290f, .7223f),
			new PointF(1.0000f, .5932f),
			new PointF(1.0000f, .3658f),
			new PointF(.8304f, .2357f),
			new PointF(.6648f, .2357f),
			new PointF(.4747f, .3801f)
		});
		info2.pic3_4 = R.drawable.ad46_puzzle3_3_4pic;
		info2.backgroud = R.drawable.ad46_puzzle3_bg;
		outs.add(info2);
		return outs;
}
	/**
	 * Writes bmp as a quality-100 JPEG to IMAGE1 or IMAGE2, creating the directory first and
	 * deleting any old file. If bmp is null the stream is still opened, so an empty file is left
	 * in place. A missing-file error is only printed, and the stream is always closed in finally.
	 */
	public String saveImg(Bitmap bmp, boolean isMom){
		String finalPath = "";
		final File file = new File(IMAGE_PATH);
		if (!file.exists())
	        file.mkdirs();
     
	
		File m_file;
		if(isMom) {
			m_file = new File(IMAGE1);
		}
    	else	
    		m_file = new File(IMAGE2);
    	if(m_file.exists()) {
    		m_file.delete();
    	}
    	FileOutputStream out = null;
		try {
			out = new FileOutputStream(m_file);
			if(bmp != null)
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally{
			try {
				if(out!=null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return finalPath;
	}
	/**
	 * Deletes both intermediate files so a later session starts with neither present and
	 * isCanToNextPage returns false.
	 */
	public void ClearFile() {
		File file1 = new File(IMAGE1);
		if(file1.exists()) 
			file1.delete();
		File file2 = new File(IMAGE2);
		if(file2.exists()) 
			file2.delete();
	}
	
	
}
