package cn.zenrevik.core.observers;

import android.graphics.Bitmap;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;

import java.util.List;

public interface ILyricsObserver extends IObserverBase {
    /**
     * Delivers the lyric and a second ILyrics for the translation together. isManually is true
     * when the lyrics were searched again on request.
     */
    void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status,ILyrics lyrics, ILyrics extLyrics, boolean isManually);
    
    void ILyricObserver_SearchList(LyricsDefine.DownloadStatus status, List<LyricsDefine.LyricsListItem> list);
    
    void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus status, Bitmap pic, boolean isManually);
    
    void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, Bitmap pic);
    
    //大背景切换的刷新
    void ILyricObserver_BackgroundPic_Changed(Bitmap pic, boolean isExpectPic, boolean isOnLine);

}
