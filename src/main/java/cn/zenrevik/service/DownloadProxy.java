package cn.zenrevik.service;

import android.os.Handler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.service.downloader.DownloadMgr;
import cn.zenrevik.service.downloader.strategies.FileStrategyBase;

import java.io.File;
import java.util.List;

/**
 * 下载代理
 * 下载管理看<i>DownloadMgr.java</i>
 */
public final class DownloadProxy {

	/**
	 * 无版权
	 */
	public final static int ERR_NOCOPYRIGHT = -1;

	// 下载分组
	public static enum DownGroup {
		MUSIC, GAME, APP, MV, AD
	}

	/**
	 * 下载请求类型
	 */
	public static enum DownType {
		MIN /* 无效请求,仅用于标识下载类型的下限 */,
		PREFETCH /* 预载,在线播放会尝试下载，相当于缓存 */,
		SONG /* 缓存到本地,用于下载动作 */,
		DOWNMV /* 暂时和SONG类似 */,
		FILE /* 文件,曲库列表直接下本地 */,
		PLAY /* 为了本地播放的 */,
		RADIO /* 电台 */,
		MAX /* 无效请求,仅用于标识下载类型的上限 */
	}

	public static enum Quality {
		Q_AUTO, Q_LOW, Q_HIGH, Q_PERFECT, Q_LOSSLESS, Q_MV_LOW, Q_MV_HIGH, Q_MV_HD, Q_MV_SD, Q_MV_BD;

		/**
		 * Thresholds are inclusive upper bounds: 48 gives Q_LOW, 128 gives Q_HIGH, 129 and 320
		 * give Q_PERFECT, 321 gives Q_LOSSLESS. Zero or negative values give Q_LOW, and no MV
		 * quality is ever returned.
		 */
		public static Quality bitrate2Quality(int bitrate) {
			if (bitrate <= 48)
				return Q_LOW;
			if (bitrate <= 128)
				return Q_HIGH;
			if (bitrate <= 320)
				return Q_PERFECT;
			else
				return Q_LOSSLESS;
		}
	}

	public interface ChecHaskLocalFileDelegate {
		public void checkHasLocalFileResult(List<Music> musics, int qualityType, int platformStatus);
	}

	private ThreadMessageHandler threadHandler;

	protected DownloadProxy(ThreadMessageHandler threadHandler) {
		this.threadHandler = threadHandler;
	}

	/**
	 * Returns ERR_NOCOPYRIGHT before any manager is touched; otherwise it returns whatever the
	 * chosen manager's addTask returns.
	 */
	public int addTask(Music music, DownType type, Quality quality, final DownloadDelegate delegate, Handler handler) {
		if (!App.isOpenCopyRight()) {
			return ERR_NOCOPYRIGHT;
		}
		// Only DOWNMV goes to the MV group; every other type, PLAY and RADIO included, goes to the
		// MUSIC group.
		if (DownType.DOWNMV == type) {
			return DownloadMgr.getInstance(DownGroup.MV).addTask(music, type, quality, delegate, handler);
		}
		return DownloadMgr.getInstance(DownGroup.MUSIC).addTask(music, type, quality, delegate, handler);
	}

	public int addTask(DownGroup group, final String url, final String extPath, final DownloadDelegate delegate, Handler handler) {
		return DownloadMgr.getInstance(group).addTask(url, extPath, delegate, handler);
	}

	/**
	 * 调用该移除时需要保证任务并未发起下载
	 */
	public void removeTask(int taskId) {
		DownloadMgr.removeTask(taskId);
	}
	
	public boolean syncCheckHasLocalFile(Music music, Quality quality) {
		return DownloadMgr.syncCheckHasLocalFile(music, quality);
	}

	public void asyncCheckHasLocalFile(final List<Music> musics, final int qualityType,
																		 final int platformStatus,
																		 final ChecHaskLocalFileDelegate delegate) {
		// Returns at once; the check itself and the hand-off of the delegate to DownloadMgr happen
		// later on the worker handler's thread.
		MessageManager.getInstance().asyncRunTargetHandler(threadHandler.getHandler(), new MessageManager.Runner() {
			public void call() {
				DownloadMgr.asyncCheckHasLocalFile(musics, qualityType, platformStatus, delegate);
			}
		});
	}

	public void deleteDownloadMusic(final Music music){
		MessageManager.getInstance().asyncRunTargetHandler(threadHandler.getHandler(), new MessageManager.Runner() {
			public void call() {
				DownloadMgr.deleteDownloadMusic(music);
			}
		});
	}

	/**
	 * The list is iterated only when the runner executes, so changes made to it after this call
	 * returns are seen by the loop.
	 */
	public void deleteDownloadMusic(final List<Music> musics){
		MessageManager.getInstance().asyncRunTargetHandler(threadHandler.getHandler(), new MessageManager.Runner() {
			public void call() {
			    for (Music music : musics) {
                     DownloadMgr.deleteDownloadMusic(music);
                 }
			}
		});
	}

	public void deleteDownloadCache(final Music music) {
		MessageManager.getInstance().asyncRunTargetHandler(threadHandler.getHandler(), new MessageManager.Runner() {
			public void call() {
				DownloadMgr.deleteDownloadCache(music);
			}
		});
	}

	public void deleteCacheFile(final String filePathExt) {
		MessageManager.getInstance().asyncRunTargetHandler(threadHandler.getHandler(), new MessageManager.Runner() {
			public void call() {
				// The temp path is derived from filePathExt first, so callers pass the extension
				// path rather than the temp file path.
				final String path = FileStrategyBase.createTempPath_s(filePathExt);
				DownCacheMgr.deleteTempFile(path);
			}
		});
	}

	/**
	 * 结束下载:
	 * 1.停止所有下载
	 * 2.播放任务的缓存全部转预加载
	 * 3.删除其余临时文件
	 */
	public void prepareExit() {
		// Synchronous, so the caller blocks until downloads are stopped and the *.dat files are
		// handled; the *.song cleanup below therefore runs only after stopNow.
		MessageManager.getInstance().syncRunTargetHandler(threadHandler.getHandler(), new MessageManager.Runner() {
			public void call() {
				DownloadMgr.stopNow();
				final String cacheDir = DirUtils.getDirectory(7);
				File[] files = KwFileUtils.getFilesClassic(cacheDir, "*.dat");
				if (files != null) {
					for (File file : files) {
						String path = file.getAbsolutePath();
						DownType type = DownCacheMgr.getUnfinishTaskType(path);
						// Unfinished PLAY data is kept and its info is rewritten as PREFETCH with
						// the same continue position, so it survives as cache. SONG and DOWNMV
						// files stay untouched, and any other type is deleted together with its
						// info file.
						if (type == DownType.PLAY) {
							File info = DownCacheMgr.findInfoFile(path);
							int contindex = DownCacheMgr.getContinuePos(info);
							DownCacheMgr.saveContinuePos(info, DownType.PREFETCH, contindex);
						} else if (type == DownType.SONG || type == DownType.DOWNMV) {
							continue;
						} else {
							// 其余类型及数据不完整的临时文件
							path = file.getAbsolutePath();
							DownCacheMgr.deleteInfoFile(path);
							KwFileUtils.deleteFile(path);
						}
					}
				}
			}
		});

		// 删除SONG残留文件 "*.song"
		final String cacheDir = DirUtils.getDirectory(7);
		File[] files = KwFileUtils.getFilesClassic(cacheDir, "*.song");
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
