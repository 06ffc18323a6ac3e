package my.zaldeZo;

import java.util.HashMap;

/**
 * Process-wide map keyed by page joined to key. Entries stay until they are removed or cleared.
 */
public class GlobalStore {
	private static HashMap<String, Object> sStorage = new HashMap<String, Object>();
	
	
	public static void set(String page, String key, Object value) {
		sStorage.put(page+key, value);
	}
	
	public static Object get(String page, String key) {
		return sStorage.get(page+key);
	}
	
	public static void remove(String page, String key) {
		sStorage.remove(page+key);
	}
	
	public static void clear() {
		sStorage.clear();
	}
}
