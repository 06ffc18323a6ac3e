/*
 * Dialog for marking each camera's preview and pictures as upside down. onCreate builds a
 * RelativeLayout in code: a red notice, a front-camera section shown only when more than one
 * camera is reported, a back-camera section, and two buttons. Each slider toggle immediately
 * writes 180 or 0 to that camera's SharedPreferences obtained from ComoPreferences, so closing the
 * dialog neither confirms nor undoes anything. update_btn runs last in onCreate and reads the same
 * keys to switch on the sliders whose stored value is 180. The camera count is found by calling
 * Camera.getNumberOfCameras through reflection, and it is 0 when that call fails.
 */
package my.Setting;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cameraconfig.ComoPreferences;

import java.lang.reflect.Method;

import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.Utils;
import my.pridetix.PIFS;

public class SettingRotateDialog extends Dialog {
	// 前置开关 .后置 开关
	SettingSliderBtn btn1;
	/**
	 * btn1 and btn2 sit under the first title and act on camera id 1's preferences; btn3 and btn4
	 * act on camera id 0's.
	 */
	SettingSliderBtn btn2;
	SettingSliderBtn btn3;
	SettingSliderBtn btn4;
	SettingSliderBtn btn5;
	Context mContext;

	public SettingRotateDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RelativeLayout layout = new RelativeLayout(mContext);
		setContentView(layout);
		setTitle("镜头角度");
		layout.setBackgroundColor(Color.WHITE);

