package cn.garmevio.beautify2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import cn.garmevio.face.FaceDataV2;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tsv100.FastHSV100;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import my.zaldeZo.ConfigInfo;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.RotationImg2;
import my.zaldeZo.Utils;

public class BeautifyPage2 extends FrameLayout implements IPage
{
	protected int m_layoutMode = -1;

	//save数据
	public static int s_colorUri = BeautifyResMgr2.GetDefColor(Configure.getConfigInfo().nLastColor);
	/**
	 * These static fields hold edit state across page instances until ResetData clears them.
	 */
	public static SparseIntArray s_colorAlphaMap = new SparseIntArray();
	public static int s_lightValue = 70;
	public static int s_blurValue = 73;
	public static int s_hueValue = 45;
	public static int s_filterUri = 0;
	public static  SparseIntArray s_filterAlphaMap = new SparseIntArray();
	public static FaceLocalData s_faceLocalData = new FaceLocalData();
	public static boolean s_first_face_lift = true;
	public static boolean s_first_check_face_ok = false;
	public static boolean s_first_chick_makeup_null = true;
	public static boolean s_first_chick_makeup_check_face = true;
	public static boolean s_hasBlur = false;
	public static boolean s_hasDark = false;
	public static ArrayList<PointData> s_acneDatas = new ArrayList<PointData>();
	public static ArrayList<LineData> s_slimDatas = new ArrayList<LineData>();
	public static ArrayList<LineData> s_slimToolDatas = new ArrayList<LineData>();
	public static ArrayList<BeautifyView.MakeupShape>s_pendantDatas = new ArrayList<BeautifyView.MakeupShape>();

	protected int m_frW;
	protected int m_frH;
	protected BeautyModuleType m_moduleSel;
	protected BeautyModuleType m_firstDefModuleSel;
	protected Integer m_firstDefSelUri;
	protected BeautifyHandler2 m_mainHandler;
	BeautifyViewCB m_cb;
	protected FrameLayout m_viewFr;
	
	protected ImageView m_okBtn;
	private View.OnClickListener m_btnListener;
	
	protected FullScreenDlg m_noFaceHelpFr;
	protected ImageView m_noFaceHelpBtn;
	
	protected BeautifyView2 m_view;
	protected Bitmap m_orgThumb;
	protected Bitmap m_bkBmp;
	protected boolean m_uiEnabled;
	protected GridBtnList.Callback m_bottomBarCB;
	
