package cn.garmevio.beautify2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.garmevio.face.FaceDataV2;
import cn.garmevio.image.filter;
import cn.garmevio.prompt.PopupMgr;
import cn.garmevio.resource.MakeupType;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.Switch;
import java.util.ArrayList;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.R;

public class BeautifyPage2 extends FrameLayout implements IPage
{

	protected Switch m_selAllCtrl;
	protected MyFastHSV m_filterList;
	protected LinearLayout m_faceTypeList;
	protected LinearLayout m_faceTypeFr;
	protected TextView m_zhuiziBtn,m_guaziBtn,m_edanBtn,m_checkEyeBtn,m_checkEyebrowBtn,m_checkCheekBtn,m_checkLipBtn;
	protected ImageView m_checkOKBtn,m_replaceOkBtn,m_okBtn,m_closeBtn,m_helpBtn,m_partBtn,m_noFaceHelpBtn,m_checkBtn,m_resetBtn,m_selFaceBtn;
	protected ImageView m_partMakeupTip;
	protected TextView m_seekbarTooltip;
	protected FullScreenDlg m_slimmingHelpDlg, m_noFaceHelpFr;
	protected ImageView m_slimmingHelpImg;
	protected ImageView m_asetAlphaCloseBtn;
	
	protected BeautifyView2 m_view;
	BeautifyViewCB m_cb = new BeautifyViewCB();
	protected int m_checkClassSel;
	protected boolean m_loseInquire;
	protected BeautyModuleType m_moduleSel;
	protected BeautyModuleType m_checkOldModule;
	protected BeautyShapeType m_faceUISel;
	protected MakeupType m_replaceTypeSel;
	protected BeautyUserDefineType m_userDefineUISel;
	protected SlimType m_slimSel;
	protected boolean m_isShowFaceTypeList = false;
	protected boolean m_posModify = false;
	
	/**
	 * Static state is shared by every instance of the page and outlives it; the color starts from
	 * the last saved config value.
	 */
	public static int s_colorUri = BeautifyResMgr2.GetDefColor(Configure.getConfigInfo().nLastColor);
	public static SparseIntArray s_colorAlphaMap = new SparseIntArray();
	public static int s_lightValue = 70;
	public static int s_blurValue = 73;
	public static int s_hueValue = 45;
	public static int s_filterUri = 0;
	public static SparseIntArray s_filterAlphaMap = new SparseIntArray();
	public static FaceLocalData s_faceLocalData = new FaceLocalData();
	public static boolean s_first_check_face_ok = false;
	public static boolean s_first_chick_makeup_check_face = true;
	public static boolean s_hasBlur = false;
	public static boolean s_hasDark = false;
	public static ArrayList<BeautifyView.MakeupShape> s_pendantDatas = new ArrayList<BeautifyView.MakeupShape>();
	
	protected boolean m_uiEnabled;
	protected AlertDialog m_backHintDlg;
		
	protected int DEF_IMG_SIZE;
	protected Bitmap m_orgThumb;
	
	protected BeautifyHandler2 m_mainHandler;
	
	protected PopupMgr m_popupView;
	protected RecomDisplayMgr m_recomView;
	
	
	
