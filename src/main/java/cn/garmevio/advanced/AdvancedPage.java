package cn.garmevio.advanced;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.garmevio.MaterialMgr2.DownloadMorePage;
import cn.garmevio.ResV2.ResMgrPageV2;
import cn.garmevio.beautify2.BeautifyResMgr2;
import cn.garmevio.beautify2.GridBtnList;
import cn.garmevio.beautify2.RecomDisplayMgr;
import cn.garmevio.beautify2.SonWindow;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.prompt.PopupMgr;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseResMgr;
import cn.garmevio.resource.DecorateGroupRes;
import cn.garmevio.resource.FrameRes;
import cn.garmevio.resource.IDownload;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ItemBoxV3;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.StatusButton;
import cn.garmevio.tianutils.UndoRedoDataMgr;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv100.FastHSV100;
import cn.garmevio.tsv100.FastHSVCore100;
import cn.garmevio.tsv100.SimpleBtnList100;
import java.util.ArrayList;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.NetConfigure;
import my.zaldeZo.PocoCamera;
import tian.utils.WaitAnimDialog;

/**
 * Advanced editing page that switches between modules such as frame, pendant, brush and card.
 * m_module holds the active one and starts as NONE.
 */
public class AdvancedPage extends FrameLayout implements IPage
{
	protected static int s_index = -1;
	protected static ArrayList<String> s_storeData = new ArrayList<String>();

	protected int DEF_IMG_SIZE;
	private NetConfigure.ThemeInfo mLockThemeInfo;
	private ArrayList<DecorateGroupRes> mPendantGroupRecommendRes;
	ArrayList<SimpleBtnList100.Item> mPendantItemViews;
	private DecorateGroupRes mRecommendDecorate;
	protected UIHandler m_UIHandler;
	private MyTempButton m_acneBtn;
	private Toast m_acneHelp;
	private SeekBar m_acneSeekbar;
	private TextView m_acneSeekbarName;
	private ImageView m_backBtn;
	protected BannerCore2 m_banner1;
	protected BannerCore2 m_banner2;
	protected BannerCore2 m_banner3;
	protected Bitmap m_bkBmp;
	protected Bitmap m_bmp;
	private FrameLayout m_bottomBarFr;
	private int m_bottomBarHeight;
	private ArrayList<AdvancedResMgr.BrushRes> m_brush;
	private ResBoxComponent3 m_brushBoxCtrl;
	private MyTempButton m_brushBtn;
	private MyPendantBtnList m_brushClassBtnList;
	private ImageView m_brushClearBtn;
	protected UndoRedoDataMgr m_brushData;
	private int m_brushTypeSel;
	private HorizontalScrollView m_btnBarFr;
	private int m_btnBarHeight;
	private ImageView m_cancelBtn;
	private ArrayList<FastDynamicListV2.ItemInfo> m_card;
	private MyTempButton m_cardBtn;
	private FastHSV m_cardList;
	protected CardUnlock m_cardUnlock;
	private MyTempButton m_clipBtn;
	private GridBtnList m_clipClassBar;
	protected boolean m_cmdEnabled;
	private ImageView m_compareBtn;
	protected Bitmap m_decorateMoreLogoBmp;
	protected String m_decorateMoreLogoRes;
	private StatusButton m_deleteBtn;
	private BlessEditDialog m_editDlg;
	private ImageView m_editTextBtn;
	private ImageView m_editTextBtn2;
	private ImageView m_flipBtn;
	private int m_frH;
	private int m_frW;
	private ArrayList<RecommendItemList.ItemInfo> m_frame;
	private MyTempButton m_frameBtn;
	private RecommendItemConfig m_frameItemConfig;
	private FastHSV100 m_frameList;
	private ResMgrPageV2 m_frameManagePage;
	protected String m_frameMoreLogoRes;
	protected int m_frameUri;
	private MyTempButton m_glassBtn;
	private ImageView m_helpBtn;
	protected HandlerThread m_imageThread;
	protected boolean m_loseInquire;
	protected AdvancedHandler m_mainHandler;
	private Toast m_maxTip;
	protected boolean m_mode;
	private MyTempButton m_mosaicBtn;
	protected String m_name;
	private ImageView m_okBtn;
	protected Object m_orgInfo;
	private ArrayList<ItemBoxV3.ItemInfo> m_pendant;
	private ResBoxCompoent2 m_pendantBoxCtrl;
	private MyTempButton m_pendantBtn;
	private MyPendantBtnList m_pendantClassBtnList;
	private int m_pendantTypeSel;
	protected PocoEntry m_pocoEntry;
	protected PopupMgr m_popupView;
	protected RecomDisplayMgr m_recomView;
	private ImageView m_redoBtn;
	protected ImageView m_resourceLogo;
	protected Bitmap m_resourceLogoBmp;
	protected String m_resourceLogoRes;
	private ImageView m_rotationBtn;
	private ImageView m_saveBtn;
	protected String m_savePath;
	private MyTempButton m_slimmingBtn;
	private GridBtnList m_slimmingClassBar;
	private FullScreenDlg m_slimmingHelpDlg;
	private ImageView m_slimmingHelpImg;
	private float m_slimmingRadiusValue;
	private SeekBar m_slimmingSeekbar2;
	private TextView m_slimmingSeekbar2Name;
	private int m_slimmingType;
	private SonWindow m_sonWin;
	protected String m_text;
	private MyTempButton m_textBtn;
	private FrameLayout m_topBarFr;
	private int m_topBarHeight;
	protected boolean m_uiEnabled;
	private ImageView m_undoBtn;
	private UndoCtrl m_undoCtrl;
	protected Toast m_unlockTip;
	protected View m_view;
	protected FrameLayout m_viewFr;
	protected WaitAnimDialog m_waitDlg;
	private ArrayList<DecorateGroupRes> temp_decorate_data;
	protected AdvancedModuleType m_module = AdvancedModuleType.NONE;
	protected int m_defUri = -1;
	protected AdvancedModuleType m_firstModule = AdvancedModuleType.NONE;

