package my.zaldeZo;

import java.util.ArrayList;

/**
 * How the unlockable materials are offered. An unlock value of 0 offers the item without
 * unlocking; 1 asks for the unlock and shows a toast once it is done; 2 asks for it without the
 * toast.
 */
public class NetConfigure
{
	public static class ThemeInfo
	{
		public int id;
		public int type;
	}

	public static class NetConfigureInfo
	{
		public int unlockCaiZhuang = 1;
		public int unlockQing = 1;
		public int unlockCard = 1;
		public ArrayList<ThemeInfo> unlockTheme = new ArrayList<ThemeInfo>();
	}

	protected static NetConfigureInfo s_info = new NetConfigureInfo();

	public static NetConfigureInfo getNetConfigureInfo()
	{
		return s_info;
	}
}
