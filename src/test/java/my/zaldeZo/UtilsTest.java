package my.zaldeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.view.MotionEvent;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest
{
	private final Context m_context = RuntimeEnvironment.getApplication();

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void designPixelsScaleToTheScreen()
	{
		// 720 x 1280 pixels
		assertEquals(720, Utils.getScreenW());
		assertEquals(1280, Utils.getScreenH());
		assertEquals(100, Utils.getRealPixel_720P(100));
		assertEquals(150, Utils.getRealPixel(100));
		assertEquals(-15, Utils.getRealPixel(-10));
		assertEquals(2f, Utils.sDensity, 0f);

		// 1080 x 1280: wider than the design, so the fitting scale follows the height
		RuntimeEnvironment.setQualifiers("w540dp-h640dp-xhdpi");
		assertEquals(1080, Utils.getRealPixel(480));
		assertEquals(1080, Utils.sScreenW);
		assertEquals(768, Utils.getRealPixel2(480));
		assertEquals(720, Utils.getRealPixel2_720P(720));
	}

	@Test
	public void tempImagesGetNewNamesUnderTheSdcard()
	{
		String name = Utils.makePhotoName();
		assertTrue(name, name.matches("\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2}_\\d+\\.jpg"));

		Bitmap bmp = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0x80ff0000);
		String png = Utils.saveTempImage(bmp, m_context);
		assertTrue(png, png.startsWith(Utils.getSdcardPath() + "/zaldeZo/appdata/temp/") && png.endsWith(".png"));
		Bitmap back = Utils.decodeAlphaBitmap(png, 1);
		assertEquals(6, back.getWidth());
		assertEquals(0x80, Color.alpha(back.getPixel(2, 2)));

		String jpg = Utils.saveTempImage(bmp, m_context, false);
		assertTrue(jpg, jpg.endsWith(".jpg"));
		String copy = Utils.copyFileTo(jpg, jpg + ".copy");
		assertEquals(new File(jpg).length(), new File(copy).length());
		assertNull(Utils.copyFileTo(jpg + ".missing", jpg + ".copy2"));
		assertNull(Utils.saveTempImage(null, m_context));
	}

	@Test
	public void exifOrientationTurnsTheDecodedPicture() throws Exception
	{
		Bitmap bmp = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		String path = Utils.saveTempImage(bmp, m_context, false);
		assertEquals(0, Utils.getJpgRotation(path));
		assertEquals(0, Utils.getJpgRotation(path + ".missing"));

		ExifInterface exif = new ExifInterface(path);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		assertEquals(90, Utils.getJpgRotation(path));

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;
		Bitmap up = Utils.decodeFile(path, opts, true);
		assertEquals(2, up.getWidth());
		assertEquals(4, up.getHeight());
		opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		assertNull(Utils.decodeFile(path, opts, false));
		assertEquals(8, opts.outWidth);

		Bitmap scaled = Utils.scaleBitmap(bmp, 16, 2, Bitmap.Config.ARGB_8888);
		assertEquals(16, scaled.getWidth());
		assertEquals(2, scaled.getHeight());
		assertFalse(bmp.isRecycled());
	}

	@Test
	public void buttonsShowTheSecondPictureWhilePressedOrChecked()
	{
		ImageButton btn = new ImageButton(m_context, R.drawable.camera_setting, R.drawable.camera_setting_more);
		btn.setOnClickListener(v -> { });
		assertSame(btn.m_normal, btn.getDrawable());
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertSame(btn.m_press, btn.getDrawable());
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		assertSame(btn.m_normal, btn.getDrawable());
		btn.setButtonImage((Bitmap)null, null);
		assertNull(btn.getDrawable());

		// a switch shows its first picture when on, its second when off
		PressedButton sw = new PressedButton(m_context);
		sw.setButtonImage(R.drawable.camera_front_setting_beauty_on, R.drawable.camera_front_setting_beauty_off);
		sw.setSwitchState(false);
		assertSame(sw.m_press, sw.getDrawable());
		sw.setSwitchState(true);
		assertSame(sw.m_normal, sw.getDrawable());

		// a checked button keeps its state over new pictures only when asked to
		sw.setOnFocusState();
		sw.setButtonImage(R.drawable.camera_switch, R.drawable.camera_switch_gray, true);
		assertSame(sw.m_press, sw.getDrawable());
		sw.setButtonImage(R.drawable.camera_switch, R.drawable.camera_switch_gray);
		assertSame(sw.m_normal, sw.getDrawable());

		// the press may be drawn at an alpha
		sw.setButtonImage(R.drawable.camera_setting, R.drawable.camera_setting, 127);
		sw.setPressed(true);
		assertEquals(127, sw.getImageAlpha());
		sw.setPressed(false);
		assertEquals(255, sw.getImageAlpha());
	}

	@Test
	public void frameAnimationStepsOnItsTimer() throws Exception
	{
		FrameAnimation anim = new FrameAnimation(m_context);
		anim.addFrame(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), 30);
		anim.addFrame(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), 30);
		ArrayList<Integer> frames = new ArrayList<Integer>();
		anim.setOnEnterFrameListener(frames::add);
		anim.play();
		for(int i = 0; i < 50 && frames.size() < 2; i++)
		{
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		anim.stop();
		assertEquals(1, (int)frames.get(0));
		assertEquals(0, (int)frames.get(1));
	}
}
