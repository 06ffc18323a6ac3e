package cn.garmevio.advanced;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import cn.garmevio.CardUpdate.CardUpdate;
import cn.garmevio.beautify2.BeautifyResMgr2;
import cn.garmevio.beautify2.RecomDisplayMgr;
import cn.garmevio.display.ClipView;
import cn.garmevio.display.SimplePreviewV2;
import cn.garmevio.filterPendant.FilterPendantPage;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.mosaic.MosaicPage;
import cn.garmevio.prompt.PopupMgr;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.UndoRedoDataMgr;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv100.FastHSV100;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import my.Melraro.LiquefyView2;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.RotationImg2;
import my.zaldeZo.Utils;
import tian.utils.WaitAnimDialog;

public class AdvancedPage extends FrameLayout implements IPage
{

	protected boolean m_uiEnabled;

	protected Bitmap m_bkBmp;
	protected Bitmap m_bmp;
	protected Object m_orgInfo;

	private FullScreenDlg m_slimmingHelpDlg;

	private ImageView m_backBtn;
	protected ImageView m_resourceLogo;

	private MyTempButton m_clipBtn;
	private MyTempButton m_textBtn;
	private MyTempButton m_brushBtn;
	private MyTempButton m_frameBtn;
	private MyTempButton m_pendantBtn;
	private BlessEditDialog m_editDlg;

	private MyTempButton m_cardBtn;
	private MyTempButton m_slimmingBtn;
	private MyTempButton m_acneBtn;

	protected View m_view;
	protected FrameLayout m_viewFr;

	private FastHSV m_cardList;
	protected CardUnlock m_cardUnlock;
	private FastHSV100 m_frameList;

	private ResBoxCompoent2 m_pendantBoxCtrl;

	private int m_frW;
	private int m_frH;

	private Toast m_maxTip;
	private Toast m_acneHelp;
	protected BannerCore2 m_banner1;
	protected BannerCore2 m_banner2;
	protected BannerCore2 m_banner3;

	protected int DEF_IMG_SIZE;

	private ArrayList<AdvancedResMgr.BrushRes> m_brush;

	protected HandlerThread m_imageThread;
	protected AdvancedHandler m_mainHandler;

	protected WaitAnimDialog m_waitDlg;

	private int m_slimmingType;

	protected PopupMgr m_popupView;
	protected RecomDisplayMgr m_recomView;
	protected UndoRedoDataMgr m_brushData;

	protected boolean m_mode;

	protected AdvancedModuleType m_module = AdvancedModuleType.NONE;
	protected String m_savePath;
	protected int m_defUri = -1;
	protected AdvancedModuleType m_firstModule = AdvancedModuleType.NONE;
	
	protected static int s_index = -1;
	protected static ArrayList<String> s_storeData = new ArrayList<String>();

	private ClipView.Callback m_ctrlInterface3 = new ClipView.Callback()
	{
		@Override
		public Bitmap MakeShowImg(Object info, int frW, int frH)
		{
			return null;
		}

		@Override
		public Bitmap MakeOutputImg(Object info, int outW, int outH)
		{
			return null;
		}
	};

	private void UpdateUI(AdvancedModuleType oldPage, AdvancedModuleType dstPage)
	{

		// The old module's UI is cleared before the new one is built.
		if(oldPage != null)
		{
			ClearUI(oldPage);
		}

		if(dstPage != null)
		{
			switch(dstPage)
			{
				case NONE:
				{
					if(m_resourceLogo != null)
					{
						m_resourceLogo.setVisibility(View.VISIBLE);
					}
					break;
				}
				case FRAME:
				{
					InitFrameUI();
					return;
				}
				case PENDANT:
				{
					InitPendantUI();
					return;
				}
				case CARD:
				{
					InitCardUI();
					return;
				}
				case ACNE:
				{
					InitAcneUI();
					return;
				}
				case SLIMMING:
				{
					InitSlimmingUI();
					return;
				}
				case CLIP:
				{
					InitClipUI();
					return;
				}
				case BRUSH:
				{
					InitBrushUI();
					return;
				}
				case GLASS:
				{
					InitGlassUI();
					return;
				}
				case MOSAIC:
				{
					InitMosaicUI();
					return;
				}

			}
			// Only NONE reaches this point; each other case has already built its own view and
			// returned. A null target adds no view at all.
			m_view = MakeModuleView(AdvancedModuleType.NONE);
			LayoutParams fl = new LayoutParams(m_frW, m_frH);
			fl.gravity = Gravity.LEFT | Gravity.TOP;
			m_view.setLayoutParams(fl);
			// Index 0 puts the preview under any other children of m_viewFr.
			m_viewFr.addView(m_view, 0);
		}
	}

