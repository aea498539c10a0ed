/*
 * Decodes image files into Bitmaps and keeps them in a process-wide LRU cache keyed by absolute
 * file path and bounded by total bitmap bytes. Callers go through the singleton. getCacheBitmap
 * decodes at full or subsampled size, readBitmapAutoSize and autoLoadBitmap decode near a target
 * width and height in RGB_565, and loadLocalBitmap decodes without caching. Entries are added only
 * by loadBitmap or loadScaleBitmap after a successful decode, and failures, including running out
 * of memory, come back as null. init has to run before the first getInstance for a larger cache
 * size to apply.
 */
package cn.zenrevik.base.imageloader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.zenrevik.base.log.LogMgr;

import java.io.File;
import java.io.IOException;

/**
 * 使用单例模式
 */
public class ImageManager {
    /**
     * Bounded in bytes rather than entries, because sizeOf returns each bitmap's byte count.
     */
    private BitmapCache<String> mBitmaps;

    private class BitmapCache<K> extends LruCache<K, Bitmap> {
        private static final long BYTES_PER_PIXEL = 4;

        public BitmapCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected void entryRemoved(boolean evicted, K key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            LogMgr.i("图片缓存", "缓存大小超限制，需要清除！");
        }

        @SuppressLint("NewApi")
        @Override
        protected int sizeOf(K key, Bitmap value) {
            if (Build.VERSION.SDK_INT >= 12) {
                return value.getByteCount();
            } else {
                return value.getRowBytes() * value.getHeight();
            }
        }
    }

    /*
     * cache memory size
     */
    private static int mCacheSize = 4 * 1024 * 1024;

    private ImageManager() {
        mBitmaps = new BitmapCache<String>(mCacheSize);
    }

