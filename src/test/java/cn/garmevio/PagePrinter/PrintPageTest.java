/*
 * Exercises the print flow against the local server. setUp fills a fake media store with three
 * generated photos and builds the activity. make runs the home print banner's command, downloads
 * the HTML the print web page loaded, and passes that page's product link for a mode to the web
 * view client; pick chooses photos, and order waits for the order activity and its finished
 * upload. get reads private fields through the class chain, and top looks inside a PrintPage to
 * reach the sub-page it holds.
 */
package cn.garmevio.PagePrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import cn.garmevio.PhotoPicker.ImageStore;
import cn.garmevio.PhotoPicker.PhotoPickerPage;
import cn.garmevio.PhotoPicker.PhotoPickerTest;
import cn.garmevio.home.BannerCore2;
import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.wxapi.SendWXAPI;
import kankan.wheel.widget.WheelView;
import resserver.ResServer;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintPageTest
{
	/**
	 * Holds the photos; JUnit deletes the folder after each test, and one test deletes the photos
	 * earlier to break a draft.
	 */
	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();

	private ResServer m_server;
	private PocoCamera m_camera;

	@Before
	public void setUp() throws Exception
	{
		m_server = ResServer.Start(ResServer.DefaultRoot());
		Robolectric.setupContentProvider(PhotoPickerTest.MediaProvider.class, MediaStore.AUTHORITY);
		// Three photos, each 64x48. Pixel i has column i % 64 and row i / 64, and colour 0x402000
		// * n plus its column, so the photos differ. For example n = 1 and i = 65 give pixel (1,
		// 1) the colour 0x402001. DATE_ADDED n gives the store an order.
		for(int n = 0; n < 3; n++)
		{
			File photo = m_dir.newFile("photo" + n + ".png");
			BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			for(int i = 0; i < 64 * 48; i++)
			{
				img.setRGB(i % 64, i / 64, 0x402000 * n + (i % 64));
			}
			ImageIO.write(img, "png", photo);
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, photo.getPath());
			values.put(MediaStore.Images.Media.DATE_ADDED, n);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		// The picker's cache is cleared so it sees the three new entries.
		ImageStore.clearCache();
		m_camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
	}

	@After
	public void tearDown()
	{
		m_server.Stop();
	}

	/** Runs the main looper until done, or fails after 20 s. */
	private static void waitFor(Callable<Boolean> done) throws Exception
	{
		// Up to 400 rounds of idle plus a 50 ms sleep, about 20 s, since uploads and server round
		// trips take longer here.
		for(int i = 0; i < 400 && !done.call(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	private static Object get(Object obj, String name) throws Exception
	{
		// Walks from the object's class up through its superclasses, so fields declared on a base
		// page are found; the most derived declaration wins, and NoSuchFieldException is thrown
		// only when no class has the name.
		for(Class<?> c = obj.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(obj);
			}
			catch(NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}

	private Object top()
	{
		ViewGroup content = m_camera.findViewById(android.R.id.content);
		ViewGroup frame = (ViewGroup)content.getChildAt(0);
		Object top = frame.getChildAt(frame.getChildCount() - 1);
		// A PrintPage stacks its own sub-pages as children, so its last child is returned as the
		// page in front.
		return top instanceof PrintPage ? ((PrintPage)top).getChildAt(((PrintPage)top).getChildCount() - 1) : top;
	}

	/** Opens the print entry and taps the product's link on the list it shows. */
	private PrintWebPage make(String mode) throws Exception
	{
		// the home page's print banner
		BannerCore2.CmdStruct cmd = BannerCore2.GetCmdStruct("AdvBeauty://?channel_value=pocoprintlomo");
		// The banner's command and parameters are run the way the home page runs them.
		m_camera.executeCommand(cmd.m_cmd, new ArrayList<String>(Arrays.asList(cmd.m_params)));
		shadowOf(Looper.getMainLooper()).idle();
		PrintWebPage web = (PrintWebPage)top();
		WebView view = web.getWebView();
		// The shadow WebView does not load pages, so the HTML is fetched here from the URL it was
		// given. The link starts at the type=make marker for the mode and runs to the next double
		// quote.
		String html = new String(new URL(shadowOf(view).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		int at = html.indexOf("pocoprintbeauty://?type=make&mode=" + mode + "&");
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, html.substring(at, html.indexOf('"', at)));
		shadowOf(Looper.getMainLooper()).idle();
		return web;
	}

	/** Chooses the first count photos in the picker on top. */
	private void pick(int count) throws Exception
	{
		PhotoPickerPage picker = (PhotoPickerPage)top();
		for(int i = 0; i < picker.getChildCount(); i++)
		{
			if(picker.getChildAt(i) instanceof GridView)
			{
				// Clicks the first count cells of each GridView child, then the choose button;
				// with count 0 only the button is pressed.
				for(int n = 0; n < count; n++)
				{
					((GridView)picker.getChildAt(i)).getChildAt(n).performClick();
				}
			}
		}
		((View)get(picker, "m_chooseBtn")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The order page that the last print opened, with the upload of its photos finished. */
	private WebActivity order() throws Exception
	{
		// Polls up to 400 times, 50 ms apart, for the activity the print started. The intent's URL
		// must hold the order route with the serial extra.
		Intent intent = shadowOf(m_camera).getNextStartedActivity();
		for(int i = 0; i < 400 && intent == null; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			intent = shadowOf(m_camera).getNextStartedActivity();
		}
		assertTrue(intent.getData().toString().contains("r=index/order&id=" + intent.getStringExtra("serial")));
		final WebActivity act = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView view = (WebView)get(act, "mWebView");
		// onPageFinished is called directly, since the shadow WebView never finishes a load
		// itself; the success layout turning visible marks the upload as done.
		shadowOf(view).getWebViewClient().onPageFinished(view, intent.getData().toString());
		waitFor(() -> ((View)get(act, "mSuccessLay")).getVisibility() == View.VISIBLE);
		return act;
	}

	@Test
	public void laysOutA5RPrint() throws Exception
	{
		make("5rphoto");
		pick(2);
		final Print5RPhoto page = (Print5RPhoto)top();
		waitFor(() -> ((View)get(page, "mImgLay")).getVisibility() == View.VISIBLE);
		@SuppressWarnings("unchecked")
		ArrayList<ImageShow> slots = (ArrayList<ImageShow>)get(page, "img_array");
		// A 5R sheet has nine slots; two photos fill slots 0 and 1, and slot 2 stays empty.
		assertEquals(9, slots.size());
		assertNotNull(slots.get(1).getmPath());
		assertNull(slots.get(2).getmPath());
		GrilView view = (GrilView)get(page, "m_view");
		// The editor shows slot 0's photo, matched by path in m_ex.
		assertEquals(slots.get(0).getmPath(), view.m_img.m_ex);
		// the photo covers the frame's window: 64x48 turned upright in a 3:4 editor
		assertTrue(view.m_img.m_w * view.m_img.m_scaleX >= view.getLayoutParams().width * 0.9f);
	}

	/** Makes a 5R print of two photos and goes back, which keeps it as a draft. */
	private void leaveA5RDraft() throws Exception
	{
		make("5rphoto");
		pick(2);
		final Print5RPhoto page = (Print5RPhoto)top();
		waitFor(() -> ((View)get(page, "mImgLay")).getVisibility() == View.VISIBLE);
		// Back here returns to the print web page and keeps the sheet as a draft.
		m_camera.onBackPressed();
	}

	@Test
	public void backKeepsTheDraftForTheNextPrint() throws Exception
	{
		leaveA5RDraft();
		assertTrue(top() instanceof PrintWebPage);
		// the same product again opens the draft, with no picker
		make("5rphoto");
		final Print5RPhoto again = (Print5RPhoto)top();
		waitFor(() -> ((View)get(again, "mImgLay")).getVisibility() == View.VISIBLE);
		@SuppressWarnings("unchecked")
		ArrayList<ImageShow> slots = (ArrayList<ImageShow>)get(again, "img_array");
		assertNotNull(slots.get(1).getmPath());
		assertNull(slots.get(2).getmPath());
	}

	@Test
	public void aDraftWhosePhotosAreGoneLeavesNoLoadingDialog() throws Exception
	{
		leaveA5RDraft();
		// the draft's photos are deleted before the same product is made again
		for(File photo : m_dir.getRoot().listFiles())
		{
			// Every photo file must be deletable, so the draft refers to files that no longer
			// exist.
			assertTrue(photo.delete());
		}
		make("5rphoto");
		final Print5RPhoto again = (Print5RPhoto)top();
		// Passes once the page's progress dialog field is null, whether or not loading the draft
		// fails.
		waitFor(() -> get(again, "mProgressDialog") == null);
	}

	@Test
	public void laysOutAnAlbumWithItsFrame() throws Exception
	{
		make("album");
		pick(3);
		final PrintAlbum page = (PrintAlbum)top();
		waitFor(() -> ((View)get(page, "mImgLay")).getVisibility() == View.VISIBLE);
		@SuppressWarnings("unchecked")
		ArrayList<ImageShow> slots = (ArrayList<ImageShow>)get(page, "img_array");
		// The first slot's frame id must resolve to a frame with classify 2.
		FrameItem cover = Configure.getPrintAlbumFrame(slots.get(0).getFrameId());
		assertEquals(2, cover.classify);
		GrilView view = (GrilView)get(page, "m_view");
		assertEquals(cover.m_ex, view.m_frame.m_ex);
		// the change button shows the covers; choosing one puts it on
		ToolBarView bar = (ToolBarView)get(page, "mToolBarView");
		bar.mBtnChange.performClick();
		AlbumFrameView box = (AlbumFrameView)get(page, "mAlbumFrameBox");
		assertEquals(View.VISIBLE, box.getVisibility());
		// Frame 21 is taken unless the cover's m_type is 21, in which case frame 16, so the new
		// frame differs from the current one.
		FrameItem other = Configure.getPrintAlbumFrame(cover.m_type == 21 ? 16 : 21);
		AlbumTypeBox.Item item = new AlbumTypeBox.Item();
		item.m_info = other;
		((AlbumFrameView.BoxCallback)get(page, "mBox_cb")).OnItemClick(item);
		assertEquals(other.m_ex, view.m_frame.m_ex);
		assertEquals(View.GONE, box.getVisibility());
	}

	@Test
	public void makesLomoCards() throws Exception
	{
		make("lomo");
		pick(2);
		PhotoLomo page = (PhotoLomo)top();
		// Two chosen photos make two cards, shown in the count text and as two grid children.
		assertEquals("2/15", ((TextView)get(page, "mCount")).getText().toString());
		ViewGroup grid = (ViewGroup)get(page, "mGrid");
		assertEquals(2, grid.getChildCount());
		// a card: the photo in its window, white below it
		android.graphics.Bitmap card = ((android.graphics.drawable.BitmapDrawable)((android.widget.ImageView)grid.getChildAt(0)).getDrawable()).getBitmap();
		// Two pixels above the bottom centre the card must be opaque white, and a third of the way
		// down it must not be.
		assertEquals(0xffffffff, card.getPixel(card.getWidth() / 2, card.getHeight() - 2));
		assertTrue(card.getPixel(card.getWidth() / 2, card.getHeight() / 3) != 0xffffffff);
	}

	@Test
	public void uploadsAndPlacesAnOrder() throws Exception
	{
		// The order page itself must show the upload success text.
		WebActivity act = lomoOrder();
		String serial = act.getIntent().getStringExtra("serial");
		assertEquals("上传成功", ((TextView)get(act, "mSuccessText")).getText().toString());
		// the server has the photos: its order page says so
		String html = new String(new URL(act.getIntent().getData().toString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html.contains("订单 " + serial) && html.contains("照片已上传"));
	}

	/** A LOMO order of one photo, uploaded: its order page. */
	private WebActivity lomoOrder() throws Exception
	{
		make("lomo");
		// One photo is chosen, then the next button on the page on top starts the upload.
		pick(1);
		((View)get(top(), "mNextBtn")).performClick();
		return order();
	}

	@Test
	public void anUnpaidOrderStaysOnItsPageWhichSaysSo() throws Exception
	{
		WebActivity act = lomoOrder();
		// the pay link of the order page that the web view shows
		String html = new String(new URL(act.getIntent().getData().toString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		// The pay link is taken from the server's HTML, and the URL the web view last loaded is
		// saved to compare later.
		int at = html.indexOf("printalipay://");
		WebView view = (WebView)get(act, "mWebView");
		String shown = shadowOf(view).getLastLoadedUrl();
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, html.substring(at, html.indexOf('"', at)));
		waitFor(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// the order isn't confirmed to the server, and no paid order's page follows
		assertNull(get(act, "progressbar"));
		assertEquals(shown, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void lotteryWheelDrawsAnItem() throws Exception
	{
		WebActivity act = lomoOrder();
		String serial = act.getIntent().getStringExtra("serial");
		// the uploaded order's page leads to its share page
		String html = new String(new URL(act.getIntent().getData().toString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		// The game link in the order page leads to the share page, which must hold this order's
		// number and share URL.
		int at = html.indexOf("pocoprint://game/");
		WebView view = (WebView)get(act, "mWebView");
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, html.substring(at, html.indexOf('"', at)));
		shadowOf(Looper.getMainLooper()).idle();
		PrintShow show = (PrintShow)top();
		assertEquals(serial, get(show, "mOrderNo"));
		assertEquals("http://world.printshare.example/" + serial, get(show, "mShowUrl"));
		// WeChat's answer that the share was sent
		((SendWXAPI.WXCallListener)get(show, "mWXCallListener")).onCallFinish(0);
		shadowOf(Looper.getMainLooper()).idle();
		final PrintLotterPage lotter = (PrintLotterPage)top();
		// The wheel's button is pressed only once the lottery layout shows and its progress dialog
		// has closed.
		waitFor(() -> ((View)get(lotter, "lotter_lay")).getVisibility() == View.VISIBLE && get(lotter, "mProgressDialog") == null);
		((View)get(lotter, "mButton")).performClick();
		waitFor(() -> (Boolean)get(lotter, "hasPressed"));
		// After hasPressed turns true, four seconds of looper time let the spin finish; the wheel
		// must then stop on the drawn result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		WheelView wheel = (WheelView)get(lotter, "wheel");
		assertEquals(get(lotter, "mLotterResult"), wheel.getCurrentItem());
		assertTrue(((TextView)get(lotter, "mTextView")).getText().toString().startsWith("恭喜你获得"));
	}

	@Test
	public void refusesAnOrderWithNoPhoto() throws Exception
	{
		make("5rphoto");
		Object picker = top();
		// With no photo chosen, choosing must give the toast and leave the same picker on top.
		pick(0);
		assertEquals("至少需要选择1张图片", ShadowToast.getTextOfLatestToast());
		assertTrue(top() == picker);
	}
}
