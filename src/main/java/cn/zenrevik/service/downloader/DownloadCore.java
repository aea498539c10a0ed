package cn.zenrevik.service.downloader;

import android.os.Handler;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.downloader.antistealing.AntiStealing;
import cn.zenrevik.service.downloader.strategies.StrategyCreator;

import java.io.File;

/**
 * Runs the download tasks of one DownloadMgr, one at a time, on the download thread.
 *
 * <p>A song task is served from local files when it can: a downloaded file of at least the wanted
 * bitrate is reported at once; a finished cache song is handed to the task's strategy like a
 * finished download. Otherwise the anti-stealing request gives the URL, bitrate and format, and
 * the file is downloaded to the strategy's temp path, continuing an unfinished temp file of the
 * same song and bitrate (found by its sig) from the position in its info file. FILE tasks
 * download their url to savePath + ".dat" the same way. A finished download goes to the
 * strategy's onSuccess, which puts it at its save path.
 *
 * <p>The task's delegate is called on task.targetHandler, or on the main thread when that is null:
 * <pre>
 *   DownloadDelegate_Start(taskID, format, tempPath, totalSize, downloadedSize, bitrate, src, httpInfo)
 *   DownloadDelegate_Progress(taskID, totalSize, downloadedSize, speed in KB/s)
 *   DownloadDelegate_Finish(taskID, errorCode, path of the finished file or null, music)
 * </pre>
 * stop() ends the running task silently, leaving it for the manager to restart or drop.
 */
public final class DownloadCore implements AntiStealing.AntiStealingDelegate, IHttpNotify {

	public interface OnTaskFinishedListener {
		/**
		 * Called on the download thread after the task's Finish was posted to its delegate.
		 */
		void onTaskFinished(FinalDownloadTask task);
	}

	/** The info file is rewritten after every this many bytes. */
	private static final int INFO_SAVE_STEP = 256 * 1024;
	private static final long PROGRESS_INTERVAL = 300;

	private final String TAG;
	private final ThreadMessageHandler threadHandler;
	private final OnTaskFinishedListener listener;
	private final AntiStealing antiStealing;

	private FinalDownloadTask task;
	private HttpSession http;
	private int startPos;
	private int currentPos;
	private int savedPos;
	private long startTime;
	private long lastProgressTime;

	public DownloadCore(ThreadMessageHandler threadHandler, OnTaskFinishedListener listener, String tag) {
		this.TAG = tag + "DownloadCore";
		this.threadHandler = threadHandler;
		this.listener = listener;
		this.antiStealing = new AntiStealing(this, tag);
	}

	public void start(FinalDownloadTask task) {
		LogMgr.i(TAG, "start " + task.taskID);
		this.task = task;
		task.running = true;
		task.downloadStrategy = StrategyCreator.createStrategy(task.type);
		if (task.type == DownloadProxy.DownType.FILE) {
			task.format = KwFileUtils.getFileExtension(task.savePath);
			task.tempPath = task.downloadStrategy.createTempPath(task);
			download();
			return;
		}
		if (task.type != DownloadProxy.DownType.DOWNMV && startFromLocal()) {
			return;
		}
		if (!KwFileUtils.isExternalSpaceAvailable()) {
			finish(DownloadDelegate.ErrorCode.NOSPACE, null);
		} else if (!NetworkStateUtil.isAvaliable()) {
			finish(DownloadDelegate.ErrorCode.NO_NET, null);
		} else if (NetworkStateUtil.isOnlyWifiConnect()) {
			finish(DownloadDelegate.ErrorCode.ONLYWIFI, null);
		} else {
			String sig = null;
			if (task.type != DownloadProxy.DownType.DOWNMV) {
				String unfinished = DownCacheMgr.getUnFinishedSong(task.type, task.quality, task.music.rid);
				sig = DownCacheMgr.getTempSongSig(unfinished);
			}
			antiStealing.request(task, sig);
		}
	}

	public void stop() {
		if (task == null) {
			return;
		}
		LogMgr.i(TAG, "stop " + task.taskID);
		antiStealing.cancel();
		if (http != null) {
			stopHttp();
		}
		task.running = false;
		task = null;
	}

