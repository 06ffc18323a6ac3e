package cn.garmevio.tianutils;

import java.util.ArrayList;

/**
 * A history of states for undo and redo. AddData makes a new state current and drops the
 * states that could be redone; beyond maxSize states the oldest one is dropped. When
 * autoDelete is set, every state that leaves the history goes to Callback.DeleteData (for
 * example to delete the file it names).
 */
public class UndoRedoDataMgr
{
	public interface Callback
	{
		void DeleteData(Object data);
	}

	protected int m_maxSize;
	protected boolean m_autoDelete;
	protected Callback m_cb;
	protected ArrayList<Object> m_datas = new ArrayList<Object>();
	// index of the current state, -1 when empty
	protected int m_index = -1;

	public UndoRedoDataMgr(int maxSize, boolean autoDelete, Callback cb)
	{
		m_maxSize = maxSize;
		m_autoDelete = autoDelete;
		m_cb = cb;
	}

	public void AddData(Object data)
	{
		while(m_datas.size() > m_index + 1)
		{
			Delete(m_datas.remove(m_datas.size() - 1));
		}
		m_datas.add(data);
		while(m_maxSize > 0 && m_datas.size() > m_maxSize)
		{
			Delete(m_datas.remove(0));
		}
		m_index = m_datas.size() - 1;
	}

	/**
	 * Steps back and returns the state now current, or null when there is nothing to undo.
	 */
	public Object Undo()
	{
		if(!CanUndo())
		{
			return null;
		}
		m_index--;
		return m_datas.get(m_index);
	}

	/**
	 * Steps forward and returns the state now current, or null when there is nothing to redo.
	 */
	public Object Redo()
	{
		if(!CanRedo())
		{
			return null;
		}
		m_index++;
		return m_datas.get(m_index);
	}

	public boolean CanUndo()
	{
		return m_index > 0;
	}

	public boolean CanRedo()
	{
		return m_index < m_datas.size() - 1;
	}

	public int GetSize()
	{
		return m_datas.size();
	}

	public void ClearAll()
	{
		for(Object data : m_datas)
		{
			Delete(data);
		}
		m_datas.clear();
		m_index = -1;
	}

	protected void Delete(Object data)
	{
		if(m_autoDelete && m_cb != null)
		{
			m_cb.DeleteData(data);
		}
	}
}
