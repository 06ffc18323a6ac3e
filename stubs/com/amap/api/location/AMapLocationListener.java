/*
 * Stand-in for AMap's location listener (com.amap.api.location), a location service of another
 * maker that no registry serves: told each fix as an AMapLocation.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener
{
	public void onLocationChanged(AMapLocation location);
}
