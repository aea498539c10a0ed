/*
 * Every lyrics, picture and search callback has an empty body, so an instance drops each download
 * result. A subclass overrides only the notifications it handles, and the rest stay no-ops.
 */
package cn.zenrevik.core.observers.ext;

import android.graphics.Bitmap;

import cn.zenrevik.core.observers.ILyricsObserver;
import cn.zenrevik.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;

import java.util.List;

/**
 * 歌词，歌手等观察者
 */
public class LyricsObserver implements ILyricsObserver {
    /**
     * Gets the download status together with two ILyrics objects and the isManually flag; all of
     * them are ignored here, whatever the status.
     */
    @Override
    public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status, ILyrics lyrics,
                                      ILyrics extLyrics, boolean isManually) {

    }

    @Override
    public void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus downloadStatus,
                                             Bitmap pic, boolean isManually) {
    }

    /**
     * Carries the new bitmap and two display flags, showPic and canRotate; nothing here acts on
     * them.
     */
    @Override
    public void ILyricObserver_BackgroundPic_Changed(Bitmap bm, boolean showPic,
                                                     boolean canRotate) {

    }

    @Override
    public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus downloadStatus,
                                       Bitmap pic) {

    }

    @Override
    public void ILyricObserver_SearchList(LyricsDefine.DownloadStatus status,
                                          List<LyricsDefine.LyricsListItem> itemList) {

    }
}
