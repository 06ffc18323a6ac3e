/*
 * Sorts size lists in place, largest area first, for both MySize and android.graphics.Point; a
 * null list is left alone.
 */
package cn.garmevio.camera3;

import android.graphics.Point;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts sizes from the most pixels down.
 */
public class SortHelper
{
	public static void sortByMyBig(List<MySize> sizes)
	{
		if(sizes != null)
		{
			Collections.sort(sizes, new Comparator<MySize>()
			{
				@Override
				public int compare(MySize a, MySize b)
				{
					// Comparing b before a puts larger areas first. The products are long: 50000 x
					// 50000 = 2,500,000,000 would overflow an int. Equal areas keep their order,
					// since Collections.sort is stable.
					return Long.compare((long)b.width * b.height, (long)a.width * a.height);
				}
			});
		}
	}

	public static void sortByBigP(List<Point> sizes)
	{
		if(sizes != null)
		{
			Collections.sort(sizes, new Comparator<Point>()
			{
				@Override
				public int compare(Point a, Point b)
				{
					return Long.compare((long)b.x * b.y, (long)a.x * a.y);
				}
			});
		}
	}
}
