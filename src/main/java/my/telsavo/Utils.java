/*
 * Static helpers shared by the app: make_file_name builds a timestamp plus random-number name,
 * show_toast shows a short toast only after currnt_main_act has been set, and trace discards its
 * argument.
 */
package my.telsavo;

import android.app.Activity;
import android.text.format.DateFormat;
import android.widget.Toast;

public class Utils {
	public static void trace(String str) {
	}
	public static String make_file_name() {

		String strDirectory = "";

		long dateTaken = System.currentTimeMillis();

		if (dateTaken != 0) {

			strDirectory += DateFormat.format("yyyy-MM-dd_kk-mm-ss_", dateTaken).toString();

			double rnd_num = Math.random();
			// Appends an integer from 0 to 999999, e.g. 0.1234567 gives 123456, so two names made
			// in the same second are unlikely to clash.
			strDirectory += (int)(rnd_num * 1000000);

			Utils.trace("make_file_name:" + strDirectory);

		}

		return strDirectory;
	}
	public static Activity currnt_main_act;
	public static void show_toast(String msg)
	{
		if(  currnt_main_act !=null)
		Toast.makeText(currnt_main_act, msg, Toast.LENGTH_SHORT).show();
	}

	public static String temp_folder_for_pic="/Telsavo_platinum/";
}
