package cn.garmevio.beautify2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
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

// This file holds the fields and the constructor of the beauty page,
// which wires up the touch, click and seek bar listeners.
// Members used here but declared elsewhere in the class:
//   private void SendShapeMsg()
//   SetComponentTranslucence, SetWaitUI, SetSelModule, UpdateUI, CloseFaceTypeList,
//   SetLevelValue2UI, SetSelCheckBarClass, SetSelCheckClassList, SetShapeLevel2UI,
//   SendFilterMsg, ClearComponentTranslucence, SendColorMsg, SendMakeupMsg, SetHueValue2UI,
//   BeautifyViewCB, InitData, InitUI, OpenAD48Dlg, OpenFaceTypeList, SetAcneValue2UI,
//   SetAsetAlpha2UI, SetColorAlpha2UI, SetFilterAlpha2UI, SetMakeupAlpha2UI,
//   SetSlimValue2UI, ShowAsetAlphaUI
public class BeautifyPage2 extends FrameLayout implements IPage
{
	protected int DEF_IMG_SIZE;
	protected ImageView m_checkOKBtn;
	protected boolean m_posModify = false;

	/**
	 * Static, so the selected color outlives this page instance; it starts from the last color
	 * stored in the configuration.
	 */
	public static int s_colorUri = BeautifyResMgr2.GetDefColor(Configure.getConfigInfo().nLastColor);
	public static SparseIntArray s_colorAlphaMap = new SparseIntArray();
	/**
	 * These three defaults must stay equal to the values the reset button restores.
	 */
	public static int s_lightValue = 70;
	public static int s_blurValue = 73;
	public static int s_hueValue = 45;

	public static int s_filterUri = 0;
	public static SparseIntArray s_filterAlphaMap = new SparseIntArray();
	public static boolean s_hasBlur = false;
	public static boolean s_hasDark = false;

	/**
	 * Per-face settings are stored in arrays indexed by m_faceIndex, so every write below assumes
	 * that index is a valid slot.
	 */
	public static FaceLocalData s_faceLocalData = new FaceLocalData();

	//弹窗
	protected AlertDialog m_backHintDlg;

	public static boolean s_first_check_face_ok = false;//保存之前是否定位过脸型
	public static boolean s_first_chick_makeup_check_face = true;//点击彩妆闪烁进行首次定位的提示

	protected boolean m_loseInquire;//是否可以退出询问

	protected MyFastHSV m_filterList;

	protected ImageView m_okBtn;
	protected RecomDisplayMgr m_recomView;
	protected PopupMgr m_popupView;
	protected BeautifyView2 m_view;
	protected Bitmap m_orgThumb;
	protected BeautifyHandler2 m_mainHandler;

	protected BeautyModuleType m_moduleSel;
	protected BeautyShapeType m_faceUISel;
	protected BeautyUserDefineType m_userDefineUISel;
	protected MakeupType m_replaceTypeSel;
	protected SlimType m_slimSel;

	protected ImageView m_closeBtn;
	protected ImageView m_checkBtn;

	protected ImageView m_resetBtn;
	protected TextView m_guaziBtn;
	protected TextView m_zhuiziBtn;
	protected TextView m_edanBtn;
	protected TextView m_seekbarTooltip;
	protected FullScreenDlg m_slimmingHelpDlg;
	protected ImageView m_slimmingHelpImg;
	protected ImageView m_helpBtn;
	protected ImageView m_replaceOkBtn;
	protected ImageView m_partBtn;
	protected FullScreenDlg m_noFaceHelpFr;
	protected ImageView m_noFaceHelpBtn;
	protected boolean m_isShowFaceTypeList = false;
	protected ImageView m_partMakeupTip;
	protected ImageView m_selFaceBtn;

	/**
	 * Filled just before saving with copies of the view's extra makeup shapes, with their bitmaps
	 * dropped.
	 */
	public static ArrayList<BeautifyView.MakeupShape> s_pendantDatas = new ArrayList<BeautifyView.MakeupShape>();


	private final int SEEKBAR_STYLE_NORMAL = 1;
	private final int SEEKBAR_STYLE_HUE = 2;
	/**
	 * -1 matches neither style constant, so the first style that is applied always counts as a
	 * change.
	 */
	private int current_seekbar_style = -1;


	//面部美形
	protected Switch m_selAllCtrl;
	protected LinearLayout m_faceTypeList;
	protected LinearLayout m_faceTypeFr;

	protected boolean m_uiEnabled;

