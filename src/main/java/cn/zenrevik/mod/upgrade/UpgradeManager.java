package cn.zenrevik.mod.upgrade;

/**
 * Static entry to the one UpgradeManagerImpl of the process, created on first use.
 */
public class UpgradeManager {
    private static UpgradeManagerImpl sImpl;

    private static synchronized UpgradeManagerImpl getImpl() {
        if (sImpl == null) {
            sImpl = new UpgradeManagerImpl();
        }
        return sImpl;
    }

    /**
     * Starts one background check against the server config; later calls do nothing.
     */
    public static void asynCheckUpdate() {
        getImpl().asynCheckUpdate();
    }

    /**
     * Prompts to install a newer version if one is known, otherwise says there is none.
     */
    public static boolean manualCheckUpdate() {
        return getImpl().manualCheckUpdate();
    }
}
