package cn.garmevio.advanced;
import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.garmevio.MaterialMgr2.MgrUtils;
import cn.garmevio.ResV2.ResBaseV2;
import cn.garmevio.ResV2.ResDownloaderV2;
import cn.garmevio.beautify2.BeautifyResMgr2;
import cn.garmevio.beautify2.SonWindow;
import cn.garmevio.display.ClipView;
import cn.garmevio.filterPendant.FilterPendantPage;
import cn.garmevio.graffiti.GraffitiViewV2;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.mosaic.MosaicPage;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DecorateGroupRes;
import cn.garmevio.resource.DecorateRes;
import cn.garmevio.resource.IDownload;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.StatusButton;
import cn.garmevio.tianutils.UndoRedoDataMgr;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv.FastItemList;
import cn.garmevio.tsv100.FastHSV100;
import cn.garmevio.tsv100.FastHSVCore100;
import cn.garmevio.tsv100.SimpleBtnList100;
import java.util.ArrayList;

import my.Melraro.LiquefyView2;
import my.zaldeZo.Configure;
import my.zaldeZo.FrameInfo;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.Utils;
import tian.utils.MyBitmapFactoryV2;

/**
 * Page hosting the advanced editing modules; m_module says which one is open, and the shared
 * listeners act only for that module.
 */
public class AdvancedPage extends FrameLayout implements IPage
{
	protected AdvancedModuleType m_module = AdvancedModuleType.NONE;

	private SonWindow m_sonWin;

	protected Bitmap m_bmp;
	/**
	 * While false, button and module callbacks are ignored.
	 */
	protected boolean m_uiEnabled;

