package my.zaldeZo;

/**
 * What this build of the app shows.
 */
public class ConfigIni
{
	public static boolean aboutAppClickable = true;
	public static boolean showOtherAppList = true;
	public static boolean showAdvBar = true;
	public static boolean hideBusiness = false;
}
