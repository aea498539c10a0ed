/*
 * Caches device and build details copied from DeviceUtils into public static strings. These
 * strings stay empty until init runs, so callers should read them only after init.
 */
package cn.zenrevik.mod.push;

import android.content.Context;

import cn.zenrevik.base.util.DeviceUtils;

public class AppContext {
    public static String DEVICE_ID = "";
    public static String VERSION_CODE = "";
    public static String VERSION_NAME = "";
    public static String INSTALL_SOURCE = "";
    public static String DEVICE_IMEI = "";
    public static String DEVICE_MAC_ADDR = "";
    public static final String INST_SRC_SUFFIX = "_test.apk";
    
      
    
    public static synchronized boolean init(Context context) {
    	VERSION_CODE = DeviceUtils.VERSION_CODE;
        VERSION_NAME = DeviceUtils.VERSION_NAME;
        INSTALL_SOURCE = DeviceUtils.INSTALL_SOURCE;
        DEVICE_ID = DeviceUtils.getDeviceId();
        // DEVICE_IMEI takes the same value as DEVICE_ID, read by a second getDeviceId call.
        DEVICE_IMEI = DeviceUtils.getDeviceId();
        DEVICE_MAC_ADDR = DeviceUtils.MAC_ADDR;
        return true;
    }
}
