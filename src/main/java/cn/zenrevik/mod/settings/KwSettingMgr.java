package cn.zenrevik.mod.settings;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.kwmusiccar.App;

import java.io.InputStream;
import java.util.Properties;

/**
 * Build-time product settings (layout, which setting rows to show, limits), read once from the
 * properties file SETTING_FILE in the app's assets. Without the file every lookup returns the
 * caller's default.
 */
public class KwSettingMgr {
    private static final String TAG = "KwSettingMgr";
    private static final String SETTING_FILE = "kwsetting.properties";
    private static KwSettingMgr sInstance;

    private final Properties settings = new Properties();

    public static synchronized KwSettingMgr getInstance() {
        if (sInstance == null) {
            sInstance = new KwSettingMgr();
        }
        return sInstance;
    }

    private KwSettingMgr() {
        try {
            InputStream in = App.getInstance().getAssets().open(SETTING_FILE);
            try {
                settings.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogMgr.i(TAG, "no " + SETTING_FILE + ", using defaults: " + e);
        }
    }

    /**
     * "true"/"1" and "false"/"0" (any case); anything else gives defValue.
     */
    public boolean getSettingBoolean(String key, boolean defValue) {
        String value = settings.getProperty(key);
        if (value == null) {
            return defValue;
        }
        value = value.trim();
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return defValue;
    }

    public int getSettingInt(String key, int defValue) {
        String value = settings.getProperty(key);
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
