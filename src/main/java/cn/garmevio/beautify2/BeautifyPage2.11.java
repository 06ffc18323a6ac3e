package cn.garmevio.beautify2;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.HandlerThread;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.garmevio.advanced.UndoCtrl;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.prompt.PopupMgr;
import cn.garmevio.resource.MakeupType;
import cn.garmevio.tianutils.AnimationDialog;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.SimpleBtnList;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv100.FastHSV100;
import java.util.ArrayList;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.wxapi.SendWXAPI;
import tian.utils.WaitAnimDialog;

/**
 * Beauty editing page that switches between modules (select face, colour, shape, makeup, filter,
 * replace, compare), showing one module's controls at a time.
 */
public class BeautifyPage2 extends FrameLayout implements IPage
{
	//-------------------------------------------view
	protected FrameLayout m_viewFr;
	protected BeautifyView2 m_view;
	protected UndoCtrl m_undoCtrl;
	protected BannerCore2 m_banner1;
	//-------------------------------------------bottom
	protected GridBtnList m_bottomBar;
	protected int m_bottomBarHeight;
	//-------------------------------------------select
	protected ImageView m_selFaceBtn;
	protected ImageView m_selFaceTip;
	protected ImageView m_partBtn;//改妆按钮
	protected ImageView m_partMakeupTip;//改妆引导
	//-------------------------------------------------compare
	protected ImageView m_compareBtn;
	protected LinearLayout m_checkClassListFr;
	protected SimpleBtnListV3 m_shapeClassBtnList;
	protected SimpleBtnListV3 m_colorClassBtnList;
	//-------------------------------------------------color
	protected ImageView m_helpBtn;
	/**
	 * Per-colour alpha keyed by colour uri. It is static, so it outlives a single page and
	 * survives onClose.
	 */
	public static SparseIntArray s_colorAlphaMap = new SparseIntArray();
	/**
	 * Initialised once at class load from the last colour saved in the configuration.
	 */
	public static int s_colorUri = BeautifyResMgr2.GetDefColor(Configure.getConfigInfo().nLastColor);
	protected ArrayList<SimpleBtnList.ItemInfo> m_colorDatas = new ArrayList<SimpleBtnList.ItemInfo>();
	//-------------------------------------------------shape
	protected LinearLayout m_faceTypeFr;
	protected LinearLayout m_faceTypeList;
	//-------------------------------------------------makeup
	protected ImageView m_checkBtn;
	protected ImageView m_resetBtn;
	protected FastHSV100 m_asetList;
	protected RecomDisplayMgr m_recomView;
	protected PopupMgr m_popupView;
	protected Toast m_makeupNullTip;
	//-------------------------------------------------filter
	public static int s_filterUri = 0;
	protected MyFastHSV m_filterList;
	//------------------------------------------------save
	protected ImageView m_closeBtn;
	protected ImageView m_okBtn;
	protected FrameLayout m_checkBar;
	protected FrameLayout m_replaceBar;
	//-----------------------------------------other
	protected Bitmap m_bkBmp;
	protected BeautyShapeType m_faceUISel;
	protected MakeupType m_replaceTypeSel;
	protected WaitAnimDialog m_waitDlg;
	protected HandlerThread m_imageThread;
	protected boolean m_replaceZoomView;
	protected boolean m_uiEnabled;
	protected FastHSV m_replaceList;
	protected AlertDialog m_backHintDlg;
	protected FullScreenDlg m_noFaceHelpFr;
	protected AsetUnlock m_asetUnlock;
	protected Toast m_unlockTip;
	protected AnimationDialog m_ad48AnimDlg;
	protected FullScreenDlg m_slimmingHelpDlg;
	protected ImageView m_asetAlphaCloseBtn;
	
	private int SEEKBAR_LAYOUT_SHAPE_W;
	private int SEEKBAR_LAYOUT_SHAPE_LEFT_MARGIN;
	private int SEEKBAR_LAYOUT_USERDEFINE_LEFT_MARGIN;
	private int SEEKBAR_LAYOUT_MAKEUP_LEFT_MARGIN;
	private int SEEKBAR_LAYOUT_ADV_SLIM_W;
	private int SEEKBAR_LAYOUT_ADV_SLIM_LEFT_MARGIN;
	private int SEEKBAR_LAYOUT_ASET_ALPHA_W;
	private int SEEKBAR_LAYOUT_ASET_ALPHA_LEFT_MARGIN;
	
