package cn.garmevio.beautify2;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.garmevio.MaterialMgr2.DownloadMorePage;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.resource.MakeupGroupRes;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.MakeupType;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tsv.FastItemList;
import cn.garmevio.tsv100.FastHSV100;
import cn.garmevio.tsv100.FastHSVCore100;
import java.util.ArrayList;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.NetConfigure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.PocoWI;
import my.zaldeZo.R;

public class BeautifyPage2 extends FrameLayout implements IPage
{
	public static FaceLocalData s_faceLocalData = new FaceLocalData();
	public static int s_filterUri = 0; // 保存滤镜的id，相同则不更新
	public static boolean s_first_chick_makeup_null = true;
	public static boolean s_useAD50 = false;
	private static boolean s_ad50FirstShow;
	
	protected int m_bottomBarHeight;
	protected boolean m_uiEnabled;
	protected BeautifyView2 m_view;
	
	protected FastHSV100 m_asetList; // 彩妆列表控制和显示
	protected ArrayList<RecommendMakeupItemList.ItemInfo> m_aSetDatas = new ArrayList<RecommendMakeupItemList.ItemInfo>(); // 彩妆列表数据
	protected AsetUnlock m_asetUnlock; // 彩妆解锁
	protected RecomDisplayMgr m_recomView; // 用来展示精选推荐界面
	protected BannerCore2 m_banner1; // Banner1控制和展示
	protected String m_makeupMoreLogoRes;
	protected int m_aSetSelUri;  // 彩妆选中的uri
	protected Toast m_makeupNullTip;
	
	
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
			// While m_uiEnabled is false, every click is ignored.
			if(m_uiEnabled)
			{
				int uri = ((RecommendMakeupItemList.ItemInfo)info).m_uris[0];
				switch(uri)
				{
					case -15:
					{
						PocoCamera.main.closeAllPopupPage();
						DownloadMorePage page = new DownloadMorePage(getContext(), 4);
						page.setOnResChangeListener(m_asetResChangeListener);
						PocoCamera.main.popupPage(page);
						// A non-null m_makeupMoreLogoRes means the "new" mark is still shown; it
						// is cleared only once.
						if(m_makeupMoreLogoRes != null) // 取消new
						{
							m_makeupMoreLogoRes = null;
							if(m_banner1 != null && m_banner1.m_res != null)
							{
								// The flag key includes the banner date, so each banner has its
								// own flag.
								Configure.clearHelpFlag("makeup_more" + m_banner1.m_res.m_date);
							}
							if(m_asetList != null)
							{
								int[] sub = RecommendMakeupItemList.GetSubIndexByUri(m_aSetDatas, -15);
								// A negative sub[0] means no entry holds that uri.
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
						SendMakeupMsg();
						
						//清空修改的
						m_view.ClearOtherMakeup(m_view.m_faceIndex);
						
						// This static flag is cleared on first use, so the tip shows once per
						// process. The Toast is built once and reused.
						if(s_first_chick_makeup_null){
							s_first_chick_makeup_null = false;
							if(m_makeupNullTip == null){
								m_makeupNullTip = new Toast(getContext().getApplicationContext());

								TextView helpView = new TextView(getContext());
								helpView.setBackgroundResource(R.drawable.framework_toast_bk);
								helpView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
								helpView.setTextColor(0xff8a8b8c);
								
								SpannableString ss = new SpannableString("点击眉、眼、唇、脸颊可单个上妆哦");
								// Span offsets are UTF-16 indices with an exclusive end: 8 to 10
								// bolds two characters. Editing the text shifts every offset.
								ss.setSpan(new StyleSpan(Typeface.BOLD), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								ss.setSpan(new StyleSpan(Typeface.BOLD), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								ss.setSpan(new StyleSpan(Typeface.BOLD), 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								ss.setSpan(new StyleSpan(Typeface.BOLD), 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								
								helpView.setText(ss);
								helpView.setGravity(Gravity.CENTER);
								m_makeupNullTip.setView(helpView);
								// The toast sits above the bottom bar, plus 200 xhdpi pixels
								// converted for this screen.
								m_makeupNullTip.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, m_bottomBarHeight+ShareData.PxToDpi_xhdpi(200));
								m_makeupNullTip.setDuration(Toast.LENGTH_LONG);
							}
							m_makeupNullTip.show();
						}
						
						m_aSetSelUri = uri;
						break;
					}
					case -13:
					{
						ArrayList<RecommendRes> list_r = (ArrayList<RecommendRes>) ((RecommendMakeupItemList.ItemInfo)info).m_ex;
						RecommendRes res = null;
						if(list_r != null && list_r.size()>0){
							res = list_r.get(0);
						}
						if(res != null){
							// A recycled manager is dropped so a new one is built; a live one
							// blocks a second display.
							if(m_recomView != null){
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
						if(subIndex > 0)
						{
							int id = ((RecommendMakeupItemList.ItemInfo)info).m_uris[subIndex];
							// The uri -1 falls through to the end, where it is still recorded as
							// selected and scrolled to.
							if(m_aSetSelUri != id)
							{
								switch(id)
								{
									case -1:
										break;
									default:
										// Guard against a missing face before writing to the
										// per-face alpha array.
										if(s_faceLocalData.m_faceIndex > -1 && s_faceLocalData.m_faceNum > 0){
											s_faceLocalData.m_asetAlpha_multi[s_faceLocalData.m_faceIndex] = 100; // 重置彩妆进度
										}
										
										// 删除new
										if(((RecommendMakeupItemList.ItemInfo)info).m_style == RecommendMakeupItemList.ItemInfo.Style.NEW){
											ResourceMgr.DeleteMakeupComboNewFlag(getContext(), ((MakeupGroupRes)((RecommendMakeupItemList.ItemInfo)info).m_ex).m_id);

											((RecommendMakeupItemList)list).SetItemStyleByIndex(index, RecommendMakeupItemList.ItemInfo.Style.NORMAL);
											int[] subIndexs = RecommendMakeupItemList.GetSubIndexByUri(m_aSetDatas, id);
											if(subIndexs[0] >= 0){
												m_aSetDatas.get(subIndexs[0]).m_style = RecommendMakeupItemList.ItemInfo.Style.NORMAL;
											}
										}

										((RecommendMakeupItemList)list).SetSelectByIndex(index, subIndex);
										// m_uris[0] belongs to the group itself, so sub items sit
										// one slot later in m_group: subIndex 1 maps to
										// m_group.get(0).
										SetMakeupData(((MakeupGroupRes)((RecommendMakeupItemList.ItemInfo)info).m_ex).m_group.get(subIndex-1));
										SendMakeupMsg();
										
										// Extra shapes from the previous combo are cleared before
										// any horn shapes are added, so switching away from these
										// ids removes the horns.
										m_view.ClearOtherMakeup(m_view.m_faceIndex);
										//圣诞特殊处理
										if(id == 2719){
											// Each special id adds two shapes from the same
											// drawable, differing only in the boolean argument; a
											// null result is skipped.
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
								// Tapping the item that is already selected opens the strength
								// control instead of reapplying it. This break leaves the outer
								// switch, so m_aSetSelUri and the scroll below stay unchanged.
								ShowAsetAlphaUI(true);
								break;
							}

							m_aSetSelUri = id;
							((RecommendMakeupItemList)list).ScrollToCenter(index, subIndex, true);
						}
						else
						{
								// && binds tighter than ||, so this reads (uri 152 with the flag)
								// or (uri 166 with the flag); both uris test the same flag.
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
			if(m_uiEnabled)
			{
				list.SetSelectByIndex(index);

				// Index 0 turns off the strength control; any other index turns it on.
				if(index > 0){
					SetAlphaCtrlState(true, true, 1);
				}else{
					SetAlphaCtrlState(false, false, 0);
				}
				
				if(info.m_uri != 0){
					ReplaceListScrollToCenter(true);
				}
				
				
				MakeupRes temp = (MakeupRes)info.m_ex;
				if(temp.m_groupRes != null && temp.m_groupRes.length > 0){
					// 删除之前的同类别彩妆
					MakeupType t = MakeupType.GetType(temp.m_groupRes[0].m_makeupType);
					switch(t){
						case LIP:
							switch (temp.m_id) {
								case 2795:
								case 2796:
								case 2797:
									// The dialog opens at most once, 2 seconds after the tap, and
									// only while this static flag is set.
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
							// The old item of the same category is deleted before the new group is
							// added, so items replace each other instead of stacking.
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
						// Upper and lower variants are deleted together, so picking either one
						// replaces both.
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
					
					for(int i=0; i<temp.m_groupRes.length; i++){
						// An item with m_id 0 adds nothing, so after the delete above it leaves
						// that category empty. SendMakeupMsg still runs to apply the removal.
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
				// Tapping the current filter again does nothing. s_filterUri is static, so the
				// choice outlives this page. Uri 0 means no filter and hides the strength control.
				if(BeautifyPage2.s_filterUri != info.m_uri){
					BeautifyPage2.s_filterUri = info.m_uri;

					if(BeautifyPage2.s_filterUri != 0){
						SetAlphaCtrlState(true, true, 1);
					}else{
						SetAlphaCtrlState(false, false, 0);
					}

					list.SetSelectByIndex(index);
					FilterListScrollToCenter(true);
					// The UI alpha is updated before the message is sent, so both use the new
					// filter's value.
					SetFilterAlpha2UI(GetFilterAlpha(s_filterUri));
					SendFilterMsg();
				}
			}
		}	
	};
	
}
