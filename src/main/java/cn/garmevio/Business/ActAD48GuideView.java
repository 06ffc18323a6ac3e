package cn.garmevio.Business;

/**
 * The guide of the mom and daughter campaign (AD48Page): whose photo the campaign takes next.
 */
public class ActAD48GuideView
{
	/** The next photo is the mom's; false for the daughter's. */
	public static boolean ISMOM = true;
}
