package cn.zenrevik.mod.mvcache.cache;

/**
 * Callbacks of an IHttpCacheFilter about the cache file it writes. They run on the proxy's thread,
 * or on the caller's thread for breakDownloadCacheFile.
 */
public interface IHttpCacheDownloadListener {

    /** A new cache file was started with the first bytes of the response. */
    void startCacheFile(CacheFilterNode cacheNode);

    /** An unfinished cache file of oldFileSize bytes was reopened to append the rest. */
    void loadOldCacheFile(CacheFilterNode cacheNode, long oldFileSize);

    /** Bytes were appended; percent is cacheFileSize of urlContentSize, 0 when that is unknown. */
    void downloadCacheProcess(CacheFilterNode cacheNode, int percent);

    /**
     * The cache file was closed at the end of a connection; it is complete when cacheFileSize
     * equals urlContentSize.
     */
    void endCacheFile(CacheFilterNode cacheNode);

    /** Writing the cache file failed; caching stays off until the filter's flag is reset. */
    void downloadCacheFailed(CacheFilterNode cacheNode, Exception e);

    /** Caching was stopped by IHttpCacheFilter.breakCacheFile. */
    void breakDownloadCacheFile(CacheFilterNode cacheNode);

    boolean isCacheing();
}
