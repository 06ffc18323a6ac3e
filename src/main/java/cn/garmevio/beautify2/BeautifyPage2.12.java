package cn.garmevio.beautify2;
import android.app.Activity;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.garmevio.advanced.UndoCtrl;
import cn.garmevio.face.FaceDataV2;
import cn.garmevio.resource.MakeupType;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.SimpleBtnList;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv.FastItemList;
import cn.garmevio.tsv100.FastHSV100;
import java.util.ArrayList;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.R;

import tian.utils.CommonUI;

public class BeautifyPage2 extends FrameLayout implements IPage
{
	protected BeautifyView2 m_view;
	protected UndoCtrl m_undoCtrl;
	// 底部按钮区高
	protected int m_bottomBarHeight;
	// 底部按钮区
	protected GridBtnList m_bottomBar;
	protected ImageView m_okBtn;
	protected ImageView m_closeBtn;
	// 比较效果
	protected ImageView m_compareBtn;
	protected ImageView m_checkBtn;
	protected ImageView m_partBtn;
	// 重置
	protected ImageView m_resetBtn;
	// 选择脸
	protected ImageView m_selFaceBtn;
	//滤镜列表
	protected MyFastHSV m_filterList;
	protected ArrayList<FastDynamicListV2.ItemInfo> m_filterDatas = new ArrayList<>();

	//美型按钮列表
	protected SimpleBtnListV3 m_shapeClassBtnList;
	protected FrameLayout m_checkBar;
	protected ImageView m_chooseState;
	protected LinearLayout m_checkClassListFr;
	protected LinearLayout m_faceTypeFr;
	//美型中的脸类型
	protected TextView m_faceName;
	/**当前选中的检测部位*/
	protected int m_checkClassSel;
	/**
	 * 美形的面部按钮声明数组
	 */
	protected ArrayList<SimpleBtnList.ItemInfo> m_shapeDatas = new ArrayList<>();

	//美妆套装数据
	protected ArrayList<RecommendMakeupItemList.ItemInfo> m_aSetDatas = new ArrayList<RecommendMakeupItemList.ItemInfo>();
	//美妆配置
	protected RecommendMakeupItemConfig m_makeupConfig;
	//美妆套装列表
	protected FastHSV100 m_asetList;
	//选中的美妆子项 uri (ItemInfo.m_uris)
	protected int m_aSetSelUri;
	//美妆更多资源图片
	protected String m_makeupMoreLogoRes;

	//局部美妆提示
	protected ImageView m_partMakeupTip;
	protected boolean m_partMakeupTipFirstShow = true;

	protected FastHSV m_replaceList;
	protected FrameLayout m_replaceBar;
	protected ArrayList<FastItemList.ItemInfo> m_replaceTempListInfo; // 记录数据数组

	protected ImageView m_selFaceTip; //选脸提示

	public static FaceLocalData s_faceLocalData = new FaceLocalData();
	//首次进入美妆时检测人脸按钮置灰
	public static boolean s_first_chick_makeup_check_face = true;
	public static boolean s_hasBlur = false;
	public static boolean s_hasDark = false;
	public static ArrayList<PointData> s_acneDatas = new ArrayList<PointData>();
	//操作前缓存
	protected ArrayList<PointData> temp_acneDatas = new ArrayList<PointData>();
	protected ArrayList<LineData> temp_slimDatas = new ArrayList<LineData>();
	protected ArrayList<LineData> temp_slimToolDatas = new ArrayList<LineData>();
	//无人脸帮助
	protected FullScreenDlg m_noFaceHelpFr;
	/**脸型列表是否展开*/
	protected boolean m_isShowFaceTypeList = false;
	/**祛痘程度*/
	protected int m_anceValue;
	//祛痘滑杆名称
	protected TextView m_acneSeekbarName;
	protected boolean m_selFace = false;
	private MyFastHSV.Callback m_translucenceLst;
	private View.OnClickListener m_btnListener;