	protected void SetModuleUI(AdvancedModuleType oldSel, AdvancedModuleType dstSel, boolean hasAnimation)
	{
		UpdateUI(oldSel, dstSel);
		if(dstSel != null)
		{
			switch(dstSel)
			{
				case NONE:
				{
					SetTopBarState(true, hasAnimation);
					SetBtnBarState(true, false);
					SetBottomBarState(false, false);
					SetViewState(true, false, hasAnimation);
					break;
				}
				case FRAME:
				case PENDANT:
				case CARD:
				case ACNE:
				case SLIMMING:
				case CLIP:
				case BRUSH:
				{
					SetTopBarState(false, hasAnimation);
					SetBtnBarState(false, false);
					SetBottomBarState(true, false);
					SetViewState(true, true, hasAnimation);
					break;
				}
				// These modules keep the top bar, show no bottom bar and never animate the view
				// change.
				case GLASS:
				case MOSAIC:
				{
					SetTopBarState(true, hasAnimation);
					SetBtnBarState(false, false);
					SetBottomBarState(false, false);
					SetViewState(false, true, false);
					break;
				}

			}
		}
	}

	@Override
	public boolean onBack()
	{
		// Back is always consumed. MOSAIC and GLASS pass it to their own page. Every other module
		// goes through the back button's click handler, the same path as a tap.
		if(m_module == AdvancedModuleType.MOSAIC)
		{
			if(m_view != null)
			{
				((MosaicPage)m_view).onBack();
			}
		}
		else
		{
			if(m_module == AdvancedModuleType.GLASS)
			{
				if(m_view != null)
				{
					((FilterPendantPage)m_view).onBack();
				}
			}
			else
			{
				m_btnListener.onClick(m_backBtn);
			}
		}

		return true;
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
	public void onRestore()
	{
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

	@Override
	public void onClose()
	{
		m_uiEnabled = false;
		// The thread reference is cleared after quitting.
		m_imageThread.quit();
		m_imageThread = null;

		if(m_slimmingHelpDlg != null)
		{
			m_slimmingHelpDlg.dismiss();
			m_slimmingHelpDlg = null;
		}

		if(m_waitDlg != null)
		{
			m_waitDlg.dismiss();
			m_waitDlg = null;
		}

		if(m_maxTip != null)
		{
			m_maxTip.cancel();
		}
		if(m_cardList != null)
		{
			m_cardList.ClearAll();
		}
		if(m_frameList != null)
		{
			m_frameList.ClearAll();
		}
		if(m_viewFr != null)
		{
			m_viewFr.removeAllViews();
		}
		if(m_maxTip != null)
		{
			m_maxTip.cancel();
		}
		if(m_acneHelp != null)
		{
			m_acneHelp.cancel();
		}
		if(m_pendantBoxCtrl != null)
		{
			m_pendantBoxCtrl.ClearAll();
		}
		if(m_cardUnlock != null)
		{
			m_cardUnlock.ClearAll();
		}
		if(m_editDlg != null)
		{
			// The listener is detached before dismissing, so the dialog keeps no callback into
			// this page.
			m_editDlg.setOnLoginOkListener(null);
			m_editDlg.dismiss();
			m_editDlg = null;
		}

		// The background is replaced before m_bkBmp is recycled, so the view is never left drawing
		// a recycled bitmap.
		setBackgroundColor(0xffffffff);
		if(m_bkBmp != null)
		{
			m_bkBmp.recycle();
			m_bkBmp = null;
		}

		if(m_banner1 != null)
		{
			m_banner1.ClearAll();
			m_banner1 = null;
		}
		if(m_banner2 != null)
		{
			m_banner2.ClearAll();
			m_banner2 = null;
		}
		if(m_banner3 != null)
		{
			m_banner3.ClearAll();
			m_banner3 = null;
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
		
		// Download listeners are removed so downloads that finish after closing do not call back
		// into this page.
		CardUpdate.getInstance().removeDownloadListener(m_frameDownloadListener);
		if(PocoCamera.s_downloader != null)
		{
			PocoCamera.s_downloader.RemoveDownloadListemer(m_downloadLst);
		}
		
		if(m_downloadPendantCB != null)
		{
			m_downloadPendantCB.ClearAll();
		}
	}

	protected void SetWaitUI(boolean flag, String text)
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

	protected View MakeModuleView(AdvancedModuleType type)
	{
		View out = null;
		switch(type)
		{
			case FRAME:
			case CARD:
			{
				// The view buffer is 2 px larger than the frame on each axis, e.g. a 720x960 frame
				// gives 722x962.
				out = new BeautifyViewV3(getContext(), m_frW + 2, m_frH + 2);
				((BeautifyViewV3)out).InitData(m_ctrlInterface);
				((BeautifyViewV3)out).SetOperateMode(4);
				((BeautifyViewV3)out).CreateViewBuffer();
				break;
			}
			case PENDANT:
			{
				out = new BeautifyViewV3(getContext(), m_frW + 2, m_frH + 2);
				((BeautifyViewV3)out).def_pendant_max_scale = 0.95f;
				((BeautifyViewV3)out).def_rotation_res = R.drawable.photofactory_pendant_rotation;
				((BeautifyViewV3)out).InitData(m_ctrlInterface);
				((BeautifyViewV3)out).SetOperateMode(8);
				((BeautifyViewV3)out).CreateViewBuffer();
				break;
			}
			case ACNE:
			case SLIMMING:
			{
				out = new LiquefyView2(getContext());
				((LiquefyView2)out).setLiquefyViewListener(m_ctrlInterface2);
				break;
			}
			case CLIP:
			{
				// The page's context must be an Activity, or this cast throws.
				out = new MyClipView((Activity)getContext(), m_frW, m_frH, m_ctrlInterface3);
				break;
			}
			case BRUSH:
			{
				out = new BrushViewV2(getContext(), m_frW, m_frH, m_ctrlInterface4);
				break;
			}
			case GLASS:
			{
				out = new FilterPendantPage(getContext());
				((FilterPendantPage) out).setMyBtnOnClickListener(m_glassCB);
				break;
			}
			case MOSAIC:
			{
				out = new MosaicPage(getContext());
				((MosaicPage) out).setMyBtnOnClickListener(m_mosaicCB);
				break;
			}
			default:
			{
				out = new SimplePreviewV2(getContext());
				((SimplePreviewV2)out).def_space_size = 0;
				break;
			}
		}
		return out;
	}

	/**
	 * The image is routed by view type. A view of any other type ignores it.
	 */
	protected void SetShowImg(Bitmap bmp)
	{
		if(m_view instanceof BeautifyViewV3)
		{
			((BeautifyViewV3)m_view).SetImg(null, bmp);
		}
		else if(m_view instanceof LiquefyView2)
		{
			((LiquefyView2)m_view).SetImage(bmp, m_frW, m_frH);
			// ACNE uses fixed mode 3 at strength 0.025; slimming uses the currently chosen
			// m_slimmingType.
			if(m_module == AdvancedModuleType.ACNE)
			{
				((LiquefyView2)m_view).AdjustMode(3, 0.025f, 0);
			}
			else
			{
				((LiquefyView2)m_view).AdjustMode(m_slimmingType, 0f, 0);
			}
		}
		else if(m_view instanceof ClipView)
		{
			((ClipView)m_view).SetImg(m_orgInfo, bmp);
		}
		else if(m_view instanceof SimplePreviewV2)
		{
			((SimplePreviewV2)m_view).SetImage(bmp);
		}
		else if(m_view instanceof BrushViewV2)
		{
			((BrushViewV2)m_view).SetImg(bmp.copy(Bitmap.Config.ARGB_8888, true));
			// The brush view selects the first brush, so m_brush must hold at least one entry.
			SetSelItemByUri(m_brush.get(0).m_uri);
			// The unedited image is saved as the undo base only when the history is empty, so
			// returning to the brush keeps earlier steps.
			if(m_brushData.GetSize() < 1)
			{
				m_brushData.AddData(Utils.saveTempImage(bmp, getContext()));
			}
		}
		else if(m_view instanceof MosaicPage)
		{
			((MosaicPage)m_view).setImageBmp(bmp);
		}
		else if(m_view instanceof FilterPendantPage)
		{
			((FilterPendantPage)m_view).setImageBmp(bmp);
		}
	}

	protected void UpdateView()
	{
		if(m_view instanceof BeautifyViewV3)
		{
			BeautifyViewV3 view = (BeautifyViewV3)m_view;
			view.UpdateUI();
		}
        else
        {
        	// m_view must be non-null here.
        	m_view.invalidate();
        }
	}

	protected void MySetImages(HashMap<String, Object> params)
	{
		SetWaitUI(true, "载入图片中");
		// Input stays disabled after this method returns. MySetImages2, by contrast, enables it
		// itself.
		m_uiEnabled = false;
		// A fresh load always starts on the module list. "def_page" is only stored in
		// m_firstModule here, while MySetImages2 opens it at once.
		m_module = AdvancedModuleType.NONE;
		Object obj = params.get("save_path");
		if(obj != null)
		{
			m_savePath = (String)obj;
		}
		obj = params.get("def_page");
		if(obj != null)
		{
			m_firstModule = AdvancedModuleType.GetType((Integer)obj);
		}
		else
		{
			m_firstModule = AdvancedModuleType.NONE;
		}

		if(m_view != null)
		{
			m_viewFr.removeView(m_view);
		}
		SetModuleUI(null, m_module, false);

		m_orgInfo = params.get("imgs");
		m_bmp = AdvancedHandler.MakeBmp(getContext(), m_orgInfo, DEF_IMG_SIZE, DEF_IMG_SIZE);
		if(m_bmp != null)
		{
			Canvas canvas = new Canvas(m_bmp);
			// With opaque white as the source, DST_ATOP keeps each opaque pixel and fills
			// transparent ones with white. A half-transparent red pixel ends up fully opaque pink.
			canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_ATOP);
		}
		m_bkBmp = BeautifyResMgr2.MakeBkBmp(m_bmp, ShareData.m_screenWidth, ShareData.m_screenHeight);
		setBackgroundDrawable(new BitmapDrawable(this.getResources(), m_bkBmp));

		SetShowImg(m_bmp);
		UpdateView();

        AdvancedHandler.InitMsg info = new AdvancedHandler.InitMsg();
		info.m_imgs = m_orgInfo;
		info.m_thumb = m_bmp;
		// The thumbnail and source go to the handler as message 1. It is sent last so m_bmp is
		// already showing when the handler receives it.
		Message msg = m_mainHandler.obtainMessage();
		msg.what = 1;
		msg.obj = info;
		m_mainHandler.sendMessage(msg);
	}

	protected void MySetImages2(HashMap<String, Object> params)
	{
		m_orgInfo = params.get("imgs");
		// the shown image may come from the stored edit, while m_orgInfo keeps the original input
		Object imgs = m_orgInfo;
		// Only an index inside s_storeData picks a stored edit. The reset value -1, or an index
		// left past the end of the list, falls back to the original input.
		if(s_index >= 0 && s_index < s_storeData.size())
		{
			imgs = new RotationImg2[]{new RotationImg2(s_storeData.get(s_index), 0, 0)};
		}
		Object obj = params.get("save_path");
		if(obj != null)
		{
			m_savePath = (String)obj;
		}
		obj = params.get("def_page");
		if(obj != null)
		{
			m_module = AdvancedModuleType.GetType((Integer)obj);
		}
		else
		{
			m_module = AdvancedModuleType.NONE;
		}
		if(m_view != null)
		{
			m_viewFr.removeView(m_view);
		}
		SetModuleUI(null, m_module, false);

		m_bmp = AdvancedHandler.MakeBmp(getContext(), imgs, DEF_IMG_SIZE, DEF_IMG_SIZE);
		if(m_bmp != null)
		{
			Canvas canvas = new Canvas(m_bmp);
			canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_ATOP);
		}
		m_bkBmp = BeautifyResMgr2.MakeBkBmp(m_bmp, ShareData.m_screenWidth, ShareData.m_screenHeight);
		if(m_bkBmp != null)
		{
			setBackgroundDrawable(new BitmapDrawable(this.getResources(), m_bkBmp));
		}

		SetShowImg(m_bmp);
		UpdateView();
		UpdateUndoRedoBtnState();
		m_uiEnabled = true;
	}

	/**
	 * The history is static, so clearing it affects every instance.
	 */
	public static void ResetData() {
		s_index = -1;
		s_storeData.clear();
	}

	/**
	 * "imgs" is required. "sel_uri" only overrides m_defUri when present. "is_back" set to true
	 * restores the stored edit instead of loading fresh.
	 */
	public void setImages(HashMap<String, Object> params)
	{
		// HashMap.clone is a shallow copy, so replacing "imgs" below does not change the caller's
		// map. The image objects themselves are still shared.
		HashMap<String, Object> myParams = (HashMap<String, Object>)params.clone();
		Object obj = myParams.get("imgs");
		if(obj == null)
		{
			RuntimeException ex = new RuntimeException("MyLog--Input params is null!");
			throw ex;
		}

		obj = myParams.get("sel_uri");
		if(obj != null) {
			m_defUri = (Integer)obj;
			Log.i("AdvancePage", "m_defUri: " + m_defUri);
		}

		obj = myParams.get("is_back");
		if(obj != null && (Boolean)obj)
		{
			MySetImages2(myParams);
		}
		else
		{
			// A fresh entry drops the static edit history, which otherwise survives between
			// instances. The "is_back" path keeps it so MySetImages2 can pick an entry up again.
			ResetData();
			obj = myParams.get("imgs");
			if(obj instanceof RotationImg2[])
			{
				int len = ((RotationImg2[])obj).length;
				if(len <= 0)
				{
					RuntimeException ex = new RuntimeException("MyLog--Input path num is 0!");
					throw ex;
				}
				for(int i=0; i<len; i++)
				{
					RotationImg2 temp = ((RotationImg2[])obj)[i];
					// Every entry must name an existing file. An empty array, a null path or a
					// missing file throws before any view is touched.
					if(temp.m_pic == null || !(new File((String)temp.m_pic)).exists())
					{
						RuntimeException ex = new RuntimeException("MyLog--Input path is null!");
						throw ex;
					}
				}
				myParams.put("imgs", AdvancedResMgr.CloneRotationImgArr((RotationImg2[])obj));
			}
			MySetImages(myParams);
		}
	}

	public void SetMode(boolean isLocal)
	{
		m_mode = isLocal;
		// Local mode offers only acne and slimming; every other tool button is hidden. m_textBtn
		// may be absent.
		if(m_mode)
		{
			m_clipBtn.setVisibility(GONE);
			m_frameBtn.setVisibility(GONE);
			m_pendantBtn.setVisibility(GONE);
			m_brushBtn.setVisibility(GONE);
			m_cardBtn.setVisibility(GONE);
			if(m_textBtn != null)
			{
				m_textBtn.setVisibility(GONE);
			}
			m_acneBtn.setVisibility(VISIBLE);
			m_slimmingBtn.setVisibility(VISIBLE);
		}
		else
		{
			m_clipBtn.setVisibility(VISIBLE);
			m_frameBtn.setVisibility(VISIBLE);
			m_pendantBtn.setVisibility(VISIBLE);
			m_brushBtn.setVisibility(VISIBLE);
			m_cardBtn.setVisibility(VISIBLE);
			if(m_textBtn != null)
			{
				m_textBtn.setVisibility(VISIBLE);
			}
			m_acneBtn.setVisibility(GONE);
			m_slimmingBtn.setVisibility(GONE);
		}
	}

	public void setSelect(int type, int uri) {
		m_firstModule = AdvancedModuleType.GetType(type);
		m_defUri = uri;
		// Switching modules cancels the current one before opening the new one. m_firstModule is
		// reset afterwards, so the request applies only once.
		if (m_module != m_firstModule) {
			OnCancelBtn();
			setFirstModuleAndUri(m_firstModule);
			m_firstModule = AdvancedModuleType.NONE;
		} else {
			// When the module is already open, only the selected item changes.
			setFirstSelectUri(m_firstModule);
		}
	}
}
