package cn.garmevio.beautify2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv.FastItemList;
import cn.garmevio.tsv100.FastHSV100;
import java.util.ArrayList;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.R;

/**
 * Edit state lives in static fields, so it is shared by every instance and outlives the page.
 */
public class BeautifyPage2 extends FrameLayout implements IPage{
	/**
	 * The starting color comes from the last color saved in the configuration.
	 */
	public static int s_colorUri = BeautifyResMgr2.GetDefColor(Configure.getConfigInfo().nLastColor);
	public static SparseIntArray s_colorAlphaMap = new SparseIntArray();
	public static int s_lightValue = 70;
	public static int s_blurValue = 73;
	public static int s_hueValue = 45;
	
	public static int s_filterUri = 0;
	public static SparseIntArray s_filterAlphaMap = new SparseIntArray();
	protected ArrayList<FastDynamicListV2.ItemInfo> m_filterDatas = new ArrayList<FastDynamicListV2.ItemInfo>();

	public static FaceLocalData s_faceLocalData = new FaceLocalData();
	public static boolean s_first_chick_makeup_check_face = true;
	
	public static boolean s_hasBlur = false;
	public static boolean s_hasDark = false;
	public static ArrayList<PointData> s_acneDatas = new ArrayList<PointData>();
	public static ArrayList<LineData> s_slimDatas = new ArrayList<LineData>();
	public static ArrayList<LineData> s_slimToolDatas = new ArrayList<LineData>();
	
	protected BeautifyView2 m_view;
	protected int m_myTime;
	
	private OnClickListener m_btnListener;//按钮监听 
	protected BeautifyHandler2 m_mainHandler;
	protected Bitmap m_orgThumb;

	protected int m_bottomBarHeight;

	
	protected ImageView m_resetBtn;
	protected ImageView m_checkBtn;
	protected ImageView m_closeBtn;
	private int SEEKBAR_LAYOUT_USERDEFINE_LEFT_MARGIN;
	private int SEEKBAR_LAYOUT_SHAPE_LEFT_MARGIN;
	private int SEEKBAR_LAYOUT_MAKEUP_LEFT_MARGIN;
	private int SEEKBAR_LAYOUT_SHAPE_W;
	private int seekbar_thumb_w2;
	protected TextView m_seekbarTooltip;//拖动的tip信息
	protected SeekBar m_alphaSeekbar;
	

	protected BeautyModuleType m_moduleSel;//操作的类型
	protected SimpleBtnListV3 m_shapeClassBtnList;//脸型的操作的菜单
	protected SimpleBtnListV3 m_colorClassBtnList;//色彩的操作的菜单
	protected MyFastHSV m_filterList;//滤镜的list
	
	protected FastHSV100 m_asetList;
	
	protected FastHSV m_replaceList;
	protected TextView m_advSlimSeekbarName;
	protected TextView m_acneSeekbarName;
	protected TextView m_guaziBtn;
	protected TextView m_zhuiziBtn;
	protected TextView m_edanBtn;
	protected LinearLayout m_faceTypeList;
	protected LinearLayout m_faceTypeFr;
	protected ImageView m_selFaceBtn;
	protected TextView m_faceName;
	protected ImageView m_partBtn;
	protected ImageView m_chooseState;//选择脸
	
	protected AlphaAnimation m_alphaAnim1;
	protected AlphaAnimation m_alphaAnim2;
	protected TranslateAnimation m_alphaAnim3;//做动画使用的
	
	//设置色彩透明度的进度条和提示
	private void SetColorAlpha2UI(final int value) {
        int newValue = value;
        // Anything outside 0..100 is treated as 100. The same rule applies in every setter below.
        if(newValue < 0 || newValue > 100){
        	newValue = 100;
        }
        int pro = newValue;
        pro -= 20;
        if(pro < 0){
        	pro = 0;
        }
        // The stored alpha runs 20 to 100 but the bar runs 0 to 100, so 20 maps to 0 and 100 maps
        // to 100. For example, 60 gives (60-20)*100/80 = 50. Any value below 20 pins the bar at 0,
        // and the tooltip still shows the unmapped value.
        pro = pro * 100 / 80;
        m_alphaSeekbar.setProgress(pro);
        
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
        // The track is 85% of the screen wide and centred, so it starts at width*0.075. The thumb
        // half-width is inset at both ends, and the tooltip is pulled left by 30 scaled px. For
        // example, on a 1080 screen with a half-width of 20 at progress 50: (918-40)*0.5 + 81 + 20
        // = 540, minus the offset.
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
        
        // The acne tool radius scale runs 1.0..2.5. For example, 50 gives 50*1.5/100 + 1 = 1.75.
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
        // Hue is shown centred on 50, so the label runs -50%..+50%. The default 45 reads as -5%.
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
        	// Maps 0..100 to a drag-radius scale of 1.0..1.5. For example, 40 gives 40/2 + 100 =
        	// 120, then 1.2.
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
        pro = pro * 100 / 80;
        m_alphaSeekbar.setProgress(pro);
        
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
        fl.leftMargin = (int)((ShareData.m_screenWidth * 0.85f - seekbar_thumb_w2*2) * m_alphaSeekbar.getProgress() / 100.0f + ShareData.m_screenWidth*(1 - 0.85f)/2 + seekbar_thumb_w2 - ShareData.PxToDpi_xhdpi(30));
        // The tooltip height differs per mode: 185 for color, hue and shape, 225 for makeup, 255
        // for filter. Each is measured above the bottom bar.
        fl.bottomMargin = m_bottomBarHeight+ShareData.PxToDpi_xhdpi(255);
        m_seekbarTooltip.setLayoutParams(fl);
        m_seekbarTooltip.setText(newValue+"%");
    }
	
