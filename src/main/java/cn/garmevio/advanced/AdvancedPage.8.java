package cn.garmevio.advanced;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.Business.ActConfigure;
import cn.garmevio.Business.ActInfo;
import cn.garmevio.beautify2.BeautifyResMgr2;
import cn.garmevio.beautify2.GridBtnList;
import cn.garmevio.display.ClipView;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseResMgr;
import cn.garmevio.resource.DecorateGroupRes;
import cn.garmevio.resource.DecorateRes;
import cn.garmevio.resource.IDownload;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.RecommendResMgr;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.tianutils.ItemBoxV3;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.StatusButton;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv100.FastHSV100;
import cn.garmevio.tsv100.SimpleBtnList100;
import java.util.ArrayList;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.NetConfigure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;

import tian.utils.CommonUI;

public class AdvancedPage extends FrameLayout implements IPage{

	private int m_frW;
	private int m_frH;
	protected Bitmap m_bmp;
	private int m_bottomBarHeight;
	private ImageView m_flipBtn;
	private ImageView m_rotationBtn;
	private GridBtnList m_clipClassBar;
	private FrameLayout m_bottomBarFr;
	protected View m_view;
	protected FrameLayout m_viewFr;
	private FastHSV100 m_frameList;
	protected int m_frameUri;
	protected String m_text;
	protected String m_name;
	protected boolean m_uiEnabled;
	/**
	 * -1 means no pendant class to preselect.
	 */
	protected int m_defUri = -1;
	
	private FastHSV m_cardList;
	private ImageView m_editTextBtn;
	private ImageView m_editTextBtn2;
	private ArrayList<FastDynamicListV2.ItemInfo> m_card;
	
	private MyPendantBtnList m_pendantClassBtnList;
	private ResBoxCompoent2 m_pendantBoxCtrl;
	private StatusButton m_deleteBtn;
	private ArrayList<ItemBoxV3.ItemInfo> m_pendant;
	private int m_pendantTypeSel;
	
	private ResBoxComponent3 m_brushBoxCtrl;
	private ArrayList<AdvancedResMgr.BrushRes> m_brush;
	private ArrayList<DecorateGroupRes> temp_decorate_data;
	protected Bitmap m_decorateMoreLogoBmp;
	protected String m_decorateMoreLogoRes;
	
	
	//===========================================================================clip
	private void InitClipUI()
	{
		//view content
		m_view = MakeModuleView(AdvancedModuleType.CLIP);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW, m_frH);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		m_view.setLayoutParams(fl);
		// Index 0 places the module view beneath the other children of m_viewFr, so buttons added
		// later draw on top.
		m_viewFr.addView(m_view, 0);

		//flip
        m_flipBtn = new ImageView(getContext());
		m_flipBtn.setImageResource(R.drawable.advanced_beautify_clip_flip_btn);
		fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(15);
		fl.leftMargin = ShareData.PxToDpi_xhdpi(20);
		m_flipBtn.setLayoutParams(fl);
		addView(m_flipBtn);
		m_flipBtn.setOnClickListener(m_btnListener);
		
		//rotation
        m_rotationBtn = new ImageView(getContext());
		m_rotationBtn.setImageResource(R.drawable.advanced_beautify_clip_rotation_btn);
		fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(15);
		fl.leftMargin = ShareData.PxToDpi_xhdpi(120);
		m_rotationBtn.setLayoutParams(fl);
		addView(m_rotationBtn);
		m_rotationBtn.setOnClickListener(m_btnListener);
		
