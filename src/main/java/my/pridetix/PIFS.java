package my.pridetix;

import android.content.Context;
import android.content.SharedPreferences;

import my.zaldeZo.PocoCamera;

/**
 * The camera fixes kept for the running app, in its preferences file "pifs": the rotation in
 * degrees of each camera slot, and the safe flag.
 */
public class PIFS
{
	public static final String TAG = "PIFS";

	private static final String PREFS = "pifs";
	private static final String KEY_ROTATE = "camerarotate";
	private static final String KEY_SAFE = "safe";
	/** The slots before any are stored: the preview and the picture of the back and front camera. */
	private static final int ROTATE_SLOTS = 4;

	/**
	 * The stored rotations, or ROTATE_SLOTS zeros when none are stored yet.
	 */
	public static int[] getcamerarotate()
	{
		String str = prefs().getString(KEY_ROTATE, null);
		if(str == null || str.length() == 0)
		{
			return new int[ROTATE_SLOTS];
		}
		String[] items = str.split(",");
		int[] out = new int[items.length];
		for(int i = 0; i < items.length; i++)
		{
			out[i] = Integer.parseInt(items[i]);
		}
		return out;
	}

	public static void setcamerarotate(int[] rotate)
	{
		StringBuilder str = new StringBuilder();
		for(int i = 0; i < rotate.length; i++)
		{
			if(i > 0)
			{
				str.append(',');
			}
			str.append(rotate[i]);
		}
		prefs().edit().putString(KEY_ROTATE, str.toString()).commit();
	}

	public static void set_safe(int safe)
	{
		prefs().edit().putInt(KEY_SAFE, safe).commit();
	}

	private static SharedPreferences prefs()
	{
		return PocoCamera.main.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