	/**
	 * Replays the given animation type on every control that is currently visible. Hidden controls
	 * stay hidden.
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
	 * Stops the animations started by SetComponentTranslucence. Views that are not null are
	 * cleared whether visible or not.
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
		// Paired with the rule above: while the first-entry flag is set, the check button's
		// animation is not cleared here.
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
	
	private void SetAlphaCtrlState(final boolean isShow, final boolean hasAnimation, final int type)
	{
		if(m_alphaSeekbar != null)
		{
			// The animation is cleared before the visibility changes, so an earlier fade cannot
			// linger on the view.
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
						// Only types 1 and 2 animate. Any other type shows the bar without
						// animation.
						case 2:
							m_alphaSeekbar.startAnimation(m_alphaAnim2);
							break;
					}
				}
			}
			else
			{
				// Hiding the bar also hides its tooltip. Showing it does not bring the tooltip
				// back.
				if(m_seekbarTooltip != null){
					m_seekbarTooltip.setVisibility(View.GONE);
				}
				m_alphaSeekbar.setVisibility(View.GONE);
			}
		}
	}
	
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
						// Only the check button accepts type 3, a translate animation.
						// SetViewState ignores it.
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
	private int GetFilterAlpha(final int uri)
	{
		int out = 100;
		if(s_filterAlphaMap != null) {
			// A default of -1 means no alpha is stored for this uri. Any stored value of 0 or
			// more, including 0, wins over the item default.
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

	private void SendColorMsg()
	{
		//新建处理命令
		BeautifyHandler2.CmdMsg cmd = new BeautifyHandler2.CmdMsg();
		{
			cmd.m_type = 1;
			// Each command gets a stamp one higher than the last one built on this page.
			cmd.m_time = (++m_myTime);
			cmd.m_orgBmp = (m_orgThumb);
			cmd.m_colorUri = (s_colorUri);
			// A color with no stored alpha is sent at 100.
			cmd.m_colorAlpha = (s_colorAlphaMap.get(s_colorUri, 100));
			cmd.m_lightValue = (s_lightValue);
			cmd.m_blurValue = (s_blurValue);
			cmd.m_hueValue = (s_hueValue);
			// The slim and acne lists go in as the same static instances. Edits made after queuing
			// are visible to the queued command. Face data goes through Clone() instead.
			cmd.m_slimDatas = s_slimDatas;
			cmd.m_slimToolDatas = s_slimToolDatas;
			cmd.m_acneDatas = s_acneDatas;
			cmd.m_faceLocalData = s_faceLocalData.Clone();
			cmd.m_hasBlur = s_hasBlur;
			cmd.m_hasDark = s_hasDark;
			cmd.m_filterUri = s_filterUri;
			cmd.m_filterAlpha = GetFilterAlpha(s_filterUri);
		}
		// The command is queued before message 8 is sent, so it is already in the queue when the
		// handler runs.
		m_mainHandler.m_queue.AddItem(cmd);
		
		//执行处理的任务，message
		Message msg = m_mainHandler.obtainMessage();
		msg.what = 8;
		m_mainHandler.sendMessage(msg);
	}
	
	private void SendShapeMsg()
	{
		//新建处理命令
		BeautifyHandler2.CmdMsg cmd = new BeautifyHandler2.CmdMsg();
		{
			// Shape commands carry no color fields. Makeup commands (type 4) carry neither color
			// nor slim and acne data.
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
		msg.what = 8;
		m_mainHandler.sendMessage(msg);
	}
	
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
		msg.what = 8;
		m_mainHandler.sendMessage(msg);
	}
	
	private void SendFilterMsg()
	{
		// Filter changes reuse the type 4 makeup command, which already carries the filter uri and
		// alpha.
		SendMakeupMsg();
	}
	
	//更新ui，关闭等待ui
	private void UpdateUI()
	{
		// Closes the wait UI before the view redraws.
		SetWaitUI(false, "");
		
		if(m_view != null)
		{
			m_view.UpdateUI();
		}
	}
	
	//替换list滚动到中间
	private void ReplaceListScrollToCenter(boolean isAnim){
		if(m_replaceList != null){
			// The replace list centres against the full screen width.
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
	private void CloseFaceTypeList(){
		// Closing the list clears the first-show help flag.
		Configure.clearHelpFlag("frist_show_face_type_list");
		
		SetViewState(m_faceTypeList, false, false, 0);
		m_chooseState.setImageResource(R.drawable.beautify_face_choose_out); 
		
		// For a code other than 101, 102 or 104 the face name label keeps its previous text.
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
		// Back runs exactly the close-button path and is always consumed.
		m_btnListener.onClick(m_closeBtn);
		return true;
	}

	@Override
	public boolean onStop() {
		// None of these hooks handle the event; each returns false.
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
}
