/*
 * Process-wide static map that stores values under a key built from a page and a key.
 */
package my.zaldeZo;

import java.util.HashMap;

public class GlobalStore {
	private static HashMap<String, Object> sStorage = new HashMap<String, Object>();
	
	
	public static void set(String page, String key, Object value) {
		sStorage.put(storageKey(page, key), value);
	}
	
	public static Object get(String page, String key) {
		return sStorage.get(storageKey(page, key));
	}
	
	public static void remove(String page, String key) {
		sStorage.remove(storageKey(page, key));
	}
	
	private static String storageKey(String page, String key) {
		// The length prefix keeps pairs apart: page "a+b" with key "c" gives "3:a+b+c", while page
		// "a" with key "b+c" gives "1:a+b+c".
		return (page == null ? "-" : page.length() + ":" + page) + (key == null ? "-" : "+" + key);
	}
	
	public static void clear() {
		sStorage.clear();
	}
}
