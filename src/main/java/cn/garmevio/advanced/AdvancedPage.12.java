package cn.garmevio.advanced;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.prompt.PopupMgr;
import cn.garmevio.resource.BannerRes;
import cn.garmevio.resource.BaseResMgr;
import cn.garmevio.resource.DecorateGroupRes;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv100.FastHSV100;
import cn.garmevio.tsv100.SimpleBtnList100;

import java.io.File;
import java.util.ArrayList;
import my.zaldeZo.IPage;

public class AdvancedPage extends FrameLayout implements IPage
{
	private static int[] $SWITCH_TABLE$cn$poco$advanced$AdvancedModuleType;

	protected View m_view;
	protected PopupMgr m_popupView;
	protected boolean m_cmdEnabled;
	protected boolean m_uiEnabled;
	private MyTempButton m_clipBtn;
	private MyTempButton m_cardBtn;
	private MyTempButton m_frameBtn;
	private MyTempButton m_pendantBtn;
	private MyTempButton m_acneBtn;
	private MyTempButton m_mosaicBtn;
	private MyTempButton m_slimmingBtn;
	private MyTempButton m_textBtn;
	private MyTempButton m_brushBtn;
	private MyTempButton m_glassBtn;
	private ArrayList<RecommendItemList.ItemInfo> m_frame;
	private FastHSV100 m_frameList;
	private ArrayList<FastDynamicListV2.ItemInfo> m_card;
	private FastHSV m_cardList;
	private ArrayList<DecorateGroupRes> temp_decorate_data;
	ArrayList<SimpleBtnList100.Item> mPendantItemViews;
	private DecorateGroupRes mRecommendDecorate;
	protected AdvancedModuleType m_module = AdvancedModuleType.NONE;
	protected AdvancedModuleType m_firstModule = AdvancedModuleType.NONE;
	// uri of the item to select first in the opened module, -1 for none
	protected int m_defUri = -1;
	protected static int s_index = -1;
	protected static ArrayList<String> s_storeData = new ArrayList<String>();

	public class UIHandler extends Handler
	{
		protected UIHandler()
		{
		}

		@Override
		public void handleMessage(Message msg)
		{
			// Messages arriving while commands are disabled are dropped, not queued.
			if(m_cmdEnabled)
			{

				switch(msg.what)
				{
					// init finished
					case 1:
					{
						AdvancedHandler.InitMsg obj = (AdvancedHandler.InitMsg)msg.obj;
						// Clear the payload so the Message, which the Looper recycles, no longer
						// holds it.
						msg.obj = null;
						if(obj.m_tempPath != null)
						{
							// The initial temp image becomes entry 0 of the undo list and the
							// current position.
							s_index = 0;
							s_storeData.add(obj.m_tempPath);
						}

						SetWaitUI(false, "");
						m_uiEnabled = true;
						// Open the requested module only once init has finished and the UI is
						// enabled.
						if (m_module != m_firstModule){
							setFirstModuleAndUri(m_firstModule);
						}
						// 进如第一个页面的时候的操作
						if(m_module == AdvancedModuleType.NONE){
							// A recycled popup cannot be shown again, so it is dropped and
							// rebuilt.
							if(m_popupView != null &&

									m_popupView.IsRecycle())
							{
								m_popupView = null;
							}
							if(m_popupView == null)
							{
								m_popupView = new PopupMgr("decoration_tips_popup", true, new PopupMgr.Callback() {
									@Override
									public void OnCloseBtn() {

									}

									@Override
									public void OnClose() {

									}

									@Override
									public void OnBtn() {

									}

									@Override
									public void OnJump(PopupMgr view, BannerRes res) {
										// Banner commands run only while the page accepts input.
										if(m_uiEnabled && res != null) {
											BannerCore2.ExecuteCommand(res.m_cmdStr);
										}
									}
								});
								if(m_popupView.CanShow()) {
									m_popupView.Create();
									m_popupView.Show(AdvancedPage.this);
								}
								else {
									// If the popup may not show, it is released and nulled so a
									// later init can try again.
									m_popupView.ClearAll();
									m_popupView = null;
								}
							}
						}
						break;
					}
					// command finished, push the new temp file onto the undo stack
					case 2:
					{
						AdvancedHandler.CmdMsg obj = (AdvancedHandler.CmdMsg)msg.obj;
						msg.obj = null;

						{
							// Move to the new position and drop every redo entry at or after it,
							// deleting its file. With 5 entries and s_index 2: s_index becomes 3,
							// entries 4 and 3 are removed, the new path is added, giving 4 entries
							// with s_index 3 on the last.
							s_index++;
							while(s_index >= 0 && s_index < s_storeData.size())
							{
								File f = new File(s_storeData.remove(s_storeData.size() - 1));
								if(f != null)
								{
									f.delete();
								}
							}
							s_storeData.add(obj.m_tempPath);
							UpdateUndoRedoBtnState();
						}

						m_uiEnabled = true;
						break;
					}
					// frame loaded
					case 64:{
						AdvancedHandler.FrameMsg obj = (AdvancedHandler.FrameMsg)msg.obj;
						msg.obj = null;
						if(obj.m_frameInfo != null){
							// The frame is applied only to a BeautifyViewV3; the view refresh and
							// wait UI reset below still run when the frame is null.
							if(m_view instanceof BeautifyViewV3)
							{
								((BeautifyViewV3)m_view).SetFrame(obj.m_frameInfo, obj.m_fThumb);
								UpdateUI2Frame(obj.m_frameInfo, obj.m_fThumb);
							}
						}
						UpdateView();
						SetWaitUI(false, "");
						m_uiEnabled = true;
						break;
					}
					default:
						break;
				}
			}
		}
	}

