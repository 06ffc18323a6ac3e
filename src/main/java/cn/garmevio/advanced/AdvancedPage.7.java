package cn.garmevio.advanced;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.garmevio.beautify2.GridBtnList;
import cn.garmevio.beautify2.SonWindow;
import cn.garmevio.display.SimplePreviewV2;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.puzzles.BkResMgr;
import cn.garmevio.resource.DecorateRes;
import cn.garmevio.resource.FrameRes;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.tianutils.ItemBoxV3;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.StatusButton;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv100.FastHSV100;
import java.util.ArrayList;

import my.Melraro.LiquefyView2;
import my.zaldeZo.Configure;
import my.zaldeZo.FrameInfo;
import my.zaldeZo.IPage;
import tian.utils.WaitAnimDialog;

public class AdvancedPage extends FrameLayout implements IPage
{
	private static int[] $SWITCH_TABLE$cn$poco$advanced$AdvancedModuleType;

	//UI
	protected FrameLayout m_viewFr; //预览图层
	protected View m_view; //预览图
	private FrameLayout m_bottomBarFr; //底部栏
	private ArrayList<RecommendItemList.ItemInfo> m_frame; //滤镜    
	private FastHSV100 m_frameList; //滤镜+画板类型
	private ImageView m_flipBtn; //美化翻转
	private ImageView m_rotationBtn; //美化旋转                                                                                          
	private GridBtnList m_clipClassBar; //美化翻转、旋转
	private ImageView m_helpBtn; //美痩身帮助
	private GridBtnList m_slimmingClassBar; //美痩身按钮
	private SeekBar m_slimmingSeekbar2;
	private TextView m_slimmingSeekbar2Name;
	private FastHSV m_cardList; //书签列表   
	private SonWindow m_sonWin; //痘痘组合控件
	private SeekBar m_acneSeekbar; //祛痘画笔大小   
	private TextView m_acneSeekbarName; //祛痘名称   
	private ImageView m_compareBtn; //对比   
	private UndoCtrl m_undoCtrl; //撤销   
	private MyPendantBtnList m_pendantClassBtnList; //饰品分页
	private ResBoxCompoent2 m_pendantBoxCtrl; //饰品box
	private StatusButton m_deleteBtn; //饰品删除
	private ArrayList<ItemBoxV3.ItemInfo> m_pendant; //饰品同box数据
	private ImageView m_editTextBtn; //书签编辑
	private ImageView m_editTextBtn2; //书签编辑2   
	private ImageView m_brushClearBtn; //画笔清除   
	private MyPendantBtnList m_brushClassBtnList; //画笔分页
	private ResBoxComponent3 m_brushBoxCtrl; //画笔box
	private ArrayList<AdvancedResMgr.BrushRes> m_brush;

	private Toast m_maxTip;

	//参数   
	protected AdvancedModuleType m_module = AdvancedModuleType.NONE; //当前子模块
	protected AdvancedHandler m_mainHandler; //主消息队列
	protected WaitAnimDialog m_waitDlg; //等待动画

	//参数数据   
	protected Bitmap m_bmp; //当前图片
	protected String m_name; //签名名称
	protected String m_text; //签名文字
	protected int m_frameUri; //滤镜uri

	protected ImageView m_resourceLogo;
	protected String m_frameMoreLogoRes;
	private Toast m_acneHelp;

	private RecommendItemConfig m_frameItemConfig;

