package my.zaldeZo;

import android.util.Log;

/**
 * The app's debug log: each line goes to logcat, under the caller's tag or "PLog".
 */
public class PLog
{
	public static final String TAG = "PLog";

	public static void out(String msg)
	{
		out(TAG, msg);
	}

	public static void out(String tag, String msg)
	{
		// Callers pass e.getMessage(), which may be null.
		Log.d(tag != null ? tag : TAG, String.valueOf(msg));
	}
}
