package my.zaldeZo;

import java.util.ArrayList;

/**
 * The ids of the pages that PocoCamera has opened, the newest last, each with the info it was
 * opened with. A page may add to its own info so that it finds it again when the user comes back.
 */
public class PageStack
{
	protected static class Item
	{
		public int m_id;
		public Object[] m_info;
	}

	protected static ArrayList<Item> s_items = new ArrayList<Item>();

	public static void push(int id, Object[] info)
	{
		Item item = new Item();
		item.m_id = id;
		item.m_info = info;
		s_items.add(item);
	}

	public static void pop()
	{
		if(s_items.size() > 0)
		{
			s_items.remove(s_items.size() - 1);
		}
	}

	public static void clear()
	{
		s_items.clear();
	}

	/**
	 * The id of the newest page, -1 when there is none.
	 */
	public static int peekPage()
	{
		return peek(1);
	}

	/**
	 * The id of the page below the newest, -1 when there is none.
	 */
	public static int peekLastPage()
	{
		return peek(2);
	}

	protected static int peek(int fromTop)
	{
		int i = s_items.size() - fromTop;
		return i >= 0 ? s_items.get(i).m_id : -1;
	}

	/**
	 * The info of the newest page with this id, or null.
	 */
	public static Object[] getStackInfo(int id)
	{
		Item item = find(id);
		return item != null ? item.m_info : null;
	}

	/**
	 * Replaces the info of the newest page with this id; nothing happens when there is none.
	 */
	public static void setStackInfo(int id, Object[] info)
	{
		Item item = find(id);
		if(item != null)
		{
			item.m_info = info;
		}
	}

	protected static Item find(int id)
	{
		for(int i = s_items.size() - 1; i >= 0; i--)
		{
			if(s_items.get(i).m_id == id)
			{
				return s_items.get(i);
			}
		}
		return null;
	}
}
