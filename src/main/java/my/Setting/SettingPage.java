/*
 * Builds the settings page: a top bar with back and title, then a scroll view holding four framed
 * groups made by addGroup. Each camera switch starts from its ConfigInfo value and, through the
 * shared m_switchListener, writes that field back and saves the config at once. Row taps go
 * through m_clickListener, which routes by the tapped view; the account rows show the bound
 * nickname or an unbound label, refreshed by updateBinding after an unbind. The IPage boolean
 * calls all return false and the void ones do nothing.
 */
package my.Setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import my.zaldeZo.ConfigInfo;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

/**
 * The settings page: the camera choices that ConfigInfo keeps (each saved as soon as it is
 * switched), the lens rotation fix, the bound share accounts (a tap on a bound one drops it), the
 * feedback page and About.
 */
public class SettingPage extends FrameLayout implements IPage
{
	private ImageView m_back;
	private SettingSliderBtn m_saveOrg;
	private SettingSliderBtn m_noSound;
	private SettingSliderBtn m_touchCapture;
	private SettingSliderBtn m_attachDate;
	private SettingSliderBtn m_autoOpenCamera;
	private SettingSliderBtn m_rememberMode;
	private SettingItem m_rotate;
	private SettingArrowBtn m_sinaBtn;
	private SettingArrowBtn m_qzoneBtn;
	private SettingItem m_sina;
	private SettingItem m_qzone;
	private SettingItem m_question;
	private SettingItem m_about;

