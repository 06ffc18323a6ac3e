/*
 * Builds a scrollable settings page in code and binds each slider switch to a boolean field of a
 * ConfigInfo loaded from Configure; the page also lets the user pick a fixed picture size for the
 * front or back camera. Toggles only change that in-memory object until saveConfig hands it back
 * to Configure and persists it. Picking a size opens a list dialog fed from cached preference
 * strings or, when those are empty, from a camera opened briefly to read its supported sizes. The
 * chosen size is written to global preference keys and reread by initPicSize to refresh the row
 * label. A vertical swipe or a click on the bottom strip ends the page through the exit callback.
 */
package cn.garmevio.cameracs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.camera3.CameraHolder;
import cn.garmevio.camera3.CameraSizeUtils;
import cn.garmevio.camera3.CameraUtils;
import cn.garmevio.camera3.MySize;
import cn.garmevio.camera3.SortHelper;
import cn.garmevio.cameraconfig.ComoPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import my.Setting.SettingArrowBtn;
import my.Setting.SettingGroup;
import my.Setting.SettingItem;
import my.Setting.SettingSliderBtn;
import my.RalraLin.TextUtil;
import my.zaldeZo.ConfigInfo;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.PressedButton;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class AdvanceSettingFrame_new extends RelativeLayout implements IPage {

	private Context mContext;
	/**
	 * Stays 0 (the Android back-facing constant) until setCameraId is called, so the first
	 * initPicSize run in the constructor labels the size row with the back camera's size.
	 */
	private int cameraId;

	private RelativeLayout bottomLayout;
	private AdvanceSettingActivity.exit_cb mexit_cb;
	private PressedButton closeBtn;

	protected ScrollView mScrollView;

	/**
	 * Filled by setPicSizeDialog and later read by the dialog's item-click listener to match a
	 * preview size to the chosen picture size.
	 */
	public List<MySize> picviewSizes;
	public List<MySize> previewSizes;

	private SettingItem realTimeBeauty;
	private SettingItem autoRemoveAcne;
	private SettingItem autoRemoveEyeBag;
	private SettingItem autoBrightEye;
	private SettingItem autoBigEye;
	private SettingItem autoOpenCamera;
	private SettingItem autoVoiceGuide;
	private SettingItem picAddDate;
	private SettingItem picSizeChoose;

	private SettingSliderBtn realTimeBeautyBtn;
	private SettingSliderBtn autoRemoveAcneBtn;
	private SettingSliderBtn autoRemoveEyeBagBtn;
	private SettingSliderBtn autoBrightEyeBtn;
	private SettingSliderBtn autoBigEyeBtn;
	private SettingSliderBtn autoOpenCameraBtn;
	private SettingSliderBtn autoVoiceGuideBtn;
	private SettingSliderBtn picAddDateBtn;
	private SettingArrowBtn picSizeChooseBtn;

	/**
	 * Loaded in initBtnData; mSwitchListener writes into it, and saveConfig passes it back to
	 * Configure.
	 */
	private ConfigInfo mConfigInfo;

	/**
	 * Child view ids that the RelativeLayout.BELOW rules in initView point at: the scroll view
	 * sits below the title layout and the divider line below the title text.
	 */
	private int ID_TITLE_LAYOUT = 1;
	private int ID_TITLE = 2;

	private SettingGroup mSettingGroup;

	public AdvanceSettingFrame_new(Context context, AdvanceSettingActivity.exit_cb cb) {
		super(context);
		mContext = context;
		mexit_cb = cb;
		initView();
	}

	/**
	 * Touch-down and touch-up coordinates shared between calls of mOnTouchListener.
	 */
	private float sx, sy, ex, ey;

	/**
	 * Compares the down and up points of one gesture; e.g. down at (100,100) and up at (110,160)
	 * give ax=10, ay=60, so the close button is clicked. A tap with no movement gives 0 >= 0 and
	 * also closes.
	 */
	private OnTouchListener mOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				sx = event.getX();
				sy = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				ex = event.getX();
				ey = event.getY();
				float ax = Math.abs(ex - sx);
				float ay = Math.abs(ey - sy);
				// a mostly vertical swipe closes the page
				if (ay >= ax && null != closeBtn) {
					closeBtn.performClick();
				}
			}
			// Returning false leaves the event unconsumed, so the bottom layout's own click
			// handling still runs afterwards.
			return false;
		}
	};

	/**
	 * Shared by the close button, the bottom strip and the picture-size row; the first two both
	 * end the page through the exit callback.
	 */
	protected OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == closeBtn)
				mexit_cb.exit();
			else if (v == bottomLayout)
				mexit_cb.exit();
			else if (v == picSizeChoose) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				// The dialog takes 1 for the front camera and 0 for anything else; these values
				// are also used as camera ids when the camera is opened and preferences are read.
				if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					setPicSizeDialog(builder, 1);
				} else {
					setPicSizeDialog(builder, 0);
				}
			}
		}
	};

	/**
	 * Must run before the items are added in initView and before initBtnData, since both use these
	 * button fields; only the slider buttons report to mSwitchListener.
	 */
	private void initBtn() {

		realTimeBeautyBtn = new SettingSliderBtn(mContext);
		realTimeBeautyBtn.setOnSwitchListener(mSwitchListener);

		autoRemoveAcneBtn = new SettingSliderBtn(mContext);
		autoRemoveAcneBtn.setOnSwitchListener(mSwitchListener);

		autoRemoveEyeBagBtn = new SettingSliderBtn(mContext);
		autoRemoveEyeBagBtn.setOnSwitchListener(mSwitchListener);

		autoBrightEyeBtn = new SettingSliderBtn(mContext);
		autoBrightEyeBtn.setOnSwitchListener(mSwitchListener);

		autoBigEyeBtn = new SettingSliderBtn(mContext);
		autoBigEyeBtn.setOnSwitchListener(mSwitchListener);

		autoOpenCameraBtn = new SettingSliderBtn(mContext);
		autoOpenCameraBtn.setOnSwitchListener(mSwitchListener);

		autoVoiceGuideBtn = new SettingSliderBtn(mContext);
		autoVoiceGuideBtn.setOnSwitchListener(mSwitchListener);

		picAddDateBtn = new SettingSliderBtn(mContext);
		picAddDateBtn.setOnSwitchListener(mSwitchListener);

		picSizeChooseBtn = new SettingArrowBtn(mContext);
	}

	/**
	 * Maps each slider, by identity, to one ConfigInfo flag; the change stays in memory until
	 * saveConfig is called.
	 */
	protected SettingSliderBtn.OnSwitchListener mSwitchListener = new SettingSliderBtn.OnSwitchListener() {

		@Override
		public void onSwitch(View v, boolean isOn) {
			if (v == realTimeBeautyBtn) {
				mConfigInfo.boolActualCamera = isOn;
			} else if (v == autoRemoveAcneBtn) {
				mConfigInfo.boolAutoQudou = isOn;
			} else if (v == autoRemoveEyeBagBtn) {
				mConfigInfo.boolAutoQuyandai = isOn;
			} else if (v == autoBrightEyeBtn) {
				mConfigInfo.boolAutoLiangyan = isOn;
			} else if (v == autoBigEyeBtn) {
				mConfigInfo.boolAutoDayan = isOn;
			} else if (v == autoOpenCameraBtn) {
				mConfigInfo.boolAutoOpenCamera = isOn;
			} else if (v == autoVoiceGuideBtn) {
				mConfigInfo.boolFaceGuideTake = isOn;
			} else if (v == picAddDateBtn) {
				mConfigInfo.boolAttachDate = isOn;
			}
		}

	};

	/**
	 * Builds the title, the scroll view holding the setting group, and a bottom strip with the
	 * close button, then loads switch states and the picture-size label.
	 */
	private void initView() {

		setBackgroundColor(0xfffffffe);

		// title
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout titleLayout = new RelativeLayout(mContext);
		titleLayout.setId(ID_TITLE_LAYOUT);
		addView(titleLayout, rParams);

		RelativeLayout.LayoutParams rParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);

		TextView title = new TextView(mContext);
		title.setId(ID_TITLE);
		int padding = Utils.getRealPixel_720P(18);
		title.setPadding(padding, padding, padding, padding);
		title.setText("其它设置");
		title.setTextSize(20);
		title.setTextColor(0xff000000);
		titleLayout.addView(title, rParams1);

		rParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				Utils.getRealPixel_720P(2));
		rParams1.addRule(RelativeLayout.BELOW, ID_TITLE);
		rParams1.leftMargin = Utils.getRealPixel_720P(40);
		rParams1.rightMargin = Utils.getRealPixel_720P(40);

		TextView line = new TextView(mContext);
		line.setBackgroundColor(0xffd2d5d9);
		titleLayout.addView(line, rParams1);

		// ScrollView
		rParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The scroll view fills the rest of the parent below the title; the bottom strip, added
		// later with ALIGN_PARENT_BOTTOM, is drawn over its lower part.
		rParams.addRule(RelativeLayout.BELOW, ID_TITLE_LAYOUT);
		mScrollView = new ScrollView(mContext);
		addView(mScrollView, rParams);

		rParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		LinearLayout eLayout = new LinearLayout(mContext);
		eLayout.setOrientation(LinearLayout.VERTICAL);
		mScrollView.addView(eLayout, rParams1);

		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mSettingGroup = new SettingGroup(mContext);
		eLayout.addView(mSettingGroup, lParams);

		initBtn();

		autoRemoveAcne = mSettingGroup
				.addItem("\u81ea\u52a8\u795b\u75d8",
						autoRemoveAcneBtn);
		autoRemoveEyeBag = mSettingGroup
				.addItem("\u795b\u773c\u888b",
						autoRemoveEyeBagBtn);
		autoBrightEye = mSettingGroup
				.addItem("\u81ea\u52a8\u4eae\u773c",
						autoBrightEyeBtn);
		autoBigEye = mSettingGroup.addItem("\u81ea\u52a8\u5927\u773c",
				autoBigEyeBtn);
		autoOpenCamera = mSettingGroup.addItem(
				"\u8fdb\u5165\u540e\u76f4\u63a5\u5f00\u542f\u955c\u5934", autoOpenCameraBtn);
		autoVoiceGuide = mSettingGroup.addItem(
				"\u81ea\u52a8\u8bed\u97f3\u63d0\u793a", autoVoiceGuideBtn);
		picAddDate = mSettingGroup.addItem(
				"\u7167\u7247\u52a0\u4e0a\u65e5\u671f", picAddDateBtn);
		picSizeChoose = mSettingGroup.addItem(
				"\u7f8e\u5316\u540e\u7684\u7167\u7247\u5c3a\u5bf8", picSizeChooseBtn);
		picSizeChoose.setOnClickListener(mClickListener);
		// bottomLayout
		rParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLayout = new RelativeLayout(mContext);
		bottomLayout.setOnTouchListener(mOnTouchListener);
		bottomLayout.setOnClickListener(mClickListener);
		addView(bottomLayout, rParams);

		rParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		padding = Utils.getRealPixel_720P(40);

		// The large top padding makes the button, and so the area that receives clicks, much
		// taller than its image.
		closeBtn = new PressedButton(mContext);
		closeBtn.setPadding(Utils.getRealPixel_720P(100),
				Utils.getRealPixel_720P(200), Utils.getRealPixel_720P(100),
				Utils.getRealPixel_720P(40));
		closeBtn.setButtonImage(R.drawable.camera_setting_more,
				R.drawable.camera_setting_more);
		closeBtn.setOnClickListener(mClickListener);
		bottomLayout.addView(closeBtn, lParams);

		// initBtnData comes after initBtn because it sets the status of the buttons created there.
		initBtnData();
		initPicSize();

	}

	/**
	 * Only stores the id; the size label is not refreshed here and keeps the id used by the most
	 * recent initPicSize call.
	 */
	public void setCameraId(int cameraid) {
		cameraId = cameraid;
	}

	/**
	 * Must run before any switch can be toggled, because mSwitchListener writes into the object
	 * fetched here.
	 */
	public void initBtnData() {
		mConfigInfo = Configure.getConfigInfo();
		realTimeBeautyBtn.setSwitchStatus(mConfigInfo.boolActualCamera);
		autoRemoveAcneBtn.setSwitchStatus(mConfigInfo.boolAutoQudou);
		autoRemoveEyeBagBtn.setSwitchStatus(mConfigInfo.boolAutoQuyandai);
		autoBrightEyeBtn.setSwitchStatus(mConfigInfo.boolAutoLiangyan);
		autoBigEyeBtn.setSwitchStatus(mConfigInfo.boolAutoDayan);
		autoOpenCameraBtn.setSwitchStatus(mConfigInfo.boolAutoOpenCamera);
		autoVoiceGuideBtn.setSwitchStatus(mConfigInfo.boolFaceGuideTake);
		picAddDateBtn.setSwitchStatus(mConfigInfo.boolAttachDate);

	}

	/**
	 * Prefers the globally fixed size chosen in the dialog and falls back to the per-camera
	 * local_picture_size value when the global key is empty.
	 */
	private void initPicSize() {
		ComoPreferences mPreferences = ComoPreferences.getInstanse(getContext());
		frontPicSize = mPreferences.getString("global_front_fix_pic_size", null);
		backPicSize = mPreferences.getString("global_back_fix_pic_size", null);
		if(TextUtil.isEmpty(backPicSize))
		{
			backPicSize = mPreferences.getLocalId(PocoCamera.main, Camera.CameraInfo.CAMERA_FACING_BACK).getString("local_picture_size", "");
		}
		
		if(TextUtil.isEmpty(frontPicSize))
		{
			frontPicSize = mPreferences.getLocalId(PocoCamera.main, Camera.CameraInfo.CAMERA_FACING_FRONT).getString("local_picture_size", "");
		}
		
		// The label shows the front or back size according to cameraId as it is at the moment of
		// this call.
		picSizeChooseBtn.setText(CameraSizeUtils.getPrintRatioInfo(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT? frontPicSize: backPicSize));
	}

	/**
	 * Toggles are kept only in mConfigInfo until this runs.
	 */
	public void saveConfig() {
		Configure.setConfigInfo(mConfigInfo);
		Configure.saveConfig(mContext);
	}

	/**
	 * Copies the points into a list, orders them with SortHelper.sortByBigP, then writes the
	 * ordered coordinates back into the same array, so the argument is changed in place and
	 * returned; an empty array returns unchanged.
	 */
	private Point[] big_sort(Point[] pts) {
		List<Point> sz = new ArrayList<Point>();
		for (int i = 0; i < pts.length; i++) {
			Point szz = new Point(pts[i].x, pts[i].y);
			sz.add(szz);
		}
		SortHelper.sortByBigP(sz);
		for (int i = 0; i < pts.length; i++) {
			Point szz = sz.get(i);
			pts[i].x = szz.x;
			pts[i].y = szz.y;
		}
		return pts;
	}

	/**
	 * Joins the bundle entries as key=value pairs separated by '&' in keySet iteration order; a
	 * null bundle yields an empty string.
	 */
	public String encodeUrl(Bundle parameters) {
		if (parameters == null) {
			return "";
		}
		boolean first = true;
		StringBuilder sb = new StringBuilder();
		for (String key : parameters.keySet()) {
			if (first) {
				first = false;
			} else {
				sb.append("&");
			}
			// Values are not escaped, and Bundle.getString returns null for a non-String value,
			// which is then appended as the text null.
			sb.append(key + "=" + parameters.getString(key));
		}
		return sb.toString();
	}

	private String backPicSize;
	private String frontPicSize;
	Camera.Parameters mParameters;
	private Dialog dlg;

	/**
	 * Gets the supported picture and preview sizes, keeps and orders the larger picture sizes, and
	 * shows up to ten of them in a list dialog. mCurBuilderOptions and mcid are set just before
	 * show so the item listener knows which raw sizes and camera it belongs to.
	 */
	private void setPicSizeDialog(AlertDialog.Builder builder, int cid) {
		String tempPicSize = backPicSize;
		if (cid == 1) {
			tempPicSize = frontPicSize;
		}
		ComoPreferences mPreferences = ComoPreferences.getInstanse(mContext);
		SharedPreferences spX = mPreferences.getLocalId(PocoCamera.main, cid);
		String local_picture_size = spX.getString(
				"local_picture_size_values", "");
		String local_preview_size = spX.getString(
				"local_preview_size_values", "");
		// Both cached strings must be present to skip the camera; if either is empty the camera is
		// opened once, and a failed or null open returns without a dialog.
		if (TextUtil.isEmpty(local_picture_size)
				|| TextUtil.isEmpty(local_preview_size)) {
			Camera c;
			try {
				c = CameraUtils.openCamera(cid);
				if (null == c) {
					return;
				}
			} catch (Exception e) {
				return;
			}
			mParameters = c.getParameters();
			// The parameters are read before the camera is released through CameraHolder, and the
			// lists are then taken from that Parameters object.
			CameraHolder.instance().release();
			List<Camera.Size> pics = mParameters.getSupportedPictureSizes();
			List<Camera.Size> pres = mParameters.getSupportedPreviewSizes();
			spX = mPreferences.getLocalId(PocoCamera.main, cid);
			// Stores the sizes into this camera's preferences, so later calls can take the
			// splitSize branch instead of opening the camera.
			CameraSizeUtils.setSizeToPreferences(mParameters, spX);
			if (null != pics)
				picviewSizes = CameraSizeUtils.cameraSizeToMySize(pics);
			if (null != pres)
				previewSizes = CameraSizeUtils.cameraSizeToMySize(pres);
		} else {
			picviewSizes = CameraSizeUtils.splitSize(local_picture_size);
			previewSizes = CameraSizeUtils.splitSize(local_preview_size);
		}

		// With zero or one picture size the method falls through and no dialog is shown.
		if (picviewSizes == null) {
			return;
		}

		if (picviewSizes.size() > 1) {
			List<Point> sz = new ArrayList<Point>();
			for (MySize size : picviewSizes) {
				// Sizes below 300000 pixels are dropped; e.g. 640x480 = 307200 is kept, while
				// 640x360 = 230400 is removed. If every size is dropped, sdt is empty and no
				// dialog opens.
				if (size.width * size.height >= 300000) {
					Point szz = new Point(size.width, size.height);
					sz.add(szz);
				}
			}
			SortHelper.sortByBigP(sz);
			
			// picviewSizes is cleared and refilled in place, so the item listener later sees only
			// the filtered, ordered sizes.
			picviewSizes.clear();
			for (int i = 0; i < sz.size(); i++) {
				Point szz = sz.get(i);
				picviewSizes.add(new MySize(szz.x, szz.y));
			}
			
			// The two arrays line up by index: sdt holds the printed ratio labels shown in the
			// list, and sdt2 keeps the raw "WxH" strings that a click resolves to.
			String[] sdt = new String[picviewSizes.size()];
			String[] sdt2 = new String[picviewSizes.size()];
			float screenWH = (float) Utils.sScreenH / (float) Utils.sScreenW;
			for (int i = 0; i < picviewSizes.size(); i++) {
				String sx = "" + picviewSizes.get(i).width + "x"
						+ picviewSizes.get(i).height;
				sdt[i] = sx;
				sdt2[i] = sx;
				sdt[i] = CameraSizeUtils.getPrintRatio(picviewSizes.get(i).width, picviewSizes.get(i).height, screenWH);

				// The current size is found by comparing raw "WxH" text, and a fixed marker is
				// then appended to its label.
				if (sx.equals(tempPicSize)) {
					sdt[i] = sdt[i] + "(选中)";
				}
			}
			if (sdt.length > 0) {
				LayoutInflater mInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ListView mList = (ListView) mInflater.inflate(
						R.layout.dialog_layout_list, null);
				mList.setCacheColorHint(0x00000000);

				mList.setCacheColorHint(0x00000000);
				mList.setDividerHeight(1);
				List<String> list = Arrays.asList(sdt);
				// Only the first ten labels are shown; since the sublist starts at 0, a list
				// position still indexes the matching entry of mCurBuilderOptions.
				if (null != list && list.size() > 10) {
					list = list.subList(0, 10);
				}

				BlessAdapter mAdapter = new BlessAdapter(mContext, list);
				mList.setAdapter(mAdapter);
				mList.setBackgroundColor(0xffffffff);

				mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int which, long id) {
						if (null != dlg)
							dlg.dismiss();

						ComoPreferences preferences = ComoPreferences
								.getInstanse(getContext());
						String pic = "", preview = "";
						try {
							// Turns the raw option into a width/height ratio; e.g. "1920x1080"
							// gives r = 1.777…, which getPreviewSizeFromPic uses to pick a
							// matching preview size.
							String[] s = mCurBuilderOptions[which].split("x");

							float r = (float) Integer.parseInt(s[0])
									/ (float) Integer.parseInt(s[1]);
							MySize size = CameraSizeUtils.getPreviewSizeFromPic(previewSizes, picviewSizes, r);
							// If no preview size matches, pic and preview stay empty and are
							// stored that way, so initPicSize falls back to the local size; a
							// parse error returns without saving anything.
							if (null != size) {
								pic = mCurBuilderOptions[which];
								preview = size.width + "x" + size.height;
							}
						} catch (Exception e) {
							return;
						}
						// Only the back-camera id writes the back keys; any other mcid writes the
						// front keys.
						if (mcid == Camera.CameraInfo.CAMERA_FACING_BACK) {
							preferences.putString("global_back_fix_pic_size",
									pic);
							preferences.putString("global_back_fix_pre_size",
									preview);
						} else {
							preferences.putString("global_front_fix_pic_size",
									pic);
							preferences.putString("global_front_fix_pre_size",
									preview);
						}
						// Rereads the preferences just written so the row label shows the new
						// choice.
						initPicSize();
					}
				});
				FrameLayout framLayout = new FrameLayout(mContext);
				framLayout.setPadding(1, 1, 1, 1);
				framLayout.setBackgroundColor(0xffcccccc);
				int width = Utils.getRealPixel2_720P(652);
				FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
						width, FrameLayout.LayoutParams.WRAP_CONTENT);
				framLayout.addView(mList, frameParams);
				// Clicking outside the dialog dismisses it without saving; dlg is kept so the item
				// listener can dismiss it.
				dlg = new Dialog(mContext, R.style.dialog2);

				dlg.setContentView(framLayout);
				// 设置是否能点击边缘关闭dialog
				dlg.setCanceledOnTouchOutside(true);
				mCurBuilderOptions = sdt2;
				mcid = cid;
				dlg.show();
			}

		}
	}

	/**
	 * Raw "WxH" strings of the dialog most recently opened, indexed by list position.
	 */
	String[] mCurBuilderOptions;

	/**
	 * Adapter for the size dialog; each row is the inflated item layout, whose root is cast
	 * straight to a TextView.
	 */
	public class BlessAdapter extends BaseAdapter {

		private List<String> mApps;
		private LayoutInflater inflater;

		public BlessAdapter(Context context, List<String> infos) {
			mApps = infos;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mApps.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the label; the click listener uses the position to
			// index mCurBuilderOptions.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView name;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows carry their ViewHolder in the tag, so a row is inflated only when no
			// view is passed in.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.dialog_layout_list_item,
						null);
				holder.name = (TextView) convertView;

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(mApps.get(position));
			holder.name.setTextColor(0xff444649);
			return convertView;
		}
	}

	/**
	 * Camera id of the dialog most recently opened; chooses which global preference keys a
	 * selection writes.
	 */
	int mcid;

	/**
	 * Lifecycle and key hooks from IPage do nothing here; each boolean one returns false.
	 */
	@Override
	public void onClose() {
	}

	@Override
	public void onRestore() {
	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public boolean onStop() {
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
	public boolean onActivityResult_2(int requestCode, int resultCode,
			Intent data) {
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
