package cn.garmevio.Business;

/**
 * A logo that the activity config puts on the home page: the stored picture, the channel of the
 * activity it opens (empty for the default one) and the address that counts its shows.
 */
public class ActLogoInfo
{
	/** The path of the stored picture; empty while it is not stored. */
	public String logo;
	/** Where the picture is fetched from. */
	public String url;
	public String channel;
	public String tjUrl;
}
