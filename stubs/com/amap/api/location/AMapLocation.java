/*
 * Stand-in for AMap's location fix (com.amap.api.location), a location service of another maker
 * that no registry serves: the phone's own fix with the province, city and district that the
 * Geocoder gives for it (none when it gives no address).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;

public class AMapLocation extends Location
{
	protected String m_province;
	protected String m_city;
	protected String m_district;

	public AMapLocation(Context context, Location location)
	{
		super(location);
		try
		{
			List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if(found != null && found.size() > 0)
			{
				m_province = found.get(0).getAdminArea();
				m_city = found.get(0).getLocality();
				m_district = found.get(0).getSubLocality();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public String getProvince()
	{
		return m_province;
	}

	public String getCity()
	{
		return m_city;
	}

	public String getDistrict()
	{
		return m_district;
	}
}
