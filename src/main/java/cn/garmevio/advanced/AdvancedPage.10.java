package cn.garmevio.advanced;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import cn.garmevio.ResV2.ResBaseV2;
import cn.garmevio.display.ClipView;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.UndoRedoDataMgr;
import cn.garmevio.tsv100.SimpleBtnList100;

import java.io.File;
import java.util.ArrayList;

import my.Melraro.LiquefyView2;
import my.zaldeZo.Configure;
import my.zaldeZo.FrameInfo;
import my.zaldeZo.IPage;
import my.zaldeZo.R;
import tian.utils.MyBitmapFactoryV2;

public class AdvancedPage extends FrameLayout implements IPage{
	private static int[] $SWITCH_TABLE$cn$poco$advanced$AdvancedModuleType;
	
	protected AdvancedModuleType	m_module = AdvancedModuleType.NONE;
	protected boolean	m_uiEnabled;
	protected AdvancedHandler m_mainHandler;
	protected View m_view;
	protected Bitmap m_bmp;
	protected FrameLayout m_viewFr;
	
	protected static ArrayList<String>		s_storeData = new ArrayList<String>();
	
	protected int m_frameUri;
	protected String m_name;
	protected String m_text;
	
	private FrameLayout m_topBarFr;
	private int m_topBarHeight;
	private FrameLayout m_bottomBarFr;
	private int m_bottomBarHeight;
	protected boolean m_loseInquire;
	
	//********画笔
	private MyPendantBtnList m_brushClassBtnList;
	private ResBoxComponent3 m_brushBoxCtrl;
	private UndoCtrl m_undoCtrl;
	private ImageView m_brushClearBtn;
	
	protected UndoRedoDataMgr	m_brushData;
	private int m_brushTypeSel;
	private ArrayList<AdvancedResMgr.BrushRes> m_brush;
	
	//*********************************
	private HorizontalScrollView m_btnBarFr;
	
	private int m_frW;
	private int m_frH;
	private BlessEditDialog m_editDlg;
	
