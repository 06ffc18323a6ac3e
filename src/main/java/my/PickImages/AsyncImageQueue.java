package my.PickImages;

import java.util.ArrayList;

/**
 * The pictures a list waits for. A loader serves the queue that was filled last, which is the one
 * of the list on screen; the pictures asked for last (the rows just shown) come first.
 */
public class AsyncImageQueue
{
	private static AsyncImageQueue s_current;

	private ArrayList<AsynImageInfo> m_items = new ArrayList<AsynImageInfo>();

	public static synchronized AsyncImageQueue getCurrent()
	{
		return s_current;
	}

	/**
	 * A picture already waiting is moved to the front instead of being asked twice.
	 */
	public void addItem(AsynImageInfo info)
	{
		synchronized(AsyncImageQueue.class)
		{
			for(int i = m_items.size() - 1; i >= 0; i--)
			{
				if(m_items.get(i).mUrl != null && m_items.get(i).mUrl.equals(info.mUrl))
				{
					m_items.remove(i);
				}
			}
			m_items.add(info);
			s_current = this;
		}
	}

	/**
	 * The picture asked for last, taken off the queue; null when none waits.
	 */
	public AsynImageInfo getItem()
	{
		synchronized(AsyncImageQueue.class)
		{
			return m_items.size() > 0 ? m_items.remove(m_items.size() - 1) : null;
		}
	}
}
