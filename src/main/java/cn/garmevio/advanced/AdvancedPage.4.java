package cn.garmevio.advanced;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import cn.garmevio.MaterialMgr2.NewMaterialPage;
import cn.garmevio.beautify2.RecomDisplayMgr;
import cn.garmevio.display.ClipView;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.prompt.PopupMgr;
import cn.garmevio.resource.DecorateGroupRes;
import cn.garmevio.resource.DecorateResMgr;
import cn.garmevio.resource.FrameResMgr;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.StatusButton;
import cn.garmevio.tianutils.UndoRedoDataMgr;
import java.util.ArrayList;
import java.util.HashMap;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.PageStack;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.PocoWI;
import my.zaldeZo.R;
import my.zaldeZo.Utils;
import tian.utils.MyBitmapFactoryV2;

public class AdvancedPage extends FrameLayout implements IPage
{
	// view
	protected View m_view;

	// 重做、撤销
	protected static int s_index = -1;
	protected static ArrayList<String> s_storeData = new ArrayList<String>();
	protected Bitmap m_bmp;
	protected UndoRedoDataMgr m_brushData;
	private UndoCtrl m_undoCtrl;

	// ui
	protected FrameLayout m_viewFr;
	protected BannerCore2 m_banner3;
	protected ImageView m_resourceLogo;
	protected boolean m_uiEnabled;
	protected String m_savePath;

	// btn
	private ImageView m_backBtn;
	private ImageView m_undoBtn;
	private ImageView m_redoBtn;
	private ImageView m_saveBtn;
	private MyTempButton m_clipBtn;
	private MyTempButton m_frameBtn;
	private MyTempButton m_pendantBtn;
	private MyTempButton m_brushBtn;
	private MyTempButton m_cardBtn;
	private MyTempButton m_textBtn;
	private MyTempButton m_acneBtn;
	private MyTempButton m_slimmingBtn;
	private MyTempButton m_mosaicBtn;
	private MyTempButton m_glassBtn;

	private ImageView m_okBtn;
	private ImageView m_cancelBtn;
	private ImageView m_editTextBtn;
	private ImageView m_editTextBtn2;
	private ImageView m_flipBtn;
	private ImageView m_rotationBtn;
	private StatusButton m_deleteBtn;
	private ImageView m_brushClearBtn;
	private ImageView m_helpBtn;
	private int m_slimmingType;

	private FullScreenDlg m_slimmingHelpDlg;
	private ImageView m_slimmingHelpImg;

	protected boolean m_loseInquire;

	protected RecomDisplayMgr m_recomView;
	protected PopupMgr m_popupView;
	protected PocoEntry m_pocoEntry;

	private ArrayList<DecorateGroupRes> temp_decorate_data;

	// 当前模块
	protected AdvancedModuleType m_module = AdvancedModuleType.NONE;

