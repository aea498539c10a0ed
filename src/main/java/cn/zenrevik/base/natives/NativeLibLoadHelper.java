package cn.zenrevik.base.natives;

import android.content.Context;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.kwmusiccar.App;

import java.io.File;

/**
 * Loads native libraries by short name ("kwbase" for libkwbase.so). Never throws: a failure is
 * logged and reported as false.
 */
public class NativeLibLoadHelper {
    private static final String TAG = "NativeLibLoadHelper";

    /**
     * Loads through the system loader only.
     */
    public static boolean simpleLoad(String libName) {
        try {
            System.loadLibrary(libName);
            return true;
        } catch (Throwable e) {
            LogMgr.e(TAG, "[simpleLoad] " + libName + ": " + e);
            return false;
        }
    }

    /**
     * Tries the system loader, then the full path of the library in the app's native library
     * directory.
     */
    public static boolean load(String libName) {
        if (simpleLoad(libName)) {
            return true;
        }
        try {
            Context context = App.getInstance().getApplicationContext();
            File file = new File(context.getApplicationInfo().nativeLibraryDir,
                    System.mapLibraryName(libName));
            if (!file.isFile()) {
                LogMgr.e(TAG, "[load] not found: " + file);
                return false;
            }
            System.load(file.getAbsolutePath());
            return true;
        } catch (Throwable e) {
            LogMgr.e(TAG, "[load] " + libName + ": " + e);
            return false;
        }
    }
}
