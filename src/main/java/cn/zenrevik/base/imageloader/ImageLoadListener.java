package cn.zenrevik.base.imageloader;

import android.graphics.Bitmap;

/**
 * Result of an asynchronous picture request. path is the cache file (null on failure), obj is the
 * extra object given with the request, and bitmap is set only for auto-loading observers.
 */
public interface ImageLoadListener {
    void onGetPicFinish(boolean success, String url, String path, Object obj, Bitmap bitmap);
}
