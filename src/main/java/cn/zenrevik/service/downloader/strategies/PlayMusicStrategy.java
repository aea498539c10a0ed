/*
 * Handles songs fetched while listening, deciding whether the finished file is kept as a download
 * in the download directory or only as a listening cache file. createSavePath works out
 * downloadWhenPlay from the setting, a VIP download check and the download directory size limit.
 * It stores that flag and vipNewOn in fields and picks the path. onSuccess reads those fields, so
 * it relies on createSavePath having run for the same task. When the download directory is short
 * of room, onSuccess asks the user in a dialog and hands placement to SuccessRunnable on the
 * thread pool.
 */
package cn.zenrevik.service.downloader.strategies;

import android.content.DialogInterface;
import android.util.Log;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.settings.KwSettingMgr;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.service.downloader.FinalDownloadTask;
import cn.zenrevik.ui.dialog.DialogUtils;

import java.io.File;

public class PlayMusicStrategy extends MusicStrategyBase {

    /**
     * Set in createSavePath from the VIP switch and read in onSuccess to decide which songs are
     * recorded as downloads.
     */
    private boolean vipNewOn;
    // 默认打开非会员边听边存功能
    private boolean downloadWhenPlay = true;
    /**
     * Written inside syncRun; only 1 allows saving while listening.
     */
    private int vipAllowDownload;

    /**
     * The recorded entry is read before it is removed, so an older file at a different path can
     * still be found and deleted.
     */
    private void deleteLowerQualityFile(FinalDownloadTask task) {
        //把之前下载的低音质文件删掉，目前只会保存一个音质的歌曲文件
        DownCacheMgr.DownloadSongInfo existedSong = DownCacheMgr.getDownloadSong(task.music.rid, 0);
        DownCacheMgr.removeDownloadSongBitrateInfo(task.music.rid);
        if (existedSong != null) {
            if (!existedSong.path.equals(task.savePath))
                KwFileUtils.deleteFile(existedSong.path);
        }
    }

