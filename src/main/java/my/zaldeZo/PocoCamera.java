package my.zaldeZo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import cn.garmevio.PagePrinter.ImageShow;
import cn.garmevio.PagePrinter.PrintPage;
import cn.garmevio.PhotoPicker.ImageStore;
import cn.garmevio.PhotoPicker.PhotoPickerPage;
import cn.garmevio.Business.ActConfigure;
import cn.garmevio.Business.ActInfo;
import cn.garmevio.LightApp02.LightApp02Page;
import cn.garmevio.LightApp03.LightEffectPage;
import cn.garmevio.LightApp04.BrushPage;
import cn.garmevio.LightApp05.BigHeadPage;
import cn.garmevio.dynamicSticker.DynamicStickerPage;
import cn.garmevio.MaterialMgr.MaterialPage;
import cn.garmevio.ad48.AD48Page;
import cn.garmevio.advanced.AdvancedModuleType;
import cn.garmevio.advanced.AdvancedPage;
import cn.garmevio.advanced.PocoEntry;
import cn.garmevio.beautify2.BeautifyPage2;
import cn.garmevio.beautify2.BeautyModuleType;
import cn.garmevio.camera2.PatchTools;
import cn.garmevio.camera3.CameraPage;
import cn.garmevio.camera3.CameraPageGL;
import cn.garmevio.cameracs.FileUtils;
import cn.garmevio.cameracs.StreamUtil;
import cn.garmevio.home.BannerCore2;
import cn.garmevio.home.HomePage;
import cn.garmevio.imagecore.ImageUtils2Java;
import cn.garmevio.login.BindPhonePage;
import cn.garmevio.login.LoginInfo;
import cn.garmevio.login.LoginPage;
import cn.garmevio.puzzles.JaneEntry;
import cn.garmevio.puzzles.PuzzlesPage;
import cn.garmevio.login.UserInfoPage;
import cn.garmevio.storage.CloudAlbumPage;
import cn.garmevio.resource.DownloadMgr;
import cn.garmevio.resource.ResourceMgr;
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
		ResourceMgr.Init(getApplicationContext());
		NetConfigure.init(getApplicationContext());
		PageStack.clear();
		m_frame = new FrameLayout(this);
		setContentView(m_frame);
		showPage(PAGE_HOME, new HomePage(this), null);
		// the setting "进入后直接开启镜头": the camera opens over the home page
		if(Configure.getConfigInfo().boolAutoOpenCamera)
		{
			onMainCamere();
		}
		openSharedPicture(getIntent());
		// The update check: UpdateService asks through "my.zaldeZo.PocoCamera" broadcasts, which
		// only this app may send.
		Utils.registerAppReceiver(this, m_updateReceiver, new IntentFilter("my.zaldeZo.PocoCamera"));
		startService(new Intent(this, UpdateService.class).putExtra("app_ver", Utils.getAppVersion(this)));
		sendUpdateCmd("app_live");
	}

	/**
	 * Answers UpdateService: the download and the install wait for the user's yes.
	 */
	protected BroadcastReceiver m_updateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String cmd = intent.getStringExtra("cmd");
			if("query_update".equals(cmd) || "query_install".equals(cmd))
			{
				final boolean install = "query_install".equals(cmd);
				new AlertDialog.Builder(PocoCamera.this)
					.setTitle(install ? "新版本已下载" : "发现新版本")
					.setMessage(install ? "是否安装？" : intent.getStringExtra("info"))
					.setPositiveButton(install ? "安装" : "下载", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							sendUpdateCmd(install ? "install" : "download");
						}
					})
					.setNegativeButton("取消", null)
					.show();
			}
			else if("download_fail".equals(cmd))
			{
				Toast.makeText(PocoCamera.this, intent.getStringExtra("info"), Toast.LENGTH_SHORT).show();
			}
		}
	};

	protected void sendUpdateCmd(String cmd)
	{
		sendBroadcast(new Intent("my.zaldeZo.UpdateService").putExtra("cmd", cmd));
	}

	/** The PageStack id of HomePage, the first page. */
	public static final int PAGE_HOME = 20;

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
		if(page instanceof BeautifyPage2)
		{
			m_params.remove("save_path");
		}
		updateVisibility();
		if(wasTop)
		{
			if(s_topPageCloseListener != null)
			{
				s_topPageCloseListener.onClose(page.getClass().getName());
			}
			IPage top = getTopPage();
			if(top instanceof HomePage)
			{
				// HomePage is made anew when the user comes back; IsBack restores what they left.
				m_frame.removeView((View)top);
				top.onClose();
				HomePage home = new HomePage(this);
				m_pages.set(m_pages.size() - 1, home);
				m_frame.addView(home, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				home.IsBack();
			}
			else if(top != null)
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
			boolean popup = m_popups.contains(top);
			closePage(top);
			top = getTopPage();
			// The decorate and beautify pages turn themselves off when they save: back on top,
			// they get what they were opened with and "is_back", which restores their edits. The
			// decorate pages share one history, so its own comes back from what its save kept.
			if(!popup && (top instanceof AdvancedPage || top instanceof BeautifyPage2))
			{
				Object[] info = PageStack.getStackInfo(PageStack.peekPage());
				HashMap<String, Object> params = new HashMap<String, Object>((HashMap<String, Object>)info[0]);
				params.put("is_back", true);
				if(top instanceof AdvancedPage)
				{
					if(info[info.length - 1] instanceof String[])
					{
						AdvancedPage.RestoreData((String[])info[info.length - 1]);
					}
					((AdvancedPage)top).setImages(params);
				}
				else
				{
					((BeautifyPage2)top).setImages(params);
				}
			}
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
	 * in the in-app web page over the current page; AdvBeauty opens the activity of its
	 * channel_value; jane and pococamera start the maker's other app; inapp with goto_page
	 * online_resources opens the material centre. Other commands do nothing.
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
		else if(cmd.equals("advbeauty"))
		{
			openActPage(BannerCore2.DecodeParams(args.toArray(new String[0])).get("channel_value"));
		}
		else if(cmd.equals("jane"))
		{
			// the maker's puzzle app, else its download page
			if(JaneEntry.GetAppState(this) == 0)
			{
				startActivity(new Intent(JaneEntry.ACTION));
			}
			else
			{
				Utils.openUrl(this, "http://app.example/jane/share.php");
			}
		}
		else if(cmd.equals("pococamera"))
		{
			// the maker's camera app, else its download page
			if(PocoEntry.GetAppState(this) == 0)
			{
				startActivity(getPackageManager().getLaunchIntentForPackage(PocoEntry.APP_PACKAGE));
			}
			else
			{
				Utils.openUrl(this, "http://camera-app.example/app/download.php");
			}
		}
		else if(cmd.equals("inapp") && "online_resources".equals(BannerCore2.DecodeParams(args.toArray(new String[0])).get("goto_page")))
		{
			// the material centre
			popupPage(new MaterialPage(this));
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

	/**
	 * The camera from the home page: CameraPage, whose photo goes on to beautify, or with the
	 * real-time beauty setting CameraPageGL, which draws live filters and saves its photos.
	 */
	public void onMainCamere()
	{
		// this phone's preview and picture sizes, from the patch list and its server, for the
		// camera's next start
		PatchTools.initPatchParams();
		// the real-time beauty setting opens the camera with live filters
		if(Configure.getConfigInfo().boolActualCamera)
		{
			showPage(PAGE_CAMERA, new CameraPageGL(this, false, -1, null), null);
		}
		else
		{
			showPage(PAGE_CAMERA, new CameraPage(this, false, -1, null), null);
		}
	}

	/** The camera that the activity opened (onActCamere), whose photo goes to the activity's page. */
	protected IPage m_actCamera;

	/**
	 * The activity's camera: CameraPage, whose photo opens the page of the activity taken part in
	 * (openFunPage) over it.
	 */
	public void onActCamere()
	{
		PatchTools.initPatchParams();
		m_actCamera = new CameraPage(this, false, -1, null);
		showPage(PAGE_CAMERA, m_actCamera, null);
	}

	/**
	 * The activity's beautify: the page of the activity taken part in, on a photo that the user
	 * chooses.
	 */
	public void onActBeautify()
	{
		openActPage(ActConfigure.getActInfo());
	}

	/**
	 * Decorate from the home page: the user chooses a photo, which AdvancedPage opens on the
	 * module defPage (AdvancedModuleType).
	 */
	public void onMainPendant(int defPage)
	{
		choosePendantPhoto(defPage, -1);
	}

	/** The PageStack id of DynamicStickerPage. */
	public static final int PAGE_DYNAMIC_STICKER = 44;

	/**
	 * The fun panel's video stickers: the camera with the moving stickers on the face.
	 */
	public void onLightApp8()
	{
		showPage(PAGE_DYNAMIC_STICKER, new DynamicStickerPage(this), null);
	}

	/**
	 * The cloud album of the user pocoId.
	 */
	public void onCloudAlbum(String pocoId)
	{
		CloudAlbumPage page = new CloudAlbumPage(this);
		popupPage(page);
		page.OpenAlbum(pocoId, Configure.getPocoAccessToken2(false));
	}

	/**
	 * Sign-in over the blurred home page bk.
	 */
	public void onLogin(Bitmap bk)
	{
		popupPage(new LoginPage(this, bk));
	}

	/**
	 * The profile of the signed-in user pocoId.
	 */
	public void onUserInfo(String pocoId)
	{
		popupPage(new UserInfoPage(this, pocoId));
	}

	/**
	 * Binds a phone to the signed-in user info, over the blurred home page bk.
	 */
	public void onBindPhone(LoginInfo info, Bitmap bk)
	{
		popupPage(new BindPhonePage(this, info, bk));
	}

	/**
	 * The activity (ActConfigure) of this channel: the config's, else the built-in one.
	 */
	public void openActPage(String channel)
	{
		// the print channel (the home banner's default) is the print page
		if("pocoprintlomo".equals(channel))
		{
			openPrintPage();
			return;
		}
		openActPage(ActConfigure.getBuildInActInfo(channel));
	}

	/**
	 * The default activity: the first of the config.
	 */
	public void openActPage()
	{
		openActPage(ActConfigure.s_actInfos.size() > 0 ? ActConfigure.s_actInfos.get(0) : null);
	}

	/**
	 * Takes part in the activity info: the job runs as started by it (mStartBy 5), and its post
	 * carries its values. The fun panel's activities then open their page on a photo that the
	 * user chooses (openFunPage).
	 */
	public void openActPage(ActInfo info)
	{
		if(info == null)
		{
			return;
		}
		ActConfigure.setActInfo(info);
		ActConfigure.makePostVar(this, info, "");
		mStartBy = 5;
		final String channel = info.channel;
		if(Arrays.asList(ActConfigure.BUILD_IN_ACTS).contains(channel))
		{
			choosePhoto(new PhotoCallback()
			{
				@Override
				public void onPhoto(RotationImg2 img)
				{
					openFunPage(channel, new RotationImg2[]{img});
				}
			});
		}
		else
		{
			// an activity with no page of its own, such as lankou_201604, is taken part in on the
			// beautify page (BeautifyPage2 posts it as the activity's)
			chooseBeautifyPhoto(-1, -1);
		}
	}

	/** The PageStack ids of the fun panel's pages. */
	public static final int PAGE_KISS = 40;
	public static final int PAGE_LIGHT_EFFECT = 41;
	public static final int PAGE_BRUSH = 42;
	public static final int PAGE_BIG_HEAD = 43;
	/** The PageStack id of AD48Page. */
	public static final int PAGE_AD48 = 45;

	/**
	 * The page of the fun panel's channel on imgs: qing_kiss the KISS page, qing_xiaoshiguang the
	 * little-time light effects, qing_penqiang the fingertip magic brush, qing_bighead big head;
	 * ad48 the mom and daughter campaign's hair page.
	 */
	protected void openFunPage(String channel, RotationImg2[] imgs)
	{
		if("qing_kiss".equals(channel))
		{
			LightApp02Page page = new LightApp02Page(this);
			showPage(PAGE_KISS, page, new Object[]{imgs});
			page.setImage(imgs);
		}
		else if("qing_xiaoshiguang".equals(channel))
		{
			LightEffectPage page = new LightEffectPage(this);
			showPage(PAGE_LIGHT_EFFECT, page, new Object[]{imgs});
			page.setImages(imgs);
		}
		else if("qing_penqiang".equals(channel))
		{
			BrushPage page = new BrushPage(this);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("imgs", imgs);
			showPage(PAGE_BRUSH, page, new Object[]{params});
			page.setImages(params);
		}
		else if("qing_bighead".equals(channel))
		{
			BigHeadPage page = new BigHeadPage(this);
			showPage(PAGE_BIG_HEAD, page, new Object[]{imgs});
			page.setImages(imgs);
		}
		else if("ad48".equals(channel))
		{
			AD48Page page = new AD48Page(this);
			showPage(PAGE_AD48, page, new Object[]{imgs});
			page.setImage(imgs);
		}
	}

	/** The PageStack id of BeautifyPage2. */
	public static final int PAGE_BEAUTIFY = 1;

	/**
	 * Beautify from the home page: the user chooses one photo, which BeautifyPage2 then opens.
	 */
	public void onMainBeautify()
	{
		chooseBeautifyPhoto(-1, -1);
	}

	/** As above, on the module defPage (BeautyModuleType, -1 the default) with its item selUri chosen. */
	protected void chooseBeautifyPhoto(final int defPage, final int selUri)
	{
		choosePhoto(new PhotoCallback()
		{
			@Override
			public void onPhoto(RotationImg2 img)
			{
				openBeautifyPage(img, null, defPage, selUri);
			}
		});
	}

	/**
	 * A picture shared to the app (ACTION_SEND, EXTRA_STREAM a file, a media-store or a provider's
	 * Uri) opens on BeautifyPage2, as a photo chosen in the picker; a Uri that gives no file path is
	 * read into a temporary file. With no readable picture nothing opens.
	 */
	protected void openSharedPicture(Intent intent)
	{
		Uri uri = Intent.ACTION_SEND.equals(intent.getAction()) ? (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM) : null;
		if(uri == null)
		{
			return;
		}
		String path = uri.getPath();
		Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if(cursor != null)
		{
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			path = column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
			cursor.close();
		}
		if(path == null || !new File(path).canRead())
		{
			path = readSharedPicture(uri);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if(opts.outWidth > 0)
		{
			openBeautifyPage(new RotationImg2(path, Utils.getJpgRotation(path), 0), null);
		}
	}

	/**
	 * Copies what uri gives into a temporary file and returns its path, or null if it can't be read.
	 */
	protected String readSharedPicture(Uri uri)
	{
		File file = new File(Utils.getTempImageFile(this));
		InputStream in = null;
		try
		{
			in = getContentResolver().openInputStream(uri);
			return FileUtils.write2SDFromInput(file.getParent() + File.separator, file.getName(), in).getPath();
		}
		catch(Exception e)
		{
			return null;
		}
		finally
		{
			StreamUtil.closeSilently(in);
		}
	}

	protected interface PhotoCallback
	{
		public void onPhoto(RotationImg2 img);
	}

	/**
	 * The user chooses one photo in the picker, which cb gets turned upright by its EXIF.
	 */
	protected void choosePhoto(final PhotoCallback cb)
	{
		final PhotoPickerPage picker = new PhotoPickerPage(this);
		picker.setMode(0);
		picker.setOnChooseListener(new PhotoPickerPage.OnChooseImageListener()
		{
			@Override
			public void onChoose(String[] imgs)
			{
				closePopupPage(picker);
				cb.onPhoto(new RotationImg2(imgs[0], Utils.getJpgRotation(imgs[0]), 0));
			}
		});
		popupPage(picker);
	}

	/**
	 * Beautifies the saved photo again, to be saved over savePath.
	 */
	public void onPartBeautify(RotationImg2 img, String savePath)
	{
		// a photo of the activity's camera goes to the activity's page
		if(m_actCamera != null && getTopPage() == m_actCamera)
		{
			openFunPage(ActConfigure.getActInfo().channel, new RotationImg2[]{img});
			return;
		}
		openBeautifyPage(img, savePath);
	}

	/**
	 * Opens BeautifyPage2 on img; its result is saved over savePath, or as a new photo when null.
	 */
	protected void openBeautifyPage(RotationImg2 img, String savePath)
	{
		openBeautifyPage(img, savePath, -1, -1);
	}

	protected void openBeautifyPage(RotationImg2 img, String savePath, int defPage, int selUri)
	{
		m_params.put("save_path", savePath);
		BeautifyPage2 page = new BeautifyPage2(this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("imgs", new RotationImg2[]{img});
		if(defPage >= 0)
		{
			params.put("def_page", defPage);
			params.put("sel_uri", selUri);
		}
		showPage(PAGE_BEAUTIFY, page, new Object[]{params});
		page.setImages(params);
	}

	/** The PageStack id of AdvancedPage. */
	public static final int PAGE_ADVANCED = 38;

	/**
	 * Decorates the photos, to be saved over savePath (a new photo when null), opening on the
	 * module defPage (AdvancedModuleType).
	 */
	public void openPendantPage(RotationImg2[] imgs, String savePath, int defPage)
	{
		openPendantPage(imgs, savePath, defPage, -1);
	}

	/** As above, with the module's item selUri chosen (-1 for none). */
	protected void openPendantPage(RotationImg2[] imgs, String savePath, int defPage, int selUri)
	{
		AdvancedPage page = new AdvancedPage(this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("imgs", imgs);
		params.put("save_path", savePath);
		params.put("def_page", defPage);
		params.put("sel_uri", selUri);
		showPage(PAGE_ADVANCED, page, new Object[]{params});
		page.setImages(params);
	}

	/**
	 * The user chooses one photo, which AdvancedPage then decorates on the module defPage with
	 * its item selUri.
	 */
	protected void choosePendantPhoto(final int defPage, final int selUri)
	{
		choosePhoto(new PhotoCallback()
		{
			@Override
			public void onPhoto(RotationImg2 img)
			{
				openPendantPage(new RotationImg2[]{img}, null, defPage, selUri);
			}
		});
	}

	/**
	 * Starts the maker's camera app on the picture at path (request code), asking it to come back
	 * here when isBack; when it is not installed, says so.
	 */
	public void callPocoCamera(String path, int code, boolean isBack)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(PocoEntry.APP_PACKAGE);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		intent.putExtra("is_back", isBack);
		try
		{
			startActivityForResult(intent, code);
		}
		catch(ActivityNotFoundException e)
		{
			Toast.makeText(this, "未安装相机应用", Toast.LENGTH_SHORT).show();
		}
	}

	/** The PageStack id of PuzzlesPage; its info keeps the photos chosen in the picker. */
	public static final int PAGE_PUZZLES = 14;

	/**
	 * The collage from the home page: the user chooses 2 to 8 photos, which PuzzlesPage opens on
	 * the class classSel (16385 template, 16386 freedom, 16392 jane; -1 the last one used).
	 */
	public void onMainPuzzles(final int classSel)
	{
		final PhotoPickerPage picker = new PhotoPickerPage(this);
		picker.setMode(2);
		picker.setChooseMaxNumber(8);
		picker.setChooseMinNumber(2);
		picker.setOnChooseListener(new PhotoPickerPage.OnChooseImageListener()
		{
			@Override
			public void onChoose(String[] imgs)
			{
				ImageStore.ImageInfo[] sel = picker.getSelImgs();
				closePopupPage(picker);
				RotationImg2[] infos = new RotationImg2[imgs.length];
				for(int i = 0; i < imgs.length; i++)
				{
					infos[i] = new RotationImg2(imgs[i], Utils.getJpgRotation(imgs[i]), 0);
				}
				openPuzzlesPage(infos, classSel, new Object[]{sel});
			}
		});
		popupPage(picker);
	}

	/**
	 * Opens the collage page on the photos that the camera's collage or lomo mode took.
	 */
	public void openPuzzlesPage(RotationImg2[] imgs)
	{
		openPuzzlesPage(imgs, -1, new Object[]{null});
	}

	protected void openPuzzlesPage(RotationImg2[] imgs, int classSel, Object[] info)
	{
		PuzzlesPage page = new PuzzlesPage(this);
		showPage(PAGE_PUZZLES, page, info);
		page.setImage(imgs, 0, 0, classSel);
	}

	/**
	 * The collage is done: it is saved and SavePage shows it.
	 */
	public void onPuzzlesComplete(Bitmap bmp, int classSel)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("img", bmp);
		onProcessComplete(params);
	}

	/**
	 * The camera's album button: the user chooses a photo to beautify instead.
	 */
	public void onCameraOpenPhoto()
	{
		onMainBeautify();
	}

	/** The PageStack id of CameraPage. */
	public static final int PAGE_CAMERA = 0;

	/**
	 * Opens the camera again after its beauty setting changed.
	 */
	public void openNewCamera()
	{
		IPage top = getTopPage();
		if(top instanceof CameraPage || top instanceof CameraPageGL)
		{
			closePage(top);
		}
		onMainCamere();
	}

	/**
	 * Opens the page that uses a resource chosen in the material centre: page 1 makeup, 2 frame,
	 * 4 decoration, 8 card, with the resource's uri: frames, decorations and cards are used on a
	 * chosen photo in AdvancedPage, make-up in BeautifyPage2.
	 */
	public void onResourceUse(int page, int uri)
	{
		if(page == 2 || page == 4 || page == 8)
		{
			choosePendantPhoto(page == 2 ? AdvancedModuleType.FRAME.GetValue() : page == 4 ? AdvancedModuleType.PENDANT.GetValue() : AdvancedModuleType.CARD.GetValue(), uri);
		}
		else if(page == 1)
		{
			chooseBeautifyPhoto(BeautyModuleType.MAKEUP.GetValue(), uri);
		}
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

	/** The PageStack id of PrintPage; its info keeps the photos chosen for a print. */
	public static final int PAGE_PRINT = 35;

	/**
	 * The print page, as the top page: the open one with the pages over it closed, or a new one.
	 */
	public IPage setPrintPage()
	{
		for(int i = m_pages.size() - 1; i >= 0; i--)
		{
			if(m_pages.get(i) instanceof PrintPage)
			{
				IPage page = m_pages.get(i);
				while(getTopPage() != page)
				{
					closePage(getTopPage());
				}
				return page;
			}
		}
		PrintPage page = new PrintPage(this);
		showPage(PAGE_PRINT, page, new Object[0]);
		return page;
	}

	/** The print page on its list of products, whatever it showed before. */
	public void openPrintPage()
	{
		PrintPage page = (PrintPage)setPrintPage();
		page.clearPageStack();
		page.clearStackInfo();
		page.openPrintWebPage();
	}

	/** files: the photos' paths, or the ImageShow slots of a print kept from before. */
	@SuppressWarnings("unchecked")
	public void openPrintAlbum(List files, String goodsId, int maxPage)
	{
		PrintPage page = (PrintPage)setPrintPage();
		if(files.size() > 0 && files.get(0) instanceof ImageShow)
		{
			page.openPrintAlbum(new ArrayList<ImageShow>(files), goodsId, maxPage);
		}
		else
		{
			page.openPrintAlbum((List<String>)files, goodsId, maxPage);
		}
	}

	@SuppressWarnings("unchecked")
	public void openPrint5RPhoto(List files, String goodsId, int maxPage)
	{
		PrintPage page = (PrintPage)setPrintPage();
		if(files.size() > 0 && files.get(0) instanceof ImageShow)
		{
			page.openPrint5RPhoto(new ArrayList<ImageShow>(files), goodsId, maxPage);
		}
		else
		{
			page.openPrint5RPhoto((List<String>)files, goodsId, maxPage);
		}
	}

	@SuppressWarnings("unchecked")
	public void openPhotoLomo(List files, String goodsId, int maxPage)
	{
		PrintPage page = (PrintPage)setPrintPage();
		if(files.size() > 0 && files.get(0) instanceof ImageShow)
		{
			page.openPhotoLomo(new ArrayList<ImageShow>(files), goodsId, maxPage);
		}
		else
		{
			page.openPhotoLomo((List<String>)files, goodsId, maxPage);
		}
	}

	/**
	 * When no network is connected, offers to open the system's network settings.
	 */
	public void autoSetNetwork()
	{
		if(!Utils.isNetworkAvailable())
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
		sendUpdateCmd("app_exit");
		unregisterReceiver(m_updateReceiver);
		super.onDestroy();
	}
}