	private void InitBrushUI()
	{
		m_view = MakeModuleView(AdvancedModuleType.BRUSH);
		LayoutParams fl = new LayoutParams(m_frW , m_frH);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		m_view.setLayoutParams(fl);
		m_viewFr.addView(m_view);
		
		if(m_brushData != null)
		{
			m_brushData.ClearAll();
			m_brushData = null;
		}
		// Each undo entry is an image file path. When the manager drops an entry, that file is
		// deleted, and ClearAll on the old manager above removes its files first.
		m_brushData = new UndoRedoDataMgr(10, true, new UndoRedoDataMgr.Callback() {
			@Override
			public void DeleteData(Object data) {
				File fs = new File((String)data);
				if(fs != null && fs.exists()){
					fs.delete();
				}
			}
		});
		
		m_undoCtrl = new UndoCtrl(getContext());
		m_undoCtrl.SetCB(new UndoCtrl.Callback() {
			
			@Override
			public void OnUndo() {
				if(m_uiEnabled)
				{
					if(m_undoCtrl.GetUndoState())
					{
						if(m_view instanceof BrushViewV2)
						{
							Object obj = m_brushData.Undo();
							if(obj != null)
							{
								// The shown bitmap is recycled before the stored image is decoded,
								// so two full-size images are not held at once.
								if(((BrushViewV2)m_view).m_img.m_bmp != null)
								{
									((BrushViewV2)m_view).m_img.m_bmp.recycle();
									((BrushViewV2)m_view).m_img.m_bmp = null;
								}
								((BrushViewV2)m_view).UpdateImg(MyBitmapFactoryV2.MyDecodeImage(getContext(), obj, 0, -1, -1, -1));
								m_view.invalidate();
								
								// The button states are refreshed from the manager after every
								// step, because an undo or redo can empty either side.
								m_undoCtrl.SetUndo(m_brushData.CanUndo());
								m_undoCtrl.SetRedo(m_brushData.CanRedo());
							}
						}
						
					}
				}
			}
			
			@Override
			public void OnRedo() {
				if(m_uiEnabled)
				{
					if(m_undoCtrl.GetRedoState())
					{
						if(m_view instanceof BrushViewV2)
						{
							Object obj = m_brushData.Redo();
							if(obj != null)
							{
								if(((BrushViewV2)m_view).m_img.m_bmp != null)
								{
									((BrushViewV2)m_view).m_img.m_bmp.recycle();
									((BrushViewV2)m_view).m_img.m_bmp = null;
								}
								((BrushViewV2)m_view).UpdateImg(MyBitmapFactoryV2.MyDecodeImage(getContext(), obj, 0, -1, -1, -1));
								m_view.invalidate();
								
								m_undoCtrl.SetUndo(m_brushData.CanUndo());
								m_undoCtrl.SetRedo(m_brushData.CanRedo());
							}
						}
						
					}
				}
			}
		});
		fl = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		fl.topMargin = ShareData.PxToDpi_xhdpi(24);
		m_undoCtrl.setLayoutParams(fl);
		addView(m_undoCtrl);
		
		m_brushClearBtn = new ImageView(getContext());
		fl = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.TOP | Gravity.RIGHT;
		fl.topMargin = ShareData.PxToDpi_xhdpi(24);
		fl.rightMargin = ShareData.PxToDpi_xhdpi(28);
		m_brushClearBtn.setLayoutParams(fl);
		m_brushClearBtn.setImageResource(R.drawable.advanced_beautify_brush_clear2);
		addView(m_brushClearBtn);
		m_brushClearBtn.setOnClickListener(m_btnListener);
		
		m_brushTypeSel = -1;
		// GetBrushDatas must return at least one group, or get(0) throws here.
		m_brush = AdvancedResMgr.GetBrushDatas(getContext()).get(0).m_res;
		ArrayList<AdvancedResMgr.BrushRes> boxRes = AdvancedResMgr.GetBrushDatas(getContext()).get(0).m_res; 
		m_brushBoxCtrl = new ResBoxComponent3(getContext(), m_boxCallback2, boxRes);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// The box bottom sits 2 px lower than the bar's top edge, so the two overlap slightly.
		fl.bottomMargin = m_bottomBarHeight - 2;
		m_brushBoxCtrl.setLayoutParams(fl);
		m_brushBoxCtrl.setVisibility(View.GONE);
		// The box is inserted just after m_viewFr, so it draws above the image but under the undo
		// control and clear button added earlier. If m_viewFr is not found, it goes to index 0,
		// under everything.
		int len = this.getChildCount();
		int index = 0;
		for(int i = 0; i < len; i++)
		{
			if(getChildAt(i) == m_viewFr)
			{
				index = i + 1;
				break;
			}
		}
		addView(m_brushBoxCtrl, index);
		
		m_brushClassBtnList = new MyPendantBtnList(getContext());
		// These are static fields, so every MyPendantBtnList in the app picks up these colors and
		// badge offsets.
		MyPendantBtnList.text_out_color = 0xff8c8c8c;
		MyPendantBtnList.text_over_color = 0xffffffff;
		m_brushClassBtnList.def_new_res = R.drawable.photofactory_adv_pendant_new;
		MyPendantBtnList.def_new_x = 0;
		MyPendantBtnList.def_new_y = ShareData.PxToDpi_xhdpi(50);
		ArrayList<SimpleBtnList100.Item> datas = new ArrayList<SimpleBtnList100.Item>();
		ArrayList<AdvancedResMgr.BrushGroup> infos = AdvancedResMgr.GetBrushDatas(getContext());
		int groupLen = infos.size();
		for(int i = 0; i < groupLen; i++){
			int uri = infos.get(i).m_uri;
			String name = infos.get(i).m_name;
			SimpleBtnList100.Item item = new MyPendantBtnList.DefaultItem(this.getContext());
			((MyPendantBtnList.DefaultItem)item).setData(new MyPendantBtnList.ItemInfo(uri, name));
			datas.add(item);
		}
		SimpleBtnList100.Callback cb = new SimpleBtnList100.Callback() {
			@Override
			public void OnClick(SimpleBtnList100.Item view, int index) {
				if(m_uiEnabled)
				{
					m_brushClassBtnList.SetNewByIndex(index, false);
					AdvancedResMgr.ClearBrushNewFlag(view.m_uri);
					setBrushBoxSelect(((MyPendantBtnList.DefaultItem)view).m_uri, index);
				}
			}
		};
		m_brushClassBtnList.SetData(datas, cb);
		
		//newFlag
		if(datas != null)
		{
			int size = datas.size();
			for(int i = 0; i < size; i++)
			{
				if(AdvancedResMgr.GetBrushNewFlag(datas.get(i).m_uri))
				{
					m_brushClassBtnList.SetNewByIndex(i, true);
				}
			}
		}
		
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
		// For example, a 90 px bottom bar puts the group list 70 px above the bottom.
		fl.bottomMargin = m_bottomBarHeight * 7 / 9;
		m_brushClassBtnList.setLayoutParams(fl);
		addView(m_brushClassBtnList);
		
		if(infos != null && infos.size() > 0)
		{
			// m_brushTypeSel is -1 here, so this first call always opens the box and loads group
			// 0.
			setBrushBoxSelect(infos.get(0).m_uri,  0);
		}
	}
	
