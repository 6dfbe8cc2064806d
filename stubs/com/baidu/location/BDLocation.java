/*
 * Stand-in for the Baidu location SDK's fix (com.baidu.location): a position from Android's
 * location providers, typed by its provider, with the address fields that Android's Geocoder
 * gave when an address was asked for.
 */
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    public static final int TypeNone = 0;
    /**
     * These values differ from Baidu's, where GPS is 61 and network 161; compare with the
     * constants.
     */
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;

    private final Location location;
    private final Address address;

    BDLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public int getLocType() {
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            return TypeGpsLocation;
        }
        if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
            return TypeNetWorkLocation;
        }
        return TypeNone;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getRadius() {
        return location.getAccuracy();
    }

    public String getAddrStr() {
        return address == null ? null : address.getAddressLine(0);
    }

    public String getAddress() {
        return getAddrStr();
    }

    public String getCountry() {
        return address == null ? null : address.getCountryName();
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }

    public String getStreet() {
        return address == null ? null : address.getThoroughfare();
    }

    public String getStreetNumber() {
        return address == null ? null : address.getSubThoroughfare();
    }

    /** Android's Geocoder gives no city code. */
    public String getCityCode() {
        return null;
    }

    /** Android's Geocoder gives no administrative division code. */
    public String getAdCode() {
        return null;
    }
}
