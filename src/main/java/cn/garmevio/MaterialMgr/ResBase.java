package cn.garmevio.MaterialMgr;

import java.io.File;

/**
 * One resource of a ResDownloader list: built in (restype 0, thumb is a drawable id) or downloaded
 * (restype 1, thumb and pictures are names on the server until they are stored as local files).
 * status: 0 none, 1 queued, 2 downloading, 3 done, 4 failed.
 */
public class ResBase
{
	public int id;
	public String name;
	public Object thumb;
	public int restype;
	public int type;
	public int status;
	public int progress;
	/** Checked in the manager's list. */
	public boolean selected;

	/**
	 * Built in, or nothing it names is missing: each file is either stored and present, or still a
	 * name on the server to be downloaded.
	 */
	public boolean isAvailable()
	{
		return restype == 0 || isReady(thumb);
	}

	/** A drawable id or a server name is ready; a stored file (an absolute path) must exist. */
	public static boolean isReady(Object pic)
	{
		if(pic instanceof String && ((String)pic).startsWith("/"))
		{
			return new File((String)pic).exists();
		}
		return true;
	}

	/** A picture that is built in or stored on this device, not a name on the server. */
	public static boolean isStored(Object pic)
	{
		if(pic instanceof String)
		{
			return ((String)pic).startsWith("/") && new File((String)pic).exists();
		}
		return pic != null;
	}
}
