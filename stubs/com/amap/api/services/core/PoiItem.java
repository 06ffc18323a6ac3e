/*
 * Stand-in for AMap's point of interest (com.amap.api.services.core), a location service of
 * another maker that no registry serves: a place found by PoiSearch.
 */
package com.amap.api.services.core;

public class PoiItem
{
	protected String m_title;
	protected LatLonPoint m_point;

	public PoiItem(String title, LatLonPoint point)
	{
		m_title = title;
		m_point = point;
	}

	public String getTitle()
	{
		return m_title;
	}
}
