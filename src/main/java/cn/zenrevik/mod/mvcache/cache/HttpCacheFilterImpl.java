package cn.zenrevik.mod.mvcache.cache;

import android.net.Uri;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes the MV stream into the cache folder as "&lt;rid&gt;_&lt;quality&gt;.dat" and renames it to
 * "&lt;rid&gt;_&lt;quality&gt;.mp4" once it holds the whole resource. The file always starts at byte 0
 * of the resource. Methods are synchronized because the proxy thread writes while the UI side
 * breaks or copies.
 */
public class HttpCacheFilterImpl implements IHttpCacheFilter {
    private static final String TAG = "CacheWrite";
    /** Unfinished cache files; MVCacheMgrImpl clears the cache folder by this extension. */
    private static final String UNFINISH_EXT = ".dat";
    /** Complete cache files, the name MVCacheMgrImpl looks for. */
    private static final String FINISH_EXT = ".mp4";

    private final IHttpCacheDownloadListener listener;
    private Music mv;
    private String quality;
    /** Set by breakCacheFile, a write error or destoryFilter; nothing is cached while it is set. */
    private boolean stopCache = false;
    private CacheFilterNode node;
    /** Open only while a connection is being cached. */
    private RandomAccessFile cacheFile;

    public HttpCacheFilterImpl(IHttpCacheDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setMvInfo(Music mv, String quality) {
        this.mv = mv;
        this.quality = quality;
    }

    @Override
    public synchronized void resetCacheFlag(boolean stop) {
        stopCache = stop;
    }

    @Override
    public synchronized Uri getFinishedCacheFile() {
        if (mv == null) {
            return null;
        }
        File f = new File(cachePath(mv.rid, quality, FINISH_EXT));
        return f.isFile() ? Uri.fromFile(f) : null;
    }

    @Override
    public synchronized Uri getUnfinishCacheFile() {
        File f = getOldCacheFile(mv);
        return f != null ? Uri.fromFile(f) : null;
    }

    @Override
    public synchronized boolean hasUnFinishCacheFile(Music mv) {
        return getOldCacheFile(mv) != null;
    }

    /** An empty file counts as none. */
    @Override
    public synchronized File getOldCacheFile(Music mv) {
        if (mv == null) {
            return null;
        }
        File f = new File(cachePath(mv.rid, quality, UNFINISH_EXT));
        return f.length() > 0 ? f : null;
    }

    /**
     * An existing unfinished file is left alone: the proxy only starts a new file for such an MV
     * when the player asked for bytes past its end, so this stream does not start at byte 0.
     */
    @Override
    public synchronized void createCacheFile(Music mv, byte[] firstReadVideoData,
            long musicDuration) {
        if (stopCache || mv == null || getOldCacheFile(mv) != null) {
            return;
        }
        closeCacheFile();
        node = new CacheFilterNode(mv.rid, quality);
        node.urlContentSize = musicDuration;
        try {
            cacheFile = new RandomAccessFile(cachePath(mv.rid, quality, UNFINISH_EXT), "rw");
            cacheFile.setLength(0);
            if (firstReadVideoData != null) {
                cacheFile.write(firstReadVideoData);
                node.cacheFileSize = firstReadVideoData.length;
            }
        } catch (IOException e) {
            failed(e);
            return;
        }
        listener.startCacheFile(node);
    }

    @Override
    public synchronized void loadCacheFileToAppend(Music mv, int newStart, long musicDuration) {
        File old = getOldCacheFile(mv);
        if (stopCache || old == null) {
            return;
        }
        closeCacheFile();
        long oldFileSize = old.length();
        node = new CacheFilterNode(mv.rid, quality);
        node.urlContentSize = musicDuration;
        node.cacheFileSize = newStart;
        try {
            cacheFile = new RandomAccessFile(old, "rw");
            cacheFile.setLength(newStart);
            cacheFile.seek(newStart);
        } catch (IOException e) {
            failed(e);
            return;
        }
        listener.loadOldCacheFile(node, oldFileSize);
    }

    @Override
    public synchronized void appendCacheToFile(Music mv, byte[] b, int len) {
        if (stopCache || cacheFile == null) {
            return;
        }
        try {
            cacheFile.write(b, 0, len);
        } catch (IOException e) {
            failed(e);
            return;
        }
        node.cacheFileSize += len;
        int percent = node.urlContentSize > 0
                ? (int) (node.cacheFileSize * 100 / node.urlContentSize) : 0;
        listener.downloadCacheProcess(node, percent);
    }

    /**
     * The proxy calls this once it is near the end, so the size is checked before the file is
     * made the complete one; a short file stays unfinished.
     */
    @Override
    public synchronized void saveFinishCacheFile(Music mv) {
        if (cacheFile == null) {
            return;
        }
        closeCacheFile();
        if (node.urlContentSize > 0 && node.cacheFileSize == node.urlContentSize) {
            KwFileUtils.fileMove(cachePath(node.rid, node.quality, UNFINISH_EXT),
                    cachePath(node.rid, node.quality, FINISH_EXT), true);
        }
        listener.endCacheFile(node);
    }

    @Override
    public synchronized void saveUnfinishCacheFile(Music mv) {
        if (cacheFile == null) {
            return;
        }
        closeCacheFile();
        listener.endCacheFile(node);
    }

    /** What was written so far stays as the unfinished file. */
    @Override
    public synchronized void breakCacheFile() {
        stopCache = true;
        if (cacheFile != null) {
            closeCacheFile();
            listener.breakDownloadCacheFile(node);
        }
    }

    @Override
    public synchronized String saveCacheFileToMvDownDir() {
        if (mv == null) {
            return null;
        }
        String savePath = DirUtils.getDirectory(21) + mv.rid + "_" + quality + FINISH_EXT;
        boolean copied = KwFileUtils.fileCopy(cachePath(mv.rid, quality, FINISH_EXT), savePath);
        return copied ? savePath : null;
    }

    @Override
    public synchronized void destoryFilter() {
        stopCache = true;
        closeCacheFile();
    }

    private static String cachePath(long rid, String quality, String ext) {
        return DirUtils.getDirectory(20) + rid + "_" + quality + ext;
    }

    private void failed(IOException e) {
        LogMgr.e(TAG, e);
        closeCacheFile();
        stopCache = true;
        listener.downloadCacheFailed(node, e);
    }

    private void closeCacheFile() {
        if (cacheFile != null) {
            try {
                cacheFile.close();
            } catch (IOException ignored) {
            }
            cacheFile = null;
        }
    }
}
