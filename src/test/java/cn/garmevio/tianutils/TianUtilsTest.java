package cn.garmevio.tianutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import my.zaldeZo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TianUtilsTest
{
	@Test
	@Config(qualifiers = "w540dp-h960dp-xhdpi")
	public void shareDataScalesFromTheScreen()
	{
		Activity ac = Robolectric.buildActivity(Activity.class).setup().get();
		ShareData.InitData(ac);
		assertEquals(1080, ShareData.m_screenWidth);
		assertEquals(1080, ShareData.m_screenRealWidth);
		assertEquals(2f, ShareData.m_resScale, 0f);
		assertEquals(300, ShareData.PxToDpi_xhdpi(200));
		assertEquals(1080, ShareData.PxToDpi_hdpi(480));
		assertEquals(10, ShareData.PxToDpi(5));
	}

	@Test
	public void undoRedoKeepsTheOrderAndDropsStates()
	{
		final ArrayList<Object> deleted = new ArrayList<Object>();
		UndoRedoDataMgr mgr = new UndoRedoDataMgr(3, true, new UndoRedoDataMgr.Callback()
		{
			@Override
			public void DeleteData(Object data)
			{
				deleted.add(data);
			}
		});
		assertNull(mgr.Undo());
		mgr.AddData("a");
		assertFalse(mgr.CanUndo());
		mgr.AddData("b");
		mgr.AddData("c");
		assertEquals("b", mgr.Undo());
		assertEquals("a", mgr.Undo());
		assertNull(mgr.Undo());
		assertEquals("b", mgr.Redo());
		assertTrue(mgr.CanRedo());
		// a new state drops the one that could be redone
		mgr.AddData("d");
		assertFalse(mgr.CanRedo());
		assertEquals(Arrays.asList("c"), deleted);
		// over the size, the oldest goes
		mgr.AddData("e");
		assertEquals(Arrays.asList("c", "a"), deleted);
		assertEquals(3, mgr.GetSize());
		mgr.ClearAll();
		assertEquals(Arrays.asList("c", "a", "b", "d", "e"), deleted);
		assertEquals(0, mgr.GetSize());
	}

	@Test
	public void queueHandsOutInOrder()
	{
		ProcessQueue queue = new ProcessQueue();
		queue.AddItem(1);
		queue.AddItem(2);
		assertEquals(1, queue.GetItem());
		queue.ClearAll();
		assertNull(queue.GetItem());
	}

	@Test
	public void timerTicksUntilCancelled()
	{
		final ArrayList<Integer> ticks = new ArrayList<Integer>();
		SimpleTimer timer = new SimpleTimer(2000, new SimpleTimer.TimerEventListener()
		{
			@Override
			public void OnTimer(int currentCount)
			{
				ticks.add(currentCount);
			}
		});
		timer.Start();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(Arrays.asList(1, 2), ticks);
		timer.Cancel();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(2, ticks.size());
	}

	@Test
	public void animationDialogPlaysItsFramesThenEnds()
	{
		Activity ac = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] ends = {0};
		AnimationDialog dlg = new AnimationDialog(ac, new AnimationDialog.Callback()
		{
			@Override
			public void OnAnimationEnd()
			{
				ends[0]++;
			}

			@Override
			public void OnClick()
			{
			}
		});
		ArrayList<AnimationDialog.AnimFrameData> datas = new ArrayList<AnimationDialog.AnimFrameData>();
		datas.add(new AnimationDialog.AnimFrameData(R.drawable.ad48_anim1, 200, false));
		datas.add(new AnimationDialog.AnimFrameData(R.drawable.ad48_anim2, 400, false));
		dlg.SetData_xhdpi(datas);
		dlg.show();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
		assertTrue(dlg.isShowing());
		assertEquals(0, ends[0]);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(dlg.isShowing());
		assertEquals(1, ends[0]);
	}
}
