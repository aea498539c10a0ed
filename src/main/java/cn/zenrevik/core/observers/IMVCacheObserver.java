/*
 * Callbacks that report where an MV player source comes from: a network Uri with a bitrate, a
 * cache file, or a downloaded file. They also follow a cache file download from start, through
 * percent progress, to success or an error code.
 */
package cn.zenrevik.core.observers;

import android.net.Uri;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IMVCacheObserver extends IObserverBase {
	
    void onGetMVPlayerUrl(Uri uri, String bitrate);

    void onGetMVPlayerCacheFile(Uri uri, boolean isTemp);
    
    void onOldCacheLoaded(long cacheSize);
    
    void onDownCacheFileProcess(int percent);
    
    void onDownCacheFileSuccess(String fileUrl);
    
    void onDownCacheFileFailed(int errCode);
    
    void onDownCacheFileStart();
    
    void onWoProxyChanged(boolean isRunning);

	void onGetMVPlayerDownedFile(Uri currentUri);

	void onGetMVPlayerUrlFailed(int error);
}
