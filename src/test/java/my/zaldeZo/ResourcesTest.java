package my.zaldeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest
{
	@Test
	public void idsFromRResolveToTheAppsResources()
	{
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// an id pinned from the first R and one added for the code
		assertEquals("framework_back_btn_out", res.getResourceEntryName(R.drawable.framework_back_btn_out));
		assertEquals("__vif__bd10001", res.getResourceEntryName(R.drawable.__vif__bd10001));
		Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.__vif__bd10001);
		assertTrue(bmp.getWidth() > 0 && bmp.getHeight() > 0);
		assertEquals(0xa9, res.getInteger(R.integer.关于));
	}
}
