package cn.garmevio.beautify2;

import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import cn.garmevio.MaterialMgr2.MaterialUnlock;
import cn.garmevio.MaterialMgr2.MgrUtils;
import cn.garmevio.prompt.PopupMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BaseResMgr;
import cn.garmevio.resource.IDownload;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.resource.ThemeRes;
import my.zaldeZo.Configure;
import my.zaldeZo.NetConfigure;
import my.zaldeZo.PocoCamera;

/**
 * The popup of a recommended theme: its preview picture and text, and a button that downloads
 * the theme's materials of one kind (classify: 1 frames, 4 makeup sets). The page learns of the
 * download through its download listener.
 */
public class RecomDisplayMgr extends PopupMgr
{
	protected RecommendRes m_recomRes;
	protected int m_classify;

	public RecomDisplayMgr(RecommendRes res, int classify, Callback cb)
	{
		super(null, true, cb);
		m_recomRes = res;
		m_classify = classify;
	}

	@Override
	public void Create()
	{
		if(m_recomRes == null || PocoCamera.main == null)
		{
			return;
		}
		LinearLayout col = new LinearLayout(PocoCamera.main);
		col.setOrientation(LinearLayout.VERTICAL);
		col.setGravity(Gravity.CENTER_HORIZONTAL);
		if(m_recomRes.m_bkColor != 0)
		{
			col.setBackgroundColor(m_recomRes.m_bkColor);
		}
		ImageView img = new ImageView(PocoCamera.main);
		Object pic = m_recomRes.m_showImg != null ? m_recomRes.m_showImg : m_recomRes.m_thumb;
		if(pic instanceof String)
		{
			img.setImageBitmap(BitmapFactory.decodeFile((String)pic));
		}
		else if(pic instanceof Integer)
		{
			img.setImageResource((Integer)pic);
		}
		col.addView(img);
		TextView text = new TextView(PocoCamera.main);
		text.setText(m_recomRes.m_showContent);
		col.addView(text);
		TextView btn = new TextView(PocoCamera.main);
		btn.setText("下载");
		btn.setGravity(Gravity.CENTER);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Download();
				Callback cb = m_cb;
				OnCancel(false);
				if(cb != null)
				{
					cb.OnBtn();
				}
			}
		});
		col.addView(btn);
		FrameLayout box = MakeBox();
		// the content starts under the box's close button, so that it covers none of it
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		params.topMargin = ((ImageView)box.getChildAt(0)).getDrawable().getIntrinsicHeight();
		box.addView(col, 0, params);
	}

	@Override
	protected void OnShow()
	{
	}

	/**
	 * Downloads the recommended theme's materials of this kind that are still on the server. A
	 * locked theme shows its unlock first, as in the material centre, and downloads once unlocked.
	 */
	protected void Download()
	{
		final int themeId = m_recomRes.m_id;
		NetConfigure.ThemeInfo themeInfo = MgrUtils.unLockTheme(themeId);
		if(themeInfo != null && Configure.queryHelpFlag("theme_unlock_id_" + themeId) && themeInfo.type != 0)
		{
			new MaterialUnlock(PocoCamera.main, new AsetUnlock.Callback()
			{
				@Override
				public void OnUnlockFinish()
				{
					Toast.makeText(PocoCamera.main, "解锁成功", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void OnUnlockBtn()
				{
					Configure.clearHelpFlag("theme_unlock_id_" + themeId);
					Download();
				}

				@Override
				public void OnCancel()
				{
				}
			}).ShowDlg(themeInfo);
			return;
		}
		ThemeRes theme = BaseResMgr.GetItem(ResourceMgr.GetAllThemeResArr(), m_recomRes.m_id);
		if(theme == null || PocoCamera.s_downloader == null)
		{
			return;
		}
		ArrayList<? extends BaseRes> ress = null;
		if(m_classify == 1)
		{
			ress = ResourceMgr.GetFrameArr(theme.m_frameIDArr);
		}
		else if(m_classify == 4)
		{
			ress = ResourceMgr.GetMakeupComboArr(theme.m_makeupIDArr);
		}
		ArrayList<IDownload> list = new ArrayList<IDownload>();
		if(ress != null)
		{
			for(BaseRes res : ress)
			{
				if(res.m_type == 4)
				{
					list.add(res);
				}
			}
		}
		if(list.size() > 0)
		{
			PocoCamera.s_downloader.DownloadRes(list.toArray(new IDownload[list.size()]), false, null);
		}
	}
}
