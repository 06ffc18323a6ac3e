/*
 * Builds a full-screen list of themes. Each row is a ManageItemView wrapping one GroupRes of the
 * theme's resources of the chosen kind that have m_type 2. setClassifyTag must run before anything
 * is shown. It rebuilds m_list and m_datas together, so row i always belongs to m_datas entry i.
 * The delete button removes the files of the selected groups, sets their resources to type 4, and
 * rebuilds the list so that those groups drop out. Back reports whether any deletion happened.
 */
package cn.garmevio.MaterialMgr2;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;
import cn.garmevio.resource.GroupRes;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.tianutils.ShareData;
import my.zaldeZo.R;

/**
 * The manage page over DownloadMorePage: the downloaded groups of one kind of material, one
 * ManageItemView a theme. The groups selected are deleted from the phone, and go back to
 * waiting on the server; back tells the callback whether anything was deleted.
 */
public class DownloadedClassifyListPage extends FrameLayout
{
	public interface Callback
	{
		public void onBack(boolean isDeleted);
	}

	protected Callback m_cb;
	protected int m_classify;
	/**
	 * Once set, this stays true for the life of the page, even across later rebuilds.
	 */
	protected boolean m_deleted = false;
	protected LinearLayout m_list;
	protected ArrayList<ManageItemView.ItemData> m_datas = new ArrayList<ManageItemView.ItemData>();

	public DownloadedClassifyListPage(Context context, Callback cb)
	{
		super(context);
		m_cb = cb;
		// The context must be an Activity, or this cast throws ClassCastException.
		ShareData.InitData((Activity)context);
		setBackgroundColor(0xfff0f0f0);
		// A clickable view consumes the touches it receives, so taps do not reach the page
		// underneath.
		setClickable(true);

		FrameLayout topBar = new FrameLayout(context);
		addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(100), Gravity.TOP));
		ImageView back = new ImageView(context);
		back.setBackgroundResource(R.drawable.framework_back_btn);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackKey();
			}
		});
		topBar.addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
		TextView title = new TextView(context);
		title.setText("素材管理");
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		topBar.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		ImageView delete = new ImageView(context);
		delete.setImageResource(R.drawable.new_material_manage_delete_btn);
		delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DeleteSelected();
			}
		});
		topBar.addView(delete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));

		ScrollView scroll = new ScrollView(context);
		LayoutParams fl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// This margin must match the top bar's height of 100 above, or the list would slide under
		// the bar.
		fl.topMargin = ShareData.PxToDpi_xhdpi(100);
		addView(scroll, fl);
		m_list = new LinearLayout(context);
		m_list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(m_list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Lists the downloaded groups of the kind: 1 frames, 2 decorations, 3 cards, 4 makeup sets.
	 */
	public void setClassifyTag(int classify)
	{
		m_classify = classify;
		m_datas.clear();
		m_list.removeAllViews();
		for(ThemeRes theme : ResourceMgr.GetAllThemeResArr())
		{
			ArrayList<BaseRes> ress = new ArrayList<BaseRes>();
			for(BaseRes res : GetRess(theme))
			{
				// Only resources with m_type 2 are kept. DeleteSelected sets type 4, which is how
				// deleted resources leave the list.
				if(res.m_type == 2)
				{
					ress.add(res);
				}
			}
			if(ress.size() > 0)
			{
				ManageItemView.ItemData data = new ManageItemView.ItemData();
				data.groupRes = new GroupRes();
				data.groupRes.m_themeRes = theme;
				data.groupRes.m_ress = ress;
				// Each id is the item's index in m_datas, counting from 0.
				data.id = m_datas.size();
				m_datas.add(data);
				ManageItemView view = new ManageItemView(getContext());
				view.setData(data);
				m_list.addView(view);
			}
		}
	}

	protected ArrayList<? extends BaseRes> GetRess(ThemeRes theme)
	{
		switch(m_classify)
		{
			case 1:
				return ResourceMgr.GetFrameArr(theme.m_frameIDArr);
			case 2:
				return ResourceMgr.GetDecorateArr(theme.m_decorateIDArr);
			case 3:
				return ResourceMgr.GetCardArr(theme.m_cardIDArr);
			case 4:
				return ResourceMgr.GetMakeupComboArr(theme.m_makeupIDArr);
			default:
				// For an unknown classify every theme yields nothing, so the list stays empty.
				return new ArrayList<BaseRes>();
		}
	}

	/**
	 * Deletes the stored files of the selected groups; their resources wait on the server again.
	 */
	protected void DeleteSelected()
	{
		boolean any = false;
		for(ManageItemView.ItemData data : m_datas)
		{
			if(data.selected)
			{
				for(BaseRes res : data.groupRes.m_ress)
				{
					for(String url : res.GetUrls(false))
					{
						// Null or empty URLs are skipped. File.delete returns false without
						// throwing when a file is missing.
						if(url != null && url.length() > 0)
						{
							new File(DownloadTaskThread.GetLocalPath(res.GetSaveParentPath(), url)).delete();
						}
					}
					// MgrUtils.checkDownloadState reads type 4 as "not on the phone".
					res.m_type = 4;
					res.m_thumb = res.url_thumb;
				}
				any = true;
			}
		}
		if(any)
		{
			m_deleted = true;
			// This rebuild creates fresh ItemData objects, so every selection is cleared. A theme
			// whose resources were all deleted no longer appears.
			setClassifyTag(m_classify);
		}
	}

	public void onBackKey()
	{
		if(m_cb != null)
		{
			m_cb.onBack(m_deleted);
		}
	}

	public void clearAll()
	{
		// With the callback cleared, onBackKey does nothing after this call.
		m_cb = null;
		m_list.removeAllViews();
		m_datas.clear();
	}
}