	protected FastHSV100 m_asetList;
	protected int m_aSetSelUri;
	protected ArrayList<RecommendMakeupItemList.ItemInfo> m_aSetDatas = new ArrayList<>();

	
	/**
	 * The dialog is built once and reused. m_btnListener is captured here, so it must be set
	 * before the first call.
	 */
	protected void MakeNoFaceHelp()
	{
		if(m_noFaceHelpFr == null)
		{
			m_noFaceHelpFr = new FullScreenDlg((Activity)getContext(), R.style.dialog);
			// The dialog cannot be cancelled by the back key, so the help button is the way out.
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
	
	protected void MySetImages(HashMap<String, Object> params)
	{
		SetWaitUI(true, "载入图片中");
		m_uiEnabled = false;
		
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
		
		m_moduleSel = BeautyModuleType.COLOR;
		
		temp = params.get("sel_uri");
		if(temp != null)
		{
			m_firstDefSelUri = (Integer)temp;
		}
		
		// Drops and releases any earlier view, so reloading never keeps two image views alive.
		if(m_view != null)
		{
			m_viewFr.removeView(m_view);
			m_view.ReleaseMem();
			m_view = null;
		}
		
		int frW = m_frW;
		// Height is 4:3 of the frame width, rounded down to even and capped at the frame height.
		// For example, a width of 720 gives 960, and 721 gives 961, which becomes 960.
		int frH = frW * 4 / 3;
		frH -= frH % 2;
		if(frH > m_frH)
		{
			frH = m_frH;
		}
		
		// The view is built 2 pixels wider than the frame, but the init message below still
		// carries the original m_frW.
		frW += 2;
		m_view = new BeautifyView2(getContext(), frW, frH);
		m_view.def_rotation_res = R.drawable.photofactory_pendant_rotation;
		m_view.def_delete_res = R.drawable.photofactory_pendant_delete;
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
		// Keeps the stroke at least one pixel wide when the dp conversion rounds down to zero.
		if(m_view.def_stroke_width < 1) m_view.def_stroke_width = 1;
		
		m_view.InitData(m_cb);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(frW, ShareData.m_screenHeight);
		fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		
		m_view.setLayoutParams(fl);
		m_viewFr.addView(m_view, 0);
		
		// The first module shown is always COLOR. The requested default page is only kept in
		// m_firstDefModuleSel.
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
		// A color with no stored alpha defaults to 100.
		info.m_colorAlpha = s_colorAlphaMap.get(s_colorUri, 100);
		info.m_slimDatas = s_slimDatas;
		info.m_slimToolDatas = s_slimToolDatas;
		info.m_acneDatas = s_acneDatas;
		// The face data and pendant list are copied for the handler. The pendant list is a shallow
		// ArrayList clone, so its shapes stay shared. The slim and acne lists are passed by
		// reference.
		info.m_faceLocalData = s_faceLocalData.Clone();
		info.s_pendantDatas = (ArrayList<BeautifyView.MakeupShape>)s_pendantDatas.clone();
		info.m_hasBlur = s_hasBlur;
		info.m_hasDark = s_hasDark;
		info.m_filterUri = s_filterUri;
		info.m_filterAlpha = GetFilterAlpha(s_filterUri);
		BeautifyHandler2.InitParams(getContext(), info);
		
		// InitParams must fill m_thumb. Without it, nothing below can be built, so loading fails
		// hard.
		if(info.m_thumb == null)
		{
			throw new RuntimeException("MyLog--load img error!");
		}
				
		// Takes a mutable ARGB_8888 copy, so the view and background work on their own bitmap, not
		// the handler's thumb.
		m_orgThumb = info.m_thumb.copy(Bitmap.Config.ARGB_8888, true);
		m_bkBmp = BeautifyResMgr2.MakeBkBmp(m_orgThumb, ShareData.m_screenWidth, ShareData.m_screenHeight);
		
		setBackgroundDrawable(new BitmapDrawable(getResources(), m_bkBmp));
		m_view.SetImg(info.m_imgs, m_orgThumb);
		m_view.CreateViewBuffer();
		m_view.UpdateUI();
		// Input stays off from here, matching m_uiEnabled set false at the start. Message 1 hands
		// the init data to the main handler.
		m_view.SetUIEnabled(false);
		
		Message msg = m_mainHandler.obtainMessage();
		msg.what = 1;
		msg.obj = info;
		m_mainHandler.sendMessage(msg);
	}
	
	public static void ResetData(boolean isFullReset)
	{
		s_colorUri = BeautifyResMgr2.GetDefColor(Configure.getConfigInfo().nLastColor);
		
		// Rebuilds per-color alpha from Configure for each listed color id. Any other color reads
		// the default of 100 in MySetImages.
		s_colorAlphaMap.clear();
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
		// Unlike the other first-time flags, this one comes from the stored help flag, not a
		// constant.
		s_first_chick_makeup_check_face = Configure.queryHelpFlag("s_first_chick_makeup_check_face");
		
		ConfigInfo info = Configure.getConfigInfo();
		// Saved values are used only when all three are non-negative. Otherwise all three fall
		// back to the same defaults as the static fields.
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
		
		// FaceDataV2 is cleared only on a full reset. A partial reset keeps it.
		if(isFullReset)
		{
			FaceDataV2.ResetData();
		}
	}
	
	@Override
	public void setImages(HashMap<String, Object> params)
	{
		// This is a shallow copy, so replacing "imgs" below does not change the caller's map.
		HashMap<String, Object> myParams = (HashMap<String, Object>)params.clone();
		Object v = myParams.get("imgs");
		if(v == null)
		{
			throw new RuntimeException("MyLog--Input params is null!");
		}
		
		v = myParams.get("is_back");
		// A forward entry clears all saved edits unless the last page was 2 or 55. Returning with
		// "is_back" true keeps them.
		if(v == null || ((Boolean)v).booleanValue() == false)
		{
			if(PocoCamera.main.getLastPage() != 2 && PocoCamera.main.getLastPage() != 55)
			{
				ResetData(true);
			}
		}
				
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
				// Every input path must be non-null and exist on disk, or loading stops.
				if(temp.m_pic == null || !new File((String)temp.m_pic).exists())
				{
					throw new RuntimeException("MyLog--Input path is null!");
				}
			}
			
			myParams.put("imgs", BeautifyResMgr2.CloneRotationImgArr((RotationImg2[])v));
		}
				
		MySetImages(myParams);
	}
	
	/**
	 * A null type is ignored. The bottom bar is only switched when the type differs from the
	 * current module, using COLOR 0, FILTER 1, MAKEUP 2 and FACE 3.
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
					case FILTER:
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
					case FACE:
					{
						if(m_bottomBarCB != null)
						{
							m_bottomBarCB.Select(3);
						}
					}
					break;
				}
			}
			
			switch(type)
			{
				case MAKEUP:
				{
					// Posted so it runs on a later UI loop pass, after the bottom bar switch
					// above.
					post(new Runnable()
					{
						@Override
						public void run()
						{
							// Skipped when the uri is already selected or the makeup list or its
							// callback does not exist yet.
							if(m_aSetSelUri != uri && m_asetListCB != null && m_asetList != null)
							{
								// ts[0] is the group index and ts[1] the sub index. A negative
								// ts[0] means the uri was not found, and nothing is selected.
								int[] ts = RecommendMakeupItemList.GetSubIndexByUri(m_aSetDatas, uri);
								if(ts[0] >= 0)
								{
									((RecommendMakeupItemList)m_asetList.m_view).InitScrollToCenterAnim();
									((RecommendMakeupItemList)m_asetList.m_view).OpenOrCloseByIndex(ts[0], true, true);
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
	
	public void setSelect(int type, int uri)
	{
		MySetSelect(BeautyModuleType.GetType(type), uri);
	}
	
	/**
	 * OK closes the dialog before forwarding. Dismiss is forwarded as is. cb may be null.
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
	
	/**
	 * Every way of closing this dialog, including the link, goes through dismiss. That then runs
	 * the OK button handler, so the confirm step continues after the ad.
	 */
	public void OpenAD48Dlg()
	{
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
				// Dismissing first means the OK handler runs before the link opens.
				if(dlg != null)dlg.dismiss();
				
				Utils.openUrl(getContext(), "http://ads.example/ad48");
			}
		});
		adImg2.setBackgroundResource(R.drawable.ad48_dlg_img);
		LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		dlg.AddView(adImg2, fl);
		
		// This is an invisible hit area over the top-right corner of the ad image.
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
	 * The three buttons are invisible hit areas placed over regions of the ad image with
	 * xhdpi-scaled offsets. They must stay in step with that image.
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
}
