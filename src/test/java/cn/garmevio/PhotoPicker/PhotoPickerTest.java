/*
 * Robolectric tests of the photo picker against an in-memory SQLite content provider registered
 * under the MediaStore authority. Before each test, insertPhotos registers the provider, writes
 * three 64x48 PNG files into a temporary folder, inserts one row per file and clears ImageStore's
 * cache; closeProvider closes the database afterwards. One test pops a PhotoPickerPage over a
 * PocoCamera activity and picks with a single tap. The other launches PhotoPickerActivity through
 * open and checks the selection limit, the count text and the result intent. MediaProvider is
 * public and static, and AD48PageTest registers it in the same way.
 */
package cn.garmevio.PhotoPicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest
{
	/** The device's media store: one table of images. */
	public static class MediaProvider extends ContentProvider
	{
		/**
		 * Created in onCreate and closed in shutdown, so each provider instance starts with an
		 * empty images table.
		 */
		private SQLiteDatabase m_db;

		@Override
		public boolean onCreate()
		{
			m_db = SQLiteDatabase.create(null);
			// The column names match MediaStore.Images.Media.DATA and DATE_ADDED, so queries
			// written against MediaStore columns resolve against this table.
			m_db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order)
		{
			// The URI is ignored: every query reads the images table and passes the projection,
			// selection and sort order through unchanged.
			return m_db.query("images", proj, sel, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			// On a failed insert SQLiteDatabase.insert returns -1, and that value is appended to
			// the URI as is.
			return ContentUris.withAppendedId(uri, m_db.insert("images", null, values));
		}

		@Override
		public void shutdown()
		{
			m_db.close();
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String sel, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String sel, String[] args)
		{
			return 0;
		}
	}

	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();
	/**
	 * Index i holds the path of photoi.png, in insertion order.
	 */
	private String[] m_photos = new String[3];
	private MediaProvider m_provider;

	@Before
	public void insertPhotos() throws Exception
	{
		// The instance is kept so that closeProvider can shut its database.
		m_provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		for(int i = 0; i < m_photos.length; i++)
		{
			File file = m_dir.newFile("photo" + i + ".png");
			// The file must be a real, decodable PNG because the picker loads pictures from this
			// path.
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
			m_photos[i] = file.getPath();
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, m_photos[i]);
			// photo0 is the newest, so the grid shows it first
			values.put(MediaStore.Images.Media.DATE_ADDED, 100 - i);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		// Stops anything ImageStore cached during an earlier test from carrying over.
		ImageStore.clearCache();
	}

	@After
	public void closeProvider()
	{
		m_provider.shutdown();
	}

	/**
	 * Passes the mode and max extras with min fixed at 1, runs setup, then idles the main looper
	 * so that posted work is done before the test reads any views.
	 */
	private PhotoPickerActivity open(int mode, int max)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class);
		intent.putExtra("mode", mode);
		intent.putExtra("max", max);
		intent.putExtra("min", 1);
		PhotoPickerActivity act = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return act;
	}

	@Test
	public void choosesOnePhotoWithOneTap()
	{
		// as a print page replaces one photo: the picker pops up over PocoCamera's pages
		PocoCamera camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		final PhotoPickerPage page = new PhotoPickerPage(camera);
		final ArrayList<String> chosen = new ArrayList<String>();
		page.setOnChooseListener(new PhotoPickerPage.OnChooseImageListener()
		{
			@Override
			public void onChoose(String[] imgs)
			{
				chosen.addAll(Arrays.asList(imgs));
				PocoCamera.main.popPopupPage();
			}
		});
		// Mode 0 is the single-choice case that this test exercises.
		page.setMode(0);
		PocoCamera.main.popupPage(page);
		shadowOf(Looper.getMainLooper()).idle();
		// One grid child per inserted row.
		assertEquals(3, page.m_grid.getChildCount());
		// With date_added values of 100, 99 and 98, grid position 1 is photo1.
		page.m_grid.getChildAt(1).performClick();
		assertEquals(Arrays.asList(m_photos[1]), chosen);
		// A null parent shows that the listener's popPopupPage removed the page.
		assertNull(page.getParent());
	}

	@Test
	public void choosesSeveralForACollageUpToTheLimit()
	{
		// the camera puzzle has two free slots left
		PhotoPickerActivity act = open(1, 2);
		PhotoPickerPage page = act.m_page;
		// Photo2 and photo0 fill the two slots, so the third tap on photo1 goes over the limit and
		// is not counted.
		page.m_grid.getChildAt(2).performClick();
		page.m_grid.getChildAt(0).performClick();
		page.m_grid.getChildAt(1).performClick();
		assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("2/2", page.m_countText.getText().toString());
		// Reaching the maximum does not return a result by itself; the choose button is needed.
		assertTrue(!act.isFinishing());
		page.m_chooseBtn.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		// The paths come back in tap order, not grid order.
		assertArrayEquals(new String[]{m_photos[2], m_photos[0]}, shadowOf(act).getResultIntent().getStringArrayExtra("images"));
	}
}
