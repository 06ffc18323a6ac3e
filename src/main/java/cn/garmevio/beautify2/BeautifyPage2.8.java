package cn.garmevio.beautify2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.garmevio.advanced.UndoCtrl;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.prompt.PopupMgr;
import cn.garmevio.resource.BannerRes;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.AnimationDialog;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.SimpleBtnList;
import cn.garmevio.tianutils.Switch;
import java.util.ArrayList;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoWI;
import my.zaldeZo.R;
import my.zaldeZo.Utils;
import tian.utils.WaitAnimDialog;

public class BeautifyPage2 extends FrameLayout implements IPage
{
	/**
	 * These are time windows in epoch milliseconds, read once in InitUI. They decide whether the
	 * two optional color items appear.
	 */
	public static long s_ad47STime; //广告开始时间
	public static long s_ad47ETime;//广告结束时间
	public static long s_ad48STime; //广告开始时间
	public static long s_ad48ETime;//广告结束时间

	// 美颜数据
	public static int s_colorUri = BeautifyResMgr2.GetDefColor(Configure.getConfigInfo().nLastColor); // 颜色选中的美颜ID
	/**
	 * The alpha is kept per color uri, in the range 0–100. A missing or out-of-range value is
	 * replaced with 100 and stored back when that color is selected.
	 */
	public static SparseIntArray s_colorAlphaMap = new SparseIntArray(); // 颜色透明度
	public static int s_lightValue = 70;
	public static int s_blurValue = 73;
	public static int s_hueValue = 45;
	/**
	 * The statics below hold edit state shared by every instance of this page. They outlive any
	 * single page.
	 */
	public static FaceLocalData s_faceLocalData = new FaceLocalData(); // 默认美型数据
	public static boolean s_first_face_lift = true;
	public static ArrayList<PointData> s_acneDatas = new ArrayList<PointData>();
	public static ArrayList<LineData> s_slimDatas = new ArrayList<LineData>();
	public static ArrayList<LineData> s_slimToolDatas = new ArrayList<LineData>();

	/**
	 * These are redo stacks, one per editable list. Each pairs with the static list of the same
	 * name. Unlike those, they belong to this instance.
	 */
	protected ArrayList<PointData> temp_acneDatas = new ArrayList<PointData>();
	protected ArrayList<LineData> temp_slimDatas = new ArrayList<LineData>();
	protected ArrayList<LineData> temp_slimToolDatas = new ArrayList<LineData>();

	protected int m_bottomBarHeight;
	protected boolean m_loseInquire;
	protected WaitAnimDialog m_waitDlg;
	protected PopupMgr m_popupView;

	protected BeautifyView2 m_view;
	protected Bitmap m_orgThumb;
	protected FrameLayout m_viewFr;
	protected GridBtnList m_bottomBar;
	protected GridBtnList.Callback m_bottomBarCB;
	protected boolean m_uiEnabled;

	protected ImageView m_closeBtn;
	protected ImageView m_okBtn;
	protected ImageView m_resetBtn;
	protected ImageView m_compareBtn;
	protected ImageView m_helpBtn;
	protected TextView m_seekbarTooltip;
	protected Toast m_acneHelp;
	protected TextView m_advSlimSeekbarName;
	protected ImageView m_partBtn;

	// 美颜
	protected BeautyModuleType m_moduleSel;
	protected BeautyShapeType m_faceUISel;
	protected BeautyUserDefineType m_userDefineUISel; // 单项调整选择分类
	protected ArrayList<SimpleBtnList.ItemInfo> m_colorDatas = new ArrayList<SimpleBtnList.ItemInfo>();
	protected SimpleBtnListV3 m_colorClassBtnList; // 颜色分类条
	protected ArrayList<SimpleBtnList.ItemInfo> m_shapeDatas = new ArrayList<SimpleBtnList.ItemInfo>();
	protected SimpleBtnListV3 m_shapeClassBtnList; // 美型分类条
	protected ImageView m_selFaceBtn; // 选择人脸
	protected SeekBar m_alphaSeekbar; // 颜色/美型透明度
	protected ImageView m_asetAlphaCloseBtn;
	protected TextView m_acneSeekbarName;

	protected TextView m_zhuiziBtn;
	protected TextView m_guaziBtn;
	protected TextView m_edanBtn;
	protected TextView m_faceName;
	protected ImageView m_chooseState;
	protected LinearLayout m_faceTypeFr;
	protected LinearLayout m_faceTypeList;
	protected boolean m_isShowFaceTypeList;
	protected ImageView m_checkBtn;

	protected UndoCtrl m_undoCtrl;

	protected int m_anceValue;
	protected SlimType m_slimSel;
	protected int m_slimValue;

	protected FrameLayout m_checkBar;