		// 提示
		TextView tv = new TextView(mContext);
		tv.setText("请必须阅读，仅适用于:\n当您发现拍照后都是上下颠倒的图像,可以尝试开启对应镜头的这个选项来做修正\n如果设置后拍照出错，请重启手机，程序会自动清除这些设置");
		tv.setTextColor(Color.RED);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(Utils.getRealPixel(10), Utils.getRealPixel(10),Utils.getRealPixel(10), Utils.getRealPixel(10));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The fixed ids 100 to 104 let the BELOW rules chain the rows: 100 is the notice, 101 the
		// first title, 102 its group, 103 the second title and 104 its group. The button row goes
		// below 104.
		tv.setId(100);
		layout.addView(tv, params);
		// 设置
		TextView title1 = new TextView(mContext);
		title1.setPadding(Utils.getRealPixel(30), Utils.getRealPixel(10), 0, 0);
		title1.setText("前置镜头");
		title1.setTextColor(0xff808080);
		title1.setTextSize(20);
		title1.setId(101);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.BELOW, 100);
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT );
		// The first title and its group are added only when more than one camera is reported, and
		// each check calls getNumberOfCameras again.
		if(getNumberOfCameras()>1){
			layout.addView(title1, params1);
		}
		
		SettingGroup group1 = new SettingGroup(mContext);
		SettingGroup group2 = new SettingGroup(mContext);
		btn1 = new SettingSliderBtn(mContext);
		btn2 = new SettingSliderBtn(mContext);
		btn3 = new SettingSliderBtn(mContext);
		btn4 = new SettingSliderBtn(mContext);
		btn5 = new SettingSliderBtn(mContext);
		
		btn1.setOnSwitchListener(mSwitchListener);
		btn2.setOnSwitchListener(mSwitchListener);
		btn3.setOnSwitchListener(mSwitchListener);
		btn4.setOnSwitchListener(mSwitchListener);
		btn5.setOnSwitchListener(mSwitchListener);
		
		group1.addItem("取景倒置", btn1);
		group1.addItem("成像倒置", btn2);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.BELOW, 101);
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT );
		group1.setPadding(Utils.getRealPixel(30), Utils.getRealPixel(10), Utils.getRealPixel(30), 0);
		group1.setId(102);
		if(getNumberOfCameras()>1){
			layout.addView(group1, params2);
		}
		
		title1 = new TextView(mContext);
		title1.setPadding(Utils.getRealPixel(30), Utils.getRealPixel(10), 0, 0);
		title1.setText("后置镜头");
		title1.setTextColor(0xff808080);
		title1.setTextSize(20);
		title1.setId(103);
		params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The second title anchors below group 102 only when that group was added; otherwise it
		// sits straight under the notice.
		if(getNumberOfCameras()>1){
			params1.addRule(RelativeLayout.BELOW, 102);
		}else{
			params1.addRule(RelativeLayout.BELOW, 100);
		}
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT );
		layout.addView(title1, params1);
		
		group2.addItem("取景倒置", btn3);
		group2.addItem("成像倒置", btn4);
		params2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.BELOW, 103);
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT );
		group2.setPadding(Utils.getRealPixel(30), Utils.getRealPixel(10), Utils.getRealPixel(30), Utils.getRealPixel(10));
		group2.setId(104);
		layout.addView(group2, params2);

		// 底部 确定的取消两个按钮
		Button buttonYes = new Button(mContext);
		buttonYes.setText("  确定  ");
		// Both buttons only dismiss the dialog, since every switch was already saved by
		// mSwitchListener; cancelling does not restore the earlier values.
		buttonYes.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
			
		});
		Button buttonNo = new Button(mContext);
		buttonNo.setText("  取消  ");
		buttonNo.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
			
		});

		LinearLayout rly = new LinearLayout(mContext);
		rly.setOrientation(LinearLayout.HORIZONTAL);
		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(Utils.getRealPixel(10), Utils.getRealPixel(10),Utils.getRealPixel(10), Utils.getRealPixel(10));
		rly.addView(buttonYes, params);
		
		params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.setMargins(Utils.getRealPixel(10), Utils.getRealPixel(10),Utils.getRealPixel(10), Utils.getRealPixel(10));
		rly.addView(buttonNo, params1);

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.BELOW, 104);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(rly, params3);
		
		// This must run after the sliders exist. It only ever switches sliders on, so any other
		// stored value leaves them in their initial state.
		update_btn();
	}
	
	void update_btn(){
		ComoPreferences mPreferences = ComoPreferences.getInstanse(getContext());
		SharedPreferences sp0 = mPreferences.getLocalId(PocoCamera.main, 0);
		// Each key ends with the camera id passed to getLocalId, and a missing key reads as 0.
		int camera_fixed_prev_0 = sp0.getInt("local_patch_preview_degree0", 0);
		int camera_fixed_pic_0 = sp0.getInt("local_patch_picture_degree0", 0);
		SharedPreferences sp1 = mPreferences.getLocalId(PocoCamera.main, 1);
		int camera_fixed_prev_1 = sp1.getInt("local_patch_preview_degree1", 0);
		int camera_fixed_pic_1 = sp1.getInt("local_patch_picture_degree1", 0);
		
		// Only a value of exactly 180 counts as on. Camera 1's keys drive btn1 and btn2, and
		// camera 0's keys drive btn3 and btn4.
		if(camera_fixed_prev_1 == 180){
			btn1.setSwitchStatus(true);
		}
		if(camera_fixed_pic_1 == 180){
			btn2.setSwitchStatus(true);
		}
		if(camera_fixed_prev_0 ==180){
			btn3.setSwitchStatus(true);
		}
		if(camera_fixed_pic_0 == 180){
			btn4.setSwitchStatus(true);
		}
	}
	void set_dt(int id,int d)
	{
		int[] dt=PIFS.getcamerarotate();
		dt[id]=d;
		PIFS.setcamerarotate(dt);
		PIFS.set_safe(1);
	}
	/**
	 * The listener identifies the slider by reference to choose the camera id and key. Only the
	 * btn2 branch also writes the value into Configure's config and saves it.
	 */
	protected SettingSliderBtn.OnSwitchListener mSwitchListener = new SettingSliderBtn.OnSwitchListener() {

		@Override
		public void onSwitch(View v, boolean on) {
			System.out.println("on:"+on);
			if(v==btn1){
				ComoPreferences mPreferences = ComoPreferences.getInstanse(getContext());
				SharedPreferences sp1 = mPreferences.getLocalId(PocoCamera.main, 1);
				SharedPreferences.Editor edit1 = sp1.edit();
				if(on){
					edit1.putInt("local_patch_preview_degree1",180);
				}else{
					edit1.putInt("local_patch_preview_degree1",0);
				}
				// commit writes synchronously and returns whether it succeeded, and that result is
				// ignored here.
				edit1.commit();
			}else if(v==btn2){
				ComoPreferences mPreferences = ComoPreferences.getInstanse(getContext());
				SharedPreferences sp1 = mPreferences.getLocalId(PocoCamera.main, 1);
				SharedPreferences.Editor edit1 = sp1.edit();
				if(on){
					edit1.putInt("local_patch_picture_degree1",180);
				}else{
					edit1.putInt("local_patch_picture_degree1",0);
				}
				edit1.commit();
				// The camera page turns the front camera's pictures by this setting.
				Configure.getConfigInfo().camera_fixed_pic_1 = on ? 180 : 0;
				Configure.saveConfig(getContext());
			}else if(v==btn3){
				ComoPreferences mPreferences = ComoPreferences.getInstanse(getContext());
				SharedPreferences sp1 = mPreferences.getLocalId(PocoCamera.main, 0);
				SharedPreferences.Editor edit1 = sp1.edit();
				if(on){
					edit1.putInt("local_patch_preview_degree0",180);
				}else{
					edit1.putInt("local_patch_preview_degree0",0);
				}
				edit1.commit();
			}else if(v==btn4){
				ComoPreferences mPreferences = ComoPreferences.getInstanse(getContext());
				SharedPreferences sp1 = mPreferences.getLocalId(PocoCamera.main, 0);
				SharedPreferences.Editor edit1 = sp1.edit();
				if(on){
					edit1.putInt("local_patch_picture_degree0",180);
				}else{
					edit1.putInt("local_patch_picture_degree0",0);
				}
				edit1.commit();
			}
		}
		
	};
	@Override
	protected void onStop() {
		Log.d("TAG","+++++++++++++++++++++++++++");
	}
	
	public static int getNumberOfCameras(){
		Object camera = null;
		try {
			// Any exception, or a null result when no matching method is found, leaves camera
			// null, and 0 is returned.
			camera = SettingRotateDialog.invokeStaticMethod(Camera.class, "getNumberOfCameras", null);
		} catch (Exception e) {

		}

		if(camera==null){
			return 0;
		}else{
			// The reflective call returns the int boxed as an Integer, which is unboxed here.
			int count = (Integer)camera;
			System.out.println("摄像头个数:"+count);
			return count;
		}
	}
	/**
	 * 用java的反射机制调用类静态方法的通用方法
	 * 
	 * @param cls
	 *            静态方法所在的类
	 * @param methodName
	 *            方法名
	 * @param args
	 *            调用传递过来的参数
	 * @return 可能存在的返回值
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object invokeStaticMethod(Class<?> cls, String methodName,
			Object[] args) throws Exception {

		// A null class or a null or empty method name returns null without any lookup.
		if (cls == null || methodName == null || "".equals(methodName)) {
			return null;
		}

		// A null args array counts as zero arguments, so getNumberOfCameras with null matches the
		// no-argument method.
		int length = 0;
		if (args != null) {
			length = args.length;
		}

		// getMethods lists public methods, including inherited ones.
		Method[] methods = cls.getMethods();

		// The first method whose name and parameter count both match is invoked, and parameter
		// types are not compared. The null target means only static methods can be called this
		// way.
		for (int i = 0, len = methods.length; i < len; i++) {
			int num = 0;
			Class[] params = methods[i].getParameterTypes();
			if (params != null) {
				num = params.length;
			}
			if ((methods[i].getName()).equals(methodName)
					&& length == num) {
				return methods[i].invoke(null, args);
			}
		}

		// No match returns null, which getNumberOfCameras turns into 0.
		return null;
	}
}