	private LiquefyView2.LiquefyViewListener m_ctrlInterface2 = new LiquefyView2.LiquefyViewListener()
	{

		@Override
		public void setAutoAcneSwitch(boolean turnOn)
		{
		}

		@Override
		public void returnWindowBitmap(Bitmap bmp, boolean isLeft)
		{
			if(m_sonWin != null)
			{
				int left = 0;
				if(bmp != null)
				{
					if(!isLeft)
					{
						// On the right side the window is pinned to the screen's right edge, e.g.
						// a 1080 wide screen and a 300 wide bitmap give left 780; a null bitmap
						// stays at 0.
						left = ShareData.m_screenWidth - bmp.getWidth();
					}
				}
				m_sonWin.SetData(bmp, left, 0);
			}
		}

		@Override
		public void touchUp()
		{
			switch(m_module)
			{
				case ACNE:
					if(m_undoCtrl != null)
					{
						m_undoCtrl.setVisibility(VISIBLE);
					}
					if(m_compareBtn != null)
					{
						m_compareBtn.setVisibility(VISIBLE);
					}
					if(m_acneSeekbar != null)
					{
						m_acneSeekbar.setVisibility(VISIBLE);
					}
					if(m_acneSeekbarName != null)
					{
						m_acneSeekbarName.setVisibility(VISIBLE);
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void touchDown()
		{
			// While a finger is down in the acne module its controls are hidden so they do not
			// cover the image; touchUp shows them again. Other modules are unaffected.
			switch(m_module)
			{
				case ACNE:
					if(m_undoCtrl != null)
					{
						m_undoCtrl.setVisibility(GONE);
					}
					if(m_compareBtn != null)
					{
						m_compareBtn.setVisibility(GONE);
					}
					if(m_acneSeekbar != null)
					{
						m_acneSeekbar.setVisibility(GONE);
					}
					if(m_acneSeekbarName != null)
					{
						m_acneSeekbarName.setVisibility(GONE);
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void setLoadingDialogStatus(boolean isShow)
		{
			SetWaitUI(isShow, "");
		}

		@Override
		public void setRedoRevokeEnable(boolean redoEnable, boolean revokeEnable)
		{
			if(m_undoCtrl != null)
			{
				// Revoke maps to undo and redo to redo; the parameter order is the reverse of the
				// call order.
				m_undoCtrl.SetUndo(revokeEnable);
				m_undoCtrl.SetRedo(redoEnable);
			}
		}
	};

	private GraffitiViewV2.Callback m_ctrlInterface4 = new GraffitiViewV2.Callback()
	{
		@Override
		public void DrawStart(Bitmap pre)
		{
		}

		@Override
		public void DrawFinish(Bitmap cur)
		{
			// Each finished stroke is saved as a temporary image and pushed as one undo step, then
			// both buttons follow the new state.
			m_brushData.AddData(Utils.saveTempImage(cur, getContext()));
			m_undoCtrl.SetUndo(m_brushData.CanUndo());
			m_undoCtrl.SetRedo(m_brushData.CanRedo());
		}
	};

	private ClipView.Callback m_ctrlInterface3 = new ClipView.Callback()
	{
		@Override
		public Bitmap MakeShowImg(Object info, int outW, int outH)
		{
			return null;
		}

		@Override
		public Bitmap MakeOutputImg(Object info, int outW, int outH)
		{
			return null;
		}
	};

	BeautifyViewV3.ControlCallback m_ctrlInterface = new BeautifyViewV3.ControlCallback()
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

		@Override
		public Bitmap MakeShowFrame(Object info, int frW, int frH)
		{
			return null;
		}

		@Override
		public Bitmap MakeOutputFrame(Object info, int outW, int outH)
		{
			return null;
		}

		@Override
		public Bitmap MakeShowBK(Object info, int frW, int frH)
		{
			return null;
		}

		@Override
		public Bitmap MakeOutputBK(Object info, int outW, int outH)
		{
			return null;
		}

		@Override
		public Bitmap MakeShowPendant(Object info, int frW, int frH)
		{
			// The pendant is decoded at two thirds of the frame, e.g. a 900x600 frame gives at
			// most 600x400.
			return MyBitmapFactoryV2.MyDecodeImage(getContext(), ((DecorateRes) info).m_res, 0, -1.0f, frW * 2 / 3, frH * 2 / 3);
		}

		@Override
		public Bitmap MakeOutputPendant(Object info, int outW, int outH)
		{
			return null;
		}

		@Override
		public void SelectPendant(int index)
		{
			if(m_uiEnabled && m_module == AdvancedModuleType.PENDANT && m_deleteBtn != null)
			{
				// A negative index means no pendant is selected, so the delete button returns to
				// its out state.
				if(index >= 0)
				{
					m_deleteBtn.SetOver();
				}
				else
				{
					m_deleteBtn.SetOut();
				}
			}
		}

		@Override
		public void TouchImage(boolean isTouch)
		{
		}
	};

	protected UndoRedoDataMgr m_brushData;

	ArrayList<SimpleBtnList100.Item> mPendantItemViews;

	private MyPendantBtnList m_pendantClassBtnList;

	private ArrayList<DecorateGroupRes> temp_decorate_data;

	protected View m_view;

	private FastHSV m_cardList;

	private UndoCtrl m_undoCtrl;
	private ImageView m_compareBtn;
	private StatusButton m_deleteBtn;
	private SeekBar m_acneSeekbar;
	private TextView m_acneSeekbarName;

	private FastHSV100 m_frameList;
	private ArrayList<RecommendItemList.ItemInfo> m_frame;

	private RecommendItemConfig m_frameItemConfig;

	private PocoEntry.Callback m_pocoEntryCallback = new PocoEntry.Callback()
	{
		@Override
		public void OnClose()
		{
		}

		@Override
		public void OnBtn()
		{
			if(m_uiEnabled)
			{
				switch(PocoEntry.GetAppState(getContext()))
				{
					case 0:
					{
						// 已安装, 带图启动相机
						TongJi2.AddCountByRes(getContext(), R.integer.美化_文字_启动POCO相机);
						if(m_bmp != null)
						{
							String path = Utils.saveTempImage(m_bmp, getContext(), false);
							if(path != null)
							{
								// Returning stays on unless the banner command carries must_back
								// equal to "0".
								boolean isBack = true;
								if(PocoEntry.s_banner != null && PocoEntry.s_banner.m_res != null)
								{
									BannerCore2.CmdStruct struct = BannerCore2.GetCmdStruct(PocoEntry.s_banner.m_res.m_cmdStr);
									if(struct != null)
									{
										Object param = BannerCore2.DecodeParams(struct.m_params).get("must_back");
										if(param != null && param.equals("0"))
										{
											isBack = false;
										}
									}
								}
								PocoCamera.main.callPocoCamera(path, 4096, isBack);
							}
						}
						break;
					}
					// States 1 and 2 both lead to the download page.
					case 1:
					case 2:
					{
						TongJi2.AddCountByRes(getContext(), R.integer.美化_文字_下载POCO相机);
						Utils.openUrl(getContext(), "http://camera-app.example/app/download.php");
						break;
					}
					default:
						break;
				}
			}
		}
	};

	private ResDownloaderV2.OnDownloadListener m_frameDownloadListener = new ResDownloaderV2.OnDownloadListener()
	{
		@Override
		public void onDownloadBegin(ResBaseV2 res)
		{
			// The card item shows a waiting style until onDownloadedOne resets it.
			if(m_module == AdvancedModuleType.CARD)
			{
				if(m_cardList != null && m_cardList.m_view != null)
				{
					((FastDynamicListV2) m_cardList.m_view).SetItemStyleByUri(res.id, FastDynamicListV2.ItemInfo.Style.WAIT);
				}
			}
		}

		@Override
		public void onDownloadProgress(ResBaseV2 res, int progress, int downloaded)
		{

		}

		@Override
		public void onDownloadedOne(ResBaseV2 res)
		{
			FrameInfo info = (FrameInfo) res;
			// Only style 4 resources belong to the card list, and only an item still in the list
			// gets the downloaded info.
			if(info.res.style == 4)
			{
				if(m_module == AdvancedModuleType.CARD)
				{
					if(m_cardList != null && m_cardList.m_view != null)
					{
						FastItemList.ItemInfo item = ((FastDynamicListV2) m_cardList.m_view).GetItemInfoByUri(info.id);
						if(item != null)
						{
							((FastDynamicListV2) m_cardList.m_view).SetItemStyleByUri(info.id, FastDynamicListV2.ItemInfo.Style.NORMAL);
							item.m_ex = info;
						}
					}
				}
			}
		}

		@Override
		public void onDownloadComplete(ResBaseV2[] successResList, int failedNum)
		{
			// The card count is refreshed once the whole batch ends, not per item.
			if(m_module == AdvancedModuleType.CARD && m_cardList != null && m_cardList.m_view != null)
			{
				((FastDynamicListV2) m_cardList.m_view).SetNum(AdvancedResMgr.GetCardDownloadNum() + "");
			}
			else if(m_module == AdvancedModuleType.FRAME)
			{
				if(m_frameList != null)
				{
					FastHSVCore100 core = m_frameList.m_view;
				}
			}
		}
	};

	public AbsDownloadMgr.DownloadListemer m_downloadLst = new AbsDownloadMgr.DownloadListemer()
	{
		@Override
		public void OnDataChange(int resType, int downloadId, IDownload[] resArr)
		{
			// The first entry's type decides for the whole batch.
			if(resArr != null && ((BaseRes) resArr[0]).m_type == 2)
			{
				if(resType == ResType.FRAME.GetValue())
				{
					ArrayList<RecommendItemList.ItemInfo> dst = AdvancedResMgr.GetFrameRes((Activity) getContext(), m_frameItemConfig);
					// m_frame holds its own copy of the list, so changes UpdateList makes to dst
					// do not alter it.
					m_frame = (ArrayList<RecommendItemList.ItemInfo>) dst.clone();
					if(m_frameList != null && AdvancedResMgr.UpdateList(m_frameList, dst))
					{
						// The selection is reset only when UpdateList reports the list changed.
						SetSelItemByUri(0);
					}
					if(m_frame != null && m_frameList != null && m_frameList.m_view != null)
					{
						// 推荐位条目
						RecommendItemList.RecommendItemInfo info = (RecommendItemList.RecommendItemInfo) ((RecommendItemList) m_frameList.m_view).GetItemInfoByUri(-13);
						if(info != null)
						{
							ArrayList<RecommendRes> arr = (ArrayList<RecommendRes>) info.m_ex;
							if(arr != null)
							{
								// 去掉已下载或不再推荐的主题
								int len = arr.size();
								// Removing shifts later entries down, so i and len step back to
								// recheck the same index, e.g. removing index 1 of 4 next checks
								// the entry moved into 1, with len 3.
								for(int i = 0; i < len; i++)
								{
									int themeId = arr.get(i).m_id;
									// A theme is dropped once its download state is 2 or its
									// recommend flag is no longer set.
									if(MgrUtils.hasDownloadFrame(themeId) == 2 || !Configure.queryHelpFlag("adv_recommend_frame_" + themeId))
									{
										arr.remove(i);
										i--;
										len--;
									}
								}
							}
							if(arr != null && arr.size() > 0)
							{
								int len = arr.size();
								Object[] logos = new Object[len];
								for(int i = 0; i < len; i++)
								{
									logos[i] = arr.get(i).m_thumb;
								}
								info.SetLogos(logos);
								if(m_frameList != null)
								{
									((RecommendItemList) m_frameList.m_view).AutoMeasureSize();
								}
								// Returning keeps the recommend entry; falling through removes it
								// and clears the flag on the download entry.
								return;
							}
							// 没有可推荐的主题, 移除推荐位
							RecommendItemList.DownloadItemInfo info2 = RecommendItemList.GetItemInfoByUri(m_frame, -15);
							if(info2 != null)
							{
								info2.m_hasRecommend = false;
							}
							if(m_frameList != null)
							{
								((RecommendItemList) m_frameList.m_view).DeleteItemByUri(-13);
								((RecommendItemList) m_frameList.m_view).AutoMeasureSize();
							}
						}
					}
				}
				else if(resType == ResType.DECORATE.GetValue())
				{
					if(m_module == AdvancedModuleType.PENDANT)
					{
						// Pendant groups are reloaded only while the pendant module is open;
						// otherwise the cached groups are dropped.
						temp_decorate_data = BeautifyResMgr2.GetDecorateGroupRes();
						addRecommend();
						Log.d("cgfstag", "temp_decorate_data size:" + temp_decorate_data.size());
						if(m_pendantClassBtnList != null)
						{
							mPendantItemViews = GetDecorateTagInfoList(temp_decorate_data);
							m_pendantClassBtnList.SetData(mPendantItemViews, m_pendantListCallbackNew);
							int len = temp_decorate_data.size();
							// The new marks use the same index as temp_decorate_data, so the
							// button list must keep that order.
							for(int i = 0; i < len; i++)
							{
								if(ResourceMgr.IsNewDecorate(temp_decorate_data.get(i).m_id))
								{
									m_pendantClassBtnList.SetNewByIndex(i, true);
								}
							}
						}
					}
					else
					{
						temp_decorate_data = null;
					}
				}
			}
		}
	};

	protected MosaicPage.MyBtnOnClickListener m_mosaicCB = new MosaicPage.MyBtnOnClickListener()
	{
		@Override
		public void onCancel()
		{
			// Ignored while the UI is disabled, so a finish or cancel cannot run twice.
			if(m_uiEnabled)
			{
				OnCancelBtn();
			}
		}

		@Override
		public void onComplete(Bitmap bmp)
		{
			if(m_uiEnabled)
			{
				OnOkBtn(bmp);
			}
		}
	};

	protected FilterPendantPage.MyBtnOnClickListener m_glassCB = new FilterPendantPage.MyBtnOnClickListener()
	{
		@Override
		public void onCancel()
		{
			if(m_uiEnabled)
			{
				OnCancelBtn();
			}
		}

		@Override
		public void onComplete(Bitmap bmp)
		{
			if(m_uiEnabled)
			{
				OnOkBtn(bmp);
			}
		}
	};
}
