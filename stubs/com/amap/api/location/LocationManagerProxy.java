/*
 * Stand-in for AMap's location client (com.amap.api.location), a location service of another maker
 * that no registry serves. It answers from the phone's own LocationManager: "lbs", AMap's
 * network positioning, is the network provider; its last known fix comes first, then each new one.
 */
package com.amap.api.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class LocationManagerProxy
{
	protected Activity m_activity;
	protected LocationManager m_manager;
	protected HashMap<AMapLocationListener, LocationListener> m_listeners = new HashMap<AMapLocationListener, LocationListener>();

	protected LocationManagerProxy(Activity activity)
	{
		m_activity = activity;
		m_manager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Activity activity)
	{
		return new LocationManagerProxy(activity);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener)
	{
		String name = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		LocationListener lst = new LocationListener()
		{
			@Override
			public void onLocationChanged(Location location)
			{
				listener.onLocationChanged(new AMapLocation(m_activity, location));
			}
		};
		m_listeners.put(listener, lst);
		m_manager.requestLocationUpdates(name, minTime, minDistance, lst, Looper.getMainLooper());
		final Location last = m_manager.getLastKnownLocation(name);
		if(last != null)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					if(m_listeners.containsKey(listener))
					{
						listener.onLocationChanged(new AMapLocation(m_activity, last));
					}
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener)
	{
		LocationListener lst = m_listeners.remove(listener);
		if(lst != null)
		{
			m_manager.removeUpdates(lst);
		}
	}

	public void destroy()
	{
		for(LocationListener lst : m_listeners.values())
		{
			m_manager.removeUpdates(lst);
		}
		m_listeners.clear();
	}
}