    /**
     * Places the temp file and, when down is true, records it as a download. Example: a finished
     * cache song of the auto-download type stays where it is, with savePath set to tempPath and no
     * file operation. Other cache songs are moved, and non-cache temp files are copied, so their
     * temp file stays.
     */
    private boolean onSuccess(FinalDownloadTask task, boolean down) {

        boolean result;
        boolean keepTempFile = false;

        if (DownCacheMgr.isCacheSong(task.tempPath)) {
            if (DownCacheMgr.isFinishedCacheSong(task.tempPath)) {
                if (DownCacheMgr.isAutoDownCacheType(task.tempPath)) {
                    keepTempFile = true;
                    result = true;
                    //缓存开关打开，缓存完成的文件直接使用临时文件作为最终文件
                    task.savePath = task.tempPath;
                } else {
                    //滚动缓存机制，缓存完成的文件保存到下载或者听歌目录
                    result = DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath);
                }
            } else {
                result = DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath);
            }
        } else {
            result = DownCacheMgr.copyTempFile2SavePath(task.tempPath, task.savePath);
        }

        // A failed move or copy stops here, before any song record or media store update.
        if (!result) return false;

        // With the VIP switch on, only download-free songs are recorded as downloads; with it off,
        // every down task is.
        if (down && vipNewOn) {
            if (task.music.isDownloadFree()) {
                deleteLowerQualityFile(task);

                task.music.filePath = task.savePath;
                task.music.fileFormat = KwFileUtils.getFileExtension(task.savePath);
                task.music.fileSize = KwFileUtils.getFileSize(task.savePath);

                if (task.bitrate > 0)
                    DownCacheMgr.saveDownloadSongBitrate(task.music.rid, task.bitrate, task.savePath);

                notifySystemDatabase(task);
            }
        } else {
            if (down) {
                deleteLowerQualityFile(task);

                task.music.filePath = task.savePath;
                task.music.fileFormat = KwFileUtils.getFileExtension(task.savePath);
                task.music.fileSize = KwFileUtils.getFileSize(task.savePath);

                if (task.bitrate > 0)
                    DownCacheMgr.saveDownloadSongBitrate(task.music.rid, task.bitrate, task.savePath);

                notifySystemDatabase(task);
            }
        }
        // With the VIP switch off this runs after the block above, replacing fileFormat with the
        // value from DownCacheMgr.getSongFormat and queuing another media store notification
        // unless the temp file was kept as the final file.
        if (down && !vipNewOn) {
            task.music.filePath = task.savePath;
            task.music.fileFormat = DownCacheMgr.getSongFormat(task.savePath);
            task.music.fileSize = KwFileUtils.getFileSize(task.savePath);
            if (task.bitrate > 0)
                DownCacheMgr.saveDownloadSongBitrate(task.music.rid, task.bitrate, task.savePath);

            if (!keepTempFile) {
                KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
                    @Override
                    public void run() {
                        notifySystemDatabase(task);
                    }
                });
            }
        }
        return true;
    }

    @Override
    public String createSavePath(FinalDownloadTask task) {

        //开关，听变存功能
        downloadWhenPlay = ConfMgr.getBoolValue("", "download_when_play_setting_enable", SettingsDefualtValueUtls.getDownloadWhenListenDefualtValue());


        // vipAllowDownload is read right after syncRun returns.
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                vipAllowDownload = ModMgr.getVipMgr().downResourceCheck(task.quality);
            }
        });
        // Any answer other than 1 turns saving while listening off for this task, whatever the
        // setting says.
        if (vipAllowDownload != 1) {
            // 非会员不允许非会员边听边存
            downloadWhenPlay = false;
        }
        if (downloadWhenPlay) {
            // The limit is in megabytes, with 0 meaning none. Example: 500 gives 524288000 bytes.
            // Once the download directory reaches that, the setting is switched off and saved, the
            // user is told, and this task goes to the listening cache.
            int limit = KwSettingMgr.getInstance().getSettingInt("isLimitDownload", 0);
            if (limit > 0) {
                long maxBytes = limit * 1024L * 1024;
                long apartSize = KwFileUtils.getDirSize(DirUtils.getDirectory(2), true);
                if (apartSize >= maxBytes) {
                    ConfMgr.setBoolValue("", "download_when_play_setting_enable", false, true);
                    ToastUtil.showDefault("您的内存卡下载目录限制为" + limit + "M，系统自动关闭边听边存功能，请清理下载目录后手动开启");
                    downloadWhenPlay = false;
                }
            }
        }

        vipNewOn = MusicChargeUtils.isVipSwitch();
        // A task without song data counts as free; with the switch on, the download directory is
        // used only when saving is on and the song is free.
        if (vipNewOn) {
            boolean isFreeSong = true;
            if (task != null && task.music != null) {
                isFreeSong = task.music.isDownloadFree();
            }
            if (downloadWhenPlay && isFreeSong) {
                return DownloadMusicStrategy.createSavePath_s(task);
            } else {
                return super.createSavePath(task);
            }
        }
        // Without the VIP switch, only the saving flag decides.
        if (downloadWhenPlay) {
            return DownloadMusicStrategy.createSavePath_s(task);
        } else {
            return super.createSavePath(task);
        }
    }

    @Override
    public String createTempPath(FinalDownloadTask task) {
        return super.createTempPath(task);
    }

    @Override
    public boolean onSuccess(final FinalDownloadTask task) {
        // The dialog path is taken only when saving while listening is on and the download
        // directory lacks room; otherwise the file is placed now.
        if (downloadWhenPlay && !MusicListUtils.checkBytesInDownloadDir(0)) {

            // The file is not placed yet. The user's answer, or the listening path when no dialog
            // can be shown, decides where SuccessRunnable places it, and true is returned right away.
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    // With no usable activity, no dialog is shown and the file goes to the
                    // listening cache without deleting old downloads.
                    if (MainActivity.getInstance() != null && !MainActivity.getInstance().isFinishing()) {
                        DialogUtils.showSimpleWhiteDialog(MainActivity.getInstance(), "酷我提示",
                                "可能覆盖历史下载文件，是否继续？",
                                "是", "否", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        switch (which) {
                                            // Yes keeps the download path and lets SuccessRunnable
                                            // delete old files first.
                                            case DialogInterface.BUTTON_POSITIVE:
                                                KwThreadPool.runThread(
                                                        KwThreadPool.JobType.IMMEDIATELY,
                                                        new SuccessRunnable(task, downloadWhenPlay, true));

                                                break;
                                            // Any other answer also switches the field off, so
                                            // saving stays off until the next createSavePath, and
                                            // the runnable rebuilds the path for the listening
                                            // cache.
                                            default: {
                                                //复制到听歌目录
                                                downloadWhenPlay = false;
                                                KwThreadPool.runThread(
                                                        KwThreadPool.JobType.IMMEDIATELY,
                                                        new SuccessRunnable(task, downloadWhenPlay, false));

                                                break;
                                            }
                                        }
                                    }
                                });

                    } else {
                        //复制到听歌目录
                        downloadWhenPlay = false;
                        KwThreadPool.runThread(
                                KwThreadPool.JobType.IMMEDIATELY,
                                new SuccessRunnable(task, false, false));
                    }
                }
            });
            // The actual placement happens later, and its result is not passed back to the caller.
            return true;
        } else {
            return onSuccess(task, downloadWhenPlay);
        }
    }

    /**
     * Runs the deferred placement on a pool thread with the choice captured when it was created.
     */
    class SuccessRunnable implements Runnable {

        FinalDownloadTask mTask;
        boolean mDownloadWhenPlay;
        boolean mDeleteOldFiles;


        private SuccessRunnable(FinalDownloadTask task, boolean downloadWhenPlay, boolean deleteOldFiles) {
            mTask = task;
            mDownloadWhenPlay = downloadWhenPlay;
            mDeleteOldFiles = deleteOldFiles;
        }

        @Override
        public void run() {
            // Frees room in the download directory, passing the temp file's length.
            if (mDeleteOldFiles) {
                long fileLength = new File(mTask.tempPath).length();
                Log.i("deleteOldFilesInDir", "deleteOldFilesInDir: " + KwFileUtils.deleteOldFilesInDir(DirUtils.getDirectory(2), fileLength));
            }
            if (!mDownloadWhenPlay) {
                // The path chosen earlier points at the download directory, so it is rebuilt with
                // the base class rule, giving a cache ".song" name or the temp path.
                mTask.savePath = PlayMusicStrategy.super.createSavePath(mTask);
            }
            // vipNewOn is read from the field at this moment, as set by the latest createSavePath.
            onSuccess(mTask, mDownloadWhenPlay);
        }
    }
}