	private void InitShapeUI(final BeautyShapeType faceUIType) {
		m_okBtn.setVisibility(VISIBLE);
		m_closeBtn.setVisibility(VISIBLE);
		m_bottomBar.setVisibility(View.VISIBLE);

		m_checkBtn.clearAnimation();
		m_checkBtn.setImageResource(R.drawable.beautify_check_btn);
		m_compareBtn.setVisibility(View.VISIBLE);
		SetViewState(m_shapeClassBtnList, true,true,1);
		// The button whose uri equals faceUIType.GetValue() is selected.
		m_shapeClassBtnList.SetSelByIndex(GetIndexByUri(m_shapeDatas, faceUIType.GetValue()));
		ShapeClassBtnListScrollToCenter(false);
		m_view.Data2UI();
		m_view.SetOperateMode(1);
		m_view.m_showPosFlag = 0;
		// Every init method assigns m_touchPosFlag right after m_showPosFlag so the two stay
		// equal.
		m_view.m_touchPosFlag = m_view.m_showPosFlag;
		m_view.DoAnim(new RectF(0, 0, 1, 1), m_view.def_face_anim_type, m_view.def_face_anim_time);
		m_view.UpdateUI();

		// The pre-operation caches are emptied before the switch, so the ACNE branch hands
		// UpdateUndoCtrl an empty temp list.
		temp_slimDatas.clear();
		temp_slimToolDatas.clear();
		temp_acneDatas.clear();

		switch (faceUIType) {
			case ACNE: //祛痘
				m_view.SetOperateMode(256);
				UpdateUndoCtrl(s_acneDatas, temp_acneDatas);
				m_undoCtrl.setVisibility(VISIBLE);

				SetSeekBarStyle(1);
				SetSeekbarLayout(16);
				SetAcneValue2UI(m_anceValue);
				SetViewState(m_acneSeekbarName, true,true,1);
				SetAlphaCtrlState(true,true,1);
				break;
			case SHOUSHEN: //瘦身
				break;
			default:
				SetCheckBtnState(true,true,1);
				// The select-face button appears only when more than one face was detected.
				if (s_faceLocalData.m_faceNum > 1) {
					SetViewState(m_selFaceBtn, true,true,1);
				}

				SetSeekBarStyle(1);
				if (faceUIType == BeautyShapeType.SHOULIAN) {
					SetViewState(m_faceTypeFr, true,true,1);
					// Indexed by m_faceIndex. Codes other than 101, 102 and 104 leave m_faceName
					// showing its previous text.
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

					// The level is looked up in the current face's map under GetFaceType(), with 0
					// passed as the fallback.
					SetShapeLevel2UI(s_faceLocalData.m_faceLevelMap_multi[s_faceLocalData.m_faceIndex].get(s_faceLocalData.GetFaceType(), 0));
				} else { //眼睛 鼻子 微笑
					SetSeekbarLayout(2);
					switch (faceUIType) {
						case SMILE:
							SetLevelValue2UI(s_faceLocalData.GetSmileLevel());
							break;
						case HIGH_NOSE:
							SetLevelValue2UI(s_faceLocalData.GetHighNoseLevel());
							break;
						case BIG_EYE:
							SetLevelValue2UI(s_faceLocalData.GetBigEyeLevel());
							break;
						case BRIGHT_EYE:
							SetLevelValue2UI(s_faceLocalData.GetBrightEyeLevel());
							break;
						case BAGS_EYE:
							SetLevelValue2UI(s_faceLocalData.GetEyeBagsLevel());
							break;
					}
				}

				// The reset button is hidden on every shape entry.
				SetViewState(m_resetBtn, false,false,0);
				SetAlphaCtrlState(true,true,1);
				break;
		}
		if (!FaceDataV2.CHECK_FACE_SUCCESS) {
			MakeNoFaceHelp();
			// m_noFaceHelpFr is null-checked after MakeNoFaceHelp before it is shown.
			if (m_noFaceHelpFr != null) {
				m_noFaceHelpFr.show();
			}
		}

		// Deferred to the next message-loop turn so it runs after this setup. It auto-opens face
		// selection once per page: only while m_selFace is false, more than one face was found and
		// the button is visible. m_selFace is then set true whether or not the click fired.
		BeautifyPage2.this.post(new Runnable() {
			public void run() {
				if (!m_selFace && s_faceLocalData.m_faceNum > 1) {
					if (m_selFaceBtn.getVisibility() == VISIBLE)
						m_btnListener.onClick(m_selFaceBtn);
				}
				m_selFace = true;
			}
		});
	}

