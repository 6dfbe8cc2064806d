/*
 * Gets one position fix from the Baidu location SDK and caches it as coordinates, an address
 * string and a JSON-like address record. The constructor registers itself as the listener and sets
 * the options, and startLocation begins requests. The first callback stores the result, stops the
 * client, leaves an update event in MapUtil's static fields and brings AppActivity forward. The
 * getters return the cached values as strings, and clearCurLocation resets them.
 */
package com.lorvilor.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public class LocationManager extends BDAbstractLocationListener {

	/**
	 * These static fields are shared by every instance, so a newer instance replaces the activity
	 * and the address data that all instances see.
	 */
	private static AppActivity ccActivity = null;
	private static String AddressInfo = "";
	private static String mapRegeocode = "";
	private LocationClient mBDLocationClient;
	public double latitudePos = 0;
	public double longitudePos = 0;
	public float radius = 0;

	public LocationManager(AppActivity cxt) {
		ccActivity = cxt;

		mBDLocationClient = new LocationClient(AppActivity.getContext());
		mBDLocationClient.registerLocationListener(this);    //注册监听函数
		initOption();
	}
	
	private void initOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode. Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		option.setScanSpan(1000);// 设置发起定位请求的间隔(ms)
		option.setIsNeedAddress(true);// 设置是否需要地址信息
		option.setOpenGps(true);// 设置是否使用gps
		option.setLocationNotify(true);// 设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
		option.setIsNeedLocationPoiList(true);// 设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);// 设置stop时是否忽略杀死定位SDK的独立进程
		option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
		option.setEnableSimulateGps(false);// 设置是否需要过滤手机定位模拟后的数据
		// The Wi-Fi cache timeout is five minutes: 5 * 60 * 1000 = 300000 ms.
		option.setWifiCacheTimeOut(5 * 60 * 1000);
		mBDLocationClient.setLocOption(option);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Only GPS and network fixes update the cache. Any other result type clears only the
		// address string and leaves the coordinates and mapRegeocode from an earlier fix.
		if(location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation){
			AddressInfo = location.getAddrStr();
			latitudePos = location.getLatitude();
			longitudePos = location.getLongitude();
			radius = location.getRadius();
			Log.i("onReceiveLocation == ",latitudePos + " " + longitudePos + " " + radius);
			mapRegeocode = "{\"formattedAddress\":\"" + location.getAddress()
					+ "\",\"country\":\""
					+ location.getCountry() + "\",\"province\":\""
					+ location.getProvince() + "\",\"city\":\""
					+ location.getCity() + "\",\"district\":\""
					+ location.getDistrict() + "\",\"street\":\""
					+ location.getStreet() + "\",\"streetNum\":\""
					+ location.getStreetNumber() + "\",\"citycode\":\""
					+ location.getCityCode() + "\",\"adcode\":\""
					+ location.getAdCode()
					+ "\"}";
		}else{
			AddressInfo = "";
		}

		// The client is stopped after the first callback of either kind, so even with a 1000 ms
		// scan span, one start gives one result.
		mBDLocationClient.stop();
		// The payload reports errCode 0 whatever type of fix arrived.
		String content = "{errCode:0}";
		// The event name and payload go into MapUtil's static fields, the same ones that MapUtil's
		// own callback writes.
		MapUtil.UpdateLocationEventName = "UPDATE_PLAYER_LOCATION";
		MapUtil.UpdateLocationEventString = content;
		Intent startIntent = new Intent();  //创建Intent对象
		startIntent.setClass(ccActivity.getApplicationContext(), AppActivity.class);
		// NEW_TASK is needed because the intent is started from the application context rather
		// than from an activity.
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ccActivity.getApplicationContext().startActivity(startIntent);
	}

	public static boolean isUserOpen() {
		android.location.LocationManager locationManager = (android.location.LocationManager) Cocos2dxActivity.getContext().getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		// True when either the GPS or the network provider is switched on in system settings; this
		// does not check the app's permission.
		return gps || network;
	}

	public void startLocation() {
		try {
			Log.i("调用定位", "startLocation");
			mBDLocationClient.start();
		} catch (Exception e) {
			// A failure to start is recorded as an error string in PermissionUtils instead of
			// being thrown.
			PermissionUtils.setPermissionError("startlocationError");
		}
	}

	public void stopLocation() {
		try {
			mBDLocationClient.stop();
		} catch (Exception e) {
			PermissionUtils.setPermissionError("stoplocationError");
		}

	}
	
	public void requestLocation() {
		// Asks for an extra fix only while the client is started. After onReceiveLocation has
		// stopped it, this does nothing until startLocation is called again.
		if (mBDLocationClient.isStarted()) {
			mBDLocationClient.requestLocation();  //调用后Listener会被回调，可以用于实现timer,只要定时调用，就可以定时定位了
		}
	}

	public String getLatitude() {
		// Concatenating with "" gives Double.toString, so before any fix this returns "0.0".
		return latitudePos + "";
	}


	public String getLongitude() {
		return longitudePos + "";
	}
	public String getCurLocation() {
		// Longitude comes first, then latitude, for example "116.4,39.9".
		return longitudePos+","+latitudePos;
	}
	public String getRadius() {
		return radius + "";
	}
	public String getMapRegeocode() {
		return mapRegeocode;
	}
	
	public static String getCurAddressInfo() {
		return AddressInfo;
	}

	/**
	 * Resets this instance's coordinates and radius together with the static address strings that
	 * all instances share.
	 */
	public void clearCurLocation() {
		AddressInfo = "";
		latitudePos = 0;
		longitudePos = 0;
		mapRegeocode = "";
		radius = 0;
	}

}
