package cn.zenrevik.core.observers;

import android.graphics.Bitmap;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;

import java.util.List;

public interface ILyricsObserver extends IObserverBase {
    /**
     * Delivers the lyric and a second ILyrics for the translation together. isLocal marks where
     * they came from.
     */
    void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status,ILyrics lrcContent, ILyrics tranlrcLyrics, boolean isLocal);
    
    /**
     * The parameter named success is a DownloadStatus, not a boolean, so check its value.
     */
    void ILyricObserver_SearchList(LyricsDefine.DownloadStatus success, List<LyricsDefine.LyricsListItem> list);
    
    void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus status, Bitmap pic, boolean isLocal);
    
    void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus success, Bitmap drawable);
    
    //大背景切换的刷新
    void ILyricObserver_BackgroundPic_Changed(Bitmap pic, boolean isExpectPic, boolean isOnLine);

}
