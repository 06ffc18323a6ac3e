package cn.garmevio.tianutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import my.zaldeZo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemBoxV3Test
{
	private final ArrayList<String> m_events = new ArrayList<String>();

	private final ItemBoxV3.ControlCallback m_cb = new ItemBoxV3.ControlCallback()
	{
		@Override
		public void OnItemDown(ItemBoxV3 box, ItemBoxV3.Item v)
		{
			m_events.add("down " + v.m_info.m_uri + " " + (v.m_bk.getVisibility() == View.VISIBLE));
		}

		@Override
		public void OnItemUp(ItemBoxV3 box, ItemBoxV3.Item v)
		{
			m_events.add("up " + v.m_info.m_uri);
		}

		@Override
		public void OnItemClick(ItemBoxV3 box, ItemBoxV3.Item v)
		{
			m_events.add("click " + v.m_info.m_uri);
		}

		@Override
		public void UpdatePageNum(ItemBoxV3 box, int index, int count)
		{
			m_events.add("page " + index + "/" + count);
		}

		@Override
		public void UpdateItem(ItemBoxV3.Item v)
		{
			// fills in the logo just before the item shows, as the pendant box does
			v.m_info.m_logo = R.drawable.photofactory_download_logo;
		}
	};

	private static ItemBoxV3.ItemPage ShownPage(ItemBoxV3 box, int uri)
	{
		for(int i = 0; i < box.getChildCount(); i++)
		{
			ItemBoxV3.ItemPage page = (ItemBoxV3.ItemPage)box.getChildAt(i);
			if(page.getChildCount() > 0 && ((ItemBoxV3.Item)page.getChildAt(0)).m_info.m_uri == uri)
			{
				return page;
			}
		}
		return null;
	}

	@Test
	public void itemsFillPagesRowByRowAndReportPressesAndTaps()
	{
		// 400 x 250 holds 3 columns of 100 (with gaps of 20) and 2 rows: 6 a page; the 100 left
		// across is shared, 33 a column
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DynamicItemBoxV3 box = new DynamicItemBoxV3(activity, 400, 250);
		box.def_item_width = 100;
		box.def_item_height = 100;
		box.def_gap_h = 20;
		box.def_gap_v = 10;
		box.def_img_w = 90;
		box.def_img_h = 90;
		box.def_img_round_size = 8;
		box.def_download_res = R.drawable.photofactory_download_logo;
		box.def_num_bk_res = R.drawable.photofactory_download_num_bk;
		box.InitData(m_cb);
		ArrayList<ItemBoxV3.ItemInfo> arr = new ArrayList<ItemBoxV3.ItemInfo>();
		for(int i = 0; i < 7; i++)
		{
			DynamicItemBoxV3.ItemInfo info = new DynamicItemBoxV3.ItemInfo();
			info.m_uri = 100 + i;
			arr.add(info);
		}
		// the download entry comes first, so 8 items make 2 pages
		box.UpdateData(arr);
		box.SetCanDownloadNum(3);
		assertEquals(2, box.getAdapter().getCount());
		assertEquals("[page 0/2, page 0/2]", m_events.toString());
		// pages are built once the pager is on screen
		activity.setContentView(box, new ViewGroup.LayoutParams(400, 250));
		shadowOf(Looper.getMainLooper()).idle();

		ItemBoxV3.ItemPage first = ShownPage(box, DynamicItemBoxV3.ItemInfo.URI_DOWNLOAD);
		assertNotNull(first);
		// 6 items and the count badge
		assertEquals(7, first.getChildCount());
		ItemBoxV3.Item item = (ItemBoxV3.Item)first.getChildAt(4);
		assertEquals(103, item.m_info.m_uri);
		// second row, middle column: 33/2 + 133 across, 100 + 10 down
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams)item.getLayoutParams();
		assertEquals(149, fl.leftMargin);
		assertEquals(box.def_page_top + 110, fl.topMargin);
		assertNotNull(item.m_img.getDrawable());

		m_events.clear();
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0);
		item.dispatchTouchEvent(e);
		e.setAction(MotionEvent.ACTION_UP);
		item.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[down 103 true, up 103, click 103]", m_events.toString());
		assertEquals(View.INVISIBLE, item.m_bk.getVisibility());

		// SetData shows the list as given, from page 1: the seventh item alone
		box.SetData(arr, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, box.getCurrentItem());
		assertEquals(1, ShownPage(box, 106).getChildCount());
	}
}