	/**
	 * A background image wins over a color, and the color stays -1 when info is neither a FrameRes
	 * nor a FrameInfo.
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

		// Both edit buttons are null after the CARD module has been cleared, so they are touched
		// only while it is built.
		if(m_editTextBtn2 != null && m_editTextBtn != null)
		{
			// Only a style 4 card in the CARD module shows an edit button: the second one when
			// text exists, otherwise the first.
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
	 * Brings the card list in line with the downloaded cards by adding the new ones and deleting
	 * the rest.
	 */
	private void UpdateFrameAndCard()
	{
		boolean needReset = false;
		//书签    
		if(m_cardList != null && m_cardList.m_view != null)
		{
			((FastDynamicListV2)m_cardList.m_view).SetNum(String.valueOf(AdvancedResMgr.GetCardDownloadNum()));

			ArrayList<FastDynamicListV2.ItemInfo> src = (ArrayList<FastDynamicListV2.ItemInfo>)((FastDynamicListV2)m_cardList.m_view).GetResData();
			// The insert position is read from the list before the download item is removed from
			// it.
			int firstIndex = AdvancedResMgr.GetFirstInsertIndex(src);
			int len = src.size();
			for(int i = 0; i < len; i++)
			{
				//去掉下载项
				if(src.get(i).m_uri == -15)
				{
					// Stop after the first match, since removing shrinks the list that len was
					// taken from.
					src.remove(i);
					break;
				}
			}

			ArrayList<FastDynamicListV2.ItemInfo> dst = AdvancedResMgr.GetCardRes();
			// After this call, every entry left in dst is inserted at firstIndex and every entry
			// left in src is deleted from the list.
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
				// Deleting the card that is in use triggers a reset to uri 0 once every deletion
				// is done.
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
		case FILTER:
			if(m_frameList != null)
			{
				if(m_frameList.m_view != null)
				{
					((RecommendItemList)m_frameList.m_view).SetSelectByUri(uri);
					m_frameList.ScrollToCenter(((RecommendItemList)m_frameList.m_view).GetSelectIndex(), true);
				}
			}

			// Uri 0 drops the frame and puts the image back at the viewport origin, at default
			// scale and with no rotation.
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
				m_frameUri = uri;

				FrameRes info2 = ResourceMgr.GetFrame(uri);
				if(info2 != null)
				{
					// The frame is built from a handler message rather than here.
					SendFrameMsg(info2, null, null);
				}
			}
			break;
		case PENDANT:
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
					// A negative index means AddPendant took no pendant, so nothing is selected
					// and only the tip is shown.
					if(index < 0)
					{
						ShowMaxTip();
					}
					else
					{
						tempItem = ((BeautifyViewV3)(m_view)).m_pendantArr.get(index);

						// Screens up to 480 wide get pendants at 0.6, and those from 481 to 720 at
						// 0.8; wider screens keep the scale AddPendant gave.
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
					if(m_text != null && m_text.length() > 0)
					{
						// The wait dialog is shown only when there is signature text to render.
						m_waitDlg.show();
					}
					SendFrameMsg(info3, m_name, m_text);
				}
			}
			break;
		case BRUSH:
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
				// Each mask is stored as an Integer resource id and decoded as its own bitmap.
				temp[i] = BitmapFactory.decodeResource(getResources(), ((Integer)res[i]).intValue());
			}
			// The scale is the longer side of the picture over 1024; a 2048x1536 picture gives 2.0
			// and a 512x300 picture gives 0.5.
			float resScale = (m_bmp.getWidth() > m_bmp.getHeight() ? m_bmp.getWidth() : m_bmp.getHeight()) / 1024f;

			((BrushViewV2)m_view).SetMasks(temp, resScale);
			((BrushViewV2)m_view).SetRotation(brushRes.m_ra, brushRes.m_rb);
			((BrushViewV2)m_view).SetScale(brushRes.m_sa, brushRes.m_sb);
			((BrushViewV2)m_view).SetDensity((brushRes.m_da + (brushRes.m_db - brushRes.m_da) * 0.8f) * resScale);
			break;
		case NONE:
			break;
		case DEF:
			break;
		case WHITEN:
			break;
		case PUZZLE:
			break;
		case FAHINTED:
			break;
		case ACNE:
			break;
		case SLIMMING:
			break;
		case CLIP:
			break;
		case PAINT:
			break;
		}
	}

	/**
	 * The message carries the size m_bmp has when it is sent, so m_bmp must be set first.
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
		// The handler tells this message apart by what == 64.
		msg.what = 64;
		m_mainHandler.sendMessage(msg);
	}

	/**
	 * One toast is made and reused, so repeated hits show that same toast again.
	 */
	private void ShowMaxTip()
	{
		if(m_maxTip == null)
		{
			m_maxTip = Toast.makeText(getContext(), "装饰数量已超过内存使用上限", Toast.LENGTH_SHORT);
			m_maxTip.setGravity(Gravity.CENTER, 0, 0);
		}
		m_maxTip.show();
	}

	/**
	 * Each module case removes that module's views and nulls their fields, so the next module
	 * builds its own from scratch.
	 */
	private void ClearUI(AdvancedModuleType module)
	{
		switch(module)
		{
		case FILTER:
			removeView(m_frameList);
			m_frameList.ClearAll();
			m_frameList = null;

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
		case FAHINTED:
		case WHITENING:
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

			// The help toast is cancelled so it does not stay on screen after the acne module
			// closes.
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

			// Any module without its own case also hides the resource logo.
			if(m_resourceLogo != null)
			{
				m_resourceLogo.setVisibility(View.GONE);
			}
			break;
		}
	}

	private FastHSV100 MakeFrameList(ArrayList<RecommendItemList.ItemInfo> resInfoArr, RecommendItemConfig config)
	{
		FastHSV100 out = new FastHSV100((Activity)getContext());
		RecommendItemList svc = new RecommendItemList((Activity)getContext());
		// The move step is 30 px at hdpi, converted for this screen.
		svc.def_move_size = ShareData.PxToDpi_hdpi(30);
		svc.InitData(config);
		svc.SetData(resInfoArr, m_frameListCB);

		out.SetShowCore(svc);

		return out;
	}

	/**
	 * Rebuilds the filter list with m_frameUri already selected.
	 */
	private void InitFrameList()
	{
		m_frame = AdvancedResMgr.GetFrameRes((Activity)getContext(), m_frameItemConfig);
		m_frameList = MakeFrameList(m_frame, m_frameItemConfig);
		((RecommendItemList)m_frameList.m_view).SetSelectByUri(m_frameUri);

		// The download tip is set only when a logo resource is given and the list holds a -15
		// item.
		if(m_frameMoreLogoRes != null)
		{
			RecommendItemList.DownloadItemInfo tempInfo = (RecommendItemList.DownloadItemInfo)RecommendItemList.GetItemInfoByUri(m_frame, -15);
			if(tempInfo != null)
			{
				tempInfo.SetDownloadMoreTipItem(m_frameMoreLogoRes);
			}
		}
	}

}
