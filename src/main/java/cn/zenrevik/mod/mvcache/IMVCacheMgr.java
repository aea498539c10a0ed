package cn.zenrevik.mod.mvcache;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.IModuleBase;

/**
 * MV 播放缓存模块，由 ModMgr.getMvCacheMgr() 获取。Cache files are named "&lt;rid&gt;_&lt;quality&gt;.mp4";
 * quality is "MP4" or "MP4L".
 */
public interface IMVCacheMgr extends IModuleBase {

    /**
     * Stops the caching proxy of the current MV.
     */
    void closeCacheProxyWork();

    /**
     * Stops caching the current MV.
     */
    void breakCacheFile();

    boolean canDownCacheFile();

    /**
     * Whether the player may seek in the current MV.
     */
    boolean canDragProcess();

    /**
     * Starts saving the MV being played. Returns false when saving is not offered for it.
     */
    boolean startDownCacheFile(Music mv, String quality);

    void continueRequestMVPlayUrl(Music mv, String quality, long posi);

    boolean isDownedMVFile();

    boolean isDowningMVFile();

    /**
     * Blocks caching the MV with this rid, now and when it plays later.
     */
    boolean cancelCacheMvById(Music music);

    boolean isCacheing();

    /**
     * Requests the MV again and saves it while it plays.
     */
    void rePlayAndDownMv(Music music, String quality);

    /**
     * Path of the complete cache file for the MV in this quality, or null.
     */
    String getCachedMvFile(Music music, String quality);

    boolean breakDownMVFile(Music mv, String mvQuality);

    void clearMvCacheFiles();

    /**
     * @return Mv缓存目录文件大小(bytes)
     */
    int getMvCacheFileTotalSize();

    void autoClearOldCacheFiles();

    /**
     * Whether a cached or downloaded file exists in either quality.
     */
    boolean hasAnyCacheFile(Music mv);

    boolean hasCacheFile(Music mv, String quatity);
}