	protected BannerCore2.Callback m_bannerCB = new BannerCore2.Callback()
	{
		@Override
		public void ShowBanner(BannerCore2 banner)
		{
			if(banner == m_banner1)
			{
				// The more-decorations tip logo is taken only while the help flag for this
				// banner's date is still set. Once the flag is cleared, the tip stays hidden until
				// a banner with a different date arrives.
				if(banner.m_res != null && banner.m_res.m_thumb instanceof String
						&& Configure.queryHelpFlag("adv_decorate_more" + banner.m_res.m_date))
				{
					m_decorateMoreLogoRes = (String)banner.m_res.m_thumb;
				}
			}
			else if(banner == m_banner2)
			{
				// Same rule as the first banner, but keyed on "adv_frame_more" plus the banner
				// date.
				if(banner.m_res != null && banner.m_res.m_thumb instanceof String
						&& Configure.queryHelpFlag("adv_frame_more" + banner.m_res.m_date))
				{
					m_frameMoreLogoRes = (String)banner.m_res.m_thumb;
				}
			}
			else if(banner == m_banner3 && banner.m_res != null && banner.m_res.m_thumb instanceof String)
			{
				m_resourceLogoRes = (String)banner.m_res.m_thumb;
				if(m_resourceLogoRes != null)
				{
					Bitmap bmp = MakeBmpV2.DecodeXHDpiResource((Activity)getContext(), m_resourceLogoRes);
					if(m_resourceLogo != null)
					{
						m_resourceLogo.setImageBitmap(bmp);
					}
					if(m_resourceLogoBmp != null)
					{
						// The new bitmap is handed to the view before the old one is recycled, so
						// the view never draws a recycled bitmap. The old reference is dropped
						// only after recycle.
						m_resourceLogoBmp.recycle();
						m_resourceLogoBmp = null;
					}
					m_resourceLogoBmp = bmp;
				}
				if(banner != null)
				{
					banner.ShowTj();
				}
			}
		}
	};

	private DownloadMorePage.OnResChangeListener m_resChangeListener = new DownloadMorePage.OnResChangeListener()
	{
		@Override
		public void delete()
		{
			switch(m_module)
			{
				case FRAME:
				{
					InitFrameListUI();
					int index = RecommendItemList.GetIndex(m_frame, m_frameUri);
					// the selected frame was deleted, fall back to none
					if(index < 0)
					{
						m_frameUri = 0;
						SetSelItemByUri(m_frameUri);
					}
					break;
				}
				case PENDANT:
					temp_decorate_data = BeautifyResMgr2.GetDecorateGroupRes();
					addRecommend();
					// The class list is rebuilt only if it exists. temp_decorate_data and the
					// recommend entries are refreshed either way.
					if(m_pendantClassBtnList != null)
					{
						mPendantItemViews = GetDecorateTagInfoList(temp_decorate_data);
						m_pendantClassBtnList.SetData(mPendantItemViews, m_pendantListCallbackNew);
						// HasItem below zero means the selected pendant group is gone. If its box
						// is still showing, it is closed through the box callback.
						if(BaseResMgr.HasItem(temp_decorate_data, m_pendantTypeSel) < 0 && m_pendantBoxCtrl.getVisibility() == View.VISIBLE)
						{
							m_boxCallback.OnBoxBtn(null);
						}
					}
					break;
				default:
					break;
			}
		}
	};

