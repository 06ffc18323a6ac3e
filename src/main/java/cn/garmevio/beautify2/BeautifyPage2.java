package cn.garmevio.beautify2;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.util.SparseIntArray;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.garmevio.MaterialMgr2.DownloadMorePage;
import cn.garmevio.MaterialMgr2.MgrUtils;
import cn.garmevio.advanced.UndoCtrl;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.prompt.PopupMgr;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.IDownload;
import cn.garmevio.resource.MakeupType;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.ResType;
import cn.garmevio.tianutils.AnimationDialog;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.SimpleBtnList;
import cn.garmevio.tianutils.Switch;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv.FastItemList;
import cn.garmevio.tsv100.FastHSV100;
import java.util.ArrayList;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import tian.utils.WaitAnimDialog;

public class BeautifyPage2 extends FrameLayout implements IPage
{
	/**
	 * A point with a radius, stored as given without validation.
	 */
	static public class PointData
	{
		public float m_x;
		public float m_y;
		public float m_r;
		
		public PointData(float x, float y, float r)
		{
			m_x = x;
			m_y = y;
			m_r = r;
		}
	}
	
	/**
	 * A segment from (m_x, m_y) to (m_x2, m_y2), sharing the single radius m_r.
	 */
	static public class LineData extends PointData
	{
		public float m_x2;
		public float m_y2;
		
		public LineData(float x1, float y1, float x2, float y2, float r)
		{
			super(x1, y1, r);
			m_x2 = x2;
			m_y2 = y2;
		}
	}

	protected int DEF_IMG_SIZE;

	/**
	 * These indexes are not contiguous; this class defines no constant for 3.
	 */
	protected static final int CHECK_INDEX_LIP = 0;
	protected static final int CHECK_INDEX_EYE = 1;
	protected static final int CHECK_INDEX_EYEBROW = 2;
	protected static final int CHECK_INDEX_CHEEK = 4;

	protected int m_layoutMode = -1;

	protected Bitmap m_bkBmp;
	protected Bitmap m_orgThumb;
	protected BeautifyView2 m_view;
	protected PopupMgr m_popupView;
	protected RecomDisplayMgr m_recomView;

	protected FrameLayout m_viewFr;

	protected TextView m_zhuiziBtn;
	protected TextView m_edanBtn;
	protected TextView m_guaziBtn;
	protected ImageView m_compareBtn;
	protected ImageView m_helpBtn;
	protected ImageView m_noFaceHelpBtn;
	protected ImageView m_selFaceBtn;
	protected ImageView m_selFaceTip; // 美容，微整形选脸提示
	protected ImageView m_partMakeupTip; // 美容彩妆新功能提示

	protected ImageView m_checkBtn;
	protected ImageView m_checkOKBtn;
	protected ImageView m_checkLogo;
	protected TextView m_checkTitle;
	protected TextView m_checkContent;
	protected FrameLayout m_checkBar;
	protected LinearLayout m_checkClassListFr;
	protected TextView m_checkEyeBtn;
	protected TextView m_checkLipBtn;
	protected TextView m_checkEyebrowBtn;
	protected TextView m_checkCheekBtn;
	
	protected ImageView m_chooseState;

	protected GridBtnList m_bottomBar;
	protected int m_bottomBarHeight;
	protected SimpleBtnListV3 m_colorClassBtnList;
	protected MyFastHSV m_filterList;

	protected TextView m_acneSeekbarName;

	protected TextView m_advSlimSeekbarName;
	protected SimpleBtnListV3 m_shapeClassBtnList;

	protected Toast m_unlockTip;
	protected Toast m_makeupNullTip;
	protected FastHSV100 m_asetList;
	protected ImageView m_asetAlphaCloseBtn; // 卸妝水關閉按鈕
	protected SeekBar m_alphaSeekbar; // 全局透明度設置調節條
	protected TextView m_seekbarTooltip;
	protected AsetUnlock m_asetUnlock;

	protected LinearLayout m_faceTypeFr;
	protected TextView m_faceName;
	protected LinearLayout m_faceTypeList;

	protected SimpleBtnList m_replaceClassBtnList;
	protected FrameLayout m_replaceBar;
	protected FastHSV m_replaceList;
	protected ImageView m_replaceOkBtn;

