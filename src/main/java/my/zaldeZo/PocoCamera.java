package my.zaldeZo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import cn.garmevio.PhotoPicker.PhotoPickerPage;
import cn.garmevio.beautify2.BeautifyPage2;
import cn.garmevio.imagecore.ImageUtils2Java;
import cn.garmevio.resource.DownloadMgr;
import cn.garmevio.tianutils.ShareData;
import my.Share.SavePage;
import my.Share.SendBlogList;
import my.Share.SharePage;

/**
 * The app's one activity. Its pages are IPage views in a stack, the top one last: a page opened
 * with showPage has an id and stands on PageStack; a popup page lies over it. Back closes the top
 * page and shows the one below again. The activity's lifecycle, key and result calls go to the
 * top page.
 */
public class PocoCamera extends BaseActivity
{
	public static PocoCamera main;
	/** The program's resource download manager. */
	public static DownloadMgr s_downloader;

	public interface OnTopPageCloseListener
	{
		public void onClose(String pageName);
	}

	protected static OnTopPageCloseListener s_topPageCloseListener;

	/**
	 * Told the class name of each top page that closes.
	 */
	public static void setOnTopPageCloseListener(OnTopPageCloseListener lst)
	{
		s_topPageCloseListener = lst;
	}

	/** How the current job was started; 5 for an activity (ActConfigure). */
	public int mStartBy = 0;