	private void InitMosaicUI()
	{
		m_view = MakeModuleView(AdvancedModuleType.MOSAIC);
		// Mosaic and glass views fill the whole page and are added to the page itself, not to
		// m_viewFr.
		LayoutParams fl = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		m_view.setLayoutParams(fl);
		addView(m_view);
	}
	
	private void InitGlassUI()
	{
		m_view = MakeModuleView(AdvancedModuleType.GLASS);
		LayoutParams fl = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		m_view.setLayoutParams(fl);
		addView(m_view);
	}
	
	/*********************************************************************************************************************************
	 * 
	 * brush
	 * */

	private void setBrushBoxSelect(int uri, int index)
	{
		// Picking another group opens the box if it is hidden and reloads its contents. Tapping
		// the selected group again while the box is shown goes to m_boxCallback2.OnBoxBtn(null).
		if(m_brushTypeSel != uri)
		{
			if(m_brushBoxCtrl.getVisibility() == View.GONE)
			{
				SetResBoxState(m_brushBoxCtrl, true, true);
			}
			
			m_brushClassBtnList.SetSelByIndex(index);
			m_brushTypeSel = uri;
			UpdateBrushDataToBoxUI(m_brushTypeSel, true);
		}
		else
		{
			if(m_brushBoxCtrl.getVisibility() == View.VISIBLE)
			{
				m_boxCallback2.OnBoxBtn(null);
			}
		}
	}
	
