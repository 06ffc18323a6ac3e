package cn.garmevio.beautify2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import cn.garmevio.MaterialMgr2.DownloadMorePage;
import cn.garmevio.MaterialMgr2.MaterialGroupTest;
import cn.garmevio.MaterialMgr2.MgrUtils;
import cn.garmevio.PhotoPicker.ImageStore;
import cn.garmevio.PhotoPicker.PhotoPickerPage;
import cn.garmevio.PhotoPicker.PhotoPickerTest;
import cn.garmevio.advanced.AdvancedPageTest;
import cn.garmevio.face.FaceDataV2;
import cn.garmevio.login.LoginTest;
import cn.garmevio.resource.BaseResMgr;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.RecommendResMgr;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tsv.FastItemList;
import cn.garmevio.tsv100.FastHSVCore100;
import my.Share.SavePage;
import my.Share.SharePageTest;
import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import resserver.ResServer;

/**
 * Make-up from the resource lists: the built-in sets and part items, and a set downloaded from the
 * server, on a face photo made here (a skin-toned oval 1.4 times as tall as wide, with dark eyes
 * and a neck, on blue).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeupTest
{
	private static final int W = 96, H = 128, SKIN = 0xe0b090;
	/** The drawn eyes' centres (where the face finder's box puts them) and the distance between them. */
	private static final float EYE_LX = W * 0.36f, EYE_RX = W * 0.64f, EYE_Y = H / 2f - W * 0.098f, EYE_D = W * 0.28f;

	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();
	private ResServer m_server;
	private PocoCamera m_camera;

	@Before
	public void setUp() throws Exception
	{
		m_server = ResServer.Start(ResServer.DefaultRoot());
		// the pages of earlier tests are never closed: none of them hears these downloads, and
		// the sets that they downloaded are gone
		MaterialGroupTest.reset();
	}

	@After
	public void tearDown()
	{
		m_server.Stop();
	}

	/** Serves a copy of the server's data whose recommendation is the unlocked theme 13 (派对), not 14. */
	private void recommendTheme13() throws Exception
	{
		m_server.Stop();
		Path root = m_dir.newFolder("www").toPath();
		LoginTest.copyServedData(root.toFile());
		Path rec = root.resolve("recommend.example/mtmpfile/API/beauty_camera/recommend/android.php@type=3");
		Files.write(rec, new String(Files.readAllBytes(rec), "UTF-8").replace("\"14\"", "\"13\"").getBytes("UTF-8"));
		m_server = ResServer.Start(root.toFile());
	}

	static void waitFor(Callable<Boolean> done) throws Exception
	{
		for(int i = 0; i < 400 && !done.call(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	static Object top(PocoCamera camera)
	{
		ViewGroup content = camera.findViewById(android.R.id.content);
		ViewGroup frame = (ViewGroup)content.getChildAt(0);
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	static Object get(Object obj, String name) throws Exception
	{
		Field f = obj.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(obj);
	}

	/** Beautify on the face photo, in its make-up module. */
	private BeautifyPage2 openMakeup() throws Exception
	{
		Robolectric.setupContentProvider(PhotoPickerTest.MediaProvider.class, MediaStore.AUTHORITY);
		File photo = m_dir.newFile("face.png");
		BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		for(int i = 0; i < W * H; i++)
		{
			float x = (i % W - W / 2f) / (W * 0.35f), y = (i / W - H / 2f) / (W * 0.49f);
			boolean eye = Math.min(Math.abs(i % W - EYE_LX), Math.abs(i % W - EYE_RX)) < 3 && Math.abs(i / W - EYE_Y) < 3;
			img.setRGB(i % W, i / W, eye ? 0x302018 : x * x + y * y < 1 || (y > 0 && Math.abs(x) < 0.4f) ? SKIN : 0x3050a0);
		}
		ImageIO.write(img, "png", photo);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, photo.getPath());
		values.put(MediaStore.Images.Media.DATE_ADDED, 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		ImageStore.clearCache();

		m_camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		// the server's recommended themes, read at the start, are in the list (read again: an
		// earlier test's stay read, and this test's server may recommend others)
		RecommendResMgr.m_makeupRecommendResArr = null;
		RecommendResMgr.InitCloudData(m_camera);
		waitFor(() -> RecommendResMgr.m_makeupRecommendResArr != null && RecommendResMgr.m_makeupRecommendResArr.size() > 0);
		m_camera.onMainBeautify();
		shadowOf(Looper.getMainLooper()).idle();
		PhotoPickerPage picker = (PhotoPickerPage)top(m_camera);
		for(int i = 0; i < picker.getChildCount(); i++)
		{
			if(picker.getChildAt(i) instanceof android.widget.GridView)
			{
				((android.widget.GridView)picker.getChildAt(i)).getChildAt(0).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		final BeautifyPage2 page = (BeautifyPage2)top(m_camera);
		waitFor(() -> page.m_uiEnabled);
		page.m_bottomBarCB.Select(2);
		waitFor(() -> page.m_uiEnabled && page.m_asetList != null);
		assertTrue(FaceDataV2.CHECK_FACE_SUCCESS);
		return page;
	}

	/** Clicks the set uri of the make-up list and waits for the picture to show it. */
	private static void chooseSet(final BeautifyPage2 page, int uri) throws Exception
	{
		int[] sel = RecommendMakeupItemList.GetSubIndexByUri(page.m_aSetDatas, uri);
		assertTrue("set " + uri + " listed", sel[0] >= 0 && sel[1] > 0);
		FastHSVCore100.ItemInfo info = page.m_aSetDatas.get(sel[0]);
		RecommendMakeupItemList.ControlCallback cb = (RecommendMakeupItemList.ControlCallback)get(page, "m_asetListCB");
		final Bitmap before = page.m_view.m_img.m_bmp;
		cb.OnItemClick(page.m_asetList.m_view, info, sel[0], -1);
		cb.OnItemClick(page.m_asetList.m_view, info, sel[0], sel[1]);
		waitFor(() -> page.m_uiEnabled && page.m_view.m_img.m_bmp != before);
	}

	/** The mouth centre and half the lip's width and height, in pixels of a w x h picture. */
	private static int[] lip(int w, int h)
	{
		int[] all = FaceDataV2.RAW_ALL_POS_MULTI[0];
		float l = FaceDataV2.LOGICAL;
		return new int[]{(int)(all[FaceDataV2.ALL_MOUTH * 2] * w / l), (int)(all[FaceDataV2.ALL_MOUTH * 2 + 1] * h / l),
				(int)((all[FaceDataV2.ALL_LIP_R * 2] - all[FaceDataV2.ALL_LIP_L * 2]) * w / l / 2) + 1,
				(int)((all[FaceDataV2.ALL_LIP_BOTTOM * 2 + 1] - all[FaceDataV2.ALL_LIP_TOP * 2 + 1]) * h / l / 2) + 1};
	}

	@Test
	public void builtInSetPaintsTheFaceInTheSavedJpeg() throws Exception
	{
		final BeautifyPage2 page = openMakeup();
		chooseSet(page, 402);
		page.m_okBtn.performClick();
		waitFor(() -> top(m_camera) instanceof SavePage);

		File[] saved = new File(Configure.getSavePath()).listFiles((dir, name) -> name.endsWith(".jpg"));
		Bitmap out = BitmapFactory.decodeFile(saved[saved.length - 1].getPath());
		assertEquals(W, out.getWidth());
		int[] lip = lip(W, H);
		// the lip colour pulls the mouth's green far under the skin's
		int g = (out.getPixel(lip[0], lip[1]) >> 8) & 0xff;
		assertTrue("mouth green " + g, g < ((SKIN >> 8) & 0xff) - 40);
	}

	/** Opens the part lists, picks the class named cls by a tap at the fraction down of its button, and its item uri; returns the picture from before. */
	private static Bitmap applyPart(final BeautifyPage2 page, String cls, float down, int uri) throws Exception
	{
		page.m_view.m_cb2.OnTouchLip();
		waitFor(() -> page.m_replaceList != null);
		// the bar laid out and shown, and drawn as a screen draws between taps: a scroll under way ends
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		View root = ((android.app.Activity)page.getContext()).getWindow().getDecorView();
		root.draw(new android.graphics.Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		for(Object v : (java.util.List<?>)get(page.m_replaceClassBtnList, "m_views"))
		{
			if(cls.equals(((android.widget.TextView)v).getText().toString()))
			{
				// a finger on the button, through the window
				SharePageTest.tap((android.app.Activity)page.getContext(), (View)v, down);
			}
		}
		FastItemList.ItemInfo item = null;
		for(FastItemList.ItemInfo info : page.m_replaceTempListInfo)
		{
			item = info.m_uri == uri ? info : item;
		}
		assertTrue(cls + " chosen", item != null);
		Bitmap before = page.m_view.m_img.m_bmp.copy(Bitmap.Config.ARGB_8888, false);
		final Bitmap shown = page.m_view.m_img.m_bmp;
		((FastItemList.ControlCallback)get(page, "m_replaceListCB")).OnItemClick(page.m_replaceList.m_view, item, page.m_replaceTempListInfo.indexOf(item));
		waitFor(() -> page.m_uiEnabled && page.m_view.m_img.m_bmp != shown);
		return before;
	}

	/** The box of the pixels that differ (left, top, right, bottom), empty when none does. */
	private static int[] changes(Bitmap before, Bitmap after)
	{
		int[] box = {after.getWidth(), after.getHeight(), -1, -1};
		for(int y = 0; y < after.getHeight(); y++)
		{
			for(int x = 0; x < after.getWidth(); x++)
			{
				if(before.getPixel(x, y) != after.getPixel(x, y))
				{
					box = new int[]{Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
				}
			}
		}
		assertTrue("something changed", box[2] >= 0);
		return box;
	}

	@Test
	public void lipColourChangesTheLipsOnly() throws Exception
	{
		final BeautifyPage2 page = openMakeup();
		Bitmap before = applyPart(page, "唇彩", 0.9f, 501);
		Bitmap after = page.m_view.m_img.m_bmp;
		int[] lip = lip(after.getWidth(), after.getHeight());
		int[] box = changes(before, after);
		assertTrue(box[0] >= lip[0] - lip[2] && box[2] <= lip[0] + lip[2] && box[1] >= lip[1] - lip[3] && box[3] <= lip[1] + lip[3]);
	}

	@Test
	public void lensesPaintTheIrisesAndEyeShadowAboveTheEyes() throws Exception
	{
		final BeautifyPage2 page = openMakeup();
		Bitmap before = applyPart(page, "美瞳", 0.25f, 503);
		Bitmap after = page.m_view.m_img.m_bmp;
		assertEquals(W, after.getWidth());
		// the drawn eyes (not the neck-lowered box's) and a pupil's size round them
		int[] box = changes(before, after);
		assertTrue(before.getPixel((int)EYE_LX, (int)EYE_Y) != after.getPixel((int)EYE_LX, (int)EYE_Y));
		assertTrue(box[0] >= EYE_LX - EYE_D * 0.12f && box[2] <= EYE_RX + EYE_D * 0.12f);
		assertTrue(box[1] >= EYE_Y - EYE_D * 0.12f && box[3] <= EYE_Y + EYE_D * 0.12f);

		before = applyPart(page, "眼影", 0.25f, 504);
		after = page.m_view.m_img.m_bmp;
		box = changes(before, after);
		int above = (int)(EYE_Y - EYE_D * 0.15f);
		assertTrue(before.getPixel((int)EYE_RX, above) != after.getPixel((int)EYE_RX, above));
		// on the lid only: the drawn eye (rows within 3 of EYE_Y) keeps its pixels
		assertTrue(box[1] >= EYE_Y - EYE_D * 0.35f && box[3] < EYE_Y - 3);
	}

	@Test
	public void aTapOnTheAllSelectSwitchTurnsMovingAllFacePointsOnAndOff() throws Exception
	{
		final BeautifyPage2 page = openMakeup();
		page.m_checkBtn.performClick();
		waitFor(() -> page.m_uiEnabled && page.m_selAllCtrl.isShown());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		android.app.Activity act = (android.app.Activity)page.getContext();
		SharePageTest.tap(act, page.m_selAllCtrl);
		assertTrue(page.m_view.m_moveAllFacePos);
		SharePageTest.tap(act, page.m_selAllCtrl);
		assertFalse(page.m_view.m_moveAllFacePos);
	}

	@Test
	public void setDownloadedFromTheServerIsListedAndApplies() throws Exception
	{
		final BeautifyPage2 page = openMakeup();
		// the server's list, asked for at the start
		waitFor(() -> BaseResMgr.GetItem(ResourceMgr.m_makeupComboArr, 1301) != null);
		assertTrue(RecommendMakeupItemList.GetSubIndexByUri(page.m_aSetDatas, 1301)[0] < 0);

		clickDownload(openStore(page), "派对");
		final MakeupRes set = BaseResMgr.GetItem(ResourceMgr.m_makeupComboArr, 1301);
		waitFor(() -> set.m_type == 2 && RecommendMakeupItemList.GetSubIndexByUri(page.m_aSetDatas, 1301)[0] >= 0);
		m_camera.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top(m_camera) == page);

		chooseSet(page, 1301);
		Bitmap shown = page.m_view.m_img.m_bmp;
		int[] lip = lip(shown.getWidth(), shown.getHeight());
		assertTrue(((shown.getPixel(lip[0], lip[1]) >> 8) & 0xff) < ((SKIN >> 8) & 0xff) - 40);
	}

	@Test
	public void lockedThemeAsksForItsUnlockAndStaysLocked() throws Exception
	{
		final BeautifyPage2 page = openMakeup();
		// the server's list and its config, which names theme 14 locked
		waitFor(() -> MgrUtils.unLockTheme(14) != null && BaseResMgr.GetItem(ResourceMgr.m_makeupComboArr, 1502) != null);
		DownloadMorePage store = openStore(page);
		clickDownload(store, "晚宴");
		assertTrue(ShadowDialog.getLatestDialog() instanceof FullScreenDlg && ShadowDialog.getLatestDialog().isShowing());
		clickDownload(store, "校园");
		final MakeupRes open = BaseResMgr.GetItem(ResourceMgr.m_makeupComboArr, 1502);
		waitFor(() -> open.m_type == 2 && RecommendMakeupItemList.GetSubIndexByUri(page.m_aSetDatas, 1502)[0] >= 0);
		assertEquals(4, BaseResMgr.GetItem(ResourceMgr.m_makeupComboArr, 1401).m_type);
		assertTrue(RecommendMakeupItemList.GetSubIndexByUri(page.m_aSetDatas, 1401)[0] < 0);
	}

	@Test
	public void theRecommendationOfALockedThemeAsksForItsUnlockAndDownloadsNothing() throws Exception
	{
		final BeautifyPage2 page = openMakeup();
		// the server recommends theme 14, which its config locks
		waitFor(() -> MgrUtils.unLockTheme(14) != null);
		int[] rec = RecommendMakeupItemList.GetSubIndexByUri(page.m_aSetDatas, -13);
		((RecommendMakeupItemList.ControlCallback)get(page, "m_asetListCB")).OnItemClick(page.m_asetList.m_view, page.m_aSetDatas.get(rec[0]), rec[0], -1);
		java.util.ArrayList<View> found = AdvancedPageTest.withText(page, "下载");
		Object help = ShadowDialog.getLatestDialog();
		found.get(found.size() - 1).performClick();
		assertTrue(ShadowDialog.getLatestDialog() != help && ShadowDialog.getLatestDialog() instanceof FullScreenDlg && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, PocoCamera.s_downloader.GetStateById(1401, MakeupRes.class));
	}

	@Test
	public void theLockedBuiltInGroupAsksForItsUnlockAndStaysClosed() throws Exception
	{
		// not unlocked yet, as for a new user
		Field flags = Configure.class.getDeclaredField("s_clearedFlags");
		flags.setAccessible(true);
		((java.util.Set<?>)flags.get(null)).remove("beautify_makeup_unlock_2");
		final BeautifyPage2 page = openMakeup();
		int[] group = RecommendMakeupItemList.GetSubIndexByUri(page.m_aSetDatas, 152);
		RecommendMakeupItemList.ItemInfo info = page.m_aSetDatas.get(group[0]);
		Object help = ShadowDialog.getLatestDialog();
		((RecommendMakeupItemList.ControlCallback)get(page, "m_asetListCB")).OnItemClick(page.m_asetList.m_view, info, group[0], -1);
		assertTrue(ShadowDialog.getLatestDialog() != help && ShadowDialog.getLatestDialog() instanceof FullScreenDlg && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!info.m_isOpen && Configure.queryHelpFlag("beautify_makeup_unlock_2"));
	}

	/** Presses and lifts a finger on the list's item that shows uri. */
	private static void tapItem(RecommendMakeupItemList list, int uri)
	{
		int i = 0;
		while(list.m_cells.get(i).m_uri != uri)
		{
			i++;
		}
		float x = list.getPaddingLeft() + (i + 0.5f) * list.def_item_width, y = list.getPaddingTop() + list.def_item_height / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void downloadInTheRecommendationPopupDownloadsTheTheme() throws Exception
	{
		recommendTheme13();
		final BeautifyPage2 page = openMakeup();
		waitFor(() -> BaseResMgr.GetItem(ResourceMgr.m_makeupComboArr, 1301) != null);
		tapItem((RecommendMakeupItemList)page.m_asetList.m_view, -13);
		shadowOf(Looper.getMainLooper()).idle();
		java.util.ArrayList<View> found = AdvancedPageTest.withText(page, "下载");
		// a finger on 下载 reaches the topmost view there
		SharePageTest.tap(m_camera, found.get(found.size() - 1));
		final MakeupRes set = BaseResMgr.GetItem(ResourceMgr.m_makeupComboArr, 1301);
		waitFor(() -> set.m_type == 2 && RecommendMakeupItemList.GetSubIndexByUri(page.m_aSetDatas, 1301)[0] >= 0);
		RecommendMakeupItemList list = (RecommendMakeupItemList)page.m_asetList.m_view;
		// its new group and a built-in one each open where a finger taps them
		tapItem(list, 13);
		assertTrue(list.GetGroupItemInfoByUri(13).m_isOpen);
		tapItem(list, 1);
		assertTrue(list.GetGroupItemInfoByUri(1).m_isOpen);
		// a new page offers it no more
		assertTrue(RecommendMakeupItemList.GetSubIndexByUri(new BeautifyPage2(m_camera).m_aSetDatas, -13)[0] < 0);
	}

	/** The material page of make-up, opened from the list's "more". */
	private DownloadMorePage openStore(BeautifyPage2 page) throws Exception
	{
		int[] more = RecommendMakeupItemList.GetSubIndexByUri(page.m_aSetDatas, -15);
		((RecommendMakeupItemList.ControlCallback)get(page, "m_asetListCB")).OnItemClick(page.m_asetList.m_view, page.m_aSetDatas.get(more[0]), more[0], -1);
		return (DownloadMorePage)top(m_camera);
	}

	/** Clicks the download button of the theme's row in the material page. */
	static void clickDownload(DownloadMorePage store, String theme) throws Exception
	{
		android.widget.ListAdapter adapter = (android.widget.ListAdapter)get(store, "m_listAdapter");
		for(int i = 1; i < adapter.getCount(); i++)
		{
			View row = adapter.getView(i, null, (ViewGroup)get(store, "m_downloadList"));
			if(theme.equals(((android.widget.TextView)get(row, "m_title")).getText().toString()))
			{
				((View)get(row, "m_downloadText")).performClick();
				return;
			}
		}
		throw new AssertionError(theme + " not listed");
	}
}
