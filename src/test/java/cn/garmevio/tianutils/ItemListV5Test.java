package cn.garmevio.tianutils;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemListV5Test
{
	private final ArrayList<String> m_events = new ArrayList<String>();

	private DynamicListV5 MakeList(int count)
	{
		DynamicListV5 list = new DynamicListV5(RuntimeEnvironment.getApplication());
		list.def_item_width = 100;
		list.def_item_height = 100;
		// the page selects what is tapped, as the callers do
		list.InitData(new ItemListV5.ControlCallback()
		{
			@Override
			public void OnItemDown(ItemListV5 l, ItemListV5.ItemInfo info, int index)
			{
				m_events.add("down " + info.m_uri + " " + index);
			}

			@Override
			public void OnItemUp(ItemListV5 l, ItemListV5.ItemInfo info, int index)
			{
				m_events.add("up " + info.m_uri + " " + index);
			}

			@Override
			public void OnItemClick(ItemListV5 l, ItemListV5.ItemInfo info, int index)
			{
				m_events.add("click " + info.m_uri + " " + index);
				l.SetSelectByIndex(index);
			}
		});
		ArrayList<ItemListV5.ItemInfo> arr = new ArrayList<ItemListV5.ItemInfo>();
		for(int i = 0; i < count; i++)
		{
			DynamicListV5.ItemInfo info = new DynamicListV5.ItemInfo();
			info.m_uri = 10 + i;
			arr.add(info);
		}
		list.SetData(arr);
		list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 300, 100);
		return list;
	}

	private static void Touch(View v, int action, float x)
	{
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, 50, 0);
		v.onTouchEvent(e);
		e.recycle();
	}

	@Test
	public void tapReachesCallbackAndMovesSelectionButDragOnlyScrolls()
	{
		DynamicListV5 list = MakeList(5);
		Touch(list, MotionEvent.ACTION_DOWN, 150);
		Touch(list, MotionEvent.ACTION_UP, 152);
		assertEquals("[down 11 1, up 11 1, click 11 1]", m_events.toString());
		assertEquals(1, list.m_selIndex);

		// a drag scrolls the 500 px row, at most to its end, and taps nothing
		m_events.clear();
		Touch(list, MotionEvent.ACTION_DOWN, 250);
		Touch(list, MotionEvent.ACTION_MOVE, 50);
		Touch(list, MotionEvent.ACTION_MOVE, -250);
		Touch(list, MotionEvent.ACTION_UP, -250);
		assertEquals(200, list.getScrollX());
		assertEquals("[down 12 2, up 12 2]", m_events.toString());
		assertEquals(1, list.m_selIndex);

		// scrolled by 200, x 50 is the item at 250: the third
		Touch(list, MotionEvent.ACTION_DOWN, 50);
		Touch(list, MotionEvent.ACTION_UP, 50);
		assertEquals(2, list.m_selIndex);
	}

	@Test
	public void downloadButtonShiftsItemsAndTheSelectionFollowsItsItem()
	{
		DynamicListV5 list = MakeList(3);
		list.SetSelectByIndex(1);
		list.AddDownloadBtn(0);
		assertEquals(4, list.m_resList.size());
		assertEquals(DynamicListV5.ItemInfo.URI_DOWNLOAD, ((DynamicListV5.ItemInfo)list.m_resList.get(0)).m_uri);
		assertEquals(2, list.m_selIndex);
		assertEquals(3, list.SetItemStateByUri(12, DynamicListV5.ItemInfo.StateType.LOADING));

		// new data keeps the download item in its place
		ArrayList<ItemListV5.ItemInfo> arr = new ArrayList<ItemListV5.ItemInfo>();
		arr.add(new DynamicListV5.ItemInfo());
		list.SetData(arr);
		assertEquals(DynamicListV5.ItemInfo.URI_DOWNLOAD, ((DynamicListV5.ItemInfo)list.m_resList.get(0)).m_uri);

		list.SetSelectByIndex(1);
		list.RemoveDownloadBtn();
		assertEquals(1, list.m_resList.size());
		assertEquals(0, list.m_selIndex);
		list.SetSelectByIndex(0);
		list.DeleteItemByUri(0);
		assertEquals(-1, list.m_selIndex);
	}
}