	private void SetResBoxState(View view, boolean isOpen, boolean hasAnimation)
	{
		if(view != null)
		{
			view.clearAnimation();
			int start;
			int end;
			if(isOpen)
			{
				view.setVisibility(View.VISIBLE);
				// The offsets are fractions of the view's own height. A value of 1 puts the view
				// one full height below its place, so opening slides it up into position.
				start = 1;
				end = 0;
			}
			else
			{
				view.setVisibility(View.GONE);
				start = 0;
				end = 1;
			}
			if(hasAnimation)
			{
				AnimationSet as = new AnimationSet(true);
				TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
		                Animation.RELATIVE_TO_SELF, 0,
		                Animation.RELATIVE_TO_SELF,start,
		                Animation.RELATIVE_TO_SELF,end);
				ta.setDuration(350);
				as.addAnimation(ta);
				view.startAnimation(as);
			}
		}
	}
	
	/*************************************************************************************************************************/
	
	protected void OnOkBtn(Object params)
	{
		m_loseInquire = true;
		if(m_module != null)
		{
			// The switch runs inside this labeled block. A plain "break" leaves only the switch,
			// so those modules go on to the BeautifyViewV3 counting and output below. "break
			// takeOutput" skips that part because the module has already set m_bmp.
			takeOutput:
			{
				// case numbers come from the module switch table
				switch($SWITCH_TABLE$cn$poco$advanced$AdvancedModuleType()[m_module.ordinal()])
				{
				case 2:
				case 3:
					break;
				case 4:
					if((m_text != null && m_text.length() > 0) || m_frameUri == 0)
					{
						break;
					}
					// Case 4 with no text and a nonzero m_frameUri asks for text first. It returns
					// with m_module unchanged, so the page stays in this module and nothing is
					// sent to the handler.
					OpenEditTextDlg(false);
					return;
				case 5:
				case 6:
					// Recycle the previous bitmap before replacing it, or its memory stays held
					// until collection.
					if(m_bmp != null)
					{
						m_bmp.recycle();
						m_bmp = null;
					}
					m_bmp = ((LiquefyView2)m_view).getBitmap();
					((LiquefyView2)m_view).Clean();
					break takeOutput;
				case 7:
					m_bmp = ((ClipView)m_view).GetClipBmp();
					((ClipView)m_view).ClearAll();
					break takeOutput;
				case 8:
					// This takes the bitmap the brush view currently shows, and it is taken before
					// ClearAll runs on the view.
					m_bmp = ((BrushViewV2)m_view).m_img.m_bmp;
					((BrushViewV2)m_view).ClearAll();
					break takeOutput;
				case 10:
				case 11:
					m_bmp = (Bitmap)params;
					break takeOutput;
				default:
					break takeOutput;
				}
				// Each frame or pendant whose resource carries a nonzero tongjiId is counted once
				// per confirm.
				if(((BeautifyViewV3)m_view).m_frame != null){
					Object obj = ((BeautifyViewV3)m_view).m_frame.m_ex;
					if(obj instanceof ResBaseV2)
					{
						if(((ResBaseV2)obj).tongjiId != 0)
						{
							TongJi2.AddCountById(""+((ResBaseV2)obj).tongjiId);
						}
					}
				}
				if(((BeautifyViewV3)m_view).m_pendantArr != null)
				{
					int len = ((BeautifyViewV3)m_view).m_pendantArr.size();
					for(int i = 0; i < len; i++)
					{
						Object obj = ((BeautifyViewV3)m_view).m_pendantArr.get(i).m_ex;
						if(obj instanceof ResBaseV2)
						{
							if(((ResBaseV2)obj).tongjiId != 0)
							{
								TongJi2.AddCountById(""+((ResBaseV2)obj).tongjiId);
							}
						}
					}
				}
				m_bmp = ((BeautifyViewV3)m_view).GetOutputBmp();
				((BeautifyViewV3)m_view).ReleaseMem();
			}
			// Input stays off until the handler finishes with message 2. m_thumb carries the same
			// bitmap that is shown below.
			m_uiEnabled = false;
			AdvancedHandler.CmdMsg msgInfo = new AdvancedHandler.CmdMsg();
			msgInfo.m_thumb = m_bmp;
			Message msg = m_mainHandler.obtainMessage();
			msg.obj = msgInfo;
			msg.what = 2;
			m_mainHandler.sendMessage(msg);
		}
		
		// This runs even when m_module is null. m_module is reset last because SetModuleUI still
		// needs the old module.
		SetModuleUI(m_module, AdvancedModuleType.NONE, true);
		SetShowImg(m_bmp);
		UpdateView();
		m_module = AdvancedModuleType.NONE;
	}
	
	protected void OnCancelBtn()
	{
		// Unlike OnOkBtn, the module UI is torn down before the image is restored.
		SetModuleUI(m_module, AdvancedModuleType.NONE, true);
		if(m_module != null)
		{
			switch($SWITCH_TABLE$cn$poco$advanced$AdvancedModuleType()[m_module.ordinal()])
			{
			case 2:
			case 3:
			case 4:
			case 7:
			case 8:
			case 10:
			case 11:
				SetShowImg(m_bmp);
				UpdateView();
				break;
			case 5:
			case 6:
				if(m_bmp != null)
				{
					m_bmp.recycle();
					m_bmp = null;
				}
				// This reloads the newest stored image path. s_storeData is static and shared by
				// every page, and it must hold at least one entry, or get(-1) throws.
				m_bmp = MyBitmapFactoryV2.MyDecodeImage(getContext(), s_storeData.get(s_storeData.size() - 1), 0, -1, -1, -1);
				SetShowImg(m_bmp);
				UpdateView();
				break;
			default:
				break;
			}
		}
		
		m_module = AdvancedModuleType.NONE;
	}
	
	private void OpenEditTextDlg(final boolean isOk)
	{
		// Only one dialog is kept. An older one is dismissed before a new one is built.
		if(m_editDlg != null)
		{
			m_editDlg.dismiss();
			m_editDlg = null;
		}
		m_editDlg = new BlessEditDialog(getContext(), R.style.dialog);
		m_editDlg.setOnLoginOkListener(new BlessEditDialog.OnEditOkListener() {
			@Override
			public void onEditOk(String strText, String strNickName) {
				m_text = strText;
				m_name = strNickName;
				if(isOk){
					SetModuleUI(m_module, AdvancedModuleType.NONE, false);
					m_module = AdvancedModuleType.NONE;
				}
				// A nonzero m_frameUri means the text goes into a card frame. If Configure has no
				// card for the uri, the wait UI is undone and input comes back at once.
				if(m_frameUri != 0)
				{
					m_uiEnabled = false;
					SetWaitUI(true, "");
					FrameInfo item = Configure.getCard(m_frameUri);
					if(item != null){
						SendFrameMsg(item, m_name, m_text);
					}else{
						m_uiEnabled = true;
						SetWaitUI(false, "");
					}
				}
				
				// The listener is detached before dismissing, so no callback reaches a dialog that
				// has been released.
				m_editDlg.setOnLoginOkListener(null);
				m_editDlg.dismiss();
				m_editDlg = null;
			}
			
			@Override
			public void onClose() {
				m_editDlg.setOnLoginOkListener(null);
				m_editDlg.dismiss();
				m_editDlg = null;
			}
		});
		m_editDlg.setLayoutInputText(m_text);
		m_editDlg.show();
	}
	
	private void SetTopBarState(boolean isShow, boolean hasAnimation)
	{
		m_topBarFr.clearAnimation();
		int start = 0;
		int end = 1;
		if(isShow)
		{
			m_topBarFr.setVisibility(View.VISIBLE);
			// A value of -1 puts the bar one own height above its place, so showing slides it
			// down.
			start = -1;
			end = 0;
		}
		else
		{
			m_topBarFr.setVisibility(View.GONE);
			start = 0;
			end = -1;
		}
		if(hasAnimation)
		{
			AnimationSet as = new AnimationSet(true);
			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
	                Animation.RELATIVE_TO_SELF, 0,
	                Animation.RELATIVE_TO_SELF,start,
	                Animation.RELATIVE_TO_SELF,end);
	        ta.setDuration(350);
	        as.addAnimation(ta);
			m_topBarFr.startAnimation(as);
		}
	}

	
	private void SetViewState(boolean isShow, boolean isTopLayout, boolean hasAnimation)
	{
		int start = 0;
		int end = 1;
		m_viewFr.clearAnimation();
		if(isShow)
		{
			m_viewFr.setVisibility(View.VISIBLE);
		}
		else
		{
			m_viewFr.setVisibility(View.GONE);
		}
		LayoutParams fl = new LayoutParams(m_frW , m_frH);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		if(isTopLayout)
		{
			// The offsets here are pixels, not fractions. With a 100 px top bar, moving to the top
			// layout drops the margin to 0 and animates from y=100 to 0, so the frame appears to
			// glide up from where it was.
			start = m_topBarHeight;
			end = 0;
			fl.topMargin = 0;
		}
		else
		{
			start = -m_topBarHeight;
			end = 0;
			fl.topMargin = m_topBarHeight;
		}
		m_viewFr.setLayoutParams(fl);
		
		if(hasAnimation)
		{
			AnimationSet as = new AnimationSet(true);
			TranslateAnimation ta = new TranslateAnimation(0, 0, start, end);
			ta.setDuration(350);
			as.addAnimation(ta);
			m_viewFr.startAnimation(as);
		}
	}

	private void SetBtnBarState(boolean isShow, boolean hasAnimation)
	{
		m_btnBarFr.clearAnimation();
		int start = 0;
		int end = 1;
		if(isShow)
		{
			m_btnBarFr.setVisibility(View.VISIBLE);
			start = 1;
			end = 0;
		}
		else
		{
			m_btnBarFr.setVisibility(View.GONE);
			start = 0;
			end = 1;
		}
		if(hasAnimation)
		{
			AnimationSet as = new AnimationSet(true);
			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
	                Animation.RELATIVE_TO_SELF, 0,
	                Animation.RELATIVE_TO_SELF,start,
	                Animation.RELATIVE_TO_SELF,end);
			ta.setDuration(350);
			as.addAnimation(ta);
			m_btnBarFr.startAnimation(as);
		}
	}
	
	private void SetBottomBarState(boolean isShow, boolean hasAnimation)
	{
		m_bottomBarFr.clearAnimation();
		int start = 0;
		int end = 1;
		if(isShow)
		{
			m_bottomBarFr.setVisibility(View.VISIBLE);
			start = 1;
			end = 0;
		}
		else
		{
			m_bottomBarFr.setVisibility(View.GONE);
			start = 0;
			end = 1;
		}
		if(hasAnimation)
		{
			AnimationSet as = new AnimationSet(true);
			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
	                Animation.RELATIVE_TO_SELF, 0,
	                Animation.RELATIVE_TO_SELF,start,
	                Animation.RELATIVE_TO_SELF,end);
			ta.setDuration(350);
			as.addAnimation(ta);
			m_bottomBarFr.startAnimation(as);
		}
	}
	
}