	/**
	 * The last layout code applied by SetSeekbarLayout. It starts at 0, which matches no case, so
	 * the first real code is always applied.
	 */
	private int current_seekbar_layout;
	
	protected TextView m_acneSeekbarName;
	protected TextView m_advSlimSeekbarName;
	protected SeekBar m_alphaSeekbar;
	
	protected Toast m_acneHelp;
	
	private View.OnClickListener m_btnListener;
	

	//----------------------------------------------IPage实现
	@Override
	public void onClose()
	{
		// UI input is disabled first, so no handler acts on the views while they are released
		// below.
		m_uiEnabled = false;
		// The thread reference is dropped after quit, so this page cannot post work to it again.
		m_imageThread.quit();
		m_imageThread = null;
		
		ClearComponentTranslucence();
		
		if(m_checkBtn != null)
		{
			m_checkBtn.clearAnimation();
		}
		if(m_recomView != null)
		{
			m_recomView.ClearAll();
			m_recomView = null;
		}
		if(m_popupView != null)
		{
			m_popupView.ClearAll();
			m_popupView = null;
		}
		m_viewFr.removeAllViews();
		if(m_colorClassBtnList != null)
		{
			m_colorClassBtnList.ClearAll();
		}
		if(m_shapeClassBtnList != null)
		{
			m_shapeClassBtnList.ClearAll();
		}
		if(m_asetList != null)
		{
			// Each list is detached from its parent before ClearAll, so a cleared view is never
			// left in the hierarchy.
			removeView(m_asetList);
			m_asetList.ClearAll();
			m_asetList = null;
		}
		if(m_replaceList != null)
		{
			m_replaceBar.removeView(m_replaceList);
			m_replaceList.ClearAll();
			m_replaceList = null;
		}
		if(m_filterList != null)
		{
			removeView(m_filterList);
			m_filterList.ClearAll();
			m_filterList = null;
		}
		if(m_waitDlg != null)
		{
			m_waitDlg.dismiss();
			m_waitDlg = null;
		}
		if(m_backHintDlg != null)
		{
			m_backHintDlg.dismiss();
			m_backHintDlg = null;
		}
		if(m_noFaceHelpFr != null)
		{
			m_noFaceHelpFr.dismiss();
			m_noFaceHelpFr = null;
		}
		if(m_asetUnlock != null)
		{
			m_asetUnlock.ClearAll();
		}
		if(m_unlockTip != null)
		{
			m_unlockTip.cancel();
		}
		if(m_makeupNullTip != null)
		{
			m_makeupNullTip.cancel();
		}
		if(m_partMakeupTip != null)
		{
			m_partMakeupTip.clearAnimation();
		}
		// The background is set to plain white before m_bkBmp is recycled below.
		setBackgroundColor(0xffffffff);
		if(m_bkBmp != null)
		{
			m_bkBmp.recycle();
			m_bkBmp = null;
		}
		if(m_ad48AnimDlg != null)
		{
			m_ad48AnimDlg.dismiss();
			m_ad48AnimDlg = null;
		}
		if(m_slimmingHelpDlg != null)
		{
			m_slimmingHelpDlg.dismiss();
			m_slimmingHelpDlg = null;
		}
		if(m_acneHelp != null)
		{
			m_acneHelp.cancel();
		}
		// This removes every SendWXAPI listener, not only the ones this page added.
		SendWXAPI.removeAllListener();
		if(PocoCamera.s_downloader != null)
		{
			PocoCamera.s_downloader.RemoveDownloadListemer(m_downloadLst);
		}
		if(m_banner1 != null)
		{
			m_banner1.ClearAll();
			m_banner1 = null;
		}
	}
	
	@Override
	public void onRestore()
	{}
	//----------------------------------------------IPage实现  结束
	
	private void UpdateUndoCtrl(ArrayList<?> undoArr, ArrayList<?> redoArr)
	{
		if(m_undoCtrl != null)
		{
			if(undoArr != null && undoArr.size() > 0)
			{
				if(!m_undoCtrl.GetUndoState())
				{
					m_undoCtrl.SetUndo(true);
				}
			}
			else
			{
				if(m_undoCtrl.GetUndoState())
				{
					m_undoCtrl.SetUndo(false);
				}
			}
			
			if(redoArr != null && redoArr.size() > 0)
			{
				if(!m_undoCtrl.GetRedoState())
				{
					m_undoCtrl.SetRedo(true);
				}
			}
			else
			{
				if(m_undoCtrl.GetRedoState())
				{
					m_undoCtrl.SetRedo(false);
				}
			}
		}
	}
	