	public SettingPage(Context context)
	{
		super(context);
		setBackgroundColor(0xffedede9);
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		addView(main, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		FrameLayout topBar = new FrameLayout(context);
		topBar.setBackgroundResource(R.drawable.framework_top_bar_bg);
		main.addView(topBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		m_back = new ImageView(context);
		m_back.setImageResource(R.drawable.framework_back_btn_out);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		topBar.addView(m_back, fl);
		m_back.setOnClickListener(m_clickListener);
		TextView title = new TextView(context);
		title.setText("设置");
		title.setTextColor(0xff6e6e6e);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		topBar.addView(title, fl);

		ScrollView scroll = new ScrollView(context);
		// Height 0 with weight 1 gives the scroll view all the height the top bar leaves.
		main.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout groups = new LinearLayout(context);
		groups.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(groups, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// One ConfigInfo read sets the starting state of all six switches.
		ConfigInfo info = Configure.getConfigInfo();
		SettingGroup group = addGroup(groups);
		m_saveOrg = addSwitch(group, "保存原图", info.boolSaveCameraPhoto);
		m_noSound = addSwitch(group, "拍照静音", info.boolNoSound);
		m_touchCapture = addSwitch(group, "触屏拍照", info.boolOpenTouchCapture);
		m_attachDate = addSwitch(group, "照片加上日期", info.boolAttachDate);
		m_autoOpenCamera = addSwitch(group, "进入后直接开启镜头", info.boolAutoOpenCamera);
		m_rememberMode = addSwitch(group, "记住美化模式", info.boolRememberBeautifyMode);

		group = addGroup(groups);
		// The rotation row's arrow button never gets value text.
		m_rotate = group.addItem("镜头角度修正", new SettingArrowBtn(context));
		m_rotate.setOnClickListener(m_clickListener);

		group = addGroup(groups);
		m_sinaBtn = new SettingArrowBtn(context);
		m_sina = group.addItem("新浪微博", m_sinaBtn);
		m_sina.setOnClickListener(m_clickListener);
		m_qzoneBtn = new SettingArrowBtn(context);
		m_qzone = group.addItem("QQ空间", m_qzoneBtn);
		m_qzone.setOnClickListener(m_clickListener);
		// Called once both arrow buttons exist, since it writes into both.
		updateBinding();

		group = addGroup(groups);
		m_question = group.addItem("意见反馈", new SettingArrowBtn(context));
		m_question.setOnClickListener(m_clickListener);
		m_about = group.addItem("关于", new SettingArrowBtn(context));
		m_about.setOnClickListener(m_clickListener);
	}

	private SettingGroup addGroup(LinearLayout parent)
	{
		SettingGroup group = new SettingGroup(getContext());
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Each group sits 30, as Utils.getRealPixel_720P converts it, below what is above it,
		// which makes the gaps between groups.
		ll.topMargin = Utils.getRealPixel_720P(30);
		parent.addView(group, ll);
		return group;
	}

	private SettingSliderBtn addSwitch(SettingGroup group, String title, boolean on)
	{
		SettingSliderBtn btn = new SettingSliderBtn(getContext());
		// The state is set before the listener is attached, so the starting value never reaches
		// m_switchListener.
		btn.setSwitchStatus(on);
		btn.setOnSwitchListener(m_switchListener);
		group.addItem(title, btn);
		return btn;
	}

	private static boolean isBound(String token)
	{
		// Null and empty tokens both count as unbound.
		return token != null && token.length() > 0;
	}

	private void updateBinding()
	{
		m_sinaBtn.setText(isBound(Configure.getSinaToken()) ? Configure.getSinaWeiboUserNick() : "未绑定");
		m_qzoneBtn.setText(isBound(Configure.getQzoneAccessToken()) ? Configure.getQzoneNickName() : "未绑定");
	}

	private SettingSliderBtn.OnSwitchListener m_switchListener = new SettingSliderBtn.OnSwitchListener()
	{
		@Override
		public void onSwitch(View v, boolean on)
		{
			ConfigInfo info = Configure.getConfigInfo();
			// Matched by identity against the six switch fields; a view matching none changes
			// nothing, yet the config is still saved.
			if(v == m_saveOrg)
			{
				info.boolSaveCameraPhoto = on;
			}
			else if(v == m_noSound)
			{
				info.boolNoSound = on;
			}
			else if(v == m_touchCapture)
			{
				info.boolOpenTouchCapture = on;
			}
			else if(v == m_attachDate)
			{
				info.boolAttachDate = on;
			}
			else if(v == m_autoOpenCamera)
			{
				info.boolAutoOpenCamera = on;
			}
			else if(v == m_rememberMode)
			{
				info.boolRememberBeautifyMode = on;
			}
			// Saved after every single switch, so no change waits for the page to close.
			Configure.saveConfig(getContext());
		}
	};

	/**
	 * Asks before dropping a bound account; an unbound one is bound from the share page.
	 */
	private void unbind(String name, String token, final boolean sina)
	{
		if(!isBound(token))
		{
			// An unbound account only gets a short hint, with no dialog.
			Toast.makeText(getContext(), "分享时即可绑定" + name, Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("解除绑定" + name + "?").setPositiveButton("是", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if(sina)
				{
					// The sina flag picks which account's stored data is cleared.
					Configure.clearSinaConfigure();
				}
				else
				{
					Configure.clearQzoneConfigure();
				}
				// Clearing, saving and the label refresh happen only on the positive button; the
				// negative one just closes the dialog.
				Configure.saveConfig(getContext());
				updateBinding();
			}
		}).setNegativeButton("否", null).show();
	}

	private OnClickListener m_clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == m_back)
			{
				// Back is handed to PocoCamera.main; this class's own onBack returns false.
				PocoCamera.main.onBack();
			}
			else if(v == m_rotate)
			{
				new SettingRotateDialog(getContext()).show();
			}
			else if(v == m_sina)
			{
				// The token is read at tap time, so the choice between hint and dialog follows the
				// binding as it is now.
				unbind("新浪微博", Configure.getSinaToken(), true);
			}
			else if(v == m_qzone)
			{
				unbind("QQ空间", Configure.getQzoneAccessToken(), false);
			}
			else if(v == m_question)
			{
				SettingFrame.OpenQuestionPage(getContext());
			}
			else if(v == m_about)
			{
				// About opens as its own Activity, while feedback opens as a page inside the app
				// through SettingFrame.
				getContext().startActivity(new Intent(getContext(), AboutActivity.class));
			}
		}
	};

	@Override
	public boolean onStart()
	{
		// This and each IPage call below return false or do nothing, with no work of their own.
		return false;
	}

	@Override
	public boolean onStop()
	{
		return false;
	}

	@Override
	public boolean onResume()
	{
		return false;
	}

	@Override
	public boolean onPause()
	{
		return false;
	}

	@Override
	public boolean onBack()
	{
		return false;
	}

	@Override
	public boolean onDestroy()
	{
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent intent)
	{
		return false;
	}

	@Override
	public void onClose()
	{
	}

	@Override
	public void onRestore()
	{
	}
}
