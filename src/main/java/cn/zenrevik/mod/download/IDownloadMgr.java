/*
 * Declares the download module contract: task listing, counting, starting, pausing, deleting and
 * adding. DownloadMgrImpl implements it with a one-at-a-time queue whose tasks start in queue
 * order.
 */
package cn.zenrevik.mod.download;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

public interface IDownloadMgr extends IModuleBase {
	/**
	 * 获取所有下载任务
	 */
	List<DownloadTask> getAllTasks();

	int getTaskCount();
	
	MusicList getFinishedList();

	boolean startAllTasks(boolean addTaskAction);

	void startTask(DownloadTask task, boolean addTaskAction);

	boolean pauseAllTasks();

	boolean pauseTask(DownloadTask task);

	boolean deleteAllTasks();

	boolean deleteTask(DownloadTask task);

	/**
	 * In DownloadMgrImpl, the int result is 0 on success and -1, -2 or -3 for an already queued
	 * song, a song already held locally, or a null or local song.
	 */
	int addTask(Music music, DownloadProxy.Quality quality, boolean addTaskAction);

	boolean addTasks(List<Music> music, DownloadProxy.Quality quality);

	boolean changeDownloadPath(String path);
}
