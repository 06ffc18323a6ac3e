package cn.garmevio.advanced;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import cn.garmevio.CardUpdate.CardMgrView;
import cn.garmevio.CardUpdate.CardUpdate;
import cn.garmevio.MaterialMgr2.DownloadMorePage;
import cn.garmevio.ResV2.ResMgrBaseViewV2;
import cn.garmevio.ResV2.ResMgrPageV2;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DecorateGroupRes;
import cn.garmevio.resource.FrameRes;
import cn.garmevio.resource.IDownload;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastItemList;
import cn.garmevio.tsv100.FastHSV100;
import cn.garmevio.tsv100.SimpleBtnList100;
import java.util.ArrayList;
import java.util.Iterator;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.NetConfigure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;

public class AdvancedPage extends FrameLayout implements IPage
{
	protected View m_view;

	protected AdvancedModuleType m_module = AdvancedModuleType.NONE;

	private NetConfigure.ThemeInfo				mLockThemeInfo;

	private MyPendantBtnList m_pendantClassBtnList;
	private int				m_pendantTypeSel;
	private ResBoxCompoent2 m_pendantBoxCtrl;
	private ArrayList<DecorateGroupRes> temp_decorate_data;

	private FastHSV100 m_frameList;
	private ArrayList<RecommendItemList.ItemInfo> m_frame;
	private ResMgrPageV2 m_frameManagePage;

	private int m_brushTypeSel;
	private ResBoxComponent3 m_brushBoxCtrl;

	protected CardUnlock m_cardUnlock;

	protected boolean m_uiEnabled;

	protected BannerCore2 m_banner1; //美化推荐
	protected BannerCore2 m_banner2; //边框和卡片的推荐
	private DecorateGroupRes mRecommendDecorate;
	protected Bitmap			m_decorateMoreLogoBmp;
	protected String			m_decorateMoreLogoRes;
	protected String			m_frameMoreLogoRes;

