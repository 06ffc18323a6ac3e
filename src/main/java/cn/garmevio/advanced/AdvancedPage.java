/*
 * Hosts one photo-editing session. A scrolling tool row opens one module at a time: frame,
 * pendant, card, clip, brush, acne, slimming, glass or mosaic. MakeModuleView builds each module's
 * view, which is placed in or over m_viewFr, and m_module records which module is open so the
 * shared listeners act only for it. Work that touches files or builds frames goes to
 * AdvancedHandler on m_imageThread, and the replies come back to UIHandler as MSG_INIT, MSG_CACHE
 * or MSG_UPDATE_FRAME. OnOkBtn turns the module output into m_bmp and sends MSG_CACHE, whose reply
 * appends a temp-file path to the static undo/redo history s_storeData indexed by s_index.
 * m_uiEnabled is cleared while a reply is pending and set again when it arrives, so taps in
 * between are ignored.
 */
package cn.garmevio.advanced;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.garmevio.Business.ActConfigure;
import cn.garmevio.Business.ActInfo;
import cn.garmevio.CardUpdate.CardMgrView;
import cn.garmevio.CardUpdate.CardUpdate;
import cn.garmevio.MaterialMgr2.ClassifyItem;
import cn.garmevio.MaterialMgr2.DownloadMorePage;
import cn.garmevio.MaterialMgr2.MaterialUnlock;
import cn.garmevio.MaterialMgr2.MgrUtils;
import cn.garmevio.MaterialMgr2.NewMaterialPage;
import cn.garmevio.ResV2.ResBaseV2;
import cn.garmevio.ResV2.ResDownloaderV2;
import cn.garmevio.ResV2.ResMgrBaseViewV2;
import cn.garmevio.ResV2.ResMgrPageV2;
import cn.garmevio.beautify2.AsetUnlock;
import cn.garmevio.beautify2.BeautifyPage2;
import cn.garmevio.beautify2.BeautifyResMgr2;
import cn.garmevio.beautify2.GridBtnList;
import cn.garmevio.beautify2.RecomDisplayMgr;
import cn.garmevio.beautify2.SonWindow;
import cn.garmevio.display.ClipView;
import cn.garmevio.display.SimplePreviewV2;
import cn.garmevio.filterPendant.FilterPendantPage;
import cn.garmevio.graffiti.GraffitiViewV2;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.mosaic.MosaicPage;
import cn.garmevio.prompt.PopupMgr;
import cn.garmevio.puzzles.BkResMgr;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BannerRes;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BaseResMgr;
import cn.garmevio.resource.DecorateGroupRes;
import cn.garmevio.resource.DecorateRes;
import cn.garmevio.resource.DecorateResMgr;
import cn.garmevio.resource.FrameRes;
import cn.garmevio.resource.FrameResMgr;
import cn.garmevio.resource.IDownload;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.RecommendResMgr;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ItemBoxV3;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.StatusButton;
import cn.garmevio.tianutils.UndoRedoDataMgr;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv.FastItemList;
import cn.garmevio.tsv100.FastHSV100;
import cn.garmevio.tsv100.FastHSVCore100;
import cn.garmevio.tsv100.SimpleBtnList100;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import my.Melraro.LiquefyView2;
import my.zaldeZo.Configure;
import my.zaldeZo.FrameInfo;
import my.zaldeZo.IPage;
import my.zaldeZo.NetConfigure;
import my.zaldeZo.PageStack;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.PocoWI;
import my.zaldeZo.R;
import my.zaldeZo.RotationImg2;
import my.zaldeZo.Utils;
import tian.utils.CommonUI;
import tian.utils.MyBitmapFactoryV2;
import tian.utils.WaitAnimDialog;

/**
 * Advanced editing page that switches between modules such as frame, pendant, brush and card.
 * m_module holds the active one and starts as NONE.
 *
 * Page hosting the advanced editing modules; m_module says which one is open, and the shared
 * listeners act only for that module.
 *
 * Editing page with a top bar (back, undo, redo, save) and a central view area. It also has a
 * horizontally scrolling tool row and an ok/cancel bar that overlays that row.
 */
public class AdvancedPage extends FrameLayout implements IPage
{
	// 重做、撤销
	protected static int s_index = -1;
	/**
	 * Temp-file paths of the image after each committed edit, oldest first, with s_index marking
	 * the one on screen (-1 while empty). Being static, the history survives this page instance,
	 * so a page rebuilt with "is_back" can resume from it. ResetData empties it and RestoreData
	 * refills it. MSG_CACHE cuts off everything after s_index before appending, so redo entries
	 * last only until the next committed edit.
	 */
	protected static ArrayList<String> s_storeData = new ArrayList<String>();

	/**
	 * Longest side allowed when decoding the input, taken from Configure's photo size in InitData.
	 * MySetImages and MySetImages2 pass it as both the width and the height limit to
	 * AdvancedHandler.MakeBmp.
	 */
	protected int DEF_IMG_SIZE;
	/**
	 * Unlock settings of the recommended pendant group, set by addRecommend only when the network
	 * config lists that theme with a non-zero type and its "theme_unlock_id_" help flag is still
	 * set; hasLock moves with it.
	 */
	private NetConfigure.ThemeInfo mLockThemeInfo;
	/**
	 * Groups built from recommended themes by addRecommend. A new list is created for each
	 * matching theme, so it holds at most the last match, and only its first element becomes
	 * mRecommendDecorate.
	 */
	private ArrayList<DecorateGroupRes> mPendantGroupRecommendRes;
	/**
	 * Class tabs built from temp_decorate_data by GetDecorateTagInfoList in the same order, so
	 * index i here and index i in temp_decorate_data describe the same group; the pendant tab
	 * callback and the default-selection code rely on that.
	 */
	ArrayList<SimpleBtnList100.Item> mPendantItemViews;
	/**
	 * Recommended pendant group that addRecommend puts at index 0 of temp_decorate_data, or null.
	 * Its m_id is how the tab and box callbacks tell the recommended tab from ordinary classes.
	 */
	private DecorateGroupRes mRecommendDecorate;
	/**
	 * Created on the constructing thread by the no-argument Handler constructor, so its messages
	 * are handled on that thread's looper. AdvancedHandler is given it to post its replies back.
	 */
	protected UIHandler m_UIHandler;
	private MyTempButton m_acneBtn;
	private Toast m_acneHelp;
	/**
	 * Range 0..100, snapped on release to 0, 33, 66 or 100, each step mapping to one of four brush
	 * radii.
	 */
	private SeekBar m_acneSeekbar; //祛痘画笔大小   
	private TextView m_acneSeekbarName; //祛痘名称   
	// btn
	private ImageView m_backBtn;
	protected BannerCore2 m_banner1; //美化推荐
	protected BannerCore2 m_banner2; //边框和卡片的推荐
	/**
	 * Banner whose thumbnail fills m_resourceLogo and whose command string runs when that logo is
	 * tapped in the NONE state.
	 */
	protected BannerCore2 m_banner3;
	/**
	 * Page background built from m_bmp at screen size by BeautifyResMgr2.MakeBkBmp; recycled in
	 * onClose.
	 */
	protected Bitmap m_bkBmp;
	//参数数据   
	protected Bitmap m_bmp; //当前图片
	/**
	 * Holds the cancel and ok buttons plus the clip or slimming class bar. It is shown in place of
	 * m_btnBarFr while a module is open, and both bars are the same height at the bottom of the
	 * page.
	 */
	private FrameLayout m_bottomBarFr; //底部栏
	private int m_bottomBarHeight;
	/**
	 * Brushes of the class currently selected in the brush module; SetSelItemByUri searches it by
	 * uri and SetShowImg applies its first entry.
	 */
	private ArrayList<AdvancedResMgr.BrushRes> m_brush;
	private ResBoxComponent3 m_brushBoxCtrl; //画笔box
	private MyTempButton m_brushBtn;
	//********画笔
	private MyPendantBtnList m_brushClassBtnList; //画笔分页
	private ImageView m_brushClearBtn; //画笔清除   
	/**
	 * Brush-only history of temp files, recreated with a capacity of 10 each time the brush module
	 * opens. Its DeleteData callback removes the file of any entry the manager discards.
	 */
	protected UndoRedoDataMgr m_brushData;
	/**
	 * Uri of the brush class whose box is open, or -1 when the box is closed. setBrushBoxSelect
	 * compares against it to decide between opening and closing.
	 */
	private int m_brushTypeSel;
	//*********************************
	private HorizontalScrollView m_btnBarFr;
	private int m_btnBarHeight;
	private ImageView m_cancelBtn;
	/**
	 * Card list items from AdvancedResMgr.GetCardRes, searched by uri when a default card has to
	 * be selected.
	 */
	private ArrayList<FastDynamicListV2.ItemInfo> m_card;
	private MyTempButton m_cardBtn;
	private FastHSV m_cardList; //书签列表   
	/**
	 * Unlock dialog for the two gated cards; created once in InitData and released in onClose.
	 */
	protected CardUnlock m_cardUnlock;
	private MyTempButton m_clipBtn;
	private GridBtnList m_clipClassBar; //美化翻转、旋转
	/**
	 * Set true in InitData. UIHandler drops every message while it is false.
	 */
	protected boolean m_cmdEnabled;
	private ImageView m_compareBtn; //对比   
	protected Bitmap m_decorateMoreLogoBmp;
	protected String m_decorateMoreLogoRes;
	private StatusButton m_deleteBtn; //饰品删除
	private BlessEditDialog m_editDlg;
	private ImageView m_editTextBtn; //书签编辑
	private ImageView m_editTextBtn2; //书签编辑2   
	private ImageView m_flipBtn; //美化翻转
	/**
	 * Width of the editing area; m_frH is the screen height minus both bars. Both are rounded down
	 * to an even number in InitData.
	 */
	private int m_frH;
	private int m_frW;
	/**
	 * Items shown in the frame list. The download callbacks look items up here by uri rather than
	 * keeping a reference, because the list can be rebuilt while a download runs.
	 */
	private ArrayList<RecommendItemList.ItemInfo> m_frame; //滤镜    
	private MyTempButton m_frameBtn;
	private RecommendItemConfig m_frameItemConfig;
	private FastHSV100 m_frameList; //滤镜+画板类型
	/**
	 * Card management page while it is open, null otherwise; the download item in the card list
	 * only opens a new one while this is null.
	 */
	private ResMgrPageV2 m_frameManagePage;
	protected String m_frameMoreLogoRes;
	/**
	 * Uri of the frame or card currently applied, 0 for none. SetSelItemByUri skips reloading when
	 * asked for the uri already held here, and OnOkBtn and the edit dialog read it to know whether
	 * a card is applied.
	 */
	protected int m_frameUri; //滤镜uri
	private MyTempButton m_glassBtn;
	private ImageView m_helpBtn; //美痩身帮助
	protected HandlerThread m_imageThread;
	/**
	 * Becomes true in OnOkBtn once an edit is committed; after that, leaving the page from the
	 * NONE state first asks for confirmation.
	 */
	protected boolean m_loseInquire;
	/**
	 * Runs on m_imageThread's looper, so every message sent to it is processed off the UI thread;
	 * the results return through m_UIHandler.
	 */
	protected AdvancedHandler m_mainHandler; //主消息队列
	private Toast m_maxTip;
	/**
	 * True for local mode, where only the acne and slimming tools are visible; see SetMode.
	 */
	protected boolean m_mode;
	private MyTempButton m_mosaicBtn;
	protected String m_name; //签名名称
	private ImageView m_okBtn;
	/**
	 * The raw "imgs" parameter as received. It is passed to ClipView.SetImg and sent in the
	 * MSG_INIT request, while m_bmp holds the decoded, size-limited copy.
	 */
	protected Object m_orgInfo;
	/**
	 * Box items of the pendant class currently open; SetSelItemByUri maps a tapped uri to its
	 * DecorateRes through this list.
	 */
	private ArrayList<ItemBoxV3.ItemInfo> m_pendant; //饰品同box数据
	private ResBoxCompoent2 m_pendantBoxCtrl; //饰品box
	private MyTempButton m_pendantBtn;
	private MyPendantBtnList m_pendantClassBtnList; //饰品分页
	/**
	 * Uri of the pendant class whose box is open, -1 when closed. The box callbacks reset it so
	 * that tapping the same tab again reopens the box.
	 */
	private int m_pendantTypeSel;
	/**
	 * Created on the first tap of the text tool when a dialog is needed; the back button closes it
	 * first if it is showing.
	 */
	protected PocoEntry m_pocoEntry;
	protected PopupMgr m_popupView;
	/**
	 * Recommendation display from the frame list; replaced only when absent or recycled, so one
	 * shows at a time.
	 */
	protected RecomDisplayMgr m_recomView;
	private ImageView m_redoBtn;
	protected ImageView m_resourceLogo;
	protected Bitmap m_resourceLogoBmp;
	protected String m_resourceLogoRes;
	private ImageView m_rotationBtn; //美化旋转                                                                                          
	private ImageView m_saveBtn;
	/**
	 * Taken from the "save_path" parameter and handed back in the save parameters.
	 */
	protected String m_savePath;
	private MyTempButton m_slimmingBtn;
	private GridBtnList m_slimmingClassBar; //美痩身按钮
	private FullScreenDlg m_slimmingHelpDlg;
	private ImageView m_slimmingHelpImg;
	/**
	 * Radius for manual slimming, from 0.0625 at seekbar 0 to 0.109375 at seekbar 100.
	 */
	private float m_slimmingRadiusValue;
	private SeekBar m_slimmingSeekbar2;
	private TextView m_slimmingSeekbar2Name;
	/**
	 * 2 for the first slimming tab, which hides the radius seekbar, and 1 for the second, which
	 * shows it. SetShowImg and the help dialog read it to pick the liquefy mode and the help
	 * picture.
	 */
	private int m_slimmingType;
	private SonWindow m_sonWin; //痘痘组合控件
	protected String m_text; //签名文字
	private MyTempButton m_textBtn;
	private FrameLayout m_topBarFr;
	private int m_topBarHeight;
	/**
	 * Main input gate checked by almost every callback. It is false from construction until the
	 * images are loaded, and again while an MSG_CACHE or MSG_UPDATE_FRAME reply is pending.
	 */
	protected boolean m_uiEnabled;
	private ImageView m_undoBtn;
	private UndoCtrl m_undoCtrl; //撤销   
	/**
	 * Built the first time a card unlock finishes and reused afterwards.
	 */
	protected Toast m_unlockTip;
	// view
	protected View m_view; //预览图
	// ui
	//UI
	protected FrameLayout m_viewFr; //预览图层
	protected WaitAnimDialog m_waitDlg; //等待动画
	/**
	 * Pendant groups shown as class tabs, possibly with the recommended group inserted at index 0.
	 * It is reloaded when the pendant module opens and after downloads or deletions, and set to
	 * null when a decorate change arrives outside the pendant module or when the resource logo
	 * opens the material page.
	 */
	private ArrayList<DecorateGroupRes> temp_decorate_data;
	// 当前模块
	//参数   
	protected AdvancedModuleType m_module = AdvancedModuleType.NONE; //当前子模块
	/**
	 * -1 means no pendant class to preselect.
	 */
	// uri of the item to select first in the opened module, -1 for none
	protected int m_defUri = -1;
	/**
	 * Module to open once loading finishes, from "def_page" or setSelect. MSG_INIT opens it if it
	 * differs from m_module.
	 */
	protected AdvancedModuleType m_firstModule = AdvancedModuleType.NONE;
	/**
	 * Pendant class last loaded into the box. When the same class is chosen again, its items are
	 * refreshed with UpdateData instead of being replaced with SetData.
	 */
	private int temp_old_click_type = -1;
	private int temp_old_click_index = -1;
	/**
	 * True only while mLockThemeInfo is set and the recommended group still needs unlocking;
	 * cleared by addRecommend before each rescan and by OnUnlockBtn.
	 */
	private boolean hasLock = false;// 是否有待解锁