	/**
	 * 初始化美妆套装列表
	 */
	private void InitAsetListUI() {
		// The old list is taken out of the layout and cleared before a new one is built, so
		// repeated entries never stack lists.
		if(m_asetList != null) {
			removeView(m_asetList);
			m_asetList.ClearAll();
			m_asetList = null;
		}

		m_asetList = new FastHSV100(getContext());
		RecommendMakeupItemList svc = new RecommendMakeupItemList(getContext());
		svc.def_move_size = ShareData.PxToDpi_hdpi(30);
		svc.InitData(m_makeupConfig);
		svc.SetData(m_aSetDatas, m_asetListCB);
		m_asetList.SetShowCore(svc);

		if (m_makeupMoreLogoRes != null) {
			// The cast below assumes the item found for uri -15 is a DownloadItemInfo. It is
			// applied only when the lookup returns an index >= 0.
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
		// A sub index of 0 counts as no selection and takes the else branch. A match needs is[0]
		// >= 0 and is[1] > 0, and m_aSetSelUri comes from m_uris[is[1]] of that set.
		if (is[0] >= 0 && is[1] > 0) {
			m_aSetSelUri = (m_aSetDatas.get(is[0])).m_uris[is[1]];
			if (m_asetList != null && m_asetList.m_view != null) {
				((RecommendMakeupItemList) m_asetList.m_view).SetSelectByIndex(is[0], is[1]);
				((RecommendMakeupItemList) m_asetList.m_view).OpenOrCloseByIndex(is[0], true, false);
				final int index = is[0];
				final int subIndex = is[1];
				// Scrolling is delayed 15 ms, until after the open/close call above. The runnable
				// re-checks m_asetList because another InitAsetListUI call may have replaced it by
				// then.
				postDelayed(new Runnable() {
					public void run() {
						if (m_asetList != null && m_asetList.m_view != null)
							((RecommendMakeupItemList) m_asetList.m_view).ScrollToCenter(index, subIndex, false);
					}
				}, 15);
			}
		} else {
			// The list moves to the -14 item only when the current face has no makeup data. In
			// every non-matching case m_aSetSelUri is reset to -1.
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
		int animType = 1;
		// The first makeup entry animates the check button with type 3 instead of 1. The flag is
		// only read here.
		if (s_first_chick_makeup_check_face) animType = 3;
		SetCheckBtnState(true, true, animType);
		if (s_faceLocalData.m_faceNum > 1) {
			SetViewState(m_selFaceBtn, true, true, 1);
		}
		SetViewState(m_partBtn, true, true, 1);
		m_compareBtn.setVisibility(View.VISIBLE);
		InitAsetListUI();

		m_view.Data2UI();
		m_view.SetOperateMode(1);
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
			// The part-makeup tip is considered only when face detection succeeded, the help flag
			// is set and this page has not shown it yet.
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

					// After 3000 ms the tip is dismissed by simulating a click through
					// m_btnListener, the same path a user's tap takes.
					postDelayed(new Runnable() {
						public void run() {
							m_btnListener.onClick(BeautifyPage2.this.m_partMakeupTip);
						}
					}, 3000);
				}

				// These two run even when m_partMakeupTip already exists, so the tip block runs at
				// most once per page instance.
				m_partMakeupTipFirstShow = false;
				Configure.clearHelpFlag("beauty_part_makeup_tip_flag");
			}
		}

