/*
 * Runs a photo effect page that enlarges the heads marked on one photo, then lets the user add
 * stickers and save the result. setImages builds the two step containers, decodes the first image
 * and posts MSG_INIT to a background HandlerThread, which detects faces into the static
 * FACE_ARR/FACE_SIZE arrays and replies to a UI-thread Handler that draws the face circles.
 * Pressing the effect button, or releasing the seekbar, posts MSG_BEAUTIFY with the strength, and
 * the worker returns a processed copy of the original that the UI handler swaps in. PAGE_URI
 * records the current step (choose, size, decorate, share), and onBack replays the matching button
 * for it. mUiEnabled is cleared whenever work is queued to the worker, so clicks and back presses
 * are ignored until the reply arrives.
 */
package cn.garmevio.LightApp05;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.advanced.BeautifyViewV3;
import cn.garmevio.beautify2.BeautifyPage2;
import cn.garmevio.beautify2.BeautifyResMgr2;
import cn.garmevio.beautify2.ImageProcessor;
import cn.garmevio.camera4.ImageFile2;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.image.filter;
import cn.garmevio.imagecore.ImageUtils2Java;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv.FastItemList;

import java.io.File;
import java.util.ArrayList;

import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.RotationImg2;
import my.zaldeZo.Utils;

import tian.utils.CommonUI;
import tian.utils.MyBitmapFactoryV2;
import tian.utils.WaitAnimDialog;

public class BigHeadPage extends FrameLayout implements IPage{

	public static final long CHANGE_TIME = 1425571200000L;

	/**
	 * One-element array holding the number of face circles; it is allocated by the worker in
	 * MSG_INIT and later replaced by the arrays FaceEnlargeView reports through its callback.
	 */
	public static int[] FACE_SIZE;
	/**
	 * Three floats per face, filled by the detector; the worker allocates 3 * 10 = 30 slots, and
	 * the no-face fallback writes 0.5, 0.5, 0.25 as a single entry.
	 */
	public static float[] FACE_ARR;
	
	/**
	 * Result of the last detection run; the UI handler forces it to true after inserting the
	 * fallback circle.
	 */
	public static boolean CHECK_FACE_SUCCEED=false;
	
	
	//消息标识符,MSG表示msg，PAGE表示界面当前对象
	public final int MSG_INIT=0x0110;
	/**
	 * Each message id is used in both directions: as a worker request (MSG_BEAUTIFY carries the
	 * seekbar progress 0..100 in arg1) and as the reply to the UI handler (MSG_BEAUTIFY carries
	 * the result bitmap in obj).
	 */
	public final int MSG_BEAUTIFY=0x0111;
	public final int PAGE_CHOOSE=0x0220;
	public final int PAGE_SIZE=0x0221;
	public final int PAGE_DECORATE=0x0222;
	public final int PAGE_SHARE=0x0223;
	/**
	 * Current step. Pressing the effect button sets SIZE, Next sets DECORATE, OK sets SHARE,
	 * closing the share page returns to DECORATE, Back returns to SIZE, and the hand button
	 * returns to CHOOSE; onBack switches on this value.
	 */
	public int PAGE_URI=PAGE_CHOOSE;
	
	/**
	 * Longest side used both when decoding the input photo and when rendering the saved output.
	 */
	private int DEF_IMG_SIZE;
	
	/**
	 * Frame area for the image: full screen width, and screen height minus the bottom bar of
	 * PxToDpi_xhdpi(122).
	 */
	private int mViewFrW;
	private int mViewFrH;
	/**
	 * Image view size that fits the frame while keeping the photo's aspect ratio; it is computed
	 * in setImages.
	 */
	private int mViewW;
	private int mViewH;
	protected int m_bottomBarHeight;
	
	/**
	 * False while a worker request is pending or before detection finishes; click handlers, list
	 * clicks and onBack all check it first.
	 */
	private boolean mUiEnabled;
	
	private HandlerThread mBeautifyThread;
	private Handler mHandlerForBetutifyThread;
	/**
	 * Created with the no-argument constructor on the thread that builds the page, so worker
	 * replies are handled on that thread and may touch views.
	 */
	private Handler mUiHandler;
	
	//UI容器
	private FrameLayout mChooseCantainer;
	private FrameLayout mBeautifyCantainer;
	
	//图层放入容器
	private FrameLayout mChooseViewFr;
	private LinearLayout containerForSeekbar;
	private FrameLayout mBeautifyViewFr;
	
	//初始页面显示的点选对象
	private FaceEnlargeView mBeautifyView;
	
	//美白对象
	private ImageView mBigHeadView;
	
	//挂件页面
	private BeautifyViewV3 mDecorateView;
	private FastHSV mDecorateList;
	private ImageView m_delBtn;
	
	//二级共享页面
	private RecordSharePageForLApp05 mSharePage;
	
	//选择原图
	private Bitmap mOrgBmp;
	
	//美白图
	private Bitmap mBeautifyBmp;
	
	//接受数据
	private RotationImg2[] mInfos;
	
	//按钮
	private ImageView mChooseCancelBtn,mBeautifyBtn;
	private ImageView mCancelBtn,mOkBtn,mBackBtn,mHandBtn;
	private BeautifyPage2.NextBtn mNextBtn;
	
	//进度条
	private SeekBar m_alphaSeekbar;
	private TextView m_seekbarTooltip;
	
	private Toast mCircleIsMaxToast;
	/**
	 * Set to true each time the effect step is entered, so the seekbar help overlay can be offered
	 * on the first drag.
	 */
	public boolean isSeekBarFirstChange;	
	private Toast m_maxTip;
	
	//提示框
	private FullScreenDlg changeCircleSizeTips;

	// 等待对话框
	private WaitAnimDialog m_waitDlg;
	
