package cn.garmevio.cameracs;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {
	/**
	 * Closes c, if any, ignoring a failure to close.
	 */
	public static void closeSilently(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
