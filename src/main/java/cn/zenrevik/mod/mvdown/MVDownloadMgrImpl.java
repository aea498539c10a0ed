/*
 * Manages a queue of MV downloads that runs at most MAX_DOWNLOAD_COUNT downloads at once through
 * the service download proxy. It keeps an in-memory task list beside two persisted lists, one of
 * unfinished MVs and one of finished MVs. init loads both lists from the database and rebuilds
 * paused tasks. addTask decides whether a request replaces, resumes, is already met by, or starts
 * a download, and it can move a cached MV file instead of downloading. startNextTask starts the
 * first eligible Waiting task. The proxy's delegate callbacks update curTask, persist progress,
 * record finished MVs and start the next task. Each state change goes to MV download observers and
 * the notification manager, and also back to the requesting app when another app asked for the
 * download.
 */
package cn.zenrevik.mod.mvdown;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.imageloader.AsyncImageLoader;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IMVDownloadMgrObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.mod.mvcache.MVCacheMgrImpl;
import cn.zenrevik.mod.mvcache.db.MVCacheDBHelper;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.downloader.DownCacheMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MVDownloadMgrImpl implements IMVDownloadMgr {
	// 最多同时下载任务数
	private static final int MAX_DOWNLOAD_COUNT = 1;
	private static final String TAG = "MVDownloadMgrImpl";
	/**
	 * Unfinished tasks in queue order. startNextTask scans from the front, so earlier entries
	 * start first. A task leaves this list when it finishes, is deleted or is cleared.
	 */
	private ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
	/**
	 * Number of tasks handed to the proxy that have not yet finished or been stopped.
	 * startNextTask increments it, and the Finish callback and stopInnerTask decrement it.
	 */
	private int downloadingCount = 0;

	/**
	 * The task now running in the proxy. Every delegate callback compares its id with curTask.id
	 * and returns early on a mismatch, so callbacks for a removed or replaced proxy task change
	 * nothing.
	 */
	private static DownloadTask curTask = null;
	/**
	 * Set to true when the resource check in startNextTask first rejects a task.
	 */
	private boolean hasPopup = false;

	/**
	 * Loaded from the database in init. Both lists are cast to MusicListInner wherever they are
	 * changed.
	 */
	private MusicList finishedList;
	private MusicList unFinishedList;
	private MVCacheDBHelper dbHelper;

	/**
	 * State codes returned by getMVDownloadStateByMusicId and sent to other apps in the downState
	 * extra.
	 */
	private static int DOWNLOAD_STATE_NODOWN = 1; // 没下载
	private static int DOWNLOAD_STATE_DOWNING = 2; // 下载中
	private static int DOWNLOAD_STATE_PAUSE = 3; // 下载暂停
	private static int DOWNLOAD_STATE_FAILED = 4; // 下载失败
	private static int DOWNLOAD_STATE_FINISHED = 5; // 下载结束
	private static int DOWNLOAD_STATE_NOALLOW = 6; // 画质不支持

	/**
	 * Pauses every task when the wifi-only option is on and the new network is not wifi. isConn is
	 * not consulted, so a disconnect that reports isWifi false also pauses.
	 */
	private AppObserver appObserver = new AppObserver() {
		public void IAppObserver_NetworkStateChanged(boolean isConn, boolean isWifi) {
			if (ConfMgr.getBoolValue("", "audition_use_only_wifi_enable", false)) {
				if (!isWifi) {
					pauseAllTask();
					return;
				}
			}
		}
	};

	private DownloadDelegate downloadDelegate = new DownloadDelegate() {
		// Records the total length as fileSize and marks the task Downloading. The work runs
		// through syncRun so that task state is changed inside the message manager.
		public void DownloadDelegate_Start(final int id, String format, String tempPath, final int totalLen,
				int downedLen, int bitrate, DownloadDelegate.DataSrc dataSrc, DownloadDelegate.HttpInfo httpInfo) {
			MessageManager.getInstance().syncRun(new MessageManager.Runner() {
				public void call() {
					if (curTask == null || curTask.id != id) {
						return;
					}
					curTask.music.fileSize = totalLen;
					curTask.state = DownloadState.Downloading;
					notifyStateChanged(curTask);
				}
			});
		}

		// On success, the task is marked Finished, recorded, and removed from both tasks and
		// unFinishedList, and curTask is cleared. On failure, the task stays in the list as
		// Failed. In both cases the slot is released and the next task is started.
		public final void DownloadDelegate_Finish(final int id, final ErrorCode err, final String savePath,
				Music downMusic) {
			MessageManager.getInstance().syncRun(new MessageManager.Runner() {
				public void call() {
					if (curTask == null || curTask.id != id) {
						return;
					}
					// Observers hear the state once before it changes. A successful finish then
					// notifies a second time with Finished.
					notifyStateChanged(curTask);
					if (err == ErrorCode.SUCCESS) {
						curTask.music.downSize = curTask.music.fileSize;
						curTask.progress = 1.0f;
						curTask.state = DownloadState.Finished;
						curTask.music.filePath = savePath;
						notifyStateChanged(curTask);
						recordFinished(curTask.music);
						tasks.remove(curTask);
						if (curTask != null && curTask.music != null)
							((MusicListInner) unFinishedList).remove(curTask.music);
						curTask = null;
						notifyListChanged();
					} else {
						curTask.state = DownloadState.Failed;
						notifyStateChanged(curTask);
					}
					downloadingCount--;
					startNextTask();
				}
			});
			// The failure goes to play-control observers as a mapped play error. This check sits
			// outside the id guard, so it fires even when the id no longer matches curTask.
			if (!err.equals(ErrorCode.SUCCESS)) {
				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL,
						new MessageManager.Caller<IPlayControlObserver>() {
							public void call() {
								((IPlayControlObserver) ob)
										.IPlayControlObserver_PlayFailed(downErr2playErr(err), false);
							}
						});
			}
		}

		// Stores bytes done and speed, then persists the downloaded size on every call. The
		// fraction is set only when totalLen is non-zero. For example, current 250 with totalLen
		// 1000 gives 0.25, while totalLen 0 leaves the previous progress unchanged.
		public final void DownloadDelegate_Progress(final int id, final int totalLen, final int current,
				final float speed) {
			MessageManager.getInstance().syncRun(new MessageManager.Runner() {
				public void call() {
					if (curTask == null || curTask.id != id) {
						return;
					}
					curTask.music.downSize = current;
					curTask.speed = speed;
					if (totalLen != 0) {
						curTask.progress = (float) current / (float) totalLen;
					}
					dbHelper.updateDownloadedInfo(curTask.music, MVCacheDBHelper.LISTTYPE_DOWNING);
					notifyProgressChanged(curTask);
				}
			});
		}
	};

	/**
	 * The order matters here. dbHelper must exist before the lists load, and buildDownloadingTasks
	 * reads unFinishedList. Restored tasks start Paused, so nothing downloads until a task is
	 * started.
	 */
	public void init() {
		dbHelper = MVCacheDBHelper.getInstance();
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
		unFinishedList = dbHelper.loadDownloadingMusics();
		finishedList = dbHelper.loadDownloadedMusics();
		// 恢复下载任务列表
		buildDownloadingTasks();
	}

	/**
	 * Resets to 0 the added-task count that saveTaskCountTip stores, and stops listening for
	 * network changes.
	 */
	public void release() {
		// 清除缓存任务的下载次数
		ConfMgr.setIntValue("download", "mvdownload_add_count", 0, false);
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
	}

	/**
	 * Returns -3 for a null music. It returns -1 when the MV is already queued at the same or a
	 * higher quality, resuming it if paused. It returns -2 when a finished file exists at an equal
	 * or higher quality, and 0 when a download was queued or replaced. "MP4L" maps to the low
	 * quality and any other string maps to high. A higher Quality ordinal counts as the better
	 * quality.
	 */
	public int addTask(final Music music, String musicQuality, int downFrom, String downFromAction) {
		if (music == null) {
			return -3;
		}
		DownloadProxy.Quality quality = "MP4L".equals(musicQuality)
				? DownloadProxy.Quality.Q_MV_LOW
				: DownloadProxy.Quality.Q_MV_HIGH;
		// The last argument is 0 for a high-quality request and 1 for a low-quality one.
		ServiceLogUtils.sendMusicOperation(MusicOperationLog.OperationType.MvDownload, music, null,
				quality == DownloadProxy.Quality.Q_MV_HIGH ? 0 : 1);

		int findidx = unFinishedList.findRid(music.rid);
		if (-1 != findidx) { // 已经在等待下载中
			Music m = unFinishedList.get(findidx);
			if (quality.ordinal() > m.downQuality.ordinal()) {
				// 音质更高,需要替换
				if (curTask != null && curTask.music.rid == music.rid) {
					// 如果是当前在下载中,先暂停取消
					MainService.getDownloadProxy().removeTask(curTask.id);
					// The unfinished file name includes the quality string, so a clone set to low
					// quality is needed to find the old temp file. For example, rid 42 gives
					// 42_MP4L.mp4. The proxy then restarts at the new quality and curTask.id takes
					// the new id, so later callbacks match.
					Music tempMusic = music.clone();
					tempMusic.downQuality = DownloadProxy.Quality.Q_MV_LOW;
					deleteUnfinishedFile(tempMusic);
					m.downQuality = quality;
					m.tag = music.tag;
					m.mvQuality = musicQuality;
					m.downSize = 0;
					m.fileFormat = "";
					m.fileSize = 0;
					curTask.id = MainService.getDownloadProxy().addTask(m, DownloadProxy.DownType.DOWNMV, quality,
							downloadDelegate, new Handler());
				} else {
					// The entry is not running, so its temp file is deleted only if some bytes
					// were already downloaded.
					if (m.downSize > 0) {
						deleteUnfinishedFile(m);
					}
				}
				LogMgr.d(TAG, "替换时music obj id is: " + m.hashCode());
				m.downQuality = quality;
				if (TextUtils.isEmpty(music.tag)) {
					m.tag = musicQuality;
				} else {
					m.tag = music.tag;
				}
				m.mvQuality = musicQuality;
				m.downSize = 0;
				m.fileFormat = "";
				m.fileSize = 0;
				// A running task keeps Downloading, so the startNextTask below does not start it a
				// second time.
				DownloadTask task = getTask(m.rid);
				task.music = m;
				task.downFrom = downFrom;
				task.downFromAction = downFromAction;
				if (task.state != DownloadState.Downloading) {
					task.state = DownloadState.Waiting;
				}
				task.progress = 0.0f;
				task.quality = quality;
				dbHelper.updateDownloadedInfo(m, MVCacheDBHelper.LISTTYPE_DOWNING);
				startNextTask();
				notifyStateChanged(task);
				return 0;
			} else { // 音质相等或更低,直接继续上次
				// This branch covers an equal or lower quality. A paused task is resumed, and -1
				// is returned whether or not it resumed.
				DownloadTask task = getDownloadingTask(m.rid);
				if (task != null && task.state == DownloadState.Paused) {
					startTask(task);
				}
				return -1;
			}
		} else { // 不在等待下载中,检查是否已下载
			Music destMusic = getDownloadedMusic(music.rid);
			if (destMusic != null) {
				// Rows saved with Q_AUTO get a concrete quality from their mvQuality string before
				// they are compared.
				if (destMusic.downQuality == DownloadProxy.Quality.Q_AUTO) {
					if ("MP4".equals(destMusic.mvQuality)) {
						destMusic.downQuality = DownloadProxy.Quality.Q_MV_HIGH;
					} else if ("MP4L".equals(destMusic.mvQuality)) {
						destMusic.downQuality = DownloadProxy.Quality.Q_MV_LOW;
					}
				}
				// 判断文件是否存在
				boolean hasFile = hasDownloadedFile(destMusic);
				// Otherwise the old record's size is reset and its icon URL is reused for the new
				// request.
				if (hasFile && destMusic.downQuality.ordinal() >= quality.ordinal()) {
					// 音质相等或更高,直接返回已下载
					return -2;
				} else {
					// 音质更高,或文件已被删,下载
					destMusic.downSize = 0;
					music.mvIconUrl = destMusic.mvIconUrl;
				}
			}
			// A clone keeps the queued entry separate from the caller's object. Its tag and
			// mvQuality are both set to the requested quality string.
			final Music dbMusic = music.clone();
			dbMusic.setStorageId(0);
			dbMusic.tag = musicQuality;
			dbMusic.mvQuality = musicQuality;
			final DownloadTask task = music2Task(dbMusic, quality);
			task.downFrom = downFrom;
			task.downFromAction = downFromAction;
			task.music = dbMusic;
			task.music.downQuality = quality;
			task.music.fileSize = 0;
			// A non-null m means a finished record already exists, and realAddTask then skips
			// inserting a database row and fetching the icon.
			final Music m = destMusic;
			final String mvCachedFile = ModMgr.getMvCacheMgr().getCachedMvFile(dbMusic, musicQuality);
			// A cached MV is moved on a worker thread. If the move succeeds, the task goes
			// straight to Finished and is never added to tasks. If it fails, the normal queued
			// download is added on the message thread.
			if (!TextUtils.isEmpty(mvCachedFile)) { // 有缓存mv
				KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
					public void run() {
						// The move target is in the finished directory and is named from rid and
						// quality, the same path a normal download would produce.
						final String dst = getfinishedFilePath(dbMusic);
						if (KwFileUtils.fileMove(mvCachedFile, dst, true)) {
							task.music.downSize = KwFileUtils.getFileSize(dst);
							task.music.fileSize = task.music.downSize;
							task.progress = 1.0f;
							task.state = DownloadState.Finished;
							task.music.filePath = dst;
							LogMgr.d("task", task.music.name + "-->缓存转下载");
							MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
								@Override
								public void call() {
									recordFinished(task.music);
									notifyStateChanged(task);
									notifyListChanged();
								}
							});
						} else {
							MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
								@Override
								public void call() {
									realAddTask(m, dbMusic, task);
								}
							});
						}
					}
				});
			} else {
				realAddTask(m, dbMusic, task);
			}
			// These run right away, before the cache move or the deferred realAddTask has
			// finished.
			saveTaskCountTip(1);
			notifyStateChanged(task);
		}
		return 0;
	}

	/**
	 * Appends the task and its music to the unfinished queues. A new database row and icon fetch
	 * happen only when music is null, meaning there is no earlier finished record. It ends by
	 * trying to start a download.
	 */
	public void realAddTask(Music music, final Music newMv, DownloadTask task) {
		tasks.add(task);
		((MusicListInner) unFinishedList).add(newMv);
		if (music == null) {
			dbHelper.addDownloadingMusic(newMv);
			if (TextUtils.isEmpty(newMv.mvIconUrl)) {
				// 没有MV图片地址,先去请求
				MVCacheMgrImpl.downloadMvIconUrl(newMv, new IHttpNotify() {
					@Override
					public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
						LogMgr.d("MVCache", "asyncRequestIconUrl---->IHttpNotifyFailed");
					}

					@Override
					public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
						if (result.isOk()) {
							String data = result.dataToString();
							if (data != null) {
								// 从返回数据中截取 mvpic 的值
								int start = data.indexOf("\"mvpic\":\"");
								int end = data.indexOf("\"}");
								if (start > 0 && start + 9 < end && end < data.length()) {
									String pic = data.substring(start + 9, end);
									if (!TextUtils.isEmpty(pic)) {
										newMv.mvIconUrl = MVCacheMgrImpl.buildImgBaseUrl(pic);
										LogMgr.d("MVCache", "asyncRequestIconUrl:" + newMv.mvIconUrl);
										dbHelper.updateDownloadingMusicMvIconUrl(newMv);
										// The image is fetched only when it is not already in the
										// MV picture cache.
										if (!AsyncImageLoader.getInstance().checkCacheFileByUrl(newMv.mvIconUrl,
												CacheCategoryNames.CATEGORY_MVPIC_TYPE)) {
											AsyncImageLoader.getInstance().loadBitmapByUrl(newMv.mvIconUrl,
													CacheCategoryNames.CATEGORY_MVPIC_TYPE, null, false);
										}
									}
								}
							}
						}
					}

					@Override
					public void IHttpNotifyProgress(HttpSession session, int total, int current, byte[] data,
							int len) {
					}

					@Override
					public void IHttpNotifyStart(HttpSession session, int total, HttpResult result) {
					}
				});
			} else {
				// An icon URL is already present, so it is persisted at once and the image is
				// prefetched.
				dbHelper.updateDownloadingMusicMvIconUrl(newMv);
				if (!AsyncImageLoader.getInstance().checkCacheFileByUrl(newMv.mvIconUrl,
						CacheCategoryNames.CATEGORY_MVPIC_TYPE)) {
					AsyncImageLoader.getInstance().loadBitmapByUrl(newMv.mvIconUrl,
							CacheCategoryNames.CATEGORY_MVPIC_TYPE, null, false);
				}
			}
		}
		startNextTask();
	}

	/**
	 * Rebuilds one Paused task per unfinished MV. music2Task derives each task's progress from the
	 * saved sizes.
	 */
	private void buildDownloadingTasks() {
		if (unFinishedList != null) {
			for (Music m : unFinishedList) {
				DownloadTask task = music2Task(m, m.downQuality, DownloadState.Paused);
				if (task != null) {
					tasks.add(task);
				}
			}
		}
	}

	/**
	 * Returns null when the rid is not in the finished list.
	 */
	private Music getDownloadedMusic(long rid) {
		int pos = finishedList.findRid(rid);
		if (pos != -1) {
			return finishedList.get(pos);
		}
		return null;
	}

	private boolean hasDownloadedFile(Music m) {
		if (m == null) {
			return false;
		}
		boolean hasFile = KwFileUtils.isExist(m.filePath);
		if (hasFile) {
			return true;
		}
		return false;
	}

	private DownloadTask getTask(long rid) {
		for (DownloadTask task : tasks) {
			if (task.music.rid == rid) {
				return task;
			}
		}
		return null;
	}

	/**
	 * Same search as getTask, but a rid of zero or less returns null without scanning.
	 */
	private DownloadTask getDownloadingTask(long rid) {
		if (rid <= 0) {
			return null;
		}
		for (DownloadTask task : tasks) {
			if (task.music.rid == rid) {
				return task;
			}
		}
		return null;
	}

	private DownloadTask music2Task(Music m, DownloadProxy.Quality q) {
		return music2Task(m, q, DownloadState.Waiting);
	}

	/**
	 * This also writes q into m.downQuality, so it changes the passed object. Progress is downSize
	 * over fileSize: 300 of 1200 gives 0.25, and a fileSize of 0 leaves it at 0.
	 */
	private DownloadTask music2Task(Music m, DownloadProxy.Quality q, DownloadState s) {
		DownloadTask task = new DownloadTask();
		task.music = m;
		task.music.downQuality = q;
		task.state = s;
		task.progress = 0;
		task.quality = q;
		if (m.fileSize != 0) {
			task.progress = (float) m.downSize / (float) m.fileSize;
		}
		return task;
	}

	@Override
	public boolean deleteTask(DownloadTask task) {
		if (task == null) {
			return false;
		}
		LogMgr.d(TAG, "下载：deleteTask");
		int deleteId = task.id;
		stopInnerTask(task);
		tasks.remove(task);
		int findidx = unFinishedList.findRid(task.music.rid);
		if (findidx > -1) {
			((MusicListInner) unFinishedList).remove(findidx);
			deleteUnfinishedFile(task.music);
		}
		if (curTask != null && curTask.id == deleteId) {
			curTask = null;
		}
		dbHelper.delDownTask(task.music.rid, task.music.mvQuality);
		startNextTask();
		notifyListChanged();
		return true;
	}

	/**
	 * A Failed task keeps its state, so pausing never turns a failure into Paused.
	 */
	private final void justPauseTask(DownloadTask task) {
		if (task.state != DownloadState.Failed) {
			stopInnerTask(task);
			task.state = DownloadState.Paused;
			notifyStateChanged(task);
		}
	}

	@Override
	public boolean pauseAllTask() {
		for (DownloadTask task : tasks) {
			justPauseTask(task);
		}
		return true;
	}

	@Override
	public boolean startAllTask() {
		for (DownloadTask task : tasks) {
			if (task.state != DownloadState.Downloading) {
				task.state = DownloadState.Waiting;
				notifyStateChanged(task);
			}
		}
		startNextTask();
		return true;
	}

	@Override
	public boolean pauseTask(DownloadTask task) {
		justPauseTask(task);
		startNextTask();
		return true;
	}

	@Override
	public void startTask(DownloadTask task) {
		task.state = DownloadState.Waiting;
		notifyStateChanged(task);
		startNextTask();
	}

	@Override
	public boolean clearAllTask() {
		LogMgr.d(TAG, "下载：deleteAllTasks");
		for (DownloadTask task : tasks) {
			stopInnerTask(task);
			deleteUnfinishedFile(task.music);
		}
		curTask = null;
		tasks.clear();

		((MusicListInner) unFinishedList).clear();
		dbHelper.clearAllDownloading();
		notifyListChanged();
		return true;
	}

	/**
	 * Returns at once while a slot is busy. The first Waiting task that passes the resource check
	 * (a result of 1) starts and ends the scan. If the first Waiting task fails the check, it
	 * becomes Failed and every later Waiting task is set to Paused without a check. For example,
	 * with A rejected, the queue [Waiting A, Waiting B] ends as A Failed, B Paused, with nothing
	 * started.
	 */
	private void startNextTask() {
		LogMgr.d(TAG, "开始下一个下载任务");
		if (downloadingCount >= MAX_DOWNLOAD_COUNT) { // 正在缓存数目已超过最大同时缓存数
			return;
		}

		boolean canceld = false;
		for (DownloadTask task : tasks) {
			if (task.state == DownloadState.Waiting) {
				if (!canceld) {
					if (ModMgr.getVipMgr().downResourceCheck(task.quality) != 1) {
						if (!hasPopup) {
							hasPopup = true;
						}
						canceld = true;
						task.state = DownloadState.Failed;
						notifyStateChanged(task);
					} else {
						startInnerTask(task);
						downloadingCount++;
						break;
					}
				} else {
					task.state = DownloadState.Paused;
					notifyStateChanged(task);
				}
			}
		}
	}

	/**
	 * The proxy id is stored in task.id so delegate callbacks can match curTask. The Handler is
	 * created on the calling thread.
	 */
	private void startInnerTask(DownloadTask task) {
		if (task != null) {
			if (MainService.getDownloadProxy() != null) {
				task.id = MainService.getDownloadProxy().addTask(task.music, DownloadProxy.DownType.DOWNMV, task.quality,
						downloadDelegate, new Handler());
				curTask = task;
				curTask.state = DownloadState.Downloading;
				notifyStateChanged(curTask);
			}
		}
	}

	/**
	 * Acts only on the running task while it is Downloading. Waiting and paused tasks have no
	 * proxy job, so for them this does nothing.
	 */
	private void stopInnerTask(DownloadTask task) {
		if (curTask != null && task.id == curTask.id && task.state == DownloadState.Downloading) {
			LogMgr.d(TAG, "向缓存模块发消息停止缓存,当前歌曲：" + task.music.name);
			MainService.getDownloadProxy().removeTask(task.id);
			downloadingCount--;
			// 取消的目标任务为当前下载任务，停止任务，并清除当前下载任务
			ModMgr.getNotificationMgr().downloadCancel(task);
			curTask = null;
		}
	}

	@Override
	public boolean changeDownloadPath(String downDstDirectory) {
		return false;
	}

	@Override
	public boolean isDownedMVFile(Music music, String quality) {
		if (TextUtils.isEmpty(quality)) {
			return false;
		}
		int findidx = finishedList.findRid(music.rid);
		if (findidx != -1) {
			Music m = finishedList.get(findidx);
			if (m.rid == music.rid) {
				if (quality.equals(mvQualityToStr(m))) {
					return KwFileUtils.isExist(m.filePath);
				}
			}
		}
		return false;
	}

	@Override
	public boolean isDowningMVFile(Music music, String quality) {
		if (TextUtils.isEmpty(quality)) {
			return false;
		}
		for (DownloadTask task : tasks) {
			Music m = task.music;
			if (m.rid == music.rid) {
				if (quality.equals(mvQualityToStr(m))) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public MusicList getDownloadedList() {
		return finishedList;
	}

	@Override
	public List<DownloadTask> getDownloadingTasks() {
		return tasks;
	}

	@Override
	public int getDownloadedCount() {
		if (finishedList != null) {
			return finishedList.size();
		}
		return 0;
	}

	@Override
	public int getDownloadingTaskCount() {
		if (tasks != null) {
			return tasks.size();
		}
		return 0;
	}

	@Override
	public int getMVDownloadStateByMusicId(long rid, String musicQuality) {
		// 先在已下载中找
		Music destMusic = getDownloadedMusic(rid);
		DownloadProxy.Quality quality = "MP4".equals(musicQuality)
				? DownloadProxy.Quality.Q_MV_HIGH
				: DownloadProxy.Quality.Q_MV_LOW;
		if (destMusic == null || destMusic.downQuality.ordinal() < quality.ordinal()) {
			for (DownloadTask task : tasks) {
				if (rid == task.music.rid) {
					if (task.music.downQuality.ordinal() < quality.ordinal()) {
						break;
					}

					switch (task.state) { // 一般状态
					case Waiting:
						return DOWNLOAD_STATE_DOWNING;
					case Preparing:
						return DOWNLOAD_STATE_DOWNING;
					case Downloading:
						return DOWNLOAD_STATE_DOWNING;
					case Paused:
						return DOWNLOAD_STATE_PAUSE;
					case Failed:
						return DOWNLOAD_STATE_FAILED;
					case Finished:
						return DOWNLOAD_STATE_FINISHED;
					}

				}
			}
		} else {
			return DOWNLOAD_STATE_FINISHED;
		}

		return DOWNLOAD_STATE_NODOWN;
	}

	/**
	 * Observers first get addCount, and then notifyListChanged sends them a second list change
	 * with 0.
	 */
	private void saveTaskCountTip(final int addCount) {
		ConfMgr.setIntValue("download", "mvdownload_add_count", addCount, true);
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MVDOWNLOAD,
				new MessageManager.Caller<IMVDownloadMgrObserver>() {
					public void call() {
						ob.IDownloadObserver_OnListChanged(addCount);
					}
				});
		notifyListChanged();
	}

	/**
	 * For example, rid 123 at high quality gives 123_MP4.mp4.
	 */
	private String buildMvFileName(Music music) {
		return music.rid + "_" + mvQualityToStr(music) + ".mp4";
	}

	/**
	 * Any download error not listed here maps to OTHERDOWNERR.
	 */
	private PlayDelegate.ErrorCode downErr2playErr(DownloadDelegate.ErrorCode err) {
		PlayDelegate.ErrorCode playErr = PlayDelegate.ErrorCode.OTHERDOWNERR;
		switch (err) {
		case SUCCESS:
			playErr = PlayDelegate.ErrorCode.SUCCESS;
			break;
		case NOSPACE:
			playErr = PlayDelegate.ErrorCode.NO_SPACE;
			break;
		case NO_NET:
			playErr = PlayDelegate.ErrorCode.NO_NETWORK;
			break;
		case NET_ERROR:
			playErr = PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR;
			break;
		case NO_SDCARD:
			playErr = PlayDelegate.ErrorCode.NO_SDCARD;
			break;
		case IO_ERROR:
			playErr = PlayDelegate.ErrorCode.IO_ERROR;
			break;
		case LIMIT_SPACE:
			playErr = PlayDelegate.ErrorCode.LIMIT_SPACE_DOWNERR;
			break;
		case ANTISTEALING_FAILED:
			playErr = PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING;
			break;
		case ONLYWIFI:
			playErr = PlayDelegate.ErrorCode.ONLYWIFI;
			break;
		default:
			playErr = PlayDelegate.ErrorCode.OTHERDOWNERR;
			break;
		}
		return playErr;
	}

	/**
	 * Puts a finished MV, whose filePath is set, in finishedList. When this rid was already
	 * downloaded, the old file is deleted unless it has the new file's path, and its row is
	 * updated in place, so finishedList never holds the rid twice.
	 */
	private void recordFinished(Music music) {
		int findidx = finishedList.findRid(music.rid);
		if (findidx != -1) {
			Music m = finishedList.get(findidx);
			if (!getfinishedFilePath(m).equals(music.filePath)) {
				deleteFinishedMvFile(m);
			}
			m.mvQuality = music.mvQuality;
			m.mvIconUrl = music.mvIconUrl;
			m.downQuality = music.downQuality;
			m.downSize = music.downSize;
			m.filePath = music.filePath;
			dbHelper.updateDownloadedInfo(m, MVCacheDBHelper.LISTTYPE_DOWNED);
		} else {
			dbHelper.addDownedMv(music);
			// After an insert, finishedList is reloaded from the database instead of having the
			// entry appended.
			finishedList = dbHelper.loadDownloadedMusics();
		}
	}

	private void deleteFinishedMvFile(Music music) {
		if (music != null) {
			KwFileUtils.deleteFile(getfinishedFilePath(music));
		}
	}

	/**
	 * Only temp files in the unfinished directory are removed here. Finished files go through
	 * deleteFinishedMvFile.
	 */
	private void deleteUnfinishedFile(Music music) {
		if (music != null) {
			DownCacheMgr.deleteTempFile(getUnfinishedFilePath(music));
		}
	}

	/**
	 * Unfinished and finished files share one name and differ only by directory, so moving a file
	 * between them keeps the name.
	 */
	private String getUnfinishedFilePath(Music music) {
		return DirUtils.getDirectory(7) + buildMvFileName(music);
	}

	private String getfinishedFilePath(Music music) {
		return DirUtils.getDirectory(21) + buildMvFileName(music);
	}

	@Override
	public boolean hasHighQualityDownedFile(Music music) {
		return isDownedMVFile(music, "MP4");
	}

	@Override
	public boolean hasLowQualityDownedFile(Music music) {
		return isDownedMVFile(music, "MP4L");
	}

	@Override
	public Uri getDownloadedMVFile(Music music, String quality) {
		Uri uri = null;
		if (music == null) {
			return uri;
		}

		File file = new File(DirUtils.getDirectory(21) + music.rid + "_" + quality + ".mp4");
		if (file.exists()) {
			uri = Uri.fromFile(file);
		}

		return uri;
	}

	@Override
	public boolean delDownedMusic(Music music, String quality) {
		int idx = finishedList.findRid(music.rid);
		if (idx != -1) {
			Music m = finishedList.get(idx);
			if (quality.equals(m.mvQuality)) {
				((MusicListInner) finishedList).remove(idx);
				deleteFinishedMvFile(m);
				dbHelper.delDownTask(music.rid, quality);
				notifyListChanged();
				return true;
			}
		}
		return false;
	}

	private void notifyListChanged() {
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MVDOWNLOAD,
				new MessageManager.Caller<IMVDownloadMgrObserver>() {
					public void call() {
						ob.IDownloadObserver_OnListChanged(0);
					}
				});
	}

	/**
	 * Progress also updates the system download notification.
	 */
	private void notifyProgressChanged(final DownloadTask task) {
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MVDOWNLOAD,
				new MessageManager.Caller<IMVDownloadMgrObserver>() {
					public void call() {
						ob.IDownloadObserver_OnProgressChanged(task);
					}
				});
		ModMgr.getNotificationMgr().downloadRunning(task);
	}

	/**
	 * downFrom 100 marks tasks that asyncProcessOtherMVDownload added for another app. A Failed
	 * state shows a failure notification, and any other state cancels the notification.
	 */
	private void notifyStateChanged(final DownloadTask task) {
		// 来自其他应用的下载任务需要回传状态
		if (task.downFrom == 100) {
			notifyStateToOtherApp(task);
		}
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MVDOWNLOAD,
				new MessageManager.Caller<IMVDownloadMgrObserver>() {
					public void call() {
						ob.IDownloadObserver_OnStateChanged(task);
					}
				});
		if (task.state != DownloadState.Failed) {
			ModMgr.getNotificationMgr().downloadCancel(task);
		} else {
			ModMgr.getNotificationMgr().downloadFail(task);
		}
	}

	/**
	 * Sends nothing when there is no callback action. Only Preparing, Failed and Finished carry a
	 * message text.
	 */
	private void notifyStateToOtherApp(final DownloadTask task) {
		String action = task.downFromAction;
		if (!TextUtils.isEmpty(action)) {
			int state = DOWNLOAD_STATE_NODOWN;
			String msg = "";
			switch (task.state) {
			case Waiting:
				state = DOWNLOAD_STATE_DOWNING;
				break;
			case Preparing:
				state = DOWNLOAD_STATE_DOWNING;
				msg = "下载开始";
				break;
			case Downloading:
				state = DOWNLOAD_STATE_DOWNING;
				break;
			case Paused:
				state = DOWNLOAD_STATE_PAUSE;
				break;
			case Failed:
				state = DOWNLOAD_STATE_FAILED;
				msg = "下载失败";
				break;
			case Finished:
				state = DOWNLOAD_STATE_FINISHED;
				msg = "下载完成";
				break;
			}
			LogMgr.d("MVDown", "send to " + action + " -->state:" + state + ":" + msg);
			sendStateToOtherApp(action, task.music.rid, state, msg);
		}
	}

	@Override
	public void asyncSendOtherMVDownloadState(final long mvId, final int downAction, final String musicInfo,
													final String callbackAction) {
		if (!TextUtils.isEmpty(callbackAction)) {
			if (TextUtils.isEmpty(musicInfo)) {
				sendStateToOtherApp(callbackAction, mvId, DOWNLOAD_STATE_FAILED, "MV下载信息丢失");
			} else {
				sendStateToOtherApp(callbackAction, mvId, DOWNLOAD_STATE_FAILED, "未知错误");
			}
		}
	}

	@Override
	public void asyncProcessOtherMVDownload(final long mvId, final int downAction, final String musicInfo,
											final String callbackAction) {

		MessageManager.getInstance().asyncRun(new MessageManager.Runner() {

			@Override
			public void call() {
				LogMgr.d("MVDownloadMgrImpl", "id:" + mvId + ",Action:" + downAction + ",callbackAction:" + callbackAction + ",\n\n" + musicInfo);
				Music m = Music.encryptedToMusic(musicInfo);
				if (m != null) {
					String mvQuality = m.tag;
					if (TextUtils.isEmpty(mvQuality)) {
						sendStateToOtherApp(callbackAction, m.rid, DOWNLOAD_STATE_NOALLOW, "画质不支持");
					} else {
						int state = addTask(m, mvQuality, 100, callbackAction);
						if (state == 0) { // 开始下载
							sendStateToOtherApp(callbackAction, m.rid, DOWNLOAD_STATE_DOWNING, "");
						} else if (state == -2) { // 已经下载
							sendStateToOtherApp(callbackAction, m.rid, DOWNLOAD_STATE_FINISHED, "");
						} else if (state == -1) { // 正在下载,则继续之前的
							sendStateToOtherApp(callbackAction, m.rid, DOWNLOAD_STATE_DOWNING, "");
						} else {
							sendStateToOtherApp(callbackAction, m.rid, DOWNLOAD_STATE_FAILED, "");
						}
					}
				} else {
					sendStateToOtherApp(callbackAction, mvId, DOWNLOAD_STATE_FAILED, "MV下载信息丢失");
				}
			}
		});
	}

	/**
	 * Broadcasts mvId, downState, downMessage and a fixed cooperateName. Nothing is sent when no
	 * MainActivity instance exists.
	 */
	private void sendStateToOtherApp(String action, long id, int state, String msg) {
		Intent intent = new Intent(action);
		Bundle bundle = new Bundle();
		bundle.putLong("mvId", id);
		bundle.putInt("downState", state);
		bundle.putString("downMessage", msg);
		bundle.putString("cooperateName", "kuwo");
		intent.putExtras(bundle);
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().sendBroadcast(intent);
		}
	}

	@Override
	public String getLowQualityDownedFilePath(Music music) {
		return getMvDownloadedFilePath(music, "MP4L");
	}

	@Override
	public String getHighQualityDownedFilePath(Music music) {
		return getMvDownloadedFilePath(music, "MP4");
	}

	/**
	 * Checks the finished record first, then falls back to the expected path on disk. The fallback
	 * writes downQuality into the caller's music object to build the file name.
	 */
	private String getMvDownloadedFilePath(Music music, String quality) {
		if (TextUtils.isEmpty(quality)) {
			return null;
		}
		int findidx = finishedList.findRid(music.rid);
		if (findidx != -1) {
			Music m = finishedList.get(findidx);
			if (m.rid == music.rid) {
				if (quality.equals(mvQualityToStr(m))) {
					return m.filePath;
				}
			}
		}
		music.downQuality = "MP4".equals(quality) ? DownloadProxy.Quality.Q_MV_HIGH : DownloadProxy.Quality.Q_MV_LOW;
		String downedFilePath = getfinishedFilePath(music);
		if (KwFileUtils.isExist(downedFilePath)) {
			return downedFilePath;
		} else {
			return null;
		}
	}

	/**
	 * downQuality takes priority. Without a concrete one, mvQuality "MP4L" gives "MP4L" and any
	 * other value, including null, gives "MP4".
	 */
	private String mvQualityToStr(Music m) {
		if (m.downQuality == DownloadProxy.Quality.Q_MV_HIGH) {
			return "MP4";
		} else if (m.downQuality == DownloadProxy.Quality.Q_MV_LOW) {
			return "MP4L";
		} else {
			return "MP4".equals(m.mvQuality) ? "MP4" : "MP4L".equals(m.mvQuality) ? "MP4L" : "MP4";
		}
	}
}
