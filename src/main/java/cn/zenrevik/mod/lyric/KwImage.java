/*
 * Fetches, caches and decodes pictures for a song: head pictures go through CacheMgr under one
 * category, and background pictures are stored as MD5-named files in a cache directory with a copy
 * in a picture directory. Network reads first fetch a text body that is either "NO_PIC" or a
 * CRLF-separated list of image URLs. One or more of those URLs are then downloaded through
 * CdnUtils.translateImgUrl. The instance field imageType, set with setImageType, picks the URL
 * builder, cache key and decode path, so it must be set before readFromNet, readFromLocalCache,
 * saveToLocalCache or bytesToBitmap are called. A static rotation counter is shared by all
 * instances, and a per-instance cancel flag stops background downloads between images.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.crypt.MD5;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.CdnUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.observers.IBigBackgroundDownloadObserver;
import cn.zenrevik.mod.lyric.LyricsDefine.BitmapInfo;
import cn.zenrevik.mod.lyric.LyricsDefine.ImageType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KwImage {
	
	/**
	 * Target number of background files per song; readBackgroundFromCache asks observers to
	 * download the shortfall when fewer matching files exist in the cache directory.
	 */
	public static final int MAX_COUNT_OF_BACKGROUND = 5;
	
	//定义图片缓存的category
	private static String ARTISTPIC_CACHE_CATEGORY = "ARTISTPIC_CACHE";
	
	//定义图片缓存目录
	private final static String cachePath = DirUtils.getDirectory(3) + "CacheMgr/"
			+ ARTISTPIC_CACHE_CATEGORY + File.separator;
	
	// 定义图片目录
	private final static String picPath = DirUtils
			.getDirectory(17);
	
	
	/**
	 * Prefix of the temporary file that saveBackgroud writes before moving it to its final name.
	 */
	private static final String TMEP = "temp_";
	
	//图片类型
	private LyricsDefine.ImageType imageType;
	
	//当前歌曲是否没有图片
	public boolean noPic = false;
	
	/**
	 * Shared by every instance; it advances each time a background is picked while
	 * "backgroundChange" is on, and is taken modulo the number of matching files, so with 3 files
	 * an index of 4 selects file 1.
	 */
	private static int index = 0;
	
	/**
	 * Once true, readBackgroudFromNet returns null at its next check; only
	 * setCancelBackgoundDownload(false) clears it again.
	 */
	private boolean cancelBackgoundDownload = false;
	
	/**
	 * Returns null for a null song or an empty key; otherwise it returns whatever CacheMgr reports
	 * for the HEADPIC key built by toFileName.
	 */
	public static String getHeadPicPathFromLocalCache(Music music) {
		String path = null;
		if (music == null) {
			return path;
		}
		String key = toFileName(music, ImageType.HEADPIC);
		if (!TextUtils.isEmpty(key)) {
			path = CacheMgr.getInstance().getFile(ARTISTPIC_CACHE_CATEGORY, key);
		}
		return path;
	}
	
	/**
	 * Writes the bytes to cachePath/temp_<name>, copies that temp file into the picture directory
	 * under the final name, then moves the temp file to its final name in the cache directory. The
	 * copy must happen before the move, because the move consumes the temp path. On IOException
	 * the temp file is deleted and nothing is rethrown.
	 */
	private static void saveBackgroud(String fileName, byte[] byteData) {
		KwFileUtils.mkdir(cachePath);
		KwFileUtils.mkdir(picPath);
		String temp = cachePath + TMEP + fileName;
		String newName = cachePath + fileName;
		File tmep = new File(temp);
		try {
			tmep.createNewFile();
			FileOutputStream fos = new FileOutputStream(tmep);
			try {
				fos.write(byteData);
			}finally{
				fos.close();
			}
			File pic = new File(picPath+fileName);
			KwFileUtils.fileCopy(tmep, pic);
			KwFileUtils.fileMove(temp, newName, true);
		} catch (IOException e) {
			e.printStackTrace();
			tmep.delete();
		} 
	}
	
	/**
	 * Sizes the buffer from available() and fills it with one read call; a missing file or any
	 * Throwable gives null.
	 */
	private byte[] readByte(File file) {
		byte[] byteData = null;
		if(file != null&&KwFileUtils.isExist(file.getPath())){
			try {
				FileInputStream fis = new FileInputStream(file.getPath());
				try {
					byteData = new byte[fis.available()];
					fis.read(byteData);
				}finally{
					fis.close();
				}
			}catch (Throwable e) {
				e.printStackTrace();
				byteData = null;
			}
		}
		return byteData;
	}
	
	public static byte[] readHeadPicFromLocalCache(Music music) {
		byte[] byteData = null;
		if (music == null) {
			return byteData;
		}
		// Same key as getHeadPicPathFromLocalCache, so the bytes and the path refer to the same
		// cache entry.
		String key = toFileName(music, ImageType.HEADPIC);
		if (TextUtils.isEmpty(key)) {
			return byteData;
		}
		byteData = CacheMgr.getInstance().readBytes(
				ARTISTPIC_CACHE_CATEGORY, key);
		return byteData;
	}
	
	/**
	 * Builds the cache key from artist and album, for example artist "A", album "B" and HEADPIC
	 * give "A_B_" plus the type string. When both fields are empty or hold the unknown-singer and
	 * unknown-album placeholders in any mix, a local file contributes its file name and an online
	 * song its rid instead. A null imageType leaves the key without a type suffix.
	 */
	public static String toFileName(Music music, ImageType imageType) {
		if (music == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		if ((TextUtils.isEmpty(music.artist) && TextUtils.isEmpty(music.album))
				|| ("未知歌手".equals(music.artist) && "未知专辑"
						.equals(music.album))
				|| ("未知歌手".equals(music.artist) && TextUtils
						.isEmpty(music.album))
				|| (TextUtils.isEmpty(music.artist) && "未知专辑"
						.equals(music.album))) {
			if (music.isLocalFile()) {
				builder.append(KwFileUtils.getFileNameByPath(music.filePath));
			} else {
				builder.append(music.rid);
			}
		} else {
			builder.append(music.artist).append("_").append(music.album);
		}
		if (imageType != null) {
			builder.append("_").append(imageType.getString());
		}
		LogMgr.d("toFileName", builder.toString());

		return builder.toString();
	}
	
	/**
	 * Affects only readBackgroudFromNet; the other network reads do not check this flag.
	 */
	public void cancelBackgoundDownload() {
		cancelBackgoundDownload = true;
	}
	
	/**
	 * 把byte[]转为bitmap
	 * @param bitmapData
	 * @return
	 */
	public Bitmap bytesToBitmap(byte[] bitmapData) {
		Bitmap bitmap = null;
		// Null or empty input returns null without decoding; any Throwable, including running out
		// of memory, also yields null.
		if (!StringUtils.isEmpty(bitmapData)) {
			try {
				// Backgrounds are cropped to the screen's aspect ratio, while every other type is
				// decoded at half width and half height.
				if (LyricsDefine.ImageType.BACKGROUNDPIC == getImageType()) {
					bitmap = getResizedBitmap(bitmapData);
				} else {
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					options.inPurgeable = true;
					options.inInputShareable = true;
					bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, options);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * 按屏幕宽高比裁剪图片，获取充满设备屏幕的图片
	 * 
	 * @param bitmapData
	 * @return
	 */
	private Bitmap getResizedBitmap(byte[] bitmapData) {
		Bitmap bitmap = null;
		if (bitmapData == null || bitmapData.length == 0) {
			return bitmap;
		}
		final int deviceHeight = DeviceUtils.HEIGHT;
		final int deviceWidth = DeviceUtils.WIDTH;
		try {
			Options opts = new BitmapFactory.Options();
			// Low-end devices decode backgrounds at half resolution before cropping, so the crop
			// sizes below are computed on the reduced bitmap.
			if (DeviceUtils.LOWER_DEVICE) {
				opts.inSampleSize = 2;
			}
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, opts);
			if (bitmap == null) {
				return bitmap;
			}
			int picHeight = bitmap.getHeight();
			int picWidth = bitmap.getWidth();
			LogMgr.i("歌手大图", "picHeight：" + picHeight + "  picWidth：" + picWidth);

			// Positive when the picture is wider than the screen relative to its height, negative
			// when it is narrower.
			float scale = (float) picWidth / picHeight - (float) deviceWidth / deviceHeight;

			// 图片比屏幕窄，裁剪高度
			if (scale < 0) {
				// Keeps the full width and the top part of the picture. For a 400x1000 picture on
				// a 1080x1920 screen, scale is 0.4 - 0.5625 < 0, so the height becomes
				// 400*1920/1080 = 711.
				Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, picWidth, picWidth * deviceHeight / deviceWidth);
				bitmap.recycle();
				bitmap = newBitmap;
			} else if (scale > Math.pow(10, -6)) {
				// Keeps the full height and the left part of the picture. For a 600x800 picture on
				// that screen, scale is 0.1875, so the width becomes 800*1080/1920 = 450.
				// Differences within 1e-6 leave the bitmap uncropped.
				Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						picHeight * deviceWidth / deviceHeight, picHeight);
				bitmap.recycle();
				bitmap = newBitmap;
			}
			return bitmap;
		} catch (OutOfMemoryError e) {
		}
		// Reached only after an OutOfMemoryError during decoding or cropping.
		return null;
	}
	
	public LyricsDefine.ImageType getImageType() {
		return imageType;
	}
	
	/**
	 * 从网络读取背景图片，然后缓存
	 * @param music 当前歌曲
	 * @param isUseOtherMusic 是否使用了其他歌曲信息，对于自动搜索的图片，有可能使用了其他歌曲信息
	 * @param otherMusic 其他歌曲信息，如果isUseOtherMusic为真，此信息不是空
	 */
	public LyricsDefine.BitmapInfo readBackgroudFromNet(Music music, boolean isUseOtherMusic, Music otherMusic, int maxCount) {
		// The cancel flag is checked here, again after the URL list arrives, and before each image
		// download, so cancelling mid-loop discards images already saved and returns null.
		if (cancelBackgoundDownload
				) {
			LogMgr.d("ajh.tes", "downlaod cancel");
			return null;
		}
		LogMgr.d("ajh.getPic", "readBackgroudFromNet invoke");
		LyricsDefine.BitmapInfo bitmapInfo = null;
		if (music == null) {
			return bitmapInfo;
		}
		ImageType imageType = LyricsDefine.ImageType.BACKGROUNDPIC;
		if (imageType == null) {
			return bitmapInfo;
		}
		String imageURL = null;
		// The list URL always uses the current song's file name, but takes the artist id and
		// artist from otherMusic when isUseOtherMusic is set; a null otherMusic leaves the URL
		// null, and the method returns null.
		if (isUseOtherMusic) {
			if (otherMusic != null) {
				String name = KwFileUtils.getFullFileNameByPath(music.filePath);
				imageURL = UrlManagerUtils.getSongPicUrl(otherMusic.artistId,
						otherMusic.artist, name);
			}
		} else {
			String name = KwFileUtils.getFullFileNameByPath(music.filePath);
			imageURL = UrlManagerUtils.getSongPicUrl(music.artistId, music.artist,
					name);
		}
		if (TextUtils.isEmpty(imageURL)) {
			return bitmapInfo;
		}
		HttpSession connect = new HttpSession();
		connect.setTimeout(15000L);

		// The returned timestamp is passed to each later send or error log so those logs measure
		// from this point.
		long prepareTime = LyricsSendNotice.SendPic_PrepareLog(imageType);

		LogMgr.e("ajh.获取图片url", "imageURL:  " + imageURL);
		HttpResult result = connect.get(imageURL);
		if (result != null && result.isOk()) {
			byte[] data = result.data;
			String s = null;
			// If building the string runs out of memory, s stays null and is handled like an empty
			// response.
			try {
				s = new String(data);
			} catch (OutOfMemoryError e) {
				//ignore the no memory for string
			}
			
			if (TextUtils.isEmpty(s)) {
				LyricsSendNotice.SendPic_SendLog(imageType, prepareTime);
				LogMgr.e("ajh.getPic", "url is null");
				return bitmapInfo;
			}
			if (s.equals("NO_PIC")) {
				LyricsSendNotice.SendPic_SendLog(imageType, prepareTime);
				noPic = true;
				LogMgr.e("ajh.getPic", "no pic about " + music.artist);
				return bitmapInfo;
			}
			String[] urls = s.split("\\r\\n");
			int count = 0;
			HttpResult httpResult = null;
			// Caps the number of successful downloads at the list length, for example 3 URLs with
			// maxCount 5 gives at most 3.
			if(urls.length < maxCount) {
				maxCount = urls.length;
			}
			if(cancelBackgoundDownload) {
				LogMgr.d("ajh.tes", "downlaod cancel");
				return null;
			}
			List<String> downUrls = new ArrayList<String>();
			// count rises only on successful downloads, so failed or skipped URLs let the loop
			// look further down the list.
			for (int i = 0; count < maxCount && i < urls.length; i++) {
				// With the background preference off, and no other song in use, the whole read is
				// abandoned with null, even partway through the list.
				if (!ConfMgr.getBoolValue("", "key_pref_background", false) && !isUseOtherMusic) {
					LogMgr.d("hello", "downlaod cancel,no background option be");
					return null;
				}
				if (cancelBackgoundDownload) {
					LogMgr.d("ajh.tes", "downlaod cancel");
					return null;
				}
				if (urls == null || urls.length == 0 || TextUtils.isEmpty(urls[i])) {
					continue;
				}
				LogMgr.e("ajh.getPic", "i " + i + "; count " + count + " urls["
						+ i + "]：" + urls[i]);
				//如果文件存在，则跳过
				String fileName = MD5.getMD5Str(toFileName(music, imageType))
						+ "_" + MD5.getMD5Str(urls[i]) + ".kpg";
				File outFile = new File(cachePath, fileName);
				if (downUrls.contains(urls[i])) {
					continue;
				}
				// Already cached URLs are skipped and not counted; if every URL is cached, no
				// download result exists and the method falls back to readBackgroundFromCache.
				if (outFile.exists()) {
					continue;
				}
				LogMgr.d("ajh.getPic", "文件不存在，重新下载");
				connect = new HttpSession();
				connect.setTimeout(15000L);
				String imgurl = CdnUtils.translateImgUrl(urls[i]);
				HttpResult downResult = connect.get(imgurl);
				if (downResult != null && downResult.isOk()) {
					// 记录第一张下载成功的图片
					if(count == 0) {
						httpResult = downResult;
					}
					count++;
					LyricsSendNotice.SendPic_SendLog(imageType, prepareTime);
					saveBackgroud(fileName, downResult.data);
				}
				LogMgr.d("ajh.getPic", "文件下载完成");
			}
			// No successful download in the loop, whether from failures or from all files being
			// cached, leads to an error log and a cache read.
			if(httpResult != null && httpResult.isOk()) {
				bitmapInfo = new LyricsDefine.BitmapInfo();
				bitmapInfo.bitmapData = httpResult.data;
				bitmapInfo.isOutTime = false;
			} else {
				LyricsSendNotice.SendPic_ErrorLog(imageType, prepareTime, httpResult, null);
				bitmapInfo = readBackgroundFromCache(music);
			}
		} else {
			// The list request itself failed, so null is returned without trying the cache.
			LyricsSendNotice.SendPic_ErrorLog(imageType, prepareTime, result, null);
		}
		return bitmapInfo;
	}
	
	public LyricsDefine.BitmapInfo readBackgroundFromCache(Music music) {
		LogMgr.d("ajh.getPic", "readBackgrounFromLocal invoke");
		KwFileUtils.mkdir(cachePath);
		KwFileUtils.mkdir(picPath);
		// Same prefix that readBackgroudFromNet puts in front of each saved background file name.
		final String key = MD5.getMD5Str(toFileName(music, LyricsDefine.ImageType.BACKGROUNDPIC));
		File cacheDir = new File(cachePath);
		File pictureDir = new File(picPath);
		byte[] byteData = null;
		List<File> fileList = new ArrayList<File>();
		if(cacheDir.exists()) {
			File[] tempFile = cacheDir.listFiles();
			if(tempFile != null && tempFile.length > 0) {
				for (File file : tempFile) {
					if(file.getName().startsWith(key)) {
						fileList.add(file);
					}
				}
			}
			if(fileList.size() > 0) {
				LogMgr.d("ajh.getpic", "在cache目录下找到了 size: " + fileList.size() + "index: " + index);
				// With "backgroundChange" off the first listed file is always used; with it on,
				// the shared index rotates through the matches.
				if (!ConfMgr.getBoolValue("", "backgroundChange", false)) {
					byteData = readByte(fileList.get(0));
				} else {
					byteData = readByte(fileList.get(index++ % fileList.size()));
				}
			}
			// Fewer than 5 matches, found or not, triggers an asynchronous request to observers;
			// for example 2 files ask for 3 more downloads.
			if(fileList.size() < MAX_COUNT_OF_BACKGROUND) {
				final int count = MAX_COUNT_OF_BACKGROUND - fileList.size();
				MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_BACKGROUND, 
						new Caller<IBigBackgroundDownloadObserver>(){
					@Override
					public void call() {
						ob.contiueDownload(music, count);
					}
				});
			}
		} 
		// The picture directory is searched only when nothing was read from the cache directory;
		// its matches are appended to the same list.
		if(byteData == null && pictureDir.exists()) {
			File[] tempFile = pictureDir.listFiles();
			if(tempFile != null && tempFile.length > 0) {
				for (File file : tempFile) {
					if(file.getName().startsWith(key)) {
						fileList.add(file);
					}
				}
			}
			if(fileList.size() > 0) {
				LogMgr.d("ajh.getpic", "在picture目录下找到了");
				if (!ConfMgr.getBoolValue("", "backgroundChange", false)) {
					byteData = readByte(fileList.get(0));
				} else {
					byteData = readByte(fileList.get(index++ % fileList.size()));
				}
			}
		}
		LyricsDefine.BitmapInfo bitmapInfo;
		if (byteData != null) {
			bitmapInfo = new LyricsDefine.BitmapInfo();
			bitmapInfo.isOutTime = false;
			bitmapInfo.bitmapData = byteData;
			// Resets the shared counter once it reaches half of Integer.MAX_VALUE; values in
			// between keep rotating by modulo.
			if(index == Integer.MAX_VALUE / 2) {
				index = 0;
			}
		} else {
			bitmapInfo = null;
			LogMgr.e("ajh.getPic", "未找到本地缓存");
		}
		return bitmapInfo;
	}
	
	/**
	 * 从缓存读图片
	 * @return 没找到返回null
	 */
	public LyricsDefine.BitmapInfo readFromLocalCache(Music music) {
		if (music == null) {
			return null;
		}
		// Keyed by this.imageType, so it finds only entries saved by saveToLocalCache with the
		// same type set.
		String key = toFileName(music, this.imageType);
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		LyricsDefine.BitmapInfo bitmapInfo = new LyricsDefine.BitmapInfo();
		bitmapInfo.isOutTime = false;
		bitmapInfo.bitmapData = CacheMgr.getInstance().readBytes(
				ARTISTPIC_CACHE_CATEGORY, key);
		String path = CacheMgr.getInstance().getFile(ARTISTPIC_CACHE_CATEGORY, key);
		if (path != null) {
			bitmapInfo.uri = Uri.fromFile(new File(path)).toString();
		}
		// The entry is still returned when it has expired; isOutTime just marks it, and callers
		// decide whether to refresh.
		if (CacheMgr.getInstance().isOutOfTime(ARTISTPIC_CACHE_CATEGORY, key)) {
			bitmapInfo.isOutTime = true;
		}
		// Missing bytes give null even when CacheMgr reported a path.
		if (bitmapInfo.bitmapData == null) {
			bitmapInfo.uri = null;
			return null;
		}
		return bitmapInfo;
	}
	
	public LyricsDefine.BitmapInfo readFromNet(Music music) { 
		return readFromNet(music, false, null);
	}
	/**
	 * 从网络读取图片，然后缓存
	 * @param music 当前歌曲
	 * @param isUseOtherMusic 是否使用了其他歌曲信息，对于自动搜索的图片，有可能使用了其他歌曲信息
	 * @param otherMusic 其他歌曲信息，如果isUseOtherMusic为真，此信息不是空
	 */
	public LyricsDefine.BitmapInfo readFromNet(Music music, boolean isUseOtherMusic, Music otherMusic) {
		// Requires imageType to be set; head pictures use getSongSmallPicUrl from rid, name,
		// artist and album, while backgrounds use getSongPicUrl.
		if (music == null || this.imageType==null) {
			return null;
		}
		if (isUseOtherMusic && otherMusic == null) {
			return null;
		}

		String imageURL = null;
		if (isUseOtherMusic) {
			if (this.imageType.equals(LyricsDefine.ImageType.HEADPIC)) {
				imageURL = UrlManagerUtils.getSongSmallPicUrl(otherMusic.rid,
						otherMusic.name, otherMusic.artist, otherMusic.album);
			} else if (this.imageType
					.equals(LyricsDefine.ImageType.BACKGROUNDPIC)) {
				String name = KwFileUtils.getFullFileNameByPath(music.filePath);
				imageURL = UrlManagerUtils.getSongPicUrl(otherMusic.artistId,
						otherMusic.artist, name);
			}
		} else {
			if (this.imageType.equals(LyricsDefine.ImageType.HEADPIC)) {
				imageURL = UrlManagerUtils.getSongSmallPicUrl(music.rid,
						music.name, music.artist, music.album);
			} else if (this.imageType
					.equals(LyricsDefine.ImageType.BACKGROUNDPIC)) {
				String name = KwFileUtils.getFullFileNameByPath(music.filePath);
				imageURL = UrlManagerUtils.getSongPicUrl(music.artistId,
						music.artist, name);
			}
		}
		if (TextUtils.isEmpty(imageURL)) {
			return null;
		}
		HttpSession connect = new HttpSession();
		connect.setTimeout(15000L);

		long prepareTime = LyricsSendNotice.SendPic_PrepareLog(imageType);

		HttpResult result = connect.get(imageURL);
		if (result != null && result.isOk()) {
			byte[] data = result.data;
			String s = new String(data);
			if (TextUtils.isEmpty(s)) {
				LyricsSendNotice.SendPic_SendLog(imageType, prepareTime);
				return null;
			}			
			if (s.equals("NO_PIC")) {
				LyricsSendNotice.SendPic_SendLog(imageType, prepareTime);
				noPic = true;
				return null;
			}
			String[] urls = s.split("\\r\\n");
			connect = new HttpSession();
				connect.setTimeout(15000L);

				String imgurl = null;
				result = null;
				// Only the first URL of the list is downloaded; the bytes are cached under the
				// current song's key, not otherMusic's, and uri holds the translated image URL.
				if (urls != null && urls.length != 0
						&& !TextUtils.isEmpty(urls[0])) {
					imgurl = CdnUtils.translateImgUrl(urls[0]);
					result = connect.get(imgurl);
				}
				if (result != null && result.isOk()) {
					LyricsSendNotice.SendPic_SendLog(imageType, prepareTime);
					saveToLocalCache(music, result.data);
					LyricsDefine.BitmapInfo bitmapInfo = new LyricsDefine.BitmapInfo();
					bitmapInfo.bitmapData = result.data;
					bitmapInfo.isOutTime = false;
					bitmapInfo.uri = imgurl;
					return bitmapInfo;
				} else {
					LyricsSendNotice.SendPic_ErrorLog(imageType, prepareTime, result, null);
				}
		} else {
			LyricsSendNotice.SendPic_ErrorLog(imageType, prepareTime, result, null);
		}
		return null;
	}
	
	/**
	 * 从老版本的文件缓存中读取
	 * @param music
	 * @return 没找到，返回空
	 */
	public BitmapInfo readOldVerFromLocal(Music music) {
		if (music == null) {
			return null;
		}
		// First tries the old-format path with no picture type; head pictures then fall back to
		// the small-album path.
		String filePath = toOldVerFileName(music, null);
		byte[] byteData = KwFileUtils.fileReadBytes(filePath);
		if (byteData == null) {
			if (this.imageType==LyricsDefine.ImageType.HEADPIC) {
				filePath = toOldVerFileName(music, PIC_TYPE.SMALL_ALBUM);
				byteData = KwFileUtils.fileReadBytes(filePath);
			}
			if (byteData == null) {
				return null;
			}
		}
		BitmapInfo bitmapInfo = new BitmapInfo();
		bitmapInfo.isOutTime = false;
		bitmapInfo.bitmapData = byteData;
		if (bitmapInfo.bitmapData != null && filePath != null) {
			// uri points at whichever old-format file supplied the bytes.
			bitmapInfo.uri = Uri.fromFile(new File(filePath)).toString();
		}
		return bitmapInfo;
	}


	/**
	 * Performs the same list request as readFromNet but only returns the CDN-translated first URL,
	 * with no image download and no caching.
	 */
	public String requestNetUrlForCluster(Music music) {
		String imageURL = null;
		if (music == null || this.imageType==null) {
			return null;
		}
		
		if (this.imageType.equals(ImageType.HEADPIC)) {
			imageURL = UrlManagerUtils.getSongSmallPicUrl(music.rid,
					music.name, music.artist, music.album);
		} else if (this.imageType
				.equals(LyricsDefine.ImageType.BACKGROUNDPIC)) {
			String name = KwFileUtils.getFullFileNameByPath(music.filePath);
			imageURL = UrlManagerUtils.getSongPicUrl(music.artistId,
					music.artist, name);
		}
		if (TextUtils.isEmpty(imageURL)) {
			return null;
		}
		HttpSession connect = new HttpSession();
		connect.setTimeout(15000L);

		HttpResult result = connect.get(imageURL);
		if (result != null && result.isOk()) {
			byte[] data = result.data;
			String s = new String(data);
			if (TextUtils.isEmpty(s)) {
				return null;
			}			
			if (s.equals("NO_PIC")) {
				return null;
			}
			String[] urls = s.split("\\r\\n");
			connect = new HttpSession();
				connect.setTimeout(15000L);

				String imgurl = null;
				if (urls != null && urls.length != 0
						&& !TextUtils.isEmpty(urls[0])) {
					imgurl = CdnUtils.translateImgUrl(urls[0]);
				} else return null;
				return imgurl;
		}
		return null;
	}
	
	public void setCancelBackgoundDownload(boolean cancelBackgoundDownload) {
		this.cancelBackgoundDownload = cancelBackgoundDownload;
	}
	
	//设置要缓存图片的类型
	public void setImageType(LyricsDefine.ImageType imageType) {
		// Must be called before the type-dependent methods, since they return null or use a key
		// without a type suffix while this is null.
		this.imageType = imageType;
	}
	
	/**
	 * 把图片缓存起来
	 * @param music
	 * @param data
	 */
	public void saveToLocalCache(Music music, byte[] data) {
		// Expiry comes from the granularity and value of CATEGORY_ARTISTPIC_TYPE, which
		// readFromLocalCache later checks through isOutOfTime.
		String key = toFileName(music, this.imageType);
		if (TextUtils.isEmpty(key)) {
			return;
		}
		CacheMgr.getInstance().cache(ARTISTPIC_CACHE_CATEGORY,
				CacheCategoryNames.CATEGORY_ARTISTPIC_TYPE.getTimeGranu(),
				CacheCategoryNames.CATEGORY_ARTISTPIC_TYPE.getTimeValue(), key, data);
	}
	
	public void saveBitmap(Music music, Bitmap bitmap) {
		 if (music == null ||
		 			 bitmap == null) {
		 	 	return;
		 }
		 // Always uses the old-format path with no picture type, the same path readOldVerFromLocal
		 // reads first.
		 String filename = toOldVerFileName(music, null);
		 ImageUtils.saveBitmap(filename, bitmap);
	}
	
	public void saveBitmap(Music music, byte[] byteData) {
		// Decoding depends on imageType, so backgrounds are saved cropped and other types at half
		// size; the bitmap is recycled after saving.
		Bitmap bitmap = bytesToBitmap(byteData);
		saveBitmap(music, bitmap);
		if (bitmap != null) {
			bitmap.recycle();
		}
	}  
	
	
	 
    /**
     * Selects the suffix that toOldVerFileName appends to old-format file names.
     */
    public static enum PIC_TYPE{
    	SMALL_ARTIST,
    	SMALL_ALBUM, 
    	BIG_PORTARIT, 	// 大图,竖屏长图
    	BIG_LANDSCAPE,	//大图,横屏长图
    	BIG_ARTIST;	 // 歌手大头图
    }
    
    /**
     * Builds a path in directory 17; the local cachePath hides the static field of the same name.
     * Head pictures with SMALL_ALBUM give "A_B_ab.kpg" for artist A and album B, other head
     * pictures give "A.kpg", and backgrounds give "A_big.kpg", "A_big_land.kpg" or
     * "A_big_pic.kpg". When both fields hold the unknown placeholders, the song's file name
     * replaces the artist. An empty artist, or an empty album for SMALL_ALBUM, returns null.
     */
    public String toOldVerFileName(Music music, PIC_TYPE type) {
		String fileName = null;
		StringBuffer sb = new StringBuffer();
		if (music == null) {
			return fileName;
		}
		String cachePath = DirUtils.getDirectory(17);
		if (TextUtils.isEmpty(cachePath)) {
			return fileName;
		}
		sb.append(cachePath);
		if (this.imageType==ImageType.HEADPIC) {
			if (PIC_TYPE.SMALL_ALBUM==type) {
				if (!TextUtils.isEmpty(music.artist)) {
					sb.append(StringUtils.filterForFile(music.artist)).append("_");
				}
				if (TextUtils.isEmpty(music.album)) {
					return fileName;
				}
				sb.append(StringUtils.filterForFile(music.album));
				sb.append("_ab.kpg");
			} else {
				if ("未知歌手".equals(music.artist) && "未知专辑".equals(music.album)) {
					String filename = KwFileUtils.getFileNameByPath(music.filePath);
					if (TextUtils.isEmpty(filename)) {
						return fileName;
					}
					sb.append(StringUtils.filterForFile(filename));
				} else {
					if (TextUtils.isEmpty(music.artist)) {
						return fileName;
					}
					sb.append(StringUtils.filterForFile(music.artist));
				}
				sb.append(".kpg");
			}
		} else {
			if ("未知歌手".equals(music.artist) && "未知专辑".equals(music.album)) {
				String filename = KwFileUtils.getFileNameByPath(music.filePath);
				if (TextUtils.isEmpty(filename)) {
					return fileName;
				}
				sb.append(StringUtils.filterForFile(filename));
			} else {
				if (TextUtils.isEmpty(music.artist)) {
					return fileName;
				}
				sb.append(StringUtils.filterForFile(music.artist)); 
			}

			if (PIC_TYPE.BIG_PORTARIT==type) {
				sb.append("_big.kpg");
			} else if (PIC_TYPE.BIG_LANDSCAPE==type) {
				sb.append("_big_land.kpg");
			} else {
				sb.append("_big_pic.kpg");
			}
		}

		fileName = sb.toString();
		return fileName;
	}
    
	
}