	protected LinearLayout m_selAllFr;
	protected Switch m_selAllCtrl;
	protected ImageView m_checkOKBtn;
	protected TextView m_checkTitle;
	protected TextView m_checkContent;
	protected ImageView m_checkLogo;

	protected ImageView m_selFaceTip;

	protected LinearLayout m_checkClassListFr;
	protected TextView m_checkLipBtn;
	protected TextView m_checkEyeBtn;
	protected TextView m_checkEyebrowBtn;
	protected TextView m_checkCheekBtn;

	protected SonWindow m_sonWin;
	protected FrameLayout m_replaceBar;
	protected SimpleBtnList m_replaceClassBtnList;
	protected ImageView m_replaceOkBtn;

	/**
	 * Holds the effect bitmap while the compare button is pressed. Non-null means the original
	 * thumbnail is on screen. The null check on ACTION_DOWN stops a second press from overwriting
	 * the saved effect with the thumbnail.
	 */
	protected Bitmap temp_compare_bmp = null;
	protected boolean m_isAD51 = false;
	protected boolean m_useAD51 = false;
	protected AnimationDialog m_ad48AnimDlg = null;

	private MyFastHSV.Callback m_translucenceLst;
	private View.OnClickListener m_btnListener;
	private SeekBar.OnSeekBarChangeListener m_alphaListener;

	/**
	 * Views are stacked in addView order. Later additions draw above earlier ones and get touches
	 * first. m_btnListener, m_translucenceLst, m_alphaListener and m_bottomBarHeight are read
	 * here, so they must be set before this runs.
	 */
	@SuppressLint("NewApi") private void InitUI()
	{
		this.setBackgroundColor(0xffedede9);

		m_viewFr = new FrameLayout(getContext());

		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ShareData.m_screenWidth, ShareData.m_screenHeight);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		m_viewFr.setLayoutParams(fl);
		// Index 0 keeps the image frame beneath every control added afterwards.
		this.addView(m_viewFr, 0);

		m_colorClassBtnList = new SimpleBtnListV3((Activity)getContext());
		m_colorClassBtnList.text_out_color = 0xff8c8c8c;
		m_colorClassBtnList.text_over_color = 0xffffffff;
		m_colorClassBtnList.text_size = 14;
		m_colorClassBtnList.def_item_left = ShareData.PxToDpi_xhdpi(8);
		m_colorClassBtnList.def_item_right = m_colorClassBtnList.def_item_left;

		m_colorDatas.clear();
		// None is always the first item, whatever the ad windows are.
		m_colorDatas.add(new SimpleBtnListV3.ItemInfo(8328, "无"));

