package cn.zenrevik.base.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;

import java.io.File;

/**
 * Builds a local {@link Music} from a file's tags with MediaMetadataRetriever.
 */
public class ScanMusicTag {
    private static final String TAG = "ScanMusicTag";

    /**
     * Returns null when the path is empty or is not an existing file. Otherwise the song always
     * comes back: tags that are missing, or a file the retriever cannot open, leave the name as the
     * file name without its extension, artist and album empty and the duration 0 (unknown).
     * The duration is in seconds.
     */
    public static Music scanMusicTag(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        Music music = new Music();
        music.filePath = file.getAbsolutePath();
        music.fileSize = file.length();
        music.fileFormat = KwFileUtils.getFileExtension(music.filePath).toLowerCase();
        music.name = KwFileUtils.getFileNameByPath(music.filePath);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(music.filePath);
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(title.trim())) {
                music.name = title.trim();
            }
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            if (!TextUtils.isEmpty(artist)) {
                music.artist = artist.trim();
            }
            String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            if (!TextUtils.isEmpty(album)) {
                music.album = album.trim();
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(duration)) {
                music.duration = (int) (Long.parseLong(duration.trim()) / 1000);
            }
        } catch (Exception e) {
            LogMgr.w(TAG, "read tags failed: " + music.filePath + ", " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return music;
    }
}