	/**
	 * Serves the task from a downloaded file or a finished cache song of at least the wanted
	 * bitrate (any bitrate for Q_AUTO). False when there is neither.
	 */
	private boolean startFromLocal() {
		long rid = task.music.rid;
		int want = task.quality == DownloadProxy.Quality.Q_AUTO ? 0 : BitrateInfo.getBitrateNum(task.quality, task.type);
		DownCacheMgr.DownloadSongInfo song = DownCacheMgr.getDownloadSong(rid, want);
		if (song != null) {
			task.bitrate = song.bitrate;
			task.format = DownCacheMgr.getSongFormat(song.path);
			task.tempPath = song.path;
			task.savePath = song.path;
			int size = (int) KwFileUtils.getFileSize(song.path);
			notifyStart(DownloadDelegate.DataSrc.LOCAL_FULL, size, size, null);
			finish(DownloadDelegate.ErrorCode.SUCCESS, song.path);
			return true;
		}
		String cache = DownCacheMgr.getFinishedCacheSong(rid, want);
		if (cache != null) {
			task.bitrate = DownCacheMgr.getCacheSongBitrate(cache);
			task.format = DownCacheMgr.getSongFormat(cache);
			task.tempPath = cache;
			task.savePath = task.downloadStrategy.createSavePath(task);
			int size = (int) KwFileUtils.getFileSize(cache);
			task.totalSize = size;
			notifyStart(DownloadDelegate.DataSrc.LOCAL_FULL, size, size, null);
			onDownloaded();
			return true;
		}
		return false;
	}

	@Override
	public void onAntiStealingFinished(AntiStealing.AntiStealingResult result, boolean requestSuccess) {
		if (task == null) {
			return;
		}
		if (!requestSuccess || result == null) {
			finish(DownloadDelegate.ErrorCode.ANTISTEALING_FAILED, null);
			return;
		}
		task.antiResult = result;
		task.url = result.url;
		task.bitrate = result.bitrate;
		task.format = result.format.toLowerCase();
		// The temp path first: the music strategies derive the save path from it.
		task.tempPath = task.downloadStrategy.createTempPath(task);
		task.savePath = task.downloadStrategy.createSavePath(task);
		download();
	}

	/**
	 * Downloads task.url to task.tempPath, from the position its info file records.
	 */
	private void download() {
		int pos = (int) Math.min(DownCacheMgr.getContinuePos(DownCacheMgr.findInfoFile(task.tempPath)),
				new File(task.tempPath).length());
		int total = DownCacheMgr.getSavedTotalSize(task.tempPath);
		if (pos > 0 && pos == total) {
			task.totalSize = total;
			notifyStart(DownloadDelegate.DataSrc.LOCAL_FULL, total, total, null);
			onDownloaded();
			return;
		}
		startPos = pos;
		currentPos = pos;
		savedPos = pos;
		startTime = System.currentTimeMillis();
		lastProgressTime = 0;
		http = new HttpSession();
		http.setNotitfyHandler(threadHandler.getHandler());
		if (!http.asyncDownload(task.url, pos, task.tempPath, this)) {
			http = null;
			finish(DownloadDelegate.ErrorCode.NET_ERROR, null);
		}
	}

	@Override
	public void IHttpNotifyStart(HttpSession session, int total, HttpResult result) {
		if (session != http) {
			return;
		}
		// A server that ignores the range sends the whole file again.
		if (result.code != 206) {
			startPos = 0;
			currentPos = 0;
		}
		task.totalSize = Math.max(total, 0);
		DownCacheMgr.saveTempInfo(task.tempPath, task.type, startPos, task.totalSize);
		savedPos = startPos;
		DownloadDelegate.HttpInfo info = new DownloadDelegate.HttpInfo();
		info.url = result.url;
		info.code = result.code;
		info.serverIP = result.serverIP;
		info.proxy = result.proxy;
		info.connectTime = result.timeConnect;
		notifyStart(startPos > 0 ? DownloadDelegate.DataSrc.LOCAL_PART : DownloadDelegate.DataSrc.NET,
				task.totalSize, startPos, info);
	}

