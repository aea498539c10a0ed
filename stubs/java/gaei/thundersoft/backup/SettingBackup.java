// Stand-in for the car platform's setting-backup library, which is not on the class path. The
// platform keeps vehicle settings in a backup store that it publishes as system properties; this
// stand-in reads them from there.
package gaei.thundersoft.backup;

import android.os.SystemProperties;

import java.util.Locale;

/**
 * Read access to the vehicle's backed-up settings. A value that was never stored reads as 0.
 */
public class SettingBackup {
    /** Each index is stored under this prefix plus its lower-case name. */
    private static final String PROP_PREFIX = "persist.backup.";
    private static final SettingBackup sInstance = new SettingBackup();

    public enum BackupIndex {
        /** Platform (model line) number of the vehicle. */
        VEHICLE_PLATFORM
    }

    public static SettingBackup getInstance() {
        return sInstance;
    }

    public int readInt(BackupIndex index) {
        return SystemProperties.getInt(key(index), 0);
    }

    /** The system property that holds the index. */
    public static String key(BackupIndex index) {
        return PROP_PREFIX + index.name().toLowerCase(Locale.US);
    }
}
