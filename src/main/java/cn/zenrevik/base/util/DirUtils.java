package cn.zenrevik.base.util;

import android.os.Environment;

import cn.zenrevik.kwmusiccar.App;

import java.io.File;

/**
 * Maps the numeric directory ids used across the app to folders. Id 0 is the external storage
 * root; every other id is a folder under BasePath. Paths end with a separator and are created
 * on demand.
 */
public final class DirUtils {
    public static final File SD_ROOTFILE = Environment.getExternalStorageDirectory();
    public static final String SD_ROOTPATH = SD_ROOTFILE.getAbsolutePath() + File.separator;
    /** App folder on external storage, or the app's files dir when that cannot be created. */
    public static final String BasePath = initBasePath();

    private DirUtils() {
    }

    private static String initBasePath() {
        File home = new File(SD_ROOTFILE, "kwmusiccar");
        boolean usable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && (home.isDirectory() || home.mkdirs()) && home.canWrite();
        if (!usable && App.getInstance() != null) {
            home = App.getInstance().getFilesDir();
        }
        return home.getAbsolutePath() + File.separator;
    }

    public static String getDirectory(int id) {
        if (id == 0) {
            return SD_ROOTPATH;
        }
        String name;
        switch (id) {
            case 2: name = "music"; break;        // downloaded songs
            case 3: name = "data"; break;         // CacheMgr root
            case 4: name = "temp"; break;
            case 5: name = "db"; break;           // old musiclib.db
            case 6: name = "lyrics"; break;
            case 7: name = "songcache"; break;    // listening cache, unfinished downloads
            case 8: name = "crash"; break;
            case 10: name = "config"; break;
            case 11: name = "log"; break;
            case 12: name = "offlinelog"; break;
            case 13: name = "skin"; break;
            case 14: name = "audioad"; break;
            case 17: name = "pictures"; break;
            case 18: name = "welcome"; break;
            case 20: name = "mvcache"; break;
            case 21: name = "mv"; break;          // downloaded MVs
            case 22: name = "ad"; break;
            case 23: name = "adlog"; break;
            default: throw new IllegalArgumentException("unknown directory id " + id);
        }
        String path = BasePath + name + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /** Deletes everything inside the directory, keeping the directory itself. */
    public static void deleteFiles(int id) {
        File[] files = new File(getDirectory(id)).listFiles();
        if (files != null) {
            for (File f : files) {
                KwFileUtils.deleteFile(f.getAbsolutePath());
            }
        }
    }
}