	/**
	 * Opens the module through its button, as a tap would, then selects the first item whose uri
	 * matches m_defUri, or falls back to SetSelItemByUri(0).
	 */
	private void setFirstModuleAndUri(AdvancedModuleType mFirstModule) {
		switch ($SWITCH_TABLE$cn$poco$advanced$AdvancedModuleType()[mFirstModule.ordinal()]) {
			case 2:
				m_btnListener.onClick(m_frameBtn);
				if(m_defUri != -1 && m_frame != null)
				{
					int normal_len_frame = m_frame.size();
					RecommendItemList.ItemInfo normal_info_frame = null;
					int normal_index_frame = -1;
					for(int i = 0; i < normal_len_frame; i++)
					{
						if(m_frame.get(i).m_uri == m_defUri)
						{
							normal_info_frame = m_frame.get(i);
							normal_index_frame = i;
							break;
						}
					}

					if(normal_info_frame != null && normal_index_frame >= 0)
					{
						m_frameListCB.OnItemClick((RecommendItemList) m_frameList.m_view, normal_info_frame, normal_index_frame);
					}
					else
					{
						SetSelItemByUri(0);
					}
				}
				else
				{
					SetSelItemByUri(0);
				}
				// Clear the uri so it is applied only once.
				m_defUri = -1;
				break;
			case 3:
				m_btnListener.onClick(m_pendantBtn);
				break;
			case 4:
				m_btnListener.onClick(m_cardBtn);
				if(m_defUri != -1 && m_card != null)
				{
					int normal_len_card = m_card.size();
					FastDynamicListV2.ItemInfo normal_info_card = null;
					int normal_index_card = -1;
					for(int i = 0; i < normal_len_card; i++)
					{
						if(m_card.get(i).m_uri == m_defUri)
						{
							normal_info_card = m_card.get(i);
							normal_index_card = i;
							break;
						}
					}

					if(normal_info_card != null && normal_index_card >= 0)
					{
						m_listCallback.OnItemClick((FastDynamicListV2) m_cardList.m_view, normal_info_card, normal_index_card);
					}
					else
					{
						SetSelItemByUri(0);
					}
				}
				else
				{
					SetSelItemByUri(0);
				}
				m_defUri = -1;
				break;
			case 5:
				m_btnListener.onClick(m_acneBtn);
				break;
			case 6:
				m_btnListener.onClick(m_slimmingBtn);
				break;
			case 7:
				m_btnListener.onClick(m_clipBtn);
				break;
			case 8:
				m_btnListener.onClick(m_brushBtn);
				break;
			case 10:
				m_btnListener.onClick(m_glassBtn);
				break;
			case 11:
				m_btnListener.onClick(m_mosaicBtn);
				break;
			case 12:
				m_btnListener.onClick(m_textBtn);
				break;
			default:
				break;
		}
	}

	/**
	 * Selects the item for m_defUri in an already open module; for frames and cards the list must
	 * be non-null whenever m_defUri is set.
	 */
	private void setFirstSelectUri(AdvancedModuleType mFirstModule) {
		switch ($SWITCH_TABLE$cn$poco$advanced$AdvancedModuleType()[mFirstModule.ordinal()]) {
			case 2:
				if(m_defUri != -1){
					int normal_len_frame = m_frame.size();
					RecommendItemList.ItemInfo normal_info_frame = null;
					int normal_index_frame = -1;
					for(int i = 0; i < normal_len_frame; i++)
					{
						if(m_frame.get(i).m_uri == m_defUri)
						{
							normal_info_frame = m_frame.get(i);
							normal_index_frame = i;
							break;
						}
					}
					if(normal_info_frame != null && normal_index_frame >= 0)
					{
						m_frameListCB.OnItemClick((RecommendItemList) m_frameList.m_view, normal_info_frame, normal_index_frame);
					}
				}
				m_defUri = -1;
				break;
			case 3:
				if(temp_decorate_data != null)
				{
					// With one group or fewer, m_defUri is kept for a later call.
					if(temp_decorate_data.size() > 1)
					{
						if(m_defUri != -1){
							int pos = BaseResMgr.HasItem(temp_decorate_data, m_defUri);
							if(pos >= 0)
							{
								m_pendantListCallbackNew.OnClick(mPendantItemViews.get(pos), pos);
							}
							else
							{
								// An unknown uri selects index 2 when the first view is the
								// recommended decorate, else index 1; this needs at least 3 views
								// in that case.
								if(mRecommendDecorate.m_id == mPendantItemViews.get(0).m_uri)
								{
									m_pendantListCallbackNew.OnClick(mPendantItemViews.get(2), 2);
								}
								else
								{
									m_pendantListCallbackNew.OnClick(mPendantItemViews.get(1), 1);
								}
							}
						}
						m_defUri = -1;
					}
				}
				break;
			case 4:
				if(m_defUri != -1){
					int normal_len_frame = m_card.size();
					FastDynamicListV2.ItemInfo normal_info_card = null;
					int normal_index_card = -1;
					for(int i = 0; i < normal_len_frame; i++)
					{
						if(m_card.get(i).m_uri == m_defUri)
						{
							normal_info_card = m_card.get(i);
							normal_index_card = i;
							break;
						}
					}
					if(normal_info_card != null && normal_index_card >= 0)
					{
						m_listCallback.OnItemClick((FastDynamicListV2) m_cardList.m_view, normal_info_card, normal_index_card);
					}
				}
				m_defUri = -1;
				break;
			default:
				break;
		}
	}
}
