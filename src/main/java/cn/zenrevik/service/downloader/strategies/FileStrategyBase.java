/*
 * Generic file download: the save path is the task's own, the temp file is that path plus ".dat",
 * and success moves the temp file onto the save path.
 */
package cn.zenrevik.service.downloader.strategies;

import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.service.downloader.FinalDownloadTask;

/**
 * 下载到文件时的策略实现
 */
public class FileStrategyBase implements IStrategy {

    /*
     * 产生临时文件名
     */
    public static String createTempPath_s(String savePath) {
        // Example: "/a/b.apk" becomes "/a/b.apk.dat".
        return savePath + ".dat";
    }

    @Override
    public String createSavePath(FinalDownloadTask task) {
        return task.savePath;
    }

    @Override
    public String createTempPath(FinalDownloadTask task) {
        return createTempPath_s(task.savePath);
    }

    @Override
    public boolean onSuccess(FinalDownloadTask task) {
        return DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath);
    }
}