		long cur_time = System.currentTimeMillis();
		// The comparisons are strict, so an item is left out at exactly its start or end time. The
		// list is built once here, so a window that opens or closes while the page is open has no
		// effect until the next InitUI.
		if(s_ad47STime < cur_time && cur_time < s_ad47ETime)
		{
			m_colorDatas.add(new SimpleBtnListV3.ItemInfo(9217, "透亮白"));
		}
		if(s_ad48STime < cur_time && cur_time < s_ad48ETime)
		{
			m_colorDatas.add(new SimpleBtnListV3.ItemInfo(9218, "温泉水"));
		}
		// Item order sets the index passed to the callbacks. The two optional items shift later
		// indices by up to two, so the handlers go by uri rather than index.
		m_colorDatas.add(new SimpleBtnListV3.ItemInfo(9216, "细节"));
		m_colorDatas.add(new SimpleBtnListV3.ItemInfo(8321, "轻微"));
		m_colorDatas.add(new SimpleBtnListV3.ItemInfo(8337, "亮白"));
		m_colorDatas.add(new SimpleBtnListV3.ItemInfo(8320, "自然"));
		m_colorDatas.add(new SimpleBtnListV3.ItemInfo(8322, "朦胧"));
		// The three extra labels become sub-buttons 1–3 in OnSubBtn.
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
					// Custom opens its sub-buttons. A tap on it while it is already selected does
					// nothing.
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
							// None clears the alpha and reset controls and applies at once,
							// without the wait dialog.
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
										// This re-enters OnClick with a null view and the same
										// index. Because the flag is now cleared, the call falls
										// through to the generic branch, which does the real
										// selection. That branch never touches the view, so null
										// is fine. The m_uiEnabled check still applies on
										// re-entry.
										OnClick(null, 9217, ad47_index);
									}
								});
							}
							else if(uri == 9218)//温泉水
							{
								// A tracking request is sent every time this item becomes
								// selected, before the animation starts.
								PocoWI.sendTj(getContext(), "http://ad-stats.example/cav/e6993858ee/0034302322/?url=http://c.admaster.com.cn/c/a66010,b1002422,c2068,i0,m101,h");
								if(m_ad48AnimDlg != null)
								{
									m_ad48AnimDlg.dismiss();
									m_ad48AnimDlg = null;
								}

								// Selection and slider state are set at once, but the color is
								// only applied in OnAnimationEnd. It is applied only if this item
								// is still selected and the UI is still enabled. Switching away
								// during the animation therefore skips applying it.
								m_ad48AnimDlg = new AnimationDialog((Activity)getContext(), new AnimationDialog.Callback()
								{
									@Override public void OnAnimationEnd()
									{
										// The reference is cleared first so later dismiss checks
										// don't act on a dialog that has already finished.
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
								// The frames play in list order. Their durations add up to 3700
								// (200 + 400 + 1200 + 300 + 4 × 400).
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

								// A value of -1 means no entry yet. Either way, a value outside
								// 0–100 becomes 100 and is saved.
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
								if(uri == 9217)
								{
									// Picking this promo color sends a tracking request each time
									// it becomes selected.
									PocoWI.sendTj(getContext(), "http://ad-stats.example/cav/fe5a7bde85/0034402411/?url=http://static.example/images/blank.gif");
								}
								else
								{
									// Choosing any other preset dismisses a lingering animation
									// dialog. This stops its end callback from applying that
									// effect.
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

			// subIndex 0 means the sub-bar was closed, so the slider and reset button are hidden.
			// Values 1–3 follow the three sub labels of the custom item, in order. The hue slider
			// uses style 2; the others use style 1.
			@Override public void OnSubBtn(View view, int uri, int index, int subIndex)
			{
				switch(subIndex)
				{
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

				// The color list is re-centred after every sub-button change, including a close.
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
		// The list passes its touch events to m_translucenceLst before handling them itself.
		m_colorClassBtnList.AddDispatchTouchListener(m_translucenceLst);

		m_selFaceBtn = new ImageView(getContext());
		m_selFaceBtn.setImageDrawable(CommonUtils.CreateXHDpiBtnSelector((Activity)getContext(), R.drawable.beautify_sel_face_btn_out, R.drawable.beautify_sel_face_btn_over));

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		fl.leftMargin = ShareData.PxToDpi_xhdpi(23);
		// Bottom margins are measured from the top of the bottom bar. For example, this button
		// sits m_bottomBarHeight plus 315 scaled units above the bottom edge.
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
		// The two sub labels become subIndex 1 (DRAG) and 2 (TOOL) in the shape OnSubBtn.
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
					if(uri == BeautyShapeType.SHOULIAN.GetValue())
					{
						// Each branch runs only when switching to a different tool, and it records
						// m_faceUISel at its end. SHOUSHEN records it as soon as its sub-buttons
						// open.
						if(m_faceUISel != BeautyShapeType.SHOULIAN)
						{
							m_shapeClassBtnList.SetSelByIndex(index);
							ShapeClassBtnListScrollToCenter(true);

							SetSeekBarStyle(1);
							SetSeekbarLayout(4);
							SetShapeLevel2UI(s_faceLocalData.GetFaceLevel());

							SetAlphaCtrlState(true, true, 1);
							SetCheckBtnState(true, true, 1);
							// The face-select button is shown only when more than one face is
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

							// Operate modes used on this page: 1 for the face tools, 256 for acne,
							// 1024 for drag slimming and 512 for the slim tool.
							m_view.SetOperateMode(1);
							m_view.UpdateUI();

							m_faceUISel = BeautyShapeType.SHOULIAN;
						}
					}
					else if(uri == BeautyShapeType.SHOUSHEN.GetValue())
					{
						if(m_faceUISel != BeautyShapeType.SHOUSHEN)
						{
							m_shapeClassBtnList.SetSelByIndex(index);
							m_shapeClassBtnList.OpenSubBtn(uri, index);

							m_faceUISel = BeautyShapeType.SHOUSHEN;
						}
					}
					else if(uri == BeautyShapeType.ACNE.GetValue())
					{
						if(m_faceUISel != BeautyShapeType.ACNE)
						{
							m_shapeClassBtnList.SetSelByIndex(index);

							// The acne hint is built and shown only the first time acne is chosen
							// on this page. The other tools cancel it if it is still showing.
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
								// 0 is Toast.LENGTH_SHORT.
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

							// This refreshes the undo/redo buttons from the applied list and the
							// redo list of the active tool.
							UpdateUndoCtrl(s_acneDatas, temp_acneDatas);
							m_undoCtrl.setVisibility(VISIBLE);

							m_view.SetOperateMode(256);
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

							m_view.SetOperateMode(1);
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

							m_view.SetOperateMode(1);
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

							m_view.SetOperateMode(1);
							m_view.UpdateUI();

							m_faceUISel = BeautyShapeType.DAYAN;

							// When the m_isAD51 flag is set, opening big-eye marks it as used and
							// shows its dialog.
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

							m_view.SetOperateMode(1);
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

							m_view.SetOperateMode(1);
							m_view.UpdateUI();

							m_faceUISel = BeautyShapeType.WEIXIAO;
						}
					}
				}
			}

			@Override public void OnSubBtn(View view, int uri, int index, int subIndex)
			{
				// subIndex 0 means the sub-bar was closed. Every tool-specific control is hidden.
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

						m_view.SetOperateMode(1024);
						m_view.UpdateUI();

						break;
					}
					case 2: // 瘦身工具
					{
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

						m_view.SetOperateMode(512);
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
		// setSplitTrack exists only from API 21, hence the version check.
		if(Build.VERSION.SDK_INT >= 21)
		{
			m_alphaSeekbar.setSplitTrack(false);
		}

		// The style and layout are set before the seek bar is added, so it is ready the first time
		// it is shown.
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

			// The close and OK buttons are exactly as tall as the bottom bar, so the three line
			// up.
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
			// Title order fixes the index given to Select: 0 美颜, 1 美形, 2 彩妆, 3 滤镜.
			ArrayList<String> titles = new ArrayList<String>();
			{
				titles.add("美颜");
				titles.add("美形");
				titles.add("彩妆");
				titles.add("滤镜");
			}

			m_bottomBar = new GridBtnList(getContext());
			m_bottomBar.SetData(titles, m_bottomBarCB = new GridBtnList.Callback()
			{
				@Override public void Select(int index)
				{
					if(m_uiEnabled)
					{
						switch(index)
						{
							case 0: // 美颜
								// Tapping the open module again closes it to NONE. SetSelModule
								// gets the previous selection as its first argument, so
								// m_moduleSel must only be updated after the call.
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
								// Only the shape and makeup tabs set the lose-inquire flag here.
								// The color tab sets it in its own click handler.
								m_loseInquire = true;
								// This is static, so it is cleared on the first shape tap in the
								// process and stays false for later pages.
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

			// The bar fills the gap between the close and OK buttons, each 100 scaled units wide.
			// For example, if the screen is 720 wide and PxToDpi_xhdpi(100) returns 100, the bar
			// is 520 wide and starts at x = 100.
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
			@Override public void OnUndo()
			{
				// Undo and redo only act in the shape module, on the slim or acne tools. Other
				// tools ignore them.
				if(m_uiEnabled && m_moduleSel == BeautyModuleType.SHAPE)
				{
					if(m_faceUISel == BeautyShapeType.SHOUSHEN)
					{
						// Any slim selection other than DRAG, including no selection yet, works on
						// the tool lists.
						if(m_slimSel == SlimType.DRAG)
						{
							int len = s_slimDatas.size();
							if(len > 0)
							{
								// Undo pops the last entry from the applied list and pushes it
								// onto the matching temp_ list. Redo does the reverse. An empty
								// list does nothing and sends no message.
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
							// The bitmaps are swapped only when both images exist and no swap is
							// pending. ACTION_UP puts the saved bitmap back and clears
							// temp_compare_bmp.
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

					// This redraws on every event that reaches here, including moves. It also runs
					// when nothing was swapped.
					m_view.UpdateUI();
				}

				// Returning false lets the view's own touch handling run. The button has a click
				// listener, so it is clickable and keeps getting the ACTION_UP that restores the
				// effect bitmap.
				return false;
			}
		});

		m_compareBtn.setOnClickListener(m_btnListener);

		m_sonWin = new SonWindow(getContext());
		// The window is a third of the screen width tall. For example, a 1080-wide screen gives
		// 360.
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ShareData.m_screenWidth / 3);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		m_sonWin.setLayoutParams(fl);
		this.addView(m_sonWin);

		m_replaceBar = new FrameLayout(getContext());

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(260));
		fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
		m_replaceBar.setLayoutParams(fl);
		m_replaceBar.setVisibility(GONE);
		// Consuming every touch keeps taps on the replace bar from reaching the views beneath it.
		m_replaceBar.setOnTouchListener(new OnTouchListener()
		{
			@Override public boolean onTouch(View v, MotionEvent event)
			{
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
		// The cast requires this resource to be a bitmap drawable. Tiling in both directions
		// repeats it over any bar size.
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
				if(m_uiEnabled)
				{
					// Only user toggles change move-all. Changes made in code are ignored.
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
		// The switch is centred vertically beside its caption.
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

		// A recycled popup can't be reused, so it is dropped and rebuilt.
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
					// Banner commands run only while the UI is enabled and a resource was given.
					if(m_uiEnabled && res != null)
					{
						BannerCore2.ExecuteCommand(res.m_cmdStr);
					}
				}
			});
			// When the popup may not be shown, its state is cleared and the reference dropped,
			// leaving m_popupView null.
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

		m_selFaceTip = new ImageView(getContext());
		m_selFaceTip.setImageResource(R.drawable.beautify_sel_face_tip);
	}
}
