/*
 * Runs the puzzle screen. A centre frame holds one editing view: a FreedomPage for mode 16386, or
 * a PolygonPage for 16385 or 16392. A bottom bar holds the cancel and save buttons around a
 * GridBtnList of modes. After construction, setImage must be called: it checks the photo paths,
 * stores them, builds a background from the first photo, then creates the view for the static
 * s_classSel. The static s_classSel is also read by InitUI, the button callback,
 * onActivityResult_2 and the save callback. onClose releases the view, the background bitmap and
 * the popup.
 */
package cn.garmevio.puzzles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.garmevio.advanced.PocoEntry;
import cn.garmevio.beautify2.BeautifyResMgr2;
import cn.garmevio.beautify2.GridBtnList;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.prompt.PopupMgr;
import cn.garmevio.resource.BannerRes;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ShareData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.RotationImg2;
import my.zaldeZo.Utils;

import tian.utils.MyBitmapFactoryV2;

public class PuzzlesPage extends FrameLayout implements IPage
{
	/**
	 * Top bar height. InitData resets it to 0 on each construction, and it becomes the view
	 * frame's top padding.
	 */
	public static int s_topBarHeight;
	/**
	 * Set by InitData from the xhdpi value 122. It is both the bar's height and the frame's bottom
	 * padding, so the editing view ends above the bar.
	 */
	public static int s_bottomBarHeight;

	private GridBtnList m_btns;
	/**
	 * Static, so a new page opens in the last mode used. 16386 builds a FreedomPage and highlights
	 * button 1. 16385 and 16392 both build a PolygonPage with button 0.
	 */
	public static int s_classSel = 16385;

	/**
	 * Output size passed to SaveImage, taken from nPhotoSize in InitData.
	 */
	private int DEF_IMG_SIZE;
	protected PopupMgr m_popupView;
	private FrameLayout m_viewFr;
	/**
	 * The single editing view inside m_viewFr. SetSelPage replaces it and onClose sets it to null.
	 */
	private BasePage m_view;
	private ImageView m_cancelBtn;
	private ImageView m_saveBtn;
	private FrameLayout m_btnFr;

	/**
	 * Photos from setImage or SetImgInfos. Each new editing view and the external launch in
	 * m_janeEntryCallback read them.
	 */
	private RotationImg2[] m_orgInfos;
	/**
	 * Request code for the picker started by OpenAlbum and matched in onActivityResult_2.
	 */
	private final int SELECT_BK = 1024;
	/**
	 * Marker over the third button. It exists only while the JANE_NEW_FLAG help flag is set.
	 */
	private ImageView m_janeNewFlag;
	private static final String JANE_NEW_FLAG = "puzzles_jane_new_flag";

	public PuzzlesPage(Context context)
	{
		super(context);
		// InitData must run before InitUI, which sizes the bar and the frame padding from
		// s_bottomBarHeight.
		InitData();
		InitUI();
	}

