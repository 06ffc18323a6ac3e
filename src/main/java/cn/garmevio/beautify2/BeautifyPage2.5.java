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

public class BeautifyPage2 extends FrameLayout implements IPage
{
	private final float SEEKBAR_LAYOUT_NORMAL_W_SCALE = 0.85f;

	private final float SEEKBAR_LAYOUT_USERDEFINE_W_SCALE = 0.82f;

	private final float SEEKBAR_LAYOUT_MAKEUP_W_SCALE = 0.82f;

	public static boolean s_first_check_face_ok = false;

	protected BeautifyView2 m_view;
	BeautifyViewCB m_cb = new BeautifyViewCB();
	protected boolean m_loseInquire;

	protected BeautifyHandler2 m_mainHandler;
	protected boolean m_isShowFaceTypeList = false;
	protected boolean m_posModify = false;
	protected Bitmap m_orgThumb;
	protected int DEF_IMG_SIZE;
	protected boolean m_uiEnabled;
	protected BeautyModuleType m_moduleSel; //当前模块
	protected BeautyModuleType m_checkOldModule; //进入定点之前模块
	protected BeautyShapeType m_faceUISel;  //美形ui选择
	protected BeautyUserDefineType m_userDefineUISel;
	protected MakeupType m_replaceTypeSel;
	protected SlimType m_slimSel;
	protected int m_checkClassSel;

	protected AlertDialog m_backHintDlg;

	protected ImageView m_closeBtn;
	protected ImageView m_okBtn;
	protected ImageView m_checkBtn; // 进入定点模式
	protected ImageView m_checkOKBtn;
	protected ImageView m_replaceOkBtn;
	protected ImageView m_asetAlphaCloseBtn;

	protected ImageView m_noFaceHelpBtn;
	protected ImageView m_helpBtn;
	protected FullScreenDlg m_slimmingHelpDlg;
	protected ImageView m_slimmingHelpImg;
	protected FullScreenDlg m_noFaceHelpFr;

	protected TextView m_seekbarTooltip;

	/**
	 * These statics outlive a page instance, so settings carry over to the next BeautifyPage2.
	 */
	public static int s_colorUri = BeautifyResMgr2.GetDefColor(Configure.getConfigInfo().nLastColor);
	public static SparseIntArray s_colorAlphaMap = new SparseIntArray();
	public static int s_lightValue = 70;
	public static int s_blurValue = 73;
	public static int s_hueValue = 45;
	
	public static int s_filterUri = 0; //当前选择
	public static SparseIntArray s_filterAlphaMap = new SparseIntArray();
	public static FaceLocalData s_faceLocalData = new FaceLocalData();
	public static boolean s_first_chick_makeup_check_face = true;

	public static boolean s_hasBlur = false;
	public static boolean s_hasDark = false;

	public static ArrayList<BeautifyView.MakeupShape> s_pendantDatas = new ArrayList<BeautifyView.MakeupShape>();


	// UI
	protected MyFastHSV m_filterList;   //filter;
	protected LinearLayout m_faceTypeFr;
	protected LinearLayout m_faceTypeList;
	protected TextView m_edanBtn;
	protected TextView m_guaziBtn;
	protected TextView m_zhuiziBtn;

	protected ImageView m_selFaceBtn;
	protected Switch m_selAllCtrl;
	protected TextView m_checkLipBtn;
	protected TextView m_checkEyeBtn;
	protected TextView m_checkEyebrowBtn;
	protected TextView m_checkCheekBtn;
	protected ImageView m_partBtn;
	protected ImageView m_resetBtn;

	protected ImageView m_partMakeupTip;

	protected PopupMgr m_popupView;
	protected RecomDisplayMgr m_recomView;

	private final int SEEKBAR_STYLE_NORMAL = 1;
	private final int SEEKBAR_STYLE_HUE = 2;
	/**
	 * -1 means no style has been applied yet.
	 */
	private int current_seekbar_style = -1;

