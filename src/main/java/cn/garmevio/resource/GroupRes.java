/*
 * Pairs a theme resource with a list of base resources and holds no logic of its own.
 */
package cn.garmevio.resource;

import java.util.ArrayList;

public class GroupRes
{
	public ThemeRes m_themeRes;
	public ArrayList<BaseRes> m_ress;
}
