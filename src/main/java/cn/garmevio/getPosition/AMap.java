/*
 * Obtains one device location through the AMap location service, searches for points of interest
 * within 70 metres of it, and reports completion once through LocationListener. initAMap starts
 * location updates and a background timeout thread together. The first non-null fix and the
 * timeout race for the synchronized markTimeOut flag, and only the winner goes on. A winning fix
 * fills the coordinate and region fields and starts an asynchronous POI search; that search's
 * callback collects place titles into positions and calls locateComplete. A winning timeout calls
 * locateComplete directly with whatever fields are set, and clean resets all the shared state.
 */
package cn.garmevio.getPosition;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;

public class AMap
{
	//高德实时定位
	private LocationManagerProxy aMapLocManager = null;
	private Context mContext;
	//防止重复定位
	private boolean getLocation = false;
	private ArrayList<String> positions;
	
	//定位超时
	private boolean timeOut = false;
	/**
	 * Timeout in milliseconds, counted by mapTimeOut in 100 ms steps; 0 makes the timeout fire on
	 * its first check.
	 */
	private int waitTime = 0;
	
	//获取地址信息搜索条件
	private PoiSearch.Query query;
	
	//定位信息
	private String province = null;
	private String city = null;
	private String district = null;
	private double mLatitude = 0, mLongitude = 0;
	
	private LocationListener listener;
	
	public interface LocationListener
	{
		//定位并且搜索周边地址完成
		public void locateComplete();
	}
	/**
	 * 
	 * @param context
	 * @param timeOut 定位超时
	 * @param listener 定位完成回调
	 */
	public void initAMap(Context context, int timeOut, LocationListener listener)
	{
		mContext = context;
		waitTime = timeOut;
		this.listener = listener;
		// The context must be an Activity, as the cast fails otherwise.
		aMapLocManager = LocationManagerProxy.getInstance((Activity)context);
		// Asks for updates every 2000 ms or 10 m of movement; only the first fix is used.
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, locationListener);
		mapTimeOut();
	}
	//获取坐标
	private AMapLocationListener locationListener = new AMapLocationListener()
	{
		@Override
		public void onLocationChanged(Location arg0)
		{}
		@Override
		public void onProviderDisabled(String arg0)
		{}
		@Override
		public void onProviderEnabled(String provider)
		{}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{}
		@Override
		public void onLocationChanged(AMapLocation amapLocation)
		{
			if(getLocation)
			{
				stopLocation();
				return;
			}
			getLocation = true;
			if(amapLocation != null)
			{
				// Losing to the timeout means locateComplete has already been called, so the fix
				// is dropped.
				if(!markTimeOut())
				{
					return;
				}
				Double geoLat = amapLocation.getLatitude();//获取纬度
				Double geoLng = amapLocation.getLongitude();//获取经度
				if(geoLat != null)
				{
					mLatitude = geoLat;
				}
				if(geoLng != null)
				{
					mLongitude = geoLng;
				}
				
				province = amapLocation.getProvince();
				city = amapLocation.getCity();
				district = amapLocation.getDistrict();
				doSearchQuery(geoLat, geoLng);
			}
		}
	};
	
	//开始搜索地址
	private PoiSearch.OnPoiSearchListener searchListener = new PoiSearch.OnPoiSearchListener()
	{
		@Override
		public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1)
		{}
		
		@Override
		public void onPoiSearched(PoiResult result, int rCode)
		{
			if(rCode == 0)
			{
				if(result != null)
				{
					if(result.getQuery() != null)
					{
						// Results for any query other than the latest one built by doSearchQuery
						// are ignored.
						if(result.getQuery().equals(query))
						{
							ArrayList<PoiItem> poiItems = result.getPois();
							if(poiItems != null && poiItems.size()>0)
							{
								if(positions == null)
								{
									positions = new ArrayList<String>();
								}
								for(int i=0;i<poiItems.size();i++)
								{
									positions.add(poiItems.get(i).getTitle());
								}
							}
						}
					}

				}
			}
			// Called whether or not the search succeeded, so getPositions may still return null.
			if(listener != null)
			{
				listener.locateComplete();
			}
		}
	};
	
	/**
	 * 开始地址信息搜索
	 * @param latitude
	 * @param longitude
	 */
	private void doSearchQuery(double latitude, double longitude)
	{
		query = new PoiSearch.Query("", "汽车|餐饮|风景|住宿|购物|生活|体育|医疗|商务|政府|科教|交通|金融|公共", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(50);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页
		query.setLimitDiscount(false);
		query.setLimitGroupbuy(false);
		LatLonPoint lp = new LatLonPoint(latitude, longitude);
		PoiSearch poiSearch = new PoiSearch(mContext, query);
		poiSearch.setOnPoiSearchListener(searchListener);
		// Searches a 70 m radius around the fix, taking up to 50 results from the first page.
		poiSearch.setBound(new PoiSearch.SearchBound(lp, 70, true));// 设置搜索区域为以lp点为圆心，其周围70米范围
		poiSearch.searchPOIAsyn();// 异步搜索
	}
	
	//停止定位
	private void stopLocation()
	{
		if (null != aMapLocManager)
		{
			aMapLocManager.removeUpdates(locationListener);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}
	
	//设置完成标志，仅第一次调用返回true
	private synchronized boolean markTimeOut()
	{
		if(timeOut)
		{
			return false;
		}
		timeOut = true;
		return true;
	}
	
	//定位超时
	private void mapTimeOut()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				int time = 0;
				while(!timeOut)
				{
					if(time < waitTime)
					{
						try
						{
							sleep(100);
							time += 100;
						}
						catch(InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						// Here locateComplete runs on this background thread, not on the thread
						// that called initAMap.
						if(!markTimeOut())
						{
							break;
						}
						if(listener != null)
						{
							listener.locateComplete();
						}
						break;
					}
				}
			}
		}.start();
	}
	
	//get
	/**
	 * @return 经度
	 */
	public double getLongitude()
	{
		return mLongitude;
	}
	/**
	 * @return 纬度
	 */
	public double getLatitude()
	{
		return mLatitude;
	}

	/**
	 * @return 周边地址信息列表
	 */
	public ArrayList<String> getPositions()
	{
		return positions;
	}
	/**
	 * @return 所在城市
	 */
	public String getCity()
	{
		return city;
	}
	/**
	 * @return 所在省
	 */
	public String getProvince()
	{
		return province;
	}
	/**
	 * @return 获取城区
	 */
	public String getDistrict()
	{
		return district;
	}
	
	/**
	 * 清理资源
	 */
	public void clean()
	{
		if(aMapLocManager != null)
		{
			aMapLocManager.removeUpdates(locationListener);
			aMapLocManager.destroy();
			aMapLocManager = null;
		}
		if(positions != null)
		{
			positions.clear();
			positions = null;
		}
		mContext = null;
		listener = null;
		// Resetting the flags lets initAMap start a fresh locate cycle on this instance.
		timeOut = false;
		getLocation = false;
		query = null;
		province = null;
		city = null;
		district = null;
		waitTime = 0;
		System.gc();
	}
}
