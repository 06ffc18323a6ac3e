/*
 * Runs the update flow against the resource server. The main activity starts UpdateService with
 * its version, and the test starts that service itself. It then answers the new-version dialog and
 * the downloaded dialog and expects an install intent for the saved package. A second test runs
 * the service with no server and checks that it stops itself and that it is declared in a process
 * of its own. waitForDialog advances the main looper until a dialog with the given title shows.
 */
package my.zaldeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import resserver.ResServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest
{
	@Test
	public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception
	{
		ResServer server = ResServer.Start(ResServer.DefaultRoot());
		try
		{
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			PocoCamera act = Robolectric.buildActivity(PocoCamera.class).setup().get();
			// the start asks UpdateService to check, with the app's version
			Intent started = shadowOf(act).getNextStartedService();
			// Other services may be started before it, so the queue is drained until
			// UpdateService's intent; an empty queue gives null, and the test ends with an
			// exception.
			while(!started.getComponent().getClassName().equals(UpdateService.class.getName()))
			{
				started = shadowOf(act).getNextStartedService();
			}
			assertEquals(Utils.getAppVersion(act), started.getStringExtra("app_ver"));
			// Robolectric records started services without running them, so the service is built
			// with the captured intent and started here.
			Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);

			// the server names a newer version: PocoCamera offers it with its info
			AlertDialog dlg = waitForDialog("发现新版本");
			assertEquals("Faster camera", shadowOf(dlg).getMessage().toString());
			dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

			// downloaded, it is offered for install, and the install opens the saved package
			waitForDialog("新版本已下载").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent install = shadowOf(act.getApplication()).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(23, new File(install.getData().getPath()).length());
		}
		finally
		{
			server.Stop();
		}
	}

	@Test
	public void theAppOutlivesAFailedCheck() throws Exception
	{
		// no server: the check fails and the service ends its process, which is not the app's
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PocoCamera act = Robolectric.buildActivity(PocoCamera.class).setup().get();
		UpdateService service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).get();
		// Up to 300 rounds, each advancing the main looper by 100 ms and sleeping 20 ms, until the
		// service stops itself.
		for(int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
		ServiceInfo info = act.getPackageManager().getServiceInfo(new ComponentName(act, UpdateService.class), 0);
		// The service must run in the app's process with ":update" added, so an app process named
		// "app" gives "app:update".
		assertEquals(act.getApplicationInfo().processName + ":update", info.processName);
	}

	private static AlertDialog waitForDialog(String title) throws InterruptedException
	{
		// Each of up to 300 rounds advances the looper by 100 ms before checking the latest
		// dialog, so timed steps in the flow come due.
		for(int i = 0; i < 300; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
			if(dlg != null && dlg.isShowing() && title.equals(shadowOf(dlg).getTitle().toString()))
			{
				return dlg;
			}
			Thread.sleep(20);
		}
		fail("no dialog " + title);
		// fail throws, so this return is never reached and is there only because the method must
		// return a value.
		return null;
	}
}
