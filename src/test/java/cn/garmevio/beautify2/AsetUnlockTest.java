/*
 * Checks that the make-up set unlock dialog only clears its help flag once a share succeeds. It
 * opens the dialog for item 152, feeds the share listener a cancelled result and then a successful
 * one, and reloads the saved settings to see whether the cleared flag persists. Reload resets two
 * static fields of Configure by reflection before it calls readConfig.
 */
package cn.garmevio.beautify2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import my.zaldeZo.Configure;

@RunWith(RobolectricTestRunner.class)
public class AsetUnlockTest
{
	private static final String FLAG = "beautify_makeup_unlock_2";

	/** Drops the settings held in memory, as a new run does, and reads the saved ones. */
	private static void Reload(Activity ac) throws Exception
	{
		// Empties the in-memory set of cleared flags, so a flag cleared earlier does not count
		// until readConfig brings it back from storage.
		Field flags = Configure.class.getDeclaredField("s_clearedFlags");
		flags.setAccessible(true);
		((HashSet<?>)flags.get(null)).clear();
		Field loaded = Configure.class.getDeclaredField("s_loaded");
		loaded.setAccessible(true);
		loaded.setBoolean(null, false);
		Configure.readConfig(ac);
	}

	@Test
	public void makeupSetStaysLockedUntilTheShareGoesOut() throws Exception
	{
		Activity ac = Robolectric.buildActivity(Activity.class).setup().get();
		// Reloads before the dialog opens, so the first flag check starts from the saved settings.
		Reload(ac);
		// Each callback appends its own word, so one string comparison checks both which callbacks
		// fired and in what order.
		final StringBuilder calls = new StringBuilder();
		AsetUnlock unlock = new AsetUnlock(ac, new AsetUnlock.Callback()
		{
			public void OnUnlockBtn() { calls.append("btn "); }
			public void OnUnlockFinish() { calls.append("finish "); }
			public void OnCancel() { calls.append("cancel "); }
		});
		unlock.ShowDlg(152);
		// a share that WeChat reports cancelled unlocks nothing
		unlock.m_wxLst.onCallFinish(-2);
		assertTrue(Configure.queryHelpFlag(FLAG));
		assertEquals("", calls.toString());

		// WeChat's answer that the share went out
		unlock.m_wxLst.onCallFinish(0);
		// OnUnlockBtn ran before OnUnlockFinish, and OnCancel never ran.
		assertEquals("btn finish ", calls.toString());
		assertFalse(Configure.queryHelpFlag(FLAG));
		assertFalse(unlock.m_dlg.isShowing());

		// A cleared flag that was only held in memory would be set again after this reload.
		Reload(ac);
		assertFalse(Configure.queryHelpFlag(FLAG));
	}
}