	public PuzzlesPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		InitData();
		InitUI();
	}

	public PuzzlesPage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		InitData();
		InitUI();
	}

	/**
	 * Consumes back only while a dialog is open, checking the third-mode dialog before the tips
	 * popup. Otherwise it returns false so the caller handles back.
	 */
	@Override
	public boolean onBack()
	{
		boolean flag = false;
		if(m_janeEntry != null && m_janeEntry.IsShow())
		{
			flag = true;
			m_janeEntry.OnCancel();
		}
		else if(m_popupView != null && m_popupView.IsShow())
		{
			flag = true;
			m_popupView.OnCancel(true);
		}
		return flag;
	}

	/**
	 * These lifecycle hooks do nothing and return false, leaving each event to the caller.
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
	 * Receives the photo picked via OpenAlbum. The photo becomes the background only when the mode
	 * is 16386 and the view is a FreedomPage. Any result with SELECT_BK and non-null data is still
	 * reported as handled.
	 */
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		boolean flag = false;
		if(requestCode == SELECT_BK && data != null)
		{
			if(s_classSel == 16386 && m_view != null && m_view.getClass().equals(FreedomPage.class))
			{
				//图片地址
				Uri uri = data.getData();

				String[] proj = {MediaStore.Images.Media.DATA};
				// Resolves the URI to a file path through the media store's DATA column.
				// managedQuery leaves the cursor's lifetime to the activity.
				Cursor cursor = ((Activity)getContext()).managedQuery(uri, proj, null, null, null);
				String path = null;
				if(cursor != null)
				{
					//获取图片文件的路径
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					path = cursor.getString(column_index);
				}
				else
				{
					// Without a cursor, only file: URIs yield a path. Any other scheme leaves path
					// null, so nothing is set.
					if(uri.toString().startsWith("file:"))
					{
						path = uri.getPath();
					}
				}

				if(path != null && path.length() > 0)
				{
					try
					{
						RotationImg2 img = new RotationImg2();
						img.m_pic = path;
						img.m_degree = 0;
						img.m_flip = 0;
						// Reads the EXIF orientation, or -1 when absent. DecodeExifTag splits it
						// into a rotation in element 0 and a flip in element 1.
						ExifInterface exif = new ExifInterface(path);
						int orietation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
						int[] vs = CommonUtils.DecodeExifTag(orietation);
						img.m_degree = vs[0];
						img.m_flip = vs[1];
						((FreedomPage)m_view).SetBk(img);
					}
					catch(IOException e)
					{
						// A failed EXIF read drops the pick and leaves the background unchanged.
						e.printStackTrace();
					}
				}
			}
			// Set even when no path was found, as long as the code matched and data was present.
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClose()
	{
		if(m_view != null)
		{
			m_view.ClearAll();
		}
		m_view = null;

		m_viewFr.removeAllViews();

		// Replacing the background drawable first means the bitmap it showed is no longer drawn
		// once it is recycled below.
		this.setBackgroundColor(Color.WHITE);

		if(m_bkBmp != null)
		{
			m_bkBmp.recycle();
			m_bkBmp = null;
		}
		if(m_popupView != null)
		{
			m_popupView.ClearAll();
			m_popupView = null;
		}
	}

	@Override
	public void onRestore()
	{

	}

	/**
	 * Dialog for the third button. The button callback creates it lazily, and onBack checks it
	 * first.
	 */
	private JaneEntry m_janeEntry;

	private void InitData()
	{
		// ShareData needs the hosting Activity, so a non-Activity context fails this cast.
		ShareData.InitData((Activity)getContext());

		DEF_IMG_SIZE = Configure.getConfigInfo().nPhotoSize;

		s_topBarHeight = 0;
		s_bottomBarHeight = ShareData.PxToDpi_xhdpi(122);
	}

	/**
	 * Background built from the first photo in setImage. It stays the page background until
	 * onClose recycles it.
	 */
	public Bitmap m_bkBmp;

	private void InitUI()
	{
		BitmapFactory.Options optsL = new BitmapFactory.Options();
		optsL.inPreferredConfig = Bitmap.Config.RGB_565;
		optsL.inDither = true;

		BitmapFactory.Options optsH = new BitmapFactory.Options();
		optsH.inPreferredConfig = Bitmap.Config.ARGB_8888;
		optsL.inDither = true;

		setBackgroundColor(0xffedede9);

		{
			m_viewFr = new FrameLayout(getContext());
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			m_viewFr.setLayoutParams(fl);
			// The padding keeps the editing view between the top and bottom bars.
			m_viewFr.setPadding(0, s_topBarHeight, 0, s_bottomBarHeight);
			// Index 0 places the frame beneath the bottom bar and any popup added later.
			this.addView(m_viewFr, 0);

			//底部toolbar
			{
				m_btnFr = new FrameLayout(getContext());
				m_btnFr.setBackgroundResource(R.drawable.framework_bottom_bar_bk_out);
				FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, s_bottomBarHeight);
				fl1.gravity = Gravity.LEFT | Gravity.BOTTOM;
				m_btnFr.setLayoutParams(fl1);
				this.addView(m_btnFr);

				//取消按钮
				{
					m_cancelBtn = new ImageView(getContext());
					m_cancelBtn.setImageResource(R.drawable.framework_close_btn);
					m_cancelBtn.setScaleType(ImageView.ScaleType.CENTER);
					FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(100), s_bottomBarHeight);
					fl2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					m_cancelBtn.setLayoutParams(fl2);
					m_btnFr.addView(m_cancelBtn);
					m_cancelBtn.setOnClickListener(m_btnListener);
				}

				//保存按钮
				{
					m_saveBtn = new ImageView(getContext());
					m_saveBtn.setImageResource(R.drawable.framework_ok_btn);
					m_saveBtn.setScaleType(ImageView.ScaleType.CENTER);
					FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(100), s_bottomBarHeight);
					fl3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
					m_saveBtn.setLayoutParams(fl3);
					m_btnFr.addView(m_saveBtn);
					m_saveBtn.setOnClickListener(m_btnListener);
				}

				// Two buttons always, plus a third only when JaneEntry.s_img_res is non-null. The
				// index order matches the cases in m_myBtnListCB.
				m_btns = new GridBtnList(this.getContext());
				ArrayList<String> list = new ArrayList<String>();
				list.add("模板拼图");
				list.add("自由拼图");
				if(JaneEntry.s_img_res != null)
				{
					list.add("　简拼　");

					if(Configure.queryHelpFlag(JANE_NEW_FLAG))
					{
						m_janeNewFlag = new ImageView(this.getContext());
						m_janeNewFlag.setImageResource(R.drawable.savepage_new);
					}
				}

				m_btns.SetData(list, m_myBtnListCB);
				// The highlight follows the static mode, so a reopened page shows the last one.
				// 16392 selects nothing here; setImage handles it.
				if(s_classSel == 16386)
				{
					m_btns.SetSelect(1);
					SetButtomBarStyle(true);
				}
				else if(s_classSel == 16385)
				{
					m_btns.SetSelect(0);
					SetButtomBarStyle(false);
				}

				// Leaves 100 xhdpi units on each side for the cancel and save buttons.
				FrameLayout.LayoutParams fl4 = new FrameLayout.LayoutParams(ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(200), s_bottomBarHeight);
				fl4.gravity = Gravity.CENTER | Gravity.BOTTOM;
				m_btns.setLayoutParams(fl4);
				m_btnFr.addView(m_btns);
				if(m_janeNewFlag != null)
				{
					m_btnFr.addView(m_janeNewFlag);
				}
				// 0 equals View.VISIBLE, so the marker is placed with the side buttons counted in.
				SetJaneNewLayout(0);
			}
		}

		if(m_popupView != null && m_popupView.IsRecycle()) m_popupView = null;
		if(m_popupView == null)
		{
			// Of this popup's callbacks, only the jump acts: it runs the banner's command while
			// the editing view accepts input.
			m_popupView = new PopupMgr("puzzle_tips_popup", true, new PopupMgr.Callback()
			{
				@Override
				public void OnCloseBtn()
				{

				}

				@Override
				public void OnClose()
				{

				}

				@Override
				public void OnBtn()
				{

				}

				@Override
				public void OnJump(PopupMgr view, BannerRes res)
				{
					if(m_view.m_uiEnabled && res != null)
					{
						BannerCore2.ExecuteCommand(res.m_cmdStr);
					}
				}
			});
			// A popup with nothing to show is cleared at once, so onBack and onClose skip it.
			if(m_popupView.CanShow())
			{
				m_popupView.Create();
				m_popupView.Show(this);
			}
			else
			{
				m_popupView.ClearAll();
				m_popupView = null;
			}
		}
	}

	/**
	 * 16386 narrows the bar and highlights button 1. 16385 and 16392 highlight button 0 and leave
	 * the bar width unchanged.
	 */
	private void SetSelPageUI(int type)
	{
		if(type == 16386)
		{
			SetButtomBarStyle(true);
			m_btns.SetSelect(1);
		}
		else if(type == 16385 || type == 16392)
		{
			m_btns.SetSelect(0);
		}
	}

	/**
	 * Builds a new view only when there is none or the current one's ClearAll returns true;
	 * otherwise the current view is kept.
	 */
	private void SetSelPage(int type)
	{
		if(type == 16386)
		{
			if(m_view == null || m_view.ClearAll())
			{
				m_view = null;
				m_view = new FreedomPage(getContext());
				FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				m_view.setLayoutParams(fl);
				m_viewFr.removeAllViews();
				m_viewFr.addView(m_view);
				// The new view gets the stored photos and the shared callback for saving and album
				// picks.
				m_view.SetImages(m_orgInfos, m_cb);
			}
		}
		else if(type == 16385 || type == 16392)
		{
			if(m_view == null || m_view.ClearAll())
			{
				m_view = new PolygonPage(getContext());
				FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				m_view.setLayoutParams(fl);
				m_viewFr.removeAllViews();
				m_viewFr.addView(m_view);
				m_view.SetImages(m_orgInfos, m_cb);
			}
		}
	}

	/**
	 * defPage values other than the three known ones leave s_classSel unchanged. A null or empty
	 * array, or any path that is null or not an existing file, throws a RuntimeException before
	 * the photos or the view change.
	 */
	public void setImage(RotationImg2[] infos, int mode, int layout, int defPage)
	{
		switch(defPage)
		{
			case 16385:
			{
				s_classSel = 16385;
			}
			break;
			case 16386:
			{
				s_classSel = 16386;
			}
			break;
			case 16392:
			{
				s_classSel = 16392;
			}
			break;
		}
		if(infos != null && infos.length > 0)
		{
			int len = infos.length;
			for(int i = 0; i < len; i++)
			{
				if(infos[i].m_pic != null)
				{
					File file = new File((String)infos[i].m_pic);
					if(file.exists())
					{
						continue;
					}
				}
				RuntimeException ex = new RuntimeException("MyLog--Input path is null!");
				throw ex;
			}
		}
		else
		{
			RuntimeException ex = new RuntimeException("MyLog--Input path is null!");
			throw ex;
		}

		m_orgInfos = infos;

		// Decodes the first photo with its rotation and the screen size. MakeBkBmp turns it into
		// the background, after which the decoded source is recycled.
		Bitmap orgBk = MyBitmapFactoryV2.MyDecodeImage(this.getContext(), m_orgInfos[0].m_pic, m_orgInfos[0].m_degree, -1.0f, ShareData.m_screenWidth, ShareData.m_screenHeight);
		if(orgBk != null)
		{
			m_bkBmp = BeautifyResMgr2.MakeBkBmp(orgBk, ShareData.m_screenWidth, ShareData.m_screenHeight);
			orgBk.recycle();
			this.setBackgroundDrawable(new BitmapDrawable(this.getResources(), m_bkBmp));
		}

		// Highlight first, then build the view.
		SetSelPageUI(s_classSel);
		SetSelPage(s_classSel);
		// For 16392, a PolygonPage is built first. The mode is then stored as 16385, and
		// setSelect(16392) runs the third button's action.
		if(s_classSel == 16392)
		{
			s_classSel = 16385;
			setSelect(16392);
		}
	}

	/**
	 * The photos chosen again on a puzzle page, which the other mode then opens with.
	 */
	public void SetImgInfos(RotationImg2[] infos)
	{
		// Only the stored array changes. The current view keeps its photos until SetSelPage builds
		// the next one.
		m_orgInfos = infos;
	}

	/**
	 * Runs the same handler as tapping that mode's button; unknown values do nothing.
	 */
	public void setSelect(int defPage)
	{
		switch(defPage)
		{
			case 16385:
			{
				m_myBtnListCB.Select(0);
			}
			break;
			case 16386:
			{
				m_myBtnListCB.Select(1);
			}
			break;
			case 16392:
			{
				m_myBtnListCB.Select(2);
			}
			break;
		}
	}

	/**
	 * Buttons 0 and 1 switch only when the mode differs, a view exists and it accepts input
	 * (m_uiEnabled). Each then shows the side buttons again before rebuilding. Button 2 never
	 * changes the mode.
	 */
	private GridBtnList.Callback m_myBtnListCB = new GridBtnList.Callback()
	{
		@Override
		public void Select(int index)
		{
			switch(index)
			{
				case 0: //模板拼图
				{
					if(s_classSel != 16385 && m_view != null)
					{
						if(m_view.m_uiEnabled)
						{
							SetCancelBtnVisibility(VISIBLE);
							SetSaveBtnVisibility(VISIBLE);

							s_classSel = 16385;
							SetSelPageUI(s_classSel);
							SetSelPage(s_classSel);
						}
					}
				}
				break;
				case 1:  //自由拼图
				{
					if(s_classSel != 16386 && m_view != null)
					{
						if(m_view.m_uiEnabled)
						{
							SetCancelBtnVisibility(VISIBLE);
							SetSaveBtnVisibility(VISIBLE);

							s_classSel = 16386;
							SetSelPageUI(s_classSel);
							SetSelPage(s_classSel);
						}
					}
				}
				break;
				case 2:  //简拼
				{
					// The first tap retires the marker permanently by clearing its help flag.
					if(m_janeNewFlag != null)
					{
						Configure.clearHelpFlag(JANE_NEW_FLAG);
						m_btnFr.removeView(m_janeNewFlag);
						m_janeNewFlag = null;
					}

					// When GetAppState is 0 and the dialog flag is unset, the launch runs
					// directly. Otherwise the dialog opens, and its button leads to the same
					// OnBtn.
					if(JaneEntry.GetAppState((Activity)getContext()) == 0 && !Configure.queryHelpFlag("puzzles_jane_dlg_need_show"))
					{
						m_janeEntryCallback.OnBtn();
					}
					else
					{
						if(m_janeEntry == null)
						{
							m_janeEntry = new JaneEntry((Activity)getContext(), m_janeEntryCallback);
						}
						m_janeEntry.ShowDlg(PuzzlesPage.this);
					}
				}
				break;
			}
		}
	};

	private PocoEntry.Callback m_janeEntryCallback = new PocoEntry.Callback()
	{
		@Override
		public void OnClose()
		{

		}

		@Override
		public void OnBtn()
		{
			// State 0 counts a start and launches the external puzzle action. States 1 and 2 count
			// a download and open the share page.
			switch(JaneEntry.GetAppState(getContext()))
			{
				case 0:
				{
					TongJi2.AddCountByRes(getContext(), R.integer.拼图_简拼_启动);

					if(m_orgInfos != null && m_orgInfos.length > 0)
					{
						// Flattens the photos into three parallel arrays of paths, rotations and
						// flips, all of length m_orgInfos.length.
						String[] imgs = new String[m_orgInfos.length];
						int[] ds = new int[m_orgInfos.length];
						int[] fs = new int[m_orgInfos.length];
						for(int i = 0; i < m_orgInfos.length; i++)
						{
							imgs[i] = (String)m_orgInfos[i].m_pic;
							ds[i] = m_orgInfos[i].m_degree;
							fs[i] = m_orgInfos[i].m_flip;
						}

						// Any failure to start the activity, such as no app handling the action,
						// is caught and reported with a toast.
						try
						{
							Intent intent = new Intent();
							intent.setAction("cn.garmevio.jane.puzzle");
							intent.putExtra("imgs", imgs);
							intent.putExtra("rotations", ds);
							intent.putExtra("flip", fs);
							intent.putExtra("package", getContext().getApplicationContext().getPackageName());
							((Activity)getContext()).startActivity(intent);
						}
						catch(Throwable e)
						{
							e.printStackTrace();
							Toast.makeText(getContext(), "无法启动简拼", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
				case 1:
				case 2:
				{
					TongJi2.AddCountByRes(getContext(), R.integer.拼图_简拼_下载);
					String url = "http://world.app.example/app/jane/share.php";
					Utils.openUrl(getContext(), url);
				}
				break;
			}
		}
	};

	public void SetCancelBtnVisibility(int visibility)
	{
		if(m_cancelBtn != null)
		{
			m_cancelBtn.setVisibility(visibility);
		}
	}

	/**
	 * Also re-places the marker, since its offset depends on whether the side buttons show.
	 */
	public void SetSaveBtnVisibility(int visibility)
	{
		if(m_saveBtn != null)
		{
			m_saveBtn.setVisibility(visibility);
		}

		SetJaneNewLayout(visibility);
	}

	/**
	 * Example: with a 720-pixel screen and PxToDpi_xhdpi returning its input, VISIBLE gives
	 * v1=200, v2=100 and w=(720-200-4)/6=86. leftMargin is then 5*86+3+100=533 plus
	 * PxToDpi_hdpi(18). Any other visibility sets v1 and v2 to 0.
	 */
	public void SetJaneNewLayout(int visibility)
	{
		if(m_janeNewFlag != null)
		{
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
			int v1 = 0;
			int v2 = 0;
			if(visibility == VISIBLE)
			{
				v1 = ShareData.PxToDpi_xhdpi(200);
				v2 = ShareData.PxToDpi_xhdpi(100);
			}
			int w = (ShareData.m_screenWidth - v1 - 4) / 6;
			fl.leftMargin = w * 5 + 3 + ShareData.PxToDpi_hdpi(18) + v2;
			fl.bottomMargin = ShareData.PxToDpi_hdpi(52);
			m_janeNewFlag.setLayoutParams(fl);
		}
	}

	public boolean m_isFirstPolygon = true;

	/**
	 * true sizes the list to the screen width minus the two 100-unit side buttons. false spans the
	 * full bar.
	 */
	public void SetButtomBarStyle(boolean flag)
	{
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, s_bottomBarHeight);
		fl.gravity = Gravity.CENTER | Gravity.BOTTOM;
		if(flag)
		{
			fl = new FrameLayout.LayoutParams(ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(200), s_bottomBarHeight);
			fl.gravity = Gravity.CENTER | Gravity.BOTTOM;
		}
		m_btns.setLayoutParams(fl);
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
	 * Shared by both editing views. OnSave passes the finished bitmap and the current mode to the
	 * main activity. OpenAlbum starts a picker whose result returns with SELECT_BK.
	 */
	private FreedomPage.FreedomCallback m_cb = new FreedomPage.FreedomCallback()
	{
		@Override
		public void OnSave(Bitmap bmp)
		{
			PocoCamera.main.onPuzzlesComplete(bmp, s_classSel);
		}

		@Override
		public void OpenAlbum()
		{
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			((Activity)getContext()).startActivityForResult(Intent.createChooser(intent, "选择图片"), SELECT_BK);
		}
	};

	/**
	 * Both buttons act only while the view accepts input. Cancel leaves through the main
	 * activity's back handling only when ClearAll returns true. Save asks the view to render at
	 * DEF_IMG_SIZE.
	 */
	private OnClickListener m_btnListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == m_cancelBtn)
			{
				if(m_view != null && m_view.m_uiEnabled)
				{
					if(m_view.ClearAll())
					{
						PocoCamera.main.onBackPressed();
					}
				}
			}
			else if(v == m_saveBtn)
			{
				if(m_view != null && m_view.m_uiEnabled)
				{
					m_view.SaveImage(DEF_IMG_SIZE);
				}
			}
		}
	};
}
