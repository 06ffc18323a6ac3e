/*
 * Stand-in for AMap's point type (com.amap.api.services.core), a location service of another
 * maker that no registry serves.
 */
package com.amap.api.services.core;

public class LatLonPoint
{
	protected double m_latitude;
	protected double m_longitude;

	public LatLonPoint(double latitude, double longitude)
	{
		m_latitude = latitude;
		m_longitude = longitude;
	}

	public double getLatitude()
	{
		return m_latitude;
	}

	public double getLongitude()
	{
		return m_longitude;
	}
}
