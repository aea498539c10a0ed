/*
 * Gives MV downloads a file name of track id, quality tag and .mp4, downloading into one directory
 * and moving the file into another when the download succeeds.
 */
package cn.zenrevik.service.downloader.strategies;

import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.service.downloader.FinalDownloadTask;

public class DownMVStrategy extends MusicStrategyBase {

    private String buildMvFileName(FinalDownloadTask task) {
        // Example: rid 123 at Q_MV_HD gives "123_MP4HV.mp4"; save and temp paths share this name
        // and differ only in directory.
        return task.music.rid + "_" + mvQualityToStr(task.quality) + ".mp4";
    }

    private String mvQualityToStr(DownloadProxy.Quality quality) {
        if (quality == DownloadProxy.Quality.Q_MV_HIGH) return "MP4";
        if (quality == DownloadProxy.Quality.Q_MV_LOW) return "MP4L";
        if (quality == DownloadProxy.Quality.Q_MV_HD) return "MP4HV";
        if (quality == DownloadProxy.Quality.Q_MV_SD) return "MP4UL";
        if (quality == DownloadProxy.Quality.Q_MV_BD) return "MP4BD";
        return null;
    }

    @Override
    public String createSavePath(FinalDownloadTask task) {
        return DirUtils.getDirectory(21) + buildMvFileName(task);
    }

    @Override
    public String createTempPath(FinalDownloadTask task) {
        return DirUtils.getDirectory(7) + buildMvFileName(task);
    }

    @Override
    public boolean onSuccess(FinalDownloadTask task) {
        // When both paths match there is nothing to move, so success is reported directly.
        if (task.tempPath.equals(task.savePath))
            return true;

        return DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath);
    }
}
