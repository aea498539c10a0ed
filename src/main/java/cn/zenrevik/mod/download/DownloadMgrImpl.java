/*
 * Keeps a queue of song downloads and runs at most one at a time through the service's download
 * proxy. init must run first: it registers the network observer, fetches the finished and
 * unfinished lists, and rebuilds a Paused task for each unfinished song. addTask and addTasks
 * queue Waiting tasks and store the songs in the unfinished list, and startNextTask hands the
 * first eligible one to the proxy. The proxy's Start, Progress and Finish callbacks update
 * curTask, move a finished song into the finished and local lists, and then start the next task.
 * Every state change is broadcast to download observers and mirrored in the notification manager.
 */
package cn.zenrevik.mod.download;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicFormat;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;

import java.util.ArrayList;
import java.util.List;

public class DownloadMgrImpl implements IDownloadMgr, DownloadDelegate {

	private static final String TAG = "DownloadMgrImpl";
	/**
	 * 最大同时下载数，即单线程下载
	 */
	private static final int MAX_DOWNLOAD_COUNT = 1;
	/**
	 * Queue order matters, because startNextTask scans it from the front. getAllTasks hands out
	 * this same list object.
	 */
	private ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
	/**
	 * Both lists stay null until init, so every method that touches them needs init to have run.
	 */
	private MusicList unFinishedList, finishedList;

	/**
	 * Raised only in startNextTask and lowered in stopInnerTask and DownloadDelegate_Finish. It is
	 * compared with MAX_DOWNLOAD_COUNT, so a new start happens only while it is 0.
	 */
	private int downloadingCount = 0;
	/**
	 * The task currently held by the proxy. Proxy callbacks whose id differs from its id are
	 * ignored.
	 */
	private DownloadTask curTask = null;

	/**
	 * 资源检测失败时是否已标记提示
	 */
	private boolean hasPopup = false;

	/**
	 * Any download error without a case keeps the OTHERDOWNERR default. For example, NO_NET maps
	 * to NO_NETWORK and LIMIT_SPACE maps to LIMIT_SPACE_DOWNERR.
	 */
	private PlayDelegate.ErrorCode downErr2playErr(
			DownloadDelegate.ErrorCode err1) {
		PlayDelegate.ErrorCode err2 = PlayDelegate.ErrorCode.OTHERDOWNERR;
		switch (err1) {
		case ANTISTEALING_FAILED:
			err2 = PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING;
			break;
		case IO_ERROR:
			err2 = PlayDelegate.ErrorCode.IO_ERROR;
			break;
		case LIMIT_SPACE:
			err2 = PlayDelegate.ErrorCode.LIMIT_SPACE_DOWNERR;
			break;
		case NET_ERROR:
			err2 = PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR;
			break;
		case NO_NET:
			err2 = PlayDelegate.ErrorCode.NO_NETWORK;
			break;
		case NO_SDCARD:
			err2 = PlayDelegate.ErrorCode.NO_SDCARD;
			break;
		case NOSPACE:
			err2 = PlayDelegate.ErrorCode.NO_SPACE;
			break;
		case ONLYWIFI:
			err2 = PlayDelegate.ErrorCode.ONLYWIFI;
			break;
		case OTHERS:
			err2 = PlayDelegate.ErrorCode.OTHERDOWNERR;
			break;
		case SUCCESS:
			err2 = PlayDelegate.ErrorCode.SUCCESS;
			break;
		default:
			break;
		}

		return err2;
	}

	/**
	 * When the wifi-only setting is on and the network changes to non-wifi, every task is paused.
	 * Nothing in this observer restarts them when wifi returns.
	 */
	private AppObserver appObserver = new AppObserver() {

		public void IAppObserver_NetworkStateChanged(boolean isConnected,
				boolean isWifi) {

			boolean bOnlyWifi = ConfMgr.getBoolValue("",
					"audition_use_only_wifi_enable", false);
			if (bOnlyWifi) {
				if (!isWifi) {
					pauseAllTasks();
				}
			}
		}

	};

