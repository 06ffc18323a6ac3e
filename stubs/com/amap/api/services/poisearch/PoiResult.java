/*
 * Stand-in for AMap's search result (com.amap.api.services.poisearch), a location service of
 * another maker that no registry serves: the query and the places it found.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult
{
	protected PoiSearch.Query m_query;
	protected ArrayList<PoiItem> m_pois;

	public PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois)
	{
		m_query = query;
		m_pois = pois;
	}

	public PoiSearch.Query getQuery()
	{
		return m_query;
	}

	public ArrayList<PoiItem> getPois()
	{
		return m_pois;
	}
}
