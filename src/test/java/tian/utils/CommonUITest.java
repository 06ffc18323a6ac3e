package tian.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv.FastItemList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUITest
{
	private FastHSV m_list;
	private final ArrayList<String> m_clicks = new ArrayList<String>();

	@Test
	public void tapReachesCallbackAndSelectedItemIsCentred()
	{
		Activity ac = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<FastDynamicListV2.ItemInfo> arr = new ArrayList<FastDynamicListV2.ItemInfo>();
		for(int i = 0; i < 10; i++)
		{
			FastDynamicListV2.ItemInfo info = new FastDynamicListV2.ItemInfo();
			info.m_uri = 100 + i;
			arr.add(info);
		}
		// the page selects a tapped item and centres it, as FreedomPage does
		m_list = CommonUI.MakeFastDynamicList1(ac, arr, false, new FastItemList.ControlCallback()
		{
			@Override
			public void OnItemDown(FastItemList list, FastItemList.ItemInfo info, int index)
			{
			}

			@Override
			public void OnItemUp(FastItemList list, FastItemList.ItemInfo info, int index)
			{
			}

			@Override
			public void OnItemClick(FastItemList list, FastItemList.ItemInfo info, int index)
			{
				m_clicks.add(info.m_uri + " " + index);
				list.SetSelectByUri(info.m_uri);
				m_list.ScrollToCenter(300, false);
			}
		});
		((FastDynamicListV2)m_list.m_view).AddDownloadBtn();
		m_list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
		m_list.layout(0, 0, 300, m_list.getMeasuredHeight());

		int w = m_list.m_view.def_item_width;
		float x = 3 * w + w / 2;
		for(int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
		{
			MotionEvent e = MotionEvent.obtain(0, 0, action, x, 10, 0);
			m_list.dispatchTouchEvent(e);
			e.recycle();
		}
		// the "more" item is first, so the fourth item is uri 102; once selected it is scrolled
		// to the middle of the 300 px row
		assertEquals("[102 3]", m_clicks.toString());
		assertEquals(3 * w + w / 2 - 150, m_list.getScrollX());
	}
}
