/*
 * Wraps the Baidu location SDK in a lazily created singleton that requests high-accuracy bd09ll
 * fixes on a fixed interval and turns each usable fix into a KwLocation. Every KwLocation setter
 * also writes its value to the "secLocation" config section. Each getter falls back to that
 * section when its field is empty or zero, so the last known position survives restarts. Each
 * accepted fix is broadcast to ILocationObserver listeners through MessageManager, with the new
 * and the previous location. Call init once, or let getLocation run it with the App context; call
 * release to stop updates.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ILocationObserver;
import cn.zenrevik.kwmusiccar.App;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class KwLocationClient {

    private static final String TAG = "KwLocationClient";
    private static KwLocationClient instance = null;

    private LocationClient locationClient = null;
    private KwLocation location = null;

    /**
     * Synchronized so that concurrent first calls create only one instance; the SDK client stays
     * null until init or a getLocation call.
     */
    public static synchronized KwLocationClient getInstance() {
        if (instance == null) {
            instance = new KwLocationClient();
        }

        return instance;
    }

    /**
     * Builds and configures the SDK client, registers the fix and diagnostic listener, then starts
     * it. Any exception during setup is printed and swallowed, and start still runs. If the client
     * constructor itself failed, the field stays null and start does nothing.
     */
    public void init(Context context) {
        try {
            locationClient = new LocationClient(context);

            LocationClientOption option = new LocationClientOption();

            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            // request a location every 3 minutes
            int span=1000*60*3;
            option.setScanSpan(span);
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            option.setNeedDeviceDirect(false);
            option.setLocationNotify(false);
            option.setIgnoreKillProcess(true);
            option.setIsNeedLocationDescribe(true);
            option.setIsNeedLocationPoiList(true);
            option.SetIgnoreCacheException(false);
            option.setIsNeedAltitude(false);

            locationClient.setLocOption(option);

            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(final BDLocation location) {
                    LogMgr.e("艾迦号", location.getLocTypeDescription());
                    location.getLongitude();
                    LogMgr.e("艾迦号", location.getProvince() + "-" + location.getCity() + "-" + location.getDistrict() + "(" + location.getLongitude() + "," + location.getLatitude() + ")");
                    // Only GPS, network, offline and cache fixes go on; any other type is logged
                    // above and dropped without notifying observers.
                    int locType = location.getLocType();
                    if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                            && locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation) {
                        return;
                    }
                    final KwLocation currentLocation = new KwLocation();

                    // Stored in whole seconds, e.g. 12,345 ms becomes 12, and only in config, not
                    // in the object.
                    currentLocation.setRecordTime(System.currentTimeMillis() / 1000);

                    // Each setter persists its value at once, so config holds the newest fix even
                    // when the cached object below is not replaced.
                    currentLocation.setProvince(location.getProvince());
                    currentLocation.setCity(location.getCity());
                    currentLocation.setDistrict(location.getDistrict());
                    currentLocation.setLatitude(location.getLatitude());
                    currentLocation.setLongitude(location.getLongitude());
                    currentLocation.setCountry(location.getCountry());
                    currentLocation.setCityCode(location.getCityCode());

                    // Captured before any replacement so observers receive the previous fix; it is
                    // null on the first fix.
                    final KwLocation lastLocation = KwLocationClient.this.location;

                    // The cached object is swapped only when the province, city or district text
                    // changes; a move within one district keeps the older object with its earlier
                    // coordinates.
                    if (!currentLocation.equalLocation(KwLocationClient.this.location)) {
                        KwLocationClient.this.location = currentLocation;
                    }


                    // Posted asynchronously on every accepted fix, even when the district did not
                    // change, with the freshly built object as the current location.
                    MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LOCATION, new MessageManager.Caller<ILocationObserver>() {
                        @Override
                        public void call() {
                            ob.location(currentLocation, lastLocation);
                        }
                    });

                }

                @Override
                public void onLocDiagnosticMessage(int i, int errorCode, String msg) {

                    if (errorCode == 1) {
                        Log.e(TAG, "onLocDiagnosticMessage: 建议打开GPS");
                    } else if (errorCode == 2) {
                        Log.e(TAG, "onLocDiagnosticMessage: 建议打开wifi，不必连接，这样有助于提高网络定位精度！");
                    } else if (errorCode == 4) {
                        Log.e(TAG, "onLocDiagnosticMessage: 定位权限受限，建议提示用户授予APP定位权限！");
                    } else if (errorCode == 3) {
                        Log.e(TAG, "onLocDiagnosticMessage: 网络异常造成定位失败，建议用户确认网络状态是否异常！");
                    } else if (errorCode == 7) {
                        Log.e(TAG, "onLocDiagnosticMessage: 手机飞行模式造成定位失败，建议用户关闭飞行模式后再重试定位！");
                    } else if (errorCode == 6) {
                        Log.e(TAG, "onLocDiagnosticMessage: 无法获取任何定位依据，建议用户打开wifi或者插入sim卡重试！");
                    } else if (errorCode == 5) {
                        Log.e(TAG, "onLocDiagnosticMessage: 无法获取有效定位依据，建议用户打开手机设置里的定位开关后重试！");
                    } else if (errorCode == 8) {
                        Log.e(TAG, "onLocDiagnosticMessage: 百度定位服务端定位失败\n建议反馈location.getLocationID()和大体定位时间到loc-bugs@baidu.com");
                    } else if (errorCode == 9) {
                        Log.e(TAG, "onLocDiagnosticMessage: 无法获取有效定位依据，但无法确定具体原因\n建议检查是否有安全软件屏蔽相关定位权限\n或调用LocationClient.restart()重新启动后重试！");
                    }
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
        start();
    }

    /**
     * Stops updates and drops the client; a later getLocation call builds a new one from the App
     * context.
     */
    public void release() {
        stop();
        locationClient = null;
    }

    private void stop() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    private void start() {
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
    }

    /**
     * With no fix yet, it starts the existing client or runs init and then returns at once, so the
     * result is null until the first accepted fix arrives.
     */
    public synchronized KwLocation getLocation() {
        if (location == null) {
            if (locationClient != null) {
                start();
            } else {
                init(App.getInstance());
            }
        }

        return location;
    }

    /**
     * Same lazy start as getLocation, but with no fix it returns an empty KwLocation instead of
     * null, whose getters fall back to values persisted earlier.
     */
    public synchronized KwLocation getLocation4Record() {
        if (location == null) {
            if (locationClient != null) {
                start();
            } else {
                init(App.getInstance());
            }

            return new KwLocation();
        }

        return location;
    }

    /**
     * Returns the SDK's own result code, or -1 when no client exists; it never creates one.
     */
    public int requestLocation() {
        if (locationClient != null) {
            return locationClient.requestLocation();
        }

        return -1;
    }

    /**
     * String fields count as unset when empty, and coordinates when exactly 0; the getters then
     * load and cache the persisted config value.
     */
    public static class KwLocation {

        private String province;
        private String city;
        private String district;
        private double latitude;
        private double longitude;
        private String country;
        private String cityCode;


        public KwLocation() {

        }

        public KwLocation(String province, String city, String district, double latitude, double longitude) {
            this.province = province;
            this.city = city;
            this.district = district;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * Compares only the province-city-district text built through the getters, so coordinates
         * are ignored and unset fields may first be filled from config. E.g. "A-B-C" against
         * "A-B-C" is true even if the latitudes differ; a null or non-KwLocation argument gives
         * false.
         */
        public boolean equalLocation(Object obj) {
            if (obj != null && obj instanceof KwLocation) {
                KwLocation obLocation = (KwLocation) obj;

                String currentLocationString = province + "-" + city + "-" + district;
                String obLocationString = obLocation.getProvince() + "-" + obLocation.getCity() + "-" + obLocation.getDistrict();
                return currentLocationString.equals(obLocationString);
            }

            return false;
        }
        /**
         * Returns the cached area code when the stored city code equals the argument and the
         * stored area code is non-zero; otherwise it rebuilds the mapping from the bundled asset.
         */
        private int redeCityCodeSwich(String cityCodeTemp){
        	String cityCdThermImage = ConfMgr.getStringValue("secLocation", "cityCode", "");
        	int areaCityCodeThermImage = ConfMgr.getIntValue("secLocation", "areaCityCode", 0);
        	if ( !(cityCdThermImage.equals(cityCodeTemp) && areaCityCodeThermImage != 0) ){
            	InputStream is = null;
                BufferedReader reader = null;
                // Keyed by the second column so the lookup goes from city code to area code; lines
                // without exactly two comma-separated parts are skipped.
                HashMap<String, String> codeMap = new HashMap<String, String>();
                try {
                    // each line of the asset is "areaCityCode,cityCode"
                    is = App.getInstance().getResources().getAssets().open("city_code_switch");
                    reader = new BufferedReader(new InputStreamReader(is));
                    String tmp = null;
                    while ((tmp = reader.readLine()) != null) {
                        String[] tmpArr = tmp.split(",");
                        if(tmpArr.length == 2)
                        	codeMap.put(tmpArr[1], tmpArr[0]);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null)
                        try {
                        		reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
                try{
                	// A code missing from the map yields null, and Integer.valueOf(null) throws
                	// NumberFormatException, so an unknown city gives 0. A non-zero result is
                	// persisted for the cache check above.
                	int c = Integer.valueOf(codeMap.get(cityCodeTemp));
                	if(c != 0){
                		 areaCityCodeThermImage = c;
                		 ConfMgr.setIntValue("secLocation", "areaCityCode", areaCityCodeThermImage, false);
                	}else{
                		areaCityCodeThermImage = 0;
                	}
                }catch(NumberFormatException e){
                	areaCityCodeThermImage = 0;
                }
        	}
        	return areaCityCodeThermImage;
        }
		/**
		 * Returns 0 when neither the field nor config holds a city code.
		 */
		public int getAreaCityCode() {
			if (TextUtils.isEmpty(cityCode)) {
				cityCode = ConfMgr.getStringValue("secLocation", "cityCode", "");
			}
			if(TextUtils.isEmpty(cityCode))
				return 0;
			else
				return redeCityCodeSwich(cityCode);
		}

        public String getCity() {
            if (TextUtils.isEmpty(city)) {
                // Unlike the other getters, the default here is the current field, so with nothing
                // stored it can stay null rather than become empty.
                city = ConfMgr.getStringValue("secLocation", "city", city);
            }
            return city;
        }

        public String getCityCode() {
            if (TextUtils.isEmpty(cityCode)) {
                cityCode = ConfMgr.getStringValue("secLocation", "cityCode", "");
            }

            return cityCode;
        }


        public String getCountry() {
            if (TextUtils.isEmpty(country)) {
                country = ConfMgr.getStringValue("secLocation", "country", "");
            }

            return country;
        }

        public String getDistrict() {
            if (TextUtils.isEmpty(district)) {
                district = ConfMgr.getStringValue("secLocation", "district", "");
            }
            return district;
        }

        public double getLatitude() {
            // A latitude of exactly 0 counts as unset and is replaced by the persisted string,
            // e.g. "31.2" gives 31.2; with nothing stored, "0" is parsed and it stays 0.
            if (latitude == 0) {
                latitude = Double.valueOf(ConfMgr.getStringValue("secLocation", "latitude", "0"));

            }

            return latitude;
        }

        public double getLongitude() {
            if (longitude == 0) {
                longitude = Double.valueOf(ConfMgr.getStringValue("secLocation", "longitude", "0"));
            }
            return longitude;
        }

        public String getProvince() {
            if (TextUtils.isEmpty(province)) {
                province = ConfMgr.getStringValue("secLocation", "province", "");
            }

            return province;
        }

        /**
         * Reads only config, so every instance reports the time of the most recent setRecordTime
         * call.
         */
        public long getRecordTime() {
            return ConfMgr.getLongValue("secLocation", "recordTime", 0);
        }

        public void setCity(String city) {
            this.city = city;
            ConfMgr.setStringValue("secLocation", "city", city, false);
        }

        /**
         * Zeroes the cached area code whenever the city code differs from the stored one, so the
         * next getAreaCityCode reloads the mapping instead of reusing the old area.
         */
        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
            if (!TextUtils.equals(cityCode, ConfMgr.getStringValue("secLocation", "cityCode", ""))) {
                ConfMgr.setIntValue("secLocation", "areaCityCode", 0, false);
            }
            ConfMgr.setStringValue("secLocation", "cityCode", cityCode, false);
        }

        public void setCountry(String country) {
            this.country = country;
            ConfMgr.setStringValue("secLocation", "country", country, false);
        }

        public void setDistrict(String district) {
            this.district = district;
            ConfMgr.setStringValue("secLocation", "district", district, false);
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
            ConfMgr.setStringValue("secLocation", "latitude", String.valueOf(latitude), false);
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
            ConfMgr.setStringValue("secLocation", "longitude", String.valueOf(longitude), false);
        }

        public void setProvince(String province) {
            this.province = province;
            ConfMgr.setStringValue("secLocation", "province", province, false);
        }

        public void setRecordTime(long recordTime) {
            ConfMgr.setLongValue("secLocation", "recordTime", recordTime, false);
        }
    }


}