		//clip class bar
		ArrayList<String> titles = new ArrayList<String>();
		titles.add(" 1:1 ");
		titles.add(" 4:3 ");
		titles.add("16:9");
		titles.add("任意");
		m_clipClassBar = new GridBtnList(getContext());
		m_clipClassBar.SetData(titles, new GridBtnList.Callback()
		{
			@Override
			public void Select(int index)
			{
				// While the UI is disabled, taps change neither the highlight nor the clip ratio.
				if(m_uiEnabled)
				{
					float w;
					float h;
					switch(index)
					{
					case 0:
						m_clipClassBar.SetSelect(0);
						((ClipView)m_view).SetClipWHScale(1);
						m_view.invalidate();
						break;
					case 1:
						m_clipClassBar.SetSelect(1);
						w = 4;
						h = 3;
						// Ratios follow bitmap orientation. 4:3 gives 1.333 for landscape or
						// square bitmaps and 0.75 when width < height. With no bitmap the
						// landscape value is used.
						if(m_bmp != null)
						{
							if(m_bmp.getWidth() < m_bmp.getHeight())
							{
								w = 3;
								h = 4;
							}
						}
						((ClipView)m_view).SetClipWHScale(w / h);
						m_view.invalidate();
						break;
					case 2:
						m_clipClassBar.SetSelect(2);
						w = 16;
						h = 9;
						if(m_bmp != null)
						{
							if(m_bmp.getWidth() < m_bmp.getHeight())
							{
								w = 9;
								h = 16;
							}
						}
						((ClipView)m_view).SetClipWHScale(w / h);
						m_view.invalidate();
						break;
					case 3:
						m_clipClassBar.SetSelect(3);
						((ClipView)m_view).SetClipWHScale(-1);
						m_view.invalidate();
						break;
					default : break;
					}
				}
			}
		});
		// Bar width is the screen width less 200 xhdpi units, centered in the bottom bar.
		fl = new FrameLayout.LayoutParams(ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(200), m_bottomBarHeight);
		fl.gravity = Gravity.CENTER;
		m_clipClassBar.setLayoutParams(fl);
		m_bottomBarFr.addView(m_clipClassBar);
		