	//设置getView透明
	private MyFastHSV.Callback m_translucenceLst = new MyFastHSV.Callback()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Down clears the translucence while the finger is on the list, and up restores it.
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
			// Returning false lets the touch continue to the list's own handling.
			return false;
		}

		@Override
		public void onClick(View v)
		{
			if(v != null && m_filterList != null)
			{
				if(v == m_filterList.m_blurBtn)//模糊
				{
					SetComponentTranslucence(1);
					// Blur and dark are independent toggles, and the button state mirrors the flag
					// each time it flips.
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

	protected TextView m_checkLipBtn;
	protected TextView m_checkEyeBtn;
	protected TextView m_checkEyebrowBtn;
	protected TextView m_checkCheekBtn;
	protected int m_checkClassSel;
	protected BeautyModuleType m_checkOldModule;

	protected ImageView m_asetAlphaCloseBtn;

	private View.OnClickListener m_btnListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// While m_uiEnabled is false, every button is ignored. Saving and leaving set it to
			// false.
			if(m_uiEnabled)
			{
				if(v != null)
				{
					if(v == m_guaziBtn)
					{
						//瓜子脸
						s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex] = 102;

						// Face type ids are keys into this face's level map. A type with no stored
						// level shows 0.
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

						// The same frame opens and closes the list, depending on whether the list
						// is visible.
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
						// With color 9218, the first OK press only opens the dialog. The flag is
						// cleared, so the next press saves.
						if(s_colorUri == 9218 && m_showAD48Dlg)
						{
							m_showAD48Dlg = false;
							OpenAD48Dlg();
						}
						else
						{
							TongJi2.AddCountByRes(getContext(), R.integer.美颜_保存);
							filter.deleteAllCacheFilterFile();
							// Only color 8329 uses the separate light, blur and hue values, so
							// only that color writes them to the configuration.
							if(s_colorUri == 8329)
							{
								Configure.setBeautifyValue(s_lightValue, s_blurValue, 0, s_hueValue);
							}
							if(Configure.getConfigInfo().boolRememberBeautifyMode)
							{
								Configure.setLastColor(s_colorUri);
								// An alpha that was never set is stored as 100.
								Configure.setColorTrans(s_colorUri, s_colorAlphaMap.get(s_colorUri, 100));
							}
							if(m_view != null)
							{
								m_uiEnabled = false;
								SetWaitUI(true, "正在保存...");

								//保存前记录需要在缓存挂件
								s_pendantDatas.clear();
								// The clones have m_bmp set to null, so the list keeps shape data
								// but no bitmaps.
								int len = m_view.m_otherMakeup.size();
								for(int i = 0; i < len; i++)
								{
									BeautifyView.MakeupShape temp = (BeautifyView.MakeupShape)m_view.m_otherMakeup.get(i).Clone();
									temp.m_bmp = null;
									s_pendantDatas.add(temp);
								}

								BeautifyHandler2.SaveMsg msgInfo = new BeautifyHandler2.SaveMsg();
								// The handler gets a clone of the view, so it works on a snapshot
								// and not on the live view.
								msgInfo.m_view = (BeautifyView)m_view.Clone();
								msgInfo.m_size = DEF_IMG_SIZE;
								msgInfo.m_ready = false;
								Message sendMsg = m_mainHandler.obtainMessage();
								sendMsg.obj = msgInfo;
								sendMsg.what = 4;
								m_mainHandler.sendMessage(sendMsg);
							}
						}
					}
					else if(v == m_closeBtn)
					{
						// Close first backs out of whatever sub-mode or popup is open. Only when
						// none is open does it leave the page.
						if(m_moduleSel == BeautyModuleType.CHECK_ALL || m_moduleSel == BeautyModuleType.CHECK_THREE)
						{
							// Leaving a check mode goes through the same path as its OK button, so
							// the face points are still applied.
							m_btnListener.onClick(m_checkOKBtn);
						}
						else if(m_moduleSel == BeautyModuleType.REPLACE)
						{
							m_btnListener.onClick(m_replaceOkBtn);
						}
						else if(m_moduleSel == BeautyModuleType.SEL_FACE)
						{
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
							// m_loseInquire becomes true once the user drags a seek bar, and only
							// then is a confirmation asked.
							if(m_loseInquire)
							{
								if(m_backHintDlg == null)
								{
									// The dialog is built once and reused on later close presses.
									m_backHintDlg = (new AlertDialog.Builder(getContext())).create();
									m_backHintDlg.setTitle("提示");
									m_backHintDlg.setMessage("确定要返回吗？");
									m_backHintDlg.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											m_uiEnabled = false;
											Message sendMsg = m_mainHandler.obtainMessage();
											sendMsg.what = 32;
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
								sendMsg.what = 32;
								m_mainHandler.sendMessage(sendMsg);
							}
						}
					}
					else if(v == m_resetBtn)//全部重置
					{
						// All three values are reset, but only the one being shown is pushed to
						// the UI. SendColorMsg applies all of them.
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
						m_posModify = false;
						// Modules other than MAKEUP, REPLACE and SHAPE do not open point checking.
						switch(m_moduleSel)
						{
							case MAKEUP:
							case REPLACE:
								TongJi2.AddCountByRes(getContext(), R.integer.美颜_彩妆_定点);

								if(s_first_chick_makeup_check_face)
								{
									s_first_chick_makeup_check_face = false;
									// The first-use hint is cleared both in memory and in the
									// stored help flags, so it shows only once.
									Configure.clearHelpFlag("s_first_chick_makeup_check_face");
								}

								// From REPLACE, the check opens on the part being edited. From
								// MAKEUP, the last m_checkClassSel is kept.
								if(m_moduleSel == BeautyModuleType.REPLACE)
								{
									switch(m_replaceTypeSel)
									{
										case LIP:
											m_checkClassSel = 0;
											break;
										case CHEEK_L: //腮红
											m_checkClassSel = 4;
											break;
										case EYEBROW_L: //眉毛
											m_checkClassSel = 2;
											break;
										default: //其余都跳到眼睛中去
											m_checkClassSel = 1;
									}
								}
								// The current module is remembered so the check OK button can
								// return to it.
								m_checkOldModule = m_moduleSel;
								// SetSelModule receives the old module first, so m_moduleSel is
								// assigned only after the call.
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
						// Pressing the part button also dismisses the tip. Once the tip is gone,
						// the null view is ignored by the v != null check.
						m_btnListener.onClick(m_partMakeupTip);
						Configure.clearHelpFlag("beauty_part_makeup_tip_flag");
						m_cb.OnTouchEye(true, false);
					}
					else if(v == m_selFaceBtn) //选人脸
					{
						// Face selection is only entered from the modules that work per face.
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
						// Each check class pairs with a view flag: 0 with 8, 1 with 2, 2 with 4,
						// and 4 with 16. Selecting the current class again does not restart the
						// animation.
						if(m_checkClassSel != 0)
						{
							m_checkClassSel = 0;
							SetSelCheckClassList(m_checkClassSel);
							SetSelCheckBarClass(m_checkClassSel);
							m_view.m_showPosFlag = 8;
							m_view.m_touchPosFlag = m_view.m_showPosFlag;
							m_view.DoAnim2Mouth();
							m_view.UpdateUI();
						}
					}
					else if(v == m_checkEyeBtn)
					{
						if(m_checkClassSel != 1)
						{
							m_checkClassSel = 1;
							SetSelCheckClassList(m_checkClassSel);
							SetSelCheckBarClass(m_checkClassSel);
							m_view.m_showPosFlag = 2;
							m_view.m_touchPosFlag = m_view.m_showPosFlag;
							m_view.DoAnim2Eye();
							m_view.UpdateUI();
						}
					}
					else if(v == m_checkEyebrowBtn)
					{
						if(m_checkClassSel != 2)
						{
							m_checkClassSel = 2;
							SetSelCheckClassList(m_checkClassSel);
							SetSelCheckBarClass(m_checkClassSel);
							m_view.m_showPosFlag = 4;
							m_view.m_touchPosFlag = m_view.m_showPosFlag;
							m_view.DoAnim2Eyebrow();
							m_view.UpdateUI();
						}
					}
					else if(v == m_checkCheekBtn)
					{
						if(m_checkClassSel != 4)
						{
							m_checkClassSel = 4;
							SetSelCheckClassList(m_checkClassSel);
							SetSelCheckBarClass(m_checkClassSel);
							m_view.m_showPosFlag = 16;
							m_view.m_touchPosFlag = m_view.m_showPosFlag;
							m_view.DoAnim2Cheek();
							m_view.UpdateUI();
						}
					}
					else if(v == m_checkOKBtn)
					{
						switch(m_moduleSel)
						{
							case CHECK_ALL:
								m_selAllCtrl.setChecked(false);
								// If the face was already confirmed, the points are only converted
								// and shown again, with no new shape message.
								if(FaceDataV2.CHECK_FACE_SUCCESS && s_first_check_face_ok)
								{
									FaceDataV2.Raw2Ripe(m_view.m_img.m_w, m_view.m_img.m_h);
									m_view.Data2UI();
								}
								else
								{
									// Only points the user moved are re-fixed against the original
									// thumbnail.
									if(m_posModify)
									{
										filter.reFixPtsCosmetic(FaceDataV2.RAW_FACE_POS_MULTI[m_view.m_faceIndex], FaceDataV2.RAW_ALL_POS_MULTI[m_view.m_faceIndex], m_orgThumb);
									}
									// From here on, later checks take the shorter branch above.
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
								// Unlike CHECK_ALL, this mode always resends the shape message,
								// even after an earlier confirmation.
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
								// Return to the module that opened the check.
								SetSelModule(m_moduleSel, m_checkOldModule);
								m_moduleSel = m_checkOldModule;
								break;
						}
						m_view.SetOperateMode(1);
						m_view.m_showPosFlag = 0;
						m_view.m_touchPosFlag = m_view.m_showPosFlag;
						// The view animates back to the full image, using the unit rect (0, 0, 1,
						// 1).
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

						// The no-face help leads straight into three-point checking, and returns
						// to the current module afterwards.
						m_checkOldModule = m_moduleSel;
						SetSelModule(m_moduleSel, BeautyModuleType.CHECK_THREE);
						m_moduleSel = BeautyModuleType.CHECK_THREE;

					}
					else if(v == m_helpBtn)
					{
						// The help dialog is built lazily. Tapping anywhere on it closes it and
						// releases the image bitmap.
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
							// For a 1920 pixel tall screen, this margin is 633 and the button's
							// margin below is 314.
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
							// The image is chosen on every open, because m_slimSel may have
							// changed since the dialog was built.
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

	//拖动条事件回调
	private SeekBar.OnSeekBarChangeListener m_alphaListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			if(m_uiEnabled)
			{
				ClearComponentTranslucence();
				// Slimming and acne hide the tooltip while dragging.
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
			if(m_uiEnabled)
			{
				// Only user drags count. Programmatic progress changes neither update the UI nor
				// set m_loseInquire.
				if(fromUser)
				{
					m_loseInquire = true;
					switch(m_moduleSel)
					{
						case COLOR:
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
								// This maps progress to an alpha from 20 to 100. For example, 0
								// gives 20, 50 gives 60, and 100 gives 100, so an alpha never
								// drops below 20.
								SetColorAlpha2UI(progress * 80 / 100 + 20);
							}
							break;
						case MAKEUP:
							SetAsetAlpha2UI(progress);
							break;
						case SHAPE:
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
			// Values are stored and effects sent only when the drag ends, not on every progress
			// step.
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
							s_colorAlphaMap.put(s_colorUri, seekBar.getProgress() * 80 / 100 + 20);
						}
						SetWaitUI(true, "正在处理");
						SendColorMsg();
						break;
					case MAKEUP:
						// The makeup alpha is stored only when a face is selected and at least one
						// face exists.
						if(s_faceLocalData.m_faceIndex > -1 && s_faceLocalData.m_faceNum > 0)
						{
							s_faceLocalData.m_asetAlpha_multi[s_faceLocalData.m_faceIndex] = seekBar.getProgress();
							SendMakeupMsg();
						}
						break;
					case SHAPE:
						// For slimming and acne, nothing is stored or sent here.
						if(m_faceUISel != BeautyShapeType.SHOUSHEN && m_faceUISel != BeautyShapeType.ACNE)
						{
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
							// Upper and lower eyeliner share one slider, so both get the same
							// value. Eyelashes below work the same way.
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
						// This uses the same 20 to 100 mapping as the color alpha.
						s_filterAlphaMap.put(s_filterUri, seekBar.getProgress() * 80 / 100 + 20);
						SendFilterMsg();
						break;
				}
				SetComponentTranslucence(1);
				// The tooltip shown when the drag started is hidden again.
				m_seekbarTooltip.setVisibility(GONE);
			}
		}
	};

	/*拖动条尺寸*/
	private final float SEEKBAR_LAYOUT_NORMAL_W_SCALE = 0.85f;
	private final float SEEKBAR_LAYOUT_USERDEFINE_W_SCALE = 0.82f;
	private final float SEEKBAR_LAYOUT_MAKEUP_W_SCALE = 0.82f;

	private final int SEEKBAR_LAYOUT_NORMAL = 1;
	private final int SEEKBAR_LAYOUT_USERDEFINE = 2;
	private final int SEEKBAR_LAYOUT_SHAPE = 4;
	private final int SEEKBAR_LAYOUT_MAKEUP = 8;
	private final int SEEKBAR_LAYOUT_ACNE = 16;
	private final int SEEKBAR_LAYOUT_ADV_SLIM = 32;
	private final int SEEKBAR_LAYOUT_FILTER = 64;
	private final int SEEKBAR_LAYOUT_ASET = 128;
	/**
	 * -1 matches none of the layout constants, so the first layout that is applied always counts
	 * as a change.
	 */
	private int current_seekbar_layout = -1;

	//回调
	BeautifyViewCB m_cb = new BeautifyViewCB();

	//是否还需要显示AD48弹框
	protected boolean m_showAD48Dlg = true;



	public BeautifyPage2(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Data is set up before the UI, so that InitUI runs after InitData has completed.
		InitData();
		InitUI();
	}
}
