package cn.garmevio.cameraconfig;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * The camera's settings. Keys that start with "local_" belong to the camera chosen by setLocalId
 * and are kept in that camera's own file; all others are kept in one global file.
 */
public class ComoPreferences implements SharedPreferences
{
	protected static ComoPreferences s_instance;

	protected SharedPreferences m_global;
	protected SharedPreferences m_local;

	protected ComoPreferences(Context context)
	{
		m_global = context.getSharedPreferences("camera_global", Context.MODE_PRIVATE);
		m_local = getLocalId(context, 0);
	}

	public static synchronized ComoPreferences getInstanse(Context context)
	{
		if(s_instance == null)
		{
			s_instance = new ComoPreferences(context.getApplicationContext());
		}
		return s_instance;
	}

	/**
	 * The settings file of camera id.
	 */
	public SharedPreferences getLocalId(Context context, int id)
	{
		return context.getSharedPreferences("camera_local_" + id, Context.MODE_PRIVATE);
	}

	/**
	 * Makes camera id the one whose "local_" keys are read and written.
	 */
	public void setLocalId(Context context, int id)
	{
		m_local = getLocalId(context, id);
	}

	protected SharedPreferences pick(String key)
	{
		return key != null && key.startsWith("local_") ? m_local : m_global;
	}

	public void putInt(String key, int value)
	{
		pick(key).edit().putInt(key, value).commit();
	}

	public void putString(String key, String value)
	{
		pick(key).edit().putString(key, value).commit();
	}

	@Override
	public int getInt(String key, int defValue)
	{
		return pick(key).getInt(key, defValue);
	}

	@Override
	public String getString(String key, String defValue)
	{
		return pick(key).getString(key, defValue);
	}

	@Override
	public Set<String> getStringSet(String key, Set<String> defValues)
	{
		return pick(key).getStringSet(key, defValues);
	}

	@Override
	public long getLong(String key, long defValue)
	{
		return pick(key).getLong(key, defValue);
	}

	@Override
	public float getFloat(String key, float defValue)
	{
		return pick(key).getFloat(key, defValue);
	}

	@Override
	public boolean getBoolean(String key, boolean defValue)
	{
		return pick(key).getBoolean(key, defValue);
	}

	@Override
	public boolean contains(String key)
	{
		return pick(key).contains(key);
	}

	/**
	 * The current camera's keys.
	 */
	@Override
	public Map<String, ?> getAll()
	{
		return m_local.getAll();
	}

	/**
	 * Edits the current camera's file.
	 */
	@Override
	public Editor edit()
	{
		return m_local.edit();
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{
		m_local.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{
		m_local.unregisterOnSharedPreferenceChangeListener(listener);
	}
}