	protected Switch m_selAllCtrl; // 选型全选按钮

	protected GridBtnList.Callback m_bottomBarCB;

	protected ImageView m_closeBtn;
	protected ImageView m_okBtn;
	protected ImageView m_resetBtn;

	protected int m_myTime;

	protected boolean m_loseInquire; // 页面是否关闭询问消失

	protected boolean m_replaceZoomView;
	protected boolean m_isShowFaceTypeList = false;

	protected BannerCore2 m_banner1;

	protected int m_anceValue;

	protected Bitmap temp_compare_bmp = null;

	protected static final String PART_MAKEUP_TIP_FLAG = "beauty_part_makeup_tip_flag";
	protected boolean m_partMakeupTipFirstShow = true;
	/**
	 * Per-instance lists, kept separate from the static s_ lists below.
	 */
	protected ArrayList<PointData> temp_acneDatas = new ArrayList<BeautifyPage2.PointData>();
	protected ArrayList<LineData> temp_slimDatas = new ArrayList<BeautifyPage2.LineData>();
	protected ArrayList<LineData> temp_slimToolDatas = new ArrayList<BeautifyPage2.LineData>();
	
	/**
	 * Defaults that the static values start from.
	 */
	public static final int DEF_LIGHT_VALUE = 70;  //	顔部美白默认值			
	public static final int DEF_BLUR_VALUE = 73;  //	顔部磨皮默认值
	public static final int DEF_HUE_VALUE = 45;   //	顔部色相默认值
	
	/**
	 * These static fields are class-wide, so a value set by one page instance is seen by later
	 * instances for as long as the class stays loaded.
	 */
	public static int s_lightValue = DEF_LIGHT_VALUE;		 //	美白亮度		
	public static int s_blurValue = DEF_BLUR_VALUE;			 //	磨皮等级
	public static int s_hueValue = DEF_HUE_VALUE;       	 //	色相值

	public static SparseIntArray s_colorAlphaMap = new SparseIntArray();
	/**
	 * Evaluated once at class initialisation from the stored nLastColor; later config changes do
	 * not update it by themselves.
	 */
	public static int s_colorUri = BeautifyResMgr2.GetDefColor(Configure.getConfigInfo().nLastColor);
	
	public static int s_filterUri = 0;
	public static SparseIntArray s_filterAlphaMap = new SparseIntArray();

	public static FaceLocalData s_faceLocalData = new FaceLocalData();
	public static boolean s_first_face_lift = true;
	public static boolean s_first_check_face_ok = false;
	public static boolean s_first_chick_makeup_null = true;
	public static boolean s_first_chick_makeup_check_face = true;

	public static boolean s_hasBlur = false;
	public static boolean s_hasDark = false;

	/**
	 * Static lists are shared by every instance and outlive any one page.
	 */
	public static ArrayList<PointData> s_acneDatas = new ArrayList<BeautifyPage2.PointData>();
	public static ArrayList<LineData> s_slimDatas = new ArrayList<BeautifyPage2.LineData>();
	public static ArrayList<LineData> s_slimToolDatas = new ArrayList<BeautifyPage2.LineData>();
	public static ArrayList<BeautifyView.MakeupShape> s_pendantDatas = new ArrayList<BeautifyView.MakeupShape>();

	protected MakeupType m_replaceTypeSel;
	protected BeautyModuleType m_moduleSel;
	protected SlimType m_slimSel;
	protected BeautyShapeType m_faceUISel; // 微整形UI模式
	protected BeautyUserDefineType m_userDefineUISel;
	
	protected ImageView m_partBtn; 

	protected FullScreenDlg m_noFaceHelpFr;
	protected FullScreenDlg m_slimmingHelpDlg;

	protected Toast m_acneHelp;
	protected ImageView m_slimmingHelpImg;

	protected BeautyModuleType m_checkOldModule;

