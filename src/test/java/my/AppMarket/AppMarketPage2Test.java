package my.AppMarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashSet;
import java.util.concurrent.Callable;

import cn.garmevio.home.HomePageView3;
import my.Gif.GifView;
import my.zaldeZo.PocoCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppMarketPage2Test
{
	private ResServer m_server;

	@Before
	public void setUp() throws Exception
	{
		m_server = ResServer.Start(ResServer.DefaultRoot());
	}

	@After
	public void tearDown()
	{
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

	private static <T> T find(View v, Class<T> type)
	{
		if(type.isInstance(v))
		{
			return type.cast(v);
		}
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				T t = find(((ViewGroup)v).getChildAt(i), type);
				if(t != null)
				{
					return t;
				}
			}
		}
		return null;
	}

	/** Touches the home page where the item uri lies. */
	private static void tap(HomePageView3 home, int uri)
	{
		for(int y = 0; y < home.getHeight(); y += 4)
		{
			for(int x = 0; x < home.getWidth(); x += 4)
			{
				if(home.GetClickUri(x, y) == uri)
				{
					home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
					home.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
					return;
				}
			}
		}
		fail("no item " + uri);
	}

	/** The colour of the view's top left pixel as it draws now. */
	private static int topLeft(View v)
	{
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		return bmp.getPixel(0, 0);
	}

	@Test
	public void listsTheServersAppsWithTheirIconsAndPlaysTheBarsGif() throws Exception
	{
		final PocoCamera camera = Robolectric.buildActivity(PocoCamera.class).setup().get();
		// the home page: its arrow slides to the second page, whose corner entry is the app market
		ViewGroup frame = (ViewGroup)((ViewGroup)camera.findViewById(android.R.id.content)).getChildAt(0);
		HomePageView3 home = find(frame.getChildAt(frame.getChildCount() - 1), HomePageView3.class);
		home.OnArrow();
		home.FinishAllAnim();
		tap(home, HomePageView3.POS_RECOMMEND3);
		final AppMarketPage2 page = (AppMarketPage2)frame.getChildAt(frame.getChildCount() - 1);
		final ListView list = find(page, ListView.class);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// the boutique tab: its two apps, each row's icon loaded from the server
		waitFor(() ->
		{
			list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 720, 1000);
			for(int i = 0; i < list.getChildCount(); i++)
			{
				// a row shows an empty BitmapDrawable until its icon comes
				Drawable icon = ((AppItemLayout)list.getChildAt(i)).mImgAppIcon.getDrawable();
				if(!(icon instanceof BitmapDrawable) || ((BitmapDrawable)icon).getBitmap() == null)
				{
					return false;
				}
			}
			return list.getChildCount() == 2;
		});
		AppItemLayout first = (AppItemLayout)list.getChildAt(0);
		assertEquals("Makeup Studio", first.curItem.getAppName());
		// the icon's colour (a.png is orange)
		Bitmap icon = AppMarketCache.getCurAppIcon("http://img-m.appmarket.example/icons/makeup.png");
		assertNotNull(icon);
		assertEquals(0xffe6781e, icon.getPixel(3, 3));

		// the other tab holds the maker's own app
		page.findViewById(14).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Cloud Album", ((AppItemInfo)list.getAdapter().getItem(0)).getAppName());

		// the bottom bar shows the server's GIF and steps through its three frames
		waitFor(() -> find(page, GifView.class) != null && find(page, GifView.class).getVisibility() == View.VISIBLE);
		final GifView gif = find(page, GifView.class);
		final HashSet<Integer> seen = new HashSet<Integer>();
		waitFor(() ->
		{
			gif.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
			gif.layout(0, 0, 120, 40);
			seen.add(topLeft(gif));
			return seen.size() >= 3;
		});
		assertTrue(seen.contains(0xffdc2828));
		assertTrue(seen.contains(0xffffffff));
		assertTrue(seen.contains(0xff2850dc));
		camera.onBackPressed();
		gif.clear();
	}
}