	/**
	 * Looks up by rid in the finished list and returns null when the song is absent.
	 */
	private Music getDownloadedMusic(long rid) {
		Music music = null;
		int index = finishedList.findRid(rid);
		if (index != -1)
			music = finishedList.get(index);
		return music;
	}

	/**
	 * Steps down LOSSLESS to PERFECT to HIGH to LOW until it finds a level the song really offers,
	 * meaning a resource with a non-null format other than NONE. For example, asking for
	 * Q_LOSSLESS with no lossless resource but a perfect one gives Q_PERFECT. Any other requested
	 * quality, such as Q_LOW, yields Q_LOW.
	 */
	private Quality getEffectiveQuality(Music music, Quality quality) {
		Quality resultQuality = Quality.Q_LOW;
		NetResource nr;
		if (quality == Quality.Q_HIGH) {
			nr = music.getResource(MusicQuality.HIGHQUALITY);
			if (nr != null && nr.format != null
					&& !MusicFormat.NONE.equals(nr.format)) {
				resultQuality = Quality.Q_HIGH;
			} else {
				resultQuality = Quality.Q_LOW;
			}
		} else if (quality == Quality.Q_PERFECT) {
			nr = music.getResource(MusicQuality.PERFECT);
			if (nr != null && nr.format != null
					&& !MusicFormat.NONE.equals(nr.format)) {
				resultQuality = Quality.Q_PERFECT;
			} else {
				resultQuality = getEffectiveQuality(music, Quality.Q_HIGH);
			}
		} else if (quality == Quality.Q_LOSSLESS) {
			nr = music.getResource(MusicQuality.LOSSLESS);
			if (nr != null && nr.format != null
					&& !MusicFormat.NONE.equals(nr.format)) {
				resultQuality = Quality.Q_LOSSLESS;
			} else {
				resultQuality = getEffectiveQuality(music, Quality.Q_PERFECT);
			}
		}

		return resultQuality;
	}

	/**
	 * Linear scan by rid that returns the first match, or null when there is none.
	 */
	private DownloadTask getTask(long rid) {
		DownloadTask temp = null;
		for (DownloadTask task : tasks) {
			if (task.music.rid == rid) {
				temp = task;
				break;
			}
		}
		return temp;
	}

	/**
	 * 暂停时 下个任务将停止 而不是继续进行 状态显示暂停
	 * 
	 * @param task
	 */
	private final void justPauseTask(DownloadTask task) {
		if (task.state == DownloadState.Failed) {
			// if failed, pause will result to nothing
		} else {
			// stopInnerTask acts only if this is the running task, so a Waiting task simply turns
			// Paused without touching the proxy.
			stopInnerTask(task);
			task.state = DownloadState.Paused;
			notifyStateChanged(task);
		}
	}

	/**
	 * 加载未完成下载任务 (从缓存加载至任务列表)
	 */
	private void loadTasks() {
		// Stored songs come back Paused at their saved downQuality, so nothing downloads until a
		// start call.
		for (Music music : unFinishedList) {
			DownloadTask task = music2Task(music, music.downQuality,
					DownloadState.Paused);
			if (task != null) {
				tasks.add(task);
			}
		}
	}

	private DownloadTask music2Task(Music music, Quality quality) {
		return music2Task(music, quality, DownloadState.Waiting);
	}

	/**
	 * Also writes quality into the passed Music itself. Progress is derived from the stored sizes,
	 * so 3,000,000 of 6,000,000 bytes gives 0.5; a fileSize of 0 leaves progress at 0 and avoids
	 * division by zero.
	 */
	private DownloadTask music2Task(Music music, Quality quality,
			DownloadState state) {
		DownloadTask task = new DownloadTask();
		task.music = music;
		task.music.downQuality = quality;
		task.state = state;
		task.progress = 0;
		task.quality = quality;
		if (music.fileSize != 0)
			task.progress = (float) music.downSize / (float) music.fileSize;
		return task;
	}

