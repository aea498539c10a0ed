package cn.zenrevik.mod.mvcache.cache;

/**
 * State of the cache file being written for one MV in one quality, handed to the
 * IHttpCacheDownloadListener callbacks.
 */
public class CacheFilterNode {
    public final long rid;
    public final String quality;
    /** Bytes of the resource held in the cache file, counted from its start. */
    public long cacheFileSize;
    /** Total length of the resource; -1 when the server does not tell. */
    public long urlContentSize;

    public CacheFilterNode(long rid, String quality) {
        this.rid = rid;
        this.quality = quality;
    }

    @Override
    public String toString() {
        return "CacheFilterNode{rid=" + rid + ", quality=" + quality + ", cacheFileSize="
                + cacheFileSize + ", urlContentSize=" + urlContentSize + "}";
    }
}
