/*
 * Fetches a song's head picture, reports it through LyricsSendNotice (BEGIN, then SUCCESS, NONE or
 * FAILED), and tells ClusterManagerWraper which picture to show, or null when there is none. Songs
 * with rid <= 0 get the bundled local drawable. Other songs follow the same cache, stale-refresh,
 * two-try download and old-version fallback flow as the background runner, without a manual mode.
 * The inherited cancled flag is polled between steps.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.vendor.ClusterManagerWraper;

public class HeadPicRunner extends LyricsBaseRunner {

	public HeadPicRunner(Music music) {
		song = music;
	}

	@Override
	public void run() {
		if (!cancled) {
			LyricsSendNotice.sendSyncNotice_HeadPicFinished(song,
					LyricsDefine.DownloadStatus.BEGIN);
		}

		if (!cancled && song == null) {
			LyricsSendNotice.sendSyncNotice_HeadPicFinished(song,
					LyricsDefine.DownloadStatus.FAILED);
			// 通讯,通知没有图片
			ClusterManagerWraper.getInstance().notifyHeadPic(null);
		} else if (!cancled) {
			getHeadPic();
		}
	}

	private void getHeadPic() {
		//localmuisc 本地缓存图片控制
		if (song != null && song.rid <= 0) {
			LyricsSendNotice.sendSyncNotice_HeadPicFinished(song,
					LyricsDefine.DownloadStatus.SUCCESS, BitmapFactory
							.decodeResource(App.getInstance()
									.getResources(), R.drawable.music_loacl_bg));
			// 通讯,通知没有图片
			ClusterManagerWraper.getInstance().notifyHeadPic(null);
			return;
		}

		LyricsDefine.BitmapInfo info = null;
		KwImage image = new KwImage();
		image.setImageType(LyricsDefine.ImageType.HEADPIC);

		info = image.readFromLocalCache(song);

		if (!cancled) {
			// A stale entry with bytes is shown first and then refreshed. A null or fresh entry
			// goes to bitmapCache, which only downloads when info is null.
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
		// At most two passes, because the check reads nNum before decrementing it (2, 1, then 0
		// stops). Retries end once a download finishes after more than TIMEOUT. A pass where
		// isDownload refuses still uses up a try.
		while (info == null && (nNum-- != 0) && !isTimeOut) {
			if (isDownload()) {
				info = image.readFromNet(song);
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

		// Unlike the background runner, the older local copy is tried for every song, because
		// there is no manual mode here.
		if (info == null) {
			info = image.readOldVerFromLocal(song);
		}

		if (!cancled) {
			if (info != null) {
				Bitmap bitmap = image.bytesToBitmap(info.bitmapData);
				if (lrcDownload) {
					image.saveBitmap(song, bitmap);
				}
				if (cancled) {
					return;
				}
				if (bitmap != null) {
					LyricsSendNotice.sendSyncNotice_HeadPicFinished(song,
							LyricsDefine.DownloadStatus.SUCCESS, bitmap);
					// On success the cluster gets a network URL from requestNetUrlForCluster
					// rather than the bitmap.
					ClusterManagerWraper.getInstance().notifyHeadPic(
							image.requestNetUrlForCluster(song));
					return;
				}
			}

			// Every non-success path also sends null to the cluster, so it never keeps showing the
			// previous song's picture.
			if (image.noPic) {
				LyricsSendNotice.sendSyncNotice_HeadPicFinished(song,
						LyricsDefine.DownloadStatus.NONE);
				// 通讯,通知没有图片
				ClusterManagerWraper.getInstance().notifyHeadPic(null);
			} else {
				LyricsSendNotice.sendSyncNotice_HeadPicFinished(song,
						LyricsDefine.DownloadStatus.FAILED); // 网络异常，当作下载失败处理
				// 通讯,通知没有图片
				ClusterManagerWraper.getInstance().notifyHeadPic(null);
			}
		}
	}

	private void bitmapOutTime(LyricsDefine.BitmapInfo info, KwImage image) {
		if (info != null) {
			Bitmap bitmap = image.bytesToBitmap(info.bitmapData);
			// A stale entry that will not decode is handled as a miss through the full download
			// path.
			if (bitmap == null) {
				bitmapCache(null, image);
				return;
			} else {
				LyricsSendNotice.sendSyncNotice_HeadPicFinished(song,
						LyricsDefine.DownloadStatus.SUCCESS, bitmap);
				// The stale picture is shown straight away, with the URI stored in the cache
				// entry. The loop below only refreshes the stored copy and sends no second notice.
				ClusterManagerWraper.getInstance().notifyHeadPic(info.uri);
			}

		}
		// 缓存已过期，重新下载并保存
		LyricsDefine.BitmapInfo netInfo = null;
		long startTime = System.currentTimeMillis();
		boolean isTimeOut = false;
		int nNum = 2;
		while (netInfo == null && (nNum-- != 0) && !isTimeOut) {
			if (isDownload()) {
				netInfo = image.readFromNet(song);
				// 下载超时，则不再重试
				if ((System.currentTimeMillis() - startTime) > LyricsDefine.TIMEOUT) {
					isTimeOut = true;
				}
			}
			if (netInfo != null) {
				image.saveBitmap(song, netInfo.bitmapData);
			}

			if (cancled) {
				break;
			}
		}
	}

	private boolean isDownload() {
		// 判断网络状况
		return !NetworkStateUtil.isOnlyWifiConnect();
	}
}