	private MyFastHSV.Callback m_translucenceLst = new MyFastHSV.Callback()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Touching the list clears translucence until the finger lifts. Returning false leaves
			// the event to the list's own handling.
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					ClearComponentTranslucence();
					break;
				case MotionEvent.ACTION_UP:
					SetComponentTranslucence(SEEKBAR_STYLE_NORMAL);
					break;
			}

			return false;
		}

		@Override
		public void onClick(View v)
		{
			if(v != null && m_filterList != null)
			{
				if(v == m_filterList.m_blurBtn)
				{
					SetComponentTranslucence(SEEKBAR_STYLE_NORMAL);
					// Blur and dark are independent toggles kept in static flags, and the button
					// state is set to match the new flag.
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
			if(m_uiEnabled && v != null)
			{
				if (v == m_guaziBtn)
				{
					// The face type is stored per face. The slider then shows the level saved for
					// that type on this face, or 0 if none was saved.
					s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex] = 102;
					SetShapeLevel2UI(s_faceLocalData.m_faceLevelMap_multi[s_faceLocalData.m_faceIndex].get(s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex], 0));
					m_isShowFaceTypeList = false;
					CloseFaceTypeList();
					SetComponentTranslucence(SEEKBAR_STYLE_NORMAL);
					SetWaitUI(true, "正在处理");
					SendShapeMsg();
				}
				else if (v == m_zhuiziBtn)
				{
					s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex] = 101;
					SetShapeLevel2UI(s_faceLocalData.m_faceLevelMap_multi[s_faceLocalData.m_faceIndex].get(s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex], 0));
					m_isShowFaceTypeList = false;
					CloseFaceTypeList();
					SetComponentTranslucence(SEEKBAR_STYLE_NORMAL);
					SetWaitUI(true, "正在处理");
					SendShapeMsg();
				}
				else if (v == m_edanBtn)
				{
					s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex] = 104;
					SetShapeLevel2UI(s_faceLocalData.m_faceLevelMap_multi[s_faceLocalData.m_faceIndex].get(s_faceLocalData.m_faceType_multi[s_faceLocalData.m_faceIndex], 0));
					m_isShowFaceTypeList = false;
					CloseFaceTypeList();
					SetComponentTranslucence(SEEKBAR_STYLE_NORMAL);
					SetWaitUI(true, "正在处理");
					SendShapeMsg();
				}
				else if (v == m_faceTypeFr)
				{
					if(m_faceTypeList.getVisibility() == VISIBLE)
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
				else if(v == m_okBtn)
				{
					// The first save with this color and the flag set only opens the dialog and
					// clears the flag, so the next press goes on to save.
					if(s_colorUri == 9218 && m_showAD48Dlg)
					{
						m_showAD48Dlg = false;
						OpenAD48Dlg();
					}
					else
					{
						//统计保存次数
						TongJi2.AddCountByRes(getContext(), R.integer.美颜_保存);
						filter.deleteAllCacheFilterFile();
						if(s_colorUri == 8329)
						{
							Configure.setBeautifyValue(s_lightValue, s_blurValue, 0, s_hueValue);
						}
						if(Configure.getConfigInfo().boolRememberBeautifyMode)
						{
							Configure.setLastColor(s_colorUri);
							// A color whose alpha was never adjusted is saved at 100.
							Configure.setColorTrans(s_colorUri, s_colorAlphaMap.get(s_colorUri, 100));
						}

						if(m_view != null)
						{
							// Disabling the UI blocks every handler in this page while the save
							// message is pending. Nothing in this listener turns it back on.
							m_uiEnabled = false;
							SetWaitUI(true, "正在保存...");
							// The list is cleared first so repeated saves do not pile up copies.
							// Bitmaps are dropped from each clone so only the shape data is kept
							// in the static list.
							s_pendantDatas.clear();
							BeautifyView.MakeupShape temp;
							int len = m_view.m_otherMakeup.size();
							for(int i = 0; i < len; i++)
							{
								temp = (BeautifyView.MakeupShape)m_view.m_otherMakeup.get(i).Clone();
								temp.m_bmp = null;
								s_pendantDatas.add(temp);
							}
							BeautifyHandler2.SaveMsg msgInfo = new BeautifyHandler2.SaveMsg();
							// The handler gets a clone rather than the live view, and it is sized
							// by DEF_IMG_SIZE.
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
					// Close first backs out of any sub-mode by routing to that mode's confirm
					// action, then closes open help or popups. Only from the top level does it
					// count a cancel and leave. Each branch returns, so one press undoes one
					// level.
					if(m_moduleSel == BeautyModuleType.CHECK_ALL || m_moduleSel == BeautyModuleType.CHECK_THREE)
					{
						m_btnListener.onClick(m_checkOKBtn);
						return;
					}
					else if(m_moduleSel == BeautyModuleType.REPLACE)
					{
						m_btnListener.onClick(m_replaceOkBtn);
						return;
					}
					else if(m_moduleSel == BeautyModuleType.SEL_FACE)
					{
						// Closing face selection confirms the face index the view currently holds.
						m_cb.OnSelFaceIndex(m_view.m_faceIndex);
						return;
					}
					else if(m_moduleSel == BeautyModuleType.SHAPE && m_slimmingHelpDlg != null)
					{
						m_slimmingHelpDlg.dismiss();
						m_slimmingHelpDlg = null;
						if(m_slimmingHelpImg != null)
						{
							m_slimmingHelpImg.setImageBitmap(null);
						}
						return;
					}
					else if(m_recomView != null && m_recomView.IsShow())
					{
						m_recomView.OnCancel(true);
						return;
					}
					else if(m_popupView != null && m_popupView.IsShow())
					{
						m_popupView.OnCancel(true);
						return;
					}
					TongJi2.AddCountByRes(getContext(), R.integer.美颜_取消);
					// With no edits made, the page leaves without asking.
					if(!m_loseInquire)
					{
						m_uiEnabled = false;
						Message sendMsg = m_mainHandler.obtainMessage();
						sendMsg.what = 32;
						m_mainHandler.sendMessage(sendMsg);
					}
					else
					{
						// The confirm dialog is built once and reused on later presses.
						if(m_backHintDlg == null)
						{
							m_backHintDlg = new AlertDialog.Builder(getContext()).create();
							m_backHintDlg.setTitle("提示");
							m_backHintDlg.setMessage("确定要返回吗？");
							m_backHintDlg.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener()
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
							m_backHintDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener)null);
						}
						m_backHintDlg.show();
					}
				}
				else if(v == m_resetBtn)
				{
					// Reset restores the same defaults as the static initializers. Only the slider
					// for the sub-type shown now is refreshed, but all three values change.
					s_lightValue = 70;
					s_blurValue = 73;
					s_hueValue = 45;
					switch(m_userDefineUISel)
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
						default:
							break;
					}
					SetWaitUI(true, "正在处理");
					SendColorMsg();
					SetComponentTranslucence(SEEKBAR_STYLE_NORMAL);
				}
				else if(v == m_checkBtn) //进入定点
				{
					// Reset here so a later confirm re-fixes points only if they were moved during
					// this visit.
					m_posModify = false;
					switch(m_moduleSel)
					{
						case MAKEUP:
						case REPLACE:
							//定点彩妆统计
							TongJi2.AddCountByRes(getContext(), R.integer.美颜_彩妆_定点);
							if(s_first_chick_makeup_check_face)
							{
								s_first_chick_makeup_check_face = false;
								Configure.clearHelpFlag("s_first_chick_makeup_check_face");
							}

							if(m_moduleSel == BeautyModuleType.REPLACE)
							{
								// The replace type picks the starting part, using the same class
								// codes as the part buttons (0 lip, 1 eye, 2 eyebrow, 4 cheek).
								// Any other type starts on the eye.
								switch(m_replaceTypeSel)
								{
									case LIP:
										m_checkClassSel = 0;
										break;
									case EYEBROW_L:
										m_checkClassSel = 2;
										break;
									case CHEEK_L:
										m_checkClassSel = 4;
										break;
									default:
										m_checkClassSel = 1;
										break;
								}
							}
							// The previous module is kept so the check confirm can return to it.
							// SetSelModule takes the old and new module, so m_moduleSel is updated
							// only after the call.
							m_checkOldModule = m_moduleSel;
							SetSelModule(m_moduleSel, BeautyModuleType.CHECK_ALL);
							m_moduleSel = BeautyModuleType.CHECK_ALL;
							break;
						case SHAPE:
							//定点美形统计
							TongJi2.AddCountByRes(getContext(), R.integer.美颜_美形_定点);
							m_checkOldModule = m_moduleSel;
							SetSelModule(m_moduleSel, BeautyModuleType.CHECK_THREE);
							m_moduleSel = BeautyModuleType.CHECK_THREE;
							break;
						default:
							break;
					}
				}
				else if(v == m_partBtn)
				{
					// The tip is dismissed through its own click branch. Once it has been removed
					// the field is null, and the v != null check makes the call do nothing.
					m_btnListener.onClick(m_partMakeupTip);
					Configure.clearHelpFlag("beauty_part_makeup_tip_flag");
					m_cb.OnTouchEye(true, false);
				}
				else if(v == m_selFaceBtn)
				{
					if(m_moduleSel == BeautyModuleType.MAKEUP
							|| m_moduleSel == BeautyModuleType.REPLACE
							|| m_moduleSel == BeautyModuleType.SHAPE)
					{
						m_checkOldModule = m_moduleSel;
						SetSelModule(m_moduleSel, BeautyModuleType.SEL_FACE);
						m_moduleSel = BeautyModuleType.SEL_FACE;
					}
				}
				else if(v == m_checkLipBtn)
				{
					// Each part button acts only when the part changes, so pressing the current
					// part again does not replay the zoom animation.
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
							// The raw points are re-fixed and detection marked as done only on the
							// first confirmation, or while detection is still flagged as failed.
							// Later confirmations just convert raw points for the current image
							// size and refresh the view, without sending a new shape message.
							if(!FaceDataV2.CHECK_FACE_SUCCESS || !s_first_check_face_ok)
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
							else
							{
								FaceDataV2.Raw2Ripe(m_view.m_img.m_w, m_view.m_img.m_h);
								m_view.Data2UI();
							}
							SetSelModule(m_moduleSel, m_checkOldModule);
							m_moduleSel = m_checkOldModule;
							break;
						case CHECK_THREE:
							// Unlike CHECK_ALL, leaving CHECK_THREE always shows the wait UI and
							// resends the shape message, even when detection had already
							// succeeded.
							if(!FaceDataV2.CHECK_FACE_SUCCESS || !s_first_check_face_ok)
							{
								// Points are re-fixed only when the user moved them in this
								// session, because m_posModify is reset to false each time the
								// check mode is entered.
								if(m_posModify)
								{
									filter.reFixPtsBShapes(FaceDataV2.RAW_FACE_POS_MULTI[m_view.m_faceIndex], FaceDataV2.RAW_ALL_POS_MULTI[m_view.m_faceIndex], m_orgThumb);
								}
								FaceDataV2.CHECK_FACE_SUCCESS = true;
								s_first_check_face_ok = true;

								FaceDataV2.Raw2Ripe(m_view.m_img.m_w, m_view.m_img.m_h);
								m_view.Data2UI();
							}
							SetWaitUI(true, "正在处理");
							SendShapeMsg();
							SetSelModule(m_moduleSel, m_checkOldModule);
							m_moduleSel = m_checkOldModule;
							break;
						default:
							break;
					}
					// Both check modes end the same way: operate mode 1, no highlighted part, and
					// a zoom back to the whole image (unit rect 0,0 to 1,1).
					m_view.SetOperateMode(1);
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

					m_checkOldModule = m_moduleSel;   //设置进入定点之前的模块
					SetSelModule(m_moduleSel, BeautyModuleType.CHECK_THREE);
					m_moduleSel = BeautyModuleType.CHECK_THREE;
					return;
				}
				else if(v == m_helpBtn)
				{
					// The help dialog is built on demand. Dismissing it sets the field to null, so
					// the next open builds it again.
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
						FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
						// Margins are fractions of the screen height; on a 1920 px screen they
						// come to 633 px for the image and 314 px for the button.
						fl.bottomMargin = (int)(ShareData.m_screenHeight * 0.33f);
						m_slimmingHelpDlg.AddView(m_slimmingHelpImg, fl);

						//ok btn
						ImageView btn = new ImageView(getContext());
						btn.setImageResource(R.drawable.photofactory_makeup_help_ok_btn);
						fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
						fl.bottomMargin = (int)(ShareData.m_screenHeight * 0.164f);
						m_slimmingHelpDlg.AddView(btn, fl);
					}

					if(m_slimmingHelpImg != null)
					{
						// The image is chosen on every open, so it follows the current slim type.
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
	};

	protected boolean m_showAD48Dlg = true;

	// seekbar layout
	private final int SEEKBAR_LAYOUT_NORMAL = 1;
	private final int SEEKBAR_LAYOUT_USERDEFINE = 2;
	private final int SEEKBAR_LAYOUT_SHAPE = 4;
	private final int SEEKBAR_LAYOUT_MAKEUP = 8;
	private final int SEEKBAR_LAYOUT_ACNE = 16;
	private final int SEEKBAR_LAYOUT_ADV_SLIM = 32;
	private final int SEEKBAR_LAYOUT_FILTER = 64;
	private final int SEEKBAR_LAYOUT_ASET = 128;
	private int current_seekbar_layout = -1;

	public BeautifyPage2(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		//init
		InitData();
		InitUI();
	}

	//<editor-fold desc="SeekBar事件">
	private SeekBar.OnSeekBarChangeListener m_alphaListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			if(m_uiEnabled)
			{
				ClearComponentTranslucence();
				// The tooltip stays hidden for SHOUSHEN and ACNE.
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
			// Only user drags are handled here; progress set from code through the Set*2UI calls
			// does not re-enter this branch.
			if(m_uiEnabled && fromUser)
			{
				m_loseInquire = true;
				int value;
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
							// 滑条值映射到20~100的透明度
							value = progress * 80 / 100 + 20;
							SetColorAlpha2UI(value);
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
						// Same mapping as the color alpha, 0..100 to 20..100 with integer
						// division: progress 50 gives 60, and progress 1 still gives 20.
						value = progress * 80 / 100 + 20;
						SetFilterAlpha2UI(value);
						break;
					default:
						break;
				}
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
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
								default:
									break;
							}
						}
						else
						{
							// The stored alpha uses the same mapping as the live preview, so the
							// saved value matches what was shown while dragging. Example: progress
							// 75 is stored as 80.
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
						// For SHOUSHEN and ACNE nothing is stored and no message is sent from this
						// listener.
						if(m_faceUISel != BeautyShapeType.SHOUSHEN && m_faceUISel != BeautyShapeType.ACNE) // 美形
						{
							if(m_faceUISel == BeautyShapeType.SHOULIAN)
							{
								// The face level is keyed by the current face type, the same map
								// read when a face type button is pressed.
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
							// Eyeliner up and down share one slider, so both alphas are always set
							// together; eyelash works the same way.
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
							default:
								break;
						}
						SendMakeupMsg();
						break;
					case FILTER:
						// The filter alpha is stored per filter uri with the same 20..100 mapping.
						// A filter never adjusted has no entry in the map.
						s_filterAlphaMap.put(s_filterUri, seekBar.getProgress() * 80 / 100 + 20);
						SendFilterMsg();
						break;
					default:
						break;
				}
				// After every drag, translucence is restored and the tooltip hidden, whatever the
				// module.
				SetComponentTranslucence(SEEKBAR_STYLE_NORMAL);
				m_seekbarTooltip.setVisibility(GONE);
			}
		}
	};
	//</editor-fold>
}