	private FastItemList.ControlCallback m_listCallback = new FastItemList.ControlCallback()
	{
		@Override
		public void OnItemDown(FastItemList list, FastItemList.ItemInfo info, int index)
		{

		}

		@Override
		public void OnItemUp(FastItemList list, FastItemList.ItemInfo info, int index)
		{

		}

		@Override
		public void OnItemClick(FastItemList list, FastItemList.ItemInfo info, int index)
		{
			if(m_uiEnabled)
			{
				// The -15 item is not a frame. It opens the card manage page in CARD mode, or the
				// download-more page otherwise.
				if(info.m_uri == -15)
				{
					if(m_frameManagePage == null)
					{
						if(m_module == AdvancedModuleType.CARD){
							m_frameManagePage = new ResMgrPageV2(getContext(), new CardMgrView(getContext()));
							m_frameManagePage.setOkListener(new ResMgrBaseViewV2.OnOkListener() {
								@Override
								public void onOk() {
									UpdateFrameAndCard();
								}
							});
							// Cancel detaches both listeners and drops the page. The next -15 tap
							// then builds a new page instead of being ignored by the null check
							// above.
							m_frameManagePage.setOnCancelListener(new ResMgrPageV2.OnCancelListener() {
								@Override
								public void onCancel() {
									UpdateFrameAndCard();
									if(m_frameManagePage != null)
									{
										m_frameManagePage.setOkListener(null);
										m_frameManagePage.setOnCancelListener(null);
										m_frameManagePage = null;
									}
								}
							});
							m_frameManagePage.checkUpdate(new int[]{4});
							PocoCamera.main.popupPage(m_frameManagePage);

						}else{
							PocoCamera.main.closeAllPopupPage();
							DownloadMorePage downloadMorePage = new DownloadMorePage(getContext(), 1);
							PocoCamera.main.popupPage(downloadMorePage);
							//刷新美化的本地推荐card，
							if(m_frameMoreLogoRes != null){
								m_frameMoreLogoRes = null;
								if(m_banner2 != null && m_banner2.m_res != null){
									Configure.clearHelpFlag("adv_frame_more" + m_banner2.m_res.m_date);
								}
								if(m_frameList != null){

									// GetItemInfoByUri can return null, so the tip is cleared only
									// when the -15 entry is found.
									RecommendItemList.DownloadItemInfo tempInfo = (RecommendItemList.DownloadItemInfo) RecommendItemList.GetItemInfoByUri(m_frame, -15);
									if(tempInfo != null){
										tempInfo.SetDownloadMoreTipItem(null);
									}
									m_frameList.m_view.invalidate();
								}
							}
						}

					}
				}
				else
				{
					if(info instanceof FastDynamicListV2.ItemInfo)
					{
						// Only in CARD mode, and only for uri 471 or 465 while the unlock help
						// flag is still set, can the tap be limited.
						boolean needLimit = false;
						switch(((FastDynamicListV2.ItemInfo) info).m_style)
						{
							case NORMAL:
								//添加卡片解锁事件
								if (m_module == AdvancedModuleType.CARD && ((info.m_uri == 471 && Configure.queryHelpFlag("beautify_card_unlock_1")) ||
										(info.m_uri == 465 && Configure.queryHelpFlag("beautify_card_unlock_1")))) {
									needLimit = true;
								}
								// When the network config asks for unlocking, the tap is counted
								// and the unlock dialog is shown instead of selecting the card.
								// Otherwise the flag is cleared so later taps select directly.
								if(needLimit && NetConfigure.getNetConfigureInfo().unlockCard != 0)
								{
									TongJi2.AddCountByRes(getContext(), R.integer.美化_卡片_解锁);
									if (m_cardUnlock != null)
										m_cardUnlock.ShowDlg(info.m_uri);
								}
								else
								{
									if(needLimit){
										Configure.clearHelpFlag("beautify_card_unlock_1");
										Configure.clearHelpFlag("beautify_card_unlock_1");
									}
									SetSelItemByUri(info.m_uri);
								}
								break;
							case NEW:
								((FastDynamicListV2.ItemInfo)info).m_style = FastDynamicListV2.ItemInfo.Style.NORMAL;

								// The ResourceMgr new flag is cleared only for frames. Cards lose
								// the NEW style in the list only.
								if(m_module != AdvancedModuleType.CARD)
								{
									ResourceMgr.DeleteFrameNewFlag(getContext(), info.m_uri);
								}

								((FastDynamicListV2)list).SetItemStyleByUri(info.m_uri, FastDynamicListV2.ItemInfo.Style.NORMAL);
								SetSelItemByUri(info.m_uri);
								break;
							// The item is marked WAIT before the download starts. The switch
							// ignores WAIT, so a second tap on the same item cannot start a second
							// download.
							case NEED_DOWNLOAD:
								((FastDynamicListV2.ItemInfo)info).m_style = FastDynamicListV2.ItemInfo.Style.WAIT;

								if(m_module == AdvancedModuleType.CARD)
								{
									CardUpdate.getInstance().pushDownloadTask(info.m_uri);
								}
								else
								{
									// The uri is copied into a final local so the callbacks can
									// find their entry in m_frame later. The callbacks change only
									// m_frame styles, not the list view.
									final int uri = ((FastDynamicListV2.ItemInfo)info).m_uri;
									PocoCamera.s_downloader.DownloadRes((FrameRes) info.m_ex, new AbsDownloadMgr.Callback()
									{
										@Override
										public void OnProgress(int downloadId, IDownload res, int progress)
										{

										}

										@Override
										public void OnFail(int downloadId, IDownload res)
										{
											Toast.makeText(AdvancedPage.this.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
											if(m_frame != null)
											{
												int len = m_frame.size();
												for(int i = 0; i < len; i++)
												{
													if(uri == m_frame.get(i).m_uri)
													{
														// A failed download goes back to NEED_DOWNLOAD, so
														// the user can tap the item again to retry.
														m_frame.get(i).m_style = RecommendItemList.ItemInfo.Style.NEED_DOWNLOAD;
														break;
													}
												}
											}
										}

										@Override
										public void OnComplete(int downloadId, IDownload res)
										{
											if(m_frame != null)
											{
												int len = m_frame.size();
												for(int i = 0; i < len; i++)
												{
													if(uri == m_frame.get(i).m_uri)
													{
														m_frame.get(i).m_style = RecommendItemList.ItemInfo.Style.NORMAL;
														break;
													}
												}
											}
										}
									});
								}

								((FastDynamicListV2)list).SetItemStyleByUri(info.m_uri, FastDynamicListV2.ItemInfo.Style.WAIT);
								break;
							default:
								break;
						}
					}
				}
			}
		}
	};

	private ResBoxComponent3.BoxCallback m_boxCallback2 = new ResBoxComponent3.BoxCallback()
	{
		@Override
		public void onHide()
		{

		}

		@Override
		public void OnBoxBtn(View v)
		{
			if(m_uiEnabled)
			{
				SetResBoxState(m_brushBoxCtrl, false, true);
				// -1 means that no brush type is selected after the box closes.
				m_brushTypeSel = -1;
			}
		}

		@Override
		public void onItemClick(AdvancedResMgr.BrushRes res)
		{
			if(m_uiEnabled)
			{
				SetSelItemByUri(res.m_uri);

				SetResBoxState(m_brushBoxCtrl, false, false);
				m_brushTypeSel = -1;
			}
		}
	};

	/**
	 * These remember the last group that was opened. UpdatePendantDataToBoxUI is told whether the
	 * same group is being reopened.
	 */
	private int temp_old_click_type = -1;
	private int temp_old_click_index = -1;
	private boolean hasLock = false;
	private SimpleBtnList100.Callback m_pendantListCallbackNew = new SimpleBtnList100.Callback() {
		@Override
		public void OnClick(SimpleBtnList100.Item menu,final int index) {
			// All four must be set, otherwise the click is ignored.
			if (m_uiEnabled && temp_decorate_data != null && m_pendantBoxCtrl != null && m_pendantClassBtnList != null) {
				//如果点击的是更多
				int clickType = menu.m_uri;
				// The -14 button opens the download-more page. Dropping the logo and the dated
				// help flag stops the more-tip from showing again for this banner.
				if (clickType == -14) {
					PocoCamera.main.closeAllPopupPage();
					DownloadMorePage downloadMorePage = new DownloadMorePage(getContext(), 2);
					downloadMorePage.setOnResChangeListener(m_resChangeListener);
					PocoCamera.main.popupPage(downloadMorePage);

					//刷新美化的本地推荐card，
					if (m_decorateMoreLogoBmp != null) {
						m_decorateMoreLogoBmp = null;
						m_decorateMoreLogoRes = null;
						if(m_banner1 != null && m_banner1.m_res != null){
							Configure.clearHelpFlag("adv_decorate_more" + m_banner1.m_res.m_date);
						}
					}


				} else {
					//点击的是推荐素材
					if (mRecommendDecorate != null && clickType == mRecommendDecorate.m_id) {
						//设置文字
						m_pendantBoxCtrl.SetPrompt(temp_decorate_data.get(index).m_titleThumb);
						if(mLockThemeInfo != null){
							m_pendantBoxCtrl.setUnlockIcon(hasLock);
						}
						int decorateLen = temp_decorate_data.get(index).m_group.size();
						for (ThemeRes decorateRes : ResourceMgr.GetAllThemeResArr()) {
							if (decorateRes.m_id == mRecommendDecorate.m_id) {
								PocoCamera.s_downloader.DownloadRes(decorateRes, new AbsDownloadMgr.Callback() {
									@Override
									public void OnProgress(int downloadId, IDownload res, int progress) {

									}

									@Override
									public void OnFail(int downloadId, IDownload res) {

									}

									@Override
									public void OnComplete(int downloadId, IDownload res) {
										// The tap may have moved to another group by the time the
										// download finishes. This checks that the recommended
										// group is still selected before touching the box prompt.
										if (res != null && m_pendantTypeSel == mRecommendDecorate.m_id && res instanceof ThemeRes) {
											if (temp_decorate_data != null) {
												ThemeRes temp = (ThemeRes) res;
												Iterator iterator = temp_decorate_data.iterator();
												while (iterator.hasNext()) {
													DecorateGroupRes tempTwo = (DecorateGroupRes) iterator.next();
													if (tempTwo.m_id == temp.m_id) {
														tempTwo.m_titleThumb = temp.m_decorateThumb;
														if (m_pendantBoxCtrl != null) {
															m_pendantBoxCtrl.SetPrompt(tempTwo.m_titleThumb);
														}
														Log.d("cgfstag", "theme download complete");
														// Only the first group with a matching id is
														// updated.
														return;
													}
												}
											}
										}
									}
								});

								break;
							}
						}
						//下载
						BaseRes[] arr = new BaseRes[decorateLen];
						for (int i = 0; i < decorateLen; i++) {
							arr[i] = temp_decorate_data.get(index).m_group.get(i);
						}
						PocoCamera.s_downloader.DownloadRes(arr, true, new AbsDownloadMgr.Callback2() {
							@Override
							public void OnProgress(int downloadId, IDownload res, int progress) {

							}

							@Override
							public void OnGroupProgress(int downloadId, IDownload[] resArr, int progress) {

							}

							@Override
							public void OnComplete(int downloadId, IDownload res) {
								// Results from a finished group download update the box only if
								// the recommended group is still the selected one.
								if (res != null && m_pendantTypeSel == mRecommendDecorate.m_id) {
									if (m_pendantBoxCtrl != null && m_pendantBoxCtrl.m_box != null) {
										//更新一下列表状态
										m_pendantBoxCtrl.m_box.UpdateData();
									}
								}
							}

							@Override
							public void OnGroupComplete(int downloadId, IDownload[] resArr) {

							}

							@Override
							public void OnFail(int downloadId, IDownload res) {

							}

							@Override
							public void OnGroupFail(int downloadId, IDownload[] resArr) {

							}
						});


						//选中状态
						if (clickType != m_pendantTypeSel) {

							if (m_pendantBoxCtrl.getVisibility() == View.GONE) {
								SetResBoxState(m_pendantBoxCtrl, true, true);
							}
							m_pendantClassBtnList.SetSelByIndex(index);
							m_pendantClassBtnList.ScrollToCenter(true);
							m_pendantTypeSel = clickType;
							UpdatePendantDataToBoxUI(m_pendantTypeSel, temp_old_click_type == m_pendantTypeSel);
							temp_old_click_type = m_pendantTypeSel;
							temp_old_click_index = index;
						} else {
							if (m_pendantBoxCtrl.getVisibility() == View.VISIBLE) {
								m_boxCallback.OnBoxBtn(null);
							}
						}


					} else {

						final String real_icon_url = temp_decorate_data.get(index).m_titleThumb;
						m_pendantBoxCtrl.SetPrompt(real_icon_url);
						// The new flag and red dot are cleared only when switching to a different
						// group.
						if (clickType != m_pendantTypeSel) {
							ResourceMgr.DeleteDecorateNewFlag(getContext(), clickType);
							//消除红点
							m_pendantClassBtnList.SetNewByUri(clickType, false);
							if (m_pendantBoxCtrl.getVisibility() == View.GONE) {
								SetResBoxState(m_pendantBoxCtrl, true, true);
							}
							m_pendantClassBtnList.SetSelByIndex(index);
							m_pendantClassBtnList.ScrollToCenter(true);

							m_pendantTypeSel = clickType;

							UpdatePendantDataToBoxUI(m_pendantTypeSel, temp_old_click_type == m_pendantTypeSel);

							temp_old_click_type = m_pendantTypeSel;
							temp_old_click_index = index;
						} else {
							if (m_pendantBoxCtrl.getVisibility() == View.VISIBLE) {
								m_boxCallback.OnBoxBtn(null);
							}
						}


					}
				}
			}
		}
	};

}
