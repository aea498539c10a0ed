// Stand-in for the location SDK's client, which is not on the class path. It hands on to
// android.location.LocationManager for fixes and android.location.Geocoder for addresses, and
// converts coordinates to the requested coordinate type.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Location client. Fixes, geocoding and the listener calls all run on one worker thread of the
 * client, so geocoding never blocks the caller.
 */
public class LocationClient {
    private static final String TAG = "LocationClient";
    /** locType passed with diagnostics: no fix for lack of conditions. */
    private static final int TYPE_CRITERIA_EXCEPTION = 62;

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final List<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private HandlerThread mThread;
    private volatile boolean mStarted;

    /** Periodic fixes, one every scan span. */
    private final LocationListener mPeriodicListener = new FixListener(false);
    /** One fix, for a scan span below 1000 ms and for requestLocation; unregisters itself. */
    private final LocationListener mOnceListener = new FixListener(true);

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Takes effect at the next start(). */
    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public synchronized void start() {
        if (mStarted) {
            return;
        }
        mThread = new HandlerThread(TAG);
        mThread.start();
        mStarted = true;
        if (mOption.scanSpan >= 1000) {
            request(mPeriodicListener, mOption.scanSpan);
        } else {
            request(mOnceListener, 0);
        }
    }

    public synchronized void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        mLocationManager.removeUpdates(mPeriodicListener);
        mLocationManager.removeUpdates(mOnceListener);
        mThread.quitSafely();
        mThread = null;
    }

    /**
     * Asks for one fix now, delivered to the listeners like the periodic ones. Returns 0 when the
     * request went out, 1 when the client is not started and 2 when no listener is registered.
     */
    public synchronized int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        if (mListeners.isEmpty()) {
            return 2;
        }
        request(mOnceListener, 0);
        return 0;
    }

    /**
     * Registers the listener with every provider of the mode that the device has, enabled or not,
     * so a provider switched on later starts delivering. Missing permission and switched-off
     * providers are reported as diagnostics.
     */
    private void request(LocationListener listener, long minTime) {
        List<String> providers = new ArrayList<>();
        if (mOption.locationMode != LocationClientOption.LocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mOption.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        providers.retainAll(mLocationManager.getAllProviders());
        boolean anyEnabled = false;
        try {
            for (String provider : providers) {
                mLocationManager.requestLocationUpdates(provider, minTime, 0, listener, mThread.getLooper());
                if (mLocationManager.isProviderEnabled(provider)) {
                    anyEnabled = true;
                } else if (LocationManager.GPS_PROVIDER.equals(provider)) {
                    diagnose(1, "GPS is off");
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "no location permission", e);
            diagnose(4, "no location permission");
            return;
        }
        if (!anyEnabled) {
            diagnose(5, "location providers are off");
        }
    }

    private void diagnose(int diagnosticType, String message) {
        for (BDAbstractLocationListener listener : mListeners) {
            listener.onLocDiagnosticMessage(TYPE_CRITERIA_EXCEPTION, diagnosticType, message);
        }
    }

    /** Runs on the worker thread. */
    private void deliver(Location location) {
        Address address = null;
        if (mOption.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0);
                }
            } catch (IOException e) {
                Log.w(TAG, "geocoding failed", e);
            }
        }
        double[] latLon = convert(location.getLatitude(), location.getLongitude(), mOption.coorType);
        BDLocation bdLocation = new BDLocation(latLon[0], latLon[1],
                location.getProvider() + " location successful", address);
        for (BDAbstractLocationListener listener : mListeners) {
            listener.onReceiveLocation(bdLocation);
        }
    }

    private final class FixListener implements LocationListener {
        private final boolean mOnce;

        FixListener(boolean once) {
            mOnce = once;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (mOnce) {
                mLocationManager.removeUpdates(this);
            }
            deliver(location);
        }

        // Declared for platforms before API 30, where these are not default methods.

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    // Coordinate conversion. Providers measure in WGS84; "gcj02" is the offset datum used by maps
    // of mainland China, and "bd09ll" adds a further offset on top of gcj02.

    private static final double GCJ_A = 6378245.0;
    private static final double GCJ_EE = 0.00669342162296594323;
    private static final double BD_X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * Returns {latitude, longitude} in the given type. Any other type, and any point outside
     * mainland China's bounding box, keeps WGS84.
     */
    private static double[] convert(double lat, double lon, String coorType) {
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lon};
        }
        if ("gcj02".equals(coorType)) {
            return wgsToGcj(lat, lon);
        }
        if ("bd09ll".equals(coorType)) {
            double[] gcj = wgsToGcj(lat, lon);
            double x = gcj[1];
            double y = gcj[0];
            double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * BD_X_PI);
            double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * BD_X_PI);
            return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
        }
        return new double[]{lat, lon};
    }

    private static double[] wgsToGcj(double lat, double lon) {
        double dLat = gcjDeltaLat(lon - 105.0, lat - 35.0);
        double dLon = gcjDeltaLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - GCJ_EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((GCJ_A * (1 - GCJ_EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (GCJ_A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    private static double gcjDeltaLat(double x, double y) {
        return -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
    }

    private static double gcjDeltaLon(double x, double y) {
        return 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
    }
}
