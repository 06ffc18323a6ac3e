package cn.garmevio.ResV2;

import cn.garmevio.MaterialMgr.ResBase;

/**
 * One resource of a ResDownloaderV2 list: built in (restype 0) or downloaded (restype 1); type is
 * one of ResDownloaderV2's TYPE_ values, order sorts the offer list.
 * status: 0 none, 1 queued, 2 downloading, 3 done, 4 failed.
 */
public class ResBaseV2
{
	public int id;
	public String name;
	public Object thumb;
	public int restype;
	public int type;
	public int order;
	public int status;
	public int progress;
	/** The id its use is counted under, 0 for none. */
	public int tongjiId;
	/** Checked in the manager's list. */
	public boolean selected;

	/**
	 * Built in, or nothing it names is missing: each file is either stored and present, or still a
	 * name on the server to be downloaded.
	 */
	public boolean isAvailable()
	{
		return restype == 0 || ResBase.isReady(thumb);
	}
}