		// Selects index 3 directly without going through the callback, so the ClipView ratio is
		// not set here.
		m_clipClassBar.SetSelect(3);
	}
	
	//===========================================================================frame
	private void InitFrameListUI()
	{
		// The old list is removed and cleared before rebuilding. InitFrameList may still leave
		// m_frameList null, hence the check below.
		if(m_frameList != null)
		{
			this.removeView(m_frameList);
			m_frameList.ClearAll();
			m_frameList = null;
		}
		this.InitFrameList();
		
		if(m_frameList != null)
		{
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ShareData.m_screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
			fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(10);
			m_frameList.setLayoutParams(fl);
			addView(m_frameList);
			// Assumes InitFrameList built a RecommendItemList as the list content.
			m_frameList.ScrollToCenter(((RecommendItemList)m_frameList.m_view).GetSelectIndex(), false);
		}
	}
	
	private void InitFrameUI()
	{
		//view content
		m_view = MakeModuleView(AdvancedModuleType.FRAME);
		// Two pixels larger than the frame area and centered, so it overhangs by one pixel on each
		// side. The clip view uses the exact size.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW + 2, m_frH + 2);
		fl.gravity = Gravity.CENTER;
		m_view.setLayoutParams(fl);
		m_viewFr.addView(m_view, 0);
		m_frameUri = 0;

		//frame list
		InitFrameListUI();
	}
	
	//===========================================================================card
	
	private FastHSV MakeCardList(ArrayList<FastDynamicListV2.ItemInfo> resInfoArr, boolean isShowTitle)
	{
		FastHSV out = CommonUI.MakeFastDynamicList1((Activity)getContext(), resInfoArr, isShowTitle, m_listCallback);
		ActInfo actInfo = null;
        // actInfo is read only when getStartBy() returns 5.
        if(PocoCamera.main.getStartBy() == 5) {
	    	actInfo = ActConfigure.getActInfo();
		}
		((FastDynamicListV2)out.m_view).AddDownloadBtn();
	    // The download button is added first, then removed when act info limits cards to a type
	    // other than "all" or "order".
	    if(actInfo != null && !actInfo.cards.type.equals("all") && !actInfo.cards.type.equals("order")) {
	    	((FastDynamicListV2)out.m_view).RemoveDownloadBtn();
		}
		return out;
	}
	
	private void InitCardList()
	{
		m_card = AdvancedResMgr.GetCardRes();
		m_cardList = MakeCardList(m_card, false);
		((FastDynamicListV2)m_cardList.m_view).SetSelectByUri(0);
		((FastDynamicListV2)m_cardList.m_view).SetNum(AdvancedResMgr.GetCardDownloadNum() + "");
	}
	
	private void InitCardUI()
	{
		//view content
		m_view = MakeModuleView(AdvancedModuleType.CARD);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW + 2, m_frH + 2);
		fl.gravity = Gravity.CENTER;
		m_view.setLayoutParams(fl);
		m_viewFr.addView(m_view, 0);

		// m_frameUri is reset to 0 just before the check below, so the edit text button always
		// starts hidden here.
		m_frameUri = 0;
		m_name = null;
		m_text = null;
		
		//edit text
		m_editTextBtn = new ImageView(getContext());
		m_editTextBtn.setImageResource(R.drawable.photofactory_card_add_text_btn);
		fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl.bottomMargin = m_bottomBarHeight;
		fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		m_editTextBtn.setLayoutParams(fl);
		if(m_frameUri == 0 || m_frameUri == -1)m_editTextBtn.setVisibility(View.GONE);
		m_viewFr.addView(m_editTextBtn);
		m_editTextBtn.setOnClickListener(m_btnListener);
		
		m_editTextBtn2 = new ImageView(getContext());
		m_editTextBtn2.setImageResource(R.drawable.photofactory_card_add_text2_btn);
		fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		fl.bottomMargin = m_bottomBarHeight;
		m_editTextBtn2.setLayoutParams(fl);
		m_editTextBtn2.setVisibility(View.GONE);
		m_viewFr.addView(m_editTextBtn2);
		m_editTextBtn2.setOnClickListener(m_btnListener);

		//card list
		InitCardList();
		if(m_cardList != null)
		{
			fl = new FrameLayout.LayoutParams(ShareData.m_screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
			fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(10);
			m_cardList.setLayoutParams(fl);
			addView(m_cardList);
			m_cardList.ScrollToCenter(ShareData.m_screenWidth, false);
		}
	}
	
	//===========================================================================pendant
	
	ArrayList<SimpleBtnList100.Item> mPendantItemViews;
	private ArrayList<DecorateGroupRes> mPendantGroupRecommendRes;
	private DecorateGroupRes mRecommendDecorate;
	private NetConfigure.ThemeInfo mLockThemeInfo;
	
	private void InitPendantUI()
	{
		// addRecommend reads and may prepend to temp_decorate_data, so the list must be loaded
		// first.
		temp_decorate_data = BeautifyResMgr2.GetDecorateGroupRes();
		this.addRecommend();
		
		//view content
		m_view = MakeModuleView(AdvancedModuleType.PENDANT);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW + 2, m_frH + 2);
		fl.gravity = Gravity.CENTER;
		m_view.setLayoutParams(fl);
		m_viewFr.addView(m_view, 0);

		// -1 means no pendant class is selected yet.
		m_pendantTypeSel = -1;

		//delete btn
		m_deleteBtn = new StatusButton(getContext());
		m_deleteBtn.SetData(R.drawable.photofactory_eidt_delete_out, R.drawable.photofactory_eidt_delete_over, ImageView.ScaleType.CENTER_INSIDE);
		fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.RIGHT | Gravity.TOP;
		fl.topMargin = ShareData.PxToDpi_xhdpi(20);
		fl.rightMargin = ShareData.PxToDpi_xhdpi(20);
		m_deleteBtn.setLayoutParams(fl);
		addView(m_deleteBtn);
		m_deleteBtn.setOnClickListener(m_btnListener);
		
		//pendant box, placed just above the view container
		m_pendantBoxCtrl = new ResBoxCompoent2(getContext(), m_boxCallback);
		fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		fl.bottomMargin = m_bottomBarHeight - 2;
		m_pendantBoxCtrl.setLayoutParams(fl);
		m_pendantBoxCtrl.setVisibility(GONE);
		// Inserts the box right after m_viewFr in z-order. If m_viewFr is not a child, index stays
		// 0 and the box goes beneath everything.
		int index = 0;
		int len = this.getChildCount();
		for(int i = 0; i < len; i++)
		{
			if (this.getChildAt(i) == m_viewFr)
			{
				index = i + 1;
				break;
			}
		}
		this.addView(m_pendantBoxCtrl, index);
		
		// Recycles the previous logo before decoding again, so repeated entry does not hold two
		// bitmaps. A null resource name leaves the logo null.
		if(m_decorateMoreLogoBmp != null)
		{
			m_decorateMoreLogoBmp.recycle();
			m_decorateMoreLogoBmp = null;
		}
		if(m_decorateMoreLogoRes != null)
		{
			m_decorateMoreLogoBmp = MakeBmpV2.DecodeXHDpiResource((Activity)getContext(), m_decorateMoreLogoRes);
		}
		
		//pendant class button list
		m_pendantClassBtnList = new MyPendantBtnList(getContext());
		// These fields are static, so the colors and offsets apply to every MyPendantBtnList
		// instance.
		MyPendantBtnList.text_out_color = 0xff8c8c8c;
		MyPendantBtnList.text_over_color = 0xffffffff;
		m_pendantClassBtnList.def_new_res = R.drawable.photofactory_adv_pendant_new;
		MyPendantBtnList.def_new_x = 0;
		MyPendantBtnList.def_new_y = ShareData.PxToDpi_xhdpi(50);
		mPendantItemViews = GetDecorateTagInfoList(temp_decorate_data);
		m_pendantClassBtnList.SetData(mPendantItemViews, m_pendantListCallbackNew);
		fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// Integer math: a bar height of 90 gives a margin of 70, so the list overlaps the top of
		// the bottom bar.
		fl.bottomMargin = m_bottomBarHeight * 7 / 9;
		m_pendantClassBtnList.setLayoutParams(fl);
		this.addView(m_pendantClassBtnList);
		// New marks are set by position i, so the button list must keep the same order as
		// temp_decorate_data.
		len = temp_decorate_data.size();
		for(int i = 0; i < len; i++)
		{
			if(ResourceMgr.IsNewDecorate(temp_decorate_data.get(i).m_id))
			{
				m_pendantClassBtnList.SetNewByIndex(i, true);
			}
		}
		
		if(temp_decorate_data != null && temp_decorate_data.size() > 1)
		{
			if(m_defUri != -1)
			{
				int selClassIndex = BaseResMgr.HasItem(temp_decorate_data, m_defUri);
				if(selClassIndex >= 0)
				{
					m_pendantListCallbackNew.OnClick(mPendantItemViews.get(selClassIndex), selClassIndex);
				}
				else
				{
					// Fallback selection skips position 0, and skips one more position when
					// position 0 holds the recommended group. The size check above only guarantees
					// two entries.
					if(mRecommendDecorate != null && mRecommendDecorate.m_id == mPendantItemViews.get(0).m_uri)
					{
						m_pendantListCallbackNew.OnClick(mPendantItemViews.get(2), 2);
					}
					else
					{
						m_pendantListCallbackNew.OnClick(mPendantItemViews.get(1), 1);
					}
				}
				
			}
			// m_defUri is a one-shot preselection. It is cleared after use so later rebuilds start
			// unselected.
			m_defUri = -1;
		}
		
		
	}
	
	/**
	 * Builds at most one recommended group. The list is re-created on every match, so only the
	 * last theme that passes all checks survives. A theme passes when its id matches a
	 * recommendation, its download flag is set, every decorate id resolves (sizes equal), and at
	 * least one item has m_type 4.
	 */
	public void addRecommend()
	{
		Log.d("cgfstag", "temp_decorate_data size:" + temp_decorate_data.size());
		ArrayList<ThemeRes> orgThemeRes = ResourceMgr.GetAllThemeResArr();
		ArrayList<RecommendRes> pendantRecommendRes = RecommendResMgr.m_pendantRecommendResArr;
		mPendantGroupRecommendRes = null;
		mRecommendDecorate = null;
		if(orgThemeRes != null && pendantRecommendRes != null)
		{
			Log.d("cgfstag", "pendantRecommendRes size:" + pendantRecommendRes.size());
			for(RecommendRes recommendRes : pendantRecommendRes)
			{
				for(ThemeRes themeRes : orgThemeRes)
				{
					if(themeRes.m_id == recommendRes.m_id && Configure.queryHelpFlag("recommend_pendant_downloaded_id_" + recommendRes.m_id)
							&& themeRes.m_decorateIDArr != null && themeRes.m_decorateIDArr.length > 0)
					{
						ArrayList<DecorateRes> tempArr = ResourceMgr.GetDecorateArr(themeRes.m_decorateIDArr, false);
						for(int i = 0; i < tempArr.size(); i++)
						{
							if(tempArr.size() == themeRes.m_decorateIDArr.length && tempArr.get(i).m_type == 4)
							{
								mPendantGroupRecommendRes = new ArrayList<DecorateGroupRes>();
								Log.d("cgfstag", "RecommendRes id:" + recommendRes.m_id);
								DecorateGroupRes group = new DecorateGroupRes();
								group.m_id = themeRes.m_id;
								group.m_name = themeRes.m_name;
								group.m_titleThumb = themeRes.m_decorateThumb;
								group.m_group = tempArr;
								mPendantGroupRecommendRes.add(group);
								break;
							}
						}
					}
				}
			}
		}
		
		if(pendantRecommendRes != null && pendantRecommendRes.size() > 0 && mPendantGroupRecommendRes != null && mPendantGroupRecommendRes.size() > 0)
		{
			Log.d("cgfstag", "mPendantGroupRecommendRes size:" + mPendantGroupRecommendRes.size());
			mRecommendDecorate = mPendantGroupRecommendRes.get(0);
			// Inserting at position 0 shifts every real group one place right. Index-based code
			// below (fallback selection, new marks) depends on this.
			temp_decorate_data.add(0, mRecommendDecorate);
			for(RecommendRes ress : pendantRecommendRes)
			{
				PocoCamera.s_downloader.DownloadRes(ress, new AbsDownloadMgr.Callback() {
					
					@Override
					public void OnProgress(int downloadId, IDownload res, int progress) {
						
					}
					
					@Override
					public void OnFail(int downloadId, IDownload res) {
						
					}
					
					@Override
					public void OnComplete(int downloadId, IDownload res) {
						// Every recommendation is downloaded, but only a completion whose id
						// equals the recommended group refreshes the thumbnail, and only while
						// item 0 is a RecommendItem.
						if(mRecommendDecorate != null && mPendantItemViews != null && mPendantItemViews.size() > 0 && mPendantItemViews.get(0) instanceof MyPendantBtnList.RecommendItem && ((RecommendRes)res).m_id == mRecommendDecorate.m_id)
						{
							((MyPendantBtnList.RecommendItem)mPendantItemViews.get(0)).setRemomendBmp(MakeBmpV2.DecodeXHDpiResource((Activity)getContext(), ((RecommendRes)res).m_thumb));
						}
					}
				});
			}
		}
		// Lock state is recomputed on each call. hasLock becomes true only for the recommended
		// theme with a non-zero type and its unlock flag set.
		mLockThemeInfo = null;
		hasLock = false;
		for(NetConfigure.ThemeInfo themeInfo : NetConfigure.getNetConfigureInfo().unlockTheme)
		{
			if(mRecommendDecorate != null && themeInfo.id == mRecommendDecorate.m_id && themeInfo.type != 0 && Configure.queryHelpFlag("theme_unlock_id_" + themeInfo.id))
			{
				mLockThemeInfo = themeInfo;
				hasLock = true;
				break;
			}
		}
	}
	private boolean hasLock = false;// 是否有待解锁

	/**
	 * Returns false only when temp_decorate_data is null. isUpdate chooses between UpdateData and
	 * a fresh SetData starting at 0.
	 */
	private boolean UpdatePendantDataToBoxUI(int type, boolean isUpdate)
	{
		boolean b = false;
		if(temp_decorate_data != null)
		{
			ArrayList<ItemBoxV3.ItemInfo> tempResArr = AdvancedResMgr.GetPendantRes(temp_decorate_data, type);
			m_pendant = tempResArr;
			if(isUpdate)m_pendantBoxCtrl.m_box.UpdateData(m_pendant);
			else m_pendantBoxCtrl.m_box.SetData(m_pendant, 0);
			b = true;
		}
		return b;
	}

	/**
	 * If no group matches type, m_brush keeps its previous value. Without isUpdate nothing is
	 * pushed to the box, yet it still returns true.
	 */
	private boolean UpdateBrushDataToBoxUI(int type, boolean isUpdate)
	{
		ArrayList<AdvancedResMgr.BrushGroup> group = AdvancedResMgr.GetBrushDatas(getContext());
		for(AdvancedResMgr.BrushGroup res : group)
		{
			if(type == res.m_uri)
			{
				m_brush = res.m_res;
				break;
			}
		}
		if(isUpdate)m_brushBoxCtrl.UpdateData(m_brush);
		return true;
	}
}