    /**
     * When either side exceeds its target, divides the shorter image side by the matching target
     * and rounds. Example: a 2000x1000 image with target 400x300 has the larger width, so
     * round(1000/300) = 3. The result can round to 0 (height 100 against 300), which BitmapFactory
     * treats as 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * A value of -1 disables a limit. lowerBound is the smallest factor that brings the pixel
     * count under maxNumOfPixels; upperBound is the largest that keeps both sides at least
     * minSideLength. Example: 1024x768 with a maximum of 16384 gives 786432/16384 = 48 and sqrt ≈
     * 6.93, so lowerBound is 7; with no side limit upperBound is 128, and 7 is returned.
     */
    private int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double width = options.outWidth;
        double height = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(width / minSideLength), Math.floor(height / minSideLength));
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Rounds up to a power of two when 8 or less, and to a multiple of 8 above that. Example: 7
     * becomes 8 and 13 becomes 16.
     */
    private int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * With justSizeOption, a bounds-only decode reads the dimensions without pixels. The factor
     * for a 16384-pixel target is then capped at 2, so the decode keeps at least half resolution
     * per side. Continuing 1024x768, 8 is capped to 2, giving 512x384. Without the option,
     * inSampleSize stays at its default of 1.
     */
    private BitmapFactory.Options getBitmapOption(String absolutePath, boolean justSizeOption) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (justSizeOption) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(absolutePath, options);
            options.inSampleSize = computeSampleSize(options, -1, 16384);
            if (options.inSampleSize > 2) {
                options.inSampleSize = 2;
            }
            LogMgr.i("图片缓存", "size:" + options.inSampleSize);
            options.inJustDecodeBounds = false;
        }
        // Both paths set these flags before the real decode.
        options.inInputShareable = true;
        options.inPurgeable = true;
        return options;
    }

    /**
     * Creates the singleton on first use with the current mCacheSize.
     */
    public synchronized static ImageManager getInstance() {
        if (mImageManager == null) {
            mImageManager = new ImageManager();
        }
        return mImageManager;
    }

    /**
     * @param cacheSize 缓存大小
     */
    public static void init(int cacheSize) {
        // The size can only grow; smaller values are ignored.
        if (cacheSize > mCacheSize) {
            mCacheSize = cacheSize;
        }
        if (mImageManager == null) {
            mImageManager = new ImageManager();
        }
        LogMgr.i("图片缓存", "缓存大小：" + mCacheSize);
    }

    /**
     * A decode that returns null becomes an IOException, while OutOfMemoryError is swallowed and
     * yields null; only a successful decode is cached.
     */
    private Bitmap loadBitmap(File file, boolean justSizeOption) throws IOException {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = getBitmapOption(file.getAbsolutePath(), justSizeOption);
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new IOException("Image could not be decoded");
            }
            LogMgr.i("图片缓存", "保存路径：" + file.getPath());
            // Keyed by absolute path, so a later get hits only when callers pass that same string.
            mBitmaps.put(file.getAbsolutePath(), bitmap);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }

        return bitmap;
    }

    private Bitmap loadScaleBitmap(File file, int width, int height) throws IOException {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = setBitmapOption(file.getAbsolutePath(), width, height);
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new IOException("Image could not be decoded");
            }
            mBitmaps.put(file.getAbsolutePath(), bitmap);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Draws the drawable at its intrinsic size into a temporary bitmap (RGB_565 when opaque, else
     * ARGB_8888) and returns a filtered copy scaled to w by h. Drawables without an intrinsic size
     * report -1, which makes createBitmap throw; that and any other failure give null. The finally
     * block recycles the temporary bitmap whenever it was created.
     */
    public static Bitmap zoomDrawable(Drawable drawable, int w, int h) {
        Bitmap bitmap = null;
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            Bitmap oldbmp = null;
            try {
                oldbmp = Bitmap.createBitmap(width, height, config);
                Canvas canvas = new Canvas(oldbmp);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
                bitmap = Bitmap.createScaledBitmap(oldbmp, w, h, true);
            } catch (Throwable e) {
                e.printStackTrace();
                LogMgr.d("ImageManager", "zoom bitmap failed");
            } finally {
                try {
                    if (null != oldbmp && !oldbmp.isRecycled()) {
                        oldbmp.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * The bounds-only decode first supplies outWidth and outHeight to calculateInSampleSize;
     * RGB_565 uses half the memory of ARGB_8888 and drops alpha.
     */
    private BitmapFactory.Options setBitmapOption(String filePath, int width, int heigh) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        options.inSampleSize = calculateInSampleSize(options, width, heigh);
        options.inJustDecodeBounds = false;
        return options;
    }

    private static ImageManager mImageManager = null;

    /**
     * 自动加载方法
     */
    public Bitmap autoLoadBitmap(ImageView view, String path) {
        // A cache hit is returned even when the view is null or unmeasured; only a miss needs the
        // view's size.
        Bitmap result = null;
        if (!TextUtils.isEmpty(path)) {
            result = mBitmaps.get(path);
            if (result == null) {
                int width = 0;
                int heigh = 0;
                if (view != null) {
                    width = view.getWidth();
                    heigh = view.getHeight();
                }
                // view宽高没有值也不能处理，这里会得到v=0
                if (width <= 0 || heigh <= 0) {
                    return null;
                }

                result = readBitmapAutoSize(path, width, heigh);
            }
        }
        return result;
    }

    public Bitmap getCacheBitmap(String filePath) {
        return getCacheBitmap(filePath, false);
    }

    /**
     * @param justSizeOption true：获取图片时，获得Options在进行加载。
     */
    public Bitmap getCacheBitmap(String path, boolean justSizeOption) {
        Bitmap result = null;
        try {
            LogMgr.i("图片缓存", "读取路径：" + path);
            // Looked up by path exactly as given.
            result = mBitmaps.get(path);
            if (result == null) {
                LogMgr.i("图片缓存", "重新解析加载图片：" + path);
                File localFile = new File(path);
                if (localFile.exists()) {
                    try {
                        result = loadBitmap(localFile, justSizeOption);
                    } catch (OutOfMemoryError e) {
                        result = loadBitmap(localFile, justSizeOption);
                    }
                }
            }
        } catch (IOException e) {
            result = null;
        } catch (RuntimeException e) {
            result = null;
        } catch (Error e) {
            result = null;
        } catch (Throwable e) {
            result =null;
        }
        return result;
    }

    /**
     * @param justSizeOption true：获取图片时，获得Options在进行加载。
     */
    public Bitmap loadLocalBitmap(String fileUrl, boolean justSizeOption) {
        // Decodes straight from the file and never touches the LRU cache, so repeated calls decode
        // again; missing files and failures return null.
        Bitmap ret = null;
        if (!TextUtils.isEmpty(fileUrl)) {
            File localFile = new File(fileUrl);
            try {
                if (localFile.exists()) {
                    ret = BitmapFactory.decodeFile(fileUrl,
                            getBitmapOption(fileUrl, justSizeOption));
                }

            } catch (OutOfMemoryError e) {
            } catch (Exception e) {

            }
        }
        return ret;

    }

    public Bitmap readBitmapAutoSize(String path, int width, int heigh) {
        Bitmap result = null;
        try {
            // A hit ignores width and height, so a bitmap cached at another size is returned as
            // is.
            result = mBitmaps.get(path);
            if (result == null) {
                File localFile = new File(path);
                if (localFile.exists()) {
                    try {
                        // 使用自适应读取
                        result = loadScaleBitmap(localFile, width, heigh);
                    } catch (OutOfMemoryError e) {
                        result = null;
                    }
                }
            }
        } catch (IOException e) {
            result = null;
        } catch (RuntimeException e) {
            result = null;
        } catch (Error e) {
            result = null;
        }catch (Throwable e) {
            result = null;
        }
        return result;
    }

    /**
     * 清理图片buffer引用
     */
    public void recycleCache() {
        if (mBitmaps != null) {
            // Empties the LRU, calling entryRemoved for each entry; the bitmaps are not recycled
            // here.
            mBitmaps.evictAll();
        }
    }
}
