package cn.garmevio.transitions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class TweenLiteTest
{
	private static void Advance(long ms)
	{
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
	}

	@Test
	public void linearTweenHoldsThroughDelayThenRunsToItsEnd()
	{
		TweenLite tween = new TweenLite();
		assertTrue(tween.M1IsFinish());

		// the page crossfade: 255 to 0, here after a 100 ms delay
		tween.Init(255, 0, 100, 1000);
		tween.M1Start(TweenLite.LINEAR | TweenLite.EASE_IN);
		Advance(50);
		assertEquals(255f, tween.M1GetPos(), 0.001f);
		Advance(550);
		assertEquals(127.5f, tween.M1GetPos(), 0.001f);
		assertFalse(tween.M1IsFinish());
		Advance(600);
		// the frame that reads the end value is the one that finishes it
		assertFalse(tween.M1IsFinish());
		assertEquals(0f, tween.M1GetPos(), 0.001f);
		assertTrue(tween.M1IsFinish());
	}

	@Test
	public void easingShapesTheWayButNotTheEnds()
	{
		// the home page's items pop in with BACK | EASE_OUT (18) and overshoot full size
		TweenLite back = new TweenLite(0f, 1f, 1000);
		back.M1Start(18);
		Advance(600);
		assertTrue(back.M1GetPos() > 1f);
		assertEquals(1f, back.M1End(), 0f);
		assertTrue(back.M1IsFinish());

		// a drag snaps back with an ease out (2050): past the middle at half time
		TweenLite out = new TweenLite(0f, 100f, 1000);
		out.M1Start(2050);
		Advance(500);
		assertEquals(87.5f, out.M1GetPos(), 0.01f);

		// ease in-out (2052) is symmetric about the middle
		TweenLite inOut = new TweenLite(0f, 1f, 1000);
		inOut.M1Start(2052);
		Advance(250);
		float quarter = inOut.M1GetPos();
		Advance(250);
		assertEquals(0.5f, inOut.M1GetPos(), 0.001f);
		Advance(250);
		assertEquals(1f - quarter, inOut.M1GetPos(), 0.001f);
	}
}
