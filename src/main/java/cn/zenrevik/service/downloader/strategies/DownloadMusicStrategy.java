/*
 * Places a finished song download in the download directory under a name built from title and
 * artist. onSuccess first frees space there if needed. It then decrypts, moves or encrypts the
 * temp file, depending on the song's encryptType and on FileServerJNI.isKwmPocoFile, and notifies
 * the media store. It removes an earlier download of the same rid stored at another path, then
 * fills the task's file path, extension and size and records the bitrate.
 */
package cn.zenrevik.service.downloader.strategies;

import android.util.Log;

import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.service.downloader.FinalDownloadTask;

import java.io.File;

public class DownloadMusicStrategy extends MusicStrategyBase {

    /**
     * 静态方法创建保存路径
     */
    public static String createSavePath_s(FinalDownloadTask task) {

        // Example: name "Song", artist "Art", encryptType 0 and format "mp3" give download dir +
        // "Song-Art.mp3", while any other encryptType gives ".kwm". Names longer than 48 chars are
        // cut to 48 before invalid characters are removed.
        StringBuilder savePath = new StringBuilder(DirUtils.getDirectory(2));
        if (task.music.name.length() > 48) {
            String name = task.music.name.substring(0, 48);
            savePath.append(KwFileUtils.delInvalidFileNameStr(name));
        } else {
            String name = task.music.name;
            savePath.append(KwFileUtils.delInvalidFileNameStr(name));
        }
        savePath.append('-').append(KwFileUtils.delInvalidFileNameStr(task.music.artist));
        if (task.music.encryptType == 0) {
            savePath.append('.').append(task.format);
        } else {
            savePath.append('.').append("kwm");
        }

        return savePath.toString();
    }

    @Override
    public String createSavePath(FinalDownloadTask task) {
        return createSavePath_s(task);
    }

    @Override
    public String createTempPath(FinalDownloadTask task) {
        return super.createTempPath(task);
    }

    @Override
    public boolean onSuccess(final FinalDownloadTask task) {

        // When the download directory has no room, old files there are deleted with the temp
        // file's length passed in; only the outcome is logged.
        if (!MusicListUtils.checkBytesInDownloadDir(0)) {
            long fileLength = new File(task.tempPath).length();
            Log.i("deleteOldFilesInDir", "deleteOldFilesInDir-download: " + KwFileUtils.deleteOldFilesInDir(DirUtils.getDirectory(2), fileLength));
        }

        if (!task.tempPath.equals(task.savePath)) {
            boolean result = false;

            String tempPath = task.tempPath;
            String savePath = task.savePath;
            // Read before the new file is placed and before the bitrate record is removed, so the
            // old path is still known when it is compared below.
            DownCacheMgr.DownloadSongInfo existedSong = DownCacheMgr.getDownloadSong(task.music.rid, 0);

            if (task.music.encryptType == 0) {
                if (FileServerJNI.isKwmPocoFile(task.tempPath)) {
                    result = FileServerJNI.Decrypt(task.tempPath, task.savePath);
                } else {
                    result = DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath);
                }

                if (!result)
                    return false;

                // The unencrypted branch notifies the media store on a background thread, while
                // the encrypted branch below does so inline.
                KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
                    @Override
                    public void run() {
                        notifySystemDatabase(task);
                    }
                });
            } else {
                if (!FileServerJNI.isKwmPocoFile(tempPath)) {
                    // Example: bitrate 320 and format "MP3" give "320mp3"; an empty Sign is used
                    // when the anti-stealing result carries none.
                    String format = (task.bitrate + task.format).toLowerCase();
                    Sign signStruct = new Sign();

                    if (task.antiResult != null && task.antiResult.getSign() != null) {
                        signStruct = task.antiResult.getSign();
                    }
                    DownCacheMgr.encryptMusicFile(tempPath, savePath, signStruct, format, task.music);
                    DownCacheMgr.deleteInfoFile(tempPath);

                    //自己处理通知系统数据库的事
                    notifySystemDatabase(task);
                } else if (!DownCacheMgr.moveTempFile2SavePath(tempPath, savePath)) {
                    // already in kwm form: moved as is
                    return false;
                }
            }

            //把之前下载的文件删掉，目前只会保存一个音质的歌曲文件
            DownCacheMgr.removeDownloadSongBitrateInfo(task.music.rid);
            if (existedSong != null) {
                if (!existedSong.path.equals(task.savePath))
                    KwFileUtils.deleteFile(existedSong.path);
            }
        }

        // Also reached when temp and save path are the same, so the song record is updated in
        // every successful case.
        task.music.filePath = task.savePath;
        task.music.fileFormat = KwFileUtils.getFileExtension(task.savePath);
        task.music.fileSize = KwFileUtils.getFileSize(task.savePath);

        if (task.bitrate > 0)
            DownCacheMgr.saveDownloadSongBitrate(task.music.rid, task.bitrate, task.savePath);
        return true;
    }
}
