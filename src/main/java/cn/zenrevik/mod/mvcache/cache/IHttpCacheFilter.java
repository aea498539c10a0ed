package cn.zenrevik.mod.mvcache.cache;

import android.net.Uri;

import cn.zenrevik.base.bean.Music;

import java.io.File;

/**
 * Keeps what the MV proxy streams. Each MV and quality has one cache file, unfinished until it
 * holds the whole resource.
 */
public interface IHttpCacheFilter {

    /** Sets the MV and quality whose cache files the methods below refer to. */
    void setMvInfo(Music mv, String quality);

    /** Turns caching off (true) or back on (false) after a break or a write error. */
    void resetCacheFlag(boolean stop);

    /** The complete cache file of the current MV, or null. */
    Uri getFinishedCacheFile();

    /** The unfinished cache file of the current MV, or null. */
    Uri getUnfinishCacheFile();

    boolean hasUnFinishCacheFile(Music mv);

    /** The unfinished cache file of mv, or null. */
    File getOldCacheFile(Music mv);

    /** Starts a cache file for mv with firstReadVideoData (may be null); musicDuration is the total. */
    void createCacheFile(Music mv, byte[] firstReadVideoData, long musicDuration);

    /** Reopens the unfinished cache file of mv to append from byte newStart. */
    void loadCacheFileToAppend(Music mv, int newStart, long musicDuration);

    void appendCacheToFile(Music mv, byte[] b, int len);

    /** Closes the cache file, and makes it the complete one when it holds the whole resource. */
    void saveFinishCacheFile(Music mv);

    /** Closes the cache file and keeps it as unfinished. */
    void saveUnfinishCacheFile(Music mv);

    /** Stops caching the current MV. */
    void breakCacheFile();

    /** Copies the complete cache file to the MV download folder; returns its path, or null. */
    String saveCacheFileToMvDownDir();

    void destoryFilter();
}