	private final int SEEKBAR_STYLE_NORMAL = 1;
	private final int SEEKBAR_STYLE_HUE = 2;
	/**
	 * -1 matches no style or layout constant, so the first request is always applied.
	 */
	private int current_seekbar_style = -1;
	private MyFastHSV.Callback m_translucenceLst = new MyFastHSV.Callback()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// Components stay opaque only while a finger is down and go translucent again
					// on release.
					ClearComponentTranslucence();
					break;
				case MotionEvent.ACTION_UP:
					SetComponentTranslucence(SEEKBAR_STYLE_NORMAL);
					break;
			}
			// Returning false leaves the event unconsumed, so the list still scrolls and clicks.
			return false;
		}

		@Override
		public void onClick(View v)
		{
			if(v != null)
			{
				if(m_filterList == null)
				{
					return;
				}
				if(v == m_filterList.m_blurBtn)
				{
					SetComponentTranslucence(SEEKBAR_STYLE_NORMAL);
					// The flag is static, so the toggle survives this page instance; the button
					// state is set to mirror it.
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
				else if(v == m_filterList.m_darkBtn)
				{
					SetComponentTranslucence(SEEKBAR_STYLE_NORMAL);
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
	
	private OnClickListener m_btnListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Saving and leaving set this to false, so later taps, including the forwarded calls
			// to this listener below, are ignored until it is enabled again.
			if(m_uiEnabled == false)
			{
				return;
			}
			if(v != null)
			{
				if(v == m_guaziBtn) {
					// Face data lives in per-face arrays indexed by the selected face; the stored
					// level for the new type defaults to 0.
					s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex] = 102;
					SetShapeLevel2UI(s_faceLocalData.m_faceLevelMap_multi[s_faceLocalData.m_faceIndex].get(s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex], 0));
					m_isShowFaceTypeList = false;
					CloseFaceTypeList();
					SetComponentTranslucence(SEEKBAR_STYLE_NORMAL);
					SetWaitUI(true, "正在处理");
					SendShapeMsg();
				}
				else if(v == m_zhuiziBtn) {
					s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex] = 101;
					SetShapeLevel2UI(s_faceLocalData.m_faceLevelMap_multi[s_faceLocalData.m_faceIndex].get(s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex], 0));
					m_isShowFaceTypeList = false;
					CloseFaceTypeList();
					SetComponentTranslucence(SEEKBAR_STYLE_NORMAL);
					SetWaitUI(true, "正在处理");
					SendShapeMsg();
				}
				else if(v == m_edanBtn) {
					s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex] = 104;
					SetShapeLevel2UI(s_faceLocalData.m_faceLevelMap_multi[s_faceLocalData.m_faceIndex].get(s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex], 0));
					m_isShowFaceTypeList = false;
					CloseFaceTypeList();
					SetComponentTranslucence(SEEKBAR_STYLE_NORMAL);
					SetWaitUI(true, "正在处理");
					SendShapeMsg();
				}
				else if(v == m_faceTypeFr) {
					if(m_faceTypeList.getVisibility() == View.VISIBLE)
					{
						m_isShowFaceTypeList = false;
						CloseFaceTypeList();
						SetComponentTranslucence(SEEKBAR_STYLE_NORMAL);
					}
					else
					{
						m_isShowFaceTypeList = true;
						OpenFaceTypeList();
						SetComponentTranslucence(SEEKBAR_STYLE_NORMAL);
					}
				}
				else if(v == m_okBtn) {
					// The first save with this color opens a dialog and clears the flag, so the
					// next tap goes on to save.
					if(s_colorUri == 9218 && m_showAD48Dlg == true)
					{
						m_showAD48Dlg = false;
						OpenAD48Dlg();
					}
					else
					{
						TongJi2.AddCountByRes(getContext(), R.integer.美颜_保存);
						filter.deleteAllCacheFilterFile();
						if(s_colorUri == 8329) {
							// Persisted only in this color mode, where the slider drives light,
							// blur and hue directly.
							Configure.setBeautifyValue(s_lightValue, s_blurValue, 0, s_hueValue);
						}
						if(Configure.getConfigInfo().boolRememberBeautifyMode)
						{
							Configure.setLastColor(s_colorUri);
							Configure.setColorTrans(s_colorUri, s_colorAlphaMap.get(s_colorUri, 100));
						}
						if(m_view !=  null){
							m_uiEnabled = false;
							SetWaitUI(true, "正在保存...");
							// Pendants are cloned without their bitmaps so the static list keeps
							// only shape data after the page goes away.
							s_pendantDatas.clear();
							int len = m_view.m_otherMakeup.size();
							for (int i = 0; i < len; i++) 
							{
								BeautifyView.MakeupShape temp = (BeautifyView.MakeupShape)m_view.m_otherMakeup.get(i).Clone();
								temp.m_bmp = null;
								s_pendantDatas.add(temp);
							}						
							BeautifyHandler2.SaveMsg msgInfo = new BeautifyHandler2.SaveMsg();
							// The handler receives a clone, so later edits to the live view do not
							// change what is saved.
							msgInfo.m_view = (BeautifyView) m_view.Clone();
							msgInfo.m_size = DEF_IMG_SIZE;
							msgInfo.m_ready = false;
							Message sendMsg = m_mainHandler.obtainMessage();
							sendMsg.obj = msgInfo;
							sendMsg.what = 4;
							m_mainHandler.sendMessage(sendMsg);
						}
					}
				}
				else if(v == m_closeBtn) {
					// Closing from a check mode confirms it, just as tapping its OK button would.
					if(m_moduleSel == BeautyModuleType.CHECK_ALL || m_moduleSel == BeautyModuleType.CHECK_THREE) {
						m_btnListener.onClick(m_checkOKBtn);
					}
					else if(m_moduleSel == BeautyModuleType.REPLACE) {
						m_btnListener.onClick(m_replaceOkBtn);
					}
					else if(m_moduleSel == BeautyModuleType.SEL_FACE) {
						m_cb.OnSelFaceIndex(m_view.m_faceIndex);
					}
					else if(m_moduleSel == BeautyModuleType.SHAPE && m_slimmingHelpDlg != null) {
						m_slimmingHelpDlg.dismiss();
						m_slimmingHelpDlg = null;
						if(m_slimmingHelpImg != null)
						{
							m_slimmingHelpImg.setImageBitmap(null);
						}
					}
					else {
						// Open popups are closed before the page itself, one per tap.
						if(m_recomView != null && m_recomView.IsShow()) {
							m_recomView.OnCancel(true);
						}
						else if(m_popupView != null && m_popupView.IsShow()) {
							m_popupView.OnCancel(true);
						}
						else
						{
							TongJi2.AddCountByRes(getContext(), R.integer.美颜_取消);
							if(m_loseInquire) {
								// The confirmation dialog is created once and reused on later
								// closes.
								if(m_backHintDlg == null) {
									m_backHintDlg = new AlertDialog.Builder(getContext()).create();
									m_backHintDlg.setTitle("提示");
									m_backHintDlg.setMessage("确定要返回吗？");
									m_backHintDlg.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											m_uiEnabled = false;
											Message sendMsg = m_mainHandler.obtainMessage();
											// Leaving sends the same message whether or not the
											// user is asked first.
											sendMsg.what = 32;
											m_mainHandler.sendMessage(sendMsg);
											if(m_backHintDlg != null) {
												m_backHintDlg.dismiss();
											}
										}								
									});
									m_backHintDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener)null);
								}
								m_backHintDlg.show();
							}
							else
							{									
								m_uiEnabled = false;
								Message sendMsg = m_mainHandler.obtainMessage();
								sendMsg.what = 32;
								m_mainHandler.sendMessage(sendMsg);
							}
						}
					}
				}
				else if(v == m_resetBtn) {
					// Same defaults as the field initializers; only the control currently shown is
					// refreshed, the others pick up the new values when shown.
					s_lightValue = 70;
					s_blurValue = 73;
					s_hueValue = 45;
					switch(m_userDefineUISel) {
						case LIGHT:
							SetLevelValue2UI(s_lightValue);
							break;
						case BLUR:
							SetLevelValue2UI(s_blurValue);
							break;
						case HUE:
							SetHueValue2UI(s_hueValue);
							break;
							default:
									break;
					}
					SetWaitUI(true, "正在处理");
					SendColorMsg();
					SetComponentTranslucence(SEEKBAR_STYLE_NORMAL);
				}
				else if(v == m_checkBtn) {
					m_posModify = false;
					switch(m_moduleSel) {
						// MAKEUP falls through into REPLACE on purpose and shares its check-point
						// handling.
						case MAKEUP:
							
						case REPLACE:
							TongJi2.AddCountByRes(getContext(), R.integer.美颜_彩妆_定点);
							// The help flag is cleared only on the first check from makeup.
							if(s_first_chick_makeup_check_face) {
								s_first_chick_makeup_check_face = false;
								Configure.clearHelpFlag("s_first_chick_makeup_check_face");
							}
							if(m_moduleSel == BeautyModuleType.REPLACE) {
								// Makeup mode keeps the last check class; replace mode starts on
								// the class of the part being replaced, with 1 as the fallback.
								switch(m_replaceTypeSel) {
									case LIP: m_checkClassSel = 0; break;
									case EYEBROW_L: m_checkClassSel = 2; break;
									case CHEEK_L: m_checkClassSel = 4; break;
									default: m_checkClassSel = 1; break;
								}
							}
							// The previous module is remembered so confirming the check returns to
							// it.
							m_checkOldModule = m_moduleSel;
							// SetSelModule receives the old and new module, so it must run before
							// m_moduleSel is overwritten.
							SetSelModule(m_moduleSel, BeautyModuleType.CHECK_ALL);
							m_moduleSel = BeautyModuleType.CHECK_ALL;
							break;
						case SHAPE:
							TongJi2.AddCountByRes(getContext(), R.integer.美颜_美形_定点);
							m_checkOldModule = m_moduleSel;
							SetSelModule(m_moduleSel, BeautyModuleType.CHECK_THREE);
							m_moduleSel = BeautyModuleType.CHECK_THREE;
							break;
						default: break;
					}
				}
				else if(v == m_partBtn) {
					// A null tip fails the null check in this listener, so repeated taps after the
					// tip is gone do nothing.
					m_btnListener.onClick(m_partMakeupTip);
					Configure.clearHelpFlag("beauty_part_makeup_tip_flag");
					m_cb.OnTouchEye(true, false);
				}
				else if(v == m_selFaceBtn) {
					if(m_moduleSel == BeautyModuleType.MAKEUP || m_moduleSel == BeautyModuleType.REPLACE || m_moduleSel == BeautyModuleType.SHAPE)
					{
						m_checkOldModule = m_moduleSel;
						SetSelModule(m_moduleSel, BeautyModuleType.SEL_FACE);
						m_moduleSel = BeautyModuleType.SEL_FACE;
					}
				}
				else if(v == m_checkLipBtn) {
					// Class indices 0, 1, 2 and 4 map to flag bits 1<<3, 1<<1, 1<<2 and 1<<4; the
					// shown and touchable parts always match.
					if(m_checkClassSel != 0) {
						m_checkClassSel = 0;
						SetSelCheckClassList(m_checkClassSel);
						SetSelCheckBarClass(m_checkClassSel);
						m_view.m_showPosFlag = 1 << 3;
						m_view.m_touchPosFlag = m_view.m_showPosFlag;
						m_view.DoAnim2Mouth();
						m_view.UpdateUI();
					}
				}
				else if(v == m_checkEyeBtn) {
					if(m_checkClassSel != 1) {
						m_checkClassSel = 1;
						SetSelCheckClassList(m_checkClassSel);
						SetSelCheckBarClass(m_checkClassSel);
						m_view.m_showPosFlag = 1 << 1;
						m_view.m_touchPosFlag = m_view.m_showPosFlag;
						m_view.DoAnim2Eye();
						m_view.UpdateUI();
					}
				}
				else if(v == m_checkEyebrowBtn) {
					if(m_checkClassSel != 2) {
						m_checkClassSel = 2;
						SetSelCheckClassList(m_checkClassSel);
						SetSelCheckBarClass(m_checkClassSel);
						m_view.m_showPosFlag = 1 << 2;
						m_view.m_touchPosFlag = m_view.m_showPosFlag;
						m_view.DoAnim2Eyebrow();
						m_view.UpdateUI();
					}
				}
				else if(v == m_checkCheekBtn) {
					if(m_checkClassSel != 4) {
						m_checkClassSel = 4;
						SetSelCheckClassList(m_checkClassSel);
						SetSelCheckBarClass(m_checkClassSel);
						m_view.m_showPosFlag = 1 << 4;
						m_view.m_touchPosFlag = m_view.m_showPosFlag;
						m_view.DoAnim2Cheek();
						m_view.UpdateUI();
					}
				}
				else if(v == m_checkOKBtn) {
					switch(m_moduleSel) {
						case CHECK_ALL:
							m_selAllCtrl.setChecked(false);
							// Points are refitted and shapes reapplied on the first confirmed
							// check or when detection had failed; refitting runs only if the user
							// moved a point.
							if(!FaceDataV2.CHECK_FACE_SUCCESS || !s_first_check_face_ok) {
								if(m_posModify) {
									filter.reFixPtsCosmetic(FaceDataV2.RAW_FACE_POS_MULTI[m_view.m_faceIndex], FaceDataV2.RAW_ALL_POS_MULTI[m_view.m_faceIndex], m_orgThumb);
								}
								FaceDataV2.CHECK_FACE_SUCCESS = true;
								s_first_check_face_ok = true;
								// Raw points are converted for the current image size before the
								// view reads them back.
								FaceDataV2.Raw2Ripe(m_view.m_img.m_w, m_view.m_img.m_h);
								m_view.Data2UI();
								SetWaitUI(true, "正在处理");
								SendShapeMsg();
							}
							else {
								// Later confirmations only reconvert the points and send no new
								// shape message.
								FaceDataV2.Raw2Ripe(m_view.m_img.m_w, m_view.m_img.m_h);
								m_view.Data2UI();
							}
							SetSelModule(m_moduleSel, m_checkOldModule);
							m_moduleSel = m_checkOldModule;
							break;
						case CHECK_THREE:
							if(!FaceDataV2.CHECK_FACE_SUCCESS || !s_first_check_face_ok) {
								if(m_posModify) {
									filter.reFixPtsBShapes(FaceDataV2.RAW_FACE_POS_MULTI[m_view.m_faceIndex], FaceDataV2.RAW_ALL_POS_MULTI[m_view.m_faceIndex], m_orgThumb);
								}
								FaceDataV2.CHECK_FACE_SUCCESS = true;
								s_first_check_face_ok = true;
								FaceDataV2.Raw2Ripe(m_view.m_img.m_w, m_view.m_img.m_h);
								m_view.Data2UI();
							}
							// Unlike CHECK_ALL, this always reapplies shapes, even after an
							// earlier confirmed check.
							SetWaitUI(true, "正在处理");
							SendShapeMsg();
							SetSelModule(m_moduleSel, m_checkOldModule);
							m_moduleSel = m_checkOldModule;
							break;
						default: break;
					}
					m_view.SetOperateMode(1);
					// Clearing both flags hides and locks all check points, and the animation
					// returns to the full image rect.
					m_view.m_showPosFlag = 0;
					m_view.m_touchPosFlag = m_view.m_showPosFlag;
					m_view.DoAnim(new RectF(0,0,1,1), m_view.def_face_anim_type, m_view.def_face_anim_time);
					m_view.UpdateUI();
				}
				else if(v == m_replaceOkBtn) {
					SetSelModule(m_moduleSel, BeautyModuleType.MAKEUP);
					m_moduleSel = BeautyModuleType.MAKEUP;
				}
				else if(v == m_noFaceHelpBtn) {
					if(m_noFaceHelpFr != null) {
						m_noFaceHelpFr.dismiss();
						m_noFaceHelpFr = null;
					}
					m_checkOldModule = m_moduleSel;
					SetSelModule(m_moduleSel, BeautyModuleType.CHECK_THREE);
					m_moduleSel = BeautyModuleType.CHECK_THREE;
				}
				else if(v == m_helpBtn) {
					// The dialog is built lazily; closing it nulls the field, so the next open
					// builds it again.
					if(m_slimmingHelpDlg == null) {
						m_slimmingHelpDlg = new FullScreenDlg((Activity)getContext(), R.style.waitDialog);
						m_slimmingHelpDlg.m_fr.setBackgroundColor(0xf0ffffff);
						m_slimmingHelpDlg.m_fr.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v)
							{
								if(m_slimmingHelpDlg != null) {
									m_slimmingHelpDlg.dismiss();
									m_slimmingHelpDlg = null;
								}
								if(m_slimmingHelpImg != null) {
									// Clearing the drawable lets the help image be released while
									// the dialog is closed.
									m_slimmingHelpImg.setImageBitmap(null);
								}
							}
						});
						m_slimmingHelpImg = new ImageView(getContext());
						m_slimmingHelpImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
						// Both margins scale with screen height; on a 1920 px screen they are 633
						// px and 314 px.
						fl.bottomMargin = (int)(ShareData.m_screenHeight * 0.33f);
						m_slimmingHelpDlg.AddView(m_slimmingHelpImg, fl);
						ImageView btn = new ImageView(getContext());
						btn.setImageResource(R.drawable.photofactory_makeup_help_ok_btn);
						fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
						fl.bottomMargin = (int)(ShareData.m_screenHeight * 0.164f);
						m_slimmingHelpDlg.AddView(btn, fl);
					}
					if(m_slimmingHelpImg != null) {
						// The help image is picked on every show, so it follows the current slim
						// mode.
						if(m_slimSel == SlimType.TOOL) {
							m_slimmingHelpImg.setImageResource(R.drawable.advanced_beautify_slimming_help1);
						}else {
							m_slimmingHelpImg.setImageResource(R.drawable.advanced_beautify_slimming_help2);
						}
					}
					m_slimmingHelpDlg.show();
				}
				else if(v == m_partMakeupTip) {
					m_partMakeupTip.clearAnimation();
					removeView(m_partMakeupTip);
					m_partMakeupTip = null;
				}
				else if(v == m_asetAlphaCloseBtn) {
					ShowAsetAlphaUI(false);
				}
			}
		}
	};
	
	private SeekBar.OnSeekBarChangeListener m_alphaListener = new SeekBar.OnSeekBarChangeListener()
	{
		public void onStartTrackingTouch(SeekBar seekBar) {
			if(m_uiEnabled == true) {
				ClearComponentTranslucence();
				if(m_moduleSel == BeautyModuleType.SHAPE && (m_faceUISel == BeautyShapeType.SHOUSHEN || m_faceUISel == BeautyShapeType.ACNE)) {
					m_seekbarTooltip.setVisibility(View.GONE);
				} else {
					m_seekbarTooltip.setVisibility(View.VISIBLE);
				}
			}
		}
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags count; programmatic setProgress calls from the SetXxx2UI helpers
			// must not mark the page as modified.
			if(m_uiEnabled == true && fromUser == true) {
				// Once set, closing the page asks for confirmation before leaving.
				m_loseInquire = true;
				switch(m_moduleSel) {
					case MAKEUP: SetAsetAlpha2UI(progress); break;
					case REPLACE: SetMakeupAlpha2UI(progress); break;
					case SHAPE:
						if(m_faceUISel == BeautyShapeType.SHOULIAN) {
							SetShapeLevel2UI(progress);
						} else if(m_faceUISel == BeautyShapeType.SHOUSHEN) {
							SetSlimValue2UI(progress);
						} else if(m_faceUISel == BeautyShapeType.ACNE) {
							SetAcneValue2UI(progress);
						} else {
							SetLevelValue2UI(progress);
						}
						break;
					case COLOR:
						if(s_colorUri == 8329) {
							if(m_userDefineUISel == BeautyUserDefineType.HUE) {
								SetHueValue2UI(progress);
							}else {
								SetLevelValue2UI(progress);
							}
						}else {
							// seekbar range 0..100 maps to alpha 20..100
							SetColorAlpha2UI(progress * 80 / 100 + 20);
						}
						break;
					case FILTER: SetFilterAlpha2UI(progress * 80 / 100 + 20); break;
					default: break;
				}
			}
		}
		public void onStopTrackingTouch(SeekBar seekBar) {
			if(m_uiEnabled == true) {
				switch(m_moduleSel) {
					case MAKEUP:
						// Without a selected face there is no per-face slot to write the alpha
						// into.
						if(s_faceLocalData.m_faceIndex > -1 && s_faceLocalData.m_faceNum > 0) {
							s_faceLocalData.m_asetAlpha_multi[s_faceLocalData.m_faceIndex] = seekBar.getProgress();
							SendMakeupMsg();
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
						case EYEBROW_L:
							s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyebrowAlpha = seekBar.getProgress();
							break;
						case KOHL_L:
							s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_kohlAlpha = seekBar.getProgress();
							break;
						case EYE_L:
							s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyeAlpha = seekBar.getProgress();
							break;
						case EYELINER_UP_L:
						case EYELINER_DOWN_L:
							// Upper and lower eyeliner share one slider, so both alphas always
							// receive the same value.
							s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelineDownAlpha = seekBar.getProgress();
							s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelineUpAlpha = seekBar.getProgress();
							break;
						case EYELASH_UP_L:
						case EYELASH_DOWN_L:
							// Upper and lower eyelash share one slider, so both alphas always
							// receive the same value.
							s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelashDownAlpha = seekBar.getProgress();
							s_faceLocalData.m_makeupAlphas_multi[s_faceLocalData.m_faceIndex].m_eyelashUpAlpha = seekBar.getProgress();
							break;
						}
						// A replace type with no case here stores nothing but still resends the
						// current makeup.
						SendMakeupMsg();
						break;
					case SHAPE:						
						// These two modes apply their value while dragging in onProgressChanged,
						// so releasing sends no shape message and skips the wait UI.
						if(m_faceUISel == BeautyShapeType.SHOUSHEN || m_faceUISel == BeautyShapeType.ACNE)
						{
							break;
						}
						if(m_faceUISel == BeautyShapeType.SHOULIAN) {
							// The level is keyed by the face type currently chosen for this face,
							// so each type keeps its own level.
							s_faceLocalData.m_faceLevelMap_multi[s_faceLocalData.m_faceIndex].put(s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex], seekBar.getProgress());
						}
						else if(m_faceUISel == BeautyShapeType.DAYAN) {
							s_faceLocalData.m_bigEyeLevel_multi[s_faceLocalData.m_faceIndex] = seekBar.getProgress();
						}
						else if(m_faceUISel == BeautyShapeType.GAOBILIANG) {
							s_faceLocalData.m_highNoseLevel_multi[s_faceLocalData.m_faceIndex] = seekBar.getProgress();
						}
						else if(m_faceUISel == BeautyShapeType.LIANGYAN) {
							s_faceLocalData.m_brightEyeLevel_multi[s_faceLocalData.m_faceIndex] = seekBar.getProgress();
						}
						else if(m_faceUISel == BeautyShapeType.QUYANDAI) {
							s_faceLocalData.m_eyeBagsLevel_multi[s_faceLocalData.m_faceIndex] = seekBar.getProgress();
						}
						else if(m_faceUISel == BeautyShapeType.WEIXIAO) {
							s_faceLocalData.m_smileLevel_multi[s_faceLocalData.m_faceIndex] = seekBar.getProgress();
						}								
						SetWaitUI(true, "正在处理");
						SendShapeMsg();
						break;
					case COLOR:
						// In this color mode the slider edits the raw 0..100 light, blur or hue
						// value instead of a color alpha.
						if(s_colorUri == 8329) {
							switch(m_userDefineUISel) {
								case LIGHT: s_lightValue = seekBar.getProgress(); break;
								case BLUR: s_blurValue = seekBar.getProgress(); break;
								case HUE: s_hueValue = seekBar.getProgress(); break;
								default: break;
							}
						}
						else {
							// Stored per color with the same 20..100 mapping the slider previews
							// with, so a value of 50 is kept as 60.
							s_colorAlphaMap.put(s_colorUri, seekBar.getProgress() * 80 / 100 + 20);
						}
						SetWaitUI(true, "正在处理");
						SendColorMsg();
						break;
					case FILTER:
						// Stored per filter with the same 20..100 mapping as the preview, so a
						// value of 0 is kept as 20.
						s_filterAlphaMap.put(s_filterUri, seekBar.getProgress() * 80 / 100 + 20);
						SendFilterMsg();
						break;
					default: break;
				}
				SetComponentTranslucence(SEEKBAR_STYLE_NORMAL);
				m_seekbarTooltip.setVisibility(View.GONE);
			}
		}
	};
	
	private final float SEEKBAR_LAYOUT_NORMAL_W_SCALE = 0.85f;
	private final float SEEKBAR_LAYOUT_USERDEFINE_W_SCALE = 0.82f;
	private final float SEEKBAR_LAYOUT_MAKEUP_W_SCALE = 0.82f;
	/**
	 * Layout ids are distinct powers of two.
	 */
	private final int SEEKBAR_LAYOUT_NORMAL = 1;
	private final int SEEKBAR_LAYOUT_USERDEFINE = 2;
	private final int SEEKBAR_LAYOUT_SHAPE = 4;
	private final int SEEKBAR_LAYOUT_MAKEUP = 8;
	private final int SEEKBAR_LAYOUT_ACNE = 16;
	private final int SEEKBAR_LAYOUT_ADV_SLIM = 32;
	private final int SEEKBAR_LAYOUT_FILTER = 64;
	private final int SEEKBAR_LAYOUT_ASET = 128;
	private int current_seekbar_layout = -1;
	
	protected boolean m_showAD48Dlg = true;

	public BeautifyPage2(Context context)
	{
		super(context);
		// Data must be set up before the UI that reads it.
		InitData();
		InitUI();
	}
}
