/*
 * Queues download tasks for each download group and runs them one at a time through that group's
 * DownloadCore. All queue changes happen on the single worker thread passed to init. Each manager
 * keeps a lazily created list for each download type. add and removeTask post their work to the
 * worker, and schedule then starts the head of the highest-ordinal non-empty list if it is not
 * already running. When the core reports a finished task, onTaskFinished drops it and schedules
 * again. init must run before getInstance or any task call.
 */
package cn.zenrevik.service.downloader;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.downloader.antistealing.AntiStealing;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadMgr implements DownloadCore.OnTaskFinishedListener {
	/**
	 * One manager slot per DownGroup, indexed by its ordinal and filled by getInstance.
	 */
	private static DownloadMgr[] managers = new DownloadMgr[DownloadProxy.DownGroup.values().length];
	private static ThreadMessageHandler threadHandler; // 异步任务处理线程
	/**
	 * Shared by all groups, so task IDs are unique across managers; the first ID handed out is
	 * 1002 because newTaskID increments before it returns.
	 */
	private static AtomicInteger nextTaskID = new AtomicInteger(1001);

	private String TAG;
	private DownloadCore downloadCore;
	/**
	 * Indexed by DownType ordinal; an entry stays null until getGroup first needs that type, so
	 * every reader skips nulls.
	 */
	private ArrayList<LinkedList<FinalDownloadTask>> taskGroups;
	
	private DownloadMgr(final DownloadProxy.DownGroup downGroup) {
		this.TAG = downGroup + "DownloadMgr";
		this.downloadCore = new DownloadCore(threadHandler, this, downGroup.toString());
		int count = DownloadProxy.DownType.values().length;
		this.taskGroups = new ArrayList<LinkedList<FinalDownloadTask>>(count);
		// Filling every slot with null gives the list its full size, so the set() by ordinal in
		// getGroup stays in range.
		for (int i = 0; i < count; i++) {
			this.taskGroups.add(null);
		}
	}
	
	private void add(final FinalDownloadTask task) {
		// The append is posted to the worker thread rather than done on the caller's thread,
		// because the queues are shared.
		MessageManager.getInstance().asyncRunTargetHandler(threadHandler.getHandler(), new MessageManager.Runner() {
			public void call() {
				getGroup(task.type).add(task); // 在工作线程中执行
			}
		});
		// This schedule pass is posted to the same worker handler after the append, so it finds
		// the new task already queued.
		schedule(0);
	}
	
	/**
	 * Runs the file checks on the calling thread, which sets each Music's local-file flag and
	 * possibly its downQuality. It then posts the delegate call with the counts passed through
	 * unchanged.
	 */
	public static void asyncCheckHasLocalFile(final List<Music> musicList, final int totalCount, final int doneCount,
			final DownloadProxy.ChecHaskLocalFileDelegate delegate) {
		for (Music music : musicList) {
			music.setLocalFileExist(syncCheckHasLocalFile(music, DownloadProxy.Quality.Q_AUTO));
		}
		MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
			public void call() {
				delegate.checkHasLocalFileResult(musicList, totalCount, doneCount);
			}
		});
	}
	
	/**
	 * Only the unfinished SONG cache at Q_LOW for this rid is looked up; an empty path means there
	 * is nothing to delete.
	 */
	public static void deleteDownloadCache(final Music music) {
		String filePath = DownCacheMgr.getUnFinishedSong(DownloadProxy.DownType.SONG, DownloadProxy.Quality.Q_LOW,
				music.rid);
		if (!TextUtils.isEmpty(filePath)) {
			DownCacheMgr.deleteTempFile(filePath);
		}
	}

	/**
	 * Deletes music.filePath if that file exists; otherwise it deletes the cached download
	 * record's file for the rid, looked up with bitrate 0. Either way the rid's bitrate record is
	 * dropped and the Music is reset to no file with Q_AUTO.
	 */
	public static void deleteDownloadMusic(final Music music) {
		if (KwFileUtils.isExist(music.filePath)) {
			KwFileUtils.deleteFile(music.filePath);
		} else if (music.rid > 0){
			DownCacheMgr.DownloadSongInfo songInfo = DownCacheMgr.getDownloadSong(music.rid, 0);
			if (songInfo != null) {
				KwFileUtils.deleteFile(songInfo.path);
			}
		}
		
		if (music.rid > 0) {
			DownCacheMgr.removeDownloadSongBitrateInfo(music.rid);
		}
		
		music.filePath = null;
		music.downQuality = DownloadProxy.Quality.Q_AUTO;
	}
	
	private LinkedList<FinalDownloadTask> getGroup(DownloadProxy.DownType type) {
		int key = type.ordinal();
		LinkedList<FinalDownloadTask> group = taskGroups.get(key);
		if (group == null) {
			group = new LinkedList<FinalDownloadTask>();
			taskGroups.set(key, group);
		}
		return group;
	}
	
	/**
	 * The null check runs on the caller's thread, but creation runs synchronously on the worker
	 * thread, so the instance exists when this returns.
	 */
	public static DownloadMgr getInstance(final DownloadProxy.DownGroup downGroup) {
		final int downGroupID = downGroup.ordinal();
		if (managers[downGroupID] == null) {
			MessageManager.getInstance().syncRunTargetHandler(threadHandler.getHandler(), new MessageManager.Runner() {
				public void call() {
					managers[downGroupID] = new DownloadMgr(downGroup);
				}
			});
		}
		return managers[downGroupID];
	}
	
	public static void init(ThreadMessageHandler handler) {
		threadHandler = handler;
		DownCacheMgr.init(handler);
		AntiStealing.init(handler);
	}
	
	private int newTaskID() {
		return nextTaskID.addAndGet(1);
	}
	
	public static void removeTask(final int taskID) {
		MessageManager.getInstance().asyncRunTargetHandler(threadHandler.getHandler(), new MessageManager.Runner() {
			public void call() {
				for (DownloadMgr mgr : managers) {
					if (mgr == null) {
						continue;
					}
					for (LinkedList<FinalDownloadTask> group : mgr.taskGroups) {
						if (group == null) {
							continue;
						}

						for (FinalDownloadTask t: group) {
							if (t.taskID == taskID) {
								// A running task is stopped, and the next pass is scheduled 10 ms
								// later, after the removal below has taken effect.
								if (t.running) {
									mgr.downloadCore.stop();
									mgr.schedule(10);
								}
								//不管是否在运行中，都直接删除
								group.remove(t);
								// Returning right after the removal leaves the for-each loop
								// before its iterator sees the changed list, which would otherwise
								// throw ConcurrentModificationException.
								return;
							}
						}
					}
				}
			}
		});
	}
	
	private void schedule(int delay) {
		LogMgr.i(TAG, "schedule in");
		MessageManager.getInstance().asyncRunTargetHandler(threadHandler.getHandler(), delay, new MessageManager.Runner() {
			public void call() {
				LogMgr.i(TAG, "do schedule");
				// Scanning from the last index makes higher-ordinal types win. Only the head of
				// the first non-empty list is examined, and the pass ends there.
				for (int i = taskGroups.size() - 1; i >= 0; i--) {
					LinkedList<FinalDownloadTask> group = taskGroups.get(i);
					if (group == null || group.size() <= 0) {
						continue;
					}
					FinalDownloadTask task = group.getFirst();
					// A head that is already running is left alone. Otherwise the core is stopped
					// before the head starts, so each manager runs at most one download.
					if (!task.running) {
						downloadCore.stop();
						downloadCore.start(task);
					}
					return;
				}
				LogMgr.i(TAG, "no more task");
			}
		});
	}
	
	/**
	 * Blocks the caller until every manager's core is stopped and all its queued tasks are
	 * cleared.
	 */
	public static void stopNow() {
		MessageManager.getInstance().syncRunTargetHandler(threadHandler.getHandler(), new MessageManager.Runner() {
			public void call() {
				for (DownloadMgr mgr : managers) {
					if (mgr != null) {
						mgr.downloadCore.stop();
						for (int i = mgr.taskGroups.size() - 1; i >= 0; i--) {
							LinkedList<FinalDownloadTask> group = mgr.taskGroups.get(i);
							if (group != null) {
								group.clear();
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * A rid of 0 means only filePath can be checked. Otherwise DownCacheMgr is asked for a
	 * downloaded bitrate, with 0 standing for Q_AUTO. A positive answer sets downQuality from that
	 * bitrate, and a file at filePath with no cache record counts as Q_LOW.
	 */
	public static boolean syncCheckHasLocalFile(Music music, final DownloadProxy.Quality quality) {
		boolean hasLocalFile = false;
		if (music.rid == 0) {
			hasLocalFile = KwFileUtils.isExist(music.filePath);
		} else {
			int wantBitrate = 0;
			if (quality != DownloadProxy.Quality.Q_AUTO) {
				wantBitrate = BitrateInfo.getBitrateNum(quality, DownloadProxy.DownType.SONG);
			}
			int minBitrate = DownCacheMgr.checkDownloadSongBitrate(music.rid, wantBitrate);
			if (minBitrate > 0) {
				hasLocalFile = true;
				music.downQuality = DownloadProxy.Quality.bitrate2Quality(minBitrate);
			} else if (KwFileUtils.isExist(music.filePath)) {
				hasLocalFile = true;
				music.downQuality = DownloadProxy.Quality.Q_LOW;
			} else {
				hasLocalFile = false;
			}
		}
		return hasLocalFile;
	}
	
	public int addTask(Music music, DownloadProxy.DownType type, DownloadProxy.Quality quality,
			DownloadDelegate delegate, Handler targetHandler) {
		FinalDownloadTask task = new FinalDownloadTask();
		task.taskID = newTaskID();
		task.type = type;
		task.quality = quality;
		task.delegate = delegate;
		task.music = music;
		task.targetHandler = targetHandler;
		LogMgr.i(TAG, "addTask:" + music.name + " id:" + task.taskID);
		add(task);
		return task.taskID;
	}
	
	/**
	 * File tasks carry a URL and a save path instead of a Music and a quality, and always go into
	 * the FILE list.
	 */
	public int addTask(String url, String savePath, DownloadDelegate delegate, Handler targetHandler) {
		FinalDownloadTask task = new FinalDownloadTask();
		task.taskID = newTaskID();
		task.type = DownloadProxy.DownType.FILE;
		task.delegate = delegate;
		task.url = url;
		task.savePath = savePath;
		task.targetHandler = targetHandler;
		LogMgr.i(TAG, "addTask:" + url);
		add(task);
		return task.taskID;
	}
	
	@Override
	public void onTaskFinished(final FinalDownloadTask task) {
		LogMgr.i(TAG, "onTaskFinished");
		// The list for this type exists because add created it. FinalDownloadTask does not
		// override equals, so remove matches this exact object.
		taskGroups.get(task.type.ordinal()).remove(task);
		schedule(0);
	}
}
