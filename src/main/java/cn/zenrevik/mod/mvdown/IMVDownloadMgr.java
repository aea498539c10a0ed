package cn.zenrevik.mod.mvdown;

import android.net.Uri;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.List;

/**
 * Download manager for MV files. Most queries take a quality string along with the Music, so an
 * MV's download state is looked up per quality and not per song alone.
 */
public interface IMVDownloadMgr extends IModuleBase {
    /** MV下载 来源 内部 */
    public final static int DOWNFROM_INNER = 1;
    /**
     * Value for addTask's downFrom when the download is requested by another app and not from
     * inside this one (DOWNFROM_INNER).
     */
    public final static int DOWNFROM_OTHERAPP = 100;

    /**
     * add MV file to DownList
     *
     * @param music
     * @param quality
     * @param downFrom
     * @param downFromAction
     */
    public int addTask(Music music, String quality, int downFrom, String downFromAction);

    /**
     * start the DownloadTask
     *
     * @param task
     */
    public void startTask(DownloadTask task);

    /**
     * pause the DownloadTask
     *
     * @param task
     */
    public boolean pauseTask(DownloadTask task);

    /**
     * pause all tasks
     */
    public boolean pauseAllTask();

    /**
     * Start All MV task in the list
     */
    public boolean startAllTask();

    /**
     * clear all the Downing Tasks
     */
    public boolean clearAllTask();

    /**
     * Get the mvMgr currently Downloading task count
     */
    public int getDownloadingTaskCount();

    /**
     * get downloadingTasks
     */
    public List<DownloadTask> getDownloadingTasks();

    /**
     * delete task
     *
     * @param task
     */
    public boolean deleteTask(DownloadTask task);

    /**
     * check if the inputing music is Downloading or not
     *
     * @param mv
     * @param quality
     */
    public boolean isDowningMVFile(Music mv, String quality);

    /**
     * check if the input mv is in downloadlist
     *
     * @param mv
     * @param quality
     */
    boolean isDownedMVFile(Music mv, String quality);

    /**
     * Get DownloadedMV Files
     */
    public MusicList getDownloadedList();

    /**
     * get the downloaded count
     */
    public int getDownloadedCount();

    /**
     * get the downloaded MV file
     *
     * @param music
     * @param q
     */
    public Uri getDownloadedMVFile(Music music, String q);

    /**
     * changeDownloadPath
     *
     * @param path
     */
    boolean changeDownloadPath(String path);

    /**
     * get High quality MV FilePath local path,no net path
     *
     * @param music
     */
    String getHighQualityDownedFilePath(Music music);

    /**
     * get Low quality downloaded file path ,url
     *
     * @param music
     */
    String getLowQualityDownedFilePath(Music music);

    /**
     * check it's has high quality downloaed file or not
     *
     * @param music
     * @return true if has downloaded mv file
     */
    boolean hasHighQualityDownedFile(Music music);

    /**
     * has low downloaded MV file
     *
     * @param music
     */
    boolean hasLowQualityDownedFile(Music music);

    /**
     * mv download state
     *
     * @param musicId
     * @param quality
     */
    int getMVDownloadStateByMusicId(long musicId, String quality);

    /**
     * aysnc other mv download state
     *
     * @param mvId
     * @param downAction
     * @param musicInfo
     * @param callbackAction
     */
    void asyncSendOtherMVDownloadState(long mvId, int downAction, String musicInfo, String callbackAction);

    /**
     * async process other mv download task
     *
     * @param mvId
     * @param downAction
     * @param musicInfo
     * @param callbackAction
     */
    void asyncProcessOtherMVDownload(long mvId, int downAction, String musicInfo, String callbackAction);

    /**
     * 删除下载的文件
     *
     * @param mv
     * @param q
     */
    boolean delDownedMusic(Music mv, String q);
}