	private void notifyProgressChanged(final DownloadTask task) {
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_DOWNLOAD,
				new Caller<IDownloadMgrObserver>() {

					public void call() {
						ob.IDownloadObserver_OnProgressChanged(task);
					}

				});
		ModMgr.getNotificationMgr().downloadRunning(task);
	}

	private void notifyStateChanged(final DownloadTask task) {
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_DOWNLOAD,
				new Caller<IDownloadMgrObserver>() {

					public void call() {
						ob.IDownloadObserver_OnStateChanged(task);
					}

				});
		// Every state other than Failed goes to downloadCancel on the notification manager, and
		// Failed goes to downloadFail.
		if (task.state != DownloadState.Failed) // 失败 无取消下载提示
			ModMgr.getNotificationMgr().downloadCancel(task); 
		else
			ModMgr.getNotificationMgr().downloadFail(task);
	}

	/**
	 * Persists the number of songs just added under download_add_count, then tells observers that
	 * same count. release resets the stored value to 0.
	 */
	private void saveTaskCountTip(final int addCount) {
		ConfMgr.setIntValue("download",
				"download_add_count", addCount, true);
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_DOWNLOAD,
				new Caller<IDownloadMgrObserver>() {

					public void call() {
						ob.IDownloadObserver_OnListChanged(addCount);
					}

				});
	}

	/**
	 * 开始后台下载 动作 并更改为下载中状态
	 * 
	 * @param task
	 *            任务对象
	 */
	private void startInnerTask(DownloadTask task) {
		LogMgr.d(TAG, "向缓存模块发消息开始下载,当前歌曲：" + task.music.name);
		// The proxy's returned id is stored on the task, and the callbacks are matched against it
		// through curTask.
		task.id = MainService.getDownloadProxy().addTask(task.music,
				DownloadProxy.DownType.SONG, task.quality, this, null);
		curTask = task;
		ModMgr.getLyricsMgr().downloadLyrics(task.music);

		curTask.state = DownloadState.Downloading; // 对外显示 正在下载
		notifyStateChanged(curTask);
	}

	/**
	 * 循环到下一个下载任务 小于最大任务数就继续
	 */
	private void startNextTask() {
		LogMgr.d(TAG, "开始下一个下载任务");
		// With MAX_DOWNLOAD_COUNT at 1, this proceeds only when nothing is running.
		if (downloadingCount < MAX_DOWNLOAD_COUNT) {
			// Once one Waiting task fails the resource check, every later Waiting task is set
			// Paused instead of tried. For example, [Waiting(fails), Waiting, Waiting] becomes
			// Failed, Paused, Paused, and nothing starts.
			boolean needPause = false;
			for (DownloadTask task : tasks) {
				if (task.state == DownloadState.Waiting) {
					if (!needPause) {
						// 资源检测
						if (!(ModMgr.getVipMgr().downResourceCheck(task.quality) == 1)) {
							if (!hasPopup) {
								hasPopup = true;
							}
							task.state = DownloadState.Failed;
							notifyStateChanged(task);
							needPause = true;
						} else {
							startInnerTask(task);
							downloadingCount++;
							// Stops after starting a single task so the one-download limit holds.
							break;
						}
					} else {
						task.state = DownloadState.Paused;
						notifyStateChanged(task);
					}
				}
			}
		}
	}

	/**
	 * 从缓存管理中停止并相关信息
	 * 
	 * @param task
	 *            任务
	 */
	private void stopInnerTask(DownloadTask task) {
		// Acts only on the running Downloading task. Lowering the count and clearing curTask here
		// keeps the gate in startNextTask in step.
		if (curTask != null && task.id == curTask.id
				&& task.state == DownloadState.Downloading) {
			LogMgr.d(TAG, "向缓存模块发消息停止缓存,当前歌曲：" + task.music.name);
			MainService.getDownloadProxy().removeTask(task.id);
			downloadingCount--;
			ModMgr.getNotificationMgr().downloadCancel(task);
			curTask = null;
		}
	}

	/**
	 * Callbacks for ids other than curTask are ignored. On success the song is marked complete,
	 * removed from the unfinished list, synced into the local-all list, added to or updated in the
	 * finished list, and dropped from the queue. On failure the task stays queued as Failed and a
	 * play-failure event carries the mapped error. Either way the slot is freed and the next task
	 * starts.
	 */
	public final void DownloadDelegate_Finish(int id, ErrorCode err,
			String path, Music music) {
		if (curTask != null && curTask.id == id) {
			if (err == ErrorCode.SUCCESS) {
				curTask.music.downSize = curTask.music.fileSize;
				curTask.progress = 1;
				curTask.state = DownloadState.Finished;

				IListMgr listMgr = ModMgr.getListMgr();
				listMgr.deleteMusic("download.unfinish", curTask.music);

					MusicList list = ModMgr.getListMgr().getList(
							ListType.LIST_LOCAL_ALL.getTypeName());
					// The local-all entry is updated only when that list already holds the rid.
					int index = list.findRid(curTask.music.rid);
					if (index != -1) {
						Music m1 = list.get(index);
						m1.downQuality = curTask.music.downQuality;
						m1.downSize = curTask.music.downSize;
						m1.fileFormat = curTask.music.fileFormat;
						m1.filePath = curTask.music.filePath;
						m1.encryptType = curTask.music.encryptType;
						m1.localFileState = Music.LocalFileState.EXIST;
						listMgr.insertMusic(ListType.LIST_LOCAL_ALL
								.getTypeName(), m1);
					}
				

				// An existing finished entry is updated in place; otherwise the song is inserted
				// at position 0.
				index = finishedList.findRid(curTask.music.rid);
				if (index != -1) {
					Music m1 = finishedList.get(index);
					m1.downQuality = curTask.music.downQuality;
					m1.downSize = curTask.music.downSize;
					m1.fileFormat = curTask.music.fileFormat;
					m1.filePath = curTask.music.filePath;
					m1.localFileState = Music.LocalFileState.EXIST;
					listMgr.insertMusic("download.finish", m1);
				} else {
					curTask.music.localFileState = Music.LocalFileState.EXIST;
					listMgr.insertMusic("download.finish", curTask.music, 0);
				}
				// Only successful tasks leave the queue, so failed ones can be restarted with
				// startTask.
				tasks.remove(curTask);
			} else {
				curTask.state = DownloadState.Failed;
				MessageManager.getInstance().syncNotify(
						MessageID.OBSERVER_PLAYCONTROL,
						new Caller<IPlayControlObserver>() {
							public void call() {
								ob.IPlayControlObserver_PlayFailed(
										downErr2playErr(err), false); // 播放下载失败
							}
						});
			}
			// The count must drop before startNextTask, or the one-slot gate would stay closed.
			downloadingCount--;
			notifyStateChanged(curTask);
			curTask = null;
			startNextTask();
		}
	}

	/**
	 * Progress is cache over total, so 2,500,000 of 10,000,000 gives 0.25. When total is 0 the
	 * previous progress is kept, and downSize is still saved into the unfinished list.
	 */
	public final void DownloadDelegate_Progress(int id, int total, int cache,
			float speed) {
		if (curTask != null && curTask.id == id) {
			curTask.music.downSize = cache;
			curTask.speed = speed;
			if (total != 0) {
				curTask.progress = (float) cache / total;
			}
			unFinishedList.MusicInfoBeModify(curTask.music);
			notifyProgressChanged(curTask);
		}
	}

	/**
	 * Records the real file size and the quality derived from the served bitrate into the stored
	 * song.
	 */
	public final void DownloadDelegate_Start(int id, String format,
			String tempPath, int filesize, int cache, int bitrate,
			DownloadDelegate.DataSrc src, HttpInfo info) {
		if (curTask != null && curTask.id == id) {
			curTask.music.fileSize = filesize;
			curTask.music.downQuality = Quality.bitrate2Quality(bitrate);
			curTask.state = DownloadState.Downloading;
			unFinishedList.MusicInfoBeModify(curTask.music);
			notifyStateChanged(curTask);
		}
	}

	/**
	 * Returns -3 for a null or local song, -1 when it is already queued at an equal or higher
	 * quality, -2 when a local copy with the same encryptType exists at an equal or higher
	 * quality, and 0 when it is queued or upgraded. The request is first clamped by
	 * getEffectiveQuality.
	 */
	public final int addTask(Music music, Quality quality, boolean flushHasPopup) {
		int index;
		int retVal = 0;
		if (music == null || music.isLocalFile()) {
			retVal = -3;
		} else {
			quality = getEffectiveQuality(music, quality);
			index = unFinishedList.findRid(music.rid);
			if (-1 != index) {
				Music m = unFinishedList.get(index);
				// Only a larger quality ordinal counts as an upgrade. Queued at Q_HIGH and asked
				// for an available Q_LOSSLESS restarts the task, while asking for Q_HIGH again
				// returns -1.
				if (quality.ordinal() > m.downQuality.ordinal()) {

					// delete files including the temp files
					if (curTask != null && curTask.music.rid == music.rid) {
						MainService.getDownloadProxy().removeTask(curTask.id);
						MainService.getDownloadProxy().deleteDownloadCache(
								curTask.music);

						m.downQuality = quality;
						m.downSize = 0;
						m.fileFormat = "";
						m.fileSize = 0;

						curTask.id = MainService.getDownloadProxy().addTask(m,
								DownloadProxy.DownType.SONG, quality, this,
								null);
					} else if (m.downSize > 0) {
						MainService.getDownloadProxy().deleteDownloadCache(m);
					}

					LogMgr.d(TAG, "替换时music obj id is: " + m.hashCode());

					m.downQuality = quality;
					m.downSize = 0;
					m.fileFormat = "";
					m.fileSize = 0;

					// Each unfinished-list entry has a task with the same rid, because loadTasks,
					// the add paths, deleteTask and a successful finish change both together.
					DownloadTask task = getTask(m.rid);
					task.music = m;
					if (task.state != DownloadState.Downloading)
						task.state = DownloadState.Waiting;
					task.progress = 0;
					task.quality = quality;
					unFinishedList.MusicInfoBeModify(m);

					startNextTask();
					saveTaskCountTip(1);
				} else {
					retVal = -1;
				}
			} else {
				Music dm = getDownloadedMusic(music.rid);
				// A song that was never downloaded, or was downloaded with another encryptType,
				// falls through and is queued as new. A stale or lower-quality copy is queued too,
				// with its downSize reset.
				if (dm == null || dm.encryptType != music.encryptType) {
				} else if (MainService.getDownloadProxy()
						.syncCheckHasLocalFile(dm, Quality.Q_AUTO)
						&& (dm.downQuality.ordinal() >= quality.ordinal())) {
					retVal = -2;
					return retVal;
				} else {
					dm.downSize = 0;
				}

				if (flushHasPopup)
					hasPopup = false;

				DownloadTask task = music2Task(music, quality);
				tasks.add(task);
				// The task is pointed at the Music object stored in the list at the returned
				// index, so later updates change the list entry.
				index = ModMgr.getListMgr().insertMusic(unFinishedList.getName(), music);
				task.music = unFinishedList.get(index);

				task.music.downQuality = quality;
				task.music.fileSize = 0;
				startNextTask();
				saveTaskCountTip(1);
			}
		}

		return retVal;
	}

	/**
	 * Skips local songs, songs already queued and songs held locally at an equal or higher
	 * quality. Unlike addTask, the quality is not clamped here. The count is reported even when it
	 * is 0, and the method returns true only if at least one song was added.
	 */
	public final boolean addTasks(List<Music> list, Quality quality) {
		int count = 0;
		for (Music music : list) {
			if (music.isLocalFile()
					|| -1 != unFinishedList.findRid(music.rid)) {
				continue;
			}

			Music dm = getDownloadedMusic(music.rid);
			if (dm == null || dm.encryptType != music.encryptType)
				;
			else if (MainService.getDownloadProxy().syncCheckHasLocalFile(dm,
					Quality.Q_AUTO)
					&& dm.downQuality.ordinal() >= quality.ordinal()) {
				continue;
			}

			DownloadTask task = music2Task(music, quality);
			tasks.add(task);
			int index = ModMgr.getListMgr().insertMusic(unFinishedList.getName(), music);
			task.music = unFinishedList.get(index);
			task.music.downQuality = quality;
			task.music.fileSize = 0;
			++count;
		}
		startNextTask();
		saveTaskCountTip(count);
		return count > 0;
	}

	public final boolean changeDownloadPath(String path) {
		return false;
	}

	/**
	 * Stops the running task, deletes every cache and empties both the queue and the unfinished
	 * list. Nothing remains, so no next task is started.
	 */
	public final boolean deleteAllTasks() {
		LogMgr.d(TAG, "下载：deleteAllTasks");
		for (DownloadTask task : tasks) {
			stopInnerTask(task);
			MainService.getDownloadProxy().deleteDownloadCache(task.music);
		}
		tasks.clear();
		ModMgr.getListMgr().deleteMusic(unFinishedList.getName());
		return true;
	}

	/**
	 * Freeing the slot and then calling startNextTask lets the next Waiting task run.
	 */
	public final boolean deleteTask(DownloadTask task) {
		LogMgr.d(TAG, "下载：deleteTask");
		stopInnerTask(task);
		tasks.remove(task);
		MainService.getDownloadProxy().deleteDownloadCache(task.music);
		ModMgr.getListMgr().deleteMusic(unFinishedList.getName(), task.music);
		startNextTask();
		return true;
	}

	public final List<DownloadTask> getAllTasks() {
		return tasks;
	}

	public final MusicList getFinishedList() {
		return finishedList;
	}

	/**
	 * loadTasks must come after the lists are fetched because it iterates unFinishedList.
	 */
	public final void init() {
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP,
				appObserver);
		// 加载下载完成列表
		finishedList = ModMgr.getListMgr().getUniqueList(
				ListType.LIST_DOWNLOAD_FINISHED);
		// 加载下载未完成列表
		unFinishedList = ModMgr.getListMgr().getUniqueList(
				ListType.LIST_DOWNLOAD_UNFINISHED);
		loadTasks();
	}

	/**
	 * startNextTask is not called here, so every task stays paused; Failed tasks are left
	 * unchanged.
	 */
	public final boolean pauseAllTasks() {
		LogMgr.d(TAG, "下载：pauseAllTasks");
		for (DownloadTask task : tasks) {
			justPauseTask(task);
		}
		return true;
	}

	public final boolean pauseTask(DownloadTask task) {
		LogMgr.d(TAG, "下载：pauseTask");
		justPauseTask(task);
		startNextTask();
		return true;
	}

	/**
	 * Detaching the observer stops network-change pausing after release.
	 */
	public final void release() {
		ConfMgr.setIntValue("download",
				"download_add_count", 0, false);
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP,
				appObserver);
	}

	public final boolean startAllTasks(boolean flushHasPopup) {
		LogMgr.d(TAG, "下载：startAllTasks");
		if (flushHasPopup)
			hasPopup = false;

		// Failed and Paused tasks alike become Waiting. startNextTask then starts the first one
		// that passes the resource check.
		for (DownloadTask task : tasks) {
			if (task.state != DownloadState.Downloading) {
				task.state = DownloadState.Waiting;
				notifyStateChanged(task);
			}
		}
		startNextTask();
		return true;
	}

	/**
	 * The task is only queued as Waiting; it starts once the slot is free and no earlier Waiting
	 * task is ahead of it.
	 */
	public final void startTask(DownloadTask task, boolean flushHasPopup) {
		LogMgr.d(TAG, "下载：startTask");
		if (flushHasPopup)
			hasPopup = false;

		task.state = DownloadState.Waiting;
		notifyStateChanged(task);
		startNextTask();
	}
	
	public int getTaskCount() {
		return tasks != null ? tasks.size() : 0;
	}
}
