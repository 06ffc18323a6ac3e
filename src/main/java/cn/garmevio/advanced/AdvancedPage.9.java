package cn.garmevio.advanced;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.garmevio.beautify2.GridBtnList;
import cn.garmevio.beautify2.SonWindow;
import cn.garmevio.resource.DecorateGroupRes;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tsv100.SimpleBtnList100;
import java.util.ArrayList;

import my.Melraro.LiquefyView2;
import my.zaldeZo.IPage;
import my.zaldeZo.R;

public class AdvancedPage extends FrameLayout implements IPage
{
	private DecorateGroupRes mRecommendDecorate;

	protected FrameLayout m_viewFr;
	protected View m_view;
	private int m_frW;
	private int m_frH;
	private int m_bottomBarHeight;

	protected boolean m_uiEnabled;

	private FrameLayout m_bottomBarFr;
	private int m_slimmingType;
	private TextView m_slimmingSeekbar2Name;
	private SeekBar m_slimmingSeekbar2;
	private float m_slimmingRadiusValue;

	private ImageView m_compareBtn;
	private ImageView m_helpBtn;

	private GridBtnList m_slimmingClassBar;

	private TextView m_acneSeekbarName;
	private SeekBar m_acneSeekbar;

	private SonWindow m_sonWin;
	private Toast m_acneHelp;

	private UndoCtrl m_undoCtrl;

	public ArrayList<SimpleBtnList100.Item> GetDecorateTagInfoList(ArrayList<DecorateGroupRes> groupList)
	{
		ArrayList<SimpleBtnList100.Item> out = new ArrayList<SimpleBtnList100.Item>();

		if(groupList != null)
		{
			boolean noRecommend = true;
			if(mRecommendDecorate != null)
			{
				// Requires a non-empty groupList whenever mRecommendDecorate is set, since get(0)
				// is read first. The recommend layout is used only when the recommended group
				// comes first in the list.
				if(groupList.get(0).m_id == mRecommendDecorate.m_id)
				{
					noRecommend = false;
				}
			}

			int len = groupList.size();
			DecorateGroupRes res;
			for(int i = 0; i < len; i++)
			{
				res = groupList.get(i);
				// Without a leading recommended group, every entry becomes a DefaultItem,
				// including id -14, which gets a DownloadMoreItem only in the branch below.
				if(noRecommend)
				{
					SimpleBtnList100.Item tempItem = new MyPendantBtnList.DefaultItem(getContext());
					((MyPendantBtnList.DefaultItem)tempItem).setData(new MyPendantBtnList.ItemInfo(res.m_id, res.m_name));
					out.add(tempItem);
				}
				else
				{
					if(res.m_id == mRecommendDecorate.m_id)
					{
						SimpleBtnList100.Item tempItem = new MyPendantBtnList.RecommendItem(getContext());
						((MyPendantBtnList.RecommendItem)tempItem).setData(new MyPendantBtnList.ItemInfo(res.m_id, res.m_name));
						out.add(tempItem);
					}
					else if(res.m_id == -14)
					{
						SimpleBtnList100.Item tempItem = new MyPendantBtnList.DownloadMoreItem(getContext());
						((MyPendantBtnList.DownloadMoreItem)tempItem).setData(new MyPendantBtnList.ItemInfo(res.m_id, res.m_name));
						out.add(tempItem);
					}
					else
					{
						SimpleBtnList100.Item tempItem = new MyPendantBtnList.DefaultItem(getContext());
						((MyPendantBtnList.DefaultItem)tempItem).setData(new MyPendantBtnList.ItemInfo(res.m_id, res.m_name));
						out.add(tempItem);
					}
				}
			}
		}

		return out;
	}

	@SuppressLint("NewApi")
	private void InitAcneUI()
	{
		//content
		m_view = MakeModuleView(AdvancedModuleType.ACNE);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW, m_frH);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		m_view.setLayoutParams(fl);
		// Index 0 places the editing view beneath any other children of m_viewFr.
		m_viewFr.addView(m_view, 0);

		m_undoCtrl = new UndoCtrl(getContext());
		m_undoCtrl.SetCB(new UndoCtrl.Callback()
		{
			@Override
			public void OnUndo()
			{
				if(m_uiEnabled)
				{
					// Revoke and Redo are only called when UndoCtrl reports that a step is
					// available, so taps on a disabled button do nothing.
					if(m_undoCtrl.GetUndoState())
					{
						((LiquefyView2)m_view).Revoke();
					}
				}
			}

			@Override
			public void OnRedo()
			{
				if(m_uiEnabled)
				{
					if(m_undoCtrl.GetRedoState())
					{
						((LiquefyView2)m_view).Redo();
					}
				}
			}
		});
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		fl.topMargin = ShareData.PxToDpi_xhdpi(24);
		m_undoCtrl.setLayoutParams(fl);
		this.addView(m_undoCtrl);

