/*
 * Checks AMap's location lookup in Robolectric: each test starts it on a bare activity with a
 * timeout and a completion callback, then either feeds in a network fix through the shadow
 * LocationManager or lets the timeout run out. It then reads back the coordinates and place names
 * and calls clean.
 */
package cn.garmevio.getPosition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AMapTest
{
	/** Runs the main looper until locateComplete has come, or 10 s have passed. */
	private static void waitFor(AtomicInteger done) throws Exception
	{
		// Up to 200 rounds of idling followed by 50 ms of real sleep; the callback must have come
		// exactly once, so a second call also fails.
		for(int i = 0; i < 200 && done.get() == 0; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(1, done.get());
	}

	@Test
	public void aFixGivesItsPlaceAndThePlacesAroundIt() throws Exception
	{
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		AtomicInteger done = new AtomicInteger();
		AMap map = new AMap();
		map.initAMap(act, 10000, () -> done.incrementAndGet());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		// The simulated network fix at these coordinates is what completes this lookup.
		shadowOf((LocationManager)act.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitFor(done);
		assertEquals(39.9087, map.getLatitude(), 1e-9);
		assertEquals(116.3975, map.getLongitude(), 1e-9);
		// the places of the searched kinds within 70 m, nearest first
		assertEquals(Arrays.asList("天安门", "天安门东地铁站", "长安街小馆"), map.getPositions());
		map.clean();
	}

	@Test
	public void withNoFixItTimesOut() throws Exception
	{
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		AtomicInteger done = new AtomicInteger();
		AMap map = new AMap();
		// With a timeout of 300 and no fix, the callback still comes once, the latitude stays 0
		// and no place list exists.
		map.initAMap(act, 300, () -> done.incrementAndGet());
		waitFor(done);
		assertEquals(0, map.getLatitude(), 0);
		assertNull(map.getPositions());
		map.clean();
	}
}
