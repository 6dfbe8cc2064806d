/*
 * Gets a position from the AMap location SDK and keeps the last good fix as coordinates, a
 * formatted address and a JSON-like address string; it also offers two helpers for the distance
 * between points. init stores the activity, sets up a high-accuracy client with caching and a 6 s
 * interval, and starts locating at once. onLocationChanged stores a successful result and stops
 * the client. On success or on error it then posts an UPDATE_PLAYER_LOCATION event carrying the
 * error code into the static event fields and brings AppActivity forward. LocationManager writes
 * the same event fields.
 */
package com.lorvilor.util;

import android.content.Intent;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.cocos2dx.javascript.AppActivity;

public class MapUtil implements AMapLocationListener {

    public static final String TAG = "Map";

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * These are static, so they are shared across instances and callbacks, and init replaces the
     * activity.
     */
    private static AppActivity ccActivity = null;
    private static String mapRegeocode = "";
    private static String formattedAddress = "";
    /**
     * This class and LocationManager both set the event name and payload here; they stay null
     * until the first callback.
     */
    public static String UpdateLocationEventName = null;

    public static String UpdateLocationEventString = null;

    public void init(AppActivity cxt) {
        LogD("MapUtil init");
        ccActivity = cxt;
        //高德初始化
        mlocationClient = new AMapLocationClient(ccActivity);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //打开缓存机制
        mLocationOption.setLocationCacheEnable(true);
        // Continuous fixes come every 1000 * 6 = 6000 ms, but a successful fix stops the client.
        mLocationOption.setInterval(1000 * 6);
        mlocationClient.setLocationOption(mLocationOption);
        // Locating starts immediately, so a later startLocation does nothing while isLocating is
        // still true.
        startLocation();
        LogD("MapUtil init end");
    }

    //声明定位参数
    public AMapLocationClientOption mLocationOption = null;
    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient = null;
    public double latitudePos = 0;
    public double longitudePos = 0;


    public void startLocation() {
        // isLocating stops start or stop from being sent to the client twice in a row, and it is
        // set before the client call.
        if (mlocationClient != null && !isLocating) {
            isLocating = true;
            mlocationClient.startLocation();
        }
    }

    public void stopLocation() {
        if (mlocationClient != null && isLocating) {
            isLocating = false;
            mlocationClient.stopLocation();
        }
    }


    /**
     * Only stopLocation clears this, and it is called after a successful fix. After an error the
     * client keeps running at its interval and this stays true.
     */
    private boolean isLocating = false;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result is ignored completely: no event is posted and no activity is started.
        if (null != amapLocation) {
            if (amapLocation.getErrorCode() == 0) {
                int locationType = amapLocation.getLocationType();
                double latitude = amapLocation.getLatitude();
                double longitude = amapLocation.getLongitude();
                float accuracy = amapLocation.getAccuracy();

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");//定位时间
                Date date = new Date(amapLocation.getTime());
                df.format(date);

                LogD("位置来源" + locationType + "纬度" + latitude + "经度" + longitude + "精确度" + accuracy);
                latitudePos = latitude;
                longitudePos = longitude;
                // Besides the keys LocationManager uses, this string also carries the POI and AOI
                // names.
                mapRegeocode = "{\"formattedAddress\":\"" + amapLocation.getAddress()
                        + "\",\"country\":\""
                        + amapLocation.getCountry()
                        + "\",\"province\":\""
                        + amapLocation.getProvince()
                        + "\",\"city\":\""
                        + amapLocation.getCity()
                        + "\",\"district\":\""
                        + amapLocation.getDistrict()
                        + "\",\"street\":\""
                        + amapLocation.getStreet()
                        + "\",\"streetNum\":\""
                        + amapLocation.getStreetNum()
                        + "\",\"citycode\":\""
                        + amapLocation.getCityCode()
                        + "\",\"adcode\":\""
                        + amapLocation.getAdCode()
                        + "\",\"POIName\":\"" + amapLocation.getPoiName()
                        + "\",\"AOIName\":\"" + amapLocation.getAoiName() + "\"}";
                formattedAddress = amapLocation.getAddress();
                LogD("mapRegeocode:" + mapRegeocode);
                LogD("formattedAddress:" + formattedAddress);


                // Stopping after the first good fix makes each startLocation give one stored
                // result.
                stopLocation();
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
            // The payload carries the SDK error code, for example "{errCode:0}" on success. Its
            // key is unquoted, unlike the keys in mapRegeocode.
            String content = "{errCode:" + amapLocation.getErrorCode() + "}";
            UpdateLocationEventName = "UPDATE_PLAYER_LOCATION";
            UpdateLocationEventString = content;
            Intent startIntent = new Intent();  //创建Intent对象
            startIntent.setClass(ccActivity.getApplicationContext(), AppActivity.class);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK is needed because the intent is started from the application context.
            ccActivity.getApplicationContext().startActivity(startIntent);
        }
    }

    /**
     * Parses the four strings with BigDecimal, so a null or non-numeric value throws instead of
     * becoming zero. The straight-line distance is formatted to one decimal, for example 1234.56
     * gives "1234.6".
     */
    public String calculateLineDistance(String latitude1,
                                        String longitude1, String latitude2, String longitude2) {

        BigDecimal bdLatitude1 = new BigDecimal(latitude1);
        double la1 = bdLatitude1.doubleValue();
        BigDecimal bdLongitude1 = new BigDecimal(longitude1);
        double lo1 = bdLongitude1.doubleValue();
        BigDecimal bdLatitude2 = new BigDecimal(latitude2);
        double la2 = bdLatitude2.doubleValue();
        BigDecimal bdLongitude2 = new BigDecimal(longitude2);
        double lo2 = bdLongitude2.doubleValue();
        LatLng latLngA = new LatLng(la1, lo1);
        LatLng latLngB = new LatLng(la2, lo2);
        double distance = AMapUtils.calculateLineDistance(latLngA, latLngB);
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String tempDist = decimalFormat.format(distance);
        LogD("玩家A和玩家B之间的距离为：" + distance);
        return tempDist;
    }

    /**
     * Uses the spherical law of cosines on an Earth of radius 6371 km after converting degrees to
     * radians. Two points one degree of latitude apart give about 6371 * π / 180 ≈ 111.19 km,
     * which is returned as about 111195.
     */
    public double getDistance(LatLng point1, LatLng point2) {
        // 经度
        double lon1 = (Math.PI / 180) * point1.longitude;
        double lon2 = (Math.PI / 180) * point2.longitude;
        // 纬度
        double lat1 = (Math.PI / 180) * point1.latitude;
        double lat2 = (Math.PI / 180) * point2.latitude;
        // 地球半径
        double R = 6371;
        // 两点间距离 km，如果想要米的话，结果*1000
        double d = Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1)
                * Math.cos(lat2) * Math.cos(lon2 - lon1))
                * R;
        // d is in kilometres, so multiplying by 1000 gives metres.
        return 1000 * d;
    }


    /**
     * This is an empty string until the first successful fix.
     */
    public String getMapRegeocode() {
        return mapRegeocode;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public String getLatitude() {
        return latitudePos + "";
    }


    public String getLongitude() {
        return longitudePos + "";
    }

}