		//对比按钮
		m_compareBtn = new ImageView(getContext());
		m_compareBtn.setImageResource(R.drawable.beautify_compare_btn);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.TOP | Gravity.RIGHT;
		fl.topMargin = ShareData.PxToDpi_xhdpi(24);
		fl.rightMargin = ShareData.PxToDpi_xhdpi(20);
		m_compareBtn.setLayoutParams(fl);
		this.addView(m_compareBtn);
		m_compareBtn.setOnClickListener(m_btnListener);
		// Returning false leaves the event unconsumed, so the click listener still runs. The
		// original image is shown only while the finger is down.
		m_compareBtn.setOnTouchListener(new OnTouchListener()
		{
			private boolean isTouch = false;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						isTouch = true;

						if(m_uiEnabled)
						{
							((LiquefyView2)m_view).showOrgBmp(true);
						}
						break;
					}
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
					{
						// The original is hidden only after a DOWN was seen here, so a stray UP or
						// CANCEL does not toggle it.
						if(isTouch)
						{
							isTouch = false;

							if(m_uiEnabled)
							{
								((LiquefyView2)m_view).showOrgBmp(false);
							}
						}
						break;
					}
				}
				return false;
			}
		});

		m_acneSeekbar = new SeekBar(getContext());
		// setSplitTrack exists only from API 21, hence the version check and the NewApi
		// suppression.
		if(android.os.Build.VERSION.SDK_INT >= 21)
		{
			m_acneSeekbar.setSplitTrack(false);
		}
		m_acneSeekbar.setBackgroundResource(R.drawable.advanced_acne_seekbar_bk);
		// A transparent progress drawable lets the background resource act as the whole track.
		m_acneSeekbar.setProgressDrawable(new ColorDrawable(0));
		m_acneSeekbar.setThumb(getResources().getDrawable(R.drawable.advanced_acne_seekbar_thumb));
		m_acneSeekbar.setPadding(ShareData.PxToDpi_xhdpi(45), 0, ShareData.PxToDpi_xhdpi(46), 0);
		m_acneSeekbar.setMinimumHeight(ShareData.PxToDpi_xhdpi(90));
		m_acneSeekbar.setMax(100);
		fl = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(378), FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(5);
		// Centres the label (130) plus seekbar (378) block on screen, and the seekbar starts 130
		// past the block's left edge. The label's leftMargin below is the same expression without
		// the +130.
		fl.leftMargin = (ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(378) - ShareData.PxToDpi_xhdpi(130)) / 2 + ShareData.PxToDpi_xhdpi(130);
		m_acneSeekbar.setLayoutParams(fl);
		this.addView(m_acneSeekbar);
		m_acneSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if(m_uiEnabled)
				{
					// snap to one of the four size steps
					int progress = seekBar.getProgress();
					// Each band runs halfway to the next step (0, 33, 66, 100). For example, 40
					// snaps to 33 and 60 snaps to 66. These bands must match the radius bands in
					// onProgressChanged.
					if(progress <= 17)
					{
						progress = 0;
					}
					else if(progress <= 50)
					{
						progress = 33;
					}
					else if(progress <= 83)
					{
						progress = 66;
					}
					else
					{
						progress = 100;
					}
					// Progress set here arrives with fromUser false, so onProgressChanged does not
					// set the radius again.
					seekBar.setProgress(progress);
					((LiquefyView2)m_view).setRadiusFinish();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
			        boolean fromUser)
			{
				if(m_uiEnabled && fromUser)
				{
					float radius;

					// Four fixed radii, one per band, so the radius only changes when the thumb
					// crosses a band edge.
					if(progress <= 17)
					{
						radius = 0.019444f;
					}
					else if(progress <= 50)
					{
						radius = 0.025f;
					}
					else if(progress <= 83)
					{
						radius = 0.030556f;
					}
					else
					{
						radius = 0.036111f;
					}

					((LiquefyView2)m_view).setRadiusBySeekBar(radius);
				}
			}
		});

		m_acneSeekbarName = new TextView(getContext());
		m_acneSeekbarName.setSingleLine();
		m_acneSeekbarName.setTextColor(0xff6e6e6e);
		m_acneSeekbarName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		m_acneSeekbarName.setText("痘痘大小");
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(30);
		fl.leftMargin = (ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(378) - ShareData.PxToDpi_xhdpi(130)) / 2;
		m_acneSeekbarName.setLayoutParams(fl);
		this.addView(m_acneSeekbarName);

		m_sonWin = new SonWindow(getContext());
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ShareData.m_screenWidth / 3);
		fl.gravity = Gravity.TOP | Gravity.LEFT;
		m_sonWin.setLayoutParams(fl);
		this.addView(m_sonWin);

		if(m_acneHelp == null)
		{
			// 帮助提示
			m_acneHelp = new Toast(getContext().getApplicationContext());
			TextView helpView = new TextView(getContext());
			helpView.setBackgroundResource(R.drawable.framework_toast_bk);
			helpView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			helpView.setTextColor(0xff8a8b8c);
			helpView.setText("点击痘痘即可祛痘哦");
			helpView.setGravity(Gravity.CENTER);
			m_acneHelp.setView(helpView);
			m_acneHelp.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ShareData.PxToDpi_xhdpi(350));
			m_acneHelp.setDuration(Toast.LENGTH_LONG);
		}
		m_acneHelp.show();

		((LiquefyView2)m_view).setRadiusBySeekBar(0.025f);
		m_acneSeekbar.setProgress(100 / 3);
	}

	@SuppressLint("NewApi")
	private void InitSlimmingUI()
	{
		//content
		m_view = MakeModuleView(AdvancedModuleType.SLIMMING);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_frW, m_frH);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		m_view.setLayoutParams(fl);
		m_viewFr.addView(m_view, 0);

		// Type 2 is the tool mode (tab 0) with the range seekbar hidden. Type 1 is manual mode
		// (tab 1), where the seekbar is shown.
		m_slimmingType = 2;
		// Matches seekbar progress 0, which is the formula's value when the bar is untouched.
		m_slimmingRadiusValue = 0.062500f;

		m_undoCtrl = new UndoCtrl(getContext());
		m_undoCtrl.SetCB(new UndoCtrl.Callback()
		{
			@Override
			public void OnUndo()
			{
				if(m_uiEnabled)
				{
					if(m_undoCtrl.GetUndoState())
					{
						((LiquefyView2)m_view).Revoke();
					}
				}
			}

			@Override
			public void OnRedo()
			{
				if(m_uiEnabled)
				{
					if(m_undoCtrl.GetRedoState())
					{
						((LiquefyView2)m_view).Redo();
					}
				}
			}
		});
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		fl.topMargin = ShareData.PxToDpi_xhdpi(20);
		m_undoCtrl.setLayoutParams(fl);
		this.addView(m_undoCtrl);

		//对比按钮
		m_compareBtn = new ImageView(getContext());
		m_compareBtn.setImageResource(R.drawable.beautify_compare_btn);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.TOP | Gravity.RIGHT;
		fl.topMargin = ShareData.PxToDpi_xhdpi(20);
		fl.rightMargin = ShareData.PxToDpi_xhdpi(20);
		m_compareBtn.setLayoutParams(fl);
		this.addView(m_compareBtn);
		m_compareBtn.setOnClickListener(m_btnListener);
		m_compareBtn.setOnTouchListener(new OnTouchListener()
		{
			private boolean isTouch = false;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						isTouch = true;

						if(m_uiEnabled)
						{
							((LiquefyView2)m_view).showOrgBmp(true);
						}
						break;
					}
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
					{
						if(isTouch)
						{
							isTouch = false;

							if(m_uiEnabled)
							{
								((LiquefyView2)m_view).showOrgBmp(false);
							}
						}
						break;
					}
				}
				return false;
			}
		});

		//帮助按钮
		m_helpBtn = new ImageView(getContext());
		m_helpBtn.setImageResource(R.drawable.advanced_slimming_help_btn);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.TOP | Gravity.LEFT;
		fl.topMargin = ShareData.PxToDpi_xhdpi(20);
		fl.leftMargin = ShareData.PxToDpi_xhdpi(20);
		m_helpBtn.setLayoutParams(fl);
		this.addView(m_helpBtn);
		m_helpBtn.setOnClickListener(m_btnListener);

		m_slimmingSeekbar2 = new SeekBar(getContext());
		if(android.os.Build.VERSION.SDK_INT >= 21)
		{
			m_slimmingSeekbar2.setSplitTrack(false);
		}
		m_slimmingSeekbar2.setThumb(getResources().getDrawable(R.drawable.framework_seekbar_thumb));
		m_slimmingSeekbar2.setProgressDrawable(getResources().getDrawable(R.drawable.framework_seekbar));
		m_slimmingSeekbar2.setPadding(ShareData.PxToDpi_xhdpi(40), 0, ShareData.PxToDpi_xhdpi(40), 0);
		m_slimmingSeekbar2.setMinimumHeight(ShareData.PxToDpi_xhdpi(80));
		m_slimmingSeekbar2.setMax(100);
		fl = new FrameLayout.LayoutParams((int)(ShareData.m_screenWidth * 0.73f), FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(10);
		fl.rightMargin = (int)(ShareData.m_screenWidth * 0.07f);
		m_slimmingSeekbar2.setLayoutParams(fl);
		this.addView(m_slimmingSeekbar2);
		m_slimmingSeekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				((LiquefyView2)m_view).setRadiusFinish();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
			        boolean fromUser)
			{
				if(m_uiEnabled && fromUser)
				{
					// Linear range: progress 0 gives 0.0625, 50 gives 0.0859375, and 100 gives
					// 0.109375. The value is kept so it can be restored when switching back to
					// manual mode.
					m_slimmingRadiusValue = 0.062500f + 0.046875f * (progress) / 100.0f;

					((LiquefyView2)m_view).setRadiusBySeekBar(m_slimmingRadiusValue);
				}
			}
		});

		m_slimmingSeekbar2Name = new TextView(getContext());
		m_slimmingSeekbar2Name.setSingleLine();
		m_slimmingSeekbar2Name.setTextColor(0xff6e6e6e);
		m_slimmingSeekbar2Name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		m_slimmingSeekbar2Name.setText("范围");
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
		fl.bottomMargin = m_bottomBarHeight + ShareData.PxToDpi_xhdpi(30);
		fl.leftMargin = ShareData.PxToDpi_xhdpi(55);
		m_slimmingSeekbar2Name.setLayoutParams(fl);
		this.addView(m_slimmingSeekbar2Name);

		// Starting in type 2 means the range controls begin hidden. This matches the state case 0
		// would set.
		if(m_slimmingType == 2)
		{
			m_slimmingSeekbar2.setVisibility(View.GONE);
			m_slimmingSeekbar2Name.setVisibility(View.GONE);
		}

		ArrayList<String> titles = new ArrayList<String>();
		titles.add("瘦身工具");
		titles.add("手动瘦身");
		m_slimmingClassBar = new GridBtnList(getContext());
		m_slimmingClassBar.SetData(titles, new GridBtnList.Callback()
		{
			@Override
			public void Select(int index)
			{
				if(m_uiEnabled)
				{
					switch(index)
					{
						case 0:
						{
							// Reselecting the current tab is ignored, so AdjustMode runs only on a
							// real mode change.
							if(m_slimmingType != 2)
							{
								m_slimmingType = 2;
								m_slimmingClassBar.SetSelect(0);
								m_slimmingSeekbar2.setVisibility(View.GONE);
								m_slimmingSeekbar2Name.setVisibility(View.GONE);
								((LiquefyView2)m_view).AdjustMode(m_slimmingType, 0.0f, 0);
							}
							break;
						}
						case 1:
						{
							if(m_slimmingType != 1)
							{
								m_slimmingType = 1;
								m_slimmingClassBar.SetSelect(1);
								m_slimmingSeekbar2.setVisibility(View.VISIBLE);
								m_slimmingSeekbar2Name.setVisibility(View.VISIBLE);
								((LiquefyView2)m_view).AdjustMode(m_slimmingType, m_slimmingRadiusValue, 0);
							}
							break;
						}
					}
				}
			}
		});
		fl = new FrameLayout.LayoutParams(ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(200), m_bottomBarHeight);
		fl.gravity = Gravity.CENTER;
		m_slimmingClassBar.setLayoutParams(fl);
		m_bottomBarFr.addView(m_slimmingClassBar);

		// The tab highlight is derived from m_slimmingType, so it has to run after SetData has
		// built the buttons.
		if(m_slimmingType == 2)
		{
			m_slimmingClassBar.SetSelect(0);
		}
		else
		{
			m_slimmingClassBar.SetSelect(1);
		}
	}
}
