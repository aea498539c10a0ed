// Stand-in for the location SDK's request options, which are not on the class path. LocationClient
// (the stand-in over android.location) reads the mode, coordinate type, scan span and address
// flag; the other options switch extras that the stand-in's BDLocation does not carry.
package com.baidu.location;

/**
 * Options for LocationClient, applied when the client starts.
 */
public class LocationClientOption {
    /** Which providers are used: GPS and network, network only, or GPS only. */
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    /** "wgs84" as measured, "gcj02" (the default) or "bd09ll". */
    String coorType = "gcj02";
    /** Milliseconds between fixes; below 1000 only one fix is made per start or request. */
    int scanSpan = 0;
    boolean isNeedAddress = false;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** With true, each fix is reverse-geocoded to country, province, city and district. */
    public void setIsNeedAddress(boolean isNeed) {
        isNeedAddress = isNeed;
    }

    // The stand-in has no location description, POI list, direction, altitude, GPS-rate
    // notification, separate SDK process or crash collection, so these switches change nothing.

    public void setIsNeedLocationDescribe(boolean isNeed) {
    }

    public void setIsNeedLocationPoiList(boolean isNeed) {
    }

    public void setNeedDeviceDirect(boolean isNeed) {
    }

    public void setIsNeedAltitude(boolean isNeed) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }
}