	private FastHSVCore100.ControlCallback m_frameListCB = new FastHSVCore100.ControlCallback()
	{
		@Override
		public void OnItemDown(FastHSVCore100 list, FastHSVCore100.ItemInfo info, int index)
		{
		}

		@Override
		public void OnItemUp(FastHSVCore100 list, FastHSVCore100.ItemInfo info, int index)
		{
		}

		@SuppressWarnings("unchecked")
		@Override
		public void OnItemClick(FastHSVCore100 list, FastHSVCore100.ItemInfo info, int index)
		{
			// All clicks are ignored while the UI is disabled.
			if(m_uiEnabled)
			{
				// "download more" item
				if(((RecommendItemList.ItemInfo)info).m_uri == -15)
				{
					// The download page opens only when no frame manage page exists and the module
					// is not CARD. Other pages are closed first.
					if(m_frameManagePage == null && m_module != AdvancedModuleType.CARD)
					{
						PocoCamera.main.closeAllPopupPage();
						DownloadMorePage page = new DownloadMorePage(getContext(), 1);
						page.setOnResChangeListener(m_resChangeListener);
						PocoCamera.main.popupPage(page);
						if(m_frameMoreLogoRes != null)
						{
							m_frameMoreLogoRes = null;
							if(m_banner2 != null && m_banner2.m_res != null)
							{
								// Clearing the flag keyed by this banner's date keeps the frame
								// tip from returning on the next ShowBanner for the same banner.
								Configure.clearHelpFlag("adv_frame_more" + m_banner2.m_res.m_date);
							}
							if(m_frameList != null)
							{
								RecommendItemList.DownloadItemInfo tempInfo = RecommendItemList.GetItemInfoByUri(m_frame, -15);
								if(tempInfo != null)
								{
									tempInfo.SetDownloadMoreTipItem(null);
								}
								// Redraw so the download-more item loses its tip right away.
								m_frameList.m_view.invalidate();
							}
						}
					}
				}
				// recommend item
				else if(((RecommendItemList.ItemInfo)info).m_uri == -13)
				{
					ArrayList<RecommendRes> ress = (ArrayList<RecommendRes>)((RecommendItemList.ItemInfo)info).m_ex;
					RecommendRes recommendRes = null;
					// A null or empty recommend list shows nothing.
					if(ress != null && ress.size() > 0)
					{
						recommendRes = ress.get(0);
					}
					if(recommendRes != null)
					{
						// A recycled display manager is discarded so a new one can be built. A
						// live one is left alone, so at most one recommend popup is shown at a
						// time.
						if(m_recomView != null && m_recomView.IsRecycle())
						{
							m_recomView = null;
						}
						if(m_recomView == null)
						{
							m_recomView = new RecomDisplayMgr(recommendRes, 1, null);
							m_recomView.Create();
							m_recomView.Show(AdvancedPage.this);
						}
					}
				}
				else
				{
					switch(((RecommendItemList.ItemInfo)info).m_style)
					{
						case NORMAL:
							SetSelItemByUri(((RecommendItemList.ItemInfo)info).m_uri);
							break;
						case NEED_DOWNLOAD:
						{
							((RecommendItemList.ItemInfo)info).m_style = RecommendItemList.ItemInfo.Style.WAIT;
							if(m_module != AdvancedModuleType.CARD)
							{
								// The callbacks look the item up by uri in m_frame when they fire,
								// not through the clicked info object. That way they update
								// whatever entry the list holds at that point.
								final int uri = ((RecommendItemList.ItemInfo)info).m_uri;
								PocoCamera.s_downloader.DownloadRes((FrameRes)((RecommendItemList.ItemInfo)info).m_ex, new AbsDownloadMgr.Callback()
								{
									@Override
									public void OnProgress(int downloadId, IDownload res, int progress)
									{
									}

									@Override
									public void OnFail(int downloadId, IDownload res)
									{
										Toast.makeText(getContext(), "\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
										if(m_frame != null)
										{
											int len = m_frame.size();
											for(int i = 0; i < len; i++)
											{
												if(uri == m_frame.get(i).m_uri)
												{
													m_frame.get(i).m_style = RecommendItemList.ItemInfo.Style.NEED_DOWNLOAD;
													// Only the first entry with a matching uri is reset.
													// Uris are treated as unique within m_frame.
													return;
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
													return;
												}
											}
										}
									}
								});
							}
							((RecommendItemList)list).SetItemStyleByUri(((RecommendItemList.ItemInfo)info).m_uri, RecommendItemList.ItemInfo.Style.WAIT);
							break;
						}
						case NEW:
						{
							((RecommendItemList.ItemInfo)info).m_style = RecommendItemList.ItemInfo.Style.NORMAL;
							if(m_module != AdvancedModuleType.CARD)
							{
								ResourceMgr.DeleteFrameNewFlag(getContext(), ((RecommendItemList.ItemInfo)info).m_uri);
							}
							((RecommendItemList)list).SetItemStyleByUri(((RecommendItemList.ItemInfo)info).m_uri, RecommendItemList.ItemInfo.Style.NORMAL);
							SetSelItemByUri(((RecommendItemList.ItemInfo)info).m_uri);
							break;
						}
						default:
							break;
					}
				}
			}
		}
	};
}
