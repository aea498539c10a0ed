/*
 * Prefetches lyrics, head picture and background picture for queued songs so later reads can hit
 * the cache. It uses a static queue that holds at most one draining runner at a time. The first
 * addTask creates the list and starts a runner on the NET pool, and later calls only append.
 * getTask sets the list back to null once it finds it empty, so the next addTask starts a fresh
 * runner. All queue access is synchronized on the class, so a song added while the last task is
 * being taken cannot be stranded.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;

import java.util.LinkedList;
import java.util.List;

public final class LyricsDownloadRunner implements Runnable {
	private static List<Music> downloadList = null;

	public static synchronized boolean addTask(Music song) {
		if (song == null) {
			return false;
		}

		if (downloadList == null) {
			downloadList = new LinkedList<Music>();
			downloadList.add(song);

			LyricsDownloadRunner downloadRunner = new LyricsDownloadRunner();
			KwThreadPool.runThread(KwThreadPool.JobType.NET, downloadRunner);
		} else {
			downloadList.add(song);
		}
		return true;
	}

	public static synchronized boolean delTask(Music song) {
		if (song == null) {
			return false;
		}

		if (downloadList != null) {
			// Removes only a song still waiting, by equals; a song already taken by getTask is
			// processed anyway.
			downloadList.remove(song);
		}
		return true;
	}

	@Override
	public void run() {
		Music s = getTask();

		while (s != null) {
			getLyrics(s);
			getHeadPic(s);
			LogMgr.d("ajh.lrc", "lrc download lrc");
			getBackgroundPic(s);

			s = getTask();
		}
	}

	public static synchronized Music getTask() {
		Music s = null;
		if (downloadList != null) {
			if (downloadList.isEmpty()) {
				downloadList = null;
			} else {
				s = downloadList.get(0);
				downloadList.remove(0);
			}
		}
		return s;
	}

	/**
	 * The results are discarded. Up to two network reads are made when the cache misses, and
	 * retries stop once TIMEOUT has passed.
	 */
	private void getLyrics(Music song) {

		long startTime = System.currentTimeMillis();
		boolean isTimeOut = false;
		LyricsDefine.LyricsInfo info = LyricsStream.readFromLocalCache(song);

		// 最多查询2次
		int nNum = 2;
		while (info == null && (nNum-- != 0) && !isTimeOut) {
			info = LyricsStream.readFromNet(song, null);
			// 下载超时，则不再重试
			if ((System.currentTimeMillis() - startTime) > LyricsDefine.TIMEOUT) {
				isTimeOut = true;
			}
		}

	}

	private void getHeadPic(Music song) {

		KwImage image = new KwImage();
		image.setImageType(LyricsDefine.ImageType.HEADPIC);
		long startTime = System.currentTimeMillis();
		boolean isTimeOut = false;
		LyricsDefine.BitmapInfo info = image.readFromLocalCache(song);
		// 最多查询2次
		int nNum = 2;
		while (info == null && (nNum-- != 0) && !isTimeOut) {
			info = image.readFromNet(song);
			// 下载超时，则不再重试
			if ((System.currentTimeMillis() - startTime) > LyricsDefine.TIMEOUT) {
				isTimeOut = true;
			}
			// Each successful download is saved, and info is then non-null, so the loop ends.
			if (info != null) {
				image.saveBitmap(song, info.bitmapData);
			}
		}
	}

	private void getBackgroundPic(Music song) {
		KwImage image = new KwImage();
		image.setImageType(LyricsDefine.ImageType.BACKGROUNDPIC);

		LyricsDefine.BitmapInfo info = image.readBackgroundFromCache(song);

		long startTime = System.currentTimeMillis();
		boolean isTimeOut = false;
		// 最多查询2次
		int nNum = 2;
		// When isDownload refuses, the pass still uses up a try and no download happens. The
		// timeout is only checked after a real download.
		while (info == null && (nNum-- != 0) && !isTimeOut) {
			if (isDownload()) {
				LogMgr.e("ajh", "Lrc downloader");
				// Automatic request with no manual song; the last argument is 5 here, against 1 in
				// the on-screen runner.
				info = image.readBackgroudFromNet(song, false, null, 5);
				// 下载超时，则不再重试
				if ((System.currentTimeMillis() - startTime) > LyricsDefine.TIMEOUT) {
					isTimeOut = true;
				}
				if (info != null) {
					image.saveBitmap(song, info.bitmapData);
				}
			}
		}
	}

	/**
	 * A download needs the lyricbk_show setting, plus Wi-Fi or the 2G/3G big-picture setting, and
	 * isOnlyWifiConnect must be false.
	 */
	private boolean isDownload() {
		// 判断网络状况
		if (!ConfMgr.getBoolValue("nowplay", "lyricbk_show", true)) {
			return false;
		}
		boolean isWifi = NetworkStateUtil.isWifi();
		if (isWifi
				|| ConfMgr
						.getBoolValue(
								"",
								"2g3g_fecth_artist_big_picture_enable",
								false)) {
			// wifi环境或允许2G/3G环境下下载大图

			if (NetworkStateUtil.isOnlyWifiConnect()) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
}
