/*
 * Stand-in for AMap's search of points of interest (com.amap.api.services.poisearch), a location
 * service of another maker that no registry serves. It searches the places of pois.txt beside this
 * file (latitude, longitude, type, title; tab separated), found from the working directory: those
 * of the query's types whose title holds its keyword, within the bound, nearest first when asked.
 * The answer comes on the main thread; its code is 0, or 1 when the places can't be read.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PoiSearch
{
	public static final String DATA_FILE = "stubs/com/amap/api/services/poisearch/pois.txt";

	public interface OnPoiSearchListener
	{
		public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);

		public void onPoiSearched(PoiResult result, int rCode);
	}

	public static class Query
	{
		protected String m_keyword;
		protected List<String> m_types;
		protected int m_pageSize = 20;
		protected int m_pageNum;

		/** city: "" for the whole country; the places of pois.txt are all searched. */
		public Query(String keyword, String types, String city)
		{
			m_keyword = keyword != null ? keyword : "";
			m_types = types != null && types.length() > 0 ? Arrays.asList(types.split("\\|")) : null;
		}

		public void setPageSize(int size)
		{
			m_pageSize = size;
		}

		public void setPageNum(int num)
		{
			m_pageNum = num;
		}

		/** pois.txt holds no discounts or group buys, so no place is left out for them. */
		public void setLimitDiscount(boolean limit)
		{
		}

		public void setLimitGroupbuy(boolean limit)
		{
		}
	}

	public static class SearchBound
	{
		protected LatLonPoint m_center;
		protected int m_radius;
		protected boolean m_distanceSort;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort)
		{
			m_center = center;
			m_radius = radiusInMeters;
			m_distanceSort = isDistanceSort;
		}
	}

	protected Query m_query;
	protected SearchBound m_bound;
	protected OnPoiSearchListener m_listener;

	public PoiSearch(Context context, Query query)
	{
		m_query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener)
	{
		m_listener = listener;
	}

	public void setBound(SearchBound bound)
	{
		m_bound = bound;
	}

	public void searchPOIAsyn()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				ArrayList<PoiItem> found = null;
				try
				{
					found = search();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				final PoiResult result = found != null ? new PoiResult(m_query, found) : null;
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						if(m_listener != null)
						{
							m_listener.onPoiSearched(result, result != null ? 0 : 1);
						}
					}
				});
			}
		}.start();
	}

	protected ArrayList<PoiItem> search() throws Exception
	{
		ArrayList<PoiItem> all = new ArrayList<PoiItem>();
		final HashMap<PoiItem, Float> dists = new HashMap<PoiItem, Float>();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(DATA_FILE), "UTF-8"));
		String line;
		while((line = in.readLine()) != null)
		{
			String[] f = line.split("\t");
			if(f.length < 4 || (m_query.m_types != null && !m_query.m_types.contains(f[2])) || !f[3].contains(m_query.m_keyword))
			{
				continue;
			}
			LatLonPoint p = new LatLonPoint(Double.parseDouble(f[0]), Double.parseDouble(f[1]));
			float dist = 0;
			if(m_bound != null)
			{
				float[] d = new float[1];
				Location.distanceBetween(m_bound.m_center.getLatitude(), m_bound.m_center.getLongitude(), p.getLatitude(), p.getLongitude(), d);
				dist = d[0];
				if(dist > m_bound.m_radius)
				{
					continue;
				}
			}
			PoiItem item = new PoiItem(f[3], p);
			all.add(item);
			dists.put(item, dist);
		}
		in.close();
		if(m_bound != null && m_bound.m_distanceSort)
		{
			Collections.sort(all, new Comparator<PoiItem>()
			{
				@Override
				public int compare(PoiItem a, PoiItem b)
				{
					return Float.compare(dists.get(a), dists.get(b));
				}
			});
		}
		int from = Math.min(m_query.m_pageNum * m_query.m_pageSize, all.size());
		return new ArrayList<PoiItem>(all.subList(from, Math.min(from + m_query.m_pageSize, all.size())));
	}
}
