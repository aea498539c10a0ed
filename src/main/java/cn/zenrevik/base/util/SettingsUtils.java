package cn.zenrevik.base.util;

import android.provider.Settings;

import cn.zenrevik.kwmusiccar.App;

/**
 * Values in the system settings, which outlive an uninstall of the app.
 */
public class SettingsUtils {

    /**
     * Needs the WRITE_SETTINGS permission; without it nothing is written and false is returned.
     */
    public static boolean setStringSettings(String name, String value) {
        try {
            return Settings.System.putString(App.getInstance().getContentResolver(), name, value);
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }
}
