package cn.garmevio.tianutils;

import java.util.LinkedList;

/**
 * A first-in first-out queue of work items, shared between the thread that adds and the
 * thread that takes.
 */
public class ProcessQueue
{
	protected final LinkedList<Object> m_items = new LinkedList<Object>();

	public synchronized void AddItem(Object item)
	{
		m_items.addLast(item);
	}

	/**
	 * Takes the oldest item out of the queue; null when it is empty.
	 */
	public synchronized Object GetItem()
	{
		return m_items.pollFirst();
	}

	public synchronized void ClearAll()
	{
		m_items.clear();
	}
}