	//美白进度条效果
	private SeekBar.OnSeekBarChangeListener mSeekBarOnTouchListener = new SeekBar.OnSeekBarChangeListener()
	{

		// Reprocessing is requested only when the finger lifts; while dragging, only the tooltip
		// moves. The worker always starts from a fresh copy of mOrgBmp, so repeated strengths do
		// not stack.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			//启动工作线程美白
			SetWaitUI(true, "正在处理");
			m_seekbarTooltip.setVisibility(View.GONE);
			// 启动主线程初始
			mUiEnabled = false;
			
			Message msg = mHandlerForBetutifyThread.obtainMessage();
			msg.what = MSG_BEAUTIFY;
			msg.arg1 = m_alphaSeekbar.getProgress();
			mHandlerForBetutifyThread.sendMessage(msg);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{

			// On the first change after entering the step, if the help flag is still set, the tips
			// overlay is shown and the flag is cleared so it appears only once; that event skips
			// the tooltip update. Once the flag is gone, the tooltip follows every change.
			if(isSeekBarFirstChange){
				if(Configure.queryHelpFlag("lightapp_bighead_seekbar_first_change_helper")){
					if (changeCircleSizeTips != null) {
						changeCircleSizeTips.show();

					}
					isSeekBarFirstChange=false;
					Configure.clearHelpFlag("lightapp_bighead_seekbar_first_change_helper");
				}else{
					SetColorAlpha2UI(progress);
				}
			}else{
				SetColorAlpha2UI(progress);
			}
			
		}

	};

	//挂件点击事件
	private FastItemList.ControlCallback mDecorateListCallback = new FastItemList.ControlCallback()
	{
		@Override
		public void OnItemUp(FastItemList control, FastItemList.ItemInfo info, int item_index)
		{

		}

		@Override
		public void OnItemDown(FastItemList control, FastItemList.ItemInfo info, int item_index)
		{

		}

		@Override
		public void OnItemClick(FastItemList control, FastItemList.ItemInfo info, int item_index)
		{
			// AddPendant returns a negative index when no more stickers can be added, which shows
			// the limit toast; otherwise the new sticker is scaled by screen width (up to 480
			// becomes 0.6, up to 720 becomes 0.8, wider stays unchanged), selected, and the delete
			// icon is refreshed.
			if(mUiEnabled)
			{
				int temp_index = mDecorateView.AddPendant(info.m_ex, null);
				if(temp_index < 0)
				{
					ShowMaxTip();
				}
				else
				{
					ShapeEx temp_shape = mDecorateView.m_pendantArr.get(temp_index);
					if(ShareData.m_screenWidth <= 480)
					{
						temp_shape.SetScaleXY(0.6f,0.6f);
					}
					else if(ShareData.m_screenWidth <= 720)
					{
						temp_shape.SetScaleXY(0.8f, 0.8f);
					}
					mDecorateView.SetSelPendant(temp_index);
					mDecorateViewCallback.SelectPendant(temp_index);
				}
			}
		}
	};

	//挂件编辑回调
	private BeautifyViewV3.ControlCallback mDecorateViewCallback = new BeautifyViewV3.ControlCallback()
	{
		// The delete icon is shown in its active state only while a sticker is selected (index 0
		// or more).
		@Override
		public void SelectPendant(int index)
		{
			if(mUiEnabled)
			{
				if(m_delBtn != null)
				{
					if(index >= 0)
					{
						m_delBtn.setImageResource(R.drawable.photofactory_eidt_delete_over);
					}
					else
					{
						m_delBtn.setImageResource(R.drawable.photofactory_eidt_delete_out);
					}
				}
			}
		}

		// Decodes the sticker resource near the requested size, redraws it into an ARGB_8888
		// bitmap of exactly req_w by req_h, then recycles the intermediate decode.
		@Override
		public Bitmap MakeShowPendant(Object res, int req_w, int req_h)
		{
			Bitmap bmp = MyBitmapFactoryV2.MyDecodeImage(getContext(), res, 0, -1.0f, req_w, req_h);
			Bitmap temp_bmp = MakeBmpV2.CreateBitmapV2(bmp, 0, 0, -1.0f, req_w, req_h, Bitmap.Config.ARGB_8888);
			bmp.recycle();
			return temp_bmp;
		}

		// The resource here is the bitmap passed to SetImg, so it is returned as it is.
		@Override
		public Bitmap MakeShowImg(Object res, int req_w, int req_h)
		{
			return (Bitmap) res;
		}

		@Override
		public Bitmap MakeShowFrame(Object res, int req_w, int req_h)
		{
			Bitmap bmp = MyBitmapFactoryV2.MyDecodeImage(getContext(), res, 0, -1.0f, req_w, req_h);
			Bitmap temp_bmp = MakeBmpV2.CreateBitmapV2(bmp, 0, 0, -1.0f, req_w, req_h, Bitmap.Config.ARGB_8888);
			bmp.recycle();
			return temp_bmp;
		}

		// Returning null means the decorate view draws no background image.
		@Override
		public Bitmap MakeShowBK(Object res, int req_w, int req_h)
		{
			return null;
		}

		@Override
		public Bitmap MakeOutputPendant(Object res, int req_w, int req_h)
		{
			return MakeShowPendant(res, req_w, req_h);
		}

		// The copy keeps output rendering from drawing into the bitmap that is on screen.
		@Override
		public Bitmap MakeOutputImg(Object res, int req_w, int req_h)
		{
			return MakeShowImg(res, req_w, req_h).copy(Bitmap.Config.ARGB_8888, true);
		}

		@Override
		public Bitmap MakeOutputFrame(Object res, int req_w, int req_h)
		{
			return MakeShowFrame(res, req_w, req_h);
		}

		@Override
		public Bitmap MakeOutputBK(Object res, int req_w, int req_h)
		{
			return null;
		}

		@Override
		public void TouchImage(boolean state)
		{
			

		}
	};

