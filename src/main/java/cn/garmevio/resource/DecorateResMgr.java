package cn.garmevio.resource;

/**
 * The decorations, and whether the server has newer ones than the user has seen.
 */
public class DecorateResMgr extends BaseResMgr
{
	public static int m_oldID = 0;
	public static boolean m_hasNewRes = false;
}
