/*
 * Robolectric tests of the two location helpers behind AppActivity, MapUtil and LocationManager.
 * setUp grants fine and coarse location and enables GPS on the shadow of Android's location
 * service. Tests feed positions through that shadow with fix, and addresses through a shadowed
 * Geocoder. Updates reach JS as UPDATE_PLAYER_LOCATION once Game.relaunch runs onResume.
 */
package com.lorvilor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import com.amap.api.maps.model.LatLng;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Game;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * Android's class is named in full because LocationManager alone means the helper in this
     * package.
     */
    private static final String GPS = android.location.LocationManager.GPS_PROVIDER;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(GPS, true);
    }

    private Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // This accuracy of 12 m is what getRadius later reports as "12.0".
        location.setAccuracy(12);
        location.setTime(System.currentTimeMillis());
        // The elapsed-realtime stamp comes from SystemClock, which ShadowSystemClock.advanceBy
        // moves forward, so each new fix is newer than the last.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void amapFixIsKeptAndReachesJs() throws Exception {
        ActivityController<AppActivity> app = Game.start();

        // Runs up to 50 rounds while the latitude still reads its initial "0.0". Each round posts
        // a fix, moves the shadow clock on a second, runs pending main-looper tasks and sleeps 100
        // ms for work on other threads, about 5 s of sleep at most.
        for (int i = 0; i < 50 && AppActivity.getLatitude().equals("0.0"); i++) {
            locations.simulateLocation(fix(GPS, 28.19, 112.97));
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // AMap shifts the fix slightly into its own coordinate system.
        assertEquals(28.19, Double.parseDouble(AppActivity.getLatitude()), 0.01);
        assertEquals(112.97, Double.parseDouble(AppActivity.getLongitude()), 0.01);
        // Only checks that the regeocode is valid JSON.
        new JSONObject(AppActivity.getMapRegeocode());
        Game.relaunch(app);
        // The relaunch runs onResume, which sends the event MapUtil left; the newest value is
        // checked.
        assertEquals("{errCode:0}", last(Game.values("UPDATE_PLAYER_LOCATION")));

        // Located once, it stops.
        locations.simulateLocation(fix(GPS, 30.0, 120.0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        // No new activity start is recorded, which is how MapUtil would relaunch the game for a
        // new fix.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void distanceBetweenPlayers() {
        Game.start();

        // One degree of longitude at the equator is 2π × 6371000 m / 360 ≈ 111194.93 m. It comes
        // back as text with one decimal, and getDistance gives the same as a number.
        assertEquals("111194.9", AppActivity.calculateLineDistance("0", "0", "0", "1"));
        assertEquals(111195, new MapUtil().getDistance(new LatLng(0, 0), new LatLng(0, 1)), 1);
    }

    /** The device's geocoding service: every position is at the address that the test gives. */
    @Implements(Geocoder.class)
    public static class GeocoderService {
        /**
         * Static so the test can set it before the helper creates its Geocoder; every instance
         * returns this list, whatever the position or maxResults.
         */
        static List<Address> addresses = List.of();

        @Implementation
        protected static boolean isPresent() {
            // Reports the service as present, so Geocoder.isPresent() does not rule out address
            // lookup.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Test
    @Config(shadows = GeocoderService.class)
    public void baiduFixGivesPositionAddressAndEvent() throws Exception {
        ActivityController<AppActivity> app = Game.start();
        // MapUtil starts locating in onCreate; stopping it keeps its updates out of this test's
        // events.
        AppActivity.stopLocation();
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "湖南省长沙市芙蓉区五一大道1号");
        address.setCountryName("中国");
        address.setAdminArea("湖南省");
        address.setLocality("长沙市");
        address.setSubLocality("芙蓉区");
        address.setThoroughfare("五一大道");
        address.setSubThoroughfare("1号");
        GeocoderService.addresses = List.of(address);

        AppActivity.bdStartLocation();
        locations.simulateLocation(fix(GPS, 28.2, 112.9));
        // Running the main looper delivers the fix, so unlike the MapUtil test no polling is
        // needed.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("28.2", AppActivity.bdGetLatitude());
        assertEquals("112.9", AppActivity.bdGetLongitude());
        // The current location gives longitude first, then latitude.
        assertEquals("112.9,28.2", AppActivity.getCurLocation());
        assertEquals("12.0", AppActivity.getRadius());
        assertEquals("湖南省长沙市芙蓉区五一大道1号", LocationManager.getCurAddressInfo());
        JSONObject regeocode = new JSONObject(AppActivity.bdGetMapRegeocode());
        // city is the Address locality and streetNum its subThoroughfare.
        assertEquals("长沙市", regeocode.getString("city"));
        assertEquals("1号", regeocode.getString("streetNum"));
        Game.relaunch(app);
        assertEquals("{errCode:0}", last(Game.values("UPDATE_PLAYER_LOCATION")));
        // isUserOpen is true while GPS is enabled.
        assertTrue(LocationManager.isUserOpen());

        // A fix of another type clears the address but keeps the coordinates.
        locations.setLastKnownLocation(GPS, fix("fused", 30.0, 120.0));
        AppActivity.bdStartLocation();
        // The fused fix at 30, 120 was set as GPS's last known location before location is started
        // again and requested.
        AppActivity.requestLocation();
        assertEquals("", LocationManager.getCurAddressInfo());
        assertEquals("112.9,28.2", AppActivity.getCurLocation());

        AppActivity.clearCurLocation();
        assertEquals("0.0", AppActivity.bdGetLatitude());
        locations.setProviderEnabled(GPS, false);
        locations.setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        // With both GPS and network providers off, isUserOpen reports false.
        assertFalse(LocationManager.isUserOpen());
    }

    private static String last(List<String> values) {
        // Throws if the event never arrived, since the list is then empty.
        return values.get(values.size() - 1);
    }
}