	//主页面按钮监听
	private OnClickListener mOnClickListener = new OnClickListener()
	{
		// Each branch compares the view by identity. Several are plain ifs, so only one matches
		// per click.
		@Override
		public void onClick(View v)
		{
			if(mUiEnabled)
			{
				if(v == mChooseCancelBtn)
				{
					//返回上一界面
					PocoCamera.main.onBack();
				}
				if(v == mCancelBtn)
				{
					// 美白界面取消回上一界面
					PocoCamera.main.onBack();
				}
				// Leaving the sticker step: the decorate view's image bitmap is recycled and all
				// stickers are deleted, so the next visit to Next starts from a new copy of the
				// current result.
				if(v == mBackBtn)
				{
					//挂件界面取消，清空挂件
					mDecorateList.setVisibility(View.GONE);
					mDecorateView.setVisibility(View.GONE);
					m_delBtn.setVisibility(View.GONE);

					mHandBtn.setVisibility(View.VISIBLE);
					mBigHeadView.setVisibility(View.VISIBLE);
					containerForSeekbar.setVisibility(View.VISIBLE);
					if (mDecorateView.m_img != null) {
						mDecorateView.m_img.m_bmp.recycle();
						mDecorateView.m_img.m_bmp = null;
					}
					mDecorateView.DelAllPendant();
					mDecorateView.UpdateUI();
					
					mBackBtn.setVisibility(View.GONE);
					mOkBtn.setVisibility(View.GONE);
					mCancelBtn.setVisibility(View.VISIBLE);
					mNextBtn.setVisibility(View.VISIBLE);
					PAGE_URI=PAGE_SIZE;
				}
				// Copies the current head result into the decorate view, so stickers are drawn
				// over it while mBeautifyBmp stays available if the user goes back to the seekbar.
				if (v == mNextBtn)
				{
					TongJi2.AddCountByRes(getContext(), R.integer.萌大头_加装饰界面);

					mOkBtn.setVisibility(View.VISIBLE);
					mNextBtn.setVisibility(View.GONE);

					// 写入装饰
					Bitmap tempbmp = mBeautifyBmp.copy(Bitmap.Config.ARGB_8888, true);
					mDecorateView.SetImg(tempbmp,tempbmp);
					mDecorateView.UpdateUI();
					mDecorateView.setVisibility(View.VISIBLE);
					mDecorateList.setVisibility(View.VISIBLE);
					mHandBtn.setVisibility(View.GONE);
					m_delBtn.setVisibility(View.VISIBLE);

					mBigHeadView.setVisibility(View.GONE);
					containerForSeekbar.setVisibility(View.GONE);

					mBackBtn.setVisibility(View.VISIBLE);
					mOkBtn.setVisibility(View.VISIBLE);
					mCancelBtn.setVisibility(View.GONE);
					mNextBtn.setVisibility(View.GONE);
					PAGE_URI=PAGE_DECORATE;
				}
				// OK acts only in the decorate step. It adds a full-size share page, renders the
				// output at DEF_IMG_SIZE, writes it as a quality-100 JPEG under the save path,
				// runs a media scan on it and passes the path to the share page.
				if(v == mOkBtn)
				{
					switch(PAGE_URI)
					{
						case PAGE_DECORATE:
						{
							TongJi2.AddCountByRes(getContext(), R.integer.萌大头_保存);

							mSharePage = new RecordSharePageForLApp05(getContext(), mSharePageCallback);
							LayoutParams fl_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							mSharePage.setLayoutParams(fl_lp);
							addView(mSharePage);
							
							Bitmap temp_bmp = mDecorateView.GetOutputBmp(DEF_IMG_SIZE);
							String m_bmpTempPath = Configure.getSavePath() + File.separator + Utils.makePhotoName();
							ImageUtils2Java.WriteJpgAndCount(temp_bmp, 100, m_bmpTempPath);
							Utils.fileScan(getContext(), m_bmpTempPath);
							mSharePage.setImages(m_bmpTempPath);
							mSharePage.setVisibility(View.VISIBLE);
							PAGE_URI=PAGE_SHARE;
							break;
						}
					}
				}
				else if(v == mHandBtn)
				{
					showPaintPage(true);
					PAGE_URI=PAGE_CHOOSE;
				}
				// A count of 0 means no circle is marked, and only a toast is shown. Otherwise the
				// result view is created on first use at the same size as the circle view, the
				// containers are swapped, and the current progress (50 at first) is sent to the
				// worker.
				if(v == mBeautifyBtn)
				{
					if(FACE_SIZE[0] == 0)
					{
						Toast.makeText(getContext(), "请选择人脸", Toast.LENGTH_LONG).show();
					}
					else
					{
						TongJi2.AddCountByRes(getContext(), R.integer.萌大头_拖动条界面);

						//启动工作线程美白
						SetWaitUI(true, "正在处理");
						// 启动主线程初始
						mUiEnabled = false;

						// 放大效果间切换界面准备
						if(mBigHeadView == null)
						{
							mBigHeadView = new ImageView(getContext());
							LayoutParams fl_lp = new LayoutParams(mViewW, mViewH);
							fl_lp.gravity = Gravity.CENTER;
							fl_lp.setMargins(0, -1, 0, 0);
							mBigHeadView.setLayoutParams(fl_lp);
							mBeautifyViewFr.addView(mBigHeadView);
						}
						showPaintPage(false);
						
						isSeekBarFirstChange=true;
						
						PAGE_URI=PAGE_SIZE;
						
						Message msg = mHandlerForBetutifyThread.obtainMessage();
						msg.what = MSG_BEAUTIFY;
						msg.arg1 = m_alphaSeekbar.getProgress();
						mHandlerForBetutifyThread.sendMessage(msg);
					}
				}
				// Removes the selected sticker and redraws.
				if(v == m_delBtn)
				{
					mDecorateView.DelPendant();
					mDecorateView.UpdateUI();
				}
			}
		}
	};

	/**
	 * Each constructor prepares the data and the choose container only; setImages must be called
	 * next to build the remaining UI and load the photo.
	 */
	public BigHeadPage(Context context)
	{
		super(context);
		InitData(context);
		InitChooseUI(context);
	}

