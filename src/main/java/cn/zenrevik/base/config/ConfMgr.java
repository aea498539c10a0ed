/*
 * Routes every static settings read, write and server-config update through one lazily built
 * ConfMgrImpl. The first call from any thread initialises PrefsUtils with the App instance and
 * loads the config, and later calls reuse that same instance.
 */
package cn.zenrevik.base.config;

import cn.zenrevik.base.config.basic.PrefsUtils;
import cn.zenrevik.kwmusiccar.App;

/**
 * Static access to the app settings held by ConfMgrImpl. The first call initialises PrefsUtils and
 * loads the config files, once. A set with bFlush true makes ConfMgrImpl send
 * IConfigMgrObserver_ItemChanged(section, key) on MessageID.OBSERVER_CONF.
 */
public final class ConfMgr {
    /**
     * volatile makes another thread that reads a non-null value here also see the state that
     * init() set up before the instance was published.
     */
    private static volatile ConfMgrImpl impl;

    private ConfMgr() {
    }

    private static ConfMgrImpl impl() {
        // The field is read once into a local, so the fast path costs a single volatile read once
        // the instance exists.
        ConfMgrImpl i = impl;
        if (i == null) {
            synchronized (ConfMgr.class) {
                // The field is checked again under the lock because another thread may have built
                // the instance while this one waited.
                i = impl;
                if (i == null) {
                    PrefsUtils.init(App.getInstance());
                    i = new ConfMgrImpl();
                    i.init();
                    // The instance is published only after init() returns, so no caller sees a
                    // half-loaded config; if init() throws, impl stays null and the next call
                    // tries again.
                    impl = i;
                }
            }
        }
        return i;
    }

    public static boolean getBoolValue(String section, String key, boolean defaultValue) {
        return impl().getBoolValue(section, key, defaultValue);
    }

    public static int getIntValue(String section, String key, int defaultValue) {
        return impl().getIntValue(section, key, defaultValue);
    }

    public static long getLongValue(String section, String key, long defaultValue) {
        return impl().getLongValue(section, key, defaultValue);
    }

    public static String getStringValue(String section, String key, String defaultValue) {
        return impl().getStringValue(section, key, defaultValue);
    }

    public static boolean setBoolValue(String section, String key, boolean value, boolean bFlush) {
        return impl().setBoolValue(section, key, value, bFlush);
    }

    public static boolean setIntValue(String section, String key, int value, boolean bFlush) {
        return impl().setIntValue(section, key, value, bFlush);
    }

    public static boolean setLongValue(String section, String key, long value, boolean bFlush) {
        return impl().setLongValue(section, key, value, bFlush);
    }

    public static boolean setStringValue(String section, String key, String value, boolean bFlush) {
        return impl().setStringValue(section, key, value, bFlush);
    }

    /** Observers of OBSERVER_CONF get IConfigMgrObserver_UpdateFinish when it ends. */
    public static void updateServerConfig() {
        impl().updateServerConfig();
    }
}
