/*
 * Fetches one song's background picture on a worker thread and reports progress through
 * LyricsSendNotice: BEGIN first, then SUCCESS with a bitmap, NONE or FAILED. Automatic runs read
 * the local cache first. A fresh hit is shown at once. A stale hit is shown and then refreshed
 * from the network. A miss gets up to two network tries and then an older local copy. Manual runs
 * skip both local reads, and the inherited volatile cancled flag is checked between steps so a
 * cancelled run stops early.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Bitmap;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.NetworkStateUtil;

public class BackgroudPicRunner extends LyricsBaseRunner {

	public BackgroudPicRunner(Music music) {
		song = music;
		isManually = false;
		manuallySong = null;
	}

	public BackgroudPicRunner(Music music, boolean isManually,
			Music currentSong) {
		song = music;
		this.isManually = isManually;
		this.manuallySong = currentSong;
	}

	@Override
	public void run() {
		if (!cancled) {
			LyricsSendNotice.sendSyncNotice_BackgroundPicFinished(song,
					LyricsDefine.DownloadStatus.BEGIN, isManually);
		}

		if (!cancled && song == null) {
			LyricsSendNotice.sendSyncNotice_BackgroundPicFinished(song,
					LyricsDefine.DownloadStatus.FAILED, isManually);
		} else if (!cancled) {
			getBackgroundPic();
		}
	}

	private void getBackgroundPic() {
		LyricsDefine.BitmapInfo info = null;
		KwImage image = new KwImage();
		image.setImageType(LyricsDefine.ImageType.BACKGROUNDPIC);

		// Manual requests leave info null, so bitmapCache always goes to the network for them.
		if (!isManually) {
			LogMgr.d("ajh.lrc", "readBackgroundFromCache background runner");
			info = image.readBackgroundFromCache(song); // 先读取本地缓存
		}

		if (!cancled) {
			// Only an entry with bytes that is marked stale takes the refresh path. A null entry
			// or a fresh one goes to bitmapCache, which skips its download loop when info is
			// already set.
			boolean isOutTime = (info != null && info.bitmapData != null && info.isOutTime);

			if (isOutTime) {
				bitmapOutTime(info, image);
			} else {
				bitmapCache(info, image);
			}
		}

	}

	private void bitmapCache(LyricsDefine.BitmapInfo info, KwImage image) {
		long startTime = System.currentTimeMillis();
		boolean isTimeOut = false;
		int nNum = 2;
		boolean lrcDownload = false;
		// nNum-- compares before it decrements: 2 passes, then 1 passes, then 0 stops, so there
		// are at most two tries. A pass where isDownload is false still uses up a try. A download
		// that returns more than TIMEOUT (15 s) after start ends the retries.
		while (info == null && (nNum-- != 0) && !isTimeOut) {
			if (isDownload()) {
				info = image.readBackgroudFromNet(song, isManually,
						manuallySong, 1);
				lrcDownload = true;
				// 下载超时，则不再重试
				if ((System.currentTimeMillis() - startTime) > LyricsDefine.TIMEOUT) {
					isTimeOut = true;
				}
			}
			if (cancled) {		
				return;
			}
		}

		if (!isManually && info == null) {
			info = image.readOldVerFromLocal(song);
		}

		if (!cancled) {
			if (info != null) {
				Bitmap bitmap = image.bytesToBitmap(info.bitmapData);
				// Only a picture downloaded in this run is written back; cache hits are not saved
				// again.
				if (lrcDownload) {
					image.saveBitmap(song, bitmap);
				}
				if (cancled) {
					return;
				}
				if (bitmap != null) {
					LyricsSendNotice
							.sendSyncNotice_BackgroundPicFinished(song,
									LyricsDefine.DownloadStatus.SUCCESS, bitmap,
									isManually);
					return;
				}
			}

			// With image.noPic set the result is NONE; otherwise the failure is reported as
			// FAILED.
			if (image.noPic) {
				LyricsSendNotice
						.sendSyncNotice_BackgroundPicFinished(song,
								LyricsDefine.DownloadStatus.NONE, isManually);
			} else {
				LyricsSendNotice
						.sendSyncNotice_BackgroundPicFinished(song,
								LyricsDefine.DownloadStatus.FAILED, isManually); // 网络异常，当作下载失败处理
			}
		}
	}

	private void bitmapOutTime(LyricsDefine.BitmapInfo info, KwImage image) {
		if (info != null) {
			Bitmap bitmap = image.bytesToBitmap(info.bitmapData);
			// A stale entry that will not decode counts as a miss, so the full download path runs
			// and reports the outcome.
			if (bitmap == null) {
				bitmapCache(null, image);
				return;
			} else {
				LyricsSendNotice
						.sendSyncNotice_BackgroundPicFinished(song,
								LyricsDefine.DownloadStatus.SUCCESS, bitmap,
								isManually);
			}
		}
		// 缓存已过期，重新下载并保存
		LyricsDefine.BitmapInfo netInfo = null;
		long startTime = System.currentTimeMillis();
		boolean isTimeOut = false;
		int nNum = 2;
		while (netInfo == null && (nNum-- != 0) && !isTimeOut) {
			if (isDownload()) {
				netInfo = image.readBackgroudFromNet(song, isManually,
						manuallySong, 1);
				// 下载超时，则不再重试
				if ((System.currentTimeMillis() - startTime) > LyricsDefine.TIMEOUT) {
					isTimeOut = true;
				}
				if (netInfo != null) {
					image.saveBitmap(song, netInfo.bitmapData);
				}
			}

			if (cancled) {
				break;
			}
		}
	}

	private boolean isDownload() {
		// 判断网络状况
		if (!isManually) {
			if (!ConfMgr.getBoolValue("nowplay", "lyricbk_show", true)) {
				return false;
			}
			boolean isWifi = NetworkStateUtil.isWifi();
			// wifi环境或允许2G/3G环境下下载大图
			if (!isWifi
					&& !ConfMgr.getBoolValue("",
							"2g3g_fecth_artist_big_picture_enable", false)) {
				return false;
			}
		}
		if (NetworkStateUtil.isOnlyWifiConnect()) {
			return false;
		} else {
			return true;
		}
	}
}