	private View.OnClickListener m_btnListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(m_uiEnabled)
			{
				if(v == m_backBtn)
				{
					// This is not part of the else-if chain, so closing this dialog does not stop
					// the checks that follow.
					if (m_pocoEntry != null && m_pocoEntry.IsShow()) {
						m_pocoEntry.OnCancel(true);
					}
					if (m_recomView != null && m_recomView.IsShow()) {
						m_recomView.OnCancel(true);
					} else if (m_popupView != null && m_popupView.IsShow()) {
						m_popupView.OnCancel(true);
					} else
					{
						// Pressing back inside a module never leaves the page. It first closes the
						// slimming help, and otherwise acts like the cancel button.
						if(m_module == null || m_module == AdvancedModuleType.NONE)
						{
							TongJi2.AddCountByRes(getContext(), R.integer.美化_返回按钮);
							if(m_loseInquire)
							{
								AlertDialog alert = new AlertDialog.Builder(getContext()).create();
								alert.setTitle("提示");
								alert.setMessage("确定要返回吗？");
								alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which)
									{
										// m_uiEnabled is cleared first so that clicks arriving
										// during teardown are ignored by the guard at the top of
										// onClick.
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
							// This reuses the listener itself. m_uiEnabled is still true here, so
							// the cancel branch runs.
							m_btnListener.onClick(m_cancelBtn);
						}
					}
				}
				else if(v == m_undoBtn)
				{
					if(m_module == AdvancedModuleType.NONE)
					{
						// Undo stops at the first entry. At index 0, newIndex is -1 and the bounds
						// check makes the click do nothing.
						int newIndex = s_index - 1;
						if(newIndex >= 0 && newIndex < s_storeData.size())
						{
							s_index = newIndex;
							// The old bitmap is recycled before the stored file for the new index
							// is decoded, so only one full image is held at a time.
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
						// Redo stops at the last stored entry. An index equal to
						// s_storeData.size() fails the bounds check.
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
					if(m_module == AdvancedModuleType.NONE)
					{
						TongJi2.AddCountByRes(getContext(), R.integer.美化_保存按钮);
						m_uiEnabled = false;
						m_viewFr.removeView(m_view);
						// The whole edit history is added as one extra element at the end of the
						// stack info for page 38. The existing elements are kept in their order.
						Object[] objs = PageStack.getStackInfo(38);
						if(objs != null)
						{
							Object[] newObjs = new Object[objs.length + 1];
							for(int i = 0; i < objs.length; i++)
							{
								newObjs[i] = objs[i];
							}
							newObjs[objs.length] = s_storeData.toArray(new String[s_storeData.size()]);
							PageStack.setStackInfo(38, newObjs);
						}
						// m_bmp is not recycled here because it is handed on as the result.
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
						// SetModuleUI receives the module being left, so it must be called before
						// m_module is reassigned. The same order is used for every module button.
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
						// The new-resource marker is consumed once. The current old ID is recorded
						// and the badge is hidden, so it is not shown again on the next entry.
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
						// The dialog shows when the app state is non-zero or the help flag is set.
						// Otherwise the callback runs at once, as if its button had been pressed.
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
					// Both edit-text buttons open the same dialog, and only in CARD mode.
					if (m_module == AdvancedModuleType.CARD) {
						OpenEditTextDlg(false);
					}
				}
				else if(v == m_deleteBtn)
				{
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
						AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
						dialog.setMessage("是否清空？");
						dialog.setButton(AlertDialog.BUTTON_POSITIVE, "是", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// m_view is assumed to be a BrushViewV2 while in BRUSH mode. The
								// clear is skipped if either the source or the canvas bitmap is
								// missing.
								if(m_bmp != null && ((BrushViewV2)m_view).m_img != null && ((BrushViewV2)m_view).m_img.m_bmp != null)
								{
									m_ctrlInterface4.DrawStart(((BrushViewV2)m_view).m_img.m_bmp);
									Canvas canvas = new Canvas(((BrushViewV2)m_view).m_img.m_bmp);
									// The canvas is wiped to fully transparent before the original
									// is drawn, so no old strokes show through transparent pixels.
									canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
									canvas.drawBitmap(m_bmp, new Matrix(), null);
									m_view.invalidate();
									// The cleared state becomes a new brush history step, so the
									// clear itself can be undone.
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
						// The dialog is built lazily and dropped on dismiss, so each opening after
						// a dismiss rebuilds it.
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
										// The help image is released when the dialog closes, so
										// the drawable is not held while it is hidden.
										m_slimmingHelpImg.setImageBitmap(null);
									}
								}
							});

							m_slimmingHelpImg = new ImageView(getContext());
							m_slimmingHelpImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							FrameLayout.LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
							// The margin is a share of the screen height. For example, 1920 px
							// gives a 633 px margin for the image and 314 px for the button below
							// it.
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
							// Type 2 shows the first help picture. Every other value shows the
							// second.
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
						// The banner's default command applies unless a resource is loaded, in
						// which case the resource's command replaces it.
						String cmdStr = m_banner3.m_defCmdStr;
						if(m_banner3.m_res != null) {
							if (m_banner3.m_res.m_tjClickUrl != null) {
								PocoWI.sendTj(getContext(), m_banner3.m_res.m_tjClickUrl);
							}
							cmdStr = m_banner3.m_res.m_cmdStr;
						}
						BannerCore2.CmdStruct struct = BannerCore2.GetCmdStruct(cmdStr);
						if (struct != null && struct.m_params != null && struct.m_cmd != null) {
							// Only the "inApp" command is acted on. Any other command does
							// nothing.
							if (struct.m_cmd.equals("inApp")) {
								int themeId = 0;
								HashMap<String, String> map = BannerCore2.DecodeParams(struct.m_params);
								// A missing or non-numeric itemID leaves themeId at 0.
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
}
