// Stand-in for the location SDK's fix, which is not on the class path. LocationClient (the
// stand-in over android.location) builds it from an android.location.Location and, when an
// address was asked for, from the android.location.Geocoder's Address.
package com.baidu.location;

import android.location.Address;
import android.location.LocationManager;

/**
 * One fix. Coordinates are in the coordinate type set on the option; the address parts are null
 * when no address was asked for or the geocoder found none. The city code is always null: the
 * platform geocoder has no such code.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final String locTypeDescription;
    private final String country;
    private final String province;
    private final String city;
    private final String district;

    BDLocation(double latitude, double longitude, String locTypeDescription, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locTypeDescription = locTypeDescription;
        if (address != null) {
            country = address.getCountryName();
            province = address.getAdminArea();
            // Some geocoders leave the locality empty and give the city as sub-admin area.
            city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            district = address.getSubLocality();
        } else {
            country = null;
            province = null;
            city = null;
            district = null;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Names the provider that gave the fix, e.g. "gps location successful". */
    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    /** Failed fixes go to the listener's diagnostics here, so every fix is a GPS or network one. */
    public int getLocType() {
        return locTypeDescription.startsWith(LocationManager.GPS_PROVIDER) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return null;
    }
}
