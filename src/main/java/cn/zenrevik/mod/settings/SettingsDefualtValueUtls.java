package cn.zenrevik.mod.settings;

import cn.zenrevik.base.config.ConfDef;

/**
 * Defaults for user settings that have nothing stored yet. A product setting such as
 * "setting_effect" holds a number whose last digit is the default value; 10 or more also hides
 * the setting's row in the mine page. Without the product setting, the ConfDef default applies.
 */
public class SettingsDefualtValueUtls {
    private static final int DEFAULT_VERTICAL_NUMBER = 3;

    /**
     * Column count of the grids in the vertical layout.
     */
    public static int getVerticalNumber() {
        return KwSettingMgr.getInstance().getSettingInt("verticalNumber", DEFAULT_VERTICAL_NUMBER);
    }

    public static int getSoundEffectDefualtValue() {
        return getDigit("setting_effect", ConfDef.VAL_DEFUALT_SOUND_EFFECT);
    }

    /**
     * Ordinal into DownloadProxy.Quality.
     */
    public static int getListenQualityDefualtValue() {
        return getDigit("setting_listen", ConfDef.VAL_DEFAULT_LISTEN_MUSIC_QUALITY);
    }

    public static boolean getDownloadWhenListenDefualtValue() {
        return getDigit("setting_downloadWhenListen", ConfDef.VAL_PREF_DOWNLOAD_WHEN_PLAY ? 1 : 0) != 0;
    }

    /**
     * One of the ConfDef.VAL_DOWN_QUALITY_* values; 0 lets the user choose on each download.
     */
    public static int getDownloadQualityDefualtValue() {
        return ConfDef.VAL_DOWN_QUALITY_USERCHOOSE;
    }

    private static int getDigit(String key, int defValue) {
        int value = KwSettingMgr.getInstance().getSettingInt(key, -1);
        return value < 0 ? defValue : value % 10;
    }
}