	/**
	 * Uses hide rather than dismiss so the same dialog can be shown again. onClose dismisses it
	 * for good. The title argument is not read.
	 */
	private void SetWaitUI(boolean flag, String title)
	{
		if(flag)
		{
			if(m_waitDlg != null)
			{
				m_waitDlg.show();
			}
		}
		else
		{
			if(m_waitDlg != null && m_waitDlg.isShowing())
			{
				m_waitDlg.hide();
			}
		}
	}


	/**
	 * Returns the index of the first item whose m_uri matches, or -1 when none does (including an
	 * empty list).
	 */
	public static <T extends SimpleBtnList.ItemInfo> int GetIndexByUri(ArrayList<T> datas, int uri)
	{
		int out = -1;
		int len = datas.size();
		for(int i = 0; i < len; i++)
		{
			if(datas.get(i).m_uri == uri)
			{
				out = i;
				break;
			}
		}
		
		return out;
	}
	
	/**
	 * The layout codes are single bits (1, 2, 4 … 128), and 16 and 32 share one layout. A repeated
	 * code returns early, so the seekbar keeps its current params. If the seekbar is still null,
	 * the code is not recorded, and a later call applies it.
	 */
	private void SetSeekbarLayout(int layout)
	{
		if(m_alphaSeekbar == null || current_seekbar_layout == layout)
		{
			return;
		}
		
		// This is stored before the switch, so an unknown code is remembered too and leaves the
		// params unchanged. Passing the same code again is then a no-op.
		current_seekbar_layout = layout;
		
		switch(current_seekbar_layout)
		{
			case 1:
			{
				// The float product is truncated by the int cast. For example, a 1080 px screen
				// gives 1080 * 0.85 = 918 px.
				LayoutParams fl = new LayoutParams((int)(ShareData.m_screenWidth * 0.85f), LayoutParams.WRAP_CONTENT);
				fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(105);
				m_alphaSeekbar.setLayoutParams(fl);
			}
				break;
			
			case 2:
			{
				SEEKBAR_LAYOUT_USERDEFINE_LEFT_MARGIN = ShareData.PxToDpi_xhdpi(35);
				LayoutParams fl = new LayoutParams((int)(ShareData.m_screenWidth * 0.82f), LayoutParams.WRAP_CONTENT);
				fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
				fl.leftMargin = SEEKBAR_LAYOUT_USERDEFINE_LEFT_MARGIN;
				fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(105);
				m_alphaSeekbar.setLayoutParams(fl);
			}
				break;
			
			case 4:
			{
				SEEKBAR_LAYOUT_SHAPE_W = ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(208);
				SEEKBAR_LAYOUT_SHAPE_LEFT_MARGIN = ShareData.PxToDpi_xhdpi(185);
				LayoutParams fl = new LayoutParams(SEEKBAR_LAYOUT_SHAPE_W, LayoutParams.WRAP_CONTENT);
				fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
				fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(105);
				fl.leftMargin = SEEKBAR_LAYOUT_SHAPE_LEFT_MARGIN;
				m_alphaSeekbar.setLayoutParams(fl);
			}
				break;
			
			case 8:
			{
				SEEKBAR_LAYOUT_MAKEUP_LEFT_MARGIN = ShareData.PxToDpi_xhdpi(35);
				LayoutParams fl = new LayoutParams((int)(ShareData.m_screenWidth * 0.82f), LayoutParams.WRAP_CONTENT);
				fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
				fl.leftMargin = SEEKBAR_LAYOUT_MAKEUP_LEFT_MARGIN;
				fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(145);
				m_alphaSeekbar.setLayoutParams(fl);
			}
				break;
			
			case 16:
			case 32:
			{
				SEEKBAR_LAYOUT_ADV_SLIM_W = ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(183);
				SEEKBAR_LAYOUT_ADV_SLIM_LEFT_MARGIN = ShareData.PxToDpi_xhdpi(160);
				LayoutParams fl = new LayoutParams(SEEKBAR_LAYOUT_ADV_SLIM_W, LayoutParams.WRAP_CONTENT);
				fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
				fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(105);
				fl.leftMargin = SEEKBAR_LAYOUT_ADV_SLIM_LEFT_MARGIN;
				m_alphaSeekbar.setLayoutParams(fl);
			}
				break;
			
			case 64:
			{
				LayoutParams fl = new LayoutParams((int)(ShareData.m_screenWidth * 0.85f), LayoutParams.WRAP_CONTENT);
				fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(185);
				m_alphaSeekbar.setLayoutParams(fl);
			}
				break;
			
			case 128:
			{
				SEEKBAR_LAYOUT_ASET_ALPHA_LEFT_MARGIN = ShareData.PxToDpi_xhdpi(44);
				SEEKBAR_LAYOUT_ASET_ALPHA_W = ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(215);
				LayoutParams fl = new LayoutParams(SEEKBAR_LAYOUT_ASET_ALPHA_W, LayoutParams.WRAP_CONTENT);
				fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
				fl.leftMargin = SEEKBAR_LAYOUT_ASET_ALPHA_LEFT_MARGIN;
				fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(60);
				m_alphaSeekbar.setLayoutParams(fl);
			}
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * The old module is torn down first and the destination built second, because some views
	 * (m_compareBtn, m_okBtn, the bottom bar) are hidden by the first switch and shown again by
	 * the second.
	 */
	private void SetSelModule(BeautyModuleType oldPage, BeautyModuleType desPage)
	{
		switch(oldPage)
		{
			case Color:
			{
				m_undoCtrl.setVisibility(View.GONE);
				m_compareBtn.setVisibility(View.GONE);
				SetViewState(m_colorClassBtnList, false, false, 0);
				SetViewState(m_resetBtn, false, false, 0);
				SetAlphaCtrlState(false, false, 0);
				
				m_okBtn.setVisibility(View.GONE);
				m_closeBtn.setVisibility(View.GONE);
				m_bottomBar.setVisibility(View.GONE);
			}
				break;
			
			// Makeup releases its aset list on exit, and InitMakeupUI creates it again on entry.
			case Makeup:
			{
				if(m_asetList != null)
				{
					removeView(m_asetList);
					m_asetList.ClearAll();
					m_asetList = null;
				}
				SetCheckBtnState(false, false, 0);
				SetViewState(m_selFaceBtn, false, false, 0);
				SetViewState(m_partBtn, false, false, 0);
				m_compareBtn.setVisibility(View.GONE);
				SetAlphaCtrlState(false, false, 0);
				m_asetAlphaCloseBtn.setVisibility(View.GONE);
				if(m_partMakeupTip != null)
				{
					// This reuses the shared click handler on the tip view to dismiss the
					// part-makeup guide, instead of removing it here.
					m_btnListener.onClick(m_partMakeupTip);
				}
				m_okBtn.setVisibility(View.GONE);
				m_closeBtn.setVisibility(View.GONE);
				m_bottomBar.setVisibility(View.GONE);
			}
				break;
			
			case Shape:
			{
				SetViewState(m_faceTypeFr, false, false, 0);
				SetViewState(m_faceTypeList, false, false, 0);
				SetViewState(m_shapeClassBtnList, false, false, 0);
				SetViewState(m_resetBtn, false, false, 0);
				
				SetCheckBtnState(false, false, 0);
				SetViewState(m_selFaceBtn, false, false, 0);
				SetViewState(m_partBtn, false, false, 0);
				m_helpBtn.setVisibility(GONE);
				m_undoCtrl.setVisibility(View.GONE);
				m_compareBtn.setVisibility(View.GONE);
				SetViewState(m_advSlimSeekbarName, false, false, 0);
				SetViewState(m_acneSeekbarName, false, false, 0);
				SetAlphaCtrlState(false, false, 0);
				if(m_acneHelp != null)
				{
					m_acneHelp.cancel();
				}
				m_okBtn.setVisibility(View.GONE);
				m_closeBtn.setVisibility(View.GONE);
				m_bottomBar.setVisibility(View.GONE);
			}
				break;
			
			case CompareThree:
			{
				m_checkBar.setVisibility(View.GONE);
			}
				break;
			case CompareAll:
			{
				m_checkClassListFr.setVisibility(View.GONE);
				m_checkBar.setVisibility(View.GONE);
			}
				break;
			
			// The replace list is stopped, detached and cleared, so each entry into Replace builds
			// a fresh list.
			case Replace:
			{
				if(m_replaceList != null)
				{
					m_replaceList.clearAnimation();
					m_replaceBar.removeView(m_replaceList);
					m_replaceList.ClearAll();
					m_replaceList = null;
				}
				m_compareBtn.setVisibility(View.GONE);
				m_replaceBar.setVisibility(View.GONE);
				SetCheckBtnState(false, false, 0);
				SetViewState(m_selFaceBtn, false, false, 0);
				SetViewState(m_partBtn, false, false, 0);
				SetAlphaCtrlState(false, false, 0);
			}
				break;
			
			case Filter:
			{
				if(m_filterList != null)
				{
					removeView(m_filterList);
					m_filterList.ClearAll();
					m_filterList = null;
				}
				m_compareBtn.setVisibility(View.GONE);
				SetAlphaCtrlState(false, false, 0);
				m_okBtn.setVisibility(View.GONE);
				m_closeBtn.setVisibility(View.GONE);
				m_bottomBar.setVisibility(View.GONE);
			}
				break;
			
			case SelFace:
			{
				if(m_selFaceTip != null)
				{
					m_selFaceTip.clearAnimation();
					removeView(m_selFaceTip);
				}
			}
				break;
			
			default:
				break;
		}
		
		///////////////////////////////////////////////////设置要切入的模块
		switch(desPage)
		{
			case SelFace:
			{
				InitSelFaceUI();
			}
				break;
			
			case Color:
			{
				// The bottom bar indices map 0 = Color, 1 = Shape, 2 = Makeup, 3 = Filter. The
				// default branch passes -1 to clear the selection.
				m_bottomBar.SetSelect(0);
				InitColorUI(s_colorUri);
			}
				break;
			case Shape:
			{
				m_bottomBar.SetSelect(1);
				InitShapeUI(m_faceUISel);
			}
				break;
			case Makeup:
			{
				m_bottomBar.SetSelect(2);
				InitMakeupUI();
			}
				break;
			case Filter:
			{
				m_bottomBar.SetSelect(3);
				InitFilterUI(s_filterUri);
			}
				break;
			
			case Replace:
			{
				InitReplaceUI(m_replaceTypeSel, m_replaceZoomView);
				// The zoom request is consumed once, so later entries into Replace start unzoomed
				// unless it is set again.
				m_replaceZoomView = false;
			}
				break;
			case CompareThree:
			{
				InitCheckThreeUI();
			}
				break;
			case CompareAll:
			{
				InitCheckAllUI();
			}
				break;
			default:
			{
				m_bottomBar.SetSelect(-1);
				m_okBtn.setVisibility(View.VISIBLE);
				m_closeBtn.setVisibility(View.VISIBLE);
				m_bottomBar.setVisibility(View.VISIBLE);
				m_compareBtn.setVisibility(View.VISIBLE);
			}
				break;
		}
	}
	
	private void InitColorUI(int colorUri)
	{
		m_okBtn.setVisibility(View.VISIBLE);
		m_closeBtn.setVisibility(View.VISIBLE);
		m_bottomBar.setVisibility(View.VISIBLE);
		m_compareBtn.setVisibility(View.VISIBLE);
		SetViewState(m_resetBtn, false, false, 0);
		SetViewState(m_colorClassBtnList, true, true, 1);
		m_view.SetOperateMode(1);
		// The touch position follows the display position, so both are reset to 0 together.
		m_view.m_showPosFlag = 0;
		m_view.m_touchPosFlag = m_view.m_showPosFlag;
		// Animates the view back to the full image rect (0,0)-(1,1) using the default face
		// animation type and time.
		m_view.DoAnim(new RectF(0, 0, 1, 1), m_view.def_face_anim_type, m_view.def_face_anim_time);
		m_view.UpdateUI();
		
		// 8329 and 8328 are colour items without an alpha seekbar
		if(colorUri == 8329 || colorUri == 8328)
		{
			m_colorClassBtnList.SetSelByIndex(GetIndexByUri(m_colorDatas, colorUri));
			SetAlphaCtrlState(false, false, 0);
		}
		else
		{
			m_colorClassBtnList.SetSelByIndex(GetIndexByUri(m_colorDatas, colorUri));
			SetSeekBarStyle(1);
			SetSeekbarLayout(1);
			// A colour with no stored alpha starts at 100.
			SetColorAlpha2UI(s_colorAlphaMap.get(colorUri, 100));
			SetAlphaCtrlState(true, true, 1);
		}
		
		ColorClassBtnListScrollToCenter(false);
	}
}