	/**
	 * Each banner reports here when its data is ready, and the banner is told apart by identity.
	 * Banners 1 and 2 keep their thumbnail as the "more" tip only while the help flag keyed by the
	 * banner date is set. The flag is cleared when the matching "more" item is tapped, so each
	 * dated tip shows until its first tap.
	 */
	protected BannerCore2.Callback m_bannerCB = new BannerCore2.Callback()
	{
		@Override
		public void ShowBanner(BannerCore2 banner)
		{
			if(banner == m_banner1)
			{
				if(banner.m_res != null && banner.m_res.m_thumb instanceof String
						&& Configure.queryHelpFlag("adv_decorate_more" + banner.m_res.m_date))
				{
					m_decorateMoreLogoRes = (String)banner.m_res.m_thumb;
				}
			}
			else if(banner == m_banner2)
			{
				if(banner.m_res != null && banner.m_res.m_thumb instanceof String
						&& Configure.queryHelpFlag("adv_frame_more" + banner.m_res.m_date))
				{
					m_frameMoreLogoRes = (String)banner.m_res.m_thumb;
				}
			}
			else if(banner == m_banner3 && banner.m_res != null && banner.m_res.m_thumb instanceof String)
			{
				// The third banner's thumbnail becomes the resource logo image. The new bitmap is
				// put on the ImageView before the previous one is recycled, so the view does not
				// draw a recycled bitmap in between.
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

	/**
	 * DownloadMorePage calls delete() after resources are removed; the listener rebuilds only the
	 * list of the module that is open.
	 */
	private DownloadMorePage.OnResChangeListener m_resChangeListener = new DownloadMorePage.OnResChangeListener()
	{
		@Override
		public void delete()
		{
			switch(m_module)
			{
				case FRAME:
				{
					// Rebuilds the frame list from the resource manager. If the applied frame is
					// no longer in it (GetIndex below 0), the page falls back to uri 0, which
					// clears the frame.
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
					// Reloads the groups and re-inserts the recommended group at index 0 before
					// the tabs are rebuilt, so tab indexes still match temp_decorate_data.
					temp_decorate_data = BeautifyResMgr2.GetDecorateGroupRes();
					addRecommend();
					if(m_pendantClassBtnList != null)
					{
						mPendantItemViews = GetDecorateTagInfoList(temp_decorate_data);
						m_pendantClassBtnList.SetData(mPendantItemViews, m_pendantListCallbackNew);
						// A negative HasItem result means the open class was deleted; closing the
						// box through the callback also resets m_pendantTypeSel to -1.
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

	/**
	 * Handles taps in the frame list. Uri -15 is the download-more item, -13 the recommendation
	 * slot, and every other item is handled by its style.
	 */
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
			if(m_uiEnabled)
			{
				// "download more" item
				if(((RecommendItemList.ItemInfo)info).m_uri == -15)
				{
					// Opens the download page only from the frame module and only while no
					// management page is up. Clearing m_frameMoreLogoRes and the banner's dated
					// help flag removes the tip from the download item for good.
					if(m_frameManagePage == null && m_module != AdvancedModuleType.CARD)
					{
						PocoCamera.main.closeAllPopupPage();
						DownloadMorePage page = new DownloadMorePage(getContext(), ClassifyItem.FRAME);
						page.setOnResChangeListener(m_resChangeListener);
						PocoCamera.main.popupPage(page);
						if(m_frameMoreLogoRes != null)
						{
							m_frameMoreLogoRes = null;
							if(m_banner2 != null && m_banner2.m_res != null)
							{
								Configure.clearHelpFlag("adv_frame_more" + m_banner2.m_res.m_date);
							}
							if(m_frameList != null)
							{
								RecommendItemList.DownloadItemInfo tempInfo = RecommendItemList.GetItemInfoByUri(m_frame, -15);
								if(tempInfo != null)
								{
									tempInfo.SetDownloadMoreTipItem(null);
								}
								m_frameList.m_view.invalidate();
							}
						}
					}
				}
				// recommend item
				else if(((RecommendItemList.ItemInfo)info).m_uri == -13)
				{
					// The recommendation item carries its RecommendRes list in m_ex; only the
					// first entry is displayed.
					ArrayList<RecommendRes> ress = (ArrayList<RecommendRes>)((RecommendItemList.ItemInfo)info).m_ex;
					RecommendRes recommendRes = null;
					if(ress != null && ress.size() > 0)
					{
						recommendRes = ress.get(0);
					}
					if(recommendRes != null)
					{
						// A recycled manager is dropped so that a new one is built; while one is
						// live, another tap does nothing.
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
								// The uri is captured because the callbacks run later and look the
								// item up in m_frame by uri; m_frame may be a rebuilt list by
								// then.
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
										// On failure the item goes back to NEED_DOWNLOAD, so the
										// next tap retries; return stops at the first item with
										// that uri.
										Toast.makeText(getContext(), "\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
										if(m_frame != null)
										{
											int len = m_frame.size();
											for(int i = 0; i < len; i++)
											{
												if(uri == m_frame.get(i).m_uri)
												{
													m_frame.get(i).m_style = RecommendItemList.ItemInfo.Style.NEED_DOWNLOAD;
													return;
												}
											}
										}
									}

									@Override
									public void OnComplete(int downloadId, IDownload res)
									{
										// On success the item becomes NORMAL but is not applied;
										// the user taps it again to use it.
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
							// Outside the card module the resource manager's "new" mark for this
							// frame is also deleted, so it does not come back when the list is
							// rebuilt.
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

	/**
	 * Handles taps in the card list built by MakeCardList. Uri -15 opens card management in the
	 * card module or the frame download page otherwise; other items are handled by their style.
	 */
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
				if(info.m_uri == -15)
				{
					if(m_frameManagePage == null)
					{
						if(m_module == AdvancedModuleType.CARD){
							// Both ok and cancel on the management page call UpdateFrameAndCard,
							// so cards added or removed there show up in the list. Cancel also
							// detaches the listeners and clears m_frameManagePage so the next tap
							// opens a new page.
							m_frameManagePage = new ResMgrPageV2(getContext(), new CardMgrView(getContext()));
							m_frameManagePage.setOkListener(new ResMgrBaseViewV2.OnOkListener() {
								@Override
								public void onOk() {
									UpdateFrameAndCard();
								}
							});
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
							// 4 is the same style value that marks a FrameInfo as a card in
							// onDownloadedOne and UpdateUI2Frame.
							m_frameManagePage.checkUpdate(new int[]{4});
							PocoCamera.main.popupPage(m_frameManagePage);

						}else{
							PocoCamera.main.closeAllPopupPage();
							DownloadMorePage downloadMorePage = new DownloadMorePage(getContext(), ClassifyItem.FRAME);
							PocoCamera.main.popupPage(downloadMorePage);
							//刷新美化的本地推荐card，
							if(m_frameMoreLogoRes != null){
								m_frameMoreLogoRes = null;
								if(m_banner2 != null && m_banner2.m_res != null){
									Configure.clearHelpFlag("adv_frame_more" + m_banner2.m_res.m_date);
								}
								if(m_frameList != null){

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
					// Only dynamic-list items have a style to act on; other item types are
					// ignored.
					if(info instanceof FastDynamicListV2.ItemInfo)
					{
						boolean needLimit = false;
						switch(((FastDynamicListV2.ItemInfo) info).m_style)
						{
							case NORMAL:
								//添加卡片解锁事件
								if (m_module == AdvancedModuleType.CARD && ((info.m_uri == 471 && Configure.queryHelpFlag("beautify_card_unlock_1")) ||
										(info.m_uri == 465 && Configure.queryHelpFlag("beautify_card_unlock_1")))) {
									needLimit = true;
								}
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

								if(m_module != AdvancedModuleType.CARD)
								{
									ResourceMgr.DeleteFrameNewFlag(getContext(), info.m_uri);
								}

								((FastDynamicListV2)list).SetItemStyleByUri(info.m_uri, FastDynamicListV2.ItemInfo.Style.NORMAL);
								SetSelItemByUri(info.m_uri);
								break;
							case NEED_DOWNLOAD:
								((FastDynamicListV2.ItemInfo)info).m_style = FastDynamicListV2.ItemInfo.Style.WAIT;

								// Card downloads go through CardUpdate, whose progress reaches
								// m_frameDownloadListener. Frames use the shared downloader with
								// per-item callbacks, like the frame list.
								if(m_module == AdvancedModuleType.CARD)
								{
									CardUpdate.getInstance().pushDownloadTask(info.m_uri);
								}
								else
								{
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

	/**
	 * Brush box callbacks. Both the close button and picking a brush close the box and reset
	 * m_brushTypeSel to -1, so tapping the same class afterwards opens the box again instead of
	 * closing it.
	 */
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
				m_brushTypeSel = -1;
			}
		}

		@Override
		public void onItemClick(AdvancedResMgr.BrushRes res)
		{
			if(m_uiEnabled)
			{
				// Applies the brush before closing the box; the close runs without animation so
				// the canvas is usable at once.
				SetSelItemByUri(res.m_uri);

				SetResBoxState(m_brushBoxCtrl, false, false);
				m_brushTypeSel = -1;
			}
		}
	};

	/**
	 * Pendant class tabs. -14 is the "more" tab, the recommended group's id is the recommended
	 * tab, and every other id is an ordinary class. Each real tab toggles: tapping the class
	 * already open closes the box, tapping another class opens the box and fills it.
	 */
	private SimpleBtnList100.Callback m_pendantListCallbackNew = new SimpleBtnList100.Callback() {
		@Override
		public void OnClick(SimpleBtnList100.Item menu,final int index) {
			if (m_uiEnabled && temp_decorate_data != null && m_pendantBoxCtrl != null && m_pendantClassBtnList != null) {
				//如果点击的是更多
				int clickType = menu.m_uri;
				if (clickType == -14) {
					PocoCamera.main.closeAllPopupPage();
					DownloadMorePage downloadMorePage = new DownloadMorePage(getContext(), ClassifyItem.DECORATE);
					downloadMorePage.setOnResChangeListener(m_resChangeListener);
					PocoCamera.main.popupPage(downloadMorePage);

					//刷新美化的本地推荐card，
					if (m_decorateMoreLogoBmp != null) {
						// Once the tip has been used, the logo and the banner's dated flag are
						// cleared so the tip is not shown on the download tab again.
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
						// The group is read at the tab index, which relies on mPendantItemViews
						// and temp_decorate_data having the same order.
						int decorateLen = temp_decorate_data.get(index).m_group.size();
						for (ThemeRes decorateRes : ResourceMgr.GetAllThemeResArr()) {
							if (decorateRes.m_id == mRecommendDecorate.m_id) {
								// Downloads the theme record to get its decoration thumbnail. The
								// callback changes the title image only if the recommended tab is
								// still the open class when the download ends.
								PocoCamera.s_downloader.DownloadRes(decorateRes, new AbsDownloadMgr.Callback() {
									@Override
									public void OnProgress(int downloadId, IDownload res, int progress) {

									}

									@Override
									public void OnFail(int downloadId, IDownload res) {

									}

									@Override
									public void OnComplete(int downloadId, IDownload res) {
										if (res != null && mRecommendDecorate != null && m_pendantTypeSel == mRecommendDecorate.m_id && res instanceof ThemeRes) {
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
								if (res != null && mRecommendDecorate != null && m_pendantTypeSel == mRecommendDecorate.m_id) {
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
							// The flag compares the new class with the class last loaded into the
							// box. For example, class 12 opened, closed (m_pendantTypeSel back to
							// -1) and opened again gets UpdateData rather than a full SetData
							// reload.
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
						if (clickType != m_pendantTypeSel) {
							// Clears the resource manager's "new" mark and the red dot on the tab
							// the first time a class is opened.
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

	/**
	 * Pendant box callbacks. In the recommended class a tap starts the unlock or download flow
	 * instead of adding a pendant; in other classes it adds the tapped pendant and closes the box.
	 */
	private ResBoxCompoent2.BoxCallback m_boxCallback = new ResBoxCompoent2.BoxCallback()
	{
		@Override
		public void OnItemDown(ItemBoxV3 box, ItemBoxV3.Item v)
		{

		}

		@Override
		public void OnItemUp(ItemBoxV3 box, ItemBoxV3.Item v)
		{

		}

		@Override
		public void OnItemClick(ItemBoxV3 box, ItemBoxV3.Item v)
		{
			if(m_uiEnabled)
			{
				if(mRecommendDecorate != null && m_pendantTypeSel == mRecommendDecorate.m_id)
				{
					// A locked group opens MaterialUnlock. Its unlock button clears the theme's
					// unlock flag and downloads every item of the group, with progress shown in
					// the box.
					if(mLockThemeInfo != null && hasLock)
					{
						MaterialUnlock lock = new MaterialUnlock((Activity)getContext(), new AsetUnlock.Callback()
						{
							@Override
							public void OnUnlockFinish()
							{
								Toast.makeText(getContext(), "解锁成功", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void OnUnlockBtn()
							{
								if(mRecommendDecorate != null)
								{
									Configure.clearHelpFlag("theme_unlock_id_" + mRecommendDecorate.m_id);
									hasLock = false;
									int decorateLen = mRecommendDecorate.m_group.size();
									BaseRes[] ress = new BaseRes[decorateLen];
									int[] ressIds = new int[decorateLen];
									for(int i = 0; i < decorateLen; i++)
									{
										ress[i] = mRecommendDecorate.m_group.get(i);
										ressIds[i] = ress[i].m_id;
									}

									m_pendantBoxCtrl.showProgress(true);
									m_downloadPendantCB.setDatas(ressIds, 2, mRecommendDecorate.m_id);
									PocoCamera.s_downloader.DownloadRes(ress, false, m_downloadPendantCB);
								}
							}

							@Override
							public void OnCancel()
							{

							}
						});
						lock.ShowDlg(mLockThemeInfo);
					}
					else
					{
						// An unlocked recommended group asks before downloading; the download runs
						// through m_downloadPendantCB like the unlock path.
						AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
						alert.setMessage("下载素材")
								.setPositiveButton("下载", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1)
						{
							if(mRecommendDecorate != null)
							{
								int decorateLen = mRecommendDecorate.m_group.size();
								BaseRes[] ress = new BaseRes[decorateLen];
								int[] ressIds = new int[decorateLen];
								for(int i = 0; i < decorateLen; i++)
								{
									ress[i] = mRecommendDecorate.m_group.get(i);
									ressIds[i] = ress[i].m_id;
								}

								m_pendantBoxCtrl.showProgress(true);
								m_downloadPendantCB.setDatas(ressIds, 2, mRecommendDecorate.m_id);
								PocoCamera.s_downloader.DownloadRes(ress, false, m_downloadPendantCB);
							}
						}

					}).setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int arg1)
						{
							dialog.dismiss();
						}
					});
						alert.create().show();
					}
				}
				else
				{
					// Adds the pendant, closes the box without animation and resets the class
					// selection, so the next tab tap opens the box again.
					SetSelItemByUri(v.m_info.m_uri);

					SetResBoxState(m_pendantBoxCtrl, false, false);

					m_pendantTypeSel = -1;

				}
			}
		}

		@Override
		public void UpdatePageNum(ItemBoxV3 box, int pages, int pageSize)
		{
			if(m_pendantBoxCtrl != null)
			{
				m_pendantBoxCtrl.UpdatePageNum(pages, pageSize);
			}
		}

		@Override
		public void OnBoxBtn(View v)
		{
			if(m_uiEnabled)
			{
				SetResBoxState(m_pendantBoxCtrl, false, true);
				m_pendantTypeSel = -1;
			}
		}

		// Copies the DecorateRes thumbnail into the item logo so the box shows the resource's own
		// thumbnail.
		@Override
		public void UpdateItem(ItemBoxV3.Item v)
		{
			if(v.m_info != null)
			{
				if(v.m_info.m_ex != null && v.m_info.m_ex instanceof DecorateRes)
				{
					DecorateRes res = (DecorateRes)v.m_info.m_ex;
					v.m_info.m_logo = res.m_thumb;
				}
			}
		}
	};

	//recommend pendant downloading callback
	private MgrUtils.MyDownloadCB m_downloadPendantCB = new MgrUtils.MyDownloadCB(getContext().getApplicationContext(), new MgrUtils.MyCB()
	{

		// Progress and completion callbacks for recommended-group downloads. Instance initializers
		// run after the FrameLayout super constructor, so getContext() in this field initializer
		// already returns the page context.
		@Override
		public void OnFail(int downloadId, IDownload res)
		{
			Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void OnComplete(int downloadId, IDownload res)
		{

		}

		@Override
		public void OnProgress(int downloadId, IDownload[] resArr, final int progress)
		{
			if(resArr != null && m_pendantBoxCtrl != null)
			{
				// Passes the progress value and the group size to the box's progress display.
				m_pendantBoxCtrl.updateProgress(progress, resArr.length);
			}
		}

		@Override
		public void OnGroupComplete(int downloadId, IDownload[] resArr)
		{
			if(m_pendantBoxCtrl != null)
			{
				// Once the whole group has downloaded, the progress and lock icon are removed. The
				// "recommend_pendant_downloaded_id_" flag that addRecommend requires is cleared,
				// so later rebuilds no longer put this group first.
				m_pendantBoxCtrl.showProgress(false);
				m_pendantBoxCtrl.setUnlockIcon(false);
			}
			if(mRecommendDecorate != null)
			{
				Configure.clearHelpFlag("recommend_pendant_downloaded_id_" + mRecommendDecorate.m_id);
			}
		}
	});

	/**
	 * Single click listener for every button of the page, dispatched by view identity and ignored
	 * while m_uiEnabled is false. Tool buttons act only in the NONE state; ok, cancel and the
	 * module-specific buttons act only inside their module.
	 */
	private View.OnClickListener m_btnListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(m_uiEnabled)
			{
				if(v == m_backBtn)
				{
					// The entry dialog is closed first and handling continues, whereas the
					// recommendation view, the popup and the page-level action below are mutually
					// exclusive.
					if (m_pocoEntry != null && m_pocoEntry.IsShow()) {
						m_pocoEntry.OnCancel(true);
					}
					if (m_recomView != null && m_recomView.IsShow()) {
						m_recomView.OnCancel(true);
					} else if (m_popupView != null && m_popupView.IsShow()) {
						m_popupView.OnCancel(true);
					} else
					{
						// In the NONE state back leaves the page. Inside a module it closes the
						// slimming help dialog if it is up, or otherwise behaves as the cancel
						// button.
						if(m_module == null || m_module == AdvancedModuleType.NONE)
						{
							TongJi2.AddCountByRes(getContext(), R.integer.美化_返回按钮);
							// After any committed edit the user is asked before leaving. Either
							// way input is disabled, the preview is detached and m_bmp is recycled
							// before PocoCamera.main.onBack().
							if(m_loseInquire)
							{
								AlertDialog alert = new AlertDialog.Builder(getContext()).create();
								alert.setTitle("提示");
								alert.setMessage("确定要返回吗？");
								alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which)
									{
										m_uiEnabled = false;
										m_viewFr.removeView(m_view);
										if(m_bmp != null)
										{
											m_bmp.recycle();
											m_bmp = null;
										}
										PocoCamera.main.onBack();
									}
								});
								alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener)null);
								alert.show();
							}
							else
							{
								m_uiEnabled = false;
								m_viewFr.removeView(m_view);
								if(m_bmp != null)
								{
									m_bmp.recycle();
									m_bmp = null;
								}
								PocoCamera.main.onBack();
							}
						}
						else if (m_slimmingHelpDlg != null) {
							m_slimmingHelpDlg.dismiss();
							m_slimmingHelpDlg = null;
							if (m_slimmingHelpImg != null) {
								m_slimmingHelpImg.setImageBitmap(null);
							}
						} else {
							m_btnListener.onClick(m_cancelBtn);
						}
					}
				}
				else if(v == m_undoBtn)
				{
					// Undo steps s_index back one entry and decodes that file as the new m_bmp.
					// For example, with three entries and s_index 2 it shows entry 1; at s_index 0
					// the bounds check stops it.
					if(m_module == AdvancedModuleType.NONE)
					{
						int newIndex = s_index - 1;
						if(newIndex >= 0 && newIndex < s_storeData.size())
						{
							s_index = newIndex;
							if(m_bmp != null)
							{
								m_bmp.recycle();
								m_bmp = null;
							}
							m_bmp = MyBitmapFactoryV2.MyDecodeImage(getContext(), s_storeData.get(s_index), 0, -1f, -1, -1);
							SetShowImg(m_bmp);
							UpdateView();
							UpdateUndoRedoBtnState();
						}
					}
				}
				else if(v == m_redoBtn)
				{
					if(m_module == AdvancedModuleType.NONE)
					{
						// Redo is the mirror of undo. With three entries and s_index 1 it moves to
						// entry 2, and at the last entry nothing happens.
						int newIndex = s_index + 1;
						if(newIndex >= 0 && newIndex < s_storeData.size())
						{
							s_index = newIndex;
							if(m_bmp != null)
							{
								m_bmp.recycle();
								m_bmp = null;
							}
							m_bmp = MyBitmapFactoryV2.MyDecodeImage(getContext(), s_storeData.get(s_index), 0, -1f, -1, -1);
							SetShowImg(m_bmp);
							UpdateView();
							UpdateUndoRedoBtnState();
						}
					}
				}
				else if(v == m_saveBtn)
				{
					// Saving is allowed only in the NONE state. Input is disabled and the preview
					// detached before the result is handed on.
					if(m_module == AdvancedModuleType.NONE)
					{
						TongJi2.AddCountByRes(getContext(), R.integer.美化_保存按钮);
						m_uiEnabled = false;
						m_viewFr.removeView(m_view);
						// The edit history up to the saved entry is added as one extra element at the end
						// of the stack info for page 38. The existing elements are kept in their order.
						Object[] objs = PageStack.getStackInfo(PocoCamera.PAGE_ADVANCED);
						if(objs != null)
						{
							Object[] newObjs = new Object[objs.length + 1];
							for(int i = 0; i < objs.length; i++)
							{
								newObjs[i] = objs[i];
							}
							// For example, with four entries and s_index 1, only the first two
							// paths are stored, so undone edits are not kept.
							newObjs[objs.length] = s_storeData.subList(0, s_index + 1).toArray(new String[s_index + 1]);
							PageStack.setStackInfo(PocoCamera.PAGE_ADVANCED, newObjs);
						}
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("img", m_bmp);
						params.put("save_path", m_savePath);
						params.put("to_adv", true);
						PocoCamera.main.onProcessComplete(params);
					}
				}
				else if(v == m_clipBtn)
				{
					if(m_module == AdvancedModuleType.NONE)
					{
						TongJi2.AddCountByRes(getContext(), R.integer.美化_裁剪);
						// SetModuleUI runs while m_module still holds NONE, so ClearUI tears down
						// the NONE preview and the clip view is built. Only then is m_module
						// changed and m_bmp handed to the new view. Every tool button below
						// follows this order.
						SetModuleUI(m_module, AdvancedModuleType.CLIP, true);
						m_module = AdvancedModuleType.CLIP;
						SetShowImg(m_bmp);
						UpdateView();
					}
				}
				else if(v == m_frameBtn)
				{
					if(m_module == AdvancedModuleType.NONE)
					{
						// Opening the module records the current frame ids as seen and removes the
						// new-resource dot from the button.
						if (FrameResMgr.m_hasNewRes) {
							ResourceMgr.UpdataOldIDFlag(getContext(), FrameResMgr.m_oldID, "frame_id");
							FrameResMgr.m_hasNewRes = false;
							m_frameBtn.SetNewFlag2(false);
						}

						TongJi2.AddCountByRes(getContext(), R.integer.美化_边框);
						SetModuleUI(m_module, AdvancedModuleType.FRAME, true);
						m_module = AdvancedModuleType.FRAME;
						SetShowImg(m_bmp);
						UpdateView();
					}
				}
				else if(v == m_pendantBtn)
				{
					if(m_module == AdvancedModuleType.NONE)
					{
						if (DecorateResMgr.m_hasNewRes) {
							ResourceMgr.UpdataOldIDFlag(getContext(), DecorateResMgr.m_oldID, "decorate_id");
							DecorateResMgr.m_hasNewRes = false;
							m_pendantBtn.SetNewFlag2(false);
						}

						TongJi2.AddCountByRes(getContext(), R.integer.美化_装饰);
						SetModuleUI(m_module, AdvancedModuleType.PENDANT, true);
						m_module = AdvancedModuleType.PENDANT;
						SetShowImg(m_bmp);
						UpdateView();
					}
				}
				else if(v == m_brushBtn)
				{
					if(m_module == AdvancedModuleType.NONE)
					{
						TongJi2.AddCountByRes(getContext(), R.integer.美化_指尖魔法);
						if(Configure.queryHelpFlag(AdvancedResMgr.BRUSH_NEW_FLAG))
						{
							Configure.clearHelpFlag(AdvancedResMgr.BRUSH_NEW_FLAG);
							m_brushBtn.SetNewFlag2(false);
						}
						SetModuleUI(m_module, AdvancedModuleType.BRUSH, true);
						m_module = AdvancedModuleType.BRUSH;
						SetShowImg(m_bmp);
						UpdateView();
					}
				}
				else if(v == m_cardBtn)
				{
					if(m_module == AdvancedModuleType.NONE)
					{
						TongJi2.AddCountByRes(getContext(), R.integer.美化_卡片);
						SetModuleUI(m_module, AdvancedModuleType.CARD, true);
						m_module = AdvancedModuleType.CARD;
						SetShowImg(m_bmp);
						UpdateView();
					}
				}
				else if(v == m_textBtn)
				{
					if(m_module == AdvancedModuleType.NONE)
					{
						TongJi2.AddCountByRes(getContext(), R.integer.美化_文字);
						// Shows the entry dialog when the app state is non-zero or the dialog flag
						// is set. Otherwise it calls the dialog's button action directly, which
						// for state 0 hands the current image on.
						if (PocoEntry.GetAppState((Activity) getContext()) != 0
								|| Configure.queryHelpFlag("advanced_beautify_text_dlg_need_show")) {
							if (m_pocoEntry == null) {
								m_pocoEntry = new PocoEntry((Activity) getContext(), m_pocoEntryCallback);
							}
							m_pocoEntry.ShowDlg(AdvancedPage.this);
						} else {
							m_pocoEntryCallback.OnBtn();
						}
					}
				}
				else if(v == m_acneBtn)
				{
					if(m_module == AdvancedModuleType.NONE)
					{
						SetModuleUI(m_module, AdvancedModuleType.ACNE, true);
						m_module = AdvancedModuleType.ACNE;
						SetShowImg(m_bmp);
						UpdateView();
					}
				}
				else if(v == m_slimmingBtn)
				{
					if(m_module == AdvancedModuleType.NONE)
					{
						SetModuleUI(m_module, AdvancedModuleType.SLIMMING, true);
						m_module = AdvancedModuleType.SLIMMING;
						SetShowImg(m_bmp);
						UpdateView();
					}
				}
				else if(v == m_mosaicBtn)
				{
					if(m_module == AdvancedModuleType.NONE)
					{
						TongJi2.AddCountByRes(getContext(), R.integer.美化_马赛克);
						SetModuleUI(m_module, AdvancedModuleType.MOSAIC, true);
						m_module = AdvancedModuleType.MOSAIC;
						SetShowImg(m_bmp);
						UpdateView();
					}
				}
				else if(v == m_glassBtn)
				{
					if(m_module == AdvancedModuleType.NONE)
					{
						TongJi2.AddCountByRes(getContext(), R.integer.美化_毛玻璃);
						SetModuleUI(m_module, AdvancedModuleType.GLASS, true);
						m_module = AdvancedModuleType.GLASS;
						SetShowImg(m_bmp);
						UpdateView();
					}
				}
				else if(v == m_okBtn)
				{
					// Ok and cancel only exist while a module is open; in the NONE state these
					// buttons do nothing.
					if(m_module != AdvancedModuleType.NONE)
					{
						OnOkBtn(null);
					}
				}
				else if(v == m_cancelBtn)
				{
					if(m_module != AdvancedModuleType.NONE)
					{
						OnCancelBtn();
					}
				}
				else if(v == m_editTextBtn)
				{
					if(m_module == AdvancedModuleType.CARD)
					{
						OpenEditTextDlg(false);
					}
				}
				else if(v == m_editTextBtn2)
				{
					if (m_module == AdvancedModuleType.CARD) {
						OpenEditTextDlg(false);
					}
				}
				else if(v == m_deleteBtn)
				{
					// Deletes the selected pendant in the pendant view and redraws.
					if(m_module == AdvancedModuleType.PENDANT && m_view != null)
					{
						((BeautifyViewV3)m_view).DelPendant();
						UpdateView();
					}
				}
				else if (v == m_flipBtn) {
					if(m_module == AdvancedModuleType.CLIP && m_view != null)
					{
						((ClipView)m_view).AnimFlipH();
						m_view.invalidate();
					}
				}
				else if (v == m_rotationBtn) {
					// Rotates the clip view a quarter turn per tap; the flip button above mirrors
					// it horizontally.
					if(m_module == AdvancedModuleType.CLIP && m_view != null)
					{
						((ClipView)m_view).AnimRotate(90);
						m_view.invalidate();
					}
				}
				else if(v == m_brushClearBtn)
				{
					if(m_module == AdvancedModuleType.BRUSH)
					{
						// After confirmation the brush bitmap is wiped to transparent and m_bmp is
						// drawn back onto it, which removes every stroke. The cleared state is
						// saved as a new temp file and pushed on m_brushData, so the clear itself
						// can be undone.
						AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
						dialog.setMessage("是否清空？");
						dialog.setButton(AlertDialog.BUTTON_POSITIVE, "是", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								if(m_bmp != null && ((BrushViewV2)m_view).m_img != null && ((BrushViewV2)m_view).m_img.m_bmp != null)
								{
									m_ctrlInterface4.DrawStart(((BrushViewV2)m_view).m_img.m_bmp);
									Canvas canvas = new Canvas(((BrushViewV2)m_view).m_img.m_bmp);
									canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
									canvas.drawBitmap(m_bmp, new Matrix(), null);
									m_view.invalidate();
									m_brushData.AddData(Utils.saveTempImage(m_bmp, getContext()));
									m_undoCtrl.SetUndo(m_brushData.CanUndo());
									m_undoCtrl.SetRedo(m_brushData.CanRedo());
								}
							}
						});
						dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "否", (DialogInterface.OnClickListener)null);
						dialog.show();

					}
				}
				else if (v == m_helpBtn) {
					if(m_module == AdvancedModuleType.SLIMMING)
					{
						// The help dialog is built on first use and rebuilt after each dismissal.
						// Its picture sits 33% of the screen height above the bottom and the ok
						// image 16.4% above it, for example 633 and 314 pixels on a 1920-pixel
						// screen.
						if(m_slimmingHelpDlg == null)
						{
							m_slimmingHelpDlg = new FullScreenDlg((Activity)getContext(), R.style.waitDialog);
							m_slimmingHelpDlg.m_fr.setBackgroundColor(0xf0ffffff);
							m_slimmingHelpDlg.m_fr.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									if(m_slimmingHelpDlg != null)
									{
										m_slimmingHelpDlg.dismiss();
										m_slimmingHelpDlg = null;
									}
									if(m_slimmingHelpImg != null)
									{
										m_slimmingHelpImg.setImageBitmap(null);
									}
								}
							});

							m_slimmingHelpImg = new ImageView(getContext());
							m_slimmingHelpImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							FrameLayout.LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
							fl.bottomMargin = (int)(ShareData.m_screenHeight * 0.33f);
							m_slimmingHelpDlg.AddView(m_slimmingHelpImg, fl);

							ImageView btn = new ImageView(getContext());
							btn.setImageResource(R.drawable.photofactory_makeup_help_ok_btn);
							fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
							fl.bottomMargin = (int)(ShareData.m_screenHeight * 0.164f);
							m_slimmingHelpDlg.AddView(btn, fl);
						}
						if(m_slimmingHelpImg != null)
						{
							// Type 2, the first slimming tab, shows the first help picture; any
							// other type shows the second.
							if(m_slimmingType == 2)
							{
								m_slimmingHelpImg.setImageResource(R.drawable.advanced_beautify_slimming_help1);
							}
							else
							{
								m_slimmingHelpImg.setImageResource(R.drawable.advanced_beautify_slimming_help2);
							}
						}
						m_slimmingHelpDlg.show();
					}
				} else if (v == m_resourceLogo && m_module == AdvancedModuleType.NONE) {
					if (m_banner3 != null) {
						String cmdStr = m_banner3.m_defCmdStr;
						if(m_banner3.m_res != null) {
							if (m_banner3.m_res.m_tjClickUrl != null) {
								PocoWI.sendTj(getContext(), m_banner3.m_res.m_tjClickUrl);
							}
							cmdStr = m_banner3.m_res.m_cmdStr;
						}
						BannerCore2.CmdStruct struct = BannerCore2.GetCmdStruct(cmdStr);
						if (struct != null && struct.m_params != null && struct.m_cmd != null) {
							// Only the "inApp" command is handled. An "itemID" that is missing or
							// not a number makes parseInt throw, the catch leaves themeId at 0,
							// and the material page opens with that id. temp_decorate_data is
							// cleared so the groups are loaded again next time.
							if (struct.m_cmd.equals("inApp")) {
								int themeId = 0;
								HashMap<String, String> map = BannerCore2.DecodeParams(struct.m_params);
								try{ themeId = Integer.parseInt(map.get("itemID")); } catch (Throwable e) {}
								PocoCamera.main.closeAllPopupPage();
								NewMaterialPage page = new NewMaterialPage(getContext(),themeId);
								PocoCamera.main.popupPage(page);
								temp_decorate_data = null;
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Liquefy view listener shared by the acne and slimming modules.
	 */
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
						// The magnifier bitmap goes to the left edge or is right-aligned. For
						// example, on a 1080-pixel-wide screen a 360-pixel bitmap with isLeft
						// false is placed at x 720.
						left = ShareData.m_screenWidth - bmp.getWidth();
					}
				}
				m_sonWin.SetData(bmp, left, 0);
			}
		}

		@Override
		public void touchUp()
		{
			// Only the acne module shows its controls again when the finger lifts; touchDown below
			// hides the same four controls.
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
			// The view reports redo first and revoke second, so revoke drives the undo button and
			// redo the redo button.
			if(m_undoCtrl != null)
			{
				m_undoCtrl.SetUndo(revokeEnable);
				m_undoCtrl.SetRedo(redoEnable);
			}
		}
	};

	/**
	 * Brush view callback. Each finished stroke is saved to a temp file and pushed on m_brushData,
	 * and the undo/redo enable states are refreshed from the manager.
	 */
	private GraffitiViewV2.Callback m_ctrlInterface4 = new GraffitiViewV2.Callback()
	{
		@Override
		public void DrawStart(Bitmap pre)
		{
		}

		@Override
		public void DrawFinish(Bitmap cur)
		{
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

	/**
	 * Callback for the frame, card and pendant views. Of the bitmap factories only MakeShowPendant
	 * builds a bitmap; the others return null.
	 */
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
			// Decodes the pendant resource limited to two thirds of the frame size; for example, a
			// 1082x1582 frame limits it to 721x1054.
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
			// Highlights the delete button while a pendant is selected (index 0 or above) and
			// resets it when the selection is cleared.
			if(m_uiEnabled && m_module == AdvancedModuleType.PENDANT && m_deleteBtn != null)
			{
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

	private PocoEntry.Callback m_pocoEntryCallback = new PocoEntry.Callback()
	{
		@Override
		public void OnClose()
		{
		}

		@Override
		public void OnBtn()
		{
			// State 0 saves m_bmp to a temp file and passes it to callPocoCamera; states 1 and 2
			// open the download page in a browser.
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
								boolean isBack = true;
								// The return behaviour comes from the entry banner's command: a
								// "must_back" parameter of "0" sets isBack to false, and any other
								// value or a missing banner keeps true.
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

	/**
	 * Listener registered with CardUpdate in InitData and removed in onClose. Its callbacks change
	 * the card list only while the card module is open.
	 */
	private ResDownloaderV2.OnDownloadListener m_frameDownloadListener = new ResDownloaderV2.OnDownloadListener()
	{
		@Override
		public void onDownloadBegin(ResBaseV2 res)
		{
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
			// Style 4 marks a card. The finished FrameInfo is stored in the list item's m_ex and
			// the item becomes NORMAL, so it can be applied.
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
			// After a batch the card list's counter is refreshed with the number of downloaded
			// cards.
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

	/**
	 * Listener on the shared downloader for data changes. It reacts only when the first changed
	 * resource has m_type 2, and then only to frame and decorate resources.
	 */
	public AbsDownloadMgr.DownloadListemer m_downloadLst = new AbsDownloadMgr.DownloadListemer()
	{
		@Override
		public void OnDataChange(int resType, int downloadId, IDownload[] resArr)
		{
			if(resArr != null && ((BaseRes) resArr[0]).m_type == 2)
			{
				if(resType == ResType.FRAME.GetValue())
				{
					ArrayList<RecommendItemList.ItemInfo> dst = AdvancedResMgr.GetFrameRes((Activity) getContext(), m_frameItemConfig);
					// m_frame gets a clone of the rebuilt items, so the list and this field do not
					// share one ArrayList. If UpdateList reports true, the selection falls back to
					// uri 0.
					m_frame = (ArrayList<RecommendItemList.ItemInfo>) dst.clone();
					if(m_frameList != null && AdvancedResMgr.UpdateList(m_frameList, dst))
					{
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
								// Removes themes that are already downloaded or whose
								// recommendation flag is cleared. The index and length step back
								// after each removal, so the item moved into the slot is checked
								// too. For example, with [A, B, C] and B downloaded, C is examined
								// next at index 1.
								for(int i = 0; i < len; i++)
								{
									int themeId = arr.get(i).m_id;
									if(MgrUtils.hasDownloadFrame(themeId) == 2 || !Configure.queryHelpFlag("adv_recommend_frame_" + themeId))
									{
										arr.remove(i);
										i--;
										len--;
									}
								}
							}
							// If some themes remain, their thumbnails replace the slot's logos and
							// handling stops here. Otherwise the slot (-13) is deleted from the
							// list and the download item (-15) is marked as having no
							// recommendation.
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
					// Only an open pendant module rebuilds its tabs and new marks; otherwise the
					// cached groups are dropped and loaded again when the module next opens.
					if(m_module == AdvancedModuleType.PENDANT)
					{
						temp_decorate_data = BeautifyResMgr2.GetDecorateGroupRes();
						addRecommend();
						Log.d("cgfstag", "temp_decorate_data size:" + temp_decorate_data.size());
						if(m_pendantClassBtnList != null)
						{
							mPendantItemViews = GetDecorateTagInfoList(temp_decorate_data);
							m_pendantClassBtnList.SetData(mPendantItemViews, m_pendantListCallbackNew);
							int len = temp_decorate_data.size();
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

	/**
	 * The mosaic page has its own buttons; its cancel and complete are routed to OnCancelBtn and
	 * OnOkBtn, and the finished bitmap arrives as OnOkBtn's parameter.
	 */
	protected MosaicPage.MyBtnOnClickListener m_mosaicCB = new MosaicPage.MyBtnOnClickListener()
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

	/**
	 * Same routing for the glass page, whose result bitmap also reaches OnOkBtn as its parameter.
	 */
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

    public AdvancedPage(Context context) {
        super(context);
        // InitData must run first, because InitUI sizes the bars and the view area from heights
        // and m_frW/m_frH that InitData computes.
        InitData();
        InitUI();
    }

    public AdvancedPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitData();
        InitUI();
    }

    public AdvancedPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        InitData();
        InitUI();
    }

    protected void InitData()
    {
        ShareData.InitData((Activity) getContext());
        // Refreshes the data held by BeautifyPage2 before any resource lists are read.
        BeautifyPage2.ResetData(true);//更新数据
        m_UIHandler = new UIHandler();
        // Background thread for AdvancedHandler, stopped in onClose; m_mainHandler runs on its
        // looper and replies through m_UIHandler.
        m_imageThread = new HandlerThread("my_handler_thread");
        m_imageThread.start();
        m_mainHandler = new AdvancedHandler(m_imageThread.getLooper(), getContext(), m_UIHandler);
        DEF_IMG_SIZE = Configure.getConfigInfo().nPhotoSize;
        // Input stays disabled until the images are loaded and m_uiEnabled is set by the MSG_INIT
        // reply or by MySetImages2.
        m_uiEnabled = false;
        m_cmdEnabled = true;
        m_topBarHeight = ShareData.PxToDpi_xhdpi(100);
        m_bottomBarHeight = ShareData.PxToDpi_xhdpi(122);
        m_btnBarHeight = ShareData.PxToDpi_xhdpi(122);

        // Odd sizes are rounded down to even, for example 1081 to 1080; m_frH is the screen height
        // minus the top and bottom bars, rounded the same way.
        m_frW = ShareData.m_screenWidth;
        m_frW = m_frW - (m_frW % 2);
        m_frH = ShareData.m_screenHeight - m_bottomBarHeight - m_topBarHeight;
        m_frH = m_frH - (m_frH % 2);

        AdvancedResMgr.s_textDrawer.resetNetFlag();
        m_frameItemConfig = new RecommendItemConfig(getContext(), false);
        // Both listeners are registered here and removed in onClose.
        CardUpdate.getInstance().addDownloadListener(m_frameDownloadListener);
        if(PocoCamera.s_downloader != null) {
            PocoCamera.s_downloader.AddDownloadListemer(m_downloadLst);
        }
        // When a card unlock finishes, cards 471 and 465 are unlocked in the card list. A
        // "success" toast is shown unless unlockCard is 2, and that toast is built once and
        // reused.
        m_cardUnlock = new CardUnlock((Activity) getContext(), new AsetUnlock.Callback() {
            @Override
            public void OnUnlockFinish() {
                TongJi2.AddCountByRes(getContext(), R.integer.美化_卡片_解锁成功);
                if(m_cardList != null && m_cardList.m_view != null) {
                    ((FastDynamicListV2)m_cardList.m_view).Unlock(471);
                    ((FastDynamicListV2)m_cardList.m_view).Unlock(465);
                }
                if(NetConfigure.getNetConfigureInfo().unlockCard != 2) {
                    if(m_unlockTip == null) {
                        m_unlockTip = new Toast(getContext().getApplicationContext());
                        TextView helpView = new TextView(getContext());
                        helpView.setBackgroundResource(R.drawable.framework_toast_bk);
                        helpView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        helpView.setTextColor(0xff8a8b8c);
                        helpView.setText("解锁成功！");
                        helpView.setGravity(Gravity.CENTER);
                        m_unlockTip.setView(helpView);
                        m_unlockTip.setGravity(Gravity.CENTER, 0, 0);
                        m_unlockTip.setDuration(Toast.LENGTH_SHORT);
                    }
                    m_unlockTip.show();
                }
            }

            @Override
            public void OnUnlockBtn() {

            }

            @Override
            public void OnCancel() {

            }
        });

        // post runs this later on the UI thread, after the constructor has returned. Each banner
        // reports back through m_bannerCB when its data is ready.
        post(new Runnable() {
            @Override
            public void run() {
                m_banner1 = new BannerCore2("theme_mapping", m_bannerCB);
                m_banner1.CheckUpdate();
                m_banner2 = new BannerCore2("theme_frame", m_bannerCB);
                m_banner2.CheckUpdate();
                m_banner3 = new BannerCore2("decoration_icon", m_bannerCB);
                m_banner3.CheckUpdate();
            }
        });
    }

    private void InitUI() {
        // Children are added in a fixed order: top bar, view frame, tool row, resource logo,
        // bottom bar. Module controls added later draw above them unless inserted at an index.
        setBackgroundColor(0xffedede9);

        //top bar
        {
            {
                m_topBarFr = new FrameLayout(getContext());
                BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.framework_top_bar_bg);
                bmpDraw.setTileModeX(TileMode.REPEAT);
                m_topBarFr.setBackgroundDrawable(bmpDraw);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, m_topBarHeight);
                fl.gravity = Gravity.LEFT | Gravity.TOP;
                m_topBarFr.setLayoutParams(fl);
                addView(m_topBarFr);
            }

            {
                m_backBtn = new ImageView(getContext());
                m_backBtn.setBackgroundResource(R.drawable.framework_back_btn);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                m_backBtn.setLayoutParams(fl);
                m_topBarFr.addView(m_backBtn);
                m_backBtn.setOnClickListener(m_btnListener);
            }

            {
                m_undoBtn = new ImageView(getContext());
                m_undoBtn.setImageResource(R.drawable.framework_undo_btn1);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                // Undo and redo sit 100 xhdpi units either side of the screen centre; for example,
                // on a 1080-pixel screen where 100 units are 100 pixels, each margin is 440.
                fl.leftMargin = (ShareData.m_screenWidth / 2) - ShareData.PxToDpi_xhdpi(100);
                m_undoBtn.setLayoutParams(fl);
                m_topBarFr.addView(m_undoBtn);
                m_undoBtn.setOnClickListener(m_btnListener);
            }

            {
                m_redoBtn = new ImageView(getContext());
                m_redoBtn.setImageResource(R.drawable.framework_redo_btn1);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                fl.rightMargin = (ShareData.m_screenWidth / 2) - ShareData.PxToDpi_xhdpi(100);
                m_redoBtn.setLayoutParams(fl);
                m_topBarFr.addView(m_redoBtn);
                m_redoBtn.setOnClickListener(m_btnListener);
            }

            {
                m_saveBtn = new ImageView(getContext());
                m_saveBtn.setBackgroundResource(R.drawable.framework_save_btn);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                m_saveBtn.setLayoutParams(fl);
                m_topBarFr.addView(m_saveBtn);
                m_saveBtn.setOnClickListener(m_btnListener);
            }
        }

        //center
        {
            {
                m_viewFr = new FrameLayout(getContext());
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW, m_frH);
                fl.gravity = Gravity.LEFT | Gravity.TOP;
                fl.topMargin = m_topBarHeight;
                m_viewFr.setLayoutParams(fl);
                addView(m_viewFr);
            }
        }

        //bottom
        {
            //bk
            {
                m_btnBarFr = new HorizontalScrollView(getContext());
                BitmapDrawable bk = (BitmapDrawable) getResources().getDrawable(R.drawable.advanced_bottom_bar_bk_out);
                bk.setTileModeX(TileMode.REPEAT);
                m_btnBarFr.setBackgroundDrawable(bk);
                m_btnBarFr.setHorizontalScrollBarEnabled(false);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, m_btnBarHeight);
                fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
                m_btnBarFr.setLayoutParams(fl);
                addView(m_btnBarFr);

                //btn bar
                {
                    LinearLayout btnList = new LinearLayout(getContext());
                    btnList.setGravity(Gravity.CENTER_VERTICAL);
                    FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    btnList.setLayoutParams(fl1);
                    m_btnBarFr.addView(btnList);

                    // Seven tools, or eight when the text tool exists. Each gets screen width /
                    // num, with a minimum width when that is too narrow. For example, 1080 / 7
                    // gives 154, and the card button takes 1080 - 154 * 6 = 156, so the visible
                    // row fills the screen exactly.
                    int num = 7;
                    boolean need_text = false;
                    if(PocoEntry.s_img_res != null)
                    {
                        num += 1;
                        need_text = true;
                    }
                    int btn_w = ShareData.m_screenWidth / num;
                    int card_w;
                    if(btn_w < ShareData.PxToDpi_xhdpi(122))
                    {
                        // Below the minimum, a resource scale strictly between 2 and 3 gets 122
                        // units and every other scale 130; the row then scrolls.
                        if(ShareData.m_resScale > 2.0f && ShareData.m_resScale < 3.0f) {
                            btn_w = ShareData.PxToDpi_xhdpi(122);
                        }
                        else {
                            btn_w = ShareData.PxToDpi_xhdpi(130);
                        }
                        card_w = btn_w;
                    }
                    else
                    {
                        card_w = ShareData.m_screenWidth - btn_w * (num - 1);
                    }

                    //裁剪
                    {
                        m_clipBtn = new MyTempButton(getContext());
                        m_clipBtn.InitButton(R.drawable.advanced_beautify_clip_btn_out, R.drawable.advanced_beautify_clip_btn_over, "裁剪", m_btnListener);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(btn_w, ViewGroup.LayoutParams.WRAP_CONTENT);
                        m_clipBtn.setLayoutParams(ll);
                        btnList.addView(m_clipBtn);
                        m_clipBtn.setOnClickListener(m_btnListener);
                    }

                    //边框
                    {
                        m_frameBtn = new MyTempButton(getContext());
                        m_frameBtn.InitButton(R.drawable.advanced_beautify_frame_btn_out, R.drawable.advanced_beautify_frame_btn_over, "相框", m_btnListener);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(btn_w, ViewGroup.LayoutParams.WRAP_CONTENT);
                        m_frameBtn.setLayoutParams(ll);
                        btnList.addView(m_frameBtn);
                        m_frameBtn.setOnClickListener(m_btnListener);
                        if(FrameResMgr.m_hasNewRes){
                            m_frameBtn.SetNewFlag2(true);
                        }
                    }

                    //挂件
                    {
                        m_pendantBtn = new MyTempButton(getContext());
                        m_pendantBtn.InitButton(R.drawable.advanced_beautify_pendant_btn_out, R.drawable.advanced_beautify_pendant_btn_over, "贴图", m_btnListener);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(btn_w, ViewGroup.LayoutParams.WRAP_CONTENT);
                        m_pendantBtn.setLayoutParams(ll);
                        btnList.addView(m_pendantBtn);
                        m_pendantBtn.setOnClickListener(m_btnListener);
                        if(DecorateResMgr.m_hasNewRes){
                            m_pendantBtn.SetNewFlag2(true);
                        }
                    }

                    //毛玻璃
                    {
                        m_glassBtn = new MyTempButton(getContext());
                        m_glassBtn.InitButton(R.drawable.advanced_beautify_glass_btn_out, R.drawable.advanced_beautify_glass_btn_over, "毛玻璃", m_btnListener);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(btn_w, ViewGroup.LayoutParams.WRAP_CONTENT);
                        m_glassBtn.setLayoutParams(ll);
                        btnList.addView(m_glassBtn);
                        m_glassBtn.setOnClickListener(m_btnListener);
                    }

                    //马赛克
                    {
                        m_mosaicBtn = new MyTempButton(getContext());
                        m_mosaicBtn.InitButton(R.drawable.advanced_beautify_mosaic_btn_out, R.drawable.advanced_beautify_mosaic_btn_over, "马赛克", m_btnListener);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(btn_w, ViewGroup.LayoutParams.WRAP_CONTENT);
                        m_mosaicBtn.setLayoutParams(ll);
                        btnList.addView(m_mosaicBtn);
                        m_mosaicBtn.setOnClickListener(m_btnListener);
                    }

                    //画笔
                    {
                        m_brushBtn = new MyTempButton(getContext());
                        m_brushBtn.InitButton(R.drawable.advanced_beautify_brush_btn_out, R.drawable.advanced_beautify_brush_btn_over, "指尖魔法", m_btnListener);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(btn_w, ViewGroup.LayoutParams.WRAP_CONTENT);
                        m_brushBtn.setLayoutParams(ll);
                        btnList.addView(m_brushBtn);
                        m_brushBtn.setOnClickListener(m_btnListener);
                        if(Configure.queryHelpFlag(AdvancedResMgr.BRUSH_NEW_FLAG)) {
                            m_brushBtn.SetNewFlag2(true);
                        }
                    }

                    //卡片
                    {
                        m_cardBtn = new MyTempButton(getContext());
                        m_cardBtn.InitButton(R.drawable.advanced_beautify_card_btn_out, R.drawable.advanced_beautify_card_btn_over, "卡片", m_btnListener);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(card_w, ViewGroup.LayoutParams.WRAP_CONTENT);
                        m_cardBtn.setLayoutParams(ll);
                        btnList.addView(m_cardBtn);
                        m_cardBtn.setOnClickListener(m_btnListener);
                    }

                    //文字
                    if(need_text)
                    {
                        m_textBtn = new MyTempButton(getContext());
                        m_textBtn.InitButton(R.drawable.advanced_beautify_text_btn_out, R.drawable.advanced_beautify_text_btn_over, "文字", m_btnListener);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(card_w, ViewGroup.LayoutParams.WRAP_CONTENT);
                        m_textBtn.setLayoutParams(ll);
                        btnList.addView(m_textBtn);
                        m_textBtn.setOnClickListener(m_btnListener);
                    }

                    //祛痘
                    m_acneBtn = new MyTempButton(getContext());
                    m_acneBtn.InitButton(R.drawable.advanced_beautify_acne_btn_out, R.drawable.advanced_beautify_acne_btn_over, "祛痘", m_btnListener);
                    // Acne and slimming take half the screen each. They are visible only in local
                    // mode, where the other tools are hidden.
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ShareData.m_screenWidth/2, ViewGroup.LayoutParams.WRAP_CONTENT);
                    m_acneBtn.setLayoutParams(ll);
                    btnList.addView(m_acneBtn);
                    m_acneBtn.setOnClickListener(m_btnListener);

                    //瘦身
                    m_slimmingBtn = new MyTempButton(getContext());
                    m_slimmingBtn.InitButton(R.drawable.advanced_beautify_slimming_btn_out, R.drawable.advanced_beautify_slimming_btn_over, "瘦身", m_btnListener);
                    LinearLayout.LayoutParams ll3 = new LinearLayout.LayoutParams(ShareData.m_screenWidth/2, ViewGroup.LayoutParams.WRAP_CONTENT);
                    m_slimmingBtn.setLayoutParams(ll3);
                    btnList.addView(m_slimmingBtn);
                    m_slimmingBtn.setOnClickListener(m_btnListener);
                }

                //扩展资源 logo
                {
                    // Hidden until the NONE layout shows it; its image comes from m_banner3.
                    m_resourceLogo = new ImageView(getContext());
                    m_resourceLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    fl1.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    fl1.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(90);
                    m_resourceLogo.setLayoutParams(fl1);
                    m_resourceLogo.setVisibility(GONE);
                    addView(m_resourceLogo);
                    m_resourceLogo.setOnClickListener(m_btnListener);
                }
            }

            //bottom bar
            {
                // The ok/cancel bar is hidden at start and replaces the tool row while a module is
                // open.
                m_bottomBarFr = new FrameLayout(getContext());
                BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.advanced_bottom_bar_bk_out);
                bmpDraw.setTileModeX(TileMode.REPEAT);
                m_bottomBarFr.setBackgroundDrawable(bmpDraw);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, m_bottomBarHeight);
                fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
                m_bottomBarFr.setLayoutParams(fl);
                m_bottomBarFr.setVisibility(GONE);
                addView(m_bottomBarFr);

                //close button
                {
                    m_cancelBtn = new ImageView(getContext());
                    m_cancelBtn.setImageResource(R.drawable.framework_close_btn);
                    FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    fl1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    fl1.leftMargin = ShareData.PxToDpi_xhdpi(21);
                    m_cancelBtn.setLayoutParams(fl1);
                    m_cancelBtn.setOnClickListener(m_btnListener);
                    m_bottomBarFr.addView(m_cancelBtn);
                }

                //ok button
                {
                    m_okBtn = new ImageView(getContext());
                    m_okBtn.setImageResource(R.drawable.framework_ok_btn);
                    FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    fl1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    fl1.rightMargin = ShareData.PxToDpi_xhdpi(21);
                    m_okBtn.setLayoutParams(fl1);
                    m_okBtn.setOnClickListener(m_btnListener);
                    m_bottomBarFr.addView(m_okBtn);
                }
            }
        }

        m_waitDlg = new WaitAnimDialog((Activity) getContext());//等待动画

        // Starts in full mode: all tools except acne and slimming.
        SetMode(false);
    }

    /**
     * Undo is shown enabled when there is an entry before s_index, and redo when there is one
     * after it. For example, with three entries and s_index 0, undo is off and redo on.
     */
    private void UpdateUndoRedoBtnState()
    {
        if(s_index > 0)
        {
            m_undoBtn.setImageResource(R.drawable.framework_undo_btn2);
        }
        else
        {
            m_undoBtn.setImageResource(R.drawable.framework_undo_btn1);
        }
        if(s_index + 1 < s_storeData.size())
        {
            m_redoBtn.setImageResource(R.drawable.framework_redo_btn2);
        }
        else
        {
            m_redoBtn.setImageResource(R.drawable.framework_redo_btn1);
        }
    }

	/**
	 * Applies the frame's background from a FrameRes or a card FrameInfo: its image when present,
	 * its colour otherwise. It also decides which text-edit button a card shows.
	 */
	private void UpdateUI2Frame(Object info, Bitmap fThumb)
	{
		//处理背景
		Object bk = null;
		int bkcolor = -1;
		boolean isCard = false;
		if(info instanceof FrameRes)
		{
			FrameRes finfo = (FrameRes)info;
			bk = finfo.f_bk;
			bkcolor = finfo.m_bkColor;
		}
		else if(info instanceof FrameInfo)
		{
			FrameInfo finfo = (FrameInfo)info;
			bk = finfo.res.f_bk;
			bkcolor = finfo.bkcolor;
			if(finfo.res.style == 4)
			{
				isCard = true;
			}
		}

		if(!AdvancedResMgr.IsNull(bk))
		{
			((BeautifyViewV3)m_view).SetBkBmp(bk, null);
		}
		else
		{
			((BeautifyViewV3)m_view).SetBkColor(bkcolor);
		}

		if(m_editTextBtn2 != null && m_editTextBtn != null)
		{
			// A card in the card module shows the small edit button once text exists and the large
			// add-text button before that; in every other case both are hidden.
			if(isCard)
			{
				if(m_module == AdvancedModuleType.CARD)
				{
					if(m_text != null && m_text.length() > 0)
					{
						m_editTextBtn2.setVisibility(View.VISIBLE);
						m_editTextBtn.setVisibility(View.GONE);
					}
					else
					{
						m_editTextBtn2.setVisibility(View.GONE);
						m_editTextBtn.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					m_editTextBtn2.setVisibility(View.GONE);
					m_editTextBtn.setVisibility(View.GONE);
				}
			}
			else
			{
				m_editTextBtn2.setVisibility(View.GONE);
				m_editTextBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Brings the card list in line with the cards now stored after management. New cards are
	 * inserted, removed cards are deleted, and if the applied card was removed the selection falls
	 * back to uri 0.
	 */
	private void UpdateFrameAndCard()
	{
		boolean needReset = false;
		//书签    
		if(m_cardList != null && m_cardList.m_view != null)
		{
			((FastDynamicListV2)m_cardList.m_view).SetNum(String.valueOf(AdvancedResMgr.GetCardDownloadNum()));

			ArrayList<FastDynamicListV2.ItemInfo> src = (ArrayList<FastDynamicListV2.ItemInfo>)((FastDynamicListV2)m_cardList.m_view).GetResData();
			int firstIndex = AdvancedResMgr.GetFirstInsertIndex(src);
			int len = src.size();
			for(int i = 0; i < len; i++)
			{
				//去掉下载项
				if(src.get(i).m_uri == FastDynamicListV2.URI_DOWNLOAD)
				{
					src.remove(i);
					break;
				}
			}

			ArrayList<FastDynamicListV2.ItemInfo> dst = AdvancedResMgr.GetCardRes();
			// After this call dst is used as the cards to insert at firstIndex and src as the
			// cards to delete.
			BkResMgr.AddDelArr(dst, src);

			len = dst.size();
			for(int i = 0; i < len; i++)
			{
				((FastDynamicListV2)m_cardList.m_view).AddItem(firstIndex, dst.get(i));
			}

			len = src.size();
			for(int i = 0; i < len; i++)
			{
				int uri = src.get(i).m_uri;
				if(uri == m_frameUri)
				{
					needReset = true;
				}
				((FastDynamicListV2)m_cardList.m_view).DeleteItemByUri(src.get(i).m_uri);
			}
		}

		if(needReset)
		{
			SetSelItemByUri(0);
		}
	}

	protected void SetSelItemByUri(int uri)
	{
		DecorateRes info;
		int i;
		int index;
		ShapeEx tempItem = null;
		switch(m_module)
		{
		case FRAME:
			// Frame: the list selection follows the uri and is scrolled to the centre before the
			// frame is applied.
			if(m_frameList != null)
			{
				if(m_frameList.m_view != null)
				{
					((RecommendItemList)m_frameList.m_view).SetSelectByUri(uri);
					m_frameList.ScrollToCenter(((RecommendItemList)m_frameList.m_view).GetSelectIndex(), true);
				}
			}

			// Uri 0 removes the frame and puts the image back at the viewport position, at default
			// scale and 0 degrees.
			if(uri == 0)
			{
				m_frameUri = uri;
				((BeautifyViewV3)(m_view)).SetFrame2(null);
				((BeautifyViewV3)(m_view)).m_img.m_x = ((BeautifyViewV3)(m_view)).m_viewport.m_x;
				((BeautifyViewV3)(m_view)).m_img.m_y = ((BeautifyViewV3)(m_view)).m_viewport.m_y;
				((BeautifyViewV3)(m_view)).m_img.m_scaleX = ((BeautifyViewV3)(m_view)).m_img.DEF_SCALE;
				((BeautifyViewV3)(m_view)).m_img.m_scaleY = ((BeautifyViewV3)(m_view)).m_img.DEF_SCALE;
				((BeautifyViewV3)(m_view)).m_img.m_degree = 0;
				((BeautifyViewV3)(m_view)).UpdateUI();
			}
			else if(uri == -16775928)
			{
				// This uri is applied at once as a white frame from ResourceMgr, without the
				// background thread.
				m_frameUri = uri;
				FrameRes info2 = ResourceMgr.GetFrame(uri);
				if(info2 != null)
				{
					((BeautifyViewV3)(m_view)).SetFrame2(null);
					((BeautifyViewV3)(m_view)).SetBkColor(info2.m_bkColor);
					((BeautifyViewV3)(m_view)).SetWhiteFrame(info2);
					((BeautifyViewV3)(m_view)).UpdateUI();
				}
			}
			else if(m_frameUri != uri)
			{
				// Recorded before the asynchronous load, so tapping the same uri again while it
				// loads is skipped by the check above; the view changes when MSG_UPDATE_FRAME
				// arrives.
				m_frameUri = uri;

				FrameRes info2 = AdvancedResMgr.GetFrame(uri);
				if(info2 != null)
				{
					SendFrameMsg(info2, null, null);
				}
			}
			break;
		case PENDANT:
			// Pendant: uri 0 removes every pendant; any other uri adds one from the open class.
			if(uri == 0)
			{
				((BeautifyViewV3)(m_view)).DelAllPendant();
			}
			else
			{
				info = null;

				if(m_pendant != null)
				{
					for(i = 0; i < m_pendant.size(); i++)
					{
						if(m_pendant.get(i).m_uri == uri)
						{
							info = (DecorateRes)m_pendant.get(i).m_ex;
							break;
						}
					}
				}

				if(info != null)
				{
					index = ((BeautifyViewV3)(m_view)).AddPendant(info, null);
					// A negative index means the view refused another pendant, and the limit tip
					// is shown.
					if(index < 0)
					{
						ShowMaxTip();
					}
					else
					{
						tempItem = ((BeautifyViewV3)(m_view)).m_pendantArr.get(index);

						// New pendants start smaller on narrow screens: 0.6 up to 480 pixels wide,
						// 0.8 up to 720, and unchanged above that.
						if(ShareData.m_screenWidth <= 480)
						{
							tempItem.SetScaleXY(0.6f, 0.6f);
						}
						else if(ShareData.m_screenWidth <= 720)
						{
							tempItem.SetScaleXY(0.8f, 0.8f);
						}

						((BeautifyViewV3)(m_view)).SetSelPendant(index);
						m_ctrlInterface.SelectPendant(index);
					}
				}
			}
			((BeautifyViewV3)(m_view)).UpdateUI();
			break;
		case CARD:
			if(m_cardList != null)
			{
				if(m_cardList.m_view != null)
				{
					((FastDynamicListV2)m_cardList.m_view).SetSelectByUri(uri);
					m_cardList.ScrollToCenter(ShareData.m_screenWidth, true);
				}
			}

			// Card: uri 0 removes the card and hides both text buttons.
			if(uri == 0)
			{
				m_frameUri = uri;
				((BeautifyViewV3)(m_view)).SetFrame2(null);
				((BeautifyViewV3)(m_view)).UpdateUI();

				m_editTextBtn2.setVisibility(View.GONE);
				m_editTextBtn.setVisibility(View.GONE);
			}
			else if(m_frameUri != uri)
			{
				m_frameUri = uri;

				FrameInfo info3 = Configure.getCard(uri);
				if(info3 != null)
				{
					// The wait dialog is shown only when text must be drawn onto the card;
					// MSG_UPDATE_FRAME hides it.
					if(m_text != null && m_text.length() > 0)
					{
						m_waitDlg.show();
					}
					SendFrameMsg(info3, m_name, m_text);
				}
			}
			break;
		case BRUSH:
			// Brush: the brush is looked up by uri in the current class. Its masks are decoded
			// from resource ids, and its rotation and scale ranges are set on the view.
			AdvancedResMgr.BrushRes brushRes = null;
			if(m_brush != null)
			{
				for(i = 0; i < m_brush.size(); i++)
				{
					if(m_brush.get(i).m_uri == uri)
					{
						brushRes = m_brush.get(i);
						break;
					}
				}
			}

			int len = brushRes.m_res.length;

			Object[] res = brushRes.m_res;
			Bitmap[] temp = new Bitmap[len];
			for(i = 0; i < len; i++)
			{
				temp[i] = BitmapFactory.decodeResource(getResources(), ((Integer)res[i]).intValue());
			}
			// Brush sizes scale with the image's longer side relative to 1024; for example, a
			// 2048x1536 image gives 2.0.
			float resScale = (m_bmp.getWidth() > m_bmp.getHeight() ? m_bmp.getWidth() : m_bmp.getHeight()) / 1024f;

			((BrushViewV2)m_view).SetMasks(temp, resScale);
			((BrushViewV2)m_view).SetRotation(brushRes.m_ra, brushRes.m_rb);
			((BrushViewV2)m_view).SetScale(brushRes.m_sa, brushRes.m_sb);
			((BrushViewV2)m_view).SetDensity((brushRes.m_da + (brushRes.m_db - brushRes.m_da) * 0.8f) * resScale);
			break;
		case NONE:
			break;
		case COLOR0:
			break;
		case TEXT:
			break;
		case GLASS:
			break;
		case ACNE:
			break;
		case SLIMMING:
			break;
		case CLIP:
			break;
		case MOSAIC:
			break;
		}
	}

	/**
	 * Packs the image size, the frame or card and the card text into a FrameMsg for the background
	 * thread; the result comes back as MSG_UPDATE_FRAME. m_bmp must not be null.
	 */
	private void SendFrameMsg(Object frameInfo, String name, String text)
	{
		AdvancedHandler.FrameMsg msgInfo = new AdvancedHandler.FrameMsg();
		msgInfo.m_w = m_bmp.getWidth();
		msgInfo.m_h = m_bmp.getHeight();
		msgInfo.m_frameInfo = frameInfo;
		msgInfo.m_name = name;
		msgInfo.m_text = text;

		Message msg = m_mainHandler.obtainMessage();
		msg.obj = msgInfo;
		msg.what = AdvancedHandler.MSG_UPDATE_FRAME;
		m_mainHandler.sendMessage(msg);
	}

	private void ShowMaxTip()
	{
		// Built once and reused on later calls.
		if(m_maxTip == null)
		{
			m_maxTip = Toast.makeText(getContext(), "装饰数量已超过内存使用上限", Toast.LENGTH_SHORT);
			m_maxTip.setGravity(Gravity.CENTER, 0, 0);
		}
		m_maxTip.show();
	}

	/**
	 * Undoes what the matching Init*UI added for a module. It removes the controls added to the
	 * page or bars, clears lists and boxes, and detaches and releases m_view. The NONE state falls
	 * to the default case, which also hides the resource logo.
	 */
	private void ClearUI(AdvancedModuleType module)
	{
		switch(module)
		{
		case FRAME:
			removeView(m_frameList);
			m_frameList.ClearAll();
			m_frameList = null;

			// The view's image reference is set to null before ReleaseMem; the frame, card and
			// pendant cases do the same.
			if(m_view != null)
			{
				m_viewFr.removeView(m_view);
				((BeautifyViewV3)m_view).m_img.m_bmp = null;
				((BeautifyViewV3)m_view).ReleaseMem();
				m_view = null;
			}
			break;
		case CLIP:
			m_bottomBarFr.removeView(m_clipClassBar);
			m_clipClassBar.ClearAll();
			m_clipClassBar = null;

			removeView(m_flipBtn);
			m_flipBtn = null;
			removeView(m_rotationBtn);
			m_rotationBtn = null;

			if(m_view != null)
			{
				m_viewFr.removeView(m_view);
				m_view = null;
			}
			break;
		case CARD:
			removeView(m_cardList);
			m_cardList.ClearAll();
			m_cardList = null;

			if(m_view != null)
			{
				m_viewFr.removeView(m_view);
				((BeautifyViewV3)m_view).m_img.m_bmp = null;
				((BeautifyViewV3)m_view).ReleaseMem();
				m_view = null;
			}

			m_viewFr.removeView(m_editTextBtn2);
			m_editTextBtn2 = null;
			m_viewFr.removeView(m_editTextBtn);
			m_editTextBtn = null;
			break;
		case PENDANT:
			removeView(m_deleteBtn);
			m_deleteBtn = null;

			removeView(m_pendantClassBtnList);
			m_pendantClassBtnList.ClearAll();
			m_pendantClassBtnList = null;

			removeView(m_pendantBoxCtrl);
			m_pendantBoxCtrl.ClearAll();
			m_pendantBoxCtrl = null;

			if(m_view != null)
			{
				m_viewFr.removeView(m_view);
				((BeautifyViewV3)m_view).m_img.m_bmp = null;
				((BeautifyViewV3)m_view).ReleaseMem();
				m_view = null;
			}
			break;
		case GLASS:
		case MOSAIC:
			// Glass and mosaic views were added to the page itself, not to m_viewFr, so they are
			// removed from the page. m_view keeps pointing at the view until the next module view
			// replaces it.
			if(m_view != null)
			{
				removeView(m_view);
			}
			break;
		case BRUSH:
			removeView(m_undoCtrl);
			m_undoCtrl = null;

			removeView(m_brushClearBtn);
			m_brushClearBtn = null;

			removeView(m_brushClassBtnList);
			m_brushClassBtnList.ClearAll();
			m_brushClassBtnList = null;

			removeView(m_brushBoxCtrl);
			m_brushBoxCtrl = null;

			if(m_view != null)
			{
				m_viewFr.removeView(m_view);
				((BrushViewV2)m_view).ClearAll();
				m_view = null;
			}
			break;
		case ACNE:
			removeView(m_acneSeekbar);
			m_acneSeekbar = null;

			removeView(m_acneSeekbarName);
			m_acneSeekbarName = null;

			removeView(m_compareBtn);
			m_compareBtn = null;

			removeView(m_undoCtrl);
			m_undoCtrl = null;

			if(m_view != null)
			{
				((LiquefyView2)m_view).Clean();
				m_viewFr.removeView(m_view);
				m_view = null;
			}

			removeView(m_sonWin);
			m_sonWin = null;

			if(m_acneHelp != null)
				m_acneHelp.cancel();
			break;
		case SLIMMING:
			removeView(m_helpBtn);
			m_helpBtn = null;

			removeView(m_compareBtn);
			m_compareBtn = null;

			removeView(m_undoCtrl);
			m_undoCtrl = null;

			m_bottomBarFr.removeView(m_slimmingClassBar);
			m_slimmingClassBar.ClearAll();
			m_slimmingClassBar = null;

			removeView(m_slimmingSeekbar2);
			m_slimmingSeekbar2 = null;
			removeView(m_slimmingSeekbar2Name);
			m_slimmingSeekbar2Name = null;

			if(m_view != null)
			{
				((LiquefyView2)m_view).Clean();
				m_viewFr.removeView(m_view);
				m_view = null;
			}
			break;
		default:
			if(m_view != null)
			{
				m_viewFr.removeView(m_view);
				((SimplePreviewV2)m_view).ClearAll();
				m_view = null;
			}

			if(m_resourceLogo != null)
			{
				m_resourceLogo.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Wraps a RecommendItemList in a FastHSV100. Taps go to m_frameListCB, and the list is
	 * configured from the shared RecommendItemConfig.
	 */
	private FastHSV100 MakeFrameList(ArrayList<RecommendItemList.ItemInfo> resInfoArr, RecommendItemConfig config)
	{
		FastHSV100 out = new FastHSV100((Activity)getContext());
		RecommendItemList svc = new RecommendItemList((Activity)getContext());
		svc.def_move_size = ShareData.PxToDpi_hdpi(30);
		svc.InitData(config);
		svc.SetData(resInfoArr, m_frameListCB);

		out.SetShowCore(svc);

		return out;
	}

	/**
	 * Reloads the frame items and selects m_frameUri in the new list. A pending banner tip is
	 * attached to the download-more item (-15).
	 */
	private void InitFrameList()
	{
		m_frame = AdvancedResMgr.GetFrameRes((Activity)getContext(), m_frameItemConfig);
		m_frameList = MakeFrameList(m_frame, m_frameItemConfig);
		((RecommendItemList)m_frameList.m_view).SetSelectByUri(m_frameUri);

		if(m_frameMoreLogoRes != null)
		{
			RecommendItemList.DownloadItemInfo tempInfo = (RecommendItemList.DownloadItemInfo)RecommendItemList.GetItemInfoByUri(m_frame, -15);
			if(tempInfo != null)
			{
				tempInfo.SetDownloadMoreTipItem(m_frameMoreLogoRes);
			}
		}
	}
	
	
	//===========================================================================clip
	private void InitClipUI()
	{
		//view content
		m_view = MakeModuleView(AdvancedModuleType.CLIP);
		// The clip view is inserted at index 0 of m_viewFr, below any other child of the frame.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW, m_frH);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		m_view.setLayoutParams(fl);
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
		// Tab order sets the ratio choices: index 0 square, 1 and 2 the two fixed ratios, 3 a free
		// ratio (passed as -1).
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
						if(m_bmp != null)
						{
							// Ratios follow the photo's orientation. For example, a 1000x1500
							// photo gets 3:4 (0.75) instead of 4:3, and 9:16 instead of 16:9.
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
		// The class bar spans the screen minus 200 units and is centred between the cancel and ok
		// buttons.
		fl = new FrameLayout.LayoutParams(ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(200), m_bottomBarHeight);
		fl.gravity = Gravity.CENTER;
		m_clipClassBar.setLayoutParams(fl);
		m_bottomBarFr.addView(m_clipClassBar);
		
		// Opens with the free ratio selected.
		m_clipClassBar.SetSelect(3);
	}
	
	//===========================================================================frame
	private void InitFrameListUI()
	{
		// Any existing list is removed and cleared first, so the list can be rebuilt after
		// deletions.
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
			// Scrolls to the selected item without animation, because the list has just been
			// created.
			m_frameList.ScrollToCenter(((RecommendItemList)m_frameList.m_view).GetSelectIndex(), false);
		}
	}
	
	private void InitFrameUI()
	{
		//view content
		m_view = MakeModuleView(AdvancedModuleType.FRAME);
		// Frame, card and pendant views are 2 pixels larger than the area and centred in it,
		// matching the size given to BeautifyViewV3 in MakeModuleView.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW + 2, m_frH + 2);
		fl.gravity = Gravity.CENTER;
		m_view.setLayoutParams(fl);
		m_viewFr.addView(m_view, 0);
		// Reset before the list is built, so InitFrameList selects the no-frame item.
		m_frameUri = 0;

		//frame list
		InitFrameListUI();
	}
	
	//===========================================================================card
	
	private FastHSV MakeCardList(ArrayList<FastDynamicListV2.ItemInfo> resInfoArr, boolean isShowTitle)
	{
		FastHSV out = CommonUI.MakeFastDynamicList1((Activity)getContext(), resInfoArr, isShowTitle, m_listCallback);
		ActInfo actInfo = null;
        // Started with getStartBy() 5, the activity settings may remove the download button. It is
        // removed unless their card type is "all" or "order".
        if(PocoCamera.main.getStartBy() == 5) {
	    	actInfo = ActConfigure.getActInfo();
		}
		((FastDynamicListV2)out.m_view).AddDownloadBtn();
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

		// Entering the card module starts with no card and no text. Because m_frameUri was just
		// set to 0, the add-text button starts hidden.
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
			// Scrolls the card list without animation, using the screen width as the position
			// argument.
			m_cardList.ScrollToCenter(ShareData.m_screenWidth, false);
		}
	}
	
	//===========================================================================pendant
	
	private void InitPendantUI()
	{
		// Reload the groups first, because addRecommend inserts the recommended group into this
		// list and the tabs are built from it.
		temp_decorate_data = BeautifyResMgr2.GetDecorateGroupRes();
		this.addRecommend();
		
		//view content
		m_view = MakeModuleView(AdvancedModuleType.PENDANT);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW + 2, m_frH + 2);
		fl.gravity = Gravity.CENTER;
		m_view.setLayoutParams(fl);
		m_viewFr.addView(m_view, 0);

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
		// The box is inserted directly after m_viewFr, so it draws above the image but below the
		// bars. With the order set up in InitUI, m_viewFr is child 1 and the box goes in at index
		// 2.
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
		
		// The "more" logo bitmap is decoded again on each entry and the previous one recycled.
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
		// These style values are static on MyPendantBtnList, so they apply to every instance; the
		// brush module sets the same values.
		MyPendantBtnList.text_out_color = 0xff8c8c8c;
		MyPendantBtnList.text_over_color = 0xffffffff;
		m_pendantClassBtnList.def_new_res = R.drawable.photofactory_adv_pendant_new;
		MyPendantBtnList.def_new_x = 0;
		MyPendantBtnList.def_new_y = ShareData.PxToDpi_xhdpi(50);
		mPendantItemViews = GetDecorateTagInfoList(temp_decorate_data);
		m_pendantClassBtnList.SetData(mPendantItemViews, m_pendantListCallbackNew);
		fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// The tab row sits at 7/9 of the bottom bar height; for example, a 122-pixel bar gives a
		// margin of 94.
		fl.bottomMargin = m_bottomBarHeight * 7 / 9;
		m_pendantClassBtnList.setLayoutParams(fl);
		this.addView(m_pendantClassBtnList);
		len = temp_decorate_data.size();
		for(int i = 0; i < len; i++)
		{
			if(ResourceMgr.IsNewDecorate(temp_decorate_data.get(i).m_id))
			{
				m_pendantClassBtnList.SetNewByIndex(i, true);
			}
		}
		
		// A default class is chosen only when there is more than one group. The class containing
		// m_defUri is opened if found; otherwise tab 2 when the recommended group is first, or tab
		// 1. m_defUri is then reset so the choice is applied once.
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
			m_defUri = -1;
		}
		
		
	}
	
	/**
	 * Finds a recommended theme to show as the first pendant class. temp_decorate_data must
	 * already be loaded, since it is read at the start and may be inserted into.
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
					// A theme qualifies only if its "downloaded" flag is set, it lists decoration
					// ids, every id resolves to a DecorateRes, and at least one of them has m_type
					// 4.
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
		
		// The group goes in at index 0 so GetDecorateTagInfoList can find it first. The theme
		// records are downloaded so the recommended tab can get its thumbnail.
		if(pendantRecommendRes != null && pendantRecommendRes.size() > 0 && mPendantGroupRecommendRes != null && mPendantGroupRecommendRes.size() > 0)
		{
			Log.d("cgfstag", "mPendantGroupRecommendRes size:" + mPendantGroupRecommendRes.size());
			mRecommendDecorate = mPendantGroupRecommendRes.get(0);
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
						// Sets the tab thumbnail only if the first tab is still a recommended item
						// for the same theme id.
						if(mRecommendDecorate != null && mPendantItemViews != null && mPendantItemViews.size() > 0 && mPendantItemViews.get(0) instanceof MyPendantBtnList.RecommendItem && ((RecommendRes)res).m_id == mRecommendDecorate.m_id)
						{
							((MyPendantBtnList.RecommendItem)mPendantItemViews.get(0)).setRemomendBmp(MakeBmpV2.DecodeXHDpiResource((Activity)getContext(), ((RecommendRes)res).m_thumb));
						}
					}
				});
			}
		}
		mLockThemeInfo = null;
		hasLock = false;
		// The group needs unlocking when the network config lists its theme with a non-zero type
		// and the theme's unlock flag is still set.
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

	/**
	 * Loads the items of one pendant class into the box. isUpdate true keeps the box state and
	 * refreshes its data; false replaces the data starting at page 0. Returns false only when no
	 * groups are loaded.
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
	 * Loads the brushes of the class with uri type into m_brush and the box. If no class matches,
	 * m_brush keeps its previous list; isUpdate false leaves the box unchanged.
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

	/**
	 * Builds one tab per group in the same order. Special tab types are used only when the
	 * recommended group is first. Then that group becomes a recommended item and id -14 a
	 * download-more item; without it every group, -14 included, becomes a default item.
	 */
	public ArrayList<SimpleBtnList100.Item> GetDecorateTagInfoList(ArrayList<DecorateGroupRes> groupList)
	{
		ArrayList<SimpleBtnList100.Item> out = new ArrayList<SimpleBtnList100.Item>();

		if(groupList != null)
		{
			boolean noRecommend = true;
			if(mRecommendDecorate != null)
			{
				if(groupList.get(0).m_id == mRecommendDecorate.m_id)
				{
					noRecommend = false;
				}
			}

			int len = groupList.size();
			DecorateGroupRes res;
			for(int i = 0; i < len; i++)
			{
				res = groupList.get(i);
				if(noRecommend)
				{
					SimpleBtnList100.Item tempItem = new MyPendantBtnList.DefaultItem(getContext());
					((MyPendantBtnList.DefaultItem)tempItem).setData(new MyPendantBtnList.ItemInfo(res.m_id, res.m_name));
					out.add(tempItem);
				}
				else
				{
					if(res.m_id == mRecommendDecorate.m_id)
					{
						SimpleBtnList100.Item tempItem = new MyPendantBtnList.RecommendItem(getContext());
						((MyPendantBtnList.RecommendItem)tempItem).setData(new MyPendantBtnList.ItemInfo(res.m_id, res.m_name));
						out.add(tempItem);
					}
					else if(res.m_id == -14)
					{
						SimpleBtnList100.Item tempItem = new MyPendantBtnList.DownloadMoreItem(getContext());
						((MyPendantBtnList.DownloadMoreItem)tempItem).setData(new MyPendantBtnList.ItemInfo(res.m_id, res.m_name));
						out.add(tempItem);
					}
					else
					{
						SimpleBtnList100.Item tempItem = new MyPendantBtnList.DefaultItem(getContext());
						((MyPendantBtnList.DefaultItem)tempItem).setData(new MyPendantBtnList.ItemInfo(res.m_id, res.m_name));
						out.add(tempItem);
					}
				}
			}
		}

		return out;
	}

	/**
	 * Acne module: liquefy view with undo/redo, a compare button, a four-step size slider with its
	 * label, and a magnifier window. The help toast is shown on each entry.
	 */
	@SuppressLint("NewApi")
	private void InitAcneUI()
	{
		//content
		m_view = MakeModuleView(AdvancedModuleType.ACNE);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW, m_frH);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		m_view.setLayoutParams(fl);
		m_viewFr.addView(m_view, 0);

		m_undoCtrl = new UndoCtrl(getContext());
		m_undoCtrl.SetCB(new UndoCtrl.Callback()
		{
			@Override
			public void OnUndo()
			{
				if(m_uiEnabled)
				{
					if(m_undoCtrl.GetUndoState())
					{
						((LiquefyView2)m_view).Revoke();
					}
				}
			}

			@Override
			public void OnRedo()
			{
				if(m_uiEnabled)
				{
					if(m_undoCtrl.GetRedoState())
					{
						((LiquefyView2)m_view).Redo();
					}
				}
			}
		});
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		fl.topMargin = ShareData.PxToDpi_xhdpi(24);
		m_undoCtrl.setLayoutParams(fl);
		this.addView(m_undoCtrl);

		//对比按钮
		m_compareBtn = new ImageView(getContext());
		m_compareBtn.setImageResource(R.drawable.beautify_compare_btn);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.TOP | Gravity.RIGHT;
		fl.topMargin = ShareData.PxToDpi_xhdpi(24);
		fl.rightMargin = ShareData.PxToDpi_xhdpi(20);
		m_compareBtn.setLayoutParams(fl);
		this.addView(m_compareBtn);
		m_compareBtn.setOnClickListener(m_btnListener);
		// Holding the compare button shows the original image and releasing it restores the edit.
		// Returning false keeps normal click handling.
		m_compareBtn.setOnTouchListener(new OnTouchListener()
		{
			private boolean isTouch = false;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						isTouch = true;

						if(m_uiEnabled)
						{
							((LiquefyView2)m_view).showOrgBmp(true);
						}
						break;
					}
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
					{
						if(isTouch)
						{
							isTouch = false;

							if(m_uiEnabled)
							{
								((LiquefyView2)m_view).showOrgBmp(false);
							}
						}
						break;
					}
				}
				return false;
			}
		});

		m_acneSeekbar = new SeekBar(getContext());
		// setSplitTrack exists only from API 21.
		if(android.os.Build.VERSION.SDK_INT >= 21)
		{
			m_acneSeekbar.setSplitTrack(false);
		}
		m_acneSeekbar.setBackgroundResource(R.drawable.advanced_acne_seekbar_bk);
		m_acneSeekbar.setProgressDrawable(new ColorDrawable(0));
		m_acneSeekbar.setThumb(getResources().getDrawable(R.drawable.advanced_acne_seekbar_thumb));
		m_acneSeekbar.setPadding(ShareData.PxToDpi_xhdpi(45), 0, ShareData.PxToDpi_xhdpi(46), 0);
		m_acneSeekbar.setMinimumHeight(ShareData.PxToDpi_xhdpi(90));
		m_acneSeekbar.setMax(100);
		fl = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(378), FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(5);
		// The label and the 378-unit seekbar are centred together, with 130 units for the label.
		// For example, on 1080 pixels with units equal to pixels, the label starts at 286 and the
		// seekbar at 416.
		fl.leftMargin = (ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(378) - ShareData.PxToDpi_xhdpi(130)) / 2 + ShareData.PxToDpi_xhdpi(130);
		m_acneSeekbar.setLayoutParams(fl);
		this.addView(m_acneSeekbar);
		m_acneSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if(m_uiEnabled)
				{
					// snap to one of the four size steps
					int progress = seekBar.getProgress();
					// Snaps 0..17 to 0, 18..50 to 33, 51..83 to 66 and the rest to 100; for
					// example, 40 becomes 33. The bands are the same as in onProgressChanged.
					if(progress <= 17)
					{
						progress = 0;
					}
					else if(progress <= 50)
					{
						progress = 33;
					}
					else if(progress <= 83)
					{
						progress = 66;
					}
					else
					{
						progress = 100;
					}
					seekBar.setProgress(progress);
					((LiquefyView2)m_view).setRadiusFinish();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
			        boolean fromUser)
			{
				if(m_uiEnabled && fromUser)
				{
					float radius;

					// Each progress band maps to one radius, smallest to largest; 0.025 is the
					// second band.
					if(progress <= 17)
					{
						radius = 0.019444f;
					}
					else if(progress <= 50)
					{
						radius = 0.025f;
					}
					else if(progress <= 83)
					{
						radius = 0.030556f;
					}
					else
					{
						radius = 0.036111f;
					}

					((LiquefyView2)m_view).setRadiusBySeekBar(radius);
				}
			}
		});

		m_acneSeekbarName = new TextView(getContext());
		m_acneSeekbarName.setSingleLine();
		m_acneSeekbarName.setTextColor(0xff6e6e6e);
		m_acneSeekbarName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		m_acneSeekbarName.setText("痘痘大小");
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(30);
		fl.leftMargin = (ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(378) - ShareData.PxToDpi_xhdpi(130)) / 2;
		m_acneSeekbarName.setLayoutParams(fl);
		this.addView(m_acneSeekbarName);

		m_sonWin = new SonWindow(getContext());
		// The magnifier window spans the width and is one third of the screen width high.
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ShareData.m_screenWidth / 3);
		fl.gravity = Gravity.TOP | Gravity.LEFT;
		m_sonWin.setLayoutParams(fl);
		this.addView(m_sonWin);

		// The toast is built once and reused.
		if(m_acneHelp == null)
		{
			// 帮助提示
			m_acneHelp = new Toast(getContext().getApplicationContext());
			TextView helpView = new TextView(getContext());
			helpView.setBackgroundResource(R.drawable.framework_toast_bk);
			helpView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			helpView.setTextColor(0xff8a8b8c);
			helpView.setText("点击痘痘即可祛痘哦");
			helpView.setGravity(Gravity.CENTER);
			m_acneHelp.setView(helpView);
			m_acneHelp.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ShareData.PxToDpi_xhdpi(350));
			m_acneHelp.setDuration(Toast.LENGTH_LONG);
		}
		m_acneHelp.show();

		((LiquefyView2)m_view).setRadiusBySeekBar(0.025f);
		m_acneSeekbar.setProgress(100 / 3);
	}

	@SuppressLint("NewApi")
	private void InitSlimmingUI()
	{
		//content
		m_view = MakeModuleView(AdvancedModuleType.SLIMMING);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW, m_frH);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		m_view.setLayoutParams(fl);
		m_viewFr.addView(m_view, 0);

		// Starts on the first tab (type 2) with the smallest manual radius.
		m_slimmingType = 2;
		m_slimmingRadiusValue = 0.062500f;

		m_undoCtrl = new UndoCtrl(getContext());
		m_undoCtrl.SetCB(new UndoCtrl.Callback()
		{
			@Override
			public void OnUndo()
			{
				if(m_uiEnabled)
				{
					if(m_undoCtrl.GetUndoState())
					{
						((LiquefyView2)m_view).Revoke();
					}
				}
			}

			@Override
			public void OnRedo()
			{
				if(m_uiEnabled)
				{
					if(m_undoCtrl.GetRedoState())
					{
						((LiquefyView2)m_view).Redo();
					}
				}
			}
		});
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		fl.topMargin = ShareData.PxToDpi_xhdpi(20);
		m_undoCtrl.setLayoutParams(fl);
		this.addView(m_undoCtrl);

		//对比按钮
		m_compareBtn = new ImageView(getContext());
		m_compareBtn.setImageResource(R.drawable.beautify_compare_btn);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.TOP | Gravity.RIGHT;
		fl.topMargin = ShareData.PxToDpi_xhdpi(20);
		fl.rightMargin = ShareData.PxToDpi_xhdpi(20);
		m_compareBtn.setLayoutParams(fl);
		this.addView(m_compareBtn);
		m_compareBtn.setOnClickListener(m_btnListener);
		m_compareBtn.setOnTouchListener(new OnTouchListener()
		{
			private boolean isTouch = false;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						isTouch = true;

						if(m_uiEnabled)
						{
							((LiquefyView2)m_view).showOrgBmp(true);
						}
						break;
					}
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
					{
						if(isTouch)
						{
							isTouch = false;

							if(m_uiEnabled)
							{
								((LiquefyView2)m_view).showOrgBmp(false);
							}
						}
						break;
					}
				}
				return false;
			}
		});

		//帮助按钮
		m_helpBtn = new ImageView(getContext());
		m_helpBtn.setImageResource(R.drawable.advanced_slimming_help_btn);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.TOP | Gravity.LEFT;
		fl.topMargin = ShareData.PxToDpi_xhdpi(20);
		fl.leftMargin = ShareData.PxToDpi_xhdpi(20);
		m_helpBtn.setLayoutParams(fl);
		this.addView(m_helpBtn);
		m_helpBtn.setOnClickListener(m_btnListener);

		m_slimmingSeekbar2 = new SeekBar(getContext());
		if(android.os.Build.VERSION.SDK_INT >= 21)
		{
			m_slimmingSeekbar2.setSplitTrack(false);
		}
		m_slimmingSeekbar2.setThumb(getResources().getDrawable(R.drawable.framework_seekbar_thumb));
		m_slimmingSeekbar2.setProgressDrawable(getResources().getDrawable(R.drawable.framework_seekbar));
		m_slimmingSeekbar2.setPadding(ShareData.PxToDpi_xhdpi(40), 0, ShareData.PxToDpi_xhdpi(40), 0);
		m_slimmingSeekbar2.setMinimumHeight(ShareData.PxToDpi_xhdpi(80));
		m_slimmingSeekbar2.setMax(100);
		fl = new FrameLayout.LayoutParams((int)(ShareData.m_screenWidth * 0.73f), FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(10);
		fl.rightMargin = (int)(ShareData.m_screenWidth * 0.07f);
		m_slimmingSeekbar2.setLayoutParams(fl);
		this.addView(m_slimmingSeekbar2);
		m_slimmingSeekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				((LiquefyView2)m_view).setRadiusFinish();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
			        boolean fromUser)
			{
				if(m_uiEnabled && fromUser)
				{
					// The radius grows linearly from 0.0625 at 0 to 0.109375 at 100; for example,
					// progress 50 gives 0.0859375.
					m_slimmingRadiusValue = 0.062500f + 0.046875f * (progress) / 100.0f;

					((LiquefyView2)m_view).setRadiusBySeekBar(m_slimmingRadiusValue);
				}
			}
		});

		m_slimmingSeekbar2Name = new TextView(getContext());
		m_slimmingSeekbar2Name.setSingleLine();
		m_slimmingSeekbar2Name.setTextColor(0xff6e6e6e);
		m_slimmingSeekbar2Name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		m_slimmingSeekbar2Name.setText("范围");
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(30);
		fl.leftMargin = ShareData.PxToDpi_xhdpi(55);
		m_slimmingSeekbar2Name.setLayoutParams(fl);
		this.addView(m_slimmingSeekbar2Name);

		// Type 2 has no radius control, so the seekbar and its label start hidden.
		if(m_slimmingType == 2)
		{
			m_slimmingSeekbar2.setVisibility(View.GONE);
			m_slimmingSeekbar2Name.setVisibility(View.GONE);
		}

		ArrayList<String> titles = new ArrayList<String>();
		titles.add("瘦身工具");
		titles.add("手动瘦身");
		m_slimmingClassBar = new GridBtnList(getContext());
		m_slimmingClassBar.SetData(titles, new GridBtnList.Callback()
		{
			@Override
			public void Select(int index)
			{
				if(m_uiEnabled)
				{
					switch(index)
					{
						case 0:
						{
							// Switching tabs changes the liquefy mode. Type 2 is set with radius
							// 0; type 1 shows the seekbar and uses m_slimmingRadiusValue.
							if(m_slimmingType != 2)
							{
								m_slimmingType = 2;
								m_slimmingClassBar.SetSelect(0);
								m_slimmingSeekbar2.setVisibility(View.GONE);
								m_slimmingSeekbar2Name.setVisibility(View.GONE);
								((LiquefyView2)m_view).AdjustMode(m_slimmingType, 0.0f, 0);
							}
							break;
						}
						case 1:
						{
							if(m_slimmingType != 1)
							{
								m_slimmingType = 1;
								m_slimmingClassBar.SetSelect(1);
								m_slimmingSeekbar2.setVisibility(View.VISIBLE);
								m_slimmingSeekbar2Name.setVisibility(View.VISIBLE);
								((LiquefyView2)m_view).AdjustMode(m_slimmingType, m_slimmingRadiusValue, 0);
							}
							break;
						}
					}
				}
			}
		});
		fl = new FrameLayout.LayoutParams(ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(200), m_bottomBarHeight);
		fl.gravity = Gravity.CENTER;
		m_slimmingClassBar.setLayoutParams(fl);
		m_bottomBarFr.addView(m_slimmingClassBar);

		if(m_slimmingType == 2)
		{
			m_slimmingClassBar.SetSelect(0);
		}
		else
		{
			m_slimmingClassBar.SetSelect(1);
		}
	}
	
	private void InitBrushUI()
	{
		m_view = MakeModuleView(AdvancedModuleType.BRUSH);
		LayoutParams fl = new LayoutParams(m_frW , m_frH);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		m_view.setLayoutParams(fl);
		// Added after any other child of m_viewFr, not at index 0 as the other module views are.
		m_viewFr.addView(m_view);
		
		if(m_brushData != null)
		{
			m_brushData.ClearAll();
			m_brushData = null;
		}
		// The previous history is cleared before a new one is made. It holds up to 10 entries, and
		// discarded entries have their temp files deleted.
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
								// Undo and redo decode the stored temp file into the view after
								// recycling the view's current bitmap. The button states are then
								// refreshed from m_brushData.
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
		// Starts with the brushes of the first class; SetShowImg later applies the first of them.
		m_brush = AdvancedResMgr.GetBrushDatas(getContext()).get(0).m_res;
		ArrayList<AdvancedResMgr.BrushRes> boxRes = AdvancedResMgr.GetBrushDatas(getContext()).get(0).m_res; 
		m_brushBoxCtrl = new ResBoxComponent3(getContext(), m_boxCallback2, boxRes);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		fl.bottomMargin = m_bottomBarHeight - 2;
		m_brushBoxCtrl.setLayoutParams(fl);
		m_brushBoxCtrl.setVisibility(View.GONE);
		// The brush box is inserted right after m_viewFr, above the image and below the bars, as
		// in the pendant module.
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
		// Tapping a class clears its "new" mark and toggles its box through setBrushBoxSelect.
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
		fl.bottomMargin = m_bottomBarHeight * 7 / 9;
		m_brushClassBtnList.setLayoutParams(fl);
		addView(m_brushClassBtnList);
		
		// Opens the box on the first class at start.
		if(infos != null && infos.size() > 0)
		{
			setBrushBoxSelect(infos.get(0).m_uri,  0);
		}
	}
	
	private void InitMosaicUI()
	{
		// Mosaic and glass are full pages added to the page itself, on top of everything;
		// SetModuleUI hides m_viewFr for them.
		m_view = MakeModuleView(AdvancedModuleType.MOSAIC);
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
	
	/**
	 * Slides a box by its own height: opening moves it from one height below into place, and
	 * closing sets it GONE and plays the reverse slide over 350 ms.
	 */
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
			// Frame and pendant break out of the switch only, so they reach the BeautifyViewV3
			// output code after it. Every other module leaves the whole block with its own result.
			takeOutput:
			{
				// the case numbers are the module ordinals plus one (1 NONE, 2 FRAME, ... 12 TEXT)
				switch(m_module.ordinal() + 1)
				{
				case 2:
				case 3:
					break;
				case 4:
					// A card with no text stops here and opens the text dialog, staying in the
					// card module. For example, card 471 applied with empty text opens the dialog;
					// no card (uri 0) or any text commits.
					if((m_text != null && m_text.length() > 0) || m_frameUri == 0)
					{
						break;
					}
					OpenEditTextDlg(false);
					return;
				case 5:
				case 6:
					// Acne and slimming replace m_bmp with the liquefy view's bitmap after
					// recycling the old one.
					if(m_bmp != null)
					{
						m_bmp.recycle();
						m_bmp = null;
					}
					m_bmp = ((LiquefyView2)m_view).getBitmap();
					((LiquefyView2)m_view).Clean();
					break takeOutput;
				case 7:
					// Clip takes the cropped bitmap; brush takes the painted bitmap from its view.
					m_bmp = ((ClipView)m_view).GetClipBmp();
					((ClipView)m_view).ClearAll();
					break takeOutput;
				case 8:
					m_bmp = ((BrushViewV2)m_view).m_img.m_bmp;
					((BrushViewV2)m_view).ClearAll();
					break takeOutput;
				// Glass and mosaic pass their finished bitmap as the parameter.
				case 10:
				case 11:
					m_bmp = (Bitmap)params;
					break takeOutput;
				default:
					break takeOutput;
				}
				// Records the statistics ids of the frame and of each pendant that carry one,
				// before the output is built.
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
				// The frame or card view renders the final image, then releases its memory.
				m_bmp = ((BeautifyViewV3)m_view).GetOutputBmp();
				((BeautifyViewV3)m_view).ReleaseMem();
			}
			m_uiEnabled = false;
			AdvancedHandler.CmdMsg msgInfo = new AdvancedHandler.CmdMsg();
			msgInfo.m_thumb = m_bmp;
			Message msg = m_mainHandler.obtainMessage();
			msg.obj = msgInfo;
			msg.what = AdvancedHandler.MSG_CACHE;
			m_mainHandler.sendMessage(msg);
		}
		
		// The page returns to the NONE layout and shows the new m_bmp before m_module is set to
		// NONE, so ClearUI sees the module being left.
		SetModuleUI(m_module, AdvancedModuleType.NONE, true);
		SetShowImg(m_bmp);
		UpdateView();
		m_module = AdvancedModuleType.NONE;
	}
	
	protected void OnCancelBtn()
	{
		// Returns to the NONE layout first, then puts m_bmp back on screen. Acne and slimming
		// instead decode m_bmp again from the history entry at s_index.
		SetModuleUI(m_module, AdvancedModuleType.NONE, true);
		if(m_module != null)
		{
			switch(m_module.ordinal() + 1)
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
				// This reloads the current entry, which after an undo is not the newest: the redo
				// entries stay until the next edit. s_storeData is static and shared by every page.
				m_bmp = MyBitmapFactoryV2.MyDecodeImage(getContext(), s_storeData.get(s_index), 0, -1, -1, -1);
				SetShowImg(m_bmp);
				UpdateView();
				break;
			default:
				break;
			}
		}
		
		m_module = AdvancedModuleType.NONE;
	}
	
	/**
	 * Opens a text dialog, replacing one already open. On ok the text and name are stored. If a
	 * card is applied it is rebuilt with the new text in the background and input waits for
	 * MSG_UPDATE_FRAME; if the card cannot be found, input is enabled again.
	 */
	private void OpenEditTextDlg(final boolean isOk)
	{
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
				// isOk true also returns to the NONE state without animation; every call in this
				// class passes false.
				if(isOk){
					SetModuleUI(m_module, AdvancedModuleType.NONE, false);
					m_module = AdvancedModuleType.NONE;
				}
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
	
	/**
	 * Slides the top bar by its own height, from above the screen when showing and up out of view
	 * when hiding.
	 */
	private void SetTopBarState(boolean isShow, boolean hasAnimation)
	{
		m_topBarFr.clearAnimation();
		int start = 0;
		int end = 1;
		if(isShow)
		{
			m_topBarFr.setVisibility(View.VISIBLE);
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

	
	/**
	 * Shows or hides the view frame and places it under the top bar or at the very top. When moved
	 * to the top it animates from one bar height lower; for example, with a 100-pixel bar it
	 * slides from +100 to 0.
	 */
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

	/**
	 * Slides the tool row by its own height, up into place when showing and down out of view when
	 * hiding.
	 */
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
	
	/**
	 * Same slide for the ok/cancel bar.
	 */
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

	/**
	 * Clears the old module's UI and builds the new one. Every module returns from its Init
	 * method; only NONE falls through to build the SimplePreviewV2 preview.
	 */
	private void UpdateUI(AdvancedModuleType oldPage, AdvancedModuleType dstPage)
	{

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
			m_view = MakeModuleView(AdvancedModuleType.NONE);
			LayoutParams fl = new LayoutParams(m_frW, m_frH);
			fl.gravity = Gravity.LEFT | Gravity.TOP;
			m_view.setLayoutParams(fl);
			m_viewFr.addView(m_view, 0);
		}
	}

	protected void SetModuleUI(AdvancedModuleType oldSel, AdvancedModuleType dstSel, boolean hasAnimation)
	{
		UpdateUI(oldSel, dstSel);
		if(dstSel != null)
		{
			// Bar states per module: NONE shows the top bar and tool row; frame, pendant, card,
			// acne, slimming, clip and brush show only the ok/cancel bar with the view at the top;
			// glass and mosaic keep only the top bar and hide the view frame.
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
		// Mosaic and glass pages handle back themselves; everything else behaves as the back
		// button. Returning true marks back as handled.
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
		// Input is disabled first, then the background thread is stopped.
		m_uiEnabled = false;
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
			m_editDlg.setOnLoginOkListener(null);
			m_editDlg.dismiss();
			m_editDlg = null;
		}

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
		
		// Both download listeners registered in InitData are removed here.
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
			// Hides the wait dialog only if it is showing.
			if(m_waitDlg != null && m_waitDlg.isShowing())
			{
				m_waitDlg.hide();
			}
		}
	}

	/**
	 * Builds the view for a module. Frame, card and pendant get a BeautifyViewV3 2 pixels larger
	 * than the area; acne and slimming a LiquefyView2; clip and brush views of the area size;
	 * glass and mosaic full pages; anything else a SimplePreviewV2.
	 */
	protected View MakeModuleView(AdvancedModuleType type)
	{
		View out = null;
		switch(type)
		{
			case FRAME:
			case CARD:
			{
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

	protected void SetShowImg(Bitmap bmp)
	{
		// Passes the image to whichever view type is open, using the setter that type needs.
		if(m_view instanceof BeautifyViewV3)
		{
			((BeautifyViewV3)m_view).SetImg(null, bmp);
		}
		else if(m_view instanceof LiquefyView2)
		{
			((LiquefyView2)m_view).SetImage(bmp, m_frW, m_frH);
			// Acne uses liquefy mode 3 with radius 0.025; slimming uses the current slimming type.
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
			// The brush view draws on its own mutable copy, so m_bmp is unchanged until ok. The
			// first brush is applied, and the unedited image is saved as the first history entry
			// only when the history is empty.
			SetSelItemByUri(m_brush.get(0).m_uri);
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
		// BeautifyViewV3 rebuilds its UI; every other view is just invalidated.
		if(m_view instanceof BeautifyViewV3)
		{
			BeautifyViewV3 view = (BeautifyViewV3)m_view;
			view.UpdateUI();
		}
        else
        {
        	m_view.invalidate();
        }
	}

	/**
	 * Fresh start. The wait dialog shows and input is disabled, the first module is recorded for
	 * later, the NONE preview is built and the input is decoded into m_bmp. The MSG_INIT request
	 * then goes to the background thread.
	 */
	protected void MySetImages(HashMap<String, Object> params)
	{
		SetWaitUI(true, "载入图片中");
		m_uiEnabled = false;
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
		// Only the NONE layout is built here; the requested first module opens when the MSG_INIT
		// reply arrives.
		SetModuleUI(null, m_module, false);

		m_orgInfo = params.get("imgs");
		m_bmp = AdvancedHandler.MakeBmp(getContext(), m_orgInfo, DEF_IMG_SIZE, DEF_IMG_SIZE);
		if(m_bmp != null)
		{
			Canvas canvas = new Canvas(m_bmp);
			// Drawing white with DST_ATOP keeps opaque pixels and fills transparent ones with
			// white.
			canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_ATOP);
		}
		m_bkBmp = BeautifyResMgr2.MakeBkBmp(m_bmp, ShareData.m_screenWidth, ShareData.m_screenHeight);
		setBackgroundDrawable(new BitmapDrawable(this.getResources(), m_bkBmp));

		SetShowImg(m_bmp);
		UpdateView();

        // The original input and the decoded image go to the background thread. The reply adds the
        // first history entry, enables input and opens m_firstModule.
        AdvancedHandler.InitMsg info = new AdvancedHandler.InitMsg();
		info.m_imgs = m_orgInfo;
		info.m_thumb = m_bmp;
		Message msg = m_mainHandler.obtainMessage();
		msg.what = AdvancedHandler.MSG_INIT;
		msg.obj = info;
		m_mainHandler.sendMessage(msg);
	}

	/**
	 * Resume after coming back. The module from "def_page" opens at once, the image is decoded
	 * from the history entry at s_index when there is one, and input is enabled without waiting
	 * for the background thread.
	 */
	protected void MySetImages2(HashMap<String, Object> params)
	{
		m_orgInfo = params.get("imgs");
		// the shown image may come from the stored edit, while m_orgInfo keeps the original input
		Object imgs = m_orgInfo;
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
		// Enabled here directly, since no MSG_INIT is sent on this path.
		m_uiEnabled = true;
	}

	public static void ResetData() {
		s_index = -1;
		s_storeData.clear();
	}

	/**
	 * Puts back the history that a save kept in the page's PageStack info, its last entry current.
	 */
	public static void RestoreData(String[] history) {
		ResetData();
		s_storeData.addAll(Arrays.asList(history));
		// The last path becomes current; for example, three paths give s_index 2.
		s_index = s_storeData.size() - 1;
	}

	public void setImages(HashMap<String, Object> params)
	{
		// A shallow copy, so replacing "imgs" below does not change the caller's map.
		HashMap<String, Object> myParams = (HashMap<String, Object>)params.clone();
		Object obj = myParams.get("imgs");
		if(obj == null)
		{
			RuntimeException ex = new RuntimeException("MyLog--Input params is null!");
			throw ex;
		}

		// A preselected item uri, used by InitPendantUI and setFirstModuleAndUri.
		obj = myParams.get("sel_uri");
		if(obj != null) {
			m_defUri = (Integer)obj;
			Log.i("AdvancePage", "m_defUri: " + m_defUri);
		}

		obj = myParams.get("is_back");
		// "is_back" true resumes the existing history; otherwise the history is cleared and the
		// input validated.
		if(obj != null && (Boolean)obj)
		{
			MySetImages2(myParams);
		}
		else
		{
			ResetData();
			obj = myParams.get("imgs");
			// Every path must be non-null and exist as a file, otherwise a RuntimeException is
			// thrown. The array is cloned before use.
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
		// Local mode shows only acne and slimming; full mode shows the other tools and hides those
		// two.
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

	/**
	 * Jumps to a module and item. A different module cancels the open one and opens the new one;
	 * the same module only selects the item.
	 */
	public void setSelect(int type, int uri) {
		m_firstModule = AdvancedModuleType.GetType(type);
		m_defUri = uri;
		if (m_module != m_firstModule) {
			OnCancelBtn();
			setFirstModuleAndUri(m_firstModule);
			m_firstModule = AdvancedModuleType.NONE;
		} else {
			setFirstSelectUri(m_firstModule);
		}
	}

	/**
	 * Opens a module by simulating its tool button, which acts only in the NONE state. For frame
	 * and card, the m_defUri item is then clicked through the list callback, or uri 0 is selected
	 * when it is absent.
	 */
	private void setFirstModuleAndUri(AdvancedModuleType mFirstModule) {
		switch (mFirstModule.ordinal() + 1) {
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
				m_defUri = -1;
				break;
			case 3:
				// Pendant preselection is done inside InitPendantUI from m_defUri.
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
	 * Selects m_defUri in a module that is already open. Frame and card simulate a list tap;
	 * pendant opens the class containing it, or the default tab when it is absent.
	 */
	private void setFirstSelectUri(AdvancedModuleType mFirstModule) {
		switch (mFirstModule.ordinal() + 1) {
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

	/**
	 * Receives the background thread's results on the UI thread. Every message is ignored while
	 * m_cmdEnabled is false.
	 */
	public class UIHandler extends Handler
	{
		protected UIHandler()
		{
		}

		@Override
		public void handleMessage(Message msg)
		{
			if(m_cmdEnabled)
			{

				switch(msg.what)
				{
					// init finished
					case AdvancedHandler.MSG_INIT:
					{
						AdvancedHandler.InitMsg obj = (AdvancedHandler.InitMsg)msg.obj;
						msg.obj = null;
						// The first committed image starts the history at index 0; without a temp
						// path the history stays empty.
						if(obj.m_tempPath != null)
						{
							s_index = 0;
							s_storeData.add(obj.m_tempPath);
						}

						SetWaitUI(false, "");
						m_uiEnabled = true;
						// The requested first module opens once input is enabled. The popup is
						// offered only if the page is still in the NONE state after that.
						if (m_module != m_firstModule){
							setFirstModuleAndUri(m_firstModule);
						}
						// 进如第一个页面的时候的操作
						if(m_module == AdvancedModuleType.NONE){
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
										if(m_uiEnabled && res != null) {
											BannerCore2.ExecuteCommand(res.m_cmdStr);
										}
									}
								});
								// The popup shows only if it reports it can; otherwise it is
								// released at once.
								if(m_popupView.CanShow()) {
									m_popupView.Create();
									m_popupView.Show(AdvancedPage.this);
								}
								else {
									m_popupView.ClearAll();
									m_popupView = null;
								}
							}
						}
						break;
					}
					// command finished, push the new temp file onto the undo stack
					case AdvancedHandler.MSG_CACHE:
					{
						AdvancedHandler.CmdMsg obj = (AdvancedHandler.CmdMsg)msg.obj;
						msg.obj = null;

						{
							// Steps past the current entry, deletes every later entry and its
							// file, then appends. For example, with four entries and s_index 1,
							// s_index becomes 2, entries 3 and 2 are removed, and the new path
							// becomes entry 2 of three.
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

						// The commit is stored, so input is accepted again.
						m_uiEnabled = true;
						break;
					}
					// frame loaded
					case AdvancedHandler.MSG_UPDATE_FRAME:{
						AdvancedHandler.FrameMsg obj = (AdvancedHandler.FrameMsg)msg.obj;
						msg.obj = null;
						if(obj.m_frameInfo != null){
							if(m_view instanceof BeautifyViewV3)
							{
								((BeautifyViewV3)m_view).SetFrame(obj.m_frameInfo, obj.m_fThumb);
								// Applies the frame and updates the background and card text
								// buttons, then hides the wait dialog and enables input, whether
								// or not a frame came back.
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
}