	protected ArrayList<SimpleBtnList.ItemInfo> m_colorDatas = new ArrayList<SimpleBtnList.ItemInfo>();
	protected ArrayList<SimpleBtnList.ItemInfo> m_shapeDatas = new ArrayList<SimpleBtnList.ItemInfo>();
	protected ArrayList<RecommendMakeupItemList.ItemInfo> m_aSetDatas = new ArrayList<RecommendMakeupItemList.ItemInfo>();
	protected ArrayList<FastDynamicListV2.ItemInfo> m_filterDatas = new ArrayList<FastDynamicListV2.ItemInfo>();

	protected ArrayList<FastItemList.ItemInfo> m_replaceTempListInfo;
	protected RecommendMakeupItemConfig m_makeupConfig;
	protected String m_makeupMoreLogoRes;

	protected int m_checkClassSel;
	protected int m_aSetSelUri;

	protected Integer m_firstDefSelUri;
	protected BeautyModuleType m_firstDefModuleSel;

	protected int m_slimValue;
	protected boolean m_resetSlimSize;
	private int SEEKBAR_LAYOUT_SHAPE_LEFT_MARGIN;
	private int SEEKBAR_LAYOUT_SHAPE_W;
	private int seekbar_thumb_w2;
	private int SEEKBAR_LAYOUT_ADV_SLIM_LEFT_MARGIN;
	private int SEEKBAR_LAYOUT_ADV_SLIM_W;
	private int SEEKBAR_LAYOUT_USERDEFINE_LEFT_MARGIN;
	private int SEEKBAR_LAYOUT_ASET_ALPHA_LEFT_MARGIN;
	private int SEEKBAR_LAYOUT_ASET_ALPHA_W;
	private int SEEKBAR_LAYOUT_MAKEUP_LEFT_MARGIN;

	protected boolean m_uiEnabled;
	protected boolean m_cmdEnabled;

	protected boolean m_selFace = false;

	protected int m_frW;
	protected int m_frH;

	protected AnimationDialog m_ad48AnimDlg;

	protected LinearLayout m_selAllFr;

	protected HandlerThread m_imageThread;
	protected BeautifyHandler2 m_mainHandler;
	protected UIHandler m_UIHandler;
	protected boolean m_posModify = false;

	protected AlertDialog m_backHintDlg;
	protected WaitAnimDialog m_waitDlg;

	protected AlphaAnimation m_alphaAnim1;
	protected AlphaAnimation m_alphaAnim2;
	protected TranslateAnimation m_alphaAnim3;

	protected SonWindow m_sonWin;

	protected UndoCtrl m_undoCtrl;

	public static final String AD47_FLAG = "color_ad47_flag";
	private static final int AD50_ID1 = 2795;
	private static final int AD50_ID2 = 2796;
	private static final int AD50_ID3 = 2797;

	public static boolean s_isAD50;
	private static boolean s_ad50FirstShow;
	public static long s_ad50STime;
	public static long s_ad50ETime;
	public static boolean s_useAD50;

	public static long s_ad47STime;
	public static long s_ad47ETime;
	public static long s_ad48STime;
	public static long s_ad48ETime;
	public static long s_ad51STime;
	public static long s_ad51ETime;

	protected boolean m_isAD51 = false;
	protected boolean m_useAD51 = false;
	
