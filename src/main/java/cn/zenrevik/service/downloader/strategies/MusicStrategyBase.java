/*
 * Default song strategy: the temp file lives in the song cache directory, named from rid, bitrate,
 * sign and format, and success moves it to the save path. Save paths depend on tempPath already
 * being set, since an unfinished cache temp name is turned into a ".song" name and anything else
 * is kept as is. notifySystemDatabase registers a placed file with the Android media store for
 * subclasses.
 */
package cn.zenrevik.service.downloader.strategies;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.service.downloader.FinalDownloadTask;

import java.util.Locale;

public class MusicStrategyBase implements IStrategy {

    private static final String TAG = "MusicStrategyBase";
    private static final String SONG_CACHE_PATH = DirUtils.getDirectory(7);

    /**
     * Example: rid 1001, rate 320, sign "ab" and format "mp3" give cache dir +
     * "1001.320.ab.mp3.dat"; the fixed locale keeps numbers formatted the same on every device.
     */
    public static String createTempPath_s(long rid, int rate, String sign, String format) {
        return String.format(Locale.CHINA, "%s%d.%d.%s.%s.%s",
                SONG_CACHE_PATH,
                rid,
                rate,
                sign,
                format,
                "dat");
    }

    private static final MusicQuality[] down2musicQuality =
            {
                    null,
                    MusicQuality.FLUENT,
                    MusicQuality.HIGHQUALITY,
                    MusicQuality.PERFECT,
                    MusicQuality.LOSSLESS
            };

    /**
     * Indexed by ordinal, so the array follows the order of Quality, with a null first entry.
     */
    private MusicQuality downQuality2MusicQuality(DownloadProxy.Quality quality) {
        return down2musicQuality[quality.ordinal()];
    }


    /*
     * 产生下载最终保存到本地的路径。
     */
    @Override
    public String createSavePath(FinalDownloadTask task) {
        //缓存歌曲只需要修改后缀名即可
        if (DownCacheMgr.isUnFinishedCacheSong(task.tempPath))
            return String.format(Locale.CHINA, "%s%d.%d.%s.%s",
                    SONG_CACHE_PATH,
                    task.music.rid,
                    task.bitrate,
                    task.format,
                    "song");
        else
            return task.tempPath;
    }

    @Override
    public String createTempPath(FinalDownloadTask task) {
        // Needs task.antiResult to be set before the temp path is built.
        return createTempPath_s(task.music.rid, task.bitrate, task.antiResult.sig, task.format);
    }

    @Override
    public boolean onSuccess(FinalDownloadTask task) {
        return DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath);
    }

    /**
     * Inserts title, album, artist, format and path into the external audio table, then broadcasts
     * a scan request for the new row. If either step throws, a media-mounted broadcast for the
     * download directory asks for a rescan instead, and a failure of that broadcast is ignored.
     */
    protected final void notifySystemDatabase(FinalDownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("title", task.music.name);
        values.put("is_music", "1");
        values.put("album", task.music.album);
        values.put("artist", task.music.artist);
        values.put("mime_type", task.format);
        values.put("_data", task.savePath);

        try {
            Uri uri = App.getInstance().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            App.getInstance().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
        } catch (Exception ex) {
            //插入失败时通知重新扫描下载目录
            Uri uri = Uri.parse(DirUtils.getDirectory(2));
            try {
                App.getInstance().sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", uri));
            } catch (Exception e) {
            }
        }
    }
}
