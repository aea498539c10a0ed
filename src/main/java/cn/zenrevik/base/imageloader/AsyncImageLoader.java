/*
 * A singleton that loads cover images for music lists and for URLs. Each public loader first tries
 * a synchronous cache read, sets the bitmap on the view and returns it. On a miss it records the
 * key in mTaskMap so a second request for the same key is dropped, and starts an asynchronous
 * load. The load puts the bitmap on the view only if the view's tag still equals the key, so a
 * view that has moved on to another item is not overwritten. Every completion path then removes
 * the key from mTaskMap.
 */
package cn.zenrevik.base.imageloader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.lyric.KwImage;
import cn.zenrevik.mod.lyric.LyricsDefine;

import java.util.HashMap;

public class AsyncImageLoader {

	/**
	 * Created eagerly and reached only through getInstance, since the constructor is private.
	 */
	private static final AsyncImageLoader instance = new AsyncImageLoader();

	private static final String TAG = "AsyncImageLoader";

	/**
	 * Keys of loads still in flight, each mapped to itself. All access synchronizes on the map,
	 * because workers and callbacks remove entries.
	 */
	private HashMap<String, String> mTaskMap = null;

	private ImageLoadImpl mPicCacheMgr = null;

	private AsyncImageLoader() {
		mTaskMap = new HashMap<String, String>();
		mPicCacheMgr = new ImageLoadImpl();
	}

	public static AsyncImageLoader getInstance() {
		return instance;
	}

	/**
	 * Carries the request arguments into the anonymous worker as fields, so run() reads them from
	 * the instance rather than from captured locals.
	 */
	private abstract class MyRunnable implements Runnable {
		public Object tag = null;
		public View view = null;
		public Object obj = null;
		public boolean cache = true;
		public boolean scale = false;

		public MyRunnable(Object tag, View view, Object obj, boolean cache,
				boolean scale) {
			this.tag = tag;
			this.view = view;
			this.obj = obj;
			this.cache = cache;
			this.scale = scale;
		}
	}

	/**
	 * Carries the worker's result, which may be null, into the callback passed to syncRun.
	 */
	private abstract class MyRunner extends MessageManager.Runner {
		public Object tag = null;
		public View view = null;
		public Bitmap bitmap = null;

		public MyRunner(Object tag, View view, Bitmap bitmap) {
			this.tag = tag;
			this.view = view;
			this.bitmap = bitmap;
		}
	}

	/**
	 * 依次从本地缓存、旧版歌手小图、旧版专辑小图中查找列表的头像图片
	 */
	private Bitmap getLocalHeadPic(MusicList musicList, boolean cache,
			boolean scale) {
		// Returns null for a null or empty list before any lookup.
		if ((musicList == null) || (musicList.size() == 0)) {
			return null;
		}

		Music music = null;
		// Picks the first entry that is not a local file. If every entry is local, it falls back
		// to index 0. For example, with [local, online, online] the entry at index 1 is chosen.
		for (int i = 0; i < musicList.size(); i++) {
			if (!musicList.get(i).isLocalFile()) {
				music = musicList.get(i);
				break;
			}
		}

		if (music == null) {
			music = musicList.get(0);
		}

		if (music == null) {
			return null;
		}
		// Tries three paths in order: the local head-picture cache, the old small-artist file,
		// then the old small-album file. The first path that decodes is saved with setPicturePath,
		// so later calls take the fast path in loadBitmapByMusicList.
		String path = KwImage.getHeadPicPathFromLocalCache(music);
		if (!TextUtils.isEmpty(path)) {
			Bitmap bitmap;
			// With cache set, getCacheBitmap is used, otherwise loadLocalBitmap. The same choice
			// repeats for each candidate path.
			if (cache) {
				bitmap = ImageManager.getInstance().getCacheBitmap(path, scale);
			} else {
				bitmap = ImageManager.getInstance().loadLocalBitmap(path, scale);
			}
			if (bitmap != null) {
				musicList.setPicturePath(path);
				return bitmap;
			}
		}

		KwImage imageTools = new KwImage();
		imageTools.setImageType(LyricsDefine.ImageType.HEADPIC);
		String artistPath = imageTools.toOldVerFileName(music, KwImage.PIC_TYPE.SMALL_ARTIST);
		if (!TextUtils.isEmpty(artistPath)) {
			Bitmap bitmap;
			if (cache) {
				bitmap = ImageManager.getInstance().getCacheBitmap(artistPath, scale);
			} else {
				bitmap = ImageManager.getInstance().loadLocalBitmap(artistPath, scale);
			}
			if (bitmap != null) {
				musicList.setPicturePath(artistPath);
				return bitmap;
			}
		}

		String albumPath = imageTools.toOldVerFileName(music, KwImage.PIC_TYPE.SMALL_ALBUM);
		if (!TextUtils.isEmpty(albumPath)) {
			Bitmap bitmap;
			if (cache) {
				bitmap = ImageManager.getInstance().getCacheBitmap(albumPath, scale);
			} else {
				bitmap = ImageManager.getInstance().loadLocalBitmap(albumPath, scale);
			}
			if (bitmap != null) {
				musicList.setPicturePath(albumPath);
				return bitmap;
			}
		}
		return null;
	}

	private void removeTag(Object tag) {
		synchronized (mTaskMap) {
			mTaskMap.remove(tag);
		}
	}

	public boolean cancel(String url, ImageLoadListener listener) {
		return mPicCacheMgr.cancel(url, listener);
	}