	/**
	 * Updates the makeup-set list and its recommendation entries when makeup download data
	 * changes.
	 */
	public AbsDownloadMgr.DownloadListemer m_downloadLst = new AbsDownloadMgr.DownloadListemer()
	{
		@Override
		public void OnDataChange(int resType, int downloadId, IDownload[] resArr)
		{
			// Only the first resource's type is checked. Refreshing happens only for a MAKEUP
			// download whose first element has m_type 2.
			if(resArr != null && (((BaseRes)resArr[0]).m_type == 2) && resType == ResType.MAKEUP.GetValue())
			{
				ArrayList<RecommendMakeupItemList.ItemInfo> dst = BeautifyResMgr2.GetAsetRes(m_makeupConfig);
				if(dst != null)
				{
					// UpdateList reports whether the list had to be reset. The data list is then
					// re-read from the view so m_aSetDatas and the view hold the same items.
					boolean reset = BeautifyResMgr2.UpdateList((RecommendMakeupItemList)m_asetList.m_view, dst);
					m_aSetDatas = (ArrayList)((RecommendMakeupItemList)m_asetList.m_view).GetResData();
					if(reset)
					{
						RecommendMakeupItemList.ControlCallback cb = m_asetListCB;
						// After a reset, the item with uri -14 is re-selected through the same
						// callback a tap uses, so page state follows the new list.
						cb.OnItemClick(m_asetList.m_view, ((RecommendMakeupItemList)m_asetList.m_view).GetGroupItemInfoByUri(-14), 1, -1);
					}
				}
								
				if(m_asetList != null){
					// -13：推荐彩妆项
					int[] indexs = RecommendMakeupItemList.GetSubIndexByUri(m_aSetDatas, -13);
					if(indexs[0] >= 0){
						RecommendMakeupItemList.RecommendItemInfo recommendInfo = (RecommendMakeupItemList.RecommendItemInfo) m_aSetDatas.get(indexs[0]);
						ArrayList<RecommendRes> makeupRes = (ArrayList<RecommendRes>) recommendInfo.m_ex;
						if(makeupRes != null){
							// 去掉已下载或不再推荐的素材
							for(int i = 0, len = makeupRes.size(); i < len; i++){
								int id = makeupRes.get(i).m_id;
								// An entry is dropped when hasDownloadMakeup returns 2 or when its
								// "beauty_recommend_makeupcombo_<id>" help flag is not set. The
								// list in m_ex is shortened in place.
								if(MgrUtils.hasDownloadMakeup(id) == 2 || !Configure.queryHelpFlag("beauty_recommend_makeupcombo_" + id)){
									makeupRes.remove(i);
									i--;
									len--;
								}
							}
						}
						if(makeupRes != null && makeupRes.size() > 0){
							// The three arrays are parallel and indexed alike, one slot per
							// remaining recommendation.
							int len = makeupRes.size();
							Object logos[] = new Object[len];
							String names[] = new String[len];
							int bkColors[] = new int[len];
							for(int i = 0; i < len; i++){
								RecommendRes res = makeupRes.get(i);
								logos[i] = res.m_thumb;
								names[i] = res.m_name;
								bkColors[i] = res.m_bkColor;
							}
							recommendInfo.SetLogos(logos, names, bkColors);
							// Returning here skips the clean-up below, so the -15 item keeps its
							// recommend mark while recommendations remain.
							return;
						}else{
							// The -13 entry is removed before -15 is looked up again, because the
							// removal shifts the indexes of later entries.
							m_aSetDatas.remove(indexs[0]);
							// -15：全部彩妆项
							indexs = RecommendMakeupItemList.GetSubIndexByUri(m_aSetDatas, -15);
							if(indexs[0] >= 0){
								RecommendMakeupItemList.DownloadItemInfo itemInfo = (RecommendMakeupItemList.DownloadItemInfo) m_aSetDatas.get(indexs[0]);
								itemInfo.SetRecommend(false);
							}
							// The view keeps its own -13 item, so it is deleted there as well and
							// the list is re-measured.
							if(m_asetList != null){
								((RecommendMakeupItemList)m_asetList.m_view).DeleteItemByUri(-13);
								((RecommendMakeupItemList)m_asetList.m_view).AutoMeasureSize();
							}
						}
					}else{
						// With no -13 entry, the -15 item must not stay marked as recommending.
						// SetRecommend is called only when the mark is set.
						indexs = RecommendMakeupItemList.GetSubIndexByUri(m_aSetDatas, -15);
						if(indexs[0] >= 0){
							RecommendMakeupItemList.DownloadItemInfo itemInfo = (RecommendMakeupItemList.DownloadItemInfo) m_aSetDatas.get(indexs[0]);
							if(itemInfo.m_hasRecommend){
								itemInfo.SetRecommend(false);
							}
						}
					}
				}
			}
		}
	};
	private DownloadMorePage.OnResChangeListener m_asetResChangeListener = new DownloadMorePage.OnResChangeListener()
	{
		@Override
		public void delete()
		{
			// The set list is reloaded and rebuilt only while the makeup module is showing;
			// otherwise nothing is refreshed here.
			if(m_moduleSel == BeautyModuleType.MAKEUP)
			{
				m_aSetDatas = BeautifyResMgr2.GetAsetRes(m_makeupConfig);
				InitAsetListUI();
			}
		}
	};
}
