/*
 * Hosts an Android photo beauty editor: a full-screen FrameLayout whose bottom bar switches
 * between colour, shape, makeup and filter modules, plus the face-check, face-select and
 * single-part replace steps reached from them. setImages must run first. It loads the thumbnail,
 * builds the BeautifyView2 image view and sends MSG_INIT to a BeautifyHandler2 running on its own
 * HandlerThread; input is ignored until UIHandler receives that message and sets m_uiEnabled.
 * Every control writes its setting into static s_ fields or s_faceLocalData, and a Send*Msg method
 * then queues a command that snapshots that state. Processed thumbnails come back through
 * UIHandler and replace the shown bitmap. Saving and cancelling also go through this handler pair,
 * and onClose stops the thread and releases views and dialogs.
 */
package cn.garmevio.beautify2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.garmevio.Business.ActConfigure;
import cn.garmevio.Business.ActInfo;
import cn.garmevio.MaterialMgr2.ClassifyItem;
import cn.garmevio.MaterialMgr2.DownloadMorePage;
import cn.garmevio.MaterialMgr2.MgrUtils;
import cn.garmevio.advanced.UndoCtrl;
import cn.garmevio.camera4.ImageFile2;
import cn.garmevio.face.FaceDataV2;
import cn.garmevio.graphics.Shape;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.image.PocoMakeUp;
import cn.garmevio.image.filter;
import cn.garmevio.prompt.PopupMgr;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BannerRes;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.IDownload;
import cn.garmevio.resource.MakeupGroupRes;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.MakeupType;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.AnimationDialog;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.SimpleBtnList;
import cn.garmevio.tianutils.Switch;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv.FastItemList;
import cn.garmevio.tsv100.FastHSV100;
import cn.garmevio.tsv100.FastHSVCore100;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import my.zaldeZo.ConfigInfo;
import my.zaldeZo.Configure;
import my.zaldeZo.EffectInfo;
import my.zaldeZo.IPage;
import my.zaldeZo.NetConfigure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.PocoWI;
import my.zaldeZo.R;
import my.zaldeZo.RotationImg2;
import my.zaldeZo.Utils;
import my.zaldeZo.wxapi.SendWXAPI;
import tian.utils.CommonUI;
import tian.utils.MyBitmapFactoryV2;
import tian.utils.WaitAnimDialog;

/**
 * Beauty editing page that switches between modules (select face, colour, shape, makeup, filter,
 * replace, compare), showing one module's controls at a time.
 * Edit state lives in static fields, so it is shared by every instance and outlives the page.
 */
public class BeautifyPage2 extends FrameLayout implements IPage
{
	/**
	 * Output size for the saved image, read from the configuration's nPhotoSize in InitData and
	 * passed to the save message as m_size.
	 */
	protected int DEF_IMG_SIZE;

	/**
	 * Part indexes for the full check mode's class buttons. Value 3 is not defined, so every
	 * switch over m_checkClassSel handles only 0, 1, 2 and 4, and any other value leaves the view
	 * flags unchanged.
	 */
	protected static final int CHECK_INDEX_LIP = 0;
	protected static final int CHECK_INDEX_EYE = 1;
	protected static final int CHECK_INDEX_EYEBROW = 2;
	protected static final int CHECK_INDEX_CHEEK = 4;

	/**
	 * Layout mode passed to the handler in the init message. It stays -1 unless the params map
	 * given to setImages has a "layout_mode" entry.
	 */
	protected int m_layoutMode = -1;

	//-----------------------------------------other
	protected Bitmap m_bkBmp;
	/**
	 * Mutable ARGB_8888 copy of the unprocessed thumbnail, made in MySetImages. Every command uses
	 * it as the source bitmap, the compare button shows it while pressed, and the MSG_SAVE and
	 * MSG_CANCEL paths in UIHandler recycle it.
	 */
	protected Bitmap m_orgThumb;
	/**
	 * Image view created by MySetImages and replaced on each call. It is null before then, so
	 * every handler that dereferences it depends on setImages having run.
	 */
	protected BeautifyView2 m_view;
	protected PopupMgr m_popupView;//弹窗
	protected RecomDisplayMgr m_recomView; // 用来展示精选推荐界面

	//-------------------------------------------view
	protected FrameLayout m_viewFr;

	/**
	 * Face-type choices in the drop-down list. m_zhuiziBtn stores face type 101, m_edanBtn stores
	 * 104 and m_guaziBtn stores 102 for the current face; OpenFaceTypeList and CloseFaceTypeList
	 * map the same three numbers back to highlight and name.
	 */
	protected TextView m_zhuiziBtn;
	protected TextView m_edanBtn;
	protected TextView m_guaziBtn;
	//-------------------------------------------------compare
	// 比较效果
	protected ImageView m_compareBtn;
	//-------------------------------------------------color
	protected ImageView m_helpBtn;
	/**
	 * Button inside the no-face dialog built by MakeNoFaceHelp. Its click dismisses the dialog and
	 * enters CHECK_THREE, so the user can place eyes and mouth by hand.
	 */
	protected ImageView m_noFaceHelpBtn;
	//-------------------------------------------select
	// 选择脸
	protected ImageView m_selFaceBtn; // 选择人脸
	/**
	 * Tip image that InitSelFaceUI adds to the page. It is removed, but kept for reuse, when the
	 * SEL_FACE module is left.
	 */
	protected ImageView m_selFaceTip; // 美容，微整形选脸提示
	//局部美妆提示
	protected ImageView m_partMakeupTip; // 美容彩妆新功能提示 //改妆引导

	//-------------------------------------------------makeup
	protected ImageView m_checkBtn; // 进入定点模式
	/**
	 * Confirms the check mode. The close button and Back route to it while CHECK_ALL or
	 * CHECK_THREE is showing, so leaving a check always runs its confirmation logic.
	 */
	protected ImageView m_checkOKBtn;
	protected ImageView m_checkLogo;
	protected TextView m_checkTitle;
	protected TextView m_checkContent;
	/**
	 * Bottom panel of both check modes. InitCheckBar switches its height and the layout of its
	 * title, text, logo and OK button between the three-point form and the full form.
	 */
	protected FrameLayout m_checkBar;
	protected LinearLayout m_checkClassListFr;
	protected TextView m_checkEyeBtn;
	protected TextView m_checkLipBtn;
	protected TextView m_checkEyebrowBtn;
	protected TextView m_checkCheekBtn;
	
	/**
	 * Arrow beside the face name. It shows the over image while the face-type list is open and the
	 * out image when the list is closed.
	 */
	protected ImageView m_chooseState;//选择脸

	//-------------------------------------------bottom
	// 底部按钮区
	protected GridBtnList m_bottomBar;
	// 底部按钮区高
	protected int m_bottomBarHeight;
	/**
	 * Class button list of the colour module. Its items are built in InitUI, and the time-limited
	 * entries are included only while their windows are open.
	 */
	protected SimpleBtnListV3 m_colorClassBtnList;//色彩的操作的菜单 // 颜色分类条
	//滤镜列表
	protected MyFastHSV m_filterList;//滤镜的list

	//祛痘滑杆名称
	protected TextView m_acneSeekbarName;

	/**
	 * Label shown beside the seekbar while manual slimming is selected. The seekbar then sets the
	 * drag radius rather than an effect strength.
	 */
	protected TextView m_advSlimSeekbarName;
	//美型按钮列表
	protected SimpleBtnListV3 m_shapeClassBtnList;//脸型的操作的菜单 // 美型分类条

	/**
	 * Toasts created lazily on first use, then reused; onClose cancels them.
	 */
	protected Toast m_unlockTip;
	protected Toast m_makeupNullTip;
	//美妆套装列表
	protected FastHSV100 m_asetList; // 彩妆列表控制和显示
	/**
	 * Hides the set-alpha seekbar through ShowAsetAlphaUI(false) and brings the makeup set list
	 * back.
	 */
	protected ImageView m_asetAlphaCloseBtn; // 卸妝水關閉按鈕
	/**
	 * One seekbar is shared by every module. SetSeekBarStyle and SetSeekbarLayout restyle and move
	 * it, and m_alphaListener reads m_moduleSel and the sub-selection to decide what a value
	 * means.
	 */
	protected SeekBar m_alphaSeekbar; // 全局透明度設置調節條 // 颜色/美型透明度
	/**
	 * Tooltip placed above the thumb by the Set*2UI methods. They compute its left margin from the
	 * geometry that the current seekbar layout stored.
	 */
	protected TextView m_seekbarTooltip;//拖动的tip信息
	/**
	 * Unlock dialog helper. Its OnUnlockFinish callback unlocks groups 152 and 166 in the makeup
	 * list.
	 */
	protected AsetUnlock m_asetUnlock; // 彩妆解锁

	//-------------------------------------------------shape
	protected LinearLayout m_faceTypeFr;
	//美型中的脸类型
	protected TextView m_faceName;
	/**
	 * Vertical drop-down holding the three face-type buttons. Taps on m_faceTypeFr open and close
	 * it.
	 */
	protected LinearLayout m_faceTypeList;

	//替换分类按钮
	protected SimpleBtnList m_replaceClassBtnList;
	/**
	 * Container for the replace module's item list, class buttons and OK button. Its touch
	 * listener consumes every event.
	 */
	protected FrameLayout m_replaceBar;
	/**
	 * Item list of the replace module. SetReplaceListUI rebuilds it for each category, and
	 * SetSelModule destroys it when REPLACE is left.
	 */
	protected FastHSV m_replaceList;
	/**
	 * Returns from REPLACE to MAKEUP. The close button and Back use it while REPLACE is showing.
	 */
	protected ImageView m_replaceOkBtn;

	//面部美形
	protected Switch m_selAllCtrl; // 选型全选按钮

	/**
	 * Bottom-bar callback kept in a field so that MySetSelect can switch modules exactly as if a
	 * tab had been tapped.
	 */
	protected GridBtnList.Callback m_bottomBarCB;

	//------------------------------------------------save
	protected ImageView m_closeBtn;
	/**
	 * Starts saving; see the m_okBtn branch of m_btnListener.
	 */
	protected ImageView m_okBtn;
	// 重置
	protected ImageView m_resetBtn;

	/**
	 * Counter stamped into each command as m_time. It grows by one for every queued command and is
	 * reset to 0 when MSG_UPDATE_UI arrives.
	 */
	protected int m_myTime;

	/**
	 * Set once the user edits through the colour list or the seekbar, or opens the shape or makeup
	 * tab. When it is true, closing the page asks for confirmation first.
	 */
	protected boolean m_loseInquire; // 页面是否关闭询问消失 //是否可以退出询问

	/**
	 * Passed to InitReplaceUI to decide whether the view animates back to the full image, then
	 * cleared. The touch callbacks always set it false before entering REPLACE.
	 */
	protected boolean m_replaceZoomView;
	/**脸型列表是否展开*/
	protected boolean m_isShowFaceTypeList = false;

	/**
	 * Banner loader. Its callback may set m_makeupMoreLogoRes, which InitAsetListUI shows on the
	 * download-more item of the makeup list.
	 */
	protected BannerCore2 m_banner1; // Banner1控制和展示

	/**祛痘程度*/
	protected int m_anceValue;

	/**
	 * Holds the processed bitmap while the compare button is pressed. A non-null value means the
	 * view is showing m_orgThumb, and MSG_UPDATE_UI writes new results here instead of into the
	 * view.
	 */
	protected Bitmap temp_compare_bmp = null;

	/**
	 * Help flag key. While it is still set, entering makeup with a detected face shows
	 * m_partMakeupTip once; tapping m_partBtn also clears it.
	 */
	protected static final String PART_MAKEUP_TIP_FLAG = "beauty_part_makeup_tip_flag";
	/**
	 * Limits the part-makeup tip to the first makeup entry of this page instance, even if the flag
	 * could not be cleared.
	 */
	protected boolean m_partMakeupTipFirstShow = true;
	/**
	 * Per-instance lists, kept separate from the static s_ lists below.
	 */
	//操作前缓存
	protected ArrayList<PointData> temp_acneDatas = new ArrayList<BeautifyPage2.PointData>();
	/**
	 * Redo stacks. Undo moves the last entry of the matching static list here, and redo moves it
	 * back. Any new edit clears the matching redo list, and InitShapeUI clears all three.
	 */
	protected ArrayList<LineData> temp_slimDatas = new ArrayList<BeautifyPage2.LineData>();
	protected ArrayList<LineData> temp_slimToolDatas = new ArrayList<BeautifyPage2.LineData>();
	
	/**
	 * Defaults used by ResetData when the configuration holds no stored custom values. The reset
	 * button writes the same numbers, 70, 73 and 45.
	 */
	public static final int DEF_LIGHT_VALUE = 70;  //	顔部美白默认值			
	public static final int DEF_BLUR_VALUE = 73;  //	顔部磨皮默认值
	public static final int DEF_HUE_VALUE = 45;   //	顔部色相默认值
	
	/**
	 * Custom colour values, each kept in 0..100 by the seekbar. Each one is written when the
	 * seekbar is released with the matching sub button selected.
	 */
	public static int s_lightValue = DEF_LIGHT_VALUE;		 //	美白亮度		 // 亮度
	public static int s_blurValue = DEF_BLUR_VALUE;			 //	磨皮等级
	public static int s_hueValue = DEF_HUE_VALUE;       	 //	色相值 // 色相

	/**
	 * Alpha per colour uri, stored in the 20..100 range that the seekbar maps to. Readers treat a
	 * missing key as 100.
	 */
	public static SparseIntArray s_colorAlphaMap = new SparseIntArray();//美颜组透明度 // 颜色透明度
	/**
	 * Static, so the selected color outlives this page instance; it starts from the last color
	 * stored in the configuration.
	 */
	// 美颜数据
	//save数据
	public static int s_colorUri = BeautifyResMgr2.GetDefColor(Configure.getConfigInfo().nLastColor);//美颜组uri // 颜色选中的美颜ID
	
	//-------------------------------------------------filter
	public static int s_filterUri = 0; // 保存滤镜的id，相同则不更新 //当前选择
	/**
	 * Alpha per filter uri, in the same 20..100 range. GetFilterAlpha falls back to the item's
	 * default and then to 100.
	 */
	public static SparseIntArray s_filterAlphaMap = new SparseIntArray();

	/**
	 * Per-face settings are stored in arrays indexed by m_faceIndex, so every write below assumes
	 * that index is a valid slot.
	 */
	//本地数据
	public static FaceLocalData s_faceLocalData = new FaceLocalData(); // 默认美型数据
	/**
	 * First-time flags. s_first_face_lift is cleared on the first shape tab tap,
	 * s_first_check_face_ok records that points were confirmed with the check OK button, and
	 * s_first_chick_makeup_null limits the erase hint to one showing. ResetData restores all of
	 * them.
	 */
	public static boolean s_first_face_lift = true;
	public static boolean s_first_check_face_ok = false;//保存之前是否定位过脸型
	public static boolean s_first_chick_makeup_null = true;
	//首次进入美妆时检测人脸按钮置灰
	public static boolean s_first_chick_makeup_check_face = true;//点击彩妆闪烁进行首次定位的提示

	/**
	 * Blur and darkening toggles from the filter list. They travel in every command and are
	 * applied in MakeOutputImg after makeup and before the filter.
	 */
	public static boolean s_hasBlur = false;
	public static boolean s_hasDark = false;

	/**
	 * Edit lists that also serve as undo stacks: each acne tap, slim drag or slim tool stroke
	 * appends one entry. Commands carry these same list objects, not copies.
	 */
	public static ArrayList<PointData> s_acneDatas = new ArrayList<BeautifyPage2.PointData>();
	public static ArrayList<LineData> s_slimDatas = new ArrayList<BeautifyPage2.LineData>();
	public static ArrayList<LineData> s_slimToolDatas = new ArrayList<BeautifyPage2.LineData>();
	/**
	 * Pendants copied without their bitmaps just before saving, so that a reopened page can
	 * restore them in MSG_INIT. They are cleared there and in ResetData.
	 */
	public static ArrayList<BeautifyView.MakeupShape> s_pendantDatas = new ArrayList<BeautifyView.MakeupShape>();

	//replace
	protected MakeupType m_replaceTypeSel;
	/**
	 * Current module. Callers first call SetSelModule(old, new), which tears down the old module's
	 * controls and builds the new one, and only then assign the new value here.
	 */
	protected BeautyModuleType m_moduleSel;//操作的类型 //组id //当前模块
	/**
	 * Slimming sub mode chosen in the shape module. It picks which undo lists apply and which help
	 * image is shown.
	 */
	protected SlimType m_slimSel;
	///////////////////////////////////////////////////////////////美型
	protected BeautyShapeType m_faceUISel; // 微整形UI模式 //美形ui选择
	/**
	 * Which custom colour value the seekbar edits: BLUR, LIGHT or HUE.
	 */
	protected BeautyUserDefineType m_userDefineUISel; // 单项调整选择分类
	
	/**
	 * Button that enters the replace module on the eye category; see the m_partBtn branch of
	 * m_btnListener.
	 */
	protected ImageView m_partBtn; //改妆按钮

	//无人脸帮助
	protected FullScreenDlg m_noFaceHelpFr;
	/**
	 * Help dialogs built lazily. m_slimmingHelpDlg is set back to null on dismiss, so the next
	 * open builds a fresh dialog with the image for the current slimming mode.
	 */
	protected FullScreenDlg m_slimmingHelpDlg;

	/**
	 * Acne hint toast. It is created and shown only the first time ACNE is chosen, and afterwards
	 * it is only cancelled.
	 */
	protected Toast m_acneHelp;
	protected ImageView m_slimmingHelpImg;

	/**
	 * Module to return to when a check, face-select or replace step ends. It is set before each of
	 * those steps is entered.
	 */
	protected BeautyModuleType m_checkOldModule; // 存脸框选前的状态 //进入定点之前模块

	/**
	 * Colour class items. GetIndexByUri looks up selection indexes in this list, so the indexes
	 * stay right when time-limited items are included.
	 */
	protected ArrayList<SimpleBtnList.ItemInfo> m_colorDatas = new ArrayList<SimpleBtnList.ItemInfo>();
	/**
	 * 美形的面部按钮声明数组
	 */
	protected ArrayList<SimpleBtnList.ItemInfo> m_shapeDatas = new ArrayList<SimpleBtnList.ItemInfo>();
	//美妆套装数据
	protected ArrayList<RecommendMakeupItemList.ItemInfo> m_aSetDatas = new ArrayList<RecommendMakeupItemList.ItemInfo>(); // 彩妆列表数据
	/**
	 * Filter items from BeautifyResMgr2. When an item's m_ex is an Integer, it is that filter's
	 * default alpha.
	 */
	protected ArrayList<FastDynamicListV2.ItemInfo> m_filterDatas = new ArrayList<FastDynamicListV2.ItemInfo>();

	/**
	 * Items currently shown in the replace list, kept for the GetSelIndex lookups that find the
	 * applied item.
	 */
	protected ArrayList<FastItemList.ItemInfo> m_replaceTempListInfo; // 记录数据数组
	//////////////////////////////////////////////////////////////彩妆
	//美妆配置
	protected RecommendMakeupItemConfig m_makeupConfig;
	//美妆更多资源图片
	protected String m_makeupMoreLogoRes;

	/**当前选中的检测部位*/
	protected int m_checkClassSel;//部位选择
	//选中的美妆子项 uri (ItemInfo.m_uris)
	protected int m_aSetSelUri;  // 彩妆选中的uri

	//默认选中项
	protected Integer m_firstDefSelUri; // 首次默认选中的uri（标脸后再应用） //项
	/**
	 * Module and item to select once the image is ready. They are read from the "def_page" and
	 * "sel_uri" params, applied in MSG_INIT, and applied again after the first face selection.
	 */
	protected BeautyModuleType m_firstDefModuleSel;//组

	/**
	 * Last slim radius value. SetSlimValue2UI maps it to a 1.0..1.5 scale.
	 */
	protected int m_slimValue;
	/**
	 * Set by OnResetSlimTool, so that the next slim tool stroke starts a new segment instead of
	 * continuing the last one.
	 */
	protected boolean m_resetSlimSize;
	/**
	 * Seekbar geometry for the layouts that need it. These fields are assigned only inside
	 * SetSeekbarLayout and read by the tooltip formulas, so a layout must be applied before its
	 * tooltip method runs. seekbar_thumb_w2 is the side padding set by SetSeekBarStyle.
	 */
	private int SEEKBAR_LAYOUT_SHAPE_LEFT_MARGIN;
	private int SEEKBAR_LAYOUT_SHAPE_W;
	private int seekbar_thumb_w2;
	private int SEEKBAR_LAYOUT_ADV_SLIM_LEFT_MARGIN;
	private int SEEKBAR_LAYOUT_ADV_SLIM_W;
	private int SEEKBAR_LAYOUT_USERDEFINE_LEFT_MARGIN;
	private int SEEKBAR_LAYOUT_ASET_ALPHA_LEFT_MARGIN;
	private int SEEKBAR_LAYOUT_ASET_ALPHA_W;
	private int SEEKBAR_LAYOUT_MAKEUP_LEFT_MARGIN;

	/**
	 * Gate for user input. It is false until MSG_INIT and again while saving or cancelling, and
	 * every listener checks it first.
	 */
	protected boolean m_uiEnabled;
	/**
	 * Gate for UIHandler: when false, every result message is dropped. In this class only InitData
	 * assigns it, and it sets true.
	 */
	protected boolean m_cmdEnabled;

	/**
	 * Becomes true after the first face selection or the first shape entry, so the automatic
	 * face-select prompt and the default selection run only once.
	 */
	protected boolean m_selFace = false; // 标脸框标志

	/**
	 * Frame size rounded down to even numbers: the screen width, and the screen height minus the
	 * bottom bar.
	 */
	protected int m_frW;
	protected int m_frH;

	/**
	 * Animation dialog for colour item 9218. A new one replaces it on each selection, and it is
	 * dismissed when another colour is chosen.
	 */
	protected AnimationDialog m_ad48AnimDlg;

	/**
	 * Holds the lock switch and its label. It is shown only in the full check layout.
	 */
	protected LinearLayout m_selAllFr;

	//////////////////////////////////////////////////////////////基础
	protected HandlerThread m_imageThread;
	/**
	 * m_mainHandler runs on m_imageThread's looper and is given m_UIHandler, so image work happens
	 * off the thread that created the page and results return to it.
	 */
	protected BeautifyHandler2 m_mainHandler;
	protected UIHandler m_UIHandler;
	/**
	 * Set when the user drags face points in the view. The check OK branch then refines the raw
	 * points before converting them.
	 */
	protected boolean m_posModify = false; // 脸点位修改

	//弹窗
	protected AlertDialog m_backHintDlg;
	protected WaitAnimDialog m_waitDlg;

	/**
	 * Shared animations. Type 1 fades a control to 35% after 3.5 s, type 2 sets 35% at once, and
	 * type 3 repeatedly shifts the check button sideways. The SetViewState family picks one by
	 * type number.
	 */
	protected AlphaAnimation m_alphaAnim1;
	protected AlphaAnimation m_alphaAnim2;
	protected TranslateAnimation m_alphaAnim3;//做动画使用的

	/**
	 * Small preview window that UpdateSonWin fills from the view while the user drags.
	 */
	protected SonWindow m_sonWin;

	/**
	 * Undo and redo control, shown for acne and the two slimming modes. UpdateUndoCtrl keeps its
	 * buttons in step with the list sizes.
	 */
	protected UndoCtrl m_undoCtrl;

	public static final String AD47_FLAG = "color_ad47_flag";
	/**
	 * Lip item ids that the replace list treats as the AD50 items.
	 */
	private static final int AD50_ID1 = 2795;
	private static final int AD50_ID2 = 2796;
	private static final int AD50_ID3 = 2797;
	//AD50 活动时间段
	public static boolean s_isAD50 = false;
	/**
	 * Lets the AD50 dialog open only once per process.
	 */
	private static boolean s_ad50FirstShow = true;
	/**
	 * Window bounds in epoch milliseconds, tested by the static initializer.
	 */
	public static long s_ad50STime = 1462032000000L;
	public static long s_ad50ETime = 1462842000000L;
	public static boolean s_useAD50 = false;

	/**
	 * Window bounds. InitData reads the end times from activity info. A colour item or the AD51
	 * flow is offered only while the current time lies strictly between start and end.
	 */
	public static long s_ad47STime; //广告开始时间
	public static long s_ad47ETime;//广告结束时间
	public static long s_ad48STime; //广告开始时间
	public static long s_ad48ETime;//广告结束时间
	public static long s_ad51STime;
	public static long s_ad51ETime;

	/**
	 * m_isAD51 records at construction that the AD51 window is open. m_useAD51 is set when the
	 * big-eye item is chosen inside that window, and it makes the save attach that activity's
	 * info.
	 */
	protected boolean m_isAD51 = false;
	protected boolean m_useAD51 = false;//为true时保存后使用蓝扣活动链接
	