		// Unlike the shape version, this runnable never sets m_selFace, so each makeup entry can
		// auto-open face selection again while m_selFace is still false.
		BeautifyPage2.this.post(new Runnable() {
			public void run() {
				if (!m_selFace && s_faceLocalData.m_faceNum > 1) {
					if (m_selFaceBtn.getVisibility() == VISIBLE)
						m_btnListener.onClick(m_selFaceBtn);
				}
			}
		});
	}

	private void InitCheckThreeUI() {
		InitCheckBar(0);
		m_checkBar.setVisibility(View.VISIBLE);
		m_view.SetOperateMode(2);

		m_view.m_showPosFlag = 1;
		m_view.m_touchPosFlag = m_view.m_showPosFlag;
		m_view.DoAnim2All();
		m_view.UpdateUI();
	}

	private void InitCheckAllUI() {
		SetSelCheckClassList(m_checkClassSel);
		m_checkClassListFr.setVisibility(View.VISIBLE);
		InitCheckBar(1);
		m_checkBar.setVisibility(View.VISIBLE);
		m_view.SetOperateMode(4);

		// Mapping of m_checkClassSel to show flag: 0 -> 8, 1 -> 2, 2 -> 4, 4 -> 16. Any other
		// value, 3 included, keeps the previous flags and runs no animation.
		switch (m_checkClassSel) {
			case 0:
				m_view.m_showPosFlag = 8;
				m_view.m_touchPosFlag = m_view.m_showPosFlag;
				m_view.DoAnim2Mouth();
				break;
			case 1:
				m_view.m_showPosFlag = 2;
				m_view.m_touchPosFlag = m_view.m_showPosFlag;
				m_view.DoAnim2Eye();
				break;
			case 2:
				m_view.m_showPosFlag = 4;
				m_view.m_touchPosFlag = m_view.m_showPosFlag;
				m_view.DoAnim2Eyebrow();
				break;
			case 4:
				m_view.m_showPosFlag = 16;
				m_view.m_touchPosFlag = m_view.m_showPosFlag;
				m_view.DoAnim2Cheek();
				break;
		}
		m_view.UpdateUI();
	}

	private void InitSelFaceUI() {
		m_view.SetOperateMode(8);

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

		// The filter list is rebuilt on every entry, the same way as the makeup set list.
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

		// Both branches select filterUri. A uri of 0 hides the alpha control instead of loading an
		// alpha for it.
		if(filterUri != 0) {
			m_filterList.m_view.SetSelectByUri(filterUri);
			SetFilterAlpha2UI(GetFilterAlpha(filterUri));
			SetAlphaCtrlState(true, true, 1);
		} else {
			m_filterList.m_view.SetSelectByUri(filterUri);
			SetAlphaCtrlState(false, false, 0);
		}

		FilterListScrollToCenter(false);

		// The blur and dark button states are restored from the statics because the list was just
		// recreated.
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

		m_view.SetOperateMode(1);
		m_view.m_showPosFlag = 0;
		m_view.m_touchPosFlag = m_view.m_showPosFlag;
		m_view.DoAnim(new RectF(0, 0, 1, 1), m_view.def_face_anim_type, m_view.def_face_anim_time);
		m_view.UpdateUI();
	}

	/**单项美妆替换初始化*/
	private void InitReplaceUI(MakeupType m_makeupType, boolean zoomView) {
		m_compareBtn.setVisibility(View.VISIBLE);

		m_checkBtn.clearAnimation();
		m_checkBtn.setImageResource(R.drawable.beautify_check2_btn);
		int animType = 1;
		if (s_first_chick_makeup_check_face) animType = 3;
		SetCheckBtnState(true, true, animType);
		if (s_faceLocalData.m_faceNum > 1) {
			SetViewState(m_selFaceBtn, true, true, 1);
		}

		SetSeekBarStyle(1);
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

		// A negative index (no match) falls back to item 0. The alpha control is shown only for an
		// index above 0, so item 0 leaves it in its current state.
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
		m_view.SetOperateMode(1);
		m_view.m_showPosFlag = 0;
		m_view.m_touchPosFlag = m_view.m_showPosFlag;
		// With zoomView false the current zoom is kept and only the UI is refreshed.
		if (zoomView) m_view.DoAnim(new RectF(0, 0, 1, 1), m_view.def_face_anim_type, m_view.def_face_anim_time);
		m_view.UpdateUI();
	}
}
