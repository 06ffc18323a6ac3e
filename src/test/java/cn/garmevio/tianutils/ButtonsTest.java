package cn.garmevio.tianutils;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonsTest
{
	private final ArrayList<String> m_events = new ArrayList<String>();

	@Test
	public void btnListTapGoesToPageWhichMovesTheOneSelection()
	{
		final SimpleBtnList list = new SimpleBtnList(RuntimeEnvironment.getApplication());
		ArrayList<SimpleBtnList.ItemInfo> datas = new ArrayList<SimpleBtnList.ItemInfo>();
		datas.add(new SimpleBtnList.ItemInfo(7, "a"));
		datas.add(new SimpleBtnList.ItemInfo(8, "b"));
		datas.add(new SimpleBtnList.ItemInfo(9, "c"));
		list.SetData(datas, new SimpleBtnList.Callback()
		{
			@Override
			public void OnOver(View view, int uri, int index)
			{
				m_events.add("over " + uri);
			}

			@Override
			public void OnOut(View view, int uri, int index)
			{
				m_events.add("out " + uri);
			}

			@Override
			public void OnClick(View view, int uri, int index)
			{
				m_events.add("click " + uri + " " + index);
				list.SetSelByIndex(index);
			}
		});
		assertEquals("[out 7, out 8, out 9]", m_events.toString());
		m_events.clear();

		list.m_views.get(2).performClick();
		list.m_views.get(0).performClick();
		assertEquals("[click 9 2, over 9, click 7 0, out 9, over 7]", m_events.toString());
		assertEquals(list.text_over_color, list.m_views.get(0).getCurrentTextColor());
		assertEquals(list.text_out_color, list.m_views.get(2).getCurrentTextColor());

		m_events.clear();
		list.SetSelByIndex(5);
		assertEquals("[out 7]", m_events.toString());
	}

	@Test
	public void switchTellsClicksFromCodeAndOnlyRealChanges()
	{
		Switch sw = new Switch(RuntimeEnvironment.getApplication());
		sw.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, boolean fromUser)
			{
				m_events.add(isChecked + " " + fromUser);
			}
		});
		sw.performClick();
		sw.setChecked(true);
		sw.setChecked(false);
		assertEquals("[true true, false false]", m_events.toString());
	}
}