	protected FrameLayout m_frame;
	protected ArrayList<IPage> m_pages = new ArrayList<IPage>();
	protected ArrayList<IPage> m_popups = new ArrayList<IPage>();
	protected int m_lastPage = -1;
	protected HashMap<String, Object> m_params = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		main = this;
		ShareData.InitData(this);
		if(s_downloader == null)
		{
			s_downloader = new DownloadMgr();
		}
		PageStack.clear();
		m_frame = new FrameLayout(this);
		setContentView(m_frame);
	}

	/**
	 * Opens page over the others as the page id; info is what it was opened with (PageStack).
	 */
	public void showPage(int id, IPage page, Object[] info)
	{
		m_lastPage = PageStack.peekPage();
		PageStack.push(id, info);
		addPage(page);
	}

	public void popupPage(IPage page)
	{
		m_popups.add(page);
		addPage(page);
	}

	protected void addPage(IPage page)
	{
		m_pages.add(page);
		m_frame.addView((View)page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		updateVisibility();
	}

	/**
	 * Closes page if it is a popup, wherever it lies.
	 */
	public void closePopupPage(IPage page)
	{
		if(m_popups.contains(page))
		{
			closePage(page);
		}
	}

	/**
	 * Closes the top page if it is a popup.
	 */
	public void popPopupPage()
	{
		IPage top = getTopPage();
		if(top != null && m_popups.contains(top))
		{
			closePage(top);
		}
	}

	public void closeAllPopupPage()
	{
		for(int i = m_pages.size() - 1; i >= 0; i--)
		{
			if(i < m_pages.size() && m_popups.contains(m_pages.get(i)))
			{
				closePage(m_pages.get(i));
			}
		}
	}

	protected void closePage(IPage page)
	{
		int index = m_pages.indexOf(page);
		if(index < 0)
		{
			return;
		}
		boolean wasTop = index == m_pages.size() - 1;
		m_pages.remove(index);
		if(!m_popups.remove(page))
		{
			m_lastPage = PageStack.peekPage();
			PageStack.pop();
		}
		m_frame.removeView((View)page);
		page.onClose();
		updateVisibility();
		if(wasTop)
		{
			if(s_topPageCloseListener != null)
			{
				s_topPageCloseListener.onClose(page.getClass().getName());
			}
			IPage top = getTopPage();
			if(top != null)
			{
				top.onRestore();
			}
		}
	}

	/**
	 * Pages from the top one down to the first that is not a popup are shown; the others are
	 * hidden under it.
	 */
	protected void updateVisibility()
	{
		boolean shown = true;
		for(int i = m_pages.size() - 1; i >= 0; i--)
		{
			IPage page = m_pages.get(i);
			((View)page).setVisibility(shown ? View.VISIBLE : View.GONE);
			if(!m_popups.contains(page))
			{
				shown = false;
			}
		}
	}

	protected IPage getTopPage()
	{
		return m_pages.size() > 0 ? m_pages.get(m_pages.size() - 1) : null;
	}

	/**
	 * Closes the top page without asking it; with none left the activity ends.
	 */
	public void onBack()
	{
		IPage top = getTopPage();
		if(top != null)
		{
			closePage(top);
		}
		if(m_pages.size() == 0)
		{
			finish();
		}
	}

	/**
	 * The back key: the top page may take it, else it is closed.
	 */
	@Override
	public void onBackPressed()
	{
		IPage top = getTopPage();
		if(top == null || !top.onBack())
		{
			onBack();
		}
	}

	/**
	 * The id of the page on top of PageStack, -1 when there is none.
	 */
	public int getCurrentPage()
	{
		return PageStack.peekPage();
	}

	/**
	 * The id of the page that was current before the current one, -1 when there was none.
	 */
	public int getLastPage()
	{
		return m_lastPage;
	}

	public int getStartBy()
	{
		return mStartBy;
	}

	public void put_param(String key, Object value)
	{
		m_params.put(key, value);
	}

	/**
	 * The int kept under key, -1 when there is none.
	 */
	public int get_param_i(String key)
	{
		Object v = m_params.get(key);
		return v instanceof Integer ? (Integer)v : -1;
	}

	/**
	 * Carries out a banner's or a web page's command: instruction is its name (what stands before
	 * "://"), args its "key=value" parameters. A web address, given whole as instruction, opens
	 * in the in-app web page over the current page. The other commands open pages that join here
	 * with their issues; until then they do nothing.
	 */
	public void executeCommand(String instruction, ArrayList<String> args)
	{
		String cmd = instruction != null ? instruction.toLowerCase(Locale.ENGLISH) : "";
		if(cmd.startsWith("http://") || cmd.startsWith("https://"))
		{
			IEPage page = new IEPage(this);
			popupPage(page);
			page.loadUrl(instruction);
		}
	}

	/**
	 * Closes every page and ends the activity; saveConfig saves the settings first.
	 */
	public void exit(boolean saveConfig)
	{
		if(saveConfig)
		{
			Configure.saveConfig(this);
		}
		for(int i = m_pages.size() - 1; i >= 0; i--)
		{
			m_pages.get(i).onClose();
		}
		m_pages.clear();
		m_popups.clear();
		m_frame.removeAllViews();
		PageStack.clear();
		finish();
	}

	/** The PageStack id of SavePage. */
	public static final int PAGE_SAVE = 30;

	/**
	 * The end of every editing job: the picture ("img", a Bitmap) is saved as a JPEG, over
	 * "save_path" when the job was started on a saved photo, else as a new photo in the photo
	 * folder, and SavePage shows it with the job's "effect_info". When it can't be written,
	 * SavePage gets no path and tells the user.
	 */
	public void onProcessComplete(HashMap<String, Object> params)
	{
		Object img = params.get("img");
		String path = null;
		if(img instanceof Bitmap)
		{
			// an editing page that was opened on a saved photo saves over it (openBeautifyPage)
			String savePath = (String)(params.containsKey("save_path") ? params.get("save_path") : m_params.remove("save_path"));
			if(savePath != null && savePath.length() > 0)
			{
				path = ImageUtils2Java.WriteJpgAndCount((Bitmap)img, 100, savePath) >= 0 ? savePath : null;
			}
			else
			{
				path = Utils.saveImage((Bitmap)img, 100);
			}
		}
		if(path != null)
		{
			Utils.fileScan(this, path);
		}
		EffectInfo info = (EffectInfo)params.get("effect_info");
		SavePage page = new SavePage(this);
		showPage(PAGE_SAVE, page, new Object[]{path, info});
		page.setImage(path, info);
	}

	/**
	 * Back to the first page, HomePage: every page over it is closed.
	 */
	public void onHomeBtn()
	{
		while(m_pages.size() > 1)
		{
			closePage(getTopPage());
		}
	}

	/** The PageStack id of BeautifyPage2. */
	public static final int PAGE_BEAUTIFY = 1;

	/**
	 * Beautify from the home page: the user chooses one photo, which BeautifyPage2 then opens.
	 */
	public void onMainBeautify()
	{
		final PhotoPickerPage picker = new PhotoPickerPage(this);
		picker.setMode(0);
		picker.setOnChooseListener(new PhotoPickerPage.OnChooseImageListener()
		{
			@Override
			public void onChoose(String[] imgs)
			{
				closePopupPage(picker);
				openBeautifyPage(new RotationImg2(imgs[0], Utils.getJpgRotation(imgs[0]), 0), null);
			}
		});
		popupPage(picker);
	}

	/**
	 * Beautifies the saved photo again, to be saved over savePath.
	 */
	public void onPartBeautify(RotationImg2 img, String savePath)
	{
		openBeautifyPage(img, savePath);
	}

	/**
	 * Opens BeautifyPage2 on img; its result is saved over savePath, or as a new photo when null.
	 */
	protected void openBeautifyPage(RotationImg2 img, String savePath)
	{
		m_params.put("save_path", savePath);
		BeautifyPage2 page = new BeautifyPage2(this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("imgs", new RotationImg2[]{img});
		showPage(PAGE_BEAUTIFY, page, new Object[]{params});
		page.setImages(params);
	}

	/**
	 * Decorates the photos, to be saved over savePath, opening on the module defPage
	 * (AdvancedModuleType). The decorate page joins here with its issue.
	 */
	public void openPendantPage(RotationImg2[] imgs, String savePath, int defPage)
	{
	}

	/**
	 * Opens the collage page on the class classSel (-1 for the default). The puzzle page joins
	 * here with its issue.
	 */
	public void onMainPuzzles(int classSel)
	{
	}

	/**
	 * Opens the page that uses a resource chosen in the material centre: page 1 makeup, 2 frame,
	 * 4 decoration, 8 card, with the resource's uri. Those pages join here with their issues.
	 */
	public void onResourceUse(int page, int uri)
	{
	}

	/** The PageStack id of SharePage. */
	public static final int PAGE_SHARE = 31;

	/**
	 * Opens the share page on params: "img" the saved photo, "effect_info" the edit's EffectInfo.
	 */
	public void openSharePage(HashMap<String, Object> params)
	{
		SharePage page = new SharePage(this);
		page.setParams(params);
		showPage(PAGE_SHARE, page, new Object[]{params});
	}

	/**
	 * When no network is connected, offers to open the system's network settings.
	 */
	public void autoSetNetwork()
	{
		ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		if(info == null || !info.isConnected())
		{
			new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("网络不可用，是否设置网络？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消", null)
				.show();
		}
	}

	/**
	 * Crops a JPEG to the camera layout: 7 is square, cut from the middle; other layouts keep the
	 * picture whole. The picture is then turned by degree and mirrored when flip is set.
	 */
	public static byte[] cutBitmap(byte[] jpeg, int layoutMode, int degree, boolean flip)
	{
		if(jpeg == null || (layoutMode != 7 && degree == 0 && !flip))
		{
			return jpeg;
		}
		Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		if(bmp == null)
		{
			return jpeg;
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int x = 0;
		int y = 0;
		if(layoutMode == 7)
		{
			int size = Math.min(w, h);
			x = (w - size) / 2;
			y = (h - size) / 2;
			w = size;
			h = size;
		}
		Matrix m = new Matrix();
		m.postRotate(degree);
		if(flip)
		{
			m.postScale(-1, 1);
		}
		Bitmap out = Bitmap.createBitmap(bmp, x, y, w, h, m, true);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		out.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		if(out != bmp)
		{
			out.recycle();
		}
		bmp.recycle();
		return bos.toByteArray();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		IPage top = getTopPage();
		if(top != null && top.onActivityKeyDown(keyCode, event))
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		IPage top = getTopPage();
		if(top != null && top.onActivityKeyUp(keyCode, event))
		{
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		IPage top = getTopPage();
		if(top == null || !top.onActivityResult_2(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		IPage top = getTopPage();
		if(top != null)
		{
			top.onStart();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		IPage top = getTopPage();
		if(top != null)
		{
			top.onResume();
		}
	}

	@Override
	protected void onPause()
	{
		IPage top = getTopPage();
		if(top != null)
		{
			top.onPause();
		}
		Configure.saveConfig(this);
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		IPage top = getTopPage();
		if(top != null)
		{
			top.onStop();
		}
		super.onStop();
	}

	/**
	 * Every page is told, the top one first.
	 */
	@Override
	protected void onDestroy()
	{
		for(int i = m_pages.size() - 1; i >= 0; i--)
		{
			m_pages.get(i).onDestroy();
		}
		m_pages.clear();
		m_popups.clear();
		if(main == this)
		{
			main = null;
		}
		// The send queue keeps its unsent posts for the next start.
		SendBlogList.closeService(this);
		super.onDestroy();
	}
}
