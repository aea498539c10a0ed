/*
 * Serves as the public entry point to the cache: every method is synchronized on the CacheMgr
 * instance and passes its arguments unchanged to one private CacheMgrImpl, so at most one call
 * into that implementation runs at a time per instance. Callers normally use the shared instance
 * from getInstance; entries are addressed by a category string and a key, and writes carry a
 * lifetime as timeValue and timeGranu.
 */
package cn.zenrevik.base.cache;

/**
 * 缓存公开接口
 */
public class CacheMgr {
    private CacheMgrImpl mgr;
    /**
     * Created eagerly when the class initialises, so getInstance needs no locking; the constructor
     * stays public, and each further instance gets its own implementation and its own lock.
     */
    private static CacheMgr sInstance = new CacheMgr();

    public static CacheMgr getInstance() {
        return sInstance;
    }

    public CacheMgr() {
        mgr = new CacheMgrImpl();
    }

    public synchronized byte[] readBytes(final String category, final String key) {
        return mgr.readBytes(category, key);
    }

    /**
     * The byte and text overloads differ only in the type of the last argument, so passing a bare
     * null there does not compile without a cast.
     */
    public synchronized void cache(final String category, final int timeValue, final int timeGranu, final String key,
                                   final byte[] binContent) {
        mgr.cache(category, timeValue, timeGranu, key, binContent);
    }

    public synchronized String read(final String category, final String key) {
        return mgr.read(category, key);
    }

    public synchronized void cache(final String category, final int timeValue, final int timeGranu, final String key,
                                   final String textContent) {
        mgr.cache(category, timeValue, timeGranu, key, textContent);
    }

    public synchronized String cacheFile(final String category, final int timeValue, final int timeGranu, final String key,
                                        final String filePath) {
        return mgr.cacheFile(category, timeValue, timeGranu, key, filePath);
    }

    public synchronized String cacheFile(final String category, final int timeValue, final int timeGranu, final String key) {
        return mgr.cacheFile(category, timeValue, timeGranu, key);
    }

    public synchronized boolean isExist(final String category, final String key) {
        return mgr.isExist(category, key);
    }

    public synchronized void delete(String category, String key) {
        mgr.delete(category, key);
    }

    public synchronized String getFile(final String category, final String key) {
        return mgr.getFile(category, key);
    }

    /**
     * 根据key检测该资源是否过期
     *
     * @return true for 过期，false for 没有过期
     */
    public synchronized boolean isOutOfTime(final String category, final String key) {
        return mgr.isOutOfTime(category, key);
    }

    public synchronized void cleanAll(String category) {
        mgr.cleanAll(category);
    }

    public synchronized void cleanOutOfDate(String category) {
        mgr.cleanOutOfDateFiles(category);
    }

    /**
     * Calls the implementation's cleanup with no category, unlike the overload above, which limits
     * it to one category.
     */
    public synchronized void cleanOutOfDate() {
        mgr.cleanOutOfDateFiles();
    }
}