	/**
	 * Refreshes the makeup list when a makeup download changes. It merges the new sets, may
	 * reselect the erase item, and keeps the recommend item in step with what is still recommended
	 * and not yet downloaded.
	 */
	public AbsDownloadMgr.DownloadListemer m_downloadLst = new AbsDownloadMgr.DownloadListemer()
	{
		@Override
		public void OnDataChange(int resType, int downloadId, IDownload[] resArr)
		{
			// Only reacts to makeup resources whose first entry has m_type 2.
			if(resArr != null && (((BaseRes)resArr[0]).m_type == 2) && resType == ResType.MAKEUP.GetValue())
			{
				ArrayList<RecommendMakeupItemList.ItemInfo> dst = BeautifyResMgr2.GetAsetRes(m_makeupConfig);
				if(dst != null && m_asetList != null)
				{
					// UpdateList merges dst into the list shown on screen; true means the list was
					// reset. m_aSetDatas is then read back from the view so that both refer to the
					// same items.
					boolean reset = BeautifyResMgr2.UpdateList((RecommendMakeupItemList)m_asetList.m_view, dst);
					m_aSetDatas = (ArrayList)((RecommendMakeupItemList)m_asetList.m_view).GetResData();
					if(reset)
					{
						RecommendMakeupItemList.ControlCallback cb = m_asetListCB;
						// Simulates a tap on the -14 item, whose click clears every makeup item of
						// the current face, so the face and the list agree after a reset.
						cb.OnItemClick(m_asetList.m_view, ((RecommendMakeupItemList)m_asetList.m_view).GetGroupItemInfoByUri(-14), 1, -1);
					}
				}
								
				if(m_asetList != null){
					// -13：推荐彩妆项
					int[] indexs = RecommendMakeupItemList.GetSubIndexByUri(m_aSetDatas, -13);
					// -13 is the recommend item; indexs[0] is its position in m_aSetDatas, or
					// negative when it is absent.
					if(indexs[0] >= 0){
						RecommendMakeupItemList.RecommendItemInfo recommendInfo = (RecommendMakeupItemList.RecommendItemInfo) m_aSetDatas.get(indexs[0]);
						ArrayList<RecommendRes> makeupRes = (ArrayList<RecommendRes>) recommendInfo.m_ex;
						if(makeupRes != null){
							// 去掉已下载或不再推荐的素材
							for(int i = 0, len = makeupRes.size(); i < len; i++){
								int id = makeupRes.get(i).m_id;
								// Drops sets that are already downloaded (state 2) or whose
								// recommend flag was cleared. i and len step back so that the
								// element shifted into slot i is checked too. Example: removing
								// slot 1 of 3 leaves len 2 and checks slot 1 again.
								if(MgrUtils.hasDownloadMakeup(id) == 2 || !Configure.queryHelpFlag("beauty_recommend_makeupcombo_" + id)){
									makeupRes.remove(i);
									i--;
									len--;
								}
							}
						}
						// Some recommended sets remain, so the item's thumbnails, names and
						// background colours are refreshed and the method stops here.
						if(makeupRes != null && makeupRes.size() > 0){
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
							return;
						}else{
							// Nothing is left to recommend: the item is removed from the data and
							// from the view, and the -15 download item loses its recommend mark.
							m_aSetDatas.remove(indexs[0]);
							// -15：全部彩妆项
							indexs = RecommendMakeupItemList.GetSubIndexByUri(m_aSetDatas, -15);
							if(indexs[0] >= 0){
								RecommendMakeupItemList.DownloadItemInfo itemInfo = (RecommendMakeupItemList.DownloadItemInfo) m_aSetDatas.get(indexs[0]);
								itemInfo.SetRecommend(false);
							}
							if(m_asetList != null){
								((RecommendMakeupItemList)m_asetList.m_view).DeleteItemByUri(-13);
								((RecommendMakeupItemList)m_asetList.m_view).AutoMeasureSize();
							}
						}
					}else{
						// No recommend item exists, so the download item must not still show the
						// recommend mark.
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
	/**
	 * Rebuilds the makeup list after the download page deletes resources, but only while MAKEUP is
	 * the current module, because the list exists only there.
	 */
	private DownloadMorePage.OnResChangeListener m_asetResChangeListener = new DownloadMorePage.OnResChangeListener()
	{
		@Override
		public void delete()
		{
			if(m_moduleSel == BeautyModuleType.MAKEUP)
			{
				m_aSetDatas = BeautifyResMgr2.GetAsetRes(m_makeupConfig);
				InitAsetListUI();
			}
		}
	};
	
	
	///////////////////////////////////////彩妆//////////////////////////////////////////
	
	/**彩妆列表点击**/
	private RecommendMakeupItemList.ControlCallback m_asetListCB = new RecommendMakeupItemList.ControlCallback()
	{
		@Override
		public void OnItemDown(FastHSVCore100 list, FastHSVCore100.ItemInfo info, int index)
		{

		}

		@Override
		public void OnItemUp(FastHSVCore100 list, FastHSVCore100.ItemInfo info, int index)
		{

		}

		@Override
		public void OnItemClick(FastHSVCore100 list, FastHSVCore100.ItemInfo info, int index)
		{

		}

		@Override
		public void OnItemDown(FastHSVCore100 list, FastHSVCore100.ItemInfo info, int index, int subIndex)
		{

		}

		@Override
		public void OnItemUp(FastHSVCore100 list, FastHSVCore100.ItemInfo info, int index, int subIndex)
		{

		}

		@Override
		public void OnItemClick(FastHSVCore100 list, FastHSVCore100.ItemInfo info, int index, int subIndex)
		{
			// Handles taps on the makeup list. m_uris[0] is the group uri: -15 opens the download
			// page, -14 clears makeup, and -13 shows the recommend display. Any other group either
			// selects member subIndex or, for a header tap, opens or unlocks the group.
			if(m_uiEnabled)
			{
				int uri = ((RecommendMakeupItemList.ItemInfo)info).m_uris[0];
				switch(uri)
				{
					case -15:
					{
						// Other popups are closed first, so the download page is the only one
						// stacked.
						PocoCamera.main.closeAllPopupPage();
						DownloadMorePage page = new DownloadMorePage(getContext(), ClassifyItem.MAKEUP);
						page.setOnResChangeListener(m_asetResChangeListener);
						PocoCamera.main.popupPage(page);
						// A set "more" logo means the download item still shows a new badge. The
						// first visit clears the logo, the banner's dated help flag and the item's
						// tip.
						if(m_makeupMoreLogoRes != null) // 取消new
						{
							m_makeupMoreLogoRes = null;
							if(m_banner1 != null && m_banner1.m_res != null)
							{
								Configure.clearHelpFlag("makeup_more" + m_banner1.m_res.m_date);
							}
							if(m_asetList != null)
							{
								int[] sub = RecommendMakeupItemList.GetSubIndexByUri(m_aSetDatas, -15);
								if(sub[0] >= 0)
								{
									((RecommendMakeupItemList.DownloadItemInfo)m_aSetDatas.get(sub[0])).SetDownloadMoreTipItem(null);
								}
								m_asetList.m_view.invalidate();
							}
						}
						break;
					}
					case -14:
					{
						((RecommendMakeupItemList)list).SetSelectByIndex(index, -1);
						((RecommendMakeupItemList)list).ScrollToCenter(index, -1, true);
						((RecommendMakeupItemList)list).AutoOpenOrCloseByIndex(index, true);	
							
						//橡皮擦，删除其他彩妆
						s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex].clear();
						// The face's makeup list was cleared just above, so this command renders
						// the face without makeup; the view's pendants are cleared as well.
						SendMakeupMsg();
						
						//清空修改的
						m_view.ClearOtherMakeup(m_view.m_faceIndex);
						
						// The hint toast appears only once, until ResetData sets the flag again.
						// The bold spans cover the characters at offsets 2, 4, 6, 8 and 9 of the
						// text.
						if(s_first_chick_makeup_null){
							s_first_chick_makeup_null = false;
							if(m_makeupNullTip == null){
								m_makeupNullTip = new Toast(getContext().getApplicationContext());

								TextView helpView = new TextView(getContext());
								helpView.setBackgroundResource(R.drawable.framework_toast_bk);
								helpView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
								helpView.setTextColor(0xff8a8b8c);
								
								SpannableString ss = new SpannableString("点击眉、眼、唇、脸颊可单个上妆哦");
								ss.setSpan(new StyleSpan(Typeface.BOLD), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								ss.setSpan(new StyleSpan(Typeface.BOLD), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								ss.setSpan(new StyleSpan(Typeface.BOLD), 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								ss.setSpan(new StyleSpan(Typeface.BOLD), 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								
								helpView.setText(ss);
								helpView.setGravity(Gravity.CENTER);
								m_makeupNullTip.setView(helpView);
								// Placed above the bottom bar with an extra offset, so it does not
								// cover the makeup list.
								m_makeupNullTip.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, m_bottomBarHeight+ShareData.PxToDpi_xhdpi(200));
								m_makeupNullTip.setDuration(Toast.LENGTH_LONG);
							}
							m_makeupNullTip.show();
						}
						
						// Remembered so that a later tap can be told apart from a repeat in the
						// default branch.
						m_aSetSelUri = uri;
						break;
					}
					case -13:
					{
						// m_ex of the recommend item holds the list of recommended sets; only the
						// first one is displayed.
						ArrayList<RecommendRes> list_r = (ArrayList<RecommendRes>) ((RecommendMakeupItemList.ItemInfo)info).m_ex;
						RecommendRes res = null;
						if(list_r != null && list_r.size()>0){
							res = list_r.get(0);
						}
						if(res != null){
							if(m_recomView != null){
								// A recycled display manager is dropped so a new one can be made,
								// while one still active prevents a second.
								if(m_recomView.IsRecycle()){
									m_recomView = null;
								}
							}
							if(m_recomView == null){
								m_recomView = new RecomDisplayMgr(res, 4, null);
								m_recomView.Create();
								m_recomView.Show(BeautifyPage2.this);
							}
						}
						break;
					}
					default:
					{
						// subIndex > 0 means a member of an open group. m_uris[subIndex] is its id
						// and m_group.get(subIndex - 1) is its data, because slot 0 of m_uris is
						// the group itself.
						if(subIndex > 0)
						{
							int id = ((RecommendMakeupItemList.ItemInfo)info).m_uris[subIndex];
							// Tapping the member that is already selected shows the set-alpha
							// seekbar instead of applying the set again.
							if(m_aSetSelUri != id)
							{
								switch(id)
								{
									// Members with id -1 are not applied, but they still become
									// the selection below.
									case -1:
										break;
									default:
										// A new set starts at full strength on the current face.
										// The guard is needed because m_asetAlpha_multi is indexed
										// by a valid face.
										if(s_faceLocalData.m_faceIndex > -1 && s_faceLocalData.m_faceNum > 0){
											s_faceLocalData.m_asetAlpha_multi[s_faceLocalData.m_faceIndex] = 100; // 重置彩妆进度
										}
										
										// 删除new
										if(((RecommendMakeupItemList.ItemInfo)info).m_style == RecommendMakeupItemList.ItemInfo.Style.NEW){
											// The new badge is cleared in the resource store, in
											// the view and in the local data, so it does not come
											// back when the list is rebuilt.
											ResourceMgr.DeleteMakeupComboNewFlag(getContext(), ((MakeupGroupRes)((RecommendMakeupItemList.ItemInfo)info).m_ex).m_id);

											((RecommendMakeupItemList)list).SetItemStyleByIndex(index, RecommendMakeupItemList.ItemInfo.Style.NORMAL);
											int[] subIndexs = RecommendMakeupItemList.GetSubIndexByUri(m_aSetDatas, id);
											if(subIndexs[0] >= 0){
												m_aSetDatas.get(subIndexs[0]).m_style = RecommendMakeupItemList.ItemInfo.Style.NORMAL;
											}
										}

										((RecommendMakeupItemList)list).SetSelectByIndex(index, subIndex);
										// Replaces the face's makeup with the chosen set and
										// renders. Pendants from an earlier set are removed before
										// any new ones are added.
										SetMakeupData(((MakeupGroupRes)((RecommendMakeupItemList.ItemInfo)info).m_ex).m_group.get(subIndex-1));
										SendMakeupMsg();
										
										m_view.ClearOtherMakeup(m_view.m_faceIndex);
										//圣诞特殊处理
										if(id == 2719){
											// Ids 2719 and 2721 also add two pendants from
											// MakeChristmasHorn, the second one horizontally
											// flipped. A null result, when there is no face or
											// thumbnail, adds nothing.
											BeautifyView.MakeupShape jiao = MakeChristmasHorn(R.drawable.photofactory_makeup_christmas_jiao1, true);
											if(jiao != null){
												m_view.AddOtherMakeup(jiao);
											}
											jiao = MakeChristmasHorn(R.drawable.photofactory_makeup_christmas_jiao1, false);
											if(jiao != null){
												m_view.AddOtherMakeup(jiao);
											}
										}else if(id == 2721){
											BeautifyView.MakeupShape jiao = MakeChristmasHorn(R.drawable.photofactory_makeup_christmas_jiao2, true);
											if(jiao != null){
												m_view.AddOtherMakeup(jiao);
											}
											jiao = MakeChristmasHorn(R.drawable.photofactory_makeup_christmas_jiao2, false);
											if(jiao != null){
												m_view.AddOtherMakeup(jiao);
											}
										}
										break;
								}
							}
							else
							{
								ShowAsetAlphaUI(true);
								break;
							}

							// Reached only after a different id was applied, because the alpha
							// branch above breaks before this line.
							m_aSetSelUri = id;
							((RecommendMakeupItemList)list).ScrollToCenter(index, subIndex, true);
						}
						else
						{
								// A header tap on group 152 or 166 needs unlocking while their
								// help flag is set and the network config enables unlocking.
								// Otherwise the flag is cleared and the group opens or closes with
								// a scroll.
								boolean showUnlock = uri == 152 && Configure.queryHelpFlag("beautify_makeup_unlock_2") || uri == 166 && Configure.queryHelpFlag("beautify_makeup_unlock_2");
								if(showUnlock && NetConfigure.getNetConfigureInfo().unlockCaiZhuang != 0)
								{
									TongJi2.AddCountByRes(getContext(), R.integer.美颜_彩妆_解锁);
									if(m_asetUnlock != null)
									{
										m_asetUnlock.ShowDlg(uri);
									}
								}
								else
								{
									if(showUnlock)
									{
										Configure.clearHelpFlag("beautify_makeup_unlock_2");
										Configure.clearHelpFlag("beautify_makeup_unlock_2");
									}
									((RecommendMakeupItemList)list).InitScrollToCenterAnim();
									((RecommendMakeupItemList)list).AutoOpenOrCloseByIndex(index, true);
								}
						}
						break;
					}
				}
			}
		}
	};
	//单项彩妆
	private FastItemList.ControlCallback m_replaceListCB = new FastItemList.ControlCallback()
	{
		@Override
		public void OnItemDown(FastItemList list, FastItemList.ItemInfo info, int index){}

		@Override
		public void OnItemUp(FastItemList list, FastItemList.ItemInfo info, int index){}

		@Override
		public void OnItemClick(FastItemList list, FastItemList.ItemInfo info, int index){
			// Applies one item of the replace list to the current face. Older items of the same
			// makeup type are removed, the item's group entries are inserted and a makeup command
			// is sent.
			if(m_uiEnabled)
			{
				list.SetSelectByIndex(index);

				// Item 0 hides the alpha seekbar, and any other item shows it.
				if(index > 0){
					SetAlphaCtrlState(true, true, 1);
				}else{
					SetAlphaCtrlState(false, false, 0);
				}
				
				if(info.m_uri != 0){
					ReplaceListScrollToCenter(true);
				}
				
				
				MakeupRes temp = (MakeupRes)info.m_ex;
				// Items without group entries change only the selection.
				if(temp.m_groupRes != null && temp.m_groupRes.length > 0){
					// 删除之前的同类别彩妆
					MakeupType t = MakeupType.GetType(temp.m_groupRes[0].m_makeupType);
					// The type of the first group entry decides what is deleted. Eyeliner and
					// eyelash replace both the upper and the lower part.
					switch(t){
						case LIP:
							switch (temp.m_id) {
								case AD50_ID1:
								case AD50_ID2:
								case AD50_ID3:
									// The first AD50 lip item chosen in this process opens the
									// AD50 dialog 2 s later. Choosing any AD50 item sets s_useAD50
									// and sends a statistics request, and any other lip item
									// clears the flag.
									if(s_ad50FirstShow){
										s_ad50FirstShow = false;
										postDelayed(new Runnable() {
											@Override
											public void run() {
												OpenAD50Dlg();
											}
										}, 2000);
									}
									s_useAD50 = true;
									
									PocoWI.sendTj(getContext(), "http://tj.example/cav/ad50/?url=http://ad.example/trackclk/ad50");
									break;
								default:
									s_useAD50 = false;
									break;
							}
							BeautifyResMgr2.DelType(s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex], MakeupType.LIP);
							break;
						case KOHL_L:
							BeautifyResMgr2.DelType(s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex], MakeupType.KOHL_L);
							break;
						case EYEBROW_L:
							BeautifyResMgr2.DelType(s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex], MakeupType.EYEBROW_L);
							break;
						case EYE_L:
							BeautifyResMgr2.DelType(s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex], MakeupType.EYE_L);
							break;
						case EYELINER_UP_L:
						case EYELINER_DOWN_L:
							BeautifyResMgr2.DelType(s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex], MakeupType.EYELINER_UP_L);
							BeautifyResMgr2.DelType(s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex], MakeupType.EYELINER_DOWN_L);
							break;
						case EYELASH_UP_L:
						case EYELASH_DOWN_L:
							BeautifyResMgr2.DelType(s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex], MakeupType.EYELASH_UP_L);
							BeautifyResMgr2.DelType(s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex], MakeupType.EYELASH_DOWN_L);
							break;
						case CHEEK_L:
							BeautifyResMgr2.DelType(s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex], MakeupType.CHEEK_L);
							break;
						default:
							break;
					}
					
					// An item whose m_id is 0 only removes the old type, so nothing is inserted.
					for(int i=0; i<temp.m_groupRes.length; i++){
						if(temp.m_id != 0){
							BeautifyPage2.this.AddMakeupItem(temp.m_groupRes[i]);
						}
					}
					SendMakeupMsg();
				}
			}
		}	
	};
	
	//滤镜
	private FastItemList.ControlCallback m_filterListCB = new FastItemList.ControlCallback()
	{
		@Override
		public void OnItemDown(FastItemList list, FastItemList.ItemInfo info, int index){}

		@Override
		public void OnItemUp(FastItemList list, FastItemList.ItemInfo info, int index){}

		@Override
		public void OnItemClick(FastItemList list, FastItemList.ItemInfo info, int index){
			if(m_uiEnabled)
			{
				// Tapping the selected filter again does nothing. Uri 0 means no filter and hides
				// the seekbar.
				if(BeautifyPage2.s_filterUri != info.m_uri){
					BeautifyPage2.s_filterUri = info.m_uri;

					if(BeautifyPage2.s_filterUri != 0){
						SetAlphaCtrlState(true, true, 1);
					}else{
						SetAlphaCtrlState(false, false, 0);
					}

					list.SetSelectByIndex(index);
					FilterListScrollToCenter(true);
					// The seekbar is loaded with the new filter's stored or default alpha before
					// the command is sent.
					SetFilterAlpha2UI(GetFilterAlpha(s_filterUri));
					SendFilterMsg();
				}
			}
		}	
	};

    //当前时间在活动时间段内则开启AD50
    static
    {
        // Runs once when the class loads, so a process that runs past the window end keeps the
        // value it got at load time.
        long time = System.currentTimeMillis();
        if(time > s_ad50STime && time < s_ad50ETime)
        {
            s_isAD50 = true;
        }
    }

    /**
     * Switching category in the replace module rebuilds the item list, selects the entry that
     * matches the face's makeup and loads that type's alpha into the seekbar. Unknown uris and the
     * current type are ignored.
     */
    private SimpleBtnList.Callback m_replaceClassBtnListCB = new SimpleBtnList.Callback()
    {

        @Override
        public void OnClick(View view, int uri, int index)
        {
            MakeupType type = MakeupType.GetType(uri);
            if(type != null && m_replaceTypeSel != type)
            {
                m_replaceTypeSel = type;
                ArrayList<FastItemList.ItemInfo> arr = BeautifyResMgr2.GetUIRes(m_replaceTypeSel);
                if(arr != null)
                {
                    SetReplaceListUI(arr);

                    // GetSelIndex finds the applied item in the new list; a negative result falls
                    // back to index 0.
                    int listSel = BeautifyResMgr2.GetSelIndex(s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex], m_replaceTempListInfo);
                    if(listSel < 0)
                    {
                        listSel = 0;
                    }
                    switch (m_replaceTypeSel)
                    {
                        case LIP:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_lipAlpha);
                            break;

                        case CHEEK_L:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_cheekAlpha);
                            break;

                        case KOHL_L:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_kohlAlpha);
                            break;

                        case EYELINER_DOWN_L:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelineDownAlpha);
                            break;

                        case EYELINER_UP_L:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelineUpAlpha);
                            break;

                        case EYEBROW_L:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyebrowAlpha);
                            break;

                        case EYELASH_DOWN_L:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelashDownAlpha);
                            break;

                        case EYELASH_UP_L:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelashUpAlpha);
                            break;

                        case EYE_L:
                            SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyeAlpha);
                            break;

                        default:

                        break;
                    }

                    // The seekbar is shown, without animation, only when an applied item is
                    // selected.
                    if(listSel > 0)
                    {
                        SetAlphaCtrlState(true, false, 0);
                    }
                    else
                    {
                        SetAlphaCtrlState(false, false, 0);
                    }
                    if(m_replaceList != null && m_replaceList.m_view != null)
                    {
                        m_replaceList.m_view.SetSelectByIndex(listSel);
                    }
                    ReplaceListScrollToCenter(true);
                    m_replaceClassBtnList.SetSelByIndex(index);
                    m_replaceClassBtnList.ScrollToCenter(true);
                    SetComponentTranslucence(1);
                }
            }
        }

        @Override
        public void OnOver(View view, int uri, int index)
        {
            // Selected class button: over background, a fixed width of 120 scaled px, and the
            // list's item margins.
            view.setBackgroundResource(R.drawable.framework_class_btn_over);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(120), ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.leftMargin = m_replaceClassBtnList.def_item_left;
            ll.rightMargin = m_replaceClassBtnList.def_item_right;
            view.setLayoutParams(ll);
            view.setPadding(ShareData.PxToDpi_xhdpi(10), 0, ShareData.PxToDpi_xhdpi(10), 0);
        }

        @Override
        public void OnOut(View view, int uri, int index)
        {
            view.setBackgroundResource(R.drawable.framework_class_btn_out);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(120), ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.leftMargin = m_replaceClassBtnList.def_item_left;
            ll.rightMargin = m_replaceClassBtnList.def_item_right;
            view.setLayoutParams(ll);
            view.setPadding(ShareData.PxToDpi_xhdpi(10), 0, ShareData.PxToDpi_xhdpi(10), 0);
        }
    };


	/**
	 * Style values for SetSeekBarStyle: 1 uses the normal track and 2 the hue track. Callers pass
	 * the literal numbers.
	 */
	private final int SEEKBAR_STYLE_NORMAL = 1;
	private final int SEEKBAR_STYLE_HUE = 2;

	//设置getView透明
	private MyFastHSV.Callback m_translucenceLst = new MyFastHSV.Callback()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Touching a list stops the dimming of the controls, and releasing restarts it.
			// Returning false leaves the event for the list itself.
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					ClearComponentTranslucence();
				}
				break;
				case MotionEvent.ACTION_UP:
				{
					SetComponentTranslucence(1);
				}
				break;
			}
			return false;
		}

		@Override
		public void onClick(View v)
		{
			if(v != null && m_filterList != null)
			{
				// The blur and dark toggles flip their static flag, update the button look and
				// re-render from the makeup stage.
				if(v == m_filterList.m_blurBtn)//模糊
				{
					SetComponentTranslucence(1);
					s_hasBlur = !s_hasBlur;
					if(s_hasBlur)
					{
						m_filterList.m_blurBtn.SetOver();
					}
					else
					{
						m_filterList.m_blurBtn.SetOut();
					}
					SendFilterMsg();
				}
				else if(v == m_filterList.m_darkBtn)//变暗
				{
					SetComponentTranslucence(1);
					s_hasDark = !s_hasDark;
					if(s_hasDark)
					{
						m_filterList.m_darkBtn.SetOver();
					}
					else
					{
						m_filterList.m_darkBtn.SetOut();
					}
					SendFilterMsg();
				}
			}
		}
	};

	//拖动条事件回调
	//<editor-fold desc="SeekBar事件">
	private SeekBar.OnSeekBarChangeListener m_alphaListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			// The tooltip stays hidden for slimming and acne, because there the seekbar sets a
			// tool radius rather than a percentage.
			if(m_uiEnabled)
			{
				ClearComponentTranslucence();
				if(m_moduleSel == BeautyModuleType.SHAPE && (m_faceUISel == BeautyShapeType.SHOUSHEN || m_faceUISel == BeautyShapeType.ACNE))
				{
					m_seekbarTooltip.setVisibility(GONE);
				}
				else
				{
					m_seekbarTooltip.setVisibility(VISIBLE);
				}
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// While dragging, only the UI changes; the value is stored and rendered in
			// onStopTrackingTouch.
			if(m_uiEnabled)
			{
				if(fromUser)
				{
					// Any drag counts as an edit, so closing will ask for confirmation.
					m_loseInquire = true;
					switch(m_moduleSel)
					{
						case COLOR:
							// Custom colour edits one of its three values; every other colour
							// edits its alpha.
							if(s_colorUri == 8329)
							{
								if(m_userDefineUISel == BeautyUserDefineType.HUE)
								{
									SetHueValue2UI(progress);
								}
								else
								{
									SetLevelValue2UI(progress);
								}
							}
							else
							{
								// Maps progress 0..100 to alpha 20..100. Example: progress 50
								// gives 50 * 80 / 100 + 20 = 60.
								SetColorAlpha2UI(progress * 80 / 100 + 20);
							}
							break;
						case MAKEUP:
							SetAsetAlpha2UI(progress);
							break;
						case SHAPE:
							// Slimming and acne change the tool radius in the view. The face shape
							// and other shape items only move the tooltip here.
							if(m_faceUISel == BeautyShapeType.SHOULIAN)
							{
								SetShapeLevel2UI(progress);
							}
							else if(m_faceUISel == BeautyShapeType.SHOUSHEN)
							{
								SetSlimValue2UI(progress);
							}
							else if(m_faceUISel == BeautyShapeType.ACNE)
							{
								SetAcneValue2UI(progress);
							}
							else
							{
								SetLevelValue2UI(progress);
							}
							break;
						case REPLACE:
							SetMakeupAlpha2UI(progress);
							break;
						case FILTER:
							SetFilterAlpha2UI(progress * 80 / 100 + 20);
							break;
					}
				}
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// Stores the final value for the current module and sends the matching command. Every
			// path then restarts the dimming and hides the tooltip.
			if(m_uiEnabled)
			{
				switch(m_moduleSel)
				{
					case COLOR:
						if(s_colorUri == 8329)
						{
							switch(m_userDefineUISel)
							{
								case LIGHT:
									s_lightValue = seekBar.getProgress();
									break;
								case BLUR:
									s_blurValue = seekBar.getProgress();
									break;
								case HUE:
									s_hueValue = seekBar.getProgress();
									break;
							}
						}
						else
						{
							// Same 20..100 mapping as while dragging. Progress 0 stores 20, so a
							// colour alpha set from the seekbar is never below 20.
							s_colorAlphaMap.put(s_colorUri, seekBar.getProgress() * 80 / 100 + 20);
						}
						// The wait dialog stays open until MSG_UPDATE_UI calls UpdateUI.
						SetWaitUI(true, "正在处理");
						SendColorMsg();
						break;
					case MAKEUP:
						// Needs a valid face, because m_asetAlpha_multi is indexed by it.
						if(s_faceLocalData.m_faceIndex > -1 && s_faceLocalData.m_faceNum > 0)
						{
							s_faceLocalData.m_asetAlpha_multi[s_faceLocalData.m_faceIndex] = seekBar.getProgress();
							SendMakeupMsg();
						}
						break;
					case SHAPE:
						// Slimming and acne only set a radius, so no command is sent for them.
						if(m_faceUISel != BeautyShapeType.SHOUSHEN && m_faceUISel != BeautyShapeType.ACNE)
						{
							// Face-shape strength is stored per face type in the face's level map,
							// so each type keeps its own value.
							if(m_faceUISel == BeautyShapeType.SHOULIAN)
							{
								//这里用map存的脸型脸型参数
								//把当前脸型id设置到强度map集合里
								s_faceLocalData.m_faceLevelMap_multi[s_faceLocalData.m_faceIndex].put(s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex], seekBar.getProgress());
							}
							else if(m_faceUISel == BeautyShapeType.DAYAN)
							{
								s_faceLocalData.m_bigEyeLevel_multi[s_faceLocalData.m_faceIndex] = seekBar.getProgress();
							}
							else if(m_faceUISel == BeautyShapeType.GAOBILIANG)
							{
								s_faceLocalData.m_highNoseLevel_multi[s_faceLocalData.m_faceIndex] = seekBar.getProgress();
							}
							else if(m_faceUISel == BeautyShapeType.LIANGYAN)
							{
								s_faceLocalData.m_brightEyeLevel_multi[s_faceLocalData.m_faceIndex] = seekBar.getProgress();
							}
							else if(m_faceUISel == BeautyShapeType.QUYANDAI)
							{
								s_faceLocalData.m_eyeBagsLevel_multi[s_faceLocalData.m_faceIndex] = seekBar.getProgress();
							}
							else if(m_faceUISel == BeautyShapeType.WEIXIAO)
							{
								s_faceLocalData.m_smileLevel_multi[s_faceLocalData.m_faceIndex] = seekBar.getProgress();
							}

							SetWaitUI(true, "正在处理");
							SendShapeMsg();
						}
						break;
					case REPLACE:
						switch(m_replaceTypeSel)
						{
							case LIP:
								s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_lipAlpha = seekBar.getProgress();
								break;
							case CHEEK_L:
								s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_cheekAlpha = seekBar.getProgress();
								break;
							case KOHL_L:
								s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_kohlAlpha = seekBar.getProgress();
								break;
							// Upper and lower eyeliner share one value, and so do the two eyelash
							// parts, whichever half is selected.
							case EYELINER_DOWN_L:
							case EYELINER_UP_L:
								s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelineDownAlpha = seekBar.getProgress();
								s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelineUpAlpha = seekBar.getProgress();
								break;
							case EYEBROW_L:
								s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyebrowAlpha = seekBar.getProgress();
								break;
							case EYELASH_DOWN_L:
							case EYELASH_UP_L:
								s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelashDownAlpha = seekBar.getProgress();
								s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelashUpAlpha = seekBar.getProgress();
								break;
							case EYE_L:
								s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyeAlpha = seekBar.getProgress();
								break;
						}
						SendMakeupMsg();
						break;
					case FILTER:
						// Filter alpha uses the same 20..100 mapping as colour alpha.
						s_filterAlphaMap.put(s_filterUri, seekBar.getProgress() * 80 / 100 + 20);
						SendFilterMsg();
						break;
				}
				SetComponentTranslucence(1);
				m_seekbarTooltip.setVisibility(GONE);
			}
		}
	};
	//</editor-fold>

	private View.OnClickListener m_btnListener = new View.OnClickListener()//按钮监听
	{
		@Override
		public void onClick(View v)
		{
			// Central click handler. It does nothing while m_uiEnabled is false, and several
			// branches call it with another button to reuse that button's logic.
			if(m_uiEnabled)
			{
				if(v != null)
				{
					if(v == m_guaziBtn)
					{
						//瓜子脸
						s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex] = 102;

						// Switching the face type reloads that type's stored level before
						// rendering; a type never adjusted gives 0.
						SetShapeLevel2UI(s_faceLocalData.m_faceLevelMap_multi[s_faceLocalData.m_faceIndex].get(s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex], 0));
						m_isShowFaceTypeList = false;
						CloseFaceTypeList();
						SetComponentTranslucence(1);
						SetWaitUI(true, "正在处理");
						SendShapeMsg();

					}
					else if(v == m_zhuiziBtn)
					{
						//坠子
						s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex] = 101;

						SetShapeLevel2UI(s_faceLocalData.m_faceLevelMap_multi[s_faceLocalData.m_faceIndex].get(s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex], 0));
						m_isShowFaceTypeList = false;
						CloseFaceTypeList();
						SetComponentTranslucence(1);
						SetWaitUI(true, "正在处理");
						SendShapeMsg();

					}
					else if(v == m_edanBtn)
					{
						//鹅蛋
						s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex] = 104;

						SetShapeLevel2UI(s_faceLocalData.m_faceLevelMap_multi[s_faceLocalData.m_faceIndex].get(s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex], 0));
						m_isShowFaceTypeList = false;
						CloseFaceTypeList();
						SetComponentTranslucence(1);
						SetWaitUI(true, "正在处理");
						SendShapeMsg();

					}
					else if(v == m_faceTypeFr)
					{

						// Tapping the face name toggles the list, and the state is remembered for
						// the next SHOULIAN entry.
						if(m_faceTypeList.getVisibility() == View.VISIBLE)
						{
							m_isShowFaceTypeList = false;
							CloseFaceTypeList();
							SetComponentTranslucence(1);
						}
						else
						{
							m_isShowFaceTypeList = true;
							OpenFaceTypeList();
							SetComponentTranslucence(1);
						}
					}
					else if(v == m_okBtn)
					{
						// With item 9218 selected, the first OK tap opens the AD48 dialog. Its
						// dismiss calls this branch again, and with m_showAD48Dlg now false,
						// saving proceeds.
						if(s_colorUri == 9218 && m_showAD48Dlg)
						{
							m_showAD48Dlg = false;
							OpenAD48Dlg();
						}
						else
						{
							TongJi2.AddCountByRes(getContext(), R.integer.美颜_保存);
							// Cached filter files are dropped. For custom colour, and when the
							// config asks for it, the chosen colour values are stored for the next
							// session.
							filter.deleteAllCacheFilterFile();
							if(s_colorUri == 8329)
							{
								Configure.setBeautifyValue(s_lightValue, s_blurValue, 0, s_hueValue);
							}
							if(Configure.getConfigInfo().boolRememberBeautifyMode)
							{
								Configure.setLastColor(s_colorUri);
								Configure.setColorTrans(s_colorUri, s_colorAlphaMap.get(s_colorUri, 100));
							}
							if(m_view != null)
							{
								// Input stops here and stays off; the save round trip ends in
								// onProcessComplete.
								m_uiEnabled = false;
								SetWaitUI(true, "正在保存...");

								//保存前记录需要在缓存挂件
								s_pendantDatas.clear();
								// Pendants are cloned without bitmaps into s_pendantDatas, so
								// MSG_INIT can restore them if the page opens again.
								int len = m_view.m_otherMakeup.size();
								for(int i = 0; i < len; i++)
								{
									BeautifyView.MakeupShape temp = (BeautifyView.MakeupShape)m_view.m_otherMakeup.get(i).Clone();
									temp.m_bmp = null;
									s_pendantDatas.add(temp);
								}

								BeautifyHandler2.SaveMsg msgInfo = new BeautifyHandler2.SaveMsg();
								// The handler gets a clone of the view, so the save does not read
								// the live view. m_ready false marks the first pass of MSG_SAVE.
								msgInfo.m_view = (BeautifyView)m_view.Clone();
								msgInfo.m_size = DEF_IMG_SIZE;
								msgInfo.m_ready = false;
								Message sendMsg = m_mainHandler.obtainMessage();
								sendMsg.obj = msgInfo;
								sendMsg.what = BeautifyHandler2.MSG_SAVE;
								m_mainHandler.sendMessage(sendMsg);
							}
						}
					}
					else if(v == m_closeBtn)
					{
						// Close handles the innermost open state first: check OK, replace OK, face
						// selection, slimming help, recommend view, then the popup. Only when none
						// of these applies does it leave the page.
						if(m_moduleSel == BeautyModuleType.CHECK_ALL || m_moduleSel == BeautyModuleType.CHECK_THREE)
						{
							m_btnListener.onClick(m_checkOKBtn);
						}
						else if(m_moduleSel == BeautyModuleType.REPLACE)
						{
							m_btnListener.onClick(m_replaceOkBtn);
						}
						else if(m_moduleSel == BeautyModuleType.SEL_FACE)
						{
							// Closing face selection keeps the current face index and returns to
							// the previous module.
							m_cb.OnSelFaceIndex(m_view.m_faceIndex);
						}
						else if(m_moduleSel == BeautyModuleType.SHAPE && m_slimmingHelpDlg != null)
						{
							m_slimmingHelpDlg.dismiss();
							m_slimmingHelpDlg = null;
							if(m_slimmingHelpImg != null)
							{
								m_slimmingHelpImg.setImageBitmap(null);
							}
						}
						else if(m_recomView != null && m_recomView.IsShow())
						{
							m_recomView.OnCancel(true);
						}
						else if(m_popupView != null && m_popupView.IsShow())
						{
							m_popupView.OnCancel(true);
						}
						else
						{
							TongJi2.AddCountByRes(getContext(), R.integer.美颜_取消);
							// After edits, leaving asks for confirmation. The dialog is built once
							// and reused.
							if(m_loseInquire)
							{
								if(m_backHintDlg == null)
								{
									m_backHintDlg = (new AlertDialog.Builder(getContext())).create();
									m_backHintDlg.setTitle("提示");
									m_backHintDlg.setMessage("确定要返回吗？");
									m_backHintDlg.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											// Confirming disables input and sends MSG_CANCEL;
											// UIHandler then releases the bitmaps and goes back.
											m_uiEnabled = false;
											Message sendMsg = m_mainHandler.obtainMessage();
											sendMsg.what = BeautifyHandler2.MSG_CANCEL;
											m_mainHandler.sendMessage(sendMsg);
											if(m_backHintDlg != null)
											{
												m_backHintDlg.dismiss();
											}
										}
									});
									m_backHintDlg.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener)null);
								}
								m_backHintDlg.show();
							}
							else
							{
								m_uiEnabled = false;
								Message sendMsg = m_mainHandler.obtainMessage();
								sendMsg.what = BeautifyHandler2.MSG_CANCEL;
								m_mainHandler.sendMessage(sendMsg);
							}
						}
					}
					else if(v == m_resetBtn)//全部重置
					{
						// All three custom values return to their defaults, but the seekbar moves
						// only for the selected one. The command renders all three.
						s_lightValue = 70;
						s_blurValue = 73;
						s_hueValue = 45;
						switch(m_userDefineUISel) //用户选了什么就重置什么
						{
							case LIGHT:
								SetLevelValue2UI(s_lightValue);
								break;
							case BLUR:
								SetLevelValue2UI(s_blurValue);
								break;
							case HUE:
								SetHueValue2UI(s_hueValue);
								break;
						}
						SetWaitUI(true, "正在处理");
						SendColorMsg();
						SetComponentTranslucence(1);
					}
					else if(v == m_checkBtn)//点击进入帮助定位
					{
						// A check mode starts with no points marked as moved.
						m_posModify = false;
						switch(m_moduleSel)
						{
							case MAKEUP:
							case REPLACE:
								TongJi2.AddCountByRes(getContext(), R.integer.美颜_彩妆_定点);

								// The first tap clears the help flag, which ends the special
								// treatment of the check button in SetComponentTranslucence and
								// ClearComponentTranslucence.
								if(s_first_chick_makeup_check_face)
								{
									s_first_chick_makeup_check_face = false;
									Configure.clearHelpFlag("s_first_chick_makeup_check_face");
								}

								// From REPLACE the check opens on the part being edited; from
								// MAKEUP m_checkClassSel keeps its last value.
								if(m_moduleSel == BeautyModuleType.REPLACE)
								{
									switch(m_replaceTypeSel)
									{
										case LIP:
											m_checkClassSel = CHECK_INDEX_LIP;
											break;
										case CHEEK_L: //腮红
											m_checkClassSel = CHECK_INDEX_CHEEK;
											break;
										case EYEBROW_L: //眉毛
											m_checkClassSel = CHECK_INDEX_EYEBROW;
											break;
										default: //其余都跳到眼睛中去
											m_checkClassSel = CHECK_INDEX_EYE;
									}
								}
								m_checkOldModule = m_moduleSel;
								// Makeup works need the full set of points, while shape needs only
								// the three-point check.
								SetSelModule(m_moduleSel, BeautyModuleType.CHECK_ALL);
								m_moduleSel = BeautyModuleType.CHECK_ALL;
								break;
							case SHAPE:
								TongJi2.AddCountByRes(getContext(), R.integer.美颜_美形_定点);
								m_checkOldModule = m_moduleSel;
								SetSelModule(m_moduleSel, BeautyModuleType.CHECK_THREE);
								m_moduleSel = BeautyModuleType.CHECK_THREE;
								break;
						}
					}
					else if(v == m_partBtn)
					{
						// Removes the part-makeup tip if it is still shown, then opens the replace
						// module on the eye category without marking a touched area.
						m_btnListener.onClick(m_partMakeupTip);
						Configure.clearHelpFlag("beauty_part_makeup_tip_flag");
						m_cb.OnTouchEye(true, false);
					}
					else if(v == m_selFaceBtn) //选人脸
					{
						// Face selection is offered only from the modules that work per face.
						if(m_moduleSel == BeautyModuleType.MAKEUP || m_moduleSel == BeautyModuleType.REPLACE || m_moduleSel == BeautyModuleType.SHAPE)
						{
							//保存之前模块
							m_checkOldModule = m_moduleSel;
							SetSelModule(m_moduleSel, BeautyModuleType.SEL_FACE);
							m_moduleSel = BeautyModuleType.SEL_FACE;
						}
					}
					else if(v == m_checkLipBtn)
					{
						// Selecting the current class again does not restart the animation.
						if(m_checkClassSel != CHECK_INDEX_LIP)
						{
							m_checkClassSel = CHECK_INDEX_LIP;
							SetSelCheckClassList(m_checkClassSel);
							SetSelCheckBarClass(m_checkClassSel);
							// The view's show flag and touch flag are set to the same part, so the
							// view displays and accepts touches for that part only.
							m_view.m_showPosFlag = BeautifyView2.POS_LIP;
							m_view.m_touchPosFlag = m_view.m_showPosFlag;
							m_view.DoAnim2Mouth();
							m_view.UpdateUI();
						}
					}
					else if(v == m_checkEyeBtn)
					{
						if(m_checkClassSel != CHECK_INDEX_EYE)
						{
							m_checkClassSel = CHECK_INDEX_EYE;
							SetSelCheckClassList(m_checkClassSel);
							SetSelCheckBarClass(m_checkClassSel);
							m_view.m_showPosFlag = BeautifyView2.POS_EYE;
							m_view.m_touchPosFlag = m_view.m_showPosFlag;
							m_view.DoAnim2Eye();
							m_view.UpdateUI();
						}
					}
					else if(v == m_checkEyebrowBtn)
					{
						if(m_checkClassSel != CHECK_INDEX_EYEBROW)
						{
							m_checkClassSel = CHECK_INDEX_EYEBROW;
							SetSelCheckClassList(m_checkClassSel);
							SetSelCheckBarClass(m_checkClassSel);
							m_view.m_showPosFlag = BeautifyView2.POS_EYEBROW;
							m_view.m_touchPosFlag = m_view.m_showPosFlag;
							m_view.DoAnim2Eyebrow();
							m_view.UpdateUI();
						}
					}
					else if(v == m_checkCheekBtn)
					{
						if(m_checkClassSel != CHECK_INDEX_CHEEK)
						{
							m_checkClassSel = CHECK_INDEX_CHEEK;
							SetSelCheckClassList(m_checkClassSel);
							SetSelCheckBarClass(m_checkClassSel);
							m_view.m_showPosFlag = BeautifyView2.POS_CHEEK;
							m_view.m_touchPosFlag = m_view.m_showPosFlag;
							m_view.DoAnim2Cheek();
							m_view.UpdateUI();
						}
					}
					else if(v == m_checkOKBtn)
					{
						// Confirms point positions. If points were confirmed before, CHECK_ALL
						// only converts them. Otherwise moved points are refined, the face is
						// marked as found, the points are converted and a shape command
						// re-renders.
						switch(m_moduleSel)
						{
							case CHECK_ALL:
								// The lock switch is turned off so that the next check starts
								// unlocked.
								m_selAllCtrl.setChecked(false);
								if(FaceDataV2.CHECK_FACE_SUCCESS && s_first_check_face_ok)
								{
									// Raw2Ripe converts the raw points using the width and height
									// of the view's image.
									FaceDataV2.Raw2Ripe(m_view.m_img.m_w, m_view.m_img.m_h);
									m_view.Data2UI();
								}
								else
								{
									if(m_posModify)
									{
										filter.reFixPtsCosmetic(FaceDataV2.RAW_FACE_POS_MULTI[m_view.m_faceIndex], FaceDataV2.RAW_ALL_POS_MULTI[m_view.m_faceIndex], m_orgThumb);
									}
									FaceDataV2.CHECK_FACE_SUCCESS = true;
									s_first_check_face_ok = true;
									FaceDataV2.Raw2Ripe(m_view.m_img.m_w, m_view.m_img.m_h);
									m_view.Data2UI();
									SetWaitUI(true, "正在处理");
									SendShapeMsg();
								}
								SetSelModule(m_moduleSel, m_checkOldModule);
								m_moduleSel = m_checkOldModule;
								break;
							case CHECK_THREE:
								// CHECK_THREE re-renders in both branches; the second branch also
								// refines moved points and marks the face as found first.
								if(FaceDataV2.CHECK_FACE_SUCCESS && s_first_check_face_ok)
								{
									SetWaitUI(true, "正在处理");
									SendShapeMsg();
								}
								else
								{
									if(m_posModify)
									{
										filter.reFixPtsBShapes(FaceDataV2.RAW_FACE_POS_MULTI[m_view.m_faceIndex], FaceDataV2.RAW_ALL_POS_MULTI[m_view.m_faceIndex], m_orgThumb);
									}
									FaceDataV2.CHECK_FACE_SUCCESS = true;
									s_first_check_face_ok = true;
									FaceDataV2.Raw2Ripe(m_view.m_img.m_w, m_view.m_img.m_h);
									m_view.Data2UI();
									SetWaitUI(true, "正在处理");
									SendShapeMsg();
								}
								SetSelModule(m_moduleSel, m_checkOldModule);
								m_moduleSel = m_checkOldModule;
								break;
						}
						// Both check modes end with the view in normal mode, with no part flags,
						// and animating back to the full image rect.
						m_view.SetOperateMode(BeautifyView2.MODE_NORMAL);
						m_view.m_showPosFlag = 0;
						m_view.m_touchPosFlag = m_view.m_showPosFlag;
						m_view.DoAnim(new RectF(0, 0, 1, 1), m_view.def_face_anim_type, m_view.def_face_anim_time);
						m_view.UpdateUI();
					}
					else if(v == m_replaceOkBtn)
					{
						SetSelModule(m_moduleSel, BeautyModuleType.MAKEUP);
						m_moduleSel = BeautyModuleType.MAKEUP;
					}
					else if(v == m_noFaceHelpBtn)
					{
						if(m_noFaceHelpFr != null)
						{
							m_noFaceHelpFr.dismiss();
							m_noFaceHelpFr = null;
						}

						// The no-face dialog's button dismisses the dialog and starts the
						// three-point check from the current module.
						m_checkOldModule = m_moduleSel;
						SetSelModule(m_moduleSel, BeautyModuleType.CHECK_THREE);
						m_moduleSel = BeautyModuleType.CHECK_THREE;

					}
					else if(v == m_helpBtn)
					{
						// The help dialog and its image are built on first use. The dialog's click
						// handler dismisses and drops it, so the next open builds it again.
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

							//图片
							m_slimmingHelpImg = new ImageView(getContext());
							m_slimmingHelpImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							FrameLayout.LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
							// The image and the OK button sit at fixed fractions of the screen
							// height above the bottom edge.
							fl.bottomMargin = (int)(ShareData.m_screenHeight * 0.330f);
							m_slimmingHelpDlg.AddView(m_slimmingHelpImg, fl);

							//OK按钮
							ImageView btn = new ImageView(getContext());
							btn.setImageResource(R.drawable.photofactory_makeup_help_ok_btn);
							FrameLayout.LayoutParams fl1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							fl1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
							fl1.bottomMargin = (int)(ShareData.m_screenHeight * 0.164f);
							m_slimmingHelpDlg.AddView(btn, fl1);
						}
						if(m_slimmingHelpImg != null)
						{
							// Tool mode shows the first help image and drag mode the second.
							if(m_slimSel == SlimType.TOOL)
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
					else if(v == m_partMakeupTip)
					{
						m_partMakeupTip.clearAnimation();
						removeView(m_partMakeupTip);
						m_partMakeupTip = null;
					}
					else if(v == m_asetAlphaCloseBtn)
					{
						ShowAsetAlphaUI(false);
					}
				}
			}
		}
	};

	/**
	 * Last applied seekbar style. It starts at 0, which is not a style, so the first
	 * SetSeekBarStyle call always applies.
	 */
	private int current_seekbar_style;

	/*拖动条尺寸*/
	private final float SEEKBAR_LAYOUT_NORMAL_W_SCALE = 0.85f;
	private final float SEEKBAR_LAYOUT_USERDEFINE_W_SCALE = 0.82f;
	private final float SEEKBAR_LAYOUT_MAKEUP_W_SCALE = 0.82f;

	// seekbar layout
	private final int SEEKBAR_LAYOUT_NORMAL = 1;
	/**
	 * Layout values are distinct bits. Callers pass the literal numbers, and 16 and 32 share one
	 * geometry.
	 */
	private final int SEEKBAR_LAYOUT_USERDEFINE = 2;
	private final int SEEKBAR_LAYOUT_SHAPE = 4;
	private final int SEEKBAR_LAYOUT_MAKEUP = 8;
	private final int SEEKBAR_LAYOUT_ACNE = 16;
	private final int SEEKBAR_LAYOUT_ADV_SLIM = 32;
	private final int SEEKBAR_LAYOUT_FILTER = 64;
	private final int SEEKBAR_LAYOUT_ASET = 128;
	
	/**
	 * Last applied seekbar layout, also starting at 0; see SetSeekbarLayout.
	 */
	private int current_seekbar_layout;

	//回调
	BeautifyViewCB m_cb = new BeautifyViewCB();

	//是否还需要显示AD48弹框
	protected boolean m_showAD48Dlg = true;

	/**
	 * Each constructor runs InitData before InitUI, because the views need the bar height, the
	 * animations and the data that InitData prepares.
	 */
	public BeautifyPage2(Context context)
	{
		super(context);
		InitData();
		InitUI();
	}

	public BeautifyPage2(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		//init
		InitData();
		InitUI();
	}



	public BeautifyPage2(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		InitData();
		InitUI();
	}

	/**
	 * Prepares state that is not views: screen metrics, activity windows, animations, default
	 * selections, the worker thread and its handlers, the unlock helper, the download listener and
	 * the banner check. The context must be an Activity, since it is cast to one.
	 */
	private void InitData() {
		//统计
		TongJi2.AddCountByRes(getContext(), R.integer.美颜);
		ShareData.InitData((Activity)getContext());
		m_makeupConfig = new RecommendMakeupItemConfig(getContext());

		// Input stays off until MSG_INIT, while commands are enabled from the start.
		m_uiEnabled = false;
		m_cmdEnabled = true;
		m_bottomBarHeight = ShareData.PxToDpi_xhdpi(122);
		DEF_IMG_SIZE = Configure.getConfigInfo().nPhotoSize;
		m_frW = ShareData.m_screenWidth;
		// Subtracting the remainder rounds down to an even size; for example, a width of 1081
		// becomes 1080.
		m_frW -= m_frW % 2;
		m_frH = ShareData.m_screenHeight - m_bottomBarHeight;
		m_frH -= m_frH % 2;

		//活动结束时间
		ActInfo act = ActConfigure.getActInfo("jiaoyunshi_201603");
		// End times come from activity info. If building one throws, the error is printed and the
		// previous value is kept.
		if(act != null)
		{
			try
			{
				Date date = new Date(act.endTime);
				s_ad47ETime = date.getTime();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}

		act = ActConfigure.getActInfo("yueshifengying_20160317");
		if(act != null)
		{
			try
			{
				Date date = new Date(act.endTime);
				s_ad48ETime = date.getTime();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}

		act = ActConfigure.getActInfo("lankou_201604");
		if(act != null)
		{
			try
			{
				Date date = new Date(act.endTime);
				s_ad51ETime = date.getTime();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
		long time = System.currentTimeMillis();
		// The window is strict: AD51 applies only when start < now < end.
		if(s_ad51STime < time && time < s_ad51ETime)
		{
			m_isAD51 = true;
		}

		//清理滤镜缓存
		if(PocoCamera.main.getLastPage() != 55)
		{
			// Cached filter files are kept only when the previous page was 55.
			filter.deleteAllCacheFilterFile();
		}

		///////////////////////////////////////////////////////////通用检查项
		m_checkClassSel = CHECK_INDEX_LIP;
		m_checkOldModule = BeautyModuleType.MAKEUP;

		////////////////////////////////////////////////////////////////动画
		m_alphaAnim1 = new AlphaAnimation(1.0f, 0.35f);
		// Animation 1 waits 3.5 s, then fades to 35% over 1.8 s and keeps the result, so idle
		// controls dim.
		m_alphaAnim1.setStartOffset(3500);
		m_alphaAnim1.setDuration(1800);
		m_alphaAnim1.setFillAfter(true);

		m_alphaAnim2 = new AlphaAnimation(0.35f, 0.35f);
		m_alphaAnim2.setDuration(1);
		m_alphaAnim2.setFillAfter(true);

		// Animation 3 shifts the check button by 20% of its width and back, two cycles per 500 ms,
		// repeating forever after a 1.2 s delay.
		m_alphaAnim3 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.2f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
		);
		m_alphaAnim3.setStartOffset(1200);
		m_alphaAnim3.setDuration(500);
		m_alphaAnim3.setRepeatCount(Animation.INFINITE);
		m_alphaAnim3.setInterpolator(new CycleInterpolator(2));

		////////////////////////////////////////////////////////////美型
		m_faceUISel = BeautyShapeType.SHOULIAN;

		///////////////////////////////////////////////////////////彩妆
		m_aSetDatas = BeautifyResMgr2.GetAsetRes(m_makeupConfig);
		// The erase item (-14) is the initial makeup selection.
		m_aSetSelUri = -14;

		//////////////////////////////////////////////////////////滤镜
		m_filterDatas = BeautifyResMgr2.GetFilterRes();

		//////////////////////////////////////////////////////////自定义
		m_userDefineUISel = BeautyUserDefineType.BLUR;

		//////////////////////////////////////////////////////////瘦脸
		m_slimSel = SlimType.DRAG;

		//第一次显示选择脸型列表
		m_isShowFaceTypeList = Configure.queryHelpFlag("frist_show_face_type_list");

		/////////////////////////////////////////////////////////////////////////////初始化
		m_UIHandler = new UIHandler();

		// Image work runs on this thread's looper; onClose quits it.
		m_imageThread = new HandlerThread("my_handler_thread");
		m_imageThread.start();
		m_mainHandler = new BeautifyHandler2(m_imageThread.getLooper(), getContext(), m_UIHandler);

		m_asetUnlock = new AsetUnlock((Activity)getContext(), new AsetUnlock.Callback() {
			@Override
			public void OnUnlockFinish() {
				TongJi2.AddCountByRes(getContext(), R.integer.美颜_彩妆_解锁成功);
				// Unlocks groups 152 and 166 in the list. The success toast shows unless the
				// network config's unlock value is 2.
				if(m_asetList != null && m_asetList.m_view != null)
				{
					((RecommendMakeupItemList)m_asetList.m_view).Unlock2(152);
					((RecommendMakeupItemList)m_asetList.m_view).Unlock2(166);
				}
				if(NetConfigure.getNetConfigureInfo().unlockCaiZhuang != 2)
				{
					if(m_unlockTip == null)
					{
						m_unlockTip = new Toast(getContext().getApplicationContext());
						TextView tv = new TextView(getContext());
						tv.setBackgroundResource(R.drawable.framework_toast_bk);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						tv.setTextColor(0xff8a8b8c);
						tv.setText("解锁成功！");
						tv.setGravity(Gravity.CENTER);
						m_unlockTip.setView(tv);
						m_unlockTip.setGravity(Gravity.CENTER, 0, 0);
						m_unlockTip.setDuration(Toast.LENGTH_SHORT);
					}
					m_unlockTip.show();
				}
			}
			@Override
			public void OnUnlockBtn()
			{

			}
			@Override
			public void OnCancel()
			{
			}
		});

		// Registered so that OnDataChange hears about makeup downloads; onClose removes it.
		if(PocoCamera.s_downloader != null)
		{
			PocoCamera.s_downloader.AddDownloadListemer(m_downloadLst);
		}

		//下载广告
		m_banner1 = new BannerCore2("theme_makeup", new BannerCore2.Callback()
		{
			@Override
			public void ShowBanner(BannerCore2 banner)
			{
				// Only a String thumbnail whose dated help flag is still set becomes the makeup
				// "more" logo.
				if(banner.m_res != null && banner.m_res.m_thumb instanceof String)
				{
					String tag = "makeup_more" + banner.m_res.m_date;
					if(Configure.queryHelpFlag(tag))
					{
						m_makeupMoreLogoRes = (String)banner.m_res.m_thumb;
					}
				}
			}
		});
		m_banner1.CheckUpdate();
	}

	/**
	 * Builds every control once, hidden unless it is always visible. The order of addView calls
	 * sets the stacking, with the image frame at index 0 under everything else.
	 */
	@SuppressLint("NewApi") private void InitUI()
	{
		this.setBackgroundColor(0xffedede9);

		m_viewFr = new FrameLayout(getContext());

		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ShareData.m_screenWidth, ShareData.m_screenHeight);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		m_viewFr.setLayoutParams(fl);
		this.addView(m_viewFr, 0);

		m_colorClassBtnList = new SimpleBtnListV3((Activity)getContext());
		m_colorClassBtnList.text_out_color = 0xff8c8c8c;
		m_colorClassBtnList.text_over_color = 0xffffffff;
		m_colorClassBtnList.text_size = 14;
		m_colorClassBtnList.def_item_left = ShareData.PxToDpi_xhdpi(8);
		m_colorClassBtnList.def_item_right = m_colorClassBtnList.def_item_left;

		m_colorDatas.clear();
		m_colorDatas.add(new SimpleBtnListV3.ItemInfo(8328, "无"));

		long cur_time = System.currentTimeMillis();
		// Time-limited items are inserted only inside their windows, which shifts the indexes of
		// later items; selection therefore goes through GetIndexByUri.
		if(s_ad47STime < cur_time && cur_time < s_ad47ETime)
		{
			m_colorDatas.add(new SimpleBtnListV3.ItemInfo(9217, "透亮白"));
		}
		if(s_ad48STime < cur_time && cur_time < s_ad48ETime)
		{
			m_colorDatas.add(new SimpleBtnListV3.ItemInfo(9218, "温泉水"));
		}
		m_colorDatas.add(new SimpleBtnListV3.ItemInfo(9216, "细节"));
		m_colorDatas.add(new SimpleBtnListV3.ItemInfo(8321, "轻微"));
		m_colorDatas.add(new SimpleBtnListV3.ItemInfo(8337, "亮白"));
		m_colorDatas.add(new SimpleBtnListV3.ItemInfo(8320, "自然"));
		m_colorDatas.add(new SimpleBtnListV3.ItemInfo(8322, "朦胧"));
		// The custom item has three sub buttons, reported to OnSubBtn as subIndex 1 to 3.
		m_colorDatas.add(new SimpleBtnListV3.ItemInfo(8329, "自定义", " 磨皮 ", " 美白 ", " 肤色 "));

		m_colorClassBtnList.SetData(m_colorDatas, new SimpleBtnListV3.Callback()
		{
			@Override public void OnOver(View view, int uri, int index)
			{
				view.setBackgroundResource(R.drawable.framework_class_btn_over);
				if(view instanceof TextView)
				{
					view.setPadding(ShareData.PxToDpi_hdpi(10), 0, ShareData.PxToDpi_hdpi(10), 0);
				}
			}

			@Override public void OnOut(View view, int uri, int index)
			{
				view.setBackgroundResource(R.drawable.framework_class_btn_out);
				if(view instanceof TextView)
				{
					view.setPadding(ShareData.PxToDpi_hdpi(10), 0, ShareData.PxToDpi_hdpi(10), 0);
				}
			}

			@Override public void OnClick(View view, int uri, int index)
			{
				if(m_uiEnabled)
				{
					m_loseInquire = true;
					// Custom colour opens its sub buttons and renders with the stored values; the
					// seekbar waits until a sub button is chosen.
					if(uri == 8329)//自定义
					{
						if(uri != s_colorUri)
						{
							m_undoCtrl.setVisibility(GONE);
							m_colorClassBtnList.SetSelByIndex(index);
							m_colorClassBtnList.OpenSubBtn(uri, index);

							s_colorUri = uri;

							SetWaitUI(true, "正在处理");
							SendColorMsg();
						}
					}
					else
					{
						if(uri != s_colorUri)
						{
							// 8328 is the item listed as 无. It has no seekbar and no reset, and
							// the render removes the colour effect.
							if(uri == 8328)//无
							{
								if(m_ad48AnimDlg != null)
								{
									m_ad48AnimDlg.dismiss();
									m_ad48AnimDlg = null;
								}

								m_colorClassBtnList.SetSelByIndex(index);

								s_colorUri = uri;

								SetViewState(m_resetBtn, false, false, 0);
								SetAlphaCtrlState(false, false, 0);
								m_undoCtrl.setVisibility(GONE);

								SendColorMsg();
								ColorClassBtnListScrollToCenter(true);
							}
							else if(uri == 9217 && Configure.queryHelpFlag("color_ad47_flag"))//透亮白
							{
								// The AD47 dialog is shown once. When it closes, onDismiss replays
								// this click, and with the flag now cleared the click takes the
								// plain branch.
								final int ad47_index = index;
								Configure.clearHelpFlag("color_ad47_flag");

								OpenAD47Dlg(new AD47Dlg.OnDlgClickCallback()
								{
									@Override public void onOK()
									{
										Utils.openUrl(getContext(), "http://t.cn/Rqw6JKR");
									}

									@Override public void onDismiss()
									{
										OnClick(null, 9217, ad47_index);
									}
								});
							}
							else if(uri == 9218)//温泉水
							{
								PocoWI.sendTj(getContext(), "http://ad-stats.example/cav/e6993858ee/0034302322/?url=http://c.admaster.com.cn/c/a66010,b1002422,c2068,i0,m101,h");
								if(m_ad48AnimDlg != null)
								{
									m_ad48AnimDlg.dismiss();
									m_ad48AnimDlg = null;
								}

								// Item 9218 plays the animation dialog first and renders only when
								// it ends, provided the item is still selected and input is
								// enabled.
								m_ad48AnimDlg = new AnimationDialog((Activity)getContext(), new AnimationDialog.Callback()
								{
									@Override public void OnAnimationEnd()
									{
										m_ad48AnimDlg = null;
										if(s_colorUri == 9218 && m_uiEnabled)
										{
											SendColorMsg();
										}
									}

									@Override public void OnClick()
									{
									}
								});
								ArrayList<AnimationDialog.AnimFrameData> datas = new ArrayList<AnimationDialog.AnimFrameData>();
								AnimationDialog.AnimFrameData data = null;
								data = new AnimationDialog.AnimFrameData(R.drawable.ad48_anim1, 200, false);
								datas.add(data);
								data = new AnimationDialog.AnimFrameData(R.drawable.ad48_anim2, 400, false);
								datas.add(data);
								data = new AnimationDialog.AnimFrameData(R.drawable.ad48_anim3, 1200, false);
								datas.add(data);
								data = new AnimationDialog.AnimFrameData(R.drawable.ad48_anim4, 300, false);
								datas.add(data);

								data = new AnimationDialog.AnimFrameData(R.drawable.ad48_anim5, 400, false);
								datas.add(data);
								data = new AnimationDialog.AnimFrameData(R.drawable.ad48_anim6, 400, false);
								datas.add(data);
								data = new AnimationDialog.AnimFrameData(R.drawable.ad48_anim7, 400, false);
								datas.add(data);
								data = new AnimationDialog.AnimFrameData(R.drawable.ad48_anim8, 400, false);
								datas.add(data);

								m_ad48AnimDlg.SetData_xhdpi(datas);
								m_ad48AnimDlg.SetGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
								m_ad48AnimDlg.show();

								m_colorClassBtnList.SetSelByIndex(index);

								s_colorUri = uri;

								// A missing or out-of-range alpha falls back to 100 and is stored,
								// so later reads agree.
								int value = s_colorAlphaMap.get(s_colorUri, -1);
								if(value < 0 || value > 100)
								{
									value = 100;
									s_colorAlphaMap.put(s_colorUri, value);
								}

								SetSeekBarStyle(1);
								SetSeekbarLayout(1);
								SetColorAlpha2UI(value);
								SetViewState(m_resetBtn, false, false, 0);
								SetAlphaCtrlState(true, true, 1);
								m_undoCtrl.setVisibility(GONE);

								ColorClassBtnListScrollToCenter(true);
							}
							else
							{
								// 9217 sends a statistics request, while the other items close any
								// AD48 animation still running.
								if(uri == 9217)
								{
									PocoWI.sendTj(getContext(), "http://ad-stats.example/cav/fe5a7bde85/0034402411/?url=http://static.example/images/blank.gif");
								}
								else
								{
									if(m_ad48AnimDlg != null)
									{
										m_ad48AnimDlg.dismiss();
										m_ad48AnimDlg = null;
									}
								}

								m_colorClassBtnList.SetSelByIndex(index);

								s_colorUri = uri;

								int value = s_colorAlphaMap.get(s_colorUri, -1);
								if(value < 0 || value > 100)
								{
									value = 100;
									s_colorAlphaMap.put(s_colorUri, value);
								}

								SetSeekBarStyle(1);
								SetSeekbarLayout(1);
								SetColorAlpha2UI(value);
								SetViewState(m_resetBtn, false, false, 0);
								SetAlphaCtrlState(true, true, 1);
								m_undoCtrl.setVisibility(GONE);

								SetWaitUI(true, "正在处理");
								SendColorMsg();
								ColorClassBtnListScrollToCenter(true);
							}
						}
					}
				}
			}

			@Override public void OnSubBtn(View view, int uri, int index, int subIndex)
			{
				switch(subIndex)
				{
					// subIndex 0 closes the sub buttons and hides the value controls. 1, 2 and 3
					// edit blur, light and hue, and hue uses the hue track, style 2.
					case 0:
					{
						SetViewState(m_resetBtn, false, false, 0);
						SetAlphaCtrlState(false, false, 0);
						break;
					}
					case 1: // 磨皮
					{
						m_userDefineUISel = BeautyUserDefineType.BLUR;
						SetSeekBarStyle(1);
						SetSeekbarLayout(2);
						SetLevelValue2UI(s_blurValue);
						SetViewState(m_resetBtn, true, true, 1);
						SetAlphaCtrlState(true, true, 1);
						break;
					}
					case 2: // 美白
					{
						m_userDefineUISel = BeautyUserDefineType.LIGHT;
						SetSeekBarStyle(1);
						SetSeekbarLayout(2);
						SetLevelValue2UI(s_lightValue);
						SetViewState(m_resetBtn, true, true, 1);
						SetAlphaCtrlState(true, true, 1);
						break;
					}
					case 3: // 肤色
					{
						m_userDefineUISel = BeautyUserDefineType.HUE;
						SetSeekBarStyle(2);
						SetSeekbarLayout(2);
						SetHueValue2UI(s_hueValue);
						SetViewState(m_resetBtn, true, true, 1);
						SetAlphaCtrlState(true, true, 1);
						break;
					}
				}

				ColorClassBtnListScrollToCenter(true);
			}
		});
		m_colorClassBtnList.setPadding(0, ShareData.PxToDpi_xhdpi(8), 0, ShareData.PxToDpi_xhdpi(26));

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM;
		fl.bottomMargin = m_bottomBarHeight;
		m_colorClassBtnList.setLayoutParams(fl);
		m_colorClassBtnList.setVisibility(GONE);
		this.addView(m_colorClassBtnList);
		// The dispatch listener makes touches on this list stop and restart the dimming of the
		// controls.
		m_colorClassBtnList.AddDispatchTouchListener(m_translucenceLst);

		m_selFaceBtn = new ImageView(getContext());
		m_selFaceBtn.setImageDrawable(CommonUtils.CreateXHDpiBtnSelector((Activity)getContext(), R.drawable.beautify_sel_face_btn_out, R.drawable.beautify_sel_face_btn_over));

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		fl.leftMargin = ShareData.PxToDpi_xhdpi(23);
		// Placed above the height of the check button.
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(315);
		m_selFaceBtn.setLayoutParams(fl);
		this.addView(m_selFaceBtn);
		m_selFaceBtn.setVisibility(View.GONE);

		m_selFaceBtn.setOnClickListener(m_btnListener);

		m_shapeClassBtnList = new SimpleBtnListV3((Activity)getContext());
		m_shapeClassBtnList.text_out_color = 0xff8c8c8c;
		m_shapeClassBtnList.text_over_color = 0xffffffff;
		m_shapeClassBtnList.text_size = 14;
		m_shapeClassBtnList.def_item_left = ShareData.PxToDpi_xhdpi(8);
		m_shapeClassBtnList.def_item_right = m_shapeClassBtnList.def_item_left;

		m_shapeDatas.clear();
		m_shapeDatas.add(new SimpleBtnListV3.ItemInfo(BeautyShapeType.SHOULIAN.GetValue(), "瘦脸"));
		// The slimming item has two sub buttons, manual and tool, reported as subIndex 1 and 2.
		m_shapeDatas.add(new SimpleBtnListV3.ItemInfo(BeautyShapeType.SHOUSHEN.GetValue(), "瘦身", "手动瘦身", "瘦身工具"));
		m_shapeDatas.add(new SimpleBtnListV3.ItemInfo(BeautyShapeType.ACNE.GetValue(), "祛痘"));
		m_shapeDatas.add(new SimpleBtnListV3.ItemInfo(BeautyShapeType.QUYANDAI.GetValue(), "祛眼袋"));
		m_shapeDatas.add(new SimpleBtnListV3.ItemInfo(BeautyShapeType.LIANGYAN.GetValue(), "亮眼"));
		m_shapeDatas.add(new SimpleBtnListV3.ItemInfo(BeautyShapeType.DAYAN.GetValue(), "大眼"));
		m_shapeDatas.add(new SimpleBtnListV3.ItemInfo(BeautyShapeType.GAOBILIANG.GetValue(), "高鼻梁"));
		m_shapeDatas.add(new SimpleBtnListV3.ItemInfo(BeautyShapeType.WEIXIAO.GetValue(), "微笑"));

		m_shapeClassBtnList.SetData(m_shapeDatas, new SimpleBtnListV3.Callback()
		{
			@Override public void OnOver(View view, int uri, int index)
			{
				view.setBackgroundResource(R.drawable.framework_class_btn_over);
				view.setPadding(ShareData.PxToDpi_xhdpi(10), 0, ShareData.PxToDpi_xhdpi(10), 0);
			}

			@Override public void OnOut(View view, int uri, int index)
			{
				view.setBackgroundResource(R.drawable.framework_class_btn_out);
				view.setPadding(ShareData.PxToDpi_xhdpi(10), 0, ShareData.PxToDpi_xhdpi(10), 0);
			}

			@Override public void OnClick(View view, int uri, int index)
			{
				if(m_uiEnabled)
				{
					// Each branch acts only when its item is not already selected. It sets up the
					// seekbar and side controls and records m_faceUISel last.
					if(uri == BeautyShapeType.SHOULIAN.GetValue())
					{
						if(m_faceUISel != BeautyShapeType.SHOULIAN)
						{
							m_shapeClassBtnList.SetSelByIndex(index);
							ShapeClassBtnListScrollToCenter(true);

							SetSeekBarStyle(1);
							SetSeekbarLayout(4);
							// Loads the strength stored for the face's current face type.
							SetShapeLevel2UI(s_faceLocalData.GetFaceLevel());

							SetAlphaCtrlState(true, true, 1);
							SetCheckBtnState(true, true, 1);
							// The face-select button appears only when more than one face is
							// known.
							if(s_faceLocalData.m_faceNum > 1)
							{
								SetViewState(m_selFaceBtn, true, true, 1);
							}
							SetViewState(m_faceTypeFr, true, true, 1);
							if(m_isShowFaceTypeList)
							{
								OpenFaceTypeList();
								m_chooseState.setImageResource(R.drawable.beautify_face_choose_over);
							}
							else
							{
								m_chooseState.setImageResource(R.drawable.beautify_face_choose_out);
							}

							m_helpBtn.setVisibility(GONE);
							m_undoCtrl.setVisibility(GONE);
							SetViewState(m_advSlimSeekbarName, false, false, 0);
							SetViewState(m_acneSeekbarName, false, false, 0);
							if(m_acneHelp != null) m_acneHelp.cancel();

							m_view.SetOperateMode(BeautifyView2.MODE_NORMAL);
							m_view.UpdateUI();

							m_faceUISel = BeautyShapeType.SHOULIAN;
						}
					}
					else if(uri == BeautyShapeType.SHOUSHEN.GetValue())
					{
						if(m_faceUISel != BeautyShapeType.SHOUSHEN)
						{
							m_shapeClassBtnList.SetSelByIndex(index);
							// Slimming sets up no controls until a sub button is chosen.
							m_shapeClassBtnList.OpenSubBtn(uri, index);

							m_faceUISel = BeautyShapeType.SHOUSHEN;
						}
					}
					else if(uri == BeautyShapeType.ACNE.GetValue())
					{
						if(m_faceUISel != BeautyShapeType.ACNE)
						{
							m_shapeClassBtnList.SetSelByIndex(index);

							// The hint toast is created and shown in the same block, so it appears
							// only on the first ACNE selection of this page.
							if(m_acneHelp == null)
							{
								m_acneHelp = new Toast(getContext().getApplicationContext());
								TextView helpView = new TextView(getContext());
								helpView.setBackgroundResource(R.drawable.framework_toast_bk);
								helpView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
								helpView.setTextColor(0xff8a8b8c);
								helpView.setText("点击痘痘即可祛痘哦");
								helpView.setGravity(Gravity.CENTER);

								m_acneHelp.setView(helpView);
								m_acneHelp.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ShareData.PxToDpi_xhdpi(350));
								// Duration 0 is Toast.LENGTH_SHORT.
								m_acneHelp.setDuration(0);
								m_acneHelp.show();
							}

							SetSeekBarStyle(1);
							SetSeekbarLayout(16);
							SetAcneValue2UI(m_anceValue);

							SetAlphaCtrlState(true, true, 1);
							SetCheckBtnState(false, false, 0);
							SetViewState(m_selFaceBtn, false, false, 0);
							SetViewState(m_acneSeekbarName, true, true, 1);
							SetViewState(m_faceTypeFr, false, false, 0);
							SetViewState(m_faceTypeList, false, false, 0);
							SetViewState(m_advSlimSeekbarName, false, false, 0);
							m_helpBtn.setVisibility(GONE);

							// Acne edits can be undone; the control reflects the current acne
							// stacks.
							UpdateUndoCtrl(s_acneDatas, temp_acneDatas);
							m_undoCtrl.setVisibility(VISIBLE);

							m_view.SetOperateMode(BeautifyView2.MODE_ACNE);
							m_view.UpdateUI();
							ColorClassBtnListScrollToCenter(true);

							m_faceUISel = BeautyShapeType.ACNE;
						}
					}
					else if(uri == BeautyShapeType.QUYANDAI.GetValue())
					{
						if(m_faceUISel != BeautyShapeType.QUYANDAI)
						{
							m_shapeClassBtnList.SetSelByIndex(index);
							ShapeClassBtnListScrollToCenter(true);

							SetSeekBarStyle(1);
							SetSeekbarLayout(2);
							SetLevelValue2UI(s_faceLocalData.GetEyeBagsLevel());

							SetAlphaCtrlState(true, true, 1);
							SetCheckBtnState(true, true, 1);
							if(s_faceLocalData.m_faceNum > 1)
							{
								SetViewState(m_selFaceBtn, true, true, 1);
							}
							if(m_acneHelp != null) m_acneHelp.cancel();
							SetViewState(m_faceTypeFr, false, false, 0);
							SetViewState(m_faceTypeList, false, false, 0);
							m_helpBtn.setVisibility(GONE);
							m_undoCtrl.setVisibility(GONE);
							SetViewState(m_advSlimSeekbarName, false, false, 0);
							SetViewState(m_acneSeekbarName, false, false, 0);

							m_view.SetOperateMode(BeautifyView2.MODE_NORMAL);
							m_view.UpdateUI();

							m_faceUISel = BeautyShapeType.QUYANDAI;
						}
					}
					else if(uri == BeautyShapeType.LIANGYAN.GetValue())
					{
						if(m_faceUISel != BeautyShapeType.LIANGYAN)
						{
							m_shapeClassBtnList.SetSelByIndex(index);
							ShapeClassBtnListScrollToCenter(true);

							SetSeekBarStyle(1);
							SetSeekbarLayout(2);
							SetLevelValue2UI(s_faceLocalData.GetBrightEyeLevel());

							SetAlphaCtrlState(true, true, 1);
							SetCheckBtnState(true, true, 1);
							if(s_faceLocalData.m_faceNum > 1)
							{
								SetViewState(m_selFaceBtn, true, true, 1);
							}
							if(m_acneHelp != null) m_acneHelp.cancel();
							SetViewState(m_faceTypeFr, false, false, 0);
							SetViewState(m_faceTypeList, false, false, 0);
							m_helpBtn.setVisibility(GONE);
							m_undoCtrl.setVisibility(GONE);
							SetViewState(m_advSlimSeekbarName, false, false, 0);
							SetViewState(m_acneSeekbarName, false, false, 0);

							m_view.SetOperateMode(BeautifyView2.MODE_NORMAL);
							m_view.UpdateUI();

							m_faceUISel = BeautyShapeType.LIANGYAN;
						}
					}
					else if(uri == BeautyShapeType.DAYAN.GetValue())
					{
						if(m_faceUISel != BeautyShapeType.DAYAN)
						{
							m_shapeClassBtnList.SetSelByIndex(index);
							ShapeClassBtnListScrollToCenter(true);

							SetSeekBarStyle(1);
							SetSeekbarLayout(2);
							SetLevelValue2UI(s_faceLocalData.GetBigEyeLevel());

							SetAlphaCtrlState(true, true, 1);
							SetCheckBtnState(true, true, 1);
							if(s_faceLocalData.m_faceNum > 1)
							{
								SetViewState(m_selFaceBtn, true, true, 1);
							}
							if(m_acneHelp != null) m_acneHelp.cancel();
							SetViewState(m_faceTypeFr, false, false, 0);
							SetViewState(m_faceTypeList, false, false, 0);
							m_helpBtn.setVisibility(GONE);
							m_undoCtrl.setVisibility(GONE);
							SetViewState(m_advSlimSeekbarName, false, false, 0);
							SetViewState(m_acneSeekbarName, false, false, 0);

							m_view.SetOperateMode(BeautifyView2.MODE_NORMAL);
							m_view.UpdateUI();

							m_faceUISel = BeautyShapeType.DAYAN;

							// Inside the AD51 window, choosing big eye marks the activity for the
							// save and opens its dialogs.
							if(m_isAD51)
							{
								m_useAD51 = true;
								OpenAD51Dlg();
							}
						}
					}
					else if(uri == BeautyShapeType.GAOBILIANG.GetValue())
					{
						if(m_faceUISel != BeautyShapeType.GAOBILIANG)
						{
							m_shapeClassBtnList.SetSelByIndex(index);
							ShapeClassBtnListScrollToCenter(true);

							SetSeekBarStyle(1);
							SetSeekbarLayout(2);
							SetLevelValue2UI(s_faceLocalData.GetHighNoseLevel());

							SetAlphaCtrlState(true, true, 1);
							SetCheckBtnState(true, true, 1);
							if(s_faceLocalData.m_faceNum > 1)
							{
								SetViewState(m_selFaceBtn, true, true, 1);
							}
							if(m_acneHelp != null) m_acneHelp.cancel();
							SetViewState(m_faceTypeFr, false, false, 0);
							SetViewState(m_faceTypeList, false, false, 0);
							m_helpBtn.setVisibility(GONE);
							m_undoCtrl.setVisibility(GONE);
							SetViewState(m_advSlimSeekbarName, false, false, 0);
							SetViewState(m_acneSeekbarName, false, false, 0);

							m_view.SetOperateMode(BeautifyView2.MODE_NORMAL);
							m_view.UpdateUI();

							m_faceUISel = BeautyShapeType.GAOBILIANG;
						}
					}
					else if(uri == BeautyShapeType.WEIXIAO.GetValue())
					{
						if(m_faceUISel != BeautyShapeType.WEIXIAO)
						{
							m_shapeClassBtnList.SetSelByIndex(index);
							ShapeClassBtnListScrollToCenter(true);

							SetSeekBarStyle(1);
							SetSeekbarLayout(2);
							SetLevelValue2UI(s_faceLocalData.GetSmileLevel());

							SetAlphaCtrlState(true, true, 1);
							SetCheckBtnState(true, true, 1);
							if(s_faceLocalData.m_faceNum > 1)
							{
								SetViewState(m_selFaceBtn, true, true, 1);
							}
							if(m_acneHelp != null) m_acneHelp.cancel();
							SetViewState(m_faceTypeFr, false, false, 0);
							SetViewState(m_faceTypeList, false, false, 0);
							m_helpBtn.setVisibility(GONE);
							m_undoCtrl.setVisibility(GONE);
							SetViewState(m_advSlimSeekbarName, false, false, 0);
							SetViewState(m_acneSeekbarName, false, false, 0);

							m_view.SetOperateMode(BeautifyView2.MODE_NORMAL);
							m_view.UpdateUI();

							m_faceUISel = BeautyShapeType.WEIXIAO;
						}
					}
				}
			}

			@Override public void OnSubBtn(View view, int uri, int index, int subIndex)
			{
				// subIndex 0 closes the slimming sub buttons and hides every value control; the
				// undo control keeps its current state.
				switch(subIndex)
				{
					case 0:
					{
						if(m_acneHelp != null) m_acneHelp.cancel();

						SetViewState(m_faceTypeFr, false, false, 0);
						SetViewState(m_faceTypeList, false, false, 0);
						SetViewState(m_acneSeekbarName, false, false, 0);
						SetAlphaCtrlState(false, false, 0);
						SetViewState(m_advSlimSeekbarName, false, false, 0);
						SetCheckBtnState(false, false, 0);
						SetViewState(m_selFaceBtn, false, false, 0);
						break;
					}
					case 1: // 手动瘦身
					{
						m_slimSel = SlimType.DRAG;

						SetSeekBarStyle(1);
						// Drag mode uses the seekbar as the drag radius (layout 32) and shows undo
						// for drag strokes.
						SetSeekbarLayout(32);
						SetAlphaCtrlState(true, true, 1);
						if(m_acneHelp != null) m_acneHelp.cancel();

						SetCheckBtnState(false, false, 0);
						SetViewState(m_selFaceBtn, false, false, 0);
						SetViewState(m_faceTypeFr, false, false, 0);
						SetViewState(m_faceTypeList, false, false, 0);
						SetViewState(m_acneSeekbarName, false, false, 0);

						SetSlimValue2UI(m_slimValue);
						SetViewState(m_advSlimSeekbarName, true, true, 1);
						m_helpBtn.setVisibility(VISIBLE);

						UpdateUndoCtrl(s_slimDatas, temp_slimDatas);
						m_undoCtrl.setVisibility(VISIBLE);

						m_view.SetOperateMode(BeautifyView2.MODE_SLIM_DRAG);
						m_view.UpdateUI();

						break;
					}
					case 2: // 瘦身工具
					{
						// Tool mode has no seekbar, and its undo follows the tool strokes.
						m_slimSel = SlimType.TOOL;

						if(m_acneHelp != null) m_acneHelp.cancel();

						SetAlphaCtrlState(false, false, 0);
						SetCheckBtnState(false, false, 0);
						SetViewState(m_selFaceBtn, false, false, 0);
						SetViewState(m_faceTypeFr, false, false, 0);
						SetViewState(m_faceTypeList, false, false, 0);
						SetViewState(m_acneSeekbarName, false, false, 0);

						m_helpBtn.setVisibility(VISIBLE);
						UpdateUndoCtrl(s_slimToolDatas, temp_slimToolDatas);
						m_undoCtrl.setVisibility(VISIBLE);
						SetViewState(m_advSlimSeekbarName, false, false, 0);

						m_view.SetOperateMode(BeautifyView2.MODE_SLIM_TOOL);
						m_view.UpdateUI();

						break;
					}
				}

				ShapeClassBtnListScrollToCenter(true);
			}
		});
		m_shapeClassBtnList.setPadding(0, ShareData.PxToDpi_xhdpi(8), 0, ShareData.PxToDpi_xhdpi(26));

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM;
		fl.bottomMargin = m_bottomBarHeight;
		m_shapeClassBtnList.setLayoutParams(fl);
		m_shapeClassBtnList.setVisibility(View.GONE);
		this.addView(m_shapeClassBtnList);
		m_shapeClassBtnList.AddDispatchTouchListener(m_translucenceLst);

		m_acneSeekbarName = new TextView(getContext());
		m_acneSeekbarName.setSingleLine();
		m_acneSeekbarName.setTextColor(0xff6e6e6e);
		m_acneSeekbarName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		m_acneSeekbarName.setText("痘痘大小");

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(125);
		fl.leftMargin = ShareData.PxToDpi_xhdpi(30);
		m_acneSeekbarName.setLayoutParams(fl);
		m_acneSeekbarName.setVisibility(View.GONE);
		this.addView(m_acneSeekbarName);

		m_faceTypeFr = new LinearLayout(getContext());
		m_faceTypeFr.setOrientation(LinearLayout.HORIZONTAL);
		m_faceTypeFr.setGravity(Gravity.CENTER);

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(125);
		fl.leftMargin = ShareData.PxToDpi_xhdpi(40);
		m_faceTypeFr.setLayoutParams(fl);
		m_faceTypeFr.setVisibility(View.GONE);
		// The name row toggles the face-type list through m_btnListener.
		m_faceTypeFr.setOnClickListener(m_btnListener);
		this.addView(m_faceTypeFr);

		m_faceName = new TextView(getContext());
		m_faceName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		m_faceName.setTextColor(0xff8c8c8c);
		m_faceName.setText("");
		m_faceName.setSingleLine();
		m_faceName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(100), FrameLayout.LayoutParams.WRAP_CONTENT);
		ll.setMargins(0, 0, ShareData.PxToDpi_xhdpi(5), 0);
		m_faceName.setLayoutParams(ll);
		m_faceTypeFr.addView(m_faceName);

		m_chooseState = new ImageView(getContext());
		m_chooseState.setImageResource(R.drawable.beautify_face_choose_out);
		ll = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		m_chooseState.setLayoutParams(ll);
		m_faceTypeFr.addView(m_chooseState);

		m_faceTypeList = new LinearLayout(getContext());
		m_faceTypeList.setOrientation(LinearLayout.VERTICAL);
		m_faceTypeList.setBackgroundResource(R.drawable.beautify_facetype_list_bk);

		// List of three rows with equal weight, one per face type.
		fl = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(150), ShareData.PxToDpi_xhdpi(260));
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(170);
		fl.leftMargin = ShareData.PxToDpi_xhdpi(30);
		m_faceTypeList.setLayoutParams(fl);
		m_faceTypeList.setVisibility(View.GONE);
		this.addView(m_faceTypeList);

		m_guaziBtn = new TextView(getContext());
		m_guaziBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		m_guaziBtn.setTextColor(0xff8c8c8c);
		m_guaziBtn.setText("瓜子脸");
		m_guaziBtn.setSingleLine();
		m_guaziBtn.setGravity(Gravity.CENTER);
		ll = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		ll.weight = 1;
		m_guaziBtn.setLayoutParams(ll);
		m_faceTypeList.addView(m_guaziBtn);
		m_guaziBtn.setOnClickListener(m_btnListener);

		m_zhuiziBtn = new TextView(getContext());
		m_zhuiziBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		m_zhuiziBtn.setTextColor(0xff8c8c8c);
		m_zhuiziBtn.setText("锥子脸");
		m_zhuiziBtn.setSingleLine();
		m_zhuiziBtn.setGravity(Gravity.CENTER);
		ll = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		ll.weight = 1;
		m_zhuiziBtn.setLayoutParams(ll);
		m_faceTypeList.addView(m_zhuiziBtn);
		m_zhuiziBtn.setOnClickListener(m_btnListener);

		m_edanBtn = new TextView(getContext());
		m_edanBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		m_edanBtn.setTextColor(0xff8c8c8c);
		m_edanBtn.setText("鹅蛋脸");
		m_edanBtn.setSingleLine();
		m_edanBtn.setGravity(Gravity.CENTER);
		ll = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		ll.weight = 1;
		m_edanBtn.setLayoutParams(ll);
		m_faceTypeList.addView(m_edanBtn);
		m_edanBtn.setOnClickListener(m_btnListener);

		m_checkBtn = new ImageView(getContext());

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		fl.rightMargin = ShareData.PxToDpi_xhdpi(23);
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(220);
		m_checkBtn.setLayoutParams(fl);
		this.addView(m_checkBtn);
		m_checkBtn.setVisibility(View.GONE);

		m_checkBtn.setOnClickListener(m_btnListener);

		m_partBtn = new ImageView(getContext());
		m_partBtn.setImageDrawable(CommonUtils.CreateXHDpiBtnSelector((Activity)getContext(), R.drawable.beautify_part_btn_out, R.drawable.beautify_part_btn_over));

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		fl.leftMargin = ShareData.PxToDpi_xhdpi(23);
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(220);
		m_partBtn.setLayoutParams(fl);
		this.addView(m_partBtn);
		m_partBtn.setVisibility(View.GONE);

		m_partBtn.setOnClickListener(m_btnListener);

		m_advSlimSeekbarName = new TextView(getContext());
		m_advSlimSeekbarName.setSingleLine();
		m_advSlimSeekbarName.setTextColor(0xff6e6e6e);
		m_advSlimSeekbarName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		m_advSlimSeekbarName.setText("范围");

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(125);
		fl.leftMargin = ShareData.PxToDpi_xhdpi(55);
		m_advSlimSeekbarName.setLayoutParams(fl);
		m_advSlimSeekbarName.setVisibility(View.GONE);
		this.addView(m_advSlimSeekbarName);

		m_alphaSeekbar = new SeekBar(getContext());
		// From API 21 on, the track is drawn unsplit under the thumb.
		if(Build.VERSION.SDK_INT >= 21)
		{
			m_alphaSeekbar.setSplitTrack(false);
		}

		// Style 1 and layout 1 are applied once here, so the seekbar has a thumb, a track and a
		// position before any module uses it.
		SetSeekBarStyle(1);

		m_alphaSeekbar.setVisibility(View.GONE);
		SetSeekbarLayout(1);
		this.addView(m_alphaSeekbar);

		m_alphaSeekbar.setOnSeekBarChangeListener(m_alphaListener);

		m_seekbarTooltip = new TextView(getContext());
		m_seekbarTooltip.setBackgroundResource(R.drawable.framework_seekbar_tooltip_bk);
		m_seekbarTooltip.setTextColor(0xff6e6e6e);
		m_seekbarTooltip.getPaint().setFakeBoldText(true);
		m_seekbarTooltip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		m_seekbarTooltip.setGravity(Gravity.CENTER);

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		m_seekbarTooltip.setLayoutParams(fl);
		m_seekbarTooltip.setVisibility(View.GONE);
		this.addView(m_seekbarTooltip);

		m_asetAlphaCloseBtn = new ImageView(getContext());
		m_asetAlphaCloseBtn.setImageResource(R.drawable.photofactory_aset_alpha_close_btn);

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		fl.rightMargin = ShareData.PxToDpi_xhdpi(44);
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(60);
		m_asetAlphaCloseBtn.setLayoutParams(fl);
		m_asetAlphaCloseBtn.setVisibility(View.GONE);
		this.addView(m_asetAlphaCloseBtn);

		m_asetAlphaCloseBtn.setOnClickListener(m_btnListener);

		m_resetBtn = new ImageView(getContext());
		m_resetBtn.setImageResource(R.drawable.photofactory_user_define_reset_btn);

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		fl.rightMargin = ShareData.PxToDpi_xhdpi(23);
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(105);
		m_resetBtn.setLayoutParams(fl);
		m_resetBtn.setVisibility(View.GONE);
		this.addView(m_resetBtn);

		m_resetBtn.setOnClickListener(m_btnListener);

		{
			m_closeBtn = new ImageView(getContext());
			m_closeBtn.setBackgroundResource(R.drawable.framework_bottom_bar_bk_out);

			m_closeBtn.setImageResource(R.drawable.framework_close_btn);
			m_closeBtn.setScaleType(ImageView.ScaleType.CENTER);

			// Close and OK flank the bottom bar; each is 100 scaled px wide and as tall as the
			// bar.
			FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(100), m_bottomBarHeight);
			fl1.gravity = Gravity.LEFT | Gravity.BOTTOM;
			m_closeBtn.setLayoutParams(fl1);
			this.addView(m_closeBtn);

			m_closeBtn.setOnClickListener(m_btnListener);

			m_okBtn = new ImageView(getContext());
			m_okBtn.setBackgroundResource(R.drawable.framework_bottom_bar_bk_out);

			m_okBtn.setImageResource(R.drawable.framework_ok_btn);
			m_okBtn.setScaleType(ImageView.ScaleType.CENTER);

			fl1 = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(100), m_bottomBarHeight);
			fl1.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			m_okBtn.setLayoutParams(fl1);
			this.addView(m_okBtn);

			m_okBtn.setOnClickListener(m_btnListener);
		}

		{
			ArrayList<String> titles = new ArrayList<String>();
			{
				titles.add("美颜");
				titles.add("美形");
				titles.add("彩妆");
				titles.add("滤镜");
			}

			m_bottomBar = new GridBtnList(getContext());
			// Tab indexes 0 to 3 map to COLOR, SHAPE, MAKEUP and FILTER. Tapping the current tab
			// switches to NONE, which shows only the bar, OK, close and compare.
			m_bottomBar.SetData(titles, m_bottomBarCB = new GridBtnList.Callback()
			{
				@Override public void Select(int index)
				{
					if(m_uiEnabled)
					{
						switch(index)
						{
							case 0: // 美颜
								if(m_moduleSel != BeautyModuleType.COLOR)
								{
									TongJi2.AddCountByRes(getContext(), R.integer.美颜);
									SetSelModule(m_moduleSel, BeautyModuleType.COLOR);
									m_moduleSel = BeautyModuleType.COLOR;
								}
								else
								{
									SetSelModule(m_moduleSel, BeautyModuleType.NONE);
									m_moduleSel = BeautyModuleType.NONE;
								}
								break;
							case 1: // 美型
								// Opening shape or makeup counts as an edit for the close
								// confirmation.
								m_loseInquire = true;
								if(s_first_face_lift)
								{
									s_first_face_lift = false;
								}

								if(m_moduleSel != BeautyModuleType.SHAPE)
								{
									TongJi2.AddCountByRes(getContext(), R.integer.美颜_美形);
									SetSelModule(m_moduleSel, BeautyModuleType.SHAPE);
									m_moduleSel = BeautyModuleType.SHAPE;
								}
								else
								{
									SetSelModule(m_moduleSel, BeautyModuleType.NONE);
									m_moduleSel = BeautyModuleType.NONE;
								}
								break;
							case 2: // 彩妆
								m_loseInquire = true;
								if(m_moduleSel != BeautyModuleType.MAKEUP)
								{
									TongJi2.AddCountByRes(getContext(), R.integer.美颜_彩妆);
									SetSelModule(m_moduleSel, BeautyModuleType.MAKEUP);
									m_moduleSel = BeautyModuleType.MAKEUP;
								}
								else
								{
									SetSelModule(m_moduleSel, BeautyModuleType.NONE);
									m_moduleSel = BeautyModuleType.NONE;
								}
								break;
							case 3: // 滤镜
								if(m_moduleSel != BeautyModuleType.FILTER)
								{
									TongJi2.AddCountByRes(getContext(), R.integer.美颜_滤镜);
									SetSelModule(m_moduleSel, BeautyModuleType.FILTER);
									m_moduleSel = BeautyModuleType.FILTER;
								}
								else
								{
									SetSelModule(m_moduleSel, BeautyModuleType.NONE);
									m_moduleSel = BeautyModuleType.NONE;
								}
								break;
						}
					}
				}
			});

			// Fills the width between the two corner buttons, each 100 scaled px wide.
			FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(100) * 2, m_bottomBarHeight);
			fl1.gravity = Gravity.LEFT | Gravity.BOTTOM;
			fl1.leftMargin = ShareData.PxToDpi_xhdpi(100);
			m_bottomBar.setLayoutParams(fl1);

			this.addView(m_bottomBar);
		}

		m_helpBtn = new ImageView(getContext());
		m_helpBtn.setImageResource(R.drawable.advanced_slimming_help_btn);

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		fl.topMargin = ShareData.PxToDpi_xhdpi(20);
		fl.leftMargin = ShareData.PxToDpi_xhdpi(20);
		m_helpBtn.setLayoutParams(fl);
		m_helpBtn.setVisibility(View.GONE);
		this.addView(m_helpBtn);

		m_helpBtn.setOnClickListener(m_btnListener);

		m_undoCtrl = new UndoCtrl(getContext());
		m_undoCtrl.SetCB(new UndoCtrl.Callback()
		{
			// Undo moves the last stroke of the list for the current sub mode onto its redo list
			// and re-renders; redo does the reverse. Both do nothing outside SHAPE or when the
			// list is empty.
			@Override public void OnUndo()
			{
				if(m_uiEnabled && m_moduleSel == BeautyModuleType.SHAPE)
				{
					if(m_faceUISel == BeautyShapeType.SHOUSHEN)
					{
						if(m_slimSel == SlimType.DRAG)
						{
							int len = s_slimDatas.size();
							if(len > 0)
							{
								temp_slimDatas.add(s_slimDatas.remove(len - 1));
								UpdateUndoCtrl(s_slimDatas, temp_slimDatas);
								SetWaitUI(true, "正在处理");
								SendShapeMsg();
							}
						}
						else
						{
							int len = s_slimToolDatas.size();
							if(len > 0)
							{
								temp_slimToolDatas.add(s_slimToolDatas.remove(len - 1));
								UpdateUndoCtrl(s_slimToolDatas, temp_slimToolDatas);
								SetWaitUI(true, "正在处理");
								SendShapeMsg();
							}
						}
					}
					else if(m_faceUISel == BeautyShapeType.ACNE)
					{
						int len = s_acneDatas.size();
						if(len > 0)
						{
							temp_acneDatas.add(s_acneDatas.remove(len - 1));
							UpdateUndoCtrl(s_acneDatas, temp_acneDatas);
							SetWaitUI(true, "正在处理");
							SendShapeMsg();
						}
					}
				}
			}

			@Override public void OnRedo()
			{
				if(m_uiEnabled && m_moduleSel == BeautyModuleType.SHAPE)
				{
					if(m_faceUISel == BeautyShapeType.SHOUSHEN)
					{
						if(m_slimSel == SlimType.DRAG)
						{
							int len = temp_slimDatas.size();
							if(len > 0)
							{
								s_slimDatas.add(temp_slimDatas.remove(len - 1));
								UpdateUndoCtrl(s_slimDatas, temp_slimDatas);
								SetWaitUI(true, "正在处理");
								SendShapeMsg();
							}
						}
						else
						{
							int len = temp_slimToolDatas.size();
							if(len > 0)
							{
								s_slimToolDatas.add(temp_slimToolDatas.remove(len - 1));
								UpdateUndoCtrl(s_slimToolDatas, temp_slimToolDatas);
								SetWaitUI(true, "正在处理");
								SendShapeMsg();
							}
						}
					}
					else if(m_faceUISel == BeautyShapeType.ACNE)
					{
						int len = temp_acneDatas.size();
						if(len > 0)
						{
							s_acneDatas.add(temp_acneDatas.remove(len - 1));
							UpdateUndoCtrl(s_acneDatas, temp_acneDatas);
							SetWaitUI(true, "正在处理");
							SendShapeMsg();
						}
					}
				}
			}
		});

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		fl.topMargin = ShareData.PxToDpi_xhdpi(24);
		m_undoCtrl.setLayoutParams(fl);
		m_undoCtrl.setVisibility(GONE);
		this.addView(m_undoCtrl);

		m_compareBtn = new ImageView(getContext());
		m_compareBtn.setImageResource(R.drawable.beautify_compare_btn);
		m_compareBtn.setPadding(0, ShareData.PxToDpi_xhdpi(26), ShareData.PxToDpi_xhdpi(23), 0);

		{
			FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl1.gravity = Gravity.RIGHT | Gravity.TOP;
			m_compareBtn.setLayoutParams(fl1);
			this.addView(m_compareBtn);
		}

		// 按下时显示原图，抬起时恢复效果图
		m_compareBtn.setOnTouchListener(new OnTouchListener()
		{
			@Override public boolean onTouch(View v, MotionEvent event)
			{
				if(m_uiEnabled && m_view != null)
				{
					switch(event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
						{
							TongJi2.AddCountByRes(getContext(), R.integer.美颜_对比按钮);
							// Pressing swaps the original thumbnail into the view and keeps the
							// processed bitmap aside; releasing swaps it back. The null check
							// stops a second press from storing the original over the processed
							// bitmap.
							if(m_view.m_img != null && m_orgThumb != null && temp_compare_bmp == null)
							{
								temp_compare_bmp = m_view.m_img.m_bmp;
								m_view.m_img.m_bmp = m_orgThumb;
							}
							break;
						}
						case MotionEvent.ACTION_UP:
						{
							if(temp_compare_bmp != null && m_view.m_img != null)
							{
								m_view.m_img.m_bmp = temp_compare_bmp;
								temp_compare_bmp = null;
							}
							break;
						}
					}

					m_view.UpdateUI();
				}

				// Returning false lets the click listener receive the gesture as well.
				return false;
			}
		});

		m_compareBtn.setOnClickListener(m_btnListener);

		m_sonWin = new SonWindow(getContext());
		// Preview window whose height is a third of the screen width.
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ShareData.m_screenWidth / 3);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		m_sonWin.setLayoutParams(fl);
		this.addView(m_sonWin);

		m_replaceBar = new FrameLayout(getContext());

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(260));
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		m_replaceBar.setLayoutParams(fl);
		m_replaceBar.setVisibility(GONE);
		m_replaceBar.setOnTouchListener(new OnTouchListener()
		{
			@Override public boolean onTouch(View v, MotionEvent event)
			{
				// Consumes all touches, so taps on the replace bar never reach the image or the
				// controls underneath.
				return true;
			}
		});
		this.addView(m_replaceBar);

		m_replaceClassBtnList = new SimpleBtnList((Activity)getContext());
		m_replaceClassBtnList.text_out_color = 0xff8c8c8c;
		m_replaceClassBtnList.text_over_color = 0xffffffff;
		m_replaceClassBtnList.text_size = 14;
		m_replaceClassBtnList.def_item_left = ShareData.PxToDpi_xhdpi(8);
		m_replaceClassBtnList.def_item_right = m_replaceClassBtnList.def_item_left;

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		fl.bottomMargin = ShareData.PxToDpi_xhdpi(30);
		fl.rightMargin = ShareData.PxToDpi_xhdpi(106);
		m_replaceClassBtnList.setLayoutParams(fl);
		m_replaceBar.addView(m_replaceClassBtnList);

		m_replaceOkBtn = new ImageView(getContext());
		m_replaceOkBtn.setImageResource(R.drawable.beautify_replace_ok_btn);

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		m_replaceOkBtn.setLayoutParams(fl);
		m_replaceBar.addView(m_replaceOkBtn);

		m_replaceOkBtn.setOnClickListener(m_btnListener);

		m_checkBar = new FrameLayout(getContext());
		// The background bitmap is tiled in both directions to fill the bar.
		BitmapDrawable tempDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.beautify_check_bar_bk2);
		tempDrawable.setTileModeX(Shader.TileMode.REPEAT);
		tempDrawable.setTileModeY(Shader.TileMode.REPEAT);
		m_checkBar.setBackgroundDrawable(tempDrawable);

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		m_checkBar.setLayoutParams(fl);
		m_checkBar.setVisibility(GONE);
		this.addView(m_checkBar);

		m_checkContent = new TextView(getContext());
		m_checkContent.setTextColor(0xff414141);
		m_checkContent.setGravity(Gravity.LEFT | Gravity.TOP);
		m_checkContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		m_checkContent.setLayoutParams(fl);
		m_checkBar.addView(m_checkContent);

		m_checkTitle = new TextView(getContext());
		m_checkTitle.setTextColor(0xff000000);
		m_checkTitle.setGravity(Gravity.LEFT | Gravity.TOP);
		m_checkTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		m_checkTitle.getPaint().setFakeBoldText(true);
		m_checkTitle.setSingleLine();

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		m_checkTitle.setLayoutParams(fl);
		m_checkBar.addView(m_checkTitle);

		m_checkLogo = new ImageView(getContext());
		m_checkLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		m_checkLogo.setLayoutParams(fl);
		m_checkBar.addView(m_checkLogo);

		m_selAllFr = new LinearLayout(getContext());
		m_selAllFr.setOrientation(LinearLayout.HORIZONTAL);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		fl.leftMargin = ShareData.PxToDpi_xhdpi(250);
		fl.bottomMargin = ShareData.PxToDpi_xhdpi(44);
		m_selAllFr.setLayoutParams(fl);
		m_checkBar.addView(m_selAllFr);

		m_selAllCtrl = new Switch(getContext());
		m_selAllCtrl.setThumbResource(R.drawable.beautify_allsel_switch_thumb);
		m_selAllCtrl.setTrackOffResource(R.drawable.beautify_allsel_switch_track_off);
		m_selAllCtrl.setTrackOnResource(R.drawable.beautify_allsel_switch_track_on);
		m_selAllCtrl.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener()
		{
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, boolean fromUser)
			{
				// When the lock switch is on, the view moves all face points together.
				if(m_uiEnabled)
				{
					if(fromUser)
					{
						if(isChecked)
						{
							m_view.m_moveAllFacePos = true;
							m_view.invalidate();
						}
						else
						{
							m_view.m_moveAllFacePos = false;
							m_view.invalidate();
						}
					}
				}
			}
		});
		ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.CENTER;
		m_selAllCtrl.setLayoutParams(ll);
		m_selAllFr.addView(m_selAllCtrl);

		{
			TextView tex = new TextView(getContext());
			tex.setTextColor(0xff999999);
			tex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			tex.setText("锁定即可拖动整体");
			tex.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tex.setSingleLine();

			ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			ll.leftMargin = ShareData.PxToDpi_xhdpi(10);
			tex.setLayoutParams(ll);
			m_selAllFr.addView(tex);
		}

		m_checkOKBtn = new ImageView(getContext());
		m_checkOKBtn.setImageResource(R.drawable.beautify_check_ok_btn);

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		m_checkOKBtn.setLayoutParams(fl);
		m_checkBar.addView(m_checkOKBtn);

		m_checkOKBtn.setOnClickListener(m_btnListener);

		m_checkClassListFr = new LinearLayout(getContext());
		m_checkClassListFr.setOrientation(LinearLayout.HORIZONTAL);

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// The full check's part buttons sit above the check bar.
		fl.bottomMargin = ShareData.PxToDpi_xhdpi(278);
		m_checkClassListFr.setLayoutParams(fl);
		m_checkClassListFr.setVisibility(GONE);
		this.addView(m_checkClassListFr);

		m_checkLipBtn = new TextView(getContext());
		m_checkLipBtn.setGravity(Gravity.CENTER);
		m_checkLipBtn.setText("唇彩");

		ll = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(110), ShareData.PxToDpi_xhdpi(50));
		ll.weight = 1;
		m_checkLipBtn.setLayoutParams(ll);
		m_checkClassListFr.addView(m_checkLipBtn);

		m_checkLipBtn.setOnClickListener(m_btnListener);

		m_checkEyeBtn = new TextView(getContext());
		m_checkEyeBtn.setGravity(Gravity.CENTER);
		m_checkEyeBtn.setText("眼睛");

		ll = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(110), ShareData.PxToDpi_xhdpi(50));
		ll.weight = 1;
		m_checkEyeBtn.setLayoutParams(ll);
		m_checkClassListFr.addView(m_checkEyeBtn);

		m_checkEyeBtn.setOnClickListener(m_btnListener);

		m_checkEyebrowBtn = new TextView(getContext());
		m_checkEyebrowBtn.setGravity(Gravity.CENTER);
		m_checkEyebrowBtn.setText("眉毛");

		ll = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(110), ShareData.PxToDpi_xhdpi(50));
		ll.weight = 1;
		m_checkEyebrowBtn.setLayoutParams(ll);
		m_checkClassListFr.addView(m_checkEyebrowBtn);

		m_checkEyebrowBtn.setOnClickListener(m_btnListener);

		m_checkCheekBtn = new TextView(getContext());
		m_checkCheekBtn.setGravity(Gravity.CENTER);
		m_checkCheekBtn.setText("脸颊");

		ll = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(110), ShareData.PxToDpi_xhdpi(50));
		ll.weight = 1;
		m_checkCheekBtn.setLayoutParams(ll);
		m_checkClassListFr.addView(m_checkCheekBtn);

		m_checkCheekBtn.setOnClickListener(m_btnListener);

		// 等待动画
		m_waitDlg = new WaitAnimDialog((Activity)getContext());

		// A recycled popup is replaced. A new one is shown only if it can show now, and otherwise
		// it is released at once.
		if(m_popupView != null)
		{
			if(m_popupView.IsRecycle())
			{
				m_popupView = null;
			}
		}
		if(m_popupView == null)
		{
			m_popupView = new PopupMgr("beauty_tips_popup", true, new PopupMgr.Callback()
			{
				@Override public void OnCloseBtn()
				{
				}

				@Override public void OnClose()
				{
				}

				@Override public void OnBtn()
				{
				}

				@Override public void OnJump(PopupMgr view, BannerRes res)
				{
					if(m_uiEnabled && res != null)
					{
						// Popup jumps run only while input is enabled.
						BannerCore2.ExecuteCommand(res.m_cmdStr);
					}
				}
			});
			if(m_popupView.CanShow())
			{
				m_popupView.Create();
				m_popupView.Show(this);
			}
			else
			{
				m_popupView.ClearAll();
				m_popupView = null;
			}
		}

		// Created now, but added to the page only when SEL_FACE opens.
		m_selFaceTip = new ImageView(getContext());
		m_selFaceTip.setImageResource(R.drawable.beautify_sel_face_tip);
	}

    /**
     * Switches the makeup module between the set list and the set-alpha seekbar. The seekbar shows
     * the current face's set alpha.
     */
    protected void ShowAsetAlphaUI(boolean isShow)
    {
        if(isShow == true)
        {
            SetViewState(m_asetList, false, false, 0);
            SetSeekBarStyle(1);
            SetSeekbarLayout(128);
            // Needs a valid face index, because m_asetAlpha_multi is indexed by it.
            if(s_faceLocalData.m_faceIndex > -1 && s_faceLocalData.m_faceNum > 0)
            {
                SetAsetAlpha2UI(s_faceLocalData.m_asetAlpha_multi[s_faceLocalData.m_faceIndex]);
            }
            SetAlphaCtrlState(true, true, 1);
            m_asetAlphaCloseBtn.setVisibility(VISIBLE);
        }
        else
        {
            SetAlphaCtrlState(false, false, 0);
            m_asetAlphaCloseBtn.setVisibility(GONE);
            SetViewState(m_asetList, true, true, 1);
        }
    }

    /**
     * Replaces the replace list with a new one built from resArr; the old list is detached and
     * released first.
     */
    private void SetReplaceListUI(ArrayList<FastItemList.ItemInfo> resArr)
    {
        m_replaceTempListInfo = resArr;
        if(m_replaceList != null)
        {
            m_replaceList.clearAnimation();
            m_replaceBar.removeView(m_replaceList);
            m_replaceList.ClearAll();
            m_replaceList = null;
        }
        m_replaceList = CommonUI.MakeFixNullItemList1((Activity)getContext(), m_replaceTempListInfo, false, m_replaceListCB);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.TOP | Gravity.LEFT;
        m_replaceList.setLayoutParams(fl);
        m_replaceBar.addView(m_replaceList);
        m_replaceList.AddDispatchTouchListener(m_translucenceLst);
    }

    /**
     * Fills the replace class bar with seven categories in a fixed order and selects the one for
     * type. Upper and lower variants share one button.
     */
    private void SetReplaceClassListUI(MakeupType type)
    {
        ArrayList<SimpleBtnList.ItemInfo> list = new ArrayList<>();
        int priority = MakeupType.EYEBROW_L.GetValue();
        String content = "眉毛";
        SimpleBtnList.ItemInfo item = new SimpleBtnList.ItemInfo(priority, content);
        list.add(item);

        priority = MakeupType.EYELASH_UP_L.GetValue();
        content = "睫毛";
        item = new SimpleBtnList.ItemInfo(priority, content);
        list.add(item);

        priority = MakeupType.EYELINER_UP_L.GetValue();
        content = "眼线";
        item = new SimpleBtnList.ItemInfo(priority, content);
        list.add(item);

        priority = MakeupType.KOHL_L.GetValue();
        content = "眼影";
        item = new SimpleBtnList.ItemInfo(priority, content);
        list.add(item);

        priority = MakeupType.EYE_L.GetValue();
        content = "美瞳";
        item = new SimpleBtnList.ItemInfo(priority, content);
        list.add(item);

        priority = MakeupType.CHEEK_L.GetValue();
        content = "腮红";
        item = new SimpleBtnList.ItemInfo(priority, content);
        list.add(item);

        priority = MakeupType.LIP.GetValue();
        content = "唇彩";
        item = new SimpleBtnList.ItemInfo(priority, content);
        list.add(item);

        // sel is the position in the order above: EYEBROW_L 0, eyelash 1, eyeliner 2, KOHL_L 3,
        // EYE_L 4, CHEEK_L 5 and LIP 6. Other types keep 0.
        int sel = 0;
        switch (type)
        {
            case LIP:
                sel = 6;
                break;

            case CHEEK_L:
                sel = 5;
                break;

            case EYE_L:
                sel = 4;
                break;

            case EYEBROW_L:
                sel = 0;
                break;

            case EYELASH_DOWN_L:
            case EYELASH_UP_L:
                sel = 1;
                break;

            case EYELINER_DOWN_L:
            case EYELINER_UP_L:
                sel = 2;
                break;

            case KOHL_L:
                sel = 3;
                break;

            default:
                break;
        }
        if(list.size() > 0)
        {
            m_replaceClassBtnList.SetData(list, m_replaceClassBtnListCB);
            m_replaceClassBtnList.SetSelByIndex(sel);
            m_replaceClassBtnList.ScrollToCenter(false);
        }
    }

    /**
     * Builds one pendant for the current face from res, positioned by landmarks taken from the
     * original thumbnail. Returns null when no face is selected or the thumbnail is missing.
     */
    private BeautifyView.MakeupShape MakeChristmasHorn(Object res, boolean isLeft)
    {
        BeautifyView.MakeupShape out = null;
        if(m_view.m_faceIndex > -1)
        {
            if(m_orgThumb != null)
            {
                out = new BeautifyView.MakeupShape();
                out.m_bmp = MyBitmapFactoryV2.MyDecodeImage(getContext(), res, 0, -1.0f, ShareData.m_screenWidth / 2, ShareData.m_screenWidth / 2);
                out.m_w = out.m_bmp.getWidth();
                out.m_h = out.m_bmp.getHeight();
                // The minimum scale keeps the pendant at least 10 px wide.
                out.MIN_SCALE = 10.0f / out.m_bmp.getWidth();
                out.m_centerX = out.m_w / 2.0f;
                out.m_centerY = out.m_h / 2.0f;
                out.m_faceID = m_view.m_faceIndex;
                out.m_ex = res;
                if(isLeft == false) out.m_flip = Shape.Flip.HORIZONTAL;
                // GetAntlersPos returns the left point in [0] and [1], the right point in [2] and
                // [3], and a scale in [4], all relative to the thumbnail.
                float[] landmark = PocoMakeUp.GetAntlersPos(FaceDataV2.RAW_ALL_POS_MULTI[m_view.m_faceIndex], m_orgThumb.getWidth(), m_orgThumb.getHeight(), out.m_w);
                float[] pos1 = new float[2];
                float[] pos2 = new float[2];
                if(isLeft)
                {
                    pos1[0] = landmark[0];
                    pos1[1] = landmark[1];
                }
                else
                {
                    pos1[0] = landmark[2];
                    pos1[1] = landmark[3];
                }
                // Converts the thumbnail point into view coordinates.
                m_view.GetFaceShowPos(pos2, pos1);
                // The pendant scale is the landmark scale times the image's display scale, and
                // both axes use it.
                out.m_scaleX = landmark[4] * m_view.m_img.m_scaleX;
                out.m_scaleY = out.m_scaleX;
                // Moves the anchor up by half the scaled height. m_x and m_y then place the bitmap
                // so that its position plus its centre lands on that anchor.
                pos2[1] += -out.m_centerY * out.m_scaleY;

                out.m_x = pos2[0] - out.m_centerX;
                out.m_y = pos2[1] - out.m_centerY;
            }
        }
        return out;
    }

    /**
     * Inserts data into the current face's makeup list at the position BeautifyResMgr2 picks for
     * its type. Null data or a negative index inserts nothing.
     */
    private boolean AddMakeupItem(MakeupRes.MakeupData data)
    {
        boolean out = false;
        if(s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex] != null)
        {
            if(data != null)
            {
                int index = BeautifyResMgr2.GetInsertIndex(s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex], MakeupType.GetType(data.m_makeupType));
                if(index >= 0)
                {
                    s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex].add(index, data);
                }
            }
        }
        return out;
    }

    /**
     * Highlights the selected part button in the accent colour at 17 dip, and shows the others in
     * white at 14 dip.
     */
    private void SetSelCheckClassList(int index)
    {
        int overColor = 0xff32bea0;
        int outColor = 0xffffffff;
        float outSize = 14;
        float overSize = 17;
        switch (index)
        {
            case CHECK_INDEX_LIP:
                m_checkLipBtn.setTextColor(overColor);
                m_checkLipBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, overSize);
                m_checkEyeBtn.setTextColor(outColor);
                m_checkEyeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkEyebrowBtn.setTextColor(outColor);
                m_checkEyebrowBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkCheekBtn.setTextColor(outColor);
                m_checkCheekBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                break;
            case CHECK_INDEX_EYE:
                m_checkLipBtn.setTextColor(outColor);
                m_checkLipBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkEyeBtn.setTextColor(overColor);
                m_checkEyeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, overSize);
                m_checkEyebrowBtn.setTextColor(outColor);
                m_checkEyebrowBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkCheekBtn.setTextColor(outColor);
                m_checkCheekBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                break;
            case CHECK_INDEX_EYEBROW:
                m_checkLipBtn.setTextColor(outColor);
                m_checkLipBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkEyeBtn.setTextColor(outColor);
                m_checkEyeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkEyebrowBtn.setTextColor(overColor);
                m_checkEyebrowBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, overSize);
                m_checkCheekBtn.setTextColor(outColor);
                m_checkCheekBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                break;
            case CHECK_INDEX_CHEEK:
                m_checkLipBtn.setTextColor(outColor);
                m_checkLipBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkEyeBtn.setTextColor(outColor);
                m_checkEyeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkEyebrowBtn.setTextColor(outColor);
                m_checkEyebrowBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, outSize);
                m_checkCheekBtn.setTextColor(overColor);
                m_checkCheekBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, overSize);
                break;
        }
    }

    /**
     * Swaps the full check bar's logo and instruction text for the given part.
     */
    private void SetSelCheckBarClass(int index)
    {
        switch (index)
        {
            case CHECK_INDEX_LIP://唇彩
                m_checkLogo.setImageResource(R.drawable.beautify_check_logo_lip);
                m_checkContent.setText("请参照左边示意图来拖动上面多个点分别定位唇彩");
                break;

            case CHECK_INDEX_EYE://眼睛
                m_checkLogo.setImageResource(R.drawable.beautify_check_logo_eye);
                m_checkContent.setText("请参照左边示意图来拖动上面十个点分别定位眼睛");
                break;

            case CHECK_INDEX_EYEBROW://眉毛
                m_checkLogo.setImageResource(R.drawable.beautify_check_logo_eyebrow);
                m_checkContent.setText("请参照左边示意图来拖动上面八个点分别定位眉毛");
                break;

            case CHECK_INDEX_CHEEK://腮红
                m_checkLogo.setImageResource(R.drawable.beautify_check_logo_cheek);
                m_checkContent.setText("请参照左边示意图来拖动上面两个点分别定位脸颊");
                break;
        }
    }

    /**
     * Flag 0 gives the three-point layout with no logo or lock switch; flag 1 gives the full
     * layout with logo, lock switch and part text.
     */
    private void InitCheckBar(int flag)
    {
        switch (flag)
        {
            case 0:
            {
                FrameLayout.LayoutParams fl = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(192));
                fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
                m_checkBar.setLayoutParams(fl);

                m_checkLogo.setVisibility(GONE);
                m_selAllFr.setVisibility(GONE);

                m_checkTitle.setText("智能美形 ---- 定点修正");
                fl = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.TOP | Gravity.LEFT;
                fl.topMargin = ShareData.PxToDpi_xhdpi(15);
                fl.leftMargin = ShareData.PxToDpi_xhdpi(30);
                m_checkTitle.setLayoutParams(fl);

                m_checkContent.setText("请拖动上面三个点分别定位到左眼、右眼、嘴巴");
                fl = new LayoutParams(ShareData.PxToDpi_xhdpi(600), ShareData.PxToDpi_xhdpi(70));
                fl.gravity = Gravity.TOP | Gravity.LEFT;
                fl.topMargin = ShareData.PxToDpi_xhdpi(60);
                fl.leftMargin = ShareData.PxToDpi_xhdpi(30);
                m_checkContent.setLayoutParams(fl);

                fl = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                fl.rightMargin = ShareData.PxToDpi_xhdpi(35);
                fl.bottomMargin = ShareData.PxToDpi_xhdpi(10);
                m_checkOKBtn.setLayoutParams(fl);
                break;
            }

            case 1:
            {
                FrameLayout.LayoutParams fl = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(260));
                fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
                m_checkBar.setLayoutParams(fl);

                m_checkLogo.setVisibility(VISIBLE);
                fl = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.CENTER | Gravity.LEFT;
                fl.leftMargin = ShareData.PxToDpi_xhdpi(40);
                m_checkLogo.setLayoutParams(fl);

                m_selAllFr.setVisibility(VISIBLE);

                m_checkTitle.setText("定点修正");
                fl = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.TOP | Gravity.LEFT;
                fl.topMargin = ShareData.PxToDpi_xhdpi(15);
                fl.leftMargin = ShareData.PxToDpi_xhdpi(250);
                m_checkTitle.setLayoutParams(fl);

                fl = new LayoutParams(ShareData.PxToDpi_xhdpi(380), ShareData.PxToDpi_xhdpi(100));
                fl.gravity = Gravity.TOP | Gravity.LEFT;
                fl.topMargin = ShareData.PxToDpi_xhdpi(60);
                fl.leftMargin = ShareData.PxToDpi_xhdpi(250);
                m_checkContent.setLayoutParams(fl);

                fl = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                fl.rightMargin = ShareData.PxToDpi_xhdpi(35);
                fl.bottomMargin = ShareData.PxToDpi_xhdpi(35);
                m_checkOKBtn.setLayoutParams(fl);

                SetSelCheckBarClass(m_checkClassSel);
                break;
            }
        }
    }

    /**
     * Replaces the current face's makeup with every group entry of data and sets each type's
     * alpha: the combo alpha when data has group alphas, otherwise the entry's default. Null data
     * changes nothing.
     */
    private void SetMakeupData(MakeupRes data)
    {
        if(data != null)
        {
            s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex].clear();
            MakeupRes.MakeupData item;
            if(data.m_groupRes != null)
            {
                int type;
                int alpha;
                for(int i =0; i < data.m_groupRes.length; i++)
                {
                    item = data.m_groupRes[i];
                    AddMakeupItem(item);

                    type = item.m_makeupType;
                    alpha = item.m_defAlpha;

                    if(data.m_groupAlphas != null && data.m_groupAlphas.length > 0)
                    {
                        alpha = data.GetComboAlpha(type);
                    }

                    if(type == MakeupType.KOHL_L.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_kohlAlpha = alpha;
                    }
                    if(type == MakeupType.EYELINER_DOWN_L.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelineDownAlpha = alpha;
                    }
                    if(type == MakeupType.EYELINER_UP_L.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelineUpAlpha = alpha;
                    }
                    if(type == MakeupType.EYE_L.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyeAlpha = alpha;
                    }
                    if(type == MakeupType.EYELASH_DOWN_L.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelashDownAlpha = alpha;
                    }
                    if(type == MakeupType.EYELASH_UP_L.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelashUpAlpha = alpha;
                    }
                    if(type == MakeupType.EYEBROW_L.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyebrowAlpha = alpha;
                    }
                    if(type == MakeupType.LIP.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_lipAlpha = alpha;
                    }
                    if(type == MakeupType.CHEEK_L.GetValue())
                    {
                        s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_cheekAlpha = alpha;
                    }
                }
            }
        }
    }

    //-------------------------------------Alpha Seekbar--------------------------------------->
    private void SetSeekBarStyle(int style)
    {
        // Below API 15 only the normal style is used.
        if(Build.VERSION.SDK_INT < 15) style = 1;
        // Applies only when the style changes, so drawables are not reloaded on every call.
        if(m_alphaSeekbar != null && current_seekbar_style != style)
        {
            current_seekbar_style = style;

            switch(current_seekbar_style)
            {
                case 1:
                    seekbar_thumb_w2 = ShareData.PxToDpi_xhdpi(35);
                    m_alphaSeekbar.setBackgroundColor(0x00000000);
                    m_alphaSeekbar.setThumb(getResources().getDrawable(R.drawable.framework_seekbar_thumb));
                    m_alphaSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.framework_seekbar));
                    m_alphaSeekbar.setPadding(seekbar_thumb_w2, 0, seekbar_thumb_w2, 0);
                    m_alphaSeekbar.setMinimumHeight(ShareData.PxToDpi_xhdpi(80));
                    // Both styles use a range of 0..100. The side padding is half the thumb width,
                    // which the tooltip formulas subtract twice from the track width.
                    m_alphaSeekbar.setMax(100);
                    break;

                case 2://for hue seekbar use
                    seekbar_thumb_w2 = ShareData.PxToDpi_xhdpi(35);
                    m_alphaSeekbar.setBackgroundColor(0x00000000);
                    m_alphaSeekbar.setThumb(getResources().getDrawable(R.drawable.framework_seekbar_thumb));
                    m_alphaSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.photofactory_hue_seekbar));
                    m_alphaSeekbar.setPadding(seekbar_thumb_w2, 0, seekbar_thumb_w2, 0);
                    m_alphaSeekbar.setMinimumHeight(ShareData.PxToDpi_xhdpi(80));
                    m_alphaSeekbar.setMax(100);
                    break;
            }
        }
    }

    /**
     * Sets the set alpha on the seekbar and the tooltip; values outside 0..100 show as 100.
     */
    private void SetAsetAlpha2UI(int alpha)
    {
        if(alpha < 0 || alpha > 100) alpha = 100;
        this.m_alphaSeekbar.setProgress(alpha);


        LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // Tooltip x = (track width - 2 * pad) * progress / 100 + left margin + pad - 30 px.
        // Example: width 860, pad 35, progress 50, margin 44 give 395 + 44 + 35 - 30 = 444.
        fl.leftMargin = (int)((SEEKBAR_LAYOUT_ASET_ALPHA_W - (seekbar_thumb_w2<<1)) * this.m_alphaSeekbar.getProgress() / 100.0f + SEEKBAR_LAYOUT_ASET_ALPHA_LEFT_MARGIN + seekbar_thumb_w2 - ShareData.PxToDpi_xhdpi(30));
        fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(130);
        m_seekbarTooltip.setLayoutParams(fl);
        m_seekbarTooltip.setText(alpha + "%");
    }

    private void SetLevelValue2UI(int level)
    {
        if(level < 0 || level > 100) level = 100;
        this.m_alphaSeekbar.setProgress(level);

        LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // Same formula, using a track 82% of the screen wide and the user-define margin stored by
        // layout 2.
        fl.leftMargin = (int)((ShareData.m_screenWidth * 0.82f - (seekbar_thumb_w2<<1)) * this.m_alphaSeekbar.getProgress() / 100.0f + SEEKBAR_LAYOUT_USERDEFINE_LEFT_MARGIN + seekbar_thumb_w2 - ShareData.PxToDpi_xhdpi(30));
        fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(185);
        m_seekbarTooltip.setLayoutParams(fl);
        m_seekbarTooltip.setText(level + "%");
    }
    //------------------------------------Alpha Seekbar--------------------------------------->

	
	//设置色彩透明度的进度条和提示
	private void SetColorAlpha2UI(final int value) {
        // Turns a stored 20..100 alpha back into progress with (value - 20) * 100 / 80. Example:
        // 60 gives 50. Values below 20 show as 0, and values outside 0..100 show as 100.
        int newValue = value;
        if(newValue < 0 || newValue > 100){
        	newValue = 100;
        }
        int pro = newValue;
        pro -= 20;
        if(pro < 0){
        	pro = 0;
        }
        pro = pro * 100 / 80;
        m_alphaSeekbar.setProgress(pro);
        
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
        // In the centred layout 1, the track's left edge lies at (1 - 0.85) / 2 of the screen
        // width.
        fl.leftMargin = (int)((ShareData.m_screenWidth * 0.85f - seekbar_thumb_w2*2) * m_alphaSeekbar.getProgress() / 100.0f + ShareData.m_screenWidth*(1 - 0.85f)/2 + seekbar_thumb_w2 - ShareData.PxToDpi_xhdpi(30));
        fl.bottomMargin = m_bottomBarHeight+ShareData.PxToDpi_xhdpi(185);
        m_seekbarTooltip.setLayoutParams(fl);
        m_seekbarTooltip.setText(newValue+"%");
    }
	
	//设置祛痘工具的大小
	private void SetAcneValue2UI(final int value) {
		int newValue = value;
        if(newValue < 0 || newValue > 100){
        	newValue = 100;
        }
        m_alphaSeekbar.setProgress(newValue);
        
        // Acne tool radius scale from 1.0 to 2.5. Example: value 40 gives 40 * 1.5 / 100 + 1 =
        // 1.6.
        float scale = (newValue * 1.5f / 100f) + 1.0f;
        if(m_view != null)
        {
        	m_view.SetAcneToolRScale(scale);
        	m_view.UpdateUI();
        }
    }
	//设置色调的进度条和提示
	private void SetHueValue2UI(final int value) {
        int newValue = value;
        if(newValue < 0 || newValue > 100){
        	newValue = 100;
        }
        m_alphaSeekbar.setProgress(newValue);
        
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
        fl.leftMargin = (int)((ShareData.m_screenWidth * 0.82f - seekbar_thumb_w2*2) * m_alphaSeekbar.getProgress() / 100.0f + SEEKBAR_LAYOUT_USERDEFINE_LEFT_MARGIN + seekbar_thumb_w2 - ShareData.PxToDpi_xhdpi(30));
        fl.bottomMargin = m_bottomBarHeight+ShareData.PxToDpi_xhdpi(185);
        m_seekbarTooltip.setLayoutParams(fl);
        // The tooltip shows hue relative to the middle, so 45 shows as -5%.
        m_seekbarTooltip.setText((newValue - 50)+"%");
    }
	
	//设置脸型的值
	private void SetShapeLevel2UI(final int value) {
        int newValue = value;
        if(newValue < 0 || newValue > 100){
        	newValue = 100;
        }
        m_alphaSeekbar.setProgress(newValue);
        
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
        // Uses the shape geometry stored by layout 4.
        fl.leftMargin = (int)((SEEKBAR_LAYOUT_SHAPE_W - seekbar_thumb_w2*2) * m_alphaSeekbar.getProgress() / 100.0f + SEEKBAR_LAYOUT_SHAPE_LEFT_MARGIN + seekbar_thumb_w2 - ShareData.PxToDpi_xhdpi(30));
        fl.bottomMargin = m_bottomBarHeight+ShareData.PxToDpi_xhdpi(185);
        m_seekbarTooltip.setLayoutParams(fl);
        m_seekbarTooltip.setText(newValue+"%");
    }
	
	//设置美妆的透明度
	private void SetMakeupAlpha2UI(final int value) {
        int newValue = value;
        if(newValue < 0 || newValue > 100){
        	newValue = 100;
        }
        m_alphaSeekbar.setProgress(newValue);
        
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
        fl.leftMargin = (int)((ShareData.m_screenWidth * 0.82f - seekbar_thumb_w2*2) * m_alphaSeekbar.getProgress() / 100.0f + SEEKBAR_LAYOUT_MAKEUP_LEFT_MARGIN + seekbar_thumb_w2 - ShareData.PxToDpi_xhdpi(30));
        // Raised higher than the other tooltips to match the higher seekbar of layout 8.
        fl.bottomMargin = m_bottomBarHeight+ShareData.PxToDpi_xhdpi(225);
        m_seekbarTooltip.setLayoutParams(fl);
        m_seekbarTooltip.setText(newValue+"%");
    }
	
	//设置瘦身拖动半径的缩放
	private void SetSlimValue2UI(final int value) {
        int newValue = value;
        if(newValue < 0 || newValue > 100){
        	newValue = 100;
        }
        m_alphaSeekbar.setProgress(newValue);
        
        if(m_view != null)
        {
        	// Slim radius scale is value / 200 + 1, so 0..100 gives 1.0..1.5. Example: 40 gives
        	// 1.2. The clamps keep the result in that range.
        	float f= newValue / 2.0f + 100.0f;
        	f /= 100.0f;
        	if(f < 1.0f){
        		f = 1.0f;
        	}else if(f > 1.5){
        		f = 1.5f;
        	}
        	m_view.SetSlimDragRScale(f);
        	m_view.UpdateUI();
        }
    }
	
	//设置滤镜的alpha值
	private void SetFilterAlpha2UI(final int value) {
        int newValue = value;
        if(newValue < 0 || newValue > 100){
        	newValue = 100;
        }
        int pro = newValue;
        pro -= 20;
        if(pro < 0){
        	pro = 0;
        }
        // Same inverse mapping as SetColorAlpha2UI; the tooltip sits higher to match layout 64.
        pro = pro * 100 / 80;
        m_alphaSeekbar.setProgress(pro);
        
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
        fl.leftMargin = (int)((ShareData.m_screenWidth * 0.85f - seekbar_thumb_w2*2) * m_alphaSeekbar.getProgress() / 100.0f + ShareData.m_screenWidth*(1 - 0.85f)/2 + seekbar_thumb_w2 - ShareData.PxToDpi_xhdpi(30));
        fl.bottomMargin = m_bottomBarHeight+ShareData.PxToDpi_xhdpi(255);
        m_seekbarTooltip.setLayoutParams(fl);
        m_seekbarTooltip.setText(newValue+"%");
    }
	
	/**
	 * Restarts the given animation type on every visible control, so they dim together after the
	 * user stops touching.
	 */
	private void SetComponentTranslucence(final int type)
	{
		if(m_alphaSeekbar != null && m_alphaSeekbar.getVisibility() == View.VISIBLE){
			SetAlphaCtrlState(true, true, type);
		}
		
		if(m_colorClassBtnList != null && m_colorClassBtnList.getVisibility() == View.VISIBLE){
			SetViewState(m_colorClassBtnList, true, true, type);
		}
		
		if(m_shapeClassBtnList != null && m_shapeClassBtnList.getVisibility() == View.VISIBLE){
			SetViewState(m_shapeClassBtnList, true, true, type);
		}
		
		if(m_asetList != null && m_asetList.getVisibility() == View.VISIBLE){
			SetViewState(m_asetList, true, true, type);
		}
		
		if(m_filterList != null && m_filterList.getVisibility() == View.VISIBLE){
			SetViewState(m_filterList, true, true, type);
		}
		
		//第一次进入美妆或替换时不对检测按钮做动画
		if(m_checkBtn != null && m_checkBtn.getVisibility() == View.VISIBLE && !(s_first_chick_makeup_check_face && (m_moduleSel == BeautyModuleType.MAKEUP||m_moduleSel == BeautyModuleType.REPLACE))){
			SetCheckBtnState(true, true, type);
		}

		if(m_replaceList != null && m_replaceList.getVisibility() == View.VISIBLE){
			SetViewState(m_replaceList, true, true, type);
		}

		if(m_resetBtn != null && m_resetBtn.getVisibility() == View.VISIBLE){
			SetViewState(m_resetBtn, true, true, type);
		}
		
		if(m_faceTypeFr != null && m_faceTypeFr.getVisibility() == View.VISIBLE){
			SetViewState(m_faceTypeFr, true, true, type);
		}
		
		if(m_faceTypeList != null && m_faceTypeList.getVisibility() == View.VISIBLE){
			SetViewState(m_faceTypeList, true, true, type);
		}

		if(m_advSlimSeekbarName != null && m_advSlimSeekbarName.getVisibility() == View.VISIBLE){
			SetViewState(m_advSlimSeekbarName, true, true, type);
		}
		
		if(m_acneSeekbarName != null && m_acneSeekbarName.getVisibility() == View.VISIBLE){
			SetViewState(m_acneSeekbarName, true, true, type);
		}
		
		if(m_partBtn != null && m_partBtn.getVisibility() == View.VISIBLE){
			SetViewState(m_partBtn, true, true, type);
		}
		
		if(m_selFaceBtn != null && m_selFaceBtn.getVisibility() == View.VISIBLE){
			SetViewState(m_selFaceBtn, true, true, type);
		}
	}

	/**
	 * Stops the animations on all controls so they return to full opacity. The check button keeps
	 * its first-entry animation while that flag is still set.
	 */
	private void ClearComponentTranslucence()
	{
		if(m_alphaSeekbar != null){
			m_alphaSeekbar.clearAnimation();
		}
		if(m_colorClassBtnList != null){
			m_colorClassBtnList.clearAnimation();
		}
		if(m_shapeClassBtnList != null){
			m_shapeClassBtnList.clearAnimation();
		}
		if(m_asetList != null){
			m_asetList.clearAnimation();
		}
		if(m_filterList != null){
			m_filterList.clearAnimation();
		}
		if(m_checkBtn != null && !s_first_chick_makeup_check_face){
			m_checkBtn.clearAnimation();
		}
		if(m_replaceList != null){
			m_replaceList.clearAnimation();
		}
		if(m_resetBtn != null){
			m_resetBtn.clearAnimation();
		}
		if(m_faceTypeFr != null){
			m_faceTypeFr.clearAnimation();
		}
		if(m_faceTypeList != null){
			m_faceTypeList.clearAnimation();
		}
		if(m_advSlimSeekbarName != null){
			m_advSlimSeekbarName.clearAnimation();
		}
		if(m_acneSeekbarName != null){
			m_acneSeekbarName.clearAnimation();
		}
		if(m_partBtn != null){
			m_partBtn.clearAnimation();
		}
		if(m_selFaceBtn != null){
			m_selFaceBtn.clearAnimation();
		}
	}
	
	/**
	 * Shows or hides the shared seekbar, and hiding also hides the tooltip. Type 1 starts the
	 * delayed fade, type 2 dims at once, and other types start nothing.
	 */
	private void SetAlphaCtrlState(final boolean isShow, final boolean hasAnimation, final int type)
	{
		if(m_alphaSeekbar != null)
		{
			m_alphaSeekbar.clearAnimation();
			if(isShow)
			{
				m_alphaSeekbar.setVisibility(View.VISIBLE);
				if(hasAnimation)
				{
					switch(type)
					{
						case 1:
							m_alphaSeekbar.startAnimation(m_alphaAnim1);
							break;
						case 2:
							m_alphaSeekbar.startAnimation(m_alphaAnim2);
							break;
					}
				}
			}
			else
			{
				if(m_seekbarTooltip != null){
					m_seekbarTooltip.setVisibility(View.GONE);
				}
				m_alphaSeekbar.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Like SetViewState, but type 3 adds the sideways shake used to draw attention on the first
	 * makeup entry.
	 */
	private void SetCheckBtnState(final boolean isShow, final boolean hasAnimation, final int type)
	{
		if(m_checkBtn != null)
		{
			m_checkBtn.clearAnimation();
			if(isShow)
			{
				m_checkBtn.setVisibility(View.VISIBLE);
				if(hasAnimation)
				{
					switch(type)
					{
						case 1:
							m_checkBtn.startAnimation(m_alphaAnim1);
							break;
						case 2:
							m_checkBtn.startAnimation(m_alphaAnim2);
							break;
						case 3:
							m_checkBtn.startAnimation(m_alphaAnim3);//位移动画
							break;
					}
				}
			}
			else
			{
				m_checkBtn.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Clears any running animation, then either shows the view with an optional animation or hides
	 * it with GONE. A null view is ignored.
	 */
	protected void SetViewState(View view, final boolean isShow, final boolean hasAnimation, final int type)
	{
		if(view != null)
		{
			view.clearAnimation();
			if(isShow)
			{
				view.setVisibility(View.VISIBLE);
				if(hasAnimation)
				{
					switch(type)
					{
						case 1:
							view.startAnimation(m_alphaAnim1);
							break;
						case 2:
							view.startAnimation(m_alphaAnim2);
							break;
					}
				}
			}
			else
			{
				view.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Alpha for a filter uri: the stored value if there is one, otherwise the item's Integer
	 * default clamped to 0..100, otherwise 100.
	 */
	private int GetFilterAlpha(final int uri)
	{
		int out = 100;
		if(s_filterAlphaMap != null) {
			int temp = s_filterAlphaMap.get(uri, -1);
			if(temp >= 0) {
				out = temp;
			}
			else if(m_filterDatas != null) {	
				int index = FastItemList.GetIndex(m_filterDatas, uri);
				if(index >= 0){
					FastDynamicListV2.ItemInfo info = m_filterDatas.get(index);
					if(info.m_ex instanceof Integer){
						out = (Integer)info.m_ex;
						if(out < 0 || out > 100){
							out = 100;
						}
					}
				}
			}
		}
		return out;
	}

	/**
	 * Queues a colour command, type 1, which also carries every later stage, then asks the handler
	 * to process its queue.
	 */
	private void SendColorMsg()
	{
		//新建处理命令
		BeautifyHandler2.CmdMsg cmd = new BeautifyHandler2.CmdMsg();
		{
			cmd.m_type = 1;
			// Each command gets the next stamp. For example, three commands queued in a row carry
			// 1, 2 and 3 until an MSG_UPDATE_UI resets the counter.
			cmd.m_time = (++m_myTime);
			cmd.m_orgBmp = (m_orgThumb);
			cmd.m_colorUri = (s_colorUri);
			cmd.m_colorAlpha = (s_colorAlphaMap.get(s_colorUri, 100));
			cmd.m_lightValue = (s_lightValue);
			cmd.m_blurValue = (s_blurValue);
			cmd.m_hueValue = (s_hueValue);
			cmd.m_slimDatas = s_slimDatas;
			cmd.m_slimToolDatas = s_slimToolDatas;
			cmd.m_acneDatas = s_acneDatas;
			// Face data is cloned so that later edits do not change a queued command. The three
			// edit lists are the same objects as the static ones.
			cmd.m_faceLocalData = s_faceLocalData.Clone();
			cmd.m_hasBlur = s_hasBlur;
			cmd.m_hasDark = s_hasDark;
			cmd.m_filterUri = s_filterUri;
			cmd.m_filterAlpha = GetFilterAlpha(s_filterUri);
		}
		// The command is queued first and the cycle message sent second, so the handler finds the
		// command when it runs.
		m_mainHandler.m_queue.AddItem(cmd);
		
		//执行处理的任务，message
		Message msg = m_mainHandler.obtainMessage();
		msg.what = BeautifyHandler2.MSG_CYC_QUEUE;
		m_mainHandler.sendMessage(msg);
	}
	
	/**
	 * Type 2 carries the shape edits plus the makeup and filter state; colour values are not sent.
	 */
	private void SendShapeMsg()
	{
		//新建处理命令
		BeautifyHandler2.CmdMsg cmd = new BeautifyHandler2.CmdMsg();
		{
			cmd.m_type = 2;
			cmd.m_time = (++m_myTime);
			cmd.m_orgBmp = (m_orgThumb);
			cmd.m_slimDatas = s_slimDatas;
			cmd.m_slimToolDatas = s_slimToolDatas;
			cmd.m_acneDatas = s_acneDatas;
			cmd.m_faceLocalData = s_faceLocalData.Clone();
			cmd.m_hasBlur = s_hasBlur;
			cmd.m_hasDark = s_hasDark;
			cmd.m_filterUri = s_filterUri;
			cmd.m_filterAlpha = GetFilterAlpha(s_filterUri);
		}
		m_mainHandler.m_queue.AddItem(cmd);
		
		//执行处理的任务，message
		Message msg = m_mainHandler.obtainMessage();
		msg.what = BeautifyHandler2.MSG_CYC_QUEUE;
		m_mainHandler.sendMessage(msg);
	}
	
	/**
	 * Type 4 carries only the face data and the filter state. It is used for makeup and filter
	 * changes.
	 */
	private void SendMakeupMsg()
	{
		//新建处理命令
		BeautifyHandler2.CmdMsg cmd = new BeautifyHandler2.CmdMsg();
		{
			cmd.m_type = 4;
			cmd.m_time = (++m_myTime);
			cmd.m_orgBmp = (m_orgThumb);
			cmd.m_faceLocalData = s_faceLocalData.Clone();
			cmd.m_hasBlur = s_hasBlur;
			cmd.m_hasDark = s_hasDark;
			cmd.m_filterUri = s_filterUri;
			cmd.m_filterAlpha = GetFilterAlpha(s_filterUri);
		}
		m_mainHandler.m_queue.AddItem(cmd);
		
		//执行处理的任务，message
		Message msg = m_mainHandler.obtainMessage();
		msg.what = BeautifyHandler2.MSG_CYC_QUEUE;
		m_mainHandler.sendMessage(msg);
	}
	
	/**
	 * Filters render from the same stage as makeup, so they use the same type 4 command.
	 */
	private void SendFilterMsg()
	{
		SendMakeupMsg();
	}
	
	//更新ui，关闭等待ui
	private void UpdateUI()
	{
		// Called after results arrive: hides the wait dialog and redraws the view.
		SetWaitUI(false, "");
		
		if(m_view != null)
		{
			m_view.UpdateUI();
		}
	}
	
	//替换list滚动到中间
	private void ReplaceListScrollToCenter(boolean isAnim){
		if(m_replaceList != null){
			// Centres the list using the screen width as the viewport.
			m_replaceList.ScrollToCenter(ShareData.m_screenWidth, isAnim);
		}
	}
	private void ColorClassBtnListScrollToCenter(boolean isAnim){
		if(m_colorClassBtnList != null){
			m_colorClassBtnList.ScrollToCenter(isAnim);
		}
	}
	
	private void ShapeClassBtnListScrollToCenter(boolean isAnim){
		if(m_shapeClassBtnList != null){
			m_shapeClassBtnList.ScrollToCenter(isAnim);
		}
	}
	private void FilterListScrollToCenter(boolean isAnim){
		if(m_filterList != null){
			m_filterList.ScrollToCenter(isAnim);
		}
	}
	/**
	 * Opens the face-type list with the current type in the accent colour and the others in grey.
	 */
	private void OpenFaceTypeList(){
		
		SetViewState(m_faceTypeList, true, true, 1);
		m_chooseState.setImageResource(R.drawable.beautify_face_choose_over);
		
		m_guaziBtn.setTextColor(0xff8c8c8c);
		m_zhuiziBtn.setTextColor(0xff8c8c8c);
		m_edanBtn.setTextColor(0xff8c8c8c);
		
		//高亮当前脸型
		switch(s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex]){
			case 101:
				m_zhuiziBtn.setTextColor(0xff32bea0);
				break;
			case 102:
				m_guaziBtn.setTextColor(0xff32bea0);
				break;
			case 104:
				m_edanBtn.setTextColor(0xff32bea0);
				break;
		}
	}
	/**
	 * Closing clears the first-show flag, so the list stays closed on later entries, and writes
	 * the name of the current type.
	 */
	private void CloseFaceTypeList(){
		Configure.clearHelpFlag("frist_show_face_type_list");
		
		SetViewState(m_faceTypeList, false, false, 0);
		m_chooseState.setImageResource(R.drawable.beautify_face_choose_out); 
		
		switch(s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex]){
			case 101:
				m_faceName.setText("锥子脸");
				break;
			case 102:
				m_faceName.setText("瓜子脸");
				break;
			case 104:
				m_faceName.setText("鹅蛋脸");
				break;
		}
	}

	// 返回键按关闭按钮处理
	@Override
	public boolean onBack() {
		// Back acts like the close button, nested cases included, and is always consumed.
		m_btnListener.onClick(m_closeBtn);
		return true;
	}

	/**
	 * The other lifecycle hooks are not handled here; returning false leaves them to the caller.
	 */
	@Override
	public boolean onStop() {
		return false;
	}

	@Override
	public boolean onPause() {
		return false;
	}

	@Override
	public boolean onDestroy() {
		return false;
	}

	@Override
	public boolean onStart() {
		return false;
	}

	@Override
	public boolean onResume() {
		return false;
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	

	//----------------------------------------------IPage实现
	@Override
	public void onClose()
	{
		// Teardown turns input off and quits the worker thread first, then releases every list,
		// dialog, toast, bitmap and listener. Messages still pending on the worker's looper are
		// not delivered after quit.
		m_uiEnabled = false;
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
		// Removes the image view along with everything else in the frame.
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
		setBackgroundColor(0xffffffff);
		// The background bitmap made in MySetImages is recycled after the background has been set
		// to plain white.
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
		// Removes all share listeners, not only this page's.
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

	
	/**
	 * Nothing to restore.
	 */
	@Override
	public void onRestore()
	{}

	//----------------------------------------------IPage实现  结束
	
	private void UpdateUndoCtrl(ArrayList<?> undoArr, ArrayList<?> redoArr)
	{
		// Enables undo when undoArr has entries and redo when redoArr has entries, calling the
		// setters only when the state changes.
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
	 * Shows or hides the shared wait dialog. Hiding keeps the dialog for reuse until onClose
	 * dismisses it.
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
	 * Linear search for the first item with the given uri; returns -1 when there is none, and
	 * callers pass that on to the list setters unchanged.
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
	 * Sizes and positions the shared seekbar. It returns at once when the layout is unchanged, so
	 * the stored geometry fields keep their last values.
	 */
	private void SetSeekbarLayout(int layout)
	{
		if(m_alphaSeekbar == null || current_seekbar_layout == layout)
		{
			return;
		}
		
		current_seekbar_layout = layout;
		
		switch(current_seekbar_layout)
		{
			case 1:
			{
				LayoutParams fl = new LayoutParams((int)(ShareData.m_screenWidth * 0.85f), LayoutParams.WRAP_CONTENT);
				fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(105);
				m_alphaSeekbar.setLayoutParams(fl);
			}
				break;
			
			// Layout 2 left-aligns a track 82% of the screen wide, 35 scaled px from the edge. The
			// level, hue and custom tooltips read the same margin.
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
			
			// The shape layout leaves room on the left for the face name: width is the screen
			// minus 208, margin 185, both in scaled px.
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
			
			// Acne and manual slim share one geometry.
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
			
			// The set-alpha layout sits low, in place of the hidden set list, and leaves room for
			// the close button on the right.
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
	 * Leaves oldPage by hiding or destroying its controls, then builds desPage. It does not change
	 * m_moduleSel; callers assign that afterwards.
	 */
	private void SetSelModule(BeautyModuleType oldPage, BeautyModuleType desPage)
	{
		switch(oldPage)
		{
			// Leaving a main module hides OK, close and the bottom bar, so they stay hidden during
			// the check, face-select and replace steps. A main module's Init method shows them
			// again.
			case COLOR:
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
			
			case MAKEUP:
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
				// Tapping the tip through the listener removes it and drops the reference.
				if(m_partMakeupTip != null)
				{
					m_btnListener.onClick(m_partMakeupTip);
				}
				m_okBtn.setVisibility(View.GONE);
				m_closeBtn.setVisibility(View.GONE);
				m_bottomBar.setVisibility(View.GONE);
			}
				break;
			
			case SHAPE:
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
			
			case CHECK_THREE:
			{
				m_checkBar.setVisibility(View.GONE);
			}
				break;
			case CHECK_ALL:
			{
				m_checkClassListFr.setVisibility(View.GONE);
				m_checkBar.setVisibility(View.GONE);
			}
				break;
			
			case REPLACE:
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
			
			case FILTER:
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
			
			// The tip image is detached but kept for the next SEL_FACE.
			case SEL_FACE:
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
			case SEL_FACE:
			{
				InitSelFaceUI();
			}
				break;
			
			case COLOR:
			{
				m_bottomBar.SetSelect(0);
				InitColorUI(s_colorUri);
			}
				break;
			case SHAPE:
			{
				m_bottomBar.SetSelect(1);
				InitShapeUI(m_faceUISel);
			}
				break;
			case MAKEUP:
			{
				m_bottomBar.SetSelect(2);
				InitMakeupUI();
			}
				break;
			case FILTER:
			{
				m_bottomBar.SetSelect(3);
				InitFilterUI(s_filterUri);
			}
				break;
			
			// The zoom flag is used once and then cleared.
			case REPLACE:
			{
				InitReplaceUI(m_replaceTypeSel, m_replaceZoomView);
				m_replaceZoomView = false;
			}
				break;
			case CHECK_THREE:
			{
				InitCheckThreeUI();
			}
				break;
			case CHECK_ALL:
			{
				InitCheckAllUI();
			}
				break;
			// NONE, and any type not listed, shows just the bottom bar, OK, close and compare,
			// with no tab selected.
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

	
	/**
	 * Shows the colour module: the class list, the view reset to normal mode at the full image,
	 * and the seekbar for items that have an alpha.
	 */
	private void InitColorUI(int colorUri)
	{
		m_okBtn.setVisibility(View.VISIBLE);
		m_closeBtn.setVisibility(View.VISIBLE);
		m_bottomBar.setVisibility(View.VISIBLE);
		m_compareBtn.setVisibility(View.VISIBLE);
		SetViewState(m_resetBtn, false, false, 0);
		SetViewState(m_colorClassBtnList, true, true, 1);
		m_view.SetOperateMode(BeautifyView2.MODE_NORMAL);
		m_view.m_showPosFlag = 0;
		m_view.m_touchPosFlag = m_view.m_showPosFlag;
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
			SetColorAlpha2UI(s_colorAlphaMap.get(colorUri, 100));
			SetAlphaCtrlState(true, true, 1);
		}
		
		ColorClassBtnListScrollToCenter(false);
	}

	/**
	 * Shows the shape module for faceUIType. Entering it clears the redo lists. Without a detected
	 * face the no-face dialog opens, and with several faces the face-select step opens once.
	 */
	private void InitShapeUI(final BeautyShapeType faceUIType) {
		m_okBtn.setVisibility(VISIBLE);
		m_closeBtn.setVisibility(VISIBLE);
		m_bottomBar.setVisibility(View.VISIBLE);

		m_checkBtn.clearAnimation();
		m_checkBtn.setImageResource(R.drawable.beautify_check_btn);
		m_compareBtn.setVisibility(View.VISIBLE);
		SetViewState(m_shapeClassBtnList, true,true,1);
		m_shapeClassBtnList.SetSelByIndex(GetIndexByUri(m_shapeDatas, faceUIType.GetValue()));
		ShapeClassBtnListScrollToCenter(false);
		m_view.Data2UI();
		m_view.SetOperateMode(BeautifyView2.MODE_NORMAL);
		m_view.m_showPosFlag = 0;
		m_view.m_touchPosFlag = m_view.m_showPosFlag;
		m_view.DoAnim(new RectF(0, 0, 1, 1), m_view.def_face_anim_type, m_view.def_face_anim_time);
		m_view.UpdateUI();

		// Redo history does not survive leaving and re-entering the shape module.
		temp_slimDatas.clear();
		temp_slimToolDatas.clear();
		temp_acneDatas.clear();

		switch (faceUIType) {
			case ACNE: //祛痘
				m_view.SetOperateMode(BeautifyView2.MODE_ACNE);
				UpdateUndoCtrl(s_acneDatas, temp_acneDatas);
				m_undoCtrl.setVisibility(VISIBLE);

				SetSeekBarStyle(1);
				SetSeekbarLayout(16);
				SetAcneValue2UI(m_anceValue);
				SetViewState(m_acneSeekbarName, true,true,1);
				SetAlphaCtrlState(true,true,1);
				break;
			// Slimming shows only the class list until a sub button is chosen.
			case SHOUSHEN: //瘦身
				break;
			default:
				SetCheckBtnState(true,true,1);
				if (s_faceLocalData.m_faceNum > 1) {
					SetViewState(m_selFaceBtn, true,true,1);
				}

				SetSeekBarStyle(1);
				if (faceUIType == BeautyShapeType.SHOULIAN) {
					SetViewState(m_faceTypeFr, true,true,1);
					switch (s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex]) {
						case 101: //锥子
							m_faceName.setText("锥子脸");
							break;
						case 102: //瓜子
							m_faceName.setText("瓜子脸");
							break;
						case 104: //鹅蛋
							m_faceName.setText("鹅蛋脸");
							break;
					}

					//选择默认脸型列表
					if(m_isShowFaceTypeList){
						OpenFaceTypeList();
						m_chooseState.setImageResource(R.drawable.beautify_face_choose_over);
					}else{
						m_chooseState.setImageResource(R.drawable.beautify_face_choose_out);
					}
					SetSeekbarLayout(4);

					// Level for the current face type; 0 when it was never set.
					SetShapeLevel2UI(s_faceLocalData.m_faceLevelMap_multi[s_faceLocalData.m_faceIndex].get(s_faceLocalData.GetFaceType(), 0));
				} else { //眼睛 鼻子 微笑
					SetSeekbarLayout(2);
					switch (faceUIType) {
						case WEIXIAO:
							SetLevelValue2UI(s_faceLocalData.GetSmileLevel());
							break;
						case GAOBILIANG:
							SetLevelValue2UI(s_faceLocalData.GetHighNoseLevel());
							break;
						case DAYAN:
							SetLevelValue2UI(s_faceLocalData.GetBigEyeLevel());
							break;
						case LIANGYAN:
							SetLevelValue2UI(s_faceLocalData.GetBrightEyeLevel());
							break;
						case QUYANDAI:
							SetLevelValue2UI(s_faceLocalData.GetEyeBagsLevel());
							break;
					}
				}

				SetViewState(m_resetBtn, false,false,0);
				SetAlphaCtrlState(true,true,1);
				break;
		}
		if (!FaceDataV2.CHECK_FACE_SUCCESS) {
			MakeNoFaceHelp();
			if (m_noFaceHelpFr != null) {
				m_noFaceHelpFr.show();
			}
		}

		// Posted so it runs after this pass, once the face-select button's visibility is settled.
		// It triggers the face-select click only on the first entry.
		BeautifyPage2.this.post(new Runnable() {
			public void run() {
				if (!m_selFace && s_faceLocalData.m_faceNum > 1) {
					if (m_selFaceBtn.getVisibility() == VISIBLE)
						m_btnListener.onClick(m_selFaceBtn);
				}
				// Set even when no selection opened, so later entries skip the prompt.
				m_selFace = true;
			}
		});
	}

	/**
	 * 初始化美妆套装列表
	 */
	private void InitAsetListUI() {
		// Recreates the makeup set list from m_aSetDatas and selects the set that matches the
		// face's makeup.
		if(m_asetList != null) {
			removeView(m_asetList);
			m_asetList.ClearAll();
			m_asetList = null;
		}

		m_asetList = new FastHSV100(getContext());
		RecommendMakeupItemList svc = new RecommendMakeupItemList(getContext());
		svc.def_move_size = ShareData.PxToDpi_hdpi(30);
		// The config is given to the list before its data, so the items are built with it.
		svc.InitData(m_makeupConfig);
		svc.SetData(m_aSetDatas, m_asetListCB);
		m_asetList.SetShowCore(svc);

		// Puts the banner logo on the download item.
		if (m_makeupMoreLogoRes != null) {
			int[] is = RecommendMakeupItemList.GetSubIndexByUri(m_aSetDatas, -15);
			if (is[0] >= 0) {
				((RecommendMakeupItemList.DownloadItemInfo) m_aSetDatas.get(is[0])).SetDownloadMoreTipItem(m_makeupMoreLogoRes);
			}
		}

		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(13);
		m_asetList.setLayoutParams(fl);
		addView(m_asetList);
		m_asetList.AddDispatchTouchListener(m_translucenceLst);
		SetViewState(m_asetList, true,true,1);

		//滚到选中项
		int[] is = BeautifyResMgr2.CompareASetSel(s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex], m_aSetDatas);
		// is[0] is the group and is[1] the member slot; a member slot of 0 or less means no set
		// matches.
		if (is[0] >= 0 && is[1] > 0) {
			m_aSetSelUri = (m_aSetDatas.get(is[0])).m_uris[is[1]];
			if (m_asetList != null && m_asetList.m_view != null) {
				((RecommendMakeupItemList) m_asetList.m_view).SetSelectByIndex(is[0], is[1]);
				((RecommendMakeupItemList) m_asetList.m_view).OpenOrCloseByIndex(is[0], true, false);
				final int index = is[0];
				final int subIndex = is[1];
				// The scroll is delayed by 15 ms and checks again that the list still exists.
				postDelayed(new Runnable() {
					public void run() {
						if (m_asetList != null && m_asetList.m_view != null)
							((RecommendMakeupItemList) m_asetList.m_view).ScrollToCenter(index, subIndex, false);
					}
				}, 15);
			}
		} else {
			// A face with no makeup selects the erase item. In either case the selected uri
			// becomes -1.
			if (s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex].size() <= 0 && m_asetList != null && m_asetList.m_view != null)
				((RecommendMakeupItemList) m_asetList.m_view).SetSelectByUri(-14, -1); //滚到无资源列表项
			m_aSetSelUri = -1;
		}
	}

	/** 美妆 */
	private void InitMakeupUI() {
		m_okBtn.setVisibility(VISIBLE);
		m_closeBtn.setVisibility(VISIBLE);
		m_bottomBar.setVisibility(View.VISIBLE);

		m_checkBtn.clearAnimation();
		m_checkBtn.setImageResource(R.drawable.beautify_check2_btn);
		// Until the first check tap, the check button shakes (type 3) instead of fading.
		int animType = 1;
		if (s_first_chick_makeup_check_face) animType = 3;
		SetCheckBtnState(true, true, animType);
		if (s_faceLocalData.m_faceNum > 1) {
			SetViewState(m_selFaceBtn, true, true, 1);
		}
		SetViewState(m_partBtn, true, true, 1);
		m_compareBtn.setVisibility(View.VISIBLE);
		InitAsetListUI();

		m_view.Data2UI();
		m_view.SetOperateMode(BeautifyView2.MODE_NORMAL);
		m_view.m_showPosFlag = 0;
		m_view.m_touchPosFlag = m_view.m_showPosFlag;
		m_view.DoAnim(new RectF(0, 0, 1, 1), m_view.def_face_anim_type, m_view.def_face_anim_time);
		m_view.UpdateUI();

		if (!FaceDataV2.CHECK_FACE_SUCCESS) {
			MakeNoFaceHelp();
			if (m_noFaceHelpFr != null) {
				m_noFaceHelpFr.show();
			}
		} else {
			// Shows the part-makeup tip once, and only when a face was detected; a simulated tap
			// removes it after 3 s.
			if (Configure.queryHelpFlag("beauty_part_makeup_tip_flag") && m_partMakeupTipFirstShow) {
				if (m_partMakeupTip == null) {
					m_partMakeupTip = new ImageView(getContext());
					m_partMakeupTip.setImageResource(R.drawable.photofactory_part_makeup_tip);
					FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
					fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(250);
					fl.leftMargin = ShareData.PxToDpi_xhdpi(20);
					m_partMakeupTip.setLayoutParams(fl);
					addView(m_partMakeupTip);
					Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.filterbeautify_anim);
					m_partMakeupTip.startAnimation(anim);
					m_partMakeupTip.setOnClickListener(m_btnListener);

					postDelayed(new Runnable() {
						public void run() {
							m_btnListener.onClick(BeautifyPage2.this.m_partMakeupTip);
						}
					}, 3000);
				}

				m_partMakeupTipFirstShow = false;
				Configure.clearHelpFlag("beauty_part_makeup_tip_flag");
			}
		}

		// Same one-time face-select prompt as in shape. It runs while m_selFace is false, which
		// OnSelFaceIndex later sets.
		BeautifyPage2.this.post(new Runnable() {
			public void run() {
				if (!m_selFace && s_faceLocalData.m_faceNum > 1) {
					if (m_selFaceBtn.getVisibility() == VISIBLE)
						m_btnListener.onClick(m_selFaceBtn);
				}
			}
		});
	}

	/**
	 * Three-point check: the short bar, and the view in three-point mode with all points shown and
	 * animated into view.
	 */
	private void InitCheckThreeUI() {
		InitCheckBar(0);
		m_checkBar.setVisibility(View.VISIBLE);
		m_view.SetOperateMode(BeautifyView2.MODE_CHECK_THREE);

		m_view.m_showPosFlag = BeautifyView2.POS_THREE;
		m_view.m_touchPosFlag = m_view.m_showPosFlag;
		m_view.DoAnim2All();
		m_view.UpdateUI();
	}

	/**
	 * Full check for the selected part.
	 */
	private void InitCheckAllUI() {
		SetSelCheckClassList(m_checkClassSel);
		m_checkClassListFr.setVisibility(View.VISIBLE);
		InitCheckBar(1);
		m_checkBar.setVisibility(View.VISIBLE);
		m_view.SetOperateMode(BeautifyView2.MODE_CHECK_ALL);

		// Any other value, 3 included, keeps the previous flags and runs no animation.
		switch (m_checkClassSel) {
			case CHECK_INDEX_LIP:
				m_view.m_showPosFlag = BeautifyView2.POS_LIP;
				m_view.m_touchPosFlag = m_view.m_showPosFlag;
				m_view.DoAnim2Mouth();
				break;
			case CHECK_INDEX_EYE:
				m_view.m_showPosFlag = BeautifyView2.POS_EYE;
				m_view.m_touchPosFlag = m_view.m_showPosFlag;
				m_view.DoAnim2Eye();
				break;
			case CHECK_INDEX_EYEBROW:
				m_view.m_showPosFlag = BeautifyView2.POS_EYEBROW;
				m_view.m_touchPosFlag = m_view.m_showPosFlag;
				m_view.DoAnim2Eyebrow();
				break;
			case CHECK_INDEX_CHEEK:
				m_view.m_showPosFlag = BeautifyView2.POS_CHEEK;
				m_view.m_touchPosFlag = m_view.m_showPosFlag;
				m_view.DoAnim2Cheek();
				break;
		}
		m_view.UpdateUI();
	}

	/**
	 * Face select: the view is in selection mode at the full image, and the tip is added above the
	 * bottom edge.
	 */
	private void InitSelFaceUI() {
		m_view.SetOperateMode(BeautifyView2.MODE_SEL_FACE);

		m_view.m_showPosFlag = 0;
		m_view.m_touchPosFlag = m_view.m_showPosFlag;
		m_view.DoAnim(new RectF(0, 0, 1, 1), m_view.def_face_anim_type, m_view.def_face_anim_time);
		m_view.UpdateUI();

		if (m_selFaceTip != null) {
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			fl.bottomMargin = ShareData.PxToDpi_xhdpi(250);
			m_selFaceTip.setLayoutParams(fl);
			addView(m_selFaceTip);
		}
	}

	/**滤镜*/
	private void InitFilterUI(int filterUri) {
		m_okBtn.setVisibility(VISIBLE);
		m_closeBtn.setVisibility(VISIBLE);
		m_bottomBar.setVisibility(View.VISIBLE);
		m_compareBtn.setVisibility(View.VISIBLE);

		// The filter list is rebuilt on every entry.
		if(m_filterList != null) {
			removeView(m_filterList);
			m_filterList.ClearAll();
			m_filterList = null;
		}

		m_filterList = CommonUI.MakeMyFastDynamicList1((Activity)getContext(), m_filterDatas, true, m_filterListCB);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(10);
		m_filterList.setLayoutParams(fl);
		addView(m_filterList);
		m_filterList.AddDispatchTouchListener(m_translucenceLst);
		SetViewState(m_filterList, true,true,1);

		SetSeekBarStyle(1);
		SetSeekbarLayout(64);

		// Uri 0 selects the no-filter item and hides the seekbar.
		if(filterUri != 0) {
			m_filterList.m_view.SetSelectByUri(filterUri);
			SetFilterAlpha2UI(GetFilterAlpha(filterUri));
			SetAlphaCtrlState(true, true, 1);
		} else {
			m_filterList.m_view.SetSelectByUri(filterUri);
			SetAlphaCtrlState(false, false, 0);
		}

		FilterListScrollToCenter(false);

		// The blur and dark buttons reflect the static toggles.
		if(s_hasBlur) {
			m_filterList.m_blurBtn.SetOver();
		} else {
			m_filterList.m_blurBtn.SetOut();
		}
		if(s_hasDark) {
			m_filterList.m_darkBtn.SetOver();
		} else {
			m_filterList.m_darkBtn.SetOut();
		}

		m_view.SetOperateMode(BeautifyView2.MODE_NORMAL);
		m_view.m_showPosFlag = 0;
		m_view.m_touchPosFlag = m_view.m_showPosFlag;
		m_view.DoAnim(new RectF(0, 0, 1, 1), m_view.def_face_anim_type, m_view.def_face_anim_time);
		m_view.UpdateUI();
	}

	/**单项美妆替换初始化*/
	private void InitReplaceUI(MakeupType m_makeupType, boolean zoomView) {
		m_compareBtn.setVisibility(View.VISIBLE);

		// Same check-button rule as in makeup.
		m_checkBtn.clearAnimation();
		m_checkBtn.setImageResource(R.drawable.beautify_check2_btn);
		int animType = 1;
		if (s_first_chick_makeup_check_face) animType = 3;
		SetCheckBtnState(true, true, animType);
		if (s_faceLocalData.m_faceNum > 1) {
			SetViewState(m_selFaceBtn, true, true, 1);
		}

		SetSeekBarStyle(1);
		// Replace uses layout 8 and loads the alpha of m_makeupType.
		SetSeekbarLayout(8);
		switch (m_makeupType) {
			case LIP:
				SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_lipAlpha);
				SetReplaceListUI(BeautifyResMgr2.GetUIRes(MakeupType.LIP));
				break;
			case EYEBROW_L:
				SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyebrowAlpha);
				SetReplaceListUI(BeautifyResMgr2.GetUIRes(MakeupType.EYEBROW_L));
				break;
			case EYE_L:
				SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyeAlpha);
				SetReplaceListUI(BeautifyResMgr2.GetUIRes(MakeupType.EYE_L));
				break;
			case EYELASH_UP_L:
				SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelashUpAlpha);
				SetReplaceListUI(BeautifyResMgr2.GetUIRes(MakeupType.EYELASH_UP_L));
				break;
			case EYELASH_DOWN_L:
				SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelashDownAlpha);
				SetReplaceListUI(BeautifyResMgr2.GetUIRes(MakeupType.EYELASH_DOWN_L));
				break;
			case EYELINER_UP_L:
				SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelineUpAlpha);
				SetReplaceListUI(BeautifyResMgr2.GetUIRes(MakeupType.EYELINER_UP_L));
				break;
			case EYELINER_DOWN_L:
				SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelineDownAlpha);
				SetReplaceListUI(BeautifyResMgr2.GetUIRes(MakeupType.EYELINER_DOWN_L));
				break;
			case KOHL_L:
				SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_kohlAlpha);
				SetReplaceListUI(BeautifyResMgr2.GetUIRes(MakeupType.KOHL_L));
				break;
			case CHEEK_L:
				SetMakeupAlpha2UI(s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_cheekAlpha);
				SetReplaceListUI(BeautifyResMgr2.GetUIRes(MakeupType.CHEEK_L));
				break;
		}

		// A negative index falls back to item 0, which keeps the seekbar hidden; a positive index
		// shows it.
		int listSel = BeautifyResMgr2.GetSelIndex(s_faceLocalData.m_makeupDatas_multi[s_faceLocalData.m_faceIndex], m_replaceTempListInfo);
		if (listSel < 0) {
			listSel = 0;
		} else if (listSel > 0) {
			SetAlphaCtrlState(true, true, 1);
		}
		if (m_replaceList != null && m_replaceList.m_view != null) {
			m_replaceList.m_view.SetSelectByIndex(listSel);
		}
		ReplaceListScrollToCenter(false);
		SetReplaceClassListUI(m_makeupType);
		SetViewState(m_replaceList, true,true,1);

		m_replaceBar.setVisibility(View.VISIBLE);
		m_view.SetOperateMode(BeautifyView2.MODE_NORMAL);
		m_view.m_showPosFlag = 0;
		m_view.m_touchPosFlag = m_view.m_showPosFlag;
		// The view returns to the full image only when zoomView is set; touch callbacks enter with
		// it false.
		if (zoomView) m_view.DoAnim(new RectF(0, 0, 1, 1), m_view.def_face_anim_type, m_view.def_face_anim_time);
		m_view.UpdateUI();
	}

	
	/**
	 * Builds the no-face dialog once. It cannot be cancelled, so its button, which starts the
	 * three-point check, is the way out.
	 */
	protected void MakeNoFaceHelp()
	{
		if(m_noFaceHelpFr == null)
		{
			m_noFaceHelpFr = new FullScreenDlg((Activity)getContext(), R.style.dialog);
			m_noFaceHelpFr.setCancelable(false);
			
			FrameLayout content = new FrameLayout(getContext());
			content.setBackgroundResource(R.drawable.framework_dialog_bk2);
			
			TextView tex = new TextView(getContext());
			tex.setSingleLine();
			tex.setText("检测不到人脸，请手动定点");
			tex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tex.setTextColor(0xff444649);
			tex.setGravity(Gravity.CENTER);
			LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			fl.topMargin = ShareData.PxToDpi_xhdpi(85);
			tex.setLayoutParams(fl);
			content.addView(tex);
			
			m_noFaceHelpBtn = new ImageView(getContext());
			m_noFaceHelpBtn.setImageResource(R.drawable.photofactory_noface_help_btn);
			fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			fl.bottomMargin = ShareData.PxToDpi_xhdpi(75);
			m_noFaceHelpBtn.setLayoutParams(fl);
			content.addView(m_noFaceHelpBtn);
			m_noFaceHelpBtn.setOnClickListener(m_btnListener);
			
			fl = new LayoutParams(ShareData.PxToDpi_xhdpi(525), ShareData.PxToDpi_xhdpi(315));
			fl.gravity = Gravity.CENTER;
			m_noFaceHelpFr.AddView(content, fl);
		}
	}

	
	/**
	 * Creates the image view and starts loading from params. InitParams fills info.m_thumb
	 * synchronously on this thread, and the rest of the init is then sent to the worker as
	 * MSG_INIT.
	 */
	protected void MySetImages(HashMap<String, Object> params)
	{
		SetWaitUI(true, "载入图片中");
		m_uiEnabled = false;
		
		// Missing params keep their defaults: no layout mode, COLOR as the first module, and no
		// first uri.
		Object temp = params.get("layout_mode");
		if(temp != null)
		{
			m_layoutMode = ((Integer)temp).intValue();
		}
		
		temp = params.get("def_page");
		if(temp != null)
		{
			m_firstDefModuleSel = BeautyModuleType.GetType(((Integer)temp).intValue());
		}
		else
		{
			m_firstDefModuleSel = BeautyModuleType.COLOR;
		}
		
		// COLOR becomes current without being entered; SetSelModule(NONE, COLOR) below builds it.
		m_moduleSel = BeautyModuleType.COLOR;
		
		temp = params.get("sel_uri");
		if(temp != null)
		{
			m_firstDefSelUri = (Integer)temp;
		}
		
		// A previous view is detached and its memory released before the new view replaces it.
		if(m_view != null)
		{
			m_viewFr.removeView(m_view);
			m_view.ReleaseMem();
			m_view = null;
		}
		
		int frW = m_frW;
		// Height is 4:3 of the width, rounded down to even and capped by the frame. Example: width
		// 1080 gives 1440, kept if the frame is at least that tall.
		int frH = frW * 4 / 3;
		frH -= frH % 2;
		if(frH > m_frH)
		{
			frH = m_frH;
		}
		
		// The view is 2 px wider than the frame width.
		frW += 2;
		m_view = new BeautifyView2(getContext(), frW, frH);
		m_view.def_rotation_res = R.drawable.photofactory_pendant_rotation;
		m_view.def_delete_res = R.drawable.photofactory_pendant_delete;
		// Point marker images for the check modes: three for the three-point check, then the
		// per-part points.
		m_view.def_fix_face_res = new int[]{
				R.drawable.beautify_fix_face_eye,
				R.drawable.beautify_fix_face_eye,
				R.drawable.beautify_fix_face_mouth
			};
		m_view.def_fix_eyebrow_res = new int[]{
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
			};
		m_view.def_fix_eye_res = new int[]{
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_eye5,
			};
		m_view.def_fix_cheek_res = new int[]{
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
			};
		m_view.def_fix_lip_res = new int[]{
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
			};
		m_view.def_stroke_width = ShareData.PxToDpi_xhdpi(2);
		if(m_view.def_stroke_width < 1) m_view.def_stroke_width = 1;
		
		// m_cb receives the view's touch events, so those callbacks drive acne, slimming, part
		// selection and output.
		m_view.InitData(m_cb);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(frW, ShareData.m_screenHeight);
		fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		
		m_view.setLayoutParams(fl);
		m_viewFr.addView(m_view, 0);
		
		SetSelModule(BeautyModuleType.NONE, m_moduleSel);
		
		BeautifyHandler2.InitMsg info = new BeautifyHandler2.InitMsg();
		info.m_frW = m_frW;
		info.m_frH = m_frH;
		info.m_layoutMode = m_layoutMode;
		info.m_imgs = params.get("imgs");
		info.m_colorUri = s_colorUri;
		info.m_lightValue = s_lightValue;
		info.m_blurValue = s_blurValue;
		info.m_hueValue = s_hueValue;
		info.m_colorAlpha = s_colorAlphaMap.get(s_colorUri, 100);
		info.m_slimDatas = s_slimDatas;
		info.m_slimToolDatas = s_slimToolDatas;
		info.m_acneDatas = s_acneDatas;
		info.m_faceLocalData = s_faceLocalData.Clone();
		// The pendant list is shallow-cloned, so clearing the static list does not empty the
		// message's copy.
		info.s_pendantDatas = (ArrayList<BeautifyView.MakeupShape>)s_pendantDatas.clone();
		info.m_hasBlur = s_hasBlur;
		info.m_hasDark = s_hasDark;
		info.m_filterUri = s_filterUri;
		info.m_filterAlpha = GetFilterAlpha(s_filterUri);
		BeautifyHandler2.InitParams(getContext(), info);
		
		// The page cannot work without a thumbnail, so it fails with an exception.
		if(info.m_thumb == null)
		{
			throw new RuntimeException("MyLog--load img error!");
		}
				
		// Copied into a mutable bitmap. MSG_INIT later puts the handler's m_thumb into the view.
		m_orgThumb = info.m_thumb.copy(Bitmap.Config.ARGB_8888, true);
		m_bkBmp = BeautifyResMgr2.MakeBkBmp(m_orgThumb, ShareData.m_screenWidth, ShareData.m_screenHeight);
		
		setBackgroundDrawable(new BitmapDrawable(getResources(), m_bkBmp));
		m_view.SetImg(info.m_imgs, m_orgThumb);
		m_view.CreateViewBuffer();
		m_view.UpdateUI();
		// The view ignores input until MSG_INIT.
		m_view.SetUIEnabled(false);
		
		Message msg = m_mainHandler.obtainMessage();
		msg.what = BeautifyHandler2.MSG_INIT;
		msg.obj = info;
		m_mainHandler.sendMessage(msg);
	}

	
	/**
	 * Restores all static edit state from the configuration: last colour, stored colour alphas,
	 * stored or default custom values, empty edit lists, no filter, and the first-time flags.
	 * isFullReset also resets FaceDataV2.
	 */
	public static void ResetData(boolean isFullReset)
	{
		s_colorUri = BeautifyResMgr2.GetDefColor(Configure.getConfigInfo().nLastColor);
		
		s_colorAlphaMap.clear();
		// Only these colour uris get a stored alpha. Any other uri reads as missing, which the
		// readers treat as 100.
		s_colorAlphaMap.put(9217, Configure.getColorTrans(9217));
		s_colorAlphaMap.put(9218, Configure.getColorTrans(9218));
		s_colorAlphaMap.put(8320, Configure.getColorTrans(8320));
		s_colorAlphaMap.put(8336, Configure.getColorTrans(8336));
		s_colorAlphaMap.put(8337, Configure.getColorTrans(8337));
		s_colorAlphaMap.put(9216, Configure.getColorTrans(9216));
		s_colorAlphaMap.put(8321, Configure.getColorTrans(8321));
		s_colorAlphaMap.put(8338, Configure.getColorTrans(8338));
		s_colorAlphaMap.put(8325, Configure.getColorTrans(8325));
		s_colorAlphaMap.put(8323, Configure.getColorTrans(8323));
		s_colorAlphaMap.put(8339, Configure.getColorTrans(8339));
		s_colorAlphaMap.put(8340, Configure.getColorTrans(8340));
		s_colorAlphaMap.put(8326, Configure.getColorTrans(8326));
		s_colorAlphaMap.put(8327, Configure.getColorTrans(8327));
		s_colorAlphaMap.put(8322, Configure.getColorTrans(8322));
		
		
		s_filterUri = 0;
		s_filterAlphaMap.clear();

		s_faceLocalData.ResetData();
		
		s_first_face_lift = true;
		s_first_check_face_ok = false;
		s_first_chick_makeup_null = true;
		s_first_chick_makeup_check_face = Configure.queryHelpFlag("s_first_chick_makeup_check_face");
		
		ConfigInfo info = Configure.getConfigInfo();
		// The stored custom values are used only when all three are non-negative; otherwise all
		// three defaults are used.
		if(info.nLight >= 0 && info.nBlur >= 0 && info.nHue >= 0)
		{
			s_lightValue = info.nLight;
			s_blurValue = info.nBlur;
			s_hueValue = info.nHue;
		}
		else
		{
			s_lightValue = 70;
			s_blurValue = 73;
			s_hueValue = 45;
		}
		
		s_acneDatas.clear();
		s_slimDatas.clear();
		s_slimToolDatas.clear();
		s_pendantDatas.clear();
		s_hasBlur = false;
		s_hasDark = false;
		
		if(isFullReset)
		{
			FaceDataV2.ResetData();
		}
	}

	
	/**
	 * Entry point: validates params, resets the static state for fresh entries and hands a private
	 * copy to MySetImages. Throws RuntimeException when "imgs" is missing or empty, or names a
	 * file that does not exist.
	 */
	public void setImages(HashMap<String, Object> params)
	{
		// Shallow clone, so replacing "imgs" does not touch the caller's map.
		HashMap<String, Object> myParams = (HashMap<String, Object>)params.clone();
		Object v = myParams.get("imgs");
		if(v == null)
		{
			throw new RuntimeException("MyLog--Input params is null!");
		}
		
		// A fresh entry resets everything unless the previous page was 2 or 55, which keep the
		// edits.
		v = myParams.get("is_back");
		if(v == null || ((Boolean)v).booleanValue() == false)
		{
			if(PocoCamera.main.getLastPage() != 2 && PocoCamera.main.getLastPage() != 55)
			{
				ResetData(true);
			}
		}
				
		v = myParams.get("imgs");
		if(v instanceof RotationImg2[])
		{
			int len = ((RotationImg2[])v).length;
			if(len <= 0)
			{
				throw new RuntimeException("MyLog--Input path num is 0!");
			}
			
			for(int i = 0; i < len; i++)
			{
				RotationImg2 temp = ((RotationImg2[])v)[i];
				// Each m_pic must be a path to an existing file, since it is cast to String.
				if(temp.m_pic == null || !new File((String)temp.m_pic).exists())
				{
					throw new RuntimeException("MyLog--Input path is null!");
				}
			}
			
			// The array is cloned, so later changes to it stay inside this page.
			myParams.put("imgs", BeautifyResMgr2.CloneRotationImgArr((RotationImg2[])v));
		}
				
		MySetImages(myParams);
	}

	
	/**
	 * A null type is ignored. The bottom bar is only switched when the type differs from the
	 * current module, using COLOR 0, SHAPE 1, MAKEUP 2 and FILTER 3.
	 */
	protected void MySetSelect(final BeautyModuleType type, final int uri)
	{
		if(type != null)
		{
			if(type != m_moduleSel)
			{
				switch(type)
				{
					case COLOR:
					{
						if(m_bottomBarCB != null)
						{
							m_bottomBarCB.Select(0);
						}
					}
					break;
					case SHAPE:
					{
						if(m_bottomBarCB != null)
						{
							m_bottomBarCB.Select(1);
						}
					}
					break;
					case MAKEUP:
					{
						if(m_bottomBarCB != null)
						{
							m_bottomBarCB.Select(2);
						}
					}
					break;
					case FILTER:
					{
						if(m_bottomBarCB != null)
						{
							m_bottomBarCB.Select(3);
						}
					}
					break;
				}
			}
			
			// For MAKEUP the item is chosen in a post, after the tab switch has built the list.
			// Nothing happens when uri is already selected.
			switch(type)
			{
				case MAKEUP:
				{
					post(new Runnable()
					{
						@Override
						public void run()
						{
							if(m_aSetSelUri != uri && m_asetListCB != null && m_asetList != null)
							{
								int[] ts = RecommendMakeupItemList.GetSubIndexByUri(m_aSetDatas, uri);
								if(ts[0] >= 0)
								{
									((RecommendMakeupItemList)m_asetList.m_view).InitScrollToCenterAnim();
									((RecommendMakeupItemList)m_asetList.m_view).OpenOrCloseByIndex(ts[0], true, true);
									// Opens the group, then goes through the normal click handler,
									// so the selection runs the same code as a tap.
									m_asetListCB.OnItemClick(m_asetList.m_view, m_aSetDatas.get(ts[0]), ts[0], ts[1]);
								}
							}
						}
					});
				}
				break;
			}
		}
	}

	
	/**
	 * Public variant that takes the module type as an int.
	 */
	public void setSelect(int type, int uri)
	{
		MySetSelect(BeautyModuleType.GetType(type), uri);
	}

	
	/**
	 * Wraps cb: OK dismisses the dialog before forwarding, and dismissal forwards onDismiss. A
	 * null cb is skipped.
	 */
	public void OpenAD47Dlg(final AD47Dlg.OnDlgClickCallback cb)
	{
		final AD47Dlg dlg = new AD47Dlg((Activity)getContext(), R.style.waitDialog);
		
		dlg.setOnDlgClickCallback(new AD47Dlg.OnDlgClickCallback()
		{
			@Override
			public void onOK()
			{
				dlg.dismiss();

				if(cb != null)
				{
					cb.onOK();
				}
			}

			@Override
			public void onDismiss()
			{
				if(cb != null)
				{
					cb.onDismiss();
				}
			}
		});
		dlg.show();
	}

	
	public void OpenAD48Dlg()
	{
		// Dismissing this dialog by any route calls the OK handler again, which then saves because
		// m_showAD48Dlg is false.
		final FullScreenDlg dlg = new FullScreenDlg((Activity)getContext(), R.style.waitDialog)
		{
			@Override
			public void dismiss()
			{
				super.dismiss();
				
				//关闭后继续执行确定按钮的处理
				m_btnListener.onClick(m_okBtn);
			}
		};
		dlg.m_fr.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(dlg != null)dlg.dismiss();
			}
		});
		
		FrameLayout adImg2 = new FrameLayout(getContext());
		adImg2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(dlg != null)dlg.dismiss();
				
				Utils.openUrl(getContext(), "http://ads.example/ad48");
			}
		});
		adImg2.setBackgroundResource(R.drawable.ad48_dlg_img);
		LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		dlg.AddView(adImg2, fl);
		
		// A transparent 100 scaled px hot area at the top right of the image closes the dialog.
		View btn = new View(getContext());
		fl = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(100), ShareData.PxToDpi_xhdpi(100));
		fl.gravity = Gravity.RIGHT | Gravity.TOP;
		btn.setLayoutParams(fl);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(dlg != null)dlg.dismiss();
			}
		});
		adImg2.addView(btn);
		
		dlg.show();
	}

	
	/**
	 * Shows the AD50 image with three transparent hot areas at fixed offsets: close, learn more
	 * and buy. The last two also open a link.
	 */
	public void OpenAD50Dlg()
	{
		final FullScreenDlg dlg = new FullScreenDlg((Activity)getContext(), R.style.waitDialog);
		
		FrameLayout adImg2 = new FrameLayout(getContext());
		adImg2.setBackgroundResource(R.drawable.ad50_dlg_img);
		LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		dlg.AddView(adImg2, fl);
		
		View coloseBtn = new View(getContext());
		fl = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(72), ShareData.PxToDpi_xhdpi(72));
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		fl.leftMargin = ShareData.PxToDpi_xhdpi(473);
		fl.topMargin = ShareData.PxToDpi_xhdpi(21);
		coloseBtn.setLayoutParams(fl);
		coloseBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(dlg != null)dlg.dismiss();
			}
		});
		adImg2.addView(coloseBtn);
		
		View learnMoreBtn = new View(getContext());
		fl = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(202), ShareData.PxToDpi_xhdpi(80));
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		fl.leftMargin = ShareData.PxToDpi_xhdpi(188);
		fl.topMargin = ShareData.PxToDpi_xhdpi(249);
		learnMoreBtn.setLayoutParams(fl);
		learnMoreBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(dlg != null)dlg.dismiss();
				
				Utils.openUrl(getContext(), "http://ads.example/ad50/more");
			}
		});
		adImg2.addView(learnMoreBtn);
		
		View buyBtn = new View(getContext());
		fl = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(202), ShareData.PxToDpi_xhdpi(80));
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		fl.leftMargin = ShareData.PxToDpi_xhdpi(188);
		fl.topMargin = ShareData.PxToDpi_xhdpi(340);
		buyBtn.setLayoutParams(fl);
		buyBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(dlg != null)dlg.dismiss();
				
				Utils.openUrl(getContext(), "http://ads.example/ad50/buy");
			}
		});
		adImg2.addView(buyBtn);
					
		dlg.show();
	}



    public void OpenAD51Dlg()
    {
        // Plays the AD51 animation. When it ends, a big-eye level of 0 on the current face is
        // raised to 20 and rendered, and the second dialog follows 800 ms later; otherwise the
        // second dialog opens at once.
        AnimationDialog dlg = new AnimationDialog((Activity) getContext(), new AnimationDialog.Callback() {
            @Override
            public void OnAnimationEnd() {
                if(s_faceLocalData.m_bigEyeLevel_multi[s_faceLocalData.m_faceIndex] == 0){
                    s_faceLocalData.m_bigEyeLevel_multi[s_faceLocalData.m_faceIndex] = 20;
                    SetLevelValue2UI(20);
                    SendShapeMsg();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            OpenAD51Dlg2();
                        }
                    }, 800);
                }
                else{
                    OpenAD51Dlg2();
                }
            }

            @Override
            public void OnClick() {

            }
        });
        ArrayList<AnimationDialog.AnimFrameData> datas = new ArrayList<>();
        AnimationDialog.AnimFrameData data = new AnimationDialog.AnimFrameData(R.drawable.ad51_anim1, 400, false);
        datas.add(data);
        data = new AnimationDialog.AnimFrameData(R.drawable.ad51_anim2, 400, false);
        datas.add(data);
        data = new AnimationDialog.AnimFrameData(R.drawable.ad51_anim3, 400, false);
        datas.add(data);
        data = new AnimationDialog.AnimFrameData(R.drawable.ad51_anim4, 400, false);
        datas.add(data);
        data = new AnimationDialog.AnimFrameData(R.drawable.ad51_anim5, 400, false);
        datas.add(data);
        data = new AnimationDialog.AnimFrameData(R.drawable.ad51_anim6, 400, false);
        datas.add(data);
        data = new AnimationDialog.AnimFrameData(R.drawable.ad51_anim7, 400, false);
        datas.add(data);
        data = new AnimationDialog.AnimFrameData(R.drawable.ad51_anim8, 400, false);
        datas.add(data);
        dlg.SetData_xhdpi(datas);
        dlg.SetGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Offset from the top by a tenth of the screen height.
        dlg.SetTopMargin(ShareData.m_screenHeight/10);
        dlg.show();
    }

    /**
     * Image dialog: a tap on the image opens a link, while the top-right hot area only closes it.
     */
    public void OpenAD51Dlg2()
    {
        final FullScreenDlg dlg = new FullScreenDlg((Activity)getContext(), R.style.waitDialog);
        FrameLayout adImg2 = new FrameLayout(getContext());
        adImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dlg != null)
                {
                    dlg.dismiss();
                }
                Utils.openUrl(getContext(), "http://promo.example/ad51");
            }
        });
        adImg2.setBackgroundResource(R.drawable.ad51_dlg_img);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        fl.topMargin = ShareData.m_screenHeight/6;
        dlg.AddView(adImg2, fl);
        {
            View btn = new View(getContext());
            FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(80), ShareData.PxToDpi_xhdpi(80));
            fl1.gravity = Gravity.LEFT | Gravity.TOP;
            fl1.leftMargin = ShareData.PxToDpi_xhdpi(451);
            fl1.topMargin = ShareData.PxToDpi_xhdpi(7);
            btn.setLayoutParams(fl1);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dlg != null)
                    {
                        dlg.dismiss();
                    }
                }
            });
            adImg2.addView(btn);
        }
        dlg.show();
    }

	/**
	 * One acne tap: its centre and radius, in the coordinates the view reports.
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
	 * A slim stroke from (m_x, m_y) to (m_x2, m_y2) with radius m_r.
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

    /**
     * Receives the view's callbacks. Touches on face parts open REPLACE, acne and slim gestures
     * append to the edit lists, and MakeOutputImg renders the full-size result.
     */
    class BeautifyViewCB implements BeautifyView2.ControlCallback{
        @Override
        public void UpdateSonWin(Bitmap bmp, int cx, int cy) {
            if(m_sonWin != null)
            {
                m_sonWin.SetData(bmp, cx, cy);
            }
        }

        @Override
        public void OnTouchLip() {
            // Part touches work only in MAKEUP or REPLACE. Each one sets the category, enters
            // REPLACE without zoom and marks the touched area in the view.
            if(m_moduleSel == BeautyModuleType.MAKEUP || m_moduleSel == BeautyModuleType.REPLACE)
            {
                m_replaceTypeSel = MakeupType.LIP;
                m_replaceZoomView = false;
                SetSelModule(m_moduleSel, BeautyModuleType.REPLACE);
                m_moduleSel = BeautyModuleType.REPLACE;
                m_checkClassSel = CHECK_INDEX_LIP;
                m_view.SetShowRectFlag();
            }
        }

        @Override
        public void OnTouchEyebrow(boolean isLeft) {
            if(m_moduleSel == BeautyModuleType.MAKEUP || m_moduleSel == BeautyModuleType.REPLACE)
            {
                m_replaceTypeSel = MakeupType.EYEBROW_L;
                m_replaceZoomView = false;
                SetSelModule(m_moduleSel, BeautyModuleType.REPLACE);
                m_moduleSel = BeautyModuleType.REPLACE;
                m_checkClassSel = CHECK_INDEX_EYEBROW;
                m_view.SetShowRectFlag();
            }
        }

        @Override
        public void OnTouchEye(boolean isLeft) {
            OnTouchEye(isLeft, true);
        }
        public void OnTouchEye(boolean isLeft, boolean showRectFlag) {
            if(m_moduleSel == BeautyModuleType.MAKEUP || m_moduleSel == BeautyModuleType.REPLACE)
            {
                // Eye touches open the eyelash category.
                m_replaceTypeSel = MakeupType.EYELASH_UP_L;
                m_replaceZoomView = false;
                SetSelModule(m_moduleSel, BeautyModuleType.REPLACE);
                m_moduleSel = BeautyModuleType.REPLACE;
                m_checkClassSel = CHECK_INDEX_EYE;
                if(showRectFlag)
                {
                    m_view.SetShowRectFlag();
                }
            }
        }

        @Override
        public void OnTouchCheek(boolean isLeft) {
            if(m_moduleSel == BeautyModuleType.MAKEUP || m_moduleSel == BeautyModuleType.REPLACE)
            {
                // The cheek touch leaves m_checkClassSel unchanged.
                m_replaceTypeSel = MakeupType.CHEEK_L;
                m_replaceZoomView = false;
                SetSelModule(m_moduleSel, BeautyModuleType.REPLACE);
                m_moduleSel = BeautyModuleType.REPLACE;
                m_view.SetShowRectFlag();
            }
        }

        /**
         * No show image is made here; null is returned.
         */
        @Override
        public Bitmap MakeShowImg(Object rImg, int frW, int frH) {
            return null;
        }

        @Override
        public Bitmap MakeOutputImg(Object rImg, int frW, int frH) {
            // Accepts an image array, whose first entry is used, or an ImageFile2, which is saved
            // first to get one.
            if(rImg instanceof RotationImg2[])
            {
                RotationImg2[] rImgs = (RotationImg2[])rImg;
                rImg = rImgs[0];
            }
            else if(rImg instanceof ImageFile2)
            {
                ImageFile2 file = (ImageFile2)rImg;
                RotationImg2[] imgs = file.SaveImg2(getContext());
                rImg = imgs[0];
            }
            Bitmap src = MyBitmapFactoryV2.MyDecodeImage(getContext(), ((RotationImg2)rImg).m_pic, ((RotationImg2)rImg).m_degree, -1, frW, frH);
            // Decoded at frW x frH, then rotated and flipped into a new bitmap; the decoded source
            // is recycled.
            Bitmap		out = MakeBmpV2.CreateBitmapV2(src, ((RotationImg2)rImg).m_degree, ((RotationImg2)rImg).m_flip, -1, frW, frH, Bitmap.Config.ARGB_8888);
            src.recycle();

            // 先处理拾色，再做点位与彩妆，最后处理滤镜
            int a = s_colorAlphaMap.get(s_colorUri, 100);
            // A colour alpha between 1 and 99 renders the effect on a copy and blends it over the
            // image at a%. An alpha outside that range renders the effect directly.
            if(s_colorUri != 8328 && a > 0 && a < 100)
            {
                Bitmap newDst;
                if(s_colorUri == 8329)
                {
                    newDst = ImageProcessor.ConversionImgColorNew(getContext(), true, out.copy(Bitmap.Config.ARGB_8888, true),
                            s_colorUri, s_lightValue, s_blurValue, s_hueValue);
                }
                else {
                    newDst = ImageProcessor.ConversionImgColorNew(getContext(), true, out.copy(Bitmap.Config.ARGB_8888, true), s_colorUri);
                }
                if(s_colorUri == 9216) // 微调亮度
                {
                    // 9216 blends through its own adjustment routine instead of DrawMask.
                    filter.crazyBeautyMicroAdjust(out, newDst, a, 0);
                    out.recycle();
                    out = newDst;
                }
                else {
                    ImageProcessor.DrawMask(true, out, newDst, a);
                    out.recycle();
                    out = newDst;
                }
            }
            // 拾色彩
            else if(s_colorUri == 8329)
            {
                out = ImageProcessor.ConversionImgColorNew(getContext(), true, out, s_colorUri,
                        s_lightValue, s_blurValue, s_hueValue);
            }
            // 使用默认处理（普通处理）
            else
            {
                out = ImageProcessor.ConversionImgColorNew(getContext(), true, out, s_colorUri);
            }

            // 点位处理
            BeautifyHandler2.DoAllFaceFeature(getContext(), out, s_slimDatas, s_slimToolDatas, s_acneDatas, s_faceLocalData);
            if(FaceDataV2.RAW_ALL_POS_MULTI != null && s_faceLocalData.m_makeupDatas_multi != null && s_faceLocalData.m_makeupAlphas_multi != null)
            {
                // Each face's makeup is drawn with every part alpha scaled by that face's set
                // alpha and rounded. Example: lip 80 with set alpha 50 gives (int)(80 * 0.5 + 0.5)
                // = 40.
                for(int i = 0; i < s_faceLocalData.m_faceNum; i++)
                {
                    BeautifyResMgr2.MakeupAlpha alps = s_faceLocalData.m_makeupAlphas_multi[i];
                    float alfa = (float)s_faceLocalData.m_asetAlpha_multi[i]/100f;
                    ImageProcessor.DoMakeup(getContext(), i, out,
                            s_faceLocalData.m_makeupDatas_multi[i],
                            (int)(alps.m_eyebrowAlpha*alfa + 0.5f), (int)(alps.m_eyeAlpha*alfa + 0.5f), (int)(alps.m_kohlAlpha*alfa + 0.5f), (int)(alps.m_eyelashUpAlpha*alfa + 0.5f),
                            (int)(alps.m_eyelashDownAlpha*alfa + 0.5f), (int)(alps.m_eyelineUpAlpha*alfa + 0.5f), (int)(alps.m_eyelineDownAlpha*alfa + 0.5f), (int)(alps.m_cheekAlpha*alfa + 0.5f), (int)(alps.m_lipAlpha*alfa + 0.5f));
                }
            }

            // Blur and darkening come after makeup and before the filter.
            if(s_hasBlur)
            {
                out = filter.circleBlur(out, getContext());
            }

            if(s_hasDark)
            {
                out = filter.darkCorner(out, getContext());
            }

            int fa = GetFilterAlpha(s_filterUri);
            // A filter alpha between 1 and 99 blends a filtered copy over the result. Otherwise
            // the filter is applied directly, including when the uri is 0.
            if(s_filterUri != 0 && fa > 0 && fa < 100)
            {
                Bitmap newDst = ImageProcessor.ConversionImgFilter(getContext(), out.copy(Bitmap.Config.ARGB_8888, true), s_filterUri);
                out = ImageProcessor.DrawMask2(out, newDst, fa);
                newDst.recycle();
            }
            else
            {
                out = ImageProcessor.ConversionImgFilter(getContext(), out, s_filterUri);
            }
            return out;
        }

        @Override
        public Bitmap MakeOutputPendant(Object pendant, int frW, int frH) {
            return MyBitmapFactoryV2.MyDecodeImage(getContext(), pendant, 0, -1, frW, frH);
        }

        @Override
        public void On3PosModify() {
            // Moving any of the three points marks the face as modified, so the check OK branch
            // refines the points.
            m_posModify = true;
        }

        @Override
        public void OnAllPosModify() {
            // Dragging the full point set also re-renders the makeup at once.
            m_posModify = true;
            if(m_uiEnabled)
            {
                SendMakeupMsg();
            }
        }

        @Override
        public void OnTouchAcne(float x, float y, float r) {
            if(m_uiEnabled)
            {
                // Each tap is one undo step and clears the redo list.
                s_acneDatas.add(new PointData(x, y, r));
                temp_acneDatas.clear();
                UpdateUndoCtrl(s_acneDatas, temp_acneDatas);
                SetWaitUI(true, "正在处理");
                SendShapeMsg();
            }
        }

        @Override
        public void OnClickSlimTool(float x1, float y1, float x2, float y2, float r) {
            if(m_uiEnabled)
            {
                // Chains tool strokes. After a reset, or for the first stroke, the line is stored
                // as drawn; otherwise it starts at the previous end and keeps this stroke's delta.
                // Example: previous end (100, 200) and a stroke from (10, 10) to (30, 40) give
                // (100, 200) to (120, 230).
                if(m_resetSlimSize || s_slimToolDatas.size() <= 0)
                {
                    s_slimToolDatas.add(new LineData(x1, y1, x2, y2, r));
                    m_resetSlimSize = false;
                }
                else
                {
                    LineData temp = s_slimToolDatas.get(s_slimToolDatas.size() - 1);
                    s_slimToolDatas.add(new LineData(temp.m_x2, temp.m_y2, temp.m_x2 + x2 - x1, temp.m_y2 + y2 - y1, r));
                }
                temp_slimToolDatas.clear();
                UpdateUndoCtrl(s_slimToolDatas, temp_slimToolDatas);
                SetWaitUI(true, "正在处理");
                SendShapeMsg();
            }
        }

        @Override
        public void OnResetSlimTool(float r) {
            m_resetSlimSize = true;
        }

        @Override
        public void OnDragSlim(float x1, float y1, float x2, float y2, float r) {
            if(m_uiEnabled)
            {
                // Each drag is one undo step and clears the redo list.
                s_slimDatas.add(new LineData(x1, y1, x2, y2, r));
                temp_slimDatas.clear();
                UpdateUndoCtrl(s_slimDatas, temp_slimDatas);
                SetWaitUI(true, "正在处理");
                SendShapeMsg();
            }
        }

        @Override
        public void OnSelFaceIndex(int index) {
            if(m_view != null)
            {
                // Selecting a face points both the view and the face data at it, returns to the
                // module that opened the selection, then animates to the cheek area.
                m_view.m_faceIndex = index;
                m_view.m_showSelFaceRect = true;
                s_faceLocalData.m_faceIndex = m_view.m_faceIndex;
                m_view.Data2UI();
                SetSelModule(m_moduleSel, m_checkOldModule);
                m_moduleSel = m_checkOldModule;

                m_view.DoAnim2Cheek();

                // On the first selection only, the default item is applied when its module is the
                // one just restored.
                if(!m_selFace && m_firstDefModuleSel != null && m_firstDefSelUri != 0 && m_firstDefModuleSel == m_moduleSel)
                {
                    MySetSelect(m_firstDefModuleSel, m_firstDefSelUri);
                }

                m_selFace = true;
            }
        }


    }

    /**
     * Text-and-arrow button whose colours swap while pressed. It has no click logic of its own.
     */
    public static class NextBtn extends FrameLayout {
        public LinearLayout m_fr;
        public TextView m_tex;
        public ImageView m_arrow;

        public float text_size = 14;
        public int text_color_out = 0xff32bea0;
        public int text_color_over = 0x8032bea0;
        public int arrow_btn_out = R.drawable.beautify_next_arrow_btn_out;
        public int arrow_btn_over = R.drawable.beautify_next_arrow_btn_over;

        public NextBtn(Context context) {
            super(context);
            Init();
        }

        public NextBtn(Context context, AttributeSet attrs) {
            super(context, attrs);
            Init();
        }

        public NextBtn(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            Init();
        }

        protected void Init() {
            m_fr = new LinearLayout(getContext());
            m_fr.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            fl.gravity = Gravity.CENTER;
            m_fr.setLayoutParams(fl);
            this.addView(m_fr);

            m_tex = new TextView(this.getContext());
            m_tex.setTextColor(text_color_out);
            m_tex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
            m_tex.setGravity(Gravity.CENTER);
            m_tex.setText("下一步");
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ll.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            m_tex.setLayoutParams(ll);
            m_fr.addView(m_tex);

            m_arrow = new ImageView(this.getContext());
            m_arrow.setImageResource(arrow_btn_out);
            ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ll.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            ll.leftMargin = ShareData.PxToDpi_xhdpi(10);
            m_arrow.setLayoutParams(ll);
            m_fr.addView(m_arrow);
        }

        /**
         * Only the look changes; the event still goes to the default handling.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    m_tex.setTextColor(text_color_over);
                    m_arrow.setImageResource(arrow_btn_over);
                    break;
                case MotionEvent.ACTION_UP:
                    m_tex.setTextColor(text_color_out);
                    m_arrow.setImageResource(arrow_btn_out);
                    break;
            }
            return super.onTouchEvent(event);
        }
    }

    /**
     * Applies results on the thread that created the page. MSG_INIT finishes loading, MSG_SAVE
     * runs the two-pass save, MSG_UPDATE_UI shows a new thumbnail, and MSG_CANCEL releases
     * resources and goes back.
     */
    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (!m_cmdEnabled) {
                return;
            }

            switch (msg.what) {
                case BeautifyHandler2.MSG_INIT: //初始化完成
                    BeautifyHandler2.InitMsg init_params = (BeautifyHandler2.InitMsg) msg.obj;
                    // obj is cleared so the message does not keep the bitmaps alive.
                    msg.obj = null;

                    m_view.m_img.m_bmp = init_params.m_thumb;
                    m_view.SetUIEnabled(true);
                    // Face data is sized to the detected faces only the first time; later entries
                    // keep the earlier per-face settings.
                    if (s_faceLocalData.m_faceNum <= 0) {
                        s_faceLocalData.Init(FaceDataV2.FACE_POS_MULTI.length);
                    }
                    //初始化挂件数据
                    if (init_params.s_pendantDatas != null && init_params.s_pendantDatas.size() > 0) {
                        m_view.AddOtherMakeup(init_params.s_pendantDatas);
                        // The static copy is cleared once the pendants are in the view.
                        s_pendantDatas.clear();
                    }

                    m_uiEnabled = true;

                    UpdateUI();

                    //打开默认项
                    if (m_firstDefModuleSel != null) {
                        //没有配置默认项时设为0（不选中）
                        if (m_firstDefSelUri == null) {
                            // Without a uri, or without a detected face, the default module opens
                            // with nothing selected.
                            m_firstDefSelUri = 0;
                        }
                        //人脸没检测到，直接设置为没选中(0)
                        if(!FaceDataV2.CHECK_FACE_SUCCESS)
                        {
                            m_firstDefSelUri = 0;
                        }
                        MySetSelect(m_firstDefModuleSel, m_firstDefSelUri);
                    }

                    //判断是否是第一次进来，并且是在美颜组
                    if (m_moduleSel == BeautyModuleType.COLOR && Configure.queryHelpFlag("show_shoushen_tips")) {
                        // Shown only when no popup was created. Tapping the tip or the frame
                        // clears its flag, so it does not appear again.
                        if (m_popupView == null) {
                            final FullScreenDlg dlg = new FullScreenDlg((Activity) getContext(), R.style.MyTheme_Dialog_Transparent_Fullscreen) {
                                @Override
                                protected void onCreate(Bundle savedInstanceState) {
                                    super.onCreate(savedInstanceState);

                                    ImageView mAdvancedTips = new ImageView(getContext());
                                    mAdvancedTips.setImageResource(R.drawable.beautify_shoushen_tips);
                                    FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                    fl_lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                                    fl_lp.setMargins(ShareData.PxToDpi_xhdpi(200), 0, 0, ShareData.PxToDpi_xhdpi(65));
                                    AddView(mAdvancedTips, fl_lp);
                                    mAdvancedTips.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Configure.clearHelpFlag("show_shoushen_tips");
                                            dismiss();
                                        }
                                    });
                                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.filterbeautify_anim);
                                    mAdvancedTips.startAnimation(anim);
                                }
                            };
                            dlg.getWindow().setWindowAnimations(R.anim.dialog_none_anim);
                            dlg.setCancelable(true);
                            dlg.m_fr.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Configure.clearHelpFlag("show_shoushen_tips");
                                    dlg.dismiss();
                                }
                            });
                            dlg.show();
                        }
                    }
                    break;
                case BeautifyHandler2.MSG_SAVE: //保存
                    BeautifyHandler2.SaveMsg save_params = (BeautifyHandler2.SaveMsg) msg.obj;
                    msg.obj = null;

                    // Second pass: the view and its bitmap are released, effect info and
                    // statistics are recorded, activity info is attached when it applies, and the
                    // result goes to onProcessComplete.
                    if (save_params.m_ready) {
                        removeView(m_view);
                        m_view.ReleaseMem();
                        if (m_view.m_img != null && m_view.m_img.m_bmp != null) {
                            m_view.m_img.m_bmp.recycle();
                            m_view.m_img.m_bmp = null;
                        }

                        EffectInfo saveInfo = new EffectInfo();
                        saveInfo.effect = s_colorUri;
                        // The effect value is set only when a valid alpha is stored for the
                        // colour.
                        int alpha = s_colorAlphaMap.get(s_colorUri, -1);
                        if (alpha >= 0 && alpha <= 100) {
                            saveInfo.effectValue = alpha;
                        }
                        saveInfo.light = s_lightValue;
                        saveInfo.blur = s_blurValue;
                        saveInfo.hue = s_hueValue;

                        //美颜
                        switch (s_colorUri) {
                            case 8320:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_自然);
                                break;
                            case 8321:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_轻微);
                                break;
                            case 8322:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_朦胧);
                                break;
                            case 8323:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_性感);
                                break;
                            case 8325:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_清新);
                                break;
                            case 8326:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_田园);
                                break;
                            case 8327:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_微甜);
                                break;
                            case 8328:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_无);
                                break;
                            case 8329:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_自定义);
                                break;
                            case 8336:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_清晰);
                                break;
                            case 8337:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_亮白);
                                break;
                            case 8338:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_赫本);
                                break;
                            case 8339:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_梦幻);
                                break;
                            case 8340:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_暖风);
                                break;
                            case 9216:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_细节);
                                break;
                            default:
                                break;
                        }
                        //美型
                        for (int i = 0; i < s_faceLocalData.m_faceNum; i++) {
                            // A set is counted once for each face whose makeup matches a list
                            // member.
                            int[] aRes = BeautifyResMgr2.CompareASetSel(s_faceLocalData.m_makeupDatas_multi[i], m_aSetDatas);
                            if (aRes[0] >= 0 && aRes[1] > 0) {
                                TongJi2.AddCountById(m_aSetDatas.get(aRes[0]).m_names[aRes[1]]);
                            }
                        }
                        //活动链接
                        if (s_colorUri == 9217) {
                            ActInfo actInfo = ActConfigure.getActInfo("jiaoyunshi_201603");
                            if (actInfo != null) {
                                ActConfigure.setActInfo(actInfo);
                                ActConfigure.makePostVar(getContext(), actInfo, "");
                                PocoCamera.main.mStartBy = 5;
                            }
                        }
                        //月食风影
                        else if (s_colorUri == 9218) {
                            ActInfo actInfo = ActConfigure.getActInfo("yueshifengying_20160317");
                            if (actInfo != null) {
                                ActConfigure.setActInfo(actInfo);
                                ActConfigure.makePostVar(getContext(), actInfo, "");
                                PocoCamera.main.mStartBy = 5;
                            }
                        }
                        //蓝扣
                        else if (m_useAD51) {
                            ActInfo actInfo = ActConfigure.getActInfo("lankou_201604");
                            if (actInfo != null) {
                                ActConfigure.setActInfo(actInfo);
                                ActConfigure.makePostVar(getContext(), actInfo, "");
                                PocoCamera.main.mStartBy = 5;
                            }
                        }

                        HashMap<String, Object> tempParams = new HashMap<String, Object>();
                        tempParams.put("img", save_params.m_saveBmp);
                        tempParams.put("effect_info", saveInfo);
                        PocoCamera.main.onProcessComplete(tempParams);
                    } else {
                        // First pass: marks the message ready, recycles the original thumbnail
                        // unless the view is showing it, and sends the same message back to the
                        // worker.
                        save_params.m_ready = true;

                        if (m_orgThumb != null && m_orgThumb != m_view.m_img.m_bmp) {
                            m_orgThumb.recycle();
                            m_orgThumb = null;
                        }

                        Message newM = m_mainHandler.obtainMessage();
                        newM.obj = save_params;
                        newM.what = msg.what;
                        m_mainHandler.sendMessage(newM);
                    }
                    break;
                case BeautifyHandler2.MSG_UPDATE_UI: //刷新界面
                    BeautifyHandler2.CmdMsg cmd_params = (BeautifyHandler2.CmdMsg) msg.obj;
                    msg.obj = null;

                    // Types 1, 2 and 4 carry a new thumbnail. While compare is pressed it is kept
                    // in temp_compare_bmp, so releasing the button shows it.
                    switch (cmd_params.m_type) {
                        case 1:
                        case 2:
                        case 4:
                            if (m_view.m_img != null) {
                                if (temp_compare_bmp != null) {
                                    temp_compare_bmp = cmd_params.m_thumb;
                                } else {
                                    m_view.m_img.m_bmp = cmd_params.m_thumb;
                                }
                            }
                            break;
                    }

                    // The counter resets after any result, and the wait dialog closes.
                    m_myTime = 0;
                    UpdateUI();
                    break;
                case BeautifyHandler2.MSG_CANCEL: //退出
                    // Releases the view, its bitmap and the thumbnail before going back.
                    removeView(m_view);
                    m_view.ReleaseMem();

                    if (m_view.m_img != null && m_view.m_img.m_bmp != null) {
                        m_view.m_img.m_bmp.recycle();
                        m_view.m_img.m_bmp = null;
                    }

                    if (m_orgThumb != null) {
                        m_orgThumb.recycle();
                        m_orgThumb = null;
                    }

                    PocoCamera.main.onBack();
                    break;
            }
        }
    }
}
