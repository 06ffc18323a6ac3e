/*
 * Holds string parameters in a Bundle with a separate key list that keeps first-insertion order,
 * so callers can walk them by index with getKey and getValue.
 */
package my.Share;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Request parameters: keys in the order they were added, values in mParameters.
 */
public class Mbundle
{
	public Bundle mParameters = new Bundle();
	protected ArrayList<String> m_keys = new ArrayList<String>();

	public void add(String key, String value)
	{
		// Re-adding a key replaces its value but keeps its place: adding a, then b, then a again
		// leaves the order a, b.
		if(!m_keys.contains(key))
		{
			m_keys.add(key);
		}
		mParameters.putString(key, value);
	}

	public void remove(String key)
	{
		m_keys.remove(key);
		mParameters.remove(key);
	}

	public boolean contains(String key)
	{
		return m_keys.contains(key);
	}

	public int size()
	{
		return m_keys.size();
	}

	public String getKey(int index)
	{
		return m_keys.get(index);
	}

	public String getValue(int index)
	{
		return mParameters.getString(m_keys.get(index));
	}

	public String getValue(String key)
	{
		return mParameters.getString(key);
	}

	/**
	 * A copy with the keys in alphabetical order.
	 */
	public static Mbundle sortAll(Mbundle params)
	{
		Mbundle out = new Mbundle();
		// The keys are copied first, so sorting leaves params' own order untouched.
		ArrayList<String> keys = new ArrayList<String>(params.m_keys);
		Collections.sort(keys);
		for(String key : keys)
		{
			out.add(key, params.getValue(key));
		}
		return out;
	}
}
