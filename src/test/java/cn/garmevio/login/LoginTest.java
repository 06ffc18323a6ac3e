/*
 * Tests sign-in, token renewal, a refused password, a cloud album upload and phone binding, all
 * against a ResServer running on a private copy of its data. Each test starts signed out with a
 * fresh PocoCamera activity. Private HomePage fields are read by reflection from the frame's first
 * child, which stays at the bottom under every other page. waitFor runs the main looper while
 * requests finish on other threads. tearDown closes every page before stopping the server.
 */
package cn.garmevio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import cn.garmevio.PhotoPicker.PhotoPickerPage;
import cn.garmevio.home.HomePage;
import cn.garmevio.storage.AlbumWebView;
import cn.garmevio.storage.CloudAlbumPage;
import cn.garmevio.storage.StorageService;
import cn.garmevio.tianutils.NetCore2;
import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest
{
	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();

	private File m_root;
	private ResServer m_server;
	/**
	 * Built in setUp, after the stored id and token have been cleared.
	 */
	private PocoCamera m_camera;

	@Before
	public void setUp() throws Exception
	{
		// The server stores uploads in its folder, so it runs on a copy.
		m_root = m_dir.newFolder("www");
		// Copied into a folder that TemporaryFolder deletes after the test, so uploads never reach
		// the default data.
		copyServedData(m_root);
		m_server = ResServer.Start(m_root);
		// Clearing the id and token means every test begins signed out. The first test checks the
		// signed-out label.
		Configure.setPocoId2(null);
		Configure.setPocoAccessToken2(null);
		m_camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		// the start's update check (UpdateServiceTest) is not this test's service
		shadowOf(m_camera).clearStartedServices();
	}

	/** Copies the resource server's data into root, for a server whose data a test changes. */
	public static void copyServedData(File root) throws Exception
	{
		Path src = ResServer.DefaultRoot().toPath();
		// Files.walk lists each folder before its contents, so every target folder exists before a
		// file is copied into it. Closing the stream releases the folder handles.
		try(Stream<Path> files = Files.walk(src))
		{
			for(Path p : (Iterable<Path>)files::iterator)
			{
				// The relative path goes through a string so that it resolves against root. The
				// source root itself maps to root, which already exists.
				Path to = root.toPath().resolve(src.relativize(p).toString());
				if(Files.isDirectory(p))
				{
					Files.createDirectories(to);
				}
				else
				{
					// Files.copy throws if the target exists, so root must not already hold these
					// files.
					Files.copy(p, to);
				}
			}
		}
	}

	@After
	public void tearDown()
	{
		// every page is closed, so that no home page of this test hears the next one's events
		ViewGroup content = m_camera.findViewById(android.R.id.content);
		// Each onBack call must take one page off the frame, or this loop does not end.
		while(((ViewGroup)content.getChildAt(0)).getChildCount() > 0)
		{
			m_camera.onBack();
		}
		m_server.Stop();
	}

	/** Runs the main looper until done, or fails after 20 s. */
	private static void waitFor(Callable<Boolean> done) throws Exception
	{
		for(int i = 0; i < 400 && !done.call(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	private Object top()
	{
		ViewGroup content = m_camera.findViewById(android.R.id.content);
		ViewGroup frame = (ViewGroup)content.getChildAt(0);
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	/** A field of the home page, PocoCamera's first page. */
	private Object home(String name) throws Exception
	{
		ViewGroup content = m_camera.findViewById(android.R.id.content);
		// getDeclaredField looks only at fields declared by HomePage itself. setAccessible opens
		// private ones.
		Field f = HomePage.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(((ViewGroup)content.getChildAt(0)).getChildAt(0));
	}

	/** The menu's cloud album entry. */
	private void openCloudAlbum() throws Exception
	{
		((AdapterView.OnItemClickListener)home("m_rightListLst")).onItemClick(null, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in on the page that is open. */
	private LoginPage login(String phone, String password) throws Exception
	{
		// Lets the page opened by the previous click come to the front before it is cast.
		shadowOf(Looper.getMainLooper()).idle();
		final LoginPage page = (LoginPage)top();
		page.m_phone.setText(phone);
		page.m_password.setText(password);
		page.m_loginBtn.performClick();
		// The button is disabled while the request runs and enabled again once the reply is
		// handled, so this waits for success and refusal alike.
		waitFor(() -> page.m_loginBtn.isEnabled());
		return page;
	}

	@Test
	public void loginShowsTheUserAndOpensTheUserPage() throws Exception
	{
		TextView name = (TextView)home("m_name");
		assertEquals("点击登录", name.getText().toString());
		name.performClick();
		LoginPage page = login("13800000001", "zaldezo1");
		// A successful sign-in takes the login page off the frame.
		assertTrue(page.getParent() == null);
		// the home page is made anew when the page over it closes
		name = (TextView)home("m_name");
		assertEquals("Zaldezo", name.getText().toString());

		name.performClick();
		final UserInfoPage user = (UserInfoPage)top();
		// The user page fills in the mobile number asynchronously.
		waitFor(() -> user.m_mobile.getText().toString().contains("13800000001"));
		assertEquals("Zaldezo", user.m_name.getText().toString());
	}

	@Test
	public void anExpiredTokenIsRenewedWhenTheHomePageOpens() throws Exception
	{
		((View)home("m_name")).performClick();
		login("13800000001", "zaldezo1");
		final String token = Configure.getPocoAccessToken2(false);
		// The expiry is compared against seconds since the epoch (see the assertion below), so "0"
		// is long past.
		Configure.setPocoExpiresIn2("0");
		// closing a page over the home page makes it anew, and it checks the sign-in
		m_camera.onUserInfo(Configure.getPocoId2(false));
		m_camera.onBackPressed();
		waitFor(() -> !token.equals(Configure.getPocoAccessToken2(false)));
		// The renewed token comes with an expiry later than now.
		assertTrue(Long.parseLong(Configure.getPocoExpiresIn2(false)) > System.currentTimeMillis() / 1000);
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception
	{
		((View)home("m_name")).performClick();
		LoginPage page = login("13800000001", "wrong");
		// The page stays in front after the refusal, and no user counts as signed in.
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(top() == page);
		assertFalse(UserMgr.IsLogin(null));
	}

	@Test
	public void theCloudAlbumUploadsAPhotoAndListsIt() throws Exception
	{
		// the entry asks for a sign-in first, then opens the album
		openCloudAlbum();
		// The positive button of the sign-in dialog opens the login page. Once signed in, the
		// album opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		login("13800000001", "zaldezo1");
		CloudAlbumPage album = (CloudAlbumPage)top();
		AlbumWebView web = null;
		// The last AlbumWebView child of the album page is kept.
		for(int i = 0; i < album.getChildCount(); i++)
		{
			if(album.getChildAt(i) instanceof AlbumWebView)
			{
				web = (AlbumWebView)album.getChildAt(i);
			}
		}
		String url = shadowOf(web).getLastLoadedUrl();
		// The album URL carries the signed-in user's id from the server's reply.
		assertTrue(url.contains("user_id=10001"));

		// the album page's upload button: the user picks a photo made here
		File photo = m_dir.newFile("photo.png");
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff336699);
		try(java.io.FileOutputStream fos = new java.io.FileOutputStream(photo))
		{
			bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fos);
		}
		// Robolectric's networks have no type names: name them, with wifi connected
		ConnectivityManager cm = (ConnectivityManager)m_camera.getSystemService(Context.CONNECTIVITY_SERVICE);
		for(NetworkInfo ni : cm.getAllNetworkInfo())
		{
			// Names each network by its type and marks only wifi as connected.
			ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			shadowOf(ni).setConnectionStatus(ni.getType() == ConnectivityManager.TYPE_WIFI);
		}
		// Calls the bridge object that the web view registered under this name, as the album
		// page's upload button would, for user 10001.
		for(NetworkInfo ni : cm.getAllNetworkInfo()) 		((AlbumWebView.JsBridge)shadowOf(web).getJavascriptInterface("zaldezo")).upload("10001");
		shadowOf(Looper.getMainLooper()).idle();
		PhotoPickerPage picker = (PhotoPickerPage)top();
		ArrayList<String> sel = new ArrayList<String>();
		sel.add(photo.getPath());
		// The photo is chosen directly, and the private choose button is clicked through
		// reflection.
		picker.setSelImgs(sel);
		java.lang.reflect.Field choose = PhotoPickerPage.class.getDeclaredField("m_chooseBtn");
		choose.setAccessible(true);
		((View)choose.get(picker)).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// the system runs the service for the upload, then for the album update
		for(int n = 0; n < 2; n++)
		{
			waitFor(() -> shadowOf(m_camera).peekNextStartedService() != null);
			// Robolectric only records service starts, so the test creates StorageService itself
			// with each recorded intent, passing n as the start id.
			Robolectric.buildService(StorageService.class, shadowOf(m_camera).getNextStartedService()).create().startCommand(0, n);
		}
		waitFor(() -> ShadowToast.showedToast("上传成功"));
		// The server keeps uploads in a folder per user id under root, and the stored name ends
		// with the photo's name.
		File[] stored = new File(m_root, "storage.example/album/10001").listFiles((dir, name) -> name.endsWith("photo.png"));
		assertEquals(1, stored.length);
		assertEquals(photo.length(), stored[0].length());
		// Loading the album URL again must list the stored file.
		String page = new String(new NetCore2().HttpGet(url).m_data, "UTF-8");
		assertTrue(page.contains(stored[0].getName()));
	}

	@Test
	public void bindingAPhoneGoesThroughTheVerificationCode() throws Exception
	{
		((View)home("m_name")).performClick();
		// This account has no bound phone, which the bind page opening next shows.
		login("13800000002", "zaldezo2");
		// the cloud album entry wants a bound phone first
		openCloudAlbum();
		final BindPhonePage page = (BindPhonePage)top();
		page.m_phone.setText("13900000009");
		((ViewGroup)page.m_form).getChildAt(2).performClick();
		waitFor(() -> page.m_code.getText().length() == 6);
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		page.m_password.setText("pw123456");
		((ViewGroup)page.m_form).getChildAt(5).performClick();
		waitFor(() -> page.getParent() == null);
		// The cached user now holds the newly bound number.
		assertEquals("13900000009", UserMgr.ReadCache().m_mobile);
		assertTrue(top() instanceof CloudAlbumPage);
	}
}
