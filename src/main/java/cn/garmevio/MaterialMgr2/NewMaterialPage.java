/*
 * Wraps a SubjectPage1 as a popup page for the theme with the given id. The theme is looked up in
 * ResourceMgr's full theme list. The inner page's back callback asks PocoCamera.main to close this
 * popup. onClose releases the inner page. Every other IPage hook only returns false.
 */
package cn.garmevio.MaterialMgr2;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import cn.garmevio.resource.BaseResMgr;
import cn.garmevio.resource.ResourceMgr;

import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;

/**
 * The material centre's page of one theme, opened from the decorate page's resource logo: the
 * theme of that id from ResourceMgr's list, shown by SubjectPage1.
 */
public class NewMaterialPage extends FrameLayout implements IPage
{
	protected SubjectPage1 m_page;

	public NewMaterialPage(Context context, int themeId)
	{
		super(context);
		m_page = new SubjectPage1(context, new SubjectPage1.PageCallback()
		{
			@Override
			public void onBack()
			{
				// Back from the subject page is the only path shown here that closes this popup.
				PocoCamera.main.closePopupPage(NewMaterialPage.this);
			}
		});
		addView(m_page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_page.setThemeDatas(BaseResMgr.GetItem(ResourceMgr.GetAllThemeResArr(), themeId));
	}

	@Override
	public boolean onStart()
	{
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
		// Hands cleanup to the subject page when the popup closes.
		m_page.clearAll();
	}

	@Override
	public void onRestore()
	{
	}
}