	@SuppressLint("DefaultLocale")
	public boolean checkCacheFileByUrl(String url, CacheCategoryNames cacheName) {
		if (TextUtils.isEmpty(url) || (cacheName == null)) {
			return false;
		}
		// Lowercased so the lookup uses the same key form as loadCacheBitmapByUrl.
		url = url.toLowerCase();
		String file = CacheMgr.getInstance().getFile(cacheName.getCategoryName(), url);
		// Counts as cached only if a file is recorded and it has not expired.
		if (!TextUtils.isEmpty(file) && !CacheMgr.getInstance().isOutOfTime(cacheName.getCategoryName(), url)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a bitmap only when the saved picture path decodes at once. Otherwise it returns
	 * null, and the view is filled in later by the worker.
	 */
	public Bitmap loadBitmapByMusicList(View view, MusicList musicList, boolean cache, boolean scale) {
		if (musicList == null) {
			return null;
		}

		Bitmap bitmap = null;
		// The show name serves as the view tag and as the in-flight key.
		String tag = musicList.getShowName();
		if (TextUtils.isEmpty(tag)) {
			return null;
		}

		// The tag is set before any early return, so a result still pending for the view's
		// previous list fails the tag check.
		if (view != null) {
			view.setTag(tag);
		}

		// A list with this exact show name gets no picture and starts no load.
		if (tag.equals("未知歌手")) {
			return null;
		}

		if (!TextUtils.isEmpty(musicList.getPicturePath())) {
			if (cache) {
				bitmap = ImageManager.getInstance().getCacheBitmap(musicList.getPicturePath(), scale);
			} else {
				bitmap = ImageManager.getInstance().loadLocalBitmap(musicList.getPicturePath(), scale);
			}
			if (bitmap != null) {
				if ((view != null) && (view instanceof ImageView)) {
					((ImageView) view).setImageBitmap(bitmap);
				}
				return bitmap;
			}
		}

		// If a load for the same name is running, this call returns null and starts nothing. The
		// view passed in here is not updated by this call.
		synchronized (mTaskMap) {
			String t = mTaskMap.get(tag);
			if (t != null) {
				return null;
			}
			mTaskMap.put(tag, tag);
		}

		// getLocalHeadPic runs on a NORMAL pool thread, and its result is handed to
		// MessageManager.syncRun.
		KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new MyRunnable(tag, view, musicList, cache, scale) {
			public void run() {
				Object tag = this.tag;
				View view = this.view;
				MusicList musicList = (MusicList) this.obj;
				boolean cache = this.cache;
				boolean scale = this.scale;

				Bitmap bitmap = getLocalHeadPic(musicList, cache, scale);

				MessageManager.getInstance().syncRun(new MyRunner(tag, view, bitmap) {
					public void call() {
						Object tag = this.tag;
						View view = this.view;
						Bitmap bitmap = this.bitmap;

						if (bitmap != null) {
							// The tag comparison skips a view whose tag has changed since the
							// request, which is what happens when a view is recycled.
							if ((view != null) && (view.getTag() != null)
									&& view.getTag().equals(tag)) {
								if (view instanceof ImageView) {
									((ImageView) view).setImageBitmap(bitmap);
								}
							} else {
								LogMgr.i("hascode", "不加载异步的bitmap");
							}
						}
						// The key is removed even when the bitmap is null, so a failed lookup can
						// be requested again.
						removeTag(tag);
					}
				});
			}
		});

		return null;
	}

	@SuppressLint("DefaultLocale")
	public void loadBitmapByUrl(String url, CacheCategoryNames c,
			ImageLoadListener l, boolean priority) {
		if (TextUtils.isEmpty(url) || (c == null)) {
			return;
		}

		// This path does not use mTaskMap, so repeated requests for the same url are not merged
		// here.
		mPicCacheMgr.asynGetPic(url, c, l, null, false, priority);
	}

	@SuppressLint("DefaultLocale")
	public Bitmap loadCacheBitmapByUrl(String url, CacheCategoryNames category, View view, boolean scale) {
		if (TextUtils.isEmpty(url) || (category == null)) {
			return null;
		}
		// The lowercased key is used for the cache lookup, the view tag and mTaskMap, while
		// asynGetPic receives the original url.
		String key = url.toLowerCase();

		if (view != null) {
			view.setTag(key);
		}

		Bitmap bitmap = null;
		String file = CacheMgr.getInstance().getFile(category.getCategoryName(), key);
		if (!TextUtils.isEmpty(file) && !CacheMgr.getInstance().isOutOfTime(category.getCategoryName(), key)) {
			bitmap = ImageManager.getInstance().getCacheBitmap(file, scale);
			if (bitmap != null) {
				if ((view != null) && (view instanceof ImageView)) {
					((ImageView) view).setImageBitmap(bitmap);
				}
				LogMgr.i(TAG, "loadBitmapByUrl:" + file + "有缓存");
				return bitmap;
			}
		}

		synchronized (mTaskMap) {
			String t = mTaskMap.get(key);
			if (t != null) {
				return null;
			}
			mTaskMap.put(key, key);
		}

		// The view is passed as the request object and comes back as obj. The callback sets the
		// bitmap only if the view's tag equals the url it receives, and then clears the in-flight
		// entry whatever the outcome.
		mPicCacheMgr.asynGetPic(url, category, new ImageLoadListener() {
			@Override
			public void onGetPicFinish(boolean ok, String url, String path, Object obj, Bitmap bitmap) {
				if (ok && (bitmap != null) && (obj != null)
						&& (obj instanceof ImageView)) {
					ImageView view = (ImageView) obj;
					if ((view.getTag() != null) && view.getTag().equals(url)) {
						view.setImageBitmap(bitmap);
					}
				}
				removeTag(url);
			}
		}, view, true, scale);

		// A cache miss always returns null, and the bitmap arrives through the listener instead.
		return null;
	}
}
