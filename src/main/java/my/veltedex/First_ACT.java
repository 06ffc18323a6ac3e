/*
 * Manages plugin files in cUtils.plus_folder, named after the machine mode with commas and dots
 * removed. checklocalfiles first moves pending downloads (.jart, .rest) over the live .jar and
 * .res. It then accepts the files only if base64 of "jarmd5,resmd5" equals the first line of the
 * config file. show_exit_dialog passes true to its callback in both branches, and start_camera_act
 * only records the camera mode.
 */
package my.veltedex;

import android.content.Context;

import java.io.File;

public class First_ACT 
{
	static boolean use_plus_act = false;

	static void check_last_update_files()
	{
		// Example: a mode of "A1.2,3" gives the base name "A123".
		String key_p = cUtils.plus_folder + cUtils.get_machine_mode().replace(",", "").replace(".", "");
		File tempfile = new File(key_p + ".jart");
		// A .jart is a download whose checksum matched; it replaces the live .jar by deleting the
		// old file and then renaming.
		if(tempfile.exists())
		{
			File up_file = new File(key_p + ".jar");
			if(up_file.exists())
			{
				up_file.delete();
			}
			tempfile.renameTo(up_file);
		}
		// The same promotion is applied to the resource file, from .rest to .res.
		tempfile = new File(key_p + ".rest");
		if(tempfile.exists())
		{
			cUtils.trace("update res1");
			File up_file = new File(key_p + ".res");
			if(up_file.exists())
			{
				up_file.delete();
			}
			tempfile.renameTo(up_file);
			cUtils.trace("update res2");
		}
	}

	public static boolean checklocalfiles()
	{
		boolean result = false;
		try
		{
			File file = new File(cUtils.plus_folder);
			// If the plugin folder is missing, the method returns false before any rename or
			// hashing.
			if(file.exists())
			{
			}
			else
			{
				return false;
			}
		}catch(Exception e){
			return false;
		}
		// Promotion runs before hashing so the check sees the newest files.
		check_last_update_files();

		String plus_path;

		plus_path = cUtils.plus_folder + cUtils.get_machine_mode().replace(",", "").replace(".", "") + ".jar";
		String res_path;
		res_path = cUtils.plus_folder + cUtils.get_machine_mode().replace(",", "").replace(".", "") + ".res";
		String md5 = cFileUtils.md5sum(plus_path).toLowerCase();
		String config;
		config = cFileUtils.md5sum(res_path).toLowerCase();
		// The format matches the first line GetPlusUpdate writes to config: the jar and res
		// digests joined by a comma, then base64-encoded.
		md5 = cBase64.encode( md5 + "," + config );

		// Only the first line is compared; the second line holds the extra value from the server
		// reply.
		String[] t = cFileUtils.readStringFormSD(cUtils.plus_folder, "config").split("\n");
		String config_md5 = t[0];

		cUtils.trace("config_md5:" + config_md5);
		cUtils.trace("md5:" + md5);
		if(config_md5.contentEquals(md5))
		{
			result = true;
		}
		return result;
	}

	public static interface exit_callback
	{
		public void get_result(boolean bDat);
	}

	exit_callback ecb;
	/**
	 * Only the mode is stored; the returned array holds three null slots.
	 */
	public static Object[] start_camera_act(Context context, int openwithcameramode)
	{
		long start = System.currentTimeMillis();
		cUtils.openwithcameramode = openwithcameramode;
		boolean get_jar = false;
		Object[] res = new Object[3];
		cUtils.trace("get_jar:" + get_jar);
		return res;
	}

	public static void show_exit_dialog(int form,exit_callback _ecb)
	{
		// The callback gets true whether or not use_plus_act is set.
		if(!use_plus_act)
		{
			_ecb.get_result(true);
			return;
		}
		_ecb.get_result(true);
	}
}
