/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location), which no registry here
 * serves. It hands the work to Android's LocationManager: start() asks the GPS (when the option
 * opens it) and network providers for updates every scan span, and each fix reaches the
 * listeners as a BDLocation, with the address from Android's Geocoder when one is asked for.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        for (String provider : providers()) {
            locationManager.requestLocationUpdates(provider, option.scanSpan, 0,
                    providerListener, Looper.getMainLooper());
        }
        started = true;
    }

    public void stop() {
        locationManager.removeUpdates(providerListener);
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        for (String provider : providers()) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                deliver(last);
                return;
            }
        }
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        return providers;
    }

    private void deliver(Location location) {
        Address address = null;
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0);
                }
            } catch (IOException e) {
                Log.w("LocationClient", "geocoder failed", e);
            }
        }
        // The fix keeps Android's coordinates as the provider gave them, whatever type setCoorType
        // named, because the stub option ignores that setting; the real Baidu SDK returns
        // coordinates in the type set there.
        BDLocation bdLocation = new BDLocation(location, address);
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