	public BigHeadPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		InitData(context);
		InitChooseUI(context);
	}

	public BigHeadPage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		InitData(context);
		InitChooseUI(context);
	}

	/**
	 * The context is cast to Activity here and in several dialogs, so the page must be created
	 * with an Activity. The worker thread started here is stopped in onClose.
	 */
	public void InitData(Context context)
	{
		ShareData.InitData((Activity) context);
		DEF_IMG_SIZE = Configure.getConfigInfo().nPhotoSize;

		mViewFrW = ShareData.m_screenWidth;
		mViewFrH = ShareData.m_screenHeight - ShareData.PxToDpi_xhdpi(122);
		m_bottomBarHeight = ShareData.PxToDpi_xhdpi(122);

		mUiEnabled = false;

		mBeautifyThread = new HandlerThread("Light_App_BigHead_Beautify_Thread");
		mBeautifyThread.start();

		mHandlerForBetutifyThread = new Handler(mBeautifyThread.getLooper())
		{

			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
				// Runs detection off the UI thread, writing into the freshly allocated arrays for
				// at most 10 faces, then notifies the UI handler, which reads the same static
				// fields.
				case MSG_INIT:
					// 检测人脸返回人脸数组
					FACE_ARR = new float[3 * 10];
					FACE_SIZE = new int[1];
					CHECK_FACE_SUCCEED=filter.detectMultiWindow(mOrgBmp,FACE_ARR, FACE_SIZE);
					Message mMsg = mUiHandler.obtainMessage();
					mMsg.what = MSG_INIT;
					mUiHandler.sendMessage(mMsg);
					break;
				// Works on a new mutable copy of the original so the source is never altered; the
				// current circles and the arg1 strength decide the result, which travels back in
				// obj.
				case MSG_BEAUTIFY:
					// 美白
					Message pMsg = mUiHandler.obtainMessage();
					pMsg.what = MSG_BEAUTIFY;
					pMsg.obj = filter.BigHeadProcess(mOrgBmp.copy(Bitmap.Config.ARGB_8888, true), FACE_ARR, FACE_SIZE[0], msg.arg1);
					mUiHandler.sendMessage(pMsg);
					break;
				}
			}
		};

		mUiHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				AlertDialog m_alertDialog;
				switch(msg.what)
				{
					// This reply is handled only once the circle view exists. If detection failed,
					// an info dialog is shown and one fallback circle is inserted so the user can
					// place it by hand; the circles then go to the view, the effect button
					// switches to its active image when the count is above 0, and input is
					// re-enabled.
					case MSG_INIT:
						if(mBeautifyView != null)
						{
							if(! CHECK_FACE_SUCCEED){
								m_alertDialog = new AlertDialog.Builder(getContext()).create();
								m_alertDialog.setMessage("检测不到人脸，请调节圆圈位置和大小手动定位。");
								m_alertDialog.setCanceledOnTouchOutside(false);
								m_alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "知道了", (DialogInterface.OnClickListener) null); 
								m_alertDialog.show();
								
								FACE_ARR[0]=0.5f;
								FACE_ARR[1]=0.5f;
								FACE_ARR[2]=0.25f;
								FACE_SIZE[0]= 1;
								CHECK_FACE_SUCCEED=true;
								
							}
							mBeautifyView.AddAllCirclePendant(FACE_SIZE, FACE_ARR);
							mBeautifyView.CreateViewBuffer();
							mBeautifyView.UpdateUI();
							if (FACE_SIZE[0] > 0) {
								mBeautifyBtn.setImageResource(R.drawable.lightapp05_bighead_beautify_btn);
							} 
							mUiEnabled = true;
						}
						break;
					// The previous result is recycled before the new one replaces it, and the new
					// bitmap is shown stretched to the view with FIT_XY.
					case MSG_BEAUTIFY:

						if(mBeautifyBmp != null)
						{
							mBeautifyBmp.recycle();
							mBeautifyBmp = null;
						}
						mBeautifyBmp = (Bitmap) msg.obj;
						mBigHeadView.setScaleType(ImageView.ScaleType.FIT_XY);
						mBigHeadView.setImageBitmap(mBeautifyBmp);
						
						// When the result view is hidden, the size-step widgets are switched on
						// and the circle view and effect button are hidden.
						if (mBigHeadView.getVisibility()==View.GONE) {
							mBigHeadView.setVisibility(View.VISIBLE);
							mBeautifyView.setVisibility(View.GONE);
							mBeautifyBtn.setVisibility(View.GONE);
							containerForSeekbar.setVisibility(View.VISIBLE);
							mNextBtn.setVisibility(VISIBLE);
						}						
						
						SetWaitUI(false, "");
						mUiEnabled = true;
						break;
				}
			}
		};
	}

	/**
	 * Builds the circle-editing step: a top frame for the circle view, the effect button placed
	 * PxToDpi_xhdpi(50) above the bottom bar, and a bottom bar with a close button. It also
	 * creates the wait dialog.
	 */
	public void InitChooseUI(Context context)
	{
		mChooseCantainer = new FrameLayout(context);
		LayoutParams fl_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mChooseCantainer, fl_lp);

		// 放拖动图
		mChooseViewFr = new FrameLayout(context);
		LayoutParams fl_lp1 = new LayoutParams(mViewFrW, mViewFrH);
		fl_lp1.gravity = Gravity.TOP;
		mChooseViewFr.setLayoutParams(fl_lp1);
		mChooseCantainer.addView(mChooseViewFr);

		// 开始美白按钮
		mBeautifyBtn = new ImageView(context);
		// Starts with the inactive-looking image until at least one circle exists.
		mBeautifyBtn.setImageResource(R.drawable.lightapp05_bighead_beautify_btn_over);
		mBeautifyBtn.setOnClickListener(mOnClickListener);
		FrameLayout.LayoutParams fl_lp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl_lp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		fl_lp2.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(50);
		mBeautifyBtn.setLayoutParams(fl_lp2);
		mChooseCantainer.addView(mBeautifyBtn);

		FrameLayout mBottomBar = new FrameLayout(getContext());
		BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.advanced_bottom_bar_bk_out);
		bmpDraw.setTileModeX(Shader.TileMode.REPEAT);
		mBottomBar.setBackgroundDrawable(bmpDraw);
		LayoutParams fl_lp3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fl_lp3.gravity = Gravity.BOTTOM;
		mBottomBar.setLayoutParams(fl_lp3);
		mChooseCantainer.addView(mBottomBar);

		// 初始页面取消按钮
		mChooseCancelBtn = new ImageView(getContext());
		mChooseCancelBtn.setImageResource(R.drawable.framework_close_btn);
		mChooseCancelBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mChooseCancelBtn.setOnClickListener(mOnClickListener);
		FrameLayout.LayoutParams bback_fl = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(110), ShareData.PxToDpi_xhdpi(122));
		bback_fl.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		mChooseCancelBtn.setLayoutParams(bback_fl);
		mBottomBar.addView(mChooseCancelBtn);

		m_waitDlg = new WaitAnimDialog((Activity) getContext());
	}

	@SuppressLint("NewApi") 
	public void InitBeautifyUI(Context context)
	{
		// This container stays hidden until showPaintPage(false) switches steps.
		mBeautifyCantainer = new FrameLayout(context);
		LayoutParams fl_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mBeautifyCantainer, fl_lp);
		mBeautifyCantainer.setVisibility(GONE);
		
		// 放美化布局
		mBeautifyViewFr = new FrameLayout(context);
		LayoutParams fl_lp1 = new LayoutParams(mViewFrW, mViewFrH);
		fl_lp1.gravity = Gravity.TOP;
		mBeautifyViewFr.setLayoutParams(fl_lp1);
		mBeautifyCantainer.addView(mBeautifyViewFr);

		// 加装饰进度条布局
		containerForSeekbar = new LinearLayout(context);
		containerForSeekbar.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams fl_lp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl_lp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		fl_lp2.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(50);
		containerForSeekbar.setLayoutParams(fl_lp2);
		mBeautifyCantainer.addView(containerForSeekbar);

		//大小文字说明
		TextView sizeText = new TextView(context);
		sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		sizeText.setTextColor(0xff666666);
		sizeText.setText("大小");
		LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_lp.gravity = Gravity.CENTER_VERTICAL;
		sizeText.setLayoutParams(ll_lp);
		containerForSeekbar.addView(sizeText);
		
		// 美白进度条
		m_alphaSeekbar = new SeekBar(getContext());
		// setSplitTrack exists only from API 21, hence the version guard.
		if(android.os.Build.VERSION.SDK_INT >= 21)
		{
			m_alphaSeekbar.setSplitTrack(false);
		}
		m_alphaSeekbar.setOnSeekBarChangeListener(mSeekBarOnTouchListener);
		m_alphaSeekbar.setThumb(getResources().getDrawable(R.drawable.framework_seekbar_thumb));
		m_alphaSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.framework_seekbar));
		m_alphaSeekbar.setPadding(ShareData.PxToDpi_xhdpi(40), 0, ShareData.PxToDpi_xhdpi(40), 0);
		m_alphaSeekbar.setMinimumHeight(ShareData.PxToDpi_xhdpi(80));
		// The range 0..100 with a default of 50; this value is sent to the worker as the effect
		// strength.
		m_alphaSeekbar.setMax(100);
		m_alphaSeekbar.setProgress(50);
		LinearLayout.LayoutParams ll_lp1 = new LinearLayout.LayoutParams((int)(ShareData.m_screenWidth*0.77f), LayoutParams.WRAP_CONTENT);
		ll_lp1.gravity = Gravity.CENTER_VERTICAL;
		m_alphaSeekbar.setLayoutParams(ll_lp1);
		containerForSeekbar.addView(m_alphaSeekbar);

		// 进度条提示文本
		m_seekbarTooltip = new TextView(getContext());
		m_seekbarTooltip.setBackgroundResource(R.drawable.framework_seekbar_tooltip_bk);
		m_seekbarTooltip.setTextColor(0xff6e6e6e);
		m_seekbarTooltip.getPaint().setFakeBoldText(true);
		m_seekbarTooltip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		m_seekbarTooltip.setText("50%");
		m_seekbarTooltip.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams fl_lp3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl_lp3.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// Places the tooltip above the thumb: the thumb travel (0.77 of the screen width minus the
		// two side paddings) times progress/100, plus half the leftover 0.23 width, plus text-size
		// offsets. For example, if the conversions returned their inputs on a 1000 px screen with
		// 20 px text at progress 50: 345 + 125 + 20 + 40 - 30 = 500.
		fl_lp3.leftMargin=(int)((ShareData.m_screenWidth*0.77f-ShareData.PxToDpi_xhdpi(80))*m_alphaSeekbar.getProgress()/100f+(ShareData.m_screenWidth*0.23000002f+m_seekbarTooltip.getPaint().getTextSize())/2f+m_seekbarTooltip.getPaint().getTextSize()+ShareData.PxToDpi_xhdpi(40)-ShareData.PxToDpi_xhdpi(30));
		fl_lp3.bottomMargin = m_bottomBarHeight+ShareData.PxToDpi_xhdpi(130);
		m_seekbarTooltip.setLayoutParams(fl_lp3);
		m_seekbarTooltip.setVisibility(View.GONE);
		// The tooltip is added to the page itself, not to the step container.
		addView(m_seekbarTooltip);

		// 装饰品
		mDecorateList = CommonUI.MakeFastItemList1((Activity) getContext(), getDecorateRess(), false, mDecorateListCallback);
		mDecorateList.ScrollToCenter(ShareData.m_screenWidth, false);
		FrameLayout.LayoutParams decoratelist_fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		decoratelist_fl.gravity = Gravity.BOTTOM;
		decoratelist_fl.setMargins(0, 0, 0, ShareData.PxToDpi_xhdpi(132));
		mDecorateList.setLayoutParams(decoratelist_fl);
		mDecorateList.setVisibility(View.GONE);
		addView(mDecorateList);

		//手按钮及删除按钮
		mHandBtn = new ImageView(context);
		mHandBtn.setImageResource(R.drawable.lightapp05_hand_btn);
		mHandBtn.setOnClickListener(mOnClickListener);
		FrameLayout.LayoutParams fl_lp5 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl_lp5.gravity = Gravity.RIGHT|Gravity.TOP;
		fl_lp5.setMargins(0, ShareData.PxToDpi_xhdpi(10), ShareData.PxToDpi_xhdpi(10), 0);
		mBeautifyCantainer.addView(mHandBtn,fl_lp5);

		// The delete button starts hidden and appears only in the sticker step.
		m_delBtn = new ImageView(getContext());
		FrameLayout.LayoutParams del_fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		del_fl.gravity = Gravity.RIGHT|Gravity.TOP;
		del_fl.rightMargin = ShareData.PxToDpi_xhdpi(20);
		del_fl.topMargin = ShareData.PxToDpi_xhdpi(20);
		m_delBtn.setLayoutParams(del_fl);
		m_delBtn.setImageResource(R.drawable.photofactory_eidt_delete_out);
		mBeautifyCantainer.addView(m_delBtn);
		m_delBtn.setVisibility(View.GONE);
		m_delBtn.setOnClickListener(mOnClickListener);

		// 底部按钮坐标
		FrameLayout mBottomBar = new FrameLayout(getContext());
		BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.advanced_bottom_bar_bk_out);
		bmpDraw.setTileModeX(Shader.TileMode.REPEAT);
		mBottomBar.setBackgroundDrawable(bmpDraw);
		LayoutParams fl_lp7 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fl_lp7.gravity = Gravity.BOTTOM;
		mBottomBar.setLayoutParams(fl_lp7);
		mBeautifyCantainer.addView(mBottomBar);

		// 美白进度条取消按钮
		mCancelBtn = new ImageView(getContext());
		mCancelBtn.setImageResource(R.drawable.framework_close_btn);
		mCancelBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mCancelBtn.setOnClickListener(mOnClickListener);
		FrameLayout.LayoutParams l_fl = new LayoutParams(ShareData.PxToDpi_xhdpi(110), ShareData.PxToDpi_xhdpi(122));
		l_fl.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		mCancelBtn.setLayoutParams(l_fl);
		mBottomBar.addView(mCancelBtn);

		// 属性页完成按钮
		mOkBtn = new ImageView(getContext());
		mOkBtn.setImageResource(R.drawable.framework_ok_btn);
		mOkBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mOkBtn.setOnClickListener(mOnClickListener);
		FrameLayout.LayoutParams ok_fl = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(110), ShareData.PxToDpi_xhdpi(122));
		ok_fl.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		mOkBtn.setLayoutParams(ok_fl);
		mBottomBar.addView(mOkBtn);
		mOkBtn.setVisibility(View.GONE);

		// 返回按钮
		mBackBtn = new ImageView(getContext());
		mBackBtn.setImageResource(R.drawable.lightapp05_back_btn);
		mBackBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mBackBtn.setOnClickListener(mOnClickListener);
		FrameLayout.LayoutParams back_fl = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(110), ShareData.PxToDpi_xhdpi(122));
		back_fl.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		mBackBtn.setLayoutParams(back_fl);
		mBottomBar.addView(mBackBtn);
		mBackBtn.setVisibility(View.GONE);

		// 加下一步按钮
		mNextBtn = new BeautifyPage2.NextBtn(getContext());
		mNextBtn.setBackgroundResource(R.drawable.framework_bottom_bar_bk_out);
		// A quarter of the width left after a PxToDpi_xhdpi(100) margin and 4 px; if the
		// conversion returned 100 on a 1080 px screen, (1080 - 100 - 4) / 4 = 244.
		int nextBtnW = (ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(100) - 2 * 2) / 4;
		 FrameLayout.LayoutParams next_fl = new FrameLayout.LayoutParams(nextBtnW,m_bottomBarHeight);
		 next_fl.gravity = Gravity.CENTER| Gravity.RIGHT;
		mNextBtn.setLayoutParams(next_fl);
		mBottomBar.addView(mNextBtn);
		mNextBtn.setOnClickListener(mOnClickListener);
	}

	
	/**
	 * Rebuilds the tooltip layout with the same formula used at creation, so its position tracks
	 * the seekbar's current progress; it is hidden again when the drag ends.
	 */
	private void SetColorAlpha2UI(int progress)
	{
		if(m_seekbarTooltip != null)
		{
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
			fl.leftMargin=(int)((ShareData.m_screenWidth*0.77f-ShareData.PxToDpi_xhdpi(80))*m_alphaSeekbar.getProgress()/100f+(ShareData.m_screenWidth*0.23000002f+m_seekbarTooltip.getPaint().getTextSize())/2f+m_seekbarTooltip.getPaint().getTextSize()+ShareData.PxToDpi_xhdpi(40)-ShareData.PxToDpi_xhdpi(30));
			fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(130);
			m_seekbarTooltip.setLayoutParams(fl);
			m_seekbarTooltip.setText(progress + "%");
			m_seekbarTooltip.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Builds one list item per entry of DecorateRess.decoratePic, with decorateThumb read at the
	 * same index, so the thumb array must be at least as long. m_ex carries the full sticker
	 * resource that OnItemClick passes to AddPendant.
	 */
	public ArrayList<FastItemList.ItemInfo> getDecorateRess()
	{
		ArrayList<FastItemList.ItemInfo> out = new ArrayList<FastItemList.ItemInfo>();

		for(int i = 0; i < DecorateRess.decoratePic.length; i ++)
		{
			FastItemList.ItemInfo info = new FastItemList.ItemInfo();
			info.m_uri = i;
			info.m_name = "decorate" + i;
			info.m_logo = DecorateRess.decorateThumb[i];
			info.m_ex = DecorateRess.decoratePic[i];
			out.add(info);
		}
		return out;
	}

	/**
	 * The toast is created once and reused on later calls.
	 */
	private void ShowMaxTip()
	{
		if(m_maxTip == null)
		{
			m_maxTip = Toast.makeText(getContext(), "装饰数量已超过内存使用上限", Toast.LENGTH_SHORT);
			m_maxTip.setGravity(Gravity.CENTER, 0, 0);
		}
		m_maxTip.show();
	}

	/**
	 * A null argument is ignored; otherwise the file is turned into rotation records and handled
	 * by the overload below.
	 */
	public void setImages(ImageFile2 params)
	{
		if(params != null)
		{
			RotationImg2[] img = params.SaveImg2(getContext());
			setImages(img);
		}
	}
	
	/**
	 * Every entry must have a path to an existing file, or a RuntimeException is thrown before any
	 * UI is built; only entry 0 is used after that.
	 */
	public void setImages(RotationImg2[] infos)
	{
		if(infos == null || infos.length <= 0)
		{
			RuntimeException ex = new RuntimeException("MyLog--Input path is null!");
			throw ex;
		}
		else
		{
			int len = infos.length;
			for(int i = 0; i < len; i ++)
			{
				if(infos[i].m_pic == null || ! new File((String) infos[i].m_pic).exists())
				{
					RuntimeException ex = new RuntimeException("MyLog--Input path is null!");
					throw ex;
				}
			}
		}

		TongJi2.AddCountByRes(getContext(), R.integer.萌大头_定点);

		InitBeautifyUI(getContext());
		InitChooseUI(getContext());

		Bitmap mTempBitmap;
		
		mInfos = infos;
		
		// Decodes within DEF_IMG_SIZE with the stored rotation, then redraws it with rotation and
		// flip applied into an ARGB_8888 bitmap.
		mTempBitmap = MyBitmapFactoryV2.MyDecodeImage(getContext(), infos[0].m_pic, infos[0].m_degree, -1, DEF_IMG_SIZE, DEF_IMG_SIZE);
		mOrgBmp	= MakeBmpV2.CreateBitmapV2(mTempBitmap, infos[0].m_degree, infos[0].m_flip, -1, DEF_IMG_SIZE, DEF_IMG_SIZE, Bitmap.Config.ARGB_8888);
		if(mTempBitmap != null) mTempBitmap.recycle();
		// 上一页是相机时做颜色转换
		if(PocoCamera.main.getLastPage() == PocoCamera.PAGE_CAMERA){
			Log.d("mydebugtag", "last page is camera");
			ImageProcessor.ConversionImgColorNew(getContext(), false, mOrgBmp, 8321);
		}
				
		// One background bitmap made from the photo is shared by both step containers and both
		// help overlays.
		Bitmap bk = BeautifyResMgr2.MakeBkBmp(mOrgBmp, ShareData.m_screenWidth, ShareData.m_screenHeight, 0x90ffffff);
		mChooseCantainer.setBackgroundDrawable(new BitmapDrawable(getResources(), bk));
		mBeautifyCantainer.setBackgroundDrawable(new BitmapDrawable(getResources(), bk));
		
		
		

		// Fits the photo to the frame with integer math. With a 1080x1758 frame, a 1000x1500 photo
		// gives 1080*1500/1000 = 1620, which fits; a 600x1200 photo gives 2160, too tall, so the
		// height becomes 1758 and the width 1758*600/1200 = 879.
		mViewW = mViewFrW;
		mViewH = (mViewW * mOrgBmp.getHeight()) / mOrgBmp.getWidth();
		if(mViewH > mViewFrH)
		{
			mViewH = mViewFrH;
			mViewW = (mViewH * mOrgBmp.getWidth()) / mOrgBmp.getHeight();
		}
		// 放点选图初始界面
		mBeautifyView = new FaceEnlargeView(getContext(), mViewW, mViewH);
		FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(mViewW, mViewH);
		fl_lp.gravity = Gravity.CENTER;
		fl_lp.setMargins(0, -1, 0, 0);
		mBeautifyView.setLayoutParams(fl_lp);
		mChooseViewFr.addView(mBeautifyView, 0);
		
		// The view reports its own arrays, which replace the static ones, so the worker's next
		// effect run uses whatever circles the user last edited; the effect button's look follows
		// the count.
		mBeautifyView.setCallBack(new FaceEnlargeView.ControlCallback()
		{
			@Override
			public void setArrData(int[] size, float[] data)
			{
				FACE_SIZE = size;
				FACE_ARR = data;
				if (FACE_SIZE[0] >0) {
					mBeautifyBtn.setImageResource(R.drawable.lightapp05_bighead_beautify_btn);
				}else{
					mBeautifyBtn.setImageResource(R.drawable.lightapp05_bighead_beautify_btn_over);
				}
			}
			
			@Override
			public void showToast()
			{
				// Called when the circle view refuses more circles; the toast is built once and
				// reused.
				if (mCircleIsMaxToast==null) {
					mCircleIsMaxToast=Toast.makeText(getContext(), "最多只能10个", Toast.LENGTH_LONG);
				}
				mCircleIsMaxToast.show();
			}
		});
		
		
		mBeautifyView.SetImg(mOrgBmp);

		// 放装饰
		mDecorateView = new BeautifyViewV3(getContext(), mViewW, mViewH);
		mDecorateView.m_bkColor = 0xFFFFFFFF;
		mDecorateView.def_rotation_res = R.drawable.photofactory_pendant_rotation;
		mDecorateView.InitData(mDecorateViewCallback);
		mDecorateView.SetOperateMode(8);

		FrameLayout.LayoutParams fl_lp1 = new FrameLayout.LayoutParams(mViewW + 2, mViewH + 2);
		fl_lp1.gravity = Gravity.CENTER;
		mDecorateView.setLayoutParams(fl_lp1);
		mBeautifyViewFr.addView(mDecorateView);
		Bitmap tempbmp = mOrgBmp.copy(Bitmap.Config.ARGB_8888, true);
		mDecorateView.SetImg(tempbmp,tempbmp);
		mDecorateView.CreateViewBuffer();
		mDecorateView.UpdateUI();

		//属性说明对话框
		if(Configure.queryHelpFlag("lightapp_big_head_helper")) 
		{
			BigHeadHelperDlg mHelper = new BigHeadHelperDlg((Activity) getContext(), R.style.MyTheme_Dialog_Transparent_Fullscreen);
			mHelper.m_fr.setBackgroundDrawable(new BitmapDrawable(getResources(), bk));
			mHelper.setCancelable(false);
			mHelper.setCallback(new BigHeadHelperDlg.Callback()
			{
				
				@Override
				public void onCompleteBtn()
				{
					//启动工作现场初始化圆圈数组
					mUiEnabled = false;
					Message msg = mHandlerForBetutifyThread.obtainMessage();
					msg.what = MSG_INIT;
					mHandlerForBetutifyThread.sendMessage(msg);
				}
			});
			mHelper.show();
			Configure.clearHelpFlag("lightapp_big_head_helper");
		}
		else
		{
			//获取初始圆圈信息
			mUiEnabled = false;
			Message msg = mHandlerForBetutifyThread.obtainMessage();
			msg.what = MSG_INIT;
			mHandlerForBetutifyThread.sendMessage(msg);
		}
		
		//圆圈大小变换说明
		if(changeCircleSizeTips == null)
		{
			changeCircleSizeTips = new FullScreenDlg((Activity) getContext(), R.style.MyTheme_Dialog_Transparent_Fullscreen);
			changeCircleSizeTips.m_fr.setBackgroundDrawable(new BitmapDrawable(getResources(), bk));
			changeCircleSizeTips.m_fr.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (changeCircleSizeTips!=null) {
						changeCircleSizeTips.dismiss();
					}
				}
			});

			ImageView imageView = new ImageView(getContext());
			imageView.setImageResource(R.drawable.lightapp05_seekbar_first_change_tips);

			FrameLayout.LayoutParams fl_lp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl_lp2.gravity = Gravity.RIGHT | Gravity.TOP;

			changeCircleSizeTips.AddView(imageView, fl_lp2);
		}
	}

	/**
	 * Closing the share page removes and clears it and returns to the sticker step.
	 */
	RecordSharePageForLApp05.CallbackForSharePage mSharePageCallback = new RecordSharePageForLApp05.CallbackForSharePage()
	{

		@Override
		public void sharePageOnback()
		{
			removeView(mSharePage);
			mSharePage.onClear();
			mSharePage = null;
			PAGE_URI=PAGE_DECORATE;
		}
	};

	//点选界面与挂件换界面
	public void showPaintPage(boolean isShow){
		
		// true grows the choose container from scale 0 to 1, and false shrinks it from 1 to 0
		// after switching the effect container on. The pivot sits near the top-right corner,
		// PxToDpi_hdpi(36) in from the right edge and PxToDpi_hdpi(31) down from the top.
		int fromX ;
		int toX ;
		int fromY;
		int toY;
		if (isShow) {
			fromX=0;
			toX=1;
			fromY=0;
			toY=1;
			mChooseCantainer.setVisibility(VISIBLE);
		}else
		{
			fromX=1;
			toX=0;
			fromY=1;
			toY=0;
			mBeautifyCantainer.setVisibility(VISIBLE);
			mChooseCantainer.setVisibility(GONE);
		}
		
		AnimationSet animSet=new AnimationSet(true);
		
		ScaleAnimation sa=new ScaleAnimation(fromX, toX, fromY, toY,
				Animation.RELATIVE_TO_SELF,
				(float)(ShareData.m_screenWidth - ShareData.PxToDpi_hdpi(36))/ ShareData.m_screenWidth,
				Animation.RELATIVE_TO_SELF,
				(float)ShareData.PxToDpi_hdpi(31)/ ShareData.m_screenHeight);
		sa.setDuration(400);
		sa.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// After shrinking, the hand button pops in with a 300 ms scale from its center;
				// after growing, the hand button and the effect container are hidden.
				if (mChooseCantainer.getVisibility()==GONE) {
					ScaleAnimation tempSA = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					tempSA.setDuration(300);
					mHandBtn.startAnimation(tempSA);
					mHandBtn.setVisibility(View.VISIBLE);
				}else{
					mHandBtn.setVisibility(View.GONE);
					mBeautifyCantainer.setVisibility(GONE);
				}
					
				
			}
		});
		animSet.addAnimation(sa);
		
		mChooseCantainer.startAnimation(animSet);
		
	}
	
	
	//显示进度条
	private void SetWaitUI(boolean flag, String str)
	{
		// Shows the wait dialog, or hides it only if it is currently showing.
		if(flag)
		{
			if (m_waitDlg != null)
			{
				m_waitDlg.show();
			}
		}
		else
		{
			if (m_waitDlg != null && m_waitDlg.isShowing())
			{
				m_waitDlg.hide();
			}
		}

	}
	
	
	/**
	 * Returns false while input is disabled; otherwise it replays the button that leaves the
	 * current step, or closes the share page.
	 */
	@Override
	public boolean onBack()
	{
		boolean ret = true;
		if(mUiEnabled)
		{
			switch(PAGE_URI)
			{
				case PAGE_CHOOSE:
					mOnClickListener.onClick(mChooseCancelBtn);
					break;
				case PAGE_SIZE:
					mOnClickListener.onClick(mCancelBtn);
					break;
				case PAGE_DECORATE:
					mOnClickListener.onClick(mBackBtn);
					break;
				case PAGE_SHARE:
					mSharePageCallback.sharePageOnback();
					break;
				default:
					break;
			}
		}
		else
		{
			ret = false;
		}

		return ret;
	}

	@Override
	public void onRestore()
	{

	}

	@Override
	public void onClose()
	{
		// Stops the worker looper, then recycles both bitmaps and releases the sticker view, share
		// page, wait dialog and limit toast.
		mBeautifyThread.quit();
		if(mBeautifyBmp != null)
		{
			mBeautifyBmp.recycle();
			mBeautifyBmp = null;
		}
		
		if(mOrgBmp != null)
		{
			mOrgBmp.recycle();
			mOrgBmp = null;
		}
		
		
		if(mDecorateView != null)
		{
			mBeautifyViewFr.removeView(mDecorateView);
			mDecorateView.ReleaseMem();
		}
		
		if(mSharePage != null)
		{
			removeView(mSharePage);
			mSharePage.onClear();
		}
		if(m_waitDlg != null)
		{
			m_waitDlg.dismiss();
		}
		
		if(m_maxTip != null)
		{
			m_maxTip.cancel();
		}
	}

	/**
	 * These lifecycle hooks do no work and report false.
	 */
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

	/**
	 * Activity results are forwarded to the share page while it exists, so its sharing flows
	 * receive them.
	 */
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		if(mSharePage != null)
		{
			mSharePage.onActivityResult(requestCode, resultCode, data);
		}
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

}