	@Override
	public void IHttpNotifyProgress(HttpSession session, int total, int current, byte[] data, int len) {
		if (session != http) {
			return;
		}
		currentPos = current;
		if (current - savedPos >= INFO_SAVE_STEP) {
			if (!KwFileUtils.isExternalSpaceAvailable()) {
				stopHttp();
				finish(DownloadDelegate.ErrorCode.LIMIT_SPACE, null);
				return;
			}
			DownCacheMgr.saveTempInfo(task.tempPath, task.type, current, task.totalSize);
			savedPos = current;
		}
		long now = System.currentTimeMillis();
		if (now - lastProgressTime >= PROGRESS_INTERVAL) {
			lastProgressTime = now;
			final int totalSize = task.totalSize;
			final float speed = (current - startPos) / 1024f * 1000f / Math.max(1, now - startTime);
			final FinalDownloadTask t = task;
			post(t, new Runnable() {
				@Override
				public void run() {
					t.delegate.DownloadDelegate_Progress(t.taskID, totalSize, current, speed);
				}
			});
		}
	}

	@Override
	public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
		if (session != http) {
			return;
		}
		http = null;
		int size = (int) new File(task.tempPath).length();
		if (task.totalSize <= 0) {
			task.totalSize = size;
		}
		// Recorded as complete, so a failed onSuccess can be retried without downloading again.
		DownCacheMgr.saveTempInfo(task.tempPath, task.type, size, task.totalSize);
		onDownloaded();
	}

	@Override
	public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
		if (session != http) {
			return;
		}
		LogMgr.i(TAG, "download failed: " + result.errorDescribe);
		stopHttp();
		finish(NetworkStateUtil.isAvaliable() ? DownloadDelegate.ErrorCode.NET_ERROR
				: DownloadDelegate.ErrorCode.NO_NET, null);
	}

	/**
	 * Cancels the request and records how far the temp file got.
	 */
	private void stopHttp() {
		http.cancel();
		http = null;
		if (currentPos > savedPos) {
			DownCacheMgr.saveTempInfo(task.tempPath, task.type, currentPos, task.totalSize);
		}
	}

	/**
	 * Hands the complete temp file to the strategy and finishes the task with its save path.
	 */
	private void onDownloaded() {
		boolean ok;
		try {
			ok = task.downloadStrategy.onSuccess(task);
		} catch (LinkageError e) {
			// The native file library that decrypts kwm temp files could not be loaded.
			LogMgr.e(TAG, e);
			ok = false;
		}
		finish(ok ? DownloadDelegate.ErrorCode.SUCCESS : DownloadDelegate.ErrorCode.IO_ERROR, ok ? task.savePath : null);
	}

	private void notifyStart(final DownloadDelegate.DataSrc src, final int total, final int downloaded,
							 DownloadDelegate.HttpInfo httpInfo) {
		task.started = true;
		final FinalDownloadTask t = task;
		final DownloadDelegate.HttpInfo info = httpInfo != null ? httpInfo : new DownloadDelegate.HttpInfo();
		final String format = t.format;
		final String tempPath = t.tempPath;
		final int bitrate = t.bitrate;
		post(t, new Runnable() {
			@Override
			public void run() {
				t.delegate.DownloadDelegate_Start(t.taskID, format, tempPath, total, downloaded, bitrate, src, info);
			}
		});
	}

	private void finish(final DownloadDelegate.ErrorCode code, final String path) {
		final FinalDownloadTask t = task;
		LogMgr.i(TAG, "finish " + t.taskID + " " + code);
		task = null;
		t.running = false;
		post(t, new Runnable() {
			@Override
			public void run() {
				t.delegate.DownloadDelegate_Finish(t.taskID, code, path, t.music);
			}
		});
		listener.onTaskFinished(t);
	}

	private void post(FinalDownloadTask t, final Runnable call) {
		if (t.delegate == null) {
			return;
		}
		Handler handler = t.targetHandler;
		if (handler != null) {
			handler.post(call);
		} else {
			MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
				@Override
				public void call() {
					call.run();
				}
			});
		}
	}
}
