package my.zaldeZo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import resserver.ResServer;

/**
 * The program's start: PocoCamera runs on Robolectric, its screen is saved as start.png in the
 * build folder and the class of its top page is printed. The resource server stands in for the
 * maker's servers while it runs. Run it by name (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		ResServer server = ResServer.Start(ResServer.DefaultRoot());
		PocoCamera act = Robolectric.buildActivity(PocoCamera.class).setup().get();
		// the home page's buttons come in with its opening animation
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View screen = act.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
		// the first frame moves the animation on to where the clock stands, the second shows it
		screen.draw(new Canvas(bmp));
		screen.draw(new Canvas(bmp));
		File png = new File(System.getProperty("buildDir", "target"), "start.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		IPage top = act.getTopPage();
		System.out.println("Screen: " + png.getAbsolutePath());
		System.out.println("Top page: " + (top != null ? top.getClass().getName() : "none"));
		server.Stop();
	}
}
